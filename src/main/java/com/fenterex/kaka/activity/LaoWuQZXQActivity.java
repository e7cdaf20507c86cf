/*
 * Shows one job-seeker record, selected by the "id" intent extra, and lets the user call its phone
 * number. onCreate binds the views and reads the ID in initData. loadInfo then shows a progress
 * dialog and fetches the record on a worker thread. The fields of the first Data element are
 * copied into string fields, and message 0 is posted. myHandler copies those fields into the text
 * views and dismisses the dialog. A null response, empty Data or an empty array posts 1, which
 * only dismisses the dialog.
 */
package com.fenterex.kaka.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

public class LaoWuQZXQActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView back;
	private TextView hm;
	private TextView coname;
	private TextView living;
	private TextView age;
	private TextView sex;
	private TextView tel;
	private TextView diqu;
	private TextView desc;
	private TextView time;
	private TextView zw;
	private RelativeLayout pinglunxq;
	private RatingBar starnum;

	private ProgressDialog dialog;
	private Button boda;
	private String ResumeName, HopeMoney, Conname, Resumeliving, ResumeDesc,
			ResumeTime, Resumetel,  Resumeage, Resumesex, ResumeArea;
	/**
	 * Set from the part of Message before the first "#"; for example "3#20" gives 3.
	 */
	private int totalpage;
	private List<Data> list = new ArrayList<Data>();

	private String ResumeID;// 劳务ID

	/**
	 * Runs on the main thread; dialog is created in loadInfo before the thread starts, so it is
	 * set whenever a message arrives.
	 */
	public Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 初始化数据
				zw.setText(ResumeName);
				hm.setText(HopeMoney);
				coname.setText(Conname);
				living.setText(Resumeliving);
				desc.setText(ResumeDesc);
				age.setText(Resumeage);
				tel.setText(Resumetel);
				diqu.setText(ResumeArea);
				sex.setText(Resumesex);
				time.setText(ResumeTime);
				dialog.dismiss();
				break;
			case 1:
				// 关闭进度条
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.laowuqzxq);
		// 初始化数据
			initData();
			// 加载信息内容
			loadInfo();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		back = (TextView) findViewById(R.id.lwqz_back);
		zw = (TextView) findViewById(R.id.lwqz_zw);
		hm = (TextView) findViewById(R.id.lwqz_hp);
		coname = (TextView) findViewById(R.id.lwqz_conname);
		living = (TextView) findViewById(R.id.lwqz_living);
		age = (TextView) findViewById(R.id.lwqz_age);
		sex = (TextView) findViewById(R.id.lwqz_sex);
		tel = (TextView) findViewById(R.id.lwqz_tel);
		diqu = (TextView) findViewById(R.id.lwqz_diqu);
		desc = (TextView) findViewById(R.id.lwqz_desc);
		time = (TextView) findViewById(R.id.lwqz_time);
		boda = (Button) findViewById(R.id.lwqz_boda);
		// The record ID comes from the "id" extra of the starting intent.
		ResumeID = getIntent().getStringExtra("id");

		System.out.print(ResumeID);
		back.setOnClickListener(this);
		boda.setOnClickListener(this);
	}

	/**
	 * 根据劳务ID加载求职详情
	 */
	private void loadInfo() {
		// Shown before the thread starts, so whichever message the thread posts can dismiss it.
		dialog = ProgressDialog.show(this, "Loading...", "正在查询请稍后", true, false);
		new Thread(new Runnable() {

			@Override
			public void run() {

				String str = Tool.getNetGet(URLs.API_BASE
						+ "/APIResume/GetByid?ResumeID=" + ResumeID);
				// A null response skips parsing and falls through to message 1.
				JSONObject jsonObject1 = str == null ? null : JSONObject.parseObject(str);
				if (jsonObject1 != null && jsonObject1.getString("Data") != null
						&& !jsonObject1.getString("Data").equals("")) {
					JSONArray js = jsonObject1.getJSONArray("Data");
					String msg = jsonObject1.getString("Message");
					if (!"".equals(msg)) {
						totalpage = Integer.parseInt(msg.split("#")[0]);
					}
					// An empty array means no record; message 1 just closes the dialog and leaves
					// the views unset.
					if (js.size() != 0) {
						System.out.println("获取到具体数据了===" + js);

						// Only the first element is used, even when Data holds more.
						ResumeName = js.getJSONObject(0).getString(
								"ResumeTypename");
						HopeMoney = js.getJSONObject(0).getString("HopeMoney");
						Conname = js.getJSONObject(0).getString("ContactsName");
						Resumeliving = js.getJSONObject(0).getString("Living");
						ResumeArea = js.getJSONObject(0).getString("ResumeArea");
						Resumesex = js.getJSONObject(0).getString("UserSex");
						ResumeDesc = js.getJSONObject(0).getString("ResumeDesc");
						Resumetel = js.getJSONObject(0).getString("ContactsTel");
						ResumeTime = js.getJSONObject(0).getString("AddDate");
						Resumeage = js.getJSONObject(0).getString("UserAge");

						myHandler.sendEmptyMessage(0);

					} else {
						myHandler.sendEmptyMessage(1);
					}
				} else {
					myHandler.sendEmptyMessage(1);
				}

			}
		}).start();

	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.lwqz_back:
			finish();
			break;
		case R.id.lwqz_boda:
			// 打电话
			if (Resumetel == null) {
				break;
			}
			// ACTION_CALL dials directly instead of opening the dialer, which needs the CALL_PHONE
			// permission.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ Resumetel));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
