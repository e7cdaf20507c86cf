package com.talrorex.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the app's open activities: BaseActivity adds itself in onCreate and takes itself off in
 * onDestroy.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Takes the activity off the stack and finishes it if it is not finishing already.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes the count activities just below the top one (the screens that led to the current
	 * screen); the current screen itself stays open.
	 */
	public void finishActivity(int count) {
		for (int i = 0; i < count && activityStack.size() > 1; i++) {
			finishActivity(activityStack.get(activityStack.size() - 2));
		}
	}
}
