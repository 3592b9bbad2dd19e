/*
 * Keeps two shared sets filled once at class load, one of audit and id field names and one of
 * single-letter codes, plus a recursive helper that camel-cases underscore-separated text and
 * prints each step.
 */
package com.meltevo.platform.workflowandapproval;

import java.util.HashSet;
import java.util.Set;

public class ProcessManageUtils {
	

	public static Set<String> setnowritefiels = new HashSet<String>();

	public static Set<String> settypefiels = new HashSet<String>();
	static {
		setnowritefiels.add("createdate");
		setnowritefiels.add("createbyid");
		setnowritefiels.add("lastmodifydate");
		setnowritefiels.add("lastmodifybyid");
		setnowritefiels.add("objectid");
		settypefiels.add("Q");
		settypefiels.add("C");
		settypefiels.add("Z");
		settypefiels.add("V");
		settypefiels.add("M");
		
		
	}
	public static void main(String[] args) {
		String abc = "str_field1_dlde_opc";
		modifystring(abc);
	}	
	

	/**
	 * Converts underscore-separated text to camel case, one underscore per call.
	 */
	private  static String modifystring(String str) {
		// Each pass removes the first underscore and uppercases the character after it, then
		// recurses until no underscore remains: "str_field1_dlde_opc" prints as
		// "strField1_dlde_opc", then "strField1Dlde_opc", then "strField1DldeOpc".
		if(str.indexOf("_")==-1) {
			return str;
		}
		String t = str.substring(str.indexOf("_"),str.indexOf("_")+2);
		String ta = t.replace("_", "");
		ta=ta.toUpperCase();
		str = str.replaceAll(t, ta);
		System.out.println(":"+str);
		
		return modifystring(str);
	}
	
}
