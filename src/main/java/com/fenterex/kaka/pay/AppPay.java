/*
 * Starts an in-app payment through Alipay or WeChat Pay and reports its outcome. doPayOrder asks
 * the server to create the order, then doCallPay dispatches to doAliPay or doWXPay with the
 * returned data. Results end in onPayOrderResult, directly or through appPayListener, which closes
 * the progress dialog, notifies payCallback and broadcasts success. The activity, dialog and
 * callbacks are static, so all instances share them, and payCallback must be set before paying for
 * the result to reach the caller.
 */
package com.fenterex.kaka.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.talrorex.util.AppUtils;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.bean.PayOrderCreateResult;
import com.fenterex.kaka.bean.PayOrderWXResult;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.pay.alipay.AlipayApi;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.wxapi.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppPay {
	/**
	 * Static, so each constructor call replaces the activity used by every instance and by the
	 * static result handlers.
	 */
	private static Activity context;


	public static final int PAY_TYPE_CASH = 1;
	public static final int PAY_TYPE_WX = 2;
	public static final int PAY_TYPE_ALI = 3;
	public static final int PAY_TYPE_UP = 4;

	// 订单类型
	public static final int ORDER_TYPE_FIND_GOODS = 1;
	public static final int ORDER_TYPE_FIND_CAR = 2;
	public static final int ORDER_TYPE_PEIJIAN = 3;
	public static final int ORDER_TYPE_LUNTAI = 4;
	public static final int ORDER_TYPE_BAOXIAN = 5;


	/**
	 * These mirror PayCallback's codes; RET_CODE_ERROR (-2) differs from both, but
	 * onPayOrderResult only ever sends OK or CANCEL.
	 */
	public static final int RET_CODE_OK = PayCallback.RET_CODE_OK;
	public static final int RET_CODE_CANCEL = PayCallback.RET_CODE_CANCEL;
	public static final int RET_CODE_ERROR = -2;

	private static final String TAG = "tpinche.pay";

	public static int PAY_TYPE = PAY_TYPE_CASH;
	private static final String URL_ALIPAY_CALLBACK = URLs.ALIPAY_NOTIFY_URL;


	private static Bundle parameters = new Bundle();



	public IWXAPI wxapi;
	/**
	 * Shared progress dialog. It is created only when null and set back to null once dismissed, so
	 * repeated calls don't stack dialogs.
	 */
	public static ProgressDialog dlg;

	public AppPay(Activity ctx) {
		context = ctx;
	}

	public static String orderNo;

	/**
	 * Creates the order on the server, then starts payment in the response. For type 3
	 * (PAY_TYPE_ALI) it uses the server's order_id and money. For type 2 (PAY_TYPE_WX) it uses the
	 * original orderId, the caller's money and the returned Data as the prepay ID. A failed
	 * request ends through onPayOrderResult(false, State).
	 */
	public void doPayOrder(final int payType, String orderId, final String orderName, final String money) {
		final String orderNo = orderId;
		PAY_TYPE = payType;
		if (dlg == null) {
			dlg = UIHelper.showProgressDialog(context, "启动支付...");
		}
		ApiClient.payOrder(payType, orderId, new AMHttpClient.HttpResultCallback() {

			@Override
			public void onRequestFinish(boolean ok, HttpResult httpResult,
										String error) {
				if (!ok) {
					onPayOrderResult(false,httpResult.State);
					return;
				}

				if(payType == 3)//alipay
				{
					PayOrderCreateResult ret = (PayOrderCreateResult)httpResult;
					doCallPay(payType, ret.data.order_id, orderName, ret.data.money+"",null);
				}
				else if(payType == 2)//wxpay
				{
					PayOrderWXResult ret = (PayOrderWXResult)httpResult;
					AppPay.this.doCallPay(payType, orderNo, orderName, money+"", ret.Data);
				}

			}
		});
	}

	/**
	 * 启动支付, 异步接口
	 */
	public void doCallPay(int payType, String orderId, String orderName, String price, Object paydata) {
		PAY_TYPE = payType;
		AppPay.orderNo = orderId;
		if (dlg == null) {
			dlg = UIHelper.showProgressDialog(context, "启动支付...");
		}

		if (payType == PAY_TYPE_ALI) {
			doAliPay(orderId, orderName, price);
		}
		else if (payType == PAY_TYPE_WX) {
			doWXPay(paydata);
		}
	}

	private void doAliPay(String orderId, String orderName, String money) {
		Log.d(TAG, "doAliPay orderId=" + orderId);
		alipayPurchase(orderId, orderName, money);
	}


	/**
	 * Expects the prepay ID as a String. A null or empty ID fails at once with status 1, before
	 * any request is built.
	 */
	private void doWXPay(Object _payData) {
		String prepayid = (String) _payData;

		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		}

		if(TextUtils.isEmpty(prepayid)){
			UIHelper.showMessage("微信预支付失败，请改用其他支付方式");
			onPayOrderResult(false, 1);

			return;
		}
		wxapi.registerApp("YOUR_WX_APP_ID");

		try {
			// The nonce is the MD5 digest of a random long's decimal text. The timestamp is in
			// seconds, so 1700000000123 ms becomes "1700000000".
			String nonceStr = MD5.getMessageDigest(String.valueOf(new SecureRandom().nextLong()).getBytes());
			String timeStamp = System.currentTimeMillis() / 1000 + "";

			PayReq request = new PayReq();
			request.appId = "YOUR_WX_APP_ID";
			request.partnerId = "YOUR_WX_PARTNER_ID";
			request.prepayId = prepayid;
			request.nonceStr = nonceStr;
			request.timeStamp = timeStamp;
			request.packageValue = "Sign=WXPay";

			// Keys are added in ASCII order because the WeChat Pay signature is computed over
			// parameters sorted by name, and any other order changes the signature.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", request.appId));
			signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
			signParams.add(new BasicNameValuePair("package", request.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));

			request.sign = genAppSign(signParams);
			wxapi.sendReq(request);

			if (appPayListener != null) {
				appPayListener.onStart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins each pair as name=value&, appends key= and the API key, then returns the upper-cased
	 * MD5 digest; appid=A, noncestr=N and key K give "appid=A&noncestr=N&key=K" before hashing.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		String appSign = net.sourceforge.simcpux.wxapi.MD5.getMessageDigest(sb
				.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);

		return appSign;
	}


	/**
	 * Runs AlipayApi on the activity's UI thread whichever thread calls this method, and passes
	 * the notify URL taken from URLs.
	 */
	public void alipayPurchase(final String orderId, final String orderName, final String price) {

		context.runOnUiThread(new Runnable(){

			@Override
			public void run() {

				AlipayApi alipayApi = new AlipayApi(context);
				alipayApi.toPay(orderId, orderName, price, URL_ALIPAY_CALLBACK);
			}

		});
	}


	public static PayCallback payCallback = null;

	private static void onPayOrderResult(boolean result) {
		onPayOrderResult(result, 0);
	}
	/**
	 * Common end of a payment attempt. It resets queryTimes, closes the dialog and reports OK or
	 * CANCEL with status as the extra value. On success it then sends broadcast.payok; a broadcast
	 * failure is only logged, because the callback has already run.
	 */
	private static void onPayOrderResult(boolean result, int status) {
		AppLog.log("onPayOrderResult result=" + result + " payCallback=" + payCallback);
		queryTimes = 0;
		if (dlg != null) {
			dlg.dismiss();
			dlg = null;
		}

		if (payCallback != null) {
			payCallback.onComplete(result ? RET_CODE_OK : RET_CODE_CANCEL, "", status);
		}
		if(result)
		{
			try
			{
				AppUtils.broadcast(context, "broadcast.payok", null);
			}
			catch(Exception e){
				e.printStackTrace();

			}
		}
	}

	/**
	 * Maps PayCallback codes onto onPayOrderResult: RET_CODE_OK counts as success and any other
	 * code, including -2, as failure. The incoming status is dropped and 0 is reported instead.
	 */
	public static PayCallback appPayListener = new PayCallback() {

		@Override
		public void onComplete(int code, String message, int status) {
			AppLog.log("appPayListener onComplete " + code + " message=" + message + " status=" + status);
			if (code == PayCallback.RET_CODE_OK) {
				onPayOrderResult(true);
			}
			else {
				onPayOrderResult(false);
			}
		}

		@Override
		public void onStart() {
			if (dlg != null) {
				dlg.dismiss();
				dlg = null;
			}
		}

	};



	public static int queryTimes = 0;
}
