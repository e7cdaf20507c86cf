/*
 * A slide-out right menu that shows one of three fixed option lists in a grid and reports the
 * picked option by broadcast. A ZPR_ACTION broadcast carries a "type" of "1", "2" or "3". The
 * receiver stores it in type and calls item, itemo or itemt, which refill the shared list and post
 * message 0 so myHandler sets the header label and redraws the grid. A tap in the grid broadcasts
 * ZP_ACTION with the same type and the tapped title, then asks the hosting SlidingFragmentActivity
 * to show its content. The receiver is registered only between onResume and onPause.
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

@SuppressLint("ValidFragment") public class LaoWuZPRightMenu extends BaseFragment implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener
{
    /**
     * Action this fragment listens for; the sender picks which list to show through the "type"
     * extra.
     */
    public static final String ZPR_ACTION = "com.fenterex.kaka.ZPR_ACTION";
    /**
     * Action sent on a tap, carrying the current type and the chosen title.
     */
    public static final String ZP_ACTION = "com.fenterex.kaka.ZP_ACTION";
    /**
     * Instance returned by getInstance; volatile so a reference written by one thread is seen by
     * others.
     */
    private static volatile LaoWuZPRightMenu mFragment = null;
	private View mView;
    Context context = null;
    private List<Data> list = new ArrayList<Data>();
    private MyAdapter adapter = null;
    private GridView gridview;
	private PullToRefreshView mPullToRefreshView;
	private TextView types;
    /**
     * Current list kind, "1" to "3". It selects both the label in myHandler and the extra key in
     * onItemClick, and it starts at "1" to match the list that onCreateView builds.
     */
    private String type = "1";

	public LaoWuZPRightMenu(Activity activity, Context context) {
		super(activity, context);
	}
	
	/**
	 * The first call creates the fragment, and so does a call with a different activity. Other
	 * calls return that same instance and ignore their activity and context arguments.
	 */
	public static LaoWuZPRightMenu getInstance(Activity activity, Context context) {
		// Activities are compared by reference, so a recreated activity always gets a fresh
		// fragment.
		if (mFragment == null || mFragment.mActivity != activity) {
			mFragment = new LaoWuZPRightMenu(activity, context); 
	    }  
	     return mFragment;  
	 }     
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The adapter, both broadcasts and the receiver all use this context, so it must be set
		// here, before onResume calls setBroadcast.
		context = this.getActivity();
		mView = inflater.inflate(R.layout.xincheright, container,  false);
        // Fills list before types and adapter are assigned. This works because item only queues
        // message 0, and when the handler runs on this thread that message is handled after
        // onCreateView has returned with both fields set.
        item();
        types = (TextView)mView.findViewById(R.id.types);
        gridview = (GridView)mView.findViewById(R.id.gridview);
        // The adapter wraps the fragment's own list object, so the item methods change the grid's
        // rows directly and only need notifyDataSetChanged to show them.
        adapter = new MyAdapter(context, list);
	    gridview.setAdapter(adapter);

        mPullToRefreshView = (PullToRefreshView)mView.findViewById(R.id.mPullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Shows the current time, in the device locale, as the last refresh time.
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

        gridview = (GridView)mView.findViewById(R.id.gridview);
        adapter = new MyAdapter(context, list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);

        mPullToRefreshView = (PullToRefreshView)mView.findViewById(R.id.mPullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
        return mView;
    }

    /**
     * Builds the four options for type "1". Clearing first means a repeated call replaces the
     * entries rather than adding them twice.
     */
    public void item() {
        this.list.clear();
       Data info2 = new Data();
        info2.setTitle("\ufffd\ufffd\ufffd\ufffd");
        list.add(info2);
        Data info1 = new Data();
        info1.setTitle("\ufffd\u03fa\ufffd");
        list.add(info1);
        Data info = new Data();
        info.setTitle("\ufffd\ufffd\ufffd\ufffd");
        list.add(info);
        Data infot = new Data();
        infot.setTitle("\ufffd\ufffd\ufffd\ufffd");
        list.add(infot);
        // The label change and redraw go through myHandler instead of being done here, so the view
        // work happens later in handleMessage.
        Message msg = new Message();
        msg.what = 0;
        myHandler.sendMessage(msg);
    }

    /**
     * Builds the three options for type "2", replacing whatever list held.
     */
    public void itemo() {
        this.list.clear();
        Data info2 = new Data();
        info2.setTitle("\ufffd\ufffd\ufffd\ufffd\u02fe\ufffd\ufffd");
        list.add(info2);
        Data info1 = new Data();
        info1.setTitle("\ufffd\ufffd\ufffd\ufffd");
        list.add(info1);
        Data info = new Data();
        info.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        list.add(info);
        Message msg = new Message();
        msg.what = 0;
        myHandler.sendMessage(msg);
    }

    /**
     * Builds the three options for type "3"; each title starts with a number range, such as
     * 5000-8000.
     */
    public void itemt() {
        this.list.clear();
        Data info2 = new Data();
        info2.setTitle("5000-8000\u052a/\ufffd\ufffd");
        list.add(info2);
        Data info1 = new Data();
        info1.setTitle("8000-10000\u052a/\ufffd\ufffd");
        list.add(info1);
        Data info = new Data();
        info.setTitle("10000-12000\u052a/\ufffd\ufffd");
        list.add(info);
        Message msg = new Message();
        msg.what = 0;
        myHandler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly because the grid's adapter is backed by that same list.
        // For example, with type "2" a tap on the second cell sends type "2" and an extra "zw"
        // holding list.get(1)'s title. Any other type sends nothing, but the menu still closes
        // onto the content.
        if (type.equals("1")) {
            Intent sendIntent1 = new Intent(ZP_ACTION);
            sendIntent1.putExtra("type", "1");
            sendIntent1.putExtra("dq", list.get(position).getTitle());
            context.sendBroadcast(sendIntent1);
        } else if (type.equals("2")) {
            Intent sendIntent1 = new Intent(ZP_ACTION);
            sendIntent1.putExtra("type", "2");
            sendIntent1.putExtra("zw", list.get(position).getTitle());
            context.sendBroadcast(sendIntent1);
        } else if (type.equals("3")) {
            Intent sendIntent1 = new Intent(ZP_ACTION);
            sendIntent1.putExtra("type", "3");
            sendIntent1.putExtra("xz", list.get(position).getTitle());
            context.sendBroadcast(sendIntent1);
        }
        ((SlidingFragmentActivity)mActivity).showContent();
    }

    /**
     * Handles message 0 by matching the header label to type and redrawing the grid; other codes
     * only reach the base handler. If type matches none of the three values, the label keeps its
     * old text but the grid still redraws.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    if (type.equals("1")) {
                        types.setText("\ufffd\ufffd\ufffd\ufffd");
                    } else if (type.equals("2")) {
                        types.setText("\u05b0\u03bb");
                    } else if (type.equals("3")) {
                        types.setText("\u043d\ufffd\ufffd");
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Holds a row's title view so that a recycled row skips findViewById.
     */
    class ViewHolder {
        LinearLayout linear;
        TextView title;
    }

    /**
     * Grid adapter over a list it shares with its caller. getItemId returns the position, so an id
     * names a slot, not an entry.
     */
    public class MyAdapter extends BaseObjectListAdapter<Data> {
        private List<Data> data;
        private Context context;

        public MyAdapter(Context context, List<Data> data) {
            super(context, data);
            this.data = data;
            this.context = context;
        }

        /**
         * Appends to the shared list; the grid changes only after notifyDataSetChanged.
         */
        public void addData(ArrayList<Data> list) {
            if (data != null) {
                data.addAll(list);
            }
        }

        public void clear()
        {
            data.clear();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                // With no recycled row, a new one is inflated and its holder is stored as the tag;
                // a recycled row reads its holder back from that tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.xincherightmb, null);
                    holder = new ViewHolder();
                    holder.title = (TextView)convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.title.setText(data.get(position).getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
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

    /**
     * Each call creates and registers a new receiver for ZPR_ACTION. onPause unregisters only the
     * one stored in myReceiver, so each call must be paired with exactly one onPause.
     */
    public void setBroadcast() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ZPR_ACTION);
        context.registerReceiver(myReceiver, filter);
    }

    MyReceiver myReceiver;

    public class MyReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ZPR_ACTION))
            {
                // The type is stored before the list is rebuilt because myHandler and onItemClick
                // read it afterwards.
                type=intent.getStringExtra("type");
                if (type.equals("1")) {
                    item();
                } else if (type.equals("2")) {
                    itemo();
                } else if (type.equals("3")) {
                    itemt();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver exists only while resumed, so list changes sent while the fragment is
        // paused are not received.
        setBroadcast();
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(myReceiver);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        // Posts a runnable that runs on the view's thread after 1000 ms; it does nothing, so a
        // pull leaves the grid as it is.
        mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {

			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// The same delayed post, for a pull at the bottom of the grid.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 1000);
	}

}
