/*
 * Shows the details of one job posting. initData binds the views and reads the "id" extra, then
 * loadInfo fetches the posting on a worker thread and copies the first record's fields into
 * instance fields. It then signals myHandler, which fills the text views on the main thread and
 * dismisses the progress dialog. initData has to run before loadInfo because the request URL uses
 * officeID. The call button dials contactsTel once a load has succeeded.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * 劳务招聘详情页面
 */
public class LaoWuZPXQActivity extends BaseActivity implements View.OnClickListener{

	private TextView back,zw,company,money,type,desc,lxr,tel,diqu,dizhi,time;
	private RelativeLayout pinglunxq;
	private Button boda;
	private RatingBar starnum;
	private int totalpage;// 总页数
	private String officeID;
	private String officeName;
	private String officeType;
	private String officeDesc;
	private String addDate;
	private String officePrice;
	private String companyName;
	private String contactsName;
	private String contactsTel;
	private String officeAddress;
	private String officeArea;
	
	private ProgressDialog dialog;// 等待中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laowuzpxq);
		// Must come after initData, since the request URL is built from the officeID read there.
		initData();
		loadInfo();
	}

	public void initData(){
		back = (TextView) findViewById(R.id.lwzp_back);
		zw = (TextView) findViewById(R.id.lwzp_zw);
		company = (TextView) findViewById(R.id.lwzp_company);
		money = (TextView) findViewById(R.id.lwzp_money);
		type = (TextView) findViewById(R.id.lwzp_lx);
		desc = (TextView) findViewById(R.id.lwzp_desc);
		lxr = (TextView) findViewById(R.id.lwzp_lxr);
		tel = (TextView) findViewById(R.id.lwzp_tel);
		diqu = (TextView) findViewById(R.id.lwzp_diqu);
		dizhi = (TextView) findViewById(R.id.lwzp_dizhi);
		time = (TextView) findViewById(R.id.lwzp_time);
		boda = (Button) findViewById(R.id.lwzp_boda);
		officeID = getIntent().getStringExtra("id");
		System.out.print(officeID);
		back.setOnClickListener(this);
		boda.setOnClickListener(this);
	}

	private void loadInfo(){
		// The dialog is indeterminate and can't be cancelled, so only myHandler closes it, on
		// message 0 or 1. Each branch of the worker's checks below sends one of those two
		// messages.
		dialog = ProgressDialog.show(LaoWuZPXQActivity.this, "Loading...", "正在查询请稍后", true, false);
		new Thread(new Runnable() {
			String result;
			@Override
			public void run()
			{
				// This is a blocking network call, which is why it runs off the main thread. A
				// null or blank result leaves jsonObject null, and the code falls through to
				// message 1.
				result = Tool.getNetGet(URLs.API_BASE+"/APIOffice/GetByid?OfficeID="+officeID);
				JSONObject jsonObject = (result == null || result.trim().equals("")) ? null : JSONObject.parseObject(result);
				String data = jsonObject == null ? null : jsonObject.getString("Data");
				// When "Data" is missing or an empty string, message 1 is sent to dismiss the dialog.
				if(data != null && !data.equals("")){
					JSONArray dataArray = jsonObject.getJSONArray("Data");
					String msg = jsonObject.getString("Message");
					if (!"".equals(msg)) {
						// Message is read as a '#'-separated string whose first part is the page
						// count. For example, "3#20" gives totalpage 3.
						String [] strArray = msg.split("#");
						totalpage = Integer.parseInt(strArray[0]);
					}
					// Only the first element of Data is used. An empty array shows nothing and
					// just closes the dialog.
					if(dataArray.size() != 0){
						System.out.println("获取到具体数据了==="+dataArray);
						officeName= dataArray.getJSONObject(0).getString("OfficeName");
						officeType= dataArray.getJSONObject(0).getString("OfficeType");
						officeDesc= dataArray.getJSONObject(0).getString("OfficeDesc");
						officePrice= dataArray.getJSONObject(0).getString("OfficePrice");
						companyName= dataArray.getJSONObject(0).getString("CompanyName");
						contactsName= dataArray.getJSONObject(0).getString("ContactsName");
						contactsTel= dataArray.getJSONObject(0).getString("ContactsTel");
						officeAddress= dataArray.getJSONObject(0).getString("OfficeAddress");
						officeArea= dataArray.getJSONObject(0).getString("OfficeArea");
						addDate= dataArray.getJSONObject(0).getString("AddDate");
						// Every field is assigned before the message is sent, so the handler reads
						// values that are already set.
						myHandler.sendEmptyMessage(0);
					}else{
						myHandler.sendEmptyMessage(1);
					}

				}else{
					myHandler.sendEmptyMessage(1);
				}
			}

		}).start();
	}

	private List<Data> list = new ArrayList<Data>();
	/**
	 * This handler is created while the activity is being built, so it runs on the main thread and
	 * may touch the views. Message 0 fills the views and closes the dialog; message 1 only closes
	 * the dialog.
	 */
	public Handler myHandler = new Handler() {  
		public void handleMessage(Message msg){
			switch (msg.what) {  
			case 0:  
				zw.setText(officeName);
				company.setText(companyName);
				money.setText(officePrice);
				type.setText(officeType);
				desc.setText(officeDesc);
				lxr.setText(contactsName);
				tel.setText(contactsTel);
				diqu.setText(officeArea);
				dizhi.setText(officeAddress);
				time.setText(addDate);
				dialog.dismiss();
				break;
			case 1:
				dialog.dismiss();
				break;
			default:  
				break;  
			}
			super.handleMessage(msg);
		} 
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lwzp_back:
			finish();
			break;
		case R.id.lwzp_boda:
			// contactsTel stays null until a successful load, so a tap before then, or after an
			// empty response, does nothing.
			if (contactsTel == null) {
				break;
			}
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contactsTel));
			startActivity(intent);
			break;
		}

	}
}
