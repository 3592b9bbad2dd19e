/*
 * Stateless static helpers for escaping angle brackets in strings and map values, null or empty
 * tests, taking a record id's three-character prefix, case-insensitive counting of a pattern,
 * decoding a six-flag permission string, and comparing values that treat null and "" as equal.
 */
package com.meltevo.platform.common;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * 
	 * 方法摘要：将字符串中的尖括号及&nbsp;转义为HTML实体
	 */

	public static String convertHTML2Text(String value) {
		// A null value throws a NullPointerException. "&nbsp;" becomes "&amp;nbsp" with no
		// trailing semicolon, e.g. "a<b&nbsp;" becomes "a&lt;b&amp;nbsp".
		String temp = value;
		temp = temp.replace("<", "&lt;").replace(">", "&gt;").replace("&nbsp;",
				"&amp;nbsp");
		return temp;
	}
	

	/**
	 * 
	 * 方法摘要：对List中每个Map的所有字符串值进行HTML实体转义
	 */

	public static List<Map> convertHTML2Text(List<Map> list) {
		// Each map is changed in place and the same list is returned; only String values are
		// escaped. Putting a new value under an existing key does not change the key set, so the
		// loop can keep iterating.
		for(Map m:list){
			Set set=m.keySet();
			Iterator it=set.iterator();
			while(it.hasNext()){
				String key=(String)it.next();
				Object o=m.get(key);
				if(o instanceof String){
					o=convertHTML2Text((String)o);
					m.put(key, o);
				}
			}	
		}
		
		return list;
	}

	public static boolean isNull(Object s) {
		if (s == null) {
			return true;
		}
		return false;
	}

	public static boolean isNullOrEmpty(Object s) {
		// equals("") is true only for an empty String, so other empty objects count as non-empty.
		if (s == null || s.equals("")) {
			return true;
		}
		return false;
	}

	public static boolean isNotNullAndEmpty(Object s) {
		if (s == null || s.equals("")) {
			return false;
		}
		return true;
	}
	
	public static Object convertNullToEmpty(Object obj){
		if(obj == null){
			return "";
		}else{
			return obj;
		}
	}

	/**
	 * Needs more than three characters: "abcd" gives "abc", while "abc" gives null.
	 * getObjectPrefix accepts exactly three.
	 */
	public static String getPrefix(String recordId) {
		if (recordId != null && recordId.length() > 3)
			return recordId.substring(0, 3);
		else
			return null;
	}

	/**
	 * 获取str在source中重复出现的次数。
	 * 
	 * @param source
	 * @param str
	 * @return 出现次数
	 */
	public static int getRepeatCount(String source, String str) {
		// str is compiled as a regular expression, so any metacharacters in it act as pattern
		// syntax. Matches do not overlap: with source "A.a.b" and str "a", the matches are "A."
		// and "a.", giving 2.
		Pattern pattern = Pattern.compile("\\.*" + str + "\\.*",
				Pattern.CASE_INSENSITIVE);//"CASE_INSENSITIVE"代表“匹配不区分大小写”
		Matcher match = pattern.matcher(source);
		int i = 0;
		while (match.find()) {
			i++;
		}
		return i;
	}
	
	/**
	 *比较str在exp1和exp2中重复出现的次数是否相同。
	 * 
	 * @param exp1
	 * @param exp2
	 * @param str
	 * @return 次数相同返回true
	 */
	public static boolean compareRepeatCount(String exp1,String exp2,String str) {
		if(getRepeatCount(exp1,str)==getRepeatCount(exp2,str)){
			return true;
		}else{
			return false;
		}		
	}
	
	/**
	 * 将对象的权限解码为Map
	 * @param permissions 权限char字段 格式 “1,1,0,0,0,0”
	 * @return Map
	 */
	public static Map objPermDecoder(String permissions){
		// Returns an empty map for null or fewer than six comma-separated flags, and extra flags
		// are ignored. Only an exact "1" is true, so "1,0,1,0,0,0" sets query and modify to true
		// and the other four to false.
		Map m = new HashMap();
		if(permissions != null){
			String[] perms = permissions.split(",");
			if(perms.length >= 6){
				m.put("query", (perms[0].equals("1")));
				m.put("add", (perms[1].equals("1")));
				m.put("modify", (perms[2].equals("1")));
				m.put("delete", (perms[3].equals("1")));
				m.put("queryAll", (perms[4].equals("1")));
				m.put("modifyAll", (perms[5].equals("1")));
			}
		}
		return m;
	}

	public static String getObjectPrefix(String recordId) {
		// A shorter id, including null, is returned unchanged rather than as null.
		if (recordId != null && recordId.length()>=3)
			return recordId.substring(0, 3);
		else
			return recordId;
	}

	public static void main(String[] args) {
		String recordId=null;
		System.out.println(getObjectPrefix(recordId));
		
	}
	/**
	 * null and "" are treated as equal to each other. Two non-empty values are equal only if obj1
	 * is a String equal to obj2, or a Date with the same millisecond time as obj2. In the Date
	 * case, obj2 is cast to Date and throws ClassCastException if it is another type. Any other
	 * obj1 type gives false, even for equal values.
	 */
	public static boolean assertEqual(Object obj1, Object obj2) {
		if(isNotNullAndEmpty(obj1)&&isNullOrEmpty(obj2)){
			return false;
		}
		if(isNotNullAndEmpty(obj2)&&isNullOrEmpty(obj1)){
			return false;
		}
		if(isNullOrEmpty(obj1)&&isNullOrEmpty(obj2)){
			return true;
		}
		if(obj1 instanceof String){
			return obj1.equals(obj2);
		}else if(obj1 instanceof Date){
			if(((Date)obj1).getTime() == ((Date)obj2).getTime()){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

}
