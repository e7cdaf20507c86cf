/*
 * Shows a Baidu map with one marker per Data item in list, plus a card pager along the bottom and
 * two icon buttons laid out on an AbsoluteLayout over it. Markers and pager pages are linked by
 * position: listmarket.get(i) belongs to list.get(i). Selecting a page highlights its marker and
 * centres the map there, and tapping a marker selects the matching page. queryData posts message 0
 * to myHandler, which adds the markers and refreshes the adapter. One icon toggles live traffic,
 * and the other opens a popup that switches between satellite and normal map types.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongViewCast") public class TestMapActivity extends BaseActivity
{
    private List<Data> list=new ArrayList<Data>();
    /**
     * Markers in the same order as list, so an index into one addresses the same item in the
     * other.
     */
    private List<Marker> listmarket=new ArrayList<Marker>();
    private MapView bmapview;
    private BaiduMap map;
    private MyPageAdapter myPageAdapter;
    private AbsoluteLayout absolutelayout;
    private PopupWindow popupWindow1;
   
    private int temp=0;
    /**
     * Whether live traffic is currently shown; the traffic icon flips it on each tap.
     */
    private boolean lkisopen=false;
    /**
     * Each instantiated page appends its contact-name view here and its "b" view to listviewo, so
     * both lists grow as pages are recreated.
     */
    private List<TextView> listview=new ArrayList<TextView>();
    private List<TextView> listviewo=new ArrayList<TextView>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_find_goods);
    	
    	// Screen size is used to place the pager and the icon buttons with absolute coordinates.
    	int screenW = getWindowManager().getDefaultDisplay().getWidth();
		int screenH = getWindowManager().getDefaultDisplay().getHeight();
		absolutelayout=(AbsoluteLayout)findViewById(R.id.absolutelayout);
    	ViewPager viewPager=new ViewPager(getApplicationContext());
        myPageAdapter=new MyPageAdapter(list);
		viewPager.setAdapter(myPageAdapter);
		// Keeps up to three pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }
            
            @Override
            public void onPageSelected(int position)
            {
            	// 选中页对应的标记高亮，其余标记恢复原图标
            	for (int i = 0; i < list.size(); i++)
                {
            	
			     // The selected page's marker gets the highlight icon and every other marker goes
			     // back to the item's own icon.
			     if(i==position){
			    	BitmapDescriptor bitmapo=BitmapDescriptorFactory.fromResource(R.drawable.ylhicono);
			    	listmarket.get(position).setIcon(bitmapo);
			     }else{
			    	 BitmapDescriptor bitmapo=BitmapDescriptorFactory.fromResource(list.get(i).getImgicom());
					    listmarket.get(i).setIcon(bitmapo);
			     }
					// Centres the map at zoom 12 on the selected item, using getX as latitude and
					// getY as longitude.
					LatLng point=new LatLng(list.get(position).getX(), list.get(position).getY());
					MapStatus  mMapStatus = new MapStatus.Builder()
				     .target(point).zoom(12f).build();
					MapStatusUpdate   mMapStatusUpdate = MapStatusUpdateFactory
				     .newMapStatus(mMapStatus);
					map.setMapStatus(mMapStatusUpdate);
       
        }
            }
        });
		// The pager spans the screen width, is 200 pixels high and has its top 250 pixels above
		// the bottom, for example at y 1670 on a 1920-pixel-tall screen.
		absolutelayout.addView(viewPager,new AbsoluteLayout.LayoutParams(screenW, 200, 0, screenH-250));
        ImageView lk=new ImageView(getApplicationContext());
        lk.setImageResource(R.drawable.ic_launcher);
        // 切换实时路况
        lk.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(!lkisopen){
                    map.setTrafficEnabled(true);
                    lkisopen=true;
                }else{
                    map.setTrafficEnabled(false);
                    lkisopen=false;
                }
            }
        });
        // A 60 by 60 icon 70 pixels from the right edge and 80 from the top, for example at x 1010
        // on a 1080-wide screen.
        absolutelayout.addView(lk,new AbsoluteLayout.LayoutParams(60, 60, screenW-70, 80));
        ImageView imgview=new ImageView(getApplicationContext());
			imgview.setImageResource(R.drawable.ic_launcher);
			imgview.setOnClickListener(new View.OnClickListener()
	        {
	            
	            @Override
	            public void onClick(View v)
	            {
	                showCaiDan();
	            }
	        });
			// Same column as the traffic icon, at y 150, leaving 10 pixels below it (80 + 60 =
			// 140).
			absolutelayout.addView(imgview,new AbsoluteLayout.LayoutParams(60, 60, screenW-70, 150));
			bmapview = (MapView) findViewById(R.id.bmapView);
	        map = bmapview.getMap();
	        queryData();
	        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
			{
			    @Override
			    public boolean onMarkerClick(Marker marker)
			    {
			        for (int i = 0; i < listmarket.size(); i++)
			        {
			        	
					     // Markers are matched by identity against listmarket, so only markers
					     // added by myHandler can select a page.
					     if(marker==listmarket.get(i)){
					    	BitmapDescriptor bitmapo=BitmapDescriptorFactory.fromResource(R.drawable.ylhicono);
					    	// Switching pages also runs onPageSelected when the position changes,
					    	// which repeats the icon update and recentring for that page.
					    	viewPager.setCurrentItem(i);
					    	marker.setIcon(bitmapo);
					     }else{
					    	 BitmapDescriptor bitmapo=BitmapDescriptorFactory.fromResource(list.get(i).getImgicom());
							    listmarket.get(i).setIcon(bitmapo);
					     }
							LatLng point=marker.getPosition();
							MapStatus  mMapStatus = new MapStatus.Builder()
						     .target(point).zoom(12f).build();
							MapStatusUpdate   mMapStatusUpdate = MapStatusUpdateFactory
						     .newMapStatus(mMapStatus);
							map.setMapStatus(mMapStatusUpdate);
                
                }
			        return false;
			    }
			});
    }
    public void queryData(){
        // Markers are only built when there is data.
        if(list.size()>0){
	        Message mes=new Message();
	        mes.what=0;
	        myHandler.sendMessage(mes);
        }
    }
   
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread,
     * where the map and adapter may be touched.
     */
    public Handler myHandler = new Handler()
	{
	    
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// 如果消息类型为0，为每条数据添加标记
				case 0:
				   for (int i = 0; i < list.size(); i++)
		            {
		            
						LatLng point=new LatLng(list.get(i).getX(), list.get(i).getY());
					    BitmapDescriptor bitmap=BitmapDescriptorFactory.fromResource(list.get(i).getImgicom());
					    OverlayOptions option=new MarkerOptions().position(point).icon(bitmap);
					    Marker marker=(Marker)map.addOverlay(option);
					    listmarket.add(marker);
					    // The first marker starts highlighted to match page 0, which the pager
					    // shows first.
					    if(i==0){
					    	BitmapDescriptor bitmapo=BitmapDescriptorFactory.fromResource(R.drawable.ylhicono);
					    	marker.setIcon(bitmapo);
					    }
		            }
		            // Makes the pager rebuild its pages from the current size of list.
		            myPageAdapter.notifyDataSetChanged();
					break;
				
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
    public class MyPageAdapter extends PagerAdapter 
    {
        /**
         * The same list instance the activity passes in, so getCount follows later changes to it.
         */
        List<Data> list=null;
        View view;
        public MyPageAdapter(List<Data> klist)
        {
            list=klist;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as the key, so identity is enough.
            return view==object;
        }
        
        @Override
        public int getCount()
        {
            return list.size();
        }
        
        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object); 
        }
        

        
        @Override
        public Object instantiateItem(View container, int position)
        {
            if(list.size()>0){
                int screenW = getWindowManager().getDefaultDisplay().getWidth();
                getWindowManager().getDefaultDisplay().getHeight();
                view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.ylhitem, null);
                LinearLayout linear=(LinearLayout)view.findViewById(R.id.linear);
                // Each card is 80 pixels narrower than the screen and 200 high.
                linear.setLayoutParams(new LinearLayout.LayoutParams(screenW-80, 200));
                TextView  title=(TextView)view.findViewById(R.id.title);
                TextView  desc=(TextView)view.findViewById(R.id.desc);
                TextView  tel=(TextView)view.findViewById(R.id.tel);
                title.setText(list.get(position).getTitle());
                desc.setText(list.get(position).getDesc());
                tel.setText(list.get(position).getTel());
                TextView contactName=(TextView)view.findViewById(R.id.contact_name);
                TextView bView=(TextView)view.findViewById(R.id.b);
                listview.add(contactName);
                listviewo.add(bView);
                view.setOnClickListener(new View.OnClickListener()
        		{
        			@Override
        			public void onClick(View v)
        			{
        			    Log.i("YiLaH", list.get(position).getTitle());
        			}
        		});
                ((ViewPager) container).addView(view, 0); 
                
            }
            return view;
        }
        
    }
    private void showCaiDan()
    {
    
		// Inflated on every call, but only the view from the first call becomes the popup content.
		View view = (LinearLayout) LayoutInflater.from(TestMapActivity.this).inflate(R.layout.touxchange, null);
		Button btn_take_photo = (Button)view.findViewById(R.id.btn_take_photo);
		Button btn_pick_photo = (Button)view.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
		// Despite the button names, these two switch the map to satellite and to normal view.
		btn_take_photo.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View view)
		    {
		    	map.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		    }
		});
		btn_pick_photo.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View view)
		    {
		    	map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		    }
		});
		// The popup is created once and then reused on every later call.
		if (popupWindow1 == null)
		{
			popupWindow1 = new PopupWindow(TestMapActivity.this);
			// A background is set so that setOutsideTouchable can close the popup on taps outside
			// it.
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.setContentView(view);
			popupWindow1.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popupWindow1.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// 0x53 = Gravity.BOTTOM | Gravity.LEFT
		popupWindow1.showAtLocation(bmapview, 0x53, 0, 0);
		popupWindow1.update();
    }
    @Override
    protected void onResume()
    {
    	super.onResume();
    	bmapview.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
    	// Dismissed before the activity goes away so the popup's window does not outlive it.
    	if (popupWindow1 != null)
    	{
    		popupWindow1.dismiss();
    	}
    	super.onDestroy();
    	bmapview.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	bmapview.onPause();
    }
}
