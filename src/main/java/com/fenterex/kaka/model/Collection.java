/*
 * Mutable holder for one saved shipping-contact record. It keeps eight String values (date, record
 * id, contact name and phone, address, photo link, owning user, truck id), each reached through a
 * plain getter and setter pair, with no constructor logic or behaviour of its own.
 */
package com.fenterex.kaka.model;

public class Collection {
	private String adddate; // 收藏数据对应的发货地址数据产生的日期
	private String collectionid; //收藏数据的id唯一
	private String contactsname; //存储发货人姓名
	private String contactstell; //存储发货人电话
	private String desc; //存储发货地址
	private String photo;  //存储用户头像链接
	private String username; //存储收藏数据所属的用户名
	private String truckid; //货车的ID
	/**
	 * Each accessor passes the value straight through with no trimming, format check or null
	 * check, so fields start as null and keep whatever a caller sets, empty strings included.
	 */
	public String getAdddate() {
		return adddate;
	}
	/**
	 * The date is held as free text, so its format is whatever the caller supplies, and comparing
	 * two values orders them by characters rather than by date.
	 */
	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}
	public String getTruckid() {
		return truckid;
	}
	public void setTruckid(String truckid) {
		this.truckid = truckid;
	}
	public String getCollectionid() {
		return collectionid;
	}
	public void setCollectionid(String collectionid) {
		this.collectionid = collectionid;
	}
	public String getContactsname() {
		return contactsname;
	}
	public void setContactsname(String contactsname) {
		this.contactsname = contactsname;
	}
	public String getContactstell() {
		return contactstell;
	}
	public void setContactstell(String contactstell) {
		this.contactstell = contactstell;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	

}
