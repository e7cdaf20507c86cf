/*
 * Lists paged labour postings in a grid and lets the user narrow them by area, type and price.
 * Each filter change clears the shared list and calls loadInfo with all three current filter
 * values, so earlier choices carry over. loadInfo fetches on a background thread and sends each
 * parsed row to myHandler, which appends it on the UI thread and redraws the grid through
 * MyAdapter. loadType and loadItemType fill parallel name/code lists in the background. The two
 * filter dialogs later show those names and map the chosen position back to its code.
 */
package com.galvetro.simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.LaoWuZPXQActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.OfficeInfo;
import com.fenterex.kaka.task.AbTaskPool;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ValidFragment")
public class LaoWuZP2Activity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshView mPullToRefreshView;
	private GridView gridview;
	private MyAdapter adapter;
	private TextView dq,zw,xz,back,fabu,qz;
	private ProgressDialog dialog;

	private AlertDialog alertDialog;// 地区第一个提示框
	private ThreeLinkUtil threeLinkUtil;// 靠工具类
	/**
	 * Backing store for MyAdapter and onItemClick. It is changed only on the UI thread: by handler
	 * code 0 and by the clear calls in the filter dialogs.
	 */
	private List<OfficeInfo> list = new ArrayList<OfficeInfo>();
	/**
	 * Initial labels for the type and price filter buttons; onCreate writes them into zw and xz.
	 */
	private String currentzw="司机",currentxz="工资范围";
	private FinalBitmap fb;
	private AbTaskPool mAbTaskQueue = null;
	/**
	 * Current filter values sent as query parameters. The first load uses price "0", an empty area
	 * and type "0".
	 */
	private String officeprice="0",userarea="",officetype="0";
	/**
	 * totalpage takes the number before the first '#' in a response's Message. Each of the three
	 * loaders writes it, so the last response to arrive wins.
	 */
	private int totalpage,page=1;//分别是当前总页码，要加载的页码
	private ArrayAdapter<String> leixingAdapter=null;
	private ArrayAdapter<String> leixingitemAdapter=null;
	/**
	 * Created on the UI thread, so handleMessage runs there. Code 0 adds the row it carries and code
	 * 1 means an empty result. Both dismiss the loading dialog and redraw the grid. Any other
	 * code, such as 2 from the type loaders, only reaches super.handleMessage.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) { // 定义一个Handler，用于处理下载线程与UI间通讯
			switch (msg.what) {
			case 0:
				list.add((OfficeInfo) msg.obj);
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				
				break;
			case 1:
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				Toast.makeText(LaoWuZP2Activity.this, "没有数据", Toast.LENGTH_SHORT).show();
				break;
				

			}
			super.handleMessage(msg);
		}
	};
	private Spinner leixingspinner,leixingitemspinner;
	private List<String> leixingstring=new ArrayList<String>();
	private List<String> leixingcode=new ArrayList<String>();
	private List<String> leixingstringitem=new ArrayList<String>();
	private List<String> leixingcodeitem=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laowuzp);
		threeLinkUtil=new ThreeLinkUtil(LaoWuZP2Activity.this);
		// Safe to start before the adapter exists: handler messages run on the main thread only
		// after onCreate returns, and by then adapter is assigned. The progress dialog, however,
		// is created synchronously inside loadInfo.
		loadInfo(officeprice,userarea,officetype,page);
		// Type id "5" fills leixingstring/leixingcode for the zw dialog; "4" fills the item lists
		// for the xz dialog.
		loadType("5");
		loadItemType("4");
		dq = (TextView) findViewById(R.id.dq);
		zw = (TextView) findViewById(R.id.zw);
		xz = (TextView) findViewById(R.id.xz);
		back = (TextView) findViewById(R.id.back);
		fabu = (TextView) findViewById(R.id.fb);
		qz = (TextView) findViewById(R.id.qz);

		dq.setText("地区");
		zw.setText(currentzw);
		xz.setText(currentxz);

		
	dq.setOnClickListener(this);
	zw.setOnClickListener(this);
	xz.setOnClickListener(this);
	fabu.setOnClickListener(this);
	qz.setOnClickListener(this);
	back.setOnClickListener(this);
		
		
		
		gridview = (GridView) findViewById(R.id.gridview);
		// 新建Adapter
		adapter = new MyAdapter();
		// 为gridView配置Adapter
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		
		
		fb=FinalBitmap.create(LaoWuZP2Activity.this);
		fb.configLoadingImage(R.drawable.ylhlbbg);
	}
	
	
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.dq:
			// 初始化地区选择
			View view = threeLinkUtil.initView();
			// 设置下拉框
			threeLinkUtil.setSpinner();
			// 获取选择器
			alertDialog = threeLinkUtil.createDialog1();
			// 重新写布局，加载数据，并事件编写
			initView(view);
			break;
	
		case R.id.xz:
			createDialog3();
			break;
		
		case R.id.qz:
			Intent qz=new Intent(LaoWuZP2Activity.this,LaoWuQZ2Activity.class);
			startActivity(qz);
			break;	
		case R.id.zw:
			createDialog2();
			break;	
			
		}
	}
	
	
	
	
	
	// 呼应上面threeLinkUtil.createDialog1()
	public void initView(View view) {
		// 初始化以下控件
		Button address_commit = (Button) view.findViewById(R.id.address_commit);

		// The three spinners are final so the commit listener below can read their current
		// selections.
		final Spinner provincespinner = (Spinner) view
				.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);


		// 设置选择器点击事件
		address_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				List<String> prolist=new ArrayList<String>();
				List<String> citylist=new ArrayList<String>();
				List<String> countlist=new ArrayList<String>();
				// 获取省编码
				prolist = threeLinkUtil.getProvinceBm();
				citylist = threeLinkUtil.getCityBm(prolist.get(provincespinner.getSelectedItemPosition()));
				countlist = threeLinkUtil.getCountyBm(citylist.get(cityspinner.getSelectedItemPosition()));
				// 获得编码
				String code = countlist.get(countyspinner.getSelectedItemPosition());
				// The label shows the city name, or the province name when the selected city text
				// is empty.
				if (!"".equals(cityspinner.getSelectedItem().toString())) {
					dq.setText(cityspinner.getSelectedItem().toString()
							.trim());
				} else {
					dq.setText(provincespinner.getSelectedItem().toString()
							.trim());
				}
				// Clearing first makes the new results replace the grid instead of appending to
				// it.
				list.clear();
				userarea=code;
				loadInfo(officeprice,userarea,officetype,page);
				alertDialog.dismiss();

			}

		});
	}

	public void createDialog2() {
		final AlertDialog dialog;
		View view = LayoutInflater.from(this).inflate(
				R.layout.getleixingdetail, null);
		
		Button address_commit = (Button) view.findViewById(R.id.leixing_commit);
		leixingspinner = (Spinner) view.findViewById(R.id.leixing_spinner);
		// The adapter wraps leixingstring itself, so names that loadType appends after the dialog
		// opens appear through its notifyDataSetChanged.
		leixingAdapter=new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,leixingstring);
		leixingspinner.setAdapter(leixingAdapter);
		leixingspinner.setSelection(0, true);
		leixingAdapter.notifyDataSetChanged();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle("车型筛选");
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		address_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Null while the type names have not arrived yet; the dialog then stays open and
                // no reload happens.
                if (leixingspinner.getSelectedItem() == null) {
                    return;
                }
                zw.setText(leixingspinner.getSelectedItem().toString().trim());
                dialog.dismiss();
                list.clear();
                // Position-to-code lookup relies on loadType appending each name and its code
                // together in one posted Runnable, which keeps both lists index-aligned.
                officetype=leixingcode.get(leixingspinner.getSelectedItemPosition());
                loadInfo(officeprice,userarea,officetype,page);
			}
		});

	}
    
    
    
    public void createDialog3() {
		final AlertDialog dialog;
		View view = LayoutInflater.from(this).inflate(
				R.layout.getleixingdetail, null);
		
		Button address_commit = (Button) view.findViewById(R.id.leixing_commit);
		leixingitemspinner = (Spinner) view.findViewById(R.id.leixing_spinner);
		// Same dialog layout as createDialog2, but backed by the item lists from loadItemType.
		leixingitemAdapter=new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,leixingstringitem);
		leixingitemspinner.setAdapter(leixingitemAdapter);
		leixingitemspinner.setSelection(0, true);
		leixingitemAdapter.notifyDataSetChanged();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle("卡车类型");
		builder.setView(view);
		dialog = builder.create();
		dialog.show();
		address_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (leixingitemspinner.getSelectedItem() == null) {
                    return;
                }
                xz.setText(leixingitemspinner.getSelectedItem().toString().trim());
                dialog.dismiss();
                list.clear();
                // The chosen code becomes the price filter; for example, picking the second entry
                // sends leixingcodeitem.get(1) as OfficePrice.
                officeprice=leixingcodeitem.get(leixingitemspinner.getSelectedItemPosition());
                loadInfo(officeprice,userarea,officetype,page);
			}
		});

	}

	// 多个item的处理方法体
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent=new Intent(LaoWuZP2Activity.this,LaoWuZPXQActivity.class);
		// arg2 is the clicked position in list; its OfficeID goes to the detail screen as the "id"
		// extra.
		intent.putExtra("id", list.get(arg2).getOfficeID());
		startActivity(intent);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 上拉加载要做的事情
			
				
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 下拉刷新要做的事情
				
			}
		}, 1000);

	}

	/**
	 * Reads the activity's list directly instead of holding its own copy. addData and clear change
	 * that list without notifying, so callers must call notifyDataSetChanged afterwards.
	 */
	public class MyAdapter extends BaseAdapter {

		/*
		 * 添加更多方法
		 */
		public void addData(ArrayList<OfficeInfo> item) {
			if (list != null) {
				list.addAll(item);
			}
		}

		/*
		 * 清空集合
		 */
		public void clear() {
			list.clear();
		}

		// 内部定义类
		class ViewHolder {
			
			TextView title, desc, gsmc, address;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			try {
				ViewHolder holder = null;
				// Inflates a row and caches its four TextViews in a ViewHolder tag only when no
				// recycled view is given; reused views take their holder from the tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(LaoWuZP2Activity.this).inflate(
							R.layout.laowuzpmb, null);
					
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.address = (TextView) convertView.findViewById(R.id.address);
					holder.gsmc = (TextView) convertView.findViewById(R.id.gsmc);
					holder.desc = (TextView) convertView.findViewById(R.id.desc);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();

				}

				holder.title.setText(list.get(position).getOfficeName());
				holder.desc.setText(list.get(position).getOfficeDesc());
				// The gsmc field displays the posting's OfficePrice value.
				holder.gsmc.setText(list.get(position).getOfficePrice());
				holder.address.setText(list.get(position).getOfficeArea());

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return convertView;
		}
	}

	private void loadInfo(final String officeprice,final String userarea,final String officetype, final int page) {
		///----------显示正在加载-------------
		dialog = ProgressDialog.show(LaoWuZP2Activity.this, "Loading...",
				"正在查询请稍后", true, false);
		///----------耗时操作，放在线程里面----------
		new Thread(new Runnable() {
			public void run() {
				try {
					// With the defaults and page 1 this builds
					// ...?OfficePrice=0&UserArea=&OfficeType=0&Page=1&PageSize=10.
					String queryUrl = URLs.API_BASE
							+ "/APIOffice/GetPgelist?OfficePrice=" +officeprice+"&UserArea="+userarea+"&OfficeType="+officetype+"&Page="+page+"&PageSize="+10;
					String response = Tool.getNetGet(queryUrl);
					// 解析字返回的字符串
					JSONObject jsonObject1 = JSONObject.parseObject(response);
					// An empty Data string means no results and leads to code 1. An unparseable
					// response, or one without Data, throws instead, and the catch below also
					// sends code 1.
					if(!jsonObject1.getString("Data").equals(""))
					{
						JSONArray js = jsonObject1.getJSONArray("Data");
						String msg=jsonObject1.getString("Message");
						if(!"".equals(msg)){
							// For example, a Message of "7#..." gives totalpage 7. A non-numeric
							// prefix throws NumberFormatException, which the catch handles.
							totalpage=Integer.parseInt(msg.split("#")[0]);
						}
						if (js.size() != 0) {
							System.out.println("获取到具体数据了===" + js);
							for (int i = 0; i < js.size(); i++) {
								OfficeInfo off = new OfficeInfo();
								String id=js.getJSONObject(i).getString("OfficeID");
								String name=js.getJSONObject(i).getString("OfficeName");
								String area=js.getJSONObject(i).getString("OfficeArea");
								String desc=js.getJSONObject(i).getString("OfficeDesc");
								String price=js.getJSONObject(i).getString("OfficePrice");
								String date=js.getJSONObject(i).getString("AddDate");
								off.setOfficeID(id);
								off.setOfficeName(name);
								off.setOfficeArea(area);
								off.setOfficeDesc(desc);
								off.setOfficePrice(price);
								off.setAddDate(date);
								// Sends one message per row, so the grid grows row by row and the
								// first message already dismisses the loading dialog.
								myHandler.obtainMessage(0, off).sendToTarget();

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
		
		///----------耗时操作，放在线程里面----------
		new Thread(new Runnable() {
			public void run() {
				try {
					String queryUrl = URLs.API_BASE+"/APIBrand/GetByid?Typeid=" +type;
					String response = Tool.getNetGet(queryUrl);
					// 解析字返回的字符串
					JSONObject jsonObject1 = JSONObject.parseObject(response);
					if(!jsonObject1.getString("Data").equals(""))
					{
						
						JSONArray js = jsonObject1.getJSONArray("Data");
						String msg=jsonObject1.getString("Message");
						if(!"".equals(msg)){
							totalpage=Integer.parseInt(msg.split("#")[0]);
						}
						if (js.size() != 0) {
							System.out.println("获取到具体数据了===" + js);
							for (int i = 0; i < js.size(); i++) {
								
								String BrandId=js.getJSONObject(i).getString("BrandId");
								String BrandName=js.getJSONObject(i).getString("BrandName");
								
								// List changes are posted to the UI thread because the spinner
								// adapter reads these lists there. The adapter stays null until
								// the zw dialog is first opened.
								myHandler.post(new Runnable() {
									public void run() {
										leixingstring.add(BrandName);
										leixingcode.add(BrandId);
										if (leixingAdapter != null) {
											leixingAdapter.notifyDataSetChanged();
										}
									}
								});
								myHandler.sendEmptyMessage(2);

							}
						} else {
							// An empty array sends code 1, which dismisses the current loading
							// dialog and shows the no-data toast, just as an empty listing does.
							myHandler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void loadItemType(final String type) {
		
		///----------耗时操作，放在线程里面----------
		new Thread(new Runnable() {
			public void run() {
				try {
					String queryUrl = URLs.API_BASE+"/APIBrand/GetByid?Typeid=" +type;
					String response = Tool.getNetGet(queryUrl);
					// 解析字返回的字符串
					JSONObject jsonObject1 = JSONObject.parseObject(response);
					if(!jsonObject1.getString("Data").equals(""))
					{
						
						JSONArray js = jsonObject1.getJSONArray("Data");
						String msg=jsonObject1.getString("Message");
						if(!"".equals(msg)){
							totalpage=Integer.parseInt(msg.split("#")[0]);
						}
						if (js.size() != 0) {
							System.out.println("获取到具体数据了===" + js);
							for (int i = 0; i < js.size(); i++) {
								
								String BrandId=js.getJSONObject(i).getString("BrandId");
								String BrandName=js.getJSONObject(i).getString("BrandName");
								
								// Same as loadType, except that the item lists and
								// leixingitemAdapter serve the xz price dialog.
								myHandler.post(new Runnable() {
									public void run() {
										leixingstringitem.add(BrandName);
										leixingcodeitem.add(BrandId);
										if (leixingitemAdapter != null) {
											leixingitemAdapter.notifyDataSetChanged();
										}
									}
								});
								myHandler.sendEmptyMessage(2);

							}
						} else {
							myHandler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	
}
