/*
 * Provisions a target Oracle schema from a tenant database record. initZentaRioDatabase looks up
 * the sjk record and its source app repository through CCService and derives both schema passwords
 * from configured suffixes. When the record is still uninitialized, it calls initCCTable, which
 * copies every source table into the target over a database link. initMetadate replaces the
 * target's email templates and triggers with the source's and empties user, login, recent-item and
 * recycle tables. runSqlScript runs a packaged SQL file through Ant's SQLExec against orclAddress,
 * which must be set through setOrclAddress first.
 */
package com.meltevo.application.operation.database;

import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysLoginHistory;
import com.meltevo.dbu.oltp.TpSysRecentItems;
import com.meltevo.dbu.oltp.TpSysRecycle;
import com.meltevo.dbu.oltp.TpSysTrigger;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.util.WebUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SelectQuery;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.SQLExec;


public class DataBaseInit {
	/**
	 * Filesystem path of this class's package directory on the classpath; runSqlScript resolves
	 * its script files beneath it.
	 */
	private final String path = DataBaseInit.class.getResource("") .getPath();
	private String orclAddress;
	
	/**
	 * Returns a status message for the UI, or an empty string when no sjk record matches the id or
	 * when any step throws, since exceptions here are only printed.
	 */
	public String initZentaRioDatabase(String targetDatabaseId) {
		String rtnStr = "";
		UserInfo userInfo = WebUtils.getLoginUserInfo();
		CCService ccs = new CCService(userInfo);
		// quotes are doubled so the request value cannot break out of the literal
		String safeDatabaseId = targetDatabaseId == null ? null : targetDatabaseId.replace("'", "''");
		List<CCObject> dbList = ccs.cqlQuery("sjk", " select id__c , sjkzt__c as sjkzt , ljyhm__c as ljyhm , ssfwqz__c as ssfwqz , cshyybb__c as cshyybb from sjk__ccobj where id__c='"+safeDatabaseId+"'");
		if (dbList != null && dbList.size()>0) {
			CCObject db = dbList.get(0);
			String initDbuser = (String)db.get("ljyhm");
			String dbLocation = (String)db.get("ssfwqz");
			String yybbkId = (String)db.get("cshyybb");
			
			String init_password = "";
			
			String src_password = "";
			String cc_psw_sub = "";
			String cust_psw_sub = "";
			// Loads every configuration row whose pzxbm ends in DB-PSW-SUB; the CUST and CC
			// entries hold encrypted password suffixes that are decrypted in the loop below.
			List<CCObject> confItem = ccs.cqlQuery("pzxgl", " select pzxz__c as pzxz ,pzxbm__c as pzxbm from pzxgl__ccobj where pzxbm__c like '%DB-PSW-SUB'");
			try {
				EncryptUtil eu = new EncryptUtil("");
				if (confItem != null && confItem.size() >0) {
					for (CCObject cfi : confItem) {
						if ("CUST-DB-PSW-SUB".equals(String.valueOf(cfi.get("pzxbm")))) {
							cust_psw_sub = eu.decrypt(String.valueOf(cfi.get("pzxz")));
						}
						if ("CC-DB-PSW-SUB".equals(String.valueOf(cfi.get("pzxbm")))) {
							cc_psw_sub = eu.decrypt(String.valueOf(cfi.get("pzxz")));
						}
					}
				}
				String appRepositoryId = yybbkId == null ? null : yybbkId.replace("'", "''");
				List<CCObject> appTagSys = ccs.cquery("apprepository", "id__c='"+appRepositoryId+"'");
				CCObject appTag = appTagSys.get(0);
				// The decrypted appdblink value holds a link name and a schema user separated by
				// '@', e.g. "LINK@CC_APP" gives dblink LINK and user CC_APP.
				String srcDblinkInfo = eu.decrypt(String.valueOf(appTag.get("appdblink")));
				String srcDbUser = srcDblinkInfo.split("@")[1];
				String srcDblink = srcDblinkInfo.split("@")[0];
				String srcDb = String.valueOf(appTag.get("ssfwqz"));
				
				// The password is the upper-cased user name plus the suffix for its prefix family,
				// e.g. user cust_a with suffix X gives CUST_AX. The CC_ check runs second, so a
				// name containing both markers gets the CC suffix, and a name with neither keeps
				// an empty password.
				if (initDbuser.toUpperCase().contains("CUST_")) {
					init_password = initDbuser.toUpperCase() + cust_psw_sub;
				}
				if (initDbuser.toUpperCase().contains("CC_")) {
					init_password = initDbuser.toUpperCase() + cc_psw_sub;
				}
				if (srcDbUser.toUpperCase().contains("CUST_")) {
					src_password = srcDbUser.toUpperCase() + cust_psw_sub;
				}
				if (srcDbUser.toUpperCase().contains("CC_")) {
					src_password = srcDbUser.toUpperCase() + cc_psw_sub;
				}
				// Tables are copied only from the uninitialized status. Afterwards the record is
				// marked available and saved, so a repeated request is refused instead of
				// recreating tables that already exist.
				if ("未初始化".equals(db.get("sjkzt"))) {
					initCCTable(srcDblink, srcDbUser, src_password, srcDb, initDbuser, init_password, dbLocation);
					
					db.put("sjkzt", "可用");
					ccs.update(db);
					rtnStr = "已成功初始化数据库";
				} else {
					rtnStr = "不是有效的数据库状态，不能进行初始化！";
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return rtnStr;
	}

	/**
	 * Copies table structures from the source schema into the target schema by running CREATE
	 * TABLE AS SELECT on the target connection over the named database link, so that link must
	 * exist in the target schema. Both connections are opened before the try block and closed in
	 * finally. A failing statement stops the remaining ones, and its exception is printed rather
	 * than thrown.
	 */
	public void initCCTable(String dblink,String src_username, String src_password, String src_db,String init_username, String init_password ,String init_db) throws Exception {
		System.out.println("开始执行数据库表复制...");
		long t1 = System.currentTimeMillis();
		Connection srcConn = JDBCConn.getConnection(src_username, src_password, src_db);
		Connection initConn = JDBCConn.getConnection(init_username, init_password, init_db);
		try {
			Statement srcSate = srcConn.createStatement();
			String srcTableSql = "select table_name,status from user_tables";
			ResultSet getResult = srcSate.executeQuery(srcTableSql);
			// Holds two statements per table, the copy and the primary key on ID, which is why the
			// printed counts divide its size by 2.
			List<String> tableInitSql = new ArrayList<String>();
			while(getResult.next()){
				String tableName = getResult.getString("table_name").toLowerCase().trim();
				// system tables are copied with their data, all other tables only as empty structure
				if (tableName.startsWith("tp_sys_")
						&& !"tp_sys_user".equals(tableName) 
						&& !"tp_sys_approval_instance".equals(tableName)
						&& !"tp_sys_approval_instance_his".equals(tableName)
						&& !"tp_sys_approval_instance_step".equals(tableName)
						&& !"tp_sys_approval_request".equals(tableName)
						&& !"tp_sys_login_history".equals(tableName)
						&& !"tp_sys_recent_items".equals(tableName)
						&& !"tp_sys_recycle".equals(tableName)
						&& !"tp_sys_task".equals(tableName)
						&& !"tp_sys_attachement".equals(tableName)
						&& !"tp_sys_schedular".equals(tableName)
						&& !"tp_sys_custom_link".equals(tableName)
						&& !"tp_sys_fiscalyear".equals(tableName)
						&& !"tp_sys_fiscalquarter".equals(tableName)
						&& !"tp_sys_currency_setup".equals(tableName)
						&& !"tp_sys_currency_adv".equals(tableName)
						&& !"tp_sys_callboard".equals(tableName)
						) {
					String createTableSql = " create table "+tableName+" as select * from "+tableName+"@"+dblink;
					tableInitSql.add(createTableSql);
					tableInitSql.add("alter table "+tableName+" add primary key (ID)");
				} else {
					// rownum<1 matches no row, so only the column layout is copied.
					String createTableSql = " create table "+tableName+" as select * from "+tableName+"@"+dblink+" where rownum<1";
					tableInitSql.add(createTableSql);
					tableInitSql.add("alter table "+tableName+" add primary key (ID)");
				}
			}
			System.out.println("共计表："+tableInitSql.size()/2+" 个");
			Statement initSate = initConn.createStatement();
			for (String execSql : tableInitSql) {
				System.out.println("------------------------------------");
				System.out.println("   创建表:"+execSql);
				initSate.execute(execSql);
				System.out.println("------------------------------------");
			}
			long t2 = System.currentTimeMillis();
			System.out.println("共计表："+tableInitSql.size()/2+" 个");
			System.out.println("数据表复制完成，共计耗时："+(t2-t1)/1000+"秒");
			srcSate.close();
			initSate.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			srcConn.close(); 
			initConn.close();
		}
	}
	
	/**
	 * Runs only when the xtbcshzt status is complete and the ysjcsh status is not, so it follows
	 * the table copy and runs once per record. It works through Cayenne contexts for the record's
	 * domainname and the given source database.
	 */
	private String initMetadate(CCObject db, CCService ccs, String sourceDB) {
		String rtnStr = "";
		if ("完成初始化".equals(db.get("xtbcshzt")) && !"完成初始化".equals(db.get("ysjcsh"))) {
			String targetDb = (String)db.get("domainname");
			DataContext targetCtx = DButil.getUserContext(targetDb);
			DataContext sourceCtx = DButil.getUserContext(sourceDB);
			
			// Existing templates are deleted and committed before the copy, because the copied
			// rows keep their source IDs and would otherwise collide with them.
			SelectQuery queryEt = new SelectQuery(TpSysEmailtemplate.class);
			List<TpSysEmailtemplate> tmpts = targetCtx.performQuery(queryEt);
			targetCtx.deleteObjects(tmpts);
			targetCtx.commitChanges();
			
			SelectQuery queryInit = new SelectQuery(TpSysEmailtemplate.class);
			List<TpSysEmailtemplate> emailTemplates = sourceCtx.performQuery(queryInit);
			for (TpSysEmailtemplate etmpt: emailTemplates) {
				TpSysEmailtemplate et = (TpSysEmailtemplate) targetCtx.newObject(TpSysEmailtemplate.class);
				et.setId(etmpt.getId());
				et.setName(etmpt.getName());
				et.setApiCode(etmpt.getApiCode());
				et.setType(etmpt.getType());
				et.setIsEnable(etmpt.getIsEnable());
				et.setEncoding(etmpt.getEncoding());
				et.setTitle(etmpt.getTitle());
				et.setMainbody(etmpt.getMainbody());
				et.setIsSystem(etmpt.getIsSystem());
				et.setIsText(etmpt.getIsText());
				// Creation and modification dates are set to now rather than copied from the
				// source.
				et.setCreatedate(new Date());
				et.setLastmodifydate(new Date());
			}
			targetCtx.commitChanges();
			
			SelectQuery queryTrigger = new SelectQuery(TpSysTrigger.class);
			List<TpSysTrigger> delTriggers = targetCtx.performQuery(queryTrigger);
			targetCtx.deleteObjects(delTriggers);
			targetCtx.commitChanges();
			
			SelectQuery querySrcTrigger = new SelectQuery(TpSysTrigger.class);
			List<TpSysTrigger> triggers = sourceCtx.performQuery(querySrcTrigger);
			for (TpSysTrigger tgr : triggers) {
				TpSysTrigger tr = (TpSysTrigger) targetCtx.newObject(TpSysTrigger.class);
				tr.setId(tgr.getId());
				tr.setName(tgr.getName());
				tr.setVersion(tgr.getVersion());
				tr.setTargetObjectId(tgr.getTargetObjectId());
				tr.setTriggerTime(tgr.getTriggerTime());
				tr.setIsactive(tgr.getIsactive());
				tr.setRemark(tgr.getRemark());
				tr.setTriggerSource(tgr.getTriggerSource());
				tr.setCreatedate(new Date());
				// Copied triggers are attributed to the fixed DemoApp user.
				tr.setCreatebyid("DemoApp");
				tr.setLastmodifydate(new Date());
				tr.setLastmodifybyid("DemoApp");
			}
			targetCtx.commitChanges();
			
			// User, login history, recent item and recycle rows are deleted from the target
			// without replacement and committed together below.
			SelectQuery queryUser = new SelectQuery(TpSysUser.class);
			List<TpSysUser> users = targetCtx.performQuery(queryUser);
			targetCtx.deleteObjects(users);
			
			SelectQuery queryLoginHistory = new SelectQuery(TpSysLoginHistory.class);
			List<TpSysLoginHistory> loginHistory = targetCtx.performQuery(queryLoginHistory);
			targetCtx.deleteObjects(loginHistory);
			
			SelectQuery queryRecentItems = new SelectQuery(TpSysRecentItems.class);
			List<TpSysRecentItems> recentItems = targetCtx.performQuery(queryRecentItems);
			targetCtx.deleteObjects(recentItems);
			
			SelectQuery queryRecycle = new SelectQuery(TpSysRecycle.class);
			List<TpSysRecycle> recycles = targetCtx.performQuery(queryRecycle);
			targetCtx.deleteObjects(recycles);
			
			targetCtx.commitChanges();
			
			rtnStr = "元数据初始化完成！";
			db.put("ysjcsh", "完成初始化");
			// If saving the status fails, the data changes are already committed, so only the
			// returned message differs.
			try {
				ccs.update(db);
			} catch (BusiException e) {
				rtnStr = "元数据初始化完成！但是元数据初始化状态更新失败！";
				e.printStackTrace();
			}
		} else {
			rtnStr = "数据库表初始化未完成，请完成数据库表初始化后再进行元数据初始化！";
		}
		return rtnStr;
	}
	
	/**
	 * Runs sqlscript/dbinit/<sqlTemplate>.sql under path with Ant's SQLExec and the Oracle driver;
	 * a null template leaves the source pointing at the directory itself. Errors are printed, not
	 * rethrown.
	 */
	private void runSqlScript(String sqlTemplate, String userid, String passWord)
			throws Exception {
		String sqlScript = path;
		if (sqlTemplate != null) {
			sqlScript += "sqlscript/dbinit/" + sqlTemplate + ".sql";
		}
		
		try {
			SQLExec sqlExec = new SQLExec();
			sqlExec.setDriver("oracle.jdbc.driver.OracleDriver");
			sqlExec.setUrl(getOrclAddress());
			sqlExec.setUserid(userid);
			sqlExec.setPassword(passWord);
			sqlExec.setSrc(new File(sqlScript));
			sqlExec.setPrint(true);
			// SQLExec needs an owning Ant Project before execute, so an empty one is supplied.
			sqlExec.setProject(new Project());
			sqlExec.execute();
			System.out.println("==============>>完成初始化");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getOrclAddress() {
		return orclAddress;
	}

	public void setOrclAddress(String orclAddress) {
		this.orclAddress = orclAddress;
	}
	
}
