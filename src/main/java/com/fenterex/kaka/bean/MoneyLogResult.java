/*
 * Holds one page of money-flow records: a total money value, an is_end_page flag and a list of
 * MoneyLogItem entries. parse passes from the result to the data and then to each item. Each item
 * turns its epoch-seconds add_time into a time-of-day string and a date string.
 */
package com.fenterex.kaka.bean;

import android.annotation.SuppressLint;

import com.talrorex.network.HttpResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 流水明细
 *
 */
@SuppressLint("SimpleDateFormat") 
public class MoneyLogResult extends HttpResult {
	
	public MoneyLogData Data;
	
	@Override
	public void parse() {
        // A null Data or a null list is skipped, so items are formatted only when both exist.
        if (Data != null) {
        	Data.parse();
		}
	}
	
	public class MoneyLogData {
		
		public float money;
		
		public int is_end_page;
		
		public List<MoneyLogItem> list;
		
		public void parse() {
			if (list != null) {
				for (MoneyLogItem item : list) {
					item.parse();
				}
			}
		}
	}
	
	public static class MoneyLogItem {
		
		public String id;
		
		public int type;
		
		public String description;
		
		public double money;
		
		public String detail;
		
		public String add_time;
		
		public String add_time_str;
		
		public String add_date_str;
		
		public boolean is_des;
		
		public double balance;
		
		public void parse() {
			// Appending "000" turns seconds into milliseconds, e.g. "60" becomes 60000; a null or
			// non-numeric add_time throws NumberFormatException out of parse. Both formats use the
			// default time zone.
			Date date = new Date(Long.parseLong(add_time + "000"));
		    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		    add_time_str = sdf.format(date);
		    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		    add_date_str = sdf1.format(date);
		}
	}

}
