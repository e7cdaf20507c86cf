/*
 * Single TruckInfo in Data; because it extends DataListResult, parse also reads a page count from
 * Message.
 */
package com.fenterex.kaka.bean;

/**
 * 
 * 货车信息返回结果
 *
 */
public class TruckInfoResult extends DataListResult {
	
	public TruckInfo Data;
	
	@Override
	public void parse() {
		super.parse();
	}

}
