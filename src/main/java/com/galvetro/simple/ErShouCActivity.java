/*
 * Hosts a content fragment in the main area and a right-hand menu fragment in a sliding menu.
 * onCreate sets the behind view, then initViews configures the menu, sets the content layout and
 * commits one fragment transaction into each container; setListener and initContent do nothing.
 * Back closes the activity directly.
 */
package com.galvetro.simple;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyriro.view.slidingmenu.SlidingFragmentActivity;
import com.cyriro.view.slidingmenu.SlidingMenu;
import com.galvetro.fragment.ErShouCMenuContent;
import com.galvetro.fragment.ErShouCRightMenu;
import com.fenterex.kaka_lh.R;

public class ErShouCActivity extends SlidingFragmentActivity {

	/**
	 * Fields hold the menu and right fragment built in this instance's onCreate.
	 */
	private SlidingMenu mSlidingMenu; // 滑动菜单
    private ErShouCMenuContent mContentFragment; // 中间内容
    private ErShouCRightMenu mRightMenuFragment; // 右侧菜单
    /**
     * Starts at 0, so the first exit() call sees a gap equal to the full epoch time in
     * milliseconds, far above INTERVAL, and shows the toast.
     */
    private long mExitTime;
    private static final int INTERVAL = 2000;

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
        // 设置触摸屏幕的模式
        mSlidingMenu.setTouchModeAbove(1);

        mSlidingMenu.setShadowWidthRes(R.dimen.sildingmenu_shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow_left);

        // 设置滑动菜单视图的宽度
        mSlidingMenu.setBehindOffsetRes(R.dimen.sildingmenu_offset);
        // 设置渐入渐出效果的值
        mSlidingMenu.setFadeDegree(0.35f);

        // 设置要使用的视图
		setContentView(R.layout.common_sildingmenu_content);

		// Both fragments get this activity as both Activity and Context, and are built anew on
		// every onCreate.
		mContentFragment = new ErShouCMenuContent(this, this);
		mRightMenuFragment = new ErShouCRightMenu(this, this);
		
		// The content layout set above must be in place first, since this transaction and the one
		// below put fragments into containers from the inflated layouts.
		getSupportFragmentManager().beginTransaction().replace(R.id.sildingmenu_content, mContentFragment).commit();

		// 设置右边滑动菜单
		mSlidingMenu.setSecondaryMenu(R.layout.common_sildingmenu_rightmenu);
		getSupportFragmentManager().beginTransaction().replace(R.id.sildingmenu_rightmenu, mRightMenuFragment).commit();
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
	public static void changeName(String userName) {
	      
	 }
	@Override
	public void onBackPressed() {
		// Closes this activity at once, without the two-press timing that exit() uses.
		finish();
	}
    private void exit() {
        // A second call within 2000 ms of the stored time goes home: a press at 10000 ms stores
        // 10000, and a press at 11500 (gap 1500) opens the home screen, while a press at 13000
        // instead (gap 3000) shows the toast again and stores 13000.
        if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
            Toast.makeText(this, "\ufffd\u0670\ufffd\u04bb\ufffd\u03b7\ufffd\ufffd\u063c\ufffd,\ufffd\ufffd\u05b1\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
            
        }
    }
}
