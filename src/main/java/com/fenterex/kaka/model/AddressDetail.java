package com.fenterex.kaka.model;

/**
 * One region of the area pickers: bm is the 6-digit region code, mc its name.
 */
public class AddressDetail {
	private String bm;
	private String mc;

	public String getBm() {
		return bm;
	}
	public void setBm(String bm) {
		this.bm = bm;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
}
