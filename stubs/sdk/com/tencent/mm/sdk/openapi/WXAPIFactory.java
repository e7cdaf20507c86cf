// Stand-in for the WeChat SDK's WXAPIFactory: a billing stand-in; requests are kept and never paid unless a test says so.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    /** Every pay request handed over, oldest first (for tests to look at). */
    public static final List<PayReq> sentRequests = new ArrayList<PayReq>();

    private static boolean paidForTest;

    private WXAPIFactory() {
    }

    /**
     * Test hook: from now on a pay request is answered as paid. The answer goes, as WeChat sends it,
     * to the app's activity &lt;package&gt;.wxapi.WXPayEntryActivity with "errCode" 0, if the app has one.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                sentRequests.add(req);
                if (paidForTest) {
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                    if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                        intent.putExtra("errCode", 0);
                        intent.putExtra("prepayId", req.prepayId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                return true;
            }
        };
    }
}
