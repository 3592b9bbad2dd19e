/*
 * Builds an img tag for an image value, either a stored file fetched through querysome.action by
 * its id or a direct address, with optional pixel sizing; null or empty values yield an empty
 * string.
 */
package com.meltevo.platform.ui.components.componentsUtils;

public class CimageUtils {
	
	public static String getComponentHtml(String appPath,String value,String type,String strong)
	{
		String result="";
		if(appPath==null){
			appPath="";
		}
		if(value!=null&&!"".equals(value.toString()))
		{
			if(!"url".equals(type))
			{
				String label=value;
				 // A stored value is "id;width;height" or "id;width": "42;100;50" gives width
				 // 100px and height 50px, while any other part count leaves the style empty.
				 String[] str_array = label.split(";");  
				 String  docid=str_array[0];
				 String style_string="";
				 if(str_array.length==2)
				 {
					 style_string="style='width:"+escapeHtml(str_array[1])+"px;'";
				 }else if(str_array.length==3)
				 {
					 style_string="style='width:"+escapeHtml(str_array[1])+"px;height:"+escapeHtml(str_array[2])+"px;'";
				 }
				 // strong is placed verbatim after the style, letting callers add attributes to
				 // the tag.
				 result="<img  src='"+appPath+"/querysome.action?m=viewImg&fileid="+escapeHtml(docid)+"' "+style_string+" "+strong+" >";		
			}else
			{
				String  style_string="";
				 if(value.indexOf("&cimgSize=")!=-1)
				 {
					 // The size is everything after "&cimgSize=", split on commas:
					 // "pic.png&cimgSize=120,80" gives 120px by 80px, and the whole value, suffix
					 // included, still becomes the src.
					 String[] lwstr=value.substring(value.indexOf("&cimgSize=")+"&cimgSize=".length()).split(",");
					 if(lwstr.length==2)
					 {
						 
						 style_string="style='width:"+escapeHtml(lwstr[0])+"px;height:"+escapeHtml(lwstr[1])+"px;'";
					 }else if(lwstr.length==1)
					 {
						 style_string="style='width:"+escapeHtml(lwstr[0])+"px;'";
					 }
				 }
				 result="<img  src='"+escapeHtml(value)+"' "+style_string+" "+strong+" >";
			}
						
		}else
		{
			result="";
		}
		return result;
	}
	
	/**
	 * Produces the same tag with no extra attributes.
	 */
	public static String getComponentHtml(String appPath,String value,String type )
	{
       return  getComponentHtml(appPath,value,type,"");
	}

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
