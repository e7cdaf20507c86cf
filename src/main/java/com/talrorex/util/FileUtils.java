package com.talrorex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's own file directory: on external storage when it is mounted, else in internal storage.
 * init must run first (GlobalContext.onCreate).
 */
public class FileUtils {

	private static String sdFilesPath;

	public static void init(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		sdFilesPath = dir.getAbsolutePath();
	}

	public static String getSDFilesPath() {
		return sdFilesPath;
	}
}
