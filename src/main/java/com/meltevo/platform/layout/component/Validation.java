/*
 * Regex checks for user input, each compiling its pattern on every call and requiring the whole
 * string to match, case-insensitively.
 */
package com.meltevo.platform.layout.component;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {
	public final static String ISURL = "[a-zA-Z]+://[^\\s]*";
	public final static String EMAIL = "^([a-z0-9A-Z]+[\\_\\-\\.]?)+@([a-z0-9A-Z]+(-[a-z0-9A-Z-]+)?\\.)+[a-zA-Z]{2,}$";
	/**
	 * Every part is optional, so the empty string, "-" and "1,2,3" all count as numbers.
	 */
	public final static String NUMBER = "^-?[0-9,]*\\.?[0-9]*";
	public final static String ISPERCENT = "^-?[0-9,]*\\.?[0-9]*";
	public final static String ISINTEGER = "^-?\\d*$";
	
	public static boolean isURL(String value){
		Pattern pattern = Pattern.compile(ISURL,Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(value);
		if(match.matches()){return true;}else{return false;}
	}
	
	public static boolean isEmail(String email){
		Pattern pattern = Pattern.compile(EMAIL,Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(email);
		if(match.matches()){return true;}else{return false;}
	}
	
	public static boolean isNumber(String value){
		Pattern pattern = Pattern.compile(NUMBER,Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(value);
		if(match.matches()){return true;}else{return false;}
	}
	
	/**
	 * Accepts exactly what isNumber accepts, because the two patterns are identical.
	 */
	public static boolean isPercent(String value){
		Pattern pattern = Pattern.compile(ISPERCENT,Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(value);
		if(match.matches()){return true;}else{return false;}
	}
}
