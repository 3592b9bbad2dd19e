/*
 * Packs the mass email choices into one call to the "Tp.Sys.MassEmail" service and returns that
 * service's result.
 */
package com.meltevo.platform.massmail.modmassemail;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

import java.util.Date;
import java.util.List;

public class MassMailBo {
	
//	当选择email模板，点击send email时，给指定的用户发送指定模板的邮件
	public ServiceResult massEmail(String templateId,Boolean cctome,String emailname,String sendoption,Date scheduleplandate,boolean saveActivity,List<String> IDs,String prefix) throws Exception
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MassEmail");
		// The service acts only when operatetype is "massemail"; any other value makes it return
		// null.
		caller.addParameter("operatetype", "massemail");
		caller.addParameter("templateId", templateId);
		caller.addParameter("cctome", cctome);
		caller.addParameter("emailname", emailname);
		caller.addParameter("sendoption", sendoption);
		caller.addParameter("scheduleplandate", scheduleplandate);
		caller.addParameter("saveActivity", saveActivity);
		// IDs is the list of record ids, and prefix names the object whose table holds those
		// records.
		caller.addParameter("IDs", IDs);
		caller.addParameter("prefix", prefix);
		return caller.execute("massemail");
	}

}
