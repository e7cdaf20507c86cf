/*
 * Drives the order screens end to end under Robolectric, switching the acting user with uid and
 * seeding goods, trucks, parts or orders through api calls before opening each screen with the
 * intent its caller uses. The helpers share the main looper and the latest AlertDialog: a test
 * waits for a dialog by its exact message, presses a button, then idles the looper so the click
 * handler runs. After a step screen closes, backTo hands its result to the order list and waits on
 * the list's loadingTimes counter for the reload before rows are read. After each step the server
 * copy is fetched with order, and its orderstatus, payer ids, pay type and price are checked.
 */
package com.fenterex.kaka.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.fenterex.kaka.AppTestBase;
import com.fenterex.kaka.activity.FindGoodsActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.order.CommentOrderActivity;
import com.fenterex.kaka.activity.order.CreateDeliverOrderActivity;
import com.fenterex.kaka.activity.order.DriverHaveGetPayActivity;
import com.fenterex.kaka.activity.order.FindCarCommentOrderActivity;
import com.fenterex.kaka.activity.order.FindCarHavePayActivity;
import com.fenterex.kaka.activity.order.FindCarHostSureArival;
import com.fenterex.kaka.activity.order.FindCarOrderDetailActivity;
import com.fenterex.kaka.activity.order.FindCarPostPriceActivity;
import com.fenterex.kaka.activity.order.FindCarSendArriveActivity;
import com.fenterex.kaka.activity.order.FindGoodsHostSureArival;
import com.fenterex.kaka.activity.order.FindGoodsOrderDetailActivity;
import com.fenterex.kaka.activity.order.FindGoodsPostPriceActivity;
import com.fenterex.kaka.activity.order.FindGoodsSendArriveActivity;
import com.fenterex.kaka.activity.order.GoodsOrderDetailActivity;
import com.fenterex.kaka.activity.order.OrderListActivity;
import com.fenterex.kaka.activity.order.PayActivity;
import com.fenterex.kaka.activity.order.SubmitGoodsOrderActivity;
import com.fenterex.kaka.activity.order.WzOrderXqActivity;
import com.fenterex.kaka.bean.TruckInfo;
import com.fenterex.kaka.model.GoodsInfo1;
import com.fenterex.kaka_lh.R;
import com.talrorex.views.PullDownRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-20: orders created, listed, taken through their steps by both sides, and sent to pay. */
public class OrderTest extends AppTestBase {

	/**
	 * Screens opened afterwards act for whoever logged in last, so tests call this again to change
	 * sides and often drop the returned id; the order of uid calls therefore decides who places,
	 * confirms or pays an order.
	 */
	private static String uid(String name) {
		login(name, "pw");
		return GlobalContext.uid;
	}

	/** Goods of the given owner, as the goods map hands them to the order screen. */
	private static GoodsInfo1 goods(String ownerId, String desc) {
		// Inserts goods with fixed start and end addresses and reads them back by the returned id,
		// so the object carries fields filled by the server, which later checks compare screen
		// text against.
		String id = api("APIGoodsInfo/InsertGoodsInfo", "UserID", ownerId, "GoodsType", "1", "GoodsArea", "510107",
				"AddressStart", "成都武侯区", "AddressEnd", "成都青羊区", "ContactsName", "张先生", "ContactsTel", "13900001111",
				"GoodsImgList", "", "GoodsDesc", desc, "Longitude", "104.06", "Latitude", "30.57").getString("Data");
		JSONObject d = api("APIGoodsInfo/GetByid", "GoodsID", id).getJSONObject("Data");
		GoodsInfo1 g = d.toJavaObject(GoodsInfo1.class);
		// The read-back carries its date under AddDate, so it is copied by hand into AddTime; the
		// text-version quote test passes AddTime on as its date extra.
		g.AddTime = d.getString("AddDate");
		return g;
	}

	/** The truck of a fresh owner, as the truck map hands it to the order screen. */
	private static TruckInfo truck(String ownerId) {
		// The plate gets a unique suffix on each call so that trucks from separate tests differ;
		// tests later match TruckNumber and UserID from this read-back against screen text and the
		// order's acceptuser_id.
		api("APITruckInfo/UPTruckInfo", "userID", ownerId, "truckNumber", "川A" + unique(""), "truckType", "2",
				"truckDesc", "9.6米厢式货车", "truckRunType", "2", "contactsName", "王师傅", "contactsTel", "13800009999",
				"companyType", "1", "companyName", "");
		return api("APITruckInfo/GetByUserID", "UserID", ownerId).getJSONObject("Data").toJavaObject(TruckInfo.class);
	}

