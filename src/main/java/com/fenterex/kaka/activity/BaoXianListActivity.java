/*
 * Fragment that shows insurance entries in a grid with pull-to-refresh, filled from one of two
 * fixed in-code sets. onCreateView inflates and wires the views, builds MyAdapter over the shared
 * list and calls item(). item() and itemo() each clear list, add three entries and post message 0,
 * which writes the current region and type labels and refreshes the grid. Tapping a label
 * broadcasts BXR_ACTION and opens the host's secondary menu; the reply arrives as BX_ACTION at a
 * receiver registered in onResume and removed in onPause, which reloads a set and stores the
 * chosen label. Tapping an entry opens the detail screen with its id, and tapping its phone field
 * calls the number.
 */
package com.fenterex.kaka.activity;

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
import android.widget.TextView;

import com.cyriro.fragment.BaseFragment;
import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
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
 * Lint's ValidFragment check flags fragments with a non-default constructor, like the one below.
 */
@SuppressLint("ValidFragment")
public class BaoXianListActivity extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private FinalBitmap fb;

    private View mView;
    private TextView back, dq, xz;
    private GridView gridview;

    private PullToRefreshView mPullToRefreshView;
    private List<Data> list = new ArrayList<Data>();
    private MyAdapter adapter;
    MyReceiver myReceiver;

    Context context = null;
    /**
     * BX_ACTION is received here with the menu's choice; BXR_ACTION is sent out when a label is
     * tapped.
     */
    public static final String BX_ACTION = "com.fenterex.kaka.BX_ACTION";
    public static final String BXR_ACTION = "com.fenterex.kaka.BXR_ACTION";

    private int currentpage = 0;
    /**
     * Default labels shown until a BX_ACTION broadcast replaces them.
     */
    private String currentdq = "北京";
    private String currentxz = "车险";

    /**
     * Cached instance handed out by getInstance and cleared in onDestroy.
     */
    private static volatile BaoXianListActivity mFragment;

    /**
     * After the first creation the arguments are not used; the same instance is returned until
     * onDestroy clears it.
     */
    public static BaoXianListActivity getInstance(Activity activity, Context context) {
        if (mFragment == null) {
            mFragment = new BaoXianListActivity(activity, context);
        }
        return mFragment;
    }

    public BaoXianListActivity(Activity activity, Context context) {
        super(activity, context);
    }

    private AbTaskPool mAbTaskQueue = null;
    final AbTaskItem item1 = new AbTaskItem();
    final AbTaskItem item2 = new AbTaskItem();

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
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Taken from the host activity and used for row inflation, broadcasts and receiver
        // registration.
        context = getActivity();
        mView = inflater.inflate(R.layout.baoxian, container, false);
        dq = (TextView) mView.findViewById(R.id.dq);
        xz = (TextView) mView.findViewById(R.id.xz);
        back = (TextView) mView.findViewById(R.id.back);

        dq.setOnClickListener(this);
        xz.setOnClickListener(this);
        back.setOnClickListener(this);

        gridview = (GridView) mView.findViewById(R.id.gridview);
        // The adapter holds the same list object that item() and itemo() refill, so clearing,
        // refilling and notifying is enough to update the grid.
        adapter = new MyAdapter(context, list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);


        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.mPullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.ylhlbbg);


        // Loads the first set; the posted message then applies the default labels.
        item();

        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.dq:
                // Type "1" marks the region choice and "2" the type choice, matching the codes
                // MyReceiver checks.
                Intent sendIntent = new Intent(BXR_ACTION);
                sendIntent.putExtra("type", "1");
                context.sendBroadcast(sendIntent);
                ((SlidingFragmentActivity) mActivity).showSecondaryMenu();
                break;

            case R.id.xz:
                Intent xzIntent = new Intent(BXR_ACTION);
                xzIntent.putExtra("type", "2");
                context.sendBroadcast(xzIntent);
                ((SlidingFragmentActivity) mActivity).showSecondaryMenu();
                break;

        }

    }

    /**
     * Keeps its own reference to the list passed in, which here is the fragment's list, so data
     * and list are the same object.
     */
    public class MyAdapter extends BaseObjectListAdapter<Data> {
        private Context context;
        private List<Data> data;

        // 追加一组元素
        public void addData(ArrayList<Data> item) {
            if (data != null) {
                data.addAll(item);
            }
        }

        public void clear() {
            data.clear();
        }

        public MyAdapter(Context context, List<Data> datas) {
            super(context, datas);
            this.data = datas;
            this.context = context;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled: a new row is inflated only when convertView is null, and its
         * ViewHolder is stored as the tag for later reuse.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.baoxianmb, null);
                    holder = new ViewHolder();
                    holder.title = (TextView) convertView
                            .findViewById(R.id.title);
                    holder.date = (TextView) convertView
                            .findViewById(R.id.date);
                    holder.gsmc = (TextView) convertView
                            .findViewById(R.id.gsmc);
                    holder.desc = (TextView) convertView
                            .findViewById(R.id.desc);
                    holder.tel = (TextView) convertView
                            .findViewById(R.id.tel);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.title.setText(data.get(position).getTitle());
                holder.desc.setText(data.get(position).getDesc());
                holder.gsmc.setText(data.get(position).getGsmc());
                // The listener is set on every bind, so a recycled row dials the number of the
                // position it currently shows.
                holder.tel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the outer list, which is the same object as the adapter's data.
                        String number = list.get(position).getTel();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        startActivity(intent);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView date;
            TextView gsmc;
            TextView desc;
            TextView tel;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long i) {
        Intent intent = new Intent(getActivity(), BaoXianDetailActivity.class);
        // The entry's id becomes the "id" extra the detail screen uses in its request.
        intent.putExtra("id", list.get(position).getId());
        startActivity(intent);
    }

    /**
     * Clearing first keeps repeated calls, such as each footer refresh, at three entries instead
     * of growing the list.
     */
    public void item() {
        list.clear();
        Data data = new Data();
        data.setTitle("平安人寿平安");
        data.setGsmc("北京平安保险有限公司");
        data.setDesc("豁免保费，保障无忧 “平安福”还为投保人提供交费");
        data.setTel("13800000000");
        data.setDate("2015-02-04");
        list.add(data);

        Data datao = new Data();
        datao.setTitle("北京保险代理");
        datao.setGsmc("北京磐鼎企业管理顾问有限公司   ");
        datao.setDesc("北京磐鼎该企业管理顾问有限公司让您绝对的省心省事的人事代理");
        datao.setTel("13800000000");
        datao.setDate("2015-02-03");
        list.add(datao);

        Data data2 = new Data();
        data2.setTitle("大兴车险平安车险,您的首选 ");
        data2.setGsmc("北京保险投资 ");
        data2.setDesc("各类车的险都能出，外地牌子小客车，本地货车的保险都能出");
        data2.setTel("13800000000");
        data2.setDate("2015-02-02");
        list.add(data2);


        // Posting instead of updating directly defers the label and grid changes to the handler,
        // after the current call (for example onReceive) returns.
        Message msg = new Message();
        msg.what = 0;
        myHandler.sendMessage(msg);
    }

    /**
     * Second fixed set, loaded when a type "2" choice arrives; its entries set no date.
     */
    public void itemo() {
        list.clear();
        Data data = new Data();
        data.setTitle("北京平安保险有限公司");
        data.setGsmc("北京平安保险有限公司");
        data.setDesc("优惠信息优惠信息优惠信息优惠信息优惠信息优惠信息优惠信息优惠信息");
        data.setTel("13800000000");
        list.add(data);

        Data data1 = new Data();
        data1.setTitle("人寿有限公司");
        data1.setGsmc("人寿有限公司");
        data1.setDesc("优惠信息优惠信息优惠信息优惠信息优惠信息优惠信息优惠信息优惠信息");
        data1.setTel("13800000000");
        list.add(data1);

        Data data2 = new Data();
        data2.setTitle("健康人寿有限公司");
        data2.setGsmc("健康人寿有限公司");
        data2.setDesc("优惠信息优惠信息优惠信息优惠信息优惠信息优惠信息优惠信息优惠信息");
        data2.setTel("13800000000");
        list.add(data2);

        Message msg = new Message();
        msg.what = 0;
        myHandler.sendMessage(msg);
    }

    /**
     * Created on the main thread, so the view updates below run there.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dq.setText(currentdq);
                    xz.setText(currentxz);
                    adapter.notifyDataSetChanged();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Creates a new receiver on each call; paired with onPause so each resume registers exactly
     * one.
     */
    public void setBroadcast() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BX_ACTION);
        context.registerReceiver(myReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Lets the next getInstance build a fresh fragment.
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
        // Removes the receiver created by the latest onResume.
        context.unregisterReceiver(myReceiver);
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Worked case: type "1" with dq "A" calls item(), which posts message 0, then sets
            // currentdq to "A"; because onReceive runs on the main thread, the message is handled
            // afterwards and shows "A".
            if (intent.getAction().equals(BX_ACTION)) {
                String dq = intent.getStringExtra("dq");
                String xz = intent.getStringExtra("xz");
                String type = intent.getStringExtra("type");
                if (type.equals("1")) {
                    item();
                    currentdq = dq;

                } else if (type.equals("2")) {
                    itemo();
                    currentxz = xz;
                }
            }
        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only shows the fixed no-update text after 1000 ms; no data is reloaded.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After 1000 ms this replaces whichever set is shown with the first set rather than
        // appending a page.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                item();
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }
}
