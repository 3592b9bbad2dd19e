/*
 * Builds an anchor tag for a link value, HTML-escaping the text and forcing both a scheme and a
 * target.
 */
package com.meltevo.platform.wechat.component;

/**
 * 控件相关的工具方法
 * @ClassName ComponentsUtil
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class ComponentsUtil
{
	/**
	 * 根据地址生成超链接的 HTML
	 */
	public static String getvalue(String val,String target){
		String getval = "";
		if(null!=val&&!"".equals(val)){
			// Target is limited to "_blank" or "_self"; null, empty or any other value becomes
			// "_blank".
			if(null==target ||"".equals(target)){
				target="_blank";
			}else if(!"_blank".equals(target)&&!"_self".equals(target)){
				target="_blank";
			}
			//首先将val转化成小写的，值有可能为 HTTP://
			String tolower_value = val.trim().toLowerCase();
			String html_value = escapeHtml(val);
			if(tolower_value.startsWith("http://")||tolower_value.startsWith("https://")){
				getval = "<a class='xxx' href='"+html_value+"' target='"+target+"'>"+html_value+"</a>";
			}else{
				getval="<a class='xxx' href='http://"+html_value+"' target='"+target+"'>http://"+html_value+"</a>";
			}
			
		}
		return getval;
	
	}

	/**
	 * The ampersand is replaced first so that the entities added by the later replacements are not
	 * escaped a second time.
	 */
	private static String escapeHtml(String s){
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

}
