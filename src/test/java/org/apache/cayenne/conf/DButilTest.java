/*
 * Runs Cayenne against the Oracle server started by OracleStandIn, using the shipped schema and
 * seed data. It initializes the shared configuration once and binds an administrator user to the
 * thread. The tests find the seeded administrator by going from the public user table through its
 * organization to a tenant db index, then log in there with the MD5 of the password. They also
 * read an inserted account back through both the entity and the "account" view, and check the
 * labels QueryUtilService gives for a two-table lookup.
 */
package org.apache.cayenne.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meltevo.common.UserInfo;
import com.meltevo.common.UserInfoContext;
import com.meltevo.dbu.oltp.TpStdDatatable1;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.List;
import java.util.Map;

import md5.MD5;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.oracle.OracleStandIn;

/** Databases built from the shipped schema and seed scripts, on the Oracle stand-in. */
public class DButilTest {

	private static final String TENANT = "ORGDB001";
	private static final String ADMIN_ID = "0050000000000000001";

	/**
	 * Runs once per class. The thread binding is what services that read the current user find in
	 * the tests below.
	 */
	@BeforeClass
	public static void start() {
		OracleStandIn.start();
		DButil.initializeSharedConfiguration(null);
		UserInfoContext.bindThreadUserInfo(admin());
	}

	private static UserInfo admin() {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(ADMIN_ID);
		userInfo.setDbIndex(TENANT);
		userInfo.setProfileId("aaa000001");
		userInfo.setLanguage("zh");
		return userInfo;
	}

	@Test
	public void seededAdministratorIsFoundThroughItsOrganization() {
		List<TblOpUser> opUsers = DButil.getPublicContext().performQuery(
				new SelectQuery(TblOpUser.class, ExpressionFactory.matchExp("username", "admin@example.com")));
		// Follows the first matching user to its organization and takes the name of that
		// organization's first db index.
		String dbIndex = opUsers.get(0).getOrganization().getDbindex().get(0).getDbindexname();
		assertEquals(TENANT, dbIndex);

		DataContext context = DButil.getUserContext(dbIndex);
		List<TpSysUser> users = context.performQuery(new SelectQuery(TpSysUser.class,
				ExpressionFactory.matchExp("loginName", "admin@example.com")
						.andExp(ExpressionFactory.matchExp("pwd", MD5.ToMD5("111111")))));
		assertEquals(1, users.size());
		assertEquals(ADMIN_ID, users.get(0).getId());
		assertEquals(Boolean.TRUE, users.get(0).getIsusing());
	}

	@Test
	public void insertedRecordIsReadBack() throws Exception {
		TpStdDatatable1 account = new TpStdDatatable1();
		account.setName("测试客户");
		account.setOwnerid(ADMIN_ID);
		// Returns the id given to the new row, which both reads below use.
		String id = new BaseService().insert(account, "001");

		List<TpStdDatatable1> read = DButil.getUserContext(TENANT)
				.performQuery(new SelectQuery(TpStdDatatable1.class, ExpressionFactory.matchExp("id", id)));
		assertEquals("测试客户", read.get(0).getName());
		// The view query returns a lower-case "name" key, unlike the upper-case keys of raw rows.
		List<Map> viewRows = new BaseService().queryBySQL("select name from account where id='" + id + "'");
		assertEquals("测试客户", viewRows.get(0).get("name"));
	}

	@Test
	public void oldStyleOuterJoinIsAnswered() {
		// Asks for the labels of "t0.khmc" on account and "t1.phone" on contact. The second label
		// has no matching datatable row, so the outer join leaves datatable_name null.
		List<Map> labels = new QueryUtilService(admin()).getGroupFieldLabel("contact", "account", "t0.khmc",
				"t1.phone", null, null, null);
		assertEquals(2, labels.size());
		assertEquals("客户", labels.get(0).get("label_name"));
		assertEquals("tp_std_datatable1", labels.get(0).get("datatable_name"));
		assertEquals("电话", labels.get(1).get("label_name"));
		assertNull(labels.get(1).get("datatable_name"));
	}
}
