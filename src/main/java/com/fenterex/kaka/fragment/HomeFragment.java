/*
 * Shows the home grid of service entries and opens the matching activity when one is tapped,
 * passing the last known position to the goods list and route pages. A location client started in
 * onCreateView refreshes latitude, longitude and city through MyLocationListenner, and it is
 * stopped in onDestroyView. One instance is shared through getInstance() until onDestroy clears
 * it.
 */
package com.fenterex.kaka.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyriro.fragment.BaseFragment;
import com.fenterex.kaka.activity.BaoXianNewActivity;
import com.fenterex.kaka.activity.FindCarActivity;
import com.fenterex.kaka.activity.FindGoodsActivity;
import com.fenterex.kaka.activity.FindGoodsListActivity;
import com.fenterex.kaka.activity.HuiJiaYouActivity;
import com.fenterex.kaka.activity.JTXXActivity;
import com.fenterex.kaka.activity.LunTaiJYNewActivity;
import com.fenterex.kaka.activity.NewCarListActivity;
import com.fenterex.kaka.activity.PeiJianZGListActivity;
import com.fenterex.kaka.activity.RoutePlanActivity;
import com.fenterex.kaka.activity.TestMapActivity;
import com.fenterex.kaka.activity.YiLaHLBActivity;
import com.fenterex.kaka.activity.YiXiuCheActivity;
import com.fenterex.kaka_lh.R;
import com.galvetro.simple.ErShouCheNewActivity;
import com.galvetro.simple.LaoWuZP2Activity;

/**
 * 首页的fragment：每项服务一个入口
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/** 静态变量 */
	private static HomeFragment mFragment;
	/**
	 * Set to the host activity in onCreateView, so the intents built in onClick depend on the view
	 * having been created.
	 */
	Context context = null;

	/**
	 * Every id here gets this fragment as its click listener, and each one has a case in
	 * onClick().
	 */
	private static final int[] ids = { R.id.home_findgoods, R.id.home_findcar,
			R.id.home_goodslist, R.id.home_jtxx, R.id.home_baoxian,
			R.id.home_ershouche, R.id.home_xinche, R.id.home_luntai,
			R.id.home_peijian, R.id.home_laowu, R.id.home_jiayou,
			R.id.home_xiuche, R.id.home_news, R.id.home_route, R.id.home_map };

	// 当前位置，供货源列表和路线规划作起点
	private double latitude, longitude;
	private String city;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	public HomeFragment(Activity activity, Context context) {
		super(activity, context);
	}

	/**
	 * 静态方法得到当前对象
	 */
	public static HomeFragment getInstance(Activity activity, Context context) {
		// Later calls return the existing fragment and ignore their arguments, until onDestroy()
		// sets mFragment back to null.
		if (mFragment == null) {
			mFragment = new HomeFragment(activity, context);
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mView = inflater.inflate(R.layout.scr_home, container, false);
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(this);
		}
		// The client gets the application context. Its options ask for an address, which getCity()
		// needs, plus GPS, bd09ll coordinates and a new fix every 5000 ms, that is, every 5
		// seconds.
		mLocClient = new LocationClient(context.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		return mView;
	}

	@Override
	public void onDestroyView() {
		// Stopping here pairs with the start in onCreateView, so each new view starts one client
		// and stops it again.
		mLocClient.stop();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFragment = null;
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the previous values are kept; before the first fix,
			// latitude and longitude are 0.0 and city is null.
			if (location == null)
				return;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			city = location.getCity();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.home_findgoods:// 找货
			intent = new Intent(context, FindGoodsActivity.class);
			break;
		case R.id.home_findcar:// 找车
			intent = new Intent(context, FindCarActivity.class);
			break;
		case R.id.home_goodslist:// 货源列表
			intent = new Intent(context, FindGoodsListActivity.class);
			// Passed as doubles; before the first fix both are 0.0.
			intent.putExtra("startlat", latitude);
			intent.putExtra("startlong", longitude);
			break;
		case R.id.home_jtxx:// 集团车辆
			intent = new Intent(context, JTXXActivity.class);
			break;
		case R.id.home_baoxian:// 保险
			intent = new Intent(context, BaoXianNewActivity.class);
			break;
		case R.id.home_ershouche:// 二手车
			intent = new Intent(context, ErShouCheNewActivity.class);
			break;
		case R.id.home_xinche:// 新车
			intent = new Intent(context, NewCarListActivity.class);
			break;
		case R.id.home_luntai:// 轮胎机油
			intent = new Intent(context, LunTaiJYNewActivity.class);
			break;
		case R.id.home_peijian:// 配件
			intent = new Intent(context, PeiJianZGListActivity.class);
			break;
		case R.id.home_laowu:// 劳务招聘
			intent = new Intent(context, LaoWuZP2Activity.class);
			break;
		case R.id.home_jiayou:// 加油站
			intent = new Intent(context, HuiJiaYouActivity.class);
			break;
		case R.id.home_xiuche:// 修车
			intent = new Intent(context, YiXiuCheActivity.class);
			break;
		case R.id.home_news:// 资讯
			intent = new Intent(context, YiLaHLBActivity.class);
			break;
		case R.id.home_route:// 路线规划：a/b起点经纬度，y/x终点经纬度
			intent = new Intent(context, RoutePlanActivity.class);
			// Start and end are both the current position, sent as strings: longitude under a and
			// y, latitude under b and x.
			intent.putExtra("a", String.valueOf(longitude));
			intent.putExtra("b", String.valueOf(latitude));
			intent.putExtra("y", String.valueOf(longitude));
			intent.putExtra("x", String.valueOf(latitude));
			intent.putExtra("city", city);
			break;
		case R.id.home_map:// 地图
			intent = new Intent(context, TestMapActivity.class);
			break;
		}
		// intent is null only for an id not listed above, and then nothing starts.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Left empty; this fragment sets up its views and listeners in onCreateView.
	 */
	protected void initViews() {
	}

	protected void initEvents() {
	}

	protected void init() {
	}
}
