/*
 * End-to-end tests of the wallet screens against the backend: balance and money log, bank cards,
 * and withdrawal with its checks. earn() calls the backend API directly to run a cash order from a
 * second user through its four steps, so the logged-in user's balance grows by the price. The
 * tests then drive MyQianbaoActivity and the screens it starts, and compare what they show with
 * what the API reports. Dialogs come from ShadowDialog's latest dialog; because the app opens them
 * one after another, dialogAfter() waits for one other than a given dialog.
 */
package com.fenterex.kaka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.order.MoneyLogActivity;
import com.fenterex.kaka.activity.order.MyBankCardEditActivity;
import com.fenterex.kaka.activity.order.MyBankCardsActivity;
import com.fenterex.kaka.activity.order.MyQianbaoActivity;
import com.fenterex.kaka.activity.order.QuxianActivity;
import com.fenterex.kaka_lh.R;
import com.talrorex.views.PullDownRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestBase {

	/** The logged-in user earns the price of a cash order that another user posts and, at the end, receives. */
	private static String earn(String price) {
		String host = registerUser(2, "pw");
		String hostId = api("APIMAccount/GetByLogin", "userName", host, "password", "pw").getJSONObject("Data").getString("UserID");
		// An order from the new user to the logged-in user, paid in cash; its Data is the order
		// number.
		String no = api("APIOrder/addpayorder", "postuser_id", hostId, "acceptuser_id", GlobalContext.uid, "price", price,
				"is_cash_pay", "1", "ordertype", "1").getString("Data");
		// Each step must answer State 0; the step name is the assertion message, so a failure
		// names the step.
		for (String step : new String[]{"host_confirm_order", "send_out_car", "driver_confirm_arrival", "host_confirm_receive"})
			assertEquals(step, 0, api("APIOrder/" + step, "order_no", no).getIntValue("State"));
		return no;
	}

	private static double balance() {
		// Read from the API, independent of what the screens show.
		return api("APIMAccount/user_info", "uid", GlobalContext.uid).getJSONObject("Data").getDoubleValue("money");
	}

	/** Waits for a dialog other than the given one (progress dialogs aside) and returns it. */
	private static AlertDialog dialogAfter(Dialog before) {
		waitFor("a dialog", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// ProgressDialog is an AlertDialog subclass, so it is excluded by name.
			return d != before && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		waitFor("the tap", () -> true);
	}

	/** Opens the withdraw screen from the wallet and fills the form; returns the screen and the bank dialog used. */
	private static Object[] withdrawForm(String money) {
		MyQianbaoActivity w = open(MyQianbaoActivity.class, null);
		click(w, R.id.layoutQuxian);
		QuxianActivity q = next(w, QuxianActivity.class);
		waitFor("bank list", () -> !q.bankNames.isEmpty());
		click(q, R.id.layoutBankSelect);
		AlertDialog banks = dialogAfter(null);
		// Item 1 is the bank whose name is checked next; the card number ends in 5678, which the
		// withdrawal log text is checked against later.
		shadowOf(banks).clickOnItem(1);
		assertEquals("招商银行", text(q, R.id.txtBankName));
		type(q, R.id.editCardNum, "6225880012345678");
		type(q, R.id.editHolder, "张三");
		type(q, R.id.editMoney, money);
		return new Object[]{q, banks};
	}

	/** Types the password into the dialog the check opened and confirms; returns the answer dialog. */
	private static AlertDialog confirmWithPassword(AlertDialog pwd, String password) {
		((EditText) pwd.findViewById(R.id.editNickName)).setText(password);
		press(pwd, AlertDialog.BUTTON_POSITIVE);
		// Returns the same password dialog so the caller can pass it to dialogAfter() and wait for
		// the answer dialog that follows it.
		return pwd;
	}

	@Test
	public void walletShowsTheRefreshedBalanceAndThePagedLog() {
		String name = registerUser(2, "pw1");
		login(name, "pw1");
		String first = earn("120");
		// 120 plus ten orders of 1 gives a balance of 130 and 11 log entries, one more than a
		// first page of 10.
		for (int i = 0; i < 10; i++) earn("1");
		MyQianbaoActivity w = open(MyQianbaoActivity.class, null);
		waitFor("balance from user_info", () -> text(w, R.id.txtXianjin).equals("130.0"));

		click(w, R.id.layoutCellMoney);
		MoneyLogActivity m = next(w, MoneyLogActivity.class);
		PullDownRefreshListView list = (PullDownRefreshListView) m.findViewById(R.id.refresh_listview);
		waitFor("the first page", () -> list.datalist.size() == 10);
		assertTrue(text(m, R.id.txtXianjin).endsWith("130.0"));
		ListView lv = list.getRefreshableView();
		// The list stops scrolling at its end: page two comes.
		lv.setSelection(lv.getCount() - 1);
		waitFor("the end of the list", () -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		// A list that stops scrolling at its last row asks for the next page.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the second page", () -> list.datalist.size() == 11);
		// Row 10 is the oldest entry, the first order for 120; its child index is found relative
		// to the first visible row.
		lv.setSelection(10);
		waitFor("the last row", () -> lv.getLastVisiblePosition() >= 10);
		View row = lv.getChildAt(10 - lv.getFirstVisiblePosition());
		assertEquals("运单收入", ((TextView) row.findViewById(R.id.bonus_date_text)).getText().toString());
		assertEquals("￥120.0", ((TextView) row.findViewById(R.id.bonus_total_text)).getText().toString());
		assertEquals("订单" + first, ((TextView) row.findViewById(R.id.txtDetail)).getText().toString());
	}

	@Test
	public void addsABankCardAndDeletesIt() {
		String name = registerUser(2, "pw2");
		login(name, "pw2");
		MyQianbaoActivity w = open(MyQianbaoActivity.class, null);
		click(w, R.id.layoutMyBankCards);
		MyBankCardsActivity c = next(w, MyBankCardsActivity.class);
		waitFor("card list", () -> !c.getStatusTip().isShowing());
		ListView list = (ListView) c.findViewById(R.id.refresh_listview);
		// With no cards the list holds only the add row.
		assertEquals(1, list.getCount());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.bank_card_add).getVisibility());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// Peeked, not taken, so the same Intent can carry the result back to the card list later.
		Intent add = shadowOf(c).peekNextStartedActivityForResult().intent;
		MyBankCardEditActivity e = next(c, MyBankCardEditActivity.class);
		type(e, R.id.editHolder, "李四");
		type(e, R.id.editCardNum, "6222021234567890");
		click(e, R.id.layoutBankSelect);
		shadowOf(dialogAfter(null)).clickOnItem(1);
		click(e, R.id.btnSave);
		waitFor("card saved", e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

		// The editor's OK result is handed back by hand, which reloads the card list.
		shadowOf(c).receiveResult(add, Activity.RESULT_OK, null);
		waitFor("reloaded list", () -> list.getCount() == 2);
		View row = list.getChildAt(0);
		assertEquals("招商银行", ((TextView) row.findViewById(R.id.bank_card_name)).getText().toString());
		assertEquals("李四", ((TextView) row.findViewById(R.id.bank_card_holder)).getText().toString());
		assertEquals("尾号7890", ((TextView) row.findViewById(R.id.bank_card_desc)).getText().toString());

		// The row's second child is the delete button.
		TextView del = (TextView) ((android.view.ViewGroup) row).getChildAt(1);
		assertEquals("删除", del.getText().toString());
		del.performClick();
		waitFor("card deleted", () -> list.getCount() == 1);
		assertEquals("删除成功", lastToast());
		// The API confirms that no card is left.
		assertTrue(api("mybank/index", "token", GlobalContext.token).getJSONArray("data").isEmpty());
	}

	@Test
	public void withdrawsAnAmountThatPassesTheCheck() {
		String name = registerUser(2, "pw3");
		login(name, "pw3");
		earn("100");
		Object[] f = withdrawForm("30");
		QuxianActivity q = (QuxianActivity) f[0];
		click(q, R.id.btnSubmitQuxian);
		// The dialog after the bank dialog asks for the password; the one after that is the
		// answer.
		AlertDialog done = dialogAfter(confirmWithPassword(dialogAfter((Dialog) f[1]), "pw3"));
		assertEquals("提现申请已提交，请等待到账", shadowOf(done).getMessage().toString());
		press(done, AlertDialog.BUTTON_POSITIVE);
		assertTrue(q.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
		// 100 earned minus 30 withdrawn.
		assertEquals(70, balance(), 0.001);
		JSONObject last = api("wallet/money_log", "token", GlobalContext.token, "page", "1").getJSONObject("Data").getJSONArray("list").getJSONObject(0);
		assertEquals("提现到尾号5678的银行卡", last.getString("detail"));
	}

	@Test
	public void anAmountOverTheBalanceIsRefusedAndTheWholeBalanceOffered() {
		String name = registerUser(2, "pw4");
		login(name, "pw4");
		earn("50");
		Object[] f = withdrawForm("80");
		QuxianActivity q = (QuxianActivity) f[0];
		click(q, R.id.btnSubmitQuxian);
		AlertDialog offer = dialogAfter((Dialog) f[1]);
		// The offer names the whole balance, and the balance is not touched until it is accepted.
		assertTrue(shadowOf(offer).getMessage().toString().contains("50.00"));
		assertEquals(50, balance(), 0.001);

		press(offer, AlertDialog.BUTTON_POSITIVE);
		// Accepting leads to the password dialog and then the answer; the whole 50 is withdrawn.
		AlertDialog done = dialogAfter(confirmWithPassword(dialogAfter(offer), "pw4"));
		assertEquals("提现申请已提交，请等待到账", shadowOf(done).getMessage().toString());
		assertEquals(0, balance(), 0.001);
	}

	@Test
	public void refusesAnEmptyAmountAndAWrongPassword() {
		String name = registerUser(2, "pw5");
		login(name, "pw5");
		earn("40");
		Object[] f = withdrawForm("");
		QuxianActivity q = (QuxianActivity) f[0];
		click(q, R.id.btnSubmitQuxian);
		assertEquals("请输入提现金额", lastToast());
		// No new dialog opened: the latest one is still the bank dialog.
		assertSame(f[1], ShadowDialog.getLatestDialog());

		type(q, R.id.editMoney, "10");
		click(q, R.id.btnSubmitQuxian);
		confirmWithPassword(dialogAfter((Dialog) f[1]), "wrong");
		// A wrong password shows a toast, leaves the screen open and keeps the balance.
		waitFor("the refusal", () -> lastToast().equals("密码错误"));
		assertFalse(q.isFinishing());
		assertEquals(40, balance(), 0.001);
	}
}
