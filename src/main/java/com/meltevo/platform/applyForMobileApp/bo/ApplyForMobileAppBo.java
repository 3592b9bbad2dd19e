/*
 * Forwards an SMS verification-code request for a mobile number and organization id to a new
 * ApplyForMobileAppService and returns its result unchanged.
 */
package com.meltevo.platform.applyForMobileApp.bo;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.applyForMobileApp.service.ApplyForMobileAppService;

public class ApplyForMobileAppBo {
	
	public ServiceResult sendAuthCode(String mobileNumber,String orgId) throws Exception{
		ApplyForMobileAppService applyForMobileAppService = new ApplyForMobileAppService();
		ServiceResult sr = applyForMobileAppService.sendAuthCode(mobileNumber,orgId);
		
		return sr;
	}

}
