/*
 * Emits a summary field as a hidden input holding its trimmed, escaped value, and builds a summary
 * rule string from a schema table row.
 */
package com.meltevo.platform.wechat.component;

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
		// value must be non-null here, since trim is called on it directly.
		rtnStr.append("<input type='hidden'  name='" + id + "' id='" + id
				+ "' value='" + escapeHtml(value.trim()) + "' />");

		return rtnStr.toString();
	}

	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * Joins four properties with "#", e.g. x, y, z and w give "x#y#z#w"; a null part appears as
	 * "null".
	 */
	public static String getSumRule(TpSysSchemetable field) {
		String rulestr = field.getExpressionType() + "#" + field.getSummarizedObj() + "#"
				+ field.getAggregateField() + "#" + field.getHasFilter();
		return rulestr;

	}
}
