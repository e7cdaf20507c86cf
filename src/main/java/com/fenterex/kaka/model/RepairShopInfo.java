/*
 * Plain holder for one repair shop: ids, names, description, image, company details, contact phone
 * and a star count as text, plus a latitude and longitude pair. It is filled through its setters
 * and read back through the getters that exist, with no checks or defaults beyond the Java ones.
 */
package com.fenterex.kaka.model;

/**
 * Repair shop shown on the map; the coordinates are primitive doubles and read 0.0 until set.
 */
public class RepairShopInfo {
	private String repairShopID;
	private String repairShopName;
	private String repairShopDesc;
	private String repairShopImg;
	private String companyName;
	private String companyType;
	private String contactsTel;
	/**
	 * The star count is kept as a String, so any parsing into a number is left to whoever reads
	 * it.
	 */
	private String comStarNum;
	/**
	 * Stored as given; neither setter checks that the value is a valid latitude or longitude.
	 */
	private double latitude;
	private double longitude;

	public void setRepairShopID(String repairShopID) {
		this.repairShopID = repairShopID;
	}
	public String getRepairShopName() {
		return repairShopName;
	}
	public void setRepairShopName(String repairShopName) {
		this.repairShopName = repairShopName;
	}
	public String getRepairShopDesc() {
		return repairShopDesc;
	}
	public void setRepairShopDesc(String repairShopDesc) {
		this.repairShopDesc = repairShopDesc;
	}
	public void setRepairShopImg(String repairShopImg) {
		this.repairShopImg = repairShopImg;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}
	public String getContactsTel() {
		return contactsTel;
	}
	public void setContactsTel(String contactsTel) {
		this.contactsTel = contactsTel;
	}
	public void setComStarNum(String comStarNum) {
		this.comStarNum = comStarNum;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
