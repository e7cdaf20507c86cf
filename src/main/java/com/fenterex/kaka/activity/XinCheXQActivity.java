/*
 * Shows the details of one new-car listing whose id arrives as the "id" intent extra. initData
 * binds the views and calls loadInfo, which shows a progress dialog and fetches the record on a
 * worker thread. The thread copies the first element of the Data array into string fields.
 * myHandler then fills the views from those fields (code 0) or only closes the dialog (code 1).
 * The dial button calls the loaded contact number once it is known.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.adapter.HorizontalScrollViewAdapter;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.util.MyHorizontalScrollView;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 新车详情
 */
public class XinCheXQActivity extends BaseActivity implements View.OnClickListener  {
	
	private ImageView img;
	private TextView back,xc_lxr,xc_tel,xc_name,xc_type,xc_cx,xc_money,xc_area,
	                 xc_desc;
	private Button boda;
	private ProgressDialog dialog;
	private String CarImgList , carType,carName , promotions ,
	description ,contactsTel ,contactsName ,carPrice,userArea;
	private FinalBitmap fb;
	private int totalpage;
	private RatingBar starnum;
	private RelativeLayout pinglunxq;
	private HorizontalScrollViewAdapter mAdapter;
	private MyHorizontalScrollView mHorizontalScrollView;
	/**
	 * Read from the "id" extra and appended unchanged to the query string.
	 */
	private String newCarInfoID;
	private List<Data> list = new ArrayList<Data>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinchexq);
		// FinalBitmap loads and caches the image from CarImgList into the image view.
		fb = FinalBitmap.create(getApplicationContext());
		initData();
	}
	
    public void initData(){
    	img = (ImageView) findViewById(R.id.xc_image);
    	back = (TextView) findViewById(R.id.xc_back);
    	xc_lxr = (TextView) findViewById(R.id.xc_lxr);
    	xc_tel = (TextView) findViewById(R.id.xc_tel);
    	xc_name = (TextView) findViewById(R.id.xc_na);
    	xc_type = (TextView) findViewById(R.id.xc_lx);
    	xc_cx = (TextView) findViewById(R.id.xc_cx);
    	xc_money  = (TextView) findViewById(R.id.xc_money);
    	xc_area = (TextView) findViewById(R.id.xc_diqu);
    	xc_desc = (TextView) findViewById(R.id.xc_description);
    	boda = (Button) findViewById(R.id.xc_boda);
    	
    	newCarInfoID = getIntent().getStringExtra("id");
    	System.out.println(newCarInfoID);
    	
    	back.setOnClickListener(this);
    	boda.setOnClickListener(this);
    	
    	
    	loadInfo();
	}
	
	/**
	 * Runs on the UI thread. The worker thread writes the fields first and sends code 0
	 * afterwards, so the fields are set when the views read them.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			case 0:
				fb.display(img, CarImgList);
				xc_lxr.setText(contactsName);
				xc_tel.setText(contactsTel);
				xc_name.setText(carName);
				xc_type.setText(carType);
				xc_cx.setText(promotions);
				xc_money.setText(carPrice);
				xc_area.setText(userArea);
				xc_desc.setText(description);
				dialog.dismiss();
				break;
			// Code 1 falls through to default; only the dialog is closed.
			case 1:
				dialog.dismiss();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void loadInfo(){
		dialog = ProgressDialog.show(XinCheXQActivity.this, "Loading...", "正在加载请稍候...", true, false);
		new Thread(new Runnable(){
			public void run() {
				// If the extra is missing, string concatenation puts the text "null" into the URL.
				String url = URLs.API_BASE + "/APINewCarInfo/GetByid?NewCarInfoID="+newCarInfoID;
				try {
				String resultStr = Tool.getNetGet(url);
				JSONObject json = JSONObject.parseObject(resultStr);
				// An empty Data string, an empty array and any thrown exception all end in code 1,
				// so the dialog is dismissed on each path.
				if(!json.getString("Data").equals("")){
					JSONArray js = json.getJSONArray("Data");
					String msg = json.getString("Message");
					if(!"".equals(msg)){
						// Parsed only when the message is non-empty; for example "1#ok" gives 1.
						totalpage = Integer.parseInt(msg.split("#")[0]);   //分离出的页面总数目
					}
					if(js.size()!=0){  //是否有数据返回
						System.out.println("获取到具体数据了===" + js);
						// Only the first record is used, even when the array holds more.
						CarImgList = js.getJSONObject(0).getString("CarImgList");
						carType = js.getJSONObject(0).getString("CarType");
						carName = js.getJSONObject(0).getString("CarName");
						promotions = js.getJSONObject(0).getString("Promotions");
						description = js.getJSONObject(0).getString("Description");
						contactsTel = js.getJSONObject(0).getString("ContactsTel");
						contactsName = js.getJSONObject(0).getString("ContactsName");
						carPrice = js.getJSONObject(0).getString("CarPrice");
						userArea = js.getJSONObject(0).getString("UserArea");
						myHandler.sendEmptyMessage(0);
					}
					else
					{
						myHandler.sendEmptyMessage(1);
					}
				}
				else
				{
					myHandler.sendEmptyMessage(1);
				}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xc_boda:
			 // contactsTel stays null until a successful load stores it, so the button does
			 // nothing before then.
			 if (contactsTel == null) {
				 break;
			 }
			 // ACTION_CALL starts the call directly instead of opening the dialer, and it needs
			 // the CALL_PHONE permission.
			 Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + contactsTel));
			  startActivity(intent);
			
			break;
		case R.id.xc_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
