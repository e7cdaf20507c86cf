/*
 * Shows nearby goods listings as markers on a Baidu map around the user's location, and lets a
 * truck owner view, call, navigate to or order the selected listing. On the first location fix,
 * the listener stores the coordinates and calls loadMap. loadMap's worker thread fetches rows and
 * hands them to myHandler, which rebuilds the markers and opens the bottom bar through showDesc.
 * list and listmarket are kept index-aligned, and currentitem indexes both; marker taps, the
 * bottom-bar buttons and goPostOrder all read list.get(currentitem). Worker threads report back
 * through myHandler codes, and a call-state listener opens the order screen once an outgoing call
 * ends.
 */
package com.fenterex.kaka.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.talrorex.util.AppUtils;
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
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.order.CreateDeliverOrderActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.bean.TruckInfoResult;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.model.GoodsInfo1;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles its own back and list-view clicks in onClick; every other listener is an anonymous class
 * created in onCreate or showDesc.
 */
public class FindGoodsActivity extends BaseActivity implements View.OnClickListener {
	private ProgressDialog progressDialog;// 加载框

	private MapView bmapview;// 定位SDK MAP
	LocationClient mLocClient;// 定位SDK LocationClient
	/**
	 * Built at field initialisation, so it already exists when onCreate registers it with the
	 * LocationClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();// 定位监听
	private BaiduMap map;// 地图标签

	private TextView back;
	private TextView title;
	private TextView btnTextVersion;

	private PopupWindow myWindow;
	private PopupWindow popupWindow;
	private String userId, userType;
	private View windowView;
	/**
	 * Used as the zoom of the first fix; the big/small buttons keep it within 3..18. Starting from
	 * 12, six taps on big reach 18, and the seventh only shows a toast.
	 */
	private int mapzoom = 12;
	private String addrStr;// 定位地址
	private double cuLatitude;// 当前纬度
	private double cuLongitude;// 当前经度
	/**
	 * Rows with coordinates from the last load. Entry i belongs to marker i in listmarket; the
	 * handler's code 0 and the marker click listener rely on that order.
	 */
	private List<GoodsInfo1> list = new ArrayList<GoodsInfo1>();
	private List<Marker> listmarket = new ArrayList<Marker>();
	private String city;// 当前定位的城市
	private SharedPrefUtil shared = null;
	private String message;
	private String truckState = "";
	/**
	 * Index of the selected row in list and listmarket. Reset to 0 on each reload, and set by
	 * marker taps.
	 */
	private int currentitem = 0;
	private boolean mIsEngineInitSuccess = false;
	@ViewInject(R.id.zhaoche_rg)
	private RadioGroup tabs;
	/**
	 * "1" when rb_mbc is checked and "2" for rb_hc; sent as the type query parameter of loadMap.
	 */
	private String cxchange = "1";
	private RadioButton rbmbc, rbhc;
	private String Culmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_goods);
		windowView = LayoutInflater.from(this).inflate(
				R.layout.details_activity, null);
		myWindow = new PopupWindow(windowView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Must run before tabs is used below, because tabs is filled only by its @ViewInject
		// annotation.
		ViewUtils.inject(this);
		back = (TextView) findViewById(R.id.back);
		btnTextVersion = (TextView) findViewById(R.id.btnTextVersion);
		rbmbc = (RadioButton) findViewById(R.id.rb_mbc);
		rbhc = (RadioButton) findViewById(R.id.rb_hc);

		back.setOnClickListener(this);
		btnTextVersion.setOnClickListener(this);

		shared = new SharedPrefUtil(this, "Message");
		// Keeps the part of the stored "msg" before the first "#"; for example, "123#abc" gives
		// "123", and an empty stored value gives "".
		userId = shared.getString("msg", "").split("#")[0];
		userType = shared.getString("usertype", "");
		// The visit-count call and the truck state lookup below are both skipped when userId is
		// "00".
		if (!userId.equals("00")) {
			doplus(userId); // 访问数目
		}
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rbmbc.isChecked()) {
					cxchange = "1";
				}
				if (rbhc.isChecked()) {
					cxchange = "2";
				}
				// Switching tabs reloads with the new type; the handler resets currentitem again
				// once the rows arrive.
				loadMap(cxchange);
				currentitem = 0;
			}
		});

		bmapview = (MapView) findViewById(R.id.bmapView);
		map = bmapview.getMap();

		// 开启定位图层
		map.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this.getApplicationContext());
		// The listener is registered before start() so the first fix reaches it.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开gps
		// Asks for bd09ll coordinates with a 5000 ms scan span, so a new fix comes about every 5
		// seconds. Each fix moves the location dot, but only the first one triggers loadMap.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		if (!userId.equals("00")) {
			initTruckState(userId);
		}

		// getSdcardDir returns null when external storage isn't mounted, and that null is passed
		// to initEngine unchanged.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					public void onAuthResult(int status, String msg) {
						if (0 != status) {
							String str = "key校验失败, " + msg;
						}
					}
				});
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// Highlights the tapped marker with lhicono and gives every other marker back its
				// row icon. If the tapped marker isn't in listmarket, currentitem keeps its old
				// value and that row is shown.
				for (int i = 0; i < listmarket.size(); i++) {
					Marker marker1 = listmarket.get(i);
					if (marker == marker1) {
						BitmapDescriptor bitmapo = BitmapDescriptorFactory
								.fromResource(R.drawable.lhicono);
						marker.setIcon(bitmapo);
						currentitem = i;
					} else {
						BitmapDescriptor bitmapo = BitmapDescriptorFactory
								.fromResource(list.get(i).getImgicom());
						listmarket.get(i).setIcon(bitmapo);
					}
				}
				LatLng point = new LatLng(list.get(currentitem).getX(),
						list.get(currentitem).getY());
				MapStatus mMapStatus = new MapStatus.Builder()
						.target(point).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				map.setMapStatus(mMapStatusUpdate);
				showDesc(currentitem);
				return false;
			}
		});
	}

	/**
	 * Runs a GET on a worker thread. A non-empty "Message" is kept in Culmsg and toasted through
	 * handler code 2 after 200 ms; network or parse errors are only printed.
	 */
	private void doplus(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = URLs.API_BASE
							+ "/APIMAccount/ChangeUserTypeCount?UserId=" + id
							+ "&Formfile=GoodSCount";
					String response = Tool.getNetGet(path);
					JSONObject jsonObject = JSONObject.parseObject(response);
					if (!("").equals(jsonObject.getString("Message"))) {
						Culmsg = jsonObject.getString("Message");
						myHandler.sendEmptyMessageDelayed(2, 200);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 根据用户ID获取车辆信息
	 * 
	 * @param userid
	 */
	private void initTruckState(String userid) {
		// The callback reads TruckState only on success with non-null Data. Otherwise truckState
		// keeps its old value, which starts as "".
		ApiClient.getTruckInfoByUid(userid, new AMHttpClient.HttpResultCallback() {

			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String errorInfo) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (success) {
					TruckInfoResult ret = (TruckInfoResult) result;
					TruckInfo truckInfo = ret.Data;
					if (truckInfo != null) {
						truckState = truckInfo.TruckState;
					}
				}
			}
		});
	}

	/**
	 * The progress dialog is created on the calling thread, so this must be called on the UI
	 * thread. The fetch runs on a worker thread, which hands its rows to handler code 0 in
	 * msg.obj. Before the first fix, the query sends 0.0 for both coordinates.
	 */
	public void loadMap(final String type) {
		// Each call replaces the progressDialog reference, and the handler dismisses whatever that
		// field holds when the rows arrive.
		progressDialog = showProgressDialog(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<GoodsInfo1> rows = new ArrayList<GoodsInfo1>();
				try {
					// Doubles are concatenated with their default text form, so 116.40 and 39.91
					// with type "1" give "Longitude=116.4&Latitude=39.91&type=1".
					String path = URLs.API_BASE
							+ "/APIGoodsInfo/GetPgeSearchlist?Longitude="
							+ cuLongitude + "&Latitude=" + cuLatitude
							+ "&type=" + type;
					String response = Tool.getNetGet(path);
					JSONObject jsonObject = JSONObject.parseObject(response);
					// A "Data" of "" goes to code 1. A missing key makes getJSONArray return null,
					// the size() call throws, and the catch sends an empty list.
					if (!("").equals(jsonObject.getString("Data"))) {
						JSONArray jsonArray = jsonObject.getJSONArray("Data");
						if (jsonArray.size() != 0) {
							for (int i = 0; i < jsonArray.size(); i++) {
								GoodsInfo1 goodinfo = new GoodsInfo1();
								// 物流用户ID
								String Uuserid = jsonArray.getJSONObject(i)
										.getString("UserID");
								// 物品类型
								String GoodsType = jsonArray.getJSONObject(i)
										.getString("GoodsType");
								// 货物添加时间
								String AddDate = jsonArray.getJSONObject(i)
										.getString("AddDate");
								// 联系人
								String ContactsName = jsonArray.getJSONObject(i)
										.getString("ContactsName");
								// 联系电话
								String ContactsTel = jsonArray.getJSONObject(i)
										.getString("ContactsTel");
								// 货物描述
								String GoodsDesc = jsonArray.getJSONObject(i)
										.getString("GoodsDesc");
								// 经度
								String Longitude = jsonArray.getJSONObject(i)
										.getString("Longitude");
								// 纬度
								String Latitude = jsonArray.getJSONObject(i)
										.getString("Latitude");
								// 货物ID
								String goodsID = jsonArray.getJSONObject(i)
										.getString("GoodsID");
								// 结束地址
								String AddressEnd = jsonArray.getJSONObject(i)
										.getString("AddressEnd");
								// 起始地址
								String AddressStart = jsonArray
										.getJSONObject(i).getString(
												"AddressStart");
								// 需要车辆
								String cumul = jsonArray.getJSONObject(i)
										.getString("Cumulative");
								goodinfo.setContactsName(ContactsName);
								goodinfo.setContactsTel(ContactsTel);
								goodinfo.setGoodsDesc(GoodsDesc);
								// X holds latitude and Y longitude. A missing key yields null,
								// which passes this check; Double.valueOf then throws, and the
								// whole load ends in the catch.
								if (!("").equals(Latitude)
										&& !("").equals(Longitude)) {
									goodinfo.setX(Double.valueOf(Latitude));
									goodinfo.setY(Double.valueOf(Longitude));
								}
								goodinfo.setContactsName(ContactsName);
								goodinfo.setGoodsID(goodsID); // 货物ID
								goodinfo.UserID = Uuserid;
								goodinfo.GoodsType = GoodsType;
								// Every row starts with the lhicon icon; the selected marker is
								// switched to lhicono instead.
								goodinfo.setImgicom(R.drawable.lhicon);
								goodinfo.setAddressStart(AddressStart);
								goodinfo.setAddressEnd(AddressEnd);
								goodinfo.setCumul(cumul);
								goodinfo.AddTime = AddDate;
								// Rows with a blank coordinate are dropped, so list holds only
								// rows that can be placed on the map.
								if (!("").equals(Latitude)
										&& !("").equals(Longitude))
									rows.add(goodinfo);
							}
						}
						// Handed over after 200 ms as code 0, with the row list in msg.obj.
						myHandler.sendMessageDelayed(myHandler.obtainMessage(0, rows), 200);
					} else {
						myHandler.sendEmptyMessageDelayed(1, 200);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Partial rows are discarded, so a failed load clears the map and shows the
					// "暂无信息" toast.
					rows.clear();
					myHandler.obtainMessage(0, rows).sendToTarget();
				}
			}
		}).start();

	}

	/**
	 * Created as a field of the activity, so it runs on the main thread. Codes: 0 draws markers, 1
	 * toasts the server message plus truckState, 2 toasts Culmsg, 3 tells that a state change failed.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case (0):
				// Relies on loadMap having set progressDialog before any code 0 can arrive.
				progressDialog.dismiss();
				if (map != null) {
					// Clears old overlays before adding new ones, so the map and listmarket hold
					// the same markers. Both lists are emptied and list refilled from msg.obj, so
					// the markers are rebuilt with indexes that line up with list; currentitem goes
					// back to 0, the first marker that is highlighted below.
					map.clear();
					list.clear();
					listmarket.clear();
					list.addAll((List<GoodsInfo1>) msg.obj);
					currentitem = 0;
					if (list.size() == 0) {
						Toast.makeText(FindGoodsActivity.this, "暂无信息", Toast.LENGTH_SHORT)
								.show();
					} else {
						for (int i = 0; i < list.size(); i++) {
							System.out
									.println("检查图片" + list.get(i).getX()
											+ list.get(i).getImgicom());
							LatLng point = new LatLng(list.get(i).getX(), list
									.get(i).getY());
							BitmapDescriptor bitmap = BitmapDescriptorFactory
									.fromResource(list.get(i).getImgicom());
							OverlayOptions option = new MarkerOptions()
									.position(point).icon(bitmap);
							Marker marker = (Marker) map.addOverlay(option);
							listmarket.add(marker);
							// The first marker gets the highlight icon, matching currentitem = 0
							// and the showDesc(0) call below.
							if (i == 0) {
								BitmapDescriptor bitmapo = BitmapDescriptorFactory
										.fromResource(R.drawable.lhicono);
								marker.setIcon(bitmapo);
							}
						}
						// A screen left while loading shows no bar.
						if (!isFinishing()) {
							showDesc(0);
						}
					}
				}
				break;
			case (1):
				progressDialog.dismiss();
				// Joins the server message and the new state directly; for example, "ok" and "1"
				// toast as "ok1".
				Toast.makeText(getApplicationContext(), message + truckState, Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(FindGoodsActivity.this, Culmsg, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Cleared before the try below, so if setMapStatus throws, no load happens until a tab switch
	 * or a return from a TEL activity.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * 定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Direction is fixed at 100; only accuracy, latitude and longitude come from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			map.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng point = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus mMapStatus = new MapStatus.Builder().target(point)
						.zoom(mapzoom).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				try {
					map.setMapStatus(mMapStatusUpdate);

					// Coordinates are stored only on the first fix, so later queries and
					// navigation starts use that position.
					cuLatitude = location.getLatitude();
					// 获得当前地址的经度
					cuLongitude = location.getLongitude();
					// 获得当前地址信息
					addrStr = location.getAddrStr();
					// 获取当前城市
					city = location.getCity();
					loadMap(cxchange);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private int telState;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btnTextVersion:
			System.out.println(userType);
			// Only userType "1" or "9" reaches the list screen. Any other value goes to login and
			// this screen finishes. Before the first fix, the coordinates passed are 0.0.
			if (userType.equals("1") | userType.equals("9")) {
				intent = new Intent(this, FindGoodsListActivity.class);
				intent.putExtra("startlat", cuLatitude);
				intent.putExtra("startlong", cuLongitude);
				startActivityForResult(intent, TEL);
			} else {
				Toast.makeText(this, "请登录车主用户", Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
				this.startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs a non-empty list, because it reads the selected row directly; orderType 1 and the row
	 * travel as extras to the order screen.
	 */
	void goPostOrder() {
		Intent intent = new Intent(this, CreateDeliverOrderActivity.class);
		GoodsInfo1 info = list.get(currentitem);
		intent.putExtra("orderType", 1);
		intent.putExtra("productInfo", info);
		startActivity(intent);
	}

	/**
	 * Becomes true once the call goes off-hook; the next non-off-hook state clears it and opens
	 * the order screen once.
	 */
	private boolean flag;
	private TelephonyManager telephonyManager;
	/**
	 * listen() reports the current state right away, usually idle. Since flag is still false then,
	 * that first report does nothing.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String phoneNumber) {
			super.onCallStateChanged(state, phoneNumber);
			telState = state;
			AppLog.log("我的" + flag);
			switch (telState) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				flag = true;
				break;
			default:
				// 通话结束后进入下单页面
				if (flag) {
					flag = false;
					goPostOrder();
					myWindow.dismiss();
					// Unregistered after the first finished call, so later calls don't open the
					// order screen again.
					AppUtils.cancelPhoneLister(FindGoodsActivity.this, phoneStateListener);
				}
				break;
			}
		}
	};
	/**
	 * One request code shared by the list screen, the phone call and the navigator; returning from
	 * any of them reloads the map.
	 */
	private static final int TEL = 1000;

	/**
	 * Reads the row at currentitem, so callers set currentitem before calling. Any earlier bar is
	 * dismissed first, so only one is on screen.
	 */
	private void showDesc(int position) {
		AppLog.log("showDesc " + currentitem);
		dismissPopupWindow();
		LinearLayout bottom_view = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.find_goods_bottom, null);
		TextView contact_name = (TextView) bottom_view
				.findViewById(R.id.contact_name);
		TextView route = (TextView) bottom_view.findViewById(R.id.c);
		TextView desc = (TextView) bottom_view.findViewById(R.id.b);
		TextView cumul = (TextView) bottom_view.findViewById(R.id.d);
		TextView btdh = (TextView) bottom_view.findViewById(R.id.btdh);

		TextView kongche_zhaohuo = (TextView) bottom_view
				.findViewById(R.id.kczh);
		TextView mlz = (TextView) bottom_view.findViewById(R.id.mlz);

		TextView big = (TextView) bottom_view.findViewById(R.id.big);
		TextView small = (TextView) bottom_view.findViewById(R.id.small);

		LinearLayout map_nav = (LinearLayout) bottom_view
				.findViewById(R.id.map_nav);
		LinearLayout phone_cell = (LinearLayout) bottom_view
				.findViewById(R.id.phone_cell);

		// Appends to the label text from the layout; the view is freshly inflated on every call,
		// so text doesn't pile up across calls.
		cumul.setText(cumul.getText() + list.get(currentitem).getCumul());
		contact_name.setText(list.get(currentitem).getContactsName());
		desc.setText(list.get(currentitem).getGoodsDesc());
		route.setText("从" + list.get(currentitem).getAddressStart() + "到"
				+ list.get(currentitem).getAddressEnd());
		if (!("").equals(truckState)) {
			// "1" and "2" relabel the matching button, and other numbers leave the layout text. A
			// non-numeric state throws NumberFormatException.
			if (Integer.valueOf(truckState) == 1) {
				kongche_zhaohuo.setText("当前:空车找货");
			} else if (Integer.valueOf(truckState) == 2) {
				mlz.setText("当前:忙碌隐身");
			}
		}

		big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap changes the zoom by one level, and only the zoom is set, so the map's
				// target stays where it is.
				if (mapzoom < 18) {
					mapzoom++;
					MapStatus mMapStatus = new MapStatus.Builder().zoom(
							mapzoom).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					map.setMapStatus(mMapStatusUpdate);
				} else {
					Toast.makeText(FindGoodsActivity.this, "已经为地图最大级别，无法继续放大", Toast.LENGTH_SHORT).show();
				}
			}
		});
		small.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mapzoom > 3) {
					mapzoom--;
					MapStatus mMapStatus = new MapStatus.Builder().zoom(
							mapzoom).build();
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					map.setMapStatus(mMapStatusUpdate);
				} else {
					Toast.makeText(FindGoodsActivity.this, "已经为地图最小级别，无法继续缩放", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btdh.setOnClickListener(new View.OnClickListener() {// 判断物流宝贝ID是否和当前登录人ID一致

					@Override
					public void onClick(View v) {
						GoodsInfo1 info = list.get(currentitem);
						if (info != null) {
							// Ordering the user's own listing is refused with a message before
							// goPostOrder runs.
							if (info.UserID.equals(GlobalContext.user.UserID)) {
								UIHelper.showMessage("不能接自己发布的货物哦");
								return;
							}
						}
						goPostOrder();
					}
				});

		phone_cell.setOnClickListener(new View.OnClickListener() {// 拨打电话
					@Override
					public void onClick(View arg0) {
						// Only userType "1" may call, while the list button above also accepts
						// "9".
						if (userType.equals("1")) {
							GoodsInfo1 info = list.get(currentitem);
							if (info != null) {
								if (info.UserID.equals(GlobalContext.user.UserID)) {
									UIHelper.showMessage("不能接自己发布的货物哦");
									return;
								}
							}
							// The listener is registered before the call starts, so the off-hook
							// state is seen.
							telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							telephonyManager.listen(phoneStateListener,
									PhoneStateListener.LISTEN_CALL_STATE);
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:"
											+ list.get(currentitem)
													.getContactsTel()));
							// Started with TEL, so coming back from the call also reloads the map
							// through onActivityResult.
							startActivityForResult(intent, TEL);
						} else {
							Toast.makeText(
									getApplicationContext(),
									"请注册成为车主，才可拨打货主电话",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		map_nav.setOnClickListener(new View.OnClickListener() {// 地图导航
					@Override
					public void onClick(View arg0) {
						// Destination coordinates come first, then the stored current position and
						// address as the start.
						launchNavigator(list.get(currentitem).getX(), list
								.get(currentitem).getY(), cuLatitude,
								cuLongitude, addrStr);
					}
				});
		kongche_zhaohuo.setOnClickListener(new View.OnClickListener() {// 空车找货
					@Override
					public void onClick(View arg0) {
						if (userType.equals("1")) {
							Toast.makeText(getApplicationContext(), "已改为空车找货状态",
									Toast.LENGTH_SHORT).show();
							// The labels change before the server answers; changeState reports the
							// result afterwards by toast.
							kongche_zhaohuo.setText("当前:空车找货");
							mlz.setText("忙碌隐身");
							changeState(1);
						} else {
							Toast.makeText(getApplicationContext(),
									"您好，只有车主才可以更改状态", 0).show();
						}
					}
				});

		mlz.setOnClickListener(new View.OnClickListener() {// 忙碌隐身
					@Override
					public void onClick(View arg0) {
						if (userType.equals("1")) {
							Toast.makeText(getApplicationContext(), "已改为忙碌隐身状态",
									Toast.LENGTH_SHORT).show();
							kongche_zhaohuo.setText("空车找货");
							mlz.setText("当前:忙碌隐身");
							changeState(2);
						} else {
							Toast.makeText(getApplicationContext(),
									"您好，只有车主才可以更改状态", 0).show();
						}
					}
				});
		// A new popup is built on every call, anchored to the back view at the bottom-left and as
		// wide as the screen.
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		// 设置PopupWindow的视图内容
		popupWindow.setContentView(bottom_view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(back, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	/**
	 * 上传车辆状态
	 * 
	 * @param newState
	 */
	private void changeState(final int newState) {
		// Posts the new state on a worker thread. The server's "State" replaces truckState, and the
		// handler code 1 toast shows its message (an empty state is a refusal, told by the message);
		// a failed request is told by code 3.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = URLs.API_BASE
							+ "/APITruckInfo/ChangeTruckState";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userID", userId));
					params.add(new BasicNameValuePair("truckState",
							newState + ""));
					// 获取json
					String response = Tool.getNetPost(path, params);
					JSONObject jsonObject = JSONObject.parseObject(response);
					String state = jsonObject.getString("State");
					// Overwritten from the reply, so the next showDesc labels the buttons from the
					// server's state.
					truckState = state;
					message = jsonObject.getString("message");
					myHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		bmapview.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		bmapview.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		bmapview.onPause();
		// The bar is dismissed on pause, and onResume doesn't reopen it; it returns with the next
		// load or marker tap.
		dismissPopupWindow();
	}

	private void launchNavigator(double E_Lat, double E_Lng, double S_Lat,
			double S_Lng, String cuAddress) {
		// BNaviPoint takes longitude before latitude, so the S_ and E_ arguments are swapped into
		// that order here.
		BNaviPoint startPoint = new BNaviPoint(S_Lng, S_Lat, cuAddress,
				BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(E_Lng, E_Lat, "",
				BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint,
				endPoint, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(FindGoodsActivity.this,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						// Started with TEL, so leaving the navigator reloads the listings.
						startActivityForResult(intent, TEL);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
	}

	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			// Records a successful engine start in mIsEngineInitSuccess.
			mIsEngineInitSuccess = true;
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
		}
	};

	/**
	 * Returns the external storage root only when its state is mounted, and null otherwise.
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
		// Reloads with the current tab type, which also moves the selection back to the first
		// marker.
		if (requestCode == TEL) {
			loadMap(cxchange);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 隐藏便利贴
	 */
	private void dismissPopupWindow() {
		// Clears the field after dismissing, so repeated calls from showDesc and onPause do
		// nothing extra.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
