package com.meltevo.application.operation.database;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.util.WebUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Database management of the operation platform; the counterpart of DataBaseInit.
 */
public class DBMgr {

	/**
	 * Deregisters a tenant database (sjk record targetDatabaseId) that DataBaseInit initialized:
	 * drops every table of its database user and sets the record back to "未初始化", so it can
	 * be initialized again. Only a database in state "可用" is cleared.
	 *
	 * @return the result message
	 */
	public String clearDataBase(String targetDatabaseId) {
		String rtnStr = "";
		UserInfo userInfo = WebUtils.getLoginUserInfo();
		CCService ccs = new CCService(userInfo);
		CCObject db = null;
		List<CCObject> dbList = ccs.cqlQuery("sjk", " select id__c , sjkzt__c as sjkzt , ljyhm__c as ljyhm , ssfwqz__c as ssfwqz from sjk__ccobj");
		if (dbList != null) {
			for (CCObject row : dbList) {
				if (String.valueOf(row.get("id")).equals(targetDatabaseId)) {
					db = row;
					break;
				}
			}
		}
		if (db == null) {
			return "没有找到要注销的数据库！";
		}
		if (!"可用".equals(db.get("sjkzt"))) {
			return "不是有效的数据库状态，不能进行注销！";
		}
		String dbUser = (String) db.get("ljyhm");
		String dbLocation = (String) db.get("ssfwqz");
		try {
			dropAllTables(dbUser, getPassword(ccs, dbUser), dbLocation);
			db.put("sjkzt", "未初始化");
			ccs.update(db);
			rtnStr = "已成功注销数据库";
		} catch (Exception e) {
			e.printStackTrace();
			rtnStr = "注销数据库失败：" + e.getMessage();
		}
		return rtnStr;
	}

	/**
	 * Password of a tenant database user, built as DataBaseInit builds it: the user name in upper
	 * case followed by the decrypted suffix configured for CUST_ or CC_ users.
	 */
	private String getPassword(CCService ccs, String dbUser) throws Exception {
		String confKey = "";
		if (dbUser.toUpperCase().contains("CUST_")) {
			confKey = "CUST-DB-PSW-SUB";
		}
		if (dbUser.toUpperCase().contains("CC_")) {
			confKey = "CC-DB-PSW-SUB";
		}
		String sub = "";
		List<CCObject> confItem = ccs.cqlQuery("pzxgl", " select pzxz__c as pzxz ,pzxbm__c as pzxbm from pzxgl__ccobj where pzxbm__c like '%DB-PSW-SUB'");
		if (confItem != null) {
			EncryptUtil eu = new EncryptUtil("");
			for (CCObject cfi : confItem) {
				if (confKey.equals(String.valueOf(cfi.get("pzxbm")))) {
					sub = eu.decrypt(String.valueOf(cfi.get("pzxz")));
				}
			}
		}
		return dbUser.toUpperCase() + sub;
	}

	private void dropAllTables(String username, String password, String dbLocation) throws Exception {
		System.out.println("开始注销数据库：" + username);
		Connection conn = JDBCConn.getConnection(username, password, dbLocation);
		try {
			Statement stat = conn.createStatement();
			List<String> tables = new ArrayList<String>();
			ResultSet rs = stat.executeQuery("select table_name from user_tables");
			while (rs.next()) {
				tables.add(rs.getString("table_name").trim());
			}
			rs.close();
			for (String table : tables) {
				System.out.println("   删除表:" + table);
				stat.execute("drop table " + table);
			}
			stat.close();
			System.out.println("共计删除表：" + tables.size() + " 个");
		} finally {
			conn.close();
		}
	}
}
