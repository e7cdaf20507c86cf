/*
 * Drives the service listing screens end to end under Robolectric. Each test publishes items
 * through the api helper and opens a list screen. It then reads the rows by rendering the
 * adapter's views and joining their texts, so checks match what a row shows rather than its view
 * ids. Taps go through the AdapterView or the view itself, and the main looper is idled after each
 * so the screen reacts before the next check. Pickers are driven inside the newest dialog. Calls,
 * details and buy orders are checked through the intents the activity starts, read in the order
 * they were started.
 */
package com.fenterex.kaka;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.*;
import com.galvetro.simple.ErShouCheNewActivity;
import com.galvetro.simple.LaoWuQZ2Activity;
import com.galvetro.simple.LaoWuZP2Activity;
import com.fenterex.kaka.activity.order.SubmitGoodsOrderActivity;
import com.fenterex.kaka_lh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24-30: the service listings, their filters, paging, call buttons and details. */
public class ListingsTest extends AppTestBase {

	/** Spinners report a selection once, when laid out, as on a device (not also at once, as Robolectric does by default). */
	@Before
	public void realSpinners() {
		// The property is set before any screen opens, so every Spinner created in the test takes
		// this path. System properties are JVM-wide, so clearing it afterwards keeps it out of
		// other test classes.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	// ------------------------------------------------------------ steps

	/** Every row of the list as the adapter draws it: the texts of its views joined by '|'. */
	static List<String> rows(Activity a, int listId) {
		// Each row is built fresh with a null convertView, so the text follows the adapter's
		// current data rather than recycled views. Rows not scrolled into view are included too.
		AdapterView<?> g = a.findViewById(listId);
		Adapter ad = g.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++) out.add(texts(ad.getView(i, null, g)));
		return out;
	}

