/*
 * Client for the remote user-management service. Every method builds a fresh ServiceCaller bound
 * to "Tp.Sys.UserManage", adds an operationType and its arguments as named parameters, and returns
 * the ServiceResult from execute. No state is kept between calls, so the methods may be called in
 * any order, and each one is a single round trip. The queryUser overloads and queryUserByKsyWord
 * all send operationType "query" and differ only in which parameters are present. Exceptions from
 * the call are not caught here and reach the caller.
 */
package com.meltevo.platform.ui.setup.modusermanage;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysUser;

import java.util.List;

public class UserMangesBo {
	/**
	 * This is the paged, sorted listing: page and pageSize are sent as ints, and viewId, sort and
	 * dir are sent as strings.
	 */
	public ServiceResult queryUser(int page, int pageSize, String viewId,
			String sort, String dir) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "query");
		sc.addParameter("page", page);
		sc.addParameter("pageSize", pageSize);
		sc.addParameter("viewId", viewId);
		sc.addParameter("sort", sort);
		sc.addParameter("dir", dir);

		return sc.execute("query");
	}

	/**
	 * Only operationType is sent, so no paging, filter or view parameter reaches the service.
	 */
	public ServiceResult queryUser() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "query");
		return sc.execute("query");
	}
	
	/**
	 * Here both operationType and the execute action are "getView", unlike the query methods,
	 * which use "query".
	 */
	public ServiceResult getView(String viewId) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "getView");
		sc.addParameter("viewId", viewId);
		return sc.execute("getView");
	}

	public ServiceResult queryUser(String id) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "query");
		sc.addParameter("id", id);
		return sc.execute("query");
	}

	/**
	 * ids is one string passed through unsplit, so any separator format is a matter between the
	 * caller and the service.
	 */
	public ServiceResult queryUserbyids(String ids) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "queryUserbyids");
		sc.addParameter("ids", ids);
		return sc.execute("query");
	}

	public ServiceResult queryUser(List list) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "query");
		sc.addParameter("list", list);
		return sc.execute("query");
	}

	/**
	 * The parameters match the paged queryUser, with keyword added.
	 */
	public ServiceResult queryUserByKsyWord(String keyword, int page,
			int pageSize, String viewId, String sort, String dir)
			throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "query");
		sc.addParameter("keyword", keyword);
		sc.addParameter("page", page);
		sc.addParameter("pageSize", pageSize);
		sc.addParameter("viewId", viewId);
		sc.addParameter("sort", sort);
		sc.addParameter("dir", dir);

		return sc.execute("query");
	}

	/**
	 * sendemail is a Boolean object, so it can hold null as well as true or false.
	 */
	public ServiceResult saveUser(TpSysUser user, Boolean sendemail) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "save");
		sc.addParameter("user", user);
		sc.addParameter("sendemail", sendemail);
		return sc.execute("save");
	}

	/**
	 * UserSelfAction uses this to load one user for both its edit and view screens, and reads
	 * list, fieldReltaion, data and fields from the result.
	 */
	public ServiceResult editUser(String id) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "edit");
		sc.addParameter("id", id);
		return sc.execute("edit");
	}

	/**
	 * The edited user goes out under operationType "editAndSave", which is separate from the
	 * "save" path used by saveUser.
	 */
	public ServiceResult editSaveUser(TpSysUser user) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "editAndSave");
		sc.addParameter("user", user);
		return sc.execute("editAndSave");
	}

	public ServiceResult addUser() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "add");
		return sc.execute("add");

	}

	public ServiceResult resetpw(String ids) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "resetpw");
		sc.addParameter("ids", ids);
		return sc.execute("resetpw");
	}

	public ServiceResult unlocked(String objid) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "unlocked");
		sc.addParameter("objid", objid);
		return sc.execute("unlocked");
	}
	
	/**
	 * All four strings are forwarded under their own parameter names.
	 */
	public ServiceResult sendemail(String userids,String emailid,String biaoti,String zhengwen) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserManage");
		sc.addParameter("operationType", "sendemail");
		sc.addParameter("userids", userids);
		sc.addParameter("emailid", emailid);
		sc.addParameter("biaoti", biaoti);
		sc.addParameter("zhengwen", zhengwen);
		return sc.execute("sendemail");
	}

}
