/*
 * Writes deployment log entries to the database of the logged-in user's domain and reads back the
 * newest entry of each kind. Commit logs and dev-host update logs go to a09 through TpCDatatable9
 * and are told apart by a tag in strField1. Per-server update logs go to a07 through
 * TpCDatatable7, with the server id in strField2. The readers query tp_c_datatable9 and
 * tp_c_datatable7 with the same tags or server id, so a tag changed on the write side must also
 * change in the matching query.
 */
package com.meltevo.application.deployment;

import com.meltevo.dbu.oltp.TpCDatatable7;
import com.meltevo.dbu.oltp.TpCDatatable9;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.TranCharset;
import com.meltevo.util.WebUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class DeployLogUtil {
	
	/**
	 * commitInfo must be non-null, since replace is called on it before anything is saved.
	 */
	public static void saveCommitLog(String version,String commitInfo){
		
		System.out.println("================");
		System.out.println(commitInfo);
		System.out.println("================");
		System.out.println(TranCharset.handleLineBreak(commitInfo.replace("\n", "<br>")));
		
		String dblink = WebUtils.getLoginUserDomain();
		DBMan dm = new DBMan(dblink);
		TpCDatatable9 commitLog = new TpCDatatable9();

		Calendar cal = Calendar.getInstance();	
		// The name is the formatted current time, then -Revision-, then the version; for version
		// 120 it ends in -Revision-120.
		commitLog.setName(TimeUtil.formatDate(cal.getTime())+"-Revision-"+version);
		// Tag that getRecentCommitLog filters on; the two strings must match exactly.
		commitLog.setStrField1("提交日志");		
		commitLog.setClobField1(commitInfo);		
		
		// Insert failures are only printed, so the caller gets no sign that nothing was saved.
		try {		
			dm.insert(commitLog, "a09");
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	public static void saveDevUpdateLog(String version,String updateInfo){
		
		System.out.println("================");
		System.out.println(updateInfo);
		System.out.println("================");
		System.out.println(TranCharset.handleLineBreak(updateInfo.replace("\n", "<br>")));
		
		String dblink = WebUtils.getLoginUserDomain();
		DBMan dm = new DBMan(dblink);
		TpCDatatable9 updateLog = new TpCDatatable9();

		Calendar cal = Calendar.getInstance();	
		updateLog.setName(TimeUtil.formatDate(cal.getTime())+"-Revision-"+version);
		// Tag read back by getRecentDevUpdateLog; it must match that query's literal.
		updateLog.setStrField1("开发机更新日志");		
		updateLog.setClobField1(updateInfo);		
		
		try {		
			dm.insert(updateLog, "a09");
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
	
	public static void saveUpdateLog(String version,String serverID,String updateInfo){
		
		System.out.println("================");
		System.out.println(updateInfo);
		System.out.println("================");
		System.out.println(TranCharset.handleLineBreak(updateInfo.replace("\n", "<br>")));
		
		String dblink = WebUtils.getLoginUserDomain();
		DBMan dm = new DBMan(dblink);
		TpCDatatable7 updateLog = new TpCDatatable7();

		Calendar cal = Calendar.getInstance();	
		updateLog.setName(TimeUtil.formatDate(cal.getTime())+"-Revision-"+version);
		updateLog.setStrField1("更新日志");		
		// getRecentUpdateLog filters on this str_field2 value, which keeps each server's history
		// separate.
		updateLog.setStrField2(serverID);		
		updateLog.setClobField1(updateInfo);		
		
		try {		
			dm.insert(updateLog, "a07");
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
    
	public static String getRecentCommitLog(){
		String dblink = WebUtils.getLoginUserDomain();
		DBMan dm = new DBMan(dblink);
		
		// Rows come newest first, so index 0 below is the latest commit log.
		String qrStr = "select name,clob_field1,createdate from tp_c_datatable9 where str_field1='提交日志' order by createdate desc";
		List<Map> logs = dm.queryDataTableBySql(qrStr);
		String recentLogs = "";
		
		if(logs !=null && logs.size() >0){
			// Column clob_field1 is read from the returned map under the key clobField1.
			recentLogs = (String) logs.get(0).get("clobField1");
			System.out.println(TranCharset.handleLineBreak(recentLogs.replace("\n", "<br>")));
		}
				
		// With no rows, the empty string goes through the same conversion and is returned.
		return TranCharset.handleLineBreak(recentLogs.replace("\n", "<br>"));
	}
	public static String getRecentDevUpdateLog(){
		String dblink = WebUtils.getLoginUserDomain();
		DBMan dm = new DBMan(dblink);
		
		String qrStr = "select name,clob_field1,createdate from tp_c_datatable9 where str_field1='开发机更新日志' order by createdate desc";
		List<Map> logs = dm.queryDataTableBySql(qrStr);
		String recentLogs = "";
		
		if(logs !=null && logs.size() >0){
			recentLogs = (String) logs.get(0).get("clobField1");
			System.out.println(TranCharset.handleLineBreak(recentLogs.replace("\n", "<br>")));
		}
				
		return TranCharset.handleLineBreak(recentLogs.replace("\n", "<br>"));
	}	
	public static String getRecentUpdateLog(String serverID){
		
		String dblink = WebUtils.getLoginUserDomain();
		DBMan dm = new DBMan(dblink);
		
		// escape quotes so the server id cannot break out of the SQL literal
		String safeServerID = serverID == null ? null : serverID.replace("'", "''");
		String qrStr = "select name,clob_field1,createdate from tp_c_datatable7 where str_field2='"+safeServerID+"' order by createdate desc";
		List<Map> logs = dm.queryDataTableBySql(qrStr);
		
		String recentLogs = "";
		
		if(logs !=null && logs.size() >0){
			recentLogs = (String) logs.get(0).get("clobField1");
			System.out.println(TranCharset.handleLineBreak(recentLogs.replace("\n", "<br>")));
		}
		
		return TranCharset.handleLineBreak(recentLogs.replace("\n", "<br>"));
	}
}
