/*
 * Shows a grid of new-car listings fetched page by page from the server, filtered by area, car
 * type and brand. Each filter dialog's commit button clears the shared list, resets the page to 1
 * and calls loadInfo with the current brandid, userarea and cartype. loadInfo parses rows on a
 * worker thread and posts them to myHandler, which appends them and refreshes the grid on the main
 * thread. A pull-up on the footer loads the next page while page is below totalpage. The brand
 * list is fetched from the server and refetched whenever a type is picked in the type dialog.
 */
package com.fenterex.kaka.activity;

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
import com.fenterex.kaka.model.NewCarInfo;
import com.fenterex.kaka.task.AbTaskItem;
import com.fenterex.kaka.task.AbTaskPool;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewCarListActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener, View.OnClickListener{
	private GridView gridview;
    private MyAdapter adapter;
    private ProgressDialog dialog;
    /**
     * Single backing store for the grid: MyAdapter reads it, onItemClick indexes it by grid
     * position, and rows are only appended to it on the main thread.
     */
    private List<NewCarInfo> list = new ArrayList<NewCarInfo>();
    private TextView dq,pp,cx;
    private String currentpp="品牌";

    private String currentcx="车型";
    private PullToRefreshView mPullToRefreshView;
    
    private AlertDialog alertDialog;
    private TextView back;
    private TextView regist;
    private AbTaskPool mAbTaskQueue = null;
	final AbTaskItem item1 = new AbTaskItem();
	final AbTaskItem item2 = new AbTaskItem();
    private FinalBitmap fb;
    /**
     * These three filter values, with page, are sent as query parameters by every loadInfo call;
     * the first request in onCreate uses these initial values.
     */
    private String brandid="0";
    private String userarea="";
    private String cartype="0";
    /**
     * page is the last page requested; totalpage comes from the server's Message field and stays 0
     * until a response sets it, so a footer pull before then only shows the end toast.
     */
    private int page = 1;
    private int totalpage;
    /**
     * Bumped by every page-1 load, so each filter commit starts a new generation and rows from an
     * older request are dropped.
     */
    private int loadGeneration;
    private Spinner leixingspinner; // 车型
    private Spinner leixingitemspinner; // 品牌
    private ArrayAdapter<String> leixingAdapter = null;
    private ArrayAdapter<String> leixingitemAdapter = null;
    
	/**
	 * Handler created on the main thread, so its messages and posted runnables run there. What 0
	 * does: close the progress dialog and redraw. What 1 does: also toast that there is no data.
	 * Message 2 matches no case and only reaches super.handleMessage.
	 */
	public Handler myHandler = new Handler() {
	    public void handleMessage(Message msg) {
	    switch (msg.what) {
	     case 0:
	      dialog.dismiss();
	      adapter.notifyDataSetChanged();
	      break;
	     case 1:
	    	 dialog.dismiss();
	    	 adapter.notifyDataSetChanged();
		    Toast.makeText(NewCarListActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
	    break;
	     }
	     super.handleMessage(msg);
	    }
	};
	 /**
	  * Builds the car type dialog over the fixed four-entry list from loadType; the chosen label
	  * goes into pp and the chosen code into cartype.
	  */
	 public void createDialog2()
	    {
	        LayoutInflater factory = LayoutInflater.from(this);
	        final View view = factory.inflate(R.layout.getleixingdetail, null);
	        Button address_commit = (Button) view.findViewById(R.id.leixing_commit);
	        leixingspinner = (Spinner) view.findViewById(R.id.leixing_spinner);
	     
	        leixingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leixingstring);
	        leixingspinner.setAdapter(leixingAdapter);
	        leixingspinner.setSelection(0, true);
	        leixingAdapter.notifyDataSetChanged();

	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("车型筛选");
	        builder.setView(view);
	        final AlertDialog dialog = builder.create();
	        dialog.show();
	        address_commit.setOnClickListener(new View.OnClickListener() {// 确定按钮
	                    public void onClick(View v) {
	                    	pp.setText(leixingspinner.getSelectedItem().toString().trim());// 车型
	                            dialog.dismiss();
	                            	list.clear();
	                			// leixingstring and leixingcode are parallel, so the spinner
	                			// position picks the code; position 1, "中型卡车", gives cartype "2".
	                			cartype =leixingcode.get(leixingspinner.getSelectedItemPosition());
	                			page = 1;
	                			loadInfo(brandid, userarea, cartype, page);
	                    }
	                });
	        leixingspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				 	// Choosing a type refetches the brand list for that type; cartype changes only
				 	// when the dialog is committed.
                	loadItemType(leixingcode.get(leixingspinner.getSelectedItemPosition()));
					System.out.println(cartype);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
	    }
    /**
     * Builds the brand dialog over leixingstringitem, which may still be filling from a
     * loadItemType thread; each posted entry notifies leixingitemAdapter so the spinner grows
     * while the dialog is open.
     */
    public void createDialog3()
    {
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.getleixingdetail, null);
        Button address_commit = (Button) view.findViewById(R.id.leixing_commit);
        leixingitemspinner = (Spinner) view.findViewById(R.id.leixing_spinner);
     
        leixingitemAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leixingstringitem);
        leixingitemspinner.setAdapter(leixingitemAdapter);
        leixingitemspinner.setSelection(0, true);
        leixingitemAdapter.notifyDataSetChanged();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("卡车类型");
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        address_commit.setOnClickListener(new View.OnClickListener() {// 确定按钮
                    public void onClick(View v) {
	                    // With an empty brand list nothing is selected, so the commit does nothing
	                    // and the dialog stays open rather than indexing leixingcodeitem.
	                    if (leixingitemspinner.getSelectedItem() == null) {
	                        return;
	                    }
	                    cx.setText(leixingitemspinner.getSelectedItem().toString().trim());// 品牌
                            dialog.dismiss();
                            	list.clear();
                			// leixingcodeitem is parallel to leixingstringitem, so the selected
                			// position gives the matching brand id.
                			brandid =leixingcodeitem.get(leixingitemspinner.getSelectedItemPosition());
                			page = 1;
                			loadInfo(brandid, userarea, cartype, page);
                    }
                });
    }
	    
    /**
     * loadInfo runs before the grid and adapter are set up; its progress dialog is created at
     * once, and the handler messages that touch adapter cannot run until onCreate has returned on
     * the main thread.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcar_list);
		threeLinkUtil = new ThreeLinkUtil(NewCarListActivity.this);
		loadInfo(brandid, userarea, cartype, page);
		loadType();
		// Fills the brand list once at start, before any type is chosen; picking a type later
		// replaces it through loadItemType(carType).
		loadItemType();
		dq = (TextView) findViewById(R.id.dq);
		pp = (TextView) findViewById(R.id.pp);
		cx = (TextView) findViewById(R.id.cx);
		back = (TextView) findViewById(R.id.back);
		regist = (TextView)findViewById(R.id.bx_register);
		regist.setOnClickListener(NewCarListActivity.this);
		dq.setOnClickListener(NewCarListActivity.this);
		pp.setOnClickListener(NewCarListActivity.this);
		cx.setOnClickListener(NewCarListActivity.this);
		back.setOnClickListener(NewCarListActivity.this);
		dq.setText("地区");
		pp.setText(currentcx);
		cx.setText(currentpp);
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
	ThreeLinkUtil threeLinkUtil;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bx_register:
			Intent intent = new Intent(NewCarListActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.dq:
			// ThreeLinkUtil builds the province/city/county view and dialog; initView then wires
			// that view's commit button to this activity's filter state.
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			alertDialog = threeLinkUtil.createDialog1();
			initView(view);// 确定按钮和spinner设置
			break;
		case R.id.pp:

			createDialog2();
			break;
		case R.id.cx:

			createDialog3();
			break;
		default:
			break;
		}
	}
	/**
	 * On commit, walks the code lists down the selected levels: the province code at the province
	 * position gives the city codes, and the city code at the city position gives the county
	 * codes, whose entry at the county position becomes userarea.
	 */
	public void initView(View view) {
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		final Spinner provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);
		address_commit.setOnClickListener(new View.OnClickListener() {// 确定按钮
					public void onClick(View v) {
						String code;
						List<String> provincelist = new ArrayList<String>();
						List<String> citylist = new ArrayList<String>();
						List<String> countylist = new ArrayList<String>();
						List<String> provincebmlist = threeLinkUtil.getProvinceBm();
						List<String> citybmlist = threeLinkUtil.getCityBm(provincebmlist.get(provincespinner.getSelectedItemPosition()));
						List<String> countybmlist = threeLinkUtil.getCountyBm(citybmlist.get(cityspinner.getSelectedItemPosition()));
						code = countybmlist.get(countyspinner.getSelectedItemPosition());										
						// The label shows the city name, or the province name when the city
						// spinner's item text is empty.
						if (!"".equals(cityspinner.getSelectedItem().toString())) {
							dq.setText(cityspinner.getSelectedItem().toString());
						} else {
							dq.setText(provincespinner.getSelectedItem().toString());
						}
                    	list.clear();
                        userarea = code;
                        page = 1;
                        loadInfo(brandid, userarea, cartype, page);
						alertDialog.dismiss();
					}
				});
	}    
    /**
     * arg2 is the grid position, which equals the index in list because the adapter maps positions
     * straight onto it.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, XinCheXQActivity.class);
		intent.putExtra("id", list.get(arg2).getNewCarInfoID());
		startActivity(intent);
	}
   
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
      // Runs one second later on the UI thread; the pull indicator is always completed, whether or
      // not a page was requested.
      mPullToRefreshView.postDelayed(new Runnable() {
       @Override 
       public void run() {
    	   // With totalpage 3, pulls request page 2 then page 3, and a fourth pull only shows the
    	   // toast. Since page is above 1, loadGeneration is not bumped and the new rows are
    	   // appended to the existing ones.
    	   if (page < totalpage) {
    			page++;
    			loadInfo(brandid, userarea, cartype, page);
    			// The rows are not in list yet at this point; the visible refresh comes from
    			// message 0 after the worker thread posts them.
    			adapter.notifyDataSetChanged();
    		} else {
    			Toast.makeText(NewCarListActivity.this, "已到底部，暂无数据显示", Toast.LENGTH_SHORT).show();
    		}
    			mPullToRefreshView.onFooterRefreshComplete();
       }
      }, 1000);
    }
 
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
      // Only closes the header indicator with a "no update" text after one second; no data is
      // reloaded.
      mPullToRefreshView.postDelayed(new Runnable() {
       @Override
       public void run() {
        mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
       }
      }, 1000);
    }
	
    /**
     * Adapter over the activity's list field; addData and clear act on that same shared list.
     */
    public class MyAdapter extends BaseAdapter {
		public void addData(ArrayList<NewCarInfo> member) {
			if (list != null) {
				list.addAll(member);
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
			// The id is just the position, matching how onItemClick resolves rows by index.
			return position;
		}

		/**
		 * Reuses recycled views through a ViewHolder stored in the tag. Any exception during
		 * binding is printed and the view is returned as far as it got bound.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder viewHolder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(NewCarListActivity.this).inflate(R.layout.xinchemb, null);
					viewHolder = new ViewHolder();
					viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
					viewHolder.title = (TextView) convertView.findViewById(R.id.title);
					viewHolder.jiage = (TextView) convertView.findViewById(R.id.jiage);
					viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
					viewHolder.tel = (TextView) convertView.findViewById(R.id.tel);
					viewHolder.pj = (TextView) convertView.findViewById(R.id.pj);
					
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.title.setText(list.get(position).getCarName());
				viewHolder.desc.setText(list.get(position).getDescription());
				viewHolder.jiage.setText(list.get(position).getCarPrice());
				
				// Listeners are set on every bind because a recycled view must act on its new
				// position, not the one it was first created for.
				viewHolder.pj.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(NewCarListActivity.this, CommentActivity.class);
						startActivity(intent);
					}
				});
				viewHolder.tel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String number = list.get(position).getContactsTel();
						// Uses the CALL action with a tel: URI built from the row's contact
						// number, so the call is placed directly rather than opening the dialer.
						Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + number));  
						startActivity(intent);
					}
				});
				 // FinalBitmap loads the URL from the row's CarImgList field into the view,
				 // showing the loading image set in onCreate until it arrives.
				 fb.display(viewHolder.img, list.get(position).getCarImg());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return convertView;
		}

		class ViewHolder {
			TextView desc,title,jiage,tel,pj;
			ImageView img;
		}

	}
    /**
     * Opens a modal, non-cancelable progress dialog, then fetches one page of ten rows on a new
     * thread. Every path ends in message 0 or 1 so the dialog is closed, including network or
     * parse exceptions.
     */
    private void loadInfo(final String brandid,final String userarea,final String cartype,final int page) {
  	      dialog = ProgressDialog.show(NewCarListActivity.this, "Loading...",
  	        "正在查询请稍后", true, false);
  	      // Only page-1 loads start a generation; later pages keep the current one so their rows
  	      // are still accepted.
  	      if (page == 1) {
  	          loadGeneration++;
  	      }
  	      final int generation = loadGeneration;
  	      new Thread(new Runnable() {
  	       @Override
  	       public void run() {
  	        try {
  	        // Filter values are concatenated into the query as they are, without URL encoding.
  	        String str=Tool.getNetGet(URLs.API_BASE + "/APINewCarInfo/GetPgelist?BrandID="+brandid+"&UserArea="+userarea+"&CarType="+cartype+"&Page="+page+"&PageSize=10");
  	        com.alibaba.fastjson.JSONObject jsonObject=JSONObject.parseObject(str);
  	       if(!(jsonObject.getString("Data").equals(""))){
  	         com.alibaba.fastjson.JSONArray js=jsonObject.getJSONArray("Data");
  	        // Message 以 "总页数#..." 的形式返回
  	        String msg =jsonObject.getString("Message");
  	        if(!("".equals(msg))){
  	        	// Only the text before the first '#' is used; a Message of "5#..." sets totalpage
  	        	// to 5.
  	        	totalpage =Integer.parseInt(msg.split("#")[0]);
  	        }
  	         if(js.size()!=0){
  	        	 System.out.println("获取到具体数据了==="+js);
  	        	//解析数组
  	        	final List<NewCarInfo> rows = new ArrayList<NewCarInfo>();
  	        	for(int i=0;i<js.size();i++){
	  	        	NewCarInfo newCarInfo =new NewCarInfo();
	  	        	String NewCarInfoID =js.getJSONObject(i).getString("NewCarInfoID");
	  	        	String CarImg =js.getJSONObject(i).getString("CarImgList");
	  	        	String ContactsName =js.getJSONObject(i).getString("ContactsName");
	  	        	String ContactsTel =js.getJSONObject(i).getString("ContactsTel");
	  	        	String CarName =js.getJSONObject(i).getString("CarName");
	  	        	String CarPrice =js.getJSONObject(i).getString("CarPrice");
	  	        	String Description =js.getJSONObject(i).getString("Description");
	  	        	String Promotions =js.getJSONObject(i).getString("Promotions");
	  	        	newCarInfo.setCarImg(CarImg);
	  	        	newCarInfo.setCarName(CarName);
	  	        	newCarInfo.setCarPrice(CarPrice);
	  	        	newCarInfo.setContactsName(ContactsName);
	  	        	newCarInfo.setContactsTel(ContactsTel);
	  	        	newCarInfo.setDescription(Description);
	  	        	newCarInfo.setNewCarInfoID(NewCarInfoID);
	  	        	newCarInfo.setPromotions(Promotions);
	  	        	// Rows are collected here and appended to the shared list on the main thread.
	  	        	// Filter commits clear the list and start a new load generation before calling
	  	        	// here, so rows of an older load are dropped, while footer refresh does not
	  	        	// clear, so pages accumulate.
	  	        	rows.add(newCarInfo);
  	        	}
  	        	 // Posted before message 0 on the same handler, so the append runs before the
  	        	 // dialog closes and the grid is notified.
  	        	 myHandler.post(new Runnable() {
  	        	     @Override
  	        	     public void run() {
  	        	         if (generation == loadGeneration) {
  	        	             list.addAll(rows);
  	        	         }
  	        	     }
  	        	 });
  	        	 // Sent even when the generation check drops the rows; the grid then just redraws
  	        	 // the list as it is.
  	        	 myHandler.sendEmptyMessage(0);
  	         }else{
  	        	 myHandler.sendEmptyMessage(1);
  	         }
  	       }else{
  	        	 // An empty Data string is treated like an empty array: dialog closed and the
  	        	 // no-data toast shown.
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
     * Fixed car types; the labels here and the codes in leixingcode must stay in the same order
     * because the spinner position indexes both.
     */
    private List<String> leixingstring = new ArrayList<String>();
    private List<String> leixingcode = new ArrayList<String>();
    private void loadType(){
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
     * Brand names and ids kept at matching indexes; the brand dialog shows the first and commits
     * the second.
     */
    private List<String> leixingstringitem = new ArrayList<String>();
    private List<String> leixingcodeitem = new ArrayList<String>();
    /**
     * Initial brand fetch for type 1. Entries are appended to the brand lists without clearing
     * them first, and each is followed by message 2, which the handler ignores.
     */
    private void loadItemType(){
    	
    new Thread(new Runnable() {
       @Override
       public void run() {
        try {
        String str=Tool.getNetGet(URLs.API_BASE + "/APIBrand/GetByid?Typeid="+1);
        com.alibaba.fastjson.JSONObject jsonObject=JSONObject.parseObject(str);
       // No Data means nothing is added and no message is sent; exceptions are only printed,
       // leaving the brand list as it was.
       if(!(jsonObject.getString("Data").equals(""))){
  	         com.alibaba.fastjson.JSONArray js=jsonObject.getJSONArray("Data");
  	        String msg =jsonObject.getString("Message");
  	        if(!("".equals(msg))){
  	        	int brandtotalpage =Integer.parseInt(msg.split("#")[0]);
  	        }
  	         if(js.size()!=0){
  	        	 System.out.println("获取到具体数据了==="+js);
  	        	//解析数组
  	        	for(int i=0;i<js.size();i++){
	  	        	String BrandId =js.getJSONObject(i).getString("BrandId");
	  	        	String BrandName =js.getJSONObject(i).getString("BrandName");
	  	        	leixingstringitem.add(BrandName);
	  	        	leixingcodeitem.add(BrandId);
	  	        // Message 2 leaves the car list's dialog and rows alone.
	  	        myHandler.sendEmptyMessage(2);
  	        	}
  	         }else{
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
     * Reloads the brand list for the given type code. The lists are cleared at once on the calling
     * thread, so the brand dialog is empty until entries arrive.
     */
    private void loadItemType(final String carType){
    	leixingstringitem.clear();
    	leixingcodeitem.clear();
    new Thread(new Runnable() {
       @Override
       public void run() {
        try {
        String str=Tool.getNetGet(URLs.API_BASE + "/APIBrand/GetBysourcetype?Typeid="+1+"&sourceid="+carType);
        com.alibaba.fastjson.JSONObject jsonObject=JSONObject.parseObject(str);
       if(!(jsonObject.getString("Data").equals(""))){
  	         com.alibaba.fastjson.JSONArray js=jsonObject.getJSONArray("Data");
  	        String msg =jsonObject.getString("Message");
  	        if(!("".equals(msg))){
  	        	int brandtotalpage =Integer.parseInt(msg.split("#")[0]);
  	        }
  	         if(js.size()!=0){
  	        	 System.out.println("获取到具体数据了==="+js);
  	        	//解析数组
  	        	for(int i=0;i<js.size();i++){
  	        	String BrandId =js.getJSONObject(i).getString("BrandId");
  	        	String BrandName =js.getJSONObject(i).getString("BrandName");
  	        	final String name = BrandName, id = BrandId;
  	        	// Each brand is added on the main thread through the handler, so the lists and
  	        	// leixingitemAdapter change on the same thread that draws the spinner.
  	        	myHandler.post(new Runnable() {
  	        	    public void run() {
  	        	        leixingstringitem.add(name);
  	        	        leixingcodeitem.add(id);
  	        	        if (leixingitemAdapter != null) {
  	        	            leixingitemAdapter.notifyDataSetChanged();
  	        	        }
  	        	    }
  	        	});
  	        	System.out.println(BrandName+"======="+BrandId);
  	        	}
  	        // The brand dialog refreshes as each entry is posted; the message after the loop
  	        // leaves the car list dialog alone.
  	        myHandler.sendEmptyMessage(2);
  	         }else{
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
