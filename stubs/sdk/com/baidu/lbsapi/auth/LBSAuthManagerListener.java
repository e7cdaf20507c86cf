// Stand-in for the Baidu LBS key check callback (the stand-in engine always reports status 0).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
