/*
 * Holds one new-car listing as eight strings: name, description, promotions, price, ID, image, and
 * contact name and telephone. Every accessor only reads or assigns its field without checks, so
 * the price stays as text and any parsing is left to the caller.
 */
package com.fenterex.kaka.model;

public class NewCarInfo {
	private String CarName;
	private String Description;
	private String Promotions;
	private String CarPrice;
	private String NewCarInfoID;

	public String getNewCarInfoID() {
		return NewCarInfoID;
	}

	public void setNewCarInfoID(String newCarInfoID) {
		NewCarInfoID = newCarInfoID;
	}

	/**
	 * Though declared mid-class, these are private fields of the same record, and each has its own
	 * getter and setter below.
	 */
	private String CarImg;
	private String ContactsName;
	private String ContactsTel;

	public String getCarImg() {
		return CarImg;
	}

	public void setCarImg(String carImg) {
		CarImg = carImg;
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

	public String getCarName() {
		return CarName;
	}

	public void setCarName(String carName) {
		CarName = carName;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPromotions() {
		return Promotions;
	}

	public void setPromotions(String promotions) {
		Promotions = promotions;
	}

	public String getCarPrice() {
		return CarPrice;
	}

	public void setCarPrice(String carPrice) {
		CarPrice = carPrice;
	}

}
