/*
 * Calls the CustomSearchObjects service, sending the step both as the operationType parameter and
 * as the name given to execute. Note that the key is operationType, not operateType.
 */
package com.meltevo.platform.ui.setup.modcustomsearchobjects;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class CustomSearchObjectsBo {
	public ServiceResult savemysetup(String objids) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomSearchObjects");
		sc.addParameter("operationType", "savemysetup");
		sc.addParameter("objids", objids);
		return sc.execute("savemysetup");
	}

	public ServiceResult getmysetupobjs() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomSearchObjects");
		sc.addParameter("operationType", "getmysetupobjs");
		return sc.execute("getmysetupobjs");
	}
}
