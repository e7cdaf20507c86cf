/*
 * Lets the user change their password. onCreate takes the user id from the stored "msg" preference
 * and wires the back and save buttons. Save runs submit, which checks the three fields on a worker
 * thread and, when all are filled, sends them to the ChangePassword endpoint. Results come back
 * through myHandler: code 0 only shows message, and code 1 shows the server's message and closes
 * the screen.
 */
package com.fenterex.kaka.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XiuGaiMMActivity extends BaseActivity implements View.OnClickListener {
	private TextView back, save;
	private EditText ymm, xmm, qrmm;
	/**
	 * message is set on the worker thread just before each handler message and read by the handler
	 * for its toast.
	 */
	private String userid, userType, message;
	private SharedPrefUtil shared = null;// SharedPreference保存
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // Toast 提示
				Toast.makeText(XiuGaiMMActivity.this.getApplicationContext(),
						message, Toast.LENGTH_SHORT).show();
				break;
			case 1: // 提示并返回上个Activity
				Toast.makeText(XiuGaiMMActivity.this.getApplicationContext(),
						message, Toast.LENGTH_SHORT).show();
				finish();
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugaimm);

		back = (TextView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		ymm = (EditText) findViewById(R.id.ymm);
		xmm = (EditText) findViewById(R.id.xmm);
		qrmm = (EditText) findViewById(R.id.qrmm);

		back.setOnClickListener(this);
		save.setOnClickListener(this);
		shared = new SharedPrefUtil(this, "Message");
		// The id is the part of "msg" before the first "#"; for example "42#x" gives "42". With no
		// stored value it is "".
		userid = shared.getString("msg", "").split("#")[0];

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			submit();
			break;
		default:
			break;
		}

	}

	public void submit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String ymms = ymm.getText().toString();
					String xmms = xmm.getText().toString();
					String qrmms = qrmm.getText().toString();
					// 判断原密码
					if (ymms.length() == 0) {
						message = "请输入原密码！";
						Message mes = new Message();
						mes.what = 0;
						myHandler.sendMessage(mes);
					}
					// 新密码
					else if (xmms.length() == 0) {
						message = "请输入新密码！";
						Message mes = new Message();
						mes.what = 0;
						myHandler.sendMessage(mes);
					}
					// 确认密码
					else if (qrmms.length() == 0) {
						message = "请确认密码！";
						Message mes = new Message();
						mes.what = 0;
						myHandler.sendMessage(mes);
					} else {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						System.out.println("用户id" + userid);
						params.add(new BasicNameValuePair("userid", userid));
						params.add(new BasicNameValuePair("oldUserPwd", ymms));
						params.add(new BasicNameValuePair("newUserPwd", xmms));
						params.add(new BasicNameValuePair("confirmPassword",qrmms));
						String url = URLs.API_BASE + "/APIMAccount/ChangePassword";  // 服务器连接地址
						String resultStr = Tool.getNetPost(url, params); // 发送请求传递参数，并返回结果
						JSONObject json = JSONObject.parseObject(resultStr);
						String state = json.getString("state");
						// Code 1 shows this message and closes the screen, whatever state the
						// server returns.
						message = json.getString("message");
						System.out.println(message + "===========" + state);
						Message mes = new Message();
						mes.what = 1;
						myHandler.sendMessage(mes);
					}
				} catch (Exception e) {
					// Network or parse errors show a toast and keep this screen open.
					e.printStackTrace();
					message = "修改密码失败，请稍后重试！";
					myHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
}
