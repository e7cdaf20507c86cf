/*
 * Robolectric tests of the app's start path: the splash screen, the first-run screen, the main
 * tabs, push Intents and the update offer. Each activity is built through run(), which records its
 * controller newest first, so end() after each test pauses, stops and destroys them from the top
 * down. Activities the app starts are read from the shadows, and where a test needs the next
 * screen it runs it from the recorded Intent. Inherited helpers such as waitFor, click and login
 * do the waiting and input.
 */
package com.fenterex.kaka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenterex.kaka.activity.AppStartActivity;
import com.fenterex.kaka.activity.BaoXianNewActivity;
import com.fenterex.kaka.activity.FindCarActivity;
import com.fenterex.kaka.activity.FindGoodsActivity;
import com.fenterex.kaka.activity.FindGoodsListActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.HuiJiaYouActivity;
import com.fenterex.kaka.activity.JTXXActivity;
import com.fenterex.kaka.activity.LunTaiJYNewActivity;
import com.fenterex.kaka.activity.MainActivity;
import com.fenterex.kaka.activity.NewCarListActivity;
import com.fenterex.kaka.activity.PeiJianZGListActivity;
import com.fenterex.kaka.activity.RoutePlanActivity;
import com.fenterex.kaka.activity.TestMapActivity;
import com.fenterex.kaka.activity.YanZhengActivity;
import com.fenterex.kaka.activity.YiLaHLBActivity;
import com.fenterex.kaka.activity.YiXiuCheActivity;
import com.fenterex.kaka.activity.order.OrderListActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.service.NotificationUpdateActivity;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka_lh.R;
import com.galvetro.simple.ErShouCheNewActivity;
import com.galvetro.simple.LaoWuZP2Activity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	/**
	 * Newest first, so end() tears screens down from the top.
	 */
	private final List<ActivityController<?>> running = new ArrayList<>();

	/** Runs the activity as the system would for the given Intent; everything run is destroyed after the test (the end of the process). */
	private <T extends Activity> T run(Class<T> cls, Intent i) {
		// A null Intent becomes an explicit one for the class, as a launch by the system would
		// give.
		ActivityController<T> c = Robolectric.buildActivity(cls, i == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : i).setup();
		running.add(0, c);
		return c.get();
	}

	@After
	public void end() {
		// Also called inside a test to end the process early; clearing the list lets the screens
		// run afterwards be tracked again.
		for (ActivityController<?> c : running) c.pause().stop().destroy();
		running.clear();
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The main screen of a later run: the first run's defaults are stored, no one is logged in. */
	private MainActivity main(Intent i) {
		// Stores the values a first run writes (the first test checks that the splash writes the
		// same message string) and clears the login statics, so the screen starts as on a later,
		// logged-out launch.
		prefs("Message").edit().putString("msg", "00#50#33").putBoolean("flag", true).commit();
		GlobalContext.uid = null;
		GlobalContext.user = null;
		return run(MainActivity.class, i);
	}

	@Test
	public void firstRunGoesThroughTheFirstRunScreenAndALaterRunStraightToTheTabs() {
		String name = registerUser(2, "pw1234");
		AppStartActivity s = run(AppStartActivity.class, null);
		assertEquals("00#50#33", prefs("Message").getString("msg", ""));
		// The splash starts the first-run screen for result once its background work ends; the
		// test waits for that start.
		waitFor("the first-run screen", () -> shadowOf(s).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult yz = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(YanZhengActivity.class.getName(), yz.intent.getComponent().getClassName());
		assertEquals(1000, yz.requestCode);
		ImageView img = s.findViewById(R.id.imageview);
		// Waits until the start image is replaced by a decoded bitmap 64 pixels wide.
		waitFor("the start image", () -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 64);
		waitFor("the region list", () -> ThreeLinkUtil.addlist.stream().anyMatch(a -> "510100".equals(a.getBm()) && "成都市".equals(a.getMc())));

		// Does the system's step by hand: the recorded Intent runs the next screen.
		YanZhengActivity y = run(YanZhengActivity.class, yz.intent);
		click(y, R.id.yz_go);
		assertTrue(y.isFinishing());
		Intent toMain = shadowOf(y).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		MainActivity m = run(MainActivity.class, toMain);
		assertNotNull(m.findViewById(R.id.home_findgoods));
		login(name, "pw1234");
		click(m, R.id.sdingdan);
		assertEquals(View.VISIBLE, m.findViewById(R.id.onelb).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.twolb).getVisibility());   // a shipper publishes no insurance
		click(m, R.id.sguanli);
		assertEquals(View.VISIBLE, m.findViewById(R.id.order_list_cell).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.twolb).getVisibility());   // nor manages trucks
		click(m, R.id.sown);
		// The user name fills the welcome text on the own tab once logged in.
		assertEquals(name + "，欢迎您！", text(m, R.id.username));
		click(m, R.id.sshouye);
		assertNotNull(m.findViewById(R.id.home_findgoods));

		m.onBackPressed();
		// The first back only shows a toast; the second one finishes the screen.
		assertEquals("再按一次退出", lastToast());
		assertFalse(m.isFinishing());
		m.onBackPressed();
		assertTrue(m.isFinishing());

		// Ends every screen as a process end would; the stored preferences remain, so the next
		// splash goes on to MainActivity instead of the first-run screen.
		end();
		AppStartActivity later = run(AppStartActivity.class, null);
		waitFor("the later run to go on", later::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quittingTheFirstRunScreenClosesTheAppAndAsksAgainNextTime() {
		AppStartActivity s = run(AppStartActivity.class, null);
		waitFor("the first-run screen", () -> shadowOf(s).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult yz = shadowOf(s).getNextStartedActivityForResult();
		YanZhengActivity y = run(YanZhengActivity.class, yz.intent);
		click(y, R.id.yz_quit);
		assertTrue(y.isFinishing());
		// The result is handed back by hand with the code the quit button set; the splash then
		// finishes.
		shadowOf(s).receiveResult(yz.intent, shadowOf(y).getResultCode(), null);
		assertTrue(s.isFinishing());
		// The default true means only a stored false passes.
		assertFalse(prefs("YanZheng").getBoolean("flag", true));
	}

	@Test
	public void withoutNetworkTheSplashSendsToTheSettingsAndGoesOnWhenBack() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppStartActivity s = run(AppStartActivity.class, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("对不起，您的网络未连接，请确认网络连接！", shadowOf(d).getTitle().toString());
		assertEquals(View.GONE, s.findViewById(R.id.progressBar1).getVisibility());
		// The positive button starts the wireless settings for result with request code 0.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult set = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, set.intent.getAction());
		assertEquals(0, set.requestCode);

		// The network is restored before the result comes back, so the splash's recheck finds it
		// connected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(s).receiveResult(set.intent, Activity.RESULT_CANCELED, null);
		waitFor("the first-run screen", () -> shadowOf(s).peekNextStartedActivityForResult() != null);
		assertEquals(YanZhengActivity.class.getName(), shadowOf(s).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void whenTheServerIsDownTheSplashStillGoesOn() {
		String base = URLs.API_BASE;
		URLs.API_BASE = "http://127.0.0.1:1/api/";   // nothing answers there
		try {
			AppStartActivity s = run(AppStartActivity.class, null);
			waitFor("the first-run screen", () -> shadowOf(s).peekNextStartedActivityForResult() != null);
			assertEquals(View.GONE, s.findViewById(R.id.progressBar1).getVisibility());
		} finally {
			// Restores the static base address for the other tests even if an assertion failed.
			URLs.API_BASE = base;
		}
	}

	@Test
	public void aNewerVersionIsOfferedAndItsFileDownloadedForTheInstaller() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Version code 0, so any version the server reports counts as newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;   // an older build is installed
		MainActivity m = main(null);
		waitFor("the update question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到最新版本，是否更新？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationUpdateActivity u = next(m, NotificationUpdateActivity.class);
		// The update screen finishes once the download completes.
		waitFor("the download", u::isFinishing);
		assertEquals(100, ((ProgressBar) u.findViewById(R.id.update_progress)).getProgress());
		assertFalse(((GlobalContext) app).isDownLoad());
		Intent install = shadowOf(u).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("kaka.apk", apk.getName());
		// The downloaded file is checked by its content.
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("stand-in apk"));
	}

	@Test
	public void theTabsOfAUserNotLoggedInAskForTheLogIn() {
		MainActivity m = main(null);
		// Each tab that needs a login shows a toast, starts the login for result 101 and stays on
		// home.
		for (int tab : new int[] { R.id.sdingdan, R.id.sguanli }) {
			click(m, tab);
			assertEquals("请您先登陆", lastToast());
			ShadowActivity.IntentForResult l = shadowOf(m).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), l.intent.getComponent().getClassName());
			assertEquals(101, l.requestCode);
			assertNotNull("home stays", m.findViewById(R.id.home_findgoods));
		}
		// The own tab opens without a login and shows the login prompt text; its collection entry
		// starts the login with a plain start.
		click(m, R.id.sown);
		assertEquals("点击登录", text(m, R.id.username));
		click(m, R.id.owncollection);
		assertEquals("请先登录", lastToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPushOpensTheScreenOfItsType() {
		MainActivity m = main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("push_type", 1));
		assertEquals(FindGoodsListActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ActivityController<MainActivity> c = (ActivityController<MainActivity>) running.get(0);
		int[] types = { 4, 7, -1 };
		Class<?>[] opens = { OrderListActivity.class, YiLaHLBActivity.class, null };
		for (int k = 0; k < types.length; k++) {
			// Each push reaches the running screen through onNewIntent; type -1 opens nothing, so
			// the next started activity is null.
			c.newIntent(new Intent(m, MainActivity.class).putExtra("push_type", types[k]));
			Intent i = shadowOf(m).getNextStartedActivity();
			assertEquals(opens[k] == null ? null : opens[k].getName(), i == null ? null : i.getComponent().getClassName());
		}
	}

	@Test
	public void homeHasAnEntryForEachService() {
		MainActivity m = main(null);
		// Clicks again until the start carries a non-zero latitude, i.e. once a location is known.
		waitFor("a position", () -> {
			click(m, R.id.home_goodslist);
			return shadowOf(m).getNextStartedActivity().getDoubleExtra("startlat", 0) != 0;
		});
		// ids and opens are parallel arrays: the entry at each index must start the class at the
		// same index.
		int[] ids = { R.id.home_findgoods, R.id.home_findcar, R.id.home_jtxx, R.id.home_baoxian, R.id.home_ershouche, R.id.home_xinche,
				R.id.home_luntai, R.id.home_peijian, R.id.home_laowu, R.id.home_jiayou, R.id.home_xiuche, R.id.home_news, R.id.home_route, R.id.home_map };
		Class<?>[] opens = { FindGoodsActivity.class, FindCarActivity.class, JTXXActivity.class, BaoXianNewActivity.class, ErShouCheNewActivity.class,
				NewCarListActivity.class, LunTaiJYNewActivity.class, PeiJianZGListActivity.class, LaoWuZP2Activity.class, HuiJiaYouActivity.class,
				YiXiuCheActivity.class, YiLaHLBActivity.class, RoutePlanActivity.class, TestMapActivity.class };
		for (int k = 0; k < ids.length; k++) {
			click(m, ids[k]);
			assertEquals(opens[k].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
