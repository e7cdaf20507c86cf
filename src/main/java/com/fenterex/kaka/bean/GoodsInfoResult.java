/*
 * Wraps one GoodsInfo record in Data; every field of that record, coordinates included, is held as
 * a string.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

/**
 * 货单详情
 *
 */
public class GoodsInfoResult extends HttpResult {
	
	public GoodsInfo Data;
	
	/**
	 * Not Serializable, unlike BankCard or Collection, so it cannot go through Java serialization
	 * as it stands.
	 */
	public class GoodsInfo {
		
		public String GoodsID;

		public String AddressStart;

		public String AddressEnd;

		public String GoodsType;

		public String GoodsArea;

		public String GoodsDesc;

		public String GoodsImgList;

		/**
		 * Kept as strings here, whereas TruckInfo stores its coordinates as Double.
		 */
		public String Longitude;

		public String Latitude;

		public String userID;

		public String GoodsState;

		public String AddDate;
		
		public String ContactsTel;
		
	}

}
