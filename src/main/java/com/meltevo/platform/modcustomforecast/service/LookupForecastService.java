/*
 * Answers lookup and picker requests by building Oracle-dialect SQL text (rownum, minus, dual,
 * to_date) and running it through the inherited query and queryBySQL helpers. The record lookups
 * return rows under objList and column headers under headLabel in a ServiceResult. Each of them
 * resolves the target object by its prefix in tp_sys_object and reads its field metadata from
 * tp_sys_schemetable. QueryWidget then emits the base select aliased t0, and filters such as
 * deletion, activity, search text, sharing and row access are appended to it. Header labels come
 * from a tp_sys_multi_lang self-join that prefers the current language and falls back to the
 * default row. queryObjs calls addPageUnvisibleData to merge missing columns into its rows before
 * it evaluates image formula fields.
 */
package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysRecordtype;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.FormulaImgService;
import com.meltevo.platform.common.service.LookupFilterCondtion;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SortOrder;
import org.apache.log4j.Logger;

/**
 * All database access goes through query, queryBySQL and queryDataTableBySql inherited from
 * BaseService, and the record lookups copy its totalCount into their results; the only instance
 * field declared here is the logger.
 */
public class LookupForecastService extends BaseService {

	/**
	 * Only queryObj and queryAssignorObj write to it, logging the exception text before they
	 * rethrow.
	 */
	private Logger logger = Logger.getLogger(LookupForecastService.class);
	// 校验实体属性是否URL
	public static final String ISURL = "[a-zA-Z]+://[^\\s]*";
	// 校验实体属性是否EMAIL格式
	public static final String EMAIL = "^([a-z0-9A-Z]+[\\_\\-\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z-]+)?\\.)+[a-zA-Z]{2,}$";
	// 判断是否为数字，带小计带千分位
	public static final String NUMBER = "^-?[0-9,]*\\.?[0-9]*";
	// 判断是否为百分数
	public static final String ISPERCENT = "^-?[0-9,]*\\.?[0-9]*";

	// 判断是否为整数
	public static final String ISINTEGER = "^-?\\d*$";

