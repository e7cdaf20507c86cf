/*
 * Shows the signed-in user's saved collection entries in a pull-to-refresh list, filled one server
 * page at a time. It also lets the user delete every entry on the server and phone an entry's
 * contact. loadData asks ApiClient for page currentpage + 1, and its callback appends the rows to
 * list, which the adapter reads directly; each footer pull calls it again until currentpage
 * reaches totalpage. Worker threads report back only through numeric codes sent to myHandler,
 * which shows the toasts and resets and reloads the list. Tapping an entry's call area saves its
 * position in currentitem and registers phoneStateListener before dialling; when the call leaves
 * the off-hook state, goPostOrder opens the order screen with that entry's truck info.
 */
package com.fenterex.kaka.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.talrorex.util.AppUtils;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.order.CreateDeliverOrderActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.bean.CollectionsResult;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCollectionsActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {
    private SharedPrefUtil shared = null;
    TelephonyManager telephonyManager;
    /**
     * Server message text written by the deleteData worker thread and read by myHandler for codes
     * 0, 1 and 6.
     */
    private String str1;
    private TextView allclear;
    private MyAdapter adapter;
    private ListView listview;
    /**
     * Backing rows for MyAdapter; grows by one server page per successful loadData and is emptied
     * by handler codes 1 and 3 and in onDestroy.
     */
    private List<CollectionsResult.Collection> list = new ArrayList<CollectionsResult.Collection>();
    private ProgressDialog progressDialog;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Number of pages loaded so far; the next request asks for currentpage + 1, and only a
     * successful reply increments it.
     */
    private int currentpage = 0;
    /**
     * Page count from the last successful reply; it stays 0 until then, so a footer pull before
     * the first reply shows the end-of-list toast.
     */
    private int totalpage;
    private int page = 10;
    private String userId;
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views that the worker threads cannot. Codes 1 and 3 reset and reload the list,
     * 4 reports a failed clear, and 0 and 6 show part of str1.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // 取消进度条
                    progressDialog.dismiss();
                    adapter.notifyDataSetChanged();
                    // str1.split("#")[1] needs at least one '#' in str1; it shows the segment
                    // after the first '#', so "0#Done" gives "Done".
                    Toast.makeText(getApplicationContext(),
                            str1.split("#")[1], Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Emptying list before loadData makes the reload show fresh rows instead of
                    // appending to the old ones.
                    list.clear();
                    Toast.makeText(getApplicationContext(), str1,
                            Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    loadData(currentpage);

                    break;
                case 3:
                    // Same reset and reload as code 1, sent after the server confirms the clear.
                    list.clear();
                    Toast.makeText(getApplicationContext(), "成功清空",
                            Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    loadData(currentpage);

                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "清除失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    // 取消进度条
                    progressDialog.dismiss();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(),
                            str1.split("#")[1], Toast.LENGTH_SHORT).show();

                default:
                    break;
            }
            super.handleMessage(msg);

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycollections);
        init();// 用户初始化

    }


    // 初始化
    private void init() {
        allclear = (TextView) findViewById(R.id.allclear);
        shared = new SharedPrefUtil(this, "Message");
        userId = GlobalContext.uid;
        System.out.println("sp保存数值：" + shared.getString("msg", ""));

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.collection1PullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
        findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // 结束当前页
                        finish();
                    }
                });
        listview = (ListView) findViewById(R.id.officelistview);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // The clear request is sent only after the user confirms in the dialog; cancelling just
        // dismisses it.
        allclear.setOnClickListener(new View.OnClickListener() {// 清空按钮数据

            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyCollectionsActivity.this);
                builder.setMessage("确认要清除收藏记录么？");
                builder.setTitle("温馨提示");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            // The result toast appears once the server replies.
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 清除远程的保存值
                                Collectionclear(userId);// 删除收藏列表;

                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();

            }
        });

        // No first page is requested when the global uid is "00". The list then stays empty, and a
        // footer pull finds currentpage and totalpage both 0, so it only toasts.
        if (!userId.equals("00")) {
            loadData(currentpage);
        }

    }

    /**
     * The request runs off the UI thread. A State of "0" sends code 3 and any other State sends
     * code 4. Network or parse exceptions are printed and also send code 4.
     */
    private void Collectionclear(final String userid) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Posts to the delete-by-user endpoint with the id in the query string; the
                    // reply is parsed as JSON, and only its State field is checked.
                    String item = Tool
                            .getNetPost(URLs.API_BASE
                                    + "/APICollection/DeleteListbyUID?UserID="
                                    + userid);
                    JSONObject jsonObject1 = JSONObject
                            .parseObject(item);
                    String ErrorCode = jsonObject1.getString("State");
                    System.out.println(ErrorCode);
                    if ("0".equals(ErrorCode)) {
                        Message msg = new Message();
                        msg.what = 3;
                        myHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        myHandler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    myHandler.sendEmptyMessage(4);
                }
            }
        }).start();

    }

    // 加载用户数据
    private void loadData(int currentPage) {
        // Modal, non-cancelable spinner; it is replaced on each call and dismissed in the callback
        // whether or not the request succeeded.
        progressDialog = ProgressDialog.show(this, "Loading...", "正在查询请稍后",
                true, false);
        // Requests page currentpage + 1: on the first load currentpage is 0, so page 1 is asked
        // for, and a success moves currentpage to 1.
        ApiClient.getCollections(userId, currentpage + 1, new AMHttpClient.HttpResultCallback() {
            @Override
            public void onRequestFinish(boolean success, HttpResult result, String error_info) {
                progressDialog.dismiss();
                if (success) {
                    // Incremented only on success, so a failed request is retried for the same
                    // page on the next footer pull.
                    currentpage += 1;
                    CollectionsResult ret = (CollectionsResult) result;
                    totalpage = ret.pageCount;
                    // Rows are appended and never replaced, so a caller that wants a fresh list
                    // must clear it first, as handler codes 1 and 3 do.
                    list.addAll(ret.Data);
                    AppLog.log("list size ===== " + list.size());
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Binds each row of list by index; getItemId returns the position itself.
     */
    public class MyAdapter extends BaseAdapter {
        private DisplayImageOptions options;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a
                // row is first inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(
                            MyCollectionsActivity.this).inflate(
                            R.layout.mycollectionsitem, null);
                    holder = new ViewHolder();
                    holder.tongxun = (LinearLayout) convertView
                            .findViewById(R.id.colltongxun);
                    holder.title = (TextView) convertView
                            .findViewById(R.id.collname);
                    holder.time = (TextView) convertView
                            .findViewById(R.id.colldate);
                    holder.desc = (TextView) convertView
                            .findViewById(R.id.colldesc);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                System.out.println("adapter获取到具体数据的个数===" + list.size());
                holder.title.setText(list.get(position).ContactsName);
                holder.desc.setText(list.get(position).Desc);
                holder.time.setText(list.get(position).AddDate);
                // A new listener is attached on every bind, so the captured position always
                // matches the row's current data after recycling.
                holder.tongxun.setOnClickListener(new View.OnClickListener() {
                    private static final int TEL = 1000;

                    @Override
                    public void onClick(View arg0) {

                        // currentitem is saved before dialling because goPostOrder reads it later
                        // from the phone-state callback, not from this click.
                        currentitem = position;
                        String contactstell = list.get(position).contactstell;
                        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // Listening has to start before the call is placed so that the off-hook
                        // change is seen.
                        telephonyManager.listen(phoneStateListener,
                                PhoneStateListener.LISTEN_CALL_STATE);

                        // ACTION_CALL places the call directly rather than opening the dialer, and
                        // it needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + contactstell));
                        MyCollectionsActivity.this.startActivityForResult(intent,
                                TEL);
                        System.out.println(contactstell);
                    }
                });

            } catch (Exception ex) {
                // Any binding error is only printed, and the row is returned as it stands.
                ex.printStackTrace();
            }
            return convertView;
        }

        class ViewHolder {
            TextView title, time, desc;
            LinearLayout tongxun;
        }
    }

    class ViewHolder {
        TextView title, time, jiage;
        ImageView img;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a one-second delay, the next page is requested only while currentpage < totalpage;
        // with totalpage 3, the fourth pull after three successful loads shows the end toast
        // instead.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentpage < totalpage) {
                    loadData(currentpage);// 刷新数据
                    adapter.notifyDataSetChanged();
                } else {

                    Toast.makeText(getApplicationContext(), "已到底部，暂无数据显示",
                            Toast.LENGTH_SHORT).show();
                }
                // The footer is closed in both branches, before the asynchronous load has
                // returned.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull does not fetch again; it only closes the header after one second with a
        // no-updates message.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete("暂无更新");
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View convertView,
                            int position, long id) {

    }

    protected void deleteData(final String officeId) {

        new Thread(new Runnable() {

            public void run() {

                // Sends a GET to the office delete endpoint; a non-empty Message is passed to the
                // handler as code 1, and an empty one sends nothing.
                String item = Tool.getNetGet(URLs.API_BASE
                        + "/APIOffice/DeleteOfficeinfo?OfficeID=" + officeId);
                JSONObject jsonObject1 = JSONObject.parseObject(item);
                if (!jsonObject1.getString("Message").equals("")) {
                    str1 = jsonObject1.getString("Message");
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
        // The listener is registered only after a call tap, so the manager may still be null here;
        // LISTEN_NONE stops any further call-state callbacks.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        list.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 结束当前页
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set when the call goes off-hook, so the listener can tell the end of a call from an idle
     * report that arrives before any call.
     */
    boolean flag;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);

            AppLog.log("我的" + flag);
            // Android reports the current state as soon as listening starts, usually idle; with
            // flag false, that first report is ignored. Off-hook then sets flag, and the next
            // state other than off-hook clears it, opens the order screen once and unregisters the
            // listener.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:// 接听来电
                    flag = true;
                    break;
                default:
                    if (!flag) {
                        break;
                    } else {
                        flag = false;
                    }
                    goPostOrder();// 发货跳转
                    AppUtils.cancelPhoneLister(MyCollectionsActivity.this, phoneStateListener);

                    break;
            }
        }

    };

    int currentitem;

    /**
     * Builds the order screen request from the row saved in currentitem, passing its truck info as
     * productInfo with orderType 2.
     */
    void goPostOrder() {
        Intent intent = new Intent(this, CreateDeliverOrderActivity.class);
        TruckInfo info =  list.get(currentitem).truck_info;

        Bundle bundle = new Bundle();
        bundle.putString("ContactsName",  info.getContactsName());
        intent.putExtra("orderType", 2);
        intent.putExtra("productInfo", info);
        startActivity(intent);
    }
}
