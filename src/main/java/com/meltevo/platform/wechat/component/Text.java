/*
 * Renders a text field as a text input with the escaped value and the inherited length as
 * maxlength, sized by the section layout.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Text extends Field {

	public Text(FieldProperty property, Map data) {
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
