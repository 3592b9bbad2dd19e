/*
 * Sends one SMS about a task or event record. It reads the record by id over the given database
 * link, finds the active user named in belongtoid, builds the message text from the record's
 * fields, and hands it to SendSMSService for that user's mobile phone. The work is done by an
 * ordinary void method that shares the class name, so callers create an instance and then call
 * SendSms(dblink, recordId), as sendEmailOrPushByJob does.
 */
package com.meltevo.platform.activity.task.modtask;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.common.service.SendSMSService;
import com.meltevo.syseg.dbmanage.DBMan;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

public class SendSms {
    
    private Logger logger = Logger.getLogger(SendSms.class); 
	/**
	 * 短信发送
	 * @param dblink
	 * @param recordId
	 */
	public void SendSms(String dblink,String recordId){
		System.out.println("调用短信发送开始!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		logger.info("调用短信发送开始!<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		DBMan db=new DBMan(dblink);
		// Single quotes in recordId are doubled before it is spliced into the literal; only the
		// first returned row is used.
		String sql="select belongtoid,subject,remark,is_task,begintime,endtime,expire_date from tp_sys_task where id='"+String.valueOf(recordId).replace("'", "''")+"'";
		List<Map> list=db.queryBySQL(sql);
		if(list!=null && list.size()>0){
			Map map=list.get(0);
			String belongtoid=map.get("belongtoid")==null?"":map.get("belongtoid").toString();//获取任务/事件登陆ID
			String subject=map.get("subject")==null?"":map.get("subject").toString();//获取标题
			String content=map.get("remark")==null?"":map.get("remark").toString();//获取内容
			String is_task=map.get("is_task")==null?"":map.get("is_task").toString();//是事件还是任务
			String begintime=map.get("begintime")==null?"":map.get("begintime").toString();//获取开始时间
			String endtime=map.get("endtime")==null?"":map.get("endtime").toString();//获取结束时间
			String expire_date=map.get("expire_date")==null?"":map.get("expire_date").toString();//获取到期日期

			System.out.println("短信发送到"+belongtoid);
			logger.info("短信发送到"+belongtoid);
		
			// An empty belongtoid, including one that came from a null column, ends the method
			// without sending anything.
			if(!belongtoid.equals("")){
				//取短信内容
				DataContext usercontext = DButil.getUserContext(dblink);
				UserInfo userinfo = null;
				Expression userExp = Expression.fromString("id = $id and isusing='true'")
						.expWithParameters(Collections.singletonMap("id", belongtoid));
				SelectQuery userquery = new SelectQuery(TpSysUser.class, userExp);
				List<TpSysUser> userlist =(List<TpSysUser>)(usercontext.performQuery(userquery));
				// userinfo starts as a blank UserInfo and is replaced by the login info stored
				// under COMMON_USERINFO only when an active user matches; with no match, the blank
				// object goes on and the mobile check below decides.
				userinfo = new UserInfo();
				if(userlist.size() > 0){
					userinfo = (UserInfo)new LoginService().backUserLogin(userlist.get(0).getId(), dblink).get("COMMON_USERINFO");
				}
				// 初始化短信发送类
				SendSMSService sendsms = new SendSMSService(userinfo);
			
				String mobile=userinfo.getMobilePhone();
				if(mobile!=null&&(!"".equals(mobile))){
					String temp="尊敬的"+userinfo.getUserName()+"您好:"+"您有一个新的";
					// An is_task of 0 selects the event text; any other value, the empty string
					// included, builds the task text.
					if("0".equals(is_task)){
						// Only the first 19 characters are kept, so a 21-character value becomes
						// 19 characters long, while shorter values pass unchanged.
						if(begintime.length()>=19)begintime=begintime.substring(0,19);
						if(endtime.length()>=19)endtime=endtime.substring(0,19);
						temp+="事件("+subject+"),内容如下:";
						temp+="开始时间:"+begintime+",结束时间:"+endtime+",";
						temp+="内容:"+content;
					}else{
						// The expiry date is cut to its first 10 characters in the same way.
						if(expire_date.length()>=10)expire_date=expire_date.substring(0,10);
						temp+="任务("+subject+"),内容如下:";
						temp+="到期日期:"+expire_date+",";
						temp+="内容:"+content;
					}
					System.out.println("短信发送开始:"+mobile);
					System.out.println("短信发送内容:<<<<"+temp);
					sendsms.sendSms(mobile,temp);
					System.out.println("短信发送结束:"+mobile);
					logger.info("短信发送开始:"+mobile);
					logger.info("短信发送内容:<<<<"+temp);
					logger.info("短信发送结束:"+mobile);
				}
			}
		}
	}
}
