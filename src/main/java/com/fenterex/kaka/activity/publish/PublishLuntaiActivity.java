/*
 * Lets a user publish a product listing (name, model, brand, price, contact, area, description and
 * one image) and posts it to the server's insert endpoint. On creation a worker thread fetches
 * brands into list, and myHandler's message 0 fills the spinner from namelist in the same order,
 * so a spinner position picks brandid from list. The area dialog from ThreeLinkUtil sets code, and
 * the image comes from camera or gallery (request 0), then a crop (request 1) that is shown in
 * ltjyimg. submit copies every field on the UI thread, posts them on a worker thread, and
 * myHandler messages 1 or 2 report the server's Message and close the screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrorex.util.ImageUtils;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.Brand;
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

public class PublishLuntaiActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Builds the province/city/county dialog and supplies the code lists that initView uses to
	 * resolve the selected county code.
	 */
	private ThreeLinkUtil threeLinkUtil;//地区三联选中值
	private AlertDialog alertDialog;
	private String UserID;	//用户ID
	private ImageView ltjyimg;	//轮胎机油主图
	private EditText cpmc;	//产品名称
	private EditText cpxh;		//产品型号
	private String ltjycpmc;	//轮胎机油产品名称
	private String ltjycpxh;	//轮胎机油产品型号
	private Spinner  ppSpinner;	//品牌
	private ArrayAdapter<String> adapter;
	private ProgressDialog progressDialog;
	/**
	 * Set only by the brand spinner's selection listener, so it stays null until a brand list has
	 * loaded and an item is selected.
	 */
	private String brandid;
	private EditText conname;	//联系人
	private EditText contell;	//联系电话
	private TextView area;
	private EditText jiage;		//	产品价格
	private EditText desc;		//	产品描述
	private TextView back;
	private TextView save;
	private TextView luntai_tupian;
	/**
	 * Sent as the Typeid query parameter when brands are loaded in onCreate.
	 */
	private String lb = "3";
	/**
	 * Written by the submit worker thread from the server's Message field and read by myHandler
	 * when it shows the result toast.
	 */
	private String message;
	/**
	 * County code from the area dialog, posted as userArea; null until the user confirms an area.
	 */
	private String code;
	private String ltjyconname;			//联系人
	private String ltjycontell;			//联系号码
	private String zpimg;		//上传图片
	private String ltjyarea;	//地区
	private String ltjydesc;	//产品描述
	private String proprice;	//产品价格
	private String protype;		//产品类型
	private SharedPrefUtil shared;
	/**
	 * Brands parsed from the server; index i here matches spinner position i, because namelist is
	 * built from this list in the same order.
	 */
	private ArrayList<Brand> list = new ArrayList<Brand>();
	private List<String> namelist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabultjy);
		threeLinkUtil = new ThreeLinkUtil(this);
		shared = new SharedPrefUtil(this, "Message");
		cpmc = (EditText) findViewById(R.id.ltjy_name);
		cpxh = (EditText) findViewById(R.id.ltjy_cpxh);
		ppSpinner = (Spinner) findViewById(R.id.ltjy_pp);
		jiage = (EditText) findViewById(R.id.ltjy_price);
		conname = (EditText) findViewById(R.id.ltjy_conname);
		contell = (EditText) findViewById(R.id.ltjy_tell);
		area = (TextView) findViewById(R.id.ltjy_area);
		desc = (EditText) findViewById(R.id.ltjy_desc);
		save = (TextView) findViewById(R.id.save);
		luntai_tupian = (TextView) findViewById(R.id.luntai_tupian);
		ltjyimg = (ImageView) findViewById(R.id.ltjy_img);
		// The brand request starts before the listeners below are attached; this is fine because
		// the results reach the UI only later, through myHandler on the main thread.
		loadData(lb);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		area.setOnClickListener(this);
		ppSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3)
				{
					// arg2 is the spinner position, which indexes list directly because the
					// adapter was built from namelist in list order.
					brandid = list.get(arg2).getBrandID();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
		});
		luntai_tupian.setOnClickListener(this);	//轮胎机油主图添加
	}
	/***获取品牌名称的列表**/
	private List<String> getname() {
		// Refills namelist in place and returns that same instance, so myHandler's reassignment
		// keeps a single list object.
		namelist.clear();
		for(int i = 0; i < list.size(); i++){
			namelist.add(list.get(i).getBrandName());
		}
		return namelist;
	}
	/** 获取品牌数据  prod 产品Type**/
	private void loadData(final String prod) {
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				try {
					// Runs on the worker thread; list is rebuilt from scratch on every load, so
					// repeated loads do not duplicate brands.
					list.clear();
					String result = Tool.getNetGet(URLs.API_BASE + "/APIBrand/GetByid?Typeid=" + prod);
					JSONObject jsonObject1 = JSONObject.parseObject(result);
					String dataStr = jsonObject1.getString("Data");
					// An empty-string Data sends message 3. A non-empty array sends message 0
					// after all brands are added, while an empty array sends nothing and leaves
					// the spinner unchanged.
					if (!"".equals(dataStr)) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						if (js.size() != 0) {
							for (int i = 0; i < js.size(); i++) {
								Brand brand = new Brand();
								String comID = js.getJSONObject(i).getString("BrandId");
								String comName = js.getJSONObject(i).getString("BrandName");
								brand.setBrandID(comID);	//品牌ID
								brand.setBrandName(comName); //品牌name
								list.add(brand);
							}
							Message mes = new Message();
							mes.what = 0;
							myHandler.sendMessage(mes);
						}
					}else{
						Message mes = new Message();
						mes.what = 3;
						myHandler.sendMessage(mes);
					}
				}
				catch (Exception e) {
					// Any network or parse error is reported the same way as missing data, through
					// message 3.
					e.printStackTrace();
					Message mes = new Message();
					mes.what = 3;
					myHandler.sendMessage(mes);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
				finish();
			break;
		case R.id.save:
			// Publishing requires the "login" flag to equal 1 and the second '#'-separated field
			// of "msg" to equal "7"; otherwise the user is sent to LoginActivity and this screen
			// finishes.
			if (shared.getInt("login", 0) == 1) {	//1已登录
				if ("7".equals(shared.getString("msg", "").split("#")[1])) {	//登录轮胎机油类型用户
					submit();
				}else {
					Intent intent1=new Intent(PublishLuntaiActivity.this,LoginActivity.class);
					startActivity(intent1);
					Toast.makeText(PublishLuntaiActivity.this, "请登陆轮胎机油用户账号", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else {
				Intent intent=new Intent(PublishLuntaiActivity.this,LoginActivity.class);
				startActivity(intent);
				Toast.makeText(PublishLuntaiActivity.this, "请登陆轮胎机油账号", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case R.id.luntai_tupian:	//添加
			showCaiDan();
			break;
		case R.id.ltjy_area://地区选择
			// The dialog view is built and its spinners filled before initView wires the commit
			// button, which reads those spinners and dismisses alertDialog.
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			alertDialog = threeLinkUtil.createDialog1();
			initView(view);
			break;
		default:
			break;
		}
	}
	//地区选择
	public void initView(View view) {
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		final Spinner provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);
		address_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> prolist = new ArrayList<String>();
				List<String> citylist = new ArrayList<String>();
				List<String> countylist = new ArrayList<String>();
				
				// Each code level is found by the selected position and narrowed by its parent.
				// The province code selects the city code list, and the city code selects the
				// county code list, whose selected entry becomes code.
				List<String> provincebmlist = threeLinkUtil.getProvinceBm();
				String probm = provincebmlist.get(provincespinner.getSelectedItemPosition()); 
				// 城市编码
				List<String> citybmlist = threeLinkUtil.getCityBm(probm);
				String citybm = citybmlist.get(cityspinner.getSelectedItemPosition());
				
				List<String> countybmlist = threeLinkUtil.getCountyBm(citybm);
				code = countybmlist.get(countyspinner.getSelectedItemPosition());
				
				// Shows the three selected names joined by two spaces, e.g. "A  B  C"; this text
				// is also sent later in ltjyarea, while the server receives code as userArea.
				area.setText(provincespinner.getSelectedItem().toString() + "  " + cityspinner.getSelectedItem().toString() + "  " + countyspinner.getSelectedItem().toString());
				Toast.makeText(PublishLuntaiActivity.this, code, Toast.LENGTH_SHORT)
						.show();
				alertDialog.dismiss();
			}
		});
	}
	/***轮胎机油品提交**/
	private void submit() {
		// "msg" holds '#'-separated login data; field 0 is used as the user ID.
		String date[]=shared.getString("msg", "").split("#");
		UserID=date[0];
		protype = "0";
		ltjycpmc = cpmc.getText().toString();		//产品名称
		ltjycpxh = cpxh.getText().toString();		//产品型号
		ltjyconname = conname.getText().toString();		//联系人
		ltjycontell = contell.getText().toString();		//联系人电话
		// The shown image is turned into a bitmap and then a string, which is posted as
		// proImgList.
		zpimg = ImageUtils.bitmaptoString(ImageTools.drawableToBitmap(ltjyimg.getDrawable()));	//产品主图
		ltjyarea = area.getText().toString();			//产品地区
		ltjydesc = desc.getText().toString();			//产品描述
		// All field values are copied into member strings here, on the UI thread, so the worker
		// thread below reads only these copies and never touches the views.
		proprice = jiage.getText().toString();			//产品价格

		// Indeterminate and not cancelable; it is dismissed by myHandler cases 1 and 2 or by the
		// exception branch below.
		progressDialog = ProgressDialog.show(PublishLuntaiActivity.this, "Loading...", "正在发布请稍后", true, false);
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserID", UserID));			//用户ID
					params.add(new BasicNameValuePair("productType", protype));		//产品类型
					params.add(new BasicNameValuePair("brandID", brandid));			//产品品牌
					params.add(new BasicNameValuePair("userArea", code));		//发布地
					params.add(new BasicNameValuePair("productName", ltjycpmc));	//产品名称
					params.add(new BasicNameValuePair("productModel", ltjycpxh));	//产品型号
					params.add(new BasicNameValuePair("proPrice", proprice));	//产品价格
					params.add(new BasicNameValuePair("description", ltjydesc));	//产品描述
					params.add(new BasicNameValuePair("proImgList", zpimg));	//主图
					params.add(new BasicNameValuePair("contactsTel", ltjycontell));	//联系人电话号码
					params.add(new BasicNameValuePair("contactsName", ltjyconname));	//联系人名称
					String result = Tool.getNetPost(URLs.API_BASE + "/APITireLubricantsInfo/InsertTireLubricantsInfo",params);
						JSONObject jsonObject1 = JSONObject.parseObject(result);
						String result1 = jsonObject1.getString("State");
						message = jsonObject1.getString("Message");
						// State "0" sends message 1 and any other State sends message 2; both show
						// the server's Message and finish the activity.
						if (result1.equals("0")) { // = 0为插入成功
							Message mes = new Message();
							mes.what = 1;
							myHandler.sendMessage(mes);
						} else {
							Message mes = new Message();
							mes.what = 2;
							myHandler.sendMessage(mes);
						}
				} catch (Exception e) {
					e.printStackTrace();
					// On an exception the dialog is dismissed and a retry toast is shown, but the
					// activity stays open so the filled form is kept.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(PublishLuntaiActivity.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}).start();
	}
	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread. Message 0 means brands loaded, 1 and 2 are publish results, and 3 means no brand
	 * data.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:	//品牌
						namelist = getname();	//获取品牌的NAME组成的list
						adapter = new ArrayAdapter<String>(PublishLuntaiActivity.this, android.R.layout.simple_spinner_item, namelist);
						ppSpinner.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Selecting position 0 fires onItemSelected, so brandid defaults to the
						// first brand without user action.
						ppSpinner.setSelection(0, true);
					break;
				case 1:	
						progressDialog.dismiss();
						Toast.makeText(PublishLuntaiActivity.this, message, Toast.LENGTH_SHORT).show();
						finish();
					break;
				case 2:	//发布失败
						progressDialog.dismiss();
						Toast.makeText(PublishLuntaiActivity.this, message, Toast.LENGTH_SHORT).show();
						finish();
					break;
				case 3:	//查询不到数据
						Toast.makeText(PublishLuntaiActivity.this, "未获取到品牌数据", Toast.LENGTH_SHORT).show();
					break;
			default:
				break;
			}
			super.handleMessage(msg);
		}};
	/***添加轮胎机油图**/
	private PopupWindow popupWindow1;
	/**
	 * Shows a bottom popup with take-photo, pick-photo and cancel buttons; both photo paths start
	 * an activity with request code 0, so onActivityResult treats them alike.
	 */
	private void showCaiDan() {
		LinearLayout loginLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.touxchange, null);
		TextView btn_take_photo = (TextView) loginLayout.findViewById(R.id.btn_take_photo);
		TextView btn_pick_photo = (TextView) loginLayout.findViewById(R.id.btn_pick_photo);
		TextView btn_cancel = (TextView) loginLayout.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				int REQUEST_CODE = 0;
				SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);	
				// Deletes the previous capture file named in the "temp" preferences before a new
				// name is saved, so repeated captures leave only the latest file.
				ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), share.getString("tempName", ""));
				// Names the capture after the current time in milliseconds, e.g. "<millis>.jpg".
				// The name is stored under "tempName" so onActivityResult can find the file when
				// the camera returns no data.
				String filename = System.currentTimeMillis()+".jpg";
				SharedPreferences.Editor editor = share.edit();
				editor.putString("tempName", filename);
				editor.commit();			
				Uri imguri = Uri.fromFile((new File(Environment.getExternalStorageDirectory(), filename)));			
				// The placeholder is hidden before the result arrives; onActivityResult restores
				// it if the user cancels.
				luntai_tupian.setVisibility(View.GONE);
				ltjyimg.setVisibility(View.VISIBLE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);
			}
		});
		btn_pick_photo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				luntai_tupian.setVisibility(View.GONE);
				ltjyimg.setVisibility(View.VISIBLE);
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, 0);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				popupWindow1.dismiss();
			}
		});
		// The popup is created and configured once and then reused on later calls.
		if (popupWindow1 == null) {
			popupWindow1 = new PopupWindow(this);
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);							// 设置可触摸
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.setContentView(loginLayout);					// 设置弹出框内容
			popupWindow1.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);	// 设置弹出框大小
			popupWindow1.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		popupWindow1.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		popupWindow1.update();
	}
	//拍照或选图后
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, whether from the camera, the gallery or the crop, restores the "add
		// image" placeholder and hides the image view.
		if (resultCode != Activity.RESULT_OK) {
			luntai_tupian.setVisibility(View.VISIBLE);
			ltjyimg.setVisibility(View.GONE);
			return;
		}
		switch (requestCode) {
			// 调用相机或相册后返回
			case 0:
				Uri uri; // 裁剪支持
				// A gallery pick returns its URI in data; a camera capture that used EXTRA_OUTPUT
				// usually does not, so the file saved under "tempName" is used instead.
				if (data != null && data.getData() != null) {
					uri = data.getData();
					Log.e("----?","data");
				}else {
					Log.e("----?","file");
					SharedPreferences share = getSharedPreferences("temp", Activity.MODE_PRIVATE);
					String fileName = share.getString("tempName", "");
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),fileName));
				}
				// Requests a 150×150 square crop whose result comes back with request code 1.
				cropImage(uri, 150, 150, 1);
				break;
			case 1:
			// 裁剪后返回
				Bitmap photo = null;
				// The cropped image is taken from a decodable file path when one is returned,
				// otherwise from the "data" extra that return-data requests.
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
							photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						}
					}
				}
				// photo can still be null here, and then the image view is cleared.
				ltjyimg.setImageBitmap(photo);
				break;
			default:
				break;
		}
	}
	// 剪切图片
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Sends the image to the "com.android.camera.action.CROP" activity; aspect 1:1 plus
		// outputX/outputY fix the crop size, and return-data asks for the bitmap in the result
		// extras.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);		// 裁剪框的比例，1：1
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);	// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");	// 图片格式=jpg
		intent.putExtra("noFaceDetection", true); // 取消人脸识别
		intent.putExtra("return-data", true);		// true:不返回uri，false：返回uri
		startActivityForResult(intent, requestCode);	// 开启一个带有返回值的Activity，请求码为requestCode
	}

	// Drawable转换成Bitmap
	public static Bitmap drawableToBitmap(Drawable drawable) {

		// Returns null for a null drawable; otherwise it draws the drawable at its intrinsic size
		// into a new bitmap.
		Bitmap bitmap = null;

		if (drawable != null) {

			// 取 drawable 的长宽
			int width = drawable.getIntrinsicWidth();
			// An opaque drawable gets the smaller RGB_565 config, and anything with transparency
			// gets ARGB_8888 so alpha is kept.
			int height = drawable.getIntrinsicHeight();

			// 取 drawable 的颜色格式
			Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565;
			// 建立对应 bitmap
			bitmap = Bitmap.createBitmap(width, height, config);
			// 建立对应 bitmap 的画布
			Canvas canvas = new Canvas(bitmap);
			// Bounds must match the bitmap size, otherwise draw would render at the drawable's
			// previous bounds.
			drawable.setBounds(0, 0, width, height);
			// 把 drawable 内容画到画布中
			drawable.draw(canvas);
		}

		return bitmap;
	}

	// bitmap转String
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {

		// 将Bitmap转换成字符串
		String string = null;

		if (bitmap != null) {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 30 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 30, bStream);

			byte[] bytes = bStream.toByteArray();
			// Base64.DEFAULT inserts line breaks into the encoded text; a null bitmap returns
			// null.
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
		}

		return string;

	}


}
