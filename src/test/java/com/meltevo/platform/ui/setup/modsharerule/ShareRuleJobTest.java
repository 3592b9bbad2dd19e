/*
 * Tests organization-wide sharing defaults, sharing rules and manual record sharing through
 * /sharerule.action, with m choosing the operation. newRole creates a top-level role and returns
 * its ROLEID from the gap 0 row. The first test sets defaults for accounts and contacts and adds
 * two group-to-group account rules between two new roles. It then updates one rule, recalculates
 * and deletes it. The second test checks the validation messages. The third seeds an account
 * record with raw SQL, shares it manually with a role's group, reads the share back and deletes
 * it.
 */
package com.meltevo.platform.ui.setup.modsharerule;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysSharerule;
import com.meltevo.platform.ui.setup.SecuritySetupTestCase;

/** Job 79: organization-wide sharing defaults and sharing rules, recalculation. */
public class ShareRuleJobTest extends SecuritySetupTestCase {

	private String newRole(String name) throws Exception {
		assertEquals("redirectURL", post("/role.action", "m", "save", "rolename", name));
		// The gap 0 row is the role's own row, so this picks exactly one ROLEID per name.
		return (String) rows("select roleid from tp_sys_role where rolename='" + name + "' and gap=0").get(0).get("ROLEID");
	}

	@Test
	public void defaultsRulesRecalculate() throws Exception {
		loginAs(ADMIN);
		assertEquals("editobj", post("/sharerule.action", "m", "editobj"));
		// The defaults page lists at least four objects.
		assertTrue(((ShareRuleAction) action()).getObjlist().size() >= 4);

		// accounts private with hierarchies, contacts public read only
		next();
		request.setParameter("m", "saveobj");
		// Each object is posted as a multi-valued parameter named after it, holding object id,
		// access value and hierarchy flag. Account gets 0 and 1, contact 1 and 0.
		request.setParameter("account", new String[] { "account", "0", "1" });
		request.setParameter("contact", new String[] { "contact", "1", "0" });
		assertEquals("list", run("/sharerule.action"));
		// The rows are ordered by id, so account comes before contact.
		List<Map<String, Object>> objs = rows("select id, accessable, hierarchies from tp_sys_object where id in ('account','contact') order by id");
		assertEquals("0", objs.get(0).get("ACCESSABLE"));
		assertEquals("1", objs.get(1).get("ACCESSABLE"));
		assertEquals("0", objs.get(1).get("HIERARCHIES"));

		String east = newRole("华东销售");
		String west = newRole("华西销售");
		assertEquals("insert", post("/sharerule.action", "m", "toinsert", "objid", "account"));
		assertEquals("客户", ((ShareRuleAction) action()).getObjname());
		// groupa becomes the rule's "from" side and groupb its "to" side, as getFrom and getTo
		// show below. This first rule has access level 1.
		assertEquals("redirectURL", post("/sharerule.action", "m", "insert", "objid", "account", "condition", "group",
				"groupa.relatedId", east, "groupa.type", "1", "groupb.relatedId", west, "groupb.type", "2", "accesslevel", "1",
				"rtnURL", "sharerule.action?m=query"));
		assertEquals("redirectURL", post("/sharerule.action", "m", "insert", "objid", "account", "condition", "group",
				"groupa.relatedId", west, "groupa.type", "1", "groupb.relatedId", east, "groupb.type", "1", "accesslevel", "2",
				"rtnURL", "sharerule.action?m=query"));

		assertEquals("list", post("/sharerule.action", "m", "query"));
		List<?> rules = ((ShareRuleAction) action()).getList();
		assertEquals(2, rules.size());
		// The loop picks the rule with access level 1, the first one inserted. If none matched, r
		// would stay null and the next line would throw NullPointerException.
		TpSysSharerule r = null;
		for (Object o : rules) {
			if ("1".equals(((TpSysSharerule) o).getAccesslevel())) {
				r = (TpSysSharerule) o;
			}
		}
		assertTrue(r.getFrom(), r.getFrom().endsWith(":华东销售"));
		assertTrue(r.getTo(), r.getTo().endsWith(":华西销售"));

		assertEquals("update", post("/sharerule.action", "m", "toupdate", "id", r.getId()));
		// ownerby and sharedwith are posted back unchanged from the loaded rule, so only the
		// access level changes, to 2.
		assertEquals("redirectURL", post("/sharerule.action", "m", "update", "rule.id", r.getId(), "rule.condition", "group",
				"rule.ownerby", r.getOwnerby(), "rule.sharedwith", r.getSharedwith(), "rule.targetObjectId", "account",
				"rule.accesslevel", "2", "rtnURL", "sharerule.action?m=query"));
		assertEquals("2", rows("select accesslevel from tp_sys_sharerule where id='" + r.getId() + "'").get(0).get("ACCESSLEVEL"));

		assertEquals("list", post("/sharerule.action", "m", "recalculate", "id", "account"));

		assertEquals("redirectURL", post("/sharerule.action", "m", "delete", "id", r.getId(), "rtnURL", "sharerule.action?m=query"));
		// The count covers the whole rule table, so it expects no rules besides the two made here.
		assertEquals(1, rows("select id from tp_sys_sharerule").size());
	}

