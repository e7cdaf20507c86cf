/*
 * Collects a goods listing (type, area, start and end address, contact name, phone, picture,
 * description) and posts it, together with the device's latest coordinates, to the server's
 * InsertGoodsInfo endpoint. A location client started in onCreate keeps overwriting the latitude
 * and longitude fields until onDestroy stops it. The area dialog stores the chosen county code in
 * the code field. The picture menu sends camera or album output through a crop step whose bitmap
 * fills hwtpimg. submit reads all these fields, sends the request on a worker thread and passes
 * the outcome to myHandler, which shares the message field with that thread.
 */
package com.fenterex.kaka.activity.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talrorex.util.ImageUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.util.ImageTools;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class PublishGoodsForCarActivity extends BaseActivity implements OnClickListener{
	
	private RadioButton fbhw1,fbhw2;
	private TextView hwszd,save,back,hwtp;
	private EditText lxr,tel,start,end,descs;
	private ProgressDialog progressDialog;
	private SharedPrefUtil shared;
	private String code,hwadress,name,tell,hwzp,desc,uid,endadress,startadress,message;
	/**
	 * Keeps "1" when neither radio button is checked, because submit only overwrites it for a
	 * checked button.
	 */
	private String goodtype="1";
	private PopupWindow popupWindow1;
	private AlertDialog alertDialog ;
	private ThreeLinkUtil threeLinkUtil;
	private ImageView hwtpimg;
	public static final String RE_ACTION = "com.fenterex.magazine.RE_ACTION";	
	/**
	 * Both coordinates stay 0.0 until the first fix arrives, and submit sends whatever values are
	 * current at that moment.
	 */
	private double latitude ;
	private double longitude;
		
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient ;
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabuhw);
		threeLinkUtil = new ThreeLinkUtil(this);
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll");
		// A scan span of 5000 ms asks for repeated fixes every five seconds rather than a single
		// one, so the coordinates keep refreshing while the form is open.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// The "Message" preferences hold the login flag and the '#'-separated "msg" string that
		// submit reads.
		shared = new SharedPrefUtil(this, "Message");
		fbhw1 = (RadioButton) findViewById(R.id.hwlxone);
		fbhw2 = (RadioButton) findViewById(R.id.hwlxtwo);
		hwszd = (TextView) findViewById(R.id.hwszd);
		start = (EditText) findViewById(R.id.start);
		end = (EditText) findViewById(R.id.end);
		lxr = (EditText) findViewById(R.id.lxr);
		tel = (EditText) findViewById(R.id.tel);
		descs = (EditText) findViewById(R.id.desc);
		save = (TextView) findViewById(R.id.save);
		hwtp = (TextView) findViewById(R.id.hwtp);
		hwtpimg = (ImageView) findViewById(R.id.hwtpimg);
		hwtpimg = (ImageView) findViewById(R.id.hwtpimg);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		hwtp.setOnClickListener(this);
		hwszd.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before stopping ensures no further fixes are delivered to a destroyed
		// activity.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
	}
	
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only non-null fixes overwrite the fields, so a failed fix keeps the previous
			// coordinates.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			submit();
			break;
		case R.id.hwszd:
			// The dialog returned by createDialog1 is kept in alertDialog so that the commit
			// listener wired by initView can dismiss it afterwards.
			View view = threeLinkUtil.initView(); 
			threeLinkUtil.setSpinner();
			alertDialog = threeLinkUtil.createDialog1();
			initView(view);
			break;
		case R.id.hwtp:
			showCaiDan();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps each spinner's selected position into the parallel code lists. For example, with
	 * positions 2, 0 and 3, it takes the province code at index 2, that province's first city
	 * code, and then the county code at index 3 of that city. This only works while the spinner
	 * items line up position for position with these lists.
	 */
	public void initView(View view) {
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		final Spinner provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);
		
		address_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> bmlist = new ArrayList<String>();
				List<String> citybmlist = new ArrayList<String>();
				List<String> countybmlist = new ArrayList<String>();
				bmlist = threeLinkUtil.getProvinceBm();
				citybmlist = threeLinkUtil.getCityBm(bmlist.get(provincespinner.getSelectedItemPosition()));
				countybmlist = threeLinkUtil.getCountyBm(citybmlist.get(cityspinner.getSelectedItemPosition()));
				code = countybmlist.get(countyspinner.getSelectedItemPosition());
				hwszd.setText(provincespinner.getSelectedItem().toString()+"  "+cityspinner.getSelectedItem().toString()+"  "+countyspinner.getSelectedItem().toString());
				Toast.makeText(PublishGoodsForCarActivity.this, code, Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * Shows a bottom popup with take-photo, pick-photo and cancel entries; the PopupWindow is
	 * built on the first call and reused on later calls.
	 */
	private void showCaiDan() {

		LinearLayout menuView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.touxchange, null);
		final TextView btn_take_photo = (TextView) menuView.findViewById(R.id.btn_take_photo);
		final TextView btn_pick_photo = (TextView) menuView.findViewById(R.id.btn_pick_photo);
		final TextView btn_cancel = (TextView) menuView.findViewById(R.id.btn_cancel);
		
		btn_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final int REQUEST_CODE = 0;
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);
				// Deletes the previous capture named under "tempName" before a new name is chosen,
				// so earlier camera files from this flow do not accumulate.
				ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), share.getString("tempName", ""));
				String filename = String.valueOf(System.currentTimeMillis()) +".jpg"; 
				SharedPreferences.Editor editor = share.edit();
				editor.putString("tempName", filename);
				// The name is committed before the camera starts so that onActivityResult can
				// rebuild the file Uri when the camera returns no data.
				editor.commit();
				Uri imguri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
				// The placeholder is swapped for the image view in advance, and onActivityResult
				// swaps it back if the result is not RESULT_OK.
				hwtp.setVisibility(View.GONE);
				hwtpimg.setVisibility(View.VISIBLE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);
			}
		});
		
		btn_pick_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hwtp.setVisibility(View.GONE);
				hwtpimg.setVisibility(View.VISIBLE);
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The album shares request code 0 with the camera; onActivityResult tells them
				// apart by whether the Intent carries data.
				startActivityForResult(openAlbumIntent, 0);
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow1.dismiss();
			}
		});

		if (popupWindow1 == null) {
			popupWindow1 = new PopupWindow(this);
			// A background drawable is set so that touches outside the popup can dismiss it.
			popupWindow1.setBackgroundDrawable(new BitmapDrawable()); 
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.setContentView(menuView);
			popupWindow1.setWidth(LayoutParams.FILL_PARENT);
			popupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
		}
		// Anchored to the window of the back view, flush to the bottom-left corner and spanning
		// the full width.
		popupWindow1.showAtLocation(back, Gravity.BOTTOM|Gravity.LEFT, 0, 0);
		popupWindow1.update();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, whether from the camera, the album or the crop, restores the text
		// placeholder and hides the image.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Camera and album both use request code 0. No Intent, or one without data, means the
			// camera wrote to the EXTRA_OUTPUT file, whose name was saved under "tempName". Either
			// source is then cropped to 150x150, and that result returns as code 1.
			case 0:
				Uri uri;
				if(data != null && data.getData() != null) {
					uri = data.getData();
					Log.e("----?", "data");
				}else {
					Log.e("----?", "file");
					String fileName = getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempName", "");
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),fileName));
				}
				cropImage(uri, 150, 150, 1);
				break;
			// The crop result is read first as a file at the returned Uri's path; if that fails,
			// it is read from the "data" extra that return-data requested.
			case 1:
				Bitmap photo = null;
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
						if (photo != null) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							photo.compress(Bitmap.CompressFormat.JPEG, 30, stream);
						}
					}
				}
				hwtpimg.setImageBitmap(photo);
				break;
			default:
				break;
			}
		} else {
			hwtp.setVisibility(View.VISIBLE);
			hwtpimg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requests a square crop (aspect 1:1) scaled to outputX by outputY. The bitmap returns inline
	 * in the extras, and the result comes back under the given requestCode, which is 1 when called
	 * from the pick flow.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Renders the drawable at its intrinsic size. Opaque drawables get RGB_565 (2 bytes per pixel)
	 * instead of ARGB_8888 (4 bytes), which halves memory. A null drawable yields null.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable != null) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			bitmap = Bitmap.createBitmap(width, height,
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);

			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	// 将bitmap转换为string
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {
		// PNG is lossless, so the quality value of 100 has no effect. Flag 0 is Base64.DEFAULT,
		// which inserts line breaks into the output.
		if (bitmap != null) {
			// 将Bitmap转换成字符串
			String string = null;
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.PNG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			string = Base64.encodeToString(bytes, 0);
			return string;
		}
		return null;
	}
	
	/**
	 * Requires the "login" flag to equal 1; otherwise it redirects to LoginActivity. The user id
	 * is the text before the first '#' in "msg".
	 */
	public void submit(){
		if (shared.getInt("login", 0) == 1) {
			String msgs = shared.getString("msg", "");
			String msg[] = msgs.split("#");
			uid = msg[0];
			if (fbhw1.isChecked()) {
				goodtype = "1";
			}
			// This check runs after the first one, so if both buttons were somehow checked, type
			// "2" would win.
			if (fbhw2.isChecked()) {
				goodtype = "2";
			}
			hwadress = hwszd.getText().toString();
			startadress = start.getText().toString();
			endadress = end.getText().toString();
			name = lxr.getText().toString();
			tell = tel.getText().toString();
			// Encodes whatever drawable the image view currently holds as the picture string.
			hwzp = ImageUtils.bitmaptoString(ImageTools.drawableToBitmap(hwtpimg
					.getDrawable()));
			desc = descs.getText().toString();
			// The single | operator evaluates every operand. Any empty text field, or a null or
			// empty picture string, blocks submission and shows a toast instead.
			if (hwadress == null | "".equals(hwadress) | startadress == null
					| "".equals(startadress) | endadress == null
					| "".equals(endadress) | name == null | "".equals(name)
					| tell == null | "".equals(tell) | hwzp == null
					| "".equals(hwzp) | desc == null | "".equals(desc)) {
				message = "您有未填写的信息，请完善您的发布信息";
				Toast.makeText(PublishGoodsForCarActivity.this, message, Toast.LENGTH_SHORT).show();
			} else {
				// The progress dialog stays open until myHandler receives either outcome.
				progressDialog = showProgressDialog("正在提交...");
				// The network call runs off the main thread; results reach the UI only through
				// myHandler.
				new Thread(new Runnable() {

					public void run() {
						try {
							List<NameValuePair> paramsNameList = new ArrayList<NameValuePair>();
							paramsNameList .add(new BasicNameValuePair("UserID", uid));
							paramsNameList .add(new BasicNameValuePair("GoodsType", goodtype));
							paramsNameList .add(new BasicNameValuePair("GoodsArea", code));
							paramsNameList .add(new BasicNameValuePair("AddressStart", startadress));
							paramsNameList .add(new BasicNameValuePair("AddressEnd", endadress));
							paramsNameList .add(new BasicNameValuePair("ContactsName", name));
							paramsNameList .add(new BasicNameValuePair("ContactsTel", tell));
							paramsNameList .add(new BasicNameValuePair("GoodsImgList", hwzp));
							paramsNameList .add(new BasicNameValuePair("GoodsDesc", desc));
							paramsNameList .add(new BasicNameValuePair("Longitude", String.valueOf(longitude)));
							paramsNameList .add(new BasicNameValuePair("Latitude", String.valueOf(latitude)));
							String url = URLs.API_BASE + "/APIGoodsInfo/InsertGoodsInfo";
							String getResult = Tool.getNetPost(url, paramsNameList);

							JSONObject jsonObject1 = JSONObject.parseObject(getResult);

							// A State of "0" from the server maps to what=1 (success); any other
							// State maps to what=0. In both cases the server's Message text is
							// shown.
							String result1 = jsonObject1.getString("State");
							// message is written before the Handler message is sent, so
							// handleMessage reads the text belonging to this reply.
							message = jsonObject1.getString("Message");

							if (result1.equals("0")) {
								Message mes = new Message();
								mes.what = 1;
								myHandler.sendMessage(mes);
							} else {
								Message mes = new Message();
								mes.what = 0;
								myHandler.sendMessage(mes);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception, such as a network failure or an unparseable or null
							// response, replaces message with a fixed failure text and reports
							// what=0.
							message = "提交失败，请稍后重试";
							myHandler.sendEmptyMessage(0);
						}

					}
				}).start();
			}
		}else {
			Toast.makeText(PublishGoodsForCarActivity.this, "请先登录普通用户账号", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(PublishGoodsForCarActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so the Handler binds to the main
	 * looper and handleMessage runs where dialogs and toasts may be touched.
	 */
	public Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Case 1 shows the server's message and closes the activity. Case 0 only dismisses the
			// dialog and shows the message.
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
