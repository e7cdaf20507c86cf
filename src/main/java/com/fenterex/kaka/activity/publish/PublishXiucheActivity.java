/*
 * Collects a new-car listing (title, price, contact name and phone, promotion text, description,
 * area, one photo, car type and brand) and posts it to the server. Choosing a car type in
 * cxSpinner starts a background brand fetch, and the result reaches myHandler, which rebuilds the
 * brand spinner; choosing a brand stores brandid. The area dialog sets the county code, and the
 * photo comes from the camera or gallery, then a square crop, into xcimg. Save checks the stored
 * login state, then submit() snapshots the form on the UI thread and posts it from a worker
 * thread. The worker reports back to myHandler, which closes the progress dialog and the screen.
 */
package com.fenterex.kaka.activity.publish;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * 新车行情的整个发布业务
 *
 */
@SuppressLint("CutPasteId")
public class PublishXiucheActivity extends BaseActivity implements OnClickListener {
	/**
	 * Form inputs whose text submit() copies into the xc* string fields before the upload thread
	 * starts.
	 */
	private EditText title, price, contell, conname, cxxx, desc;
	private Spinner ppSpinner, cxSpinner;
	private TextView xc_tupian, save, back, area;
	private AlertDialog alertDialog;
	private ThreeLinkUtil threeLinkUtil;
	private ImageView xcimg;
	/**
	 * Brands that currently back ppSpinner, in the same order as namelist, so spinner position i
	 * is list.get(i); it is cleared before each load and replaced by the handler's message 0.
	 */
	private ArrayList<Brand> list = new ArrayList<Brand>();
	private List<String> namelist = new ArrayList<String>();
	/**
	 * Car type code sent as "carType"; it is set from the cxSpinner position, so position 2 gives
	 * "2".
	 */
	private String cx = "0";//判断二级选项的初始显示
	/**
	 * Snapshot of the form taken by submit() on the UI thread, so the worker thread reads plain
	 * strings and never touches views.
	 */
	private String UserID, xctitle, xcprice, xctell, xczp, xcarea, xcdesc, xcname, xccxxx;
	private ProgressDialog progressDialog;
	/**
	 * County code picked in the area dialog and sent as "userArea"; it stays null until the user
	 * confirms an area.
	 */
	private String code;
	private PopupWindow popupWindow1;
	private SharedPrefUtil shared;
	/**
	 * Written by the upload thread from the response's "Message" field and shown by the handler's
	 * toasts.
	 */
	private String message;
	private String typeid;
	/**
	 * Brand id sent with the listing; it is set by ppSpinner selection and reset to null when a
	 * load returns no brands.
	 */
	private String brandid;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabuxc);
		threeLinkUtil = new ThreeLinkUtil(this);
		shared = new SharedPrefUtil(this, "Message");
		title = (EditText) findViewById(R.id.xc_title);
		price = (EditText) findViewById(R.id.xc_price);
		conname = (EditText) findViewById(R.id.xc_conname);
		contell = (EditText) findViewById(R.id.xc_tell);
		cxxx = (EditText) findViewById(R.id.xc_cuxiao);
		area = (TextView) findViewById(R.id.xc_area);
		desc = (EditText) findViewById(R.id.xc_desc);
		save = (TextView) findViewById(R.id.save);
		ppSpinner = (Spinner) findViewById(R.id.xc_pp);
		cxSpinner = (Spinner) findViewById(R.id.xc_type);
		xc_tupian = (TextView) findViewById(R.id.xc_tupian);
		xcimg = (ImageView) findViewById(R.id.xc_img);
		back = (TextView) findViewById(R.id.back);
		// Each type change reloads brands: position 0 uses the unfiltered endpoint, and positions
		// 1 to 4 pass the position as sourceid. Any other position changes nothing. A Spinner also
		// reports its initial selection, so this listener triggers the first load.
		cxSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 二级联动
				switch (position) {
				case 0:
					cx = "0";
					loadData();
					break;
				case 1:
					cx = "1";
					loadData(cx);
					break;
				case 2:
					cx = "2";
					loadData(cx);
					break;
				case 3:
					cx = "3";
					loadData(cx);
					break;
				case 4:
					cx = "4";
					loadData(cx);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		ppSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// list is cleared when a reload starts and refilled only later by the handler, so
				// a position can exceed its size; brandid then keeps its previous value.
				if (position < list.size()) {
					brandid = list.get(position).getBrandID();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		xc_tupian.setOnClickListener(this);
		area.setOnClickListener(this);
	}

	/**
	 * Fetches every Typeid=1 brand on a worker thread and reports message 0 with the new list, or
	 * 3 when Data is empty. On any exception, such as a network or parse failure, nothing is sent,
	 * so the spinner keeps its old entries.
	 */
	private void loadData() {
		list.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 请求路径
					String url = URLs.API_BASE+ "/APIBrand/GetByid?Typeid=1";
					// Parsed brands go into a fresh list rather than the field, so this thread
					// never mutates the list the UI reads; the handler swaps it in.
					ArrayList<Brand> loaded = new ArrayList<Brand>();
					String response = Tool.getNetGet(url);
					// 解析返回结果-->Json数据
					JSONObject jsonObject1 = JSONObject.parseObject(response);
					// An empty-string Data is handled the same as an empty array: both send
					// message 3.
					if (!"".equals(jsonObject1.getString("Data"))) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						if (js.size() != 0) {
							for (int i = 0; i < js.size(); i++) {
								Brand brand = new Brand();
								String comID = js.getJSONObject(i).getString("BrandId");
								String comName = js.getJSONObject(i).getString("BrandName");
								brand.setBrandID(comID);
								brand.setBrandName(comName);
								loaded.add(brand);
							} 
							Message mes = new Message();
							mes.what = 0;
							mes.obj = loaded;
							myHandler.sendMessage(mes);
						}else {
							Message mes = new Message();
							mes.what = 3;
							myHandler.sendMessage(mes);
						}
					} else {
						Message mes = new Message();
						mes.what = 3;
						myHandler.sendMessage(mes);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	/**
	 * Same parsing and messages as loadData(), but the URL also filters by source; chex "3"
	 * requests ...?Typeid=1&sourceid=3. Any change to the parsing must be made in both methods.
	 */
	private void loadData(final String chex) {
		list.clear();
		// 请求路径
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = URLs.API_BASE+ "/APIBrand/GetBysourcetype?Typeid=1&"+ "sourceid="+chex;
					ArrayList<Brand> loaded = new ArrayList<Brand>();
					String response = Tool.getNetGet(url);
					// 解析返回结果-->Json数据
					JSONObject jsonObject1 = JSONObject.parseObject(response);
					if (!"".equals(jsonObject1.getString("Data"))) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						if (js.size() != 0) { 
							for (int i = 0; i < js.size(); i++) {
								Brand brand = new Brand();
								String comID = js.getJSONObject(i).getString("BrandId");
								String comName = js.getJSONObject(i).getString("BrandName");
								brand.setBrandID(comID);
								brand.setBrandName(comName);
								loaded.add(brand);
							}
							Message mes = new Message();
							mes.what = 0;
							mes.obj = loaded;
							myHandler.sendMessage(mes);
						}else {
							Message mes = new Message();
							mes.what = 3;
							myHandler.sendMessage(mes);
						}
					} else {
						Message mes = new Message();
						mes.what = 3;
						myHandler.sendMessage(mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	/**
	 * 发布整个信息
	 */
	public Handler myHandler = new Handler() {
		// Runs on the UI thread, so it is the only place the worker results touch views and the
		// brand list.
		public void handleMessage(Message msg) {
			// 0 means brands loaded, 1 means publish accepted, 2 means publish rejected, and 3
			// means no brands. Cases 1 and 2 close the progress dialog and leave the screen; a
			// failed request only closes the dialog.
			switch (msg.what) {
			case 0:
				// The delivered list is swapped in before namelist is rebuilt from it, which keeps
				// spinner positions aligned with brands.
				list = (ArrayList<Brand>) msg.obj;
				namelist = getname();
				adapter = new ArrayAdapter<String>(PublishXiucheActivity.this, android.R.layout.simple_spinner_item,
						(List<String>) namelist);
				ppSpinner.setAdapter(adapter);
				// Selecting item 0 fires the ppSpinner listener, so brandid is set to the first
				// brand without any user action.
				ppSpinner.setSelection(0, true);
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(PublishXiucheActivity.this, message, Toast.LENGTH_SHORT).show();
				finish(); 
				break;
			case 2:
				progressDialog.dismiss();
				Toast.makeText(PublishXiucheActivity.this, message, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				// Cleared so a submit after an empty load does not send the brand of the previous
				// type.
				brandid = null;
				namelist.clear();
				adapter = new ArrayAdapter<String>(PublishXiucheActivity.this, android.R.layout.simple_spinner_item,
						(List<String>) namelist);
				ppSpinner.setAdapter(adapter);
				Toast.makeText(PublishXiucheActivity.this, message, Toast.LENGTH_SHORT).show();

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Refills namelist in place with brand names in list order and returns that same object rather
	 * than a new list.
	 */
	private List<String> getname() {
		namelist.clear();
		for (int i = 0; i < list.size(); i++) {
			namelist.add(list.get(i).getBrandName());
		}
		return namelist;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:// 保存
			// Publishing needs login flag 1, and the second '#'-separated field of "msg" must be
			// "5" ("123#5" passes, and submit() uses "123" as UserID). Otherwise the user is sent
			// to LoginActivity and this screen closes.
			if (shared.getInt("login", 0) == 1) {
				String[] date = shared.getString("msg", "").split("#");
				String carTypeS = date[1];
				if ("5".equals(carTypeS)) {
					submit();
				} else {
					Intent intent1 = new Intent(PublishXiucheActivity.this, LoginActivity.class);
					startActivity(intent1);
					Toast.makeText(this, "请登陆新车经销商用户账号", Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Intent intent = new Intent(PublishXiucheActivity.this, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(this, "请登陆新车经销商账号", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			break;
		case R.id.xc_tupian:
			showCaiDan();
			break;
		case R.id.xc_area:// 选择地区
			// alertDialog must be assigned before the commit button can be pressed, because its
			// click handler set in initView dismisses it.
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			alertDialog = threeLinkUtil.createDialog1();
			initView(view);
			break;
		}
	}

	/**
	 * Wires the area dialog's commit button. Each spinner position indexes a code list: the
	 * province code at the province position selects the city codes, the city code at the city
	 * position selects the county codes, and the county code at its position becomes code. This
	 * depends on spinner items matching the order of ThreeLinkUtil's code lists.
	 */
	public void initView(View view) {
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		// 获得Spinner对象
		final Spinner provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner); // ----监听Button点击事件代码 ---
		address_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // ----获取地址信息，这里把省市县的选择值都取出来了--
				List<String> provincecodelist = new ArrayList<String>();
				List<String> citycodelist = new ArrayList<String>();
				List<String> countycodelist = new ArrayList<String>();
				provincecodelist = threeLinkUtil.getProvinceBm();
				citycodelist = threeLinkUtil.getCityBm(provincecodelist.get(provincespinner
						.getSelectedItemPosition()));
				countycodelist = threeLinkUtil.getCountyBm(citycodelist
						.get(cityspinner.getSelectedItemPosition()));
				code = countycodelist.get(countyspinner.getSelectedItemPosition());
				// Shows the three names separated by two spaces; only the county code is kept for
				// upload.
				area.setText(provincespinner.getSelectedItem().toString() + "  "
						+ cityspinner.getSelectedItem().toString() + "  "
						+ countyspinner.getSelectedItem().toString());
				Toast.makeText(PublishXiucheActivity.this, code, Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}
		});
	}; 

	/**
	 * Reads UserID from the first '#' field of "msg" and encodes whatever drawable xcimg holds as
	 * the image string. It then shows a blocking dialog and sends the form on a worker thread.
	 */
	private void submit() {
		String[] date = shared.getString("msg", "").split("#");
		UserID = date[0];
		xctitle = title.getText().toString();
		xcprice = price.getText().toString();
		xctell = contell.getText().toString();
		xczp = ImageUtils.bitmaptoString(ImageTools.drawableToBitmap(xcimg.getDrawable()));
		xcarea = area.getText().toString();
		xcdesc = desc.getText().toString();
		xcname = conname.getText().toString();
		xccxxx = cxxx.getText().toString();
		// The dialog is indeterminate and cannot be cancelled, so the user cannot leave it until
		// the request finishes or fails.
		progressDialog = ProgressDialog.show(PublishXiucheActivity.this, "Loading...", "正在发布请稍后", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserID", UserID));
					params.add(new BasicNameValuePair("carImg", ""));//没有封面
					params.add(new BasicNameValuePair("carImgList", xczp));
					// The type is sent as the selected position code in cx, not as the spinner's
					// text.
					params.add(new BasicNameValuePair("carType", cx));
					params.add(new BasicNameValuePair("brandID", brandid));
					params.add(new BasicNameValuePair("carName", xctitle));
					params.add(new BasicNameValuePair("promotions", xccxxx));
					params.add(new BasicNameValuePair("description", xcdesc));
					params.add(new BasicNameValuePair("contactsTel", xctell));
					params.add(new BasicNameValuePair("contactsName", xcname));
					params.add(new BasicNameValuePair("carPrice", xcprice));
					params.add(new BasicNameValuePair("userArea", code));
					
					String url = URLs.API_BASE+ "//APINewCarInfo/InsertNewCarInfo";
					String response = Tool.getNetPost(url, params);
					JSONObject jsonObject1 = JSONObject.parseObject(response);
					// State "0" leads to message 1, and any other state leads to 2. If State is
					// missing, result is null and equals throws, which takes the catch path.
					String result = jsonObject1.getString("State");
					message = jsonObject1.getString("Message");
					if (result.equals("0")) {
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
					// On failure the dialog is dismissed through the handler so it runs on the UI
					// thread; the screen stays open with the input intact.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
			}

		}).start();

	}

	// 弹出菜单的点击事件

	private void showCaiDan() {
		// A new content view is inflated on every call, but the PopupWindow itself is created only
		// on the first call and reused afterwards.
		View view1 = LayoutInflater.from(this).inflate(R.layout.touxchange, null);
		TextView btn_take_photo = (TextView) view1.findViewById(R.id.btn_take_photo);
		TextView btn_pick_photo = (TextView) view1.findViewById(R.id.btn_pick_photo);
		TextView btn_cancel = (TextView) view1.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera and gallery both use request code 0, so onActivityResult treats them
				// in the same branch.
				int REQUEST_CODE = 0;
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo file name, a millisecond timestamp plus ".jpg", is kept in the "temp"
				// prefs. onActivityResult can then rebuild the path when the camera returns no
				// data Uri, and the previous photo is deleted first.
				SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);
				// 删除 原来的照片
				ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(),
						share.getString("tempName", ""));
				String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
				Editor editor = share.edit();
				editor.putString("tempName", filename);
				editor.commit();
				Uri imguri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
				// The image view is shown before any result arrives; onActivityResult restores the
				// placeholder if the request does not return RESULT_OK.
				xc_tupian.setVisibility(View.GONE);
				xcimg.setVisibility(View.VISIBLE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);
			}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xc_tupian.setVisibility(View.GONE);
				xcimg.setVisibility(View.VISIBLE);
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, 0);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		if (popupWindow1 == null) {
			popupWindow1 = new PopupWindow(this);
			// A non-null background lets the popup close on outside touches together with
			// setOutsideTouchable.
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.setContentView(view1);
			popupWindow1.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
		}

		popupWindow1.showAtLocation(back, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
		popupWindow1.update();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap photo = null;
		Uri photoUri ;
		// Two stages: request 0 (camera or gallery) starts a crop with request 1, and request 1
		// shows the cropped bitmap.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: {
				Uri uri = null;
				// The gallery returns a content Uri; a camera writing to EXTRA_OUTPUT may return
				// none, so the saved temp file path is used instead.
				if (data != null && data.getData() != null) {
					uri = data.getData();
					Log.e("----?", "data");
				} else {
					Log.e("----?", "file");
					SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);
					String filename = share.getString("tempName", "");
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
				}
				// Requests a 150x150 square crop whose result returns under request code 1.
				cropImage(uri, 150, 150, 1);
				break;
			}
			case 1: {
				// First tries to decode a file at the returned Uri's path; if that yields nothing,
				// it uses the "data" bitmap that cropImage asked for with return-data.
				photoUri = data.getData();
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
				xcimg.setImageBitmap(photo);
				break;
			}
			default:
				break;
			}

		} else {
			// Any cancelled or failed result, at either stage, brings back the placeholder text
			// and hides the image view.
			xc_tupian.setVisibility(View.VISIBLE);
			xcimg.setVisibility(View.GONE);
		}

	}

	/**
	 * Starts the system crop activity with a 1:1 aspect and an output of outputX by outputY
	 * pixels; return-data true puts the bitmap in the result extras, and requestCode routes the
	 * result.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", outputX);

		intent.putExtra("outputY", outputY);

		intent.putExtra("outputFormat", "JPEG");// 返回格式

		intent.putExtra("noFaceDetection", true);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, requestCode);

	}

	/**
	 * Draws the drawable into a bitmap of its intrinsic size and returns null for a null drawable.
	 * Opaque drawables get RGB_565 (2 bytes per pixel), others ARGB_8888 (4 bytes).
	 * Bitmap.createBitmap throws if the intrinsic width or height is not positive.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)

	{

		Bitmap bitmap = null;

		if (drawable != null) {

			bitmap = Bitmap.createBitmap(

			drawable.getIntrinsicWidth(),

			drawable.getIntrinsicHeight(),

			drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

			: Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(bitmap);

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			drawable.draw(canvas);

		}

		return bitmap;

	}

	/**
	 * Returns null for a null bitmap, otherwise Base64 of the PNG bytes. PNG is lossless, so the
	 * quality value 30 has no effect, and Base64.DEFAULT inserts line breaks into the result.
	 */
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {
		String string = null;// 将bitmap转换成字符串

		if (bitmap != null) {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.PNG, 30, bStream);
			byte[] bytes = bStream.toByteArray();
			string = Base64.encodeToString(bytes, Base64.DEFAULT);

		}

		return string;
	}

}
