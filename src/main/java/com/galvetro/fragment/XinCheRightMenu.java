/*
 * Shows a grid of choice titles in a sliding side menu and reports the tapped one by broadcast. A
 * broadcast with XCR_ACTION and a "type" of "1", "2" or "3" makes the receiver store that type and
 * call item, itemo or itemt. Each of these refills the shared list with fixed titles and queues
 * message 0, and the handler then sets the header label for the type and tells the adapter to
 * redraw from that same list. A tap sends XC_ACTION with the type and the tapped title, then shows
 * the activity's content view. The receiver is registered only between onResume and onPause.
 */
package com.galvetro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.fragment.BaseFragment;
import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.fenterex.kaka.adapter.BaseObjectListAdapter;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ValidFragment is suppressed because the only constructor takes arguments, so Android cannot
 * rebuild this fragment through a no-argument constructor; instances come from the constructor or
 * getInstance.
 */
@SuppressLint("ValidFragment")
public class XinCheRightMenu extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener {
    private PullToRefreshView mPullToRefreshView;
	/**
	 * Sent on every item tap, carrying "type" and the tapped title under a key that depends on the
	 * type.
	 */
	public static final String XC_ACTION = "com.fenterex.kaka.XC_ACTION";
	/**
	 * Listened for while the fragment is resumed; its "type" extra picks which list of titles is
	 * shown.
	 */
	public static final String XCR_ACTION = "com.fenterex.kaka.XCR_ACTION";
    /**
     * Stays null until onCreateView sets it to the host activity, so setBroadcast, onPause and
     * onItemClick rely on the view having been created first.
     */
    Context context = null;
	MyReceiver myReceiver;
	private TextView types;
	private GridView gridview;
	private MyAdapter adapter;
	/**
	 * Shared with MyAdapter by reference, so the fill methods change what the grid shows once
	 * notifyDataSetChanged runs.
	 */
	private List<Data> list = new ArrayList<Data>();
	 /**
	  * Starts at "1", matching the list that onCreateView loads through item().
	  */
	 private String type = "1";
	public XinCheRightMenu(Activity activity, Context context) {
		super(activity, context);
	}

	private static volatile XinCheRightMenu mFragment;

