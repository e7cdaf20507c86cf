/*
 * Lets the user choose how to pay for a posted order: cash opens PayCash2Activity and web opens
 * WzOrderXqActivity, each receiving the eight string extras this screen got from its own intent.
 * getInfo copies those extras into fields once in onCreate, and onClick forwards them under the
 * same keys. The third button and the system back key both open FindGoodsListActivity instead.
 */
package com.fenterex.kaka.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.FindGoodsListActivity;
import com.fenterex.kaka_lh.R;

public class WzPayForCarActivity extends BaseActivity implements
		View.OnClickListener {
	private Button pay_cash, pay_web, back_qd;
	/**
	 * Filled by getInfo and forwarded unchanged; an extra absent from the launching intent stays
	 * null here and is passed on as null.
	 */
	private String date, type, start, end, desc, state, id, UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_order);
		addBackClick();
		pay_web = (Button) findViewById(R.id.pay_web);
		pay_cash = (Button) findViewById(R.id.pay_cash);
		back_qd = (Button) findViewById(R.id.back_qd);
		pay_cash.setOnClickListener(this);
		pay_web.setOnClickListener(this);
		back_qd.setOnClickListener(this);
		getInfo();
	}

	private void getInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			date = intent.getStringExtra("date");
			type = intent.getStringExtra("type");
			start = intent.getStringExtra("start");
			end = intent.getStringExtra("end");
			desc = intent.getStringExtra("desc");
			state = intent.getStringExtra("state");
			id = intent.getStringExtra("id");
			UserID = intent.getStringExtra("UserID");
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, FindGoodsListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cash and web payment send the same eight extras under the same keys; only the target
		// screen differs.
		case R.id.pay_cash:
			Intent intent = new Intent(this, PayCash2Activity.class);
			intent.putExtra("date", date);
			intent.putExtra("type", type);
			intent.putExtra("start", start);
			intent.putExtra("end", end);
			intent.putExtra("desc", desc);
			intent.putExtra("state", state);
			intent.putExtra("id", id);
			intent.putExtra("UserID", UserID);
			startActivity(intent);
			break;
		case R.id.pay_web:
			Intent intent2 = new Intent(this, WzOrderXqActivity.class);
			intent2.putExtra("date", date);
			intent2.putExtra("type", type);
			intent2.putExtra("start", start);
			intent2.putExtra("end", end);
			intent2.putExtra("desc", desc);
			intent2.putExtra("state", state);
			intent2.putExtra("id", id);
			intent2.putExtra("UserID", UserID);
			startActivity(intent2);
			break;
		case R.id.back_qd:
			Intent intent3 = new Intent(this, FindGoodsListActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}

	}
}
