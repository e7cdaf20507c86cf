/*
 * Shows a grid of listing cards under three filter labels and a row of buttons; each card has
 * title, description, company and address text. Tapping a filter label broadcasts ZPR_ACTION with
 * type "1", "2" or "3" and opens the sliding activity's secondary menu. A receiver, registered
 * between onResume and onPause, waits for ZP_ACTION, reloads one of three fixed card sets by type
 * and records the chosen value for that label. Each reload queues message 0 to myHandler, which
 * writes the three current values into the labels and refreshes the grid. Tapping a card opens a
 * detail activity with that card's id.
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
import android.widget.TextView;

import com.cyriro.fragment.BaseFragment;
import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.galvetro.simple.LaoWuQZActivity;
import com.fenterex.kaka.activity.BaoXianDetailActivity;
import com.fenterex.kaka.adapter.BaseObjectListAdapter;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.task.AbTaskItem;
import com.fenterex.kaka.task.AbTaskPool;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Lint's ValidFragment check is silenced because the only constructor takes an Activity and a
 * Context instead of no arguments.
 */
@SuppressLint("ValidFragment")
public class LaoWuZPMenuContent  extends BaseFragment
implements  PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener{
	
	private PullToRefreshView mPullToRefreshView;
	private View mView;
	private GridView gridview;
	/**
	 * Shared instance from getInstance; onDestroy clears it so the next call builds a fresh one.
	 */
	private static volatile  LaoWuZPMenuContent mFragment = null;
	private MyAdapter adapter;
	private TextView dq;
	private TextView zw;
	private TextView xz;
	private TextView back;
	private TextView fabu;
	private TextView qz;
	private FinalBitmap fb;
	MyReceiver myReceiver;
	/**
	 * Action this fragment listens for to apply a chosen filter value.
	 */
	public static final String ZP_ACTION = "com.fenterex.kaka.ZP_ACTION";
	/**
	 * Action sent when a filter label is tapped.
	 */
	public static final String ZPR_ACTION = "com.fenterex.kaka.ZPR_ACTION";
	private List<Data> list = new ArrayList<Data>();
	Context context = null;
	/**
	 * Label values shown until a ZP_ACTION broadcast replaces one of them.
	 */
	private String currentdq ="北京";
	private String currentzw = "货运司机";
	private String currentxz ="5000-8000元/月";
	private int currentpage = 0;
	private  AbTaskPool mAbTaskQueue = null;
	final AbTaskItem item1 = new AbTaskItem();
	final AbTaskItem item2 = new AbTaskItem();
	
	public LaoWuZPMenuContent(Activity act, Context c) {
		super(act,c);
		
	}
	
	/**
	 * Reuses the cached instance whatever act and c are passed, until onDestroy clears it; a
	 * second call with another activity returns the first fragment.
	 */
	public static  LaoWuZPMenuContent getInstance(Activity act, Context c){
		if(mFragment == null){
			mFragment  = new LaoWuZPMenuContent(act,c);
		}
		return mFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		// Kept for broadcasts and for receiver registration in later lifecycle methods.
		context =this.getActivity();
     	mView =inflater.inflate(R.layout.laowuzp, container,false);
     	dq  = (TextView) mView.findViewById(R.id.dq);
     	zw = (TextView) mView.findViewById(R.id.zw);
     	xz = (TextView) mView.findViewById(R.id.xz);
     	back = (TextView) mView.findViewById(R.id.back);
     	fabu  = (TextView) mView.findViewById(R.id.fb);
     	qz = (TextView) mView.findViewById(R.id.qz);
     	// All six text views share onClick, which dispatches on view id.
     	dq.setOnClickListener(this);
     	zw.setOnClickListener(this);
     	xz.setOnClickListener(this);
     	fabu.setOnClickListener(this);
     	qz.setOnClickListener(this);
     	back.setOnClickListener(this);
 		gridview =(GridView) mView.findViewById(R.id.gridview);
	    // The adapter wraps the list field itself, so item, itemo and itemt change what it shows.
	    adapter = new MyAdapter(context, list);
        gridview.setAdapter(adapter);
	    gridview.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.mPullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		// Bitmap loader that shows a placeholder drawable while images load.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.ylhlbbg);
		// Called last because the handler message it queues touches dq, zw, xz and adapter, all
		// assigned above.
		item();
		return mView;
	}
	protected void initViews() {
		
	}
	protected void initEvents() {
		
	}
	protected void init() {
		
	}
	/**
	 * Back finishes the host activity. The three filter labels broadcast type 1 (dq), 2 (zw) or 3
	 * (xz) and slide the secondary menu open, and qz starts LaoWuQZActivity. The fb view has a
	 * listener but no case, so its clicks do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			getActivity().finish();
			break;
		case R.id.dq:
			Intent sendIntent =new Intent(ZPR_ACTION);
			sendIntent.putExtra("type", "1");
			context.sendBroadcast(sendIntent);	
			((SlidingFragmentActivity) mActivity).showSecondaryMenu();
			break;
		case R.id.xz:
			Intent sendIntent2 =new Intent(ZPR_ACTION);
			sendIntent2.putExtra("type", "3");
			context.sendBroadcast(sendIntent2);	
			((SlidingFragmentActivity) mActivity).showSecondaryMenu();	
			break;
		case R.id.qz:{
			Intent intent = null;
			intent = new Intent(getActivity(), LaoWuQZActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.zw:
			Intent sendIntent1 =new Intent(ZPR_ACTION);
			sendIntent1.putExtra("type", "2");
			context.sendBroadcast(sendIntent1);	
			((SlidingFragmentActivity) mActivity).showSecondaryMenu();
			break;
		}
	}
    /**
     * Card adapter over the fragment's list; data1 is that same list object.
     */
    public class MyAdapter extends BaseObjectListAdapter<Data> {
 		private List<Data> data1;
 		private Context context;
 		public MyAdapter(Context context, List<Data> datas) {
 			super(context, datas);
 			data1 = datas;
 			this.context = context;
 		}

 		/**
 		 * Appends to the shared list unless it is null; a redraw needs notifyDataSetChanged.
 		 */
 		public void addData(ArrayList<Data> item) {
 			if (data1 != null)
 				data1.addAll(item);
 		}

 		public void clear() {
 			data1.clear();
 		}
 		public int getCount() {
 			return data1.size();
 		}

 		@Override
 		public Object getItem(int position) {
 			return data1.get(position);
 		}

 		/**
 		 * Position is used as the item id.
 		 */
 		public long getItemId(int position) {
 			return position;
 		}

 		/**
 		 * Recycles views through the ViewHolder stored in the tag and fills all four text fields
 		 * from the item at this position. Any exception, such as a stale position, is printed and
 		 * the view is returned as it is.
 		 */
 		public View getView(int position, View convertView, ViewGroup parent) {
 			try {
 				ViewHolder holder;
 				if (convertView == null) {
 					convertView = LayoutInflater.from(context).inflate( 
 							R.layout.laowuzpmb, null);
 					holder = new ViewHolder();
 					holder.title = (TextView) convertView.findViewById(R.id.title);
 					holder.address = (TextView) convertView.findViewById(R.id.address);
 					holder.gsmc = (TextView) convertView.findViewById(R.id.gsmc);
 					holder.desc = (TextView) convertView.findViewById(R.id.desc);
 					convertView.setTag(holder);
 					
 				}
 				else {
 					holder = (ViewHolder) convertView.getTag();
 				}
 				holder.title.setText(data1.get(position).getTitle());
 				holder.desc.setText(data1.get(position).getDesc());
 				holder.gsmc.setText(data1.get(position).getGsmc());
 				holder.address.setText(data1.get(position).getAddress());
 			}
 			catch (Exception e) {
 				e.printStackTrace();
 			}
 			return convertView;
 		}
 		/**
 		 * Caches the four text views of a card so reuse skips findViewById.
 		 */
 		class ViewHolder {
 			TextView title;
 			TextView address;
 			TextView gsmc;
 			TextView desc;
 		}
 	}
    /**
     * Passes the tapped card's id under the "id" extra to BaoXianDetailActivity.
     */
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
 		 Intent intent = new Intent(getActivity(), BaoXianDetailActivity.class);
 		 intent.putExtra("id", list.get(position).getId());
 		 startActivity(intent);
	}
	/**
	 * Card set for filter type 1, three cards; clearing first makes sets replace each other rather
	 * than stack.
	 */
	public  void item(){
		list.clear();
		Data data =new Data();
		data.setTitle("急招货运带车司机");
		data.setGsmc("麦田房产");
		data.setDesc("5000-8000元/月  今天");
		data.setAddress("北京");
		list.add(data);
		Data data1 =new Data();
		data1.setTitle("货车司机");
		data1.setGsmc("北京中联公司");
		data1.setDesc("8000-10000元/月  今天");
		data1.setAddress("丰台");
	    list.add(data1);
	    Data data2 =new Data();
	    data2.setTitle("高薪诚聘产品渠道经理");
	    data2.setGsmc("健康人寿有限公司");
	    data2.setDesc("10000-12000元/月 今天");
	    data2.setAddress("朝阳");
	    list.add(data2);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	   
	}
	/**
	 * Card set for filter type 2, the same three-card shape as item.
	 */
	public  void itemo(){
		list.clear();
		Data data =new Data();
		data.setTitle("高级销售顾问");
		data.setGsmc("麦田房产");
		data.setDesc("8000-12000元/月  今天");
		data.setAddress("北京");
		list.add(data);
		Data data1 =new Data();
		data1.setTitle("货车司机");
		data1.setGsmc("北京中联公司");
		data1.setDesc("8000-10000元/月  今天");
		data1.setAddress("丰台");
	    list.add(data1);
	    Data data2 =new Data();
	    data2.setTitle("高薪诚聘产品渠道经理");
	    data2.setGsmc("健康人寿有限公司");
	    data2.setDesc("10000-12000元/月 今天");
	    data2.setAddress("朝阳");
	    list.add(data2);
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	   
	}
	/**
	 * Card set for filter type 3, three cards.
	 */
	public  void itemt(){
		list.clear();
		Data data =new Data();
		data.setTitle("年底冲锋！高薪急聘业务专员");
		data.setGsmc("麦田房产");
		data.setDesc("5000-8000元/月  今天");
		data.setAddress("北京");
		list.add(data);
		Data data1 =new Data();
		data1.setTitle("货车司机");
		data1.setGsmc("北京中联公司");
		data1.setDesc("8000-10000元/月  今天");
		data1.setAddress("丰台");
	    list.add(data1);
	    Data data2 =new Data();
	    data2.setTitle("高薪诚聘产品渠道经理");
	    data2.setGsmc("健康人寿有限公司");
	    data2.setDesc("10000-12000元/月 今天");
	    data2.setAddress("朝阳");
	    list.add(data2);
	    
		Message msg = new Message();
		msg.what = 0;
		myHandler.sendMessage(msg);
	   
	}
	/**
	 * Runs on the looper of the thread that built the fragment. Message 0 copies currentdq,
	 * currentzw and currentxz into the labels and redraws the grid; other codes only reach the
	 * base handler.
	 */
	public Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				dq.setText(currentdq);
				zw.setText(currentzw);
				xz.setText(currentxz);
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	 /**
	  * Creates a new receiver on each call and registers it for ZP_ACTION on the stored context;
	  * onPause removes it.
	  */
	 public void setBroadcast(){
		 myReceiver =new MyReceiver ();
		 IntentFilter filter = new IntentFilter();
		 filter.addAction(ZP_ACTION);
		 context.registerReceiver(myReceiver, filter);
	 }
	 /**
	  * Dropping the static reference lets getInstance build a new fragment next time.
	  */
	 public void onDestroy(){
		 mFragment = null;
		 super.onDestroy();
	 }
	 /**
	  * Reads all three value extras but uses only the one that matches the type.
	  */
	 public class MyReceiver  extends BroadcastReceiver {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				String action = arg1.getAction();
				if (action.equals(ZP_ACTION)) {
					String dq1 = arg1.getStringExtra("dq");
					String zw1 = arg1.getStringExtra("zw");
					String xz1 = arg1.getStringExtra("xz");
					String type1 = arg1.getStringExtra("type");
					// The builder queues the label update before the current value is assigned,
					// but the handler runs after onReceive returns on the main thread, so it shows
					// the new value. For example, type "2" with zw "X": itemo reloads the cards,
					// currentzw becomes "X", then the handler sets the zw label to "X".
					if(type1.equals("1")){
                         item();
                         currentdq = dq1;
					}else if(type1.equals("2")){
                         itemo();
                         currentzw = zw1;
					}else if(type1.equals("3")){
                         itemt();
                         currentxz = xz1;
					}
				}
			}
	 }
	 /**
	  * The receiver is live only while the fragment is resumed.
	  */
	 public void onResume(){
		 super.onResume();
		 setBroadcast();
	 }
	 /**
	  * Unregisters the receiver created by the matching onResume.
	  */
	 public void onPause(){
		super.onPause();
		context.unregisterReceiver(myReceiver);
	 }

	/**
	 * A pull at the bottom only posts an empty task 1000 ms later; the cards are not reloaded.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run(){
            }
        }, 1000);
	}
	/**
	 * A pull at the top only posts an empty task 1000 ms later; the cards are not reloaded.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run(){
            }
        }, 1000); 
	}
}
