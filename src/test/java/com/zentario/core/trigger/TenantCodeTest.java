/*
 * Compiles tenant source strings at run time and runs the results. TriggerInvoker produces
 * TriggerFunction2, CCInvoker produces TriggerFunction and PeakInvoker produces PeakFunction. A
 * run with no error reports "NOERROR_DEFAULT". A failed compile throws an exception that names a
 * line of the generated class.
 */
package com.zentario.core.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltevo.common.UserInfo;
import com.zentario.core.cls.ccpeak.PeakFunction;
import com.zentario.core.cls.ccpeak.PeakInvoker;
import com.zentario.core.service.ServiceResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Tenant code as the setup pages save it (the trigger and CCPeak sources are method bodies)
 * compiles and runs; a compile error throws with the row the pages report.
 */
public class TenantCodeTest {

	/**
	 * Supplies the org package and user id; CCInvoker takes only the package, while the script
	 * reads the user id from the UserInfo passed at run time.
	 */
	private static UserInfo user() {
		UserInfo ui = new UserInfo();
		ui.setOrgPackage("2013org01");
		ui.setUserId("0052013000000001");
		return ui;
	}

	@Test
	public void triggerCompilesAndRuns() throws Exception {
		String source = "String name = (String) record_new.get(\"name\");\n"
				+ "if (name == null || name.trim().isEmpty()) {\n"
				+ "	result.addErrorMessage(\"客户名称不能为空\");\n"
				+ "}";
		TriggerFunction2 trigger = new TriggerInvoker().newFunction(user(), source, "2");
		Map record = new HashMap();
		// A record with no name takes the error branch; once a name is put in, the default message
		// remains.
		assertEquals("客户名称不能为空", trigger.doTrigger(null, record).getErrorMessage());
		record.put("name", "Acme");
		assertEquals("NOERROR_DEFAULT", trigger.doTrigger(null, record).getErrorMessage());

		TriggerFunction v1 = new CCInvoker().newFunction("result.put(\"by\", userInfo.getUserId());", user().getOrgPackage());
		// The value in the result comes from the UserInfo given to doTrigger, not from compile
		// time.
		assertEquals("0052013000000001", v1.doTrigger(null, null, record, user()).get("by"));
	}

	@Test
	public void compileErrorGivesRow() throws Exception {
		try {
			// The error is on the second row of the source. The expected line is 24, and 24 − 22 =
			// 2 gives that row.
			new TriggerInvoker().newFunction(user(), "int a = 1;\nint b = ;", "2");
			fail("compiled");
		} catch (Exception e) {
			// TriggerService reports line - 22 as the tenant's row
			assertTrue(e.toString(), e.toString().contains("TriggerFunctionImpl.java:24:"));
		}
	}

	@Test
	public void peakProgramCompilesAndRuns() throws Exception {
		String source = "int sum = 0;\n"
				+ "for (int i = 1; i <= 10; i++) {\n"
				+ "	sum += i;\n"
				+ "}\n"
				+ "result.put(\"sum\", sum);";
		PeakFunction program = new PeakInvoker().newFunction(user(), source);
		ServiceResult sr = program.execute();
		// 1 + 2 + … + 10 = 55. The assertion compares objects, so it passes only if the stored sum
		// is an Integer.
		assertEquals(55, sr.get("sum"));
		assertEquals("NOERROR_DEFAULT", sr.getErrorMessage());
	}
}
