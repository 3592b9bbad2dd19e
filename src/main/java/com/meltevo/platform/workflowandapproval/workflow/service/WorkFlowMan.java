/*
 * Runs a time-based workflow against one record. trustWorkflow checks the record against a
 * scheduled or date-dependent workflow's condition. When the record gets through, processWorkflow
 * runs every action linked to the job, in actionType order: create tasks, update one field, or
 * send email or SMS. Every step shares one DataContext, one DBMan, the object's field metadata
 * list and the first row of the record query. Actions therefore read record values from
 * dataList.get(0) and map field ids to column names through fieldList. A cyclic schedule registers
 * its next run only after its condition has passed.
 */
package com.meltevo.platform.workflowandapproval.workflow.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysActionsEmail;
import com.meltevo.dbu.oltp.TpSysActionsFieldupdate;
import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysActionsTask;
import com.meltevo.dbu.oltp.TpSysSchedular;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.oltp.TpSysWorkflow;
import com.meltevo.dbu.oltp.TpSysWorkflowdepend;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.common.service.SchedularService;
import com.meltevo.platform.common.service.ValidateRule;
import com.meltevo.platform.common.service.emailservice.Analytical;
import com.meltevo.platform.common.service.emailservice.SendEmail;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.masssms.service.MassSMSService;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.job.JobUtils;
import com.meltevo.util.TimeUtil;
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

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;
import org.apache.log4j.Logger;

public class WorkFlowMan {
	private Logger logger = Logger.getLogger(WorkFlowMan.class.getName());

