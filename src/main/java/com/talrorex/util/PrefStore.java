/*
 * Thin static wrapper over Android SharedPreferences, where the group name selects the preferences
 * file, always opened in MODE_PRIVATE with the application context from GlobalContext. Each setter
 * opens an editor, writes one value and commits it on the calling thread; each getter returns the
 * caller's default when the key is absent. CONF_MAIN and CONF_LOGIN are the two group names
 * offered to callers.
 */
package com.talrorex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenterex.kaka.activity.GlobalContext;

public class PrefStore {
    public final static String CONF_MAIN = "com.app";
	public final static String CONF_LOGIN = "com.app.user";

    /**
     * The application context, so stored values do not depend on any single activity.
     */
    public static Context getContext() {
        return GlobalContext.getApp();
    }

    /**
     * Returns the group's preferences for reading or for adding listeners.
     */
    public static SharedPreferences getPref(String group) {
        Context context = getContext();
        SharedPreferences sp = context.getSharedPreferences(group,
                Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * Returns a new editor on each call; nothing is saved until the caller commits or applies it.
     */
    public static SharedPreferences.Editor getPrefEditor(String group) {
        Context context = getContext();
        SharedPreferences sp = context.getSharedPreferences(group,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        return editor;
    }

    public static void setStringForKey(String groupName, String key,
                                       String body) {
        Context context = getContext();
        SharedPreferences settings = context.getSharedPreferences(groupName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, body);
        // commit writes to disk on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static String getStringForKey(String groupName, String key,
                                         String defaultStr) {
        Context context = getContext();
        SharedPreferences settings = context.getSharedPreferences(groupName, Context.MODE_PRIVATE);
        // The default is returned only when the key is missing; a value of another type under the
        // key makes getString throw ClassCastException.
        return settings.getString(key, defaultStr);
    }

    public static void setLongForKey(String groupName, String key,
                                       long time) {
        Context context = getContext();
        SharedPreferences settings = context.getSharedPreferences(groupName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, time);
        // Same one-value commit as setStringForKey, here storing a long.
        editor.commit();
    }

    /**
     * defaultStr is the long returned when the key is absent.
     */
    public static long getLongForKey(String groupName, String key,
                                         long defaultStr) {
        Context context = getContext();
        SharedPreferences settings = context.getSharedPreferences(groupName, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultStr);
    }

    public static void setIntegerForKey(String groupName, String key, int body) {
        Context context = getContext();
        SharedPreferences settings = context.getSharedPreferences(groupName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, body);
        editor.commit();
    }

    public static int getIntegerForKey(String groupName, String key, int def) {
        Context context = getContext();
        SharedPreferences settings = context.getSharedPreferences(groupName, Context.MODE_PRIVATE);
        return settings.getInt(key, def);
    }

    /**
     * Removing a key that is absent leaves the file unchanged.
     */
    public static void remove(String groupName, String key) {
        Context context = getContext();
        SharedPreferences settings = context.getSharedPreferences(groupName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }
}
