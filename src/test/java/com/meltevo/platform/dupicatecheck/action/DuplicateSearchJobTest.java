package com.meltevo.platform.dupicatecheck.action;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/**
 * Job 64, as far as it runs here: the condition pages of both entry points. (The grouping queries select columns
 * that only a customer's own account/contact/opportunity fields have, and the detail/merge go through CCService.)
 */
public class DuplicateSearchJobTest extends SetupJobTestCase {

	@Test
	public void conditionPages() throws Exception {
		loginAs(ADMIN);
		DupicateCheckAction d = run("/dupicatecheck.action", "m", "setcondition", "prefix", "001");
		assertEquals("setcondition", result);
		assertEquals("account", d.getObj());
		List<Object> fields = new ArrayList<Object>();
		for (Map<?, ?> f : d.getFieldList()) {
			fields.add(f.get("schemefieldName"));
		}
		assertTrue(fields.contains("name") && fields.contains("phone"));

		RepeatMergeAction r = run("/repeatMerge.action", "m", "setcondition", "prefix", "003");
		assertEquals("repeatCondition", result);
		assertEquals("contact", r.getObj());
		assertEquals("联系人", r.getObjLabel());

		run("/repeatMerge.action", "m", "setcondition", "prefix", "zzz");
		assertEquals("error", result);
	}
}
