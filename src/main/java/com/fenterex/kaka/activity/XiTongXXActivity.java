/*
 * Lists the signed-in user's system messages with title, date and content. onCreate binds a
 * SimpleAdapter to list, takes the user id from the first #-separated part of the stored "msg"
 * preference, and calls loadData. The worker thread fills loaded and signals myHandler. Message 0
 * copies loaded into list on the main thread and refreshes the view; messages 1 and 2 only close
 * the progress dialog and show a toast.
 */
package com.fenterex.kaka.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息列表：APIMAccount/GetMessages?UserID=
 */
public class XiTongXXActivity extends BaseActivity implements View.OnClickListener {
	private TextView back;
	private ListView listview;
	private SimpleAdapter adapter;
	private String userid;
	private SharedPrefUtil shared = null;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * The worker thread fills this list. The adapter sees its rows only through the copy into list
	 * that is made on the main thread.
	 */
	private List<Map<String, String>> loaded = new ArrayList<Map<String, String>>();

	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 显示消息
				dismissDialog();
				list.clear();
				list.addAll(loaded);
				adapter.notifyDataSetChanged();
				break;
			case 1: // 没有消息
				dismissDialog();
				Toast.makeText(getApplicationContext(), "暂无系统消息", Toast.LENGTH_SHORT).show();
				break;
			case 2: // 加载失败
				dismissDialog();
				Toast.makeText(getApplicationContext(), "系统消息加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_xitongxx);
		back = (TextView) findViewById(R.id.back);
		listview = (ListView) findViewById(R.id.xtxx_list);
		back.setOnClickListener(this);
		// The from keys match the map keys that loadData puts, and pair in order with the three
		// TextViews of a row.
		adapter = new SimpleAdapter(this, list, R.layout.scr_xitongxx_item,
				new String[] { "Title", "AddDate", "Content" },
				new int[] { R.id.xtxx_title, R.id.xtxx_date, R.id.xtxx_content });
		listview.setAdapter(adapter);
		shared = new SharedPrefUtil(this, "Message");
		// Example: a stored "25#..." gives userid "25".
		userid = shared.getString("msg", "").split("#")[0];
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	private void loadData() {
		showProgressDialog(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str = Tool.getNetGet(URLs.API_BASE + "APIMAccount/GetMessages?UserID=" + userid);
					JSONObject jsonObject = JSONObject.parseObject(str);
					if (!"".equals(jsonObject.getString("Data"))) {
						JSONArray js = jsonObject.getJSONArray("Data");
						// A Data list with no entries falls through to message 1, the same as when
						// Data is "".
						if (js.size() != 0) {
							for (int i = 0; i < js.size(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("Title", js.getJSONObject(i).getString("Title"));
								map.put("Content", js.getJSONObject(i).getString("Content"));
								map.put("AddDate", js.getJSONObject(i).getString("AddDate"));
								loaded.add(map);
							}
							myHandler.sendEmptyMessage(0);
							// Returning here keeps message 1 below from also being sent.
							return;
						}
					}
					myHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					// Network and parse errors both end as message 2, so the dialog is still
					// dismissed.
					myHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
