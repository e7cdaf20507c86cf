/*
 * Abstract base fragment that builds its view through three subclass hooks and cancels the
 * AsyncTasks it started when it is destroyed. It forwards launches, transitions and finishing to
 * its host activity. mActivity and mContext come from the two-argument constructor or from
 * onAttach. The inflater, window manager and screen metrics come only from that constructor.
 * onCreateView runs initViews, initEvents and init in that order and returns mView, so helpers
 * that touch mView or mActivity rely on those steps having run.
 */
package com.cyriro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base Fragment
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Subclasses inherit this constant, so their log lines carry this base class name.
	 */
	public static final String TAG = BaseFragment.class.getSimpleName();

	/**
	 * Root view returned from onCreateView. A subclass has to assign it in initViews, since
	 * nothing else in this class sets it.
	 */
	protected View mView;
	protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();

	protected Activity mActivity;
	protected Context mContext;

	protected LayoutInflater mInflater;
	protected WindowManager mWindowManager;
	protected int mScreenWidth;
	protected int mScreenHeight;
	protected float mScreenDensity;
	protected float mScaledDensity;

	/**
	 * The framework uses this constructor when it recreates the fragment. Along this path,
	 * mActivity and mContext are filled in onAttach, while mInflater and mWindowManager stay
	 * null and the screen metrics stay zero.
	 */
	public BaseFragment() {
		super();
	}

	/**
	 * Fills every field at construction. When the fragment attaches, onAttach replaces mActivity
	 * and mContext with the host activity.
	 */
	public BaseFragment(Activity activity, Context context) {
		super();
		this.mActivity = activity;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mWindowManager = activity.getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		mScreenDensity = metric.density;
		mScaledDensity = metric.scaledDensity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity serves as both activity and context, overwriting whatever the
		// constructor stored.
		this.mActivity = activity;
		this.mContext = activity;
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater and container arguments go unused. initViews builds the view itself, then
		// initEvents wires listeners and init fills in content. If mView is still null, the
		// fragment has no view.
		initViews();
		initEvents();
		init();
		return mView;
	}

	@Override
	public void onDestroy() {
		// Cancels the tracked tasks so they stop before the fragment is destroyed.
		clearAllAsyncTask();
		super.onDestroy();
	}

	/**
	 * find a view inside the fragment's root view
	 */
	public View findViewById(int id) {
		// Throws NullPointerException if called before initViews has set mView.
		return this.mView.findViewById(id);
	}

	/**
	 * add AsyncTask to list
	 */
	protected void putAsyncTask(AsyncTask<Void, Void, Boolean> asyncTask) {
		// execute() starts the task and returns that same instance, which is what gets stored. A
		// task that was already executed makes execute() throw, and nothing is added.
		this.mAsyncTasks.add(asyncTask.execute());
	}

	/**
	 * clear all AsyncTask
	 */
	protected void clearAllAsyncTask() {
		Iterator<AsyncTask<Void, Void, Boolean>> iterator = mAsyncTasks
				.iterator();
		while (iterator.hasNext()) {
			AsyncTask<Void, Void, Boolean> asyncTask = iterator.next();
			// cancel(true) also interrupts a running worker thread. Tasks that are already
			// cancelled are skipped but still dropped by the clear below.
			if (asyncTask != null && (!asyncTask.isCancelled())) {
				asyncTask.cancel(true);
			}
		}
		/** clear values */
		mAsyncTasks.clear();
	}

	/**
	 * clear last AsyncTask in the list
	 */
	protected void clearLastAsyncTask() {
		if (!mAsyncTasks.isEmpty()) {
			AsyncTask<Void, Void, Boolean> asyncTask = mAsyncTasks
					.get(mAsyncTasks.size() - 1);
			// A last entry that is null or already cancelled is neither cancelled nor removed.
			if (asyncTask != null && (!asyncTask.isCancelled())) {
				asyncTask.cancel(true);
				mAsyncTasks.remove(mAsyncTasks.size() - 1);
			}
		} else {
			showLogDebug("AsyncTasks list is empty");
		}
	}

	/**
	 * clear for AsyncTask is in the list, and cancel it.
	 */
	protected void clearAsyncTask(AsyncTask<Void, Void, Boolean> asyncTask) {
		// The task is cancelled even if it is not in the list. A task that is already cancelled is
		// not removed.
		if (asyncTask != null && (!asyncTask.isCancelled())) {
			asyncTask.cancel(true);
			if (mAsyncTasks.contains(asyncTask)) {
				mAsyncTasks.remove(asyncTask);
			}
		}
	}

	protected void showLogDebug(String content) {
		Log.d(TAG, content);
	}

	protected void showLogError(String content) {
		Log.e(TAG, content);
	}

	/**
	 * Start activity
	 */
	protected void startActivity(Class<?> cls) {
		startActivity(cls, null, -1, -1);
	}

	protected void startActivity(Class<?> cls, Bundle bundle) {
		startActivity(cls, bundle, -1, -1);
	}

	protected void startActivity(Class<?> cls, int enterAnim, int exitAnim) {
		startActivity(cls, null, enterAnim, exitAnim);
	}

	protected void startActivity(Class<?> cls, Bundle bundle, int enterAnim,
			int exitAnim) {
		Intent intent = new Intent();
		// Needs mContext, which the two-argument constructor or onAttach sets.
		intent.setClass(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Fragment.startActivity sends the intent through the host. The transition goes to
		// mActivity because overridePendingTransition is an Activity method.
		startActivity(intent);
		// Both ids must differ from -1, so (R.anim.x, -1) keeps the default transition.
		if (enterAnim != -1 && exitAnim != -1) {
			mActivity.overridePendingTransition(enterAnim, exitAnim);
		}
	}

	protected void startActivity(String action) {
		startActivity(action, null, -1, -1);
	}

	protected void startActivity(String action, Bundle bundle) {
		startActivity(action, bundle, -1, -1);
	}

	protected void startActivity(String action, int enterAnim, int exitAnim) {
		startActivity(action, null, enterAnim, exitAnim);
	}

	protected void startActivity(String action, Bundle bundle, int enterAnim,
			int exitAnim) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		if (enterAnim != -1 && exitAnim != -1) {
			mActivity.overridePendingTransition(enterAnim, exitAnim);
		}
	}

	public void finish(int enterAnim, int exitAnim) {
		// Finishes the whole host activity, not only this fragment.
		mActivity.finish();
		if (enterAnim != -1 && exitAnim != -1) {
			mActivity.overridePendingTransition(enterAnim, exitAnim);
		}
	}

	protected void defaultFinish() {
		mActivity.finish();
	}

}
