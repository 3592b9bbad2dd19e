/*
 * Server side of the action-task service. execute dispatches on operateType to add, modify, query,
 * delete, list objects, describe an object's fields or save a task, and returns a failed result
 * for any other value. A task's owner is stored as ownertype plus ownid: saveactiontask splits a
 * prefixed ownid such as "role:R1" into those two fields, and queryTasks turns each ownid back
 * into a display name through user, role, field or object label lookups. Tasks linked to a parent
 * get a TpSysActionsRelation row whose actionName mirrors the task subject, and deletion removes
 * those rows with the task.
 */
package com.meltevo.platform.workflowandapproval.actiontask.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysActionsTask;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.StdService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.commons.lang3.StringUtils;

public class ActionsTaskService extends StdService {

    public ActionsTaskService() {
        super(TpSysActionsTask.class);
    }

    public ServiceResult execute(ValueSet vs) throws Exception {
        Object type = vs.get("operateType");
        //增加任务
        if ("add".equals(type)) {
            // Sets the same "acb" prefix that saveactiontask passes to insert for new tasks.
            vs.put("prefix", "acb");
            return addObj(vs);
        } else if ("delete".equals(type)) {
            //删除任务
            return deletetask(vs);
        } else if ("modify".equals(type)) {
            //更新任务
            return modifyObj(vs);
        } else if ("query".equals(type)) {
            //查询任务
            return queryTasks(vs);
        } else if ("displayallobject".equals(type)) {
        	//获取所有对象
            return displayallobject(vs);
        } else if ("discribeobject".equals(type)) {
        	//获取对应对象的所有字段
            return discribeobject(vs);
        } else if ("saveactiontask".equals(type)) {
        	//保存新增任务
            return saveactiontask(vs);
        } else {
            // Any operateType not matched above, null included, yields a failed result rather than
            // an exception.
            ServiceResult sr = new ServiceResult();
            sr.setSuccess(false);
            sr.setRtnInfo("输入的操作类型有误！");
            return sr;
        }
    }
    
