/*
 * Turns each display-setup request into a Tp.Sys.ChangeMyDisplay service call whose operationType
 * matches the executed action name. changeapp sends no arguments, changetabs sends the application
 * id under the key "id", and savetabs sends the tabs string together with appid.
 */
package com.meltevo.platform.ui.setup.modchangemydisplay;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class ChangeMyDisplayBo {

	public ServiceResult savetabs(String tabs , String appid) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.ChangeMyDisplay");
		
		sc.addParameter("operationType", "savetabs");
		sc.addParameter("tabs", tabs);
		sc.addParameter("appid", appid);
		
		return sc.execute("savetabs");
	}
	
	public ServiceResult changetabs(String id) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.ChangeMyDisplay");
		
		sc.addParameter("operationType", "changetabs");
		sc.addParameter("id", id);
		
		return sc.execute("changetabs");
	}
	public ServiceResult changeapp() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.ChangeMyDisplay");
		
		sc.addParameter("operationType", "changeapp");
		return sc.execute("changeapp");
	}
}
