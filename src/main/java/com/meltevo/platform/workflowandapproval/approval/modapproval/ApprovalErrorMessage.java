/*
 * Keeps one message text twice: as the NO_FOUND_RULE constant and under code "001" in a public,
 * mutable static map filled at class load.
 */
package com.meltevo.platform.workflowandapproval.approval.modapproval;

import java.util.HashMap;
import java.util.Map;

public class ApprovalErrorMessage {
	public static final String NO_FOUND_RULE = "此记录不满足任何有效批准过程的项目条件或初始提交。请与您的管理员联系以获取帮助";
	public static Map<String, String> errorCodeMap = new HashMap<String, String>();

	static {
		errorCodeMap.put("001", "此记录不满足任何有效批准过程的项目条件或初始提交。请与您的管理员联系以获取帮助");
	}

}
