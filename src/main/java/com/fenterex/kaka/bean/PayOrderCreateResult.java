/*
 * Wraps a created payment order, an order id and an amount, in the lowercase data field; parse
 * forwards to the nested object only when it is present.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

import java.io.Serializable;

/**
 * 
 * 生成支付订单返回结果
 *
 */
public class PayOrderCreateResult extends HttpResult {

	public PayOrderCreate data;
	
	
	@Override
	public void parse() {
		if (data != null) {
			data.parse();
		}
	}
	
	public class PayOrderCreate implements Serializable {
		
		public String order_id;

		public double money;
		
		public void parse() {
			
		}
		
	}

}
