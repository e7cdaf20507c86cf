/*
 * Shows the details of a goods order and lets the party who did not post the order confirm that
 * the goods have arrived. onCreate reads the OrderInfo passed as the "order" extra. It shows
 * either the waiting text or the confirm button, depending on whether the logged-in user posted
 * the order, and then calls getData. getData fetches the goods record by its id and hands it to
 * onSetGoodsSent, which fills the text views. Pressing the confirm button sends the arrival
 * request; on success a dialog returns RESULT_OK to the caller and closes the screen. sendSMS
 * reports its sent and delivered results only to the log.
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
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.event.OnClick;

public class FindGoodsSendArriveActivity extends BaseActivity{
	/**
	 * Bound with findViewById in onCreate and filled later by onSetGoodsSent, so they are null
	 * before onCreate runs.
	 */
	private TextView start,end,txtWaitReceive, type,time,desc;
	private Button have_arrive_btn;
	/**
	 * goodsID and order_no are copied from the order extra; tel is taken from the goods record
	 * once it arrives.
	 */
	private String userId,order_no,goodsID,tel,money;
	private SharedPrefUtil shared = null;
	OrderInfo order;

	/**
	 * The dialog cannot be cancelled, so the only way out is its button, which reports RESULT_OK
	 * to the caller and finishes the activity.
	 */
	void onSendReceiveGoodsRequest()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("已发送货物到达请求");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                setResult(RESULT_OK);
                finish();
            };
        });
        builder.create();
        builder.show();
	}
	
	private void getData()
	{
		// A failed request is ignored, so the views keep whatever text the layout gives them.
		ApiClient.getGoodsInfo(goodsID, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String msg)
			{
				if (success)
				{
					// The cast relies on getGoodsInfo delivering a GoodsInfoResult for a
					// successful request.
					GoodsInfoResult ret = (GoodsInfoResult)result;
					onSetGoodsSent(ret.Data);
				}
			}
		});
	}
	
	void onSetGoodsSent(GoodsInfoResult.GoodsInfo goodsInfo)
	{
		// Null data leaves every view unchanged and tel unset.
		if (goodsInfo != null) {
			start.setText(goodsInfo.AddressStart);
			end.setText(goodsInfo.AddressEnd);
			desc.setText(goodsInfo.GoodsDesc);
			// Calling equals on the literal lets a null GoodsType fall into the else branch, so
			// anything other than "1" is shown as long-distance goods.
			if ("1".equals(goodsInfo.GoodsType)) {
				type.setText("本市短途");
			} else {
				type.setText("长途货物");
			}			
			time.setText(goodsInfo.AddDate);
			tel = goodsInfo.ContactsTel;
		}
	}
	
	private void sendSMS(String phoneNumber,String message){
        // Both broadcasts use request code 0, but their actions differ ("sms_sent" and
        // "sms_delivered"), so they are separate PendingIntents that match the receivers
        // registered below.
        PendingIntent sentIntent=PendingIntent.getBroadcast(this, 0, new Intent("sms_sent"), 0);
        PendingIntent deliveredIntent=PendingIntent.getBroadcast(this, 0, new Intent("sms_delivered"), 0);
        /* 发送结果广播 */
        registerReceiver(new BroadcastReceiver(){

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // getResultCode returns the code the SMS framework set on the sent broadcast; each
                // case only writes a log entry.
                switch(getResultCode()){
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
                    default:
                        break;
                }
            }
        }, new IntentFilter("sms_sent"));
		/* 对方接收后广播  */
        registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // For the delivery report, only OK and CANCELED are logged; other codes pass
                // through silently.
                switch(getResultCode()){
                    case Activity.RESULT_OK:
                        Log.i("====>", "RESULT_OK");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i("=====>", "RESULT_CANCELED");
                        break;
                    default:
                        break;
                }
            }
        }, new IntentFilter("sms_delivered"));
        /*获取短信管理器 */
        android.telephony.SmsManager smsManager=android.telephony.SmsManager.getDefault();
            // sentIntent fires once the send attempt finishes and deliveredIntent fires when the
            // delivery report comes back.
            smsManager.sendTextMessage(phoneNumber, null, message, sentIntent, deliveredIntent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findgoods_order_detail_sent);		
		ViewUtils.inject(this);
		addBackClick();
		
		// The caller must supply this extra, because order is dereferenced on the next line.
		order = (OrderInfo)getIntent().getSerializableExtra("order");
		
		goodsID = order.goodsid; //发货定制id
		order_no  = order.order_no;
		Log.i("abc", "测试下goodsID" + goodsID);
		have_arrive_btn = (Button)findViewById(R.id.btn_confirm);
		start = (TextView)findViewById(R.id.start);
		end = (TextView)findViewById(R.id.end);
		type = (TextView)findViewById(R.id.txtGoodsType);
		time = (TextView)findViewById(R.id.txtPublishTime);
		desc = (TextView)findViewById(R.id.txtDesc);
		
		txtWaitReceive = (TextView)findViewById(R.id.txtWaitReceive);
		
		// Both views are hidden first and exactly one is then shown: the poster sees the waiting
		// text, and anyone else gets the confirm button.
		have_arrive_btn.setVisibility(View.GONE);
		txtWaitReceive.setVisibility(View.GONE);
		
		// GlobalContext.user must already be set, or this comparison throws.
		if (GlobalContext.user.UserID.equals(order.postuser_id)) {
			txtWaitReceive.setVisibility(View.VISIBLE);
		} else {
			have_arrive_btn.setVisibility(View.VISIBLE);
		}
		
		getData();
	}

	/**
	 * ViewUtils.inject in onCreate links this method to the confirm button.
	 */
	@OnClick(R.id.btn_confirm)
	void onUpDataStateClick(View v)
	{
		final ProgressDialog dlg = showProgressDialog("正在提交请求...");
		ApiClient.driver_confirm_arrival(order_no, new AMHttpClient.HttpResultCallback() 
		{
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String msg)
			{
				// The progress dialog is dismissed on both outcomes; a failure gives the user no
				// other feedback.
				dlg.dismiss();
				if (success) {
					onSendReceiveGoodsRequest();
				}
			}
		});
	}
}
