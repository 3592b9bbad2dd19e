/*
 * Submits a record for approval from the mobile pages. The return target is the record's weiquery
 * page. An errorCode of "Manual" leads to the approver-allocation page with optiontype "submit";
 * any other non-empty code, or an exception, shows wx_error with that text; otherwise the user is
 * redirected back to the record.
 */
package com.meltevo.platform.wechat.modapproval;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalProcessAction;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalProcessBo;

public class WeiApprovalProcessAction extends ApprovalProcessAction{
	@Override
	public String submitForApproval() {
		ApprovalProcessBo bo = new ApprovalProcessBo();
		try {
			ServiceResult sr = bo.submitForApproval(getRelatedId(),getAppPath());
			setRetURL("weiquery.action?id="+getRelatedId()+"&m=query");
			String errorcode=(String) sr.get("errorCode");
			if("Manual".equals(errorcode)){
				setOptiontype("submit");
				return "allocation";
			}else if(errorcode!=null&&!"".equals(errorcode)){
				returnMessage=errorcode;
				return "wx_error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnMessage=e.getMessage();
			return "wx_error";
		}
		rtnURL=getRetURL();
		return "redirectURL";
	}
}
