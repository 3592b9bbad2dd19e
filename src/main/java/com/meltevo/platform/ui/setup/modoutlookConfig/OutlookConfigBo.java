/*
 * Client for the Tp.Sys.OutlookConfig service used by OutlookConfigAction. Each method creates a
 * fresh ServiceCaller, sets operationType to the same name it executes, adds its own arguments and
 * returns the ServiceResult as is, leaving the action to check isSuccess. Nothing is caught here,
 * so exceptions from the call reach the action.
 */
package com.meltevo.platform.ui.setup.modoutlookConfig;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysEmail2ZentarioCfg;
import com.meltevo.dbu.oltp.TpSysOutlookConfig;

public class OutlookConfigBo {
	/*
	 * 1.用户邮箱
	 * 
	 * 调用服务获取用户邮箱数据并返回
	 */
	public ServiceResult getusermyemail(String uid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.OutlookConfig");

		caller.addParameter("operationType", "getusermyemail");
		caller.addParameter("uid", uid);

		return caller.execute("getusermyemail");
	}

	/*
	 * 2.保存用户邮箱
	 * 
	 * 调用服务保存用户邮箱数据并返回
	 */
	public ServiceResult savemyemail(TpSysEmail2ZentarioCfg tsemail) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.OutlookConfig");

		caller.addParameter("operationType", "savemyemail");
		// The whole email settings object is passed as one parameter rather than as separate
		// values.
		caller.addParameter("tsemail", tsemail);

		return caller.execute("savemyemail");

	}

	/*
	 * 3.获取标准化配置列表
	 * 
	 * 调用服务获取标准化配置数据并返回
	 */
	public ServiceResult getoutlooklist() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.OutlookConfig");

		caller.addParameter("operationType", "getoutlooklist");

		return caller.execute("getoutlooklist");
	}

	/*
	 * 4.根据ID获取配置数据
	 * 
	 * 调用服务获取标准化配置数据并返回
	 */
	public ServiceResult getoutlookbyid(String olid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.OutlookConfig");

		caller.addParameter("operationType", "getoutlookbyid");
		caller.addParameter("olid", olid);

		return caller.execute("getoutlookbyid");
	}

	/*
	 * 0.获取同步对象
	 */
	public ServiceResult getobjectfile(TpSysOutlookConfig outlook) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.OutlookConfig");

		caller.addParameter("operationType", "getobjectfile");
		// outlook may be null, as when newoutlook asks for the object lists of a new
		// configuration.
		caller.addParameter("outlook", outlook);

		return caller.execute("getobjectfile");
	}

	/*
	 * 5.保存
	 * 
	 * 调用服务保存标准化配置数据并返回
	 */
	public ServiceResult saveoutlook(TpSysOutlookConfig outlook) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.OutlookConfig");

		caller.addParameter("operationType", "saveoutlook");
		caller.addParameter("outlook", outlook);

		return caller.execute("saveoutlook");

	}

	/*
	 * 7.删除
	 * 
	 * 调用服务删除标准化配置数据并返回
	 */
	public ServiceResult deloutlook(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.OutlookConfig");

		caller.addParameter("operationType", "deloutlook");
		// The configuration id travels under the key id, not olid as in getoutlookbyid.
		caller.addParameter("id", id);

		return caller.execute("deloutlook");

	}

	/**
	 * 查询当前用户的集合
	 * 
	 * @return 集合
	 * @throws Exception
	 */
	public ServiceResult queryUserCollections() throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.OutlookConfig");
		// No user argument is sent, so any narrowing to the current user is left to the service
		// side.
		caller.addParameter("operationType", "queryUserCollections");
		return caller.execute("queryUserCollections");
	}

}
