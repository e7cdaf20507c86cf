/*
 * Wallet screen that shows the logged-in user's balance and opens the money log, bank-card list
 * and withdrawal screens. The balance is read from GlobalContext.user. Every time the screen
 * resumes, getUserInfo fetches the user again. On success it writes the new money into the global
 * user and redraws, so a balance changed on another screen shows on return.
 */
package com.fenterex.kaka.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.UserInfoResult;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.view.annotation.ContentView;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_my_qianbao)
public class MyQianbaoActivity extends BaseActivity {

	@ViewInject(R.id.txtXianjin)
	TextView txtMoney;

	int requestType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// A requestType above zero asks for one extra wallet request on resume, and it is set back
		// to 0 so that request runs only once.
		if (requestType > 0) {
			requestMyWallet();
			requestType = 0;
		}
		getUserInfo();
	}

	private void initView() {
		if (GlobalContext.user != null) {
			updateView();
			requestMyWallet();

		}
	}
	
	void getUserInfo() {
		// updateView reads the global user, so the fetch is skipped entirely when no one is logged
		// in.
		if (GlobalContext.user == null) {
			return;
		}
		ApiClient.getUserInfo(GlobalContext.user.UserID,new AMHttpClient.HttpResultCallback() {

			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
				if (success) {
					UserInfoResult ret = (UserInfoResult) result;
					GlobalContext.user.money = ret.Data.money;
					updateView();
				}
			}

		});
	}

	void updateView() {
		// Adding "" turns the number into text, with no currency sign, unlike the header in
		// MoneyLogActivity.
		txtMoney.setText(GlobalContext.user.money + "");
	}

	public void requestMyWallet() {
		if (GlobalContext.token == null) {
			return;
		}
	}

	@OnClick(R.id.layoutCellMoney)
	private void onCellMoneyClick(View v) {
		Intent intent = new Intent(this, MoneyLogActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.layoutMyBankCards)
	private void onMyBankCardsClick(View v) {
		Intent intent = new Intent(this, MyBankCardsActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.layoutQuxian)
	private void onQuxianClick(View v) {
		Intent intent = new Intent(this, QuxianActivity.class);
		startActivity(intent);
	}

}
