/*
 * Wraps the Tp.Sys.UiSetup service: each method builds a new caller, names its operation both as
 * operationType and in execute, and passes on anything the call throws.
 */
package com.meltevo.platform.ui.setup.moduserinterface;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class UserInterfaceBo {
	//获取UI设定
	public ServiceResult getuisetup() throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.UiSetup");
        caller.addParameter("operationType", "getuisetup");
        return caller.execute("getuisetup");
    }
	//保存
    public ServiceResult save(UiSetupManage uisetup) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.UiSetup");
        caller.addParameter("operationType", "save");
        // The action reads settings back under this same "uisetup" key.
        caller.addParameter("uisetup", uisetup);
        return caller.execute("save");
    }
}
