/*
 * Loads the signed-in user's truck record, fills a form with its plate, truck type, route options,
 * contacts and nine document photos, and posts the edited form back to the server. loaddata
 * fetches the record, keeps it in truckInfo and TruckType, and sends handler message 0 to fill the
 * views on the main thread. Tapping a label or photo stores a slot code "1" to "9" in currentphoto
 * and opens a camera menu. The camera result (request 0) goes to cropImage, and the crop result
 * (request 1) lands in the view that currentphoto names, which is then marked selected. Submit
 * runs submitTruckInfo on a worker thread, which encodes only the selected photos, posts
 * everything, and answers through handler message 1 on success or 2 on failure.
 */
package com.fenterex.kaka.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.bean.TruckInfoResult;
import com.fenterex.kaka.util.ImageTools;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TruckManageActivity extends BaseActivity  implements View.OnClickListener{
	 private TextView clgl_submit;
	 private EditText cph;//车牌号
	 private TextView xsz;//行驶证
	 private ImageView xszzp;//行驶证照片
	 private TextView cl;//车辆
	 private ImageView clzp;//车辆照片
	 private TextView jsz;//驾驶证
	 private ImageView jszzp;//驾驶证照片
	 private RadioGroup cx;//车型
	 private RadioButton mbc;//面包车
	 private RadioButton hc;//货车
	 private CheckBox jiaoqu;//市内接送
	 private CheckBox changtu;//省内接送
	 private EditText lxr;//联系人
	 private EditText lxdh;//联系电话
	 private EditText desc;//个人说明
	 private TextView sjsg;//司机驶过
	 private ImageView sgzzp;//司机驶过照片
	 private TextView xy;//协议
	 private ImageView xyzp;//协议照片
	 private TextView sx;//商险
	 private ImageView sxzp;//商险保单照片
	 private TextView hx;//货物运输险
	 private ImageView hxzp;//货物运输险照片
	 private TextView jqx;//交强险
	 private ImageView jqxzp;//交强险照片
	 private TextView yyz;//营运证 
	 private ImageView yyzzp;//营运证照片
	 
	 /**
	  * Set to 1 when the van button is checked and 2 for the truck button, either by the radio
	  * listener or by loaddata copying the server value; it is sent as the truckType field and
	  * stays 0 if neither ever happens.
	  */
	 private int TruckType;// 车型编号
	 private String Userid;
	 private String  Cid;
	 private SharedPrefUtil shared;
	 private ProgressDialog progressDialog;
	 /**
	  * Null until loaddata gets a record back; submitTruckInfo reads TruckID, CompanyType and
	  * CompanyName from it.
	  */
	 TruckInfo truckInfo;
	 private String message;
	 private PopupWindow popupWindow1;
	 /**
	  * Slot code "1" to "9" picking which photo view the next cropped picture fills; it is saved
	  * in the instance state so the choice survives if the activity is recreated while the camera
	  * or crop screen is open.
	  */
	 private String currentphoto ;//当前设置照片的type
	 private FinalBitmap fb;
	 private DisplayImageOptions options; // 本地图片加载配置
	 /**
	  * Starts the image loader with its default configuration and builds display options: one
	  * placeholder drawable for loading, empty URI and failure, caching in memory and on disk, and
	  * corners rounded with radius 5.
	  */
	 @SuppressLint("NewApi")
	 void initImageLoader(){
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(this));

			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.zhaoche_xian)
					// 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.zhaoche_xian)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.zhaoche_xian)
					// 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisc(true)
					// 设置下载的图片是否缓存在SD卡中
					// 图片显示为圆角度数
					.displayer(new RoundedBitmapDisplayer(5))
					.build();
		}
	 /**
	  * Message codes: 0 fills the form from truckInfo, 1 shows the server message and closes the
	  * screen, 2 shows the message and stays, 3 closes without touching the dialog. Created as a
	  * field, so it handles messages on the main thread and lets the worker thread update views.
	  */
	 public Handler myHandler = new Handler() {
	        @Override
	        public void handleMessage(android.os.Message msg) {
	            switch(msg.what) {
	            case 0:
	            	progressDialog.dismiss();
	            	cph.setText(truckInfo.TruckNumber);
	            	System.out.println(truckInfo.TravelPhoto);
	                // An empty URL means the server has no photo for this slot, so the view keeps
	                // its layout visibility and nothing is loaded.
	                if (!"".equals(truckInfo.TravelPhoto)) {
	                	xszzp.setVisibility(View.VISIBLE);
	                	ImageLoader.getInstance().displayImage(truckInfo.TravelPhoto, xszzp);
					}
					if (!"".equals(truckInfo.TradingPhoto)) {
						clzp.setVisibility(View.VISIBLE);
	                	ImageLoader.getInstance().displayImage(truckInfo.TradingPhoto, clzp);
					}
					if (!"".equals(truckInfo.DrivePhoto)) {
						jszzp.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(truckInfo.DrivePhoto, jszzp);
					}
					// TruckType was copied from truckInfo before message 0 was sent; 1 checks the
					// van button and any other value checks the truck button. Checking a button
					// also fires the group listener, which writes back the same value.
					if (TruckType == 1) {
						mbc.setChecked(true);
						hc.setChecked(false);
					}
					else {
						mbc.setChecked(false);
						hc.setChecked(true);
					}
					// Reverses the route string built in submitTruckInfo: "1" is local only, "2"
					// is long distance only, "1,2" is both, "" is neither. Any other string, such
					// as "2,1", leaves both boxes as they were.
					if ("1".equals(truckInfo.TruckRunType)) 
					{
						jiaoqu.setChecked(true);
						changtu.setChecked(false);
					}
					else if("2".equals(truckInfo.TruckRunType)){
						jiaoqu.setChecked(false);
						changtu.setChecked(true);
					}
					else if ("1,2".equals(truckInfo.TruckRunType)) {
						jiaoqu.setChecked(true);
						changtu.setChecked(true);
					}
					else if("".equals(truckInfo.TruckRunType)){
						jiaoqu.setChecked(false);
						changtu.setChecked(false);
					}
					lxr.setText(truckInfo.ContactsName);
					lxdh.setText(truckInfo.ContactsTel);
					desc.setText(truckInfo.TruckDesc);
					if (!"".equals(truckInfo.DriverlicensePhoto)) {
						sgzzp.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(truckInfo.DriverlicensePhoto, sgzzp);
					}
					if (!"".equals(truckInfo.GroupagreementPhoto)) {
						xyzp.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(truckInfo.GroupagreementPhoto, xyzp);
					}
					if (!"".equals(truckInfo.CombusPhoto)) {
						sxzp.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(truckInfo.CombusPhoto, sxzp);
					}
					if (!"".equals(truckInfo.CargoPhoto)) {
						hxzp.setVisibility(View.VISIBLE);
						// Sets the bitmap synchronously before starting the normal asynchronous
						// display of the same URL.
						hxzp.setImageBitmap(ImageLoader.getInstance().loadImageSync(truckInfo.CargoPhoto));
						ImageLoader.getInstance().displayImage(truckInfo.CargoPhoto, hxzp);
					}
					if (!"".equals(truckInfo.IDCardPhoto)) {
						yyzzp.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(truckInfo.IDCardPhoto, yyzzp);
					}
					if (!"".equals(truckInfo.TruckInsurance)) {
						jqxzp.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(truckInfo.TruckInsurance, jqxzp);
					}
	                break;
	            case 1:
	                progressDialog.dismiss();
	                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	                finish();
	                break;
	            case 2:
	               progressDialog.dismiss();
	               Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                   break ;
	            case 3:
	            	 finish();
	                 break ;
	            }
	            super.handleMessage(msg);
	        }
	 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the photo slot chosen before recreation, so a crop result that arrives in the
		// new instance still finds its target view.
		if (savedInstanceState != null) {
			currentphoto = savedInstanceState.getString("currentphoto");
		}
		// The layout must be set before Init looks up views, and Init must run before loaddata
		// because the load result fills those views.
		setContentView(R.layout.cheliangmanager);
		addBackClick();
		shared = new SharedPrefUtil(this,"Message");
		Init();
		loaddata();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentphoto", currentphoto);
	}

	private void Init() {
		clgl_submit=(TextView) findViewById(R.id.clgl_submit);
		cph=(EditText) findViewById(R.id.clgl_chepaih);
		xsz=(TextView) findViewById(R.id.clgl_xsz);
		xszzp=(ImageView) findViewById(R.id.clgl_xszzp);
		cl=(TextView) findViewById(R.id.clgl_cl);
		clzp=(ImageView) findViewById(R.id.clgl_clzp);
		jsz=(TextView) findViewById(R.id.clgl_jsz);
		jszzp=(ImageView) findViewById(R.id.clgl_jszzp);
		cx=(RadioGroup) findViewById(R.id.clgl_chexing);
		mbc=(RadioButton) findViewById(R.id.clgl_mbc);
		hc=(RadioButton) findViewById(R.id.clgl_hc);
		jiaoqu=(CheckBox) findViewById(R.id.clgl_shineisj);
		changtu=(CheckBox) findViewById(R.id.clgl_zhongct);
		lxr= (EditText) findViewById(R.id.clgl_lianxir);
		lxdh= (EditText) findViewById(R.id.clgl_lxdh);
		desc= (EditText) findViewById(R.id.clgl_desc);
		sjsg= (TextView) findViewById(R.id.clgl_sjsg);
		sgzzp=(ImageView) findViewById(R.id.clgl_sjsgzp);
		xy= (TextView) findViewById(R.id.clgl_xy);
		xyzp=(ImageView) findViewById(R.id.clgl_xyzp);
		sx= (TextView) findViewById(R.id.clgl_sx);
		sxzp=(ImageView) findViewById(R.id.clgl_sxzp);//商业保单照片
		hx= (TextView) findViewById(R.id.clgl_hx);
		hxzp=(ImageView) findViewById(R.id.clgl_hxzp); //货物照片
		jqx= (TextView) findViewById(R.id.clgl_jqx);
		jqxzp=(ImageView) findViewById(R.id.clgl_jqxzp);//交强险照片   
		yyz= (TextView) findViewById(R.id.clgl_yyz);
		yyzzp=(ImageView) findViewById(R.id.clgl_yyzzp);//营运证照片   
		
		// Each document has a text label and a photo view, and both go to onClick, which maps them
		// to the same slot code.
		clgl_submit.setOnClickListener(this);
		xsz.setOnClickListener(this);
		cl.setOnClickListener(this);
		jsz.setOnClickListener(this);
		sjsg.setOnClickListener(this);
		xy.setOnClickListener(this);
		sx.setOnClickListener(this);
		hx.setOnClickListener(this);
		jqx.setOnClickListener(this);
		yyz.setOnClickListener(this);
		
		xszzp.setOnClickListener(this);
		clzp.setOnClickListener(this);
		jszzp.setOnClickListener(this);
		sgzzp.setOnClickListener(this);
		xyzp.setOnClickListener(this);
		sxzp.setOnClickListener(this);
		hxzp.setOnClickListener(this);
		jqxzp.setOnClickListener(this);
		yyzzp.setOnClickListener(this);
		
		
		// Keeps TruckType in step with the radio group, so submitTruckInfo only has to read the
		// field.
		cx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.clgl_mbc:
					TruckType = 1;
					break;
				case R.id.clgl_hc:
					TruckType = 2;
					break;
				default:
					break;
				}
			}
		});
	}
	
	// 显示拍照菜单
	private void showPictureMenu() {
		 // A new menu layout is inflated on each call, but the popup built below only gets content
		 // the first time it is created.
		 LinearLayout touxiang = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.touxchange, null);
		 TextView btn_take_photo = (TextView) touxiang.findViewById(R.id.btn_take_photo);
		 TextView btn_pick_photo = (TextView) touxiang.findViewById(R.id.btn_pick_photo);
		 TextView btn_cancel = (TextView) touxiang.findViewById(R.id.btn_cancel);
		 // The album button is hidden, so the camera is the only way in, even though the button
		 // still has a listener.
		 btn_pick_photo.setVisibility(View.GONE);
		btn_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 0 sends the result to the camera branch of onActivityResult.
				int REQUEST_CODE = 0;
				
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				SharedPreferences share = getSharedPreferences("temp",Context.MODE_PRIVATE);
				// Deletes the file saved by the previous capture before making a new one, so
				// repeated captures leave at most one temp file in external storage.
				ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), share.getString("tempName", ""));
				
				// A millisecond timestamp gives each capture a new file name.
				String filename = System.currentTimeMillis()+".jpg";

				SharedPreferences.Editor editor=share.edit();
				editor.putString("tempName",filename);
				
				// commit writes synchronously, so the name is stored before the camera starts;
				// onActivityResult reads it back when the camera returns no URI.
				editor.commit();
				
				Uri imguri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),filename));
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
				startActivityForResult(openCameraIntent, REQUEST_CODE);
				
			}
		});
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, 0);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		// Built once and reused. The background drawable lets touches outside the popup dismiss
		// it.
		if (popupWindow1 == null) {
			popupWindow1 = new PopupWindow(this);
			popupWindow1.setBackgroundDrawable(new BitmapDrawable());
			popupWindow1.setTouchable(true);
			popupWindow1.setOutsideTouchable(true);
			popupWindow1.setContentView(touxiang);
			popupWindow1.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
		}
		// The submit view only supplies the window token; the popup sits full width at the bottom
		// of the screen.
		popupWindow1.showAtLocation(clgl_submit, Gravity.BOTTOM | Gravity.LEFT,
				0, 0);
		popupWindow1.update();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored, so every view and currentphoto stay unchanged.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 0://拍照或相册
				Uri uri=null;
				// With EXTRA_OUTPUT set, camera apps may return no Intent or one without data. The
				// photo is then read from the temp file whose name was saved before the capture.
				if (data != null && data.getData() != null){
					uri=data.getData();
				}else
				{
					Log.e("----?","file");
					String fileName=getSharedPreferences("temp",Context.MODE_PRIVATE).getString("tempName", "");
					uri=Uri.fromFile(new File(Environment.getExternalStorageDirectory(),fileName));
				}
				// Asks for a 150 by 150 square crop, and its result comes back under request code
				// 1.
				cropImage(uri, 150, 150, 1);
				if (popupWindow1 != null) popupWindow1.dismiss();
				break;
			case 1://裁剪
			{
				Bitmap  photo= null;
				// A crop screen may return a file URI; its path is decoded first, and the bitmap
				// in the "data" extra (requested by return-data) is the fallback.
				Uri photoUri = data.getData();  
				if (photoUri != null) {  
		            photo = BitmapFactory.decodeFile(photoUri.getPath());  
		            
		        }   
				if(photo == null){  
					 Bundle extra = data.getExtras();  
				        if (extra != null)  
				        {  
				        	photo = (Bitmap) extra.get("data");  
				            ByteArrayOutputStream stream = new ByteArrayOutputStream();  
				            if (photo != null) photo.compress(Bitmap.CompressFormat.JPEG, 30, stream);  
				        }  
				} 
				// No picture came back: the view keeps the one it had.
				if (photo == null) break;
				// The same slot codes that onClick sets. Marking the view selected is what makes
				// submitTruckInfo upload it; photos only loaded from the server stay unselected
				// and are sent as empty strings.
				if (currentphoto.equals("1")) {
					xszzp.setImageBitmap(photo);
					xszzp.setSelected(true);
				}
				else if (currentphoto.equals("2")) {
					clzp.setImageBitmap(photo);
					clzp.setSelected(true);
				}
				else if (currentphoto.equals("3")) {
					jszzp.setImageBitmap(photo);
					jszzp.setSelected(true);
				}
				else if (currentphoto.equals("4")) {
					sgzzp.setImageBitmap(photo);
					sgzzp.setSelected(true);
				}
				else if (currentphoto.equals("5")) {
					xyzp.setImageBitmap(photo);
					xyzp.setSelected(true);
				}
				else if (currentphoto.equals("6")) {
					sxzp.setImageBitmap(photo);
					sxzp.setSelected(true);
				}
				else if (currentphoto.equals("7")) {
					hxzp.setImageBitmap(photo);
					hxzp.setSelected(true);
				}
				else if (currentphoto.equals("8")) {
					jqxzp.setImageBitmap(photo);
					jqxzp.setSelected(true);
				}
				else if (currentphoto.equals("9")) {
					yyzzp.setImageBitmap(photo);
					yyzzp.setSelected(true);
				}

				if (popupWindow1 != null) popupWindow1.dismiss();
				
			}
				
				break;
			}
		}
	}
	
	/**
	 * Starts the system crop screen with a 1:1 aspect and the given output size in pixels.
	 * return-data asks for the result bitmap in the extras, and requestCode decides which branch
	 * of onActivityResult handles it.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode){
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
	 * The dialog cannot be cancelled by the user and closes in the callback whether or not the
	 * request worked. On failure, or when Data is null, no message is sent and the form stays
	 * empty.
	 */
	private void loaddata(){
		Userid=GlobalContext.uid;
			 progressDialog = ProgressDialog.show(this, "Loading...", "正在加载请稍后...", true, false); 
		  ApiClient.getTruckInfoByUid(Userid, new AMHttpClient.HttpResultCallback() {
					
					@Override
					public void onRequestFinish(boolean success,
							HttpResult result, String msg) {
						progressDialog.dismiss();
						if(success){
							TruckInfoResult ret=(TruckInfoResult) result;
							 truckInfo=ret.Data;
							if (truckInfo!=null) {
								TruckType=truckInfo.TruckType;
								myHandler.sendEmptyMessage(0);
								
							}
						}
					}});
		
	}

	
	@Override
	public void onClick(View v) {
		// Labels and photo views share a code: driving licence 1, vehicle 2, driver's licence 3,
		// driver certificate 4, agreement 5, commercial insurance 6, cargo insurance 7, compulsory
		// insurance 8, operating permit 9.
		switch (v.getId()) {
		case R.id.clgl_back:
			finish();
			break;
		case R.id.clgl_submit:
			Submit();
			
			break;
		case R.id.clgl_xsz:
			currentphoto = "1";
			showPictureMenu();
			break;
		case R.id.clgl_xszzp:
			currentphoto = "1";
			showPictureMenu();
			break;
		case R.id.clgl_cl:
			currentphoto = "2";
			showPictureMenu();
			break;
		case R.id.clgl_clzp:
			currentphoto = "2";
			showPictureMenu();
			break;
		case R.id.clgl_jsz:
			currentphoto="3";
 			showPictureMenu();
			break;
		case R.id.clgl_jszzp:
			currentphoto="3";
 			showPictureMenu();
			break;
		case R.id.clgl_sx:
			currentphoto="6";
 			showPictureMenu();
			break;
		case R.id.clgl_sxzp:
			currentphoto="6";
 			showPictureMenu();
			break;
		case R.id.clgl_hx:
			currentphoto="7";
 			showPictureMenu();
			break;
		case R.id.clgl_hxzp:
			currentphoto="7";
 			showPictureMenu();
			break;
		case R.id.clgl_jqx:
			currentphoto="8";
 			showPictureMenu();
			break;
		case R.id.clgl_jqxzp:
			currentphoto="8";
 			showPictureMenu();
			break;
		case R.id.clgl_yyz:
			currentphoto="9";
 			showPictureMenu();
			
			break;
		case R.id.clgl_yyzzp:
			currentphoto="9";
 			showPictureMenu();
			break;
		case R.id.clgl_sjsg:
			currentphoto="4";
 			showPictureMenu();
			
			break;
		case R.id.clgl_sjsgzp:
			currentphoto="4";
 			showPictureMenu();
			break;
		case R.id.clgl_xy:
			currentphoto="5";
 			showPictureMenu();
			break;
		case R.id.clgl_xyzp:
			currentphoto="5";
 			showPictureMenu();
			break;
		}
	}
	/**
	 * The network call runs off the main thread. The dialog opened here is dismissed by handler
	 * message 1 or 2. An exception thrown before a message is sent is printed and reported as message 2.
	 */
	private void Submit(){
		// The dialog comes from the base class helper and stays open until the handler gets
		// message 1 or 2.
		progressDialog = showProgressDialog(null);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					submitTruckInfo();
				} catch (Exception e) {
					e.printStackTrace();
					message = "提交失败";
					myHandler.sendEmptyMessage(2);
				}
				
			}
		}).start();
	
	}
	
	void submitTruckInfo(){
		// Each checked box adds its code and a comma, and the last comma is then cut off. Both
		// checked gives "1,2," then "1,2"; only long distance gives "2"; none stays "" and skips
		// the substring, which would otherwise get an end index of -1.
		String  TruckRunType="";//货车运营线路
		if (jiaoqu.isChecked()) {
		TruckRunType=TruckRunType+"1,";
		}
		if (changtu.isChecked()) {
			TruckRunType=TruckRunType+"2,";
		}

		if (!"".equals(TruckRunType)) 
		{
			TruckRunType=TruckRunType.substring(0, TruckRunType.length()-1);
		}
		String TruckNumber=cph.getText().toString();//车牌号
		System.out.println(TruckNumber);
		String TravelPhoto="";//行驶证
		// The drawing cache gives a bitmap of what the view shows, so the upload is the displayed
		// picture at view size and not the crop file. Disabling the cache afterwards releases that
		// bitmap.
		xszzp.setDrawingCacheEnabled(true);
		if (xszzp.isSelected()) {
			TravelPhoto=bitmaptoString(xszzp.getDrawingCache());
		}
		xszzp.setDrawingCacheEnabled(false);
		System.out.println(TravelPhoto);
		String TradingPhoto="";//车辆照片
		clzp.setDrawingCacheEnabled(true);
		if (clzp.isSelected()) {
			
			TradingPhoto=bitmaptoString(clzp.getDrawingCache());
			clzp.setDrawingCacheEnabled(false);
		}
		String TruckInsurance="";//交强险照片
		jqxzp.setDrawingCacheEnabled(true);
		if (jqxzp.isSelected()) {
			TruckInsurance=bitmaptoString(jqxzp.getDrawingCache());
		}
		jqxzp.setDrawingCacheEnabled(false);
		String DrivePhoto="";//驾驶证照片
		jszzp.setDrawingCacheEnabled(true);
		if (jszzp.isSelected()) {
			DrivePhoto=bitmaptoString(jszzp.getDrawingCache());
		}
		jszzp.setDrawingCacheEnabled(false);
		String IDCardPhoto="";//营运证照片
		yyzzp.setDrawingCacheEnabled(true);
		if (yyzzp.isSelected()) {
			IDCardPhoto=bitmaptoString(yyzzp.getDrawingCache());
		}
		yyzzp.setDrawingCacheEnabled(false);
		String CombusPhoto="";//商险保单照片
		sxzp.setDrawingCacheEnabled(true);
		if (sxzp.isSelected()) {
			CombusPhoto=bitmaptoString(sxzp.getDrawingCache());
		}
		sxzp.setDrawingCacheEnabled(false);
		String CargoPhoto="";//货物保险险照片
		hxzp.setDrawingCacheEnabled(true);
		if (hxzp.isSelected()) {
			CargoPhoto=bitmaptoString(hxzp.getDrawingCache());
		}
		hxzp.setDrawingCacheEnabled(false);
		String GroupagreementPhoto="";//协议照片
		xyzp.setDrawingCacheEnabled(true);
		if (xyzp.isSelected()) {
			GroupagreementPhoto=bitmaptoString(xyzp.getDrawingCache());
		}
		xyzp.setDrawingCacheEnabled(false);
		System.out.println(GroupagreementPhoto);
		String DriverlicensePhoto="";//司机驶过证书照片
		sgzzp.setDrawingCacheEnabled(true);
		if (sgzzp.isSelected()) {
			DriverlicensePhoto=bitmaptoString(sgzzp.getDrawingCache());
		}
		sgzzp.setDrawingCacheEnabled(false);
		System.out.println(DriverlicensePhoto);
		String TruckDesc=desc.getText().toString();//个人说明
		String ContactsName=lxr.getText().toString();//联系人
		String ContactsTel=lxdh.getText().toString();//联系电话
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// truckID, companyType and companyName come from the loaded record, so this post depends
		// on loaddata having succeeded.
		params.add(new BasicNameValuePair("truckID", truckInfo.TruckID));
		params.add(new BasicNameValuePair("userID", Userid));
		params.add(new BasicNameValuePair("truckNumber", TruckNumber));
		params.add(new BasicNameValuePair("travelPhoto", TravelPhoto));
		params.add(new BasicNameValuePair("tradingPhoto", TradingPhoto));
		params.add(new BasicNameValuePair("truckInsurance", TruckInsurance));
		params.add(new BasicNameValuePair("drivePhoto", DrivePhoto));
		params.add(new BasicNameValuePair("idCardPhoto", IDCardPhoto));
		params.add(new BasicNameValuePair("combusPhoto", CombusPhoto));
		params.add(new BasicNameValuePair("cargoPhoto", CargoPhoto));
		params.add(new BasicNameValuePair("groupagreementPhoto", GroupagreementPhoto));
		params.add(new BasicNameValuePair("driverlicensePhoto", DriverlicensePhoto));
		params.add(new BasicNameValuePair("truckType", TruckType+""));
		params.add(new BasicNameValuePair("truckDesc", TruckDesc));
		params.add(new BasicNameValuePair("truckRunType", TruckRunType));
		params.add(new BasicNameValuePair("contactsName",ContactsName));
		params.add(new BasicNameValuePair("contactsTel", ContactsTel));
		params.add(new BasicNameValuePair("companyType", truckInfo.CompanyType));
		params.add(new BasicNameValuePair("companyName", truckInfo.CompanyName));
		// Blocking network call, which is why this method runs on the worker thread started by
		// Submit.
		String response=Tool.getNetPost(URLs.API_BASE+"/APITruckInfo/UPTruckInfo", params);
		try{
			// State "0" means success and leads to message 1, which closes the screen; any other
			// state leads to 2. A missing State makes state.equals throw, so the catch sends 2. If
			// parsing fails, message keeps whatever text it had before.
			com.alibaba.fastjson.JSONObject jsonObject=JSONObject.parseObject(response);
			String state=jsonObject.getString("State");//状态码
			message=jsonObject.getString("Message");
			System.out.println(state); 
			if (state.equals("0")) 
			 {
				 Message mes=new Message();
				 mes.what=1;
				 myHandler.sendMessage(mes);
			 }
			else {
				Message mes=new Message();
				mes.what=2;
				myHandler.sendMessage(mes);
			}
		}catch (Exception e) {
			Message mes=new Message();
			mes.what=2;
			myHandler.sendMessage(mes);
			e.printStackTrace();
			
		}
	}
	
	@SuppressLint("NewApi")
	public  String bitmaptoString(Bitmap bitmap){
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}
}
