/*
 * A YongHuFKActivity whose constructor presets the feedback type, title and hint.
 */
package com.fenterex.kaka.activity;

/**
 * 投诉：同用户反馈，提交到APIMAccount/InsertFeedback，Type=2
 */
public class TouSuActivity extends YongHuFKActivity {
	public TouSuActivity() {
		type = "2";
		titleText = "投诉";
		hint = "请输入投诉内容";
	}
}
