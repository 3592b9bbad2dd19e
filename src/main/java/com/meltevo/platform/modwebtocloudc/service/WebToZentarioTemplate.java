/*
 * Generates JSP source for a mobile data-entry page whose form posts a new record to a server
 * action. getWeixinTemplate and getWebTemplate each return an HTML/JSP shell holding a
 * $pageContent marker. parseWeixinPage and parseWebPage build the page body: a header titled from
 * the first object map, hidden inputs, one list item per field, and a save button. They then
 * splice that body into the shell. Field controls come from FieldComponent through getFieldHtml.
 * The generated text contains scriptlets that read request parameters and HTML-escape them each
 * time the JSP is served, not when this code runs.
 */
package com.meltevo.platform.modwebtocloudc.service;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.modwebtocloudc.component.FieldComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebToZentarioTemplate {

	 /**
	  * Returns the page shell; the single $pageContent marker is where the parse methods insert
	  * their body, and the page directive makes the served JSP UTF-8.
	  */
	 public static String getWeixinTemplate(){
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
		sbuilder.append("<%@ page contentType=\"text/html; charset=UTF-8\"%>\n");
		sbuilder.append("<head>\n");
		sbuilder.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />\n");
		sbuilder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n");
		sbuilder.append("<script type=\"text/javascript\" src=\"/platform/weiXin/js/combi.js\"></script>\n");
		sbuilder.append("<script type=\"text/javascript\" src=\"/js/My97DatePicker/WdatePicker.js\"></script>\n");
		sbuilder.append("</head>\n<body>\n");
		sbuilder.append("$pageContent\n");
		sbuilder.append("</body>\n</html>");
		return sbuilder.toString();
	}
	 
	 /**
	  * Only the first map in objlist is read; it supplies "label" for the header and "name" for
	  * objApiName, so an empty list throws IndexOutOfBoundsException. A null rtnURL becomes "" so
	  * the hidden field does not render the text "null"; orgId gets no such handling and is
	  * concatenated as is.
	  */
	 public static String parseWeixinPage(String domin, List<Map> objlist, List<FieldProperty> fields, String orgId, String rtnURL){
		    if(rtnURL==null){
		    	rtnURL = "";
		    }
		 	StringBuilder sbuilder = new StringBuilder(); 
	        sbuilder.append("<div data-role=\"page\" id=\"customer_create_page\" data-theme=\"b\">\n");
	        sbuilder.append("<div data-role=\"header\" data-theme=\"b\" data-position=\"fixed\" data-tap-toggle=\"false\">\n"); 
	        sbuilder.append("<h1>"+objlist.get(0).get("label")+"</h1>\n");
	        sbuilder.append("</div>\n");
	        sbuilder.append("<div data-role=\"content\">\n");
	        sbuilder.append("<form method=\"post\" id=\"the_form\" action=\"/weixinToZentario.action\" >\n");
	        // Each scriptlet replaces & first so the entities added afterwards are not escaped
	        // again, e.g. a<b&c becomes a&lt;b&amp;c; ' is encoded because the value attribute is
	        // single-quoted. A missing parameter renders as an empty value. Unlike parseWebPage,
	        // this form also carries the openid and code parameters.
	        sbuilder.append("<input type=\"hidden\" name=\"openid_weixin\" value='<%=request.getParameter(\"openid\")==null?\"\":request.getParameter(\"openid\").replace(\"&\",\"&amp;\").replace(\"<\",\"&lt;\").replace(\">\",\"&gt;\").replace(\"\\\"\",\"&quot;\").replace(\"'\",\"&#39;\") %>'>\n");
	        sbuilder.append("<input type=\"hidden\" name=\"extraparams\" value='<%=request.getParameter(\"extraparams\")==null?\"\":request.getParameter(\"extraparams\").replace(\"&\",\"&amp;\").replace(\"<\",\"&lt;\").replace(\">\",\"&gt;\").replace(\"\\\"\",\"&quot;\").replace(\"'\",\"&#39;\") %>'>\n");
	        sbuilder.append("<input type=\"hidden\" name=\"code_weixin\" value='<%=request.getParameter(\"code\")==null?\"\":request.getParameter(\"code\").replace(\"&\",\"&amp;\").replace(\"<\",\"&lt;\").replace(\">\",\"&gt;\").replace(\"\\\"\",\"&quot;\").replace(\"'\",\"&#39;\")%>'>\n"); 
	        sbuilder.append("<input type=\"hidden\" name=\"orgId\" value=\""+orgId+"\">\n");
		    sbuilder.append("<input type=\"hidden\" name=\"objApiName\" value=\""+objlist.get(0).get("name")+"\">\n");
		    sbuilder.append("<input type=\"hidden\" name=\"rtnURL\" value=\""+rtnURL+"\">\n");		    
			sbuilder.append("<fieldset><ul data-role=\"listview\" data-inset=\"false\" data-theme=\"d\">\n");
			// One list item per field, in list order; the label's for attribute is the field name,
			// and an empty field list leaves an empty list.
			for(FieldProperty f: fields){
				sbuilder.append("<li>\n");
				sbuilder.append("<label for=\""+f.getName()+"\">"+f.getLabel()+"</label>\n");
				sbuilder.append(getFieldHtml(f));
				sbuilder.append("\n</li>\n");
			}
			sbuilder.append("</ul></fieldset>\n");
			sbuilder.append("</form></div>\n");
			sbuilder.append("<fieldset style=\"margin:.5em;\">\n");
			sbuilder.append("<div class=\"ui-btn-Banner\">\n");
			// The button lies outside the form, so it submits through script by looking up the id
			// the_form; renaming that form id breaks saving.
			sbuilder.append("<button id=\"btnSave\" data-theme=\"c\" data-icon=\"check\" onclick=\"javascript:document.getElementById('the_form').submit();\" >保存</button>\n");
			sbuilder.append("</div>\n");
			sbuilder.append("</fieldset>\n");
			sbuilder.append("</div>\n");
			
		 // String.replace matches the marker literally rather than as a regex, so the $ needs no
		 // escaping.
		 return getWeixinTemplate().replace("$pageContent", sbuilder.toString());
	 }
	 
	 /**
	  * Builds text identical to getWeixinTemplate's shell, with the same head scripts and marker.
	  */
	 public static String getWebTemplate(){
			StringBuilder sbuilder = new StringBuilder();
			sbuilder.append("<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
			sbuilder.append("<%@ page contentType=\"text/html; charset=UTF-8\"%>\n");
			sbuilder.append("<head>\n");
			sbuilder.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />\n");
			sbuilder.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n");
			sbuilder.append("<script type=\"text/javascript\" src=\"/platform/weiXin/js/combi.js\"></script>\n");
			sbuilder.append("<script type=\"text/javascript\" src=\"/js/My97DatePicker/WdatePicker.js\"></script>\n");
			sbuilder.append("</head>\n<body>\n");
			sbuilder.append("$pageContent\n");
			sbuilder.append("</body>\n</html>");
			return sbuilder.toString();
		}
		 
		 /**
		  * Same layout and first-map rules as parseWeixinPage, but it posts to
		  * /webToZentario.action and passes only extraparams from the request, with no openid or
		  * code inputs.
		  */
		 public static String parseWebPage(String domin, List<Map> objlist, List<FieldProperty> fields, String orgId, String rtnURL){
			    if(rtnURL==null){
			    	rtnURL = "";
			    }
			 	StringBuilder sbuilder = new StringBuilder(); 
		        sbuilder.append("<div data-role=\"page\" id=\"customer_create_page\" data-theme=\"b\">\n");
		        sbuilder.append("<div data-role=\"header\" data-theme=\"b\" data-position=\"fixed\" data-tap-toggle=\"false\">\n"); 
		        sbuilder.append("<h1>"+objlist.get(0).get("label")+"</h1>\n");
		        sbuilder.append("</div>\n");
		        sbuilder.append("<div data-role=\"content\">\n");
		        sbuilder.append("<form method=\"post\" id=\"the_form\" action=\"/webToZentario.action\" >\n");
		        sbuilder.append("<input type=\"hidden\" name=\"extraparams\" value='<%=request.getParameter(\"extraparams\")==null?\"\":request.getParameter(\"extraparams\").replace(\"&\",\"&amp;\").replace(\"<\",\"&lt;\").replace(\">\",\"&gt;\").replace(\"\\\"\",\"&quot;\").replace(\"'\",\"&#39;\") %>'>\n");
		        sbuilder.append("<input type=\"hidden\" name=\"orgId\" value=\""+orgId+"\">\n");
			    sbuilder.append("<input type=\"hidden\" name=\"objApiName\" value=\""+objlist.get(0).get("name")+"\">\n");
			    sbuilder.append("<input type=\"hidden\" name=\"rtnURL\" value=\""+rtnURL+"\">\n");		    
				sbuilder.append("<fieldset><ul data-role=\"listview\" data-inset=\"false\" data-theme=\"d\">\n");
				for(FieldProperty f: fields){
					sbuilder.append("<li>\n");
					sbuilder.append("<label for=\""+f.getName()+"\">"+f.getLabel()+"</label>\n");
					sbuilder.append(getFieldHtml(f));
					sbuilder.append("\n</li>\n");
				}
				sbuilder.append("</ul></fieldset>\n");
				sbuilder.append("</form></div>\n");
				sbuilder.append("<fieldset style=\"margin:.5em;\">\n");
				sbuilder.append("<div class=\"ui-btn-Banner\">\n");
				sbuilder.append("<button id=\"btnSave\" data-theme=\"c\" data-icon=\"check\" onclick=\"javascript:document.getElementById('the_form').submit();\" >保存</button>\n");
				sbuilder.append("</div>\n");
				sbuilder.append("</fieldset>\n");
				sbuilder.append("</div>\n");
				
			 // The body is wrapped in getWeixinTemplate's shell, so changes made only to
			 // getWebTemplate do not reach this output.
			 return getWeixinTemplate().replace("$pageContent", sbuilder.toString());
	 }
	 
	 /**
	  * Returns FieldComponent.getFieldHTML for the field, passing a fresh empty map on every call.
	  */
	 public static String getFieldHtml(FieldProperty field){
		 String str = "<input type=\"text\" name=\""+field.getName()+"\" placeholder=\""+field.getLabel()+"\" />\n";
		 return FieldComponent.getFieldHTML(field, new HashMap());
	 }
}
