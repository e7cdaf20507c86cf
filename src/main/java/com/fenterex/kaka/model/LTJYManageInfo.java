/*
 * Holds one LTJY managed listing as six plain strings: contact name and telephone, description,
 * image, info ID and product name. Each getter and setter only reads or assigns its field with no
 * validation, so nulls and empty strings pass through unchanged.
 */
package com.fenterex.kaka.model;

public class LTJYManageInfo {
	private String ContactsName;
	private String ContactsTel;
	private String Description;
	private String Img;
	private String InfoID;
	private String ProductName;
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
	public String getImg() {
		return Img;
	}
	public void setImg(String img) {
		Img = img;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getInfoID() {
		return InfoID;
	}
	public void setInfoID(String infoID) {
		InfoID = infoID;
	}
}
