/*
 * Holds one managed office record with the same six string fields as OfficeInfo, but as a separate
 * type; neither class converts to the other, so values move between them field by field. Accessors
 * only return or assign, with no parsing of dates, areas or prices.
 */
package com.fenterex.kaka.model;

public class OfficeManageInfo {
	private String AddDate;
	private String OfficeArea;
	private String OfficeDesc;
	private String OfficeID;
	private String OfficeName;
	private String OfficePrice;

	public String getAddDate() {
		return AddDate;
	}
	public void setAddDate(String addDate) {
		AddDate = addDate;
	}
	public String getOfficeArea() {
		return OfficeArea;
	}
	public void setOfficeArea(String officeArea) {
		OfficeArea = officeArea;
	}
	public String getOfficeDesc() {
		return OfficeDesc;
	}
	public void setOfficeDesc(String officeDesc) {
		OfficeDesc = officeDesc;
	}
	public String getOfficeID() {
		return OfficeID;
	}
	public void setOfficeID(String officeID) {
		OfficeID = officeID;
	}
	public String getOfficeName() {
		return OfficeName;
	}
	public void setOfficeName(String officeName) {
		OfficeName = officeName;
	}
	public String getOfficePrice() {
		return OfficePrice;
	}
	public void setOfficePrice(String officePrice) {
		OfficePrice = officePrice;
	}
}
