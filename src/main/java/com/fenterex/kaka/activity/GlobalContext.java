/*
 * Sets up process-wide services when the app starts: the Baidu map SDK, the Universal Image
 * Loader, app config, file and image helpers, and a crash handler. It also restores a saved login
 * from preferences into static fields. Those static fields, together with mainActivity and
 * curActivity, hold session state that other classes read and write directly. getApp returns the
 * instance stored in onCreate.
 */
package com.fenterex.kaka.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.util.AppLog;
import com.talrorex.util.CrashHandler;
import com.talrorex.util.FileUtils;
import com.talrorex.util.ImageViewHelper;
import com.talrorex.util.PrefStore;
import com.baidu.mapapi.SDKInitializer;
import com.fenterex.kaka.bean.LoginResult;
import com.fenterex.kaka.bean.UserInfo;
import com.fenterex.kaka.common.AppConfig;
import com.fenterex.kaka.model.Data;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class GlobalContext extends Application {

	private static DisplayImageOptions options;
	public static List<Data>shouyehdp = new ArrayList<Data>();
	private boolean isDownLoad;
	private static GlobalContext mAppApplication;

	public static String uid;
	public static UserInfo user;
	public static String token;
	public static boolean userRecovered;

	public static com.fenterex.kaka.MainActivity mainActivity;

	public static Activity curActivity;

	public static GlobalContext getApp() {
		return mAppApplication;
	}

	public void onCreate() {
		super.onCreate();
		// Stored first so that getApp returns this instance to code run during the rest of
		// startup.
		mAppApplication = this;

		SDKInitializer.initialize(getApplicationContext());
		// The priority NORM_PRIORITY - 2 works out to 5 - 2 = 3. LIFO loads the most recently
		// requested images first, and disk cache files are named by the MD5 of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(
				Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		isDownLoad = false;
		// init application
		AppConfig.init();
		FileUtils.init(this);
		ImageViewHelper.init(this);

		recoverUserInfo();
		// crash handler
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
	}

	/**
	 * Reads the JSON saved under file com.app.user, key user. If present, it is parsed into
	 * LoginResult, and then user, uid and userRecovered are set. userRecovered becomes true only
	 * after every earlier step succeeds; an exception is printed and leaves it as it was.
	 */
	private void recoverUserInfo() {
		String jsonStr = PrefStore.getStringForKey("com.app.user", "user", "");
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				LoginResult ret = AMHttpClient.fromJson(jsonStr,
						LoginResult.class);
				ret.parse();
				user = ret.userInfo;
				uid = user.UserID;
				userRecovered = true;
				AppLog.log("recoverUserInfo " + jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isDownLoad() {
		return isDownLoad;
	}

	public void setDownLoad(boolean isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	/**
	 * Uses the static options, which only LoaderImage assigns; before that, getOptions returns
	 * null.
	 */
	public static void ImageLoder(String url, ImageView iv) {
		getImageLoader().displayImage(url, iv, getOptions());
	}

	@SuppressWarnings("deprecation")
	private void LoaderImage(Context context) {
		// Ten loader threads at priority 3 with a disk cache of 50 * 1024 * 1024 = 52,428,800
		// bytes. The options keep bitmaps in RGB_565 and follow EXIF orientation.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(10).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0).showImageOnFail(0)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private static DisplayImageOptions getOptions() {
		return options;
	}

}
