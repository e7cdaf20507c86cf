/*
 * Registration screen for an insurance-company account: it collects the user's, company and
 * contact fields, a licence photo and an SMS code, and posts them to the server. The location
 * client keeps writing the latest coordinates into two fields that submit() sends along. The photo
 * flow goes through the popup, the camera or gallery, then a crop step, and lands in jyzyyzzimg.
 * submit() reads that image back from the view. submit() runs the request on a worker thread,
 * which leaves its text in the shared field message and signals myHandler to show it.
 */
package com.fenterex.kaka.activity.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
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

public class RegisterBaoxianActivity extends BaseActivity implements View.OnClickListener {
	private ImageView sytk;
	
	private TextView back;
	private TextView login;
	private Button getyzm;
	private EditText uname;
	private EditText mobile;
	private EditText pwd;
	private EditText repwd;
	private EditText yzm;
	private EditText  company ,companyaddress ,contacts ,insurancecard;
	private TextView hqyzm;
	/**
	 * Written by the worker thread in submit() before each handler message; myHandler then shows
	 * it as the toast text.
	 */
	private String message;
	/**
	 * Only shown by myHandler for what == 2; nothing in this class assigns it.
	 */
	private String state;
	private PopupWindow popupWindow1;
	private TextView jyzyyzz;
	private ImageView jyzyyzzimg;
	LocationClient mLocClient;
	/**
	 * Broadcast once a registration succeeds, just before this screen switches to the login
	 * screen.
	 */
	public static final String RE_ACTION = "com.fenterex.magazine.RE_ACTION";
	