	/**
	 * 查询用户
	 * 
	 * @return ServiceResult
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult queryObj(ValueSet vs) throws Exception {

		// Returns forecast-enabled records of the object whose prefix is lktp, at most 50 and
		// newest first, with headers for its name and role fields. lkdp 'forecastuser' keeps name
		// before role. Any other lkdp runs a near copy that swaps the columns, so the role name
		// appears under the key name. Without ViewAllForecast both branches limit rows to users
		// reachable through forecast sharing; with it, only the second branch still limits them,
		// to forecast managers.
		ServiceResult sr = new ServiceResult();
		try {
			
			String pid=vs.getUserInfo().getProfileId();
			UserManageService ums=new UserManageService();
			// fag is true when UserManageService reports hierarchy management for the caller's
			// profile; only then, and only for the USER object, is the subordinate-role filter
			// added further down.
			boolean fag=ums.getUserHierarchyManagement(pid);
			
			String lktp = (String) vs.get("lktp");
			String lknm = (String) vs.get("lknm");
			String lkdp = (String) vs.get("lkdp");
			String lksrch = "";
			
			
			// Finds an enabled ViewAllForecast permission on the caller's profile; only the row
			// count is used below, with zero meaning the caller must be limited to shared
			// forecasts.
			String qxsql="select i.id from tp_sys_profile_infoset i,tp_sys_profile_permission m1 where i.relate_id = m1.id and m1.permission_code='ViewAllForecast' and i.isenable='1' and i.profile_id ='"+vs.getUserInfo().getProfileId()+"'";
			
			List<Map> qx=queryBySQL(qxsql);
			// In the forecastuser branch this clause stays a no-op when the caller holds
			// ViewAllForecast; the other branch replaces it before use.
			String twhere=" and  1=1 ";
			if ( "forecastuser".equals(lkdp))
			{
				
				if (vs.get("lksrch") != null) {
					lksrch = vs.get("lksrch").toString();
				}
				
				
				
				if (qx.size()==0 )
				{
				  // Union of three user-id sources. The first is forecast managers of roles shared
				  // as 'rolesub' to the parent of the caller's role. The second is forecast
				  // managers of roles shared by any other share type directly to the caller's role
				  // id or user id. The third is the caller's own id, selected from dual, so it is
				  // always in the set.
				  twhere=" and id in (select  m.userid  from tp_sys_forecastmanager m  join  "
				  +"(select r.rolename,a.forecastaccess,a.isenablesubmit,a.roleid  from tp_sys_role r ,tp_sys_forecastshare a  where r.parentrole_id=a.userorothid and a.type='rolesub' and r.roleid='"+vs.getUserInfo().getRoleId()+"') t "
				  +" on m.roleid = t.roleid "
				  +" union select  m.userid from "	
				  +" tp_sys_forecastmanager m ,tp_sys_forecastshare t "
                  +" where m.roleid =t.roleid and t.type<>'rolesub'"
				  +" and ( t.userorothid = '"+vs.getUserInfo().getRoleId()+"' "
				  +" or t.userorothid='"+vs.getUserInfo().getUserId()+"' ) "
				  +" union select '" +vs.getUserInfo().getUserId() + "' from dual )";
				}
				
				
				
				List<Map> datalist = new ArrayList<Map>();
				String profileId = WebUtils.getLoginUserInfo().getProfileId();

				// 检查对象
				List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + lktp + "'");
				// An unknown prefix ends the call with success false and an info message rather
				// than an exception; after this only the first matching object is used.
				if (objList.size() == 0) {
					sr.setRtnInfo("对象不存在");
					sr.setSuccess(false);
					return sr;
				}
				String gltj = "";

				// Reads only the fields named name and role; ascending order by field name puts
				// name before role, and that order carries into the header list built below.
				String sql = " select * from tp_sys_schemetable t1 where t1.schemetable_id='" + objList.get(0).getId() + "'" + " and (t1.schemefield_name='name' or  t1.schemefield_name='role') " + " order by t1.schemefield_name";
				
				List<Map> fields = queryBySQL(sql);
				List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
				for (Map map : fields) {
					// Each row map is turned into a TpSysSchemetable bean, the element type
					// QueryWidget and the label lookup take.
					fieldList.add((TpSysSchemetable) BeanUtils.mapToBean(map, TpSysSchemetable.class));
				}
				DBMan dbman = new DBMan(vs.getUserInfo());
				QueryWidget qw = new QueryWidget();

				// QueryWidget builds the select over the object's table aliased t0; this method
				// appends the where clause itself, starting with 1=1 so every later condition can
				// begin with and.
				sql = qw.getQuerySQL(dbman, vs.getUserInfo().getUserId(), objList.get(0).getSchemetableName(), fieldList, true, false, "t0");
				// Every occurrence of the text ccuser in the generated SQL, including inside
				// longer identifiers, becomes tp_sys_user.
				sql = sql.replace("ccuser", "tp_sys_user");
				sql += " where 1=1 ";
				// Objects whose tableType is '1' get no is_deleted filter; every other object
				// shows only rows with is_deleted '0'.
				if (!objList.get(0).getTableType().equals("1")) {
					sql += " and is_deleted='0'";
				}
				// Lookup 给User 使用时过滤只显示有效User
				if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
					sql += " and isusing='1'";
				}
				
				// Each ';'-separated term becomes an OR'd case-insensitive LIKE on t0.name after
				// single quotes are doubled, e.g. lksrch "Ann;O'Neil" yields (lower(t0.name) like
				// '%ann%' or lower(t0.name) like '%o''neil%'). A lone ';' splits to an empty
				// array, so the length check skips the clause rather than emitting empty
				// parentheses.
				if (!lksrch.equals("")) {
					if (lksrch.indexOf("'") != -1) {
						lksrch = lksrch.replace("'", "''");
					}
					lksrch = lksrch.toLowerCase();
					String[] srcharray = lksrch.split(";");
					if (srcharray.length > 0) {
						sql += " and (";
						for (int i = 0; i < srcharray.length; i++) {
							if (i != 0) {
								sql += " or lower(t0.name) like '%" + srcharray[i] + "%'";
							} else {
								sql += " lower(t0.name) like '%" + srcharray[i] + "%'";
							}
						}
						sql += " )";
					}

				}
                   // The sharing restriction chosen above is appended after the search terms.
                   sql+=twhere;
                   String Hier="";
                   // Lookup的时候只能查询下级用户
				if ("USER".equalsIgnoreCase(objList.get(0).getId())&&fag==true) {
					
					String rid=vs.getUserInfo().getRoleId();
					String uid=vs.getUserInfo().getUserId();
					// Keeps users whose role has the caller's role as parent; among those, a user
					// holding the caller's own role id passes only if it is the caller.
					Hier=Hier+" and id in (select u.id from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='"+rid+"' and ((u.id='"+uid+"' and r.roleid='"+rid+"')"
							 + " or r.roleid!='"+rid+"')) ";
				}
				sql+=Hier;
				
				if (1==1)
				{
					// Every call restricts rows to those whose isforecast column holds the string
					// 'true'.
					sql+=" and  isforecast='true' ";
				}

				// gltj is never filled in this method, so the rownum<51 branch always runs and at
				// most 50 rows come back.
				if (!"".equals(gltj)) {
					sql += " and " + gltj;
				} else {
					sql += " and rownum<51 ";
				}
				// 根据更新时间排序 默认降序
				sql += " order by t0.lastmodifydate desc";

				List<Map> listObj = queryBySQL(sql); 
				// Copies the inherited totalCount as it stands after queryBySQL; this method does
				// not compute a count of its own.
				sr.put("totalCount", this.totalCount);
				datalist.addAll(listObj);
				
				// 查询字段多语言
				String dyy = "select * from (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " + "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " + "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  "
						+ "  where t0.type='field' and t0.isdefault='1') t1 where t1.relation_id in " + QueryUtils.convertListToIn(fieldList);
				// 按照字段顺序装配字段多语言
				List<Map> multilanlist = queryBySQL(dyy);

				// The label query joins each field's default label row (isdefault '1') to an
				// optional current-language row (isdefault '0') and keeps the latter when present;
				// its rows are read with camel-cased keys. Walking fieldList in the outer loop
				// keeps field order, and a field with no default label row gets no header.
				List<Map> headFieldList = new ArrayList<Map>();
				for (TpSysSchemetable field : fieldList) {
					for (Map mm : multilanlist) {
						if (field.getId().equals(mm.get("relationId"))) {
							// The label is set on the bean before beanToMap so the converted
							// header map carries it.
							field.setNameLabel((String) mm.get("labelName"));
							Map m = BeanUtils.beanToMap(field);
							// 如果是公式字段，需要还原字段
							m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName()));
							headFieldList.add(m);
							// break stops at the first matching label row, so several label rows
							// for one field still add a single header.
							break;
						}
					}
				}

				sr.put("objList", datalist);
				sr.put("headLabel", headFieldList);
				sr.setSuccess(true);
				return sr;
			}
			else
			{
				if (vs.get("lksrch") != null) {
					lksrch = vs.get("lksrch").toString();
				}
				
				// Unlike the first branch, the default here limits rows to users listed in
				// tp_sys_forecastmanager, which is what a caller holding ViewAllForecast gets;
				// without it the sharing union below replaces this.
				twhere=" and id in (select m.userid from tp_sys_forecastmanager m)";
				if (qx.size()==0 )
				{
				  twhere=" and id in (select  m.userid  from tp_sys_forecastmanager m  join  "
				  +"(select r.rolename,a.forecastaccess,a.isenablesubmit,a.roleid  from tp_sys_role r ,tp_sys_forecastshare a  where r.parentrole_id=a.userorothid and a.type='rolesub' and r.roleid='"+vs.getUserInfo().getRoleId()+"') t "
				  +" on m.roleid = t.roleid "
				  +" union select  m.userid from "	
				  +" tp_sys_forecastmanager m ,tp_sys_forecastshare t "
                  +" where m.roleid =t.roleid and t.type<>'rolesub'"
				  +" and ( t.userorothid = '"+vs.getUserInfo().getRoleId()+"' "
				  +" or t.userorothid='"+vs.getUserInfo().getUserId()+"' ) "
				  +" union select '" +vs.getUserInfo().getUserId() + "' from dual )";
				}
				
				List<Map> datalist = new ArrayList<Map>();
				String profileId = WebUtils.getLoginUserInfo().getProfileId();

				// 检查对象
				List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + lktp + "'");
				if (objList.size() == 0) {
					sr.setRtnInfo("对象不存在");
					sr.setSuccess(false);
					return sr;
				}
				String gltj = "";

				// Descending order by field name puts role before name, so role becomes the first
				// header and the first displayed column.
				String sql = " select * from tp_sys_schemetable t1 where t1.schemetable_id='" + objList.get(0).getId() + "'" + " and (t1.schemefield_name='name' or  t1.schemefield_name='role') " + " order by t1.schemefield_name desc";
				
				List<Map> fields = queryBySQL(sql);
				List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
				for (Map map : fields) {
					fieldList.add((TpSysSchemetable) BeanUtils.mapToBean(map, TpSysSchemetable.class));
				}
				DBMan dbman = new DBMan(vs.getUserInfo());
				QueryWidget qw = new QueryWidget();

				sql = qw.getQuerySQL(dbman, vs.getUserInfo().getUserId(), objList.get(0).getSchemetableName(), fieldList, true, false, "t0");
				sql = sql.replace("ccuser", "tp_sys_user");
				sql += " where 1=1 ";
				if (!objList.get(0).getTableType().equals("1")) {
					sql += " and is_deleted='0'";
				}
				// Lookup 给User 使用时过滤只显示有效User
				if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
					sql += " and isusing='1'";
				}
				
				if (!lksrch.equals("")) {
					if (lksrch.indexOf("'") != -1) {
						lksrch = lksrch.replace("'", "''");
					}
					lksrch = lksrch.toLowerCase();
					String[] srcharray = lksrch.split(";");
					if (srcharray.length > 0) {
						sql += " and (";
						for (int i = 0; i < srcharray.length; i++) {
							if (i != 0) {
								sql += " or lower(t0.name) like '%" + srcharray[i] + "%'";
							} else {
								sql += " lower(t0.name) like '%" + srcharray[i] + "%'";
							}
						}
						sql += " )";
					}

				}
                   sql+=twhere;
                   String Hier="";
                   // Lookup的时候只能查询下级用户
				if ("USER".equalsIgnoreCase(objList.get(0).getId())&&fag==true) {
					
					String rid=vs.getUserInfo().getRoleId();
					String uid=vs.getUserInfo().getUserId();
					Hier=Hier+" and id in (select u.id from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='"+rid+"' and ((u.id='"+uid+"' and r.roleid='"+rid+"')"
							 + " or r.roleid!='"+rid+"')) ";
				}
				sql+=Hier;
				
				if (1==1)
				{
					sql+=" and  isforecast='true' ";
				}

				if (!"".equals(gltj)) {
					sql += " and " + gltj;
				} else {
					// Same 50-row cap as the first branch, since gltj is also left empty here.
					sql += " and rownum<51 ";
				}
				// 根据更新时间排序 默认降序
				sql += " order by t0.lastmodifydate desc";

				List<Map> listObj = queryBySQL(sql); 
				sr.put("totalCount", this.totalCount);
				datalist.addAll(listObj);
				
				// 查询字段多语言
				String dyy = "select * from (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " + "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " + "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  "
						+ "  where t0.type='field' and t0.isdefault='1') t1 where t1.relation_id in " + QueryUtils.convertListToIn(fieldList);
				// 按照字段顺序装配字段多语言
				List<Map> multilanlist = queryBySQL(dyy);

				List<Map> headFieldList = new ArrayList<Map>();
				for (TpSysSchemetable field : fieldList) {
					for (Map mm : multilanlist) {
						if (field.getId().equals(mm.get("relationId"))) {
							field.setNameLabel((String) mm.get("labelName"));
							Map m = BeanUtils.beanToMap(field);
							// 强制更改单独任务查找显示记录列表中第一列的字段名
							if ("name".equals(field.getSchemefieldName())) {
								// The name header is renamed zname so its key matches the value
								// copied into each row by the loop below.
								m.put("schemefieldName", "zname");
							} else if ("role".equals(field.getSchemefieldName())) {
								// The role header takes the key name, which after the data loop
								// below holds each row's roleccname.
								field.setFieldName("name");
								m.put("schemefieldName", "name");
							}
							headFieldList.add(m);
							break;
						}
					}
				}
				// Moves each row's name to zname and puts roleccname under name so row keys line
				// up with the renamed headers; a row without roleccname gets null under name.
				for (Map m : datalist) {
					// 强制更改单独任务查找显示记录列表中第一列对应的值
					m.put("zname", m.get("name"));
					m.put("name", m.get("roleccname"));
				}
				sr.put("objList", datalist);
				sr.put("headLabel", headFieldList);
				sr.setSuccess(true);
				return sr;

			}
		} catch (Exception e) {
			// Failures are logged and rethrown unchanged, so callers get the original exception
			// and no partial ServiceResult.
			logger.error("查询Lookup列表出错：" + e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 查询不在页面中的字段的值，合并到页面记录中
	 * 
	 * @param datamaps
	 * @param objList
	 * @param idlist
	 * @param ui
	 */
	@SuppressWarnings("unchecked")
	public void addPageUnvisibleData(List<Map> datamaps, List<TpSysObject> objList, String idlist, UserInfo ui) {
		// datamaps must hold at least one record and objList at least one object; the keys of the
		// first record are taken as the columns every record already has.
		String tablename = objList.get(0).getDatatableName();
		Iterator it = datamaps.get(0).keySet().iterator();
		List<String> pageFields = new ArrayList<String>();
		while (it.hasNext()) {
			// Each result key is mapped back to a field name with restoreFieldName and lowercased,
			// so it can be compared with lower(datafield_ref) in the query below.
			pageFields.add(QueryUtils.restoreFieldName((String) it.next()).toLowerCase());
		}

		// A recordtype key holding an empty string counts as missing, so the record type is
		// fetched from the database like any other absent column.
		if (datamaps.get(0).containsKey("recordtype") && "".equals(datamaps.get(0).get("recordtype"))) {
			pageFields.remove("recordtype");
		}

		// 找出所有不在页面中的字段， 然后进行查询，合并到结果值中
		String sql = "select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='" + objList.get(0).getId() + "'" + "    minus " + " select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='" + objList.get(0).getId() + "'" + "    and lower(datafield_ref) in"
				+ QueryUtils.convertStringListToIn(pageFields);
		// The minus removes, from all fields of the object, those whose datafield_ref is among the
		// present columns, leaving only the missing ones. For example, fields name, phone and
		// recordtype with present keys name and phone leave recordtype.
		List<Map> list = queryDataTableBySql(sql);

		List<String> ids = new ArrayList<String>();
		for (Map m : list) {
			ids.add(String.valueOf(m.get("id")));
		}

		// 没有不在页面中的字段
		if (ids.size() == 0) {
			// Nothing is missing, so the records stay as they are and no further query runs.
			return;
		}

		// Builds a quoted IN list such as ('f1','f2') from the missing field ids; the last id gets
		// no trailing comma.
		String idstr = "(";
		for (int i = 0; i < ids.size(); i++) {
			idstr = idstr + "'" + ids.get(i) + "'";
			if (i != ids.size() - 1) {
				idstr = idstr + ",";
			}
		}
		idstr = idstr + ")";

		List<TpSysSchemetable> otherFiledList = query(TpSysSchemetable.class, "id in " + idstr);
		QueryWidget qw = new QueryWidget();

		// The generated select is extended with and id in idlist, so idlist must be a
		// parenthesised list of quoted ids such as ('r1','r2'), the form queryObjs passes.
		String qrSql = qw.getQuerySQL(new DBMan(ui), objList.get(0).getSchemetableName(), otherFiledList);
		qrSql += " and id in " + idlist;
		List<Map> oldData = queryBySQL(qrSql);
		// Each record receives every column of its matching database row through putAll, which
		// also overwrites keys it already had; records whose id finds no row stay unchanged.
		for (Map am : datamaps) {
			String amid = am.get("id") + "";
			for (Map om : oldData) {
				if (amid.equals(om.get("id"))) {
					// 把数据库的数据赋给前台返回的记录
					am.putAll(om);
					break;
				}
			}
		}
	}

