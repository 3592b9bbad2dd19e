/*
 * Manages a role hierarchy stored in tp_sys_role and the assignment of users to roles. execute
 * routes each request by its operationType to a handler. Each role has one self row (gap 0,
 * parentroleId equal to its own roleid) plus one link row per ancestor, whose gap is the distance
 * to that ancestor. saveRole builds these rows and the role's two related groups, and modifyRole
 * and modifyChildRole rebuild them when a role moves. The public getters turn the hierarchy into
 * comma-separated quoted id lists for SQL IN clauses.
 */
package com.meltevo.platform.ui.setup.service.role;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.ui.setup.modrole.Assign;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.DataRow;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;
import org.apache.log4j.Logger;

/**
 * User role and all deal with operation, mainly for the role of the rule of formulating and User role assignment
 */
public class RoleService extends BaseService{
	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(RoleService.class);
	/**
	 * Cache of every role row, loaded on the first getUsersByRoles call and reused afterwards, so
	 * roles added later are not seen by the same instance.
	 */
	private List<TpSysRole> allRoles;
	private List<TpSysUser> allUsers;
	
	/**
	 * Dispatch is by exact, case-sensitive match; a missing operationType throws
	 * NullPointerException from toString, and an unknown one returns a failed result with a
	 * localized message.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if("querytree".equals(operationType)){
			sr = queryRoleTree(vs);
		} else if ("query".equals(operationType)) {
			sr = queryRole(vs);
		} else if ("save".equals(operationType)){
			sr = saveRole(vs);
		} else if ("modify".equals(operationType)){
			sr = modifyRole(vs);
		} else if ("delete".equals(operationType)){
			sr = deleteRole(vs);
		} else if ("add".equals(operationType)){
			sr = addRole(vs);
		} else if ("assignRole".equals(operationType)){
			sr = assignRole(vs);
		} else if ("saveAssign".equals(operationType)){
			sr = saveAssign(vs);
		} else if ("getUserByAjax".equals(operationType)) {
			sr = getUserByAjax(vs);
		} else if ("popup".equals(operationType)) {
			sr = popup(vs);
		} else {
			sr.setSuccess(false);
			sr.setRtnCode(LocalUtils.getMessage("message.error.operationType"));
		}
		return sr;
	}
	
	
	/**
	 * get role collection
	 * @param:
	 *   vs.parentroleid:the iD of the role's parent
	 *   vs id:the ID of the role
	 *   vs gap:gap between the role and is parent
	 * @return: list:role list, flist:roles for selection
	 * @throws:Exception
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult  queryRole(ValueSet vs) throws Exception{
		// Has three modes: an id gives one role plus the roles it may take as parent, a
		// parentroleid gives that role's children, and neither gives the top-level tree rows.
		logger.info(CCLog.setLogInfo("角色操作",vs.getUserInfo(),"查询角色"));   //查询角色
		ServiceResult sr = new ServiceResult();
		List<TpSysRole> list=new ArrayList<TpSysRole>();
		try {
			//根据角色id 查询出角色
			if(vs.get("id")!=null){  
				// The id is a primary key, and list.get(0) below throws when no row matches it.
				list=queryByIdNoSession(TpSysRole.class ,(String) vs.get("id"));
				if(vs.get("gap") == null){
					List flist=new ArrayList();
					// flist keeps every role's self row except those whose roleid has a row
					// pointing at this role, which removes the role itself and all its
					// descendants; for A with child B and an unrelated C, sl holds A's and B's
					// rows, so flist is just C.
					List<Map> al =queryBySQL("select * from tp_sys_role where gap=0 order by rolename");//所有角色
					List<Map> sl =queryBySQL("select * from tp_sys_role where parentrole_Id='"+list.get(0).getRoleid()+"' order by rolename");//父角色为该角色
					for(int i=0;i<al.size();i++){
						boolean b=true;
						for(int j=0;j<sl.size();j++){
							if(al.get(i).get("roleid").equals(sl.get(j).get("roleid"))){
								b=false;
								break;
							}
						}
						if(b){
							flist.add(al.get(i));
						}
					}
					sr.put("flist", flist);
				}else{
					//只查出list中的第一个角色
					if (list.size()>0){  
						// With gap present, the list is narrowed to the role's own self row and
						// every role is offered as a candidate parent.
						list=query(TpSysRole.class, "roleid='"+list.get(0).getRoleid()+"' and gap=0");
						List<Map> al =queryBySQL("select * from tp_sys_role where gap=0 order by rolename");//所有角色
						sr.put("flist", al);
					}
				}
			//根据角色id 查询出子角色
			}else {
				if(vs.get("parentroleid")!=null){
					//如果要加载gap=1的节点
					if (vs.get("gap") != null) {
						// gap=1 limits the result to direct children; without it, every row
						// pointing at the parent is returned, meaning all descendants at any depth
						// plus the parent's own self row.
						list=query(TpSysRole.class ,	" gap=1 and parentroleId='"+vs.get("parentroleid")+"'");
					}else {
						list=query(TpSysRole.class ,	"parentroleId='"+vs.get("parentroleid")+"'");
					}
				// 查询第一层
				}else{
					// Level-0 self rows plus the gap=1 link rows give each root once and each
					// non-root role once, carrying its direct parent.
					list = query(TpSysRole.class , "currentlevel=0 or gap=1");
					List<Map> al =queryBySQL("select * from tp_sys_role where gap=0 order by rolename");//所有角色
					sr.put("flist", al);
				}
				
			}
			sr.put("list", list);
			sr.setSuccess(true);
			return sr;			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * init data for roletree
	 * @param:
	 *   vs:
	 * @return:
	 *   jsonlist:json array for the role
	 * @throws:Exception
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult queryRoleTree(ValueSet vs) throws Exception {
		// The session's COMMON_USERINFO is read outside the try block, so when it is absent the
		// exception escapes without being printed.
		logger.info(CCLog.setLogInfo("角色操作",vs.getUserInfo(),"查询角色树"));   //查询角色树
		ServiceResult sr = new ServiceResult();
		List<TpSysRole> list=new ArrayList<TpSysRole>();
		JSONArray jsonList = new JSONArray();
		Map session=WebUtils.getSession();
		String orgname=((UserInfo) session.get("COMMON_USERINFO")).getOrgName();
		try {
			list = query(TpSysRole.class, "currentlevel = 0 or  gap = 1");
			List<Ordering> orderings = new ArrayList<Ordering>();
			Ordering ordering = new Ordering("currentlevel",SortOrder.ASCENDING);
			Ordering ordering1 =  new Ordering("rolename",SortOrder.ASCENDING);
			orderings.add(ordering);
			orderings.add(ordering1);
			// The rows are sorted in memory by level and then by name, so roots come before deeper
			// roles in the JSON list.
			Ordering.orderList(list, orderings);
			JSONObject jsonObj=new JSONObject();
			for (TpSysRole role : list) {
				jsonObj.put("id", role.getId());
				jsonObj.put("roleid", role.getRoleid());
				jsonObj.put("rolename", role.getRolename());
				// Level-0 roles get parentid "-1" to mark them as roots; every other role takes
				// the parent from its gap=1 row.
				if (role.getCurrentlevel() == 0) {
					jsonObj.put("parentid", "-1");
				}else{
					jsonObj.put("parentid", role.getParentroleId());
				}
				jsonList.add(jsonObj);
			}
			sr.setSuccess(true);
			sr.put("jsonList", jsonList);
			sr.put("orgname", orgname);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 *  save new role
	 * @param:
	 *   vs:role
	 * @return:id:the id of the saved role
	 * @throws:Exception
	 */
	private ServiceResult saveRole(ValueSet vs) throws Exception{
		// Writes the role's self row and one link row per ancestor, then makes sure the role has
		// its two related groups.
		logger.info(CCLog.setLogInfo("角色操作",vs.getUserInfo(),"保存角色"));   //保存角色
		ServiceResult sr=new ServiceResult();
		
		String rname="";
		try {
			if(vs.get("role") != null){
				TpSysRole role = (TpSysRole)vs.get("role");
				List<TpSysRole> parentroleList = new ArrayList<TpSysRole>();
				List<TpSysRole> roleList = new ArrayList<TpSysRole>();
				TpSysRole role_tmp = null;
				String roleid = null;
				// A roleid that is already supplied is kept, and modifyRole and modifyChildRole
				// depend on this to reinsert a role under the same roleid.
				if(role.getRoleid()==null){
					roleid = getRoleID();
				}else{
					roleid = role.getRoleid();
				}
				if(role.getParentroleId() != null ){
					Ordering ordering = new Ordering("gap", SortOrder.DESCENDING);//保证父角色集合中最大的gap是第一个
					orderings.add(ordering);
					//查出所有父角色
					parentroleList = query(TpSysRole.class, "roleid='"+role.getParentroleId()+"'");
				}
				//把父角色一级一级保存成子角色  如果没有父角色，则没有roleList集合
				for (int i = 0; i < parentroleList.size(); i++) {
					//将父角色和要保存的角色名称赋给新的角色
					role_tmp = new TpSysRole();
					// Each parent row becomes one link row one step further away; with parent P
					// having rows (P→P, gap 0, level 1) and (P→R, gap 1, level 1), new role N gets
					// (N→P, gap 1, level 2) and (N→R, gap 2, level 2).
					role_tmp.setParentroleId(parentroleList.get(i).getParentroleId());//父角色id
					role_tmp.setRoleid(roleid);//要保存的新角色id
					role_tmp.setRolename(role.getRolename());//新角色名字
					role_tmp.setCurrentlevel(parentroleList.get(i).getCurrentlevel()+1);//当前级别
					role_tmp.setGap(parentroleList.get(i).getGap()+1);//每执行一次循环新角色就和父角色的gap增加
					roleList.add(role_tmp);
				}
				rname=role.getRolename();
				//如果没有父角色，则新保存的角色的当前级别为0
				if (parentroleList.size() > 0) {
					// The level is copied from the first link row, which is one more than that
					// parent row's level; a role with no parent is a root at level 0.
					role.setCurrentlevel(roleList.get(0).getCurrentlevel());
				} else {
					role.setCurrentlevel(0);
				}
				role.setRoleid(roleid);
				// This self row is what the gap=0 queries select once per role and what
				// getParentRole skips.
				role.setParentroleId(roleid);
				role.setGap(0);
				// The self row is inserted before the link rows, and its returned id is what the
				// caller receives.
				String id = insert(role,"bab");
				insert(roleList,"bab");
				//Recreate the two groups related to the role unless both already exist
				List tlist = query(TpSysGroup.class , "relatedId='"+role.getRoleid()+"'");
				// When exactly two groups exist for the roleid they are left alone, which keeps
				// the groups intact when modifyRole reinserts an existing role; any other count is
				// cleared and replaced by a type "1" and a type "2" group named after the role.
				if(tlist.size() != 2){
					deleteBySQL(TpSysGroup.class, "relatedId='"+role.getRoleid()+"'");
					
					//insert the group
					TpSysGroup tsg = new TpSysGroup();
					tsg.setRelatedId(role.getRoleid());
					tsg.setType("1");
					tsg.setName(role.getRolename());
					insert(tsg,"afc");
					
					tsg = new TpSysGroup();
					tsg.setRelatedId(role.getRoleid());
					tsg.setType("2");
					tsg.setName(role.getRolename());
					insert(tsg,"afc");
				}
				sr.put("id", id);
				sr.setSuccess(true);
			}else{
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
				sr.setSuccess(false);
			}
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}	
	
	/**
	 * modify the role use the rule of [delete first,add second]
	 * @param:
	 *   vs.role:
	 *   	roleid:the id of updated role
	 *   	rolename:the name of updated role
	 *   	parentroleid:the id of updated role's parent
	 * @return:success flag
	 * @throws:Exception
	 */
	private ServiceResult modifyRole(ValueSet vs) throws Exception{
		logger.info(CCLog.setLogInfo("角色操作",vs.getUserInfo(),"修改角色"));   //修改角色
		ServiceResult sr=new ServiceResult();
		try {
			if(vs.get("role") != null){
				TpSysRole role = (TpSysRole)vs.get("role");
				//根据要修改的角色的id查出该角色在数据库中的所有条记录
				List<TpSysRole> role_old =  query(TpSysRole.class, "roleid='"+role.getRoleid()+"'");
				TpSysRole parentrole =  null;
				List<TpSysRole> role_new = role_old;
				// A single row means a root, so its self row stands in as the parent row unless a
				// gap=1 row is found.
				if (role_old.size() == 1) {
					parentrole = role_old.get(0);
				}
				if(!role.getRolename().equals(role_old.get(0).getRolename())){
					//Change the group names when the role name changed
					List<TpSysGroup> grouplist = query(TpSysGroup.class, "relatedId='"+role_old.get(0).getRoleid()+"'");
					for (int i = 0; i < grouplist.size(); i++) {
						grouplist.get(i).setName(role.getRolename());
					}
					update(grouplist);
				}
				//如果是一级角色
				for (TpSysRole r : role_old) {
					if (r.getGap() == 1) {
						parentrole = r;
						break;
					}
				}
				
				//如果一级角色本身没有变化，则只修改角色名
				if(role.getParentroleId().equals(parentrole.getParentroleId())){
					//如果角色名相同，则不用修改
					if (parentrole.getRolename() != null && role.getRolename().trim().equals(parentrole.getRolename().trim())) {
						// The parent is unchanged and the trimmed name is unchanged, so nothing is
						// written.
						sr.setSuccess(true);
						return sr;
					} else {
						// role_new is the same list object as role_old, so the renamed rows are
						// passed as both arguments to update.
						for (TpSysRole r : role_new) {
							r.setRolename(role.getRolename());
						}
						update(role_old, role_new);
						sr.setSuccess(true);
						return sr;
					}
					
				//如果上级角色发生了变化，则重新插入这个角色
				}else{
					// A new parent invalidates every link row, so all rows are deleted and rebuilt
					// through saveRole, which keeps the roleid; the direct children are then
					// rebuilt because their links still name the old ancestors.
					delete(role_old);
					vs = new ValueSet();
					vs.put("role", role);
					saveRole(vs);
					addOrdering("gap", "asc");
					// The children are found by their gap=1 rows, which still point at this roleid
					// because only this role's own rows were deleted.
					List<TpSysRole> role_child =query(TpSysRole.class, "parentroleId='"+role.getRoleid()+"' and gap = 1");
					for (int i = 0; i < role_child.size(); i++) {
						TpSysRole r = role_child.get(i);
						modifyChildRole(r);
					}
				}
				sr.setSuccess(true);
			}else{
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
				sr.setSuccess(false);
			}
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * when the role is modified,the related roles should modify.
	 * @param currentrole
	 * @throws:Exception
	 */
	private void modifyChildRole(TpSysRole currentrole) throws Exception{
		
		// The role passed in is a child's gap=1 row, whose parentroleId is the role just rebuilt,
		// so saveRole recreates this child's links from the new ancestry before recursing
		// depth-first into its own children.
		TpSysRole role = currentrole;
		
		try {
			//根据要修改的角色的id查出该角色在数据库中的所有条记录
			List<TpSysRole> role_old = query(TpSysRole.class, "roleid='"+role.getRoleid()+"'");
			delete(role_old);
			ValueSet vs = new ValueSet();
			vs.put("role", role);
			saveRole(vs);
			addOrdering("gap", "asc");
			List<TpSysRole> role_child =query(TpSysRole.class, "parentroleId='"+role.getRoleid()+"' and gap = 1 ");
			for (int i = 0; i < role_child.size(); i++) {
				TpSysRole r = role_child.get(i);
				modifyChildRole(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	
	}
	
	/**
	 * delete roles which satisfy the requirements
	 * @param:
	 *   vs:
	 * @return:success flag
	 * @throws:Exception
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult deleteRole(ValueSet vs) throws Exception{
		
		// The id is matched against roleid columns, and deletion is refused while the role has
		// descendants or users.
		logger.info(CCLog.setLogInfo("角色操作",vs.getUserInfo(),"删除角色"));   //删除角色
		ServiceResult sr = new ServiceResult();
		String id="";
		try {
			if (vs.get("id") != null) {
				id = (String) vs.get("id");
				// The role's own self row also matches parentroleId, so a leaf yields exactly 1
				// row and a count above 1 means a descendant exists.
				List<TpSysRole> childrolelist = query(TpSysRole.class, "parentroleId='"+id+"'");
				List<TpSysUser> seluser = query(TpSysUser.class ,"role='"+id+"'");
				if(childrolelist.size()>1){
					sr.setRtnInfo(LocalUtils.getMessage("mesage.error.role.delete"));
					sr.setSuccess(false);
					CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.delete"), LocalUtils.getMessage("label.role"), LocalUtils.getMessage("label.delete.role")+CCLog.setChangeInfo(String.valueOf(id)), LocalUtils.getMessage("label.systemlog.s"));
					return sr;
				}else if(seluser.size()>0){
					sr.setRtnInfo(LocalUtils.getMessage("mesage.error.role.delate.user"));
					sr.setSuccess(false);
					CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.delete"), LocalUtils.getMessage("label.role"), LocalUtils.getMessage("label.delete.role")+CCLog.setChangeInfo(String.valueOf(id)), LocalUtils.getMessage("label.systemlog.s"));
					return sr;
				}else{
					// Groups are removed before all role rows sharing this roleid; each outcome,
					// including the exception path, writes a setup log entry.
					queryNoneSelectBySQL("delete from tp_sys_group where related_id='"+id+"'");
					deleteBySQL(TpSysRole.class, "roleid='"+id+"'");
					sr.setSuccess(true);
					CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.delete"), LocalUtils.getMessage("label.role"), LocalUtils.getMessage("label.delete.role")+CCLog.setChangeInfo(String.valueOf(id)), LocalUtils.getMessage("label.systemlog.s"));
				}
			} else {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
				sr.setSuccess(false);
				CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.delete"), LocalUtils.getMessage("label.role"), LocalUtils.getMessage("label.delete.role")+CCLog.setChangeInfo(String.valueOf(id)), LocalUtils.getMessage("label.systemlog.f"));
			}
			return sr;
		} catch (Exception e) {
			CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.delete"), LocalUtils.getMessage("label.role"), LocalUtils.getMessage("label.delete.role")+CCLog.setChangeInfo(String.valueOf(id)), LocalUtils.getMessage("label.systemlog.f"));
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 *  add role
	 * @param:
	 *   vs:no used
	 * @return:success flag
	 * @throws:Exception
	 */
	private ServiceResult addRole(ValueSet vs) throws Exception{
		
		// Reports success without reading vs or changing any data.
		ServiceResult sr = new ServiceResult();
		sr.setSuccess(true);
		return sr;	
	}
	/**
	 * so called assign role,actually it is to assign the user to the role
	 * @param:
	 *   vs.id:the id of assigned role
	 * @return:
	 *   assignlist:assign list
	 *   rolename:the name of assigned role
	 *   roleid:the id of assigned role
	 *   list:role list
	 *   ulist:user list
	 * @throws:Exception
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult assignRole(ValueSet vs) throws Exception{
		logger.info(CCLog.setLogInfo("角色操作",vs.getUserInfo(),"为角色分配用户"));   //为角色分配用户
		ServiceResult sr = new ServiceResult();
		// Every user becomes an Assign entry whose display name is last name followed by first
		// name, with null parts treated as empty, and a null isusing counts as false.
		List<TpSysUser> userlist = query(TpSysUser.class);
		List assignlist = new ArrayList();
		for(int i=0;i<userlist.size();i++){
			Assign assign = new Assign();
			assign.setUserid(userlist.get(i).getId());
			if(userlist.get(i).getFirstName() == null){
				userlist.get(i).setFirstName("");
			}
			if(userlist.get(i).getLastName() == null){
				userlist.get(i).setLastName("");
			}
			assign.setUsername(userlist.get(i).getLastName()+userlist.get(i).getFirstName());
			if(userlist.get(i).getRole()!=null && !"".equals(userlist.get(i).getRole())){
				assign.setRoleid(userlist.get(i).getRole());
			}else{
				assign.setRoleid("");
			}
			if(userlist.get(i).getIsusing()!=null && !"".equals(userlist.get(i).getIsusing())){
				if(userlist.get(i).getIsusing()){
					assign.setIsusing(true);
				}else{
					assign.setIsusing(false);
				}
			}else{
				assign.setIsusing(false);
			}
			assignlist.add(assign);
		}
		sr.put("assignlist", assignlist);
		String id =(String)vs.get("id");
		// Collects the top-level rows, reports the one whose primary id equals vs.id as the
		// selected role, and lists the others; without an id, list stays empty.
		List<TpSysRole> rolelist = query(TpSysRole.class, "currentlevel=0 or gap=1");
		List r1list = new ArrayList();
		if(id!=null){
			for(int i=0;i<rolelist.size();i++){
				if(id.equals(rolelist.get(i).getId())){
					sr.put("rolename", rolelist.get(i).getRolename());
					sr.put("roleid", rolelist.get(i).getRoleid());
				}else{
					r1list.add(rolelist.get(i));
				}
			}
		}
		sr.put("list", r1list);
		// An id with no matching role row makes rlist.get(0) throw; ulist holds the users whose
		// role equals that role's roleid.
		List<TpSysRole> rlist = query(TpSysRole.class, "id='"+id+"'");
		List<TpSysUser> ulist = query(TpSysUser.class, "role='"+rlist.get(0).getRoleid()+"'");
		sr.put("ulist", ulist);
		sr.setSuccess(true);
		return sr;
	}
	/**
	 * assign user for the role selected
	 * @param:
	 *   vs.objid:the id of the role assigned
	 *   vs.id:the ids of the users assigned
	 *   vs.selectRoleid:the role given to the users that held the assigned role before
	 * @return:success flag
	 * @throws:Exception
	 */
	private ServiceResult saveAssign(ValueSet vs) throws Exception{
		// Users are reassigned in two passes, and the order matters.
		logger.info(CCLog.setLogInfo("角色操作",vs.getUserInfo(),"保存为角色选择的用户"));   //保存为角色选择的用户
		ServiceResult sr = new ServiceResult();
		String roleid = (String)vs.get("objid");//角色id
		String userid = (String)vs.get("id");//用户id
		String selectRoleid = (String)vs.get("selectRoleid");//要分配的不为空
		if(roleid!=null && userid!=null){
			String[] userids = userid.split(",");
			// Current holders of the role first move to selectRoleid, which is null when absent;
			// the chosen users are then given the role, so a user in both sets ends up with it.
			List<TpSysUser> ulist = query(TpSysUser.class, "role='"+roleid+"'");
			for(int j=0;j<ulist.size();j++){
				ulist.get(j).setRole(selectRoleid);
				update(ulist.get(j));
			}
			for(int i=0;i<userids.length;i++){
				// A failure for one user id, such as an unknown id, is printed and skipped, and
				// the result still reports success.
				try {
					List<TpSysUser> list = queryByIdNoSession(TpSysUser.class,userids[i]);
					list.get(0).setRole(roleid);
					update(list.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		sr.setSuccess(true);
		CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"), LocalUtils.getMessage("label.role"), LocalUtils.getMessage("label.as")+CCLog.setChangeInfo(String.valueOf(roleid))+LocalUtils.getMessage("label.allocation.role")+CCLog.setChangeInfo(String.valueOf(userid)), LocalUtils.getMessage("label.systemlog.s"));
		return sr;
	}
	
	@SuppressWarnings("unchecked")
	private ServiceResult popup(ValueSet vs) {
		// Offers roles for a searchable selection dialog; any error is printed and an empty list
		// is returned with success.
		logger.info(CCLog.setLogInfo("角色操作",vs.getUserInfo(),"带搜索的弹出对话框，并选择角色"));   //带搜索的弹出对话框,并选择角色
		ServiceResult sr = new ServiceResult();
		String searchvalue = (String)vs.get("value");
		List list = new ArrayList();
		try {
			StringBuffer sql = new StringBuffer("");
			String pid = vs.getUserInfo().getProfileId();
			UserManageService ums = new UserManageService();
			boolean fag = ums.getUserHierarchyManagement(pid);
			// With hierarchy management on for the user's profile, only rows pointing at the
			// user's role are listed, meaning that role's self row and all its descendants;
			// otherwise the top-level set is listed.
			if(fag){
				String rid = vs.getUserInfo().getRoleId();
				sql.append("select roleid as id,rolename as name from tp_sys_role where parentrole_id='"+rid+"' ");
			}else{
				sql.append("select roleid as id,rolename as name from tp_sys_role where (currentlevel = 0 or  gap = 1)");
			}
			if(searchvalue!=null && !"".equals(searchvalue)){
				//单引号转义，防止SQL注入
				sql.append(" and lower(rolename) like '%"+searchvalue.toLowerCase().replace("'", "''")+"%'");
			}
			sql.append(" order by name ");
			list = queryBySQL(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		sr.put("list", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Draws the next value from the select_id_seq query; a "PRIVATE" version setting, compared
	 * case-insensitively, uses the context named by the org-node setting and generateIDForService,
	 * otherwise the public context and generateID. A missing version setting throws on
	 * toUpperCase.
	 */
	private String getRoleID(){
		String version = ConfUtil.getCCPropertie("com.zentario.app.version");
		String id = "";
		if("PRIVATE".equals(version.toUpperCase())){
			String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
			List id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq",false);
			id = IDGenerator.generateIDForService(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue());
		}else{
			List id_seq = DButil.getPublicContext().performQuery("select_id_seq",false);
			id = IDGenerator.generateID(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue());
		}
		return id;
	}
	
	/**
	 * @Explain getUsersByRoles, takes the roles below the given roles (and the given roles themselves
	 * if includeParent), then takes out all the users in these roles.
	 * @param:roleidList: the ids of the roles
	 *             includeParent: whether the given roles themselves are included
	 * @return:TpSysUser list
	 */
	public List<TpSysUser> getUsersByRoles(List<String> roleidList, boolean includeParent) throws Exception {
		// Matches the cached rows whose parentroleId is one of the given ids; gap>=0 also takes
		// the given roles' self rows, and gap>0 takes only descendants at any depth.
		Set<TpSysRole> result = new HashSet<TpSysRole>();
		if(allRoles == null)
		allRoles = query(TpSysRole.class);
		TpSysRole role;
		for (String roleid: roleidList) {
			Iterator<TpSysRole> it = allRoles.iterator();
			while(it.hasNext()) {
				role = it.next();
				if (role.getParentroleId().equals(roleid) && (includeParent ? role.getGap() >= 0 : role.getGap() >0 ) )
					result.add(role);
			}
		}
		// Roles X and Y become "'X','Y'" after the trailing comma is cut; an empty set falls back
		// to a single quoted empty literal so the IN clause stays well-formed.
		String roleids = "";
		Iterator<TpSysRole> it = result.iterator();
		while(it.hasNext())
			roleids +=  "'" + it.next().getRoleid() + "',";
		if (roleids.length() > 1)
			 roleids = roleids.substring(0, roleids.length() - 1);
		else roleids = "''";
		List<TpSysUser> userList = query(TpSysUser.class, "role in (" + roleids + ")");
		return userList;
	}
	
	
	/**
	 * @Explain gets the ids of the users in the roles below the given role
	 * @param:roleid: the role, the current user's role if missing
	 *		  view: view condition
	 *		  pagenum: page number, 10 users a page
	 * @return:userids: quoted user ids; total and totalpage when paged
	 */
	public ServiceResult getUsersByRole(ValueSet vs) throws Exception {
		try {
			ServiceResult sr = new ServiceResult();
			String roleId = null;
			// A non-empty view is appended to the SQL as an extra condition after " and ".
			String view = vs.get("view")==null?"": vs.get("view").toString();
			String pagenum = vs.get("pagenum")==null?"": vs.get("pagenum").toString();
			if(!"".equals(view)){
				view=" and " + view;
			}
			if (vs.get("roleid") != null) {
				roleId = (String)vs.get("roleid");				
			}
			
			String userids = "";
			String shareSQL = "";
			// Without a roleid, the session user's role is used.
			if (roleId == null) {
				Map session = WebUtils.getSession();
				((UserInfo) session.get("COMMON_USERINFO")).getUserId();
				roleId = ((UserInfo) session.get("COMMON_USERINFO")).getRoleId();
				
			}
			if (roleId != null ) {					
				// gap>0 selects descendants at every depth, not just direct children.
				List<TpSysRole> childroles = query(TpSysRole.class, "parentroleId='"+roleId+"' and gap>0");
				String roleids = "";
				for (TpSysRole role:childroles) {
					roleids += "'"+role.getRoleid()+"',";				
				}			
				if(!roleids.equals("")){
					roleids = roleids.substring(0,roleids.lastIndexOf(","));
					String sql="";
					//分页查询，每页10个user
					if(pagenum != null && !"".equals(pagenum)){
						// Pages hold 10 users; page 3 keeps rownum values in (20, 30], and the
						// login user is included in the query itself.
						int num = Integer.parseInt(pagenum);
						int startpagenum = 10*(num-1);
						int endpagenum = 10*num;
						int total =0;
						int totalpage = 0;
						sql="select t.id from (select * from (select t0.id,rownum as rn from ccuser t0 where (t0.role in ("+roleids+") or t0.id='"+ WebUtils.getLoginUserId()+"') and t0.isusing='1' "+view+") where rn>"+startpagenum+" and rn<="+endpagenum+" ) t" ;
						String totalsql="select count(*) as total from ccuser t0 where (t0.role in ("+roleids+") or t0.id='"+ WebUtils.getLoginUserId()+"') and t0.isusing='1' "+view;
						List<Map> totalList=queryBySQL(totalsql);
						if(totalList!=null && totalList.size()>0){
							total= Integer.parseInt(totalList.get(0).get("total").toString());
							// The page count rounds up, so 25 users give 3 pages and 20 give 2.
							if(total%10>0){
								totalpage=(total/10)+1;
							}else{
								totalpage=(total/10);
							}
						}
						sr.put("total",total+"");
						sr.put("totalpage",totalpage+"");
					}else{
						// The non-paged query leaves out the login user, who is appended further
						// down instead.
						sql="select t0.id from ccuser t0 where t0.role in ("+roleids+") and t0.isusing='1'";
					}
					List<Map> users=queryBySQL(sql);
					int i;
					// Ids are split into chunks of 999 joined by " or ownerid in(", and the final
					// ")" is cut; 1000 users give "'u1',…,'u999') or ownerid in('u1000'", so
					// callers must wrap the string in "ownerid in(" … ")".
					int count=999;
					if(users.size()>0){
						for(i=0;i<users.size();i++){
							Map map = users.get(i);
							userids += "'"+map.get("id")+"',";
							if(users.size()<=count){
								if(i==users.size()-1){
									userids = userids.substring(0,userids.length()-1);
									shareSQL+=userids+")";
									userids =" or ownerid in(";	
								}
							}else{
								if((i+1)%count==0){
									userids = userids.substring(0,userids.length()-1);
									shareSQL+=userids+")";
									userids =" or ownerid in(";
								}else if((users.size()-i)/count==0){
									if(i==users.size()-1){
										userids = userids.substring(0,userids.length()-1);
										shareSQL+=userids+")";
									}
								}
							}	
						}
						if(shareSQL!=null && !"".equals(shareSQL)){
							shareSQL = shareSQL.substring(0,shareSQL.length()-1);
							userids = shareSQL;
						}
					}
				}
				// Paged results return the ids as built; an empty descendant set yields an empty
				// string.
				if(pagenum != null && !"".equals(pagenum)){
					if(userids.startsWith(",")){
						userids=userids.substring(1);
					}
					sr.put("userids", userids);
					return sr;
				}else{
					// Outside paging, the login user is always added, so a role without
					// descendants yields just that user's quoted id.
					userids = userids + ",'"+ WebUtils.getLoginUserId()+"'";
					if(userids.startsWith(",")){
						userids=userids.substring(1);
					}
					sr.put("userids", userids);
					return sr;
				}
			}
			// Reached only when no role is found in the request or the session, so userids is
			// absent.
			return sr;
		}catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "Exception", e);
			throw e;
		}
	}
	
	/**
	 * Convenience form that returns only the userids string for the role and its descendants.
	 */
	public String getUsersByRole(String roleid) throws Exception {
		ValueSet vs = new ValueSet() ;
		vs.put("roleid",roleid);
		ServiceResult sr= getUsersByRole(vs);
		return (String)sr.get("userids");
	}
	/**
	 * Passes view and pagenum through, so the result carries total and totalpage when a page is
	 * requested.
	 */
	public ServiceResult getUsersByRoleAndView(String roleid,String view,String pagenum) throws Exception {
		ValueSet vs = new ValueSet() ;
		vs.put("roleid",roleid);
		vs.put("view",view);
		vs.put("pagenum",pagenum);
		ServiceResult sr= getUsersByRole(vs);
		return sr;
	}
	/**
	 * 根据roleid获取其所有父角色的id，用逗号隔开；没有父角色时返回''
	 */
    public String getParentRole(ValueSet valueSet) throws Exception{
    	// Self rows are skipped, so a role C under B under A, with rows C→B, C→A and C→C, yields
    	// "'B','A'" in query order; a root yields "''".
    	String roleid = (String)valueSet.get("roleid");
    	List<TpSysRole> roles = query(TpSysRole.class, "roleid='"+roleid+"'");
    	String roleids = "";    	
    	for(TpSysRole role:roles){
    		if(!role.getRoleid().equals(role.getParentroleId())) {//排除本身
    			roleids += "'" + role.getParentroleId() + "',";//取到父节点的id值
    		}
    	}
    	if(roleids.indexOf(",")!=-1){
    		roleids = roleids.substring(0,roleids.lastIndexOf(","));//去掉末尾的逗号
    	}else{
    		roleids = "''";
    	}
		return roleids;    	
    }
    
	public String getParentRole(String roleid) throws Exception {
		ValueSet vs = new ValueSet() ;
		vs.put("roleid",roleid);
		return getParentRole(vs);
	}
    
	/**
	 * @Explain 根据角色获取直属下级用户。
	 */
	public String getUsersBySubRole(String roleid) throws Exception {
		// Convenience form that returns only the userids string for direct sub-roles.
		ValueSet vs = new ValueSet() ;
		vs.put("roleid",roleid);
		ServiceResult sr= getUsersBySubRole(vs);
		return (String)sr.get("userids");
	}
	/**
	 * @Explain gets the ids of the users in the roles directly below the given role, plus the current user
	 * @param:roleid: the role, the current user's role if missing
	 * @return:userids: quoted user ids
	 */
	public ServiceResult getUsersBySubRole(ValueSet vs) throws Exception {
		try {
			ServiceResult sr = new ServiceResult();
			String roleId = null;
			if (vs.get("roleid") != null) {
				roleId = (String)vs.get("roleid");				
			}
			
			
			String userids = "";
			
			if (roleId == null) {
				Map session = WebUtils.getSession();
				((UserInfo) session.get("COMMON_USERINFO")).getUserId();
				roleId = ((UserInfo) session.get("COMMON_USERINFO")).getRoleId();
				
			}
			if (roleId != null ) {					
				// gap=1 limits this to direct sub-roles; unlike getUsersByRole there is no isusing
				// filter, no paging and no 999-id chunking.
				List<TpSysRole> childroles = query(TpSysRole.class, "parentroleId='"+roleId+"' and gap=1");
				String roleids = "";
				for (TpSysRole role:childroles) {
					roleids += "'"+role.getRoleid()+"',";				
				}			
				if(!roleids.equals("")){
					roleids = roleids.substring(0,roleids.lastIndexOf(","));
					Expression exp = Expression.fromString("role in (" + roleids + ")");
					List<TpSysUser> users = query(TpSysUser.class, exp);
					for (TpSysUser user:users) {
						userids += "'" + user.getId() + "',";
					}
				}
				// The login user's id is appended, so whenever a role is found the result contains
				// at least that one id.
				userids = userids + "'"+ WebUtils.getLoginUserId()+"'";				
				sr.put("userids", userids);
				return sr;
			}
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 根据选择的角色，动态加载对应的用户
	 */
	private ServiceResult getUserByAjax(ValueSet vs){
		// Lists the users of vs.roleid a page at a time, with the count query feeding totalCount.
		logger.info(CCLog.setLogInfo("角色操作",vs.getUserInfo(),"动态查询角色对应的用户"));   //动态查询角色对应的用户
		ServiceResult sr = new ServiceResult();
		try {
			// page and pageSize change only when a page is supplied; otherwise this instance's
			// previous values are used.
			if(vs.get("page")!=null){
				page=(Integer)vs.get("page");
				pageSize=(Integer)vs.get("pageSize");
			}
			List ulist = queryBySQL("select "+" id,name,loginname,to_char(lastmodifydate,'yyyy-mm-dd hh24:mi:ss') as lastmodifydate,isusing from ccuser where role='"+vs.get("roleid")+"'","select id from ccuser where role='"+vs.get("roleid")+"'",page,pageSize);
			sr.put("totalCount", getTotalCount());
			sr.put("list", ulist);
			sr.setSuccess(true);
		} catch (Exception e) {
			// Errors are printed and the result is returned without list, totalCount or a success
			// flag being set.
			e.printStackTrace();
		}
		return sr;
	}
	
}
