/*
 * Android screen where a logged-in user fills out a job-seeking resume form and posts it to the
 * server. onCreate wires the form views, and spinner listeners copy each selection into a string
 * field as it changes. The area picker dialog from ThreeLinkUtil stores the chosen county code.
 * submit reads the remaining text fields on the main thread, then a worker thread posts everything
 * and reports the outcome to myHandler. Unless the request threw, myHandler shows the server
 * message and closes the screen.
 */
package com.fenterex.kaka.activity.publish;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublishQiuzhiActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Form values, filled either by the spinner listeners or by submit just before the worker
	 * thread starts; that thread reads them, so they must be set first.
	 */
	private String qztitle, qzhope, qzcontell, qzarea, qzdesc, qzop, qzname, qzage,
			qzliving, qzsex, qzxueli, qzjob;
	/**
	 * UserID is the part of the stored "msg" preference before the first '#'. code is the county
	 * area code chosen in the address dialog, stays null until the user confirms one, and is sent
	 * as resumeArea.
	 */
	private String UserID, code;
	private ThreeLinkUtil threeLinkUtil;
	private AlertDialog alertDialog;
	private EditText title, hopemoney, contell, desc, name, age, living;
	private TextView areaadd, back, save;
	private RadioButton male, female;
	private Spinner ofSpinner, xueli, job;
	private ProgressDialog progressDialog;
	private SharedPrefUtil shared;
	/**
	 * Written by the worker thread before it posts what 0 or 1, then read by myHandler to show the
	 * server's reply.
	 */
	private String message;
	/**
	 * Runs on the main thread. Cases 0 and 1 behave alike: both dismiss the progress dialog, toast
	 * the server message and close the screen. Case 2 marks a failed request and only dismisses
	 * the dialog, so the filled form stays open for another try.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(PublishQiuzhiActivity.this, message,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(PublishQiuzhiActivity.this, message,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				progressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabuqz);
		threeLinkUtil = new ThreeLinkUtil(this);
		// The "Message" preferences hold the login flag read in onClick and the "msg" string that
		// submit splits for the user id.
		shared = new SharedPrefUtil(this, "Message");
		title = (EditText) findViewById(R.id.qz_title);
		name = (EditText) findViewById(R.id.qz_name);
		age = (EditText) findViewById(R.id.qz_age);
		contell = (EditText) findViewById(R.id.qz_tell);
		hopemoney = (EditText) findViewById(R.id.qz_hope);
		areaadd = (TextView) findViewById(R.id.qz_areaadd);
		desc = (EditText) findViewById(R.id.qz_own);
		living = (EditText) findViewById(R.id.qz_living);
		ofSpinner = (Spinner) findViewById(R.id.qz_offprice);
		xueli = (Spinner) findViewById(R.id.qz_xueli);
		job = (Spinner) findViewById(R.id.qz_gw);
		male = (RadioButton) findViewById(R.id.qz_nan);
		female = (RadioButton) findViewById(R.id.qz_nv);
		ofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Stores the displayed text of the chosen item; until this listener fires, qzop
				// stays null.
				qzop = ofSpinner.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		xueli.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				qzxueli = xueli.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		job.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Job type ids sent to the server start at 1
				switch (arg2) {
				// Maps the position to a one-based id; for example, the third item (position 2)
				// sends "3". Positions above 6 leave qzjob unchanged.
				case 0:
					qzjob = "1";
					break;
				case 1:
					qzjob = "2";
					break;
				case 2:
					qzjob = "3";
					break;
				case 3:
					qzjob = "4";
					break;
				case 4:
					qzjob = "5";
					break;
				case 5:
					qzjob = "6";
					break;
				case 6:
					qzjob = "7";
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		back = (TextView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		areaadd.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// A stored login flag of 1 means signed in. Any other value opens LoginActivity and
			// closes this screen, so the text typed so far is discarded.
			if (shared.getInt("login", 0) == 1) {
				submit();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);			
				Toast.makeText(this, "请登陆账号",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case R.id.qz_areaadd:
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			alertDialog = threeLinkUtil.createDialog1();
			// Receives the same view that threeLinkUtil.initView returned, so the confirm button
			// and spinners found there belong to the dialog just created. alertDialog must already
			// be assigned, because the button dismisses it.
			initView(view);
			break;
		}
	}

	public void initView(View view) {
		Button address_commit;
		final Spinner provincespinner, cityspinner, countyspinner;
		address_commit = (Button) view.findViewById(R.id.address_commit);
		provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
		cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		countyspinner = (Spinner) view.findViewById(R.id.county_spinner);
		address_commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<String> provincelist = new ArrayList<String>();
				List<String> citylist = new ArrayList<String>();
				List<String> countylist = new ArrayList<String>();
				// Resolve the selected county's area code through the province and city codes
				List<String> provincebmlist = threeLinkUtil.getProvinceBm();
				// Each spinner position indexes the matching list of codes. For example, province
				// position 2 takes provincebmlist.get(2), whose city codes are then indexed by the
				// city spinner position. This relies on each spinner listing names in the same
				// order as its code list.
				List<String> citybmlist = threeLinkUtil.getCityBm(provincebmlist
						.get(provincespinner.getSelectedItemPosition()));
				List<String> countybmlist = threeLinkUtil
						.getCountyBm(citybmlist.get(cityspinner
								.getSelectedItemPosition()));
				code = countybmlist.get(countyspinner.getSelectedItemPosition());
				// Shows province, city and county names separated by two spaces; submit reads this
				// label back into qzarea.
				areaadd.setText(provincespinner.getSelectedItem().toString()
						+ "  " + cityspinner.getSelectedItem().toString()
						+ "  " + countyspinner.getSelectedItem().toString());
				Toast.makeText(PublishQiuzhiActivity.this, code,
						Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}

		});
	}

	private void submit() {
		String date[] = shared.getString("msg", "").split("#");
		// Only the text before the first '#' is used as the user id.
		UserID = date[0];
		// qzsex changes only when a radio button is checked; with neither checked it keeps any
		// earlier value, or null.
		if (male.isChecked()) {
			qzsex = "男";
		}
		if (female.isChecked()) {
			qzsex = "女";
		}
		qztitle = title.getText().toString();
		qzhope = hopemoney.getText().toString();
		qzcontell = contell.getText().toString();
		qzarea = areaadd.getText().toString();
		qzdesc = desc.getText().toString();
		qzname = name.getText().toString();
		qzage = age.getText().toString();
		qzliving = living.getText().toString();
		// Indeterminate and not cancelable, so the dialog stays up until myHandler dismisses it
		// for one of the three outcomes.
		progressDialog = ProgressDialog.show(this, "Loading...", "正在发布请稍后",
				true, false);
		// The network call runs off the main thread, which Android forbids for networking. Results
		// return through myHandler because views may only be touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserID", UserID));
					params.add(new BasicNameValuePair("resumeName", qztitle));
					params.add(new BasicNameValuePair("carType", qzjob));
					params.add(new BasicNameValuePair("resumeDesc", qzdesc));
					params.add(new BasicNameValuePair("officePrice", qzop));
					params.add(new BasicNameValuePair("contactsName", qzname));
					params.add(new BasicNameValuePair("contactsTel", qzcontell));
					params.add(new BasicNameValuePair("userAge", qzage));
					params.add(new BasicNameValuePair("userSex", qzsex));
					params.add(new BasicNameValuePair("userXueLi", qzxueli));
					params.add(new BasicNameValuePair("living", qzliving));
					params.add(new BasicNameValuePair("hopeMoney", qzhope));
					params.add(new BasicNameValuePair("resumeArea", code));
					String result = Tool.getNetPost(URLs.API_BASE
							+ "/APIResume/InsertResume", params);
					JSONObject jsonObject = JSONObject
							.parseObject(result);
					String result1 = jsonObject.getString("State");
					message = jsonObject.getString("Message");
					// A State of "0" posts what 1, and any other value posts what 0. Both cases
					// then show message and finish.
					if (result1.equals("0")) {
						Message mes = new Message();
						mes.what = 1;
						myHandler.sendMessage(mes);
					} else {
						Message mes = new Message();
						mes.what = 0;
						myHandler.sendMessage(mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the request, the parsing or the State lookup ends here.
					// Sending 2 only removes the progress dialog.
					myHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

}
