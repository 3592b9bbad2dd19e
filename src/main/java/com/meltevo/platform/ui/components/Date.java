/*
 * Renders a date field as a text input with the datepicker class.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.text.SimpleDateFormat;
import java.util.Map;

public class Date extends Field {

	public Date(FieldProperty property, Map data) {
		super(property, data);
	}
	
	@Override
	public String getItemAsHTML(){
		StringBuffer rtnStr = new StringBuffer();
		

		// The placeholder "Today()", ignoring surrounding spaces, is replaced by the current date
		// in yyyy-MM-dd form before the input is built.
		if("Today()".equals(value.trim())){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
			value= sdf.format(new java.util.Date()) ;
		}
			rtnStr.append("")
			.append("<input id='"+id+"' class=\"datepicker\" size=20 type='text' name='"+id+"' value='"+value+"'/>")
			.append("");
			
		return rtnStr.toString();
	}
}
