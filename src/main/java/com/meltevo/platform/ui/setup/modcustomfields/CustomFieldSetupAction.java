/*
 * Serves the custom field setup screens: setup reads the request mode m and hands off to one
 * handler, which builds a CustomFieldSetupBo, calls it and copies its ServiceResult into fields
 * that views read through getters, or into the ajax string. Input arrives through setters bound
 * from the request, and some handlers also read request parameters directly. Each handler returns
 * a result name such as "ajax_rtn", "redirectURL", "error" or a page name. saveButton falls back
 * to newPage when validation fails, so newPage runs again with errorMsg and the posted form fields
 * still set. The summary flow passes the selected child table between calls through currentschId
 * and childid.
 */
package com.meltevo.platform.ui.setup.modcustomfields;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysLayout;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.function.FormulaImgUtil;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 创建或编辑字段
 */
public class CustomFieldSetupAction extends BaseAction {
	/**
	 * The field row being created or edited; saveButton overwrites its api name, table id and type
	 * before passing it to addObj.
	 */
	private TpSysSchemetable obj;
	private String layoutIds;// 新建布局id（页面布局组合）
	/**
	 * Passed unchanged to addObj together with layoutIds.
	 */
	private String profileFieldJson;// 配置类型
	/**
	 * Filled by newPage from the "profileList" entry of initNewPage, only when the service check
	 * passes and the call succeeds.
	 */
	List<TpSysProfile> profileList;
	/**
	 * 页面布局组合
	 */
	List<TpSysLayout> layoutList;

	/**
	 * 获取模块所有对象：
	 */
	List<TpSysObject> objList;

	/**
	 * 字段名称
	 */
	private String ptext;
	/**
	 * 设置类型：设置当前字段属于哪一个字段类型下面
	 */
	private String fdtype;
	private String p1;

	/**
	 * 公式校验入参
	 */
	private String formulaText;

	/**
	 * 字段类型
	 */
	private String dtype;
	/**
	 * 字段类型名称：由字段类型对应的信息
	 */
	private String fdtypeName;
	/**
	 * 公式-想要返回的字段类型
	 */
	private String formulaType;

	/**
	 * 是否能创建 汇总字段
	 */
	private String canAddSummary;
	/**
	 * 是否能创建 主从关系字段
	 */
	private String canAddMaster;

	/**
	 * 选中的字段串，用于有单选按钮时
	 */
	private String selectStr;

	/**
	 * 选中的字段串，用于多选时
	 */
	private String selectFieldStr;

	/**
	 * 父表
	 */
	private String objectLabel;
	/**
	 * 子表
	 */
	private List childObjs;
	/**
	 * 子表字段
	 */
	private String childFields;
	/**
	 * 子表id
	 */
	private String childid;
	/**
	 * 汇总字段的汇总类型
	 */
	private String childtype;
	/**
	 * 注册的统计字段
	 */
	private String fieldid;
	
	/**
	 * 注册的查找对象id，还没使用
	 */
	private String queryObj;

	/**
	 * 字段类型：查找字段、主从详、多选详时 选中的哪个字段被选中
	 */
	private String fieldType;

	/**
	 * 新增字段的 唯一性字段、必填字段  默认值
	 */
	private String ischecked;

	/**
	 * 汇总字段 条件标识：与schemefield表的hasfilter保留字段对应
	 */
	private String isAggfilter;

	/**
	 * Set by newPage to "true" for the type codes S, X, N, H, c, D, F, P, Y, M, U and E, and to
	 * "false" for other types that reach the generic newpage view; left unchanged for Z, C and
	 * IMG.
	 */
	private String display;

	/**
	 * 删除提示中显示的字段标签名
	 */
	private String labelName;

	/**
	 * 触发事件集合
	 */
	private String prefix;

	/**
	 * 系统默认选项值
	 */
	private String defPl;
	
