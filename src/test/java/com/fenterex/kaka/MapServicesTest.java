/*
 * Opens the map screens with intents and checks what the map shows. Markers are the MapView's
 * child views: first the server's items in list order, then the nearby search results. The popup
 * is the latest PopupWindow. Each test waits for the screen's progress dialog to close and then
 * advances the looper one second, so the nearby search has answered before markers are counted.
 * Icons are compared by the drawable resource each marker ImageView was created from, and the call
 * and navigation buttons by the activities they start.
 */
package com.fenterex.kaka;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.fenterex.kaka.activity.BNavigatorActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.HuiJiaYouActivity;
import com.fenterex.kaka.activity.RoutePlanActivity;
import com.fenterex.kaka.activity.TestMapActivity;
import com.fenterex.kaka.activity.YiXiuCheActivity;
import com.fenterex.kaka.activity.user.RegisterActivity;
import com.fenterex.kaka_lh.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Gas stations and repair shops on the map, the route plan and the map demo, opened as the home tab opens them. */
public class MapServicesTest extends AppTestBase {

	private Application app = RuntimeEnvironment.getApplication();

	private static View popup() {
		// Fails with a message when no popup is open, rather than with a null pointer later.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("no popup showing", p != null && p.isShowing());
		return p.getContentView();
	}

