/*
 * Common base for the app's screens. On creation it locks portrait orientation, runs ViewUtils
 * injection, wires any view with id back to onBackPressed and registers the activity with
 * AppManager; onDestroy undoes that registration and clears AppReceiverManager receivers. onResume
 * and onPause keep GlobalContext.curActivity and isPaused in step, so subclasses get onBackResume
 * only when returning from a pause. At most one dialog is tracked at a time through managedDialog
 * and managedDialogId: showProgressDialog replaces whatever was tracked, and dismissDialog clears
 * it.
 */
package com.fenterex.kaka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talrorex.util.AppLog;
import com.talrorex.util.AppManager;
import com.talrorex.util.AppReceiverManager;
import com.talrorex.views.StatusTip;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;

public class BaseActivity extends FragmentActivity{

	protected static final int DLG_LEVEL_LIST = 64002;


	protected static final int DLG_LOGIN = 64016;
	protected static final int DLG_SIGNUP = 64017;

	protected static final int DLG_MESSAGE = 64006;
	protected static final int DLG_PROGRESS = 64005;
	protected static final int DLG_SIMPLE = 64007;

	/**
	 * Set in onDestroy; after that, showProgressDialog returns null and dismissDialog does
	 * nothing.
	 */
	protected boolean isDestoryed;
	
	// 当前管理的dialog
	protected Dialog managedDialog; // 当前弹出的dialog对象
	/**
	 * 0 means nothing is tracked. dismissDialog returns early on 0 even if managedDialog is still
	 * set, which is the state left after the progress dialog is cancelled.
	 */
	protected int managedDialogId = 0; // 当前管理的dialog
	protected boolean isPaused = false;

	protected String dlgTitle;
	protected String dlgProgressTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ViewUtils.inject(this);
		addBackClick();
		
		AppManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalContext.curActivity = this;

		// isPaused starts false, so the first onResume after onCreate skips onBackResume; only a
		// resume that follows onPause calls it.
		if (isPaused) {
			isPaused = false;
			onBackResume();
		}
	}

	protected void onBackResume() {

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		GlobalContext.curActivity = null;
		isPaused = true;
	}
	
	@Override
	protected void onDestroy() {
		// Must run before isDestoryed is set, because dismissDialog returns at once when that flag
		// is true.
		dismissDialog();
		isDestoryed = true;
		super.onDestroy();
		AppReceiverManager.clearReceivers(this);
		AppManager.getInstance().finishActivity(this);
	}
	
	/**
	 * 添加后退处理
	 */
	/**
	 * Most screens set their layout after super.onCreate, when addBackClick has found no back view
	 * yet: wire back again once the layout is there.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		addBackClick();
	}

	/**
	 * Called from both onCreate and setContentView. setOnClickListener replaces the earlier
	 * listener, so repeated calls do not stack handlers.
	 */
	protected void addBackClick() {
		View icon_back = findViewById(R.id.back);
		if(icon_back != null){
			icon_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	
	public void finishNoAnim() {
		super.finish();
		// Passing 0 for both animations suppresses the transition of this finish.
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		super.finish();
	}

	StatusTip mStatusTip;
	
	public StatusTip getStatusTip() {
		if (mStatusTip == null) {
			mStatusTip = new StatusTip(this);
		}
		return mStatusTip;
	}

	
	public ProgressDialog showProgressDialog(String msg) {
		if (isDestoryed) {
			return null;
		}
		// Any dialog tracked before is closed first, so only the new progress dialog stays
		// managed.
		dismissDialog();
		ProgressDialog dlg = new ProgressDialog(this);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dlg) {
				// Resets the id only if the progress dialog is still the tracked one;
				// managedDialog is left pointing at the cancelled dialog.
				if(managedDialogId == DLG_PROGRESS){
					managedDialogId = 0;
				}
				dlgProgressTitle = null;
				onProgressDialogCancel();
			}
		});

		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Search is consumed; other keys return false, so Back still cancels the dialog.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		// Null or empty text falls back to a default loading message.
		if (TextUtils.isEmpty(msg)) {
			msg = "载入中...";
		}
		dlgProgressTitle = msg;
		dlg.setMessage(msg);
		managedDialogId = DLG_PROGRESS;
		managedDialog = dlg;
		dlg.show();
		return dlg;
	}

	public void dismissDialog() {
		if (isDestoryed || managedDialogId == 0) {
			return;
		}
		if (managedDialog != null && managedDialog.isShowing()) {
			managedDialog.dismiss();
		}
		dlgProgressTitle = null;
		managedDialogId = 0;
		managedDialog = null;
	}
	
	public void showMessage(int strId) {
		Toast.makeText(this, strId, Toast.LENGTH_SHORT).show();
	}
	
	public void onProgressDialogCancel(){
		// 重载处理
	}
	
	@Override
	public void onBackPressed() {
		// 优先弹出Fragment回退栈
		boolean isClose = getSupportFragmentManager().popBackStackImmediate();
		if (!isClose) {
			finish();
		}
	}

	public static final int RESULT_FINISH_LAST = 0x00000010;
	public static final int RESULT_OPERATION_1 = 0x00000011;
	public static final int RESULT_ORDER_CREATED = 0x00000012;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.log("onActivityResult requestCode="+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning RESULT_FINISH_LAST (16) closes this one too, without animation,
		// so a chain of screens can unwind one after another.
		if (resultCode == RESULT_FINISH_LAST) {
			finishNoAnim();
			return;
		}
	}
	
	public String getConfigString(int strId){
		return getResources().getString(strId);
	}
	
	private ViewGroup getRootView() {
		return ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
	}

}
