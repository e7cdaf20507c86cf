/*
 * Shows a grid of job listings under three header fields whose defaults are a place, a job title
 * and a monthly pay range. Tapping a header broadcasts QZR_ACTION with kind "1" to "3" and opens
 * the secondary menu. A QZ_ACTION broadcast back carries the kind and the chosen value; it refills
 * the shared list with item, itemo or itemt and stores the value. Each refill queues message 0,
 * after which myHandler writes the three current values to the headers and redraws the grid.
 * Tapping a listing opens BaoXianDetailActivity with that entry's id.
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
import android.widget.TextView;

import com.cyriro.fragment.BaseFragment;
import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.fenterex.kaka.activity.BaoXianDetailActivity;
import com.fenterex.kaka.adapter.BaseObjectListAdapter;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.task.AbTaskItem;
import com.fenterex.kaka.task.AbTaskPool;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ValidFragment")
public class LaoWuQZMenuContent extends BaseFragment implements
		 PullToRefreshView.OnHeaderRefreshListener,
		 PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Cached instance; getInstance reuses it for any activity until onDestroy clears it.
	 */
	private static volatile LaoWuQZMenuContent mFragment = null;
	private View mView;
	private GridView gridview;
	private FinalBitmap fb;
	public static final String QZR_ACTION = "com.fenterex.kaka.QZR_ACTION";
	public static final String QZ_ACTION = "com.fenterex.kaka.QZ_ACTION";
	private TextView dq,zw,xz,back;
	private PullToRefreshView mPullToRefreshView;
	private MyAdapter adapter;
	private List<Data> list = new ArrayList<Data>();
	Context context=null;
	/**
	 * Header values written by myHandler; each one is replaced only by its matching receiver
	 * branch.
	 */
	private String currentdq = "北京";
	private String currentzw = "货运司机";
	private String currentxz = "5000-8000元/月";
	private int currentpage=0;
	private AbTaskPool mAbTaskQueue = null;
	final AbTaskItem item1 = new AbTaskItem();
	final AbTaskItem item2 = new AbTaskItem();
	public LaoWuQZMenuContent(Activity activity, Context context) {
		super(activity, context);
	}
	public static LaoWuQZMenuContent getInstance(Activity activity,
			Context context) {
		// Reused while set, whatever activity is passed; after onDestroy resets it to null, the
		// next call builds a new fragment.
		if (mFragment == null) {
			mFragment = new LaoWuQZMenuContent(activity, context);
		}
		return mFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		mView = inflater.inflate(R.layout.laowuqz, container, false);
		dq=(TextView) mView.findViewById(R.id.dq);
		zw=(TextView) mView.findViewById(R.id.zw);
		xz=(TextView) mView.findViewById(R.id.xz);
		back=(TextView) mView.findViewById(R.id.back);
		dq.setOnClickListener(this);
		zw.setOnClickListener(this);
		xz.setOnClickListener(this);
		back.setOnClickListener(this);
		gridview = (GridView) mView.findViewById(R.id.gridview);
		adapter = new MyAdapter(context, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) mView
		.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.ylhlbbg);
		// Filled last, once the adapter and header views exist, so the queued redraw finds
		// everything it touches.
		item();
		return mView;
		}
	@Override
	protected void initViews() {
	}	
	@Override
	public void onClick(View v) {
		// Back finishes the host activity. Each header sends its kind on QZR_ACTION and then
		// slides in the secondary menu, where the choice is made.
		switch (v.getId()) {
		case R.id.back:
		getActivity().finish();
		break;
		case R.id.dq:
			Intent sendIntent = new Intent(QZR_ACTION);
			sendIntent.putExtra("type", "1");
			context.sendBroadcast(sendIntent);
			((SlidingFragmentActivity)mActivity).showSecondaryMenu();
			break;
		case R.id.zw:
			Intent sendIntent1 = new Intent(QZR_ACTION);
			sendIntent1.putExtra("type", "2");
			context.sendBroadcast(sendIntent1);
			((SlidingFragmentActivity)mActivity).showSecondaryMenu();
			break;
		case R.id.xz:
			Intent sendIntent2 = new Intent(QZR_ACTION);
			sendIntent2.putExtra("type", "3");
			context.sendBroadcast(sendIntent2);
			((SlidingFragmentActivity)mActivity).showSecondaryMenu();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Three sample listings for kind "1"; each sets the four fields the row layout binds.
	 */
	public void item() {
		list.clear();
		Data data = new Data();
		data.setTitle("货运带车司机一名");
		data.setGsmc("3年工作经验");
		data.setDesc("5000-8000元/月  今天");
		data.setAddress("北京");
		list.add(data);
		Data data1 = new Data();
		data1.setTitle("货车司机");
		data1.setGsmc("2年工作经验");
		data1.setDesc("8000-10000元/月  今天");
		data1.setAddress("丰台");
		list.add(data1);
		Data data2 = new Data();
		data2.setTitle("渠道经理");
		data2.setGsmc("3年工作经验");
		data2.setDesc("10000-12000元/月 今天");
		data2.setAddress("朝阳");
		list.add(data2);
		// The redraw is queued rather than done here, so when a receiver assigns a current value
		// right after this call, that value is already set by the time the headers are written.
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}
	/**
	 * Listings for kind "2", built in the same shape as item.
	 */
	public void itemo() {
		list.clear();
		Data data = new Data();
		data.setTitle("高级销售顾问");
		data.setGsmc("3年工作经验");
		data.setDesc("8000-12000元/月  今天");
		data.setAddress("北京");
		list.add(data);
		Data data1 = new Data();
		data1.setTitle("货车司机");
		data1.setGsmc("3年工作经验");
		data1.setDesc("8000-10000元/月  今天");
		data1.setAddress("丰台");
		list.add(data1);
		Data data2 = new Data();
		data2.setTitle("高薪聘产品渠道经理");
		data2.setGsmc("3年工作经验");
		data2.setDesc("10000-12000元/月 今天");
		data2.setAddress("朝阳");
		list.add(data2);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}
	/**
	 * Listings for kind "3".
	 */
	public void itemt() {
		list.clear();
		Data data = new Data();
		data.setTitle("年底冲锋！业务专员");
		data.setGsmc("3年工作经验");
		data.setDesc("5000-8000元/月  今天");
		data.setAddress("北京");
		list.add(data);
		Data data1 = new Data();
		data1.setTitle("货车司机");
		data1.setGsmc("3年工作经验");
		data1.setDesc("8000-10000元/月  今天");
		data1.setAddress("丰台");
		list.add(data1);
		Data data2 = new Data();
		data2.setTitle("高薪聘产品渠道经理");
		data2.setGsmc("3年工作经验");
		data2.setDesc("10000-12000元/月 今天");
		data2.setAddress("朝阳");
		list.add(data2);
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
		Intent intent = new Intent(getActivity(),
				BaoXianDetailActivity.class);
		// Opens the detail screen with the tapped entry's id as the "id" extra.
		intent.putExtra("id", list.get(position).getId());
		startActivity(intent);
	}
	/**
	 * Adapter over the fragment's own list object, so refills in item, itemo and itemt show up
	 * after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {
		class ViewHolder {
			TextView title;
			TextView desc;
			TextView gsmc,address;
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
			// Uses the position as the row id.
			return id;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				// Inflates and looks up the four text views only for new rows; recycled rows bring
				// their ViewHolder in the tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.laowuzpmb, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.address = (TextView) convertView
							.findViewById(R.id.address);
					holder.gsmc = (TextView) convertView
							.findViewById(R.id.gsmc);
					holder.desc = (TextView) convertView
							.findViewById(R.id.desc);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Binds four text fields. An exception here is caught below, which can leave the
				// row partly bound.
				holder.title.setText(data1.get(position).getTitle());
				holder.desc.setText(data1.get(position).getDesc());
				holder.gsmc.setText(data1.get(position).getGsmc());
				holder.address.setText(data1.get(position).getAddress());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	public Handler myHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	// Writes all three current values, not only the one that changed, then refreshes the grid.
	switch (msg.what) {
	case 0:
			dq.setText(currentdq);
			zw.setText(currentzw);
			xz.setText(currentxz);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
		};
	};
	MyReceiver myReceiver;
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(QZ_ACTION)) {
				String dq = intent.getStringExtra("dq");
				String zw = intent.getStringExtra("zw");
				String xz = intent.getStringExtra("xz");
				String type = intent.getStringExtra("type");
				// Worked order for kind "2": itemo refills the list and queues message 0, then
				// currentzw takes the "zw" extra. The handler runs after onReceive returns, so the
				// header shows the new value. Extras for the other kinds are read but not used.
				if(type.equals("1")){
					item();
					currentdq = dq;
				}else if(type.equals("2")){
					itemo();
					currentzw = zw;
				}else if(type.equals("3")){
					itemt();
					currentxz = xz;
				}
			}
		}
	}
	public void setBroadcast(){
		// A fresh receiver on each resume; onPause removes the one stored here.
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(QZ_ACTION);
		context.registerReceiver(myReceiver, filter);
	}
	@Override
	public void onDestroy() {
		// Clearing the cache makes getInstance build a fresh fragment next time rather than return
		// this destroyed one.
		mFragment=null;
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		setBroadcast();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with setBroadcast in onResume, so no QZ_ACTION is handled while paused.
		context.unregisterReceiver(myReceiver);
	}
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
