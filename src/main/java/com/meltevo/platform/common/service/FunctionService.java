/*
 * Bulk-computes a formula field for every record of an object and writes the results to the
 * database. It builds a catalog of the object's fields plus lookup-parent fields up to a depth,
 * and parses the formula into tokens. As a type check, it evaluates the formula once in a
 * JavaScript engine against a default record. It then queries the referenced column values for all
 * records through outer joins, substitutes each record's values, evaluates them, and issues one
 * UPDATE per record inside a single transaction. The steps share state through instance fields, so
 * they must run in the order execute uses.
 */
package com.meltevo.platform.common.service;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.expression.ExpressionResolve;
import com.meltevo.platform.common.expression.parse.FunctionParse;
import com.meltevo.platform.common.function.Function;
import com.meltevo.platform.common.function.JavaScriptFunction;
import com.meltevo.platform.common.parse.Parse;
import com.meltevo.platform.common.parse.RecordContainer;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;

public class FunctionService extends UtilsService {

	/**
	 * Returns a fresh instance each time because a run keeps its parser, tokens, engine and maps
	 * in fields.
	 */
	public static FunctionService getInstance() {
		return new FunctionService();
	}

	/**
	 * 验证函数语法
	 * 
	 * @param type
	 *            S 文本类型 N 数字类型
	 */
	public ServiceResult validateFunction(String source, String objId, String type) {
		// Errors are reported through the returned result rather than thrown.
		ServiceResult sr = new ServiceResult();
		try {
			ExpressionResolve resolve = new ExpressionResolve(FunctionParse.class, objId);
			resolve.testExpression(source, type);
			sr.setSuccess(true);
		} catch (Exception e) {
			sr.setSuccess(false);
			sr.setRtnInfo(e.getMessage());
			e.printStackTrace();
		}
		return sr;
	}

	public ServiceResult execute(String source, String objId, String type, String fieldName) throws Exception {
		// Uses no condition, loads the field catalog from the database, and follows lookups to
		// depth 5.
		return execute(source, objId, type, fieldName, null, null, 5);
	}

	/**
	 * 执行函数
	 * 
	 * @param source
	 *            函数
	 * @param type
	 *            函数类型 S 文本类型 N 数字类型
	 * @param condition
	 *            条件
	 */
	public ServiceResult execute(String source, String objId, String type, String fieldName, String condition,
			List<Map> fields, int deep) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// Each step reads fields set by the previous one: the container from initContainer,
			// token, parse and fun from checkGrammer, and colMap from getRelatedRecordList.
			initContainer(objId, deep, fields);

			checkGrammer(source, type);

			List<Map> recordList = getRelatedRecordList(condition);

			String[] updateSQL = replaceToken(recordList, type, fieldName);

			saveToDataBase(updateSQL);

