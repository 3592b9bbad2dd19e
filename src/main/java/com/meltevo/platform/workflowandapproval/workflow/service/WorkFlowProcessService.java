/*
 * Runs configured workflow rules against one record after it is inserted or updated. trustWorkflow
 * gathers the 'U' workflows whose formula or stored condition the record currently meets.
 * processWorkflow takes that set so that, on update, it can skip 'U' workflows already in it. For
 * each workflow that passes, processWorkflow registers timed jobs from its dependency and
 * scheduler rows, then runs its related actions in actionType order: field changes are collected
 * into one map and written through Cayenne after that workflow's actions, tasks are inserted with
 * an owner share row, and emails and SMS go through excuteEmailAlert and excuteSmsAlert. Both
 * entry points read the record through a SELECT built by getFieldSqlStr on the object's scheme
 * view, and the logged-in user from WebUtils supplies the context for services, queries and jobs.
 */
package com.meltevo.platform.workflowandapproval.workflow.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysActionsEmail;
import com.meltevo.dbu.oltp.TpSysActionsFieldupdate;
import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysActionsTask;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchedular;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.oltp.TpSysWorkflow;
import com.meltevo.dbu.oltp.TpSysWorkflowdepend;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.common.service.SchedularService;
import com.meltevo.platform.common.service.ValidateRule;
import com.meltevo.platform.common.service.emailservice.Analytical;
import com.meltevo.platform.common.service.emailservice.SendEmail;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.masssms.service.MassSMSService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.workflowandapproval.approval.service.ApprovalService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.job.JobUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.WebUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.InternetAddress;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;

/**
 * 工作流处理服务
 *
 */
