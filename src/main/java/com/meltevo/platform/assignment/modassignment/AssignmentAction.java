/*
 * Web action for assignment rules and their entries: excute1 reads the request field m and
 * dispatches to one private handler. Each handler calls AssignmentBo, then either copies result
 * values into fields for the view or sets rtnURL and returns "redirect". Request values reach the
 * handlers through the setter-bound fields (ruleid, enid, objid, sortstr, entries, assignRule), so
 * these must be populated before excute1 runs. Handlers return view names such as "list",
 * "detail", "newRule", "newentries" or "error".
 */
package com.meltevo.platform.assignment.modassignment;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysAssignRuleEntries;
import com.meltevo.dbu.oltp.TpSysAssignmentRule;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

public class AssignmentAction extends BaseAction{
	private String m;
	private String objid;//适用对象id
	private TpSysAssignmentRule assignRule;//分配规则
	private List<Map> assigns;//分配规则列表
	private String ruleid;
	private List<TpSysAssignRuleEntries> ruleentries;//分配规则条目列表
	private TpSysAssignRuleEntries entries;//分配规则条目
	private String enid;//分配规则条目id
	private String sortstr;
	private String condErrMsg;//条件错误信息
	private String objlabelname;//对象标签名
	
	/**
	 * Each command string is compared with the literal first, so a null or unknown m does not
	 * throw and falls through to listRule.
	 */
	public String excute1(){
		if("newRule".equals(m)){
			return newRule();
		}else if("saverule".equals(m)){
			return saverule();
		}else if("detail".equals(m)){
			return detail();
		}else if("editRule".equals(m)){
			return editRule();
		}else if("deleterule".equals(m)){
			return deleteRule();
		}else if("newentries".equals(m)){
			return newentries();
		}else if("editentries".equals(m)){
			return editentries();
		}else if("deleteentries".equals(m)){
			return deleteentries();
		}else if("saveEntries".equals(m)){
			return saveEntries();
		}else if("resort".equals(m)){
			return resort();
		}
		else{
			return listRule();
		}
	}
	
	/**
	 * 条目排序调整
	 * @return
	 */
	private String resort() {
		ServiceResult sr = new ServiceResult();
		try{
			sr = new AssignmentBo().resort(ruleid,sortstr);
			// A caller-supplied rtnURL is kept; otherwise the redirect returns to the rule's
			// detail page, e.g. ruleid 42 gives /assignment.action?ruleid=42&m=detail.
			if(rtnURL == null){
				rtnURL = "/assignment.action?ruleid="+ruleid+"&m=detail";
			}
			return "redirect";
		}catch(Exception ex){
			ex.printStackTrace();
			return "error";
		}
	}
	/**
	 * 删除规则条目
	 * @return
	 */
	private String deleteentries() {
		ServiceResult sr = new ServiceResult();
		try{
			sr = new AssignmentBo().deleteentries(enid);
			// Unlike resort and saveEntries, this always overwrites rtnURL, so deleting an entry
			// returns to its rule's detail page whatever was submitted.
			rtnURL = "/assignment.action?ruleid="+ruleid+"&m=detail";
			return "redirect";
		}catch(Exception ex){
			ex.printStackTrace();
			return "error";
		}
	}
	
	/**
	 * 编辑规则条目
	 * @return
	 */
	private String editentries() {
		ServiceResult sr = new ServiceResult();
		try{
			sr = new AssignmentBo().editentries(enid);
			// The loaded entry fills the entries field, so the shared "newentries" form opens
			// prefilled for editing.
			entries = (TpSysAssignRuleEntries)sr.get("entries");
			return "newentries";
		}catch(Exception ex){
			ex.printStackTrace();
			return "error";
		}
	}
	
	/**
	 * 保存分配规则条目
	 * @return
	 */
	private String saveEntries() {
		ServiceResult sr = new ServiceResult();
		try{
			// The rule id comes from the request field rather than the submitted entry, which
			// binds the entry to the rule being viewed.
			entries.setRuleid(ruleid);
			// Conditions are kept only for filter type "F"; any other type stores an empty string,
			// so leftover condition text is not saved.
			if(!"F".equals(entries.getFiltertype())){
				entries.setConditions("");
			}
			sr = new AssignmentBo().saveEntries(entries,objid);
			// On failure the form is shown again with the service's errors. Field errors for name
			// and label and the result message are added only when errorMsg is present; condition
			// errors are copied whenever conderrs is set.
			if(!sr.isSuccess()){
				if(sr.get("errorMsg")!=null){
					errorMsg = (String)sr.get("errorMsg");
					if(sr.get("name.error")!=null){
						this.addFieldError("name.error", (String)sr.get("name.error"));
					}
					if(sr.get("label.error")!=null){
						this.addFieldError("label.error", (String)sr.get("label.error"));
					}
					this.addActionMessage(sr.getRtnInfo());
				}
				if(sr.get("conderrs")!=null){
					condErrMsg = (String)sr.get("conderrs");
				}
				return "newentries";
			}
			if(rtnURL == null){
				rtnURL = "/assignment.action?ruleid="+ruleid+"&m=detail";
			}
			return "redirect";
		}catch(Exception ex){
			ex.printStackTrace();
			return "error";
		}
	}
	/**
	 * 创建条目
	 * @return
	 */
	private String newentries() {
		return "newentries";
	}

