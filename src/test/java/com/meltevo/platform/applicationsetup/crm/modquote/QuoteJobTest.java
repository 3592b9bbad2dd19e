/*
 * Exercises the quote flow through the action layer. data() seeds an opportunity, saves a quote
 * linked to it through the record form, and seeds two priced products. quoteLines then walks price
 * book choice, line save, edit, sync and PDF output in that order, because each step reads what
 * the one before it stored. A second test shows that a quote saved on an opportunity that already
 * has a price book and products inherits both. A third shows that sync without the step flag
 * writes nothing. Assertions read tables back through rows().
 */
package com.meltevo.platform.applicationsetup.crm.modquote;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.platform.query.modquery.QueryAction;

import support.AppTestCase;

/** Jobs 44-45: quote line items (price book, add, edit), sync with the opportunity, the quote PDF. */
public class QuoteJobTest extends AppTestCase {

	/**
	 * Runs a raw insert or update in the current tenant's user context. TpSysTask only supplies
	 * the template's root entity; the statement text decides which table is written.
	 */
	private void sql(String sql) {
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysTask.class, sql));
	}

	/**
	 * Fixed opportunity id, so the quote's lookup field and the later opportunitypdt check point
	 * at the same row.
	 */
	static final String OPP = "00220260000000M1401";
	/**
	 * Id of the quote saved in data(); it is only set after data() has run.
	 */
	String quote;

	/**
	 * Needs a logged-in user, since the record form save runs as that user. Afterwards quote holds
	 * the new id, and both products are priced in the one price book used throughout.
	 */
	private void data() throws Exception {
		sql("insert into tp_std_datatable2 (id, name, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('" + OPP + "', 'Deal Q', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')");
		// the quote is entered through the record form, linked to the opportunity by its lookup field
		quote = ((QueryAction) run("/query.action", "m", "save", "obj", "c34", "fieldReltaion", "[]", "lkValue", "{}", "rtnURL", "/main.jsp",
				"entity.name", "Q-001", "entity.sLookupField3", OPP, "entity.strField2", "张三", "entity.strField4", "李四")).getId();
		// Reopening the saved record shows that the form mapped sLookupField3 to the opportunity
		// field read back as ywjhmc. It also shows that exactly one Owner share row was written
		// for the quote.
		QueryAction q = run("/query.action", "m", "query", "id", quote);
		assertEquals("detail", result);
		assertEquals("Q-001", q.getData().get("name"));
		assertEquals(OPP, q.getData().get("ywjhmc"));
		assertEquals(1, rows("select id from tp_c_sharetable134 where parentid='" + quote + "' and rowcause='Owner'").size());
		// Each row is product id, name, price book item id and list price.
		products(new String[][] { { "00920260000000M1401", "Gear", "01u20260000000M1401", "30" }, { "00920260000000M1402", "Belt", "01u20260000000M1402", "8" } });
	}

	/**
	 * For each row, inserts the product and then its enabled price book item, so later savepdts
	 * calls can refer to both ids. An empty array inserts nothing.
	 */
	private void products(String[][] products) {
		for (String[] p : products) {
			sql("insert into tp_std_datatable9 (id, name, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('" + p[0] + "', '" + p[1] + "', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')");
			sql("insert into tp_std_pricebook_item (id, product_id, pricebook_id, list_price, isenable, is_deleted, ownerid, createbyid, createdate) values ('" + p[2] + "', '" + p[0] + "', '01s00000000000000001', '" + p[3] + "', 'true', '0', '0050000000000000001', '0050000000000000001', sysdate)");
		}
	}

	@Test
	public void quoteLines() throws Exception {
		loginAs(ADMIN);
		data();
		// The quote's id goes in the oppid parameter. The price book list is a map from id to
		// label.
		QuoteAction a = run("/quote.action", "m", "sltPbk", "oppid", quote);
		assertEquals("sltPbk", result);
		assertEquals("标准价格手册", a.getPricebooksMap().get("01s00000000000000001"));
		// Choosing the price book stores its id in the quote's pricebook2id before any line is
		// added.
		run("/quote.action", "m", "savePbk", "oppid", quote, "pricebookId", "01s00000000000000001", "step", "addpdt");
		assertEquals("redirectURL", result);
		assertEquals("01s00000000000000001", rows("select pricebook2id from quote where id='" + quote + "'").get(0).get("PRICEBOOK2ID"));

		// Two lines: 2 units at 30 with discount 10, and 5 units at 8 with no discount. Read back
		// in seq order, the first is the Gear line.
		run("/quote.action", "m", "savepdts", "oppid", quote, "conditonstr", "[{\"product2\":\"00920260000000M1401\",\"pricebookitem2id\":\"01u20260000000M1401\",\"listprice\":\"30\",\"unitprice\":\"30\",\"quantity\":\"2\",\"discount\":\"10\"},"
				+ "{\"product2\":\"00920260000000M1402\",\"pricebookitem2id\":\"01u20260000000M1402\",\"listprice\":\"8\",\"unitprice\":\"8\",\"quantity\":\"5\",\"discount\":\"0\"}]");
		assertEquals("redirectURL", result);
		List<Map<String, Object>> lines = rows("select id, chanpin, shuliang, zhekou, seq from quotedetail where bjdmc='" + quote + "' order by seq");
		assertEquals(2, lines.size());
		assertEquals("00920260000000M1401", lines.get(0).get("CHANPIN"));
		assertEquals("10", lines.get(0).get("ZHEKOU"));

		// editpdts loads both stored lines for the edit page.
		a = run("/quote.action", "m", "editpdts", "oppid", quote);
		assertEquals("editpdt", result);
		assertEquals(2, a.getOpppdts().size());

		// sync: the quote's lines become the opportunity's products
		a = run("/quote.action", "m", "syncingTo", "oppid", quote, "step", "true");
		assertEquals("syncing", result);
		assertEquals("Deal Q", a.getOppName());
		assertEquals(2, rows("select id from opportunitypdt where opportunity='" + OPP + "'").size());

		// the PDF (the CJK font STSong-Light comes with OpenPDF): preview writes it out, savepdf files it as an attachment
		run("/quote.action", "m", "priewpdf", "oppid", quote);
		assertEquals("application/pdf", response.getContentType());
		assertEquals("%PDF", new String(response.getContentAsByteArray(), 0, 4));
		// savepdf files the PDF as an attachment of the quote, named from the quote name plus a
		// version suffix, here Q-001_V1.
		run("/quote.action", "m", "savepdf", "oppid", quote);
		assertEquals("topdf", result);
		assertEquals("Q-001_V1", rows("select name from tp_sys_attachement where related_id='" + quote + "' and attach_type='attachment'").get(0).get("NAME"));
	}

	@Test
	public void newQuoteTakesTheOpportunitysPriceBookAndProducts() throws Exception {
		loginAs(ADMIN);
		String opp = "00220260000000M1402";
		sql("insert into tp_std_datatable2 (id, name, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('" + opp + "', 'Deal R', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')");
		products(new String[][] { { "00920260000000M1403", "Cog", "01u20260000000M1403", "12" }, { "00920260000000M1404", "Pin", "01u20260000000M1404", "3" } });
		// Price book and products are set on the opportunity before any quote exists. The quote
		// saved below must then show the same price book and the same lines in the same order.
		run("/oppPdt.action", "m", "savePbk", "oppid", opp, "pricebookId", "01s00000000000000001", "step", "addpdt");
		run("/oppPdt.action", "m", "savepdts", "oppid", opp, "conditonstr", "[{\"oppid\":\"" + opp
				+ "\",\"product2\":\"00920260000000M1403\",\"pricebookitem2id\":\"01u20260000000M1403\",\"unitprice\":\"12\",\"quantity\":\"4\",\"date\":\"2027-02-01\",\"description\":\"a\"},"
				+ "{\"oppid\":\"" + opp + "\",\"product2\":\"00920260000000M1404\",\"pricebookitem2id\":\"01u20260000000M1404\",\"unitprice\":\"3\",\"quantity\":\"9\",\"date\":\"2027-02-01\",\"description\":\"b\"}]");
		String q = ((QueryAction) run("/query.action", "m", "save", "obj", "c34", "fieldReltaion", "[]", "lkValue", "{}", "rtnURL", "/main.jsp",
				"entity.name", "Q-002", "entity.sLookupField3", opp)).getId();
		// The new quote carries the opportunity's price book, and its lines keep product, price
		// book item, quantity and unit price: Cog with 4 units first, Pin at 3 second.
		assertEquals("01s00000000000000001", rows("select pricebook2id from quote where id='" + q + "'").get(0).get("PRICEBOOK2ID"));
		List<Map<String, Object>> lines = rows("select chanpin, pricebookitem2id, xsjg, shuliang from quotedetail where bjdmc='" + q + "' order by seq");
		assertEquals(2, lines.size());
		assertEquals("00920260000000M1403", lines.get(0).get("CHANPIN"));
		assertEquals("01u20260000000M1403", lines.get(0).get("PRICEBOOKITEM2ID"));
		assertEquals("4", lines.get(0).get("SHULIANG"));
		assertEquals("00920260000000M1404", lines.get(1).get("CHANPIN"));
		assertEquals("3", lines.get(1).get("XSJG"));
	}

	@Test
	public void syncWithoutConfirmationChangesNothing() throws Exception {
		loginAs(ADMIN);
		// Without step, the action stops at the syncing page. The id names no quote, and no
		// opportunity products exist for it.
		run("/quote.action", "m", "syncingTo", "oppid", "c3420260000000MXXXX");
		assertEquals("syncing", result);
		assertEquals(0, rows("select id from opportunitypdt where opportunity='c3420260000000MXXXX'").size());
	}
}