	/**
	 * Holds "tableId:tableName:fieldName" for the selected child table, e.g. "42:Order:order_id";
	 * newPage takes its first segment as childid.
	 */
	private String currentschId;
	/**
	 * 保存自定义字段时 有效性规则验证异常响应前台显示为中文
	 */
	private String condErrMsg;

	/**
	 * 方法主入口
	 * @return
	 */
	public String setup() {
		// Stays "error" when m matches no mode; a null m also ends here, because every check calls
		// equals on a literal.
		String rtnStr = "error";
		if ("newpage".equals(m)) {
			/**
			 * 新建或编辑自定义字段页面
			 */
			rtnStr = newPage();
		} else if ("getChildFields".equals(m)) {
			/**
			 * 获取子表对应的字段信息 发送请求 主从表
			 */
			rtnStr = getChildFieldsByChildId();
		} else if ("save".equals(m)) {
			/**
			 * 保存按钮
			 */
			rtnStr = saveButton();
		}else if("validateFunction".equals(m)){
			/**
			 * 公式校验
			 */
			rtnStr = validateFunction();
		} else if ("validateImg".equals(m)) {
			/**
			 * 公式校验
			 */
			rtnStr = validateImg();
		} else if ("typelist".equals(m)) {
			/**
			 * 获取自定义字段类型集合
			 */
			rtnStr = showTypeList();
		} else if ("delete".equals(m)) {
			/**
			 * 删除自定义字段
			 */
			rtnStr = deleteField();
		} else if ("deletedFieldList".equals(m)) {
			/**
			 * 自定义字段回收站
			 */
			rtnStr = queryDeletedField();
		} else if ("deleteFieldCompletely".equals(m)) {
			/**
			 * 彻底删除自定义字段
			 */
			rtnStr = deleteFieldCompletely();
		} else if ("deletePrompt".equals(m)){
			// Only prepares the confirmation view; no data is changed.
			rtnStr = deletePrompt();
		} else if ("undeleteField".equals(m)) {
			/**
			 * 还原字段
			 */
			rtnStr = undeleteField();
		} else if ("chose".equals(m)) {
			/**
			 * 公式的选则
			 */
			rtnStr = chose();
		} else if ("choseObject".equals(m)) {
			/**
			 * 公式的选则对象
			 */
			rtnStr = choseObject();
		}

		return rtnStr;
	}

