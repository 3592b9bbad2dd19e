/*
 * Static helpers that work on expression text in which record fields appear as name__c:
 * pickUpFields lists the field names an expression refers to, testExpression swaps each field for
 * a sample value of its type so the expression can be checked on its own, and mergeExpression
 * swaps one field for its real value. Both substitutions go through replacementField, which
 * replaces a target only where the character before it is not a letter, digit or underscore. A
 * space is put in front of the text so that a target at the very start still has such a character.
 */
package com.meltevo.platform.common.parse;

import com.meltevo.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 提取变量值进入指定表达式中。
 */
public class ExpressionResolving {
	private static Logger logger = Logger.getLogger(ExpressionResolving.class);
	
	/**
	 * 从表达式中提取字段名称。
	 * @param expressionSrc 表达式原文
	 */
	public static List<String> pickUpFields(String expressionSrc){
		Set<String> fieldSet = new HashSet<String>();
		String[] fieldParted = null;
		
		// cell.lastIndexOf("") is the length of the match, so the substring runs from just after
		// "isChanged(" to just before the closing parenthesis; for example, isChanged( Status__c )
		// gives Status after trim and the __c removal.
		Pattern isChangedPattern = Pattern.compile("isChanged[(][^)]*[)]");
		Matcher isChangedMatcher = isChangedPattern.matcher(expressionSrc);
		while (isChangedMatcher.find()){
			String cell = isChangedMatcher.group();
			String field = cell.substring(cell.indexOf("isChanged(")+10,cell.lastIndexOf("")-1).trim();
			fieldSet.add(field.replace("__c", ""));
			// The calls become the literal false in the working copy, so the __c split below does
			// not pick up their names a second time.
			expressionSrc = isChangedMatcher.replaceAll("false");
		}
		
		Pattern priorValuePattern = Pattern.compile("priorValue[(][^)]*[)]");
		Matcher priorValueMatcher = priorValuePattern.matcher(expressionSrc);
		while (priorValueMatcher.find()){
			String cell = priorValueMatcher.group();
			String field = cell.substring(cell.indexOf("priorValue(")+11,cell.lastIndexOf("")-1).trim();
			fieldSet.add(field.replace("__c", ""));
			// priorValue(...) calls are handled the same way but become null.
			expressionSrc = priorValueMatcher.replaceAll("null");
		}
		
		// Appending EOF keeps a piece after a trailing __c, since split drops trailing empty
		// strings: "a + Amount__c" would give one element and the field would be missed, while
		// with EOF it gives "a + Amount" and "EOF". Every piece except the last ends right before
		// a __c.
		fieldParted = (expressionSrc+"EOF").split("__c");
		List<String> fieldList = new ArrayList<String>();
		if(fieldParted.length>1){
			for (int i=0;i<fieldParted.length-1;i++){
				String tmpStr = fieldParted[i];
				int j = 0;
				while (true){
					// Walks backward from the end of the piece over letters and digits; j is the
					// length of the name found so far. This isalnum excludes underscore, so the
					// scan stops at an underscore or any other symbol.
					while (tmpStr.length()-j != 0 && isalnum(tmpStr.substring(tmpStr.length()-(j+1), tmpStr.length()-j))){
						j += 1;
					}
					//查找当前串的特殊连接符"__r."，有则继续向前取父级关联名称
					if (!(tmpStr.length()-j > 4
							&& tmpStr.substring(tmpStr.length()-(j+4), tmpStr.length()-j).equals("__r.")
							&& isalnum(tmpStr.substring(tmpStr.length()-(j+5), tmpStr.length()-(j+4))))){
						break;
					}
					// A "__r." with a letter or digit before it extends the name: for the piece "x
					// = Account__r.Name", j is 4 after Name, 8 after __r. and 15 after Account.
					// The length check keeps the look-back at j+5 inside the string.
					j += 4;
				}
				// The set drops duplicates; a piece that does not end in a letter or digit adds
				// the empty string.
				fieldSet.add(tmpStr.substring(tmpStr.length()-j));
			}
		}
		// The list follows HashSet iteration order, so callers cannot rely on the order of fields.
		Iterator<String> it = fieldSet.iterator();
		while(it.hasNext()){
			fieldList.add(""+it.next());
		}
		return fieldList;
	}
	
