/*
 * Registers an account from a form of user, company and contact fields, an SMS verification code
 * and a cropped photo, sending them with the device's current coordinates to the server. A
 * location client started in onCreate keeps overwriting latitude and longitude through
 * MyLocationListenner, and submit reads them later on a worker thread. The photo goes from a
 * bottom popup to the camera or gallery, then to the crop action, and ends in jyzyyzzimg, whose
 * drawable submit encodes as a string. Worker-thread outcomes return through myHandler, which
 * shows the shared message text or, on success, broadcasts RE_ACTION and opens LoginActivity.
 */
package com.fenterex.kaka.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.ImageUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.TiaoKuanActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.util.ImageTools;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 注册类
 */
public class RegisterPeijianActivity extends BaseActivity implements OnClickListener {
	private EditText company;
	private EditText companyaddress;
	private EditText contacts;
	/**
	 * Created and started in onCreate; onDestroy unregisters the listener and stops it.
	 */
	LocationClient mLocClient;
	private ImageView sytk;
	private ImageView jyzyyzzimg;
	private Button getyzm;
	private EditText uname;
	private EditText pwd;
	private EditText repwd;
	private EditText mobile;
	private TextView back;
	private EditText yzm;
	private TextView login; // 单击注册
	private TextView jyzyyzz;
	/**
	 * Built on the first showCaiDan call and kept for later calls; the popup's cancel button
	 * dismisses it.
	 */
	private PopupWindow popupWindow1;
	/**
	 * Sent as a broadcast after a successful registration, just before LoginActivity is started.
	 */
	public static final String RE_ACTION = "com.fenterex.magazine.RE_ACTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixregister);
		
		mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms, and each fix overwrites latitude and longitude. Submit
		// therefore sends the latest fix, or 0.0 for both if none has arrived yet.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		
		getyzm = (Button) findViewById(R.id.six_getyzm);
		back = (TextView) findViewById(R.id.back);
		login = (TextView) findViewById(R.id.login);
		uname = (EditText) findViewById(R.id.uname);
		mobile = (EditText) findViewById(R.id.mobile);
		pwd = (EditText) findViewById(R.id.pwd);
		repwd = (EditText) findViewById(R.id.repwd);
		sytk = (ImageView) findViewById(R.id.sytk);
		company = (EditText) findViewById(R.id.companyName);
		companyaddress = (EditText) findViewById(R.id.companyadd);
		contacts = (EditText) findViewById(R.id.contactsTel);
		jyzyyzz = (TextView) findViewById(R.id.jyzyyzz);
		jyzyyzzimg = (ImageView) findViewById(R.id.jyzyyzzimg);
		jyzyyzz.setOnClickListener(this);
		yzm = (EditText) findViewById(R.id.six_yzm);
		sytk.setOnClickListener(this);
		back.setOnClickListener(this);
		getyzm.setOnClickListener(this);
		login.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.jyzyyzz:
			showCaiDan();
			break;
		case R.id.sytk:
			Intent intent = new Intent(this, TiaoKuanActivity.class);
			startActivity(intent);
			break;
		case R.id.six_getyzm:
			// Only an empty field is rejected; the number is sent as typed, with no format check.
			if (!"".equals(mobile.getText().toString())) {
				getmessage(mobile.getText().toString());

			} else {
				Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login:
			String msgyzm = yzm.getText().toString();
			// Only the code's presence is checked here; username and password checks happen later
			// in submit on the worker thread.
			if ("".equals(msgyzm)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空，请获取验证码后填写注册", Toast.LENGTH_SHORT).show();
			} else {
				submit();
			}
			break;
		}
	}

	private void showCaiDan() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.touxchange, null);
		TextView btn_take_photo = (TextView) layout.findViewById(R.id.btn_take_photo);
		TextView btn_pick_photo = (TextView) layout.findViewById(R.id.btn_pick_photo);
		TextView btn_cancel = (TextView) layout.findViewById(R.id.btn_cancel);
		// 拍照
		btn_take_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 拍照获取图片
				int REQUEST_CODE = 0;
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The "temp" preferences keep the last capture file name under "tempName".
				// onActivityResult reads it back when the camera returns no data URI.
				SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);
				// 删除图片用

				ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), share.getString(
						"tempName", ""));

				// The new name is the current time in milliseconds plus ".jpg". It is committed
				// before the camera starts, so it is still readable when the result comes back.
				String filename = System.currentTimeMillis() + ".jpg";
				Editor editor = share.edit();// 取得编辑器
				editor.putString("tempName", filename);// 存入String类型数据

				editor.commit();
				Uri imguri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
				// The text is swapped for the image view before any result arrives. On a cancelled
				// result, onActivityResult swaps back only if the image view still has no
				// drawable.
				jyzyyzz.setVisibility(View.GONE);
				jyzyyzzimg.setVisibility(View.VISIBLE);

				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);
			}
		});

		btn_pick_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				jyzyyzz.setVisibility(View.GONE);
				jyzyyzzimg.setVisibility(View.VISIBLE);
				// 打开相册获取图片
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Gallery and camera both use request code 0, so both results go through the same
				// branch that starts cropping.
				startActivityForResult(openAlbumIntent, 0);
			}
		});
		// 取消弹出窗
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		// The window is made once and kept in the field; later calls only show it again.
		if (popupWindow1 == null) {
			popupWindow1 = new PopupWindow(this);
			// A background drawable is set so that, with outside touch enabled, tapping outside
			// the popup closes it.
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.setContentView(layout);
			popupWindow1.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
		}
		// The back view supplies the window for the popup, which is placed at the bottom-left with
		// zero offsets and full width.
		popupWindow1.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		popupWindow1.update();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK goes to the else branch. That branch restores the text
		// label only when no photo has been set, so a cancelled retake keeps the earlier photo.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// 当选择拍照时调用
				Uri uri = null;
				// A gallery pick returns its URI in data. When the camera was given EXTRA_OUTPUT
				// and returns no URI, the file path is rebuilt from the saved name instead.
				if (data != null && data.getData() != null) {
					uri = data.getData();
					Log.e("----?", "data");
				} else {
					Log.e("----?", "file");
					String fileName = getSharedPreferences("temp", Context.MODE_PRIVATE).getString(
							"tempName", "");
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
				}
				// Request code 1 sends the crop result to the next case, with the output cropped
				// to 150 by 150 pixels.
				cropImage(uri, 150, 150, 1);

				break;
			case 1:

				// 取得裁剪后的图片
				Bitmap photo = null;
				// First tries to decode a file path from the result URI. If that yields nothing,
				// it falls back to the bitmap in the "data" extra, which return-data in cropImage
				// asks for.
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}

				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if (photo != null) {
							photo.compress(Bitmap.CompressFormat.JPEG, 30, stream);
						}
					}
				}
				// If both sources failed, photo is null here and the image view is cleared.
				jyzyyzzimg.setImageBitmap(photo);
				break;
			default:
				break;
			}
		} else if (jyzyyzzimg.getDrawable() == null) {
			jyzyyzz.setVisibility(View.VISIBLE);
			jyzyyzzimg.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws a drawable into a new bitmap of its intrinsic size. It uses ARGB_8888 unless the
	 * drawable reports itself opaque, in which case RGB_565 halves the bytes per pixel. A drawable
	 * with no intrinsic size reports -1, and createBitmap rejects sizes that are not positive.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Written by the worker thread in submit and read by myHandler on the main thread. It must
	 * therefore be set before the message is sent.
	 */
	private String message;
	private String state;

	/**
	 * Asks the server to text a code to the given number. The callback only reports success or
	 * failure and stores nothing, so the typed code is checked by the server when submit posts it.
	 */
	private void getmessage(String mobile) {
		ApiClient.sendSmsCode(mobile, new AMHttpClient.HttpResultCallback() {

			@Override
			public void onRequestFinish(boolean success, HttpResult result, String msg) {
				if (success) {
					UIHelper.showMessage("验证码发送成功");
				} else {
					UIHelper.showMessage("验证码发送失败，请稍后重试");
				}
			}
		});

	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect. Base64 with DEFAULT flags inserts
	 * line breaks into long output.
	 */
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Starts the camera app's crop action. Aspect 1:1 forces a square selection, and
		// return-data asks for the bitmap in the result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows a progress dialog, then validates and posts the form on a new thread; every outcome
	 * ends with a message to myHandler, which closes the dialog.
	 */
	public void submit() {
		// 校验提交

		progressDialog = showProgressDialog("正在提交注册...");
		// Network work and JSON parsing run off the main thread, and all user feedback goes back
		// through myHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// 取得编辑框中的字符串
					String yzms = yzm.getText().toString();
					String unames = uname.getText().toString();
					String pwds = pwd.getText().toString();
					String repwds = repwd.getText().toString();
					String mobiles = mobile.getText().toString();
					String companys = company.getText().toString();
					String companyAddress = companyaddress.getText().toString();
					String contact = contacts.getText().toString();
					// The photo is encoded before the field checks run, so this work is done even
					// when validation then fails.
					String jyzz = ImageUtils.bitmaptoString(ImageTools.drawableToBitmap(jyzyyzzimg.getDrawable()));

					// Only username and password are required; mobile, company, address and
					// contact may be sent blank.
					if (unames.length() == 0 || pwds.length() == 0) {

						message = "用户名或密码不能为空！";
						Message mes = new Message();
						mes.what = 0;
						myHandler.sendMessage(mes);
					} else if (!pwds.equals(repwds)) {
						message = "两次密码输入不一致！";
						Message mes = new Message();
						mes.what = 0;
						myHandler.sendMessage(mes);
					} else {
						// 封装键值对
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("UserName", unames));
						params.add(new BasicNameValuePair("UserPwd", pwds));
						params.add(new BasicNameValuePair("UserMobile", mobiles));
						params.add(new BasicNameValuePair("MobileCode", yzms));
						// These come from the location listener and are 0.0 until the first fix
						// arrives.
						params.add(new BasicNameValuePair("Longitude", String.valueOf(RegisterPeijianActivity.this.longitude)));
						params.add(new BasicNameValuePair("Latitude", String.valueOf(RegisterPeijianActivity.this.latitude)));
						params.add(new BasicNameValuePair("CompanyName", companys));
						params.add(new BasicNameValuePair("CompanyAddress", companyAddress));
						params.add(new BasicNameValuePair("BusinessLicensePhoto", jyzz));

						params.add(new BasicNameValuePair("ContactsTel", contact));

						// 向网络发送注册信息
						String str = Tool.getNetPost(URLs.API_BASE + "/APIFitting/InsertFitting", params);

						JSONObject jsonObject = JSONObject.parseObject(str);
						String result = jsonObject.getString("State");
						message = jsonObject.getString("Message");
						// State "0" means success; any other value shows the server's Message
						// text. If State is absent, getString gives null, and the equals call
						// throws into the catch.
						if (result.equals("0")) {

							// Stores the registered username in the "config" preferences under
							// "uname".
							getSharedPreferences("config", MODE_PRIVATE).edit().putString("uname", unames).commit();
							Message mes = new Message();
							mes.what = 1;
							myHandler.sendMessage(mes);
						} else {
							Message mes = new Message();
							mes.what = 0;
							myHandler.sendMessage(mes);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, such as a network or parse failure, replaces the server text
					// with a generic retry message.
					message = "提交失败，请稍后重试";
					myHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/*
	 * 子线程转发
	 */
	public Handler myHandler = new Handler() {
		// 2.重写消息处理函数
		public void handleMessage(Message msg) {
			// 判断发送的消息
			switch (msg.what) {
			// Codes 0 and 1 come from submit and close its progress dialog; codes 2 and 3 only
			// show a toast.
			case 0:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				// 给登陆页面发送广播
				Intent sendIntent = new Intent(RE_ACTION);
				// The broadcast goes out before LoginActivity is started, and this screen then
				// finishes so back does not return to the form.
				sendBroadcast(sendIntent);
				// 跳转到登陆页面
				Intent intent = new Intent(RegisterPeijianActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), state, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private ProgressDialog progressDialog;

	private double latitude;

	private double longitude;

	// ----------------------------------定位部分--------------------------
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Called for each fix at the scan interval; a null location leaves the previous
		 * coordinates in place.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Field initialisers run before onCreate, so the listener already exists when
	 * registerLocationListener is called.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	protected void onDestroy() {
		// Guards against destruction before onCreate has created the client.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}

}
