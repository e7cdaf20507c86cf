/*
 * Shows one order's details and lets the user who posted it pay for it. onCreate reads the route
 * coordinates and a serialized OrderInfo from the launching intent and shows the pay button only
 * for the posting user. getGoodsInfo then fetches the goods record by id on a worker thread,
 * parses the JSON, downloads the goods image and hands both to myHandler, whose message 0 fills
 * the text and image views on the main thread; failures only hide the progress indicator. Paying
 * opens PayActivity for a result, and an OK result is passed back to this screen's caller before
 * it finishes.
 */
package com.fenterex.kaka.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrorex.util.AppLog;
import com.baidu.navisdk.BNaviEngineManager;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.adapter.HorizontalScrollViewAdapter;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.bean.OrderInfo;
import com.fenterex.kaka.model.GoodListInfo;
import com.fenterex.kaka.util.MyHorizontalScrollView;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;
import com.xutils.coreutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class YiLaHXQActivity extends BaseActivity implements
		View.OnClickListener  {
	private String GoodsDesc;
	private String ContactsName;
	private String price;
	private String out_trade_no;
	private Bitmap bitmapFromUrl;
	private ImageView iv;
	private FinalBitmap fb;
	private GoodListInfo goodinfo;
	private List<GoodListInfo> list = new ArrayList<GoodListInfo>();
	private TextView start, end, goodsState, time, miaoshu, pp;
	private String goodsId;
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	private Double startLat;
	private Double startLong;
	private Double endLat;
	private Double endLong;
	private PopupWindow popupWindow;
	/**
	 * Set by ViewUtils.inject in onCreate, which also wires onPayClick to it; it is null until
	 * then, so the inject call must come before the visibility check on it.
	 */
	@ViewInject(R.id.btn_pay)
	View btn_pay;

	private boolean mIsEngineInitSuccess = false;
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there;
	 * message 0 expects goodinfo and bitmapFromUrl to be written already, which the worker does
	 * before sending it.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				getStatusTip().hideProgress();
				iv.setImageBitmap(bitmapFromUrl);
				start.setText(goodinfo.getAdressStart());
				end.setText(goodinfo.getAdressEnd());
				String goodstype = goodinfo.getGoodsType();
				// GoodsType "1" shows the local short-haul label; any other value, including null,
				// shows the long-haul label.
				if ("1".equals(goodstype)) {
					goodsState.setText("本市短途");
				} else {
					goodsState.setText("长途货物");
				}
				miaoshu.setText(goodinfo.getGoodsDesc());
				time.setText(goodinfo.getAddDate());
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		addBackClick();
		fb = FinalBitmap.create(getApplicationContext());
		Intent intent = getIntent();
		iv = (ImageView) findViewById(R.id.iv);
		// Coordinates missing from the intent default to 0.
		endLat = intent.getDoubleExtra("endlat", 0);
		endLong = intent.getDoubleExtra("endlong", 0);
		startLat = intent.getDoubleExtra("startlat", 0);
		startLong = intent.getDoubleExtra("startlong", 0);
		// The order extra is required: if it is absent, order is null and the field reads below
		// throw.
		OrderInfo order = (OrderInfo) intent
				.getSerializableExtra("order");
		GoodsDesc = order.goodsdesc;
		ContactsName = order.postuser_name;
		price = order.price;
		out_trade_no = order.order_no;
		goodsId = order.goodsid;
		// Only the user who posted the order may pay for it
		if(GlobalContext.user.UserID.equals(order.postuser_id)){
			btn_pay.setVisibility(View.VISIBLE);
		}else{
			btn_pay.setVisibility(View.GONE);
		}
		System.out.println(endLat + "+++++++++++++++++++" + endLong);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		goodsState = (TextView) findViewById(R.id.pp);
		time = (TextView) findViewById(R.id.mc);
		miaoshu = (TextView) findViewById(R.id.miaoshu);
		getGoodsInfo();

	}

	public void initGoodInfo() {
	}

	public void getGoodsInfo() {
		// Progress is hidden by message 0, or without showing details if there is no data or the
		// request or parsing throws.
		getStatusTip().showProgress();
		// Network, JSON and image work run off the main thread; views are touched only through
		// myHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					list.clear();
					AppLog.log("APIGoodsInfo/GetByid request");
					String result = Tool
							.getNetGet(URLs.API_BASE
									+ "/APIGoodsInfo/GetByid?GoodsID="
									+ goodsId);
					AppLog.log("APIGoodsInfo/GetByid result "+result);
					JSONObject jsonObject1 = JSONObject.parseObject(result);
					// A missing Data key makes getString return null, so equals throws and the
					// catch hides the progress; an empty string is treated as no data.
					if (!jsonObject1.getString("Data").equals("")) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						if (js.size() != 0) {
							// Each element replaces goodinfo, so only the last one is kept: with
							// two entries, the second entry's fields are shown.
							for (int i = 0; i < js.size(); i++) {
								goodinfo = new GoodListInfo();
								String goodsId = js.getJSONObject(i).getString(
										"GoodsID");

								String contactsName = js.getJSONObject(i)
										.getString("ContactsName");
								String contactsTel = js.getJSONObject(i)
										.getString("ContactsTel");
								String goodsDesc = js.getJSONObject(i)
										.getString("GoodsDesc");
								String adressStart = js.getJSONObject(i)
										.getString("AddressStart");
								String adressEnd = js.getJSONObject(i)
										.getString("AddressEnd");
								String addDate = js.getJSONObject(i).getString(
										"AddDate");
								String goodsType = js.getJSONObject(i)
										.getString("GoodsType");
								String goodsImg = js.getJSONObject(i)
										.getString("GoodsImgList");
								String goodsState = js.getJSONObject(i)
										.getString("GoodsState");
								goodinfo.setGoodsId(goodsId);
								goodinfo.setContactsName(contactsName);
								goodinfo.setContactsTel(contactsTel);
								goodinfo.setGoodsDesc(goodsDesc);
								goodinfo.setAddDate(addDate);
								goodinfo.setAdressStart(adressStart);
								goodinfo.setAdressEnd(adressEnd);
								goodinfo.setGoodsState(goodsState);
								goodinfo.setGoodsImg(goodsImg);
								goodinfo.setGoodsType(goodsType);
							}
						}
						// The GoodsImgList value is passed as a single URL string and downloaded
						// here, before message 0 is sent, so the handler only sets the finished
						// bitmap.
						bitmapFromUrl = Tool.getBitmapFromUrl(goodinfo
								.getGoodsImg());
						myHandler.sendEmptyMessage(0);

					} else {
						hideProgressOnUi();
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideProgressOnUi();
				}

			}
		}).start();
	}

	/**
	 * Posting to myHandler makes hideProgress run on the main thread even when called from the
	 * worker thread.
	 */
	private void hideProgressOnUi() {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				getStatusTip().hideProgress();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Returns the external storage path only when the state is mounted, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	
	/**
	 * Passes the order number, price and description read from OrderInfo in onCreate, with request
	 * code 100.
	 */
	@OnClick(R.id.btn_pay)
	void onPayClick(View v){
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("order_no", out_trade_no);
		intent.putExtra("order_price", price);
		intent.putExtra("order_desc", GoodsDesc);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked: any OK result passes RESULT_OK on to whatever started
		// this screen for a result and closes it.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}

 

}
