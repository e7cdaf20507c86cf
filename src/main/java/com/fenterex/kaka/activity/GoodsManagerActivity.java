/*
 * Shows the logged-in user's goods as a paged list fetched from the server, lets the user delete
 * an item after confirming, and opens the related order list when a row is tapped. Network calls
 * run on plain worker threads, which never touch the view or the list; they report to myHandler by
 * message code: 0 appends rows, 1 follows a delete by clearing and reloading, and 6 reports a page
 * with no rows. list is the backing store that MyAdapter reads. The fields message and totalpage
 * are written by worker threads and read later by the handler and the footer refresh.
 */
package com.fenterex.kaka.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.fenterex.kaka.activity.order.GoodsRelatedOrderListActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.GoodListInfo;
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

public class GoodsManagerActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{
	
	private ListView listview;
	private PullToRefreshView mPullToRefreshView;
	private MyAdapter adapter;
	private String message;
	private String userId;
	/**
	 * Page count taken from the server's Message field. It stays 0 until a page loads, so a footer
	 * pull before that only shows the end-of-list toast.
	 */
	private int totalpage;
	private SharedPrefUtil shared = null;
	/**
	 * Rows shown by MyAdapter. Rows are added and cleared only on the main thread, through
	 * myHandler and onDestroy.
	 */
	private List<GoodListInfo> list = new ArrayList<GoodListInfo>();
	/**
	 * One-based page index. Footer refresh advances it, and loadData puts it in the request URL.
	 */
	private int currentpage = 1; 
	private int page = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsmanager);
		init();
	}

	private void init()
	{
		shared = new SharedPrefUtil(GoodsManagerActivity.this, "Message");
		String sp = shared.getString("msg", "");
		// The user id is the text before the first '#' in the saved "msg" value.
		userId = sp.split("#")[0];
		System.out.println("sp保存数值："+sp);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.m1PullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});

		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// "00" marks a user that is not logged in
		if(!userId.equals("00")){
			loadData(currentpage);
		}
	}

	private void loadData(final int pageNum)
	{
		getStatusTip().showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The request reads the currentpage field and always asks for ten rows per
					// page.
					String path = URLs.API_BASE+"/APIGoodsInfo/GetPgelist?UserID="+userId+"&Page="+currentpage+"&PageSize=10";
					String Data = Tool.getNetGet(path);
					JSONObject jsonObject = JSONObject.parseObject(Data);
					// An empty Data string posts no rows, so the progress indicator is only hidden,
					// as it is when parsing or the network fails.
					if(!jsonObject.getString("Data").equals(""))
					{
						JSONArray js = jsonObject.getJSONArray("Data");
						message = jsonObject.getString("Message");
						// Message has the form "count#text". For example, "3#no more data" sets
						// totalpage to 3, and case 6 shows "no more data".
						totalpage = Integer.parseInt(message.split("#")[0]);
						if(js.size()!=0)
						{
							System.out.println("获取到具体数据了==="+js);
							// Rows are built in a fresh list so the worker thread never changes
							// list while the adapter may be reading it.
							final List<GoodListInfo> newItems = new ArrayList<GoodListInfo>();
							for(int i =0;i<js.size();i++)
					        {
								GoodListInfo goodinfo = new GoodListInfo();
								String goodsId = js.getJSONObject(i).getString("GoodsID");
								String contactsName = js.getJSONObject(i).getString("ContactsName");
								String contactsTel = js.getJSONObject(i).getString("ContactsTel");
								String goodsDesc = js.getJSONObject(i).getString("GoodsDesc");
								String adressStart = js.getJSONObject(i).getString("AddressStart");
								String adressEnd = js.getJSONObject(i).getString("AddressEnd");
								String addDate = js.getJSONObject(i).getString("AddDate");
								String goodsType = js.getJSONObject(i).getString("GoodsType");
								String goodsImg  = js.getJSONObject(i).getString("GoodsImgList");
								String goodsState  = js.getJSONObject(i).getString("GoodsState");
								//商品类型ID，起始地，终止地，货物描述，添加货物时间，联系人,货物图片url,联系方式和商品id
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
								newItems.add(goodinfo);
					        }
							// The rows are handed to myHandler, which adds them to list and
							// refreshes the adapter on the main thread.
							myHandler.obtainMessage(0, newItems).sendToTarget();
						}else{
							myHandler.sendEmptyMessage(6);
						}
					} else {
						myHandler.obtainMessage(0, new ArrayList<GoodListInfo>()).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							getStatusTip().hideProgress();
						}
					});
				}
			}
		}).start();
	}
	

	public class MyAdapter extends BaseAdapter
	{

		public MyAdapter() 
		{
			// The image loader is initialised with its default configuration each time an adapter
			// is constructed.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(GoodsManagerActivity.this));
			// The same drawable is used while loading, for an empty URI and on failure. Images are
			// cached in memory and on disk and drawn with corners of radius 5.
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ylhlbbg)
			.showImageForEmptyUri(R.drawable.ylhlbbg)
			.showImageOnFail(R.drawable.ylhlbbg)
			.cacheInMemory(true)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(5))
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
		public View getView(final int position, View convertView,ViewGroup parent) 
		{
			try {
				final ViewHolder holder;
				// Recycled rows reuse their ViewHolder from the tag, so the findViewById lookups
				// run only once per inflated row.
				if (convertView == null) {
					convertView = LayoutInflater.from(GoodsManagerActivity.this).inflate(R.layout.goodsmanager_item, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
					holder.time = (TextView) convertView.findViewById(R.id.time);
					holder.delete = (TextView) convertView.findViewById(R.id.delete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				System.out.println("adapter获取到具体数据的个数==="+list.size());
				holder.title.setText(list.get(position).getGoodsDesc());
				holder.jiage.setText(list.get(position).getContactsName());
				holder.time.setText(list.get(position).getAddDate());
				ImageLoader.getInstance().displayImage(list.get(position).getGoodsImg(), holder.img, options);
				
				// The listener is set again on every bind so that a recycled row's delete button
				// captures its current position, not an earlier one.
				holder.delete.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// The id is read when the button is tapped, from the row at the position
						// captured during the last bind.
						final String goodsId = list.get(position).getGoodsId();
						AlertDialog.Builder builder=new AlertDialog.Builder(GoodsManagerActivity.this);
						builder.setMessage("确认要删除该条货物吗？");
						builder.setTitle("温馨提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface arg0,int arg1) 
							{
								Toast.makeText(getApplicationContext(), "成功删除一条",Toast.LENGTH_SHORT).show();
								// The delete request runs on a worker thread. The list is
								// refreshed later through handler code 1, only if the server
								// returns a non-empty Message.
								deleteData(goodsId);
							}
						});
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
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}
		/**
		 * Holds the four views of one row plus its delete button, and is stored as the row view's
		 * tag.
		 */
		class ViewHolder 
		{
			ImageView img;
			TextView title;
			TextView jiage;
			TextView time;
			TextView delete;
		}
		private DisplayImageOptions options;
	}

	class ViewHolder 
	{
		ImageView img;
		TextView title;
		TextView jiage;
		TextView time;
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, one more page is requested while currentpage is below
		// totalpage. With totalpage 3, two pulls load pages 2 and 3, and a third pull shows the
		// end toast. The notifyDataSetChanged call runs before the new rows arrive; they appear
		// when case 0 appends them.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(currentpage<totalpage){
					currentpage = currentpage+1;
					loadData(currentpage);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(GoodsManagerActivity.this.getApplicationContext(), "已到底部，暂无数据显示", Toast.LENGTH_SHORT).show();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down does not reload anything. After one second it only ends the header
		// animation with a "no updates" label.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tapped row's goods id is passed as the "goodsId" extra to the order list screen.
		String goodsId = list.get(position).getGoodsId();
		Intent intent = new Intent(GoodsManagerActivity.this,GoodsRelatedOrderListActivity.class);
		intent.putExtra("goodsId", goodsId);
		startActivity(intent);
	}
	/**
	 * Runs on the main thread and applies the results that worker threads post, keyed by msg.what.
	 */
	public Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			// Appends the page's rows, which may be none, and hides the progress indicator.
			case 0:
				getStatusTip().hideProgress();
				list.addAll((List<GoodListInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			// After a delete, this shows the server's Message text, empties the list and reloads
			// the page held in currentpage into it.
			case 1:
				getStatusTip().hideProgress();
				list.clear();
				Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				loadData(currentpage);
				break;
			case 6:
				getStatusTip().hideProgress();
				adapter.notifyDataSetChanged();
				// Shows only the text after the first '#' of the Message from the last page
				// request.
				Toast.makeText(getApplicationContext(), message.split("#")[1],Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	protected void deleteData(final String goodsId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = URLs.API_BASE+"/APIGoodsInfo/DeleteGoodsinfo?GoodsID="+goodsId;
				String Data = Tool.getNetGet(url);//删除所选商品
				JSONObject jsonObject = JSONObject.parseObject(Data);
				// A missing or empty Message sends nothing to the handler, so the list stays as it
				// was.
				if(jsonObject != null && jsonObject.getString("Message") != null && !jsonObject.getString("Message").equals(""))
				{
					// message is shared with the handler, which shows it as the toast text for
					// code 1.
					message = jsonObject.getString("Message");
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The rows are dropped when the screen is destroyed.
		list.clear();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
		// The back key closes the screen and still passes the event on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
