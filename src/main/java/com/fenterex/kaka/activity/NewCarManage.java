/*
 * Shows a paged list of new-car entries for the logged-in user, fetched on a worker thread and
 * passed to myHandler on the main thread, which appends them to the shared list behind MyAdapter.
 * Each response sets totalpage from the part of its Message before '#', and pulling the footer
 * requests the next page while currentpage is below totalpage. Each row's delete text asks for
 * confirmation and calls deleteData. A non-empty Message in the delete reply sends message 1,
 * which clears the list and reloads the page in currentpage. str1 is written on worker threads and
 * read by the handler, so each toast shows the text of the response that set it last.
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
import com.fenterex.kaka.model.NewCarManageInfo;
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

/*
 * 新车管理
 */
public class NewCarManage extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	private ListView listview;
	private PullToRefreshView mPullToRefreshView;
	// sp保存客户信息
	private SharedPrefUtil shared = null;
	private MyAdapter adapter;
	// 获取信息用户的userid
	private String userId;
	// 保存向服务获取的客户信息
	private List<NewCarManageInfo> list = new ArrayList<NewCarManageInfo>();
	// 每页显示的车辆信息总数
	private int page = 10;
	/**
	 * Each loadData call creates a new dialog here; handler cases 0 and 6, or dismissProgress,
	 * close it.
	 */
	private ProgressDialog progressDialog;
	// 当前页数
	private int currentpage = 1;
	// 总页数
	private int totalpage;
	/**
	 * Holds the server Message, split on '#': a Message of "3#done" sets totalpage to 3, and cases
	 * 0 and 6 toast "done"; case 1 toasts the whole delete reply instead.
	 */
	private String str1; // 获取服务数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcarmanager);
		init();
	}

	/**
	 * Reads the user id from the "Message" preferences, wires both refresh listeners and the back
	 * button, and attaches the adapter before any data arrives, so the list starts empty.
	 */
	private void init() {
		shared = new SharedPrefUtil(NewCarManage.this, "Message");
		userId = shared.getString("userid", "");// 获得当前登录用户的id
		System.out.println("sp保存数值：" + shared.getString("msg", ""));
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.newcarm1PullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		listview = (ListView) findViewById(R.id.newcarlistview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		
		// A user id of "00" skips the first request, so the screen stays empty until something
		// else calls loadData.
		if(!userId.equals("00"))
			loadData(currentpage);
	}

	/**
	 * Shows a non-cancelable dialog, then requests the page in currentpage with a fixed page size
	 * of 10 on a new thread; parsed rows go to the handler as message 0, and an empty array goes
	 * as message 6.
	 */
	private void loadData(final int pageNumber) {
		
		progressDialog = ProgressDialog.show(NewCarManage.this, "Loading...",
				"正在查询请稍后", true, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					String str = Tool.getNetGet(URLs.API_BASE
							+ "/APINewCarInfo/GetPgelist?UserID=" + userId
							+ "&Page=" + currentpage + "&PageSize=" + 10);

					JSONObject jsonObject1 = JSONObject.parseObject(str);
					// When Data is an empty string only the progress dialog is closed and the
					// thread ends here.
					if(jsonObject1.getString("Data").equals("")){
						dismissProgress();
						return;
					}
					JSONArray js = jsonObject1.getJSONArray("Data");
					str1 = jsonObject1.getString("Message");
					// A Message whose first part is not an integer throws here; the catch below
					// closes the dialog and no rows are added.
					totalpage = Integer.parseInt(str1.split("#")[0]);
					
					if (js.size() != 0) {
						final List<NewCarManageInfo> rows = new ArrayList<NewCarManageInfo>();
						System.out.println("获取到具体数据了===" + js);
						for (int i = 0; i < js.size(); i++) {
							NewCarManageInfo ncm = new NewCarManageInfo();
							String img = js.getJSONObject(i).getString(
									"CarImgList");
							String carname = js.getJSONObject(i).getString(
									"CarName");
							String price = js.getJSONObject(i).getString(
									"CarPrice");
							String contactsname = js.getJSONObject(i)
									.getString("ContactsName");
							String contactstel = js.getJSONObject(i)
									.getString("ContactsTel");
							String desc = js.getJSONObject(i).getString(
									"Description");
							String newcarInfoid = js.getJSONObject(i).getString(
									"NewCarInfoID");
							String promotions = js.getJSONObject(i).getString(
									"Promotions");
							ncm.setImg(img);
							ncm.setCarName(carname);
							ncm.setCarPrice(price);
							ncm.setContactsName(contactsname);
							ncm.setContactsTel(contactstel);
							ncm.setDescription(desc);
							ncm.setNewCarInfoID(newcarInfoid);
							ncm.setPromotions(promotions);
							// Rows are collected here and appended to the shared list by myHandler
							// on the main thread, so each page adds to what is already shown,
							// followed by notifyDataSetChanged.
							rows.add(ncm);
						}
						// The row list travels in the message's obj, so the shared list is only
						// changed on the main thread.
						myHandler.obtainMessage(0, rows).sendToTarget();
					}else{
						myHandler.sendEmptyMessage(6);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgress();
				}
			}

		}).start();
	}

	/**
	 * Posting through myHandler makes the dismiss run on the main thread, as this is called from
	 * the worker thread.
	 */
	private void dismissProgress() {
		myHandler.post(new Runnable() {
			public void run() {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		});
	}

	// 一界面显示所有车辆信息
	public class MyAdapter extends BaseAdapter {
		private DisplayImageOptions options; // DisplayImageOptions是用于配置图片

		/**
		 * Initializes the global ImageLoader with default settings each time an adapter is built,
		 * then builds options with one placeholder image for loading, empty URIs and failures,
		 * memory and disc caching, and 5-pixel rounded corners.
		 */
		public MyAdapter() {
			// init程序中加载ImageLoaderConfiguration来初始化ImageLoader
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(NewCarManage.this));

			// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ylhlbbg) // 加载开始显示的图片
					.showImageForEmptyUri(R.drawable.ylhlbbg)// 设置uri为空的图片
					.showImageOnFail(R.drawable.ylhlbbg)// 设置图片加载失败的图片
					.cacheInMemory(true)
					// 将图片缓存至内存中
					.cacheInMemory(true).cacheOnDisc(true)
					// 将图片缓存至SD卡中
					.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))// 设置是否圆角,弧度为多少
					.build();
		}

		/**
		 * Counts the shared list directly, so the count changes only when the handler or onDestroy
		 * changes that list.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Inflates a row only when no view is recycled and keeps its child views in a ViewHolder
		 * tag; a recycled row just gets new text, image and a new delete listener.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			try {
				ViewHolder holder;
				if (view == null) {
					view = LayoutInflater.from(NewCarManage.this).inflate(
							R.layout.newcarmanangeritem, null);
					holder = new ViewHolder();
					holder.img = (ImageView) view.findViewById(R.id.newcarimg); // 图片
					holder.title = (TextView) view
							.findViewById(R.id.newcartitle);
					holder.jiage = (TextView) view
							.findViewById(R.id.newcarjiage);
					holder.delete = (TextView) view
							.findViewById(R.id.newcardelete);
					view.setTag(holder);
				} else
					holder = (ViewHolder) view.getTag();
				System.out.println("adapter获取到具体数据的个数==="
						+ list.size());
				holder.title.setText(list.get(position).getCarName());
				holder.jiage.setText(list.get(position).getCarPrice());
				
				// 图片加载
				ImageLoader.getInstance().displayImage(
						list.get(position).getImg(), holder.img, options);

				holder.delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The id is read when the delete text is clicked, from whatever row is at
						// this position in the list at that moment.
						final String Id = list.get(position).getNewCarInfoID();
						AlertDialog.Builder builder = new AlertDialog.Builder(NewCarManage.this);
						builder.setMessage("确认要删除该条新车信息吗？");
						builder.setTitle("温馨提示");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Toast.makeText(
												getApplicationContext(),
												"成功删除一条", 0).show();
										// deleteData runs the request in the background; the list
										// is refreshed later through message 1.
										deleteData(Id);
									}
								});
						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		class ViewHolder {
			TextView delete;
			ImageView img;
			TextView title;
			TextView time;
			TextView jiage;
		}

	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView time;
		TextView jiage;
	}

	/**
	 * Created as a field on the main thread, so every message is handled there. Message 0 appends
	 * a page, 1 resets and reloads after a delete, and 6 only closes the dialog and toasts for an
	 * empty page.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				list.addAll((List<NewCarManageInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), str1.split("#")[1],
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The list is cleared before loadData so the reloaded page replaces the shown rows
				// rather than being appended to them.
				list.clear();
				Toast.makeText(getApplicationContext(), str1,
						Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				loadData(currentpage);
				break;
			case 6:
				progressDialog.dismiss();
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), str1.split("#")[1],
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * After a one-second delay, advances currentpage only while it is below totalpage. With
	 * totalpage 3 and currentpage 3, no request is made and the bottom toast is shown; the footer
	 * animation is ended in both cases.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentpage < totalpage) {
					currentpage++;
					loadData(currentpage);
					adapter.notifyDataSetChanged();
				} else
					Toast.makeText(getApplicationContext(), "已到底部，暂无数据显示",
							Toast.LENGTH_SHORT).show();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only ends the header animation after one second; no request is made, so the list does
		// not change.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * 动态删除数据
	 */
	protected void deleteData(final String CarInfoId) {
		// Runs the delete request on a new thread; an empty Message or an exception leaves the
		// list and str1 unchanged, and no message is sent.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
				String str = Tool.getNetGet(URLs.API_BASE
						+ "/APINewCarInfo/DeleteNewCarInfo?NewCarInfoID="
						+ CarInfoId);

				JSONObject jsonObject1 = JSONObject.parseObject(str);
				if (!jsonObject1.getString("Message").equals("")) {
					str1 = jsonObject1.getString("Message");
					Message msg = new Message();
					msg.what=1;
					myHandler.sendMessage(msg);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the list backing the adapter when the activity is destroyed.
		list.clear();
	}

	/**
	 * 点击返回回到上一界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
