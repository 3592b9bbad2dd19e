/*
 * Client for the Tp.Sys.Campaign service, used by CampaignAction. Each of the three methods builds
 * a new ServiceCaller, sets operatetype to its own operation name, adds the same four values (IDs,
 * campaignid, status and type) and executes that same operation name. Exceptions and failed
 * results are passed back unchanged.
 */
package com.meltevo.platform.applicationsetup.crm.modcampaign;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class CampaignBo
{

	public CampaignBo()
	{
	}
	//进行保存成员的操作
	public ServiceResult saveMember(String campaignid,String IDs,String status,String type) throws Exception
	{		
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Campaign");
		caller.addParameter("operatetype", "saveMember");
		caller.addParameter("IDs", IDs);
		caller.addParameter("campaignid", campaignid);
		caller.addParameter("status", status);
		caller.addParameter("type", type);
		return caller.execute("saveMember");
	}
	//进行修改的保存操作
	public ServiceResult editSave(String campaignid,String IDs,String status,String type) throws Exception
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Campaign");
		// Differs from saveMember only in the operation name, so the three methods send identical
		// parameter sets.
		caller.addParameter("operatetype", "editSave");
		caller.addParameter("IDs", IDs);
		caller.addParameter("campaignid", campaignid);
		caller.addParameter("status", status);
		caller.addParameter("type", type);
		return caller.execute("editSave");
	}
	//批量删除成员
	public ServiceResult batchdel(String campaignid,String IDs,String status,String type) throws Exception
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Campaign");
		caller.addParameter("operatetype", "batchdel");
		caller.addParameter("IDs", IDs);
		caller.addParameter("campaignid", campaignid);
		caller.addParameter("status", status);
		caller.addParameter("type", type);
		return caller.execute("batchdel");
	}
}
