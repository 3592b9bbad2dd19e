/*
 * A client for the "Tp.Sys.ViewButton" service. Each method builds a fresh `ServiceCaller`, adds
 * `objid` and an `operateType` equal to the operation name, then executes that operation. Failures
 * reach the caller either as a thrown `Exception` or as an unsuccessful `ServiceResult`.
 */
package com.meltevo.platform.ui.setup.modviewbutton;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class ViewButtonBo {
	
	public ServiceResult queryViewButtonList(String objid) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.ViewButton");
        caller.addParameter("objid", objid);
        caller.addParameter("operateType", "queryViewButtonList");
        return caller.execute("queryViewButtonList");
    }
	
	public ServiceResult save(String objid, String stdSelectedButtons, String customSelectedButtons) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.ViewButton");
        caller.addParameter("objid", objid);
        caller.addParameter("operateType", "save");
        // Both selections pass through as plain strings, unparsed here.
        caller.addParameter("stdSelectedButtons", stdSelectedButtons);
        caller.addParameter("customSelectedButtons", customSelectedButtons);
        return caller.execute("save");
    }
}
