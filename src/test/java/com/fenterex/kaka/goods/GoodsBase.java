package com.fenterex.kaka.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.fenterex.kaka.AppTestBase;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka_lh.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the goods and truck tests. */
abstract class GoodsBase extends AppTestBase {

	static final String PW = "pw1234";

	/** A driver (user type 1; the app has no sign-up screen for it), with the truck row the backend gives every driver. */
	static String registerDriver() {
		String name = unique("drv"), mobile = "136" + String.format("%08d", Math.abs(name.hashCode()) % 100000000);
		api("APIMAccount/sendsmscode?UserMobile=" + mobile);
		String code = server.Backend.smsSentTo(mobile);
		JSONObject r = api("APIMAccount/InsertRegster", "UserName", name, "UserPwd", PW, "UserMobile", mobile, "MobileCode", code,
				"Longitude", "104.0668", "Latitude", "30.5728", "UserType", "1");
		assertEquals(r.toJSONString(), 0, r.getIntValue("State"));
		return name;
	}

	static String uidOf(String name) {
		return api("APIMAccount/GetByLogin", "userName", name, "password", PW).getString("Message").split("#")[0];
	}

	/** The driver's truck as its own device would save it. */
	static JSONObject truck(String driver, String contact, int type) {
		String uid = uidOf(driver);
		api("APITruckInfo/UPTruckInfo", "userID", uid, "truckNumber", "川A" + contact, "truckType", "" + type, "truckDesc", contact + "的车",
				"truckRunType", "1", "contactsName", contact, "contactsTel", "1380000" + uid);
		return api("APITruckInfo/GetByUserID?UserID=" + uid).getJSONObject("Data");
	}

	/** A goods row as another shipper's device would publish it. */
	static void goods(String owner, String type, String area, String desc) {
		api("APIGoodsInfo/InsertGoodsInfo", "UserID", uidOf(owner), "GoodsType", type, "GoodsArea", area, "AddressStart", "成都",
				"AddressEnd", "重庆", "ContactsName", desc, "ContactsTel", "13900000000", "GoodsImgList", "", "GoodsDesc", desc,
				"Longitude", "104.0668", "Latitude", "30.5728");
	}

	@Before
	public void atTheDefaultPlace() {
		System.clearProperty("kaka.location");
	}

	/** The rows the list's adapter holds now (the view's own count follows only after a layout). */
	static int count(AdapterView<?> list) {
		return list.getAdapter().getCount();
	}

	static String row(AdapterView<?> list, int pos, int id) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	static void loggedOut() {
		GlobalContext.uid = null;
		GlobalContext.user = null;
		GlobalContext.token = null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The content of the popup shown last (the maps' bottom bars, the photo menus). */
	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		return p.getContentView();
	}

	static String ptext(int id) {
		return ((TextView) popup().findViewById(id)).getText().toString();
	}

	static void ptap(int id) {
		popup().findViewById(id).performClick();
		idle();
	}

	/** Taps the map's markers one by one; the contacts that the bottom bar showed, up to the wanted one. */
	static List<String> tapMarkers(Activity a, String wanted) {
		MapView map = a.findViewById(R.id.bmapView);
		waitFor("markers on the map", () -> map.getChildCount() > 0);
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < map.getChildCount() && !seen.contains(wanted); i++) {
			map.getChildAt(i).performClick();
			idle();
			seen.add(ptext(R.id.contact_name));
		}
		return seen;
	}

	static void tapMarker(Activity a, String contact) {
		assertTrue("no marker of " + contact, tapMarkers(a, contact).contains(contact));
	}

	/** The Intent of the next activity that the screen started. */
	static Intent started(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started from " + a.getClass().getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** The phone call the screen dialled ends: the phone goes off hook and back to idle. */
	static void callEnds(Activity a) {
		ShadowTelephonyManager t = shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));
		t.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		t.setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
	}

	static void confirmDialog() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void pick(Spinner s, String item) {
		for (int i = 0; i < s.getCount(); i++) {
			if (item.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
				idle();
				return;
			}
		}
		fail("no " + item + " to pick");
	}

	/** Picks province, city and county in the area dialog and confirms. */
	static void pickArea(String province, String city, String county) {
		Dialog d = ShadowDialog.getLatestDialog();
		pick((Spinner) d.findViewById(R.id.provinve_spinner), province);
		pick((Spinner) d.findViewById(R.id.city_spinner), city);
		pick((Spinner) d.findViewById(R.id.county_spinner), county);
		d.findViewById(R.id.address_commit).performClick();
		idle();
	}

	/** Scrolls the list to its end and drags the pull view up, as a finger asking for the next page does. */
	static void pullUp(View pull, android.widget.AbsListView list) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // laid out with the rows
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = android.os.SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
		int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] dys = {0, -40, -400, -400};
		for (int k = 0; k < acts.length; k++) {
			MotionEvent e = MotionEvent.obtain(t, t + k * 50, acts[k], x, y + dys[k], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	/** What a camera crop hands back: a small picture in the "data" extra. */
	static Intent cropped() {
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		return new Intent().putExtra("data", b);
	}
}
