/*
 * Runs record queries and counts against platform objects for one user, with and without that
 * user's profile permissions and record sharing. Each public method maps the object name USER, in
 * any case, to the table ccuser and resolves the object's metadata through CachedQuery. It builds
 * SQL through QueryWidget or by hand, appends the caller's expression converted by CCExpression,
 * and runs it with DBMan. Errors are logged through CCLog, and the method returns its starting
 * value: a list built so far, '-1' or '0'.
 */
package com.meltevo.platform.publik.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.platform.query.service.CCExpression;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.syseg.dbmanage.DBMan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CQuery {

	private UserInfo userInfo;

	public CQuery(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * 分页查询所有符合条件的数据
	 * **/
	public List<CCObject> pagedQuery(String objectApiName, String expression,
			String pageNUM, String pageSize) {
		if ("USER".equals(objectApiName.toUpperCase())) {
			objectApiName = "ccuser";
		}
		// An empty expression becomes ' 1=1 ', so the appended where or and clause is always
		// complete.
		if (expression == null || "".equals(expression)) {
			expression = " 1=1 ";
		}
		List<CCObject> cobjList = new ArrayList<CCObject>();
		try {
			// Falls back to an empty TpSysObject when lookup fails, so a later getId may return
			// null.
			TpSysObject sysObject = getTargetSysObject(objectApiName);
			DBMan dm = new DBMan(userInfo);
			QueryWidget qw = new QueryWidget();
			List<TpSysSchemetable> fieldlist = getFieldList(sysObject.getId());
			String sql = "";
			// Table type 1 gets SQL without the is-deleted filter and starts the condition with
			// where; other types have the condition joined with and.
			if ("1".equals(sysObject.getTableType())) {
				sql = qw.getQuerySQLNoIsDeleted(dm, objectApiName, fieldlist,
						userInfo.getLanguage());
				sql += " where " + CCExpression.fromString(expression);
			} else {
				sql = qw.getQuerySQL(dm, userInfo.getUserId(), objectApiName,
						fieldlist, true, null, userInfo.getLanguage());
				sql += " and " + CCExpression.fromString(expression);
			}
			List<Map> listObj = new ArrayList<Map>();
			// pageNUM and pageSize must parse as ints; otherwise NumberFormatException is caught
			// below and the list stays empty.
			listObj = dm.pageQueryBySQL(sql, Integer.parseInt(pageNUM), Integer.parseInt(pageSize));
			for (Map rm : listObj) {
				CCObject ccobj = new CCObject(objectApiName);
				ccobj.putAll(rm);
				cobjList.add(ccobj);
			}

		} catch (Exception ex) {
			CCLog.wSystemErrorLog(userInfo, ex.toString(), ex);
			ex.printStackTrace();
		}
		return cobjList;
	}

	/**
	 * 分页查询所有符合条件并且符合角色权限的数据
	 * **/
	public List<CCObject> pagedQueryWithRoleRight(String objectApiName,
			String expression, String pageNUM, String pageSize) {
		if ("USER".equals(objectApiName.toUpperCase())) {
			objectApiName = "ccuser";
		}
		if (expression == null || "".equals(expression)) {
			expression = " 1=1 ";
		}
		List<CCObject> cobjList = new ArrayList<CCObject>();
		try {

			String profileId = userInfo.getProfileId();
			String condition = expression;
			TpSysObject sysObject = this.getTargetSysObject(objectApiName);
			String objid = sysObject.getId();
			String userRole = userInfo.getRoleId();
			String userid = userInfo.getUserId();
			String sql = "";
			boolean query = false;
			boolean queryAll = false;
			String accessable = sysObject.getAccessable();
			boolean hierarchies = sysObject.getHierarchies();
			DBMan dm = new DBMan(userInfo);
			// Permissions are read only when isDeleted is '0'; for any other value query and
			// queryAll stay false and the method returns the empty list just below.
			if ("0".equals(sysObject.getIsDeleted())) {// 获得objservice
				// Takes the first enabled profile entry for this profile and object; no entry
				// throws and is caught, returning the empty list.
				List<TpSysProfileInfoset> profileObjServiceList = dm.query(
						TpSysProfileInfoset.class, "profileId='" + profileId+ "' and relateId='" + objid
								+ "' and isenable='1'");
				Map permMap = StringUtils
						.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				query = (Boolean) permMap.get("query");
				queryAll = (Boolean) permMap.get("queryAll");
			}
			if (!query && !queryAll) {
				return cobjList;
			}

			// Accessable '1' or '2' grants queryAll whatever the profile says.
			if (accessable.equals("1") || accessable.equals("2")) {
				queryAll = true;
			}
			String shareSQL = "";
			// Reaching this point without queryAll means query is true, so results are limited to
			// the record ids the GroupService SQL returns for this user and role.
			if (!queryAll) {
				if (!queryAll && query) {
					GroupService groupService = new GroupService();
					String tempsql = groupService
							.getQuerySharedRecordIdsSQL(userid, userRole,
									sysObject, null);
					shareSQL += tempsql;
				} else if (!query) {
					return cobjList;
				}
			}

			SecurityService ss = SecurityService.getIntance();
			List<TpSysSchemetable> fieldList = getFieldList(objid);
			boolean containFunc = false;
			QueryWidget qw = new QueryWidget();
			if ("1".equals(sysObject.getTableType())) {
				sql = qw.getQuerySQLNoIsDeleted(dm, objectApiName, fieldList);
			} else {
				sql = qw.getQuerySQL(dm, userInfo.getUserId(), objectApiName,fieldList, true);
			}
			if( shareSQL != null && !"".equals(shareSQL))
				sql += " and t0.id in( " + shareSQL + " )";
			if( condition != null && !"".equals(condition))
				sql += " and " + CCExpression.fromString(condition);
			List<Map> listObj = new ArrayList<Map>();
			// Not paged: every matching row is returned.
			listObj = dm.queryBySQL(sql);
			for (Map rm : listObj) {
				CCObject ccobj = new CCObject(objectApiName);
				// Copies only the object's defined fields, keyed by schema field name, reading
				// each from the row column QueryUtils derives from the lower-cased name.
				for (TpSysSchemetable field : fieldList) {
					String apiname = field.getSchemefieldName();
					ccobj.put(apiname, rm.get(QueryUtils.parseFieldName(apiname.toLowerCase())));
				}
				cobjList.add(ccobj);
			}

		} catch (Exception ex) {
			CCLog.wSystemErrorLog(userInfo, ex.toString(), ex);
			ex.printStackTrace();
		}
		return cobjList;
	}

	/**
	 * 获得数据库数据的总记录数
	 * **/
	public String getTotalRecordSize(String objectApiName) {
		if ("USER".equals(objectApiName.toUpperCase())) {
			objectApiName = "ccuser";
		}
		// Stays '-1' when the object is unknown or the count fails.
		String totalSize = "-1";
		try {
			TpSysObject sysObject = getTargetSysObject(objectApiName);
			if (sysObject == null || sysObject.getId() == null) {
				return totalSize;
			}
			// Counts every row of the table named objectApiName, with no deletion, permission or
			// expression filter.
			String queryStr = "select count(id) totalsize from "
					+ objectApiName;
			DBMan dm = new DBMan(userInfo);
			List<Map> listObj = dm.queryBySQL(queryStr);
			// Reads totalsize from the first row.
			if (listObj != null) {
				totalSize = String.valueOf(listObj.get(0).get("totalsize"));
			}
		} catch (Exception ex) {
			CCLog.wSystemErrorLog(userInfo, ex.toString(), ex);
			ex.printStackTrace();
		}
		return totalSize;
	}

	/**
	 * 获得符合条件并且符合角色权限的数据总记录数
	 * **/
	public String getTotalRecordSizeWithRoleRight(String objectApiName,
			String expression) {
		// Stays '0' when permissions deny access or the count fails.
		String totalsize = "0";
		if ("USER".equals(objectApiName.toUpperCase())) {
			objectApiName = "ccuser";
		}
		if (expression == null || "".equals(expression)) {
			expression = " 1=1 ";
		}
		List<CCObject> cobjList = new ArrayList<CCObject>();
		try {

			String profileId = userInfo.getProfileId();
			String condition = expression;
			TpSysObject sysObject = this.getTargetSysObject(objectApiName);
			String objid = sysObject.getId();
			String userRole = userInfo.getRoleId();
			String userid = userInfo.getUserId();
			String sql = "";
			boolean query = false;
			boolean queryAll = false;
			String accessable = sysObject.getAccessable();
			boolean hierarchies = sysObject.getHierarchies();
			DBMan dm = new DBMan(userInfo);
			// Same permission steps as pagedQueryWithRoleRight; a denial returns '0' instead of an
			// empty list.
			if ("0".equals(sysObject.getIsDeleted())) {// 获得objservice
				List<TpSysProfileInfoset> profileObjServiceList = dm.query(
						TpSysProfileInfoset.class, "profileId='" + profileId+ "' and relateId='" + objid
								+ "' and isenable='1'");
				Map permMap = StringUtils
						.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				query = (Boolean) permMap.get("query");
				queryAll = (Boolean) permMap.get("queryAll");
			}
			if (!query && !queryAll) {
				return "0";
			}

			if (accessable.equals("1") || accessable.equals("2")) {
				queryAll = true;
			}
			String shareSQL = "";
			if (!queryAll) {
				if (!queryAll && query) {
					GroupService groupService = new GroupService();
					String tempsql = groupService
							.getQuerySharedRecordIdsSQL(userid, userRole,
									sysObject, null);
					shareSQL += tempsql;
				} else if (!query) {
					return "0";
				}
			}

			SecurityService ss = SecurityService.getIntance();
			boolean containFunc = false;
			QueryWidget qw = new QueryWidget();
			// Both table types get the same count query, which keeps only rows with is_deleted '0'
			// under alias t0, so the share and expression clauses can be joined with and.
			if ("1".equals(sysObject.getTableType())) {
				sql = "select count(t0.id) totalsize from " + objectApiName+ " t0 where t0.is_deleted='0' ";
			} else {
				sql = "select count(t0.id) totalsize from " + objectApiName+ " t0 where t0.is_deleted='0' ";
			}
			if( shareSQL != null && !"".equals(shareSQL))
				sql += " and t0.id in( " + shareSQL + " )";
			if( condition != null && !"".equals(condition))
				sql += " and " + CCExpression.fromString(condition);
			List<Map> listObj = new ArrayList<Map>();
			listObj = dm.queryBySQL(sql);
			totalsize = String.valueOf(listObj.get(0).get("totalsize"));

		} catch (Exception ex) {
			CCLog.wSystemErrorLog(userInfo, ex.toString(), ex);
			ex.printStackTrace();
		}
		return totalsize;
	}
	
	/**
	 * Returns the first cached object with this name; on any failure, such as an empty list, it
	 * logs and returns a new empty TpSysObject, so callers never receive null.
	 */
	private TpSysObject getTargetSysObject(String objectApiName) {
		CachedQuery cq = new CachedQuery(userInfo);
		TpSysObject sysobj = new TpSysObject();
		try {
			List<TpSysObject> objs = cq.getTargetSysObjectBean(objectApiName);
			sysobj = objs.get(0);
		} catch (Exception ex) {
			CCLog.wSystemErrorLog(userInfo, ex.toString(), ex);
			ex.printStackTrace();
		}
		return sysobj;
	}

	/**
	 * Field definitions of the object with this id, as CachedQuery holds them.
	 */
	private List<TpSysSchemetable> getFieldList(String ccObjectId) {
		CachedQuery cq = new CachedQuery(userInfo);
		List<TpSysSchemetable> fieldList = cq.getTargetObjectFields(ccObjectId);
		return fieldList;
	}
}
