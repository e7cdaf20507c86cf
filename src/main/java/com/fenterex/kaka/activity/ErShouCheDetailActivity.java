/*
 * Shows one used-car listing, looked up by the "id" string extra in the launching intent. onCreate
 * binds the views and starts loadInfo, which shows a progress dialog and fetches the listing as
 * JSON on a worker thread. The worker stores the first record's fields in instance fields, then
 * posts message 0 so myHandler can copy them into the views on the UI thread. Any empty result
 * posts message 1, which only closes the dialog. The call button dials the loaded contact number.
 */
package com.fenterex.kaka.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.adapter.HorizontalScrollViewAdapter;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.util.MyHorizontalScrollView;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import net.tsz.afinal.FinalBitmap;

public class ErShouCheDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private String usedCarInfoID;
	/**
	 * Parsed from the leading part of the response's Message text.
	 */
	private int totalpage;
	private ProgressDialog dialog;
	private HorizontalScrollViewAdapter mAdapter;
	private MyHorizontalScrollView mHorizontalScrollView;
	private FinalBitmap fb;
	private TextView back;
	private TextView esc_lxr,esc_type,esc_brandname,esc_name,esc_beginYear,
					 esc_kilometer,esc_model,esc_tel,esc_jiage,esc_lookAdddress,esc_time,esc_desc,esc_bxname,esc_companyname;
	private RatingBar starnum;
	private Button boda;
	/** 联系人电话 **/
	private String ContactsTel;
	private ImageView img;
	private String CarImgList;
	/** 车辆类型 **/
	private String carType;
	/** 品牌 **/
	private String brandId;
	private String brandName;
	/** 车辆名称 **/
	private String carName;
	/** 车系列 **/
	private String carModels;
	/** 首次上牌日期 **/
	private String beginYear;
	/** 公里 **/
	private String kilmoeter;
	/** 描述 **/
	private String description;
	/** 联系人姓名 **/
	private String ContactsName;
	/** 单位性质 **/
	private String CompanyType;
	/** 所在地区 **/
	private String UserArea;
	/** 看车地点 **/
	private String LookAddress;
	/** 发布时间 **/
	private String AddDate;
	/** 报价 **/
	private String CarPrice;
	/** 公司 **/
	private String CompanyName;
	private String carTypeName;

	
	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on the
	 * UI thread, where the views may be touched.
	 */
	public Handler myHandler = new Handler() {


		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
			    // The stored text is passed as a single image address; FinalBitmap loads it into
			    // the top image.
			    fb.display(img, CarImgList);
			    esc_lxr.setText(ContactsName);
			    esc_type.setText(carType);
			    esc_brandname.setText(brandName);
			    esc_name.setText(carName);
			    esc_beginYear.setText(beginYear);
			    esc_kilometer.setText(kilmoeter);
			    esc_model.setText(carModels);
			    esc_tel.setText(ContactsTel);
			    esc_jiage.setText(CarPrice);
			    esc_lookAdddress.setText(LookAddress);
			    esc_time.setText(AddDate);
			    esc_desc.setText(description);
			    // Closed only after every view is filled, so the screen stays blocked until the
			    // data shows.
			    dialog.dismiss();

				break; 
			case 1:
				dialog.dismiss();
				
			
				break;
			}
			super.handleMessage(msg);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_escxq);
		addBackClick();
		// Must exist before initData starts the load, because handling message 0 calls fb.display.
		fb = FinalBitmap.create(getApplicationContext());
		initData();

	}
	
	private void initData(){
		img = (ImageView)this.findViewById(R.id.esc_img);
		back = (TextView)this.findViewById(R.id.esc_back);
		esc_lxr = (TextView)findViewById(R.id.esc_lxr);
		esc_type = (TextView)findViewById(R.id.esc_lx);
		esc_brandname = (TextView)findViewById(R.id.esc_brand);
		esc_name = (TextView)findViewById(R.id.esc_name);
		esc_beginYear = (TextView)findViewById(R.id.esc_beginyear);
		esc_kilometer = (TextView)findViewById(R.id.esc_kilometer);
		esc_model = (TextView)findViewById(R.id.esc_model);
		esc_tel = (TextView)findViewById(R.id.esc_tel);
		esc_jiage = (TextView)findViewById(R.id.esc_money);
		esc_lookAdddress = (TextView)findViewById(R.id.esc_look);
		esc_time = (TextView)findViewById(R.id.esc_time);
		esc_desc = (TextView)findViewById(R.id.esc_desc);
		boda = (Button)findViewById(R.id.esc_boda);
		// Read before loadInfo, whose worker thread builds the request URL from this id.
		usedCarInfoID = getIntent().getStringExtra("id");
		System.out.println(usedCarInfoID);
		// The click listener is attached after the load starts; a tap before data arrives finds
		// ContactsTel null.
		loadInfo();
		boda.setOnClickListener(this);
	}
	
	
	private void loadInfo(){
		// The user cannot cancel it. It is dismissed when message 0 or 1 is handled.
		dialog = ProgressDialog.show(this, "Loading...", "正在加载请稍候...", true, false);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// A missing id extra is appended as the text "null".
				String url = URLs.API_BASE + "/APIUsedCarInfo/GetByid?UsedCarInfoID="
						+ usedCarInfoID;
				String res = Tool.getNetGet(url);
				JSONObject jo = JSONObject.parseObject(res);
				// A Data value of exactly "" counts as no result and falls through to message 1.
				if(!"".equals(jo.getString("Data"))){
					JSONArray js = jo.getJSONArray("Data");
					String msg = jo.getString("Message");
					if(!"".equals(msg))
					{
						// Only the text before the first '#' is parsed; for "3#20" totalpage
						// becomes 3, and a leading part that is not a number throws
						// NumberFormatException on the worker thread.
						totalpage = Integer.parseInt(msg.split("#")[0]);
					}	
					if(!(js.size()==0)){
						System.out.println("获取到具体数据了==="+js);
						// Only the first element of Data is read; any further records are ignored.
						CarImgList = js.getJSONObject(0).getString("CarImgList");
						carType = js.getJSONObject(0).getString("CarType");
						brandId = js.getJSONObject(0).getString("BrandID");
						brandName = js.getJSONObject(0).getString("BrandName");
						carName = js.getJSONObject(0).getString("CarName");
						carModels = js.getJSONObject(0).getString("CarModels");
						beginYear = js.getJSONObject(0).getString("BeginYear");
						kilmoeter = js.getJSONObject(0).getString("Kilometer");
						description = js.getJSONObject(0).getString("Description");
						ContactsTel = js.getJSONObject(0).getString("ContactsTel");
						ContactsName = js.getJSONObject(0).getString("ContactsName");
						CompanyType = js.getJSONObject(0).getString("CompanyType");
						UserArea = js.getJSONObject(0).getString("UserArea");
						LookAddress = js.getJSONObject(0).getString("LookAddress");
						AddDate = js.getJSONObject(0).getString("AddDate");
						CarPrice = js.getJSONObject(0).getString("CarPrice");
					
						// Every field is assigned before the send, so the handler reads complete
						// values.
						myHandler.sendEmptyMessage(0);
					}else
					myHandler.sendEmptyMessage(1);
				}else
					myHandler.sendEmptyMessage(1);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.esc_boda:
			// Before loading finishes, or when the record has no number, the tap does nothing.
			if (ContactsTel == null) {
				break;
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ContactsTel));// 拨打联系人电话
			startActivity(intent); 
			break;
		}
	}


}
