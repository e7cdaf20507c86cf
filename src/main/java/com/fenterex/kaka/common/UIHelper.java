package com.fenterex.kaka.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.user.LoginActivity;

/**
 * UI helpers shared by the screens: toasts, dialogs, sizes, and the way back to log-in when the
 * server says the session is over (State 200).
 */
public class UIHelper {

	/**
	 * A short toast through the application context.
	 */
	public static void showMessage(String msg) {
		showMessage(GlobalContext.getApp(), msg);
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A builder with the title (left out when empty) and message; a non-null negativeText adds a
	 * button that only closes the dialog. Callers add their positive button and show it.
	 */
	public static AlertDialog.Builder createAlertDialog(Context context, String title, String message, String negativeText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, null);
		}
		return builder;
	}

	/**
	 * Shows and returns a progress dialog with the message; the caller dismisses it.
	 */
	public static ProgressDialog showProgressDialog(Context context, String msg) {
		ProgressDialog dlg = new ProgressDialog(context);
		dlg.setMessage(msg);
		dlg.show();
		return dlg;
	}

	public static int dp2Px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The session token is no longer valid: drop it and open the log-in screen.
	 */
	public static void relogin() {
		GlobalContext.token = null;
		showMessage("登录已过期，请重新登录");
		Context context = GlobalContext.curActivity != null ? GlobalContext.curActivity : GlobalContext.getApp();
		Intent intent = new Intent(context, LoginActivity.class);
		if (GlobalContext.curActivity == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
