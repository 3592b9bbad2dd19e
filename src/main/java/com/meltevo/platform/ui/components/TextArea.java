/*
 * Renders a five-row, soft-wrapping textarea capped at 4000 characters. It is 75 columns wide in a
 * one-column section and 40 otherwise, and the value is escaped as element content.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class TextArea extends Field {

	public TextArea(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		String rtnStr = "";
		int cols = property.getSection().getColNum() == 1 ? 75 : 40;
		rtnStr = "<textarea id='"+id+"' name='"+id
			+"' maxlength='4000' rows='5' cols='"+cols+"' wrap='soft'>"
			+escapeHtml(value)+"</textarea>";
		return rtnStr;
	}

	/**
	 * Returns null for null; otherwise maps & < > " ' to entities, so text such as </textarea>
	 * stays content.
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
