/*
 * Notifies the owner of a task or event record by email, by optional SMS and by push message.
 * SendEmail reads the record by id, finds the active user in belongtoid and mails that user; for
 * events with isemailnotification set to true, it also mails the users holding the parent role. It
 * then runs SendSms when issms is true, and in every case ends by calling SendPush. SendPush reads
 * the same record again and sends push messages through ActivityService along the same event and
 * task split. Failures of single notice calls are caught and printed, so the remaining sends still
 * run.
 */
package com.meltevo.platform.activity.task.modtask;

import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.activity.task.service.ActivityService;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.common.service.emailservice.SendEmail;
import com.meltevo.syseg.dbmanage.DBMan;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

public class sendEmailOrPushByJob {
	
    private Logger logger = Logger.getLogger(SendSms.class); 
	/**
	 * 邮件发送
	 * @param dblink
	 * @param recordId
	 */
	public void SendEmail(String dblink,String recordId){
		System.out.println("调用邮件发送开始!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		logger.info("调用邮件发送开始!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		DBMan db=new DBMan(dblink);
		// recordId has its single quotes doubled before splicing; this query also reads
		// isemailnotification and issms, which decide the extra sends below.
		String sql="select belongtoid,subject,remark,isemailnotification,is_task,begintime,endtime,expire_date,issms from tp_sys_task where id='"+String.valueOf(recordId).replace("'", "''")+"'";
		List<Map> list=db.queryBySQL(sql);
		if(list!=null && list.size()>0){
		Map map=list.get(0);
			String belongtoid=map.get("belongtoid")==null?"":map.get("belongtoid").toString();//获取任务/事件登陆ID
			String subject=map.get("subject")==null?"":map.get("subject").toString();//获取标题
			String content=map.get("remark")==null?"":map.get("remark").toString();//获取内容
			String isemailnotification=map.get("isemailnotification")==null?"":map.get("isemailnotification").toString();
			String is_task=map.get("is_task")==null?"":map.get("is_task").toString();//是事件还是任务
			String begintime=map.get("begintime")==null?"":map.get("begintime").toString();//获取开始时间
			String endtime=map.get("endtime")==null?"":map.get("endtime").toString();//获取结束时间
			String expire_date=map.get("expire_date")==null?"":map.get("expire_date").toString();//获取到期日期
			String issms=map.get("issms")==null?"":map.get("issms").toString();//获取是否需要发送短信
			
			// Times are cut to 19 characters and the expiry date to 10 before any branch; for
			// example, a 21-character begintime keeps its first 19.
			if(begintime.length()>=19)begintime=begintime.substring(0,19);
			if(endtime.length()>=19)endtime=endtime.substring(0,19);
			if(expire_date.length()>=10)expire_date=expire_date.substring(0,10);
			
			System.out.println("邮件发送到"+belongtoid);
			logger.info("邮件发送到"+belongtoid);
			
			if(!belongtoid.equals("")){
				//取邮件内容
				DataContext usercontext = DButil.getUserContext(dblink);
				UserInfo userinfo = null;
				Expression userExp = Expression.fromString("id = $id and isusing='true'")
						.expWithParameters(Collections.singletonMap("id", belongtoid));
				SelectQuery userquery = new SelectQuery(TpSysUser.class, userExp);
				List<TpSysUser> userlist =(List<TpSysUser>)(usercontext.performQuery(userquery));
				// Falls back to a blank UserInfo when no active user matches, so the email check
				// below decides whether anything is sent.
				userinfo = new UserInfo();
				if(userlist.size() > 0){
					userinfo = (UserInfo)new LoginService().backUserLogin(userlist.get(0).getId(), dblink).get("COMMON_USERINFO");
				}
				// 初始化邮件发送类
				SendEmail se = new SendEmail(userinfo);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String email=userinfo.getEmail();
				if(email!=null&&(!"".equals(email))){
					// For events the owner is mailed whatever isemailnotification holds; that flag
					// only adds the mails to superiors.
					if("0".equals(is_task)){
						String s="开始时间："+begintime+"，"+"结束时间："+endtime;
						try {
							se.eventNotice(userinfo.getRealName(),subject, content,s,email,"SJTZ",userinfo.getLanguage());
						} catch (BusiException e1) {
							e1.printStackTrace();
						}
						if("true".equals(isemailnotification)){
							// Finds the users whose role is the parent of this user's role, where
							// the user's role row has gap 1 and the parent row has gap 0; with no
							// such parent the list is empty and no extra mail goes out.
							String usql="select u.id id,u.name name,u.email from tp_sys_user u where u.role=(select r.roleid from tp_sys_role r where r.roleid=(select r1.parentrole_id from tp_sys_role r1 where r1.roleid='" + String.valueOf(userinfo.getRoleId()).replace("'", "''") + "' and r1.gap='1') and r.gap='0')";
							List<Map> sjlist=db.queryBySQL(usql);
							// Each BusiException is caught inside the loop, so one failed
							// recipient does not stop the others.
							for(int n=0;n<sjlist.size();n++)
							{
								try {
									se.eventSJNotice(userinfo.getRealName(),subject, content,s,sjlist.get(n).get("name").toString(),sjlist.get(n).get("email").toString(),"SJSJTZ",userinfo.getLanguage());
								} catch (BusiException e) {
									e.printStackTrace();
								}
							}
							
						}
					}else{
						String s="到期日期："+expire_date;
						try {
							// For tasks, even the mail to the owner depends on isemailnotification
							// being true.
							if("true".equals(isemailnotification)){
								se.taskNotice(userinfo.getRealName(),subject, content,s,email,"RWTZ",userinfo.getLanguage());
							}
						} catch (BusiException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			
			
			// Checked whether or not belongtoid was empty; SendSms reads the record again by id
			// and applies its own checks.
			if("true".equals(issms)){//如果选中短信提醒发送给指定人			
				SendSms sendsms = new SendSms();
				sendsms.SendSms(dblink,recordId);
			}
		}
		
		
		//发送push消息
		SendPush(dblink,recordId);
	}
	
	
	/**
	 * push消息发送
	 * @param dblink
	 * @param recordId
	 */
	public void SendPush(String dblink,String recordId){
		System.out.println("调用push发送开始!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		logger.info("调用push发送开始!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		DBMan db=new DBMan(dblink);
		String sql="select belongtoid,subject,remark,isemailnotification,is_task,begintime,endtime,expire_date,relate_id,whoid from tp_sys_task where id='"+String.valueOf(recordId).replace("'", "''")+"'";
		List<Map> list=db.queryBySQL(sql);
		if(list!=null && list.size()>0){
		Map map=list.get(0);
			String belongtoid=map.get("belongtoid")==null?"":map.get("belongtoid").toString();//获取任务/事件登陆ID
			String subject=map.get("subject")==null?"":map.get("subject").toString();//获取标题
			String content=map.get("remark")==null?"":map.get("remark").toString();//获取内容
			String isemailnotification=map.get("isemailnotification")==null?"":map.get("isemailnotification").toString();
			String is_task=map.get("is_task")==null?"":map.get("is_task").toString();//是事件还是任务
			String begintime=map.get("begintime")==null?"":map.get("begintime").toString();//获取开始时间
			String endtime=map.get("endtime")==null?"":map.get("endtime").toString();//获取结束时间
			String expire_date=map.get("expire_date")==null?"":map.get("expire_date").toString();//获取到期日期
			String relateid = "";
			String whoid=map.get("whoid")==null?"":map.get("whoid").toString();
			String relate_id=map.get("relate_id")==null?"":map.get("relate_id").toString();
			// relate_id 优先于 whoid
			if(!whoid.equals("")){
				relateid = whoid;
			}
			// Because it is checked second, a non-empty relate_id replaces whoid: whoid set with
			// relate_id empty gives whoid, and both set gives relate_id.
			if(!relate_id.equals("")){
				relateid = relate_id;
			}
		
			System.out.println("push发送到"+belongtoid);
			logger.info("push发送到"+belongtoid);
			
			if(!belongtoid.equals("")){
				DataContext usercontext = DButil.getUserContext(dblink);
				UserInfo userinfo = null;
				Expression userExp = Expression.fromString("id = $id and isusing='true'")
						.expWithParameters(Collections.singletonMap("id", belongtoid));
				SelectQuery userquery = new SelectQuery(TpSysUser.class, userExp);
				List<TpSysUser> userlist =(List<TpSysUser>)(usercontext.performQuery(userquery));
				userinfo = new UserInfo();
				if(userlist.size() > 0){
					userinfo = (UserInfo)new LoginService().backUserLogin(userlist.get(0).getId(), dblink).get("COMMON_USERINFO");
				}
				// 初始化push发送服务
				ActivityService as = new ActivityService();
				
				String userid=userinfo.getUserId();
				// Push sending depends on the user id rather than an email address; with the blank
				// fallback UserInfo, this check decides whether any push is made.
				if(userid!=null&&(!"".equals(userid))){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if("0".equals(is_task)){
						// Unlike in SendEmail, begintime and endtime are not truncated here, so
						// the full column text goes into the message.
						String s="开始时间："+begintime+"，"+"结束时间："+endtime;
						try {
							// Empty recipient id and name are passed for the owner's notice; the
							// superior notices below pass each found user's id and name instead.
							as.pushService(userinfo,subject, content,s,"SJTZ",userinfo.getLanguage(),"","",relateid);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// The pushes to superiors reuse the email flag isemailnotification and the
						// same parent-role query as SendEmail.
						if("true".equals(isemailnotification)){
							String usql="select u.id id,u.name name,u.email from tp_sys_user u where u.role=(select r.roleid from tp_sys_role r where r.roleid=(select r1.parentrole_id from tp_sys_role r1 where r1.roleid='" + String.valueOf(userinfo.getRoleId()).replace("'", "''") + "' and r1.gap='1') and r.gap='0')";
							List<Map> sjlist=db.queryBySQL(usql);
							for(int n=0;n<sjlist.size();n++)
							{
								try {
									as.pushService(userinfo,subject, content,s,"SJSJTZ",userinfo.getLanguage(),sjlist.get(n).get("id").toString(),sjlist.get(n).get("name").toString(),relateid);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
					}else{
						String s="到期日期："+expire_date;
						try {
							// Task pushes are sent without checking isemailnotification, unlike
							// the task email.
							as.pushService(userinfo,subject, content,s,"RWTZ",userinfo.getLanguage(),"","",relateid);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
	}
}
