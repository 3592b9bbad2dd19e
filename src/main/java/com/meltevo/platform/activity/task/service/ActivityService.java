/*
 * Serves task and calendar-event requests: execute picks a handler by the "operation" value, and
 * the handlers read and write tp_sys_task rows, expand dates into day, week and month grids, and
 * look up the names of linked records. Saving resolves the owner's user info, sends notices
 * through SendEmail and pushService, and registers reminder jobs through JobUtils. Queries pass
 * where strings to the inherited query helpers or raw SQL to queryBySQL, with escapeSql doubling
 * single quotes where it is applied. Some handlers add to the inherited orderings list and page
 * settings before calling query. The grid helpers return rows as string arrays of index, weekday
 * name, yyyy/MM/dd date and an optional sign.
 */
package com.meltevo.platform.activity.task.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.message.PushService;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.emailservice.MailContext;
import com.meltevo.platform.common.service.emailservice.SendEmail;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.role.RoleService;
import com.meltevo.platform.view.service.ViewService;
import com.meltevo.syseg.job.JobUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.InternetAddress;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;
import org.apache.log4j.Logger;

/**
 * Relies on BaseService for query, queryById, queryBySQL, queryDataTableBySql, insert, update and
 * delete, and for the orderings list and the page settings that shape the next query call.
 */
public class ActivityService extends BaseService {

	/**
	 * Receives the entry line that most handlers write through CCLog.setLogInfo, and the errors
	 * caught in pushService and getContent.
	 */
	private Logger logger = Logger.getLogger(ActivityService.class);

