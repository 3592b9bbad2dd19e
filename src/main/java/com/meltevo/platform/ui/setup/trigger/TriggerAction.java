/*
 * Drives the trigger setup screens by dispatching on the inherited m parameter to a form, save,
 * delete or listing handler. All of them go through TriggerBo. A single argument-free query result
 * supplies both the listing ("list") and the target object choices ("objList"), which the form
 * handlers load first so the form can be redisplayed. Failures put the service's rtnInfo, or a
 * generic message, into action messages. They return the "new" view for saves and "setuperror" for
 * everything else.
 */
package com.meltevo.platform.ui.setup.trigger;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysTrigger;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;

public class TriggerAction extends BaseAction
{
	private static final long serialVersionUID = 1L;

	public TriggerAction(){
		super();
		// Sets BaseAction's setupId before any handler runs.
		setupId = "Trigger";
	}
	
	/**
	 * Created per action instance and shared by all handlers, since TriggerBo keeps no state.
	 */
	private TriggerBo bo = new TriggerBo();
	private TpSysTrigger trigger;	
	private List list;
	private List targetObjList;
	private String targetObjLabel;
	private TpSysObject targetObj;

	public TpSysTrigger getTrigger() {
		return trigger;
	}

	public void setTrigger(TpSysTrigger trigger) {
		this.trigger = trigger;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public List getTargetObjList() {
		return targetObjList;
	}

	public void setTargetObjList(List targetObjList) {
		this.targetObjList = targetObjList;
	}

	public String getTargetObjLabel() {
		return targetObjLabel;
	}

	public void setTargetObjLabel(String targetObjLabel) {
		this.targetObjLabel = targetObjLabel;
	}

	public TpSysObject getTargetObj() {
		return targetObj;
	}

	public void setTargetObj(TpSysObject targetObj) {
		this.targetObj = targetObj;
	}
	
	/**
	 * "new" and "edit" both open the "new" view, and "detail" opens the same loader with the
	 * "detail" view. Any other value, including a missing m, falls through to the listing.
	 */
	@Override
	public String execute() throws Exception{
		if("new".equals(m))
        {
            return newTrigger("new");
        }
        if("save".equals(m))
        {
           return saveTrigger();
        }
        if("quickSave".equals(m))
        {
           return quickSave();
        }

        if("detail".equals(m))
		{
            return newTrigger("detail");
		}
		
		if("edit".equals(m))
		{
            return newTrigger("new");
		}
	
		if("delete".equals(m))
		{
			return delTrigger();
		}
		return list();
	}
	
	
	/**
	 * On success control passes to list(), so the result is the listing view. If query or save
	 * throws, sr is still the empty ServiceResult made above, and its rtnInfo is what gets
	 * reported.
	 */
	private String saveTrigger(){
        ServiceResult sr = new ServiceResult();
		try {
			targetObjList = (List)bo.query().get("objList");
			sr = bo.save(trigger);
			if(sr.isSuccess()){
				return list();
			}
			addActionMessage(sr.getRtnInfo());
        } catch (Exception e) {
   			addActionMessage(sr.getRtnInfo());
		}
        return "new";
	}
	
	/**
	 * Differs from saveTrigger only on success: it stays on the "new" view and adds a green
	 * success message.
	 */
	private String quickSave(){
        ServiceResult sr = new ServiceResult();
		try {
			targetObjList = (List)bo.query().get("objList");
			sr = bo.save(trigger);
			if(sr.isSuccess()){
				addActionMessage("<font color=\"green\">保存成功！</font>");
				return "new";
			}
			addActionMessage(sr.getRtnInfo());
        } catch (Exception e) {
   			addActionMessage(sr.getRtnInfo());
		}
        return "new";
	}
	
	/**
	 * With no id the view opens as a blank form. With an id, the first returned row becomes
	 * trigger and the result's "targetObj" is shown beside it. When the call fails, list is not
	 * assigned, so the message branch below reports rtnInfo or a generic error text.
	 */
	private String newTrigger(String view)
	{	
		try{
			targetObjList = (List)bo.query().get("objList");
			if(id!=null && !"".equals(id)){
		        ServiceResult sr = bo.query(id);
		        if(sr.isSuccess())
		        {
		        	list = (List)sr.get("list");
		        }
		        if(list!=null && list.size()>0){
		        	trigger = (TpSysTrigger)list.get(0);
		        	targetObj = (TpSysObject)sr.get("targetObj");
		        }else{
		        	if(sr.getRtnInfo()!=null){
		        		addActionMessage(sr.getRtnInfo());
		        	}else{
		        		addActionMessage("发生未知的错误，请联系管理员处理");
		        	}
		        	
		        }
			}
			return view;
		}catch(Exception e){
			e.printStackTrace();
            addActionMessage(e.toString());
			return "setuperror";
		}
	}

	// 删除
	private String delTrigger()
	{
		// A successful delete reloads the listing. A failed service call or a thrown exception
		// ends in "setuperror", and an exception adds no message.
		try
		{
			ServiceResult sr = bo.delete(id);
			if(sr.isSuccess())
			{
				return list();
			}
			else
			{
				if(sr.getRtnInfo()!=null){
	        		addActionMessage(sr.getRtnInfo());
	        	}else{
	        		addActionMessage("发生未知的错误，请联系管理员处理");
	        	}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "setuperror";
	}
	
	/**
	 * Shared by the default branch, saveTrigger and delTrigger. Any non-success or exception
	 * returns "setuperror" instead of SUCCESS.
	 */
	private String list()
	{
        ServiceResult sr = new ServiceResult();
		try 
		{
			sr = bo.query();
			if(!sr.isSuccess()){
				return "setuperror";
			}
			list = (List)sr.get("list");		
			getCurPageURL();
			return SUCCESS;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return "setuperror";
		}
	}
}
