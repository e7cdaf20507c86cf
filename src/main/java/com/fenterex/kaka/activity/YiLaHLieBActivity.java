/*
 * Builds a sliding-menu screen whose right-hand secondary menu holds a YiLaHLBRightMenu fragment.
 * onCreate sets the behind view and then calls initViews, setListener and initContent in that
 * order. initViews configures the menu, sets the front content layout and commits the fragment
 * into the menu container. setListener and initContent are empty here.
 */
package com.fenterex.kaka.activity;

import android.os.Bundle;

import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.cyriro.view.slidingmenu.SlidingMenu;
import com.fenterex.kaka.fragment.YiLaHLBRightMenu;
import com.fenterex.kaka_lh.R;

public class YiLaHLieBActivity extends SlidingFragmentActivity {

	/**
	 * These belong to each instance, so showMenu acts on this instance's own menu.
	 */
	private YiLaHLBRightMenu mRightMenuFragment;
	private SlidingMenu mSlidingMenu;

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

		mSlidingMenu.setMode(1);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setShadowWidthRes(R.dimen.sildingmenu_shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow_left);

		mSlidingMenu.setBehindOffsetRes(R.dimen.sildingmenu_offset);

		mSlidingMenu.setFadeDegree(0.35f);

		// set the Above View
		setContentView(R.layout.common_sildingmenu_content);

		// The fragment is given this activity for both constructor arguments.
		mRightMenuFragment = new YiLaHLBRightMenu(this,this);
		// set the Behind View
		mSlidingMenu.setSecondaryMenu(R.layout.common_sildingmenu_rightmenu);
		// Committed after setSecondaryMenu, so the menu layout is set before the fragment is
		// placed in its container.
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

	public static void changeName(String userName) {
	}

	@Override
	public void showMenu() {
		// Delegates to this instance's SlidingMenu, which initViews assigned.
		mSlidingMenu.showMenu();
	}

	private long mExitTime;
	private static final int INTERVAL = 2000;

	@Override
	public void onBackPressed() {
		// Back press closes the screen at once, without calling the superclass handler.
		finish();
	}
}