	@Test
	public void ruleNeedsAnObjectAndExistingGroups() throws Exception {
		loginAs(ADMIN);
		assertEquals("setuperror", post("/sharerule.action", "m", "toinsert"));
		// With no objid, toinsert answers setuperror and a message about the missing object.
		assertTrue(((ShareRuleAction) action()).getActionMessages().contains("对象不能为空"));
		assertEquals("setuperror", post("/sharerule.action", "m", "insert", "objid", "account", "condition", "group",
				"groupa.relatedId", "nosuchrole", "groupa.type", "1", "groupb.relatedId", "nosuchrole", "groupb.type", "1",
				"accesslevel", "1"));
		// A role id with no matching group makes insert answer setuperror with the message about
		// the owner's missing group.
		assertTrue(((ShareRuleAction) action()).getActionMessages().contains("数据拥有者对应的组不存在"));
	}

	@Test
	public void manualSharingOfARecord() throws Exception {
		// The account record is inserted straight into tp_std_datatable1, owned by the admin user
		// id with sysdate as its creation time, so a record exists to share.
		org.apache.cayenne.conf.DButil.getUserContext("ORGDB001").performGenericQuery(new org.apache.cayenne.query.SQLTemplate(
				com.meltevo.dbu.oltp.TpSysObject.class, "insert into tp_std_datatable1 (id, name, ownerid, is_deleted, createbyid, createdate)"
						+ " values ('0012026shareacct001', '丙公司', '0050000000000000001', '0', '0050000000000000001', sysdate)"));
		loginAs(ADMIN);
		String roleid = newRole("华南销售");
		// Creating a role also creates a group row whose related_id is the ROLEID and whose type
		// is 1. That group's id is the share target.
		String group = (String) rows("select id from tp_sys_group where related_id='" + roleid + "' and type='1'").get(0).get("ID");
		String parent = "0012026shareacct001";

		assertEquals("customObjectSharingDetail", post("/sharerule.action", "m", "customObjectSharingDetail", "parentId", parent));
		assertEquals("丙公司", ((ShareRuleAction) action()).getRecordName());
		// Before any manual share, the detail page's objlist is empty.
		assertTrue(((ShareRuleAction) action()).getObjlist().isEmpty());
		assertEquals("customObjectSharingEdit", post("/sharerule.action", "m", "customObjectSharingEdit", "parentId", parent));
		// The edit page's data string offers the role's group as a selectable target.
		assertTrue(((ShareRuleAction) action()).getData(), ((ShareRuleAction) action()).getData().contains(group));

		// selectedItems takes the form type:id. Access level 2 creates one share row stored as
		// Write with rowcause Manual.
		assertEquals("redirectURL", post("/sharerule.action", "m", "saveCustomObjectSharingEdit", "parentId", parent,
				"selectedItems", "group:" + group, "accessLevel", "2", "rtnURL", "sharerule.action?m=customObjectSharingDetail&parentId=" + parent));
		List<Map<String, Object>> shares = rows("select id, accesslevel, rowcause from tp_std_datatable1share where parentid='" + parent + "'");
		assertEquals(1, shares.size());
		assertEquals("Write", shares.get(0).get("ACCESSLEVEL"));
		assertEquals("Manual", shares.get(0).get("ROWCAUSE"));
		String share = (String) shares.get(0).get("ID");

		assertEquals("customObjectSharingDetail", post("/sharerule.action", "m", "customObjectSharingDetail", "parentId", parent));
		List<Map> list = ((ShareRuleAction) action()).getObjlist();
		assertEquals(1, list.size());
		assertEquals("华南销售", list.get(0).get("name"));
		assertEquals("customObjectSharingEdit", post("/sharerule.action", "m", "customObjectSharingEdit", "parentId", parent, "id", share));
		// Reopening the share by id gives access level "2" back, mapped from the stored Write.
		assertEquals("2", ((ShareRuleAction) action()).getAccessLevel());

		assertEquals("redirectURL", post("/sharerule.action", "m", "customObjectSharingDelete", "parentId", parent, "id", share,
				"rtnURL", "sharerule.action?m=customObjectSharingDetail&parentId=" + parent));
		assertTrue(rows("select id from tp_std_datatable1share where parentid='" + parent + "'").isEmpty());

		// Without parentId, the detail page answers setuperror.
		assertEquals("setuperror", post("/sharerule.action", "m", "customObjectSharingDetail"));
	}
}
