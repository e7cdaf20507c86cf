/*
 * Shows a pageable grid of goods listings fetched from the server, filtered by area code and goods
 * type, and opens a detail screen for a tapped item. Each query runs loadInfo on a worker thread,
 * which parses the JSON page and posts each item to myHandler on the UI thread, where it is
 * appended to list and the grid redraws; loadGen tags each batch so items from a superseded query
 * are dropped. The area and type dialogs clear the list and reload, and the pull-to-refresh footer
 * requests the next page while below totalpage. A second worker fills addlist with region codes
 * for the cascading province, city and county spinners.
 */
package com.fenterex.kaka.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.AddressDetail;
import com.fenterex.kaka.model.GoodListInfo;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.PullToRefreshView.OnFooterRefreshListener;
import com.fenterex.kaka.util.PullToRefreshView.OnHeaderRefreshListener;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Acts as the click listener for the header buttons, the item listener for the grid and the
 * listener for both pull-to-refresh edges, so all these callbacks run on this one instance.
 */
public class FindGoodsListActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	private GridView listview;
	private TextView dq, lx, back;
	private PullToRefreshView mPullToRefreshView;
	private MyAdapter adapter;
	/**
	 * Backing data for MyAdapter; every shown change to it happens on the UI thread (handler
	 * posts, dialog handlers, onDestroy), and it is cleared before each fresh query so that
	 * loadInfo starts a new generation.
	 */
	private List<GoodListInfo> list = new ArrayList<GoodListInfo>();

	Context context = null;

	private FinalBitmap fb;

	private ProgressDialog progressDialog;

	/**
	 * 1-based page number sent as Page; the type and area commit handlers reset it to 1, and
	 * onFooterRefresh advances it.
	 */
	private int currentpage = 1; // 当前页数
	/**
	 * Parsed from the response Message; it stays 0 until a response arrives, so footer paging is
	 * refused until then.
	 */
	private int totalpage; // 总页数
	
	/**
	 * Sent as GoodsType; it stays 0 until the type dialog sets 1 for "本市短途" or 2 for the other
	 * choice.
	 */
	private int goodstype = 0; // 物品类型
	
	/**
	 * Batch counter checked by each posted item Runnable, so items from an older query are dropped
	 * once the list is cleared and a new query starts.
	 */
	private int loadGen = 0; // 列表批次
	
	/**
	 * Sent as GoodsArea; empty for the first query, and initView later stores the selected county
	 * code here.
	 */
	private String currentdq = ""; // 当前地区
	private String currentlx = "长途货物"; // 当前类型
	
	/**
	 * Region records from getData, each with a code bm and a name mc. The filters below read bm up
	 * to position 6, so any bm shorter than six characters makes substring throw.
	 */
	private List<AddressDetail> addlist = new ArrayList<AddressDetail>();
	/**
	 * These code lists run in parallel by index with the name lists below, so a spinner position
	 * selects the matching code.
	 */
	private List<String> provincebmlist = new ArrayList<String>();
	private List<String> citybmlist = new ArrayList<String>();
	private List<String> countybmlist = new ArrayList<String>();


	private List<String> provincemclist = new ArrayList<String>();
	private List<String> citymclist = new ArrayList<String>();
	private List<String> countymclist = new ArrayList<String>();
	
	/**
	 * Region dialog returned by threeLinkUtil; initView's commit handler dismisses it, so it must
	 * be assigned before that button can be clicked.
	 */
	private AlertDialog dialog2;
	
	private Spinner provincespinner;
	private Spinner cityspinner;
	private Spinner countyspinner;
	private Spinner leixingspinner;
	private View mView;
	private ArrayAdapter<String> provinceAdapter = null;
	private ArrayAdapter<String> cityAdapter = null;
	private ArrayAdapter<String> countyAdapter = null;
	private ArrayAdapter<String> leixingAdapter = null;
	
	private String[] leixings = {"本市短途", "长途货物"};

	
	private Double endLat;
	private Double endLong;
	
	/**
	 * Passed unchanged to the detail screen on every item tap.
	 */
	private Double startLat;
	private Double startLong;
	
	private ThreeLinkUtil threeLinkUtil;
	
	
	/**
	 * Rebuilds both province lists from addlist, keeping records whose bm ends in "0000". For
	 * example, "120000" qualifies and "120100" does not. It returns the shared name list, which
	 * callers use as adapter data.
	 */
	public List<String> getProvince() {
		
		provincebmlist.clear();
		provincemclist.clear();
		for(int i=0;i<addlist.size();i++) {
			if (addlist.get(i).getBm().substring(2, 6).equals("0000")) {
				provincebmlist.add(addlist.get(i).getBm());
				provincemclist.add(addlist.get(i).getMc());
			}
		}

		return provincemclist;
	}
	
    /**
     * Keeps records whose first two characters match the argument's and whose last two are "00",
     * so the province row itself is included. With "12", both "120000" and "120100" match, but
     * "120101" does not. The argument needs at least two characters.
     */
    public List<String> getCity(String city_bm) {
		
    	citybmlist.clear();
    	citymclist.clear();
		for(int i=0;i<addlist.size();i++) {
			if (addlist.get(i).getBm().substring(0, 2).equals(city_bm.substring(0,2)) && addlist.get(i).getBm().substring(4, 6).equals("00")) {
				citybmlist.add(addlist.get(i).getBm());
				citymclist.add(addlist.get(i).getMc());
			}
		}

		return citymclist;
	}
    
    
    /**
     * Keeps every record that shares the argument's first four characters, including the city row
     * itself. With "120100", both "120100" and "120101" match. The argument needs at least four
     * characters.
     */
    public List<String> getCounty(String city_county_bm) {
		
    	countybmlist.clear();
    	countymclist.clear();
		for(int i=0;i<addlist.size();i++) {
			if (addlist.get(i).getBm().substring(0, 4).equals(city_county_bm.substring(0,4))) {
				countybmlist.add(addlist.get(i).getBm());
				countymclist.add(addlist.get(i).getMc());
			}
		}

		return countymclist;
	}
    

	/**
	 * Builds a region dialog from this activity's own spinners. Its commit handler queries with
	 * the selected names joined together as the area and keeps the current page instead of
	 * resetting it.
	 */
	public void createDialog1() {
		
				LayoutInflater factory = LayoutInflater.from(this);
				final View textEntryView = factory.inflate( R.layout.getaddressdetail, null);
				
				Button address_commit = (Button) textEntryView.findViewById(R.id.address_commit);
				
				provincespinner = (Spinner) textEntryView.findViewById(R.id.provinve_spinner);
				cityspinner = (Spinner) textEntryView.findViewById(R.id.city_spinner);
				countyspinner = (Spinner) textEntryView.findViewById(R.id.county_spinner); 
				
				// 设置下拉菜单中每个条目被选中后的事件   
				setSpinner();
						
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("地区筛选");
				builder.setView(textEntryView);
				final AlertDialog dialog = builder.create();
				dialog.show();
				
				address_commit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						list.clear();
						loadInfo(currentpage, goodstype, provincespinner.getSelectedItem().toString()+cityspinner.getSelectedItem().toString()+countyspinner.getSelectedItem().toString());
						
						dialog.dismiss();
					}
				});
				
			}
	
	/**
	 * Type dialog: committing clears the list, resets to page 1 and reloads with the current area.
	 */
	public void createDialog2() {
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate( R.layout.getleixingdetail, null);
		
		Button address_commit = (Button) textEntryView.findViewById(R.id.leixing_commit);
		
		leixingspinner = (Spinner) textEntryView.findViewById(R.id.leixing_spinner);
		leixingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leixings);
		leixingspinner.setAdapter(leixingAdapter);
		leixingspinner.setSelection(0, true);  //设置默认选中项
		leixingAdapter.notifyDataSetChanged();
				
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("类型筛选");
		builder.setView(textEntryView);
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		address_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the exact text "本市短途" maps to type 1. Every other choice, which in leixings
				// is only "长途货物", maps to 2.
				if (leixingspinner.getSelectedItem().toString().equals("本市短途")) {
					list.clear();
					currentpage = 1;
					goodstype = 1;
					loadInfo(currentpage, goodstype, currentdq);
				} else {
					list.clear();
					currentpage = 1;
					goodstype = 2;
					loadInfo(currentpage, goodstype, currentdq);
				}
				
				dialog.dismiss();
			}
		});
		
	}
	
	// 三联动设置
	private void setSpinner() {
		 // Fills the three spinners in order, seeding the city and county levels with the fixed
		 // prefixes "11" and "1100" before any province is chosen. All three levels read addlist,
		 // so they are empty if getData has not finished.
		 provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getProvince());
		 provincespinner.setAdapter(provinceAdapter);
	     provincespinner.setSelection(0, true);  //设置默认选中项
	     provinceAdapter.notifyDataSetChanged();
	     
	     cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getCity("11"));
		 cityspinner.setAdapter(cityAdapter);
	     cityspinner.setSelection(0, true);  //设置默认选中项
	     cityAdapter.notifyDataSetChanged();
	     
	     countyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getCounty("1100"));
		 countyspinner.setAdapter(countyAdapter);
	     countyspinner.setSelection(0, true);  //设置默认选中项
	     countyAdapter.notifyDataSetChanged();
	     
	     
	     provincespinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	 

	    	 @Override  
	    	 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
	    	   
	    		// 获得被选中的省市
	    		 System.out.println(provincebmlist.get(position));
	    		 // getCity clears and returns the same citymclist object, so this assignment keeps
	    		 // the field pointing at the list the new adapter wraps.
	    		 citymclist = getCity(provincebmlist.get(position));
	    	
				 cityAdapter  = new ArrayAdapter<String>(FindGoodsListActivity.this, android.R.layout.simple_spinner_item, citymclist);        
				 cityspinner.setAdapter(cityAdapter);   
				 cityAdapter.notifyDataSetChanged();
	    	}

			@Override  
	        public void onNothingSelected(AdapterView<?> arg0) {  
 
	        }  
   
	       });  
	     
	     
	     cityspinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			 

	    	 @Override  
	    	 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
	    	   
	    		// 获得被选中的省市
	    		 System.out.println(citybmlist.get(position));
	    		 // getCounty clears and returns the same countymclist object, so the field and the
	    		 // new county adapter share one list.
	    		 countymclist = getCounty(citybmlist.get(position));
	    	
				 countyAdapter  = new ArrayAdapter<String>(FindGoodsListActivity.this, android.R.layout.simple_spinner_item, countymclist);        
				 countyspinner.setAdapter(countyAdapter);   
				 countyAdapter.notifyDataSetChanged();

	    	}

			@Override  
	        public void onNothingSelected(AdapterView<?> arg0) {  
	   
	        }  
	   
	       });
	}
	
	
	// 获得返回的地理信息
	private void getData() {
		// The fetch runs on a worker thread. Records are appended to addlist there, and message 2
		// later rebuilds the filtered lists on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {

					String str = Tool.getNetGet(URLs.API_BASE + "/APIxzqyb/GetBybm?bm=______");

					JSONObject jsonObject1 = JSONObject.parseObject(str);
					// fastjson getString returns null for an absent key, so a missing Data field
					// ends in the catch block, which only logs it.
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						if (js.size() != 0) {// 判断是否为空，不为空的话就执行加载数据
							for (int i = 0; i < js.size(); i++) {
								AddressDetail addressDetail = new AddressDetail();
								
								String bm = js.getJSONObject(i).getString("bm");
								String mc = js.getJSONObject(i).getString("mc");
								
								addressDetail.setBm(bm);
								addressDetail.setMc(mc);
								
								addlist.add(addressDetail);
							}

							// Message 2 is sent only when records arrived. An empty array sends
							// nothing, while an empty Data string sends message 1.
							if (addlist.size() > 0) {
								myHandler.sendEmptyMessageDelayed(2, 200);
							}
						}
					} else {
						myHandler.sendEmptyMessageDelayed(1,200);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_goods_list);
		
		threeLinkUtil = new ThreeLinkUtil(FindGoodsListActivity.this);

		dq = (TextView) findViewById(R.id.dq);
		lx = (TextView) findViewById(R.id.lx);
		back = (TextView) findViewById(R.id.back);
		
		dq.setText("地区");
		
		dq.setOnClickListener(this);
		lx.setOnClickListener(this);
		back.setOnClickListener(this);
		
		listview = (GridView) findViewById(R.id.lh_gridview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		/** 下拉刷新控件 **/
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		fb = FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.ylhlbbg);

		// The first query runs before the intent extras are read, with page 1, type 0 and an empty
		// area.
		loadInfo(currentpage, goodstype, currentdq);
		
		// Missing extras default to 0. endLat and endLong are stored, but onItemClick sends each
		// item's own coordinates instead.
		endLat = getIntent().getDoubleExtra("endlat", 0);
		endLong = getIntent().getDoubleExtra("endlong", 0);
		
		startLat = getIntent().getDoubleExtra("startlat", 0);
		startLong = getIntent().getDoubleExtra("startlong", 0);
		
		getData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dq:
			// The util builds its view and spinners first, then the dialog. initView runs last so
			// its commit handler is attached to buttons inside that same view and can dismiss
			// dialog2.
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			dialog2 = threeLinkUtil.createDialog1();
			initView(view);
			break;
		case R.id.lx:
			createDialog2();
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	
	
