/*
 * Turns page source written with cc tags into the text of a JSP page and reports the outcome in a
 * map whose "result" entry holds either that text or an error message. The source's first tag, up
 * to the first "/>", must be a <cc:page .../> line. Its style, showSidebar and showHeader
 * attributes are parsed into this object's fields, and the rest of the source has its cc tags
 * rewritten to scriptlet, expression and jsp action markup. The rewritten body then replaces the
 * $pageContent placeholder in one of four string templates, chosen by page type and by those
 * fields. The flags are only ever set to false and style only to customize, so settings from one
 * call carry into later calls on the same instance.
 */
package com.meltevo.platform.ui.setup.service.visualpage;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面生成模板
 */
public class PageTemplate {
	
	
	/**
	 * A first-line tag of the shape the parsers expect; the parsing methods read the caller's own
	 * first line, not this field.
	 */
	private String header = "<cc:page  type=\"normal\" title=\"页面名称\" style=\"standard\" showSidebar=\"false\"  showHeader=\"false\" />";
	//是否显示侧边栏
	private boolean showSidebar = true;
	//是否显示顶部头
	private boolean showHeader = true;
	//页面样式 standard：系统导航样式 customize：自定义（仅第一行有效，已解析）
	private String style = "standard";
	//页面类型
	private String type = "normal";
	//页面Title
	private String pageTitle = "ZentaRio";
	
	/**
	 * Only the title is set from outside; it is concatenated into the title element of every html
	 * template and into the top bar of the mobile template.
	 */
	public PageTemplate(String pageTitle){
		this.pageTitle = pageTitle;
	}
	
