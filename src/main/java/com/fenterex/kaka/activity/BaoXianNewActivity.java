/*
 * Shows a paged grid of insurance listings that the user can filter by area and by type, and opens
 * a listing's detail screen on tap. Network reads run on plain background threads. Parsed rows
 * reach the screen only through runnables and messages posted to myHandler, so the shared list and
 * both type lists are changed only on the UI thread. Changing a filter clears the list, resets the
 * page to 1 and reloads. A footer pull appends the next page until totalpage is reached.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.user.RegisterActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.Brand;
import com.fenterex.kaka.model.InsuranceInfo;
import com.fenterex.kaka.task.AbTaskItem;
import com.fenterex.kaka.task.AbTaskPool;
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

@SuppressLint("ValidFragment")
public class BaoXianNewActivity extends Activity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnItemClickListener, OnClickListener {
	/**
	 * Never read in this class; initView declares its own local list with the same name.
	 */
	private List<String> countybmlist = new ArrayList<String>();
	private GridView gridview;
	private PullToRefreshView mPullToRefreshView;
	private MyAdapter adapter;
	ProgressDialog dialog;
	private List<InsuranceInfo> list = new ArrayList<InsuranceInfo>();
	/**
	 * One-based page last requested; loadInfo lowers it again when that request fails, so the same
	 * page can be retried.
	 */
	private int currentpage = 1;
	private TextView dq, xz,back,regist;
	/**
	 * Area code sent as UserArea; empty until a county is picked in the area dialog.
	 */
	private String currentdq = "";
	/**
	 * Type code sent as InsuranceType; starts at "0" and is replaced by an entry of leixingcode.
	 */
	private String currentxz = "0";
	private AbTaskPool mAbTaskQueue = null;
	/**
	 * Page count parsed from the server's Message field; stays 0 until a load succeeds, which
	 * blocks every footer load.
	 */
	private int totalpage;
	private AlertDialog dialog2;
	private Spinner leixingspinner;
	final AbTaskItem item1 = new AbTaskItem();
	final AbTaskItem item2 = new AbTaskItem();
	private ArrayAdapter leixingAdapter = null;
	ThreeLinkUtil threeLinkUtil;
	private FinalBitmap fb;

	/**
	 * Created on the UI thread in the field initializer, so posted runnables and messages run
	 * there. Message 0 refreshes the grid, 1 empties it with a toast, and 2 refreshes the type
	 * spinner.
	 */
	public Handler myHandler = new Handler() {

		// 重写消息处理函数
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sent once per parsed row, so dismiss and refresh repeat for every item on a
				// page.
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				list.clear();
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// The spinner adapter only exists after the type dialog has been opened once.
				if (leixingAdapter != null) {
					leixingAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Type names and codes are appended together in one posted runnable, so a spinner position
	 * indexes both lists alike.
	 */
	private List<String> leixingstring = new ArrayList<String>();
	private List<String> leixingcode = new ArrayList<String>();

	public void createDialog2() {
		View view = LayoutInflater.from(this).inflate(R.layout.getleixingdetail, null);
		Button address_commit = (Button) view.findViewById(R.id.leixing_commit);
		leixingspinner = (Spinner) view.findViewById(R.id.leixing_spinner);
		// The adapter wraps leixingstring itself, so types that arrive after the dialog opens
		// appear through message 2.
		leixingAdapter = new ArrayAdapter(BaoXianNewActivity.this, android.R.layout.simple_spinner_item, leixingstring);
		leixingspinner.setAdapter(leixingAdapter);
		leixingspinner.setSelection(0, true);
		leixingAdapter.notifyDataSetChanged();
		final AlertDialog.Builder builder = new Builder(BaoXianNewActivity.this);// 创建并显示一个对话框
		builder.setTitle("类型筛选");
		builder.setView(view);
		// This local dialog hides the ProgressDialog field, so the dismiss in the listener closes
		// the filter dialog.
		final AlertDialog dialog = builder.create();
		dialog.show();
		address_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no types loaded nothing is selected, and the dialog stays open.
				if (leixingspinner.getSelectedItem() == null) {
					return;
				}
				xz.setText(leixingspinner.getSelectedItem().toString().trim());
				dialog.dismiss();
				list.clear();
				currentxz = leixingcode.get(leixingspinner.getSelectedItemPosition());
				// 条件变化后从第一页重新加载
				currentpage = 1;
				loadInfo(currentdq, currentxz, currentpage);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baoxian);
		threeLinkUtil = new ThreeLinkUtil(BaoXianNewActivity.this);
		// Both requests start before the views are found, but their messages cannot run until
		// onCreate returns, so adapter is set by then.
		loadType("8");
		loadInfo(currentdq, currentxz, currentpage);
		dq = (TextView) findViewById(R.id.dq);
		dq.setText("地区");
		xz = (TextView) findViewById(R.id.xz);
		back = (TextView) findViewById(R.id.back);
		regist = (TextView) findViewById(R.id.bx_register);
		regist.setOnClickListener(this);
		dq.setOnClickListener(this);
		xz.setOnClickListener(this);
		back.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new MyAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.ylhlbbg);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bx_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.dq:
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			// dialog2 must be assigned before initView wires the commit button, whose listener
			// dismisses it.
			dialog2 = threeLinkUtil.createDialog1();
			initView(view);
			break;
		case R.id.xz:
			createDialog2();
			break;
		default:
			break;
		}

	}

	public void initView(View view) {
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		final Spinner provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);
		address_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> provincebmlist = new ArrayList<String>();
				List<String> citybmlist = new ArrayList<String>();
				List<String> countybmlist = new ArrayList<String>();
				// Codes are looked up by spinner position at each level: province code, then that
				// province's city codes, then that city's county codes. The chosen county code
				// becomes the area filter.
				provincebmlist = threeLinkUtil.getProvinceBm();
				citybmlist = threeLinkUtil.getCityBm(provincebmlist.get(provincespinner.getSelectedItemPosition()));
				countybmlist = threeLinkUtil.getCountyBm(citybmlist.get(cityspinner.getSelectedItemPosition()));
				String code = countybmlist.get(countyspinner.getSelectedItemPosition());
				// A blank city selection leaves the dialog open and the filter unchanged.
				if (!"".equals(cityspinner.getSelectedItem().toString())) {
					// The label shows the city name, while the query uses the county code.
					dq.setText(cityspinner.getSelectedItem().toString());
					list.clear();
					currentdq = code;
					// 条件变化后从第一页重新加载
					currentpage = 1;
					loadInfo(currentdq, currentxz, currentpage);
					dialog2.dismiss();

				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The grid has no header rows, so the click position indexes list directly.
		Intent intent = new Intent(this, BaoXianDetailActivity.class);
		System.out.println(list.get(arg2).getInsuranceInfoID());
		intent.putExtra("id", list.get(arg2).getInsuranceInfoID());
		startActivity(intent);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Does not reload; after one second it only ends the pull with a "no updates" message.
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
				// Example: with totalpage 3, two footer pulls load pages 2 and 3, and a third pull
				// shows the end-of-list toast.
				if (currentpage < totalpage) {
					currentpage = currentpage + 1;
					// Rows are appended, not replaced; they arrive later through myHandler, so the
					// refresh below only redraws rows already in the list.
					loadInfo(currentdq, currentxz, currentpage);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "已到底部，暂无数据显示", Toast.LENGTH_SHORT).show();
				}

				// Ends the pull animation straight away, without waiting for the page to arrive.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Callers that start a new query must clear list first; a footer load relies on list not being
	 * cleared so pages stack up.
	 */
	private void loadInfo(final String area, final String insuranceType, final int page) {

		// Each call replaces the dialog field, and the handler dismisses whichever dialog was
		// stored last.
		dialog = ProgressDialog.show(this, "Loading...", "正在查询请稍后", true, false);
		new Thread(new Runnable() {
			public void run() {
				try {
					// Page size is fixed at 10; parameters are concatenated into the query string
					// as given.
					String str = Tool.getNetGet(URLs.API_BASE + "/APIInsuranceInfo/GetPgelist?UserArea=" + area + "&InsuranceType=" + insuranceType + "&Page=" + page + "&PageSize=10");
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						String msg = jsonObject1.getString("Message");

						// Message 以 "总页数#..." 的形式返回
						if (!"".equals(msg)) {
							// Example: a Message of "4#..." sets totalpage to 4.
							totalpage = Integer.parseInt(msg.split("#")[0]);
						}
						if (js.size() != 0) {
							System.out.println("获取到具体数据了===" + js);
							for (int i = 0; i < js.size(); i++) {

								final InsuranceInfo insuranceInfo = new InsuranceInfo();

								String InsuranceInfoID = js.getJSONObject(i).getString("InsuranceInfoID");
								String InsuranceID = js.getJSONObject(i).getString("InsuranceID");
								String InsuranceName = js.getJSONObject(i).getString("InsuranceName");
								String Promotions = js.getJSONObject(i).getString("Promotions");
								String CompanyName = js.getJSONObject(i).getString("CompanyName");
								String ContactsTel = js.getJSONObject(i).getString("ContactsTel");
								String AddDate = js.getJSONObject(i).getString("AddDate");

								insuranceInfo.setAddDate(AddDate);
								insuranceInfo.setCompanyName(CompanyName);
								insuranceInfo.setContactsTel(ContactsTel);
								insuranceInfo.setInsuranceID(InsuranceID);
								insuranceInfo.setInsuranceInfoID(InsuranceInfoID);
								insuranceInfo.setInsuranceName(InsuranceName);
								insuranceInfo.setPromotions(Promotions);
								insuranceInfo.Price=js.getJSONObject(i).getString("Price");
								// The add is posted before message 0, so the row is already in the
								// list when the handler refreshes the grid.
								myHandler.post(new Runnable() {
									public void run() {
										list.add(insuranceInfo);
									}
								});

								myHandler.sendEmptyMessage(0);
							}
						} else {
							// An empty page clears every row already shown, including earlier
							// pages.
							myHandler.sendEmptyMessage(1);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							// Rolls back only if no later request has moved currentpage. Example:
							// page 3 fails while currentpage is 3, so it becomes 2 and the next
							// footer pull asks for page 3 again.
							if (currentpage == page) {
								currentpage = page - 1;
							}
						}
					});
				}
			}
		}).start();
	}

	private void loadType(final String type) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Called with type "8" from onCreate; failures are only printed, which leaves
					// the type spinner empty.
					String str = Tool.getNetGet(URLs.API_BASE + "/APIBrand/GetByid?Typeid=" + type);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						if (js.size() != 0) {
							System.out.println("获取到具体数据了===" + js);
							for (int i = 0; i < js.size(); i++) {

								Brand brand = new Brand();

								final String BrandID = js.getJSONObject(i).getString("BrandId");
								final String BrandName = js.getJSONObject(i).getString("BrandName");
								brand.setBrandID(BrandID);
								brand.setBrandName(BrandName);
								myHandler.post(new Runnable() {
									public void run() {
										leixingstring.add(BrandName);
										leixingcode.add(BrandID);
									}
								});
								// Sent per item; each one redraws the spinner if its dialog has
								// been created.
								myHandler.sendEmptyMessage(2);

							}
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

	/**
	 * Reads the activity's list directly, so any change to list followed by notifyDataSetChanged
	 * updates the grid.
	 */
	public class MyAdapter extends BaseAdapter {
		public void addData(ArrayList<InsuranceInfo> item) {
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
			// The position doubles as the id; the listing id is read from list on click instead.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// Reuses a recycled row and its cached holder, so findViewById runs once per
				// inflated row.
				if (convertView == null)
				// 没有可复用的View
				{
					convertView = LayoutInflater.from(BaoXianNewActivity.this).inflate(R.layout.baoxianmb, null);
					holder = new ViewHolder();

					// 实例化子View

					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.date = (TextView) convertView.findViewById(R.id.date);
					holder.gsmc = (TextView) convertView.findViewById(R.id.gsmc);
					holder.desc = (TextView) convertView.findViewById(R.id.desc);
					holder.tel = (TextView) convertView.findViewById(R.id.tel);
					holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);

					// 为了节约，把类,放到view中
					convertView.setTag(holder);
				}

				else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.title.setText(list.get(position).getInsuranceName());
				holder.date.setText(list.get(position).getAddDate());
				holder.desc.setText(list.get(position).getPromotions());
				holder.gsmc.setText(list.get(position).getCompanyName());
				// Prices below 0.01 are hidden. Example: "99" shows "￥99", while "0" leaves the
				// field blank.
				if (StringUtils.toDouble(list.get(position).Price)>=0.01) {
					holder.txtPrice.setText("￥"+list.get(position).Price);
				}
				else {
					holder.txtPrice.setText("");
				}

				// Reset on every bind because rows are recycled; the captured position makes a tap
				// call the listing shown now.
				holder.tel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String number = list.get(position).getContactsTel();
						// ACTION_CALL dials at once rather than opening the dialer, and needs the
						// CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				// A failed bind is only printed; the row is still returned.
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Caches a row's child views in the row's tag so they are not looked up again on reuse.
		 */
		class ViewHolder {

			TextView title;
			TextView date;
			TextView gsmc;
			TextView desc;
			TextView tel;
			TextView txtPrice;
		}
	}
}