	/**
	 * 将表达式替换为可以单独计算出来的表达式。
	 * @param srcStr
	 * @param checkedFieldList
	 */
	public static String testExpression(String srcStr,List<String[]> checkedFieldList){
		// Each entry is read by position: [4] is the bare field name and [2] its type code. A null
		// list returns the text unchanged, with no leading space added.
		if (checkedFieldList == null) return srcStr;
		
		//为处理空格连接符，整个字符串前面放置一个空格
		srcStr = " "+srcStr;

		//开始逐字替换，判断当字的情况
		for(String[] fieldInfo : checkedFieldList){
			// priorValue(Name__c) becomes priorValue("Name") before the plain Name__c substitution
			// below, which would otherwise also replace the name inside the call.
			Pattern pattern = Pattern.compile("priorValue[(]" + fieldInfo[4] + "__c[)]");
			Matcher matcher = pattern.matcher(srcStr);
			while (matcher.find()){
				String cell = matcher.group();
				srcStr = srcStr.replace(cell, "priorValue(\"" + fieldInfo[4] + "\")");
			}
			// Each listed type code maps to one sample literal of the matching kind, so the result
			// can be evaluated without record data; any other type code leaves the field
			// untouched.
			if("S".equals(fieldInfo[2])||"L".equals(fieldInfo[2])||"Q".equals(fieldInfo[2])||"X".equals(fieldInfo[2])
					||"J".equals(fieldInfo[2])||"H".equals(fieldInfo[2])||"E".equals(fieldInfo[2])||"R".equals(fieldInfo[2])
					||"Y".equals(fieldInfo[2])||"M".equals(fieldInfo[2])||"V".equals(fieldInfo[2])||"U".equals(fieldInfo[2])){
				//将字段值替换为测试字符串。
				srcStr = replacementField(srcStr, fieldInfo[4]+"__c", "\"s\"");
			}else if("P".equals(fieldInfo[2])||"N".equals(fieldInfo[2])||"SCORE".equals(fieldInfo[2])||"c".equals(fieldInfo[2])
					||"C".equals(fieldInfo[2])||"Z".equals(fieldInfo[2])){
				//将字段值替换为测试数字。
				srcStr = replacementField(srcStr, fieldInfo[4]+"__c", "1");
			}else if("B".equals(fieldInfo[2])){
				//将字段值替换为True。
				srcStr = replacementField(srcStr, fieldInfo[4]+"__c", "true");
			}else if("D".equals(fieldInfo[2])){
				//将字段值替换为日期。
				String strDate = "2099-12-31";
				// Sample dates go in as quoted strings, not as date objects.
				srcStr = replacementField(srcStr, fieldInfo[4]+"__c", "\""+strDate+"\"");
			}else if("F".equals(fieldInfo[2])){
				//将字段值替换为日期时间。
				String strDate = "2099-12-31 00:00:00";
				srcStr = replacementField(srcStr, fieldInfo[4]+"__c", "\""+strDate+"\"");
			}
		}
		
		return srcStr;
	}

	/**
	 * 将表达式中字段替换为表达式值。
	 * @param fieldType
	 * @param margeValue
	 * @param replacement
	 * @param srcStr
	 */
	public static String mergeExpression(String fieldType,Object margeValue,String replacement,String srcStr){
		//开始逐字替换，判断当字的情况
		//为处理空格连接符，整个字符串前面放置一个空格
		srcStr = " "+srcStr;
		// The text-like codes, which here include D and F, are written as a double-quoted literal
		// built from the value's string form.
		if("S".equals(fieldType)||"L".equals(fieldType)||"Q".equals(fieldType)||"X".equals(fieldType)
				||"J".equals(fieldType)||"H".equals(fieldType)||"E".equals(fieldType)||"R".equals(fieldType)
				||"Y".equals(fieldType)||"M".equals(fieldType)||"D".equals(fieldType)||"F".equals(fieldType)
				||"V".equals(fieldType)||"U".equals(fieldType)){
			if(margeValue == null){
				margeValue = "";
			}
			// For X and J, CRLF pairs are removed before quoting; a lone \r or \n stays.
			if("X".equals(fieldType)||"J".equals(fieldType)){
				String stringValue = margeValue+"";
				margeValue = stringValue.replaceAll("\r\n", "");
			}
			// Backslashes and double quotes inside the value are escaped, so He said "hi" becomes
			// "He said \"hi\"" and cannot end the literal early. A null value was turned into an
			// empty literal above.
			srcStr = replacementField(srcStr, replacement+"__c", "\""+escapeLiteral(margeValue+"", '"')+"\"");
		}else if("P".equals(fieldType)||"N".equals(fieldType)||"SCORE".equals(fieldType)||"c".equals(fieldType)
				||"C".equals(fieldType)||"Z".equals(fieldType)){
			// Numeric codes insert the value unquoted; null or empty becomes 0.
			if(margeValue == null|| "".equals(margeValue)){
				margeValue = "0";
			}
			srcStr = replacementField(srcStr, replacement+"__c", margeValue+"");
		}else if("B".equals(fieldType)){
			if(margeValue == null|| "".equals(margeValue)){
				margeValue = "false";
			}
			// For B the value must be a String such as true or false because of the cast; null or
			// empty becomes false.
			srcStr = replacementField(srcStr, replacement+"__c", (String)margeValue);
		}else if("D".equals(fieldType)){
			//将字段值替换为日期。
			String strDate = TimeUtil.formatDate((Date)margeValue,"yyyy-MM-dd");
			srcStr = replacementField(srcStr, replacement+"__c", "\""+strDate+"\"");
		}else if("F".equals(fieldType)){
			//将字段值替换为日期时间。
			String strDate = TimeUtil.formatDate((Date)margeValue,"yyyy-MM-dd HH:mm:ss");
			srcStr = replacementField(srcStr, replacement+"__c", "\""+strDate+"\"");
		}
		
		return srcStr;
	}
	
