/*
 * Handles saved credentials and login. autoLogin reads the saved account and hands it to login. On
 * success, login fills GlobalContext, writes the old and new preference stores, and calls the
 * callback before it broadcasts the user name. It starts the location service for user type 1 and
 * saves the credentials that later autoLogin calls replay.
 */
package com.fenterex.kaka.common;

import android.content.Context;
import android.content.Intent;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.PrefStore;
import com.talrorex.util.StringUtils;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.LoginResult;
import com.fenterex.kaka.bean.UserInfo;
import com.fenterex.kaka.service.LocationService;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.igexin.sdk.PushManager;

public class AppUser {

	public static final String OWN_ACTION = "com.fenterex.magazine.OWN_ACTION";

	public static String[] getAccountInfo() {
		String account = PrefStore.getStringForKey("com.app.user", Constants.ACCOUNT_EMAIL, "");
		String pwd = PrefStore.getStringForKey("com.app.user", Constants.ACCOUNT_PWD, "");

		// Only an empty account yields null; an empty saved password is still returned.
		if (StringUtils.isEmpty(account))
			return null;

		return new String[] { account, pwd };
	}

	public interface LoginCallback {
		void onLoginFinish(boolean ok, String errMsg);
	}

	/**
	 * Returns true as soon as a login request starts, not when it succeeds; on false the callback
	 * is never called.
	 */
	public static boolean autoLogin(final Context context,final LoginCallback callback) {
		String[] result = getAccountInfo();
		String account;
		String pwd;

		if (result != null) {
			account = result[0];
			pwd = result[1];
			login(context, account, pwd, callback);
			return true;
		}else{
			return false;
		}
	}

	public static void login(final Context context, final String userName, final String password, final LoginCallback callback) {
		final String Cid = PushManager.getInstance().getClientid(context);
		// Clearing the token first means a failed login leaves no token behind from the earlier
		// session.
		GlobalContext.token = null;
		ApiClient.login(userName, password,Cid, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean ok, HttpResult result, String errMsg) {
				if (!ok) {
					// Failure always reports an empty error message, so callers cannot show the
					// server's reason.
					if (callback != null)
						callback.onLoginFinish(false, "" );
					return;
				}
				// The cast relies on a successful login result being a LoginResult.
				LoginResult ret = (LoginResult) result;
				UserInfo user = ret.userInfo;

				GlobalContext.uid = user.UserID;
				GlobalContext.token = user.token;
				GlobalContext.user = user;

				// 老版本用户信息
				saveUserInfoOld(context, ret);

				if (callback != null)
					callback.onLoginFinish(true, "");

				// 广播登陆用户账户
				Intent sendIntent = new Intent(OWN_ACTION);
				sendIntent.putExtra("username", user.UserName);
				context.sendBroadcast(sendIntent);
				UIHelper.showMessage("登陆成功");
				// 用户类型为1时启动定位服务
				if (user.UserType == 1) {
					Intent serviceIntent = new Intent(context, LocationService.class);
					context.startService(serviceIntent);
				}
				// These preferences are written only after success, so a failed attempt keeps the
				// previously saved account for autoLogin.
				PrefStore.setStringForKey("com.app.user", Constants.PREF_KEY_USER, ret.response);
				PrefStore.setStringForKey("com.app.user", Constants.ACCOUNT_EMAIL, userName);
				PrefStore.setStringForKey("com.app.user", Constants.ACCOUNT_PWD, password);
			}
		});
	}

	static void saveUserInfoOld(final Context context, LoginResult ret) { // 老版本的用户信息使用的是SharedPreferences
		final UserInfo user = ret.userInfo;
		SharedPrefUtil sp = new SharedPrefUtil(context, "Message");
		sp.putString("msg", ret.Message);
		sp.putInt("login", 1);
		sp.putString("name", user.UserName);
		sp.putString("userid", user.UserID);
		// The numeric type is stored as text, so type 1 becomes "1".
		sp.putString("usertype", user.UserType + "");
		sp.commit();
	}


}
