/*
 * Serves the setup screens that define dependencies between fields of a schema object, where the
 * values a dependent field offers depend on the value chosen in a control field. It also covers
 * record-type enabling, profile record-type assignment and object renaming. `execute` routes each
 * request by its "operatetype" entry; other public methods are called directly. Dependency rows
 * store code ids, but the screens show values in the current language. The editor therefore maps
 * between translated values, default-language values and code ids. Quotes are turned into HTML
 * entities by `getTFSpecialSymbols` on output and turned back by `getchangename` on input. Write
 * paths that use the `TransactionManager` singleton call beginTransaction, then commit or
 * rollback, and close in `finally`.
 */
package com.meltevo.platform.ui.setup.service.fielddependency;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysDatatablestate;
import com.meltevo.dbu.oltp.TpSysFieldDependency;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysRecordtype;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.query.SQLTemplate;

/**
 * Declares no fields of its own; it relies on the `BaseService` helpers (queryBySQL, query,
 * update, insert, delete) and on the inherited `context` used for raw update statements.
 */
public class FieldDependencyService extends BaseService {

	/**
	 * An operatetype that matches no branch returns an empty ServiceResult with whatever success
	 * state its constructor gives. A "query" with an id goes to the detail lookup; a "query"
	 * without one goes to the list.
	 */
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception
	{
		ServiceResult sr = new ServiceResult();
		String operatetype = (String) vs.get("operatetype");
		String id = (String) vs.get("id");
		if ("query".equals(operatetype)) {
			if (null != id) {
				sr = queryObjById(vs);//根据字段关系的Id查询详情
			} else {
				sr = queryAll(vs);//查询列表
			}
		} else if ("modify".equals(operatetype)) {
			sr = modifyObj(vs);
		} else if ("delete".equals(operatetype)) {
			sr = deleteObj(vs);
		} else if ("newpage".equals(operatetype)) {
			sr = newPage(vs);//新建页面查询
		} else if ("editDependencyField".equals(operatetype)) {//字段依赖信息编辑
			return editDependencyField(vs);
		} else if ("editDependencySave".equals(operatetype)) {//保存字段依赖信息
			return editDependencySave(vs);
		} else if ("editsave".equals(operatetype)) {//保存记录类型的数据
			return editsave(vs);
		}
		return sr;
	}

	/**
	 * Saves a record type taken from the "obj" entry inside one transaction. When the record type
	 * is being disabled (its isenable is anything but "true"), it first looks up the profiles that
	 * link to it.
	 */
	private ServiceResult editsave(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		TpSysRecordtype obj = (TpSysRecordtype) vs.get("obj");
		String id = obj.getId();
		String isenableflag = obj.getIsenable();
		tm.beginTransaction();
		try {
			if (!"true".equals(isenableflag)) {
				// Joins the record type with its profile infoset rows and profile names, giving
				// one row per profile that references this record type.
				String sql = "select t0.id,t0.related_object relatedobject ,t0.isenable," +
						"t1.profile_id profileId,t1.isdefault,t2.profilename "
						+ "from tp_sys_recordtype t0,tp_sys_profile_infoset t1,tp_sys_profile t2 "
						+ "where t2.id=t1.profile_id and t1.relate_id=t0.id "
						+ "and t0.id='" + id + "'";
				List<Map> list = this.queryBySQL(sql);
				boolean isenable = false;
				List<Map> profiles = new ArrayList<Map>();
				// The loop stops at the first row whose isenable is "true". Rows before that one
				// with isdefault "true" are collected as {profileId, profilename}.
				for (Map m : list) {
					if ("true".equals(m.get("isenable"))) {
						isenable = true;
						break;
					} else if ("true".equals(m.get("isdefault"))) {
						Map m1 = new HashMap();
						m1.put("profileId", m.get("profileId"));
						m1.put("profilename", m.get("profilename"));
						profiles.add(m1);
					}
				}
				// The errormsg entry is added only when at least one profile was collected. The
				// update and commit that follow run in both cases.
				if (profiles.size() > 0) {
					sr.setSuccess(false);
					sr.put("errormsg", "无法禁用此记录类型，因为以下简档使用此记录类型作为默认值。");
				}
				this.update(obj);
				sr.setSuccess(true);
				tm.commit();
				return sr;
			}
			this.update(obj);
			sr.setSuccess(true);
			tm.commit();
		} catch (Exception e) {
			tm.rollback();
			sr.setSuccess(false);
			sr.setRtnInfo("操作失败");
			return sr;
		} finally {
			tm.close();
		}
		return sr;
	}

