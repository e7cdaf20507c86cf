/*
 * Shows a grid of fixed option titles inside a sliding side menu and reports the picked title back
 * through a broadcast. The option set depends on `type`: a `BXR_ACTION` broadcast carrying "type"
 * "1" fills `list` through `item()`, and "2" fills it through `itemo()`. Each refill then posts
 * message 0 to `myHandler`, which relabels `types` and tells the adapter to redraw. `list` is the
 * same object the adapter reads, so a refill shows up as soon as the adapter is notified. A tap
 * sends `BX_ACTION` with the current type and the title, then slides back to the content.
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
public class BaoXianRightMenu extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener

{
	private View mView;

	private PullToRefreshView mPullToRefreshView;
	private GridView gridview;

	private MyAdapter adapter;

	private TextView types;

	Context context = null;
	private List<Data> list = new ArrayList<Data>();

	/**
	 * Selects which option set is shown and which extra key a tap sends. It starts as "1" and only
	 * changes when a `BXR_ACTION` broadcast arrives.
	 */
	private String type = "1";

	/**
	 * Holds the one cached fragment that `getInstance` hands out. It is only replaced when a
	 * different Activity asks for it.
	 */
	private static volatile BaoXianRightMenu mFragment = null;

	public BaoXianRightMenu(Activity mActivity, Context mContext) {
		super(mActivity, mContext);
	}

	/**
	 * Returns the same fragment on every call with the same Activity; a different Activity gets a
	 * new fragment built from the given Activity and Context.
	 */
	public static BaoXianRightMenu getInstance(Activity mActivity,
			Context mContext) {
		if (mFragment == null || mFragment.mActivity != mActivity) {
			mFragment = new BaoXianRightMenu(mActivity, mContext);
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// `onCreateView` calls `item()` before `types` and `adapter` are set. That order works
		// because the handler message is only queued here. It is handled after this method
		// returns, on the looper of the thread that built the fragment.
		context = getActivity();
		mView = inflater.inflate(R.layout.xincheright, container, false);
		item();
		types = (TextView) mView.findViewById(R.id.types);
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

	/**
	 * Replaces the options with the four titles of type "1". A message then asks for the label and
	 * the grid to be refreshed.
	 */
	public void item() {
		list.clear();
		Data item = new Data();
		item.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(item);
		Data item1 = new Data();
		item1.setTitle("\ufffd\u03fa\ufffd");
		list.add(item1);
		Data item2 = new Data();
		item2.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(item2);
		Data item3 = new Data();
		item3.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(item3);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);

	}

	/**
	 * Replaces the options with the three titles of type "2" and queues the same refresh message
	 * as `item()`.
	 */
	public void itemo() {
		list.clear();
		Data item = new Data();
		item.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(item);
		Data item1 = new Data();
		item1.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		list.add(item1);
		Data item2 = new Data();
		item2.setTitle("\ufffd\u7c63");
		list.add(item2);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);

	}

	/**
	 * Handles only `what` 0. It sets the heading for the current type and redraws the grid. For
	 * any type other than "1" or "2", the heading keeps its previous text.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (type.equals("1")) {
					types.setText("\ufffd\ufffd\ufffd\ufffd");
				} else if (type.equals("2")) {
					types.setText("\ufffd\ufffd\ufffd\ufffd");
				}
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 适配器.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {

		private Context context;

		private List<Data> data1;

		/**
		 * `data1` is the caller's list, not a copy. Changes made through `addData` and `clear` are
		 * therefore seen by the fragment's `list`, and the reverse also holds.
		 */
		public MyAdapter(Context context, List<Data> datas) {
			super(context, datas);
			this.data1 = datas;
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

			return this.data1.size();
		}

		@Override
		public Object getItem(int position) {

			return this.data1.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Reuses a recycled row by taking its `ViewHolder` from the tag, so `findViewById` runs
		 * once per inflated row. Any exception is printed and the row is returned as it stands.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				ViewHolder holder;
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
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView title;
			LinearLayout linear;
		}
	}

	/**
	 * `arg2` is the tapped position. It indexes `list` directly because the adapter shows that
	 * same list in order. For example, tapping the second cell while type is "2" sends "xz" set to
	 * the second `itemo()` title.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		if (type.equals("1")) {
			Intent sendIntent1 = new Intent(BX_ACTION);
			sendIntent1.putExtra("type", "1");
			sendIntent1.putExtra("dq", list.get(arg2).getTitle());
			context.sendBroadcast(sendIntent1);
		} else if (type.equals("2")) {
			Intent sendIntent1 = new Intent(BX_ACTION);
			sendIntent1.putExtra("type", "2");
			sendIntent1.putExtra("xz", list.get(arg2).getTitle());
			context.sendBroadcast(sendIntent1);
		}
		((SlidingFragmentActivity) mActivity).showContent();
	}

	public static final String BX_ACTION = "com.fenterex.kaka.BX_ACTION";
	public static final String BXR_ACTION = "com.fenterex.kaka.BXR_ACTION";

	// 设置广播
	public void setBroadcast() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BXR_ACTION);
		context.registerReceiver(myReceiver, filter);
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(BXR_ACTION)) {
				type = intent.getStringExtra("type");
				if (type.equals("1")) {
					item();
				} else if (type.equals("2")) {
					itemo();
				}

			}

		}
	};

	MyReceiver myReceiver;

	/**
	 * Registering in `onResume` and unregistering in `onPause` keeps the receiver live only while
	 * the fragment is resumed. A type change sent while the fragment is paused is not received.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 设置广播
		setBroadcast();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 销毁广播
		context.unregisterReceiver(myReceiver);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	/**
	 * Posts a `Runnable` with an empty body 1000 ms later. The grid contents stay as they are.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
			}

		}, 1000);
	}

	/**
	 * Same as the footer handler: it schedules an empty `Runnable` after one second and leaves
	 * `list` unchanged.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
			}

		}, 1000);
	}

}
