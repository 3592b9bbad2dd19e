/*
 * Decides whether the logged-in user may edit a record locked by an approval. A fixed profile id
 * or the modifyAll bit of the profile's permission string grants at once. Otherwise the record's
 * first pending approval instance must use the "radlockW" edit pattern, and the user must be one
 * of its request actors, or the delegated approver of one when the request's step lets delegates
 * approve. Every other case returns false.
 */
package com.meltevo.platform.security;

import com.meltevo.dbu.oltp.TpSysApproval;
import com.meltevo.dbu.oltp.TpSysApprovalInstance;
import com.meltevo.dbu.oltp.TpSysApprovalRequest;
import com.meltevo.dbu.oltp.TpSysApprovalStep;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;

/**
 * 权限检查类 : 用于检查当前用户是否有该objid对应的修改权限
 * */
public class CheckService {
	/**
	 * 在信任审批中, 检查该记录是否属于锁定状态并能够产生編輯權限, false为无权限, true为有权限
	 * 
	 * @param obj_id 对象主键
	 * 
	 * @param recordId 记录主键
	 * */
	public Boolean trustApprovalLocked(String obj_id,String recordId) throws Exception {
		BaseService bs = new BaseService();
		// 首先确认特定简档用户权限
		if("aaa000001".equals(WebUtils.getLoginUserInfo().getProfileId())){
			return true;
		}
		String profileId=WebUtils.getLoginUserInfo().getProfileId();		
		List<TpSysProfileInfoset> profileObjServiceList = bs.query(TpSysProfileInfoset.class,"profileId='"+profileId+"' and relateId='"+obj_id+"' and isenable='1'");
		
		// get(0) throws when the profile has no enabled row for the object, and a missing
		// "modifyAll" entry fails when unboxed.
		Map permMap=StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
		
		Boolean modifyAll = (Boolean) permMap.get("modifyAll");
		if(modifyAll){
			return true;
		}
		
		// 获取审批入口实例 带出所有审批入口ID
		Expression instanceexp= Expression.fromString("targetObjectId='" + recordId + "' and status='pending'");
		// Only the first pending instance is used; with none the method returns false.
		List<TpSysApprovalInstance> instancelist=bs.query(TpSysApprovalInstance.class,instanceexp);
		

		// 获得进行中的审批
		if(instancelist.size()>0){			
			// 查询审批入口的实体对象
			List<TpSysApproval> approvals=bs.queryById(TpSysApproval.class,instancelist.get(0).getApprovalId());
			if (approvals.size() > 0) {
				String editmode = approvals.get(0).getRecordEditPattern();
				// 此处判断锁定审批条件下，被编辑记录是否有产生锁定时的请求项
				if (!"radlockW".equals(editmode)) {
					return false;
				}
			}
			else{
				return false;
			}

			String currentuserid=WebUtils.getLoginUserInfo().getUserId();
			Expression workitemexp= Expression.fromString("processInstanceId='" + instancelist.get(0).getId() + "'");
			// 获得各入口对应的请求
			List<TpSysApprovalRequest> itemidlist=bs.query(TpSysApprovalRequest.class,workitemexp);
			if(itemidlist.size()>0){
				// Collects every actor id into a quoted list for the delegate query, e.g. actors
				// u1 and u2 give ('u1','u2').
				String userstr="(";
				// 获取当前等待审批人/组列表
				for(int i=0;i<itemidlist.size();i++){
					// 如果当前用户就是审批者则有权限
					if(currentuserid.equals(itemidlist.get(i).getActorid())){
						return true;
					}
					userstr+="'"+itemidlist.get(i).getActorid()+"'";
					if(i!=itemidlist.size()-1)
						userstr+=",";
				}
				userstr+=")";
				String stepid=itemidlist.get(0).getStepid();
				// The first request's step id is cut at its first '^', e.g. "s1^2" becomes "s1".
				if(stepid!=null&&stepid.indexOf("^")!=-1)
					stepid=stepid.substring(0,stepid.indexOf("^"));
				
				// 判断步骤设计器是否授予了委托转交的权限 即查看该请求的授权审批人ID是否有在步骤设计器中被勾选
				Expression expstep=Expression.fromString("id='"+stepid+"' and delegateCanApprove='true'");
				List<TpSysApprovalStep> steplist=bs.query(TpSysApprovalStep.class,expstep);
				if(steplist.size()>0){
					// 获取能够被转交的具名用户
					Expression delegatesqexp=Expression.fromString("id in "+userstr+" and delegatedApprover='"+currentuserid+"'");
					List<TpSysUser> delegateUsers=bs.query(TpSysUser.class,delegatesqexp);
					if(delegateUsers.size()>0){
						return true;
					}
				}
			}
		}		
		return false;
	}
}
