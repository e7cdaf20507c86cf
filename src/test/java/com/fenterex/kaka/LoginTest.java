package com.fenterex.kaka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.user.LoginActivity;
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
		waitFor("log-in to close the screen", a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(name, GlobalContext.user.UserName);
		assertNotNull(GlobalContext.token);
		String msg = RuntimeEnvironment.getApplication().getSharedPreferences("Message", Context.MODE_PRIVATE).getString("msg", "");
		assertEquals(GlobalContext.uid, msg.split("#")[0]);
		assertEquals("2", msg.split("#")[1]);
	}
}
