/*
 * Renders a numeric field as a plain text input named and identified by the inherited id, with the
 * value escaped into a double-quoted attribute; unlike Text, it sets no size or maxlength.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Number extends Text {

	public Number(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		
		rtnStr.append("<input type='text' name='" + id + "' id='" + id
				+ "' value=\"" + escapeHtml(value) + "\" />");
		return rtnStr.toString();
	}

	/**
	 * A null value passes through as null; otherwise the five markup characters become entities.
	 * For example, 1<2 becomes 1&lt;2.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&#34;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
