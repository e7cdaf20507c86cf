/*
 * Drives the goods screens end to end under Robolectric against the test backend. Each test seeds
 * users and goods through the api helper, opens screens with open, acts on views and on the latest
 * popup or dialog, then checks toasts, started intents and what the backend stored. publish fills
 * the publish screen as the logged-in user, answering the album pick and the crop in the order the
 * screen starts them; two tests build on it. All tests share GlobalContext's login and the static
 * URLs.API_BASE, so the test that changes API_BASE restores it in a finally block.
 */
package com.fenterex.kaka.goods;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.fenterex.kaka.activity.BNavigatorActivity;
import com.fenterex.kaka.activity.FindGoodsActivity;
import com.fenterex.kaka.activity.FindGoodsDetailActivity;
import com.fenterex.kaka.activity.FindGoodsListActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.GoodsManagerActivity;
import com.fenterex.kaka.activity.order.CreateDeliverOrderActivity;
import com.fenterex.kaka.activity.order.GoodsRelatedOrderListActivity;
import com.fenterex.kaka.activity.publish.PublishGoodsActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.GoodsInfo1;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka_lh.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends GoodsBase {

	/** Publishes goods through the publish tab's screen, as the logged-in user. */
	static void publish(String desc, boolean longDistance) {
		PublishGoodsActivity a = open(PublishGoodsActivity.class, null);
		// The area dialog that hwszd opens needs the region list loaded, because pick fails on any
		// item it cannot find.
		waitFor("the region list", () -> ThreeLinkUtil.addlist.size() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a location fix
		click(a, R.id.hwszd);
		pickArea("四川省", "自贡市", "贡井区");
		// Only the long-distance case taps hwlxtwo; the first test then expects GoodsType "2" in
		// the stored row.
		if (longDistance) click(a, R.id.hwlxtwo);
		type(a, R.id.start, "自贡");
		type(a, R.id.end, "成都");
		type(a, R.id.lxr, desc);
		type(a, R.id.tel, "13912345678");
		type(a, R.id.desc, desc);
		// The photo menu is a popup, so ptap reaches its pick-photo button, and the screen starts
		// an album pick for a result.
		click(a, R.id.hwtp);
		ptap(R.id.btn_pick_photo);
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The content Uri is the album's answer; the screen reacts by starting a crop, which is
		// taken next from the queue of activities started for a result.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// cropped puts the bitmap in the data extra; the first test later finds the stored
		// GoodsImgList beginning with http.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped());
		click(a, R.id.save);
		// Saving is asynchronous, so the screen finishing marks that the save has come back before
		// the toast is read.
		waitFor("publishing", a::isFinishing);
		assertEquals("发布成功", lastToast());
	}

	@Test
	public void publishesGoodsThatShowInTheList() {
		String shipper = registerUser(2, PW);
		login(shipper, PW);
		String desc = unique("钢材");
		publish(desc, true);
		// The shipper has no other goods, so the freshly published row is at index 0.
		JSONObject g = api("APIGoodsInfo/GetPgelist?UserID=" + uidOf(shipper)).getJSONArray("Data").getJSONObject(0);
		assertEquals(desc, g.getString("GoodsDesc"));
		assertEquals("2", g.getString("GoodsType"));
		// The county picked in the dialog is stored as the code "510303", not as its name.
		assertEquals("510303", g.getString("GoodsArea"));
		assertEquals("自贡", g.getString("AddressStart"));
		assertTrue(g.getString("GoodsImgList").startsWith("http"));
		assertEquals(30.5728, g.getDoubleValue("Latitude"), 1e-6);
		// The list opens as the home screen opens it, with start coordinates as extras; rows are
		// read through the adapter, so no layout pass is needed.
		FindGoodsListActivity list = open(FindGoodsListActivity.class, homeIntent());
		GridView grid = list.findViewById(R.id.lh_gridview);
		waitFor("the list", () -> count(grid) > 0);
		assertEquals(desc, row(grid, 0, R.id.title));
		// The jiage field shows the route built from start and end.
		assertEquals("从自贡到成都", row(grid, 0, R.id.jiage));
	}

	/** As the home screen opens the goods list. */
	static Intent homeIntent() {
		return new Intent().putExtra("startlat", 30.5728).putExtra("startlong", 104.0668);
	}

	@Test
	public void listFiltersByAreaAndTypePagesAndOpensTheDetail() {
		String shipper = registerUser(2, PW), tag = unique("煤");
		// Eleven short-haul rows in area 510303 are one more than a first page of ten, so pulling
		// up later loads exactly one more row.
		for (int i = 1; i <= 11; i++) goods(shipper, "1", "510303", tag + "-" + i);
		goods(shipper, "2", "510303", tag + "-long");
		goods(shipper, "1", "510104", tag + "-elsewhere");
		FindGoodsListActivity a = open(FindGoodsListActivity.class, homeIntent());
		GridView grid = a.findViewById(R.id.lh_gridview);
		waitFor("the first page", () -> count(grid) == 10);
		// Unfiltered, the newest row leads, and that is the one inserted last, in another area.
		assertEquals(tag + "-elsewhere", row(grid, 0, R.id.title));

		waitFor("the region list", () -> ThreeLinkUtil.addlist.size() > 0);
		click(a, R.id.dq);
		pickArea("四川省", "自贡市", "贡井区");
		assertEquals("自贡市", text(a, R.id.dq));
		// The area filter drops the elsewhere row; the long-distance row, the newest left, leads
		// the ten shown.
		waitFor("the area's goods", () -> count(grid) == 10 && row(grid, 0, R.id.title).equals(tag + "-long"));

		click(a, R.id.lx);
		pick((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.leixing_spinner), "本市短途");
		ShadowDialog.getLatestDialog().findViewById(R.id.leixing_commit).performClick();
		// With the short-haul type as well, rows run newest first: -11 at position 0 down to -2 at
		// position 9.
		waitFor("short-haul goods of the area", () -> count(grid) == 10 && row(grid, 0, R.id.title).equals(tag + "-11"));
		assertEquals(tag + "-2", row(grid, 9, R.id.title));

		// Page two holds only -1, the oldest matching row, which lands at position 10.
		pullUp(a.findViewById(R.id.mPullToRefreshView), grid);
		waitFor("page two", () -> count(grid) > 10);
		assertEquals(tag + "-1", row(grid, 10, R.id.title));

		// Clicking position 10 starts the detail with the goods' coordinates as endlat; that
		// started intent is then used to open the detail screen itself.
		grid.performItemClick(null, 10, 10);
		Intent i = started(a, FindGoodsDetailActivity.class);
		assertEquals(30.5728, i.getDoubleExtra("endlat", 0), 1e-6);
		FindGoodsDetailActivity d = open(FindGoodsDetailActivity.class, i);
		waitFor("the detail", () -> text(d, R.id.miaoshu).equals(tag + "-1"));
		assertEquals("成都", text(d, R.id.start));
		assertEquals("重庆", text(d, R.id.end));
		assertEquals("本市短途", text(d, R.id.pp));
		// goods() stores the description as the contact name, and the detail shows it in its popup
		// bar.
		assertEquals(tag + "-1", ptext(R.id.contact_name));
	}

	@Test
	public void driverFindsPublishedGoodsOnTheMapSetsStateNavigatesCallsAndTakesThem() {
		String shipper = registerUser(2, PW), desc = unique("水泥");
		login(shipper, PW);
		// publish(desc, false) keeps the short-haul type; the same test then switches to a driver
		// account.
		publish(desc, false);
		String driver = registerDriver();
		login(driver, PW);
		FindGoodsActivity a = open(FindGoodsActivity.class, null);
		// The state text arrives after the truck query, so each poll taps markers again until both
		// the wanted goods and the state show in the bar.
		waitFor("the driver's truck state in the bar", () -> { tapMarker(a, desc); return ptext(R.id.kczh).equals("当前:空车找货"); });
		assertEquals("从自贡到成都", ptext(R.id.c));
		assertEquals(desc, ptext(R.id.b));
		// mlz changes the truck state; both the toast and the backend's TruckState show 2.
		ptap(R.id.mlz);
		waitFor("the new truck state", () -> lastToast().equals("状态已修改为2"));
		assertEquals("2", api("APITruckInfo/GetByUserID?UserID=" + GlobalContext.uid).getJSONObject("Data").getString("TruckState"));

		ptap(R.id.map_nav);
		// Navigation is started for a result; opening BNavigatorActivity with that intent shows
		// the goods' coordinates as its end.
		Intent nav = shadowOf(a).getNextStartedActivityForResult().intent;
		BNavigatorActivity n = open(BNavigatorActivity.class, nav);
		assertEquals("终点：30.5728,104.0668", text(n, R.id.nav_end));
		assertEquals("距离：0米", text(n, R.id.nav_distance));

		ptap(R.id.btdh);
		// btdh starts the order screen with the goods as the serializable productInfo extra.
		GoodsInfo1 g = (GoodsInfo1) started(a, CreateDeliverOrderActivity.class).getSerializableExtra("productInfo");
		assertEquals(desc, g.getGoodsDesc());

		// The call dials the number publish typed; after callEnds moves the phone off hook and
		// back to idle, the screen starts an order of type 1.
		ptap(R.id.phone_cell);
		assertEquals("tel:13912345678", shadowOf(a).getNextStartedActivityForResult().intent.getDataString());
		callEnds(a);
		assertEquals(1, started(a, CreateDeliverOrderActivity.class).getIntExtra("orderType", 0));

		// The text-version button opens the list for a result, carrying the start latitude.
		click(a, R.id.btnTextVersion);
		assertEquals(30.5728, shadowOf(a).getNextStartedActivityForResult().intent.getDoubleExtra("startlat", 0), 1e-6);
	}

	@Test
	public void backFromTheListTheBarShowsTheHighlightedFirstGoodsAgain() {
		String shipper = registerUser(2, PW), tag = unique("钢材");
		goods(shipper, "1", "510104", tag + "-a");
		goods(shipper, "1", "510104", tag + "-b");
		login(registerDriver(), PW);
		FindGoodsActivity a = open(FindGoodsActivity.class, null);
		MapView map = a.findViewById(R.id.bmapView);
		// At least two markers must exist, because child 1 is tapped to move the bar away from the
		// first goods.
		waitFor("markers on the map", () -> map.getChildCount() > 1);
		// Before any tap, the bar already shows the first goods.
		String first = ptext(R.id.contact_name);
		map.getChildAt(1).performClick();
		idle();
		assertNotEquals(first, ptext(R.id.contact_name));
		click(a, R.id.btnTextVersion);
		// Cancelling the list's result makes the screen load again; its progress dialog closing
		// marks the reload, after which the bar is back on the first goods.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		waitFor("the goods loaded again", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(first, ptext(R.id.contact_name));
	}

	@Test
	public void myGoodsListDeletesAndOpensTheOrdersOnAGoods() {
		String shipper = registerUser(2, PW), tag = unique("木材");
		goods(shipper, "1", "510104", tag + "-a");
		goods(shipper, "1", "510104", tag + "-b");
		login(shipper, PW);
		// The list runs newest first, so index 1 is -a, the goods the order below refers to.
		String goodsId = api("APIGoodsInfo/GetPgelist?UserID=" + GlobalContext.uid).getJSONArray("Data").getJSONObject(1).getString("GoodsID");
		String driver = registerDriver();
		// An unpaid cash order on -a from the shipper to the driver gives that goods' order list
		// exactly one row.
		api("APIOrder/addpayorder", "ordertype", "1", "is_cash_pay", "1", "price", "300", "postuser_id", GlobalContext.uid,
				"acceptuser_id", uidOf(driver), "goodsdesc", tag + "-a", "goodsid", goodsId, "recv_name", "张", "recv_phone", "13900000001", "recv_address", "重庆");

		GoodsManagerActivity a = open(GoodsManagerActivity.class, null);
		ListView list = a.findViewById(R.id.listview);
		waitFor("my goods", () -> count(list) == 2);
		assertEquals(tag + "-b", row(list, 0, R.id.title));

		// Position 1 is -a; next returns the activity that the click started.
		list.performItemClick(null, 1, 1);
		GoodsRelatedOrderListActivity o = next(a, GoodsRelatedOrderListActivity.class);
		ListView orders = o.findViewById(R.id.item_listView);
		waitFor("the goods' orders", () -> count(orders) == 1);
		assertEquals("300", row(orders, 0, R.id.my_pay_price));
		assertEquals("待支付", row(orders, 0, R.id.item_pay_state));

		// Row 0 is -b; confirming the dialog deletes it, leaving -a in the list and one row in the
		// backend.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		confirmDialog();
		waitFor("the list after deleting", () -> count(list) == 1 && row(list, 0, R.id.title).equals(tag + "-a"));
		assertEquals(1, api("APIGoodsInfo/GetPgelist?UserID=" + GlobalContext.uid).getJSONArray("Data").size());
	}

	@Test
	public void onlyDriversTakeGoodsAndNoOneTheirOwn() {
		String shipper = registerUser(2, PW), desc = unique("化肥");
		// Logged in as the goods' own shipper, every action below is refused with its own toast,
		// and the order screen is not started.
		goods(shipper, "1", "510104", desc);
		login(shipper, PW);
		FindGoodsActivity a = open(FindGoodsActivity.class, null);
		tapMarker(a, desc);
		ptap(R.id.phone_cell);
		assertEquals("请注册成为车主，才可拨打货主电话", lastToast());
		ptap(R.id.kczh);
		assertEquals("您好，只有车主才可以更改状态", lastToast());
		ptap(R.id.btdh);
		assertEquals("不能接自己发布的货物哦", lastToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// The list button instead sends a non-driver to the login screen and closes the map.
		click(a, R.id.btnTextVersion);
		assertEquals("请登录车主用户", lastToast());
		started(a, LoginActivity.class);
		assertTrue(a.isFinishing());

		String id = api("APIGoodsInfo/GetPgelist?UserID=" + GlobalContext.uid).getJSONArray("Data").getJSONObject(0).getString("GoodsID");
		// The detail screen refuses a call on one's own goods with the same toast.
		FindGoodsDetailActivity d = open(FindGoodsDetailActivity.class, new Intent().putExtra("goodsId", id));
		waitFor("the detail", () -> text(d, R.id.miaoshu).equals(desc));
		ptap(R.id.phone_cell);
		assertEquals("不能接自己发布的货物哦", lastToast());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void aTruckStateChangeThatFailsIsTold() {
		String shipper = registerUser(2, PW), desc = unique("煤炭");
		goods(shipper, "1", "510104", desc);
		login(registerDriver(), PW);
		FindGoodsActivity a = open(FindGoodsActivity.class, null);
		tapMarker(a, desc);
		// API_BASE is static and shared by every test, so its value is kept and put back in
		// finally even when the wait fails.
		String base = URLs.API_BASE;
		URLs.API_BASE = "http://127.0.0.1:1/api/";   // the network is gone
		try {
			// The state request to the unreachable address fails, and the screen reports it by
			// toast.
			ptap(R.id.mlz);
			waitFor("the failure told", () -> lastToast().equals("提交失败，请检查网络"));
		} finally {
			URLs.API_BASE = base;
		}
	}

	@Test
	public void screensLeftWhileTheirGoodsLoadShowNoPopup() throws Exception {
		String shipper = registerUser(2, PW);
		goods(shipper, "1", "510104", unique("砂石"));
		login(shipper, PW);
		String id = api("APIGoodsInfo/GetPgelist?UserID=" + GlobalContext.uid).getJSONArray("Data").getJSONObject(0).getString("GoodsID");
		// Reflection reaches the backend's private static field; its value serves only as the lock
		// object.
		Field backend = server.Backend.class.getDeclaredField("running");
		backend.setAccessible(true);
		synchronized (backend.get(null)) {   // the backend answers only after the screens are left
			open(FindGoodsDetailActivity.class, new Intent().putExtra("goodsId", id)).finish();
			FindGoodsActivity a = open(FindGoodsActivity.class, null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the first fix starts the load
			// Both screens finish while the lock is held, so their answers can only reach finished
			// screens.
			a.finish();
		}
		// Once the lock is released the pending loads complete; neither finished screen may have
		// left a popup.
		waitForWorkers();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void detailOfGoodsDeletedMeanwhileClosesItsProgress() {
		String shipper = registerUser(2, PW);
		goods(shipper, "1", "510104", unique("砂石"));
		String id = api("APIGoodsInfo/GetPgelist?UserID=" + uidOf(shipper)).getJSONArray("Data").getJSONObject(0).getString("GoodsID");
		// The goods is deleted before the detail opens, so its load finds nothing and the test
		// only asks that the progress dialog closes.
		api("APIGoodsInfo/DeleteGoodsInfo?GoodsID=" + id);
		open(FindGoodsDetailActivity.class, new Intent().putExtra("goodsId", id));
		waitFor("the progress to close", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void detailSendsALoggedOutCallerToLogIn() {
		String shipper = registerUser(2, PW), desc = unique("钢管");
		goods(shipper, "1", "510104", desc);
		String id = api("APIGoodsInfo/GetPgelist?UserID=" + uidOf(shipper)).getJSONArray("Data").getJSONObject(0).getString("GoodsID");
		// loggedOut clears uid, user and token; the detail still loads, but calling sends the
		// caller to log in.
		loggedOut();
		FindGoodsDetailActivity d = open(FindGoodsDetailActivity.class, new Intent().putExtra("goodsId", id));
		waitFor("the detail", () -> text(d, R.id.miaoshu).equals(desc));
		ptap(R.id.phone_cell);
		assertEquals("请先登陆账号", lastToast());
		started(d, LoginActivity.class);
	}

	@Test
	public void publishingNeedsALoginAndEveryField() {
		loggedOut();
		PublishGoodsActivity a = open(PublishGoodsActivity.class, null);
		// With no login and an empty form, saving asks for a login and starts LoginActivity.
		click(a, R.id.save);
		assertEquals("请先登录普通用户账号", lastToast());
		started(a, LoginActivity.class);

		String shipper = registerUser(2, PW);
		login(shipper, PW);
		PublishGoodsActivity b = open(PublishGoodsActivity.class, null);
		type(b, R.id.start, "自贡");
		type(b, R.id.end, "成都");
		// Only start and end are filled in, so the save is refused, the screen stays open and the
		// backend holds no goods for the user.
		click(b, R.id.save);
		assertEquals("您有未填写的信息，请完善您的发布信息", lastToast());
		assertFalse(b.isFinishing());
		assertTrue(api("APIGoodsInfo/GetPgelist?UserID=" + GlobalContext.uid).getJSONArray("Data").isEmpty());
	}
}
