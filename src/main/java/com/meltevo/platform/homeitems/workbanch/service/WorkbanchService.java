/*
 * Keeps a per-user workbench of saved list views and answers six operations on it: listing the
 * views a user may place, loading placed views split into two columns, saving drag-and-drop
 * positions, removing or adding items, and counting the records a view shows. Placement lives in
 * tp_sys_workbanch rows keyed by the login user, related_item_type 'view' and the view id, with
 * position_y as the column (1 or 2) and position_x as the order inside it. Every handler takes the
 * user id from WebUtils and runs SQL through the BaseService helpers.
 */
package com.meltevo.platform.homeitems.workbanch.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.dbu.oltp.TpSysWorkbanch;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;

public class WorkbanchService extends BaseService {
	private Logger logger = Logger.getLogger(WorkbanchService.class);
	/**
	 * Returns null when operationType matches none of the six names, so callers get no result
	 * object for an unknown operation.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = null;
		String operationType = vs.getString("operationType");
		if ("queryForSetup".equals(operationType)) {
			sr = queryForSetup(vs);
		} else if ("queryViewInfo".equals(operationType)) {
			sr = queryViewInfo(vs);
		} else if ("queryViewRecords".equals(operationType)) {
			sr = queryViewRecords(vs);
		} else if("saveWorkbanchItem".equals(operationType)) {
			sr = saveWorkbanchItem(vs);
		} else if("setItemUnDisplay".equals(operationType)) {
			sr = setItemUnDisplay(vs);
		}  else if("setupItem".equals(operationType)) {
			sr = setupItem(vs);
		} 
		return sr;
	}
	
	public ServiceResult queryForSetup(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String userid = WebUtils.getLoginUserId();
		// The display column flags whether the left join found a workbench row of this user for
		// the view. The object name takes the current language's non-default label when present,
		// else the default label. The where clause admits views marked for the workbench that the
		// user owns with access type fsharenone or fshareall, plus views of any owner that are
		// shared to the workbench with fshareall.
		String sql = new StringBuilder(" select obj_name||':  '||v.label label, v.id view_id, w.id, t.tab_style, decode(nvl(w.id, ''), '', '0', '1') display from tp_sys_view v ") 
			.append(" left outer join tp_sys_workbanch w 	")
 		.append("	on v.id = w.related_item_id and w.related_item_type='view'  and w.shared_userid='").append(escapeSqlLiteral(userid)).append("'")
 		.append(" left outer join tp_sys_tab t")
 		.append("	on v.obj_id=t.obj_id")
 		.append(" left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as obj_name ")				
 		.append("  		from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ")				
 		.append("  		on t0.relation_id=t1.relation_id and t1.country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.type='").append("object").append("' and t1.isdefault='0'")				
 		.append("  		where t0.type='").append("object").append("' and t0.isdefault='1') t2 ")				
 		.append(" on v.obj_id = t2.relation_id")
		.append(" where (v.add_to_workbanch='1' and (accesstype = 'fsharenone' or (accesstype='fshareall')) and v.ownerid='").append(escapeSqlLiteral(userid)).append("' )")
		.append(" or (v.add_to_workbanch='1' and  v.share_workbanch='1' and accesstype='fshareall')")
		.append(" order by label")
		.toString();
		List<Map> list = queryBySQL(sql);
		sr.setSuccess(true);
		sr.put("list", list);
		return sr;
	}
	
	public ServiceResult queryViewInfo(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String userid = WebUtils.getLoginUserId();
		// Labels join object name and view label with two HTML non-breaking spaces for display;
		// all_url and new_url add list and new-page parameters to the tab URL. Rows are ordered by
		// position_x, then position_y, so each column keeps its stored order after the split
		// below.
		String sql = new StringBuilder("select obj_name||':&nbsp;&nbsp;'||v.label label,")
		.append("v.id view_id, w.id, w.display, w.position_x, w.position_y, t.url||'&m=list&viewId='||v.id all_url,  t.url||'&m=newpage' new_url, t.tab_style  ")
		.append(" from tp_sys_workbanch w  inner join tp_sys_view v")
		.append("	on w.related_item_id=v.id ")
		.append(" left outer join tp_sys_object o ")
		.append("	on v.obj_id=o.id")
		.append(" left outer join tp_sys_tab t")
		.append("	on o.id=t.obj_id")
		.append(" left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as obj_name   ")
		.append("  		from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1   ")  
 		.append("  		on t0.relation_id=t1.relation_id and t1.country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.type='").append("object").append("' and t1.isdefault='0'")
 		.append("  		where t0.type='").append("object").append("' and t0.isdefault='1') t2 ")
		.append(" on v.obj_id = t2.relation_id")
		.append(" where w.related_item_type='view' and w.shared_userid='").append(escapeSqlLiteral(userid)).append("'")
		.append(" order by w.position_x, w.position_y")
		.toString();
		List<Map> list = queryBySQL(sql);
		List<Map> co1_1= new ArrayList<Map>();
		List<Map> co1_2= new ArrayList<Map>();
		for(Map map : list) {
			// Rows with positionY 1 go to the first column and any other value goes to the second.
			if(1 == ((BigDecimal)map.get("positionY")).intValue()) {
				co1_1.add(map);
			} else {
				co1_2.add(map);
			}
		}
		// The result always holds exactly two lists, either of which may be empty.
		List<List> cols = new ArrayList<List>();
		cols.add(co1_1);
		cols.add(co1_2);
		sr.setSuccess(true);
		sr.put("list", cols);
		return sr;
	}
	
	public ServiceResult saveWorkbanchItem(ValueSet vs) throws Exception {
		TransactionManager tm = TransactionManager.getInstance();
		ServiceResult sr = new ServiceResult();
		String configJson = vs.getString("configJson");
		logger.info(CCLog.setLogInfo("保存工作台视图Drop后设置", vs.getUserInfo(), new StringBuilder("configJson=").append(configJson).toString()));
		// configJson must be an array of two arrays of view ids, first column then second, e.g.
		// [["a","b"],["c"]].
		JSONArray array = JSONArray.fromObject(configJson);
		JSONArray col1 = array.getJSONArray(0);
		JSONArray col2 = array.getJSONArray(1);
		String view1Ids = "";
		String view2Ids = "";
		// Builds a quoted, comma-separated id list per column, e.g. 'a','b', with the trailing
		// comma cut below.
		for(int i=0;i<col1.size();i++) {
			view1Ids += "'" + escapeSqlLiteral((String)col1.get(i)) + "',";
		}
		for(int i=0;i<col2.size();i++) {
			view2Ids += "'" + escapeSqlLiteral((String)col2.get(i)) + "',";
		}
		if(view1Ids.length() >0) {
			view1Ids = view1Ids.substring(0, view1Ids.length()-1);
		}
		if(view2Ids.length() >0) {
			view2Ids = view2Ids.substring(0, view2Ids.length()-1);
		}
		// An empty column becomes '' instead of a parenthesised list, so the in and not in clauses
		// still take a value.
		view1Ids = view1Ids.equals("") ? "''" : "(" +  view1Ids + ")"; 
		view2Ids = view2Ids.equals("") ? "''" : "(" +  view2Ids + ")"; 
		String updateSql_temp = new StringBuilder(" update tp_sys_workbanch set position_x={!decode}, position_y={!position_y} ")
			.append(" where related_item_type='view' and related_item_id in {!viewIds} and shared_userid='").append(WebUtils.getLoginUserId()).append("'")
		.toString();
		// Maps each id to its 1-based place in the column: for ["a","b"] the loop gives
		// "decode(related_item_id, 'a', 1, 'b', 2, ", and cutting the last two characters and
		// adding ")" gives decode(related_item_id, 'a', 1, 'b', 2).
		String decode = "decode(related_item_id, ";
		for(int i=0;i<col1.size();i++) {
			decode += "'" + escapeSqlLiteral(String.valueOf(col1.get(i))) + "', " + (i + 1) + ", ";
		}
		decode = decode.substring(0, decode.length() - 2) + ")";
		// Column one rows get position_y 1 and an x from their order in the first array; column
		// two does the same with position_y 2.
		String update1Sql = updateSql_temp.replace("{!decode}", decode).replace("{!position_y}", "1").replace("{!viewIds}", view1Ids);
		decode = "decode(related_item_id, ";
		for(int i=0;i<col2.size();i++) {
			decode += "'" + escapeSqlLiteral(String.valueOf(col2.get(i))) + "', " + (i + 1) + ", ";
		}
		decode = decode.substring(0, decode.length() - 2) + ")";
		String update2Sql = updateSql_temp.replace("{!decode}", decode).replace("{!position_y}", "2").replace("{!viewIds}", view2Ids);
		try {
			// Each update runs only for a non-empty column, so the decode text built from an empty
			// array is never executed.
			if(col1.size() > 0)
				queryNoneSelectBySQL(update1Sql);
			if(col2.size() > 0)
				queryNoneSelectBySQL(update2Sql);
			// Removes this user's view rows whose ids are in neither column, so an item dropped
			// from both lists is deleted.
			queryNoneSelectBySQL(new StringBuilder("delete from tp_sys_workbanch where ")
				.append(" related_item_type='view' and shared_userid='").append(WebUtils.getLoginUserId()).append("'")
				.append(" and related_item_id not in").append(view1Ids)
				.append(" and related_item_id not in").append(view2Ids)
				.toString());
			sr.setSuccess(true);
		} catch (Exception e) {
			// On any failure the transaction manager is rolled back and the exception rethrown;
			// the finally block closes it on both paths.
			tm.rollback();
			throw e;
		} finally {
			tm.close();

		}
		return sr;
	}
	public static void main(String[] args) {
		String configJson = "[['aaa','bbb'],['vvvv','dddd']]";
		JSONArray array = JSONArray.fromObject(configJson);
		JSONArray col1 = array.getJSONArray(0);
		JSONArray col2 = array.getJSONArray(1);
		List<String> col1ViewIds = new ArrayList<String>();
		List<String> col2ViewIds = new ArrayList<String>();
		String viewIds = "";
		for(int i=0;i<col1.size();i++) {
			col1ViewIds.add((String)col1.get(i));
			viewIds += "'" + (String)col1.get(i) + "',";
		}
		for(int i=0;i<col2.size();i++) {
			col2ViewIds.add((String)col2.get(i));
			viewIds += "'" + (String)col2.get(i) + "',";
		}
		if(viewIds.length() >0) {
			viewIds = viewIds.substring(0, viewIds.length()-1);
		}
	}
	
	public ServiceResult setItemUnDisplay(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String ids = vs.getString("ids");
		ids = "('" + escapeSqlLiteral(ids).replace(",", "','") + "')";
		// Deletes only rows of the login user, whatever ids are sent.
		queryNoneSelectBySQL(new StringBuilder("delete from tp_sys_workbanch where id in")
			.append(ids).append(" and shared_userid='").append(WebUtils.getLoginUserId()).append("'")
			.toString());
		sr.setSuccess(true);
		return sr;
	}
	
	public ServiceResult setupItem(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// displayIds and undisplayIds are comma-separated view ids; an empty displayIds yields no
		// ids to add.
		String displayIds = vs.getString("displayIds");
		String undisplayIds = vs.getString("undisplayIds");
		String[] displayArrId = displayIds.equals("") ? new String[0]  : displayIds.split(",");
		undisplayIds = "('" + escapeSqlLiteral(undisplayIds).replace(",", "','") + "')";
		// Existing rows are read before the delete below and are used only to skip views the user
		// already has.
		List<TpSysWorkbanch> list = query(TpSysWorkbanch.class, new StringBuilder("relatedItemType='view' and sharedUserid='").append(WebUtils.getLoginUserId()).append("'").toString());
		// nvl turns a missing maximum into 0, so a user with no rows starts new items at
		// position_x 1.
		String sql = new StringBuilder("select nvl(max(position_x), 0) cur_x_index from tp_sys_workbanch ")
			.append(" where related_item_type='view' and shared_userid='").append(WebUtils.getLoginUserId()).append("'")
			.toString();
		List<Map> wbList = queryBySQL(sql);
		// Removes the user's rows for every view id in undisplayIds.
		queryNoneSelectBySQL(new StringBuilder("delete tp_sys_workbanch where related_item_type='view' ")
			.append(" and related_item_id in").append(undisplayIds)
			.append(" and shared_userid='").append(WebUtils.getLoginUserId()).append("'")
			.toString());
		for(String id : displayArrId) {
			boolean flag = false;
			for(TpSysWorkbanch wb : list) {
				if(wb.getRelatedItemId().equals(id)) {
					flag = true;
					break;
				}
			}
			if(!flag) {
				TpSysWorkbanch wb = new TpSysWorkbanch();
				wb.setRelatedItemId(id);
				wb.setRelatedItemType("view");
				wb.setSharedUserid(WebUtils.getLoginUserId());
				if(wbList.size() > 0)
					wb.setPositionX(((BigDecimal)wbList.get(0).get("curXIndex")).intValue() + 1);
				else
					wb.setPositionX(1);
				wb.setPositionY(1);
				insert(wb);
			}
		}
		sr.setSuccess(true);
		return sr;
	}
	
	public ServiceResult queryViewRecords(ValueSet vs) 
			throws Exception {
		ServiceResult sr = new ServiceResult();
		String viewId = vs.getString("viewId");
		// The view and its object are taken as the first row of each id lookup.
		List<TpSysView> views=queryById(TpSysView.class, viewId);
		TpSysView view = views.get(0);
		List<TpSysObject> objList = queryById(TpSysObject.class,views.get(0).getObjId());
		TpSysObject obj=objList.get(0);
		String objid=obj.getId();
		String userid =WebUtils.getLoginUserId();
		String userRole=WebUtils.getLoginUserInfo().getRoleId();
		String profileId=WebUtils.getLoginUserInfo().getProfileId();
		String shareSQL="";
		boolean query=false;
		boolean queryAll=false;
		String accessable=obj.getAccessable();
		obj.getHierarchies().booleanValue();
		// For an object whose isDeleted is "0", the login profile's enabled entry for it is
		// decoded into query and queryAll flags.
		if("0".equals(obj.getIsDeleted())){
			List<TpSysProfileInfoset> profileObjServiceList=query(TpSysProfileInfoset.class, "profileId='"+profileId+"' and relateId='"+objid+"' and isenable='1'");
			Map permMap=StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
			query=(Boolean)permMap.get("query");
			queryAll=(Boolean)permMap.get("queryAll");
		}
		// An accessable value of "1" or "2" grants queryAll whatever the profile says.
		if(accessable.equals("1") || accessable.equals("2")){
			queryAll=true;
		}
		// Without queryAll, query permission limits the count to record ids from the group sharing
		// SQL; with neither flag the method returns a failure message and runs no count.
		if(!queryAll){
			if(!queryAll && query){
				//通过共享查询到的
				com.meltevo.platform.ui.setup.service.group.GroupService groupService = new com.meltevo.platform.ui.setup.service.group.GroupService(); 
				shareSQL= groupService.getQuerySharedRecordIdsSQL(userid, userRole, obj, null);
			}else if(!query){
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}
		}
		StringBuffer sbSql = new StringBuffer(new StringBuilder("select count(*) c from ").append(obj.getSchemetableName()).append(" t0 ").toString());
		sbSql.append(" where t0.is_deleted='0' ");
		ConditionUtilsService c=new ConditionUtilsService(WebUtils.getLoginUserInfo());
		String where = c.getWhereSQLFromConditions(view.getId(),obj.getId(),"t0");
	
		if(shareSQL !=null && !shareSQL.equals("")){
			sbSql.append(new StringBuilder("and id in(").append(shareSQL).append(")").toString());
		}
		//过滤我的视图
		if(!"00000000000000000000".equals(view.getId()) && "1".equals(view.getFilter())){
				sbSql.append(new StringBuilder(" and ownerid='").append(WebUtils.getLoginUserId()).append("' ").toString());
		}
		if(StringUtils.isNotNullAndEmpty(where.trim())) {
			sbSql.append(new StringBuilder(" and ").append(where).toString());
		}
		
		List<Map> list = queryBySQL(sbSql.toString());
		// The count is sent back as an int under the key count.
		sr.put("count", ((BigDecimal)list.get(0).get("c")).intValue());
		sr.setSuccess(true);
		return sr;
	}

	// Doubles single quotes so the value can sit safely inside an SQL string literal; null stays null.
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
