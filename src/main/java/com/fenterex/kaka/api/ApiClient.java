/*
 * Sends the backend HTTP calls for the app and hands each parsed response to a callback. Each
 * endpoint helper fills a RequestParams with query or form fields. It then passes those fields,
 * along with the bean class to parse into, to get or post, which all lead into the six-argument
 * request. That method adds a random _t and the session token from GlobalContext, and resolves
 * relative paths against URLs.API_BASE. It also wraps the caller's callback, so error hints and
 * the State 200 relogin case are handled in one place. Results arrive asynchronously, only through
 * HttpResultCallback.
 */
package com.fenterex.kaka.api;

import android.text.TextUtils;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.AMHttpClient.HttpResultCallback;
import com.talrorex.network.HttpResult;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.bean.BankCardsResult;
import com.fenterex.kaka.bean.BankListResult;
import com.fenterex.kaka.bean.CollectionsResult;
import com.fenterex.kaka.bean.CreateOrderResult;
import com.fenterex.kaka.bean.FindCarListResult;
import com.fenterex.kaka.bean.FittingInfoResult;
import com.fenterex.kaka.bean.GoodsInfoResult;
import com.fenterex.kaka.bean.GoodsOrderInfoResult;
import com.fenterex.kaka.bean.LoginResult;
import com.fenterex.kaka.bean.MoneyLogResult;
import com.fenterex.kaka.bean.OrderInfoResult;
import com.fenterex.kaka.bean.OrderListResult;
import com.fenterex.kaka.bean.PayOrderCreateResult;
import com.fenterex.kaka.bean.PayOrderWXResult;
import com.fenterex.kaka.bean.SendSmsCodeResult;
import com.fenterex.kaka.bean.TruckInfoResult;
import com.fenterex.kaka.bean.UserInfoResult;
import com.fenterex.kaka.bean.WithdrawCheckResult;
import com.fenterex.kaka.common.UIHelper;
import com.xutils.coreutils.http.HttpHandler;
import com.xutils.coreutils.http.RequestParams;
import com.xutils.coreutils.http.client.HttpRequest.HttpMethod;

import java.util.Random;

import static com.xutils.coreutils.http.client.HttpRequest.HttpMethod.GET;
import static com.xutils.coreutils.http.client.HttpRequest.HttpMethod.POST;

/**
 * Holds only static helpers. The shared state it reads is GlobalContext.token (and
 * GlobalContext.user in getOrderList), so calls made before a token is stored go out without a
 * token field.
 */
public class ApiClient {

    /**
     * Five-argument form that keeps error hints on (isHintErrorMsg true) and otherwise behaves
     * like the full request.
     */
    public static HttpHandler request(final HttpMethod method, final String url, final RequestParams params,
                                       final Class retBeanClass, final HttpResultCallback callback) {
        return request(method, url, params, retBeanClass, true, callback);
    }

    /**
     * GET shortcut with error hints on; the overload below lets a caller turn hints off.
     */
    public static HttpHandler get(final String url, final RequestParams params,
                                   final Class retBeanClass, final HttpResultCallback callback) {
        return request(GET, url, params, retBeanClass, true, callback);

    }

    public static HttpHandler get(final String url, final RequestParams params, final Class retBeanClass, final boolean isHintErrorMsg, final HttpResultCallback callback) {
        return request(GET, url, params, retBeanClass, isHintErrorMsg, callback);

    }

    /**
     * POST shortcut with error hints on; the overload below lets a caller turn hints off, as
     * withdraw_check does.
     */
    public static HttpHandler post(final String url, final RequestParams params, final Class retBeanClass, final HttpResultCallback callback) {
        return request(POST, url, params, retBeanClass, true, callback);
    }

    public static HttpHandler post(final String url, final RequestParams params, final Class retBeanClass, final boolean isHintErrorMsg, final HttpResultCallback callback) {

        return request(POST, url, params, retBeanClass, isHintErrorMsg, callback);
    }


