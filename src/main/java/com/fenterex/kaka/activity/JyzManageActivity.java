/*
 * Lets a user logged in with type "3" view and edit a promotion text and a discount price for
 * their gas station. onCreate splits the "msg" preference on "#" into user ID and type. loadData
 * then fetches the current record on a worker thread and posts message 0 to myHandler, which fills
 * the text field and moves the spinner through getSpIndex. Save checks the login preference again
 * before submit posts the text and the chosen spinner label on another thread. The handler closes
 * the page when the state is "0" (what 1) and keeps the form open with a toast otherwise (what 2).
 * Worker threads pass their results through the shared fields gm and message before posting, and
 * the handler reads them on the main thread.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.GasManage;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *@desc:加油站活动管理
 **/
@SuppressLint("HandlerLeak")
public class JyzManageActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Taken from the "msg" preference split on "#": element 0 is the ID and element 1 the type, so
	 * "42#3" gives ID "42" and type "3".
	 */
	private String UserID, UserMessage, UserType;
	private SharedPrefUtil shared;
	private EditText yhxx;
	private Spinner yhjg;
	private TextView back,save;
	private String jyz_yhxx;
	private String message;
	private ProgressDialog progressDialog;
	private int islogin=0;
	private ArrayAdapter<String> adapter;
	private GasManage gm;
	/**
	 * Sent as promotionsPrice; starts as the first label and is replaced by the spinner listener
	 * on each selection.
	 */
	private String yhjg_select = "0元";
	/**
	 * Labels step by 0.05, so index n shows n×0.05; getSpIndex maps a stored label back to its
	 * index, so both must list the same strings in the same order.
	 */
	private static final String[] jyz_yhjg = { "0元", "0.05元", "0.1元", "0.15元",
		"0.2元", "0.25元", "0.3元", "0.35元", "0.4元", "0.45元", "0.5元",
		"0.55元", "0.6元", "0.65元", "0.7元", "0.75元", "0.8元", "0.85元",
		"0.9元", "0.95元"};

	/**
	 * Runs on the main thread; worker threads set gm or message first and then post what 0, 1 or
	 * 2, so each field is written before the handler reads it.
	 */
	public Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 显示已加载的优惠信息
				
				yhxx.setText(gm.getPromotions());
				// When i differs from the current position the listener runs and updates
				// yhjg_select, so an untouched loaded price is sent back unchanged on save.
				int i = getSpIndex(gm.getPrice());
				yhjg.setSelection(i,true);
				
	              break;
	        case 1:
	        	// 提交成功或加载失败
	        	Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	        	// Needed because what 1 also comes from a failed load, which happens before any
	        	// submit has created the dialog.
	        	if (progressDialog != null) {
	        		progressDialog.dismiss();
	        	}
	        	// Closing after a failed load keeps a blank form from being saved over the stored
	        	// record; a successful submit also closes the page.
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

		
		
		setContentView(R.layout.jyzmanage);
		// 初始化数据
		init();
		// 获取登录之后的数据信息
		if (shared.getInt("login", 0) == 1) {
			UserMessage = shared.getString("msg", "");

			// Expects at least two "#"-separated parts in the stored string.
			String[] date = UserMessage.split("#");
			UserID = date[0];
			UserType = date[1];
			// 获取登陆用户类型
			if ("3".equals(UserType)) {
				// 加载数据
				loadData();
			} else {
				Intent intent = new Intent(JyzManageActivity.this,
						LoginActivity.class);
				startActivity(intent);
				Toast.makeText(JyzManageActivity.this, "请先登录加油站用户账号" + UserType,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			Intent intent = new Intent(JyzManageActivity.this,
					LoginActivity.class);
			startActivity(intent);
			Toast.makeText(JyzManageActivity.this, "请先登录账号",
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * The request runs on a new thread because Android does not allow network calls on the main
	 * thread.
	 */
	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					
					System.out.println("======"+UserID+"======"+UserType);
			        String str = Tool
							.getNetGet(URLs.API_BASE
									+ "APIGasStationInfo/GetPromotionsByUserID?UserID="
									+ UserID);
					JSONObject jsonObject1 = null;
					jsonObject1 = JSONObject.parseObject(str);
					// A null parse result is treated as a failed load.
					if (jsonObject1 == null) {
						// 没有收到数据，加载失败，关闭页面以免保存空白表单
						message = "加载失败，请检查网络";
						myHandler.sendEmptyMessage(1);
						return;
					}
					// 判断是否有优惠信息数据
					if (!"".equals(jsonObject1.getString("Data"))) {
						
						// Only the first element of Data is read; an empty array throws here, the
						// catch below handles it, and the form stays blank.
						JSONArray js = jsonObject1.getJSONArray("Data");
						gm = new GasManage();
						String userid = js.getJSONObject(0).getString("UserID");
						String promotions = js.getJSONObject(0).getString(
								"Promotions");
						String price = js.getJSONObject(0).getString(
								"PromotionsPrice");
						gm.setPrice(price);
						gm.setUserID(userid);
						gm.setPromotions(promotions);
	
						// Posted with a 200 ms delay; the handler then reads gm on the main
						// thread.
						myHandler.sendEmptyMessageDelayed(0, 200);
						
					} else {
						// 当前加油站没有记录，保留空白表单以便录入
					}
				} catch (Exception e) {
					// Network and parse errors are only logged, so the page stays open with an
					// empty form.
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Must run before the login check in onCreate, because that check uses shared, which is
	 * created here.
	 */
	private void init() {
		shared = new SharedPrefUtil(this, "Message");
		
		System.out.println("======"+UserID+"======"+UserType);
		save = (TextView) findViewById(R.id.save);
		yhxx = (EditText) findViewById(R.id.yhxx);
		yhjg = (Spinner) findViewById(R.id.Spinner_jyz);
		back = (TextView) findViewById(R.id.back);
		//数组适配器
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, jyz_yhjg);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yhjg.setAdapter(adapter);
		yhjg.setOnItemSelectedListener(new SpinnerSelectedListener());
		back.setOnClickListener(this);
		save.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:   
			 // 获取登陆之后用户信息
			 islogin = shared.getInt("login", 0);
			 if(islogin==0){
			    	Intent intent = new Intent(JyzManageActivity.this,
							LoginActivity.class);
					startActivity(intent);
					Toast.makeText(JyzManageActivity.this, "请登录加油站账号",
							Toast.LENGTH_SHORT).show();
			 }else{
				 UserMessage = shared.getString("msg", "");
				 String[] date = UserMessage.split("#");
				 // submit sends the UserID set in onCreate, not the date[0] read here.
				 if("3".equals(date[1])){
						//如果是加油站用户
						submit();
						
				 }else{
						Intent intent = new Intent(JyzManageActivity.this,
								LoginActivity.class);
						startActivity(intent);
						Toast.makeText(JyzManageActivity.this, "请切换加油站账号",
								Toast.LENGTH_SHORT).show();
				 }
			 }
			
		default:
			break;
		}

	}

	/**
	 * 将加油站的优惠信息和价格上传到服务器
	 */
	public void submit() {

		jyz_yhxx = yhxx.getText().toString();

		// Indeterminate and not cancelable; only handler messages 1 and 2 dismiss it.
		progressDialog = ProgressDialog.show(this, "Loading...", "正在提交数据请稍后",
				true, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userID", UserID));
					params.add(new BasicNameValuePair("promotions", jyz_yhxx));
					params
							.add(new BasicNameValuePair("promotionsPrice",
									yhjg_select));
					String str = Tool.getNetPost(URLs.API_BASE+ "/APIGasStationInfo/UpGasStationPromotions",params);
					JSONObject jsonObject1 = null;

					jsonObject1 = JSONObject.parseObject(str);
					// 获取提交状态码

					String result1 = jsonObject1.getString("State");
					message = jsonObject1.getString("Message");
					// State "0" posts what 1, which closes the page; any other state posts 2 and
					// keeps the form for another try.
					if (result1.equals("0")) {

						Message mes = new Message();
						mes.what = 1;
						myHandler.sendMessage(mes);
					} else {
						Message mes = new Message();
						mes.what = 2;
						myHandler.sendMessage(mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Covers network errors and a null parse result, which throws on getString.
					message = "提交失败";
					myHandler.sendEmptyMessage(2);
				}

			}
		}).start();
	}

	/**
	 * 下拉框选择优惠价格
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * arg2 is the selected position and is used directly as an index into jyz_yhjg, which is
		 * the adapter's data.
		 */
		public void onItemSelected(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			yhjg_select = jyz_yhjg[arg2];
			Toast.makeText(JyzManageActivity.this, "请选择的优惠价格为："+yhjg_select, Toast.LENGTH_SHORT).show();
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
	
	//获取当前选择的优惠后价格spinner对应的position
	private int getSpIndex(String price){
		// Empty, null or unknown labels stay at 0, the "0元" entry; for example "0.35元" returns 7.
		int i=0;
        // The null test can follow "".equals(price) because that call returns false for null
        // instead of throwing.
        if("".equals(price) || price==null || "0元".equals(price)){
			i = 0;
		}
		if("0.05元".equals(price)){
			i = 1;
		}
		if("0.1元".equals(price)){
			i = 2;
		}
		if("0.15元".equals(price)){
			i = 3;
		}
		if("0.2元".equals(price)){
			i = 4;
		}
		if("0.25元".equals(price)){
			i = 5;
		}
		if("0.3元".equals(price)){
			i = 6;
		}
		if("0.35元".equals(price)){
			i = 7;
		}
		if("0.4元".equals(price)){
			i = 8;
		}
		if("0.45元".equals(price)){
			i = 9;
		}
		if("0.5元".equals(price)){
			i = 10;
		}
		if("0.55元".equals(price)){
			i = 11;
		}
		if("0.6元".equals(price)){
			i = 12;
		}
		if("0.65元".equals(price)){
			i = 13;
		}
		if("0.7元".equals(price)){
			i = 14;
		}
		if("0.75元".equals(price)){
			i = 15;
		}
		if("0.8元".equals(price)){
			i = 16;
		}
		if("0.85元".equals(price)){
			i = 17;
		}
		if("0.9元".equals(price)){
			i = 18;
		}
		if("0.95元".equals(price)){
			i = 19;
		}
		return i;
	}
	
}
