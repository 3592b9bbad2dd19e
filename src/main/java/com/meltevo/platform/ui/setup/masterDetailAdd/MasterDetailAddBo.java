/*
 * Acts as a thin client for the remote service named Tp.Sys.MasterDetailAdd. Each method creates a
 * new ServiceCaller and adds an operationType parameter equal to the operation name it then passes
 * to execute. It adds its own arguments as named parameters and returns the ServiceResult
 * unchanged. Nothing is cached or shared between calls, and exceptions from the caller propagate
 * to the invoker.
 */
package com.meltevo.platform.ui.setup.masterDetailAdd;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

/**
 * 主子表添加关联列表
 *
 */
public class MasterDetailAddBo {

    /**
     * 更新顺序
     *
     * @return
     */
    public ServiceResult updateSeq(String ids) throws Exception {
        // As in every method here, operationType and the execute argument carry the same name,
        // here updateSeq.
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MasterDetailAdd");
        caller.addParameter("operationType", "updateSeq");
        // The ordering arrives as a single string and is forwarded without parsing or checks.
        caller.addParameter("ids", ids);
        return caller.execute("updateSeq");
    }

    /**
     * 添加关联列表预加载
     *
     * @return
     */
    public ServiceResult preAddRelatedList(String prefix, String profileId) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MasterDetailAdd");
        caller.addParameter("operationType", "preAddRelatedList");
        // Takes a prefix and profileId rather than objid, both passed as given.
        caller.addParameter("prefix", prefix);
        caller.addParameter("profileId", profileId);
        return caller.execute("preAddRelatedList");
    }

    /**
     * 查询主子表关联列表
     *
     * @return ServiceResult
     */
    public ServiceResult queryMasterDetailAddList(String objid) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MasterDetailAdd");
        caller.addParameter("operationType", "queryMasterDetailAddList");
        // Only objid is sent; MasterDetailAddAction reads the rows from the result under the key
        // list.
        caller.addParameter("objid", objid);
        return caller.execute("queryMasterDetailAddList");
    }

    /**
     * 保存主子表关联列表
     *
     * @return ServiceResult
     */
    public ServiceResult saveMasterDetailAdd(String objid, String label_name, String linenums, String isactive, String relateFieldid) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MasterDetailAdd");
        caller.addParameter("operationType", "saveMasterDetailAdd");
        // Each value is sent under a key spelled like its argument, label_name included.
        caller.addParameter("objid", objid);
        caller.addParameter("label_name", label_name);
        caller.addParameter("linenums", linenums);
        caller.addParameter("isactive", isactive);
        caller.addParameter("relateFieldid", relateFieldid);
        return caller.execute("saveMasterDetailAdd");
    }

    /**
     * 关联列表修改
     *
     * @return ServiceResult
     */
    public ServiceResult modifyMasterDetailAdd(String id, String objid, String label_name, String linenums, String isactive, String relateFieldid) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MasterDetailAdd");
        caller.addParameter("operationType", "modifyMasterDetailAdd");
        // Same keys as saveMasterDetailAdd plus id, which names the row being changed.
        caller.addParameter("id", id);
        caller.addParameter("objid", objid);
        caller.addParameter("label_name", label_name);
        caller.addParameter("linenums", linenums);
        caller.addParameter("isactive", isactive);
        caller.addParameter("relateFieldid", relateFieldid);
        return caller.execute("modifyMasterDetailAdd");
    }

    /**
     * 添加关联列表预加载
     *
     * @return ServiceResult
     */
    public ServiceResult preCreateMasterDetailAdd(String objid) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MasterDetailAdd");
        caller.addParameter("operationType", "preCreateMasterDetailAdd");
        // Same single objid parameter as the list query, under its own operation name; the action
        // reads the result under list.
        caller.addParameter("objid", objid);
        return caller.execute("preCreateMasterDetailAdd");
    }

    /**
     * 删除主子表关联列表
     *
     * @return ServiceResult
     */
    public ServiceResult deleteMasterDetailAddById(String id) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MasterDetailAdd");
        caller.addParameter("operationType", "deleteMasterDetailAddById");
        // Deletion is keyed by id alone; objid is not sent.
        caller.addParameter("id", id);
        return caller.execute("deleteMasterDetailAddById");
    }

    /**
     * 查询主子表关联列表by主键
     *
     * @return ServiceResult
     */
    public ServiceResult queryMasterDetailAddById(String id, String objid, String relateFieldid) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MasterDetailAdd");
        caller.addParameter("operationType", "queryMasterDetailAddById");
        // All three values are sent; the action reads mlist and relatelist from the result.
        caller.addParameter("id", id);
        caller.addParameter("objid", objid);
        caller.addParameter("relateFieldid", relateFieldid);
        return caller.execute("queryMasterDetailAddById");
    }

    /**
     * 批量保存记录
     *
     * @return ServiceResult
     */
    public ServiceResult batchsaverecord(String jsonstr, String objid, String rlfname, String field_id, String layout_id) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MasterDetailAdd");
        caller.addParameter("operationType", "batchsaverecord");
        // jsonstr is forwarded as an opaque string; the parameters are added in a different order
        // from the signature, with layout_id before field_id and rlfname.
        caller.addParameter("jsonstr", jsonstr);
        caller.addParameter("objid", objid);
        caller.addParameter("layout_id", layout_id);
        caller.addParameter("field_id", field_id);
        caller.addParameter("rlfname", rlfname);
        return caller.execute("batchsaverecord");
    }

}
