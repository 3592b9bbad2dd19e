/*
 * Renders the record type as a hidden input, so the escaped value is posted with the form but not
 * displayed; maxlength comes from the inherited length.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class RecordType extends Text {

	public RecordType(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		rtnStr.append("<input type='hidden' maxlength='" + length
				+ "' name='" + id + "' id='" + id + "' value=\"" + escapeHtml(value)
				+ "\" />");
		return rtnStr.toString();
	}

	/**
	 * Null stays null; otherwise each & < > " ' is replaced by an entity and all other characters
	 * are copied. For example, x"y becomes x&#34;y inside the double-quoted value attribute.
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