/**
 * Wires the commit button of the util's region dialog. On commit it fetches code lists from
 * threeLinkUtil level by level, indexes each list with the matching spinner's position, and stores
 * the chosen county code as currentdq. The header shows the city name, or the province name when
 * the city text is empty. It then clears the list and reloads page 1.
 */
public void initView(View view){	
		
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		final Spinner provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);

		address_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These local lists shadow the activity fields of the same names, and the next
				// lines replace them with the util's results.
				List<String> provincebmlist = new ArrayList<String>();
				List<String> citybmlist = new ArrayList<String>();
				List<String> countybmlist = new ArrayList<String>();
				
				
				provincebmlist = threeLinkUtil.getProvinceBm();
				citybmlist = threeLinkUtil.getCityBm(provincebmlist.get(provincespinner.getSelectedItemPosition()));
				countybmlist = threeLinkUtil.getCountyBm(citybmlist.get(cityspinner.getSelectedItemPosition()));

				String cityBm = countybmlist.get(countyspinner.getSelectedItemPosition());
				if (!"".equals(cityspinner.getSelectedItem().toString())) {
					dq.setText(cityspinner.getSelectedItem().toString());
				} else {
					dq.setText(provincespinner.getSelectedItem().toString());
				}

				list.clear();
				currentpage = 1;
				currentdq = cityBm;
				
				loadInfo(currentpage, goodstype, currentdq);
				
				
				dialog2.dismiss();
			}
		});
	
	}

	
	@Override
	public void onDestroy() {
		list.clear();
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the grid position, which matches the index in list because MyAdapter reads list
		// directly.
		Intent intent = new Intent(FindGoodsListActivity.this, FindGoodsDetailActivity.class);
		intent.putExtra("goodsId", list.get(arg2).getGoodsId());// 用String放货物编号
		
		System.out.println(list.get(arg2).getLatitude() + "===========" + list.get(arg2).getLongitude());
		
		// The item's coordinates become the destination, and the start point is whatever this
		// screen received.
		intent.putExtra("endlat", list.get(arg2).getLatitude());
		intent.putExtra("endlong", list.get(arg2).getLongitude());
		
		intent.putExtra("startlat", startLat);
		intent.putExtra("startlong", startLong);
		
		startActivity(intent);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// After one second, loads the next page only while currentpage is below totalpage. With
		// totalpage 3, two pulls load pages 2 and 3, and a third pull shows the end toast. Because
		// the list is not empty, loadInfo keeps the same loadGen and new items append.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentpage < totalpage) {
					currentpage++;
					loadInfo(currentpage, goodstype, currentdq);
					// Items arrive later through myHandler, so this redraw reflects only what is
					// already in list.
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "已到底部，暂无数据显示", Toast.LENGTH_SHORT).show();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// A header pull never reloads; after one second it only ends the refresh animation with a
		// fixed message.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);
	}

	private void loadInfo(final int currentpage2, final int goodstype, final String currentdq2) {
		// The dialog is indeterminate and not cancelable, and message 0 or 6 dismisses it.
		progressDialog = ProgressDialog.show(FindGoodsListActivity.this, "Loading...", "正在查询请稍后", true, false);
		// A new generation starts only when the list is empty, meaning a dialog just cleared it.
		// Page loads on top of existing items share the current generation. Example: loadGen is 1
		// with ten items shown, the type dialog clears the list and calls this, loadGen becomes 2,
		// and any generation-1 items still queued are discarded.
		if (list.isEmpty()) {
			loadGen++;
		}
		// Captured before the thread starts, so each posted item compares against the batch it
		// belongs to.
		final int gen = loadGen;
		new Thread(new Runnable() {
			public void run() {
				try {
					// The query always sends empty Longitude and Latitude and a fixed PageSize of
					// 10.
					String str = Tool.getNetGet(URLs.API_BASE + "/APIGoodsInfo/GetPgelist?GoodsArea="+currentdq2
							+ "&GoodsType="+goodstype+"&Longitude=&Latitude=&Page="+currentpage2+"&PageSize=10");

					JSONObject jsonObject1 = JSONObject.parseObject(str);
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						
						// Message 形如 "总页数#..."
						String result = jsonObject1.getString("Message");
						if (!"".equals(result)) {
							String[] totalpagestr = result.split("#");
							// Example: a Message of "3#..." gives totalpage 3. A non-numeric first
							// segment throws, and the catch sends message 6.
							totalpage = Integer.parseInt(totalpagestr[0]);
							System.out.println("测试页数==="+totalpage);
						}
						
						if (js.size() != 0) {// 判断是否为空，不为空的话就执行加载数据
							System.out.println("获取到具体数据了==="+js);
							for (int i = 0; i < js.size(); i++) {

								final GoodListInfo goodinfo = new GoodListInfo();
								
								String goodsId = js.getJSONObject(i).getString("GoodsID");

								String contactsName = js.getJSONObject(i).getString("ContactsName");
								String contactsTel = js.getJSONObject(i).getString("ContactsTel");

								String goodsDesc = js.getJSONObject(i).getString("GoodsDesc");
								String adressStart = js.getJSONObject(i).getString("AddressStart");
								String adressEnd = js.getJSONObject(i).getString("AddressEnd");

								String addDate = js.getJSONObject(i).getString("AddDate");
								String goodsType = js.getJSONObject(i).getString("GoodsType");

								String goodsImg = js.getJSONObject(i).getString("GoodsImgList");
								
								String goodsState = js.getJSONObject(i).getString("GoodsState");
								
								String latitude = js.getJSONObject(i).getString("Latitude");
								String longitude = js.getJSONObject(i).getString("Longitude");
								
								

								goodinfo.setGoodsId(goodsId);
								goodinfo.setContactsName(contactsName);
								goodinfo.setContactsTel(contactsTel);
								goodinfo.setGoodsDesc(goodsDesc);
								goodinfo.setAddDate(addDate);
								goodinfo.setAdressStart(adressStart);
								goodinfo.setAdressEnd(adressEnd);
								goodinfo.setGoodsState(goodsState);
								goodinfo.setGoodsImg(goodsImg);
								goodinfo.setGoodsType(goodsType);
								
								// parseDouble throws on a null or non-numeric coordinate, and the
								// catch then sends message 6. Items already posted for earlier
								// rows stay queued and are still added.
								goodinfo.setLatitude(Double.parseDouble(latitude));
								goodinfo.setLongitude(Double.parseDouble(longitude));

								// Runnables and messages share the handler's queue, so each item
								// is added before the message 0 that follows it is handled.
								myHandler.post(new Runnable() {
									public void run() {
										if (gen == loadGen) {
											list.add(goodinfo);
											adapter.notifyDataSetChanged();
										}
									}
								});
								// Items are added on the UI thread. Message 0 is sent once
								// per item so the adapter redraws on the UI thread.
								myHandler.sendEmptyMessage(0);
							}
						} else {
							myHandler.sendEmptyMessage(6);
						}
					} else {
						myHandler.sendEmptyMessage(6);
					}

				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(6);
				}

			}

		}).start();
	}

	/**
	 * Created during field initialisation, so it binds to the thread constructing the activity,
	 * the main thread, and every case below runs there.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The first item's message dismisses the progress dialog; later calls for the same
			// dialog have no further effect.
			case 0:
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
				break;
				
			case 1:
				Toast.makeText(FindGoodsListActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
				break;
				
			// Rebuilds the region lists from addlist with the same fixed seed prefixes as
			// setSpinner, without touching any spinner adapter.
			case 2:
				getProvince(); // 省级数据
				getCity("11");
				getCounty("1100");
				break;	
				
			// Shared path for an empty array, an empty Data string and any exception in loadInfo.
			case 6:
				progressDialog.dismiss();
				adapter.notifyDataSetChanged();
				Toast.makeText(FindGoodsListActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};

	};

	/**
	 * Grid adapter that reads list live, so it must be notified on the UI thread after list
	 * changes.
	 */
	public class MyAdapter extends BaseAdapter {
		private DisplayImageOptions options;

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
			// The position doubles as the id, so ids are not stable when the list is cleared and
			// reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A cell is inflated and its views cached in a ViewHolder tag only when there is no
			// convertView to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(FindGoodsListActivity.this).inflate(R.layout.find_goods_list_cell, null);
				// 渲染了之后给定义的对象里面对象赋值
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);

			} else {
				// 将convertView里面装着的viewholder取出，重新为其中的每一项赋值
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(list.get(position).getGoodsDesc());
			holder.time.setText(list.get(position).getAddDate());
			holder.jiage.setText("从" + list.get(position).getAdressStart() + "到" + list.get(position).getAdressEnd());
			// FinalBitmap loads the image from the item's GoodsImgList string and shows the
			// loading drawable configured in onCreate until it arrives.
			fb.display(holder.img, list.get(position).getGoodsImg());
			
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title; // 货物描述
			TextView time; // 发布时间
			TextView jiage; // 地址
		}

	}
}
