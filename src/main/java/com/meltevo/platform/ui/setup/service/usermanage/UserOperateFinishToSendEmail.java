/*
 * Sends user-management emails on a separate thread: run picks resetpw or sendemailtouser from the
 * operation given to the constructor and does nothing for any other value. Both paths load the
 * users named in a comma-separated id string and skip users whose isusing flag is false. They pick
 * an email template per user by language and send it through SendEmailService as plain text or
 * HTML. A reset also stores a new password from RandomString.getNumber as an MD5 hash before
 * mailing it. Failures for one user are caught, so the remaining users are still processed.
 */
package com.meltevo.platform.ui.setup.service.usermanage;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.emailservice.Analytical;
import com.meltevo.platform.common.service.emailservice.SendEmailService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.RandomString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;

import md5.MD5;

import org.apache.log4j.Logger;

public class UserOperateFinishToSendEmail  implements Runnable{
	private Logger logger = Logger.getLogger(UserOperateFinishToSendEmail.class);

	UserInfo ui;
	String apiCode;
	String userids;
	String operation;
	/**
	 * Read only when apiCode is zidingyi, for the keys biaoti and zhengwen, which are used as the
	 * email title and body.
	 */
	Map map;
	public UserOperateFinishToSendEmail(UserInfo ui,String userids,String apiCode,String operation,Map map){
		this.ui = ui;
		this.apiCode = apiCode;
		this.userids = userids;
		this.operation=operation;
		this.map=map;
	}
	
