/*
 * Manages saved list views for business objects, dispatching on an operationType to handlers that
 * load the edit and new pages, list the views a user can see, save a per-user view order, and
 * create, modify or delete views. The page loaders build field lists with SQL that joins
 * tp_sys_multi_lang for the current language and drops fields the login profile hides. They also
 * build a share-target string of role and user entries. Write handlers run inside a
 * TransactionManager transaction: they begin it before the try block, commit on success, roll back
 * in the catch and close it in finally. Validation failures fill the ServiceResult and throw
 * BusiException, which the catch turns into a returned result. getPerViewList is the shared
 * visibility filter behind queryView, queryObj, modifyObj and deleteView, and it also applies the
 * user's saved view order.
 */
package com.meltevo.platform.view.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.dbu.oltp.TpSysViewField;
import com.meltevo.dbu.oltp.TpSysViewOrder;
import com.meltevo.dbu.oltp.TpSysWorkbanch;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.sharerule.ShareRuleService;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.RandomString;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

public class ViewService extends BaseService {

	/**
	 * Routes on operationType, and "modifyPage" is served by queryObj. An unrecognised type
	 * returns a fresh ServiceResult that no handler touched. A missing operationType makes
	 * toString() throw, and execute propagates that exception.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();

		if ("deleteView".equals(operationType)) {
			sr = deleteView(vs);
		} else if ("modifyPage".equals(operationType)) {
			sr = this.queryObj(vs);
		} else if ("modifyObj".equals(operationType)) {
			sr = this.modifyObj(vs);
		} else if ("addObj".equals(operationType)) {
			sr = this.addObj(vs);
		} else if ("newPage".equals(operationType)) {
			sr = this.newPage(vs);
		} else if ("queryView".equals(operationType)) {
			sr = this.queryView(vs);
		} else if ("saveSort".equals(operationType)) {
			sr = this.saveSort(vs);
		}
		return sr;
	}

	/**
	 * Inserts the order when its id is null or empty and updates it otherwise. Exceptions are
	 * caught and their text is put into rtnInfo. This method never calls setSuccess.
	 */
	private ServiceResult saveSort(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysViewOrder viewOrder = (TpSysViewOrder) vs.get("viewOrder");
			if (viewOrder.getId() == null || "".equals(viewOrder.getId())) {
				this.insert(viewOrder);
			} else {
				this.update(viewOrder);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sr.setRtnInfo(e.toString());
		}

		return sr;
	}

	/**
	 * Returns the tab label, the views visible to the user and the user's view order for one
	 * object. For "iseventuser" the object is looked up with prefix 005, but the views and the
	 * order are keyed by the literal object id "user_event".
	 */
	private ServiceResult queryView(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			String prefix = (String) vs.get("obj");
			if ("iseventuser".equals(prefix)) {
				prefix = "005";
			}
			// The label is the multi-language tab label when one exists, otherwise the tab name.
			// The query starts from tp_sys_object filtered by prefix and uses left joins, so a
			// matching object yields at least one row. get(0) below needs that row; without it the
			// exception lands in the catch.
			String tabsql = "select o.id ,o.datatable_name as tablename,case when m.label_name is null then t.tab_name else m.label_name end as "
					+ "label from tp_sys_object o  left join tp_sys_tab t on t.obj_id=o.id left join tp_sys_multi_lang m on m.relation_id=t.id "
					+ "and m.type='tab' and m.country='" + LocalUtils.getCurrentLanguage() + "'" + " where o.prefix='"
					+ escapeLiteral(prefix) + "'";
			List<Map> tablist = this.queryBySQL(tabsql);
			String tablabel = (String) tablist.get(0).get("label");
			sr.put("label", tablabel);
			List<TpSysObject> objList = this
					.query((TpSysObject.class), "prefix='" + escapeLiteral(prefix) + "'");
			if (objList.size() == 0) {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String objid = objList.get(0).getId();
			// The original request value is checked again because prefix was already rewritten to
			// 005 above.
			if ("iseventuser".equals(vs.get("obj"))) {
				objid = "user_event";
			}
			List<TpSysView> viewList = this.getPerViewList(objid);
			// When the user has no stored order, a new order is returned with userid and objid
			// preset. Its id stays empty, so saveSort inserts it rather than updating it.
			TpSysViewOrder viewOrder = new TpSysViewOrder();
			viewOrder.setUserid(vs.getUserInfo().getUserId());
			viewOrder.setObjid(objid);
			List<TpSysViewOrder> viewOrders = this.query(TpSysViewOrder.class,
					"userid='" + vs.getUserInfo().getUserId() + "' and objid='" + objid + "'");
			if (viewOrders.size() > 0) {
				viewOrder = viewOrders.get(0);
			}
			sr.setSuccess(true);
			sr.put("objList", viewList);
			sr.put("viewOrder", viewOrder);
			this.setAppContext(objid);
		} catch (Exception e) {
			e.printStackTrace();
			sr.setRtnInfo(e.toString());
		}
		return sr;

	}

