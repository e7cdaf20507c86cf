package com.fenterex.kaka.model;

/**
 * Generic row of the list screens, the news lists and the start images; every text field starts as null.
 * x, y and imgicom (the point and marker icon of the map demo) have no setters and stay 0.
 */
public class Data {
	private String id;
	private String title;
	private String desc;
	private String img;
	private String date;
	private String gsmc;
	private String tel;
	private String jiage;
	private String address;
	private String linkurl;
	private double x;
	private double y;
	private int imgicom;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getGsmc() {
		return gsmc;
	}
	public void setGsmc(String gsmc) {
		this.gsmc = gsmc;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getJiage() {
		return jiage;
	}
	public void setJiage(String jiage) {
		this.jiage = jiage;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public double getX() {
		return x;
	}
	public double getY() {
		return y;
	}
	public int getImgicom() {
		return imgicom;
	}
}
