/*
 * Paged list of TruckInfo results; the page count comes from DataListResult.parse.
 */
package com.fenterex.kaka.bean;

import java.util.List;

/**
 * 找车
 *
 */
public class FindCarListResult extends DataListResult {
	
	public List<TruckInfo> Data;

	@Override
	public void parse() {
		super.parse();
	}
}
