/*
 * Fills the about screen with the app's label and the versionName of the installed package. If the
 * package lookup throws, only the stack trace is printed and the version view keeps its layout
 * text.
 */
package com.fenterex.kaka.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka_lh.R;

/**
 * 关于：显示应用名称和版本号
 */
public class AboutActivity extends BaseActivity {
	private TextView name, version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_about);
		name = (TextView) findViewById(R.id.about_name);
		version = (TextView) findViewById(R.id.about_version);
		PackageManager packageManager = getPackageManager();
		name.setText(getApplicationInfo().loadLabel(packageManager));
		try {
			// Flags 0 asks for no extra package details; only versionName is read.
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version.setText("版本号：" + packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
