/*
 * Hosts a sliding-menu screen for spare parts. onCreate first sets the behind view, then initViews
 * sets the menu's shadow, offset and fade. initViews also puts a content fragment in the main
 * container and a right-menu fragment in the secondary menu. The setListener and initContent hooks
 * do nothing here. A back press simply finishes the activity.
 */
package com.galvetro.simple;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.cyriro.view.slidingmenu.SlidingMenu;
import com.galvetro.fragment.PeiJianZGMenuContent;
import com.galvetro.fragment.PeiJianZGRightMenu;
import com.fenterex.kaka_lh.R;

public class PeiJianZGActivity extends SlidingFragmentActivity {

	/**
	 * Maximum gap, in milliseconds, between two exit calls for the second to leave to the home
	 * screen.
	 */
	private static final int INTERVAL = 2000;
	// menu实例
	private SlidingMenu mSlidingMenu;
	// 中间内容Fragment
	private PeiJianZGMenuContent mContentFragment;
	/**
	 * This field belongs to each instance and is set in onCreate.
	 */
	private PeiJianZGRightMenu mRightMenuFragment;
	// 返回按钮时间记录
	private long mExitTime;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化Left个RightMenu
		setBehindContentView(R.layout.common_sildingmenu_rightmenu);
		// 初始化View
		initViews();
		// 设置事件等监听
		setListener();
		// 初始化内容数据
		initContent();
		
	}

	@Override
	protected void initViews() {
		// menu实例化
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(1);
		mSlidingMenu.setTouchModeAbove(1);
		// 设置阴影
		mSlidingMenu.setShadowWidthRes(R.dimen.sildingmenu_shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow_left);
		// 设置人的主页预留的空间
		mSlidingMenu.setBehindOffsetRes(R.dimen.sildingmenu_offset);
		// 越右页面渐隐越明显
		// 0～1.0
		mSlidingMenu.setFadeDegree(0.35f);
		// Content
		setContentView(R.layout.common_sildingmenu_content);
		// The fragments are constructed with this activity passed twice. initViews makes new
		// instances on each run and swaps them in with replace.
		mContentFragment = new PeiJianZGMenuContent(PeiJianZGActivity.this,this);
		mRightMenuFragment = new PeiJianZGRightMenu(PeiJianZGActivity.this,this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sildingmenu_content, mContentFragment).commit();
		// Installing the secondary menu layout first provides the sildingmenu_rightmenu container
		// that the next transaction fills.
		mSlidingMenu.setSecondaryMenu(R.layout.common_sildingmenu_rightmenu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sildingmenu_rightmenu, mRightMenuFragment)
				.commit();
		
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initContent() {
	}
	
	@Override
	public void showMenu(){
		mSlidingMenu.showMenu();
	}

	public static void changeName(String userName){
		
	}
	
	@Override
	public void onBackPressed() {
			finish();
	}

	private void exit() {
		// Each call more than 2000 ms after the last recorded one only shows the toast and
		// restarts the window. For example, calls at 10000 and 11200 ms give a gap of 1200, so the
		// second launches the home intent without finishing this activity.
		if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
			Toast.makeText(PeiJianZGActivity.this, "\ufffd\u0670\ufffd\u04bb\ufffd\u03b7\ufffd\ufffd\u063c\ufffd,\ufffd\ufffd\u05b1\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}
	}

}
