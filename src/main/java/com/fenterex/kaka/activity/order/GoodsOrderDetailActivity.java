/*
 * Shows one goods order and a single action button whose label and behaviour depend on the order
 * status and on whether the current user posted the order (treated as buyer) or not (seller).
 * onCreate fills the screen from the OrderInfo extra, then getOrderInfo fetches the server copy,
 * writes its status back into the order field and redraws. The button either opens the pay or
 * comment screen for a result, or calls the server and shows a confirmation dialog. Any RESULT_OK
 * coming back from a child screen is passed up, and this screen then closes.
 */
package com.fenterex.kaka.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.fenterex.kaka.bean.GoodsOrderInfoResult;
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka.model.GoodListInfo;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GoodsOrderDetailActivity extends BaseActivity {
	/**
	 * These injected views are null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.iv)
	private ImageView imgview;

	@ViewInject(R.id.txtGoodsDesc)
	private TextView txtGoodsDesc;

	@ViewInject(R.id.txtGoodsType)
	private TextView txtGoodsType;

	@ViewInject(R.id.txtOrderStatus)
	private TextView txtOrderStatus;

	@ViewInject(R.id.txtSellerName)
	private TextView txtSellerName;

	@ViewInject(R.id.txtSellerPhone)
	private TextView txtSellerPhone;

	@ViewInject(R.id.txtRecvAddress)
	private TextView txtRecvAddress;

	@ViewInject(R.id.txtRecvName)
	private TextView txtRecvName;

	@ViewInject(R.id.txtRecvPhone)
	private TextView txtRecvPhone;

	/**
	 * Copied from the order extra in onCreate and forwarded as extras by goPayOrder.
	 */
	private String GoodsDesc, out_trade_no, price, goodsId;

	private TextView start;
	private FinalBitmap fb;

	private Bitmap bitmapFromUrl;

	private List<GoodListInfo> list = new ArrayList<GoodListInfo>();
	private OrderInfo goodinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_goods);
		ViewUtils.inject(this);
		addBackClick();
		fb = FinalBitmap.create(this.getApplicationContext());
		// order is declared further down and must be non-null, because the next lines dereference
		// it.
		order = (OrderInfo) getIntent().getSerializableExtra("order");
		GoodsDesc = order.goodsdesc;
		price = order.price;
		out_trade_no = order.order_no;
		goodsId = order.goodsid;
		
		// The poster of the order takes the buyer role, and everyone else takes the seller role.
		if (GlobalContext.user.UserID.equals(order.postuser_id)) {
			isbuyer = true;
		} else {
			isbuyer = false;
		}

		setupUI(order);
		getOrderInfo();
	}
	
	void setupUI(OrderInfo info)
	{
		if (info != null) {
			// The image is loaded only for a non-empty URL; otherwise the view keeps its current
			// image.
			if (!TextUtils.isEmpty(info.goodsimg)) {
				ImageViewHelper.loadImage(imgview, info.goodsimg);
			}
			txtGoodsDesc.setText(info.goodsdesc);
			txtGoodsType.setText(info.order_type_str);
			txtOrderStatus.setText(info.orderstatus_str);
			txtSellerName.setText(info.seller_name);
			txtSellerPhone.setText(info.seller_phone);
			txtRecvName.setText(info.recv_name);
			txtRecvPhone.setText(info.recv_phone);
			txtRecvAddress.setText(info.recv_address);
			setupButtons();
		}
	}

	OrderInfo order;
	boolean isbuyer;

	private PopupWindow popupWindow;

	@ViewInject(R.id.btn_pay)
	Button button;

	/**
	 * Status is read from the order field, which getOrderInfo refreshes from the server copy, not
	 * from the info passed to setupUI.
	 */
	void setupButtons()
	{
		int status = order.orderstatus;
		// The button is made visible again first, so a redraw after a status change can bring it
		// back. A status not listed here, such as 3, leaves it visible with its previous text, and
		// onButtonClick then does nothing for that status.
		button.setVisibility(View.VISIBLE);
		if (isbuyer) {
			// 买方角色
			if (status == 1) {
				button.setText("立即支付");
			} else if (status == 2) {
				button.setVisibility(View.GONE);
			} else if (status == 4) {
				button.setVisibility(View.GONE);
			} else if (status == 5) {
				button.setText("确认收货");
			} else if (status == 6) {
				button.setText("立即评价");
			} else if (status == 7) {
				button.setVisibility(View.GONE);
			}
		} else {
			// 卖家角色
			if (status == 1) {
				button.setVisibility(View.GONE);
			} else if (status == 2) {
				button.setText("立即发货");
			} else if (status == 4) {
				button.setText("确认送达");
			} else if (status == 5) {
				button.setVisibility(View.GONE);
			} else if (status == 6) {
				button.setVisibility(View.GONE);
			} else if (status == 7) {
				button.setVisibility(View.GONE);
			}
		}
	}

	@OnClick(R.id.btn_pay)
	void onButtonClick(View v) {

		// Mirrors the table in setupButtons. For example, a buyer at status 5 sees the
		// receive-confirmation label and lands in goConfirmReceive.
		int status = order.orderstatus;
		if (isbuyer) {
			// 买方角色
			if (status == 1) {
				goPayOrder();
			} else if (status == 5) {
				goConfirmReceive();
			} else if (status == 6) {
				goComment();
			}
		} else {
			if (status == 2) {
				// 卖家角色
				goSendGoods();
			} else if (status == 4) {
				goConfirmArrive();
			}
		}
	}

	void goPayOrder()
	{
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("order_no", out_trade_no);
		intent.putExtra("order_price", price);
		intent.putExtra("order_desc", GoodsDesc);
		// Request code 100 is not checked in onActivityResult; only the result code matters there.
		startActivityForResult(intent, 100);
	}

	void goConfirmReceive()
	{
		final ProgressDialog dlg = showProgressDialog("正在提交请求...");
		ApiClient.host_confirm_receive(order.order_no,
				new AMHttpClient.HttpResultCallback() {

					@Override
					public void onRequestFinish(boolean success,
							HttpResult result, String msg) {
						dlg.dismiss();
						if (success) {
							// getOrderInfo runs asynchronously while the dialog is showing, so the
							// button state updates behind the dialog.
							getOrderInfo();
							showAlertDialogForReceive("成功确认收货");
						}
					}
				});
	}

	void goSendGoods()
	{
		final ProgressDialog dlg = showProgressDialog("正在提交请求...");
		ApiClient.driver_send_out_car(order.order_no,
				new AMHttpClient.HttpResultCallback() {

					@Override
					public void onRequestFinish(boolean success,
							HttpResult result, String msg) {
						dlg.dismiss();
						if (success) {
							getOrderInfo();
							showAlertDialog("已成功确认发货");
						}
					}
				});
	}

	void goConfirmArrive()
	{
		final ProgressDialog dlg = showProgressDialog("正在提交请求...");
		ApiClient.driver_confirm_arrival(order.order_no,
				new AMHttpClient.HttpResultCallback() {

					@Override
					public void onRequestFinish(boolean success,
							HttpResult result, String msg) {
						dlg.dismiss();
						if (success) {
							// Unlike the other server actions, this one does not refresh; the
							// dialog closes the screen instead.
							showAlertDialog("成功确认货物到达");
						}
					}
				});
	}

	void goComment()
	{
		Intent intent = new Intent(this, CommentOrderActivity.class);
		intent.putExtra("order", order);
		startActivityForResult(intent, 100);
	}

	void showAlertDialogForReceive(String message)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setMessage(message);
		alert.setPositiveButton("\u05aa\u77e5\u9053\u4e86",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Confirming receipt leads straight to the comment screen instead of
						// finishing; its RESULT_OK comes back through onActivityResult.
						goComment();
					}
				});
		alert.create();
		alert.show();
	}

	void showAlertDialog(String message)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setMessage(message);
		// The activity is held in a final local so that the anonymous listener can set the result
		// and finish it.
		final Activity activity = this;
		alert.setPositiveButton("\u05aa\u77e5\u9053\u4e86",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						activity.setResult(RESULT_OK);
						activity.finish();
					}
				});
		alert.create();
		alert.show();
	}

	public void getOrderInfo() {
		// The status-tip progress stays visible until the callback, and it is hidden on both
		// success and failure.
		getStatusTip().showProgress();
		ApiClient.getGoodsOrderInfo(order.order_no, new AMHttpClient.HttpResultCallback() {
			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
				getStatusTip().hideProgress();
				if (success) {
					GoodsOrderInfoResult gResult = (GoodsOrderInfoResult) result;
					// Refreshes the text fields and image from the server copy. Button state
					// follows the order field, whose status is taken from the server copy.
					if (gResult.Data != null) {
						// The null check matches setupUI, which does nothing for null data, so
						// neither the status nor the views change.
						order.orderstatus = gResult.Data.orderstatus;
					}
					setupUI(gResult.Data);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child returning RESULT_OK makes this screen report RESULT_OK to its own caller and
		// close.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
