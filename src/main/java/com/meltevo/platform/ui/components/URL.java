/*
 * Renders a field as a single-line text input named and identified by the field id, with the
 * escaped value inside double quotes and maxlength taken from the field length.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class URL extends Field {

	public URL(FieldProperty property, Map data) {
		super(property, data);
	}
	
	public String getItemAsHTML(){
		StringBuffer rtnStr =new StringBuffer();
	
		int size=20;
		// A one-column section widens the box from 20 to 103 characters.
		if(this.property.getSection().getColNum()==1)size=103;
		
		rtnStr.append("<input type='text' size='"+ size + "' maxlength='" + this.length + "' name='"+ this.id +"' id='"+ this.id +"' value=\"" + escapeHtml(this.value) + "\" />");
		
		return rtnStr.toString();		
	}

	/**
	 * Applies the same five-character entity escaping; the double quote has to become &quot;
	 * because the value attribute is double-quoted.
	 */
	private static String escapeHtml(Object v) {
		String s = String.valueOf(v);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
