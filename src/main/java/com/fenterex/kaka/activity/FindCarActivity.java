/*
 * Shows trucks around the user's position as map markers and lets the user bookmark, call or order
 * the selected truck. Each location fix from the location client goes to MyLocationListenner,
 * which centers the map on the first fix and calls loadMap whenever the position has moved far
 * enough. loadMap fetches trucks for the run type of the checked tab, and onReceiveCarList draws
 * one marker per truck and builds the bottom popup bar through showDesc. list and listmarket stay
 * index-aligned, and currentitem picks the entry that the bar, ordering, bookmarking and dialing
 * all read. Worker threads report back through myHandler, and a phone-state listener opens the
 * order screen once a started call ends.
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
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.talrorex.util.AppUtils;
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
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.order.CreateDeliverOrderActivity;
import com.fenterex.kaka.activity.publish.PublishGoodsForCarActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.bean.FindCarListResult;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.common.UIHelper;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Almost all state lives in fields shared by the map, location, button and phone callbacks, so the
 * order in which those callbacks fire decides what each one sees.
 */
@SuppressLint("ResourceAsColor")
@SuppressWarnings({ "deprecation", "unused" })
public class FindCarActivity extends BaseActivity implements OnClickListener{
	
	private MapView bmapview;
	private BaiduMap map;
	private TextView back,add,big,small;
	private RadioGroup tabs;
	private RadioButton rbmbc,rbhc;
	private PopupWindow popupWindow;
	LocationClient mLocClient;
	// Holds the last result of executeFixedDelay: true means the position barely moved and no
	// reload is needed.
	private boolean first=true;
	private View bottomBar;
	private TextView contactName,truckDesc, txtCumulative,loginCheckView;
	// Null until the first location fix. loadMap sends them to the server, and executeFixedDelay
	// unboxes them, so it may only run after they are set.
	private Double longitude,latitude;
	// Truck run type sent to loadMap: "1" when rbmbc is checked, "2" when rbhc is checked.
	private String cxchange="1";
	// Zoom level shared by the first-fix centering and the zoom buttons, which keep it between 3
	// and 18.
	private int mapzoom=13;
	private LinearLayout publishGoodsBtn,dialBtn;
	private View windowView;
	private PopupWindow myWindow;
	public MyLocationListenner myListener = new MyLocationListenner();
    // list and listmarket share indices: listmarket.get(i) is the marker drawn for list.get(i).
    private List<TruckInfo> list=new ArrayList<TruckInfo>();
    private List<Marker> listmarket=new ArrayList<Marker>();
    // Index of the selected truck in list. Marker taps set it, and tab changes reset it to 0.
    private int currentitem=0;
    private DisplayImageOptions options;
    private SharedPrefUtil shared = null;
    // message is written by the bookmark thread before it posts what 4 or 5, and the handler then
    // toasts it on the main thread.
    private String userID,message;
	private ProgressDialog dialog;
	private TelephonyManager telephonyManager;
	private static final int TEL = 1000; // 拨打电话的回调
	// Call tracking used by phoneStateListener: flag is set when the call goes off-hook and
	// cleared when it ends, and calltime holds the off-hook moment in whole seconds.
	private int telState;
	private boolean isOffHookPhone;
	private boolean flag;
	int calltime;
	// Makes only the first location fix center and zoom the map.
	boolean isFirstLoc = true;
	
	// Runs on the main thread and turns results from the worker threads into toasts.
	// The credit request's messages 2 and 3 need nothing here; the dial button starts the call itself.
	public Handler myHandler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();break;
			// Cases 4 and 5 both toast whatever text the bookmark request left in message, whether
			// it succeeded or not.
			case 4:
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();break;
			case 5:
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(FindCarActivity.this, Culmsg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	// Rebuilds all markers from list after every successful load. Markers are appended in list
	// order, which keeps listmarket aligned with list for the marker-click lookup.
	void onReceiveCarList(){
		map.clear();
		listmarket.clear();
		for(int i=0;i<list.size();i++){
			LatLng point = new LatLng(list.get(i).getLatitude(),list.get(i).getLongitude());
			BitmapDescriptor bitmap=null;
			// Trucks in state "2" get the xsd icon, and all others get the normal icon. The dial
			// button treats the same state as busy.
			if(list.get(i).getTruckState().equals("2")){
				bitmap= BitmapDescriptorFactory.fromResource(R.drawable.xsd);
			}else{
				bitmap= BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_xian);
			}
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
			 Marker marker = (Marker) map.addOverlay(option);    
			 listmarket.add(marker);
		}
		// showDesc creates a new PopupWindow each time, so the old one is dismissed first and does
		// not stay on screen after its reference is replaced.
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		// An empty list, or a screen left while loading, shows no bar.
		if(list.isEmpty() || isFinishing()){
			return;
		}
		// For example, a selection of 7 followed by a new list of 5 trucks falls back to 0, so
		// list.get(currentitem) in showDesc stays in range.
		if(currentitem>=list.size()){
			currentitem=0;
		}
		// showDesc does not read its argument. The bar always shows list.get(currentitem).
		showDesc(0);
	}
	
