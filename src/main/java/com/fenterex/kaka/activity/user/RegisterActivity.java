/*
 * Offers one button per account type and starts the matching registration page, staying open
 * underneath it. A broadcast receiver tied to this page's lifetime closes it when a registration
 * page reports success, so the user does not land back on the type picker.
 */
package com.fenterex.kaka.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka_lh.R;

/**
 * 注册：选择用户类型后进入对应的注册页面（2货主 3加油站 5新车 6配件 7轮胎机油 8保险）。
 * 注册页面成功后发送RE_ACTION广播，本页面收到后关闭。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Senders must use exactly this action string for this page to close.
	 */
	public static final String RE_ACTION = "com.fenterex.magazine.RE_ACTION";
	private TextView back, huozhu, jiayouzhan, xinche, peijian, luntai, baoxian;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_register_type);
		back = (TextView) findViewById(R.id.back);
		huozhu = (TextView) findViewById(R.id.reg_huozhu);
		jiayouzhan = (TextView) findViewById(R.id.reg_jiayouzhan);
		xinche = (TextView) findViewById(R.id.reg_xinche);
		peijian = (TextView) findViewById(R.id.reg_peijian);
		luntai = (TextView) findViewById(R.id.reg_luntai);
		baoxian = (TextView) findViewById(R.id.reg_baoxian);
		back.setOnClickListener(this);
		huozhu.setOnClickListener(this);
		jiayouzhan.setOnClickListener(this);
		xinche.setOnClickListener(this);
		peijian.setOnClickListener(this);
		luntai.setOnClickListener(this);
		baoxian.setOnClickListener(this);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any broadcast with this action closes the page; the intent's contents are not
				// read.
				finish();
			}
		};
		// Registered in onCreate and removed in onDestroy, so the receiver lives as long as this
		// activity.
		registerReceiver(receiver, new IntentFilter(RE_ACTION));
	}

	@Override
	public void onClick(View v) {
		// Stays null for back and for any other view, so only the six type buttons start a page.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.reg_huozhu:
			intent = new Intent(this, RegisterHuozhuActivity.class);
			break;
		case R.id.reg_jiayouzhan:
			intent = new Intent(this, RegisterJiayouzhanActivity.class);
			break;
		case R.id.reg_xinche:
			intent = new Intent(this, RegisterXincheActivity.class);
			break;
		case R.id.reg_peijian:
			intent = new Intent(this, RegisterPeijianActivity.class);
			break;
		case R.id.reg_luntai:
			intent = new Intent(this, RegisterLuntaiActivity.class);
			break;
		case R.id.reg_baoxian:
			intent = new Intent(this, RegisterBaoxianActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
