/*
 * Runs password recovery in three steps that share state through the CCCached cache. getemail
 * creates a numeric code and caches the request time and database index under the username joined
 * to the code. It then mails that code to the user's stored address. Verification accepts the code
 * only within 15 minutes of issue and replaces the cached map with the bare database index.
 * updatePW and updateNewPW cast that cached value to a String, so they must run after a successful
 * Verification, and each removes the cache entry once the password is written.
 */
package com.meltevo.platform.login.service;

import com.zentario.core.service.CCCached;
import com.zentario.core.service.ServiceResult;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.common.service.emailservice.SendNoLoginService;
import com.meltevo.platform.ui.setup.modpasswordPolicy.PasswordPolicyValidate;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.RandomString;
import com.meltevo.util.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import md5.MD5;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class FindPWService {
	/**
	 * Returns true once the mail step returns and false only on BusiException; the code is cached
	 * before the email lookup, so a later failure still leaves a cache entry behind.
	 */
	public boolean getemail (String appurl,String dbindex,String username ,String lang ,Map smtpMap){
		try {
			RandomString rs = new RandomString();
			String yzm = rs.getNumber();
			Date date = new Date();
			CCCached cc = CCCached.getInstance();
			Map m = new HashMap();
			m.put("Date",date);
			m.put("DBindex",dbindex);
			// The cache key is the username with the code appended, e.g. user "alice" and code
			// "4821" give "alice4821"; Verification and the update methods rebuild the same key
			// from their own arguments.
			cc.add(username+yzm, m);
			DBMan db = new DBMan(dbindex);
			//单引号转义，防止SQL注入
			String sql = "select email from tp_sys_user where login_name='"+String.valueOf(username).replace("'", "''")+"'";
			List<Map> list = db.queryBySQL(sql);
			sendfindPW(appurl,(String)list.get(0).get("email"),username,lang,smtpMap,yzm,date);
			return true;
			
		} catch (BusiException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Fills the localized "email.one" template by replacing the placeholders for time, code,
	 * application URL and username, then sends it as plain text to the single recipient.
	 */
	private ServiceResult sendfindPW(String appurl,String address,String username ,String lang ,Map pnpMap,String yzm, Date date) throws BusiException {
		ServiceResult sr = new ServiceResult();
		try {
			Locale locale = LocalUtils.getLocaleFromLanguage(lang);
			String link="";
			String txt = LocalUtils.getMessage(link, locale, "email.one");
			txt=txt.replace("{!operatetime}", TimeUtil.formatDate(date));
			txt=txt.replace("{!authcode}", yzm);
			txt=txt.replace("{!URL}", appurl);
			txt=txt.replace("{!username}", username);
			InternetAddress[] to = new InternetAddress[1];
			to[0]=new InternetAddress(address);
			//自定义邮箱
			SendNoLoginService snls;
			// A custom sender is used only when "emailname" holds a non-empty value; its address,
			// name, password and from-address all come from the same map.
			if(pnpMap.get("emailname")==null || pnpMap.get("emailname").equals("")){
				snls=new SendNoLoginService();
			}else{
				snls=new SendNoLoginService((String)pnpMap.get("emailaddress"), (String)pnpMap.get("emailname"), (String)pnpMap.get("emailpw"),(String) pnpMap.get("emailsendfrom"));
			}
			sr=snls.sendTxt("找回密码", txt ,to, null,null);
		} catch (AddressException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("邮件收件人地址错误");
			e.printStackTrace();
		}
		
		return sr;
	}
	
	/**
	 * Returns a map whose "success" key is true or false; "message" is set only on failure, and
	 * any exception is reported as a wrong code.
	 */
	public Map Verification(String uname , String v ){
		Map map = new HashMap();
		try{
			CCCached cc = CCCached.getInstance();
			if(cc.get(uname+v)!=null){
				Map m = (Map)cc.get(uname+v);
				Date date = (Date)m.get("Date");
				String DBindex = (String)m.get("DBindex");
				Date dt = new Date();
				// Moves "now" back 15 minutes and compares it with the issue time: a code issued
				// at 10:00 and checked at 10:14 gives 09:59, which is before 10:00, so it passes;
				// at 10:16 the value is 10:01, so the code is expired.
				dt.setMinutes(dt.getMinutes()-15);
				if(dt.before(date))
				{
					// Replaces the map with just the database index string under the same key,
					// which is the form the update methods read back.
					cc.add(uname+v, DBindex);
					map.put("success", true);
				}else{
					map.put("message", "验证码过期，请重新领取");
					map.put("success", false);
				}
			}else{
				map.put("message", "验证码错误！");
				map.put("success", false);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			map.put("message", "验证码错误！");
			map.put("success", false);
		}
		return map;
	}
	/**
	 * Stores the MD5 hash of the new password for the login name in the database picked by the
	 * cached index, then drops the cache entry; any exception gives false.
	 */
	public boolean updatePW(String v , String uname , String userpass){
		try{
			CCCached cc = CCCached.getInstance();
			String DBindex  = (String) cc.get(uname+v);
			DBMan db = new DBMan(DBindex);
			String sql = "update tp_sys_user set pwd='"+MD5.ToMD5(userpass)+"',latest_psw_date=sysdate where login_name='"+String.valueOf(uname).replace("'", "''")+"'";
			
			List<Map> list = db.queryBySQL(sql);
			
			if (list.size()>-1)
			{
				cc.remove(uname+v);
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	//修改密码
	public String updateNewPW(String v , String uname , String userpass){
		String checkStatus="success";
		String unknowError="密码修改失败,请联系系统管理员!";
		try {
			CCCached cc = CCCached.getInstance();
			String DBindex  = (String) cc.get(uname+v);
			DBMan db = new DBMan(DBindex);
			//验证密码规则
			List<TpSysUser> tpusers=db.query(TpSysUser.class, ExpressionFactory.matchExp("loginName", String.valueOf(uname)).toString());
			if(tpusers.size()>0){
				TpSysUser user=tpusers.get(0);
				Expression expuser=ExpressionFactory.matchExp("username", String.valueOf(uname));
				SelectQuery query=new SelectQuery(TblOpUser.class,expuser);
				List<TblOpUser> loginUser=DButil.getPublicContext().performQuery(query);
				if(loginUser.size()>0){
					TblOpUser tblOpUser=loginUser.get(0);
					TblOpOrganization org=tblOpUser.getOrganization();
					checkStatus=PasswordPolicyValidate.checkedPasswordInput(userpass, org.getId(), user);
					if("success".equals(checkStatus)){
						user.setPwd(MD5.ToMD5(userpass));
						user.setLatestPswDate(new Date());
						db.update(user);
						// The cache entry is removed only after a successful save, so after a
						// policy rejection the same code can be used again with another password.
						cc.remove(uname+v);
					}
				}else{
					checkStatus=unknowError;
				}
			}else{
				checkStatus=unknowError;
			}
		} catch (Exception e) {
			e.printStackTrace();
			checkStatus=unknowError;
		}
		
		return checkStatus;
	}
}
