/*
 * Seeds an opportunity, two products and their entries in one price book through raw SQL, then
 * walks through the opportunity-product action. The steps are choosing the price book, adding
 * product lines and editing one line. Line rows land in tp_c_datatable136 and are linked to the
 * opportunity through lookup_field1. Each later step uses what an earlier step stored, such as the
 * chosen book and the ids of the lines.
 */
package com.meltevo.platform.applicationsetup.crm.modopppdt;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import support.AppTestCase;

/** Job 43: opportunity products — choose the price book, add products, edit them. */
public class OpportunityPdtJobTest extends AppTestCase {

	/**
	 * Runs a non-selecting SQL statement in the tenant's user context, with TpSysTask serving only
	 * as the root class the template is built on.
	 */
	private void sql(String sql) {
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysTask.class, sql));
	}

	@Test
	public void productsOfAnOpportunity() throws Exception {
		loginAs(ADMIN);
		String opp = "00220260000000M1301";
		sql("insert into tp_std_datatable2 (id, name, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('" + opp + "', 'Deal P', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')");
		// Each row holds a product id, its name, its price book entry id and its list price, and
		// both entries go into the same book.
		for (String[] p : new String[][] { { "00920260000000M1301", "Bolt", "01u20260000000M1301", "2" }, { "00920260000000M1302", "Nut", "01u20260000000M1302", "1" } }) {
			sql("insert into tp_std_datatable9 (id, name, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('" + p[0] + "', '" + p[1] + "', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')");
			sql("insert into tp_std_pricebook_item (id, product_id, pricebook_id, list_price, isenable, is_deleted, ownerid, createbyid, createdate) values ('" + p[2] + "', '" + p[0] + "', '01s00000000000000001', '" + p[3] + "', 'true', '0', '0050000000000000001', '0050000000000000001', sysdate)");
		}

		OpportunityPdtAction a = run("/oppPdt.action", "m", "sltPbk", "oppid", opp);
		assertEquals("sltPbk", result);
		// The seeded book appears in the choice map under its id, mapped to its display name.
		assertEquals("标准价格手册", a.getPricebooksMap().get("01s00000000000000001"));
		// With step addpdt, the save redirects onward to adding products once the book is stored
		// on the opportunity.
		a = run("/oppPdt.action", "m", "savePbk", "oppid", opp, "pricebookId", "01s00000000000000001", "step", "addpdt");
		assertEquals("redirectURL", result);
		// The chosen book is kept on the opportunity in lookup_field5.
		assertEquals("01s00000000000000001", rows("select lookup_field5 from tp_std_datatable2 where id='" + opp + "'").get(0).get("LOOKUP_FIELD5"));

		// conditonstr carries one JSON object per line, giving the product, price book entry, unit
		// price, quantity, date and description.
		run("/oppPdt.action", "m", "savepdts", "oppid", opp, "conditonstr", "[{\"oppid\":\"" + opp
				+ "\",\"product2\":\"00920260000000M1301\",\"pricebookitem2id\":\"01u20260000000M1301\",\"unitprice\":\"2\",\"quantity\":\"10\",\"date\":\"2027-02-01\",\"description\":\"a\"},"
				+ "{\"oppid\":\"" + opp + "\",\"product2\":\"00920260000000M1302\",\"pricebookitem2id\":\"01u20260000000M1302\",\"unitprice\":\"1\",\"quantity\":\"5\",\"date\":\"2027-02-01\",\"description\":\"b\"}]");
		assertEquals("redirectURL", result);
		List<Map<String, Object>> lines = rows("select id, lookup_field2, str_field3, str_field7 from tp_c_datatable136 where lookup_field1='" + opp + "' order by str_field7");
		assertEquals(2, lines.size());
		assertEquals("00920260000000M1301", lines.get(0).get("LOOKUP_FIELD2"));
		assertEquals("1", lines.get(0).get("STR_FIELD7"));
		assertEquals("2", lines.get(1).get("STR_FIELD7"));

		a = run("/oppPdt.action", "m", "editpdts", "oppid", opp);
		assertEquals("editpdt", result);
		assertEquals(2, a.getOpppdts().size());
		String first = (String) lines.get(0).get("ID");
		// The edit sends only the changed line, by its id, and the quantity goes from 10 to 12,
		// which is read back from str_field3.
		run("/oppPdt.action", "m", "saveEpdts", "oppid", opp, "conditonstr", "[{\"id\":\"" + first
				+ "\",\"unitprice\":\"2\",\"quantity\":\"12\",\"date\":\"2027-02-02\",\"description\":\"more\"}]");
		assertEquals("redirectURL", result);
		assertEquals("12", rows("select str_field3 from tp_c_datatable136 where id='" + first + "'").get(0).get("STR_FIELD3"));
	}

	@Test
	public void unknownOpportunityIsRefused() throws Exception {
		loginAs(ADMIN);
		run("/oppPdt.action", "m", "sltPbk", "oppid", "00220260000000MXXXX");
		// An opportunity id that doesn't exist gives error at the very first step.
		assertEquals("error", result);
	}
}
