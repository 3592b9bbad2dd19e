/*
 * Serves the setup pages for the related lists attached to one object, keyed by objid: listing and
 * reordering them, loading one for view or edit, and creating, modifying and deleting them. Every
 * handler builds a new MasterDetailAddBo, passes it values held in this action's fields, copies
 * what the returned ServiceResult holds back into fields for the view, and answers with a result
 * name. The fields must therefore be set before a handler runs. The write handlers point the
 * inherited rtnURL at queryMasterDetailAddList.action for the same objid, and any exception is
 * printed and turned into the result "error".
 */
package com.meltevo.platform.ui.setup.masterDetailAdd;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

/**
 * 主子表添加关联列表
 *
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class MasterDetailAddAction extends BaseAction {

    // Object whose related lists are handled; every handler passes it to the service, and the
    // write handlers append it to rtnURL.
    private String objid;
    // Sent to the service on lookup, save and modify; queryMasterDetailAddById replaces it with
    // the row's field_id value.
    private String relateFieldid;
    // This field and the four below it are filled only by queryMasterDetailAddById, from the first
    // row it gets back.
    private String relatedlistname;
    private String createname;
    private String lastmodifyname;
    private String createdate;
    private String lastmodifydate;
    //主子表关联列表-service返回list
    private List<Map> list;
    //名称
    private String label_name;
    //显示列
    private String linenums;
    //是否有效
    private String isactive;
    //关联列表id
    private String id;
    //排序用的关联列表id
    private String ids;
    //关联列表修改的引用页面
    private String type;

    /**
     * 查集关联列表
     *
     * @return
     */
    public String queryMasterDetailAddList() {
        MasterDetailAddBo bo = new MasterDetailAddBo();
        try {
            // A failed result sets list to null rather than keeping an earlier value; only a
            // thrown exception leads to "error".
            ServiceResult sr = bo.queryMasterDetailAddList(objid);
            if (sr.isSuccess()) {
                list = (List<Map>) sr.get("list");
            } else {
                list = null;
            }
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * 更新顺序
     *
     * @return
     */
    public String updateSeq() {
        MasterDetailAddBo bo = new MasterDetailAddBo();
        try {
            // ids is handed over as one string; the ServiceResult is not inspected, so only a
            // thrown exception yields "error".
            bo.updateSeq(this.ids);
            rtnURL = "queryMasterDetailAddList.action?objid=" + objid;
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * 顺序表
     *
     * @return
     */
    public String queryMasterDetailAddList_order() {
        MasterDetailAddBo bo = new MasterDetailAddBo();
        try {
            // The body matches queryMasterDetailAddList; only the handler name differs.
            ServiceResult sr = bo.queryMasterDetailAddList(objid);
            if (sr.isSuccess()) {
                list = (List<Map>) sr.get("list");
            } else {
                list = null;
            }
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * 查询主子表关联列表by主键
     *
     * @return
     */
    public String queryMasterDetailAddById() {
        MasterDetailAddBo bo = new MasterDetailAddBo();
        try {
            // The success flag is not checked here; mlist and relatelist are read straight from
            // the result.
            ServiceResult sr = bo.queryMasterDetailAddById(this.id, this.objid, this.relateFieldid);
            List<Map> mlist = (List<Map>) sr.get("mlist");
            // Only the first row is used. Each key below must hold a non-null value, otherwise
            // toString throws and the handler returns "error", possibly after some fields were
            // already overwritten. id and relateFieldid are replaced by the row's own values.
            if (null != mlist && mlist.size() > 0) {
                Map map = mlist.get(0);
                this.label_name = map.get("name").toString();
                this.linenums = map.get("linenums").toString();
                this.isactive = map.get("isactive").toString();
                this.id = map.get("id").toString();
                this.relateFieldid = map.get("field_id").toString();
                this.relatedlistname = map.get("relatedlistname").toString();
                this.lastmodifyname = map.get("lastmodifyname").toString();
                this.lastmodifydate = map.get("lastmodifydate").toString();
                this.createname = map.get("createname").toString();
                this.createdate = map.get("createdate").toString();
            }
            //查询主子关系列表
            if ("modify".equals(this.type)) {
                this.list = (List<Map>) sr.get("relatelist");
            }
            // type doubles as the result name, so a request with type=modify is answered with the
            // result "modify"; a null type returns null.
            return this.type;
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * 删除主子表关联列表by主键
     *
     * @return
     */
    public String deleteMasterDetailAddById() {
        MasterDetailAddBo bo = new MasterDetailAddBo();
        try {
            // Only id is sent; the ServiceResult is ignored and the redirect goes back to the list
            // for objid.
            bo.deleteMasterDetailAddById(this.id);
            rtnURL = "queryMasterDetailAddList.action?objid=" + objid;
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * 新建关联列表预加载
     *
     * @return
     */
    public String preCreateMasterDetailAdd() {
        MasterDetailAddBo bo = new MasterDetailAddBo();
        try {
            ServiceResult sr = bo.preCreateMasterDetailAdd(objid);
            // Unlike the list queries, the success flag is not checked, so list is whatever the
            // result holds under "list", possibly null.
            list = (List<Map>) sr.get("list");
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * 保存主子表关联列表
     *
     * @return
     */
    public String saveMasterDetailAdd() {
        MasterDetailAddBo bo = new MasterDetailAddBo();
        try {
            // Creates a row from the form fields; no id is sent and the result is not inspected.
            bo.saveMasterDetailAdd(objid, label_name, linenums, isactive, relateFieldid);
            rtnURL = "queryMasterDetailAddList.action?objid=" + objid;
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * 修改主子表关联列表
     *
     * @return
     */
    public String modifyMasterDetailAdd() {
        MasterDetailAddBo bo = new MasterDetailAddBo();
        try {
            // Same values as a save plus id, which picks the row to change.
            bo.modifyMasterDetailAdd(this.id, objid, label_name, linenums, isactive, relateFieldid);
            rtnURL = "queryMasterDetailAddList.action?objid=" + objid;
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }


    // Overrides the BaseAction accessor so objid is stored in and read from this class's own
    // field, the one every handler uses.
    @Override
    public String getObjid() {
        return objid;
    }

    @Override
    public void setObjid(String objid) {
        this.objid = objid;
    }

    public String getRelateFieldid() {
        return relateFieldid;
    }

    public void setRelateFieldid(String relateFieldid) {
        this.relateFieldid = relateFieldid;
    }

    public List<Map> getList() {
        return list;
    }

    public void setList(List<Map> list) {
        this.list = list;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getLinenums() {
        return linenums;
    }

    public void setLinenums(String linenums) {
        this.linenums = linenums;
    }

    public String getIsactive() {
        return isactive;
    }

    public void setIsactive(String isactive) {
        this.isactive = isactive;
    }

    // Overrides the BaseAction accessor; queryMasterDetailAddById may overwrite this value with
    // the id of the row it loads.
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRelatedlistname() {
        return relatedlistname;
    }

    public void setRelatedlistname(String relatedlistname) {
        this.relatedlistname = relatedlistname;
    }

    public String getCreatename() {
        return createname;
    }

    public void setCreatename(String createname) {
        this.createname = createname;
    }

    public String getLastmodifyname() {
        return lastmodifyname;
    }

    public void setLastmodifyname(String lastmodifyname) {
        this.lastmodifyname = lastmodifyname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getLastmodifydate() {
        return lastmodifydate;
    }

    public void setLastmodifydate(String lastmodifydate) {
        this.lastmodifydate = lastmodifydate;
    }

    // Overrides the BaseAction accessor; updateSeq passes this string to the service unchanged.
    @Override
    public String getIds() {
        return ids;
    }

    @Override
    public void setIds(String ids) {
        this.ids = ids;
    }

}
