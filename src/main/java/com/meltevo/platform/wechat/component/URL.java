/*
 * Renders a URL field with the same markup as Text: an escaped text input sized by the section
 * layout and capped by the inherited length.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class URL extends Field {

	public URL(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {

		StringBuffer rtnStr = new StringBuffer();

		int size = 20;
		// A one-column section widens the box from 20 to 103 characters.
		if (property.getSection().getColNum() == 1) {
			size = 103;
		}

		rtnStr.append("<input type='text' size='" + size + "' maxlength='" + this.length + "' name='" + id + "' id='" + id + "' value=\""
				+ escapeHtml(value) + "\" />");

		return rtnStr.toString();

	}

	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
