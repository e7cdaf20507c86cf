/*
 * Shows the fixed terms-of-use layout scr_tiaokuan and keeps no state or logic of its own.
 */
package com.fenterex.kaka.activity;

import android.os.Bundle;

import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka_lh.R;

/**
 * 使用条款：标题、文字和返回（返回由BaseActivity接上）
 */
public class TiaoKuanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_tiaokuan);
	}
}
