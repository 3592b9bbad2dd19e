/*
 * Reads deletion logs with Oracle-style SQL. It first loads the selectable objects with labels in
 * the current language, then runs a filtered, newest-first log query, and finally tags each log
 * row with its object's label as objname.
 */
package com.meltevo.platform.ui.setup.modmonitor;

import com.zentario.core.service.ServiceResult;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MonitorService extends BaseService {

	/**
	 * 查询删除日志
	 */
	public ServiceResult queryDeleteLogs(String objid, String startdate, String enddate) {
		ServiceResult sr = new ServiceResult();
		// Objects are limited to table_type 2 or 3. For each one, t3 takes the current language's
		// non-default label if one exists and otherwise falls back to the default label.
		String objsql = new StringBuilder(" select t0.id,t3.label_name as label ").append(" from tp_sys_object t0, ")
				.append(" (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else")
				.append(" t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ").append("  \t")
				.append("on t1.relation_id=t2.relation_id and t2.country='")
				.append(LocalUtils.getCurrentLanguage()).append("' and t2.type='").append("object")
				.append("' and t2.isdefault='0'").append("      ")
				.append("where t1.type='").append("object").append("' and t1.isdefault='1') t3")
				.append(" where t0.id=t3.relation_id and (t0.table_type='2' or t0.table_type='3') order by label")
				.toString();
		List<Map> objects = queryBySQL(objsql);

		// 单引号转义，防止拼接的条件被注入
		String conditions = "1=1";
		if (objid != null && !"".equals(objid)) {
			conditions += " and objid='" + objid.replace("'", "''") + "'";
		}
		// Both dates must fit the yyyy-mm-dd hh24:mi:ss pattern given to to_date, and both bounds
		// are inclusive.
		if (startdate != null && !"".equals(startdate)) {
			conditions += " and deletedatetime >=to_date('" + startdate.replace("'", "''") + "','yyyy-mm-dd hh24:mi:ss')";
		}
		if (enddate != null && !"".equals(enddate)) {
			conditions += " and deletedatetime <=to_date('" + enddate.replace("'", "''") + "','yyyy-mm-dd hh24:mi:ss')";
		}
		List<Map> logs = new ArrayList<Map>();
		String logsql = new StringBuilder(
				"select * from (select e.*,rownum as rnum from (select l.objid,l.recordid,l.recordname,l.deletetype,l.deletecause,l.loginname,")
						.append("l.operatorid,(select name from ccuser u where u.id=l.operatorid) as operatorname,l.operatorip,l.deletedatetime ")
						.append(" from tp_sys_deleteLogs l where ").append(conditions)
						.append("  order by deletedatetime desc) e ) a  ").toString();
		// With no filter at all, the query is capped at the 200 newest rows through rnum. Any
		// filter returns every match; for example, objid X'Y gives 1=1 and objid='X''Y', which is
		// not capped.
		if ("1=1".equals(conditions)) {
			logsql += " where a.rnum<=200";
		}
		try {
			logs = queryBySQL(logsql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for(Map m : logs) {
			// Concatenation turns a missing objid into the text null. String.equals then matches
			// only an id that is a String with the same text.
			String objid1= m.get("objid")+"";
			for(Map o : objects) {
				if(objid1.equals(o.get("id"))) {
					m.put("objname", o.get("label"));
					break;
				}
			}
		}
		
		sr.put("objects", objects);
		sr.put("logs", logs);
		return sr;
	}
}
