/*
 * Wraps a withdrawal check response whose Data is one string; parse defers to the base class.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

/**
 * 
 * 提现校验返回结果
 *
 */
public class WithdrawCheckResult extends HttpResult {
	
	public String Data;
	
	
	@Override
	public void parse() {
		super.parse();
	}

}
