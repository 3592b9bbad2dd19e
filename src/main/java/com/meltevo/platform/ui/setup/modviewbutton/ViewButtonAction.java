/*
 * Backs a page for editing which buttons a view shows. `execute` dispatches on `m` to `editPage`
 * or `save`, and any other value returns "error". `editPage` loads standard and custom button
 * lists, the object and its label from `ViewButtonBo` into fields that the getters expose. `save`
 * sends the `stdBtns` and `duel1` strings back through the same Bo. On both paths a failed
 * `ServiceResult` or a thrown exception becomes "error".
 */
package com.meltevo.platform.ui.setup.modviewbutton;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

public class ViewButtonAction extends BaseAction {
	/**
	 * `ViewButtonBo` has no fields, so one instance per action serves both `editPage` and `save`.
	 */
	ViewButtonBo bo = new ViewButtonBo();
	private List<Map> stdButtonList;
	private List<Map> stdSelectedButtonList;
	private String duel0;
	/**
	 * Selected custom buttons as one string, set through `setDuel1` and sent to the service as
	 * `customSelectedButtons`.
	 */
	private String duel1;
	/**
	 * Selected standard buttons as one string, set through `setStdBtns` and sent to the service as
	 * `stdSelectedButtons`.
	 */
	private String stdBtns;
	/**
	 * Filled from `customUnselectedButtonList` by `editPage`, while `duel_select_1` takes
	 * `customSelectedButtonList`.
	 */
	private List<Map> duel_select_0;
	private List<Map> duel_select_1;
	private Map obj;
	private String objLabel;
	
	public String execute() {
		// Stays "error" for any `m` other than "editPage" or "save", including a null `m`.
		String retPage = "error"; 
		if("editPage".equals(this.m)){
			retPage = editPage();
		} else if("save".equals(this.m)){
			retPage = save();
		}
		return retPage;
	}

	public String editPage() {
		try {
		    ServiceResult sr = bo.queryViewButtonList(this.objid);
			// A failed result returns before any field is assigned, so the getters keep whatever
			// values they held before.
			if(!sr.isSuccess()) return "error";
            // Each value is cast from the result map, so a missing key leaves the field null
            // instead of failing.
            stdButtonList = (List<Map>)sr.get("stdButtonList");
            stdSelectedButtonList = (List<Map>)sr.get("stdSelectedButtonList");
            duel_select_0 = (List<Map>)sr.get("customUnselectedButtonList");
            duel_select_1 = (List<Map>)sr.get("customSelectedButtonList");
            // `rtnURL` is only set here on the successful load path, never in `save`.
            this.rtnURL = this.encodingRtnURL();
            obj = (Map)sr.get("obj");
            this.objLabel = (String)sr.get("objLabel");
            return "editPage";
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}
		
	}
	
	public String save() {
		try {
            // Only `objid`, `stdBtns` and `duel1` reach the service, and the other bound fields
            // play no part in saving.
            ServiceResult sr = bo.save(objid, stdBtns, duel1);
            if(!sr.isSuccess()) return "error";
            // Success maps to the "redirectURL" result, whose target comes from `rtnURL` as left
            // by earlier code.
            return "redirectURL";
        } catch (Exception e) {
            this.handlerException(e);
            return "error";
        }
	}
	
	
	/************************************************
     * 自定义按钮
     * ********************************************/
	/**
	 * @return duel0
	 */
	public String getDuel0() {
		return duel0;
	}

	/**
	 * @param duel0 要设置的 duel0
	 */
	public void setDuel0(String duel0) {
		this.duel0 = duel0;
	}

	/**
	 * @return duel1
	 */
	public String getDuel1() {
		return duel1;
	}

	/**
	 * @param duel1 要设置的 duel1
	 */
	public void setDuel1(String duel1) {
		this.duel1 = duel1;
	}

	/**
	 * @return duel_select_0
	 */
	public List<Map> getDuel_select_0() {
		return duel_select_0;
	}

	/**
	 * @param duelSelect_0 要设置的 duel_select_0
	 */
	public void setDuel_select_0(List<Map> duelSelect_0) {
		duel_select_0 = duelSelect_0;
	}

	/**
	 * @return duel_select_1
	 */
	public List<Map> getDuel_select_1() {
		return duel_select_1;
	}

	/**
	 * @param duelSelect_1 要设置的 duel_select_1
	 */
	public void setDuel_select_1(List<Map> duelSelect_1) {
		duel_select_1 = duelSelect_1;
	}

	public List<Map> getStdButtonList() {
		return stdButtonList;
	}

	public Map getObj() {
		return obj;
	}

	public void setObj(Map obj) {
		this.obj = obj;
	}

	public String getObjLabel() {
		return objLabel;
	}

	public void setObjLabel(String objLabel) {
		this.objLabel = objLabel;
	}

	public void setStdButtonList(List<Map> stdButtonList) {
		this.stdButtonList = stdButtonList;
	}

	public List<Map> getStdSelectedButtonList() {
		return stdSelectedButtonList;
	}

	public void setStdSelectedButtonList(List<Map> stdSelectedButtonList) {
		this.stdSelectedButtonList = stdSelectedButtonList;
	}

	public String getStdBtns() {
		return stdBtns;
	}

	public void setStdBtns(String stdBtns) {
		this.stdBtns = stdBtns;
	}
}
