/*
 * Runs one escalation action against one case record and sends the related notification emails.
 * excuteEscalation first logs in as the first active user matching a fixed profileId, then loads
 * the action by id and hands it to processEscalation. processEscalation reassigns the case owner
 * when the action names an assignee, then gathers notification recipients. excuteEmailAlert turns
 * those recipients into email addresses and sends one templated email per address. The same
 * DataContext and UserInfo pass through all three methods.
 */
package com.meltevo.platform.applicationsetup.crm.modcase.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysEscalationAction;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.common.service.emailservice.SendEmail;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.mail.internet.InternetAddress;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class EscalationMain {
	
	/**
	 * Any Exception raised inside is caught and logged here, so the declared throws clause never
	 * reaches the caller in practice.
	 */
	public void excuteEscalation(String dblink , String recordId , String workFlowId) throws Exception{
		try{
			DataContext usercontext = DButil.getUserContext(dblink);
			Expression escape = Expression.fromString("profileId ='aaa000001' and isusing='true'");
			SelectQuery userquery = new SelectQuery(TpSysUser.class , escape);
			List<TpSysUser> userlist = usercontext.performQuery(userquery);
			UserInfo userinfo = new UserInfo();
			// If no active user matches, userinfo stays a freshly constructed UserInfo, and that
			// object is used for logging, CCService and email sending.
			if(userlist.size()>0){
				LoginService ls = new LoginService();
				userinfo = (UserInfo)ls.backUserLogin(userlist.get(0).getId(), dblink).get("COMMON_USERINFO");
			}
			
			Expression expwkflow = Expression.fromString("id='"+workFlowId+"'");
			SelectQuery querywkflow = new SelectQuery(TpSysEscalationAction.class , expwkflow);
			List<TpSysEscalationAction> workflows = usercontext.performQuery(querywkflow);
			// Only the first matching action is processed; when the id matches nothing, just the
			// start-free end log line is written.
			if(workflows.size()>0){
				CCLog.wSystemInfoLog(userinfo, "个案升级规则执行", TimeUtil.getTodayTime()+" 开始执行个案升级规则操作");
				processEscalation(usercontext,dblink,workflows.get(0),userinfo,recordId);
			}
			CCLog.wSystemInfoLog(userinfo, "个案升级规则执行", TimeUtil.getTodayTime()+" 个案升级规则操作执行结束");
		}catch(Exception ex){
			ex.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "执行个案升级规则操作出错", ex);
		}
		
	}
	
	public void processEscalation(DataContext usercontext , String dblink , TpSysEscalationAction eaction , UserInfo userinfo,String recordId){
		CCService cs = new CCService(userinfo);
		// The record id is inserted into the filter text, and only the first returned case is
		// used; no case means no reassignment and no email.
		List<CCObject> ccobjlist = cs.cquery("case", "id__c='"+recordId+"'");
		if(ccobjlist.size()==0){
			return;
		}
		CCObject ccobject = ccobjlist.get(0);
		
		// The reassignment has its own try block, so a failed update still lets the notification
		// step below run.
		if(eaction.getAssignid()!=null && !"".equals(eaction.getAssignid())){
			try{
				ccobject.put("ownerid", eaction.getAssignid());
				cs.update(ccobject);
				
				if(eaction.getAssigntemplateid()!=null && !"".equals(eaction.getAssigntemplateid())){
					Set<String> userIdSets = new HashSet<>();
					Set<String> emailAddress = new HashSet<>();
					// The owner read back from ccobject is the assignid just put into it, so the
					// assignee gets the assignment template.
					userIdSets.add(ccobject.get("ownerid")+"");
					this.excuteEmailAlert(usercontext, dblink, eaction.getAssigntemplateid(), recordId, userIdSets, emailAddress, userinfo);
				}

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		// Recipients come from up to three sources: the current owner, one named user, and a
		// comma-separated address list. The sets drop duplicate ids and addresses.
		if(eaction.getNotifytemplateid()!=null && !"".equals(eaction.getNotifytemplateid())){
			Set<String> userIdSets = new HashSet<>();
			Set<String> emailAddress = new HashSet<>();
			if(eaction.getIsnotifyowner()!=null && eaction.getIsnotifyowner()){
				userIdSets.add(ccobject.get("ownerid")+"");
			}
			if(eaction.getNotifyid()!=null && !"".equals(eaction.getNotifyid())){
				userIdSets.add(eaction.getNotifyid());
			}
			if(eaction.getOtheremail()!=null && !"".equals(eaction.getOtheremail())){
				String[] emailArrary = eaction.getOtheremail().split(",");
				if(emailArrary!=null && emailArrary.length>0){
					for(int i=0 ; i <emailArrary.length ; i++){
						if(emailArrary[i]!=null && emailArrary[i].trim().length()>0){
							emailAddress.add(emailArrary[i].trim());
						}
					}
				}
			}
			
			this.excuteEmailAlert(usercontext, dblink, eaction.getNotifytemplateid(), recordId, userIdSets, emailAddress, userinfo);
		}
		
	}
	
	/**
	 * User ids are resolved to TpSysUser emails, then the literal addresses are appended, and each
	 * address gets its own send with recordid as the template argument.
	 */
	public void excuteEmailAlert(DataContext usercontext,String dblink , String templateId ,String recordid , Set<String> userIdSets ,Set<String> emailAddress , UserInfo info){
		if(userIdSets.size()==0 && emailAddress.size()==0){
			return ;
		}
		// The counter i omits the comma after the last element, so {u1,u2} becomes "('u1','u2')".
		String userstr = "(";
		int i = 0 ; 
		for(String s:userIdSets){
			userstr+=("'"+s+"'");
			if(i!=(userIdSets.size()-1)){
				userstr+=",";
			}
			i++;
		}
		userstr +=")";
		
		String condtionstr = " ";
		if(userIdSets.size()>0){
			condtionstr = "(id in "+userstr+")";
		}

		SendEmail emailsend = new SendEmail(info);
		List<String> emailAddressList = new ArrayList<>();
		// The user query runs only when ids exist, so an empty "()" list is never parsed.
		if(userIdSets.size()!=0){
			Expression sqexp = Expression.fromString(condtionstr);
			SelectQuery query  = new SelectQuery(TpSysUser.class, sqexp);
			List<TpSysUser> emailUsers = usercontext.performQuery(query);
			for(TpSysUser u:emailUsers){
				emailAddressList.add(u.getEmail());
			}
		}
		emailAddressList.addAll(emailAddress);
		for(int h = 0 ;h<emailAddressList.size() ; h ++){
			// Each address is sent in its own try block, so an address InternetAddress rejects
			// does not stop the remaining sends.
			try {
				InternetAddress[] to = new InternetAddress[1];
				to[0] = new InternetAddress(emailAddressList.get(h));
				emailsend.sendNoSessionEmail(info.getLanguage(),templateId, to, null, null, new String[]{recordid});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
