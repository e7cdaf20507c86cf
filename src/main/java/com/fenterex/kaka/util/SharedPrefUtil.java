package com.fenterex.kaka.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file with one editor: put* calls are stored by commit(). The
 * "Message" file holds the log-in of the old screens: msg ("UserID#UserType#UserName#..."),
 * login (1 when logged in), name, userid, usertype, open (push switch) and flag (first-run
 * defaults written).
 */
public class SharedPrefUtil {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedPrefUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public boolean commit() {
		return editor.commit();
	}
}
