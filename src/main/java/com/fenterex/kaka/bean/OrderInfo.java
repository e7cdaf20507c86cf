/*
 * Serializable record of one order: order number, receiver, accepting and posting users, goods,
 * price, payment and completion times, comments and seller contact. Status and type each come as
 * an int code with a matching display string.
 */
package com.fenterex.kaka.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    public String id;

    public String order_no;

    public String recv_name;

    public String recv_phone;

    public String recv_address;

    public String acceptuser_id;

    public String acceptuser_UserMobile;

    public String acceptuser_name;

    public String goodsid;

    public String goodsimg;

    public String goodsdesc;

    public String postuser_id;

    public String postuser_name;

    public String postuser_UserMobile;

    public String price;

    public String addtime;

    public String orderPaytype;

    public String orderstatus_str;

    /**
     * Numeric code, paired with the display text in orderstatus_str.
     */
    public int orderstatus;

    public String pay_time;

    public String complete_time;

    public String comments;

    public String commentstime;

    public String remark;

    public String seller_name;

    public String seller_phone;

    public String stars;

    /**
     * Numeric code, paired with the display text in order_type_str.
     */
    public int ordertype;

    public String order_type_str;

    public String Outbustime;

}
