/*
 * Maintains picklist values stored as tp_sys_code rows, per-object auto-number settings in
 * tp_sys_autonum, and summary field definitions, with serviceDispatch choosing the handler from
 * the "action" string. Picklist rows are keyed by codetype, which holds the field id. Base rows
 * carry isdefault='1', and the read queries left-join rows whose render equals a base row's id to
 * show a translated codevalue when one exists. Dispatch first builds the shared DBMan from the
 * caller's UserInfo if it is missing, so the handlers rely on it. The auto-number methods instead
 * open their own DBMan on the dblink they are given.
 */
package com.meltevo.platform.object.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysAutonum;
import com.meltevo.dbu.oltp.TpSysCode;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.LookupFilterCondtion;
import com.meltevo.platform.view.service.ViewManage;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FieldService extends BaseService {

	/**
	 * Shared database handle for the dispatched handlers; it stays null after the no-arg
	 * constructor until serviceDispatch fills it.
	 */
	DBMan dbman = null;

	public FieldService() {
	}

	public FieldService(UserInfo ui) {
		dbman = new DBMan(ui);
	}

	/**
	 * An action with no matching branch returns a new, empty ServiceResult that this method never
	 * marks as successful.
	 */
	public ServiceResult serviceDispatch(ValueSet vs) throws Exception {
		if (dbman == null)
			dbman = new DBMan(vs.getUserInfo());
		ServiceResult sr = new ServiceResult();
		String action = vs.getString("action");
		if ("getPlickList".equals(action)) {
			return getPlickList(vs, sr);
		} else if ("addPlickListValue".equals(action)) {
			return addPlickListValue(vs, sr);
		} else if ("queryLookUpConditions".equals(action)) {
		} else if ("saveLookUpConditions".equals(action)) {
			return saveLookUpConditions(vs, sr);
		} else if ("addPlickListValuebyoppo".equals(action)) {
			return addPlickListValuebyoppo(vs, sr);
		} else if ("uadateSummary".equals(action)) {
			return uadateSummaryObj(vs, sr);
		} else if ("executeOppJieduan".equals(action)) {
			return executeOppJieduan(vs, sr);
		} else if ("saveOrderAgain".equals(action)) {
			return saveOrderAgain(vs, sr);
		} else if ("replaceSave".equals(action)) {
			return replaceSave(vs, sr);
		}
		return sr;
	}

	/**
	 * Loads the base rows of one fixed codetype, numerically ordered, and replaces each codevalue
	 * with its translation in the user's language when a row with isdefault='0' renders it. When
	 * id is given, the matching TpSysCode is also returned as pickListObj.
	 */
	private ServiceResult executeOppJieduan(ValueSet vs, ServiceResult sr) throws Exception {
		String fieldId = (String) vs.get("fieldId");
		String id = (String) vs.get("id");
		String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, t0.codetype field_id, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 "
				+ " left outer join tp_sys_code t1 on t0.id=t1.render "
				+ " 	and t1.lang='" + vs.getUserInfo().getLanguage() + "' and t1.isdefault='0'" + " where t0.codetype ='"
				+ "ffe201320292aalexYM" + "' ";
		// to_number makes the text sortorder sort numerically, so "10" comes after "9" rather than
		// after "1".
		queryOptions = queryOptions + " and t0.isdefault='1' order by to_number(t0.sortorder)";

		List<Map> thePickList = queryBySQL(queryOptions);

		if (id != null && !"".equals(id)) {
			List<TpSysCode> pickListObjs = queryById(TpSysCode.class, id);
			if (pickListObjs.size() > 0) {
				sr.put("pickListObj", pickListObjs.get(0));
			}
		}
		sr.put("thePickList", thePickList);
		return sr;
	}

	/**
	 * Saves the lookup filter conditions for the field through LookupFilterCondtion. Only if that
	 * succeeds does it store their readable description in filterCriteria and update the row. The
	 * result of saveConditions is returned as is, and a null fieldObj returns the empty result.
	 */
	private ServiceResult saveLookUpConditions(ValueSet vs, ServiceResult sr) throws Exception {

		TpSysSchemetable fieldObj = (TpSysSchemetable) vs.get("fieldObj");
		if (fieldObj != null) {
			LookupFilterCondtion lc = new LookupFilterCondtion();
			sr = lc.saveConditions(fieldObj.getId(), null, null);
			if (sr.isSuccess()) {
				String conds = lc.getWhereSQLDescriptionFromConditions(null, fieldObj.getId());
				fieldObj.setFilterCriteria(conds);
				dbman.update(fieldObj);
			}
		}
		return sr;
	}

	/**
	 * Returns the active base values of codeType as pickList, translated into the current language
	 * where a translation row exists, with return code 0000. String.valueOf turns a missing
	 * codeType into the text "null" rather than failing.
	 */
	public ServiceResult getPlickList(ValueSet vs, ServiceResult sr) {
		String lang = LocalUtils.getCurrentLanguage();
		String sql = " select t0.id,t0.codetype,case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue, t0.description,"
				+ "t0.createdate,t0.createbyid,t0.lastmodifydate,t0.lastmodifybyid,t0.customid, t0.forecasttype,t0.sortorder,t0.lang,t0.render,t0.isdefault,t0.isactive,t0.isdefaultvalue,t0.probability "
				+ " from tp_sys_code t0 "
				+ " left outer join tp_sys_code t1 on t1.render=t0.id and t1.lang='" + lang + "'"
				+ " where t0.codetype='" + escapeSql(String.valueOf(vs.get("codeType"))) + "'"
				+ " and t0.isdefault='1' and t0.isactive='1' order by to_number(t0.sortorder)";
		List<Map> list = this.dbman.queryBySQL(sql);
		sr.put("pickList", list);
		sr.setSuccess(true);
		sr.setRtnCode("0000");
		return sr;
	}

	/**
	 * Adds each non-blank line of listValues, split on CRLF and trimmed, as a new base value of
	 * the field. A line is skipped when its value already exists in the current language or
	 * appeared earlier in the same input. Insert failures are printed and skipped, and this method
	 * sets no success flag.
	 */
	public ServiceResult addPlickListValue(ValueSet vs, ServiceResult sr) {
		String fieldId = (String) vs.get("fieldId");
		String listValues = (String) vs.get("listValues");

		// Used as a set of values seen so far; it is seeded from the existing rows and grows as
		// new lines are accepted.
		Map codeMap = new HashMap();
		String lang = LocalUtils.getCurrentLanguage();
		List<TpSysCode> codelist = dbman.query(TpSysCode.class,
				"codetype='" + escapeSql(fieldId) + "' and lang='" + escapeSql(lang) + "'");
		for (TpSysCode code : codelist) {
			codeMap.put(code.getCodevalue(), code.getCodevalue());
		}

		String[] listValueArr = listValues.split("\r\n");

		for (int i = 0; i < listValueArr.length; i++) {
			if (listValueArr[i].trim().length() > 0 && !codeMap.containsKey(listValueArr[i].trim())) {
				codeMap.put(listValueArr[i].trim(), listValueArr[i].trim());
				TpSysCode code = new TpSysCode();
				code.setCodetype(fieldId);
				code.setCodevalue(listValueArr[i].trim());
				code.setSortorder("" + (codelist.size() + 1 + i));
				// The row's lang is the JVM default locale's language, not the LocalUtils current
				// language used for the duplicate lookup above.
				code.setLang(Locale.getDefault().getLanguage());
				code.setRender("-1");
				// isdefault '1' is the flag the read queries use to pick base rows.
				code.setIsdefault("1");
				code.setIsdefaultvalue("0");
				code.setIsactive("1");
				try {
					dbman.insert(code, "bba");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return sr;
	}

	/**
	 * Adds one value together with its probability, status and forecast type. If the value already
	 * exists for the field in the current language, nothing is written and the localized "value
	 * exists" message is returned in codevalueerr and rtnInfo. When the new value is to be the
	 * default, every existing row of that language first has isdefaultvalue cleared.
	 */
	public ServiceResult addPlickListValuebyoppo(ValueSet vs, ServiceResult sr) {
		String fieldId = (String) vs.get("fieldId");
		String codevalue = (String) vs.get("codevalue");
		String isdefaultvalue = (String) vs.get("isdefaultvalue");
		String probability = (String) vs.get("probability");
		String status = (String) vs.get("status");
		String forecasttype = (String) vs.get("forecasttype");

		Map codeMap = new HashMap();
		String lang = LocalUtils.getCurrentLanguage();
		List<TpSysCode> codelist = dbman.query(TpSysCode.class,
				"codetype='" + escapeSql(fieldId) + "' and lang='" + escapeSql(lang) + "'");
		for (TpSysCode code : codelist) {
			codeMap.put(code.getCodevalue(), code.getCodevalue());
		}

		if (!codeMap.containsKey(codevalue)) {
			if ("1".equals(isdefaultvalue)) {
				for (TpSysCode code : codelist) {
					code.setIsdefaultvalue("0");
				}
				try {
					dbman.update(codelist);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			TpSysCode code = new TpSysCode();
			code.setCodetype(fieldId);
			code.setCodevalue(codevalue);
			// The value is appended after the existing rows; with 5 codes the new sortorder is 6.
			code.setSortorder("" + (codelist.size() + 1));
			code.setLang(Locale.getDefault().getLanguage());
			code.setRender("-1");
			code.setIsdefault("1");
			code.setIsdefaultvalue(isdefaultvalue);
			code.setIsactive("1");
			code.setProbability(probability);
			code.setStatus(status);
			code.setForecasttype(forecasttype);
			try {
				dbman.insert(code, "bba");
			} catch (Exception e) {
				e.printStackTrace();
			}
			sr.setSuccess(true);
		} else {
			sr.put("codevalueerr", LocalUtils.getMessage("message.setup.field.picklist.valueexists"));
			sr.setRtnInfo(LocalUtils.getMessage("message.setup.field.picklist.valueexists"));
		}
		return sr;
	}

	/**
	 * Creates an auto-number settings row for an object field on the given dblink; it does not
	 * remove any existing row first.
	 */
	public void initAutoNum(String objId, String fieldId, String showFormat, String beginIndex, String dblink)
			throws Exception {
		DBMan dm = new DBMan(dblink);
		TpSysAutonum autonum = new TpSysAutonum();
		autonum.setRelatedObjid(objId);
		autonum.setRelatedFieldid(fieldId);
		autonum.setBeginIndex(beginIndex);
		autonum.setShowFormat(showFormat);
		dm.insert(autonum);
	}

	/**
	 * Replaces an object's auto-number settings by deleting every tp_sys_autonum row for objId and
	 * then inserting one with the given format and start index. A fieldId of "name" is swapped for
	 * the id of that object's name field in tp_sys_schemetable, and get(0) throws if no such field
	 * exists.
	 */
	public void updateAutoNumField(String objId, String fieldId, String showFormat, String beginIndex, String dblink)
			throws Exception {
		DBMan dm = new DBMan(dblink);
		String qrStr = "select id from tp_sys_schemetable where schemetable_id='" + escapeSql(objId)
				+ "' and schemefield_name='name'";
		String delStr = "delete from tp_sys_autonum where related_objid='" + escapeSql(objId) + "'";
		dm.queryNoneSelectBySQL(delStr);
		if ("name".equals(fieldId)) {
			List<Map> nameList = dm.queryBySQL(qrStr);
			fieldId = String.valueOf(nameList.get(0).get("id"));
		}
		TpSysAutonum autonum = new TpSysAutonum();
		autonum.setRelatedObjid(objId);
		autonum.setRelatedFieldid(fieldId);
		autonum.setBeginIndex(beginIndex);
		autonum.setShowFormat(showFormat);
		dm.insert(autonum);
	}

	/**
	 * Returns the whole tp_sys_autonum row for the object field as a column map; get(0) throws
	 * IndexOutOfBoundsException when no row exists.
	 */
	public Map getCurtNum(String objectId, String fieldId, String dblink) {
		DBMan dm = new DBMan(dblink);
		String qrStr = "select * from tp_sys_autonum where related_objid='" + escapeSql(objectId)
				+ "' and related_fieldid='" + escapeSql(fieldId) + "'";
		List<Map> autoNum = dm.queryBySQL(qrStr);
		return autoNum.get(0);
	}

	/**
	 * Stores curIndex plus one as cur_index, so "41" becomes "42". A non-numeric curIndex throws
	 * NumberFormatException before any update is sent.
	 */
	public void updateAutonum(String objectId, String fieldId, String curIndex, String dblink) {

		DBMan dm = new DBMan(dblink);

		// 更新自动编号表
		String updateStr = "update tp_sys_autonum set cur_index='"
				+ (Integer.parseInt(curIndex) + 1) + "' where related_objid='" + escapeSql(objectId)
				+ "' and related_fieldid='" + escapeSql(fieldId) + "'";
		dm.queryNoneSelectBySQL(updateStr);

	}

	/**
	 * 作用：汇总方式，被父对象引用
	 * 
	 * @param field 汇总字段
	 * @return "汇总类型#子表#聚合字段#是否有条件"，field 为空时返回 ""
	 */
	public static String getSummaryRule(TpSysSchemetable field) {
		String rtnStr = "";
		if (field != null) {
			// Null parts become the text "null"; SummaryCalculation.caculation checks for that
			// text in the aggregate part.
			rtnStr = String.valueOf(field.getExpressionType()) + "#"// 汇总类型
					+ String.valueOf(field.getSummarizedObj()) + "#"// 子表
					+ String.valueOf(field.getAggregateField()) + "#"// 聚合字段
					+ String.valueOf(field.getHasFilter()); // 判断是否有条件
		}
		return rtnStr;
	}

	/**
	 * Rebuilds a summary field's executable expression. ViewManage builds the aggregate SQL, and
	 * the conditions saved for the child object (the first ':' part of summarizedObj) become a
	 * where clause that is appended with "and". Saving conditions and storing the clause and its
	 * description on fieldObj happen in one transaction. It is rolled back when saving fails or
	 * throws, and closed in every case. fieldObj is returned in the result and is not written
	 * here.
	 */
	private ServiceResult uadateSummaryObj(ValueSet vs, ServiceResult sr) throws Exception {
		TpSysSchemetable fieldObj = (TpSysSchemetable) vs.get("fieldObj");
		ConditionUtilsService conditionService = new ConditionUtilsService(WebUtils.getLoginUserInfo());

		ViewManage vm = new ViewManage(WebUtils.getLoginUserInfo());
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		fieldObj.setExecuteExpression(vm.assemblySummary(fieldObj.getSummarizedObj(), fieldObj.getAggregateField(),
				fieldObj.getExpressionType(), fieldObj.getHasFilter(), "t0"));
		try {
			if (fieldObj == null) {
				return sr;
			}
			sr = conditionService.saveConditions(fieldObj.getId(), fieldObj.getSummarizedObj().split(":")[0], null);
			if (sr.isSuccess()) {
				String condition = conditionService.getWhereSQLFromConditions(fieldObj.getId(),
						fieldObj.getSummarizedObj().split(":")[0]);
				// Removing the t0. alias lets the clause apply to the child table directly, so
				// t0.status='1' becomes status='1'.
				String str = condition.replace("t0.", "");
				fieldObj.setAggcondition(str);
				String conditiondis = conditionService.getWhereSQLDescriptionFromConditions(fieldObj.getId(),
						fieldObj.getSummarizedObj().split(":")[0]);
				fieldObj.setAggconditiondis(conditiondis);

				String executeExpression = fieldObj.getExecuteExpression();
				String executeExpressionand = "";
				// An empty condition leaves the expression unchanged, so no trailing "and" is
				// added.
				if ("".equals(str)) {
					executeExpressionand = executeExpression;
				} else {
					executeExpressionand = executeExpression + " and " + str;
				}
				fieldObj.setExecuteExpression(executeExpressionand);

				sr.put("fieldObj", fieldObj);
			} else {
				sr.put("errorMsg", sr.getRtnInfo());
				sr.put("id", fieldObj.getId());
				sr.setSuccess(false);
				tm.rollback();
			}
		} catch (Exception e) {
			tm.rollback();
			throw e;
		} finally {
			tm.close();
		}

		return sr;
	}

	/**
	 * Rewrites the order of a field's values from ids, a ';'-separated list of code ids. Each id
	 * gets its 1-based position as sortorder, and only the id equal to isdefaultvalue gets
	 * isdefaultvalue '1'. For "a;b;c" with default "b", the results are a=1/0, b=2/1 and c=3/0. A
	 * failing update is printed and the loop continues.
	 */
	public ServiceResult saveOrderAgain(ValueSet vs, ServiceResult sr) {
		BaseService bs = new BaseService();
		String fieldId = (String) vs.get("fieldId");
		String ids = (String) vs.get("ids");
		String isdefaultvalue = (String) vs.get("isdefaultvalue");
		String[] ss = ids.split(";");
		int i = 0;

		String lang = LocalUtils.getCurrentLanguage();
		dbman.query(TpSysCode.class, "codetype='" + escapeSql(fieldId) + "' and lang='" + escapeSql(lang) + "'");
		String sql = "";
		for (String s : ss) {
			i++;
			try {
				TpSysCode c = new TpSysCode();
				c.setSortorder("" + i);
				c.setId(s);
				if (s.equals(isdefaultvalue)) {
					c.setIsdefaultvalue("1");
					sql = "UPDATE tp_sys_code SET isdefaultvalue='" + c.getIsdefaultvalue() + "',sortorder='"
							+ c.getSortorder() + "' WHERE id = '" + escapeSql(s) + "'";
					bs.queryNoneSelectBySQL(sql);
				} else {
					c.setIsdefaultvalue("0");
					sql = "UPDATE tp_sys_code SET isdefaultvalue='" + c.getIsdefaultvalue() + "',sortorder='"
							+ c.getSortorder() + "' WHERE id = '" + escapeSql(s) + "'";
					bs.queryNoneSelectBySQL(sql);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return sr;
	}

	/**
	 * Rewrites stored values of one field in the object's data table. It looks up the codevalue of
	 * the oldValue code, the field's column name, and the table of the object with the given
	 * prefix. It then sets that column to the looked-up value wherever the column equals
	 * codeValue, and also where it is empty or null when isReplaceNull is "1". A missing lookup
	 * row makes get(0) throw, which is printed, and nothing is updated.
	 */
	public ServiceResult replaceSave(ValueSet vs, ServiceResult sr) {
		String fieldId = (String) vs.get("fieldId");
		String codeValue = (String) vs.get("codeValue");
		String prefix = (String) vs.get("prefix");
		String oldValueid = (String) vs.get("oldValue");
		String isReplaceNull = (String) vs.get("isReplaceNull");
		String sql = "";
		BaseService bs = new BaseService();

		try {
			List<Map> oldValue = dbman
					.queryBySQL("select codevalue from tp_sys_code where id='" + escapeSql(oldValueid) + "'");
			List<Map> fieldapiList = dbman.queryBySQL(
					"select st.schemefield_name from tp_sys_schemetable st where st.id='" + escapeSql(fieldId) + "'");
			List<TpSysObject> objList = dbman.query(TpSysObject.class, "prefix='" + escapeSql(prefix) + "'");
			String newCodeValue = escapeSql(String.valueOf(oldValue.get(0).get("codevalue")));
			if ("1".equals(isReplaceNull)) {
				sql = "update " + objList.get(0).getSchemetableName() + " set "
						+ fieldapiList.get(0).get("schemefieldName") + "='" + newCodeValue + "'"
						+ " where " + fieldapiList.get(0).get("schemefieldName") + "='" + escapeSql(codeValue) + "'" + " or "
						+ fieldapiList.get(0).get("schemefieldName") + "=''" + " or "
						+ fieldapiList.get(0).get("schemefieldName") + " is null";
			} else {
				sql = "update " + objList.get(0).getSchemetableName() + " set "
						+ fieldapiList.get(0).get("schemefieldName") + "='" + newCodeValue + "'"
						+ " where " + fieldapiList.get(0).get("schemefieldName") + "='" + escapeSql(codeValue) + "'";
			}

			bs.queryNoneSelectBySQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sr;
	}

	/**
	 * Doubles single quotes so the value can sit inside a '...' SQL literal, turning it's into
	 * it''s; null passes through unchanged.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
