/*
 * Serves email-alert actions for workflow and approval, sending each request to one handler chosen
 * by its "operateType" value; each handler reads inputs from the ValueSet and returns a
 * ServiceResult. Alerts are stored as TpSysActionsEmail rows and linked to a process through
 * TpSysActionsRelation rows whose actionId holds the alert id, so creating, editing and deleting
 * an alert touch both tables. Three handlers build the same user filter: a profile with the
 * hierarchy-management flag sees active users in roles whose parent is the caller's role, and
 * other profiles see all active users. searchRecipient returns recipient choices as a JSON string
 * instead of entity lists.
 */
package com.meltevo.platform.workflowandapproval.actionsms.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysActionsEmail;
import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.StdService;
import com.meltevo.util.LocalUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * The inherited insert, update, delete, query and queryBySQL helpers work against
 * TpSysActionsEmail, the class given to the superclass constructor.
 */
public class ActionsEmailService extends StdService {

	public ActionsEmailService(){
		super(TpSysActionsEmail.class);
	}
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		Object type = vs.get("operateType");
		// Comparing the literal to the value means a null or missing operateType falls through to
		// the failure branch instead of throwing.
		if("add".equals(type)){
			// Only the add path sets the "prefix" value before calling addObj; query, delete and
			// modify pass the ValueSet on unchanged.
			vs.put("prefix", "acc");
			return addObj(vs);
		}else if("query".equals(type)){
			return queryObj(vs);
		}else if("delete".equals(type)){
			return deleteObj(vs);
		}else if("modify".equals(type)){
			return modifyObj(vs);
		}else if("searchRecipient".equals(type)){
            return searchRecipient(vs);
        }else if("displayallobject".equals(type)){
		   return displayallobject(vs);
		}else if("discribeobject".equals(type)){
			return discribeobject(vs);
		}else if("saveNew".equals(type)){
			return saveNew(vs);
		}else if("saveEdit".equals(type)){
			return saveEdit(vs);
		}else if("queryEmailAlert".equals(type)){
			return queryEmailAlert(vs);
		}else if("detailEmailAlert".equals(type)){
			return detailEmailAlert(vs);
		}else if("deleteEmailAlert".equals(type)){
			return deleteEmailAlert(vs);
		}else{
			// Any type not matched above, including null, gets success false with a message and no
			// data.
			ServiceResult sr = new ServiceResult();
			sr.setSuccess(false);
			sr.setRtnInfo("输入的操作类型有误！");
			return  sr;
		}

	}

	/**
	 * 删除邮件通知
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult deleteEmailAlert(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String)vs.get("objid");
		if(objid!=null){
			// Relations are found by actionId equal to the alert id, the same link saveNew writes,
			// and they are deleted before the alert row itself.
			Expression exp = ExpressionFactory.matchExp("actionId", objid);
			List<TpSysActionsRelation> objlist = query(TpSysActionsRelation.class, exp);
			delete(objlist);
			delete(TpSysActionsEmail.class,objid);
		}
		// A null objid skips both deletes and still reports success.
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 查看邮件通知
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult detailEmailAlert(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List objlist1=queryById(TpSysActionsEmail.class,vs.get("objid"));
		// queryById returns a list; only its first element goes under "obj", and an empty list
		// leaves "obj" unset while success is still true.
		if(objlist1.size()>0) {
			sr.put("obj", objlist1.get(0));
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 查询邮件通知
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult queryEmailAlert(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// Same lookup as detailEmailAlert; the user list below is added to the same result.
		List objlist1 = queryById(TpSysActionsEmail.class, vs.get("objid"));
		if (objlist1.size() > 0) {
			sr.put("obj", objlist1.get(0));
		}

		String pid = vs.getUserInfo().getProfileId();
		UserManageService ums = new UserManageService();
		// A true flag selects the managerial user filter; false selects every active user.
		boolean fag = ums.getUserHierarchyManagement(pid);
		String add_sql = "";
		// 如果是管理者的情况下（根据其配置文件来判断），添加用户查询条件
		if (fag) {
			String rid = vs.getUserInfo().getRoleId();
			String uid = vs.getUserInfo().getUserId();
			// 判断其是否拥有下级的角色
			String sql = "select u.id from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='" + rid + "' and ((u.id='" + uid + "' and r.roleid='" +
					rid + "') or r.roleid!='" + rid + "')";
			// Keeps users whose role has the caller's role as its parent; in that set, a user
			// whose role is the caller's own role counts only if it is the caller.
			List<Map> userlist = queryBySQL(sql);
			// 如果有下级角色，只查询有效的用户
			if (userlist.size() > 0) {
				add_sql += " id in ( ";
				// Joins the ids with commas and no trailing comma; for ids a, b and c the filter
				// becomes " id in ( 'a','b','c') and isusing=true".
				for (int i = 0; i < userlist.size(); i++) {
					String user_id = (String) userlist.get(i).get("id");
					if (i == userlist.size() - 1) {
						add_sql += "'" + user_id + "'";
					} else {
						add_sql += "'" + user_id + "',";
					}
				}
				add_sql += ") and isusing=true";
			}
		} else {
			add_sql += "isusing=true";
		}
		// The string is parsed as a Cayenne expression, so id and isusing name TpSysUser
		// properties, not table columns.
		Expression exp=Expression.fromString(add_sql);
		List objlist = query(TpSysUser.class, exp);

		sr.put("userlist",objlist);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 修改邮件通知
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult saveEdit(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// The caller supplies the edited entity under "obj", and its id locates the linked
		// relation rows.
		TpSysActionsEmail tpsysemail =(TpSysActionsEmail)vs.get("obj");
		Expression exp1 = ExpressionFactory.matchExp("actionId", tpsysemail.getId());
		List<TpSysActionsRelation> tpActionsRelations = query(TpSysActionsRelation.class, exp1);
		// Each linked relation's actionName is overwritten with the alert description, so renaming
		// an alert also renames it in every process it is linked to.
		for (TpSysActionsRelation t: tpActionsRelations){
			t.setActionName(tpsysemail.getDescription());
		}
		update(tpActionsRelations);
		update(tpsysemail);
		return sr;
	}

	/**
	 * 添加邮件通知
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult saveNew(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// The target object name and id come from their own keys and replace whatever the
		// submitted entity carried before it is inserted.
		String targetObject = (String) vs.get("targetobject");
		String targetobjectid = (String) vs.get("targetobjectid");
		String parentid = (String) vs.get("parentid");
		String ruletype = (String) vs.get("ruletype");
		TpSysActionsEmail tpsysemail = (TpSysActionsEmail) vs.get("obj");
		tpsysemail.setTargetObject(targetObject);
		tpsysemail.setTargetObjectId(targetobjectid);
		// insert returns the new id, which becomes the relation's actionId and is returned under
		// "objid".
		String objid = insert(tpsysemail);
		// A null or blank parentid stores the alert without linking it to any process.
		if(parentid!=null && !"".equals(parentid.trim())){
			// 将邮件通知添加成功后将邮件与流程建立关联
			TpSysActionsRelation tprelate = new TpSysActionsRelation();
			tprelate.setActionId(objid);
			tprelate.setRelatedId(parentid);
			// The relation is tagged "emailaction", its trigger type is taken from "ruletype", and
			// its name is copied from the alert description.
			tprelate.setActionType("emailaction");
			tprelate.setTriggerType(ruletype);
			tprelate.setActionName(tpsysemail.getDescription());
			insert(tprelate , "abf");
		}
		sr.put("objid",objid);
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult searchRecipient(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		// Chooses which list to build; a null, blank or unmatched type leaves the JSON array
		// empty, giving "[]".
		String type = (String)vs.get("type");
		JSONArray jsonList = new JSONArray();
		// If anything inside throws, the stack trace is printed and the result is returned without
		// "jsonmsg" and without success set.
		try {
			  UserManageService ums  = new UserManageService();
				String   pid =vs.getUserInfo().getProfileId();
				// 管理范围的权限标识
				boolean fag = ums.getUserHierarchyManagement(pid);
				String rid = vs.getUserInfo().getRoleId();
				String uid = vs.getUserInfo().getUserId();
			if(type!=null && !"".equals(type.trim())){
				if("user".equals(type)){
					String add_sql = "";
					// 如果是管理者的情况下（根据其配置文件来判断），添加用户查询条件
					if (fag) {

						// 判断其是否拥有下级的角色
						String sql = "select u.id from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='" + rid + "' and ((u.id='" + uid + "' and r.roleid='" +
								rid + "') or r.roleid!='" + rid + "')";
						List<Map> userlist = queryBySQL(sql);
						// 如果有下级角色，只查询有效的用户
						if (userlist.size() > 0) {
							add_sql += " id in ( ";
							for (int i = 0; i < userlist.size(); i++) {
								String user_id = (String) userlist.get(i).get("id");
								if (i == userlist.size() - 1) {
									add_sql += "'" + user_id + "'";
								} else {
									add_sql += "'" + user_id + "',";
								}
							}
							add_sql += ") and  isusing=true";
						}
					} else {
						add_sql += "isusing=true";
					}
					Expression exp = Expression.fromString(add_sql);
					List<TpSysUser> objlist = query(TpSysUser.class, exp);
					// Each user becomes an object with its id and name.
					for(TpSysUser t:objlist){
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("id", t.getId());
						jsonObj.put("name", t.getName());
						jsonList.add(jsonObj);
					}
				}else if("role".equals(type)){
					// A manager gets the child roles of their own role, with roleid as the id;
					// anyone else gets groups of type '1', with relatedId as the id.
					if (fag) {
						List<TpSysRole> objlist = query(TpSysRole.class, "parentroleId='" + rid + "'");
						for(TpSysRole t:objlist){
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("id", t.getRoleid());
							jsonObj.put("name", t.getRolename());
							jsonList.add(jsonObj);
						}
					} else {
						List<TpSysGroup> objlist = query(TpSysGroup.class , "type='1'");
						for(TpSysGroup t:objlist){
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("id", t.getRelatedId());
							jsonObj.put("name", t.getName());
							jsonList.add(jsonObj);
						}
					}
				}else if("relateuser".equals(type)){  //to get user relate fields
					// Lists fields of the target object whose type is 'Y' and whose lookup object
					// is user, with labels in the current language; the name comes from the row's
					// "labelName" key.
					String targetobjectid = (String) vs.get("targetobjectid");
					String sql = " select t0.id,t0.schemefield_type,t0.schemefield_name,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 " +
							" where t0.id=t1.relation_id and t1.country='"+ LocalUtils.getCurrentLanguage() +"' and type='field' "+
							" and t0.schemetable_id='"+escapeSql(targetobjectid)+"' " +
							" and schemefield_type='Y' and lookup_obj='user'";
					List<Map> lookupFields = queryBySQL(sql);
					for(Map t:lookupFields){
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("id", t.get("id"));
						jsonObj.put("name", t.get("labelName"));
						jsonList.add(jsonObj);
					}
				}else if("emailfield".equals(type)){  //to get email fields in targetobject
					// Same query as the relateuser branch, but it selects fields of type 'E' and
					// applies no lookup condition.
					String targetobjectid = (String) vs.get("targetobjectid");
					String sql = " select t0.id,t0.schemefield_type,t0.schemefield_name,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 " +
							" where t0.id=t1.relation_id and t1.country='"+ LocalUtils.getCurrentLanguage() +"' and type='field' "+
							" and t0.schemetable_id='"+escapeSql(targetobjectid)+"' " +
							" and schemefield_type='E'";
					List<Map> emailFields = queryBySQL(sql);
					for(Map t:emailFields){
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("id", t.get("id"));
						jsonObj.put("name", t.get("labelName"));
						jsonList.add(jsonObj);
					}
				}
			}
			String jsonmsg = jsonList.toString();
			sr.put("jsonmsg", jsonmsg);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value){
		// Doubles each single quote so the value stays inside one SQL literal: a'b becomes a''b;
		// null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	public ServiceResult displayallobject(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		// Builds an id-to-label map of every object the query service returns; if an id repeats,
		// the later label replaces the earlier one.
		List<Map> maplist = (new QueryUtilService()).getAllObjects();
		Map<String , String> idlabelmap = new HashMap<String , String>();
		for(Map m:maplist){
			idlabelmap.put((String)m.get("id"), (String)m.get("label"));
		}
		sr.put("idlabelmap",idlabelmap);
		sr.setSuccess(true);
		return sr;
	}

	public ServiceResult discribeobject(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		QueryUtilService qu = new QueryUtilService();
		// Resolves the label of the object named by "objid" in the current language, returned
		// under "objlabel".
		String objlabel = qu.queryLabelNameByLanguage((String) vs.get("objid"));

		String   pid =vs.getUserInfo().getProfileId();
		UserManageService ums  = new UserManageService();
		// 管理范围的权限标识
		boolean fag = ums.getUserHierarchyManagement(pid);
		String add_sql = "";
		// 如果是管理者的情况下（根据其配置文件来判断），添加用户查询条件
		if (fag) {
			String rid = vs.getUserInfo().getRoleId();
			String uid = vs.getUserInfo().getUserId();
			// 判断其是否拥有下级的角色
			String sql = "select u.id from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='" + rid + "' and ((u.id='" + uid + "' and r.roleid='" +
					rid + "') or r.roleid!='" + rid + "')";
			// Same subordinate-user query as in queryEmailAlert, with the same comma joining
			// below.
			List<Map> userlist = queryBySQL(sql);
			// 如果有下级角色，只查询有效的用户
			if (userlist.size() > 0) {
				add_sql += " id in ( ";
				for (int i = 0; i < userlist.size(); i++) {
					String user_id = (String) userlist.get(i).get("id");
					if (i == userlist.size() - 1) {
						add_sql += "'" + user_id + "'";
					} else {
						add_sql += "'" + user_id + "',";
					}
				}
				add_sql += ") and isusing=true";
			}
		} else {
			add_sql += "isusing=true";
		}
		// The resulting user list is returned alongside the object label.
		Expression exp=Expression.fromString(add_sql);
		List objlist = query(TpSysUser.class , exp);
		sr.put("objlabel",objlabel);
		sr.put("userlist",objlist);
		sr.setSuccess(true);
		return  sr;
	}

}
