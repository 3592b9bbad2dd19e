package com.meltevo.application.operation.database;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.query.cachedquery.RefreshQuery;
import com.meltevo.platform.ui.setup.SetupTestCase;

/**
 * Job 138: database administration. A database record (object sjk) names a tenant database user on one of the
 * operation platform's database servers (the Oracle stand-in); initialising copies the tables of the application
 * repository's source user through a database link into it, clearing drops them; both set the record's state.
 */
public class DataBaseManageJobTest extends SetupTestCase {

	private static final String SERVER = "jdbc:oracle:thin:@127.0.0.1:1521:DB54";

	@Test
	public void pagesAndChecks() throws Exception {
		loginAs(ADMIN);
		assertEquals("mainpage", post("/databaseManage.action"));
		assertEquals("batchtablespace", post("/databaseManage.action", "process", "batchtablespace"));
		assertEquals("ajax_rtn", post("/databaseManage.action", "process", "test"));
		assertEquals("aaaaaaaaaaaa", ((DataBaseManageAction) action()).getAjax());

		// a database record that is not there is not cleared
		assertEquals("没有找到要注销的数据库！", result("clearDatabase", "sjk-none"));
	}

	@Test
	public void initialiseThenClear() throws Exception {
		loginAs(ADMIN);
		String sjk = createObject("sjk", "数据库");
		for (String f : new String[] { "sjkzt", "ljyhm", "ssfwqz", "cshyybb" }) {
			createField(sjk, "S", f, f);
		}
		String pzxgl = createObject("pzxgl", "配置项");
		createField(pzxgl, "S", "pzxz", "pzxz");
		createField(pzxgl, "S", "pzxbm", "pzxbm");
		String repo = createObject("apprepository", "应用版本库");
		createField(repo, "S", "appdblink", "appdblink");
		createField(repo, "S", "ssfwqz", "ssfwqz");

		// the servers' administrator: the repository's source user with its tables, the tenant user, its link to the source
		Connection dba = DriverManager.getConnection(SERVER, "system", "manager");
		ddl(dba, "create tablespace cust_data datafile 'cust.dbf' size 100m", "create user cc_demo identified by CC_DEMO_k2",
				"create user cust_t1 identified by CUST_T1_k1 default tablespace cust_data", "grant connect, resource to cust_t1");
		Connection src = DriverManager.getConnection(SERVER, "cc_demo", "CC_DEMO_k2");
		ddl(src, "create table tp_sys_dict (id varchar2(20), name varchar2(50))", "insert into tp_sys_dict values ('d1', 'a')",
				"insert into tp_sys_dict values ('d2', 'b')", "create table tp_sys_user (id varchar2(20), name varchar2(50))",
				"insert into tp_sys_user values ('u1', 'admin')", "create table account (id varchar2(20), name varchar2(50))",
				"insert into account values ('a1', 'x')");
		Connection cust = DriverManager.getConnection(SERVER, "cust_t1", "CUST_T1_k1");
		ddl(cust, "create database link srclink connect to cc_demo identified by CC_DEMO_k2 using 'DB54'");

		UserInfo ui = (UserInfo) request.getSession().getAttribute("COMMON_USERINFO");
		// the field setup does not refresh the cached field list of an object (CCService reads it): refreshed here
		for (String object : new String[] { sjk, pzxgl, repo }) {
			new RefreshQuery(ui).getTargetObjectFieldsMapRefresh(object);
		}
		CCService ccs = new CCService(ui);
		EncryptUtil eu = new EncryptUtil("");
		insert(ccs, "pzxgl", "pzxbm", "CUST-DB-PSW-SUB", "pzxz", eu.encrypt("_k1"));
		insert(ccs, "pzxgl", "pzxbm", "CC-DB-PSW-SUB", "pzxz", eu.encrypt("_k2"));
		String repoId = insert(ccs, "apprepository", "appdblink", eu.encrypt("srclink@cc_demo"), "ssfwqz", "DB54");
		String dbId = insert(ccs, "sjk", "sjkzt", "未初始化", "ljyhm", "cust_t1", "ssfwqz", "DB54", "cshyybb", repoId);

		assertEquals("已成功初始化数据库", result("initDatabase", dbId));
		assertEquals("可用", state(ccs, dbId));
		// system tables come with their rows, the users and all other tables as empty structure
		assertEquals("[ACCOUNT, TP_SYS_DICT, TP_SYS_USER]", tables(cust).toString());
		assertEquals(2, count(cust, "tp_sys_dict"));
		assertEquals(0, count(cust, "tp_sys_user"));
		assertEquals(0, count(cust, "account"));
		assertEquals("不是有效的数据库状态，不能进行初始化！", result("initDatabase", dbId));

		assertEquals("已成功注销数据库", result("clearDatabase", dbId));
		assertEquals("未初始化", state(ccs, dbId));
		assertTrue(tables(cust).isEmpty());
		assertEquals(3, tables(src).size());
		assertEquals("不是有效的数据库状态，不能进行注销！", result("clearDatabase", dbId));

		ddl(dba, "drop user cust_t1 cascade", "drop user cc_demo cascade");
		dba.close();
		src.close();
		cust.close();
	}

	/** the result part of the action's answer */
	private String result(String process, String id) throws Exception {
		assertEquals("ajax_rtn", post("/databaseManage.action", "process", process, "targetDatabaseId", id));
		String ajax = ((DataBaseManageAction) action()).getAjax();
		return ajax.substring(ajax.indexOf("【执行结果】：") + "【执行结果】：".length());
	}

	private static void ddl(Connection c, String... sql) throws Exception {
		Statement st = c.createStatement();
		for (String s : sql) {
			st.execute(s);
		}
		st.close();
	}

	private static String insert(CCService ccs, String object, String... values) throws Exception {
		CCObject o = new CCObject(object);
		for (int i = 0; i < values.length; i += 2) {
			o.put(values[i], values[i + 1]);
		}
		return (String) ccs.insert(o).get("id");
	}

	private static String state(CCService ccs, String id) {
		return (String) ccs.cquery("sjk", "id__c='" + id + "'").get(0).get("sjkzt");
	}

	private static List<String> tables(Connection c) throws Exception {
		List<String> names = new ArrayList<String>();
		ResultSet rs = c.createStatement().executeQuery("select table_name from user_tables order by table_name");
		while (rs.next()) {
			names.add(rs.getString(1));
		}
		return names;
	}

	private static int count(Connection c, String table) throws Exception {
		ResultSet rs = c.createStatement().executeQuery("select count(*) from " + table);
		rs.next();
		return rs.getInt(1);
	}
}