	public  void run() {
		if("resetpw".equals(operation)){
			resetpw();
		}else if("sendemailtouser".equals(operation)){
			sendemailtouser();
		}
	}
	/**
	 * 重置密码,发送邮件
	 */
	private void resetpw() {
		DBMan dbman = new DBMan(ui);
		List<TpSysUser> userlist = getUserInfoByIds(dbman,userids);
		// With no users, or no template for the apiCode, no mail is sent and no password is
		// changed.
		if(userlist.size()<1){
			return;
		}
		List<TpSysEmailtemplate> templatelist = getTemplateByApiCode(dbman,apiCode);
		if(templatelist.size()<1){
			return;
		}
		RandomString r = new RandomString();
		for(int i=0; i<userlist.size(); i++){
			TpSysUser user = userlist.get(i);
			if(!user.getIsusing()){
				continue;
			}
			//生成随机密码
			String pw = r.getNumber();
			//更新用户密码
			boolean success = updateUser(dbman,user.getId(),pw);
			// The hash is stored before mailing, so if sending fails afterwards the user keeps the
			// new password without having received it.
			if(!success){
				logger.info("更新用户"+user.getName()+"的密码失败");
				continue;
			}
			
			
			// The template is the first one whose type equals the user's languageLocaleKey, else
			// index 0; e.g. with types [en, zh], key zh picks index 1, and key fr or null picks
			// index 0.
			int t = 0;
			if(user.getLanguageLocaleKey()!=null){
				for(int j=0; j<templatelist.size(); j++){
					if(templatelist.get(j).getType() != null 
							&& user.getLanguageLocaleKey().equals(templatelist.get(j).getType())){
						t = j;
						break;
					}
				}
			}
			TpSysEmailtemplate template = templatelist.get(t);
			//发送邮件
			resetpwSendEmail(dbman,user.getEmail(),user.getName(),user.getLoginName(),template.getTitle(),template.getMainbody(),pw,template.getIsText());
			
		}
		logger.info(CCLog.setEndInfo("执行发送邮件操作", ui));
	}
	
	
	/**
	 * 重置密码后发送邮件
	 * @param emailaddress
	 * @param title
	 * @param txt
	 */
	private void resetpwSendEmail(DBMan dbman,String emailaddress,String username,String loginname,String title,String txt,String pw,String isText){
		try {
			//替换模板中的参数，发送邮件
			txt = txt.replace("{!User.username}", username);
			txt = txt.replace("{!User.loginname}", loginname);
			txt = txt.replace("{!password}",pw);
			//发送程序
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(emailaddress);
			SendEmailService ses = new SendEmailService(ui);
			// Only the exact string "true" sends plain text; null or any other value sends HTML.
			if("true".equals(isText)){
				ses.sendTxt(title, txt, to, null, null);
			}else{
				ses.sendHtml(title, txt, null, to, null, null);
			}
			
		} catch (Exception e) {
			logger.info("处理用户"+username+"，并发送邮件通知失败。");
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送邮件
	 * 
	 */
	private void sendemailtouser(){
		DBMan dbman = new DBMan(ui);
		List<TpSysUser> userlist = getUserInfoByIds(dbman,userids);
		if(userlist.size()<1){
			return;
		}
		//自定义标题和正文
		if("zidingyi".equals(apiCode)){
			for(int i=0; i<userlist.size(); i++){
				TpSysUser user = userlist.get(i);
				if(!user.getIsusing()){
					continue;
				}
				String biaoti="";
				String zhengwen = "";
				if(map!=null){
					if(map.get("biaoti")!=null){
				    	biaoti = (String)map.get("biaoti");
				    }
				    if(map.get("zhengwen")!=null){
				    	zhengwen = (String)map.get("zhengwen");
				    }
				    
				}
				sendEmailToOneUser(dbman,user.getEmail(),user.getName(),biaoti,zhengwen,"true");
			    
			}
			return;
		}
		List<TpSysEmailtemplate> templatelist = getTemplateById(dbman,apiCode);
		if(templatelist.size()<1){
			return;
		}
		for(int i=0; i<userlist.size(); i++){
			TpSysUser user = userlist.get(i);
			if(!user.getIsusing()){
				continue;
			}
			int t = 0;
			if(user.getLanguageLocaleKey()!=null){
				for(int j=0; j<templatelist.size(); j++){
					if(templatelist.get(j).getType() != null 
							&& user.getLanguageLocaleKey().equals(templatelist.get(j).getType())){
						t = j;
						break;
					}
				}
			}
			TpSysEmailtemplate template = templatelist.get(t);
			String title = template.getTitle();
			sendEmailToOneUser(dbman,user.getEmail(),user.getName(),title,template.getMainbody(),template.getIsText());
		}
		
	}
	
	/**
	 * 发送邮件给一个用户
	 * @param emailaddress
	 * @param title
	 * @param txt
	 */
	private void sendEmailToOneUser(DBMan dbman,String emailaddress,String username,String title,String txt,String isText){
		try {
			//替换模板中的参数，发送邮件
			txt = txt.replace("{!User.username}", username);
			//匹配正文里面的字段
			Analytical al = new Analytical(ui);
			txt = al.getMessageByContext(txt, "");
			//发送程序
			InternetAddress[] to = new InternetAddress[1];
			to[0] = new InternetAddress(emailaddress);
			SendEmailService ses = new SendEmailService(ui);
			if("true".equals(isText)){
				ses.sendTxt(title, txt, to, null, null);
			}else{
				ses.sendHtml(title, txt, null, to, null, null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 根据ID获取用户信息
	 * @param dbman
	 * @param userids
	 */
	public List getUserInfoByIds(DBMan dbman,String userids){
		List list = new ArrayList();
		if(userids==null || "".equals(userids)){
			return list;
		}
		try {
			// Ids are quoted for the IN clause, with embedded quotes doubled; e.g. "a,b" becomes
			// 'a','b'. Null or empty ids return an empty list without querying, and a query error
			// also yields an empty list.
			StringBuffer sb = new StringBuffer("'");
			userids = userids.replace("'", "''");
			userids = userids.replace(",", "','");
			sb.append(userids);
			sb.append("'");
			list = dbman.query(TpSysUser.class, "id in ("+sb+")");
		} catch (Exception e) {
			logger.info("获取用户信息失败");
			e.printStackTrace();
		}
		return list;
	}
	
	
	
	/**
	 * 根据模板的apiCode获取所有模板
	 * @param apiCode
	 * @return
	 */
	private List getTemplateByApiCode(DBMan dbman,String apiCode){
		List list = new ArrayList();
		try {
			if(apiCode==null || "".equals(apiCode)){
				return list;
			}
			// Quotes in apiCode are doubled, and every template sharing that code is returned for
			// the language match in resetpw.
			list = dbman.query(TpSysEmailtemplate.class, "apiCode='"+apiCode.replace("'", "''")+"'");
		} catch (Exception e) {
			logger.info("获取邮件模板信息失败");
			e.printStackTrace();
		}
		return list;
	}
	

	/**
	 * 根据模板的id获取模板
	 * @param id
	 * @return
	 */
	private List getTemplateById(DBMan dbman,String id){
		List list = new ArrayList();
		try {
			if(id==null || "".equals(id)){
				return list;
			}
			list = dbman.queryByIdNoSession(TpSysEmailtemplate.class, apiCode);
		} catch (Exception e) {
			logger.info("获取邮件模板信息失败");
			e.printStackTrace();
		}
		return list;
	}

	
	/**
	 * 更新用户密码
	 * @param dbman
	 * @param userid
	 * @param pw
	 * @return
	 */
	private boolean updateUser(DBMan dbman,String userid,String pw){
		Boolean ret = false;
		try {
			// The password is stored only as its MD5 hash, and both lastmodifydate and
			// latest_psw_date are set to the database sysdate. true means only that the statement
			// ran without throwing.
			String sql = "update tp_sys_user u set u.pwd='"+MD5.ToMD5(pw)+"',u.lastmodifydate=sysdate,u.latest_psw_date=sysdate where u.id='"+userid+"'";
			dbman.queryNoneSelectBySQL(sql);
			ret = true;
		} catch (Exception e) {
			logger.info("更新用户密码失败");
			e.printStackTrace();
		}
		return ret;
	}
	
	
}
