/*
 * Answers log requests by running SQL against the login history table and putting the rows into a
 * ServiceResult. execute reads operationType and sends the call to one of two queries. Any other
 * operationType returns an empty result without calling setSuccess. queryLogList returns the 200
 * newest entries across all users. queryLoginHistory returns either six months of rows for a CSV
 * export or the ten newest rows for one user as a JSON string. Both queries run through queryBySQL
 * inherited from BaseService.
 */
package com.meltevo.platform.systemlog.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.syseg.servicecore.BaseService;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;

public class LogService extends BaseService {
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// operationType must be present in the value set, otherwise toString throws before any
		// dispatch happens.
		String operationType = vs.get("operationType").toString();
		if ("queryLogList".equals(operationType)) {
			sr = queryLogList(vs);
		} else if ("queryLoginHistory".equals(operationType)) {
			sr = queryLoginHistory(vs);
		}
		return sr;
	}

	public ServiceResult queryLogList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// The inner query sorts by login_time descending, and the outer rownum filter keeps the
		// first 200 rows of that order. The CASE fills a missing userid by looking up tp_sys_user
		// by login_name.
		String sql = "select * from (select l.login_user,l.login_time,l.source_ip,l.login_type,l.status,l.explorer,l.operating_system,case when userid is null then (select id from tp_sys_user u where u.login_name=l.login_user ) else userid end  as userid  ,id from tp_sys_login_history l order by login_time desc)  where rownum<=200";
		List<Map> list = queryBySQL(sql);
		sr.put("objList", list);
		sr.setSuccess(true);
		return sr;
	}

	// Doubles single quotes so the value stays inside its SQL string literal; null becomes "null".
	private static String escapeSql(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	private ServiceResult queryLoginHistory(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String logtype = (String)vs.get("logtype");
			String lgname = (String)vs.get("lgname");
			String userid = (String)vs.get("userid");
			// Only logtype "csv" selects the export branch; any other value, including null, gets
			// the ten-row JSON branch.
			if("csv".equals(logtype)){
				Calendar today=Calendar.getInstance();
				Calendar daybefore6=Calendar.getInstance();
				// The window starts at the same moment six calendar months back; Calendar clamps
				// the day of month when the earlier month is shorter.
				daybefore6.add(Calendar.MONTH, -6);

				SimpleDateFormat sdftime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				// Without lgname the export covers every user's logins in the window; the lower
				// bound is inclusive and the upper bound exclusive.
				String lgsql ="select * from (select * from tp_sys_login_history l  where login_time < to_date('"+sdftime.format(today.getTime())+"','yyyy-MM-dd hh24:mi:ss') and login_time >= to_date('"+sdftime.format(daybefore6.getTime())+"','yyyy-MM-dd hh24:mi:ss') order by login_time desc)";
				// With lgname, a row matches by login_user only when it has no userid, or else by
				// userid. Unlike the other branch, this one never calls setSuccess.
				if(lgname != null){
					lgsql ="select * from (select * from tp_sys_login_history l  where login_time < to_date('"+sdftime.format(today.getTime())+"','yyyy-MM-dd hh24:mi:ss') and login_time >= to_date('"+sdftime.format(daybefore6.getTime())+"','yyyy-MM-dd hh24:mi:ss') and (( l.login_user='"+escapeSql(lgname)+"' and l.userid is null ) or l.userid='"+escapeSql(userid)+"') order by login_time desc)";
				}
				List<Map> list = queryBySQL(lgsql);
				sr.put("objList", list);
			}else{
				// Uses the same user match as the export, but keeps only the ten newest rows. A
				// null lgname or userid reaches the SQL as the text "null" through escapeSql.
				String loginsql ="select * from (select l.login_user,l.login_time,l.source_ip,l.login_type,l.status,l.explorer,l.operating_system,case when userid is null then (select id from tp_sys_user u where u.login_name=l.login_user ) else userid end  as userid  ,id from tp_sys_login_history l where ( l.login_user='"+escapeSql(lgname)+"' and l.userid is null ) or l.userid='"+escapeSql(userid)+"' order by login_time desc)  where rownum<=10";
				List<Map> loginlist = queryBySQL(loginsql);
				JsonConfig config = new JsonConfig();
				// Registers a processor for Timestamp values with the yyyy-MM-dd HH:mm:ss pattern,
				// which JSON-lib applies when it converts the row maps.
				config.registerJsonValueProcessor(Timestamp.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));  
				JSONArray jsonlist = JSONArray.fromObject(loginlist,config );
				sr.put("lgjsons", jsonlist.toString());
				sr.setSuccess(true);
			}

			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
