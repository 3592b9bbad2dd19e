/*
 * Struts-style action that registers a demo account from submitted form fields. saveUser first
 * tries to save a lead, then maps the fields onto a TpSysUser and hands it to DemoAccountRegistBo
 * with gzdcp as the type. It returns ERROR when the service reports failure or anything throws,
 * and SUCCESS otherwise, after copying returl into rtnURL.
 */
package com.meltevo.platform.applicationsetup.crm.modDemoAccountRegist;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.applicationsetup.crm.modwebtolead.WebtoleadAction;
import com.opensymphony.xwork2.ActionSupport;

public class DemoAccountRegistAction extends ActionSupport
{
	
	private String returl;
	private String rtnURL;
	private String gzdcp;
	private String company;
	private String name;
	private String zhiwu;
	private String dianhua;
	private String email;
	public String saveUser() throws Exception
	{
		ServiceResult sr = new ServiceResult();
		DemoAccountRegistBo dbo = new DemoAccountRegistBo();
		try
		{
	    	// The lead is saved first, on a fresh WebtoleadAction; any exception there is only
	    	// printed, so the user creation below runs whether or not this step succeeds.
	    	WebtoleadAction wla = new WebtoleadAction();
	    	wla.saveLead();
	    	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
	    	TpSysUser user = new TpSysUser();
	    	// name fills the name, last name and alias alike, and gzdcp is passed to addUser as
	    	// its type argument.
	    	user.setName(name);
	    	user.setLastName(name);
	    	user.setEmail(email);
	    	user.setPhone(dianhua);
	    	user.setCompany(company);
	    	user.setTitle(zhiwu);
	    	user.setAlias(name);
	    	sr= dbo.addUser(user,gzdcp);
	    	if (!sr.isSuccess())
	    		return ERROR;
	    	// rtnURL is set only on success, from the submitted returl, so both ERROR paths leave
	    	// it unchanged.
	    	this.rtnURL = returl;
	    	return SUCCESS;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return ERROR;
		}
	}
	public String getRtnURL()
	{
		return rtnURL;
	}
	public void setRtnURL(String rtnURL)
	{
		this.rtnURL = rtnURL;
	}
	public String getReturl()
	{
		return returl;
	}
	public void setReturl(String returl)
	{
		this.returl = returl;
	}
	public String getGzdcp()
	{
		return gzdcp;
	}
	public void setGzdcp(String gzdcp)
	{
		this.gzdcp = gzdcp;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getZhiwu()
	{
		return zhiwu;
	}
	public void setZhiwu(String zhiwu)
	{
		this.zhiwu = zhiwu;
	}
	public String getCompany()
	{
		return company;
	}
	public void setCompany(String company)
	{
		this.company = company;
	}
	public String getDianhua()
	{
		return dianhua;
	}
	public void setDianhua(String dianhua)
	{
		this.dianhua = dianhua;
	}
	public String getEmail()
	{
		return email;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	
}
