/*
 * Shows a menu of management entries and opens the matching activity when one is tapped, hiding
 * entries by the user type stored in the "Message" preferences. getInstance hands out one shared
 * instance until onDestroy clears it. onCreateView inflates the layout and calls initData, which
 * reads the user type, looks up the twelve RelativeLayout cells and makes this fragment their
 * click listener. onResume then hides cells per user type, and onClick maps the tapped cell's id
 * to an activity. initData has to run before onResume, because onResume reads both userType and
 * the cell fields that initData fills.
 */
package com.fenterex.kaka.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyriro.fragment.BaseFragment;
import com.fenterex.kaka.activity.ESCManageActivity;
import com.fenterex.kaka.activity.FittingManage;
import com.fenterex.kaka.activity.GoodsManagerActivity;
import com.fenterex.kaka.activity.JyzManageActivity;
import com.fenterex.kaka.activity.NewCarManage;
import com.fenterex.kaka.activity.OfficesManage;
import com.fenterex.kaka.activity.ResumeManage;
import com.fenterex.kaka.activity.TireLubricantsManage;
import com.fenterex.kaka.activity.XiuManageActivity;
import com.fenterex.kaka.activity.old.OldBaoxianManageActivity;
import com.fenterex.kaka.activity.order.OrderListActivity;
import com.fenterex.kaka.activity.user.TruckManageActivity;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;

/**
 * 管理里面的fragment
 * 
 */
@SuppressLint("ValidFragment")
public class ManagerFragment extends BaseFragment implements View.OnClickListener{
	
	/** 静态变量 */
	private static ManagerFragment mFragment;
	/**
	 * Set to the hosting activity in onCreateView.
	 */
	Context context = null;
	
	/**
	 * Tappable cells, one per menu entry; each is looked up by the id of the same name in
	 * R.layout.manager.
	 */
	private RelativeLayout onelb, twolb, threelb, fourlb, fivelb,
		sixlb,sevenlb,eightlb,ninelb,teenlb,teenolb,order_list_cell;
	
	/**
	 * Second '#'-separated field of the "msg" preference; onResume picks the cells to hide from
	 * it, for the values "1" to "8".
	 */
	private String userType;
	private SharedPrefUtil shared = null;
	
	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param context
	 */
	public ManagerFragment(Activity activity, Context context) {
		super(activity, context);
	}

	/**
	 * 静态方法得到当前对象
	 * 
	 * @param activity
	 * @param context
	 * @return
	 */
	public static ManagerFragment getInstance(Activity activity,
			Context context) {
		// A later call returns the existing instance and ignores the activity and context passed
		// in; only onDestroy resets this.
		if (mFragment == null) {
			mFragment = new ManagerFragment(activity, context);
		}
		return mFragment;
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static reference makes the next getInstance call build a fresh fragment.
		mFragment = null;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The layout must be inflated into mView before initData, because initData looks up the
		// cells in it.
		mView = inflater.inflate(R.layout.manager, container, false);
		initData();
		return mView;
	}
	
	/**
	 * 初始化
	 */

	public void initData() {
		// 查询用户的信息
		shared = new SharedPrefUtil(getActivity(), "Message");
		//获取用户类型
		userType = shared.getString("msg", "").split("#")[1];
		// Every id looked up here is expected in R.layout.manager, because each result is
		// dereferenced a few lines below by setOnClickListener.
		onelb = (RelativeLayout) findViewById(R.id.onelb);
		twolb = (RelativeLayout) findViewById(R.id.twolb);
		threelb = (RelativeLayout) findViewById(R.id.threelb);
		fourlb = (RelativeLayout) findViewById(R.id.fourlb);
		fivelb = (RelativeLayout) findViewById(R.id.fivelb);
		sixlb = (RelativeLayout) findViewById(R.id.sixlb);
		sevenlb = (RelativeLayout) findViewById(R.id.sevenlb);
		eightlb = (RelativeLayout) findViewById(R.id.eightlb);
		ninelb = (RelativeLayout) findViewById(R.id.ninelb);
		teenlb = (RelativeLayout) findViewById(R.id.teenlb);
		teenolb = (RelativeLayout) findViewById(R.id.teenolb);
		order_list_cell=(RelativeLayout)findViewById(R.id.order_list_cell);
		onelb.setOnClickListener(this);
		twolb.setOnClickListener(this);
		threelb.setOnClickListener(this);
		fourlb.setOnClickListener(this);
		fivelb.setOnClickListener(this);
		sixlb.setOnClickListener(this);
		sevenlb.setOnClickListener(this);
		eightlb.setOnClickListener(this);
		ninelb.setOnClickListener(this);
		teenlb.setOnClickListener(this);
		teenolb.setOnClickListener(this);
		order_list_cell.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case starts one activity for the tapped cell. An id not listed starts nothing.
		switch (v.getId()) {
		//商品管理
		case R.id.onelb:
			Intent onelb = new Intent(getActivity(), GoodsManagerActivity.class);
			startActivity(onelb);
			break;
		//车辆管理
		case R.id.twolb:
			Intent twolb = new Intent(getActivity(), TruckManageActivity.class);
			startActivity(twolb);
			break;
		case R.id.threelb:
			Intent threelb = new Intent(getActivity(), JyzManageActivity.class);
			startActivity(threelb);
			break;	
		//修车管理
		case R.id.fourlb:
			Intent fourlb = new Intent(getActivity(), XiuManageActivity.class);
			startActivity(fourlb);
			break;	
		//旧车保险	
		case R.id.fivelb:
			Intent fivel = new Intent(getActivity(), OldBaoxianManageActivity.class);
			startActivity(fivel);
			break;
		case R.id.sixlb:
			Intent s=new Intent(getActivity(), FittingManage.class);
			startActivity(s);
			break;
		case R.id.sevenlb:
			Intent seven=new Intent(getActivity(), TireLubricantsManage.class);
			startActivity(seven);
			break;
		case R.id.eightlb:
			Intent eight=new Intent(getActivity(), ESCManageActivity.class);
			startActivity(eight);
			break;
		case R.id.ninelb:
			Intent nine=new Intent(getActivity(), NewCarManage.class);
			startActivity(nine);
			break;
		case R.id.teenlb:
			Intent teen=new Intent(getActivity(), ResumeManage.class);
			startActivity(teen);
			break;
		case R.id.teenolb:
			Intent teeno=new Intent(getActivity(), OfficesManage.class);
			startActivity(teeno);
			break;
		//订单列表
		case R.id.order_list_cell:
			Intent intent_list = new Intent(getActivity(), OrderListActivity.class);
			startActivity(intent_list);
			break;
		}
	}

	
	/**
	 * Left empty; the view lookup and listener setup happen in initData, called from onCreateView.
	 */
	protected void initViews() {


	}

