/*
 * Confirms an order for either a goods listing (orderType 1) or a truck listing (orderType 2),
 * both read from the launching intent's "productInfo" extra. Online payment hands the same extras
 * to a price-posting screen chosen by type. Cash payment first asks for confirmation in a dialog,
 * then calls the matching create-order API behind a progress spinner and, on success, offers a
 * jump to the order list. getOrderInfo must run before the visibility check in onCreate and before
 * any payment handler, because they all read orderType and the cast product.
 */
package com.fenterex.kaka.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.model.GoodsInfo1;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;

import java.io.Serializable;

public class CreateDeliverOrderActivity extends BaseActivity implements View.OnClickListener {

    private Button back_qd;

    private Button pay_cash, pay_web;

    GoodsInfo1 goodsInfo;
    TruckInfo trunkInfo;
    Serializable productInfo;
    /**
     * Defaults to 1, so a missing intent or missing extra behaves as a goods order.
     */
    int orderType = 1;
    private String start;
    private String end;
    private String desc;
    private String addTime;

    @ViewInject(R.id.wrap_continue)
    View wrap_continue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_order);
        ViewUtils.inject(this);
        addBackClick();
        pay_web = (Button) findViewById(R.id.pay_web);
        pay_cash = (Button) findViewById(R.id.pay_cash);
        back_qd = (Button) findViewById(R.id.back_qd);
        pay_cash.setOnClickListener(this);
        pay_web.setOnClickListener(this);
        back_qd.setOnClickListener(this);

        // This call must come before the check below, which would otherwise always see the default
        // 1.
        getOrderInfo();
        // Truck orders hide the continue block; goods orders keep it.
        if (orderType == 2) {
            wrap_continue.setVisibility(View.GONE);
        }
    }

    private void getOrderInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            orderType = intent.getIntExtra("orderType", 1);
            productInfo = intent.getSerializableExtra("productInfo");
            if (orderType == 1) {
                // Only one of goodsInfo and trunkInfo is set, matching orderType; any other type
                // leaves both null.
                goodsInfo = (GoodsInfo1) productInfo;
            } else if (orderType == 2) {
                trunkInfo = (TruckInfo) productInfo;
            }
        }
    }

    /**
     * (重写点击事件)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_web:
                onPayOnline();
                break;

            case R.id.pay_cash:
                onPayCash();
                break;

            case R.id.back_qd:
                finish();
                break;

            default:
                break;
        }
    }

    void onPayOnline() {
        Intent intent = null;
        if (orderType == 1) {
            intent = new Intent(this, FindGoodsPostPriceActivity.class);
        } else {
            intent = new Intent(this, FindCarPostPriceActivity.class);
        }
        // The receiving screen gets the raw productInfo extra again, so it has to cast it by the
        // same orderType.
        intent.putExtra("orderType", orderType);
        intent.putExtra("productInfo", productInfo);
        startActivity(intent);
    }

    void onPayCash() {
        if (orderType == 1) {
            onPayCashForFindGoods();
        } else if (orderType == 2) {
            onPayCashForFindCar();
        }

    }

    //线下支付 用户订货
    void onPayCashForFindGoods() {
        AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提醒", "是否确认线下支付并提交订单？", null);
        dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createCachOrderForFindGoods();
            }
        });
        dialog.show();
    }

    void createCachOrderForFindGoods() {
        final ProgressDialog dlg = showProgressDialog("正在提交...");
        // GlobalContext.user must be set before this runs. The signed-in user is passed as the
        // accepting side, and the owner's id comes from the goods listing.
        String accept_uid = GlobalContext.user.UserID;
        //用物主uid
        int stylestate = 1;
        ApiClient.createFindGoodsOrder(stylestate, goodsInfo.UserID, accept_uid, "0", goodsInfo.GoodsID, goodsInfo.GoodsDesc, new AMHttpClient.HttpResultCallback() {
            @Override
            public void onRequestFinish(boolean success, HttpResult result, String msg) {
                // The spinner is dismissed whether or not the call succeeds. A failure shows the
                // server message.
                dlg.dismiss();
                if (success) {
                    // Tapping OK starts the order list on top of this screen, which stays in the
                    // back stack.
                    AlertDialog.Builder dialog = UIHelper.createAlertDialog(CreateDeliverOrderActivity.this, "", "订单提交成功，等待货主确认，您可以去我的订单列表查看", null);
                    dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(CreateDeliverOrderActivity.this, OrderListActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                } else {
                    UIHelper.showMessage(msg);
                }
            }
        });
    }

    //线下 用户找车
    void onPayCashForFindCar() {
        AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, "提醒", "是否确认线下支付？", null);
        dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createCachOrderForFindCar();
            }
        });
        dialog.show();
    }

    void createCachOrderForFindCar() {
        final ProgressDialog progressDialog = showProgressDialog("提交平台...");
        // The truck order passes the signed-in user before the truck owner, the reverse of the
        // argument order in the goods order, with a fixed type 1 and "0" argument.
        int ordertype = 1;
        ApiClient.createFindCarOrder(ordertype, GlobalContext.user.UserID, trunkInfo.UserID, "0", trunkInfo.TruckID,
                "用户找车", new AMHttpClient.HttpResultCallback() {
                    @Override
                    public void onRequestFinish(boolean success, HttpResult result, String msg) {
                        // The spinner is dismissed first, so it goes away on failure too, where
                        // the server message is shown.
                        progressDialog.dismiss();
                        if (success) {
                            AlertDialog.Builder dialog = UIHelper.createAlertDialog(CreateDeliverOrderActivity.this, "", "已通知车主尽快发车，您可以去我的订单列表查看！", null);
                            dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(CreateDeliverOrderActivity.this, OrderListActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // The negative button closes this screen instead of opening the order
                            // list.
                            dialog.setNegativeButton("继续抢单", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            UIHelper.showMessage(msg);
                        }
                    }
                });
    }
}
