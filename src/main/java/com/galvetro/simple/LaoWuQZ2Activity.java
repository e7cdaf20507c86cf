/*
 * Shows a grid of resume entries fetched from the server and lets the user narrow it by area and
 * by two type lists. onCreate starts three background loads: loadInfo fetches resumes for the
 * current filters, while loadType and loadItemType fill the two parallel name/code lists that the
 * filter dialogs show. The worker threads hand their results to myHandler, which runs on the main
 * thread: each parsed row is posted to it, then a status message closes the progress dialog and
 * refreshes MyAdapter. Each filter dialog stores the chosen code, clears the list and calls
 * loadInfo again, and loadSeq keeps rows of a superseded load out of the list.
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
import com.fenterex.kaka.activity.LaoWuQZXQActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.ResumeInfo;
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
public class LaoWuQZ2Activity extends Activity implements  PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener, android.view.View.OnClickListener{
	private PullToRefreshView mPullToRefreshView;	
	private GridView gridview;
	  //自己建立的工具
	private  ThreeLinkUtil threeLinkUtil;
	/**
	 * Shared with MyAdapter. It is filled and read on the UI thread.
	 */
	private List<ResumeInfo> list = new ArrayList<ResumeInfo>();
	/**
	 * Counter bumped by each loadInfo call; a worker captures its value, and its posted rows are
	 * added only while it still matches, so after a filter change moves it from 1 to 2, rows still
	 * arriving from call 1 are dropped.
	 */
	private int loadSeq;
	private MyAdapter adapter;
	/**
	 * Page count parsed from the part of the server's Message before the first '#'; all three
	 * loaders overwrite it.
	 */
	private int totalpage;
	private TextView dq,zw,xz,qz,back,fabu;	
	private AlertDialog alertDialog;
	/**
	 * Initial label texts for the two type filter buttons, shown until a dialog choice replaces
	 * them.
	 */
	private String currentzw = "司机";
	private String currentxz = "工资范围";
	private FinalBitmap fb;
	private AbTaskPool mAbTaskQueue = null;
	 /**
	  * Current query filters, sent as HopeMoney, UserArea and ResumeType; the dialogs replace them
	  * with codes from the loaded lists or the area picker, and userarea starts empty.
	  */
	 private String officeprice= "0";
	 private String userarea="";
	 private String officetype="0";
	/**
	 * Page number sent with every query; no method in this class changes it, so each load asks for
	 * page 1 with a page size of 10.
	 */
	private int page= 1;
	  private Spinner  leixingspinner, leixingitemspinner;
	    private ArrayAdapter<String> leixingAdapter = null;
	    private ArrayAdapter<String> leixingitemAdapter = null;
	    /**
	     * Progress dialog of the latest loadInfo call; myHandler dismisses whichever one this
	     * field holds when a message arrives.
	     */
	    private ProgressDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laowuqz);
		
		threeLinkUtil=new ThreeLinkUtil(this);		
		// Loading starts before the adapter exists, which works because myHandler's messages run
		// on the main thread only after onCreate returns, when adapter is already set.
		loadInfo(officeprice,userarea,officetype,page);
		// The two calls fetch the lists used by createDialog2 and createDialog3 respectively.
		loadType("5");
		loadItemType("4");
		dq=(TextView) findViewById(R.id.dq);
		zw=(TextView) findViewById(R.id.zw);
		xz=(TextView) findViewById(R.id.xz);
		back=(TextView) findViewById(R.id.back);	
		fabu=(TextView) findViewById(R.id.fb);	
		qz=(TextView) findViewById(R.id.qz);
		dq.setText("地区");
		zw.setText(currentzw);
		xz.setText(currentxz);
		dq.setOnClickListener(this);
		zw.setOnClickListener(this);
		xz.setOnClickListener(this);
		fabu.setOnClickListener(this);
		qz.setOnClickListener(this);
		back.setOnClickListener(this);
		
		gridview=(GridView) findViewById(R.id.qzgridview);	
	
		adapter = new MyAdapter();		
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this); 
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.qzmPullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
        //设置自己的图片加载
        fb=FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.ylhlbbg);
		
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.back:
			finish();		
			break;
		// Area picker: ThreeLinkUtil builds the three-level spinner view and its dialog, and
		// initView wires the confirm button; the dialog is kept in alertDialog so that button can
		// dismiss it.
		case R.id.dq:
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			alertDialog = threeLinkUtil.createDialog1();	
			initView(view);
			break;
		case R.id.xz:
			createDialog3();
			break;
		case R.id.zw:
			createDialog2();
			break;		
		default:
			break;
		}
	}
	
	/**
	 * On confirm, the county code is found by walking three code lists with the spinners' selected
	 * positions: the province code at the province position picks the city code list, whose entry
	 * at the city position picks the county list. For example positions 2, 0, 3 give
	 * getCountyBm(getCityBm(province[2])[0])[3]. That code becomes userarea, the label shows the
	 * city name or the province name when the city is blank, and the resume list is reloaded.
	 */
	public void initView(View view) {
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		final Spinner provincespinner = (Spinner) view
				.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view
				.findViewById(R.id.county_spinner);
		address_commit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				List<String> provincebmlist=new  ArrayList<String>();
				List<String> citybmlist =new  ArrayList<String>();
				List<String> countybmlist=new  ArrayList<String>();
				provincebmlist = threeLinkUtil.getProvinceBm();				
				citybmlist = threeLinkUtil.getCityBm(provincebmlist.get(provincespinner.getSelectedItemPosition()));							
				countybmlist = threeLinkUtil.getCountyBm(citybmlist.get(cityspinner.getSelectedItemPosition()));
				String code=countybmlist.get(countyspinner.getSelectedItemPosition());
				
				if(!"".equals(cityspinner.getSelectedItem().toString())){
					dq.setText(cityspinner.getSelectedItem().toString().trim());
				}else{
					dq.setText(provincespinner.getSelectedItem().toString().trim());
				}					
				// Cleared before loading so the new filter's rows replace the old ones instead of
				// being appended to them.
				list.clear();
				userarea=code;
				loadInfo(officeprice,userarea,officetype,page);
				alertDialog.dismiss();
			}
		});
	}
	//自己定义多选单
	public void createDialog2() {
        // Vehicle-type filter dialog: the spinner shows leixingstring, filled by loadType, and the
        // chosen position indexes the parallel leixingcode list to get the officetype sent as
        // ResumeType.
        View view = LayoutInflater.from(this).inflate(R.layout.getleixingdetail, null);
		Button address_commit = (Button) view.findViewById(R.id.leixing_commit);
	
		this.leixingspinner = (Spinner)view.findViewById(R.id.leixing_spinner);
		
		// The adapter wraps the same list object, so names loadType posts later appear after its
		// notifyDataSetChanged call even while the dialog is open.
		this.leixingAdapter
				= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leixingstring);
		this.leixingspinner.setAdapter(leixingAdapter);
		this.leixingspinner.setSelection(0, true);
		leixingAdapter.notifyDataSetChanged(); 
		 //自定义一个Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("车型筛选");
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        //显示
        dialog.show();    
		address_commit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {				
			// A null selection means the list is still empty, as before loadType's data arrives;
			// the click then does nothing and the dialog stays open.
			if (leixingspinner.getSelectedItem() == null) {
				return;
			}
			zw.setText(leixingspinner.getSelectedItem().toString().trim());
			dialog.dismiss();
			list.clear();
			officetype=leixingcode.get(leixingspinner.getSelectedItemPosition());
			loadInfo(officeprice,userarea,officetype,page);
			}
		});
	}
	//自己定义多选单
		public void createDialog3() {
	        // Same flow as createDialog2 with the second list: names come from leixingstringitem,
	        // filled by loadItemType, and the code at the chosen position becomes officeprice,
	        // sent as HopeMoney.
	        View view = LayoutInflater.from(this).inflate(R.layout.getleixingdetail, null);
			Button address_commit = (Button) view.findViewById(R.id.leixing_commit);
						
			this.leixingitemspinner = (Spinner)view.findViewById(R.id.leixing_spinner);
			
			this.leixingitemAdapter
					= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leixingstringitem);
			this.leixingitemspinner.setAdapter(leixingitemAdapter);
			this.leixingitemspinner.setSelection(0, true);
			leixingitemAdapter.notifyDataSetChanged(); 
			 //自定义一个Dialog
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("卡车类型");
	        builder.setView(view);
	        final AlertDialog dialog = builder.create();
	        //显示
	        dialog.show();	        
			address_commit.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {				
				if (leixingitemspinner.getSelectedItem() == null) {
					return;
				}
				xz.setText(leixingitemspinner.getSelectedItem().toString().trim());
				dialog.dismiss();
				list.clear();
				officeprice=leixingcodeitem.get(leixingitemspinner.getSelectedItemPosition());
				loadInfo(officeprice,userarea,officetype,page);
				}
			});
		}	
	/**
	 * Grid adapter over the activity's list field; it holds no data of its own, so the grid
	 * changes by editing list and then calling notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		public void addData(ArrayList<ResumeInfo> item) {
			if (list != null) {
				list.addAll(item);
			}			
		}
        public void clear(){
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
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
			if (convertView == null) {
				convertView = LayoutInflater.from(LaoWuQZ2Activity.this).inflate(R.layout.laowuzpmb,null);
				holder = new ViewHolder();	
				holder.title=(TextView)convertView.findViewById(R.id.title);
				holder.address=(TextView)convertView.findViewById(R.id.qzaddress);
				holder.qzxxdesc=(TextView)convertView.findViewById(R.id.qzxxdesc);
				holder.qzxxtime=(TextView)convertView.findViewById(R.id.qzxxtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			holder.title.setText(list.get(position).getResumeName());
			holder.address.setText(list.get(position).getResumeArea());			
			holder.qzxxdesc.setText(list.get(position).getResumeDesc());	
			holder.qzxxtime.setText(list.get(position).getAddDate());
			}
			 catch (Exception e) {
					e.printStackTrace();
				}
			return convertView;
		}
		 /**
		  * Cached text views of one row, stored as the row's tag so recycled rows skip the
		  * findViewById lookups.
		  */
		 class ViewHolder {
			 TextView title;		
			 TextView address;
			 TextView qzxxdesc;	
			 TextView qzxxtime;
		}
	}	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {  
		
		// Opens the detail screen with the tapped resume's id under the extra key "id"; position
		// indexes list directly because the grid shows list in order.
		Intent intent=new Intent(this,LaoWuQZXQActivity.class);
		intent.putExtra("id", list.get(position).getResumeId());
		startActivity(intent);	
	
	}
	   //下拉刷新监听
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
           
            }
        }, 1000);
	}
	  //上拉刷新监听
	@Override
	public void onFooterRefresh(PullToRefreshView view) {  	
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {              
            }
        }, 1000);
	}
    /**
     * Created as a field on the main thread, so it runs on the main looper. Workers use it both to
     * post list changes and to send status codes: 0 after each row or on error, 1 when there is no
     * data, 2 from the type loaders, which needs no action.
     */
    public Handler myHandler = new Handler(){
    	// 重写消息处理函数
    	public void handleMessage(Message msg){
    		// 判断发送过来的消息
    		switch(msg.what){
    		case 0:
    			// 关闭ProgressDialog
    			dialog.dismiss();  
    			adapter.notifyDataSetChanged();
    			break;
    		case 1:
    			dialog.dismiss();
    			adapter.notifyDataSetChanged();
    			Toast.makeText(LaoWuQZ2Activity.this, "没有数据", Toast.LENGTH_SHORT).show();  
    			break;
    		case 2:
    			break;
    		}
    		super.handleMessage(msg);
    	}
    };
	/**
	 * Parallel lists: leixingstring holds the names shown in the vehicle-type dialog and
	 * leixingcode the ids at the same positions, and the item pair does the same for the second
	 * dialog. They are only appended to, through myHandler, so positions stay aligned.
	 */
	private List<String> leixingstring = new ArrayList<String>();
	private List<String> leixingcode = new ArrayList<String>();
	private List<String> leixingstringitem = new ArrayList<String>();
	private List<String> leixingcodeitem = new ArrayList<String>();
  
    //分页查询求职信息
    private void loadInfo(final  String officeprice,final String userarea,final String resumetype,final int page){
    	// Shown as not cancelable, so the screen stays blocked until myHandler dismisses it with
    	// message 0 or 1.
    	dialog = ProgressDialog.show(LaoWuQZ2Activity.this,  
				"Loading...", "正在查询请稍侯", true, false);	
    	// Captured before the thread starts so the worker knows which call it belongs to.
    	final int seq = ++loadSeq;
		new Thread(new Runnable() { 
			public void run() { 
				 try {
					 // On the first load this asks for HopeMoney=0, an empty UserArea,
					 // ResumeType=0, Page=1 and PageSize=10.
					 String str=Tool.getNetGet(URLs.API_BASE+"/APIResume/GetPgelist?HopeMoney="+officeprice+"&UserArea="+userarea+"&ResumeType="+resumetype+
							 "&Page="+page+"&PageSize=10");
					  JSONObject jsonObject = JSONObject.parseObject(str);
					 // When Data is an empty string, message 1 closes the dialog.
					 if (!jsonObject.getString("Data").equals("")) {	
						 JSONArray js = jsonObject.getJSONArray("Data"); 
							String msg=jsonObject.getString("Message");
							if (!"".equals(msg)) {
								// Example: Message "35#10" gives totalpage 35; a Message without
								// '#' is parsed whole.
								totalpage = Integer.parseInt(msg.split("#")[0]);							
							}
							if (!(js.size() == 0)) {  
								System.out.println("\u947e\u5cf0\u5f47\u9352\u677f\u53ff\u6d63\u64b4\u669f\u93b9\ue1bb\u7c21==="+js);
								for (int i = 0; i < js.size(); i++) {
									ResumeInfo reinfo=new ResumeInfo();
									String adddate = js.getJSONObject(i).getString("AddDate");
									String hm = js.getJSONObject(i).getString("HopeMoney");
									String area = js.getJSONObject(i).getString("ResumeArea");
									String desc = js.getJSONObject(i).getString("ResumeDesc");
									String ID = js.getJSONObject(i).getString("ResumeID");
									String name = js.getJSONObject(i).getString("ResumeName");
									reinfo.setResumeId(ID);
									reinfo.setAddDate(adddate);
									reinfo.setHopeMoney(hm);
									reinfo.setResumeDesc(desc);
									reinfo.setResumeName(name);
									reinfo.setResumeArea(area);
									// The row is added on the main thread, and the message 0 sent
									// right after it is queued behind it on the same handler, so
									// the refresh already sees the new row.
									myHandler.post(new Runnable() {
										public void run() {
											if (seq == loadSeq) {
												list.add(reinfo);
											}
										}
									});
									myHandler.sendEmptyMessage(0);
								}   							
							}else {
								myHandler.sendEmptyMessage(1);
							}						
			           } else {
			        	   myHandler.sendEmptyMessage(1);
			           }
				 }catch (Exception e) {
						e.printStackTrace();
						// Sending 0 on failure closes the progress dialog, which the user cannot
						// cancel, and redraws whatever rows arrived.
						myHandler.sendEmptyMessage(0);
					}			
			   }
			   }).start();			
    }
   
    
    //查询车型筛选的类型列表
    private void loadType(final String type){	
		// Fetches brand id and name pairs for the given type id and appends them, on the main
		// thread, to leixingstring and leixingcode. An empty array sends 1, which also dismisses
		// the current progress dialog and shows the no-data toast; an empty Data field or a parse
		// failure adds nothing.
		new Thread(new Runnable() { 
			public void run() { 
				 try {
					 String str=Tool.getNetGet(URLs.API_BASE+"/APIBrand/GetByid?Typeid="+type);
					  JSONObject jsonObject = JSONObject.parseObject(str);
					 if (!jsonObject.getString("Data").equals("")) {	
						 JSONArray js = jsonObject.getJSONArray("Data"); 
							String msg=jsonObject.getString("Message");
							if (!"".equals(msg)) {
								totalpage = Integer.parseInt(msg.split("#")[0]);							
							}
							if (!(js.size() == 0)) {  
								System.out.println("\u947e\u5cf0\u5f47\u9352\u677f\u53ff\u6d63\u64b4\u669f\u93b9\ue1bb\u7c21==="+js);
								for (int i = 0; i < js.size(); i++) {
								String BrandId = js.getJSONObject(i).getString("BrandId");
								String BrandName = js.getJSONObject(i).getString("BrandName");
								myHandler.post(new Runnable() {
									public void run() {
										leixingstring.add(BrandName);
										leixingcode.add(BrandId);
										// The adapter exists only after createDialog2 has run
										// once; before that the list just grows, and the adapter
										// created later reads it in full.
										if (leixingAdapter != null) {
											leixingAdapter.notifyDataSetChanged();
										}
									}
								});
									myHandler.sendEmptyMessage(2);
								}   							
							}else {
								myHandler.sendEmptyMessage(1);
							}						
			           } 
				 }catch (Exception e) {
						e.printStackTrace();
					}			
			   }
			   }).start();			
    }  
    
    //查询卡车类型筛选的类型列表
    private void loadItemType(final String type){	
		// Same as loadType but fills leixingstringitem and leixingcodeitem, which createDialog3
		// shows.
		new Thread(new Runnable() { 
			public void run() { 
				 try {
					 String str=Tool.getNetGet(URLs.API_BASE+"/APIBrand/GetByid?Typeid="+type);
					  JSONObject jsonObject = JSONObject.parseObject(str);
					 if (!jsonObject.getString("Data").equals("")) {	
						 JSONArray js = jsonObject.getJSONArray("Data"); 
							String msg=jsonObject.getString("Message");
							if (!"".equals(msg)) {
								totalpage = Integer.parseInt(msg.split("#")[0]);							
							}
							if (!(js.size() == 0)) {  
								System.out.println("\u947e\u5cf0\u5f47\u9352\u677f\u53ff\u6d63\u64b4\u669f\u93b9\ue1bb\u7c21==="+js);
								for (int i = 0; i < js.size(); i++) {
								String BrandId = js.getJSONObject(i).getString("BrandId");
								String BrandName = js.getJSONObject(i).getString("BrandName");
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
							}else {
								myHandler.sendEmptyMessage(1);
							}						
			           } 
				 }catch (Exception e) {
						e.printStackTrace();
					}			
			   }
			   }).start();			
    }      
}