	/**
	 * Compares the dependency pairs submitted from the editor with the rows already stored for
	 * this control/dependent field pair. Stored rows that no longer appear are deleted and
	 * submitted pairs that are not yet stored are inserted. saveContent is a JSON array of
	 * {controlField, dependFields:[{name}]} holding translated values with escaped quotes.
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult editDependencySave(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		Map controlfieldinfo = null;
		Map dependfieldinfo = null;
		String saveContent = vs.getString("saveContent");
		String depFieldId = (String) vs.getString("depFieldId");
		String controlFieldId = vs.getString("controlFieldId");
		LocalUtils.getCurrentLanguage();

		//记录所有控制字段的字段值=与其字段的依赖字段值的map
		Map<String, Map<String, String>> fdendRep = new HashMap<String, Map<String, String>>();
		//记录code值与其id的映射关系
		Map<String, String> codemap = new HashMap<String, String>();
		// Maps a value in the current language to its default-language value, so the translated
		// text from the page can be compared with stored default values.
		Map<String, String> codedeflangmap = new HashMap<String, String>();
		try {
			sr.setSuccess(true);
			// controlcodeval falls back to the raw control_field_value_id when no code row
			// matches. That is how rows for a checkbox control, which store "true" or "false"
			// directly, still get a comparable control value.
			String sql = "select t0.*, case when t1.codevalue is not null then t1.codevalue else t0.control_field_value_id end as controlcodeval, " +
					"t2.codevalue dependcodeval from tp_sys_field_dependency t0 " +
					"left outer join tp_sys_code t1 on t0.control_field_value_id = t1.id, tp_sys_code t2 " +
					"where   t0.dependency_field_value_id = t2.id " +
					"and control_field_id = '" + controlFieldId + "' and dependency_field_id = '" + depFieldId + "'";
			// Loads the default code rows of both fields. codevalue is replaced by the
			// current-language row whose render points at the default id when one exists, and
			// deflangval keeps the default text.
			String sql1 = "select t1.id,t1.codevalue as deflangval,t1.codetype,"
					+ "case when t2.codevalue is null then t1.codevalue else "
					+ "t2.codevalue end as codevalue from tp_sys_code t1 "
					+ "left outer join tp_sys_code t2 on t1.id=t2.render and t2.lang='" + LocalUtils.getCurrentLanguage() + "'" +
					" where (t1.codetype='" + depFieldId + "' or t1.codetype='" + controlFieldId + "') "
					+ " and t1.isdefault='1'";
			// Loads the schema rows of both fields with the label in the current language, falling
			// back to the default label.
			String fieldSQL = "select t0.*,t1.label_name from tp_sys_schemetable t0,"
					+ "(select t1.relation_id,t1.label_name as label_name0, "
					+ "case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "
					+ "from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
					+ "on t1.relation_id=t2.relation_id and t2.country='"
					+ LocalUtils.getCurrentLanguage() + "' and t2.type='field' and t2.isdefault='0' "
					+ "where t1.type='field' and t1.isdefault='1') t1 "
					+ "where t1.relation_id=t0.id and (t0.id ='" + depFieldId + "' or t0.id='" + controlFieldId + "')";
			List<Map> fieldsInfo = this.queryBySQL(fieldSQL);
			List<Map> result1 = this.queryBySQL(sql1); //查询控制字段和依赖字段的控制值和依赖值
			List<Map> result = this.queryBySQL(sql); //查询依赖关系下已经创建好的依赖关系
			JSONArray jarray = JSONArray.fromObject(saveContent); //用户提交的字段依赖
			List<String> delList = new ArrayList<String>(); //用来记录删除的字段依赖的id
			Map<String, List<String>> newList = new HashMap<String, List<String>>(); //用来记录新添加控制字段的依赖关系

			//获取当前控制字段和依赖字段的字段信息
			for (Map m : fieldsInfo) {
				// If neither id matches, the info map stays null, and reading schemefieldType
				// below throws; the catch then reports failure without writing anything.
				if (depFieldId.equals(m.get("id"))) {
					dependfieldinfo = m;
				}
				if (controlFieldId.equals(m.get("id"))) {
					controlfieldinfo = m;
				}
			}
			//依据已经存在的控制字段值和依赖字段值之间的关系，记录到一个map中
			for (Map m : result) {
				// Rows are grouped by control value, and the inner map is used as a set of
				// dependent values. For example, rows (Red→Small) and (Red→Large) give
				// {Red:{Small,Large}}.
				Map depvals = fdendRep.get((String) m.get("controlcodeval"));
				if (depvals == null) {
					depvals = new HashMap();
				}
				depvals.put((String) m.get("dependcodeval"), (String) m.get("dependcodeval"));
				fdendRep.put((String) m.get("controlcodeval"), depvals);
			}
			//记录所有code值与其id的映射关系==将处于版本的值作为key
			for (Map m : result1) {
				// codemap accepts either the translated or the default text and returns the code
				// id. For example, id c1 with default "Red" and translation "Rouge" gives
				// {Rouge→c1, Red→c1} and codedeflangmap {Rouge→Red}. When both fields share a
				// text, the later row overwrites the earlier one.
				codemap.put((String) m.get("codevalue"), (String) m.get("id"));
				codemap.put((String) m.get("deflangval"), (String) m.get("id"));
				codedeflangmap.put((String) m.get("codevalue"), (String) m.get("deflangval"));
			}

			// A checkbox control has no code rows, so its localized unchecked/checked labels are
			// mapped to the stored values "false" and "true".
			if ("B".equals(controlfieldinfo.get("schemefieldType"))) {//若控制字段为checkbox，其值设置为false和true
				codedeflangmap.put(LocalUtils.getMessage("label.checkbox.unchecked"), "false");
				codedeflangmap.put(LocalUtils.getMessage("label.checkbox.checked"), "true");
			}
			//比较两个集合的交际,页面输入的与已经建立好的依赖关系一致的不做处理，不存在的删除，页面输入的没有得到处理的新建
			for (Map m : result) {
				boolean flag = false;
				for (int i = 0; i < jarray.size(); i++) { //遍历页面输入的依赖关系，比较其是否与已经建立好的依赖关系相同
					JSONObject jo = jarray.getJSONObject(i);
					String dependval = (String) m.get("dependcodeval"); //依赖值
					String controlvalue = getchangename((String) jo.get("controlField")); //还原转义的特殊字符
					//以控制值id为条件取遍历当前控制值下的依赖关系
					if (codedeflangmap.get(controlvalue) != null && codedeflangmap.get(controlvalue).equals(m.get("controlcodeval"))) {
						JSONArray dependlist = jo.getJSONArray("dependFields");
						for (int j = 0; j < dependlist.size(); j++) {
							JSONObject depobj = dependlist.getJSONObject(j);
							String str = getchangename(depobj.getString("name"));
							String depval = codedeflangmap.get(str);
							//依据查询到的依赖值来比较页面上的依赖值是否与之相同
							if (depval.equals(dependval)) {
								flag = true;
							}
						}
					}
				}
				if (!flag) {
					delList.add((String) m.get("id"));
				}
			}

			//依据页面输入的数据，在已经建立好的依赖关系中找到没有处理的依赖关系拿出来
			for (int i = 0; i < jarray.size(); i++) {
				JSONObject jo = jarray.getJSONObject(i);
				String controlvalue = getchangename((String) jo.get("controlField"));
				JSONArray dependlist = jo.getJSONArray("dependFields");
				Map<String, String> dpmap = fdendRep.get(codedeflangmap.get(controlvalue));
				for (int j = 0; j < dependlist.size(); j++) {
					JSONObject depobj = dependlist.getJSONObject(j);
					String str = getchangename(depobj.getString("name"));
					String depval = codedeflangmap.get(str);
					if (dpmap == null || dpmap.get(depval) == null) {
						List dlist = newList.get(codedeflangmap.get(controlvalue));
						if (dlist == null) {
							dlist = new ArrayList();
						}
						dlist.add(depval);
						newList.put(codedeflangmap.get(controlvalue), dlist);
					}
				}
			}

			//将没有处理的依赖关系都拿出来，然后拼装成TpSysFieldDependency数据
			List<TpSysFieldDependency> dependListForIns = new ArrayList<TpSysFieldDependency>(); //待插入的依赖关系
			// Each collected pair becomes a new dependency entity carrying both field ids and both
			// field types.
			for (String k : newList.keySet()) {
				List<String> deplist = newList.get(k);
				for (String dval : deplist) {
					TpSysFieldDependency tsfd = new com.meltevo.dbu.oltp.TpSysFieldDependency();
					tsfd.setControlFieldId(controlFieldId);
					tsfd.setDependencyFieldId(depFieldId);
					tsfd.setControlFieldType((String) controlfieldinfo.get("schemefieldType"));
					tsfd.setDependencyFieldType((String) dependfieldinfo.get("schemefieldType"));
					//若控制字段为checkbox，控制值直接使用true或false
					if (!"B".equals((String) controlfieldinfo.get("schemefieldType"))) {
						tsfd.setControlFieldValueId(codemap.get(k));
						tsfd.setDependencyFieldValueId(codemap.get(dval));
					} else {
						tsfd.setControlFieldValueId(k);
						tsfd.setDependencyFieldValueId(codemap.get(dval));
					}
					dependListForIns.add(tsfd);
				}
			}

			//将没有处理的依赖关系从数据库删除掉
			String delinds = "";
			if (delList.size() > 0) {
				for (String id : delList) {
					delinds += "'" + id + "',";
				}
				delinds = delinds.substring(0, delinds.lastIndexOf(","));
				// Deletions run before insertions; both happen only after the comparisons have
				// finished without error.
				List<TpSysFieldDependency> deldependList = this.query(TpSysFieldDependency.class, "id in (" + delinds + ")");
				this.delete(deldependList);
			}

			//将页面输入的还没有建立依赖关系的待建立插入到库中
			if (dependListForIns.size() > 0) {
				this.insert(dependListForIns);
			}
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
			sr.setRtnInfo("操作失败");
		}
		return sr;
	}

	/**
	 * 字段依赖信息编辑
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult editDependencyField(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String depFieldId = (String) vs.get("depFieldId");
		String controlFieldId = (String) vs.get("controlFieldId");
		LocalUtils.getCurrentLanguage();
		Map controlfieldinfo = null;
		Map dependfieldinfo = null;
		List<String> controlField = new ArrayList<String>();//控制字段的值集合
		List<String> dependField = new ArrayList<String>();//依赖字段的值集合

		// The reverse of the map used when saving: default-language text to current-language text.
		Map<String, String> codedeflangmap = new HashMap<String, String>();
		try {
			// Sorts numerically on sortorder via to_number, so the value lists keep the configured
			// order.
			String sql = "select t1.id,t1.codetype,t1.codevalue as deflangval,"
					+ "case when t2.codevalue is null then t1.codevalue else "
					+ "t2.codevalue end as codevalue from tp_sys_code t1 "
					+ "left outer join tp_sys_code t2 on t1.id=t2.render and t2.lang='" + LocalUtils.getCurrentLanguage() + "'" +
					" where (t1.codetype='" + depFieldId + "' or t1.codetype='" + controlFieldId + "') "
					+ " and t1.isdefault='1' order by to_number(t1.sortorder)";//按排序号排序
			//獲取已存在的控制字段和依賴字段
			String sql1 = "select t0.*, case when t1.codevalue is not null then t1.codevalue else t0.control_field_value_id end as controlcodeval," +
					" t2.codevalue dependcodeval from tp_sys_field_dependency t0" +
					" left outer join tp_sys_code t1 on t0.control_field_value_id = t1.id, tp_sys_code t2" +
					" where t0.dependency_field_value_id = t2.id and control_field_id = '" + controlFieldId + "' and dependency_field_id = '" + depFieldId + "'";
			String fieldSQL = "select t0.*,t1.label_name from tp_sys_schemetable t0,"
					+ "(select t1.relation_id,t1.label_name as label_name0, "
					+ "case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "
					+ "from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
					+ "on t1.relation_id=t2.relation_id and t2.country='"
					+ LocalUtils.getCurrentLanguage() + "' and t2.type='field' and t2.isdefault='0' "
					+ "where t1.type='field' and t1.isdefault='1') t1 "
					+ "where t1.relation_id=t0.id and (t0.id ='" + depFieldId + "' or t0.id='" + controlFieldId + "')";
			List<Map> valuesList = this.queryBySQL(sql);
			List<Map> fieldsInfo = this.queryBySQL(fieldSQL);
			List<Map> result = this.queryBySQL(sql1);
			JSONArray jrst = new JSONArray();
			Map<String, List<String>> contrDepRel = new HashMap<String, List<String>>();
			for (Map m : valuesList) {
				codedeflangmap.put((String) m.get("deflangval"), (String) m.get("codevalue"));
			}
			// Stored checkbox control values "false" and "true" are shown with the localized
			// unchecked/checked labels.
			codedeflangmap.put("false", LocalUtils.getMessage("label.checkbox.unchecked"));
			codedeflangmap.put("true", LocalUtils.getMessage("label.checkbox.checked"));
			//依據控制字段值來獲取所有依賴字段值
			for (Map m : result) {
				List<String> depmapList = contrDepRel.get(m.get("controlcodeval"));
				if (depmapList == null) {
					depmapList = new ArrayList();
				}
				depmapList.add(codedeflangmap.get(m.get("dependcodeval"))); //所有控制字段值对应的依赖字段值
				contrDepRel.put((String) m.get("controlcodeval"), depmapList);
			}
			//构建控制字段对与依赖字段的json串
			for (String key : contrDepRel.keySet()) {

				JSONObject jo = new JSONObject();
				jo.put("controlVal", this.getTFSpecialSymbols(codedeflangmap.get(key)));
				JSONArray jdst = new JSONArray();
				for (String depval : contrDepRel.get(key)) {
					JSONObject jdp = new JSONObject();
					jdp.put("val", this.getTFSpecialSymbols(depval));
					jdst.add(jdp);
				}
				if (!"".equals(jo.get("controlVal")) && jo.get("controlVal") != null) {
					jo.put("dependVals", jdst);
					jrst.add(jo);
				}
			}
			for (Map m : fieldsInfo) {
				if (depFieldId.equals(m.get("id"))) {
					dependfieldinfo = m;
				}
				if (controlFieldId.equals(m.get("id"))) {
					controlfieldinfo = m;
				}
			}
			// Sorts each translated value into the list of the field whose id equals its codetype;
			// the query already returned them in sortorder.
			for (Map m : valuesList) {
				if (depFieldId.equals(m.get("codetype"))) {
					dependField.add((String) m.get("codevalue"));
				}
				if (controlFieldId.equals(m.get("codetype"))) {
					controlField.add((String) m.get("codevalue"));
				}
			}
			// Produces bracketed, single-quoted lists such as ['A','B'] for values A and B, or []
			// when a field has no values.
			String dependFieldstr = "[";
			String controlFieldstr = "[";
			for (String s : dependField) {
				dependFieldstr += "'" + this.getTFSpecialSymbols(s) + "',";
			}
			for (String s : controlField) {
				controlFieldstr += "'" + this.getTFSpecialSymbols(s) + "',";
			}
			// A checkbox control gets the localized unchecked and checked labels as its two
			// values, appended without quote escaping.
			if ("B".equals(controlfieldinfo.get("schemefieldType"))) {
				controlFieldstr += "'" + LocalUtils.getMessage("label.checkbox.unchecked") + "','" + LocalUtils.getMessage("label.checkbox.checked") + "',";
			}

			// The trailing comma is cut only when one was added, so an empty list stays "[" before
			// the closing bracket is appended.
			if (dependFieldstr.indexOf(",") != -1) {
				dependFieldstr = dependFieldstr.substring(0, dependFieldstr.lastIndexOf(","));
			}

			if (controlFieldstr.indexOf(",") != -1) {
				controlFieldstr = controlFieldstr.substring(0, controlFieldstr.lastIndexOf(","));
			}

			dependFieldstr += "]";
			controlFieldstr += "]";
			sr.put("jrst", jrst.toString());
			sr.put("depFieldInfo", dependfieldinfo);
			sr.put("controlFieldInfo", controlfieldinfo);
			sr.put("dependFieldStr", dependFieldstr);
			sr.put("controlFieldStr", controlFieldstr);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			sr.setSuccess(false);
			sr.setRtnInfo(e.getMessage());
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * json转html时做特殊处理
	 */
	private String getTFSpecialSymbols(String str) {
		String rst = null;
		if (str == null || "".equals(str)) {
			rst = str;
		} else {
			if (str.indexOf("'") != -1) {
				rst = str.replaceAll("'", "&#39;");
			} else {
				rst = str;
			}
			if (rst.indexOf("\"") != -1) {
				rst = rst.replaceAll("\"", "&#34;");
			}
		}
		return rst;
	}

