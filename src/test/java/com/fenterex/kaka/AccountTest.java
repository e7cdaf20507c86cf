/*
 * Robolectric tests that drive the real account screens against the local Backend the base class
 * starts: they type into fields, click, and then wait on toasts or on isFinishing while the app's
 * worker threads answer. Outcomes are checked twice, once on screen and once by calling the
 * backend directly with api. login and registerUser fill GlobalContext.uid and GlobalContext.user,
 * which the screens read, so a test that needs a signed-in user calls them first. Names and
 * mobiles come from unique, so accounts made by earlier runs never clash.
 */
package com.fenterex.kaka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.AboutActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.HelpActivity;
import com.fenterex.kaka.activity.TiaoKuanActivity;
import com.fenterex.kaka.activity.TouSuActivity;
import com.fenterex.kaka.activity.XiTongXXActivity;
import com.fenterex.kaka.activity.XiuGaiMMActivity;
import com.fenterex.kaka.activity.YongHuFKActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.activity.user.RegisterActivity;
import com.fenterex.kaka.activity.user.RegisterBaoxianActivity;
import com.fenterex.kaka.activity.user.RegisterHuozhuActivity;
import com.fenterex.kaka.activity.user.RegisterLuntaiActivity;
import com.fenterex.kaka.activity.user.UserInfoActivity;
import com.fenterex.kaka_lh.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 5, 6, 7: register by type, personal info, change password, the mine tab's screens. */
public class AccountTest extends AppTestBase {

	/** The SMS code the stand-in sent to the phone typed in the screen's mobile field. */
	private static String smsCode(Activity a) {
		// Reads the screen's mobile field, so the number must be typed there and the code
		// requested before this is called.
		return Backend.smsSentTo(text(a, R.id.mobile));
	}

	/** Taps the photo view, picks a picture from the gallery and hands back the cropped one. */
	private static void pickPhoto(Activity a, int viewId) {
		click(a, viewId);
		// The photo view opens a popup window; its pick button starts the gallery request for a
		// result.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity sa = shadowOf(a);
		Intent gallery = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// An OK result with an empty Intent is enough for the screen to go on and ask for a crop.
		sa.receiveResult(gallery, Activity.RESULT_OK, new Intent());
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Intent cropped = new Intent();
		// The crop answer carries the picture as the "data" extra; any 150×150 bitmap does.
		cropped.putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
		sa.receiveResult(crop, Activity.RESULT_OK, cropped);
	}

	@Test
	public void registersAnInsurerWithLicenceAndLogsIn() throws Exception {
		RegisterActivity types = open(RegisterActivity.class, null);
		click(types, R.id.reg_baoxian);
		RegisterBaoxianActivity a = next(types, RegisterBaoxianActivity.class);
		click(a, R.id.sytk);
		TiaoKuanActivity terms = next(a, TiaoKuanActivity.class);
		assertFalse(text(terms, R.id.back).isEmpty());

		// hashCode & 0xffffff is at most 16777215, eight digits, so %08d always yields eight and
		// the mobile eleven; e.g. 0x1234 = 4660 gives "13700004660".
		String name = unique("bx"), mobile = "137" + String.format("%08d", name.hashCode() & 0xffffff);
		type(a, R.id.mobile, mobile);
		click(a, R.id.five_getyzm);
		// Sending the code goes through the network, so the success toast only shows after the
		// answer lands.
		waitFor("the SMS code", () -> lastToast().equals("验证码发送成功"));
		type(a, R.id.five_yzm, smsCode(a));
		type(a, R.id.uname, name);
		type(a, R.id.pwd, "pw123");
		type(a, R.id.repwd, "pw123");
		type(a, R.id.companyName, "平安保险");
		type(a, R.id.companyadd, "成都天府大道");
		type(a, R.id.contactsTel, "02888886666");
		type(a, R.id.insuranceCard, "BX-7788");
		pickPhoto(a, R.id.jyzyyzz);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the location fix
		// Submitting needs the licence photo and the location fix already in place, which is why
		// both come first.
		click(a, R.id.login);
		waitFor("registration to close the screen", a::isFinishing);
		assertTrue("the type screen closes on the broadcast", types.isFinishing());

		// The login screen opens with the new user name filled in, so only the password is typed.
		LoginActivity login = next(a, LoginActivity.class);
		assertEquals(name, text(login, R.id.login_uname));
		type(login, R.id.login_pwd, "pw123");
		click(login, R.id.login_btn);
		waitFor("log-in", login::isFinishing);
		// An insurer account comes back from log-in with user type 8.
		assertEquals(8, GlobalContext.user.UserType);

		// GetByid answers Data as an array; the account is its first element.
		JSONObject u = api("APIMAccount/GetByid?UserID=" + GlobalContext.uid).getJSONArray("Data").getJSONObject(0);
		assertEquals("平安保险", u.getString("CompanyName"));
		assertEquals("成都天府大道", u.getString("CompanyAddress"));
		assertEquals("BX-7788", u.getString("InsuranceCard"));
		assertEquals("02888886666", u.getString("contact_phone"));
		assertEquals(mobile, u.getString("UserMobile"));
		// The uploaded licence is stored by the backend and answered as a link under HOST/img/.
		assertTrue(u.getString("BusinessLicensePhoto"), u.getString("BusinessLicensePhoto").startsWith(HOST + "/img/"));
		// The coordinates come from the location fix sent with the registration; a delta of 1e-6
		// allows for double rounding.
		assertEquals(30.5728, u.getDoubleValue("Latitude"), 1e-6);
		assertEquals(104.0668, u.getDoubleValue("Longitude"), 1e-6);
	}

