/*
 * Wraps one UserInfo in Data; parse defers to the base class.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

public class UserInfoResult extends HttpResult {
	
	public UserInfo Data;

	@Override
	public void parse() {
		super.parse();
	}
}
