/*
 * Renders a text area field as a five-row textarea holding the escaped value, capped at 4000
 * characters by maxlength.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class TextArea extends Field {
	public TextArea(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		String rtnStr = "";
		int cols = 40;
		// A one-column section gets 75 columns instead of 40.
		if (property.getSection().getColNum() == 1) {
			cols = 75;
		}
		// The value is element content, so escaping "<" keeps it from closing the tag early.
		rtnStr = "<textarea id='" + id + "' name='" + id + "' maxlength='4000' rows='5' cols='" + cols
				+ "' wrap='soft'>" + escapeHtml(value) + "</textarea>";

		return rtnStr;
	}

	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
