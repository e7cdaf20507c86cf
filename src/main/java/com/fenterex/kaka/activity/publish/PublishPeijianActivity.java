/*
 * Builds and submits a parts listing from several sources: the part-type spinner is filled from a
 * server list fetched in the background, the vehicle spinner from a fixed array, the area from a
 * three-level picker dialog, and the main photo from the camera or gallery followed by a crop.
 * Worker threads do not touch views; they fill fields such as list and message and then post a
 * message number to myHandler, which updates the screen on the main thread. The save button checks
 * the login flag and user type in the "Message" preferences before submit() validates and posts
 * the form.
 */
package com.fenterex.kaka.activity.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布配件：配件类型取自APIBrand/GetByid?Typeid=2，只有配件用户（类型6）可以发布。
 */
public class PublishPeijianActivity extends BaseActivity implements View.OnClickListener{

	private ThreeLinkUtil threeLinkUtil;//地区三联选中值
	private AlertDialog alertDialog;
	private String UserID;	//用户ID
	private ImageView pjimg;	//配件主图
	private EditText pjmc;	//配件名称
	private Spinner lxSpinner;	//配件类型
	private Spinner cxSpinner;	//适用车型
	private ArrayAdapter<String> adapter;
	private ProgressDialog progressDialog;
	/**
	 * Server ID of the chosen part type; it stays null until the type list loads, and submit()
	 * refuses to post while it is null.
	 */
	private String brandid;
	private EditText conname;	//联系人
	private EditText contell;	//联系电话
	private TextView area;
	private EditText jiage;		//配件价格
	private EditText desc;		//配件描述
	private TextView back;
	private TextView save;
	private TextView pj_tupian;
	/**
	 * Typeid sent to the brand list endpoint by loadData().
	 */
	private String lb = "2";
	private String message;
	/**
	 * County code from the area picker, sent as userArea; it stays null until the user confirms an
	 * area, and submit() treats that as a missing field.
	 */
	private String code;
	private String pjname, pjconname, pjcontell, zpimg, pjdesc, pjprice, cartype;
	private SharedPrefUtil shared;
	/**
	 * list and namelist run in parallel: the spinner shows namelist, and the same position in list
	 * gives the type ID.
	 */
	private ArrayList<Brand> list = new ArrayList<Brand>();
	private List<String> namelist = new ArrayList<String>();
	// 车型：1重卡 2中型卡车 3面包车 4微面
	private static final String[] cxnames = { "重卡", "中型卡车", "面包车", "微面" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_fabupj);
		threeLinkUtil = new ThreeLinkUtil(this);
		shared = new SharedPrefUtil(this, "Message");
		pjmc = (EditText) findViewById(R.id.pj_name);
		lxSpinner = (Spinner) findViewById(R.id.pj_lx);
		cxSpinner = (Spinner) findViewById(R.id.pj_cx);
		jiage = (EditText) findViewById(R.id.pj_price);
		conname = (EditText) findViewById(R.id.pj_conname);
		contell = (EditText) findViewById(R.id.pj_tell);
		area = (TextView) findViewById(R.id.pj_area);
		desc = (EditText) findViewById(R.id.pj_desc);
		save = (TextView) findViewById(R.id.save);
		pj_tupian = (TextView) findViewById(R.id.pj_tupian);
		pjimg = (ImageView) findViewById(R.id.pj_img);
		back = (TextView) findViewById(R.id.back);
		// The fetch runs in the background, so the type spinner stays empty until myHandler gets
		// message 0.
		loadData(lb);
		// Spinner positions 0 to 3 follow cxnames; submit() adds 1 to get the car type code.
		cxSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cxnames));
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		area.setOnClickListener(this);
		lxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3)
				{
					// arg2 is the spinner position, which matches the index in list because
					// namelist is built from list in the same order.
					brandid = list.get(arg2).getBrandID();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
		});
		pj_tupian.setOnClickListener(this);	//配件主图添加
	}
	/***获取类型名称的列表**/
	private List<String> getname() {
		// Refills the same namelist object in place and returns it, so the caller's assignment
		// keeps one shared list.
		namelist.clear();
		for(int i = 0; i < list.size(); i++){
			namelist.add(list.get(i).getBrandName());
		}
		return namelist;
	}
	/** 获取配件类型数据 **/
	private void loadData(final String prod) {
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				try {
					list.clear();
					String result = Tool.getNetGet(URLs.API_BASE + "/APIBrand/GetByid?Typeid=" + prod);
					JSONObject jsonObject1 = JSONObject.parseObject(result);
					String dataStr = jsonObject1.getString("Data");
					// When Data is an empty string or an empty array, or the request throws, no
					// message is sent and the type spinner stays empty.
					if (!"".equals(dataStr)) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						if (js.size() != 0) {
							for (int i = 0; i < js.size(); i++) {
								Brand brand = new Brand();
								brand.setBrandID(js.getJSONObject(i).getString("BrandId"));
								brand.setBrandName(js.getJSONObject(i).getString("BrandName"));
								list.add(brand);
							}
							myHandler.sendEmptyMessage(0);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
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
			// Saving needs login flag 1 and user type "6", the second '#' field of "msg". Any
			// other user is sent to LoginActivity, and this page closes, dropping whatever was
			// typed.
			if (shared.getInt("login", 0) == 1) {	//1已登录
				if ("6".equals(shared.getString("msg", "").split("#")[1])) {	//登录配件类型用户
					submit();
				}else {
					Intent intent1=new Intent(PublishPeijianActivity.this,LoginActivity.class);
					startActivity(intent1);
					Toast.makeText(PublishPeijianActivity.this, "请登陆配件用户账号", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else {
				Intent intent=new Intent(PublishPeijianActivity.this,LoginActivity.class);
				startActivity(intent);
				Toast.makeText(PublishPeijianActivity.this, "请登陆配件账号", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case R.id.pj_tupian:	//添加
			showCaiDan();
			break;
		case R.id.pj_area://地区选择
			// The dialog is created before initView() wires the commit button, because that
			// button's handler dismisses alertDialog.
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
				// Turns the three spinner positions into the county code. The province code at the
				// chosen province position picks the city code list, and the city code at the
				// chosen city position picks the county code list. For example, positions 2, 0, 1
				// give the county at index 1 under the first city of the third province.
				List<String> provincebmlist = threeLinkUtil.getProvinceBm();
				List<String> citybmlist = threeLinkUtil.getCityBm(provincebmlist.get(provincespinner.getSelectedItemPosition()));
				List<String> countybmlist = threeLinkUtil.getCountyBm(citybmlist.get(cityspinner.getSelectedItemPosition()));
				code = countybmlist.get(countyspinner.getSelectedItemPosition());
				// The display text joins the three names with two spaces; only code is sent to the
				// server.
				area.setText(provincespinner.getSelectedItem().toString() + "  " + cityspinner.getSelectedItem().toString() + "  " + countyspinner.getSelectedItem().toString());
				alertDialog.dismiss();
			}
		});
	}
	/***配件提交**/
	private void submit() {
		String date[]=shared.getString("msg", "").split("#");
		UserID=date[0];
		pjname = pjmc.getText().toString();		//配件名称
		pjconname = conname.getText().toString();		//联系人
		pjcontell = contell.getText().toString();		//联系人电话
		// The photo is read back from the ImageView and turned into a string for fittingImg, so
		// whatever the view shows at save time is what gets sent.
		zpimg = ImageUtils.bitmaptoString(ImageTools.drawableToBitmap(pjimg.getDrawable()));	//配件主图
		pjdesc = desc.getText().toString();			//配件描述
		pjprice = jiage.getText().toString();			//配件价格
		// Spinner position plus one: the third entry, at position 2, sends "3".
		cartype = String.valueOf(cxSpinner.getSelectedItemPosition() + 1);	//车型
		// Name, phone, area and part type are required; price, description and contact name may be
		// empty.
		if ("".equals(pjname) || "".equals(pjcontell) || code == null || brandid == null) {
			Toast.makeText(PublishPeijianActivity.this, "您有未填写的信息，请完善您的发布信息", Toast.LENGTH_SHORT).show();
			return;
		}

		// The final false makes the dialog non-cancelable, so it stays up until myHandler gets
		// message 1 or 2.
		progressDialog = ProgressDialog.show(PublishPeijianActivity.this, "Loading...", "正在发布请稍后", true, false);
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserID", UserID));			//用户ID
					params.add(new BasicNameValuePair("fittingName", pjname));		//配件名称
					params.add(new BasicNameValuePair("fittingImg", zpimg));	//主图
					params.add(new BasicNameValuePair("brandID", brandid));			//配件类型
					params.add(new BasicNameValuePair("carType", cartype));		//车型
					params.add(new BasicNameValuePair("userArea", code));		//发布地
					params.add(new BasicNameValuePair("price", pjprice));	//价格
					params.add(new BasicNameValuePair("description", pjdesc));	//描述
					params.add(new BasicNameValuePair("contactsTel", pjcontell));	//联系人电话号码
					params.add(new BasicNameValuePair("contactsName", pjconname));	//联系人名称
					String result = Tool.getNetPost(URLs.API_BASE + "/APIFittingInfo/InsertFittingInfo",params);
					JSONObject jsonObject1 = JSONObject.parseObject(result);
					String result1 = jsonObject1.getString("State");
					message = jsonObject1.getString("Message");
					// State "0" means the listing was inserted; otherwise the server's Message is
					// shown and the form stays open for another try.
					if (result1.equals("0")) { // = 0为插入成功
						myHandler.sendEmptyMessage(1);
					} else {
						myHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message = "发布失败，请检查网络";
					myHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * Runs on the main thread: message 0 fills the type spinner after loadData(), while 1 and 2
	 * end a submit() and close its dialog.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:	//配件类型
						namelist = getname();
						adapter = new ArrayAdapter<String>(PublishPeijianActivity.this, android.R.layout.simple_spinner_item, namelist);
						lxSpinner.setAdapter(adapter);
						lxSpinner.setSelection(0, true);
						// brandid is also set here, so the first type counts as chosen without
						// waiting for the selection listener.
						brandid = list.get(0).getBrandID();
					break;
				case 1:	//发布成功
						// progressDialog exists only after submit(), which is the only sender of
						// messages 1 and 2.
						progressDialog.dismiss();
						Toast.makeText(PublishPeijianActivity.this, message, Toast.LENGTH_SHORT).show();
						finish();
					break;
				case 2:	//发布失败
						progressDialog.dismiss();
						Toast.makeText(PublishPeijianActivity.this, message, Toast.LENGTH_SHORT).show();
					break;
			default:
				break;
			}
			super.handleMessage(msg);
		}};
	/***添加配件图**/
	private PopupWindow popupWindow1;
	private void showCaiDan() {
		LinearLayout loginLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.touxchange, null);
		TextView btn_take_photo = (TextView) loginLayout.findViewById(R.id.btn_take_photo);
		TextView btn_pick_photo = (TextView) loginLayout.findViewById(R.id.btn_pick_photo);
		TextView btn_cancel = (TextView) loginLayout.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				popupWindow1.dismiss();
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a file whose name is kept under tempName in the "temp"
				// preferences. The previous file is deleted first, and the new name is saved so
				// that onActivityResult() can find the photo when the camera returns no data.
				SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);
				ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), share.getString("tempName", ""));
				String filename = System.currentTimeMillis()+".jpg";
				SharedPreferences.Editor editor = share.edit();
				editor.putString("tempName", filename);
				editor.commit();
				Uri imguri = Uri.fromFile((new File(Environment.getExternalStorageDirectory(), filename)));
				// The image view replaces the add label before any result arrives;
				// onActivityResult() switches them back if the user cancels.
				pj_tupian.setVisibility(View.GONE);
				pjimg.setVisibility(View.VISIBLE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				// Camera and gallery both use request code 0, so onActivityResult() tells them
				// apart only by whether the result carries a URI.
				startActivityForResult(openCameraIntent, 0);
			}
		});
		btn_pick_photo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				popupWindow1.dismiss();
				pj_tupian.setVisibility(View.GONE);
				pjimg.setVisibility(View.VISIBLE);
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
		// The popup and its content are set up only on the first call; later calls reuse the popup
		// and show it at the bottom of the screen.
		if (popupWindow1 == null) {
			popupWindow1 = new PopupWindow(this);
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.setContentView(loginLayout);
			popupWindow1.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popupWindow1.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		popupWindow1.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		popupWindow1.update();
	}
	//拍照或选图后
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed result, whether from picking or from cropping, restores the add
		// label and hides the image.
		if (resultCode != Activity.RESULT_OK) {
			pj_tupian.setVisibility(View.VISIBLE);
			pjimg.setVisibility(View.GONE);
			return;
		}
		switch (requestCode) {
			// 调用相机或相册后返回
			case 0:
				Uri uri;
				// A gallery pick returns a URI in data. A camera given EXTRA_OUTPUT usually
				// returns none, so the saved temp file name is used instead.
				if (data != null && data.getData() != null) {
					uri = data.getData();
					Log.e("----?","data");
				}else {
					Log.e("----?","file");
					String fileName = getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempName", "");
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),fileName));
				}
				// Every picked or taken image goes through a 150 by 150 crop, whose result comes
				// back with request code 1.
				cropImage(uri, 150, 150, 1);
				break;
			case 1:
			// 裁剪后返回
				Bitmap photo = null;
				// The crop may return a file URI or, because return-data is set, a small bitmap
				// under "data"; the file is tried first.
				Uri photoUri = data.getData();
				if (photoUri != null) {
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						photo = (Bitmap) extra.get("data");
					}
				}
				pjimg.setImageBitmap(photo);
				break;
			default:
				break;
		}
	}
	// 剪切图片
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Sends the image to an app that handles the crop action. Its result comes back to
		// onActivityResult() under the given requestCode, with the bitmap in the extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);		// 裁剪框的比例，1：1
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);	// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");	// 图片格式=jpg
		intent.putExtra("noFaceDetection", true); // 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}
}
