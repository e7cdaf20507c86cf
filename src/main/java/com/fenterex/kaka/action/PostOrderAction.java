/*
 * Subclass of AbstractAction that only passes its activity to the parent constructor.
 */
package com.fenterex.kaka.action;

import android.app.Activity;

/**
 * 提交订单action
 */
public class PostOrderAction extends AbstractAction{

	public PostOrderAction(Activity activity) {
		super(activity);
	}

}
