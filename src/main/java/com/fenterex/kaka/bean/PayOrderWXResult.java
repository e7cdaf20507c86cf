/*
 * Holds a payment response whose Data is a raw string; PayDataWX lays out WeChat Pay fields such
 * as sign, noncestr, prepayid and timestamp.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

import java.io.Serializable;

/**
 * 
 * 生成支付订单返回结果
 *
 */
public class PayOrderWXResult extends HttpResult {
	
	public String Data;
	
	/**
	 * 微信支付
	 *
	 */
	public class PayDataWX implements Serializable {
		
		public String order_no;
		
		public String sign;
		
		public String noncestr;
		
		public String prepayid;
		
		public double money;
		
		public String timestamp;
		
		public void parse() {
			
		}
		
	}

}
