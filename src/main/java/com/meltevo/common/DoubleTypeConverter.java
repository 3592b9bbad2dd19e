/*
 * Struts type converter between request strings and Double values, rendered to one decimal place.
 */
package com.meltevo.common;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.util.StrutsTypeConverter;

public class DoubleTypeConverter extends StrutsTypeConverter {

	private static final Logger log=Logger.getLogger(DoubleTypeConverter.class);
	@Override
	public Object convertFromString(Map context, String[] values, Class toClass) {
		// A null or blank first value yields null; a non-numeric one makes new Double throw
		// NumberFormatException.
		if(values[0]!=null&&!values[0].trim().equals("")){
			return new Double(values[0]);
		}else{
			log.debug("can not format double from string:"+values[0]);
		}
 
		return null;
	} 
	
	@Override
	public String convertToString(Map context, Object value) {
		if (value instanceof Number) {
			Number number = (Number) value;
			// Rounds through float to one decimal: 3.14159 becomes 31.4159, rounds to 31, then
			// gives 3.1; any non-Number, null included, gives an empty string.
			return "" + (double) (Math.round(number.floatValue() * 10)) / 10.0d;
		}
		return "";
	}

}
