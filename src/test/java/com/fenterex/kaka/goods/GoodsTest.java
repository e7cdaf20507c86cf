package com.fenterex.kaka.goods;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.FindGoodsDetailActivity;
import com.fenterex.kaka.activity.FindGoodsListActivity;
import com.fenterex.kaka.activity.publish.PublishGoodsActivity;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka_lh.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import android.os.Looper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends GoodsBase {

	/** Publishes goods through the publish tab's screen, as the logged-in user. */
	static void publish(String desc, boolean longDistance) {
		PublishGoodsActivity a = open(PublishGoodsActivity.class, null);
		waitFor("the region list", () -> ThreeLinkUtil.addlist.size() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a location fix
		click(a, R.id.hwszd);
		pickArea("四川省", "自贡市", "贡井区");
		if (longDistance) click(a, R.id.hwlxtwo);
		type(a, R.id.start, "自贡");
		type(a, R.id.end, "成都");
		type(a, R.id.lxr, desc);
		type(a, R.id.tel, "13912345678");
		type(a, R.id.desc, desc);
		click(a, R.id.hwtp);
		ptap(R.id.btn_pick_photo);
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped());
		click(a, R.id.save);
		waitFor("publishing", a::isFinishing);
		assertEquals("发布成功", lastToast());
	}

	@Test
	public void publishesGoodsThatShowInTheList() {
		String shipper = registerUser(2, PW);
		login(shipper, PW);
		String desc = unique("钢材");
		publish(desc, true);
		JSONObject g = api("APIGoodsInfo/GetPgelist?UserID=" + uidOf(shipper)).getJSONArray("Data").getJSONObject(0);
		assertEquals(desc, g.getString("GoodsDesc"));
		assertEquals("2", g.getString("GoodsType"));
		assertEquals("510303", g.getString("GoodsArea"));
		assertEquals("自贡", g.getString("AddressStart"));
		assertTrue(g.getString("GoodsImgList").startsWith("http"));
		assertEquals(30.5728, g.getDoubleValue("Latitude"), 1e-6);
		FindGoodsListActivity list = open(FindGoodsListActivity.class, homeIntent());
		GridView grid = list.findViewById(R.id.lh_gridview);
		waitFor("the list", () -> grid.getCount() > 0);
		assertEquals(desc, row(grid, 0, R.id.title));
		assertEquals("从自贡到成都", row(grid, 0, R.id.jiage));
	}

	/** As the home screen opens the goods list. */
	static Intent homeIntent() {
		return new Intent().putExtra("startlat", 30.5728).putExtra("startlong", 104.0668);
	}

	static String row(AdapterView<?> list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listFiltersByAreaAndTypePagesAndOpensTheDetail() {
		String shipper = registerUser(2, PW), tag = unique("煤");
		for (int i = 1; i <= 11; i++) goods(shipper, "1", "510303", tag + "-" + i);
		goods(shipper, "2", "510303", tag + "-long");
		goods(shipper, "1", "510104", tag + "-elsewhere");
		FindGoodsListActivity a = open(FindGoodsListActivity.class, homeIntent());
		GridView grid = a.findViewById(R.id.lh_gridview);
		waitFor("the first page", () -> grid.getCount() == 10);
		assertEquals(tag + "-elsewhere", row(grid, 0, R.id.title));

		waitFor("the region list", () -> ThreeLinkUtil.addlist.size() > 0);
		click(a, R.id.dq);
		pickArea("四川省", "自贡市", "贡井区");
		assertEquals("自贡市", text(a, R.id.dq));
		waitFor("the area's goods", () -> grid.getCount() == 10 && row(grid, 0, R.id.title).equals(tag + "-long"));

		click(a, R.id.lx);
		pick((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.leixing_spinner), "本市短途");
		ShadowDialog.getLatestDialog().findViewById(R.id.leixing_commit).performClick();
		waitFor("short-haul goods of the area", () -> grid.getCount() == 10 && row(grid, 0, R.id.title).equals(tag + "-11"));
		assertEquals(tag + "-2", row(grid, 9, R.id.title));

		pullUp(a.findViewById(R.id.mPullToRefreshView), grid);
		waitFor("page two", () -> grid.getCount() > 10);
		assertEquals(tag + "-1", row(grid, 10, R.id.title));

		grid.performItemClick(null, 10, 10);
		Intent i = started(a, FindGoodsDetailActivity.class);
		assertEquals(30.5728, i.getDoubleExtra("endlat", 0), 1e-6);
		FindGoodsDetailActivity d = open(FindGoodsDetailActivity.class, i);
		waitFor("the detail", () -> text(d, R.id.miaoshu).equals(tag + "-1"));
		assertEquals("成都", text(d, R.id.start));
		assertEquals("重庆", text(d, R.id.end));
		assertEquals("本市短途", text(d, R.id.pp));
		assertEquals(tag + "-1", ptext(R.id.contact_name));
	}
}
