/*
 * Client wrapper for profile management services. Each method builds a new ServiceCaller, names
 * the operation in a "method" parameter for Tp.Sys.Profile, adds its arguments and returns the
 * ServiceResult, passing any exception up to the caller. getProfile instead uses the generic
 * Tp.Sys.QueryById lookup. Every method except queryAll calls execute() with no argument, so the
 * "method" parameter alone selects the operation. No state is kept between calls.
 */
package com.meltevo.platform.ui.setup.modprofile;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;

import java.util.List;
import java.util.Map;

public class ProfileBo {
	/**
	 * Passes the operation name both as a parameter and as the execute argument.
	 */
	public  ServiceResult queryAll() throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "listProfiles");
		result = caller.execute("listProfiles"); 
		return result;
	}
	
	public  ServiceResult getProfile(String profileId) throws Exception{
		ServiceResult result = null;
		// Sends no method parameter; the record id alone selects what the lookup returns.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.QueryById");
		caller.addParameter("query_record_id", profileId);
		result = caller.execute(); 
		return result;
	}
	
	public  ServiceResult getProfileInfoSet(String profileId, String usreLocal) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		// The caller's usreLocal value is forwarded as COMMON_LOCALE.
		caller.addParameter("COMMON_LOCALE", usreLocal);
		caller.addParameter("method", "queryInfoSet");
		caller.addParameter("profileId", profileId);
		result = caller.execute(); 
		return result;
	}
	
	public  ServiceResult saveProfile(String profileId, Map profileInfo, 
			String profileName, String description) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "saveInfoSet");
		caller.addParameter("profileId", profileId);
		caller.addParameter("profileName", profileName);
		caller.addParameter("description", description);
		// Only these four entries of profileInfo are forwarded and any other keys are ignored; a
		// null profileInfo throws NullPointerException before the service is called.
		caller.addParameter("appList", profileInfo.get("appList"));
		caller.addParameter("tabList", profileInfo.get("tabList"));
		caller.addParameter("permList", profileInfo.get("permList"));
		caller.addParameter("objPermList", profileInfo.get("objPermList"));
		result = caller.execute(); 
		return result;
	}
	
	/**
	 * Asks the service to create a new profile named newProfileName, copied from the profile with
	 * id copyFromId.
	 */
	public  ServiceResult newProfile(String copyFromId, String newProfileName) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "newProfile");
		caller.addParameter("copyFromId", copyFromId);
		caller.addParameter("newProfileName", newProfileName);
		result = caller.execute(); 
		return result;
	}
	
	public  ServiceResult delProfile(String profileId) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "delProfile");
		caller.addParameter("profileId", profileId);
		result = caller.execute(); 
		return result;
	}
	
	public  ServiceResult popup(String value) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "popup");
		// The value is forwarded as is.
		caller.addParameter("value", value);
		result = caller.execute(); 
		return result;
	}
	
	/**
	 * The begin and end addresses are sent as strings, with no format check in this class.
	 */
	public  ServiceResult saveLoginIP(String pid,String beginip,String endip) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "saveLoginIP");
		caller.addParameter("pid", pid);
		caller.addParameter("beginip", beginip);
		caller.addParameter("endip", endip);
		result = caller.execute();
		return result;
	}
	
	public  ServiceResult editipbyid(String ipid) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "editipbyid");
		// This operation takes the IP record id under the key "id", but updateLoginIP sends it as
		// "ipid".
		caller.addParameter("id", ipid);
		result = caller.execute();
		return result;
	}
	public  ServiceResult updateLoginIP(String ipid,String beginip,String endip) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "updateLoginIP");
		caller.addParameter("ipid", ipid);
		caller.addParameter("beginip", beginip);
		caller.addParameter("endip", endip);
		result = caller.execute();
		return result;
	}
	
	public  ServiceResult deleteLoginIP(String ipid) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		// The service operation name is "deleteipbyid", not the Java method name.
		caller.addParameter("method", "deleteipbyid");
		caller.addParameter("id", ipid);
		result = caller.execute();
		return result;
	}
	
	/**
	 * Returns whatever the service gives for the IP records of profile pid.
	 */
	public  ServiceResult getIPListBypid(String pid) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "getIPListBypid");
		caller.addParameter("pid", pid);
		result = caller.execute();
		return result;
	}
	
	public  ServiceResult getTimeListBypid(String pid) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "getTimeListBypid");
		caller.addParameter("pid", pid);
		result = caller.execute();
		return result;
	}
	
	/**
	 * The pinfo list is forwarded as one parameter with no checks here.
	 */
	public  ServiceResult saveLoginTime(String pid,List<TpSysProfileInfoset> pinfo) throws Exception{
		ServiceResult result = null;
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Profile");
		caller.addParameter("method", "saveLoginTime");
		caller.addParameter("pid", pid);
		caller.addParameter("pinfo", pinfo);
		result = caller.execute();
		return result;
	}
}
