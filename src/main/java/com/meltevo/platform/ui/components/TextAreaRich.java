/*
 * Renders a field as a five-row, soft-wrapping textarea holding the field's HTML-escaped value,
 * with a width that depends on its layout section's column count.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class TextAreaRich extends Field  {

	public TextAreaRich(FieldProperty property, Map data) {
		super(property, data);
	}

	public String getItemAsHTML(){
		String rtnStr="";
		int cols=40;
		// A one-column section gets 80 columns; any other column count keeps 40.
		if(this.property.getSection().getColNum()==1)cols=80;
		rtnStr="<textarea id='"+this.id+"' name='richText'  rows='5' cols='" + cols +"' wrap='soft' class='richText'>" + escapeHtml(this.value) + "</textarea>";
		
		return rtnStr;
	}

	/**
	 * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b"; a null
	 * value becomes the text "null" through String.valueOf.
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
