/*
 * Lets a user quote a price on a text-posted shipment. onCreate reads postID from shared
 * preferences, and setOrder shows the shipment from Intent extras and keeps its id, owner and
 * details in fields. The Sure button checks the typed amount, and postMoney sends it as a
 * find-goods order. On success, a dialog that only its button can close opens FindGoodsActivity.
 */
package com.fenterex.kaka.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.FindGoodsActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 文字快递订单详情页面
 */
public class WzOrderXqActivity extends BaseActivity {

    private TextView origin;
    private TextView destination;
    private TextView categray;
    private TextView time;
    private TextView describe;

    private Button sure;
    private Button back_btn;
    private EditText order_pay;//用户输入的金额

    private String goodsStart;
    private String goodsEnd;
    private String goodsType;
    private String goodsDesc;
    private String goodsTime;
    private String goodsId;
    private String hostID;
    private String postID;
    private String price;
    private String goodsState;
    private String addTime;

    /**
     * Created in postMoney and dismissed in its callback on both outcomes.
     */
    private ProgressDialog progressDialog;

    /**
     * Builds the 8-digit date, the goods id and a random int padded to 10 characters, then cuts
     * to 18 characters, which are always there. Example: date + "57" + "-000123456" gives 20
     * characters, cut to 18, with the '-' turned into '1'. The replace keeps the length at 18.
     */
    private String getOutTradeNo() {

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key += goodsId;
        key += String.format(Locale.US, "%010d", r.nextInt());
        key = key.substring(0, 18);
        key = key.replace("-", "1");
        return key;
    }

    private void setOrder() {
        Intent intent = getIntent();
        origin.setText(intent.getStringExtra("start"));
        destination.setText(intent.getStringExtra("end"));
        // A type of "1" shows the local short-haul label; anything else, including a missing
        // extra, shows the long-haul label.
        if ("1".equals(intent.getStringExtra("type"))) {
            categray.setText("本市短途");
        } else {
            categray.setText("长途货物");
        }
        time.setText(intent.getStringExtra("date"));
        describe.setText(intent.getStringExtra("desc"));

        // The "date" extra feeds both goodsTime and addTime. postMoney later sends goodsId, hostID
        // and goodsDesc from these fields.
        goodsStart = intent.getStringExtra("start");
        goodsEnd = intent.getStringExtra("end");
        goodsType = intent.getStringExtra("type");
        goodsDesc = intent.getStringExtra("desc");
        goodsTime = intent.getStringExtra("date");
        goodsId = intent.getStringExtra("id");
        hostID = intent.getStringExtra("UserID");
        addTime = intent.getStringExtra("date");
        goodsDesc = intent.getStringExtra("desc");

        Log.i("abc","大哥哥哥哥哥哥哥哥哥哥各个！！！！！"+goodsId);
        Log.i("abc","文字版定价商品ID:"+goodsId);
        Log.i("abc","文字版定价商品dare:"+addTime);
        Log.i("abc","文字版定价商品desc:"+goodsDesc);
        Log.i("abc","文字版定价商品postId:"+postID);
        Log.i("abc","文字版定价商品hostID:"+hostID);

    }

    @OnClick(R.id.sure)
    void onSureClick() {
        // Empty input is rejected here; non-numeric text gets the same toast.
        if (TextUtils.isEmpty(order_pay.getText())) {
            Toast.makeText(getApplicationContext(), "请输入订单金额", Toast.LENGTH_SHORT).show();
            return;
        } else {
            double price;
            try {
                // trim lets surrounding spaces pass, so " 8.5 " parses as 8.5.
                price = Double.valueOf((order_pay.getText().toString().trim()));
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), "请输入订单金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // Anything below 0.01 stops here, so 0 and negatives are refused while 0.01 goes
            // through; the value passed on is the parsed double, not the typed text.
            if (price < 0.01) {
                Toast.makeText(this, "请输入大于0", Toast.LENGTH_SHORT).show();
                return;
            } else {
                postMoney(price);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_xq_activity_for_wz);
        // inject wires the @OnClick handler onSureClick to the Sure button; the views below are
        // then looked up by hand.
        ViewUtils.inject(this);
        order_pay = (EditText) findViewById(R.id.money);
        SharedPrefUtil util = new SharedPrefUtil(this, "Message");
        String temp = util.getString("msg", "");
        // postID is the text before the first '#' in the stored "msg" value; for example, "42#abc"
        // gives "42", and text without '#' is kept whole.
        postID = temp.split("#")[0];
        origin = (TextView) findViewById(R.id.my_start);
        destination = (TextView) findViewById(R.id.my_end);
        categray = (TextView) findViewById(R.id.my_style);
        time = (TextView) findViewById(R.id.my_date);
        describe = (TextView) findViewById(R.id.my_ms);
        sure = (Button) findViewById(R.id.sure);
        addBackClick();
        setOrder();
    }

    public void postMoney(double price) {
        // The dialog is indeterminate and not cancelable, so the user waits for the callback,
        // which dismisses it on either outcome.
        progressDialog = ProgressDialog.show(WzOrderXqActivity.this, "Loading...", "正在查询请稍候车", true, false);
        Log.i("订单生产成：", getOutTradeNo());
        Log.i("订单生产成：", postID);
        Log.i("订单生产成：", hostID);
        Log.i("订单生产成：", "" + price);
        Log.i("订单生产成：", goodsId);
        Log.i("订单生产成：", addTime);
        Log.i("订单生产成：", goodsDesc);
        // Order type 0, with the price sent as Java's double text, e.g. 5 becomes "5.0". The goods
        // owner goes first and the quoting user is the accepting party, as on FindGoodsPostPriceActivity.
        ApiClient.createFindGoodsOrder(0, hostID, postID, price + "", goodsId, goodsDesc, new AMHttpClient.HttpResultCallback() {
            @Override
            public void onRequestFinish(boolean success, HttpResult result, String msg) {
                progressDialog.dismiss();
                if (success) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WzOrderXqActivity.this);
                    builder.setMessage("报价提交成功，等待货主支付\n您可以在我的订单中查看状态");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // FindGoodsActivity starts on top of this screen, which is not
                            // finished, so Back returns here.
                            Intent intent = new Intent(WzOrderXqActivity.this, FindGoodsActivity.class);
                            startActivity(intent);
                        }
                    });
                    // With cancelable off, Back or a tap outside does not close the dialog; only
                    // the button does.
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // On failure the typed amount stays in place, so the user can submit again.
                    Toast.makeText(WzOrderXqActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