public class WorkFlowProcessService  extends BaseService {
	/**
	 * 获取评估类型为U且当前记录已满足条件的工作流id集合
	 *
	 * @param id 数据id
	 * @param list 对象列表
	 * @throws Exception
	 */
	public Set<String> trustWorkflow(String id,List<TpSysObject> list) throws Exception{
		// Collects the ids of active 'U'-type workflows on the first object in list whose
		// condition the current row of record id meets. An empty list, or no such workflow, yields
		// an empty set.
		Set<String> unMatchcondidtion= new HashSet<String>();
		String targetObjectId="";
    	String sql = "isactive=true";
    	String tablename="";
    	//获取相关的工作流
    	if(list.size()>0){
    		// Only the first TpSysObject is used: its id selects the workflows and its scheme view
    		// name is the table that is read.
    		targetObjectId=list.get(0).getId();
			tablename=list.get(0).getSchemetableName();
    		sql += " and targetObjectId='" + targetObjectId + "'";
    		sql += " and (evaluateRuleType='U')";
    		Expression exp1 = Expression.fromString(sql);
    		List<TpSysWorkflow> tpsysworkflows = query(TpSysWorkflow.class,exp1);
    		if (tpsysworkflows.size() == 0) {
    			return unMatchcondidtion; 
    		}
    		
    		// The object's field metadata drives the column list, so the SELECT returns every
    		// readable field that the conditions may refer to.
    		List<TpSysSchemetable> fieldList= query(TpSysSchemetable.class," schemetableId='" + targetObjectId + "'");
    		String sqlstr="select ";
    		String fieldstr= getFieldSqlStr(fieldList,false,new DBMan(WebUtils.getLoginUserInfo()));
    		sqlstr+=fieldstr;
    		// Reads from the scheme view aliased t0 and escapes the record id through
    		// quoteLiteral, so the query returns at most the row of this record.
    		sqlstr +=" from "+tablename+" t0 where id='"+quoteLiteral(id)+"'";
    		//遍历工作流
    		for(TpSysWorkflow workflow:tpsysworkflows){
    			//筛选公式条件
    			if("F".equals(workflow.getCondtionOption())){
    				// Formula option 'F': the row is re-keyed by API field names through
    				// getApiKeyFieldValueMap and passed to ValidateRule.recordValidate. A true
    				// result skips the workflow, so only a false result lets it be added. No old
    				// values are passed here, unlike in processWorkflow.
    				ValidateRule vr= new ValidateRule();
    				WebUtils.getLoginUserInfo().getDbIndex();
					List<Map> datalist = queryBySQL(sqlstr);
    				// A missing row, for example a record not visible in the view, skips the
    				// workflow.
    				if(datalist.size()==0){
    					continue;
    				}
    				
    				Map tempdatamap =datalist.get(0);
    				ObjectService os= new ObjectService(WebUtils.getLoginUserInfo());
    				tempdatamap =os.getApiKeyFieldValueMap(workflow.getTargetObjectId(), tempdatamap);
    				if (vr.recordValidate(WebUtils.getLoginUserInfo(), workflow.getTargetObjectId(), tempdatamap, null,workflow.getFunctionCode())){
    					continue;
    				}
    				
    			} else {
    				//筛选特定条件
        			ConditionUtilsService conditionService= new ConditionUtilsService(WebUtils.getLoginUserInfo());
            		// Any other option uses stored conditions turned into a WHERE fragment. A null
            		// or blank fragment skips the workflow rather than treating it as always met.
            		String conditioncode=conditionService.getWhereSQLFromConditions(workflow.getId(),workflow.getTargetObjectId());
            		if(conditioncode==null || "".equals(conditioncode.trim())){
            			continue;
            		}
            		// Appending the fragment to the id filter turns the condition test into an
            		// existence check: a returned row means the record meets it.
            		String strtemp=sqlstr+" and "+conditioncode;
            		List datalist = queryBySQL(strtemp);
            		if(datalist.size()==0){
            			continue;
            		}
    			}
    			
    			// Reached only when the chosen condition check passed.
    			unMatchcondidtion.add(workflow.getId());
    		}
    	}
		return unMatchcondidtion;
	}
	/**
	 * 处理工作流程的规则
	 *
	 * @param dmlOperation DML操作
	 * @param id 数据id
	 * @param list 对象列表
	 * @throws Exception
	 */
	public void processWorkflow(String dmlOperation,String id,List<TpSysObject> list,Set<String> unMatchcondidtion) throws Exception{
		// Same as the five-argument form with no old values, so formula checks in recordValidate
		// get a null oldmap.
		processWorkflow(dmlOperation,id,list,unMatchcondidtion,null);
	}
	/**
	 * Evaluates the workflows for record id after dmlOperation and runs the timers and actions of
	 * each workflow that passes. unMatchcondidtion is consulted only for 'U' workflows on update.
	 * oldmap, when given, reaches formula validation. The first object supplies the data table for
	 * writes and the scheme view for reads.
	 */
	public void processWorkflow(String dmlOperation,String id,List<TpSysObject> list,Set<String> unMatchcondidtion,Map oldmap) throws Exception{
		String targetObjectId="";
    	String sql = "isactive=true";
    	String tablename="";
    	String viewname = "";
    	//获取相关的工作流
    	if(list.size()>0){
    		targetObjectId=list.get(0).getId();
			tablename=list.get(0).getDatatableName();
			viewname =list.get(0).getSchemetableName();
    		sql += " and targetObjectId='" + targetObjectId + "'";
    		if ("insert".equals(dmlOperation)) {
    			sql += " and (evaluateRuleType='U' or evaluateRuleType='I' or evaluateRuleType='A')";
    		} else if ("update".equals(dmlOperation)) {
    			sql += " and (evaluateRuleType='U' or evaluateRuleType='A' )";
    		}
    		Expression exp1 = Expression.fromString(sql);
    		List<TpSysWorkflow> tpsysworkflows = query(TpSysWorkflow.class,exp1);
    		if (tpsysworkflows.size() == 0) {
    			return;
    		}
    		
    		List<TpSysSchemetable> fieldList= query(TpSysSchemetable.class," schemetableId='" + targetObjectId + "'");
    		String sqlstr="select ";
    		String fieldstr= getFieldSqlStr(fieldList,false,new DBMan(WebUtils.getLoginUserInfo()));
    		sqlstr+=fieldstr;
    		// The column list and SELECT are built once and reused for every workflow's checks.
    		// Reads go to the scheme view, while field updates target the data table.
    		sqlstr +=" from "+viewname+" t0 where id='"+quoteLiteral(id)+"'";
    		//遍历工作流
    		List<Map> datalist = null;
    		// Only action relations tagged with this trigger type are run below.
    		String triggerType="workflow";
    		QueryUtilService qu= new QueryUtilService();
    		// datalist keeps the row fetched by the condition check. Timers, task dates, task
    		// owners and message recipients read it later; both branches reassign it before any of
    		// those run.
    		for(TpSysWorkflow workflow:tpsysworkflows){
    			//筛选公式条件
    			if("F".equals(workflow.getCondtionOption())){
    				ValidateRule vr= new ValidateRule();
    				WebUtils.getLoginUserInfo().getDbIndex();
					datalist = queryBySQL(sqlstr);
    				if(datalist.size()==0){
    					continue;
    				}
    				
    				Map tempdatamap =datalist.get(0);
    	    		ObjectService os= new ObjectService(WebUtils.getLoginUserInfo());
    				tempdatamap =os.getApiKeyFieldValueMap(workflow.getTargetObjectId(), tempdatamap);
    				// oldmap lets the formula compare old and new values. As in trustWorkflow, a
    				// true result skips the workflow.
    				if (vr.recordValidate(WebUtils.getLoginUserInfo(), workflow.getTargetObjectId(), tempdatamap, oldmap,workflow.getFunctionCode())){
    					continue;
    				}
    				
    			} else {
        			ConditionUtilsService conditionService= new ConditionUtilsService(WebUtils.getLoginUserInfo());
            		String conditioncode=conditionService.getWhereSQLFromConditions(workflow.getId(),workflow.getTargetObjectId());
            		if(conditioncode==null || "".equals(conditioncode.trim())){
            			continue;
            		}
            		// A returned row means the stored conditions hold for this record; no row
            		// skips the workflow.
            		String strtemp=sqlstr+" and "+conditioncode;
            		datalist = queryBySQL(strtemp);
            		if(datalist.size()==0){
            			continue;
            		}
            	}
    			
    			// For 'U' workflows on update, an id already in unMatchcondidtion is skipped. When
    			// the caller collected the set with trustWorkflow before the change, the workflow
    			// runs only when the record newly meets its condition. Inserts ignore the set.
    			if("U".equals(workflow.getEvaluateRuleType()) && "update".equals(dmlOperation)){
    				if(unMatchcondidtion.contains(workflow.getId())){
    					continue;
    				}
    			}
    			
    			//时间规则
    			if(!"A".equals(workflow.getEvaluateRuleType())){
        			// Timed rules run for every type except 'A': each dependency row can register
        			// a one-off job, and each linked scheduler row a recurring one.
        			Expression exp2 = Expression.fromString("workflowid='"+workflow.getId()+"'");
        			List<TpSysWorkflowdepend> workflowsdepend = query(TpSysWorkflowdepend.class,exp2);
        			Date datevalue = new Date();
        			for(TpSysWorkflowdepend td:workflowsdepend){
        				Boolean flag = false;
        				// A field id of triggerTime marks the dependency for scheduling without
        				// reading any record field. Otherwise the matching scheme field's value
        				// must be a non-null Date; a null value leaves flag false, so no job is
        				// registered for that dependency.
        				if(!"triggerTime".endsWith(td.getFieldid())){
        					for(TpSysSchemetable m:fieldList){
        						if(td.getFieldid()!=null && td.getFieldid().equals(m.getId())){
        							String fieldapiname = m.getSchemefieldName();
        							if(datalist.get(0).get(fieldapiname)!=null){
        								datevalue = (Date) datalist.get(0).get(fieldapiname);
        								flag = true;
        							}
        							break;
        						}
        					}
        				}else{
        					flag = true;
        				}
        			
        				// Guards against a null date before the Calendar arithmetic.
        				if(datevalue==null){
        					datevalue = new Date();
        				}
        				
                    	// Shifts the base date by nums, in days when unit is day and in hours for
                    	// any other unit. For example, a base of 09:00 with '+', 5 and hour gives
                    	// 14:00 the same day, and '-', 2 and day gives 09:00 two days earlier.
                    	if("+".equals(td.getOperator())){
                    		Calendar ca = Calendar.getInstance();
                    		ca.setTime(datevalue);
                    		if("day".equals(td.getUnit())){
                    			ca.add(Calendar.DATE , td.getNums().intValue());
                    		}else{
                    			ca.add(Calendar.HOUR , td.getNums().intValue());
                    		}
                    		
                    		datevalue=ca.getTime();
                    	}
                    	if("-".equals(td.getOperator())){
                    		Calendar ca = Calendar.getInstance();
                    		ca.setTime(datevalue);
                    		if("day".equals(td.getUnit())){
                    			ca.add(Calendar.DATE , 0-Integer.valueOf(td.getNums().intValue()));
                    		}else{
                    			ca.add(Calendar.HOUR , 0-Integer.valueOf(td.getNums().intValue()));
                    		}
                    		
                    		datevalue=ca.getTime();
                    	}
                    	

    					// The job carries the dependency row id as workflow_id, not the workflow
    					// id, together with the login user's domain as cust_dblink, the record id
    					// and the computed trigger_time.
    					if(flag){
    						Map jobmap=new HashMap();
        					jobmap.put("cust_dblink", WebUtils.getLoginUserDomain());
        					jobmap.put("job_type", "workflow");
        					jobmap.put("workflow_id",td.getId());
        					jobmap.put("record_id",id);
        					jobmap.put("trigger_time",datevalue);
        					JobUtils.registerJob(jobmap);
    					}
        				
        			}
        			
        			// Recurring rules are scheduler rows whose relatedId is this workflow.
        			Expression exprec = Expression.fromString("relatedId='"+workflow.getId()+"'");
        			List<TpSysSchedular> schedulars = query(TpSysSchedular.class,exprec);
        			Date qssj = new Date();
        			
        			if(schedulars.size()>0){
        				SchedularService ss= new SchedularService();
        				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        				for (TpSysSchedular tp : schedulars) {
        					// A job is registered only when the next trigger date is after the
        					// start date and either before the end date or on the same calendar
        					// day as it. The day test compares yyyy-MM-dd strings, so a time later
        					// on the end day still counts.
        					qssj = ss.getNextJobTriggerDate(tp);
        					if(qssj.after(tp.getStartDate())&&(qssj.before(tp.getEndDate())||sdf.format(qssj).equals(sdf.format(tp.getEndDate())))){
        						Map jobmap=new HashMap();
            					jobmap.put("cust_dblink", WebUtils.getLoginUserDomain());
            					jobmap.put("job_type", "workflow_cycle");
            					jobmap.put("workflow_id",tp.getId());
            					jobmap.put("record_id",id);
            					jobmap.put("trigger_time",qssj);
            					JobUtils.registerJob(jobmap);
        					}
						}
        			
        				
        			}
        			
    			}
    			//关联动作
    			Expression sqexp = Expression.fromString("relatedId='"+ workflow.getId()+"' and triggerType='"+triggerType+"'");
    			// Ordering by actionType ascending runs emailaction, fieldupdate, sms and
    			// taskaction in that alphabetical order. Field changes are written only after this
    			// loop, so emails, SMS and tasks all read the values fetched before the update.
    			List<TpSysActionsRelation> actionlist = query(TpSysActionsRelation.class,sqexp,new Ordering("actionType", SortOrder.ASCENDING));
    			// newRecord collects every field change of this workflow, and isUpdate decides
    			// whether the record is written after the loop.
    			Boolean isUpdate = false;
    	    	Map newRecord= new HashMap();
        		for(TpSysActionsRelation actionRelation:actionlist){
        			if("fieldupdate".equals(actionRelation.getActionType())){
        				List orperatelist = queryById(TpSysActionsFieldupdate.class,actionRelation.getActionId());
    					// Only the first field-update row for the action id is used.
    					TpSysActionsFieldupdate tporper=(TpSysActionsFieldupdate) orperatelist.get(0);
    					String fieldvalue =tporper.getFieldValue();
    					isUpdate = true;
    					for(TpSysSchemetable m:fieldList){
    						String datafieldRef = m.getDatafieldRef();
    						// The target field must map to a real data column: a datafieldRef that
    						// is null, empty or "none" is skipped.
    						if(tporper.getUpdateField()!=null && datafieldRef!=null && !"none".equals(datafieldRef) && !"".equals(datafieldRef)){
    							if(tporper.getUpdateField().equals(m.getId())){
    								String fieldapiname = m.getSchemefieldName();
    								// P and N step through the field's picklist relative to the
    								// record's current value. With options A, B, C and current B,
    								// P gives A and N gives C. At either end the current value is
    								// kept, and a value not in the list leaves the configured
    								// fieldValue.
    								if("P".equals(tporper.getOperate())||"N".equals(tporper.getOperate())){
    									if("P".equals(tporper.getOperate())){
        									List<SelectOption> options=qu.querySelectoption(tporper.getUpdateField());
        									for(int i=0;i<options.size();i++){
        										if(options.get(i).getValue().equals(datalist.get(0).get(fieldapiname))){
        											if(i==0){
        												fieldvalue=(String) datalist.get(0).get(fieldapiname);
        											}else{
        												fieldvalue=options.get(i-1).getValue();
        											}
        											
        											break;
        										}
        									}
        								}
    									
    									if("N".equals(tporper.getOperate())){
        									List<SelectOption> options=qu.querySelectoption(tporper.getUpdateField());
        									for(int i=0;i<options.size();i++){
        										if(options.get(i).getValue().equals(datalist.get(0).get(fieldapiname))){
        											if(i==options.size()-1){
        												fieldvalue=(String) datalist.get(0).get(fieldapiname);
        											}else{
        												fieldvalue=options.get(i+1).getValue();
        											}
        											
        											break;
        										}
        									}
        								}
    								}  								
    								
            						String updatestr="UPDATE "+tablename+" SET "+m.getDatafieldRef()+
            								"='"+fieldvalue+"'  where id='"+id+"'";
            						// Operate X, or a null or blank value, clears the field; the
            						// value stored in newRecord is then an empty string.
            						if ("X".equals(tporper.getOperate())||fieldvalue==null|| "".equals(fieldvalue.trim())){
            							updatestr="UPDATE "+tablename+" SET "+m.getDatafieldRef()+
                								"=null  where id='"+id+"'";
            							fieldvalue="";
            						} else {
                						// For field types D and F, NOW() becomes the current time
                						// as yyyy-MM-dd HH:mm:ss and TODAY() the current day as
                						// yyyy-MM-dd. Other values pass through as configured.
                						if ("D".equals(m.getSchemefieldType())  ||
                							"F".equals(m.getSchemefieldType())) {
                							if ("NOW()".equalsIgnoreCase(fieldvalue)) {
                								SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                								fieldvalue = sd.format(new Date());
                							} else if ("TODAY()".equalsIgnoreCase(fieldvalue)) {
                								SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                								fieldvalue = sd.format(new Date());
                							}
                							
                    						updatestr="UPDATE "+tablename+" SET "+m.getDatafieldRef()+
                    								"=to_date('"+fieldvalue+"','yyyy-mm-dd hh24:mi:ss')  where id='"+id+"'";
                						}
            						}
            						// The value is stored twice: under the column name camel-cased
            						// by modifystring (due_date becomes dueDate) and under the
            						// scheme field name.
            						newRecord.put(modifystring(datafieldRef), fieldvalue); 
            						newRecord.put(fieldapiname, fieldvalue);
    								// Only the first matching field is updated for each action.
    								break;
    							}
    						}
    					}
        				
        				
        			} else if ("taskaction".equals(actionRelation.getActionType())){
        				// Builds one task template from the action. relateobj takes the first
        				// three characters of the record id, so the id needs at least three.
        				List orperatelist = queryById(TpSysActionsTask.class,actionRelation.getActionId());
    					TpSysActionsTask tporper=(TpSysActionsTask) orperatelist.get(0);
    					TpSysTask newtask= new TpSysTask();
    					newtask.setSubject(tporper.getSubject());
    					newtask.setStatus(tporper.getStatus());
    					newtask.setPriority(tporper.getPriority());
    					newtask.setBelongtoid(tporper.getOwnid());
    					newtask.setRelateId(id);
    					newtask.setRelateobj(id.substring(0, 3));
    					newtask.setRemark(tporper.getComments());
    					newtask.setIsemailnotification(tporper.getNotifyOwner().toString());
    					newtask.setIsremider("true");
    					// The task is marked completed (1) only when the configured status is 已结束.
    					newtask.setIsCompleted("已结束".equals(tporper.getStatus())?"1":"0");
						newtask.setIsTask("1");
						newtask.setName(tporper.getSubject());
						newtask.setOwnerid(tporper.getOwnid());
    					Date datevalue = null;
    					boolean flag = false;
    					//任务关联日期字段为触发时间时使用当前时间
						if(!"triggerTime".endsWith(tporper.getRelatedDateField())){
							for(TpSysSchemetable m:fieldList){
								if(tporper.getRelatedDateField()!=null && tporper.getRelatedDateField().equals(m.getId())){
	        						String fieldapiname = m.getSchemefieldName();
	        						datevalue = (Date) datalist.get(0).get(fieldapiname);
	        						flag = true;
	        						break;
	        					}
							}
						}else{
            				datevalue = new Date();
            				flag = true;
            			}
        				
        				if(datevalue==null){
        					datevalue = new Date();
        				}
        				
        				// increasedays shifts the date by whole days in the direction given by
        				// operators; '+' with 3 moves the base three days later. The same date
        				// becomes expiry, reminder, begin and end time.
        				if("+".equals(tporper.getOperators())){
                   		Calendar ca = Calendar.getInstance();
                   		ca.setTime(datevalue);
                   		ca.add(Calendar.DATE , Integer.valueOf(tporper.getIncreasedays()));
                   		datevalue=ca.getTime();
                   		}
                   		if("-".equals(tporper.getOperators())){
                   		Calendar ca = Calendar.getInstance();
                   		ca.setTime(datevalue);
                   		ca.add(Calendar.DATE , 0-Integer.valueOf(tporper.getIncreasedays()));
                   		datevalue=ca.getTime();
                   		}
		        		
		        		newtask.setExpireDate(datevalue);
		        		newtask.setRemindertime(datevalue);
		        		newtask.setBegintime(datevalue);
		        		newtask.setEndtime(datevalue);
    					// Owner resolution decides who gets the task. Every inserted task also
    					// gets a share row through insertShare for its owner.
    					if(flag){
    						try {
    							// role: one copy is made for each user with that role, owned by
    							// that user. A role with no users creates nothing.
    							if("role".equals(tporper.getOwnertype())){
    								List<Map> users=queryBySQL("select id from tp_sys_user where role ='"+quoteLiteral(tporper.getOwnid())+"'");
    								for(Map tp:users){
    									TpSysTask inserttask= new TpSysTask();
    			    					inserttask.setSubject(tporper.getSubject());
    			    					inserttask.setStatus(tporper.getStatus());
    			    					inserttask.setPriority(tporper.getPriority());
    			    					inserttask.setRelateId(id);
    			    					inserttask.setRelateobj(id.substring(0, 3));
    			    					inserttask.setRemark(tporper.getComments());
    			    					inserttask.setIsemailnotification(tporper.getNotifyOwner().toString());
    			    					inserttask.setIsremider("true");
    			    					inserttask.setIsCompleted("已结束".equals(tporper.getStatus())?"1":"0");
    									inserttask.setIsTask("1");
    									inserttask.setExpireDate(datevalue);
    									inserttask.setRemindertime(datevalue);
    									inserttask.setBegintime(datevalue);
    									inserttask.setEndtime(datevalue);
    									inserttask.setBelongtoid(tp.get("id")+"");
    									inserttask.setName(tporper.getSubject());
    									inserttask.setOwnerid(tp.get("id")+"");
    			        				String recordId=insert(inserttask,"bfa");
    			        				insertShare(inserttask.getOwnerid(),recordId);
    								}
    							} else if ("owner".equals(tporper.getOwnertype())){
    								// owner: ownid is read as table:field. When table is this
    								// view, the record's ownerid is used; otherwise ownerid is
    								// looked up in that table by the record's value of field. An
    								// empty lookup throws on tlist.get(0), and the catch moves on
    								// to the next action.
    								String[] strs=tporper.getOwnid().split(":");
    								try {
        								if(viewname.equals(strs[0])){
        									newtask.setBelongtoid(datalist.get(0).get("ownerid")+"");
											newtask.setOwnerid(datalist.get(0).get("ownerid")+"");
                							String recordId=insert(newtask,"bfa");
											insertShare(newtask.getOwnerid(),recordId);
        								} else {
        									String sqlstr1="select ownerid from "+strs[0]+" where id='"+quoteLiteral(String.valueOf(datalist.get(0).get(strs[1])))+"'";
        									List<Map> tlist =queryBySQL(sqlstr1);
        									if(list.size()>0 && tlist.get(0).get("ownerid")!=null && !"".equals(tlist.get(0).get("ownerid"))){
        										newtask.setBelongtoid(tlist.get(0).get("ownerid")+"");
    											newtask.setOwnerid(tlist.get(0).get("ownerid")+"");
    		                					String recordId=insert(newtask,"bfa");
    		        				 			insertShare(newtask.getOwnerid(),recordId);
        									}
        								}
									} catch (Exception e) {
										continue;
									}
    								
    								
    							} else if ("created".equals(tporper.getOwnertype())){
    								// created: same table:field scheme as owner, but using
    								// createbyid instead of ownerid.
    								String[] strs=tporper.getOwnid().split(":");
    								try {
        								if(viewname.equals(strs[0])){
        									newtask.setBelongtoid(datalist.get(0).get("createbyid")+"");
											newtask.setOwnerid(datalist.get(0).get("createbyid")+"");
                							String recordId=insert(newtask,"bfa");
											insertShare(newtask.getOwnerid(),recordId);
        								} else {
        									String sqlstr1="select createbyid from "+strs[0]+" where id='"+quoteLiteral(String.valueOf(datalist.get(0).get(strs[1])))+"'";
        									List<Map> tlist =queryBySQL(sqlstr1);
        									if(list.size()>0 && tlist.get(0).get("createbyid")!=null && !"".equals(tlist.get(0).get("createbyid"))){
        										newtask.setBelongtoid(tlist.get(0).get("createbyid")+"");
    											newtask.setOwnerid(tlist.get(0).get("createbyid")+"");
    		                					String recordId=insert(newtask,"bfa");
    		        				 			insertShare(newtask.getOwnerid(),recordId);
        									}
        								}
									} catch (Exception e) {
										continue;
									}
    							} else if ("relation".equals(tporper.getOwnertype())){
        							// relation: ownid names a scheme field whose value on the
        							// record is the owner user id. An empty value creates nothing.
        							for(TpSysSchemetable m:fieldList){
        								if(tporper.getOwnid()!=null && tporper.getOwnid().equals(m.getId())){
    		        						String fieldapiname = m.getSchemefieldName();
    		        						if(datalist.get(0 ).get(fieldapiname)!=null && !"".equals(datalist.get(0 ).get(fieldapiname))){
    		        							newtask.setBelongtoid(datalist.get(0 ).get(fieldapiname)+"");
	    			    		        		newtask.setOwnerid(datalist.get(0 ).get(fieldapiname)+"");
	                					    String recordId=insert(newtask,"bfa");
	    		        				 	insertShare(newtask.getOwnerid(),recordId);
    		        							
    		        						}
    		        						break;
    		        					}
        							}
    							} else {
								// Any other owner type inserts the template task owned by ownid as
								// configured.
								String recordId=insert(newtask,"bfa");
					        	insertShare(newtask.getOwnerid(),recordId);
    							}
							} catch (Exception e) {
								// Failures while inserting tasks are printed, and the next action
								// still runs.
								e.printStackTrace();
							}
    						
    						
        				}
    					
    					
        			} else if ("emailaction".equals(actionRelation.getActionType())){
        				List orperatelist = queryById(TpSysActionsEmail.class,actionRelation.getActionId());
    					// Requires exactly one email action row and a non-blank template id;
    					// otherwise nothing is sent.
    					if(orperatelist.size()==1){
    						TpSysActionsEmail tporper=(TpSysActionsEmail) orperatelist.get(0);
	    					if(tporper.getEmailTemplateId()!=null && !"".equals(tporper.getEmailTemplateId().trim())){
		    					Set<String> userIdSets= new HashSet<String>();
		    					Set<String> rIdSets= new HashSet<String>();
		    					Set<String> randsids= new HashSet<String>();
		    					Set<String> emailAddress = new HashSet<String>();
		    					// recipientSet is a JSON array of objects with type and id. A
		    					// string of four characters or fewer is treated as empty, and
		    					// types of two characters or fewer are ignored.
		    					if(tporper.getRecipientSet()!=null && tporper.getRecipientSet().length()>4){
        			    			JSONArray jlist = JSONArray.fromObject(tporper.getRecipientSet());
        			    			for(int i=0;i<jlist.size();i++){
        			    				JSONObject row = jlist.getJSONObject(i);
        			    				String type=row.getString("type");
        			    				String recid=row.getString("id");
        			    				if(type!=null && type.trim().length()>2 && recid!=null){
        			    					// user, role and roleandsub ids go into separate sets
        			    					// because excuteEmailAlert matches them against users
        			    					// by id, by role, and by roles whose parent is the
        			    					// given role.
        			    					if("user".equals(type)){
        			    						if(recid!=null && !"".equals(recid.trim())){
        			    							userIdSets.add(recid.trim());
        			    						}
        			    					} else if("role".equals(type)){
        			    						if(recid!=null && !"".equals(recid.trim())){
    			    								rIdSets.add(recid.trim());
        			    						}
        			    					} else if("roleandsub".equals(type)){
        			    						if(recid!=null && !"".equals(recid.trim())){
    			    								randsids.add(recid.trim());
        			    						}
        			    					} else if("relateuser".equals(type)){
        			    						// relateuser and emailfield treat id as a scheme
        			    						// field and read its value from the record: a user
        			    						// id for relateuser, and an address of more than two
        			    						// characters for emailfield. An unmatched field adds
        			    						// nothing.
        			    						Boolean flag =false;
        			    						for(TpSysSchemetable m:fieldList){
        			    							if(recid!=null && recid.equals(m.getId())){
        			    								String fieldapiname = m.getSchemefieldName();
        			    								recid = (String) datalist.get(0 ).get(fieldapiname);
        			    								if(recid!=null && !"".equals(recid.trim())){
        			    									flag = true;
        			    								}
        			    								break;
        			    							}
        			    						}
    			    							if(flag){
    				    							userIdSets.add(recid.trim());
    			    								
    			    							}
        			    						
        			    					} else if("emailfield".equals(type)){
        			    						Boolean flag =false;
        			    						for(TpSysSchemetable m:fieldList){
        			    							if(recid!=null && recid.equals(m.getId())){
        			    								String fieldapiname = m.getSchemefieldName();
        			    								recid = (String) datalist.get(0 ).get(fieldapiname);
        			    								if(recid!=null && recid.trim().length()>2){
        			    									flag = true;
        			    								}
        			    								break;
        			    							}
        			    						}
    			    							if(flag){
    				    							emailAddress.add(recid.trim());
        			    						}
        			    					}
        			    				}
        			    			}
        			    			
        		    				
        		    			}
		    					if(tporper.getAddtionalEmail()!=null && tporper.getAddtionalEmail().trim().length()>4){
		    			    		String[] emailArrary=tporper.getAddtionalEmail().trim().split(";");
		    			    		if(emailArrary!=null && emailArrary.length>0){
		    			    			for(int i=0;i<emailArrary.length;i++){
		    			    				if(emailArrary[i]!=null && emailArrary[i].trim().length()>4){
		    			    					emailAddress.add(emailArrary[i].trim());
		    			    				}
		    			    			}
		    			    		}
		    			    	}
	    						// Sending starts only after every recipient source of this action
	    						// has been gathered.
	    						excuteEmailAlert(tporper.getEmailTemplateId(),id,userIdSets,rIdSets,randsids,emailAddress);
	    					}
        				}
    					
    					
        			} else if ("sms".equals(actionRelation.getActionType())){
        				// SMS actions reuse the email action entity: its template id renders the
        				// message, and addtionalEmail holds extra phone numbers.
        				List orperatelist = queryById(TpSysActionsEmail.class,actionRelation.getActionId());
    					if(orperatelist.size()==1){
    						TpSysActionsEmail tporper=(TpSysActionsEmail) orperatelist.get(0);
	    					if(tporper.getEmailTemplateId()!=null && !"".equals(tporper.getEmailTemplateId().trim())){
		    					Set<String> userIdSets= new HashSet<String>();
		    					Set<String> rIdSets= new HashSet<String>();
		    					Set<String> smsAddress = new HashSet<String>();
		    					if(tporper.getRecipientSet()!=null && tporper.getRecipientSet().length()>4){
        			    			JSONArray jlist = JSONArray.fromObject(tporper.getRecipientSet());
        			    			for(int i=0;i<jlist.size();i++){
        			    				JSONObject row = jlist.getJSONObject(i);
        			    				String type=row.getString("type");
        			    				String recid=row.getString("id");
        			    				// Same recipient rules as email, but without roleandsub,
        			    				// and with mobilephone reading a number field from the
        			    				// record in place of emailfield.
        			    				if(type!=null && type.trim().length()>2 && recid!=null){
        			    					if("user".equals(type)){
        			    						if(recid!=null && !"".equals(recid.trim())){
        			    							userIdSets.add(recid.trim());
        			    						}
        			    					} else if("role".equals(type)){
        			    						if(recid!=null && !"".equals(recid.trim())){
    			    								rIdSets.add(recid.trim());
        			    						}
        			    					} else if("relateuser".equals(type)){
        			    						Boolean flag =false;
        			    						for(TpSysSchemetable m:fieldList){
        			    							if(recid!=null && recid.equals(m.getId())){
        			    								String fieldapiname = m.getSchemefieldName();
        			    								recid = (String) datalist.get(0 ).get(fieldapiname);
        			    								if(recid!=null && !"".equals(recid.trim())){
        			    									flag = true;
        			    								}
        			    								break;
        			    							}
        			    						}
    			    							if(flag){
    				    							userIdSets.add(recid.trim());
        			    						}
        			    						
        			    					} else if("mobilephone".equals(type)){
        			    						Boolean flag =false;
        			    						for(TpSysSchemetable m:fieldList){
        			    							if(recid!=null && recid.equals(m.getId())){
        			    								String fieldapiname = m.getSchemefieldName();
        			    								recid = (String) datalist.get(0 ).get(fieldapiname);
        			    								if(recid!=null && recid.trim().length()>2){
        			    									flag = true;
        			    								}
        			    								break;
        			    							}
        			    						}
    			    							if(flag){
    				    							smsAddress.add(recid.trim());
        			    						}
        			    					}
        			    				}
        			    			}
        			    			
        		    				
        		    			}
		    					if(tporper.getAddtionalEmail()!=null && tporper.getAddtionalEmail().trim().length()>4){
		    			    		String[] emailArrary=tporper.getAddtionalEmail().trim().split(";");
		    			    		if(emailArrary!=null && emailArrary.length>0){
		    			    			for(int i=0;i<emailArrary.length;i++){
		    			    				if(emailArrary[i]!=null && emailArrary[i].trim().length()>4){
		    			    					smsAddress.add(emailArrary[i].trim());
		    			    				}
		    			    			}
		    			    		}
		    			    	}
	    						excuteSmsAlert(tporper.getEmailTemplateId(),id,userIdSets,rIdSets,smsAddress);
	    					}
        				}
        			}
    			}
        		// Writes all field changes of this workflow at once: the record is loaded as a
        		// Cayenne object of the entity mapped from the data table, newRecord is merged
        		// into it, and it is updated. If the merge throws, the method returns and later
        		// workflows are not processed.
        		if(isUpdate){
        			Expression expobj = ExpressionFactory.matchExp("id", id);
        			SelectQuery slquery = new SelectQuery(ApprovalService.convertTabaleName(tablename), expobj);
        			@SuppressWarnings("unchecked")
        			List<CayenneDataObject> dataobjs = context.performQuery(slquery);
        			CayenneDataObject obj = dataobjs.get(0);
        			try {
        				obj = ObjectService.retriveObject(obj, newRecord);
    				} catch (Exception e) {
    					e.printStackTrace();
    					return;
    				}
        			update(obj);
        		}
    		}
    		
    	}
	}
	
