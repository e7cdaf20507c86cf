/*
 * Acts as a right-hand sliding menu that lists a few fixed titles in a grid and reports the chosen
 * one by broadcast. A broadcast on YLHLBR_ACTION sets the current type and reloads the shared list
 * with one of two fixed sets; the reload posts message 0 to myHandler, which updates the heading
 * and refreshes the adapter. Tapping an item broadcasts YLHLB_ACTION carrying the type and the
 * tapped title, then shows the host's main content. The receiver is registered in onResume and
 * unregistered in onPause, so the two calls must stay paired.
 */
package com.fenterex.kaka.fragment;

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
public class YiLaHLBRightMenu extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
    private View mView;
    private PullToRefreshView mPullToRefreshView;
    private GridView gridview;
    private MyAdapter adapter;
    /**
     * Cached instance returned by getInstance; a call with a different activity replaces it.
     */
    private static volatile YiLaHLBRightMenu mFragment;
    private TextView types;
    Context context = null;
    /**
     * The same list object is handed to MyAdapter, so item and itemo change what the grid shows
     * without building a new adapter.
     */
    private List<Data> list = new ArrayList<Data>();
    /**
     * Current list mode, "1" or "2"; the receiver sets it, and the handler and onItemClick read it
     * to pick the heading and the extra key.
     */
    private String type = "1";
    MyReceiver myReceiver;
    /**
     * Incoming action whose type extra switches the list; YLHLB_ACTION below is the outgoing
     * action sent on item click.
     */
    public static final String YLHLBR_ACTION = "com.fenterex.kaka.YLHLBR_ACTION";
    public static final String YLHLB_ACTION = "com.fenterex.kaka.YLHLB_ACTION";

    public YiLaHLBRightMenu(Activity activity, Context context) {
        super(activity, context);
    }

    /**
     * With the same activity the cached instance is returned and the context argument is ignored.
     */
    public static YiLaHLBRightMenu getInstance(Activity activity,
                                               Context context) {
        if (null == mFragment || mFragment.mActivity != activity) {
            mFragment = new YiLaHLBRightMenu(activity, context);
        }
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host activity becomes the context for the adapter, the broadcasts and the receiver
        // registration; setBroadcast in onResume depends on this having run.
        context = getActivity();
        mView = inflater.inflate(R.layout.xincheright, container, false);
        // item queues its refresh message instead of handling it at once, so the handler runs
        // after types and adapter below are assigned, provided the fragment was built on this
        // thread.
        item();
        types = (TextView) mView.findViewById(R.id.types);
        gridview = (GridView) mView.findViewById(R.id.gridview);
        adapter = new MyAdapter(context, list);
        gridview.setAdapter(adapter);
        mPullToRefreshView = (PullToRefreshView) mView
                .findViewById(R.id.mPullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

        gridview = (GridView) mView.findViewById(R.id.gridview);
        adapter = new MyAdapter(context, list);
        gridview.setAdapter(adapter);
        // The item click listener is attached only here.
        gridview.setOnItemClickListener(this);
        mPullToRefreshView = (PullToRefreshView) mView
                .findViewById(R.id.mPullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
        return mView;
    }

    /**
     * Replaces the list contents with four fixed titles and asks the handler to redraw; used for
     * type 1 and on first view creation.
     */
    public void item() {
        list.clear();
        Data data = new Data();
        data.setTitle("标题1");
        list.add(data);
        Data data1 = new Data();
        data1.setTitle("标题2");
        list.add(data1);
        Data data2 = new Data();
        data2.setTitle("标题3");
        list.add(data2);
        Data data3 = new Data();
        data3.setTitle("标题4");
        list.add(data3);
        Message msg = new Message();
        msg.what = 0;
        myHandler.sendMessage(msg);
    }

    /**
     * Two-title counterpart of item, used when the type is 2.
     */
    public void itemo() {
        list.clear();
        Data data = new Data();
        data.setTitle("title1");
        list.add(data);
        Data data1 = new Data();
        data1.setTitle("title2");
        list.add(data1);
        Message msg = new Message();
        msg.what = 0;
        myHandler.sendMessage(msg);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; message 0 sets the heading
     * for type 1 or 2, leaves it unchanged for any other type, and tells the adapter the shared
     * list changed.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (type.equals("1")) {
                        types.setText("这是1");
                    } else if (type.equals("2")) {
                        types.setText("这是2");
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

    class ViewHolder {
        TextView title;
        LinearLayout linear;
    }

    /**
     * Holds the fragment's list by reference, so addData and clear also change the list that
     * onItemClick indexes.
     */
    public class MyAdapter extends BaseObjectListAdapter<Data> {
        private List<Data> data1;
        private Context context;

        public MyAdapter(Context context, List<Data> datas) {
            super(context, datas);
            data1 = datas;
            this.context = context;
        }

        public void addData(ArrayList<Data> item) {
            if (data1 != null)
                data1.addAll(item);
        }

        public void clear() {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                // Rows are inflated once and reused; the ViewHolder stored as the tag saves the
                // title lookup when a row is recycled.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.xincherightmb, null);
                    holder = new ViewHolder();
                    holder.title = (TextView) convertView
                            .findViewById(R.id.title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.title.setText(data1.get(position).getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Posts an empty task after a one-second delay; the list is not reloaded on a pull.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The extra key depends on type, dq for type 1 and lx for type 2; any other type sends
        // nothing but still shows the content, which needs the host to be a
        // SlidingFragmentActivity for the cast. The position indexes the shared list, which
        // matches the grid's rows.
        if (type.equals("1")) {
            Intent sendIntent1 = new Intent(YLHLB_ACTION);
            sendIntent1.putExtra("type", "1");
            sendIntent1.putExtra("dq", list.get(position).getTitle());
            context.sendBroadcast(sendIntent1);
        } else if (type.equals("2")) {
            Intent sendIntent1 = new Intent(YLHLB_ACTION);
            sendIntent1.putExtra("type", "2");
            sendIntent1.putExtra("lx", list.get(position).getTitle());
            context.sendBroadcast(sendIntent1);
        }
        ((SlidingFragmentActivity) mActivity).showContent();
    }

    public void setBroadcast() {
        // Each call makes a new receiver and overwrites the field, so only the latest one can be
        // unregistered in onPause.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(YLHLBR_ACTION);
        context.registerReceiver(myReceiver, filter);
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(YLHLBR_ACTION)) {
                // The type is stored before the reload so the handler labels the heading by the
                // new value; a value other than 1 or 2 keeps the old list but changes the mode
                // used by clicks.
                type = intent.getStringExtra("type");
                if (type.equals("1")) {
                    item();
                } else if (type.equals("2")) {
                    itemo();
                }
            }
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
        // Removes the receiver registered by the matching onResume, so only one registration
        // exists at a time.
        context.unregisterReceiver(myReceiver);
    }
}
