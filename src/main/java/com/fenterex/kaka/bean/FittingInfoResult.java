/*
 * Wraps a single FittingInfo object in Data; parse adds nothing to the base parse.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;
import com.fenterex.kaka.model.FittingInfo;

/**
 * 
 * 挂靠对象返回值
 *
 */
public class FittingInfoResult extends HttpResult {

	public FittingInfo Data;

	@Override
	public void parse() {
		super.parse();
	}
}
