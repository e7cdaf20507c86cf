/*
 * Lists tire and lubricant offers in a grid, fetched ten per page from a list endpoint on
 * background threads and filtered by a brand and an area chosen in two dialogs. loadInfo and
 * loadType parse JSON off the main thread and hand their results to myHandler, which adds items to
 * list (or brand names and ids to the type lists) on the main thread and then refreshes the
 * matching adapter. MyAdapter renders list directly. The brandid, userarea, producttype and page
 * fields hold the current query. A filter change clears list, resets page to 1 and reloads, while
 * a footer pull raises page and appends the next page until totalpage is reached.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.user.RegisterActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.TireLubricantsInfo;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.talrorex.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 找轮胎/油汇聚
 * 
 */
@SuppressLint("ValidFragment")
public class LunTaiJYNewActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,
AdapterView.OnItemClickListener ,View.OnClickListener {
	private PullToRefreshView mPullToRefreshView;
	private ProgressDialog dialog;
	private GridView gridview;
	/**
	 * Backs MyAdapter directly. loadInfo appends to it only through myHandler, so the loader
	 * thread never touches it, and both filter dialogs clear it before reloading.
	 */
	private List<TireLubricantsInfo> list=new ArrayList<>();
	private MyAdapter adapter;
	private FinalBitmap fb;
    private TextView regist;
	private TextView dq,lx,back;
	private AlertDialog alertDialog;
	ThreeLinkUtil threeLinkUtil;
	/**
	 * Initial text of the type label lx, replaced by the chosen brand name.
	 */
	private String currentlx="轮胎";
	/**
	 * Query parameters sent by loadInfo: brandid comes from leixingcode, userarea from the county
	 * code picked in the area dialog, and producttype is never changed in this class.
	 */
	private String brandid="0";
	private String userarea="";
	private String producttype="0";
	/**
	 * page is the last page requested. totalpage is parsed from the response Message and stays 0
	 * until the first successful load, so a footer pull before then only shows the end toast.
	 */
	private int page=1;
	private int totalpage;
	private Spinner leixingspinner;
	private ArrayAdapter<String> leixingAdapter = null;
	/**
	 * Runs on the main thread and receives codes from the loader threads. Codes 0 and 1 close the
	 * progress dialog and refresh the grid, 1 also reports no data, and 2 refreshes the type
	 * spinner once its dialog has been built.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 得到数据
				case 0: {
					dialog.dismiss();
					adapter.notifyDataSetChanged();
					break;
				}
				// 无数据
				case 1: {
					dialog.dismiss();
					adapter.notifyDataSetChanged();
					Toast.makeText(LunTaiJYNewActivity.this, "没有数据", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				case 2: {
					if (leixingAdapter != null) {
						leixingAdapter.notifyDataSetChanged();
					}
					break;
				}
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Builds the brand filter dialog each time lx is tapped, over the leixingstring names loaded
	 * by loadType. On confirm, the spinner position picks the matching id, e.g. position 2 gives
	 * leixingcode.get(2); list is then cleared and page 1 is reloaded with the new brandid. If the
	 * spinner has no selection, the dialog just closes.
	 */
	public void createDialog2() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.getleixingdetail, null);
		final Button address_commit = (Button) view
				.findViewById(R.id.leixing_commit);
		leixingspinner = (Spinner) view
				.findViewById(R.id.leixing_spinner);
		// Kept in a field so that handler message 2 can refresh this spinner when brands arrive
		// after the dialog is open.
		leixingAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, leixingstring);
		
		leixingspinner.setAdapter(leixingAdapter);
		leixingspinner.setSelection(0, true);
		leixingAdapter.notifyDataSetChanged();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("类型筛选");
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		address_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (leixingspinner.getSelectedItem() == null) {
					dialog.dismiss();
					return;
				}
				lx.setText(leixingspinner.getSelectedItem().toString().trim());
				dialog.dismiss();
				list.clear();
				brandid=leixingcode.get(leixingspinner.getSelectedItemPosition());
				page = 1;
				loadInfo(brandid,userarea,producttype,page);
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_luntaijy);
		threeLinkUtil=new ThreeLinkUtil(this);
		// The first page and the brand list load in parallel before the views below are found.
		// Their results reach the UI only through myHandler, which handles them after onCreate
		// returns.
		loadInfo(brandid,userarea,producttype,page);
		loadType("3");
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
		adapter = new MyAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		// Image loader used by getView; the configured drawable shows until each product image
		// arrives.
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.ylhlbbg);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bx_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		// ThreeLinkUtil builds the province/city/county view and its dialog. The dialog is stored
		// in alertDialog so that the commit listener set up in initView can dismiss it.
		case R.id.dq:
			View view=threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			alertDialog=threeLinkUtil.createDialog1();
			initView(view);

			break;
		case R.id.lx:
			createDialog2();

			break;
		case R.id.back:

			LunTaiJYNewActivity.this.finish();
			break;
		default:
			break;

		}

	}
	
	/**
	 * Wires the area dialog's commit button. Codes are resolved level by level: the province
	 * position indexes getProvinceBm, that code yields the city codes indexed by the city
	 * position, and that city code yields the county codes indexed by the county position, so each
	 * step needs the one before. The county code becomes userarea, and the label shows the city
	 * name, or the province name when the city is empty. Then page 1 reloads.
	 */
	public void initView(View view){
		Button address_commit;
		 address_commit = (Button) view
				.findViewById(R.id.address_commit);
		 
		final Spinner provincespinner=(Spinner)view.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner=(Spinner)view.findViewById(R.id.city_spinner);
		final Spinner countyspinner=(Spinner)view.findViewById(R.id.county_spinner);
		address_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> provincebmlist=new ArrayList<String>();
				List<String> citybmlist=new ArrayList<String>();
				List<String> countybmlist=new ArrayList<String>();
				provincebmlist=threeLinkUtil.getProvinceBm();
				String provincebm=provincebmlist.get(provincespinner.getSelectedItemPosition());
				citybmlist=threeLinkUtil.getCityBm(provincebm);
				String citybm=citybmlist.get(cityspinner.getSelectedItemPosition());
				countybmlist=threeLinkUtil.getCountyBm(citybm);
				String countybm=countybmlist.get(countyspinner.getSelectedItemPosition());
				if(!"".equals(cityspinner.getSelectedItem().toString())){
					dq.setText(cityspinner.getSelectedItem().toString().trim());
				}else{
					dq.setText(provincespinner.getSelectedItem().toString().trim());
				}
				list.clear();
				userarea=countybm;
				page = 1;
				loadInfo(brandid, userarea, producttype, page);
				alertDialog.dismiss();
			}

		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen with the tapped listing's id as the "id" extra; the position
		// matches list because the adapter indexes list directly.
		Intent intent = new Intent(this, LunTaiJYXQActivity.class);
		intent.putExtra("id", list.get(position).getTireLubricantsInfoID());
		startActivity(intent);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull reloads nothing; after one second it just ends the refresh with a
		// no-update label.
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
		       // Example: with totalpage 3 and page 1, two footer pulls load pages 2 and 3,
		       // appended to list because it is not cleared; a third pull shows the end toast.
		       if(page<totalpage){
		    	   page+=1; 
		    	   loadInfo(brandid, userarea, producttype, page);
		    	   // This runs before the new page arrives; the new rows appear when loadInfo's
		    	   // later 0 messages are handled.
		    	   adapter.notifyDataSetChanged();
		       }else{
		    	   Toast.makeText(LunTaiJYNewActivity.this, "已到底部，暂无数据显示", Toast.LENGTH_SHORT).show();
		       }
				// The pull indicator ends right away, while loading continues behind the progress
				// dialog.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);		

	}
	/**
	 * Shows a non-cancelable progress dialog, then fetches one page of ten listings on a new
	 * thread. Each parsed item is posted to myHandler and followed by message 0; because the post
	 * is queued first on the same handler, the item is in list before the grid refreshes. An empty
	 * Data array sends 1. Any exception here, such as a missing Data key, sends 0 so that the
	 * dialog still closes.
	 */
	private void loadInfo(final String brandid,final String userarea,final String producttype,final int page){
		dialog = ProgressDialog.show(this, "Loading...", "正在查询请稍后",
				true, false);
		new Thread(new Runnable() {
			public void run() {				
				 try {
						String str = Tool.getNetGet(URLs.API_BASE
								+ "/APITireLubricantsInfo/GetPgelist?BrandID="+brandid+"&UserArea="+userarea+"&ProductType="+producttype+"&Page="+page+"&PageSize=10");
						JSONObject jsonObject = JSONObject.parseObject(str);
						JSONObject jsonObject1=jsonObject;
	 
						if (!jsonObject1.getString("Data")
								.equals("")) {
							JSONArray js = jsonObject1.getJSONArray("Data");
							String msg=jsonObject1.getString("Message");
							// Message 以 "总页数#..." 的形式返回
							if(!"".equals(msg)){
								// Only the text before the first # is parsed, e.g. "4#..." sets
								// totalpage to 4; an empty Message keeps the previous value.
								totalpage=Integer.parseInt(msg.split("#")[0]);
							}
							if (js.size() != 0) {
								System.out.println("获取到具体数据了==="+js);
								for (int i = 0; i < js.size(); i++) {
									TireLubricantsInfo tireLubricantsInfo = new TireLubricantsInfo();
									String TireLubricantsInfoID=js.getJSONObject(i).getString("TireLubricantsInfoID");
									String ProImg=js.getJSONObject(i).getString("ProImgList");
									String ContactsName=js.getJSONObject(i).getString("ContactsName");
									String ProductName=js.getJSONObject(i).getString("ProductName");
									String Description=js.getJSONObject(i).getString("Description");
									String ContactsTel=js.getJSONObject(i).getString("ContactsTel");
									tireLubricantsInfo.setContactsName(ContactsName);
									tireLubricantsInfo.setContactsTel(ContactsTel);
									tireLubricantsInfo.setDescription(Description);
									tireLubricantsInfo.setProductName(ProductName);
									tireLubricantsInfo.setProImg(ProImg);
									tireLubricantsInfo.setTireLubricantsInfoID(TireLubricantsInfoID);
									// Price is set on the public field; getView shows it only when
									// it converts to at least 0.01.
									tireLubricantsInfo.Price = js
											.getJSONObject(i)
											.getString("Price");
									myHandler.post(new Runnable() {
										public void run() {
											list.add(tireLubricantsInfo);
										}
									});
									myHandler.sendEmptyMessage(0);
								}
							} else {
								myHandler.sendEmptyMessage(1);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(0);
					}
			}
		}).start();
	}
	private List<String> leixingstring=new ArrayList<String>();
	private List<String> leixingcode=new ArrayList<String>();
	/**
	 * Fetches the brands for the given type id on a new thread and appends each BrandName and
	 * BrandId to leixingstring and leixingcode through myHandler. Errors are only printed, and the
	 * catch sends no message.
	 */
	private void loadType(final String type){
		new Thread(new Runnable() {
			public void run() {				
				 try {
						String str = Tool.getNetGet(URLs.API_BASE
								+ "/APIBrand/GetByid?Typeid="+type);
						JSONObject jsonObject = JSONObject.parseObject(str);
						JSONObject jsonObject1=jsonObject;
	 
						if (!jsonObject1.getString("Data")
								.equals("")) {
							JSONArray js = jsonObject1.getJSONArray("Data");
							String msg=jsonObject1.getString("Message");
							if (js.size() != 0) {
								System.out.println("获取到具体数据了==="+js);
								for (int i = 0; i < js.size(); i++) {
									final String BrandId = js.getJSONObject(i).getString("BrandId");
									final String BrandName = js.getJSONObject(i).getString("BrandName");
									// Names and ids are added in the same step, on the main
									// thread, so that a spinner position in createDialog2 indexes
									// the matching id in leixingcode.
									myHandler.post(new Runnable() {
										public void run() {
											leixingstring.add(BrandName);
											leixingcode.add(BrandId);
										}
									});
									// What 2 refreshes the spinner of an open type dialog.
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
	 * Grid adapter that reads the outer list directly, so its count and rows follow whatever the
	 * handler has added; item ids are simply positions.
	 */
	public class MyAdapter extends BaseAdapter {
		public void addData(ArrayList<TireLubricantsInfo> item) {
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
			return position;
		}

		/**
		 * Inflates a row once, caches its views in a ViewHolder tag, and rebinds on every call.
		 * The call listener is replaced on each bind, so a recycled row dials the number for the
		 * position it now shows. Any exception while binding is printed and the view is still
		 * returned.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				ViewHolder holder;
				if(convertView == null){
					convertView = LayoutInflater.from(LunTaiJYNewActivity.this).inflate(R.layout.luntaijymb, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
					holder.desc = (TextView) convertView.findViewById(R.id.desc);
					holder.tel = (TextView) convertView.findViewById(R.id.tel);
					holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
					convertView.setTag(holder);
					
				}else{
					holder=(ViewHolder)convertView.getTag();
				}
				
				holder.title.setText(list.get(position).getProductName());
				holder.desc.setText(list.get(position).getDescription());
	    		holder.jiage.setText(list.get(position)
							.getContactsName());
	    		/* 显示价格 */
				if(StringUtils.toDouble(list.get(position).Price)>=0.01){
					holder.txtPrice.setText("￥"+list.get(position).Price);
				}else{
					holder.txtPrice.setText("");
				}
	           
				holder.tel.setOnClickListener(new  View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String number=list.get(position).getContactsTel();
						// ACTION_CALL places the call directly instead of opening the dialer.
						Intent intent  = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:" +number));
						LunTaiJYNewActivity.this.startActivity(intent);						
					}
				});
				fb.display(holder.img, list.get(position).getProImg());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		/**
		 * Views of one grid row, kept in the row's tag so that findViewById runs only when a row
		 * is first inflated.
		 */
		class ViewHolder{
			ImageView img;
			TextView title;
			TextView jiage;
			TextView desc;
			TextView tel;
			TextView txtPrice;
		}
		
	}
}