	/**
	 * A TextView yields its text alone. A group yields each child's result followed by '|',
	 * recursively, so a row with a name cell and a price cell reads 'name|price|'. A view that is
	 * neither yields an empty string.
	 */
	static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
		return b.toString();
	}

	/**
	 * Returns the first row whose joined text contains the text, or -1. Because this is a
	 * substring match, callers add a trailing '|' to pin a whole cell: 'n1|' does not match rows
	 * showing n10 or n11, while 'n1' would.
	 */
	static int rowOf(Activity a, int listId, String text) {
		List<String> r = rows(a, listId);
		for (int i = 0; i < r.size(); i++) if (r.get(i).contains(text)) return i;
		return -1;
	}

	static boolean shows(Activity a, int listId, String text) {
		return rowOf(a, listId, text) >= 0;
	}

	/**
	 * Re-renders every row on each check, so it also passes once a later load, such as a next page
	 * or a filtered reload, brings the row in.
	 */
	static void waitRow(Activity a, int listId, String text) {
		waitFor("a row with " + text, () -> shows(a, listId, text));
	}

	/** Taps the row that shows the text. */
	static void tapRow(Activity a, int listId, String text) {
		AdapterView<?> g = a.findViewById(listId);
		int i = rowOf(a, listId, text);
		// Fails with the missing text rather than clicking position -1.
		assertTrue("no row " + text, i >= 0);
		// The item listener receives a freshly built row view, with the index passed as both
		// position and id. No touch handling is involved.
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
		idle();
	}

	/** Taps a view inside the row that shows the text (its call button, say). */
	static void tapInRow(Activity a, int listId, String text, int viewId) {
		AdapterView<?> g = a.findViewById(listId);
		// The click runs whatever listener getView attached to that view in the unattached copy it
		// just built.
		g.getAdapter().getView(rowOf(a, listId, text), null, g).findViewById(viewId).performClick();
		idle();
	}

	static void idle() {
		// Runs the main-looper tasks that are due now. Tasks delayed to later, and background work
		// still in flight, are left alone, which is why the waits below exist.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** In the dialog on top, picks the spinner entry with this label, as a person does: once the picker is drawn and what it started is in. */
	static void select(int spinnerId, String label) {
		// The spinner is looked up in the picker the caller just opened, not in the activity.
		Spinner s = ShadowDialog.getLatestDialog().findViewById(spinnerId);
		// The first layout makes the spinner report its starting selection, which may start a
		// load, such as the city list for a province. That load has to finish before the wanted
		// entry can be in the adapter.
		drawn(s);
		// A one-element array lets the lambda pass the index out, since a lambda cannot assign a
		// local.
		int[] at = {-1};
		waitFor("the entry " + label, () -> {
			// Items are compared by toString. If a label repeats, the last match wins.
			for (int i = 0; i < s.getAdapter().getCount(); i++) if (s.getAdapter().getItem(i).toString().equals(label)) at[0] = i;
			return at[0] >= 0;
		});
		// A selection is reported only on the next layout. So drawn runs again to fire the
		// listener and let the load it starts finish before the caller picks in the next spinner.
		s.setSelection(at[0]);
		drawn(s);
		// Confirms the pick held and was not reset by that listener or by a reload.
		assertEquals(label, String.valueOf(s.getSelectedItem()));
	}

	/** Lets the spinner be laid out (it reports its selection then, as on a device) and the loads that report starts finish. */
	static void drawn(Spinner s) {
		// isLayoutRequested turns false once a layout pass has run over the spinner, which is when
		// the selection is delivered.
		waitFor("the picker laid out", () -> !s.isLayoutRequested());
		waitForWorkers();
	}

	/** Opens a picker by its label on the screen, once the screen's loads are in (a picker built from a list still loading stays empty), chooses the entry and confirms. */
	static void filter(Activity a, int labelId, String entry) {
		waitForWorkers();
		click(a, labelId);
		// The same spinner and confirm-button ids are used whichever label opened the picker, so
		// every picker these tests reach must be built from that one dialog layout.
		select(R.id.leixing_spinner, entry);
		ShadowDialog.getLatestDialog().findViewById(R.id.leixing_commit).performClick();
		idle();
	}

	/** The area picker of ThreeLinkUtil: province, city, county. */
	static void area(Activity a, String province, String city, String county) {
		// Counts the regions the server returns for this query. It then waits until the shared
		// static list in ThreeLinkUtil holds at least that many, since the picker would be short
		// while that list is still filling.
		int all = api("APIxzqyb/GetBybm?bm=______").getJSONArray("Data").size();
		waitFor("the region list", () -> com.fenterex.kaka.util.ThreeLinkUtil.addlist.size() >= all);
		click(a, R.id.dq);
		// The order matters: each select waits for the load the previous pick started, so the city
		// entries belong to the chosen province and the county entries to the chosen city.
		select(R.id.provinve_spinner, province);
		select(R.id.city_spinner, city);
		select(R.id.county_spinner, county);
		ShadowDialog.getLatestDialog().findViewById(R.id.address_commit).performClick();
		idle();
	}

	/** Scrolls to the end of the list and pulls it up, as a finger asks for the next page. */
	static void pullUp(Activity a, int listId, int pullId) {
		AdapterView<?> g = a.findViewById(listId);
		// Moves to the last row first, because the pull view is expected to start a load only when
		// the list is already at its end.
		g.setSelection(g.getAdapter().getCount() - 1);
		idle();
		View v = a.findViewById(pullId);
		long t = SystemClock.uptimeMillis();
		// The gesture starts 5 px above the pull view's bottom edge, at its horizontal middle, and
		// moves 300 px up over 100 ms: down at t, move at t+50, up at t+100. All three events
		// share t as their down time.
		float x = v.getWidth() / 2f, y = v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 300, 0));
		idle();
	}

	static Intent started(Activity a) {
		// Pops the next started intent, so each call consumes one. When nothing was started it
		// yields null, which the removed-listing test relies on.
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertCalls(Activity a, String tel) {
		// Consumes the next started intent and expects a direct call rather than a dialer:
		// ACTION_CALL with a tel: URI of exactly the given number.
		Intent i = started(a);
		assertEquals(Intent.ACTION_CALL, i.getAction());
		assertEquals("tel:" + tel, i.getData().toString());
	}

	/** A seller of the given account type, logged in; returns its UserID. */
	static String seller(int type) {
		// The returned uid is the one the log-in left in GlobalContext, so the listings published
		// afterwards carry this seller's id.
		String name = registerUser(type, "pw1234");
		login(name, "pw1234");
		return GlobalContext.uid;
	}

	/** Waits until the screen's last load is in: its progress dialog is gone. */
	static void loaded() {
		// Checks only the newest dialog, so it must be called after the screen has shown its
		// progress dialog.
		waitFor("the load", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Publishes n items through the stand-in, oldest first, the i-th (1..n) with the values given by kv. */
	static void publish(String path, int n, java.util.function.IntFunction<String[]> kv) {
		// Items are inserted one at a time in the order 1..n, so item 1 is the oldest. The list
		// tests expect it to be missing from the first page and to arrive on page two.
		for (int i = 1; i <= n; i++) {
			JSONObject r = api(path, kv.apply(i));
			// A State of 0 counts as success. On failure the message is the whole response.
			assertEquals(r.toJSONString(), 0, r.getIntValue("State"));
		}
	}

	// ------------------------------------------------------------ jobs

	/** Job 24. */
	@Test
	public void insuranceListFiltersPagesAndDetail() {
		// Every name starts with the tag from unique, so row matching ignores listings that other
		// tests published on the same server.
		String uid = seller(8), tag = unique("险");
		// as the publish screen sends them: the oldest one in Guangzhou, then ten in Chengdu
		publish("APIInsuranceInfo/InsertInsuranceInfo", 11, i -> new String[]{"UserID", uid, "insuranceName", tag + (i == 1 ? "old" : "n" + i),
				"insuranceCompanyID", "72", "insuranceType", i == 1 ? "83" : "81", "promotions", "九折" + i, "description", "货运全险" + i,
				"contactsName", "王经理", "contactsTel", "1380000000" + (i % 10), "userArea", i == 1 ? "440106" : "510104", "price", "10" + i});
		BaoXianNewActivity a = open(BaoXianNewActivity.class, null);
		// Item 1 was published first and must be missing from the first page.
		waitRow(a, R.id.gridview, tag + "n2|");
		assertFalse(shows(a, R.id.gridview, tag + "old"));
		// Looks up item 5's row and checks that its promotion '九折5' appears in that same row as a
		// whole cell.
		assertTrue(rows(a, R.id.gridview).get(rowOf(a, R.id.gridview, tag + "n5|")).contains("九折5|"));
		// Item 3's phone is '1380000000' + (3 % 10) = 13800000003, so the row's button must call
		// that row's own number.
		tapInRow(a, R.id.gridview, tag + "n3|", R.id.tel);
		assertCalls(a, "13800000003");
		// page two brings the oldest
		pullUp(a, R.id.gridview, R.id.mPullToRefreshView);
		waitRow(a, R.id.gridview, tag + "old");
		// the type filter keeps only goods-transport insurance; the area filter keeps it
		filter(a, R.id.xz, "货运险");
		waitRow(a, R.id.gridview, tag + "old");
		// 'tag + n' matches every item except the first, since items 2 to 11 are named n2..n11, so
		// none of them may remain.
		assertFalse(shows(a, R.id.gridview, tag + "n"));
		area(a, "广东省", "广州市", "天河区");
		waitRow(a, R.id.gridview, tag + "old");
		// The label shows the city that was chosen, not the county.
		assertEquals("广州市", text(a, R.id.dq));
		// the detail of a row, and its buy button
		tapRow(a, R.id.gridview, tag + "old");
		BaoXianDetailActivity d = next(a, BaoXianDetailActivity.class);
		// The detail fills in after it opens, so the test waits on the name before reading the
		// other fields.
		waitFor("the detail", () -> text(d, R.id.bx_name).equals(tag + "old"));
		assertEquals("货运全险1", text(d, R.id.bx_desc));
		assertEquals("王经理", text(d, R.id.bx_lxr));
		// Item 1's phone is '1380000000' + (1 % 10) = 13800000001.
		assertEquals("13800000001", text(d, R.id.bx_tell));
		assertEquals("九折1", text(d, R.id.bx_cx));
		click(d, R.id.boda);
		assertCalls(d, "13800000001");
		click(d, R.id.btnBuy);
		Intent buy = started(d);
		assertEquals(SubmitGoodsOrderActivity.class.getName(), buy.getComponent().getClassName());
		// The buy intent carries order type 5, the item name as goodsdesc and the seller's uid.
		// The price '10' + 1 = '101' arrives as text and parses to 101.0.
		assertEquals(5, buy.getIntExtra("orderType", 0));
		assertEquals(tag + "old", buy.getStringExtra("goodsdesc"));
		assertEquals(uid, buy.getStringExtra("hostuid"));
		assertEquals(101.0, Double.parseDouble(buy.getStringExtra("price")), 0.001);
		// The expected goodsid is the InsuranceInfoID of the first entry the server lists for item
		// 1's area and type values.
		assertEquals(api("APIInsuranceInfo/GetPgelist?UserArea=440106&InsuranceType=83").getJSONArray("Data").getJSONObject(0)
				.getString("InsuranceInfoID"), buy.getStringExtra("goodsid"));
	}

	/** Job 25. */
	@Test
	public void usedCarListFiltersPagesAndDetail() {
		String uid = seller(2), tag = unique("车");
		publish("APIUsedCarInfo/InsertUsedCarInfo", 11, i -> new String[]{"UserID", uid, "carImgList", "", "carType", i == 1 ? "2" : "1",
				"brandID", i == 1 ? "4" : "1", "carName", tag + (i == 1 ? "old" : "n" + i), "carModels", "J6P", "beginYear", "2012",
				"kilometer", "30" + i, "description", "车况好" + i, "contactsTel", "1370000000" + (i % 10), "contactsName", "赵",
				"carPrice", i + "万", "userArea", "510104", "lookAddress", "成都北站"});
		ErShouCheNewActivity a = open(ErShouCheNewActivity.class, null);
		waitRow(a, R.id.gridview, tag + "n2|");
		assertFalse(shows(a, R.id.gridview, tag + "old"));
		// Item 4's number is '1370000000' + 4 = 13700000004.
		tapInRow(a, R.id.gridview, tag + "n4|", R.id.tel);
		assertCalls(a, "13700000004");
		pullUp(a, R.id.gridview, R.id.mPullToRefreshView);
		waitRow(a, R.id.gridview, tag + "old");
		// vehicle type, then a brand of that type (the brand list follows the type)
		filter(a, R.id.pp, "中型卡车");
		waitRow(a, R.id.gridview, tag + "old");
		assertFalse(shows(a, R.id.gridview, tag + "n"));
		// filter waits for background work before opening the picker, which lets the brand list
		// reload for the type just chosen.
		filter(a, R.id.cx, "福田");
		waitRow(a, R.id.gridview, tag + "old");
		tapRow(a, R.id.gridview, tag + "old");
		ErShouCheDetailActivity d = next(a, ErShouCheDetailActivity.class);
		waitFor("the detail", () -> text(d, R.id.esc_name).equals(tag + "old"));
		assertEquals("福田", text(d, R.id.esc_brand));
		assertEquals("J6P", text(d, R.id.esc_model));
		// kilometer was '30' + 1 = '301' and is shown exactly as published, as is carPrice 1 + '万'
		// = '1万'.
		assertEquals("301", text(d, R.id.esc_kilometer));
		assertEquals("1万", text(d, R.id.esc_money));
		assertEquals("成都北站", text(d, R.id.esc_look));
		click(d, R.id.esc_boda);
		assertCalls(d, "13700000001");
	}

	/** Job 26. */
	@Test
	public void newCarListFiltersPagesAndDetail() {
		String uid = seller(5), tag = unique("新");
		publish("APINewCarInfo/InsertNewCarInfo", 11, i -> new String[]{"UserID", uid, "carImg", "", "carImgList", "", "carType", "3",
				"brandID", "5", "carName", tag + (i == 1 ? "old" : "n" + i), "promotions", "送油卡", "description", "新款" + i,
				"contactsTel", "1360000000" + (i % 10), "contactsName", "钱", "carPrice", "5." + i + "万", "userArea", i == 1 ? "440305" : "510104"});
		NewCarListActivity a = open(NewCarListActivity.class, null);
		waitRow(a, R.id.gridview, tag + "n2|");
		assertFalse(shows(a, R.id.gridview, tag + "old"));
		// Item 6 calls '1360000000' + 6 = 13600000006.
		tapInRow(a, R.id.gridview, tag + "n6|", R.id.tel);
		assertCalls(a, "13600000006");
		pullUp(a, R.id.gridview, R.id.mPullToRefreshView);
		waitRow(a, R.id.gridview, tag + "old");
		// Item 1 differs from the others only in its area, so the county pick alone must remove
		// n2..n11.
		area(a, "广东省", "深圳市", "南山区");
		waitRow(a, R.id.gridview, tag + "old");
		assertFalse(shows(a, R.id.gridview, tag + "n"));
		tapRow(a, R.id.gridview, tag + "old");
		XinCheXQActivity d = next(a, XinCheXQActivity.class);
		waitFor("the detail", () -> text(d, R.id.xc_na).equals(tag + "old"));
		assertEquals("送油卡", text(d, R.id.xc_cx));
		// The price was published as '5.' + 1 + '万' = '5.1万'.
		assertEquals("5.1万", text(d, R.id.xc_money));
		assertEquals("新款1", text(d, R.id.xc_description));
		assertEquals("南山区", text(d, R.id.xc_diqu));
		click(d, R.id.xc_boda);
		assertCalls(d, "13600000001");
	}

	/** Job 27. */
	@Test
	public void tyreAndOilListFiltersPagesAndDetail() {
		String uid = seller(7), tag = unique("胎");
		publish("APITireLubricantsInfo/InsertTireLubricantsInfo", 11, i -> new String[]{"UserID", uid, "productType", "1",
				"brandID", i == 1 ? "24" : "21", "userArea", "510105", "productName", tag + (i == 1 ? "old" : "n" + i), "productModel", "295/80R22.5",
				"proPrice", i == 1 ? "0" : "8" + i, "description", "耐磨" + i, "proImgList", "", "contactsTel", "1350000000" + (i % 10), "contactsName", "孙"});
		LunTaiJYNewActivity a = open(LunTaiJYNewActivity.class, null);
		waitRow(a, R.id.gridview, tag + "n2|");
		assertFalse(shows(a, R.id.gridview, tag + "old"));
		// Item 7's price '8' + 7 = '87' appears in its row with a '￥' sign.
		assertTrue(rows(a, R.id.gridview).get(rowOf(a, R.id.gridview, tag + "n7|")).contains("￥87"));
		tapInRow(a, R.id.gridview, tag + "n7|", R.id.tel);
		assertCalls(a, "13500000007");
		pullUp(a, R.id.gridview, R.id.mPullToRefreshView);
		waitRow(a, R.id.gridview, tag + "old");
		filter(a, R.id.lx, "美孚");
		waitRow(a, R.id.gridview, tag + "old");
		assertFalse(shows(a, R.id.gridview, tag + "n"));
		// The label takes the brand that was picked.
		assertEquals("美孚", text(a, R.id.lx));
		tapRow(a, R.id.gridview, tag + "old");
		LunTaiJYXQActivity d = next(a, LunTaiJYXQActivity.class);
		waitFor("the detail", () -> text(d, R.id.lt_name).equals(tag + "old"));
		assertEquals("295/80R22.5", text(d, R.id.lt_model));
		// Item 1 was published with price '0', and its detail shows an empty price instead of a
		// zero.
		assertEquals("", text(d, R.id.lt_price));
		assertEquals("耐磨1", text(d, R.id.lt_desc));
		assertEquals("孙", text(d, R.id.lt_lxr));
		click(d, R.id.lt_boda);
		assertCalls(d, "13500000001");
	}

	/** Job 28. */
	@Test
	public void partListFiltersPagesDetailAndBuy() {
		String uid = seller(6), tag = unique("件");
		publish("APIFittingInfo/InsertFittingInfo", 11, i -> new String[]{"UserID", uid, "fittingName", tag + (i == 1 ? "old" : "n" + i),
				"fittingImg", "", "brandID", i == 1 ? "13" : "11", "carType", "1", "userArea", "510106", "price", "6" + i,
				"description", "原厂" + i, "contactsTel", "1340000000" + (i % 10), "contactsName", "周"});
		PeiJianZGListActivity a = open(PeiJianZGListActivity.class, null);
		waitRow(a, R.id.gridview, tag + "n2|");
		assertFalse(shows(a, R.id.gridview, tag + "old"));
		// Item 8 calls '1340000000' + 8 = 13400000008.
		tapInRow(a, R.id.gridview, tag + "n8|", R.id.tel);
		assertCalls(a, "13400000008");
		pullUp(a, R.id.gridview, R.id.mPullToRefreshView);
		waitRow(a, R.id.gridview, tag + "old");
		filter(a, R.id.lx, "电器配件");
		waitRow(a, R.id.gridview, tag + "old");
		assertFalse(shows(a, R.id.gridview, tag + "n"));
		tapRow(a, R.id.gridview, tag + "old");
		PeiJianZGDetailActivity d = next(a, PeiJianZGDetailActivity.class);
		waitFor("the detail", () -> text(d, R.id.pjzg_pjmc).equals(tag + "old"));
		// The price '6' + 1 = '61' comes back as a decimal and is shown as '￥61.0'.
		assertEquals("￥61.0", text(d, R.id.pjzg_price));
		assertEquals("原厂1", text(d, R.id.pjzg_pjxx));
		assertEquals("周", text(d, R.id.pjzg_lxr));
		assertEquals("金牛区", text(d, R.id.pjzg_address));
		click(d, R.id.peijian_boda);
		assertCalls(d, "13400000001");
		click(d, R.id.btnBuy);
		Intent buy = started(d);
		assertEquals(SubmitGoodsOrderActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(3, buy.getIntExtra("orderType", 0));
		assertEquals(tag + "old", buy.getStringExtra("goodsdesc"));
		// Here the buy price is compared as the text '61.0', while the insurance test parses its
		// price.
		assertEquals("61.0", buy.getStringExtra("price"));
		assertEquals(uid, buy.getStringExtra("hostuid"));
		// goodsid must equal the id the list passed to the detail as its 'id' extra.
		assertEquals(d.getIntent().getStringExtra("id"), buy.getStringExtra("goodsid"));
	}

	/** Job 29. */
	@Test
	public void jobVacancyListFiltersAndDetail() {
		String uid = seller(2), tag = unique("聘");
		// With only two items everything fits on one page, so this test does no paging.
		publish("APIOffice/InsertOffice", 2, i -> new String[]{"UserID", uid, "officeName", tag + (i == 1 ? "old" : "new"),
				"officeType", i == 1 ? "4" : "1", "officeDesc", "包吃住" + i, "officePrice", i == 1 ? "4000-6000" : "2000-4000",
				"companyName", "顺达物流", "contactsName", "吴", "contactsTel", "1330000000" + i, "officeAddress", "物流港" + i,
				"officeArea", i == 1 ? "440305" : "510104"});
		LaoWuZP2Activity a = open(LaoWuZP2Activity.class, null);
		waitRow(a, R.id.gridview, tag + "old");
		assertTrue(shows(a, R.id.gridview, tag + "new"));
		filter(a, R.id.zw, "修理工");
		waitRow(a, R.id.gridview, tag + "old");
		// The position filter keeps item 1 only.
		assertFalse(shows(a, R.id.gridview, tag + "new"));
		// Item 1 matches the salary and the area picked next, so it must still be shown after each
		// filter.
		filter(a, R.id.xz, "4000-6000");
		waitRow(a, R.id.gridview, tag + "old");
		area(a, "广东省", "深圳市", "南山区");
		waitRow(a, R.id.gridview, tag + "old");
		tapRow(a, R.id.gridview, tag + "old");
		LaoWuZPXQActivity d = next(a, LaoWuZPXQActivity.class);
		waitFor("the detail", () -> text(d, R.id.lwzp_zw).equals(tag + "old"));
		assertEquals("顺达物流", text(d, R.id.lwzp_company));
		assertEquals("4000-6000", text(d, R.id.lwzp_money));
		assertEquals("包吃住1", text(d, R.id.lwzp_desc));
		assertEquals("物流港1", text(d, R.id.lwzp_dizhi));
		click(d, R.id.lwzp_boda);
		assertCalls(d, "13300000001");
	}

	/** Job 30: the job seekers, reached by the vacancies' "qz". */
	@Test
	public void jobSeekerListFiltersAndDetail() {
		String uid = seller(2), tag = unique("求");
		publish("APIResume/InsertResume", 2, i -> new String[]{"UserID", uid, "resumeName", tag + (i == 1 ? "old" : "new"),
				"carType", i == 1 ? "6" : "1", "resumeDesc", "十年驾龄" + i, "officePrice", "面议", "contactsName", "郑",
				"contactsTel", "1320000000" + i, "userAge", "3" + i, "userSex", "男", "userXueLi", "高中", "living", "成华区",
				"hopeMoney", i == 1 ? "6000以上" : "2000以下", "resumeArea", "510107"});
		LaoWuZP2Activity z = open(LaoWuZP2Activity.class, null);
		click(z, R.id.qz);
		// The seeker list is opened by a click on the vacancy screen and uses its own grid id,
		// qzgridview.
		LaoWuQZ2Activity a = next(z, LaoWuQZ2Activity.class);
		waitRow(a, R.id.qzgridview, tag + "old");
		assertTrue(shows(a, R.id.qzgridview, tag + "new"));
		filter(a, R.id.xz, "6000以上");
		waitRow(a, R.id.qzgridview, tag + "old");
		assertFalse(shows(a, R.id.qzgridview, tag + "new"));
		filter(a, R.id.zw, "调度员");
		waitRow(a, R.id.qzgridview, tag + "old");
		tapRow(a, R.id.qzgridview, tag + "old");
		LaoWuQZXQActivity d = next(a, LaoWuQZXQActivity.class);
		// The detail is matched by the position label used in the filter, not by the published
		// name.
		waitFor("the detail", () -> text(d, R.id.lwqz_zw).equals("调度员"));
		assertEquals("6000以上", text(d, R.id.lwqz_hp));
		assertEquals("十年驾龄1", text(d, R.id.lwqz_desc));
		// userAge was '3' + 1 = '31'.
		assertEquals("31", text(d, R.id.lwqz_age));
		assertEquals("成华区", text(d, R.id.lwqz_living));
		click(d, R.id.lwqz_boda);
		assertCalls(d, "13200000001");
	}

	// ------------------------------------------------------------ rules

	/** Filters that match nothing empty the shown rows and say so. */
	@Test
	public void filterMatchingNothingEmptiesTheList() {
		String uid = seller(2), tag = unique("空");
		publish("APIOffice/InsertOffice", 1, i -> new String[]{"UserID", uid, "officeName", tag, "officeType", "6",
				"officePrice", "面议", "officeArea", "510104", "contactsTel", "13311111111"});
		LaoWuZP2Activity a = open(LaoWuZP2Activity.class, null);
		waitRow(a, R.id.gridview, tag);
		// The published vacancy matches neither this position nor the area picked next. loaded
		// waits after each reload, so emptiness is judged on the final list.
		filter(a, R.id.zw, "调度员");
		loaded();
		area(a, "上海市", "上海城区", "徐汇区");
		loaded();
		// No rows remain, and the toast tells the user there is no data.
		assertEquals(0, rows(a, R.id.gridview).size());
		assertEquals("没有数据", lastToast());
	}

	/** A listing removed after the list showed it: its detail does not stay behind the loading dialog, nor crash on the call or buy button. */
	@Test
	public void removedListingDetailFreesTheScreen() {
		String uid = seller(6), tag = unique("删");
		publish("APIUsedCarInfo/InsertUsedCarInfo", 1, i -> new String[]{"UserID", uid, "carName", tag, "carType", "1", "brandID", "1", "userArea", "510104"});
		publish("APIFittingInfo/InsertFittingInfo", 1, i -> new String[]{"UserID", uid, "fittingName", tag, "brandID", "11", "userArea", "510104", "price", "5"});
		ErShouCheNewActivity a = open(ErShouCheNewActivity.class, null);
		waitRow(a, R.id.gridview, tag);
		tapRow(a, R.id.gridview, tag);
		// peekNextStartedActivity reads the detail's intent without consuming it, so next() below
		// still finds it. The listing is deleted between the tap and the detail opening, so the
		// detail loads an id that no longer exists.
		api("APIUsedCarInfo/DeleteUsedCarInfo", "UsedCarInfoID", shadowOf(a).peekNextStartedActivity().getStringExtra("id"));
		ErShouCheDetailActivity ad = next(a, ErShouCheDetailActivity.class);
		// The detail's progress dialog must close even though its load found nothing.
		loaded();
		click(ad, R.id.esc_boda);
		// The call button must start nothing.
		assertNull(started(ad));
		PeiJianZGListActivity p = open(PeiJianZGListActivity.class, null);
		waitRow(p, R.id.gridview, tag);
		tapRow(p, R.id.gridview, tag);
		api("APIFittingInfo/DeleteFittingInfo", "FittingInfoID", shadowOf(p).peekNextStartedActivity().getStringExtra("id"));
		PeiJianZGDetailActivity pd = next(p, PeiJianZGDetailActivity.class);
		waitForWorkers();
		click(pd, R.id.peijian_boda);
		assertNull(started(pd));
		// A separate account of type 8 publishes the insurance, so the server query below finds it
		// by this UserID alone.
		String insurer = seller(8);
		api("APIInsuranceInfo/InsertInsuranceInfo", "UserID", insurer, "insuranceName", tag, "insuranceType", "82", "userArea", "510104", "price", "100");
		BaoXianNewActivity b = open(BaoXianNewActivity.class, null);
		waitRow(b, R.id.gridview, tag);
		// Here the listing is deleted after the list shows it but before the row is tapped, so the
		// list still holds it while the detail finds nothing.
		api("APIInsuranceInfo/DeleteInsuranceInfo", "InsuranceInfoID",
				api("APIInsuranceInfo/GetPgelist?UserID=" + insurer).getJSONArray("Data").getJSONObject(0).getString("InsuranceInfoID"));
		tapRow(b, R.id.gridview, tag);
		BaoXianDetailActivity d = next(b, BaoXianDetailActivity.class);
		loaded();
		click(d, R.id.btnBuy);
		// The buy button must start nothing.
		assertNull(started(d));
	}

	/** No buy for a zero price: insurance hides the button; a part published with no price shows none and its button starts nothing. */
	@Test
	public void zeroPriceHasNoBuy() {
		String uid = seller(8), tag = unique("零");
		// Insurance priced '0' and a part published with an empty price string.
		api("APIInsuranceInfo/InsertInsuranceInfo", "UserID", uid, "insuranceName", tag, "insuranceType", "82", "userArea", "510104", "price", "0");
		api("APIFittingInfo/InsertFittingInfo", "UserID", uid, "fittingName", tag, "brandID", "12", "userArea", "510104", "price", "");
		BaoXianNewActivity a = open(BaoXianNewActivity.class, null);
		waitRow(a, R.id.gridview, tag);
		tapRow(a, R.id.gridview, tag);
		BaoXianDetailActivity d = next(a, BaoXianDetailActivity.class);
		waitFor("the detail", () -> text(d, R.id.bx_name).equals(tag));
		assertEquals(View.GONE, d.findViewById(R.id.btnBuy).getVisibility());
		PeiJianZGListActivity p = open(PeiJianZGListActivity.class, null);
		waitRow(p, R.id.gridview, tag);
		// The part's row shows the name as a whole cell and no '￥' anywhere.
		assertTrue(rows(p, R.id.gridview).get(rowOf(p, R.id.gridview, tag)).contains(tag + "|"));
		assertFalse(rows(p, R.id.gridview).get(rowOf(p, R.id.gridview, tag)).contains("￥"));
		tapRow(p, R.id.gridview, tag);
		PeiJianZGDetailActivity pd = next(p, PeiJianZGDetailActivity.class);
		waitFor("the detail", () -> text(pd, R.id.pjzg_pjmc).equals(tag));
		assertEquals("", text(pd, R.id.pjzg_price));
		click(pd, R.id.btnBuy);
		assertNull(started(pd));
	}
}
