/*
 * Builds an Alipay order string from the order fields, runs PayTask.pay on a new thread so the pay
 * call stays off the main thread, and posts the raw result back through a main-looper Handler.
 * onPayResult then pulls resultStatus and memo out of that text and hands them to the static
 * AppPay.appPayListener, which is checked for null at both the start and the completion step.
 */
package com.fenterex.kaka.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.fenterex.kaka.pay.AppPay;
import com.fenterex.kaka.pay.PayCallback;

/**
 * Hands an order to Alipay and reports the answer to AppPay.appPayListener on the main thread:
 * onStart when the order is handed over, then onComplete with RET_CODE_OK only for status 9000.
 */
public class AlipayApi {

	private Activity context;
	/**
	 * Bound to the main looper explicitly, so onPayResult runs on the main thread whichever thread
	 * built this object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public AlipayApi(Activity context) {
		this.context = context;
	}

	public void toPay(String orderId, String orderName, String price, String notifyUrl) {
		final String orderInfo = getOrderInfo(orderId, orderName, price, notifyUrl);
		if (AppPay.appPayListener != null) {
			AppPay.appPayListener.onStart();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(context);
				final String result = payTask.pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPayResult(result);
					}
				});
			}
		}).start();
	}

	private String getOrderInfo(String orderId, String orderName, String price, String notifyUrl) {
		// orderName fills both subject and body, and price goes into total_fee exactly as the
		// caller wrote it.
		return "out_trade_no=\"" + orderId + "\""
				+ "&subject=\"" + orderName + "\""
				+ "&body=\"" + orderName + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}

	/**
	 * result looks like resultStatus={9000};memo={...};result={...}
	 */
	private void onPayResult(String result) {
		String resultStatus = getValue(result, "resultStatus");
		String memo = getValue(result, "memo");
		int status;
		try {
			status = Integer.parseInt(resultStatus);
		} catch (NumberFormatException e) {
			// A missing resultStatus gives "", which fails to parse and is reported as status 0.
			status = 0;
		}
		if (AppPay.appPayListener != null) {
			// Only the exact text "9000" counts as success; every other status, for example 6001,
			// is reported as RET_CODE_CANCEL, with the number passed alongside.
			int code = "9000".equals(resultStatus) ? PayCallback.RET_CODE_OK : PayCallback.RET_CODE_CANCEL;
			AppPay.appPayListener.onComplete(code, memo, status);
		}
	}

	private static String getValue(String result, String key) {
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={")) {
				// Takes the text from after "key={" up to the part's last '}'; for "memo={}" that
				// is substring(6, 6), which gives "".
				return part.substring(key.length() + 2, part.lastIndexOf("}"));
			}
		}
		// A key absent from every part yields "", never null.
		return "";
	}
}
