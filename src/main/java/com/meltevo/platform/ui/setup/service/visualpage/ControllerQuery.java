/*
 * Looks up the page_url of the visual page with a given name in tp_sys_visualpage, returning null
 * when no row matches.
 */
package com.meltevo.platform.ui.setup.service.visualpage;

import com.meltevo.syseg.servicecore.BaseService;

import java.util.List;
import java.util.Map;

public class ControllerQuery extends BaseService {
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String queryUrl(String name) {
		String str = null;
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select id,label,name,page_url from tp_sys_visualpage ");
		// 转义单引号，防止 SQL 注入
		sbSql.append("where name='").append(name == null ? null : name.replace("'", "''")).append("'");
		String sql = sbSql.toString();
		List<Map> resultList = this.queryBySQL(sql);
		// When several rows share the name, the first returned row wins.
		if (resultList.size() > 0) {
			str = (String) resultList.get(0).get("pageUrl");
		}
		return str;
	}
}
