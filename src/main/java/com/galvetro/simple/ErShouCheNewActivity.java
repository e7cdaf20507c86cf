/*
 * Shows a paged grid of used trucks fetched from the server and lets the user narrow it by area,
 * vehicle type and brand. Each filter dialog stores its code in userarea, cartype or brandid,
 * clears list, resets page to 1 and calls loadInfo. loadInfo queries one page of ten rows on a
 * worker thread and hands the rows back through myHandler. list is shared by the grid adapter and
 * the loaders, and loadInfo appends to it on the main thread through posted Runnables. Pulling up
 * the footer loads the next page while page is below totalpage, and tapping a row opens the detail
 * screen with the row's id.
 */
package com.galvetro.simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.ErShouCheDetailActivity;
import com.fenterex.kaka.activity.user.RegisterActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.UsedCarInfo;
import com.fenterex.kaka.task.AbTaskItem;
import com.fenterex.kaka.task.AbTaskPool;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.PullToRefreshView.OnFooterRefreshListener;
import com.fenterex.kaka.util.PullToRefreshView.OnHeaderRefreshListener;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * The activity is itself the click, item-click and pull-to-refresh listener, so onClick tells the
 * top bar buttons apart by view id.
 */
@SuppressLint("ValidFragment")
public class ErShouCheNewActivity extends Activity implements OnHeaderRefreshListener, OnFooterRefreshListener,
		OnItemClickListener, OnClickListener {
    // 刷新列表
	private PullToRefreshView mPullToRefreshView;
    // 显示二手车
	private GridView gridview;
	/**
	 * Reads straight from list, so the grid is redrawn by changing list and then calling
	 * notifyDataSetChanged.
	 */
	private MyAdapter adapter;	
    //自定义对话框
	private AlertDialog alertDialog;
	/**
	 * After a choice in a filter dialog, dq, pp and cx show the chosen entry in place of their
	 * starting labels.
	 */
	private TextView dq, pp, cx, back, regist ,esc;
    //主列表装入数据
	private List<UsedCarInfo> list = new ArrayList<UsedCarInfo>();
    //提示框
	private ProgressDialog dialog;
	//顶额数据
	private String currentpp = "品牌", currentcx = "车型";
	//页面加载图片
	private FinalBitmap fb;
	//三级联动
	ThreeLinkUtil threeLinkUtil;
	
	private AbTaskPool mAbTaskQueue = null;
	
	final AbTaskItem item1 = new AbTaskItem();
	final AbTaskItem item2 = new AbTaskItem();
	
	/**
	 * Filter values sent with every list request. "0" for brand and type and an empty area are the
	 * values used before any selection.
	 */
	private String brandid = "0";
	private String userarea = "";
	private String cartype = "0";
	/**
	 * Last page requested, starting at 1. It is reset to 1 on every filter change and raised by
	 * one per footer pull.
	 */
	private int page = 1;
	/**
	 * Set from the part of the response Message before the first '#'. It stays 0 until such a
	 * response arrives, so until then a footer pull only shows the end-of-list toast.
	 */
	private int totalpage;
	/**
	 * 点击品牌的弹出框
	 */
	private Spinner leixingspinner,leixingitemspinner;
	
	// spinner数据相关
	private ArrayAdapter<String> leixingAdapter = null;
	
	/**
	 * Kept as a field so loadItemType(String) can notify the brand spinner as entries arrive. It
	 * is null until the brand dialog is first opened.
	 */
	private ArrayAdapter<String> leixingitemAdapter = null;

	//Handler管理器
	public Handler myHandler = new Handler() {
		// This Handler is created during field setup on the main thread, so handleMessage runs
		// there. Worker threads post here instead of touching the dialog or adapter themselves. 0
		// means rows arrived and 1 means no rows came back.
		public void handleMessage(android.os.Message msg) {
			// Other codes, such as the 2 sent by the brand loaders, get only the default handling.
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				Toast.makeText(ErShouCheNewActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 类型与品牌
	 */
	private List<String> leixingstring = new ArrayList<String>();
	/**
	 * leixingstring/leixingcode and leixingstringitem/leixingcodeitem are parallel lists. A
	 * spinner position picks the label from the first list and the server code at the same index
	 * from the second.
	 */
	private List<String> leixingcode = new ArrayList<String>();
	private List<String> leixingstringitem = new ArrayList<String>();
	private List<String> leixingcodeitem = new ArrayList<String>();
	/**
	 * Builds the vehicle type dialog over leixingstring. Confirming stores the matching code in
	 * cartype and reloads page 1, and each spinner change refetches the brand list for that type.
	 */
	public void createDialog2() {
		View view = LayoutInflater.from(this).inflate(R.layout.getleixingdetail, null);
		Button address_commit = (Button) view.findViewById(R.id.leixing_commit);
		leixingspinner = (Spinner) view.findViewById(R.id.leixing_spinner);
		leixingAdapter = new ArrayAdapter<String>(ErShouCheNewActivity.this, android.R.layout.simple_spinner_item, leixingstring);
		leixingspinner.setAdapter(leixingAdapter);
		leixingspinner.setSelection(0, true);
		leixingAdapter.notifyDataSetChanged();
		
		
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("车型筛选");
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		address_commit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				pp.setText(leixingspinner.getSelectedItem().toString().trim());
				dialog.dismiss();
				list.clear();
				
				// Example: choosing the third entry, position 2, sets cartype to "3", while
				// brandid keeps its current value.
				cartype = leixingcode.get(leixingspinner.getSelectedItemPosition());
				page = 1;
				loadInfo(brandid, userarea, cartype, page);
			}
		});
		leixingspinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// This clears the brand lists at once, so the brand dialog stays empty until the
				// fetch posts new entries.
				loadItemType(leixingcode.get(leixingspinner.getSelectedItemPosition()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
	}
	/**
	 * Builds the brand dialog over leixingstringitem. Confirming stores the matching BrandId in
	 * brandid and reloads page 1.
	 */
	public void createDialog3() {
		View view = LayoutInflater.from(this).inflate(R.layout.getleixingdetail, null);
		Button address_commit = (Button) view.findViewById(R.id.leixing_commit);
		leixingitemspinner = (Spinner) view.findViewById(R.id.leixing_spinner);
		leixingitemAdapter = new ArrayAdapter<String>(ErShouCheNewActivity.this, android.R.layout.simple_spinner_item, leixingstringitem);
		leixingitemspinner.setAdapter(leixingitemAdapter);
		leixingitemspinner.setSelection(0, true);
		leixingitemAdapter.notifyDataSetChanged();
		
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("卡车类型");
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		address_commit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The brand list can still be empty while a fetch runs, leaving nothing selected;
				// in that case the dialog stays open.
				if (leixingitemspinner.getSelectedItem() == null) {
					return;
				}
				cx.setText(leixingitemspinner.getSelectedItem().toString().trim());
				dialog.dismiss();
				list.clear();
				
				brandid = leixingcodeitem.get(leixingitemspinner.getSelectedItemPosition());
				page = 1;
				loadInfo(brandid, userarea, cartype, page);
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcar_list);
		threeLinkUtil = new ThreeLinkUtil(this);
		// The load runs on a worker thread, but its handler messages are handled only after
		// onCreate returns, and by then adapter has been set below.
		loadInfo(brandid, userarea, cartype, page);
		loadType();
		// Starts the first brand fetch for Typeid=1, filling the brand lists before the brand
		// dialog is opened.
		loadItemType();
		mAbTaskQueue = AbTaskPool.getInstance();
		mAbTaskQueue.execute(item1);
		
		esc = (TextView) findViewById(R.id.esc);
		esc.setText("二手车");
		dq = (TextView) findViewById(R.id.dq);
		pp = (TextView) findViewById(R.id.pp);
		cx = (TextView) findViewById(R.id.cx);
		back = (TextView) findViewById(R.id.back);
		regist = (TextView) findViewById(R.id.bx_register);
		dq.setText("地区");
		// pp starts as "车型" and opens the type dialog; cx starts as "品牌" and opens the brand
		// dialog.
		pp.setText(currentcx);
		cx.setText(currentpp);
		regist.setOnClickListener(this);
		dq.setOnClickListener(this);
		pp.setOnClickListener(this);
		cx.setOnClickListener(this);
		back.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new MyAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		// Grid cells load their images through this loader, with ylhlbbg shown as the placeholder.
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.ylhlbbg);
	}

	/**
	 * Dispatches on the view id; ids that have no case are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back: {
			finish();
			break;
		}
		case R.id.bx_register: {
			Intent intent = new Intent(ErShouCheNewActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.dq:
			// ThreeLinkUtil builds the area dialog, and initView then attaches the confirm handler
			// that reads its three spinners.
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			alertDialog = threeLinkUtil.createDialog1();
			initView(view);
			break;
		case R.id.pp:
			createDialog2();
			break;
		case R.id.cx:
			createDialog3();
			break;
		}
	}
	/**
	 * Resolves the area code in three steps. The province code at the province spinner's position
	 * selects the city codes, and the city code at the city position selects the county codes. The
	 * county code at the county position becomes userarea.
	 */
	public void initView(View view) {
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		final Spinner provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);
		address_commit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				List<String> provincelist = new ArrayList<String>();
				List<String> citylist = new ArrayList<String>();
				List<String> countylist = new ArrayList<String>();

				List<String> provincebmlist = threeLinkUtil.getProvinceBm();
				List<String> citybmlist = threeLinkUtil.getCityBm(provincebmlist.get(provincespinner.getSelectedItemPosition()));
				List<String> countybmlist = threeLinkUtil.getCountyBm(citybmlist.get(cityspinner.getSelectedItemPosition()));

				String code = countybmlist.get(countyspinner.getSelectedItemPosition());
				Toast.makeText(ErShouCheNewActivity.this, code, Toast.LENGTH_SHORT).show();
				// The label shows the city name, and falls back to the province name when the city
				// entry is empty.
				if (!"".equals(cityspinner.getSelectedItem().toString())) {
					dq.setText(cityspinner.getSelectedItem().toString());
				} else {
					dq.setText(provincespinner.getSelectedItem().toString());
				}
				list.clear();
				userarea = code;
				page = 1;
				loadInfo(brandid, userarea, cartype, page);
				
				// Dismissed only after the reload has started; alertDialog holds the dialog built
				// in onClick.
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Grid adapter over the activity's list. Every method reads list at call time, and the adapter
	 * keeps no copy of its own.
	 */
	public class MyAdapter extends BaseAdapter {

		/**
		 * Appends on the calling thread without notifying the grid, so callers must call
		 * notifyDataSetChanged themselves.
		 */
		public void addData(ArrayList<UsedCarInfo> item) {
			if (list != null) {
				list.addAll(item);
			}
		}

		public void clear() {
			list.clear();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled cell through the ViewHolder kept in its tag, so the views are looked
		 * up only when a cell is first inflated.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
				if (convertView == null) {
					convertView = LayoutInflater.from(ErShouCheNewActivity.this).inflate(R.layout.xinchemb, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
					holder.desc = (TextView) convertView.findViewById(R.id.desc);
					holder.tel = (TextView) convertView.findViewById(R.id.tel);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.title.setText(list.get(position).getCarName());
				holder.desc.setText(list.get(position).getDescription());
				holder.jiage.setText(list.get(position).getCarPrice());
				// A new listener is set on every bind, so the tel view dials the row now shown
				// rather than the row the cell first held.
				holder.tel.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						String number = list.get(position).getContactsTel();
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// it needs the call phone permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
						startActivity(intent);
					}
				});
				// Uses the CarImgList value as the image source; the loading image set in onCreate
				// shows until the image arrives.
				fb.display(holder.img, list.get(position).getCarImg());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title;
			TextView jiage;
			TextView desc;
			TextView tel;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(ErShouCheNewActivity.this, ErShouCheDetailActivity.class);
		System.out.println(list.get(arg2).getUsedCarInfoID());
		intent.putExtra("id", list.get(arg2).getUsedCarInfoID());
		startActivity(intent);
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

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (page < totalpage) {
					page++;
					loadInfo(brandid, userarea, cartype, page);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ErShouCheNewActivity.this, "已到底部，暂无数据显示", Toast.LENGTH_SHORT).show();
				}
				// Called in both branches, so the footer closes even while the page load is still
				// running.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 加载信息
	 */
	private void loadInfo(final String brandid, final String userarea, final String cartype, final int page) {
		dialog = ProgressDialog.show(ErShouCheNewActivity.this, "Loading...", "正在查询请稍后", true, false);
		new Thread(new Runnable() {

			public void run() {
				try {

					// Example: brandid "0", userarea "", cartype "2" and page 1 give
					// ...?BrandID=0&UserArea=&CarType=2&Page=1&PageSize=10.
					String apiurl = URLs.API_BASE + "/APIUsedCarInfo/GetPgelist?BrandID=" + brandid + "&UserArea=" + userarea + "&CarType="
							+ cartype + "&Page=" + page + "&PageSize=10";
					String result = Tool.getNetGet(apiurl);
					JSONObject jsonObject1 = JSONObject.parseObject(result);
					// An empty Data string skips parsing, so no rows are added and the no-data
					// message is sent.
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						String msg = jsonObject1.getString("Message");
						if (!"".equals(msg)) {
							// Example: a Message of "4#37" sets totalpage to 4. A first part that
							// is not a number throws, and the catch below handles it.
							totalpage = Integer.parseInt(msg.split("#")[0]);
						}
						if (js.size() != 0) {
							System.out.println("获取到具体数据了===" + js);
							for (int i = 0; i < js.size(); i++) {
								final UsedCarInfo usedCarInfo = new UsedCarInfo();
								String UsedCarInfoID = js.getJSONObject(i).getString("UsedCarInfoID");
								String CarImg = js.getJSONObject(i).getString("CarImgList");
								String ContactsName = js.getJSONObject(i).getString("ContactsName");
								String ContactsTel = js.getJSONObject(i).getString("ContactsTel");
								String CarName = js.getJSONObject(i).getString("CarName");
								String CarPrice = js.getJSONObject(i).getString("CarPrice");
								String Description = js.getJSONObject(i).getString("Description");
								String BeginYear = js.getJSONObject(i).getString("BeginYear");
								String Kilometer = js.getJSONObject(i).getString("Kilometer");
								
								usedCarInfo.setBeginYear(BeginYear);
								usedCarInfo.setCarImg(CarImg);
								usedCarInfo.setCarName(CarName);
								usedCarInfo.setCarPrice(CarPrice);
								usedCarInfo.setContactsName(ContactsName);
								usedCarInfo.setContactsTel(ContactsTel);
								usedCarInfo.setDescription(Description);
								usedCarInfo.setKilometer(Kilometer);
								usedCarInfo.setUsedCarInfoID(UsedCarInfoID);
								// The add is posted and message 0 is sent right after it. The main
								// thread runs them in that order, so each row is in list before
								// the notify that shows it.
								myHandler.post(new Runnable() {
									public void run() {
										list.add(usedCarInfo);
									}
								});
								myHandler.sendEmptyMessage(0);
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
	 * 加载类型
	 */
	private void loadType() {
		leixingstring.add("重卡");
		leixingstring.add("中型卡车");
		leixingstring.add("面包车");
		leixingstring.add("微面");
		leixingcode.add("1");
		leixingcode.add("2");
		leixingcode.add("3");
		leixingcode.add("4");
	}
	
	/**
	 * 加载item类型
	 */
	private void loadItemType() {
		new Thread(new Runnable() {

			public void run() {
				try {

					String apiurl = URLs.API_BASE + "/APIBrand/GetByid?Typeid=1";
					String result = Tool.getNetGet(apiurl);
					JSONObject jsonObject1 = JSONObject.parseObject(result);
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						String msg = jsonObject1.getString("Message");
						if (!"".equals(msg)) {
							Integer.parseInt(msg.split("#")[0]);
						}
						if (js.size() != 0) {
							System.out.println("获取到具体数据了===" + js);
							for (int i = 0; i < js.size(); i++) {
								
								String BrandId = js.getJSONObject(i).getString("BrandId");
								String BrandName = js.getJSONObject(i).getString("BrandName");
								
								leixingstringitem.add(BrandName);
								leixingcodeitem.add(BrandId);
								myHandler.sendEmptyMessage(2);
							}
						} else {
							// An empty list sends message 1, which dismisses the progress dialog
							// and shows the no-data toast.
							myHandler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * 加载品牌Item类型
	 */
	private void loadItemType(final String carType) {
		// Cleared on the calling thread before the fetch starts, so an open brand dialog shows no
		// entries until results are posted.
		leixingstringitem.clear();
		leixingcodeitem.clear();
		new Thread(new Runnable() {

			public void run() {
				try {

					String apiurl = URLs.API_BASE + "/APIBrand/GetBysourcetype?Typeid=1&sourceid="+carType;
					String result = Tool.getNetGet(apiurl);
					JSONObject jsonObject1 = JSONObject.parseObject(result);
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						String msg = jsonObject1.getString("Message");
						if (!"".equals(msg)) {
							Integer.parseInt(msg.split("#")[0]);
						}
						if (js.size() != 0) {
							System.out.println("获取到具体数据了===" + js);
							for (int i = 0; i < js.size(); i++) {
								
								String BrandId = js.getJSONObject(i).getString("BrandId");
								String BrandName = js.getJSONObject(i).getString("BrandName");
								
								// Both lists are appended together on the main thread, which keeps
								// each label and its code at the same index.
								myHandler.post(new Runnable() {
									public void run() {
										leixingstringitem.add(BrandName);
										leixingcodeitem.add(BrandId);
										if (leixingitemAdapter != null) {
											leixingitemAdapter.notifyDataSetChanged();
										}
									}
								});
								System.out.println(BrandName+"======="+BrandId);
							}
							// The brand dialog refreshes as each entry is posted; the message after
							// the loop leaves the car list dialog alone.
							myHandler.sendEmptyMessage(2);
						} else {
							myHandler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
}
