/*
 * Shows a Baidu map of nearby fuel stations, each with a price-dependent marker, and a bottom
 * detail panel that offers zoom buttons, a phone call and turn-by-turn navigation to the chosen
 * station. The first location fix centres the map and calls loadMap. loadMap's worker thread
 * fetches stations from the server and posts them to myHandler, which draws their markers and then
 * starts a nearby POI search; poiListener appends its results as further markers. list and
 * listmarket are kept parallel, so entry i of list describes marker i of listmarket, and the
 * marker click listener and showDesc both index them by the same position. Coming back from a call
 * or from the navigator reloads the stations through onActivityResult.
 */
package com.fenterex.kaka.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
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
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.navisdk.BaiduNaviManager.OnStartNavigationListener;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.user.RegisterActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.GasStationInfo;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 回加油页面
 *
 */
public class HuiJiaYouActivity extends BaseActivity implements
        OnClickListener, OnGetSuggestionResultListener {
    /**
     * Shared by createbitmap and createpressbitmap, which both overwrite it and return it, so it
     * only ever holds the descriptor from the latest call.
     */
    private BitmapDescriptor bitmap;
    private TextView back;
    /**
     * Created by loadMap and dismissed in both handler cases, so no message 1 or 2 may be handled
     * before loadMap has run at least once.
     */
    private ProgressDialog dialog;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private PopupWindow popupWindow;
    /**
     * Request code used for both the dialler and the navigator activity; onActivityResult reloads
     * the stations whenever a result with this code comes back.
     */
    private static final int TEL = 1000;// 打电话

    // POI检索
    private PoiSearch mPoiSearch = null;

    // 是否初始化成功
    private boolean mIsEngineInitSuccess = false;
	/* 定位类相关声明 */
    LocationClient mLocClient;
    /**
     * Registered with mLocClient in onCreate before the client is started, so it receives every
     * fix including the first.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * currentX holds the latitude and currentY the longitude; both are rewritten on every fix and
     * used as the POI search centre and the navigation start.
     */
    private double currentX, currentY;// 用来保存定位到的当前经纬度坐标
    /**
     * Taken from the first fix only, and passed to the navigator as the name of the start point.
     */
    private String city;

    /**
     * Zoom level tracked by the panel's zoom buttons; it starts at the same 14 the first fix zooms
     * to and those buttons keep it within 3 to 18.
     */
    private int mapzoom = 14;
    /**
     * Station data, one entry per marker in listmarket at the same index: server stations first,
     * then POI results appended by poiListener.
     */
    private List<GasStationInfo> list = new ArrayList<GasStationInfo>();

    /**
     * Latest POI results, replaced by the list from each successful search.
     */
    private List<PoiInfo> infolist = new ArrayList<PoiInfo>();
    private List<Marker> listmarket = new ArrayList<Marker>();
    /**
     * Index into list and listmarket of the last clicked marker; it keeps its old value when a
     * clicked marker is not found in listmarket.
     */
    private int currentitem = 0;

    /**
     * Created with the activity on the main thread, so map, dialog and popup calls in
     * handleMessage are made there; what 1 carries the parsed stations in obj, what 2 carries
     * nothing.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialog.dismiss();

                    // Removes every overlay drawn so far before the fresh server markers are
                    // added. Both lists are emptied and list refilled from msg.obj, the stations
                    // loadMap's worker read, so the indices of listmarket match list from 0.
                    mBaiduMap.clear();
                    list.clear();
                    listmarket.clear();
                    list.addAll((List<GasStationInfo>) msg.obj);
                    System.out.println(list.size() + "最初的数量");
                    // Each icon depends on the station's price string: for example "0.3元" gives
                    // jy3_on, while any string missing from createbitmap's table gives jyz_on.
                    for (int i = 0; i < list.size(); i++) {
                        LatLng point = new LatLng(list.get(i).getLatitude(), list
                                .get(i).getLongitude());
                        // 构建MarkerOption，用于在地图上添加Marker
                        OverlayOptions option = new MarkerOptions()
                                .position(point).icon(
                                        createbitmap(list.get(i).getPrice()));

                        // 在地图上添加Marker，并显示
                        Marker marker = (Marker) mBaiduMap.addOverlay(option);
                        System.out.println(marker.toString()
                                + "====================");
                        // Appending in the same order as list keeps the two lists index-aligned,
                        // which the click listener and showDesc rely on.
                        listmarket.add(marker);
                    }
                    // The POI search starts only after every server marker has been added, so the
                    // results poiListener appends land behind them and the indices still match; it
                    // searches around currentX (latitude) and currentY (longitude), within 5000
                    // metres, at most 50 results per page.
                    PoiNearbySearchOption option = new PoiNearbySearchOption();
                    option.location(new LatLng(currentX, currentY));
                    // 设置检索关键字
                    option.keyword("加油");
                    option.pageCapacity(50);
                    option.radius(5000);
                    mPoiSearch.searchNearby(option);
                    // Case 1 is sent only when the server returned at least one station, so index
                    // 0 exists and the panel opens for the first server station.
                    showDesc(0);
                    break;
                case 2:
                    dialog.dismiss();
                    // With no server stations, the POI search runs alone. Its results are appended
                    // behind the entries of the markers still drawn (none on the first load).
                    PoiNearbySearchOption option1 = new PoiNearbySearchOption();
                    option1.location(new LatLng(currentX, currentY));
                    // 设置检索关键字
                    option1.keyword("加油");
                    option1.pageCapacity(50);
                    option1.radius(5000);
                    mPoiSearch.searchNearby(option1);
                    // Shown on every reply with no stations, including a failed request or parse.
                    Toast.makeText(HuiJiaYouActivity.this, "暂无个人加油站数据",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Passed to initEngine in onCreate; only the success callback does anything.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        @Override
        public void engineInitSuccess() {
            mIsEngineInitSuccess = true;
        }

        @Override
        public void engineInitStart() {
        }

        @Override
        public void engineInitFail() {
        }
    };

    // 创建marker
    public BitmapDescriptor createbitmap(String jiage) {
        System.out.println(jiage
                + "----------------------------------------------------------");
        // The price is matched exactly, format included, against the values 0.05元 to 0.95元 in
        // steps of 0.05; "0.30元" does not match "0.3元" and, like the empty price POI entries
        // carry, falls to jyz_on. jiage must not be null, since equals is called on it.
        if (jiage.equals("0.05元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy05_on);
        } else if (jiage.equals("0.1元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy1_on);
        } else if (jiage.equals("0.15元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy15_on);
        } else if (jiage.equals("0.2元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy2_on);
        } else if (jiage.equals("0.25元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy25_on);
        } else if (jiage.equals("0.3元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy3_on);
        } else if (jiage.equals("0.35元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy35_on);
        } else if (jiage.equals("0.4元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy4_on);
        } else if (jiage.equals("0.45元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy45_on);
        } else if (jiage.equals("0.5元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy5_on);
        } else if (jiage.equals("0.55元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy55_on);
        } else if (jiage.equals("0.6元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy6_on);
        } else if (jiage.equals("0.65元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy65_on);
        } else if (jiage.equals("0.7元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy7_on);
        } else if (jiage.equals("0.75元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy75_on);
        } else if (jiage.equals("0.8元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy8_on);
        } else if (jiage.equals("0.85元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy85_on);
        } else if (jiage.equals("0.9元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy9_on);
        } else if (jiage.equals("0.95元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy95_on);
        } else {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jyz_on);
        }
        return bitmap;
    }

    // 创建marker
    public BitmapDescriptor createpressbitmap(String jiage) {
        // Same table as createbitmap but returning the _down icons, used for the selected marker;
        // empty or unlisted prices get jyz_down.
        if (jiage.equals("0.05元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy05_down);
        } else if (jiage.equals("0.1元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy1_down);
        } else if (jiage.equals("0.15元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy15_down);
        } else if (jiage.equals("0.2元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy2_down);
        } else if (jiage.equals("0.25元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy25_down);
        } else if (jiage.equals("0.3元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy3_down);
        } else if (jiage.equals("0.35元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy35_down);
        } else if (jiage.equals("0.4元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy4_down);
        } else if (jiage.equals("0.45元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy45_down);
        } else if (jiage.equals("0.5元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy5_down);
        } else if (jiage.equals("0.55元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy55_down);
        } else if (jiage.equals("0.6元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy6_down);
        } else if (jiage.equals("0.65元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy65_down);
        } else if (jiage.equals("0.7元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy7_down);
        } else if (jiage.equals("0.75元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy75_down);
        } else if (jiage.equals("0.8元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy8_down);
        } else if (jiage.equals("0.85元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy85_down);
        } else if (jiage.equals("0.9元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy9_down);
        } else if (jiage.equals("0.95元")) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jy95_down);
        } else {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.jyz_down);
        }
        return bitmap;

    }

    /**
     * onCreate 方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huijiay);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        // The register button opens RegisterActivity through onClick.
        findViewById(R.id.hjy_register).setOnClickListener(this);
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(getApplicationContext());
        // Registered before start so the first fix reaches the listener that triggers loadMap.
        mLocClient.registerLocationListener(myListener);

        // GPS on, Baidu latitude/longitude coordinates, a fix every 5000 ms, and address data so
        // the first fix can supply getCity.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);// 返回地址信息
        mLocClient.setLocOption(option);
        // Starting the client begins the whole chain: the first fix in MyLocationListenner centres
        // the map and calls loadMap.
        mLocClient.start();

        // POI检索初始化
        mPoiSearch = PoiSearch.newInstance();
        // Must be set before myHandler calls searchNearby, otherwise results would have no
        // receiver.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Walks every marker: the clicked one gets the pressed icon and all others are
                // reset to the normal one, so only one looks selected; this needs list to have an
                // entry for every index of listmarket.
                for (int i = 0; i < listmarket.size(); i++) {
                    if (marker == listmarket.get(i)) {
                        marker.setIcon(createpressbitmap(list.get(i).getPrice()));
                        currentitem = i;
                    } else {
                        System.out.println(listmarket.size() + "=========" + list.size() + "==========" + i);
                        Marker marker1 = listmarket.get(i);
                        marker1.setIcon(createbitmap(list.get(i).getPrice()));

                    }
                }
                // Centres on the selected marker; if the clicked marker was not in listmarket,
                // currentitem keeps its previous index and that marker is centred instead.
                LatLng point = new LatLng(listmarket.get(currentitem)
                        .getPosition().latitude, listmarket
                        .get(currentitem).getPosition().longitude);
                // 生成一个MapStatusUpdate对象，使地图聚焦至屏幕正中
                MapStatus mMapStatus = new MapStatus.Builder().target(point)
                        .build();
                // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
                // The old panel is dismissed before showDesc builds a new one, so panels do not
                // pile up.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                showDesc(currentitem);
                return false;
            }
        });

        // Starts the navigation engine with the SD card root, which is null when storage is not
        // mounted; success only sets mIsEngineInitSuccess.
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
                mNaviEngineInitListener, new LBSAuthManagerListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        if (status != 0) {
                            String result = "key校验失败, " + msg;
                        }
                    }
                });
    }

    /**
     * 获取SD卡根目录，未挂载时返回null
     *
     * @return
     */
    private String getSdcardDir() {
        // Compared case-insensitively with MEDIA_MOUNTED; every other state, read-only included,
        // returns null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 从网络服务器加载地图数据
     */
    public void loadMap() {
        // Each call shows a new modal dialog and overwrites the field; whichever handler case runs
        // dismisses it.
        dialog = ProgressDialog.show(this, null, "正在加载，请稍后.......");

        // Network and parsing run off the main thread; the worker touches only local variables and
        // hands its result over by message.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The stations are read into rows, which handler case 1 puts into list on the
                    // main thread when it clears the map and both lists.
                    List<GasStationInfo> rows = new ArrayList<GasStationInfo>();
                    // Synchronous GET through Tool.getNetGet; its reply string is parsed as a JSON
                    // object whose Data field holds the station array.
                    String str = Tool.getNetGet(URLs.API_BASE
                            + "/APIGasStationInfo/GetPgelist?Longitude=" + "&"
                            + "Latitude=");
                    JSONObject jsonObject1 = JSONObject.parseObject(str);
                    System.out.println("=========" + jsonObject1.getString("Data"));
                    // A Data value of "" means no stations and posts 2; any exception raised while
                    // reading the array or its fields skips to the catch, which also posts 2.
                    if (!"".equals(jsonObject1.getString("Data"))) {
                        JSONArray js = jsonObject1.getJSONArray("Data");
                        if (js.size() != 0) {
                            for (int i = 0; i < js.size(); i++) {
                                GasStationInfo gasStationInfo = new GasStationInfo();
                                // Every field is read as a string from element i; a missing key
                                // gives null, which the checks below treat case by case.
                                String gasStationID = js.getJSONObject(i).getString(
                                        "GasStationID");
                                String gasStationName = js.getJSONObject(i).getString(
                                        "GasStationName");
                                String promotions = js.getJSONObject(i).getString(
                                        "Promotions");
                                String comStarNum = js.getJSONObject(i).getString(
                                        "ComStarNum");
                                String contactsTel = js.getJSONObject(i).getString(
                                        "ContactsTel");
                                String longitude = js.getJSONObject(i).getString(
                                        "Longitude");
                                String latitude = js.getJSONObject(i).getString(
                                        "Latitude");
                                String isPromotions = js.getJSONObject(i).getString(
                                        "IsPromotions");
                                String price = js.getJSONObject(i).getString(
                                        "PromotionsPrice");
                                gasStationInfo.setGasStationID(gasStationID);
                                gasStationInfo.setGasStationName(gasStationName);
                                gasStationInfo.setPromotions(promotions);
                                gasStationInfo.setComStarNum(comStarNum);
                                gasStationInfo.setContactsTel(contactsTel);
                                gasStationInfo.setPrice(price);
                                // Coordinates are set only when both strings are non-empty,
                                // otherwise the entry keeps GasStationInfo's defaults; a value
                                // Double.valueOf cannot parse throws and turns the whole load into
                                // message 2.
                                if (!"".equals(latitude) && !"".equals(longitude)) {
                                    gasStationInfo.setLatitude(Double.valueOf(latitude));
                                    gasStationInfo.setLongitude(Double.valueOf(longitude));
                                }
                                // null or "" leaves the default, "0" gives false, and any other
                                // value, such as "1", gives true.
                                if (!(isPromotions == null)) {
                                    if (!"".equals(isPromotions)) {
                                        if ("0".equals(isPromotions)) {
                                            gasStationInfo.setIsPromotions(false);

                                        } else {
                                            gasStationInfo.setIsPromotions(true);
                                        }
                                    }
                                }
                                // Rows keep the server's order, which becomes the marker order and
                                // index 0 the panel shows first.
                                rows.add(gasStationInfo);

                            }
                            System.out.println("11111111111111111111111111");
                            // Posts to myHandler, which was created on the main thread, so the map
                            // and dialog work in handleMessage runs on the UI thread. A message is
                            // posted for every reply: 1 when Data holds at least one station, 2
                            // when it is empty or the request fails.
                            myHandler.sendMessageDelayed(myHandler.obtainMessage(1, rows), 200);
                        }

                        else {
                            System.out.println("33333333333333333333333333333");
                            // A Data array with no elements is handled like an empty Data string:
                            // message 2 after 200 ms.
                            myHandler.sendEmptyMessageDelayed(2, 200);
                        }

                    } else {
                        myHandler.sendEmptyMessageDelayed(2, 200);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted at once rather than delayed, so a failed request or parse still
                    // dismisses the dialog and runs the POI search alone.
                    myHandler.sendEmptyMessage(2);
                }

            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back closes this activity.
                finish();

                break;
            case R.id.hjy_register:

                Intent registerIntent = new Intent(this, RegisterActivity.class);
                startActivity(registerIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MapView lifecycle calls are forwarded from onResume, onPause and onDestroy.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location fixes, releases the POI search, then destroys the map view.
        mLocClient.stop();
        mPoiSearch.destroy();
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Drops the detail panel on pause; dismissPopupWindow also nulls the field.
        dismissPopupWindow();
    }

    // 打电话或导航返回后重新加载数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TEL is used both for the phone call and for the navigator. Returning
        // from either one clears and reloads the markers.
        if (requestCode == TEL) {

            // loadMap clears the map and both lists only when message 1 arrives; on message 2 they
            // keep their content and new POI results are appended.
            loadMap();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and leaves currentX, currentY and isFirstLoc unchanged.
            if (location == null)
                return;
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder().accuracy(
                    location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            // 首次定位
            if (isFirstLoc) {
                // Cleared before loadMap so later fixes, about every 5000 ms, only update the
                // location layer and the current coordinates.
                isFirstLoc = false;
                currentX = location.getLatitude();
                currentY = location.getLongitude();
                // The city is read on the first fix only; later fixes leave it unchanged.
                city = location.getCity();

                LatLng point = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // 生成一个MapStatusUpdate对象，使地图聚焦至屏幕正中
                MapStatus mMapStatus = new MapStatus.Builder().target(point)
                        .zoom(14).build();

                // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                        .newMapStatus(mMapStatus);
                // Zoom 14 here matches mapzoom's start value, so the first zoom button press moves
                // to 15 or 13.
                mBaiduMap.setMapStatus(mMapStatusUpdate);
                // loadMap runs once from here; every later reload comes from onActivityResult.
                loadMap();
            }
            // Stored on every fix, the first included, so searches and navigation use the latest
            // position.
            currentX = location.getLatitude();
            currentY = location.getLongitude();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    // 设置底部详情布局
    private void showDesc(final int i) {
        // Each call builds a new panel bound to entry i; the button listeners capture i, so later
        // clicks read that index in list and listmarket whatever they hold by then.
        View layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.yixiucbottom, null);
        TextView contactname = ((TextView) layout
                .findViewById(R.id.contact_name));
        // 优惠项目
        TextView promotions = ((TextView) layout.findViewById(R.id.b));
        // 电话
        TextView contacttel = ((TextView) layout.findViewById(R.id.c));
        // 加油价格
        TextView fuelprice = ((TextView) layout.findViewById(R.id.d));
        // 评论星数
        RatingBar comstarnum = ((RatingBar) layout.findViewById(R.id.e));
        // 一键导航
        LinearLayout navi = ((LinearLayout) layout.findViewById(R.id.map_nav));
        // 拨打电话
        LinearLayout tel = ((LinearLayout) layout
                .findViewById(R.id.phone_cell));
        //放大
        TextView big = (TextView) layout.findViewById(R.id.big);
        //缩小
        TextView small = (TextView) layout.findViewById(R.id.small);
        // 设置数据

        contactname.setText(list.get(i).getGasStationName());
        // POI entries carry "" here, so their panel shows an empty promotion line.
        promotions.setText(list.get(i).getPromotions());

        // 设置优惠百分比,如果有活动就显示，没有活动就显示"无优惠"
        if (!"".equals(list.get(i).getPrice())) {
            fuelprice.setText("优惠" + list.get(i).getPrice());
        } else {
            fuelprice.setText("无优惠");
        }

        big.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Zooms in one level at a time up to 18: from 14, four presses reach 18 and the
                // fifth only shows the toast; only these two buttons change the counter.
                if (mapzoom < 18) {
                    mapzoom = mapzoom + 1;
                    MapStatus mMapStatus = new MapStatus.Builder().zoom(mapzoom).build();
                    // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                            .newMapStatus(mMapStatus);
                    mBaiduMap.setMapStatus(mMapStatusUpdate);

                } else {
                    Toast.makeText(HuiJiaYouActivity.this, "已经为地图最大级别，无法继续放大", Toast.LENGTH_SHORT).show();
                }

            }
        });

        small.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Zooms out one level at a time down to 3: from 14, eleven presses reach 3 and the
                // next one only shows the toast.
                if (mapzoom > 3) {
                    mapzoom = mapzoom - 1;
                    MapStatus mMapStatus = new MapStatus.Builder().zoom(mapzoom).build();
                    // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                            .newMapStatus(mMapStatus);
                    mBaiduMap.setMapStatus(mMapStatusUpdate);

                } else {
                    Toast.makeText(HuiJiaYouActivity.this, "已经为地图最小级别，无法继续缩放", Toast.LENGTH_SHORT).show();
                }

            }
        });

        contacttel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        // 拨打电话
        tel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ACTION_CALL dials the number of entry i directly; for POI entries this is the
                // POI's phoneNum. Request code TEL makes the return reload the stations.
                Intent it = new Intent("android.intent.action.CALL", Uri
                        .parse("tel:" + list.get(i).getContactsTel()));

                startActivityForResult(it, TEL);
            }
        });

        // 地图导航
        navi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The destination is marker i's position; the start is the latest fix, named with
                // the city.
                launchNavigator(listmarket.get(i).getPosition().latitude,
                        listmarket.get(i).getPosition().longitude, currentX,
                        currentY, city);
            }
        });

        // A new window is made on each call and replaces the field; the caller dismisses any
        // previous one first.
        popupWindow = new PopupWindow(this);

        // 去掉popupwindow默认的背景阴影
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);//设置popupWindow可触摸
        popupWindow.setOutsideTouchable(false);//设置popupWindow外部不可触摸
        popupWindow.setContentView(layout);
        popupWindow.setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // Anchored to the back view's window, shown at the bottom-left edge with full width and
        // wrapped height.
        popupWindow.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.update();
    }

    /**
     * True until the first non-null fix; read and cleared by MyLocationListenner.
     */
    boolean isFirstLoc = true;

    /**
     * 启动GPS导航
     *
     * @param destLatitude  目的地纬度
     * @param destLongitude 目的地经度
     * @param curLatitude   当前地理位置纬度
     * @param curLongitude  当前地理位置经度
     * @param address       当前所在城市
     */
    private void launchNavigator(double destLatitude, double destLongitude,
                                 double curLatitude, double curLongitude, String address) {
        // BNaviPoint takes the longitude first and then the latitude, so the arguments are swapped
        // relative to this method's parameters; both points are declared BD09_MC.
        BNaviPoint sNode = new BNaviPoint(curLongitude, curLatitude, address,
                BNaviPoint.CoordinateType.BD09_MC);
        BNaviPoint eNode = new BNaviPoint(destLongitude, destLatitude, "",
                BNaviPoint.CoordinateType.BD09_MC);
        BaiduNaviManager.getInstance().launchNavigator(this, sNode, eNode,
                2, true,
                1,
                new OnStartNavigationListener() {

                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        // Opens BNavigatorActivity with the extras the navigator supplies, using
                        // request code TEL so coming back reloads the stations.
                        Intent intent = new Intent(HuiJiaYouActivity.this,
                                BNavigatorActivity.class);
                        intent.putExtras(configParams);

                        startActivityForResult(intent, TEL);
                    }

                    // Has an empty body.
                    @Override
                    public void onJumpToDownloader() {
                    }
                });

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Only logs whether the suggestion search succeeded.
        if (res.error != SearchResult.ERRORNO.NO_ERROR) {
            System.out.println("检索失败");
        } else
            System.out.println("成功" + res.toString());
    }

    /**
     * Receives the nearby searches myHandler starts, on either message, and extends the lists
     * rather than replacing them.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // 获取POI检索结果

            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                int totalPoiNum = result.getTotalPoiNum();// poi数量
                // Empties the previous result list before the field is pointed at the new one.
                infolist.clear();
                infolist = result.getAllPoi();
                System.out.println(infolist.size() + "最初的数量");
                for (int i = 0; i < infolist.size(); i++) {
                    System.out.println(infolist.get(i).address);

                    // POIs carry no price, so each gets the generic jyz_on icon.
                    LatLng point = infolist.get(i).location;
                    // 构建Marker图标
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.jyz_on);
                    // 构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions().position(point)
                            .icon(bitmap);

                    // 在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    // The marker and its entry are appended in the same iteration, keeping
                    // listmarket and list index-aligned.
                    listmarket.add(marker);
                    System.out.println(infolist.get(i).name + "========="
                            + infolist.get(i).phoneNum);
                    GasStationInfo stationinfo = new GasStationInfo();
                    stationinfo.setGasStationName(infolist.get(i).name);
                    stationinfo.setContactsTel(infolist.get(i).phoneNum);
                    // 优惠项目
                    stationinfo.setPromotions("");
                    // 评论星数
                    stationinfo.setComStarNum("");
                    // 加油价格
                    stationinfo.setPrice("");
                    stationinfo.setLatitude(point.latitude);
                    stationinfo.setLongitude(point.longitude);
                    list.add(stationinfo);
                }
                System.out.println("成功" + result.toString() + "0000000000000"
                        + result.getTotalPoiNum() + result.getAllPoi());

            } else {
                // On a failed search only a log line is written; markers and lists keep their
                // content.
                System.out.println("检索失败");
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            // 获取Place详情页检索结果
            System.out.println("ooooooooooooooooooooooooooo" + result.getAddress() + result.getName() + result.getDetailUrl());
        }
    };


    /**
     * 关闭popupWindow
     */
    private void dismissPopupWindow() {
        // Nulling after dismissing lets the marker click listener's null check skip a window that
        // is already gone.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }


}
