/*
 * Shows the details of a goods order and, for the user who posted it, a button that either
 * confirms a cash order or starts payment. onCreate reads the "order" extra and sets the button's
 * visibility from postuser_id. It relabels the button when orderPaytype is "1" and then fetches
 * the goods info to fill the views. The click handler uses the same orderPaytype check to choose a
 * path. The cash path shows a confirm dialog, then host_confirm_order, then a success dialog.
 * Otherwise it opens PayActivity with request code 100. Both paths end with RESULT_OK and finish.
 */
package com.fenterex.kaka.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.ImageViewHelper;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.GoodsInfoResult;
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.model.GoodListInfo;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FindGoodsOrderDetailActivity extends BaseActivity {

	private TextView start;
	private TextView end;
	private TextView goodsState;
	private ImageView iv;
	private TextView time;
	private List<GoodListInfo> list = new ArrayList<GoodListInfo>();
	private TextView miaoshu;
	
	private String goodsId;
	private GoodsInfoResult.GoodsInfo goodinfo;
	private PopupWindow popupWindow;
	private String GoodsDesc;
	private String price;
	private String out_trade_no;
	
	private FinalBitmap fb;
	private Bitmap bitmapFromUrl;
	
	private boolean mIsEngineInitSuccess = false;
	private Double endLat;
	private Double endLong;
	private Double startLat;
	private Double startLong;
	private TextView address;
	private TextView pp;
	OrderInfo order;
	@ViewInject(R.id.btn_pay)
	Button btn_pay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_findgoods);
		// Must run before btn_pay is used below, because the annotated field and the click binding
		// are filled in here.
		ViewUtils.inject(this);
		addBackClick();
		fb = FinalBitmap.create(getApplicationContext());
		Intent intent = getIntent();
		iv = (ImageView)findViewById(R.id.iv);
		
		// Missing coordinate extras default to 0.0.
		endLat = intent.getDoubleExtra("endlat", 0.0);
		endLong = intent.getDoubleExtra("endlong", 0.0);

		startLat = intent.getDoubleExtra("startlat", 0.0);
		startLong = intent.getDoubleExtra("startlong", 0.0);

		// The order extra is needed: its fields are read right away and again in the click
		// handlers.
		order = (OrderInfo) intent.getSerializableExtra("order");
		
		GoodsDesc = order.goodsdesc;
		price = order.price;
		out_trade_no = order.order_no;
		goodsId = order.goodsid;
		
		// Only the user who posted the order sees the pay/confirm button.
		if(GlobalContext.user.UserID.equals(order.postuser_id))
		{
			btn_pay.setVisibility(View.VISIBLE);
		}else
		{
			btn_pay.setVisibility(View.GONE);
		}
		// The same "1" test picks goConfirm over goPay in onPayClick, so the label and the action
		// stay in step.
		if(order.orderPaytype.equals("1"))
		{
			btn_pay.setText("现金支付");
		}
		
		
		System.out.println(endLat + "+++++" + endLong);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		goodsState = (TextView) findViewById(R.id.pp);

		time = (TextView) findViewById(R.id.mc);
		miaoshu = (TextView) findViewById(R.id.miaoshu);
		
		getGoodsInfo();
	}



	public void getGoodsInfo() {
		// The progress tip is hidden whatever the outcome; on failure or an empty payload the
		// views keep their layout text.
		getStatusTip().showProgress();
		ApiClient.getGoodsInfo(goodsId, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String error) {
				getStatusTip().hideProgress();
				if (success) {
					GoodsInfoResult ret = (GoodsInfoResult) result;
					goodinfo = ret.Data;
					if (goodinfo != null) {
						
						// The goods image comes from GoodsImgList.
						ImageViewHelper.loadImage(iv, goodinfo.GoodsImgList);
						start.setText(goodinfo.AddressStart);
						end.setText(goodinfo.AddressEnd);
						// "1" means a short city trip; every other GoodsType is shown as
						// long-haul.
						if ("1".equals(goodinfo.GoodsType)) {
							goodsState.setText("本市短途");
						} else {
							goodsState.setText("长途货物");
						}
						miaoshu.setText(goodinfo.GoodsDesc);
						time.setText(goodinfo.AddDate);
					}
				}
			}
		});
	}
	
	@OnClick(R.id.btn_pay)
	void onPayClick(View v) {
		if(order.orderPaytype.equals("1"))
		{
			goConfirm();
		}else
		{
			goPay();
		}
		
	}
	void goConfirm()
	{
		// The dialog has only a positive button; onConfirm runs only when "确定" is pressed.
		AlertDialog.Builder dialog = UIHelper.createAlertDialog(this, null, "是否确认现金交易订单...", null);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onConfirm();
			}
		});
		dialog.show();
	}
	void onConfirm()
	{
		final ProgressDialog dlg = showProgressDialog("提交中...");
		final Activity activity = FindGoodsOrderDetailActivity.this;
		ApiClient.host_confirm_order(order.order_no, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String error) {
				// Dismissed on both outcomes; a failed confirm shows no message and leaves the
				// screen open.
				dlg.dismiss();
				if (success) {
					AlertDialog.Builder dialog = UIHelper.createAlertDialog(activity, "", "您的订单已确认，将通知车主尽快发货", null);
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The result is set before finish so the caller receives RESULT_OK.
							setResult(RESULT_OK);
							finish();
						}
					});
					dialog.show();
					
				}
			}
		});
	}
	void goPay()
	{
		Intent intent = new Intent(FindGoodsOrderDetailActivity.this, com.fenterex.kaka.activity.order.PayActivity.class);
		// The order number, price and description all come from the "order" extra read in
		// onCreate.
		intent.putExtra("order_no", out_trade_no);
		intent.putExtra("order_price", price);
		intent.putExtra("order_desc", GoodsDesc);
		startActivityForResult(intent, 100);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, for example from PayActivity, closes this screen and reports RESULT_OK
		// upward.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	
}
