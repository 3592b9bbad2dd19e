/*
 * Renders a rich text field as a five-row textarea of class richText with the escaped value and no
 * maxlength.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class TextAreaRich extends Field {

	public TextAreaRich(FieldProperty property, Map data) {
		super(property, data);

	}

	@Override
	public String getItemAsHTML() {

		String rtnStr = "";

		int cols = 40;
		// A one-column section gets 80 columns, not the 75 used by TextArea.
		if (property.getSection().getColNum() == 1) {
			cols = 80;
		}
		// The name is fixed as "richText" rather than the id, so all such fields share one form
		// name.
		rtnStr = "<textarea id='" + id + "' name='richText'  rows='5' cols='" + cols
				+ "' wrap='soft' class='richText'>" + escapeHtml(value) + "</textarea>";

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
