/*
 * Sends authenticated SMTP mail, either as plain text or as HTML with file attachments, and can
 * check a set of SMTP credentials by mailing the account to itself. Each send method builds a new
 * Session from the host field with SMTP auth on. It sets the sender from name, sendfrom and
 * coding, copies the non-empty TO, CC and BCC arrays, and stops if all three are empty. It then
 * connects with name and password and sends to every recipient. Errors are turned into a
 * ServiceResult with success false and a message chosen by exception type, not thrown. The account
 * fields are set only by constructors, so each instance works against one account.
 */
package com.meltevo.platform.common.service.emailservice;

import com.zentario.core.service.ServiceResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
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

import org.apache.log4j.Logger;

/**
 * 不依赖paas web服务的邮件基础接口
 */
public class SendNoLoginService {
	private Logger logger = Logger.getLogger(SendNoLoginService.class);

	/**
	 * SMTP host, used both as the mail.smtp.host property and as the host passed to
	 * Transport.connect.
	 */
	private String url = "smtp.mail.example";
	/**
	 * Serves as both the login user and the sender address.
	 */
	private String name = "support@mail.example";
	private String password = "CHANGE_ME";
	/**
	 * Sender display name, encoded with the coding charset when the From address is built.
	 */
	private String sendfrom = "Example系统";
	/**
	 * Charset for the sender display name only; the HTML body in createHtmlBody always uses gbk.
	 */
	private String coding = "GBK";

	public SendNoLoginService() {

	}

	/**
	 * sendfrom and coding keep their field defaults with this constructor.
	 */
	public SendNoLoginService(String url, String name, String password) {
		this.url = url;
		this.name = name;
		this.password = password;
	}
	
	public SendNoLoginService(String url, String name, String password,String sendfrom) {
		this.url = url;
		this.name = name;
		this.password = password;
		this.sendfrom = sendfrom;
	}

	public SendNoLoginService(String url, String name, String password,String sendfrom,String coding) {
		this.url = url;
		this.name = name;
		this.password = password;
		this.sendfrom = sendfrom;
		this.coding= coding;
	}

