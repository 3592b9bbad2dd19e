/*
 * Exercises the company information page and the SMS gateway settings of customer.action as the
 * admin user. Company edits are checked in the organization table with a raw SQL query. Gateway
 * settings are checked through the maps the action exposes after each call. One test shows that
 * enabling the DFS gateway turns the CMWL one off. Another shows that a mail server that cannot
 * send leaves the page in edit mode, with a message and the organization name unchanged.
 */
package com.meltevo.platform.ui.setup.modcustomerinfo;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 107: company information and SMS gateway settings. */
public class CustomerJobTest extends SetupTestCase {

	/**
	 * Sends one request to customer.action, reading params as name, value pairs: params[0] is a
	 * name, params[1] its value, and so on, so they must come in pairs. With no params the
	 * action's default method runs and answers detail.
	 */
	private String cust(String... params) throws Exception {
		next();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return run("/customer.action");
	}

	/**
	 * Reads the first row of the organization table as a map keyed by upper-case column names such
	 * as PHONE. The checks rely on that table holding at least one row.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> org() {
		SQLTemplate q = new SQLTemplate(com.meltevo.dbu.opcf.TblOpOrganization.class,
				"select orgname, phone, contact from tbl_op_organization");
		// Fetching data rows makes Cayenne return plain maps instead of persistent objects, so
		// columns can be read by name.
		q.setFetchingDataRows(true);
		return ((List<Map<String, Object>>) DButil.getPublicContext().performQuery(q)).get(0);
	}

	@Test
	public void companyAndSms() throws Exception {
		loginAs(ADMIN);
		assertEquals("detail", cust());
		String name = ((CustomerAction) action()).getTblOpOrganization().getOrgname();
		assertNotNull(name);
		assertEquals("bianji", cust("m", "edit"));
		// The existing name is sent back unchanged, so only phone and contact differ from the
		// stored row; ttimeid carries a time zone ID.
		assertEquals("detail", cust("m", "save", "tblOpOrganization.orgname", name, "tblOpOrganization.phone", "021-5550100",
				"tblOpOrganization.contact", "王经理", "ttimeid", "Asia/Shanghai"));
		assertEquals("021-5550100", org().get("PHONE"));
		assertEquals("王经理", org().get("CONTACT"));

		assertEquals("insertGMSMSInfor", cust("m", "insertGMSMSInforToJSP"));
		assertEquals("updateDFSSMSInfor", cust("m", "updateDFSSMSInforToJSP"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void smsGatewaySettings() throws Exception {
		loginAs(ADMIN);
		// the settings live in the (possibly shared) Mongo stand-in: start without a CMWL gateway
		new CCService((UserInfo) request.getSession().getAttribute("COMMON_USERINFO")).customService("smsInfor", "standard", "delete",
				new HashMap<String, Object>(Collections.singletonMap("companyName", "CMWL")));
		// The delete above removed any CMWL entry, so this insert starts from nothing. The balance
		// of 1000.0 checked below comes back from the action, not from these parameters.
		assertEquals("detail", cust("m", "insertGMSMSInfor", "GMSMSInfor.ac", "1001@2002", "GMSMSInfor.authkey", "k1",
				"GMSMSInfor.cgid", "7", "GMSMSInfor.csid", "9", "GMSMSInfor.enable", "true"));
		Map<String, Object> gm = ((CustomerAction) action()).getGMSMSInfor();
		assertEquals("1001@2002", gm.get("ac"));
		assertEquals(1000.0, gm.get("balance"));
		assertEquals("detail", cust("m", "updateGMSMSInfor", "GMSMSInfor.ac", "1001@2002", "GMSMSInfor.authkey", "k2",
				"GMSMSInfor.cgid", "8", "GMSMSInfor.csid", "9", "GMSMSInfor.enable", "true"));
		// The values are read through a fresh ToJSP request, so the update is confirmed from what
		// was stored, not from the action that saved it.
		assertEquals("updateGMSMSInfor", cust("m", "updateGMSMSInforToJSP"));
		gm = ((CustomerAction) action()).getGMSMSInfor();
		assertEquals("k2", gm.get("authkey"));
		assertEquals("8", gm.get("cgid"));
		// enabling the DFS gateway disables the CMWL one
		assertEquals("detail", cust("m", "updateDFS", "dfsEnable", "on", "tblOpOrganization.orgname", (String) org().get("ORGNAME"),
				"tblOpOrganization.phone", (String) org().get("PHONE")));
		// dfsEnable=on is stored as the string true, and the CMWL map then reads the string false.
		assertEquals("true", ((CustomerAction) action()).getDfs_m().get("enable"));
		assertEquals("false", ((CustomerAction) action()).getGMSMSInfor().get("enable"));
	}

	@Test
	public void mailboxThatCannotSendIsRefused() throws Exception {
		loginAs(ADMIN);
		assertEquals("bianji", cust("m", "save", "tblOpOrganization.orgname", "x", "tblOpOrganization.phone", "1", "ttimeid", "Asia/Shanghai",
				"emailurl", "127.0.0.1", "emailname", "nobody", "emailpw", "wrong"));
		assertFalse(((CustomerAction) action()).getActionMessages().isEmpty());
		// The refused save must not have written the name x to the organization row.
		assertFalse("x".equals(org().get("ORGNAME")));
	}
}
