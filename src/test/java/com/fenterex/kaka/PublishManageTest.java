/*
 * Drives the publish and manage tabs against the test backend. Each test logs in a newly
 * registered user and opens a publish screen from an OrderFragment tile hosted in a bare
 * FragmentActivity. It fills text fields, spinners, the area dialog and a photo, saves, and reads
 * the stored row straight from Backend. Public list queries through api confirm the item shows,
 * and a ManagerFragment tile opens the manage screen where the row is deleted and seen gone.
 * Further tests cover promotion and shop saving, manage-list paging, and sending wrong or missing
 * logins to LoginActivity.
 */
package com.fenterex.kaka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.ESCManageActivity;
import com.fenterex.kaka.activity.FittingManage;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.JyzManageActivity;
import com.fenterex.kaka.activity.NewCarManage;
import com.fenterex.kaka.activity.OfficesManage;
import com.fenterex.kaka.activity.ResumeManage;
import com.fenterex.kaka.activity.TireLubricantsManage;
import com.fenterex.kaka.activity.XiuManageActivity;
import com.fenterex.kaka.activity.old.OldBaoxianManageActivity;
import com.fenterex.kaka.activity.publish.PublishBaoxianActivity;
import com.fenterex.kaka.activity.publish.PublishErshoucheActivity;
import com.fenterex.kaka.activity.publish.PublishJobActivity;
import com.fenterex.kaka.activity.publish.PublishLuntaiActivity;
import com.fenterex.kaka.activity.publish.PublishPeijianActivity;
import com.fenterex.kaka.activity.publish.PublishQiuzhiActivity;
import com.fenterex.kaka.activity.publish.PublishXiucheActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.fragment.ManagerFragment;
import com.fenterex.kaka.fragment.OrderFragment;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka_lh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import server.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PublishManageTest extends AppTestBase {

	/** Spinners report a selection once, when laid out, as on a device (not also at once, as Robolectric does by default). */
	@Before
	public void realSpinners() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void settle() {
		// Cleared after each test so the property does not carry into other tests run in the same
		// JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** The publish (false) or manage (true) tab of the signed-in user, hosted as MainActivity hosts it. */
	private static FragmentActivity tab(boolean manage) {
		// A plain FragmentActivity is enough as host because the fragment receives the activity
		// through its constructor; commitNow attaches it synchronously, so its views exist before
		// the looper runs.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment f = manage ? new ManagerFragment(host, host) : new OrderFragment(host, host);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		// Runs whatever the fragment posted to the main looper while starting, so its tiles are in
		// their final state before the caller clicks or checks them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return host;
	}

	/** Taps a tile of the tab and opens the screen it starts. */
	private static <T extends Activity> T tile(boolean manage, int id, Class<T> cls) {
		// Each call builds a fresh host, so a manage tile opened after publishing reflects the
		// login that is current at that moment.
		FragmentActivity host = tab(manage);
		click(host, id);
		return next(host, cls);
	}

	private static String user(int type) {
		// Registers a user of the given type with a fixed password and logs in; the tests read
		// GlobalContext.uid right after this call for their api requests.
		String name = registerUser(type, "pw1234");
		login(name, "pw1234");
		return name;
	}

	/** The user's rows of a listing family on the stand-in (what the public lists filter from). */
	private static JSONArray mine(String family) {
		// Page 1 with PageSize 50 is read as the user's whole set; the tests use it only to check
		// that nothing was stored, so an empty Data array is the expected answer.
		return api(family + "/GetPgelist?UserID=" + GlobalContext.uid + "&Page=1&PageSize=50").getJSONArray("Data");
	}

	/** Whether a public list query (as its list screen asks it) shows the text. */
	private static boolean listed(String query, String text) {
		// The query must end in '?' or '&' because the paging parameters are appended with '&'.
		// The whole Data array is serialized and searched as text, so a match in any field of any
		// row counts.
		return api(query + "&Page=1&PageSize=1000").getJSONArray("Data").toJSONString().contains(text);
	}

	/** Delivers a picture as the album (or, with an Intent without data, the camera) and then the crop would. */
	private static void photo(Activity a, int addId, boolean album) {
		// Only the camera path calls mediaScanner(), as its result Intent below carries no data.
		if (!album) mediaScanner();
		click(a, addId);
		// The add button opens a popup window whose content view holds the pick and take buttons.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(album ? R.id.btn_pick_photo : R.id.btn_take_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The album answer carries a content Uri; the camera answer is an empty Intent.
		Intent back = album ? new Intent().setData(Uri.parse("content://media/external/images/media/7")) : new Intent();
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, back);
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// Each pick must be followed by a crop request that has data to crop, or the test fails
		// here.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertNotNull("nothing to crop", crop.intent.getData());
		// A small solid bitmap comes back as the crop's "data" extra; the published rows are later
		// expected to carry an image path under HOST + "/img/".
		Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff3366cc);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bm));
	}

	/** Picks the first region in the area dialog, once the region list has come in. */
	private static void area(Activity a, int id) {
		// The number of regions the backend returns for this query is the size the app's region
		// list must reach, so the dialog is not opened on a partly loaded list.
		int n = api("APIxzqyb/GetBybm?bm=______").getJSONArray("Data").size();
		waitFor("regions", () -> ThreeLinkUtil.addlist.size() >= n);
		click(a, id);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the dialog's choice as it stands when opened, without moving any selection.
		d.findViewById(R.id.address_commit).performClick();
	}

	/** Lets the screen lay itself out and report its selections, as the next frames would. */
	private static void frames() {
		// Advances the main looper clock by 200 ms, running delayed posts as well, so pending
		// selection callbacks fire before the caller reads state.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Selects a spinner item and answers its label. */
	private static String select(Activity a, int spinner, int pos) {
		AdapterView<?> s = (AdapterView<?>) a.findViewById(spinner);
		s.setSelection(pos);
		frames();
		// The label is what the tests compare with the stored row; for example, position 2 of
		// zp_price is expected to read "4000-6000".
		return String.valueOf(s.getSelectedItem());
	}

	private static void waitSpinner(Activity a, int spinner) {
		// The adapter is set only after the screen's own load, so the wait needs at least one
		// item; frames() then lets the first selection report.
		waitFor("spinner items", () -> { AdapterView<?> s = (AdapterView<?>) a.findViewById(spinner); return s.getAdapter() != null && s.getAdapter().getCount() > 0; });
		frames();
	}

	/** Chooses a car type once the brands have come in, and waits for the brands of that type. */
	private static void carType(Activity a, int typeSpinner, int pos, int brandSpinner) {
		waitSpinner(a, brandSpinner);
		// The brand adapter is captured before the type changes. The screen sets a new adapter for
		// the chosen type's brands, so a changed reference shows the reload has finished; reusing
		// the same adapter object would never meet this wait.
		Object before = ((AdapterView<?>) a.findViewById(brandSpinner)).getAdapter();
		select(a, typeSpinner, pos);
		waitFor("brands of the type", () -> ((AdapterView<?>) a.findViewById(brandSpinner)).getAdapter() != before);
	}

	/** All texts of the list's rows, one string per row. */
	private static String rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		// Each row view is built fresh from the adapter with a null convertView, so rows outside
		// the visible area are read too. A row showing A and B gives "A|B|\n".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			texts(lv.getAdapter().getView(i, null, lv), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Depth-first: a TextView's text gets a trailing '|', then any children are walked in
		// order, so nested layouts keep their child order.
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Taps the delete link of the row that shows the text, and confirms. */
	private static void delete(Activity a, int listId, int deleteId, String text) {
		ListView lv = (ListView) a.findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			StringBuilder sb = new StringBuilder();
			texts(row, sb);
			// Matching is by substring of the joined text, so the first row whose texts contain
			// the title is the one deleted.
			if (sb.indexOf(text) < 0) continue;
			row.findViewById(deleteId).performClick();
			// Pressing the positive button of the latest dialog confirms the delete the link asked
			// about.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			return;
		}
		fail("no row shows " + text);
	}

	/** Publishes through the screen and answers the row the stand-in stored of it (what the app sent). */
	private static JSONObject publish(Activity p, int save, String table, String field, String title) {
		click(p, save);
		// The screen finishes once saving is done, so isFinishing marks the end of the round trip
		// before the backend table is searched.
		waitFor("publish", p::isFinishing);
		// The first stored row whose field equals the title is returned; unique titles keep rows
		// from earlier tests from matching.
		for (JSONObject r : Backend.rows(table)) if (title.equals(r.getString(field))) return r;
		throw new AssertionError("not stored: " + title);
	}

	/** Finds the item in its manage list, deletes it there, and sees it gone from both lists. */
	private static void manageAndDelete(Activity m, int list, int del, String title, String family) {
		waitFor("own list", () -> rows(m, list).contains(title));
		delete(m, list, del, title);
		// The deletion is awaited on both the manage list and the family's public list, since each
		// reads the backend on its own.
		waitFor("deleted", () -> !rows(m, list).contains(title) && !listed(family + "/GetPgelist?", title));
	}

	@Test
	public void usedCarPublishedShowsInManageAndListAndDeleteRemovesIt() {
		user(2);
		PublishErshoucheActivity p = tile(false, R.id.fivelb, PublishErshoucheActivity.class);
		String title = unique("解放J6 ");
		type(p, R.id.esc_title, title);
		type(p, R.id.esc_cxh, "J6P");
		type(p, R.id.esc_price, "12.5");
		type(p, R.id.esc_conname, "李先生");
		type(p, R.id.esc_tell, "13900001111");
		carType(p, R.id.esc_chexing, 1, R.id.esc_pp);
		area(p, R.id.esc_area);
		photo(p, R.id.esc_tupian, true);
		JSONObject row = publish(p, R.id.save, "usedcar", "CarName", title);
		assertEquals("1", row.getString("CarType"));
		assertEquals("重卡", row.getString("CarTypeName"));
		// The message argument prints the stored image list when the prefix check fails.
		assertTrue(row.getString("CarImgList"), row.getString("CarImgList").startsWith(HOST + "/img/"));
		assertFalse(row.getString("BrandName").isEmpty());
		// The public query is built from the stored brand and area, as a list screen would filter,
		// to show the item is reachable through those filters.
		assertTrue(listed("APIUsedCarInfo/GetPgelist?BrandID=" + row.getString("BrandID") + "&CarType=1&UserArea=" + row.getString("UserArea"), title));
		manageAndDelete(tile(true, R.id.eightlb, ESCManageActivity.class), R.id.esclistview, R.id.escdelete, title, "APIUsedCarInfo");
	}

	@Test
	public void usedCarTypeChosenAgainIsTheOneSent() {
		user(2);
		PublishErshoucheActivity p = tile(false, R.id.fivelb, PublishErshoucheActivity.class);
		String title = unique("解放J6 ");
		type(p, R.id.esc_title, title);
		carType(p, R.id.esc_chexing, 1, R.id.esc_pp);
		// Choosing type 1 and then type 0 checks that the last choice is sent, not the first one
		// reported.
		carType(p, R.id.esc_chexing, 0, R.id.esc_pp);
		assertEquals("0", publish(p, R.id.save, "usedcar", "CarName", title).getString("CarType"));
	}

	@Test
	public void newCarOfADealerPublishedManagedAndDeleted() {
		user(5);
		PublishXiucheActivity p = tile(false, R.id.sixlb, PublishXiucheActivity.class);
		String title = unique("东风天龙 ");
		type(p, R.id.xc_title, title);
		type(p, R.id.xc_price, "30");
		type(p, R.id.xc_cuxiao, "送保养");
		type(p, R.id.xc_tell, "13900002222");
		carType(p, R.id.xc_type, 2, R.id.xc_pp);
		// Camera path: the picture comes back without a data Uri.
		photo(p, R.id.xc_tupian, false);
		JSONObject row = publish(p, R.id.save, "newcar", "CarName", title);
		assertEquals("2", row.getString("CarType"));
		assertTrue(row.getString("CarImgList").startsWith(HOST + "/img/"));
		assertTrue(listed("APINewCarInfo/GetPgelist?BrandID=" + row.getString("BrandID") + "&UserArea=&CarType=2", title));
		manageAndDelete(tile(true, R.id.ninelb, NewCarManage.class), R.id.newcarlistview, R.id.newcardelete, title, "APINewCarInfo");
	}

	@Test
	public void tyreOrOilPublishedManagedAndDeleted() {
		user(7);
		PublishLuntaiActivity p = tile(false, R.id.fourlb, PublishLuntaiActivity.class);
		String title = unique("壳牌机油 ");
		type(p, R.id.ltjy_name, title);
		type(p, R.id.ltjy_cpxh, "15W-40");
		type(p, R.id.ltjy_price, "260");
		type(p, R.id.ltjy_tell, "13900003333");
		waitSpinner(p, R.id.ltjy_pp);
		JSONObject row = publish(p, R.id.save, "tyre", "ProductName", title);
		// Compared as a number with zero tolerance, so the text "260" must be stored as the value
		// 260.
		assertEquals(260, row.getDoubleValue("Price"), 0);
		assertTrue(listed("APITireLubricantsInfo/GetPgelist?BrandID=" + row.getString("BrandID") + "&UserArea=&ProductType=0", title));
		manageAndDelete(tile(true, R.id.sevenlb, TireLubricantsManage.class), R.id.ltjylistview, R.id.ltjydelete, title, "APITireLubricantsInfo");
	}

	@Test
	public void partPublishedManagedAndDeleted() {
		user(6);
		PublishPeijianActivity p = tile(false, R.id.threelb, PublishPeijianActivity.class);
		String title = unique("刹车片 ");
		type(p, R.id.pj_name, title);
		type(p, R.id.pj_price, "80");
		type(p, R.id.pj_tell, "13900004444");
		select(p, R.id.pj_cx, 2);
		waitSpinner(p, R.id.pj_lx);
		area(p, R.id.pj_area);
		photo(p, R.id.pj_tupian, false);
		JSONObject row = publish(p, R.id.save, "fitting", "FittingName", title);
		// Position 2 of pj_cx is expected to be sent as CarType "3".
		assertEquals("3", row.getString("CarType"));
		assertEquals("发动机配件", row.getString("BrandName"));
		assertTrue(row.getString("FittingImg").startsWith(HOST + "/img/"));
		assertTrue(listed("APIFittingInfo/GetPgelist?BrandID=11&UserArea=" + row.getString("UserArea") + "&CarType=3", title));
		manageAndDelete(tile(true, R.id.sixlb, FittingManage.class), R.id.fittinglistview, R.id.fittingdelete, title, "APIFittingInfo");
	}

	@Test
	public void partsPastTheFirstPageShowWhenTheManageListIsPulledUp() {
		user(6);
		// Eleven parts are inserted straight through the api, so a first page of ten leaves one
		// for the pull-up to fetch.
		for (int i = 1; i <= 11; i++) api("APIFittingInfo/InsertFittingInfo", "UserID", GlobalContext.uid, "FittingName", "配件" + i);
		FittingManage m = tile(true, R.id.sixlb, FittingManage.class);
		waitFor("first page", () -> ((ListView) m.findViewById(R.id.fittinglistview)).getAdapter().getCount() == 10);
		ListingsTest.pullUp(m, R.id.fittinglistview, R.id.fittingm1PullToRefreshView);
		// The trailing '|' keeps "配件10|" and "配件11|" from matching "配件1|".
		waitFor("second page", () -> rows(m, R.id.fittinglistview).contains("配件1|"));
	}

	@Test
	public void vacancyPublishedWithAWageTheListFiltersByAndDeleted() {
		user(2);
		PublishJobActivity p = tile(false, R.id.eightlb, PublishJobActivity.class);
		String title = unique("招货车司机 ");
		type(p, R.id.zp_title, title);
		type(p, R.id.zp_companyname, "顺达物流");
		type(p, R.id.zp_tell, "13900005555");
		String job = select(p, R.id.zp_job, 0), wage = select(p, R.id.zp_price, 2);
		area(p, R.id.zp_diqu);
		JSONObject row = publish(p, R.id.save, "office", "OfficeName", title);
		// the lists name the type and filter the wage by the Typeid 5 and 4 rows (33 = 4000-6000)
		assertEquals(job, row.getString("OfficeTypeName"));
		assertEquals("4000-6000", wage);
		assertTrue(listed("APIOffice/GetPgelist?OfficePrice=33&UserArea=&OfficeType=1", title));
		manageAndDelete(tile(true, R.id.teenolb, OfficesManage.class), R.id.officelistview, R.id.officedelete, title, "APIOffice");
	}

	@Test
	public void resumePublishedWithAWageTheListFiltersByAndDeleted() {
		user(2);
		PublishQiuzhiActivity p = tile(false, R.id.sevenlb, PublishQiuzhiActivity.class);
		String title = unique("求职修理工 ");
		type(p, R.id.qz_title, title);
		type(p, R.id.qz_name, "张三");
		type(p, R.id.qz_age, "30");
		type(p, R.id.qz_tell, "13900006666");
		((android.widget.RadioButton) p.findViewById(R.id.qz_nan)).setChecked(true);
		String job = select(p, R.id.qz_gw, 3), wage = select(p, R.id.qz_offprice, 1);
		JSONObject row = publish(p, R.id.save, "resume", "ResumeName", title);
		assertEquals(job, row.getString("ResumeTypename"));
		assertEquals("2000-4000", wage);
		assertEquals("男", row.getString("UserSex"));
		assertTrue(listed("APIResume/GetPgelist?HopeMoney=32&UserArea=&ResumeType=4", title));
		manageAndDelete(tile(true, R.id.teenlb, ResumeManage.class), R.id.resumelistview, R.id.resumedelete, title, "APIResume");
	}

	@Test
	public void insurancePublishedShowsInTheListAndItsManageTileOpens() {
		user(8);
		PublishBaoxianActivity p = tile(false, R.id.twolb, PublishBaoxianActivity.class);
		String title = unique("货车交强险 ");
		type(p, R.id.bxtitle, title);
		type(p, R.id.editPrice, "950");
		type(p, R.id.bx_tel, "13900007777");
		waitSpinner(p, R.id.bxgs);
		waitSpinner(p, R.id.bxtype);
		select(p, R.id.bxtype, 2);
		area(p, R.id.bx_area);
		JSONObject row = publish(p, R.id.save, "insurance", "InsuranceName", title);
		assertEquals("83", row.getString("InsuranceType"));
		assertEquals("71", row.getString("InsuranceCompanyID"));
		assertTrue(listed("APIInsuranceInfo/GetPgelist?InsuranceType=83&UserArea=" + row.getString("UserArea"), title));
		OldBaoxianManageActivity m = tile(true, R.id.fivelb, OldBaoxianManageActivity.class);
		// Only the back button of this manage screen is exercised, and it finishes the screen.
		click(m, R.id.back);
		assertTrue(m.isFinishing());
	}

	@Test
	public void gasStationSavesItsPromotion() {
		user(3);
		// A promotion is seeded first, so the manage screen must load and show existing values
		// before they are edited.
		api("APIGasStationInfo/UpGasStationPromotions", "userID", GlobalContext.uid, "promotions", "老促销", "promotionsPrice", "0.05元");
		JyzManageActivity m = tile(true, R.id.threelb, JyzManageActivity.class);
		waitFor("promotion shown", () -> text(m, R.id.yhxx).equals("老促销"));
		// The seeded price "0.05元" is expected at spinner position 1; position 3, chosen below, is
		// expected to be saved as "0.15元".
		assertEquals(1, ((AdapterView<?>) m.findViewById(R.id.Spinner_jyz)).getSelectedItemPosition());
		type(m, R.id.yhxx, "加满送洗车");
		select(m, R.id.Spinner_jyz, 3);
		click(m, R.id.save);
		waitFor("saved", m::isFinishing);
		JSONObject g = api("APIGasStationInfo/GetPromotionsByUserID?UserID=" + GlobalContext.uid).getJSONArray("Data").getJSONObject(0);
		assertEquals("加满送洗车", g.getString("Promotions"));
		assertEquals("0.15元", g.getString("PromotionsPrice"));
		assertTrue(listed("APIGasStationInfo/GetPgelist?", "加满送洗车"));
	}

	@Test
	public void repairShopSavesItsDetailsAndShowsThemAgain() {
		user(2);
		String name = unique("老王修理厂 ");
		XiuManageActivity m = open(XiuManageActivity.class, null);
		type(m, R.id.xiu_name, name);
		type(m, R.id.xiu_desc, "补胎换油");
		type(m, R.id.xiu_tel, "13900008888");
		select(m, R.id.xiu_type, 1);
		click(m, R.id.save);
		waitFor("saved", m::isFinishing);
		// Spinner position 1 is expected to be stored as RepairType 2, and reopening the screen
		// must select position 1 again.
		assertTrue(listed("APIRepairShop/GetPgelist?RepairType=2", name));
		XiuManageActivity again = open(XiuManageActivity.class, null);
		waitFor("shop shown", () -> text(again, R.id.xiu_name).equals(name));
		assertEquals("13900008888", text(again, R.id.xiu_tel));
		assertEquals(1, ((AdapterView<?>) again.findViewById(R.id.xiu_type)).getSelectedItemPosition());
	}

	@Test
	public void userTypeGatesTheTilesAndTheScreens() {
		user(5);
		// Both tabs are built for the same user; which tiles are VISIBLE or GONE depends on the
		// type of the logged-in user.
		FragmentActivity pub = tab(false), man = tab(true);
		assertEquals(View.VISIBLE, pub.findViewById(R.id.sixlb).getVisibility());
		for (int id : new int[]{R.id.twolb, R.id.threelb, R.id.fourlb}) assertEquals(View.GONE, pub.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, man.findViewById(R.id.ninelb).getVisibility());
		assertEquals(View.GONE, man.findViewById(R.id.sixlb).getVisibility());

		// Logging in as a user of another type and opening the screen directly tests the screen's
		// own check, not just the hidden tile.
		user(2);
		String title = unique("冒充经销商 ");
		PublishXiucheActivity p = open(PublishXiucheActivity.class, null);
		type(p, R.id.xc_title, title);
		click(p, R.id.save);
		// No wait is needed: the save click finishes the screen at once and starts LoginActivity,
		// and the user's new-car list stays empty.
		assertTrue(p.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请登陆新车经销商用户账号", lastToast());
		assertTrue(mine("APINewCarInfo").isEmpty());
		JyzManageActivity j = open(JyzManageActivity.class, null);
		assertTrue(j.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(j).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notLoggedInUserIsSentToLogIn() {
		// as the first start leaves the preferences
		SharedPrefUtil sp = new SharedPrefUtil(RuntimeEnvironment.getApplication(), "Message");
		sp.putString("msg", "00#50#33");
		sp.putInt("login", 30);
		// Written before any screen opens, so the publish screen and both manage screens read
		// these values when they start.
		sp.commit();
		String title = unique("无名招聘 ");
		PublishJobActivity p = tile(false, R.id.eightlb, PublishJobActivity.class);
		type(p, R.id.zp_title, title);
		click(p, R.id.save);
		assertTrue(p.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请登陆账号", lastToast());
		assertFalse(listed("APIOffice/GetPgelist?", title));
		// Both manage screens check the login when they open: each finishes at once and starts
		// LoginActivity.
		for (Class<? extends Activity> c : Arrays.asList(XiuManageActivity.class, JyzManageActivity.class)) {
			Activity a = open(c, null);
			assertTrue(a.isFinishing());
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void partWithAnEmptyNameIsNotSent() {
		user(6);
		PublishPeijianActivity p = open(PublishPeijianActivity.class, null);
		type(p, R.id.pj_tell, "13900009999");
		waitSpinner(p, R.id.pj_lx);
		area(p, R.id.pj_area);
		// Only the phone, part type list and area are set before saving; the send must be refused,
		// so the screen stays open and the user's part list stays empty.
		click(p, R.id.save);
		assertEquals("您有未填写的信息，请完善您的发布信息", lastToast());
		assertFalse(p.isFinishing());
		assertTrue(mine("APIFittingInfo").isEmpty());
	}
}
