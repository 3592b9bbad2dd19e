/*
 * Wraps calls to the Tp.Sys.BatchDelete service: each method builds a fresh ServiceCaller, names
 * the operation both in an operateType parameter and in execute, and returns the ServiceResult,
 * letting any exception pass up to the action.
 */
package com.meltevo.platform.ui.setup.batchdelete;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class BatchDeleteBo {
    public ServiceResult queryObjectList(String objid) throws Exception
    {
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchDelete");
    	caller.addParameter("operateType", "queryObjectList");
    	caller.addParameter("objid", objid);
    	ServiceResult result = caller.execute("queryObjectList");
    	return result;
    }
    
    public ServiceResult queryDelDataList(String objid,int page, int pageSize) throws Exception
    {
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchDelete");
    	caller.addParameter("operateType", "queryDelDataList");
    	caller.addParameter("objid",objid);
    	// page is 1-based, as dataDelList computes it, and pageSize is the number of rows per
    	// page.
    	caller.addParameter("page",page);
    	caller.addParameter("pageSize",pageSize);
    	ServiceResult result = caller.execute("queryDelDataList");
    	return result;
    }
    
    public ServiceResult deleteData(String objid,String objtype,String dataid) throws Exception
    {
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchDelete");
    	caller.addParameter("operateType", "deleteData");
    	caller.addParameter("objid", objid);
    	caller.addParameter("objtype", objtype);
    	// dataid is passed as the whole comma-separated id string, unsplit.
    	caller.addParameter("dataid",dataid);
    	ServiceResult result = caller.execute("deleteData");
    	return result;
    }

}
