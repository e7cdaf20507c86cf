package com.talrorex.network;

/**
 * Common part of every answer: {"State":..,"Message":..,"Data":..}. Subclasses add their Data field
 * and may override parse, which AMHttpClient runs after fastjson has filled the fields.
 */
public class HttpResult {

	public static final int STATE_OK = 0;

	public int State = -1;

	public String Message;

	/**
	 * Text to show the user; subclasses may set it in parse, else Message is used.
	 */
	public String info;

	/**
	 * Total pages of a list answer, set by list results in parse.
	 */
	public int pageCount;

	/**
	 * The raw JSON text of the answer, kept so it can be saved and parsed again later.
	 */
	public String response;

	public boolean isOK() {
		return State == STATE_OK;
	}

	public String getInfo() {
		return info == null || info.length() == 0 ? Message : info;
	}

	public void parse() {
	}
}
