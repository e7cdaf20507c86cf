/*
 * Holds a paged list of Collection entries, each with contact and user details plus a nested
 * TruckInfo; parse relies on DataListResult to read the page count.
 */
package com.fenterex.kaka.bean;

import java.io.Serializable;
import java.util.List;

public class CollectionsResult extends DataListResult {
	
	public List<Collection> Data;

	@Override
	public void parse() {
		super.parse();
	}
	
	public class Collection implements Serializable{

		public String CollectionID;

		public String contactstell;

		public String UserName;

		public String UserPhoto;

		public String AddDate;

		public String Desc;

		public String truckid;

		public String ContactsName;
       public TruckInfo  truck_info;
	}

}
