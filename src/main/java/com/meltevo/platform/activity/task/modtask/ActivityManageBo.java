/*
 * Thin client for the task service. Each method builds a new ServiceCaller bound to the service
 * name Tp.Sys.Task and adds an operation parameter whose value matches the name it later passes to
 * execute. It then adds its own arguments as named parameters and returns the ServiceResult
 * unchanged. No state is kept between calls, so the methods can be used in any order and each call
 * stands alone. Nothing is caught here: whatever execute throws reaches the caller through the
 * throws Exception clause, and the overloads of query and queryByType differ only in which
 * parameters they add.
 */
package com.meltevo.platform.activity.task.modtask;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysTask;

import java.util.Date;

public class ActivityManageBo {
	
	/**
	 * Sends getObject without an objid, unlike the overload below, so the request carries only the
	 * operation parameter.
	 */
	public ServiceResult getObject() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Task");
		sc.addParameter("operation", "getObject");
		return sc.execute("getObject");
	}
	
	public ServiceResult getObject(String objid) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Task");
		sc.addParameter("operation", "getObject");
		sc.addParameter("objid", objid);
		return sc.execute("getObject");
	}
	
	/**
	 * Passes the TpSysTask entity itself as a parameter value, with the more text and the istext
	 * flag beside it; the operation name is the lower-case sendemail both in the parameter and in
	 * execute.
	 */
	public ServiceResult sendEmail(TpSysTask tpSysTask,String more,boolean istext) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Task");
		sc.addParameter("operation", "sendemail");
		sc.addParameter("tpSysTask", tpSysTask);
		sc.addParameter("more", more);
		sc.addParameter("istext", istext);
		
		return sc.execute("sendemail");
	}
	
	/**
	 * The whole entity is sent under the key tpSysTask, the same key sendEmail uses.
	 */
	public ServiceResult saveTask(TpSysTask tpSysTask) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Task");
		sc.addParameter("operation", "saveTask");
		sc.addParameter("tpSysTask", tpSysTask);
		return sc.execute("saveTask");
	}
	
	/**
	 * The id goes under the key id, the same key queryById uses with the query operation.
	 */
	public ServiceResult delete(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "delete");	
		caller.addParameter("id", id);	
		return caller.execute("delete");
	}
	/**
	 * Shares the query operation with the parameterless and isTask overloads; only the id
	 * parameter sets this call apart.
	 */
	public ServiceResult queryById(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "query");
		caller.addParameter("id", id);
		return caller.execute("query");
	}

	public ServiceResult query() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "query");
		return caller.execute("query");
	}
	
	/**
	 * All three arguments, pagenum included, are passed as strings with no checking or conversion
	 * here.
	 */
	public ServiceResult queryTaskAndEvent(String eventcondition,String taskcondition,String pagenum) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "queryTaskAndEvent");
		caller.addParameter("eventcondition", eventcondition);	
		caller.addParameter("taskcondition", taskcondition);	
		caller.addParameter("pagenum", pagenum);	
		return caller.execute("queryTaskAndEvent");
	}
	/**
	 * Forwards eight string arguments one to one, under keys equal to the parameter names; no
	 * argument is checked or converted before sending.
	 */
	public ServiceResult queryTaskAndEvent_view(String person,String timeline,String time_checked,String taskcondition,String belongtoid,String viewId,String pagenum,String isweek) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "queryTaskAndEvent_view");
		caller.addParameter("person", person);	
		caller.addParameter("timeline", timeline);	
		caller.addParameter("time_checked", time_checked);
		caller.addParameter("taskcondition", taskcondition);	
		caller.addParameter("belongtoid", belongtoid);
		caller.addParameter("viewId", viewId);	
		caller.addParameter("pagenum", pagenum);
		caller.addParameter("isweek", isweek);	
		return caller.execute("queryTaskAndEvent_view");
	}
	
	public ServiceResult query(String isTask) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "query");	
		caller.addParameter("isTask", isTask);	
		return caller.execute("query");
	}
	
	public ServiceResult query(String isTask,String condition) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "query");	
		caller.addParameter("isTask", isTask);	
		caller.addParameter("condition", condition);	
		return caller.execute("query");
	}

	public ServiceResult queryNotice() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "queryNotice");
		return caller.execute("queryNotice");
	}

	/**
	 * The Date object is added as is, not formatted to a string first.
	 */
	public ServiceResult queryByType(String calendarview,Date calendardate) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "queryByType");
		caller.addParameter("calendarview", calendarview);
		caller.addParameter("calendardate", calendardate);
		return caller.execute("queryByType");
	}
	
	/**
	 * Same as the two-argument overload plus a third value, which is sent under the key searchway
	 * rather than under its parameter name.
	 */
	public ServiceResult queryByType(String calendarview,
			Date calendardate, String searchWawy) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "queryByType");
		caller.addParameter("calendarview", calendarview);
		caller.addParameter("calendardate", calendardate);
		caller.addParameter("searchway", searchWawy);
		return caller.execute("queryByType");
	}

	/**
	 * The method name differs from the operation it sends: the request goes out as noNotice, with
	 * all ids carried in one string.
	 */
	public ServiceResult setNonotice(String ids) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "noNotice");
		caller.addParameter("ids", ids);
		return caller.execute("noNotice");
	}
	public ServiceResult frontPageQuery() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "frontPageQuery");
		return caller.execute("frontPageQuery");
	}
	public ServiceResult frontPageQueryrw(String condition) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "frontPageQueryrw");
		caller.addParameter("condition", condition);
		return caller.execute("frontPageQueryrw");
	}

	public ServiceResult getNotice() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "getNotice");
		return caller.execute("getNotice");
	}

	/**
	 * Adds keyWords before the operation parameter, while the other methods add operation first.
	 */
	public ServiceResult checkusers(String keyWords)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("keyWords", keyWords);
		caller.addParameter("operation", "checkusers");
		return caller.execute("checkusers");
	}

	public ServiceResult checknotice()throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Task");
		caller.addParameter("operation", "checknotice");
		return caller.execute("checknotice");
	}
	
}
