/*
 * Holds one tire or lubricant product listing as seven strings: ID, image, product name,
 * description, price, and contact name and telephone. The accessors only read or assign their
 * fields.
 */
package com.fenterex.kaka.model;

public class TireLubricantsInfo {
	private String ContactsName;
	private String ContactsTel;
	private String Description;
	private String ProImg;
	/**
	 * Price is public and has no getter or setter, so callers read and write it directly on the
	 * object.
	 */
	public String Price;
	private String ProductName;
	private String TireLubricantsInfoID;
	public String getTireLubricantsInfoID() {
		return TireLubricantsInfoID;
	}
	public void setTireLubricantsInfoID(String tireLubricantsInfoID) {
		TireLubricantsInfoID = tireLubricantsInfoID;
	}
	public String getProImg() {
		return ProImg;
	}
	public void setProImg(String proImg) {
		ProImg = proImg;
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
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}

}