    /**
     * A null params is replaced by a fresh RequestParams. A non-null one is modified in place, so
     * a params object reused for a second call would already hold the _t and token entries from
     * the first.
     */
    public static HttpHandler request(final HttpMethod method, final String url, RequestParams params,
                                       final Class retBeanClass, final boolean isHintErrorMsg, final HttpResultCallback callback) {
        params = params == null ? new RequestParams() : params;
        final String uid;
        // random value keeps GET responses from being served from a cache
        if (method == GET ) {
            params.addQueryParameter("_t", new Random().nextInt());
        }
        // The token goes into the query string for GET and into the form body for every other
        // method. When GlobalContext.token is null, the request is sent without it.
        if(GlobalContext.token != null){
            if(method == GET){
                params.addQueryParameter("token",GlobalContext.token);
            }else{
                params.addBodyParameter("token",GlobalContext.token);
            }
        }
        uid = GlobalContext.uid;


        return AMHttpClient.request(method, url.indexOf("http://") == 0 ? url : URLs.API_BASE + url, params, retBeanClass, new HttpResultCallback() {
            @Override
            public void onRequestFinish(boolean isOk, HttpResult ret, String cachePath) {
                // With a null callback, as whenCallTruckHost passes, the wrapper does nothing at
                // all: no error hint and no relogin.
                if (callback != null) {
                    // The hint needs a parsed result that is not OK and hints that are enabled. It
                    // is shown before dispatch, so the callback still runs afterwards for the same
                    // failure.
                    if( ret !=null && !ret.isOK() &&isHintErrorMsg){
                        UIHelper.showMessage(ret.getInfo());
                    }

                    // A result whose State equals 200 goes to UIHelper.relogin(), and the caller's
                    // callback never sees it. Every other result, including a null ret, reaches
                    // the callback with the original isOk and cachePath.
                    if (ret != null && ret.State == 200){
                        UIHelper.relogin();
                    }else{
                        callback.onRequestFinish(isOk, ret, cachePath);
                    }

                }
            }
        });
    }

    public static void sendSmsCode(String UserMobile, final HttpResultCallback callback) {

        RequestParams params = new RequestParams();

        params.addBodyParameter("UserMobile", UserMobile);

        // The mobile number travels in the URL query string of this POST, so the body holds at
        // most the token that request adds.
        String uri = URLs.URL_SEND_SMS_CODE + "?UserMobile=" + UserMobile;
        post(uri, null, SendSmsCodeResult.class, callback);
    }

    /**
     * clientId is added only when non-empty; TextUtils.isEmpty treats null and "" alike. If
     * GlobalContext.token is already set, it is added to the login body as well.
     */
    public static void login(String userName, String password, String clientId,HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("password", password);
        if(!TextUtils.isEmpty(clientId)){
            params.addBodyParameter("clientId", clientId);
        }
        post(URLs.URL_LOGIN, params, LoginResult.class, callback);
    }

    public static void getUserInfo(String uid, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryParameter("uid", uid );
        get(URLs.URL_INFO, params, UserInfoResult.class, callback);
    }

    /**
     * The two ints are sent as form fields exactly as given, and the reply is parsed into
     * OrderInfoResult.
     */
    public static void updateOrderStatus(String order_no,int orderstatus,int steptype,HttpResultCallback callback){
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_no", order_no);
        params.addBodyParameter("orderstatus", orderstatus);
        params.addBodyParameter("steptype", steptype);
        post(URLs.URL_UPDATE_ORDER_STATUS,params,OrderInfoResult.class,callback);
    }

    /**
     * This and the next three order-step calls each post only order_no. host_confirm_order parses
     * into plain HttpResult, while the other three parse into OrderInfoResult.
     */
    public static void driver_send_out_car(String order_no,HttpResultCallback callback){
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_no",order_no);
        post(URLs.URL_SEND_OUT_CAR,params,OrderInfoResult.class,callback);
    }
    public static void driver_confirm_arrival(String order_no,HttpResultCallback callback){
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_no",order_no);
        post(URLs.URL_DRIVER_CONFIRM_ARRIVAL,params,OrderInfoResult.class,callback);
    }
    public static void host_confirm_receive(String order_no,HttpResultCallback callback){
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_no",order_no);
        post(URLs.URL_HOST_CONFIRM_RECEIVE,params,OrderInfoResult.class,callback);
    }
    public static void host_confirm_order(String order_no,HttpResultCallback callback){
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_no",order_no);
        post(URLs.URL_HOST_CONFIRM_ORDER,params,HttpResult.class,callback);
    }
    public static void getGoodsInfo(String goodsId, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryParameter("GoodsID", goodsId);
        get(URLs.URL_GOODS_INFO, params, GoodsInfoResult.class, callback);
    }


    public static void getTruckInfo(String TruckID, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryParameter("TruckID", TruckID);
        get(URLs.URL_CAR_INFO, params, TruckInfoResult.class, callback);
    }

    public static void getTruckInfoByUid(String UserID, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryParameter("UserID", UserID);
        get(URLs.URL_CAR_INFO_BY_UID, params, TruckInfoResult.class, callback);
    }

    public static void getTruckList( String TruckType, Double Longitude, Double Latitude, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryParameter("TruckType", TruckType);
        params.addQueryParameter("Longitude", Longitude);
        params.addQueryParameter("Latitude", Latitude);
        get(URLs.URL_CAR_LIST, params, FindCarListResult.class, callback);
    }


    /**
     * The argument is sent as order_no to the by-order-number endpoint, not to URL_ORDER_INFO.
     */
    public static void getGoodsOrderInfo(String orderId, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryParameter("order_no", orderId);
        get(URLs.URL_ORDER_INFO_BY_NO, params, GoodsOrderInfoResult.class, callback);
    }

