/*
 * Looks up the remote API registered under a given code in tp_sys_api_register. The single lookup
 * is a parameterised SQLTemplate whose rows are collected as maps by BaseService.addMapResult and
 * copied into a RegisterApiEntity.
 */
package com.meltevo.platform.apiregister.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.apiregister.dto.RegisterApiEntity;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.query.SQLTemplate;

/**
 * The remote APIs registered for the organization (table tp_sys_api_register of its database).
 */
public class ApiRegisterService extends BaseService {

	public ApiRegisterService(UserInfo userInfo) {
		super(userInfo);
		this.userInfo = userInfo;
	}

	/**
	 * The API registered under apiCode, or null when there is none.
	 */
	public RegisterApiEntity getByApiCode(String apiCode) {
		// The code is bound as a VARCHAR parameter, not spliced into the SQL text, so quotes in
		// apiCode cannot change the statement.
		SQLTemplate query = new SQLTemplate(TpSysObject.class,
				"select id, api_code, api_url, api_status from tp_sys_api_register where api_code = #bind($apiCode 'VARCHAR')");
		query.setParameters(Collections.singletonMap("apiCode", apiCode));
		List<Map> rows = new ArrayList<Map>();
		// BaseService fills rows with one map per result row, keyed by the selected column names.
		addMapResult(query, rows, false);
		if (rows.isEmpty()) {
			return null;
		}
		// Only the first row is used. If several rows share the same api_code, the one returned
		// depends on the order the database yields.
		Map row = rows.get(0);
		RegisterApiEntity entity = new RegisterApiEntity();
		// The String casts throw ClassCastException if a column comes back as a non-text type.
		entity.setId((String) row.get("id"));
		entity.setApiCode((String) row.get("api_code"));
		entity.setApiUrl((String) row.get("api_url"));
		entity.setApiStatus((String) row.get("api_status"));
		return entity;
	}
}
