/*
 * Lists the signed-in user's office-equipment sale listings in a pull-to-refresh list, page by
 * page, and lets the user delete one. Each `loadData` call fetches the `currentpage` page on a
 * worker thread, parses it into `OfficeManageInfo` rows and posts them to `myHandler`; on the main
 * thread the handler appends the rows to `list` and refreshes `MyAdapter`. Pulling the footer
 * advances `currentpage` while it is below `totalpage`. A confirmed delete runs `deleteData`,
 * whose reply makes the handler clear `list` and reload the current page. Worker threads store the
 * server text in `str1` and the page count in `totalpage` before posting, and the handler reads
 * them afterwards.
 */
package com.fenterex.kaka.activity;

import android.annotation.SuppressLint;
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
import com.fenterex.kaka.model.OfficeManageInfo;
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

/**
 * 商品出售管理：办公器材
 */
public class OfficesManage extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener {

	private ListView listview;
	/**
	 * Backing data for `MyAdapter`; it is only changed on the main thread, inside `myHandler` and
	 * `onDestroy`.
	 */
	private List<OfficeManageInfo> list = new ArrayList<OfficeManageInfo>();
	private PullToRefreshView mPullToRefreshView;
	
	/**
	 * Read from the "Message" preferences under "userid", defaulting to ""; the value "00" means
	 * nobody is signed in, and then nothing is loaded.
	 */
	private String userId;//接口参数
	private SharedPrefUtil shared=null; //共享数据对象
	
	/**
	 * One-based page index; the request URL reads this field, and footer refresh increments it.
	 */
	private int currentpage = 1;// 当前页
	/**
	 * Taken from the part of the server Message before '#'; it stays 0 until the first successful
	 * load, so footer refresh cannot advance before then.
	 */
	private int totalpage;// 共多少页
	private ProgressDialog progressDialog;
	/**
	 * Server Message text shared between worker threads and `myHandler`. After a load it has the
	 * form "count#text", and the handler toasts the part after '#'. After a delete it holds the
	 * whole reply message.
	 */
	private String str1;
	private int page=10;//每页加载10条信息
	
