/*
 * Dispatches on m to handlers that load, list, save or delete TpSysCCPeak records through
 * CCPeakBo. The handlers that can end on the new or detail page first fetch targetObjList from the
 * objList entry of the no-id query, so one query serves both the record list and the object
 * choices. There are two kinds of save: save returns to the list on success, while quickSave stays
 * on the new page with a success message. Edit and detail share newTrigger, which also exposes the
 * record's targetObj.
 */
package com.meltevo.platform.ui.setup.ccpeak;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCCPeak;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;

public class CCPeakAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	public CCPeakAction() {
		setupId = "CCPeak";
	}
	
	private CCPeakBo bo = new CCPeakBo();
	private TpSysCCPeak trigger;
	private List list;
	private List targetObjList;
	private String targetObjLabel;
	private TpSysObject targetObj;
	
	public TpSysCCPeak getTrigger() {
		return trigger;
	}

	public void setTrigger(TpSysCCPeak trigger) {
		this.trigger = trigger;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public List getTargetObjList() {
		return targetObjList;
	}

	public void setTargetObjList(List targetObjList) {
		this.targetObjList = targetObjList;
	}

	public String getTargetObjLabel() {
		return targetObjLabel;
	}

	public void setTargetObjLabel(String targetObjLabel) {
		this.targetObjLabel = targetObjLabel;
	}

	public TpSysObject getTargetObj() {
		return targetObj;
	}

	public void setTargetObj(TpSysObject targetObj) {
		this.targetObj = targetObj;
	}

	@Override
	public String execute() throws Exception {
		if ("new".equals(m)) {
			return newTrigger("new");
		} else if ("save".equals(m)) {
			return saveTrigger();
		} else if ("quickSave".equals(m)) {
			return quickSave();
		} else if ("detail".equals(m)) {
			return newTrigger("detail");
		} else if ("edit".equals(m)) {
			return newTrigger("new");
		} else if ("delete".equals(m)) {
			return delTrigger();
		} else {
			return list();
		}
	}
	
	private String saveTrigger() {
		// sr starts as an empty result so the catch block can call getRtnInfo even when the first
		// call throws.
		ServiceResult sr = new ServiceResult();
		try {
			// Loaded before saving so the new page can redraw its choices when the save fails.
			targetObjList = (List) bo.query().get("objList");
				
			sr = bo.save(trigger);
			if (sr.isSuccess()) {
				return list();
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			this.addActionMessage(sr.getRtnInfo());
		}
		return "new";
	}
	private String quickSave(){
		ServiceResult sr = new ServiceResult();
		try {
			targetObjList = (List) bo.query().get("objList");
			
			sr = bo.save(trigger);
			if (sr.isSuccess()) {
				// The message carries its own HTML color markup.
				this.addActionMessage("<font color=\"green\">保存成功！</font>");
				return "new";
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			this.addActionMessage(sr.getRtnInfo());
		}
		return "new";
	}
	private String newTrigger(String page) {
		try {
			targetObjList = (List) bo.query().get("objList");
			
			if (id != null && !"".equals(id)) {
				ServiceResult sr = bo.query(id);
				if (sr.isSuccess()) {
					list = (List) sr.get("list");
				}
				// This branch tests list rather than sr. An unsuccessful query that leaves list
				// null and a successful one with an empty list both add a message, while page is
				// still returned.
				if (list != null && list.size() > 0) {
					trigger = (TpSysCCPeak) list.get(0);
					targetObj = (TpSysObject) sr.get("targetObj");
				} else {
					if (sr.getRtnInfo() != null) {
						this.addActionMessage(sr.getRtnInfo());
					} else {
						this.addActionMessage("发生未知的错误，请联系管理员处理");
					}
				}
			}
			return page;
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "setuperror";
	}
	
	private String delTrigger() {
		try {
			ServiceResult sr = bo.delete(id);
			// A successful delete renders the list directly instead of redirecting.
			if (sr.isSuccess()) {
				return list();
			} else {
				if (sr.getRtnInfo() != null) {
					this.addActionMessage(sr.getRtnInfo());
				} else {
					this.addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "setuperror";
	}

	/**
	 * Returns success, not list, as the result name for the list view.
	 */
	private String list() {
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.query();
			if (sr.isSuccess()) {
				list = (List) sr.get("list");
				getCurPageURL();
				return "success";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "setuperror";
	}
}
