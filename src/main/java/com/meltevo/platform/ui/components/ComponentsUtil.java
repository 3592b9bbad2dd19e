/*
 * Turns a URL field value into an HTML anchor, escaping the value for HTML.
 */
package com.meltevo.platform.ui.components;

public class ComponentsUtil {

	public ComponentsUtil() {
	}

	
	public static String getvalue(String val,String target){
		String getval = "";
		
		if(val == null ||"".equals(val)){
			return getval;
		}
		if(target == null ||"".equals(target)){
			target = "_blank";
		}else{
			if(!"_blank".equals(target)&&!"_self".equals(target)){
				target = "_blank";
			}
		}
		// Only the scheme check is case-insensitive; the link keeps the original value.
		String lowerValue = val.trim().toLowerCase();
		String htmlVal = escapeHtml(val);
		if(lowerValue.startsWith("http://")||lowerValue.startsWith("https://")){
			getval = "<a class='xxx' href='"+htmlVal+"' target='"+target+"'>"+htmlVal+"</a>";
		}else{
			getval = "<a class='xxx' href='http://"+htmlVal+"' target='"+target+"'>http://"+htmlVal+"</a>";
		}

		return getval;
	}

	/**
	 * Replaces the five HTML-special characters with entities, so the value can sit in the
	 * single-quoted href and in the link text.
	 */
	private static String escapeHtml(String s) {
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
