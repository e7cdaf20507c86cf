/*
 * Plans and draws a route on a Baidu map between two points handed over in the launching intent,
 * by driving, transit or walking. onCreate reads both coordinates and a city from the intent
 * extras, then init wires the buttons, starts reverse geocoding of the end point and creates the
 * RoutePlanSearch with routePlanResultListener. Each mode button resets its result index, disables
 * itself and starts an asynchronous search. Results arrive in the listener, which clears the map
 * and draws one route line as an overlay. The next-line button repeats the search for the mode
 * held in index with the following line position.
 */
package com.fenterex.kaka.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka_lh.R;

/**
 * 此类是用于演示百度地图路线检索的功能，实现思路： 前往路线的总共三种方式：驾车，公共交通，步行
 * 每种方式分别实现如下功能：起点和终点坐标，公共交通还有城市的确定 有诸如此类的信息之后，就可以实现路线搜索了。
 */

public class RoutePlanActivity extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {
	private String startPlace;
	private String endPlace;
	private String city;
	private Button driveBtn;
	private Button transitBtn;
	private Button walkBtn;
	private Button nextLineBtn;
	private TextView back;
	/**
	 * Current mode for the next-line button: -1 before any choice, 0 driving, 1 transit, 2
	 * walking.
	 */
	private int index = -1;
	/**
	 * Number of route lines in the last walking or transit result; the transit branch of the
	 * next-line button uses it as the modulus.
	 */
	private int totalLine = 0;
	/**
	 * Position of the route line drawn by both the walking and the driving result handlers.
	 */
	private int drivintResultIndex = 0;
	/**
	 * Position of the route line drawn by the transit result handler, cycled by the next-line
	 * button.
	 */
	private int transitResultIndex = 0;
	private RoutePlanSearch routePlanSearch;
	private LatLng startCenter;
	private LatLng endCenter;
	OverlayManager routeOverlay = null;
	boolean useDefaultIcon = false;
	MapView mMapView = null;
	BaiduMap mBaidumap = null;
	RoutePlanSearch mSearch = null;
    private TextView endEt;
    private TextView startEt;
    GeoCoder geosearch = null;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		//设置标题
		CharSequence titleLable = "路线规划功能";
		setTitle(titleLable);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.map);
		mBaidumap = mMapView.getMap();
		//接收传过来的点的坐标
		String startLng = getIntent().getStringExtra("a");
		String startLat = getIntent().getStringExtra("b");
		String endLng = getIntent().getStringExtra("y");
		String endLat = getIntent().getStringExtra("x");
		city = getIntent().getStringExtra("city");
		System.out.println("起点的坐标："+startLng+"-"+startLat+"终点的坐标：-"+endLat+"--"+endLng);
	
		 // LatLng takes latitude first, so the arguments are swapped relative to the extras'
		 // order; Double.valueOf throws on a missing or non-numeric extra, so the activity needs
		 // all four values to start.
		 startCenter = new LatLng(Double.valueOf(startLat), Double.valueOf(startLng));
		 
		 endCenter = new LatLng(Double.valueOf(endLat), Double.valueOf(endLng));
		 System.out.println("起点的坐标："+startCenter.latitude+"终点的坐标："+startCenter.longitude);
		 System.out.println("默认的城市："+city);

		// 初始化搜索模块，注册事件监听
		init();
	}

	private void init() {
		back = (TextView) findViewById(R.id.back);
		//终点
		  endEt = (TextView) findViewById(R.id.end_et);
		driveBtn = (Button) findViewById(R.id.drive_btn);
		transitBtn = (Button) findViewById(R.id.transit_btn);
		walkBtn = (Button) findViewById(R.id.walk_btn);
		nextLineBtn = (Button) findViewById(R.id.nextline_btn);
		// Stays disabled until a walking or transit result returns more than one line.
		nextLineBtn.setEnabled(false);
		driveBtn.setOnClickListener(this);
		transitBtn.setOnClickListener(this);
		walkBtn.setOnClickListener(this);
		nextLineBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		
		// 反向地理编码终点坐标，结果显示在终点文本框中
		geosearch=GeoCoder.newInstance();
		geosearch.setOnGetGeoCodeResultListener(this);
		// Reverse geocoding is asynchronous; the address reaches endEt later through
		// onGetReverseGeoCodeResult.
		geosearch.reverseGeoCode(new ReverseGeoCodeOption().location(endCenter));
		
	      // 初始化搜索模块，注册路线规划查询监听者  
        routePlanSearch = RoutePlanSearch.newInstance();  
        // Every route result is delivered only to this listener, so it must be registered before
        // any mode button can start a search.
        routePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);  
	}
	
		
	private void drivingSearch(final int postion) {
	    DrivingRoutePlanOption option = new DrivingRoutePlanOption();  
		option.from(PlanNode.withLocation(startCenter));
		option.to(PlanNode.withLocation(endCenter));
		routePlanSearch.drivingSearch(option);
		
	}

	private void transitSearch(final int postion) {

		TransitRoutePlanOption transitOption = new TransitRoutePlanOption();
		// Transit planning is limited to a city, taken from the "city" extra.
		transitOption.city(city);
		transitOption.from(PlanNode.withLocation(startCenter));
		transitOption.to(PlanNode.withLocation(endCenter));
		// 发起路线检索
		routePlanSearch.transitSearch(transitOption);
	}

	private void walkSearch() {
	    WalkingRoutePlanOption walkOption = new WalkingRoutePlanOption();  
		  walkOption.from(PlanNode.withLocation(startCenter));
	        walkOption.to(PlanNode.withLocation(endCenter));
	        routePlanSearch.walkingSearch(walkOption);
	}

	OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {  
        @Override  
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            // Clearing first removes the overlay of any earlier mode or line, so only one route is
            // ever shown; an error result therefore leaves the map empty.
            mMapView.getMap().clear();  
            if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {  
                Toast.makeText(RoutePlanActivity.this,"抱歉，未找到结果",Toast.LENGTH_SHORT).show();  
            }  
            if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {  
                return;  
            } 
           
            WalkingRouteOverlay overlay=new WalkingRouteOverlay(mMapView.getMap());  
           // Draws the walking line at drivintResultIndex, which the walk button leaves unchanged.
           overlay.setData(walkingRouteResult.getRouteLines().get(drivintResultIndex));
           // Marker taps on the map are forwarded to this overlay.
           mMapView.getMap().setOnMarkerClickListener(overlay); 
           	overlay.addToMap();  
            // Moves and zooms the camera so the whole route fits on screen.
            overlay.zoomToSpan();  
          totalLine = walkingRouteResult.getRouteLines().size();
            Toast.makeText(
					RoutePlanActivity.this,
					"共查询出" + totalLine + "条符合条件的线路", 1000)
					.show();
			// With a single line there is nothing to step to, so the button stays disabled.
			if (totalLine > 1) {
				nextLineBtn.setEnabled(true);
			}
          
        }  
  
        @Override  
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) { 
        	   mMapView.getMap().clear();  
               if (transitRouteResult == null || transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {  
                   Toast.makeText(RoutePlanActivity.this,"抱歉，未找到结果",Toast.LENGTH_SHORT).show();  
               }  
               if (transitRouteResult == null || transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {  
                   return;  
               } 
              
              TransitRouteOverlay overlay=new TransitRouteOverlay(mMapView.getMap());  
              // The transit line is chosen by transitResultIndex.
              overlay.setData(transitRouteResult.getRouteLines().get(transitResultIndex));
              mMapView.getMap().setOnMarkerClickListener(overlay); 
              	overlay.addToMap();  
               overlay.zoomToSpan();  
             totalLine = transitRouteResult.getRouteLines().size();
			if (totalLine > 1) {
				nextLineBtn.setEnabled(true);
			}
			// Shows the distance reported in the result's taxi info, in metres.
			Toast.makeText(
					RoutePlanActivity.this,
					"该路线总路程："+
							transitRouteResult.getTaxiInfo()
							.getDistance() + "米", 1000)
			.show();
          
        }  
  
        @Override  
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            mMapView.getMap().clear();  
            if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {  
                Toast.makeText(RoutePlanActivity.this,"抱歉，未找到结果",Toast.LENGTH_SHORT).show();  
            }  
            if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {  
                return;  
            } 
           
            // Unlike the walking and transit handlers, this one updates neither totalLine nor the
            // next-line button.
            DrivingRouteOverlay overlay=new DrivingRouteOverlay(mMapView.getMap());  
           overlay.setData(drivingRouteResult.getRouteLines().get(drivintResultIndex));
           mMapView.getMap().setOnMarkerClickListener(overlay); 
           	overlay.addToMap();  
            overlay.zoomToSpan();  
			Toast.makeText(
					RoutePlanActivity.this,
					"该路线总路程："+
							drivingRouteResult.getTaxiInfo()
							.getDistance() + "米", 1000)
			.show();
          
        }  
    };  
	
    @Override  
    protected void onResume() {  
        super.onResume();  
		mMapView.onResume();  
    }  
  
    @Override  
    protected void onPause() {  
        super.onPause();  
		mMapView.onPause();  
  
    }  
  
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // 释放路线检索实例  
        routePlanSearch.destroy();  
        // The geocoder and the route search are released together here because init created both.
        geosearch.destroy();
        mMapView.onDestroy();  
    }  
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.drive_btn:
			// Each mode button disables itself and enables the other two, and disables next-line
			// until the new result arrives.
			index = 0;
			drivintResultIndex = 0;
			driveBtn.setEnabled(false);
			transitBtn.setEnabled(true);
			walkBtn.setEnabled(true);
			nextLineBtn.setEnabled(false);
			drivingSearch(drivintResultIndex);
			break;
		case R.id.transit_btn:
			index = 1;
		
			transitResultIndex = 0;
			transitBtn.setEnabled(false);
			driveBtn.setEnabled(true);
			walkBtn.setEnabled(true);
			nextLineBtn.setEnabled(false);
			transitSearch(transitResultIndex);
			break;
		case R.id.walk_btn:
			index = 2;
			// 起点文本框未在布局中初始化
			startPlace = startEt != null ? startEt.getText().toString() : null;
			endPlace = endEt.getText().toString();
			
			walkBtn.setEnabled(false);
			driveBtn.setEnabled(true);
			transitBtn.setEnabled(true);
			nextLineBtn.setEnabled(false);
			walkSearch();
			break;
		case R.id.nextline_btn:
			switch (index) {
			case 0:
				// Pre-increment, so position 0 becomes 1 before the search is sent.
				drivingSearch(++drivintResultIndex);
				break;
			case 1:
				// Wraps around, for example with 3 lines position 2 becomes (2 + 1) % 3 = 0, the
				// first line again.
				transitResultIndex = (transitResultIndex + 1) % totalLine;
				transitSearch(transitResultIndex);
				break;
			// Walking (index 2) and the state before any mode choice (-1) fall here and do
			// nothing.
			default:
				break;
			}
			break;
		}

	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Fills the end text field with the address found for endCenter.
		endEt.setText(result.getAddress());

	}

}
