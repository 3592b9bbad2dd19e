/*
 * Renders a number field as a bare text input holding the escaped inherited value, overriding Text
 * so the size and maxlength attributes are left out.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Number extends Text {

	public Number(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		rtnStr.append("<input type='text' name='" + id + "' id='" + id + "' value=\"" + escapeHtml(value) + "\" />");

		return rtnStr.toString();
	}

	/**
	 * Double quotes are escaped too, since the value attribute here is double-quoted.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
