/*
 * Saves an account through the WeChat record page, adds two remarks to it and opens one of them.
 * It then changes the phone and reads the field history. Tracking of fld001000008 is switched on
 * before any save, which the history check relies on.
 */
package com.meltevo.platform.wechat.modattachment;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.wechat.modfieldtrack.WeiFieldTrackManageAction;
import com.meltevo.platform.wechat.modquery.WeiQueryAction;

import support.AppTestCase;

/** Job 127: remarks (attachments) on a record and its field history from the WeChat pages. */
public class WeChatAttachmentJobTest extends AppTestCase {

	/**
	 * With an empty id the save creates a record; with an existing id in both id and entity.id it
	 * updates that record, as the second call below does.
	 */
	private String saveAccount(String id, String name, String phone) throws Exception {
		WeiQueryAction a = run("/weiquery.action", "m", "save", "obj", "001", "id", id, "entity.id", id, "fieldReltaion", "[]",
				"lkValue", "{}", "rtnURL", "/WeiXin_index.action", "entity.name", name, "entity.strField1", phone);
		assertEquals("redirectURL", result);
		return a.getId();
	}

	@Test
	public void remarksAndFieldHistory() throws Exception {
		loginAs(ADMIN);
		// Switches on tracking for field fld001000008 of account before the account exists, so the
		// later phone change is recorded.
		run("/fieldtrack.action", "m", "save", "objid", "account", "id", "fld001000008");
		String acct = saveAccount("", "Mango Post", "555-2700");

		run("/wx_attachment.action", "objid", acct, "type", "remark");
		assertEquals("newRemark", result);
		for (String n : new String[] { "Met buyer", "Sent samples" }) {
			run("/wx_attachment.action", "m", "save", "objid", acct, "type", "remark", "attachement.name", n,
					"attachement.description", n + " today", "rtnURL", "/weiquery.action?m=query&id=" + acct);
			assertEquals("redirectURL", result);
		}
		// Ordering by name makes get(0) the Met buyer remark that the detail page is expected to
		// show.
		List<Map<String, Object>> remarks = rows("select id from tp_sys_attachement where related_id='" + acct + "' and attach_type='remark' order by name");
		assertEquals(2, remarks.size());
		WeiAttachmentAction d = run("/wx_attachment.action", "m", "detail", "id", (String) remarks.get(0).get("ID"));
		assertEquals("detailRemark", result);
		assertEquals("Met buyer", d.getAttachement().getName());

		// Resaves with the same name and a new phone, so the history must show 555-2701.
		saveAccount(acct, "Mango Post", "555-2701");
		WeiFieldTrackManageAction t = run("/wx_fieldtrack.action", "m", "query", "id", acct);
		assertEquals("detaillist", result);
		assertTrue(String.valueOf(t.getTracklist()).contains("555-2701"));
	}

	@Test
	public void fieldHistoryWithoutModeIsAWeChatError() throws Exception {
		loginAs(ADMIN);
		run("/wx_fieldtrack.action", "id", "001");
		assertEquals("wx_error", result);
	}
}
