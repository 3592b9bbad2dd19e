/*
 * Serves dashboard and dashboard-folder requests. execute reads the operationType entry of a
 * ValueSet and hands it to one query or write method, which returns a ServiceResult carrying named
 * lists, an id or a message. Queries build SQL text by concatenation, pass request values through
 * escapeSql and run them with queryBySQL from BaseService. Writes fill TpSysDashboard or
 * TpSysFolder objects and use insert, update or deleteBySQL. The two delete methods wrap their
 * statements in a TransactionManager transaction and roll it back when an exception is thrown.
 */
package com.meltevo.platform.dashboard.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysDashboard;
import com.meltevo.dbu.oltp.TpSysDashboardReport;
import com.meltevo.dbu.oltp.TpSysFolder;
import com.meltevo.platform.common.CCLog;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class DashboardService extends BaseService {
	private static final long serialVersionUID = 1L;
	/**
	 * Evaluated once, when this service object is created, so it holds the login user id of that
	 * moment.
	 */
	String userId = WebUtils.getLoginUserId();

	public DashboardService() {
	}

	/**
	 * Returns the servlet request that Struts binds to the current action's thread.
	 */
	public HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(Object value) {
		// Doubling each quote keeps a value inside its surrounding '...' literal, e.g. O'Brien
		// becomes O''Brien. A null stays null, and string concatenation then writes it as the text
		// null.
		return value == null ? null : String.valueOf(value).replace("'", "''");
	}

	/**
	 * An operationType matching none of the branches falls through, and the fresh ServiceResult
	 * created here is returned untouched.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();

		// 取得操作类型
		String operationType = vs.get("operationType").toString();
		if ("dashboardList".equals(operationType)) {
			sr = queryDashboardList(vs);
		} else if ("dashboardFolderList".equals(operationType)) {
			sr = queryDashboardFolderList(vs);
		} else if ("saveDashboard".equals(operationType)) {
			sr = saveDashboard(vs);
		} else if ("deleteDashboard".equals(operationType)) {
			sr = deleteDashboard(vs);
		} else if ("queryDashboardById".equals(operationType)) {
			sr = queryDashboardById(vs);
		} else if ("queryDashboardAndReport".equals(operationType)) {
			sr = queryDashboardAndReport(vs);
		} else if ("updateDashboard".equals(operationType)) {
			sr = updateDashboard(vs);
		} else if ("dashboardFolderManage".equals(operationType)) {
			sr = queryDashboardFolderManage(vs);
		} else if ("roleList".equals(operationType)) {
			sr = queryRoleList(vs);
		} else if ("userList".equals(operationType)) {
			sr = queryUserList(vs);
		} else if ("saveDashboardFolder".equals(operationType)) {
			sr = saveDashboardFolder(vs);
		} else if ("updateDashboardFolderId".equals(operationType)) {
			sr = updateDashboardFolderId(vs);
		} else if ("updateDashboardFolder".equals(operationType)) {
			sr = updateDashboardFolder(vs);
		} else if ("deleteDashboardFolder".equals(operationType)) {
			sr = deleteDashboardFolder(vs);
		} else if ("queryProfilePermissionList".equals(operationType)) {
			sr = queryProfilePermissionList(vs);
		} 

		return sr;
	}

	/**
	 * Unless the caller's profile id is the fixed value aaa000001, the inner query unions three
	 * sets: report folders owned by owner; dashboard folders with viewtype 2 whose
	 * accessibleuserset contains owner or role as a substring; and dashboard folders with viewtype
	 * 0 or with one fixed id. For that profile id, every dashboard folder is taken. distinct drops
	 * rows returned by more than one branch.
	 */
	public ServiceResult queryDashboardFolderList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String folderId = vs.get("folderId").toString();
		String owner = vs.get("owner").toString(); // 当前用户id
		String role = vs.get("role").toString();
		String profileid = String.valueOf(vs.getUserInfo().getProfileId());// 当前用户档案id
		String sql = "select distinct a.* from " + "(select * from tp_sys_folder ";
		if (!profileid.equals("aaa000001")) {
			sql += "where ownid='" + escapeSql(owner) + "'  " + "and foldertype='report'  " + "union all "
					+ "select * from tp_sys_folder " + "where ( accessibleuserset like '%" + escapeSql(owner) + "%' ";
			// An empty role is skipped because like '%%' would match every viewtype 2 folder.
			if (role != null && !role.equals("")) {
				sql += "or accessibleuserset like '%" + escapeSql(role) + "%'";
			}
			sql += ") and viewtype=2 " + "and foldertype='dashboard' " + "union all "
					+ "select * from tp_sys_folder "
					+ "where ( id='baf00D90000000KQyr' or viewtype=0 )   " + "and foldertype='dashboard' ";
		} else {
			sql += "where foldertype='dashboard' ";
		}

		// where 1=1 lets the optional folderId filter be appended with a plain and.
		sql += ") a " + "where 1=1 ";
		if (folderId != null && !folderId.equals("")) {
			sql += "and a.id='" + escapeSql(folderId) + "'";
		}
		sql += " order by a.id ";
		List<Map> list = queryBySQL(sql);
		sr.put("folderList", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * Returns the single fixed permission row only when the given profile has it linked and
	 * enabled (isenable 1) in tp_sys_profile_infoset. An empty list means the profile lacks it.
	 */
	public ServiceResult queryDashboardFolderManage(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String profileId = vs.get("profileId").toString();
		String sql = "select distinct a.id,a.permission_name from tp_sys_profile_permission a,tp_sys_profile_infoset b,tp_sys_profile c  "
				 + "where a.id=b.relate_id and b.profile_id=c.id and b.info_category='permission' and b.isenable='1' "
				 + "and a.id='aab010004' " 
				 + "and c.id='" + escapeSql(profileId) + "'";
		List<Map> list = queryBySQL(sql);
		sr.put("dashboardFolderManage", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Inner joins on tp_sys_user supply the creator and last-modifier names, so a dashboard whose
	 * user ids match no user row is left out. Without dashboardFolder, the query falls back to one
	 * fixed folder id. Rows come newest modification first, with the date formatted as yyyy-mm-dd.
	 */
	public ServiceResult queryDashboardList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String sql = "select a.id,a.name,a.description,a.dashboardfolderid,b.name lastmodifybyname,to_char(a.lastmodifydate,'yyyy-mm-dd') lastmodifydate,c.name createbyname from tp_sys_dashboard a,tp_sys_user b,tp_sys_user c " + " where a.lastmodifybyid=b.id and a.createbyid=c.id ";
		if (vs.get("dashboardFolder") != null && !vs.get("dashboardFolder").equals("")) {
			sql += "and a.dashboardfolderid = '" + escapeSql(vs.get("dashboardFolder").toString()) + "' ";
		} else {
			sql += "and a.dashboardfolderid = 'baf00D90000000KQwe' ";
		}
		sql += "order by a.lastmodifydate desc ";
		List<Map> list = queryBySQL(sql);
		sr.put("objList", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * With a dashboardId the list holds at most that row; without one it holds every dashboard,
	 * newest first.
	 */
	public ServiceResult queryDashboardById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String sql = "select * from tp_sys_dashboard where 1=1 ";

		if (vs.get("dashboardId") != null && !vs.get("dashboardId").equals("")) {
			sql += " and id='" + escapeSql(vs.get("dashboardId").toString()) + "' ";
		} else {
			sql += " order by lastmodifydate desc";
		}
		List<Map> list = queryBySQL(sql);
		sr.put("objList", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Only name, description and folder id are set. insert is given the code bdb and returns the
	 * new record's id, which is passed back under id.
	 */
	public ServiceResult saveDashboard(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysDashboard dashboard = new TpSysDashboard();
			String dashboardName = (String) vs.get("dashboardName");
			String description = (String) vs.get("description");
			String dashboardFolderId = (String) vs.get("dashboardFolderId");
			dashboard.setName(dashboardName);
			dashboard.setDescription(description);
			dashboard.setDashboardfolderid(dashboardFolderId);

			String id = this.insert(dashboard, "bdb");
			sr.put("id", id);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same row as queryDashboardById, but dashboardId is required here and the list is put under
	 * dashboardList.
	 */
	public ServiceResult queryDashboardAndReport(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String sql = "select * from tp_sys_dashboard " + "where id='" + escapeSql(vs.get("dashboardId").toString()) + "' ";
		List<Map> list = queryBySQL(sql);
		sr.put("dashboardList", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Report links are deleted before the dashboard row, inside one transaction, so a failure on
	 * either statement rolls both back.
	 */
	public ServiceResult deleteDashboard(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			String dashboardId = vs.get("dashboardId").toString();

			this.deleteBySQL(TpSysDashboardReport.class, "dashboardid='" + escapeSql(dashboardId) + "'");
			this.deleteBySQL(TpSysDashboard.class, "id='" + escapeSql(dashboardId) + "'");
			tm.commit();
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * The row is identified by dashboardId. Failures are printed, logged through CCLog with the
	 * user info and rethrown.
	 */
	public ServiceResult updateDashboard(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String dashboardId = (String) vs.get("dashboardId");
			TpSysDashboard dashboard = new TpSysDashboard();
			String dashboardName = (String) vs.get("dashboardName");
			String description = (String) vs.get("description");
			String dashboardFolderId = (String) vs.get("dashboardFolderId");
			dashboard.setId(dashboardId);
			dashboard.setName(dashboardName);
			dashboard.setDescription(description);
			dashboard.setDashboardfolderid(dashboardFolderId);
			this.update(dashboard);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * Works on roles with gap 0. roleList holds roles whose name contains rolename and whose id is
	 * not in roleid; selectroleList holds the roles in roleid. Ids come out as role-<roleid>, and
	 * names are prefixed with the localized role label.
	 */
	public ServiceResult queryRoleList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String rolename = vs.get("rolename").toString();
		List roleid = (List) vs.get("roleid");
		String link = "";
		String sql = "select 'role-'||roleid as id,'" + LocalUtils.getMessage("label.role") + "： '||rolename as name from tp_sys_role where gap='0' ";
		if (rolename != null && !rolename.equals("")) {
			sql += "and rolename like '%" + escapeSql(rolename) + "%' ";
		}
		// For roleid [r1, r2], the loop appends r1',' and then r2') to give not in('r1','r2'). A
		// single element goes straight to the closing branch.
		if (roleid != null && roleid.size() > 0) {
			sql += "and roleid not in('";
			for (int j = 0; j < roleid.size(); j++) {
				if (j != roleid.size() - 1) {
					link = "','";
					sql += escapeSql(roleid.get(j)) + link;
				} else {
					sql += escapeSql(roleid.get(j)) + "') ";
				}
			}
		}
		sql += "order by rolename ";
		List<Map> list = queryBySQL(sql);
		sr.put("roleList", list);

		// selectroleList is only put when roleid has entries, so readers of the result must allow
		// for the key being absent.
		if (roleid != null && roleid.size() > 0) {
			String selectsql = "select 'role-'||roleid as id,'" + LocalUtils.getMessage("label.role") + "： '||rolename as name from tp_sys_role where gap='0' ";
			selectsql += "and roleid in('";
			for (int j = 0; j < roleid.size(); j++) {
				if (j != roleid.size() - 1) {
					link = "','";
					selectsql += escapeSql(roleid.get(j)) + link;
				} else {
					selectsql += escapeSql(roleid.get(j)) + "') ";
				}
			}
			selectsql += " order by rolename ";
			List<Map> selectlist = queryBySQL(selectsql);
			sr.put("selectroleList", selectlist);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Mirrors queryRoleList for users with isusing 1: ids come out as user-<id>, userList excludes
	 * the ids in userid, and selectuserList, put only when userid is non-empty, holds those users.
	 */
	public ServiceResult queryUserList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String username = vs.get("username").toString();
		List userid = (List) vs.get("userid");
		String link = "";
		String sql = "select 'user-'||id as id,'" + LocalUtils.getMessage("label.user") + "： '||name as name from tp_sys_user where isusing='1' ";
		if (username != null && !username.equals("")) {
			sql += "and name like '%" + escapeSql(username) + "%' ";
		}
		if (userid != null && userid.size() > 0) {
			sql += "and id not in('";
			for (int j = 0; j < userid.size(); j++) {
				if (j != userid.size() - 1) {
					link = "','";
					sql += escapeSql(userid.get(j)) + link;
				} else {
					sql += escapeSql(userid.get(j)) + "') ";
				}
			}
		}
		sql += "order by name ";
		List<Map> list = queryBySQL(sql);
		sr.put("userList", list);

		if (userid != null && userid.size() > 0) {
			String selectsql = "select 'user-'||id as id,'" + LocalUtils.getMessage("label.user") + "： '||name as name from tp_sys_user where isusing='1' ";
			selectsql += "and id in('";
			for (int j = 0; j < userid.size(); j++) {
				if (j != userid.size() - 1) {
					link = "','";
					selectsql += escapeSql(userid.get(j)) + link;
				} else {
					selectsql += escapeSql(userid.get(j)) + "') ";
				}
			}
			selectsql += " order by name ";
			List<Map> selectlist = queryBySQL(selectsql);
			sr.put("selectuserList", selectlist);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * foldertype is fixed to dashboard so that the folder appears in the dashboard branches of
	 * queryDashboardFolderList. That query lists viewtype 0 folders to everyone, and viewtype 2
	 * folders to users whose id or role occurs in folderUser, which is stored as
	 * accessibleuserset.
	 */
	public ServiceResult saveDashboardFolder(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysFolder folder = new TpSysFolder();
			String owner = vs.get("owner").toString();
			String folderName = vs.get("folderName").toString();
			String purview = vs.get("purview").toString();
			String viewType = vs.get("viewType").toString();
			String folderUser = vs.get("folderUser").toString();
			folder.setOwnid(owner);
			folder.setName(folderName);
			folder.setPurview(purview);
			folder.setViewtype(viewType);
			folder.setFoldertype("dashboard");
			folder.setAccessibleuserset(folderUser);
			
			String id = this.insert(folder, "baf");
			sr.put("id", id);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * folderDashboard is a comma-separated id list; for example, "d1,d2" moves d1 and then d2 into
	 * folderId. One TpSysDashboard object is reused, and each pass resets its id and folder before
	 * update. Each update is its own call, so an exception stops the loop with the earlier ids
	 * already moved.
	 */
	public ServiceResult updateDashboardFolderId(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysDashboard dashboard = new TpSysDashboard();
			String folderId = vs.get("folderId").toString();
			String folderDashboard = vs.get("folderDashboard").toString();
			if (null != folderDashboard && !folderDashboard.equals("")) {
				String dashboardid[] = folderDashboard.split(",");
				for(int i=0;i<dashboardid.length;i++){
					dashboard.setId(dashboardid[i]);
					dashboard.setDashboardfolderid(folderId);
					this.update(dashboard);
				}
			}
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * Unlike saveDashboardFolder, this sets no owner or foldertype; only name, purview, viewtype
	 * and accessible users are written for the given id.
	 */
	public ServiceResult updateDashboardFolder(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysFolder folder = new TpSysFolder();
			String id = vs.get("id").toString();
			String folderName = vs.get("folderName").toString();
			String purview = vs.get("purview").toString();
			String viewType = vs.get("viewType").toString();
			String folderUser = vs.get("folderUser").toString();
			folder.setId(id);
			folder.setName(folderName);
			folder.setPurview(purview);
			folder.setViewtype(viewType);
			folder.setAccessibleuserset(folderUser);

			this.update(folder);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * A folder that still holds any dashboard is not deleted; the result carries success false and
	 * a message. Otherwise the folder row is deleted and the transaction committed.
	 */
	public ServiceResult deleteDashboardFolder(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			String id = vs.get("id").toString();
			String sql = "select id from tp_sys_dashboard where dashboardfolderid='" + escapeSql(id) + "' ";
			List<Map> list = queryBySQL(sql);
			if (list != null && list.size() > 0) {
				sr.setRtnInfo("当前仪表板文件夹下存在仪表板，不能被删除！");
				sr.setSuccess(false);
			} else {
				this.deleteBySQL(TpSysFolder.class, "id='" + escapeSql(id) + "'");

				tm.commit();

				sr.setSuccess(true);
			}
			return sr;
		} catch (Exception e) {
			tm.rollback();
			sr.setSuccess(false);
			e.printStackTrace();
			sr.setRtnInfo("操作失败,请联系系统管理员！");
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;

		}
	}

	/**
	 * Returns the current user's profile infoset rows for the two fixed permission ids, ordered by
	 * relate_id. Unlike queryDashboardFolderManage, this query has no isenable filter.
	 */
	public ServiceResult queryProfilePermissionList(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String profilesql = "select a.* from tp_sys_profile_infoset a,tp_sys_profile_permission b where a.relate_id=b.id and a.info_category='permission' and (a.relate_id='aab020001' or a.relate_id='aab020002') and a.profile_id='"+vs.getUserInfo().getProfileId()+"' " +
				"order by a.relate_id ";
		List<Map> list = queryBySQL(profilesql);
		sr.put("profilePermissionList", list);
		sr.setSuccess(true);
		return sr;
	}
}
