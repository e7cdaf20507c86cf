/*
 * Holds one used-car listing as nine strings: ID, image, name, price, description, start year,
 * kilometre reading, and contact name and telephone. Every getter and setter only reads or assigns
 * its field without validation.
 */
package com.fenterex.kaka.model;

public class UsedCarInfo {
	private String CarImg;
	private String ContactsName;
	private String ContactsTel;
	private String CarName;
	private String CarPrice;
	private String Description;
	/**
	 * BeginYear and Kilometer are text, not numbers, so they must be parsed before comparing or
	 * sorting; as strings, "9" sorts after "10".
	 */
	private String BeginYear;
	private String Kilometer;
	private String UsedCarInfoID;
	public String getUsedCarInfoID() {
		return UsedCarInfoID;
	}
	public void setUsedCarInfoID(String usedCarInfoID) {
		UsedCarInfoID = usedCarInfoID;
	}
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
	public String getCarPrice() {
		return CarPrice;
	}
	public void setCarPrice(String carPrice) {
		CarPrice = carPrice;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getBeginYear() {
		return BeginYear;
	}
	public void setBeginYear(String beginYear) {
		BeginYear = beginYear;
	}
	public String getKilometer() {
		return Kilometer;
	}
	public void setKilometer(String kilometer) {
		Kilometer = kilometer;
	}

}
