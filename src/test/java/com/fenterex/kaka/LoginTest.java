/*
 * Checks three things: log-in through LoginActivity, the saved session restored on a later
 * Application start together with auto log-in from it, and the return to log-in when the server
 * refuses the token. The tests read and reset the static fields of GlobalContext directly. Any
 * field a test does not set itself keeps whatever the previous test left there.
 */
package com.fenterex.kaka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenterex.kaka.activity.AboutActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.common.AppUser;
import com.fenterex.kaka_lh.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

	@Test
	public void logsInThroughTheScreenAndSetsTheSession() {
		String name = registerUser(2, "secret1");
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.login_uname, name);
		type(a, R.id.login_pwd, "secret1");
		click(a, R.id.login_btn);
		// A successful log-in shows up as the screen finishing with RESULT_OK.
		waitFor("log-in to close the screen", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(name, GlobalContext.user.UserName);
		assertNotNull(GlobalContext.token);
		// The 'Message' preferences hold under 'msg' the uid, then '#', then the account type, and
		// both parts are checked.
		String msg = RuntimeEnvironment.getApplication().getSharedPreferences("Message", Context.MODE_PRIVATE).getString("msg", "");
		assertEquals(GlobalContext.uid, msg.split("#")[0]);
		assertEquals("2", msg.split("#")[1]);
	}

	@Test
	public void emptyFieldsAndWrongPasswordStayOnTheScreen() {
		String name = registerUser(2, "secret1");
		// Cleared first, so the null check later proves the failed attempt set nothing.
		GlobalContext.uid = null;
		LoginActivity a = open(LoginActivity.class, null);
		click(a, R.id.login_btn);
		assertEquals("用户名或密码不能为空！", text(a, R.id.login_error));
		type(a, R.id.login_uname, name);
		click(a, R.id.login_btn);
		assertEquals("用户名或密码不能为空！", text(a, R.id.login_error));
		// Empty fields are refused on the screen itself, and no toast appears.
		assertEquals("", lastToast());

		type(a, R.id.login_pwd, "secret2");
		click(a, R.id.login_btn);
		waitFor("the refusal", () -> text(a, R.id.login_error).equals("登录失败，请检查用户名和密码"));
		assertEquals("用户名或密码错误", lastToast());
		assertFalse(a.isFinishing());
		assertNull(GlobalContext.uid);
		assertNull(GlobalContext.token);
	}

	@Test
	public void sessionRestoredOnNextStartThenAutoLogin() {
		String name = registerUser(2, "secret1");
		login(name, "secret1");
		String uid = GlobalContext.uid, oldToken = GlobalContext.token;
		// Wipes the in-memory session as a new process would find it, then runs the Application's
		// onCreate again so it reads back the saved copy.
		GlobalContext.uid = null;
		GlobalContext.user = null;
		GlobalContext.token = null;
		GlobalContext.userRecovered = false;
		RuntimeEnvironment.getApplication().onCreate();   // the next start of the Application
		assertTrue(GlobalContext.userRecovered);
		assertEquals(uid, GlobalContext.uid);
		assertEquals(name, GlobalContext.user.UserName);
		assertEquals(2, GlobalContext.user.UserType);

		final boolean[] done = new boolean[2];
		assertTrue(AppUser.autoLogin(RuntimeEnvironment.getApplication(), (ok, msg) -> { done[0] = true; done[1] = ok; }));
		waitFor("auto log-in", () -> done[0]);
		assertTrue(done[1]);
		assertNotNull(GlobalContext.token);
		// Auto log-in reuses the saved account to obtain a new token.
		assertNotEquals(oldToken, GlobalContext.token);

		// Once the 'com.app.user' preferences are cleared, autoLogin returns false, and a null
		// callback is accepted in that case.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.app.user", Context.MODE_PRIVATE).edit().clear().commit();
		assertFalse(AppUser.autoLogin(RuntimeEnvironment.getApplication(), null));
	}

	@Test
	public void expiredSessionIsSentToLogIn() {
		String name = registerUser(2, "secret1");
		login(name, "secret1");
		// The server refuses this token. The request's callback must never run, the token is
		// cleared, and the screen in front starts LoginActivity.
		GlobalContext.token = "expired";
		AboutActivity screen = open(AboutActivity.class, null);
		final boolean[] called = new boolean[1];
		ApiClient.getUserInfo(GlobalContext.uid, (ok, ret, msg) -> called[0] = true);
		waitFor("the way back to log in", () -> lastToast().equals("登录已过期，请重新登录"));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(GlobalContext.token);
		assertFalse(called[0]);
	}
}
