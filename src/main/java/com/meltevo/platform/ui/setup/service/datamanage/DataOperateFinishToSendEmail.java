/*
 * Sends a notification email to the current user when a data export or import finishes. Each
 * public method logs the event, reads the user's row through the DataContext set up in the
 * constructor, and loads the mail template for the user's organization and language by a fixed
 * code. It then replaces the {!...} placeholders in the template body and mails the result to the
 * user's address. The ServiceResult from SendEmailService is returned; a malformed address instead
 * yields success=false with an error message.
 */
package com.meltevo.platform.ui.setup.service.datamanage;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.emailservice.MailContext;
import com.meltevo.platform.common.service.emailservice.SendEmailService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

public class DataOperateFinishToSendEmail {

	private Logger logger = Logger.getLogger(DataOperateFinishToSendEmail.class);

	/**
	 * Context for the database chosen by the user's dbIndex; every user and template query in this
	 * class runs through it.
	 */
	DataContext ctxt;
	UserInfo ui;

	public DataOperateFinishToSendEmail(UserInfo ui) {
		this.ui = ui;

		this.ctxt = DButil.getUserContext(ui.getDbIndex());
	}

	/**
	 * Selects the TpSysUser whose id equals the session user's id and returns the first row of the
	 * result.
	 */
	private TpSysUser getUserInfoById(String userid) {
		Expression exp = Expression.fromString("id='" + ui.getUserId() + "'");
		SelectQuery query = new SelectQuery(TpSysUser.class, exp);
		List<TpSysUser> list = (List<TpSysUser>)  ctxt.performQuery(query);
		TpSysUser user = list.get(0);
		return user;
	}

	public ServiceResult ExportSuccess() {
		logger.info(CCLog.setLogInfo("数据操作", ui, "导出成功发送邮件。"));
		ServiceResult sr = new ServiceResult();

		try {
			TpSysUser user = getUserInfoById(ui.getUserId());
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(ctxt, ui.getOrgId(),
					"DCSJ", ui.getLanguage());
			String txt = et.getMainbody();
			// String.replace swaps every literal occurrence, so the name fills each place the
			// template repeats the placeholder.
			txt = txt.replace("{!User.username}", user.getName());

			InternetAddress[] to = null;
			to = new InternetAddress[1];
			to[0] = new InternetAddress(user.getEmail());

			SendEmailService ses = new SendEmailService(ui);
			// Only the exact string "true" selects plain text; null or any other value sends HTML.
			if ("true".equals(et.getIsText())) {
				sr = ses.sendTxt(et.getTitle(), txt, to, null, null);
			} else {
				sr = ses.sendHtml(et.getTitle(), txt, null, to, null, null);
			}

		} catch (AddressException e) {
			// Thrown by the InternetAddress constructor when the stored email cannot be parsed, so
			// the send never happens.
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		} catch (BusiException e) {
			// Business errors from the template lookup or the send are printed, and sr is returned
			// in whatever state it had.
			e.printStackTrace();
		}

		return sr;
	}

	/**
	 * Same flow as ExportSuccess, but it loads the template with the failure code.
	 */
	public ServiceResult ExportFail() {
		logger.info(CCLog.setLogInfo("数据操作", ui, "导出失败发送邮件。"));
		ServiceResult sr = new ServiceResult();

		try {
			TpSysUser user = getUserInfoById(ui.getUserId());
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(ctxt, ui.getOrgId(),
					"DCSJSB", ui.getLanguage());
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", user.getName());

			InternetAddress[] to = null;
			to = new InternetAddress[1];
			to[0] = new InternetAddress(user.getEmail());

			SendEmailService ses = new SendEmailService(ui);
			if ("true".equals(et.getIsText())) {
				sr = ses.sendTxt(et.getTitle(), txt, to, null, null);
			} else {
				sr = ses.sendHtml(et.getTitle(), txt, null, to, null, null);
			}

		} catch (AddressException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		} catch (BusiException e) {
			e.printStackTrace();
		}

		return sr;
	}

