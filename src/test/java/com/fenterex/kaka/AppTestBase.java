package com.fenterex.kaka;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.common.AppUser;
import com.xutils.coreutils.http.HttpHandler;

import org.junit.After;
import org.junit.Assert;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once, points the app at it, and gives the tests their waits and steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String HOST;
	private static final AtomicInteger seq = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

	static {
		HOST = "http://127.0.0.1:" + server.Backend.start(0);
		System.setProperty("kaka.host", HOST);
		System.setProperty("kaka.newshost", HOST);
		System.setProperty("kaka.newshost2", HOST);
	}

	/** The device's media scanner, which the platform asks when a camera Intent carries a file Uri (it answers the file's own Uri). */
	public static class MediaScanner extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return b;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Registers the media scanner, as a device has it, before the app asks for the camera. */
	protected static void mediaScanner() {
		Robolectric.setupContentProvider(MediaScanner.class, "media");
	}

	/** Runs the main looper (and its clock) until the condition holds, while the app's worker threads work. */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) Assert.fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the app's own worker threads (its plain new Thread(...)s) have ended and no request of its HttpUtils pool is under way. */
	public static void waitForWorkers() {
		waitFor("worker threads", () -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey().isAlive()
				&& (e.getKey().getName().startsWith("Thread-") || Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(HttpHandler.class.getName())))));
	}

	/** Lets the work a test's screens started end, and its answers land, in that test, not in the next one. */
	@After
	public void endWorkers() {
		waitForWorkers();
	}

	/** Opens the activity as its caller does: with the same Intent. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity that the app started, opened with the Intent it sent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		Assert.assertNotNull("no activity started from " + from.getClass().getSimpleName(), i);
		Assert.assertEquals(expected.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		Assert.assertNotNull("no view to click", v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastToast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t.toString();
	}

	/** A name that no earlier test has taken. */
	public static String unique(String prefix) {
		return prefix + seq.incrementAndGet();
	}

	/** Calls the backend stand-in directly, as a second device or the other party would. */
	public static JSONObject api(String path, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i + 1 < kv.length; i += 2) {
				if (body.length() > 0) body.append('&');
				body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/api/" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = c.getOutputStream()) { o.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
			try (InputStream in = c.getInputStream()) {
				return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers an account of the given type on the stand-in through its own calls; returns the user name. */
	public static String registerUser(int type, String password) {
		String name = unique("u");
		String mobile = "139" + String.format("%08d", seq.incrementAndGet());
		api("APIMAccount/sendsmscode?UserMobile=" + mobile);
		String code = server.Backend.smsSentTo(mobile);
		String path = type == 2 ? "APIMAccount/InsertRegster" : type == 3 ? "APIGasStationInfo/InsertGasStation"
				: type == 5 ? "APINewCar/InsertNewCar" : type == 6 ? "APIFitting/InsertFitting"
				: type == 7 ? "APITireLubricants/InsertTireLubricants" : "APIInsurance/InsertInsurance";
		JSONObject r = api(path, "UserName", name, "UserPwd", password, "UserMobile", mobile, "MobileCode", code,
				"Longitude", "104.0668", "Latitude", "30.5728", "CompanyName", name + "公司", "GasStationName", name + "站",
				"Address", "成都", "ContactsTel", mobile, "BusinessLicensePhoto", "", "InsuranceCard", "");
		Assert.assertEquals(r.toJSONString(), 0, r.getIntValue("State"));
		return name;
	}

	/** Logs in through the app's own AppUser.login, as LoginActivity does, and waits for the answer. */
	public static void login(String name, String password) {
		final boolean[] done = new boolean[2];
		AppUser.login(RuntimeEnvironment.getApplication(), name, password, (ok, msg) -> { done[0] = true; done[1] = ok; });
		waitFor("log-in", () -> done[0]);
		Assert.assertTrue("log-in failed", done[1]);
		Assert.assertNotNull(GlobalContext.uid);
	}
}
