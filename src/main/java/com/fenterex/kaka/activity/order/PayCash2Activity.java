/*
 * Shows a read-only shipment summary taken from intent extras. The back button closes the screen,
 * and the send button shows a confirmation toast and closes it without sending any request.
 */
package com.fenterex.kaka.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka_lh.R;

public class PayCash2Activity extends BaseActivity {

	private String date;
	private String type1;
	private String start1;
	private String end1;
	private String desc1;
	private String state;
	private String name1;
	private TextView start, end, type, time, desc, price;
	private Button send, back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoxianmb);
		start = (TextView) findViewById(R.id.edt_start);
		end = (TextView) findViewById(R.id.edt_destination);
		desc = (TextView) findViewById(R.id.btn_vail);
		type = (TextView) findViewById(R.id.txt_vail);
		price = (TextView) findViewById(R.id.txt_price);
		// The price label stays hidden on this screen.
		price.setVisibility(View.GONE);
		time = (TextView) findViewById(R.id.txt_time);
		// Called after the labels are found, because it writes into them.
		getInfo();
		back = (Button) findViewById(R.id.montage);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();				
			}
		});

		send = (Button) findViewById(R.id.btn_send2_hx);
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
		
				// The toast is the only effect; no result is set before finishing.
				Toast.makeText(PayCash2Activity.this, "发货请求已提交，请尽快送达",
						Toast.LENGTH_LONG).show();
				finish();	
				
			}
		});
	}

	private void getInfo() {
		// 获取货物基本信息
		Intent intent = getIntent();
		// With no intent, the labels keep their layout defaults.
		if (intent != null) {
			date = intent.getStringExtra("date");
			type1 = intent.getStringExtra("type");
			start1 = intent.getStringExtra("start");
			end1 = intent.getStringExtra("end");
			desc1 = intent.getStringExtra("desc");
			state = intent.getStringExtra("state");
			name1 = intent.getStringExtra("name");
			start.setText(start1);
			end.setText(end1);
			time.setText(date);
			desc.setText(desc1);
			// The type label always shows this fixed text, whatever the "type" extra holds.
			type.setText("普通类型");
		}

	}

}
