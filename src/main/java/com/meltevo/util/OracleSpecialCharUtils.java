package com.meltevo.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <P>Description: 用于处理oracle 数据库的%和_特殊字符的转换工具类<br/>
 *                 还有部分方法,用于查询的时候拼接情况
 * 
 *                 例子： 
 * String text ="father_n";
 * Map<String,Object> result = OracleSpecialCharUtils.operateSpecialChar(text);
		boolean isContainSpecialChar = (Boolean) result.get(OracleSpecialCharUtils.KEY_ISCONTAINSPECIALCHAR);
		if(isContainSpecialChar){
			String sql = "select * from tree where text like '%"+ result.get(OracleSpecialCharUtils.KEY_TEXT) +"%'";
			sql = OracleSpecialCharUtils.appendEscapeChar(sql);
			System.out.println(sql);
		}else {
			
		}
 */
public class OracleSpecialCharUtils {
	 public static final String KEY_TEXT = "text"; 
	 public static final String KEY_ISCONTAINSPECIALCHAR = "isContainSpecialChar";
	 public static void main(String[] args) { 

	 } 
	 
	 
	 /**
	  * 
	 * @Description: 用于转换 like查询时,特殊字符问题
	 * @param text
	 * @return key1:"text" value1:有/可能没有转换过的字符串值
	 *         key2:"isContainSpecialChar" value2:boolean值 表示是否包含特殊字符
	 */
	public static Map<String, Object> operateSpecialChar(String text) {
		// Both keys are always set. For null or empty text, the text comes back unchanged and the
		// flag is false.
		Map<String, Object> result_m = new HashMap<String, Object>();
		boolean isContainSpecialChar = false;
		if(text == null || text.length() == 0){
			result_m.put(KEY_TEXT, text);
			result_m.put(KEY_ISCONTAINSPECIALCHAR, isContainSpecialChar);
			return result_m;
		}
		// Each % gets a ^ in front, e.g. "50%" becomes "50^%". This only works in a LIKE that
		// appendEscapeChar has given the escape ^.
		if (text.contains("%")) {
			text = text.replaceAll("%", "^%");
			isContainSpecialChar = true;
		}
		// _ and ^ are escaped only when the whole text is exactly that one character. Inside
		// longer text they pass through as they are.
		if (text.equals("_")) {
			text = text.replaceAll("_", "^_");
			isContainSpecialChar = true;
		}
		if (text.equals("^")) {
			text = text.replace("^", "^^");
			isContainSpecialChar = true;
		}
		result_m.put(KEY_TEXT, text);
		result_m.put(KEY_ISCONTAINSPECIALCHAR, isContainSpecialChar);
		return result_m;
	}
	
	
	/**
	 * 
	* @Description: 用于配合OracleSpecialCharUtils.operateSpecialChar处理的字符串使用
	* @param sql
	* @return 
	 */
	public static String appendEscapeChar(String sql){
		// The clause goes at the very end of the SQL, so the LIKE built from operateSpecialChar
		// must be the last condition.
		return sql +" escape '^'";
	}
	
	/**
	 * 
	* @Description: 用于转换 单引号字符（'），一般插入数据库的时候，需要转为为2个单引号
	* @param text
	* @return 
	 */
	public static String operateSingleQuote( String text){
		if(text == null || text.length() == 0){
			return text;
		}
		// Every quote is doubled, e.g. "it's" becomes "it''s".
		if ( text.contains("'") ) {
			text = text.replaceAll("'", "''");
		}
		
		return text;
	}

}