	/**
	 * 公式编辑器校验
	 */
	private String validateImg()
	{
		// Grammar checks a formula typed in the formula editor against the current object and
		// answers with a small JSON object.
		FormulaImgUtil imgUtil = new FormulaImgUtil();
		
		try
		{
			// Read straight from the request, replacing any value bound through the setter.
			formulaText = getRequest().getParameter("formulaText");
			//公式校验
			String ret = imgUtil.grammarCheck(WebUtils.getLoginUserInfo(), objid, formulaText);

			// The checker's reply has the form "status#=message", e.g. "error#=Unknown field"
			// gives result[1] "Unknown field"; a non-success reply without "#=" makes result[1]
			// throw, and the catch turns that into an action message instead of a JSON answer.
			String[] result = ret.split("#=");
			
			if("success".equals(result[0]))
			{
				ajax = "{\"success\":true}";
			}else{
				ajax = new StringBuilder("{\"success\":false, \"message\":\"").append(result[1]).append("\"}").toString();
			}			
		}catch (Exception e)
		{
			// ajax is not assigned on this path, so the response carries whatever ajax held
			// before.
			addActionMessage(e.toString());
		}
		return "ajax_rtn";
	}

	
	/**
	 * 创建自定类型集合
	 * @return
	 */
	public String showTypeList() {
		setObjid(objid);
		CustomFieldSetupBo bo = new CustomFieldSetupBo();
		try {
			//查询当前表允许的字段类型
			ServiceResult sr = bo.checkFieldType(objid);
			if (sr.isSuccess()) {
				setCanAddSummary((String) sr.get("canAddSummary"));
				setCanAddMaster((String) sr.get("canAddMaster"));
				setObjectLabel((String) sr.get("objname"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "typelist";
	}

	/**
	 * Lists the fields that can be chosen for a formula: each row map from choseField becomes a
	 * JSON object with six keys, and the array is sent back through ajax.
	 */
	private String chose() {
		ServiceResult sr = new ServiceResult();
		try {
			// 创建业务逻辑对象
			CustomFieldSetupBo bo = new CustomFieldSetupBo();
			sr = bo.choseField(objid, fieldType);
			if (sr.isSuccess()) {
				List<Map> templist = (List) sr.get("list");

				JSONArray jsonList = new JSONArray();
				for (int i = 0; i < templist.size(); i++) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("objid", templist.get(i).get("objid"));
					jsonObj.put("id", templist.get(i).get("id"));
					jsonObj.put("schemefieldName", templist.get(i).get("schemefieldName"));
					jsonObj.put("schemefieldType", templist.get(i).get("schemefieldType"));
					jsonObj.put("labelName", templist.get(i).get("labelName"));
					jsonObj.put("datafieldRef", templist.get(i).get("datafieldRef"));
					jsonList.add(jsonObj);
				}
				this.ajax = jsonList.toString();
				return "ajax_rtn";
			}
			// An unsuccessful result gives an empty object rather than an array, so the client can
			// tell failure apart by its shape.
			this.ajax = "{}";
		} catch (Exception e) {
			addActionMessage(e.toString());
		}
		return "ajax_rtn";
	}

	/**
	 * Same as chose, but rows come from bo.choseObject and carry no "objid" key.
	 */
	private String choseObject() {
		ServiceResult sr = new ServiceResult();
		try {
			// 创建业务逻辑对象
			CustomFieldSetupBo bo = new CustomFieldSetupBo();
			sr = bo.choseObject(objid, fieldType);
			if (sr.isSuccess()) {
				List<Map> templist = (List) sr.get("list");

				JSONArray jsonList = new JSONArray();
				for (int i = 0; i < templist.size(); i++) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("id", templist.get(i).get("id"));
					jsonObj.put("schemefieldName", templist.get(i).get("schemefieldName"));
					jsonObj.put("schemefieldType", templist.get(i).get("schemefieldType"));
					jsonObj.put("labelName", templist.get(i).get("labelName"));
					jsonObj.put("datafieldRef", templist.get(i).get("datafieldRef"));
					jsonList.add(jsonObj);
				}
				this.ajax = jsonList.toString();
				return "ajax_rtn";
			}
			this.ajax = "{}";
		} catch (Exception e) {
			addActionMessage(e.toString());
		}
		return "ajax_rtn";
	}

	/**
	 * 创建新的自定义字段。进入新建对应字段的页面
	 * 
	 * @return
	 */
	public String newPage() {
		// Prepares the create form for one field type: it picks the view from the type code, loads
		// child table data for summary fields and then loads the profile, layout and object
		// pickers.
		String rtnStr = "";

		HttpServletRequest request = getRequest();
		// The dtype parameter must be present; it is either a bare code such as "S" or
		// "code:label" such as "S:Text".
		String datatype = request.getParameter("dtype");
		// 对应字段类型的名称
		if (datatype.indexOf(":") == -1) {
			// A bare code gets its label from the message bundle, so "S" becomes "S:" plus the
			// localized text for "S".
			datatype = datatype + ":" + LocalUtils.getMessage(datatype);
		}

		String[] fieldTypeInfo = datatype.split(":");
		// dtype and fdtype both get the code; fdtype is what saveButton later uses as the field's
		// type.
		setDtype(fieldTypeInfo[0]);
		setFdtype(fieldTypeInfo[0]);

		setFdtypeName(fieldTypeInfo[1]);
		if (fieldTypeInfo[0].equals("Z")) {
			// 公式
			rtnStr = "newformula";
		} else if (fieldTypeInfo[0].equals("C")) {
			// 汇总
			try {
				CustomFieldSetupBo bo = new CustomFieldSetupBo();
				ServiceResult sr = bo.getChildInfo(objid);
			
				if (sr.isSuccess()) {
					// 获取子表信息 默认取第一个子表的几个字段
					childObjs = (List) sr.get("childObjs");
					// The first child table is taken as the default only when none is selected
					// yet, so a value posted back after a failed save is kept.
					if(childObjs.size()>0 && (currentschId == null || "".equals(currentschId))){
						currentschId = (((Map)childObjs.get(0)).get("schemetableId"))+":"+
												(((Map)childObjs.get(0)).get("schemetableName"))+":"+((Map)childObjs.get(0)).get("schemefieldName");
						childid = ((Map)childObjs.get(0)).get("schemetableId")+"";
						
					}
					
					// Runs even when currentschId came from the request; if there are no child
					// tables and nothing was posted, currentschId is null, the split throws, and
					// the catch still leaves rtnStr as "newsummary".
					childid = currentschId.split(":")[0];
				}
				// 获取子表下所有字段集合
				if(childid != null && !"".equals(childid)){
					String childObjId = childid;

					Map map = (Map) sr.get("childFields");
					// childFields maps each child table id to the list of its field maps.
					List<Map> templist = (List<Map>) map.get(childObjId);
					// Builds the JSON array by hand, one object with six string values per field;
					// the appended flag puts commas only between objects, so two fields give
					// [{...},{...}] and none gives [].
					StringBuffer sb = new StringBuffer("[");
					boolean appended = false;
					for (int i = 0; i < templist.size(); i++) {
						if (appended) {
							sb.append(",");
						}
						
						sb.append("{\"id\":\"").append(templist.get(i).get("id")).append("\"");							
						sb.append(",\"schemefieldType\":\"").append(templist.get(i).get("schemefieldType")).append("\"");
						sb.append(",\"expressionType\":\"").append(templist.get(i).get("expressionType")).append("\"");
						sb.append(",\"apiname\":\"").append(templist.get(i).get("apiname")).append("\"");
						sb.append(",\"schemetableId\":\"").append(templist.get(i).get("schemetableId")).append("\"");
						sb.append(",\"labelName\":\"").append(templist.get(i).get("labelName")).append("\"}");
						appended = true;
					}
					sb.append("]");
					childFields = sb.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			rtnStr = "newsummary";
		} 
		// 图片字段
		else if ("IMG".equals(fieldTypeInfo[0])) {
			rtnStr = "newimage";
		} else if (fieldTypeInfo[0].equals("S") 
				|| fieldTypeInfo[0].equals("X")
				|| fieldTypeInfo[0].equals("N")
				|| fieldTypeInfo[0].equals("H")
				|| fieldTypeInfo[0].equals("c")
				|| fieldTypeInfo[0].equals("D")
				|| fieldTypeInfo[0].equals("F")
				|| fieldTypeInfo[0].equals("P")
				|| fieldTypeInfo[0].equals("Y")
				|| fieldTypeInfo[0].equals("M")
				|| fieldTypeInfo[0].equals("U")
				|| fieldTypeInfo[0].equals("E")
				) {
			display = "true";
			rtnStr = "newpage";
		} else {
			display = "false";
			rtnStr = "newpage";
		}
		// The service check runs after the type-specific work; if it fails, the method returns
		// "error" whatever view was chosen.
		String serviceIndex = "Tp.Sys.CustomField";
		// 编码returnURL
		encodingRtnURL();
		if (validateService(serviceIndex)) {

			CustomFieldSetupBo bo = new CustomFieldSetupBo();
			ServiceResult sr = new ServiceResult();
			try {
				// Supplies the lists of profiles, layouts and objects that the create form offers.
				sr = bo.initNewPage(objid);
				if (sr.isSuccess()) {
					profileList = (List) sr.get("profileList");
					layoutList = (List) sr.get("layoutList");
					objList = (List) sr.get("objList");

				}

			} catch (Exception e) {
				addActionMessage(e.toString());
				e.printStackTrace();
			}

		} else {
			return "error";
		}
		return rtnStr;
	}

	/**
	 * 【汇总字段】：通过对象id获取子表及子表相应的字段集合
	 * 
	 * @return
	 */
	public String getChildFieldsByChildId() {
		// Answers the summary form when the user picks another child table; childid may hold the
		// whole "id:name:field" value, so only its first segment is used as the key.
		try {
			// 创建业务逻辑对象
			CustomFieldSetupBo bo = new CustomFieldSetupBo();
			ServiceResult sr = bo.getChildInfo(objid);

			if (sr.isSuccess() && childid != null && !"".equals(childid)) {
				String childObjId = childid.split(":")[0];
				Map map = (Map) sr.get("childFields");
				List<Map> templist = (List<Map>) map.get(childObjId);
				StringBuffer sb = new StringBuffer("[");
				boolean appended = false;
				for (int i = 0; i < templist.size(); i++) {
					if (appended) {
						sb.append(",");
					}
					sb.append("{\"id\":\"").append(templist.get(i).get("id")).append("\"");
					sb.append(",\"schemefieldType\":\"").append(templist.get(i).get("schemefieldType")).append("\"");
					sb.append(",\"expressionType\":\"").append(templist.get(i).get("expressionType")).append("\"");
					sb.append(",\"apiname\":\"").append(templist.get(i).get("apiname")).append("\"");
					sb.append(",\"schemetableId\":\"").append(templist.get(i).get("schemetableId")).append("\"");
					sb.append(",\"labelName\":\"").append(templist.get(i).get("labelName")).append("\"}");
					appended = true;
				}
				sb.append("]");
				childFields = sb.toString();
				return "childFields";
			}
		} catch (Exception e) {
		}
		// Always returns "childFields"; if no data was loaded, childFields keeps its earlier
		// value.
		return "childFields";
	}

	/**
	 * 
	 * 信息新增 或 更新
	 * 
	 * **/
	public String saveButton() {
		// Saves the field posted from the create form, redirects on success and goes back to the
		// form through newPage on validation errors.
		ServiceResult sr = new ServiceResult();
		ServiceResult sr2 = new ServiceResult();
		CustomFieldSetupBo bo = new CustomFieldSetupBo();
		try {
			// 将api名字 - 将_C去除
			String api = obj.getSchemefieldName().replace("__c", "").replace("__C", "");
			obj.setSchemefieldName(api);
			// Table id and type come from the action's objid and fdtype, not from what the form
			// put into obj.
			obj.setSchemetableId(objid);
			obj.setSchemefieldType(fdtype);
			// A summary field stores the child table as the summarized object, fieldid as the
			// aggregated field and childtype as the expression type; hasFilter is fixed to
			// "false", and isAggfilter carries the filter flag.
			if ("C".equals(fdtype)) {
				// 汇总字段_有关字段_start
				obj.setExpressionType(childtype);
				obj.setSummarizedObj(childid);
				obj.setAggregateField(fieldid);
				obj.setHasFilter("false");
				obj.setIsaggfilter(isAggfilter);
				// 汇总字段_有关字段_end

			}
			
			if ("M".equals(fdtype)) {
				//查找多选主表的是否有被围成环 开始
				sr2 = bo.queryLookupObj(obj);
				List list = (List) sr2.get("list");
				List<TpSysObject> list2 = (List<TpSysObject>) sr2.get("list2");
	
				if(list.size()>0){
					errorMsg = LocalUtils.getMessage("message.error.select.contiguous.item")+" "
							+list2.get(0).getLabel().toString()+" "+LocalUtils.getMessage("message.error.object.lookupmd");
					if("".equals(errorMsg)){
						errorMsg = "false";
					}
					
					// Shows the form again through newPage with obj and the other bound fields
					// still set, so the user's input is kept.
					return newPage();
				}
				//查找多选主表的是否有被围成环 结束
			}
			//checkbox默认值
			if(!("Z".equals(fdtype))){
				if("true".equals(obj.getIsonly())){
					obj.setIsonly("true");
				}else{
					obj.setIsonly("false");
				}
				if("true".equals(obj.getRequire())){
					obj.setRequire("true");
				}else{
					obj.setRequire("false");
				}
			}
			
			
			// A checkbox default of "true" or "false" replaces formulaType before saving, e.g.
			// ischecked "true" gives formulaType "true"; any other value leaves formulaType
			// unchanged.
			if (ischecked != null &&  !"".equals(ischecked)) {
				if ("true".equals(ischecked)) {
					formulaType = ischecked;
				}
				if ("false".equals(ischecked)) {
					formulaType = ischecked;
				}
			}
			//执行保存操作
			sr = bo.addObj(obj, layoutIds, profileFieldJson, ptext, formulaText, formulaType,defPl,fdtype);

			if (sr.isSuccess()) {
				// After creating from the object page, the user is sent to the type list for the
				// same object, with the old rtnURL carried along URL-encoded as a parameter.
				if ("true".equals(createObj)) {
					rtnURL = "customFieldSetup.action?m=typelist&objid=" + objid + "&rtnURL="
							+ URLEncoder.encode(rtnURL);
					return "redirectURL";
				} else if(rtnURL !=null && !"".equals(rtnURL)){
					return "redirectURL";
				}else{
					// Without an explicit rtnURL, the module address kept in the session is
					// decoded and used; if it is absent, the redirect is still returned with
					// rtnURL left as it was.
					Map session = WebUtils.getSession();
					if (session.get("RETURN_MODULE") != null) {
						rtnURL = URLDecoder.decode((String) session.get("RETURN_MODULE"));
					}
					return "redirectURL";
				}

			} else {
				//保存时的异常信息，完成后，保存时的异常应该放在rtnInfo里面返回给前台，目前只是做了主子表循环排除时的信息
				addActionMessage(sr.getRtnInfo());
				// An "errorMsg" entry marks a validation failure that the form can show;
				// isAggfilter is restored from the result so the summary form shows its filter
				// state again, and it must be present or toString throws and the catch returns
				// "error".
				if (sr.get("errorMsg") != null) {
					errorMsg = (String) sr.get("errorMsg");
					isAggfilter = sr.get("isAggfilter").toString();

					if ("".equals(errorMsg)) {
						errorMsg = "false";
					}

					return newPage();
				} else {
					return "error";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	/**
	 * 公式类型自定义字段进行校验
	 * @return
	 */
	public String validateFunction(){
		ServiceResult sr = new ServiceResult();
		CustomFieldSetupBo bo = new CustomFieldSetupBo();
		try {
			// Both values are read straight from the request, replacing bound values.
			formulaType = getRequest().getParameter("formulaType");
			formulaText = getRequest().getParameter("formulaText");
			System.out.println(formulaType+"----------------"+formulaText);
			sr = bo.validateFunction(formulaText, objid,formulaType);
			// 通过ajax返回校验结果
			if (sr.isSuccess()) {
				ajax = "{\"success\":true}";
			} else {
				// Double quotes in the message are escaped so it stays inside the JSON string,
				// e.g. Unknown "x" is sent as Unknown \"x\".
				ajax = new StringBuilder("{\"success\":false, \"message\":\"").append(sr.getRtnInfo().replace("\"", "\\\"")).append("\"}").toString();
			}
		} catch (Exception e) {
			addActionMessage(e.toString());
		} 
		return "ajax_rtn";
	}

	/**
	 * 自定义字段删除
	 * 
	 * @return
	 */
	public String deleteField() {
		ServiceResult sr = new ServiceResult();
		CustomFieldSetupBo bo = new CustomFieldSetupBo();
		try {
			// Moves the field with this id to the recycle bin; on success the redirect goes to
			// rtnURL as already bound.
			sr = bo.deleteField(id);

			if (sr.isSuccess()) {
				return "redirectURL";
			} else {
				addActionMessage(sr.getRtnInfo());
			}

		} catch (Exception e) {
			addActionMessage(e.toString());
		}
		return "error";
	}

	/**
	 * 彻底删除自定义字段
	 */
	public String deleteFieldCompletely() {
		ServiceResult sr = new ServiceResult();
		CustomFieldSetupBo bo = new CustomFieldSetupBo();

		try {
			// Removes a field from the recycle bin for good; although ajax is set, success returns
			// "redirectURL" and failure returns "error".
			sr = bo.deleteFieldCompletely(id);
			if (sr.isSuccess()) {
				ajax = "{\"success\":true}";
				return "redirectURL";
			} else {
				ajax = "{\"success\":false}";
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			addActionMessage(e.toString());
		}
		return "error";
	}

	/**
	 * 删除自定义字段警告
	 * 
	 * @return
	 */
	public String deletePrompt() {
		try{
			id = id;
			rtnURL = rtnURL;
			// The label reaches this method URL-encoded, e.g. "My+Field" decodes to "My Field"; a
			// null label throws, which is only logged, and the prompt view is still returned.
			labelName = URLDecoder.decode(labelName,"UTF-8");
		} catch(Exception e) {
			e.printStackTrace();
		}
		return "deletePrompt";
	}
	
	/**
	 * 自定义字段还原
	 * 
	 * @return
	 */
	public String undeleteField() {
		ServiceResult sr = new ServiceResult();
		CustomFieldSetupBo bo = new CustomFieldSetupBo();
		try {
			// Restores a field from the recycle bin by id and redirects on success.
			sr = bo.undeleteField(id);

			if (sr.isSuccess()) {
				return "redirectURL";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			addActionMessage(e.toString());
		}
		return "error";
	}

	/**
	 * 查询已删除的自定义字段
	 * 
	 * @return
	 */
	public String queryDeletedField() {
		// 创建业务逻辑对象
		CustomFieldSetupBo bo = new CustomFieldSetupBo();
		ServiceResult sr = new ServiceResult();
		try {
			// objlist receives the deleted fields; rtnURL becomes the current page so that restore
			// and delete links return to this list.
			sr = bo.queryDeletedField(objid);
			if (sr.isSuccess()) {
				objlist = (List) sr.get("objlist");
				// 当前页面地址作为返回地址
				 rtnURL = getCurPageURL();

				return "deletedFieldList";
			} else {
				addActionMessage(sr.getRtnInfo());
			}

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "error";
	}

	/**
	 * Read by the create view to decide whether the extra type options are shown; see newPage for
	 * the codes that set it.
	 */
	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getCanAddSummary() {
		return canAddSummary;
	}

	public String getIschecked() {
		return ischecked;
	}

	public void setIschecked(String ischecked) {
		this.ischecked = ischecked;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getSelectFieldStr() {
		return selectFieldStr;
	}

	public void setSelectFieldStr(String selectFieldStr) {
		this.selectFieldStr = selectFieldStr;
	}

	public String getQueryObj() {
		return queryObj;
	}

	public void setQueryObj(String queryObj) {
		this.queryObj = queryObj;
	}

	public String getSelectStr() {
		return selectStr;
	}

	public void setSelectStr(String selectStr) {
		this.selectStr = selectStr;
	}

	public String getChildid() {
		return childid;
	}

	public void setChildid(String childid) {
		this.childid = childid;
	}

	public String getChildtype() {
		return childtype;
	}

	public void setChildtype(String childtype) {
		this.childtype = childtype;
	}

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

	/**
	 * Raw list of maps with at least schemetableId, schemetableName and schemefieldName per child
	 * table, as newPage reads them.
	 */
	public List getChildObjs() {
		return childObjs;
	}

	public void setChildObjs(List childObjs) {
		this.childObjs = childObjs;
	}

	/**
	 * JSON text built by newPage or getChildFieldsByChildId, not a list.
	 */
	public String getChildFields() {
		return childFields;
	}

	public void setChildFields(String childFields) {
		this.childFields = childFields;
	}

	public String getObjectLabel() {
		return objectLabel;
	}

	public void setObjectLabel(String objectLabel) {
		this.objectLabel = objectLabel;
	}

	public void setCanAddSummary(String canAddSummary) {
		this.canAddSummary = canAddSummary;
	}

	public String getCanAddMaster() {
		return canAddMaster;
	}

	public void setCanAddMaster(String canAddMaster) {
		this.canAddMaster = canAddMaster;
	}

	public String getFormulaType() {
		return formulaType;
	}

	public void setFormulaType(String formulaType) {
		this.formulaType = formulaType;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getFormulaText() {
		return formulaText;
	}

	public void setFormulaText(String formulaText) {
		this.formulaText = formulaText;
	}

	public String getFdtypeName() {
		return fdtypeName;
	}

	public void setFdtypeName(String fdtypeName) {
		this.fdtypeName = fdtypeName;
	}

	public TpSysSchemetable getObj() {
		return obj;
	}

	public void setObj(TpSysSchemetable obj) {
		this.obj = obj;
	}

	public String getLayoutIds() {
		return layoutIds;
	}

	public void setLayoutIds(String layoutIds) {
		this.layoutIds = layoutIds;
	}

	public String getProfileFieldJson() {
		return profileFieldJson;
	}

	public void setProfileFieldJson(String profileFieldJson) {
		this.profileFieldJson = profileFieldJson;
	}

	public List<TpSysProfile> getProfileList() {
		return profileList;
	}

	public void setProfileList(List<TpSysProfile> profileList) {
		this.profileList = profileList;
	}

	public List<TpSysLayout> getLayoutList() {
		return layoutList;
	}

	public void setLayoutList(List<TpSysLayout> layoutList) {
		this.layoutList = layoutList;
	}

	public List<TpSysObject> getObjList() {
		return objList;
	}

	public void setObjList(List<TpSysObject> objList) {
		this.objList = objList;
	}

	public String getPtext() {
		return ptext;
	}

	public void setPtext(String ptext) {
		this.ptext = ptext;
	}

	public String getFdtype() {
		return fdtype;
	}

	public void setFdtype(String fdtype) {
		this.fdtype = fdtype;
	}

	public String getP1() {
		return p1;
	}

	public void setP1(String p1) {
		this.p1 = p1;
	}

	public String getDefPl() {
		return defPl;
	}

	public void setDefPl(String defPl) {
		this.defPl = defPl;
	}


	/**
	 * 校验自定义字段的apiname是否合法
	 * 
	 * @return
	 */
	public String validateApi() {

		// Tells the client only whether the api name is accepted for this object, with no message;
		// on exception ajax is left unchanged.
		CustomFieldSetupBo bo = new CustomFieldSetupBo();
		try {
			String apiname = getRequest().getParameter("apiname");
			
			ServiceResult sr = bo.validateApi(objid,apiname);

			if (sr.isSuccess()) {

				ajax = "{\"success\":true}";

			} else {

				ajax = "{\"success\":false}";
			}
		} catch (Exception e) {

			addActionMessage(e.toString());

		}
		return "ajax_rtn";
	}

	/**
	 * Lets the summary view post the selected child table back, so newPage keeps that choice
	 * instead of the default.
	 */
	public String getCurrentschId() {
		return currentschId;
	}

	public void setCurrentschId(String currentschId) {
		this.currentschId = currentschId;
	}

	/**
	 * Carries the filter flag into saveButton and back to the form after a failed save.
	 */
	public String getIsAggfilter() {
		return isAggfilter;
	}

	public void setIsAggfilter(String isAggfilter) {
		this.isAggfilter = isAggfilter;
	}

	public String getCondErrMsg() {
		return condErrMsg;
	}

	public void setCondErrMsg(String condErrMsg) {
		this.condErrMsg = condErrMsg;
	}

	/**
	 * Returns the decoded label once deletePrompt has run.
	 */
	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
