/*
 * Web action for editing which fields a layout shows. queryMultiLayout asks MultiLayoutBo for
 * three field lists and keeps them in fields for the view. saveMultiLayout sends the chosen field
 * ids back through the same Bo. Request values arrive through the setters before either method
 * runs, and both methods report the outcome only as the string "success" or "error".
 */
package com.meltevo.platform.ui.setup.multiLayout;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

public class MultiLayoutAction extends BaseAction {
	private String prefix;
	private String layoutid;
	private String fieldid;
    private String selectedFieldIds;
    private String selectedrequiredFields;
	private List<Map> selectableList;
	private List<Map> selectedList;
	private List<Map> selectedrequiredList;

	/**
	 * Returns "error" when the service result is unsuccessful or any exception is thrown, for
	 * example when no object matches prefix. The three lists are filled only on success.
	 */
	public String queryMultiLayout(){
		MultiLayoutBo bo = new MultiLayoutBo();
		try {
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			ServiceResult sr = bo.queryMultiLayout(layoutid, prefix,profileId);
			// rtnURL is set before the success check, so the view has it on both outcomes.
			rtnURL = getRtnURL();
			if(!sr.isSuccess()){
				return "error";
			} else {
				// These keys match the names MultiLayoutService puts into its result.
				selectableList = (List<Map>)sr.get("selectableList");
				selectedrequiredList = (List<Map>)sr.get("selectedrequiredList");
				selectedList = (List<Map>)sr.get("selectedList");
				return "success";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

    /**
     * Both ids arrive as comma-separated strings that the service splits. The layout id and the
     * required field ids must be non-empty, but selectedFieldIds may be empty. The returned
     * outcome depends only on whether the save throws.
     */
    public String saveMultiLayout(){
        selectedFieldIds = selectedFieldIds;
        selectedrequiredFields = selectedrequiredFields;
        MultiLayoutBo bo = new MultiLayoutBo();
        try {
            if(layoutid == null || "".equals(layoutid) || selectedrequiredFields == null || "".equals(selectedrequiredFields)) {
                return "error";
            }
            bo.saveMultiLayout(layoutid, selectedFieldIds, selectedrequiredFields);
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getLayoutid() {
        return layoutid;
    }

    public void setLayoutid(String layoutid) {
        this.layoutid = layoutid;
    }

    public String getFieldid() {
        return fieldid;
    }

    public void setFieldid(String fieldid) {
        this.fieldid = fieldid;
    }

    public List<Map> getSelectableList() {
        return selectableList;
    }

    public void setSelectableList(List<Map> selectableList) {
        this.selectableList = selectableList;
    }

    public List<Map> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<Map> selectedList) {
        this.selectedList = selectedList;
    }

    public String getSelectedFieldIds() {
        return selectedFieldIds;
    }

    public void setSelectedFieldIds(String selectedFieldIds) {
        this.selectedFieldIds = selectedFieldIds;
    }

    public List<Map> getSelectedrequiredList() {
        return selectedrequiredList;
    }

    public void setSelectedrequiredList(List<Map> selectedrequiredList) {
        this.selectedrequiredList = selectedrequiredList;
    }

    public String getSelectedrequiredFields() {
        return selectedrequiredFields;
    }

    public void setSelectedrequiredFields(String selectedrequiredFields) {
        this.selectedrequiredFields = selectedrequiredFields;
    }
}
