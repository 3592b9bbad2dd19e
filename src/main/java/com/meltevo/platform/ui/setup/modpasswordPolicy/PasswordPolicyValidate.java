/*
 * Static checks that a new password meets the policy stored for an organisation in the
 * PasswordPolicy collection of the UNCONFIG database. checkedPasswordInput runs the length,
 * complexity and history checks in that order and stops at the first failure. It returns "success"
 * or a localised message. The history check also rewrites the user's pswHis in memory, so the
 * caller must save the user afterwards. checkedPasswordExpireDate is separate and returns "expire"
 * once the set number of days since the last change has passed.
 */
package com.meltevo.platform.ui.setup.modpasswordPolicy;

import com.zentario.database.mongo.MongoDBService;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.util.LocalUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import md5.MD5;

public class PasswordPolicyValidate {

	public static String checkedPasswordInput(String password, String orgId, TpSysUser user) {
		String checkStatus = "success";
		MongoDBService mbs = new MongoDBService();
		// Only the first matching document is used when several share an orgId.
		List<DBObject> dblist = mbs.query("UNCONFIG", "PasswordPolicy", new BasicDBObject("orgId", orgId));
		// These defaults stay in force when no policy exists or a field cannot be parsed; a
		// missing field becomes the text "null", which fails Integer.valueOf.
		int minPswLength = 5;// default length is 5
		int pswComplexReq = 0;// default have no complex requiring
		int enforcePswHis = 0;// default have no password history
		if (dblist.size() > 0) {
			try {
				minPswLength = Integer.valueOf("" + (dblist).get(0).get("minPswLength"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				pswComplexReq = Integer.valueOf("" + (dblist).get(0).get("pswComplexReq"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				enforcePswHis = Integer.valueOf("" + (dblist).get(0).get("enforcePswHis"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		checkStatus = checkPasswordLength(password, minPswLength);
		if (!"success".equals(checkStatus)) {
			return checkStatus;
		}
		checkStatus = checkPasswordComplexReq(password, pswComplexReq);
		if (!"success".equals(checkStatus)) {
			return checkStatus;
		}
		// The history check runs last because it changes the user's pswHis, which should only
		// happen once the other checks have passed.
		checkStatus = checkedPasswordHis(password, enforcePswHis, user);
		if (!"success".equals(checkStatus)) {
			return checkStatus;
		}
		return checkStatus;
	}

	public static String checkPasswordLength(String password, int minPswLength) {
		String checkStatus = "success";// default setting
		// A null password throws NullPointerException here.
		if (password.length() < minPswLength) {
			checkStatus = LocalUtils.getMessage("message.passwordPolicy.validate.minlengths") + minPswLength
					+ LocalUtils.getMessage("message.passwordPolicy.validate.minlengthe");
			return checkStatus;
		}
		return checkStatus;
	}

	public static String checkPasswordComplexReq(String password, int pswComplexReq) {
		String checkStatus = "success";// default setting
		// 根據要求 0無復雜度限制 1必須包含字母和數字 2同時包含大寫小寫字母和數字
		if (pswComplexReq != 0) {
			String regexnum = "[0-9]+";
			Pattern patnum = Pattern.compile(regexnum);
			String regexlower = "[a-z]+";
			Pattern patlower = Pattern.compile(regexlower);
			String regexuper = "[A-Z]+";
			Pattern patuper = Pattern.compile(regexuper);
			// Because find() is used, one character of each class anywhere is enough: "abc1"
			// passes level 1 but fails level 2, and "Abc1" passes both.
			if (pswComplexReq == 2) {
				boolean flag = patnum.matcher(password).find() && patlower.matcher(password).find()
						&& patuper.matcher(password).find();
				if (!flag) {
					checkStatus = LocalUtils.getMessage("message.passwordPolicy.validate.complexReq2");
					return checkStatus;
				}
			} else {
				boolean flag = patnum.matcher(password).find() && patlower.matcher(password).find();
				if (!flag) {
					checkStatus = LocalUtils.getMessage("message.passwordPolicy.validate.complexReq1");
					return checkStatus;
				}
			}
		}
		return checkStatus;
	}

	public static String checkedPasswordHis(String password, int enforcePswHis, TpSysUser user) {
		String checkStatus = "success";// default setting
		// Compared as an MD5 hash, because getPwd and the history entries hold hashes.
		String newmd5psw = MD5.ToMD5(password);
		String oldmd5psw = user.getPwd();
		// Reusing the current password is rejected even when the history check is turned off.
		if (user.getPwd().equals(newmd5psw)) {
			checkStatus = LocalUtils.getMessage("message.passwordPolicy.validate.reuse");
			return checkStatus;
		}
		if (enforcePswHis != 0) {// 有密碼歷史限制
			String pswHis = "";
			if (user.getPswHis() != null && !"".equals(user.getPswHis())) {
				pswHis = user.getPswHis();
			}
			// Splitting an empty string gives one empty element, not an empty array, so the
			// "".equals(pswHis) test below is what detects a first save.
			String[] pswHisArray = pswHis.split(";");
			for (int i = 0; i < pswHisArray.length; i++) {
				if (newmd5psw.equals(pswHisArray[i])) {
					checkStatus = LocalUtils.getMessage("message.passwordPolicy.validate.reuse");
					return checkStatus;
				}
			}
			if (pswHisArray.length == 0 || "".equals(pswHis)) {// 歷史第一次存
				pswHis = oldmd5psw;
			} else if (pswHisArray.length < enforcePswHis) {// 正常情況下，直接追加最新密碼
				pswHis += ";" + oldmd5psw;
			} else if (pswHisArray.length == enforcePswHis && enforcePswHis == 1) {// 历史长度与限制长度相同，且长度为1，直接覆盖
				pswHis = oldmd5psw;
			} else if (pswHisArray.length >= enforcePswHis) {// 历史长度大于限制长度
				int cha = pswHisArray.length - enforcePswHis;
				pswHis = "";
				for (int i = 0; i < pswHisArray.length; i++) {
					if (i > cha) {
						pswHis += pswHisArray[i] + ";";
					}
				}
				pswHis += oldmd5psw;
			}
			// Only the user object in memory is updated; nothing is saved here.
			user.setPswHis(pswHis);
		} else {// 没有密碼歷史限制
			user.setPswHis(null);
		}
		return checkStatus;
	}

	public static String checkedPasswordExpireDate(Date latestPswDate, String orgId) {
		String checkStatus = "success";// default setting
		MongoDBService mbs = new MongoDBService();
		List<DBObject> dblist = mbs.query("UNCONFIG", "PasswordPolicy", new BasicDBObject("orgId", orgId));
		if (dblist.size() > 0) {// 有数据
			int expireDate = 0;
			if ((dblist).get(0).get("expireDate") != null)// 判断有了密码时效設置
			{
				try {
					expireDate = Integer.valueOf("" + (dblist).get(0).get("expireDate"));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (expireDate != 0 && latestPswDate != null && !"".equals(latestPswDate)) {// 判断数据库中是否存在密码时效设置and数据库中密码有改变过时间
				Calendar cal = Calendar.getInstance();
				cal.setTime(latestPswDate);
				// For example, a change on day 1 with expireDate 90 is reported as expired once
				// the current time passes the same time on day 91.
				cal.add(Calendar.DATE, expireDate);
				Calendar today = Calendar.getInstance();
				if (today.after(cal)) {// 当前时间在过期时间之后
					checkStatus = "expire";
				}
			}
		}
		return checkStatus;
	}

}
