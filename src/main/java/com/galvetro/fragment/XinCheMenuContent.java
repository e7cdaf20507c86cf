/*
 * Shows a grid of car listings inside a pull-to-refresh view, with three tappable filter labels
 * above it. The grid's rows come from `list`, which the fragment and `MyAdapter` share. `item()`,
 * `itemo()` and `itemt()` each refill that list with three fixed entries and post message 0.
 * `myHandler` handles message 0 by redrawing the labels and notifying the adapter. Tapping a label
 * broadcasts `XCR_ACTION` and opens the sliding secondary menu. A receiver for `XC_ACTION` is
 * registered in `onResume` and removed in `onPause`; it picks a loader by its "type" extra and
 * stores the chosen label text.
 */
package com.galvetro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.fragment.BaseFragment;
import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.fenterex.kaka.activity.CommentActivity;
import com.fenterex.kaka.activity.XinCheXQActivity;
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
public class XinCheMenuContent extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Action this fragment listens for, carrying "type" plus the "dq", "pp" or "cx" value;
	 * `XCR_ACTION` below is what the fragment itself sends when a label is tapped.
	 */
	public static final String XC_ACTION = "com.fenterex.kaka.XC_ACTION";
	public static final String XCR_ACTION = "com.fenterex.kaka.XCR_ACTION";
	/**
	 * 下拉刷新控件
	 */
	private PullToRefreshView mPullToRefreshView;

	/**
	 * GridView的适配器
	 */
	private MyAdapter adapter;
	private GridView gridview;
	/**
	 * The adapter keeps this same instance, so loaders must clear and refill it in place;
	 * assigning a new list would leave the grid showing the old one.
	 */
	private List<Data> list = new ArrayList<Data>();
	Context context = null;
	private View mView;
	private FinalBitmap fb;
	private TextView dq, pp, cx, back;
	MyReceiver myReceiver;
	private int currentpage = 0;
	/**
	 * Label texts written into `dq`, `pp` and `cx` on every message 0; the receiver replaces one
	 * of them per broadcast.
	 */
	private String currentdq = "北京";
	private String currentpp = "奥迪";
	private String currentcx = "2015款 335Li 风尚设计套装";

	/**
	 * Cached single instance returned by `getInstance`, reset to null in `onDestroy`.
	 */
	private static volatile XinCheMenuContent mFragment;

	public XinCheMenuContent(Activity mActivity, Context mContext) {
		super(mActivity, mContext);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
	}

	/**
	 * The arguments are used only when no instance is cached; otherwise the existing fragment,
	 * built with the first activity and context, is returned unchanged.
	 */
	public static XinCheMenuContent getInstance(Activity mActivity,
			Context mContext) {
		if (mFragment == null) {
			mFragment = new XinCheMenuContent(mActivity, mContext);
		}
		return mFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// `context` is first set here, and `setBroadcast` and `onPause` use it, so the receiver
		// can only be registered after the view has been created.
		context = getActivity();
		mView = inflater.inflate(R.layout.activity_newcar_list, container,
				false);
		dq = (TextView) mView.findViewById(R.id.dq);
		pp = (TextView) mView.findViewById(R.id.pp);
		cx = (TextView) mView.findViewById(R.id.cx);
		back = (TextView) mView.findViewById(R.id.back);
		dq.setOnClickListener(this);
		pp.setOnClickListener(this);
		cx.setOnClickListener(this);
		back.setOnClickListener(this);
		gridview = (GridView) mView.findViewById(R.id.gridview);
		// The adapter wraps `list` itself, not a copy, so later changes to `list` reach the grid
		// once `notifyDataSetChanged` runs.
		adapter = new MyAdapter(context, list);

		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) mView
				.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		// `getView` calls `fb.display` for every row, so the bitmap loader has to exist before the
		// grid draws any rows.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.ylhlbbg);

		// Fills the first data set and queues message 0; the handler applies it after this method
		// returns, once the labels and adapter above exist.
		item();
		return mView;
	}

	private AbTaskPool mAbTaskQueue = null;

	@Override
	public void onClick(View v) {
		// Each filter label sends `XCR_ACTION` with "type" "1", "2" or "3" and then opens the
		// secondary menu, so the host activity must be a `SlidingFragmentActivity` or the cast
		// throws.
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.dq:
			Intent sendIntent = new Intent(XCR_ACTION);
			sendIntent.putExtra("type", "1");
			context.sendBroadcast(sendIntent);
			((SlidingFragmentActivity) mActivity).showSecondaryMenu();
			break;
		case R.id.pp:
			Intent sendIntent1 = new Intent(XCR_ACTION);
			sendIntent1.putExtra("type", "2");
			context.sendBroadcast(sendIntent1);
			((SlidingFragmentActivity) mActivity).showSecondaryMenu();
			break;
		case R.id.cx:
			Intent sendIntent3 = new Intent(XCR_ACTION);
			sendIntent3.putExtra("type", "3");
			context.sendBroadcast(sendIntent3);
			((SlidingFragmentActivity) mActivity).showSecondaryMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter over the shared list, with one row per entry built from the `xinchemb` layout.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {
		private List<Data> data;
		private Context context;

		// 数据源放到适配器里面来
		public MyAdapter(Context context, List<Data> data) {
			super(context, data);
			this.data = data;
			this.context = context;
		}

		// 添加集合数据
		public void addData(ArrayList<Data> mlist) {
			// Appends to the current contents; without a later `notifyDataSetChanged` the grid
			// does not show the added rows.
			if (data != null) {
				data.addAll(mlist);
			}
		}

		// 清空集合数据
		public void clear() {
			data.clear();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		// 根据下标返回相应的集合数据
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		// 当前的索引
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 把findViewById去掉，只需要在创建视图的时候实例化，其他时候全部调用视图。
		 */
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// A recycled row keeps its holder in the tag, so the view lookups happen only when a
			// row is first inflated. The click listeners are set again on every bind, because the
			// row may now stand for another position.
			ViewHolder holder;
			try {
				if (view == null) {
					view = LayoutInflater.from(context).inflate(
							R.layout.xinchemb, null);
					holder = new ViewHolder();
					holder.img = (ImageView) view.findViewById(R.id.img);
					holder.title = (TextView) view.findViewById(R.id.title);
					holder.jiage = (TextView) view.findViewById(R.id.jiage);
					holder.desc = (TextView) view.findViewById(R.id.desc);
					holder.tel = (TextView) view.findViewById(R.id.tel);
					holder.pj = (TextView) view.findViewById(R.id.pj);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				holder.title.setText(data.get(position).getTitle());
				holder.desc.setText(data.get(position).getDesc());
				holder.jiage.setText(data.get(position).getJiage());
				holder.pj.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								CommentActivity.class);
						startActivity(intent);
					}
				});
				holder.tel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads from the fragment's `list`, which is the same object as `data`
						// here. `ACTION_CALL` places the call directly instead of opening the
						// dialer.
						String number = list.get(position).getTel();
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + number));
						startActivity(intent);
					}
				});
				// Loads the image asynchronously into the reused `ImageView`, showing the
				// configured loading drawable until it arrives.
				fb.display(holder.img, data.get(position).getImg());
			} catch (Exception e) {
				// A failure while binding is only logged; the row is still returned, possibly
				// holding the previous position's content.
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
			ImageView img;
			TextView title;
			TextView jiage, desc, tel, pj;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), XinCheXQActivity.class);
		// The grid position maps straight onto `list`, so this id belongs to the tapped entry.
		intent.putExtra("id", list.get(position).getId());
		startActivity(intent);
	}

	final AbTaskItem item1 = new AbTaskItem();
	final AbTaskItem item2 = new AbTaskItem();

	/**
	 * Clears and adds exactly three entries, so the grid holds three rows after this call. The
	 * same is true after `itemo` and `itemt`.
	 */
	public void item() {
		list.clear();
		Data data = new Data();
		data.setTitle("奥迪A8奥迪A8奥迪A8奥迪A8奥迪A8奥迪A8奥迪A8奥迪A8奥迪A8奥迪A8");
		data.setJiage("100万");
		data.setDesc("售本市售本市售本市售本市售本市售本市售本市");
		data.setTel("13800000000");
		data.setImg("http://images.example/UpLoadFiles/20150128/2015012818182898.jpg");
		list.add(data);
		Data data2 = new Data();
		data2.setTitle("兰博基尼");
		data2.setJiage("1000万");
		data2.setDesc("售本市");
		data2.setTel("13800000000");
		data2.setImg("http://images.example/UpLoadFiles/20150128/2015012815080579.jpg");
		list.add(data2);
		Data data3 = new Data();
		data3.setTitle("奔驰S级");
		data3.setJiage("200万");
		data3.setDesc("售本市");
		data3.setTel("13800000000");
		data3.setImg("http://images.example/UpLoadFiles/20150128/2015012815285276.jpg");
		list.add(data3);
		// The redraw goes through `myHandler` instead of touching views here, so it runs on that
		// handler's thread after the current callback finishes.
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}

	public void itemo() {
		list.clear();
		Data data0 = new Data();
		data0.setTitle("法拉利法拉利法拉利法拉利法拉利法拉利");
		data0.setJiage("200万");
		data0.setDesc("售本市售本市售本市售本市售本市售本市售本市");
		data0.setTel("13800000000");
		data0.setImg("http://images.example/UpLoadFiles/20150123/2015012311230776.jpg");
		list.add(data0);
		Data data1 = new Data();
		data1.setTitle("兰博基尼");
		data1.setJiage("1000万");
		data1.setDesc("售本市");
		data1.setTel("13800000000");
		data1.setImg("http://images.example/UpLoadFiles/20150123/2015012311393915.jpg");
		list.add(data1);
		Data data2 = new Data();
		data2.setTitle("奔驰S级");
		data2.setJiage("200万");
		data2.setDesc("售本市");
		data2.setTel("13800000000");
		data2.setImg("http://images.example/UpLoadFiles/20150126/2015012616031000.jpg");
		list.add(data2);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}

	public void itemt() {
		list.clear();
		Data data0 = new Data();
		data0.setTitle("兰博基尼兰博基尼兰博基尼兰博基尼兰博基尼兰博基尼兰博基尼兰博基尼");
		data0.setJiage("1000万");
		data0.setDesc("售本市售本市售本市售本市售本市售本市售本市");
		data0.setTel("13800000000");
		data0.setImg("http://images.example/UpLoadFiles/20141209/2014120916211694.jpg");
		list.add(data0);
		Data data1 = new Data();
		data1.setTitle("兰博基尼");
		data1.setJiage("1000万");
		data1.setDesc("售本市");
		data1.setTel("13800000000");
		data1.setImg("http://images.example/UpLoadFiles/20141212/2014121217323801.jpg");
		list.add(data1);
		Data data2 = new Data();
		data2.setTitle("奔驰S级");
		data2.setJiage("200万");
		data2.setDesc("售本市");
		data2.setTel("13800000000");
		data2.setImg("http://images.example/UpLoadFiles/20141204/2014120416540150.jpg");
		list.add(data2);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}

	/**
	 * The no-argument `Handler` binds to the looper of the thread that constructs the fragment.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The labels are redrawn from the `current*` fields on every message, so a field
				// changed before the message is handled shows up in that same redraw.
				dq.setText(currentdq);
				pp.setText(currentpp);
				cx.setText(currentcx);
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The loader queues message 0 before the matching `current*` field is set. When the
			// receiver and handler both run on the main thread, the message is handled only after
			// `onReceive` returns, so the new text is already stored. Example: "type" "2" runs
			// `itemo()` and copies the "pp" extra into `currentpp`, and the other extras are
			// ignored.
			if (intent.getAction().equals(XC_ACTION)) {
				String dq = intent.getStringExtra("dq");
				String pp = intent.getStringExtra("pp");
				String cx = intent.getStringExtra("cx");
				String type = intent.getStringExtra("type");
				// A "type" other than "1", "2" or "3" changes nothing.
				if (type.equals("1")) {
					item();
					currentdq = dq;
				} else if (type.equals("2")) {
					itemo();
					currentpp = pp;
				} else if (type.equals("3")) {
					itemt();
					currentcx = cx;
				}
			}
		}
	}

	/**
	 * A new receiver is registered on every `onResume` and removed in `onPause`, so at most one is
	 * active while the fragment is resumed.
	 */
	public void setBroadcast() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(XC_ACTION);
		context.registerReceiver(myReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Clearing the cache makes the next `getInstance` build a fresh fragment instead of
		// returning this destroyed one.
		mFragment = null;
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
		context.unregisterReceiver(myReceiver);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header refresh reloads nothing; after 1000 ms it just ends the spinner with the "暂无更新"
		// message.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer refresh waits 1000 ms and then runs `item()`, which replaces the list with the
		// first three entries instead of adding a page.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				item();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
}