	/**
	 * 发送邮件
	 *
	 * @param templateId 邮件模板id
	 * @param recordid 数据id
	 */
	public void excuteEmailAlert(String templateId,String recordid,Set<String> userIdSets,Set<String> rIdSets,
			Set<String> randsids,Set<String> emailAddress){
		// Resolves users by id, by role and by child roles to their email addresses, adds the
		// direct addresses, and sends the template once per address with recordid as its context.
		// With all four sets empty, nothing is done.
		if(userIdSets.size()==0 && rIdSets.size()==0 && randsids.size()==0&&emailAddress.size()==0){
			return;
		}
		String condtionstr="";
		// Quoted ids are joined into one IN list. Above 1000 values, the list is split into OR-ed
		// IN groups of at most 1000.
		if(userIdSets.size()>0){
			  String userstr="";
			  int i=0;
			  for(String s:userIdSets){
				  userstr +="'"+quoteLiteral(s)+"'";
				  if(i!=userIdSets.size()-1){
					   userstr +=",";
				  }
				  i++;
			  }
			  if(userIdSets.size()<=1000){
				  condtionstr +="(id in ("+userstr+"))";
			  }else{
				//解决超过单个in查询1000个以上数据报错问题
			 	  	String[] temparr=userIdSets.toArray(new String[0]);
			 	  	// count rounds up: 2500 ids give (2500+999)/1000 = 3 groups covering indexes
			 	  	// 0-999, 1000-1999 and 2000-2499, with the last group ending at the array
			 	  	// length.
			 	  	int count = (temparr.length+999)/1000;
			 	  	StringBuffer sbo= new StringBuffer("(");
			 	  	for(int limit=0;limit<count;limit++){
			 	  		if(limit!=0){
			 	  			sbo.append(" or ");
			 	  		}
			 	  		sbo.append(" (id in (");
			 	  		boolean addmore = false;
			 	  		int userlimit=1000*limit+1000;
			 	  		if(limit==count-1){
			 	  			userlimit=temparr.length;
			 	  		}
			 	  		for(int u=1000*limit;u<userlimit;u++){
			 	  		    if(addmore){
			 	  		    	sbo.append(",");
			 	  		    }
			 	  		    sbo.append("'"+quoteLiteral(temparr[u])+"'");
			 	  		    addmore =true;
			 	  		}
			 	  		sbo.append(") )");
			 	  	}
			 	  	sbo.append(") ");
			 	    condtionstr +=sbo;
				  
			  }
		}
		
		if(rIdSets.size()>0){
			  // Each later part is prefixed with OR only when an earlier part exists, so the
			  // clause always starts with a parenthesis.
			  if(userIdSets.size()>0){
				  condtionstr +=" or ";
			  }
			  String rolestr="";
			  int i=0;
			  for(String s:rIdSets){
				  rolestr +="'"+quoteLiteral(s)+"'";
				  if(i!=rIdSets.size()-1){
					  rolestr +=",";
				  }
				  i++;
			  }
			  if(rIdSets.size()<=1000){
				condtionstr +="(role in ("+rolestr+"))";  
			  }else{
				//解决超过单个in查询1000个以上数据报错问题
			 	  	String[] temparr=rIdSets.toArray(new String[0]);
			 	  	int count = (temparr.length+999)/1000;
			 	  	StringBuffer sbo= new StringBuffer("(");
			 	  	for(int limit=0;limit<count;limit++){
			 	  		if(limit!=0){
			 	  			sbo.append(" or ");
			 	  		}
			 	  		sbo.append(" (role in (");
			 	  		boolean addmore = false;
			 	  		int userlimit=1000*limit+1000;
			 	  		if(limit==count-1){
			 	  			userlimit=temparr.length;
			 	  		}
			 	  		for(int u=1000*limit;u<userlimit;u++){
			 	  		    if(addmore){
			 	  		    	sbo.append(",");
			 	  		    }
			 	  		    sbo.append("'"+quoteLiteral(temparr[u])+"'");
			 	  		    addmore =true;
			 	  		}
			 	  		sbo.append(") )");
			 	  	}
			 	  	sbo.append(") ");
			 	    condtionstr +=sbo;
				  
			  }
		}
		
		if(randsids.size()>0){
			  if(userIdSets.size()>0 || rIdSets.size()>0){
				  condtionstr +=" or ";
			  }
			  String rolestr="";
			  int i=0;
			  for(String s:randsids){
				  rolestr +="'"+quoteLiteral(s)+"'";
				  if(i!=randsids.size()-1){
					  rolestr +=",";
				  }
				  i++;
			  }
			  if(randsids.size()<=1000){
				// roleandsub matches users whose role is any tp_sys_role row that has one of the
				// given ids as parentrole_id.
				condtionstr +="(role in (select r.roleid from tp_sys_role r where r.parentrole_id in ("+rolestr+ ")))";  
			  }else{
				//解决超过单个in查询1000个以上数据报错问题
			 	  	String[] temparr=randsids.toArray(new String[0]);
			 	  	int count = (temparr.length+999)/1000;
			 	  	StringBuffer sbo= new StringBuffer("(");
			 	  	for(int limit=0;limit<count;limit++){
			 	  		if(limit!=0){
			 	  			sbo.append(" or ");
			 	  		}
			 	  		sbo.append(" (role in (select r.roleid from tp_sys_role r where r.parentrole_id in (");
			 	  		boolean addmore = false;
			 	  		int userlimit=1000*limit+1000;
			 	  		if(limit==count-1){
			 	  			userlimit=temparr.length;
			 	  		}
			 	  		for(int u=1000*limit;u<userlimit;u++){
			 	  		    if(addmore){
			 	  		    	sbo.append(",");
			 	  		    }
			 	  		    sbo.append("'"+quoteLiteral(temparr[u])+"'");
			 	  		    addmore =true;
			 	  		}
			 	  		sbo.append(") ))");
			 	  	}
			 	  	sbo.append(") ");
			 	    condtionstr +=sbo;
				  
			  }
		}
		
		
		UserInfo ui = WebUtils.getLoginUserInfo();
		List<String> emailAddressList= new ArrayList<>();
		SendEmail emailsend = new SendEmail(ui);
		if(userIdSets.size()!=0|| rIdSets.size()!=0||randsids.size()!=0){
		    // condtionstr begins with a parenthesis, so no space is needed after where.
		    String sql="select email from tp_sys_user where"+condtionstr;
			List<Map> emailUsers=queryBySQL(sql);
			for(Map u:emailUsers){
				emailAddressList.add((String)u.get("email"));
			}
		}
		emailAddressList.addAll(emailAddress);
		// Each address gets its own message with a single recipient. A failure is logged and the
		// remaining addresses are still tried. Duplicates between the queried and the direct
		// addresses are not removed.
		for(int h=0;h<emailAddressList.size();h++){
			try {
				InternetAddress[] to = new InternetAddress[1];
				to[0]= new InternetAddress(emailAddressList.get(h));
				emailsend.sendEmail(templateId,to,null,null,new String[]{recordid});
			} catch (Exception e) {
				CCLog.wSystemErrorLog(ui,e.toString(),e);
			}
			
		}
		
	}
	
