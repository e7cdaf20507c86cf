/*
 * Shows a paged grid of parts listings from the server, filtered by a type code, an area code and
 * a car type, and lets the user refine, refresh, page, open details or call a seller. loadInfo
 * fetches one page on a worker thread, turns each row into a FittingInfo, and posts it onto the
 * main thread, where myHandler appends it to the shared list and refreshes the adapter. Every
 * filter change or pull-down clears the list, resets page to 1, and reloads. loadType fills the
 * parallel name and code lists behind the type picker. Pull-up loads the next page while page is
 * below totalpage.
 */
package com.fenterex.kaka.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.user.RegisterActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.FittingInfo;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.PullToRefreshView.OnFooterRefreshListener;
import com.fenterex.kaka.util.PullToRefreshView.OnHeaderRefreshListener;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.talrorex.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PeiJianZGListActivity extends BaseActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnItemClickListener, OnClickListener {

	private GridView gridview;
	private Spinner leixingspinner;
	/**
	 * Shared by the adapter, the click handlers and the loaders; rows are only added on the main
	 * thread through myHandler.
	 */
	private List<FittingInfo> list = new ArrayList<FittingInfo>();
	private PullToRefreshView mPullToRefreshView;
	private PeijianItemAdapter adapter;
	private FinalBitmap fb;
	private ProgressDialog dialog;
	ThreeLinkUtil threeLinkUtil;
	private String currentlx = "类型";
	/**
	 * Starts as "0"; replaced by the code matching the chosen type in createDialog2.
	 */
	private String brandid = "0"; // 类型代码
	/**
	 * Empty until an area is confirmed in initView, so the first request sends an empty UserArea.
	 */
	private String userarea = "";
	private String cartype = "0";

	/**
	 * Filled from the Message field of each loadInfo response; it stays 0 until one arrives, so
	 * pull-up loads nothing before then.
	 */
	private int totalpage;
	private int page = 1;

	private TextView dq,lx,back;
	private TextView regist;
	private AlertDialog alertDialog;
	private ArrayAdapter<String> leixingAdapter = null;

	/**
	 * Built when the activity object is created, so it handles messages on the main thread: 0
	 * means rows arrived, 1 means no rows or a failed load, and 2 means type entries were added.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 加载配件信息
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				break;
			// Sent when the server returns no rows or the load fails.
			case 1:
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				Toast.makeText(PeiJianZGListActivity.this, "\u5a0c\u2103\u6e41\u93c1\u7248\u5d41", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (leixingAdapter != null)
					leixingAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Parallel lists: index i of leixingstring is the label for code i of leixingcode, because
	 * loadType appends both in the same posted runnable.
	 */
	private List<String> leixingstring = new ArrayList<String>();
	private List<String> leixingcode = new ArrayList<String>();

	/**
	 * Builds the type picker over leixingstring; confirming it stores the matching code in brandid
	 * and reloads from page 1.
	 */
	public void createDialog2() {
		LayoutInflater factory = LayoutInflater.from(this);
		// 得到自定义对话框
		View DialogView = factory.inflate(R.layout.getleixingdetail, null);

		Button address_commit = (Button) DialogView.findViewById(R.id.leixing_commit);

		leixingspinner = (Spinner) DialogView.findViewById(R.id.leixing_spinner);
		leixingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leixingstring);
		leixingspinner.setAdapter(leixingAdapter);
		leixingspinner.setSelection(0, true);
		leixingAdapter.notifyDataSetChanged();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择类型");
		 
		builder.setView(DialogView);
		// This local dialog is the picker itself; the dialog field holds the progress dialog that
		// loadInfo opens.
		final AlertDialog dialog = builder.create();
		dialog.show();
		address_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selection is null while the spinner has no entries, for example before
				// loadType has delivered any types.
				if (leixingspinner.getSelectedItem() == null)
					return;
				lx.setText(leixingspinner.getSelectedItem().toString().trim());

				dialog.dismiss();
				list.clear();
				// Uses the spinner position to read the code, relying on the two parallel lists
				// having the same order.
				brandid = leixingcode.get(leixingspinner.getSelectedItemPosition());
				page = 1;
				loadInfo(brandid, userarea, cartype, page);
			}
		});

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peijian_list);
		threeLinkUtil = new ThreeLinkUtil(PeiJianZGListActivity.this);
		// Type "2" is the only type list requested here.
		loadType("2");
		// Safe before the adapter exists: the handler only runs queued messages after onCreate
		// returns, and by then the adapter is set.
		loadInfo(brandid, userarea, cartype, page);
		dq = (TextView) findViewById(R.id.dq);
		lx = (TextView) findViewById(R.id.lx);
		back = (TextView) findViewById(R.id.back);
		regist = (TextView) findViewById(R.id.bx_register);
		dq.setText("地区");
		lx.setText(currentlx);
		regist.setOnClickListener(this);
		dq.setOnClickListener(this);
		lx.setOnClickListener(this);
		back.setOnClickListener(this);

		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new PeijianItemAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Records the current time as the initial "last updated" label of the pull-to-refresh
		// view.
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.ylhlbbg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bx_register:
			Intent intent = new Intent(PeiJianZGListActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.dq:
			// 设置地区
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			// The area dialog is kept in alertDialog so that the confirm listener set up in
			// initView can dismiss it.
			alertDialog = threeLinkUtil.createDialog1();
			initView(view);
			break;
		case R.id.lx:
			createDialog2();
			break;
		}
	}

	/**
	 * Wires the confirm button of the area dialog, which threeLinkUtil builds.
	 */
	public void initView(View view) {
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		Spinner provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
		Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);

		address_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				List<String> provincenamelist = new ArrayList<String>();
				List<String> citynamelist = new ArrayList<String>();
				List<String> countynamelist = new ArrayList<String>();
				List<String> provincebmlist = threeLinkUtil.getProvinceBm();
				// Follows the selected province and city positions through threeLinkUtil's code
				// lists to reach the county code sent as UserArea.
				List<String> citybmlist = threeLinkUtil.getCityBm(provincebmlist.get(provincespinner.getSelectedItemPosition()));
				List<String> countybmlist = threeLinkUtil.getCountyBm(citybmlist.get(cityspinner.getSelectedItemPosition()));
				String code = countybmlist.get(countyspinner.getSelectedItemPosition());

				// The label shows the city name, or the province name when the city entry is
				// empty.
				if (!"".equals(cityspinner.getSelectedItem().toString())) {
					dq.setText(cityspinner.getSelectedItem().toString().trim());
				} else {
					dq.setText(provincespinner.getSelectedItem().toString().trim());
				}
				list.clear();
				userarea = code;
				page = 1;
				loadInfo(brandid, userarea, cartype, page);
				alertDialog.dismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(PeiJianZGListActivity.this, PeiJianZGDetailActivity.class);
		// Passes the row's FittingInfoID to the detail screen; the grid position indexes list
		// directly.
		intent.putExtra("id", list.get(position).getFittingInfoID());
		startActivity(intent);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		list.clear();
		page = 1;
		loadInfo(brandid, userarea, cartype, page);
		// The completion label is posted after one second whether or not the reload has finished.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("\u93c6\u509b\u68e4\u93c7\u5b58\u67ca");
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {

				// With totalpage 3, pulls from page 1 load pages 2 and 3, and further pulls only
				// close the footer.
				if (page < totalpage) {
					page++;
					loadInfo(brandid, userarea, cartype, page);
					// New rows arrive later through message 0; this call only redraws what the
					// list already holds.
					adapter.notifyDataSetChanged();
				}

				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	public class PeijianItemAdapter extends BaseAdapter {

		/**
		 * Appends to the activity's shared list, so callers must be on the main thread like the
		 * loaders' posted adds.
		 */
		public void addData(ArrayList<FittingInfo> item) {
			if (list != null) {
				list.addAll(item);
			}
		}

		public void clear() {
			list.clear();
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
			// The item id is just the position, so it is not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Any failure while binding a row is caught, and the view is returned as it stands.
			try {
				ViewHolder holder = null;
				// Rows are inflated once and reuse their ViewHolder through the view tag when the
				// grid recycles them.
				if (convertView == null) {
					convertView = LayoutInflater.from(PeiJianZGListActivity.this).inflate(R.layout.peijianzg_cell, null);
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

				FittingInfo info = list.get(position);

				holder.title.setText(info.getFittingName());
				holder.desc.setText((info.getDescription()));
				// The jiage view is given the contact name, not the price; the price goes to
				// txtPrice.
				holder.jiage.setText((info.getContactsName()));
				double price = StringUtils.toDouble(info.Price);
				// Prices below one cent are hidden: "12.5" shows "￥12.5", while "0" leaves the
				// field blank.
				if (price >= 0.01) {
					holder.txtPrice.setText("￥" + info.Price);
				} else {
					holder.txtPrice.setText("");
				}

				// The listener is replaced on every bind and reads the number at click time, so a
				// recycled row dials its current item.
				holder.tel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String number = list.get(position).getContactsTel(); // 电话号码
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
						startActivity(intent);
					}
				});
				// FinalBitmap loads the image in the background, showing the image configured in
				// onCreate until it is ready.
				fb.display(holder.img, list.get(position).getFittingImg());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title, jiage, tel, desc, txtPrice;
		}

	}

	private void loadInfo(final String brandid, final String userarea, final String cartype, final int page) {
		// Each call replaces the dialog field, so message 0 or 1 dismisses the most recently
		// opened progress dialog.
		dialog = showProgressDialog(null);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Pages hold 10 rows; the filter values are appended to the query string
					// exactly as stored.
					String url = URLs.API_BASE + "/APIFittingInfo/GetPgelist?BrandID=" + brandid + "&UserArea=" + userarea + "&CarType=" + cartype + "&Page=" + page + "&PageSize=10";
					String json = Tool.getNetGet(url);
					JSONObject jsonObject = JSONObject.parseObject(json);
					// Message 1 is posted when Data is an empty string or when the request or
					// parse throws.
					if (!jsonObject.getString("Data").equals("")) {
						// A non-empty Data must be a JSON array, or the parse throws and message 1
						// is sent.
						JSONArray js = jsonObject.getJSONArray("Data");

						String msg = jsonObject.getString("Message");
						if (!"".equals(msg))
							totalpage = Integer.parseInt(msg.split("#")[0]);
						if (js.size() != 0) {
							for (int i = 0; i < js.size(); i++) {

								final FittingInfo fittingInfo = new FittingInfo();
								String FittingInfoID = js.getJSONObject(i).getString("FittingInfoID");
								String FittingImg = js.getJSONObject(i).getString("FittingImg");
								String ContactsName = js.getJSONObject(i).getString("ContactsName");
								String ContactsTel = js.getJSONObject(i).getString("ContactsTel");
								String FittingName = js.getJSONObject(i).getString("FittingName");
								String Description = js.getJSONObject(i).getString("Description");
								String price = js.getJSONObject(i).getString("Price");
								fittingInfo.setContactsName(ContactsName);
								fittingInfo.setContactsTel(ContactsTel);
								fittingInfo.setDescription(Description);
								fittingInfo.setFittingImg(FittingImg);
								fittingInfo.setFittingInfoID(FittingInfoID);
								fittingInfo.setFittingName(FittingName);
								fittingInfo.Price = price;
								// The add is posted before message 0 is sent, and both go to the
								// same main-thread queue, so each row is in list before the
								// adapter is notified.
								myHandler.post(new Runnable() {
									@Override
									public void run() {
										list.add(fittingInfo);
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

	private void loadType(final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Loads the entries for the type picker; failures are only printed, which
					// leaves the picker empty.
					String url = URLs.API_BASE + "/APIBrand/GetByid?Typeid=" + type;
					String json = Tool.getNetGet(url);
					JSONObject jsonObject = JSONObject.parseObject(json);
					// An empty Data adds no entries and sends no message.
					if (!jsonObject.getString("Data").equals("")) {
						JSONArray js = jsonObject.getJSONArray("Data");

						String msg = jsonObject.getString("Message");
						int typepage = 0;
						if (!"".equals(msg))
							typepage = Integer.parseInt(msg.split("#")[0]);
						if (js.size() != 0) {
							System.out.println("\u947e\u5cf0\u5f47\u9352\u677f\u53ff\u6d63\u64b4\u669f\u93b9\ue1bb\u7c21===" + js);
							for (int i = 0; i < js.size(); i++) {

								final String BrandId = js.getJSONObject(i).getString("BrandId");
								final String BrandName = js.getJSONObject(i).getString("BrandName");

								myHandler.post(new Runnable() {
									@Override
									public void run() {
										leixingstring.add(BrandName);
										leixingcode.add(BrandId);
									}
								});
								// Message 2 is sent once per entry, after that entry's add, so the
								// spinner refreshes as entries arrive.
								myHandler.sendEmptyMessage(2);

							}
						} else {
							// An empty array still sends message 2, which refreshes the picker
							// with the same contents.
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
