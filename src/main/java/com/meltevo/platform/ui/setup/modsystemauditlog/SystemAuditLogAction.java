/*
 * Serves the audit log screen. execute branches on m, and both branches fetch the log rows for
 * operateUser through SystemAuditLogBo into list, which the view reads through getList. A failed
 * service result or any thrown exception becomes the "error" result.
 */
package com.meltevo.platform.ui.setup.modsystemauditlog;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;

public class SystemAuditLogAction extends BaseAction {
   
    private List list;
    private String operateUser;
   
  
	public String execute() {
		if("list".equals(m)){
			return getLogList();
		}else if("export".equals(m)){
			return export();
		}else
			return "error";
	}
	
    private String getLogList(){
    	ServiceResult sr = new ServiceResult();
    	SystemAuditLogBo bo = new SystemAuditLogBo();
    	try {
			sr = bo.getLoglist(operateUser);
			if(!sr.isSuccess()){
				return "error";
			}
			list = (List) sr.get("list");
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	return "list";
    }

    /**
     * Runs the same query as getLogList, so the export view gets an identical list; only the
     * returned result name "success" differs.
     */
    private String export() {
		ServiceResult sr = new ServiceResult();
		SystemAuditLogBo bo = new SystemAuditLogBo();
		try {
			sr = bo.getLoglist(operateUser);
			if (!sr.isSuccess()) {
				return "error";
			}
			list = (List) sr.get("list");
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	    return "success";
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public String getOperateUser() {
		return operateUser;
	}

	public void setOperateUser(String operateUser) {
		this.operateUser = operateUser;
	}
	

}
