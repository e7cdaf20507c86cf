/*
 * Runs a registration screen that collects user, company and contact fields, an SMS code and a
 * business-licence photo, then posts them all to the server together with the device's latest
 * location. A location client started in onCreate keeps overwriting latitude and longitude every
 * five seconds until onDestroy stops it. The photo comes from the camera or the gallery, is sent
 * through a 150x150 crop, and is shown in jyzyyzzimg, which submit later reads back and encodes.
 * submit runs its checks and the network call on a worker thread, writes the text to show into
 * message, and then posts a what code to myHandler, which updates the UI on the main thread.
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

public class RegisterLuntaiActivity extends BaseActivity implements OnClickListener {
	private TextView back;
	private TextView hqyzm;
	private Button getyzm;
	private EditText yzm;
	private ImageView sytk;
	private ProgressDialog progressDialog;
	private TextView login;
	private EditText uname;
	private EditText mobile;
	private EditText pwd;
	private EditText repwd;
	private EditText company;
	private EditText companyadd;
	private EditText contacts;
	private TextView jyzyyzz;
	private ImageView jyzyyzzimg;
	private PopupWindow popupWindow1;
	/**
	 * Shared between the worker thread and myHandler: each path writes it just before sending a
	 * message, so the handler shows the text belonging to that message.
	 */
	private String message;
	/**
	 * Written by the location listener; it stays 0.0 until the first fix arrives, and submit sends
	 * whatever value is current at that moment.
	 */
	private double latitude;
	private double longitude;
	private String state;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	public static final String RE_ACTION = "com.fenterex.magazine.RE_ACTION";
	
	/**
	 * Created on the main thread, so handleMessage runs there. Code 0 closes the progress dialog
	 * and shows message; 1 does the same, then broadcasts, opens login and finishes; 2 shows
	 * state; 3 shows message without touching the dialog.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();;
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				// The broadcast goes out before this screen finishes, so listeners for RE_ACTION
				// hear about the new account.
				Intent sendIntent = new Intent(RE_ACTION);
				sendBroadcast(sendIntent);  
				Intent intent = new Intent(RegisterLuntaiActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), state, Toast.LENGTH_SHORT).show();;
				break;
			case 3:
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevenregister);
		  //声明LocationClient类
        mLocClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocClient.registerLocationListener( myListener );
        // Turns GPS on, asks for bd09ll coordinates and a 5000 ms scan span, so a new fix arrives
        // about every five seconds while the client is running.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);      
        option.setCoorType("bd09ll");        
        option.setScanSpan(5000);          
        mLocClient.setLocOption(option);
        mLocClient.start();
        
		yzm = (EditText) findViewById(R.id.seven_yzm);
		sytk = (ImageView) findViewById(R.id.sytk);
		back = (TextView) findViewById(R.id.back);
		getyzm =(Button) findViewById(R.id.seven_getyzm);
		login=(TextView) findViewById(R.id.login);
		uname=(EditText) findViewById(R.id.uname);
		mobile=(EditText) findViewById(R.id.mobile);
		pwd=(EditText) findViewById(R.id.pwd);
		repwd=(EditText) findViewById(R.id.repwd);
		company=(EditText) findViewById(R.id.companyName);
		companyadd=(EditText) findViewById(R.id.companyadd);
		contacts=(EditText) findViewById(R.id.contactsTel);
		jyzyyzz=(TextView) findViewById(R.id.jyzyyzz);
		jyzyyzzimg=(ImageView) findViewById(R.id.jyzyyzzimg);
		
		// Only these five views get this listener; onClick tells them apart by view id.
		jyzyyzz.setOnClickListener(this);
		back.setOnClickListener(this);
		login.setOnClickListener(this);
		sytk.setOnClickListener(this);
		getyzm.setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {
		// Unregistering and stopping here means no location callbacks arrive after the activity is
		// gone.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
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
			//获取验证码
		case R.id.seven_getyzm:
			// Only an empty field is rejected here; spaces or a malformed number still reach the
			// SMS request.
			if (!"".equals(mobile.getText().toString())) {
				getmessage(mobile.getText().toString());
			}else {
				Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();;
			}
			break;
		//跳转到条款
		case R.id.sytk:
			Intent intent=new Intent(this, TiaoKuanActivity.class);
			startActivity(intent);
			break;
		case R.id.login:
			//注册按钮，先判断
			String msgyzm = yzm.getText().toString();
			if("".equals(msgyzm)){
				Toast.makeText(getApplicationContext(), "验证码不能为空，请获取验证码后填写注册", Toast.LENGTH_SHORT).show();
			}else{
				submit();
			}
			break;
		}
	}
	//获取验证码，传给服务器，服务器会下发验证码
	private void getmessage(String mobile) {
		// The callback shows a success or failure note, using the server's msg when one is given
		// and a fixed text when it is null.
		ApiClient.sendSmsCode(mobile, new AMHttpClient.HttpResultCallback() {

			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
				if (!success) {
					UIHelper.showMessage(msg != null ? msg : "验证码发送失败");
				} else {
					UIHelper.showMessage("验证码发送成功");					
				}
			}
		});
	}
	//弹出选择框，选择拍照后者留图
	private void showCaiDan() {
		// 加载popupWindow的布局文件
		LinearLayout view1 = (LinearLayout) LayoutInflater.from(RegisterLuntaiActivity.this)
				.inflate(R.layout.touxchange, null);
		// 拍照
		TextView btn_take_photo = (TextView) view1.findViewById(R.id.btn_take_photo);
		// 从相册取照片
		TextView btn_pick_photo = (TextView) view1.findViewById(R.id.btn_pick_photo);
		TextView btn_cancel  = (TextView) view1.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 照相
				final int REQUEST_CODE = 0;
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 创建"tempName" 对象，用于存储拍照后的图片
				SharedPreferences share = getSharedPreferences("temp",
						Context.MODE_PRIVATE);
				// 删除现在文件
				ImageTools.deletePhotoAtPathAndName(Environment
						.getExternalStorageDirectory().getAbsolutePath(), share
						.getString("tempName", ""));
				// The timestamp makes a new file name each time, e.g. t = 1234 gives "1234.jpg" on
				// external storage.
				long t = System.currentTimeMillis();
				String filename = String.valueOf(t) + ".jpg";
				Editor edit = share.edit();
				edit.putString("tempName", filename);
				// commit writes the name at once, so it is saved before the camera starts and
				// onActivityResult can read it back.
				edit.commit();
				final Uri imguri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);
			}

		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				//相册
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, 0);

			}

		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//取消
				popupWindow1.dismiss();
			}
		});
		// The popup is built only on the first call. Later calls reuse it, and it keeps the
		// content view it was given then.
		if (popupWindow1 == null) {
			popupWindow1 = new PopupWindow(RegisterLuntaiActivity.this);
			// Touches outside the popup only close it once a background drawable is set, so this
			// line works together with setOutsideTouchable.
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.setContentView(view1);
			popupWindow1.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
		}
		// back serves only as an anchor for the window; the popup shows at the bottom-left of the
		// screen.
		popupWindow1.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		popupWindow1.update();

	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the image and the label stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				Uri uri;
				// A gallery pick returns the image URI in data. A camera shot written to
				// EXTRA_OUTPUT may return no URI, so the code rebuilds the path from the saved
				// tempName.
				if (data != null && data.getData() != null) {
					uri = data.getData();
					Log.e("----?", "data");
				} else {
					Log.e("----?", "file");
					SharedPreferences share = getSharedPreferences("temp",
							Context.MODE_PRIVATE);
					String fileName = share.getString("tempName", "");
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), fileName));
				}
				// Request code 1 sends the crop result to the case below.
				cropImage(uri, 150, 150, 1);
				break;
			case 1:
				Bitmap photo = null;
				// Tries to decode the file at the returned URI's path first, then falls back to
				// the bitmap in the "data" extra that return-data asks for.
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
				// The label is hidden only when a bitmap was obtained; the image view is set in
				// either case.
				if (photo != null) {
					jyzyyzz.setVisibility(View.GONE);
					jyzyyzzimg.setVisibility(View.VISIBLE);
				}
				jyzyyzzimg.setImageBitmap(photo);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks the system crop activity for a square (1:1) JPEG of outputX by outputY pixels, returned
	 * as a bitmap extra because return-data is true.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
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
	//提交服务器
	public void submit() {
		// The final false makes the dialog non-cancelable, so only handler codes 0 or 1 close it.
		progressDialog = ProgressDialog.show(RegisterLuntaiActivity.this, "Loading...",
				"正在注册请稍后", true, false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String yzms = yzm.getText().toString();
					String unames = uname.getText().toString();
					String pwds = pwd.getText().toString();
					String repwds = repwd.getText().toString();
					String companys = company.getText().toString();
					String mobiles=mobile.getText().toString();
					String companyadds = companyadd.getText().toString();
					// The picture shown in the image view is turned into a bitmap and then into a
					// string, and that string goes to the server as BusinessLicensePhoto.
					String jyzz=ImageUtils.bitmaptoString(ImageTools.drawableToBitmap(jyzyyzzimg.getDrawable()));;
					String contact = contacts.getText().toString();
					// Every field except the verification code must be non-empty; onClick already
					// checked the code before calling submit.
					if (unames.length() == 0 || pwds.length() == 0 || companys.length() ==0 || mobiles.length() ==0
							||companyadds.length() ==0 || repwds.length() ==0 || jyzz.length() ==0 || contact.length() ==0) {
						message = "您有未填写的信息，请您检查并填写完整";
						Message mes = new Message();
						mes.what = 0;
						myHandler.sendMessage(mes);
					}else if(!pwds.equals(repwds)){
						message = "两次密码输入不一致！";
						Message mes = new Message();
						mes.what = 0;
						myHandler.sendMessage(mes);
					}
					else {					
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("UserName", unames));
						params.add(new BasicNameValuePair("UserPwd", pwds));
						params.add(new BasicNameValuePair("UserMobile", mobiles));
						params.add(new BasicNameValuePair("MobileCode", yzms));
						// The coordinates go as decimal text, e.g. "0.0" when no fix has arrived
						// yet.
						params.add(new BasicNameValuePair("Longitude", String.valueOf(longitude)));
						params.add(new BasicNameValuePair("Latitude", String.valueOf(latitude)));
						params.add(new BasicNameValuePair("CompanyName", companys));
						params.add(new BasicNameValuePair("CompanyAddress", companyadds));
						params.add(new BasicNameValuePair("BusinessLicensePhoto",jyzz));
						params.add(new BasicNameValuePair("ContactsTel", contact));
						// The reply is parsed as JSON. A State of "0" means success, and Message
						// gives the text shown in both outcomes.
						String ss=Tool.getNetPost(URLs.API_BASE + "/APITireLubricants/InsertTireLubricants", params);
						JSONObject jsonObject = JSONObject.parseObject(ss);
						String result = jsonObject.getString("State");
						message = jsonObject.getString("Message");
						// If State is missing, result is null and this call throws, which sends
						// control to the catch block below.
						if(result.equals("0")){
							// 登陆信息写入配置文件
							SharedPreferences config = getSharedPreferences("config",
									MODE_PRIVATE);
							// Saves the new user name under "uname" in the "config" preferences
							// before the switch to the login screen.
							Editor edit = config.edit();
							edit.putString("uname", unames);
							edit.commit();
							Message mes = new Message();
							mes.what = 1;
							myHandler.sendMessage(mes);
						}else{
							Message mes = new Message();
							mes.what = 0;
							myHandler.sendMessage(mes);
						}
					}
				} catch (Exception e) {
						e.printStackTrace();
						message = "注册失败，请稍后重试";
						myHandler.sendEmptyMessage(0);
				} 
			}
		}).start();
	}

	// drawable转换成bitmap
	public static Bitmap drawableToBitmap(Drawable drawable)// drawable转换成bitmap
	{
		// Takes the drawable's own pixel size. A drawable without an intrinsic size returns -1,
		// and createBitmap then throws.
		int width = drawable.getIntrinsicWidth();// 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		// Keeps an alpha channel (4 bytes per pixel) when the drawable is not opaque, and uses
		// RGB_565 (2 bytes per pixel) when it is.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;// 取drawable的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);// 建立对应bitmap
		Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
		// Without these bounds the drawable would draw nothing onto the canvas.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);// 把drawable内容画到画布中
		return bitmap;
	}

	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT adds line breaks
		// to the encoded text.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}
	//定位函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the last known coordinates stay in place.
			if (location == null)
				return;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
