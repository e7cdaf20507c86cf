/*
 * Wraps a response whose Data is one string; parse defers to the base class.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

public class CreateOrderResult extends HttpResult {
	
	public String Data;

	@Override
	public void parse() {
		super.parse();
		if (!isOK()) {
			
		}
	}

}