	/**
	 * Evaluates one job for one record. When jobType is "workflow_cycle", workFlowId is a
	 * TpSysSchedular id; for any other jobType it is a TpSysWorkflowdepend id. Each path loads the
	 * active TpSysWorkflow, checks its condition and sets isValid. Any exception in the body is
	 * caught and logged, so callers never see a failure from this method.
	 */
	public void trustWorkflow(String dblink, String recordId, String workFlowId, String jobType)
			throws Exception {
		logger.info("----------------Begin process workflow-------------------");
		// If no user matches, this stays an empty UserInfo, and the user id and language passed to
		// getQuerySQL come from that empty object.
		UserInfo userinfo = null;
		try {
			DataContext usercontext = DButil.getUserContext(dblink);
			DBMan dbm = new DBMan(dblink);
			// The acting user is the first active user holding this exact profile id. All queries
			// and logs below run as that user.
			Expression userExp = Expression.fromString("profileId ='aaa000001' and isusing='true'");
			SelectQuery userquery = new SelectQuery(TpSysUser.class, userExp);
			@SuppressWarnings("unchecked")
			List<TpSysUser> userlist = usercontext.performQuery(userquery);
			System.out.println("======>" + userlist);

			userinfo = new UserInfo();
			if (userlist.size() > 0) {
				userinfo = (UserInfo) new LoginService().backUserLogin(userlist.get(0).getId(), dblink)
						.get("COMMON_USERINFO");
			}
			// 时间工作流引擎开始执行
			CCLog.wSystemInfoLog(userinfo, "时间工作流执行",
					TimeUtil.getTodayTime() + " 开始执行时间工作流");

			// The record id's prefix selects the object. The join returns one row per schema field
			// of that object, and every row repeats the table names. Rows are read back with
			// camel-case keys such as schemetableName and schemefieldName.
			String objPrefix = StringUtils.getObjectPrefix(recordId);
			// 找到对应的表的字段
			StringBuffer objQrSb = new StringBuffer();
			objQrSb.append(
					"select t1.schemetable_name,t1.datatable_name,t2.id,t2.schemetable_id,t2.schemefield_type,t2.datafield_ref,t2.schemefield_name ");
			objQrSb.append("from tp_sys_object t1,tp_sys_schemetable t2 ");
			objQrSb.append("where t1.prefix='" + objPrefix + "' ");
			objQrSb.append(" and t1.id=t2.schemetable_id ");
			List<Map> fieldList = dbm.queryBySQL(objQrSb.toString());
			List<Map> dataList = null;
			QueryWidget qw = new QueryWidget();
			// 根据数据表查询数据
			Boolean isValid = false;
			// fieldList.get(0) is read here, before the fieldList.size() checks further down. An
			// unknown prefix therefore raises IndexOutOfBoundsException, and the outer catch logs
			// it.
			String qrData = qw.getQuerySQL(dbm, userinfo.getUserId(), fieldList.get(0).get("schemetableName") + "",
					" where schemetable_id='" + fieldList.get(0).get("schemetableId") + "'", true, false,
					userinfo.getLanguage());
			// Narrows the object query to the single record, so dataList holds zero rows or one.
			qrData = qrData + " and id='" + recordId + "' ";

			// Cyclic jobs must also fall inside the scheduler's date window, and they chain their
			// next run.
			if ("workflow_cycle".equals(jobType)) {
				// 周期性时间工作流：满足条件时执行，并注册下一次触发
				CCLog.wSystemInfoLog(userinfo, "周期性时间工作流执行",
						TimeUtil.getTodayTime() + " 开始执行周期性时间工作流，记录id=" + recordId);
				Expression exprec = Expression.fromString("id='" + workFlowId + "'");
				SelectQuery queryrec = new SelectQuery(TpSysSchedular.class, exprec);
				@SuppressWarnings("unchecked")
				List<TpSysSchedular> schedulars = usercontext.performQuery(queryrec);
				if (schedulars.size() > 0) {
					Date today = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// 判断当前时间是否在调度的有效期内
					if (today.after(schedulars.get(0).getStartDate()) && (today.before(schedulars.get(0).getEndDate())
							|| sdf.format(today).equals(sdf.format(schedulars.get(0).getEndDate())))) {
						Expression expwkflow = Expression.fromString("id='" + schedulars.get(0).getRelatedId()
								+ "' and isactive=true");
						SelectQuery querywkflow = new SelectQuery(TpSysWorkflow.class, expwkflow);
						@SuppressWarnings("unchecked")
						List<TpSysWorkflow> workflows = usercontext.performQuery(querywkflow);
						if (workflows.size() > 0) {
							TpSysWorkflow workflow = workflows.get(0);
							if (fieldList.size() > 0) {
								// Option "F" evaluates the workflow's function code through
								// ValidateRule on the record's API-keyed values. The job stops
								// when recordValidate returns true and continues when it returns
								// false. Any other option appends conditionCode to the record
								// query as raw SQL, and the record must still be returned.
								if ("F".equals(workflow.getCondtionOption())) {
									// 走公式验证
									ValidateRule vr = new ValidateRule();
									dataList = dbm.queryBySQL(qrData);
									if (dataList.size() == 0) {
										return;
									}
									Map tempdatamap = dataList.get(0);
									ObjectService os = new ObjectService(userinfo);
									tempdatamap = os.getApiKeyFieldValueMap(workflow.getTargetObjectId(), tempdatamap);
									if (vr.recordValidate(userinfo, workflow.getTargetObjectId(), tempdatamap, null,
											workflow.getFunctionCode())) {
										return;
									}
								} else {
									// 走规则
									String conditioncode = workflow.getConditionCode();
									if (conditioncode == null || "".equals(conditioncode.trim())) {
										return;
									}
									String strtemp = qrData + " and " + conditioncode;
									dataList = dbm.queryBySQL(strtemp);
									if (dataList.size() == 0) {
										return;
									}
								}
								// Every empty case above has already returned, so this branch
								// always runs once control gets here.
								if (dataList.size() > 0) {
									isValid = true;
									// 注册下次的时间工作流
									SchedularService ss = new SchedularService();
									// The next trigger date must pass the same window test as
									// today. Otherwise no further job is registered and the cycle
									// ends after this run. The job map repeats this call's dblink,
									// the scheduler id and the record id, with job type
									// workflow_cycle.
									Date nextDate = ss.getNextJobTriggerDate(schedulars.get(0));
									if (nextDate.after(schedulars.get(0).getStartDate())
											&& (nextDate.before(schedulars.get(0).getEndDate())
											|| sdf.format(nextDate).equals(sdf.format(schedulars.get(0).getEndDate())))) {
										Map jm = new HashMap();
										jm.put("cust_dblink", dblink);
										jm.put("job_type", "workflow_cycle");
										jm.put("workflow_id", schedulars.get(0).getId());
										jm.put("record_id", recordId);
										jm.put("trigger_time", nextDate);
										JobUtils.registerJob(jm);
									}
								}
							}
						}
					}
				}
			} else {
				// 依赖时间的工作流，只过滤条件，不判断时间
				CCLog.wSystemInfoLog(userinfo, "依赖时间的工作流执行",
						TimeUtil.getTodayTime() + " 开始执行依赖时间的工作流，记录id=" + recordId);
				// Date-dependent jobs apply only the workflow condition. There is no date window
				// and no follow-up job.
				Expression exprec = Expression.fromString("id='" + workFlowId + "'");
				SelectQuery queryrec = new SelectQuery(TpSysWorkflowdepend.class, exprec);
				@SuppressWarnings("unchecked")
				List<TpSysWorkflowdepend> wdepends = usercontext.performQuery(queryrec);
				if (wdepends.size() > 0) {
					// Only an active workflow counts. If it is missing or inactive, isValid stays
					// false and no action runs.
					Expression expwkflow = Expression.fromString("id='" + wdepends.get(0).getWorkflowid()
							+ "' and isactive=true");
					SelectQuery querywkflow = new SelectQuery(TpSysWorkflow.class, expwkflow);
					@SuppressWarnings("unchecked")
					List<TpSysWorkflow> workflows = usercontext.performQuery(querywkflow);
					if (workflows.size() > 0) {
						TpSysWorkflow workflow = workflows.get(0);
						if (fieldList.size() > 0) {
							if ("F".equals(workflow.getCondtionOption())) {
								// 走公式验证
								ValidateRule vr = new ValidateRule();
								dataList = dbm.queryBySQL(qrData);
								if (dataList.size() == 0) {
									return;
								}
								Map tempdatamap = dataList.get(0);
								ObjectService os = new ObjectService(userinfo);
								tempdatamap = os.getApiKeyFieldValueMap(workflow.getTargetObjectId(), tempdatamap);
								if (vr.recordValidate(userinfo, workflow.getTargetObjectId(), tempdatamap, null,
										workflow.getFunctionCode())) {
									return;
								}
							} else {
								// 走规则
								String conditioncode = workflow.getConditionCode();
								if (conditioncode == null || "".equals(conditioncode.trim())) {
									return;
								}
								String strtemp = qrData + " and " + conditioncode;
								dataList = dbm.queryBySQL(strtemp);
								if (dataList.size() == 0) {
									return;
								}
							}
							if (dataList.size() > 0) {
								isValid = true;
							}
						}
					}
				}
			}

			CCLog.wSystemInfoLog(userinfo, "时间的工作流执行", TimeUtil.getTodayTime() + " 开始执行时间的工作流操作，时间工作流有效状态=" + isValid
					+ "");
			if (isValid) {
				// workFlowId, not the TpSysWorkflow id, is passed on. Actions are therefore linked
				// to the scheduler or dependency row through relatedId.
				processWorkflow(dblink, recordId, workFlowId, usercontext, dbm, fieldList, dataList, userinfo);
			}

			CCLog.wSystemInfoLog(userinfo, "时间的工作流执行", TimeUtil.getTodayTime() + " 时间的工作流执行结束");
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "执行时间工作流出错", ex);
		}
	}

	/**
	 * Loads every action relation whose relatedId equals workFlowId. The list is sorted ascending
	 * by the actionType string, so the order is emailaction, fieldupdate, sms, taskaction. Each
	 * action dispatches on its type, and unknown types are ignored. There is no try block here, so
	 * an exception thrown by a task action ends the loop and reaches the caller.
	 */
	public void processWorkflow(String dblink, String recordId, String workFlowId, DataContext usercontext, DBMan dbm,
			List<Map> fieldList, List<Map> dataList, UserInfo userinfo) {
		logger.info("----------------Begin process workflow-------------------");
		Expression sqexp = Expression.fromString("relatedId='" + workFlowId + "'");
		SelectQuery query = new SelectQuery(TpSysActionsRelation.class, sqexp);
		query.addOrdering(new Ordering("actionType", SortOrder.ASCENDING));
		@SuppressWarnings("unchecked")
		List<TpSysActionsRelation> actionlist = usercontext.performQuery(query);
		for (TpSysActionsRelation actionRelation : actionlist) {
			CCLog.wSystemInfoLog(userinfo, "时间的工作流执行",
					(TimeUtil.getTodayTime() + " 执行工作流操作，操作类型为：" + actionRelation.getActionType()));
			if ("taskaction".equals(actionRelation.getActionType())) {
				// 执行任务动作
				createTask(usercontext, dbm, recordId, actionRelation.getActionId(), fieldList, dataList);
			} else if ("fieldupdate".equals(actionRelation.getActionType())) {
				// 执行字段更新
				excuteFieldUpdate(usercontext, dbm, recordId, actionRelation.getActionId(), fieldList, dataList,
						userinfo);
			} else if ("emailaction".equals(actionRelation.getActionType())) {
				Expression exp = Expression.fromString("id='" + actionRelation.getActionId() + "'");
				SelectQuery queryActionEmail = new SelectQuery(TpSysActionsEmail.class, exp);
				List orperatelist = usercontext.performQuery(queryActionEmail);
				// Exactly one matching email action row is required. Otherwise this action is
				// skipped and the loop moves on.
				if (orperatelist.size() != 1) {
					continue;
				}
				TpSysActionsEmail tporper = (TpSysActionsEmail) orperatelist.get(0);
				Set<String> userIdSets = new HashSet<String>();
				Set<String> rIdSets = new HashSet<String>();
				Set<String> randsids = new HashSet<String>();
				Set<String> emailAddress = new HashSet<String>();
				// The recipient set is a JSON array of {type, id} objects and is parsed only when
				// longer than four characters. Types are sorted into separate buckets. "user" ids
				// and "role" ids are used as given. "roleandsub" ids name parent roles.
				// "relateuser" and "emailfield" ids name record fields whose values become a user
				// id or an address.
				if (tporper.getRecipientSet() != null && tporper.getRecipientSet().length() > 4) {
					JSONArray jlist = JSONArray.fromObject(tporper.getRecipientSet());
					for (int i = 0; i < jlist.size(); i++) {
						JSONObject row = jlist.getJSONObject(i);
						String type = row.getString("type");
						String recid = row.getString("id");
						// 如果type值正确
						if (type == null || type.trim().length() <= 2 || recid == null) {
							continue;
						} else {
							if ("user".equals(type)) {
								if (recid == null || recid.length() <= 0) {
									continue;
								} else {
									userIdSets.add(recid.trim());
								}
							} else if ("role".equals(type)) {
								if (recid == null || recid.length() <= 0) {
									continue;
								} else {
									rIdSets.add(recid.trim());
								}
								continue;
							} else if ("roleandsub".equals(type)) {
								if (recid == null || "".equals(recid.trim())) {
									continue;
								} else {
									randsids.add(recid.trim());
								}
								continue;
							} else if ("relateuser".equals(type)) {
								// The id is a field id. The matching fieldList row supplies the
								// column name, and the value is read from the first record row.
								// The user is added only when that value is non-empty, and a
								// missing field adds nothing.
								Boolean flag = false;
								for (Map m : fieldList) {
									// schemefieldName
									if (recid != null && recid.equals((String) m.get("id"))) {
										String fieldapiname = (String) m.get("schemefieldName");
										recid = (String) dataList.get(0).get(fieldapiname);
										if (recid != null && recid.length() > 0) {
											flag = true;
										}
										break;
									}
								}
								if (flag) {
									userIdSets.add(recid.trim());
								}
							} else if ("emailfield".equals(type)) {
								// Resolves the field the same way as relateuser, but the value is
								// used as a literal address. A blank value is skipped.
								Boolean flag = false;
								for (Map m : fieldList) {
									// schemefieldName
									if (recid != null && recid.equals((String) m.get("id"))) {
										String fieldapiname = (String) m.get("schemefieldName");
										recid = (String) dataList.get(0).get(fieldapiname);
										if (recid != null && recid.trim().length() > 0) {
											flag = true;
										}
										break;
									}
								}
								if (flag) {
									emailAddress.add(recid.trim());
								}
								continue;
							} else {
								continue;
							}
						}
					}
				}

				// Extra addresses are separated by semicolons. Blank pieces are dropped, so " a@x;
				// ;b@y " yields a@x and b@y.
				if (tporper.getAddtionalEmail() != null && tporper.getAddtionalEmail().trim().length() > 0) {
					String[] emailArrary = tporper.getAddtionalEmail().trim().split(";");
					if (emailArrary != null && emailArrary.length > 0) {
						for (int i = 0; i < emailArrary.length; i++) {
							if (emailArrary[i] != null && emailArrary[i].trim().length() > 0) {
								emailAddress.add(emailArrary[i].trim());
							}
						}
					}
				}
				excuteEmailAlert(usercontext, dblink, tporper.getEmailTemplateId(), recordId, userIdSets, rIdSets,
						randsids, dbm, emailAddress, userinfo);
			} else if ("sms".equals(actionRelation.getActionType())) {

				// SMS actions are stored in the same TpSysActionsEmail table. The email template
				// id doubles as the SMS template, and the action is skipped when it is blank.
				Expression exp = Expression.fromString("id='" + actionRelation.getActionId() + "'");
				SelectQuery queryActionSms = new SelectQuery(TpSysActionsEmail.class, exp);
				List orperatelist = usercontext.performQuery(queryActionSms);
				if (orperatelist.size() != 1) {
					continue;
				}
				TpSysActionsEmail tporper = (TpSysActionsEmail) orperatelist.get(0);
				if (tporper.getEmailTemplateId() == null || "".equals(tporper.getEmailTemplateId().trim())) {
					continue;
				}
				Set<String> userIdSets = new HashSet<String>();
				Set<String> rIdSets = new HashSet<String>();
				Set<String> smsAddress = new HashSet<String>();
				// The SMS path accepts "user", "role", "relateuser" and "mobilephone". There is no
				// "roleandsub" type here, and "mobilephone" fields supply phone numbers directly.
				if (tporper.getRecipientSet() != null && tporper.getRecipientSet().length() > 4) {
					JSONArray jlist = JSONArray.fromObject(tporper.getRecipientSet());
					for (int i = 0; i < jlist.size(); i++) {
						JSONObject row = jlist.getJSONObject(i);
						String type = row.getString("type");
						String recid = row.getString("id");
						// 如果type值正确
						if (type == null || type.trim().length() <= 2 || recid == null) {
							continue;
						} else {
							if ("user".equals(type)) {
								if (recid == null || "".equals(recid.trim())) {
									continue;
								} else {
									userIdSets.add(recid.trim());
								}
							} else if ("role".equals(type)) {
								if (recid == null || "".equals(recid.trim())) {
									continue;
								} else {
									rIdSets.add(recid.trim());
								}
								continue;
							} else if ("relateuser".equals(type)) {
								Boolean flag = false;
								for (Map m : fieldList) {
									// schemefieldName
									if (recid != null && recid.equals((String) m.get("id"))) {
										String fieldapiname = (String) m.get("schemefieldName");
										recid = (String) dataList.get(0).get(fieldapiname);
										if (recid != null && recid.length() > 0) {
											flag = true;
										}
										break;
									}
								}
								if (flag) {
									userIdSets.add(recid.trim());
								}
							} else if ("mobilephone".equals(type)) {
								Boolean flag = false;
								for (Map m : fieldList) {
									// schemefieldName
									if (recid != null && recid.equals((String) m.get("id"))) {
										String fieldapiname = (String) m.get("schemefieldName");
										recid = (String) dataList.get(0).get(fieldapiname);
										if (recid != null && recid.trim().length() > 0) {
											flag = true;
										}
										break;
									}
								}
								if (flag) {
									smsAddress.add(recid.trim());
								}
								continue;
							} else {
								continue;
							}
						}
					}
				}

				// Both the whole extra-number text and each piece must exceed four characters. For
				// example, "1234" is dropped and "12345" is kept.
				if (tporper.getAddtionalEmail() != null && tporper.getAddtionalEmail().trim().length() > 4) {
					String[] emailArrary = tporper.getAddtionalEmail().trim().split(";");
					if (emailArrary != null && emailArrary.length > 0) {
						for (int i = 0; i < emailArrary.length; i++) {
							if (emailArrary[i] != null && emailArrary[i].trim().length() > 4) {
								smsAddress.add(emailArrary[i].trim());
							}
						}
					}
				}
				// smsAddress is passed in as the parameter named emailAddress, which holds phone
				// numbers here.
				excuteSmsAlert(usercontext, dblink, tporper.getEmailTemplateId(), recordId, userIdSets, rIdSets,
						smsAddress);

			}

		}
		logger.info("----------------End process workflow-------------------");
	}

	// 执行任务动作create task
	private void createTask(DataContext usercontext, DBMan dbm, String recordId, String actionId, List<Map> fieldList,
			List<Map> recordData) {
		// 根据id 查询出数据
		Expression tskExp = Expression.fromString("id='" + actionId + "'");
		// Loads the task action and assumes at least one row exists. An empty result throws from
		// get(0) below and ends processWorkflow.
		SelectQuery query = new SelectQuery(TpSysActionsTask.class, tskExp);
		List orperatelist = usercontext.performQuery(query);
		TpSysActionsTask tporper = (TpSysActionsTask) orperatelist.get(0);
		System.out.println("tporper******************************************************>" + tporper);

		/*
		 * 1\任务拥有者(指定具体人 )
		 */
		TpSysTask newtask = new TpSysTask();
		// newtask is the template inserted by the owner, created, relation and default branches.
		// The role branch builds its own copy per user instead.
		newtask.setSubject(tporper.getSubject());
		newtask.setStatus(tporper.getStatus());
		newtask.setPriority(tporper.getPriority());
		newtask.setBelongtoid(tporper.getOwnid());
		newtask.setRelateId(recordId);
		// relateobj is the first three characters of the record id.
		newtask.setRelateobj(recordId.substring(0, 3));
		newtask.setRemark(tporper.getComments());
		newtask.setIsemailnotification(tporper.getNotifyOwner().toString());
		newtask.setIsremider("true");
		// The task counts as completed only when the action's status equals the literal "已结束".
		newtask.setIsCompleted("已结束".equals(tporper.getStatus()) ? "1" : "0");
		newtask.setIsTask("1");

		Date datevalue = null;
		boolean flag = false;
		// endsWith is called on the literal, so this is true for any suffix of "triggerTime", such
		// as "Time". Otherwise the related date comes from a record field.
		if ("triggerTime".endsWith(tporper.getRelatedDateField())) {
			datevalue = new Date();
			flag = true;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// A Date value is used as is, and a String is parsed as yyyy-MM-dd. A parse failure is
			// printed and leaves datevalue null. flag becomes true as soon as the field is found,
			// even if its value is null. When no field matches, flag stays false and no task is
			// inserted at all.
			for (Map m : fieldList) {
				if (tporper.getRelatedDateField() != null && tporper.getRelatedDateField().equals((String) m.get("id"))) {
					String fieldapiname = (String) m.get("schemefieldName");
					Object tempval =recordData.get(0).get(fieldapiname);
					if(tempval instanceof java.util.Date){
						datevalue = (Date )recordData.get(0).get(fieldapiname);
					}else{
						try {
							if(tempval !=null){
								datevalue = sdf.parse((String)tempval);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					flag = true;
					break;
				}
			}
		}
		// Falls back to the current time when the field was missing, empty or unparsable.
		if(datevalue ==null){
			datevalue = new Date();
		}
		// Shifts the date by whole days. With "+" and increasedays "3", a base day D becomes D+3;
		// with "-" it becomes D-3. Any other operator leaves the date unchanged. A non-numeric
		// increasedays throws outside any try block, so it reaches trustWorkflow's catch.
		if ("+".equals(tporper.getOperators())) {
			Calendar ca = Calendar.getInstance();
			ca.setTime(datevalue);
			ca.add(Calendar.DATE, Integer.valueOf(tporper.getIncreasedays()));
			datevalue = ca.getTime();
		}
		if ("-".equals(tporper.getOperators())) {
			Calendar ca = Calendar.getInstance();
			ca.setTime(datevalue);
			ca.add(Calendar.DATE, 0 - Integer.valueOf(tporper.getIncreasedays()));
			datevalue = ca.getTime();
		}
		// The expiry, reminder, begin and end times are all set to the one computed date.
		newtask.setExpireDate(datevalue);
		newtask.setRemindertime(datevalue);
		newtask.setBegintime(datevalue);
		newtask.setEndtime(datevalue);
		if (flag) {
			try {
				// For "role", ownid is a role id. One separate task is inserted for each
				// tp_sys_user row with that role, each owned by that user.
				if ("role".equals(tporper.getOwnertype())) {
					List<Map> users = dbm.queryBySQL("select id from tp_sys_user where role ='" + tporper.getOwnid()
							+ "'");
					for (Map tp : users) {
						TpSysTask inserttask = new TpSysTask();
						inserttask.setSubject(tporper.getSubject());
						inserttask.setStatus(tporper.getStatus());
						inserttask.setPriority(tporper.getPriority());
						inserttask.setRelateId(recordId);
						inserttask.setRelateobj(recordId.substring(0, 3));
						inserttask.setRemark(tporper.getComments());
						inserttask.setIsemailnotification(tporper.getNotifyOwner().toString());
						inserttask.setIsremider("true");
						inserttask.setIsCompleted("已结束".equals(tporper.getStatus()) ? "1" : "0");
						inserttask.setIsTask("1");
						inserttask.setExpireDate(datevalue);
						inserttask.setRemindertime(datevalue);
						inserttask.setBegintime(datevalue);
						inserttask.setEndtime(datevalue);
						inserttask.setBelongtoid(tp.get("id") + "");
						// 插入数据;
						dbm.insertObject(inserttask, null, inserttask.getBelongtoid());
					}
				} else if ("owner".equals(tporper.getOwnertype())) {
					// ownid has the form "table:column". The column name "ownerid" uses the
					// record's own owner. Otherwise, for example "a:b", the code reads column b of
					// the record and selects ownerid from table a where id equals it. An ownid
					// without a colon fails at strs[1], and the empty catch then skips the task.
					String[] strs = tporper.getOwnid().split(":");
					try {
						if ("ownerid".equals(strs[1])) {
							newtask.setBelongtoid(recordData.get(0).get("ownerid") + "");
							dbm.insertObject(newtask, null, newtask.getBelongtoid());
						} else {
							List<Map> tlist = dbm.queryBySQL("select ownerid from " + strs[0] + " where id='"
									+ recordData.get(0).get(strs[1]) + "'");
							if (tlist.size() > 0) {
								if (tlist.get(0).get("ownerid") != null && !"".equals(tlist.get(0).get("ownerid"))) {
									newtask.setBelongtoid(tlist.get(0).get("ownerid") + "");
									dbm.insertObject(newtask, null, newtask.getBelongtoid());
								}
							}
						}
					} catch (Exception ex) {

					}
				} else if ("created".equals(tporper.getOwnertype())) {
					// Same scheme as "owner", but it resolves the creator through the createbyid
					// column.
					String[] strs = tporper.getOwnid().split(":");
					try {
						if ("createbyid".equals(strs[1])) {
							newtask.setBelongtoid(recordData.get(0).get("createbyid") + "");
							dbm.insertObject(newtask, null, newtask.getBelongtoid());
						} else {
							List<Map> tlist = dbm.queryBySQL("select createbyid from " + strs[0] + " where id='"
									+ recordData.get(0).get(strs[1]) + "'");
							if (tlist.size() > 0) {
								if (tlist.get(0).get("createbyid") != null && !"".equals(tlist.get(0).get("createbyid")
										)) {
									newtask.setBelongtoid(tlist.get(0).get("createbyid") + "");
									dbm.insertObject(newtask, null, newtask.getBelongtoid());
								}
							}
						}
					} catch (Exception ex) {

					}
				} else if ("relation".equals(tporper.getOwnertype())) {
					// ownid is a field id. The owner is the record's value in that field, and no
					// task is inserted when the value is null or empty.
					for (Map m : fieldList) {
						if (tporper.getOwnid() != null && tporper.getOwnid().equals((String) m.get("id"))) {
							String fieldapiname = (String) m.get("schemefieldName");
							if (recordData.get(0).get(fieldapiname) != null
									&& !"".equals(recordData.get(0).get(fieldapiname))) {
								newtask.setBelongtoid(recordData.get(0).get(fieldapiname) + "");
								dbm.insertObject(newtask, null, newtask.getBelongtoid());
							}
							break;
						}
					}
				} else {
					// Any other owner type uses ownid directly as the owner, which newtask already
					// carries as belongtoid.
					dbm.insertObject(newtask, null, tporper.getOwnid());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Builds SQL IN lists from the id sets. For example, users {u1,u2} give "('u1','u2')". A user
	 * clause and a role clause combine as "(id in ('u1')) or (role in ('r1'))". The matching
	 * users' emails are then added to the explicit addresses. Each address gets its own message,
	 * so one failure does not stop the rest. Because the result is a list, an address found both
	 * ways is sent twice.
	 */
	public void excuteEmailAlert(DataContext usercontext, String dblink, String templateId, String recordid,
			Set<String> userIdSets, Set<String> rIdSets, Set<String> randsids, DBMan dbm, Set<String> emailAddress,
			UserInfo info) {
		// Nothing to send when all four sets are empty.
		if (userIdSets.size() == 0 && rIdSets.size() == 0 && randsids.size() == 0 && emailAddress.size() == 0) {
			return;
		}
		String userstr = "(";
		int i = 0;
		for (String s : userIdSets) {
			userstr = userstr + "'" + s + "'";
			if (i != userIdSets.size() - 1) {
				userstr = userstr + ",";
			}
			i++;
		}
		userstr = userstr + ")";

		String rolestr = "(";
		i = 0;
		for (String s : rIdSets) {
			rolestr = rolestr + "'" + s + "'";
			if (i != rIdSets.size() - 1) {
				rolestr = rolestr + ",";
			}
			i++;
		}
		rolestr = rolestr + ")";

		String randu = "(";
		i = 0;
		for (String s : randsids) {
			randu = randu + "'" + s + "'";
			if (i != randsids.size() - 1) {
				randu = randu + ",";
			}
			i++;
		}
		randu = randu + ")";

		String condtionstr = " ";
		if (userIdSets.size() > 0) {
			condtionstr = "(id in " + userstr + ")";
		}
		if (rIdSets.size() > 0) {
			// condtionstr starts as a single space, so a trimmed length above four means an
			// earlier clause exists and needs an " or " separator.
			if (condtionstr.trim().length() > 4) {
				condtionstr = condtionstr + " or ";
			}
			condtionstr = condtionstr + "(role in " + rolestr + ")";
		}
		if (randsids.size() > 0) {
			if (condtionstr.trim().length() > 4) {
				condtionstr = condtionstr + " or ";
			}
			// "roleandsub" reaches users whose role is a child of one of the given parent roles,
			// one level down through tp_sys_role.parentrole_id.
			condtionstr = condtionstr + "(role in (select r.roleid from tp_sys_role r where r.parentrole_id in "
					+ randu + "))";
		}

		SendEmail emailsend = new SendEmail(info);
		List<String> emailAddressList = new ArrayList<String>();
		// The user query runs only when some id set is non-empty. Otherwise condtionstr is still
		// blank and only the explicit addresses are used.
		if (userIdSets.size() != 0 || rIdSets.size() != 0 || randsids.size() != 0) {
			String sql = "select email from tp_sys_user where" + condtionstr;
			List<Map> emailUsers = dbm.queryBySQL(sql);
			for (Map u : emailUsers) {
				emailAddressList.add((String) u.get("email"));
			}
		}

		emailAddressList.addAll(emailAddress);
		for (int h = 0; h < emailAddressList.size(); h++) {
			try {
				InternetAddress[] to = new InternetAddress[1];
				to[0] = new InternetAddress(emailAddressList.get(h));
				// The record id is the template's only argument, and the mail uses the acting
				// user's language.
				emailsend.sendNoSessionEmail(info.getLanguage(), templateId, to, null, null, new String[] { recordid });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resolves users through a Cayenne expression on TpSysUser's id and role attributes rather
	 * than through raw SQL. Only non-empty mobile numbers are collected. The explicit numbers
	 * arrive in the parameter named emailAddress.
	 */
	public void excuteSmsAlert(DataContext usercontext, String dblink, String templateId, String recordid,
			Set<String> userIdSets, Set<String> rIdSets, Set<String> emailAddress) {
		if (userIdSets.size() == 0 && rIdSets.size() == 0 && emailAddress.size() == 0) {
			return;
		}
		String userstr = "(";
		int i = 0;
		for (String s : userIdSets) {
			userstr = userstr + "'" + s + "'";
			if (i != userIdSets.size() - 1) {
				userstr = userstr + ",";
			}
			i++;
		}
		userstr = userstr + ")";

		String rolestr = "(";
		i = 0;
		for (String s : rIdSets) {
			rolestr = rolestr + "'" + s + "'";
			if (i != rIdSets.size() - 1) {
				rolestr = rolestr + ",";
			}
			i++;
		}
		rolestr = rolestr + ")";

		String condtionstr = " ";
		if (userIdSets.size() > 0) {
			condtionstr = "(id in " + userstr + ")";
		}
		if (rIdSets.size() > 0) {
			if (condtionstr.trim().length() > 4) {
				condtionstr = condtionstr + " or ";
			}
			condtionstr = condtionstr + "(role in " + rolestr + ")";
		}

		MassSMSService smssend = new MassSMSService();
		List<String> smsAddressList = new ArrayList<String>();
		if (userIdSets.size() != 0 || rIdSets.size() != 0) {
			Expression sqexp = Expression.fromString(condtionstr);
			SelectQuery query = new SelectQuery(TpSysUser.class, sqexp);
			@SuppressWarnings("unchecked")
			List<TpSysUser> smsUsers = usercontext.performQuery(query);
			for (TpSysUser u : smsUsers) {
				if (u.getMobile() != null && !"".equals(u.getMobile())) {
					smsAddressList.add(u.getMobile());
				}
			}
		}

		smsAddressList.addAll(emailAddress);

		// 特殊处理发送短信，解析内容;
		Analytical at = new Analytical(WebUtils.getLoginUserInfo());
		// The template is rendered once for the record, and the same "context" text goes to every
		// number. The try block wraps the whole loop, so the first failed send stops all later
		// ones.
		try {
			Map<String, String> map = at.getMessageByTemplateid(templateId, recordid);
			String content = map.get("context");
			for (int h = 0; h < smsAddressList.size(); h++) {
				smssend.sendSms(smsAddressList.get(h), content);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Applies one field-update action to the record through CCService. The object's API name comes
	 * from fieldList's first row, and the record is looked up by id__c. Only the first fieldList
	 * row whose id equals updateField is written. Any exception is printed and swallowed.
	 */
	private void excuteFieldUpdate(DataContext usercontext, DBMan dbm, String recordId, String actionId,
			List<Map> fieldList, List<Map> recordData, UserInfo info) {
		try {
			Expression tskExp = Expression.fromString("id='" + actionId + "'");
			SelectQuery query = new SelectQuery(TpSysActionsFieldupdate.class, tskExp);
			List orperatelist = usercontext.performQuery(query);
			TpSysActionsFieldupdate tporper = (TpSysActionsFieldupdate) orperatelist.get(0);
			String fieldvalue = tporper.getFieldValue();
			String objapi = (String) fieldList.get(0).get("schemetableName");
			CCService cs = new CCService(info);
			List<CCObject> ccobjlist = cs.cquery(objapi, "id__c='" + recordId + "'");
			if (ccobjlist.size() == 0) {
				return;
			}
			CCObject ccobject = ccobjlist.get(0);
			String recid = tporper.getUpdateField();
			QueryUtilService qu = new QueryUtilService(info);
			for (Map m : fieldList) {
				if (recid != null && recid.equals((String) m.get("id"))) {
					String fieldapiname = (String) m.get("schemefieldName");
					// "P" and "N" step through the field's picklist from the record's current
					// value. With options [A,B,C] and current value B, "P" gives A and "N" gives
					// C. At either end, or when the value is not among the options, the current
					// value is kept.
					if ("P".equals(tporper.getOperate()) || "N".equals(tporper.getOperate())) {
						fieldvalue = (String) recordData.get(0).get(fieldapiname);
						List<SelectOption> options = qu.querySelectoption(tporper.getUpdateField(),
								info.getLanguage());
						if ("P".equals(tporper.getOperate())) {
							for (int i = 0; i < options.size(); i++) {
								if (options.get(i).getValue().equals(recordData.get(0).get(fieldapiname))) {
									if (i == 0) {
										fieldvalue = (String) recordData.get(0).get(fieldapiname);
									} else {
										fieldvalue = options.get(i - 1).getValue();
									}
									break;
								}
							}
						}
						if ("N".equals(tporper.getOperate())) {
							for (int i = 0; i < options.size(); i++) {
								if (options.get(i).getValue().equals(recordData.get(0).get(fieldapiname))) {
									if (i == options.size() - 1) {
										fieldvalue = (String) recordData.get(0).get(fieldapiname);
									} else {
										fieldvalue = options.get(i + 1).getValue();
									}
									break;
								}
							}
						}
					}
					// "X" clears the field, and so does a null or blank value from any other
					// operation.
					if ("X".equals(tporper.getOperate()) || fieldvalue == null || "".equals(fieldvalue.trim())) {
						fieldvalue = "";
					} else {

						// For field types "D" and "F", the literals NOW() and TODAY() are replaced
						// with the current timestamp or the current day. Any other value is stored
						// as given.
						if ("D".equals(m.get("schemefieldType")) || "F".equals(m.get("schemefieldType"))) {
							if ("NOW()".equalsIgnoreCase(fieldvalue)) {
								SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								fieldvalue = sd.format(new Date());
							} else if ("TODAY()".equalsIgnoreCase(fieldvalue)) {
								SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
								fieldvalue = sd.format(new Date());
							}
						}
					}
					// The record is written right away, and the loop then stops at this first
					// matching field.
					ccobject.put(m.get("schemefieldName"), fieldvalue);
					cs.update(ccobject);
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Converts underscore names to camel case, one underscore pair per recursion. "created_by_id"
	 * becomes "createdBy_id" and then "createdById". replaceAll changes every copy of the pair at
	 * once, so "a_b_b" becomes "aBB". A name ending in "_" fails at substring because no character
	 * follows the underscore.
	 */
	public String modifystring(String str) {
		int index = str.indexOf("_");
		if (index == -1) {
			return str;
		}
		String t = str.substring(str.indexOf("_"), str.indexOf("_") + 2);
		String ta = t.replace("_", "");
		ta = ta.toUpperCase();
		str = str.replaceAll(t, ta);
		return modifystring(str);
	}
}
