package com.meltevo.platform.applicationsetup.crm.modleadconvers;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 87: map custom lead fields to account/contact/opportunity fields for lead conversion. */
public class LeadFieldMappingJobTest extends SetupTestCase {

	@Test
	public void mapLeadFields() throws Exception {
		loginAs(ADMIN);
		String source = createField("lead", "S", "source", "来源");
		String wechat = createField("lead", "S", "wechat", "微信");
		String accSource = createField("account", "S", "source", "客户来源");
		String conWechat = createField("contact", "S", "wechat", "联系人微信");
		String conAge = createField("contact", "N", "age", "年龄");

		next();
		assertEquals("success", run("/queryLeadFieldRelated.action"));
		String html = ((LeadConversAction) action()).getLeadToObjectStr();
		assertTrue(html.contains(">来源</label>"));
		assertTrue(html.contains("value=\"account_" + accSource + "\""));
		assertFalse(html.contains("value=\"contact_" + conAge + "\"")); // a number is no match for text

		next();
		request.setParameter("fields", source + "_account_" + accSource + "," + wechat + "_contact_" + conWechat);
		assertEquals("success", run("/saveLeadFieldRelated.action"));
		assertEquals(2, rows("select id from tp_sys_leadfieldrelated").size());

		next();
		assertEquals("success", run("/queryLeadFieldRelated.action"));
		assertTrue(((LeadConversAction) action()).getLeadToObjectStr().contains("value=\"account_" + accSource + "\" selected=\"selected\""));

		// two lead fields mapped to the same account field are refused and the mapping stays as it was
		next();
		request.setParameter("fields", source + "_account_" + accSource + "," + wechat + "_account_" + accSource);
		assertEquals("fail", run("/saveLeadFieldRelated.action"));
		assertTrue(((LeadConversAction) action()).getLeadToObjectStr().contains("错误"));
		assertEquals(2, rows("select id from tp_sys_leadfieldrelated").size());
	}
}
