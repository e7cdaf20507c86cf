/*
 * Holds one managed new-car record as seven strings, with the same content as NewCarInfo except
 * that Img replaces CarImg. Accessors only read or assign fields with no checks, and the price
 * stays as text.
 */
package com.fenterex.kaka.model;

public class NewCarManageInfo {
	private String CarName;
	private String CarPrice;
	private String ContactsName;
	private String Description;
	private String NewCarInfoID;
	private String Promotions;

	/**
	 * getImg and setImg use Img, which is declared with ContactsTel at the end of the class; Java
	 * resolves a field wherever it is declared in the class.
	 */
	public String getImg() {
		return Img;
	}
	public void setImg(String img) {
		Img = img;
	}
	public String getCarName() {
	return CarName;
}
	public void setCarName(String carName) {
		CarName = carName;
	}
	public String getCarPrice() {
		return CarPrice;
	}
	public void setCarPrice(String carPrice) {
		CarPrice = carPrice;
	}
	public String getContactsName() {
		return ContactsName;
	}
	public void setContactsName(String contactsName) {
		ContactsName = contactsName;
	}
	public String getContactsTel() {
		return ContactsTel;
	}
	public void setContactsTel(String contactsTel) {
		ContactsTel = contactsTel;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getNewCarInfoID() {
		return NewCarInfoID;
	}
	public void setNewCarInfoID(String newCarInfoID) {
		NewCarInfoID = newCarInfoID;
	}
	public String getPromotions() {
		return Promotions;
	}
	public void setPromotions(String promotions) {
		Promotions = promotions;
	}
	private String ContactsTel;
	private String Img;
}
