/*
 * Collects a job posting from a form, has the user pick a province, city and county through a
 * three-level spinner dialog, and posts the form to the server. onCreate wires the views. The
 * spinner listeners keep the chosen salary text and job type code in fields, and onClick routes
 * the back, save and area taps. Save checks a stored login flag, then submit reads the text fields
 * and posts them on a background thread. That thread reports the outcome to myHandler, which
 * updates the UI.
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

public class PublishJobActivity extends BaseActivity implements View.OnClickListener{

	private EditText title;
	private EditText name;
	private EditText contell;
	private EditText company;
	private TextView areaadd;
	private EditText desc;
	private EditText living;
	private Spinner price;
	private Spinner job;
	private TextView save;
	private TextView back;
	private ProgressDialog progressDialog;
	/**
	 * Server's Message text, written by the posting thread before it signals myHandler and read
	 * there for the result toast.
	 */
	private String message;
	
	private String zptitle;
	/**
	 * Job type code sent as officeType, set only by the job spinner listener.
	 */
	private String zpjob;
	private String zpname;
	private String zpcontell;
	private String zpcompany;
	private String zpprice;
	private String zpdesc;
	private String zparea;
	private String zpliving;
	
	private AlertDialog alertDialog;
	private ThreeLinkUtil threeLinkUtil;
	private SharedPrefUtil shared;
	private String UserID;
	/**
	 * County code chosen in the area dialog, sent as officeArea.
	 */
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabuzp);
		threeLinkUtil = new ThreeLinkUtil(this);
		// The "Message" preferences hold the "login" flag checked on save and the "msg" string
		// whose first "#"-separated part is the user ID.
		shared = new SharedPrefUtil(this, "Message");
		
		title = (EditText) findViewById(R.id.zp_title);
		name = (EditText) findViewById(R.id.zp_names);
		contell = (EditText) findViewById(R.id.zp_tell);
		company = (EditText) findViewById(R.id.zp_companyname);
		areaadd = (TextView) findViewById(R.id.zp_diqu);
		desc = (EditText) findViewById(R.id.zp_desc);
		living = (EditText) findViewById(R.id.zp_address);
		
		price = (Spinner) findViewById(R.id.zp_price);
		job = (Spinner) findViewById(R.id.zp_job);
		price.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the selected item's display text itself, which is sent as officePrice.
				zpprice = price.getSelectedItem().toString();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		job.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps spinner position to a one-based code: position 0 gives "1" and position 6
				// gives "7". Any other position leaves the previous value.
				switch (position) {
				case 0:
					zpjob = "1";
					break;
				case 1:
					zpjob="2";
					break;
				case 2:
					zpjob="3";
					break;
				case 3:
					zpjob="4";
					break;
				case 4:
					zpjob="5";
					break;
				case 5:
					zpjob="6";
					break;
				case 6:
					zpjob="7";
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		save = (TextView) findViewById(R.id.save);
		back = (TextView) findViewById(R.id.back);
		
		save.setOnClickListener(this);
		back.setOnClickListener(this);
		areaadd.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// Only a stored flag of 1 submits. Any other value, including the default 0 when the
			// flag is absent, opens LoginActivity and closes this screen.
			int login = shared.getInt("login",0);
			if (login==1) {
				submit();
			}else{
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(this, "请登陆账号", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case R.id.zp_diqu:
			//创建三级联动SpinnerView的布局文件
			View view = threeLinkUtil.initView();
			// The dialog must exist before the commit button is clicked, because its handler
			// dismisses alertDialog.
			threeLinkUtil.setSpinner();
			//创建三级联动AlertDialog
			alertDialog = threeLinkUtil.createDialog1();
			//监听点击事件，实现自己的业务逻辑
			initView(view);
			
			break;
		}
	}
	public void initView(View view) {
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		final Spinner provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);

		address_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				List<String> provinces = new ArrayList<String>();
				List<String> citys = new ArrayList<String>();
				List<String> countys = new ArrayList<String>();
				
				// The code lists run parallel to the spinner entries. For example, province
				// position 2 selects the third province code, whose city codes are then indexed by
				// the city position. The county code list found that way is indexed by the county
				// position to give the final code.
				List<String> provincebmlist = threeLinkUtil.getProvinceBm();
				List<String> citybmlist = threeLinkUtil.getCityBm(provincebmlist.get(provincespinner.getSelectedItemPosition()));
                List<String> countybmlist = threeLinkUtil.getCountyBm(citybmlist.get(cityspinner.getSelectedItemPosition()));                   	
				
                code = countybmlist.get(countyspinner.getSelectedItemPosition());
				// The field shows the names separated by two spaces, but only the code is sent.
				areaadd.setText(provincespinner.getSelectedItem().toString()+"  "+cityspinner.getSelectedItem().toString()+"  "+countyspinner.getSelectedItem().toString());
				Toast.makeText(PublishJobActivity.this, code, Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}
		});
	}
	private void submit() {
		// The user ID is the text before the first "#". For example, "42#abc" gives "42", and a
		// missing entry gives "".
		String[] date = shared.getString("msg", "").split("#");
		UserID = date[0];
		zptitle = title.getText().toString();
		zpcontell = contell.getText().toString();
		zparea = areaadd.getText().toString();
		zpdesc = desc.getText().toString();
		zpname = name.getText().toString();
		zpliving = living.getText().toString();
		zpcompany = company.getText().toString();
		
		// Indeterminate and not cancelable, so the form stays blocked until a handler branch
		// dismisses it.
		progressDialog = ProgressDialog.show(this, "Loading...","正在发布请稍后", true, false);
		// The network call runs off the main thread, and its results return only through myHandler
		// messages.
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserID", UserID));
					params.add(new BasicNameValuePair("officeName", zptitle));
					params.add(new BasicNameValuePair("officeType", zpjob));
					params.add(new BasicNameValuePair("officeDesc", zpdesc));
					params.add(new BasicNameValuePair("officePrice", zpprice));
					params.add(new BasicNameValuePair("companyName", zpcompany));
					params.add(new BasicNameValuePair("contactsName", zpname));
					params.add(new BasicNameValuePair("contactsTel", zpcontell));
					params.add(new BasicNameValuePair("officeAddress", zpliving));
					params.add(new BasicNameValuePair("officeArea", code));

					String result = Tool.getNetPost(URLs.API_BASE + "/APIOffice/InsertOffice", params);
					JSONObject jsonObject1 = JSONObject.parseObject(result);
					String result1 = jsonObject1.getString("State");
					message = jsonObject1.getString("Message");
					// State "0" sends what 1 and any other State sends what 0. Any exception, such
					// as a network or parse failure or a missing State, sends what 2.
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
					Message mes = new Message();
					mes.what = 2;
					myHandler.sendMessage(mes);
				}
			}
		}).start();
	}
	/**
	 * Built during activity construction, so it handles messages on the main thread, where the
	 * dialog and toasts can be touched.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 0 and 1 both show the server's message and close the screen. Code 2 shows a
			// generic failure and keeps the form open for another try.
			case 0:
				progressDialog.dismiss();
				Toast.makeText(PublishJobActivity.this, message, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(PublishJobActivity.this, message, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				progressDialog.dismiss();
				Toast.makeText(PublishJobActivity.this, "发布失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
