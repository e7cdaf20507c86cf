/*
 * Rebuilds the order summary after web payment from values saved in shared preferences, plus goods
 * details fetched by id. onCreate reads the user id from one preference file and the goods id,
 * trade number and price from another, then shows the price. getGoodsInfoById requests the goods,
 * and its success callback fills the route, type and description labels through onGetGoodsInfo.
 * Pressing back opens the goods manager screen instead of returning.
 */
package com.fenterex.kaka.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GoodsManagerActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.GoodsInfoResult;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;

/**
 * 点击在线付款后，从网页返回的界面
 */
public class PayEndForHostActivity extends BaseActivity {

	private SharedPrefUtil shared = null;
	private Button notify_driver_btn;
	private TextView start, end, type, time, desc;
	private TextView tv_price;
	private String spStart, spEnd, spType, spTime, spDesc;
	private String userId, goodsId, out_trade_no;
	private String price;

	/* Get the data (start_point,end_point,goods type,description) by goods_id while other information needed from shared_preference */
	private void getGoodsInfoById() {
		// "0" is the default when no goods id was saved, and in that case no request is made.
		if (!"0".equals(goodsId)) {
			ApiClient.getGoodsInfo(goodsId, new AMHttpClient.HttpResultCallback() {

				@Override
				public void onRequestFinish(boolean success,
						HttpResult result, String error) {
					// Only transport success is checked; on failure the labels stay as laid out.
					if (success) {
						GoodsInfoResult ret = (GoodsInfoResult) result;
						GoodsInfoResult.GoodsInfo info = ret.Data;
						onGetGoodsInfo(info);
					}
				}
			});
		}

	}

	void onGetGoodsInfo(GoodsInfoResult.GoodsInfo info) {
		// GoodsType "1" gets the short-distance city label, and any other value gets the
		// long-distance label.
		if (info.GoodsType.equals("1")) {
			spType = "本市短途";
		} else {
			spType = "长途货物";
		}
		start.setText(info.AddressStart);
		end.setText(info.AddressEnd);
		type.setText(spType);
		desc.setText(info.GoodsDesc);
	}

	private void postUpData() {
		// Sends status 2 for out_trade_no; the callback ignores the outcome.
		ApiClient.updateOrderStatus(out_trade_no, 2, 0,
				new AMHttpClient.HttpResultCallback() {

					@Override
					public void onRequestFinish(boolean success,
							HttpResult result, String error) {
					}
				});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish this screen; the goods manager opens on top
		// of it.
		Intent intent = new Intent(this, GoodsManagerActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_payed_activity);
		start = (TextView) findViewById(R.id.qsd);
		end = (TextView) findViewById(R.id.mdd);
		time = (TextView) findViewById(R.id.sj);
		type = (TextView) findViewById(R.id.lx);
		desc = (TextView) findViewById(R.id.ms);
		shared = new SharedPrefUtil(this, "Message");
		// The saved message is '#'-separated and its first segment is taken as the user id; an
		// empty stored value still yields one segment, so str[0] exists.
		String[] str = shared.getString("msg", "").split("#");
		userId = str[0];
		SharedPrefUtil sharedPref = new SharedPrefUtil(
				getApplicationContext(), "get_goodsID.db");
		goodsId = sharedPref.getString("goodsID", "0");
		out_trade_no = sharedPref.getString("out_trade_no", "0");
		price = sharedPref.getString("price", "0.0");

		tv_price = (TextView) findViewById(R.id.tv_price);
		SharedPrefUtil shared_price = new SharedPrefUtil(this, "my_order.db");
		// The price label reads the same key again, falling back to "无" when no price was saved.
		String value = sharedPref.getString("price", "无");
		tv_price.setText(value);

		// Runs after the labels are bound, because the response callback writes into them.
		getGoodsInfoById();

		addBackClick();
	}
}
