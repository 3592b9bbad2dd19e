package com.meltevo.platform.query.modquery;

import support.AppTestCase;

/** Record jobs: AppTestCase with a new account saved through the record form. */
public abstract class RecordJobTestCase extends AppTestCase {

	/** Saves a new account through the record form, as job 20 does; returns its id. */
	protected String createAccount(String name, String phone) throws Exception {
		QueryAction a = run("/query.action", "m", "save", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}",
				"rtnURL", "/main.jsp", "entity.name", name, "entity.strField1", phone);
		return a.getId();
	}
}
