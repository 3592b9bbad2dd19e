/*
 * Client for the "Tp.Sys.AssignmentRule" service. Each method builds a new ServiceCaller for
 * serviceIndex and adds an operatorType parameter naming the operation, plus that operation's
 * arguments. It then executes under the same operation name and returns the ServiceResult as is.
 * No state is kept between calls, so the methods can be called in any order. The action reads
 * result keys such as "assignRule", "ruleentries", "label", "assigns", "ruleid" and "entries".
 */
package com.meltevo.platform.assignment.modassignment;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysAssignRuleEntries;
import com.meltevo.dbu.oltp.TpSysAssignmentRule;

public class AssignmentBo {
	
	/**
	 * Service name used by every caller in this class; changing it redirects all eight operations.
	 */
	private String serviceIndex = "Tp.Sys.AssignmentRule";
	
	/**
	 * 查询规则列表
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryList(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		// In each method here, operatorType is set to the same string that is passed to execute.
		caller.addParameter("operatorType", "queryList");
		caller.addParameter("objid", objid);
		return caller.execute("queryList");
	}
	/**
	 * 保存分配规则
	 * @param assignRule
	 * @return
	 * @throws Exception
	 */
	public ServiceResult saveRule(TpSysAssignmentRule assignRule) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operatorType", "saveRule");
		caller.addParameter("assignRule", assignRule);
		return caller.execute("saveRule");
	}
	/**
	 * 规则详细信息
	 * @param ruleid
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult detail(String ruleid,String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operatorType", "detail");
		// Both ids are sent; the action reads the rule, its entry list and the object label from
		// the result.
		caller.addParameter("ruleid", ruleid);
		caller.addParameter("objid", objid);
		return caller.execute("detail");
	}
	/**
	 * 删除分配规则
	 * @param ruleid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult deleteRule(String ruleid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operatorType", "deleteRule");
		caller.addParameter("ruleid", ruleid);
		return caller.execute("deleteRule");
	}
	
	/**
	 * 保存条目
	 * @param entries
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult saveEntries(TpSysAssignRuleEntries entries,String objid)
	throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operatorType", "saveEntries");
		caller.addParameter("entries", entries);
		// The object id travels with the entry; when saving fails, the action reads errorMsg,
		// name.error, label.error and conderrs from the result.
		caller.addParameter("objid",objid);
		return caller.execute("saveEntries");
	}
	/**
	 * 删除条目
	 * @param enid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult deleteentries(String enid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operatorType", "deleteentries");
		caller.addParameter("enid",enid);
		return caller.execute("deleteentries");
	}
	/**
	 * 查询条目，并返回
	 * @param enid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult editentries(String enid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operatorType", "editentries");
		caller.addParameter("enid", enid);
		return caller.execute("editentries");
	}
	
	/**
	 * 排序调整
	 * @param ruleid
	 * @param sortstr
	 * @return
	 * @throws Exception
	 */
	public ServiceResult resort(String ruleid,String sortstr) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operatorType", "resort");
		caller.addParameter("ruleid", ruleid);
		// sortstr is passed through exactly as submitted, without parsing here.
		caller.addParameter("sortstr", sortstr);
		return caller.execute("resort");
	}
}