	/**
	 * Loads the edit page of an existing view and works in one of two modes. When selectedFiledIds
	 * is posted, the selected fields come from those ids in the posted order and the view comes
	 * from the request. Otherwise the selected fields come from tp_sys_view_field in seq order and
	 * the stored view is returned.
	 */
	public ServiceResult queryObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {

			String prefix = (String) vs.get("obj");
			// Both aliases map to fixed prefixes for the lookups. Unlike queryView, objid is not
			// replaced with "user_event" here.
			if ("oppforecast".equals(prefix)) {
				prefix = "002";
			}
			if ("iseventuser".equals(prefix)) {
				prefix = "005";
			}
			String viewId = (String) vs.get("viewId");
			String selectedFiledIds = vs.getString("selectedFiledIds");
			StringBuffer errorMsg = new StringBuffer();

			/************************** 根据当前语言获取tab页标签 ***************************************************/
			String tabsql = "select o.id ,o.datatable_name as tablename,case when m.label_name is null then t.tab_name else m.label_name end as "
					+ "label from tp_sys_object o  left join tp_sys_tab t on t.obj_id=o.id left join tp_sys_multi_lang m on m.relation_id=t.id "
					+ "and m.type='tab' and m.country='" + LocalUtils.getCurrentLanguage() + "'" + " where o.prefix='"
					+ escapeLiteral(prefix) + "'";
			List<Map> tablist = this.queryBySQL(tabsql);
			String tablabel = (String) tablist.get(0).get("label");
			sr.put("label", tablabel);
			/************************************************************************************/
			List<TpSysObject> objList = this
					.query((TpSysObject.class), "prefix='" + escapeLiteral(prefix) + "'");
			if (objList.size() == 0) {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String objid = objList.get(0).getId();
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			this.getPerViewList(objid);
			boolean flag = false;
			// A view the user may not see ends the load with only rtnInfo set and no field or
			// share data.
			flag = SecurityService.getIntance().getViewPermission(viewId);
			if (!flag) {
				// 无权限查看当前视图
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				return sr;
			}
			String sql = "";
			List<Map> fieldList = null;
			// 存在待删字段(从accordion页面传参数)，则取服务器端字段
			if (selectedFiledIds != null && !"".equals(selectedFiledIds)) {
				/***************根据当前语言获取公共字段标签*************************************/
				selectedFiledIds = "'" + escapeLiteral(selectedFiledIds);
				selectedFiledIds = selectedFiledIds.replace(",", "','");
				selectedFiledIds += "'";
				// The available fields exclude those hidden by the profile, those already stored
				// in the view and those just posted as selected. They also exclude types J and A
				// and deleted or disabled fields, and they are ordered by label.
				sql = " select t0.*,t1.label_name  from tp_sys_schemetable t0,tp_sys_multi_lang t1 "
						+ " where schemetable_id='" + objid + "'"
						+ " and t0.id not in "
						+ " 		(select field_id from tp_sys_profile_field where obj_id='" + objid + "' "
						+ "       and visible='0' and profile_id='" + profileId + "') "
						+ " and t0.id not in "
						+ "      (select field_id from tp_sys_view_field where view_id='" + escapeLiteral(viewId) + "')"
						+ " and t0.id not in(" + selectedFiledIds + ")"
						+ " and t1.relation_id=t0.id and country='" + LocalUtils.getCurrentLanguage() + "'"
						+ " and type='field'"
						+ " and t0.schemefield_type!='J' and t0.schemefield_type!='A'"
						+ " and t0.is_deleted='0'"
						+ " and t0.field_state='enable'" // 添加启用状态的过滤条件
						+ " order by t1.label_name";
				fieldList = this.queryBySQL(sql);
				// t2.id is aliased as field_id so each row carries the fieldId key that the
				// reordering loop below matches on.
				sql = " select t2.id as field_id,t1.label_name from tp_sys_multi_lang t1, tp_sys_schemetable t2 "
						+ "where country='" + LocalUtils.getCurrentLanguage() + "'" + " and type='field' "
						+ "and t1.relation_id=t2.id"
						+ " and t2.id not in "
						+ " 	 (select field_id from tp_sys_profile_field where obj_id='" + objid + "' "
						+ "       and visible='0' and profile_id='" + profileId + "') "
						+ " and t2.is_deleted='0' and t2.id in("
						+ selectedFiledIds + ") and t2.field_state='enable'";
			} else {
				// 正常页面加载
				sql = " select t0.*,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 where schemetable_id='"
						+ objid + "'"
						+ " and t0.id not in "
						+ " 		(select field_id from tp_sys_profile_field where obj_id='" + objid + "' "
						+ "       and visible='0' and profile_id='" + profileId + "') "
						+ " and t0.id not in "
						+ "      (select field_id from tp_sys_view_field where view_id='" + escapeLiteral(viewId) + "')"
						+ " and t1.relation_id=t0.id and country='" + LocalUtils.getCurrentLanguage() + "'"
						+ " and type='field'"
						+ " and t0.schemefield_type!='A'"
						+ " and t0.is_deleted='0'"
						+ " and t0.field_state='enable'" // 添加启用状态的过滤条件
						+ " order by t1.label_name";
				fieldList = this.queryBySQL(sql);
				// The view's current fields, hiding profile-hidden, deleted and disabled ones, in
				// stored seq order.
				sql = " select t0.*,t1.label_name from tp_sys_view_field t0, tp_sys_multi_lang t1, tp_sys_schemetable t2 "
						+ "where t0.field_id=t1.relation_id and country='" + LocalUtils.getCurrentLanguage() + "'"
						+ " and type='field' "
						+ " and t0.field_id not in "
						+ " 	 (select field_id from tp_sys_profile_field where obj_id='" + objid + "' "
						+ "       and visible='0' and profile_id='" + profileId + "') "
						+ " and t0.view_id='" + escapeLiteral(viewId) + "'"
						+ " and t0.field_id=t2.id and t2.is_deleted='0' and t2.field_state='enable' order by t0.seq";

			}
			List<Map> selectedFieldList = this.queryBySQL(sql);
			List<Map> temp_selectedFieldList = new ArrayList<Map>();
			/*********************************************************************/
			// 按传入的字段顺序排列已选字段
			if (selectedFiledIds != null && !"".equals(selectedFiledIds)) {

				// Restores the posted order by stripping the quotes added above and matching each
				// id to its row. Posted ids with no row, such as hidden, deleted or disabled
				// fields, drop out. Example: posted "b,a" with rows [a,b] gives [b,a].
				String[] selectedFiledIdArr = selectedFiledIds.replace("'", "").split(",");
				for (String fieldId : selectedFiledIdArr) {
					for (Map map : selectedFieldList) {
						if (fieldId.equals(map.get("fieldId"))) {
							temp_selectedFieldList.add(map);
							break;
						}
					}
				}
				selectedFieldList = temp_selectedFieldList;
			}
			/*****************************************************************/
			List<TpSysView> viewList2 = this.query(TpSysView.class, "id='" + escapeLiteral(viewId) + "'");
			// 重新选择待删字段后
			if (selectedFiledIds != null && !"".equals(selectedFiledIds)) {
				// 取原视图的创建人，创建时间，最后修改人，最后修改时间
				TpSysView oldView = viewList2.get(0);
				// The posted view keeps the user's unsaved edits, and its create and modify audit
				// fields are copied from the stored row.
				TpSysView newView = (TpSysView) vs.get("view");
				newView.setCreatebyid(oldView.getCreatebyid());
				newView.setLastmodifybyid(oldView.getLastmodifybyid());
				newView.setCreatedate(oldView.getCreatedate());
				newView.setLastmodifydate(oldView.getLastmodifydate());
				sr.put("view", newView);
			} else {
				// 正常加载accordion
				sr.put("hasSelected", ((TpSysView) viewList2.get(0)).getAccessibleuserset());
				sr.put("view", viewList2.get(0));
			}
			String pid = vs.getUserInfo().getProfileId();

			/************************ role manage *****************************************/
			String data = "[";
			UserManageService ums = new UserManageService();
			// When hierarchy management applies to the profile, the choices are limited to child
			// roles of the user's role and the users in them. Otherwise every group and every
			// active user is offered.
			boolean fag = ums.getUserHierarchyManagement(pid);
			if (fag) {
				String rid = vs.getUserInfo().getRoleId();
				List<TpSysRole> rolelist = this.query(TpSysRole.class,
						"parentroleId='" + rid + "'");
				String role = "";
				String roleandsub = "";
				// Each child role yields both a Role and a RoleAndSub entry. All Role entries are
				// appended before all RoleAndSub entries.
				for (TpSysRole g : rolelist) {
					role += "['Role', '" + LocalUtils.getMessage("label.role") + " : "
							+ g.getRolename() + "', " + "'Role:" + g.getRoleid() + "'," + "'" + g.getRolename() + "'], ";
					roleandsub += "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": "
							+ g.getRolename() + "', " + "'RoleAndSub:" + g.getRoleid() + "'," + "'" + g.getRolename()
							+ "'], ";
				}
				data += role;
				data += roleandsub;

				String uid = vs.getUserInfo().getUserId();
				// Selects users whose role has rid as its parent. A role equal to rid is admitted
				// only for the current user.
				String user_sql = "select u.id,u.name from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='"
						+ rid + "' and ((u.id='" + uid + "' and r.roleid='" + rid + "') or r.roleid!='" + rid + "')";

				List<Map> userlist = this.queryBySQL(user_sql);
				for (Map u : userlist) {
					Map user = new HashMap();
					data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.get("name") + "', " + "'User:"
							+ u.get("id") + "'," + "'" + u.get("name") + "'], ";
				}
			} else {
				// Group type "1" becomes a Role entry and type "2" a RoleAndSub entry; other types
				// are skipped. The camel-case key relatedId reads the related_id column.
				List<Map> groupList = this.queryBySQL("select name,type,related_id from tp_sys_group order by name");
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).get("type").equals("1")) {
						data += "['Role', '" + LocalUtils.getMessage("label.role") + " : " + groupList.get(i).get("name")
								+ "', " + "'Role:" + groupList.get(i).get("relatedId") + "'," + "'"
								+ groupList.get(i).get("name") + "'], ";
					} else if (groupList.get(i).get("type").equals("2")) {
						data += "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": "
								+ groupList.get(i).get("name") + "', " + "'RoleAndSub:"
								+ groupList.get(i).get("relatedId") + "'," + "'" + groupList.get(i).get("name")
								+ "'], ";
					}
				}
				List<Map> userList = this.queryBySQL("select id,name from tp_sys_user where isusing='1' order by name");
				for (int i = 0; i < userList.size(); i++) {
					data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + userList.get(i).get("name")
							+ "', " + "'User:" + userList.get(i).get("id") + "'," + "'" + userList.get(i).get("name")
							+ "'], ";
				}

			}
			// Drops the trailing ", " when at least one entry exists. With no entries data is "["
			// of length 1, so the result is "[]".
			if (data.length() > 1) {
				data = data.substring(0, data.length() - 2);
			}
			data += "]";
			sr.put("data", data);
			/****************************************
			 * role manage end
			 ****************************************************************/
			sr.put("fieldList", fieldList);
			sr.put("selectedFieldList", selectedFieldList);
			sr.put("errorMsg", errorMsg);
			sr.put("sysObj", objList.get(0));
			ShareRuleService shareService = new ShareRuleService();
			sr.put("groupIds", shareService.getUserOrGroups(null));
			boolean managePublicView = SecurityService.getIntance().getManagePermisstion("ManagePublicView");//没有权限，则该字段为false ，用以页面控制选择共享范围
			sr.put("managePublicView", managePublicView);
			// 设置工程上下文对象
			super.setAppContext(objid);
			sr.setSuccess(true);

			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 修改
	 */
	public ServiceResult modifyObj(ValueSet vs) throws Exception {
		// Updates an existing view, its field list, its conditions and its workbench entries in
		// one transaction. Every check that fails sets rtnInfo and throws, and the catch rolls
		// back and returns that result.
		UserInfo ui = vs.getUserInfo();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		ServiceResult sr = new ServiceResult();
		try {
			String viewId = (String) vs.get("viewId");
			String selectedFields = (String) vs.get("selectedFields");
			String prefix = (String) vs.get("prefix");
			String isforecast = "";
			String iseventuser = "";
			if ("oppforecast".equals(prefix)) {
				prefix = "002";
				isforecast = "oppforecast";
			}
			if ("iseventuser".equals(prefix)) {
				prefix = "005";
				iseventuser = "iseventuser";
			}
			// 视图共享范围
			String fscope = vs.getString("fscope");
			// 视图共享规则
			String fshare = vs.getString("fshare");
			vs.getString("groupIds");
			String hasSelected = vs.getString("hasSelected");

			TpSysView view = (TpSysView) vs.get("view");
			// 对象修改记录数据
			TpSysView viewhis = null;
			int countOfPublicView = 0;
			QueryUtilService queryUtilService = new QueryUtilService();
			// objId is the plain object id for the resolved prefix. The event and forecast
			// suffixes are added only for the visibility lookup below.
			String objId = queryUtilService.getObjectIdByPrefix(prefix);
			TpSysView oldView = new TpSysView();
			// 查看is-modify的viewid是否存在
			List<TpSysView> curviewList = this.queryByIdNoSession(TpSysView.class, viewId);
			if (curviewList != null && curviewList.size() >= 1) {
				viewhis = curviewList.get(0);

				// 记录修改前数据
				BeanUtils.copyProperties(oldView, viewhis);
				oldView.setId(viewhis.getId());
				// 视图的主人应该为创建时的主人
				view.setOwnerid(viewhis.getOwnerid());

				// 是否有修改视图的权限
				String tempobjId = objId;
				if ("iseventuser".equals(iseventuser)) {
					tempobjId = tempobjId + "_event";
				}
				if ("oppforecast".equals(isforecast)) {
					tempobjId = tempobjId + "_forecast";
				}
				List<TpSysView> perViewList = this.getPerViewList(tempobjId);
				boolean flag = false;
				// The user may edit only a view that appears in their visible list.
				for (TpSysView view_ : perViewList) {
					if (view_.getId().equals(viewId)) {
						flag = true;
						break;
					}
				}
				StringBuffer noneprevi = new StringBuffer(LocalUtils.getMessage("message.error.view.badprevilege"));
				StringBuffer lastprevi = new StringBuffer(LocalUtils.getMessage("message.error.view.lastview.update"));
				noneprevi.append(LocalUtils.getMessage("message.error.view.operate.rtnlink"));
				lastprevi.append(LocalUtils.getMessage("message.error.view.operate.rtnlink"));
				if (!flag) {
					// 无权限
					sr.setRtnInfo(noneprevi.toString());
					sr.setSuccess(false);
					throw new BusiException("BusinessException-CC276");
				}
				// 无权限 添加视图权限判断
				flag = SecurityService.getIntance().getViewPermission(viewId);
				boolean managePublicView = SecurityService.getIntance().getManagePermisstion("ManagePublicView");//没有权限，则该字段为false
				if (!flag) {
					sr.setRtnInfo(noneprevi.toString());
					sr.setSuccess(false);
					throw new BusiException("BusinessException-CC276");
				}
				// 只有拥有ManagerPublicView权限才可以修改所有者为其他人的共享给所有人的视图
				if (!managePublicView && "fshareall".equals(viewhis.getAccesstype()) && !ui.getUserId().equals(viewhis.getOwnerid())) {
					sr.setRtnInfo(noneprevi.toString());
					sr.setSuccess(false);
					throw new BusiException("BusinessException-CC276");
				}
				/***
				 * 以下验证有效性
				 */
				// 1.统计“公开”类视图数量
				for (TpSysView view_ : perViewList) {
					if ("fshareall".equals(view_.getAccesstype())) {
						++countOfPublicView;
					}
				}

				// An empty label or name fails with its message stored under label.error or
				// name.error.
				if (view.getLabel() == null || view.getLabel().equals("")) {
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.cannotbenull"));
					sr.put("label.error", sr.getRtnInfo());
					throw new BusiException("BusinessException-CC276");
				}
				if (view.getName() == null || view.getName().equals("")) {
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.errvalid"));
					sr.put("name.error", sr.getRtnInfo());
					throw new BusiException("BusinessException-CC276");
				}
				ConditionUtilsService conditionService = new ConditionUtilsService(ui);
				// sr is replaced by the saveConditions result, so everything put into the response
				// afterwards goes into that object. On failure its rtnInfo is copied to errorMsg.
				sr = conditionService.saveConditions(viewId, objId, null);
				if (!sr.isSuccess()) {
					sr.put("errorMsg", sr.getRtnInfo());
					sr.setSuccess(false);
					tm.rollback();
					throw new BusiException("BusinessException-CC276");
				}
				String[] seletedFieldsArr = selectedFields.split(",");
				view.setId(viewId);
				// 视图共享规则
				view.setAccesstype(fshare);
				// 视图共享范围
				view.setFilter(fscope);
				// fsharegroups stores the chosen targets. Switching to fsharenone from another
				// type makes the editor the owner and clears the targets. fshareall clears the
				// targets. Keeping fsharenone leaves the posted set as it is.
				if ("fsharegroups".equals(fshare)) {
					view.setAccessibleuserset(hasSelected);
				} else if ("fsharenone".equals(fshare) && !"fsharenone".equals(oldView.getAccesstype())) {
					view.setOwnerid(ui.getUserId());
					view.setAccessibleuserset("");
				} else if ("fshareall".equals(fshare)) {
					view.setAccessibleuserset("");
				}
				// All field rows are deleted and reinserted, so seq is rebuilt from 1 in the
				// posted order. Example: "x,y" gives x with seq 1 and y with seq 2.
				this.update(view);
				this.deleteBySQL(TpSysViewField.class, "viewId='" + escapeLiteral(viewId) + "'");
				String ids = "'" + escapeLiteral(selectedFields).replace(",", "','") + "'";
				String scsql = "select s.id,s.schemefield_name as apiname,s.schemefield_type as type from tp_sys_schemetable s where s.id in("
						+ ids + ")";
				List<Map> maplist = this.queryBySQL(scsql);
				List inlist = new ArrayList();
				// apiname and fieldtype are copied from the schemetable row with the same id. An
				// id without a row keeps only view, field and seq.
				for (int i = 0; i < seletedFieldsArr.length; i++) {
					TpSysViewField obj = new TpSysViewField();
					obj.setViewId(viewId);
					obj.setFieldId(seletedFieldsArr[i]);
					obj.setSeq(new BigDecimal(i + 1));
					for (int j = 0; j < maplist.size(); j++) {
						if (seletedFieldsArr[i].equals(maplist.get(j).get("id"))) {
							obj.setApiname((String) maplist.get(j).get("apiname"));
							obj.setFieldtype((String) maplist.get(j).get("type"));
							break;
						}

					}
					inlist.add(obj);
				}
				this.insert(inlist, "aed");
				// Workbench syncing is skipped for the object id "user" and for forecast views.
				if (!"user".equals(objId) && !"oppforecast".equals(isforecast)) {
					// A tile is added only when the current user owns the view and the workbench
					// flag has changed to "1".
					if(oldView.getId()==null||(oldView.getOwnerid().equals(ui.getUserId())&&!view.getAddToWorkbanch().equals(oldView.getAddToWorkbanch())))
					{
						if ("1".equals(view.getAddToWorkbanch())) {
							view.setOwnerid(ui.getUserId());
							addViewToWorkbanch(view);
						}
					}
					// Turning the flag off removes only the current user's own tile.
					if ("0".equals(view.getAddToWorkbanch())) {
						queryNoneSelectBySQL("delete from tp_sys_workbanch where related_item_id='" + escapeLiteral(view.getId()) + "' "
								+ " and related_item_type='view' and shared_userid='" + ui.getUserId() + "'");
					}
					// Removes every other user's tile when sharing to the workbench is off or the
					// view is private.
					if ("0".equals(view.getShareWorkbanch()) || "fsharenone".equals(view.getAccesstype())) {
						queryNoneSelectBySQL("delete from tp_sys_workbanch where related_item_id='" + escapeLiteral(view.getId()) + "' "
								+ " and related_item_type='view' and shared_userid!='" + ui.getUserId() + "'");
					}
				}

				tm.commit();
				sr.setSuccess(true);
				return sr;
			}
			StringBuffer noExist = new StringBuffer(LocalUtils.getMessage("message.error.view.nameexists"));
			noExist.append(LocalUtils.getMessage("message.error.view.operate.rtnlink"));
			sr.setRtnInfo(noExist.toString());
			sr.setSuccess(false);
			throw new BusiException("BusinessException-CC276");
		} catch (Exception e) {
			e.printStackTrace();
			tm.rollback();
			return sr;
		} finally {
			tm.close();
		}
	}

	/**
	 * Adds the tile with no excluded user.
	 */
	public void addViewToWorkbanch(TpSysView view) throws Exception {
		addViewToWorkbanch(view, null);
	}

	public void addViewToWorkbanch(TpSysView view, String exceptUserid) throws Exception {
		// nvl makes the maximum 0 when the owner has no tiles. The new tile goes one column past
		// the maximum in row 1. Example: a maximum of 3 gives column 4.
		String sql = "select nvl(max(position_x), 0) cur_x_index from tp_sys_workbanch "
				+ " where shared_userid='" + view.getOwnerid() + "'";
		List<Map> wbList = this.queryBySQL(sql);
		TpSysWorkbanch wb = new TpSysWorkbanch();
		wb.setOwnerid(view.getOwnerid());
		wb.setRelatedItemType("view");
		wb.setRelatedItemId(view.getId());
		// The tile is both owned by and shared to the view owner.
		wb.setSharedUserid(view.getOwnerid());// only for itself
		if (wbList.size() > 0) {
			// The aggregate arrives as a BigDecimal under the camel-case key curXIndex.
			wb.setPositionX(((BigDecimal) wbList.get(0).get("curXIndex")).intValue() + 1);
		} else {
			wb.setPositionX(1);
		}
		wb.setPositionY(1);
		this.insert(wb);
	}

	/**
	 * 新建
	 */
	public ServiceResult newPage(ValueSet vs) throws Exception {
		// Builds the new-view page: available fields, default selected fields, a combined list for
		// the condition editor, the val2type script and the share targets. managePublicView is
		// always true here.
		ServiceResult sr = new ServiceResult();
		try {
			String prefix = (String) vs.get("obj");
			// viewobj keeps the request value because prefix is rewritten below, and the forecast
			// field choice depends on the original.
			String viewobj = prefix;// 针对商机预测视图
			if ("oppforecast".equals(prefix)) {
				prefix = "002";
			}
			if ("iseventuser".equals(prefix)) {
				prefix = "005";
			}
			// Here the object's existence is checked before the tab label query runs.
			List<TpSysObject> objList = this
					.query((TpSysObject.class), "prefix='" + escapeLiteral(prefix) + "'");
			if (objList.size() == 0) {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}

			/************************** 根据当前语言获取tab页标签 ***************************************************/
			String tabsql = "select o.id ,o.datatable_name as tablename,case when m.label_name is null then t.tab_name else m.label_name end as "
					+ "label from tp_sys_object o  left join tp_sys_tab t on t.obj_id=o.id left join tp_sys_multi_lang m on m.relation_id=t.id "
					+ "and m.type='tab' and m.country='" + LocalUtils.getCurrentLanguage() + "'" + " where o.prefix='"
					+ escapeLiteral(prefix) + "'";
			List<Map> tablist = this.queryBySQL(tabsql);
			String tablabel = (String) tablist.get(0).get("label");
			sr.put("label", tablabel);
			/************************************************************************************/
			String objid = objList.get(0).getId();
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			// Available fields exclude the name field, types J and A, profile-hidden and deleted
			// fields. There is no stored view yet to exclude fields from.
			String sql = " select t0.*,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 where schemetable_id='"
					+ objid + "'"
					+ " and t0.id not in "
					+ " 		(select field_id from tp_sys_profile_field where obj_id='" + objid + "' "
					+ "       and visible='0' and profile_id='" + profileId + "') "
					+ " and t1.relation_id=t0.id and country='" + LocalUtils.getCurrentLanguage() + "'"
					+ " and type='field'"
					+ " and t0.schemefield_name!='name'"
					+ " and t0.schemefield_type!='J' and t0.schemefield_type!='A'"
					+ " and t0.is_deleted='0' order by t1.label_name";
			List<Map> fieldList = this.queryBySQL(sql);
			// Picks the default selected fields by schemefield_name: only name, or seven fixed
			// fields for a forecast view.
			sql = " select t0.*, t0.id as field_id,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 where schemetable_id='"
					+ objid
					+ "'" + " and t1.relation_id=t0.id and country='" + LocalUtils.getCurrentLanguage() + "'"
					+ " and type='field'";
			if ("oppforecast".equals(viewobj)) {
				sql += " and (t0.schemefield_name='name' or t0.schemefield_name='khmc' or t0.schemefield_name='jine' "
						+ "or t0.schemefield_name='jsrq' or t0.schemefield_name='jieduan' or t0.schemefield_name='forecasttype' "
						+ "or t0.schemefield_name='ownerid')";
			} else {
				sql += " and t0.schemefield_name='name'";
			}
			List<Map> tempselectedFieldList = this.queryBySQL(sql);
			// 所有字段变为可选字段列表
			List<Map> allFieldList = new ArrayList<Map>();
			// allFieldList is the available fields followed by the default selected ones, so every
			// field of the object can appear in conditions.
			for (Map field : fieldList) {
				allFieldList.add(field);
			}
			for (Map field : tempselectedFieldList) {
				allFieldList.add(field);
			}
			// 选择字段
			List<Map> selectedFieldList = new ArrayList<Map>();
			// Puts the forecast fields in the fixed order of arrays, skipping any name that has no
			// row.
			if ("oppforecast".equals(viewobj)) {
				String[] arrays = { "name", "khmc", "jine", "jsrq", "jieduan", "forecasttype", "ownerid" };

				for (String arr : arrays) {
					for (Map p : tempselectedFieldList) {
						if (arr.equals(p.get("schemefieldName"))) {
							selectedFieldList.add(p);
							break;
						}
					}
				}
			} else {
				selectedFieldList = tempselectedFieldList;
			}
			String js = val2type(allFieldList);
			String pid = vs.getUserInfo().getProfileId();
			/************************ role manage *****************************************/
			String data = "[";

			UserManageService ums = new UserManageService();
			boolean fag = ums.getUserHierarchyManagement(pid);
			if (fag) {
				// 获取当前登录用户的roleid
				String rid = vs.getUserInfo().getRoleId();

				List<TpSysRole> rolelist = this.query(TpSysRole.class,
						"parentroleId='" + rid + "'");
				String role = "";
				String roleandsub = "";
				for (TpSysRole g : rolelist) {
					role += "['Role', '" + LocalUtils.getMessage("label.role") + " : " + g.getRolename() + "', "
							+ "'Role:" + g.getRoleid() + "'," + "'" + g.getRolename() + "'], ";
					roleandsub += "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": "
							+ g.getRolename() + "', " + "'RoleAndSub:" + g.getRoleid() + "'," + "'" + g.getRolename()
							+ "'], ";
				}
				data += role;
				data += roleandsub;

				String uid = vs.getUserInfo().getUserId();
				String user_sql = "select u.id,u.name from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='"
						+ rid + "' and ((u.id='" + uid + "' and r.roleid='" + rid + "') or r.roleid!='" + rid + "')";

				List<Map> userlist = this.queryBySQL(user_sql);
				for (Map u : userlist) {
					Map user = new HashMap();
					data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.get("name") + "', " + "'User:"
							+ u.get("id") + "'," + "'" + u.get("name") + "'], ";
				}
			} else {
				List<Map> groupList = this.queryBySQL("select name,type,related_id from tp_sys_group order by name");
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).get("type").equals("1")) {
						data += "['Role', '" + LocalUtils.getMessage("label.role") + " : " + groupList.get(i).get("name")
								+ "', " + "'Role:" + groupList.get(i).get("relatedId") + "'," + "'"
								+ groupList.get(i).get("name") + "'], ";
					} else if (groupList.get(i).get("type").equals("2")) {
						data += "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": "
								+ groupList.get(i).get("name") + "', " + "'RoleAndSub:"
								+ groupList.get(i).get("relatedId") + "'," + "'" + groupList.get(i).get("name")
								+ "'], ";
					}
				}
				List<Map> userList = this.queryBySQL("select id,name from tp_sys_user where isusing='1' order by name");
				for (int i = 0; i < userList.size(); i++) {
					data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + userList.get(i).get("name")
							+ "', " + "'User:" + userList.get(i).get("id") + "'," + "'" + userList.get(i).get("name")
							+ "'], ";
				}

			}
			if (data.length() > 1) {
				data = data.substring(0, data.length() - 2);
			}
			data += "]";
			sr.put("data", data);
			/****************************************
			 * role manage end
			 ****************************************************************/
			sr.put("fieldList", fieldList);
			sr.put("selectedFieldList", selectedFieldList);
			sr.put("allFieldList", allFieldList);
			sr.put("val2type", js);
			sr.put("sysObj", objList.get(0));
			ShareRuleService shareService = new ShareRuleService();
			sr.put("groupIds", shareService.getUserOrGroups(null));
			boolean managePublicView = true; // 视图公开标记 到页面作限制
			sr.put("managePublicView", managePublicView);
			// 设置工程上下文对象
			super.setAppContext(objid);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 新增
	 */
	public ServiceResult addObj(ValueSet vs) throws Exception {
		// Creates a view with its conditions, field rows and an optional workbench tile in one
		// transaction. On any failure it rolls back and returns the partly filled result.
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();

		ServiceResult sr = new ServiceResult();
		try {
			TpSysView view = (TpSysView) vs.get("view");
			String prefix = (String) vs.get("obj");
			String selectedFields = (String) vs.get("selectedFields");
			String fscope = vs.getString("fscope");
			String fshare = vs.getString("fshare");
			vs.getString("groupIds");
			String hasSelected = vs.getString("hasSelected");
			String[] seletedFieldsArr = selectedFields.split(",");
			String isforecast = "";
			String iseventuser = "";
			if ("oppforecast".equals(prefix)) {
				prefix = "002";
				isforecast = "oppforecast";
			}
			if ("iseventuser".equals(prefix)) {
				prefix = "005";
				iseventuser = "iseventuser";
			}
			List<TpSysObject> objList = this
					.query((TpSysObject.class), "prefix='" + escapeLiteral(prefix) + "'");
			if (objList.size() == 0) {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setRtnCode("00000");
				sr.setSuccess(false);
				throw new BusiException("BusinessException-CC276");
			}
			String objid = objList.get(0).getId();

			SecurityService.getIntance().getManagePermisstion("ManagePublicView");
			if (view.getLabel() == null || view.getLabel().equals("")) {
				String errmsg = LocalUtils.getMessage("message.error.view.cannotbenull");
				sr.setRtnInfo(errmsg);
				sr.put("errorMsg", errmsg);
				sr.put("label.error", sr.getRtnInfo());
				sr.setSuccess(false);
				throw new BusiException("BusinessException-CC276");
			}
			// An empty api name is replaced by a generated one that no other view uses.
			if (view.getName() == null || view.getName().equals("")) {
				String api = this.getview_Apiname();
				view.setName(api);
			}
			// The view is owned by the logged-in user. Its objId gets a "_forecast" or "_event"
			// suffix so that getPerViewList can tell these views apart from the base object's
			// views.
			view.setOwnerid(WebUtils.getLoginUserId());
			view.setObjId(objid);
			if ("oppforecast".equals(isforecast)) {
				view.setObjId(objid + "_forecast");
			}
			if ("iseventuser".equals(iseventuser)) {
				view.setObjId(objid + "_event");
			}
			// New views start as non-default. The default is chosen per user through the view
			// order.
			view.setIsdefault("0");
			// 视图共享规则
			view.setAccesstype(fshare);
			// 视图共享范围
			view.setFilter(fscope);
			// Only fsharegroups stores a target set. Other share types leave the posted
			// accessibleuserset as it is.
			if ("fsharegroups".equals(fshare)) {
				view.setAccessibleuserset(hasSelected);
			}

			// insert returns the new id, which keys the conditions and the field rows below.
			String id = this.insert(view, "aec");

			ConditionUtilsService conditionService = new ConditionUtilsService(WebUtils.getLoginUserInfo());

			// Conditions are saved against the unsuffixed object id.
			sr = conditionService.saveConditions(id, objid, null);
			if (!sr.isSuccess()) {
				sr.put("errorMsg", sr.getRtnInfo());
				sr.setSuccess(false);
				tm.rollback();
				throw new BusiException("BusinessException-CC276");
			}
			// Field rows get seq 1 to n in the posted order and, unlike modifyObj, no apiname or
			// fieldtype.
			for (int i = 0; i < seletedFieldsArr.length; i++) {
				TpSysViewField obj = new TpSysViewField();
				obj.setViewId(id);
				obj.setFieldId(seletedFieldsArr[i]);
				obj.setSeq(new BigDecimal(i + 1));
				this.insert(obj, "aed");
			}
			if (("1".equals(view.getAddToWorkbanch()))) {
				view.setOwnerid(WebUtils.getLoginUserId());
				addViewToWorkbanch(view);
			}

			tm.commit();
			// The new id is returned so the caller can open the view.
			sr.put("viewId", id);
			sr.setSuccess(true);

			return sr;
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			return sr;
		} finally {
			tm.close();
		}
	}

	/**
	 * 生成随机的、未被使用的视图api名称
	 * 
	 * @return
	 */
	private String getview_Apiname() {
		// Appends rs.getNumber(5) to "view" and queries for a view with that name. On a clash it
		// calls itself for a fresh value, and each call starts again from "view". Any exception
		// makes it return "".
		String api = "view";
		try {
			RandomString rs = new RandomString();
			api += rs.getNumber(5);
			List<TpSysView> viewlist = this.query(TpSysView.class,
					"name='" + api + "'");
			if (viewlist.size() <= 0) {// 不存在
				return api;
			} else {
				return getview_Apiname();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String val2type(List<Map> fieldList) {
		// Returns JavaScript source that fills an array mapping field ids to value types, with
		// OBJECT_ID fixed to EntityId. Example: a field with id f1 and type D adds
		// val2type['f1']='Date';.
		String js = "var val2type = new Array();";
		js += "val2type['OBJECT_ID'] = 'EntityId';";
		for (Map field : fieldList) {
			js += "val2type['" + field.get("id").toString() + "']=" + "'"
					+ getType(field.get("schemefieldType").toString()) + "';";
		}
		return js;
	}

	public String getType(String type) {
		// S and Y map to Text, D to Date, F to DateTime, E to Email and N to Double. Any other
		// code gives "".
		String rtnStr = "";
		if ("S".equals(type) || "Y".equals(type)) {// 字符串
			rtnStr = "Text";
		} else if ("D".equals(type)) {// 日期
			rtnStr = "Date";
		} else if ("F".equals(type)) {// 时间
			rtnStr = "DateTime";
		} else if ("E".equals(type)) {// 邮件
			rtnStr = "Email";
		} else if ("N".equals(type)) {// 数字
			rtnStr = "Double";
		}

		return rtnStr;
	}

	/**
	 * 1.视图/列表——对象主页，根据记录查看条件，只能选择本人和给所有人或共享给组系的视图进行删除;
	 * </p>
	 * 2.管理员如果拥有‘管理共享给所有人的公共视图’，有权限删除所有人共享给所有人的视图;
	 * </p>
	 * 3.如果共享视图是最后一个共享给所有人的视图，是不允许删除的。
	 */
	public ServiceResult deleteView(ValueSet vs) throws Exception {
		// Deletes a view with its fields and conditions inside one transaction. Each refusal sets
		// rtnInfo and throws, and the catch rolls back and returns the result.
		TransactionManager tm = TransactionManager.getInstance();
		TpSysView viewhis = null;
		int countOfPublicView = 0;
		String userid = WebUtils.getLoginUserId();
		tm.beginTransaction();
		ServiceResult sr = new ServiceResult();
		try {
			String viewId = vs.getString("viewId");
			String prefix = vs.getString("objId");
			// 无权限
			StringBuffer noneprevi = new StringBuffer(LocalUtils.getMessage("message.error.view.badprevilege"));
			// 最后一个公开
			StringBuffer lastprevi = new StringBuffer(LocalUtils.getMessage("message.error.view.lastview.delete"));
			noneprevi.append(LocalUtils.getMessage("message.error.view.operate.rtnlink"));
			lastprevi.append(LocalUtils.getMessage("message.error.view.operate.rtnlink"));
			StringBuffer noExist = new StringBuffer(LocalUtils.getMessage("message.error.view.notexists"));

			QueryUtilService queryUtilService = new QueryUtilService();
			// The two aliases replace the looked-up id with fixed object ids. A null id means the
			// object is unknown.
			String objId = queryUtilService.getObjectIdByPrefix(prefix);
			if ("oppforecast".equals(prefix)) {
				objId = "opportunity_forecast";
			}
			if ("iseventuser".equals(prefix)) {
				objId = "user_event";
			}
			if (objId == null) {
				sr.setSuccess(false);
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));// 对象不存在
				throw new BusiException("BusinessException-CC276");
			}

			// 查看待删除的viewid是否存在
			List<TpSysView> curviewList = this.queryByIdNoSession(TpSysView.class , viewId);
			if (curviewList != null && curviewList.size() >= 1) {
				// 用于记录删除前数据
				viewhis = curviewList.get(0);
				// 查看是否有删除的权限
				List<TpSysView> perViewList = this.getPerViewList(objId);
				// 权限标示，默认没有权限
				boolean flag = false;
				int publicView = 0;
				// flag becomes true when the view is in the user's visible list.
				for (TpSysView view : perViewList) {
					if (view.getId().equals(viewId)) {
						flag = true;
					}
					if ("fshareall".equals(view.getAccesstype()) || "fsharegroups".equals(view.getAccesstype())) {
						++publicView;
					}
				}
				if (!flag) {
					// 无权限
					sr.setSuccess(false);
					sr.setRtnInfo(noneprevi.toString());
					throw new BusiException("BusinessException-CC276");
				}
				boolean managePublicView = SecurityService.getIntance().getManagePermisstion("ManagePublicView");//没有权限，则该字段为false
				if (!flag) {
					sr.setRtnInfo(noneprevi.toString());
					sr.setSuccess(false);
					throw new BusiException("BusinessException-CC276");
				}
				// 只有拥有ManagerPublicView权限才可以删除所有者为其他人的共享给所有人的视图
				if (!managePublicView && "fshareall".equals(viewhis.getAccesstype()) && !userid.equals(viewhis.getOwnerid())) {
					sr.setRtnInfo(noneprevi.toString());
					sr.setSuccess(false);
					throw new BusiException("BusinessException-CC276");
				}
				// Counts the visible fshareall views. Example: with two such views, deleting one
				// is allowed; with one, deleting it is refused below.
				for (TpSysView view : perViewList) {
					if ("fshareall".equals(view.getAccesstype())) {
						++countOfPublicView;
					}
				}
				// 待删除是最后一个“公开”视图
				if (countOfPublicView == 1 && "fshareall".equals(viewhis.getAccesstype())) {
					sr.setRtnInfo(lastprevi.toString());
					sr.setSuccess(false);
					throw new BusiException("BusinessException-CC276");
				}

				// Child rows go first (fields, then conditions), then the view row, all committed
				// together.
				this.deleteBySQL(TpSysViewField.class, "viewId='" + escapeLiteral(viewId) + "'");
				this.deleteBySQL(TpSysCondition.class, "relatedId='" + escapeLiteral(viewId) + "'");
				this.deleteBySQL(TpSysView.class, "id='" + escapeLiteral(viewId) + "'");
				tm.commit();
				sr.setSuccess(true);
				return sr;
			}
			// Reached only when no view has the given id.
			sr.setRtnInfo(noExist.toString());
			sr.setSuccess(false);
			throw new BusiException("BusinessException-CC276");
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			return sr;
		} finally {
			tm.close();
		}
	}

	/**
	 * 当前用户拥有操作权限的视图 (当前用户的视图/共享给所有人或共享给用户的视图)
	 * 
	 * @param objId
	 * @return
	 * @throws Exception
	 */
	public List<TpSysView> getPerViewList(String objId) throws Exception {
		// Uses the logged-in user as the owner to match.
		String userid = WebUtils.getLoginUserId();// 获取登陆用户Id
		return getPerViewList(objId, userid);
	}

	/**
	 * 共享视图对于所有人都可见
	 * ---指定共享用户，用户所属角色也能看到共享视图
	 * 
	 * @param objId
	 * @param ownerid 登陆用户
	 * @return
	 */
	public List<TpSysView> getPerViewList(String objId, String ownerid) throws Exception {
		// Loads every view of the object and sorts them by label in memory. It keeps views with a
		// null access type, views owned by ownerid, fshareall views and fsharegroups views that
		// match the user. Then it applies the user's saved order and default flag.
		List<TpSysView> result = new ArrayList<TpSysView>();
		List<TpSysView> viewList = this.query(TpSysView.class, "objId='" + escapeLiteral(objId) + "'");
		List<Ordering> orders = new ArrayList<Ordering>();
		orders.add(new Ordering("label", SortOrder.ASCENDING));
		Ordering.orderList(viewList, orders);

		// 过滤当前用户可用的视图
		String roleid = WebUtils.getLoginUserInfo().getRoleId();// 获取用户id的角色role
		for (TpSysView view : viewList) {
			// A view with no access type is kept for every user.
			if (view.getAccesstype() == null || view.getOwnerid().equals(ownerid)) {
				// 直接为当前用户所拥有的视图
				result.add(view);
			} else {
				// 共享给所有人
				if ("fshareall".equals(view.getAccesstype())) {
					result.add(view);
				} else if ("fsharegroups".equals(view.getAccesstype())) {
					try {
						// A group-shared view with an empty target set is visible only to its
						// owner.
						if ("".equals(view.getAccessibleuserset()) || view.getAccessibleuserset() == null) {
							continue;
						}
						String[] groupIdArr = view.getAccessibleuserset().split(",");
						boolean flag = false;
						String roleinsql = "(";
						// Without a role id the user sees no group-shared views of other owners.
						if (!"".equals(roleid) && roleid != null) {
							for (String id : groupIdArr) {
								// Entries have the form "Type:id". The id part is matched with
								// indexOf against both the user id and the role id, so containment
								// counts as a match whatever the type. An entry without ":"
								// throws, the catch below skips the view and the loop continues.
								if (ownerid.indexOf(id.split(":")[1]) != -1 ||
										roleid.indexOf(id.split(":")[1]) != -1) 
								{
									result.add(view);
									flag = true;
									break;
								}

								// RoleAndSub ids are gathered for the parent-role lookup below.
								if ("RoleAndSub".equals(id.split(":")[0])) {
									roleinsql += "'" + escapeLiteral(id.split(":")[1]) + "',";
								}
							}
							/**
							 * 当RoleAndSub为空时，并且共享访问中的RoleAndSub为空的情况
							 * 空角色无上司角色，共享访问strategy有一个roleandsub但是为空，此时inSql为'(',不为null.
							 **/
							if ("(".equals(roleinsql)) {
								flag = true;
							}
							// Closing with '1' completes the list after the trailing comma.
							// Example: "('R1'," becomes "('R1','1')".
							roleinsql += "'1')";
							/**
							 * 共享给角色及下属时，检查当前角色的上级角色是否在共享范围内
							 */
							if (!flag) {
								// Keeps the view when the user's role is a direct child of any
								// RoleAndSub role in the set.
								String sql = "select id from tp_sys_role t1 where t1.parentrole_id in "
										+ roleinsql + " and t1.roleid='" + roleid + "'";
								List<Map> list = this.queryBySQL(sql);
								if (list.size() > 0) {
									result.add(view);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		// 获取默认视图顺序及排序
		List<TpSysViewOrder> viewOrders = this.query(TpSysViewOrder.class,
				"userid='" + escapeLiteral(ownerid) + "' and objid='" + escapeLiteral(objId) + "'");
		if (viewOrders.size() > 0) {
			// 有排序配置
			String vieworderstr = viewOrders.get(0).getViewids();
			// 待排序
			if (vieworderstr != null && !"".equals(vieworderstr)) {
				// viewids is a ';' list. Ids that are not visible are ignored, and ste records the
				// visible ids that were placed in order.
				String[] ordstr = vieworderstr.split(";");
				List<TpSysView> tempresult = new ArrayList<TpSysView>();
				List<TpSysView> tempresult1 = new ArrayList<TpSysView>();
				String faultviewid = viewOrders.get(0).getDefaultview();
				// 用于去重的set
				Set<String> ste = new HashSet<String>();
				for (int i = 0; i < ordstr.length; i++) {
					for (TpSysView v : result) {
						if (v.getId().equals(ordstr[i])) {
							ste.add(v.getId());
							tempresult.add(v);
							break;
						}
					}
				}
				// 标记默认视图，不在排序配置中的视图追加到末尾
				for (TpSysView v : result) {
					if (v.getId().equals(faultviewid)) {
						v.setIsdefault("1");
					} else {
						v.setIsdefault("");
					}
					if (!ste.contains(v.getId())) {
						tempresult1.add(v);
					}
				}
				tempresult.addAll(tempresult1);
				result = tempresult;
				return result;
			}
		}
		return result;
	}

	/**
	 * Doubles single quotes so a value can sit inside a SQL string literal, and leaves null as
	 * null. Example: O'Brien becomes O''Brien.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
