/*
 * Shows a paged grid of tyre and oil listings filtered by brand, area and product type; tapping a
 * cell opens LunTaiJYXQActivity with that row's id. onCreateView builds the views and the adapter
 * and loads page 1. loadInfo fetches one page on a worker thread, parses the rows and hands them
 * to the main thread through myHandler, which appends them and refreshes the grid. MyReceiver
 * changes a filter, clears the list and reloads; the footer pull moves to the next page while page
 * is below totalpage.
 */
package com.fenterex.kaka.activity;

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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyriro.fragment.BaseFragment;
import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.fenterex.kaka.activity.user.RegisterActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.TireLubricantsInfo;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.galvetro.fragment.LunTaiJYRightMenu;
import com.talrorex.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 轮胎机油列表: the content of LunTaiJYActivity. The area and type labels open the right menu
 * (LunTaiJYRightMenu.LTR_ACTION with type "1" or "2"); its pick comes back as LT_ACTION and
 * reloads the list from page 1 with that filter. A footer pull loads the next page.
 */
@SuppressLint("ValidFragment")
public class LunTaiJiyouListFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshView mPullToRefreshView;
	private GridView gridview;
	private List<TireLubricantsInfo> list = new ArrayList<TireLubricantsInfo>();
	private MyAdapter adapter;
	private FinalBitmap fb;
	private TextView dq, lx, back, regist;
	Context context = null;
	MyReceiver myReceiver;
	/**
	 * Query filters sent with every load. Nothing in this class changes brandid; userarea and
	 * producttype change only through MyReceiver.
	 */
	private String brandid = "0";
	private String userarea = "";
	private String producttype = "0";
	/**
	 * page is the 1-based page last requested. totalpage comes from the reply's Message and stays
	 * 0 until a reply sets it, and while it is 0 the footer pull loads nothing.
	 */
	private int page = 1;
	private int totalpage;

	public LunTaiJiyouListFragment(Activity mActivity, Context mContext) {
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mView = inflater.inflate(R.layout.fragment_luntaijy, container, false);
		dq = (TextView) mView.findViewById(R.id.dq);
		lx = (TextView) mView.findViewById(R.id.lx);
		back = (TextView) mView.findViewById(R.id.back);
		regist = (TextView) mView.findViewById(R.id.bx_register);
		dq.setOnClickListener(this);
		lx.setOnClickListener(this);
		back.setOnClickListener(this);
		regist.setOnClickListener(this);
		gridview = (GridView) mView.findViewById(R.id.gridview);
		adapter = new MyAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		fb = FinalBitmap.create(context);
		// Grid cells show the ylhlbbg drawable until their own image arrives.
		fb.configLoadingImage(R.drawable.ylhlbbg);
		// Loads page 1 with the current filters each time the view is created.
		loadInfo();
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.bx_register:
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		case R.id.dq:
			// "1" asks the right menu for areas, "2" for types; the pick comes back as LT_ACTION
			// with the same type.
			Intent sendIntent1 = new Intent(LunTaiJYRightMenu.LTR_ACTION);
			sendIntent1.putExtra("type", "1");
			context.sendBroadcast(sendIntent1);
			((SlidingFragmentActivity) mActivity).showSecondaryMenu();
			break;
		case R.id.lx:
			Intent sendIntent2 = new Intent(LunTaiJYRightMenu.LTR_ACTION);
			sendIntent2.putExtra("type", "2");
			context.sendBroadcast(sendIntent2);
			((SlidingFragmentActivity) mActivity).showSecondaryMenu();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list directly, since the grid has no header and the adapter reads the
		// same list.
		Intent intent = new Intent(getActivity(), LunTaiJYXQActivity.class);
		intent.putExtra("id", list.get(position).getTireLubricantsInfoID());
		startActivity(intent);
	}

	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0 means rows came. 1 means the page was empty, so the grid refreshes and a toast
			// says there is no data.
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				adapter.notifyDataSetChanged();
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Appends the current page of the filtered listing to list; callers clear it to start over.
	 */
	private void loadInfo() {
		// Example: area "", type "0" and page 2 give
		// BrandID=0&UserArea=&ProductType=0&Page=2&PageSize=10. URLEncoder percent-encodes Chinese
		// text and turns spaces into +. The url is built on the calling thread, so it uses the
		// filters as they are at call time.
		final String url = URLs.API_BASE + "/APITireLubricantsInfo/GetPgelist?BrandID=" + brandid
				+ "&UserArea=" + URLEncoder.encode(userarea) + "&ProductType="
				+ URLEncoder.encode(producttype) + "&Page=" + page + "&PageSize=10";
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject jsonObject = JSONObject.parseObject(Tool.getNetGet(url));
					// A Data value of "" means no rows. Nothing is sent in that case, so the grid
					// keeps what it shows.
					if (!jsonObject.getString("Data").equals("")) {
						JSONArray js = jsonObject.getJSONArray("Data");
						String msg = jsonObject.getString("Message");
						// Message 以 "总页数#..." 的形式返回
						if (!"".equals(msg)) {
							// Example: Message "3#..." sets totalpage to 3; an empty Message keeps
							// the value from an earlier reply.
							totalpage = Integer.parseInt(msg.split("#")[0]);
						}
						final List<TireLubricantsInfo> got = new ArrayList<TireLubricantsInfo>();
						for (int i = 0; i < js.size(); i++) {
							JSONObject o = js.getJSONObject(i);
							TireLubricantsInfo info = new TireLubricantsInfo();
							info.setTireLubricantsInfoID(o.getString("TireLubricantsInfoID"));
							info.setProImg(o.getString("ProImgList"));
							info.setContactsName(o.getString("ContactsName"));
							info.setProductName(o.getString("ProductName"));
							info.setDescription(o.getString("Description"));
							info.setContactsTel(o.getString("ContactsTel"));
							info.Price = o.getString("Price");
							got.add(info);
						}
						// The rows join the adapter's list on the main thread.
						myHandler.post(new Runnable() {
							public void run() {
								list.addAll(got);
							}
						});
						// The post and this message join the same main-thread queue in order, so
						// addAll runs before notifyDataSetChanged reads the list.
						myHandler.sendEmptyMessage(got.size() != 0 ? 0 : 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated only when none is passed in, and its
			// ViewHolder keeps the view lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.luntaijymb, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.tel = (TextView) convertView.findViewById(R.id.tel);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TireLubricantsInfo info = list.get(position);
			holder.title.setText(info.getProductName());
			holder.desc.setText(info.getDescription());
			// The jiage view holds the contact name; the price goes in txtPrice.
			holder.jiage.setText(info.getContactsName());
			double price = StringUtils.toDouble(info.Price);
			if (price >= 0.01) {
				holder.txtPrice.setText("￥" + info.Price);
			} else {
				holder.txtPrice.setText("");
			}
			// A new listener is set on each bind, so a recycled view calls the number of the row
			// it shows now, read from list at click time.
			holder.tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + list.get(position).getContactsTel()));
					startActivity(intent);
				}
			});
			fb.display(holder.img, info.getProImg());
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title, jiage, desc, tel, txtPrice;
		}
	}

	/**
	 * A pick of the right menu: "1" carries the area in "dq", "2" the type in "lx". Either starts
	 * the list over from page 1 with the new filter.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(LunTaiJYRightMenu.LT_ACTION)) {
				String type = intent.getStringExtra("type");
				if ("1".equals(type)) {
					userarea = intent.getStringExtra("dq");
					dq.setText(userarea);
				} else if ("2".equals(type)) {
					producttype = intent.getStringExtra("lx");
					lx.setText(producttype);
				} else {
					// Any other type leaves the filters and the list as they are.
					return;
				}
				// Clearing and notifying before the reload empties the grid at once. page goes
				// back to 1 so the new filter starts from its first page.
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				loadInfo();
			}
		}
	}

	/**
	 * Registered on resume and unregistered on pause, so the two calls stay paired.
	 */
	public void setBroadcast() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(LunTaiJYRightMenu.LT_ACTION);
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
		// Pairs with setBroadcast in onResume, which creates a new receiver each time.
		context.unregisterReceiver(myReceiver);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header pull loads nothing; after one second it only ends the refresh.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Example: with totalpage 3 and page 2, page 3 is loaded and appended; at page 3 a
				// toast says the end is reached. The refresh ends in both cases without waiting
				// for the load.
				if (page < totalpage) {
					page += 1;
					loadInfo();
				} else {
					Toast.makeText(context, "已到底部，暂无数据显示", Toast.LENGTH_SHORT).show();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
}
