/*
 * Collects a free-text message and posts it on a worker thread to the feedback endpoint, along
 * with the stored user ID and the type code. The worker first writes the server's text into the
 * shared message field and then signals myHandler. On the main thread the handler closes the
 * progress dialog, shows that text, and on success closes the page. Subclasses change only type,
 * titleText and hint, which onCreate applies to the screen.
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

/**
 * 用户反馈：提交到APIMAccount/InsertFeedback，Type=1
 */
public class YongHuFKActivity extends BaseActivity implements View.OnClickListener {
	private TextView back, save, title;
	private EditText content;
	private String userid, message;
	private SharedPrefUtil shared = null;
	/** 反馈类型（1 反馈，2 投诉）、标题和提示；投诉页面TouSuActivity换成它的 */
	protected String type = "1", titleText = "用户反馈", hint = "请输入您的意见或建议";
	/**
	 * Created while the activity is constructed on the main thread, so it uses the main looper,
	 * and its toasts and finish() run on the UI thread; what 0 is failure and 1 is success.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 提交失败
				dismissDialog();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				break;
			case 1: // 提交成功，返回
				dismissDialog();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_feedback);
		back = (TextView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		title = (TextView) findViewById(R.id.fk_title);
		content = (EditText) findViewById(R.id.fk_content);
		title.setText(titleText);
		content.setHint(hint);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		shared = new SharedPrefUtil(this, "Message");
		// The stored "msg" string holds the user ID before the first '#'. With nothing stored, the
		// split yields one empty piece, so userid becomes an empty string.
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
		}
	}

	public void submit() {
		final String contents = content.getText().toString().trim();
		// Input made only of whitespace trims to nothing and is refused here, with the hint reused
		// as the toast text.
		if (contents.length() == 0) {
			Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog("正在提交...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserID", userid));
					params.add(new BasicNameValuePair("Content", contents));
					params.add(new BasicNameValuePair("Type", type));
					String str = Tool.getNetPost(URLs.API_BASE + "APIMAccount/InsertFeedback", params);
					JSONObject jsonObject = JSONObject.parseObject(str);
					message = jsonObject.getString("Message");
					// State "0" means the feedback was saved; any other state shows the server's
					// Message and keeps the page open.
					if ("0".equals(jsonObject.getString("State"))) {
						myHandler.sendEmptyMessage(1);
					} else {
						myHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message = "提交失败，请检查网络";
					myHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
}
