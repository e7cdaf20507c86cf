/*
 * Lists the current user's fittings in pages of ten fetched from the server, and lets each row be
 * deleted after a confirmation dialog. Background threads make the network calls and report to the
 * UI thread through myHandler. Its message codes 0, 1 and 6 decide whether to refresh the list,
 * reload after a delete, or show the server's message. The shared list field is changed only on
 * the UI thread, and FittingAdapter reads it to build rows. Pulling the footer advances
 * currentpage while it is below totalpage, which each load reads from the server's Message.
 */
package com.fenterex.kaka.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.fenterex.kaka.model.FittingManageInfo;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FittingManage extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	private SharedPrefUtil shared = null;
	private ListView listview;
	private FittingAdapter adapter;
	/**
	 * The loader thread hands rows to the UI thread, which appends them here for the adapter. Rows
	 * from each loaded page are added after the earlier ones.
	 */
	private List<FittingManageInfo> list = new ArrayList<FittingManageInfo>();
	private String userId;
	/**
	 * 1-based page number sent to the server; onFooterRefresh raises it and loadData reads it when
	 * building the request.
	 */
	private int currentpage = 1;
	private int page = 10;
	/**
	 * Page count taken from the first '#'-separated part of the server's Message. It stays 0 until
	 * a load returns non-empty Data, so footer pulls before then only show the end toast.
	 */
	private int totalpage;
	private ProgressDialog progressDialog;
	/**
	 * Last server Message text, written by the loader and delete threads and read by handler cases
	 * 1 and 6.
	 */
	private String str1;
	private PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fittingmanager);
		init();
	}

	private void init() {
		shared = new SharedPrefUtil(this, "Message");
		userId = shared.getString("userid", "");
		System.out.println("sp保存数值：" + shared.getString("msg", ""));
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.fittingm1PullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.fittinglistview);
		adapter = new FittingAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// The initial load is skipped only for the userid value "00"; an empty stored value still
		// triggers a load.
		if (!userId.equals("00")) {
			loadData(currentpage);
		}
	}

	/**
	 * Shows progress, then fetches and parses one page on a new thread. The Page query value comes
	 * from the currentpage field, not from the parameter.
	 */
	private void loadData(final int currentpage) {
		getStatusTip().showProgress();
		new Thread() {
			public void run() {
				try {
					String str = Tool
							.getNetGet(URLs.API_BASE
									+ "/APIFittingInfo/GetPgelist?UserID="
									+ userId + "&Page="
									+ FittingManage.this.currentpage
									+ "&PageSize=10");
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					// Rows are parsed only when Data is non-empty. Otherwise handler case 0 only
					// hides the progress.
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						str1 = jsonObject1.getString("Message");
						// Message is split as "count#text": for "3#text", totalpage becomes 3. A
						// first part that is not a number throws and ends in the catch block's
						// toast.
						totalpage = Integer.parseInt(str1.split("#")[0]);
						if (js.size() != 0) {
							final List<FittingManageInfo> rows = new ArrayList<FittingManageInfo>();
							System.out.println("获取到具体数据了===" + js);
							for (int i = 0; i < js.size(); i++) {
								FittingManageInfo fmi = new FittingManageInfo();
								String name = js.getJSONObject(i).getString(
										"ContactsName");
								String tel = js.getJSONObject(i).getString(
										"ContactsTel");
								String des = js.getJSONObject(i).getString(
										"Description");
								String img = js.getJSONObject(i).getString(
										"FittingImg");
								String infoid = js.getJSONObject(i).getString(
										"FittingInfoID");
								String fittingname = js.getJSONObject(i)
										.getString("FittingName");
								fmi.setContactsName(name);
								fmi.setContactsTel(tel);
								fmi.setDesc(des);
								fmi.setFittingInfoID(infoid);
								fmi.setFittingName(fittingname);
								fmi.setImg(img);
								rows.add(fmi);
							}
							// Rows are appended through a posted Runnable so that list only
							// changes on the UI thread. Because this Runnable is queued before
							// message 0 on the same handler, the rows are already in place when
							// case 0 refreshes the adapter.
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									list.addAll(rows);
								}
							});
							myHandler.sendEmptyMessage(0);// 表示加载好数据了
						} else {
							// Data is an empty array: case 6 hides the progress and shows the text
							// after '#' in Message.
							myHandler.sendEmptyMessage(6);
						}
					} else {
						myHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure here, whether network, parse or a missing field, hides the
					// progress and shows a toast on the UI thread; list is left unchanged.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							getStatusTip().hideProgress();
							Toast.makeText(getApplicationContext(), "加载失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			};
		}.start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs on the UI thread after one second. Example: with totalpage 3 and currentpage 1,
		// page 2 is requested; at currentpage 3 only the end toast appears. The footer closes
		// right away in both cases while the load continues in the background.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentpage < totalpage) {
					++currentpage;
					loadData(currentpage);
					// This refresh runs before the new rows arrive; case 0 refreshes again once
					// they have been added.
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "已到底部，暂无数据显示",
							Toast.LENGTH_SHORT).show();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull does not reload anything; it only closes the header after one second.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public class FittingAdapter extends BaseAdapter {
		private DisplayImageOptions options;

		/**
		 * Initializes the shared ImageLoader with default settings for this activity. The options
		 * show the ylhlbbg drawable while loading, for empty URIs and on failure, cache in memory
		 * and on disk, and round corners by 5 pixels.
		 */
		public FittingAdapter() {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration
							.createDefault(FittingManage.this));
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ylhlbbg)
					.showImageForEmptyUri(R.drawable.ylhlbbg)
					.showImageOnFail(R.drawable.ylhlbbg).cacheInMemory(true)
					.cacheInMemory(true).cacheOnDisc(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(5)).build();

		}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				ViewHolder holder;
				// A row view is inflated only when none is recycled, and its children are cached
				// in a ViewHolder tag, so later calls only rebind the text, the image and the
				// delete listener.
				if (convertView == null) {
					convertView = LayoutInflater.from(FittingManage.this)
							.inflate(R.layout.fittingmanangeritem, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView
							.findViewById(R.id.fittingimg);
					holder.title = (TextView) convertView
							.findViewById(R.id.fittingtitle);

					holder.jiage = (TextView) convertView
							.findViewById(R.id.fittingjiage);
					holder.delete = (TextView) convertView
							.findViewById(R.id.fittingdelete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				System.out.println("adapter获取到具体数据的个数===" + list.size());
				holder.title.setText(list.get(position).getFittingName());
				holder.jiage.setText(list.get(position).getDesc());
				ImageLoader.getInstance().displayImage(
						list.get(position).getImg(), holder.img, options);

				// The listener is replaced on every bind so it uses this row's position; the id is
				// read at click time from whatever list holds then.
				holder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final String id = list.get(position).getFittingInfoID();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								FittingManage.this);
						builder.setMessage("确认要删除该条货物吗？");
						builder.setTitle("温馨提示");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The toast appears as soon as the user confirms, before
										// deleteData's request has run.
										Toast.makeText(getApplicationContext(), "成功删除一条", Toast.LENGTH_SHORT).show();
										deleteData(id);
									}
								});
						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								});
						builder.create().show();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			TextView time;
			TextView delete;
			ImageView img;
			TextView title;
			TextView jiage;
		}
	}

	class ViewHolder {
		TextView time;
		ImageView img;
		TextView title;
		TextView jiage;
	}

	/**
	 * Sends the delete request on a new thread. When the reply's Message is non-empty, it is
	 * stored in str1 and case 1 shows it and reloads. An empty Message or any exception sends no
	 * message, so the list stays as it is.
	 */
	protected void deleteData(final String fittingInfoId) {
		new Thread() {
			public void run() {
				try {
					String str = Tool.getNetGet(URLs.API_BASE
							+ "/APIFittingInfo/DeleteFittinginfo?FittingInfoID="
							+ fittingInfoId);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					if (!jsonObject1.getString("Message").equals("")) {
						str1 = jsonObject1.getString("Message");
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * Created on the UI thread, so every case runs there. Case 0 ends a load, case 1 follows a
	 * delete and case 6 reports an empty page.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				getStatusTip().hideProgress();
				adapter.notifyDataSetChanged();
				break;

			case 1:
				// Clears all loaded pages, then reloads only the page number in currentpage, so
				// after a delete the list holds just that page's rows.
				list.clear();
				Toast.makeText(getApplicationContext(), str1,
						Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				loadData(currentpage);
				break;

			case 6:
				getStatusTip().hideProgress();
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), str1.split("#")[1],
						Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the loaded rows when the activity is destroyed.
		list.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity, and the event is still passed on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
