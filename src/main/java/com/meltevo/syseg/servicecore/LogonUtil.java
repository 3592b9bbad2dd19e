/*
 * Login helpers that look up operator users by credentials; getSysA returns the given result
 * unchanged.
 */
package com.meltevo.syseg.servicecore;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.opcf.TblOpUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

/**

* 登陆帮助类
*/
public class LogonUtil {
	
	    public static ServiceResult getSysA(DataContext ctxt,ServiceResult sr,String username, String password) {
	    	List<TblOpUser> users=new ArrayList<TblOpUser>();
		return sr;
	}
	public static List<TblOpUser> getOpUser(DataContext ctxt, String username, String password) {
			SelectQuery query = null;
			// Both username and pwd must match exactly, so an empty list means no match. The
			// prefetch loads each user's profile, profile services and their services in the same
			// fetch.
			Expression exp = ExpressionFactory.matchExp("username", username)
					.andExp(ExpressionFactory.matchExp("pwd", password));
			query = new SelectQuery(TblOpUser.class, exp);
			query.addPrefetch("profile.profileService.service");
			List<TblOpUser> users = ctxt.performQuery(query);
		return users;
	}

}
