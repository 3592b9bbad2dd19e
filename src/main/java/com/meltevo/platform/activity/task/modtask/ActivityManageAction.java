/*
 * Serves the task and event pages through one Struts2 action. execute routes each request by
 * comparing m with fixed strings, and the chosen handler calls ActivityManageBo (mostly the shared
 * bo field) or the email template services. The handler copies the results into fields that the
 * view reads through the getters, then returns a result name. When a handler fails, the service
 * message, or a generic one, becomes an action message and the handler returns ERROR. The JSON for
 * calendar, gantt and list widgets is built into jsonmsg, usersJson or ajax. checknotice and
 * checkusers print plain text straight to the response and return null, so no result is rendered.
 */
package com.meltevo.platform.activity.task.modtask;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.service.emailservice.Analytical;
import com.meltevo.platform.query.service.LookupQueryService;
import com.meltevo.platform.query.service.QueryWhoobjAndRelateobj;
import com.meltevo.platform.ui.setup.modemailtemplate.EmailTemplateBo;
import com.meltevo.util.WebUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

/**
 * 任务业务Action类
 * <p>
 * Title: ActivityManageAction.java
 * </p>
 */
public class ActivityManageAction extends BaseAction {

	/**
	 * 执行方法
	 */
	public String execute() {
		// Each branch compares a literal with m using the literal's equals, so a null m matches no
		// branch. The first matching branch returns, so order decides precedence. Any value not
		// listed here, including null, ends in queryTask, which makes the task and event list the
		// default page.
		if ("toadd".equals(m)) return toAddTask();
		if ("toemail".equals(m)) return toEmailTask();
		if ("send".equals(m)) return toSendTask();
		if ("tojson".equals(m)) return queryToJson();
		if ("save".equals(m)) return saveTask();
		if ("saveandnew".equals(m)) return saveAndNewTask();
		if ("view".equals(m)) return viewTask();
		if ("edit".equals(m)) return editTask();
		if ("type".equals(m)) return typeTask();
		if ("delete".equals(m)) return deleteTask();
		if ("notice".equals(m)) return notice();
		if ("chose".equals(m)) return "chose";
		if ("chose".equals(m)) return chose();
		if ("checknotice".equals(m)) return checknotice();
		if ("checkusers".equals(m)) return checkusers();
		if ("timeline".equals(m)) return taskTimeLine();
		if ("queryTaskList".equals(m)) return queryTaskList();
		return queryTask();
	}

	

