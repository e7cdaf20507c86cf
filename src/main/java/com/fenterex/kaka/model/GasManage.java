package com.fenterex.kaka.model;

/**
 * The promotion of the logged-in gas station: text, price ("0.05元"...) and owner.
 */
public class GasManage {
	private String userID;
	private String promotions;
	private String price;

	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getPromotions() {
		return promotions;
	}
	public void setPromotions(String promotions) {
		this.promotions = promotions;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
