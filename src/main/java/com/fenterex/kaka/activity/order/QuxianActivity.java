/*
 * Withdraws the user's balance to a bank card. On start it loads the bank list from the server. If
 * a card was saved before, it refills the card number, holder, bank id and bank name from
 * PrefStore under "com.app". Submitting first checks the amount with the server, then asks for a
 * password and sends the withdrawal, and a reply with State 2 instead offers to withdraw a
 * server-given amount. The chosen bank lives in the shared fields bank_id and bank_name, which are
 * set from the saved card or from the bank picker and read again when the request is sent.
 */
package com.fenterex.kaka.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.talrorex.util.PrefStore;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.BankListResult;
import com.fenterex.kaka.bean.WithdrawCheckResult;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.view.annotation.ContentView;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_quxian)
public class QuxianActivity extends BaseActivity {

    @ViewInject(R.id.editCardNum)
    private EditText editCardNum;
    @ViewInject(R.id.editHolder)
    private EditText editHolder;
    @ViewInject(R.id.editMoney)
    private EditText editMoney;
    @ViewInject(R.id.txtBankName)
    private TextView txtBankName;
    @ViewInject(R.id.txt_refund_rule)
    private TextView txt_refund_rule;


    /**
     * Both lists are filled in the same loop, so index i of bankNames names the bank at index i of
     * datalist; the picker relies on this to map a tapped row back to a bank.
     */
    public List<BankListResult.Bank> datalist = new ArrayList<>();
    public List<String> bankNames = new ArrayList<>();
	/**
	 * Stays empty until a saved card is restored or a bank is picked, and submit refuses to go on
	 * while it is empty; confirmWithdraw passes this field on to doWithdraw as the id to send.
	 */
	String bank_id;
	String bank_name;
    BankListResult.Bank bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The request runs in the background, so the picker lists only the names that have arrived
        // by the time it opens; before that it is empty.
        getBankList();

