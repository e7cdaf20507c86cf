/*
 * Shows a pull-to-refresh list of article rows that are fetched from a news host by HTTP POST and
 * parsed from a JSON "data" array into Data objects. onCreateView wires the list, adapter and
 * refresh view, builds the first-page task and queues it on the shared AbTaskPool with page 0. A
 * footer pull raises the page and queues the second task, whose rows are appended to the list.
 * Each task's get() fetches into its own staging list (firstpage or molist), and its update()
 * moves those rows into list, the adapter's backing list, and notifies the adapter. A header pull
 * makes no request. One instance is cached statically until onDestroy.
 */
package com.fenterex.kaka.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyriro.fragment.BaseFragment;
import com.fenterex.kaka.adapter.BaseObjectListAdapter;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.task.AbTaskItem;
import com.fenterex.kaka.task.AbTaskListener;
import com.fenterex.kaka.task.AbTaskPool;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class ZiXunTwoFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Cached instance returned by getInstance; onDestroy sets it back to null so the next call
	 * builds a new fragment.
	 */
	private static ZiXunTwoFragment mFragment;
	private ListView listview;
	private PullToRefreshView pullToRefreshView;
	private MyAdapter myAdapter;
	/**
	 * Backing list shared with MyAdapter, which keeps this same reference, so rows added here show
	 * up after notifyDataSetChanged.
	 */
	private List<Data> list = new ArrayList<Data>();
	/**
	 * Staging buffer for a footer load: item2's get() clears and fills it, and its update()
	 * appends it to list.
	 */
	private List<Data> molist = new ArrayList<Data>();
	/**
	 * Staging buffer for the first load: item1's update() drains it into list and then clears it.
	 */
	private List<Data> firstpage = new ArrayList<Data>();
	/**
	 * True from the moment a footer load is queued until item2's update() runs; a footer pull made
	 * during that time is closed without asking for another page.
	 */
	private boolean loadingMore = false;

	Context context = null;
	private AbTaskPool mAbTaskQueue = null;

	private FinalBitmap fb;

	/**
	 * Returns the cached instance when there is one, so the arguments of later calls are ignored.
	 */
	public static ZiXunTwoFragment getInstance(Activity activity,
			Context context) {
		if (mFragment == null) {
			mFragment = new ZiXunTwoFragment(activity, context);
		}
		return mFragment;
	}

	public ZiXunTwoFragment(Activity activity, Context mContext) {
		super(activity, mContext);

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		mView = inflater.inflate(R.layout.zixunone, container, false);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		listview = (ListView) findViewById(R.id.listview);

		myAdapter = new MyAdapter(context, list);
		listview.setAdapter(myAdapter);
		listview.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		// Shows the current time, formatted for the default locale, as the last-updated text.
		pullToRefreshView.setLastUpdated(new Date().toLocaleString());
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.ylhlbbg);

		// item() must run before item1 is queued, because it is what gives item1 its listener.
		item();
		mAbTaskQueue = AbTaskPool.getInstance();
		// Clears rows kept in the field from an earlier view of this same instance and resets to
		// page 0 before the first load, so rows are not listed twice.
		list.clear();
		currentpage = 0;
		mAbTaskQueue.execute(item1);

		// Loads the next page; steps the page back when nothing arrived
		item2.listener = new AbTaskListener() {

			@Override
			public void update() {
				loadingMore = false;
				// An empty page steps currentpage back so that the next footer pull asks for the
				// same page again; for example, if page 2 returns no rows the counter goes from 2
				// to 1, and the next pull requests 2 again.
				if (molist.size() > 0) {
					list.addAll(molist);
					myAdapter.notifyDataSetChanged();
					pullToRefreshView.scrollTo(0, 0);
				} else {
					currentpage -= 1;
				}
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void get() {

				try {
					Thread.sleep(1000);
					// Clearing first means update() sees only this request's rows.
					molist.clear();
					mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
							"uname", "");

					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("uname", "a"));
					params1.add(new BasicNameValuePair("tid", "3"));
					params1.add(new BasicNameValuePair("xid", "2"));
					// Sends currentpage as it stands when get() runs, which onFooterRefresh has
					// already raised.
					params1.add(new BasicNameValuePair("page", String
							.valueOf(currentpage)));
					String str = Tool.getNetPost(
							System.getProperty("kaka.newshost2", "http://news.app.example") + "/articleInfo.aspx", params1);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					// An empty "data" string or an empty array yields no rows; any exception from
					// the request or the parsing is printed and leaves molist with whatever rows
					// were added before it.
					if (!jsonObject1.getString("data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("data");
						if (js.size() != 0) {
							for (int i = 0; i < js.size(); i++) {
								Data menu = new Data();
								String img = js.getJSONObject(i).getString(
										"ImgUrl");
								String id = js.getJSONObject(i)
										.getString("id");
								String title = js.getJSONObject(i).getString(
										"title");

								String Daodu = js.getJSONObject(i).getString(
										"Daodu");
								menu.setTitle(title);
								menu.setDesc(Daodu);
								menu.setImg(img);
								menu.setId(id);
								// Collects this page's rows. update() appends them to the
								// adapter's backing list and notifies it.
								molist.add(menu);
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		return mView;
	}

	/**
	 * Handles message 0 by refreshing the list and scrolling the refresh view to the top; any
	 * other code is ignored.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				myAdapter.notifyDataSetChanged();
				pullToRefreshView.scrollTo(0, 0);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows the tapped row's position as a toast.
		Toast.makeText(getActivity(), position + "", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFragment = null;
	}

	/**
	 * Task for the first page; its listener is set in item().
	 */
	final AbTaskItem item1 = new AbTaskItem();
	/**
	 * Task for the following pages; its listener is set in onCreateView.
	 */
	final AbTaskItem item2 = new AbTaskItem();
	/**
	 * Page number sent with each request; page 0 is the first load.
	 */
	private int currentpage = 0;

	private void item() {

		item1.listener = new AbTaskListener() {

			@Override
			public void update() {
				// Appends the first page and clears the buffer, so a later run of item1 does not
				// add the same rows twice; the adapter is notified only when list has rows.
				list.addAll(firstpage);
				firstpage.clear();
				if (list.size() > 0) {
					myAdapter.notifyDataSetChanged();
				}
				pullToRefreshView.scrollTo(0, 0);
			}

			@Override
			public void get() {

				try {
					// Waits one second, then posts the same parameters as the footer load, using
					// the current page.
					Thread.sleep(1000);
					mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
							"uname", "");

					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("uname", "a"));
					params1.add(new BasicNameValuePair("tid", "3"));
					params1.add(new BasicNameValuePair("xid", "2"));
					params1.add(new BasicNameValuePair("page", String
							.valueOf(currentpage)));
					String str = Tool.getNetPost(
							System.getProperty("kaka.newshost2", "http://news.app.example") + "/articleInfo.aspx", params1);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					// Parses the reply as item2 does, but the rows go to firstpage; on an
					// exception the buffer keeps what was added before it.
					if (!jsonObject1.getString("data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("data");
						if (js.size() != 0) {
							for (int i = 0; i < js.size(); i++) {
								Data menu = new Data();
								String img = js.getJSONObject(i).getString(
										"ImgUrl");
								String id = js.getJSONObject(i)
										.getString("id");
								String title = js.getJSONObject(i).getString(
										"title");

								String Daodu = js.getJSONObject(i).getString(
										"Daodu");
								menu.setTitle(title);
								menu.setDesc(Daodu);
								menu.setImg(img);
								menu.setId(id);
								firstpage.add(menu);
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// After one second the page is raised and the load is queued. The footer closes in
		// item2's update(), once the page is in.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A pull made while a load is still pending just closes the footer; the page is
				// raised only when a new load is queued.
				if (loadingMore) {
					pullToRefreshView.onFooterRefreshComplete();
					return;
				}
				loadingMore = true;
				// Raised before queuing so that item2's get() requests the next page; its update()
				// steps the page back if that page is empty.
				currentpage += 1;
				mAbTaskQueue.execute(item2);
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// No request is made: after one second the header closes with a fixed "no updates" text.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);
	}

	/**
	 * Adapter over the same list object as the fragment's list; each row shows a title, a
	 * description and an image loaded through fb.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {
		class ViewHolder {
			ImageView image;
			ImageView aa;
			TextView title;
			TextView desc;

		}

		private Context context;
		private List<Data> data1;

		public MyAdapter(Context context, List<Data> datas) {
			super(context, datas);
			// data1 holds the caller's list itself, so getCount and getView follow changes made to
			// that list.
			this.data1 = datas;
			this.context = context;
		}

		/**
		 * Appends to the backing list without notifying the view; the caller must call
		 * notifyDataSetChanged afterwards.
		 */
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
		public long getItemId(int position) {
			// The item id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {

				ViewHolder holder;
				// Views are inflated and cached in a ViewHolder only for a new row; a recycled row
				// reuses the holder stored in its tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.zixunomb, null);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView
							.findViewById(R.id.image);
					holder.aa = (ImageView) convertView.findViewById(R.id.aa);
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.desc = (TextView) convertView
							.findViewById(R.id.desc);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();

				}
				holder.title.setText(data1.get(position).getTitle());
				holder.desc.setText(data1.get(position).getDesc());
				// The aa image shows only on the first row, and it has to be set back to GONE on
				// recycled views or it would stay visible on other rows.
				if (position == 0) {
					holder.aa.setVisibility(View.VISIBLE);
				} else {
					holder.aa.setVisibility(View.GONE);
				}
				String imageUrl = data1.get(position).getImg();
				// fb shows the loading image configured in onCreateView until the picture for this
				// URL is loaded.
				fb.display(holder.image, imageUrl);

			} catch (Exception e) {
				// Any error while binding is printed, and the row view is returned as far as it
				// was set up.
				e.printStackTrace();

			}
			return convertView;
		}

	}

}
