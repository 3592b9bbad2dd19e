/*
 * Carries a record type value as a hidden input, escaped and capped by the inherited length as
 * maxlength, so it is submitted but not shown.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class RecordType extends Text{
	public RecordType(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		// Unlike Text, this never reads the section's column count.
		rtnStr.append("<input type='hidden' maxlength='"+length+"' name='" + id + "' id='" + id + "' value=\"" + escapeHtml(value) + "\" />");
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
