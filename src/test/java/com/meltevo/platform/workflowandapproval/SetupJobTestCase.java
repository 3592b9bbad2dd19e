package com.meltevo.platform.workflowandapproval;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;

import support.AppTestCase;

/** Runs a workflow, approval or duplicate-rule page through struts.xml with the session of loginAs. */
public abstract class SetupJobTestCase extends AppTestCase {

	/** Runs one insert/update on the tenant database of the logged-in user. */
	protected void exec(String sql) throws Exception {
		SQLTemplate q = new SQLTemplate(com.meltevo.dbu.oltp.TpSysUser.class, sql);
		DButil.getUserContext(tenant()).performNonSelectingQuery(q);
	}
}