	/**
	 * A lookup rooted at any View, used on popup content rather than on an activity.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int icon(View marker) {
		// The resource id the marker's drawable was created from, so a marker's state can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) marker).getDrawable()).getCreatedFromResId();
	}

	/** A view showing the text in any window (the activity's or a popup's). */
	private static View shown(String s) {
		// Searches every window WindowManagerGlobal holds, in its order, and returns the first
		// view whose text equals s exactly.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View v = find(root, s);
			if (v != null) return v;
		}
		throw new AssertionError("nothing shows " + s);
	}

	private static View find(View v, String s) {
		// Depth first: a match in an earlier child beats any match in a later one.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), s);
				if (f != null) return f;
			}
		return null;
	}

	private static int metres(double lat1, double lng1, double lat2, double lng2) {
		float[] d = new float[1];
		// Straight-line distance from Location.distanceBetween, rounded to whole metres and used
		// as the expected value for distance texts.
		Location.distanceBetween(lat1, lng1, lat2, lng2, d);
		return Math.round(d[0]);
	}

	private static int number(String s) {
		// Drops every non-digit and parses the rest, so '3,412米' gives 3412. A decimal point would
		// be dropped too.
		return Integer.parseInt(s.replaceAll("[^0-9]", ""));
	}

	/** Waits until the load the screen started (its progress dialog) is over and the nearby search that follows it has answered. */
	private static void waitForLoad() {
		// Requires that some dialog has been shown, so it cannot pass before the screen has
		// started its load.
		waitFor("the stand-in's list", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// Moves the looper a simulated second forward, so delayed tasks such as the nearby
		// search's answer run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void gasStationsAndNearbyPlacesShowAsMarkersThatOpenThePopupToCallAndNavigate() {
		JSONArray server = api("APIGasStationInfo/GetPgelist").getJSONArray("Data");
		HuiJiaYouActivity a = open(HuiJiaYouActivity.class, new Intent(app, HuiJiaYouActivity.class));
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		waitForLoad();
		// the stand-in's stations, then the three places for petrol within 5 km (the next one lies 5.2 km off)
		assertEquals(server.size() + 3, map.getChildCount());
		// The first station's popup is already open once loading ends.
		assertEquals(server.getJSONObject(0).getString("GasStationName"), text(popup(), R.id.contact_name));

		// The first nearby place comes right after the server's stations in child order.
		View nearest = map.getChildAt(server.size());
		tap(nearest);
		// The tapped marker switches to its pressed icon.
		assertEquals(R.drawable.jyz_down, icon(nearest));
		assertEquals("天府大道北段加油站", text(popup(), R.id.contact_name));
		assertEquals("无优惠", text(popup(), R.id.d));

		tap(popup().findViewById(R.id.phone_cell));
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:028-80000001", call.getDataString());

		tap(popup().findViewById(R.id.map_nav));
		BNavigatorActivity nav = next(a, BNavigatorActivity.class);
		assertEquals("起点：成都市 (30.5728,104.0668)", text(nav, R.id.nav_start));
		assertEquals("终点：30.5702,104.0689", text(nav, R.id.nav_end));
		// The distance shown must be within 5 m of the straight line between the start and end
		// points shown.
		assertEquals(metres(30.5728, 104.0668, 30.5702, 104.0689), number(text(nav, R.id.nav_distance)), 5);

		click(a, R.id.hjy_register);
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void farFromEveryPlaceOnlyTheStandInsStationsShow() {
		// Moves the location away from every nearby place. It is cleared in finally so later tests
		// get the default again.
		System.setProperty("kaka.location", "39.9087,116.3975");
		try {
			JSONArray server = api("APIGasStationInfo/GetPgelist").getJSONArray("Data");
			HuiJiaYouActivity a = open(HuiJiaYouActivity.class, new Intent(app, HuiJiaYouActivity.class));
			MapView map = (MapView) a.findViewById(R.id.bmapView);
			waitForLoad();
			assertEquals(server.size(), map.getChildCount());
			assertEquals(server.getJSONObject(0).getString("GasStationName"), text(popup(), R.id.contact_name));
		} finally {
			System.clearProperty("kaka.location");
		}
	}

	@Test
	public void aStationsPromotionPriceChoosesItsMarker() {
		String name = registerUser(3, "secret1");
		login(name, "secret1");
		// as the gas-station manager screen saves it
		JSONObject r = api("APIGasStationInfo/UpGasStationPromotions", "userID", GlobalContext.uid,
				"promotions", "柴油每升立减", "promotionsPrice", "0.35元");
		assertEquals(0, r.getIntValue("State"));
		JSONArray server = api("APIGasStationInfo/GetPgelist").getJSONArray("Data");
		// Indexes into the server's list are also marker indexes.
		int mine = -1, seed05 = -1, none = -1;
		for (int i = 0; i < server.size(); i++) {
			String n = server.getJSONObject(i).getString("GasStationName");
			if (n.equals(name + "站")) mine = i;
			if (n.equals("中石油天府加油站")) seed05 = i;   // 0.05元
			if (n.equals("中石化锦江加油站")) none = i;     // 0元
		}
		HuiJiaYouActivity a = open(HuiJiaYouActivity.class, new Intent(app, HuiJiaYouActivity.class));
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		waitForLoad();
		// Each marker's icon follows its promotion price: 0.35元 gives jy35, 0.05元 gives jy05, and
		// 0 gives the plain icon.
		assertEquals(R.drawable.jy35_on, icon(map.getChildAt(mine)));
		assertEquals(R.drawable.jy05_on, icon(map.getChildAt(seed05)));
		assertEquals(R.drawable.jyz_on, icon(map.getChildAt(none)));

		// Tapping a second marker returns the first one to its normal icon, so seed05 is back to
		// jy05_on.
		tap(map.getChildAt(seed05));
		tap(map.getChildAt(mine));
		assertEquals(R.drawable.jy35_down, icon(map.getChildAt(mine)));
		assertEquals(R.drawable.jy05_on, icon(map.getChildAt(seed05)));
		assertEquals(name + "站", text(popup(), R.id.contact_name));
		assertEquals("柴油每升立减", text(popup(), R.id.b));
		// The popup shows the price with '优惠' in front.
		assertEquals("优惠0.35元", text(popup(), R.id.d));
	}

	@Test
	public void repairShopsOfEachTypeAndNearbyPlacesShowAsMarkersThatOpenThePopupToCallAndNavigate() {
		JSONArray trucks = api("APIRepairShop/GetPgelist", "RepairType", "1").getJSONArray("Data");
		JSONArray cars = api("APIRepairShop/GetPgelist", "RepairType", "2").getJSONArray("Data");
		YiXiuCheActivity a = open(YiXiuCheActivity.class, new Intent(app, YiXiuCheActivity.class));
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		waitForLoad();
		// the stand-in's truck repairers, then the five repair places within 5 km
		assertEquals(trucks.size() + 5, map.getChildCount());
		// Shops from the server use yxcno and nearby places use xiulipoi.
		assertEquals(R.drawable.yxcno, icon(map.getChildAt(0)));
		assertEquals(R.drawable.xiulipoi, icon(map.getChildAt(trucks.size())));
		JSONObject first = trucks.getJSONObject(0);
		assertEquals(first.getString("RepairShopName"), text(popup(), R.id.contact_name));
		assertEquals(first.getString("ContactsTel"), text(popup(), R.id.b));
		assertEquals(first.getString("RepairShopDesc"), text(popup(), R.id.d));

		// The car tab is found by its text in whichever window shows it. Tapping it reloads with
		// the type-2 shops, whose count the assertion below expects.
		tap(shown("小型车"));
		waitForLoad();
		assertEquals(cars.size() + 5, map.getChildCount());
		assertEquals(cars.getJSONObject(0).getString("RepairShopName"), text(popup(), R.id.contact_name));

		View nearest = map.getChildAt(cars.size());
		tap(nearest);
		assertEquals(R.drawable.yxcn, icon(nearest));
		assertEquals("府城大道汽车修理厂", text(popup(), R.id.contact_name));
		assertEquals("028-80000011", text(popup(), R.id.b));
		tap(popup().findViewById(R.id.phone_cell));
		// The call uses the nearby place's own number.
		assertEquals("tel:028-80000011", shadowOf(a).getNextStartedActivity().getDataString());

		tap(popup().findViewById(R.id.map_nav));
		BNavigatorActivity nav = next(a, BNavigatorActivity.class);
		assertEquals("终点：30.5768,104.0601", text(nav, R.id.nav_end));
		// The end point is the tapped place, and the distance must be within 5 m of the straight
		// line from the start.
		assertEquals(metres(30.5728, 104.0668, 30.5768, 104.0601), number(text(nav, R.id.nav_distance)), 5);

		click(a, R.id.yxc_register);
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMarkerTappedAfterAReloadToFewerShopsOpensItsOwnPopup() {
		JSONArray cars = api("APIRepairShop/GetPgelist", "RepairType", "2").getJSONArray("Data");
		YiXiuCheActivity a = open(YiXiuCheActivity.class, new Intent(app, YiXiuCheActivity.class));
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		waitForLoad();
		// Taps the last marker of the first load, then switches to the car shops the test name
		// expects to be fewer. The marker at cars.size() must then open its own popup, not one
		// left over from the old list.
		tap(map.getChildAt(map.getChildCount() - 1));
		tap(shown("小型车"));
		waitForLoad();
		tap(map.getChildAt(cars.size()));
		assertEquals("府城大道汽车修理厂", text(popup(), R.id.contact_name));
	}

	@Test
	public void aRoutePlanDrawsALineWithItsDistance() {
		// the home tab's extras: a/b the start's longitude/latitude, y/x the end's
		Intent i = new Intent(app, RoutePlanActivity.class);
		i.putExtra("a", "104.0668");
		i.putExtra("b", "30.5728");
		i.putExtra("y", "104.0657");
		i.putExtra("x", "30.6570");
		i.putExtra("city", "成都市");
		RoutePlanActivity a = open(RoutePlanActivity.class, i);
		MapView map = (MapView) a.findViewById(R.id.map);
		// The end address is looked up after the screen opens, so the test waits until the field
		// has text.
		waitFor("the end point's address", () -> text(a, R.id.end_et).length() > 0);
		assertEquals("四川省成都市青羊区人民南路一段86号", text(a, R.id.end_et));
		int straight = metres(30.5728, 104.0668, 30.6570, 104.0657);

		click(a, R.id.drive_btn);
		assertTrue(lastToast(), lastToast().startsWith("该路线总路程："));
		// Driving and transit totals must lie within 1% of the straight-line distance, with
		// straight / 100 as the allowed delta.
		assertEquals(straight, number(lastToast()), straight / 100);
		assertEquals(2, map.getChildCount());   // the line's two ends
		// The button of the mode in use is disabled.
		assertFalse(a.findViewById(R.id.drive_btn).isEnabled());

		click(a, R.id.transit_btn);
		assertEquals(straight, number(lastToast()), straight / 100);
		assertEquals(2, map.getChildCount());

		click(a, R.id.walk_btn);
		assertEquals(2, map.getChildCount());
		assertFalse(a.findViewById(R.id.nextline_btn).isEnabled());   // one line only
	}

	@Test
	public void theMapDemoOpensWithItsLayerMenu() {
		TestMapActivity a = open(TestMapActivity.class, new Intent(app, TestMapActivity.class));
		// The demo map opens with no markers.
		assertEquals(0, ((MapView) a.findViewById(R.id.bmapView)).getChildCount());
		AbsoluteLayout layer = (AbsoluteLayout) a.findViewById(R.id.absolutelayout);
		tap(layer.getChildAt(layer.getChildCount() - 2));   // live traffic
		tap(layer.getChildAt(layer.getChildCount() - 1));   // the layer menu
		View menu = popup();
		assertNotNull(menu.findViewById(R.id.btn_take_photo));
		tap(menu.findViewById(R.id.btn_take_photo));
		tap(menu.findViewById(R.id.btn_pick_photo));
		// The popup is still showing after both menu buttons have been tapped.
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
	}
}
