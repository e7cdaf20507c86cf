/*
 * Shows a Baidu map that follows the device location and marks trucks fetched for the stored user.
 * onCreate starts a location client that reports a fix every 5000 ms. The first fix centres the
 * map and calls loadMap, and later fixes call it again when the position has moved past a
 * threshold. loadMap fetches and parses the truck list on a worker thread, then hands the result
 * to myHandler, which redraws the markers on the main thread. Entry i of list and entry i of
 * listmarket always describe the same truck, and the marker click listener depends on that
 * pairing.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.util.MyLocationUtil;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class Jtxx extends BaseActivity implements View.OnClickListener{
	private MapView bmapview;
	private BaiduMap map;
	private TextView back;
	/**
	 * Request code that makes onActivityResult reload the trucks when the matching activity
	 * returns.
	 */
	private static final int TEL = 1000;

	private PopupWindow popupWindow;
	/**
	 * Holds the last result of executeFixedDelay: true when the device has not moved far enough to
	 * reload.
	 */
	private boolean first = true;
	private int mapzoom = 14;
	public MyLocationListenner myListener = new MyLocationListenner();
	private Double latitude;
	private Double longitude;
	private String userID;
	/**
	 * Trucks from the latest successful load, in the same order as the markers in listmarket.
	 */
	private List<TruckInfo> list = new ArrayList<TruckInfo>();
	private List<Marker> listmarket = new ArrayList<Marker>();
	/**
	 * Index of the last tapped marker, used to recentre the map on that truck.
	 */
	private int currentitem = 0; 
	private SharedPrefUtil shared = null;
	private DisplayImageOptions options;
	private ProgressDialog dialog;
	/**
	 * Runs on the main thread, so map overlays are changed here and never on the loader thread.
	 * Message 0 carries the parsed trucks, message 1 means no data or a failed load, and message 2
	 * starts a new load.
	 */
	public Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			dialog.dismiss();
			// Old markers and trucks are removed first, so a reload replaces the map contents
			// instead of adding duplicate markers.
			clearMarkers();
			list.addAll((List<TruckInfo>) msg.obj);
			// Markers are added in list order, which keeps list index i paired with listmarket
			// index i.
			for (int i = 0; i < list.size(); i++) {
				BitmapDescriptor bitmap =null;
				LatLng point = new LatLng(list.get(i).getLatitude(),
						list.get(i).getLongitude());
				// Icon rules: state "2" uses jituan1down for company type "3" and xsd for any
				// other type. Other states with type "3" choose an icon by company name, and any
				// other type uses zhaoche_xian.
				if(list.get(i).getTruckState().equals("2")){
					if(list.get(i).getCompanyType().equals("3")){
						bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jituan1down);
					}else{
						bitmap = BitmapDescriptorFactory.fromResource(R.drawable.xsd);
					}
				}else{
					if("3".equals(list.get(i).getCompanyType())){
						if("索菲亚".equals(list.get(i).getCompanyName())){
							bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jituan1);
						}
						if("集团2".equals(list.get(i).getCompanyName())){
							bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jituan2);
						}
						if("集团3".equals(list.get(i).getCompanyName())){
							bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jituan3);
						}
						if("集团4".equals(list.get(i).getCompanyName())){
							bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jituan4);
						}
						if("集团5".equals(list.get(i).getCompanyName())){
							bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jituan5);
						}
					}else{
						bitmap = BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_xian);
					}
				}
				
				// A type "3" company whose name matches none of the five checks leaves bitmap
				// null, so it falls back to the default icon here.
				if(bitmap == null){
					bitmap = BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_xian);
				}
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(point).icon(
						bitmap);
				// 在地图上添加Marker，并显示
				Marker marker = (Marker) map.addOverlay(option);
				listmarket.add(marker);
			}
			if(popupWindow != null){
				popupWindow.dismiss();
			}
			
			
			break;
		case 1:
			dialog.dismiss();
			// Clearing here also drops markers from an earlier successful load, so the map never
			// shows stale trucks next to the "no data" toast.
			clearMarkers();
			Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			loadMap("1");
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	};
	};
	boolean isFirstLoc = true;
	@SuppressLint("NewApi")
	void initImageLoader() {
		// StrictMode
		float fv=Float.valueOf(Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length())).trim());
		// The version prefix is at most three characters, so "4.4.2" reads as 4.4 and enables
		// StrictMode, while "2.3.7" reads as 2.3 and skips it.
		if (fv>2.3) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			// penaltyDeath ends the process when a leaked SQLite object is detected on these
			// versions.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		// imageloader
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		
		// Every stub, empty-URI and failure image is the default truck icon, and the displayer
		// rounds corners with radius 5.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.zhaoche_xian) 		//设置图片在下载期间显示的图片 
		.showImageForEmptyUri(R.drawable.zhaoche_xian)//设置图片Uri为空或是错误的时候显示的图片 
		.showImageOnFail(R.drawable.zhaoche_xian)  	//设置图片加载/解码过程中错误时候显示的图片 
		.cacheInMemory(true) 
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		
	}
	/**
	 * Shows a progress dialog, then parses the response off the main thread. The dialog is
	 * dismissed later by the handler on either result message.
	 */
	public void loadMap(final String truckRunType){
		// Any dialog still shown by an earlier load is closed before a new one replaces the field,
		// so that earlier dialog does not stay on screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = ProgressDialog.show(this, null,"正在加载请稍后");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The trucks are collected in a local list and swapped into list on the main
					// thread, so positions in list and listmarket start again from zero on every load.
					List<TruckInfo> loaded = new ArrayList<TruckInfo>();
					String str = Tool.getNetGet(URLs.API_BASE+"/APITruckInfo/GetPgelistbyUserID?TruckRunType="+"0"+"&UserID="+userID);
					JSONObject  jsonObject = JSONObject.parseObject(str);
					System.out.println(jsonObject.toJSONString());
					// An empty "Data" string means no trucks and leads to message 1, the same as
					// an empty array.
					if(!jsonObject.getString("Data").equals("")){
						JSONArray js = jsonObject.getJSONArray("Data");
						if(js.size() != 0){
							for (int i = 0; i < js.size(); i++) {
								TruckInfo trunkInfo = new TruckInfo();
								String TruckID = js.getJSONObject(i).getString("TruckID");
								String TruckState = js.getJSONObject(i).getString("TruckState");
								String ComStarNum =  js.getJSONObject(i).getString("ComStarNum");
								String TruckDesc =  js.getJSONObject(i).getString("TruckDesc");
								String TruckLogo =  js.getJSONObject(i).getString("TruckLogo");
								String TruckImg =  js.getJSONObject(i).getString("TruckImg");
								String UserMobile =  js.getJSONObject(i).getString("UserMobile");
								String ContactsName =  js.getJSONObject(i).getString("ContactsName");
								String ContactsTel =  js.getJSONObject(i).getString("ContactsTel");
								String CompanyType =  js.getJSONObject(i).getString("CompanyType");
								String CompanyName =  js.getJSONObject(i).getString("CompanyName");
								String Longitude =  js.getJSONObject(i).getString("Longitude");
								String Latitude =  js.getJSONObject(i).getString("Latitude");
								trunkInfo.setTruckID(TruckID);
								trunkInfo.setTruckState(TruckState);
								trunkInfo.setTruckDesc(TruckDesc);
								// A missing logo or image URL is stored as an empty string instead
								// of null.
								if(TruckLogo != null){
									trunkInfo.setTruckLogo(TruckLogo);
								}else{
									trunkInfo.setTruckLogo("");
								}
								if(TruckImg != null){
									trunkInfo.setTruckImg(TruckImg);
								}else{
									trunkInfo.setTruckImg("");
								}
								trunkInfo.setCompanyName(CompanyName);
								trunkInfo.setContactsTel(ContactsTel);
								trunkInfo.setCompanyType(CompanyType);
								trunkInfo.setComStarNum(ComStarNum);
								trunkInfo.setContactsName(ContactsName);
								trunkInfo.setUserMobile(UserMobile);
								// A missing or non-numeric coordinate makes parseDouble throw,
								// which ends this load in the catch below and sends message 1.
								trunkInfo.setLongitude(Double.parseDouble(Longitude));
								trunkInfo.setLatitude(Double.parseDouble(Latitude));
								loaded.add(trunkInfo);
							}
							// The parsed list travels in msg.obj; the 200 ms delay applies to the
							// result and the no-data messages but not to the exception path.
							myHandler.sendMessageDelayed(myHandler.obtainMessage(0, loaded), 200);
						}else{
							myHandler.sendEmptyMessageDelayed(1, 200);
						}
					}else{
						myHandler.sendEmptyMessageDelayed(1, 200);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Message 1 also covers network, JSON and null-field failures, so the user
					// sees the same "no data" toast as for an empty result.
					myHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaoche);
		initImageLoader();
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		bmapview = (MapView) findViewById(R.id.bmapView);
		shared = new SharedPrefUtil(this, "Message");
		// The user ID is the text before the first '#' in the stored "msg" value; for "123#abc" it
		// is "123", and with nothing stored it is an empty string.
		userID = shared.getString("msg", "").split("#")[0];
		map = bmapview.getMap();
		// Must be enabled before the listener calls setMyLocationData, or the location dot is not
		// drawn.
		map.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix every 5000 ms drives the movement check that may trigger a reload.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each marker is visited so that only the tapped one gets the pressed icon while
				// all the others go back to their normal icon. The normal icons follow the rules
				// used when markers are first drawn.
				for (int i = 0; i < listmarket.size(); i++) {
					if(marker == listmarket.get(i)){
						currentitem = i;
						// A truck in state "2" keeps its normal icon even when tapped; only other
						// states switch to zhaoche_press.
						if(list.get(i).getTruckState().equals("2")){
							if(list.get(i).getCompanyType().equals("3")){
								marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.jituan1down));
							}else{
								marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.xsd));
							}
						}else{
							if("3".equals(list.get(i).getCompanyType())){
								if("索菲亚".equals(list.get(i).getCompanyName())){
									marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_press));;
								}
								if("集团2".equals(list.get(i).getCompanyName())){
									marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_press));;
								}
								if("集团3".equals(list.get(i).getCompanyName())){
									marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_press));;
								}
								if("集团4".equals(list.get(i).getCompanyName())){
									marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_press));;
								}
								if("集团5".equals(list.get(i).getCompanyName())){
									marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_press));;
								}
							}else{
								marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_press));;
							}
						}
					}else{
						if(list.get(i).getTruckState().equals("2")){
							if(list.get(i).getCompanyType().equals("3")){
								listmarket.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.jituan1down));;
							}else{
								listmarket.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.xsd));
							}
						}else{
							if("3".equals(list.get(i).getCompanyType())){
								if("索菲亚".equals(list.get(i).getCompanyName())){
									listmarket.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.jituan1));;
								}
								if("集团2".equals(list.get(i).getCompanyName())){
									listmarket.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.jituan2));;
								}
								if("集团3".equals(list.get(i).getCompanyName())){
									listmarket.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.jituan3));;
								}
								if("集团4".equals(list.get(i).getCompanyName())){
									listmarket.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.jituan4));;
								}
								if("集团5".equals(list.get(i).getCompanyName())){
									listmarket.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.jituan5));;
								}
							}else{
								BitmapDescriptor bitmapo = BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_xian);
								listmarket.get(i).setIcon(bitmapo);
							}
						}
						
					}
					System.out.println(i+"==============="+listmarket.size());
					// This runs inside the loop, so the map is recentred once per marker; the
					// target becomes the tapped truck once currentitem is updated.
					LatLng point = new LatLng(list.get(currentitem).getLatitude(),
							list.get(currentitem).getLongitude());
					MapStatus mMapStatus = new MapStatus.Builder().target(point)
							.build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					map.setMapStatus(mMapStatusUpdate);
				}
				// Returning false leaves the click unconsumed, so the map's default marker
				// handling still runs.
				return false;
			}
		});
		
	}
	public void queryData() {
		loadMap("1");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bmapview.onResume();
	}

	@Override
	protected void onDestroy() {
		// The listener is detached and the client stopped first, so no fix reaches the map after
		// the view is destroyed.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
		bmapview.onDestroy();
	}
	/**
	 * Clears both lists together to keep the index pairing between trucks and markers.
	 */
	private void clearMarkers() {
		for (Marker m : listmarket) {
			m.remove();
		}
		listmarket.clear();
		list.clear();
	}
	@Override
	protected void onPause() {
		super.onPause();
		bmapview.onPause();
		// Nulling the field after dismissing means a later dismiss call does nothing.
		dismissPopupWindow();
	}
	private void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == TEL){
			loadMap("1");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 百度定位
	 */
	LocationClient mLocClient;

	/**
	 * 判断位置是否移动超过阈值，移动则保存新位置并返回false
	 */
	public boolean executeFixedDelay() {
		// Assumes at least one fix has set latitude and longitude; a null Double would fail here
		// when unboxed.
		System.out.println((MyLocationUtil.oldLatitude-latitude)+"======================");
		// A change over 0.004 degrees in either axis counts as a move. For example, an old
		// latitude of 30.000 and a new one of 30.005 differ by 0.005, so the new position is saved
		// and false is returned.
		if (Math.abs(MyLocationUtil.oldLatitude
				-latitude) > 0.004 || Math.abs(MyLocationUtil.oldLongitude
				-longitude) > 0.004) {
			// 与上次地址不同，进行保存
			MyLocationUtil.oldLatitude = latitude;
			MyLocationUtil.oldLongitude =longitude;
			first = false;
		} else {
			first = true;
			System.out.println("距离太短不发送信息=============");
		}
		return first;
	}
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// The direction is fixed at 100 degrees, not read from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			map.setMyLocationData(locData);
			// On the first fix the saved position is set to the current one before the check
			// below, so the difference is zero and no second load is started for the same fix.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng point = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(point)
						.build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				map.setMapStatus(mMapStatusUpdate);
				MyLocationUtil.oldLatitude = latitude;
				MyLocationUtil.oldLongitude = longitude;
				loadMap("1");
			}
			// false from the check means the device moved past the threshold, so the trucks are
			// fetched again.
			if(!executeFixedDelay()){
				loadMap("1");
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
