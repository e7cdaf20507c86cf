/*
 * Shows a Baidu map of items fetched for the logged-in user, with a bottom popup describing the
 * selected one. Location fixes arrive every five seconds through MyLocationListenner. The first
 * fix centres the map and starts loadMap, and later fixes reload only after executeFixedDelay
 * finds the position has moved past a threshold. loadMap fetches and parses JSON on a worker
 * thread and hands the result to myHandler, which on the main thread replaces the markers and
 * opens showDesc for the first item. Marker taps, the zoom buttons and the call and publish
 * actions all work on the shared list, listmarket, currentitem and mapzoom fields, and returning
 * from a call or publish screen triggers another reload.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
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
import com.fenterex.kaka.activity.publish.PublishGoodsForCarActivity;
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

/**
 * 集团信息
 */
public class JTXXActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code shared by the phone call and publish screens; onActivityResult reloads the map
	 * whenever a result with this code returns.
	 */
	private static final int TEL = 1000;
	private MapView bmapview;
	private BaiduMap map;
	/**
	 * Bottom detail popup, replaced on every showDesc; dismissPopupWindow sets it to null, so
	 * later dismiss calls check for null first.
	 */
	private PopupWindow popupWindow;
	/**
	 * Created anew by each loadMap and dismissed when myHandler handles message 0 or 1.
	 */
	private ProgressDialog dialog;

	private TextView back;
	private TextView big;
	private TextView small;
	LocationClient mLocClient;
	private Double latitude;
	private Double longitude;
	/**
	 * Result of executeFixedDelay: true means the move was too small to reload.
	 */
	private boolean first = true;
	public MyLocationListenner myListener = new MyLocationListenner();
	private String userID;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Current zoom level, kept between 3 and 18 by the zoom buttons and applied on the first
	 * location fix.
	 */
	private int mapzoom = 12;
	/**
	 * Parsed items; listmarket holds the marker for each item at the same index, which is how a
	 * marker tap finds its item.
	 */
	private List<TruckInfo> list = new ArrayList<TruckInfo>();
	private List<Marker> listmarket = new ArrayList<Marker>();
	/**
	 * Index into list of the item shown in the popup, read by the call button when it is tapped.
	 */
	private int currentitem = 0;

	private SharedPrefUtil shared = null;


	/**
	 * Runs on the main thread: message 0 carries the parsed list and redraws the markers, message
	 * 1 reports no data, and message 2 starts another load.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				// Both lists are replaced together on the main thread to keep their indices parallel.
				for (Marker old : listmarket) {
					old.remove();
				}
				listmarket.clear();
				list.clear();
				list.addAll((List<TruckInfo>) msg.obj);
				for (int i = 0; i < list.size(); i++) {
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.jituan1);

					LatLng point = new LatLng(list.get(i).getLatitude(),
							list.get(i).getLongitude());

					// Icon choice, for example: TruckState "2" with ComStarNum "3" gets tuan, and
					// TruckState "2" otherwise gets xsd; other states with CompanyType "3" get
					// jituan1 unless the company name matches one of the checked names; all
					// remaining items get zhaoche_xian.
					if ("2".equals(list.get(i).getTruckState())) {
						if ("3".equals(list.get(i).getComStarNum())) {
							bitmap = BitmapDescriptorFactory
									.fromResource(R.drawable.tuan);
						} else {
							bitmap = BitmapDescriptorFactory
									.fromResource(R.drawable.xsd);
						}

					} else {
						if ("3".equals(list.get(i).getCompanyType())) {
							if ("索菲亚".equals(list.get(i).getCompanyName())) {
								bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.jituan1);

							}
							if ("集团2".equals(list.get(i).getCompanyName())) {
								bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.jituan2);

							}
							if ("集团3".equals(list.get(i).getCompanyName())) {
								bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.jituan3);

							}
							if ("集团4".equals(list.get(i).getCompanyName())) {
								bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.jituan4);

							}
							if ("集团5".equals(list.get(i).getCompanyName())) {
								bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.jituan5);

							}
						} else {

							bitmap = BitmapDescriptorFactory
									.fromResource(R.drawable.zhaoche_xian);
						}
					}

					OverlayOptions option = new MarkerOptions().position(point)
							.icon(bitmap);
					Marker marker = (Marker) map.addOverlay(option);
					listmarket.add(marker);

				}

				if (null != popupWindow) {
					popupWindow.dismiss();
				}
				// A screen left while loading shows no popup.
				if (isFinishing()) {
					break;
				}
				// Message 0 is only sent with a non-empty list, so index 0 exists here.
				showDesc(0);
				break;
			case 1:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT)
						.show();
				break;

			case 2:
				loadMap("1");
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * True until the first location fix, which centres the map and triggers the first load.
	 */
	boolean isFirstLoc = true;

	/**
	 * 初始化化图片加载工具
	 */
	@SuppressLint("NewApi")
	void initImageLoader() {
		// At most the first three characters of the release are parsed (a release such as "15" is shorter). For example, "4.4.2" becomes 4.4,
		// which is above 2.3, so StrictMode is enabled.
		float app_verson_float = Float.valueOf(Build.VERSION.RELEASE
				.substring(0, Math.min(3, Build.VERSION.RELEASE.length())).trim());

		if (app_verson_float > 2.3) {

			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		// Sets up the shared ImageLoader with defaults. The options show the zhaoche_xian drawable
		// while loading, for empty URIs and on failure, and round corners with a radius of 5
		// pixels.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhaoche_xian)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zhaoche_xian)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zhaoche_xian)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片
				.build();// 构建完成
	}

	/**
	 * 加载地图数据
	 */
	public void loadMap(final String truckRunType) {
		// Each load ends by sending message 0 or 1, and both of those dismiss this dialog.
		dialog = showProgressDialog("正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 加载网络数据
					final List<TruckInfo> newList = new ArrayList<TruckInfo>();
					// Blocking network GET, so it must stay on this worker thread; the response is
					// parsed as a JSON object whose Data field holds the item array.
					String getStr = Tool.getNetGet(URLs.API_BASE
							+ "/APITruckInfo/GetPgelistbyUserID?TruckRunType="
							+ "" + "&UserID=" + userID);

					JSONObject jsonObject = JSONObject.parseObject(getStr);
					// An empty "Data" string and an empty array both count as no data (message 1).
					// If any field fails to parse, such as a non-numeric Longitude, the exception
					// is caught and reported as no data (message 1).
					if (!jsonObject.getString("Data").equals("")) {
						JSONArray js = jsonObject.getJSONArray("Data");
						if (js.size() != 0) {
							for (int i = 0; i < js.size(); i++) {
								TruckInfo trunkInfo = new TruckInfo();
								String TruckID = js.getJSONObject(i)
										.getString("TruckID");
								String TruckState = js.getJSONObject(i)
										.getString("TruckState");
								String ComStarNum = js.getJSONObject(i)
										.getString("ComStarNum");
								String TruckDesc = js.getJSONObject(i)
										.getString("TruckDesc");
								String TruckLogo = js.getJSONObject(i)
										.getString("TruckLogo");
								String TruckImg = js.getJSONObject(i)
										.getString("TruckImg");
								String UserMobile = js.getJSONObject(i)
										.getString("UserMobile");
								String ContactsName = js.getJSONObject(i)
										.getString("ContactsName");

								String ContactsTel = js.getJSONObject(i)
										.getString("ContactsTel");
								String CompanyType = js.getJSONObject(i)
										.getString("CompanyType");
								String CompanyName = js.getJSONObject(i)
										.getString("CompanyName");

								String Longitude = js.getJSONObject(i)
										.getString("Longitude");

								String Latitude = js.getJSONObject(i)
										.getString("Latitude");

								trunkInfo.setTruckID(TruckID);
								trunkInfo.setTruckState(TruckState);
								trunkInfo.setTruckDesc(TruckDesc);

								// A missing logo or image is stored as an empty string rather than
								// null.
								if (TruckLogo != null) {
									trunkInfo.setTruckLogo(TruckLogo);
								} else {
									trunkInfo.setTruckLogo("");
								}
								if (TruckImg != null) {
									trunkInfo.setTruckImg(TruckImg);
								} else {
									trunkInfo.setTruckImg("");
								}
								trunkInfo.setCompanyName(CompanyName);
								trunkInfo.setContactsTel(ContactsTel);
								trunkInfo.setCompanyType(CompanyType);
								trunkInfo.setComStarNum(ComStarNum);
								trunkInfo.setContactsName(ContactsName);
								trunkInfo.setUserMobile(UserMobile);
								// Coordinates arrive as strings; a null or malformed value throws
								// here, and the whole response then goes to the catch block.
								trunkInfo.setLongitude(Double
										.parseDouble(Longitude));
								trunkInfo
										.setLatitude(Double.parseDouble(Latitude));
								newList.add(trunkInfo);
							}
							// The data and no-data messages are both delayed by 200 ms; the
							// exception path below sends its message at once.
							myHandler.sendMessageDelayed(
									myHandler.obtainMessage(0, newList), 200);
						} else {
							// 空列表同样按无数据处理，关闭加载框
							myHandler.sendEmptyMessageDelayed(1, 200);
						}
					} else {
						myHandler.sendEmptyMessageDelayed(1, 200);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jtzhaoche);
		initImageLoader();
		back = (TextView) findViewById(R.id.back);

		back.setOnClickListener(this);

		bmapview = (MapView) findViewById(R.id.bmapView);
        //获取登陆后  当前用户的id
		shared = new SharedPrefUtil(JTXXActivity.this, "Message");
		// The user id is the part of the cached message string before the first '#'.
		userID = shared.getString("msg", "").split("#")[0];// 获取缓存用户id

		map = bmapview.getMap();
		map.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		// Fixes are requested every 5000 ms with GPS on, in bd09ll coordinates, which the map's
		// LatLng positions use as well.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
			// 地图mark被点击时的回调
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Markers are matched by identity against listmarket, and the matching index
				// selects the item in list for the toast and the popup.
				for (int i = 0; i < listmarket.size(); i++) {
					if (marker == listmarket.get(i)) {
						Toast.makeText(
								JTXXActivity.this,
								"姓名:" + list.get(i).getContactsName()
										+ " 电话:" + list.get(i).getContactsTel(),
								Toast.LENGTH_LONG).show();
						currentitem = i;
					}
					if (null != popupWindow) {
						popupWindow.dismiss();
					}
					showDesc(currentitem);
				}
				return false;
			}
		};
		map.setOnMarkerClickListener(listener);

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

	/**
	 * 详情页
	 */
	private void showDesc(int i) {
		// Builds a fresh popup for item i on every call and rebinds the zoom, call and publish
		// buttons to it.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.zhaochebottom, null);

		TextView contact_name = (TextView) layout
				.findViewById(R.id.contact_name);
		TextView d = (TextView) layout.findViewById(R.id.d);
		big = (TextView) layout.findViewById(R.id.big);
		small = (TextView) layout.findViewById(R.id.small);
		LinearLayout fabu = (LinearLayout) layout.findViewById(R.id.fabu);
		LinearLayout tongxun = (LinearLayout) layout
				.findViewById(R.id.phone_cell);

		currentitem = i;
		contact_name.setText(list.get(i).getContactsName());
		d.setText(list.get(i).getTruckDesc());

		big.setOnClickListener(new View.OnClickListener() {
			// 真实感比例尺变大
			@Override
			public void onClick(View arg0) {
				// Example: at 17 a tap sets 18 and applies it; at 18 only the limit toast is
				// shown.
				if (mapzoom < 18) {
					mapzoom = mapzoom + 1;
					MapStatus mMapStatus = new MapStatus.Builder().zoom(
							mapzoom).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					map.setMapStatus(mMapStatusUpdate);
				} else {
					Toast.makeText(JTXXActivity.this, "已经为地图最大级别，无法继续放大",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		small.setOnClickListener(new View.OnClickListener() {
			// 真实比例尺变小
			@Override
			public void onClick(View arg0) {
				// Example: at 4 a tap sets 3 and applies it; at 3 only the limit toast is shown.
				if (mapzoom > 3) {
					mapzoom = mapzoom - 1;
					MapStatus mMapStatus = new MapStatus.Builder().zoom(
							mapzoom).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					map.setMapStatus(mMapStatusUpdate);
				} else {
					Toast.makeText(JTXXActivity.this, "已经为地图最小级别，无法继续缩放",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		tongxun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A TruckState of "2" blocks the call with a toast. Otherwise ACTION_CALL dials
				// ContactsTel directly, which needs the CALL_PHONE permission, and the TEL request
				// code makes the return reload the map.
				if (list.get(currentitem).getTruckState().equals("2")) {
					Toast.makeText(getApplicationContext(),
							"您好，当前车主忙碌状态，不能联系，请尝试其他车主", Toast.LENGTH_LONG)
							.show();
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:"
									+ list.get(currentitem).getContactsTel()));
					startActivityForResult(intent, TEL);
					System.out.println(list.get(currentitem)
							.getContactsTel());
				}
			}
		});
		fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JTXXActivity.this,
						PublishGoodsForCarActivity.class);
				// Uses the same TEL request code, so coming back from publishing also reloads the
				// map.
				startActivityForResult(intent, TEL);

			}
		});

		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// The back view only supplies the window token; LEFT | BOTTOM gravity with full width pins
		// the popup to the bottom of the screen.
		popupWindow.showAtLocation(back, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bmapview.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped before the map view is destroyed, so fixes no longer reach
		// this screen's map.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		bmapview.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		bmapview.onPause();
		// The popup is dropped when the screen is left; a later load or marker tap creates a new
		// one.
		dismissPopupWindow();
	}

	/**
	 * 关闭底部详情弹窗
	 */
	private void dismissPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 重写活动回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the call and publish screens return here, and any result code triggers a reload.
		if (requestCode == TEL) {
			loadMap("1");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// The direction is a fixed 100 rather than a sensor reading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			map.setMyLocationData(locData);
			/**
			 * 第一次定位定位到当前位置
			 */
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng point = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(point)
						.zoom(mapzoom).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				map.setMapStatus(mMapStatusUpdate);

				// Stores the first fix as the reference point, so the distance check below finds
				// no move and does not start a second load.
				MyLocationUtil.oldLatitude = latitude;
				MyLocationUtil.oldLongitude = longitude;
				loadMap("1");

			}

			/**
			 * 定位距离计算
			 */

			if (!executeFixedDelay()) {
				// Reloads only when executeFixedDelay reports a move past its threshold.
				loadMap("1");
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 定位距离计算
	 */
	public boolean executeFixedDelay() {
		System.out.println((MyLocationUtil.oldLatitude - latitude)
				+ "======================");
		// Compares against the reference point kept in MyLocationUtil's static fields. Example: a
		// reference latitude of 30.000 and a new one of 30.005 differ by 0.005, above 0.004, so
		// the reference moves and false is returned, which makes the listener reload. A drift of
		// 0.003 on both axes returns true and keeps the old reference.
		if (Math.abs(MyLocationUtil.oldLatitude - latitude) > 0.004
				|| Math.abs(MyLocationUtil.oldLongitude - longitude) > 0.004) {
			MyLocationUtil.oldLatitude = latitude;
			MyLocationUtil.oldLongitude = longitude;
			first = false;
		} else {
			first = true;
			System.out.println("距离太短不发送信息=============");
		}
		return first;
	}
}
