/*
 * Image view that gives its own touches pressed feedback. On press it applies a gray multiply tint
 * and the click-gray background. Both are removed on release or cancel.
 */
package com.talrorex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talrorex.util.AppLog;
import com.fenterex.kaka_lh.R;

public class MyImageButton extends ImageView implements View.OnTouchListener {

	public MyImageButton(Context context) {
		super(context);
		this.setOnTouchListener(this);
	}

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			this.setBackgroundColor(getContext().getResources().getColor(
					R.color.click_gray));
		}
		// CANCEL is handled together with UP so the tint also clears when the gesture is taken
		// away, for example by a scrolling parent.
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {

			setColorFilter(null);
			AppLog.log("touch up ");
			this.setBackgroundColor(getContext().getResources().getColor(
					R.color.transparent));
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling and any
		// click listener still run.
		return false;
	}

}
