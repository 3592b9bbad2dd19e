/*
 * Renders a date field as a text input with the datepicker class, replacing the literal value
 * "Today()" with the current date.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * @ClassName Date
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class Date extends Field {

	/**
	 * 构造函数
	 * @param FieldProperty property
	 * @param Map data
	 */
	public Date(FieldProperty property, Map data) {
		super(property, data);
	}

	/**
	 * 构造某个字段控件
	 */
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		// For example, " Today() " becomes today's date in yyyy-MM-dd form; any other value is
		// output unchanged.
		if("Today()".equals(value.trim())){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			value = sdf.format(new java.util.Date());
		}
		rtnStr
			.append("")
			.append("<input id='"+id+"' class=\"datepicker\" size=20 type='text' name='"+id+"' value='"+value+"'/>")
			.append("");
		return rtnStr.toString();
	}

}