    /**
     * stars is a String and is posted as given, with no range check here.
     */
    public static void commentOrder(String orderid, String comments, String stars, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("order_no", orderid);
        params.addBodyParameter("comments", comments);
        params.addBodyParameter("stars", stars);
        post(URLs.URL_ORDER_COMMENT, params, HttpResult.class, callback);
    }

    /**
     * orderstatus and ordertype are fixed at 0, and pages hold 20 rows here against 10 in
     * getOrderList. page is passed unchanged, so whether numbering starts at 0 or 1 is up to the
     * caller.
     */
    public static void getOrderListByGoodsId(String goodsid, int page, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryParameter("goodsid", goodsid);
        params.addQueryParameter("orderstatus", 0);
        params.addQueryParameter("ordertype", 0);

        params.addQueryParameter("Page", page);
        params.addQueryParameter("PageSize", 20);
        get(URLs.URL_ORDER_LIST_BY_GOODSID, params, OrderListResult.class, callback);
    }

    /**
     * Reads GlobalContext.user.UserID, so calling this while user is null throws
     * NullPointerException before any request is sent.
     */
    public static void getOrderList(int page, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryParameter("ordertype", 0);
        params.addQueryParameter("orderstatus", 0);
        params.addQueryParameter("UserID", GlobalContext.user.UserID);
        params.addQueryParameter("Page", page);
        params.addQueryParameter("PageSize", 10);
        get(URLs.URL_ORDER_LIST, params, OrderListResult.class, callback);
    }

    /**
     * Posts to the same addpayorder endpoint as createFindCarOrder, createGoodsOrder and
     * createPayOrder. The three order creators differ in ordertype: 1 here, 2 in
     * createFindCarOrder, caller-chosen in createGoodsOrder.
     */
    public static void createFindGoodsOrder(int is_cash_pay,  String postuser_id, String acceptuser_id , String price,  String goodsid, String goodsdesc, HttpResultCallback callback){
        RequestParams params = new RequestParams();
        params.addBodyParameter("ordertype", 1);
        params.addBodyParameter("is_cash_pay", is_cash_pay);
        params.addBodyParameter("price", price);
        params.addBodyParameter("postuser_id",postuser_id);
        params.addBodyParameter("acceptuser_id",acceptuser_id);
        params.addBodyParameter("goodsdesc", goodsdesc);
        params.addBodyParameter("goodsid", goodsid);
        post(URLs.URL_CREATE_DELIVERY_ORDER, params, CreateOrderResult.class, callback);
    }

    public static void createFindCarOrder(int is_cash_pay, String postuser_id, String acceptuser_id , String price,  String goodsid, String goodsdesc, HttpResultCallback callback){
        RequestParams params = new RequestParams();
        params.addBodyParameter("ordertype", 2);
        params.addBodyParameter("is_cash_pay", is_cash_pay);
        params.addBodyParameter("price", price);
        params.addBodyParameter("postuser_id",postuser_id);
        params.addBodyParameter("acceptuser_id",acceptuser_id);
        params.addBodyParameter("goodsdesc", goodsdesc);
        params.addBodyParameter("goodsid", goodsid);
        post(URLs.URL_CREATE_DELIVERY_ORDER, params, CreateOrderResult.class, callback);
    }





    /**
     * is_cash_pay is fixed to 0 and the three recv_ fields are added; ordertype comes from the
     * caller rather than being fixed.
     */
    public static void createGoodsOrder(int order_type,String postuser_id, String acceptuser_id , String price,  String goodsid, String goodsdesc,String recv_name,String recv_phone,String recv_address, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("ordertype", order_type);
        params.addBodyParameter("is_cash_pay", 0);
        params.addBodyParameter("price", price);
        params.addBodyParameter("postuser_id",postuser_id);
        params.addBodyParameter("acceptuser_id",acceptuser_id);
        params.addBodyParameter("goodsdesc", goodsdesc);
        params.addBodyParameter("goodsid", goodsid);
        params.addBodyParameter("recv_name", recv_name);
        params.addBodyParameter("recv_phone", recv_phone);
        params.addBodyParameter("recv_address", recv_address);
        post(URLs.URL_CREATE_DELIVERY_ORDER, params, CreateOrderResult.class, callback);
    }

    /**
     * The deletion is sent as a GET, so order_no and the token both travel in the query string,
     * and a random _t is added too.
     */
    public static void delOrder(String orderNo, HttpResultCallback callback) {
        RequestParams params = new RequestParams();

        params.addQueryParameter("order_no", orderNo);
        get(URLs.URL_ORDER_DEL, params, HttpResult.class, callback);
    }

