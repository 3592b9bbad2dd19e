package com.meltevo.platform.modwebtocloudc.component;

public class ComponentsUtil {
	
	public static String getvalue(String val,String target){
		String getval = "";
		// Null or empty input yields an empty string. Any target other than _blank or _self
		// becomes _blank.
		if(val!=null&&!"".equals(val)){
			if(target==null||"".equals(target)){
				target="_blank";
			}else if("_blank".equals(target)||"_self".equals(target)){
			}else{
				target="_blank";
			}
			String tolower_value = val.trim().toLowerCase();
			String html_value = escapeHtml(val);
			if(tolower_value.startsWith("http://")||tolower_value.startsWith("https://")){
				getval = "<a class='xxx' href='"+html_value+"' target='"+target+"'>"+html_value+"</a>";
			}else{
				getval = "<a class='xxx' href='http://"+html_value+"' target='"+target+"'>"+"http://"+html_value+"</a>";
			}
			
		}
		return getval;
	}
	
	private static String escapeHtml(String val){
		return val.replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&#39;").replace("\"", "&#34;");
	}

}
