/*
 * Shows a paid order from the intent's "order" extra and lets the driver report that the truck has
 * set out. onCreate fills in the price and compares the signed-in user with the order's poster to
 * show either a waiting notice or the go button. getData then loads the goods record for a goods
 * id other than "0", and onSendGoods fills in the route, description and type and keeps the
 * contact phone. Tapping the go button calls the send-out API; on success, onUpdateOrderStatus
 * sets RESULT_OK and shows a dialog whose button closes the screen.
 */
package com.fenterex.kaka.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.GoodsInfoResult;
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;

public class DriverHaveGetPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView start;
    private TextView end;
    private TextView desc;
    private TextView time;
    private TextView type;
    private TextView price;
    private Button now_go_btn;
    private Button have_get_back;
    private SharedPrefUtil shared = null;

    private String userId;

    private String order_no;
    private ImageView imageView;
    private String money;

    OrderInfo order;

    private String goodsID;
    private String tel;

    @ViewInject(R.id.txtWaitSendCar)
    private TextView txtWaitSendCar;

    void onSendGoods(GoodsInfoResult.GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            start.setText(goodsInfo.AddressStart);
            end.setText(goodsInfo.AddressEnd);
            desc.setText(goodsInfo.GoodsDesc);
            // This placeholder is always replaced by the GoodsType branch below, which picks one
            // of two labels.
            type.setText("没有类型");
            time.setText(goodsInfo.AddDate);
            // The contact number is only stored in tel, not displayed.
            tel = goodsInfo.ContactsTel;

            if ("1".equals(goodsInfo.GoodsType)) {
                type.setText("本市短途");
            } else {
                type.setText("长途货物");
            }
        }
    }

    //update order status
    void onUpdateOrderStatus() {
        // The result is set before the dialog is shown, so the starting activity receives
        // RESULT_OK however the screen later closes.
        setResult(RESULT_OK);

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the only way out is its button, which finishes the
        // activity.
        dlg.setCancelable(false);

        dlg.setMessage("已发送立即出车请求，请尽快运送货物~");
        dlg.setPositiveButton("\u05aa知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dlg.create();
        dlg.show();
    }

    private void getData() {
        // A goods id of "0" skips the fetch, and the route fields keep their layout text. goodsID
        // must not be null here.
        if (!goodsID.equals("0")) {
            ApiClient.getGoodsInfo(goodsID, new AMHttpClient.HttpResultCallback() {
                @Override
                public void onRequestFinish(boolean success, HttpResult result, String msg) {
                    if (success) {
                        GoodsInfoResult ret = (GoodsInfoResult) result;
                        onSendGoods(ret.Data);
                    }
                }
            });
        }
    }

    private void sendSMS(String phoneNumber, String content) {
        PendingIntent sentPI = PendingIntent.getActivity(this, 0, new Intent("sms_sent"), 0);

        PendingIntent deliveredPI = PendingIntent.getActivity(this, 0, new Intent("sms_delivered"), 0);

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent _intent) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Log.i("====>", "Activity.RESULT_OK");
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Log.i("====>", "RESULT_ERROR_GENERIC_FAILURE");
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Log.i("====>", "RESULT_ERROR_RADIO_OFF");
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Log.i("====>", "RESULT_ERROR_NULL_PDU");
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Log.i("====>", "RESULT_ERROR_NO_SERVICE");
                        break;
                    default:
                        break;
                }

            }
        }, new IntentFilter("sms_sent"));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent arg1) {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Log.i("====>", "RESULT_OK");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i("=====>", "RESULT_CANCELED");
                        break;
                    default:
                        break;
                }
            }
        }, new IntentFilter("sms_delivered"));

        SmsManager smsmanager = SmsManager.getDefault();
        smsmanager.sendTextMessage(phoneNumber, null, content, sentPI, deliveredPI);
    }

    private void upDataState() {
        // The spinner is dismissed on both outcomes; a failure gives no message and leaves the go
        // button visible.
        final ProgressDialog dlg = showProgressDialog(null);
        ApiClient.driver_send_out_car(order_no, new AMHttpClient.HttpResultCallback() {
            @Override
            public void onRequestFinish(boolean success, HttpResult result, String msg) {
                dlg.dismiss();
                if (success) {
                    onUpdateOrderStatus();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.now_go:
                upDataState();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_have_pay);
        addBackClick();
        ViewUtils.inject(this);
        Intent intent = getIntent();
        shared = new SharedPrefUtil(this, "Message");
        // With no stored value the split gives one empty element, so index 0 is an empty string
        // rather than an error.
        userId = shared.getString("msg", "").split("#")[0];
        order = (OrderInfo) intent.getSerializableExtra("order");
        order_no = order.order_no;
        money = order.price;
        goodsID = order.goodsid;

        imageView = (ImageView) findViewById(R.id.imageView1);
        imageView.setImageResource(R.drawable.pay_end_icon);

        start = (TextView) findViewById(R.id.now_origin);
        end = (TextView) findViewById(R.id.now_destination);
        desc = (TextView) findViewById(R.id.now_describe);
        type = (TextView) findViewById(R.id.now_categray);
        time = (TextView) findViewById(R.id.now_time);
        price = (TextView) findViewById(R.id.now_price);
        now_go_btn = (Button) findViewById(R.id.now_go);

        now_go_btn.setOnClickListener(this);

        // The price text is shown unless the order is a cash order, checked below, which
        // overwrites it with a confirmation notice.
        price.setText(money);
        // Both views start hidden, and exactly one of them is made visible by the check below.
        now_go_btn.setVisibility(View.GONE);
        txtWaitSendCar.setVisibility(View.GONE);
        // The user who posted the order sees the waiting notice; any other signed-in user gets the
        // go button. GlobalContext.user must be set.
        if (GlobalContext.user.UserID.equals(order.postuser_id)) {
            txtWaitSendCar.setVisibility(View.VISIBLE);
        } else {
            now_go_btn.setVisibility(View.VISIBLE);
        }

        // orderPaytype must be non-null; the value "1" replaces the price text.
        if (order.orderPaytype.equals("1")) {
            price.setText("现金订单已确认");
        }
        // This runs last, after every text view is looked up, because its callback writes into
        // them.
        getData();
    }
}
