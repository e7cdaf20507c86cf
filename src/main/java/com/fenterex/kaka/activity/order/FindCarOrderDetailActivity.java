/*
 * Shows a find-car order's details and lets the user who posted it pay. onCreate reads the
 * serialized OrderInfo and the coordinates from the launching Intent, and copies the order fields
 * that payment needs. It shows the pay button only to the order's poster, then getGoodsInfo
 * fetches the accepting user's truck record and fills the contact and vehicle views. Pay opens
 * PayActivity with request code 100; a RESULT_OK coming back is passed to this activity's caller
 * and the screen closes.
 */
package com.fenterex.kaka.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.bean.TruckInfoResult;
import com.fenterex.kaka.model.GoodListInfo;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 订单详情的界面展示
 * 
 */
public class FindCarOrderDetailActivity extends BaseActivity {

	private List<GoodListInfo> list = new ArrayList<GoodListInfo>();
	private FinalBitmap fb;
	private boolean mIsEngineInitSuccess = false;
	/**
	 * Each coordinate defaults to 0.0 when the Intent lacks its extra.
	 */
	private Double startLat, startLong;
	private Double endLat, endLong;
	private PopupWindow popupWindow;
	/**
	 * Copied from the order in onCreate so onPayClick can forward it to PayActivity without
	 * touching order again.
	 */
	private String GoodsDesc;
	private String price;
	private String out_trade_no, goodsId;
	OrderInfo order;
	private TextView start;

	@ViewInject(R.id.btn_pay)
	View btn_pay;
	private ImageView iv;
	private TextView txtContactName;
	private TextView txtContactPhone;
	private TextView txtCarCategory;
	private TextView txtCarDesc;
	private TextView txtCarNumber;
	/**
	 * Set by the getGoodsInfo callback; stays null until a request succeeds.
	 */
	private TruckInfo goodinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_findcar);
		// Must run before btn_pay is read below, because that field is filled only through its
		// @ViewInject annotation.
		ViewUtils.inject(this);
		addBackClick();
		fb = FinalBitmap.create(getApplicationContext());

		Intent intent = getIntent();
		iv=(ImageView) findViewById(R.id.iv);
		
		endLat = intent.getDoubleExtra("endlat", 0.0);
		endLong = intent.getDoubleExtra("endlong", 0.0);
		startLat = intent.getDoubleExtra("startlat", 0.0);
		startLong = intent.getDoubleExtra("startlong", 0.0);
		// The "order" extra is required: the lines below dereference it at once, so a launch
		// without it throws a NullPointerException.
		order = (OrderInfo) intent.getSerializableExtra("order");

		GoodsDesc = order.goodsdesc;
		price = order.price;
		out_trade_no = order.order_no;
		goodsId = order.goodsid;
		// Only the order's poster may pay; the check also needs GlobalContext.user and its UserID
		// to be set.
		if (GlobalContext.user.UserID.equals(order.postuser_id)) {
			btn_pay.setVisibility(View.VISIBLE);
		} else {
			btn_pay.setVisibility(View.GONE);
		}
		System.out.println(endLat + "+++++" + endLong);
		txtContactName = (TextView) findViewById(R.id.txtContactName);
		txtContactPhone = (TextView) findViewById(R.id.txtContactPhone);
		txtCarCategory = (TextView) findViewById(R.id.txtCarCategory);
		txtCarDesc = (TextView) findViewById(R.id.txtCarDesc);
		txtCarNumber = (TextView) findViewById(R.id.txtCarNumber);
		// Called last because its callback writes into the text views looked up just above.
		getGoodsInfo();
		
	}

	/**
	 * Looks up the truck of the user who accepted the order, not the poster. The progress shown
	 * here is hidden in the callback on both outcomes; a failure leaves the views as laid out,
	 * with no message.
	 */
	public void getGoodsInfo() {
		getStatusTip().showProgress();
		ApiClient.getTruckInfoByUid(order.acceptuser_id, new AMHttpClient.HttpResultCallback() {
			
			@Override
			public void onRequestFinish(boolean success, HttpResult result, String msg) {
				getStatusTip().hideProgress();
				
				if(success){
					TruckInfoResult ret = (TruckInfoResult)result;
					goodinfo = ret.Data;
					AppLog.log("\ufffd\ufffd\u05b7\u037c\u01ac\ufffd\ufffd"+goodinfo.TruckLogo);
					fb.display(iv, goodinfo.TruckLogo);
					txtContactName.setText(goodinfo.ContactsName);
					txtContactPhone.setText(goodinfo.ContactsTel);
					txtCarDesc.setText(goodinfo.TruckDesc);
					txtCarNumber.setText(goodinfo.TruckNumber);
					// A TruckType of 1 shows 面包车; any other value, including 0, shows 货车.
					if(goodinfo.TruckType==1){
						txtCarCategory.setText("面包车");
					}else{
						txtCarCategory.setText("货车");
					}
				}
			}
		});
	}

	/**
	 * 支付
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_pay)
	void onPayClick(View v) {
		Intent intent = new Intent(FindCarOrderDetailActivity.this,
				PayActivity.class);
		// The price goes on as the String copied from the order; it is not parsed here.
		intent.putExtra("order_no", out_trade_no);
		intent.putExtra("order_price", price);
		intent.putExtra("order_desc", GoodsDesc);
		// onActivityResult does not check the request code 100, so any RESULT_OK closes this
		// screen.
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as RESULT_CANCELED when payment is backed out of, keeps this
		// screen open.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
