/*
 * Hosts a list fragment as the main content, with a right-hand sliding menu fragment behind it,
 * and both fragments receive this activity. onCreate sets the behind view, initViews configures
 * the SlidingMenu and installs both fragments, and setListener and initContent do nothing. Other
 * code can call showMenu to slide the menu open. Back simply closes the activity.
 */
package com.fenterex.kaka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.cyriro.view.slidingmenu.SlidingMenu;
import com.galvetro.fragment.LunTaiJYRightMenu;
import com.fenterex.kaka_lh.R;

/** 
 * 轮胎机油页面
 */
public class LunTaiJYActivity extends SlidingFragmentActivity{

	/**
	 * This instance's menu, the one showMenu acts on.
	 */
	private SlidingMenu mSlidingMenu;
	private LunTaiJiyouListFragment mContentFragment;
	private LunTaiJYRightMenu mRightMenuFragment;
	private long mExitTime;
	private static final int INTERVAL = 2 * 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same right-menu layout is used here as the behind view and again in initViews as the
		// secondary menu.
		setBehindContentView(R.layout.common_sildingmenu_rightmenu);
		initViews();
		setListener();
		initContent();
	}

	@Override
	protected void initViews(){
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(1); // 设置左右滑菜单
		mSlidingMenu.setTouchModeAbove(1); //设置要使菜单滑动，触碰屏幕的范围
		mSlidingMenu.setShadowWidthRes(R.dimen.sildingmenu_shadow_width); // 设置阴影图片的宽度
		mSlidingMenu.setShadowDrawable(R.drawable.shadow_left); //设置阴影图片
		mSlidingMenu.setBehindOffsetRes(R.dimen.sildingmenu_offset); //SlidingMenu划出时主页面显示的剩余宽度
		mSlidingMenu.setFadeDegree(0.35f); //SlidingMenu滑动时的渐变程度
		//依附在activity
		setContentView(R.layout.common_sildingmenu_content);
		mContentFragment = new LunTaiJiyouListFragment(this,this);
		mRightMenuFragment = new LunTaiJYRightMenu(this,this);
		// The content fragment goes into sildingmenu_content, which belongs to the layout set just
		// above, so setContentView has to run first.
		getSupportFragmentManager().beginTransaction().replace(R.id.sildingmenu_content, mContentFragment).commit();
		mSlidingMenu.setSecondaryMenu(R.layout.common_sildingmenu_rightmenu);
		// The menu fragment is placed only after setSecondaryMenu has set the right-menu layout
		// that holds this container.
		getSupportFragmentManager().beginTransaction().replace(R.id.sildingmenu_rightmenu, mRightMenuFragment).commit();
	}

	/** 设置一些监听 **/
	@Override
	protected void setListener(){

	}

	/** 执行一些动作,或者显示 **/
	@Override
	protected void initContent(){}


	
	/**
	 * mSlidingMenu is assigned in initViews, so this works only after onCreate has run.
	 */
	public void showMenu(){
		mSlidingMenu.showMenu();
	}

	public static void changeName(String userName){
		
	}

	@Override
	public void onBackPressed() {
        // Back closes this activity at once, without going through the double-press check in exit.
        finish();
	}

    private void exit() {
        // The first press shows a toast and records the time. A second press within INTERVAL (2000
        // ms), such as one 1500 ms later, goes home. A press after 2500 ms shows the toast again
        // and resets the timer.
        if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
            Toast.makeText(this, "\u951f\u52ab\u5e2e\u62f7\u4e00\u951f\u8f7f\u51e4\u62f7\u951f\u622a\u7877\u62f7,\u951f\u65a4\u62f7\u76f4\u951f\u65a4\u62f7\u951f\u527f\u7b79\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            // Starting the home intent moves the app to the background without finishing this
            // activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }
}