	/**
	 * 删除规则
	 * @return
	 */
	private String deleteRule() {
		ServiceResult sr = new ServiceResult();
		try{
			sr = new AssignmentBo().deleteRule(ruleid);
			// After a rule is deleted its detail page no longer applies, so the redirect goes to
			// the rule list for the same object id.
			rtnURL = "/assignment.action?objid="+objid;
			return "redirect";
		}catch(Exception ex){
			ex.printStackTrace();
			return "error";
		}
	}
	/**
	 * 详细信息
	 * @return
	 */
	private String detail() {
		ServiceResult sr = new ServiceResult();
		try{
			sr = new AssignmentBo().detail(ruleid,objid);
			assignRule = (TpSysAssignmentRule)sr.get("assignRule");
			ruleentries = (List<TpSysAssignRuleEntries>)sr.get("ruleentries");
			objlabelname = (String)sr.get("label");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return "detail";
	}
	/**
	 * 保存分配规则
	 * @return
	 */
	private String saverule() {
		ServiceResult sr = new ServiceResult();
		try{
			// A missing or empty object id falls back to a fixed default id, which is then stored
			// as the rule's type.
			if(objid==null || "".equals(objid)){
				objid = "201100000005024CxOSz";
			}
			assignRule.setRuletype(objid);
			sr = new AssignmentBo().saveRule(assignRule);
			if(rtnURL == null){
				// The saved rule's id is read from the service result, so the redirect lands on
				// that rule's detail page.
				rtnURL = "/assignment.action?ruleid="+sr.get("ruleid")+"&m=detail";
			}
			return "redirect";
		}catch(Exception ex){
			ex.printStackTrace();
			return "error";
		}
	}
	/**
	 * 编辑规则
	 * @return
	 */
	private String editRule() {
		ServiceResult sr = new ServiceResult();
		try{
			// Reuses the detail call to load the rule, then shows it in the same form that newRule
			// uses.
			sr = new AssignmentBo().detail(ruleid,objid);
			assignRule = (TpSysAssignmentRule)sr.get("assignRule");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return "newRule";
	}
	/**
	 * 新建规则
	 * @return
	 */
	private String newRule() {
		return "newRule";
	}
	/**
	 * 查询规则列表
	 * @return
	 */
	private String listRule(){
		ServiceResult sr = new ServiceResult();
		try{
			sr = new AssignmentBo().queryList(objid);
			// The list and the object label come from the service result under the keys "assigns"
			// and "label".
			assigns = (List<Map>)sr.get("assigns");
			objlabelname = (String)sr.get("label");
			return "list";
		}catch(Exception ex){
			ex.printStackTrace();
			return "error";
		}
	}
	/**
	 * @return the objlabelname
	 */
	public String getObjlabelname() {
		return objlabelname;
	}
	/**
	 * @param objlabelname the objlabelname to set
	 */
	public void setObjlabelname(String objlabelname) {
		this.objlabelname = objlabelname;
	}
	/**
	 * @return the condErrMsg
	 */
	public String getCondErrMsg() {
		return condErrMsg;
	}
	/**
	 * @param condErrMsg the condErrMsg to set
	 */
	public void setCondErrMsg(String condErrMsg) {
		this.condErrMsg = condErrMsg;
	}
	/**
	 * @return the sortstr
	 */
	public String getSortstr() {
		return sortstr;
	}
	/**
	 * @param sortstr the sortstr to set
	 */
	public void setSortstr(String sortstr) {
		this.sortstr = sortstr;
	}
	/**
	 * @return the enid
	 */
	public String getEnid() {
		return enid;
	}
	/**
	 * @param enid the enid to set
	 */
	public void setEnid(String enid) {
		this.enid = enid;
	}
	/**
	 * @return the entries
	 */
	public TpSysAssignRuleEntries getEntries() {
		return entries;
	}
	/**
	 * @param entries the entries to set
	 */
	public void setEntries(TpSysAssignRuleEntries entries) {
		this.entries = entries;
	}
	/**
	 * @return the ruleid
	 */
	public String getRuleid() {
		return ruleid;
	}
	/**
	 * @param ruleid the ruleid to set
	 */
	public void setRuleid(String ruleid) {
		this.ruleid = ruleid;
	}
	/**
	 * @return the ruleentries
	 */
	public List<TpSysAssignRuleEntries> getRuleentries() {
		return ruleentries;
	}
	/**
	 * @param ruleentries the ruleentries to set
	 */
	public void setRuleentries(List<TpSysAssignRuleEntries> ruleentries) {
		this.ruleentries = ruleentries;
	}
	/**
	 * @return the assigns
	 */
	public List<Map> getAssigns() {
		return assigns;
	}
	/**
	 * @param assigns the assigns to set
	 */
	public void setAssigns(List<Map> assigns) {
		this.assigns = assigns;
	}
	/**
	 * @return the assignRule
	 */
	public TpSysAssignmentRule getAssignRule() {
		return assignRule;
	}
	/**
	 * @param assignRule the assignRule to set
	 */
	public void setAssignRule(TpSysAssignmentRule assignRule) {
		this.assignRule = assignRule;
	}
	/* (非 Javadoc)
	 * @see com.meltevo.platform.common.actions.BaseAction#getM()
	 */
	@Override
	public String getM() {
		return m;
	}
	/* (非 Javadoc)
	 * @see com.meltevo.platform.common.actions.BaseAction#setM(java.lang.String)
	 */
	@Override
	public void setM(String m) {
		this.m = m;
	}
	/* (非 Javadoc)
	 * @see com.meltevo.platform.common.actions.BaseAction#getObjid()
	 */
	@Override
	public String getObjid() {
		return objid;
	}
	/* (非 Javadoc)
	 * @see com.meltevo.platform.common.actions.BaseAction#setObjid(java.lang.String)
	 */
	@Override
	public void setObjid(String objid) {
		this.objid = objid;
	}

}
