/*
 * Renders a single-line text input whose width depends on the section's column count and whose
 * maxlength is the inherited length; for two fixed ids it also appends a link that calls
 * chosetsubject with the id.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Text extends Field {
	
	public Text(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		// Gives size 103 when the section has one column and 20 for any other count.
		int size = property.getSection().getColNum() == 1 ? 103 : 20;
		if("ffe2014000032890C8YA".equals(id)||"ffe4102000032890C8YA".equals(id)){ // 查询科目和核算码时的临时解决方案
			rtnStr.append("<input type='text' size='"+size+"' maxlength='"
					+length+"' name='"+id+"' id='"+id+"' value=\""+escapeHtml(value)+"\" /> " +
							"<a href=\"javascript:chosetsubject('"+id+"');\">[查找]</a>");
		}else{
			rtnStr.append("<input type='text' size='"+size+"' maxlength='"
					+length+"' name='"+id+"' id='"+id+"' value=\""+escapeHtml(value)+"\" />");
		}
		return rtnStr.toString();
	}

	/**
	 * Null passes through as null; otherwise the five markup characters become entities, so a
	 * value like a"b cannot close the double-quoted attribute.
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
