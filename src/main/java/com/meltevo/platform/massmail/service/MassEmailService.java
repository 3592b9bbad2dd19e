/*
 * Serves the mass email call: execute routes operatetype "massemail" to massEmail and returns null
 * for anything else. massEmail finds the object by prefix and its email column through the field
 * mappings. It then reads id, name and email for the chosen ids in one query and sends one
 * templated email per id, with an optional blind copy to the current user. When saveActivity is
 * set, it also inserts a completed task per id, plus a share row that gives the current user full
 * access.
 */
package com.meltevo.platform.massmail.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.service.emailservice.SendEmail;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.WebUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;

import org.apache.cayenne.CayenneDataObject;

public class MassEmailService extends BaseService{

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		String opertype = (String) vs.get("operatetype");
		if ("massemail".equals(opertype))
			return massEmail(vs); // 发送邮件
		else
			return null;
	}
	/**
	 * Throws on a null or unknown prefix, or on an unknown template id. Failures for a single id
	 * are caught and printed so the remaining ids are still processed. cctome and saveActivity are
	 * unboxed, so both must be present.
	 */
	private ServiceResult massEmail(ValueSet vs) throws Exception {
		ServiceResult result = new ServiceResult();
		
		String templateId = (String) vs.get("templateId");
		boolean cctome = (Boolean) vs.get("cctome");
		String emailname = (String) vs.get("emailname");
		String sendoption = (String) vs.get("sendoption");
		Date scheduleplandate = (Date) vs.get("scheduleplandate");
		boolean saveActivity = (Boolean)vs.get("saveActivity");
		List<String> ids = (List<String>)vs.get("IDs");
		TpSysEmailtemplate emailtemplate = null;
		String prefix = (String)vs.get("prefix");
		if(prefix ==null) throw new Exception("Bad Parameters : prefix is null");
//		查出前缀对应的对象
		List<TpSysObject> objlist = super.query(TpSysObject.class, "prefix='"+prefix.replace("'", "''")+"'");
		if(objlist==null||objlist.size()<=0) throw new Exception("Object does not exists that prefix is "+prefix);
		TpSysObject obj=objlist.get(0);
		// A null templateId skips this check, and the value is still passed as is to sendEmail.
		if(templateId!=null){
			//		查出模板对象
			List<TpSysEmailtemplate> tmplist = super.query(TpSysEmailtemplate.class, "id='"+templateId.replace("'", "''")+"'");
			if(tmplist==null||tmplist.size()<=0) throw new Exception("Object does not exists that id is "+templateId);
			emailtemplate=tmplist.get(0);
		}
//		查出本对象的映射字段列表
		List<TpSysSchemetable> tsstlist = super.query(TpSysSchemetable.class, "schemetableId='"+obj.getId()+"'");
//		查出email映射的数据库字段
		String emailFieldname="";
		// The last mapping whose scheme field name equals "email", in any letter case, wins; if
		// none matches, the column name stays empty.
		for(TpSysSchemetable tsst:tsstlist){
			if("email".equalsIgnoreCase(tsst.getSchemefieldName())){
				emailFieldname = tsst.getDatafieldRef();				
			}
		}
		// For example, ids a and b first build "... where id in('a','b',"; cutting at the last
		// comma and appending ")" gives "in('a','b')".
		String querysql = "select id,name,"+emailFieldname+" as email from "+obj.getDatatableName()+" where id in(";
		//		得到邮件地址、姓名、id列表
		for(String id:ids){
			querysql+="'"+String.valueOf(id).replace("'", "''")+"',";
		}
		querysql = querysql.substring(0, querysql.lastIndexOf(","));
		querysql+=")";
		List<Map> datalist = super.queryBySQL(querysql);
		// Maps each found id to its email; ids missing from the table give null on lookup.
		Map<String,String> idemailmap = new HashMap<String,String>();
		for(Map m:datalist){
			String id = (String)m.get("id");
			String email = (String)m.get("email");
			idemailmap.put(id, email);
		}
		UserManageService us = new UserManageService();
		TpSysUser curentuser = (TpSysUser) us.queryByIdNoSession(TpSysUser.class, WebUtils.getLoginUserId()).get(0);
//		发邮件并且存任务,建立任务与当前用户的共享关系
		Map<String,Boolean> resultmap=new HashMap<String, Boolean>();
		SendEmail ess=new SendEmail(vs.getUserInfo());
		// A single-element array is reused for every id, so each message goes to exactly one
		// recipient.
		InternetAddress[] to = new InternetAddress[1];
		for(String id:ids){
			try{
				//		收件人地址数组
				String email = idemailmap.get(id);
				to[0]=new InternetAddress(email);
				ServiceResult sr = new ServiceResult();
				// An id with no email is not sent and gets no entry in resultmap.
				if(email!=null){
					// The blind copy is added only when cctome is set and the current user has an
					// email address.
					if(curentuser.getEmail()!=null&&cctome){
	//					密送当前用户邮件地址数组
						InternetAddress[] bcc = new InternetAddress[1];
						bcc[0] = new InternetAddress(curentuser.getEmail());
						sr = ess.sendEmail(templateId, to, null, bcc, new String[]{id});
						resultmap.put(id, sr.isSuccess());
					}else{
						sr = ess.sendEmail(templateId, to, null, null, new String[]{id});
						resultmap.put(id, sr.isSuccess());
					}
				}
				// The task's subject, name and body come from sr, the send result for this same
				// id.
				if(saveActivity){
					TpSysTask tsk = new TpSysTask();
					tsk.setWhoid(id);
					tsk.setWhoobj(obj.getPrefix());
					tsk.setStatus("已结束");
					tsk.setBegintime(new Date());
					tsk.setEndtime(new Date());
					tsk.setExpireDate(new Date());
					tsk.setRemindertime(new Date());
					tsk.setEmailtemplateid(templateId);
					tsk.setIsTask("1");
					tsk.setIsemailnotification("1");
					tsk.setIsCompleted("1");
					tsk.setBelongtoid(WebUtils.getLoginUserId());
					tsk.setIsDeleted("0");
					tsk.setMailcontent((String)sr.get("content")); //活动历史记录：邮件正文
					tsk.setSubject((String)sr.get("subject")); //活动历史记录：邮件主题
					tsk.setOwnerid(WebUtils.getLoginUserId());
					tsk.setName((String)sr.get("subject"));

					// insert returns the new task id, which the share row below uses as its
					// parent.
					String taskid = insert(tsk,"bfa");
	//				  设定Tp_sys_taskshare的行原因rowcause和访问等级accesslevel，通过反射修改
					String shareTableClass = "com.meltevo.dbu.oltp."+QueryUtils.parseFieldName("Tp_sys_taskshare");
		//				共享关系记录
					CayenneDataObject share = (CayenneDataObject) Class.forName(shareTableClass).newInstance();
					share.getClass().getMethod("setParentid",String.class).invoke(share,taskid);
					share.getClass().getMethod("setAccesslevel",String.class).invoke(share,"All");
					share.getClass().getMethod("setRowcause",String.class).invoke(share,"Owner");
					share.getClass().getMethod("setUserorgroupid",String.class).invoke(share,WebUtils.getLoginUserId());
					share.getClass().getMethod("setIsdeleted",Integer.class).invoke(share,0);
					String shareid = insert(share);
					System.out.println(shareid);
				}
			}catch(Exception e){
				e.printStackTrace();
			}	
		}
		// Reached only after the loop, so success is true even if some sends failed; rstmap holds
		// each id's outcome.
		result.setSuccess(true);
		result.put("rstmap", resultmap);
		return result;
	}
}
