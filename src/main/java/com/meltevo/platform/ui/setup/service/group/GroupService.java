/*
 * Resolves group-based access: it builds SQL listing records shared with a user through direct
 * grants, role groups and area groups, expands groups into their users, and lists the groups a
 * user belongs to. The string-returning lookups give comma-separated quoted ids, falling back to
 * '' when empty so the result can sit inside IN (...). Nesting lives in membership rows, where
 * each row places a user or group (userorgroupid) inside a group (group_id); getAllChildGroups
 * walks these downward and getAllParentGroups upward. Role-type groups are resolved through
 * RoleService.
 */
package com.meltevo.platform.ui.setup.service.group;

import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysGroupmember;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.ui.setup.service.role.RoleService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupService extends BaseService {

	private static final long serialVersionUID = 6982849927444509559L;

	/**
	 * Only WRITE is compared in this file: it adds an accesslevel='Write' filter to each
	 * shared-record query part, while any other level adds no filter.
	 */
	public static final String READ = "Read";// 读
	public static final String WRITE = "Write";// 写
	public static final String ALL = "All";// 所有权限

	/**
	 * This is created lazily on first use in getUsersByGroups and reused by later calls to that
	 * method.
	 */
	private RoleService roleService;

	/**
	 * 获取指定用户拥有共享权限的记录
	 * 
	 */
	public String getSharedRecordIds(String userid, String roleid, TpSysObject obj, String accessLevel)
			throws Exception {
		String sql = this.getQuerySharedRecordIdsSQL(userid, roleid, obj, accessLevel);

		List<Map> list = this.queryBySQL(sql);

		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			// Each parentid is quoted and followed by a comma, and the trailing comma is then cut.
			// Rows a and b give 'a','b'; no rows give '' so an IN clause still parses.
			ids.append("'").append(list.get(i).get("parentid")).append("',");
		}
		if (ids.length() > 1) {
			ids.delete(ids.length() - 1, ids.length());
		} else {
			ids.append("''");
		}
		return ids.toString();
	}

	/**
	 * 生成查询指定用户拥有共享权限的记录的SQL
	 * 
	 */
	public String getQuerySharedRecordIdsSQL(String userid, String roleid, TpSysObject obj, String accessLevel)
			throws Exception {
		String tableName = "";

		if ("1".equals(obj.getIscustom())) {
			// Custom objects use tp_c_sharetable plus the table name from its fifteenth character
			// on, so that name must be at least 14 characters long. Other objects just append
			// share; for example, orders becomes ordersshare.
			tableName = new StringBuilder("tp_c_sharetable").append(obj.getDatatableName().substring(14)).toString();
		} else {
			tableName = new StringBuilder(String.valueOf(obj.getDatatableName())).append("share").toString();
		}

		String sql = "";
		if (obj.getHierarchies()) {
			// With hierarchies, the first part matches grants made directly to the user or to any
			// user whose role has roleid as parent, roleid itself excluded.
			sql = new StringBuilder("select distinct(t99.parentid) as parentid from ").append(tableName).append(
					" t99 where userorgroupid in(").append(
					"select u.id from tp_sys_user u where u.role in (select r1.roleid from  tp_sys_role r1 where r1.parentrole_id='")
					.append(roleid).append("' and roleid!='").append(roleid).append("')").append(" union (select '")
					.append(userid).append("' from dual) ").append(")").toString();

			// The filter lands after the closing parenthesis of the IN list, so it joins the WHERE
			// clause of the part just built; the same holds for each later filter.
			if (WRITE.equals(accessLevel)) {
				sql = new StringBuilder(sql).append(" and t99.accesslevel='Write'").toString();
			}

			// The second part matches grants made to groups. These are role groups of child roles,
			// type '2' groups of roleid's parent role, groups of areas whose parent area is
			// related to one of the user's groups, and areaAndSub groups sharing a related_id with
			// one of the user's groups.
			sql = new StringBuilder(sql).append(" union  select distinct(t100.parentid) as parentid from ").append(
					tableName).append(" t100 where userorgroupid in( ").append(
					"select g1.id from tp_sys_group g1 where g1.related_id in  ").append(
					" (select r2.roleid from  tp_sys_role r2 where r2.parentrole_id='").append(roleid).append("')  ")
					.append(" union ").append("select g3.id from tp_sys_group g3 where g3.related_id in ").append(
							"(select r3.parentrole_id from tp_sys_role r3 where r3.roleid='").append(roleid).append(
							"') and g3.type='2' ").append(" union ").append(
							"select g2.id from tp_sys_group g2 where g2.related_id in  ").append(
							"(select a.area_id from  tp_sys_area a where a.parent_id in(select g.related_id from tp_sys_group g where g.id in (select gm.group_id from tp_sys_groupmember gm where gm.userorgroupid='")
							.append(userid).append("')))  ").append(" union ").append(
							"select g4.id from tp_sys_group g4 where g4.type='areaAndSub' and g4.related_id in ").append(
							"(select g5.related_id from tp_sys_group g5 where g5.id in (select gm1.group_id from tp_sys_groupmember gm1 where gm1.userorgroupid='")
							.append(userid).append("'))").append(")").toString();

			if (WRITE.equals(accessLevel)) {
				sql = new StringBuilder(sql).append(" and t100.accesslevel='Write'").toString();
			}

			// The third part matches grants made to users who belong to area-type groups of those
			// child areas, leaving out groups the user is already a member of.
			sql = new StringBuilder(sql).append(" union select distinct(t101.parentid) as parentid from ").append(
					tableName).append(" t101 where userorgroupid in(").append(
					"select u.id from tp_sys_user u where u.id in (select gm1.userorgroupid from tp_sys_groupmember gm1 where gm1.group_id in (")
					.append("select g2.id from tp_sys_group g2 where g2.related_id in  ").append(
							"(select a.area_id from  tp_sys_area a where a.parent_id in (select g.related_id from tp_sys_group g where g.id in (select gm.group_id from tp_sys_groupmember gm where gm.userorgroupid='")
							.append(userid).append("')) and type='area') ").append(
							"and id not in (select gm.group_id from tp_sys_groupmember gm where gm.userorgroupid='")
							.append(userid).append("')  ").append(")))").toString();

			if (WRITE.equals(accessLevel)) {
				sql = new StringBuilder(sql).append(" and t101.accesslevel='Write'").toString();
			}

		} else {
			// Without hierarchies, only grants made to the user personally count, not those of
			// users in lower roles.
			sql = new StringBuilder("select distinct(t99.parentid) as parentid from ").append(tableName).append(
					" t99 where userorgroupid = '").append(userid).append("' ").toString();

			if (WRITE.equals(accessLevel)) {
				sql = new StringBuilder(sql).append(" and t99.accesslevel='Write'").toString();
			}

			// Here the role group is that of roleid itself rather than its children, and area
			// groups match the user's own areas instead of child areas. There is no third part.
			sql = new StringBuilder(sql).append(" union  select distinct(t100.parentid) as parentid from ").append(
					tableName).append(" t100 where userorgroupid in( ").append(
					"select g1.id from tp_sys_group g1 where g1.related_id in  ").append(
					" (select r2.roleid from  tp_sys_role r2 where r2.roleid='").append(roleid).append("')  ").append(
					" union ").append("select g3.id from tp_sys_group g3 where g3.related_id in ").append(
					"(select r3.parentrole_id from tp_sys_role r3 where r3.roleid='").append(roleid).append(
					"') and g3.type='2' ").append(" union ").append(
					"select g2.id from tp_sys_group g2 where g2.related_id in  ").append(
					"(select a.area_id from  tp_sys_area a where a.area_id in(select g.related_id from tp_sys_group g where g.id in (select gm.group_id from tp_sys_groupmember gm where gm.userorgroupid='")
					.append(userid).append("')) and type='area' )  ").append(" union ").append(
					"select g4.id from tp_sys_group g4 where g4.type='areaAndSub' and g4.related_id in ").append(
					"(select g5.related_id from tp_sys_group g5 where g5.id in (select gm1.group_id from tp_sys_groupmember gm1 where gm1.userorgroupid='")
					.append(userid).append("'))").append(")").toString();

			if (WRITE.equals(accessLevel)) {
				sql = new StringBuilder(sql).append(" and t100.accesslevel='Write'").toString();
			}
		}
		return sql;
	}

	/**
	 * 获取指定直接挂在上级组下面的所有下级组
	 * 
	 */
	public void getAllChildGroups(Set<Map> result, Map parent, List<Map> memberList) {
		// The walk is depth-first: the entry is added, then each row whose groupId equals this
		// entry's userorgroupid is visited. Those are the rows inside the group this entry names,
		// so an entry naming a user matches nothing and ends the descent.
		result.add(parent);
		for (Map member : memberList) {
			if (member.get("groupId").equals(parent.get("userorgroupid"))) {
				getAllChildGroups(result, member, memberList);
			}
		}
	}

	/**
	 * 获取指定的组所在的上级组
	 * 
	 */
	public void getAllParentGroups(List<TpSysGroupmember> result, TpSysGroupmember child, List<TpSysGroupmember> memberList) {
		// This mirrors the downward walk: after adding the row, it follows each row whose
		// userorgroupid is this row's group, which places that group inside another. The result is
		// a list, so a group reached by two paths appears twice.
		result.add(child);
		for (TpSysGroupmember member : memberList) {
			if (member.getUserorgroupid().equals(child.getGroupId())) {
				getAllParentGroups(result, member, memberList);
			}
		}
	}

	/**
	 * 获取所有包含在指定的组内的用户
	 * 
	 * @param groupIds
	 * @return
	 * @throws Exception
	 */
	public String getUseridsByGroups(String[] groupIds) throws Exception {
		// Quoting matches getSharedRecordIds: users u1 and u2 give 'u1','u2', and no users give
		// ''.
		List<TpSysUser> userList = this.getUsersByGroups(groupIds);
		String userids = "";
		for (TpSysUser user : userList) {
			userids = new StringBuilder(userids).append("'").append(user.getId()).append("',").toString();

		}
		if (userids.length() > 1) {
			userids = userids.substring(0, userids.length() - 1);
		} else {
			userids = "''";
		}
		return userids;
	}

	/**
	 * 根据组ID数组，获取组下面的所用成员
	 * 
	 * @param groupIds
	 * @return
	 * @throws Exception
	 */
	public List<TpSysUser> getUsersByGroups(String[] groupIds) throws Exception {
		String ids = QueryUtils.convertArrayToIn(groupIds);
		// The converted string is appended directly after in, so it must carry its own
		// parentheses.
		String sql = new StringBuilder("select * from tp_sys_group where id in ").append(ids).toString();
		List<Map> groupList = this.queryBySQL(sql);
		return this.getUsersByGroups(groupList);
	}

	/**
	 * 获取所有属于指定组内的角色组的用户，以及指定成员和所有下级成员
	 * 
	 * @param groupList
	 * @return
	 * @throws Exception
	 */
	public List<TpSysUser> getUsersByGroups(List<Map> groupList) throws Exception {
		String sql = "select t0.*, t1.type, t1.related_id from tp_sys_groupmember t0, tp_sys_group t1 where t0.group_id=t1.id";
		// Every membership row is loaded once together with the type and related_id of the group
		// it belongs to, and later checks read them under the keys type and relatedId.
		List<Map> memberList = this.queryBySQL(sql);

		Set<Map> result = new HashSet<Map>();
		for (Map group : groupList) {
			// Type 1 and 2 groups are kept whole and resolved below through their related role.
			// For a type 3 group, each of its membership rows is expanded with getAllChildGroups,
			// so nested groups add their rows too. Other types are ignored.
			if (group.get("type").equals("1") || group.get("type").equals("2")) {
				result.add(group);
				continue;
			} else if (group.get("type").equals("3")) {
				for (Map member : memberList) {
					if (member.get("groupId").equals(group.get("id"))) {
						getAllChildGroups(result, member, memberList);
					}
				}

			}

		}
		List<TpSysUser> userList = this.query(TpSysUser.class);

		Set<TpSysUser> users = new HashSet<TpSysUser>();
		List<String> roleIds = new ArrayList<String>();
		for (Iterator it = result.iterator(); it.hasNext();) {
			Map member = (Map) it.next();
			for (TpSysUser user : userList) {

				// A type 1 entry adds every user whose role equals its relatedId. A type 3
				// membership row adds the user whose id is its userorgroupid, and rows naming a
				// group match no user.
				if (member.get("type").equals("1")) {
					if (user.getRole().equals(member.get("relatedId"))) {
						users.add(user);
					}
				}else if(member.get("type").equals("3")){
					if(user.getId().equals(member.get("userorgroupid"))){
						users.add(user);
					}
				}
			}
			//获取所有组关联的角色ID
			if (member.get("type").equals("2")) {
				// Type 2 roles are gathered here and resolved in one RoleService call after the
				// loop.
				roleIds.add((String) member.get("relatedId"));
			}
			
		}
		//获取所有组关联的角色成员，包括向下继承的成员
		if(roleService==null) roleService=new RoleService();
		users.addAll(roleService.getUsersByRoles(roleIds, true));
		
		// This loop only prints names and leaves the result unchanged.
		for(Iterator it = users.iterator(); it.hasNext();){
			TpSysUser user = (TpSysUser)it.next();
			System.out.println("----------------username: "+user.getName());
		}
		
		List<TpSysUser> u = new ArrayList<TpSysUser>();
		u.addAll(users);
		return u;
	}

	/**
	 * 获取指定的用户所在的所有组，用于权限检查
	 * 获取字符串格式：'1231231','12312312233'，用于查询条件IN后面的值
	 * 
	 * @param userid
	 * @return
	 * @throws Exception
	 */
	public String getGroupsByUserid(String userid) throws Exception {
		List<TpSysGroupmember> memberList = this.query(TpSysGroupmember.class);

		//查找上级组ID
		List<TpSysGroupmember> result = new ArrayList<TpSysGroupmember>();
		for (TpSysGroupmember member : memberList) {
			// Every membership row naming the user starts an upward walk, collecting each group
			// that holds the user directly or through nesting.
			if (member.getUserorgroupid().equals(userid)) {
				getAllParentGroups(result, member, memberList);
			}
		}
		//获取计算所有的父级角色ID
		RoleService roleService = new RoleService();
		// The role comes from the logged-in user, not from the userid argument.
		String roleid = WebUtils.getLoginUserInfo().getRoleId();
		// getParentRole's result is used as a quoted list with the current role appended. For
		// example, 'r1','r2' with role r3 gives 'r1','r2','r3'; a null result would appear as the
		// word null.
		String parentRoleIds_ = new StringBuilder(String.valueOf(roleService.getParentRole(roleid))).append(",'").append(roleid)
				.append("'").toString();

		//获取自己以及所有父级的角色组ID
		List<TpSysGroup> groupList = this.query(TpSysGroup.class, new StringBuilder("relatedId in(").append(
				parentRoleIds_).append(")").toString());
		// The list starts with the ids of the role groups of those roles, then adds the group id
		// of each collected membership row, so the same id can appear more than once.
		String groupIds = "";
		for (TpSysGroup group : groupList) {
			groupIds = new StringBuilder(groupIds).append("'").append(group.getId()).append("',").toString();
			

		}

		for (TpSysGroupmember member : result) {
			groupIds = new StringBuilder(groupIds).append("'").append(member.getGroupId()).append("',").toString();
		}
		// The trailing comma is trimmed, or '' is used when nothing was found.
		if (groupIds.length() > 1) {
			groupIds = groupIds.substring(0, groupIds.length() - 1);
		} else {
			groupIds = "''";
		}

		return groupIds;
	}
}
