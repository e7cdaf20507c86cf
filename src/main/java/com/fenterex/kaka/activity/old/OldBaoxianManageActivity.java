/*
 * Shows the activity_bxmanage layout: onCreate sets the layout, runs view injection and then init,
 * which opens the "Message" shared-preference store and looks up the save and back text views.
 * onClick closes the screen when the clicked view has the back id and ignores any other id.
 */
package com.fenterex.kaka.activity.old;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;

/**
 * 
 * (保险管理)
 * 
 */
@SuppressLint("HandlerLeak")
public class OldBaoxianManageActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView save;
	private TextView back;

	private String UserID;
	private String UserMessage;
	private String UserType;
	private String message;

	private SharedPrefUtil shared;
	@SuppressWarnings("unused")
	private int islogin = 0;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bxmanage);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// init runs after setContentView in onCreate, and it must, because findViewById below only
		// finds views in the layout that is already set.
		shared = new SharedPrefUtil(this, "Message");
		System.out.println("======" + UserID + "======" + UserType);
		save = (TextView) findViewById(R.id.save);
		back = (TextView) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
