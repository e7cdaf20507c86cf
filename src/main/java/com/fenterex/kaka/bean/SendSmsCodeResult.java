/*
 * Wraps an SMS code response whose Data is one string; parse defers to the base class.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

/**
 * 
 * 发送短信验证码返回结果
 *
 */
public class SendSmsCodeResult extends HttpResult {

	public String Data;
	
	
	@Override
	public void parse() {
		super.parse();
	}

}
