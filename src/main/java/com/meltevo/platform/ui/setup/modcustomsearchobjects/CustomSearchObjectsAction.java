/*
 * Struts action behind the custom search objects page. changemysearchobj loads the selected and
 * unselected object lists from CustomSearchObjectsBo for the "change" view, and saveobjs stores
 * the posted objids and redirects back with stu=OK.
 */
package com.meltevo.platform.ui.setup.modcustomsearchobjects;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

public class CustomSearchObjectsAction extends BaseAction {
	/**
	 * A new Bo per action instance; it holds no state of its own.
	 */
	CustomSearchObjectsBo bo = new CustomSearchObjectsBo();
	private String oid;
	private String objids;
	private List<Map> selectedObjList;// 选中的自定义对象
	private List<Map> unselectedObjList;// 未选中的自定义对象
	private String stu;

	/**
	 * 自定义对象列表
	 * 
	 * @return
	 */
	public String changemysearchobj() {
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.getmysetupobjs();
			// A result that is not a success still returns "change", with both lists left null.
			if (sr.isSuccess()) {
				selectedObjList = (List) sr.get("selobjlist");
				unselectedObjList = (List) sr.get("nsobjlist");
			}
			return "change";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the service call throws.
		return ERROR;
	}

	public String saveobjs() {
		ServiceResult sr = new ServiceResult();
		try {
			// objids is passed exactly as the request bound it, with no parsing or checking here.
			sr = bo.savemysetup(objids);
			if (sr.isSuccess()) {
				stu = "OK";
				// stu is carried in the redirect URL so the page after the redirect can show the
				// saved state.
				rtnURL = "customsearchobjects.action?stu=" + stu;
				return "redirectURL";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getObjids() {
		return objids;
	}

	public void setObjids(String objids) {
		this.objids = objids;
	}

	public List<Map> getSelectedObjList() {
		return selectedObjList;
	}

	public void setSelectedObjList(List<Map> selectedObjList) {
		this.selectedObjList = selectedObjList;
	}

	public List<Map> getUnselectedObjList() {
		return unselectedObjList;
	}

	public void setUnselectedObjList(List<Map> unselectedObjList) {
		this.unselectedObjList = unselectedObjList;
	}

	public String getStu() {
		return stu;
	}

	public void setStu(String stu) {
		this.stu = stu;
	}

}
