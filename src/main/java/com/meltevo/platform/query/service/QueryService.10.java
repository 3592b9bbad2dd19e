package com.meltevo.platform.query.service;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class QueryService extends BaseService
{

	/***
	 * 将页面未提交字段的原有数据补充到datamap中
	 * 
	 * @param datamap 页面提交的数据
	 * @param objList 对象定义
	 * @param ui 当前用户
	 */
	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	public void addPageUnvisibleData(Map datamap, List<TpSysObject> objList, UserInfo ui) {

		objList.get(0).getDatatableName();

		Iterator it = datamap.keySet().iterator();
		List<String> pageFields = new ArrayList<String>();

		while (it.hasNext())
		{
			String field = (String) it.next();
			field = QueryUtils.restoreFieldName(field).toLowerCase();

			pageFields.add(field);

		}
		if (datamap.containsKey("recordtype")
				&& "".equals(datamap.get("recordtype")))
		{
			pageFields.remove("recordtype");
		}

		String sql = "select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"
				+ objList.get(0).getId()
				+ "'"
				+ "    minus "
				+ " select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"
				+ objList.get(0).getId()
				+ "'"
				+ "    and lower(datafield_ref) in" + QueryUtils.convertStringListToIn(pageFields);

		List<Map> list = this.queryDataTableBySql(sql);

		List<String> ids = new ArrayList<String>();
		for (Map m : list)
		{
			ids.add(String.valueOf(m.get("id")));
		}

		Expression fieldexp = ExpressionFactory.inExp("id", ids);
		SelectQuery fieldquery = new SelectQuery(TpSysSchemetable.class,
				fieldexp);

		List<TpSysSchemetable> otherFiledList = context.performQuery(fieldquery);

		QueryWidget qw = new QueryWidget();

		String qrSql = qw.getQuerySQL(
				new DBMan(ui),
				objList.get(0).getSchemetableName(),
				otherFiledList);

		qrSql += " and id='" + String.valueOf(datamap.get("id")).replace("'", "''") + "'";
		List<Map> oldData = this.queryBySQL(qrSql);

		datamap.putAll((oldData.get(0)));

	}

	/***
	 * 查询页面未提交的启用字段及其默认值
	 * 
	 * @param datamap 页面提交的数据
	 * @param objList 对象定义
	 * @return 字段及默认值列表
	 */
	public List<Map> getDefaultValue(Map datamap, List<TpSysObject> objList) {

		objList.get(0).getDatatableName();

		Iterator it = datamap.keySet().iterator();
		List<String> pageFields = new ArrayList<String>();

		while (it.hasNext())
		{
			String field = (String) it.next();
			field = QueryUtils.restoreFieldName(field).toLowerCase();

			pageFields.add(field);

		}

		String sql = "select datafield_ref, default_value, codevalue from TP_SYS_SCHEMETABLE t "
				+ "left outer join tp_sys_code c on t.id=c.CODETYPE and c.ISDEFAULTVALUE='1' "
				+ "where SCHEMETABLE_ID='"
				+ objList.get(0).getId()
				+ "'"
				+ " and lower(datafield_ref) not in"
				+ QueryUtils.convertStringListToIn(pageFields)
				+ " and field_state='enable'";

		List<Map> list = this.queryDataTableBySql(sql);

		Map dataMap = new HashMap();
		for (Map map : list)
		{
			if (!dataMap.containsKey(map.get("datafieldRef")))
			{
				Set childSet = new HashSet();
				Map child = new HashMap();
				child.put("codevalue", map.get("codevalue"));
				childSet.add(child);

				map.remove(map.get("codevalue"));
				map.put("childSet", childSet);
				dataMap.put(map.get("datafieldRef"), map);

			}
			else
			{
				Map record = (Map) dataMap.get(map.get("datafieldRef"));
				Set childSet = (Set) record.get("childSet");

				Map child = new HashMap();
				child.put("codevalue", map.get("codevalue"));
				childSet.add(child);
			}
		}

		List dataList = new ArrayList();
		it = dataMap.keySet().iterator();
		while (it.hasNext())
		{
			Map record = (Map) dataMap.get(it.next());
			Set<Map> childSet = (Set) record.get("childSet");
			String defaultValue = "";
			for (Map map : childSet)
			{
				defaultValue += map.get("codevalue") == null ? "" : map.get("codevalue") + ";";
			}
			if (defaultValue != null && !defaultValue.equals("")
					&& defaultValue.length() > 0)
			{
				record.put("defaultValue",
						defaultValue.substring(0, defaultValue.length() - 1));
			}
			dataList.add(record);
		}

		return dataList;
	}

	/***
	 * 通过对象Id查询对应对象的recordtype
	 * 
	 * @param id 记录Id
	 */
	public ServiceResult queryRecordTypeById(String id) {

		ServiceResult sr = new ServiceResult();

		String prefix = id.substring(0, 3);

		List<TpSysObject> list = this.query(TpSysObject.class, "prefix='" + prefix
				+ "'");
		if (list.size() < 1)
		{
			sr.setSuccess(false);
			return sr;
		}

		String sql = "select recordtype from " + list.get(0).getSchemetableName()
				+ " where id='" + id.replace("'", "''") + "'";
		List<Map> datalist = this.queryBySQL(sql);
		if (datalist.size() > 0
				&& datalist.get(0).get("recordtype") != null
				&& !"".equals(datalist.get(0).get("recordtype")))
		{
			sr.setSuccess(true);
			sr.put("recordtype", datalist.get(0).get("recordtype"));
		}
		return sr;
	}

	/*****
	 * 转化表字段名，将tp_sys_schemetable表id的字段转化生字段名方便后台使用api
	 * 
	 * @param map 需要转化的数据
	 * @return 转化后的数据
	 */
	public Map convertSchemetableIdToApi(Map map) {

		Map ret = new HashMap();

		for (Object obj : map.keySet())
		{

			ret.put(obj, map.get(obj));

			if (obj.toString().length() == 20)
			{
				try
				{
					List<TpSysSchemetable> list = this.queryByIdNoSession(
							TpSysSchemetable.class, obj);
					if (list.size() > 0
							&& !"A".equals(list.get(0).getSchemefieldType())
							&& !"V".equals(list.get(0).getSchemefieldType())
							&& !"Y".equals(list.get(0).getSchemefieldType())
							&& !"M".equals(list.get(0).getSchemefieldType())
							&& !"Z".equals(list.get(0).getSchemefieldType())
							&& !"C".equals(list.get(0).getSchemefieldType())
							&& !"c".equals(list.get(0).getSchemefieldType())
							&& !"ct".equals(list.get(0).getSchemefieldType())
							&& !"R".equals(list.get(0).getSchemefieldType()))
					{
						ret.put(list.get(0).getSchemefieldName(), map.get(obj));
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();

				}
			}
		}
		return ret;

	}

	/***
	 * 按当前用户的简档权限和共享规则查询对象记录
	 */
	public ServiceResult listObjForPms(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try
		{
			UserInfo ui = vs.getUserInfo();
			String profileId = ui.getProfileId();
			String objectApiName = (String) vs.get("apiName");
			String condition = (String) vs.get("condition");

			Expression objexp = ExpressionFactory.matchExp("schemetableName", objectApiName);
			SelectQuery objquery = new SelectQuery(TpSysObject.class, objexp);
			List<TpSysObject> objList = context.performQuery(objquery);

			if (objList.size() == 0)
			{
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String objid = objList.get(0).getId();
			ui.getRoleId();
			ui.getUserId();
			boolean queryAll = false;
			String sql = "";
			boolean query = false;
			String accessable = objList.get(0).getAccessable();
			objList.get(0).getHierarchies().booleanValue();
			if ("0".equals(objList.get(0).getIsDeleted()))
			{
				List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class,
						"profileId='" + profileId + "' and relateId='" + objid + "' and isenable='1'");
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				query = (boolean) permMap.get("query");
				queryAll = (boolean) permMap.get("queryAll");

			}
			if (query == false && queryAll == false)
			{

				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}
			if (accessable.equals("1") || accessable.equals("2"))
			{

				queryAll = true;
			}

			// 获取共享条件子句
			String shareSQL = "";
			if (queryAll == false && query == true)
			{
				GroupService groupService = new GroupService();
				String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(), ui.getRoleId(),
						objList.get(0), null);
				shareSQL += tempsql;

			}
			else if (queryAll == false && query == false)
			{
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}

			SecurityService.getIntance();

			List<TpSysSchemetable> fieldList = this.query(TpSysSchemetable.class,
					"schemetableId='" + objid + "'");
			boolean containFunc = false;
			DBMan dm = new DBMan(userInfo);
			QueryWidget qw = new QueryWidget();
			if ("1".equals(objList.get(0).getTableType()))
			{
				sql = qw.getQuerySQLNoIsDeleted(dm, objectApiName, fieldList);
			}
			else
			{
				sql = qw.getQuerySQL(dm, userInfo.getUserId(), objectApiName, fieldList, true);
			}

			if (shareSQL != null && !"".equals(shareSQL))
			{
				sql += " and t0.id in( " + shareSQL + " )";
			}
			if (condition != null && !"".equals(condition))
			{
				sql += " and " + CCExpression.fromString(condition);
			}

			List<Map> listObj = new ArrayList<Map>();
			listObj = dm.queryBySQL(sql);
			List<CCObject> cobjList = new ArrayList<CCObject>();
			for (Map rm : listObj)
			{
				CCObject ccobj = new CCObject(objectApiName);
				for (TpSysSchemetable field : fieldList)
				{
					String apiname = field.getSchemefieldName();
					ccobj.put(apiname,
							rm.get(QueryUtils.parseFieldName(apiname.toLowerCase())));
				}
				cobjList.add(ccobj);
			}
			sr.put("ccobjList", cobjList);
			sr.setSuccess(true);
			return sr;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

}