	/**
	 * Validates the source and, as a side effect, loads the first line's style and visibility
	 * attributes into the fields before any syntax rule runs, so even a rejected source leaves its
	 * header settings behind. Returns a map whose "isSuccess" is the string "true" or "false",
	 * with a "result" message on failure. The first failing rule wins because each one returns at
	 * once.
	 */
	private Map checkPageContent(String pageContent){
		
		Map checkResult = new HashMap();
		String firstLine = "";
		// The first line runs from the start through the first "/>", e.g. "<cc:page
		// style=\"customize\" /><b>x</b>" yields "<cc:page style=\"customize\" />". Without any
		// "/>" it stays empty and the next test rejects the source.
		if(pageContent.indexOf("/>")!=-1)
			firstLine = pageContent.substring(0, pageContent.indexOf("/>")+2);
		
		// This is contains, not startsWith: text before <cc:page is accepted as long as the tag
		// appears before the first "/>".
		if(!firstLine.contains("<cc:page")){
			checkResult.put("isSuccess", "false");
			checkResult.put("result", "不是有效的自定义页面，请参考帮助文档检查页面拼写。");
			return checkResult;
		}
		
		// 处理头
		
		Pattern pStyle = Pattern.compile("style=\\s*\"\\s*[a-zA-Z]*\\s*\"");
		// Each match, such as style="customize" or style = " customize ", is inspected. Any value
		// containing customize switches the style, and anything else leaves the current value.
		Matcher mStyle = pStyle.matcher(firstLine);
		
		while(mStyle.find()){
			String cell = mStyle.group();
			if(cell.contains("customize")){
				this.setStyle("customize");
			}
		}
		
		Pattern pSidebar = Pattern.compile("showSidebar=\\s*\"\\s*[a-zA-Z]*\\s*\"");
		Matcher mSidebar = pSidebar.matcher(firstLine);
		
		while(mSidebar.find()){
			String cell = mSidebar.group();
			if(cell.contains("false")){
				this.setShowSidebar(false);
			}
		}
		
		Pattern pHeader = Pattern.compile("showHeader=\\s*\"\\s*[a-zA-Z]*\\s*\"");
		Matcher mHeader = pHeader.matcher(firstLine);
		
		while(mHeader.find()){
			String cell = mHeader.group();
			if(cell.contains("false")){
				// showHeader="false" clears both flags, so a page without a header never gets a
				// sidebar, even when showSidebar is absent or true.
				this.setShowHeader(false);
				this.setShowSidebar(false);
			}
		}
		
		// 语法1 “<%”
		Pattern p1 = Pattern.compile("<\\s*%");
		// The syntax rules scan the whole source, first line included. Raw "<%", "<jsp:" and
		// "<cc>" followed by "@" are refused, so scriptlet markup in the output comes only from
		// translated cc tags. Whitespace inside the token, as in "< %", is caught too.
		Matcher m1 = p1.matcher(pageContent);
		if(m1.find()){
			checkResult.put("isSuccess", "false");
			checkResult.put("result", "无法解析的标记["+m1.group()+"]，请检查页面拼写。");
			return checkResult;
		}
		
		// 语法2 “<jsp:”
		Pattern p2 = Pattern.compile("<\\s*jsp\\s*:");
		Matcher m2 = p2.matcher(pageContent);
		if(m2.find()){
			checkResult.put("isSuccess", "false");
			checkResult.put("result", "无法解析的标记["+m2.group()+"]，请检查页面拼写。");
			return checkResult;
		}
		
		// 语法3 “<cc>@”
		Pattern p3 = Pattern.compile("<cc>\\s*@");
		Matcher m3 = p3.matcher(pageContent);
		if(m3.find()){
			checkResult.put("isSuccess", "false");
			checkResult.put("result", "无法解析的标记["+m3.group()+"]，请检查页面拼写。");
			return checkResult;
		}
		
		// 语法4 “<cc>com.meltevo.”
		Pattern p4 = Pattern.compile("<cc>[^</cc>]*com.g3cloud.");
		// A match inside a cc or cc! block ends the check with the fixed message that goes with
		// this rule.
		Matcher m4 = p4.matcher(pageContent);
		if(m4.find()){
			checkResult.put("isSuccess", "false");
			checkResult.put("result", "非法的定义[com.meltevo.]，请检查拼写语法。");
			return checkResult;
		}
		
		// 语法4-1 “<cc!>com.meltevo.”
		Pattern p41 = Pattern.compile("<cc!>[^</cc>]*com.g3cloud.");
		Matcher m41 = p41.matcher(pageContent);
		if(m41.find()){
			checkResult.put("isSuccess", "false");
			checkResult.put("result", "非法的定义[com.meltevo.]，请检查拼写语法。");
			return checkResult;
		}
		
		// 语法5 “<cc>com.zentario.”
				Pattern p5 = Pattern.compile("<cc>[^</cc>]*com.cloudcc.");
				Matcher m5 = p5.matcher(pageContent);
				if(m5.find()){
					checkResult.put("isSuccess", "false");
					checkResult.put("result", "非法的定义[com.zentario.]，请检查拼写语法。");
					return checkResult;
		}
				
		// 语法5-1 “<cc!>com.zentario.”
		Pattern p51 = Pattern.compile("<cc!>[^</cc>]*com.cloudcc.");
		Matcher m51 = p51.matcher(pageContent);
		if(m51.find()){
			checkResult.put("isSuccess", "false");
			checkResult.put("result", "非法的定义[com.zentario.]，请检查拼写语法。");
			return checkResult;
		}		
		
		// 语法6 “<cc>o.a.c”
				Pattern p6 = Pattern.compile("<cc[^</cc>]*org.apache.cayenne");
				// The pattern starts with "<cc" without a closing bracket, so it also applies
				// after <cc!> and <cc:...> tags, not only after <cc>.
				Matcher m6 = p6.matcher(pageContent);
				if(m6.find()){
					checkResult.put("isSuccess", "false");
					
					checkResult.put("result", "非法的定义[org.apache.cayenne]，请检查拼写语法。");
					return checkResult;
		}
		
		// Success carries no "result"; getVisualPage fills it with the rendered page.
		checkResult.put("isSuccess", "true");
		return checkResult;
	}
	
	
	/**
	 * This is the checked entry point. The page type is read from the first line, checkPageContent
	 * validates and sets the layout fields, and the body is translated and wrapped only on
	 * success. On failure the map from checkPageContent is returned untouched, so callers tell the
	 * cases apart by "isSuccess". A null source throws NullPointerException at the first indexOf.
	 */
	public Map getVisualPage(String pageContent){
		
		boolean isdetailEmbed = false; //简档自定义页面
		boolean issitepage = false; //自定义页面
		if(pageContent.indexOf("/>")!=-1){
			String firstLine = pageContent.substring(0, pageContent.indexOf("/>")+2);	
			//是否是简档
			if(firstLine.indexOf("type=\"detailEmbed\"")!=-1){
				// The 18-character slice covers exactly type="detailEmbed": 5 characters for
				// type=, 2 quotes and 11 letters. The sitepage slice below is 15 characters by the
				// same count. If both types appear, detailEmbed wins in the branch further down.
				String page_type= firstLine.substring(firstLine.indexOf("type=\"detailEmbed\""), firstLine.indexOf("type=\"detailEmbed\"")+18);
				System.out.println(page_type);
				if("type=\"detailEmbed\"".equals(page_type)){
					isdetailEmbed = true;
				}
			}
			//是否是自定义页面
			if(firstLine.indexOf("type=\"sitepage\"")!=-1){
				String page_type= firstLine.substring(firstLine.indexOf("type=\"sitepage\""), firstLine.indexOf("type=\"sitepage\"")+15);
				System.out.println(page_type);
				if("type=\"sitepage\"".equals(page_type)){
					issitepage = true;
				}
			}
			
		}
		
		// This runs after type detection but before translation, because it sets the style and
		// show flags that the templates read.
		Map checkResult = checkPageContent(pageContent);
		if("true".equals(checkResult.get("isSuccess"))){
			//去掉第一行
			pageContent = pageContent.substring(pageContent.indexOf("/>")+2);
			
			// String.replace rewrites every occurrence. For example, "<cc>int
			// n=1;</cc><cc:outprint>n</cc:outprint>" becomes "<%  int n=1;  %><%=n%>".
			// "</cc:outprint>" survives the "</cc>" step because a colon follows cc. <cc:forward
			// and <cc:param keep their attributes, since only the opening of the tag is swapped.
			pageContent = pageContent.replace("<cc>", "<%  ");
			pageContent = pageContent.replace("<cc!>", "<%!  ");
			pageContent = pageContent.replace("</cc>", "  %>");
			pageContent = pageContent.replace("<cc:outprint>", "<%=");
			pageContent = pageContent.replace("</cc:outprint>", "%>");
			pageContent = pageContent.replace("<cc:forward", "<jsp:forward ");
			pageContent = pageContent.replace("</cc:forward>", "</jsp:forward>");
			pageContent = pageContent.replace("<cc:param", "<jsp:param");
			
			// detailEmbed uses template B, sitepage uses template C, and any other or missing type
			// uses template A. Each template holds exactly one $pageContent, and replace scans
			// only the template text once, so a literal $pageContent inside the body is not
			// expanded again.
			if(isdetailEmbed){
				
				checkResult.put("result", getPageTemplateB().replace("$pageContent", pageContent));
				
			}else if(issitepage){
				
				checkResult.put("result", getPageTemplateC().replace("$pageContent", pageContent));
				
			}else{
				
				checkResult.put("result", getPageTemplateA().replace("$pageContent", pageContent));
				
			}
			// 返回模板内容。
			return checkResult;
		}else{
			// 返回检查结果
			return checkResult;
		}
		
	}
	
	
	/**
	 * In this unchecked variant no syntax rule runs and the type attribute is ignored, so every
	 * translated source goes into template A. A source whose first "/>"-terminated prefix lacks
	 * <cc:page is returned as is with isSuccess "true". That includes a source with no "/>" at
	 * all.
	 */
	public Map getNocheckVisualPage(String pageContent){
		
		Map checkResult = new HashMap();
		String firstLine = "";
		if(pageContent.indexOf("/>")!=-1)
			firstLine = pageContent.substring(0, pageContent.indexOf("/>")+2);
		
		if(!firstLine.contains("<cc:page")){
			checkResult.put("isSuccess", "true");
			checkResult.put("result", pageContent);
			return checkResult;
		}
		
		// 处理头
		
		Pattern pStyle = Pattern.compile("style=\\s*\"\\s*[a-zA-Z]*\\s*\"");
		Matcher mStyle = pStyle.matcher(firstLine);
		
		while(mStyle.find()){
			String cell = mStyle.group();
			if(cell.contains("customize")){
				this.setStyle("customize");
			}
		}
		
		Pattern pSidebar = Pattern.compile("showSidebar=\\s*\"\\s*[a-zA-Z]*\\s*\"");
		Matcher mSidebar = pSidebar.matcher(firstLine);
		
		while(mSidebar.find()){
			String cell = mSidebar.group();
			if(cell.contains("false")){
				this.setShowSidebar(false);
			}
		}
		
		Pattern pHeader = Pattern.compile("showHeader=\\s*\"\\s*[a-zA-Z]*\\s*\"");
		Matcher mHeader = pHeader.matcher(firstLine);
		
		while(mHeader.find()){
			String cell = mHeader.group();
			if(cell.contains("false")){
				this.setShowHeader(false);
				this.setShowSidebar(false);
			}
		}
		
		// This is the same translation sequence as in getVisualPage; keep the three copies in step
		// when changing tag mappings.
		pageContent = pageContent.substring(pageContent.indexOf("/>")+2);
		pageContent = pageContent.replace("<cc>", "<%  ");
		pageContent = pageContent.replace("<cc!>", "<%!  ");
		pageContent = pageContent.replace("</cc>", "  %>");
		pageContent = pageContent.replace("<cc:outprint>", "<%=");
		pageContent = pageContent.replace("</cc:outprint>", "%>");
		pageContent = pageContent.replace("<cc:forward", "<jsp:forward ");
		pageContent = pageContent.replace("</cc:forward>", "</jsp:forward>");
		pageContent = pageContent.replace("<cc:param", "<jsp:param");
		
		checkResult.put("result", getPageTemplateA().replace("$pageContent", pageContent));
		// 返回模板内容。
		return checkResult;
		
	}
	
	
	/**
	 * Function: 微信自定义页面
	 * @param pageContent
	 * @return
	 */
	public Map getWeixinNocheckVisualPage(String pageContent){
		
		Map checkResult = new HashMap();
		String firstLine = "";
		if(pageContent.indexOf("/>")!=-1)
			firstLine = pageContent.substring(0, pageContent.indexOf("/>")+2);
		
		if(!firstLine.contains("<cc:page")){
			checkResult.put("isSuccess", "true");
			checkResult.put("result", pageContent);
			return checkResult;
		}
		
		// 处理头
		
		Pattern pStyle = Pattern.compile("style=\\s*\"\\s*[a-zA-Z]*\\s*\"");
		Matcher mStyle = pStyle.matcher(firstLine);
		
		while(mStyle.find()){
			String cell = mStyle.group();
			if(cell.contains("customize")){
				this.setStyle("customize");
			}
		}

		
		// Header and sidebar are forced off whatever the first line says, so the mobile template
		// places the body straight inside its center block. Only style is read from the tag.
		this.setShowHeader(false);
		this.setShowSidebar(false);
		
		
		pageContent = pageContent.substring(pageContent.indexOf("/>")+2);
		
		pageContent = pageContent.replace("<cc>", "<%  ");
		pageContent = pageContent.replace("<cc!>", "<%!  ");
		pageContent = pageContent.replace("</cc>", "  %>");
		pageContent = pageContent.replace("<cc:outprint>", "<%=");
		pageContent = pageContent.replace("</cc:outprint>", "%>");
		pageContent = pageContent.replace("<cc:forward", "<jsp:forward ");
		pageContent = pageContent.replace("</cc:forward>", "</jsp:forward>");
		pageContent = pageContent.replace("<cc:param", "<jsp:param");
		// Action names are rewritten after tag translation, and as plain substrings, so
		// "myquery.action" becomes "myweiquery.action". Order matters: doing task.action before
		// query.action would turn wx_taskquery.action into wx_taskweiquery.action.
		// controller.action goes first because its result, weixincontroller.action, contains
		// neither later target.
		pageContent = pageContent.replace("controller.action", "weixincontroller.action");
		pageContent = pageContent.replace("query.action", "weiquery.action");
		pageContent = pageContent.replace("task.action", "wx_taskquery.action");
		
		checkResult.put("result", getWeixinPageTemplateA().replace("$pageContent", pageContent));
		// 返回模板内容。
		return checkResult;
		
	}
	
	
	/**
	 * The mobile template has the same imports and style prelude as template A, then a permission
	 * check, a fixed top bar with back and home links showing the title, and the body placeholder
	 * inside a viewport-sized page. Its permission call passes "true" to getPageName and redirects
	 * to checkNoPermission.action instead of checkError.action.
	 */
	private String getWeixinPageTemplateA(){
		StringBuffer src = new StringBuffer();
		src.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n");
		src.append("<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\"%>\n");
		src.append("<%@page import=\"java.util.*\"%>\n"); 
		src.append("<%@page import=\"java.math.*\"%>\n"); 
		src.append("<%@page import=\"java.text.*\"%>\n");
		src.append("<%@page import=\"net.sf.json.JSONArray\"%>\n"); 
		src.append("<%@page import=\"net.sf.json.JSONObject\"%>\n"); 
		src.append("<%@page import=\"com.meltevo.platform.object.CCObject\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.object.service.CCService\"%>\n");
		src.append("<%@page import=\"com.zentario.core.service.ServiceResult\"%>\n");
		src.append("<%@page import=\"com.zentario.message.PushService\"%>\n");
		src.append("<%@page import=\"com.meltevo.common.UserInfo\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.common.service.emailservice.SendEmail\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.common.service.SendSMSService\"%>\n");
		src.append("<%@page import=\"com.meltevo.util.Currency\"%>\n"); 
		src.append("<%@page import=\"java.io.*\"%>\n");
		src.append("<%@page import=\"org.apache.commons.codec.digest.DigestUtils\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.ClarizenStub\"%>\n");
		src.append("<%@page import=\"com.zentario.adpter.ClarizenAdpter\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.ClarizenStub.LoginResult\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.IClarizen_Query_SessionTimeoutFailureFault_FaultMessage\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.ClarizenStub.EntityId\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.IClarizen_Login_LoginFailureFault_FaultMessage\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.IClarizen_Execute_SessionTimeoutFailureFault_FaultMessage\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.ui.setup.service.visualpage.VisualPageService\"%>\n");
		
		// Standard style pulls in a shared head page by include. Customize style instead declares
		// appPath and userInfo itself, reading userInfo from the session attribute
		// COMMON_USERINFO.
		if("standard".equals(this.getStyle())){
			src.append("<%@ include file=\"/common/cloudcchead.jsp\"%>\n"); 
		}else{ // customize
			src.append("<%  \n ");
			src.append("String appPath = request.getContextPath();  \n");
			src.append(" %>\n");
			src.append("<%  \n");
			src.append("UserInfo userInfo = (UserInfo)session.getAttribute(\"COMMON_USERINFO\");\n");
			src.append("%>\n");
		}
		//禁用缓存
		src.append("<%  \n");
		src.append("response.setHeader(\"PRagma\",\"No-cache\"); response.setHeader(\"Cache-Control\",\"no-cache\"); response.setDateHeader(\"Expires\", 0); \n");
		src.append("%>\n");
		//----------------------权限部门控制-------------------------
		//进入查询页面验证权限
		src.append("<% String pname = request.getRequestURL().toString();%>\n");
		// In the generated page these scriptlets run in order. They derive a page name from the
		// request URL, check it against userInfo, and redirect when checkPermission returns false.
		src.append("<% VisualPageService vpService = new VisualPageService();%>\n");
		src.append("<% String pagename = vpService.getPageName(pname,\"true\");%>\n");
		src.append("<% boolean vpfag = vpService.checkPermission(userInfo,pagename);%>\n");
		src.append("<% if(!vpfag){ %>\n");
		src.append("<% response.sendRedirect(\"checkNoPermission.action\"); %>\n");
		src.append("<% } %>\n");
		//----------------------权限部门控制 END---------------------
		src.append("<link rel=\"stylesheet\" href=\"/platform/weiXin/css/weixinTitle.css\" />\n");
		src.append("<html><head><title>"+pageTitle+"</title>\n");
		src.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\" /> \n");
		src.append("</head><body>\n");
		//HEAD始终显示
		src.append("<div class=\"ui-header ui-bar-b ui-header-fixed slidedown\">" );
		src.append("<h1 class=\"ui-title\" >"+pageTitle+"</h1>" );
		src.append("<a href=\"javascript:history.back();\" class=\"ui-btn-up-icon icon-back ui-btn-left ui-btn-right ui-btn ui-btn-up-b \" ><span class=\"ui-btn-inner\"><span class=\"ui-btn-text\">上一步</span></span></a>" );
		src.append("<a onclick=\"javascript:location.href='/WeiXin_index.action'\" data-link=\"true\" class=\"ui-btn-up-icon icon-home ui-btn-right ui-btn ui-btn-up-b\" ><span class=\"ui-btn-inner\"><span class=\"ui-btn-text\">首页</span></span></a> " );
		src.append("</div>\n"); 
		src.append("<div class=\"topMargin\"></div>\n");
		src.append("<div style=\"display: block;width: 100%;\">\n");
		src.append("<div class=\"wrap\">\n");
		//头区域
		if(this.showHeader){
			src.append(this.getCCHeader());
		}
		//中部区域
		src.append("<div class=\"cloudcenter\">\n");
		//中部左侧
		if(this.showSidebar){
			// With the sidebar on, the placeholder sits inside the sidebar table's right cell;
			// otherwise it goes straight into the center div.
			src.append(this.getCCSiderBar());
		}else{
			src.append("$pageContent");
		}
		src.append("\n</div></div>");
		
