/*
 * Backs the lookup layout setup screen. listLayout picks an operation from the inherited m value.
 * queryLookupLayout loads field lists from ListLayoutBo into the duel_select_* fields for the edit
 * view, and lookupLayoutSave sends the selections bound into duel1 and duel3 back through the same
 * Bo. Both operations use the inherited objid to name the object being configured, and they report
 * failure only through the returned result string.
 */
package com.meltevo.platform.ui.setup.modlistlayout;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

public class ListLayoutAction extends BaseAction {
	/**
	 * Both operations use this instance, and ListLayoutBo keeps no fields, so each call stands on
	 * its own.
	 */
	ListLayoutBo bo = new ListLayoutBo();

	private List<Map> fieldList;

	private List<Map> selectedFieldList;

	private String duel0;
	private String duel1;

	private String duel2;// 高级搜索可选列表
	private String duel3;// 高级搜索选择列表

	private List<Map> duel_select_0;
	private List<Map> duel_select_1;

	private List<Map> duel_select_2;// 高级搜索可选列表
	private List<Map> duel_select_3;// 高级搜索选择列表

	private Map obj;

	/**
	 * Any m other than the two known values returns an empty result string without calling the
	 * service.
	 */
	public String listLayout() {
		String rtnStr = "";
		if ("lookupLayoutEdit".equals(m)) {
			rtnStr = queryLookupLayout();
		} else if ("lookupLayoutSave".equals(m)) {
			rtnStr = lookupLayoutSave();
		}

		return rtnStr;

	}

	public String queryLookupLayout() {

		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryLookupLayout(objid);

			if (!sr.isSuccess()) {
				return "error";
			}
			// This runs only after the service reports success, so a failed query never reaches
			// encodingRtnURL.
			super.encodingRtnURL();

			// The service's fieldList and selectedFieldList entries go into duel_select_0 and
			// duel_select_1, not into the fieldList and selectedFieldList fields, which this
			// action only carries as bound values.
			duel_select_0 = (List<Map>) sr.get("fieldList");
			duel_select_1 = (List<Map>) sr.get("selectedFieldList");

			duel_select_2 = (List<Map>) sr.get("unSelectedCondFieldList");
			duel_select_3 = (List<Map>) sr.get("selectedCondFieldList");

			obj = (Map) sr.get("obj");

		} catch (Exception e) {

			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}

		return "lookupEdit";
	}

	/**
	 * Only duel1 and duel3 are passed on, along with objid. A failed or throwing save returns
	 * error, and a successful one returns redirectURL.
	 */
	public String lookupLayoutSave() {

		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.lookupLayoutSave(objid, duel1, duel3);

			if (!sr.isSuccess()) {
				return "error";
			}
		} catch (Exception e) {

			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}

		return "redirectURL";

	}

	public List<Map> getDuel_select_2() {
		return duel_select_2;
	}

	public void setDuel_select_2(List<Map> duel_select_2) {
		this.duel_select_2 = duel_select_2;
	}

	public List<Map> getDuel_select_3() {
		return duel_select_3;
	}

	public void setDuel_select_3(List<Map> duel_select_3) {
		this.duel_select_3 = duel_select_3;
	}

	public String getDuel2() {
		return duel2;
	}

	public void setDuel2(String duel2) {
		this.duel2 = duel2;
	}

	public String getDuel3() {
		return duel3;
	}

	public void setDuel3(String duel3) {
		this.duel3 = duel3;
	}

	public List<Map> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<Map> fieldList) {
		this.fieldList = fieldList;
	}

	public List<Map> getSelectedFieldList() {
		return selectedFieldList;
	}

	public void setSelectedFieldList(List<Map> selectedFieldList) {
		this.selectedFieldList = selectedFieldList;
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

	public Map getObj() {
		return obj;
	}

	public void setObj(Map obj) {
		this.obj = obj;
	}

}
