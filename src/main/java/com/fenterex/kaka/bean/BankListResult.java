/*
 * Holds a response whose Data field lists Bank entries, each with a numeric id, a name and an
 * en_name; parse changes nothing.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

import java.io.Serializable;
import java.util.List;

public class BankListResult extends HttpResult {
	
	public List<Bank> Data;

	@Override
	public void parse() {
		if (Data == null) {
		}
	}
	
	public class Bank implements Serializable{

		private static final long serialVersionUID = 1L;
		
		public int id;

		public String name;

		public String en_name;

	}

}
