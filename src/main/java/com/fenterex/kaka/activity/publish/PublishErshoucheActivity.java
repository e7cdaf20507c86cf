/*
 * Collects a car listing from a form, lets the user pick a brand, an area and a photo, and posts
 * it to the server. Choosing a car type starts a background brand fetch, and the result comes back
 * through myHandler to refill the brand spinner, whose selection sets brandid. The area dialog
 * sets code, and the camera or gallery result is cropped to 150x150 and shown in escimg. Save
 * checks the stored login flag, then submit reads every field and posts them on a worker thread.
 * That thread writes message and signals myHandler, which shows the result on the main thread.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

public class PublishErshoucheActivity extends BaseActivity implements
		OnClickListener {
	private TextView save, area;
	private TextView esc_tupian;
	private ImageView escimg;
	private ThreeLinkUtil threeLinkUtil;
	private SharedPrefUtil shared;
	private String UserID;
	private String esctitle;
	private EditText title;
	private EditText cxh;
	private String escpp;
	private EditText price;
	private String escprice;
	private String esctell;
	private EditText contell;
	private String esczp;
	private String escdesc;
	private EditText desc;
	private String escadd;
	private EditText lookadd;
	private String esckilo;
	private EditText gls;
	private String escname;
	private EditText conname;
	private String esczcnf;
	private EditText zcnf;
	private Spinner ppSpinner, cxSpinner;
	private ArrayAdapter<String> adapter;
	private AlertDialog alertDialog;
	private ProgressDialog progressDialog;
	private TextView back;
	/**
	 * cx holds the chosen car-type position as a string, "0" to "4", and is sent as carType; the
	 * default "0" matches the spinner's first position.
	 */
	private String cx = "0", typeid;
	/**
	 * Brand positions here line up with namelist and with the brand spinner's positions, so the
	 * selection listener can read brandid by index.
	 */
	private ArrayList<Brand> list = new ArrayList<Brand>();
	/**
	 * code is the county code picked in the area dialog and stays null until one is committed;
	 * message is written by the submit thread before it signals myHandler.
	 */
	private String code, message, brandid;
	private List<String> namelist = new ArrayList<String>();
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity. The what codes are 0 for brands loaded, 1 for publish accepted, 2 for publish
	 * refused or failed, and 3 for no brands or a load error.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Replacing list with the fetched brands keeps list indices in step with the
				// adapter built next from getname().
				list = (ArrayList<Brand>) msg.obj;
				namelist = getname();
				adapter = new ArrayAdapter<String>(
						PublishErshoucheActivity.this,
						android.R.layout.simple_spinner_item, namelist);
				ppSpinner.setAdapter(adapter);
				// Selects the first brand right away instead of leaving the spinner on its old
				// position.
				ppSpinner.setSelection(0, true);
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(PublishErshoucheActivity.this, message,
						Toast.LENGTH_SHORT).show();
				// Only a successful publish closes the form; case 2 leaves it open so the user can
				// edit and retry.
				finish();
				break;
			case 2:
				progressDialog.dismiss();
				Toast.makeText(PublishErshoucheActivity.this, message,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Emptying the names clears the brand spinner, so a brand from the previous car
				// type can't stay visible.
				namelist.clear();
				adapter = new ArrayAdapter<String>(
						PublishErshoucheActivity.this,
						android.R.layout.simple_spinner_item, namelist);
				ppSpinner.setAdapter(adapter);
				Toast.makeText(PublishErshoucheActivity.this, message,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Rebuilds namelist in place from list, in the same order, so position i names list.get(i);
	 * the returned value is the same list object, not a copy.
	 */
	private List<String> getname() {
		namelist.clear();
		for (int i = 0; i < list.size(); i++) {
			namelist.add(list.get(i).getBrandName());
		}
		return namelist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabuesc);
		threeLinkUtil = new ThreeLinkUtil(this);
		shared = new SharedPrefUtil(this, "Message");
		title = (EditText) findViewById(R.id.esc_title);
		cxh = (EditText) findViewById(R.id.esc_cxh);
		price = (EditText) findViewById(R.id.esc_price);
		lookadd = (EditText) findViewById(R.id.esc_add);
		gls = (EditText) findViewById(R.id.esc_gls);
		conname = (EditText) findViewById(R.id.esc_conname);
		contell = (EditText) findViewById(R.id.esc_tell);
		area = (TextView) findViewById(R.id.esc_area);
		desc = (EditText) findViewById(R.id.esc_desc);
		zcnf = (EditText) findViewById(R.id.esc_zcnf);
		ppSpinner = (Spinner) findViewById(R.id.esc_pp);
		cxSpinner = (Spinner) findViewById(R.id.esc_chexing);
		save = (TextView) findViewById(R.id.save);
		esc_tupian = (TextView) findViewById(R.id.esc_tupian);
		escimg = (ImageView) findViewById(R.id.esc_img);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		area.setOnClickListener(this);

		ppSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The check skips positions that list no longer covers, for example after
						// it was cleared for a new fetch, and leaves brandid unchanged.
						if (position < list.size()) {
							brandid = list.get(position).getBrandID();
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		cxSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 calls the type-only brand endpoint; positions 1 to 4 pass
						// their index as sourceid. Any other position changes neither cx nor the
						// brands.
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

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		esc_tupian.setOnClickListener(this);
	}

	/**
	 * Fetches every brand for Typeid=1 on a new thread and turns the Data array into Brand
	 * objects. It posts them as what 0, and an empty Data, an empty array or any exception posts
	 * what 3.
	 */
	private void loadData() {
		list.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str = Tool.getNetGet(URLs.API_BASE
							+ "/APIBrand/GetByid?Typeid=1");
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					// Data can come back as an empty string instead of an array, so its string
					// form is checked first. If the key is absent, getString gives null, the check
					// passes, getJSONArray gives null and js.size() throws, which the catch turns
					// into what 3.
					if (!"".equals(jsonObject1.getString("Data"))) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						if (js.size() != 0) {
							ArrayList<Brand> brands = new ArrayList<Brand>();
							for (int i = 0; i < js.size(); i++) {
								Brand brand = new Brand();
								String comID = js.getJSONObject(i).getString(
										"BrandId");
								String comName = js.getJSONObject(i).getString(
										"BrandName");
								brand.setBrandID(comID);
								brand.setBrandName(comName);
								brands.add(brand);
							}
							// The new list goes to the main thread in msg.obj; list itself is only
							// replaced inside the handler.
							Message mes = new Message();
							mes.what = 0;
							mes.obj = brands;
							myHandler.sendMessage(mes);
						} else {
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
					myHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Same flow as loadData(), but filtered by sourceid=chex; chex is final so the worker thread
	 * can capture it.
	 */
	private void loadData(final String chex) {
		list.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str = Tool.getNetGet(URLs.API_BASE
							+ "/APIBrand/GetBysourcetype?Typeid=1&sourceid="
							+ chex);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					if (!"".equals(jsonObject1.getString("Data"))) {
						JSONArray js = jsonObject1.getJSONArray("Data");
						if (js.size() != 0) {
							ArrayList<Brand> brands = new ArrayList<Brand>();
							for (int i = 0; i < js.size(); i++) {
								Brand brand = new Brand();
								String comID = js.getJSONObject(i).getString(
										"BrandId");
								String comName = js.getJSONObject(i).getString(
										"BrandName");
								brand.setBrandID(comID);
								brand.setBrandName(comName);
								brands.add(brand);
							}
							Message mes = new Message();
							mes.what = 0;
							mes.obj = brands;
							myHandler.sendMessage(mes);
						} else {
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
					myHandler.sendEmptyMessage(3);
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
			// A stored login value of 1 counts as logged in. Otherwise LoginActivity opens and
			// this form closes, which discards whatever was typed.
			if (shared.getInt("login", 0) == 1) {
				submit();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(PublishErshoucheActivity.this, "\u8bf7\u767b\u9646\u8d26\u53f7",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case R.id.esc_tupian:
			showCaiDan();
			break;
		case R.id.esc_area:
			// The dialog's spinners are filled before initView wires its commit button on that
			// same view.
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			alertDialog = threeLinkUtil.createDialog1();
			initView(view);
			break;
		}
	}

	/**
	 * Wires the area dialog's commit button. Each selected spinner position indexes a parallel
	 * code list: the province position picks a province code, which loads the city codes, and the
	 * city position picks from those. For example, province position 2 gives
	 * provincebmlist.get(2), getCityBm of that gives the city code list, and so on down to the
	 * county code. This relies on each code list having the same order as its spinner's items.
	 */
	public void initView(View view) {
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		final Spinner provincespinner = (Spinner) view
				.findViewById(R.id.provinve_spinner);
		final Spinner cityspinner = (Spinner) view
				.findViewById(R.id.city_spinner);
		final Spinner countyspinner = (Spinner) view
				.findViewById(R.id.county_spinner);
		address_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> provincelist = new ArrayList<String>();
				List<String> citylist = new ArrayList<String>();
				List<String> countylist = new ArrayList<String>();
				List<String> provincebmlist = threeLinkUtil.getProvinceBm();
				List<String> citybmlist = threeLinkUtil
						 .getCityBm(provincebmlist.get(provincespinner
				 .getSelectedItemPosition()));
				List<String> countybmlist = threeLinkUtil
						 .getCountyBm(citybmlist.get(cityspinner
				 .getSelectedItemPosition()));
				code = countybmlist.get(countyspinner.getSelectedItemPosition());
				area.setText(provincespinner.getSelectedItem().toString() + "  "
						+ cityspinner.getSelectedItem().toString() + "  "
						+ countyspinner.getSelectedItem().toString());
				// Shows the chosen county code itself, not the area names.
				Toast.makeText(PublishErshoucheActivity.this, code,
						Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}
		});
	}

	private void submit() {
		String msg = shared.getString("msg", "");
		// The user ID is the first '#'-separated part of the stored msg, so "abc#xyz" gives "abc".
		// An empty msg splits to a single empty string, so UserID becomes "".
		String[] date = msg.split("#");
		UserID = date[0];
		esctitle = title.getText().toString();
		escpp = cxh.getText().toString();
		escprice = price.getText().toString();
		esctell = contell.getText().toString();
		// The photo currently shown in escimg is turned into a string and sent as carImgList.
		esczp = ImageUtils.bitmaptoString(ImageTools.drawableToBitmap(escimg
				.getDrawable()));
		System.out.println(esczp);
		escdesc = desc.getText().toString();
		escadd = lookadd.getText().toString();
		esckilo = gls.getText().toString();
		escname = conname.getText().toString();
		esczcnf = zcnf.getText().toString();
		// Indeterminate and not cancelable, so it stays up until myHandler dismisses it in case 1
		// or 2.
		progressDialog = ProgressDialog.show(this, "Loading...", "\u6b63\u5728\u53d1\u5e03\u8bf7\u7a0d\u540e",
				true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Every value was read from the form on the main thread before this thread
					// started. brandid and code are sent as they stand, null if nothing was
					// chosen.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserID", UserID));
					params.add(new BasicNameValuePair("carImgList", esczp));
					params.add(new BasicNameValuePair("carType", cx));
					params.add(new BasicNameValuePair("brandID", brandid));
					params.add(new BasicNameValuePair("carName", esctitle));
					params.add(new BasicNameValuePair("carModels", escpp));
					params.add(new BasicNameValuePair("beginYear", esczcnf));
					params.add(new BasicNameValuePair("kilometer", esckilo));
					params.add(new BasicNameValuePair("description", escdesc));
					params.add(new BasicNameValuePair("contactsTel", esctell));
					params.add(new BasicNameValuePair("contactsName", escname));
					params.add(new BasicNameValuePair("carPrice", escprice));
					params.add(new BasicNameValuePair("userArea", code));
					params.add(new BasicNameValuePair("lookAddress", escadd));
					String str = Tool.getNetPost(URLs.API_BASE
							+ "/APIUsedCarInfo/InsertUsedCarInfo", params);
					JSONObject jsonObject1 = JSONObject.parseObject(str);
					String result = jsonObject1.getString("State");
					message = jsonObject1.getString("Message");
					// A State of "0" means accepted (what 1); any other State, or an exception
					// whose text becomes message, leads to what 2.
					if (result.equals("0")) {
						Message mess = new Message();
						mess.what = 1;
						myHandler.sendMessage(mess);
					} else {
						Message mess = new Message();
						mess.what = 2;
						myHandler.sendMessage(mess);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message = e.toString();
					myHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Created on the first showCaiDan call and reused afterwards; its content view is set only at
	 * creation.
	 */
	private PopupWindow popupWindow1;

	private void showCaiDan() {
		View view1 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.touxchange, null);
		TextView btn_take_photo = (TextView) view1
				.findViewById(R.id.btn_take_photo);
		TextView btn_pick_photo = (TextView) view1
				.findViewById(R.id.btn_pick_photo);
		TextView btn_cancel = (TextView) view1.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The gallery pick uses this same request code 0, so onActivityResult tells them
				// apart by whether the result carries a Uri.
				int REQUEST_CODE = 0;
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				SharedPreferences share = getSharedPreferences("temp",
						Context.MODE_PRIVATE);
				// Deletes the previous temporary photo named in the "temp" preferences, then names
				// the new one from the current millisecond count, such as 12345.jpg.
				ImageTools.deletePhotoAtPathAndName(Environment
						.getExternalStorageDirectory().getAbsolutePath(), share
						.getString("tempName", ""));
				String filename = String.valueOf(System.currentTimeMillis())
						+ ".jpg";
				SharedPreferences.Editor editor = share.edit();
				editor.putString("tempName", filename);
				// The name is saved before the camera starts so onActivityResult can rebuild the
				// file path when no Uri comes back.
				editor.commit();
				Uri imguri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), filename));
				// The image view is shown before any result arrives; a result other than OK
				// restores the placeholder.
				esc_tupian.setVisibility(View.GONE);
				escimg.setVisibility(View.VISIBLE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);
			}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				esc_tupian.setVisibility(View.GONE);
				escimg.setVisibility(View.VISIBLE);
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

		if (popupWindow1 == null) {
			popupWindow1 = new PopupWindow(this);
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.setContentView(view1);
			popupWindow1.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
		}
		popupWindow1.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		popupWindow1.update();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, for either request, brings back the placeholder text and hides
		// the image.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				Uri uri;
				// The gallery returns a content Uri in data. The camera, having been given
				// EXTRA_OUTPUT, is expected to return none, so the stored temporary file is used
				// instead.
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
				// Both sources go through the same 150x150 crop, and its result comes back with
				// request code 1.
				cropImage(uri, 150, 150, 1);
				break;
			case 1:
				Bitmap photo = null;
				// The crop result is read first as a file at the Uri's path. If that yields no
				// bitmap, it is read from the "data" extra that return-data asks for.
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
				// If neither source gave a bitmap, photo is null here and the image view is
				// cleared.
				escimg.setImageBitmap(photo);
				break;
			}
		} else {
			esc_tupian.setVisibility(View.VISIBLE);
			escimg.setVisibility(View.GONE);
		}
	}

	/**
	 * Launches the system crop action with a 1:1 aspect ratio and the given output size.
	 * return-data asks for the cropped bitmap in the result extras, which case 1 reads.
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
	 * Draws the drawable into a new bitmap of its intrinsic size. It uses RGB_565 only when the
	 * drawable reports itself opaque, which takes half the bytes per pixel of ARGB_8888, and
	 * returns null for a null drawable.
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

	/**
	 * PNG is lossless, so the quality argument 30 has no effect. Base64.DEFAULT wraps its output
	 * with line breaks, and a null bitmap gives null.
	 */
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		if (bitmap != null) {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 30, bStream);
			byte[] bytes = bStream.toByteArray();
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		return string;
	}
}
