package com.meltevo.platform.batchoperation.modbatchoperation;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.query.modquery.RecordJobTestCase;

/** Job 27: create many records at once. */
public class BatchCreateJobTest extends RecordJobTestCase {

	@Test
	public void createTwoAccountsAtOnce() throws Exception {
		loginAs(ADMIN);
		run("/batchselnum.action", "oid", "001");
		assertEquals("selpage", result);
		BatchOperationAction a = run("/batchadd.action", "oid", "001", "number", "2", "rtnURL", "/query.action?obj=001&m=list");
		assertEquals("redirectURL", result);
		System.out.println("RTN " + a.getRtnURL() + " objid " + a.getObjid());
		a = run("/batchaddrecord.action", "objid", a.getObjid(), "number", "2", "def_typeId", "");
		assertEquals("newbatchpage", result);
		System.out.println("JSON " + a.getJsonstr());
		System.out.println("TABLE " + a.getTableStrValue());
	}
}
