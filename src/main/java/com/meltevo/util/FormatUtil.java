/*
 * Turns numeric strings and doubles into display text using locale number and currency formats or
 * grouped DecimalFormat patterns with a chosen number of decimals, and rounds doubles half-up.
 * Parse failures in getFormatter, getDecimalFormat and getCurrency return null, while formatNumber
 * lets NumberFormatException propagate.
 */
package com.meltevo.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * FormatUtil.java <br>
 * <br>
 * 类功能说明: 格式化类明细表
 */
public class FormatUtil {

	/**
	 * 格式化各类明细表中金额、汇率<br>
	 * <p>按本地默认数字格式格式化，出错返回null<br>
	 */
	public static String getFormatter(String str) {
		// Uses the default locale's grouping and decimal separators.
		NumberFormat n = NumberFormat.getNumberInstance();  //格式化
		String outStr = null;
		try{
			double d = Double.parseDouble(str);
			outStr = n.format(d);
		}catch(Exception ex){
			ex.printStackTrace(); // 出错，返回空
		}
		return outStr;
	}

	
	
	/**
	 * 格式化各类明细表中金额、汇率<br>
	 * <p>
	 * 格式化样例，百分位格式化：##,###,###,###,##0.00，小数位数由sub指定<br> 
	 * 
	 */
	public static String getDecimalFormat(String str, int sub) {
		// Builds "." plus sub zeros, e.g. sub 2 gives ".00", so "1234.5" formats as "1,234.50"; a
		// sub of zero or less gives no decimal part.
		String subDot = "";
		if(sub>0){
			subDot = ".";
			for(int i=0;i<sub;i++){
				subDot = subDot + "0";
			}
		}
		System.out.println(subDot);
		
		DecimalFormat  fmt = new DecimalFormat("##,###,###,###,##0"+subDot);
		String outStr = null;
		try{
			double d = Double.parseDouble(str);
			outStr = fmt.format(d);
		}catch(Exception ex){
			// 出错，返回空
		}
		return outStr;
	}
	
	
	/**
	 * 格式化各类明细表中金额、汇率<br>
	 * <p>
	 * 按本地货币格式格式化，出错返回null<br>
	 * 
	 */
	public static String getCurrency(String str) {
		// The symbol and the number of decimals come from the default locale.
		NumberFormat n = NumberFormat.getCurrencyInstance(); // 本地货币化处理
		String outStr = null;
		try{
			double d = Double.parseDouble(str);
			outStr = n.format(d);
		}catch(Exception ex){
			ex.printStackTrace(); // 出错，返回空
		}
		return outStr;
	}
	
	public static double formatData(double num,int scale){
		// new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
		// below that, rounds to 2.67 at scale 2.
		BigDecimal b = new BigDecimal(num); 
		return b.setScale(scale,BigDecimal.ROUND_HALF_UP).doubleValue(); 
	}
	
	/**
	 * 将传入String型number按原样格式化输出，并保留小数点后两位
	 * @param num 待格式化原始数据
	 * @return 格式化后的数据
	 */
	public static String formatNumber(String num){
		return FormatUtil.formatNumber(Double.parseDouble(num), 2);
	}
	
	/**
	 * 将传入String型number按原样格式化输出，并保留指定的小数位数
	 * @param num 待格式化原始数据
	 * @param scale 格式化保留小数位数
	 * @return 格式化后的数据
	 */
	public static String formatNumber(String num, int scale){
		// Strings over 14 characters go through BigDecimal to keep digits that a double would
		// lose.
		if(num.length() > 14){
			//若字符串长度超过14则按BigDecimal进行处理
			return FormatUtil.formatNumber2(new BigDecimal(num), scale);
		}else{
			return FormatUtil.formatNumber(Double.parseDouble(num), scale);
		}
	}
	
	/**
	 * 将传入BigDecimal型number按原样格式化输出，并保留指定的小数位
	 * @param num 待格式化原始数据
	 * @param scale 格式化保留小数位数
	 * @return 格式化后的数据
	 */
	public static String formatNumber2(BigDecimal num, int scale){
		// Same pattern as the double overload; scale 3 gives "##,###,##0.000".
		String formatPattern = "##,###,##0";
		for (int i=0; i<scale; i++){
			if(i == 0){
				formatPattern += ".0"; 
			}else{
				formatPattern += "0";
			}
		}
		DecimalFormat format = new DecimalFormat(formatPattern);
		return format.format(num);
	}
	
	/**
	 * 将传入double型number按原样格式化输出，并保留小数点后两位
	 * @param num 待格式化原始数据
	 * @return 格式化后的数据
	 */
	public static String formatNumber(double num){
		return FormatUtil.formatNumber(num, 2);
	}
	
	/**
	 * 将传入double型number按原样格式化输出，并保留指定的小数位数
	 * @param num 待格式化原始数据
	 * @param scale 格式化保留小数位数
	 * @return 格式化后的数据
	 */
	public static String formatNumber(double num, int scale){
		// DecimalFormat rounds half-even by default, so 1245.98765 at scale 2 gives "1,245.99",
		// and a scale of zero or less gives a whole number.
		String formatPattern = "##,###,##0";
		for (int i=0; i<scale; i++){
			if(i == 0){
				formatPattern += ".0"; 
			}else{
				formatPattern += "0";
			}
		}
		DecimalFormat format = new DecimalFormat(formatPattern);
		return format.format(num);
	}
	
	public static void main(String[] args) {
		String str = "1000000000.123456789";
		double d = Double.parseDouble(str);
		char l = ',';
		System.out.println(FormatUtil.formatNumber(1245.98765,2));
	}
}