	/**
	 * 转义字符串常量中的反斜杠与引号。
	 * @param value
	 * @param quote
	 */
	private static String escapeLiteral(String value, char quote){
		// Puts a backslash before each backslash and each quote character; with quote '"', a\b"c
		// becomes a\\b\"c. Escaping the backslash as well keeps a trailing backslash from escaping
		// the closing quote.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			if (c == '\\' || c == quote){
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * 判断是否为字母。
	 * @param ch
	 */
	public static boolean isalpha(String ch){
		// Expects a single character. Letters, underscore and dollar count here.
		String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_$";
		return alpha.indexOf(ch) != -1;
	}
	
	/**
	 * 判断是否为字母或数字。
	 * @param ch
	 */
	public static boolean isalnum(String ch){
		// Underscore and dollar are not included, unlike isalpha; this is what stops the backward
		// scan in pickUpFields at an underscore.
		String alpha = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		return alpha.indexOf(ch) != -1;
	}
	
	/**
	 * 替换指定的字段。
	 * @param srcStr
	 * @param target
	 * @param replacement
	 */
	public static String replacementField(String srcStr,String target,String replacement){
		// With no occurrence of the target, the text is returned as is and no space is added.
		if(!srcStr.contains(target)){
			return srcStr;
		}
		String tmpStr = "";
		
		//为处理空格连接符，整个字符串前面放置一个空格
		srcStr = " "+srcStr;
		
		// Splitting on one non-identifier character followed by the target finds only whole names,
		// so Amount__c inside MyAmount__c is not touched. The character used up by the split is
		// recovered below as missChar and put back.
		String[] all = srcStr.split("[^_0-9a-zA-Z]"+target);
		tmpStr = all[0];
		// One piece means the only bounded occurrence ends the text. If the trimmed text starts
		// with the target, the text is just that target and becomes the replacement followed by
		// the rest; otherwise "  a + Amount__c" splits to "  a +" and becomes "  a + " plus the
		// replacement.
		if(all.length == 1 && srcStr.trim().indexOf(target) == 0){
			tmpStr = replacement+tmpStr;
			return tmpStr;
		}else if(all.length == 1 && srcStr.trim().indexOf(target) != 0){
			String missChar = srcStr.substring(all[0].length(),all[0].length()+1);
			tmpStr = tmpStr+missChar+replacement;
			return tmpStr;
		}
		// Joins the pieces back in order. For "  x+A__c>1" the pieces are "  x" and ">1", the
		// missing character after "  x" is "+", and with replacement R the result is "  x+R>1".
		for (int i=0;i<all.length;i++){
			if(i+1<all.length){
				String missChar = srcStr.substring(srcStr.indexOf(all[i])+all[i].length(),srcStr.indexOf(all[i])+all[i].length()+1);
				tmpStr = tmpStr+missChar+replacement+all[i+1];
			}
		}
		
		logger.info ("解析后的表达式为："+tmpStr);
		return tmpStr;
	}
	
}
