/*
 * Shows a grid of listings in a sliding-menu screen, filled from hard-coded entries and switched
 * by broadcasts from the right-hand menu. Tapping the dq or lx header broadcasts PJR_ACTION with
 * type "1" or "2" and opens the secondary menu. A receiver, registered in onResume and removed in
 * onPause, listens for PJ_ACTION, reloads the list through item() or itemo(), and stores the
 * chosen text. Each reload clears and refills the shared list, then posts message 0 to myHandler,
 * which writes the current labels into the headers and notifies the adapter. Tapping an item opens
 * the detail activity, and tapping a phone field starts a call.
 */
package com.galvetro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.fragment.BaseFragment;
import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.fenterex.kaka.activity.PeiJianZGDetailActivity;
import com.fenterex.kaka.adapter.BaseObjectListAdapter;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("ValidFragment")
public class PeiJianZGMenuContent extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener, View.OnClickListener{
	
	/** 类实现单例 **/
	private volatile static PeiJianZGMenuContent mFragment;
	/**
	 * Image loader created in onCreateView and used by the adapter's getView, so rows can only
	 * bind after the view has been created.
	 */
	private FinalBitmap fb;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Rebuilt on every onResume and unregistered in onPause, so one receiver is active per resumed
	 * period.
	 */
	MyReceiver myReceiver;
	/**
	 * PJR_ACTION is sent from here to the right menu, and PJ_ACTION comes back with the chosen
	 * value; the right menu declares the same strings, so the actions match.
	 */
	public final static String PJR_ACTION = "com.fenterex.kaka.PJR_ACTION"; 
	public final static String PJ_ACTION = "com.fenterex.kaka.PJ_ACTION"; 
	private MyAdapter adapter;
	private GridView gridview;
	private TextView dq,lx,back;
	/**
	 * The adapter holds this same list object, so item() and itemo() change what the grid shows
	 * once notifyDataSetChanged runs.
	 */
	private List<Data> list=new ArrayList<Data>();
	private View mView;
	Context context =null;
	/**
	 * Header labels shown by myHandler; the receiver overwrites them with the text chosen in the
	 * right menu.
	 */
	private String currentdq="北京",currentlx="轮胎";
	
	/**
	 * 获取当前类实例
	 * 
	 * @param activity
	 * @param context
	 * @return
	 */
	public static PeiJianZGMenuContent getInstance(Activity activity,
			Context context) {
		// Returns the cached instance whenever one exists, whatever activity and context are
		// passed; onDestroy clears it so the next call builds a new one.
		if (mFragment == null) {
			mFragment = new PeiJianZGMenuContent(activity, context);
		}
		return mFragment;
	}

