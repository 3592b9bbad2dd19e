/*
 * Wraps three calls to the Tp.Sys.DataMove service. Each method builds a fresh ServiceCaller, tags
 * it with operationType, executes under that same name and returns the ServiceResult unchanged.
 * DataMoveAction uses queryObjectList to set up its page, queryMoveDataList to list an owner's
 * records and moveData to transfer the chosen ids, and exceptions propagate to that caller.
 */
package com.meltevo.platform.ui.setup.moddatamove;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class DataMoveBo {
    
    /**
     * 查询对象列表
     */
    public ServiceResult queryObjectList (String objid)throws Exception {
        // allObjectList passes an empty objid here, while dataMovePage passes the objid taken from
        // the request.
        ServiceCaller caller = new ServiceCaller("Tp.Sys.DataMove");
        
        caller.addParameter("operationType", "queryObjectList");
        caller.addParameter("objid", objid);
        
        ServiceResult result = caller.execute("queryObjectList");
        
        return result;
    }
    
  //查询原拥有者拥有的数据
    public ServiceResult queryMoveDataList (String objid,String owner)throws Exception {
        // DataMoveAction reads the result under the keys objList, alldataList and dataList.
        ServiceCaller caller = new ServiceCaller("Tp.Sys.DataMove");
        
        caller.addParameter("operationType", "queryMoveDataList");
        caller.addParameter("objid", objid);
        caller.addParameter("owner", owner);
        
        ServiceResult result = caller.execute("queryMoveDataList");

        return result;
    }
    
    //转移数据
    public ServiceResult moveData (String objid,String objtype,String newowner,String movedataid,String moveopenopp,String movecloseopp,String label,String relatedids)throws Exception {
        // movedataid is one comma-separated string of ids, the form DataMoveAction splits to count
        // them. No original owner is sent.
        ServiceCaller caller = new ServiceCaller("Tp.Sys.DataMove");
        
        caller.addParameter("operationType", "moveData");
        caller.addParameter("objid", objid);
        caller.addParameter("objtype", objtype);
        caller.addParameter("newowner", newowner);
        caller.addParameter("movedataid", movedataid);
        caller.addParameter("moveopenopp", moveopenopp);
        caller.addParameter("movecloseopp", movecloseopp);
        caller.addParameter("relatedids", relatedids);
        caller.addParameter("label", label);

        ServiceResult result = caller.execute("moveData");

        return result;
    }
    
}
