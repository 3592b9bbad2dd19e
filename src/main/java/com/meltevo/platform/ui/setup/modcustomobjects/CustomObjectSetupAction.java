/*
 * Drives the custom-object setup pages. setup() picks a handler by the request value m, and each
 * handler calls CustomObjectSetupBo or ProfileBo, copies the returned values into this action's
 * fields and returns a result name such as list, detail, newpage, editpage, redirectURL or error.
 * Request values arrive through the setters and page data leaves through the getters, so the
 * fields are the state shared by the form, the handlers and the view. saveButton chooses add or
 * modify by whether the inherited objid is empty, and on failure re-renders newPage or editPage
 * with the service message. Exceptions are printed, turned into an action message and end in
 * error.
 */
package com.meltevo.platform.ui.setup.modcustomobjects;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysWeb2ZentarioPage;
import com.meltevo.platform.common.HtmlUtil;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.modwebtocloudc.action.WebToZentarioBo;
import com.meltevo.platform.ui.setup.modprofile.ProfileAction;
import com.meltevo.platform.ui.setup.modprofile.ProfileBo;
import com.meltevo.util.WebUtils;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * SetupAction页面跳转类
 */

public class CustomObjectSetupAction extends BaseAction {
	/**
	 * Set to "true" by newPage before its profile query result is checked, so it stays "true" even
	 * when that page ends in error.
	 */
	private String iscreatperm;
	private List<Map> objList;
	private String m;//方法名
	private TpSysObject obj;//自定义对象实体
	private String nameLabel;//自定义对象标签名称
	private String createObj;//保存并新建自定义对象
	private String profileFieldJson;//字段管理的权限json

	private List<Map> stdFields; //系统字段列表
	private List<Map> cusFields; //自定义字段列表
	private List validateRule; //验证规则
	private List<Map> layouts; //页面布局列表
	private List<Map> recordtypes; //记录类型列表

	private String selectedLookupFields; //只读对话框选择的字段
	private String selectedTabFields; //编辑对话框选择的字段
	private String selectedViewButtons; //高级详细页面布局选择的字段
	private String searchLayoutFields; //搜索布局に入れる字段
	private String searchLayoutBtns;//搜索布局に入れるボタン
	private String searchLayoutFilterFields; //搜索布局に入れる検索条件

	private String quickCreatFields;//快速创建

	private String custObjPermissionInfo;//自定义对象权限列表

	private String prefix;//对象前缀

	private List standbutton;
	private List custbutton;//标准按钮，自定义按钮

	/**
	 * Filled by newPage from ProfileBo for the current id and the login user's language.
	 */
	private ServiceResult profileInfoSet;

	/**
	 * This count and deletedFieldCount are unboxed from service Integers, so a missing value makes
	 * list or detail throw and end in error.
	 */
	private int deleteCount;//删除对象的个数
	
	private int deletedFieldCount; //删除字段个数
	
	// web to cloudcc页面列表
	private List<TpSysWeb2ZentarioPage> wtclist;

	/**
	 * setupId is an inherited field; each instance sets it to CustomObjects here.
	 */
	public CustomObjectSetupAction() {
		setupId = "CustomObjects";
	}

	/**
	 * Each known m value maps to one handler. An unknown or null m matches no branch and returns
	 * an empty result name.
	 */
	public String setup() {
		String rtnStr = "";
		if ("list".equals(m)) {
			rtnStr = list();
		} else if ("newpage".equals(m)) {
			rtnStr = newPage();
		} else if ("save".equals(m)) {
			rtnStr = saveButton();
		} else if ("detail".equals(m)) {
			rtnStr = detail();
		} else if ("modifypage".equals(m)) {
			rtnStr = editPage();
		} else if ("delete".equals(m)) {
			rtnStr = deleteObj();
		}else if ("deletedObjList".equals(m)) {
			rtnStr = queryDeletedObjList();
		}

		return rtnStr;
	}

