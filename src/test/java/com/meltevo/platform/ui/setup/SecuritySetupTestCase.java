package com.meltevo.platform.ui.setup;

/**
 * Jobs 73-83 (users and security setup): a request is built up with request.setParameter (several values
 * for one name where a form posts them) and run through struts.xml in the session of loginAs.
 */
public abstract class SecuritySetupTestCase extends SetupTestCase {

	/** starts the next request of the same session */
	@Override
	protected void next() {
		request.removeAllParameters();
	}
}
