/*
 * Sets the database session's sort order from a language. Only "zh" runs an Oracle ALTER SESSION
 * that switches NLS_SORT to pinyin ordering; any other value does nothing. The other overloads get
 * the language from a default, from a UserInfo, or from a user row found by id, and then all call
 * the string form.
 */
package com.meltevo.syseg.servicecore;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysUser;

import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;

/**
 * 
 * 设置数据库排序参数的工具类
 * 
 *
 */
public class NLSSORT {

	// Oracle
	/**
	 * 
	 * 根据传入的locale,设置相应的排序参数(目前只支持中文)
	 * 
	 * @param context
	 * @param locale
	 */
	public static void setNLSSORT(DataContext context, String locale) {
		if ("zh".equals(locale)) {
			// TpSysObject only chooses the data map the template runs against; the statement
			// returns no rows.
			SQLTemplate sqlTemplate = new SQLTemplate(TpSysObject.class,
					"alter SESSION set NLS_SORT=SCHINESE_PINYIN_M");
			context.performNonSelectingQuery(sqlTemplate);
		}
	}

	/**
	 * 
	 * 设置排序参数，默认为中文
	 * 
	 * @param context
	 */
	public static void setNLSSORT(DataContext context) {
		setNLSSORT(context, "zh");
	}

	/**
	 * 根据userInfo,设置相应的排序语言参数
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void setNLSSORT(DataContext context, UserInfo userInfo) {
		setNLSSORT(context, userInfo.getLanguage());
	}

	/**
	 * 根据用户id,设置相应的排序语言参数
	 * 
	 * @param context
	 * @param userId
	 */
	public static void setNLSSORTByUserId(DataContext context, String userId) {

		Expression qualifier = ExpressionFactory.matchExp("id", userId);
		SelectQuery query = new SelectQuery(TpSysUser.class, qualifier);
		List<TpSysUser> list = (List<TpSysUser>) context.performQuery(query);

		// An unknown id leaves the session unchanged; if several rows match, only the first row's
		// locale key is used.
		if (list.size() > 0) {
			TpSysUser obj = list.get(0);
			setNLSSORT(context, obj.getLanguageLocaleKey());
		}

	}

}
