/*
 * Hosts two fragments in a sliding menu screen. onCreate sets the menu's behind view and then
 * calls initViews, which configures the menu's shadow, offset and fade, and places
 * LaoWuQZMenuContent in the content area and LaoWuQZRightMenu in the secondary menu. Back presses
 * simply finish the activity.
 */
package com.galvetro.simple;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.cyriro.view.slidingmenu.SlidingMenu;
import com.galvetro.fragment.LaoWuQZMenuContent;
import com.galvetro.fragment.LaoWuQZRightMenu;
import com.fenterex.kaka_lh.R;

public class LaoWuQZActivity extends SlidingFragmentActivity {
	private SlidingMenu mSlidingMenu;
	private LaoWuQZMenuContent mContentFragment;
	private LaoWuQZRightMenu mRightMenuFragment;
	private long mExitTime;
	/**
	 * Milliseconds within which a second exit() call counts as confirmation.
	 */
	private static final int INTERVAL = 2000;// 退出的2次间隔
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.common_sildingmenu_rightmenu);
		initViews();
		setListener();
		initContent();
	}

	@Override
	protected void initViews() {
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(1);// 设置是左滑还是右滑，还是左右都可以滑
		mSlidingMenu.setTouchModeAbove(1);// 设置要使菜单滑动，触屏的模式
		mSlidingMenu.setShadowWidthRes(R.dimen.sildingmenu_shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow_left);
		mSlidingMenu.setBehindOffsetRes(R.dimen.sildingmenu_offset);// 设置SlidingMenu菜单的宽度
		mSlidingMenu.setFadeDegree(0.35f);

		setContentView(R.layout.common_sildingmenu_content);// 设置content

		mContentFragment = new LaoWuQZMenuContent(this,this);
		mRightMenuFragment = new LaoWuQZRightMenu(this,this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.sildingmenu_content, mContentFragment).commit();
		mSlidingMenu.setSecondaryMenu(R.layout.common_sildingmenu_rightmenu);
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.sildingmenu_rightmenu, mRightMenuFragment).commit();
	}

	@Override
	protected void setListener() {
		
		}

	@Override
	protected void initContent() {		
	}
	
	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}
	
	public static void changeName(String userName){
	
	}
	
	/**
	 * Back closes this screen directly instead of going through the two-step exit().
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Two-step exit: with mExitTime at 0 the first call always shows the toast and records the
	 * time; a second call within 2000 ms, for example 1500 ms later, sends the home intent
	 * instead, which moves the app to the background without finishing this activity.
	 */
	private void exit() {
		if (System.currentTimeMillis() - mExitTime > INTERVAL) {
			Toast.makeText(this,"\ufffd\u0670\ufffd\u04bb\ufffd\u03b7\ufffd\ufffd\u063c\ufffd,\ufffd\ufffd\u05b1\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}
}
