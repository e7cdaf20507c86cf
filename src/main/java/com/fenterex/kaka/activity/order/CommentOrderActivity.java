/*
 * Lets the user rate and comment on an order passed in the launching intent under "order".
 * onCreate reads the order and takes the user id as the text before the first '#' in the stored
 * "msg" preference. For ordertype above 2 it hides the order-info block; otherwise it fetches the
 * goods record, and onGetGoodsInfo writes that record into the text views. onCommentClick checks
 * the text and the rating, sends them with the order number, and on success returns RESULT_OK and
 * closes.
 */
package com.fenterex.kaka.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.GoodsInfoResult;
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

public class CommentOrderActivity extends BaseActivity {
    @ViewInject(R.id.wrapOrderInfo)
    View wrapOrderInfo;
    private TextView origin;
    private TextView destination;
    private TextView categray;
    private TextView time, describe;
    private RatingBar pl_stars;
    private Button comit_btn;
    private SharedPrefUtil shared = null;

    private String userId;
    private EditText content;

    private String out_trade_no;

    private String goodsID;

    OrderInfo order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_order);
        addBackClick();
        ViewUtils.inject(this);

        shared = new SharedPrefUtil(this, "Message");
        // With no stored value the split gives one empty element, so index 0 is an empty string
        // rather than an out-of-bounds error.
        userId = shared.getString("msg", "").split("#")[0];
        content = (EditText) findViewById(R.id.content);
        comit_btn = (Button) findViewById(R.id.comit_btn);
        pl_stars = (RatingBar) findViewById(R.id.evalute_star);

        origin = (TextView) findViewById(R.id.origin2);
        destination = (TextView) findViewById(R.id.destination2);
        categray = (TextView) findViewById(R.id.categray2);
        time = (TextView) findViewById(R.id.time2);
        describe = (TextView) findViewById(R.id.describe2);

        Intent intent = getIntent();
        // The "order" extra must be present, because every later field read uses it without a null
        // check.
        order = (OrderInfo) intent.getSerializableExtra("order");
        out_trade_no = order.order_no;
        goodsID = order.goodsid;

        // The bar starts at half a star, so the rating check in onCommentClick passes unless the
        // user lowers the rating below 0.5.
        pl_stars.setRating(0.5F);
        if (order.ordertype > 2) {
            wrapOrderInfo.setVisibility(View.GONE);
        } else {
            getGoodsInfo();
        }
    }

    private void getGoodsInfo() {
        // This repeats the ordertype guard from onCreate, so a call for an order above type 2
        // sends no request.
        if (order.ordertype <= 2) {
            ApiClient.getGoodsInfo(goodsID, new AMHttpClient.HttpResultCallback() {
                @Override
                public void onRequestFinish(boolean success, HttpResult result, String msg) {
                    // On failure nothing is shown, and the order-info fields keep whatever text
                    // the layout gave them.
                    if (success) {
                        GoodsInfoResult ret = (GoodsInfoResult) result;
                        onGetGoodsInfo(ret.Data);
                    }
                }
            });
        }
    }

    void onGetGoodsInfo(GoodsInfoResult.GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            origin.setText(goodsInfo.AddressStart);
            destination.setText(goodsInfo.AddressEnd);
            describe.setText(goodsInfo.GoodsDesc);
            // GoodsType "1" shows the local short-haul label; any other value, including null,
            // shows the long-distance label.
            if ("1".equals(goodsInfo.GoodsType)) {
                categray.setText("本市短途");
            } else {
                categray.setText("长途货物");
            }

            time.setText(goodsInfo.AddDate);
        }
    }

    //click method
    @OnClick(R.id.comit_btn)
    void onCommentClick(View v) {
        String comments = content.getText().toString();

        // Both conditions must hold: the text must be non-empty and the rating at least 0.5. If
        // either fails, the combined prompt in the else branch is shown.
        if (!TextUtils.isEmpty(comments) && !(pl_stars.getRating() < 0.5f)) {

            // One-character text passes the emptiness check but is rejected here; two or more
            // characters go on.
            if (comments.length() < 2) {
                Toast.makeText(this, "评论内容不能少于2个字哦！", Toast.LENGTH_SHORT).show();
                return;
            }

            // The rating is sent as its float text, so a rating of 3 becomes "3.0".
            String stars = String.valueOf(pl_stars.getRating());

            ApiClient.commentOrder(out_trade_no, comments, stars, new AMHttpClient.HttpResultCallback() {
                @Override
                public void onRequestFinish(boolean success, HttpResult result, String msg) {
                    if (success) {
                        // RESULT_OK tells the starting activity that the comment went through. A
                        // failed request leaves the screen open with the button still shown and no
                        // message.
                        comit_btn.setVisibility(View.GONE);
                        UIHelper.showMessage("已成功提交评价并完成订单");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });


        } else {
            Toast.makeText(this, "请填写评论内容与星级评价", Toast.LENGTH_SHORT).show();
        }
    }

    void updateState() {
        // Sends a status update for this order with the fixed values 7 and 0 and ignores the
        // reply.
        ApiClient.updateOrderStatus(out_trade_no, 7, 0, new AMHttpClient.HttpResultCallback() {
            @Override
            public void onRequestFinish(boolean success, HttpResult result, String msg) {

            }
        });

    }
}