	@Test
	public void aCompanyRegistersOnlyWithALicencePhoto() throws Exception {
		RegisterActivity types = open(RegisterActivity.class, null);
		click(types, R.id.reg_luntai);
		RegisterLuntaiActivity a = next(types, RegisterLuntaiActivity.class);
		String name = unique("lt");
		type(a, R.id.mobile, "135" + String.format("%08d", name.hashCode() & 0xffffff));
		click(a, R.id.seven_getyzm);
		waitFor("the SMS code", () -> lastToast().equals("验证码发送成功"));
		type(a, R.id.seven_yzm, smsCode(a));
		type(a, R.id.uname, name);
		type(a, R.id.pwd, "pw7");
		type(a, R.id.repwd, "pw7");
		type(a, R.id.companyName, "成都轮胎行");
		type(a, R.id.companyadd, "成都二环路");
		type(a, R.id.contactsTel, "02866668888");
		click(a, R.id.login);
		// Every other field is filled, so this refusal shows the licence photo is the one missing
		// piece.
		waitFor("the refusal", () -> lastToast().equals("您有未填写的信息，请您检查并填写完整"));
		assertFalse(a.isFinishing());

		pickPhoto(a, R.id.jyzyyzz);
		click(a, R.id.login);
		waitFor("registration to close the screen", a::isFinishing);
		// GetByLogin answers Data as an object, unlike GetByid's array.
		assertTrue(api("APIMAccount/GetByLogin", "userName", name, "password", "pw7").getJSONObject("Data")
				.getString("BusinessLicensePhoto").startsWith(HOST + "/img/"));
	}

