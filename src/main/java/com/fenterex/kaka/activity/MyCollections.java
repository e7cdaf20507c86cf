/*
 * Shows the logged-in user's saved collection entries as a paged list loaded from a web API, with
 * a pull-up footer that loads the next page and a button that clears every entry. Network calls
 * run on new background threads and report back by sending numbered messages to myHandler, which
 * updates the list, the progress dialog and toasts on the UI thread. The fields list, currentpage,
 * totalpage and str1 are shared between those threads and the handler. Each row offers a button
 * that dials the entry's contact number.
 */
package com.fenterex.kaka.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.Collection;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的收藏
 * 
 */
public class MyCollections extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	private PullToRefreshView mPullToRefreshView;
	private ListView listview;
	private MyAdapter adapter;
	private TextView allclear;
	/**
	 * Preferences file "Message", read only for the debug print in init.
	 */
	private SharedPrefUtil shared = null;
	/** 登录时保存的userId */
	private String userId;
	private List<Collection> list = new ArrayList<Collection>();
	/** 保存当前页 */
	private int currentpage = 1;
	private int totalpage;
	private int page = 10;
	/**
	 * Last "Message" text from a reply. loadData expects the form "<total pages>#<text>", so
	 * "3#ok" gives totalpage 3 and the toast "ok". deleteData stores the whole text instead.
	 */
	private String str1;

	/**
	 * Replaced by each loadData call and dismissed by handler codes 0, 5, 6 and 7.
	 */
	private ProgressDialog progressDialog ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollections);
		init();
	}

	private void init() {
		allclear = (TextView) findViewById(R.id.allclear);
		shared = new SharedPrefUtil(MyCollections.this, "Message");
		userId = GlobalContext.uid;
		System.out.println("sp保存数值：" + shared.getString("msg", ""));
		// 上啦加载、下拉刷新控件
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.collection1PullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.officelistview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		allclear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyCollections.this);
				builder.setMessage("确认要清除收藏记录么？");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Collectionclear(userId);
							}
						});
				
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});

		// No load runs when the uid is "00", so the list stays empty.
		if (!userId.equals("00")) {
			loadData(currentpage);
		}
	}

	/**
	 * This handler is created with the activity on the main thread, so handleMessage runs there.
	 * That is why background threads send it codes instead of touching views directly.
	 */
	public Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						progressDialog.dismiss();
						// Rows are appended, not replaced, so earlier pages stay above the new
						// one.
						list.addAll((List<Collection>) msg.obj);
						adapter.notifyDataSetChanged();
						// Index 1 is the text after "#" in the reply Message.
						Toast.makeText(getApplicationContext(), str1.split("#")[1],
								Toast.LENGTH_SHORT).show();
						break;
					case 1:
						// Code 1 comes from deleteData. The list is emptied before reloading the
						// current page so that rows are not duplicated.
						list.clear();
						Toast.makeText(getApplicationContext(), str1,
								Toast.LENGTH_SHORT).show();
						adapter.notifyDataSetChanged();
						loadData(currentpage);
						break;
					case 3:
						// Code 3 follows a successful clear. The reload uses whatever page number
						// currentpage holds at that moment.
						list.clear();
						Toast.makeText(getApplicationContext(), "成功清空",
								Toast.LENGTH_SHORT).show();
						adapter.notifyDataSetChanged();
						loadData(currentpage);
						break;
					// Code 4 does not dismiss a dialog, because Collectionclear never shows one.
					case 4:
						Toast.makeText(getApplicationContext(), "清除失败",
								Toast.LENGTH_SHORT).show();
						break;
					case 5:
						progressDialog.dismiss();
						adapter.notifyDataSetChanged();
						break;
					case 7:
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "加载失败",
								Toast.LENGTH_SHORT).show();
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
				}
			};

	/**
	 * 清空所有收藏
	 */
	private void Collectionclear(final String userid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The user id goes in the query string of a POST with no body parameters.
					String str1 = Tool.getNetPost(URLs.API_BASE + "/APICollection/DeleteListbyUID?UserID=" + userid);
					JSONObject jsonObject1 = JSONObject.parseObject(str1);
					String str = jsonObject1.getString("State");
					System.out.println(str);
					// State "0" is success and becomes code 3. Any other value becomes code 4. A
					// failed request or parse also becomes code 4.
					if ("0".equals(str)) {
						Message msg = new Message();
						msg.what = 3;
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 4;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * Shows a blocking dialog, then fetches one page on a background thread. The request reads the
	 * currentpage field rather than the pageNumber argument, so callers set currentpage first. The
	 * page size is fixed at 10 in the URL.
	 */
	private void loadData(final int pageNumber) {
		// The arguments true and false make the dialog indeterminate and not cancelable by the
		// user, so only a handler code closes it.
		progressDialog = ProgressDialog.show(MyCollections.this, "Loading...", "正在查询请稍后", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str = Tool.getNetGet(URLs.API_BASE + "/APICollection/GetPgelist?UserID="+ userId + "&Page=" + currentpage + "&PageSize=" + 10);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					System.out.println("================" + str + "=============");
					// Codes 0, 5 and 6 follow a read reply and code 7 a failed one. Each dismisses
					// the progress dialog shown above.
					if (jsonObject1.getString("Data") != null && !jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						str1 = jsonObject1.getString("Message");
						// A Message without a numeric prefix throws here. The catch then sends
						// code 7, and totalpage keeps its old value.
						totalpage = Integer.parseInt(str1.split("#")[0]);
						if (js.size() != 0) {
							System.out.println("获取到具体数据了===" + js);
							List<Collection> rows = new ArrayList<Collection>();
							for (int i = 0; i < js.size(); i++) {
								Collection coll = new Collection();
								String date = js.getJSONObject(i).getString("AddDate");
								String truckid = js .getJSONObject(i).getString("CollectionBodyId");
								String desc = js.getJSONObject(i).getString("Desc");
								String collid = js.getJSONObject(i).getString("CollectionID");
								String name = js.getJSONObject(i).getString("ContactsName");
								String tell = js.getJSONObject(i).getString("ContactsTel");
								String username = js.getJSONObject(i).getString("UserName");
								String photo = js .getJSONObject(i).getString("UserPhoto");
								coll.setAdddate(date);
								coll.setCollectionid(collid);
								coll.setContactsname(name);
								coll.setContactstell(tell);
								coll.setDesc(desc);
								coll.setPhoto(photo);
								coll.setTruckid(truckid);
								coll.setUsername(username);
								// Rows are later appended to the list, which is never cleared here, so
								// reloading a page without clearing first would duplicate rows.
								rows.add(coll);
							}
							// The row list travels in msg.obj and is cast back in handler case 0.
							myHandler.sendMessage(myHandler.obtainMessage(0, rows));
						} else {
							myHandler.sendEmptyMessage(6);
						}
					} else {
						myHandler.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(7);
				}
			}
		}).start();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentpage < totalpage) {
					currentpage += 1;
					loadData(currentpage);
					// Rows arrive later through code 0, so this refresh redraws only the rows
					// already held.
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
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);
	}
	/**
	 * Adapter backed directly by the activity's shared list, so any change to the list needs
	 * notifyDataSetChanged before the ListView sees it.
	 */
	public class MyAdapter extends BaseAdapter {
		private DisplayImageOptions options;

		public int getCount() {
			return list.size();
		}

		public Object getItem(int item) {
			return list.get(item);
		}

		/**
		 * The row position doubles as its id.
		 */
		public long getItemId(int id) {
			return id;
		}

		// 创建View方法
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				
				ViewHolder holder;
				// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups
				// run once per inflated row.
				if (convertView == null) {
					convertView = LayoutInflater.from(MyCollections.this).inflate(R.layout.mycollectionsitem, null);
					holder = new ViewHolder();
					holder.tongxun = (LinearLayout) convertView.findViewById(R.id.colltongxun);
					holder.title = (TextView) convertView .findViewById(R.id.collname);
					holder.time = (TextView) convertView.findViewById(R.id.colldate);
					holder.desc = (TextView) convertView.findViewById(R.id.colldesc);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				System.out.println("adapter获取到具体数据的个数===" + list.size());
				holder.title.setText(list.get(position).getContactsname());
				holder.desc.setText(list.get(position).getDesc());
				holder.time.setText(list.get(position).getAdddate());
				
				// A new listener is set on every bind, so a recycled row dials the number of the
				// entry now shown at that position, not the one it held first.
				holder.tongxun.setOnClickListener(new View.OnClickListener() {
					private static final int TEL = 1000;

					@Override
					public void onClick(View v) {
						String phone = list.get(position).getContactstell();
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phone));
						// ACTION_CALL starts the call directly rather than opening the dialer. The
						// activity does not override onActivityResult, so request code 1000 comes
						// back to no handler of its own.
						startActivityForResult(intent, TEL);
						System.out.println(phone);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			/** 名称 */
			TextView title;
			/** 详情 */
			TextView desc;
			/** 时间 */
			TextView time;
			/** 通讯按钮 */
			LinearLayout tongxun;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	/**
	 * Sends a GET that deletes the office with the given id. A non-empty reply Message is stored
	 * in str1 and triggers handler code 1, which shows that text and reloads the current page.
	 */
	protected void deleteData(final String officeId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str = Tool.getNetGet(URLs.API_BASE + "/APIOffice/DeleteOfficeinfo?OfficeID=" + officeId);
				JSONObject jsonObject1 = JSONObject.parseObject(str);
				if (!jsonObject1.getString("Message").equals("")) {
					str1 = jsonObject1.getString("Message");
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	class ViewHolder {
		/** 名称 */
		TextView title;
		/** 图片 */
		ImageView img;
		/** 价格 */
		TextView jiage;
		/** 时间 */
		TextView time;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared list when the activity is destroyed.
		list.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here, and the key still passes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
