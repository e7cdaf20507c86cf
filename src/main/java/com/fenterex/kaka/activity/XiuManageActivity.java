/*
 * Lets a signed-in user view and edit the repair shop linked to their account. onCreate calls
 * init, which also creates the preferences that the login check reads; a user who is not signed in
 * is sent to LoginActivity and this screen closes. loadData fetches the shop on a worker thread
 * and reports through myHandler. submit sends the form as a POST and reports success (1) or
 * failure (2) the same way, with message holding the text to show.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *@desc:修理厂信息管理
 **/
@SuppressLint("HandlerLeak")
public class XiuManageActivity extends BaseActivity implements View.OnClickListener {

	private String UserID;
	private SharedPrefUtil shared;
	private EditText name, desc, tel;
	private Spinner type;
	private TextView back, save;
	/**
	 * The submit thread writes this before message 1 or 2, and the toast shows it on the main
	 * thread.
	 */
	private String message;
	private ProgressDialog progressDialog;
	private String shopName, shopDesc, shopTel, shopType;
	// 维修类型：1卡车 2小型车
	private static final String[] xiu_types = { "卡车", "小型车" };

	public Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 显示已有的修理厂信息
				name.setText(shopName);
				desc.setText(shopDesc);
				tel.setText(shopTel);
				// Repair type "2" selects the second entry 小型车; any other value, null included,
				// selects 卡车.
				type.setSelection("2".equals(shopType) ? 1 : 0, true);
				save.setEnabled(true);
				break;
			case 3:
				// 无修理厂记录，允许新建
				save.setEnabled(true);
				break;
			case 4:
				// 加载失败
				Toast.makeText(getApplicationContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				// A failed load closes the screen, since save could not be enabled anyway.
				finish();
				break;
			case 1:
				// 提交成功
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				// 提交失败
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_xiumanage);
		// init must run first: it creates shared, which the login check reads next.
		init();
		// 获取登录之后的数据信息
		if (shared.getInt("login", 0) == 1) {
			// The user id is the first #-separated part of the stored "msg" value.
			UserID = shared.getString("msg", "").split("#")[0];
			loadData();
		} else {
			Intent intent = new Intent(XiuManageActivity.this, LoginActivity.class);
			startActivity(intent);
			Toast.makeText(XiuManageActivity.this, "请先登录账号", Toast.LENGTH_SHORT).show();
			// Calling finish right after startActivity leaves LoginActivity on top without this
			// screen below it.
			finish();
		}
	}

	private void init() {
		shared = new SharedPrefUtil(this, "Message");
		back = (TextView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		name = (EditText) findViewById(R.id.xiu_name);
		desc = (EditText) findViewById(R.id.xiu_desc);
		tel = (EditText) findViewById(R.id.xiu_tel);
		type = (Spinner) findViewById(R.id.xiu_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, xiu_types);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type.setAdapter(adapter);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		// Stays disabled until loadData's reply enables it, so nothing is saved before the
		// existing shop is known.
		save.setEnabled(false);
	}

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str = Tool.getNetGet(URLs.API_BASE
							+ "APIRepairShop/GetByUserID?UserID=" + UserID);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					// 当前用户有修理厂记录时显示
					if (!"".equals(jsonObject1.getString("Data"))) {
						// Here Data is a single object, not a list as in the listing screens.
						JSONObject js = jsonObject1.getJSONObject("Data");
						shopName = js.getString("RepairShopName");
						shopDesc = js.getString("RepairShopDesc");
						shopTel = js.getString("ContactsTel");
						shopType = js.getString("RepairType");
						myHandler.sendEmptyMessage(0);
					} else {
						// Message 3 means no shop yet, so the empty form is kept for creating one.
						myHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(4);
				}
			}
		}).start();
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

	/**
	 * 将修理厂信息提交到服务器
	 */
	public void submit() {
		shopName = name.getText().toString();
		shopDesc = desc.getText().toString();
		shopTel = tel.getText().toString();
		// Spinner position 0 (卡车) sends "1" and position 1 (小型车) sends "2", which matches how case
		// 0 reads RepairType.
		shopType = String.valueOf(type.getSelectedItemPosition() + 1);
		// The dialog cannot be cancelled; only messages 1 and 2 dismiss it.
		progressDialog = ProgressDialog.show(this, "Loading...", "正在提交数据请稍后", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userID", UserID));
					params.add(new BasicNameValuePair("repairShopName", shopName));
					params.add(new BasicNameValuePair("repairShopDesc", shopDesc));
					params.add(new BasicNameValuePair("contactsTel", shopTel));
					params.add(new BasicNameValuePair("repairType", shopType));
					String str = Tool.getNetPost(URLs.API_BASE + "APIRepairShop/UpRepairShop", params);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					message = jsonObject1.getString("Message");
					// State "0" means success. Any other State shows the server's Message and
					// keeps the form open for another try.
					if ("0".equals(jsonObject1.getString("State"))) {
						myHandler.sendEmptyMessage(1);
					} else {
						myHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Set before message 2 so the toast has text when the request or the parsing
					// throws.
					message = "提交失败，请检查网络";
					myHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
