/*
 * Shows one goods listing, looked up by the "goodsId" extra, and lets a logged-in user call its
 * owner or start navigation. onCreate reads the start and end coordinates, binds the views and
 * starts item(), which fetches and parses the listing and downloads its image on a worker thread.
 * It then posts message 0 so myHandler fills the views and opens a bottom popup. The popup's call
 * button registers phoneStateListener before dialing; once the call has been answered and then
 * ends, the listener opens the order screen with the loaded goods and unregisters itself. The
 * popup's navigation button hands both points to the Baidu navigator, whose engine onCreate also
 * starts.
 */
package com.fenterex.kaka.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.util.AppLog;
import com.talrorex.util.AppUtils;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.order.CreateDeliverOrderActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.adapter.HorizontalScrollViewAdapter;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.bean.GoodsInfo1Result;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.model.GoodListInfo;
import com.fenterex.kaka.model.GoodsInfo1;
import com.fenterex.kaka.util.MyHorizontalScrollView;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FindGoodsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private FinalBitmap fb;
	private ProgressDialog progressDialog;
	private String goodsId;
	private TextView title, start, pp, end, miaoshu, time, address;
	/**
	 * Filled from intent extras; a missing extra becomes 0.
	 */
	private Double startLong, endLong, endLat, startLat;
	private Bitmap bitmapFromUrl;
	private List<GoodListInfo> list = new ArrayList<GoodListInfo>();
	private GoodsInfo1 goodinfo;
	private HorizontalScrollViewAdapter mAdapter;
	private MyHorizontalScrollView mHorizontalScrollView;
	private TextView goodsState;
	private ImageView iv;
	/**
	 * Set true once a call goes off-hook, so only the end of an answered call leads to the order
	 * screen.
	 */
	private boolean flag;
	private PopupWindow popupWindow;
	TelephonyManager telephonyManager;
	private int telState;

	private TextView back;// 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		addBackClick();
		fb = FinalBitmap.create(getApplicationContext());
		Intent intent = getIntent();

		iv = (ImageView) findViewById(R.id.iv);
		// The extras are read as doubles; 0 is the fallback for each.
		endLat = getIntent().getDoubleExtra("endlat", 0);
		endLong = getIntent().getDoubleExtra("endlong", 0);
		startLat = getIntent().getDoubleExtra("startlat", 0);
		startLong = getIntent().getDoubleExtra("startlong", 0);
		System.out.println(endLat + "+++++++++++++++++++" + endLong);
		goodsId = intent.getStringExtra("goodsId");
		title = (TextView) findViewById(R.id.title);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		goodsState = (TextView) findViewById(R.id.pp);
		time = (TextView) findViewById(R.id.mc);
		miaoshu = (TextView) findViewById(R.id.miaoshu);
		item();

		// Passes the external storage path, or null when storage is not mounted;
		// mNaviEngineInitListener records success.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						String str = null;
						// A nonzero status means the key check failed; the message text is built
						// from it.
						if (0 != status) {
							str = "key校验失败, " + msg;

						}

					}
				});

	}

	public void initGoodInfo() {
	}

	/**
	 * 显示货物详情
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();// 关闭
				System.out.println("地址图片：" + goodinfo.GoodsImgList);
				iv.setImageBitmap(bitmapFromUrl);
				start.setText(goodinfo.AddressStart);
				end.setText(goodinfo.AddressEnd);
				// Any GoodsType other than "1", including null, shows the long-distance label.
				if ("1".equals(goodinfo.GoodsType)) {
					goodsState.setText("本市短途");
				} else {
					goodsState.setText("长途货物");
				}
				miaoshu.setText(goodinfo.getGoodsDesc());
				time.setText(goodinfo.AddDate);

				// A screen left while loading shows no popup.
				if (isFinishing()) {
					break;
				}
				// The popup needs goodinfo, so it opens only after the fields above are set from
				// the same load.
				showDesc();
				break;

			default:
				break;
			}
		}

	};

	public void item() {
		progressDialog = showProgressDialog("正在查询请稍后");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Cleared on every fetch, so a repeat call starts from an empty list.
					list.clear();

					String res = Tool
							.getNetGet(URLs.API_BASE
									+ "/APIGoodsInfo/GetByid?GoodsID="
									+ goodsId);

					GoodsInfo1Result ret = AMHttpClient.fromJson(res,
							GoodsInfo1Result.class);

					// With null Data, or after any exception, no message is sent; the progress
					// dialog is only closed.
					if (ret.Data != null) {
						goodinfo = ret.Data;
						// Downloaded on the worker thread. The handler only sets the finished
						// bitmap, and both fields are assigned before message 0 is sent.
						bitmapFromUrl = Tool
								.getBitmapFromUrl(goodinfo.GoodsImgList);

						myHandler.sendEmptyMessage(0);
					} else {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

	/**
	 * Tracks one call. An off-hook report sets flag. Any later non-off-hook report while flag is
	 * set clears it, opens the order screen and unregisters. For example, idle before answering
	 * does nothing, while off-hook followed by idle opens the screen once.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() { // 电话实时监听状态
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			telState = state;
			AppLog.log("我的" + flag);
			switch (telState) {
			case TelephonyManager.CALL_STATE_OFFHOOK: // 接听状态
				flag = true;
				break;

			default: // 其他状态（挂断、响铃等）

				// States reported before the call is answered are ignored.
				if (!flag) {
					return;
				}

			{ // 通话结束后跳往下单界面，并停止电话监听
				// Cleared before navigating, so a second state report cannot open the order screen
				// twice.
				flag = false;
				goPostOrder();
				AppUtils.cancelPhoneLister(FindGoodsDetailActivity.this,
						phoneStateListener);
			}
				break;
			}
		}
	};

	/**
	 * 跳往订单页面
	 */
	void goPostOrder() { // 到下单界面
		Intent intent = new Intent(this, CreateDeliverOrderActivity.class);
		// orderType 1 and the goods object loaded by item() are what the order screen receives.
		intent.putExtra("orderType", 1);
		intent.putExtra("productInfo", goodinfo);
		startActivity(intent);
	}

	private void showDesc() {

		// Inflated with no parent; the popup below becomes its container.
		View rootView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.yilahlbbottom, null);

		TextView sj_name = (TextView) rootView
				.findViewById(R.id.contact_name);
		TextView time = (TextView) rootView.findViewById(R.id.b);

		sj_name.setText(goodinfo.getContactsName());
		time.setVisibility(View.VISIBLE);

		LinearLayout mapNav = (LinearLayout) rootView
				.findViewById(R.id.map_nav);
		LinearLayout out_of_town = (LinearLayout) rootView
				.findViewById(R.id.phone_cell);

		out_of_town.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to log in first.
				if (GlobalContext.user == null) {
					UIHelper.showMessage("请先登陆账号");
					startActivity(new Intent(FindGoodsDetailActivity.this, LoginActivity.class));
					return;
				}
				// The goodinfo check guards the UserID read; a user cannot call about goods they
				// posted.
				if (goodinfo!=null&&goodinfo.UserID.equals(GlobalContext.user.UserID)) {
					UIHelper.showMessage("不能接自己发布的货物哦");
					return;
				}
				// Registered just before dialing, so the listener sees this call's off-hook and
				// end states.
				telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); // 启动电话监听服务
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);

				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + goodinfo.getContactsTel()));
				startActivity(intent);
			}
		});

		mapNav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 导航
				System.out.println(endLat + "========" + endLong
						+ "============" + startLat + "===========" + startLong);
				// Arguments go in the order end latitude, end longitude, start latitude, start
				// longitude, with an empty start name.
				launchNavigator(endLat, endLong, startLat, startLong, "");
			}
		});

		popupWindow = new PopupWindow(FindGoodsDetailActivity.this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		// Touches outside the popup do not dismiss it; it stays until the screen goes away.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(rootView);
		popupWindow.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
		// Shown at the bottom-left of the window that holds iv, full width and as tall as its
		// content.
		popupWindow.showAtLocation(this.iv, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		popupWindow.update();
	}

	/**
	 * Becomes true only when the navigation engine reports a successful start.
	 */
	private boolean mIsEngineInitSuccess = false;

	/**
	 * Returns null rather than a path when external storage is not mounted.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * 导航引擎初始化监听
	 */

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
	 * Each BNaviPoint takes the longitude value first and then the latitude, so the start point is
	 * built from (startCoorY, startlat). The end point is built the same way from (endFirstCoorY,
	 * endlat).
	 */
	private void launchNavigator(double endlat, double endFirstCoorY,
			double startlat, double startCoorY, String sName) {
		// 源点坐标
		BNaviPoint startPoint = new BNaviPoint(startCoorY, startlat, sName,
				BNaviPoint.CoordinateType.BD09_MC);
		// 终点坐标
		BNaviPoint endPoint = new BNaviPoint(endFirstCoorY, endlat, "",
				BNaviPoint.CoordinateType.BD09_MC);

		BaiduNaviManager.getInstance().launchNavigator(this, startPoint,
				endPoint, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The navigator's configuration bundle is forwarded unchanged to
						// BNavigatorActivity.
						Intent config = new Intent(FindGoodsDetailActivity.this,
								BNavigatorActivity.class);
						config.putExtras(configParams);
						startActivity(config);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});

	}

}
