/*
 * Registration screen where a location client keeps the latitude and longitude fields current
 * while the user fills in a name, mobile number, password (twice) and SMS code. The code button
 * asks the server to text a code to the mobile number. The register button checks that the code
 * field is not empty, then calls submit, which validates and posts the form on a worker thread.
 * The worker puts its result text in the shared message field and posts a what code to myHandler.
 * On the main thread, myHandler dismisses the progress dialog, shows the text and, on success,
 * broadcasts RE_ACTION and opens the login screen.
 */
package com.fenterex.kaka.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.TiaoKuanActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 货主注册
 * 
 */
public class RegisterHuozhuActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Form inputs; submit reads their text on its worker thread when the form is sent.
	 */
	private EditText uname,mobile,pwd,repwd,yzm;
	private TextView back,login;
	private Button getyzm;
	/**
	 * message is written by the worker thread before it posts to myHandler, which then shows it;
	 * state is read only by handler case 2.
	 */
	private String message,state;
	/**
	 * Created by submit and dismissed by myHandler in cases 0 and 1.
	 */
	private ProgressDialog progressDialog;
	LocationClient mLocClient;
	/**
	 * Last fix reported by the listener; both stay 0.0 if no fix arrives before submitting, and
	 * are sent as they are.
	 */
	private double latitude,longitude;
	private ImageView sytk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneregister); // 货主注册
		// Started here and stopped in onDestroy, so location updates run for the whole life of the
		// screen.
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Requests a new fix every 5000 ms so the stored coordinates follow the device.
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		yzm = (EditText) findViewById(R.id.one_yzm);
		getyzm = (Button) findViewById(R.id.one_getyzm);
		back = (TextView) findViewById(R.id.back);
		login = (TextView) findViewById(R.id.login);
		uname = (EditText) findViewById(R.id.uname);
		mobile = (EditText) findViewById(R.id.mobile);
		pwd = (EditText) findViewById(R.id.pwd);
		repwd = (EditText) findViewById(R.id.repwd);
		sytk = (ImageView) findViewById(R.id.sytk);
		sytk.setOnClickListener(this);
		back.setOnClickListener(this);
		login.setOnClickListener(this);
		getyzm.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		// The listener is removed before the client stops, so no further fixes reach this
		// activity.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sytk:
			//跳转到使用条款
			Intent intent1=new Intent(this,TiaoKuanActivity.class);
			startActivity(intent1);
			break;
		case R.id.login:
			// Only emptiness of the code is checked here; name and password checks happen inside
			// submit.
			String msgyzm=yzm.getText().toString();
			//验证码由服务器在注册时核对
			if("".equals(msgyzm)){
				Toast.makeText(getApplicationContext(), "验证码不能为空，请获取验证码后填写注册", Toast.LENGTH_SHORT).show();
			}else{
					submit();
			}
			break;
		case R.id.one_getyzm:
			// A non-empty number is the only requirement; its format is not checked before
			// sending.
			if(!"".equals(mobile.getText().toString())){
				getmessage(mobile.getText().toString());
			}else{
				Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	/**
	 * The outcome is reported only as a toast through UIHelper; the form is unchanged either way.
	 */
	private void getmessage(String mobile) {
		ApiClient.sendSmsCode(mobile, new AMHttpClient.HttpResultCallback() {
			
			@Override
			public void onRequestFinish(boolean flag, HttpResult result,
					String message) {
				if (flag) {
					UIHelper.showMessage("验证码发送成功");
				} else {
					UIHelper.showMessage("验证码发送失败，请稍后重试");
				}
			}
		});
		
	}

	public void submit() {
		// Indeterminate, non-cancelable dialog that stays up until myHandler gets what 0 or 1, so
		// every branch of the worker posts one of these.
		progressDialog = ProgressDialog.show(this, "Loading...", "正在注册请稍后",true, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
						String unames = uname.getText().toString();
						String pwds = pwd.getText().toString();
						String repwds = repwd.getText().toString();
						String msgyzm=yzm.getText().toString();
						// Checks run in order: empty name or password first, then mismatch, then
						// the network call; for example name "a", password "12", repeat "13" sets
						// the mismatch text and posts 0.
						if (unames.length() != 0 && pwds.length() != 0) {
							if (pwds.equals(repwds)) {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("UserName",uname.getText().toString()));
								params.add(new BasicNameValuePair("UserPwd", pwd.getText().toString()));
								params.add(new BasicNameValuePair("UserMobile", mobile.getText().toString()));
								params.add(new BasicNameValuePair("MobileCode", msgyzm));
								params.add(new BasicNameValuePair("Longitude", String.valueOf(longitude)));
								params.add(new BasicNameValuePair("Latitude", String.valueOf(latitude)));
								// Sends the pairs to the registration endpoint; the reply is
								// parsed as JSON with State and Message keys.
								String str = Tool.getNetPost(URLs.API_BASE+ "/APIMAccount/InsertRegster", params);
								JSONObject jsonObject = JSONObject.parseObject(str);
								String result = jsonObject.getString("State");
								message = jsonObject.getString("Message");
								// State "0" means success: the name is saved under "uname" in the
								// "config" preferences before the handler is told, so the login
								// screen can read it.
								if (result.equals("0")) {
									SharedPreferences share = getSharedPreferences("config",MODE_PRIVATE);
									Editor editor = share.edit();
									editor.putString("uname", unames);
									editor.commit();
									Message mes = new Message();
									mes.what = 1;
									myHandler.sendMessage(mes);
								} else {
									Message mes = new Message();
									mes.what = 0;
									myHandler.sendMessage(mes);
								}
							} else {
								message = "两次密码输入不一致！";
								Message mes = new Message();
								mes.what = 0;
								myHandler.sendMessage(mes);
							}
						} else {
							message = "用户名或密码不能为空！";
							Message mes = new Message();
							mes.what = 0;
							myHandler.sendMessage(mes);
						}
				} catch (Exception e) {
					e.printStackTrace();
					message = "注册失败，请稍后重试";
					Message mes = new Message();
					mes.what = 0;
					myHandler.sendMessage(mes);
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread when the activity is built, so handleMessage runs where toasts,
	 * dialogs and activity starts are allowed.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
				break;
			// message holds the server's Message text, which is shown before leaving the screen.
			case 1:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
				// Notifies receivers registered for RE_ACTION that registration succeeded.
				Intent sendIntent1 = new Intent(RE_ACTION);
				sendBroadcast(sendIntent1);
				Intent intent = new Intent(RegisterHuozhuActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			// Cases 2 and 3 only show a toast and leave the dialog as it is.
			case 2:
				Toast.makeText(getApplicationContext(), state,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	public static final String RE_ACTION = "com.fenterex.magazine.RE_ACTION";

	/**
	 * 定位SDK监听函数
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * 监听函数，有更新位置的时候，记录经纬度
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are skipped so the last known coordinates remain.
			if (location == null)
				return;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

		/**
		 * Left empty; point-of-interest results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
