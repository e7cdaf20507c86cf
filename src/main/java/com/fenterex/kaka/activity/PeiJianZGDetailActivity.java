/*
 * Shows the details of one fitting (auto part), whose id arrives as the "id" intent extra. The
 * screen lets the user call the seller or start an order. `onCreate` sets the layout before
 * `ViewUtils.inject`, because injection binds `txtPrice`, `btnBuy` and the `onBtnBuyClick` handler
 * from that layout. `loadDate` asks `ApiClient` for the fitting, then `onReceiveInfo` stores it in
 * `fittingInfo`, fills the views and derives `price1`. The dial button and the buy button both
 * depend on that data and do nothing until it arrives.
 */
package com.fenterex.kaka.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.order.SubmitGoodsOrderActivity;
import com.fenterex.kaka.adapter.HorizontalScrollViewAdapter;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.FittingInfoResult;
import com.fenterex.kaka.model.FittingInfo;
import com.fenterex.kaka.util.MyHorizontalScrollView;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

import net.tsz.afinal.FinalBitmap;

public class PeiJianZGDetailActivity extends BaseActivity implements View.OnClickListener {

    private RatingBar starnum;
    private ImageView img;
    private RelativeLayout pinglunxq;
    private TextView fittingname;
    private TextView address;
    private TextView lxr;
    private TextView contell;
    private TextView descrip;
    private Button boda;
    private String fittingID;
    private TextView back;
    private ProgressDialog progressDialog;
    private int totalpage;

    private FinalBitmap fb;// FinalBitmap加载网络图片
    @ViewInject(R.id.pjzg_price)
    private TextView txtPrice;
    @ViewInject(R.id.btnBuy)
    private View btnBuy;

    /**
     * Numeric form of `price`. It stays 0 until data loads, which keeps the buy button inactive.
     */
    double price1;

    FittingInfo fittingInfo;

    private HorizontalScrollViewAdapter mAdapter;
    private MyHorizontalScrollView mHorizontalScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peijian_detail);
        ViewUtils.inject(this);
        addBackClick();
        fb = FinalBitmap.create(getApplicationContext());// 初始化
        initData();
    }


    public void initData() {
        img = (ImageView) findViewById(R.id.pjzg_img);
        fittingname = (TextView) findViewById(R.id.pjzg_pjmc);
        address = (TextView) findViewById(R.id.pjzg_address);
        lxr = (TextView) findViewById(R.id.pjzg_lxr);
        contell = (TextView) findViewById(R.id.pjzg_tell);
        descrip = (TextView) findViewById(R.id.pjzg_pjxx);
        boda = (Button) findViewById(R.id.peijian_boda);
        fittingID = getIntent().getStringExtra("id");

        System.out.println(fittingID);
        loadDate();
        boda.setOnClickListener(this);
    }

    private void loadDate() {
        getStatusTip().showProgress();
        ApiClient.getFittingInfo(fittingID, new AMHttpClient.HttpResultCallback() {
            @Override
            public void onRequestFinish(boolean success, HttpResult result, String msg) {
                getStatusTip().hideProgress();

                if (success) {
                    FittingInfoResult ret = (FittingInfoResult) result;
                    fittingInfo = ret.Data;
                    onReceiveInfo();
                }
            }
        });
    }

    void onReceiveInfo() {
        fb.display(img, fittingInfo.FittingImg);
        lxr.setText(fittingInfo.ContactsName);
        contell.setText(fittingInfo.ContactsTel);
        address.setText(fittingInfo.UserArea);
        descrip.setText(fittingInfo.Description);
        price = fittingInfo.Price;
        // A null or blank price counts as 0. For example, "12.5" becomes 12.5 and is shown as
        // "￥12.5", while "0" leaves the price text empty.
        price1 = (price == null || price.trim().length() == 0) ? 0 : Double.parseDouble(price);
        if (price1 >= 0.01) {
            txtPrice.setText("￥" + price);
        } else {
            txtPrice.setText("");
        }
        fittingname.setText(fittingInfo.FittingName);
    }

    private String price;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.peijian_boda:
                // Ignores taps made before the fitting data has loaded.
                if (fittingInfo == null) {
                    break;
                }
                // `ACTION_CALL` places the call directly rather than opening the dialer, which on
                // Android requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + fittingInfo.ContactsTel));
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    // 立即购买
    @OnClick(R.id.btnBuy)
    void onBtnBuyClick(View view) {
        // Prices below 0.01, including the 0 held before loading, block ordering. This also
        // guarantees `fittingInfo` is set before the fields below are read.
        if (price1 < 0.01) {
            return;
        }
        Intent intent = new Intent(this, SubmitGoodsOrderActivity.class);
        // Order type 3 is passed with the fitting id, name, the raw price string and the seller's
        // user id to the order screen.
        intent.putExtra("orderType", 3);
        intent.putExtra("goodsid", fittingID);
        intent.putExtra("goodsdesc", fittingInfo.FittingName);
        intent.putExtra("price", price);
        intent.putExtra("hostuid", fittingInfo.UserID);
        startActivity(intent);
    }


}