		src.append("</div>\n");
		
		src.append("</body></html>");
		src.append("");
		return src.toString();
	}
	
	
	
	
	
	/**
	 * This is the default template: imports, style prelude, no-cache headers and a permission
	 * check that redirects to checkError.action. Then come the html tags, with an optional header
	 * include and an optional sidebar around the body placeholder.
	 */
	private String getPageTemplateA(){
		StringBuffer src = new StringBuffer();
		src.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n");
		src.append("<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\"%>\n");
		src.append("<%@page import=\"java.util.*\"%>\n"); 
		src.append("<%@page import=\"java.math.*\"%>\n"); 
		src.append("<%@page import=\"java.text.*\"%>\n");
		src.append("<%@page import=\"net.sf.json.JSONArray\"%>\n"); 
		src.append("<%@page import=\"net.sf.json.JSONObject\"%>\n"); 
		src.append("<%@page import=\"com.meltevo.platform.object.CCObject\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.object.service.CCService\"%>\n");
		src.append("<%@page import=\"com.zentario.core.service.ServiceResult\"%>\n");
		src.append("<%@page import=\"com.zentario.message.PushService\"%>\n");
		src.append("<%@page import=\"com.meltevo.common.UserInfo\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.common.service.emailservice.SendEmail\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.common.service.SendSMSService\"%>\n");
		src.append("<%@page import=\"com.meltevo.util.Currency\"%>\n"); 
		src.append("<%@page import=\"java.io.*\"%>\n");
		src.append("<%@page import=\"org.apache.commons.codec.digest.DigestUtils\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.ClarizenStub\"%>\n");
		src.append("<%@page import=\"com.zentario.adpter.ClarizenAdpter\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.ClarizenStub.LoginResult\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.IClarizen_Query_SessionTimeoutFailureFault_FaultMessage\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.ClarizenStub.EntityId\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.IClarizen_Login_LoginFailureFault_FaultMessage\"%>\n");
		src.append("<%@page import=\"com.clarizen.api.IClarizen_Execute_SessionTimeoutFailureFault_FaultMessage\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.ui.setup.service.visualpage.VisualPageService\"%>\n");
		
		if("standard".equals(this.getStyle())){
			src.append("<%@ include file=\"/common/cloudcchead.jsp\"%>\n"); 
		}else{ // customize
			src.append("<%  \n ");
			src.append("String appPath = request.getContextPath();  \n");
			src.append(" %>\n");
			src.append("<%  \n");
			src.append("UserInfo userInfo = (UserInfo)session.getAttribute(\"COMMON_USERINFO\");\n");
			src.append("%>\n");
		}
		//禁用缓存
		src.append("<%  \n");
		src.append("response.setHeader(\"PRagma\",\"No-cache\"); response.setHeader(\"Cache-Control\",\"no-cache\"); response.setDateHeader(\"Expires\", 0); \n");
		src.append("%>\n");
		//----------------------权限部门控制-------------------------
		//进入查询页面验证权限
		src.append("<% String pname = request.getRequestURL().toString();%>\n");
		src.append("<% VisualPageService vpService = new VisualPageService();%>\n");
		src.append("<% String pagename = vpService.getPageName(pname);%>\n");
		src.append("<% boolean vpfag = vpService.checkPermission(userInfo,pagename);%>\n");
		src.append("<% if(!vpfag){ %>\n");
		src.append("<% response.sendRedirect(\"checkError.action\"); %>\n");
		src.append("<% } %>\n");
		
		//----------------------权限部门控制 END---------------------
		src.append("<html><head><title>"+pageTitle+"</title></head><body>\n");
		src.append("<div class=\"wrap\">\n");
		//头区域
		if(this.showHeader){
			src.append(this.getCCHeader());
		}
		src.append("<div class=\"cloudcenter\">\n");
		//中部左侧
		if(this.showSidebar){
			src.append(this.getCCSiderBar());
		}else{
			src.append("$pageContent");
		}
		src.append("\n</div></div></body></html>");
		src.append("");
		return src.toString();
	}
	
	
	/**
	 * 简档模板
	 * @return
	 */
	private String getPageTemplateB(){
		// This template serves detailEmbed pages. It has no permission check, no html or body tags
		// and no header or sidebar, only the prelude and the wrapped body.
		StringBuffer src = new StringBuffer();
		src.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n");
		src.append("<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\"%>\n");
		src.append("<%@page import=\"java.util.*\"%>\n"); 
		src.append("<%@page import=\"java.math.*\"%>\n"); 
		src.append("<%@page import=\"java.text.*\"%>\n");
		src.append("<%@page import=\"net.sf.json.JSONArray\"%>\n"); 
		src.append("<%@page import=\"net.sf.json.JSONObject\"%>\n"); 
		src.append("<%@page import=\"com.meltevo.platform.object.CCObject\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.object.service.CCService\"%>\n");
		src.append("<%@page import=\"com.zentario.core.service.ServiceResult\"%>\n");
		src.append("<%@page import=\"com.zentario.message.PushService\"%>\n");
		src.append("<%@page import=\"com.meltevo.common.UserInfo\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.common.service.emailservice.SendEmail\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.common.service.SendSMSService\"%>\n");
		src.append("<%@page import=\"com.meltevo.util.Currency\"%>\n"); 
		src.append("<%@page import=\"java.io.*\"%>\n");
		src.append("<%@page import=\"org.apache.commons.codec.digest.DigestUtils\"%>\n");
		if("standard".equals(this.getStyle())){
			src.append("<%@ include file=\"/common/cloudcchead.jsp\"%>\n"); 
		}else{ // customize
			src.append("<%  \n ");
			src.append("String appPath = request.getContextPath();  \n");
			src.append(" %>\n");
			src.append("<%  \n");
			src.append("UserInfo userInfo = (UserInfo)session.getAttribute(\"COMMON_USERINFO\");\n");
			src.append("%>\n");
		}
		//禁用缓存
		src.append("<%  \n");
		src.append("response.setHeader(\"PRagma\",\"No-cache\"); response.setHeader(\"Cache-Control\",\"no-cache\"); response.setDateHeader(\"Expires\", 0); \n");
		src.append("%>\n");
		
		src.append("<div class=\"wrap\">\n");
		//中部区域
		src.append("<div class=\"cloudcenter\">\n");
		// The body is placed inside a scriptlet try block, so an Exception thrown by its
		// scriptlets is caught and its stack trace printed rather than leaving that block.
		src.append("<%try {%>\n");
		src.append("$pageContent");
		src.append("<%} catch (Exception e) {\n");
		src.append("e.printStackTrace();\n");
		src.append("}%>\n");
		src.append("\n</div></div>");
		src.append("");
		return src.toString();
	}
	
	
	/**
	 * 自定义页面模板
	 * @return
	 */
	private String getPageTemplateC(){
		// This template serves sitepage pages. It matches template B, except that standard style
		// adds nothing; only the customize prelude is ever emitted.
		StringBuffer src = new StringBuffer();
		src.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n");
		src.append("<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\"%>\n");
		src.append("<%@page import=\"java.util.*\"%>\n"); 
		src.append("<%@page import=\"java.math.*\"%>\n"); 
		src.append("<%@page import=\"java.text.*\"%>\n");
		src.append("<%@page import=\"net.sf.json.JSONArray\"%>\n"); 
		src.append("<%@page import=\"net.sf.json.JSONObject\"%>\n"); 
		src.append("<%@page import=\"com.meltevo.platform.object.CCObject\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.object.service.CCService\"%>\n");
		src.append("<%@page import=\"com.zentario.core.service.ServiceResult\"%>\n");
		src.append("<%@page import=\"com.zentario.message.PushService\"%>\n");
		src.append("<%@page import=\"com.meltevo.common.UserInfo\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.common.service.emailservice.SendEmail\"%>\n");
		src.append("<%@page import=\"com.meltevo.platform.common.service.SendSMSService\"%>\n");
		src.append("<%@page import=\"com.meltevo.util.Currency\"%>\n"); 
		src.append("<%@page import=\"java.io.*\"%>\n");
		src.append("<%@page import=\"org.apache.commons.codec.digest.DigestUtils\"%>\n");
		if(!"standard".equals(this.getStyle())){ // customize
			src.append("<%  \n ");
			src.append("String appPath = request.getContextPath();  \n");
			src.append(" %>\n");
			src.append("<%  \n");
			src.append("UserInfo userInfo = (UserInfo)session.getAttribute(\"COMMON_USERINFO\");\n");
			src.append("%>\n");
		}
		//禁用缓存
		src.append("<%  \n");
		src.append("response.setHeader(\"PRagma\",\"No-cache\"); response.setHeader(\"Cache-Control\",\"no-cache\"); response.setDateHeader(\"Expires\", 0); \n");
		src.append("%>\n");
		
		src.append("<div class=\"wrap\">\n");
		//中部区域
		src.append("<div class=\"cloudcenter\">\n");
		src.append("<%try {%>\n");
		src.append("$pageContent");
		src.append("<%} catch (Exception e) {\n");
		src.append("e.printStackTrace();\n");
		src.append("}%>\n");
		src.append("\n</div></div>");
		src.append("");
		return src.toString();
	}
	/**
	 * 获取头HTML模板内容
	 * @return String
	 */
	private static String getCCHeader(){
		
		// Wraps an include of /top.jsp in the cloudheader div. It is static because it reads no
		// instance state.
		StringBuffer ccheader = new StringBuffer();
		
		ccheader.append("<!--top区域： 选项卡、应用程序 -->\n");
		ccheader.append("<div id=\"cloudheader\" class=\"cloudheader\">\n");
		ccheader.append("<%@ include file=\"/top.jsp\"%>\n"); 
		ccheader.append("</div>\n");
		
		return ccheader.toString();
	}
	
	/**
	 * 获取侧边栏HTML模板内容
	 * @return String
	 */
	private static String getCCSiderBar(){
		// Builds a three-cell table: the sidebar include, a cell with collapse and expand links,
		// and the content cell.
		StringBuffer ccsiderbar = new StringBuffer();
		ccsiderbar.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"oubiaoge\">\n");
		ccsiderbar.append(" <tbody> <tr>\n");
		ccsiderbar.append("<td id=\"left\" class=\"cltd\"> <div class=\"cloudcleft\"> <%@ include file=\"/sidebar.jsp\"%>\t</div> </td>\n");
		// 分隔线
		ccsiderbar.append("<td class=\"anniutd\">\n"); 
		ccsiderbar.append("<div id=\"closeleft\" class=\"cloudanniu\"><a href=\"javascript:closeleft();\"><img src=\"/images/zentario/classic/ss_1.gif\"></a></div>\n");
		ccsiderbar.append("<div id=\"openleft\" class=\"cloudanniu\" style=\"display:none;\"><a href=\"javascript:openleft();\"><img src=\"/images/zentario/classic/ss_2.gif\"></a></div>\n");
		ccsiderbar.append("</td> <td><!-- 右侧显示区域开始 -->\n");
		// This is the only $pageContent in this markup; the caller's replace fills it with the
		// translated body.
		ccsiderbar.append("$pageContent");
		ccsiderbar.append("\n</td><!-- 右侧显示区域结束--></tr></tbody></table>\n");
		return ccsiderbar.toString();
	}
	
	private String getHeader() {
		return header;
	}

	private void setHeader(String header) {
		this.header = header;
	}

	private boolean isShowSidebar() {
		return showSidebar;
	}

	/**
	 * The private setters are called only from the header parsing in this class.
	 */
	private void setShowSidebar(boolean showSidebar) {
		this.showSidebar = showSidebar;
	}

	private boolean isShowHeader() {
		return showHeader;
	}

	private void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	private String getStyle() {
		return style;
	}

	private void setStyle(String style) {
		this.style = style;
	}

	private String getType() {
		return type;
	}

	private void setType(String type) {
		this.type = type;
	}
	

	/**
	 * This demo feeds a customize first line with both flags false, followed by a body of cc tags.
	 * The body passes every rule, so the printed map has isSuccess "true". Its result comes from
	 * template A with the customize prelude, no header include and the body placed directly in the
	 * center div.
	 */
	public static void main(String args[]){
		PageTemplate pt = new PageTemplate("Hello");
		String header = "<cc:page  type=\"normal\"  style=\"customize\" showSidebar=\"false\"  showHeader=\"false\" />";
		StringBuffer bodys = new StringBuffer();
		
		bodys.append("<cc>\n");
		bodys.append("<cc!>\n");
		bodys.append(
			"<cc:forward sdfsdf>\n");
		bodys.append("</cc:forward>\n");	
		bodys.append("<cc:param  name=\"111\">\n");
		bodys.append(
			"/*####################################员工批量考核 ##########################################*/\n");		
		bodys.append(
			"String message=\"员工考核评分\";\n");
		// After concatenation, the first "/>" is the one closing <cc:page, so everything after it
		// is the body that gets translated.
		Map aaa = pt.getVisualPage(header+bodys.toString());

			System.out.println(aaa );		

		
	}
	
}
