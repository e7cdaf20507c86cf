/*
 * Defines the payment start and completion callbacks and their result codes.
 */
package com.fenterex.kaka.pay;

public interface PayCallback {
	int RET_CODE_OK = 0;
	int RET_CODE_CANCEL = -1;
	void onStart();
	void onComplete(int retCode, String message, int extra);
}