	/**
	 * Serves the assignee picker. lktp '005' lists records of that object. 'role', 'owner',
	 * 'created' and 'relation' list choices whose id encodes the kind, such as role:<roleid>,
	 * owner:<table>:<field>, created:<table>:<field> or relation:<fieldid>. For the last three,
	 * lkdp is the object id whose fields are inspected. Any other lktp returns empty objList and
	 * headLabel with success true.
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult queryAssignorObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String lktp = (String) vs.get("lktp");
			String lknm = (String) vs.get("lknm");
			String lksrch = "";
			if (vs.get("lksrch") != null) {
				lksrch = vs.get("lksrch").toString();
			}
			String lkdp = (String) vs.get("lkdp");
			List<Map> datalist = new ArrayList<Map>();
			List<Map> headFieldList = new ArrayList<Map>();
			UserInfo ui = vs.getUserInfo();
			String profileId = ui.getProfileId();

			if ("005".equals(lktp))// 赋予任务给一个Object的任务
			{
				// 检查对象
				List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + lktp + "'");
				if (objList.size() == 0) {
					sr.setRtnInfo("对象不存在");
					sr.setSuccess(false);
					return sr;
				}
				String gltj = "";
				// 联动查询查找联动映射条件
				if (null != lknm && !"".equals(lknm)) {
					String curentobjsql = " select id,isenable_filter,schemetable_id,lookup_obj from tp_sys_schemetable where id='" + escapeSql(lknm) + "'";
					List<Map> currentfields = queryBySQL(curentobjsql);
					if (currentfields.size() > 0) {
						// LookupFilterCondtion turns the lknm field's configured conditions into
						// gltj only when that field has isenable_filter 'true'; that clause later
						// replaces the 50-row cap.
						if ("true".equals(currentfields.get(0).get("isenableFilter"))) {
							LookupFilterCondtion lc = new LookupFilterCondtion();
							gltj = lc.getWhereSQLFromConditions(lknm, lkdp, currentfields);
						}
					}
				}

				// 判断是否有权限访问这个字段
				String sql = " select * from tp_sys_lookuplayout t1,tp_sys_schemetable t0 where field_id not in (select field_id from tp_sys_profile_field " + "      where profile_id='" + profileId + "'" + "      and obj_id='" + objList.get(0).getId() + "' and visible='0')" + " and t0.id=t1.field_id" + " and t1.obj_id='"
						+ objList.get(0).getId() + "'" + " and (t1.layout_type='lookup' or t1.layout_type='result')" + " order by t1.seq";
				// Fields come from the lookup and result layouts ordered by seq, leaving out any
				// the caller's profile marks invisible for this object.
				List<Map> fields = queryBySQL(sql);
				List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
				for (Map map : fields) {
					fieldList.add((TpSysSchemetable) BeanUtils.mapToBean(map, TpSysSchemetable.class));
				}
				DBMan dbman = new DBMan(vs.getUserInfo());
				QueryWidget qw = new QueryWidget();
				sql = qw.getQuerySQL(dbman, vs.getUserInfo().getUserId(), objList.get(0).getSchemetableName(), fieldList, true, false, "t0");

				// 加上为删除记录SQL
				sql += " where 1=1 ";
				if (!objList.get(0).getTableType().equals("1")) {
					sql += " and is_deleted='0'";
				}

				// Lookup 给User 使用时过滤只显示有效User
				if ("USER".equalsIgnoreCase(objList.get(0).getId())) {
					sql += " and isusing='1'";
				}

				if (!lksrch.equals("")) {
					if (lksrch.indexOf("'") != -1) {
						lksrch = lksrch.replace("'", "''");
					}
					lksrch = lksrch.toLowerCase();

					String[] srcharray = lksrch.split(";");
					if (srcharray.length > 0) {
						sql += " and (";
						for (int i = 0; i < srcharray.length; i++) {
							if (i != 0) {
								sql += " or lower(t0.name) like '%" + srcharray[i] + "%'";
							} else {
								sql += " lower(t0.name) like '%" + srcharray[i] + "%'";
							}
						}
						sql += " )";
					}

				}

				// A non-empty linked filter takes the place of the rownum<51 cap, so filtered
				// lookups return every matching row.
				if (!"".equals(gltj)) {
					sql += " and " + gltj;
				} else {
					sql += " and rownum<51 ";
				}

				// 根据更新时间排序 默认降序
				sql += " order by t0.lastmodifydate desc";

				List<Map> listObj = queryBySQL(sql);
				sr.put("totalCount", this.totalCount);
				datalist.addAll(listObj);
				// 查询字段多语言
				String dyy = "select * from (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " + "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " + "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  "
						+ "  where t0.type='field' and t0.isdefault='1') t1 where t1.relation_id in " + QueryUtils.convertListToIn(fieldList);
				// 按照字段顺序装配字段多语言
				List<Map> multilanlist = queryBySQL(dyy);

				for (TpSysSchemetable field : fieldList) {
					for (Map mm : multilanlist) {
						if (field.getId().equals(mm.get("relationId"))) {
							field.setNameLabel((String) mm.get("labelName"));
							Map m = BeanUtils.beanToMap(field);
							// 如果是公式字段，需要还原字段
							m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName()));
							headFieldList.add(m);

							break;
						}
					}
				}

			} else// 赋予任务给一个角色的人
			if ("role".equals(lktp)) {
				String searchvalue = lksrch;
				// Oracle's || prefixes each roleid with role: so the picked id carries its kind,
				// e.g. roleid r7 becomes role:r7; only roles meeting the currentlevel or gap
				// condition are listed.
				StringBuffer sql = new StringBuffer("select 'role:'||roleid as id,rolename as name from tp_sys_role where (currentlevel = 0 or  gap = 1)");
				if (searchvalue != null && !"".equals(searchvalue)) {
					// The search here is a single term, lowercased before its quotes are doubled,
					// unlike the ';'-split search of the '005' branch.
					sql.append(" and lower(rolename) like '%" + searchvalue.toLowerCase().replace("'", "''") + "%'");
				}
				datalist = queryBySQL(sql.toString());

				// A single hand-made header column keyed name, of type S, describes these rows.
				Map map = new HashMap();
				map.put("schemefieldName", "name");
				map.put("nameLabel", LocalUtils.getMessage("workflow.action.tasks.assignortype.rolename") + "");
				map.put("schemefieldType", "S");
				headFieldList.add(map);

			} else
			// 2_$_赋予任务给一个所有者是该角色的人
			if ("owner".equals(lktp)) {
				// Pairs Y or M fields of object lkdp with an object. A lookup to another object,
				// other than user and lkdp itself, pairs with its target. The ownerid field pairs
				// with lkdp's own object. The object label comes from a tp_sys_multi_lang
				// self-join that prefers the caller's language.
				StringBuilder sbl = new StringBuilder("select w.id as fid,o.id as oid,w.schemefield_name as fname,o.schemetable_name as oname,t3.label_name as label from tp_sys_schemetable w ,tp_sys_object o ,");
				sbl.append(" (select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
				sbl.append(" from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ");
				sbl.append(" on t1.relation_id=t2.relation_id and t2.country='" + ui.getLanguage() + "' ");
				sbl.append(" and t2.type='object' and t2.isdefault='0' ");
				sbl.append(" where t1.type='object' and t1.isdefault='1') t3 ");
				sbl.append(" where o.id=t3.relation_id and w.schemetable_id='" + escapeSql(lkdp) + "' ");
				sbl.append(" and ( w.schemefield_type='Y' or w.schemefield_type='M') ");
				sbl.append(" and ((w.lookup_obj!='user' and w.lookup_obj!='" + escapeSql(lkdp) + "' and w.lookup_obj = o.id)");
				sbl.append(" or (w.schemefield_name='ownerid' and o.id='" + escapeSql(lkdp) + "' )) ");

				List<Map> list = queryBySQL(sbl.toString());
				for (Map m : list) {
					Map data = new HashMap();
					// Encodes the object's table name and the field name in the id, e.g. oname
					// account and fname ownerid give owner:account:ownerid; the display name is
					// the object label plus the localised owner suffix.
					data.put("id", "owner:" + m.get("oname") + ":" + m.get("fname"));
					data.put("name", m.get("label") + " " + LocalUtils.getMessage("workflow.action.tasks.assignortype.owner"));
					datalist.add(data);
				}

				Map head = new HashMap();

				head.put("schemefieldName", "name");
				head.put("nameLabel", LocalUtils.getMessage("workflow.action.tasks.assignortype.ownertype"));
				head.put("schemefieldType", "S");

				headFieldList.add(head);
			} else
			// 3_$_赋予任务给一个创建人是该角色的人
			if ("created".equals(lktp)) {
				// Same pairing as the owner branch, except that the own-object row comes from the
				// createbyid field and ids start with created:.
				StringBuilder sbl = new StringBuilder("select w.id as fid,o.id as oid,w.schemefield_name as fname,o.schemetable_name as oname,t3.label_name as label from tp_sys_schemetable w ,tp_sys_object o ,");
				sbl.append(" (select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
				sbl.append(" from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ");
				sbl.append(" on t1.relation_id=t2.relation_id and t2.country='" + ui.getLanguage() + "' ");
				sbl.append(" and t2.type='object' and t2.isdefault='0' ");
				sbl.append(" where t1.type='object' and t1.isdefault='1') t3 ");
				sbl.append(" where o.id=t3.relation_id and w.schemetable_id='" + escapeSql(lkdp) + "' ");
				sbl.append(" and ( w.schemefield_type='Y' or w.schemefield_type='M') ");
				sbl.append(" and ((w.lookup_obj!='user' and w.lookup_obj!='" + escapeSql(lkdp) + "' and w.lookup_obj = o.id)");
				sbl.append(" or (w.schemefield_name='createbyid' and o.id='" + escapeSql(lkdp) + "' )) ");

				List<Map> list = queryBySQL(sbl.toString());
				for (Map m : list) {
					Map data = new HashMap();
					data.put("id", "created:" + m.get("oname") + ":" + m.get("fname"));
					data.put("name", m.get("label") + " " + LocalUtils.getMessage("workflow.action.tasks.assignortype.created"));
					datalist.add(data);
				}

				Map head = new HashMap();

				head.put("schemefieldName", "name");
				head.put("nameLabel", LocalUtils.getMessage("workflow.action.tasks.assignortype.createdtype"));
				head.put("schemefieldType", "S");

				headFieldList.add(head);
			} else
			// 4_$_关联字段
			if ("relation".equals(lktp)) {
				// Lists lookup fields of object lkdp that point at user, leaving out ownerid and
				// createbyid, which the owner and created branches cover; labels here are field
				// labels, not object labels.
				StringBuilder sbl = new StringBuilder("select w.id as fid,w.schemefield_name as fname,t3.label_name as label from tp_sys_schemetable w , ");
				sbl.append("(select t1.relation_id,t1.label_name as label_name0,case when t2.label_name is null then t1.label_name else t2.label_name end as label_name ");
				sbl.append("from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='" + ui.getLanguage() + "' ");
				sbl.append(" and t2.type='field' and t2.isdefault='0' where t1.type='field' and t1.isdefault='1') t3");
				sbl.append(" where w.id=t3.relation_id and w.schemetable_id='" + escapeSql(lkdp) + "' ");
				sbl.append(" and ( w.schemefield_type='Y' or w.schemefield_type='M') and w.lookup_obj ='user' and w.schemefield_name!='ownerid' and w.schemefield_name!='createbyid' ");
				List<Map> list = queryBySQL(sbl.toString());
				for (Map m : list) {
					Map data = new HashMap();
					// The id carries the schemetable field id, e.g. relation:f12.
					data.put("id", "relation:" + m.get("fid"));
					data.put("name", m.get("label") + "");
					datalist.add(data);
				}

				Map head = new HashMap();

				head.put("schemefieldName", "name");
				head.put("nameLabel", LocalUtils.getMessage("workflow.action.tasks.assignortype.related"));
				head.put("schemefieldType", "S");

				headFieldList.add(head);
			}

			sr.put("objList", datalist);
			sr.put("headLabel", headFieldList);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			logger.error("查询Lookup列表出错：" + e);
			e.printStackTrace();
			throw e;
		}

	}

	// 查询Slookup相关信息
	public ServiceResult querySLookup(String prefix) {
		// Looks the object up by prefix; when none matches, the result holds only success true and
		// no isSLookup key.
		ServiceResult sr = new ServiceResult();
		QueryUtilService us = new QueryUtilService();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		List fieldList = new ArrayList();
		List<Map> objLists = queryBySQL("select * from tp_sys_object where prefix='" + escapeSql(prefix) + "'");
		String isquickcreated = "false";

		if (objLists.size() > 0) {
			// For objects with quick create enabled, reads the caller's enabled infoset row for
			// the object and decodes its operation type with objPermDecoder; at least one such row
			// must exist, since get(0) is called without a size check.
			if ("true".equals(objLists.get(0).get("isquickcreated"))) {// 是否启用快速新建
				List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class, "profileId='" + profileId + "' and relateId='" + objLists.get(0).get("id") + "' and isenable='1'");
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				boolean add = (Boolean) permMap.get("add");
				if (add) {
					isquickcreated = "true";
				}
			}
			if (!"enable".equals(objLists.get(0).get("enableMulticondQuery"))) {
				if ("true".equals(objLists.get(0).get("enableMulticondQuery"))) {
				}

			}
			// Whenever the object exists, isSLookup is false.
			sr.put("isSLookup", false);
		}
		sr.setSuccess(true);

		return sr;
	}

	// 多条件查询获取字段信息

	public ServiceResult queryAssignors(String prefix) {
		// Collects search condition fields for the object with this prefix when its
		// enableMulticondQuery is 'enable' or 'true'. conditions is always put, empty when the
		// object is unknown or the feature is off, and isSLookup false is added only in the off
		// case.
		ServiceResult sr = new ServiceResult();
		QueryUtilService us = new QueryUtilService();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		List<FieldProperty> conditions = new ArrayList<FieldProperty>();
		List<Map> objLists = queryBySQL("select * from tp_sys_object where prefix='" + escapeSql(prefix) + "'");

		if (objLists.size() > 0) {
			if ("enable".equals(objLists.get(0).get("enableMulticondQuery")) || "true".equals(objLists.get(0).get("enableMulticondQuery"))) {
				// 获取到需要展示的条件字段
				String sql = " select t0.*,t2.label_name from tp_sys_lookuplayout t1,tp_sys_schemetable t0, " + "(select t0.relation_id, case when t1.label_name is null then t0.label_name " + "else t1.label_name end as label_name " + "  from tp_sys_multi_lang t0 left outer join  "
						+ "tp_sys_multi_lang t1 " + "  on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and t1.type='field' and t1.isdefault='0' "
						+ " where t0.type='field' and t0.isdefault='1') t2" + " where field_id not in" + " (select field_id from tp_sys_profile_field " + "      where profile_id='" + profileId + "'" + "      and obj_id='" + objLists.get(0).get("id") + "' and visible='0')" + " and t0.id=t1.field_id"
						+ " and t1.obj_id='" + objLists.get(0).get("id") + "'" + " and t0.id =t2.relation_id" + " and t1.layout_type='condition'" + " order by t1.seq";

				// Condition fields come from layout rows of type condition ordered by seq, without
				// fields hidden for the caller's profile; the label subquery is an inner join, so
				// a field with no default label row is not offered.
				List<Map> fields = queryBySQL(sql);
				for (Map m : fields) {
					FieldProperty field = new FieldProperty();
					// labelName, schemefieldName, datafieldRef and schemefieldType must be
					// non-null, since toString is called on each.
					field.setId(m.get("id").toString());
					field.setLabel(m.get("labelName").toString());
					field.setName(m.get("schemefieldName").toString());
					field.setEntityFieldName(m.get("datafieldRef").toString());
					field.setType(m.get("schemefieldType").toString());
					field.setReadonly("0");
					field.setRequired("0");
					// 查找生成的code obj, ref,options
					if (null != m.get("lookupObj")) {
						field.setLookupObj(m.get("lookupObj").toString());
					}
					if (m.get("schemefieldType").toString().equals("L")) {
						String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 " + " left outer join tp_sys_code t1 on t0.id=t1.render and t1.lang='"
								+ LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'" + " where t0.codetype='" + field.getId() + "' " + " and t0.isdefault='1' order by to_number(t0.sortorder)";
						// Options of an L field are the tp_sys_code rows whose codetype is the
						// field id, in numeric sortorder. The current language's codevalue
						// replaces the default one when present, while key keeps the default
						// codevalue.
						List<Map> options = queryBySQL(queryOptions);
						List<SelectOption> opList = new ArrayList<SelectOption>();
						for (Map op : options) {
							// A missing isdefaultvalue is read as "0".
							String isdefaultvalue = op.get("isdefaultvalue") != null ? op.get("isdefaultvalue").toString() : "0";
							SelectOption option = new SelectOption(op.get("key").toString(), op.get("codevalue").toString(), op.get("isactive").toString(), isdefaultvalue);
							// sortorder must come back as a String holding an integer, e.g. "3",
							// for the cast and Integer.valueOf to succeed.
							option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
							opList.add(option);
						}
						field.setSelectOptions(opList);
						// 设置多选下拉可显示条数
						if (m.get("visiblelines") != null) {
							field.setVisiblelines((String) m.get("visiblelines"));
						} else {
							// List fields without visiblelines show 5 lines.
							field.setVisiblelines("5");
						}
					}
					conditions.add(field);
				}
			} else {
				sr.put("isSLookup", false);
			}
		}
		sr.put("conditions", conditions);
		sr.setSuccess(true);
		return sr;

	}

	/**
	 * 查询对象
	 * 
	 * @return ServiceResult
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult queryObjs(ValueSet vs) throws Exception {

		// Runs the record lookup for the object with prefix lktp. Non-empty condmap values, keyed
		// by field id, narrow the rows; with none, the caller's recent items are shown. ids
		// selects rows that are returned separately as selectedList. Search rows are capped at 50,
		// limited by SecurityService, newest first, with multi-lookup names and image formula
		// values filled in.
		try {
			ServiceResult sr = new ServiceResult();
			Map<String, String> conditions = (Map<String, String>) vs.get("condmap");
			String lktp = (String) vs.get("lktp");
			String lknm = (String) vs.get("lknm");
			String lksrch = "";
			String lkdp = (String) vs.get("lkdp");
			String product_ids = vs.getString("ids");
			JSONArray jarray = null;
			if (product_ids != null && product_ids.length() > 0) {
				// ids is read as JSON text such as [{"id":"a1"},{"id":"b2"}]; each element's id
				// member is used further down.
				jarray = JSONArray.fromObject(product_ids);
			}

			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			// 检查对象
			List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + lktp + "'");
			if (objList.size() == 0) {
				sr.setRtnInfo("对象不存在");
				sr.setSuccess(false);
				return sr;
			}
			String gltj = "";
			// 联动查询查找联动映射条件
			if (null != lknm && !"".equals(lknm)) {
				String curentobjsql = " select id,isenable_filter,schemetable_id,lookup_obj from tp_sys_schemetable where id='" + escapeSql(lknm) + "'";
				List<Map> currentfields = queryBySQL(curentobjsql);
				if (currentfields.size() > 0) {
					if ("true".equals(currentfields.get(0).get("isenableFilter"))) {
						LookupFilterCondtion lc = new LookupFilterCondtion();
						gltj = lc.getWhereSQLFromConditions(lknm, lkdp, currentfields);
					}
				}
			}
			// Maps every field of the object by id so condmap keys resolve to a column name and a
			// type; a key that is not a field id of this object gives null and fails when its type
			// is read.
			Map<String, FieldProperty> fieldref = new HashMap<String, FieldProperty>();
			List<Map> allFields = queryBySQL("select * from tp_sys_schemetable where schemetable_id='" + objList.get(0).getId() + "'");
			for (Map m : allFields) {
				FieldProperty fp = new FieldProperty();
				fp.setId((String) m.get("id"));
				fp.setName((String) m.get("schemefieldName"));
				fp.setLookupObj((String) m.get("lookupObj"));
				fp.setEntityFieldName((String) m.get("datafieldRef"));
				fp.setType((String) m.get("schemefieldType"));
				fieldref.put((String) m.get("id"), fp);
			}

			String sql = " select * from tp_sys_lookuplayout t1,tp_sys_schemetable t0 where field_id not in (select field_id from tp_sys_profile_field " + "      where profile_id='" + profileId + "'" + "      and obj_id='" + objList.get(0).getId() + "' and visible='0')" + " and t0.id=t1.field_id"
					+ " and t1.obj_id='" + objList.get(0).getId() + "'" + " and (t1.layout_type ='lookup' or t1.layout_type='result')" + " order by t1.seq";
			SQLTemplate sqlt = null;
			sqlt = new SQLTemplate(TpSysSchemetable.class, sql);
			List<Map> fields = queryBySQL(sql);
			List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
			for (Map map : fields) {
				fieldList.add((TpSysSchemetable) BeanUtils.mapToBean(map, TpSysSchemetable.class));
			}
			DBMan dbman = new DBMan(vs.getUserInfo());
			QueryWidget qw = new QueryWidget();
			sql = qw.getQuerySQL(dbman, vs.getUserInfo().getUserId(), objList.get(0).getSchemetableName(), fieldList, true, false, "t0");

			// 加上为删除记录SQL
			sql += " where 1=1 ";
			if (!objList.get(0).getTableType().equals("1")) {
				sql += " and is_deleted='0'";
			}
			// Snapshot of the base query before search conditions are added; selectedList is built
			// on it, so selected rows are found even when they fail the current search or the
			// 50-row cap.
			String selectedQuerySQL = sql;
			boolean flag = false;
			// flag is true when at least one condition value is non-empty; a map of only empty
			// values is handled as if no conditions were given.
			if (conditions.keySet().size() > 0) {
				for (String key : conditions.keySet()) {
					if (!"".equals(conditions.get(key))) {
						flag = true;
					}
				}
			}
			
			
			
			if (conditions.keySet().size() > 0 && flag == true) {
				
				
		
							
				for (String key : conditions.keySet()) {

					if (!"".equals(conditions.get(key))) {// 当此条件值非空时才改
						// 自定义查看可以提供多条件的话在此法拓展
						FieldProperty fpro = fieldref.get(key);
						if ("Y".equals(fpro.getType()) || "M".equals(fpro.getType())) { // OWNER和Lookup条件查询需要要子查询ID
							// 优化根据对象type获取表名
							List<Map> lookupobj = queryBySQL("Select * from tp_sys_object where id='" + fpro.getLookupObj() + "'");
							String val = conditions.get(key) + "";
							val = val.replaceAll("'", "''");
							// The lookup target's datatableName names the table searched by name
							// LIKE; if the target object is unknown, the condition is dropped.
							if (lookupobj.size() > 0) {
								String subsql = "select id from " + lookupobj.get(0).get("datatableName") + " where name like '%" + val + "%'";
								sql += " and t0." + fpro.getName() + " in(" + subsql + ")";
							}

						} else if ("R".equals(fpro.getType())) { // 记录类型需要子查询ID
							String val = conditions.get(key) + "";
							val = val.replaceAll("'", "''");
							// Record type conditions match the record type name exactly, e.g.
							// Partner keeps rows whose record type id belongs to a
							// tp_sys_recordtype named Partner.
							String subsql = "select id from tp_sys_recordtype where name='" + val + "'";
							sql += " and t0." + fpro.getName() + " in(" + subsql + ")";
						}  else if ("attach".equals(fpro.getType()) || "C".equals(fpro.getType()) || "Z".equals(fpro.getType())) {
							// 忽略
						} else if ("S".equals(fpro.getType()) || "X".equals(fpro.getType()) || "J".equals(fpro.getType()) || "A".equals(fpro.getType())) {
							// Types S, X, J and A match case-insensitively anywhere in the column;
							// the value is lowercased before its quotes are doubled.
							String val = conditions.get(key).toLowerCase() + "";
							val = val.replaceAll("'", "''");
							sql += " and lower(t0." + fpro.getName() + ") like '%" + val + "%'";
						} else if ("D".equals(fpro.getType())) {
							// A date condition spans the whole given day by comparing the column
							// against two to_date bounds built from the value, which is expected
							// in yyyy-mm-dd form.
							sql += " and t0." + fpro.getName() + ">=to_date('" + escapeSql(conditions.get(key)) + " 00:00.00','yyyy-mm-dd hh24:mi:ss') and t0." + fpro.getName() + "<=to_date('" + escapeSql(conditions.get(key)) + " 23:59.59','yyyy-mm-dd hh24:mi:ss')";
						}  else if ("F".equals(fpro.getType())) {
							// Date-time conditions keep only the first 10 characters, the date
							// part, so the value must be at least that long; the range is then the
							// same whole day as for D.
							sql += " and t0." + fpro.getName() + ">=to_date('" + escapeSql(conditions.get(key).substring(0, 10)) + " 00:00.00','yyyy-mm-dd hh24:mi:ss') and t0." + fpro.getName() + "<=to_date('" + escapeSql(conditions.get(key).substring(0, 10)) + " 23:59.59','yyyy-mm-dd hh24:mi:ss')";
						} 	else if ("Q".equals(fpro.getType())) {
                            // Commas become semicolons before the LIKE, e.g. a,b is searched as
                            // '%a;b%'.
                            String sval = conditions.get(key);
                            if(sval.indexOf(",") !=-1){
                            	sval =sval.replace(",", ";");
                            }
                            sval = sval.replaceAll("'", "''");
							sql += " and lower(t0." + fpro.getName() + ") like '%" + sval.toLowerCase() + "%'";
						}  else if ("B".equals(fpro.getType())) { // 是否确认
							String ckval = conditions.get(key);
							ckval = ckval.replaceAll("'", "''");
							// 'true' and 'on' both compare as 'true'; any other value, e.g.
							// 'false', is compared as given.
							if ("true".equals(ckval) || "on".equals(ckval)) {
								ckval = "true";
							}
							sql += " and t0." + fpro.getName() + "='" + ckval + "'";
						} else {
							String val = conditions.get(key) + "";
							val = val.replaceAll("'", "''");
							// All remaining types compare the column for exact equality.
							sql += " and t0." + fpro.getName() + "='" + val + "'";
						}
					}
				}
			} else {
				// With no usable condition, only records in the caller's recent items for this
				// object are listed.
				sql += " and t0.id in(select record_id from tp_sys_recent_items where target_object_id='" + objList.get(0).getId() + "' and operator='" + WebUtils.getLoginUserId() + "')";
			}

			// The cap applies to the search query only; selectedQuerySQL has no row limit.
			sql += " and rownum<51";

			if (!"".equals(gltj)) {
				// The linked-filter clause narrows the search query only, not the selected rows.
				sql += "and " + gltj;
			}

			if (jarray != null && jarray.size() > 0) {
				// The selected ids go only into selectedQuerySQL; e.g. ids a1 and b2 give and id
				// in('a1','b2') once the trailing comma is cut.
				String id_in_sql = " and id in(";

				for (int i = 0; i < jarray.size(); i++) {
					JSONObject jo = jarray.getJSONObject(i);
					id_in_sql = id_in_sql + "'" + escapeSql(String.valueOf(jo.get("id"))) + "',";
				}

				if (id_in_sql.indexOf(",") != -1)
					id_in_sql = id_in_sql.substring(0, id_in_sql.lastIndexOf(","));
				id_in_sql += ")";

				selectedQuerySQL += id_in_sql;

			}
			
			SecurityService ss = new SecurityService();
			// Row-level access from SecurityService is added to both queries, so selected rows
			// outside the caller's access are left out as well.
			String limitSql = ss.getLimitSQL(objList.get(0).getId(), vs.getUserInfo().getUserId());
			if (limitSql != null && !"".equals(limitSql.trim())) {
				sql += " and id in(" + limitSql + ")";
				selectedQuerySQL += " and id in(" + limitSql + ")";
			}
			
			// For lktp bcc, both queries keep only rows whose is_system is 'false'.
			if ("bcc".equals(lktp)) {
				sql += "and is_system='false'";
				selectedQuerySQL += "and is_system='false'";
			}
			
			// 根据更新时间排序 默认降序
			sql += " order by lastmodifydate desc";

			selectedQuerySQL += " order by lastmodifydate desc";

			List<Map> listObj = queryBySQL(sql);
			// 加入多选名称字段
			List<TpSysSchemetable> refimageFieldlist =new ArrayList<TpSysSchemetable>();
			Map<String, String> mutifiledmap = new HashMap<String, String>();// 多选的FieldName和ObjID
			String objids = "(";
			for (TpSysSchemetable sch : fieldList) {
				// MR fields store several ids joined by ';'; each one's lookup object id goes into
				// mutifiledmap and into the IN list objids, e.g. ('o1','o2').
				if ("MR".equals(sch.getSchemefieldType())) {
					mutifiledmap.put(sch.getSchemefieldName(), sch.getLookupObj());
					objids += "'" + sch.getLookupObj() + "',";
				}
				
				// Image fields with a non-empty ref expression are collected here and evaluated
				// per row by FormulaImgService further down.
				if ("IMG".equals(sch.getSchemefieldType())&&"ref".equals(sch.getExpressionType())&&sch.getExpression()!=null&&!"".equals(sch.getExpression())) {
					refimageFieldlist.add(sch);
				}
			}
			if (objids.indexOf(",") != -1) {
				objids = objids.substring(0, objids.lastIndexOf(","));
			}
			objids += ")";

			if (mutifiledmap.keySet().size() > 0) {

				// Each MR field's object id is then replaced by that object's schemetable name,
				// the table its names are read from; a field whose object is not found keeps the
				// object id.
				List<TpSysObject> objs = query(TpSysObject.class, "id in" + objids);

				for (String key : mutifiledmap.keySet()) {
					for (TpSysObject tp : objs) {
						if (tp.getId().equals(mutifiledmap.get(key))) {
							mutifiledmap.put(key, tp.getSchemetableName());
							break;
						}
					}
				}

				Map<String, List<String>> dtatamap = new HashMap<String, List<String>>();
				// Gathers, per MR field, every id from every row with duplicates kept, e.g. rows
				// 'a;b' and 'b' give [a, b, b].
				for (Map m : listObj) {
					for (String key : mutifiledmap.keySet()) {
						if (m.containsKey(key) && null != m.get(key) && !"".equals(m.get(key))) {
							String strsplit = m.get(key) + "";
							String[] strarray = strsplit.split(";");
							List<String> dtlist = null;
							if (dtatamap.containsKey(key)) {
								dtlist = dtatamap.get(key);
							} else {
								dtlist = new ArrayList<String>();
							}
							for (String str : strarray) {
								dtlist.add(str);
							}
							dtatamap.put(key, dtlist);

						}
					}

				}
				
				
				
				Map<String, List<Map>> namevaluemap = new HashMap<String, List<Map>>();
				for (String key : dtatamap.keySet()) {
					if (dtatamap.get(key).size() > 0) {
						List<String> strlist = dtatamap.get(key);
						// Ids go into one id in (...) list. At i 900, 1800 and so on, the list
						// closes after that id and a new one opens with a literal '1', so no list
						// passes Oracle's 1000-item IN limit. For 901 ids, indices 0 to 900 fill
						// the first list and the text ends with or id in( '1')). Two ids give (id
						// in ('a','b')).
						String instancestr = "(id in (";
						for (int i = 0; i < strlist.size(); i++) {
							String his = strlist.get(i);
							instancestr += "'" + his + "',";
							if (i % 900 == 0 && i != 0) {
								instancestr = instancestr.substring(0, instancestr.lastIndexOf(","));
								instancestr += ") or id in( '1', ";
							}
						}
						instancestr = instancestr.substring(0, instancestr.lastIndexOf(","));
						instancestr += "))";
						List<Map> namefields = null;
						if (namevaluemap.containsKey(key)) {
							namefields = namevaluemap.get(key);
						} else {
							namefields = new ArrayList<Map>();
						}
						// Reads id and name of the referenced non-deleted records from the table
						// resolved above.
						namefields.addAll(queryBySQL("select id,name from " + mutifiledmap.get(key) + " where is_deleted='0' and " + instancestr));
						namevaluemap.put(key, namefields);
					}
				}


				// Writes key+ccname on each row as the found names, each followed by ';', in the
				// order of the row's ids; ids without a match are skipped, e.g. 'a;x' with only a
				// found gives 'n1;'.
				for (Map m : listObj) {
					for (String key : namevaluemap.keySet()) {
						if (m.containsKey(key) && null != m.get(key) && !"".equals(m.get(key))) {
							String strsplit = m.get(key) + "";
							String[] strarray = strsplit.split(";");
							String namevalue = "";
							List<Map> namevalues = namevaluemap.get(key);
							for (String s : strarray) {
								for (Map n : namevalues) {
									if (s.equals(n.get("id"))) {
										namevalue += n.get("name") + ";";
										break;
									}
								}
							}
							m.put(key + "ccname", namevalue);
						}
					}
				}

			}

			UserInfo ui = vs.getUserInfo();
			
			// Formula values are computed only when image ref fields exist and the search returned
			// rows.
			if (refimageFieldlist.size() > 0&&listObj.size()>0) {
				
				// Quoted, comma-separated row ids in parentheses, e.g. ('r1','r2'), the form
				// addPageUnvisibleData appends to its query.
				String idlist = "(";
				for (int i = 0; i < listObj.size(); i++) {
					idlist = idlist + "'" + listObj.get(i).get("id") + "'";
					if (i != listObj.size() - 1) {
						idlist = idlist + ",";
					}
				}
				idlist += ")";
				
				List<Map> newdatalist = new ArrayList<Map>();
				// addAll copies map references, so columns merged into newdatalist by
				// addPageUnvisibleData also appear in listObj and therefore in objList.
				newdatalist.addAll(listObj);
				
				addPageUnvisibleData(newdatalist, objList, idlist, ui);
		        FormulaImgService vr = new FormulaImgService();
		        List<Map> olddatalist=listObj;
				for (Map dd : newdatalist) {
					String ddid = (String) dd.get("id");
					for (Map dd1 : olddatalist) {
						// Both lists hold the same maps, so dd1 is dd itself, now carrying the
						// merged columns the formula is evaluated against; ids must be Strings for
						// the cast above.
						if (ddid.equals(dd1.get("id"))) {
							for (TpSysSchemetable f1 : refimageFieldlist) {
								// 页面存在该字段才进行替换
								if (dd.containsKey(f1.getSchemefieldName())) {
									// Only a field already present as a key in the row is
									// replaced; recordValidate evaluates the field's expression
									// for this row.
									String values = vr.recordValidate(ui, objList.get(0).getId(), dd1, null,f1.getExpression());
									// A result containing # or = is stored as an empty string.
									if(null!=values&&(values.indexOf("#")!=-1||values.indexOf("=")!=-1)){
										values="";
									}
									dd.put(f1.getSchemefieldName(), values);
								}
							}
		
							break; // 当有数据时候就退出 不用再走循环
						}
					}
				}
				
			}
			
			
		
			sr.put("totalCount", this.totalCount);
			// 查询字段多语言
			String dyy = "select * from (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " + "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " + "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  "
					+ "  where t0.type='field' and t0.isdefault='1') t1 where t1.relation_id in " + QueryUtils.convertListToIn(fieldList);
			// 按照字段顺序装配字段多语言
			List<Map> multilanlist = queryBySQL(dyy);

			List<Map> headFieldList = new ArrayList<Map>();
			for (TpSysSchemetable field : fieldList) {
				for (Map mm : multilanlist) {
					if (field.getId().equals(mm.get("relationId"))) {
						field.setNameLabel((String) mm.get("labelName"));
						Map m = BeanUtils.beanToMap(field);
						// 如果是公式字段，需要还原字段
						m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName()));
						headFieldList.add(m);
						break;
					}
				}
			}

			sr.put("objList", listObj);
			// selectedList is queried only when ids were given; otherwise an empty list is put, so
			// the key is always present.
			if (jarray != null && jarray.size() > 0) {
				List<Map> selectedList = queryBySQL(selectedQuerySQL);
				sr.put("selectedList", selectedList);
			} else {
				sr.put("selectedList", new ArrayList<Map>());
			}
			sr.put("headLabel", headFieldList);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			// Rethrown without logging, unlike queryObj and queryAssignorObj.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 获取虚拟页面URL
	 * 
	 * @param id
	 * @return
	 */
	public ServiceResult searchVPage(String id) throws Exception {
		ServiceResult sr = new ServiceResult();

		try {
			// Puts the page_url of the tp_sys_visualpage row with this id under pageURL; an
			// unknown id gives success false with an info message.
			List<Map> pagelist = queryBySQL("select id,label,name,page_url from tp_sys_visualpage where id='" + escapeSql(id) + "'");
			if (pagelist.size() > 0) {
				sr.setSuccess(true);
				sr.put("pageURL", pagelist.get(0).get("pageUrl"));
			} else {
				sr.setSuccess(false);
				sr.setRtnInfo("页面不存在");
			}
			return sr;

		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * 查询产品
	 * 
	 * @param prefix
	 * @param ids
	 * @return
	 */
	public ServiceResult searchProducts(String prefix, List<String> ids) {
		ServiceResult sr = new ServiceResult();
		try {

			QueryUtilService us = new QueryUtilService();

			// An unknown prefix makes get(0) throw; that, like any other exception here, is caught
			// and turned into success false with no products key.
			List<TpSysObject> objlist = query(TpSysObject.class, "prefix='" + prefix + "'");
			List<TpSysSchemetable> stlist = query(TpSysSchemetable.class, "schemetableId='" + objlist.get(0).getId() + "'");
			String sql = us.getQuerySQLByFields(stlist, objlist.get(0));
			String whereSql = " where id in(";
			// For example, ids p1 and p2 yield where id in('p1','p2').
			for (String id : ids) {
				whereSql += "'" + escapeSql(id) + "',";
			}
			if (whereSql.indexOf(",") != -1) {
				whereSql = whereSql.substring(0, whereSql.lastIndexOf(","));
			}
			whereSql += ")";
			List<Map> products = queryBySQL(sql + whereSql);
			sr.put("products", products);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			sr.setSuccess(false);
		}
		return sr;

	}

	/**
	 * 查询LookupTag
	 * 
	 * @param lksch
	 * @param lknm
	 * @return
	 */
	public ServiceResult queryConditionTag(String lksch, String lknm) throws Exception {
		ServiceResult sr = new ServiceResult();

		try {
			// 判断字段是否存在，并获得字段类型
			if (null == lknm || "".equals(lknm)) {
				throw new BusiException(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
			}
			if (null == lksch || "".equals(lksch)) {
				throw new BusiException(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
			}

			List<TpSysSchemetable> tpfields = query(TpSysSchemetable.class, "id='" + lksch + "'");
			if (tpfields.size() == 0) {
				throw new BusiException(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
			}
			// The field's type is returned as lkdp and decides what listObj holds.
			String lkdp = tpfields.get(0).getSchemefieldType();
			sr.put("lkdp", lkdp);

			// 自定义字段(下拉，多选下拉)
			if ("L".equals(lkdp) || "Q".equals(lkdp)) {
				// L and Q fields return their tp_sys_code options, with the current language's
				// codevalue shown when one exists and key keeping the default value.
				String queryOptions = "select t0.codevalue as key, t0.isactive,t0.isdefaultvalue,  case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 " + " left outer join tp_sys_code t1 on t0.id=t1.render and t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'" + " where t0.codetype='" + escapeSql(lksch)
						+ "' " + " and t0.isdefault='1' order by t0.sortorder";
				List<Map> options = queryBySQL(queryOptions);
				sr.put("listObj", options);
			} else if ("R".equals(lkdp)) {
				// Record type fields return the record types whose relatedObject is the field's
				// object; any other type leaves listObj unset.
				List recordtyps = query(TpSysRecordtype.class, "relatedObject='" + tpfields.get(0).getSchemetableId() + "'");
				sr.put("listObj", recordtyps);
			}
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			// success is set false before the rethrow, but the caller receives the exception
			// rather than this result.
			sr.setSuccess(false);
			throw e;
		}

	}

	/**
	 * 获取用户组信息
	 * 
	 * @param userType
	 * @param keyWords
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryUserCollections(String userType, String keyWords) throws Exception {
		ServiceResult sr = new ServiceResult();

		// Groups are fetched only with type '1' (listed as Role) or '2' (listed as RoleAndSub),
		// sorted by name.
		Expression groupexp = Expression.fromString("type='1' or type='2'");
		Ordering groupordering = new Ordering("name", SortOrder.ASCENDING);
		try {
			List<TpSysGroup> groupList = query(TpSysGroup.class, groupexp, groupordering);
			// data is built as the text of a nested array literal, each entry [kind, display
			// label, 'Kind:id', name], e.g. ['Role', '<role label> : Sales', 'Role:r1','Sales'].
			String data = "[";
			for (TpSysGroup g : groupList) {
				if (g.getType().equals("1")) {
					data = data + "['Role', '" + LocalUtils.getMessage("label.role") + " : " + g.getName() + "', 'Role:" + g.getRelatedId() + "','" + g.getName() + "'], ";
				} else if (g.getType().equals("2")) {
					data = data + "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": " + g.getName() + "', 'RoleAndSub:" + g.getRelatedId() + "','" + g.getName() + "'], ";
				} else if (g.getType().equals("area") || g.getType().equals("areaAndSub")) {

				} else if (g.getType().equals("3")) {

				}
			}

			Expression exphis = Expression.fromString("isusing='1'");
			Ordering ordering = new Ordering("name", SortOrder.ASCENDING);
			// Only users with isusing '1' are added, sorted by name; each goes into data and also
			// into list as an id and name map.
			List<TpSysUser> users = query(TpSysUser.class, exphis, ordering);
			List<Map> usermaplist = new ArrayList<Map>();
			for (TpSysUser u : users) {
				Map<String, String> umap = new HashMap<String, String>();
				data = data + "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.getName() + "', 'User:" + u.getId() + "','" + u.getName() + "'], ";
				umap.put("id", "User:" + u.getId());
				umap.put("name", LocalUtils.getMessage("label.user") + " : " + u.getName());
				usermaplist.add(umap);
			}
			// Every entry ends with ', ', so the last two characters are cut; with no entries data
			// is just '[' and nothing is cut, giving '[]'.
			if (data.length() > 1) // 长度大于1，即组列表中有数据
			{
				data = data.substring(0, data.length() - 2);
			}
			data = data + "]";

			// list holds users only, while data holds roles and users.
			sr.put("list", usermaplist);
			sr.put("data", data);
		} catch (Exception e) {
			sr.setSuccess(false);
			throw e;
		}

		return sr;

	}

	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	public static boolean isEmail(String value) {
		// The pattern is compiled on each call and matches() requires the whole value to fit;
		// value must not be null.
		Pattern pattern = Pattern.compile(EMAIL, Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(value);
		if (match.matches()) {
			return true;
		}
		return false;
	}

	public static boolean isNumber(String value) {
		// Accepts for example -12,345.67 and .5 but not 1.2.3 or 12a.
		Pattern pattern = Pattern.compile(NUMBER, Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(value);
		if (match.matches()) {
			return true;
		}
		return false;
	}

	public static boolean isPercent(String value) {
		// Uses ISPERCENT, the same pattern as NUMBER, so it returns what isNumber returns for any
		// value.
		Pattern pattern = Pattern.compile(ISPERCENT, Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(value);
		if (match.matches()) {
			return true;
		}
		return false;
	}

}
