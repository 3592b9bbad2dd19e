/*
 * Shows and saves field-level security settings. execute sends m=edit to the edit view, m=save to
 * a save followed by a redirect, and any other value, including null, to the list view. Each path
 * calls FieldSecurityBo with the inherited objid and id. On failure it adds the service's rtnInfo,
 * or a localized unknown-error message when that is null, and returns setuperror.
 */
package com.meltevo.platform.ui.setup.modfieldsecurity;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;

import java.util.List;

public class FieldSecurityAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	@Override
	public String execute() {
		if ("edit".equals(m)) {
			return editObject();
		} else if ("save".equals(m)) {
			return saveProfileField();
		} else {
			return queryObject();
		}
	}

	private String editObject() {
		ServiceResult sr = new ServiceResult();
		try {
			// Argument order matters: objid goes to the service as id and this action's id goes as
			// profileid.
			sr = bo.querySecuruty(objid, id);
			if (sr.isSuccess()) {
				list = (List) sr.get("list");
				return "edit";
			} else {
				if (sr.getRtnInfo() != null) {
					addActionMessage(sr.getRtnInfo());
				} else {
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "setuperror";
	}

	private String queryObject() {
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.querySecuruty(objid, id);
			if (sr.isSuccess()) {
				list = (List) sr.get("list");
				return "list";
			} else {
				if (sr.getRtnInfo() != null) {
					addActionMessage(sr.getRtnInfo());
				} else {
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "setuperror";
	}

	/**
	 * Passes ids as the service's id, objid as objid, and this action's id as profileid.
	 */
	private String saveProfileField() {
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.saveSecuruty(ids, objid, id);
			if (sr.isSuccess()) {
				list = (List) sr.get("list");
				// A rtnURL supplied with the request is kept. Otherwise the redirect goes back to
				// this action's list view: objid A1 and id P2 give
				// fieldSecurity.action?objid=A1&id=P2, with the values appended unencoded.
				if (rtnURL != null && !"".equals(rtnURL)) {
					return "rtnurl";
				} else {
					rtnURL = new StringBuilder("fieldSecurity.action").append("?objid=").append(objid).append("&id=")
							.append(id).toString();
					return "rtnurl";
				}
			} else {
				if (sr.getRtnInfo() != null) {
					addActionMessage(sr.getRtnInfo());
				} else {
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "setuperror";
	}

	/**
	 * Created with each action instance; FieldSecurityBo holds no fields.
	 */
	FieldSecurityBo bo = new FieldSecurityBo();
	private List list;
	private String ids;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	@Override
	public String getIds() {
		return ids;
	}

	@Override
	public void setIds(String ids) {
		this.ids = ids;
	}

}
