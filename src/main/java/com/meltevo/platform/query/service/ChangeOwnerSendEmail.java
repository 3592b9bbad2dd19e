/*
 * A Runnable that e-mails a user after a record's owner changes, meant to run on its own thread.
 * It loads the recipient's name, e-mail and language, then the object's label in that language.
 * Next it picks a CHANGEOWNER e-mail template, preferring one for that language. It fills the
 * template's placeholders with the user name, label, record name and a record link, then sends it
 * as plain text or HTML. Missing user or object rows end the run with a log line and no mail.
 */
package com.meltevo.platform.query.service;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.emailservice.MailContext;
import com.meltevo.platform.common.service.emailservice.SendEmailService;
import com.meltevo.syseg.dbmanage.DBMan;

import java.util.List;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

/**
 * 发送邮件
 *
 */
public class ChangeOwnerSendEmail implements Runnable {
	private Logger logger = Logger.getLogger(ChangeOwnerSendEmail.class);
	UserInfo ui;
	String objid;
	String userid;
	String recordid;
	String dataname;
	
	public ChangeOwnerSendEmail(UserInfo ui,String objid,String userid,String recordid,String dataname){
		this.ui = ui;
		this.objid = objid;
		this.userid = userid;
		this.recordid = recordid;
		this.dataname = dataname;
	}

	@Override
	public void run() {
		logger.info(CCLog.setLogInfo("更改所有人发送邮件通知", ui, "更改所有人后，另一个线程开始执行发送邮件操作"));
		
		// All queries below run through a DBMan bound to the caller's UserInfo.
		DBMan dbman = new DBMan(ui);
		// 单引号转义，防止SQL注入
		String usersql = "select u.name,u.email,u.language_locale_key as language from tp_sys_user u where u.id='"+String.valueOf(userid).replace("'", "''")+"'" ;
		List<Map> userlist = dbman.queryBySQL(usersql);
		// No row for userid means there is no recipient, so the run stops here.
		if (userlist.size() < 1) {
			logger.info(CCLog.setLogInfo("更改所有人发送邮件通知失败", ui, "不能发送邮件，邮件的接收人不存在"));
			return;
		}
				
		// The left join falls back to the object's base label when tp_sys_multi_lang has no row
		// for the user's language.
		String objectsql = "select case when m.label_name is null then o.label else m.label_name end as labe from Tp_Sys_Object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"+String.valueOf(userlist.get(0).get("language")).replace("'", "''")+"' where o.id='"+String.valueOf(objid).replace("'", "''")+"' ";
		List<Map> objectlist = dbman.queryBySQL(objectsql);
		if (objectlist.size() < 1) {
			logger.info(CCLog.setLogInfo("更改所有人发送邮件通知失败", ui, "不能发送邮件，对象不存在"));
			return;
		}
		ServiceResult sr = new ServiceResult();
		try {
			// The template's type field holds the language code it is written for, which the loop
			// compares with the user's language.
			List<TpSysEmailtemplate> templatelist = dbman.query(TpSysEmailtemplate.class, "apiCode='CHANGEOWNER'");
			String subject = "";
			String context = "";
			boolean istext = true;
			boolean usedefault = true;
	    	// The first template whose type equals the user's language wins. An isText value of
	    	// "false" switches the mail to HTML.
	    	for(int i=0;i<templatelist.size();i++){
	    		if(!userlist.get(0).get("language").equals(templatelist.get(i).getType())){
	    			continue;                                                      
	    	    }
	    		subject = templatelist.get(i).getTitle();
	    		context = templatelist.get(i).getMainbody();
	    		if("false".equals(templatelist.get(i).getIsText())){
	    			istext = false;
	    		}
	    		usedefault = false;
	    		break;
	    	}
	    	// With no language match, the first template is used. If no CHANGEOWNER template
	    	// exists, get(0) throws IndexOutOfBoundsException, which the AddressException catch
	    	// does not handle, so the thread ends.
	    	if(usedefault){
	    		subject = templatelist.get(0).getTitle();
	    		context = templatelist.get(0).getMainbody();
	    		if("false".equals(templatelist.get(0).getIsText())){
	    			istext = false;
	    		}
	    	}
    		// 接收人
			InternetAddress[] to = new InternetAddress[1];
			// A malformed address throws AddressException, which lands in the catch below and is
			// only printed.
			to[0] = new InternetAddress((String)userlist.get(0).get("email"));
			context = context.replace("{!User.username}", (CharSequence)userlist.get(0).get("name"));
			// {!name} becomes the object label, "--", the record name and two spaces, for example
			// "Opportunity--Deal A  ".
			context = context.replace("{!name}", objectlist.get(0).get("labe")+"--"+dataname+"  ");
			MailContext mc = new MailContext();
			// The link is the org's base URL from MailContext plus query.action with the record
			// id.
			context = context.replace("{!url}", mc.getURL(ui.getOrgId())+"/query.action?m=query&id="+recordid);
			// 发送邮件
			SendEmailService ses = new SendEmailService(ui);
		    // istext stays true unless the chosen template's isText is "false".
		    if (istext) {
		    	sr = ses.sendTxt(subject, context, to, null, null);
		    
		    }else{
		    	sr = ses.sendHtml(subject, context, null, to, null, null);
		     
		    }
				
		} catch (AddressException e) {
			e.printStackTrace();
		 	
		}
	}

}
