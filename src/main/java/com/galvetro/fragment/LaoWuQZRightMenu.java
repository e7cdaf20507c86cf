/*
 * Shows a right-hand sliding menu as a grid of choices and reports the chosen one by broadcast. A
 * receiver is registered between onResume and onPause and listens for QZR_ACTION. It stores the
 * broadcast's "type" extra and rebuilds the shared list with one of three fixed entry sets; each
 * rebuild queues message 0 to myHandler, which sets the heading for that type and refreshes the
 * grid. Tapping an entry broadcasts QZ_ACTION with the type and the tapped title, then switches
 * the sliding activity back to its main content. The adapter reads the same list object the
 * fragment fills, so clearing and refilling list is what changes the grid.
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
 * Lint's ValidFragment check is silenced because the only constructor takes an Activity and a
 * Context instead of no arguments.
 */
@SuppressLint("ValidFragment")
public class LaoWuQZRightMenu  extends BaseFragment
implements  PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{
	
	private PullToRefreshView mPullToRefreshView;
	private View mView;
	private GridView gridview;
	/**
	 * Cached instance handed out by getInstance and replaced whenever a different activity asks
	 * for it.
	 */
	private static volatile  LaoWuQZRightMenu mFragment = null;
	private MyAdapter adapter;
	private TextView types;
	MyReceiver myReceiver;
	/**
	 * Action of the broadcast sent when an entry is tapped.
	 */
	public static final String QZ_ACTION = "com.fenterex.kaka.QZ_ACTION";
	/**
	 * Action this fragment listens for to switch its entry set.
	 */
	public static final String QZR_ACTION = "com.fenterex.kaka.QZR_ACTION";
	Context context = null;
	private List<Data> list = new ArrayList<Data>();
	/**
	 * Current entry set, "1", "2" or "3". It starts at "1" to match the set onCreateView loads,
	 * and it picks both the heading text and the extra key used on tap.
	 */
	private String type ="1";
	
	public LaoWuQZRightMenu(Activity act, Context c) {
		super(act, c);
	}
	
	/**
	 * Returns the instance built for this activity; a new one is built when the activity changes.
	 */
	public static  LaoWuQZRightMenu getInstance(Activity act, Context c){
		if(mFragment == null || mFragment.mActivity != act){
			mFragment  = new LaoWuQZRightMenu(act,c);
		}
		return mFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// Kept for the broadcast send and for receiver registration, which run later in the
		// lifecycle.
		context =this.getActivity();
		mView =inflater.inflate(R.layout.xincheright, container,false);
		// Fills list and queues message 0. The queued message is handled after this call returns
		// on the main thread, and by then types and adapter below are assigned.
		item();
	    types = (TextView) mView.findViewById(R.id.types);
	    gridview =(GridView) mView.findViewById(R.id.gridview);
	    // The adapter wraps list itself, so later clear and add calls on list show up after
	    // notifyDataSetChanged.
	    adapter = new MyAdapter(context, list);
        gridview.setAdapter(adapter);
        
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Header label shows the current time formatted for the device locale.
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		
 		// The grid and pull view are looked up again and given a new adapter over the same list;
 		// this pass also attaches the item-click listener so taps reach onItemClick.
 		gridview =(GridView) mView.findViewById(R.id.gridview);
	    adapter = new MyAdapter(context, list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		return mView;
		
	}

	protected void initViews() {
		
	}

	protected void initEvents() {
		
	}

	protected void init() {
		
	}
	/**
	 * Holds the title view of one grid cell, so getView can skip findViewById when a cell is
	 * reused.
	 */
	class ViewHolder {
		TextView title;
		LinearLayout linear;
	}


	/**
	 * Grid adapter over the fragment's list; data1 is the very list passed to the constructor.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {
		private List<Data> data1;
		private Context context;

		public MyAdapter(Context context, List<Data> datas) {
			super(context, datas);
			data1 = datas;
			this.context = context;
		}

		/**
		 * Appends to the shared list and leaves a null list alone; the grid redraws only after
		 * notifyDataSetChanged.
		 */
		public void addData(ArrayList<Data> item) {
			if (data1 != null)
				data1.addAll(item);
		}

		public void clear() {
			data1.clear();
		}

		public int getCount() {
			return data1.size();
		}

		@Override
		public Object getItem(int position) {
			return data1.get(position);
		}

		/**
		 * Position doubles as the item id.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a cell only when there is no view to recycle; otherwise it reuses the holder
		 * kept in the view's tag, then sets the title for this position. Any exception, such as a
		 * position past the list end, is printed and the view is returned as it stands.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate( 
							R.layout.xincherightmb, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				}
				else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.title.setText(data1.get(position).getTitle());
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}
	/**
	 * Loads the first entry set, four items, and asks the handler to refresh; itemo and itemt do
	 * the same with three items each.
	 */
	public  void item(){
		// Clearing first makes a switch replace the previous set instead of adding to it.
		list.clear();
		Data data =new Data();
		data.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data);
		Data data1 =new Data();
		data1.setTitle("\ufffd\u03fa\ufffd");
	    list.add(data1);
	    Data data2 =new Data();
	    data2.setTitle("\ufffd\ufffd\ufffd\ufffd");
	    list.add(data2);
	    Data data3 =new Data();
		data3.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data3);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	   
	}
	/**
	 * Second entry set, three items.
	 */
	public  void itemo(){
		list.clear();
		Data data =new Data();
		data.setTitle("\ufffd\ufffd\ufffd\ufffd\u02fe\ufffd\ufffd");
		list.add(data);
		Data data1 =new Data();
		data1.setTitle("\ufffd\ufffd\ufffd\ufffd");
	    list.add(data1);
	    Data data2 =new Data();
	    data2.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	    list.add(data2);
	   
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	   
	}
	/**
	 * Third entry set, three items.
	 */
	public  void itemt(){
		list.clear();
		Data data =new Data();
		data.setTitle("5000-8000\u052a/\ufffd\ufffd");
		list.add(data);
		Data data1 =new Data();
		data1.setTitle("8000-10000\u052a/\ufffd\ufffd");
	    list.add(data1);
	    Data data2 =new Data();
	    data2.setTitle("10000-12000\u052a/\ufffd\ufffd");
	    list.add(data2);
	   
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	   
	}
	/**
	 * Bound to the looper of the thread that built the fragment. Message 0 retitles the heading by
	 * type and redraws the grid; an unknown type leaves the heading unchanged but still redraws.
	 */
	public Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				if(type.equals("1")){types.setText("\ufffd\ufffd\ufffd\ufffd");}
				else if(type.equals("2")){types.setText("\u05b0\u03bb");}
				else if(type.equals("3")){types.setText("\u043d\ufffd\ufffd");}
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends the tapped title under a key chosen by type: "dq" for 1, "zw" for 2, "xz" for 3, with
	 * the type repeated as an extra. For example, type "2" and a tap on position 1 send type "2"
	 * plus zw set to the second entry's title. With any other type nothing is sent, yet the
	 * content view is still shown.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if(type.equals("1")){
				 Intent sendIntent1 = new Intent(QZ_ACTION);
				 sendIntent1.putExtra("type", "1");
				 sendIntent1.putExtra("dq",list.get(position).getTitle());
				 context.sendBroadcast(sendIntent1);
			}else if(type.equals("2")){
				 Intent sendIntent1 = new Intent(QZ_ACTION);
				 sendIntent1.putExtra("type", "2");
				 sendIntent1.putExtra("zw",list.get(position).getTitle());
				 context.sendBroadcast(sendIntent1);
			}else if(type.equals("3")){
				 Intent sendIntent1 = new Intent(QZ_ACTION);
				 sendIntent1.putExtra("type", "3");
				 sendIntent1.putExtra("xz",list.get(position).getTitle());
				 context.sendBroadcast(sendIntent1);
			}
			((SlidingFragmentActivity) mActivity).showContent();	
	}
	  /**
	   * Builds a new receiver on each call and registers it on the stored context for QZR_ACTION
	   * only; onPause unregisters it, so each resume and pause pair adds and drops one receiver.
	   */
	  public void setBroadcast(){
		 myReceiver =new MyReceiver ();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction(QZR_ACTION);
		 context.registerReceiver(myReceiver, filter);
	 }
	 /**
	  * Switches the entry set when QZR_ACTION arrives by calling the builder that matches the type
	  * extra, which queues the grid refresh.
	  */
	 public class MyReceiver  extends BroadcastReceiver {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				String action = arg1.getAction();
				if (action.equals(QZR_ACTION)) {
					// The type is overwritten before the builder runs, so the handler and later
					// taps see the new value.
					type = arg1.getStringExtra("type");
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
	  * Registration sits here so the receiver is live only while the fragment is resumed.
	  */
	 public void onResume(){
		 super.onResume();
		 setBroadcast();
	 }
	 /**
	  * Unregisters the receiver created by the matching onResume.
	  */
	 public void onPause(){
		super.onPause();
		context.unregisterReceiver(myReceiver);
	 }

	/**
	 * A pull at the bottom only posts an empty task 1000 ms later; the list is not reloaded.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run(){
            }
        }, 1000);
	}

	/**
	 * A pull at the top only posts an empty task 1000 ms later; the list is not reloaded.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run(){
            }
        }, 1000);
		
	}
}
