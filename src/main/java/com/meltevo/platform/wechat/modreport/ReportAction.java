/*
 * Builds the HTML list of reports shown on the WeChat report page for the logged-in user. Through
 * NewReportBo it loads the report folders, the profile's objects, the profile permission list and
 * the reports that match the search name and folder. Non-admin profiles keep only reports whose
 * main object is one of the profile's objects. Folders and kept reports are rendered into list
 * items handed to setHiddenValues. Any failing query logs the error, adds a message and returns
 * "error".
 */
package com.meltevo.platform.wechat.modreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.SessionManage;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.newreport.modnewreport.NewReportAction;
import com.meltevo.platform.newreport.modnewreport.NewReportBo;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * 报表action
 */
public class ReportAction extends NewReportAction {

	/**
	 * 根据用户id查询报表<br>
	 * @return
	 */
	@Override
	public String queryReportList() {
		AppContext appContext = new AppContext();
		// Places an AppContext with this tab id in the request attributes, the same way the login
		// action does with its own tab id.
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();

		String owner = WebUtils.getLoginUserId();// 获取登陆者ID
		String role = WebUtils.getLoginUserInfo().getRoleId();// 获取登陆者权限

		String profileid=WebUtils.getLoginUserInfo().getProfileId();

		String roleid = "";
		// A null role is normalized to "", and an empty role stays "".
		if (role != null && !"".equals(role)) {
			roleid = role;
		} else {
			roleid = "";
		}

		List profileobjectlist = null;
		List reportlist = null;
		queryReportFolderList();//查询报表文件夹
		queryReportFolderManage();//查询报表文件夹管理权限

		String reportName = "";
		String reportFolder = "";

		// A blank search name or folder id stays "", which queryReportList receives unchanged.
		if (getSearchReportName() != null
				&& !"".equals(getSearchReportName())) {
			reportName = getSearchReportName(); // 获取报表名称
		}

		if (getReportfolderid() != null
				&& !"".equals(getReportfolderid())) {
			reportFolder = getReportfolderid(); //获取报表文件夹ID
		}

		SessionManage.clearSession();

		// reportFolder starts as "" and is only replaced by a non-empty id, so this query always
		// runs.
		if (reportFolder != null) {
			try {
				sr = bo.queryReportFolderList(reportFolder, owner, roleid,
						profileid); // 查询文件夹列表
				if (sr.isSuccess()) {
					// The folder list is stored only on success; otherwise the rendering below
					// uses whatever searchfolderlist already held.
					setSearchfolderlist((List) sr.get("folderList"));
				}
			} catch (Exception e) {

				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);// 记录系统操作异常日志
				addActionMessage("操作失败,请联系系统管理员!");
				return "error";
			}
		}

		String profileId=WebUtils.getLoginUserInfo().getProfileId();//获取登陆者简档id
		try {
			sr = bo.queryReportObjectList(profileId);  	//查询简档对象管理
			if (sr.isSuccess()) {
				profileobjectlist = (List) sr.get("objList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);// 记录系统操作异常日志
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}

		// Starts empty, so a query that does not succeed leaves a non-null list for the permission
		// check.
		List profilePermissionList=new ArrayList();
		try {
			sr = bo.queryProfilePermissionList();  		//查询简档权限管理
			if (sr.isSuccess()) {
				profilePermissionList = (List) sr.get("profilePermissionList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);// 记录系统操作异常日志
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}

		try {
			sr = bo.queryReportList(reportName, reportFolder, "");
			// objlist is reset before filtering, so an unsuccessful query leaves an empty list
			// instead of results from an earlier call.
			objlist = new ArrayList();
			if (sr.isSuccess()) {
				reportlist = (List) sr.get("objList");
				// Profile aaa000001 sees every matching report. Other profiles keep a report once
				// for each profile object whose id equals the report's mainobjectid: objects [A,B]
				// and reports [r1 main A, r2 main C] keep only r1. The output follows profile
				// object order.
				if (!"aaa000001".equals(profileId) ) { //非管理员
					if(profileobjectlist!=null && profileobjectlist.size()>0) {
						for(int i=0;i<profileobjectlist.size();i++) {
							if(reportlist!=null && reportlist.size()>0) {
								for(int j=0;j<reportlist.size();j++) {
									// A profile object without an id throws here, and the catch
									// turns that into the "error" result.
									if(((Map)profileobjectlist.get(i)).get("id").equals(((Map)reportlist.get(j)).get("mainobjectid"))){
										objlist.add(reportlist.get(j));
									}
								}
							}
						}
					}
				}else {    //管理员
					if(reportlist!=null && reportlist.size()>0) {
						for(int j=0;j<reportlist.size();j++) {
							objlist.add(reportlist.get(j));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);// 记录系统操作异常日志
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}

		// Each folder emits a divider item followed by the reports whose reportfolderid equals the
		// folder id. A folder without reports still gets its divider, and reports in folders
		// missing from this list are not shown.
		List searchfolderlist = getSearchfolderlist();
		if (searchfolderlist != null) {
			for (int j = 0; j < searchfolderlist.size(); j++) {
				sb.append("<li data-role=\"list-divider\">");
				if("baf00D90000000KQyr".equals(((Map)searchfolderlist.get(j)).get("id")))  //未归档的公共报表
				{
		    		sb.append(LocalUtils.getMessage("label.notfiledpublicreport"));
		    	}else{
					sb.append(escapeHtml(String.valueOf(((Map)searchfolderlist.get(j)).get("name"))));
				}
				sb.append("</li>");

			   if (objlist != null) {
			 		for (int i = 0; i < objlist.size(); i++) {
			 			String reportfolderid=(String)((Map)objlist.get(i)).get("reportfolderid");
			 			if(reportfolderid!=null && reportfolderid.equals(((Map)searchfolderlist.get(j)).get("id")))
			 			{
				  			sb.append("<li>");

				  			// Clicking a report calls queryReport with the report id, the folder
				  			// id and the folder's purview, in that order.
				  			sb.append("<a href=\"javascript:void();\" onClick=\"queryReport('"
						  			+((Map)objlist.get(i)).get("id")+"','"+((Map)searchfolderlist.get(j)).get("id")
						  			+"','"+((Map)searchfolderlist.get(j)).get("purview")+"')\" >"+"<h3>"+escapeHtml(String.valueOf(((Map)objlist.get(i)).get("name")))+"</h3></a>");

				  			sb.append("</li>");
			 			}
			  		}
			 	}
  			}
		}

		setHiddenValues(sb.toString());

		if(profilePermissionList!=null &&  profilePermissionList.size()>0 && "1".equals(((Map)profilePermissionList.get(0)).get("isenable"))) {
			sb1.append("<input value=\""+LocalUtils.getMessage("label.new")+"\" class=\"input01\"  onclick=\"createReport()\" title=\""+LocalUtils.getMessage("label.new")+"\" type=\"button\">");
			sb1.append("<script type=\"text/javascript\">");
			sb1.append("\tfunction createReport(){");
			sb1.append("$(\"#tableForm\").attr(\"action\",\"newReport.action\");$(\"#tableForm\").submit();}  ");
			sb1.append(" </script>");
		}
		return SUCCESS;
	}

	/**
	 * 转义HTML特殊字符，防止名称中的标记被浏览器执行
	 */
	private static String escapeHtml(String text) {
		// Replaces < > & " ' with entities, one character at a time: a<b&'c' becomes
		// a&lt;b&amp;&#39;c&#39;. Callers pass String.valueOf, so a null name arrives as the text
		// "null".
		StringBuilder out = new StringBuilder(text.length());
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			switch (c) {
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

}
