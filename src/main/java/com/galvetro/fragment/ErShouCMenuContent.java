/*
 * Shows a paged grid of used-car listings fetched as JSON, with pull-down reload, pull-up paging,
 * a tap to open a detail screen and a tap to call. Two task items share the fragment's list.
 * item1's listener replaces the rows and item2's appends them, and both read currentpage, which
 * the refresh callbacks set before starting the task. The dq, pp and cx labels send XCR_ACTION and
 * open the secondary menu. A receiver, registered in onResume and removed in onPause, handles
 * XC_ACTION by reloading or swapping rows, and message 0 on myHandler then copies the current
 * values into the labels and refreshes the grid.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyriro.fragment.BaseFragment;
import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.fenterex.kaka.activity.XinCheXQActivity;
import com.fenterex.kaka.adapter.BaseObjectListAdapter;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.task.AbTaskItem;
import com.fenterex.kaka.task.AbTaskListener;
import com.fenterex.kaka.task.AbTaskPool;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.PullToRefreshView.OnFooterRefreshListener;
import com.fenterex.kaka.util.PullToRefreshView.OnHeaderRefreshListener;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 二手车
 */
@SuppressLint("ValidFragment")
public class ErShouCMenuContent extends BaseFragment implements
		OnHeaderRefreshListener, OnFooterRefreshListener,
		OnItemClickListener, OnClickListener {
	/**
	 * onClick sends XCR_ACTION, while MyReceiver filters only on XC_ACTION, so the fragment never
	 * receives its own broadcasts.
	 */
	public static final String XCR_ACTION = "com.fenterex.kaka.XCR_ACTION";
	public static final String XC_ACTION = "com.fenterex.kaka.XC_ACTION";
	private View mView;
	private GridView gridview;
	private TextView dq;
	private TextView pp;
	private TextView esc;
	private TextView cx;
	private TextView back;
	private PullToRefreshView mPullToRefreshView;
	private MyAdapter adapter;
	/**
	 * The only row store. The adapter is built on this same object, so the task listeners, itemo,
	 * itemt and the adapter all read and change the same rows.
	 */
	private List<Data> list = new ArrayList<Data>();
	private FinalBitmap fb;
	/**
	 * Shared instance handed out by getInstance. onDestroy nulls it so that the next call builds a
	 * fresh fragment.
	 */
	private static volatile ErShouCMenuContent mFragment = null;
	Context context = null;
	/**
	 * Label values that message 0 writes into dq, pp and cx. They are replaced by the strings
	 * carried in XC_ACTION intents.
	 */
	private String currentdq = "北京";
	private String currentpp = "奥迪";
	private String currentcx = "2015款 335Li 风尚设计套装";
	/**
	 * 1-based page number sent in each request. Header refresh and type "1" reset it to 1, a
	 * footer pull adds 1, and an empty appended page takes 1 back.
	 */
	private int currentpage = 1;

	public ErShouCMenuContent(Activity activity, Context context) {
		super(activity, context);
	}

	/**
	 * Once an instance exists, later calls return it and do not use their activity and context
	 * arguments.
	 */
	public static ErShouCMenuContent getInstance(Activity activity,
			Context context) {
		if (mFragment == null) {
			mFragment = new ErShouCMenuContent(activity, context);
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The attached activity serves as the context for broadcasts, receiver registration, the
		// adapter and the image loader.
		context = getActivity();
		mView = inflater.inflate(R.layout.activity_newcar_list, container,
				false);
		// Both listeners are installed before item1 is started on the next lines, so the task runs
		// this fragment's fetch and update code.
		item();
		itemSX();
		mAbTaskQueue = AbTaskPool.getInstance();
		mAbTaskQueue.execute(item1);
		esc = (TextView) mView.findViewById(R.id.esc);
		esc.setText("二手车");
		dq = (TextView) mView.findViewById(R.id.dq);
		pp = (TextView) mView.findViewById(R.id.pp);
		cx = (TextView) mView.findViewById(R.id.cx);
		back = (TextView) mView.findViewById(R.id.back);
		dq.setOnClickListener(this);
		pp.setOnClickListener(this);
		cx.setOnClickListener(this);
		back.setOnClickListener(this);
		gridview = (GridView) mView.findViewById(R.id.gridview);
		// The adapter is given the fragment's list itself, not a copy, which is why onItemClick
		// and the tel listener can index list by grid position.
		adapter = new MyAdapter(context, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) mView
				.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		// 初始化图片框画
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.ylhlbbg);
		return mView;
	}

	@Override
	public void onClick(View v) {
		// dq, pp and cx send type "1", "2" and "3", the same codes MyReceiver checks on XC_ACTION
		// intents. The cast requires the host activity to be a SlidingFragmentActivity.
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.dq:
			Intent sendIntent1 = new Intent(XCR_ACTION);
			sendIntent1.putExtra("type", "1");
			context.sendBroadcast(sendIntent1);
			((SlidingFragmentActivity) mActivity).showSecondaryMenu();
			break;
		case R.id.pp:
			Intent sendIntent2 = new Intent(XCR_ACTION);
			sendIntent2.putExtra("type", "2");
			context.sendBroadcast(sendIntent2);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), XinCheXQActivity.class);
		// The grid position indexes list directly because the adapter is backed by it. Position 0
		// sends the id of the first row.
		intent.putExtra("id", list.get(position).getId());
		startActivity(intent);
	}

	/**
	 * Keeps the list it was given, so clear and addData change the caller's list too.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {
		private Context context;
		private List<Data> data;

		public MyAdapter(Context context, List<Data> data) {
			super(context, data);
			this.data = data;
			this.context = context;
		}

		/**
		 * If data is null, nothing is added. Otherwise the new rows go after the existing ones.
		 */
		public void addData(ArrayList<Data> item) {
			if (data != null) {
				data.addAll(item);
			}
		}

		public void clear() {
			data.clear();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position, not the row's own id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				ViewHolder holder = null;
				// A new cell is inflated only when the grid has none to recycle. Its views are
				// cached in a ViewHolder tag so reused cells skip findViewById.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.xinchemb, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.jiage = (TextView) convertView
							.findViewById(R.id.jiage);
					holder.desc = (TextView) convertView
							.findViewById(R.id.desc);
					holder.tel = (TextView) convertView.findViewById(R.id.tel);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.title.setText(data.get(position).getTitle());
				holder.desc.setText(data.get(position).getDesc());
				holder.jiage.setText(data.get(position).getJiage());

				// The listener is set again on every bind, so a recycled cell dials the number of
				// the row it now shows rather than the row it was first built for.
				holder.tel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						String number = list.get(position).getTel();

						// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + number));
						startActivity(intent);
					}
				});

				fb.display(holder.img, data.get(position).getImg());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView jiage;
			TextView desc;
			TextView tel;
			ImageView img;
		}

	}

	public void item() {
		// get stores its rows in loaded, and update applies them. get resets loaded to null first,
		// so a load that throws leaves it null.
		item1.listener = new AbTaskListener() {
			private List<Data> loaded;

			@Override
			public void update() {
				// update() replaces the rows with those get() loaded and refreshes the grid. A
				// failed load keeps the old rows.
				if (loaded != null) {
					// An empty loaded list clears the grid. That happens when Data is an empty
					// string or an empty array.
					list.clear();
					list.addAll(loaded);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void get() {
				List<Data> result = new ArrayList<Data>();
				loaded = null;
				try {
					// item1's update replaces the list with the loaded rows. item2's update
					// appends its results.
					Thread.sleep(1000);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("BrandID", "1"));
					params.add(new BasicNameValuePair("UserArea", ""));
					params.add(new BasicNameValuePair("CarType", "1"));
					params.add(new BasicNameValuePair("Page", currentpage + ""));
					params.add(new BasicNameValuePair("Pagesize", "30"));
					// The query string fixes every value except Page, which comes from
					// currentpage. Page 2 requests Page=2&Pagesize=30.
					String str = Tool
							.getNetGet(URLs.API_BASE
									+ "/APIUsedCarInfo/GetPgelist?BrandID=1&UserArea=&CarType=1&Page="
									+ currentpage + "&Pagesize=30");
					JSONObject jsonObject = JSONObject.parseObject(str);
					// An empty-string Data posts a toast through myHandler, and loaded still ends
					// as an empty list. If Data is missing, getString gives null, equals throws,
					// and loaded stays null.
					if (jsonObject.getString("Data").equals("")) {
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						JSONArray js = jsonObject.getJSONArray("Data");
						if (js.size() == 0) {
							loaded = result;
							return;
						} else {
							// Each array element becomes one Data row. CarName maps to title,
							// CarPrice to jiage, CarImg to img, ContactsTel to tel, UsedCarInfoID
							// to id and Description to desc.
							for (int i = 0; i < js.size(); i++) {
								Data menu = new Data();
								String UsedCarInfoID = js.getJSONObject(i)
										.getString("UsedCarInfoID");
								String CarName = js.getJSONObject(i).getString(
										"CarName");
								String CarPrice = js.getJSONObject(i)
										.getString("CarPrice");
								String Description = js.getJSONObject(i)
										.getString("Description");
								String ContactsTel = js.getJSONObject(i)
										.getString("ContactsTel");
								String CarImg = js.getJSONObject(i).getString(
										"CarImg");
								menu.setTitle(CarName);
								menu.setJiage(CarPrice);
								menu.setImg(CarImg);
								menu.setTel(ContactsTel);
								menu.setId(UsedCarInfoID);
								menu.setDesc(Description);
								result.add(menu);
							}
						}
					}
					// loaded is set only after every element has parsed, so a failure partway
					// through leaves it null and update keeps the old rows.
					loaded = result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	public void itemSX() {
		// Runs the same request as item1 but appends to the rows instead of replacing them.
		item2.listener = new AbTaskListener() {
			private List<Data> loaded;

			@Override
			public void update() {
				// An empty result after loading a further page steps currentpage back, so the next
				// footer pull asks for the same page again. For example, page 1 is shown, the pull
				// moves to 2, nothing comes back, and the page returns to 1.
				if (loaded == null || loaded.size() == 0) {
					currentpage--;
				} else {
					// Only a non-empty page is appended, and the grid is refreshed only in that
					// case.
					list.addAll(loaded);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void get() {
				List<Data> result = new ArrayList<Data>();
				loaded = null;
				try {
					Thread.sleep(1000);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("BrandID", "1"));
					params.add(new BasicNameValuePair("UserArea", ""));
					params.add(new BasicNameValuePair("CarType", "1"));
					params.add(new BasicNameValuePair("Page", currentpage + ""));
					params.add(new BasicNameValuePair("Pagesize", "30"));
					String str = Tool
							.getNetGet(URLs.API_BASE
									+ "/APIUsedCarInfo/GetPgelist?BrandID=1&UserArea=&CarType=1&Page="
									+ currentpage + "&Pagesize=30");
					JSONObject jsonObject = JSONObject.parseObject(str);
					// An empty-string Data leaves loaded as an empty list. An empty array returns
					// before loaded is set, leaving it null. Either way update steps currentpage
					// back.
					if (jsonObject.getString("Data").equals("")) {
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						JSONArray js = jsonObject.getJSONArray("Data");
						if (js.size() == 0) {
							return;
						} else {
							for (int i = 0; i < js.size(); i++) {
								Data menu = new Data();
								String UsedCarInfoID = js.getJSONObject(i)
										.getString("UsedCarInfoID");
								String CarName = js.getJSONObject(i).getString(
										"CarName");
								String CarPrice = js.getJSONObject(i)
										.getString("CarPrice");
								String Description = js.getJSONObject(i)
										.getString("Description");
								String ContactsTel = js.getJSONObject(i)
										.getString("ContactsTel");
								String CarImg = js.getJSONObject(i).getString(
										"CarImg");
								menu.setTitle(CarName);
								menu.setJiage(CarPrice);
								menu.setImg(CarImg);
								menu.setTel(ContactsTel);
								menu.setId(UsedCarInfoID);
								menu.setDesc(Description);
								result.add(menu);
							}
						}
					}
					loaded = result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Replaces all rows with three fixed entries and queues message 0 to refresh the labels and
	 * the grid. itemt below does the same with other entries.
	 */
	public void itemo() {
		list.clear();
		Data menu = new Data();
		menu.setTitle("法拉利法拉利法拉利法拉利法拉利法拉利法拉利");
		menu.setJiage("200万");
		menu.setDesc("售本市售本市售本市售本市售本市售本市售本市");
		menu.setTel("13800000000");
		menu.setImg("http://img.example/UpLoadFiles/20150123/2015012311230776.jpg");

		list.add(menu);

		Data menu1 = new Data();
		menu1.setTitle("兰博基尼");
		menu1.setJiage("1000万");
		menu1.setDesc("售本市");
		menu1.setTel("13800000000");
		menu1.setImg("http://img.example/UpLoadFiles/20150123/2015012311393915.jpg");

		list.add(menu1);

		Data menu2 = new Data();
		menu2.setTitle("奔驰S级");
		menu2.setJiage("200万");
		menu2.setDesc("售本市");
		menu2.setTel("13800000000");
		menu2.setImg("http://img.example/UpLoadFiles/20150126/2015012616031000.jpg");

		list.add(menu2);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);

	}

	public void itemt() {
		list.clear();
		Data menu = new Data();
		menu.setTitle("兰博基尼兰博基尼兰博基尼兰博基尼兰博基尼兰博基尼兰博基尼兰博基尼");
		menu.setJiage("1000万");
		menu.setDesc("售本市售本市售本市售本市售本市售本市售本市");
		menu.setTel("13800000000");
		menu.setImg("http://img.example/UpLoadFiles/20141209/2014120916211694.jpg");

		list.add(menu);

		Data menu1 = new Data();
		menu1.setTitle("兰博基尼");
		menu1.setJiage("1000万");
		menu1.setDesc("售本市");
		menu1.setTel("13800000000");
		menu1.setImg("http://img.example/UpLoadFiles/20141212/2014121217323801.jpg");

		list.add(menu1);

		Data menu2 = new Data();
		menu2.setTitle("奔驰S级");
		menu2.setJiage("200万");
		menu2.setDesc("售本市");
		menu2.setTel("13800000000");
		menu2.setImg("http://img.example/UpLoadFiles/20141204/2014120416540150.jpg");

		list.add(menu2);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Only XC_ACTION intents are handled. The type extra must be present, because equals
			// is called on it.
			if (intent.getAction().equals(XC_ACTION)) {
				// All three extras are read, but only the one that matches the type is stored.
				String dq = intent.getStringExtra("dq");
				String pp = intent.getStringExtra("pp");
				String cx = intent.getStringExtra("cx");
				String type = intent.getStringExtra("type");
				if (type.equals("1")) {
					// Type "1" reinstalls item1's listener, stores the area, reloads the list from
					// page 1 and posts message 0 so the dq label shows the new area.
					item();
					currentdq = dq;
					currentpage = 1;
					mAbTaskQueue.execute(item1);
					myHandler.sendEmptyMessage(0);
				} else if (type.equals("2")) {
					// Types "2" and "3" start no fetch. They swap in fixed rows and record the
					// chosen value.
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
	 * Acts only on what 0, which rewrites the three labels from the current values and refreshes
	 * the grid. Other codes are passed to the base handler.
	 */
	public Handler myHandler = new Handler() {

		// 重写消息处理函数
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dq.setText(currentdq);
				pp.setText(currentpp);
				cx.setText(currentcx);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	MyReceiver myReceiver;

	/**
	 * Each call creates and registers a new receiver. onPause unregisters whichever one is in
	 * myReceiver, so calls must alternate with onPause as onResume and onPause do.
	 */
	public void setBroadcast() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(XC_ACTION);
		context.registerReceiver(myReceiver, filter);
	}

	@Override
	public void onDestroy() {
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
		// Waits one second, then resets to page 1 and starts item1. onHeaderRefreshComplete is
		// called right after the task is handed to the pool and shows a fixed label.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A header pull restarts from page 1 and runs the reloading task item1.
				currentpage = 1;
				mAbTaskQueue.execute(item1);
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// currentpage is raised before item2 runs, so its get asks for the next page.
				currentpage++;
				mAbTaskQueue.execute(item2);
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * The BaseFragment setup hooks are left empty. All setup happens in onCreateView.
	 */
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
	 * Assigned in onCreateView. The refresh callbacks and the receiver call execute on it, so they
	 * depend on the view having been created.
	 */
	private AbTaskPool mAbTaskQueue = null;
	/**
	 * item1 reloads the rows, and item2 appends the next page. Their listeners are installed by
	 * item() and itemSX().
	 */
	final AbTaskItem item1 = new AbTaskItem();
	final AbTaskItem item2 = new AbTaskItem();
}
