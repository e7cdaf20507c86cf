/*
 * Shows a goods item passed as the "productInfo" extra and lets the current user send a vehicle
 * for it at once. The click creates an order with type 1 and price "0", with the goods owner as
 * poster and the current user as acceptor. It then sends driver_send_out_car with the order number
 * returned by that request. One progress dialog, kept in a field, spans both requests. The final
 * dialog closes the screen with RESULT_OK.
 */
package com.fenterex.kaka.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.CreateOrderResult;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.model.GoodsInfo1;
import com.fenterex.kaka_lh.R;

public class FindGoodsPayCashActivity extends BaseActivity {

	private TextView start;

	private TextView end;

	private TextView type;

	private TextView time;

	private TextView desc;

	private TextView price;

	private Button send;

	private Button back;

	private String goodsID;

	private String goodsUserId;

	private String goodsDesc;

	private String addTime;
	ProgressDialog dlg;

	int orderType;
	GoodsInfo1 productInfo;
	String order_no;
	/**
	 * Writes into the text views, so it must run after they are looked up; onCreate calls it last.
	 */
	private void setOrder() {
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 1 when the extra is missing.
			orderType = intent.getIntExtra("orderType", 1);
			productInfo = (GoodsInfo1) intent.getSerializableExtra("productInfo");
			goodsID = productInfo.GoodsID;
			goodsUserId = productInfo.UserID;
			goodsDesc = productInfo.GoodsDesc;
			start.setText(productInfo.AddressStart);
			end.setText(productInfo.AddressEnd);
			// "1" is a short city trip; any other GoodsType is shown as long-haul.
			if (productInfo.GoodsType.equals("1")) {
				type.setText("本市短途");
			} else {
				type.setText("长途货物");
			}
			desc.setText(productInfo.GoodsDesc);
			time.setText(productInfo.AddTime);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_have_pay);

		start = (TextView) findViewById(R.id.now_origin);

		end = (TextView) findViewById(R.id.now_destination);

		desc = (TextView) findViewById(R.id.now_describe);

		type = (TextView) findViewById(R.id.now_categray);
		time = (TextView) findViewById(R.id.now_time);

		price = (TextView) findViewById(R.id.now_price);
		// No price is shown on this screen; the order is created with price "0".
		price.setVisibility(View.GONE);

		send = (Button) findViewById(R.id.now_go);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendCar();
			}
		});

		addBackClick();

		setOrder();
	}

	private void sendCar() {
		createOrder();
	}
	
	void createOrder()
	{
		// Held in a field because it is dismissed either in this callback on failure or later in
		// onCreatedOrder's callback.
		dlg = showProgressDialog("正在提交...");
		String accept_uid = GlobalContext.user.UserID;
		// The arguments are: order type 1, the goods owner's id, the current user as acceptor,
		// price "0", the goods id and the goods description.
		ApiClient.createFindGoodsOrder(1, goodsUserId, accept_uid, "0", goodsID, goodsDesc , new AMHttpClient.HttpResultCallback() {
		@Override
		public void onRequestFinish(boolean success, HttpResult result, String error) {
			if(!success)
			{
				// On failure the chain stops here and the server's error text is shown.
				dlg.dismiss();
				UIHelper.showMessage(error);
				return;
			}
			CreateOrderResult ret = (CreateOrderResult) result;
			// The order number returned by the create call is the key for the send-out request.
			onCreatedOrder(ret.Data);
		}
	});
	}
	
	private void onCreatedOrder(String orderNo)
	{
		ApiClient.driver_send_out_car(orderNo,
				new AMHttpClient.HttpResultCallback() {
					@Override
					public void onRequestFinish(boolean success,
							HttpResult result, String error) {
						// Dismissed whatever the outcome; a failed send-out shows no message.
						dlg.dismiss();
						if(success)
						{
							onUpdateOrderStatus();
						}
					}
				});
	}
	void onUpdateOrderStatus()
	{
		// The result is set before the dialog so it is already in place when the button calls
		// finish.
		setResult(RESULT_OK);
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setCancelable(false);
		dlg.setMessage("已发送立即出车请求，请尽快运送货物~");
		dlg.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				finish();
			}
		});
		dlg.create();
		dlg.show();
	}

}