	/**
	 * 渲染代办事项List
	 * 
	 * @return
	 */
	public String queryTaskList() {
		// Uses its own ActivityManageBo instance rather than the shared bo field. On failure or
		// exception, tasklist is left as it was and "tasklist" is still returned, so the view must
		// cope with a null list.
		try {
			ActivityManageBo bo = new ActivityManageBo();
			ServiceResult sr = bo.frontPageQueryrw(condition);
			if (sr.isSuccess()) {
				// 代办任务
				tasklist=(List) sr.get("tasklist");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "tasklist";
	}	
	
	
	
	/**
	 * 选择员工
	 * 
	 * @return
	 */
	private String chose() {
		this.id = id;
		return "chose";
	}

	/**
	 * Polling endpoint that prints exactly one of three answers: "unnotice", "false", or the
	 * service's notice value. A missing request token, or one that differs from the session's
	 * checknoticeToken, gives "unnotice". A matching token is throttled through the session
	 * attribute checktaskcalendar. For example, if the stored calendar holds 10:05, a poll at
	 * 10:03 prints "false" without a query. A poll at 10:06 calls bo.checknotice and stores the
	 * returned "ypz" as the next threshold.
	 */
	private String checknotice() {
		try {
			HttpSession session = ServletActionContext.getRequest().getSession();
			// A missing attribute stays null rather than becoming a string. Because of this, a
			// null session token never equals a non-empty request token, and that case falls to
			// "unnotice".
			String checknoticeToken_session = session.getAttribute("checknoticeToken") == null ? null : session.getAttribute("checknoticeToken") + "";
			String rel = "false";
			if (checknoticeToken != null && !"".equals(checknoticeToken)) {
				// 登录成功后第一次执行
				if (!checknoticeToken.equals(checknoticeToken_session))
					rel = "unnotice";
				// 执行subpage的查询任务
				else if (checknoticeToken.equals(checknoticeToken_session)) {
					// The cast requires the attribute to be a Calendar. Any exception in this
					// method is caught below before anything is printed, so the client then gets
					// an empty body.
					Calendar ypz = (Calendar) session.getAttribute("checktaskcalendar");
					Calendar current = Calendar.getInstance();
					if (ypz != null && current.before(ypz)) {
						rel = "false";
					} else {
						ServiceResult sr = bo.checknotice();
						// String concatenation turns a null notice into the text "null", which is
						// what the client receives in that case.
						rel = sr.get("notice") + "";
						// Whatever the service returns under "ypz" is stored. If it is null, the
						// ypz != null check fails on the next poll and the service is queried
						// again.
						session.setAttribute("checktaskcalendar", sr.get("ypz"));
					}
				}
			} else {
				rel = "unnotice";
			}
			HttpServletResponse rep = ServletActionContext.getResponse();
			rep.setCharacterEncoding("UTF-8");
			rep.getWriter().print(rel);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 验证相关人员是否存在
	 * 
	 * @return
	 */
	private String checkusers() {
		// Prints only the size of the matched list as text, for example "0" or "3". If the service
		// returns no list, size() throws, the exception is caught, and nothing is printed.
		LookupQueryService lqs = new LookupQueryService();
		HttpServletResponse rep = ServletActionContext.getResponse();
		rep.setCharacterEncoding("UTF-8");
		try {
			ServiceResult sr = new ServiceResult();
			sr = bo.checkusers(keyWords);
			List<Map> list = (List) sr.get("list");
			String jsonstr = list.size() + "";
			rep.getWriter().print(jsonstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 跳转到添加任务页面
	 * 
	 * @return
	 */
	private String toAddTask() {
		// Prepares the new-task form. It builds geturl, pre-fills obj from request data and the
		// login user, then loads who/related defaults and option lists through
		// bo.getObject(objid). It returns "new" only when that lookup succeeds. saveAndNewTask
		// also re-enters this method after clearing per-task fields, so anything set here must
		// tolerate an obj that already holds a saved task's values.
		try {
			ServiceResult sr = new ServiceResult();
			// 暂存rtnURL，编码后拼接到geturl中，再恢复
			String str = this.rtnURL;
			this.encodingRtnURL();
			// geturl is the current path and parameters, without rtnURL and selectedRecordType,
			// plus the encoded rtnURL. saveAndNewTask later redirects to it when it passes
			// isLocalURL.
			this.geturl = this.getCurPageURL1() + "&rtnURL=" + this.rtnURL;
			this.rtnURL = str;
			// obj may already be bound from request parameters, so only a missing obj is replaced.
			if (obj == null) obj = new TpSysTask();
			// 如果传入时间不为空，则设置开始时间和结束时间为此时间
			if (calendardate != null && !"".equals(calendardate)) {
				obj.setBegintime(calendardate);
				obj.setEndtime(calendardate);
			}
			// The test passes only when every subject character survives an ISO-8859-1 round trip,
			// that is, all characters are at most U+00FF. Only then are those bytes re-read as
			// UTF-8, which restores text that was decoded as Latin-1. A subject holding any
			// character above U+00FF is left as is.
			if (obj.getSubject() != null && obj.getSubject().equals(
					new String(obj.getSubject().getBytes("ISO-8859-1"), "ISO-8859-1"))) {
				obj.setSubject(new String(obj.getSubject().getBytes("ISO-8859-1"), "UTF-8"));
			}
			// 设置负责人为当前登录用户
			UserInfo ui = WebUtils.getLoginUserInfo();
			// The owner is always overwritten with the logged-in user, whatever was bound from the
			// request. A null user info throws, which is caught and leads to ERROR.
			obj.setBelongtoid(ui.getUserId());
			obj.setBelongname(ui.getUserName());
			sr = bo.getObject(objid);
			if (sr.isSuccess()) {
				objPrefix = (String) sr.get("prefix");
				obj.setWhoobj((String) sr.get("whoobj"));
				obj.setWhoname((String) sr.get("whoname"));
				obj.setWhoid((String) sr.get("whoid"));
				obj.setRelateobj((String) sr.get("relateobj"));
				obj.setRelatename((String) (sr.get("relatename")));
				obj.setRelateId((String) sr.get("relateid"));
				wholist = (List) sr.get("wholist");
				relatelist = (List) sr.get("relatelist");
				// Only this success path returns early; every other path adds a message or logs,
				// then returns ERROR.
				return "new";
			} else if (sr.getRtnInfo() != null) {
				addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 获取当前页面地址
	 */
	public String getCurPageURL1() {
		// Rebuilds servlet path plus query string from the request parameters, in enumeration
		// order, and assigns currentPageURL as well as returning it. getParameter yields only the
		// first value of a repeated name, and values are appended as received. Example: path
		// /task.action with m=toadd and objid=5 gives "/task.action?m=toadd&objid=5".
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		currentPageURL = request.getServletPath() + "?";
		Enumeration enume = request.getParameterNames();
		String paramName;
		try {
			while (enume.hasMoreElements()) {
				paramName = (String) enume.nextElement();
				if (paramName.equals("rtnURL") || paramName.equals("selectedRecordType")) continue;
				String paraVal = request.getParameter(paramName);
				if (paraVal.equals(new String(paraVal.getBytes("ISO-8859-1"), "ISO-8859-1"))) {}
				currentPageURL += paramName + "=" + paraVal + "&";
			}
			// Drops the trailing '&'. When no parameter was appended it drops the '?' instead,
			// leaving just the path.
			currentPageURL = currentPageURL.substring(0, currentPageURL.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentPageURL;
	}

	/**
	 * 跳转到编写邮件页面
	 * 
	 * @return
	 */
	private String toEmailTask() {
		// Returns "email" whenever no exception occurs, even when objid is empty or the lookup
		// fails, in which case obj may still be null. Unlike toAddTask, the option lists come from
		// QueryWhoobjAndRelateobj, not from the service result. useCkedit is forced to false only
		// on a successful lookup.
		try {
			// 填充收件人和相关
			if (objid != null && !"".equals(objid)) {
				ServiceResult sr = bo.getObject(objid);
				if (sr.isSuccess()) {
					this.setUseCkedit(false);
					if (obj == null) obj = new TpSysTask();
					objPrefix = (String) sr.get("prefix");
					obj.setWhoobj((String) sr.get("whoobj"));
					obj.setWhoname((String) sr.get("whoname"));
					obj.setWhoid((String) sr.get("whoid"));
					obj.setRelateobj((String) sr.get("relateobj"));
					obj.setRelatename((String) sr.get("relatename"));
					obj.setRelateId((String) sr.get("relateid"));
					// 解析相关对象 查询对应表记录
					QueryWhoobjAndRelateobj query = new QueryWhoobjAndRelateobj();
					this.wholist = query.queryWhoobj();
					this.relatelist = query.queryRelateobj();
				}
			}
			return "email";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 渲染模板选择窗口
	 * 
	 * @return
	 */
	public String getlistEmailTemplate() {
		// Serializes the templates returned for teid as an array of {id, name, uCkedit} into ajax.
		// "ajax_rtn" is returned on every path; on failure ajax keeps its previous value.
		EmailTemplateBo ebo = new EmailTemplateBo();
		try {
			ServiceResult sr = ebo.queryTemplate(this.teid);
			if (sr.isSuccess()) {
				List<TpSysEmailtemplate> list = (List<TpSysEmailtemplate>) sr.get("list");
				JSONArray jsonList = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("id", list.get(i).getId());
					jsonObj.put("name", list.get(i).getName());
					jsonObj.put("uCkedit", list.get(i).getIsText());
					jsonList.add(jsonObj);
				}
				ajax = jsonList.toString();
				return "ajax_rtn";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "ajax_rtn";
	}

	/**
	 * 渲染选中模板页面
	 * 
	 * @return
	 */
	public String getselectedEmailTemplate() {
		// Renders the body of the template teid for recipient whoid and record retid, in "zh",
		// through Analytical. It then puts the rendered "context" into the first list entry before
		// serializing. An empty list makes get(0) throw, which is caught, and ajax is left
		// unchanged.
		EmailTemplateBo ebo = new EmailTemplateBo();
		try {
			ServiceResult sr = ebo.queryTemplate(this.teid);
			if (sr.isSuccess()) {
				List<TpSysEmailtemplate> list = (List<TpSysEmailtemplate>) sr.get("list");
				UserInfo ui = WebUtils.getLoginUserInfo();
				Analytical al = new Analytical(ui);
				Map<String, String> m = al.getNosessionMessageByTemplateid("zh", teid, whoid, retid);
				list.get(0).setMainbody(m.get("context"));
				ajax = EmailTemplateToJson(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "ajax_rtn";
	}

	/**
	 * 将查询到的结果转换为json字符串返回给前台
	 * 
	 * @param list
	 * @return
	 */
	private String EmailTemplateToJson(List<TpSysEmailtemplate> list) {
		// Emits template data under task-form key names: the template name goes under "whoname",
		// the title under "relatename" and the body under "subject".
		JSONArray jsonList = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", list.get(i).getId());
			jsonObj.put("whoname", list.get(i).getName());
			jsonObj.put("relatename", list.get(i).getTitle());
			jsonObj.put("subject", list.get(i).getMainbody());
			jsonObj.put("uCkedit", list.get(i).getIsText());
			jsonList.add(jsonObj);
		}
		return jsonList.toString();
	}

	/**
	 * 发送邮件
	 * 
	 * @return
	 */
	private String toSendTask() {
		// A successful send returns the same "save" result as saving a task. obj, more and
		// useCkedit are passed to bo.sendEmail as bound from the request.
		try {
			ServiceResult sr = bo.sendEmail(obj, this.more, this.useCkedit);
			if (sr.isSuccess()) {
				return "save";
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 查询数据转换成json格式
	 * 
	 * @return
	 */
	private String queryToJson() {
		// isTask defaults to "1". "1" selects the task JSON (no dates), and any other value
		// selects the event JSON with day, begin and end. Both write jsonmsg and return SUCCESS.
		try {
			if (this.isTask == null) isTask = "1";
			ServiceResult sr = bo.query(this.isTask, condition);
			if (sr.isSuccess()) {
				if ("1".equals(this.isTask)) {
					convertTaskToJson((List<TpSysTask>) sr.get("list"));
					return SUCCESS;
				} else {
					convertEventToJson((List<TpSysTask>) sr.get("list"));
					return SUCCESS;
				}
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 保存任务
	 * 
	 * @return
	 */
	private String saveTask() {
		ServiceResult sr = new ServiceResult();
		try {
			// finish "1" marks the task completed and sets the ended status before it is saved;
			// any other value leaves both fields as bound.
			if ((finish != null) && "1".equals(finish)) {
				obj.setIsCompleted("1");
				obj.setStatus("已结束");
			}
			sr = bo.saveTask(obj);
			if (sr.isSuccess()) {
				// An empty return target, or "/main.jsp", is replaced by home_mainPage.action, so
				// the "save" result always has somewhere to go.
				if (this.rtnURL == null || "".equals(this.rtnURL) || "/main.jsp".equals(this.rtnURL)) this.rtnURL = "home_mainPage.action";
				return "save";
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 保存并且新建
	 * 
	 * @return
	 */
	private String saveAndNewTask() {
		// After a successful save it has two paths. Without a usable local geturl, it clears the
		// fields specific to the saved task and re-enters toAddTask with the same obj, so
		// who/related data carry over into the new form. Otherwise it redirects to geturl through
		// rtnURL and the "redirectURL" result.
		ServiceResult sr = new ServiceResult();
		try {
			if ((finish != null) && "1".equals(finish)) {
				obj.setIsCompleted("1");
				obj.setStatus("已结束");
			}
			sr = bo.saveTask(obj);
			if (sr.isSuccess()) {
				if (this.geturl == null || "".equals(geturl) || !isLocalURL(geturl)) {
					// isTask is copied from the saved task so the next form keeps the same task or
					// event type.
					isTask = obj.getIsTask();
					obj.setSubject(null);
					obj.setRemark(null);
					obj.setExpireDate(null);
					obj.setRemindertime(null);
					obj.setBegintime(null);
					obj.setEndtime(null);
					return toAddTask();
				} else {
					this.rtnURL = geturl;
					return "redirectURL";
				}
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 判断地址是否为本站内的相对地址
	 */
	private static boolean isLocalURL(String url) {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c == '?' || c == '#') break;
			if (c > ' ') sb.append(c);
		}
		String path = sb.toString().replace('\\', '/');
		return !path.startsWith("//") && path.indexOf(':') < 0;
	}

	/**
	 * 转义HTML特殊字符
	 */
	private static String escapeHtml(String s) {
		// Replaces the five characters & < > " ' with entities and copies all other characters.
		// Example: "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". A null input throws.
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 查看任务
	 * 
	 * @return
	 */
	public String viewTask() {
		// "view" is returned even when no record matches; obj then keeps whatever was bound from
		// the request.
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryById(id);
			if (sr.isSuccess()) {
				List list = (List) sr.get("list");
				if (list.size() > 0) {
					obj = (TpSysTask) list.get(0);
					if (obj.getRemark() != null) {
						// Escaping runs before the newline replacement so that the inserted <br>
						// tags are kept. Swapping the order would turn them into &lt;br&gt;.
						obj.setRemark(escapeHtml(obj.getRemark()).replace("\n", "<br>"));
					}
				}
				return "view";
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 编辑任务
	 * 
	 * @return
	 */
	private String editTask() {
		// "edit" is returned whether or not the record exists and whether or not bo.getObject()
		// succeeds. In those cases wholist and relatelist stay unset, and the page must allow for
		// that.
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryById(id);
			if (sr.isSuccess()) {
				List list = (List) sr.get("list");
				if (list.size() > 0) {
					obj = (TpSysTask) list.get(0);
					sr.clear();
					sr = bo.getObject();
					if (sr.isSuccess()) {
						wholist = (List) sr.get("wholist");
						relatelist = (List) sr.get("relatelist");
						return "edit";
					}
				}
				return "edit";
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 加载数据
	 * 
	 * @return
	 */
	private String typeTask() {
		// Passing a null map forces convertToJson into its plain calendar format, whatever
		// calendarview holds.
		try {
			ServiceResult sr = bo.queryByType(calendarview, calendardate);
			if (sr.isSuccess()) {
				convertToJson((List<TpSysTask>) sr.get("list"), null);
				rtnURL = getCurPageURL();
				return "type";
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 甘特图
	 * 
	 * @return
	 */
	private String taskTimeLine() {
		try {
			// The extra "hierarchy" argument makes the result carry a "userlist" alongside the
			// tasks. convertToJson uses its gantt format only when calendarview is "week" or
			// "month" and m equals "timeline", which is the value that routes execute here.
			ServiceResult sr = bo.queryByType(this.calendarview, this.calendardate, "hierarchy");
			if (sr.isSuccess()) {
				List<TpSysTask> tsklist = (List<TpSysTask>) sr.get("list");
				List<TpSysUser> usrlist = (List<TpSysUser>) sr.get("userlist");
				usersJson = convertToJsonFromUser(usrlist);
				Map<String, String> namemap = new HashMap<String, String>();
				for (TpSysUser usr : usrlist) {
					// Builds an id-to-real-name map for the gantt labels. When an id appears more
					// than once, the later user's name wins.
					namemap.put(usr.getId(), usr.getRealname());
				}
				convertToJson(tsklist, namemap);
				return "timeline";
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 删除数据
	 * 
	 * @return
	 */
	private String deleteTask() {
		ServiceResult sr = new ServiceResult();
		try {
			// After a successful delete, an empty return target defaults to task.action.
			sr = bo.delete(this.id);
			if (sr.isSuccess()) {
				if (this.rtnURL == null || "".equals(this.rtnURL)) {
					rtnURL = "task.action";
				}
				return "delete";
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 提醒
	 * 
	 * @return
	 */
	private String notice() {
		ServiceResult sr = new ServiceResult();
		try {
			// The reminder update runs before queryNotice, so the list is read after the change.
			if (checkedid != null && !"".equals(checkedid)) bo.setNonotice(checkedid);
			sr = bo.queryNotice();
			if (sr.isSuccess()) {
				objlist = (List) sr.get("list");
				return "notice";
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 查询
	 * 
	 * @return
	 */
	private String queryTask() {
		// pagenum and isweek default to "1" before the query. rtnURL, tasktemp and eventtemp are
		// set even if the query fails. On success, which fields are copied depends on person
		// ("one" or "many"), timeline ("month" or "week") and whether taskcondition is set.
		ServiceResult sr = new ServiceResult();
		try {
			if (pagenum == null || "".equals(pagenum)) {
				pagenum = "1";
			}
			if (isweek == null || "".equals(isweek)) {
				isweek = "1";
			}
			sr = bo.queryTaskAndEvent_view(person, timeline, time_checked, this.taskcondition, belongtoid, viewId, pagenum, this.isweek);
			rtnURL = getCurPageURL();
			tasktemp = getMap("task");// 重置任务
			eventtemp = getMap("event");// 重置事件
			if (sr.isSuccess()) {
				this.belongtoid = sr.getString("belongtoid");
				this.belongtoname = sr.getString("belongtoname");
				this.today = sr.getString("today");
				//如果查询的是多个用户
				if("many".equals(person)){
					// Paging applies only to "many". Total and page count fall back to "0" and "1"
					// when empty, null or the text "null". Examples: pagenum "3" with pagecount
					// "5" gives before "2" and next "4". Pagenum "5" gives next "5", and pagenum
					// "1" gives before "1". A non-numeric pagenum makes parseInt throw, which
					// leads to ERROR.
					totalcount=sr.getString("total");
					pagecount=sr.getString("totalpage");
					if("".equals(totalcount)||totalcount==null||"null".equals(totalcount)){
						totalcount="0";
					}
					if("".equals(pagecount)||pagecount==null||"null".equals(pagecount)){
						pagecount="1";
					}
					if(pagenum!=null&&!"".equals(pagenum)){
						int num = Integer.parseInt(pagenum);
						//设置上一页
						if(num==1){
							beforepage="1";
						}else{
							int beforenum=num-1;
							beforepage=beforenum+"";
						}
						//设置下一页
						if(pagenum.equals(pagecount)){
							nextpage=pagenum;
						}else{
							int nextnum=num+1;
							nextpage=nextnum+"";
						}
					}else{
						int num=1;
						beforepage="1";
						if("1".equals(pagecount)){
							nextpage=pagenum;
						}else{
							int nextnum=num+1;
							nextpage=nextnum+"";
						}
					}
				}
				//如果是查询某一个用户
				if (("one").equals(person) && ("month").equals(timeline)) {
					eventList = (List) sr.get("eventList");
					this.time_checked = sr.getString("time_checked");
					this.before_num = sr.getString("before_num");
					this.next_num = sr.getString("next_num");
					this.year = sr.getString("year");
					this.month = sr.getString("month");
					this.ben_yue = sr.getString("ben_yue");
				}
				if (("one").equals(person) && ("week").equals(timeline)) {
					eventList = (List) sr.get("eventList");
					time_checked = sr.getString("time_checked");
					before_num = sr.getString("before_num");
					next_num = sr.getString("next_num");
					week_info = sr.getString("week_info");
					ben_week = sr.getString("ben_week");
				}
				if (("many").equals(person) && ("month").equals(timeline)) {
					eventList = (List) sr.get("eventList");
					time_checked = sr.getString("time_checked");
					before_num = sr.getString("before_num");
					next_num = sr.getString("next_num");
					year = sr.getString("year");
					month = sr.getString("month");
					ben_yue = sr.getString("ben_yue");
					viewId = sr.getString("viewId");
					viewList = (List) sr.get("viewList");
					canModify = sr.getString("canModify");
				}
				if (("many").equals(person) && ("week").equals(timeline)) {
					eventList = (List) sr.get("eventList");
					time_checked = sr.getString("time_checked");
					before_num = sr.getString("before_num");
					next_num = sr.getString("next_num");
					week_info = sr.getString("week_info");
					ben_week = sr.getString("ben_week");
					viewId = sr.getString("viewId");
					viewList = (List) sr.get("viewList");
					canModify = sr.getString("canModify");
				}
				//如果有任务条件
				if (taskcondition != null && !"".equals(taskcondition) && ("many").equals(person)) {
					taskList = (List) sr.get("taskList");
					eventList = (List) sr.get("eventList");
					time_checked = sr.getString("time_checked");
					today = sr.getString("today");
					day_info = sr.getString("day_info");
					before_day = sr.getString("before_day");
					next_day = sr.getString("next_day");
					viewId = sr.getString("viewId");
					viewList = (List) sr.get("viewList");
					canModify = sr.getString("canModify");
				}
				if (taskcondition != null && !"".equals(taskcondition) && ("one").equals(person)) {
					taskList = (List) sr.get("taskList");
					eventList = (List) sr.get("eventList");
					time_checked = sr.getString("time_checked");
					day_info = sr.getString("day_info");
					before_day = sr.getString("before_day");
					next_day = sr.getString("next_day");
				}
				return "list";
			}
			if (sr.getRtnInfo() != null) {
				this.addActionMessage(sr.getRtnInfo());
			} else {
				addActionMessage("发生未知的错误，请联系管理员处理");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 查询任务 和事件时间段条件
	 * 
	 * @return
	 */
	private List<Map> getMap(String temp) {
		// Returns seven {key, value} entries in a fixed order: today, future, futureweek, week,
		// month, postunsolve, unsolve. "task" gets task labels, and any other argument gets event
		// labels with the same keys.
		List<Map> list = new ArrayList<Map>();
		if ("task".equals(temp)) {
			Map map = new HashMap();
			map.put("key", "today");
			map.put("value", "今天的任务");
			Map map2 = new HashMap();
			map2.put("key", "future");
			map2.put("value", "未来的任务");
			Map map3 = new HashMap();
			map3.put("key", "futureweek");
			map3.put("value", "未来一周的任务");
			Map map4 = new HashMap();
			map4.put("key", "week");
			map4.put("value", "本周的任务");
			Map map5 = new HashMap();
			map5.put("key", "month");
			map5.put("value", "本月的任务");
			Map map6 = new HashMap();
			map6.put("key", "postunsolve");
			map6.put("value", "逾期未完成任务");
			Map map7 = new HashMap();
			map7.put("key", "unsolve");
			map7.put("value", "所有未处理任务");
			list.add(map);
			list.add(map2);
			list.add(map3);
			list.add(map4);
			list.add(map5);
			list.add(map6);
			list.add(map7);
		} else {
			Map map = new HashMap();
			map.put("key", "today");
			map.put("value", "今天的事件");
			Map map2 = new HashMap();
			map2.put("key", "future");
			map2.put("value", "未来的事件");
			Map map3 = new HashMap();
			map3.put("key", "futureweek");
			map3.put("value", "未来一周的事件");
			Map map4 = new HashMap();
			map4.put("key", "week");
			map4.put("value", "本周的事件");
			Map map5 = new HashMap();
			map5.put("key", "month");
			map5.put("value", "本月的事件");
			Map map6 = new HashMap();
			map6.put("key", "postunsolve");
			map6.put("value", "逾期未完成事件");
			Map map7 = new HashMap();
			map7.put("key", "unsolve");
			map7.put("value", "所有未处理事件");
			list.add(map);
			list.add(map2);
			list.add(map3);
			list.add(map4);
			list.add(map5);
			list.add(map6);
			list.add(map7);
		}
		return list;
	}

	/**
	 * 将查询到的任务结果转换为json字符串返回给前台
	 * 
	 * @param list
	 */
	private void convertTaskToJson(List<TpSysTask> list) {
		// Writes one {id, whoname, relatename, subject, label, state} object per task into
		// jsonmsg; state comes from the status field.
		JSONArray jsonList = new JSONArray();// json类型中的数组
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", list.get(i).getId());
			jsonObj.put("whoname", list.get(i).getWhoname());
			jsonObj.put("relatename", list.get(i).getRelatename());
			jsonObj.put("subject", list.get(i).getSubject());
			jsonObj.put("label", list.get(i).getLabel());
			jsonObj.put("state", list.get(i).getStatus());
			jsonList.add(jsonObj);
		}
		jsonmsg=jsonList.toString();
	}
	
	private void convertEventToJson(List<TpSysTask> list) {
		// "day" is the start date clamped to today: an event that began before now is listed under
		// today's date, otherwise under its own start date. Missing begin or end times throw, and
		// queryToJson then returns ERROR.
		Date date = new Date();
		JSONArray jsonList = new JSONArray();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", list.get(i).getId());
			jsonObj.put("whoname", list.get(i).getWhoname());
			jsonObj.put("relatename", list.get(i).getRelatename());
			jsonObj.put("subject", list.get(i).getSubject());
			jsonObj.put("label", list.get(i).getLabel());
			jsonObj.put("state", list.get(i).getStatus());
			if (list.get(i).getBegintime().before(date)) {
				jsonObj.put("day", sdf1.format(date));
			} else {
				jsonObj.put("day", sdf1.format(list.get(i).getBegintime()));
			}
			jsonObj.put("begin", sdf.format(list.get(i).getBegintime()));
			jsonObj.put("end", sdf.format(list.get(i).getEndtime()));
			jsonList.add(jsonObj);
		}
		jsonmsg=jsonList.toString();
	}

	/**
	 * 将用户转换为json字符串，渲染甘特图
	 * 
	 * @param list
	 * @return
	 */
	private String convertToJsonFromUser(List<TpSysUser> list) {
		// Each user becomes {key: id, label: realname}, in list order.
		JSONArray jsonList = new JSONArray();// json类型中的数组
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("key", list.get(i).getId());
			jsonObj.put("label", list.get(i).getRealname());
			jsonList.add(jsonObj);
		}
		return jsonList.toString();
	}

	/**
	 * 将查询到的结果转换为json字符串返回给前台
	 */
	private void convertToJson(List<TpSysTask> list, Map<String, String> umap) {
		// The umap null test comes first, so typeTask's null map never reaches calendarview or m.
		// In gantt format, text is the owner's real name, ":" and the subject. An owner id missing
		// from the map shows as "null:" followed by the subject. The other format labels subject,
		// start and end inside text. Both formats write jsonmsg.
		JSONArray jsonList = new JSONArray();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 渲染甘特图
		if (umap != null && (calendarview.equals("week") || calendarview.equals("month")) && m.equals("timeline")) {
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("id", list.get(i).getId());
				jsonObj.put("text", umap.get(list.get(i).getBelongtoid()) + ":" + list.get(i).getSubject());
				jsonObj.put("start_date", sdf.format(list.get(i).getBegintime()));
				jsonObj.put("end_date", sdf.format(list.get(i).getEndtime()));
				jsonObj.put("details", list.get(i).getExecuteresult());
				jsonObj.put("userid", list.get(i).getBelongtoid());
				jsonList.add(jsonObj);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("id", list.get(i).getId());
				jsonObj.put("text", "主题:" + list.get(i).getSubject() + " 开始:" + sdf.format(list.get(i).getBegintime()) + " 结束:" + sdf.format(list.get(i).getEndtime()));
				jsonObj.put("start_date", sdf.format(list.get(i).getBegintime()));
				jsonObj.put("end_date", sdf.format(list.get(i).getEndtime()));
				jsonObj.put("details", list.get(i).getExecuteresult());
				jsonObj.put("userid", list.get(i).getBelongtoid());
				jsonList.add(jsonObj);
			}
		}
		this.jsonmsg=jsonList.toString();
	}

	/**
	 * 通用BO
	 */
	private ActivityManageBo bo = new ActivityManageBo();
	/**
	 * 实例
	 */
	private TpSysTask obj;
	/**
	 * 关键字
	 */
	private String keyWords;
	/**
	 * 主题
	 */
	private String subject;
	/**
	 * 邮件模板集合
	 */
	private List<TpSysEmailtemplate> tlist;
	/**
	 * 邮件模板ID
	 */
	private String teid;
	/**
	 * 相关人ID
	 */
	private String whoid;
	/**
	 * ID
	 */
	private String retid;
	/**
	 * 相关对象集合
	 */
	private List relatelist;
	/**
	 * 相关人集合
	 */
	private List wholist;
	/**
	 * 是否是任务
	 */
	private String isTask;
	/**
	 * JOSN字符串
	 */
	private String jsonmsg;
	/**
	 * ID前缀
	 */
	private String objPrefix;

	/**
	 * 相关对象名称
	 */
	private String relatename;
	/**
	 * 视图
	 */
	private String calendarview;
	/**
	 * 任务时间
	 */
	private Date calendardate;
	/**
	 * Json集合
	 */
	public String usersJson;
	/**
	 * 多选
	 */
	private String more;

	/**
	 * 查询条件
	 */
	private String condition;
	/**
	 * 提醒ID
	 */
	private String checkedid;
	/**
	 * 是否结束
	 */
	private String finish;
	/**
	 * 模板ID
	 */
	private String templateid;
	/**
	 * 使用可视化编辑器
	 */
	private boolean useCkedit;
	/**
	 * checknoticToken
	 */
	private String checknoticeToken;
	/**
	 * 事件条件
	 */
	private String eventcondition;
	/**
	 * 任务条件
	 */
	private String taskcondition;
	/**
	 * 人员信息
	 */
	private String person;
	/**
	 * 时间线
	 */
	private String timeline;
	/**
	 * 时间查询条件
	 */
	private String time_checked;
	/**
	 * 上一个时间条件
	 */
	private String before_num;
	/**
	 * 下一个时间条件
	 */
	private String next_num;
	/**
	 * 周信息
	 */
	private String week_info;
	/**
	 * 年
	 */
	private String year;
	/**
	 * 月
	 */
	private String month;
	/**
	 * 本月
	 */
	private String ben_yue;
	/**
	 * 本周
	 */
	private String ben_week;
	/**
	 * 今天
	 */
	private String today;
	/**
	 * 下一天
	 */
	private String next_day;
	/**
	 * 上一天
	 */
	private String before_day;
	/**
	 *负责人ID
	 */
	private String belongtoid;
	/**
	 * 负责人名称
	 */
	private String belongtoname;
	/**
	 * 视图ID
	 */
	private String viewId;
	/**
	 *页码 
	 */
	private String pagenum;
	/**
	 * 上一页
	 */
	private String beforepage;
	/**
	 * 下一页
	 */
	private String nextpage;
	/**
	 * 页数
	 */
	private String pagecount;
	/**
	 * 总条数
	 */
	private String totalcount;
	/**
	 * 是否本周
	 */
	private String isweek;
	/**
	 * 天信息
	 */
	private String day_info;
	/**
	 * 视图数据集
	 */
	private List<TpSysView> viewList;
	/**
	 * 是否可编辑
	 */
	private String canModify;
	/**
	 * 渲染前台待办任务
	 */
	private List tasklist;

	public String getKeyWords() {
		return keyWords;
	}

	/**
	 * 关键字
	 * @param keyWords
	 */
	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public TpSysTask getObj() {
		return obj;
	}

	public void setObj(TpSysTask obj) {
		this.obj = obj;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List<TpSysEmailtemplate> getTlist() {
		return tlist;
	}

	public void setTlist(List<TpSysEmailtemplate> tlist) {
		this.tlist = tlist;
	}

	public String getTeid() {
		return teid;
	}

	public void setTeid(String teid) {
		this.teid = teid;
	}

	public String getWhoid() {
		return whoid;
	}

	public void setWhoid(String whoid) {
		this.whoid = whoid;
	}

	public String getRetid() {
		return retid;
	}

	public void setRetid(String retid) {
		this.retid = retid;
	}

	public List getRelatelist() {
		return relatelist;
	}

	public void setRelatelist(List relatelist) {
		this.relatelist = relatelist;
	}

	public List getWholist() {
		return wholist;
	}

	public void setWholist(List wholist) {
		this.wholist = wholist;
	}

	public String getIsTask() {
		return isTask;
	}

	/**
	 * queryToJson treats null as "1"; saveAndNewTask overwrites it from the saved task.
	 */
	public void setIsTask(String isTask) {
		this.isTask = isTask;
	}

	/**
	 * Shared output of queryToJson, typeTask and taskTimeLine; the last converter called in a
	 * request decides its content.
	 */
	public String getJsonmsg() {
		return jsonmsg;
	}

	public void setJsonmsg(String jsonmsg) {
		this.jsonmsg = jsonmsg;
	}

	public String getObjPrefix() {
		return objPrefix;
	}

	public void setObjPrefix(String objPrefix) {
		this.objPrefix = objPrefix;
	}

	public String getRelatename() {
		return relatename;
	}

	public void setRelatename(String relatename) {
		this.relatename = relatename;
	}

	public String getCalendarview() {
		return calendarview;
	}

	/**
	 * Read by typeTask and taskTimeLine. In convertToJson it is only dereferenced when a name map
	 * is passed.
	 */
	public void setCalendarview(String calendarview) {
		this.calendarview = calendarview;
	}

	public Date getCalendardate() {
		return calendardate;
	}

	public void setCalendardate(Date calendardate) {
		this.calendardate = calendardate;
	}

	/**
	 * Set only by taskTimeLine, from the user list of the hierarchy query.
	 */
	public String getUsersJson() {
		return usersJson;
	}

	public void setUsersJson(String usersJson) {
		this.usersJson = usersJson;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getCheckedid() {
		return checkedid;
	}

	public void setCheckedid(String checkedid) {
		this.checkedid = checkedid;
	}

	public String getFinish() {
		return finish;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}

	public String getTemplateid() {
		return templateid;
	}

	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}

	/**
	 * toEmailTask sets this to false after a successful lookup, and toSendTask hands it to
	 * bo.sendEmail.
	 */
	public boolean getUseCkedit() {
		return useCkedit;
	}

	public void setUseCkedit(boolean useCkedit) {
		this.useCkedit = useCkedit;
	}

	public String getChecknoticeToken() {
		return checknoticeToken;
	}

	public void setChecknoticeToken(String checknoticeToken) {
		this.checknoticeToken = checknoticeToken;
	}

	public String getBelongtoname() {
		return belongtoname;
	}

	public void setBelongtoname(String belongtoname) {
		this.belongtoname = belongtoname;
	}

	public String getEventcondition() {
		return eventcondition;
	}

	public void setEventcondition(String eventcondition) {
		this.eventcondition = eventcondition;
	}

	public String getTaskcondition() {
		return taskcondition;
	}

	public void setTaskcondition(String taskcondition) {
		this.taskcondition = taskcondition;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getTimeline() {
		return timeline;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	public String getTime_checked() {
		return time_checked;
	}

	public void setTime_checked(String time_checked) {
		this.time_checked = time_checked;
	}

	public String getBefore_num() {
		return before_num;
	}

	public void setBefore_num(String before_num) {
		this.before_num = before_num;
	}

	public String getNext_num() {
		return next_num;
	}

	public void setNext_num(String next_num) {
		this.next_num = next_num;
	}

	public String getWeek_info() {
		return week_info;
	}

	public void setWeek_info(String week_info) {
		this.week_info = week_info;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getBen_yue() {
		return ben_yue;
	}

	public void setBen_yue(String ben_yue) {
		this.ben_yue = ben_yue;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getBen_week() {
		return ben_week;
	}

	public void setBen_week(String ben_week) {
		this.ben_week = ben_week;
	}

	public String getNext_day() {
		return next_day;
	}

	public void setNext_day(String next_day) {
		this.next_day = next_day;
	}

	public String getBefore_day() {
		return before_day;
	}

	public void setBefore_day(String before_day) {
		this.before_day = before_day;
	}

	public String getBelongtoid() {
		return belongtoid;
	}

	public void setBelongtoid(String belongtoid) {
		this.belongtoid = belongtoid;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public List<TpSysView> getViewList() {
		return viewList;
	}

	public void setViewList(List<TpSysView> viewList) {
		this.viewList = viewList;
	}

	public String getCanModify() {
		return canModify;
	}

	public void setCanModify(String canModify) {
		this.canModify = canModify;
	}

	public String getPagenum() {
		return pagenum;
	}

	/**
	 * queryTask compares this value textually with pagecount to detect the last page, so "5" and
	 * "05" are not treated as equal.
	 */
	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	public String getPagecount() {
		return pagecount;
	}

	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public String getBeforepage() {
		return beforepage;
	}

	public void setBeforepage(String beforepage) {
		this.beforepage = beforepage;
	}

	public String getNextpage() {
		return nextpage;
	}

	public void setNextpage(String nextpage) {
		this.nextpage = nextpage;
	}

	public String getIsweek() {
		return isweek;
	}

	public void setIsweek(String isweek) {
		this.isweek = isweek;
	}

	public String getDay_info() {
		return day_info;
	}

	public void setDay_info(String day_info) {
		this.day_info = day_info;
	}

	public List getTasklist() {
		return tasklist;
	}

	public void setTasklist(List tasklist) {
		this.tasklist = tasklist;
	}

	public String getGeturl() {
		return geturl;
	}

	public void setGeturl(String geturl) {
		this.geturl = geturl;
	}

	/**
	 * Written by toAddTask and read by saveAndNewTask, which redirects to it only when isLocalURL
	 * accepts it.
	 */
	private String geturl;

	public List<Map> getTaskList() {
		return taskList;
	}

	public void setTaskList(List<Map> taskList) {
		this.taskList = taskList;
	}

	public List<Map> getEventList() {
		return eventList;
	}

	public void setEventList(List<Map> eventList) {
		this.eventList = eventList;
	}

	/**
	 * Filled by queryTask from the "taskList" and "eventList" result keys. Each stays null when no
	 * branch that copies it runs.
	 */
	private List<Map> taskList;
	private List<Map> eventList;

	/**
	 * Rebuilt by getMap on every queryTask call, so these option lists never keep request-bound
	 * values.
	 */
	private List<Map> tasktemp;
	private List<Map> eventtemp;

	public List<Map> getTasktemp() {
		return tasktemp;
	}

	public void setTasktemp(List<Map> tasktemp) {
		this.tasktemp = tasktemp;
	}

	public List<Map> getEventtemp() {
		return eventtemp;
	}

	public void setEventtemp(List<Map> eventtemp) {
		this.eventtemp = eventtemp;
	}

}
