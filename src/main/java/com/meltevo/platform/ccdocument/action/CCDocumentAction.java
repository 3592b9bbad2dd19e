/*
 * Struts2 action that lists, creates, edits, replaces, downloads, transfers and deletes documents
 * stored as GridFS files, and manages the folders that group them, handing folder and document
 * storage to CCDocumentBo and reading the current user from WebUtils. Input comes from request
 * parameters and the fields' setters. Action methods fill fields and request attributes for the
 * view and return a result name; the streaming methods instead write a file to the response and
 * return null. Several methods chain: queryDocumentList runs the folder and folder-manage queries
 * first, and updateDocumentFile, replaceDocumentFile and saveChangeOwner end by calling
 * queryDocumentById, which reads the same documentId parameter to refresh the detail fields.
 * Metadata changes are recorded as lists of field/oldvalue/newvalue maps through the
 * packSaveTrackHistory overloads and saveTrackHistory, and getTrackHistory turns the stored lists
 * back into HTML text with packGetTrackHistory.
 */
package com.meltevo.platform.ccdocument.action;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.SessionManage;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.struts2.ServletActionContext;

public class CCDocumentAction extends BaseAction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Folder maps taken from the "folderList" entry of a bo result. The folder-list, new-file and
	 * edit methods fill it for the form's folder choice. modiDocumentFolder fills it with the
	 * folder being edited and reads only its first entry.
	 */
	private List folderList;
	/**
	 * Result of the folder-manage query for the login user's profile. A non-empty list is what
	 * turns documentFolderMan on.
	 */
	private List documentFolderManage;
	/**
	 * Set to "1" only when documentFolderManage has entries. Nothing in this class clears it back,
	 * so it otherwise keeps whatever value was bound.
	 */
	private String documentFolderMan;//判断有没有文件管理权限
	private String searchDocumentName;//查询文件
	/**
	 * Serves as input to the listing and folder-edit methods. queryDocumentById and editDocument
	 * overwrite it with the loaded document's folderAPI.
	 */
	private String documentfolderid;//当前文件夹ID
	/**
	 * Folders rendered as separate sections by queryDocumentList. It holds either the chosen
	 * folder's entries or the full folder list, depending on whether a folder id was given.
	 */
	private List documentFolderList;

	private List profileObjectList;

	/**
	 * Role and user entries already chosen for a folder share. modiDocumentFolder fills it by
	 * concatenating selectrolelist and then selectuserlist.
	 */
	private List selectlist;
	private List selectrolelist;
	private List selectuserlist;
	/**
	 * HTML for the whole document listing, built in queryDocumentList with one box per folder. The
	 * view receives it as ready markup.
	 */
	private String hiddenValues;
	/**
	 * HTML for a stand-alone New button plus its inline script. It is built on every successful
	 * queryDocumentList, whether or not any folder exists.
	 */
	private String newbuttonhiddenValues;
	/**
	 * HTML for a select element with the folder's purview options, built by modiDocumentFolder.
	 */
	private String folderpurviewhiddenValues;
	/**
	 * Selects which list the findName filter applies to in createDocumentFolder: "role" filters
	 * roles, "user" filters users, and any other value filters neither.
	 */
	private String type;//共享设置用的
	private String findName;//共享设置用的
	private List rolelist;//共享设置用的
	private List userlist;//共享设置用的
	private List documentTrackHistoryList;
	
	private String folderName;//文件夹名称
	private String purview;//默认共享权限
	private String viewType;//共享类型
	private String folderUser;//共享的用户或角色
	
	private String folderDocument;
	/**
	 * Id of the document being acted on. Most document methods copy it from the documentId request
	 * parameter, and replaceDocumentFile and saveChangeOwner use it as the key for their saves.
	 */
	private String _id;
	private String filename;
	/**
	 * Unique document name. queryDocumentByFileAPI checks it against stored documents before a
	 * create or an update.
	 */
	private String fileAPI;
	private String description;
	private String keywords;
	private String recordType;
	private String fileURL;
	
	private String contentType;
	private String authorname;
	private String authorId;
	private String createbyid;
	private String createname;
	private String createdate;
	private String lastmodifybyid;
	private String lastmodifyname;
	private String lastmodifydate;
	/**
	 * Human-readable size text such as "500B" or "2KB", derived from the stored length in
	 * queryDocumentById.
	 */
	private String documentlength;
	
	/**
	 * Id of the logged-in user. Methods that compare it with the document's author, or pass it to
	 * the view, refresh it first.
	 */
	private String loginUserId;
	/**
	 * Uploaded file for records whose recordType is "file". Its content is opened as a stream and
	 * passed to the bo save or replace call.
	 */
	private File          file;
	private String URL;
	/**
	 * True when the stored recordType is "file". queryDocumentById reads the URL only when this is
	 * false.
	 */
	private boolean checkRecordType;
	/**
	 * True when contentType is one of the office extensions accepted by checkFileType.
	 */
	private boolean checkFileType;
	private String dbindex;
	private String isEdit;
	private String isCopy;
	private String isSave;
	private String isNewCreate;
	/**
	 * "true" when the login user is the author or has the profile id compared in
	 * queryDocumentById, and "false" otherwise. It is held as text for the view.
	 */
	private String isAdminOrAuthor;
	/**
	 * Values from the bo's queryMobantaohong result. NtkoOffice resets both to empty, and fills
	 * them only when the document's isEdit is "true".
	 */
	private String mobantaohong;
	private String mobanopen;
	private boolean sendMail;//是否需要进行邮件提醒
	/**
	 * Holds "false" when the stored document has no ispigeonhole value, otherwise the stored value
	 * as text.
	 */
	private String ispigeonhole;//是否归档
	/*
	 * 文件夹列表
	 */
	public String queryDocumentFolderList(){
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		String owner = WebUtils.getLoginUserInfo().getUserId();
		// A null or empty role id is normalized to "", so the bo never receives null for the role.
		String role = "";
		if(WebUtils.getLoginUserInfo().getRoleId() == null || WebUtils.getLoginUserInfo().getRoleId().equals("")){
			role = "";
		}else{
			role = WebUtils.getLoginUserInfo().getRoleId();
		}
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		try{
			// An empty folder id is passed here, the same value queryDocumentList uses when no
			// folder is selected.
			sr = bo.queryDocumentFolderList2("",owner,role,profileid);
			if(sr.isSuccess()){
				folderList = (List)sr.get("folderList");
				return "success";
			}
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
		}	
		addActionMessage("操作失败,请联系系统管理员!");			
		return "error";
	}
	/**
	 * Loads the folder-manage entries for the login user's profile and sets documentFolderMan when
	 * any exist. A missing or empty list still returns "success".
	 */
	public String queryDocumentFolderManage(){
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		try{
			sr = bo.queryDocumentFolderManage(profileId);
			if(sr.isSuccess()){
				documentFolderManage = (List)sr.get("documentFolderManage");
				if(documentFolderManage != null && documentFolderManage.size() >0 ){//判断是否有【文件管理】权限
					setDocumentFolderMan("1");
				}
				return "success";
			}
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
		}	
		addActionMessage("操作失败,请联系系统管理员!");			
		return "error";
	}
	/*
	 * 文件列表
	 */
	public String queryDocumentList(){
		AppContext appContext = new AppContext();
		// Most methods here put an AppContext carrying this same tab id into the request attribute
		// appContext before doing their work.
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		StringBuffer sb = new StringBuffer();	
		StringBuffer sb1 = new StringBuffer();	
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		String owner = WebUtils.getLoginUserInfo().getUserId();
		String role = WebUtils.getLoginUserInfo().getRoleId();
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		String roleid = "";
		if(role == null || role.equals("")){
			roleid = "";
		}else{
			roleid = role;
		}
		
		List profileObjectList = null;
		List profilePermissionList = null;
		List documentList = null;
		
		// The return values of both helper calls are ignored. They matter only for the fields they
		// fill, and a failure inside them still adds an action message while this method carries
		// on.
		queryDocumentFolderList();//设置文件夹列表
		
		queryDocumentFolderManage();//设置文件夹管理
		
		// These locals shadow the fields of the same names. A null or empty bound value becomes ""
		// before it reaches the bo.
		String searchDocumentName = "";
		String documentFolderId = "";
		
		if(getSearchDocumentName() != null && !getSearchDocumentName().equals("")){
			searchDocumentName = this.getSearchDocumentName();
		}
		
		if(getDocumentfolderid() != null && !getDocumentfolderid().equals("")){
			documentFolderId = getDocumentfolderid();
		}
		
		SessionManage.clearSession();
		
		try{
			// With a folder id, only that folder is loaded through queryDocumentFolderList.
			// Without one, queryDocumentFolderList2 returns the user's folder list, so the page
			// shows every visible folder.
			if(documentFolderId != null && !"".equals(documentFolderId)){
				sr = bo.queryDocumentFolderList(documentFolderId, owner, roleid, profileid);//查询文件夹列表
				if(sr.isSuccess()){
					documentFolderList = (List)sr.get("folderList");
				}	
			}else{
				sr = bo.queryDocumentFolderList2(documentFolderId,owner,roleid,profileid);
				if(sr.isSuccess()){
					documentFolderList = (List)sr.get("folderList");
				}
			}	
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
			addActionMessage("操作失败,请联系系统管理员!");			
			return "error";
		}
		
		//对象关系
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		try{
			// The result is stored in the local profileObjectList declared above, not in the field
			// with the same name.
			sr = bo.queryDocumentObjectList(profileId);
			if(sr.isSuccess()){
				profileObjectList = (List)sr.get("objList");	
			}
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");			
			return "error";
		}
		
		//基础权限
		profilePermissionList = new ArrayList();
		try{
			sr = bo.queryProfilePermissionList();
			if(sr.isSuccess()){
				profilePermissionList = (List)sr.get("profilePermissionList");
			}
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
			addActionMessage("操作失败,请联系系统管理员!");			
			return "error";
		}
		
		//文档列表
		System.out.println(searchDocumentName + "<<<<<<<<<<"+ documentFolderId);
		try{
			// Documents are filtered by the search name and the folder id, both of which may be
			// "".
			sr = bo.queryDocumentList(searchDocumentName, documentFolderId);
			if(sr.isSuccess()){
				documentList = (List)sr.get("objList");
				System.out.println(documentList.size());
			}
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");					
			return "error";		
		}
		
		// Each folder becomes a cloudbox3 section with a three-column table. Only the first
		// section's header also carries the New button and the inline script that points
		// #tableForm at createDocumentFile.action and submits it.
		if(documentFolderList != null){
			for(int j = 0;j < documentFolderList.size();j++){
				   sb.append(" <div class=\"cloudbox3\">"); 
				   sb.append(" <div class=\"box3title\">");			
				   if(j == 0){
					   sb.append("   <h2>"+escapeHtml(((Map)documentFolderList.get(j)).get("name"))+" </h2>   ");
					   sb.append("<input value=\"").append(LocalUtils.getMessage("label.new")).append("\" class=\"input01\"  onclick=\"createDocumentFile()\" title=\"").append(LocalUtils.getMessage("label.new")).append("\" type=\"button\">");
					   sb.append("<script type=\"text/javascript\">");
					   sb.append("\tfunction createDocumentFile(){");
					   sb.append("$(\"#tableForm\").attr(\"action\",\"createDocumentFile.action\");$(\"#tableForm\").submit();}  ");
					   sb.append(" </script>");
				   }else{
					   sb.append("   <h2>"+escapeHtml(((Map)documentFolderList.get(j)).get("name"))+" </h2>   ");
				   }
				   sb.append(" </div>");
				   sb.append("<table class=\"cloudtablestyle\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"> ");
				   sb.append("<thead><tr class=\"tabtitle\"><td class=\"tdTitle\" width='40%'>").append(LocalUtils.getMessage("label.name")).append("</td><td class=\"tdTitle\" width='40%'>").append(LocalUtils.getMessage("label.description")).append("</td><td class=\"tdTitle\" width='20%'>").append(LocalUtils.getMessage("label.contentType")).append("</td></tr></thead>");
				   
				   if(documentList != null){
					   for(int i = 0;i < documentList.size();i++){
						   // A document is placed under a folder only when its folderAPI equals
						   // that folder's id. For example, with folders f1 and f2 and documents
						   // whose folderAPI values are f1, f1 and f2, the f1 table gets two rows
						   // and the f2 table gets one. A document whose folderAPI matches no
						   // listed folder is not shown.
						   if(((GridFSDBFile)documentList.get(i)).get("folderAPI").equals(((Map)documentFolderList.get(j)).get("id"))){
							   System.out.println(((GridFSDBFile)documentList.get(i)).get("folderAPI"));
						   sb.append("<tr class=\"dataRow\">");
						   sb.append("<td class=\"dataCell\" width='40%'> ");
						   // Both the id in the link and the file name go through escapeHtml, so
						   // stored values cannot break out of the attribute or the anchor text.
						   sb.append("<a class='xxx' href=\"queryDocumentById.action?documentId=").append(escapeHtml(((GridFSDBFile)documentList.get(i)).get("_id"))).append("\" >").append(escapeHtml(((GridFSDBFile)documentList.get(i)).get("filename"))).append("</a>");
						   sb.append("</td> ");
						   // An empty description renders a non-breaking space so the cell keeps
						   // its height. Any other value is escaped like the other cells.
						   if("".equals(((GridFSDBFile)documentList.get(i)).get("description"))){
							   sb.append("<td class=\"dataCell\" width='40%'>&nbsp;");
							   sb.append("</td> ");
						   }else{
							   sb.append("<td class=\"dataCell\" width='40%'>").append(escapeHtml(((GridFSDBFile)documentList.get(i)).get("description"))).append(" ");
							   sb.append("</td> ");
						   }
						   sb.append("<td class=\"dataCell\" width='20%'>").append(escapeHtml(((GridFSDBFile)documentList.get(i)).get("contentType"))).append(" ");
						   sb.append("</td> ");
						   sb.append("  </tr>");
						   }
					   }
				   }
				   sb.append("</table> ");
				   sb.append(" </div>");
			}
		}
		// When documentFolderList is null, no sections are built and this is the empty string.
		hiddenValues = sb.toString();
		System.out.println(hiddenValues);
		
		// The same button and script as in the first folder header, exposed separately for the
		// view.
		sb1.append("<input value=\"").append(LocalUtils.getMessage("label.new")).append("\" class=\"input01\"  onclick=\"createDocumentFile()\" title=\"").append(LocalUtils.getMessage("label.new")).append("\" type=\"button\">");
		sb1.append("<script type=\"text/javascript\">");
		sb1.append("\tfunction createDocumentFile(){");
		sb1.append("$(\"#tableForm\").attr(\"action\",\"createDocumentFile.action\");$(\"#tableForm\").submit();}  ");
		sb1.append(" </script>");
		newbuttonhiddenValues = sb1.toString();
		
		return "success";
	}
	
	/*
	 * 转义HTML特殊字符
	 */
	private static String escapeHtml(Object value){
		String s = String.valueOf(value);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/*
	 * 创建文件夹
	 */
	public String createDocumentFolder(){
		AppContext appContext = new AppContext();
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setCharacterEncoding("UTF-8");
		
		String type = this.getType();
		String findName = this.getFindName();
		String rolename = "";
		String username = "";
		
		// A null type leaves both name filters empty, so both lists load unfiltered.
		if(type == null){
			type = "";
		}else if(type.equals("role")){
			rolename = findName;
		}else if(type.equals("user")){
			username = findName;
		}
		
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		
		try{
			// Null is passed as the second argument, where modiDocumentFolder passes the list of
			// already-chosen role ids.
			sr = bo.queryRoleList(rolename, null);//查询角色列表
			if(sr.isSuccess()){
				rolelist = (List)sr.get("roleList");
			}	
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");				
			return "error";
		}
		
		try{
			sr = bo.queryUserList(username, null);//查询用户列表
			if(sr.isSuccess()){
				userlist = (List)sr.get("userList");
			}	
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		}
		
		return "success";
		
	}
	
	/*
	 * 保存文件夹
	 */
	public String saveDocumentFolder(){
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		
		try{
			String owner = WebUtils.getLoginUserId();
			System.out.println(getFolderName() + getPurview() + getViewType() + getFolderUser());
			sr = bo.saveDocumentFolder(owner, getFolderName(), getPurview(), getViewType(), getFolderUser());
			 return "success" ;
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");				
			return "error";
		}
	}
	
	//编辑文件夹
	public String modiDocumentFolder(){
		AppContext appContext = new AppContext();
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		StringBuffer sb = new StringBuffer();		
		
		String documentFolder = this.getDocumentfolderid();
		String owner = WebUtils.getLoginUserId();
		String role = WebUtils.getLoginUserInfo().getRoleId();
		String roleid = "";
		if(role == null || role.equals("")){
			roleid = "";
		}else{
			roleid = role;
		}
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		
		
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		
		List list = new ArrayList();
		List list1 = new ArrayList();
		
		try{
			// A null folder id passes both equals checks and then fails at
			// documentFolder.equals(owner). That exception is caught by the same handler, so the
			// result is again "error" with the "not editable" message.
			if("bafmobantaohong".equals(documentFolder) || "".equals(documentFolder)){
				throw new BusiException("该文件夹不可编辑!");
			}else if(documentFolder.equals(owner)){
				throw new BusiException("该文件夹不可编辑!");
			}else{
				sr = bo.queryDocumentFolderList(documentFolder, owner, roleid, profileid);
				if(sr.isSuccess()){
					folderList = (List)sr.get("folderList");
				}	
			}				
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("该文件夹不可编辑!");
			return "error";
		}
		
		if(folderList != null){
			// Only the first folder map is used. Its name and viewtype fields must be non-null
			// because toString is called on them.
			setFolderName(((Map)folderList.get(0)).get("name").toString());
			setViewType(((Map)folderList.get(0)).get("viewtype").toString());
			setDocumentfolderid(documentFolder);
			
			// Builds a select with options "0" and "1" and marks the stored purview as selected. A
			// purview other than those two leaves neither option marked.
			sb.append("<select  id=\"purview\" name=\"purview\">");
			sb.append("    <option value=\"0\" ");
			System.out.println(((Map)folderList.get(0)).get("purview"));
			if(((Map)folderList.get(0)).get("purview").toString().equals("0")){
				sb.append("    selected=\"selected\" ");
			}
			sb.append(">").append(LocalUtils.getMessage("label.readonly")).append("</option>");
			sb.append("    <option value=\"1\" ");
			if(((Map)folderList.get(0)).get("purview").toString().equals("1")){
				sb.append("    selected=\"selected\" ");
			}
			sb.append(">").append(LocalUtils.getMessage("label.readandwrite")).append("</option>");
			sb.append("</select>");
			
			folderpurviewhiddenValues = sb.toString();
			
			// For view type "2", accessibleuserset is read as comma-separated "type-id" entries.
			// For example, "role-r1,user-u2" puts r1 into the role id list and u2 into the user id
			// list. Entries with any other type are skipped.
			if(((Map)folderList.get(0)).get("viewtype").equals("2")){
				String reportuser = ((Map)folderList.get(0)).get("accessibleuserset").toString();
				String[] reportusersplit = reportuser.split(",");
				for(int i = 0; i < reportusersplit.length;i++){
					String type = reportusersplit[i].split("-")[0];
					String id = reportusersplit[i].split("-")[1];
					if(type.equals("role")){
						list.add(id);
					}else if(type.equals("user")){
						list1.add(id);
					}
				}
			}
						
		}
		
		try{
			// The role id list goes to the bo, which returns the full role list and the selected
			// roles under separate keys. The user query below works the same way.
			sr = bo.queryRoleList("", list);//查询角色列表
			if(sr.isSuccess()){
				rolelist = (List)sr.get("roleList");
				selectrolelist = (List)sr.get("selectroleList");
			}	
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");			
			return "error";
		}		
		
		
		try{
			sr = bo.queryUserList("", list1);//查询用户列表
			if(sr.isSuccess()){
				userlist = (List)sr.get("userList");
				selectuserlist = (List)sr.get("selectuserList");
			}	
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");			
			return "error";
		}
		// Rebuilt on every call so the selection shows roles first and then users. A null part is
		// skipped rather than added.
		selectlist = new ArrayList();
		if(selectrolelist != null){
			selectlist.addAll(selectrolelist);
		}
		if(selectuserlist != null){
			selectlist.addAll(selectuserlist);
		}
		
		// On success this returns the result name "modiFolder" rather than "success".
		return "modiFolder";
	}
		
	//更新文件夹
	public String updateDocumentFolder(){
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();

		try{
			WebUtils.getLoginUserId();
			sr = bo.updateDocumentFolder(getDocumentfolderid(), getFolderName(), getPurview(), getViewType(), getFolderUser());
			
			if (!sr.isSuccess()) return "error";
			return "success";
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
			addActionMessage("操作失败,请联系系统管理员!");				
			return "error";
		}
	}
	
	//删除文件夹
	public String deleteDocumentFolder(){
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		try{
			sr = bo.deleteDocumentFolder(this.getDocumentfolderid());
			if(sr.isSuccess()){	
				queryDocumentList();
				return "success";
			}else{
				addActionMessage(sr.getRtnInfo());
				return "error";
			}
			
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
			addActionMessage("操作失败,请联系系统管理员!");				
			return "error";
		}
	}
	
	/*
	 * 文件属性查询
	 */
	public String queryDocumentById(){
		AppContext appContext = new AppContext();
		
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		ServiceResult sr = new ServiceResult();
		ServiceResult sr1 = new ServiceResult();
		ServiceResult sr2 = new ServiceResult();
		ServiceResult sr3 = new ServiceResult();
		ServiceResult sr4 = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		
		// loginUserId is refreshed here because the folder-name choice and the author check below
		// compare against it.
		loginUserId = WebUtils.getLoginUserInfo().getUserId().toString();
				
		String documentId = request.getParameter("documentId").toString();
		
		documentTrackHistoryList = getTrackHistory(documentId);
		
		GridFSDBFile gfs = new GridFSDBFile();
		
		try{
			sr = bo.queryDocumentById(documentId);
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
		}
		
		if(sr.isSuccess()){
			gfs = (GridFSDBFile)sr.get("gfs");
		}
		
		_id = gfs.get("_id").toString();//文件id
		filename = gfs.get("filename").toString();//文件名称
		// Absent flag values default to "false" here and for isEdit, isCopy, isSave and
		// isNewCreate below. editDocument and NtkoOffice, by contrast, produce the text "null" for
		// an absent value.
		ispigeonhole = gfs.get("ispigeonhole") == null ? "false" : gfs.get("ispigeonhole").toString();//是否归档
		contentType = gfs.get("contentType").toString();//文件类型
		
		
		checkFileType = checkFileType(contentType);
		
		checkRecordType = checkRecordType(gfs.get("recordType").toString());
		
		// Both checks are also placed in request attributes, next to the field getters.
		request.setAttribute("checkFileType", checkFileType);
		request.setAttribute("checkRecordType", checkRecordType);
		
		fileAPI = gfs.get("fileAPI").toString();//文件唯一名称
		documentfolderid = gfs.get("folderAPI").toString();//文件所在文件夹ID
		
		description = gfs.get("description").toString();//描述
		keywords = gfs.get("keywords").toString();//关键字
		isEdit = gfs.get("isEdit") == null ? "false" : gfs.get("isEdit").toString();
		isCopy = gfs.get("isCopy") == null ? "false" : gfs.get("isCopy").toString();
		isSave = gfs.get("isSave") == null ? "false" : gfs.get("isSave").toString();
		isNewCreate = gfs.get("isNewCreate") == null ? "false" : gfs.get("isNewCreate").toString();
		
		// URL-type records carry a URL value; file records are not expected to, so it is read only
		// when checkRecordType is false.
		if(!checkRecordType){
			URL = gfs.get("URL").toString();//URL
		}
		
		/*
		 * 文件夹名称
		 */
		if(!"bafmobantaohong".equals(gfs.get("folderAPI").toString())){
			try {
				sr1 = bo.queryDocumentFolderById(gfs.get("folderAPI").toString());//文件所在文件夹名称
			}catch(Exception e){
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e); 
			}	
			if(gfs.get("folderAPI").equals(loginUserId)){
				folderName = LocalUtils.getMessage("label.document.myself.folder");
			}else{
				folderName = sr1.get("foldername").toString();//文件所在文件夹名称
			}
		}else{
			folderName = LocalUtils.getMessage("label.document.templatesetof.folder");
		}	
				
		// The byte count is turned into text. For example, 500 gives "500B" and 2048 gives
		// 2048/1024 = "2KB". 2097152 gives 2048 KB, and because 2048 is above 1024 it becomes
		// 2048/1024 = 2, shown as "2.0MB" since d is a double.
		Long num = gfs.getLength();//文件大小
		double d = 0.1;
		String docnum = "";
		if(num < 1024){
			docnum = num + "B";
		}
		if(num > 1024){
			num = num / 1024;
			docnum = num + "KB";
		}
		if(num > 1024){
			d = num / 1024;
		    docnum = d + "MB";
		}
		
		documentlength = docnum;//文件大小
		// A missing authorId only prints a stack trace, leaving the field as it was, and the page
		// still renders. createById and lastModifyById below are handled the same way.
		try{
		authorId = gfs.get("authorId").toString();//作者ID
		}catch (Exception e) {
			e.printStackTrace();
		}
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		// The author, or any user whose profile id equals this literal, gets the author/admin
		// view. deleteDocumentById and changeOwner apply the same two-way check.
		if(loginUserId.equals(authorId) || "aaa000001".equals(profileid)){
			isAdminOrAuthor = "true";
		}else{
			isAdminOrAuthor = "false";
		}
		
		try{
		createbyid = gfs.get("createById").toString();
			}catch (Exception e) {
		e.printStackTrace();
	}
		
		try{
		lastmodifybyid = gfs.get("lastModifyById").toString();
			}catch (Exception e) {
		e.printStackTrace();
	}
		createdate = gfs.get("createDate").toString();
		lastmodifydate = gfs.get("lastModifyDate").toString();
		
		try{
			// Each of the three user ids is looked up separately. The username entry of each
			// result must be present, because toString is called on it.
			sr2 = bo.queryUserById(authorId);//作者ID
		}catch(Exception e){
			e.printStackTrace();
		}
		authorname = sr2.get("username").toString();//作者名称
		
		try{
			sr3 = bo.queryUserById(createbyid);
		}catch(Exception e){
			e.printStackTrace();
		}
		createname = sr3.get("username").toString();//创建人名称
		
		try{
			sr4 = bo.queryUserById(lastmodifybyid);
		}catch(Exception e){
			e.printStackTrace();
		}
		lastmodifyname = sr4.get("username").toString();//最后修改人名称
		
		return "success";
		
	}
	
	/*
	 * 文件唯一名查询
	 */
	public boolean queryDocumentByFileAPI(){
		AppContext appContext = new AppContext();
		
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		GridFSDBFile gfs = new GridFSDBFile();
		
		try{
			sr = bo.queryDocumentByFileAPI(this.fileAPI);
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
		}
		
		if(sr.isSuccess()){
			gfs = (GridFSDBFile)sr.get("gfs");
			if(gfs.get("_id").toString() == null){
				return true;
			}else{
				// An update may keep its own unique name this way, because the match is the
				// document being edited. With an empty documentId, as on a create, any existing
				// match is rejected.
				String documentId = request.getParameter("documentId").toString();
				if(documentId != null && !documentId.equals("")){
					if(gfs.get("_id").toString().equals(documentId)){
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}
				
			}
		}else{
			return true;
		}
	}
	
	/*
	 * 新建文件预处理
	 */
	public String createDocumentFile(){
		AppContext appContext = new AppContext();
		
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		ServiceResult sr = new ServiceResult();
		
		CCDocumentBo bo = new CCDocumentBo();
		String owner = WebUtils.getLoginUserInfo().getUserId();
		String role = WebUtils.getLoginUserInfo().getRoleId();
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		
		try{
			sr = bo.queryDocumentFolderList2("",owner,role,profileid);
			if(sr.isSuccess()){
				folderList = (List)sr.get("folderList");
				return "success";
			}
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		}
		addActionMessage("操作失败,请联系系统管理员!");					
		return "error";
	}
	
	/*
	 * 保存新建文件
	 */
	public String saveNewDocument(){
		AppContext appContext = new AppContext();
		
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		if(queryDocumentByFileAPI()){
			ServiceResult sr = new ServiceResult();
			CCDocumentBo bo = new CCDocumentBo();
			
			String owner = "";
			owner = WebUtils.getLoginUserInfo().getUserId().toString();
			
			recordType = request.getParameter("recordType").toString();
			
			Map<String,String> fileinfo = new HashMap<String,String>();
			String fileType = "";
			FileInputStream fis=null;

			// The fifth argument to the bo save, 5 * 1024 * 1024 = 5242880. set stays null and is
			// passed as the sixth argument.
			Long l = 5*1024*1024l;
			Set<String> set = null;
			
			fileinfo.put("fileAPI",this.getFileAPI());//文件唯一名
			fileinfo.put("authorId", owner);//作者ID
			fileinfo.put("folderAPI",this.getDocumentfolderid());
			fileinfo.put("description",this.getDescription());//文件描述
			fileinfo.put("keywords",this.getKeywords());//关键字
			// isEdit and isCopy default to "false" when they are null or empty, so a stored value
			// is always present for later readers.
			if(this.getIsEdit() != null && !"".equals(this.getIsEdit())){
				fileinfo.put("isEdit",this.getIsEdit());
			}else{
				fileinfo.put("isEdit","false");
			}
			
			if(this.getIsCopy() != null && !"".equals(this.getIsCopy())){
				fileinfo.put("isCopy",this.getIsCopy());
			}else{
				fileinfo.put("isCopy","false");
			}
			
			// New documents are always stored with isDelete "0".
			fileinfo.put("isDelete","0");
			// Only the exact value "file" takes the upload path. Every other recordType is saved
			// as a URL record with an empty content type and no stream.
			if(recordType.equals("file")){
				fileType = request.getParameter("contentType").toString();
				file = this.getFile();
				fileinfo.put("recordType", "file");
				try{
					fis = new FileInputStream(file);
				}catch(Exception e){
					e.printStackTrace();
				}
				// fis is still null when opening the uploaded file failed. In that case nothing is
				// saved and the upload error message is shown.
				if(fis == null){
					addActionMessage("上载文档出错了!");					
					return "error";
				}else{
					try{
						sr = bo.saveNewDocument(this.getFilename(), fileType, fis, fileinfo, l, set);
						// The track entry is written only when the bo returns a non-null id and
						// packSaveTrackHistory gives a non-empty list, which is always the case
						// for "create".
						String docid = sr.get("id").toString();//文档id
						String sgin = "create";
						List list = packSaveTrackHistory(sgin);
						if(list != null && list.size()>0 && docid != null){
							saveTrackHistory(docid,list);
						}
						return "success";
					}catch(Exception e){
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
						return "success";
					}
				}
			}else{
				try{
					fileinfo.put("recordType", "URL");
					fileinfo.put("URL", this.getURL());
					sr = bo.saveNewDocument(this.getFilename(), "", fis, fileinfo, l, set);
					String docid = sr.get("id").toString();//文档id
					String sgin = "create";
					List list = packSaveTrackHistory(sgin);
					if(list != null && list.size()>0 && docid != null){
						saveTrackHistory(docid,list);
					}
					return "success";
				}catch(Exception e){
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
					return "success";
				}	
			}
		}else{
			addActionMessage("文档唯一名称已经存在!");					
			return "error";
		}
		
	}
	
	/*
	 * 编辑文档
	 */
	public String editDocument(){
		AppContext appContext = new AppContext();
		
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		String owner = WebUtils.getLoginUserInfo().getUserId();
		String role = WebUtils.getLoginUserInfo().getRoleId();
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		
		
		String documentId = request.getParameter("documentId").toString();
		
		GridFSDBFile gfs = new GridFSDBFile();
		
		try{
			sr = bo.queryDocumentById(documentId);
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		}
		
		if(sr.isSuccess()){
			gfs = (GridFSDBFile)sr.get("gfs");
		}
		
		_id = documentId;
		filename = gfs.get("filename").toString();
		contentType = gfs.get("contentType").toString();
		fileAPI = gfs.get("fileAPI").toString();
		description = gfs.get("description").toString();
		keywords = gfs.get("keywords").toString();
		documentfolderid = gfs.get("folderAPI").toString();
		
		// Concatenating with "" turns an absent flag into the text "null" rather than "false".
		isEdit = gfs.get("isEdit") + "";
		isCopy = gfs.get("isCopy") + "";
		
		try{
			sr = bo.queryDocumentFolderList2("",owner,role,profileid);
			if(sr.isSuccess()){
				folderList = (List)sr.get("folderList");
				return "success";
			}
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
		}
		
		return "error";
	}
	
	/*
	 * 更新文档信息
	 */
	public String updateDocumentFile(){
		AppContext appContext = new AppContext();
		
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		if(queryDocumentByFileAPI()){
			ServiceResult sr = new ServiceResult();
			CCDocumentBo bo = new CCDocumentBo();
			
			String sgin = "update";
			Map<String,String> oldvalue = new HashMap<String,String>();
			Map<String,String> newvalue = new HashMap<String,String>();
			String owner = "";
			owner = WebUtils.getLoginUserInfo().getUserId().toString();
			Long l = 5*1024*1024l;
			Set<String> set = null;
			
			Map<String,String> fileinfo = new HashMap<String,String>();
			String documentId = request.getParameter("documentId").toString();//文档id
			GridFSDBFile gfs = new GridFSDBFile();
			try{
				sr = bo.queryDocumentById(documentId);
			}catch(Exception e){
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			if(sr.isSuccess()){
				gfs = (GridFSDBFile)sr.get("gfs");
			}
			//读取老版本信息
			oldvalue.put("filename", gfs.get("filename").toString());
			oldvalue.put("fileAPI", gfs.get("fileAPI").toString());
			oldvalue.put("folderAPI", gfs.get("folderAPI").toString());
			oldvalue.put("description", gfs.get("description").toString());
			oldvalue.put("keywords", gfs.get("keywords").toString());
			//读取新版本信息
			newvalue.put("filename", this.getFilename());
			newvalue.put("fileAPI", this.getFileAPI());
			newvalue.put("folderAPI", this.getDocumentfolderid());
			newvalue.put("description", this.getDescription());
			newvalue.put("keywords", this.getKeywords());
			
			// The map carries no authorId or recordType, and the file name goes to the bo as a
			// separate argument.
			fileinfo.put("id", documentId);
			fileinfo.put("fileAPI",this.getFileAPI());//文件唯一名
			fileinfo.put("folderAPI",this.getDocumentfolderid());
			fileinfo.put("description",this.getDescription());//文件描述
			fileinfo.put("keywords",this.getKeywords());//关键字
			if(this.getIsEdit() != null && !"".equals(this.getIsEdit())){
				fileinfo.put("isEdit",this.getIsEdit());
			}else{
				fileinfo.put("isEdit","false");
			}
			if(this.getIsCopy() != null && !"".equals(this.getIsCopy())){
				fileinfo.put("isCopy",this.getIsCopy());
			}else{
				fileinfo.put("isCopy","false");
			}
			try{
				bo.updateDocumentFile(fileinfo, this.getFilename());
				// The list is null when no compared field changed, and then no history record is
				// written.
				List list = packSaveTrackHistory(oldvalue,newvalue,sgin);
				if(list != null && list.size()>0 ){
					saveTrackHistory(documentId,list);
				}
				// Reads the same documentId parameter again, so the view shows the values just
				// saved.
				queryDocumentById();
				return "success";
			}catch(Exception e){
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
				return "error";
			}
		}else{
			addActionMessage("文档唯一名称已经存在!");					
			return "error";
		}
	}
	
	/*
	 * 替换文件
	 */
	public String replaceDocument(){
		AppContext appContext = new AppContext();
		
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		String documentId = request.getParameter("documentId").toString();
		documentfolderid = getDocumentfolderid();
		_id = documentId;
		
		return "success";
	}
	
	/*
	 * 确定替换文件
	 */
	public String replaceDocumentFile(){
		AppContext appContext = new AppContext();
		
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		String documentId = request.getParameter("documentId").toString();
		_id = documentId;
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		String owner = "";
		owner = WebUtils.getLoginUserInfo().getUserId().toString();
		Long l = 5*1024*1024l;
		Set<String> set = null;
		
		Map<String,String> fileinfo = new HashMap<String,String>();
		
		GridFSDBFile gfs = new GridFSDBFile();
		try{
			sr = bo.queryDocumentById(documentId);
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		}
		
		
		if(sr.isSuccess()){
			gfs = (GridFSDBFile)sr.get("gfs");
		}
		FileInputStream fis=null;
		
		recordType = request.getParameter("recordType").toString();
		
		// For recordType "file", the new content comes from the upload. For any other type, the
		// bound URL is added to fileinfo.
		if(recordType.equals("file")){
			file = this.getFile();
		}else{
			file = new File("D:\\aaa.txt");
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileinfo.put("URL", this.getURL());
		}
		
		try{
			fis = new FileInputStream(file);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String fileType = request.getParameter("contentType").toString();
		
		// These values come from the stored document, not the form, so a replace cannot change the
		// metadata. The isEdit and isCopy values use the same null-to-"null" concatenation as
		// editDocument.
		fileinfo.put("authorId", gfs.get("authorId").toString());
		fileinfo.put("id", this._id);
		fileinfo.put("fileAPI", gfs.get("fileAPI").toString());
		fileinfo.put("folderAPI", gfs.get("folderAPI").toString());
		fileinfo.put("description", gfs.get("description").toString());
		fileinfo.put("keywords", gfs.get("keywords").toString());
		fileinfo.put("recordType", recordType);
		fileinfo.put("isDelete","0");
		fileinfo.put("isEdit", gfs.get("isEdit") + "");
		fileinfo.put("isCopy", gfs.get("isCopy") + "");
		
		try{
			bo.replaceDocumentFile(gfs.get("filename").toString(), fileType, fis, fileinfo, l, set);
			// The "replace" list always has one entry, so unlike the create path it is saved
			// without a size check.
			List list = packSaveTrackHistory("replace");//替换内容跟踪记录
			saveTrackHistory(this._id,list);
			queryDocumentById();
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			return "error";
		}
		
		return "success";
	}
	
	/*
	 * 删除文件
	 */
	public String deleteDocumentById(){
		AppContext appContext = new AppContext();
		
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		CCDocumentBo bo = new CCDocumentBo();
				
		String documentId = request.getParameter("documentId").toString();
		
		ServiceResult sr = new ServiceResult();
		GridFSDBFile gfs = null;
		try{
			sr = bo.queryDocumentById(documentId);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(sr.isSuccess()){
			gfs = (GridFSDBFile)sr.get("gfs");
		}
		authorId = (gfs != null && gfs.get("authorId") != null) ? gfs.get("authorId").toString() : null;
		
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		loginUserId = WebUtils.getLoginUserInfo().getUserId().toString();
		
		if(loginUserId.equals(authorId) || "aaa000001".equals(profileid)){
			try{
				// The document is removed before its history. An exception in either call returns
				// "error" with no action message.
				bo.deleteDocumentById(documentId);
				bo.deleteTrackHistory(documentId);
			}catch(Exception e){
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e); 
				return "error";
			}
			return "success";
		}else{
			addActionMessage("您没有删除权限!");
			return "error";
		}
		
		
	}
	
	/*
	 * 下载文件
	 */
	public String downloadDocumentFile(){
		AppContext appContext = new AppContext();
		
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
				
		String documentId = request.getParameter("documentId").toString();
		InputStream ins = null;
		try{
			sr = bo.queryDocumentById(documentId);
			GridFSDBFile gf = (GridFSDBFile)sr.get("gfs");
			HttpServletResponse rep = ServletActionContext.getResponse();
			rep.setCharacterEncoding("UTF-8");
			if(gf != null){
				rep.setContentType("appliction/x-download;charset=utf-8");
				String filename = gf.getFilename();
				if(gf.getContentType() != null && !"".equals(gf.getContentType())){
					filename = filename + "." + gf.getContentType();
				}
				
				rep.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(filename, "utf-8"));
				
				// This second setContentType call replaces the one made above, so the response
				// type becomes the stored content type.
				rep.setContentType(gf.getContentType());	    	
				rep.setContentLength((int)gf.getLength());
				ins = gf.getInputStream();
				byte[] b = new byte[1024];
				int len;
				// Copies in 1024-byte chunks until read returns zero or less. The finally block
				// closes the GridFS stream whether the copy ends normally or throws.
				while ((len=ins.read(b))>0){
					rep.getOutputStream().write(b, 0, len);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
		}finally{
			try {
				if(ins != null){
					ins.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/*
	 * load文控件并下载
	 */
	public String loadNtkooffice(){
		AppContext appContext = new AppContext();
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
        
        InputStream ins = null;
		String appPath=ServletActionContext.getRequest().getRealPath("/");
		System.out.println(appPath+"111");
		 try{
			File file = new File(appPath+"/js/ntkoOffice/officecontrol/ntkooffice.zip");
			ins = new FileInputStream(file);
			HttpServletResponse rep = ServletActionContext.getResponse();
			rep.setCharacterEncoding("UTF-8");
			
				rep.setContentType("appliction/x-download;charset=utf-8");
				String filename = "ntkooffice.zip";
				
				
				rep.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(filename, "utf-8"));
				
				rep.setContentType("zip");	    	
				byte[] b = new byte[1024];
				int len;
				while ((len=ins.read(b))>0){
					rep.getOutputStream().write(b, 0, len);
				}
			
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e); 
		}finally{
			try {
				if(ins != null){
					ins.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
	
	/*
	 * 转让文档
	 */
	public String changeOwner(){
		AppContext appContext = new AppContext();
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		String documentId = request.getParameter("documentId").toString();
		_id = documentId;
		
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		GridFSDBFile gfs = new GridFSDBFile();
		
		try{
			sr = bo.queryDocumentById(this._id);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(sr.isSuccess()){
			gfs = (GridFSDBFile)sr.get("gfs");
		}
		
		authorId = gfs.get("authorId").toString();
		filename = gfs.get("filename").toString();
		
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		loginUserId = WebUtils.getLoginUserInfo().getUserId().toString();
		
		if(loginUserId.equals(authorId) || "aaa000001".equals(profileid)){
			return "success";
		}else{
			addActionMessage("您没有更改权限!");
			return "error";
		}
		
	}
	
	/*
	 * 转让文档并保存
	 */
	public String saveChangeOwner(){
		AppContext appContext = new AppContext();
		appContext.setTabId("acf20130423doc0Rgt11");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		_id = request.getParameter("documentId").toString();
		String newauthorId = request.getParameter("newOwn_lkid").toString();
		String oldauthorId = request.getParameter("authorId").toString();
		String sgin = "authorId";
		filename = request.getParameter("filename").toString();
		
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		GridFSDBFile gfs = new GridFSDBFile();
		try{
			sr = bo.queryDocumentById(_id);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(sr.isSuccess()){
			gfs = (GridFSDBFile)sr.get("gfs");
		}
		description = gfs.get("description").toString();
		keywords = gfs.get("keywords").toString();
		
		Map<String,String> fileInfo = new HashMap<String,String>();
		fileInfo.put("description", description);
		fileInfo.put("keywords", keywords);
		fileInfo.put("isEdit", gfs.get("isEdit") + "");
		fileInfo.put("isCopy", gfs.get("isCopy") + "");
		fileInfo.put("authorId", newauthorId);
		fileInfo.put("id", _id);
		try{
			bo.updateDocumentFile(fileInfo, filename);
		}catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		}
		//封装跟踪记录及保存
		if(!newauthorId.equals(oldauthorId)){
			String newname = "";
			String oldname = "";
			try{	
				sr = bo.queryUserById(oldauthorId);
				oldname = sr.get("username").toString();//作者名称
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				sr = bo.queryUserById(newauthorId);
				newname = sr.get("username").toString();//作者名称
			}catch(Exception e){
				e.printStackTrace();
			}
			List list = packSaveTrackHistory(oldname,newname,sgin);
			if(list != null && list.size()>0){
				saveTrackHistory(this._id,list);
			}
		}
		//邮件通知新作者
		String profileId = WebUtils.getLoginUserInfo().getProfileId().toString();
		
		System.out.println(this._id+newauthorId+filename);
		
		System.out.println(sendMail);
		
		// Mail is sent only when the bound sendMail flag is true. A mail failure is printed and
		// does not change the result.
		if(sendMail){
			try{
				bo.sendMail(this._id, profileId, newauthorId, filename);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		queryDocumentById();
		
		return "success";
	}
	
	/*
	 * 打开文档控件
	 */
	public String NtkoOffice(){
		
		HttpServletRequest request = ServletActionContext.getRequest();
		String documentId = request.getParameter("documentId").toString();
		_id = documentId;
		
		ServiceResult sr = new ServiceResult();
		ServiceResult sr2 = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		
		GridFSDBFile gfs = new GridFSDBFile();
		try{
			sr = bo.queryDocumentById(documentId);
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		}
		
		if(sr.isSuccess()){
			gfs = (GridFSDBFile)sr.get("gfs");
		}
		isEdit = gfs.get("isEdit") + "";
		isCopy = gfs.get("isCopy") + "";
		lastmodifyname = WebUtils.getLoginUserInfo().getRealName().toString();
		contentType = request.getParameter("contentType").toString();
		loginUserId = WebUtils.getLoginUserInfo().getUserId().toString();
		dbindex = WebUtils.getLoginUserDomain();
		mobantaohong = "";
		mobanopen =  "";
		if("true".equals(isEdit)){
			try{
				sr2 = bo.queryMobantaohong(contentType);
				if("doc".equals(contentType) || "docx".equals(contentType)){
					mobantaohong = sr2.get("mobantaohong").toString();
					mobanopen = sr2.get("mobanopen").toString();
				}else{
					mobanopen = sr2.get("mobanopen").toString();
				}
			}catch(Exception e){
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
		}
		
		return "success";
	}
	
	/*
	 * load文控件并将服务器数据传送到前台
	 */
	public String readFile(){
		HttpServletRequest request = ServletActionContext.getRequest();
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		loginUserId = WebUtils.getLoginUserInfo().getUserId().toString();
		String documentId = request.getParameter("documentId").toString();
		this._id = documentId;
		System.out.println(documentId);
		if(documentId != null && !documentId.equals("") ){
			InputStream ins = null;
			try{
				sr = bo.queryDocumentById(documentId);
				GridFSDBFile gf = (GridFSDBFile)sr.get("gfs");
				HttpServletResponse rep = ServletActionContext.getResponse();
				rep.setCharacterEncoding("UTF-8");
				if(gf != null){
					rep.setContentType("appliction/x-download;charset=utf-8");
					String filename = gf.getFilename();
					if(gf.getContentType() != null && !"".equals(gf.getContentType())){
						filename = filename + "." + gf.getContentType();
					}
					
					rep.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(filename, "utf-8"));
					
					rep.setContentType(gf.getContentType());	    	
					rep.setContentLength((int)gf.getLength());
					ins = gf.getInputStream();
					byte[] b = new byte[1024];
					int len;
					while ((len=ins.read(b))>0){
						rep.getOutputStream().write(b, 0, len);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try {
					if(ins != null){
						ins.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		return "error";
	}
	
	/*
	 * 保存word文档控件
	 */
	public String saveNtkoOffice(){
		HttpServletRequest request = ServletActionContext.getRequest();
		String path = "D:\\aaa.doc";
		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		Iterator items = null;
		try{
			items = upload.parseRequest(request).iterator();
			System.out.println(items.hasNext());
			while(items.hasNext()){
				FileItem item = (FileItem) items.next();
				if(item.getFieldName().equalsIgnoreCase("uploadfile")){
					File uploadFile = new File(path);
					item.write(uploadFile);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return "error";
		}
		return "success";
	}
	
	/*
	 * 判断文档类型
	 */
	public boolean checkFileType(String filetype){
		if(!filetype.equals("doc") && !filetype.equals("xls") && !filetype.equals("ppt") && !filetype.equals("docx") && !filetype.equals("xlsx") && !filetype.equals("pptx") && !filetype.equals("pub") && !filetype.equals("pubx")){
			return false;
		}else{
			return true;
		}
	}
	
	/*
	 * 判断保存方式
	 */
	public boolean checkRecordType(String recordtype){
		if(recordtype.equals("file")){
			return true;
		}else{
			return false;
		}
	}
	
	/*
	 * 字段名称
	 */
	public Map<String,String> returnMap(){
		Map<String,String> map = new HashMap<String,String>();
		map.put("filename", "文档名称");
		map.put("fileAPI", "文档唯一名称");
		map.put("folderAPI", "文档所属文件夹名称");
		map.put("authorId", "作者");
		map.put("description", "文档描述");
		map.put("keywords", "关键字");
		return map;
	}
	
	/*
	 * 保存跟踪记录
	 */
	public void saveTrackHistory(String docid,List list){
		CCDocumentBo bo = new CCDocumentBo();
		DBObject object = new BasicDBObject();
		object.put("docid", docid);
		object.put("trackHistory",list);
		try{
			bo.saveTrackHistory(object);
		}catch(Exception e){
			e.printStackTrace();;
		}
		
	}
	
	/**
	 * Action wrapper that loads the history for the documentId parameter into
	 * documentTrackHistoryList and keeps the id for the view.
	 */
	public String getTrackHistory(){
		HttpServletRequest request = ServletActionContext.getRequest();
		String documentId = request.getParameter("documentId").toString();//文档id
		documentTrackHistoryList = getTrackHistory(documentId);
		this._id = documentId;
		
		return "success";
	}
	/*
	 * 获取跟踪记录
	 */
	public List getTrackHistory(String docid){
		List result = new ArrayList();
		CCDocumentBo bo = new CCDocumentBo();
		ServiceResult sr = new ServiceResult();
		try{
			sr = bo.getTrackHistory(docid);
		}catch(Exception e){
			e.printStackTrace();;
		}
		List list = (List)sr.get("list");
		if(list != null && list.size()>0){
			for(int i =0 ; i < list.size(); i++){
				DBObject object = (DBObject)list.get(i);
				List list1 = (List)object.get("trackHistory");
				String trackText = packGetTrackHistory(list1);
				Map<String,String> map = new HashMap<String,String>();
				String createdate = object.get("createDate").toString();
				String userid = object.get("createById").toString();
				try{
					sr = bo.queryUserById(userid);
				}catch(Exception e){
					e.printStackTrace();
				}
				String username = sr.get("username").toString();
				map.put("String", trackText);
				map.put("createdate", createdate);
				map.put("username", username);
				
				
				result.add(map);
			}
			return result;
		}else{
			return result;
		}	
	}
	
	/*
	 * 形成跟踪记录List
	 */
	public List packSaveTrackHistory(Map oldMap,Map newMap,String sgin){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		if(sgin.equals("update")){
			boolean temp = false;
			String field;
			String oldvalue;
			String newvalue;
			if(!oldMap.get("filename").toString().equals(newMap.get("filename").toString())){
				field = "filename";
				oldvalue = oldMap.get("filename").toString();
				newvalue = newMap.get("filename").toString();
				Map<String,String> trackHistory = new HashMap<String,String>();
				trackHistory.put("field", field);
				trackHistory.put("oldvalue", oldvalue);
				trackHistory.put("newvalue", newvalue);
				list.add(trackHistory);
				temp = true;
			}
			if(!oldMap.get("fileAPI").toString().equals(newMap.get("fileAPI").toString())){
				field = "fileAPI";
				oldvalue = oldMap.get("fileAPI").toString();
				newvalue = newMap.get("fileAPI").toString();
				Map<String,String> trackHistory = new HashMap<String,String>();
				trackHistory.put("field", field);
				trackHistory.put("oldvalue", oldvalue);
				trackHistory.put("newvalue", newvalue);
				list.add(trackHistory);
				temp = true;
			}
			// Folder ids are replaced by folder names so the history reads as names. If a name
			// lookup throws, the id is kept for that side.
			if(!oldMap.get("folderAPI").toString().equals(newMap.get("folderAPI").toString())){
				field = "folderAPI";
				oldvalue = oldMap.get("folderAPI").toString();
				newvalue = newMap.get("folderAPI").toString();
				
				CCDocumentBo bo = new CCDocumentBo();
				ServiceResult sr = new ServiceResult();
				try{
					sr = bo.queryDocumentFolderById(oldvalue);
					oldvalue = sr.get("foldername").toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					sr = bo.queryDocumentFolderById(newvalue);
					newvalue = sr.get("foldername").toString();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				Map<String,String> trackHistory = new HashMap<String,String>();
				trackHistory.put("field", field);
				trackHistory.put("oldvalue", oldvalue);
				trackHistory.put("newvalue", newvalue);
				list.add(trackHistory);
				temp = true;
			}
			if(!oldMap.get("description").toString().equals(newMap.get("description").toString())){
				field = "description";
				oldvalue = oldMap.get("description").toString();
				newvalue = newMap.get("description").toString();
				Map<String,String> trackHistory = new HashMap<String,String>();
				trackHistory.put("field", field);
				trackHistory.put("oldvalue", oldvalue);
				trackHistory.put("newvalue", newvalue);
				list.add(trackHistory);
				temp = true;
			}
			if(!oldMap.get("keywords").toString().equals(newMap.get("keywords").toString())){
				field = "keywords";
				oldvalue = oldMap.get("keywords").toString();
				newvalue = newMap.get("keywords").toString();
				Map<String,String> trackHistory = new HashMap<String,String>();
				trackHistory.put("field", field);
				trackHistory.put("oldvalue", oldvalue);
				trackHistory.put("newvalue", newvalue);
				list.add(trackHistory);
				temp = true;
			}
			if(temp){
				return list;
			}else{
				return null;
			}
		}else{
			return null;
		}
		
	}

	/**
	 * 依据旧的值和新的值形成属性跟踪List
	 * 
	 * @param oldvalue
	 * @param newvalue
	 * @param sgin
	 * @return
	 */
	public List packSaveTrackHistory(String oldvalue, String newvalue, String sgin) {
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		
		if(sgin.equals("authorId")){
			boolean temp = false;
			String field;
			if(!oldvalue.equals(newvalue)){
				field = "authorId";
				Map<String,String> trackHistory = new HashMap<String,String>();
				trackHistory.put("field", field);
				trackHistory.put("oldvalue", oldvalue);
				trackHistory.put("newvalue", newvalue);
				list.add(trackHistory);
				temp = true;
			}
			
			if(temp){
				return list;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * 依据操作形成跟踪文档活动List
	 * 
	 * @param sgin
	 * @return
	 */
	public List packSaveTrackHistory(String sgin) {
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		if(sgin.equals("create")){
			String field = "create";
			String oldvalue = "空值";
			String newvalue = "空值";
			Map<String,String> trackHistory = new HashMap<String,String>();
			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);
			list.add(trackHistory);
			return list;
		}else if(sgin.equals("replace")){
			String field = "replace";
			String oldvalue = "空值";
			String newvalue = "空值";
			Map<String,String> trackHistory = new HashMap<String,String>();
			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);
			list.add(trackHistory);
			return list;
		}else{
			return null;
		}
	}
	
	/*
	 * 封装完成跟踪记录字符串
	 */
	public String packGetTrackHistory(List list){
		String sb = "";
		Map m = returnMap();
		if(list != null && list.size() > 0){
			for(int i = 0; i < list.size(); i++){
				Map map = (Map)list.get(i);
				String sgin = map.get("field").toString();
				if(sgin.equals("create")){
					sb = sb + "新增文档";
				}else if(sgin.equals("replace")){
					sb = sb + "修改了文档内容";
				}else{
					String fieldname = m.get(sgin).toString();
					String oldvalue = map.get("oldvalue").toString();
					// The placeholder replaces values that are empty or only whitespace, so a
					// cleared field still reads as a change between two visible values.
					if(oldvalue == null || oldvalue.trim().equals("")){
						oldvalue = "空值";
					}
					String newvalue = map.get("newvalue").toString();
					if(newvalue == null || newvalue.trim().equals("")){
						newvalue = "空值";
					}
					sb = sb + "将<b>" + fieldname + "</b>由<b>" + escapeHtml(oldvalue) + "</b>更改至<b>" + escapeHtml(newvalue) + "</b>";
				}
			}
		}
		return sb.toString();
	}
	
	
	public String getMobantaohong() {
		return mobantaohong;
	}

	public void setMobantaohong(String mobantaohong) {
		this.mobantaohong = mobantaohong;
	}

	public String getMobanopen() {
		return mobanopen;
	}

	public void setMobanopen(String mobanopen) {
		this.mobanopen = mobanopen;
	}

	public String getIsAdminOrAuthor() {
		return isAdminOrAuthor;
	}



	public void setIsAdminOrAuthor(String isAdminOrAuthor) {
		this.isAdminOrAuthor = isAdminOrAuthor;
	}



	public String getIsEdit() {
		return isEdit;
	}



	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}



	public String getIsCopy() {
		return isCopy;
	}



	public void setIsCopy(String isCopy) {
		this.isCopy = isCopy;
	}



	public String getIsSave() {
		return isSave;
	}



	public void setIsSave(String isSave) {
		this.isSave = isSave;
	}



	public String getIsNewCreate() {
		return isNewCreate;
	}



	public void setIsNewCreate(String isNewCreate) {
		this.isNewCreate = isNewCreate;
	}



	public String getDbindex() {
		return dbindex;
	}



	public void setDbindex(String dbindex) {
		this.dbindex = dbindex;
	}



	public List getDocumentTrackHistoryList() {
		return documentTrackHistoryList;
	}



	public void setDocumentTrackHistoryList(List documentTrackHistoryList) {
		this.documentTrackHistoryList = documentTrackHistoryList;
	}



	public boolean isCheckRecordType() {
		return checkRecordType;
	}



	public void setCheckRecordType(boolean checkRecordType) {
		this.checkRecordType = checkRecordType;
	}



	public boolean isCheckFileType() {
		return checkFileType;
	}



	public void setCheckFileType(boolean checkFileType) {
		this.checkFileType = checkFileType;
	}



	public String getURL() {
		return URL;
	}



	public void setURL(String uRL) {
		URL = uRL;
	}
	
	public File getFile() {
		return file;
	}



	public void setFile(File file) {
		this.file = file;
	}



	public String getLoginUserId() {
		return loginUserId;
	}



	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}



	public String get_id() {
		return _id;
	}



	public void set_id(String _id) {
		this._id = _id;
	}



	public String getDocumentlength() {
		return documentlength;
	}



	public void setDocumentlength(String documentlength) {
		this.documentlength = documentlength;
	}



	public String getAuthorname() {
		return authorname;
	}



	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}



	public String getAuthorId() {
		return authorId;
	}



	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}



	public String getCreatebyid() {
		return createbyid;
	}



	public void setCreatebyid(String createbyid) {
		this.createbyid = createbyid;
	}



	public String getCreatename() {
		return createname;
	}



	public void setCreatename(String createname) {
		this.createname = createname;
	}



	public String getCreatedate() {
		return createdate;
	}



	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}



	public String getLastmodifybyid() {
		return lastmodifybyid;
	}



	public void setLastmodifybyid(String lastmodifybyid) {
		this.lastmodifybyid = lastmodifybyid;
	}



	public String getLastmodifyname() {
		return lastmodifyname;
	}



	public void setLastmodifyname(String lastmodifyname) {
		this.lastmodifyname = lastmodifyname;
	}



	public String getLastmodifydate() {
		return lastmodifydate;
	}



	public void setLastmodifydate(String lastmodifydate) {
		this.lastmodifydate = lastmodifydate;
	}



	public String getContentType() {
		return contentType;
	}



	public void setContentType(String contentType) {
		this.contentType = contentType;
	}



	public String getFilename() {
		return filename;
	}



	public void setFilename(String filename) {
		this.filename = filename;
	}



	public String getFileAPI() {
		return fileAPI;
	}



	public void setFileAPI(String fileAPI) {
		this.fileAPI = fileAPI;
	}



	public String getDescription() {
		return description;
	}



	public void setDescription(String description) {
		this.description = description;
	}



	public String getKeywords() {
		return keywords;
	}



	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}



	public String getRecordType() {
		return recordType;
	}



	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}



	public String getFileURL() {
		return fileURL;
	}



	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}



	public String getFolderDocument() {
		return folderDocument;
	}



	public void setFolderDocument(String folderDocument) {
		this.folderDocument = folderDocument;
	}



	public String getFolderName() {
		return folderName;
	}



	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}



	public String getPurview() {
		return purview;
	}



	public void setPurview(String purview) {
		this.purview = purview;
	}



	public String getViewType() {
		return viewType;
	}



	public void setViewType(String viewType) {
		this.viewType = viewType;
	}



	public String getFolderUser() {
		return folderUser;
	}



	public void setFolderUser(String folderUser) {
		this.folderUser = folderUser;
	}



	public String getType() {
		return type;
	}



	public void setType(String type) {
		this.type = type;
	}



	public String getFindName() {
		return findName;
	}



	public void setFindName(String findName) {
		this.findName = findName;
	}



	public List getRolelist() {
		return rolelist;
	}



	public void setRolelist(List rolelist) {
		this.rolelist = rolelist;
	}



	public List getUserlist() {
		return userlist;
	}



	public void setUserlist(List userlist) {
		this.userlist = userlist;
	}
	
	
	/**
	 * Returns the markup built by queryDocumentList. Stored values in it are already escaped, so
	 * the view can output it as is.
	 */
	public String getHiddenValues() {
		return hiddenValues;
	}



	public void setHiddenValues(String hiddenValues) {
		this.hiddenValues = hiddenValues;
	}



	public String getNewbuttonhiddenValues() {
		return newbuttonhiddenValues;
	}



	public void setNewbuttonhiddenValues(String newbuttonhiddenValues) {
		this.newbuttonhiddenValues = newbuttonhiddenValues;
	}

	public List getProfileObjectList() {
		return profileObjectList;
	}

	public void setProfileObjectList(List profileObjectList) {
		this.profileObjectList = profileObjectList;
	}



	public List getFolderList() {
		return folderList;
	}



	public void setFolderList(List folderList) {
		this.folderList = folderList;
	}



	public List getDocumentFolderManage() {
		return documentFolderManage;
	}



	public void setDocumentFolderManage(List documentFolderManage) {
		this.documentFolderManage = documentFolderManage;
	}



	public String getDocumentFolderMan() {
		return documentFolderMan;
	}



	public void setDocumentFolderMan(String documentFolderMan) {
		this.documentFolderMan = documentFolderMan;
	}



	public String getSearchDocumentName() {
		return searchDocumentName;
	}



	public void setSearchDocumentName(String searchDocumentName) {
		this.searchDocumentName = searchDocumentName;
	}



	public String getDocumentfolderid() {
		return documentfolderid;
	}



	public void setDocumentfolderid(String documentfolderid) {
		this.documentfolderid = documentfolderid;
	}


	public List getDocumentFolderList() {
		return documentFolderList;
	}



	public void setDocumentFolderList(List documentFolderList) {
		this.documentFolderList = documentFolderList;
	}



	public List getSelectlist() {
		return selectlist;
	}



	public void setSelectlist(List selectlist) {
		this.selectlist = selectlist;
	}



	public List getSelectrolelist() {
		return selectrolelist;
	}



	public void setSelectrolelist(List selectrolelist) {
		this.selectrolelist = selectrolelist;
	}



	public List getSelectuserlist() {
		return selectuserlist;
	}



	public void setSelectuserlist(List selectuserlist) {
		this.selectuserlist = selectuserlist;
	}



	/**
	 * Returns the purview select built by modiDocumentFolder. It is null until that method has
	 * found a folder.
	 */
	public String getFolderpurviewhiddenValues() {
		return folderpurviewhiddenValues;
	}



	public void setFolderpurviewhiddenValues(String folderpurviewhiddenValues) {
		this.folderpurviewhiddenValues = folderpurviewhiddenValues;
	}
	



	/**
	 * Read by saveChangeOwner to decide whether the new author is notified.
	 */
	public boolean getSendMail() {
		return sendMail;
	}



	public void setSendMail(boolean sendMail) {
		this.sendMail = sendMail;
	}



	/**
	 * Holds "false" for documents without the stored flag; otherwise it is the stored value as
	 * text.
	 */
	public String getIspigeonhole() {
		return ispigeonhole;
	}



	public void setIspigeonhole(String ispigeonhole) {
		this.ispigeonhole = ispigeonhole;
	}
	
	
}
