/*
 * Shows the signed-in user's resumes as a paged list fetched from a web API, with
 * pull-to-load-more and a delete button on each row. Network calls run on plain worker threads and
 * report back through myHandler, which owns all changes to the list and dialog on the main thread.
 * The fields message, totalpage and currentpage are shared: a worker writes them and the handler
 * or the refresh callbacks read them afterwards. A successful delete empties the list and reloads
 * the current page.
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
import com.fenterex.kaka.model.ResumeManageInfo;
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

/**
 * Acts as its own listener for the pull-to-refresh header and footer and for list item clicks.
 */
public class ResumeManage extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	private PullToRefreshView mPullToRefreshView;
	private ListView listview;
	private MyAdapter adapter;
	private ProgressDialog progressDialog;
	private SharedPrefUtil shared = null;
	private String userId;
	/**
	 * Holds the server's last Message text. For a page load its format is "total#text": for
	 * example, "3#ok" gives totalpage 3 and the toast "ok".
	 */
	private String message;
	/**
	 * Rows shown by the adapter. It is only changed on the main thread, in myHandler or onDestroy,
	 * so the adapter never sees a half-filled list.
	 */
	private List<ResumeManageInfo> list = new ArrayList<ResumeManageInfo>();
	/**
	 * One-based page index that drives both the request URL and the footer check against
	 * totalpage.
	 */
	private int currentpage = 1;
	private int totalpage;
	private int page = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resumemanager);
		init();
	}

	private void init() {
		// userid is read once here, so a change to the stored value takes effect only when the
		// screen is created again.
		shared = new SharedPrefUtil(this, "Message");
		userId = shared.getString("userid", "");
		System.out.println("sp保存数值：" + shared.getString("msg", ""));
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.resumem1PullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.resumelistview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// A stored userid of "00" skips the first load and leaves the list empty. The default ""
		// is not "00", so it still loads, with an empty UserID.
		if (!userId.equals("00")) {
			loadData(currentpage);
		}
	}

	private void loadData(int pageNumber) {
		// The dialog is indeterminate and cannot be cancelled, so it stays up until handler code 0
		// or 6, or a failed load, dismisses it.
		progressDialog = ProgressDialog.show(this, "Loading...", "正在查询请稍后", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The Page query value comes from the currentpage field, and the page size is
					// fixed at 10.
					String response = Tool
							.getNetGet(URLs.API_BASE + "/APIResume/GetPgelist?UserID=" + userId + "&Page="
									+ currentpage + "&PageSize=10");
					JSONObject jsonObject = JSONObject.parseObject(response);
					// When Data is an empty string or the request throws, the dialog is only
					// dismissed.
					if (!jsonObject.getString("Data").equals("")) {
						JSONArray dataArray = jsonObject.getJSONArray("Data");
						message = jsonObject.getString("Message");
						// totalpage comes from the part before the first '#'. Text without a
						// number there throws, and the catch block then only dismisses the dialog.
						totalpage = Integer.parseInt(message.split("#")[0]);
						if (dataArray.size() != 0) {
							System.out.println("获取到具体数据了===" + dataArray);
							// Rows are built in a local list and handed to the main thread, so
							// this thread never touches the shared list.
							List<ResumeManageInfo> rows = new ArrayList<ResumeManageInfo>();
							for (int i = 0; i < dataArray.size(); i++) {
								ResumeManageInfo info = new ResumeManageInfo();
								String date = dataArray.getJSONObject(i).getString("AddDate");
								String hopemoney = dataArray.getJSONObject(i).getString("HopeMoney");
								String area = dataArray.getJSONObject(i).getString("ResumeArea");
								String resumedesc = dataArray.getJSONObject(i).getString("ResumeDesc");
								String resumeid = dataArray.getJSONObject(i).getString("ResumeID");
								String resumename = dataArray.getJSONObject(i).getString("ResumeName");
								info.setAddDate(date);
								info.setHopeMoney(hopemoney);
								info.setResumeArea(area);
								info.setResumeID(resumeid);
								info.setResumeName(resumename);
								info.setResumeDesc(resumedesc);
								rows.add(info);
							}
							// Code 0 carries the parsed rows in msg.obj, and the handler appends
							// them.
							myHandler.obtainMessage(0, rows).sendToTarget();
						} else {
							// Code 6 marks a page with no rows: the dialog closes and the text
							// after '#' is shown, but the list is left as it is.
							myHandler.sendEmptyMessage(6);
						}
					} else {
						dismissProgress();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgress();
				}
			}
		}).start();
	}

	// 上拉加载下一页
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The check uses the totalpage from the last load. For example, with currentpage 1
				// and totalpage 3, page 2 is requested, and its rows appear only when handler code
				// 0 arrives, not at the notify call below.
				if (currentpage < totalpage) {
					currentpage++;
					loadData(currentpage);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "已到底部，暂无数据显示", Toast.LENGTH_SHORT).show();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down does not fetch anything; the header is simply closed after one second.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public class MyAdapter extends BaseAdapter {
		private com.nostra13.universalimageloader.core.DisplayImageOptions options;

		public MyAdapter() {
			// Sets up the shared image loader with default settings when the adapter is created,
			// and builds display options with rounded corners and caching.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ResumeManage.this));
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ylhlbbg)
					.showImageForEmptyUri(R.drawable.ylhlbbg).showImageOnFail(R.drawable.ylhlbbg).cacheInMemory(true)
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// Reuses the row's ViewHolder when the list recycles a view, so findViewById runs
				// only for newly inflated rows.
				if (convertView == null) {
					convertView = LayoutInflater.from(ResumeManage.this).inflate(R.layout.resumemanangeritem, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.resumetitle);
					holder.jiage = (TextView) convertView.findViewById(R.id.resumejiage);
					holder.time = (TextView) convertView.findViewById(R.id.resumetime);
					holder.delete = (TextView) convertView.findViewById(R.id.resumedelete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				System.out.println("adapter获取到具体数据的个数===" + list.size());
				holder.title.setText(list.get(position).getResumeName());
				holder.jiage.setText(list.get(position).getHopeMoney());
				holder.time.setText(list.get(position).getAddDate());
				// A new listener is set each time the row is bound, so the click uses the position
				// bound most recently.
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The resume ID is read when the button is clicked, not when the row is
						// bound.
						final String id = list.get(position).getResumeID();
						AlertDialog.Builder builder = new AlertDialog.Builder(ResumeManage.this);
						builder.setMessage("确认要删除该条货物吗？");
						builder.setTitle("温馨提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(getApplicationContext(), "成功删除一条", Toast.LENGTH_SHORT).show();
								deleteData(id);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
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
			ImageView img;
			TextView title;
			TextView jiage;
			TextView time;
			TextView delete;
		}
	}

	class ViewHolder {
		ImageView img;
		TextView jiage;
		TextView time;
		TextView title;
	}

	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Appends the new page after the rows already shown and shows the message text after
			// '#'.
			case 0:
				progressDialog.dismiss();
				list.addAll((List<ResumeManageInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), message.split("#")[1], Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Runs after a delete: the list is emptied, the server's message is shown, and
				// only the page in currentpage is loaded again.
				list.clear();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				loadData(currentpage);
				break;
			case 6:
				progressDialog.dismiss();
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), message.split("#")[1], Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The ID is sent as a query parameter. Code 1 is sent only when the response has a non-empty
	 * Message, so a failed or empty reply leaves the list unchanged.
	 */
	protected void deleteData(final String resumeId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = Tool.getNetGet(URLs.API_BASE + "/APIResume/DeleteResumeinfo?ResumeID=" + resumeId);
					JSONObject jsonObject = JSONObject.parseObject(response);
					if (!jsonObject.getString("Message").equals("")) {
						// Overwrites the shared message, which code 1 then shows in full as the
						// toast text.
						message = jsonObject.getString("Message");
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void dismissProgress() {
		// Posts to myHandler so that a worker thread can close the dialog safely on the main
		// thread.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		list.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the screen here and is then also passed to the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
