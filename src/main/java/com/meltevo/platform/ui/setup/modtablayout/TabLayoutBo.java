/*
 * Forwards each of the four tab-layout operations to the "Tp.Sys.TabLayout" service through a new
 * ServiceCaller. Each call passes objid, any values to save, and operateType, which is set to the
 * same name that is passed to execute. Exceptions are not caught here; TabLayoutAction catches
 * them and returns "error".
 */
package com.meltevo.platform.ui.setup.modtablayout;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class TabLayoutBo {
	
	/*
	 * 查询当前对象的选项卡布局字段设置
	 */
	public ServiceResult queryTabLayoutFieldList(String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TabLayout");
		caller.addParameter("objid", objid);
		caller.addParameter("operateType", "queryTabLayoutFieldList");
		return caller.execute("queryTabLayoutFieldList");
	}
	
	/*
	 * 保存选项卡布局设置结果
	 */
	public ServiceResult tabLayoutSave(String objid,String duel1,String page1) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TabLayout");
		caller.addParameter("objid", objid);
		caller.addParameter("duel1", duel1);
		caller.addParameter("page1", page1);
		caller.addParameter("operateType", "tabLayoutSave");
		return caller.execute("tabLayoutSave");
	}
	/**
	 * 快速创建设置页面初始化
	 */
	public ServiceResult quickCreateLayoutEdit(String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TabLayout");
		caller.addParameter("objid", objid);
		caller.addParameter("operateType", "quickCreateLayoutEdit");
		return caller.execute("quickCreateLayoutEdit");
	}
	/**
	 * 保存快速创建设置信息
	 */
	public ServiceResult quickCreateLayoutSave(String objid,String duel1,String isquickcreated) throws Exception{
	    ServiceCaller caller = new ServiceCaller("Tp.Sys.TabLayout");
	    caller.addParameter("objid", objid);
        caller.addParameter("duel1", duel1);
        caller.addParameter("isquickcreated", isquickcreated);
        caller.addParameter("operateType", "quickCreateLayoutSave");
        return caller.execute("quickCreateLayoutSave");
	}
}