	/*
	 * 查询所有任务
	 */
    private ServiceResult queryTasks(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try{
	        // Loads the tasks, groups their owner ids by type, runs one bulk lookup per non-empty
	        // group, then matches the results back to tasks in memory.
	        sr = queryObj(vs);
	        List<TpSysActionsTask> tasks = (List) sr.get("objList");//任务
	        List<String> userids = new ArrayList<String>();//用户id
			List<String> roleids = new ArrayList<String>();//角色id
			List<String> objids = new ArrayList<String>();//对象名
			List<String> fieldids = new ArrayList<String>();//字段ids
			// For "owner" and "created" tasks the ownid has the form "object:rest", and only the
			// part before the first colon is kept (for example "account:x" gives "account"). Every
			// other ownertype, including the default "005" set by saveactiontask, is treated as a
			// user id.
			for (TpSysActionsTask tp : tasks) {
				if("role".equals(tp.getOwnertype())){
					roleids.add(tp.getOwnid());
				}else if("owner".equals(tp.getOwnertype())){
					objids.add(tp.getOwnid().substring(0,tp.getOwnid().indexOf(":")));
				}else if("created".equals(tp.getOwnertype())){
					objids.add(tp.getOwnid().substring(0,tp.getOwnid().indexOf(":")));	
				}else if("relation".equals(tp.getOwnertype())){
					fieldids.add(tp.getOwnid());
				}else{
					userids.add(tp.getOwnid());
				}
			}
			//匹配查出用户名
			if(userids.size()>0){
		        // Users are matched by id with a nested loop over all tasks; a task whose ownid
		        // matches no user keeps its ownername unchanged.
		        Expression userExp = ExpressionFactory.inExp("id", userids);
		        List<TpSysUser> users = this.query(TpSysUser.class,userExp);
				for(TpSysActionsTask tp:tasks){
					for(TpSysUser u:users){
						if(u.getId().equals(tp.getOwnid())){
							tp.setOwnername(u.getName());
							break;
						}
					}
				}
			}
			//匹配查出角色名
			if(roleids.size()>0){
		        // joinList renders the ids as a quoted IN list such as ('r1','r2').
		        List<Map> roles = queryBySQL("select roleid as id,rolename as name from tp_sys_role where roleid in "+ joinList(roleids,","));
				for(TpSysActionsTask tp:tasks){
					if("role".equals(tp.getOwnertype())){
						for(Map m:roles){
							if(tp.getOwnid().equals(m.get("id"))){
								tp.setOwnername(m.get("name")+"");
								break;
							}
						}
					}
				}
			}
			//匹配查出关系名
			if(fieldids.size()>0){
				// Subquery t3 pairs each field's default label (isdefault '1') with a label in the
				// user's language (isdefault '0'), and the CASE falls back to the default when no
				// translation exists; the outer query keeps only the requested field ids.
				StringBuilder sbl = new StringBuilder("select w.id as fid,w.schemefield_name as fname,t3.label_name as label from tp_sys_schemetable w , ");
				sbl.append("(select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
				sbl.append("from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='"+vs.getUserInfo().getLanguage()+"' ");
				sbl.append(" and t2.type='field' and t2.isdefault='0' where t1.type='field' and t1.isdefault='1') t3");
				sbl.append(" where w.id=t3.relation_id and w.id in "+joinList(fieldids, ","));
		        List<Map> fields = queryBySQL(sbl.toString());
				for(TpSysActionsTask tp:tasks){
					if("relation".equals(tp.getOwnertype())){
						for(Map m:fields){
							if(tp.getOwnid().equals(m.get("fid"))){
								tp.setOwnername(m.get("label")+"");
								break;
							}
						}
					}
				}
			}
			//匹配查出拥有者或创建者相关名
			if(objids.size()>0){
				// Uses the same label fallback for objects, but matches on o.schemetable_name
				// against the prefixes taken from ownid rather than on ids.
				StringBuilder sbl = new StringBuilder("select w.id as fid,o.id as oid,w.schemefield_name as fname,o.schemetable_name as oname,t3.label_name as label from tp_sys_schemetable w ,tp_sys_object o ," );
				sbl.append(" (select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
				sbl.append(" from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ");
				sbl.append(" on t1.relation_id=t2.relation_id and t2.country='"+vs.getUserInfo().getLanguage()+"' ");
				sbl.append(" and t2.type='object' and t2.isdefault='0' ");
				sbl.append(" where t1.type='object' and t1.isdefault='1') t3 ");
				sbl.append(" where o.id=t3.relation_id and o.schemetable_name in "+joinList(objids, ",")+" ");
		        List<Map> fields = queryBySQL(sbl.toString());
				for(TpSysActionsTask tp:tasks){
					if("created".equals(tp.getOwnertype())||"owner".equals(tp.getOwnertype())){
						String objname = tp.getOwnid().substring(0,tp.getOwnid().indexOf(":"));
						for(Map m:fields){
							if(objname.equals(m.get("oname"))){
								tp.setOwnername(m.get("label")+"");
								break;
							}
						}
					}
				}
			}
	        
	        
	        // Success and the annotated list are set only when every lookup completes; if one
	        // throws, the catch prints it and sr is returned as queryObj left it.
	        sr.setSuccess(true);
			sr.put("objList", tasks);
        }catch(Exception e){
        	e.printStackTrace();
        }
        return sr;
    }

    /**
     * Wraps each item in single quotes, doubles any embedded quote and writes null as empty, then
     * joins the items with chars inside parentheses; for example, [a, o'b, null] with "," gives
     * ('a','o''b',''). An empty list gives "()", which is why every caller checks size first.
     */
    String joinList(List<String> list,String chars){
		String str = "(";
		for(int i=0;i<list.size();i++){
			String item = list.get(i) == null ? "" : list.get(i).replace("'", "''");
			str += "'"+item+"'";
			if(i!=list.size()-1){
				str+=chars;
			}
		}
		str+=")";
		return str;
    }
    
	/*
	 * 删除任务
	 */
    private ServiceResult deletetask(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String objid = (String) vs.get("objid");
        // Relation rows pointing at the task through actionId are deleted before the task itself;
        // a null objid deletes nothing but still reports success.
        if(objid!=null){
        	Expression exp = ExpressionFactory.matchExp("actionId", objid);
        	List<TpSysActionsRelation> objlist = this.query(TpSysActionsRelation.class,exp);
			this.delete(objlist);
			this.delete(TpSysActionsTask.class, objid);
        }
        sr.setSuccess(true);
        return sr;
    }

    /*
     * 保存任务
     */
    private ServiceResult saveactiontask(ValueSet vs) throws Exception {

        ServiceResult sr = new ServiceResult();
        TpSysActionsTask tps = (TpSysActionsTask) vs.get("obj");
        String parentid = (String) vs.get("parentid");
        String ruletype = (String) vs.get("ruletype");
        System.out.println("++++++++++++++++++>"+parentid);
        String objid = tps.getId();
        
        // StringUtils.isNumeric accepts digits only, so null, empty, "-1" or "1.5" all become "0".
        if(tps.getIncreasedays()==null||"".equals(tps.getIncreasedays())||!StringUtils.isNumeric(tps.getIncreasedays())){
        	tps.setIncreasedays("0");
        }
        // "005" remains the ownertype when ownid is null or has none of the four prefixes. replace
        // strips every occurrence of the prefix, so "role:R1" becomes ownertype role with ownid
        // R1.
        tps.setOwnertype("005");
        if(tps.getOwnid()!=null){
        	if(tps.getOwnid().startsWith("role:")){
        		tps.setOwnertype("role");
        		tps.setOwnid(tps.getOwnid().replace("role:", ""));
        	}else if(tps.getOwnid().startsWith("owner:")){
        		tps.setOwnertype("owner");
        		tps.setOwnid(tps.getOwnid().replace("owner:", ""));
        	}else if(tps.getOwnid().startsWith("created:")){
        		tps.setOwnertype("created");
        		tps.setOwnid(tps.getOwnid().replace("created:", ""));
        	}else if(tps.getOwnid().startsWith("relation:")){
        		tps.setOwnertype("relation");
        		tps.setOwnid(tps.getOwnid().replace("relation:", ""));
        	}
        }
        
        
		//修改任务时，修改任务名称
        if(tps.getId()!=null&&!"".equals(tps.getId().trim())){
        	Expression exp = ExpressionFactory.matchExp("actionId", tps.getId());
        	List<TpSysActionsRelation> tpActionsRelations = this.query(TpSysActionsRelation.class,exp);
        	for(TpSysActionsRelation t:tpActionsRelations){
        		t.setActionName(tps.getSubject());
        	}
        	this.update(tpActionsRelations);
        	this.update(tps);
        }else if(parentid!=null){
	        // The id returned by insert becomes the relation's actionId and is also returned to
	        // the caller.
	        objid = insert(tps,"acb");
		    TpSysActionsRelation tprelate = new TpSysActionsRelation();
		    tprelate.setActionId(objid);
		    tprelate.setRelatedId(parentid);
	        System.out.println("++++++++++++++++++>"+parentid);
		    tprelate.setActionType("taskaction");
		    tprelate.setTriggerType(ruletype);
		    tprelate.setActionName(tps.getSubject());
		    insert(tprelate,"abf");
        }else{
        	objid = insert(tps,"acb");
        	
        }
	    System.out.println("++++++++++++++++++>"+parentid);
        // Holds the existing id for an update or the id returned by insert for a new task.
        sr.put("objid", objid);
        sr.setSuccess(true);
        return sr;
    }

	/*
	 * 查询对象列表
	 */	
    public ServiceResult displayallobject(ValueSet vs) throws Exception {

        ServiceResult sr = new ServiceResult();
        // LinkedHashMap keeps the order of getAllObjects; if an id appears twice, the later label
        // wins.
        List<Map> maplist = new QueryUtilService().getAllObjects();
        Map<String, String> idlabelmap = new LinkedHashMap<String, String>();
        for(Map m:maplist){
        	idlabelmap.put((String)m.get("id"), (String)m.get("label"));
        	System.out.println("===================================>"+(String)m.get("label"));
        }
        sr.put("idlabelmap", idlabelmap);
        sr.setSuccess(true);
        return sr;
    }
    
	/*
     * 查询某个对象字段
     */
	public ServiceResult discribeobject(ValueSet vs) throws Exception {
		
		ServiceResult sr = new ServiceResult();
		QueryUtilService qu = new QueryUtilService();
	    // The label and the fields are both looked up with the same objid taken from the request.
	    String objlabel = qu.queryLabelNameByLanguage((String) vs.get("objid"));
	    List<Map> maplist = qu.getObjectVisibleFields((String)vs.get("objid"));
	    // Plain HashMap, so the field order from getObjectVisibleFields is not kept.
	    Map<String, String> idlabelmap = new HashMap<String, String>(); 
	    for(Map m:maplist){
	    	// Only fields whose schemefieldType is "D" or "F" are offered; all other field types
	    	// are skipped.
	    	if("D".equals(m.get("schemefieldType"))||"F".equals(m.get("schemefieldType"))){
	    		idlabelmap.put((String)m.get("id"), (String)m.get("labelName"));
	    	}	    	
	    	System.out.println("=============================>"+m);
	    }
	    sr.put("objlabel", objlabel);
	    sr.put("idlabelmap", idlabelmap);
	    sr.setSuccess(true);
	    return sr;
	}
}