    /**
     * pay_type 2 selects PayOrderWXResult as the parse target, and any other value selects
     * PayOrderCreateResult. For example, createPayOrder(2, 100, cb) parses into PayOrderWXResult
     * and createPayOrder(1, 100, cb) into PayOrderCreateResult, so the callback has to expect
     * whichever class pay_type picked.
     */
    public static void createPayOrder(int pay_type, int score, HttpResultCallback callback) {
        boolean isPayWx = pay_type == 2;
        Class clz = isPayWx ? PayOrderWXResult.class : PayOrderCreateResult.class;
        RequestParams params = new RequestParams();
        params.addBodyParameter("pay_type", pay_type);
        params.addBodyParameter("score", score);

        post(URLs.URL_CREATE_DELIVERY_ORDER, params, clz, callback);
    }

    /**
     * Same pay_type rule as createPayOrder: 2 selects PayOrderWXResult and anything else
     * PayOrderCreateResult. It differs in sending order_no to URL_PAY_ORDER instead of a score to
     * addpayorder.
     */
    public static void payOrder(int pay_type, String order_no, HttpResultCallback callback) {
        boolean isPayWx = pay_type == 2;
        Class clz = isPayWx ? PayOrderWXResult.class : PayOrderCreateResult.class;
        RequestParams params = new RequestParams();
        params.addBodyParameter("pay_type", pay_type);
        params.addBodyParameter("order_no", order_no);

        post(URLs.URL_PAY_ORDER, params, clz, callback);
    }

    /**
     * Fire-and-forget: the null callback means the response, any error hint and the relogin check
     * are all skipped. The returned handler is discarded, so the call cannot be cancelled from
     * here.
     */
    public static void whenCallTruckHost(String phone, String hostPhone){

        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("hostPhone", hostPhone);

        post(URLs.URL_WHEN_CALL_TRUCK_HOST, params, HttpResult.class, null);
    }

    public static void getFittingInfo(String fittingId, HttpResultCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryParameter("FittingInfoID", fittingId);
        get(URLs.URL_GET_FITTING_INFO, params, FittingInfoResult.class, callback);
    }




    /**
     * Posted with an empty parameter set, so the body carries only the token when one is set.
     */
    public static void getBankCardList(HttpResultCallback callback) {
        RequestParams params = new RequestParams();

        post(URLs.BANK_CARDS_LIST, params, BankCardsResult.class, callback);
    }
    public static void getBankList(HttpResultCallback callback) {
        RequestParams params = new RequestParams();

        get(URLs.BANK_LIST, params, BankListResult.class, callback);
    }
    /**
     * bank_id is an int here and goes out as "bank_id", whereas delBankCard takes a String and
     * sends it under "id".
     */
    public static void addBankCard(int bank_id,String bank_no,String holder, HttpResultCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("bank_id", bank_id);
        params.addBodyParameter("bank_no", bank_no);
        params.addBodyParameter("holder", holder);

        post(URLs.BANK_CARDS_ADD, params, HttpResult.class, callback);
    }
    public static void delBankCard(String bank_id, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", bank_id);

        post(URLs.BANK_CARDS_DEL, params, HttpResult.class, callback);
    }
    /**
     * Sends no fields besides the token that request adds when it is set.
     */
    public static void editBankCard(HttpResultCallback callback) {

        RequestParams params = new RequestParams();

        post(URLs.BANK_CARDS_EDIT, params, HttpResult.class, callback);
    }
    /**
     * Passes false for isHintErrorMsg, so a failed check shows no message and the caller alone
     * handles the result's info.
     */
    public static void withdraw_check(String money, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("money", money);

        post(URLs.BANK_WITHDRAW_CHECK, params, WithdrawCheckResult.class,false, callback);

    }

    /**
     * Posts the card details, amount and password together in one form body to the wallet withdraw
     * endpoint.
     */
    public static void withdraw(String bank_id,String bank_no, String holder,String money,String password, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("bank_id", bank_id);
        params.addBodyParameter("money", money);
        params.addBodyParameter("bank_no", bank_no);
        params.addBodyParameter("holder", holder);
        params.addBodyParameter("password", password);

        post(URLs.BANK_CARDS_TIXIAN, params, HttpResult.class, callback);

    }

    /**
     * Uses lowercase "page" and sends no page size, unlike the Page/PageSize pair in the other
     * list calls.
     */
    public static void getMyMoneyLog(int page, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryParameter("page", page);

        get(URLs.MONEY_LOG, params, MoneyLogResult.class, callback);

    }

    /**
     * The user id is passed in by the caller here, whereas getOrderList reads it from
     * GlobalContext.user.
     */
    public static void getCollections(String uid,int page, HttpResultCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryParameter("UserID", uid);
        params.addQueryParameter("Page", page);
        params.addQueryParameter("PageSize", 10);

        get(URLs.COLLECTION_LIST, params, CollectionsResult.class, callback);

    }
}