	/**
	 * Returns the instance built for this activity; a new one is built when the activity changes.
	 */
	public static XinCheRightMenu getInstance(Activity activity,
			Context context) {
		if (mFragment == null || mFragment.mActivity != activity) {
			mFragment = new XinCheRightMenu(activity, context);
		}
		return mFragment;
	}
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.xincheright, container, false);
		// The fill queues message 0 instead of touching views directly, so the handler runs after
		// this method returns, by which time types and adapter below have been assigned.
		item();
		types = (TextView) mView.findViewById(R.id.types);
		gridview = (GridView) mView.findViewById(R.id.gridview);
		 adapter = new MyAdapter(context, list);
		gridview.setAdapter(adapter);
		mPullToRefreshView = (PullToRefreshView)mView.findViewById(R.id.mPullToRefreshView);
	    mPullToRefreshView.setOnHeaderRefreshListener(this);
	    mPullToRefreshView.setOnFooterRefreshListener(this); 
	    // Shows the current time, formatted for the default locale, as the last-updated text.
	    mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		gridview = (GridView) mView.findViewById(R.id.gridview);
		 adapter = new MyAdapter(context, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView)mView.findViewById(R.id.mPullToRefreshView);
	    mPullToRefreshView.setOnHeaderRefreshListener(this);
	    mPullToRefreshView.setOnFooterRefreshListener(this); 
	    mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		return mView;
	}
	
	/**
	 * Clears the list before adding, so repeated calls keep four entries instead of growing; itemo
	 * and itemt follow the same steps with five entries each.
	 */
	public void item(){
		list.clear();
		Data data = new Data();
		data.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data);
		Data data1 = new Data();
		data1.setTitle("\ufffd\u03fa\ufffd");
		list.add(data1);
		Data data2 = new Data();
		data2.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data2);
		Data data3 = new Data();
		data3.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data3);
		// Code 0 is the only one the handler acts on.
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}
	public void itemo(){
		list.clear();
		Data data = new Data();
		data.setTitle("\ufffd\u00b5\ufffd");
		list.add(data);
		Data data1 = new Data();
		data1.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data1);
		Data data2 = new Data();
		data2.setTitle("\ufffd\ufffd\u02b1\ufffd\ufffd");
		list.add(data2);
		Data data3 = new Data();
		data3.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data3);
		Data data4 = new Data();
		data4.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		list.add(data4);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}
	public void itemt(){
		list.clear();
		Data data = new Data();
		data.setTitle("2015\ufffd\ufffd 335Li \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05f0");
		list.add(data);
		Data data1 = new Data();
		data1.setTitle("2015\ufffd\ufffd 328Li \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05f0");
		list.add(data1);
		Data data2 = new Data();
		data2.setTitle("2015\ufffd\ufffd 328i xDrive\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05f0");
		list.add(data2);
		Data data3 = new Data();
		data3.setTitle("2014\ufffd\ufffd 328Li \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		list.add(data3);
		Data data4 = new Data();
		data4.setTitle("2014\ufffd\ufffd 320Li \ufffd\u05b6\ufffd\ufffd\ufffd");
		list.add(data4);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}
	 /**
	  * Runs on the looper of the thread that constructed the fragment. For code 0 it picks the
	  * label from type, leaving the label unchanged for any value other than "1", "2" or "3", then
	  * redraws the grid from list.
	  */
	 public Handler myHandler = new Handler() {  
	        public void handleMessage(Message msg) {   
	             switch (msg.what) {   
	                case 0:   
	                	if(type.equals("1")){
	                		types.setText("\ufffd\ufffd\ufffd\ufffd");
	                	}else if(type.equals("2")){
	                		types.setText("\u01b7\ufffd\ufffd");
	                	}else if(type.equals("3")){
	                		types.setText("\ufffd\ufffd\ufffd\ufffd");
	                	}
	                	adapter.notifyDataSetChanged();
		                break;
	                
	             }  
	             super.handleMessage(msg);   
	        }   
	 };
	@Override
	protected void initViews() {

}
	/**
	 * position indexes list directly, which holds the same entries the adapter shows. Type "1"
	 * sends the title under "dq", "2" under "pp", and any other type is sent as "3" under "cx".
	 * The cast afterwards requires the host activity to be a SlidingFragmentActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(type.equals("1")){
			 Intent sendIntent1 = new Intent(XC_ACTION);
             sendIntent1.putExtra("type", "1");
             sendIntent1.putExtra("dq", list.get(position).getTitle());
             context.sendBroadcast(sendIntent1);
		}else if(type.equals("2")){
			 Intent sendIntent1 = new Intent(XC_ACTION);
             sendIntent1.putExtra("type", "2");
             sendIntent1.putExtra("pp", list.get(position).getTitle());
             context.sendBroadcast(sendIntent1);
		}else{
			 Intent sendIntent1 = new Intent(XC_ACTION);
             sendIntent1.putExtra("type", "3");
             sendIntent1.putExtra("cx", list.get(position).getTitle());
             context.sendBroadcast(sendIntent1);
		}
	   ((SlidingFragmentActivity) mActivity).showContent();
	}
	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void init() {

	}
	//监听类
		public class MyReceiver extends BroadcastReceiver{
			   /**
			    * The type field is overwritten before matching, so later taps use the new type
			    * even when it matches none of the three lists.
			    */
			   public void onReceive(Context context, Intent intent) {
						if(intent.getAction().equals(XCR_ACTION)){
							type = intent.getStringExtra("type");
							if(type.equals("1")){
								item();
							}else if(type.equals("2")){
								itemo();
							}else if(type.equals("3")){
								itemt();
							}
						}
			   }
		}
		/**
		 * Builds a fresh receiver on each call; onPause unregisters the one stored by the latest
		 * call, so each resume and pause pair adds and removes one receiver.
		 */
		public void setBroadcast(){
			myReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(XCR_ACTION);
			context.registerReceiver(myReceiver, filter);
		}
		@Override
		public void onResume() {
			super.onResume();
			setBroadcast();
		}
		@Override
		public void onPause() {
			super.onPause();
				context.unregisterReceiver(myReceiver);
				
		}
	/**
	 * Row adapter over the fragment's list; getCount and getView read that list live, so there is
	 * no copy to keep in sync.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {
		private List<Data> datas;
		private Context context;
		public MyAdapter(Context context, List<Data> datas) {
			super(context, datas);
			this.datas = datas;
			this.context = context;
		}

		/**
		 * Appends to the shared list; the caller still has to call notifyDataSetChanged before the
		 * new rows appear.
		 */
		public void addData(ArrayList<Data> item) {
			if (datas != null) {
				datas.addAll(item);
			}
		}

		public void clear() {
			datas.clear();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position, so ids refer to different titles after the list is
			// refilled.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			  // A row is inflated only when no recycled view is passed in; its title TextView is
			  // cached in the tag so reused rows skip findViewById.
			  if (convertView == null) {
				  try{
					  convertView = LayoutInflater.from(context).inflate(R.layout.xincherightmb, null);

					  ViewHolder holder = new ViewHolder();
					  holder.title = (TextView)convertView.findViewById(R.id.title);
					  convertView.setTag(holder);
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
			  }
			  try{
			  ViewHolder holder = (ViewHolder)convertView.getTag();
				holder.title.setText(datas.get(position).getTitle());
			} catch (Exception e) {
				  e.printStackTrace();
			  }
			return convertView;
		}
	
		class ViewHolder{
		    TextView title;
		    LinearLayout linear;
		}
}
	/**
	 * Both refresh callbacks schedule a Runnable on the refresh view 1000 ms later; the list keeps
	 * its current entries.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
	}
}
