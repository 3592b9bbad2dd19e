package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class NewReportAction extends BaseAction {
	private String hiddenValues;
	private String pCusthiddenValues;
	private String pManhiddenValues;
	private String pOtherhiddenValues;
	private String folderpurviewhiddenValues;
	private String type;
	private List folderlist;
	private List rolelist;
	private List selectrolelist;
	private List userlist;
	private List selectuserlist;
	private List selectlist;
	private List relateobjlist;

	public String createFolderPage() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setCharacterEncoding("UTF-8");
		String type = getType();
		String findName = getFindName();
		String rolename = "";
		String username = "";
		// the search term filters either the role list or the user list
		if (type == null) {
			type = "";
		} else if ("role".equals(type)) {
			rolename = findName;
		} else if ("user".equals(type)) {
			username = findName;
		}

		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		try {
			sr = bo.queryReportList("", "", "baf00D90000000KQyr");
			if (sr.isSuccess()) {
				objlist = (List) sr.get("objList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		try {
			sr = bo.queryRoleList(rolename, null);
			if (sr.isSuccess()) {
				rolelist = (List) sr.get("roleList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		try {
			sr = bo.queryUserList(username, null);
			if (sr.isSuccess()) {
				userlist = (List) sr.get("userList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		}
		return "createFolder";
	}

	public String saveReportFolder() {
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		try {
			String owner = WebUtils.getLoginUserId();
			sr = bo.saveReportFolder(owner, getFolderName(), getPurview(), getViewType(), getFolderUser());
			if (sr.isSuccess()) {
				String Id = sr.get("id").toString();
				sr = bo.updateReportFolderId(Id, getFolderReport());
				return SUCCESS;
			} else {
				return ERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
	}

	public String modiFolderPage() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		StringBuffer sb = new StringBuffer();
		String reportFolder = getReportfolderid();
		String owner = WebUtils.getLoginUserId();
		String role = WebUtils.getLoginUserInfo().getRoleId();
		String roleid = "";
		if (role != null && !"".equals(role)) {
			roleid = role;
		} else {
			roleid = "";
		}

		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		List list = new ArrayList();
		List list1 = new ArrayList();
		try {
			sr = bo.queryReportFolderList(reportFolder, owner, roleid, profileid);
			if (sr.isSuccess()) {
				folderlist = (List) sr.get("folderList");

			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);

			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		if (folderlist != null) {
			setFolderName(((Map) folderlist.get(0)).get("name").toString());
			setViewType(((Map) folderlist.get(0)).get("viewtype").toString());
			setReportfolderid(reportFolder);
			sb.append("<select  id=\"purview\" name=\"purview\">");
			sb.append("    <option value=\"0\" ");
			if ("0".equals(((Map) folderlist.get(0)).get("purview"))) {
				sb.append("    selected=\"selected\" ");
			}
			sb.append(">" + LocalUtils.getMessage("label.readonly") + "</option>");

			sb.append("    <option value=\"1\" ");
			if ("1".equals(((Map) folderlist.get(0)).get("purview"))) {
				sb.append("    selected=\"selected\" ");
			}
			sb.append(">" + LocalUtils.getMessage("label.readandwrite") + "</option>");
			sb.append("</select>");

			folderpurviewhiddenValues = sb.toString();

			if ("2".equals(((Map) folderlist.get(0)).get("viewtype"))) {
				// 获取当前报表的共享人
				String reportuser = ((Map) folderlist.get(0)).get("accessibleuserset").toString();
				// 剥离对象
				String[] reportusersplit = reportuser.split(",");
				for (int i = 0; i < reportusersplit.length; i++) {
					String type = reportusersplit[i].split("-")[0];
					String id = reportusersplit[i].split("-")[1];
					if ("role".equals(type)) {
						list.add(id);
					} else if ("user".equals(type)) {
						list1.add(id);
					}
				}
			}
		}
		try {
			sr = bo.queryRoleList("", list);
			if (sr.isSuccess()) {
				rolelist = (List) sr.get("roleList");
				selectrolelist = (List) sr.get("selectroleList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		try {
			sr = bo.queryUserList("", list1);
			if (sr.isSuccess()) {
				userlist = (List) sr.get("userList");
				selectuserlist = (List) sr.get("selectuserList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		selectlist = new ArrayList();
		if (selectrolelist != null) {
			selectlist.addAll(selectrolelist);
		}
		if (selectuserlist != null) {
			selectlist.addAll(selectuserlist);
		}
		return "modiFolder";
	}

	public String updateReportFolder() {
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		try {
			WebUtils.getLoginUserId();
			sr = bo.updateReportFolder(getReportfolderid(), getFolderName(), getPurview(), getViewType(),
					getFolderUser());
			if (sr.isSuccess()) {
				return SUCCESS;
			} else {
				return ERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
	}

	public String deleteReportFolder() {
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		try {
			sr = bo.deleteReportFolder(getReportfolderid());
			if (sr.isSuccess()) {
				String sta = (String) sr.get("sta");
				if ("true".equals(sta)) {
					queryReportList();
					return SUCCESS;
				} else if ("false".equals(sta)) {
					addActionMessage("当前文件夹中含有报表，无法删除！");
					return ERROR;
				}
			} else {
				addActionMessage(sr.getRtnInfo());
				return ERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);

			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		return ERROR;
	}

	public String reportNewPage() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();

		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();

		try {
			sr = bo.queryReportObjectList(profileId);
			if (sr.isSuccess()) {
				objlist = (List) sr.get("objList");
				relateobjlist = (List) sr.get("relateobjList");
				if (objlist != null && objlist.size() > 0) {
					for (int i = 0; i < objlist.size(); i++) {
						if ("lead".equals(((Map) objlist.get(i)).get("id"))
								|| "contact".equals(((Map) objlist.get(i)).get("id"))
								|| "account".equals(((Map) objlist.get(i)).get("id"))) {
							sb.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "\" " + ">"
									+ ((Map) objlist.get(i)).get("labelName") + "</option>");

							if (relateobjlist != null && relateobjlist.size() > 0) {
								for (int j = 0; j < relateobjlist.size(); j++) {
									if (((Map) objlist.get(i)).get("id")
											.equals(((Map) relateobjlist.get(j)).get("schemetableId"))
											&& ("lead".equals(((Map) relateobjlist.get(j)).get("schemetableId"))
													|| "contact"
															.equals(((Map) relateobjlist.get(j)).get("schemetableId"))
													|| "account"
															.equals(((Map) relateobjlist.get(j)).get("schemetableId")))) {
										sb.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "-"
												+ ((Map) relateobjlist.get(j)).get("lookupObj") + "\" " + ">"
												+ ((Map) objlist.get(i)).get("labelName") + " &  "
												+ ((Map) relateobjlist.get(j)).get("labelName") + "</option>");
									}
								}
							}

						} else if ("opportunity".equals(((Map) objlist.get(i)).get("id"))) {
							sb1.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "\" " + " >"
									+ ((Map) objlist.get(i)).get("labelName") + "</option>");

							if (relateobjlist != null && relateobjlist.size() > 0) {
								for (int j = 0; j < relateobjlist.size(); j++) {
									if (((Map) objlist.get(i)).get("id")
											.equals(((Map) relateobjlist.get(j)).get("schemetableId"))
											&& "opportunity".equals(((Map) relateobjlist.get(j)).get("schemetableId"))) {
										sb1.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "-"
												+ ((Map) relateobjlist.get(j)).get("lookupObj") + "\" " + " >"
												+ ((Map) objlist.get(i)).get("labelName") + " &  "
												+ ((Map) relateobjlist.get(j)).get("labelName") + "</option>");
									}
								}
							}

						} else if (!("lead".equals(((Map) objlist.get(i)).get("id"))
								|| "contact".equals(((Map) objlist.get(i)).get("id"))
								|| "account".equals(((Map) objlist.get(i)).get("id")))
								&& !"opportunity".equals(((Map) objlist.get(i)).get("id"))) {
							if ("2".equals(((Map) objlist.get(i)).get("tableType"))
									|| "3".equals(((Map) objlist.get(i)).get("tableType"))) {
								sb2.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "\" " + " >"
										+ ((Map) objlist.get(i)).get("labelName") + "</option>");
								if (relateobjlist != null && relateobjlist.size() > 0) {
									for (int j = 0; j < relateobjlist.size(); j++) {
										if (((Map) objlist.get(i)).get("id")
												.equals(((Map) relateobjlist.get(j)).get("schemetableId"))) {
											sb2.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "-"
													+ ((Map) relateobjlist.get(j)).get("lookupObj") + "\" " + ">"
													+ ((Map) objlist.get(i)).get("labelName") + " & "
													+ ((Map) relateobjlist.get(j)).get("labelName") + "</option>");
										}
									}
								}
							}
						}
					}
					sb1.append("<option value=\"activity\" " + ">" + LocalUtils.getMessage("label.taskandincident")
							+ "</option>");
					if ("aaa000001".equals(profileId)) {
						sb1.append("<option value=\"user\" " + ">" + LocalUtils.getMessage("label.user") + "</option>");
					}

					pCusthiddenValues = sb.toString();
					pManhiddenValues = sb1.toString();
					pOtherhiddenValues = sb2.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		return SUCCESS;
	}

	private String getreplaceName(String la_name) {
		// 连接符
		if (la_name.indexOf("-") != -1) {
			la_name = la_name.replaceAll("-", "&#&8211");
		}
		if (la_name.indexOf("'") != -1) {
			la_name = la_name.replaceAll("'", "&#&39");
		}
		if (la_name.indexOf("\"") != -1) {
			la_name = la_name.replaceAll("\"", "&#&35");
		}
		return la_name;
	}

	private String get_r_Name(String la_name) {
		// 连接符
		if (la_name.indexOf("&#&8211") != -1) {
			la_name = la_name.replaceAll("&#&8211", "-");
		}
		if (la_name.indexOf("&#&39") != -1) {
			la_name = la_name.replaceAll("&#&39", "'");
		}
		if (la_name.indexOf("&#&35") != -1) {
			la_name = la_name.replaceAll("&#&35", "\"");
		}
		return la_name;
	}

	public String reportSetWizard() {
		String retPath = ERROR;
		String currentStage = getCurrentStage();

		if ("0".equals(currentStage)) {
			retPath = reportSetStep1();
		} else if ("1".equals(currentStage)) {
			retPath = reportSetStep2();
		} else if ("2".equals(currentStage)) {
			retPath = reportSetStep3();
		} else if ("3".equals(currentStage)) {
			retPath = reportSetStep4();
		} else if ("4".equals(currentStage)) {
			retPath = reportSetStep5();
		} else if ("5".equals(currentStage)) {
			retPath = reportSetStep6();
		} else if ("7".equals(currentStage)) {
			retPath = saveReportPage();
		} else if ("chart".equals(currentStage)) {
			retPath = reportSetStep7();
		} else if ("runSummaryReport".equals(currentStage) || "runMatrixReport".equals(currentStage)) {
			retPath = reportSetStep8();
		}
		return retPath;
	}

	public String reportSetStep1() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		StringBuffer sb = new StringBuffer();
		Map session = WebUtils.getSession();
		session.put("mainObjectId", getMainObjectId());
		if (getRelatedObjectId() != null && !"".equals(getRelatedObjectId())
				&& !"undefined".equals(getRelatedObjectId())) {
			session.put("relatedObjectId", getRelatedObjectId());
		} else {
			session.put("relatedObjectId", "");
		}
		session.put("selReptype", getSelReptype());
		sb.append("<input type='hidden' id='currentStage' name='currentStage' value='1'/>");
		hiddenValues = sb.toString();
		return "step1";
	}

	private String getFieldChecked(String ObjValues, String obj_field_value) {
		String checked = "";
		String[] objValueArray = ObjValues.split(",");

		for (int sr = 0; sr < objValueArray.length; sr++) {
			if (objValueArray[sr].equals(obj_field_value)) {
				checked = "checked=\"checked\"";
				break;
			}
		}
		return checked;
	}
}
