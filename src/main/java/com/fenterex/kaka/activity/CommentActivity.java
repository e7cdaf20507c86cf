/*
 * Shows a pull-to-refresh list of article rows fetched from the articleInfo endpoint, one page per
 * request. Two task items share the page counter currentpage. item1 loads the first page into
 * firstlist once at creation. item2 is queued by each footer pull and loads the next page into
 * molist. Each listener's get() builds rows, and its update() appends them to list, the same list
 * object the adapter reads, then notifies the adapter. The footerLoading flag stops a second
 * footer pull from queuing item2 while a load is still pending.
 */
package com.fenterex.kaka.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.adapter.BaseObjectListAdapter;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.task.AbTaskItem;
import com.fenterex.kaka.task.AbTaskListener;
import com.fenterex.kaka.task.AbTaskPool;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.TestListView;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private EditText pinglun;
	private RatingBar ratingbar;
	private TextView back,plcount,submit;
	private TestListView listview;
    private FinalBitmap fb;
	/**
	 * Rows the adapter shows. The update() callbacks only append to it, and nothing here clears
	 * it.
	 */
	private List<Data> list=new ArrayList<Data>();
	/**
	 * Rows of the latest footer page. Each item2 fetch clears it first, and item2's update()
	 * merges it into list.
	 */
	private List<Data> molist=new ArrayList<Data>();
	/**
	 * Rows of the first page, filled by item1's get() and appended to list by item1's update().
	 */
	private List<Data> firstlist=new ArrayList<Data>();
	/**
	 * Set when a footer pull queues item2 and reset in item2's update(). A footer pull made while
	 * it is set does nothing.
	 */
	private boolean footerLoading=false;
	private MyAdapter myAdapter;
	private PullToRefreshView pullToRefreshView;
	private AbTaskPool    mAbTaskQueue = null;
    /**
     * Sent as the "page" parameter. It is 0 for the first load, and each footer pull increments it
     * before item2 runs.
     */
    private int currentpage=0;

	final AbTaskItem item1 = new AbTaskItem();
	final AbTaskItem item2 = new AbTaskItem();
	/**
	 * Only code 0 is handled, and it just refreshes the adapter. Other codes fall through to the
	 * default handling.
	 */
	public Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				myAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.comment);
        fb = FinalBitmap.create(CommentActivity.this);
        // item() attaches item1's listener, so it has to run before item1 is queued further down.
        item();
		pinglun = (EditText) findViewById(R.id.pinglun);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		back = (TextView) findViewById(R.id.back);
		plcount = (TextView) findViewById(R.id.plcount);
		submit = (TextView) findViewById(R.id.submit);
		pullToRefreshView=(PullToRefreshView)findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// Stamps the header with the current time in the device's locale format.
		pullToRefreshView.setLastUpdated(new Date().toLocaleString());
		listview=(TestListView) findViewById(R.id.listview);
		// The adapter holds list itself, so later addAll calls on list appear after
		// notifyDataSetChanged.
		myAdapter = new MyAdapter(getApplicationContext(), list);
		listview.setAdapter(myAdapter);
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		mAbTaskQueue = AbTaskPool.getInstance();
		// Starts the first-page load. Its rows reach the screen through item1's update().
		mAbTaskQueue.execute(item1);

		// Loads the page selected by a footer refresh
		item2.listener = new AbTaskListener() {
			@Override
			public void update() {
				footerLoading=false;
				// Example: a pull moves currentpage from 0 to 1. If page 1 returns no rows, it
				// goes back to 0, so the next pull asks for page 1 again.
				if(molist.size()>0){
					list.addAll(molist);
					myAdapter.notifyDataSetChanged();
					pullToRefreshView.scrollTo(0, 0);
				}else{
					currentpage--;
				}
				pullToRefreshView.onFooterRefreshComplete();
			}
			@Override
			public void get() {
				try {
					Thread.sleep(1000);
					// Cleared first so an earlier page's rows are not appended a second time.
					molist.clear();
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("uname", "a"));
					params1.add(new BasicNameValuePair("tid", "4"));
					params1.add(new BasicNameValuePair("xid", "2"));
					params1.add(new BasicNameValuePair("page", String.valueOf(currentpage)));
					String str=Tool.getNetPost(URLs.API_BASE+"/articleInfo.aspx", params1);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					// If "data" is an empty string, there are no rows. If the key is missing or
					// the reply is not JSON, the code throws into the catch, and molist stays
					// empty.
					if(!jsonObject1.getString("data").equals("")){
					JSONArray js = jsonObject1.getJSONArray("data");
					if (js.size() != 0) {
					for(int i=0;i<js.size();i++){
							Data menu=new Data();
							String img=js.getJSONObject(i).getString("ImgUrl");
							String id=js.getJSONObject(i).getString("id");
							String title=js.getJSONObject(i).getString("title"); 
							String Daodu =js.getJSONObject(i).getString("Daodu");
							menu.setTitle(title);
							menu.setDesc(Daodu);
							menu.setImg(img);
							menu.setId(id);
							menu.setDate("2015-09-09");
							// This page's rows. update() appends them to the rows already
							// shown.
							molist.add(menu);
						}
                    }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Only the back button acts here. Any other id, including submit, reaches default and is
		// ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sets up the task that loads the first page
	 */
	private void item() {

		item1.listener = new AbTaskListener() {

			@Override
			public void get() {
				try {
					Thread.sleep(1000);
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					params1.add(new BasicNameValuePair("uname", "a"));
					params1.add(new BasicNameValuePair("tid", "4"));
					params1.add(new BasicNameValuePair("xid", "2"));
					params1.add(new BasicNameValuePair("page", String.valueOf(currentpage)));
					String str=Tool.getNetPost(URLs.API_BASE+"/articleInfo.aspx", params1);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					if(!jsonObject1.getString("data").equals("")){
					JSONArray js = jsonObject1.getJSONArray("data");
					if (js.size() != 0) {
					for(int i=0;i<js.size();i++){
							Data menu=new Data();
							String img=js.getJSONObject(i).getString("ImgUrl");
							String id=js.getJSONObject(i).getString("id");
							String title=js.getJSONObject(i).getString("title"); 
							String Daodu =js.getJSONObject(i).getString("Daodu");
							menu.setTitle(title);
							menu.setDesc(Daodu);
							menu.setImg(img);
							menu.setId(id);
							menu.setDate("2015-09-09");
							firstlist.add(menu);
						}
                    }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void update() {
				// Appends all of firstlist each time it runs. With list empty, the adapter is not
				// notified.
				list.addAll(firstlist);
				if (list.size() > 0) {
					myAdapter.notifyDataSetChanged();
				}

				// Resets the pull container's scroll so the list shows from the top.
				pullToRefreshView.scrollTo(0, 0);
			}
		};
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second, then steps the page and queues the load. The footer is closed in
		// item2's update(), once the load finishes.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!footerLoading){
					footerLoading=true;
					currentpage++;
					mAbTaskQueue.execute(item2);
				}
			
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull loads nothing. After one second the header simply closes with a fixed
		// status text.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
								pullToRefreshView.onHeaderRefreshComplete("暂无更新");
			}
		}, 1000);

	}
	
	/**
	 * Binds each Data row to the commentmb layout. data1 is the list passed in, which here is the
	 * activity's list.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {

		private List<Data> data1;
		private Context context;
		public MyAdapter(Context context, List<Data> data){
			super(context,data);
			data1 = data;
			this.context = context;
		}

		/**
		 * Skips the append when the adapter was built with no list.
		 */
		public void addData(ArrayList<Data> item){
			if(data1!=null){
				data1.addAll(item);
			}
		}
		/**
		 * 清空所有的Item
		 */
		public void clear(){
			data1.clear();
		}
		@Override
		public int getCount() {
			return data1.size();
		}

		@Override
		public Object getItem(int position) {
			return data1.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so an entry's id changes when rows before it shift.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
			// Inflates a row only when no recycled view is offered. It caches the child views in a
			// ViewHolder tag so reuse skips the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.commentmb, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.time = (TextView) convertView.findViewById(R.id.time);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
       	    holder.title.setText(data1.get(position).getTitle());
       	    holder.desc.setText(data1.get(position).getDesc());
       	    holder.time.setText(data1.get(position).getDate());
			String imageUrl =data1.get(position).getImg();
            // FinalBitmap loads the image at this URL into the row's ImageView.
            fb.display(holder.image, imageUrl);
			 } catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView title,desc,time;
		}

	}

}
