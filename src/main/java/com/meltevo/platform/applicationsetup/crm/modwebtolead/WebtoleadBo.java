/*
 * Delegates to a new WebtoleadService per call. queryOrgDatabase resolves the organisation's
 * database index first, and queryLeadApi then receives that database together with the raw HTTP
 * request.
 */
package com.meltevo.platform.applicationsetup.crm.modwebtolead;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.applicationsetup.crm.service.WebtoleadService;

import javax.servlet.http.HttpServletRequest;

public class WebtoleadBo {
	
	
	public ServiceResult queryOrgDatabase(String orgId) throws Exception {	
		
		WebtoleadService ws = new WebtoleadService();
		ServiceResult sr = ws.queryOrgDatabase(orgId);
		return sr;		
	}
	
	public ServiceResult queryLeadApi(String database,HttpServletRequest request) throws Exception {	
		
		WebtoleadService ws = new WebtoleadService();
		ServiceResult sr = ws.queryLeadApi(database,request);
		return sr;
	}

}
