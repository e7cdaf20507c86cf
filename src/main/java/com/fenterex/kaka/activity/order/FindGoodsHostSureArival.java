/*
 * Shows an order whose goods have been delivered and lets the user confirm receipt. onCreate reads
 * the "order" extra and hides both the waiting label and the confirm button. If the current user
 * is the order's accepting user, it shows the label; otherwise it shows the button. Goods details
 * then load asynchronously into the text views. A successful confirm request opens a
 * non-cancelable dialog that leads to CommentOrderActivity, and a RESULT_OK coming back closes
 * this screen with RESULT_OK as well.
 */
package com.fenterex.kaka.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.xutils.coreutils.view.annotation.event.OnClick;

public class FindGoodsHostSureArival extends BaseActivity {
	private TextView start;
	private TextView end;
	private TextView type;
	private TextView time;
	private TextView desc;

	private Button sure;
	private String goodsID;
	private String out_trade_no;
	private String userId;
	private SharedPrefUtil shared = null;

	OrderInfo order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findgoods_order_detail_sent);
		addBackClick();
		ViewUtils.inject(this);

		order = (OrderInfo) getIntent().getSerializableExtra("order");
		out_trade_no = order.order_no;
		goodsID = order.goodsid;

		sure = (Button) findViewById(R.id.btn_confirm);

		shared = new SharedPrefUtil(this, "Message");
		// Keeps only the text before the first '#' of the stored "msg" value, so "abc#x" gives
		// "abc"; with no stored value the result is an empty string.
		userId = (shared.getString("msg", "")).split("#")[0];

		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		type = (TextView) findViewById(R.id.txtGoodsType);
		time = (TextView) findViewById(R.id.txtPublishTime);
		desc = (TextView) findViewById(R.id.txtDesc);
		TextView txtWaitReceive = (TextView) findViewById(R.id.txtWaitReceive);
		txtWaitReceive.setVisibility(View.GONE);
		sure.setVisibility(View.GONE);

		((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.huoyisongda);
		// If acceptuser_id is null, equals returns false and the confirm button is shown.
		if (GlobalContext.user.UserID.equals(order.acceptuser_id)) {
			txtWaitReceive.setVisibility(View.VISIBLE);
			txtWaitReceive.setText("等待货主确认收货");
		} else {
			sure.setVisibility(View.VISIBLE);
		}
		// The label is set whichever branch ran; it only matters when the button is visible.
		sure.setText("确认收货");

		getData();
	}

	private void getData() {
		ApiClient.getGoodsInfo(goodsID, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String error) {
				if (success) {
					GoodsInfoResult ret = (GoodsInfoResult) result;
					// On a failed request nothing is called, so the views keep their layout text.
					onGetGoodsInfo(ret.Data);
				}
			}
		});
	}

	void onGetGoodsInfo(final GoodsInfoResult.GoodsInfo goodsInfo) {
		if (goodsInfo != null) {
			start.setText(goodsInfo.AddressStart);
			end.setText(goodsInfo.AddressEnd);
			desc.setText(goodsInfo.GoodsDesc);
			// Only the exact string "1" is shown as a short city trip; any other value, null
			// included, is shown as long-haul goods.
			if ("1".equals(goodsInfo.GoodsType)) {
				type.setText("本市短途");
			} else {
				type.setText("长途货物");
			}
			time.setText(goodsInfo.AddDate);
		}
	}

	@OnClick(R.id.btn_confirm)
	private void upDataStateClick(View v) {
		final ProgressDialog dlg = showProgressDialog("正在提交请求...");
		ApiClient.host_confirm_receive(order.order_no, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String error) {
				// The progress dialog is dismissed on both outcomes; a failed request shows no
				// message and the button stays usable.
				dlg.dismiss();
				if (success) {
					onSendConfirmAcceptRequest();
				}
			}
		});
	}

	void onSendConfirmAcceptRequest() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Non-cancelable, so the only way past this dialog is the button that opens the comment
		// screen.
		builder.setCancelable(false);
		builder.setMessage("您已确认收货");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(FindGoodsHostSureArival.this, CommentOrderActivity.class);
				intent.putExtra("order", order);
				// The comment screen's result comes back through onActivityResult below.
				startActivityForResult(intent, 100);
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a RESULT_OK from any child screen finishes this one
		// and passes RESULT_OK to the caller.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
