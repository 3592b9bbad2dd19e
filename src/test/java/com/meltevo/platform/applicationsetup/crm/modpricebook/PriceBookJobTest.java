package com.meltevo.platform.applicationsetup.crm.modpricebook;

import static org.junit.Assert.*;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import support.AppTestCase;

/**
 * Job 46: price books — save, list, enable, standard prices of a product, detail. The product and entries
 * the other steps read are entered as rows.
 */
public class PriceBookJobTest extends AppTestCase {

	private void sql(String sql) {
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysTask.class, sql));
	}

	@Test
	public void priceBooks() throws Exception {
		loginAs(ADMIN);
		sql("insert into tp_std_datatable9 (id, name, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('00920260000000M1101', 'Widget', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')");
		sql("insert into tp_std_pricebook (id, name, isenable, description, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate) values ('01s20260000000M1101', 'Retail', 'false', 'shops', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate)");
		sql("insert into tp_std_pricebook_item (id, product_id, pricebook_id, list_price, isenable, is_deleted, ownerid, createbyid, createdate) values ('01u20260000000M1101', '00920260000000M1101', '01s00000000000000001', '100', 'true', '0', '0050000000000000001', '0050000000000000001', sysdate)");
		sql("insert into tp_std_pricebook_item (id, product_id, pricebook_id, list_price, isenable, is_deleted, ownerid, createbyid, createdate) values ('01u20260000000M1102', '00920260000000M1101', '01s20260000000M1101', '120', 'true', '0', '0050000000000000001', '0050000000000000001', sysdate)");

		run("/pricebook.action", "m", "newpricebook");
		assertEquals("newpricebook", result);
		run("/pricebook.action", "m", "save", "obj.name", "Wholesale", "obj.isenable", "false");
		assertEquals("redirectURL", result);
		assertEquals("0050000000000000001",
				rows("select ownerid from tp_std_pricebook where name='Wholesale'").get(0).get("OWNERID"));
		sql("delete from tp_std_pricebook where name='Wholesale'");
		PriceBookAction a = run("/pricebook.action", "m", "list");
		assertEquals("list", result);
		assertEquals(1, a.getActivedPriceBookList().size()); // the standard price book
		assertEquals(1, a.getInActivedPriceBookList().size());
		assertEquals("Retail", a.getInActivedPriceBookList().get(0).get("name"));

		a = run("/pricebook.action", "m", "setEnable", "id", "01s20260000000M1101", "isenable", "true");
		assertEquals("list", result);
		assertEquals(2, a.getActivedPriceBookList().size());

		a = run("/pricebook.action", "m", "setStandardPrice", "id", "00920260000000M1101");
		assertEquals("setstandardprice", result);
		assertEquals("Widget", a.getProductName());
		assertEquals("100", a.getStandardPricelist().get(0).get("listPrice"));

		a = run("/pricebook.action", "m", "query", "id", "01s20260000000M1101");
		assertEquals("detail", result);
		assertEquals("Retail", a.getObj().get("name"));
		assertEquals(1, a.getProductlist().size());
		assertEquals("Widget", a.getProductlist().get(0).get("productname"));
	}

	@Test
	public void unknownPriceBookIsReported() throws Exception {
		loginAs(ADMIN);
		run("/pricebook.action", "m", "query", "id", "01s0000000000000XXXX");
		assertEquals("error", result);
	}
}