	@SuppressLint("NewApi")
	void initImageLoader(){
		// Takes at most the first three characters of the release (a release such as "15" is shorter), e.g. "4.4.2" gives 4.4, which is above
		// 2.3, so StrictMode is turned on.
		float fv = Float.valueOf(Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length())).trim());
		if (fv > 2.3) {
			// The thread policy logs disk and network access on the main thread. The VM policy
			// kills the process when a SQLite object is leaked, because of penaltyDeath.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		// Sets up the shared image loader singleton with default settings. Every display option
		// falls back to the normal truck icon, and images get corners rounded by 5.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhaoche_xian)
				.showImageForEmptyUri(R.drawable.zhaoche_xian)
				.showImageOnFail(R.drawable.zhaoche_xian).cacheInMemory(true)
				.cacheInMemory(true).cacheOnDisc(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}
	private void doplus(String id) {
	}

	// Both lists are replaced only when a result arrives, so marker indices stay in step with the
	// new data. If the request fails, the previous list and markers are kept.
	public void loadMap(String truckRunType){
		System.out.println(list.size()+"      AAAAAAAAAAAAAAAA");	
		System.out.println(listmarket.size()+"      1111111111111");
	    // The progress dialog stays up until the request callback runs, whether the request
	    // succeeded or failed.
	    dialog = showProgressDialog("正在查询请稍候");
		ApiClient.getTruckList(truckRunType, longitude,latitude, new AMHttpClient.HttpResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String msg) {
				dialog.dismiss();
				if(success){
					// The cast relies on getTruckList handing back a FindCarListResult, whose Data
					// field holds the trucks.
					FindCarListResult ret = (FindCarListResult)result;
					list.clear();
					list.addAll(ret.Data);
					onReceiveCarList();
				}
			}
		});
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaoche);
		
		// Runs before any view work, so the StrictMode policies apply to everything after it on
		// this thread.
		initImageLoader();
		
		back=(TextView)findViewById(R.id.back);
		back.setOnClickListener(this);
		bmapview=(MapView)findViewById(R.id.bmapView);
		tabs=(RadioGroup)findViewById(R.id.zhaoche_rg);
		rbmbc=(RadioButton)findViewById(R.id.rb_mbc);
		rbhc=(RadioButton)findViewById(R.id.rb_hc);
		
		shared =new SharedPrefUtil(FindCarActivity.this,"Message");
		 // The user id comes from global state. Later checks treat null, "00" or "" as not logged
		 // in.
		 userID= GlobalContext.uid;
		if(userID!="00"){
			doplus(userID);
		}
		
		//百度位置服务
		map = bmapview.getMap();
		// Turns on the my-location layer, so the positions the listener passes to
		// setMyLocationData are drawn.
		map.setMyLocationEnabled(true);
		
		mLocClient = new LocationClient(getApplicationContext()); 
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型bd09ll
		// Asks for a fix every 5000 ms. Each fix goes through onReceiveLocation and may reload the
		// trucks.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		
		mLocClient.start();
		
		tabs.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(rbmbc.isChecked()){
					cxchange="1";
				}
				if(rbhc.isChecked()){
					cxchange="2";
				}
				// loadMap returns before the response arrives, so currentitem is already 0 when
				// onReceiveCarList later reads it.
				loadMap(cxchange);
				currentitem=0;
			}
		});
		
		
		//地图标点TruckDesc
		map.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Compares markers by identity against listmarket. The tapped one gets the pressed
				// icon unless its truck is in state "2", and every other marker goes back to its
				// normal icon.
				for(int i=0;i<listmarket.size();i++){
					//更新item为你点击的item
					if(marker==listmarket.get(i)){
						currentitem=i;
						if(list.get(i).getTruckState().equals("2")){
							marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.xsd));
						}else{
							marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_press));
						}
					}else{
						if(list.get(i).getTruckState().equals("2")){
							listmarket.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.xsd));
						}else{
							BitmapDescriptor bitmap= BitmapDescriptorFactory.fromResource(R.drawable.zhaoche_xian);
							listmarket.get(i).setIcon(bitmap);
						}
					}
					//设置地图的中心点  
					LatLng point = new LatLng(list.get(currentitem).getLatitude(),list.get(currentitem).getLongitude());
					 //定义地图状态
					MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
					//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					//改变地图状态
					map.setMapStatus(mMapStatusUpdate);
					// updateBottombar reads currentitem, not its argument, and reuses the text
					// views and popup created by showDesc.
					updateBottombar(currentitem);
				}
				return false;
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the back view has this activity as its click listener, so only that id is handled.
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
		}
	}

	
	// Opens the order screen for the selected truck, passing order type 2 and the TruckInfo itself
	// as the "productInfo" extra.
	void goPostOrder(){
		Intent intent = new Intent(this,CreateDeliverOrderActivity.class);  
    	TruckInfo info = list.get(currentitem);
    	Bundle bundle = new Bundle();
    	bundle.putString("ContactsName", info.getContactsName());
    	intent.putExtra("orderType", 2);
    	intent.putExtra("productInfo", info);
		startActivity(intent);
	}
	
	// Needs showDesc to have run at least once, because the text views and popupWindow used here
	// are created there.
	private void updateBottombar(int i){
		TruckInfo info = list.get(currentitem);
		contactName.setText(info.getContactsName());
		txtCumulative.setText(info.Cumulative + "");
		truckDesc.setText(info.getTruckDesc());
		popupWindow.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
	}
	@SuppressLint("ResourceAsColor")
	private void showDesc(int i){
		// Inflates a new bar on every call and rebinds every button, so the listeners always act
		// on list.get(currentitem) at click time.
		bottomBar=(LinearLayout) LayoutInflater.from(FindCarActivity.this).inflate(R.layout.zhaochebottom,null);
		contactName=(TextView) bottomBar.findViewById(R.id.contact_name);
		truckDesc=(TextView)bottomBar.findViewById(R.id.d);
		txtCumulative=(TextView)bottomBar.findViewById(R.id.txtCumulative);
		loginCheckView=(TextView)bottomBar.findViewById(R.id.c);
		add=(TextView)bottomBar.findViewById(R.id.add);
		big=(TextView)bottomBar.findViewById(R.id.big);
		small=(TextView)bottomBar.findViewById(R.id.small);
		publishGoodsBtn = (LinearLayout)bottomBar.findViewById(R.id.fabu);
		dialBtn = (LinearLayout)bottomBar.findViewById(R.id.phone_cell);
		
		// Despite its id, this button opens the order screen and does not start a call.
		View btnDialBottom =bottomBar.findViewById(R.id.btnDialBottom);
		
		contactName.setText(list.get(currentitem).getContactsName());
		txtCumulative.setText(list.get(currentitem).getCumulative()+"");
		truckDesc.setText(list.get(currentitem).getTruckDesc());

		btnDialBottom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goPostOrder();
			}
		});
		loginCheckView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if("".equals(userID)){
					
				}
			}
		});
		add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 //判断登陆
				boolean equals = "00".equals(userID);
				// Not logged in means null, "00" or an empty id. The screen then opens login and
				// finishes itself.
				if(userID==null|equals|"".equals(userID)){
					Toast.makeText(getApplicationContext(),"请先登陆账号", Toast.LENGTH_SHORT).show();
					Intent intentlogin = new Intent(FindCarActivity.this, LoginActivity.class);
					startActivity(intentlogin);
					FindCarActivity.this.finish();
				}else{
					
					// The text turns gray right away, before the server answers.
					add.setTextColor(getResources().getColor(R.color.gray));
					collection(list.get(currentitem).getTruckID());
				}
			}
		});
		big.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Zoom stays within 3 to 18. For example, from the starting 13, five taps on big
				// reach 18 and a sixth only shows the limit toast.
				if(mapzoom<18){
					mapzoom++;
					MapStatus mMapStatus = new MapStatus.Builder().zoom(mapzoom).build(); 
					//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					//改变地图状态
					map.setMapStatus(mMapStatusUpdate);
				}else{
					Toast.makeText(FindCarActivity.this,"已经为地图最大级别，无法继续放大",Toast.LENGTH_SHORT).show();
				}
			}
		});
		small.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mapzoom>3){
					mapzoom--;
					MapStatus mMapStatus = new MapStatus.Builder().zoom(mapzoom).build();  
					//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					//改变地图状态
					map.setMapStatus(mMapStatusUpdate);
				}else{
					Toast.makeText(FindCarActivity.this,"已经为地图最小级别，无法继续缩放",Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println(userID+"===========");
				boolean equals = "00".equals(userID);
				if(userID==null|equals|"".equals(userID)){
					Toast.makeText(getApplicationContext(),"请先登陆账号", Toast.LENGTH_SHORT).show();
					Intent intentlogin = new Intent(FindCarActivity.this, LoginActivity.class);
					startActivity(intentlogin);
					FindCarActivity.this.finish();
				}else{
					// The credit request is sent only once the busy check and the own-truck check
					// below pass.
					String truckState=list.get(currentitem).getTruckState();
					if(truckState.equals("2")){
						Toast.makeText(getApplicationContext(), "您好，当前车主忙碌状态，不能联系，请尝试其他车主", Toast.LENGTH_LONG).show();
					}else{
						TruckInfo info = list.get(currentitem);
						// Blocks calling your own truck. GlobalContext.user must be non-null at
						// this point.
						if(info!=null && info.UserID.equals(GlobalContext.user.UserID)){
							UIHelper.showMessage("不能给自己接单哦");
						}else{
						// The credit request is sent before the call starts and runs on its own,
						// so the call does not wait for it.
						plusCredit(list.get(currentitem).UserID);
						// The listener is registered before the call intent is sent, so the
						// off-hook state of this call is caught.
						telephonyManager = (TelephonyManager) FindCarActivity.this.getSystemService(TELEPHONY_SERVICE);
						telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听电话状态
						// ACTION_CALL dials the number directly. Request code TEL makes the return
						// to this screen reload the trucks.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(currentitem).getContactsTel()));
						startActivityForResult(intent, TEL);
						}
					}
					
				}
			}
		});
		publishGoodsBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FindCarActivity.this, PublishGoodsForCarActivity.class);
				// Publishing also uses request code TEL, so coming back from it reloads the map as
				// well.
				FindCarActivity.this.startActivityForResult(intent, TEL);
			}
		});
		
		popupWindow= new PopupWindow(FindCarActivity.this);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		// Touches outside the bar do not dismiss it. The bar goes away only when it is replaced,
		// on reload or in onDestroy.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(bottomBar);
		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		 // back only supplies the window to attach to. Gravity puts the full-width bar at the
		 // bottom-left of the screen.
		 popupWindow.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0,0);
		popupWindow.update();
	}
	// Bookmarks the truck on a worker thread. State "0" leads to what=4, anything else to what=5,
	// and both toast the server's Message. Network or parse errors toast a failure message.
	private void collection(final String truckid){
		 
		
		new Thread(new Runnable(){
			public void run(){
				try{
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserID", userID));
					params.add(new BasicNameValuePair("collectionModules", "1"));
					params.add(new BasicNameValuePair("collectionBodyID", truckid));
					// addDate is sent empty.
					params.add(new BasicNameValuePair("addDate", ""));

					// A null or non-JSON reply makes the lines below throw, which lands in the
					// catch and shows the failure text.
					String strMeg = Tool.getNetPost(URLs.API_BASE +"/APICollection/InsertCollection",params);
				System.out.println("===================>" + strMeg);
				JSONObject jsonObject= JSONObject.parseObject(strMeg);
				System.out.println(jsonObject.toJSONString());
				String State=jsonObject.getString("State");
				message = jsonObject.getString("Message");
					if ("0".equals(State)) {
					Message msg = new Message();
					msg.what = 4;
					myHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what =5;
					myHandler.sendMessage(msg);
				}
				}catch (Exception e){
					e.printStackTrace();
					message = "收藏失败，请稍后重试";
					myHandler.sendEmptyMessage(5);
				}
		}
		
	}).start();
	}
	
	@Override  
   protected void onResume() {  
        super.onResume();  
   }  
     
   // The location client is stopped before the map view is destroyed, so no later fix calls into a
   // released map. The popup is dismissed so its window does not outlive the activity.
   @Override  
   protected void onDestroy() {  
        super.onDestroy();  
        mLocClient.stop();
        dismissPopupWindow();
        bmapview.onDestroy();
        
   }  
   @Override  
   protected void onPause() {  
        super.onPause();  
   }  
   private void dismissPopupWindow(){
		if(popupWindow!=null){
			popupWindow.dismiss();
			// Clearing the field lets the null checks in onReceiveCarList and here skip a second
			// dismiss.
			popupWindow=null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any TEL result, from a call or from publishing, reloads the run type of the selected
		// tab.
		if (requestCode == TEL) {
			loadMap(cxchange);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	public class MyLocationListenner implements BDLocationListener {

      @Override
      public void onReceiveLocation(BDLocation location) {
           if (location == null)
                return ;
          
           // The direction is fixed at 100, and the accuracy circle uses the fix radius.
           MyLocationData locData = new MyLocationData.Builder()
           .accuracy(location.getRadius())
           .direction(100).latitude(location.getLatitude())
           .longitude(location.getLongitude()).build();
           // Stored for loadMap's request and for executeFixedDelay's distance check.
           latitude=location.getLatitude();
           longitude=location.getLongitude();
           map.setMyLocationData(locData);
			try {
				
			
           if (isFirstLoc) {
                isFirstLoc = false;
                LatLng point = new LatLng(location.getLatitude(),location.getLongitude());
                //定义地图状态
                MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(mapzoom).build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                          .newMapStatus(mMapStatus);
                //改变地图状态
                map.setMapStatus(mMapStatusUpdate);
                //如果首次执行则记录前一次经纬度不用进行对比且并刷新车辆信息
           	   MyLocationUtil.oldLatitude = latitude;
           	   // Seeds the baseline with this fix, so executeFixedDelay below sees zero movement
           	   // and the first fix loads only once.
           	   MyLocationUtil.oldLongitude = longitude;
                 loadMap(cxchange);
           }
			   // Runs on every fix. If either coordinate moved more than 0.004 since the baseline,
			   // the trucks are reloaded around the new position.
			   boolean b= executeFixedDelay();
			  if(!b){
				loadMap(cxchange);
			  }
			} catch (Exception e) {
					e.printStackTrace();
			}
      }

           public void onReceivePoi(BDLocation poiLocation) {
  
		    }
      }

	
	private String Culmsg;
	// Registering with listen() also delivers the current state right away, usually idle. flag is
	// still false then, so that first callback does nothing.
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			telState = state;
			
			AppLog.log("我的" + flag);
			switch (telState) {
			// 拨打电话
			case TelephonyManager.CALL_STATE_OFFHOOK:
				isOffHookPhone = true;
				// Call start in whole seconds, compared when the call ends.
				calltime = (int) (System.currentTimeMillis() / 1000);
				flag = true;
				break;
			// 非通话状态
			default:
				// Any state other than off-hook, such as idle or ringing, lands here.
				if (myWindow != null) {
					myWindow.dismiss();
				}
				// flag makes this block run once per call, after it has gone off-hook.
				if (flag) {
					flag = false;
					goPostOrder();
					int time = (int) (System.currentTimeMillis() / 1000);
					// Only calls lasting more than 5 and less than 30 seconds are reported. For
					// example, 12 seconds is reported, while 5 or 30 are not.
					if (time - calltime < 30 && time - calltime > 5) {
						TruckInfo info = list.get(currentitem);
						ApiClient.whenCallTruckHost(GlobalContext.user.contact_phone,info.ContactsTel);
					}
					// Unregisters after the call, so the next dial registers the listener again.
					AppUtils.cancelPhoneLister(FindCarActivity.this, phoneStateListener);
					isOffHookPhone = false;
				}
				break;
			}
		}
	};


	// Returns false and moves the baseline when latitude or longitude changed by more than 0.004.
	// Otherwise it returns true and keeps the baseline. For example, going from an old latitude of
	// 30.000 to 30.005 gives a change of 0.005, so the method returns false and the caller
	// reloads.
	public boolean executeFixedDelay() {
		  System.out.println((MyLocationUtil.oldLatitude -latitude) +"======================");
		   if((Math.abs(MyLocationUtil.oldLatitude -latitude)>0.004)||
				   (Math.abs(MyLocationUtil.oldLongitude -longitude)>0.004)){
			          MyLocationUtil.oldLatitude = latitude;
			          MyLocationUtil.oldLongitude = longitude;    
			          first=false;	     
		   }else{
			   first=true;
			   System.out.println("距离太短不发送信息=============");
		   }
			
		return first;
	}
	
	
	// Sends the user id in the query string on a worker thread. The params list is not sent, and
	// failures, including a null reply, are only printed.
	private void plusCredit(final String userid){
		 
		
		 new Thread(new Runnable(){
				public void run(){
					try{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						String strMeg = Tool.getNetPost(URLs.API_BASE +"/APITruckInfo/ChangeTruckCumulativecredit?UserId="+userid);
					System.out.println("===================>" + strMeg);
					JSONObject jsonObject= JSONObject.parseObject(strMeg);
					System.out.println(jsonObject.toJSONString());
					String State=jsonObject.getString("State");
					
					// State "0" posts 2, and anything else posts 3. The handler does nothing for
					// either.
					if ("0".equals(State)) {
						Message msg = new Message();
						msg.what = 2;
						
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what =3;
						myHandler.sendMessage(msg);
					}
					}catch (Exception e){
						e.printStackTrace();
					}
			}
			
		}).start();
		
	}
}
