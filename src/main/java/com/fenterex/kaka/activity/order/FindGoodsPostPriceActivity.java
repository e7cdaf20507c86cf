/*
 * Lets the current user quote a price for a posted goods item. setOrder fills the views from the
 * "productInfo" extra. The confirm click checks the entered amount and then calls postMoney, which
 * creates an order of type 0 with the price as text. After success, a non-cancelable dialog leads
 * to onPostMoneySuccess, which closes screens through AppManager and opens the order list.
 */
package com.fenterex.kaka.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppManager;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.FindGoodsActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.model.GoodsInfo1;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.event.OnClick;

import java.util.TimerTask;

public class FindGoodsPostPriceActivity extends BaseActivity {
	
	private TextView origin;
	private TextView destination;
	private TextView categray;
	private TextView time;
	private TextView describe;
	private EditText order_pay;
	private String goodsID;
	private String goodsUserId;
	private String goodsDesc;
	private String addTime;
	int orderType;
	GoodsInfo1 productInfo;
	
	private ProgressDialog progressDialog;
	
	private void setOrder()
	{
		Intent intent = getIntent();
		
		orderType = intent.getIntExtra("orderType", 1);
		productInfo = (GoodsInfo1) intent.getSerializableExtra("productInfo");
		// The goods id, owner id and description are kept for the create-order request in
		// postMoney.
		goodsID = productInfo.GoodsID;
		goodsUserId = productInfo.UserID;
		goodsDesc = productInfo.GoodsDesc;

		String goodsType = productInfo.GoodsType;
		
		origin.setText(productInfo.AddressStart);
		destination.setText(productInfo.AddressEnd);
		describe.setText(productInfo.GoodsDesc);
		time.setText(productInfo.AddTime);
		// Empty or null shows "no type"; a value other than "1" or "2" leaves the layout text
		// unchanged.
		if (TextUtils.isEmpty(goodsType)) {
			categray.setText("没有类型");
		} else if (goodsType.equals("1")) {
			categray.setText("本市短途");
		} else if (goodsType.equals("2")) {
			categray.setText("长途货物");
		}
	}
	
	@OnClick(R.id.bu_pay_cash_delivery_sure)
	void onSureClick(View v)
	{
		// Emptiness is checked before parsing. Text that is not a number, such as ".", gets the
		// same toast.
		if(TextUtils.isEmpty(order_pay.getText()))
		{
			Toast.makeText(getApplicationContext(), "请输入订单金额", Toast.LENGTH_SHORT).show();
		}
		else
		{
			double price;
			try {
				// Surrounding spaces are trimmed before parsing, so " 12.5 " becomes 12.5.
				price = Double.valueOf(order_pay.getText().toString().trim()).doubleValue();
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), "请输入订单金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// Amounts below 0.01, including zero and negatives, are rejected: "0.001" fails and
			// "0.01" passes.
			if (price < 0.01) {
				Toast.makeText(this, "请输入大于0", Toast.LENGTH_SHORT).show();
			}else {
				postMoney(price);
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findgoods_post_price);
		// Binds the @OnClick handler for the confirm button.
		ViewUtils.inject(this);
		addBackClick();
		order_pay = (EditText)findViewById(R.id.order_pay3);
		origin = (TextView)findViewById(R.id.origin3);
		destination = (TextView)findViewById(R.id.destination3);
		categray = (TextView)findViewById(R.id.categray3);
		time = (TextView)findViewById(R.id.time3);
		describe = (TextView)findViewById(R.id.describe3);
		// Runs after the views are looked up because it writes into them.
		setOrder();
		
	}
	public void postMoney(double price) {
		progressDialog = showProgressDialog("提交订单...");
		String accept_uid = GlobalContext.user.UserID;
		final Activity activity = this;
		// The price is sent as the text of the double, so an input of 50 is sent as "50.0".
		ApiClient.createFindGoodsOrder(0, goodsUserId, accept_uid,
				new StringBuilder(String.valueOf(price)).toString(), goodsID,
				goodsDesc, new AMHttpClient.HttpResultCallback() {
					@Override
					public void onRequestFinish(boolean success, HttpResult result, String error) {
						progressDialog.dismiss();
						if (success) {
							AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
							dlg.setMessage("报价提交成功，等待货主支付\n您可以在我的订单中查看状态");
							dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									onPostMoneySuccess();
								}
							});
							// Non-cancelable, so leaving this dialog always goes through
							// onPostMoneySuccess.
							dlg.setCancelable(false);
							dlg.create();
							dlg.show();
						} else {
							// On failure the server's error text is shown and the user stays on
							// this screen to retry.
							Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Intent intent = new Intent(FindGoodsPostPriceActivity.this, FindGoodsActivity.class);
			startActivity(intent);
		}
	};

	void onPostMoneySuccess()
	{
		// AppManager decides which screens the argument 2 closes; the order list then opens.
		AppManager.getInstance().finishActivity(2);
		Intent intent = new Intent(this, OrderListActivity.class);
		startActivity(intent);
	}
	
}
