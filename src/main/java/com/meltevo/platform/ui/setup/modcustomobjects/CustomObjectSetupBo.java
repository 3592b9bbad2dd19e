/*
 * Thin client for the custom object service: each method builds a ServiceCaller, sets named
 * parameters and returns the ServiceResult unchanged. Listing, lookup, lookup for edit,
 * operation-type listing, deletion and the deleted-object list all go to the same Query service
 * and differ only in the objid and operateType they send, while add and modify each use their own
 * service.
 */
package com.meltevo.platform.ui.setup.modcustomobjects;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysObject;

/**
 * 自定义对象管理Bo
 *
 */
public class CustomObjectSetupBo {

	/**
	 * 列出所有自定义对象
	 * 
	 * @return
	 * @throws Exception
	 */
	public ServiceResult query() throws Exception {
		// With no objid or operateType set, the Query service is asked for the full list.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomObject.Query");
		return sc.execute();
	}

	/**
	 * 指定自定义对象信息
	 * 
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult query(String objid) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomObject.Query");
		// Only objid is set, which is what separates this plain lookup from queryForUpdate and
		// listOperateType.
		sc.addParameter("objid", objid);
		return sc.execute();
	}

	/**
	 * 指定自定义对象信息
	 * 
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryForUpdate(String objid) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomObject.Query");
		sc.addParameter("objid", objid);
		// operateType picks the Query service's branch; the same objid without it goes through
		// query(String).
		sc.addParameter("operateType", "forUpdate");
		return sc.execute();
	}

	/**
	 * Sends objid with operateType listOperateType to the Query service.
	 */
	public ServiceResult listOperateType(String objid) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomObject.Query");
		sc.addParameter("objid", objid);
		sc.addParameter("operateType", "listOperateType");
		return sc.execute();
	}
	
	
	/**
	 * 新增对象
	 * 
	 * @param obj
	 * @return
	 * @throws Exception 
	 */
	public ServiceResult addObj(TpSysObject obj, String nameLabel, String profileFieldJson) throws Exception{
		// addObj and modifyObj send the same three parameters and differ only in the service name.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomObject.Add");
		sc.addParameter("obj", obj);
		sc.addParameter("nameLabel", nameLabel);
		sc.addParameter("profileFieldJson", profileFieldJson);
		return sc.execute();
	}
	
	/**
	 * 修改对象
	 * 
	 * @param obj
	 * @return
	 * @throws Exception 
	 */
	public ServiceResult modifyObj(TpSysObject obj, String nameLabel, String profileFieldJson) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomObject.Modify");
		sc.addParameter("obj", obj);
		sc.addParameter("nameLabel", nameLabel);
		sc.addParameter("profileFieldJson", profileFieldJson);
		return sc.execute();
	}

    /**
     * 删除对象
     *
     * @param objid
     * @return
     * @throws Exception
     */
    public ServiceResult deleteObj(String objid) throws Exception {
        // Deletion goes through the Query service, with operateType deleteObj choosing the branch
        // rather than a separate service name.
        ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomObject.Query");
        sc.addParameter("objid", objid);
        sc.addParameter("operateType", "deleteObj");
        return sc.execute();
    }

    /**
     * 查询已删除列表
     *
     * @return
     * @throws Exception
     */
    public ServiceResult queryDeletedObjList() throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomObject.Query");
        // No objid is sent, so the deleted list is chosen by operateType alone.
        sc.addParameter("operateType", "queryDeletedObjList");
        return sc.execute();
    }


}
