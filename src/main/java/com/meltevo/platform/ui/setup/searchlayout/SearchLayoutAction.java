/*
 * Request handler for one object's search layout: execute routes on the inherited m parameter to
 * load or save either the layout fields or the filter fields. Loaders call SearchLayoutBo with the
 * inherited objid, copy the returned lists and label into fields the view reads, and name the page
 * to render, while savers forward request-bound strings and redirect. A result whose success flag
 * is false, or any exception (reported through handlerException), yields "error".
 */
package com.meltevo.platform.ui.setup.searchlayout;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

public class SearchLayoutAction extends BaseAction {

	/**
	 * SearchLayoutBo has no fields, so reusing one instance across the handlers carries nothing
	 * between calls.
	 */
	SearchLayoutBo bo = new SearchLayoutBo();

	private List<Map> selectedFieldList;// 已选区的字段列表

	private List<Map> unselectedFieldList;// 可选区的字段列表

	private String duel0;

	private String duel1;

	private String selectedFieldIds;// 已选区的字段拼成的字符串

	private String objLabel;
	
	private List<Map> duel_select_0;		// 未选的列表，用于duel显示
	
	private List<Map> duel_select_1;		// 已选的列表，用于duel显示
	
	private TpSysObject obj;

	@Override
	public String execute() {
		// Any m other than the four known values, including null, falls through to "error".
		String retPage = "error";
		if ("editPage".equals(m)) {
			retPage = editPage();
		} else if ("save".equals(m)) {
			retPage = save();
		} else if("querySearchLayoutFilterFields".equals(m)) {
			retPage = querySearchLayoutFilterFields();
		} else if("saveFilterField".equals(m)) {
			retPage = saveFilterField();
		}
		return retPage;
	}

	public String editPage() {
		ServiceResult sr;
		try {
			sr = bo.querySetupInfo(objid);
			if (!sr.isSuccess()) {
				return "error";
			}
			selectedFieldList = (List<Map>) sr.get("selectedFieldList");
			unselectedFieldList = (List<Map>) sr.get("unselectedFieldList");
			// customUnselectedButtonList fills the unselected side (duel_select_0) and
			// customSelectedButtonList the selected side (duel_select_1) of the dual-list display.
			duel_select_0 = (List<Map>) sr.get("customUnselectedButtonList");
			duel_select_1 = (List<Map>) sr.get("customSelectedButtonList");
			objLabel = sr.getString("objLabel");
			rtnURL = encodingRtnURL();
			return "editPage";
		} catch (Exception e) {
			handlerException(e);
			return "error";
		}
	}


	public String save() {
		ServiceResult sr;
		try {
			// duel1 is sent as the service's customSelectedButtons, next to the joined field
			// string in selectedFieldIds.
			sr = bo.save(objid, selectedFieldIds,  duel1);
			if (!sr.isSuccess()) {
				return "error";
			}
			return "redirectURL";
		} catch (Exception e) {
			handlerException(e);
			return "error";
		}
	}
	
	public String querySearchLayoutFilterFields() {
		ServiceResult sr;
		try {
			sr = bo.querySearchLayoutFilterFields(objid);
			if (!sr.isSuccess()) {
				return "error";
			}
			// Same lookup keys as editPage but without the button lists, and the filter-field page
			// is returned instead.
			selectedFieldList = (List<Map>) sr.get("selectedFieldList");
			unselectedFieldList = (List<Map>) sr.get("unselectedFieldList");
			objLabel = sr.getString("objLabel");
			rtnURL = encodingRtnURL();
			return "editFilterFieldPage";
		} catch (Exception e) {
			handlerException(e);
			return "error";
		}
	}
	
	public String saveFilterField() {
		ServiceResult sr;
		try {
			// Here duel1 carries the chosen filter fields, sent as the service's selectedFields.
			sr = bo.saveFilterField(objid, duel1);
			if (!sr.isSuccess()) {
				return "error";
			}
			return "redirectURL";
		} catch (Exception e) {
			handlerException(e);
			return "error";
		}
	}

	public String getDuel0() {
		return duel0;
	}

	public void setDuel0(String duel0) {
		this.duel0 = duel0;
	}

	public String getDuel1() {
		return duel1;
	}

	public void setDuel1(String duel1) {
		this.duel1 = duel1;
	}

	public List<Map> getDuel_select_0() {
		return duel_select_0;
	}

	public void setDuel_select_0(List<Map> duelSelect_0) {
		duel_select_0 = duelSelect_0;
	}

	public List<Map> getDuel_select_1() {
		return duel_select_1;
	}

	public void setDuel_select_1(List<Map> duelSelect_1) {
		duel_select_1 = duelSelect_1;
	}

	public TpSysObject getObj() {
		return obj;
	}

	public void setObj(TpSysObject obj) {
		this.obj = obj;
	}

	public String getSelectedFieldIds() {
		return selectedFieldIds;
	}

	public void setSelectedFieldIds(String selectedFieldIds) {
		this.selectedFieldIds = selectedFieldIds;
	}

	public List<Map> getSelectedFieldList() {
		return selectedFieldList;
	}

	public void setSelectedFieldList(List<Map> selectedFieldList) {
		this.selectedFieldList = selectedFieldList;
	}

	public List<Map> getUnselectedFieldList() {
		return unselectedFieldList;
	}

	public void setUnselectedFieldList(List<Map> unselectedFieldList) {
		this.unselectedFieldList = unselectedFieldList;
	}

	public String getObjLabel() {
		return objLabel;
	}

	public void setObjLabel(String objLabel) {
		this.objLabel = objLabel;
	}

}
