/*
 * Shows a side-menu grid of choices for one of three filter kinds and reports the chosen entry by
 * broadcast. A broadcast with XCR_ACTION sets the kind in type and refills the shared list through
 * item, itemo or itemt. Each of those queues message 0, so myHandler relabels the header and
 * redraws the grid on the main thread. A tap broadcasts XC_ACTION with the kind and the tapped
 * title, then slides the menu back to the content. The receiver is registered in onResume and
 * removed in onPause, so it reacts only while the fragment is resumed.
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

@SuppressLint("ValidFragment")
public class ErShouCRightMenu extends BaseFragment implements
		 PullToRefreshView.OnHeaderRefreshListener,
		 PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener{
	/**
	 * Cached instance handed out by getInstance; volatile, so a write from one thread is seen by
	 * others.
	 */
	private static volatile ErShouCRightMenu mFragment = null;
	private View mView;
	Context context=null;
	private GridView gridview;
	private TextView types;
	public static final String XCR_ACTION = "com.fenterex.kaka.XCR_ACTION";
	public static final String XC_ACTION = "com.fenterex.kaka.XC_ACTION";
	private PullToRefreshView mPullToRefreshView;
	private MyAdapter adapter;
	/**
	 * Backing list shared by reference with MyAdapter, so clearing and refilling it here changes
	 * what the grid shows once notifyDataSetChanged runs.
	 */
	private List<Data> list = new ArrayList<Data>();
	/**
	 * Current filter kind, "1", "2" or "3". It starts at "1" to match the list item builds when
	 * the view is created, and it decides both the header label and the extra key used in
	 * onItemClick.
	 */
	private String type = "1";
	public ErShouCRightMenu(Activity activity, Context context) {
		super(activity, context);
	}
	/**
	 * Returns the instance built for this activity; a new one is built when the activity changes.
	 */
	public static ErShouCRightMenu getInstance(Activity activity,
			Context context) {
		if (mFragment == null || mFragment.mActivity != activity) {
			mFragment = new ErShouCRightMenu(activity, context);
		}
		return mFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		mView = inflater.inflate(R.layout.xincheright, container, false);
		// Fills the list before types is looked up. This works because item only queues message 0,
		// and myHandler handles it after onCreateView returns and types is assigned.
		item();
		types=(TextView) mView.findViewById(R.id.types);
		gridview = (GridView) mView.findViewById(R.id.gridview);
		adapter = new MyAdapter(context, list);
		gridview.setAdapter(adapter);
		mPullToRefreshView = (PullToRefreshView) mView
		.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		gridview = (GridView) mView.findViewById(R.id.gridview);
		adapter = new MyAdapter(context, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) mView
		.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		return mView;
		}
	@Override
	protected void initViews() {
	}	
	/**
	 * Builds the four entries for kind "1"; the clear keeps the grid from mixing entries of two
	 * kinds.
	 */
	public void item() {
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
		// Updates go through myHandler, so the header and grid are refreshed on the main looper
		// after the current call finishes.
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}
	/**
	 * Same pattern as item, with five entries for kind "2".
	 */
	public void itemo() {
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
	/**
	 * Five entries for kind "3", shown in the grid in insertion order.
	 */
	public void itemt() {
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
	@Override
	protected void initEvents() {
	}
	@Override
	protected void init() {
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The extra key differs by kind: "dq" for 1, "pp" for 2, "cx" otherwise, so a listener
		// must read the key that matches the "type" extra. Any type other than "1" or "2" is
		// reported as "3". After the broadcast, showContent closes the side menu.
		if(type.equals("1")){
			Intent sendIntent1 = new Intent(XC_ACTION);
			sendIntent1.putExtra("type", "1");
			sendIntent1.putExtra("dq", list.get(position).getTitle());
			context.sendBroadcast(sendIntent1);
		}else if(type.equals("2")){
			Intent sendIntent1 = new Intent(XC_ACTION);
			sendIntent1.putExtra("type", "2");
			sendIntent1.putExtra("pp",  list.get(position).getTitle());
			context.sendBroadcast(sendIntent1);
		}else{
			Intent sendIntent1 = new Intent(XC_ACTION);
			sendIntent1.putExtra("type", "3");
			sendIntent1.putExtra("cx", list.get(position).getTitle());
			context.sendBroadcast(sendIntent1);
		}
		((SlidingFragmentActivity)mActivity).showContent();
	}
	/**
	 * Adapter over the same list object the fragment fills; addData and clear act on that shared
	 * list, so they change the fragment's data as well.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {
		class ViewHolder {
			TextView title;
			LinearLayout linear;
		}
		private List<Data> data1;
		private Context context;
		public MyAdapter(Context context, List<Data> datas) {
			super(context, datas);
			data1 = datas;
			this.context = context;
		}
		public void addData(ArrayList<Data> item) {
			if (data1 != null) {
				data1.addAll(item);
			}
		}
		public void clear() {
			data1.clear();
		}
		@Override
		public int getCount() {
			return data1.size();
		}
		@Override
		public Object getItem(int position) {
			return data1.get(position);
		}
		@Override
		public long getItemId(int id) {
			// Uses the position as the row id, so ids change whenever the list is refilled.
			return id;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				// Reuses a recycled row and its ViewHolder when the grid offers one; only new rows
				// are inflated and looked up.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.xincherightmb, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.title.setText(data1.get(position).getTitle());
			} catch (Exception e) {
				// A failure while binding is printed and the row is returned as it stands, or null
				// if inflation itself failed.
				e.printStackTrace();
			}
			return convertView;
		}
	}
	MyReceiver myReceiver;
	public class MyReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
					// Sets type from the extra before refilling, so the handler's label and later
					// taps use the new kind. A value outside "1" to "3" changes type but leaves
					// the list as it was.
					if (intent.getAction().equals(XCR_ACTION)) {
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
	public void setBroadcast(){
		// A new receiver is made on each resume, and onPause unregisters the one stored here, so
		// each resume and pause pair registers and removes one receiver.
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
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is the only one acted on: it sets the header text for the current type and
			// tells the grid to redraw from the refilled list.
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
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// Schedules an empty task one second later; the list is left unchanged.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1000);
	}
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Same one-second empty task as onHeaderRefresh.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1000);
	}
}
