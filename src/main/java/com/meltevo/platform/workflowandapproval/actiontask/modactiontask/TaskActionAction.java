/*
 * Web action for action tasks. listPage loads all tasks, and selectobjPage fills targetobjectmap
 * with selectable objects. newPage1 loads one object's filtered fields into targetobjectfieldmap
 * and its label into targetobject. saveActionTask copies targetobject and targetobjectid onto the
 * task and saves it with parentid and ruletype, storing whatever values those fields hold at that
 * moment, null included. The fields are shared between requests and the view through the getters
 * and setters, and most methods return "success" even on failure, adding the error text as an
 * action message.
 */
package com.meltevo.platform.workflowandapproval.actiontask.modactiontask;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysActionsTask;
import com.meltevo.platform.common.actions.StdBaseAction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskActionAction extends StdBaseAction {
    private static final long serialVersionUID = -595908509457599576L;
    private String targetobjectid;
    private String targetobject;
    /**
     * Keys are object ids and values are their labels, in the order the service supplies them.
     */
    private Map<String, String> targetobjectmap;//对象集合
    private Map<String, String> targetobjectfieldmap;//某个选择对象字段集合
    private String parentid;//父id
    private String ruletype;
    private String operatetype;//标识请求类型
    private String retURL;
    
    public TaskActionAction() {
        super(TpSysActionsTask.class, new ActionsTaskBo());
    }

    @Override
    public String listPage() {
        try {
            // On a failed result the message is added but "success" is still returned, leaving
            // objlist as it was.
            ServiceResult sr = bo.queryAll();
            if (sr.isSuccess()) {
                objlist = (List) sr.get("objList");
                return "success";
            }
            addActionMessage(sr.getRtnInfo());
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }
    //查询所有对象
    public String selectobjPage() {
        try {
            // Preset to an empty map so the view gets an empty selection when the call fails or
            // throws, since the replacement below only happens on success.
            targetobjectmap = new LinkedHashMap<String, String>();
            ServiceResult sr = ((ActionsTaskBo) bo).displayallobject();
            if (sr.isSuccess()) {
                targetobjectmap = (Map<String, String>) sr.get("idlabelmap");
                return "success";
            }
            addActionMessage(sr.getRtnInfo());
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }
    
    //查询某个对象字段
    public String newPage1() {
        try {
        	// Preset empty for the same reason as in selectobjPage, so a failed lookup shows no
        	// fields.
        	targetobjectfieldmap = new HashMap<String, String>();
        	// When editing an existing task, the stored task replaces obj and its target object id
        	// overrides any targetobjectid already set; get(0) needs at least one row, otherwise
        	// the exception is caught below and shown as a message.
        	if(this.objid!=null){
        		ServiceResult sr = bo.queryById(objid);
        		this.obj = ((List) sr.get("objList")).get(0);
        		targetobjectid=((TpSysActionsTask)obj).getTargetObjectId();
        	}
            ServiceResult sr = ((ActionsTaskBo) bo).discribeobject(targetobjectid);
            if (sr.isSuccess()) {
            	targetobjectfieldmap = (Map<String, String>) sr.get("idlabelmap");
            	// Adds a triggerTime entry, labelled as the rule trigger date, alongside the
            	// object's own fields.
            	targetobjectfieldmap.put("triggerTime", "规则触发日期");
            	targetobject = (String) sr.get("objlabel");
                return "success";
            }
            addActionMessage(sr.getRtnInfo());
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }
    
    //保存任务动作
    public String saveActionTask() {
    	((TpSysActionsTask) this.obj).setTargetObject(this.targetobject);
    	((TpSysActionsTask) this.obj).setTargetObjectId(this.targetobjectid);
        // The ServiceResult is not inspected, so the browser is sent to retURL through the
        // "redirectURL" result unless the call throws; only a thrown exception keeps the user on
        // the page with a message.
        try {
            ((ActionsTaskBo) bo).saveactiontask((TpSysActionsTask)obj,parentid,ruletype);
            this.rtnURL = retURL;
            return "redirectURL";
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }
    //删除任务
    public String deletetask() {
        // Returns "success" whether or not the service succeeded; only an exception adds a
        // message.
        try {
            ((ActionsTaskBo) bo).deletetask(objid);
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }
    
    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getRuletype() {
        return ruletype;
    }

    public void setRuletype(String ruletype) {
        this.ruletype = ruletype;
    }

    public String getOperatetype() {
        return operatetype;
    }

    public void setOperatetype(String operatetype) {
        this.operatetype = operatetype;
    }

    public String getRetURL() {
        return retURL;
    }

    public void setRetURL(String retURL) {
        this.retURL = retURL;
    }

    public String getTargetobjectid() {
        return targetobjectid;
    }

    public void setTargetobjectid(String targetobjectid) {
        this.targetobjectid = targetobjectid;
    }

    public Map<String, String> getTargetobjectmap() {
        return targetobjectmap;
    }

    public void setTargetobjectmap(Map<String, String> targetobjectmap) {
        this.targetobjectmap = targetobjectmap;
    }

    public String getTargetobject() {
        return targetobject;
    }

    public void setTargetobject(String targetobject) {
        this.targetobject = targetobject;
    }

    public Map<String, String> getTargetobjectfieldmap() {
        return targetobjectfieldmap;
    }

    public void setTargetobjectfieldmap(Map<String, String> targetobjectfieldmap) {
        this.targetobjectfieldmap = targetobjectfieldmap;
    }

}
