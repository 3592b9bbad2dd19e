/*
 * Web action that dispatches on the request value m. "edit" loads the current policy through
 * PasswordPolicyBo so the form can show it, and "save" sends the bound policy back to the service
 * and redirects to the setup page on success.
 */
package com.meltevo.platform.ui.setup.modpasswordPolicy;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

/**
 * 配置密码策略
 */
public class PasswordPolicyAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from submitted form fields on save and from the service result on edit.
	 */
	private PasswordPolicy policy;

	@Override
	public String execute() {
		if ("edit".equals(m)) {
			return query();
		} else if ("save".equals(m)) {
			return save();
		} else {
			// Any other m, including null, gives the "error" result.
			return "error";
		}
	}

	/**
	 * 保存密码策略
	 * 
	 * @return
	 */
	private String save() {
		ServiceResult sr = new ServiceResult();
		try {
			PasswordPolicyBo bo = new PasswordPolicyBo();
			sr = bo.save(policy);
			if (!sr.isSuccess()) {
				// An unsuccessful result goes back to the edit form with the submitted policy
				// still bound.
				return "edit";
			}
			this.rtnURL = "/uiSetup.action";
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			// The exception message is shown to the user while the "error" result is returned.
			this.addActionMessage(e.getMessage());
			return "error";
		}
	}

	/**
	 * 查询密码策略
	 * 
	 * @return String
	 */
	private String query() {
		ServiceResult sr = new ServiceResult();
		try {
			PasswordPolicyBo bo = new PasswordPolicyBo();
			sr = bo.query();
			policy = (PasswordPolicy) sr.get("policy");
			return "edit";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.getMessage());
			return "error";
		}
	}

	public PasswordPolicy getPolicy() {
		return policy;
	}

	public void setPolicy(PasswordPolicy policy) {
		this.policy = policy;
	}

	

}
