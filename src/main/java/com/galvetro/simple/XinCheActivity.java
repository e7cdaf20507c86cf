/*
 * Hosts a sliding menu whose content area holds a XinCheMenuContent fragment and whose right
 * secondary menu holds a XinCheRightMenu. onCreate sets the behind layout and calls initViews,
 * which configures shadow, offset and fade, sets the content layout and fills both containers
 * through fragment transactions. setListener and initContent are empty hooks. showMenu opens the
 * menu, and Back simply finishes the activity.
 */
package com.galvetro.simple;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.cyriro.view.slidingmenu.SlidingMenu;
import com.galvetro.fragment.XinCheMenuContent;
import com.galvetro.fragment.XinCheRightMenu;
import com.fenterex.kaka_lh.R;

public class XinCheActivity extends SlidingFragmentActivity {

	private XinCheMenuContent mContentFragment;
	private XinCheRightMenu mRightMenuFragment;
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
		
		
		// Set before the fragment transactions so that the sildingmenu_content container they
		// replace into exists.
		setContentView(R.layout.common_sildingmenu_content);
		
		mContentFragment = new XinCheMenuContent(this,this);
		mRightMenuFragment = new XinCheRightMenu(this,this);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.sildingmenu_content, mContentFragment)
		.commit();
		
		// Provides the sildingmenu_rightmenu container used by the following replace.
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
	       Toast.makeText(this, "\ufffd\u0670\ufffd\u04bb\ufffd\u03b7\ufffd\ufffd\u063c\ufffd,\ufffd\ufffd\u05b1\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();                                
	        mExitTime = System.currentTimeMillis();   
	    } else {
	    	Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
	    }
	}
}
