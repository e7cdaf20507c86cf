/*
 * Base for list responses: after the base parse, and only when isOK() holds, pageCount is taken
 * from the text before the first '#' in Message.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

/**
 * 返回列表的对象
 *
 */
public class DataListResult extends HttpResult {
	
	@Override
	public void parse() {
		super.parse();
		if (isOK()) {
			try {
				// E.g. Message "12#..." gives pageCount 12; a non-numeric first segment is caught
				// below, so pageCount keeps its prior value.
				pageCount = Integer.parseInt(Message.split("#")[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

}
