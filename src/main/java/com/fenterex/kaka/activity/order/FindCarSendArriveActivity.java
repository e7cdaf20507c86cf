/*
 * Shows a find-car order whose goods were sent and lets the accepting side report that they
 * arrived. onCreate reads the OrderInfo extra and shows a waiting note to the order's poster or
 * the confirm button to anyone else. getGoodsInfo then loads the accepting user's truck details,
 * while getData and onSetGoodsSent fill the route, goods type, description, time and contact
 * phone. Confirming calls driver_confirm_arrival with the order number; on success a
 * non-cancelable dialog ends the screen with RESULT_OK. sendSMS sends a text and logs its sent and
 * delivered broadcasts.
 */
package com.fenterex.kaka.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.GoodsInfoResult;
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.bean.TruckInfoResult;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.event.OnClick;

/**
 * 找车订单已发货详情，司机确认货物到达
 */
public class FindCarSendArriveActivity extends BaseActivity  {

	/**
	 * Set from order.goodsid in onCreate; getData queries with it.
	 */
	private String goodsID;
	private TextView start, end, type, desc, time;
	/**
	 * Filled by onSetGoodsSent from the goods' contact phone; stays null until that has run with
	 * data.
	 */
	private String tel;
	private SharedPrefUtil shared = null;
	/**
	 * Shown only after the arrival request succeeds. Because back cannot dismiss the dialog, the
	 * only way out is its button, which sets RESULT_OK and finishes.
	 */
	void onSendReceiveGoodsRequest() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage("已发送货物到达请求");
		builder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
		 
		builder.create();
		builder.show();
	}

	/**
	 * Fetches the goods by goodsID with no progress shown; a failed request is ignored without any
	 * message.
	 */
	private void getData() {
		ApiClient.getGoodsInfo(goodsID, new AMHttpClient.HttpResultCallback() {

			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
					if(success){
						GoodsInfoResult ret = (GoodsInfoResult)result;
						onSetGoodsSent(ret.Data);
					}
			}
		});
	}

	private TextView txtContactName;
	private TextView txtContactPhone;
	private TextView txtCarCategory;
	private TextView txtCarDesc;
	private TextView txtCarNumber;
	OrderInfo order;
	private Button have_arrive_btn;

	private TextView txtWaitReceive;
	
	void onSetGoodsSent(GoodsInfoResult.GoodsInfo gi) {
		// Null data leaves every view as it was.
		if (gi != null) {
			start.setText(gi.AddressStart);
			end.setText(gi.AddressEnd);
			desc.setText(gi.GoodsDesc);
			// "1" shows 本市短途; any other string, including null, shows 长途货物, and calling equals on
			// the literal avoids a null dereference.
			if ("1".equals(gi.GoodsType))
				type.setText("本市短途");
			else
				type.setText("长途货物");
			time.setText(gi.AddDate);
			tel = gi.ContactsTel;
		}
	}

	/**
	 * Both PendingIntents use request code 0 and flags 0. Their custom actions "sms_sent" and
	 * "sms_delivered" match the IntentFilters of the two receivers registered below, which log the
	 * outcome.
	 */
	private void sendSMS(String phoneNumber, String message) {
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(
				"sms_sent"), 0);
		PendingIntent pir = PendingIntent.getBroadcast(this, 0, new Intent(
				"sms_delivered"), 0);

		// Sent status
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// getResultCode carries the send outcome; any code not listed falls through
				// without a log line.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Log.i("====>", "Activity.RESULT_OK");
					break;

				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Log.i("====>", "RESULT_ERROR_GENERIC_FAILURE");

					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Log.i("====>", "RESULT_ERROR_RADIO_OFF");

					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Log.i("====>", "RESULT_ERROR_NULL_PDU");

					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Log.i("====>", "RESULT_ERROR_NO_SERVICE");

					break;
				}
			}
		}, new IntentFilter("sms_sent"));

		// Delivery status
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only delivery outcomes RESULT_OK and RESULT_CANCELED are logged.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Log.i("====>", "RESULT_OK");
					break;
				case Activity.RESULT_CANCELED:
					Log.i("=====>", "RESULT_CANCELED");
					break;
				}
			}
		}, new IntentFilter("sms_delivered"));
		SmsManager sms = SmsManager.getDefault();
		// A null service-center address makes SmsManager use the device default; the text goes out
		// as a single message.
		sms.sendTextMessage(phoneNumber, null, message, pi, pir);
	}
	
	//货物到达卸货点
	private String order_no;
	/**
	 * Sends order_no, copied in onCreate; the progress dialog closes on both outcomes, and a
	 * failure shows nothing further.
	 */
	@OnClick(R.id.btn_confirm)
	void onUpDataStateClick(View v) {
		final ProgressDialog dlg = showProgressDialog("正在提交请求...");
		ApiClient.driver_confirm_arrival(order_no, new AMHttpClient.HttpResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String msg) {
				dlg.dismiss();
				if(success){
					onSendReceiveGoodsRequest();
				}
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findcar_order_detail_sent);
		ViewUtils.inject(this);
		addBackClick();
		// The "order" extra is required; the next lines dereference it.
		order = (OrderInfo) getIntent().getSerializableExtra("order");
		goodsID = order.goodsid;
		order_no = order.order_no;
		Log.i("abc","测试下goodsID"+goodsID);
		have_arrive_btn=(Button) findViewById(R.id.btn_confirm);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		type = (TextView) findViewById(R.id.txtGoodsType);
		time = (TextView) findViewById(R.id.txtPublishTime);
		desc = (TextView) findViewById(R.id.txtDesc);
		txtWaitReceive = (TextView) findViewById(R.id.txtWaitReceive);
		// Both views are hidden first and then exactly one is shown: the poster sees the waiting
		// note, and any other user sees the confirm button.
		have_arrive_btn.setVisibility(View.GONE);
		txtWaitReceive.setVisibility(View.GONE);
		if (GlobalContext.user.UserID.equals(order.postuser_id)) {
			txtWaitReceive.setVisibility(View.VISIBLE);
		} else {
			have_arrive_btn.setVisibility(View.VISIBLE);
		}
		
		txtContactName = (TextView) findViewById(R.id.txtContactName);
		txtContactPhone = (TextView) findViewById(R.id.txtContactPhone);
		txtCarCategory = (TextView) findViewById(R.id.txtCarCategory);
		txtCarDesc = (TextView) findViewById(R.id.txtCarDesc);
		txtCarNumber = (TextView) findViewById(R.id.txtCarNumber);
		// Runs after the contact and vehicle views are found, since its callback writes into them.
		getGoodsInfo();
		
	}

	/**
	 * Loads the truck of the user who accepted the order into a local TruckInfo. Progress is
	 * hidden on both outcomes, and TruckType 1 shows 面包车 while any other value shows 货车.
	 */
	public void getGoodsInfo() {
		getStatusTip().showProgress();
		ApiClient.getTruckInfoByUid(order.acceptuser_id, new AMHttpClient.HttpResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String msg) {
				getStatusTip().hideProgress();
				
				if(success){
					TruckInfoResult ret = (TruckInfoResult)result;
					TruckInfo goodinfo = ret.Data;
					txtContactName.setText(goodinfo.ContactsName);
					txtContactPhone.setText(goodinfo.ContactsTel);
					txtCarDesc.setText(goodinfo.TruckDesc);
					txtCarNumber.setText(goodinfo.TruckNumber);
					if(goodinfo.TruckType==1){
						txtCarCategory.setText("面包车");
					}else{
						txtCarCategory.setText("货车");
					}
				}
			}
		});
	}
}