	private ProgressDialog progressDialog;
	/**
	 * Both coordinates stay 0.0 until the first location fix arrives, so a fast submit sends 0.0
	 * for each.
	 */
	private double longitude;
	private double latitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fiveregister);
		
		// Location requests repeat every 5000 ms in bd09ll coordinates until onDestroy stops the
		// client. myListener is already set here because field initializers run before onCreate.
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener); 
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		getyzm = (Button) this.findViewById(R.id.five_getyzm);
		back = (TextView)this.findViewById(R.id.back);
		login = (TextView)this.findViewById(R.id.login);
		uname = (EditText) findViewById(R.id.uname);
		mobile = (EditText)this.findViewById(R.id.mobile);
		pwd =(EditText)this.findViewById(R.id.pwd);
		repwd = (EditText)this.findViewById(R.id.repwd);
		sytk =(ImageView)this.findViewById(R.id.sytk);
		company = (EditText)this.findViewById(R.id.companyName);
		companyaddress = (EditText)this.findViewById(R.id.companyadd);
		contacts = (EditText)this.findViewById(R.id.contactsTel);
		insurancecard = (EditText)this.findViewById(R.id.insuranceCard);
		jyzyyzz= (TextView)this.findViewById(R.id.jyzyyzz);
		jyzyyzzimg = (ImageView)this.findViewById(R.id.jyzyyzzimg);
		jyzyyzz.setOnClickListener(this);
		
		yzm=(EditText)this.findViewById(R.id.five_yzm);
		sytk.setOnClickListener(this);
		back.setOnClickListener(this);
		getyzm.setOnClickListener(this);
		login.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		// Unregisters the listener and stops polling so no further fixes are written into this
		// finished activity.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.jyzyyzz:
			showCaiDan();
			break;
			
		case R.id.sytk:
			 Intent intent=new Intent(RegisterBaoxianActivity.this,TiaoKuanActivity.class);//跳转界面
			 startActivity(intent);
			 break;
		case R.id.login:
			
			// Only the SMS code is checked on the UI thread; the name and password checks happen
			// inside submit() on the worker thread.
			String msgyzm = yzm.getText().toString();
			 if("".equals(msgyzm)){
				 Toast.makeText(getApplicationContext(), "验证码不能为空，请获取验证码后填写注册", Toast.LENGTH_SHORT).show();
			 }else{
				 submit();
			 }
			break;
		case R.id.five_getyzm:
			// An SMS code is requested only for a non-empty mobile number; its format is not
			// checked here.
			if(!"".equals(mobile.getText().toString())){
				 this.getmessage( mobile.getText().toString());
			}else{
				Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		
	}
	
	/**
	 * Fire-and-forget request; the callback only reports success or failure and stores nothing.
	 */
	private void getmessage(String mobile) {
		ApiClient.sendSmsCode(mobile, new AMHttpClient.HttpResultCallback() {
            @Override
            public void onRequestFinish(boolean isSuccess, HttpResult result, String msg) {
                if (isSuccess) {
                    UIHelper.showMessage( "验证码发送成功");
                } else {
                    UIHelper.showMessage( "验证码发送失败，请稍后重试");
                }
            }
        });
	}
	/**
	 * Builds the take/pick/cancel menu and shows it at the bottom of the screen; the chosen action
	 * starts an activity whose result returns in onActivityResult.
	 */
	private void showCaiDan() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.touxchange, null);
		TextView btn_take_photo = (TextView) layout
				.findViewById(R.id.btn_take_photo);
		TextView btn_pick_photo = (TextView) layout
				.findViewById(R.id.btn_pick_photo);
		TextView btn_cancel = (TextView) layout.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Camera and gallery both use request code 0, so onActivityResult treats them
				// alike and decides the source by whether the result carries a data URI.
				int REQUEST_CODE = 0;
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// The previous temporary photo is deleted first, then a new timestamped name such
				// as 1700000000000.jpg is saved under tempName. This lets onActivityResult rebuild
				// the file path when the camera returns no data.
				SharedPreferences share = getSharedPreferences("temp",
						Context.MODE_PRIVATE);
				ImageTools.deletePhotoAtPathAndName(Environment
						.getExternalStorageDirectory().getAbsolutePath(), share
						.getString("tempName", ""));

				String filename = String.valueOf(System.currentTimeMillis())
						+ ".jpg";
				SharedPreferences.Editor editor = share.edit();
				editor.putString("tempName", filename);
				editor.commit();
				
				Uri imguri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), filename));
				
				// The placeholder is swapped for the image view before any result arrives;
				// onActivityResult swaps back if the user cancels and no image was ever set.
				jyzyyzz.setVisibility(View.GONE);
				jyzyyzzimg.setVisibility(View.VISIBLE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);

			}
		});
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jyzyyzz.setVisibility(View.GONE);
				jyzyyzzimg.setVisibility(View.VISIBLE);
				Intent openAlbumIntent = new Intent(
						Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, 0);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});

		// The popup window is created and configured once, then reused on later calls.
		if (popupWindow1 == null) {
			popupWindow1 = new PopupWindow(this);
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.setContentView(layout);
			popupWindow1.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow1.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		popupWindow1.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		popupWindow1.update();
	}
	/**
	 * Two-stage flow: request 0 (camera or gallery) sends the picked image to the crop activity,
	 * whose result comes back as request 1 and is placed in jyzyyzzimg.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				Uri uri = null;
				// A gallery pick returns a content URI in data. A camera capture with EXTRA_OUTPUT
				// may return no data, so the file named in tempName is used instead.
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
				// Requests a 1:1 crop scaled to 150 × 150 pixels, returned under request code 1.
				cropImage(uri, 150, 150, 1);
				break;
			case 1:
				// The cropped image is first tried as a file at the URI's path. If that yields
				// nothing, the bitmap in the "data" extra is used, which is present because
				// cropImage asks for return-data.
				Uri photoUri = data.getData();
				Bitmap photo = null;
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if (photo != null) {
							photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						}
					}
				}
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
	 * Drawable转换成Bitmap
	 * 
	 * @param drawable
	 *            drawable
	 * @return bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The bitmap matches the drawable's intrinsic size. Non-opaque drawables get ARGB_8888 (4
		// bytes per pixel) and opaque ones RGB_565 (2 bytes), so a 100 × 100 opaque drawable takes
		// 20,000 bytes instead of 40,000.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
	
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 30 is ignored by compress; the Base64 string uses
		// DEFAULT flags and therefore contains line breaks.
		bitmap.compress(Bitmap.CompressFormat.PNG, 30, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}
	
	/**
	 * Sends the image to the system crop action with a fixed 1:1 aspect. The cropped bitmap comes
	 * back in the result extras because return-data is true.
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
	
	/**
	 * 注册动作
	 */
	public void submit() {
		
		// The dialog cannot be cancelled by the user; only myHandler dismisses it, for what 0 or
		// 1.
		progressDialog = ProgressDialog.show(RegisterBaoxianActivity.this, "Loading...", "正在注册请稍后", true, false);
		
		new Thread(new Runnable() {
			public void run() {
				try {
					String unames = uname.getText().toString();
					String pwds = pwd.getText().toString();
					String repwds = repwd.getText().toString();
					String mobiles = mobile.getText().toString();
					String companys = company.getText().toString();
					String companyadd = companyaddress.getText().toString();
					String contactsTel = contacts.getText().toString();
					String insuranceCard = insurancecard.getText().toString();
					// The licence image is encoded from whatever drawable the image view currently
					// holds, before any field validation runs.
					String jyzz = ImageUtils.bitmaptoString(ImageTools.drawableToBitmap(jyzyyzzimg.getDrawable()));
							
					// Empty name or password is rejected first, then a password mismatch; in both
					// cases no request is sent.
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
						
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("UserName", unames));
						params.add(new BasicNameValuePair("UserPwd", pwds));
						params.add(new BasicNameValuePair("UserMobile", mobiles));
						params.add(new BasicNameValuePair("MobileCode", yzm.getText().toString()));
						params.add(new BasicNameValuePair("Longitude",String.valueOf(longitude)));
						params.add(new BasicNameValuePair("Latitude",String.valueOf(latitude)));
						
						params.add(new BasicNameValuePair("CompanyName", companys));
						params.add(new BasicNameValuePair("CompanyAddress", companyadd));
						params.add(new BasicNameValuePair("BusinessLicensePhoto", jyzz));
						params.add(new BasicNameValuePair("ContactsTel", contactsTel));
						params.add(new BasicNameValuePair("InsuranceCard", insuranceCard));
						// A synchronous POST on this worker thread; the response must be JSON with
						// State and Message keys.
						String response = Tool.getNetPost(URLs.API_BASE
								+ "/APIInsurance/InsertInsurance", params);

						JSONObject jsonObject = JSONObject.parseObject(response);
						String result = jsonObject.getString("State");
						message = jsonObject.getString("Message");
						// State "0" means success; the user name is then stored in the "config"
						// preferences before the success message is sent.
						if (result.equals("0")) {
							getSharedPreferences("config", MODE_PRIVATE).edit()
									.putString("uname", unames).commit();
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
					message = "注册失败，请稍后重试";
					myHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. what 0 means failure and what 1 means success.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();
				// On success, RE_ACTION is broadcast, the login screen is opened and this screen
				// finishes.
				Intent sendIntent = new Intent(RE_ACTION);
				sendBroadcast(sendIntent);

				Intent intent = new Intent(RegisterBaoxianActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			// Codes 2 and 3 show a toast without dismissing the progress dialog.
			case 2:
				Toast.makeText(getApplicationContext(), state,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_SHORT).show();

				break;

			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * Each non-null fix overwrites the activity's latitude and longitude, so submit() sends the
	 * most recent position; null fixes are ignored.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			
				latitude = location.getLatitude();
				longitude = location
						.getLongitude();
				
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	public MyLocationListenner myListener = new MyLocationListenner();

}