	/**
	 * 将转义的单引号和双引号还原
	 */
	private String getchangename(String str) {
		String rst = null;
		if (str == null || "".equals(str)) {
			rst = str;
		} else {
			if (str.indexOf("&#39;") != -1) {
				rst = str.replaceAll("&#39;", "'");
			} else {
				rst = str;
			}
			if (rst.indexOf("&#34;") != -1) {
				rst = rst.replaceAll("&#34;", "\"");
			}
		}
		return rst;
	}

	/**
	 * 进入新建页面
	 * 查询字段信息
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult newPage(ValueSet vs) throws Exception {
		String objid = (String) vs.get("objid");
		ServiceResult sr = new ServiceResult();
		LocalUtils.getCurrentLanguage();
		try {
			// Only fields of type L, Q or B are candidates. Each comes with its current-language
			// label and a last-modified time formatted as date plus hours and minutes.
			String sql = "select c1.id,c1.schemefield_type,to_char(c1.lastmodifydate,'yyyy-MM-dd hh24:mi') lastmodifydate,"
					+ "ml.label_name labelname from tp_sys_schemetable c1,"
					+ "(select t1.relation_id,t1.label_name as label_name0, "
					+ "case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "
					+ "from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
					+ "on t1.relation_id=t2.relation_id and t2.country='"
					+ LocalUtils.getCurrentLanguage() + "' and t2.type='field' and t2.isdefault='0' "
					+ "where t1.type='field' and t1.isdefault='1') ml "
					+ "where ml.relation_id=c1.id "
					+ "and (c1.schemefield_type ='" + "L" + "' "
					+ "or c1.schemefield_type ='" + "Q" + "' "
					+ "or c1.schemefield_type ='" + "B" + "') "
					+ "and c1.schemetable_id = '" + objid + "' ";
			// Pairs whose control field type is R are left out here, as in the list and lookup
			// queries.
			String sql1 = "select distinct t0.dependency_field_id,t0.control_field_id from tp_sys_field_dependency t0," +
					"tp_sys_schemetable t1 where t0.dependency_field_id = t1.id and t1.schemetable_id='" + objid + "' " +
					"and control_field_type<>'" + "R" + "'";
			List<Map> dfieldList = this.queryBySQL(sql1);
			List<Map> fieldList = this.queryBySQL(sql);
			List<Map> controls = new ArrayList<Map>();
			List<Map> depends = new ArrayList<Map>();
			Map<String, String> depR = new HashMap<String, String>();
			JSONArray jdepR = new JSONArray();
			// Keyed by dependent field id, so a dependent field with several control fields keeps
			// only the last control returned.
			for (Map m : dfieldList) {
				depR.put((String) m.get("dependencyFieldId"), (String) m.get("controlFieldId"));
			}
			// A B field is offered only as a control and a Q field only as a dependent; an L field
			// can be both. L and Q fields that already depend on a control are left out of the
			// dependent list.
			for (Map m : fieldList) {
				if ("B".equals(m.get("schemefieldType"))) {
					controls.add(m);
					continue;
				} else if (!"Q".equals(m.get("schemefieldType"))) {
					controls.add(m);
				}
				if (!depR.containsKey(m.get("id"))) {
					depends.add(m);
				}
			}
			sr.put("controls", controls);
			sr.put("depends", depends);
			// Sends each dependent-to-control pair to the page as {depFieldId, controlfieldid}
			// JSON.
			for (String key : depR.keySet()) {
				JSONObject j1 = new JSONObject();
				j1.put("depFieldId", key);
				j1.put("controlfieldid", depR.get(key));
				jdepR.add(j1);
			}
			sr.put("jdepR", jdepR.toString());
			sr.setSuccess(true);
			return sr;
		} catch (Exception ex) {
			sr.setSuccess(false);
			sr.setRtnInfo(ex.getMessage());
		}
		return sr;
	}

	/**
	 * 查询列表
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult queryAll(ValueSet vs) throws Exception {
		String objid = (String) vs.get("objid");
		ServiceResult sr = new ServiceResult();
		try {
			// Uses the current-language label from the multi-language table when it exists and
			// falls back to the object's own label otherwise.
			String osql = "select t0.id,case when ml.label_name is null then t0.label else ml.label_name end as label from tp_sys_object t0 " +
					"left outer join (select t1.relation_id,t1.label_name as label_name0," +
					" case when t2.label_name is null then t1.label_name else t2.label_name end as label_name" +
					" from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
					"on t1.relation_id=t2.relation_id and t2.country='"
					+ LocalUtils.getCurrentLanguage() + "' and t2.type='field' and t2.isdefault='0' " +
					"where t1.type='field' and t1.isdefault='1') ml " +
					"on ml.relation_id=t0.id " +
					"where t0.id = '" + objid + "'";
			String sql = " select distinct * from (select t0.control_field_id,t0.dependency_field_id,t1.label_name as controlfield_labelname," +
					" t2.label_name  as depfield_labelname from tp_sys_field_dependency t0 " +
					" left outer join tp_sys_multi_lang t1 on t1.relation_id = t0.control_field_id and t1.country = '" + LocalUtils.getCurrentLanguage() + "'" +
					" left outer join tp_sys_multi_lang t2 on t2.relation_id = t0.dependency_field_id and t2.country = '" + LocalUtils.getCurrentLanguage() + "'" +
					" ,tp_sys_schemetable t3 where t0.control_field_id=t3.id and t3.schemetable_id='" + objid + "' and t0.control_field_type <> '" + "R" + "')";
			List<Map> result = this.queryBySQL(sql);
			List<Map> objectinfoList = this.queryBySQL(osql);
			if (objectinfoList.size() > 0) {
				sr.put("objectinfo", objectinfoList.get(0));
			}
			sr.put("fieldDepList", result);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			sr.setSuccess(false);
			sr.setRtnInfo("Error occured in querying!");
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 修改查询详情
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult queryObjById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String id = (String) vs.get("id");
			String objid = (String) vs.get("objid");
			String sql = "select t0.*,u1.name as createbyname,u2.name as lastmodifyname "
					+ "from tp_sys_recordtype t0, tp_sys_user u1,tp_sys_user u2 "
					+ "where t0.createbyid = u1.id and t0.lastmodifybyid = u2.id "
					+ "and t0.id='" + id + "'";
			List<TpSysRecordtype> datamapList = this.query(TpSysRecordtype.class, "id='" + id + "'");
			// When no record type matches, sr is returned without its success flag set and without
			// data.
			if (datamapList.size() > 0) {
				String dependsql = "select c1.id,to_char(c1.lastmodifydate,'yyyy-MM-dd hh24:mi') lastmodifydate,"
						+ "ml.label_name labelname from tp_sys_schemetable c1,"
						+ "(select t1.relation_id,t1.label_name as label_name0, "
						+ "case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "
						+ "from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
						+ "on t1.relation_id=t2.relation_id and t2.country='"
						+ LocalUtils.getCurrentLanguage() + "' and t2.type='field' and t2.isdefault='0' "
						+ "where t1.type='field' and t1.isdefault='1') ml"
						+ " where ml.relation_id=c1.id "
						+ " and (c1.schemefield_type ='" + "L" + "' "
						+ "or c1.schemefield_type ='" + "Q" + "')"
						+ " and c1.schemetable_id = '" + objid + "' ";
				List<Map> maplist = this.queryBySQL(dependsql);
				sr.put("recordinfo", datamapList.get(0));
				sr.put("dependlist", maplist);
				sr.setSuccess(true);
			}
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
			throw e;
		}
	}

	/**
	 * 查询对象下的所有字段依赖关系，可按记录类型过滤
	 *
	 * @param objid 对象id
	 * @param recordtype 记录类型id
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult queryDependFieldsByObj(String objid, String recordtype) throws Exception {
		ServiceResult sr = new ServiceResult();
		String lang = LocalUtils.getCurrentLanguage();
		try {
			List<String> controlFields = new ArrayList<String>(); //存放控制字段id集合
			Map<String, List<String>> depFieldR = new HashMap<String, List<String>>();//存放依赖字段与其控制字段id的映射关系
			Map<String, String> contrFieldValR = new HashMap<String, String>(); //存放控制字段值id与其字段id的映射
			Map<String, String> depFieldValR = new HashMap<String, String>(); //存放依赖字段值id与其字段id的映射
			Map<String, List<String>> contrValDepValR = new HashMap<String, List<String>>(); //存放控制字段值id与其依赖字段值id的映射
			Map<String, String> idCodeR = new HashMap<String, String>();//存放控制字段id或者依赖字段id跟其对应的值的mapping
			Map<String, String> iddefCodeR = new HashMap<String, String>();//codeid与其对于的版本语言值的mapping
			List<String> codeDefaultList = new ArrayList<String>();//值类型中isDefault=1的value的集合
			// The control value is the current-language text, falling back to the default code
			// text and then to the raw value id (the checkbox case). controldeflangval skips the
			// translation step. The dependent value is translated when possible, and depdeflangval
			// keeps the default text.
			String dsql = "select * from ("
					+ " select distinct t0.control_field_id, t0.dependency_field_id,t0.control_field_value_id,"
					+ "t0.dependency_field_value_id,t5.isdefaultvalue, case when t2.codevalue is null then case "
					+ "when t4.codevalue is null then t0.control_field_value_id else t4.codevalue end else t2.codevalue end as controlcodeval,"
					+ "case when t4.codevalue is null then t0.control_field_value_id else t4.codevalue end as controldeflangval,"
					+ "  case when t3.codevalue is null then t5.codevalue else t3.codevalue end as depcodeval,t5.codevalue as depdeflangval"
					+ " from tp_sys_field_dependency t0 left outer join tp_sys_code t2 on t0.control_field_value_id = t2.render and t2.lang = '" + lang + "'" +
					" left outer join tp_sys_code t3 on t0.dependency_field_value_id = t3.render and t3.lang = '" + lang +
					"' left outer join tp_sys_code t4 on t4.id = t0.control_field_value_id,tp_sys_schemetable t1,tp_sys_code t5" +
					" where t5.id = t0.dependency_field_value_id "
					+ " and t0.control_field_id = t1.id" +
					"  and t1.schemetable_id = '" + objid + "' and t0.control_field_type <> '" + "R" + "'"
					+ "  order by t0.control_field_value_id, t0.dependency_field_value_id)tb";
			// With a record type id, only dependent values that some dependency row lists under
			// that id as its control value are kept.
			if (recordtype != null && !"".equals(recordtype)) {
				dsql += " where dependency_field_value_id in "
						+ "(select dependency_field_value_id from"
						+ " tp_sys_field_dependency where control_field_value_id='" + recordtype + "')";
			}
			List<Map> results = this.queryBySQL(dsql);
			//从返回结果集中将控制字段值id里的值赋予第一步序列中
			for (Map m : results) {
				List<String> depFields = depFieldR.get((String) m.get("controlFieldId"));
				if (depFields == null) {
					depFields = new ArrayList<String>();
				}
				if (!depFields.contains((String) m.get("dependencyFieldId"))) {
					depFields.add((String) m.get("dependencyFieldId"));
				}
				depFieldR.put((String) m.get("controlFieldId"), depFields);
				idCodeR.put((String) m.get("controlFieldValueId"), (String) m.get("controlcodeval"));
				idCodeR.put((String) m.get("dependencyFieldValueId"), (String) m.get("depcodeval"));
				iddefCodeR.put((String) m.get("controlFieldValueId"), (String) m.get("controldeflangval"));
				iddefCodeR.put((String) m.get("dependencyFieldValueId"), (String) m.get("depdeflangval"));
				depFieldValR.put((String) m.get("dependencyFieldValueId"), (String) m.get("dependencyFieldId"));
				contrFieldValR.put((String) m.get("controlFieldValueId"), (String) m.get("controlFieldId"));
				List<String> depVals = contrValDepValR.get((String) m.get("controlFieldValueId"));
				if (depVals == null) {
					depVals = new ArrayList<String>();
				}
				// isdefaultvalue counts as default when it is "true" or "1".
				if ("true".equals(m.get("isdefaultvalue")) || "1".equals(m.get("isdefaultvalue"))) {
					codeDefaultList.add((String) m.get("dependencyFieldValueId"));
				}
				depVals.add((String) m.get("dependencyFieldValueId"));
				contrValDepValR.put((String) m.get("controlFieldValueId"), depVals);
			}
			JSONArray jarray = new JSONArray();
			// Collects distinct control field ids from the value-to-field map, so a control field
			// appears once however many values it has.
			for (String contrid : contrFieldValR.values()) {
				if (!controlFields.contains(contrid)) {
					controlFields.add(contrid);
				}
			}
			//构建最终json：以控制字段值为主，将其依赖字段值对应在其里面
			for (String contrid : controlFields) {
				JSONObject jobj = new JSONObject();
				jobj.put("controlfield", contrid); //控制字段id
				JSONArray controlVals = new JSONArray();
				for (String contrval : contrFieldValR.keySet()) {
					if (contrid.equals(contrFieldValR.get(contrval))) {
						JSONObject jcontval = new JSONObject();
						jcontval.put("val", this.getTFSpecialSymbols(iddefCodeR.get(contrval).toString()));//控制字段值

						JSONArray dependFields = new JSONArray();
						List<String> depVals = contrValDepValR.get(contrval);   //依赖值id的依赖集合
						List<String> depFields = depFieldR.get(contrid);  //依赖值id的依赖字段id集合

						//一层循环字段值，另一层循环字段值id
						for (String fieldid : depFields) {
							JSONObject jdependfield = new JSONObject();
							jdependfield.put("dependfieldid", fieldid); //依赖字段id
							JSONArray dependfieldvals = new JSONArray();
							for (String depval : depVals) {
								if (depFieldValR.get(depval).equals(fieldid)) {
									JSONObject jdepval = new JSONObject();
									jdepval.put("id", depval); //依赖字段值id
									jdepval.put("val", this.getTFSpecialSymbols(idCodeR.get(depval).toString()));// 依赖字段的值
									// deflangval is unescaped with getchangename while val is
									// escaped, so the two use opposite quote handling.
									jdepval.put("deflangval", this.getchangename(iddefCodeR.get(depval).toString()));//版本依赖语言值
									if (codeDefaultList.contains(depval)) {
										jdepval.put("isdefault", "true");//如果设置为是默认值，则为true，否则不用设置
									}
									dependfieldvals.add(jdepval);
								}
							}
							jdependfield.put("vals", dependfieldvals);
							dependFields.add(jdependfield);
						}
						jcontval.put("dependFields", dependFields);
						controlVals.add(jcontval);
					}
				}
				jobj.put("controlVals", controlVals);
				jarray.add(jobj);
			}
			JSONArray jcontrdeparray = new JSONArray();
			// dependContainer is filled from the control-to-dependent field map, using one
			// JSONObject per control field whose id and controlfieldid are set for each dependent
			// field in turn.
			for (String key : depFieldR.keySet()) {
				JSONObject depfieldobj = new JSONObject();
				List<String> depFields = depFieldR.get(key);
				for (String depid : depFields) {
					depfieldobj.put("id", depid);
					depfieldobj.put("controlfieldid", key);
					jcontrdeparray.add(depfieldobj);
				}
			}
			sr.setSuccess(true);
			sr.put("controlContainer", jarray.toString());
			sr.put("dependContainer", jcontrdeparray.toString());
			return sr;
		} catch (Exception e) {
			sr.setSuccess(false);
		}
		return sr;
	}

	/**
	 * Renames an object inside one transaction. It updates the current-language label, the
	 * schemetable_name on all of the object's field rows, the object entity, and the
	 * current-language label of its field named "name".
	 */
	public ServiceResult modifyObj(ValueSet vs) throws Exception {
		String language = LocalUtils.getCurrentLanguage();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		ServiceResult sr = new ServiceResult();
		try {
			TpSysObject obj = (TpSysObject) vs.get("obj");
			// Rejects the change when another object already uses the same schemetableName. This
			// return happens inside the transaction without a commit, and `finally` still closes
			// it.
			List objlist = this.query(TpSysObject.class, "id!='" + obj.getId() + "' and schemetableName='" + obj.getSchemetableName() + "'");
			if (objlist.size() > 0) {
				sr.setRtnInfo("对象api已存在");
				sr.setSuccess(false);
				return sr;
			}
			List<TpSysObject> old = this.queryById(TpSysObject.class, obj.getId());

			List<TpSysMultiLang> mllist = this.query(TpSysMultiLang.class,
					"type='object' and country='" + language + "' and relationId='" + obj.getId() + "'");
			// Assumes a current-language label row exists, since get(0) throws otherwise. The row
			// is written only when the text actually changed.
			if (!mllist.get(0).getLabelName().equals(obj.getLabel())) {
				mllist.get(0).setLabelName(obj.getLabel());
				this.update(mllist.get(0));
			}
			String sql = " update tp_sys_schemetable set schemetable_name='"
					+ obj.getSchemetableName() + "' "
					+ " where schemetable_id='" + old.get(0).getId() + "'";

			// Raw update statements go through a Cayenne SQLTemplate on the inherited context; the
			// entity class passed in only serves to route the query.
			SQLTemplate selectQuery = new SQLTemplate(TpSysUser.class, sql);
			context.performNonSelectingQuery(selectQuery);
			this.update(obj);

			// nameLabel comes straight from the request and overwrites the label of the object's
			// "name" field for the current language.
			sql = "update tp_sys_multi_lang set label_name='" + (String) vs.get("nameLabel") + "'"
					+ " where id in("
					+ " 		select t0.id from tp_sys_multi_lang t0,tp_sys_schemetable t1 "
					+ " 		where t0.relation_id=t1.id and country='" + language + "' and t1.schemefield_name='name'"
					+ " 		and t1.schemetable_id='" + obj.getId() + "')";
			selectQuery = new SQLTemplate(TpSysUser.class, sql);
			context.performNonSelectingQuery(selectQuery);
			tm.commit();
			sr.setSuccess(true);
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			throw e;
		} finally {
			tm.close();
		}
		return sr;
	}

