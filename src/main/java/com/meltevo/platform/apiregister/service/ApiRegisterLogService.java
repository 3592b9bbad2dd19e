/*
 * Writes one row per remote API call into tp_sys_api_register_log. It draws a new id from a named
 * sequence query and runs an SQLTemplate insert through the context inherited from BaseService.
 * Any failure along that path is caught and only logged.
 */
package com.meltevo.platform.apiregister.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.apiregister.dto.RegisterRemoteCallLog;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.IDGenerator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.DataRow;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stores the log of remote API calls (table tp_sys_api_register_log of the organization's
 * database).
 */
public class ApiRegisterLogService extends BaseService {

	/**
	 * Logger shared by all instances; insertLog uses it only to warn about rows it could not
	 * store.
	 */
	private static final Log logger = LogFactory.getLog(ApiRegisterLogService.class);

	public ApiRegisterLogService(UserInfo userInfo) {
		super(userInfo);
		// Assigned here as well as passed to super. insertLog reads this field for createbyid, and
		// a null userInfo yields a NULL createbyid.
		this.userInfo = userInfo;
	}

	/**
	 * Inserts the log row. A failure to store it is logged and does not reach the caller: the
	 * call it describes has already been made.
	 */
	public void insertLog(RegisterRemoteCallLog log) {
		try {
			// Runs the named query select_id_seq from the mapping. Its first row must carry a
			// nextval column.
			List idSeq = context.performQuery("select_id_seq", false);
			// Expects nextval as a BigDecimal. An empty result or another type throws, and the
			// catch below then drops the log row with a warning.
			String id = IDGenerator.generateID(((BigDecimal) ((DataRow) idSeq.get(0)).get("nextval")).longValue(), "arl");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			params.put("apiRegisterId", log.getApiRegisterId());
			params.put("type", log.getType());
			params.put("requestUrl", log.getRequestUrl());
			params.put("requestTime", log.getRequestTime());
			params.put("requestHeader", log.getRequestHeader());
			params.put("requestBody", log.getRequestBody());
			params.put("responseTime", log.getResponseTime());
			params.put("responseHeader", log.getResponseHeader());
			params.put("responseBody", log.getResponseBody());
			params.put("executeClass", log.getExecuteClass());
			// The int is autoboxed to Integer, so an unset status is bound as 0, never NULL.
			params.put("httpStatus", log.getHttpStatus());
			params.put("errorMessage", log.getErrorMessage());
			params.put("createbyid", userInfo == null ? null : userInfo.getUserId());
			// Each #bind names a JDBC type, so null values still bind as typed NULLs. The order of
			// columns and values must stay aligned when either list changes.
			SQLTemplate insert = new SQLTemplate(TpSysObject.class,
					"insert into tp_sys_api_register_log (id, api_register_id, type, request_url, request_time,"
							+ " request_header, request_body, response_time, response_header, response_body,"
							+ " execute_class, http_status, error_message, createbyid)"
							+ " values (#bind($id 'VARCHAR'), #bind($apiRegisterId 'VARCHAR'), #bind($type 'VARCHAR'), #bind($requestUrl 'VARCHAR'),"
							+ " #bind($requestTime 'TIMESTAMP'), #bind($requestHeader 'VARCHAR'), #bind($requestBody 'VARCHAR'),"
							+ " #bind($responseTime 'TIMESTAMP'), #bind($responseHeader 'VARCHAR'), #bind($responseBody 'VARCHAR'),"
							+ " #bind($executeClass 'VARCHAR'), #bind($httpStatus 'INTEGER'), #bind($errorMessage 'VARCHAR'), #bind($createbyid 'VARCHAR'))");
			insert.setParameters(params);
			// Executes the insert at once through the context, rather than registering a new
			// object for a later commit.
			context.performNonSelectingQuery(insert);
		} catch (Exception e) {
			// Catches every Exception from id generation through the insert, so the caller never
			// sees one. A lost log row shows up only in this warning.
			logger.warn("remote call log not stored", e);
		}
	}
}
