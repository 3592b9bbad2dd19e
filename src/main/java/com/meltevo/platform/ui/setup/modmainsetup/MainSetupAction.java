/*
 * Serves the main setup page. loadService resets the current object id held in the session's
 * SYSTEMINFO and picks a Chinese or English view from the user's language. loadLabel fills
 * menuMessage with tree nodes for the requested node through MainSetupService.
 */
package com.meltevo.platform.ui.setup.modmainsetup;

import com.meltevo.common.SystemInfo;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.ui.setup.service.mainsetup.MainSetupService;
import com.meltevo.util.WebUtils;

import java.util.Map;

public class MainSetupAction extends BaseAction {

	public String node;
	public String menuMessage;

	public String loadService() {

		Map session = WebUtils.getSession();
		try {
			if (session.get("SYSTEMINFO") != null) {
				((SystemInfo) session.get("SYSTEMINFO")).setCurObjid(null);
			}
			UserInfo userInfo = (UserInfo) WebUtils.getSession().get("COMMON_USERINFO");
			// Only the exact language code zh gets the success view, and every other value,
			// including null, gets successEN. A missing COMMON_USERINFO throws
			// NullPointerException here, which the catch below turns into error.
			if (!"zh".equals(userInfo.getLanguage())) {
				return "successEN";
			}
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage("发生未知的错误，请联系管理员处理");
			return "error";
		}
	}

	public String loadLabel() {

		Map session = WebUtils.getSession();
		UserInfo userInfo = (UserInfo) session.get("COMMON_USERINFO");
		try {
			MainSetupService service = new MainSetupService();

			menuMessage = service.LoadTreeNodes(node);
			return "getNodes";

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.getMessage());
			return "error";
		}

	}

	public String getMenuMessage() {
		return menuMessage;
	}

	public void setMenuMessage(String menuMessage) {
		this.menuMessage = menuMessage;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

}