	@Test
	public void aCancelledPhotoChoiceLeavesTheLicencePhotoToChoose() {
		RegisterActivity types = open(RegisterActivity.class, null);
		click(types, R.id.reg_baoxian);
		RegisterBaoxianActivity a = next(types, RegisterBaoxianActivity.class);
		click(a, R.id.jyzyyzz);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity sa = shadowOf(a);
		// A cancelled gallery choice comes back with no data; the screen must stay as it was, with
		// the photo button still shown.
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.jyzyyzz).getVisibility());
		pickPhoto(a, R.id.jyzyyzz);
		// After a real pick, the chosen picture's image view is shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.jyzyyzzimg).getVisibility());
	}

	@Test
	public void registerChecksCodeNamesAndPasswords() throws Exception {
		RegisterActivity types = open(RegisterActivity.class, null);
		click(types, R.id.reg_huozhu);
		RegisterHuozhuActivity a = next(types, RegisterHuozhuActivity.class);
		String name = unique("hz");
		type(a, R.id.uname, name);
		type(a, R.id.pwd, "pw1");
		type(a, R.id.repwd, "pw1");
		click(a, R.id.login);
		// The missing code is caught on the screen itself, so the toast is there at once, with no
		// wait.
		assertEquals("验证码不能为空，请获取验证码后填写注册", lastToast());

		click(a, R.id.one_getyzm);
		assertEquals("请填写手机号码", lastToast());
		type(a, R.id.mobile, "13600001111");
		click(a, R.id.one_getyzm);
		waitFor("the SMS code", () -> lastToast().equals("验证码发送成功"));
		String code = smsCode(a);
		// Picks a code sure to differ from the one sent: 654321 if the real code is 123456, else
		// 123456.
		type(a, R.id.one_yzm, code.equals("123456") ? "654321" : "123456");
		click(a, R.id.login);
		waitFor("the server's refusal of the code", () -> lastToast().equals("验证码错误，请重新尝试或者重新获取"));

		type(a, R.id.one_yzm, code);
		// Only one rule is broken at a time: the right code is restored and just the confirmation
		// now differs.
		type(a, R.id.repwd, "pw2");
		click(a, R.id.login);
		waitFor("passwords that differ", () -> lastToast().equals("两次密码输入不一致！"));
		type(a, R.id.uname, "");
		// The confirmation is restored and the name emptied, so only the empty-name rule fails.
		type(a, R.id.repwd, "pw1");
		click(a, R.id.login);
		waitFor("an empty name", () -> lastToast().equals("用户名或密码不能为空！"));

		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		// State 1 on log-in shows that none of the refused attempts made an account.
		assertEquals(1, api("APIMAccount/GetByLogin", "userName", name, "password", "pw1").getIntValue("State"));
	}

	@Test
	public void editsPersonalInfo() {
		// Type 2 registers through APIMAccount/InsertRegster; login then fills GlobalContext with
		// this account.
		String name = registerUser(2, "pw");
		login(name, "pw");
		String mobile = GlobalContext.user.UserMobile;
		UserInfoActivity a = open(UserInfoActivity.class, null);
		// Waits until the stored info has loaded, so the answer cannot replace the fields typed
		// next.
		waitFor("the stored info", () -> text(a, R.id.tel).equals(mobile));
		type(a, R.id.uname, "老王");
		type(a, R.id.sex, "男");
		type(a, R.id.age, "41");
		type(a, R.id.address, "成都市武侯区");
		type(a, R.id.email, "w@example.com");
		type(a, R.id.edit_contact_phone, "02861112222");
		pickPhoto(a, R.id.toux);
		click(a, R.id.ok);
		waitFor("the save to close the screen", a::isFinishing);
		assertEquals("修改成功", lastToast());

		JSONObject u = api("APIMAccount/GetByid?UserID=" + GlobalContext.uid).getJSONArray("Data").getJSONObject(0);
		assertEquals("老王", u.getString("UserNickName"));
		assertEquals("男", u.getString("UserSex"));
		assertEquals("41", u.getString("UserAge"));
		assertEquals("成都市武侯区", u.getString("UserAddress"));
		assertEquals("w@example.com", u.getString("UserEmail"));
		assertEquals("02861112222", u.getString("contact_phone"));
		// Editing the other fields leaves the mobile as it was.
		assertEquals(mobile, u.getString("UserMobile"));
		assertTrue(u.getString("UserPhoto"), u.getString("UserPhoto").startsWith(HOST + "/img/"));

		UserInfoActivity again = open(UserInfoActivity.class, null);
		waitFor("the edited info", () -> text(again, R.id.uname).equals("老王"));
		assertEquals("02861112222", text(again, R.id.edit_contact_phone));
		click(again, R.id.cancle);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog posted, which finishes the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
	}

	@Test
	public void userNotLoggedInIsSentToLogIn() {
		// Clears the signed-in state that earlier tests may have left in GlobalContext.
		GlobalContext.uid = null;
		GlobalContext.user = null;
		UserInfoActivity a = open(UserInfoActivity.class, null);
		waitFor("the screen to close", a::isFinishing);
		assertEquals("您还没有登录,请先登录!", lastToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changesPassword() {
		String name = registerUser(2, "old1");
		login(name, "old1");
		XiuGaiMMActivity a = open(XiuGaiMMActivity.class, null);
		type(a, R.id.ymm, "old1");
		type(a, R.id.xmm, "new2");
		type(a, R.id.qrmm, "new2");
		click(a, R.id.save);
		waitFor("the change to close the screen", a::isFinishing);
		assertEquals("密码修改成功", lastToast());
		// Afterwards only the new password logs in: State 0 for it, State 1 for the old one.
		assertEquals(0, api("APIMAccount/GetByLogin", "userName", name, "password", "new2").getIntValue("State"));
		assertEquals(1, api("APIMAccount/GetByLogin", "userName", name, "password", "old1").getIntValue("State"));
	}

	@Test
	public void changePasswordRules() {
		String name = registerUser(2, "old1");
		login(name, "old1");
		XiuGaiMMActivity a = open(XiuGaiMMActivity.class, null);
		click(a, R.id.save);
		waitFor("an empty old password", () -> lastToast().equals("请输入原密码！"));
		type(a, R.id.ymm, "old1");
		click(a, R.id.save);
		waitFor("an empty new password", () -> lastToast().equals("请输入新密码！"));
		type(a, R.id.xmm, "new2");
		click(a, R.id.save);
		waitFor("an empty confirmation", () -> lastToast().equals("请确认密码！"));
		assertFalse(a.isFinishing());

		// The screen leaves the other checks to the server, shows its answer and closes.
		type(a, R.id.qrmm, "new3");
		click(a, R.id.save);
		waitFor("the server's answer", a::isFinishing);
		// This is the server's own message, shown as the screen closes.
		assertEquals("两次密码输入不一致", lastToast());
		XiuGaiMMActivity b = open(XiuGaiMMActivity.class, null);
		type(b, R.id.ymm, "wrong");
		type(b, R.id.xmm, "new2");
		type(b, R.id.qrmm, "new2");
		click(b, R.id.save);
		waitFor("the server's answer", b::isFinishing);
		assertEquals("原密码错误", lastToast());
		// Neither refused change touched the account: the old password still logs in.
		assertEquals(0, api("APIMAccount/GetByLogin", "userName", name, "password", "old1").getIntValue("State"));
	}

	@Test
	public void mineTabScreens() {
		String name = registerUser(2, "pw");
		login(name, "pw");
		YongHuFKActivity fk = open(YongHuFKActivity.class, null);
		// Empty feedback is refused on the screen itself, before any request.
		click(fk, R.id.save);
		assertEquals("请输入您的意见或建议", lastToast());
		type(fk, R.id.fk_content, "地图上的车辆太少");
		click(fk, R.id.save);
		waitFor("the feedback to be sent", fk::isFinishing);
		assertEquals("反馈已提交", lastToast());
		TouSuActivity ts = open(TouSuActivity.class, null);
		assertEquals("投诉", text(ts, R.id.fk_title));
		type(ts, R.id.fk_content, "司机未按时到达");
		click(ts, R.id.save);
		waitFor("the complaint to be sent", ts::isFinishing);
		assertEquals("投诉已提交", lastToast());
		List<String> sent = new ArrayList<>();
		// Collects only this user's rows, in the order they were stored, as Type:Content.
		for (JSONObject f : Backend.rows("feedback"))
			if (GlobalContext.uid.equals(f.getString("UserID"))) sent.add(f.getString("Type") + ":" + f.getString("Content"));
		// Feedback is saved as type 1 and a complaint as type 2, in the order they were sent.
		assertEquals(Arrays.asList("1:地图上的车辆太少", "2:司机未按时到达"), sent);

		XiTongXXActivity xx = open(XiTongXXActivity.class, null);
		ListView list = (ListView) xx.findViewById(R.id.xtxx_list);
		// The list fills in after its request answers; registration left a welcome message that
		// names the user.
		waitFor("the system messages", () -> list.getAdapter().getCount() > 0);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("欢迎注册", ((TextView) item.findViewById(R.id.xtxx_title)).getText().toString());
		assertTrue(((TextView) item.findViewById(R.id.xtxx_content)).getText().toString().contains(name));

		AboutActivity about = open(AboutActivity.class, null);
		assertEquals("货运", text(about, R.id.about_name));
		assertEquals("版本号：1.0", text(about, R.id.about_version));
		HelpActivity help = open(HelpActivity.class, null);
		// Back just finishes the help screen, with no request and no dialog.
		click(help, R.id.back);
		assertTrue(help.isFinishing());
	}
}
