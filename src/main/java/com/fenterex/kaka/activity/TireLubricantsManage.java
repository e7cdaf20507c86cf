/*
 * Lists the logged-in user's tire and lubricant entries page by page and lets each one be deleted.
 * init reads the user id from preferences, wires the pull-to-refresh view and the list, and loads
 * page 1 unless the id is "00". loadData and deleteData make their network calls on worker threads
 * and report back through myHandler, which changes the shared list on the UI thread. Code 0
 * appends a page, 6 and 7 close the progress dialog, and 1 clears the list and reloads after a
 * delete. Pulling up loads the next page while currentpage is below totalpage; pulling down only
 * ends the refresh animation.
 */
package com.fenterex.kaka.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.LTJYManageInfo;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TireLubricantsManage extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener 
{
	private PullToRefreshView mPullToRefreshView;
	private ProgressDialog progressDialog;  //进度条
	private SharedPrefUtil shared = null;//SharedPreference保存
	/**
	 * resultMessage is written by worker threads and read later by myHandler. In a list response
	 * it has the form "total#text": for example "3#ok" gives totalpage 3 and a toast of "ok".
	 */
	private String userId ,resultMessage;
	/**
	 * Backing data for MyAdapter. Rows are added or cleared only from myHandler and onDestroy, and
	 * both run on the UI thread.
	 */
	private List<LTJYManageInfo> list = new ArrayList<LTJYManageInfo>(); 
    private ListView listview;
    private MyAdapter adapter;
    /**
     * Page count parsed from the server message. It stays 0 until the first response, so pulling
     * up before then shows the bottom-of-list toast, because 1 < 0 is false.
     */
    private int totalpage;  
    /**
     * 1-based page number sent to the server; only onFooterRefresh advances it.
     */
    private int currentpage = 1;
    private int page = 10;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tirelubricantsmanager);
		init();
	}
	private void init() 
	{
		shared = new SharedPrefUtil(this, "Message");
        // Holds an empty string when no id was saved; that still passes the "00" check below and
        // triggers a load.
        userId = shared.getString("userid", "");
        System.out.println("sp保存数值：" + shared.getString("msg", ""));
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.ltjym1PullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);  //下拉刷新
		mPullToRefreshView.setOnFooterRefreshListener(this); //上拉刷新
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()//返回
        {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
        listview = (ListView) findViewById(R.id.ltjylistview);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        
		listview.setOnItemClickListener(this);
        
		// Only the id "00" skips the first query; any other value, including "", loads page 1.
		if (!"00".equals(userId))  //判断是否登录
		{
			loadData(currentpage);  //加载查询数据	
		}
	}
	/**
	 * Shows a progress dialog the user cannot cancel, then fetches one page of ten rows on a new
	 * thread. The page number in the URL comes from the currentpage field. Each path ends in a
	 * handler message (0, 6 or 7) that dismisses the dialog.
	 */
	private void loadData(final int pageNo) 
	{
		progressDialog = ProgressDialog.show(TireLubricantsManage.this, "Loading...", "正在查询请稍后", true, false); //查询框
		new Thread(new Runnable()
		{
			public void run()
			{
				try 
				{
					String url = URLs.API_BASE + "/APITireLubricantsInfo/GetPgelist?UserID=" + userId + "&Page=" + currentpage + "&PageSize=10"; //查询全部数据请求
	    			String resultStr = Tool.getNetGet(url);
	    			JSONObject json = JSONObject.parseObject(resultStr);
	    			// A "Data" field that is an empty string only closes the dialog.
	    			if (!json.getString("Data").equals(""))
					{
						// Message is read only when Data is non-empty. Its part before "#" sets
						// totalpage; a missing or non-numeric part throws, lands in the catch and
						// sends 7.
						JSONArray js = json.getJSONArray("Data");
						resultMessage = json.getString("Message"); //返回提示信息
						totalpage = Integer.parseInt(resultMessage.split("#")[0]);
						if (js.size() != 0)   //是否有数据返回
						{
							System.out.println("获取到具体数据了===" + js);
							// Rows are built off the UI thread and handed over whole in the
							// message, so list itself is only appended on the UI thread.
							final List<LTJYManageInfo> rows = new ArrayList<LTJYManageInfo>();
							for (int i = 0; i < js.size(); i++) 
							{
								LTJYManageInfo LMI = new LTJYManageInfo();
								String name = js.getJSONObject(i).getString("ContactsName");
								String tel = js.getJSONObject(i).getString("ContactsTel");
								String desc = js.getJSONObject(i).getString("Description");
								String productname = js.getJSONObject(i).getString("ProductName");
								String img = js.getJSONObject(i).getString("ProImgList");
								String InfoID = js.getJSONObject(i).getString("TireLubricantsInfoID");
								LMI.setContactsName(name);
								LMI.setContactsTel(tel);
								LMI.setDescription(desc);
								LMI.setImg(img);
								LMI.setInfoID(InfoID);
								LMI.setProductName(productname);
								rows.add(LMI);
							}
							// obtainMessage takes a pooled Message and carries rows as obj for
							// case 0.
							myHandler.obtainMessage(0, rows).sendToTarget();
						}
						else
						{
							// Code 6 means the server answered with an empty Data array. Nothing
							// is appended, but the server's text is still shown.
							myHandler.sendEmptyMessage(6);
						}
					}
					else
					{
						myHandler.sendEmptyMessage(7);
					}
	    			
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					myHandler.sendEmptyMessage(7);
				}
			}
		}).start();
		
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// Waits one second so the footer animation is visible, then loads the next page if one
		// remains. For example, currentpage 2 with totalpage 3 becomes 3; on the last page it only
		// shows a toast. The new rows arrive later through myHandler case 0.
		mPullToRefreshView.postDelayed(new Runnable(){

			@Override
			public void run() 
			{
				if (currentpage < totalpage) 
				{ //获取下一页
					currentpage++;
					loadData(currentpage);
					adapter.notifyDataSetChanged();
				} else
				{
					Toast.makeText(TireLubricantsManage.this.getApplicationContext(), "已到底部，暂无数据显示", Toast.LENGTH_SHORT).show();
				}
				// 加载更多完成
				mPullToRefreshView.onFooterRefreshComplete();
			}
			
		}, 1000);
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) 
	{
		// Pulling down fetches nothing. After one second it just ends the header refresh with a
		// "no update" label.
		mPullToRefreshView.postDelayed(new Runnable(){
			
			@Override
			public void run(){
				// 刷新操作
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
			
		}, 1000);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	
	}
	
	/**
	 * Binds list rows to item views. Every read goes through the outer list field, so
	 * notifyDataSetChanged after each change to list is what refreshes the ListView.
	 */
	public class MyAdapter extends BaseAdapter
	{
		private DisplayImageOptions options;//ImageLoader封装
		
		public MyAdapter()
		{
			// Sets up the app-wide ImageLoader singleton with default settings before any
			// displayImage call.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(TireLubricantsManage.this));  //加载图片以及缓存
			// One placeholder drawable covers loading, an empty URL and failed loads. Images are
			// cached in memory and on disk and drawn with 5-pixel rounded corners.
			options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ylhlbbg)         //加载中显示的图片
				.showImageForEmptyUri(R.drawable.ylhlbbg) //如果url为空显示的图片，为空时显示
				.showImageOnFail(R.drawable.ylhlbbg)      //连接失败显示图片
				.cacheInMemory(true)                      //在内存中缓存
				.cacheInMemory(true)
				.cacheOnDisc(true)                       //在磁盘中缓存
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5))    //显示圆角矩形
				.build();
		}
		@Override
		public int getCount() 
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			try
			{
				ViewHolder holder = null;
				// View-holder recycling: a new row is inflated and its views are looked up once,
				// then reused through the tag.
				if (convertView == null) 
				{
					convertView = LayoutInflater.from(TireLubricantsManage.this).inflate(R.layout.tirelubricantsmanangeritem, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.ltjyimg);  //头像
					holder.title = (TextView) convertView.findViewById(R.id.ltjytitle);  //标题
					holder.jiage = (TextView) convertView.findViewById(R.id.ltjyjiage);  //售价
					holder.time = (TextView) convertView.findViewById(R.id.ltjytime);  //时间
					holder.delete = (TextView) convertView.findViewById(R.id.ltjydelete); //删除按钮
					convertView.setTag(holder);
				}
				else 
				{
					holder = (ViewHolder) convertView.getTag();
				}
				System.out.println("adapter获取到具体数据的个数===" + list.size());
				holder.title.setText(list.get(position).getProductName());
				// The Description text goes into the row's price field.
				holder.jiage.setText(list.get(position).getDescription());
				ImageLoader.getInstance().displayImage(list.get(position).getImg(), holder.img, options);
				// A new listener is set on every bind, so a recycled view's delete button refers
				// to the current position. The id is read when the button is clicked, not when the
				// row is bound.
				holder.delete.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						final String id = list.get(position).getInfoID();
						AlertDialog.Builder builder = new AlertDialog.Builder(TireLubricantsManage.this);
						builder.setMessage("确认要删除该条货物吗？");  //设置内容
						builder.setTitle("温馨提示");  //设置标题
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int which) 
							{
								// The toast appears as soon as the user confirms, before
								// deleteData starts its request.
								Toast.makeText(TireLubricantsManage.this.getApplicationContext(), "成功删除一条", Toast.LENGTH_SHORT).show();
								deleteData(id);
							}
						});
						//点击取消
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}
		class ViewHolder
		{
			TextView title;
			TextView jiage;
			TextView time;
			TextView delete;
			ImageView img;
		}
		
	}
	 /**
	  * Sends the delete on a new thread. Only a response with a non-empty Message posts code 1;
	  * any other response posts nothing.
	  */
	 protected void deleteData(final String infoId) 
	 {
		new Thread(new Runnable(){
			@Override
			public void run() {
				String url = URLs.API_BASE
						+ "/APITireLubricantsInfo/DeleteTireLubricantsinfo?TireLubricantsInfoID="
						+ infoId;
				String resultStr = Tool.getNetGet(url);
				JSONObject json = JSONObject.parseObject(resultStr);
				if (json != null && json.getString("Message") != null && !json.getString("Message").equals(""))
				{
					resultMessage = json.getString("Message"); // 返回提示信息
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
		
	}
	 
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views and list. loadData
	 * sends codes 0, 6 and 7; deleteData sends code 1.
	 */
	public Handler myHandler = new Handler() 
    {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:	 //加载数据
				progressDialog.dismiss();
				list.addAll((List<LTJYManageInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				// Shows the text after "#" in the server message; for example "3#ok" shows "ok".
				Toast.makeText(TireLubricantsManage.this.getApplicationContext(), resultMessage.split("#")[1],Toast.LENGTH_SHORT).show();
				break;
			case 1:  //删除数据
				 list.clear();
				 Toast.makeText(TireLubricantsManage.this.getApplicationContext(),resultMessage, Toast.LENGTH_SHORT).show();
				 adapter.notifyDataSetChanged();
				 // Reloads only currentpage into the cleared list. After a delete while on page 3,
				 // the list holds page 3's rows alone.
				 loadData(currentpage);
				 break;
			// Code 7 covers an empty Data field and any exception in loadData; it shows no
			// message.
			case 7:
				progressDialog.dismiss();
				break;
			case 6:
				progressDialog.dismiss(); //关闭进度条
				adapter.notifyDataSetChanged();
				Toast.makeText(TireLubricantsManage.this.getApplicationContext(), resultMessage.split("#")[1],Toast.LENGTH_SHORT).show();
				break;
			
		  }
				super.handleMessage(msg);
		}
	};
	 @Override
	protected void onDestroy() 
	{
		super.onDestroy();
		list.clear();
	}
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
				// Finishes on Back, and the key is still passed to the superclass below.
				this.finish();
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}  

	class ViewHolder
	{
		TextView title;
		TextView jiage;
		TextView time;
		ImageView img;
	}
}
