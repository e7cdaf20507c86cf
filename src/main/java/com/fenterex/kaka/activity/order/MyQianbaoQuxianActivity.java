/*
 * Withdrawal form. It loads the user's bank cards into a pick list, lets the user choose a card
 * and enter an amount, and checks the amount against the global balance. requestDataList fills
 * bankDescs and datalist together, in the same order, so a pick position points to the same card
 * in both. bankDescs stays null until the cards load, which lets the picker tell "still loading"
 * apart from "no cards".
 */
package com.fenterex.kaka.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.BankCardsResult;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.view.annotation.ContentView;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.activity_qianbao_quxian)
public class MyQianbaoQuxianActivity extends BaseActivity {
	
	@ViewInject(R.id.editMoney)
	private EditText editMoney;
	
	@ViewInject(R.id.txtBankName)
	private TextView txtBankName;
	
	/**
	 * Null means the cards are not loaded yet or the load failed; an empty array means the user
	 * has no cards.
	 */
	private String[] bankDescs;
	BankCardsResult.BankCard bankCard;
	String card_id;
	private List<BankCardsResult.BankCard> datalist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}

	private void initView()  {
		requestDataList();
	}
	


	private void requestDataList() {
		AppLog.log("requestDataListNextPage");
		getStatusTip().showProgress();
		ApiClient.getBankCardList(new AMHttpClient.HttpResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
				getStatusTip().hideProgress();
				if (success) {
					BankCardsResult ret = (BankCardsResult) result;
					// datalist is replaced by the server's list, and bankDescs is built at the
					// same size and in the same order.
					datalist = ret.data;
					bankDescs = new String[datalist.size()] ;
					for(int i=0;i<datalist.size();i++){
						BankCardsResult.BankCard item = datalist.get(i);
						// Each entry is the card's bank_name and description joined by one space.
						bankDescs[i] =item.bank_name + " " + item.description;
					}
				}
			}
			
		});
	}
	
	@OnClick(R.id.layoutBankSelect)
	private void onBankSelectClick(View v) {
		AppLog.log("onBankSelectClick");
		showXingzuoListDialog();
	}
	
	/**
	 * 选择银行卡
	 */
	public void showXingzuoListDialog() {
		// Before the load finishes, or after it fails, tapping the selector does nothing.
		if (bankDescs == null) {
			return;
		}
		if (bankDescs.length == 0) {
			UIHelper.showMessage("请先添加银行账号");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择银行"); // 标题
		builder.setItems(bankDescs, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is used as an index into both datalist and bankDescs, which only works
				// because the two were built together.
				card_id=datalist.get(which).id;
				txtBankName.setText(bankDescs[which]);
			}
		});
		builder.create().show();
	}
	

	@OnClick(R.id.btnSave)
	private void onSaveClick(View v) {
		String quxianMoney = editMoney.getText().toString();
		
		// The checks run in this order: a card is chosen, then the amount is not empty, then the
		// amount is a number no larger than the balance. The first check that fails shows its
		// message and stops.
		if(TextUtils.isEmpty(card_id)){
			UIHelper.showMessage("请先选择银行");
		}else if(TextUtils.isEmpty(quxianMoney)){
			UIHelper.showMessage("请输入提现金额");
		}else{
			try {
				// Input such as "abc" throws NumberFormatException here. It is caught and printed,
				// and the click then ends with no message.
				double money = Double.parseDouble(quxianMoney);
				// An amount equal to the balance passes: with a balance of 50, "50" is allowed and
				// "50.01" is refused.
				if(money > GlobalContext.user.money){
					UIHelper.showMessage("您的余额不够");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			UIHelper.showProgressDialog(this, "正在提交...");
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

}
