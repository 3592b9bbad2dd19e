package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Date-and-time field ("F"): a text input with the date-time picker. The default value "NOW()"
 * is shown as the current date and time.
 */
public class DateTime extends Field {

	public DateTime(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		if ("NOW()".equalsIgnoreCase(value.trim())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			value = sdf.format(new java.util.Date());
		}
		rtnStr.append("<input id='" + id + "' class=\"datetimepicker\" size=20 type='text' name='" + id + "' value='" + value + "'/>");
		return rtnStr.toString();
	}
}
