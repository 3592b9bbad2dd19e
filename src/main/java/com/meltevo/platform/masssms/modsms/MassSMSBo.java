/*
 * Forwards one mass-SMS request as a single service call: every argument becomes a named
 * parameter, operatetype is fixed to masssms, and the call's ServiceResult is returned unchanged.
 */
package com.meltevo.platform.masssms.modsms;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

import java.util.Date;
import java.util.List;

public class MassSMSBo {
	
	/**
	 * The parameter keys must match what MassSMSService.massSms reads, so the content argument
	 * travels as smsCont; exceptions from the call reach the caller.
	 */
	public ServiceResult massSms(String templateId, String sendoption, Date scheduleplandate, boolean saveActivity, List<String> IDs, String content, String prefix) throws Exception {   	
    	
    	ServiceCaller caller=new ServiceCaller("Tp.Sys.MassSms");
    	
        caller.addParameter("operatetype", "masssms");
        caller.addParameter("templateId", templateId);
        caller.addParameter("sendoption", sendoption);
        caller.addParameter("smsCont", content);
        caller.addParameter("scheduleplandate", scheduleplandate);
        caller.addParameter("saveActivity", saveActivity);
        caller.addParameter("IDs", IDs);
        caller.addParameter("prefix", prefix);
        
        return caller.execute("masssms");
    }
}
