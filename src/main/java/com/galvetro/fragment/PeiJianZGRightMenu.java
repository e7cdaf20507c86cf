/*
 * Right-hand sliding menu that lists choices for the content grid. It listens for PJR_ACTION, and
 * the type extra selects item() for "1" or itemo() for "2" to fill the shared list; type is also
 * stored for later taps. Tapping a row broadcasts PJ_ACTION with the same type and the row's title
 * under "dq" or "lx", then slides back to the content. The receiver is registered in onResume and
 * removed in onPause, so choices switch only while this menu is resumed.
 */
package com.galvetro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.fragment.BaseFragment;
import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.fenterex.kaka.adapter.BaseObjectListAdapter;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class PeiJianZGRightMenu extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener{
	
	/** 类实现单例 **/
	private volatile static PeiJianZGRightMenu mFragment;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Recreated and registered on each onResume, and unregistered in onPause.
	 */
	MyReceiver myReceiver;
	public final static String PJR_ACTION = "com.fenterex.kaka.PJR_ACTION"; 
	public final static String PJ_ACTION = "com.fenterex.kaka.PJ_ACTION"; 
	private MyAdapter adapter;
	private GridView gridview;
	private TextView types;
	Context context =null;
	/**
	 * The adapter holds this same list object, so item() and itemo() change the rows once the
	 * handler notifies.
	 */
	private List<Data> list=new ArrayList<Data>();
	private View mView;
	/**
	 * Starts as "1" and changes only in the receiver; it picks the header text and the extra key
	 * that onItemClick sends.
	 */
	private String type="1";
	/**
	 * 获取当前类实例
	 * 
	 * @param activity
	 * @param context
	 * @return
	 */
	public static PeiJianZGRightMenu getInstance(Activity activity,
			Context context) {
		// A new menu is built when the caller's activity differs from the cached one, so a fresh
		// activity never reuses a fragment bound to an old one.
		if (mFragment == null || mFragment.mActivity != activity) {
			mFragment = new PeiJianZGRightMenu(activity, context);
		}
		return mFragment;
	}

	public PeiJianZGRightMenu(Activity activity, Context context) {
		super(activity, context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context =getActivity();
		mView = inflater.inflate(R.layout.xincheright, container, false);	
		// item() only posts a message, so types and adapter are read later from the queue, after
		// this method assigns them.
		item();
		types = (TextView) mView.findViewById(R.id.types);
		gridview = (GridView) mView.findViewById(R.id.gridview);
		adapter=new MyAdapter(context,list);
		gridview.setAdapter(adapter);			
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
       
		gridview = (GridView) mView.findViewById(R.id.gridview);
		adapter=new MyAdapter(context,list);
		gridview.setAdapter(adapter);			
		gridview.setOnItemClickListener(this);		
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		return mView;
	}
	
	/**
	 * Fills the list with four title-only entries, the choices shown for type "1".
	 */
	public void item(){
		list.clear();
		Data data = new Data();
		data.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data);	
		
		Data data1 = new Data();
		data1.setTitle("\ufffd\u03fa\ufffd");
		list.add(data1);	
		
		Data data2 = new Data();
		data2.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data2);	
		
		Data data3 = new Data();
		data3.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data3);	
		
		Message msg =new Message();
		msg.what =0;
		myHandler.sendMessage(msg);
		
	}
	/**
	 * Fills the list with five title-only entries, the choices shown for type "2".
	 */
	public void itemo(){
		list.clear();
		Data data = new Data();
		data.setTitle("\ufffd\ufffd\u0325");
		list.add(data);	
		
		Data data1 = new Data();
		data1.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		list.add(data1);	
		
		Data data2 = new Data();
		data2.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		list.add(data2);	
		
		Data data3 = new Data();
		data3.setTitle("\ufffd\ufffd\ufffd\ufffd");
		list.add(data3);	
		Data data4 = new Data();
		data4.setTitle("\ufffd\ufffd\u0325\ufffd\ufffd\ufffd");
		list.add(data4);	
		
		Message msg =new Message();
		msg.what =0;
		myHandler.sendMessage(msg);
		
	}
	public Handler myHandler = new Handler() {  
        public void handleMessage(Message msg) {   
            switch (msg.what) {
            case 0:      
            	// The header text follows the stored type, and any value other than "1" or "2"
            	// leaves it unchanged.
            	if(type.equals("1")){
            		types.setText("\ufffd\ufffd\ufffd\ufffd");  
            	}else if(type.equals("2")){
            		types.setText("\ufffd\ufffd\ufffd\ufffd");  
            	}            	
            	adapter.notifyDataSetChanged();  
                break;  
            }   
            super.handleMessage(msg);  
        }     
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with type "2", tapping position 1 sends type "2" with lx set to the second
		// title, and the content receiver then runs itemo() and stores that title. Any other type
		// sends nothing but still returns to the content.
		if(type.equals("1")){
			Intent sendIntent1 = new Intent(PJ_ACTION);
			sendIntent1.putExtra("type", "1");
			sendIntent1.putExtra("dq", list.get(position).getTitle());	
			context.sendBroadcast(sendIntent1);	
		}else if(type.equals("2")){
			Intent sendIntent1 = new Intent(PJ_ACTION);
			sendIntent1.putExtra("type", "2");
			sendIntent1.putExtra("lx", list.get(position).getTitle());	
			context.sendBroadcast(sendIntent1);	
		}		
		((SlidingFragmentActivity)mActivity).showContent();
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
	public void setBroadcast() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(PJR_ACTION);
		context.registerReceiver(myReceiver, filter);
	}
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(PJR_ACTION)) {						
				// Stored before it is checked, so even an unknown type replaces the value that the
				// header and later taps use.
				type = intent.getStringExtra("type");	
				if(type.equals("1")){
					item();
				}else if(type.equals("2")){
					itemo();	
				}
			}
		}
	}
	/**
	 * Binds only each entry's title into xincherightmb rows, using data1, which is the fragment's
	 * list object.
	 */
	public class MyAdapter extends BaseObjectListAdapter<Data> {
		
		private Context context;
		class ViewHolder {
			TextView title;
			LinearLayout linear;
		}
		private List<Data> data1;

		public MyAdapter(Context context, List<Data> datas) {
			super(context, datas);
			this.data1 = datas;
			this.context = context;
		}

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

		public View getView(int position, View convertView, ViewGroup parent) {
			try{
			ViewHolder holder;
			// Inflates a new row only when no recycled view is given, and otherwise reuses the
			// holder from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.xincherightmb, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.title);			

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Any exception in binding is caught and printed, and convertView is still returned.
			holder.title.setText(data1.get(position).getTitle());

			}catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	@Override
	public void onResume() {
		super.onResume();	
		setBroadcast();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with setBroadcast in onResume, so PJR_ACTION is handled only while resumed.
		context.unregisterReceiver(myReceiver);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down runs an empty task after 1000 ms and reloads nothing.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {	
				
			}
		}, 1000);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up also runs an empty task after 1000 ms and does not change the list.
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}, 1000);
	}	
	
}