	/**
	 * Claims the first free data table (state '0') by setting its state to '1' and returns its
	 * name. When none is free, success is false.
	 */
	public ServiceResult assignDataTableForObject() throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			List<TpSysDatatablestate> list = this.query(TpSysDatatablestate.class, "state='0'");
			if (list.size() > 0) {
				sr.put("datatableName", list.get(0).getDatatableName());
				list.get(0).setState("1");
				this.update(list.get(0));
				sr.setSuccess(true);
			} else {
				sr.setSuccess(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

	@SuppressWarnings("unchecked")
	public ServiceResult profilerecordtypeedit(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			List<Map> selectedValues = new ArrayList<Map>();
			List<Map> selectedRecordtypes = new ArrayList<Map>();
			List<Map> unSelectedValues = new ArrayList<Map>();
			List<Map> unSelectedRecordtypes = new ArrayList<Map>();
			String recordtypeSQL = "select t2.*,t3.isdefault,t3.isenable from (select t0.id,t0.related_object relatedObject,"
					+ "case when t1.label_name is null then t0.name else t1.label_name end as name from tp_sys_recordtype t0 "
					+ "left outer join tp_sys_multi_lang t1  on t1.relation_id = t0.id and t1.country='" + LocalUtils.getCurrentLanguage() + "'"
					+ " ) t2,tp_sys_profile_infoset t3"
					+ " where  t2.id=t3.relate_id and t3.info_category='" + "recordtype" + "' and t3.profile_id='" + vs.get("profileId") + "'"
					+ " and t2.relatedobject='" + vs.getString("objid") + "'";
			List<Map> resultList = this.queryBySQL(recordtypeSQL);
			List<Map> profileList = this.queryBySQL("select * from tp_sys_profile where id='" + vs.get("profileId") + "'");
			String objSQL = "select t0.id,case when t1.label_name is null then t0.schemetable_name else t1.label_name end as objname from tp_sys_object t0 "
					+ "left outer join tp_sys_multi_lang t1  on t1.relation_id=t0.id and t1.country='" + LocalUtils.getCurrentLanguage() + "' where t0.id='" + vs.getString("objid") + "'";
			List<Map> objmap = this.queryBySQL(objSQL);
			for (Map m : resultList) {
				if ("true".equals(m.get("isenable"))) {
					selectedValues.add(m);
					continue;
				}
				unSelectedValues.add(m);
			}
			// The fixed main entry goes to the selected list only when no record type is enabled;
			// otherwise it is placed first in the unselected list.
			Map main = new HashMap();
			main.put("id", "0000000000");
			main.put("name", "--主--");
			if (selectedValues.size() < 1) {
				selectedRecordtypes.add(main);
			} else {
				unSelectedRecordtypes.add(main);
			}
			selectedRecordtypes.addAll(selectedValues);
			unSelectedRecordtypes.addAll(unSelectedValues);
			if (profileList.size() > 0) {
				sr.put("profileinfo", profileList.get(0));
			}
			if (objmap.size() > 0) {
				sr.put("objectinfo", objmap.get(0));
			}
			sr.put("unSelectedValues", unSelectedRecordtypes);
			sr.put("selectedValues", selectedRecordtypes);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			sr.setSuccess(false);
		}
		return sr;
	}

	@SuppressWarnings("unchecked")
	public ServiceResult profilerecordtypeeditSave(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			String selectedValues = vs.getString("selectedCodeValues"); //选中的值
			String profileId = vs.getString("profileId");
			String objid = vs.getString("objid");
			String defaultCodeValues = vs.getString("defaultCodeValues");//默认值
			// selectedCodeValues is a comma-separated list of record type ids; a null value throws
			// here and is rolled back.
			String[] selectedRecordtyeps = selectedValues.split(",");
			List<TpSysProfileInfoset> tspiflist = new ArrayList<TpSysProfileInfoset>();
			String sql = "select t0.* from tp_sys_profile_infoset t0,tp_sys_recordtype t1 where"
					+ " t1.id=t0.relate_id and t1.related_object='" + objid + "'"
					+ " and t0.info_category='" + "recordtype" + "' and t0.profile_id='" + profileId + "'";
			List<Map> result = this.queryBySQL(sql);
			for (Map t : result) {
				// Each row becomes a new entity carrying only id, relateId and the two flags,
				// which is then passed to update.
				TpSysProfileInfoset tspis = new TpSysProfileInfoset();
				tspis.setId((String) t.get("id"));
				tspis.setIsenable("false");
				tspis.setRelateId((String) t.get("relateId"));
				boolean flag = false;
				// isdefault depends only on whether relateId equals defaultCodeValues, so
				// repeating it per selected id gives the same result. For example, with selected
				// "a,b" and default "b", row a gets enabled true and default false, and row b gets
				// true and true.
				for (int i = 0; i < selectedRecordtyeps.length; i++) {
					if (t.get("relateId").equals(selectedRecordtyeps[i])) {
						flag = true;
					}
					if (t.get("relateId").equals(defaultCodeValues)) { //如果选择了默认值，则需要添加默认值字段
						tspis.setIsdefault("true");
					} else {
						tspis.setIsdefault("false");
					}
				}
				if (!flag) {
					tspis.setIsenable("false");
				} else {
					tspis.setIsenable("true");
				}
				tspiflist.add(tspis);
			}
			this.update(tspiflist);
			tm.commit();
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			tm.rollback();
			sr.setSuccess(false);
			return sr;
		} finally {
			tm.close();
		}
	}

