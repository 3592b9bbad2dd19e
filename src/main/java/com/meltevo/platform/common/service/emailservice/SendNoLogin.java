/*
 * Sends an initial-password mail for an organization, reached through a database link, without a
 * logged-in user. It loads the CSHMM template in the requested language, fills its placeholders
 * and passes the result to SendNoLoginService as text or HTML according to the template.
 */
package com.meltevo.platform.common.service.emailservice;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.log4j.Logger;

public class SendNoLogin {
	private Logger logger = Logger.getLogger(SendNoLogin.class);//日志
	private String dblink;
	private String orgid;
	public SendNoLogin(String dblink,String orgid){
		this.dblink = dblink;
		this.orgid = orgid;
	}
	/***
	 * 根据初始化密码邮件模板（CSHMM），发送初始化密码邮件
	 */
	public ServiceResult sendPW(String username,String loginname,String emailaddress,String pw,String lang)
			throws BusiException{
		// Opened outside the try block, so failures here are not turned into a ServiceResult.
		DataContext usercontext = DButil.getUserContext(this.dblink);
		logger.info("发送初始化密码");
		ServiceResult sr = new ServiceResult();
		try{
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(usercontext, orgid, "CSHMM", lang);
			
			String txt  = et.getMainbody();
			//替换字符
			txt = txt.replace("{!User.username}", username);
			txt = txt.replace("{!User.loginname}", loginname);
			txt = txt.replace("{!password}", pw);
			
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(emailaddress);
			SendNoLoginService snls = new SendNoLoginService();
			// Only the exact string "true" selects plain text; any other value, including null,
			// sends HTML.
			if("true".equals(et.getIsText())){
				//发送纯文本邮件
				sr = snls.sendTxt(et.getTitle(), txt, to, null, null);
			}else{
				//发送HTML邮件
				sr = snls.sendHtml(et.getTitle(), txt, null, to, null, null);
			}
		}catch(AddressException e){
			// Only a malformed recipient address is caught and reported; any other exception
			// propagates to the caller.
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}
		return sr;
	}
}
