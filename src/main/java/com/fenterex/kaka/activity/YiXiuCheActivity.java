/*
 * Shows car repair shops on a Baidu map around the device's first location fix, and lets the user
 * call a shop or navigate to it. The first fix centres the map and calls loadMap. Its worker
 * thread fetches shops from the server and hands them to myHandler, which draws markers and starts
 * a nearby POI search; poiListener appends those results as more markers and list entries. list
 * and listmarket are shared by index across these callbacks, the marker click listener and
 * showDesc. Marker titles "1" (POI) and "2" (server) let the click listener restore each
 * unselected marker's own icon.
 */
package com.fenterex.kaka.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.user.RegisterActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.RepairShopInfo;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

public class YiXiuCheActivity extends BaseActivity implements
		View.OnClickListener, OnGetSuggestionResultListener {
	/**
	 * Request code for both the phone call and the navigator screen; onActivityResult reloads type
	 * "1" whenever a result with this code comes back.
	 */
	private final static int TEL = 1000;
	/**
	 * Bottom detail popup, rebuilt on each showDesc call and dismissed and set to null in onPause.
	 */
	private PopupWindow popupWindow;
	/**
	 * Top repair-type selector, which showLx creates only while popupWindow is null.
	 */
	private PopupWindow popupWindow1;
	private PoiSearch mPoiSearch = null;
	private TextView back;
	private MapView bmapview;
	private BaiduMap map;
	private RelativeLayout titlekd;
	/**
	 * Tracked here rather than read from the map, so the popup's zoom buttons keep it within
	 * 3..18.
	 */
	private int mapzoom = 14;// 地图显示级别
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	/**
	 * Parallel to listmarket: entry i here describes marker i there. Both are cleared together in
	 * myHandler's case 2 and appended in the same order, and showDesc(i) reads both with the same
	 * index.
	 */
	private List<RepairShopInfo> list = new ArrayList<RepairShopInfo>();
	private List<Marker> listmarket = new ArrayList<Marker>();
	/**
	 * Replaced by the POI list of each successful nearby search.
	 */
	private List<PoiInfo> infolist = new ArrayList<PoiInfo>();
	/**
	 * Index into listmarket and list of the last clicked marker; unchanged if a click matches no
	 * stored marker.
	 */
	private int currentitem = 0;
	/**
	 * Latitude of the first location fix, despite the X name; currentY holds its longitude. Both
	 * centre the nearby search and are the navigation start point.
	 */
	private double currentX;
	private double currentY;
	/**
	 * Address string of the first fix, used as the name of the navigation start point.
	 */
	private String city;
	/**
	 * Set by each loadMap call; message cases 2 and 3 dismiss it.
	 */
	private ProgressDialog dialog;
	/**
	 * Set true by mNaviEngineInitListener once the navigation engine is ready.
	 */
	private boolean mIsEngineInitSuccess = false;

	/**
	 * Created during activity construction, so it is bound to the main looper and its cases may
	 * touch the map and views.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent from loadMap's worker thread with the server shops in msg.obj. list is refilled
			// and markers are rebuilt here on the main thread in list order. The whole map is
			// cleared first; the nearby search started after the server shops appends its places
			// behind them.
			case 2: {
				System.out.println("nibuhao");
				dialog.dismiss();
				map.clear();
				list.clear();
				listmarket.clear();
				list.addAll((List<RepairShopInfo>) msg.obj);
				for (int i = 0; i < list.size(); i++) {
					System.out.println(list.size());
					LatLng point = new LatLng(list.get(i).getLatitude(), list
							.get(i).getLongitude());
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.yxcno);
					OverlayOptions option = new MarkerOptions()
							.position(point).icon(bitmap);
					// addOverlay returns an Overlay; with MarkerOptions it is a Marker, which the
					// click listener needs for comparison and icon changes.
					Marker marker = (Marker) map.addOverlay(option);
					// Title "2" marks a server shop, so the click listener resets it to the yxcno
					// icon when another marker is picked.
					marker.setTitle("2");
					listmarket.add(marker);
				}
				// Nearby search centred on the first fix: up to 50 places within 5000 m. Results
				// arrive later in poiListener, after the server markers are in place.
				PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
				nearbySearchOption.location(new LatLng(currentX, currentY));
				nearbySearchOption.keyword("修车");
				nearbySearchOption.pageCapacity(50);
				nearbySearchOption.radius(5000);
				mPoiSearch.searchNearby(nearbySearchOption);
				// Shows the type selector only on a load where popupWindow is still null, such as
				// the first load or the first one after onPause; showDesc below then sets
				// popupWindow.
				showLx();
				if (popupWindow != null) {// 如果pop一直显示的话就取消显示
					popupWindow.dismiss();
				}
				// Index 0 always exists here, because loadMap posts message 2 only when the server
				// array is not empty.
				showDesc(0);

			}
				break;
			// No server shops, so the map and lists are not cleared and no detail popup opens;
			// only the nearby search runs, and its places are appended to whatever list and
			// listmarket already hold.
			case 3: {
				dialog.dismiss();
				PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
				nearbySearchOption.location(new LatLng(currentX, currentY));
				nearbySearchOption.keyword("修车");
				nearbySearchOption.pageCapacity(50);
				nearbySearchOption.radius(5000);
				mPoiSearch.searchNearby(nearbySearchOption);
				Toast.makeText(YiXiuCheActivity.this, "没有数据",
						Toast.LENGTH_SHORT).show();
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// On any search error nothing is added, so list and listmarket keep only the server
			// entries.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				result.getTotalPoiNum();// 有多少地址
				infolist.clear();
				// The old list is cleared first, then the field is replaced by the result's own
				// list.
				infolist = result.getAllPoi();
				// Each place is appended to listmarket and list in the same step, which keeps them
				// parallel. With 3 server shops, the first POI lands at index 3 in both lists.
				for (int i = 0; i < infolist.size(); i++) {
					System.out.println(infolist.get(i).address);
					LatLng point = infolist.get(i).location;
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.xiulipoi);
					OverlayOptions option = new MarkerOptions()
							.position(point).icon(bitmap);
					Marker marker = (Marker) map.addOverlay(option);
					// Title "1" marks a POI place, so the click listener resets it to the xiulipoi
					// icon.
					marker.setTitle("1");
					listmarket.add(marker);
					System.out.println(infolist.get(i).name + "========="
							+ infolist.get(i).phoneNum);
					RepairShopInfo repairShopInfo = new RepairShopInfo();
					repairShopInfo.setRepairShopName(infolist.get(i).name);
					repairShopInfo.setContactsTel(infolist.get(i).phoneNum);
					// A POI carries no description, so an empty one is stored; ID, image, company
					// and rating stay unset.
					repairShopInfo.setRepairShopDesc("");
					repairShopInfo.setLatitude(point.latitude);
					repairShopInfo.setLongitude(point.longitude);
					list.add(repairShopInfo);
				}
				System.out.println("成功" + result.toString() + "0000000000000"
						+ result.getTotalPoiNum() + result.getAllPoi());
			} else {
				System.out.println("检索失败");
			}
		}

		@Override
		public void onGetPoiDetailResult(final PoiDetailResult result) {
			System.out.println("ooooooooooooooooooooooooooo" + result.getAddress()
					+ result.getName() + result.getDetailUrl());
		}
	};

	/**
	 * Wires up the views, the POI search, the location client, marker clicks and the navigation
	 * engine. Loading starts from the first location callback, not from here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yixiuc);
		findViewById(R.id.yxc_register).setOnClickListener(this);
		titlekd = (RelativeLayout) findViewById(R.id.titlekd);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		bmapview = (MapView) findViewById(R.id.bmapView);
		map = bmapview.getMap();
		// The listener must be attached before myHandler issues searches, or their results would
		// go nowhere.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		map.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		// GPS on, bd09ll coordinates, a fix every 5000 ms, and an address in each result, which
		// fills city.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);// 定位频率大于等于1000毫秒
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 监听标记的点击事件
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Matches markers by reference. The clicked marker gets the selected icon, and
				// every other marker goes back to the icon its title stands for.
				for (int i = 0; i < listmarket.size(); i++) {
					if (marker == listmarket.get(i)) {
						BitmapDescriptor bitmapo = BitmapDescriptorFactory
								.fromResource(R.drawable.yxcn);
						marker.setIcon(bitmapo);
						currentitem = i;
					} else {
						if ("1".equals(listmarket.get(i).getTitle())) {
							BitmapDescriptor bitmapo = BitmapDescriptorFactory
									.fromResource(R.drawable.xiulipoi);
							listmarket.get(i).setIcon(bitmapo);
						} else if ("2".equals(listmarket.get(i).getTitle())) {
							BitmapDescriptor bitmapo = BitmapDescriptorFactory
									.fromResource(R.drawable.yxcno);
							listmarket.get(i).setIcon(bitmapo);
						}
					}
				}
				// Centres the map on the selected marker without changing zoom, so mapzoom stays
				// valid.
				LatLng point = new LatLng(listmarket.get(currentitem)
						.getPosition().latitude, listmarket
						.get(currentitem).getPosition().longitude);
				MapStatus mMapStatus = new MapStatus.Builder()
						.target(point).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				map.setMapStatus(mMapStatusUpdate);
				if (popupWindow != null) {// 如果pop一直显示的话就取消显示
					popupWindow.dismiss();
				}
				// The same index works in list, because both lists grow in the same order.
				showDesc(currentitem);
				// Returning false lets the map apply its own default click handling as well.
				return false;
			}
		});
		// The engine gets the external storage path, or null when no storage is mounted; its
		// result only sets mIsEngineInitSuccess.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						if (0 != status) {
							String str = "key校验失败, " + msg;
						}
					}
				});
	}

	public void queryDaa() {
	}

	public void queryDataO() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.yxc_register:
			 startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh detail popup for entry i, so callers dismiss the previous one first. i must
	 * be valid in both list and listmarket, and the click listeners capture it for later.
	 */
	private void showDesc(final int i) {
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
				YiXiuCheActivity.this).inflate(R.layout.yixiucbottom, null);
		TextView nameText = (TextView) linearLayout
				.findViewById(R.id.contact_name);
		TextView telText = (TextView) linearLayout.findViewById(R.id.b);
		TextView cView = (TextView) linearLayout.findViewById(R.id.c);
		TextView descText = (TextView) linearLayout.findViewById(R.id.d);
		RatingBar ratingBar = (RatingBar) linearLayout.findViewById(R.id.e);
		TextView zoomInView = (TextView) linearLayout.findViewById(R.id.big);
		TextView zoomOutView = (TextView) linearLayout.findViewById(R.id.small);
		LinearLayout daohang = (LinearLayout) linearLayout
				.findViewById(R.id.map_nav);
		LinearLayout tongxun = (LinearLayout) linearLayout
				.findViewById(R.id.phone_cell);

		nameText.setText(list.get(i).getRepairShopName());
		telText.setText(list.get(i).getContactsTel());
		descText.setText(list.get(i).getRepairShopDesc());
		cView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		tongxun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials the stored number directly; returning with code TEL reloads
				// the map through onActivityResult.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ list.get(i).getContactsTel()));
				startActivityForResult(intent, TEL);
			}
		});
		daohang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The destination comes from the marker's position and the start from the first
				// fix, with city as its name.
				launchNavigator(listmarket.get(i).getPosition().latitude,
						listmarket.get(i).getPosition().longitude, currentX,
						currentY, city);
			}
		});
		zoomInView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Upper bound 18: at 17 one press gives 18, and the next press only shows a toast.
				if (mapzoom < 18) {
					mapzoom = mapzoom + 1;
					MapStatus mMapStatus = new MapStatus.Builder()
							.zoom(mapzoom).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					map.setMapStatus(mMapStatusUpdate);
				} else {
					Toast.makeText(YiXiuCheActivity.this, "已经为地图最大级别，无法继续放大",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		zoomOutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Lower bound 3: at 4 one press gives 3, and below that only a toast is shown.
				if (mapzoom > 3) {
					mapzoom = mapzoom - 1;
					MapStatus mMapStatus = new MapStatus.Builder()
							.zoom(mapzoom).build();
					// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					map.setMapStatus(mMapStatusUpdate);
				} else {
					Toast.makeText(YiXiuCheActivity.this, "已经为地图最小级别，无法继续缩放",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		popupWindow = new PopupWindow(YiXiuCheActivity.this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(linearLayout);
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// back only supplies the window token; the popup spans the full width at the bottom of the
		// screen.
		popupWindow.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		popupWindow.update();
	}

	/**
	 * Builds the repair-type selector. Each option highlights itself in yellow, clears the other,
	 * and reloads with type "1" or "2".
	 */
	private void showLx() {
		View view = LayoutInflater.from(this).inflate(R.layout.yixiuclx, null);
		final TextView kache = (TextView) view.findViewById(R.id.kache);
		final TextView xiaoxc = (TextView) view.findViewById(R.id.xiaoxc);
		kache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kache.setBackgroundColor(Color.rgb(254, 218, 2));
				xiaoxc.setBackgroundColor(Color.rgb(255, 255, 255));
				loadMap("1");
			}
		});
		xiaoxc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kache.setBackgroundColor(Color.rgb(255, 255, 255));
				xiaoxc.setBackgroundColor(Color.rgb(254, 218, 2));
				loadMap("2");
			}
		});
		if (popupWindow == null) {
			popupWindow1 = new PopupWindow(this);
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(false);
			popupWindow1.setContentView(view);
			popupWindow1.setWidth(LayoutParams.FILL_PARENT);
			popupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow1.showAtLocation(back, Gravity.TOP, 0,
					titlekd.getHeight() + 50);
			popupWindow1.update();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		bmapview.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bmapview.onDestroy();
		// Stops the repeating fixes and releases the POI search once the map view is gone.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mPoiSearch.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bmapview.onPause();
		// Only the detail popup is closed here; setting it to null lets the next message 2 show
		// the type selector again.
		dismissPopupWindow();

	}

	/**
	 * Blocks with a progress dialog, then fetches on a background thread. Results reach the main
	 * thread only through myHandler messages 2 and 3. An empty Data string, or a parse or network
	 * exception, posts message 3 as an empty result does.
	 */
	public void loadMap(final String RepairType) {
		System.out.println("nihao");
		// Replaces the dialog field, so only the dialog from the latest call is dismissed by the
		// handler.
		dialog = ProgressDialog.show(this, null, "正在加载请稍后");
		new Thread(new Runnable() {
			public void run() {
				try {
					List<RepairShopInfo> rows = new ArrayList<RepairShopInfo>();
					// Blocking GET on this worker thread. Only RepairType carries a value; the
					// Longitude and Latitude parameters are sent empty.
					String str = Tool
							.getNetGet(URLs.API_BASE
									+ "/APIRepairShop/GetPgelist?"
									+ "RepairType="
									+ RepairType
									+ "&Longitude="
									+ ""
									+ "&"
									+ "Latitude=");
					JSONObject jsonObject = JSONObject.parseObject(str);
					// A response without a Data key yields null, and the equals call then throws;
					// the catch turns that into message 3.
					if (!jsonObject.getString("Data").equals("")) {
						JSONArray js = jsonObject.getJSONArray("Data");
						if (js.size() != 0) {
							for (int i = 0; i < js.size(); i++) {
								RepairShopInfo repairShopInfo = new RepairShopInfo();
								String RepairShopID = js.getJSONObject(i)
										.getString("RepairShopID");
								String RepairShopName = js.getJSONObject(i)
										.getString("RepairShopName");
								String RepairShopDesc = js.getJSONObject(i)
										.getString("RepairShopDesc");
								String ComStarNum = js.getJSONObject(i)
										.getString("ComStarNum");
								String ContactsTel = js.getJSONObject(i)
										.getString("ContactsTel");
								String RepairShopImg = js.getJSONObject(i)
										.getString("RepairShopImg");
								String CompanyType = js.getJSONObject(i)
										.getString("CompanyType");
								String CompanyName = js.getJSONObject(i)
										.getString("CompanyName");
								String Longitude = js.getJSONObject(i)
										.getString("Longitude");
								String Latitude = js.getJSONObject(i)
										.getString("Latitude");
								repairShopInfo.setRepairShopID(RepairShopID);
								repairShopInfo.setRepairShopName(RepairShopName);
								repairShopInfo.setRepairShopDesc(RepairShopDesc);
								repairShopInfo.setRepairShopImg(RepairShopImg);
								repairShopInfo.setCompanyName(CompanyName);
								repairShopInfo.setCompanyType(CompanyType);
								repairShopInfo.setContactsTel(ContactsTel);
								repairShopInfo.setComStarNum(ComStarNum);
								// A missing or non-numeric coordinate throws, which discards the
								// whole batch and posts message 3.
								repairShopInfo.setLongitude(Double
										.parseDouble(Longitude));
								repairShopInfo.setLatitude(Double
										.parseDouble(Latitude));
								rows.add(repairShopInfo);
							}
							// The rows list goes to the main thread as msg.obj, after 200 ms.
							myHandler.sendMessageDelayed(myHandler.obtainMessage(2, rows), 200);
						} else {
							myHandler.sendEmptyMessageDelayed(3, 200);
						}
					} else {
						myHandler.sendEmptyMessageDelayed(3, 200);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Sent without the delay used by the other paths.
					myHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Receives fixes every 5000 ms; each fix updates the blue location dot, and only the first one
	 * starts loading.
	 */
	public class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// The heading is a fixed 100; the fix's own bearing is not used.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			map.setMyLocationData(locData);
			// Fixes repeat every 5000 ms. Only the first one centres the map at zoom 14, records
			// the start position, and starts the server load for type "1".
			if (isFirstLoc) {
				currentX = location.getLatitude();
				currentY = location.getLongitude();
				city = location.getAddrStr();
				isFirstLoc = false;
				LatLng point = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(point)
						.zoom(14).build();
				// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				// 改变地图状态
				map.setMapStatus(mMapStatusUpdate);
				loadMap("1");
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/**
	 * Never set back to true, so later fixes never re-centre the map or reload.
	 */
	boolean isFirstLoc = true;

	/**
	 * Records only success; start and failure are ignored.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			// 以这个标志来识别引擎是否初始化成功
			mIsEngineInitSuccess = true;
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {

		}
	};

	/**
	 * BNaviPoint takes longitude first, so each pair is swapped from the latitude-first arguments.
	 * Both points are declared as BD09_MC coordinates.
	 */
	private void launchNavigator(double latitude, double longitude,
			double cuLatitude2, double cuLongitude2, String addr) {
		BNaviPoint startPoint = new BNaviPoint(cuLongitude2, cuLatitude2, addr,
				BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(longitude, latitude, "",
				BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint,
				endPoint, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// Opens the guidance screen with the SDK's config under request code TEL,
						// so coming back reloads type "1".
						Intent intent = new Intent(YiXiuCheActivity.this,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivityForResult(intent, TEL);

					}

					@Override
					public void onJumpToDownloader() {
					}
				});

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		if (res.error != SearchResult.ERRORNO.NO_ERROR) {
			System.out.println("检索失败");
		} else {
			System.out.println("成功" + res.toString());
		}
	}

	/**
	 * Clearing the field is what lets showLx build the type selector again.
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Returns null when external storage is not mounted; the navigation engine is then given null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored: any return from a call or from navigation clears the map and
		// reloads server shops of type "1".
		if (requestCode == TEL) {
			loadMap("1");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
