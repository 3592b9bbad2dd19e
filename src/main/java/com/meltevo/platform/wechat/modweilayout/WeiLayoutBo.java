/*
 * Calls the "Tp.Sys.Layout.Query" service with the given parentid and objid and returns its
 * ServiceResult unchanged; exceptions from the call propagate.
 */
package com.meltevo.platform.wechat.modweilayout;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class WeiLayoutBo {

	public WeiLayoutBo() {
		
	}

	public ServiceResult queryObj(String parentid, String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Layout.Query");
		
		caller.addParameter("parentid", parentid);
		caller.addParameter("objid", objid);
		
		return caller.execute();
	}

}