	private MyAdapter adapter;
	
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		// 接收消息并且去更新UI线程上的控件内容
		@Override
		public void handleMessage(Message msg) {
			// The codes come from the worker threads: 0 is a page of rows, 6 is a page with no
			// rows, 7 is a failed or empty reply, and 1 is a completed delete. Each of 0, 6 and 7
			// dismisses the dialog that `loadData` opened.
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				// Rows are appended rather than replacing the list, so successive footer loads
				// build one growing list.
				list.addAll((List<OfficeManageInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), str1.split("#")[1], Toast.LENGTH_SHORT)
				.show();
				break;
			case 6://查询无数据
				progressDialog.dismiss();
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), str1.split("#")[1], Toast.LENGTH_SHORT)
				.show();
				break;
			// A delete reply leaves no loading dialog open, so this branch dismisses nothing. It
			// empties the list and refetches the current page, which opens a new dialog.
			case 1:
				list.clear();
				Toast.makeText(getApplicationContext(), str1, Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				loadData(currentpage);//默认加载
				break;
			case 7:
				progressDialog.dismiss();
				break;
			
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officesmanager);
		init();
	}

	private void init() {
		// 获取SharedPreferences对象
		shared = new SharedPrefUtil(this,"Message");
		//获取本地存储的UserId
		userId = shared.getString("userid", "");
		System.out.println("sp保存数值："+shared.getString("msg", ""));
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.officem1PullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Uses the deprecated `Date.toLocaleString`, which shows the time in the device's locale.
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OfficesManage.this.finish();
			}
		});
		listview = (ListView) findViewById(R.id.officelistview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// Signed-out users get an empty list and no request.
		if(userId.equals("00")){//用户未登陆
			
		}else{
			loadData(currentpage);
		}
		
	}

	/**
	 * Binds each listing's name, price and date to a row, and gives the row's delete label a
	 * confirmation dialog.
	 */
	public class MyAdapter extends BaseAdapter {
		
		private DisplayImageOptions options;
		
		public MyAdapter() {
			 // 初始化imageLoader
			 ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(OfficesManage.this));
			  
			  // Shows one placeholder drawable while loading, for empty URIs and on failure.
			  // Images are cached in memory and on disk and drawn with corners rounded to a radius
			  // of 5.
			  options = new DisplayImageOptions.Builder().
						showStubImage(R.drawable.ylhlbbg) // 设置图片下载期间显示的图片
						.showImageForEmptyUri(R.drawable.ylhlbbg) // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.ylhlbbg) // 设置图片加载或解码过程中发生错误显示的图片
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheInMemory(true)
						.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
						.cacheOnDisc(true)
						.displayer(new RoundedBitmapDisplayer(5))  
						.build(); // 创建配置过得DisplayImageOption对象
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			try {
			 final ViewHolder holder;
			
			 // Reuses the tagged holder of a recycled row, so views are looked up once per
			 // inflated row.
			 if (convertView == null) {
				 convertView = LayoutInflater.from(OfficesManage.this).inflate(
						 R.layout.officesmanangeritem, null);
				 
				 holder = new ViewHolder();
				 holder.title = (TextView) convertView.findViewById(R.id.officetitle);
				 holder.jiage = (TextView) convertView.findViewById(R.id.officejiage);
				 holder.time = (TextView) convertView.findViewById(R.id.officetime);
				 holder.delete = (TextView) convertView.findViewById(R.id.officedelete);
				 
				 convertView.setTag(holder);
		
			 } else {
				 holder = (ViewHolder) convertView.getTag();
			 }
				 
			System.out.println("adapter获取到具体数据的个数===" + list.size());
			holder.title.setText(list.get(position).getOfficeName());
			holder.jiage.setText(list.get(position).getOfficePrice());
			holder.time.setText(list.get(position).getAddDate());
			// A new listener is set on every bind, so a recycled row never keeps the position it
			// had before.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The id is read when the label is clicked, at the position captured when the
					// row was bound.
					final String  id    = list.get(position).getOfficeID(); 
					AlertDialog.Builder builder = new AlertDialog.Builder(OfficesManage.this); 
					        builder.setMessage("确认要删除该条货物吗？"); 
					        builder.setTitle("温馨提示"); 
					        builder.setPositiveButton("确认", 
					                new DialogInterface.OnClickListener() { 
					                    public void onClick(DialogInterface dialog, int which) { 
					                        // The toast shows before the server replies; the list
					                        // itself only changes when message 1 arrives.
					                        Toast.makeText(getApplicationContext(), "成功删除一条", Toast.LENGTH_SHORT).show();
					                        deleteData(id);
					                    } 
					                }); 
					        builder.setNegativeButton("取消", 
					                new DialogInterface.OnClickListener() { 
					                    public void onClick(DialogInterface dialog, int which) { 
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
			TextView  title, jiage,delete,time;
		}
	}

	
	
	/**
	 * The `page` argument is not read: the URL uses the `currentpage` field and a fixed page size
	 * of 10.
	 */
	private void loadData(final int page) {
		// The dialog is not cancelable, and it is dismissed only by handler messages 0, 6 and 7.
		progressDialog = ProgressDialog.show(this, "Loading...", "正在查询请稍后",true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str=Tool.getNetGet(URLs.API_BASE+"/APIOffice/GetPgelist?UserID="+userId+"&Page="+currentpage+"&PageSize=10");
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					// An empty "Data" sends 7 and leaves `str1` and `totalpage` unchanged. A reply
					// that cannot be parsed reaches the catch and also sends 7.
					if(!jsonObject1.getString("Data").equals("")){
					JSONArray js=jsonObject1.getJSONArray("Data");
					str1=jsonObject1.getString("Message");
					// For example, a Message of "3#ok" sets `totalpage` to 3, and the handler
					// later toasts "ok".
					totalpage=Integer.parseInt(str1.split("#")[0]);
					if(js.size()!=0){
						System.out.println("获取到具体数据了==="+js);
						List<OfficeManageInfo> rows=new ArrayList<OfficeManageInfo>();
					
					for(int i=0;i<js.size();i++){
						OfficeManageInfo omi=new OfficeManageInfo();
						String date=js.getJSONObject(i).getString("AddDate");
						String area=js.getJSONObject(i).getString("OfficeArea");
						String desc=js.getJSONObject(i).getString("OfficeDesc");
						String id=js.getJSONObject(i).getString("OfficeID");
						String name=js.getJSONObject(i).getString("OfficeName");
					    String price=js.getJSONObject(i).getString("OfficePrice");
						
						
					    omi.setAddDate(date);
					    omi.setOfficeArea(area);
					    omi.setOfficeDesc(desc);
					    omi.setOfficeID(id);
					    omi.setOfficeName(name);
					    omi.setOfficePrice(price);
						
						rows.add(omi);
					}
					// The parsed rows travel in `msg.obj` to handler case 0, which adds them to
					// `list` on the main thread.
					myHandler.obtainMessage(0, rows).sendToTarget();
					}else {
						myHandler.sendEmptyMessage(6);
					}
					}else {
						myHandler.sendEmptyMessage(7);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(7);
				}

			}
		}).start();
	}

	
	
	/**
	 * 刷新自动调用
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				// For example, with `totalpage` 3 and `currentpage` 1 this loads page 2. At 3 of 3
				// it only shows the end-of-list toast. The footer indicator is closed in both
				// cases.
				if (currentpage < totalpage) {
					currentpage += 1;
					loadData(currentpage);
					// This redraws before the worker thread replies; the new rows appear through
					// handler case 0.
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "已到底部，暂无数据显示", Toast.LENGTH_SHORT).show();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header pull only closes its indicator after one second, showing "暂无更新"; it does not
		// refetch.
		mPullToRefreshView.postDelayed(new Runnable() {

			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	}
	
	
	  /**
    * 根据officeid删除具体商品
    * @param officeId
    */
   protected void deleteData(final String officeId) {
       new Thread(new Runnable() {
           @Override
           public void run() {
               try {
               String str=Tool.getNetGet(URLs.API_BASE+"/APIOffice/DeleteOfficeinfo?OfficeID="+officeId);
               JSONObject jsonObject1 = JSONObject.parseObject(str);
               // Only a non-empty Message triggers the handler. Otherwise, or on an exception, the
               // list stays as it was.
               if(!jsonObject1.getString("Message").equals("")){
                   str1 =jsonObject1.getString("Message");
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
	
	

	
   @Override
   protected void onDestroy() {
       super.onDestroy();
       // Drops the loaded rows when the screen is destroyed.
       list.clear();
   }
	
    // 按下返回键时
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
        	// Finishes the screen, then still passes the key to the default handling.
        	finish();
        }
        return super.onKeyDown(keyCode, event); 
    }

	class ViewHolder {
		ImageView img;
		TextView jiage;
		TextView time;
		TextView title;
	}
	
}