        // confirmWithdraw stores these four keys before asking for the password. When an id is
        // found here, the form and bank label are refilled, and submit then passes the bank check
        // without a new pick.
        bank_id = PrefStore.getStringForKey("com.app", "bank_id", "");
        if (!TextUtils.isEmpty(bank_id)) {
            String bank_no = PrefStore.getStringForKey("com.app", "bank_no", "");
            String bank_holder = PrefStore.getStringForKey("com.app", "bank_holder", "");
            bank_name = PrefStore.getStringForKey("com.app", "bank_name", "");
            editCardNum.setText(bank_no);
            editHolder.setText(bank_holder);
            txtBankName.setText(bank_name);
        }
        // The rule text is taken from the logged-in user only when present; otherwise the layout's
        // own text stays.
        if (GlobalContext.user.refund_rule != null) {
            txt_refund_rule.setText(GlobalContext.user.refund_rule);
        }

    }

    void getBankList() {
        ApiClient.getBankList(new AMHttpClient.HttpResultCallback() {
            @Override
            public void onRequestFinish(boolean success, HttpResult result, String msg) {
                getStatusTip().hideProgress();
                // On failure nothing is added, and the picker keeps whatever it had.
                if (success) {
                    BankListResult ret = (BankListResult) result;
                    datalist.clear();

                    List<BankListResult.Bank> list = ret.Data;
                    datalist.addAll(list);

                    for (BankListResult.Bank bank : list) {
                        bankNames.add(bank.name);
                    }
                }
            }
        });
    }



    @OnClick(R.id.layoutBankSelect)
    private void onBankSelectClick(View view){

        AppLog.log("onBankSelectClick");

        showBankListDialog();
    }



    public  void showBankListDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择银行");

        String[] titles = new String[bankNames.size()];
        bankNames.toArray(titles);

        builder.setItems(titles, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {

                // which is the row index in titles, and titles follow the order of datalist; for
                // example, tapping the third name picks datalist.get(2).
                bank = datalist.get(which);
                // The id becomes text so it can be stored and sent like a restored id; an id of 7
                // becomes "7".
                bank_id = bank.id+"";
                bank_name = bank.name;
                txtBankName.setText(bank.name);

            }
        });

        AlertDialog dialog = builder
                .create();
        dialog.show();// 显示对话框

    }

    @OnClick(R.id.btnSubmitQuxian)
    private void onSubmitQuxianClick(View view) {

        final String money = editMoney.getText().toString();
        final String holder = editHolder.getText().toString();
        final String bank_no = editCardNum.getText().toString();

        // The checks run in the order bank, amount, holder, and only the first failure is shown.
        if(TextUtils.isEmpty(bank_id)){
            UIHelper.showMessage("请先选择银行");
        }else if(TextUtils.isEmpty(money)){
            UIHelper.showMessage("请输入提现金额");

        }else if(TextUtils.isEmpty(holder)){
            UIHelper.showMessage("请输入持卡人姓名");
        }else {
            try {
                getStatusTip().showProgress();
                // The server checks the amount before any password is asked for. On success the
                // typed amount goes on unchanged.
                ApiClient.withdraw_check(money, new AMHttpClient.HttpResultCallback() {
                    @Override
                    public void onRequestFinish(boolean success, HttpResult result, String msg) {
                        getStatusTip().hideProgress();

                        if (success) {
                            confirmWithdraw(bank_no,holder,money);
                        }else{
                            WithdrawCheckResult ret = (WithdrawCheckResult) result;
                            // With State 2 the server's message is shown with a "withdraw all"
                            // button, and that button sends ret.Data as the amount instead of the
                            // typed one. Any other failure only shows msg.
                            if(ret.State == 2){
                                AlertDialog.Builder dialog = UIHelper.createAlertDialog(QuxianActivity.this, "", msg, "取消");
                                dialog.setPositiveButton("全部提现", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        confirmWithdraw(bank_no,holder,ret.Data);
                                    }
                                });
                                dialog.create().show();
                            }else{
                                UIHelper.showMessage(msg);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    void confirmWithdraw_1(double money_tixian,final String bank_no, final String holder,final String money){

        if(money_tixian > GlobalContext.user.money){
            UIHelper.showMessage("您的余额不够");
        }else {

            int fee = 2;
            if(GlobalContext.user.refund_fee >= 0){
                fee = GlobalContext.user.refund_fee;
            }

            if( GlobalContext.user.money - fee > money_tixian){
                confirmWithdraw(bank_no,holder,money);
            }else {
                float max_tixian = GlobalContext.user.money-fee;
                String hint = "每笔手续费￥"+fee+"，您的余额不足以支付手续费，当前最大可提现金额为￥"+max_tixian+"。是否要全部提现？";
                AlertDialog.Builder dialog = UIHelper.createAlertDialog(QuxianActivity.this, "", hint, "取消");
                dialog.setPositiveButton("全部提现", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        confirmWithdraw(bank_no,holder,money);
                    }
                });
                dialog.create().show();
            }
        }
    }

    void confirmWithdraw(final String bank_no, final String holder, final String money) {

        // These values are saved before the password dialog, so the card is remembered even if the
        // user cancels or the withdrawal fails; initView reads the keys back next time.
        PrefStore.setStringForKey("com.app", "bank_no", bank_no);
        PrefStore.setStringForKey("com.app", "bank_holder", holder);
        PrefStore.setStringForKey("com.app", "bank_id", bank_id+"");
        PrefStore.setStringForKey("com.app", "bank_name", bank_name);

        AlertDialog.Builder dialog = UIHelper.createAlertDialog(QuxianActivity.this, "", null, null);
        final ViewGroup layout = (ViewGroup) getLayoutInflater().inflate( R.layout.dialog_input_pwd, null);
        // Despite its id, this field holds the password typed into the dialog.
        final EditText edittext = (EditText) layout.findViewById(R.id.editNickName);

        dialog.setView(layout);
        dialog.setPositiveButton("确认提现", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String password = edittext.getText().toString();

                doWithdraw(bank_id,bank_no,holder, money, password);
            }
        });
        dialog.create().show();

    }


    /**
     * On failure the progress dialog closes and the server message is shown; the form stays as it was.
     */
    void doWithdraw(String bank_id, String bank_no, final String holder, final String money,String password) {



        // Shown before the call and dismissed in the callback on both outcomes.
        final ProgressDialog dlg = UIHelper.showProgressDialog(QuxianActivity.this, "正在提交...");
        ApiClient.withdraw(bank_id, bank_no, holder, money, password, new AMHttpClient.HttpResultCallback() {
            @Override
            public void onRequestFinish(boolean success, HttpResult result, String msg) {
                dlg.dismiss();
                if (success) {
                    onSubmitSuccess(result);
                } else {
                    UIHelper.showMessage(msg);
                }
            }
        });

    }

    void onSubmitSuccess(HttpResult result){

        // The success text is the server's own Message.
        AlertDialog.Builder dlg = UIHelper.createAlertDialog(this, null, result.Message, null);

        dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // RESULT_OK tells the caller the withdrawal went through; the screen closes only
                // after the user taps the button.
                setResult(RESULT_OK);
                finish();
            }
        });
        dlg.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
