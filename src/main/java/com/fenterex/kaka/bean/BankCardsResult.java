/*
 * Holds a response whose lowercase data field lists BankCard entries; parse leaves every field as
 * it is.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

import java.io.Serializable;
import java.util.List;

public class BankCardsResult extends HttpResult {
	
	public List<BankCard> data;

	@Override
	public void parse() {
		if (data == null) {
		}
	}
	
	/**
	 * Non-static inner class, so each card holds a reference to an enclosing BankCardsResult.
	 */
	public class BankCard implements Serializable{

		private static final long serialVersionUID = 1L;
		
		public String id;
		
		public String bank_name;
		
		public String ico_url;

		public String holder;

		public String description;

	}

}
