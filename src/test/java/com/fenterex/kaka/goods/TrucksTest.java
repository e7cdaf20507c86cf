package com.fenterex.kaka.goods;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.FindCarActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.JTXXActivity;
import com.fenterex.kaka.activity.MyCollectionsActivity;
import com.fenterex.kaka.activity.order.CreateDeliverOrderActivity;
import com.fenterex.kaka.activity.publish.PublishGoodsForCarActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.activity.user.TruckManageActivity;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka_lh.R;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TrucksTest extends GoodsBase {

	@Test
	public void shipperFindsATruckByTypeBookmarksCallsAndOrdersIt() {
		String driver = registerDriver(), contact = unique("王");
		JSONObject t = truck(driver, contact, 1);
		String shipper = registerUser(2, PW);
		login(shipper, PW);
		FindCarActivity a = open(FindCarActivity.class, null);
		tapMarker(a, contact);
		assertEquals(contact + "的车", ptext(R.id.d));
		assertEquals("0", ptext(R.id.txtCumulative));

		ptap(R.id.add);
		waitFor("the bookmark", () -> lastToast().equals("收藏成功"));
		JSONArray marks = api("APICollection/GetPgelist?UserID=" + GlobalContext.uid).getJSONArray("Data");
		assertEquals(t.getString("TruckID"), marks.getJSONObject(0).getString("truckid"));

		ptap(R.id.btnDialBottom);
		Intent order = started(a, CreateDeliverOrderActivity.class);
		assertEquals(2, order.getIntExtra("orderType", 0));
		assertEquals(t.getString("TruckID"), ((TruckInfo) order.getSerializableExtra("productInfo")).TruckID);

		ptap(R.id.phone_cell);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + t.getString("ContactsTel"), call.getDataString());
		waitFor("the dial once the call is counted", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(call.getDataString(), shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals(1, api("APITruckInfo/GetByid?TruckID=" + t.getString("TruckID")).getJSONObject("Data").getIntValue("Cumulative"));
		callEnds(a);
		assertEquals(2, started(a, CreateDeliverOrderActivity.class).getIntExtra("orderType", 0));

		ptap(R.id.fabu);
		assertEquals(PublishGoodsForCarActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		click(a, R.id.rb_hc);   // lorries: this van is not among them
		waitFor("the lorries", () -> !tapMarkers(a, contact).contains(contact));
	}
}
