/*
 * Holds the backend endpoint paths used by ApiClient. HOST and API_BASE are computed once when the
 * class loads. The final constants are relative paths that ApiClient.request prefixes with
 * API_BASE on each call. The bank, wallet, log and collection entries are stored already joined to
 * API_BASE.
 */
package com.fenterex.kaka.api;

public class URLs {

    /**
     * Read from the kaka.host system property at class load, falling back to the built-in host. It
     * must stay above API_BASE, because static fields initialize in text order and HOST would
     * still be null when API_BASE is built.
     */
    public static String HOST = System.getProperty("kaka.host", "http://api2.freight.example");


    /**
     * Non-final, yet every value built from it is fixed at load time. Assigning a new HOST or
     * API_BASE later changes neither ALIPAY_NOTIFY_URL nor the prebuilt entries below; only the
     * relative paths, which ApiClient joins per call, follow a new API_BASE.
     */
    public static  String API_BASE = HOST + "/api/";
    public static  String ALIPAY_NOTIFY_URL = API_BASE + "pay/alipay_notify";



    public  static  final  String URL_SEND_SMS_CODE = "APIMAccount/sendsmscode";

    public  static  final  String URL_LOGIN = "APIMAccount/GetByLogin";

    public  static  final  String URL_INFO = "APIMAccount/user_info";


    public static final String URL_GOODS_INFO = "APIGoodsInfo/GetByid";

    public static final String URL_UPDATE_ORDER_STATUS = "APIOrder/updateorderstatus";




    public static final String URL_SEND_OUT_CAR = "APIOrder/send_out_car";
    public static final String URL_DRIVER_CONFIRM_ARRIVAL = "APIOrder/driver_confirm_arrival";
    public static final String URL_HOST_CONFIRM_RECEIVE = "APIOrder/host_confirm_receive";
    public static final String URL_HOST_CONFIRM_ORDER = "APIOrder/host_confirm_order";




    public static final String URL_ORDER_COMMENT = "APIOrder/comment_order";

    public static final String URL_CAR_INFO = "APITruckInfo/GetByid";
    public static final String URL_CAR_INFO_BY_UID = "APITruckInfo/GetByUserID";
    public static final String URL_CAR_LIST = "APITruckInfo/GetPgelist";


    //运单列表
    public static final String URL_ORDER_LIST = "APIOrder/GetPgelist";
    public static final String URL_ORDER_LIST_BY_GOODSID = "APIOrder/GetPgelistbygoodsid";
    //运单详情
    public static final String URL_ORDER_INFO = "APIOrder/GetByid";
    public static final String URL_ORDER_INFO_BY_NO = "APIOrder/Getinfobyorder_no";

    //创建运单
    public static final String URL_CREATE_DELIVERY_ORDER = "APIOrder/addpayorder";
    public static final String URL_CREATE_GOODS_ORDER = "APIOrder/create_goods_order";
    public static final String URL_ORDER_DEL = "APIOrder/DeleteOrderinfo";
    public static final String URL_PAY_ORDER = "APIOrder/payOrder";


    public static final String URL_WHEN_CALL_TRUCK_HOST = "apiorder/when_call_truck_host";

    public static final String URL_GET_FITTING_INFO = "APIFittingInfo/GetByid";


    public static String BANK_LIST = API_BASE + "wallet/bank_list";
    public static String BANK_CARDS_LIST = API_BASE + "mybank/index";
    public static String BANK_CARDS_ADD = API_BASE + "mybank/add";
    public static String BANK_CARDS_DEL = API_BASE + "mybank/del";
    public static String BANK_CARDS_EDIT = API_BASE + "mybank/edit";
    public static String BANK_WITHDRAW_CHECK = API_BASE + "wallet/withdraw_check";
    public static String BANK_CARDS_TIXIAN = API_BASE + "wallet/withdraw";
    public static String QIANBAO_COIN_CHARGE_ITEMS = API_BASE + "virtual/index";
    public static String MONEY_LOG = API_BASE + "wallet/money_log";
    public static String COLLECTION_LIST = API_BASE + "APICollection/GetPgelist";




}
