/*
 * Lists the used-car entries of the signed-in user, whose id comes from GlobalContext.uid, and
 * lets each entry be deleted after a confirm dialog. loaddata() clears list, shows a progress
 * dialog and fetches the entries on a new thread. Parsed rows are posted back to the main thread,
 * and message 0 refreshes the adapter. A row's delete button calls deleteData(), whose reply posts
 * message 1, and that case runs loaddata() again so the list is rebuilt from the server. The
 * shared field message carries the server text from the worker threads to the handler's toasts.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.fenterex.kaka.model.EscMangeInfo;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ESCManageActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView back;
	private TextView save;
	private ListView listview;
	private MyAdapter adapter;
	private PullToRefreshView mPullToRefreshView;
	private List<EscMangeInfo> list = new ArrayList<EscMangeInfo>();
	private SharedPrefUtil shared;
	private int islogin = 0;
	private ProgressDialog progressDialog;
	private String UserID, UserType, UserMessage, message;
	private int currentpage=1,page=10,totalpage;

	/**
	 * Created with the activity on the main thread, so these cases run there. Code 0 follows
	 * loaded rows, 6 a reply with no rows, and 1 a delete. Cases 0 and 6 close the dialog that
	 * loaddata() opened.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
				break;
			case 1://删除成功后，更新刷新列表
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
				// loaddata() clears list and opens a new dialog. The notify after it therefore
				// shows an empty list until the reload ends.
				loaddata();
				adapter.notifyDataSetChanged();
				break;
			case 6:
				progressDialog.dismiss();
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.escmanage);
		init();
	}

	private void init() {
		shared = new SharedPrefUtil(ESCManageActivity.this, "Message");
		System.out.println("======"+UserID+"======"+UserType);
		save = (TextView) findViewById(R.id.save);
		back = (TextView) findViewById(R.id.back);
		listview = (ListView) findViewById(R.id.esclistview);
		// Must be set before loaddata(), which puts it into the request URL.
		UserID=GlobalContext.uid;
		back.setOnClickListener(this);
		save.setVisibility(View.GONE);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		// Tapping a row only shows its UsedCarInfoID in a toast.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(ESCManageActivity.this, list.get(position).getUsedCarInfoID(), Toast.LENGTH_SHORT).show();
			}
		});
		
		loaddata();

	}

	private void loaddata() {//获取数据
		// Cleared on the main thread before the fetch starts, since both callers, init() and the
		// handler, run there.
		list.clear();
		// Indeterminate and not cancelable, per the last two arguments. Every outcome below closes
		// it: cases 0 and 6, or the catch.
		progressDialog = ProgressDialog.show(ESCManageActivity.this,
				"Loading...", "正在查询请稍后", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// UserID is appended to the query string unencoded.
					String str = Tool.getNetGet(URLs.API_BASE +"/APIUsedCarInfo/GetByUserid?UserID="+UserID);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					// An empty "Data" string posts 6, which closes the dialog. If the request or
					// parsing throws, the dialog is closed without a toast.
					// Set for every reply, so the toast in case 6 also shows the server's message.
					message=jsonObject1.getString("Message");
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						if (js.size() != 0) {//不为空，获取到数据
							System.out.println("获取到具体数据了==="+js.size());
							// Rows are collected in a local list and added to list only on the
							// main thread, so the adapter never sees list change mid-parse.
							final List<EscMangeInfo> items = new ArrayList<EscMangeInfo>();
							for (int i = 0; i < js.size(); i++) {
								EscMangeInfo escinfo = new EscMangeInfo();
								String addDate = js.getJSONObject(i).getString(
										"AddDate");
								String BeginYear = js.getJSONObject(i)
										.getString("BeginYear");
								String BrandID = js.getJSONObject(i).getString(
										"BrandOID");
								String BrandName = js.getJSONObject(i)
										.getString("BrandName");
								// CarImgList is kept as one string and later handed to ImageLoader
								// as the image URI.
								String image = js.getJSONObject(i).getString(
										"CarImgList");
								String CarModels = js.getJSONObject(i)
										.getString("CarModels");
								String CarName = js.getJSONObject(i).getString(
										"CarName");
								String CarPrice = js.getJSONObject(i)
										.getString("CarPrice");
								String CarType = js.getJSONObject(i).getString(
										"CarType");
								String CarTypeName = js.getJSONObject(i)
										.getString("CarTypeName");
								String CompanyType = js.getJSONObject(i)
										.getString("CompanyType");
								String CompanyName = js.getJSONObject(i)
										.getString("CompanyName");
								String ContactsName = js.getJSONObject(i)
										.getString("ContactsName");
								String ContactsTel = js.getJSONObject(i)
										.getString("ContactsTel");
								String Desc = js.getJSONObject(i).getString(
										"Description");
								String kilo = js.getJSONObject(i).getString(
										"Kilometer");
								String LookAddress = js.getJSONObject(i)
										.getString("LookAddress");
								String UsedCarInfoID = js.getJSONObject(i)
										.getString("UsedCarInfoID");
								String UserArea = js.getJSONObject(i)
										.getString("UserArea");

								escinfo.setAddDate(addDate);
								escinfo.setBeginYear(BeginYear);
								escinfo.setBrandId(BrandID);
								escinfo.setBrandName(BrandName);
								escinfo.setImage(image);
								escinfo.setCarModel(CarModels);
								escinfo.setTitle(CarName);
								escinfo.setCarPrice(CarPrice);
								escinfo.setCarType(CarType);
								escinfo.setCarTypeName(CarTypeName);
								escinfo.setCompanyName(CompanyName);
								escinfo.setCompanyType(CompanyType);
								escinfo.setContactsName(ContactsName);
								escinfo.setContactsTell(ContactsTel);
								escinfo.setDesc(Desc);
								escinfo.setKilometer(kilo);
								escinfo.setLookAddress(LookAddress);
								escinfo.setUsedCarInfoID(UsedCarInfoID);
								escinfo.setUserArea(UserArea);
								items.add(escinfo);
							}
							// This post is queued before message 0, and the handler runs both in
							// order. So list already holds the rows when case 0 notifies the
							// adapter.
							myHandler.post(new Runnable() {
								public void run() {
									list.addAll(items);
								}
							});
							myHandler.sendEmptyMessage(0);
						} else{
							myHandler.sendEmptyMessage(6);
						}
					}else{
						myHandler.sendEmptyMessage(6);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the dialog closes and the already-cleared list is redrawn empty.
					myHandler.post(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	

	/**
	 * Reads the activity's list directly, so the count and rows follow it without a copy.
	 */
	public class MyAdapter extends BaseAdapter {

		private DisplayImageOptions options;

		public MyAdapter()
		{
		       // Initializes the global ImageLoader with the default configuration each time an
		       // adapter is built. The options use one placeholder for loading, empty and failed
		       // images, cache in memory and on disk, and round corners with radius 5.
		       ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ESCManageActivity.this));  
		       options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ylhlbbg)
		              .showImageForEmptyUri(R.drawable.ylhlbbg)
		              .showImageOnFail(R.drawable.ylhlbbg)
		              .cacheInMemory(true)
		              .cacheInMemory(true)
		              .cacheOnDisc(true)
		              .cacheOnDisc(true)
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
			ViewHolder holder;
			try {
				if (convertView == null) {
					convertView = LayoutInflater.from(ESCManageActivity.this)
							.inflate(R.layout.escmanageritem, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView
							.findViewById(R.id.escimg);
					holder.title = (TextView) convertView
							.findViewById(R.id.esctitle);
					holder.jiage = (TextView) convertView
							.findViewById(R.id.escjiage);
					holder.time = (TextView) convertView
							.findViewById(R.id.esctime);
					holder.delete = (TextView) convertView
							.findViewById(R.id.escdelete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				

				System.out.println("adapter获取到具体数据的个数==="
						+ ESCManageActivity.this.list.size());
				holder.title.setText(list.get(position)
						.getTitle());
				holder.jiage.setText(list.get(position)
						.getCarPrice());
				holder.time.setText(list.get(position)
						.getAddDate());
				ImageLoader.getInstance().displayImage(list.get(position)
						.getImage(), holder.img,options);
				// The listener is replaced on every bind because row views are recycled. It reads
				// the entry at this position only when clicked.
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is read at click time and captured for the dialog, so the delete
						// targets the entry at that position when the button was pressed.
						final String UsedCarInfoID=list.get(position).getUsedCarInfoID();
						//构造Diolog对话框
						AlertDialog.Builder builder = new AlertDialog.Builder(ESCManageActivity.this);
						builder.setMessage("确认要删除该条货物吗？");
						builder.setTitle("温馨提示");
						builder.setPositiveButton("确认", 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Toast.makeText(getApplicationContext(), "成功删除一条", Toast.LENGTH_SHORT).show();
										deleteData(UsedCarInfoID);//调用删除接口后，更新
										
									}
								});

								builder.setNegativeButton("取消", 
									new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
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
			TextView title, jiage, time, delete;
		}
	}
	/**
	 * Sends the delete as a GET with the id in the query string. A reply with a non-empty Message
	 * posts code 1, which shows it and reloads the list. An empty Message or an exception leaves
	 * the list as shown.
	 */
	protected void deleteData(final String id) {//删除数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str = Tool.getNetGet(URLs.API_BASE +"/APIUsedCarInfo/DeleteUsedCarInfo?UsedCarInfoID="+id);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					if (!jsonObject1.getString("Message").equals("")) {
						message=jsonObject1.getString("Message");
						Message msg=new Message();
						msg.what=1;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
				
	}

}
