/*
 * Shows a finished order's truck and contact details, then collects a star rating and a text
 * comment and submits them for the order. onCreate reads the OrderInfo passed under "order" and
 * binds the views. It then either hides the order-info block or asks getGoodsInfo to fill it from
 * the accepting user's truck record. The submit click validates the input and calls
 * ApiClient.commentOrder. On success it returns RESULT_OK to the caller and closes the screen. The
 * views must be bound in onCreate before any callback writes into them.
 */
package com.fenterex.kaka.activity.order;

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
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.bean.TruckInfoResult;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

public class FindCarCommentOrderActivity extends BaseActivity{
	private EditText content;
	private Button comit_btn;
	private RatingBar pl_stars;
	private TextView origin, destination, categray, time, describe;
	OrderInfo order;
	private String out_trade_no;
	private String goodsID;
	private String userId;
	private SharedPrefUtil shared = null;
	
	@ViewInject(R.id.wrapOrderInfo) View wrapOrderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findcar_comment_order);
		addBackClick();
		
		ViewUtils.inject(this);

		shared = new SharedPrefUtil(this, "Message");
		// Keeps only the text before the first '#' of the stored "msg" value, so "123#abc" gives
		// "123"; with no '#', the whole string is kept, and an empty preference gives "".
		userId = shared.getString("msg", "").split("#")[0];

		content = (EditText) findViewById(R.id.content);
		comit_btn = (Button) findViewById(R.id.comit_btn);
		pl_stars = (RatingBar) findViewById(R.id.evalute_star);
		origin = (TextView) findViewById(R.id.origin2);
		destination = (TextView) findViewById(R.id.destination2);
		categray = (TextView) findViewById(R.id.categray2);
		time = (TextView) findViewById(R.id.time2);
		describe = (TextView) findViewById(R.id.describe2);

		// The caller must pass an OrderInfo under "order", because the next lines read its fields
		// at once.
		order = (OrderInfo) getIntent().getSerializableExtra("order");
		out_trade_no = order.order_no;
		goodsID = order.goodsid;
		
		// Starting at 0.5 lets the rating check in onCommentClick pass unless the user drags the
		// bar down to 0.
		pl_stars.setRating(0.5f);
		
		// These views are bound before getGoodsInfo runs, because its callback writes into them.
		txtContactName = (TextView) findViewById(R.id.txtContactName);
		txtContactPhone = (TextView) findViewById(R.id.txtContactPhone);
		txtCarCategory = (TextView) findViewById(R.id.txtCarCategory);
		txtCarDesc = (TextView) findViewById(R.id.txtCarDesc);
		txtCarNumber = (TextView) findViewById(R.id.txtCarNumber);
		
		// An order type of 3 or more hides the truck block and makes no request; types 2 and below
		// load the accepting user's truck info.
		if (order.ordertype > 2) {
			wrapOrderInfo.setVisibility(View.GONE);
		} else {
			getGoodsInfo();
		}
	}

	/**
	 * Shows the progress tip and requests the truck record for order.acceptuser_id. The tip is
	 * hidden whatever the outcome. Only a successful response fills the contact and truck views;
	 * TruckType 1 gets the first category label and every other value gets the second.
	 */
	public void getGoodsInfo(){
		getStatusTip().showProgress();
		ApiClient.getTruckInfoByUid(order.acceptuser_id, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
				getStatusTip().hideProgress();
				if(success){
					TruckInfoResult ret = (TruckInfoResult) result;
					final TruckInfo goodinfo = ret.Data;
					txtContactName.setText(goodinfo.ContactsName);
					txtContactPhone.setText(goodinfo.ContactsTel);
					txtCarDesc.setText(goodinfo.TruckDesc);
					txtCarNumber.setText(goodinfo.TruckNumber);
					if(goodinfo.TruckType == 1){
						txtCarCategory.setText("面包车");
					} else {
						txtCarCategory.setText("货车");
					}
				}
			}
		});
	}
	
	/**
	 * Fills the goods fields when given a non-null record and ignores null. Comparing
	 * "1".equals(GoodsType) gives the second category label, not an exception, when GoodsType is
	 * null.
	 */
	void onGetGoodsInfo(GoodsInfoResult.GoodsInfo goodsInfo){
		if(goodsInfo != null){
			origin.setText(goodsInfo.AddressStart);
			destination.setText(goodsInfo.AddressEnd);
			describe.setText(goodsInfo.GoodsDesc);
			if("1".equals(goodsInfo.GoodsType)){
				categray.setText("本市短途");
			}else{
				categray.setText("长途货物");
			}
			time.setText(goodsInfo.AddDate);
		}
	}

	/**
	 * Bound to the submit button by ViewUtils.inject. The input is checked in two stages: empty
	 * text or a rating of 0 shows the first message, then text shorter than 2 characters shows the
	 * second. A one-character comment with 3 stars passes the first check and stops at the second.
	 */
	@OnClick(R.id.comit_btn)
	void onCommentClick(View v){
		final String comments = content.getText().toString();
		if (TextUtils.isEmpty(comments) || pl_stars.getRating()<0.5f) {
			Toast.makeText(this, "请填写评论内容与星级评价", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if(comments.length() < 2){
			Toast.makeText(this, "评论内容不能少于2个字哦！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The float rating is sent as text, so 3.5 becomes "3.5" and 4 becomes "4.0".
		String stars = String.valueOf(pl_stars.getRating());
		ApiClient.commentOrder(out_trade_no, comments, stars, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
				// A failed request does nothing, leaving the button visible so the user can submit
				// again.
				if(success){
					comit_btn.setVisibility(View.GONE);
					UIHelper.showMessage("已成功提交评价并完成订单");
					setResult(BaseActivity.RESULT_OK);
					finish();
				}
			}
		});
	}
	
	/**
	 * Sends a status change for this order with the arguments 7 and 0 and ignores the response.
	 */
	void updateState() {
		ApiClient.updateOrderStatus(out_trade_no, 7, 0, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
			}
		});
	}
	/**
	 * Bound in onCreate and written by the getGoodsInfo callback.
	 */
	private TextView txtContactName;
	private TextView txtContactPhone;
	private TextView txtCarCategory;
	private TextView txtCarDesc;
	private TextView txtCarNumber;

}
