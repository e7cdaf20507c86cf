/*
 * Loads one tyre or oil listing, picked by the id extra of the intent, and fills the image, name,
 * model, price, contact and description views. onCreate finds the views, then loadInfo opens a
 * progress dialog that cannot be cancelled and starts a thread that fetches the record and copies
 * it into string fields. The thread signals myHandler, which runs on the main thread: message 0
 * fills the views from those fields, and message 1 only dismisses the dialog. The call button
 * reads ContactsTel, so it has a number only after a successful load.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 轮胎机油详情: one tyre or oil listing, chosen by the "id" extra, with a button that calls its
 * contact. Data is fetched on a worker thread and shown through myHandler.
 */
public class LunTaiJYXQActivity extends BaseActivity implements View.OnClickListener {

	private String tireLubricantsInfoID;
	private ProgressDialog dialog;
	private FinalBitmap fb;
	private ImageView img;
	private TextView name, model, price, lxr, tel, desc;
	private Button boda;
	/**
	 * The loader thread writes these before it sends message 0; the handler and the call button
	 * read them on the main thread.
	 */
	private String ProImgList, ProductName, ProductModel, Description, ContactsName, ContactsTel, Price;

	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				fb.display(img, ProImgList);
				name.setText(ProductName);
				model.setText(ProductModel);
				/* 显示价格 */
				if (Double.parseDouble(Price) >= 0.01) {
					price.setText("￥" + Price);
				} else {
					price.setText("");
				}
				lxr.setText(ContactsName);
				tel.setText(ContactsTel);
				desc.setText(Description);
				dialog.dismiss();
				break;
			// With no record the dialog must still be dismissed: it was opened as not cancelable
			// and would otherwise stay over the screen.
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
		setContentView(R.layout.luntaijyxq);
		addBackClick();
		fb = FinalBitmap.create(getApplicationContext());
		img = (ImageView) findViewById(R.id.lt_img);
		name = (TextView) findViewById(R.id.lt_name);
		model = (TextView) findViewById(R.id.lt_model);
		price = (TextView) findViewById(R.id.lt_price);
		lxr = (TextView) findViewById(R.id.lt_lxr);
		tel = (TextView) findViewById(R.id.lt_tel);
		desc = (TextView) findViewById(R.id.lt_desc);
		boda = (Button) findViewById(R.id.lt_boda);
		boda.setOnClickListener(this);
		tireLubricantsInfoID = getIntent().getStringExtra("id");
		loadInfo();
	}

	private void loadInfo() {
		dialog = ProgressDialog.show(this, "Loading...", "正在加载请稍候...", true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = Tool.getNetGet(URLs.API_BASE
						+ "/APITireLubricantsInfo/GetByid?TireLubricantsInfoID=" + tireLubricantsInfoID);
				JSONObject jo = JSONObject.parseObject(res);
				// Like the other detail screens, Data is a list and its first record is shown.
				if (!"".equals(jo.getString("Data"))) {
					JSONArray js = jo.getJSONArray("Data");
					// An empty list goes to message 1, so the views keep their layout text.
					if (js.size() != 0) {
						JSONObject info = js.getJSONObject(0);
						ProImgList = info.getString("ProImgList");
						ProductName = info.getString("ProductName");
						ProductModel = info.getString("ProductModel");
						Description = info.getString("Description");
						ContactsName = info.getString("ContactsName");
						ContactsTel = info.getString("ContactsTel");
						Price = info.getString("Price");
						// Sent only after all seven fields are set, so the handler reads a
						// complete record.
						myHandler.sendEmptyMessage(0);
					} else {
						myHandler.sendEmptyMessage(1);
					}
				} else {
					myHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lt_boda:
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ContactsTel));
			startActivity(intent);
			break;
		}
	}
}
