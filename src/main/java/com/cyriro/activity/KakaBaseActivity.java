/*
 * Base activity that reads screen size and density once in onCreate and keeps a list of the
 * AsyncTasks it started, so onDestroy can cancel them. It also wraps launching and finishing with
 * an optional pair of transitions. Tasks enter the list only through putAsyncTask, which starts
 * them at once, and leave it through the three clear methods. Each launch overload hands off to
 * one of two four-argument methods. Those, like finish(int, int), apply overridePendingTransition
 * only when both animation ids differ from -1.
 */
package com.cyriro.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base Activity
 */
public class KakaBaseActivity extends FragmentActivity {
	/**
	 * Subclasses inherit this constant, so log lines written through showLogDebug and showLogError
	 * carry this base class name, not the subclass name.
	 */
	public static final String TAG = KakaBaseActivity.class.getSimpleName();
	// background task
	protected List<AsyncTask<Void, Void, Boolean>> mAsyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
	protected LayoutInflater mInflater;
	protected WindowManager mWindowManager;
	protected int mScreenWidth;
	protected int mScreenHeight;
	/**
	 * Density is the dp-to-pixel factor: at 2.0 a 48dp size is 96 pixels. mScaledDensity is the
	 * same factor for sp text and also includes the user's font scale.
	 */
	protected float mScreenDensity;
	protected float mScaledDensity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		mWindowManager = getWindowManager();
		DisplayMetrics metric = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metric);
		// Width and height are read once, in the orientation the activity had when it was created.
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		mScreenDensity = metric.density;
		mScaledDensity = metric.scaledDensity;
	}

	@Override
	protected void onDestroy() {
		/** clear all background task */
		clearAllAsyncTask();
		super.onDestroy();
	}

	/**
	 * Nothing in this class calls these three hooks, so a subclass that overrides them must call
	 * them itself.
	 */
	protected void initViews() {
	}

	protected void setListener() {
	}

	protected void initContent() {
	}

	/**
	 * add AsyncTask to list
	 */
	protected void putAsyncTask(AsyncTask<Void, Void, Boolean> asyncTask) {
		// execute() starts the task and returns that same instance, which is what gets stored. A
		// task that was already executed makes execute() throw, and then nothing is added.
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
			// cancel(true) also interrupts the worker thread if the task is running. Tasks that
			// are already cancelled are skipped here but still dropped by the clear below.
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
		// The task is cancelled even if it was never put in the list. A task that is already
		// cancelled is not removed from the list.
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

	/******************** startActivity ********************/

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
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// -1 means no custom transition and both ids must be set, so (R.anim.x, -1) keeps the
		// default animation. overridePendingTransition has to follow startActivity directly to
		// apply to this launch.
		if (enterAnim != -1 && exitAnim != -1) {
			overridePendingTransition(enterAnim, exitAnim);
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
			overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * Finishes, then applies the given transition under the same -1 rule as the launch methods.
	 */
	public void finish(int enterAnim, int exitAnim) {
		super.finish();
		if (enterAnim != -1 && exitAnim != -1) {
			overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * Calls super.finish() directly, so a subclass override of finish() is not run.
	 */
	protected void defaultFinish() {
		super.finish();
	}

}
