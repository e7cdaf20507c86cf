/*
 * Screen for an order whose goods have arrived, where the poster confirms receipt. onCreate reads
 * the OrderInfo extra and binds the views. The accepting user sees a waiting label, and anyone
 * else sees the confirm button. It then loads the accepting user's truck details through
 * getDetail. Confirming calls host_confirm_receive, and a dialog then opens
 * FindCarCommentOrderActivity with the same order under request code 100. When the comment screen
 * returns RESULT_OK, this screen passes RESULT_OK on to its own caller and closes.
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
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.bean.TruckInfoResult;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.event.OnClick;

public class FindCarHostSureArival extends BaseActivity{

	private Button sure;
	private TextView end;
	private TextView start;
	private TextView time;
	private TextView desc;
	private TextView type;
	private String out_trade_no, goodsID;
	private String userId;
	private SharedPrefUtil shared = null;
	
	
	private TextView txtContactName;
	private TextView txtContactPhone;
	private TextView txtCarCategory;
	private TextView txtCarDesc;
	private TextView txtCarNumber;

	OrderInfo order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findcar_order_detail_sent);
		addBackClick();
		ViewUtils.inject(this);

		// The caller must supply the order under "order", because its fields are read at once and
		// the same object is later forwarded to the comment screen.
		order = (OrderInfo) getIntent().getSerializableExtra("order");
		out_trade_no = order.order_no;
		goodsID = order.goodsid;

		sure = (Button) findViewById(R.id.btn_confirm);
		shared = new SharedPrefUtil(this, "Message");
		userId = shared.getString("msg", "").split("#")[0];

		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		type = (TextView) findViewById(R.id.txtGoodsType);
		time = (TextView) findViewById(R.id.txtPublishTime);
		desc = (TextView) findViewById(R.id.txtDesc);
		TextView txtWaitReceive = (TextView) findViewById(R.id.txtWaitReceive);
		
		// Both controls are hidden first and exactly one is made visible. Comparing against
		// acceptuser_id gives the accepting user the waiting text and everyone else the confirm
		// button.
		txtWaitReceive.setVisibility(View.GONE);
		sure.setVisibility(View.GONE);
		ImageView wrapper = (ImageView) findViewById(R.id.imageView1);
		wrapper.setImageResource(R.drawable.huoyisongda);
		if(GlobalContext.user.UserID.equals(order.acceptuser_id)){
			txtWaitReceive.setVisibility(View.VISIBLE);
			txtWaitReceive.setText("等待货主确认收货");
		}else{
			sure.setVisibility(View.VISIBLE);
		}
		sure.setText("确认收货");

		txtContactName = (TextView) findViewById(R.id.txtContactName);
		txtContactPhone = (TextView) findViewById(R.id.txtContactPhone);
		txtCarCategory = (TextView) findViewById(R.id.txtCarCategory);
		txtCarDesc = (TextView) findViewById(R.id.txtCarDesc);
		txtCarNumber = (TextView) findViewById(R.id.txtCarNumber);
		getDetail();
	}
	
	
	/**
	 * Shows the progress tip and fetches the truck record of order.acceptuser_id. The tip is
	 * hidden on every outcome, and the contact and truck views are filled only on success;
	 * TruckType 1 gets the first category label and any other value the second.
	 */
	public void getDetail(){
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
	 * Bound to btn_confirm by ViewUtils.inject in onCreate rather than by a listener. The progress
	 * dialog is dismissed on every outcome, and only success continues to
	 * onSendConfirmAcceptRequest.
	 */
	@OnClick(R.id.btn_confirm)
	private void upDataStateClick(View v) {
		final ProgressDialog dlg = showProgressDialog("正在提交请求...");
		ApiClient.host_confirm_receive(order.order_no, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
				dlg.dismiss();
				if(success){
					onSendConfirmAcceptRequest();
				}
			}
		});
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must press its button. The button forwards the
	 * same order to the comment screen and waits for its result under request code 100.
	 */
	void onSendConfirmAcceptRequest(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage("您已确认收货");
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(FindCarHostSureArival.this, FindCarCommentOrderActivity.class);
				intent.putExtra("order",order);
				startActivityForResult(intent, 100);
			}
		});
		builder.create();
		builder.show();
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // The request code is not checked, so any child result of RESULT_OK closes this screen
		 // too. For example, a submitted comment returns RESULT_OK and both screens close, while
		 // backing out of the comment screen returns RESULT_CANCELED and this screen stays open.
		 if(resultCode==RESULT_OK){
			 setResult(RESULT_OK);
			 finish();
		 }
	}

}