	/**
	 * 发送短信
	 *
	 * @param templateId 模板id
	 * @param recordid 数据id
	 */
	public void excuteSmsAlert(String templateId,String recordid,Set<String> userIdSets,Set<String> rIdSets,Set<String> smsAddress){
		// Looks up the mobile numbers of users by id or role, adds the direct numbers, and sends
		// one rendered SMS text to each. With all three sets empty, nothing is done.
		if(userIdSets.size()==0 && rIdSets.size()==0&&smsAddress.size()==0){
			return;
		}
		
		List<String> smsAddressList= new ArrayList<>();
		MassSMSService smssend = new MassSMSService();
		UserInfo ui = WebUtils.getLoginUserInfo();
		if(userIdSets.size()!=0|| rIdSets.size()!=0){
			// inExpression splits each set into IN groups of 1000, and the id and role parts are
			// OR-ed, mirroring the SQL built for email.
			Expression sqexp=null;
			if(userIdSets.size()>0){
				sqexp=inExpression("id",userIdSets);
			}
			if(rIdSets.size()>0){
				Expression roleexp=inExpression("role",rIdSets);
				sqexp=sqexp==null?roleexp:sqexp.orExp(roleexp);
			}
			List<TpSysUser> smsUsers=query(TpSysUser.class,sqexp);
			for(TpSysUser u:smsUsers){
				if(u.getMobile()!=null && !"".equals(u.getMobile())){
					// Users without a mobile number are skipped.
					smsAddressList.add(u.getMobile());
				}
			}
		}
		smsAddressList.addAll(smsAddress);
		Analytical at =new Analytical(ui);		
		try {
			// The message is rendered once from the template and record, and its context entry is
			// sent to every number. One try covers the whole loop, so an exception stops the
			// remaining sends and is logged.
			Map<String,String> map = at.getMessageByTemplateid(templateId,recordid);
			String context= map.get("context");
			for(int h=0;h<smsAddressList.size();h++){
				smssend.sendSms(smsAddressList.get(h),context);
			}
		} catch (Exception e) {
			CCLog.wSystemErrorLog(ui,e.toString(),e);
		}
		
	}
	
