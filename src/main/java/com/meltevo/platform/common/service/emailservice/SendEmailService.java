/*
 * Sends plain-text and HTML mail over SMTP with JavaMail, and sends a self-addressed test message
 * to check an account. The constructor chooses the server, login, password, sender name and auth
 * switch once. In the private version it reads them from properties; otherwise it reads them from
 * the user's organization row, and it keeps the field defaults when values are blank or the lookup
 * fails. sendTxt and sendHtml share one flow: build a session from those fields, set the sender
 * and recipients, refuse to send with no recipient, send, and map each exception type to a
 * ServiceResult message. The private helpers at the end build the HTML body and its attachments
 * into a mixed multipart.
 */
package com.meltevo.platform.common.service.emailservice;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.common.CCLog;
import com.meltevo.util.TimeUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

/**
 * 发送邮件基础类
 *
 */
public class SendEmailService {
	private Logger logger = Logger.getLogger(SendEmailService.class);//日志
	private String url = "smtp.mailhost.example";//smtp服务器地址
	private String name = "support@mailhost.example";//登录邮箱地址
	/**
	 * Together with url and name, this is the default login, used when no configuration replaces
	 * it.
	 */
	private String password = "<SMTP_PASSWORD>";//邮箱密码
	/**
	 * Set only in the constructor and read only there, to choose the organization row.
	 */
	private String orgid = "";//系统公司ID
	private String sendfrom = "Example系统";//发件人
	/**
	 * Charset used to encode the sender's display name in the From header; the HTML body charset
	 * is fixed separately in createHtmlBody.
	 */
	private String coding = "GBK";//编码格式
	private UserInfo ui;//用户信息
	/**
	 * When true, sends log in explicitly with name and password; when false, they go through
	 * Transport.send with no login. Only the private-version branch can set it to false.
	 */
	private boolean ischecked = true;//是否需要验证，默认需要验证用户
	
	/**
	 * Null or empty input is ignored and the current charset is kept. It only affects messages
	 * built after this call.
	 */
	public void setCode(String coding){
		if(coding!=null&&!"".equals(coding)){
			this.coding = coding;
			}
	}

	/**
	 * Any exception during setup is logged and leaves the remaining defaults in place. For
	 * example, a missing version property fails at toUpperCase, and a missing organization row
	 * fails at get(0).
	 */
	public SendEmailService( UserInfo ui){
		try{
			this.ui = ui;
			String version = ConfUtil.getCCPropertie("com.zentario.app.version");
			// The match ignores case, so "private" also selects this branch.
			if("PRIVATE".equals(version.toUpperCase())){
				//私有版本！
				//设置默认参数
				orgid = ConfUtil.getCCPropertie("zentario.private.orgcode");
				String url = ConfUtil.getCCPropertie("zentario.private.email.address");
				String name = ConfUtil.getCCPropertie("zentario.private.email.username");
				String password = ConfUtil.getCCPropertie("zentario.private.email.password");
				String ischeckedstr = ConfUtil.getCCPropertie("zentario.private.email.ischecked");
				// Server, login and password are replaced only as a group. If any one is blank,
				// all three keep their defaults, and ischecked stays true even when the property
				// says "false".
				if(url!=null&&!"".equals(url)&&name!=null&&!"".equals(name)&&password!=null&&!"".equals(password)){
					this.url = url;
					this.name = name;
					this.password = password;
					if("false".equals(ischeckedstr)){
						ischecked = false;
					}
				}
				
				// The sender name is applied on its own, whether or not the login group was
				// accepted.
				String sendfrom = ConfUtil.getCCPropertie("zentario.private.email.addressor");
				if(sendfrom!=null&&!"".equals(sendfrom)){
					this.sendfrom = sendfrom;
				}
			}else{
				//标准版
				DataContext pubCtx = DButil.getPublicContext();
				orgid = ui.getOrgId();
				Expression exp = Expression.fromString("id='" + orgid + "'");
				SelectQuery query = new SelectQuery(TblOpOrganization.class,exp);
				List<TblOpOrganization> list = pubCtx.performQuery(query);
				// The same all-or-nothing rule applies to the three login columns; only the first
				// returned row is used.
				if(list.get(0).getEmailaddress()!=null&&!"".equals(list.get(0).getEmailaddress())
						&&list.get(0).getEmailname()!=null&&!"".equals(list.get(0).getEmailname())&&
						list.get(0).getEmailpw()!=null&&
						!"".equals(list.get(0).getEmailpw())){
					this.url = list.get(0).getEmailaddress();
					this.name = list.get(0).getEmailname();
					this.password = list.get(0).getEmailpw();
				}
				if(list.get(0).getEmailsendfrom()!=null&&!"".equals(list.get(0).getEmailsendfrom())){
					this.sendfrom = list.get(0).getEmailsendfrom();
				}
			}
		}catch(Exception e){
			//读取邮件配置过程出现异常
			CCLog.wSystemErrorLog(ui, e.toString(), e);//写异常日志
		}
	}
	
