/*
 * Shows a paged list of goods records from a server, with pull gestures at both ends and a tap
 * that opens a detail screen. loadInfo shows a progress dialog and fetches one page on a
 * background thread. It parses the JSON Data array and sends each record to myHandler as its own
 * message. On the main thread the handler appends the record to list and refreshes MyAdapter,
 * which reads list directly. Pulling up advances currentpage and loads the next page after the
 * rows already shown. Pulling down only ends the refresh animation.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.GoodListInfo;
import com.fenterex.kaka.task.AbTaskItem;
import com.fenterex.kaka.task.AbTaskPool;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("WrongViewCast")
public class YiLaHLBActivity1 extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterView.OnItemLongClickListener {

	private MyAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Shared by the adapter and the handler; it grows by one entry for each message 0 and is
	 * emptied in onDestroy.
	 */
	private List<GoodListInfo> list = new ArrayList<GoodListInfo>();
	private PullToRefreshView mPullToRefreshView;

	private ListView listview;
	Context context = null;
	private FinalBitmap fb;

	private TextView dq, lx, back;
	private View mView;

	/**
	 * One-based page number sent as Page in the request; each pull-up adds one, so after two
	 * pull-ups it is 3.
	 */
	private int currentpage = 1;
	private int page = 10;

	private String currentdq = "北京";

	private String currentlx = "长途货物";

	private AbTaskPool mAbTaskQueue = null;
	final AbTaskItem item1 = new AbTaskItem();
	final AbTaskItem item2 = new AbTaskItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yilahlieb);
		mView = getWindow().getDecorView();
		context = this;
		dq = (TextView) mView.findViewById(R.id.dq);
		lx = (TextView) mView.findViewById(R.id.lx);

		back = (TextView) mView.findViewById(R.id.back);

		dq.setOnClickListener(this);
		lx.setOnClickListener(this);
		back.setOnClickListener(this);

		listview = (ListView) mView.findViewById(R.id.gridview);

		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);

		mPullToRefreshView = (PullToRefreshView) mView
				.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.ylhlbbg);
		// The fetch is asynchronous, so this returns before any rows exist.
		loadInfo(currentpage);
		listview.setAdapter(adapter);

		// This prints 0 on creation, because records reach list only through handler messages,
		// which run on the main thread after onCreate returns.
		System.out.println("获取===" + list.size());

	}

	private void loadInfo(final int pageIndex) {

		// Indeterminate and not cancelable by the user; only myHandler dismisses it, and each call
		// replaces the field with a new dialog.
		progressDialog = ProgressDialog.show(this, "Loading...", "正在查询请稍后",
				true, false);

		// The network call runs off the main thread, and results cross back only as messages to
		// myHandler, never by touching list here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// Only the page index varies; for example pageIndex 2 ends the query with
					// "&Page=2&PageSize=10".
					String url = URLs.API_BASE
							+ "/APIGoodsInfo/GetPgelist?GoodsArea=%E5%8C%97%E4%BA%AC&GoodsType=1&Longitude=&Latitude=&Page="
							+ pageIndex + "&PageSize=" + 10;

					String str = Tool.getNetGet(url);

					JSONObject jsonObject1 = JSONObject.parseObject(str);

					// If Data is an empty string, or parsing throws, message 1 closes the dialog.
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						// An empty array also sends message 1, so a page past the last record
						// shows the error toast rather than silently adding nothing.
						if (js.size() != 0) {
							System.out.println("获取到具体数据了===" + js);
							for (int i = 0; i < js.size(); i++) {

								// Each element becomes one record object, with every field copied
								// as a string; a key missing from the element leaves that field
								// null.
								GoodListInfo goodinfo = new GoodListInfo();
								String goodsId = js.getJSONObject(i).getString(
										"GoodsID");
								String contactsName = js.getJSONObject(i)
										.getString("ContactsName");
								String contactsTel = js.getJSONObject(i)
										.getString("ContactsTel");

								String goodsDesc = js.getJSONObject(i)
										.getString("GoodsDesc");

								String adressStart = js.getJSONObject(i)
										.getString("AddressStart");
								String adressEnd = js.getJSONObject(i)
										.getString("AddressEnd");
								String addDate = js.getJSONObject(i)
										.getString("AddDate");
								String goodsType = js.getJSONObject(i)
										.getString("GoodsType");
								String goodsImg = js.getJSONObject(i)
										.getString("GoodsImg");
								String goodsState = js.getJSONObject(i)
										.getString("GoodsState");

								goodinfo.setGoodsId(goodsId);
								goodinfo.setContactsName(contactsName);
								goodinfo.setContactsTel(contactsTel);
								goodinfo.setGoodsDesc(goodsDesc);
								goodinfo.setAddDate(addDate);
								goodinfo.setAdressStart(adressStart);
								goodinfo.setAdressEnd(adressEnd);
								goodinfo.setGoodsState(goodsState);

								goodinfo.setGoodsImg(goodsImg);
								goodinfo.setGoodsType(goodsType);

								// One message per record, and each message dismisses the dialog,
								// so the dialog closes as the first record of the page arrives.
								myHandler.obtainMessage(0, goodinfo).sendToTarget();
							}
						} else {
							myHandler.sendEmptyMessage(1);
						}
					} else {
						myHandler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(1);
				}

			}
		}).start();

	}

	/**
	 * Because every method reads list directly, the row count and rows match list after each
	 * notifyDataSetChanged, and the item id is just the position.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// Recycled rows reuse the holder stored in their tag, so the view lookups run only
				// when a row is first inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(YiLaHLBActivity1.this)
							.inflate(R.layout.find_goods_list_cell, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.jiage = (TextView) convertView
							.findViewById(R.id.jiage);
					holder.time = (TextView) convertView.findViewById(R.id.time);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				System.out.println("adapter获取到具体数据的个数===" + list.size());

				// The title shows the description, jiage shows the contact name and time shows the
				// add date; the image view is not filled here.
				holder.title.setText(list.get(position).getGoodsDesc());
				holder.jiage.setText(list.get(position).getContactsName());
				holder.time.setText(list.get(position).getAddDate());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title, jiage;
			TextView time;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		Intent intent = new Intent(this, FindGoodsDetailActivity.class);
		// The adapter maps position straight to list, so arg2 indexes list directly; the detail
		// screen receives the record's id as the goodsId extra.
		intent.putExtra("goodsId", list.get(arg2).getGoodsId());

		startActivity(intent);

	}

	@Override
	public void onDestroy() {
		// The shared list is emptied before the superclass teardown.
		list.clear();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// No data is fetched; after 1000 ms the header is marked complete with a fixed message.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");

			}
		}, 1000);

	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {

				// This only starts the next fetch, so notifyDataSetChanged and the footer
				// completion run before the new rows arrive; the rows appear as handler messages
				// come in.
				currentpage += 1;
				loadInfo(currentpage);
				adapter.notifyDataSetChanged();

				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * Created with no Looper argument during field initialization, so it handles messages on the
	 * thread that builds the activity, the main thread. Message 0 carries a GoodListInfo in obj,
	 * and message 1 carries nothing.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list.add((GoodListInfo) msg.obj);
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
				break;
			case 1:// 没有查询到数据
				progressDialog.dismiss();
				Toast.makeText(YiLaHLBActivity1.this, "网络错误", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认要删除该条货物吗？");
		builder.setTitle("温馨提示");
		return false;
	}

}
