/*
 * Holds the activity an action runs for and an optional callback. triggerActionCallback(int)
 * records the action type and then notifies the callback; if no callback is set, the notification
 * is skipped.
 */
package com.fenterex.kaka.action;

import android.app.Activity;

/**
 * action执行类
 */
public class AbstractAction {

	public Activity activity; 		// 调用的activity
	public int actionType; 			// action类型
	public ActionCallback actionCallback; 

	public AbstractAction(Activity activity) {
		this.activity = activity;
	}

	public void triggerActionCallback(int act){
		this.actionType = act;
		triggerActionCallback();
	}
	
	public void triggerActionCallback() {
		if (actionCallback != null) {
			actionCallback.onActionFinish();
		}
	}
	
	public static interface ActionCallback {

		/**
		 * action完成后调用
		 */
		public void onActionFinish();
	}
	
}