			sr.put("fieldRef", fieldRef);
			sr.put("updateSQL", updateSQL);
			sr.setSuccess(true);
		} catch (Exception e) {
			sr.setSuccess(false);
			sr.setRtnInfo(e.getMessage());
			// rtnInfo is set, but the exception is rethrown, so callers receive the exception and
			// not sr.
			throw e;
		}

		return sr;
	}

	public void initContainer(String objId, int deep, List<Map> fields) throws Exception {
		container = new RecordContainer();
		container.setFields(getRelatedFields(objId, deep, fields));
	}

	public boolean checkGrammer(String source, String type) throws Exception {
		System.out.println("------------------开始验证语法-------------------------");
		// 语法检查回显
		parse = new Parse(source);
		// The tokens are kept in a field and reused by getRelatedRecordList and replaceToken.
		token = parse.lexan();
		Map record = container.initDefaultRecord();
		String replacement = parse.validateToken(record, token);

		// The engine loaded here is also the one replaceToken later uses to evaluate each record.
		fun = new JavaScriptFunction();
		fun.loadFunctions();
		ScriptEngine jsEngine = fun.getScriptEngine();

		// getResult wraps eval in a try, so a script error comes back as rtnInfo on a
		// ServiceResult instead of a script exception.
		jsEngine.eval(
				"function getResult(result) { " + "   var sr = new com.zentario.core.service.ServiceResult();" + "   try{"
						+ "      sr.put(\"data\",eval(result));" + "      sr.setSuccess(true);" + "	return sr;"
						+ "   }catch(e){" + "      sr.setRtnInfo(e.message);" + "      return sr;" + "   }"
						+ "}");

		Invocable invoke = (Invocable) jsEngine;

		ServiceResult sr = (ServiceResult) invoke.invokeFunction("getResult", replacement);

		if (!sr.isSuccess()) {
			throw new Exception(sr.getRtnInfo());
		}

		Object o1 = sr.get("data");

		// Type "S" requires a String and "N" requires a Number; any other type code skips the
		// result check.
		if (type.equals("S")) {
			if (!(o1 instanceof String)) {
				throw new Exception(
						"返回结果是" + o1.getClass().getName() + "类型, 预计收到 <span style='color:green'>字符串</span> 类型");
			}
		} else if (type.equals("N")) {
			if (!(o1 instanceof Number)) {
				throw new Exception(
						"返回结果是" + o1.getClass().getName() + "类型, 预计收到 <span style='color:green'>数字</span> 类型");
			}
		}

		System.out.println(sr.get("data"));
		System.out.println("------------------验证语法OK!--------------------------\r");

		return true;
	}

	/**
	 * The token fields are grouped by their joined table path, such as "orders.customers" for a
	 * lookup. Groups whose path prefixes a longer one are merged into it, and each group becomes
	 * one SELECT. The rows of the later queries are folded into the first query's rows by matching
	 * id.
	 */
	public List<Map> getRelatedRecordList(String condition) {
		Map<String, TpSysSchemetable> fr = container.getFields();

		Map<String, List> tables = new HashMap<String, List>();

		Iterator it = fr.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();

			for (String s : token) {
				if (s.equals(key)) {
					String name = fr.get(key).getDatatableName();
					if (tables.containsKey(name)) {
						tables.get(name).add(fr.get(key));
					} else {
						List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
						fieldList.add(fr.get(key));
						tables.put(name, fieldList);
					}

					if (key.indexOf("__r.") != -1) {
						// For "a__r.b", level 1 is recorded for segment b, and a plain field
						// records level "0". The keys are looked up in tablePrefix as
						// "table.apiName".
						String[] fieldArr = key.split("__r\\.");
						String[] tableArr = name.split("\\.");
						for (int i = 1; i < fieldArr.length; i++) {
							fieldRef.put(tablePrefix.get(tableArr[i] + "." + fieldArr[i]), i + "");
						}
					} else {
						fieldRef.put(tablePrefix.get(name + "." + key), "0");
					}
				}
			}
		}

		it = tables.keySet().iterator();
		Map<String, List> temp = new HashMap<String, List>();

		Iterator it2 = null;
		while (it.hasNext()) {
			String key = (String) it.next();

			List list = tables.get(key);
			it2 = tables.keySet().iterator();
			while (it2.hasNext()) {
				String key2 = (String) it2.next();
				// Each path is moved to the last key in iteration order that starts with it. For
				// example, "orders" folds into "orders.customers", so one join chain covers both
				// groups.
				if (key2.startsWith(key)) {
					key = key2;
				}
			}

			if (temp.containsKey(key)) {
				temp.get(key).addAll(list);
			} else {
				temp.put(key, list);
			}

		}

		tables = temp;

		it = tables.keySet().iterator();

		String[] sqls = new String[tables.size()];
		int index = 0;
		List<Map> recordList = null;
		int c1 = 0;
		while (it.hasNext()) {
			String tableName = (String) it.next();
			String[] tableNameArr = tableName.split("\\.");
			List<TpSysSchemetable> fieldList = tables.get(tableName);

			String sql = "select t0.id, ";

			int c2 = 0;
			for (TpSysSchemetable field : fieldList) {
				// The alias number counts the lookup hops: "a__r.b" splits into 2 parts and reads
				// from t1.
				String tableAlis = "t" + (field.getSchemefieldName().split("\\.").length - 1) + ".";

				sql += tableAlis + field.getDatafieldRef() + " as " + "\"" + "c_" + c1 + "_" + c2 + "."
						+ field.getApiName() + "\", ";

				// colMap links the schemefield name to the quoted column alias, so
				// parse.replaceToken can find each value in a result row.
				colMap.put(field.getSchemefieldName(), "c_" + c1 + "_" + c2 + "." + field.getApiName());
				c2++;
			}
			c1++;
			// Drops the trailing ", " left by the loop.
			sql = sql.substring(0, sql.length() - 2);

			// 取最长的作为参照
			String[] fieldR = null;
			int maxLevel = 0;
			int n = 0;
			for (int i = 0; i < fieldList.size(); i++) {
				fieldR = fieldList.get(i).getSchemefieldName().split("\\.");
				if (fieldR.length > maxLevel) {
					maxLevel = fieldR.length;
					n = i;
				}
			}
			fieldR = fieldList.get(n).getSchemefieldName().split("\\.");

			sql += " from ";
			for (int i = 0; i < tableNameArr.length - 1; i++) {
				if (i == 0) {
					sql += tableNameArr[i] + " t" + i;
				}
				sql += " left outer join " + tableNameArr[i + 1] + " t" + (i + 1);
				// For "orders.customers" this produces "orders t0 left outer join customers t1 on
				// t0.<lookup column>=t1.id". Here fieldR[0] without "__r" names the lookup field,
				// and getFieldDataRef resolves it to its column.
				sql += " on t" + i + "." + getFieldDataRef(tableNameArr[i], fieldR[i].replace("__r", "")) + "=t"
						+ (i + 1) + ".id";
			}

			if (tableNameArr.length == 1) {
				sql += tableNameArr[0] + " t0";
			}

			if (condition != null) {
				// The same condition text is appended to every group's query.
				sql += " where " + condition;
			}

			sqls[index] = sql;
			index++;
		}
		List<Map> selfRecordList = null;
		for (int i = 0; i < sqls.length; i++) {
			selfRecordList = baseService.queryBySQLNoChange(sqls[i]);
			if (i != 0) {
				for (Map s : selfRecordList) {
					for (Map r : recordList) {
						// Rows that appear only in a later query are dropped. With no groups the
						// loop never runs, and recordList stays null.
						if (r.get("id").equals(s.get("id"))) {
							r.putAll(s);
						}
					}
				}
			} else {
				recordList = selfRecordList;
			}
		}

		System.out.println("-----------查询结果： " + recordList);
		return recordList;
	}

	/**
	 * When the formula references no fields, every id of tableName is selected and the unchanged
	 * source is evaluated for each row. Type "S" writes a quoted string with its quotes doubled.
	 * Type "N" writes the value formatted to 2 decimals with the commas removed.
	 */
	public String[] replaceToken(List<Map> recordList, String type, String fieldName) throws Exception {
		int i = 0;
		if (token.size() == 0) {
			recordList = baseService.queryBySQL("select id from " + tableName);
		}

		String[] updateSQL = new String[recordList.size()];

		for (Map record : recordList) {
			String replacement = null;

			if (token.size() > 0) {
				replacement = parse.replaceToken(record, token, colMap, container.getFields());
			} else {
				replacement = parse.getSource();
			}

			Object o = fun.getScriptEngine().eval(replacement);

			String sql = "update " + tableName + " set " + fieldName + "=";

			if (type.equals("S")) {
				sql += "'" + String.valueOf(checkRuntimeException(o, type, replacement)).replace("'", "''") + "' ";
			} else if (type.equals("N")) {
				sql += "'" + FormatUtil.getDecimalFormat(checkRuntimeException(o, type, replacement).toString(), 2).replace(",", "")
						+ "' ";
			}
			sql += " where id='" + record.get("id") + "'";

			updateSQL[i] = sql;
			i++;
		}
		return updateSQL;
	}
    
    /**
     * All the updates share one transaction, so any failure rolls them all back and the exception
     * is rethrown.
     */
    public void saveToDataBase(String[] updateSQL) throws Exception {
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			for (String sql : updateSQL) {
			    baseService.queryNoneSelectBySQL(sql);
			}
			tm.commit();
		} catch (Exception e) {
			tm.rollback();
			throw e;
		}
	}

	/**
	 * 检查计算结果中由除0产生的Infinity
	 */
	public static Object checkRuntimeException(Object o, String type, String replacement) {
		// The value is passed through only when compareRepeatCount accepts the counts of
		// "Infinity" in the expression text and in the result. Otherwise the error marker string
		// is returned in its place.
		String result = o.toString();

		if (!StringUtils.compareRepeatCount(replacement, result, "Infinity")) {
			return "#错误";
		}

		return o;

	}

	public static void main(String[] args) {
		String s = " kwofkwofw + fwjifweuf + 'wfwfwfwfweInfinity' +1/0";
		// Prints the count of "Infinity" for a sample with a literal Infinity plus 1/0, then for
		// one with a bare Infinity.
		int count = StringUtils.getRepeatCount(s, "Infinity");
		System.out.println(count);

		s = " kwofkwofw + fwjifweuf + 'wfwfwfwfweInfinity' + Infinity";
		count = StringUtils.getRepeatCount(s, "Infinity");
		System.out.println(count);
	}

	public Map getRelatedFields(String objId, int deep, List<Map> fields) throws Exception {
		// A null name filter keeps every collected field.
		return getRelatedFields(objId, deep, null, fields);
	}

	/**
	 * Sets the depth limit, turns each catalog row into a bean, and collects the fields of objId
	 * together with their lookup chains. The result map is keyed by schemefield name in discovery
	 * order, so a repeated name keeps the last field found.
	 */
	public Map getRelatedFields(String objId, int deep, List<String> fieldNameArr, List<Map> fields) throws Exception {

		this.deep = deep;

		/** **********开始初始化数据*********** */
		List<Map> src = fields;
		if (src == null) {
			String sql = " select t0.*,t1.datatable_name, " + "t1.schemetable_name from tp_sys_schemetable t0, "
					+ "tp_sys_object t1  where t0.schemetable_id=t1.id";
			src = baseService.queryBySQL(sql);
		}

		list = new ArrayList<TpSysSchemetable>();
		for (Map record : src) {
			TpSysSchemetable t = (TpSysSchemetable) BeanUtils.mapToBean(record, TpSysSchemetable.class);
			t.setTablePath(t.getDatatableName());
			t.setApiName(t.getSchemefieldName());
			list.add(t);
		}
		/** **********结束初始化数据*********** */

		List<TpSysSchemetable> result = new ArrayList<TpSysSchemetable>();
		for (TpSysSchemetable field : list) {
			if (field.getSchemetableId().equals(objId)) {
				tablePrefix.put(field.getDatatableName() + "." + field.getApiName(),
						field.getSchemetableId() + "." + field.getId());
				tablePath.put(field.getDatatableName(), field.getTablePath());

				// Overwritten for every field of objId, so it holds the datatable of the last such
				// field.
				tableName = field.getDatatableName();

				TpSysSchemetable field_ = new TpSysSchemetable();
				BeanUtils.copyProperties(field_, field);

				getAllParent(result, field, list, 1);
			}
		}

		System.out.println("tablePath = " + tablePath);

		Map map = new LinkedHashMap();

		for (TpSysSchemetable field : result) {
			if (fieldNameArr != null) {
				for (String fieldName : fieldNameArr) {
					if (fieldName.equals(field.getSchemefieldName())) {
						map.put(field.getSchemefieldName(), field);
					}
				}
			} else {
				map.put(field.getSchemefieldName(), field);
			}
		}

		return map;
	}

	/**
	 * Maximum lookup level for getAllParent, reset by each getRelatedFields call.
	 */
	private int deep;
	private List<String> token;
	private RecordContainer container;
	private Parse parse;
	private List<TpSysSchemetable> list;
	/**
	 * Maps a schemefield name to its result column alias; entries from earlier runs on this
	 * instance are kept.
	 */
	private Map<String, String> colMap = new HashMap<String, String>();
	private Function fun;
	private String tableName;
	/**
	 * Returned to callers as "fieldRef" in execute's result.
	 */
	private Map<String, String> fieldRef = new HashMap<String, String>();

	/**
	 * For a child field with a lookup object, each field of that object is copied as
	 * "child__r.field" with path "childPath.fieldPath", and the method then recurses one level
	 * deeper. With a limit of 2, "acct" adds "acct__r.name", but Account's own lookups would reach
	 * level 3 and are skipped.
	 */
	public void getAllParent(List<TpSysSchemetable> result, TpSysSchemetable child, List<TpSysSchemetable> list,
			int deep) throws Exception {
		result.add(child);

		for (TpSysSchemetable field : list) {
			if (child.getLookupObj() != null && field.getSchemetableId().equals(child.getLookupObj())) {
				if ((deep + 1) > this.deep) {
					break;
				}
				TpSysSchemetable field_ = new TpSysSchemetable();
				BeanUtils.copyProperties(field_, field);

				field_.setSchemefieldName(child.getSchemefieldName() + "__r." + field.getSchemefieldName());

				field_.setTablePath(child.getTablePath() + "." + field.getTablePath());
				field_.setDatatableName(field_.getTablePath());
				// The key uses the original table and apiName, not the prefixed path.
				tablePrefix.put(field.getDatatableName() + "." + field.getApiName(),
						field.getSchemetableId() + "." + field.getId());

				tablePath.put(field_.getTablePath(), field_.getSchemefieldName());

				
				getAllParent(result, field_, list, deep + 1);
			}
		}
	}

	/**
	 * Maps "datatable.apiName" to "schemetableId.fieldId".
	 */
	private Map<String, String> tablePrefix = new HashMap<String, String>();
	private Map<String, String> tablePath = new HashMap<String, String>();

	public String getFieldDataRef(String tableName, String fieldName) {
		// Searches only the unprefixed catalog entries and returns null when there is no match.
		for (TpSysSchemetable f : list) {
			if (f.getApiName().equals(fieldName) && f.getDatatableName().equals(tableName)) {
				return f.getDatafieldRef();
			}
		}
		return null;
	}

	/**
	 * Ignores the source and always returns true.
	 */
	public boolean checkGrammer_(String source) throws Exception {

		return true;
	}

}
