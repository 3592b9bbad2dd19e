package com.meltevo.platform.workflowandapproval.approval.service;

import com.meltevo.platform.query.service.QueryUtils;

/**
 * Approval helpers.
 */
public class ApprovalService {

	/**
	 * Cayenne entity name of a data table: "tp_c_datatable1" becomes "TpCDatatable1".
	 */
	public static String convertTabaleName(String datatableName) {
		String name = datatableName.toLowerCase();
		return QueryUtils.parseFieldName(Character.toUpperCase(name.charAt(0)) + name.substring(1));
	}
}