	/**
	 * Overload for a packaged export: besides the user name, it fills in the file name, the
	 * password and the send time.
	 */
	public ServiceResult ExportSuccess(String name, String pw) {
		logger.info(CCLog.setLogInfo("数据操作", ui, "导出成功发送邮件。"));
		ServiceResult sr = new ServiceResult();

		try {
			TpSysUser user = getUserInfoById(ui.getUserId());
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(ctxt, ui.getOrgId(),
					"DCSJZIP", ui.getLanguage());
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", user.getName());

			// Formats the time as year-month-day hour:minute:second, at the moment of sending, in
			// the JVM's default time zone.
			SimpleDateFormat sf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			txt = txt.replace("{!datatime}", sf.format(new Date()));
			txt = txt.replace("{!filename}", name);
			txt = txt.replace("{!password}", pw);

			InternetAddress[] to = null;
			to = new InternetAddress[1];
			to[0] = new InternetAddress(user.getEmail());

			SendEmailService ses = new SendEmailService(ui);
			if ("true".equals(et.getIsText())) {
				sr = ses.sendTxt(et.getTitle(), txt, to, null, null);
			} else {
				sr = ses.sendHtml(et.getTitle(), txt, null, to, null, null);
			}
		} catch (AddressException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		} catch (BusiException e) {
			e.printStackTrace();
		}

		return sr;
	}

	/**
	 * Reports a finished import, filling in the file name, the object name and the count of
	 * imported rows.
	 */
	public ServiceResult importSuccess(String filename, String objname,
			int successCount) {
		logger.info(CCLog.setLogInfo("数据操作", ui, "导入成功发送邮件。"));
		ServiceResult sr = new ServiceResult();

		try {
			TpSysUser user = getUserInfoById(ui.getUserId());
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(ctxt, ui.getOrgId(),
					"DRSJCG", ui.getLanguage());
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", user.getName());
			txt = txt.replace("{!filename}", filename);
			txt = txt.replace("{!objname}", objname);
			// successCount + "" turns the int into its decimal text; e.g. 42 becomes "42".
			txt = txt.replace("{!successCount}", successCount + "");

			InternetAddress[] to = null;
			to = new InternetAddress[1];
			to[0] = new InternetAddress(user.getEmail());

			SendEmailService ses = new SendEmailService(ui);
			if ("true".equals(et.getIsText())) {
				sr = ses.sendTxt(et.getTitle(), txt, to, null, null);
			} else {
				sr = ses.sendHtml(et.getTitle(), txt, null, to, null, null);
			}
		} catch (AddressException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		} catch (BusiException e) {
			e.printStackTrace();
		}

		return sr;

	}

	/**
	 * map must hold filename and objname as String and successCount and failCount as Integer. A
	 * missing count is written as the text "null", and a value of the wrong type throws
	 * ClassCastException.
	 */
	public ServiceResult importFail(Map map) {
		logger.info(CCLog.setLogInfo("数据操作", ui, "导入失败发送邮件。"));
		ServiceResult sr = new ServiceResult();

		try {
			TpSysUser user = getUserInfoById(ui.getUserId());
			MailContext mc = new MailContext();
			TpSysEmailtemplate et = mc.getMailContext(ctxt, ui.getOrgId(),
					"DRSJSB", ui.getLanguage());
			String txt = et.getMainbody();
			txt = txt.replace("{!User.username}", user.getName());
			txt = txt.replace("{!filename}", (String) map.get("filename"));
			txt = txt.replace("{!objname}", (String) map.get("objname"));
			txt = txt.replace("{!successCount}", (Integer) map.get("successCount") + "");
			txt = txt.replace("{!failCount}", (Integer) map.get("failCount") + "");

			InternetAddress[] to = null;
			to = new InternetAddress[1];
			to[0] = new InternetAddress(user.getEmail());

			SendEmailService ses = new SendEmailService(ui);

			// Unlike the other senders, this method does not check the template's text flag; the
			// mail always goes as HTML.
			sr = ses.sendHtml(et.getTitle(), txt, null, to, null, null);

		} catch (AddressException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		} catch (BusiException e) {
			e.printStackTrace();
		}

		return sr;

	}

}