	@SuppressWarnings("unchecked")
	public ServiceResult deleteObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String depFieldId = vs.getString("depFieldId");
		String controlFieldId = vs.getString("controlFieldId");
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			String sql = "delete from tp_sys_field_dependency where control_field_id='" + controlFieldId + "' and dependency_field_id='" + depFieldId + "'";
			queryBySQL(sql);
			tm.commit();
			sr.setSuccess(true);
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			sr.setSuccess(false);
			throw e;
		} finally {
			tm.close();
		}
		return sr;
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getControlField(String fieldId) {
		String sql = "select distinct t0.dependency_field_id,t0.control_field_id as controlfieldid,case "
				+ "when t1.label_name is null then t2.label_name else "
				+ "t1.label_name end as controlfieldlabel from tp_sys_field_dependency "
				+ "t0 left outer join tp_sys_multi_lang t1 on t1.relation_id = t0.control_field_id " +
				" and t1.country = '" + LocalUtils.getCurrentLanguage() + "' " +
				",tp_sys_multi_lang t2" +
				" where  t2.relation_id = t0.control_field_id and t2.isdefault='1' and dependency_field_id = '" + fieldId + "' " +
				"and t0.control_field_type<>'" + "R" + "'";
		List<Map> controlField = this.queryBySQL(sql);
		if (controlField.size() > 0) {
			return controlField.get(0);
		}
		return null;
	}
}