	/**
	 * Compares the operation with exact, case-sensitive equals checks in the order listed and
	 * returns the first matching handler's result. queryNotice receives only the caller's user
	 * info, not the whole value set.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {

		String operation = (String) vs.get("operation");

		if ("getObject".equals(operation)) {
			return getObject(vs);
		}
		if ("saveTask".equals(operation)) {
			return saveTask(vs);
		}
		if ("delete".equals(operation)) {
			return deleteTask(vs);
		}
		if ("query".equals(operation)) {
			return queryTask(vs);
		}
		if ("sendemail".equals(operation)) {
			return sendEmail(vs);
		}
		if ("queryByType".equals(operation)) {
			return queryByType(vs);
		}
		if ("queryNotice".equals(operation)) {
			return queryNotice(vs.getUserInfo());
		}
		if ("noNotice".equals(operation)) {
			return noNotice(vs);
		}
		if ("frontPageQuery".equals(operation)) {
			return frontPageQuery(vs);
		}
		if ("frontPageQueryrw".equals(operation)) {
			return frontPageQueryrw(vs);
		}
		if ("getNotice".equals(operation)) {
			return getNotice(vs);
		}
		if ("checknotice".equals(operation)) {
			return checknotice(vs);
		}
		if ("checkusers".equals(operation)) {
			return this.checkusers(vs);
		}
		if ("queryTaskAndEvent".equals(operation)) {
			return this.queryTaskAndEvent(vs);
		}
		if ("queryTaskAndEvent_view".equals(operation)) {
			return this.queryTaskAndEvent_view(vs);
		}
		// A null or unknown operation falls through to null instead of a failed ServiceResult, so
		// callers must check for null.
		return null;
	}

	/**
	 * Resolves a comma list of Type:id tokens in keyWords to active users and returns their role,
	 * email, name, id and locale under "list". Exceptions are printed and swallowed, so a null
	 * keyWords or a token without a colon yields an empty list. The success flag is not set
	 * anywhere in this method.
	 */
	public ServiceResult checkusers(ValueSet vs) {
		String belongstasks = (String) vs.get("keyWords");
		List<Map> userlist = new ArrayList<Map>();
		ServiceResult sr = new ServiceResult();
		try {
			// The base query keeps only users with isusing='1'. The conditions built below are
			// appended to it as one and-group.
			String querysuersql = "select role,email,name,id,language_locale_key as languageLocaleKey from tp_sys_user where isusing='1' ";
			// If the input has no colon anywhere, no query runs and the empty list is returned.
			if (belongstasks.indexOf(":") != -1) {
				String[] belongids = belongstasks.split(",");
				Set<String> userids = new HashSet<String>();
				Set<String> roleids = new HashSet<String>();
				Set<String> rolesubids = new HashSet<String>();
				for (int i = 0; i < belongids.length; i++) {
					// Each token is trimmed and then split at ':'. The type is matched
					// case-sensitively against User, Role and RoleAndSub, and other types are
					// dropped. The sets remove duplicate ids.
					String[] idstr = belongids[i].trim().split(":");
					if ("User".equals(idstr[0])) {
						userids.add(idstr[1].trim());
					} else if ("Role".equals(idstr[0])) {
						roleids.add(idstr[1].trim());
					} else if ("RoleAndSub".equals(idstr[0])) {
						rolesubids.add(idstr[1].trim());
					}
				}
				List<String> conditionlist = new ArrayList<String>();
				String idstr = null;
				if (userids.size() > 0) {
					idstr = "(";
					int i = 0;
					// Joins the quoted ids with commas, with no comma after the last one: {u1,u2}
					// gives ('u1','u2'). HashSet iteration order decides the sequence, which does
					// not change what the in-list matches.
					for (Iterator<String> it = userids.iterator(); it.hasNext();) {
						idstr += "'" + escapeSql(it.next()) + "'";
						if (i != userids.size() - 1) {
							idstr += ",";
						}
						i++;
					}
					idstr += ")";
					conditionlist.add(" id in " + idstr);
				}
				idstr = null;
				if (rolesubids.size() > 0) {
					idstr = "(";
					int i = 0;
					for (Iterator<String> it = rolesubids.iterator(); it.hasNext();) {
						idstr += "'" + escapeSql(it.next()) + "'";
						if (i != rolesubids.size() - 1) {
							idstr += ",";
						}
						i++;
					}
					idstr += ")";
					// RoleAndSub matches users whose role names one of the given ids as its
					// parentrole_id, that is, users in the child roles. Users of the parent role
					// itself are matched only if that role is also listed as Role.
					String sql = "select r1.roleid from  tp_sys_role r1 where r1.parentrole_id in " + idstr;
					conditionlist.add(" role in (" + sql + ")");
				}
				idstr = null;
				if (roleids.size() > 0) {
					idstr = "(";
					int i = 0;
					for (Iterator<String> it = roleids.iterator(); it.hasNext();) {
						idstr += "'" + escapeSql(it.next()) + "'";
						if (i != roleids.size() - 1) {
							idstr += ",";
						}
						i++;
					}
					idstr += ")";
					conditionlist.add(" role in " + idstr);
				}
				// The conditions are joined with or inside a single bracket, so the isusing filter
				// applies to all of them. For example, User:u1,Role:r1 appends " and ( id in
				// ('u1') or  role in ('r1'))".
				String strs = " and (";
				for (int i = 0; i < conditionlist.size(); i++) {
					strs += conditionlist.get(i);
					if (i != conditionlist.size() - 1) {
						strs += " or ";
					}
				}
				strs += ")";
				userlist.addAll(this.queryBySQL(querysuersql + strs));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		sr.put("list", userlist);
		return sr;
	}

	/**
	 * Prepares the who and related pickers for a task form. When objid is given, its first three
	 * characters are looked up as a tp_sys_object prefix and the record's name is read from that
	 * object's scheme table. The name goes on the who side for prefixes 003 and 004, and on the
	 * related side for any other prefix. The method then lists all objects whose table_Type is not
	 * '1' and splits them by the same prefix rule. Errors are logged and rethrown.
	 */
	private ServiceResult getObject(ValueSet vs) throws Exception {

		logger.info(CCLog.setLogInfo("任务操作", vs.getUserInfo(), "查询任务的下拉列表"));
		ServiceResult sr = new ServiceResult();
		try {
			String objid = (String) vs.get("objid");
			if (objid != null && !"".equals(objid)) {
				// An objid shorter than three characters throws here, and the catch logs and
				// rethrows the exception.
				String prefix = objid.substring(0, 3);
				List<TpSysObject> objlist = query(TpSysObject.class, "prefix='" + prefix + "'");
				if (objlist.size() > 0) {
					List<Map> list = this.queryDataTableBySql("select id,name from " + objlist.get(0).getSchemetableName() + " where id='" + escapeSql(objid) + "'");
					if (list.size() > 0) {
						if (!"003".equals(prefix) && !"004".equals(prefix)) {
							// For a related record, the who side is preset to the object with
							// prefix 003. get(0) throws if no such object exists, and the value
							// put is that object's own prefix.
							List<TpSysObject> olist = query(TpSysObject.class, "prefix='003'");
							sr.put("whoobj", olist.get(0).getPrefix());
							sr.put("prefix", "003");
							sr.put("relateobj", objlist.get(0).getPrefix());
							sr.put("relatename", list.get(0).get("name"));
							sr.put("relateid", objid);
						} else {
							sr.put("prefix", prefix);
							sr.put("whoobj", objlist.get(0).getPrefix());
							sr.put("whoname", list.get(0).get("name"));
							sr.put("whoid", objid);
						}
					}
				}
			}
			// The left join takes the label translated for the current language when a
			// tp_sys_multi_lang row exists, and the object's own label otherwise.
			String sql = "select o.*,case when m.label_name is null then o.label else m.label_name end as label from tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='" + LocalUtils.getCurrentLanguage() + "' where table_Type!='1'";
			List<Map> list = queryBySQL(sql);
			List ralatelist = new ArrayList();
			List wholist = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				if (!"004".equals(list.get(i).get("prefix")) && !"003".equals(list.get(i).get("prefix"))) {
					ralatelist.add(list.get(i));
				} else {
					wholist.add(list.get(i));
				}
			}
			sr.put("wholist", wholist);
			sr.put("relatelist", ralatelist);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Saves the task (isTask other than "0") or event (isTask "0") passed as tpSysTask. A null id
	 * inserts a new record through insert(task, "bfa"); a non-null id rewrites selected columns
	 * with an update statement. Both paths first resolve the owner from belongtoid, then notify
	 * the owner and, if requested, the owner's superiors, and may register a scheduled sms or
	 * sendemail job. A missing tpSysTask returns a failed result with no side effects.
	 */
	private ServiceResult saveTask(ValueSet vs) throws Exception {

		logger.info(CCLog.setLogInfo("任务操作", vs.getUserInfo(), "保存任务或者事件"));

		ServiceResult sr = new ServiceResult();

		com.meltevo.dbu.oltp.TpSysTask orgtask = (com.meltevo.dbu.oltp.TpSysTask) vs.get("tpSysTask");

		if (orgtask == null) {
			sr.setSuccess(false);
			sr.setRtnInfo("保存的对象不能为空");
			return sr;
		}

		// When both ids are set, relateId overrides whoid. The value is used only as the relatedId
		// of the push messages.
		String relateid = "";
		if (orgtask.getWhoid() != null && !"".equals(orgtask.getWhoid())) {
			relateid = orgtask.getWhoid();
		}
		if (orgtask.getRelateId() != null && !"".equals(orgtask.getRelateId())) {
			relateid = orgtask.getRelateId();
		}

		// is_add "true" selects the creation notice codes; any other value, including null,
		// selects the modification codes. The initial values already match the else branch.
		String is_add = (String) vs.get("is_add");

		String tasksgin = "RWXGTZ";
		String eventsgin = "SJXGTZ";
		String sjeventsgin = "SJSJXGTZ";

		if ("true".equals(is_add)) {

			tasksgin = "RWTZ";
			eventsgin = "SJTZ";
			sjeventsgin = "SJSJTZ";

		} else {

			tasksgin = "RWXGTZ";
			eventsgin = "SJXGTZ";
			sjeventsgin = "SJSJXGTZ";
		}

		// Copies phone and email from the linked who record onto the task. Each one is set only if
		// getEmailAndPhone returned that key, which depends on the object having fields named
		// email or dianhua.
		if (orgtask.getWhoid() != null && !"".equals(orgtask.getWhoid())) {

			Map map = getEmailAndPhone(orgtask.getWhoobj(), orgtask.getWhoid());
			
			if(map.get("phone") != null){
				orgtask.setPhone(map.get("phone").toString());
			}
			
			if(map.get("email") != null){
				orgtask.setEmail(map.get("email").toString());
			}
			
		}

		// Mail goes out under the caller's user info, while the recipients and names used below
		// come from the owner's userinfo.
		SendEmail es = new SendEmail(vs.getUserInfo());

		UserInfo userinfo = null;

		// Builds the owner's session user info. An active user with that id is logged in through
		// backUserLogin and its COMMON_USERINFO entry is used; otherwise an empty UserInfo
		// remains. A null belongtoid leaves userinfo null and the calls on it below throw, so
		// callers must supply belongtoid.
		if (orgtask.getBelongtoid() != null) {

			DataContext usercontext = DButil.getUserContext(vs.getDbIndex());

			// The id is bound as a parameter of the Cayenne expression instead of being
			// concatenated into it.
			Expression userExp = Expression.fromString("id = $userId and isusing='true'").expWithParameters(Collections.singletonMap("userId", orgtask.getBelongtoid()));
			SelectQuery userquery = new SelectQuery(com.meltevo.dbu.oltp.TpSysUser.class, userExp);

			@SuppressWarnings("unchecked")
			List<com.meltevo.dbu.oltp.TpSysUser> userlist = usercontext.performQuery(userquery);

			userinfo = new UserInfo();

			if (userlist.size() > 0) {
				LoginService logser = new LoginService();
				userinfo = (com.meltevo.common.UserInfo) logser.backUserLogin(userlist.get(0).getId(), vs.getDbIndex()).get("COMMON_USERINFO");
			}
		}

		// A null id marks a new record. The passed object itself is inserted, so values set on
		// task here are also visible on the caller's object.
		if (orgtask.getId() == null) {

			TpSysTask task = orgtask;

			task.setId(null);

			// The owner is taken from the resolved user info, not from the raw belongtoid value.
			task.setBelongtoid(userinfo.getUserId());

			// An event whose end has already passed when it is saved counts as completed: endtime
			// yesterday gives isCompleted "1", and endtime tomorrow gives "0".
			if ("0".equals(task.getIsTask())) {

				// 设置事件完成状态
				if (task.getEndtime().before(new Date())) {
					task.setIsCompleted("1");
				} else {
					task.setIsCompleted("0");
				}

				// 事件提醒邮件
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The notice text is the start label, a full-width colon and the start timestamp,
				// a full-width comma, then the same for the end, using yyyy-MM-dd HH:mm:ss.
				String s = LocalUtils.getMessage("label.starttime") + "：" + sdf.format(task.getBegintime()) + "，" + LocalUtils.getMessage("label.endtime") + "：" + sdf.format(task.getEndtime());

				// New events notify the owner by email and push with the fixed SJTZ code, whatever
				// the values of isemailnotification and is_add.
				es.eventNotice(userinfo.getUserName(), task.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, userinfo.getEmail(), "SJTZ", userinfo.getLanguage());
				pushService(userinfo, task.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, "SJTZ", userinfo.getLanguage(), "", "", relateid);

				if ("true".equals(task.getIsemailnotification())) {

					// Superiors are the users whose role is the parent of the owner's role. They
					// are found only when the owner's role row has gap='1' and the parent row has
					// gap='0'.
					String sql = "select u.id id,u.name name,u.email from tp_sys_user u where u.role=" + "(select r.roleid from tp_sys_role r where r.roleid=(select r1.parentrole_id from tp_sys_role r1 where r1.roleid='" + userinfo.getRoleId() + "' and r1.gap='1') and r.gap='0')";

					List<Map> sjlist = this.queryBySQL(sql);

					// Each superior gets an email and a push addressed to their own id; an empty
					// result sends nothing. The email call passes remark as it is, without the
					// empty-string substitution that the push call uses.
					for (int n = 0; n < sjlist.size(); n++) {
						es.eventSJNotice(userinfo.getUserName(), task.getSubject(), task.getRemark(), s, sjlist.get(n).get("name").toString(), sjlist.get(n).get("email").toString(), sjeventsgin, userinfo.getLanguage());
						pushService(userinfo, task.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, sjeventsgin, userinfo.getLanguage(), sjlist.get(n).get("id").toString(), sjlist.get(n).get("name").toString(), relateid);
					}
				}
				// Events copy endtime into expireDate, so queries that order or filter on
				// expireDate also cover them.
				task.setExpireDate(task.getEndtime());
				String id = this.insert(task, "bfa");
				if (id != null) {
					// An sms job is registered only when the insert returned an id, issms is
					// "true" and remindertime is strictly in the future. The job carries the
					// database index, the new record id and the trigger time.
					if ("true".equals(task.getIssms())) {
						Map jobmap = new HashMap();
						if (task.getRemindertime() != null && task.getRemindertime().after(new Date())) {
							jobmap.put("job_type", "sms");
							jobmap.put("cust_dblink", vs.getDbIndex());
							jobmap.put("record_id", id);
							jobmap.put("trigger_time", task.getRemindertime());
							JobUtils.registerJob(jobmap);
						}
					}
				}
				sr.put("id", id);
			} else {

				// Tasks take their completion from status: only the exact status 已结束 gives "1",
				// and every other value gives "0".
				if (!"已结束".equals(task.getStatus())) {
					task.setIsCompleted("0");
				} else {
					task.setIsCompleted("1");
				}

				// Task notices are opt-in. When they are requested, expireDate must be non-null
				// because it is formatted as yyyy-MM-dd.
				if ("true".equals(task.getIsemailnotification())) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String s = LocalUtils.getMessage("label.expiredate") + "：" + sdf.format(task.getExpireDate());
					es.taskNotice(userinfo.getUserName(), task.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, userinfo.getEmail(), "RWTZ", userinfo.getLanguage());
					pushService(userinfo, task.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, "RWTZ", userinfo.getLanguage(), "", "", relateid);
				}

				// Tasks get begintime set to now and endtime set to expireDate, so calendar
				// queries that match on begintime and endtime also find them.
				task.setBegintime(new Date());
				task.setEndtime(task.getExpireDate());

				String id = this.insert(task, "bfa");

				if (id != null && "true".equals(task.getIssms())) {
					Map jobmap = new HashMap();
					if (task.getRemindertime() != null && task.getRemindertime().after(new Date())) {
						jobmap.put("job_type", "sms");
						jobmap.put("cust_dblink", vs.getDbIndex());
						jobmap.put("record_id", id);
						jobmap.put("trigger_time", task.getRemindertime());
						System.out.println("开始绑定定时短信提醒任务>>>>>>>>>>>>>>>>>>>");
						JobUtils.registerJob(jobmap);
						System.out.println("绑定定时短信提醒任务结束>>>>>>>>>>>>>>>>>>>");
					}

				}
				sr.put("id", id);

			}

			// Success is reported even when insert returned a null id; the id entry is then null.
			sr.setSuccess(true);
			return sr;

			// id is not null
		} else {

			// For an existing record, only the update statement below persists anything; the
			// insert helper is not used on this path.
			TpSysTask task = (TpSysTask) orgtask;

			// Events recompute completion from endtime on each update, with the same rule as for
			// new events.
			if ("0".equals(task.getIsTask())) {

				// 设置事件完成状态
				if (orgtask.getEndtime().before(new Date())) {
					orgtask.setIsCompleted("1");
				} else {
					orgtask.setIsCompleted("0");
				}

				// 事件修改提醒邮件
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String s = LocalUtils.getMessage("label.starttime") + "：" + sdf.format(task.getBegintime()) + "，" + LocalUtils.getMessage("label.endtime") + "：" + sdf.format(task.getEndtime());

				// The owner notice uses the code chosen from is_add, which is the modification
				// code unless is_add is "true".
				es.eventNotice(userinfo.getUserName(), orgtask.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, userinfo.getEmail(), eventsgin, userinfo.getLanguage());
				pushService(userinfo, task.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, eventsgin, userinfo.getLanguage(), "", "", relateid);

				// A sendemail job is registered, keyed by the existing id, when remindertime is in
				// the future and status is not 已完成.
				Map sendemailjobmap = new HashMap();
				if (task.getRemindertime() != null && task.getRemindertime().after(new Date()) && !"已完成".equals(task.getStatus())) {
					sendemailjobmap.put("job_type", "sendemail");
					sendemailjobmap.put("cust_dblink", vs.getDbIndex());
					sendemailjobmap.put("record_id", task.getId());
					sendemailjobmap.put("trigger_time", task.getRemindertime());
					System.out.println("开始绑定定时邮件提醒任务>>>>>>>>>>>>>>>>>>>");
					JobUtils.registerJob(sendemailjobmap);
					System.out.println("绑定定时邮件提醒任务结束>>>>>>>>>>>>>>>>>>>");
				}

				// The superior lookup and its notices work as they do for new events.
				if ("true".equals(task.getIsemailnotification())) {

					String sql = "select u.id id,u.name name,u.email from tp_sys_user u where u.role=" + "(select r.roleid from tp_sys_role r where r.roleid=(select r1.parentrole_id from tp_sys_role r1 where r1.roleid='" + userinfo.getRoleId() + "' and r1.gap='1') and r.gap='0')";

					List<Map> sjlist = this.queryBySQL(sql);

					for (int n = 0; n < sjlist.size(); n++) {
						es.eventSJNotice(userinfo.getUserName(), task.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, sjlist.get(n).get("name").toString(), sjlist.get(n).get("email").toString(), sjeventsgin, userinfo.getLanguage());
						pushService(userinfo, task.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, sjeventsgin, userinfo.getLanguage(), sjlist.get(n).get("id").toString(), sjlist.get(n).get("name").toString(), relateid);
					}
				}

				// expireDate changes on the object only. The statement below writes just name
				// (from subject), is_task, belongtoid, ownerid, whoobj, relateobj and
				// is_completed, so the time, status, remark and reminder fields on the object are
				// not saved by it.
				task.setExpireDate(task.getEndtime());

				String tasksql = "update tp_sys_task set name='" + escapeSql(task.getSubject()) + "',is_task='" + escapeSql(task.getIsTask()) + "',belongtoid='" + escapeSql(task.getBelongtoid()) + "',ownerid='" + escapeSql(task.getOwnerid()) + "'," + "whoobj='" + escapeSql(task.getWhoobj()) + "',relateobj='" + escapeSql(task.getRelateobj()) + "',is_completed='" + escapeSql(task.getIsCompleted()) + "' where id='" + escapeSql(task.getId()) + "'";

				this.queryNoneSelectBySQL(tasksql);
				sr.setSuccess(true);
				return sr;

			} else {

				// Tasks use the same completion rule here as new tasks.
				if (!"已结束".equals(task.getStatus())) {
					task.setIsCompleted("0");
				} else {
					task.setIsCompleted("1");
				}

				Map sendemailjobmap = new HashMap();
				// For tasks, the job is skipped when status is 已结束; events test for 已完成 instead.
				if (task.getRemindertime() != null && task.getRemindertime().after(new Date()) && !"已结束".equals(task.getStatus())) {
					sendemailjobmap.put("job_type", "sendemail");
					sendemailjobmap.put("cust_dblink", vs.getDbIndex());
					sendemailjobmap.put("record_id", task.getId());
					sendemailjobmap.put("trigger_time", task.getRemindertime());
					System.out.println("开始绑定定时邮件提醒任务>>>>>>>>>>>>>>>>>>>");
					JobUtils.registerJob(sendemailjobmap);
					System.out.println("绑定定时邮件提醒任务结束>>>>>>>>>>>>>>>>>>>");
				}

				// A task with status 已结束 sends no notice, even when notification is requested.
				if ("true".equals(task.getIsemailnotification()) && !"已结束".equals(task.getStatus())) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String s = LocalUtils.getMessage("label.expiredate") + "：" + sdf.format(task.getExpireDate());
					es.taskNotice(userinfo.getUserName(), task.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, userinfo.getEmail(), tasksgin, userinfo.getLanguage());
					pushService(userinfo, task.getSubject(), task.getRemark() == null ? "" : task.getRemark(), s, tasksgin, userinfo.getLanguage(), "", "", relateid);
				}
				// endtime follows expireDate on the object but, like the other time fields, is not
				// part of the update statement.
				task.setEndtime(task.getExpireDate());
				String tasksql = "update tp_sys_task set name='" + escapeSql(task.getSubject()) + "',is_task='" + escapeSql(task.getIsTask()) + "',belongtoid='" + escapeSql(task.getBelongtoid()) + "',ownerid='" + escapeSql(task.getOwnerid()) + "'," + "whoobj='" + escapeSql(task.getWhoobj()) + "',relateobj='" + escapeSql(task.getRelateobj()) + "',is_completed='" + escapeSql(task.getIsCompleted()) + "' where id='" + escapeSql(task.getId()) + "'";

				this.queryNoneSelectBySQL(tasksql);
				sr.setSuccess(true);
				return sr;
			}
		}
	}

	/**
	 * Deletes the tp_sys_task row with the given id through the inherited delete. Any error is
	 * logged and rethrown.
	 */
	private ServiceResult deleteTask(ValueSet vs) throws Exception {

		logger.info(CCLog.setLogInfo("任务操作", vs.getUserInfo(), "删除任务或事件"));

		ServiceResult sr = new ServiceResult();
		try {
			this.delete(TpSysTask.class, (String) vs.get("id"));
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Lists tasks and events for the task list page. Paging applies only when page is a non-zero
	 * Integer, and pageSize must then be an Integer too. With an id, that single record is loaded;
	 * otherwise the logged-in user's records are filtered by isTask. The result is decorated by
	 * rationQuery.
	 */
	private ServiceResult queryTask(ValueSet vs) throws Exception {

		logger.info(CCLog.setLogInfo("任务操作", vs.getUserInfo(), "查询任务或者事件"));

		ServiceResult sr = new ServiceResult();
		try {
			List<TpSysTask> list = new ArrayList<TpSysTask>();
			if ((vs.get("page") != null) && ((Integer) vs.get("page") != 0)) {
				this.setPage((Integer) vs.get("page"));
				this.setPageSize((Integer) vs.get("pageSize"));
			}
			if (vs.get("id") != null) {
				list = this.queryById(TpSysTask.class, (String) vs.get("id"));
			} else {
				StringBuffer sb = new StringBuffer("belongtoid='" + WebUtils.getLoginUserId() + "'");
				// isTask "1" selects tasks, with the latest expiry first.
				if ("1".equals(vs.get("isTask"))) {
					Ordering ordering = new Ordering("expireDate", SortOrder.DESCENDING);
					this.orderings.add(ordering);
					sb.append(" and isTask='1'");
				} else if ("0".equals(vs.get("isTask"))) {
					// isTask "0" selects events that begin or end inside the window from today
					// 00:00:00 to eight days later 00:00:00 (end exclusive), with the latest start
					// first. An event that starts before the window and ends after it is not
					// matched.
					Ordering ordering = new Ordering("begintime", SortOrder.DESCENDING);
					this.orderings.add(ordering);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
					Date date = new Date();
					String now = sdf.format(date) + "00:00:00";
					// Date.setDate rolls past the end of the month: day 28 of a 31-day month plus
					// 8 gives day 5 of the next month.
					date.setDate(date.getDate() + 8);
					String end = sdf.format(date) + "00:00:00";
					sb.append(" and isTask='0' and ((begintime >= '" + now + "' and begintime<'" + end + "') or (endtime >='" + now + "' and endtime < '" + end + "'))");
				} else {
					// Any other isTask value lists both kinds, ordered by expiry and then by
					// start.
					Ordering ordering = new Ordering("expireDate", SortOrder.DESCENDING);
					this.orderings.add(ordering);
					ordering = new Ordering("begintime", SortOrder.DESCENDING);
					this.orderings.add(ordering);
				}
				list = this.query(TpSysTask.class, sb.toString());
			}
			sr.put("list", rationQuery(list));
			// The totals come from the inherited paging state of the last query.
			sr.put("totalPage", this.getTotalPage());
			sr.put("totalCount", this.getTotalCount());
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Builds the calendar page for one user or a team, over a day, week or month. person selects
	 * one or many, and timeline selects day, week or month. time_checked gives a yyyy/MM/dd date
	 * or the sentinels today, week and month. isweek selects a full week (1) or the five middle
	 * days. The matching branch fills eventList, and taskList for day views, plus the navigation
	 * dates before_day/next_day or before_num/next_num.
	 */
	private ServiceResult queryTaskAndEvent_view(ValueSet vs) throws Exception {
		logger.info(CCLog.setLogInfo("任务操作", vs.getUserInfo(), "查询任务或者事件"));
		ServiceResult sr = new ServiceResult();
		String person = vs.getString("person");// 个人：one 多人：many
		String timeline = vs.getString("timeline");// 日：day
													// 周：week
													// 月：month
		String time_checked = vs.getString("time_checked");// 正在选择的日期
		String belongtoid = vs.getString("belongtoid");// 团队中选择的人的id或者是一个人的id
		String viewId = vs.getString("viewId");
		String pagenum = vs.getString("pagenum");
		// A missing isweek counts as "1", the full Sunday-to-Saturday week.
		String isweek = (vs.getString("isweek") == null) ? "1" : vs.getString("isweek");// 1：周日-周六，其他：周一-周五
		if (pagenum == null || "".equals(pagenum)) {
			pagenum = "1";
		}
		// Without a belongtoid, the calendar shows the logged-in user.
		if (belongtoid == null || "".equals(belongtoid)) {
			belongtoid = WebUtils.getLoginUserId();
		}
		sr.put("belongtoid", belongtoid);
		if ("many".equals(person)) {
			sr.put("belongtoname", "多人");
		} else {
			// The display name is read from ccuser. A null name shows 个人, and a missing row leaves
			// belongtoname unset.
			String usersql = "select name from ccuser where id='" + escapeSql(belongtoid) + "'";
			List<Map> belongtolist = this.queryBySQL(usersql);
			if (belongtolist != null && belongtolist.size() > 0) {
				String belongtoname = belongtolist.get(0).get("name") == null ? "个人" : belongtolist.get(0).get("name").toString();
				sr.put("belongtoname", belongtoname);
			}
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date todaydate = new Date();
		String today = dateFormat.format(todaydate);
		List<TpSysUser> userlist = null;
		// For teams, sr is replaced by the result of getUserListAndViewList, so the belongtoid and
		// belongtoname entries put above are not in the returned result.
		if ("many".equals(person)) { // 多人
			sr = this.getUserListAndViewList(viewId, pagenum);
			userlist = (List) sr.get("userlist");
		}
		List<Map> eventList = new ArrayList<Map>();
		List<Map> taskList = null;
		String taskstr = " ";
		sr.put("today", today);
		if ("week".equals(timeline)) {
			Calendar calendar = Calendar.getInstance();
			// Moves back to Sunday of the current week. DAY_OF_WEEK runs from 1 (Sunday) to 7, so
			// a Wednesday (4) moves back 3 days.
			calendar.add(Calendar.DAY_OF_WEEK, 1 - calendar.get(Calendar.DAY_OF_WEEK));
			sr.put("ben_week", dateFormat.format(calendar.getTime()));
		}
		if ("month".equals(timeline)) {
			sr.put("ben_yue", today);
		}
		try {
			// One user, one day: events overlapping time_checked, plus tasks in the taskcondition
			// window. taskcondition must be non-null because of the equals call below, and an
			// empty value skips the task query.
			if ("one".equals(person) && "day".equals(timeline)) {
				String taskcondition = vs.getString("taskcondition");
				String[] taskdate = getDateByCondition(taskcondition);
				if ("today".equals(time_checked)) {
					time_checked = dateFormat.format(todaydate);
				}
				String day_info = getDay_info(time_checked);
				sr.put("day_info", day_info);// 星期
				sr.put("time_checked", time_checked);
				sr.put("before_day", getDay(time_checked, -1));
				sr.put("next_day", getDay(time_checked, 1));
				// The overlap test requires the event to end on or after 00:00:00 of the day and
				// to begin on or before 23:59:59 of it.
				String eventsql = "select id,subject,begintime,endtime,status,priority,is_completed as iscompleted,remark from tp_sys_task "
						+ "where is_deleted='0' and is_task='0' and belongtoid='" + escapeSql(belongtoid) + "' and endtime >=to_date('" + escapeSql(time_checked) + " 00:00:00','yyyy/mm/dd hh24:mi:ss') "
						+ "and begintime <=to_date('" + escapeSql(time_checked) + " 23:59:59','yyyy/mm/dd hh24:mi:ss') and endtime is not null order by begintime";
				eventList = this.queryBySQL(eventsql);
				// unsolve and postunsolve also require is_completed='0'.
				if ("unsolve".equals(taskcondition) || "postunsolve".equals(taskcondition)) {
					taskstr = " and is_completed ='0' ";
				}
				// Tasks exclude the 已结束 status and need an expire date inside the window from
				// getDateByCondition, with both bounds inclusive.
				String tasksql = "select id,subject,expire_date as expiredate,status,priority,is_completed as iscompleted,remark,whoobj,relateobj,whoid,relate_id from tp_sys_task "
						+ "where is_deleted='0' and status !='已结束' and is_task='1' and belongtoid='" + escapeSql(belongtoid) + "' " + taskstr + " and expire_date >=to_date('" + taskdate[0] + "','yyyy/mm/dd')"
						+ "and expire_date <=to_date('" + taskdate[1] + "','yyyy/mm/dd') and expire_date is not null order by expire_date desc";
				if (!taskcondition.equals("")) {
					taskList = this.queryBySQL(tasksql);
				}
			}
			// Team day view: one event query runs per listed user, and each result is wrapped in a
			// map with belongtoid, belongtoname and list_day. Tasks are still read for belongtoid
			// only, and here without the 已结束 status filter used in the single-user branch.
			if ("many".equals(person) && "day".equals(timeline)) {
				String taskcondition = vs.getString("taskcondition");
				String[] taskdate = getDateByCondition(taskcondition);
				if ("today".equals(time_checked)) {
					time_checked = dateFormat.format(todaydate);
				}
				String day_info = getDay_info(time_checked);
				sr.put("day_info", day_info);// 星期
				sr.put("time_checked", time_checked);
				sr.put("before_day", getDay(time_checked, -1));
				sr.put("next_day", getDay(time_checked, 1));
				for (int m = 0; m < userlist.size(); m++) {
					String userId = userlist.get(m).getId();
					String belongtoname = userlist.get(m).getName();
					String eventsql = "select id,subject,begintime,endtime,status,priority,is_completed as iscompleted,remark from tp_sys_task "
							+ "where is_deleted='0' and is_task='0' and belongtoid='" + escapeSql(userId) + "' and endtime >=to_date('" + escapeSql(time_checked) + " 00:00:00','yyyy/mm/dd hh24:mi:ss') "
							+ "and begintime <=to_date('" + escapeSql(time_checked) + " 23:59:59','yyyy/mm/dd hh24:mi:ss') and endtime is not null order by begintime";
					List list_day = this.queryBySQL(eventsql);
					Map map_day = new HashMap();
					map_day.put("belongtoid", userId);
					map_day.put("belongtoname", belongtoname);
					map_day.put("list_day", list_day);
					eventList.add(map_day);
				}
				if ("unsolve".equals(taskcondition) || "postunsolve".equals(taskcondition)) {
					taskstr = " and is_completed ='0' ";
				}
				String tasksql = "select id,subject,expire_date as expiredate,status,priority,is_completed as iscompleted,remark,whoobj,relateobj,whoid,relate_id from tp_sys_task "
						+ "where is_deleted='0' and is_task='1' and belongtoid='" + escapeSql(belongtoid) + "' " + taskstr + " and expire_date >=to_date('" + taskdate[0] + "','yyyy/mm/dd')"
						+ "and expire_date <=to_date('" + taskdate[1] + "','yyyy/mm/dd') and expire_date is not null order by expire_date desc";
				if (!taskcondition.equals("")) {
					taskList = this.queryBySQL(tasksql);
				}
			}
			// Single-user week: the sentinel week becomes this week's Sunday. before_num and
			// next_num are time_checked minus and plus seven days.
			if ("one".equals(person) && "week".equals(timeline)) {
				if ("week".equals(time_checked)) {
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_WEEK, 1 - calendar.get(Calendar.DAY_OF_WEEK));
					time_checked = dateFormat.format(calendar.getTime());
					sr.put("ben_week", time_checked);
				}
				String next_num = getDateByDate(time_checked, 7);
				String before_num = getDateByDate(time_checked, -7);
				// getWeekByStrDate treats time_checked as the first day, so it is expected to be a
				// Sunday. week_info then runs from entry 0 to entry 6 for isweek 1, or from entry
				// 1 to entry 5 otherwise, with slashes turned into dashes.
				List<String[]> list = getWeekByStrDate(time_checked);
				if (list != null && list.size() == 7 && "1".equals(isweek)) {
					sr.put("week_info", list.get(0)[2].replace("/", "-") + "&nbsp;-&nbsp;" + list.get(6)[2].replace("/", "-"));// 周日至周六
				} else if (list != null && list.size() == 7 && !"1".equals(isweek)) {
					sr.put("week_info", list.get(1)[2].replace("/", "-") + "&nbsp;-&nbsp;" + list.get(5)[2].replace("/", "-"));// 周一至周五
				}
				// Produces one entry per day holding that day's events. An isweek other than 1
				// drops the first and last day.
				eventList = getEventListByWeekOrMonth(list, belongtoid, isweek);
				sr.put("time_checked", time_checked);
				sr.put("next_num", next_num + "");
				sr.put("before_num", before_num + "");
			}
			// Team week view: the same date handling as the single-user week, with one list_week
			// map per listed user.
			if ("many".equals(person) && "week".equals(timeline)) {
				if ("week".equals(time_checked)) {
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_WEEK, 1 - calendar.get(Calendar.DAY_OF_WEEK));
					time_checked = dateFormat.format(calendar.getTime());
					sr.put("ben_week", time_checked);
				}
				String next_num = getDateByDate(time_checked, 7);
				String before_num = getDateByDate(time_checked, -7);
				List<String[]> list = getWeekByStrDate(time_checked);
				if (list != null && list.size() == 7 && "1".equals(isweek)) {
					sr.put("week_info", list.get(0)[2].replace("/", "-") + "&nbsp;-&nbsp;" + list.get(6)[2].replace("/", "-"));// 周日至周六
				} else if (list != null && list.size() == 7 && !"1".equals(isweek)) {
					sr.put("week_info", list.get(1)[2].replace("/", "-") + "&nbsp;-&nbsp;" + list.get(5)[2].replace("/", "-"));// 周一至周五
				}
				for (int m = 0; m < userlist.size(); m++) {
					String userId = userlist.get(m).getId();
					String belongtoname = userlist.get(m).getName();
					List<Map> list_week = getEventListByWeekOrMonth(list, userId, isweek);
					Map map_week = new HashMap();
					map_week.put("belongtoid", userId);
					map_week.put("belongtoname", belongtoname);
					map_week.put("list_week", list_week);
					eventList.add(map_week);
				}
				sr.put("time_checked", time_checked + "");
				sr.put("next_num", next_num + "");
				sr.put("before_num", before_num + "");
			}
			// Single-user month. month is zero-based for Calendar, while ymd[1] keeps the
			// one-based value that is sent back as "month".
			if ("one".equals(person) && "month".equals(timeline)) {
				if ("month".equals(time_checked)) { // 选择今天所在的月份
					time_checked = dateFormat.format(todaydate);
				}
				String[] ymd = getYearMonthDayByDate(time_checked);
				int year = Integer.parseInt(ymd[0]);
				int month = Integer.parseInt(ymd[1]) - 1;
				int day = Integer.parseInt(ymd[2]);
				sr.put("year", year + "");
				sr.put("month", ymd[1] + "");
				// getMonth pads the month with days of the neighbouring months to whole
				// Sunday-to-Saturday weeks.
				List<String[]> list = getMonth(year, month);
				eventList = getEventListByWeekOrMonth(list, belongtoid, isweek);
				String next_num = "";
				String before_num = "";
				// Navigation points to the first day of each adjacent month, in yyyy/MM/dd form.
				// Because month is zero-based, month + 2 is the one-based next month and month
				// itself is the one-based previous month: for March, month is 2, next is /04/01
				// and previous is /02/01. December (11) rolls to /01/01 of the next year, and
				// January (0) to /12/01 of the previous year.
				if (month == 11) {
					int nextyear = year + 1;
					next_num = nextyear + "/01/01";
				} else {
					int nextyear = year;
					int nextmonth = month + 2;
					if (nextmonth < 10) {
						next_num = nextyear + "/0" + nextmonth + "/01";
					} else {
						next_num = nextyear + "/" + nextmonth + "/01";
					}
				}
				if (month == 0) {
					int beforeyear = year - 1;
					before_num = beforeyear + "/12/01";
				} else {
					int beforeyear = year;
					int beforemonth = month;
					if (month < 10) {
						before_num = beforeyear + "/0" + beforemonth + "/01";
					} else {
						before_num = beforeyear + "/" + beforemonth + "/01";
					}
				}
				sr.put("time_checked", time_checked);
				sr.put("next_num", next_num + "");
				sr.put("before_num", before_num + "");
			}
			// Team month view: the same grid and navigation as the single-user month, with one
			// list_month map per listed user.
			if ("many".equals(person) && "month".equals(timeline)) {
				if ("month".equals(time_checked)) { // 选择今天所在的月份
					time_checked = dateFormat.format(todaydate);
				}
				String[] ymd = getYearMonthDayByDate(time_checked);
				int year = Integer.parseInt(ymd[0]);
				int month = Integer.parseInt(ymd[1]) - 1;
				int day = Integer.parseInt(ymd[2]);
				List<String[]> list = getMonth(year, month);
				sr.put("year", year + "");
				sr.put("month", ymd[1] + "");
				for (int m = 0; m < userlist.size(); m++) {
					String userId = userlist.get(m).getId();
					String belongtoname = userlist.get(m).getName();
					List<Map> list_month = getEventListByWeekOrMonth(list, userId, isweek);
					Map map_month = new HashMap();
					map_month.put("belongtoid", userId);
					map_month.put("belongtoname", belongtoname);
					map_month.put("list_month", list_month);
					eventList.add(map_month);
				}
				String next_num = "";
				String before_num = "";
				if (month == 11) {
					int nextyear = year + 1;
					next_num = nextyear + "/01/01";
				} else {
					int nextyear = year;
					int nextmonth = month + 2;
					if (nextmonth < 10) {
						next_num = nextyear + "/0" + nextmonth + "/01";
					} else {
						next_num = nextyear + "/" + nextmonth + "/01";
					}
				}
				if (month == 0) {
					int beforeyear = year - 1;
					before_num = beforeyear + "/12/01";
				} else {
					int beforeyear = year;
					int beforemonth = month;
					if (month < 10) {
						before_num = beforeyear + "/0" + beforemonth + "/01";
					} else {
						before_num = beforeyear + "/" + beforemonth + "/01";
					}
				}
				sr.put("time_checked", time_checked);
				sr.put("next_num", next_num);
				sr.put("before_num", before_num);
			}
			// eventList has a different shape per branch: event rows for one user's day, per-user
			// maps with list_day, list_week or list_month for teams, and per-date maps with
			// eventList, date and sign for a single user's week or month.
			sr.put("eventList", eventList);
			// taskList is decorated with names only when it has rows. It stays null when no task
			// query ran.
			if (taskList != null && taskList.size() > 0) {
				sr.put("taskList", getTaskList(taskList));
			} else {
				sr.put("taskList", taskList);
			}
			sr.setSuccess(true);
			return sr;

		} catch (Exception e) {
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Adds relatename and whoname to each raw task row and returns the same maps in a new list.
	 * The lookup table comes from the object whose prefix is the first three characters of
	 * relate_id or whoid; the stored relateobj and whoobj only decide whether the lookup runs.
	 * Rows without a match pass through unchanged.
	 */
	private List<Map> getTaskList(List<Map> list) throws Exception {
		List<Map> taskList = new ArrayList<Map>();
		for (int i = 0; i < list.size(); i++) {
			Map map = list.get(i);
			String whoid = (map.get("whoid") == null) ? "" : map.get("whoid").toString();
			String relate_id = (map.get("relate_id") == null) ? "" : map.get("relate_id").toString();
			String whoobj = (map.get("whoobj") == null) ? "" : map.get("whoobj").toString();
			String relateobj = (map.get("relateobj") == null) ? "" : map.get("relateobj").toString();
			/********************************************* 获取任务相关的具体名字 *******************************************************/
			if (!"".equals(relate_id) && !"".equals(relateobj)) {
				String relateprefix = relate_id.substring(0, 3);
				List<TpSysObject> recordIdobjList = this.query(com.meltevo.dbu.oltp.TpSysObject.class, "prefix='" + relateprefix + "'");
				if (recordIdobjList != null && recordIdobjList.size() > 0) {
					// A name is only found for a record whose is_deleted is '0'.
					String recordIdsql = "select name from " + recordIdobjList.get(0).getDatatableName() + " where id='" + escapeSql(relate_id) + "' and is_deleted ='0'";
					List<Map> recordIdlist = this.queryBySQL(recordIdsql);
					if (recordIdlist != null && recordIdlist.size() > 0) {
						map.put("relatename", recordIdlist.get(0).get("name"));
					}
				}
			}
			/********************************************* 获取任务whoName的具体名字 *******************************************************/
			if (!"".equals(whoid) && !"".equals(whoobj)) {
				String relateprefix = whoid.substring(0, 3);
				List<TpSysObject> recordIdobjList = this.query(com.meltevo.dbu.oltp.TpSysObject.class, "prefix='" + relateprefix + "'");
				if (recordIdobjList != null && recordIdobjList.size() > 0) {
					String recordIdsql = "select name from " + recordIdobjList.get(0).getDatatableName() + " where id='" + escapeSql(whoid) + "' and is_deleted ='0'";
					List<Map> recordIdlist = this.queryBySQL(recordIdsql);
					if (recordIdlist != null && recordIdlist.size() > 0) {
						map.put("whoname", recordIdlist.get(0).get("name"));
					}
				}
			}
			taskList.add(map);
		}
		return taskList;
	}

	/**
	 * Runs one event query per date row and returns per-date maps holding eventList and date, plus
	 * sign for four-element rows. When isweek is not "1", the rows at positions 0 and 6 are
	 * skipped. In a week list these are Sunday and Saturday; in a month grid the check also goes
	 * by list position, so only the first and seventh entries are left out.
	 */
	private List<Map> getEventListByWeekOrMonth(List<String[]> list, String belongtoid, String isweek) throws Exception {
		List<Map> weeklist = new ArrayList<Map>();
		Map weekmap = null;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if ((i == 0 || i == 6) && !("1".equals(isweek))) { // 不是周日-周六时跳过第一天和第七天
					continue;
				}
				String date = list.get(i)[2];
				// Applies the same overlap test as the day view to each date.
				String eventsql = "select id,subject,begintime,endtime,status,priority,is_completed as iscompleted,remark from tp_sys_task "
						+ "where is_deleted='0' and is_task='0' and belongtoid='" + escapeSql(belongtoid) + "' and endtime >=to_date('" + escapeSql(date) + " 00:00:00','yyyy/mm/dd hh24:mi:ss') "
						+ "and begintime <=to_date('" + escapeSql(date) + " 23:59:59','yyyy/mm/dd hh24:mi:ss') and endtime is not null order by begintime";
				List<Map> eventList = this.queryBySQL(eventsql);
				weekmap = new HashMap();
				weekmap.put("eventList", eventList);
				weekmap.put("date", list.get(i)[2]);
				// Only month-grid rows carry a fourth element, the before, benyue or next sign.
				if (list.get(i).length == 4) {
					weekmap.put("sign", list.get(i)[3]);
				}
				weeklist.add(weekmap);
			}
			return weeklist;
		}
		return weeklist;
	}

	/**
	 * Pages the logged-in user's tasks and events, ten per page. eventcondition and taskcondition
	 * choose the date windows and must be non-null. An empty condition skips that list and leaves
	 * it null. When both lists are queried, the event totals overwrite the task totals in total
	 * and totalpage.
	 */
	private ServiceResult queryTaskAndEvent(ValueSet vs) throws Exception {

		logger.info(CCLog.setLogInfo("任务操作", vs.getUserInfo(), "查询任务或者事件"));
		ServiceResult sr = new ServiceResult();
		String eventcondition = vs.getString("eventcondition");
		String taskcondition = vs.getString("taskcondition");
		String pagenum = vs.getString("pagenum");
		if (pagenum == null || "".equals(pagenum)) {
			pagenum = "1";
		}
		int num = Integer.parseInt(pagenum);
		// Page n covers row numbers n*10-9 to n*10: page 3 gives rn>20 and rn<=30.
		int startpagenum = 10 * (num - 1);
		int endpagenum = 10 * num;
		int total = 0;
		int totalpage = 1;
		String[] eventdate = getDateByCondition(eventcondition);
		String[] taskdate = getDateByCondition(taskcondition);
		String eventstr = " ";
		String taskstr = " ";
		// unsolve and postunsolve restrict the list to records with is_completed '0'.
		if ("unsolve".equals(eventcondition) || "postunsolve".equals(eventcondition)) {
			eventstr = " and is_completed ='0' ";
		}
		if ("unsolve".equals(taskcondition) || "postunsolve".equals(taskcondition)) {
			taskstr = " and is_completed ='0'  ";
		}
		try {
			String belongtoid = WebUtils.getLoginUserId();
			String tasksql = "select id,subject,expire_date as expiredate,status,priority,is_completed as iscompleted,remark from tp_sys_task "
					+ "where is_deleted='0' and status !='已结束' and is_task='1' and belongtoid='" + belongtoid + "' " + taskstr + " and expire_date >=to_date('" + taskdate[0] + "','yyyy/mm/dd')"
					+ "and expire_date <=to_date('" + taskdate[1] + "','yyyy/mm/dd') and expire_date is not null order by expire_date desc";
			List<Map> taskList = null;
			if (!taskcondition.equals("")) {
				// The ordered query is wrapped so that rownum numbers its rows before the slice is
				// taken. A separate count query gives the total.
				String tasksql_page = "select * from (select a.*,rownum as rn from (" + tasksql + ") a ) where rn>" + startpagenum + " and rn<=" + endpagenum;
				String tasksql_total = "select count(*) as total from (" + tasksql + ")";
				taskList = this.queryBySQL(tasksql_page);
				List<Map> totalList = this.queryBySQL(tasksql_total);
				if (totalList != null && totalList.size() > 0) {
					total = Integer.parseInt(totalList.get(0).get("total").toString());
					// Ceiling division: 25 rows give 3 pages and 20 rows give 2. Zero rows are
					// raised to 1 page below.
					if (total % 10 > 0) {
						totalpage = total / 10 + 1;
					} else {
						totalpage = total / 10;
					}
				}
				if (totalpage == 0) {
					totalpage = 1;
				}
				sr.put("total", total + "");
				sr.put("totalpage", totalpage + "");
			}
			String eventsql = "";
			// The current full timestamp, in the form that the yyyy/mm/dd hh24:mi:ss to_date calls
			// expect.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = new Date();
			String todaydate = dateFormat.format(date);
			// today selects events overlapping today, since eventdate holds today in both slots.
			// future selects events starting at or after now. Any other value, including unsolve
			// and postunsolve, selects events that ended at or before now, latest first.
			if ("today".equals(eventcondition)) {
				// 今天
				eventsql = "select id,subject,begintime,endtime,status,priority,is_completed as iscompleted,remark from tp_sys_task where is_deleted='0' and is_task='0' and belongtoid='" + belongtoid + "' "
						+ eventstr + " and begintime <=to_date('" + eventdate[0] + " 23:59:59','yyyy/mm/dd hh24:mi:ss') and endtime >=to_date('" + eventdate[1]
						+ " 00:00:00','yyyy/mm/dd hh24:mi:ss') and endtime is not null order by begintime";
			} else if ("future".equals(eventcondition)) {

				eventsql = "select id,subject,begintime,endtime,status,priority,is_completed as iscompleted,remark from tp_sys_task where is_deleted='0' and is_task='0' and belongtoid='" + belongtoid + "' "
						+ eventstr + " and begintime >=to_date('" + todaydate + "','yyyy/mm/dd hh24:mi:ss') " + " and begintime is not null order by begintime";
			} else { // 全部未完成
				// 之前未完成
				eventsql = "select id,subject,begintime,endtime,status,priority,is_completed as iscompleted,remark from tp_sys_task where is_deleted='0' and is_task='0' and belongtoid='" + belongtoid + "' "
						+ eventstr + " and endtime <=to_date('" + todaydate + "','yyyy/mm/dd hh24:mi:ss') " + " and endtime is not null order by endtime desc";
			}
			List<Map> eventList = null;
			if (!eventcondition.equals("")) {
				String eventsql_page = "select * from (select a.*,rownum as rn from (" + eventsql + ") a ) where rn>" + startpagenum + " and rn<=" + endpagenum;
				String eventsql_total = "select count(*) as total from (" + eventsql + ")";
				eventList = this.queryBySQL(eventsql_page);
				List<Map> totalList = this.queryBySQL(eventsql_total);
				if (totalList != null && totalList.size() > 0) {
					total = Integer.parseInt(totalList.get(0).get("total").toString());
					if (total % 10 > 0) {
						totalpage = total / 10 + 1;
					} else {
						totalpage = total / 10;
					}
				}
				if (totalpage == 0) {
					totalpage = 1;
				}
				sr.put("total", total + "");
				sr.put("totalpage", totalpage + "");
			}
			sr.put("taskList", taskList);
			sr.put("eventList", eventList);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns {start, end} as yyyy/MM/dd for a named window around today. today or empty gives
	 * today twice; future gives today to 10000 days ahead; futureweek gives today to 7 days ahead;
	 * week gives the first to last day of the current week; month gives the first to last day of
	 * this month. postunsolve gives 10000 days back to yesterday, and unsolve gives 10000 days
	 * back to 3000 days ahead. Null or unknown names give two empty strings.
	 */
	private String[] getDateByCondition(String condition) throws Exception {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		String StartDate = "";
		String EndDate = "";
		if ("today".equals(condition) || "".equals(condition)) {
			// 今天
			int today = calendar.get(Calendar.DAY_OF_YEAR);
			calendar.set(Calendar.DAY_OF_YEAR, today);
			StartDate = dateFormat.format(calendar.getTime());
			EndDate = dateFormat.format(calendar.getTime());
		}
		if ("future".equals(condition)) {
			// 将来
			int today = calendar.get(Calendar.DAY_OF_YEAR);
			calendar.set(Calendar.DAY_OF_YEAR, today);
			StartDate = dateFormat.format(calendar.getTime());
			calendar.set(Calendar.DAY_OF_YEAR, today + 10000);
			EndDate = dateFormat.format(calendar.getTime());
		}
		if ("futureweek".equals(condition)) {
			// 将来
			int today = calendar.get(Calendar.DAY_OF_YEAR);
			calendar.set(Calendar.DAY_OF_YEAR, today);
			StartDate = dateFormat.format(calendar.getTime());
			// Setting DAY_OF_YEAR past the end of the year is resolved leniently into the next
			// year: day 360 plus 7 gives day 2 of the following year when the year has 365 days.
			calendar.set(Calendar.DAY_OF_YEAR, today + 7);
			EndDate = dateFormat.format(calendar.getTime());
		}
		if ("week".equals(condition)) {
			// 本周
			calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK));
			StartDate = dateFormat.format(calendar.getTime());
			calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMaximum(Calendar.DAY_OF_WEEK));
			EndDate = dateFormat.format(calendar.getTime());
		}
		if ("month".equals(condition)) {
			// 本月
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			StartDate = dateFormat.format(calendar.getTime());
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			EndDate = dateFormat.format(calendar.getTime());
		}
		if ("postunsolve".equals(condition)) {
			// 之前
			int today = calendar.get(Calendar.DAY_OF_YEAR);
			calendar.set(Calendar.DAY_OF_YEAR, today - 1);
			EndDate = dateFormat.format(calendar.getTime());
			calendar.set(Calendar.DAY_OF_YEAR, today - 10000);
			StartDate = dateFormat.format(calendar.getTime());
		}
		if ("unsolve".equals(condition)) {
			// 全部待完成
			int today = calendar.get(Calendar.DAY_OF_YEAR);
			calendar.set(Calendar.DAY_OF_YEAR, today + 3000);
			EndDate = dateFormat.format(calendar.getTime());
			calendar.set(Calendar.DAY_OF_YEAR, today - 10000);
			StartDate = dateFormat.format(calendar.getTime());
		}
		String[] date = { StartDate, EndDate };
		return date;

	}

	/**
	 * Builds seven rows for week count of the current year. From today's day of the year, it moves
	 * back (week_num - count) weeks to that week's Sunday and then adds 0 to 6 days. With count
	 * equal to the current week number, the start is day_year - day_num + 1, which is this week's
	 * Sunday.
	 */
	private List<String[]> getWeek(int count) throws Exception {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		int day_num = calendar.get(Calendar.DAY_OF_WEEK); // 获取是本周的第几天
		int week_num = calendar.get(Calendar.WEEK_OF_YEAR); // 获取是第几周
		int day_year = calendar.get(Calendar.DAY_OF_YEAR); // 获取是今年的第几天
		List<String[]> list = new ArrayList<String[]>();
		for (int i = 0; i < 7; i++) {
			Calendar calendar2 = Calendar.getInstance();
			// 从当前时间-(相差的周数*7)-本周多少天 设置开始日期，(本周第几天-1)依次加一：相当于加了1-7天
			calendar2.set(Calendar.DAY_OF_YEAR, day_year - (week_num - count) * 7 - day_num + 1 + i);
			String[] date = { (i + 1) + "", weekDays[i], dateFormat.format(calendar2.getTime()) };// 返回日期对应的是星期几
			System.out.println("本周第" + date[0] + "天");
			System.out.println(date[1]);
			System.out.println(date[2]);
			list.add(date);
		}
		return list;
	}

	// 根据时间获取到周
	private List<String[]> getWeekByStrDate(String date) throws Exception {
		// Returns seven rows starting at the given yyyy/MM/dd date. The first row is labelled 星期日
		// and the following days are labelled in order, whatever their real weekday. A parse
		// failure prints the error and returns null.
		try {
			List<String[]> list = new ArrayList<String[]>();
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
			String[] date2 = { "1", weekDays[0], date };
			list.add(date2);
			// Slashes become dashes so that the yyyy-MM-dd parser accepts the value; the output
			// dates keep slashes.
			date = date.replace("/", "-");
			DateFormat datedf = new SimpleDateFormat("yyyy-MM-dd");
			Date d = datedf.parse(date);
			calendar.setTime(d);
			for (int i = 1; i < 7; i++) {
				calendar.add(Calendar.DATE, 1);
				String[] date3 = { (i + 1) + "", weekDays[i], dateFormat.format(calendar.getTime()) };// 返回日期对应的是星期几
				System.out.println("本周第" + date2[0] + "天");
				System.out.println(date3[1]);
				System.out.println(date3[2]);
				list.add(date3);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 根据传入日期加上count天获取新的日期
	private String getDateByDate(String date, int count) throws Exception {
		// Adds count days to a yyyy/MM/dd date, rolling over month and year: day 26 of a 29-day
		// month plus 7 gives day 4 of the next month. Returns null if the date cannot be parsed.
		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			date = date.replace("/", "-");
			DateFormat datedf = new SimpleDateFormat("yyyy-MM-dd");
			Date d = datedf.parse(date);
			calendar.setTime(d);
			calendar.add(Calendar.DATE, count);
			String date3 = dateFormat.format(calendar.getTime());
			return date3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 根据日期或者时间获取星期
	private String getDay_info(String date) throws Exception {
		// Formats a yyyy/MM/dd date as the weekday name followed by year 年 month 月 day 日. The
		// digits are copied from the input, so leading zeros are kept. DAY_OF_WEEK minus one
		// indexes weekDays, with Sunday at 0. Returns null on a parse failure.
		try {
			String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
			date = date.replace("/", "-");
			DateFormat datedf = new SimpleDateFormat("yyyy-MM-dd");
			Date d = datedf.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			int a = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			String[] date2 = date.split("-");
			String day_info = weekDays[a] + "," + date2[0] + "年" + date2[1] + "月" + date2[2] + "日";
			return day_info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the month grid for a zero-based month. Leading days of the previous month back to
	 * Sunday are signed before, each day of the month is signed benyue, and trailing days of the
	 * next month up to Saturday are signed next. For example, a 31-day month that starts on a
	 * Friday (6) after a 29-day month begins with days 25 to 29 of that month; if it ends on a
	 * Sunday (1), days 1 to 6 of the next month close the grid, 42 rows in all.
	 */
	private List<String[]> getMonth(int year, int month) throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		// 获取当前月第一天：
		Calendar calendar = Calendar.getInstance();// java.util包
		calendar.set(year, month, 1);// 设置calendar的年月日，month是从0开始到11
		int day_month = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day_num = calendar.get(Calendar.DAY_OF_WEEK);
		/**************************************************** 获取本月的信息 ********************************************************/
		// 获取前一个月一共多少天
		Calendar calendar2 = Calendar.getInstance();
		// After this block, year and month describe the previous month with a one-based month
		// number. For January they become year - 1 and 12; for other months, the zero-based
		// current month already equals the one-based previous month.
		if (month == 0) {
			year = year - 1;
			month = 12;
			calendar2.set(year, month - 1, 1);
		} else {
			calendar2.set(year, month - 1, 1);
		}
		int before_day_month = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 把前一个月的填到本月排序的第一个周日到之前
		if (day_num != 1) {
			// day_num 1 means the month starts on a Sunday and needs no leading days. Otherwise
			// day_num - 1 days are added, ending with the previous month's last day.
			for (int m = day_num - 1; m > 0; m--) {
				try {
					DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
					int before_day_num = before_day_month - m + 1;
					// Month and day are not zero-padded here; the lenient parser accepts them that
					// way.
					String s = year + "-" + month + "-" + before_day_num;
					Date date = fmt.parse(s);
					String[] str = getWeekByDate(date);
					String[] str2 = { str[0], str[1], str[2], "before" };
					list.add(str2);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		// 获取本月中所拥有的天数（周）
		for (int i = 0; i < day_month; i++) {
			calendar.set(Calendar.DAY_OF_MONTH, (i + 1));
			String[] str = getWeekByDate(calendar.getTime());
			String[] str2 = { str[0], str[1], str[2], "benyue" };
			list.add(str2);
		}
		/**************************************************** 获取下月的信息 ********************************************************/
		// 获取本月最后一天
		Calendar calendar3 = Calendar.getInstance();// java.util包
		// Uses the adjusted year and month. For January, year - 1 with the zero-based month 12
		// rolls over to January of the original year, so the last day still lands in the right
		// month.
		calendar3.set(year, month, day_month);// 设置calendar的年月日
		int last_day_num = calendar3.get(Calendar.DAY_OF_WEEK);
		Calendar calendar4 = Calendar.getInstance();
		// Computes the next month in one-based form. December becomes January of the next year.
		// Otherwise it is month + 2; for January, where month is now 12, that gives 14 in year -
		// 1, which the lenient parser resolves to February of the original year.
		if (month == 11) {

			year = year + 1;
			month = 1;
			calendar4.set(year, month - 1, 1);
		} else {

			month = month + 2;
			calendar4.set(year, month - 1, 1);

		}
		// 把下个月填到本月排序的最后一周的周六之前
		if (last_day_num != 7) {
			// A last day on Saturday (7) ends the grid. Otherwise 7 - last_day_num days of the
			// next month follow, written as 01 to 06.
			for (int n = 1; n < 7 - last_day_num + 1; n++) {
				try {
					DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
					String s = year + "-" + month + "-" + "0" + n;
					Date date = fmt.parse(s);
					String[] str = getWeekByDate(date);
					String[] str2 = { str[0], str[1], str[2], "next" };
					list.add(str2);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Returns {weekday number 1 to 7 with Sunday as 1, weekday name, yyyy/MM/dd} for a date. It
	 * also prints the date and the name.
	 */
	private String[] getWeekByDate(Date date) throws Exception {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		calendar.setTime(date);
		int week_index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		System.out.println(dateFormat.format(date) + weekDays[week_index]);
		String[] datearr = { (week_index + 1) + "", weekDays[week_index], dateFormat.format(date) };
		if ((week_index + 1) == 7) {
			System.out.println("------------------");
		}
		return datearr;
	}

	/**
	 * Splits a yyyy/MM/dd string at fixed positions and strips one leading zero from the month and
	 * the day, so yyyy/03/05 gives the year, 3 and 5. A shorter string throws
	 * StringIndexOutOfBoundsException.
	 */
	private String[] getYearMonthDayByDate(String date) throws Exception {
		String year = date.substring(0, 4);
		String month = date.substring(5, 7);
		if ("0".equals(month.substring(0, 1))) {
			month = month.substring(1, 2);
		}
		String day = date.substring(8, 10);
		if ("0".equals(day.substring(0, 1))) {
			day = day.substring(1, 2);
		}
		String[] str = { year, month, day };
		return str;

	}

	/**
	 * Uses the same day arithmetic as getDateByDate: it parses yyyy/MM/dd, adds num days (a
	 * negative num moves back) and formats the result with slashes. Returns null on a parse
	 * failure.
	 */
	private String getDay(String date, int num) throws Exception {
		try {
			date = date.replace("/", "-");
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd"); // 要转换的日期的格式
			Date d = fmt.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			calendar.add(Calendar.DATE, num);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			String eDate = sdf.format(calendar.getTime());
			return sdf.format(calendar.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Sends a mail for a task and records it as a finished task. The recipients are the who
	 * record's email, found by mapping the object's email scheme field to its datafield_ref
	 * column, plus any comma-separated addresses in more. istext must be a non-null Boolean. A
	 * failed send returns its rtnInfo and stores nothing.
	 */
	private ServiceResult sendEmail(ValueSet vs) throws Exception {
		logger.info(CCLog.setLogInfo("任务操作", vs.getUserInfo(), "发送邮件"));
		ServiceResult sr = new ServiceResult();
		try {
			UserInfo ui = vs.getUserInfo();
			List elist = new ArrayList();
			TpSysTask task = (TpSysTask) vs.get("tpSysTask");
			if (task.getWhoid() != null && !"".equals(task.getWhoid())) {
				logger.info(CCLog.setLogInfo("任务操作", vs.getUserInfo(), ""));
				String sql = "select s.datafield_ref as datafield,obj.datatable_name as tablename " + "from tp_sys_schemetable s,(select o.id,o.datatable_name " + "from tp_sys_object o where o.prefix='"
						+ escapeSql(task.getWhoobj()) + "') obj " + "where s.schemetable_id=obj.id and s.schemefield_name='email'";
				List<Map> dolist = this.queryBySQL(sql);
				// Needs both tablename and datafield in the mapping row. The email must also be
				// non-empty, and the record must not be deleted.
				if (dolist.size() > 0 && dolist.get(0).get("tablename") != null && dolist.get(0).get("datafield") != null) {
					List<Map> list = this.queryBySQL("select id, " + dolist.get(0).get("datafield") + " as email" + " from " + dolist.get(0).get("tablename") + " where id='" + escapeSql(task.getWhoid())
							+ "' and is_deleted='0'");
					if (list.size() > 0 && list.get(0).get("email") != null && !"".equals(list.get(0).get("email"))) {
						elist.add(list.get(0).get("email"));
						task.setEmail((String) list.get(0).get("email"));
					}
				}
			}
			if (vs.get("more") != null && !"".equals(vs.get("more"))) {
				String[] e = vs.get("more").toString().split(",");
				for (int i = 0; i < e.length; i++) {
					elist.add(e[i]);
				}
			}
			// An address that fails to parse is printed and leaves a null slot in the array.
			InternetAddress[] to = new InternetAddress[elist.size()];
			for (int i = 0; i < elist.size(); i++) {
				try {
					to[i] = new InternetAddress(elist.get(i).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			SendEmail es = new SendEmail(ui);
			ServiceResult sremail;
			// When istext is false, the body is mailcontent, else remark, else empty. When it is
			// true, mailcontent goes to the overload that takes the extra true argument.
			if (!(Boolean) vs.get("istext")) {
				String mailcontent = task.getMailcontent();
				if (mailcontent == null) {
					mailcontent = task.getRemark();
				}
				if (mailcontent == null) {
					mailcontent = "";
				}
				sremail = es.sendEmail(task.getSubject(), mailcontent, to, null, null, new String[] { task.getWhoid(), task.getRelateId() });
			} else {
				sremail = es.sendEmail(task.getSubject(), task.getMailcontent(), to, null, null, true, new String[] { task.getWhoid(), task.getRelateId() });
			}
			// On success, the task is rewritten from the subject and body that were actually sent,
			// and stored as a completed, high-priority task owned by the sender. Expiry, reminder,
			// begin and end are all set to now.
			if (sremail.isSuccess()) {
				task.setSubject((String) sremail.get("subject"));
				task.setMailcontent((String) sremail.get("body"));
				task.setExpireDate(new Date());
				task.setRemindertime(new Date()); // 修改发送邮件时间
				task.setIsCompleted("1");
				task.setIsTask("1");
				task.setStatus("已结束");
				task.setBelongtoid(ui.getUserId());
				task.setOwnerid(ui.getUserId());
				task.setPriority("高");
				task.setIsDeleted("0");
				task.setBegintime(new Date());
				task.setEndtime(task.getExpireDate());
				task.setName((String) sremail.get("subject"));
				String taskid = this.insert(task, "bfa");

				// The share row class is loaded by a name built from Tp_sys_taskshare through
				// QueryUtils.parseFieldName, and its setters are called by reflection with exact
				// parameter types. The share gives the logged-in user All access to the new task,
				// with row cause Owner.
				String shareTableClass = "com.meltevo.dbu.oltp." + QueryUtils.parseFieldName("Tp_sys_taskshare");
				CayenneDataObject share = (CayenneDataObject) Class.forName(shareTableClass).newInstance();
				share.getClass().getMethod("setParentid", String.class).invoke(share, taskid);
				share.getClass().getMethod("setAccesslevel", String.class).invoke(share, "All");
				share.getClass().getMethod("setRowcause", String.class).invoke(share, "Owner");
				share.getClass().getMethod("setUserorgroupid", String.class).invoke(share, WebUtils.getLoginUserId());
				share.getClass().getMethod("setIsdeleted", Integer.class).invoke(share, 0);
				String shareid = this.insert(share);
				System.out.println(shareid);
			} else {
				sr.setRtnInfo(sremail.getRtnInfo());
				sr.setSuccess(false);
				return sr;
			}
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			e.printStackTrace();
			throw e;
		}
	}

	// 按日历视图查询登录用户或其下属的事件
	private ServiceResult queryByType(ValueSet vs) throws Exception {
		logger.info(CCLog.setLogInfo("任务操作", vs.getUserInfo(), "根据类型查询任务或者事件"));
		ServiceResult sr = new ServiceResult();
		try {
			// searchway hierarchy covers the users that RoleService returns for the caller's role;
			// that string is put unchanged inside in(...) and the users are also returned as
			// userlist. Any other value covers only the caller. Exceptions are logged and
			// swallowed, which leaves success unset.
			String searchWay = (String) vs.get("searchway");
			List<TpSysUser> belogstoUsers = null;
			Map session = WebUtils.getSession();
			UserInfo ui = (UserInfo) session.get("COMMON_USERINFO");
			StringBuffer sql;
			if ("hierarchy".equals(searchWay)) {
				// 查询当前用户所在角色的所有下属
				RoleService rs = new RoleService();
				String userids = rs.getUsersByRole(ui.getRoleId());
				sql = new StringBuffer("belongtoid in(" + userids + ") and isTask='0'");
				belogstoUsers = this.query(TpSysUser.class, " id in(" + userids + ")");
			} else {
				sql = new StringBuffer("belongtoid='" + ui.getUserId() + "' and isTask='0'");
			}

			// calendardate must be a Date; without one, the current date is used.
			Date date = (Date) vs.get("calendardate");
			if (date == null || "".equals(date)) {
				date = new Date();
			}
			String calendarview = (String) vs.get("calendarview");
			if ("month".equals(calendarview)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				String start = sdf.format(date) + "-01 00:00:00";
				// setMonth rolls December into January of the next year, so the end bound is the
				// first day of the following month. The caller's date object stays moved forward.
				date.setMonth(date.getMonth() + 1);
				String end = sdf.format(date) + "-01 00:00:00";
				sql.append("and ((begintime >= '" + start + "' and begintime<'" + end + "') or (endtime >='" + start + "' and endtime < '" + end + "'))");
			} else if (!"week".equals(calendarview)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
				String start = sdf.format(date) + "00:00:00";
				// The day view moves the date forward to build the exclusive end bound and then
				// moves it back. Week view adds no date filter.
				date.setDate(date.getDate() + 1);
				String end = sdf.format(date) + "00:00:00";
				sql.append("and ((begintime >= '" + start + "' and begintime<'" + end + "') or (endtime >='" + start + "' and endtime < '" + end + "'))");
				date.setDate(date.getDate() - 1);
			}
			List<TpSysTask> list = new ArrayList<TpSysTask>();
			list = this.query(TpSysTask.class, sql.toString());
			sr.put("list", list);
			if (belogstoUsers != null) {
				sr.put("userlist", belogstoUsers);
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
		}

		return sr;

	}

	/**
	 * Collects the user's open reminders: records that are not completed, have isremider 'true',
	 * and either begin before 00:00:00 two days ahead or expire before that date. Tasks (isTask 1)
	 * get their expiry date as label and events get their end date. Errors are logged, and the
	 * result is returned without success set.
	 */
	public ServiceResult queryNotice(UserInfo ui) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			Date date = new Date();
			// Two days ahead, rolling over the end of the month.
			date.setDate(date.getDate() + 2);
			String deadline = TimeUtil.formatDateNoHour(date);
			List<TpSysTask> noticelist = new ArrayList<TpSysTask>();
			String sql = "belongtoid='" + ui.getUserId() + "' and ((begintime < '" + deadline + " 00:00:00') or (expireDate < '" + deadline + "')) and isCompleted='0' and isremider='true'";
			noticelist = this.query(TpSysTask.class, sql);
			for (int i = 0; i < noticelist.size(); i++) {
				if ("1".equals(noticelist.get(i).getIsTask())) {// 1是任务，0是事件
					noticelist.get(i).setLabel(TimeUtil.formatDateNoHour(noticelist.get(i).getExpireDate()));
				} else {
					noticelist.get(i).setLabel(TimeUtil.formatDateNoHour(noticelist.get(i).getEndtime()));
				}
			}
			sr.put("list", noticelist);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * Turns off reminders for a comma list of ids by setting isremider to false and updating each
	 * record. Ids that fail to load or update are skipped silently, and success is reported
	 * anyway. A null ids throws before the loop.
	 */
	private ServiceResult noNotice(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String ids = (String) vs.get("ids");
		String[] id = ids.split(",");
		for (int i = 0; i < id.length; i++) {
			try {
				List<TpSysTask> list = queryById(TpSysTask.class, id[i]);
				list.get(0).setIsremider("false");
				this.update(list.get(0));
			} catch (Exception e) {
				continue;
			}
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Lists the user's events that begin or end within seven days from now, ordered by expiry and
	 * then by start, and decorates them through rationQuery.
	 */
	private ServiceResult frontPageQuery(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		UserInfo ui = vs.getUserInfo();
		Ordering ordering = new Ordering("expireDate", SortOrder.ASCENDING);
		this.orderings.add(ordering);
		Date now = new Date();
		Date enddate = new Date();
		// enddate is seven days after now, at the current time; setDate rolls over the end of the
		// month.
		enddate.setDate(now.getDate() + 7);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowdate = sdf1.format(now);
		String endd = sdf1.format(enddate);
		String sqlevent = "belongtoid='" + ui.getUserId() + "' and isTask='0' and isDeleted='0' and (" + "(begintime >= '" + nowdate + "' and begintime<'" + endd + "') or (endtime >='" + nowdate
				+ "' and endtime < '" + endd + "'))";
		List eventlist = new ArrayList();
		ordering = new Ordering("begintime", SortOrder.ASCENDING);
		this.orderings.add(ordering);
		eventlist = this.query(TpSysTask.class, sqlevent);
		sr.put("eventlist", rationQuery(eventlist));
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Lists the user's tasks for the home page by condition, with today as the default. today:
	 * expiry on today's date, open, and not 已结束. future: expiry from today on. postunsolve: open
	 * tasks that expired before today. unsolve: all open tasks not 已结束. Other values add no date
	 * or status filter. The results are decorated by getTask and then by rationQuery.
	 */
	private ServiceResult frontPageQueryrw(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		UserInfo ui = vs.getUserInfo();
		String condition = (String) vs.get("condition");
		if (condition == null || "".equals(condition))
			condition = "today";
		List tasklist = new ArrayList();
		StringBuffer sb = new StringBuffer("belongtoid='" + ui.getUserId() + "' and isTask='1' and isDeleted='0'");
		System.out.println(ui.getUserId());
		Date date = new Date();
		if ("today".equals(condition)) {
			// 今天
			sb.append(" and expireDate='" + TimeUtil.formatDateNoHour(date) + "' and status!='已结束' and isCompleted='0'");

		} else if ("future".equals(condition)) {
			// 将来
			sb.append(" and expireDate>='" + TimeUtil.formatDateNoHour(date) + "' and status!='已结束' ");

		} else if ("postunsolve".equals(condition)) {
			// 之前未完成
			sb.append(" and expireDate<'" + TimeUtil.formatDateNoHour(date) + "' and isCompleted='0' and status!='已结束' ");
		} else if ("unsolve".equals(condition)) {
			// 全部待完成
			sb.append(" and isCompleted='0' and status!='已结束' ");
		}
		Ordering ordering = new Ordering("expireDate", SortOrder.DESCENDING);
		this.orderings.add(ordering);
		tasklist = this.query(TpSysTask.class, sb.toString());
		tasklist = getTask(tasklist);
		sr.put("tasklist", rationQuery(tasklist));
		sr.setSuccess(true);
		return sr;
	}

	// 加载登陆用户的事件主页面是否弹出未读消息提示框
	public ServiceResult getNotice(ValueSet vs) {
		// Applies the same reminder filter as queryNotice, but only reports through notice whether
		// any record matches; success is not set.
		ServiceResult sr = new ServiceResult();
		UserInfo ui = vs.getUserInfo();
		Date date = new Date();
		date.setDate(date.getDate() + 2);
		String deadline = TimeUtil.formatDateNoHour(date);
		String sql = "belongtoid='" + ui.getUserId() + "' and ((begintime < '" + deadline + " 00:00:00') or (expireDate < '" + deadline + "')) and isCompleted='0' and isremider='true'";
		List<TpSysTask> noticelist = new ArrayList<TpSysTask>();
		noticelist = this.query(TpSysTask.class, sql);
		if (noticelist.size() > 0) {
			sr.put("notice", true);
		} else {
			sr.put("notice", false);
		}
		return sr;
	}

	// 检测登陆用户的事件主页面是否弹出提示框
	public ServiceResult checknotice(ValueSet vs) {
		// Reports whether a reminder falls due within the next minute: open records with isremider
		// 'true' and a remindertime between now and one minute later, both bounds inclusive. When
		// one matches, ypz carries the Calendar for the end of that window.
		ServiceResult sr = new ServiceResult();
		UserInfo ui = vs.getUserInfo();
		Calendar ksdate = Calendar.getInstance();
		Calendar jsdate = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String deadline = sdf.format(ksdate.getTime());
		jsdate.add(Calendar.MINUTE, 1);
		String jsline = sdf.format(jsdate.getTime());
		String sql = "belongtoid='" + ui.getUserId() + "' and (remindertime >= to_date('" + deadline + "','yyyy-MM-dd hh24:mi:ss')) " + " and (remindertime <= to_date('" + jsline
				+ "','yyyy-MM-dd hh24:mi:ss')) " + " and IS_COMPLETED='0' and isremider='true'";
		List<Map> noticelist = this.queryBySQL("select id from TP_SYS_TASK where " + sql);
		if (noticelist.size() > 0) {
			sr.put("ypz", jsdate);
			sr.put("notice", true);
		} else {
			sr.put("notice", false);
		}
		return sr;
	}

	/**
	 * Fills display fields on each task in place: belongname from the owner, emailname from the
	 * template, label and relatename from the related object, and wholabel and whoname from the
	 * who object. Object labels use the tp_sys_multi_lang row for country 'en' when one exists. An
	 * exception for one task, such as a missing owner row, stops that task's remaining lookups,
	 * and the loop moves on.
	 */
	private List<TpSysTask> rationQuery(List<TpSysTask> list) {
		for (int i = 0; i < list.size(); i++) {
			try {
				List<Map> list0 = this.queryBySQL("select name from Tp_Sys_User where id='" + escapeSql(list.get(i).getBelongtoid()) + "'");
				list.get(i).setBelongname((String) list0.get(0).get("name"));
				if (list.get(i).getEmailtemplateid() != null && !"".equals(list.get(i).getEmailtemplateid())) {
					List<Map> list1 = this.queryBySQL("select name from Tp_Sys_Emailtemplate where id='" + escapeSql(list.get(i).getEmailtemplateid()) + "'");
					if (list1.size() > 0) {
						list.get(i).setEmailname((String) list1.get(0).get("name"));
					}
				}
				if (list.get(i).getRelateobj() != null && !"".equals(list.get(i).getRelateobj())) {
					String multiLangSql = "select t.datatable_name tablename,case when m.label_name is null then t.label else m.label_name end as label from tp_sys_object t " + "left join tp_sys_multi_lang m on m.relation_id=t.id and m.country='en'"; 
					List<Map> list1 = this.queryBySQL(multiLangSql + " where t.prefix='" + escapeSql(list.get(i).getRelateobj()) + "'");
					if (list1.size() > 0) {
						list.get(i).setLabel((String) list1.get(0).get("label"));
						// The name is read from the table recorded as datatable_name for that
						// object prefix.
						list1 = this.queryBySQL("select name from " + list1.get(0).get("tablename") + " where id='" + escapeSql(list.get(i).getRelateId()) + "'");
						if (list1.size() > 0) {
							list.get(i).setRelatename((String) list1.get(0).get("name"));
						}
					}
				}
				if (list.get(i).getWhoobj() != null && !"".equals(list.get(i).getWhoobj())) {
					String multiLangSql = "select t.datatable_name tablename,case when m.label_name is null then t.label else m.label_name end as label from tp_sys_object t " + 
							"left join tp_sys_multi_lang m on m.relation_id=t.id and m.country='en'"; 
					List<Map> list1 = this.queryBySQL(multiLangSql + " where t.prefix='" + escapeSql(list.get(i).getWhoobj()) + "'");
					if (list1.size() > 0) {
						list.get(i).setWholabel((String) list1.get(0).get("label"));
						list1 = this.queryBySQL("select name from " + list1.get(0).get("tablename") + " where id='" + escapeSql(list.get(i).getWhoid()) + "'");
						if (list1.size() > 0) {
							list.get(i).setWhoname((String) list1.get(0).get("name"));
						}
					}
				}
			} catch (Exception e) {
				continue;
			}
		}
		return list;

	}

	/**
	 * Doubles single quotes so that the value can sit inside a quoted SQL literal: it's becomes
	 * it''s. null stays null, and string concatenation then writes 'null'.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reads the email and phone of a linked record. Without whoobj, the prefix is the first three
	 * characters of whoid. The object's scheme fields named email and dianhua are selected from
	 * its scheme table under the aliases email and phone. Returns the row map, or an empty map
	 * when the object, its fields or the record is missing, or when an exception occurs.
	 */
	private Map getEmailAndPhone(String whoobj, String whoid) {
		Map map = new HashMap();
		try {
			if (whoobj == null || "".equals(whoobj)) {
				whoobj = whoid.substring(0, 3);
			}
			// 根据前缀获取对象ID
			List<TpSysObject> objlist = this.query(com.meltevo.dbu.oltp.TpSysObject.class, "prefix='" + whoobj + "'");
			if (objlist.size() < 1) {
				return map;
			}
			// 根据对象ID查询对象中具有email字段
			List<TpSysSchemetable> stlist = this.query(com.meltevo.dbu.oltp.TpSysSchemetable.class, "schemetableId='" + objlist.get(0).getId() + "'");
			if (stlist.size() < 1) {
				return map;
			}
			// If the object has neither field, only id is selected and the returned map has no
			// email or phone.
			StringBuffer sb = new StringBuffer("");
			for (int st = 0; st < stlist.size(); st++) {
				if ("email".equals(stlist.get(st).getSchemefieldName())) {
					sb.append("," + stlist.get(st).getSchemefieldName() + " as email");
				} else if ("dianhua".equals(stlist.get(st).getSchemefieldName())) {
					sb.append("," + stlist.get(st).getSchemefieldName() + " as phone");
				}
			}
			// 查询对象获取email
			List<Map> list = this.queryBySQL("select id " + sb.toString() + " from " + objlist.get(0).getSchemetableName() + " where id='" + escapeSql(whoid) + "'");
			if (list.size() < 1) {
				return map;
			}
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 给客户端推送消息
	 */
	public void pushService(UserInfo ui, String subject, String remark, String time, String name, String lang, String sjid, String sjname, String relateid) {
		// Pushes a notification message to a client. function is taskAlert for the RWTZ and RWXGTZ
		// codes and eventAlert for any other code, and relatedId carries relateid. The message
		// goes to sjid when it is non-empty, and otherwise to ui's own user. Exceptions are logged
		// and swallowed, so a push failure does not interrupt saveTask.
		try {
			String content = getContent(ui, subject, remark, time, name, lang, sjname);
			String function = "taskAlert";
			PushService ps = new PushService();
			if ("RWTZ".equals(name) || "RWXGTZ".equals(name)) {
				function = "taskAlert";
			} else {
				function = "eventAlert";
			}
			content = "";
			String message = "{\"messageType\":\"notification\",\"function\":\"" + function + "\",\"relatedId\":\"" + relateid + "\",\"content\":\"" + content + "\"}";
			System.out.println("百度push:" + message);
			System.out.println("百度push发送start");
			if (sjid != null && !"".equals(sjid)) {
				// 发送给上级领导
				ps.sendMessage(sjid, "baiduPush", message, message);
			} else {
				// 发送给自己
				ps.sendMessage(ui.getUserId(), "baiduPush", message, message);
			}
			System.out.println("百度push发送end");
		} catch (Exception e) {
			CCLog.wSystemErrorLog(ui, e.getMessage(), e);
			e.printStackTrace();
			this.logger.error(e);
		}
	}

	/**
	 * Fills a notice template that MailContext loads for ui's organisation, the code in name and
	 * lang. For SJTZ and RWTZ, the user placeholder gets ui's name. For other codes it gets
	 * sjname, and the belongto placeholder gets ui's name. Subject, time and remark are filled in
	 * both cases. Any failure, including a null remark or template, is logged and yields an empty
	 * string.
	 */
	public String getContent(UserInfo ui, String subject, String remark, String time, String name, String lang, String sjname) {
		try {
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(DButil.getUserContext(ui.getDbIndex()), ui.getOrgId(), name, lang);
			String txt = et.getMainbody();
			if ("SJTZ".equals(name) || "RWTZ".equals(name)) {
				txt = txt.replace("{!User.username}", ui.getUserName());
				txt = txt.replace("{!task.subject}", subject);
				txt = txt.replace("{!task.time}", time);
				txt = txt.replace("{!task.remark}", remark);
			} else {
				txt = txt.replace("{!User.username}", sjname);
				txt = txt.replace("{!task.belongto}", ui.getUserName());
				txt = txt.replace("{!task.subject}", subject);
				txt = txt.replace("{!task.time}", time);
				txt = txt.replace("{!task.remark}", remark);
			}

			return txt;
		} catch (Exception e) {
			CCLog.wSystemErrorLog(ui, e.getMessage(), e);
			e.printStackTrace();
			this.logger.error(e);
		}
		return "";

	}

	/**
	 * Resolves the user_event list view and the subordinate users it shows. The all-view id skips
	 * the permission check and the conditions. Another given id is checked with getViewPermission.
	 * With no id, the view flagged isdefault '1' is used, or else the first view. The view's
	 * conditions become a where clause on alias t0, and RoleService returns the matching
	 * subordinate ids for pagenum. Exceptions are printed and the partly filled result is
	 * returned.
	 */
	public ServiceResult getUserListAndViewList(String viewId, String pagenum) {
		ServiceResult sr = new ServiceResult();
		try {
			// 查询一个表下所有视图
			ViewService viewService = new ViewService();
			List<TpSysView> viewList = viewService.getPerViewList("user_event");
			TpSysView curView = null;
			boolean flag = false;
			// setId 全部默认为 00000000000000000000
			if ("00000000000000000000".equals(viewId)) {
				curView = new TpSysView();
				curView.setId("00000000000000000000");

			} else if (viewId != null) {
				for (TpSysView t : viewList) {
					if (t.getId().equals(viewId)) {
						curView = t;
						flag = true;
						break;
					}
				}
			}
			SecurityService sec = SecurityService.getIntance();
			boolean canModify = false;
			// 全部不需要权限判断
			if (!"00000000000000000000".equals(viewId)) {
				if (viewId != null) {
					canModify = sec.getViewPermission(viewId);
				} else if (viewList.size() > 0) {
					viewId = viewList.get(0).getId();
					for (TpSysView t : viewList) {
						if ("1".equals(t.getIsdefault())) {
							viewId = t.getId();
							break;
						}
					}
					canModify = sec.getViewPermission(viewId);
				}
			}
			// viewList 为空时
			if (viewList == null || viewList.size() == 0) {
				TpSysView tpsysview = new TpSysView();
				tpsysview.setId("00000000000000000000");
				tpsysview.setName("全部");
				tpsysview.setLabel("全部");
				viewList.add(tpsysview);
			}
			sr.put("viewList", viewList);
			sr.put("viewId", viewId);
			sr.put("canModify", canModify + "");
			String viewcondition = "";
			if (viewId == null || "00000000000000000000".equals(viewId) || "".equals(viewId)) {
				viewcondition = "";// 全部
			} else {
				ConditionUtilsService c = new ConditionUtilsService(WebUtils.getLoginUserInfo());
				String where = c.getWhereSQLFromConditions(viewId, "user", "t0");
				viewcondition = where;
			}
			List<TpSysUser> userlist = null;
			Map session = WebUtils.getSession();
			UserInfo ui = (UserInfo) session.get("COMMON_USERINFO");
			// 查询当前用户所在角色的所有下属
			RoleService rs = new RoleService();
			ServiceResult sr2 = rs.getUsersByRoleAndView(ui.getRoleId(), viewcondition, pagenum);
			String userids = sr2.getString("userids");
			// A null or empty id list gives an empty user list without running a query.
			if (!"".equals(userids) && userids != null) {
				userlist = this.query(TpSysUser.class, " id in(" + userids + ")");
			} else {
				userlist = new ArrayList<TpSysUser>();
			}

			sr.put("userlist", userlist);
			sr.put("total", sr2.getString("total"));
			sr.put("totalpage", sr2.getString("totalpage"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * Adds relatename and whoname to each TpSysTask in place, using the same prefix lookup as
	 * getTaskList, and returns the tasks in a new list. A null name becomes an empty string.
	 */
	private List<TpSysTask> getTask(List<TpSysTask> list) throws Exception {
		List<TpSysTask> taskList = new ArrayList<TpSysTask>();
		for (int i = 0; i < list.size(); i++) {
			TpSysTask task = new TpSysTask();
			task = list.get(i);
			String whoid = (task.getWhoid() == null) ? "" : task.getWhoid();
			String relate_id = (task.getRelateId() == null) ? "" : task.getRelateId();
			String whoobj = (task.getWhoobj() == null) ? "" : task.getWhoobj();
			String relateobj = (task.getRelateobj() == null) ? "" : task.getRelateobj();
			/********************************************* 获取关联对象relatename *******************************************************/
			if (!"".equals(relate_id) && !"".equals(relateobj)) {
				String relateprefix = relate_id.substring(0, 3);
				List<TpSysObject> recordIdobjList = this.query(com.meltevo.dbu.oltp.TpSysObject.class, "prefix='" + relateprefix + "'");
				if (recordIdobjList != null && recordIdobjList.size() > 0) {
					String recordIdsql = "select name from " + recordIdobjList.get(0).getDatatableName() + " where id='" + escapeSql(relate_id) + "' and is_deleted ='0'";
					List<Map> recordIdlist = this.queryBySQL(recordIdsql);
					if (recordIdlist != null && recordIdlist.size() > 0) {
						task.setRelatename(recordIdlist.get(0).get("name") == null ? "" : recordIdlist.get(0).get("name").toString());
					}
				}
			}
			/********************************************* 获取关联对象 whoName *******************************************************/
			if (!"".equals(whoid) && !"".equals(whoobj)) {
				String relateprefix = whoid.substring(0, 3);
				List<TpSysObject> recordIdobjList = this.query(com.meltevo.dbu.oltp.TpSysObject.class, "prefix='" + relateprefix + "'");
				if (recordIdobjList != null && recordIdobjList.size() > 0) {
					String recordIdsql = "select name from " + recordIdobjList.get(0).getDatatableName() + " where id='" + escapeSql(whoid) + "' and is_deleted ='0'";
					List<Map> recordIdlist = this.queryBySQL(recordIdsql);
					if (recordIdlist != null && recordIdlist.size() > 0) {
						task.setWhoname(recordIdlist.get(0).get("name") == null ? "" : recordIdlist.get(0).get("name").toString());
					}
				}
			}
			taskList.add(task);
		}
		return taskList;
	}
}
