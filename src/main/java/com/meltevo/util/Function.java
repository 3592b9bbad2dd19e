/*
 * Return the current date-time, year, month and day as strings, plus a fixed greeting.
 */
package com.meltevo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Function {
	public String today(){
		// hh is the hour on a 12-hour clock, with no AM/PM marker.
		return  new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
	}	
	
	public String year(){
		Calendar c = Calendar.getInstance();		
		return  c.get(Calendar.YEAR)+"";
	}
	
	public String month(){
		Calendar c = Calendar.getInstance();		
		// Calendar.MONTH counts from zero, hence the +1.
		return  (c.get(Calendar.MONTH)+1)+"";
	}
	public String day(){
		Calendar c = Calendar.getInstance();		
		return  c.get(Calendar.DAY_OF_MONTH)+"";
	}

	public String say(){
		return "hi, girl ";
	}
	
	
	
}
