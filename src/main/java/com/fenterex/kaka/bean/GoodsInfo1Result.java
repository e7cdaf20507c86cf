/*
 * Wraps one GoodsInfo1 in Data, with no parse override of its own.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;
import com.fenterex.kaka.model.GoodsInfo1;

/**
 * 货单详情
 *
 */
public class GoodsInfo1Result extends HttpResult {
	
	public GoodsInfo1 Data;

}