	protected void initEvents() {


	}

	protected void init() {


	}
	/**
	 * 根据用户类型判断隐藏哪些RelativeLayout
	 */
	public void onResume() {
		super.onResume();
		// Made visible before the branches so the order list shows for every user type; the later
		// VISIBLE calls in types 1, 2 and 6 do not change the result.
		order_list_cell.setVisibility(View.VISIBLE);
		// Hides a different set of cells per type and never sets a hidden cell back to VISIBLE.
		// For example, "msg" = "123#2" gives type "2", which hides twolb, threelb, fourlb, fivelb,
		// sixlb, sevenlb and ninelb, leaving onelb, eightlb, teenlb, teenolb and the order list.
		// Any type other than "1" to "8" leaves every cell as inflated.
		if (userType.equals("1")) {
			threelb.setVisibility(View.GONE);
			fourlb.setVisibility(View.GONE);
			fivelb.setVisibility(View.GONE);
			sixlb.setVisibility(View.GONE);
			sevenlb.setVisibility(View.GONE);
			ninelb.setVisibility(View.GONE);
			order_list_cell.setVisibility(View.VISIBLE);
		} else if (userType.equals("2")) {
   			twolb.setVisibility(View.GONE);
			threelb.setVisibility(View.GONE);
			fourlb.setVisibility(View.GONE);
			fivelb.setVisibility(View.GONE);
			sixlb.setVisibility(View.GONE);
			sevenlb.setVisibility(View.GONE);
			ninelb.setVisibility(View.GONE);
			order_list_cell.setVisibility(View.VISIBLE);
		} else if (userType.equals("3")) {
   			twolb.setVisibility(View.GONE);
			fourlb.setVisibility(View.GONE);
			fivelb.setVisibility(View.GONE);
			sixlb.setVisibility(View.GONE);
			sevenlb.setVisibility(View.GONE);
			ninelb.setVisibility(View.GONE);
		} else if (userType.equals("4")) {
   			twolb.setVisibility(View.GONE);
   			fourlb.setVisibility(View.GONE);
   			threelb.setVisibility(View.GONE);
			fivelb.setVisibility(View.GONE);
			sixlb.setVisibility(View.GONE);
			sevenlb.setVisibility(View.GONE);
			ninelb.setVisibility(View.GONE);
		} else if (userType.equals("5")) {
			twolb.setVisibility(View.GONE);
			threelb.setVisibility(View.GONE);
			fourlb.setVisibility(View.GONE);
			fivelb.setVisibility(View.GONE);
			sixlb.setVisibility(View.GONE);
			sevenlb.setVisibility(View.GONE);
		} 
		else if (userType.equals("6")) {
			twolb.setVisibility(View.GONE);
			threelb.setVisibility(View.GONE);
			fourlb.setVisibility(View.GONE);
			fivelb.setVisibility(View.GONE);
			ninelb.setVisibility(View.GONE);
			sevenlb.setVisibility(View.GONE);
			order_list_cell.setVisibility(View.VISIBLE);
		} else if (userType.equals("7")) {
   			twolb.setVisibility(View.GONE);
			threelb.setVisibility(View.GONE);
			fourlb.setVisibility(View.GONE);
			fivelb.setVisibility(View.GONE);
			ninelb.setVisibility(View.GONE);
			sixlb.setVisibility(View.GONE);
		}else if (userType.equals("8")) {
   			twolb.setVisibility(View.GONE);
			threelb.setVisibility(View.GONE);
			fourlb.setVisibility(View.GONE);
			sevenlb.setVisibility(View.GONE);
			ninelb.setVisibility(View.GONE);
			sixlb.setVisibility(View.GONE);
		}
		// Splits "msg" again to print the first field next to the type, e.g. "123" for "123#2".
		System.out.println("msg的信息：" + userType + "id==" + shared.getString("msg", "").split("#")[0]);
	}

	/**
	 * Only delegates to the base class.
	 */
	public void onPause() {
		super.onPause();

	}
	
}