	/** The newest order of a user, as the stand-in stores it. */
	private static JSONObject newestOrder(String userId) {
		// Element 0 is taken as the newest order: the paging test shows the last inserted order,
		// 货物11, in the first row. Null on an empty page is how tests prove that a refused quote
		// made no order.
		JSONArray a = api("APIOrder/GetPgelist", "ordertype", "0", "orderstatus", "0", "UserID", userId,
				"Page", "1", "PageSize", "10").getJSONArray("Data");
		return a.isEmpty() ? null : a.getJSONObject(0);
	}

	private static JSONObject order(String no) {
		// After a delete the tests expect this to give null, so a missing order yields no Data
		// object rather than an empty one.
		return api("APIOrder/Getinfobyorder_no", "order_no", no).getJSONObject("Data");
	}

	private static void waitDialog(String message) {
		// Polls until the latest dialog is showing with exactly this message; String.valueOf turns
		// a null message into "null", so the comparison cannot throw while no message is set.
		waitFor("dialog " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
	}

	private static void press(int which) {
		// Expects a dialog to be showing already, as waitDialog or a preceding click ensures.
		// Idling the main looper after the click lets the handler and anything it posts run before
		// the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PullDownRefreshListView listView(Activity a) {
		return (PullDownRefreshListView) a.findViewById(R.id.refresh_listview);
	}

	/** The order list after its load number n has come back. */
	private static OrderListActivity loaded(OrderListActivity l, int n) {
		// Waits for at least n loads rather than exactly n, so a count that is already reached
		// returns at once; backTo reads the count, say 1, and then waits for 2.
		waitFor("order list", () -> listView(l).loadingTimes >= n);
		return l;
	}

	/** Row i of the list, scrolled into sight (off touch mode, the list keeps its footer selected as rows come). */
	private static View row(Activity l, int i) {
		ListView lv = listView(l).getRefreshableView();
		// One frame of idling lets the list lay its rows out, so the visible range read next is
		// current.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the next frame lays the rows out
		// Only visible rows have child views; setSelection scrolls row i into the range and a
		// second frame lays it out.
		if (i < lv.getFirstVisiblePosition() || i > lv.getLastVisiblePosition()) {
			lv.setSelection(i);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Children are indexed from the first visible row, not from the adapter start: row 11 with
		// first visible position 8 is child 3.
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	private static String rowText(Activity l, int i, int id) {
		return ((TextView) row(l, i).findViewById(id)).getText().toString();
	}

	/** Taps the first row and opens the screen the list starts, as the list opens it. */
	private static <T extends Activity> T tap(OrderListActivity l, Class<T> cls) {
		// Which screen row 0 opens depends on the order's type, its status and the side that is
		// logged in, as the tests show; next checks that the started activity has the expected
		// class.
		shadowOf(listView(l).getRefreshableView()).performItemClick(0);
		return next(l, cls);
	}

	/** A step screen closed with RESULT_OK: the list reloads, as it does on coming back. */
	private static void backTo(OrderListActivity l, Activity step) {
		// The step must have finished with RESULT_OK. The result is then delivered to the list by
		// hand using the step's own intent, and the count taken beforehand means the helper waits
		// for one load more, so rows read next show the new status.
		assertTrue(step.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
		int n = listView(l).loadingTimes;
		shadowOf(l).receiveResult(step.getIntent(), Activity.RESULT_OK, null);
		loaded(l, n + 1);
	}

	private static boolean shown(Activity a, int id) {
		// Compares against VISIBLE only, so both INVISIBLE and GONE read as not shown.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The order screen, opened as the goods (1) and truck (2) maps open it. */
	private static CreateDeliverOrderActivity orderScreen(int orderType, Serializable product) {
		// Type 1 carries a GoodsInfo1 and type 2 a TruckInfo, both under productInfo; the tests
		// show type 1 with wrap_continue visible and type 2 with it hidden.
		Intent in = new Intent();
		in.putExtra("orderType", orderType);
		in.putExtra("productInfo", product);
		return open(CreateDeliverOrderActivity.class, in);
	}

	/** Pays in cash on the order screen, takes its answer and returns the order list it opens. */
	private static OrderListActivity payCash(CreateDeliverOrderActivity c, String answer) {
		// Two dialogs follow: a confirmation, pressed positive, then the answer whose text differs
		// between goods and truck orders. Pressing that answer opens the order list, which is
		// returned after its first load.
		click(c, R.id.pay_cash);
		press(AlertDialog.BUTTON_POSITIVE);
		waitDialog(answer);
		press(AlertDialog.BUTTON_POSITIVE);
		return loaded(next(c, OrderListActivity.class), 1);
	}

	@Test
	public void cashGoodsOrderGoesFromCreationToCommentBetweenDriverAndOwner() {
		// The owner logs in first so the goods are his; the driver logs in last, so the order
		// screen places the order as the driver.
		String owner = registerUser(2, "pw"), driver = registerUser(2, "pw");
		String ownerId = uid(owner);
		GoodsInfo1 g = goods(ownerId, unique("钢材"));
		String driverId = uid(driver);

		// The driver orders the goods as the goods map opens the order screen, and pays in cash.
		CreateDeliverOrderActivity c = orderScreen(1, g);
		assertTrue(shown(c, R.id.wrap_continue));
		OrderListActivity l = payCash(c, "订单提交成功，等待货主确认，您可以去我的订单列表查看");
		// The order number is read off the first row and the order is fetched from the server, so
		// its state is checked apart from what the list draws.
		String no = rowText(l, 0, R.id.list_orders_no);
		JSONObject o = order(no);
		// Type 1 matches orderScreen(1, ...); status 1 is the waiting state, labelled on the row
		// below; pay type "1" marks cash, against "0" on the quoted truck order.
		assertEquals(1, o.getIntValue("ordertype"));
		assertEquals(1, o.getIntValue("orderstatus"));
		assertEquals("1", o.getString("orderPaytype"));
		assertEquals(ownerId, o.getString("postuser_id"));
		assertEquals(driverId, o.getString("acceptuser_id"));
		assertEquals(g.GoodsDesc, rowText(l, 0, R.id.txtGoodsDesc));
		assertEquals("现金支付", rowText(l, 0, R.id.list_orders_price));
		assertEquals("待确认", rowText(l, 0, R.id.goods_order_state));
		// The driver waits: no button on his side.
		FindGoodsOrderDetailActivity d = tap(l, FindGoodsOrderDetailActivity.class);
		// At status 1 the driver's detail has no pay button; only the poster of the goods is
		// offered one.
		assertFalse(shown(d, R.id.btn_pay));
		// The detail fills its goods fields after it opens, so the test waits for the start
		// address before going on.
		waitFor("goods of the order", () -> text(d, R.id.start).equals("成都武侯区"));

		// The owner confirms the cash order.
		uid(owner);
		l = loaded(open(OrderListActivity.class, null), 1);
		FindGoodsOrderDetailActivity od = tap(l, FindGoodsOrderDetailActivity.class);
		// For the owner the same status-1 order shows a button labelled for cash, which confirms
		// the order rather than paying.
		assertTrue(shown(od, R.id.btn_pay));
		assertEquals("现金支付", text(od, R.id.btn_pay));
		click(od, R.id.btn_pay);
		press(AlertDialog.BUTTON_POSITIVE);
		waitDialog("您的订单已确认，将通知车主尽快发货");
		press(AlertDialog.BUTTON_POSITIVE);
		backTo(l, od);
		// The server statuses on this path run 1 waiting, 2 confirmed, 4 set off, 5 arrived, 6
		// received, 7 commented; status 3 never appears here.
		assertEquals(2, order(no).getIntValue("orderstatus"));
		assertEquals("已确认", rowText(l, 0, R.id.goods_order_state));
		// Status 2 opens the same screen for both sides; the owner sees the waiting label and no
		// set-off button, and the driver sees the reverse.
		DriverHaveGetPayActivity ow = tap(l, DriverHaveGetPayActivity.class);
		assertTrue(shown(ow, R.id.txtWaitSendCar));
		assertFalse(shown(ow, R.id.now_go));
		assertEquals("现金订单已确认", text(ow, R.id.now_price));

		// The driver sets off, then reports the goods arrived.
		uid(driver);
		l = loaded(open(OrderListActivity.class, null), 1);
		DriverHaveGetPayActivity go = tap(l, DriverHaveGetPayActivity.class);
		assertFalse(shown(go, R.id.txtWaitSendCar));
		click(go, R.id.now_go);
		waitDialog("已发送立即出车请求，请尽快运送货物~");
		press(AlertDialog.BUTTON_POSITIVE);
		backTo(l, go);
		assertEquals(4, order(no).getIntValue("orderstatus"));
		FindGoodsSendArriveActivity ar = tap(l, FindGoodsSendArriveActivity.class);
		assertFalse(shown(ar, R.id.txtWaitReceive));
		click(ar, R.id.btn_confirm);
		waitDialog("已发送货物到达请求");
		press(AlertDialog.BUTTON_POSITIVE);
		backTo(l, ar);
		assertEquals(5, order(no).getIntValue("orderstatus"));
		// At status 5 the driver sees only the waiting label; the confirm button belongs to the
		// owner.
		FindGoodsHostSureArival dw = tap(l, FindGoodsHostSureArival.class);
		assertFalse(shown(dw, R.id.btn_confirm));
		assertEquals("等待货主确认收货", text(dw, R.id.txtWaitReceive));

		// The owner confirms receipt and is taken to the comment screen.
		uid(owner);
		l = loaded(open(OrderListActivity.class, null), 1);
		FindGoodsHostSureArival rc = tap(l, FindGoodsHostSureArival.class);
		assertEquals("确认收货", text(rc, R.id.btn_confirm));
		click(rc, R.id.btn_confirm);
		waitDialog("您已确认收货");
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming receipt moves the order to 6 and opens the comment screen straight from the
		// receipt screen.
		CommentOrderActivity cm = next(rc, CommentOrderActivity.class);
		assertEquals(6, order(no).getIntValue("orderstatus"));

		// Only the owner comments: for the driver the received order opens nothing.
		uid(driver);
		OrderListActivity dl = loaded(open(OrderListActivity.class, null), 1);
		// For the driver a received order opens no screen, so no started activity is recorded.
		shadowOf(listView(dl).getRefreshableView()).performItemClick(0);
		assertNull(shadowOf(dl).getNextStartedActivity());

		// Logging the owner back in before submitting makes the comment go out for him.
		uid(owner);
		waitFor("goods on the comment screen", () -> text(cm, R.id.origin2).equals("成都武侯区"));
		RatingBar stars = (RatingBar) cm.findViewById(R.id.evalute_star);
		// Checks run in order: without text or stars the fill-in message appears, zero stars with
		// text gives the same message, and one character gives the length message; none of them
		// changes the status.
		click(cm, R.id.comit_btn);
		assertEquals("请填写评论内容与星级评价", lastToast());
		type(cm, R.id.content, "很好");
		stars.setRating(0);
		click(cm, R.id.comit_btn);
		assertEquals("请填写评论内容与星级评价", lastToast());
		stars.setRating(4.5f);
		type(cm, R.id.content, "好");
		click(cm, R.id.comit_btn);
		assertEquals("评论内容不能少于2个字哦！", lastToast());
		assertEquals(6, order(no).getIntValue("orderstatus"));
		type(cm, R.id.content, "准时送达");
		click(cm, R.id.comit_btn);
		// Submission answers asynchronously, so the test waits for the screen to finish before
		// reading status 7.
		waitFor("comment sent", cm::isFinishing);
		o = order(no);
		assertEquals(7, o.getIntValue("orderstatus"));
		assertEquals("准时送达", o.getString("comments"));
		// Stars come back as a string: 4.5 is stored as "4.5".
		assertEquals("4.5", o.getString("stars"));
		// The comment screen's result is handed to the receipt screen by hand, which then closes
		// with RESULT_OK for backTo to check.
		shadowOf(rc).receiveResult(cm.getIntent(), shadowOf(cm).getResultCode(), null);
		backTo(l, rc);
		assertEquals("已评价", rowText(l, 0, R.id.goods_order_state));
	}

	@Test
	public void cashTruckOrderIsDispatchedDeliveredAndCommentedOnByBothSides() {
		String shipper = registerUser(2, "pw"), owner = registerUser(2, "pw");
		// The truck belongs to the owner, and the shipper logs in last, so the shipper places the
		// order.
		TruckInfo t = truck(uid(owner));
		String shipperId = uid(shipper);

		// The shipper orders the truck as the truck map opens the order screen, and pays in cash.
		CreateDeliverOrderActivity c = orderScreen(2, t);
		// A truck order hides wrap_continue, unlike the goods order above.
		assertFalse(shown(c, R.id.wrap_continue));
		OrderListActivity l = payCash(c, "已通知车主尽快发车，您可以去我的订单列表查看！");
		String no = rowText(l, 0, R.id.list_orders_no);
		JSONObject o = order(no);
		assertEquals(2, o.getIntValue("ordertype"));
		assertEquals("1", o.getString("orderPaytype"));
		assertEquals(shipperId, o.getString("postuser_id"));
		assertEquals(t.UserID, o.getString("acceptuser_id"));
		// A cash truck order skips the waiting state: its row reads confirmed at once and has no
		// delete button.
		assertEquals("已确认", rowText(l, 0, R.id.goods_order_state));
		assertEquals(View.GONE, row(l, 0).findViewById(R.id.my_order_delete).getVisibility());
		FindCarHavePayActivity sw = tap(l, FindCarHavePayActivity.class);
		assertTrue(shown(sw, R.id.txtWaitSendCar));
		assertFalse(shown(sw, R.id.now_go));
		waitFor("truck of the order", () -> text(sw, R.id.txtCarNumber).equals(t.TruckNumber));

		// The truck owner sets off and reports the goods arrived.
		uid(owner);
		l = loaded(open(OrderListActivity.class, null), 1);
		FindCarHavePayActivity go = tap(l, FindCarHavePayActivity.class);
		// The truck owner's side shows the confirmed-cash text and the set-off button, while the
		// shipper's showed only the waiting label.
		assertEquals("现金订单已确认", text(go, R.id.now_price));
		click(go, R.id.now_go);
		waitDialog("已发送立即出车请求，请尽快运送货物~");
		press(AlertDialog.BUTTON_POSITIVE);
		backTo(l, go);
		assertEquals(4, order(no).getIntValue("orderstatus"));
		FindCarSendArriveActivity ar = tap(l, FindCarSendArriveActivity.class);
		assertFalse(shown(ar, R.id.txtWaitReceive));
		click(ar, R.id.btn_confirm);
		waitDialog("已发送货物到达请求");
		press(AlertDialog.BUTTON_POSITIVE);
		backTo(l, ar);
		assertEquals(5, order(no).getIntValue("orderstatus"));
		FindCarHostSureArival ow = tap(l, FindCarHostSureArival.class);
		assertFalse(shown(ow, R.id.btn_confirm));
		assertTrue(shown(ow, R.id.txtWaitReceive));

		// The shipper confirms receipt; later he comments from his order list.
		uid(shipper);
		l = loaded(open(OrderListActivity.class, null), 1);
		FindCarHostSureArival rc = tap(l, FindCarHostSureArival.class);
		click(rc, R.id.btn_confirm);
		waitDialog("您已确认收货");
		press(AlertDialog.BUTTON_POSITIVE);
		// Receipt confirmation opens the comment screen directly; the test then opens it again
		// from the list to show that both routes lead there.
		FindCarCommentOrderActivity fromReceipt = next(rc, FindCarCommentOrderActivity.class);
		waitFor("truck on the receipt's comment screen", () -> text(fromReceipt, R.id.txtCarNumber).equals(t.TruckNumber));
		assertEquals(6, order(no).getIntValue("orderstatus"));
		l = loaded(open(OrderListActivity.class, null), 1);
		FindCarCommentOrderActivity cm = tap(l, FindCarCommentOrderActivity.class);
		waitFor("truck on the comment screen", () -> text(cm, R.id.txtCarNumber).equals(t.TruckNumber));
		RatingBar stars = (RatingBar) cm.findViewById(R.id.evalute_star);
		// Zero stars with text is refused with the fill-in message, as on the goods comment
		// screen.
		stars.setRating(0);
		type(cm, R.id.content, "很好");
		click(cm, R.id.comit_btn);
		assertEquals("请填写评论内容与星级评价", lastToast());
		stars.setRating(3);
		type(cm, R.id.content, "好");
		click(cm, R.id.comit_btn);
		assertEquals("评论内容不能少于2个字哦！", lastToast());
		assertEquals(6, order(no).getIntValue("orderstatus"));
		type(cm, R.id.content, "车况不错");
		click(cm, R.id.comit_btn);
		waitFor("comment sent", cm::isFinishing);
		backTo(l, cm);
		assertEquals(7, order(no).getIntValue("orderstatus"));
		// A rating of 3 is stored as "3.0".
		assertEquals("3.0", order(no).getString("stars"));
	}

	@Test
	public void truckOrderIsQuotedAndSentToPayWhichAnswersUnpaid() {
		String shipper = registerUser(2, "pw"), owner = registerUser(2, "pw");
		TruckInfo t = truck(uid(owner));
		String shipperId = uid(shipper);
		CreateDeliverOrderActivity c = orderScreen(2, t);
		// Paying online leads to the quote screen instead of placing the order at once.
		click(c, R.id.pay_web);
		FindCarPostPriceActivity q = next(c, FindCarPostPriceActivity.class);
		assertEquals(t.TruckNumber, text(q, R.id.txtCarNumber));
		assertEquals("货车", text(q, R.id.txtCarCategory));

		// A quote under one cent makes no order.
		type(q, R.id.order_pay3, "0.005");
		click(q, R.id.btn_sure);
		assertEquals("请输入大于0", lastToast());
		assertNull(newestOrder(shipperId));
		type(q, R.id.order_pay3, "150");
		click(q, R.id.btn_sure);
		// The pay screen starts only after the order call answers, so the test waits for it before
		// taking it with next.
		waitFor("the pay screen", () -> shadowOf(q).peekNextStartedActivity() != null);
		PayActivity p = next(q, PayActivity.class);
		assertEquals("150.0", text(p, R.id.my_my_price));
		JSONObject o = newestOrder(shipperId);
		String no = o.getString("order_no");
		assertEquals(2, o.getIntValue("ordertype"));
		// A quoted order has pay type "0" and keeps its price, shown as "150.0" both on the pay
		// screen and on the server.
		assertEquals("0", o.getString("orderPaytype"));
		assertEquals("150.0", o.getString("price"));
		assertEquals(t.UserID, o.getString("acceptuser_id"));

		// WeChat (the default) gets the prepay request and never answers paid.
		int sent = WXAPIFactory.sentRequests.size();
		click(p, R.id.pay_submit);
		waitFor("the WeChat request", () -> WXAPIFactory.sentRequests.size() > sent);
		PayReq req = WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
		// The prepay id is expected to be the order number behind a fixed prefix.
		assertEquals("wx" + no, req.prepayId);
		// No answer comes back, so the pay screen stays open and the order stays at status 1.
		assertFalse(p.isFinishing());
		assertEquals(1, order(no).getIntValue("orderstatus"));

		// From his order list the shipper pays again, by Alipay, which answers unpaid.
		OrderListActivity l = loaded(open(OrderListActivity.class, null), 1);
		assertEquals("￥150.0", rowText(l, 0, R.id.list_orders_price));
		FindCarOrderDetailActivity d = tap(l, FindCarOrderDetailActivity.class);
		assertTrue(shown(d, R.id.btn_pay));
		waitFor("truck of the order", () -> text(d, R.id.txtContactName).equals("王师傅"));
		click(d, R.id.btn_pay);
		PayActivity p2 = next(d, PayActivity.class);
		// Alipay is chosen before submitting; WeChat is the default otherwise.
		click(p2, R.id.ali_pay);
		// The index equals the count before submitting, so get(handed) is the order string this
		// submit passes to PayTask.pay.
		int handed = PayTask.orders.size();
		click(p2, R.id.pay_submit);
		// PayTask.pay answers 6001 unless setPaidForTest(true) was called, so the pay screen
		// finishes with RESULT_CANCELED.
		waitFor("the Alipay answer", p2::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p2).getResultCode());   // the detail screen is not told it was paid
		assertTrue(PayTask.orders.get(handed).contains("out_trade_no=\"" + no + "\""));
		o = order(no);
		assertEquals(1, o.getIntValue("orderstatus"));
		// An unpaid answer leaves the order at 1 with an empty pay_time.
		assertEquals("", o.getString("pay_time"));

		// The truck owner has no pay button.
		uid(owner);
		l = loaded(open(OrderListActivity.class, null), 1);
		// On the truck owner's side the same order's detail has no pay button.
		assertFalse(shown(tap(l, FindCarOrderDetailActivity.class), R.id.btn_pay));
	}

	@Test
	public void goodsQuoteIsRefusedUnderOneCentAndTheOwnerIsAskedToPayIt() {
		String owner = registerUser(2, "pw"), driver = registerUser(2, "pw");
		String ownerId = uid(owner);
		GoodsInfo1 g = goods(ownerId, unique("水泥"));
		String driverId = uid(driver);
		CreateDeliverOrderActivity c = orderScreen(1, g);
		click(c, R.id.pay_web);
		FindGoodsPostPriceActivity q = next(c, FindGoodsPostPriceActivity.class);
		assertEquals("成都武侯区", text(q, R.id.origin3));
		assertEquals("本市短途", text(q, R.id.categray3));
		// A zero quote gives the same greater-than-zero message as 0.005 on the truck screen.
		type(q, R.id.order_pay3, "0");
		click(q, R.id.bu_pay_cash_delivery_sure);
		assertEquals("请输入大于0", lastToast());
		assertNull(newestOrder(driverId));
		type(q, R.id.order_pay3, "25");
		click(q, R.id.bu_pay_cash_delivery_sure);
		// After the dialog is pressed both the order screen c and the quote screen are left, and
		// the quote screen opens the order list.
		waitDialog("报价提交成功，等待货主支付\n您可以在我的订单中查看状态");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(c.isFinishing());
		next(q, OrderListActivity.class);

		uid(owner);
		OrderListActivity l = loaded(open(OrderListActivity.class, null), 1);
		// The list shows a quoted price with a currency sign, "￥25.0", where a cash order shows
		// its pay kind.
		assertEquals("￥25.0", rowText(l, 0, R.id.list_orders_price));
		FindGoodsOrderDetailActivity d = tap(l, FindGoodsOrderDetailActivity.class);
		assertEquals("立即支付", text(d, R.id.btn_pay));
		click(d, R.id.btn_pay);
		PayActivity p = next(d, PayActivity.class);
		assertEquals("25.0", text(p, R.id.my_my_price));
		// The pay screen gets the order number as its order_no extra, which leads back to an order
		// accepted by the driver.
		assertEquals(driverId, order(p.getIntent().getStringExtra("order_no")).getString("acceptuser_id"));
	}

	@Test
	public void textVersionQuoteIsLeftForTheOwnerToPayAndOkGoesToTheGoodsMap() {
		String owner = registerUser(2, "pw"), driver = registerUser(2, "pw");
		String ownerId = uid(owner);
		GoodsInfo1 g = goods(ownerId, unique("石灰"));
		String driverId = uid(driver);
		// Every extra comes from the goods read-back, including AddTime as the date.
		WzOrderXqActivity w = open(WzOrderXqActivity.class, new Intent().putExtra("start", g.AddressStart).putExtra("end", g.AddressEnd)
				.putExtra("type", "1").putExtra("date", g.AddTime).putExtra("desc", g.GoodsDesc).putExtra("id", g.GoodsID).putExtra("UserID", ownerId));
		type(w, R.id.money, "30");
		click(w, R.id.sure);
		waitDialog("报价提交成功，等待货主支付\n您可以在我的订单中查看状态");
		press(AlertDialog.BUTTON_POSITIVE);
		// Pressing OK opens the goods map rather than the order list.
		assertEquals(FindGoodsActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		JSONObject o = newestOrder(driverId);
		assertEquals(ownerId, o.getString("postuser_id"));
		assertEquals(driverId, o.getString("acceptuser_id"));
	}

	@Test
	public void aQuoteThatIsNoNumberIsRefusedOnBothQuoteScreens() {
		String owner = registerUser(2, "pw"), driver = registerUser(2, "pw");
		String ownerId = uid(owner);
		GoodsInfo1 g = goods(ownerId, unique("木材"));
		TruckInfo t = truck(ownerId);
		String driverId = uid(driver);
		CreateDeliverOrderActivity c = orderScreen(1, g);
		click(c, R.id.pay_web);
		FindGoodsPostPriceActivity gq = next(c, FindGoodsPostPriceActivity.class);
		// A lone "." is refused with the enter-amount message, not the greater-than-zero one, on
		// both quote screens.
		type(gq, R.id.order_pay3, ".");
		click(gq, R.id.bu_pay_cash_delivery_sure);
		assertEquals("请输入订单金额", lastToast());
		CreateDeliverOrderActivity tc = orderScreen(2, t);
		click(tc, R.id.pay_web);
		FindCarPostPriceActivity tq = next(tc, FindCarPostPriceActivity.class);
		type(tq, R.id.order_pay3, ".");
		click(tq, R.id.btn_sure);
		assertEquals("请输入订单金额", lastToast());
		assertNull(newestOrder(driverId));
	}

	@Test
	public void anOrderConfirmedMeanwhileStaysInTheListWhenItsDeleteIsRefused() {
		String a = registerUser(2, "pw"), b = registerUser(2, "pw");
		String bId = uid(b), aId = uid(a);
		// The order is made straight through the api with b as poster and a as acceptor, while a
		// is logged in.
		String no = api("APIOrder/addpayorder", "ordertype", "1", "is_cash_pay", "1", "price", "0", "postuser_id", bId,
				"acceptuser_id", aId, "goodsdesc", "货物", "goodsid", "0").getString("Data");
		OrderListActivity l = loaded(open(OrderListActivity.class, null), 1);
		// Confirmation comes after the list has loaded, so the row still shows its delete button.
		api("APIOrder/host_confirm_order", "order_no", no);
		row(l, 0).findViewById(R.id.my_order_delete).performClick();
		// The negative button confirms the delete here, as in the paging test.
		press(AlertDialog.BUTTON_NEGATIVE);
		// Once the delete call has finished, the refused order remains as the only row.
		waitForWorkers();
		assertEquals(1, listView(l).datalist.size());
		assertEquals(no, rowText(l, 0, R.id.list_orders_no));
	}

	@Test
	public void orderListPagesOnAtItsEndAndDeletesOnlyWaitingOrders() {
		String a = registerUser(2, "pw"), b = registerUser(2, "pw");
		String bId = uid(b), aId = uid(a);
		String first = null;
		// Twelve cash orders, one more than a page of ten; the first, 货物0, is kept for
		// confirmation.
		for (int i = 0; i < 12; i++) {
			String no = api("APIOrder/addpayorder", "ordertype", "1", "is_cash_pay", "1", "price", "0", "postuser_id", bId,
					"acceptuser_id", aId, "goodsdesc", "货物" + i, "goodsid", "0").getString("Data");
			if (first == null) first = no;
		}
		// Confirming the oldest order leaves it as the only one without a delete button.
		api("APIOrder/host_confirm_order", "order_no", first);
		OrderListActivity l = loaded(open(OrderListActivity.class, null), 1);
		PullDownRefreshListView v = listView(l);
		assertEquals(10, v.datalist.size());
		assertTrue(v.hasMore);
		assertEquals("货物11", rowText(l, 0, R.id.txtGoodsDesc));

		// The list stops scrolling at its end: page two comes.
		ListView lv = v.getRefreshableView();
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The list's own scroll listener is called with SCROLL_STATE_IDLE while the last row is
		// selected, which starts the second page load awaited below.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		loaded(l, 2);
		// Two pages give 10 + 2 = 12 rows, and hasMore turns false.
		assertEquals(12, v.datalist.size());
		assertFalse(v.hasMore);
		assertEquals("货物0", rowText(l, 11, R.id.txtGoodsDesc));
		assertEquals(View.GONE, row(l, 11).findViewById(R.id.my_order_delete).getVisibility());

		// A waiting order can go.
		String no = rowText(l, 0, R.id.list_orders_no);
		row(l, 0).findViewById(R.id.my_order_delete).performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		// The row goes once the server accepts the delete; the order is then gone and the next
		// newest order, 货物10, moves to row 0.
		waitFor("the row to go", () -> v.datalist.size() == 11);
		assertNull(order(no));
		assertEquals("货物10", rowText(l, 0, R.id.txtGoodsDesc));
	}

	@Test
	public void partIsBoughtAndItsOrderDetailShowsEachSideItsButton() {
		// The seller registers as kind 6 and the buyer as kind 2; the seller lists the part, then
		// the buyer logs in.
		String seller = registerUser(6, "pw"), buyer = registerUser(2, "pw");
		String sellerId = uid(seller);
		String name = unique("刹车片");
		String partId = api("APIFittingInfo/InsertFittingInfo", "UserID", sellerId, "FittingName", name, "Price", "88.5",
				"Description", "原厂", "ContactsName", "刘经理", "ContactsTel", "13700001111", "BrandID", "1", "CarType", "1",
				"UserArea", "510107", "FittingImg", "").getString("Data");
		String buyerId = uid(buyer);

		// As the part's detail screen opens it.
		Intent in = new Intent();
		// These extras match how the part's detail screen opens the order form: type 3, the part
		// id, its name, its price and the seller's id.
		in.putExtra("orderType", 3);
		in.putExtra("goodsid", partId);
		in.putExtra("goodsdesc", name);
		in.putExtra("price", "88.5");
		in.putExtra("hostuid", sellerId);
		SubmitGoodsOrderActivity s = open(SubmitGoodsOrderActivity.class, in);
		assertEquals(name, text(s, R.id.txtOrderName));
		// The phone field is filled from the logged-in buyer.
		assertEquals(GlobalContext.user.UserMobile, text(s, R.id.txtPhone));
		type(s, R.id.txtName, "李四");
		type(s, R.id.txtAddress, "成都市高新区天府大道1号");
		click(s, R.id.btnSubmit);
		waitFor("the pay screen", () -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals("88.5", text(next(s, PayActivity.class), R.id.my_my_price));
		JSONObject o = newestOrder(buyerId);
		assertEquals(3, o.getIntValue("ordertype"));
		assertEquals(partId, o.getString("goodsid"));
		// The seller is the acceptor and the receiver's name and address are stored on the order.
		assertEquals(sellerId, o.getString("acceptuser_id"));
		assertEquals("李四", o.getString("recv_name"));
		assertEquals("成都市高新区天府大道1号", o.getString("recv_address"));

		OrderListActivity l = loaded(open(OrderListActivity.class, null), 1);
		assertEquals("配件订单", rowText(l, 0, R.id.txtOrderType));
		GoodsOrderDetailActivity d = tap(l, GoodsOrderDetailActivity.class);
		assertEquals("李四", text(d, R.id.txtRecvName));
		assertEquals("待确认", text(d, R.id.txtOrderStatus));
		assertEquals("立即支付", text(d, R.id.btn_pay));
		click(d, R.id.btn_pay);
		// The pay screen receives the price as the string extra order_price.
		assertEquals("88.5", next(d, PayActivity.class).getIntent().getStringExtra("order_price"));

		uid(seller);
		l = loaded(open(OrderListActivity.class, null), 1);
		GoodsOrderDetailActivity sd = tap(l, GoodsOrderDetailActivity.class);
		// The detail fills the seller name after it opens, so the test waits for it; the seller
		// then sees no pay button.
		waitFor("the order from the stand-in", () -> !text(sd, R.id.txtSellerName).isEmpty());
		assertFalse(shown(sd, R.id.btn_pay));
	}
}
