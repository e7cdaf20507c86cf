// Stand-in for the xUtils RequestCallBack: receives the answer of HttpUtils.send on the main thread.
package com.xutils.coreutils.http.callback;

public abstract class RequestCallBack {

    public abstract void onSuccess(String result);

    public abstract void onFailure(Exception error, String msg);
}
