/*
 * Creates an order object and two child objects, each with a lookup field to the order, then
 * configures which of the order's related lists take detail rows at entry. preCreate lists the two
 * candidate relations, add saves a setting for each, the list is reordered through an ids
 * parameter and read back through the ordering action, then one setting is modified and one
 * deleted. lookup builds its field request by hand because createField has no parameters for the
 * lookup target or the child relation name.
 */
package com.meltevo.platform.ui.setup.masterDetailAdd;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 97: master-detail batch-entry settings — which related lists of an object take detail rows on entry. */
public class MasterDetailAddJobTest extends SetupTestCase {

	/**
	 * Type Y with obj.lookupObj naming the master creates the relation, and obj.childrelationName
	 * gets the api name plus "s". Returns the new field's id from tp_sys_schemetable.
	 */
	private String lookup(String child, String master, String api) throws Exception {
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", child);
		request.setParameter("fdtype", "Y");
		request.setParameter("obj.schemefieldName", api);
		request.setParameter("obj.nameLabel", api);
		request.setParameter("obj.lookupObj", master);
		request.setParameter("obj.childrelationName", api + "s");
		request.setParameter("profileFieldJson", "[]");
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + child);
		assertEquals("redirectURL", run("/customFieldSetup.action"));
		return (String) rows("select id from tp_sys_schemetable where schemetable_id='" + child + "' and schemefield_name='" + api + "'").get(0).get("ID");
	}

	private void add(String objid, String field, String name) throws Exception {
		next();
		request.setParameter("objid", objid);
		request.setParameter("relateFieldid", field);
		request.setParameter("label_name", name);
		request.setParameter("isactive", "1");
		assertEquals("success", run("/saveMasterDetailAdd.action"));
	}

	@Test
	public void batchEntrySettings() throws Exception {
		loginAs(ADMIN);
		String order = createObject("md_order", "订单");
		String line = createObject("md_line", "订单行");
		String pay = createObject("md_pay", "付款");
		String lineField = lookup(line, order, "orderref");
		String payField = lookup(pay, order, "orderpay");

		next();
		request.setParameter("objid", order);
		assertEquals("success", run("/preCreateMasterDetailAdd.action"));
		// The two child objects with lookups give two candidate relations.
		assertEquals(2, ((MasterDetailAddAction) action()).getList().size());

		add(order, lineField, "明细");
		add(order, payField, "付款计划");
		assertEquals("1", rows("select linenums from tp_sys_masterdetailaddsteup where relatefieldid='" + lineField + "'")
				.get(0).get("LINENUMS")); // no row count given: one row

		next();
		request.setParameter("objid", order);
		assertEquals("success", run("/queryMasterDetailAddList.action"));
		List<Map> list = ((MasterDetailAddAction) action()).getList();
		assertEquals(2, list.size());
		// Before any reorder the list follows the order of saving, so the first-added setting
		// leads.
		assertEquals("明细", list.get(0).get("name"));
		String first = (String) list.get(0).get("id");
		String second = (String) list.get(1).get("id");

		// reorder: payments first
		next();
		request.setParameter("objid", order);
		// ids lists the settings in the wanted order, comma-separated: the second one first.
		request.setParameter("ids", second + "," + first);
		assertEquals("success", run("/updateSeq.action"));
		next();
		request.setParameter("objid", order);
		assertEquals("success", run("/queryMasterDetailAddList_order.action"));
		assertEquals(second, ((MasterDetailAddAction) action()).getList().get(0).get("id"));

		next();
		request.setParameter("id", first);
		request.setParameter("objid", order);
		request.setParameter("relateFieldid", lineField);
		request.setParameter("type", "modify");
		// type=modify selects the "modify" result.
		assertEquals("modify", run("/queryMasterDetailAddById.action"));

		next();
		request.setParameter("id", first);
		request.setParameter("objid", order);
		request.setParameter("relateFieldid", lineField);
		request.setParameter("label_name", "订单明细");
		request.setParameter("linenums", "5");
		request.setParameter("isactive", "0");
		// This changes the name, the row count and the active flag. The assertions below check
		// only name and linenums.
		assertEquals("success", run("/modifyMasterDetailAdd.action"));
		Map<String, Object> row = rows("select name, linenums, isactive from tp_sys_masterdetailaddsteup where id='" + first + "'").get(0);
		assertEquals("订单明细", row.get("NAME"));
		// LINENUMS is compared as the string "5".
		assertEquals("5", row.get("LINENUMS"));

		next();
		request.setParameter("id", second);
		request.setParameter("objid", order);
		assertEquals("success", run("/deleteMasterDetailAddById.action"));
		// One setting is left for the order object.
		assertEquals(1, rows("select id from tp_sys_masterdetailaddsteup where objectid='" + order + "'").size());
	}
}
