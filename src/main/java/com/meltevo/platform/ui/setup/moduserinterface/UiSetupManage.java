/*
 * Holds one organization's user interface settings as a plain data object: an org id, a record id
 * and five display options. Each is kept as a String with a getter and setter, with no checks or
 * conversion. The action binds request data into it and reads it back from the service result, and
 * the business object sends it whole to the save call.
 */
package com.meltevo.platform.ui.setup.moduserinterface;

/**
 * Fields never set stay null, since nothing here supplies defaults.
 */
public class UiSetupManage {
	//组织id
    private String orgId;
    //id
    private String id;
    //chatter查看全部
    private String chattershowall;
    //内联编辑
    private String inlineedit;
    //相关列表排列 -排列项目
    private String relatedList;
    //新的审批按钮，链接，参见 是否激活
    private String isActiveNewApproval;
    //是否激活鼠标指向弹出框 
    private String enableHoverDetails;

    public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChattershowall() {
		return chattershowall;
	}
	public void setChattershowall(String chattershowall) {
		this.chattershowall = chattershowall;
	}
	public String getInlineedit() {
		return inlineedit;
	}
	public void setInlineedit(String inlineedit) {
		this.inlineedit = inlineedit;
	}
	public String getRelatedList() {
		return relatedList;
	}
	public void setRelatedList(String relatedList) {
		this.relatedList = relatedList;
	}
	public String getIsActiveNewApproval() {
		return isActiveNewApproval;
	}
	public void setIsActiveNewApproval(String isActiveNewApproval) {
		this.isActiveNewApproval = isActiveNewApproval;
	}
	public String getEnableHoverDetails() {
		return enableHoverDetails;
	}
	public void setEnableHoverDetails(String enableHoverDetails) {
		this.enableHoverDetails = enableHoverDetails;
	}
}
