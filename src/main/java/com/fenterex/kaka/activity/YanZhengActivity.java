/*
 * Lets a first-time user choose between going on into the app and leaving, and reports that choice
 * to the opening page through the activity result. The back key takes the same path as the quit
 * button.
 */
package com.fenterex.kaka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka_lh.R;
import com.talrorex.util.AppManager;

/**
 * 首次启动页面：由AppStartActivity以请求码1000打开。
 * 进入：关闭启动页，打开MainActivity并关闭；退出：返回结果1000，启动页重置首次启动标记并关闭。
 */
public class YanZhengActivity extends BaseActivity implements View.OnClickListener {
	private Button go, quit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_yanzheng);
		go = (Button) findViewById(R.id.yz_go);
		quit = (Button) findViewById(R.id.yz_quit);
		go.setOnClickListener(this);
		quit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yz_go:
			AppManager.getInstance().finishActivity(1);
			// No result is set on this path, so the opener gets the default RESULT_CANCELED rather
			// than the 1000 that quit sends.
			Intent intent = new Intent(YanZhengActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.yz_quit:
			setResult(1000);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 返回键与退出相同
		setResult(1000);
		finish();
	}
}
