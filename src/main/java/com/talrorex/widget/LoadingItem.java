/*
 * Loading row whose icon, text and top border children are looked up by id. It switches between an
 * idle state, showing a label, and a loading state with a rotating icon. show does the lookup
 * itself and loads the rotate animation on its first call, reusing it after that. reset returns
 * the row to the idle label and stops the icon.
 */
package com.talrorex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrorex.util.AppLog;
import com.fenterex.kaka_lh.R;

public class LoadingItem extends LinearLayout {

	Animation animation;

	public View borderTop;
	public ImageView loadingImgView;
	public TextView textView;

	public LoadingItem(Context context) {
		this(context, null);
	}

	public LoadingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		AppLog.log("initViews");
		// The null check lets the three callers share this lookup: once the icon is found, later
		// calls do nothing.
		if (loadingImgView == null) {
			loadingImgView = (ImageView) findViewById(R.id.anim_icon);
			textView = (TextView) findViewById(R.id.loadding_text_view);
			borderTop = findViewById(R.id.border_top);
		}
	}

	public void reset() {
		AppLog.log("reset " + textView);
		textView.setText("加载更多");
		loadingImgView.setVisibility(View.GONE);
		loadingImgView.clearAnimation();
	}

	public void showTopBorder() {
		borderTop.setVisibility(View.VISIBLE);
	}

	public void hide() {
		AppLog.log("LoadingItem.hide");
		// Hides the whole row, icon and text included, not just the spinner.
		setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initViews();
	}

	public void show() {
		AppLog.log("LoadingItem.show");
		initViews();
		setVisibility(View.VISIBLE);
		loadingImgView.setVisibility(View.VISIBLE);
		textView.setText("努力加载中...");
		if (animation == null) {
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading_anim);
		}
		loadingImgView.startAnimation(animation);
	}
	
	public void stopAnimation(){
		// show has to run first, because that is where animation is loaded; until then it is null.
		animation.cancel();
	}

}
