/*
 * Sends notification emails on behalf of the UserInfo given to the constructor, which is passed to
 * Analytical, SendEmailService, MongoDBService and CCLog and supplies org id, database index and
 * user id. Each send resolves a subject and body, either from an Analytical map (keys subject,
 * context and istext) or from a MailContext template whose placeholders are filled with
 * String.replace. It then hands the message to SendEmailService as plain text or HTML. A template
 * flag equal to the string "true" selects text; any other value selects HTML. sendEmailNew also
 * records every send, with its outcome, in the MongoDB collection tp_sys_emailObject.
 */
package com.meltevo.platform.common.service.emailservice;

import com.zentario.common.utils.IDGenerator;
import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.syseg.servicecore.BaseService;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.cayenne.conf.DButil;
import org.apache.log4j.Logger;

public class SendEmail {
	/**
	 * Only sendMailFromSystem writes to this logger, when SendEmailService reports a failed send.
	 */
	private Logger logger = Logger.getLogger(SendEmail.class);
	/**
	 * Set once by the constructor and read by every method; several of them call ui.getOrgId() or
	 * ui.getDbIndex() directly, so it must be non-null there.
	 */
	private UserInfo ui;
	public SendEmail(UserInfo ui) {
		this.ui=ui;
	}
	/**
	 * 发送邮件并保存邮件从smtp服务器发送
	 * @param emailtemplateid 邮件模板编号
	 * @param toaddress 接收人
	 * @param ccaddress 抄送人
	 * @param bcaddress 密送人
	 * @param id 对象记录id
	 * @return
	 * @throws Exception 
	 */
	public ServiceResult sendEmailNew(String emailtemplateid,String[] toaddress,String[] ccaddress,String[] bcaddress, String id) throws Exception {
		// Analytical takes an array of record ids, so the single id is wrapped.
		String[] ids = new String[]{id};
		Analytical at = new Analytical(ui);
		// This call sits outside the try, so an exception from template resolution propagates
		// without the CCLog entry below.
		Map map = at.getMessageByTemplateid(emailtemplateid,ids);
		ServiceResult sr= new ServiceResult();
		try {
			String subject = (String)map.get("subject");
			String content = (String) map.get("context");
			boolean isText=false;
			if("true".equals(map.get("istext"))){
				isText = true;
			}
			// A failed send does not throw here: sendMailFromSystem returns false and the record
			// below is still saved, with sendstatus "0".
			boolean issuccess=sendMailFromSystem(toaddress,ccaddress,bcaddress,subject,content,isText);
			MongoDBService ms = new MongoDBService(ui);
			DBObject ccObject = new BasicDBObject();
			String to = "";
			if(toaddress!=null && toaddress.length>0){
				for (String email : toaddress) {
					if("".equals(to)){
						to = email;
					}else {
						to+=";"+email;
					}
				}
			}
			String cc = "";
			if(ccaddress!=null && ccaddress.length>0){
				for (String email : ccaddress) {
					if("".equals(cc)){
						cc = email;
					}else {
						cc+=";"+email;
					}
				}
			}
			String bc = "";
			if(bcaddress!=null && bcaddress.length>0){
				for (String email : bcaddress) {
					if("".equals(bc)){
						bc = email;
					}else {
						bc+=";"+email;
					}
				}
			}
			ccObject.put("id", IDGenerator.generateID("", "025"));
			ccObject.put("ownerid", ui.getUserId());
			ccObject.put("relateid", id);
			ccObject.put("incoming", "0");
			ccObject.put("name", subject);
			ccObject.put("toaddress", to);
			ccObject.put("ccaddress", cc);
			ccObject.put("bcaddress", bc);
			ccObject.put("htmlbody", content);
			ccObject.put("emaildate", new Date());
			// relateobj takes the first three characters of id, so an id shorter than three
			// characters throws StringIndexOutOfBoundsException after the email has already gone
			// out.
			ccObject.put("relateobj", id.substring(0, 3));
			// "1" when sendMailFromSystem returned true, otherwise "0".
			ccObject.put("sendstatus", issuccess?"1":"0");
			ms.insertMap(ui.getDbIndex(), "tp_sys_emailObject", ccObject,ui.getUserId());
		} catch (Exception e) {
			CCLog.wSystemErrorLog(ui,e.toString(),e);
			e.printStackTrace();
			throw e;
		}
		// The returned ServiceResult is the one created above; the send outcome is kept only in
		// the stored record's sendstatus.
		return sr;
		
	}
	