	/**
	 * 根据视图字段列表获得sql的字段数据
	 *
	 * @return java.lang.String
	 */
	public static String getFieldSqlStr(List<TpSysSchemetable> fieldList,Boolean isLongText,DBMan dbman){
    	// Builds the column list for a SELECT from scheme fields. Types J and A are left out
    	// unless isLongText is true. Z and C become (expression) as name, with the expression
    	// rewritten by QueryWidget.replaceFormulaOrSummary, and other types are the plain field
    	// name. A comma follows each included field except the last in the list. For example,
    	// name, then body of type J, then total of type C, with isLongText false, give '
    	// name,(expr) as total' after the leading spaces.
    	String fieldstr=" ";
    	for(int i=0;i<fieldList.size();i++){
    		if ((isLongText !=null && isLongText ) ||
    			(!"J".equals(fieldList.get(i).getSchemefieldType())  
    			&& !"A".equals(fieldList.get(i).getSchemefieldType()))){
    			if ("Z".equals(fieldList.get(i).getSchemefieldType()) ||
    				"C".equals(fieldList.get(i).getSchemefieldType())){
        			if(fieldList.get(i).getExecuteExpression()!=null){
        		    	fieldstr+="("+QueryWidget.replaceFormulaOrSummary(dbman, fieldList.get(i).getExecuteExpression())+") as "+fieldList.get(i).getSchemefieldName();
        			}
    			} else {
    				fieldstr+=" "+fieldList.get(i).getSchemefieldName();
    			}
        		if(i!=fieldList.size()-1){
        			fieldstr+=",";
        		}
    		}
    	}
    	
    	return fieldstr;
    }
    
