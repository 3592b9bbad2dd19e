package com.meltevo.application.operation.database;

import static org.junit.Assert.*;

import org.junit.Test;

import support.AppTestCase;

/**
 * Job 138: database administration. Initialising and clearing work on the operations platform's
 * database records and run Oracle DDL (users, tablespaces, import) on the database servers they
 * name; here the pages and the checks before that are run.
 */
public class DataBaseManageJobTest extends AppTestCase {

	@Test
	public void pagesAndChecks() throws Exception {
		loginAs(ADMIN);
		run("/databaseManage.action");
		assertEquals("mainpage", result);
		run("/databaseManage.action", "process", "batchtablespace");
		assertEquals("batchtablespace", result);
		DataBaseManageAction a = run("/databaseManage.action", "process", "test");
		assertEquals("ajax_rtn", result);
		assertEquals("aaaaaaaaaaaa", a.getAjax());

		// a database record that is not there is not cleared
		a = run("/databaseManage.action", "process", "clearDatabase", "targetDatabaseId", "sjk-none");
		assertEquals("ajax_rtn", result);
		assertTrue(a.getAjax(), a.getAjax().endsWith("【执行结果】：没有找到要注销的数据库！"));
	}
}
