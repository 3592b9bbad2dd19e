/*
 * Creates a campaign, leads and a contact through the generic record form. It then drives
 * /campaign.action through its staged add, the status update, delete and the single-call addSave.
 * After each step it checks the member rows in tp_c_datatable122 and the counters on the campaign
 * row in tp_c_datatable121. Prefix c21 saves campaigns, 004 leads and 003 contacts. The type
 * parameter of each campaign call must match the prefix of the ids chosen.
 */
package com.meltevo.platform.applicationsetup.crm.modcampaign;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.query.modquery.QueryAction;

import support.AppTestCase;

/** Job 34: add leads and a contact to a campaign with a status, change a member's status, remove a member. */
public class CampaignMemberJobTest extends AppTestCase {

	/** Saves a new record of the object with that prefix through the record form; returns its id. */
	private String save(String prefix, String... fields) throws Exception {
		// Fixed form parameters with empty field relations and lookup values; the caller's name
		// and value pairs are appended after them.
		String[] p = { "m", "save", "obj", prefix, "fieldReltaion", "[]", "lkValue", "{}", "rtnURL", "/main.jsp" };
		String[] all = new String[p.length + fields.length];
		System.arraycopy(p, 0, all, 0, p.length);
		System.arraycopy(fields, 0, all, p.length, fields.length);
		QueryAction a = run("/query.action", all);
		assertEquals("redirectURL", result);
		// The new record's id is read from the action after it redirects.
		return a.getId();
	}

	private List<Map<String, Object>> members(String campaign) {
		return rows("select name, str_field1, lookup_field3, str_field3 from tp_c_datatable122 where lookup_field1='" + campaign
				+ "' and is_deleted='0' order by name");
	}

	/**
	 * The row maps use upper-case column names, so the key is upper-cased, as for ID and NAME
	 * elsewhere.
	 */
	private Object total(String column, String campaign) {
		return rows("select " + column + " from tp_c_datatable121 where id='" + campaign + "'").get(0).get(column.toUpperCase());
	}

	@Test
	public void addChangeAndRemoveMembers() throws Exception {
		loginAs(ADMIN);
		String fair = save("c21", "entity.name", "Spring fair");
		String ann = save("004", "entity.name", "Ann Lee", "entity.strField3", "555-0101");
		String bob = save("004", "entity.name", "Bob Kim", "entity.strField3", "555-0202");
		String cara = save("003", "entity.name", "Cara Diaz", "entity.strField3", "555-0303");

		CampaignAction main = run("/campaign.action", "m", "main", "campaignid", fair, "campaignname", "Spring fair");
		assertEquals("main", result);
		assertEquals("Spring fair", main.getCampaignname());

		// Stage 1 only asks for a status. Stage 2 takes prefix and status and lists candidate
		// records of that object. Stage 3 saves the chosen ids.
		CampaignAction a = run("/campaign.action", "m", "add", "stage", "1", "campaignid", fair, "type", "lead");
		assertEquals("selectstatus", result);
		a = run("/campaign.action", "m", "add", "stage", "2", "campaignid", fair, "type", "lead", "prefix", "004", "status", "已发送");
		assertEquals("selectMember", result);
		assertEquals("004", a.getObjectId());
		assertFalse(a.getViewList().isEmpty());

		run("/campaign.action", "m", "add", "stage", "3", "campaignid", fair, "type", "lead", "status", "已发送", "idSelected", ann + "," + bob);
		assertEquals("campaigndetail", result);
		List<Map<String, Object>> m = members(fair);
		assertEquals(2, m.size());
		assertEquals("Ann Lee", m.get(0).get("NAME"));
		assertEquals("已发送", m.get(0).get("STR_FIELD1"));
		assertEquals(ann, m.get(0).get("LOOKUP_FIELD3"));
		assertEquals("555-0101", m.get(0).get("STR_FIELD3"));
		// With two leads added, str_field1 reads 2. Below it falls to 1 when Ann leaves,
		// str_field2 counts the contact, and str_field3 reaches 1 once Bob replies.
		assertEquals("2", total("str_field1", fair));
		// Adding also points s_lookup_field1 of each lead row at the campaign.
		assertEquals(2, rows("select id from tp_std_datatable4 where s_lookup_field1='" + fair + "'").size());

		// Bob is a member of another campaign too: a status changed here stays here
		String autumn = save("c21", "entity.name", "Autumn fair");
		// addSave does the add in one call, without the stages.
		run("/campaign.action", "m", "addSave", "campaignid", autumn, "type", "lead", "status", "已发送", "idSelected", bob);
		run("/campaign.action", "m", "update", "stage", "3", "campaignid", fair, "type", "lead", "status", "已回复", "idSelected", bob);
		assertEquals("campaigndetail", result);
		m = members(fair);
		assertEquals("已发送", m.get(0).get("STR_FIELD1"));
		// Members are ordered by name, so index 1 is Bob. Ann keeps her status, and Bob's row in
		// the autumn campaign keeps its own.
		assertEquals("已回复", m.get(1).get("STR_FIELD1"));
		assertEquals("已发送", members(autumn).get(0).get("STR_FIELD1"));
		assertEquals("1", total("str_field3", fair));

		run("/campaign.action", "m", "delete", "stage", "2", "campaignid", fair, "type", "lead", "idSelected", ann);
		assertEquals("campaigndetail", result);
		m = members(fair);
		assertEquals(1, m.size());
		assertEquals("Bob Kim", m.get(0).get("NAME"));
		assertEquals("1", total("str_field1", fair));

		// a contact joins too; a lead that is a member already is not added twice
		run("/campaign.action", "m", "addSave", "campaignid", fair, "type", "contact", "status", "已发送", "idSelected", cara);
		run("/campaign.action", "m", "addSave", "campaignid", fair, "type", "lead", "status", "已发送", "idSelected", bob);
		assertEquals("campaigndetail", result);
		// A contact is linked through lookup_field2, and its phone is copied into str_field3 just
		// as for leads.
		assertEquals(1, rows("select id from tp_c_datatable122 where lookup_field2='" + cara + "' and str_field3='555-0303'").size());
		// Bob is already a member, so the count is two (Bob and Cara), not three.
		assertEquals(2, members(fair).size());
		assertEquals("1", total("str_field1", fair));
		assertEquals("1", total("str_field2", fair));

		// no member chosen: nothing is added and the totals stay
		run("/campaign.action", "m", "addSave", "campaignid", fair, "type", "lead", "status", "已发送", "idSelected", "");
		assertEquals("campaigndetail", result);
		assertEquals(2, members(fair).size());
		// An empty idSelected still returns the detail page but leaves the members and the lead
		// counter unchanged.
		assertEquals("1", total("str_field1", fair));
	}
}
