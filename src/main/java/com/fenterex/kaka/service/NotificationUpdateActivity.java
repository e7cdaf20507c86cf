/*
 * Downloads the update package from Constant.APKURL on a background thread while showing progress,
 * then hands the saved file to the system package installer. The worker thread reaches the screen
 * only through myHandler: what 0 carries a percentage in arg1, 1 means finished and 2 means
 * failed. The canceled flag, set by the cancel button, stops the read loop between chunks and
 * suppresses the finish messages. Cancel, finish and failure each clear GlobalContext's download
 * flag.
 */
package com.fenterex.kaka.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.util.Constant;
import com.fenterex.kaka_lh.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载MainActivity版本检查得到的安装包（Constant.APKURL），显示进度，完成后交给安装程序。
 */
public class NotificationUpdateActivity extends Activity implements View.OnClickListener {
	private ProgressBar progressBar;
	private TextView progressText;
	private Button cancel;
	private GlobalContext app;
	private File apkFile;
	/**
	 * Written only by the cancel button and checked before each chunk is read.
	 */
	private boolean canceled = false;

	/**
	 * Created on the thread that builds the activity, so handleMessage updates the views on the UI
	 * thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 下载进度
				progressBar.setProgress(msg.arg1);
				progressText.setText("已下载 " + msg.arg1 + "%");
				break;
			case 1: // 下载完成，安装
				app.setDownLoad(false);
				progressText.setText("下载完成");
				// installApk uses the apkFile set by the download thread; finish then closes this
				// screen.
				installApk();
				finish();
				break;
			case 2: // 下载失败
				app.setDownLoad(false);
				progressText.setText("下载失败，请稍后重试");
				// On failure the screen stays open, and the relabelled button closes it through
				// onClick.
				cancel.setText("关闭");
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_update);
		app = (GlobalContext) getApplication();
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		progressText = (TextView) findViewById(R.id.update_text);
		cancel = (Button) findViewById(R.id.update_cancel);
		cancel.setOnClickListener(this);
		progressBar.setMax(100);
		download(Constant.APKURL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_cancel:
			canceled = true;
			app.setDownLoad(false);
			finish();
			break;
		}
	}

	private void download(final String apkurl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(apkurl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					// The length is -1 when the server sends none; progress then stays 0 until the
					// final 100.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					// The file name is the URL's last path segment, for example "kaka.apk"; a path
					// ending in '/' gives "", which becomes update.apk.
					String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
					if (name.length() == 0) {
						name = "update.apk";
					}
					apkFile = new File(Environment.getExternalStorageDirectory(), name);
					fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					int count = 0, len, last = -1;
					while (!canceled && (len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						count += len;
						// Computed in long so that count*100 cannot overflow; 4,096,000 of
						// 8,192,000 bytes gives 50.
						int progress = length > 0 ? (int) (count * 100L / length) : 0;
						// A message goes out only when the percentage changes, so at most about
						// 101 progress messages are sent.
						if (progress != last) {
							last = progress;
							Message msg = myHandler.obtainMessage(0, progress, 0);
							myHandler.sendMessage(msg);
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					if (!canceled) {
						// Sends 100 before message 1, so the bar fills even when the length was
						// unknown.
						myHandler.sendMessage(myHandler.obtainMessage(0, 100, 0));
						myHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// On any exception, whatever was opened is closed and the screen is told the
					// download failed.
					e.printStackTrace();
					closeQuietly(fos);
					closeQuietly(is);
					if (conn != null) {
						conn.disconnect();
					}
					myHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Close errors are only printed, so cleanup of the remaining resources still runs.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
