/*
 * Drives the truck screens as shipper, driver or guest against the test backend. Trucks are seeded
 * through truck() under a registered driver; then the truck map, the two bookmark screens, the
 * company map and the truck profile are opened and checked through popups, toasts, started intents
 * and the backend's rows. After a call, callEnds moves the phone off hook and back to idle, and
 * the screens then start an order. waitForWorkers and idle settle background work before a test
 * asserts that nothing more was started.
 */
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
import com.fenterex.kaka.activity.MyCollections;
import com.fenterex.kaka.activity.MyCollectionsActivity;
import com.fenterex.kaka.activity.order.CreateDeliverOrderActivity;
import com.fenterex.kaka.activity.publish.PublishGoodsForCarActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.activity.user.TruckManageActivity;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka_lh.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TrucksTest extends GoodsBase {

	@Test
	public void shipperFindsATruckByTypeBookmarksCallsAndOrdersIt() {
		String driver = registerDriver(), contact = unique("王");
		// truck() returns the backend's row, whose TruckID and ContactsTel the later checks
		// compare against.
		JSONObject t = truck(driver, contact, 1);
		String shipper = registerUser(2, PW);
		login(shipper, PW);
		FindCarActivity a = open(FindCarActivity.class, null);
		tapMarker(a, contact);
		assertEquals(contact + "的车", ptext(R.id.d));
		// A new truck has no counted calls; the call below raises Cumulative to 1.
		assertEquals("0", ptext(R.id.txtCumulative));

		ptap(R.id.add);
		waitFor("the bookmark", () -> lastToast().equals("收藏成功"));
		JSONArray marks = api("APICollection/GetPgelist?UserID=" + GlobalContext.uid).getJSONArray("Data");
		// The bookmark stores the truck's id under truckid in the user's collection.
		assertEquals(t.getString("TruckID"), marks.getJSONObject(0).getString("truckid"));

		ptap(R.id.btnDialBottom);
		// btnDialBottom starts an order of type 2, carrying the TruckInfo as productInfo.
		Intent order = started(a, CreateDeliverOrderActivity.class);
		assertEquals(2, order.getIntExtra("orderType", 0));
		assertEquals(t.getString("TruckID"), ((TruckInfo) order.getSerializableExtra("productInfo")).TruckID);

		ptap(R.id.phone_cell);
		// The call is an ACTION_CALL to the truck's contact phone.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + t.getString("ContactsTel"), call.getDataString());
		waitForWorkers();   // the call is counted, and dialled only once
		idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		// The backend's Cumulative counter for the truck went from 0 to 1.
		assertEquals(1, api("APITruckInfo/GetByid?TruckID=" + t.getString("TruckID")).getJSONObject("Data").getIntValue("Cumulative"));
		callEnds(a);
		// Ending the call starts the order screen again, still with type 2.
		assertEquals(2, started(a, CreateDeliverOrderActivity.class).getIntExtra("orderType", 0));

		ptap(R.id.fabu);
		assertEquals(PublishGoodsForCarActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		click(a, R.id.rb_hc);   // lorries: this van is not among them
		// tapMarkers stops as soon as it meets the contact, so this wait holds only once every
		// lorry marker has been tapped without finding it.
		waitFor("the lorries", () -> !tapMarkers(a, contact).contains(contact));
	}

	@Test
	public void bookmarksListCallAndClearAll() {
		String driver = registerDriver(), contact = unique("李");
		JSONObject t = truck(driver, contact, 2);
		String shipper = registerUser(2, PW);
		login(shipper, PW);
		// The bookmark is made straight through the API, with collectionModules 1 and the truck's
		// id.
		api("APICollection/InsertCollection", "UserID", GlobalContext.uid, "collectionModules", "1", "collectionBodyID", t.getString("TruckID"), "addDate", "");
		MyCollectionsActivity a = open(MyCollectionsActivity.class, null);
		ListView list = a.findViewById(R.id.officelistview);
		waitFor("the bookmarks", () -> count(list) == 1);
		assertEquals(contact, row(list, 0, R.id.collname));
		assertEquals(contact + "的车", row(list, 0, R.id.colldesc));

		// Row 0's call button dials the contact phone; ending the call opens an order for the
		// bookmarked truck.
		list.getAdapter().getView(0, null, list).findViewById(R.id.colltongxun).performClick();
		assertEquals("tel:" + t.getString("ContactsTel"), shadowOf(a).getNextStartedActivity().getDataString());
		callEnds(a);
		Intent order = started(a, CreateDeliverOrderActivity.class);
		assertEquals(t.getString("TruckID"), ((TruckInfo) order.getSerializableExtra("productInfo")).TruckID);

		click(a, R.id.allclear);
		confirmDialog();
		// Clearing is confirmed in a dialog; the test waits on the backend and then on the
		// adapter.
		waitFor("clearing", () -> api("APICollection/GetPgelist?UserID=" + GlobalContext.uid).getJSONArray("Data").isEmpty());
		waitFor("the empty list", () -> count(list) == 0);
	}

	@Test
	public void bookmarksPastTheFirstPageShowWhenPulledUp() {
		String oldest = unique("周");
		login(registerUser(2, PW), PW);
		// Eleven drivers each get a type 2 truck, all bookmarked; the first one is the oldest and
		// must come last, at position 10 on page two.
		for (int i = 0; i < 11; i++)
			api("APICollection/InsertCollection", "UserID", GlobalContext.uid, "collectionModules", "1", "collectionBodyID", truck(registerDriver(), i == 0 ? oldest : unique("周"), 2).getString("TruckID"), "addDate", "");
		// Both bookmark screens use the same list and pull-view ids and are checked the same way.
		for (Class<? extends Activity> c : Arrays.asList(MyCollectionsActivity.class, MyCollections.class)) {
			Activity a = open(c, null);
			ListView list = a.findViewById(R.id.officelistview);
			waitFor("the first page", () -> count(list) == 10);
			((PullToRefreshView.OnFooterRefreshListener) a).onFooterRefresh(a.findViewById(R.id.collection1PullToRefreshView));
			// onFooterRefresh was called directly on the activity as its footer listener, with no
			// drag.
			waitFor("the second page", () -> count(list) == 11);
			assertEquals(oldest, row(list, 10, R.id.collname));
		}
	}

	@Test
	public void companyTrucksShowOnTheirMap() {
		String driver = registerDriver(), contact = unique("赵");
		JSONObject t = truck(driver, contact, 2);
		login(driver, PW);
		JTXXActivity a = open(JTXXActivity.class, null);
		tapMarker(a, contact);
		// On the company map, tapping a marker also toasts the contact's name and phone.
		assertEquals("姓名:" + contact + " 电话:" + t.getString("ContactsTel"), lastToast());
		assertEquals(contact + "的车", ptext(R.id.d));
		ptap(R.id.phone_cell);
		// Here the call is started for a result, unlike on the truck map.
		assertEquals("tel:" + t.getString("ContactsTel"), shadowOf(a).getNextStartedActivityForResult().intent.getDataString());
		ptap(R.id.fabu);
		assertEquals(PublishGoodsForCarActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void truckProfileLoadsAndSavesWithAPhoto() {
		String driver = registerDriver(), contact = unique("刘");
		truck(driver, contact, 1);
		login(driver, PW);
		TruckManageActivity a = open(TruckManageActivity.class, null);
		// The profile loads asynchronously; the contact field filling in marks it done.
		waitFor("the profile", () -> text(a, R.id.clgl_lianxir).equals(contact));
		assertEquals("川A" + contact, text(a, R.id.clgl_chepaih));
		// truck() saved type 1 with run type "1", which shows as the mbc radio and only the
		// shineisj box checked.
		assertTrue(((RadioButton) a.findViewById(R.id.clgl_mbc)).isChecked());
		assertTrue(((CheckBox) a.findViewById(R.id.clgl_shineisj)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.clgl_zhongct)).isChecked());

		// The changes: a new plate, the hc radio (type 2), the zhongct box added (run type "1,2")
		// and a new description.
		type(a, R.id.clgl_chepaih, "川B88888");
		click(a, R.id.clgl_hc);
		click(a, R.id.clgl_zhongct);
		type(a, R.id.clgl_desc, "新车况");
		click(a, R.id.clgl_xsz);
		mediaScanner();
		ptap(R.id.btn_take_photo);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera hands back no data; the screen then starts a crop, whose result carries the
		// bitmap.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped());
		click(a, R.id.clgl_submit);
		waitFor("saving", a::isFinishing);
		assertEquals("保存成功", lastToast());

		JSONObject t = api("APITruckInfo/GetByUserID?UserID=" + GlobalContext.uid).getJSONObject("Data");
		assertEquals("川B88888", t.getString("TruckNumber"));
		assertEquals(2, t.getIntValue("TruckType"));
		assertEquals("1,2", t.getString("TruckRunType"));
		assertEquals("新车况", t.getString("TruckDesc"));
		// Only the travel photo was set, so it holds an uploaded URL while DrivePhoto stays empty.
		assertTrue(t.getString("TravelPhoto").startsWith("http"));
		assertEquals("", t.getString("DrivePhoto"));
	}

	@Test
	public void guestsAreSentToLogInAndNoOneCallsTheirOwnTruck() {
		String driver = registerDriver(), contact = unique("孙");
		truck(driver, contact, 1);
		loggedOut();
		FindCarActivity a = open(FindCarActivity.class, null);
		tapMarker(a, contact);
		// For a guest, both bookmarking and calling send to login and close the map, so a new map
		// is opened for each check.
		ptap(R.id.add);
		assertEquals("请先登陆账号", lastToast());
		started(a, LoginActivity.class);
		assertTrue(a.isFinishing());
		FindCarActivity b = open(FindCarActivity.class, null);
		tapMarker(b, contact);
		ptap(R.id.phone_cell);
		assertEquals("请先登陆账号", lastToast());
		started(b, LoginActivity.class);
		assertTrue(b.isFinishing());

		login(driver, PW);
		FindCarActivity c = open(FindCarActivity.class, null);
		tapMarker(c, contact);
		ptap(R.id.phone_cell);
		// The driver calling their own truck is refused, and once background work settles no call
		// has been started.
		assertEquals("不能给自己接单哦", lastToast());
		waitForWorkers();
		idle();
		assertNull("no call to one's own truck", shadowOf(c).getNextStartedActivity());
	}
}
