package com.fenterex.kaka.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenterex.kaka_lh.R;

/**
 * 导航页面: shows the start, the end and the distance of the route that the navigation engine
 * handed over in onJumpToNavigator (its Bundle arrives here as the intent extras).
 */
public class BNavigatorActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnavigator);
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		((TextView) findViewById(R.id.nav_start)).setText("起点：" + place(extras, "start"));
		((TextView) findViewById(R.id.nav_end)).setText("终点：" + place(extras, "end"));
		((TextView) findViewById(R.id.nav_distance)).setText("距离：" + extras.getInt("distance") + "米");
		findViewById(R.id.back).setOnClickListener(this);
	}

	// 名称（没有名称时只显示坐标）和经纬度
	private String place(Bundle extras, String which) {
		String name = extras.getString(which + "_name");
		String position = extras.getDouble(which + "_latitude") + "," + extras.getDouble(which + "_longitude");
		return name == null || "".equals(name) ? position : name + " (" + position + ")";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
