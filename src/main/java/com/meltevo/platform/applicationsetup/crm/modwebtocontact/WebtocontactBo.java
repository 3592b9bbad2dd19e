/*
 * Passes web-to-contact requests straight to WebtocontactService, creating a new service instance
 * per call and returning its ServiceResult unchanged. queryOrgDatabase resolves an organisation's
 * database, and saveContact stores a contact in it.
 */
package com.meltevo.platform.applicationsetup.crm.modwebtocontact;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.applicationsetup.crm.service.WebtocontactService;

public class WebtocontactBo {	
	
	public ServiceResult queryOrgDatabase(String orgId) throws Exception {	
		
		WebtocontactService ws = new WebtocontactService();
		ServiceResult sr = ws.queryOrgDatabase(orgId);
		return sr;		
	}
	
	/**
	 * The nineteen string arguments are positional and are forwarded in the same order, so adding
	 * or moving a field means changing both signatures in step.
	 */
	public ServiceResult saveContact(String database,String contactName,String sex,
				String birthday,String degree,String pllity,String folk,String company,String address,
						String postalcode,String title,
							String companyType,String industry,String website,String taste,String companyTitle,
							String phone,String mobilePhone,String fax) throws Exception {
		WebtocontactService ws = new WebtocontactService();
		ServiceResult sr = ws.saveContact(database,contactName,sex,birthday,degree,pllity,folk,company,address,
				postalcode,title,companyType,industry,website,taste,companyTitle,phone,mobilePhone,fax);
		return sr;
	}

}
