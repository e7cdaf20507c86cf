/*
 * Drives the personal-center screen: login and register links, account rows that open their
 * activities, a push-notification switch and a username greeting. onCreateView inflates the
 * layout. onActivityCreated then binds annotated handlers with ViewUtils.inject, wires views and
 * preferences in initData, and registers a receiver through setBroadcast. That receiver is
 * unregistered in onDestroyView. The greeting can be set from two places: onResume reads the
 * logged-in user from GlobalContext, and the receiver takes a username sent in an OWN_ACTION
 * broadcast. The push switch writes its state to the "open" preference of the "Message" store,
 * with "0" meaning on and "1" meaning off.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.fragment.BaseFragment;
import com.fenterex.kaka.activity.AboutActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.HelpActivity;
import com.fenterex.kaka.activity.JTXXActivity;
import com.fenterex.kaka.activity.MyCollectionsActivity;
import com.fenterex.kaka.activity.TouSuActivity;
import com.fenterex.kaka.activity.XiTongXXActivity;
import com.fenterex.kaka.activity.XiuGaiMMActivity;
import com.fenterex.kaka.activity.YongHuFKActivity;
import com.fenterex.kaka.activity.order.MyQianbaoActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.activity.user.RegisterActivity;
import com.fenterex.kaka.activity.user.UserInfoActivity;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;
import com.igexin.sdk.PushManager;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.event.OnClick;

/**
 * 个人中心的fragment
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 静态变量
     */
    private static MineFragment mFragment;
    /**
     * Set to the hosting activity in onCreateView and used as the Context for every intent and
     * toast in onClick.
     */
    Context context = null;

    /**
     * 控件部分
     */
    private RelativeLayout gerenxx, gsxx, xtxx, xgmm, zhmm, yhfk, login, help,
            about, jcgx;

    /**
     * Push on/off switch; its checked state mirrors the "open" preference.
     */
    CheckBox cb;

    /**
     * Taken from GlobalContext.uid; a null or empty value sends the collection tap to login
     * instead.
     */
    private String userID;

    private String ut;
    /**
     * Overwritten by setValue or by the username in a received broadcast.
     */
    String users = "点击登录";
    private ImageView ownfb, ownpl, ownstore, ownclear;

    /**
     * Backs the "login" preference store, where the receiver saves the broadcast username under
     * "name".
     */
    private SharedPrefUtil sharedPrefUtil = null;

    /**
     * Registered in setBroadcast and released in onDestroyView; the broadcasts it handles use the
     * action OWN_ACTION and carry the name in the "username" extra.
     */
    MyReceiver myReceiver;

    // 定义字符串常量
    public static final String OWN_ACTION = "com.fenterex.magazine.OWN_ACTION";

    private TextView username, zhuce;

    /**
     * Backs the "Message" preference store, read for "open" (push state) and "usertype".
     */
    private SharedPrefUtil shared = null;

    private RelativeLayout owncoll, tousu;

    private String ischeck;

    /**
     * 构造函数
     *
     * @param activity
     * @param context
     */
    public MineFragment(Activity activity, Context context) {
        // Only passes the activity and context to the base class.
        super(activity, context);
    }

    /**
     * 静态方法得到当前对象
     *
     * @param activity
     * @param context
     * @return
     */
    public static MineFragment getInstance(Activity activity, Context context) {
        // A later call returns the existing instance and ignores the arguments passed in;
        // onDestroy resets it.
        if (mFragment == null) {
            mFragment = new MineFragment(activity, context);
        }
        return mFragment;
    }

    public void onDestroy() {
        super.onDestroy();
        mFragment = null;
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset to null stop a second unregister of the same receiver.
        // Unregistering happens before super so the activity is still available.
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        mView = inflater.inflate(R.layout.own, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initData so the @OnClick wallet handler is bound along with the views.
        ViewUtils.inject(this);
        initData();
        setBroadcast();
    }

    /**
     * 初始化
     */
    public void initData() {
        cb= (CheckBox) findViewById(R.id.sw);
        // Created only once per fragment instance, so the receiver keeps using the same store
        // across view recreations.
        if (sharedPrefUtil == null)
            sharedPrefUtil = new SharedPrefUtil(getActivity(),
                    "login");

        shared = new SharedPrefUtil(getActivity(), "Message");
        ischeck = shared.getString("open", "");
        // An empty value means the switch was never toggled, so the checkbox keeps the state from
        // the layout.
        if("".equals(ischeck)){

        } else {
            // "0" is the on state, matching what onClick writes when the box becomes checked.
            if("0".equals(ischeck)) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
        username = (TextView) mView.findViewById(R.id.username);

        zhuce = (TextView) mView.findViewById(R.id.own_zhuzce);

        login = (RelativeLayout) mView.findViewById(R.id.login);

        gerenxx = (RelativeLayout) mView.findViewById(R.id.gerenxx);
        gsxx = (RelativeLayout) mView.findViewById(R.id.gsxx);
        xtxx = (RelativeLayout) mView.findViewById(R.id.xtxx);
        xgmm = (RelativeLayout) mView.findViewById(R.id.xgmm);
        zhmm = (RelativeLayout) mView.findViewById(R.id.zhmm);
        yhfk = (RelativeLayout) mView.findViewById(R.id.yhfk);
        owncoll = (RelativeLayout) findViewById(R.id.owncollection);
        help = (RelativeLayout) mView.findViewById(R.id.help);
        about = (RelativeLayout) mView.findViewById(R.id.about);
        tousu = (RelativeLayout) mView.findViewById(R.id.tousu);

        gerenxx.setOnClickListener(this);
        gsxx.setOnClickListener(this);
        xtxx.setOnClickListener(this);
        xgmm.setOnClickListener(this);
        zhmm.setOnClickListener(this);
        yhfk.setOnClickListener(this);
        owncoll.setOnClickListener(this);

        ut = shared.getString("usertype", "");

        userID = GlobalContext.uid;

        // Only user types "9" and "10" see the company info row; the type is read here once, so it
        // is not re-evaluated on resume.
        if ("9".equals(ut) || "10".equals(ut)) {
            gsxx.setVisibility(View.VISIBLE);
        } else {
            gsxx.setVisibility(View.GONE);
        }

        ischeck = shared.getString("open", "");

        help.setOnClickListener(this);
        about.setOnClickListener(this);
        tousu.setOnClickListener(this);
        // 初始化图片控件
        ownfb = (ImageView) findViewById(R.id.ownfb);
        ownpl = (ImageView) findViewById(R.id.ownpl);
        ownstore = (ImageView) findViewById(R.id.ownstore);
        ownclear = (ImageView) findViewById(R.id.ownclear);

        ownfb.setOnClickListener(this);
        ownpl.setOnClickListener(this);
        ownstore.setOnClickListener(this);
        ownclear.setOnClickListener(this);

        zhuce.setOnClickListener(this);
        username.setOnClickListener(this);

        // For a CheckBox the checked state flips before the click listener runs, so isChecked in
        // onClick already shows the new state.
        cb.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.username:// 点击 用户名就进入登录界面
                Intent intentl = new Intent(context, LoginActivity.class);
                startActivity(intentl);
                break;
            case R.id.own_zhuzce:// 点击注册就进入注册界面
                Intent intentzc = new Intent(context, RegisterActivity.class);
                startActivity(intentzc);
                break;

            case R.id.gerenxx:
                intent = new Intent(context, UserInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.gsxx:
                Intent intentgs = new Intent(context, JTXXActivity.class);
                startActivity(intentgs);
                break;
            case R.id.owncollection:
                System.out.println(userID + "+++++++++++++++++++++++++++++");
                boolean equals = "".equals(userID);
                // "".equals(userID) is null-safe and is evaluated before this line, so the
                // non-short-circuit | cannot fail on a null userID; either null or empty counts as
                // logged out.
                if ((userID == null) | equals) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent login = new Intent(context, LoginActivity.class);
                    startActivity(login);
                } else {
                    // 点击我的收藏的时候进入收藏界面
                    Intent intentcoll = new Intent(context,
                            MyCollectionsActivity.class);
                    startActivity(intentcoll);
                }

                break;
            case R.id.xtxx:
                Intent intentx = new Intent(context, XiTongXXActivity.class);
                startActivity(intentx);
                break;
            case R.id.xgmm:
                Intent intentxg = new Intent(context, XiuGaiMMActivity.class);
                startActivity(intentxg);
                break;
            case R.id.yhfk:
                Intent intentxy = new Intent(context, YongHuFKActivity.class);
                startActivity(intentxy);
                break;
            case R.id.help:
                Intent intenth = new Intent(context, HelpActivity.class);
                startActivity(intenth);
                break;
            case R.id.about:
                Intent intenta = new Intent(context, AboutActivity.class);
                startActivity(intenta);
                break;
            case R.id.tousu:
                Intent intentts = new Intent(context, TouSuActivity.class);
                startActivity(intentts);
                break;
            // Stores the new state, then turns push on or off to match: checked writes "0" and
            // calls turnOnPush, unchecked writes "1" and calls turnOffPush.
            case R.id.sw:
                if(cb.isChecked()) {
                    shared.putString("open", "0");
                    shared.commit();
                    PushManager.getInstance().turnOnPush(context);
                    Toast.makeText(context, "推送开启", Toast.LENGTH_SHORT).show();
                }else{
                    shared.putString("open", "1");
                    shared.commit();
                    PushManager.getInstance().turnOffPush(context);
                    Toast.makeText(context, "推送关闭", Toast.LENGTH_SHORT).show();
                }
                // Refreshes the cached value so it matches what was just committed.
                ischeck = shared.getString("open", "");
                break;
        }
    }

    public void onResume() {
        super.onResume();
        // With no logged-in user, the greeting and the cached ids are left as they were.
        if (GlobalContext.user != null) {

            String str = GlobalContext.user.UserName;
            username.setText(str + "，欢迎您！");

            userID = GlobalContext.uid;
            // UserType is appended to an empty string to store it as text, the same form as the
            // "usertype" preference.
            ut = GlobalContext.user.UserType + "";
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only adds OWN_ACTION, so this check passes for every broadcast the
            // receiver is given.
            if (intent.getAction().equals(OWN_ACTION)) {
                users = intent.getStringExtra("username");
                sharedPrefUtil.putString("name", users);
                sharedPrefUtil.commit();
                // The greeting shows the value read back from the "login" store, i.e. the name
                // just saved there.
                username.setText(sharedPrefUtil.getString("name", "") + "，欢迎您！");
            }
        }

    }

    /**
     * Registers on the activity rather than the fragment, which is why onDestroyView must
     * unregister through getActivity().
     */
    public void setBroadcast() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OWN_ACTION);
        getActivity().registerReceiver(myReceiver, filter);
    }

    /**
     * Only changes the cached users value; the greeting on screen is not updated.
     */
    public void setValue(String value) {
        this.users = value;
    }

    protected void initViews() {

    }

    protected void initEvents() {

    }

    protected void init() {

    }

    /**
     * handleMessage has no cases, so every message goes straight to the default Handler handling.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Bound by ViewUtils.inject in onActivityCreated rather than through onClick, so the wallet
     * label responds only after that injection has run.
     */
    @OnClick(R.id.own_wallet_label)
    void onWalletClick(View view) {
        Intent intent = new Intent(getActivity(), MyQianbaoActivity.class);
        startActivity(intent);
    }

}
