package com.cyriro.view.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The content view laid over a menu and a secondary menu. Showing a menu slides the content aside
 * until only the behind offset of it stays on screen, with the menu in the freed space; a tap on
 * that strip of content slides it back.
 */
public class SlidingMenu extends FrameLayout {

	/** Modes: where the menu lies. The secondary menu always lies on the right. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** Touch mode in which the content strip beside an open menu takes no touches. */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mMenuFrame;
	private final FrameLayout mSecondaryFrame;
	private final FrameLayout mContentFrame;
	private int mMode = LEFT;
	private int mTouchModeAbove;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadow;
	private float mFadeDegree;
	/** The frame of the menu on show, or null while the content shows. */
	private FrameLayout mShown;

	public SlidingMenu(Context context) {
		super(context);
		mMenuFrame = new FrameLayout(context);
		mSecondaryFrame = new FrameLayout(context);
		mContentFrame = new FrameLayout(context);
		// The secondary frame comes first, so an id that both menus hold is found in it: the
		// screens give both menus the same layout and put their right menu fragment in the
		// secondary one.
		addView(mSecondaryFrame);
		addView(mMenuFrame);
		addView(mContentFrame);
		mMenuFrame.setVisibility(View.GONE);
		mSecondaryFrame.setVisibility(View.GONE);
		placeMenus();
	}

	public void setContent(View view) {
		mContentFrame.removeAllViews();
		mContentFrame.addView(view);
	}

	public void setMenu(View view) {
		mMenuFrame.removeAllViews();
		mMenuFrame.addView(view);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mSecondaryFrame, true);
	}

	public void setMode(int mode) {
		mMode = mode;
		placeMenus();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	/** The width of content that stays on screen beside an open menu. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelOffset(resId);
		placeMenus();
		slide();
	}

	/** How far the strip of content beside an open menu is darkened, 0 (not) to 1 (black). */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void showMenu() {
		show(mMenuFrame);
	}

	public void showSecondaryMenu() {
		show(mSecondaryFrame);
	}

	public void showContent() {
		show(null);
	}

	public void toggle() {
		if (mShown != null) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void show(FrameLayout menu) {
		mShown = menu;
		mMenuFrame.setVisibility(menu == mMenuFrame ? View.VISIBLE : View.GONE);
		mSecondaryFrame.setVisibility(menu == mSecondaryFrame ? View.VISIBLE : View.GONE);
		slide();
	}

	private boolean onRight(FrameLayout menu) {
		return menu == mSecondaryFrame || mMode == RIGHT;
	}

	/** Each menu fills the width but the behind offset, on its own side. */
	private void placeMenus() {
		place(mMenuFrame);
		place(mSecondaryFrame);
	}

	private void place(FrameLayout menu) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (onRight(menu)) {
			lp.gravity = Gravity.RIGHT;
			lp.leftMargin = mBehindOffset;
		} else {
			lp.gravity = Gravity.LEFT;
			lp.rightMargin = mBehindOffset;
		}
		menu.setLayoutParams(lp);
	}

	/** Moves the content aside for the menu on show; the width is known once laid out. */
	private void slide() {
		float x = 0;
		if (mShown != null) {
			int away = Math.max(getWidth() - mBehindOffset, 0);
			x = onRight(mShown) ? -away : away;
		}
		mContentFrame.setTranslationX(x);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		slide();
	}

	private boolean onContent(MotionEvent ev) {
		float left = mContentFrame.getLeft() + mContentFrame.getTranslationX();
		return ev.getX() >= left && ev.getX() < left + mContentFrame.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mShown != null && mTouchModeAbove != TOUCHMODE_NONE && onContent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mShown == null || mTouchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && onContent(ev)) {
			showContent();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShown == null) {
			return;
		}
		int left = (int) (mContentFrame.getLeft() + mContentFrame.getTranslationX());
		int right = left + mContentFrame.getWidth();
		int top = mContentFrame.getTop();
		int bottom = mContentFrame.getBottom();
		if (mFadeDegree > 0) {
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			canvas.drawARGB((int) (255 * Math.min(mFadeDegree, 1f)), 0, 0, 0);
			canvas.restore();
		}
		if (mShadow != null && mShadowWidth > 0) {
			canvas.save();
			if (onRight(mShown)) {
				// The shadow art falls to the left of an edge; mirrored about the right edge of
				// the content, it falls to the right of it.
				canvas.scale(-1, 1, right, 0);
				mShadow.setBounds(right - mShadowWidth, top, right, bottom);
			} else {
				mShadow.setBounds(left - mShadowWidth, top, left, bottom);
			}
			mShadow.draw(canvas);
			canvas.restore();
		}
	}
}
