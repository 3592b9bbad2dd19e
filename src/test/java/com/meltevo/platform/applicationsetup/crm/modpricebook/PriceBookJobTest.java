/*
 * Exercises the price book action across price books, their entries and views over the entries.
 * Products and some entries are seeded as rows, and results are read back both from the action's
 * getters and from the tables. The book 01s00000000000000001 serves as the standard book: standard
 * prices live there, and a product needs one before it can be put into another book. priceBooks
 * covers save, list, enable, edit and detail. pricesAndProducts covers standard and list prices
 * set from both sides, plus the delete rules. viewSettings covers a view over one book's entries.
 */
package com.meltevo.platform.applicationsetup.crm.modpricebook;

import static org.junit.Assert.*;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import support.AppTestCase;

/**
 * Job 46: price books — save, edit, list, enable, detail, delete; standard and list prices, products added to a
 * book, entries deleted; views of the entries. Products and some entries are entered as rows.
 */
public class PriceBookJobTest extends AppTestCase {

	/**
	 * Runs a raw non-selecting statement for seeding and cleanup, with TpSysTask only as the root
	 * class the template is built on.
	 */
	private void sql(String sql) {
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysTask.class, sql));
	}

	@Test
	public void priceBooks() throws Exception {
		loginAs(ADMIN);
		// Seeds a product, an inactive Retail book, and the product's entries in the standard book
		// at 100 and in Retail at 120.
		sql("insert into tp_std_datatable9 (id, name, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('00920260000000M1101', 'Widget', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')");
		sql("insert into tp_std_pricebook (id, name, isenable, description, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate) values ('01s20260000000M1101', 'Retail', 'false', 'shops', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate)");
		sql("insert into tp_std_pricebook_item (id, product_id, pricebook_id, list_price, isenable, is_deleted, ownerid, createbyid, createdate) values ('01u20260000000M1101', '00920260000000M1101', '01s00000000000000001', '100', 'true', '0', '0050000000000000001', '0050000000000000001', sysdate)");
		sql("insert into tp_std_pricebook_item (id, product_id, pricebook_id, list_price, isenable, is_deleted, ownerid, createbyid, createdate) values ('01u20260000000M1102', '00920260000000M1101', '01s20260000000M1101', '120', 'true', '0', '0050000000000000001', '0050000000000000001', sysdate)");

		run("/pricebook.action", "m", "newpricebook");
		assertEquals("newpricebook", result);
		run("/pricebook.action", "m", "save", "obj.name", "Wholesale", "obj.isenable", "false");
		assertEquals("redirectURL", result);
		// A book saved without an owner gets the same user id as owner that the seed rows use.
		assertEquals("0050000000000000001",
				rows("select ownerid from tp_std_pricebook where name='Wholesale'").get(0).get("OWNERID"));
		// Wholesale is removed again, so the list counts below see only the standard book and
		// Retail.
		sql("delete from tp_std_pricebook where name='Wholesale'");
		PriceBookAction a = run("/pricebook.action", "m", "list");
		assertEquals("list", result);
		assertEquals(1, a.getActivedPriceBookList().size()); // the standard price book
		assertEquals(1, a.getInActivedPriceBookList().size());
		assertEquals("Retail", a.getInActivedPriceBookList().get(0).get("name"));

		// Enabling Retail moves it into the active list, which then holds two books, and the
		// action answers with the list view.
		a = run("/pricebook.action", "m", "setEnable", "id", "01s20260000000M1101", "isenable", "true");
		assertEquals("list", result);
		assertEquals(2, a.getActivedPriceBookList().size());

		a = run("/pricebook.action", "m", "setStandardPrice", "id", "00920260000000M1101");
		assertEquals("setstandardprice", result);
		assertEquals("Widget", a.getProductName());
		// The standard price shown is the 100 from the standard book, not Retail's 120.
		assertEquals("100", a.getStandardPricelist().get(0).get("listPrice"));

		a = run("/pricebook.action", "m", "edit", "id", "01s20260000000M1101");
		assertEquals("edit", result);
		// The description is passed back from the edit form's object, so the save leaves it
		// unchanged.
		run("/pricebook.action", "m", "save", "obj.id", "01s20260000000M1101", "obj.name", "Retail shops",
				"obj.description", (String) a.getObj().get("description"), "obj.isenable", "true");
		assertEquals("redirectURL", result);
		a = run("/pricebook.action", "m", "query", "id", "01s20260000000M1101");
		assertEquals("detail", result);
		assertEquals("Retail shops", a.getObj().get("name"));
		assertEquals("shops", a.getObj().get("description"));
		// Retail's detail lists its single entry, the product seeded there at 120.
		assertEquals(1, a.getProductlist().size());
		assertEquals("Widget", a.getProductlist().get(0).get("productname"));
	}

	@Test
	public void unknownPriceBookIsReported() throws Exception {
		loginAs(ADMIN);
		run("/pricebook.action", "m", "query", "id", "01s0000000000000XXXX");
		assertEquals("error", result);
	}
	/**
	 * Returns the ID column of the first row, and throws when the query finds no row.
	 */
	private String id(String sql) {
		return (String) rows(sql).get(0).get("ID");
	}

	/**
	 * Inserts a bare product row that is owned and created by the same user the other seeds use.
	 */
	private void product(String id, String name) {
		sql("insert into tp_std_datatable9 (id, name, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('"
				+ id + "', '" + name + "', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')");
	}

	/**
	 * Standard prices of two products, the lamp put into a book from the product, the desk from the book; an entry
	 * deleted; a standard price still used by a book is only deleted when forced, after which the lamp has no
	 * standard price to put into a book.
	 */
	@Test
	public void pricesAndProducts() throws Exception {
		loginAs(ADMIN);
		product("00920260000000M1201", "Lamp");
		product("00920260000000M1202", "Desk");
		// savePrice with an empty entry id creates a standard price of 100 and returns to the
		// product's page.
		PriceBookAction a = run("/pricebook.action", "m", "savePrice", "id", "00920260000000M1201",
				"jsonmsg", "[{\"id\":\"\",\"code\":\"\",\"listprice\":\"100\",\"isenable\":\"true\"}]");
		assertEquals("queryproduct", result);
		assertEquals("query.action?m=query&id=00920260000000M1201", a.getRtnURL());
		run("/pricebook.action", "m", "savePrice", "id", "00920260000000M1202",
				"jsonmsg", "[{\"id\":\"\",\"code\":\"\",\"listprice\":\"50\",\"isenable\":\"true\"}]");
		a = run("/pricebook.action", "m", "setStandardPrice", "id", "00920260000000M1202");
		assertEquals("50", a.getStandardPricelist().get(0).get("listPrice"));
		run("/pricebook.action", "m", "save", "obj.name", "Outlet", "obj.isenable", "true");
		String book = id("select id from tp_std_pricebook where name='Outlet'");

		// The enabled Outlet book is offered as a book the lamp can be put into.
		a = run("/pricebook.action", "m", "addPricebook", "id", "00920260000000M1201");
		assertEquals("addpricebook", result);
		assertTrue(a.getPriceBookList().stream().anyMatch(b -> book.equals(b.get("id"))));
		// Choosing Outlet gives one row to price, showing the lamp's standard price of 100 for
		// reference.
		a = run("/pricebook.action", "m", "setlistprice", "id", "00920260000000M1201", "pricebookids", book);
		assertEquals("setlistprice", result);
		assertEquals(1, a.getPricelist().size());
		assertEquals("Outlet", a.getPricelist().get(0).get("pricebookname"));
		assertEquals("100", a.getPricelist().get(0).get("standardprice"));
		// An empty itemid creates a new Outlet entry for the lamp at list price 90, with isenable
		// sent as on, the way a checkbox sends it.
		run("/pricebook.action", "m", "saveListPrice", "id", "00920260000000M1201", "jsonmsg", "[{\"itemid\":\"\",\"pricebookId\":\""
				+ book + "\",\"productId\":\"00920260000000M1201\",\"currency\":\"\",\"listPrice\":\"90\",\"useStdPrice\":\"\",\"isenable\":\"on\"}]");
		assertEquals("queryproduct", result);

		a = run("/pricebook.action", "m", "addproducttopricebook", "id", book);
		assertEquals("addproducttopricebook", result);
		String deskStd = id("select id from tp_std_pricebook_item where product_id='00920260000000M1202'");
		// From the book's side, the desk has a standard entry and can be selected, while the lamp,
		// already in Outlet, can't.
		assertTrue(a.getPricelist().stream().anyMatch(r -> deskStd.equals(r.get("id")) && "Desk".equals(r.get("product_name")) && "true".equals(r.get("canselect"))));
		assertTrue(a.getPricelist().stream().anyMatch(r -> "Lamp".equals(r.get("product_name")) && "false".equals(r.get("canselect"))));
		// productids takes the desk's standard entry id, not its product id, and the row shows its
		// standard price of 50.
		a = run("/pricebook.action", "m", "setlistpricetobook", "id", book, "productids", deskStd);
		assertEquals("setlistprice", result);
		assertEquals("50", a.getPricelist().get(0).get("standardprice"));
		a = run("/pricebook.action", "m", "saveListPrice", "id", book, "jsonmsg", "[{\"pricebookId\":\"" + book
				+ "\",\"productId\":\"00920260000000M1202\",\"listPrice\":\"45\",\"isenable\":\"true\"}]");
		// When saved from the book's side, the return URL is the book's detail page rather than
		// the product's.
		assertEquals("pricebook.action?m=query&id=" + book, a.getRtnURL());
		a = run("/pricebook.action", "m", "query", "id", book);
		assertEquals(2, a.getProductlist().size());
		// The lamp, added to the book first, is listed before the desk, with 90 against the desk's
		// 45.
		assertEquals("Lamp", a.getProductlist().get(0).get("productname"));
		assertEquals("90", a.getProductlist().get(0).get("listPrice"));
		assertEquals("Desk", a.getProductlist().get(1).get("productname"));
		assertEquals("45", a.getProductlist().get(1).get("listPrice"));

		String deskEntry = (String) a.getProductlist().get(1).get("id");
		// an entry that an opportunity's product line uses is kept
		sql("insert into tp_c_datatable136 (id, name, lookup_field4, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('c3620260000000M1299', 'Desk x1', '"
				+ deskEntry + "', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')");
		run("/pricebook.action", "m", "deleteitem", "itemid", deskEntry);
		// While an opportunity line points at the entry through lookup_field4, the delete answers
		// deleteredirect and the entry stays with is_deleted 0.
		assertEquals("deleteredirect", result);
		assertEquals(1, rows("select id from tp_std_pricebook_item where id='" + deskEntry + "' and is_deleted='0'").size());
		sql("delete from tp_c_datatable136 where id='c3620260000000M1299'");
		// Once that line is gone, the same delete goes through and returns the list.
		run("/pricebook.action", "m", "deleteitem", "itemid", deskEntry);
		assertEquals("list", result);
		String lampStd = id("select id from tp_std_pricebook_item where product_id='00920260000000M1201' and pricebook_id='01s00000000000000001'");
		// The lamp's standard entry is still used by its Outlet entry, so a plain delete is
		// refused and the response lists the Outlet book.
		a = run("/pricebook.action", "m", "deleteitem", "itemid", lampStd);
		assertEquals("deleteredirect", result);
		assertEquals("Outlet", a.getPricelist().get(0).get("pricebookname"));
		// Both lamp entries, the standard one and the Outlet one, are still there.
		assertEquals(2, rows("select id from tp_std_pricebook_item where product_id='00920260000000M1201'").size());
		// forcedel 1 removes the standard entry together with the Outlet entry that depends on it,
		// and neither row is left.
		run("/pricebook.action", "m", "deleteitem", "itemid", lampStd, "forcedel", "1");
		assertEquals(0, rows("select id from tp_std_pricebook_item where product_id='00920260000000M1201'").size());
		// With no standard price left, the lamp can't be priced into a book, and the first action
		// message says so.
		a = run("/pricebook.action", "m", "setlistprice", "id", "00920260000000M1201", "pricebookids", book);
		assertEquals("error", result);
		assertTrue(a.getActionMessages().iterator().next().startsWith("没有可用的标准价格"));

		run("/pricebook.action", "m", "delete", "id", book);
		assertEquals("list", result);
		// Here the delete keeps the book's row and marks it with is_deleted 1.
		assertEquals("1", rows("select is_deleted from tp_std_pricebook where id='" + book + "'").get(0).get("IS_DELETED"));
	}

	/**
	 * A view of the entries of one book, made with a condition on the list price, lists the cheap entry only; edited
	 * without the condition it lists both; the standard view of a book can't be deleted, the made one can.
	 */
	@Test
	public void viewSettings() throws Exception {
		loginAs(ADMIN);
		run("/pricebook.action", "m", "save", "obj.name", "Showroom", "obj.isenable", "false");
		String book = id("select id from tp_std_pricebook where name='Showroom'");
		product("00920260000000M1301", "Chair");
		product("00920260000000M1302", "Sofa");
		sql("insert into tp_std_pricebook_item (id, product_id, pricebook_id, list_price, isenable, is_deleted, ownerid, createbyid, createdate) values ('01u20260000000M1301', '00920260000000M1301', '" + book + "', '30', 'true', '0', '0050000000000000001', '0050000000000000001', sysdate)");
		sql("insert into tp_std_pricebook_item (id, product_id, pricebook_id, list_price, isenable, is_deleted, ownerid, createbyid, createdate) values ('01u20260000000M1302', '00920260000000M1302', '" + book + "', '80', 'true', '0', '0050000000000000001', '0050000000000000001', sysdate)");

		// The view editor lists the books a view can be scoped to, and the entry fields that can
		// be chosen or filtered on.
		PriceBookAction a = run("/pricebook.action", "m", "pricebookviewedit");
		assertEquals("editpricebookview", result);
		assertTrue(a.getPricelist().stream().anyMatch(b -> book.equals(b.get("id"))));
		assertTrue(a.getFieldlist().stream().anyMatch(f -> "ffe2013001460408ARaN".equals(f.get("id"))));
		// Saves a view on object 01s, scoped to this book through fscope, showing three fields and
		// putting a condition with op l and value 50 on the list price, which keeps the 30 entry
		// and drops the 80 one.
		run("/view.action", "m", "save", "obj", "01s", "view.name", "Cheap", "view.label", "Cheap", "fscope", book,
				"fshare", "fsharenone", "selectedFields", "ffe201100006341skyK1,ffe2013001460408ARaN,fld009000008",
				"conditionVals", "{\"data\":[{\"fieldId\":\"ffe2013001460408ARaN\",\"op\":\"l\",\"val\":\"50\"}],\"filter\":\"\"}");
		String view = id("select id from tp_sys_view where label='Cheap'");
		// querylist applies the view, and only Chair, at 30, passes the condition.
		a = run("/pricebook.action", "m", "querylist", "viewId", view);
		assertEquals("querylist", result);
		assertEquals(1, a.getPricelist().size());
		assertEquals("Chair", a.getPricelist().get(0).get("productidname"));
		// a product field of the view is read from the product
		assertTrue(a.getPricelist().get(0).toString(), a.getPricelist().get(0).containsKey("productcode"));
		// There is one title per selected field, so three titles.
		assertEquals(3, a.getTitleFieldList().size());

		a = run("/pricebook.action", "m", "modifypricebookview", "viewId", view);
		assertEquals("editpricebookview", result);
		assertEquals(book, a.getFscope());
		assertEquals(3, a.getSelectedFieldList().size());
		// Saving again with viewId edits the same view, now with one field and no conditions.
		run("/view.action", "m", "save", "obj", "01s", "viewId", view, "savetype", "save", "rtnURL",
				"pricebook.action?m=querylist&viewId=" + view, "view.name", "Cheap", "view.label", "Cheap",
				"view.addToWorkbanch", "0", "view.shareWorkbanch", "0", "fscope", book, "fshare", "fsharenone",
				"selectedFields", "ffe201100006341skyK1", "conditionVals", "{\"data\":[],\"filter\":\"\"}");
		a = run("/pricebook.action", "m", "querylist", "viewId", view);
		// Without the condition both entries are listed.
		assertEquals(2, a.getPricelist().size());

		// Each book has a standard view stored with the book id in filter and isstandard set to 1,
		// and trying to delete it gives error.
		run("/pricebook.action", "m", "deleteView", "viewId", id("select id from tp_sys_view where filter='" + book + "' and isstandard='1'"));
		assertEquals("error", result);
		run("/pricebook.action", "m", "deleteView", "viewId", view);
		assertEquals("redirectURL", result);
		assertEquals(0, rows("select id from tp_sys_view where label='Cheap'").size());
		run("/pricebook.action", "m", "delete", "id", book);
		// Here no Showroom row is left, whereas the Outlet delete above kept its row marked as
		// deleted.
		assertEquals(0, rows("select id from tp_std_pricebook where name='Showroom'").size());
	}

}
