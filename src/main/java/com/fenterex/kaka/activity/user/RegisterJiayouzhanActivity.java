/*
 * Registers a gas station account by posting the account, station, contact and verification-code
 * fields, a licence photo and the device's latest coordinates to the server's InsertGasStation
 * endpoint. A Baidu LocationClient started in onCreate keeps overwriting latitude and longitude
 * through MyLocationListenner until onDestroy stops it. The photo comes from the camera or gallery
 * through a popup, goes through the system crop activity, and the cropped bitmap ends up in
 * jyzyyzzimg, which submit encodes later. submit sends the request on a worker thread and reports
 * back to myHandler through the shared message field; on success myHandler opens LoginActivity.
 */
package com.fenterex.kaka.activity.user;

import android.annotation.SuppressLint;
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
import com.talrorex.network.AMHttpClient.HttpResultCallback;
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
import com.fenterex.kaka.bean.SendSmsCodeResult;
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

public class RegisterJiayouzhanActivity extends BaseActivity implements OnClickListener{
	private TextView login;
	private EditText uname,pwd,repwd,jyzname,jyzaddress,jyztel; 
	private EditText yzm,mobile;
	private TextView back,jyzyyzz;
	private ImageView jyzyyzzimg;
	private ImageView sytk;
    /**
     * Action of the broadcast sent after a successful registration, just before the screen
     * switches to LoginActivity.
     */
    public static final String RE_ACTION = "com.fenterex.magazine.RE_ACTION";  
    private ProgressDialog progressDialog;
    /**
     * Text for the next toast; the worker thread sets it before each post to myHandler, which
     * reads it on the UI thread.
     */
    private String message;
    private Button getyzm;
    private String state;
    //定位
    LocationClient mLocClient;
    /**
     * Set by MyLocationListenner; both stay 0.0 until the first fix arrives, so an early submit
     * sends "0.0" for each coordinate.
     */
    private double latitude;
    private double longitude;
    private String smscode="";
    public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Created on the first showCaiDan call and reused on every later opening.
	 */
	private PopupWindow popupWindow1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.threeregister);
		 mLocClient = new LocationClient(getApplicationContext());//声明LocationClient类
        mLocClient.registerLocationListener( myListener ); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll"); //设置坐标类型
        // Asks for a new fix every 5000 ms, so the coordinates keep refreshing while the screen is
        // open.
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
		getyzm=(Button) findViewById(R.id.three_getyzm);
		back=(TextView) findViewById(R.id.back);
		login=(TextView) findViewById(R.id.login);
		uname=(EditText) findViewById(R.id.uname);
		mobile=(EditText) findViewById(R.id.mobile);
		pwd=(EditText) findViewById(R.id.pwd);
		repwd=(EditText) findViewById(R.id.repwd);
		yzm=(EditText) findViewById(R.id.three_yzm);
		jyzname=(EditText) findViewById(R.id.jyzname);
		jyzaddress=(EditText) findViewById(R.id.jyzaddress);
		jyztel=(EditText) findViewById(R.id.jyztel);
		jyzyyzz=(TextView) findViewById(R.id.jyzyyzz);
		jyzyyzzimg=(ImageView) findViewById(R.id.jyzyyzzimg);
		sytk=(ImageView) findViewById(R.id.sytk);
		sytk.setOnClickListener(this);
		jyzyyzz.setOnClickListener(this);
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
        	Intent intent1= new Intent(this,TiaoKuanActivity.class);
        	startActivity(intent1);
        	break;
        case R.id.login:
	    	String msgyzm=yzm.getText().toString();
        	// Only the code field is checked here; empty username or password and mismatched
        	// passwords are caught inside submit on the worker thread.
        	if("".equals(msgyzm))
			{
				Toast.makeText(getApplicationContext(), "验证码不能为空，请获取验证码后填写注册",Toast.LENGTH_SHORT).show();
			}
        	else
        	{
        		submit();	
        	}
			
			break;
        case R.id.three_getyzm:
        	// An empty mobile number never reaches the SMS request.
        	if(!"".equals(mobile.getText().toString())){
        		getmessage(mobile.getText().toString());
        	}
        	else
        	{
        		Toast.makeText(getApplicationContext(), "请填写手机号码",Toast.LENGTH_SHORT).show();
        	}
        break;
		default:
			break;
		}
	}
	private void getmessage(String mobile){
		ApiClient.sendSmsCode(mobile, new HttpResultCallback() {
			
			@Override
			public void onRequestFinish(boolean ok, HttpResult result, String reason) {
				if(ok){
					SendSmsCodeResult ret=(SendSmsCodeResult)result;
					// The request runs asynchronously, so this runs after getmessage has already
					// returned.
					smscode=ret.Data;
					UIHelper.showMessage("验证码发送成功");
				} else {
					UIHelper.showMessage("验证码发送失败，请稍后重试");
				}
			}
		});
	}
	private void showCaiDan() {
		// 获取自定义布局文件的视图
		LinearLayout layout1 = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.touxchange, null);
		TextView btn_take_photo = (TextView) layout1
				.findViewById(R.id.btn_take_photo);
		TextView btn_pick_photo = (TextView) layout1
				.findViewById(R.id.btn_pick_photo);
		// 取消按钮
		TextView btn_cancel = (TextView) layout1.findViewById(R.id.btn_cancel);
		// 拍照
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 添加的请求码为0
				final int REQUEST_CODE = 0;
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// The file name of the last capture is kept in the "temp" preferences so
				// onActivityResult can rebuild the file URI when the camera's result has no data
				// URI.
				SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);
				// 删除原有的文件
				ImageTools.deletePhotoAtPathAndName(Environment
						.getExternalStorageDirectory().getAbsolutePath(),share.getString("tempName", ""));

				// 新建名字
				String filename = String.valueOf(System.currentTimeMillis())
						+ ".jpg";

				// 存入缓存
				Editor editor = share.edit();
				editor.putString("tempName", filename);
				// commit writes synchronously, so the name is stored before the camera starts.
				editor.commit();	

				// 指定存储路径为SD卡目录，取出缓存的路径
				Uri imguri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), filename));
				 // The label is swapped for the image view in advance; onActivityResult swaps them
				 // back if the result is not OK and no image was ever set.
				 jyzyyzz.setVisibility(View.GONE);
				 jyzyyzzimg.setVisibility(View.VISIBLE);
				// The camera writes the full-size picture to this file instead of returning it in
				// the intent.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				// Camera and gallery share request code 0; onActivityResult tells them apart by
				// whether the result carries a data URI.
				startActivityForResult(openCameraIntent, REQUEST_CODE);
			}
		});
		// 选择图片
		btn_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 jyzyyzz.setVisibility(View.GONE);
				 jyzyyzzimg.setVisibility(View.VISIBLE);
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(openAlbumIntent, 0);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow1.dismiss();
			}
		});

		// Only the first call creates the popup and sets its content, so the layout shown is the
		// one inflated on that first call.
		if (popupWindow1 == null) {
			// 创建PopupWindow
			popupWindow1 = new PopupWindow(this);
			// 设置背景
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击外部失去焦点
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			// 设置视图
			popupWindow1.setContentView(layout1);
			// 设置高度和宽度
			popupWindow1.setWidth(LayoutParams.FILL_PARENT);
			popupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
		}
		// 显示PopupWindow
		popupWindow1.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		popupWindow1.update();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 点击确定
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 得到拍照或图库图片
			case 0: {

				Uri uri;
				// 获取图库返回的图片uri
				if (data != null && data.getData() != null) {
					uri = data.getData();
					Log.e("----?", "data");
				} else {
					Log.e("----?", "file");
					// 获取拍照图片的uri
					SharedPreferences preferences = getSharedPreferences(
							"temp", Context.MODE_PRIVATE);
					// 获取到缓存文件名
					String fileName = preferences.getString("tempName", "");

					// 建立该图片的uri
					uri = Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(), fileName));
				}
				// 图片裁剪
				cropImage(uri, 150, 150, 1);
				// 关闭弹窗
				popupWindow1.dismiss();
			}
				break;
			// 返回裁剪得到的图片
			case 1: {

				Bitmap photo=null;
			    // The cropped image may come back as a file URI or as a bitmap in the "data" extra
			    // requested by return-data in cropImage; the file is tried first and the extra is
			    // the fallback.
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
				// photo is still null if neither source gave a bitmap, which leaves the image view
				// empty.
				jyzyyzzimg.setImageBitmap(photo); 
				// 关闭弹窗
				popupWindow1.dismiss();
			}
				break;
			}
		} else if (jyzyyzzimg.getDrawable() == null) {
			jyzyyzz.setVisibility(View.VISIBLE);
			jyzyyzzimg.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		// The listener is removed before stopping so no location callback reaches a destroyed
		// activity.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
	}
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// The extras below are hints to whichever app handles the system crop action;
		// onActivityResult reads its result under request code requestCode.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		// Asks for the cropped bitmap in the result's "data" extra, the fallback read by case 1 of
		// onActivityResult.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
		
	}
	public void submit() {
		// 验证
		progressDialog =ProgressDialog.show(this, "Loading...", "正在注册请稍后",   
		        true, false);
			new Thread(new Runnable() {
				public void run() {
					try {
						String unames=uname.getText().toString();
						String pwds=pwd.getText().toString();
						String repwds=repwd.getText().toString();
						String yzms=yzm.getText().toString();
						String mobiles=mobile.getText().toString();
						String jyznames=jyzname.getText().toString();
						String jyzaddresss=jyzaddress.getText().toString();
						String jyztels=jyztel.getText().toString();
						// The photo is encoded before any validation, so an exception here skips
						// the checks and the catch block reports the generic failure text.
						String yyzz=ImageUtils.bitmaptoString(ImageTools.drawableToBitmap(jyzyyzzimg.getDrawable()));
						if(unames.length()==0||pwds.length()==0)//如果名字和密码为空
						{
							message="用户名或密码不能为空！";
							Message mes=new Message();
							mes.what=0;
							myHandler.sendMessage(mes);
						}
						else
						{
							if(!pwds.equals(repwds))//如果两个密码不同
							{
								 message="两次密码输入不一致！";
								 Message mes=new Message();
									mes.what=0;
									myHandler.sendMessage(mes);
							}
							else{	
							List<NameValuePair> params= new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("UserName", unames));
							params.add(new BasicNameValuePair("UserPwd", pwds));
							params.add(new BasicNameValuePair("UserMobile", mobiles));
							params.add(new BasicNameValuePair("MobileCode",yzms));
							// String.valueOf gives the plain decimal form of each double, e.g. 0.0
							// gives "0.0".
							params.add(new BasicNameValuePair("Longitude", String.valueOf(longitude)));
							params.add(new BasicNameValuePair("Latitude", String.valueOf(latitude)));
							params.add(new BasicNameValuePair("GasStationName", jyznames));
							params.add(new BasicNameValuePair("GasStationAddress", jyzaddresss));
							params.add(new BasicNameValuePair("BusinessLicensePhoto", yyzz));
							params.add(new BasicNameValuePair("ContactsTel", jyztels));
							// Blocks this worker thread until the server replies.
							String str = Tool.getNetPost(URLs.API_BASE+"/APIGasStationInfo/InsertGasStation", params);
				        	JSONObject jsonObject1=JSONObject.parseObject(str);
				        	String result=jsonObject1.getString("State");
				        	message =jsonObject1.getString("Message");
				        	// State "0" means success; otherwise the server's Message is shown. If
				        	// the reply has no State field, result is null, the equals call
				        	// throws, and the catch shows the generic failure text instead.
				        	if(result.equals("0"))//如果注册成功
				        	{
				        		//保存用户名：
				        		SharedPreferences sp=getSharedPreferences("config", Context.MODE_PRIVATE);
								Editor editor = sp.edit();//获取编辑器
								// Only the account name is saved, under "uname" in the "config"
								// preferences; the password is not stored.
								editor.putString("uname", unames);//加油站用户名
								editor.commit();//提交修改
								Message mes=new Message();
								mes.what=1;
								myHandler.sendMessage(mes);
				        	}
				        	else//如果注册失败
				        	{
				        		Message mes=new Message();
								mes.what=0;
								myHandler.sendMessage(mes);
				        	}
					}
					}
					} catch (Exception e) {
						e.printStackTrace();
						message="注册失败，请稍后重试";
						// Same as posting a message with what 0: dismiss the dialog and show
						// message.
						myHandler.sendEmptyMessage(0);
					} 
				}
			}).start();
	}
    /**
     * Built as an activity field, so it binds to the UI thread's looper and handleMessage runs
     * there; what 0 only dismisses and shows the toast, what 1 also broadcasts, opens login and
     * closes this screen.
     */
    public Handler myHandler = new Handler()
	{
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
				// The broadcast goes out before finish, so receivers are notified while this
				// activity still exists.
				Intent sendIntent1=new Intent(RE_ACTION);
			    sendBroadcast(sendIntent1);//发送一个无序广播
				Intent intent=new Intent(RegisterJiayouzhanActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
				break;
		}           	    
		super.handleMessage(msg);     
	}
	};
	/**
	 * 将drawable转为bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		// A drawable with no intrinsic size reports -1 here, and createBitmap throws
		// IllegalArgumentException for such a width or height.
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
		//将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored; Base64.DEFAULT wraps the output
		// into lines of 76 characters.
		bitmap.compress(CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}
	/*****
	 * 
	 * 定位结果回调，在此方法中处理定位结果
	 *
	 */
	public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {  
        	// A null location leaves the previous coordinates in place.
        	if (location != null) {  
            latitude=location.getLatitude();
            longitude=location.getLongitude();
            }  
        }

        /**
         * Empty, so POI results are ignored.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
	} 
}