	/***
	 * 发送纯文本邮件
	 * @param subject 邮件主题
	 * @param context 邮件正文
	 * @param to   收件人
	 * @param cc   抄送人
	 * @param bcc  暗抄送人
	 * @return
	 */
	public ServiceResult sendTxt(String subject, String context,InternetAddress[] to,InternetAddress[] cc,InternetAddress[] bcc){
		// Builds a single-part text message and returns a ServiceResult whose success flag and
		// message describe the outcome; the method itself does not throw.
		logger.info("使用发送邮件基础类，发送文本邮件");
		ServiceResult sr = new ServiceResult();
		try{
			//属性
			Properties props = new Properties();
			props.put("mail.smtp.host", this.url);
			// The auth property is paired with the explicit connect below; without it the
			// unauthenticated Transport.send path is used.
			if(ischecked)
				props.put("mail.smtp.auth","true");//需要验证用户，使用这个参数
			Session s = Session.getInstance(props);
			MimeMessage message = new MimeMessage(s); 
			// An unknown charset in coding raises UnsupportedEncodingException here, which is
			// caught below with its own message.
			InternetAddress from = new InternetAddress(name,this.sendfrom,coding);//发送人邮箱，发送邮箱名称，编码格式
			message.setFrom(from);//设置发送人地址
			// Any non-empty to, cc or bcc array clears this flag. For example, to null, cc empty
			// and bcc with one address sends to the bcc address only.
			boolean b = true;//测试用户变量，如果没有收件人 为true
			//设置收件人地址
			StringBuffer sb = new StringBuffer("发送邮件信息：\n时间："+TimeUtil.formatDate(new Date())+"\n发送的地址："+name+"\n主题："+subject+"\n发送给：");
			if(to!=null&&to.length>0){
				sb.append("收件人：");
				for(int i= 0;i<to.length;i++)
					sb.append(to[i].getAddress()+";");
				message.setRecipients(Message.RecipientType.TO, to);
				b = false;
			}
			if(cc!=null&&cc.length>0){
				sb.append("抄送人：");
				for(int i= 0;i<cc.length;i++)
					sb.append(cc[i].getAddress()+";");
				message.setRecipients(Message.RecipientType.CC, cc);
				b = false;
			}
			if(bcc!=null&&bcc.length>0){
				sb.append("暗抄送人：");
				for(int i= 0;i<bcc.length;i++)
					sb.append(bcc[i].getAddress()+";");
				message.setRecipients(Message.RecipientType.BCC, bcc);
				b = false;
			}
			logger.info(sb.toString());
			// Returns before subject and body are set, so no connection is made and success is
			// false.
			if(b==true){
				sr.setSuccess(false);
				logger.info("没有收件人，发送失败");
				sr.setRtnInfo("收件人至少有一个");
				return sr;
			}
			message.setSubject(subject);//主题
			message.setText(context);//正文
			message.setSentDate(new Date());//发送日期
			// Updates the headers from the content before handing the message to the transport.
			message.saveChanges(); 
			if(ischecked){
				Transport transport = s.getTransport("smtp");
				transport.connect(url,name,password);
				transport.sendMessage(message, message.getAllRecipients());
				transport.close();
			}else
				Transport.send(message, message.getAllRecipients());
			sr.setSuccess(true);
		}catch(AuthenticationFailedException e){
			sr.setSuccess(false);
			sr.setRtnInfo("登录邮箱失败，请重新设置邮件信息");
			e.printStackTrace();
			if(ui!=null){
				CCLog.wSystemErrorLog(ui, e.getMessage(), e);
			}else{
				CCLog.wSystemErrorLogNoUser("发送邮件异常", e);
			}
		}catch(UnsupportedEncodingException e){
			sr.setSuccess(false);
			sr.setRtnInfo("编码转换失败，请使用正确的编码");
			e.printStackTrace();
			if(ui!=null){
				CCLog.wSystemErrorLog(ui, e.getMessage(), e);
			}else{
				CCLog.wSystemErrorLogNoUser("发送邮件异常", e);
			}
		}catch(MessagingException e){
			sr.setSuccess(false);
			sr.setRtnInfo("设置邮箱信息失败，请正确配置邮箱信息");
			e.printStackTrace();
			if(ui!=null){
				CCLog.wSystemErrorLog(ui, e.getMessage(), e);
			}else{
				CCLog.wSystemErrorLogNoUser("发送邮件异常", e);
			}
		}catch(Exception e){
			sr.setSuccess(false);
			sr.setRtnInfo("不确定的错误，请重试，如果重试后还出现这个问题，请联系管理员");
			e.printStackTrace();
			if(ui!=null){
				CCLog.wSystemErrorLog(ui, e.getMessage(), e);
			}else{
				CCLog.wSystemErrorLogNoUser("发送邮件异常", e);
			}
		}
		return sr;
	}
	
	
	/***
	 * 发送HTML邮件
	 * @param subject 邮件主题
	 * @param context HTML邮件正文
	 * @param map key 文本，value 存储附件
	 * @param to   收件人
	 * @param cc   抄送人
	 * @param bcc  暗抄送人
	 * @return
	 */
	public ServiceResult sendHtml(String subject, String context,Map<String,File> map,InternetAddress[] to,InternetAddress[] cc,InternetAddress[] bcc){
		// Follows the same steps as sendTxt, except that the body comes from createMutipart. The
		// map may be null when there are no attachments.
		logger.info("使用发送邮件基础类，发送HTML邮件");
		ServiceResult sr = new ServiceResult();
		try{
			//属性
			Properties props = new Properties();
			props.put("mail.smtp.host", this.url);
			if(ischecked)
				props.put("mail.smtp.auth","true");//需要验证用户，使用这个参数
			Session s = Session.getInstance(props);
			MimeMessage message = new MimeMessage(s); 
			InternetAddress from = new InternetAddress(name,this.sendfrom,coding);//发送人邮箱，发送邮箱名称，编码格式
			message.setFrom(from);//设置发送人地址
			boolean b = true;//测试用户变量，如果没有收件人 为true
			//设置收件人地址
			StringBuffer sb = new StringBuffer("发送邮件信息：\n时间："+TimeUtil.formatDate(new Date())+"\n发送的地址："+name+"\n主题："+subject+"\n发送给：");
			if(to!=null&&to.length>0){
				sb.append("收件人：");
				for(int i= 0;i<to.length;i++)
					sb.append(to[i].getAddress()+";");
				message.setRecipients(Message.RecipientType.TO, to);
				b = false;//有收件人，发送邮件
			}
			if(cc!=null&&cc.length>0){
				sb.append("抄送人：");
				for(int i= 0;i<cc.length;i++)
					sb.append(cc[i].getAddress()+";");
				message.setRecipients(Message.RecipientType.CC, cc);
				b = false;//有抄送人，发送邮件
			}
			if(bcc!=null&&bcc.length>0){
				sb.append("暗抄送人：");
				for(int i= 0;i<bcc.length;i++)
					sb.append(bcc[i].getAddress()+";");
				message.setRecipients(Message.RecipientType.BCC, bcc);
				b = false;//有暗抄送人，发送邮件
			}
			logger.info(sb.toString());
			if(b==true){
				sr.setSuccess(false);
				logger.info("没有收件人，发送失败");
				sr.setRtnInfo("收件人至少有一个");
				return sr;
			}
			message.setSubject(subject);//主题
			// The body is a mixed multipart: first the HTML part, then one part for each map
			// entry.
			message.setContent(createMutipart(context,map));
			message.setSentDate(new Date());//发送日期
			message.saveChanges(); 
			if(ischecked){
				Transport transport = s.getTransport("smtp");
				transport.connect(url,name,password);
				transport.sendMessage(message, message.getAllRecipients());
				transport.close();
			}else
				Transport.send(message, message.getAllRecipients());
			sr.setSuccess(true);
		}catch(AuthenticationFailedException e){
			sr.setSuccess(false);
			sr.setRtnInfo("登录邮箱失败，请重新设置邮件信息");
			e.printStackTrace();
			if(ui!=null){
				CCLog.wSystemErrorLog(ui, e.getMessage(), e);
			}else{
				CCLog.wSystemErrorLogNoUser("发送邮件异常", e);
			}
		}catch(UnsupportedEncodingException e){
			sr.setSuccess(false);
			sr.setRtnInfo("编码转换失败，请使用正确的编码");
			e.printStackTrace();
			if(ui!=null){
				CCLog.wSystemErrorLog(ui, e.getMessage(), e);
			}else{
				CCLog.wSystemErrorLogNoUser("发送邮件异常", e);
			}
		}catch(MessagingException e){
			sr.setSuccess(false);
			sr.setRtnInfo("设置邮箱信息失败，请正确配置邮箱信息");
			e.printStackTrace();
			if(ui!=null){
				CCLog.wSystemErrorLog(ui, e.getMessage(), e);
			}else{
				CCLog.wSystemErrorLogNoUser("发送邮件异常", e);
			}
		}catch(Exception e){
			sr.setSuccess(false);
			sr.setRtnInfo("不确定的错误，请重试，如果重试后还出现这个问题，请联系管理员");
			e.printStackTrace();
			if(ui!=null){
				CCLog.wSystemErrorLog(ui, e.getMessage(), e);
			}else{
				CCLog.wSystemErrorLogNoUser("发送邮件异常", e);
			}
		}
		return sr;
	}
	
	
	/**
	 * 发送测试邮件
	 * @return
	 */
	public boolean testMail(String testurl,String testname,String testpw){
		// Uses the server, address and password passed in rather than the configured fields, but
		// the auth switch still comes from the constructor. Returns true only when the send
		// completes; any exception is logged and gives false.
		logger.info("使用发送邮件基础类，发送测试邮件");
		boolean ret = false;
		try{
			Properties props = new Properties();
			props.put("mail.smtp.host", testurl);
			if(ischecked)
				props.put("mail.smtp.auth","true");//需要验证用户，使用这个参数
			Session s = Session.getInstance(props);
			// JavaMail prints the SMTP exchange as a debug trace, which helps show why a test
			// fails.
			s.setDebug(true);
			MimeMessage message = new MimeMessage(s); 
			InternetAddress[] address = new InternetAddress[1];
			// The message goes from testname to testname, so testname must be a full mail address
			// that is also the login.
			address[0] = new InternetAddress(testname);//测试邮件发给自己
			InternetAddress from = new InternetAddress(testname);//发件人是自己
			message.setFrom(from);//设置发送人地址
			message.setRecipients(Message.RecipientType.TO, address);//设置收件人是自己
			message.setSubject("检测发送邮件是否能成功");
			message.setText("这是一封测试邮件，如果您能收到这封邮件，证明您可以使用这个邮箱发送邮件。");
			message.setSentDate(new Date());//发送日期
			message.saveChanges();
			if(ischecked){
				Transport transport = s.getTransport("smtp");
				transport.connect(testurl,testname,testpw);
				transport.sendMessage(message, message.getAllRecipients());
				transport.close();
			}else
				Transport.send(message, message.getAllRecipients());
			ret = true;
		}catch(Exception e){
			CCLog.wSystemErrorLogNoUser("检测发送邮件是否能成功", e);
		}
		return ret;
	}
	
	
	/**
	 * 创建内容
	 * @param html
	 * @param map
	 * @return
	 */
	private Multipart createMutipart(String html,Map<String,File> map){
		// Map keys become the attachment file names shown to the recipient, and the values are the
		// files to attach.
		Multipart multi = new MimeMultipart("mixed");
		try{
			multi.addBodyPart(createContent(html));
			if(map!=null){
				// Attachments appear in the map's iteration order.
				for(Object o:map.keySet()){
					multi.addBodyPart(createAttachment(map.get(o),o.toString()));
				}
			}
		}catch(MessagingException e){
			e.printStackTrace();
		}
		return multi;
	}
	
	
	/**
	 * Wraps the HTML part in a "related" multipart and returns it as one body part of the outer
	 * mixed multipart.
	 */
	private BodyPart createContent(String html){
		BodyPart content = new MimeBodyPart();
		try{
			Multipart related = new MimeMultipart("related");
			related.addBodyPart(createHtmlBody(html));
			content.setContent(related);
		}catch (MessagingException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	private BodyPart createHtmlBody(String html){
		BodyPart body = new MimeBodyPart();
		try {
			StringBuffer sb = new StringBuffer("");
			// Each missing tag is added independently, and the search is case-sensitive. For
			// example, "<p>Hi</p>" becomes "<html><body><p>Hi</p></body></html>", "<body>x</body>"
			// gets only the html tags, and "<HTML>" is not recognised.
			if(html.indexOf("<html")==-1){
				sb.append("<html>");
			}
			if(html.indexOf("<body")==-1){
				sb.append("<body>");
			}
			sb.append(html);
			if(html.indexOf("</body>")==-1){
				sb.append("</body>");
			}
			if(html.indexOf("</html>")==-1){
				sb.append("</html>");
			}
			
			// The body charset is always gbk, whatever setCode was given.
			body.setContent(sb.toString(),"text/html;charset=gbk");
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return body;
	}
	
	/**
	 * The file is read through the data source when the message is written, not here.
	 */
	private BodyPart createAttachment(File file,String filename){
		BodyPart attach = new MimeBodyPart();
		try {
			DataSource ds = new FileDataSource(file);
			attach.setDataHandler(new DataHandler(ds));
			attach.setFileName(filename);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return attach;
	}
	
}