	public PeiJianZGMenuContent(Activity activity, Context context) {
		super(activity, context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context =getActivity();
		mView = inflater.inflate(R.layout.activity_peijian_list, container, false);	
		// item() only posts a message here, so the handler reads dq, lx and adapter later from the
		// queue, after the lines below have assigned them.
		item();
		dq = (TextView) mView.findViewById(R.id.dq);
		lx = (TextView) mView.findViewById(R.id.lx);
		back = (TextView) mView.findViewById(R.id.back);	
		dq.setOnClickListener(this);
		lx.setOnClickListener(this);
		back.setOnClickListener(this);
		
		gridview = (GridView) mView.findViewById(R.id.gridview);
		adapter=new MyAdapter(context,list);
		gridview.setAdapter(adapter);	
		gridview.setOnItemClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Shows the current time, formatted for the device locale, as the last-updated text.
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		fb = FinalBitmap.create(context);
		// The placeholder drawable is shown in each image view until its URL image has loaded.
		fb.configLoadingImage(R.drawable.ylhlbbg);
		return mView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.back:
			// Closes the hosting activity, not just this fragment.
			getActivity().finish();
			break;
		// dq and lx send the same action and differ only in type "1" or "2", which the right menu
		// uses to choose its list before it slides open.
		case R.id.dq:	
			Intent sendIntent = new Intent(PJR_ACTION);
			sendIntent.putExtra("type", "1");
			context.sendBroadcast(sendIntent);			
			((SlidingFragmentActivity)mActivity).showSecondaryMenu();		
			break;
		case R.id.lx:	
			Intent sendIntent1 = new Intent(PJR_ACTION);
			sendIntent1.putExtra("type", "2");
			context.sendBroadcast(sendIntent1);			
			((SlidingFragmentActivity)mActivity).showSecondaryMenu();		
			break;
		}
	}
	/**
	 * Replaces the list contents with three fixed entries, then routes the screen refresh through
	 * myHandler instead of touching views directly.
	 */
	public void item(){
		list.clear();
		Data data = new Data();
		data.setTitle("出售全新205、55、16轮胎");
		data.setJiage("300元/件");
		data.setDesc("牛先生");
		data.setTel("13800000000");
		data.setImg("http://img.example/UpLoadFiles/20150128/2015012818182898.jpg");
		list.add(data);	
		
		Data data1 = new Data();
		data1.setTitle("16寸改装轮胎，轮毂4套");
		data1.setJiage("300元");
		data1.setDesc("王先生");
		data1.setTel("13800000000");
		data1.setImg("http://img.example/UpLoadFiles/20150128/2015012815080579.jpg");
		list.add(data1);	
		
		Data data2 = new Data();
		data2.setTitle("出售米其林205轮胎");
		data2.setJiage("200");
		data2.setDesc("某某公司");
		data2.setTel("13800000000");
		data2.setImg("http://img.example/UpLoadFiles/20150128/2015012815285276.jpg");
		list.add(data2);	
		Message msg =new Message();
		msg.what =0;
		myHandler.sendMessage(msg);
		
	}
	/**
	 * Same pattern as item() with other entries; the receiver calls it for type "2".
	 */
	public void itemo(){
		list.clear();
		Data data = new Data();
		data.setTitle("16寸改装轮胎，轮毂4套");
		data.setJiage("200");
		data.setDesc("李先生");
		data.setTel("13800000000");
		data.setImg("http://img.example/UpLoadFiles/20150123/2015012311230776.jpg");
		list.add(data);	
		
		Data data1 = new Data();
		data1.setTitle("出售米其林205轮胎");
		data1.setJiage("1000万");
		data1.setDesc("售本市");
		data1.setTel("13800000000");
		data1.setImg("http://img.example/UpLoadFiles/20150123/2015012311393915.jpg");
		list.add(data1);	
		
		Data data2 = new Data();
		data2.setTitle("出售米其林205轮胎");
		data2.setJiage("200万");
		data2.setDesc("售本市");
		data2.setTel("13800000000");
		data2.setImg("http://img.example/UpLoadFiles/20150126/2015012616031000.jpg");
		list.add(data2);	
		Message msg =new Message();
		msg.what =0;
		myHandler.sendMessage(msg);
		
	}
	/**
	 * Created with no looper, so it binds to the thread that built the fragment; only what == 0
	 * does work, and other values go straight to super.
	 */
	public Handler myHandler = new Handler() {  
        public void handleMessage(Message msg) {   
            switch (msg.what) {
            case 0:          
            	// Labels are set here, not in the receiver, so a new value shows up only when this
            	// message runs. Example: type "1" with dq "X" makes item() post 0, the receiver
            	// then sets currentdq to "X", and this line later shows "X".
            	dq.setText(currentdq);
            	lx.setText(currentlx);
            	adapter.notifyDataSetChanged();  
                break;  
            }   
            super.handleMessage(msg);  
        }     
	};
	public void setBroadcast() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PJ_ACTION);
		context.registerReceiver(myReceiver, filter);
	}
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Type "1" reloads with item() and stores the dq extra, type "2" uses itemo() and
			// stores lx, and any other type changes nothing.
			if (intent.getAction().equals(PJ_ACTION)) {
				String dq = intent.getStringExtra("dq");				
				String lx = intent.getStringExtra("lx");		
				String type = intent.getStringExtra("type");	
				if(type.equals("1")){
					item();
					currentdq=dq;
				}else if(type.equals("2")){
					itemo();	
					currentlx=lx;
				}
			}
		}
	}
	/**
	 * Binds Data entries to peijianzg_cell views; data1 is the fragment's list object, so getCount
	 * follows every reload.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {
		private Context context;
		class ViewHolder {
			ImageView img;
			TextView title,jiage,desc,tel;

		}
		private List<Data> data1;

		public MyAdapter(Context context, List<Data> datas) {
			super(context, datas);
			this.data1 = datas;
			this.context = context;
		}

		/**
		 * Appends without notifying, so callers must call notifyDataSetChanged for the grid to
		 * update.
		 */
		public void addData(ArrayList<Data> item) {	
			if (this.data1 != null) {
				this.data1.addAll(item);
			}
		}
		public void clear(){
			this.data1.clear();
		}
		
		@Override
		public int getCount() {
			return this.data1.size();
		}

		@Override
		public Object getItem(int position) {
			return this.data1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			try{
			ViewHolder holder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.peijianzg_cell, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.img);
				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.jiage = (TextView) convertView
						.findViewById(R.id.jiage);
				holder.desc = (TextView) convertView
						.findViewById(R.id.desc);
				holder.tel = (TextView) convertView
						.findViewById(R.id.tel);
				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(data1.get(position).getTitle());
			holder.desc.setText(data1.get(position).getDesc());
			holder.jiage.setText(data1.get(position).getJiage());
			// A new listener is attached on every bind so that a recycled row dials the number for
			// its current position.
			holder.tel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String number = list.get(position).getTel();
		            // ACTION_CALL places the call directly rather than opening the dialer, which
		            // Android allows only with the CALL_PHONE permission.
		            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));  
		            startActivity(intent); 
				}
			});
			// FinalBitmap loads the image from its URL in the background and sets it on the view
			// when it arrives.
			fb.display(holder.img,data1.get(position).getImg());
			}catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), PeiJianZGDetailActivity.class);
		// Passes the tapped entry's id under the key "id" to the detail activity.
		intent.putExtra("id", list.get(position).getId());
		startActivity(intent);
	}
	@Override
	protected void initViews() {
	}
	@Override
	protected void initEvents() {
	}
	@Override
	protected void init() {
	}
	@Override
	public void onDestroy() {
		// Clears the cached instance so that getInstance creates a fresh fragment next time.
		mFragment = null;
		super.onDestroy();
	}	
	@Override
	public void onResume() {
		super.onResume();	
		setBroadcast();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with setBroadcast in onResume, so PJ_ACTION is handled only while the fragment is
		// resumed.
		context.unregisterReceiver(myReceiver);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1000 ms delay, pull-down only ends the refresh with a status message and reloads
		// nothing.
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
				// Pull-up replaces the list with the item() entries rather than appending a page,
				// then ends the footer refresh.
				item();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}	
	
}
