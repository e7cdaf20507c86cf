/*
 * Lets the current user enter a freight price for a chosen truck and create a find-car order.
 * onCreate looks up the views, then setOrder reads the TruckInfo passed as "productInfo" and shows
 * its contact and vehicle details. The confirm button validates the amount, and postMoney sends
 * the create request with the current user, the truck owner's UserID and the price. On success the
 * returned order number goes straight to PayActivity.goPay, and a RESULT_OK coming back finishes
 * this screen and reports success to its caller.
 */
package com.fenterex.kaka.activity.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.FindGoodsActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.CreateOrderResult;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.event.OnClick;

import java.util.TimerTask;

/**
 * 
 * 输入运费金额并创建找车订单
 * 
 */
public class FindCarPostPriceActivity extends BaseActivity  {
	private EditText order_pay;
	/**
	 * Read from the "orderType" extra, defaulting to 1 when it is absent.
	 */
	int orderType;
	private String addTime;
	private TextView time;
	private ProgressDialog progressDialog;
	private TextView txtContactName;
	private TextView txtContactPhone;
	private TextView txtCarCategory;
	private TextView txtCarDesc;
	private TextView txtCarNumber;
	TruckInfo productInfo;

	//延时进行页面跳转
	private TimerTask task = new TimerTask() {

		// Opens FindGoodsActivity from this activity's context whenever the task runs.
		@Override
		public void run() {
			Intent intent = new Intent(FindCarPostPriceActivity.this,
					FindGoodsActivity.class);
			startActivity(intent);
		}
	};

	private void setOrder() {
		Intent intent = getIntent();
		orderType = intent.getIntExtra("orderType", 1);
		// The "productInfo" extra is required; the next line dereferences it, so a missing extra
		// throws a NullPointerException.
		productInfo = (TruckInfo)intent.getSerializableExtra("productInfo");
		int CarType = productInfo.TruckType;

		txtContactName.setText(productInfo.ContactsName);
		txtContactPhone.setText(productInfo.ContactsTel);
		txtCarDesc.setText(productInfo.TruckDesc);
		txtCarNumber.setText(productInfo.TruckNumber);

		// TruckType 1 shows 面包车; any other value shows 货车.
		if (CarType == 1) {
			txtCarCategory.setText("面包车");
		} else {
			txtCarCategory.setText("货车");
		}

	}

	@OnClick(R.id.btn_sure)
	void onSureClick(View v) {
		// Text is trimmed only after this check, so input of just spaces passes here, then fails
		// to parse below and shows the same prompt.
		if (TextUtils.isEmpty(order_pay.getText())) {
			Toast.makeText(getApplicationContext(), "请输入订单金额",
					Toast.LENGTH_SHORT).show();
		} else {
			double price;
			try {
				// For example, " 12.5 " trims to 12.5 and continues; "abc" throws and the method
				// returns after the toast.
				price = Double.valueOf(order_pay.getText().toString().trim());
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), "请输入订单金额",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Zero, negative amounts and values such as 0.005 are rejected; 0.01 itself passes.
			if(price < 0.01){
				Toast.makeText(this, "请输入大于0", Toast.LENGTH_SHORT).show();
			}else{
				postMoney(price);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findcar_post_price);
		ViewUtils.inject(this);
		addBackClick();
		order_pay = (EditText) findViewById(R.id.order_pay3);
		txtContactName = (TextView) findViewById(R.id.txtContactName);
		txtContactPhone = (TextView) findViewById(R.id.txtContactPhone);
		txtCarCategory = (TextView) findViewById(R.id.txtCarCategory);
		txtCarDesc = (TextView) findViewById(R.id.txtCarDesc);
		txtCarNumber = (TextView) findViewById(R.id.txtCarNumber);
		setOrder();
	}

	/**
	 * price+"" uses Double's string form, so 12.5 is sent as "12.5" and 3 as "3.0". The 0 and "0"
	 * arguments are fixed literals sent on every call.
	 */
	public void postMoney(final double price) {

		progressDialog=showProgressDialog("创建订单...");
		
		// The truck owner's UserID becomes the accepting side of the new order.
		String accept_uid = productInfo.UserID;
		ApiClient.createFindCarOrder(0, GlobalContext.user.UserID, accept_uid, price+"", "0", "用户找车", new AMHttpClient.HttpResultCallback() {
				@Override
				public void onRequestFinish(boolean success, HttpResult result, String msg) {
					
					// The dialog closes on both outcomes. Only success moves on, with ret.Data
					// used as the new order number; a failure shows the server message.
					progressDialog.dismiss();
					if(success){
						CreateOrderResult ret = (CreateOrderResult)result;
						onPostMoneySuccess(ret.Data, price, "用户找车");
					}else{
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
	}

	void onPostMoneySuccess(String order_no, Double price, String order_desc) {
		// 直接跳转支付
		onGotoPay(order_no, price, order_desc);
	}

	void onGotoPay(String order_no, Double price, String order_desc) {
		PayActivity.goPay(this, order_no, price, order_desc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success is relayed upward and the screen closes; any other result leaves the entered
		// price on screen.
		if(resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	
}