    /**
     * 将字符串中的单引号转义为SQL字符串字面量形式
     */
    private static String quoteLiteral(String value){
    	// Doubles each single quote so the value can sit inside a SQL string literal; a'b becomes
    	// a''b. Null stays null.
    	return value==null?null:value.replace("'", "''");
    }
    
    /**
     * 构造in条件，超过1000个值时拆分为多个in并以or连接
     */
    private static Expression inExpression(String path,Set<String> values){
    	// Splits values into chunks of at most 1000 and ORs one IN expression per chunk; 2300
    	// values give groups of 1000, 1000 and 300. An empty set returns null, so callers pass
    	// only non-empty sets.
    	List<String> valueList= new ArrayList<String>(values);
    	Expression exp=null;
    	for(int start=0;start<valueList.size();start+=1000){
    		Expression part=ExpressionFactory.inExp(path, valueList.subList(start, Math.min(start+1000, valueList.size())));
    		exp=exp==null?part:exp.orExp(part);
    	}
    	return exp;
    }
    
    /**
     * 字符串修改：将下划线后的字母转为大写并去掉下划线
     * @param str
     * @return
     */
    public String modifystring(String str){
    	// Camel-cases a column name recursively. Each pass takes the first underscore with the
    	// character after it and replaces every such pair with that character in upper case, so
    	// create_by_id becomes createBy_id and then createById. A trailing underscore makes
    	// substring run past the end and throw.
    	if(str.indexOf("_")==-1){
    		return str;
    	}else{
    	String t=str.substring(str.indexOf("_"), str.indexOf("_")+2);
    	String ta=t.replace("_", "");
    	ta= ta.toUpperCase();
    	str=str.replaceAll(t, ta);
    	return modifystring(str);
    	}
    }
    
    /**
     * 新增owner到查看权限设置上
     */
    public void insertShare(String nownerid,String id){
    	// Creates a TpSysTaskshare row through reflection, giving the owner All access to task id
    	// with row cause Owner. Any failure is printed, and the task stays without the share.
    	try {
    		String shareTableClass = "com.meltevo.dbu.oltp.TpSysTaskshare";
		    CayenneDataObject share = (CayenneDataObject) Class.forName(shareTableClass).newInstance();
    		share.getClass().getMethod("setParentid", String.class).invoke(share,id);
		    share.getClass().getMethod("setAccesslevel", String.class).invoke(share,"All");
		    share.getClass().getMethod("setRowcause", String.class).invoke(share,"Owner");
		    share.getClass().getMethod("setUserorgroupid", String.class).invoke(share,nownerid);
		    share.getClass().getMethod("setIsdeleted", Integer.class).invoke(share,0);
		    insert(share);
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
