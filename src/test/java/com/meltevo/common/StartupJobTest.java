/*
 * Asserts in one pass that a public Cayenne context exists, that an administrator login resolves
 * to exactly one user row, that the shared cache holds the application version value, and that
 * MongoDB's GlobalService collection in GlobalDB is not empty.
 */
package com.meltevo.common;

import static org.junit.Assert.*;

import org.apache.cayenne.conf.DButil;
import org.junit.Test;

import com.mongodb.DBCollection;
import com.zentario.core.service.CCCached;
import com.zentario.database.mongo.MongoDB;

import support.AppTestCase;

/** Job 146: InitCayenne's start leaves the databases, the cache, MongoDB and the service registry ready. */
public class StartupJobTest extends AppTestCase {

	@Test
	public void startLeavesEverythingReady() throws Exception {
		assertNotNull(DButil.getPublicContext());
		loginAs(ADMIN);
		// Exactly one row, so the login name must be unique in tp_sys_user, not merely present.
		assertEquals(1, rows("select id from tp_sys_user where login_name='" + ADMIN + "'").size());
		CCCached cache = CCCached.getInstance();
		assertEquals("public", cache.get("ZENTARIO_APPLICATION_VERSION"));
		DBCollection registry = MongoDB.getInstance().getDB("GlobalDB").getCollection("GlobalService");
		assertTrue(registry.count() > 0);
	}
}
