/*
 * Places an order for a goods item and hands it to payment. The item's id, description, price,
 * seller id and order type arrive in Intent extras. The receiver's name, phone and address start
 * from the logged-in user and can be edited. Submitting sends everything to createGoodsOrder; on
 * success the returned order data and the price go to PayActivity.goPay. A RESULT_OK coming back
 * closes this screen with RESULT_OK too.
 */
package com.fenterex.kaka.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.CreateOrderResult;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

public class SubmitGoodsOrderActivity extends BaseActivity {

    @ViewInject(R.id.txtOrderName)
    private TextView txtOrderName;
    @ViewInject(R.id.txtPrice)
    private TextView txtPrice;

    @ViewInject(R.id.txtName)
    private EditText txtName;
    @ViewInject(R.id.txtPhone)
    private EditText txtPhone;
    @ViewInject(R.id.txtAddress)
    private EditText txtAddress;

    /**
     * Starts at 1, but getOrderInfo overwrites it from the extra, which falls back to 3 when the
     * extra is missing.
     */
    int orderType = 1;

    String goodsdesc;
    String price;
    String goodsid;
    String hostuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order_submit);
        ViewUtils.inject(this);
        addBackClick();

        txtName.setText(GlobalContext.user.UserNickName);
        txtPhone.setText(GlobalContext.user.UserMobile);
        txtAddress.setText(GlobalContext.user.UserHome);

        getOrderInfo();
    }

    private void getOrderInfo() {

        Intent intent = getIntent();
        if (intent != null) {
            orderType = intent.getIntExtra("orderType", 3);
            goodsid = intent.getStringExtra("goodsid");
            goodsdesc = intent.getStringExtra("goodsdesc");
            price = intent.getStringExtra("price");
            hostuid = intent.getStringExtra("hostuid");

            txtOrderName.setText(goodsdesc);
            txtPrice.setText(price);
        }
    }

    @OnClick(R.id.btnSubmit)
    void onSubmitClick(View view){
        submitOrder();
    }

    void submitOrder() {

        // Dismissed in the callback on both success and failure.
        final ProgressDialog progressDialog = showProgressDialog("正在提交...");

        // If reading a field throws, the empty defaults are sent instead.
        String recv_name = "";
        String recv_phone = "";
        String recv_address = "";

        try {
            recv_name = txtName.getText().toString();
            recv_phone = txtPhone.getText().toString();
            recv_address = txtAddress.getText().toString();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // GlobalContext.user.UserID is sent as the ordering user; hostuid and price go out as the
        // text taken from the extras.
        ApiClient.createGoodsOrder(orderType,
                GlobalContext.user.UserID, hostuid, price, goodsid, goodsdesc, recv_name, recv_phone, recv_address,
                new AMHttpClient.HttpResultCallback() {
                    @Override
                    public void onRequestFinish(boolean success, HttpResult result, String msg) {
                        progressDialog.dismiss();
                        if (success) {
                            CreateOrderResult ret = (CreateOrderResult) result;
                            onSubmitOrderSuccess(ret);
                        } else {
                            Toast.makeText(SubmitGoodsOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    void onSubmitOrderSuccess(CreateOrderResult ret) {

        // price must be numeric text; for example, "12.50" gives 12.5, while non-numeric text
        // throws NumberFormatException here.
        PayActivity.goPay(this, ret.Data, Double.parseDouble(price), goodsdesc );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A RESULT_OK from any activity started for a result is passed on to this screen's caller
        // and the screen closes; other codes leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
