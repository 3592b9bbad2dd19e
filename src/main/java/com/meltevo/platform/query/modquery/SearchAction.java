/*
 * Handles search requests in a Struts action, dispatching on the request parameter m to load a
 * search layout, return result pages as JSON or check query conditions. Each handler calls the
 * matching SearchBo method with values the request set on the action and leaves its output in
 * fields. The layout handler fills cusBtns, filterFieldList, fieldList, objServices and label for
 * the "search" view. The list and check handlers write a JSON string into the inherited ajax field
 * and return "ajax_rtn". Both list handlers also store the requested pageSize in the session's
 * SYSTEMINFO object.
 */
package com.meltevo.platform.query.modquery;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.SystemInfo;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.WebUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class SearchAction extends BaseAction {
	SearchBo bo = new SearchBo();
	private List<Map> cusBtns;
	private List<Map> filterFieldList;
	private String fieldList;
	private String objServices;
	private String searchKeyWord;
	private String searchTextBox;
	private String conditions;
	private String prefix;
	private String label;
	private String myself;

	@Override
	public String execute() {
		// An unrecognised or missing m returns an empty result name.
		String retPage = "";
		if ("searchInfo".equals(m)) {
			retPage = querySearchLayoutInfo();
		} else if ("list".equals(m)) {
			retPage = queryList();
		}  else if ("tablist".equals(m)) {
			retPage = queryTabList();
		}  else if ("checkc".equals(m)) {
			retPage = checkCondtions();
		} 
		return retPage;
	}

	public String querySearchLayoutInfo() {
		ServiceResult sr = null;
		try {
			//增加输入两个字符后才搜索
			if(searchTextBox!=null&&!searchTextBox.equals("")){
				searchKeyWord = searchTextBox;
			}else if(searchKeyWord!=null&&!searchKeyWord.equals("")){
				searchTextBox = searchKeyWord;
			}
			// rtnURL is set before the length check, so it is available even when the search is
			// refused.
			rtnURL = this.getCurPageURL();
			// The trimmed length is checked, so " a " is refused with searchStatus false and the
			// message, while "ab" passes; a refused search never loads the layout.
			if(searchTextBox == null || searchTextBox.trim().length() < 2){
				this.getRequest().setAttribute("searchStatus", false);
				this.getRequest().setAttribute("infoMessage", "请输入至少两个字符");
				return "search";
			}
			
			this.getRequest().setAttribute("searchStatus", true);
			sr = bo.querySearchLayoutInfo(prefix);
			// A failed result goes to the error page and leaves the layout fields unset.
			if (!sr.isSuccess()) {
				return "error";
			}
			cusBtns = (List<Map>) sr.get("cusBtns");
			filterFieldList = (List<Map>) sr.get("filterFieldList");
			// fieldList and objServices reach the view as JSON text, while cusBtns and
			// filterFieldList stay lists.
			fieldList = JSONArray.fromObject(sr.get("fieldList")).toString();
			objServices = JSONObject.fromObject(sr.get("objServices"))
					.toString();
			label = sr.getString("label");
			
		} catch (Exception e) {
			handlerException(e);
			return "error";
		}
		return "search";
	}

	public String queryList() {
		ServiceResult sr = null;		
		System.out.println(this.getRequest().getParameterMap());
		try {
			sr = bo.queryList(page, pageSize, searchKeyWord, prefix, myself,
					conditions, sort, dir);
			// On an unsuccessful result ajax is left untouched, unlike queryTabList, which builds
			// an error payload.
			if (sr.isSuccess()) {
				ListRange list = (ListRange) sr.get("list");
				JsonConfig config = new JsonConfig();
				// 注册属性类型转换类 
				config.registerJsonValueProcessor(Timestamp.class,
						new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
				ajax = JSONObject.fromObject(list, config).toString();
				// 存放最近一次的pageSize
				SystemInfo sysInfo = (SystemInfo) WebUtils.getSession().get(
				"SYSTEMINFO");
		        // SYSTEMINFO must already be in the session; this request's pageSize is kept there
		        // for later use.
		        sysInfo.setPageSize(pageSize);
			}
		} catch (Exception e) {
			handlerException(e);
		}
		return "ajax_rtn";
	}

	
	public String queryTabList() {
		ServiceResult sr = null;
		try {
			sr = bo.queryTabList(page, pageSize, searchKeyWord, prefix, myself,
					conditions, sort, dir);
			if (sr.isSuccess()) {
				ListRange list = (ListRange) sr.get("list");
				JsonConfig config = new JsonConfig();
				// 注册属性类型转换类 
				config.registerJsonValueProcessor(Timestamp.class,
						new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
				ajax = JSONObject.fromObject(list, config).toString();
				// 存放最近一次的pageSize
				SystemInfo sysInfo = (SystemInfo) WebUtils.getSession().get(
				"SYSTEMINFO");
		        sysInfo.setPageSize(pageSize);
			} else {
				// The error payload has the shape of a list result with an empty list and
				// totalSize -1, and the message is concatenated directly into the JSON text.
				ajax="{\"head\":\"\",\"list\":[],\"message\":\""+sr.getRtnInfo()+"\",\"success\":false,\"totalSize\":-1}";
			}
		} catch (Exception e) {
			handlerException(e);
			e.printStackTrace();
			// Exceptions produce the same payload, with the exception message as its text.
			ajax="{\"head\":\"\",\"list\":[],\"message\":\""+e.getMessage()+"\",\"success\":false,\"totalSize\":-1}";
		}
		return "ajax_rtn";
	}
	
	private String checkCondtions(){
		ServiceResult sr = null;		
		try {
			sr = bo.checkCondtions(conditions);
			if (sr.isSuccess()) {
				// Both outcomes carry the service message; only the success flag differs.
				ajax="{\"message\":\""+sr.getRtnInfo()+"\",\"success\":true}";
			}else{
				ajax="{\"message\":\""+sr.getRtnInfo()+"\",\"success\":false}";
			}

		} catch (Exception e) {
			handlerException(e);
			e.printStackTrace();
			ajax="{\"message\":\""+e.getMessage()+"\",\"success\":false}";
		}
		return "ajax_rtn";
	}
	
	public List<Map> getCusBtns() {
		return cusBtns;
	}

	public void setCusBtns(List<Map> cusBtns) {
		this.cusBtns = cusBtns;
	}

	public List<Map> getFilterFieldList() {
		return filterFieldList;
	}

	public void setFilterFieldList(List<Map> filterFieldList) {
		this.filterFieldList = filterFieldList;
	}

	public String getFieldList() {
		return fieldList;
	}

	public void setFieldList(String fieldList) {
		this.fieldList = fieldList;
	}

	public String getObjServices() {
		return objServices;
	}

	public void setObjServices(String objServices) {
		this.objServices = objServices;
	}

	/**
	 * The getters for searchKeyWord, conditions and searchTextBox return the stored value through
	 * encodeChinese, while their setters keep the raw input.
	 */
	public String getSearchKeyWord() {
		return this.encodeChinese(searchKeyWord);
	}

	public void setSearchKeyWord(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}
	
	public String getConditions() {
		return this.encodeChinese(conditions);
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getSearchTextBox() {
		return this.encodeChinese(searchTextBox);
	}

	public void setSearchTextBox(String searchTextBox) {
		this.searchTextBox = searchTextBox;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMyself() {
		return myself;
	}

	public void setMyself(String myself) {
		this.myself = myself;
	}
}
