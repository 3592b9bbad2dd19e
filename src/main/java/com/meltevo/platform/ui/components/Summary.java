/*
 * Renders a summary field as a hidden input holding the trimmed, escaped value, and builds a
 * "#"-joined rule string from a schema table row.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Summary extends Field {

	public Summary(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		// The value is trimmed before escaping, so leading and trailing spaces are not written
		// back into the form.
		rtnStr.append("<input type='hidden'  name='" + id + "' id='" + id
				+ "' value='" + escapeHtml(value.trim()) + "' />");
		return rtnStr.toString();
	}

	@SuppressWarnings("hiding")
	public static String getSumRule(TpSysSchemetable field) {
		String rulestr = field.getExpressionType() + "#"
				+ field.getSummarizedObj() + "#" + field.getAggregateField()
				+ "#" + field.getHasFilter();
		return rulestr;
	}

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
