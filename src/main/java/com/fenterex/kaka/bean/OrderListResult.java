/*
 * Paged list of OrderInfo; the page count comes from DataListResult.parse.
 */
package com.fenterex.kaka.bean;

import java.util.List;

/**
 * 需求单列表
 *
 */
public class OrderListResult extends DataListResult {
	
	public List<OrderInfo> Data;
	
	@Override
	public void parse() {
		super.parse();
	}

}
