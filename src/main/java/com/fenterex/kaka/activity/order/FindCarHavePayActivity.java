/*
 * Detail screen for a paid order, which lets the carrier trigger the send-out-car step. onCreate
 * reads the OrderInfo extra and shows the price, or a cash-order text. It compares the logged-in
 * user with the order's poster to show either a waiting label or the "now go" button, then loads
 * the accepting user's truck details. Pressing the button calls driver_send_out_car. On success
 * onUpdateOrderStatus sets RESULT_OK and shows a dialog whose button closes the screen. The class
 * also holds helpers that load goods details through getData and onSendGoods, and one that sends
 * an SMS.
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
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.xutils.coreutils.view.annotation.ViewInject;

public class FindCarHavePayActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView start;
	private TextView end;
	private TextView desc;
	private TextView time;
	private TextView price;
	private TextView type;
	private Button now_go_btn;
	private Button have_get_back;
	private ImageView imageView;
	private ImageView iv;
	private Bitmap bitmapFromUrl;
	
	private TextView txtContactName;
	private TextView txtContactPhone;
	private TextView txtCarCategory;
	private TextView txtCarDesc;
	private TextView txtCarNumber;

	private String order_no;
	private String money;
	private String goodsID;
	private String tel;
	OrderInfo order;
	private String userId;
	private SharedPrefUtil shared = null;

	private TextView txtUserName, txtUserPhone;// 个人信息

	/**
	 * Does nothing for a null record. The type label is first set to a placeholder and then always
	 * overwritten by the GoodsType branch. The contact phone is kept in tel.
	 */
	void onSendGoods(GoodsInfoResult.GoodsInfo goodsInfo){
		if(goodsInfo != null){
			start.setText(goodsInfo.AddressStart);
			end.setText(goodsInfo.AddressEnd);
			desc.setText(goodsInfo.GoodsDesc);
			type.setText("没有类型");
			time.setText(goodsInfo.AddDate);
			tel = goodsInfo.ContactsTel;
			if("1".equals(goodsInfo.GoodsType)){
				type.setText("本市短途");
			}else{
				type.setText("长途货物");
			}
		}
	}

	/**
	 * The result is set before the dialog appears, so the caller gets RESULT_OK when the screen
	 * closes. Because the dialog cannot be cancelled, only its button dismisses it, and that
	 * button finishes the activity.
	 */
	void onUpdateOrderStatus(){
		setResult(RESULT_OK);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setCancelable(false);
		dlg.setMessage("已发送立即出车请求，请尽快运送货物~");
		dlg.setPositiveButton("\u05aa知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FindCarHavePayActivity.this.finish();
			}
		});
		dlg.create();
		dlg.show();
	}
	
	/**
	 * A goods ID of "0" skips the request entirely. goodsID must not be null, since equals is
	 * called on it. A successful response is passed to onSendGoods.
	 */
	private void getData() {
		if(!goodsID.equals("0")){
			ApiClient.getGoodsInfo(goodsID, new AMHttpClient.HttpResultCallback() {
				@Override
				public void onRequestFinish(boolean success, HttpResult result,
						String msg) {
					if(success){
						GoodsInfoResult ret = (GoodsInfoResult) result;
						 onSendGoods(ret.Data);
					}
				}
			});
		}
	}

	// Sends an SMS and logs the sent and delivery results
	private void sendSMS(String number, String text) {
		// Both pending intents broadcast the action strings that the two receivers below filter
		// on, which links each SMS outcome to its receiver.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				"sms_sent"), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
				new Intent("sms_delivered"), 0);
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// getResultCode holds the status the SMS service attached to the "sms_sent"
				// broadcast; codes not listed are not logged.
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
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The delivery report arrives on "sms_delivered" with either RESULT_OK or
				// RESULT_CANCELED.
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
		SmsManager smsManager = SmsManager.getDefault();
		// A null service-centre address makes SmsManager use the device's default centre.
		smsManager.sendTextMessage(number, null, text, sentPI, deliveredPI);
	}

	/**
	 * The progress dialog is dismissed on success and on failure. Only success moves on to
	 * onUpdateOrderStatus, so a failed request leaves the screen and its button as they were.
	 */
	private void upDataState() {
		final ProgressDialog dlg = showProgressDialog(null);
		ApiClient.driver_send_out_car(order_no, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
				dlg.dismiss();
				if(success){
					onUpdateOrderStatus();
				}
			}
		});
	}
	@Override
	public void onClick(View view) {
		// Only the now_go button is handled here; its listener is set in onCreate.
		switch (view.getId()) {
		case R.id.now_go:
			upDataState();
			break;

		}
	}

	/**
	 * Filled by ViewUtils.inject in onCreate, which must run before the visibility calls that use
	 * it.
	 */
	@ViewInject(R.id.txtWaitSendCar) private TextView txtWaitSendCar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findcar_order_detail_has_pay);
		addBackClick();
		ViewUtils.inject(this);

		Intent intent = getIntent();
		shared = new SharedPrefUtil(this, "Message");
		userId = shared.getString("msg", "").split("#")[0];
		order = (OrderInfo) intent.getSerializableExtra("order");

		order_no = order.order_no;
		money = order.price;
		goodsID = order.goodsid;
		
		price = (TextView) findViewById(R.id.now_price);
		price.setText(money);
		// An orderPaytype of "1" replaces the price with the cash-order text. orderPaytype must
		// not be null.
		if(order.orderPaytype.equals("1")){
			price.setText("现金订单已确认");
		}
		now_go_btn = (Button) findViewById(R.id.now_go);
		now_go_btn.setOnClickListener(this);
		// Both controls start hidden and exactly one is shown. The poster
		// (GlobalContext.user.UserID equal to postuser_id) sees the waiting label, and anyone else
		// sees the button. GlobalContext.user must already be set.
		now_go_btn.setVisibility(View.GONE);
		
		txtWaitSendCar.setVisibility(View.GONE);
		if(GlobalContext.user.UserID.equals(order.postuser_id)){
			txtWaitSendCar.setVisibility(View.VISIBLE);
		}else{
			now_go_btn.setVisibility(View.VISIBLE);
		}

		txtContactName = (TextView) findViewById(R.id.txtContactName);
		txtContactPhone = (TextView) findViewById(R.id.txtContactPhone);
		txtCarCategory = (TextView) findViewById(R.id.txtCarCategory);
		txtCarDesc = (TextView) findViewById(R.id.txtCarDesc);
		txtCarNumber = (TextView) findViewById(R.id.txtCarNumber);
		// Called last so that every truck view is bound before the callback can write into it.
		getGoodsInfo();
	}
	
	/**
	 * Works like the truck lookup on the comment screen. The difference is that a successful
	 * response is also kept in the goodinfo field.
	 */
	public void getGoodsInfo(){
		getStatusTip().showProgress();
		ApiClient.getTruckInfoByUid(order.acceptuser_id, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
				getStatusTip().hideProgress();
				if(success){
					TruckInfoResult ret = (TruckInfoResult) result;
					goodinfo = ret.Data;
					txtContactName.setText(goodinfo.ContactsName);
					txtContactPhone.setText(goodinfo.ContactsTel);
					txtCarDesc.setText(goodinfo.TruckDesc);
					txtCarNumber.setText(goodinfo.TruckNumber);
					if(goodinfo.TruckType == 1){
						txtCarCategory.setText("面包车");
					} else {
						txtCarCategory.setText("货车");
					}
				}
			}
		});
	}
	/**
	 * Holds the last truck record loaded by getGoodsInfo, or null until one succeeds.
	 */
	private TruckInfo goodinfo;
}
