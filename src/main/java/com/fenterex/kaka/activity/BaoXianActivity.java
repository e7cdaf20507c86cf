/*
 * Screen hosting a sliding menu with a right-hand secondary menu. onCreate sets the behind layout,
 * then initViews configures the SlidingMenu's shadow, offset and fade. It also sets the content
 * layout and places a BaoXianListActivity instance in the content container and a BaoXianRightMenu
 * in the right menu container. setListener and initContent do nothing. showMenu opens the menu,
 * and Back finishes the activity.
 */
package com.fenterex.kaka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.cyriro.view.slidingmenu.SlidingMenu;
import com.galvetro.fragment.BaoXianRightMenu;
import com.fenterex.kaka_lh.R;

public class BaoXianActivity extends SlidingFragmentActivity {

	private BaoXianListActivity mContentFragment;
	private BaoXianRightMenu mRightMenuFragment;
	private SlidingMenu mSlidingMenu;
	
	private long mExitTime;
	private static final int INTERVAL = 2000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBehindContentView(R.layout.common_sildingmenu_rightmenu);//为侧边栏设置布局
		initViews();
		setListener();
		initContent();
	}

	@Override
	protected void initViews() {
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(1);//设置menu菜单显示的模式
		mSlidingMenu.setTouchModeAbove(1);//设置滑动菜单的触摸模式
		mSlidingMenu.setShadowWidthRes(R.dimen.sildingmenu_shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow_left);
		mSlidingMenu.setBehindOffsetRes(R.dimen.sildingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		
		
		// The content layout has to be set before the transactions below, since they target its
		// sildingmenu_content container.
		setContentView(R.layout.common_sildingmenu_content);
		
		mContentFragment=new BaoXianListActivity(this,this);
		mRightMenuFragment = new BaoXianRightMenu(this,this);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.sildingmenu_content, mContentFragment)
		.commit();
		
		// The secondary menu layout supplies the sildingmenu_rightmenu container that the next
		// transaction fills.
		mSlidingMenu.setSecondaryMenu(R.layout.common_sildingmenu_rightmenu);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.sildingmenu_rightmenu, mRightMenuFragment)
		.commit();

	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void initContent() {
		
	}
	/**
	 * 显示SlidingMenu
	 * */
	@Override
	public void showMenu(){
		mSlidingMenu.showMenu(); 
	}
	
	public static void changeName(String userName) {
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	private void exit() {
		if((System.currentTimeMillis()-mExitTime) > INTERVAL){  
	       Toast.makeText(this, "\u951f\u52ab\u5e2e\u62f7\u4e00\u951f\u8f7f\u51e4\u62f7\u951f\u622a\u7877\u62f7,\u951f\u65a4\u62f7\u76f4\u951f\u65a4\u62f7\u951f\u527f\u7b79\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();                                
	        mExitTime = System.currentTimeMillis();   
	    } else {
	    	Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
	    }
	}
}
