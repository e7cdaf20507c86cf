/*
 * Wraps a single OrderInfo in Data, with no parse override.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

/**
 * 货单订单
 *
 */
public class GoodsOrderInfoResult extends HttpResult {
	
	public OrderInfo Data;

}
