/*
 * Full-screen status overlay for an Activity, inflated from a layout and, by default, added over
 * the content view. It switches between a loading state that shows only the image and a tip state
 * with text and an icon above it. The context must be an Activity, or the view fields stay null
 * and the show and hide methods throw NullPointerException.
 */
package com.talrorex.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenterex.kaka_lh.R;

public class StatusTip {
	private Activity mActivity;

	private View mStatusTipView;
	private View mLoadingImgView;
	private TextView mTipTextView;
	private Boolean isShowing = false;

	public StatusTip(Context context) {
		this(context, true);
	}

	public StatusTip(Context context, boolean addToContent) {
		if (context instanceof Activity) {
			mActivity = (Activity) context;
			mStatusTipView = LayoutInflater.from(mActivity).inflate(
					R.layout.am_layout_loading, null);
			// Stays hidden until showProgress or setTipInfo is called.
			mStatusTipView.setVisibility(View.GONE);
			mLoadingImgView = mStatusTipView.findViewById(R.id.image);
			mTipTextView = (TextView) mStatusTipView.findViewById(R.id.text);
			// With addToContent false, the caller must attach getStatusTipView itself.
			if (addToContent) {
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				mActivity.addContentView(mStatusTipView, layoutParams);
			}
		}
	}

	public View getStatusTipView() {
		return mStatusTipView;
	}

	/**
	 * Time of the last showProgress call.
	 */
	long timestamp;

	public void showProgress() {
		timestamp = System.currentTimeMillis();
		isShowing = true;
		mStatusTipView.setVisibility(View.VISIBLE);
		mLoadingImgView.setVisibility(View.VISIBLE);
		mTipTextView.setVisibility(View.GONE);
	}

	public void hideProgress() {
		doHideProgress();
	}

	/**
	 * Hides the overlay and the image but leaves the text view's visibility as it was.
	 */
	public void doHideProgress() {
		isShowing = false;
		mStatusTipView.setVisibility(View.GONE);
		mLoadingImgView.setVisibility(View.GONE);
	}

	/**
	 * Hides the overlay and the text but leaves the image's visibility as it was.
	 */
	public void hideTipInfo() {
		mStatusTipView.setVisibility(View.GONE);
		mTipTextView.setVisibility(View.GONE);
	}

	public Boolean isShowing() {
		return isShowing;
	}

	/**
	 * Both arguments are resource ids: a string for the text and a drawable shown above it, where
	 * 0 means no icon.
	 */
	public void setTipInfo(int message, int img) {
		mStatusTipView.setVisibility(View.VISIBLE);
		mLoadingImgView.setVisibility(View.GONE);
		mTipTextView.setVisibility(View.VISIBLE);
		mTipTextView.setText(message);
		mTipTextView.setCompoundDrawablesWithIntrinsicBounds(0, img, 0, 0);
	}
}