	/**
	 * A null or empty objid means a new object, and any other value means a modify of that object.
	 * If createObj is "true", the user stays on a blank new-object page; otherwise success
	 * redirects to the detail page.
	 */
	public String saveButton() {
		ServiceResult sr = new ServiceResult();
		CustomObjectSetupBo bo = new CustomObjectSetupBo();
		String id = "";
		ProfileBo bo1 = new ProfileBo();
		try {
			//如果不传id为添加，否则为修改
			if (objid == null || objid.equals("")) {
				//先判断类型，为S时，清除showFormat、beginIndex的值
				if(obj.getDataType().equals("S")){
					obj.setShowFormat(null);
					obj.setBeginIndex(null);
				}
				sr = bo.addObj(obj,nameLabel,profileFieldJson);
				if (sr.isSuccess() == true) {
					if ("true".equals(createObj)) {
						// These are cleared before newPage so the next form starts empty, since
						// newPage itself does not reset them.
						obj = null;
						nameLabel = null;
						profileFieldJson = null;
						return newPage();
					} else {
						// The new id comes back in the result under objid; for example, objid a1
						// gives /customObjectSetup.action?objid=a1&m=detail.
						objid = (String) sr.get("objid");
						rtnURL = "/customObjectSetup.action?objid=" + objid + "&m=detail";
						// 設置操作成功時導航URL
						return "redirectURL";
					}
				} else {
					addActionMessage(sr.getRtnInfo());
					// obj and nameLabel still hold the submitted values here, so the new page
					// shows them alongside the service message.
					return newPage();
				}
				// 修改对象
			} else {
				sr = bo.modifyObj(obj,nameLabel,profileFieldJson);
				if (sr.isSuccess() == true) {
					if ("true".equals(createObj)) {
						// Unlike the add branch, profileFieldJson is not cleared after a
						// successful modify.
						obj = null;
						nameLabel = null;
						return newPage();
					} else {
						// 設置操作成功時導航URL
						rtnURL = "/customObjectSetup.action?objid=" + objid + "&m=detail";
						return "redirectURL";
					}
				} else {
					if (sr.isSuccess() == true) {
						return "error";
					} else {
						// editPage reloads obj and nameLabel from the service, so the submitted
						// edits are replaced by the stored values.
						addActionMessage(sr.getRtnInfo());
						return editPage();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "error";
	}

	/**
	 * Loads one object by objid and fills every detail-page list from the same result. prefix is
	 * dereferenced and deletedFieldCount unboxed, so a missing value for either throws and ends in
	 * error.
	 */
	public String detail() {
		//设置导航URL
		rtnURL = getCurPageURL();
		ServiceResult sr = new ServiceResult();
		CustomObjectSetupBo bo = new CustomObjectSetupBo();
		try {
			sr = bo.query(objid);
			if (sr.isSuccess()) {
				prefix=sr.get("prefix").toString();
				obj = (TpSysObject) sr.get("obj");
				stdFields = (List<Map>) sr.get("stdFields");
				cusFields = (List<Map>) sr.get("cusFields");
				recordtypes = (List<Map>) sr.get("recordtypes");
				validateRule = (List) sr.get("validateRule");
				layouts = (List<Map>) sr.get("layouts");
				selectedLookupFields = (String) sr.get("selectedLookupFields");
				selectedTabFields = (String) sr.get("selectedTabFields");
				deletedFieldCount = (Integer)sr.get("deletedFieldCount");
				selectedViewButtons = (String) sr.get("selectedViewButtons");
				searchLayoutFields = sr.getString("searchLayoutFields");
				searchLayoutBtns = sr.getString("searchLayoutBtns");
				searchLayoutFilterFields = sr.getString("searchLayoutFilterFields");
				// The result key is quickCreateFields while the field is named quickCreatFields.
				quickCreatFields = (String) sr.get("quickCreateFields");
				standbutton = (List) sr.get("standbutton");
				custbutton = (List) sr.get("custbutton");	
				//将模块保存到session，作为返回用
				Map session = WebUtils.getSession();
				String rtnModule = "/customObjectSetup.action?objid="+objid+"&m=detail";
				// The one-argument URLEncoder.encode uses the platform default charset. For objid
				// a1 it stores %2FcustomObjectSetup.action%3Fobjid%3Da1%26m%3Ddetail under
				// RETURN_MODULE.
				session.put("RETURN_MODULE", URLEncoder.encode(rtnModule));
				//取得web to cloudcc页面列表
				WebToZentarioBo wb = new WebToZentarioBo();
				// sr is reused for the page list, and wtclist takes the pagelist value whatever
				// that call's outcome.
				sr = wb.getpagelist(objid);
				wtclist =  (List<TpSysWeb2ZentarioPage>)sr.get("pagelist");
				return "detail";
			} else {
				return "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "error";
	}

	public String list() {
		CustomObjectSetupBo bo = new CustomObjectSetupBo();
		ServiceResult sr = null;
		try {
			//设置导航URL
			rtnURL = getCurPageURL();
			// The no-argument query supplies objList and deleteCount for the list page.
			sr = bo.query();
			if (sr.isSuccess()) {
				objList = (List<Map>) sr.get("objList");
				deleteCount = (Integer) sr.get("deleteCount");
				return "list";
			} else {
				return "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "error";
	}

	public String newPage() {
		String serviceIndex = "Tp.Sys.CustomObject.Add";
		// validateService gates this method on the Tp.Sys.CustomObject.Add service index. When it
		// fails, the method returns error without adding a message.
		if (this.validateService(serviceIndex)) {
			CustomObjectSetupBo bo = new CustomObjectSetupBo();
			ServiceResult sr = new ServiceResult();
			ProfileBo profileBo = new ProfileBo();
			ProfileAction profileAction = new ProfileAction();
			try {
				//查询profile，返回权限信息
				profileInfoSet = profileBo.getProfileInfoSet(this.id,
						WebUtils.getLoginUserInfo().getLanguage());

				// objList here comes from ProfileBo.queryAll rather than from the object service,
				// and encodingRtnURL runs only when that query succeeds.
				sr = profileBo.queryAll();
				iscreatperm = "true";
				if (sr.isSuccess()) {
					objList = (List<Map>) sr.get("objList");
					encodingRtnURL();
					return "newpage";
				} else {
					return "error";
				}
			} catch (Exception e) {
				e.printStackTrace();
				addActionMessage(e.toString());
			}

			return "error";
		} else {
			return "error";
		}
	}
	
	/**
	 * Both queries run before either result is checked. A failed operate-type list leaves objList
	 * as it was, while a failed object query ends in error.
	 */
	public String editPage(){
		CustomObjectSetupBo bo = new CustomObjectSetupBo();
		ServiceResult sr = new ServiceResult();
		ServiceResult sr2 = new ServiceResult();
		try{
			encodingRtnURL();
			sr = bo.queryForUpdate(objid);
			sr2 = bo.listOperateType(objid);
			if(sr.isSuccess()){
				if(sr2.isSuccess()){
					objList = (List<Map>) sr2.get("objList");
				}
				obj = (TpSysObject)sr.get("obj");
				nameLabel = (String)sr.get("nameLabel");
				return "editpage";
			} else {
				return "error";
			}
		}catch(Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "error";
	}

	/**
	 * Renders entries two per table row, so the row count is size/2 + size%2. A list of 5 gives 2
	 * + 1 = 3 rows, the last holding only index 4, and an empty list gives an empty string.
	 * operateType view draws checked or unchecked images; any other value draws checkboxes whose
	 * id is j_relateId and whose value is j#relateId.
	 */
	public String objPermissionToHTML(List<Map> oList,String operateType) {
		StringBuffer objStr = new StringBuffer("");
		String[] objRights = null;
		int n = 0;
		for(int i=0;i<(oList.size()/2+oList.size()%2);i++){
			objStr.append("<tr>");
			objStr.append("<th class='labelName'>"+escapeHtml(oList.get(n).get("labelName"))+"</th>");
			objStr.append(" <td class='dataName'> <table class='permissionTable'><tbody><tr>");
			// The comma list must hold at least six values or indexing throws. "1" renders
			// checked, "0" unchecked, and anything else leaves the cell empty.
			objRights = ((String) oList.get(n).get("objOperateType")).split(",");
			for (int j = 0; j < 6; j++) {
				objStr.append("<td class='crudName'>");
				if (objRights[j].equals("1")) {
					if(operateType.equals("view")){
						objStr.append(HtmlUtil.getCheckedImg(getAppPath()));
					}else{
						objStr.append("<input type='checkbox' id='"+j+"_"+oList.get(n).get("relateId")+"' checked='checked' onclick='checkRelations(this)' " +
									"name='objPermission' value='"+j+"#"+oList.get(n).get("relateId")+"'/>");
					}
				} else if (objRights[j].equals("0")) {
					if(operateType.equals("view")){
						objStr.append(HtmlUtil.getUnCheckedImg(getAppPath()));
					}else{
						objStr.append("<input type='checkbox' id='"+j+"_"+oList.get(n).get("relateId")+"' onclick='checkRelations(this)' " +
									"name='objPermission' value='"+j+"#"+oList.get(n).get("relateId")+"'/>");
					}
				}
				objStr.append("</td>");
			}
			objStr.append("</tr></tbody></table></td>");									
			// True only when index n+1 exists, so an odd-length list ends with a one-entry row.
			if(oList.size()-1 >= n+1){
				objStr.append("<th class='labelName'>"+escapeHtml(oList.get(n+1).get("labelName"))+"</th>");
				objStr.append(" <td class='dataName'> <table class='permissionTable'>  <tbody> <tr>");
				objRights = ((String) oList.get(n+1).get("objOperateType")).split(",");
				for (int j = 0; j < 6; j++) {
					objStr.append("<td class='crudName'>");
					if (objRights[j].equals("1")) {
						if(operateType.equals("view")){
							objStr.append(HtmlUtil.getCheckedImg(getAppPath()));
						}else{
							objStr.append("<input type='checkbox' id='"+j+"_"+oList.get(n+1).get("relateId")+"' checked='checked' onclick='checkRelations(this)' " +
										"name='objPermission' value='"+j+"#"+oList.get(n+1).get("relateId")+"'/>");
						}
					}else if (objRights[j].equals("0")) {
						if(operateType.equals("view")){
							objStr.append(HtmlUtil.getUnCheckedImg(getAppPath()));
						}else{
							objStr.append("<input type='checkbox' id='"+j+"_"+oList.get(n+1).get("relateId")+"' onclick='checkRelations(this)' " +
									"name='objPermission' value='"+j+"#"+oList.get(n+1).get("relateId")+"'/>");
						}
					}
					objStr.append("</td>");
				}
				objStr.append("</tr></tbody></table></td>");
			}
			objStr.append("</tr>");
			// n walks the list two entries per row while i counts rows.
			n = n + 2;
		}
		return objStr.toString();
	}
	
	/**
	 * null becomes the text null. For example, R&D <x> becomes R&amp;D &lt;x&gt;, and both quote
	 * kinds are encoded so the result fits inside either attribute quoting.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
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

	public String queryDeletedObjList(){
		CustomObjectSetupBo bo = new CustomObjectSetupBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryDeletedObjList();
			if (sr.isSuccess()) {
				// The deleted objects go into objlist, a different field from objList.
				objlist = (List)sr.get("objlist");
				return "deletedObjList";
			}else{
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		} 
		return "error";
	}

	/**
	 * After a successful delete, the session tab list is replaced only when the service returns
	 * one. list() then reloads the page data, so the reply is the list view.
	 */
	public String deleteObj(){
		CustomObjectSetupBo bo = new CustomObjectSetupBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.deleteObj(objid);
			if (sr.isSuccess()) {
				if(sr.get("COMMON_TABLIST") != null){
					Map session = WebUtils.getSession();
					session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
				}
				return list();
			}else{
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		} 
		return "error";
	}

	public String getQuickCreatFields() {
		return quickCreatFields;
	}

	public void setQuickCreatFields(String quickCreatFields) {
		this.quickCreatFields = quickCreatFields;
	}

	public List<Map> getObjList() {
		return objList;
	}

	public void setObjList(List<Map> objList) {
		this.objList = objList;
	}


	/**
	 * Overrides the base accessor so m is stored in this class's field, the one setup() reads.
	 */
	@Override
	public String getM() {
		return m;
	}

	@Override
	public void setM(String m) {
		this.m = m;
	}

	public TpSysObject getObj() {
		return obj;
	}

	public void setObj(TpSysObject obj) {
		this.obj = obj;
	}

	public String getNameLabel() {
		return nameLabel;
	}

	public void setNameLabel(String nameLabel) {
		this.nameLabel = nameLabel;
	}

	/**
	 * createObj is likewise held here; saveButton compares it with the literal "true".
	 */
	@Override
	public String getCreateObj() {
		return createObj;
	}

	@Override
	public void setCreateObj(String createObj) {
		this.createObj = createObj;
	}


	public List<Map> getStdFields() {
		return stdFields;
	}
	public void setStdFields(List<Map> stdFields) {
		this.stdFields = stdFields;
	}
	public List<Map> getCusFields() {
		return cusFields;
	}
	public void setCusFields(List<Map> cusFields) {
		this.cusFields = cusFields;
	}
	public List getValidateRule() {
		return validateRule;
	}
	public void setValidateRule(List validateRule) {
		this.validateRule = validateRule;
	}
	public List<Map> getLayouts() {
		return layouts;
	}
	public void setLayouts(List<Map> layouts) {
		this.layouts = layouts;
	}
	public String getSelectedLookupFields() {
		return selectedLookupFields;
	}
	public void setSelectedLookupFields(String selectedLookupFields) {
		this.selectedLookupFields = selectedLookupFields;
	}



	public int getDeleteCount() {
		return deleteCount;
	}


	public void setDeleteCount(int deleteCount) {
		this.deleteCount = deleteCount;
	}

	/**
	 * @return the deletedFieldCount
	 */
	public int getDeletedFieldCount() {
		return deletedFieldCount;
	}

	/**
	 * @param deletedFieldCount the deletedFieldCount to set
	 */
	public void setDeletedFieldCount(int deletedFieldCount) {
		this.deletedFieldCount = deletedFieldCount;
	}
	
	public List<Map> getRecordtypes() {
		return recordtypes;
	}
	public void setRecordtypes(List<Map> recordtypes) {
		this.recordtypes = recordtypes;
	}

	public String getSelectedTabFields() {
		return selectedTabFields;
	}

	public void setSelectedTabFields(String selectedTabFields) {
		this.selectedTabFields = selectedTabFields;
	}

	public String getSelectedViewButtons() {
		return selectedViewButtons;
	}

	public void setSelectedViewButtons(String selectedViewButtons) {
		this.selectedViewButtons = selectedViewButtons;
	}

	public List getStandbutton() {
		return standbutton;
	}

	public void setStandbutton(List standbutton) {
		this.standbutton = standbutton;
	}

	public List getCustbutton() {
		return custbutton;
	}

	public void setCustbutton(List custbutton) {
		this.custbutton = custbutton;
	}
	public String getSearchLayoutFields() {
		return searchLayoutFields;
	}
	public void setSearchLayoutFields(String searchLayoutFields) {
		this.searchLayoutFields = searchLayoutFields;
	}
	public String getSearchLayoutBtns() {
		return searchLayoutBtns;
	}
	public void setSearchLayoutBtns(String searchLayoutBtns) {
		this.searchLayoutBtns = searchLayoutBtns;
	}
	public String getSearchLayoutFilterFields() {
		return searchLayoutFilterFields;
	}
	public void setSearchLayoutFilterFields(String searchLayoutFilterFields) {
		this.searchLayoutFilterFields = searchLayoutFilterFields;
	}

	public String getCustObjPermissionInfo() {
		return custObjPermissionInfo;
	}
	public void setCustObjPermissionInfo(String custObjPermissionInfo) {
		this.custObjPermissionInfo = custObjPermissionInfo;
	}
	public String getProfileFieldJson() {
		return profileFieldJson;
	}
	public void setProfileFieldJson(String profileFieldJson) {
		this.profileFieldJson = profileFieldJson;
	}

	public String getIscreatperm() {
		return iscreatperm;
	}

	public void setIscreatperm(String iscreatperm) {
		this.iscreatperm = iscreatperm;
	}

	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public List<TpSysWeb2ZentarioPage> getWtclist() {
		return wtclist;
	}

	public void setWtclist(List<TpSysWeb2ZentarioPage> wtclist) {
		this.wtclist = wtclist;
	}
}
