/*
 * Hosts a four-tab main screen that swaps cached fragments into one container, requires a login
 * for two of the tabs, routes push-notification intents to list screens, and checks the server for
 * a newer APK. During startup, init starts a background thread in loadInfo that stores version
 * data in fields and then sends message 0 to myHandler, so checknew compares versions and shows
 * the update dialog on the main thread. Login state comes from GlobalContext.uid and a "msg"
 * shared-preference string holding id and type separated by "#". onActivityResult reloads that
 * string after login (request 101), and onResume uses the type to start location tracking. Back
 * must be pressed twice within 1.5 seconds to finish.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.order.OrderListActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.common.AppConfig;
import com.fenterex.kaka.common.AppUser;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.fragment.HomeFragment;
import com.fenterex.kaka.fragment.ManagerFragment;
import com.fenterex.kaka.fragment.MineFragment;
import com.fenterex.kaka.fragment.OrderFragment;
import com.fenterex.kaka.service.LocationInit;
import com.fenterex.kaka.service.NotificationUpdateActivity;
import com.fenterex.kaka.util.Constant;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Written by the loadInfo worker thread and read by checknew only after message 0 has been
	 * posted.
	 */
	String versioncode;
	String apkurl;
	/**
	 * Assigned in onCreate before init runs; the update dialog's positive button sets the download
	 * flag on it.
	 */
	GlobalContext app;
	/**
	 * The positive button opens NotificationUpdateActivity and marks the download as started; the
	 * negative button only dismisses the dialog.
	 */
	public void showDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher)
				.setMessage("检测到最新版本，是否更新？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent it = new Intent(MainActivity.this,
										NotificationUpdateActivity.class);
								startActivity(it);
								app.setDownLoad(true);

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * Compares the installed versionCode with the fetched one, e.g. installed 5 and fetched "6"
	 * shows the dialog, while fetched "5" does nothing.
	 */
	public void checknew() {
		PackageManager packageManager = this.getPackageManager();

		//getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// 当前版本的版本号
			int VersionCode = packInfo.versionCode;
			if (VersionCode < Integer.parseInt(versioncode)) {
				System.out.println( apkurl);
				// The URL is published to Constant before the dialog appears, so it is already set
				// when the user confirms.
				Constant.APKURL=apkurl;
				showDialog();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private LinearLayout content_wrap;
	private TextView shouye, fabu, guanli, own;
	private LinearLayout sshouye, sdingdan, sguanli, sown;
	private String userID, userType, str1;


	/**
	 * The Handler is created on the main thread, so handleMessage runs there and can show dialogs;
	 * message 1 (sent when the server list is empty) falls to default and is ignored.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 如果消息是0 则执行以下操作
				case 0:
					checknew();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.start);
		app = (GlobalContext) getApplication();
		MobclickAgent.setDebugMode(AppConfig.DEBUG);
		init();
	}

	private SharedPrefUtil shared = null;

	private void init() {
		System.out.println("+++++++++++++++1");
		// The version check starts first and runs alongside the view setup below.
		loadInfo(Constant.APPID);
		shouye = (TextView) findViewById(R.id.shouyebtn);
		fabu = (TextView) findViewById(R.id.dingdanbtn);
		guanli = (TextView) findViewById(R.id.manaagerbtn);
		own = (TextView) findViewById(R.id.myown);
		sshouye = (LinearLayout) findViewById(R.id.sshouye);
		sdingdan = (LinearLayout) findViewById(R.id.sdingdan);
		sguanli = (LinearLayout) findViewById(R.id.sguanli);
		sown = (LinearLayout) findViewById(R.id.sown);
		sshouye.setOnClickListener(this);
		sdingdan.setOnClickListener(this);
		sguanli.setOnClickListener(this);
		sown.setOnClickListener(this);
		content_wrap = (LinearLayout) findViewById(R.id.pa);
		shared = new SharedPrefUtil(this, "Message");
		// The stored value has the form "id#type", e.g. "123#1" gives userType "1"; without a "#"
		// the type becomes "".
		str1 = shared.getString("msg", "");
		userID = GlobalContext.uid;
		userType = str1.split("#").length > 1 ? str1.split("#")[1] : "";

		// The initial home fragment is kept in a local variable and not in one, so the first click
		// on the home tab creates a second instance.
		Fragment ones = HomeFragment.getInstance(this,
				getApplicationContext());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.pa, ones).commit();


		AppUser.autoLogin(this, null);

		// The launching intent is checked here, and later intents arrive through onNewIntent.
		checkPushMsg(this.getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		checkPushMsg(intent);
	}

	/**
	 * 处理推送
	 * @param intent
	 */
	void checkPushMsg(Intent intent){
		if(intent!=null){
			// A missing extra gives -1, and any value of 0 or below is ignored; 1 opens the goods
			// list, 3 to 6 open the order list, and 2 or anything above 6 opens YiLaHLBActivity.
			final int type = intent.getIntExtra("push_type",-1);
			if(type>0){
				if(type==1) {
					Intent intent1 = new Intent(this,FindGoodsListActivity.class);
					startActivity(intent1);
				}else if(type==3){
					Intent intent2 = new Intent(MainActivity.this,
							OrderListActivity.class);
					startActivity(intent2);
				}else if(type==4){
					Intent intent2 = new Intent(MainActivity.this,
							OrderListActivity.class);
					startActivity(intent2);
				}else if(type==5){
					Intent intent2 = new Intent(MainActivity.this,
							OrderListActivity.class);
					startActivity(intent2);
				}else if(type==6){
					Intent intent2 = new Intent(MainActivity.this,
							OrderListActivity.class);
					startActivity(intent2);
				}else {
					Intent intent2 = new Intent(this, YiLaHLBActivity.class);
					startActivity(intent2);
				}
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Each tab gives its own label graydown and background sdown and resets the others to
		// grayon and white, then lazily creates and caches its fragment and replaces the R.id.pa
		// content with it.
		switch (v.getId()) {
			case R.id.sshouye:
				shouye.setTextColor(getResources().getColor(
						R.color.graydown));
				fabu.setTextColor(getResources().getColor(R.color.grayon));
				guanli.setTextColor(getResources()
						.getColor(R.color.grayon));
				own.setTextColor(
						getResources().getColor(R.color.grayon));
				sshouye.setBackgroundResource(R.color.sdown);
				sdingdan.setBackgroundResource(R.color.white);
				sguanli.setBackgroundResource(R.color.white);
				sown.setBackgroundResource(R.color.white);
				if (one == null) {
					one = HomeFragment.getInstance(this,
							getApplicationContext());
				}
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.pa, one).commit();
				break;
			case R.id.sdingdan:
				// uid is re-read on every click, so a login finished elsewhere takes effect
				// without onActivityResult.
				userID = GlobalContext.uid;
				// An empty uid or "00" counts as logged out; login opens with request 101 and the
				// tab styling stays unchanged.
				if (TextUtils.isEmpty(userID) || userID.equals("00")) {
					Toast.makeText(getApplicationContext(), "请您先登陆",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 101);
				} else {
					shouye.setTextColor(getResources().getColor(
							R.color.grayon));
					fabu.setTextColor(getResources().getColor(
							R.color.graydown));
					guanli.setTextColor(getResources().getColor(
							R.color.grayon));
					own.setTextColor(getResources().getColor(
							R.color.grayon));
					sshouye.setBackgroundResource(R.color.white);
					sdingdan.setBackgroundResource(R.color.sdown);
					sguanli.setBackgroundResource(R.color.white);
					sown.setBackgroundResource(R.color.white);
					if (two == null) {
						two = new OrderFragment(
								this, getApplicationContext());
					}
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.pa, two).commit();
				}
				break;
			case R.id.sguanli:
				userID = GlobalContext.uid;
				if (TextUtils.isEmpty(userID) || userID.equals("00")) {
					Toast.makeText(getApplicationContext(), "请您先登陆",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 101);
					// The early break leaves the current tab selected when the user is not logged
					// in.
					break;
				}
				shouye.setTextColor(getResources()
						.getColor(R.color.grayon));
				fabu.setTextColor(getResources().getColor(R.color.grayon));
				guanli.setTextColor(getResources().getColor(
						R.color.graydown));
				own.setTextColor(
						getResources().getColor(R.color.grayon));
				sshouye.setBackgroundResource(R.color.white);
				sdingdan.setBackgroundResource(R.color.white);
				sguanli.setBackgroundResource(R.color.sdown);
				sown.setBackgroundResource(R.color.white);
				if (three == null) {
					three = new ManagerFragment(this, getApplicationContext());
				}
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.pa, three).commit();
				break;
			case R.id.sown:
				shouye.setTextColor(
						getResources().getColor(R.color.grayon));
				fabu.setTextColor(getResources().getColor(R.color.grayon));
				guanli.setTextColor(getResources().getColor(
						R.color.grayon));
				own.setTextColor(getResources().getColor(R.color.graydown));
				sshouye.setBackgroundResource(R.color.white);
				sdingdan.setBackgroundResource(R.color.white);
				sguanli.setBackgroundResource(R.color.white);
				sown.setBackgroundResource(R.color.sdown);
				if (fource == null) {
					fource = new MineFragment(this, getApplicationContext());
				}
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.pa, fource).commit();
				break;
		}
	}

	/**
	 * The fragments are cached across tab switches so each is built only once per activity
	 * instance; onDestroy clears them.
	 */
	private Fragment one = null, two = null, three = null,
			fource = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		one = null;
		two = null;
		three = null;
		fource = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// userType is never null here because init sets it to "" at worst; type "1" starts
		// location updates for userID on every resume.
		if (userType.equals("1")) {
			LocationInit location = new LocationInit(this, userID);
			location.onCreate();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored, so the preference is reloaded even if login was cancelled;
		// userID here comes from the stored string, not GlobalContext.uid.
		if (requestCode == 101) {
			str1 = shared.getString("msg", "");
			userID = str1.split("#")[0];
			userType = str1.split("#").length > 1 ? str1.split("#")[1] : "";
		}
	}

	/**
	 * Performs a blocking GET on a new thread and parses the JSON; the check continues only when
	 * "Data" is not an empty string. Any network or parse exception is printed and swallowed, so
	 * no update prompt appears.
	 */
	private void loadInfo(final int appid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String my2 = Tool.getNetGet(URLs.API_BASE
							+ "/APKURL/GetByid?APPID=" + appid);
					JSONObject jsonObject1 = JSONObject.parseObject(my2);
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						jsonObject1.getString("Message");
						if (js.size() == 0) {
							myHandler.sendEmptyMessage(1);

						} else {
							System.out.println("获取到具体数据了===" + js);
							// Each iteration overwrites the fields, so the last entry in the array
							// is the one compared.
							for (int i = 0; i < js.size(); i++) {
								versioncode = js.getJSONObject(i).getString(
										"Versioncode");
								apkurl = js.getJSONObject(i)
										.getString("ApkURL");

							}
							System.out.println(versioncode+"++++++++++++"+apkurl);
							myHandler.sendEmptyMessage(0);

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Stays true for 1500 ms after the first back press; a second press within that window
	 * finishes the activity.
	 */
	private boolean canFinish=false;
	@Override
	public void onBackPressed() {
		if(!canFinish){
			canFinish=true;
			UIHelper.showMessage(this,"再按一次退出");
			// The delayed reset runs on the main thread, so the flag is only touched there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					canFinish=false;
				}
			},1500);
		}else{
			finish();
		}
	}
}