	/**
	 * 发文本邮件
	 */
	public ServiceResult sendTxt(String subject, String context,InternetAddress[] to,InternetAddress[] cc ,InternetAddress[] bcc) {
		logger.info("使用发送邮件基础类，发送文本邮件");
		ServiceResult sr = new ServiceResult();
		try {

			Properties props = new Properties();
			props.put("mail.smtp.host", url);
			props.put("mail.smtp.auth", "true");
			// getInstance returns a new Session on each call, so a change to url between sends
			// takes effect.
			Session s = Session.getInstance(props);

			MimeMessage message = new MimeMessage(s);

			// 发件人
			InternetAddress from = new InternetAddress(name, sendfrom, coding);
			message.setFrom(from);

			// 收件人
			boolean b = true;
			// b stays true only if TO, CC and BCC are each null or empty.
			if (to != null && to.length > 0) {
				message.setRecipients(Message.RecipientType.TO, to);
				b = false;
			}

			if (cc != null && cc.length > 0) {
				message.setRecipients(Message.RecipientType.CC, cc);
				b = false;
			}

			if (bcc != null && bcc.length > 0) {
				message.setRecipients(Message.RecipientType.BCC, bcc);
				b = false;
			}

			// Example: to null, cc a zero-length array, bcc null gives a failure result before any
			// connection is made.
			if (b) {
				sr.setSuccess(false);
				sr.setRtnInfo("收件人至少有一个");
				return sr;
			}

			// 邮件主题
			message.setSubject(subject);

			message.setText(context);

			message.setSentDate(new Date());

			// saveChanges updates the headers before the message is handed to the transport.
			message.saveChanges();

			Transport transport = s.getTransport("smtp");

			transport.connect(url, name, password);
			// getAllRecipients gathers TO, CC and BCC, so every listed address is sent the
			// message.
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();

			sr.setSuccess(true);
		} catch (AuthenticationFailedException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("登录邮箱失败，请重新设置邮件信息");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("编码转换失败，请使用正确的编码");
			e.printStackTrace();
		} catch (MessagingException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("设置邮箱信息失败，请正确配置邮箱信息");
			e.printStackTrace();
		} catch (Exception e) {
			// Also catches runtime errors such as a NullPointerException from a null html argument
			// in the HTML path.
			sr.setSuccess(false);
			sr.setRtnInfo("不确定的错误，请重试，如果重试后还出现这个问题，请联系管理员");
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * 发送Html邮件
	 */
	public ServiceResult sendHtml(String subject, String context, Map<String, File> map,InternetAddress[] to , InternetAddress[] cc, InternetAddress[] bcc) {
		logger.info("使用发送邮件基础类，发送HTML邮件");
		ServiceResult sr = new ServiceResult();
		try {

			Properties props = new Properties();
			props.put("mail.smtp.host", url);
			props.put("mail.smtp.auth", "true");
			Session s = Session.getInstance(props);

			MimeMessage message = new MimeMessage(s);

			// 发件人
			InternetAddress from = new InternetAddress(name,sendfrom, coding);
			message.setFrom(from);

			// 收件人
			boolean b = true;
			if (to != null && to.length > 0) {
				message.setRecipients(Message.RecipientType.TO, to);
				b = false;
			}

			if (cc != null && cc.length > 0) {
				message.setRecipients(Message.RecipientType.CC, cc);
				b = false;
			}

			if (bcc != null && bcc.length > 0) {
				message.setRecipients(Message.RecipientType.BCC, bcc);
				b = false;
			}

			if (b) {
				sr.setSuccess(false);
				sr.setRtnInfo("收件人至少有一个");
				return sr;
			}

			// 邮件主题
			message.setSubject(subject);

			// The content is a mixed multipart. Errors inside the part builders are printed and
			// not rethrown, so sending goes on with whatever parts were built.
			message.setContent(createMutipart(context, map));

			message.setSentDate(new Date());

			message.saveChanges();

			Transport transport = s.getTransport("smtp");

			transport.connect(url, name, password);
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();
			

			sr.setSuccess(true);
		} catch (AuthenticationFailedException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("登录邮箱失败，请重新设置邮件信息");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("编码转换失败，请使用正确的编码");
			e.printStackTrace();
		} catch (MessagingException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("设置邮箱信息失败，请正确配置邮箱信息");
			e.printStackTrace();
		} catch (Exception e) {
			sr.setSuccess(false);
			sr.setRtnInfo("不确定的错误，请重试，如果重试后还出现这个问题，请联系管理员");
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * 测试邮件
	 */
	public boolean testMail(String testurl, String testname, String testpw) {
		logger.info("使用发送邮件基础类，发送测试邮件");
		boolean ret = false;
		try {

			Properties props = new Properties();
			props.put("mail.smtp.host", testurl);
			props.put("mail.smtp.auth", "true");
			Session s = Session.getInstance(props);

			MimeMessage message = new MimeMessage(s);

			// 收件人

			InternetAddress[] address = new InternetAddress[1];
			address[0] = new InternetAddress(testname);

			// 发件人
			InternetAddress from = new InternetAddress(testname);
			message.setFrom(from);

			message.setRecipients(Message.RecipientType.TO, address);

			// 邮件主题
			message.setSubject("检测发送邮件是否能成功");

			message.setText("这是一封测试邮件，如果您能收到这封邮件，证明您可以使用这个邮箱发送邮件。");

			message.setSentDate(new Date());

			message.saveChanges();

			Transport transport = s.getTransport("smtp");

			transport.connect(testurl, testname, testpw);
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Map keys become attachment file names and values the files. Attachments follow the map's
	 * iteration order after the HTML part, and a null map gives a body-only message.
	 */
	private Multipart createMutipart(String html, Map<String, File> map) {
		Multipart multi = new MimeMultipart("mixed");

		try {
			multi.addBodyPart(createContent(html));
			if (map != null) {
				for (Object o : map.keySet()) {
					multi.addBodyPart(createAttachment(map.get(o), o.toString()));
				}
			}
		} catch (MessagingException e) {
			e.printStackTrace();
		}

		return multi;
	}

	private BodyPart createContent(String html) {
		BodyPart content = new MimeBodyPart();
		try {
			// The HTML body sits inside a related multipart, which is nested as the first part of
			// the outer mixed multipart.
			Multipart related = new MimeMultipart("related");

			related.addBodyPart(createHtmlBody(html));

			content.setContent(related);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return content;
	}

	private BodyPart createHtmlBody(String html) {
		BodyPart body = new MimeBodyPart();

		try {
			StringBuffer sb = new StringBuffer("");
			// Each tag check is independent and case-sensitive. Example: "<p>hi</p>" becomes
			// "<html><body><p>hi</p></body></html>", while "<HTML>…" still gets "<html>"
			// prepended.
			if (html.indexOf("<html") == -1)
				sb.append("<html>");
			if (html.indexOf("<body") == -1)
				sb.append("<body>");
			sb.append(html);
			if (html.indexOf("</body>") == -1)
				sb.append("</body>");
			if (html.indexOf("</html>") == -1)
				sb.append("</html>");
			body.setContent(sb.toString(), "text/html;charset=gbk");
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return body;
	}

	private BodyPart createAttachment(File file, String filename) {
		BodyPart attach = new MimeBodyPart();
		try {
			// FileDataSource does not read the file here; it is read when the message is written
			// during sending.
			DataSource ds = new FileDataSource(file);

			attach.setDataHandler(new DataHandler(ds));
			attach.setFileName(filename);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return attach;
	}
}
