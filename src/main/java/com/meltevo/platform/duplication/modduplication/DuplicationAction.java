/*
 * Struts action behind the dupeCatcher pages: execute() reads step and dispatches to a handler
 * that lists or merges duplicate records, or lists, creates, edits, shows and deletes duplicate
 * filters and their rules. Each handler builds a fresh DuplicationBo and copies values out of its
 * ServiceResult into fields. The view reads those fields through the getters, and the handler
 * returns a result name. Save and delete handlers set rtnURL and return "redirect" so the browser
 * reloads the filter list or a filter's detail page. Exceptions and failed results become action
 * messages and the ERROR result.
 */
package com.meltevo.platform.duplication.modduplication;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.dbu.oltp.TpSysDupecatcher;
import com.meltevo.dbu.oltp.TpSysDupecatcherule;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.struts2.ServletActionContext;

public class DuplicationAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	/**
	 * JSON text about the target object's fields, loaded for the rule create and edit pages.
	 */
	private String fieldjsons;
	/**
	 * Object choices for a new filter, taken from the service's "objlabelmap" entry.
	 */
	private Map<String, String> targetobjectsmap;
	/**
	 * Field choices for rule pages, taken from the service's "idlabelmap" entry.
	 */
	private Map<String, String> targetfieldsmap;
	/**
	 * Bound from the form when a filter is saved. Replaced by the loaded filter on the detail,
	 * edit-filter and rule pages.
	 */
	private TpSysDupecatcher filter;
	/**
	 * Bound from the form by nsaverule; newrule fills it when an existing rule is edited.
	 */
	private TpSysDupecatcherule rule;
	/**
	 * Chooses edit over create in newrule, and names the rule deleterule removes.
	 */
	private String ruleid;
	/**
	 * Rules of the filter shown by detailfilter.
	 */
	private List rules;
	/**
	 * Filters shown on the setup list page.
	 */
	private List listfilters;
	/**
	 * Null in newfilter means create and non-null means edit. Also links a saved rule to its
	 * filter and goes into every detailfilter redirect.
	 */
	private String filterid;
	private String objid; // 业务对象ID
	private String targetobject; // 目标对象

	/**
	 * Selects the handler in execute(); a null or unknown value gives ERROR.
	 */
	private String step;
	/**
	 * In jump, replaced by the raw "ids" request parameter whenever that parameter is present.
	 */
	private String searchKeyWord;
	private String prefix;
	// 判断是list页面还是profile页面
	private String objServices;
	// listObj表示当前页面所有的list对象
	private List<Map> listObj;
	private Boolean canModify;
	// headLabel表示显示list头部的数组
	private String headLabel;
	// viewId表示视图的id
	private String viewId;
	/**
	 * "query" together with a non-empty keyword makes jump write JSON straight to the response.
	 */
	private String statetype;
	/**
	 * Passed unchanged to the service's mergeRecords operation.
	 */
	private String mergeResult;
	private String fieldid;

	/**
	 * 执行各种操作
	 */
	@Override
	public String execute() throws Exception {
		// "setup" shows the filter list, and "nsavefilter" and "nsaverule" are the save steps. Any
		// other value, or a missing step, falls through to ERROR.
		if ("jump".equals(step)) {
			return this.jump();
		} else if ("merge".equals(step)) {
			return this.merge();
		} else if ("setup".equals(step)) {
			return this.list();
		} else if ("newfilter".equals(step)) {
			return this.newfilter();
		} else if ("nsavefilter".equals(step)) {
			return this.savefilter();
		} else if ("detailfilter".equals(step)) {
			return this.detailfilter();
		} else if ("deletefilter".equals(step)) {
			return this.deletefilter();
		} else if ("newrule".equals(step)) {
			return this.newrule();
		} else if ("nsaverule".equals(step)) {
			return this.nsaverule();
		} else if ("deleterule".equals(step)) {
			return this.deleterule();
		}

		return ERROR;
	}

	/**
	 * Deletes by ruleid. The service reports the owning filter's id under "filterid", which the
	 * redirect needs because the rule it came from no longer exists.
	 */
	private String deleterule() {
		ServiceResult sr = new ServiceResult();
		DuplicationBo bo = new DuplicationBo();
		try {
			sr = bo.deleteRule(ruleid);
			if (sr.isSuccess()) {
				filterid = (String) sr.get("filterid");
				rtnURL = "/dupeCatcher.action?filterid=" + filterid + "&step=detailfilter";
				return "redirect";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return ERROR;
	}

	private String nsaverule() {
		ServiceResult sr = new ServiceResult();
		DuplicationBo bo = new DuplicationBo();
		try {
			// A submitted filterid ties the rule to that filter before saving; otherwise the rule
			// keeps whatever filterid was bound into it.
			if (filterid != null) {
				rule.setFilterid(filterid);
			}
			sr = bo.saveRule(rule);
			if (sr.isSuccess()) {
				step = "detailfilter";
				rtnURL = "/dupeCatcher.action?filterid=" + filterid + "&step=" + step;
				return "redirect";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return ERROR;
	}

	/**
	 * Without ruleid it prepares a blank rule form for filterid. With ruleid it loads the rule and
	 * its filter and takes filterid from the filter, so the later save and redirect point at the
	 * right filter.
	 */
	private String newrule() {
		ServiceResult sr = new ServiceResult();
		DuplicationBo bo = new DuplicationBo();
		try {
			if (ruleid == null) {
				// The second argument carries a filter id here but a rule id in the edit branch;
				// queryflag tells the service which. isSuccess() is not checked in either branch,
				// and in edit mode a null filter makes getId() throw, which the catch turns into
				// ERROR.
				sr = bo.query(null, filterid, "newrule");
				filter = (TpSysDupecatcher) sr.get("filter");
				fieldjsons = (String) sr.get("fieldjsons");

				targetfieldsmap = (Map) sr.get("idlabelmap");
				return "newrule";
			} else {
				sr = bo.query(null, ruleid, "editrule");
				filter = (TpSysDupecatcher) sr.get("filter");
				filterid = filter.getId();
				rule = (TpSysDupecatcherule) sr.get("rule");
				targetfieldsmap = (Map) sr.get("idlabelmap");
				fieldjsons = (String) sr.get("fieldjsons");
				return "editrule";
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}

		return ERROR;
	}

	private String deletefilter() {
		ServiceResult sr = new ServiceResult();
		DuplicationBo bo = new DuplicationBo();
		try {
			sr = bo.delete(filterid);
			if (sr.isSuccess()) {
				// step=setup reopens the filter list, since the deleted filter has no detail page
				// left.
				rtnURL = "/dupeCatcher.action?step=setup";
				return "redirect";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return ERROR;
	}

	private String detailfilter() {
		ServiceResult sr = new ServiceResult();
		DuplicationBo bo = new DuplicationBo();
		try {
			// Loads one filter and its rules for the detail view.
			sr = bo.query(null, filterid, "detailfilter");
			if (sr.isSuccess()) {
				filter = (TpSysDupecatcher) sr.get("filter");
				rules = (List) sr.get("rules");
				return "detailfilter";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return ERROR;
	}

	private String savefilter() {
		ServiceResult sr = new ServiceResult();
		DuplicationBo bo = new DuplicationBo();
		try {
			sr = bo.saveFilter(filter);
			if (sr.isSuccess()) {
				step = "detailfilter";
				// The id comes from the service, so a newly created filter, which had no id when
				// the form was posted, can be reopened on its detail page.
				filterid = (String) sr.get("filterid");
				rtnURL = "/dupeCatcher.action?filterid=" + filterid + "&step=" + step;
				return "redirect";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return ERROR;
	}

	/**
	 * 对象重复数据查询
	 *
	 * @return
	 */
	public String jump() {
		ServiceResult sr = new ServiceResult();
		DuplicationBo bo = new DuplicationBo();
		try {
			HttpServletRequest request = ServletActionContext.getRequest();
			// A raw "ids" parameter takes precedence over any bound searchKeyWord.
			String ids = request.getParameter("ids");
			if (ids != null) {
				searchKeyWord = ids;
			}
			if (rtnURL != null) {
				// Turns rtnURL back into ISO-8859-1 bytes and decodes them as UTF-8. This recovers
				// UTF-8 text whose bytes were read as ISO-8859-1 characters.
				rtnURL = new String(rtnURL.getBytes("iso8859-1"), "UTF-8");
			}
			// The final true is passed as isprofile; page and pageSize are inherited from
			// BaseAction.
			sr = bo.queryList(prefix, page, pageSize, searchKeyWord, true);
			if (sr.isSuccess()) {
				listObj = (List) sr.get("listObj");
				// The column labels are serialised to a JSON array string for the page.
				headLabel = JSONArray.fromObject((List) sr.get("headLabel")).toString();
				ListRange<Map> list = new ListRange<Map>();
				list.setList(listObj);
				// Timestamps render as "yyyy-MM-dd HH:mm:ss" strings instead of json-lib's default
				// object form for dates.
				JsonConfig config = new JsonConfig();
				config.registerJsonValueProcessor(Timestamp.class,
						new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
				ajax = JSONObject.fromObject(list, config).toString();
				// An ajax query with a non-empty keyword gets the JSON written to the response,
				// and returning null tells Struts to render no view. Otherwise the SUCCESS view
				// reads listObj, headLabel and ajax.
				if ("query".equals(statetype) && searchKeyWord != null && searchKeyWord.length() > 0) {
					HttpServletResponse response = ServletActionContext.getResponse();
					response.setCharacterEncoding("utf-8");
					response.getWriter().print(ajax);
					return null;
				}
				return SUCCESS;
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return ERROR;
	}

	/**
	 * 处理合并相关数据
	 *
	 * @return
	 */
	public String merge() {
		ServiceResult sr = new ServiceResult();
		DuplicationBo bo = new DuplicationBo();
		try {
			// prefix and mergeResult go to the service unchanged. This action only maps the
			// outcome to the "merge" result or to ERROR.
			sr = bo.mergeRecords(prefix, mergeResult);
			if (sr.isSuccess()) {
				return "merge";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return ERROR;
	}

	/**
	 * 列出筛选器
	 *
	 * @return
	 */
	private String list() {
		ServiceResult sr = new ServiceResult();
		DuplicationBo bo = new DuplicationBo();
		try {
			// rtnURL is set before the query, so it holds the current page URL even when the query
			// then fails.
			rtnURL = getCurrentPageURL();
			sr = bo.query(null, null, "filterlist");
			if (sr.isSuccess()) {
				// This key is "listobj" in lower case, unlike the "listObj" key jump reads.
				listfilters = (List) sr.get("listobj");
				return "setlist";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return ERROR;
	}

	private String newfilter() {
		ServiceResult sr = new ServiceResult();
		DuplicationBo bo = new DuplicationBo();
		try {
			// A null filterid opens a create form listing all objects as targets; otherwise the
			// existing filter is loaded for editing. isSuccess() is not checked in either branch.
			if (filterid == null) {
				sr = bo.query(null, null, "allobjects");
				targetobjectsmap = (Map) sr.get("objlabelmap");
				return "newfilter";
			} else {
				sr = bo.query(null, filterid, "editfilter");
				filter = (TpSysDupecatcher) sr.get("filter");
				return "editfilter";
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return ERROR;
	}

	public String getFieldjsons() {
		return fieldjsons;
	}

	public void setFieldjsons(String fieldjsons) {
		this.fieldjsons = fieldjsons;
	}

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

	public Map<String, String> getTargetobjectsmap() {
		return targetobjectsmap;
	}

	public void setTargetobjectsmap(Map<String, String> targetobjectsmap) {
		this.targetobjectsmap = targetobjectsmap;
	}

	public Map<String, String> getTargetfieldsmap() {
		return targetfieldsmap;
	}

	public void setTargetfieldsmap(Map<String, String> targetfieldsmap) {
		this.targetfieldsmap = targetfieldsmap;
	}

	public TpSysDupecatcherule getRule() {
		return rule;
	}

	public void setRule(TpSysDupecatcherule rule) {
		this.rule = rule;
	}

	public String getRuleid() {
		return ruleid;
	}

	public void setRuleid(String ruleid) {
		this.ruleid = ruleid;
	}

	public List getRules() {
		return rules;
	}

	public void setRules(List rules) {
		this.rules = rules;
	}

	public String getTargetobject() {
		return targetobject;
	}

	public void setTargetobject(String targetobject) {
		this.targetobject = targetobject;
	}

	public TpSysDupecatcher getFilter() {
		return filter;
	}

	public void setFilter(TpSysDupecatcher filter) {
		this.filter = filter;
	}

	/**
	 * Overrides BaseAction's objid accessors so the value lives in this class's own field.
	 */
	@Override
	public String getObjid() {
		return objid;
	}

	@Override
	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getFilterid() {
		return filterid;
	}

	public void setFilterid(String filterid) {
		this.filterid = filterid;
	}

	public List getListfilters() {
		return listfilters;
	}

	public void setListfilters(List listfilters) {
		this.listfilters = listfilters;
	}

	public String getMergeResult() {
		return mergeResult;
	}

	public void setMergeResult(String mergeResult) {
		this.mergeResult = mergeResult;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getObjServices() {
		return objServices;
	}

	public void setObjServices(String objServices) {
		this.objServices = objServices;
	}

	public List<Map> getListObj() {
		return listObj;
	}

	public void setListObj(List<Map> listObj) {
		this.listObj = listObj;
	}

	public Boolean getCanModify() {
		return canModify;
	}

	public void setCanModify(Boolean canModify) {
		this.canModify = canModify;
	}

	public String getHeadLabel() {
		return headLabel;
	}

	public void setHeadLabel(String headLabel) {
		this.headLabel = headLabel;
	}

	public String getSearchKeyWord() {
		return searchKeyWord;
	}

	public void setSearchKeyWord(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getStatetype() {
		return statetype;
	}

	public void setStatetype(String statetype) {
		this.statetype = statetype;
	}

}