	/**
	 * 未登陆发送和邮件
	 * @param id
	 * @return
	 * @throws Exception 
	 */
	public ServiceResult sendNoSessionEmail(String lang,String emailtemplateid,InternetAddress[] to,InternetAddress[] cc,InternetAddress[] bcc, String[] id) throws Exception{
		Analytical at = new Analytical(ui);

		// The language is given explicitly because there is no logged-in session to take it from.
		Map map = at.getNosessionMessageByTemplateid(lang, emailtemplateid,id);
		ServiceResult sr= new ServiceResult();
		try {
			SendEmailService ses= new SendEmailService(ui);
			if("true".equals(map.get("istext"))){
				sr=ses.sendTxt((String)map.get("subject"), (String)map.get("context"), to, cc, bcc);
			}
		    else{
		    	sr=ses.sendHtml((String)map.get("subject"), (String)map.get("context"), null, to, cc, bcc);
		    }
			// On success or failure the resolved content and subject are copied into the result so
			// the caller can show or store what was sent.
			sr.put("content", map.get("context"));
			sr.put("subject", map.get("subject"));
		} catch (Exception e) {
			CCLog.wSystemErrorLog(ui,e.toString(),e);
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	/**
	 * 按邮件模板发送邮件（当前登录用户的语言）
	 * @param emailtemplateid 邮件模板编号
	 * @param id 对象记录id
	 * @return
	 * @throws Exception
	 */
	public ServiceResult sendEmail(String emailtemplateid,InternetAddress[] to,InternetAddress[] cc,InternetAddress[] bcc, String[] id) throws Exception{
		Analytical at = new Analytical(ui);

		// Same flow as sendNoSessionEmail, but with no language argument; Analytical resolves the
		// template from ui alone.
		Map map = at.getMessageByTemplateid(emailtemplateid,id);
		ServiceResult sr= new ServiceResult();
		try {
			SendEmailService ses= new SendEmailService(ui);
			if("true".equals(map.get("istext"))){
				sr=ses.sendTxt((String)map.get("subject"), (String)map.get("context"), to, cc, bcc);
			}
		    else{
		    	sr=ses.sendHtml((String)map.get("subject"), (String)map.get("context"), null, to, cc, bcc);
		    }
			sr.put("content", map.get("context"));
			sr.put("subject", map.get("subject"));
		} catch (Exception e) {
			CCLog.wSystemErrorLog(ui,e.toString(),e);
			e.printStackTrace();
			throw e;
		}
		return sr;
	}

	/**
	 * The caller's own subject and body are resolved against the record ids through
	 * getMessageByContext and always sent as plain text. The resolved texts are added to the
	 * result only when the send succeeded.
	 */
	public ServiceResult sendEmail(String subject,String body,InternetAddress[] to,InternetAddress[] cc,InternetAddress[] bcc, String[] id){
		Analytical at = new Analytical(ui);
		subject=at.getMessageByContext(subject, id);
		body=at.getMessageByContext(body, id);
		SendEmailService ses= new SendEmailService(ui);
		ServiceResult sr=ses.sendTxt(subject, body, to, cc, bcc);
		if(sr.isSuccess()){
			sr.put("subject", subject);
			sr.put("body", body);
		}
		return sr;
	}
	
	/**
	 * Same resolution as the overload above, but the message goes out through sendHtml.
	 */
	public ServiceResult sendEmail(String subject,String body,InternetAddress[] to,InternetAddress[] cc,InternetAddress[] bcc,boolean sendHTML, String[] id){
		Analytical at = new Analytical(ui);
		subject=at.getMessageByContext(subject, id);
		body=at.getMessageByContext(body, id);
		SendEmailService ses= new SendEmailService(ui);
		ServiceResult sr=ses.sendHtml(subject, body, null, to, cc, bcc);
		if(sr.isSuccess()){
			sr.put("subject", subject);
			sr.put("body", body);
		}
		return sr;
	}
	/**
	 * Looks up a template by name within the caller's org, resolves it for userid and mails it to
	 * that user's stored address.
	 */
	public ServiceResult sendEmail(String name, String userid){
		ServiceResult sr = new ServiceResult();
		try{
            Analytical at = new Analytical(ui);
            String orgid = "";
            // ui may be null on this path; orgid then stays empty when passed to
            // getMessageByTemplateName.
            if(ui != null){
                orgid = ui.getOrgId();
            }
			Map map = at.getMessageByTemplateName(orgid,name,userid);
			BaseService bs = new BaseService();
			// Loads the user without a session; when no row matches, the method returns a failed
			// result without sending.
			List list = bs.queryByIdNoSession(TpSysUser.class, userid);
			if(list.size()<1){
				sr.setSuccess(false);
				sr.setRtnInfo("错误的用户");
				return sr;
			}
			InternetAddress[] to = new InternetAddress[1];
			// Only the first returned user's email is used as the single recipient.
			to[0] = new InternetAddress(((TpSysUser)list.get(0)).getEmail());
			SendEmailService ses= new SendEmailService(ui);
			if("true".equals(map.get("istext"))){
				sr=ses.sendTxt((String)map.get("subject"), (String)map.get("context"), to, null, null);
			}
		    else{
		    	sr=ses.sendHtml((String)map.get("subject"), (String)map.get("context"), null, to, null, null);
		    }
			
		}catch(AddressException e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}catch(Exception e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Fills the CSHMM template in the user's locale with name, login name and password, and always
	 * sends HTML, whatever the template's IsText flag says.
	 */
	public ServiceResult sendPW(TpSysUser user,String pw) throws BusiException{
		ServiceResult sr = new ServiceResult();
		try{
			MailContext mc = new MailContext();
			// The database context comes from the user's dbIndex, so the template is read from
			// that user's database.
			TpSysEmailtemplate et = mc.getMailContext(DButil.getUserContext(ui.getDbIndex()),ui.getOrgId(), "CSHMM",user.getLanguageLocaleKey());
			String txt = et.getMainbody();
			// String.replace substitutes every occurrence; a null replacement value throws
			// NullPointerException, which is not caught here and propagates to the caller.
			txt = txt.replace("{!User.username}", user.getName());
			txt = txt.replace("{!User.loginname}", user.getLoginName());
			txt = txt.replace("{!password}", pw);
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(user.getEmail());
			SendEmailService ses= new SendEmailService(ui);
			sr=ses.sendHtml(et.getTitle(), txt, null, to, null, null);
		}catch(AddressException e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * Same steps as sendPW(TpSysUser, String), but with the ZCGYZH template.
	 */
	public ServiceResult sendPublicAccount(TpSysUser user,String pw) throws BusiException{
		ServiceResult sr = new ServiceResult();
		try{
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(DButil.getUserContext(ui.getDbIndex()), ui.getOrgId(), "ZCGYZH",user.getLanguageLocaleKey());
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", user.getName());
			txt = txt.replace("{!User.loginname}", user.getLoginName());
			txt = txt.replace("{!password}", pw);
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(user.getEmail());
			SendEmailService ses= new SendEmailService(ui);
			sr=ses.sendHtml(et.getTitle(), txt, null, to, null, null);
		}catch(AddressException e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Uses the BCOWNER template: {!User.username} takes the recipient's name and {!name} the
	 * current sender's name, while datasize and label are inserted as given. The result is always
	 * sent as plain text.
	 */
	public ServiceResult sendMassTransferRecords(TpSysUser user,String datasize,String label) throws BusiException{
		ServiceResult sr = new ServiceResult();
		try{
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(DButil.getUserContext(ui.getDbIndex()), ui.getOrgId(), "BCOWNER",user.getLanguageLocaleKey());
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", user.getName());
			txt = txt.replace("{!name}", ui.getUserName());
			txt = txt.replace("{!datasize}", datasize);
			txt = txt.replace("{!Obj.label}", label);
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(user.getEmail());
			SendEmailService ses= new SendEmailService(ui);
			sr=ses.sendTxt(et.getTitle(), txt, to, null, null);
		}catch(AddressException e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * Variant of sendPW for callers that hold raw values instead of a TpSysUser; the language is
	 * passed in rather than read from a user.
	 */
	public ServiceResult sendPW(String username,String loginname,String emailaddress,String pw,String lang) throws BusiException{
		ServiceResult sr = new ServiceResult();
		try{
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(DButil.getUserContext(ui.getDbIndex()), ui.getOrgId(), "CSHMM",lang);
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", username);
			txt = txt.replace("{!User.loginname}", loginname);
			txt = txt.replace("{!password}", pw);
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(emailaddress);
			SendEmailService ses= new SendEmailService(ui);
			sr=ses.sendHtml(et.getTitle(), txt, null, to, null, null);
		}catch(AddressException e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * Uses the CZMM template and, unlike sendPW, honours the template's IsText flag to choose text
	 * or HTML.
	 */
	public ServiceResult resetPW(TpSysUser user,String pw) throws BusiException{
		ServiceResult sr = new ServiceResult();
		try{
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(DButil.getUserContext(ui.getDbIndex()), ui.getOrgId(), "CZMM",user.getLanguageLocaleKey());
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", user.getName());
			txt = txt.replace("{!User.loginname}", user.getLoginName());
			txt = txt.replace("{!password}", pw);
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(user.getEmail());
			SendEmailService ses= new SendEmailService(ui);
			if("true".equals(et.getIsText())){
				sr=ses.sendTxt(et.getTitle(), txt, to, null, null);
			}
		    else{
		    	sr=ses.sendHtml(et.getTitle(), txt, null, to, null, null);
		    }
		}catch(AddressException e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * The caller chooses the template by name; task subject, time and remark fill the matching
	 * placeholders, and the email goes to a single address.
	 */
	public ServiceResult taskNotice(String username,String taskname,String taskcontext,String time,String email,String name,String lang) throws BusiException{
		ServiceResult sr = new ServiceResult();
		try{
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(DButil.getUserContext(ui.getDbIndex()), ui.getOrgId(), name,lang);
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", username);
			txt = txt.replace("{!task.subject}", taskname);
			txt = txt.replace("{!task.time}", time);
			txt = txt.replace("{!task.remark}", taskcontext);
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(email);
			SendEmailService ses= new SendEmailService(ui);
			if("true".equals(et.getIsText())){
				sr=ses.sendTxt(et.getTitle(), txt, to, null, null);
			}
		    else{
		    	sr=ses.sendHtml(et.getTitle(), txt, null, to, null, null);
		    }
		}catch(AddressException e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * Same placeholders and flow as taskNotice.
	 */
	public ServiceResult eventNotice(String username,String taskname,String taskcontext,String time,String email,String name,String lang) throws BusiException{
		ServiceResult sr = new ServiceResult();
		try{
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(DButil.getUserContext(ui.getDbIndex()), ui.getOrgId(), name,lang);
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", username);
			txt = txt.replace("{!task.subject}", taskname);
			txt = txt.replace("{!task.time}", time);
			txt = txt.replace("{!task.remark}", taskcontext);
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(email);
			SendEmailService ses= new SendEmailService(ui);
			if("true".equals(et.getIsText())){
				sr=ses.sendTxt(et.getTitle(), txt, to, null, null);
			}
		    else{
		    	sr=ses.sendHtml(et.getTitle(), txt, null, to, null, null);
		    }
		}catch(AddressException e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Sends to a second person: sjname fills {!User.username} and sjemail is the recipient, while
	 * the task owner username fills {!task.belongto}.
	 */
	public ServiceResult eventSJNotice(String username,String taskname,String taskcontext,String time,String sjname,String sjemail,String name,String lang) throws BusiException{
		ServiceResult sr = new ServiceResult();
		try{
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(DButil.getUserContext(ui.getDbIndex()), ui.getOrgId(), name,lang);
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", sjname);
			txt = txt.replace("{!task.belongto}", username);
			txt = txt.replace("{!task.subject}", taskname);
			txt = txt.replace("{!task.time}", time);
			txt = txt.replace("{!task.remark}", taskcontext);
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(sjemail);
			SendEmailService ses= new SendEmailService(ui);
			if("true".equals(et.getIsText())){
				sr=ses.sendTxt(et.getTitle(), txt, to, null, null);
			}
		    else{
		    	sr=ses.sendHtml(et.getTitle(), txt, null, to, null, null);
		    }
		}catch(AddressException e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}
		return sr;
	}
	
	/* 方法描述：直接发送邮件
	 * 输入参数：to - 收件人，cc - 抄送人，bcc - 暗抄人
	 * 　　　　　subject - 邮件主题，content - 邮件内容，正文，isText - 是否文本邮件
	 * 返回值：boolean - 是否发送成功
	 */
	public boolean sendMailFromSystem(String[] toAddress,String[] ccAddress,String[] bccAddress,String subject,String content, boolean isText){
		boolean ret = false;
		try{
			InternetAddress[] to = null;
			InternetAddress[] cc = null;
			InternetAddress[] bcc = null;
			
			if(toAddress!=null && toAddress.length > 0){
				to = new InternetAddress[toAddress.length];
				for(int i=0; i<toAddress.length; i++){
					// new InternetAddress(String) parses the address and throws AddressException
					// on invalid syntax.
					to[i] = new InternetAddress(toAddress[i]);
				}
			}
			if(ccAddress!=null && ccAddress.length > 0){
				cc = new InternetAddress[ccAddress.length];
				for(int i=0; i<ccAddress.length; i++){
					cc[i] = new InternetAddress(ccAddress[i]);
				}
			}
			if(bccAddress!=null && bccAddress.length > 0){
				bcc = new InternetAddress[bccAddress.length];
				for(int i=0; i<bccAddress.length; i++){
					bcc[i] = new InternetAddress(bccAddress[i]);
				}
			}
			
			ServiceResult sr= new ServiceResult();
			SendEmailService ses= new SendEmailService(ui);
			if(isText){
				sr=ses.sendTxt(subject, content, to, cc, bcc);
			}else{
				sr=ses.sendHtml(subject, content, null, to, cc, bcc);
			}
			if(sr.isSuccess()){
				ret = true;
			}else{
				// The failure is logged together with the service's return info, and false is
				// returned.
				logger.error(CCLog.setErrorLog("发送邮件失败", ui, sr.getRtnInfo()));
			}
		}catch(AddressException e){
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		}
		
		return ret;
	}
	
	/* 方法描述：测试邮件服务器
	 * 输入参数：testurl - 测试邮件服务器url，testname - 测试邮件服务器用户名，testpw - 测试邮件服务器密码
	 * 返回值：boolean - 是否测试连接成功
	 */
	public boolean testEmail(String testurl,String testname,String testpw){
		// Delegates the connection check with the given server, user name and password to
		// SendEmailService.
		SendEmailService ses= new SendEmailService(ui);
		return ses.testMail(testurl, testname, testpw);
	}
	
	/**
	 * Replaces each key found literally in txt with its mapped value; a null map returns txt
	 * unchanged. Keys are applied in the map's iteration order, so overlapping keys can give
	 * order-dependent results. A null value throws NullPointerException.
	 */
	private String replaceContext(String txt,Map<String, String> map){
		if(map==null)
			return txt;
		Iterator iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			Object key = iterator.next();
			txt = txt.replace(key.toString(), map.get(key));
		}
		return txt;
	}
}
