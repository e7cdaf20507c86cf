/*
 * Form for adding a bank card: the holder's name, the card number, and a bank picked from a fixed
 * list of names. Picking a bank stores its one-based position as card_id. Save sends the bank id,
 * number and holder to the server. On success it returns RESULT_OK and closes, which lets the
 * calling list reload.
 */
package com.fenterex.kaka.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.BankCardsResult;
import com.fenterex.kaka.common.Constants;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.view.annotation.ContentView;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_bank_card_edit)
public class MyBankCardEditActivity extends BaseActivity {
	
	@ViewInject(R.id.editHolder)
	private EditText editHolder;

	@ViewInject(R.id.editCardNum)
	private EditText editCardNum;
	
	@ViewInject(R.id.txtBankName)
	private TextView txtBankName;
	

	BankCardsResult.BankCard bankCard;
	/**
	 * card_id is zero until a bank is picked, and Save sends whatever value it holds.
	 */
	int card_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		
	}

	@OnClick(R.id.layoutBankSelect)
	private void onBankSelectClick(View v) {
		AppLog.log("onBankSelectClick");
		showXingzuoListDialog();
	}
	
	/**
	 * 选择银行
	 */
	public void showXingzuoListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择银行"); // 标题
		builder.setItems(Constants.BANK_NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog position starts at zero but the id starts at one. Picking the first
				// name in Constants.BANK_NAMES gives card_id 1, and the third gives 3.
				card_id = which + 1;
				txtBankName.setText(Constants.BANK_NAMES[which]);
			}
		});
		builder.create().show();
	}
	

	@OnClick(R.id.btnSave)
	private void onSaveClick(View v) {
		// No field is checked before sending, so empty boxes go out as empty strings.
		final String card_holder = editHolder.getText().toString();
		final String card_number = editCardNum.getText().toString();
		
		final ProgressDialog dlg = UIHelper.showProgressDialog(this, "正在提交...");
		ApiClient.addBankCard(card_id, card_number, card_holder,new AMHttpClient.HttpResultCallback() {

			@Override
			public void onRequestFinish(boolean success, HttpResult result, String msg) {
				// The dialog is dismissed on every outcome. On failure the screen stays open with
				// what was typed.
				dlg.dismiss();
				if(success){
					UIHelper.showMessage("添加成功");
					// MyBankCardsActivity checks for RESULT_OK with request code 100 and reloads
					// its card list when it sees it.
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
