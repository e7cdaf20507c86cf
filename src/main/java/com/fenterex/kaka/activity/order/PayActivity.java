/*
 * Lets the user choose WeChat or another payment method for one order and starts payment through
 * AppPay. Callers use goPay, which passes the order number, price as text and description as
 * extras and starts this screen for result 100. The pay button reads the selected radio button,
 * maps it to a paytype, installs the callback and calls AppPay. RESULT_OK is passed back when
 * payment succeeds or when a child screen returns OK.
 */
package com.fenterex.kaka.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrorex.util.AppLog;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.pay.AppPay;
import com.fenterex.kaka.pay.PayCallback;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.event.OnClick;

public class PayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup group;
	private TextView txtPrice;
	private String order_no;
	private String order_price;
	private String order_desc;

	public static void goPay(Activity context,String order_no, Double price, String order_desc){
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("order_no",order_no);
		// The price travels as text; a null Double arrives as the string "null".
		intent.putExtra("order_price",""+price);
		intent.putExtra("order_desc",order_desc);
		context.startActivityForResult(intent, 100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		ViewUtils.inject(this);
		addBackClick();

		group = (RadioGroup) findViewById(R.id.radio_group);
		txtPrice = (TextView) findViewById(R.id.my_my_price);
		group.setOnCheckedChangeListener(this);

		Intent intent = getIntent();
		order_no = intent.getStringExtra("order_no");
		order_price =  intent.getStringExtra("order_price");
		order_desc =  intent.getStringExtra("order_desc");
		AppLog.log("order_no pay:" + order_no);
		txtPrice.setText(order_price);
		// Preselects WeChat, so an untouched screen pays with paytype 2.
		group.check(R.id.wx_pay);

	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int buttonId) {

	}

	@OnClick(R.id.pay_submit)
	private void onBtnPayClick(View v) {
		int buttonId = group.getCheckedRadioButtonId();
		// 3 is the fallback for any checked button other than wx_pay, including none checked.
		int paytype = 3;
		if (buttonId == R.id.wx_pay) {
			paytype = 2;
		}

		AppPay apppay = new AppPay(this);
		// The callback lives in a static field on AppPay, so each click replaces it. onComplete
		// returns RESULT_OK only for RET_CODE_OK; a failed or cancelled payment closes with no result.
		AppPay.payCallback = new PayCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int code, String message, int status) {
				if (code == PayCallback.RET_CODE_OK) {
					setResult(RESULT_OK);
				}
				finish();
			}
		};
		if (paytype == 3) {
			// Type 3 goes through doCallPay with a trailing null argument; type 2 goes through
			// doPayOrder.
			apppay.doCallPay(paytype, order_no, order_desc, order_price, null);
		} else if (paytype == 2) {
			apppay.doPayOrder(paytype, order_no, order_desc, order_price);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a child screen's success up to this screen's caller and closes, so the order list
		// reloads.
		if (resultCode == RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
