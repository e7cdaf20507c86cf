package com.fenterex.kaka.model;

/**
 * One entry of a brand or type list (APIBrand): its id and name.
 */
public class Brand {
	private String brandID;
	private String brandName;

	public String getBrandID() {
		return brandID;
	}
	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
}
