/*
 * Evaluates user-defined formulas for records of a configured object by running them as
 * JavaScript. A parser subclass chosen at construction lexes the formula into field tokens.
 * initFieldProperties resolves each token along its lookup chain using the field list and object
 * map, filling tablePrefix, tablePath, the RecordContainer and tableName. createSQL (or
 * getFuncSQLByData for an in-memory record) reads that state to build a query. replaceTokens then
 * turns each fetched row into a JavaScript literal expression for the engine. tablePrefix and
 * tablePath are never cleared, and getCreatedSQL and executeExtend cache parsed source and SQL, so
 * one instance carries state from call to call.
 */
package com.meltevo.platform.common.expression;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.expression.parse.Parse;
import com.meltevo.platform.common.expression.scriptengine.JavaScriptEngine;
import com.meltevo.platform.common.expression.scriptengine.ScriptEngine;
import com.meltevo.platform.common.parse.RecordContainer;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.object.service.FieldService;
import com.meltevo.platform.object.service.SummaryCalculation1;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.FormatUtil;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.Context;

/**
 * 计算公式执行类，以满足各种形式动态计算公式值
 */
public class ExpressionResolve {

	/** 脚本引擎 */
	private ScriptEngine eg;

	/** 当前对象id */
	private String objid;

	/** 字段信息 */
	private List<Map> allFieldList;
	
	/** 对象信息 */
	private Map<String, TpSysObject> objMap = new HashMap<String, TpSysObject>();
	
	/** 缓存sql，key是sql，value是查询结果 */
	private Map<String, List> cachedSQL = new HashMap<String, List>();

	/** 表名称Map，key是字段api路径，value是数据库字段路径 */
	private Map<String, String> tablePrefix = new HashMap<String, String>();

	/** 表名称Map，key是表名路径::字段api路径，value是字段api路径 */
	private Map<String, String> tablePath = new HashMap<String, String>();
	
	/** 表名称 */
	private String tableName;

	/** 字段信息容器 */
	private RecordContainer container = new RecordContainer();

	/** DB执行器 */
	private BaseService service;
	/**
	 * Passed to BaseService and CachedQuery; intAllFields fills it from the logged-in user when it
	 * is still null.
	 */
	private UserInfo userInfo;

	/** 解析器Class */
	private Class<? extends Parse> parseClass;

	/** 解析器 */
	private Parse parse;
	
	/** 缓存计算的表达式 */
	private String source;
	
	/** 缓存生成的SQL */
	private String sql;
	
	/**
	 * Map from createSQL holding keys sql, l1 (select aliases), l2 (field paths for those aliases)
	 * and fields. getCreatedSQL overwrites its sql entry on each call with ids filled in, while
	 * the placeholder template stays in the sql field.
	 */
	private Map sqlMap;

	/**
	 * allFieldList is null at this point, so intAllFields queries the metadata and also sets
	 * service.
	 */
	public ExpressionResolve(Class<? extends Parse> parseClass, String objid) {
		this.parseClass = parseClass;
		this.eg = new JavaScriptEngine();
		this.objid = objid;
		intAllFields();
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * service is built here and then built again inside intAllFields, because userInfo is already
	 * set by then.
	 */
	public ExpressionResolve(Class<? extends Parse> parseClass, String objid, UserInfo userInfo) {
		this.parseClass = parseClass;
		this.eg = new JavaScriptEngine();
		this.objid = objid;
		this.setUserInfo(userInfo);
		service = new BaseService(userInfo);
		intAllFields();
	}
	
	/**
	 * Uses the caller's metadata without querying. service has no user info here; executeExtend
	 * rebuilds it from userInfo when its context is null.
	 */
	public ExpressionResolve(Class<? extends Parse> parseClass, String objid, List<Map> allFieldList, Map<String, TpSysObject> objMap) {
		this.parseClass = parseClass;
		this.eg = new JavaScriptEngine();
		this.objid = objid;
		this.allFieldList = allFieldList;
		this.objMap = objMap;
		service = new BaseService();
	}
	
	/**
	 * objid stays null, so callers must go through executeByFieldRefName(objid, ...) or another
	 * path that sets it before any objid lookup runs.
	 */
	public ExpressionResolve(Class<? extends Parse> parseClass, List<Map> allFieldList, Map<String, TpSysObject> objMap) {
		this.parseClass = parseClass;
		this.eg = new JavaScriptEngine();
		this.allFieldList = allFieldList;
		this.objMap = objMap;
		service = new BaseService();
	}

	/**
	 * Neither metadata nor service is loaded. allFieldList and service stay null and objMap stays
	 * empty, so only the expression-running methods work until the setters are used.
	 */
	public ExpressionResolve(Class<? extends Parse> parseClass, ScriptEngine eg, String objid) {
		this.parseClass = parseClass;
		this.eg = eg;
		this.objid = objid;
	}

	/**
	 * Metadata is loaded, but objid stays null.
	 */
	public ExpressionResolve(Class<? extends Parse> parseClass) {
		this.parseClass = parseClass;
		this.eg = new JavaScriptEngine();
		this.intAllFields();
	}

	/**
	 * 初始化字段信息
	 * 
	 * @param tokens__c
	 */
	public void initFieldProperties(Set<String> tokens__c) {
		// For each token, walks the chain from doToken and builds three paths at once: s1, the API
		// path; s2, the column path; and s3, the table-name path ending in the column. For a
		// two-hop chain with lookup field A on the current object and field Y on A's target, s1 is
		// "A__r.Y", s2 is "colA__r.colY" and s3 is "curTable.targetTable.colY". tablePrefix maps
		// s1 to s2, and tablePath maps s3::s1 to s1. container then receives a fresh field map,
		// which replaces the earlier one. objMap.get(objid) must exist, or reading the table name
		// fails.
		Map<String, TpSysSchemetable> fields = new HashMap<String, TpSysSchemetable>();
		for (String token : tokens__c) {
			String s1 = "";
			String s2 = "";
			String s3 = "";
			List<Object[]> list = doToken(token);
			for (int i = 0; i < list.size(); i++) {
				Object[] fieldInfo = list.get(i);
				// Only the last hop yields a field definition. The copied map from getFieldInfo
				// gets its name and column replaced by the full paths, so the entries in
				// allFieldList are left untouched.
				if (i == list.size() - 1) {
					// 设置表名、字段名称
					s1 += ((Map) fieldInfo[1]).get("schemefieldName");
					s2 += ((Map) fieldInfo[1]).get("datafieldRef");
					s3 += ((TpSysObject) fieldInfo[0]).getDatatableName() + "." + ((Map) fieldInfo[1]).get("datafieldRef");
					((Map) fieldInfo[1]).put("schemefieldName", s1);
					((Map) fieldInfo[1]).put("datafieldRef", s2);
					try {
						TpSysSchemetable field = (TpSysSchemetable) BeanUtils.mapToBean((Map) fieldInfo[1], TpSysSchemetable.class);
						// For type "C" fields, aggregateField holds a field id and a function type
						// separated by ":". A value without ":" throws here, and the catch below
						// wraps the error.
						if("C".equals(field.getSchemefieldType())){
							String[] funcFieldInfo = field.getAggregateField().split(":");
							String funcFieldId = funcFieldInfo[0];
							String funcType = funcFieldInfo[1];
							// When the function type is "Z", the referenced field's expressionType
							// is appended. replaceTokens later reads it as segment 3, so this only
							// lines up when the stored value already had three segments.
							if("Z".equals(funcType)){
								//计算的类型 
								for(Map map : allFieldList){
									if(funcFieldId.equals(map.get("id"))){
										// 公式字段
										field.setAggregateField((field.getAggregateField() + ":" + map.get("expressionType")));
										break;
										
									}									
								}
							}
						}
						// Keyed by the full API path, the same key that replaceTokens and
						// createSQL use to look fields up.
						fields.put(s1, field);
					} catch (Exception e) {
						// Checked exceptions from mapToBean and any index error above surface as
						// RuntimeException.
						throw new RuntimeException(e);
					}
				} else {
					// 设置表名、字段名称
					s1 += ((Map) fieldInfo[1]).get("schemefieldName") + "__r.";
					s2 += ((Map) fieldInfo[1]).get("datafieldRef") + "__r.";
					s3 += ((TpSysObject) fieldInfo[0]).getDatatableName() + ".";
				}
			}
			// 初始化表名称Map
			tablePrefix.put(s1, s2);

			// 缓存字段对应的对象路径。path::字段名称
			tablePath.put(s3 + "::" + s1, s1);
		}
		// 设置字段列表信息
		container.setFields(fields);
		// 获取当前对象表名
		tableName = objMap.get(objid).getDatatableName();
	}
	

	/**
	 * 初始化所有字段信息
	 */
	public void intAllFields() {
		// Loads only when no field list was supplied, so a list passed to a constructor or setter
		// is never replaced here.
		if(allFieldList == null ){
			service = new BaseService();
			String dblink = "";
			// With user info, the service is bound to that user. Without it, the logged-in user is
			// fetched and stored for the CachedQuery below.
			if(userInfo != null){
				service = new BaseService(userInfo);
			} else {
				userInfo = WebUtils.getLoginUserInfo();
			}
			CachedQuery cq = new CachedQuery(userInfo);
			
			// 查询所有字段信息
			allFieldList = cq.getAllSchemetableWithSysObject();
			
			// 查询所有对象
			List<TpSysObject> objList = cq.getAllSysObjectBean();
			// objMap is keyed by object id. getFieldInfo, doToken and initFieldProperties all look
			// objects up by that id.
			for(TpSysObject obj : objList){
				objMap.put(obj.getId(), obj);
			}
		}
	}

	/**
	 * 替换表达式中的__c代表的字段
	 * 
	 * @param fieldProperties
	 * @param tokens__c
	 * @return
	 */
	public String validateToken(Map fieldProperties, Set<String> tokens__c) {
		// Used for the trial run, where fieldProperties holds default values. Each "_{!token!}_"
		// marker in the parser's extended source is replaced by a literal.
		String replacement = parse.getExtSource();
		for (String token : tokens__c) {
			// Tokens here must carry the "__c" suffix. The suffix is stripped before the default
			// record is looked up, and a missing key is reported the same way as a bad suffix.
			if (!token.endsWith("__c")) {
				throw new RuntimeException("变量 " + token + "不存在，请检查字段");
			}
			String _token = token.substring(0, token.lastIndexOf("__c"));
			if (!fieldProperties.containsKey(_token)) {
				throw new RuntimeException("变量 " + token + "不存在，请检查字段");
			}
			// Strings are wrapped in single quotes without escaping. Any Date becomes "new
			// Date()", so the current time is used rather than the default value. Every other
			// value goes through toString, which needs it to be non-null.
			if (fieldProperties.get(_token) instanceof String) {
				replacement = replacement.replace("_{!" + token + "!}_", "'" + fieldProperties.get(_token).toString() + "'");
			} else if (fieldProperties.get(_token) instanceof Date){
				// 日期类型，必须要加上new
				replacement = replacement.replace("_{!" + token + "!}_", "new Date()");
			} else {
				replacement = replacement.replace("_{!" + token + "!}_", fieldProperties.get(_token).toString());
			}
		}
		return replacement;
	}

	/**
	 * token置换
	 * 
	 * @param tokens
	 * @return
	 */
	public String[] replaceTokens(List<Map> dataList, String _replacement, Set<String> tokens, Map<String, TpSysSchemetable> fields) {
		/*
		 * 无字段计算exp，如：1+8，该方法会原样返回
		 */

		String[] replacements = new String[dataList.size()];
		// replacements[i] is built from dataList[i], and callers pair results with record ids by
		// this shared index.
		int index = 0;
		for (Map record : dataList) {
			// 运算公式
			String replacement = _replacement;
			// These tokens have no "__c", and the marker adds it back. fields must hold every
			// token, or the type lookup throws NullPointerException. For "C" fields the type comes
			// from aggregateField: segment 3 when segment 1 is "Z", otherwise segment 1, so "id:N"
			// is treated as N.
			for (String token : tokens) { // token不带__c
				String token__c = token + "__c";
				// 通过token获取字段类型
				String fieldType = fields.get(token).getSchemefieldType();
				// 需要根据字段设置，重新设置类型
				if("C".equals(fieldType)){
					// 聚合函数
					if("Z".equals(fields.get(token).getAggregateField().split(":")[1])){
						// 表示聚合字段是公式类型
						fieldType = fields.get(token).getAggregateField().split(":")[3];
					} else {
						// 获取聚合函数字段的字段类型
						fieldType = fields.get(token).getAggregateField().split(":")[1];
					}
				}
				// These types become JavaScript string literals. Backslashes are doubled before
				// quotes are escaped, so the backslash added before a quote is not doubled again.
				// For example, it's becomes 'it\'s', and null becomes ''.
				if (fieldType.equals("S") || fieldType.equals("H") || fieldType.equals("E") || fieldType.equals("Y") || fieldType.equals("M") || fieldType.equals("L") || fieldType.equals("Q") || fieldType.equals("X") || fieldType.equals("Z")||fieldType.equals("V")
						) {
					// 转义字符串中的反斜杠和单引号
					replacement = replacement.replace("_{!" + token__c + "!}_", record.get(token) == null ? "''" : "'" + record.get(token).toString().replace("\\", "\\\\").replace("'", "\\'") + "'");
				} else if (fieldType.equals("N")) {
					// Numbers are inserted unquoted. A null or empty value becomes 0, so a missing
					// amount does not break arithmetic.
					replacement = replacement.replace("_{!" + token__c + "!}_", record.get(token) == null || "".equals(record.get(token)) ? "0" : record.get(token).toString());
				} else if (fieldType.equals("P")) {
					// Percent values are divided by 100: 15 becomes 0.15 and null becomes 0.0. An
					// empty string is not special-cased and fails in parseDouble.
					String recordValue = record.get(token) == null ? "0" : record.get(token).toString();
					replacement = replacement.replace("_{!" + token__c + "!}_", String.valueOf((Double.parseDouble(recordValue)/100)));
				} else if (fieldType.equals("D") || fieldType.equals("F")) {
					// 日期时间类型转换
					Date date = null;
					String recordValue = "";
					// A null or empty date becomes the empty string literal ''. Strings are parsed
					// with a date-only pattern for D and a date-time pattern for F. Date objects
					// are used as they are. Either way the result is emitted as new
					// Date(milliseconds since 1970-01-01 UTC). Types matched by no branch leave
					// their marker in the expression unchanged.
					if(record.get(token) == null || "".equals(record.get(token))){
						recordValue = "''";
					} else {
						if (record.get(token) instanceof String){
							if(fieldType.equals("D")){
								date = TimeUtil.parseString2Date((String) record.get(token), "yyyy-MM-dd");
							} else {
								date = TimeUtil.parseString2Date((String) record.get(token), "yyyy-MM-dd HH:mm:ss");
							}
						} else {
							date = (Date) record.get(token);
						}
						// 往后是1970-1-1算的
						recordValue = "new Date(" + date.getTime() + ")";
					}
					replacement = replacement.replace("_{!" + token__c + "!}_", recordValue);
				}
			}
			replacements[index++] = replacement;
		}
		return replacements;
	}

	/**
	 * 语法校验，待实现
	 */
	public void validateGramma() {
	}

	/**
	 * JavaScript执行表达式静态方法实现
	 * 
	 * @param exp
	 * @return
	 */
	public static Object executeExpressionStatic(String exp) {
		return executeExpressionStatic(exp, null);
	}

	/**
	 * JavaScript执行表达式静态方法实现，引擎为空时使用JavaScriptEngine
	 * 
	 * @param exp
	 * @param eg
	 * @return
	 */
	public static Object executeExpressionStatic(String exp, ScriptEngine eg) {
        // A null engine gets a new JavaScriptEngine on each call, so no script state is kept
        // between calls.
        if(eg == null){
        	eg = new JavaScriptEngine();
        }
		return eg.execute(exp);
	}

	/**
	 * 执行计算公式
	 * 
	 * @param exp
	 * @return
	 */
	public Object executeExpression(String exp) {
		// Runs on this instance's engine, which was chosen at construction.
		return eg.execute(exp);
	}
	
	/**
	 * 执行计算公式
	 * 
	 * @param exp
	 * @return
	 */
	public Object executeExpression(String exp, String returnType, Integer dotNum) {
		// The raw engine result goes through convertDataType, so a mismatch with returnType throws
		// rather than returning a value.
		Object val = executeExpression(exp);
		// 转换返回结果为指定的格式，如数字类型，日期类型等
		return convertDataType(val, returnType, dotNum);
	}

	/**
	 * 公式配置时，【试运行】操作
	 * @param source 计算公式
	 * @param type 公式返回类型
	 * @return
	 */
	public Object testExpression(String source, String type) {
		// The trial run has no database access: tokens with the "__c" suffix are filled from the
		// container's default record, run once, and checked against the expected return type.
		// Setting source also affects getCreatedSQL, which compares against this field.
		this.source = source;
		parse = instanceParse(source);
		parse.lexan();
		this.initFieldProperties(parse.getTokens__c());
		// 设置所有字段默认值
		Map record = container.initDefaultRecord();
		String replacement = this.validateToken(record, parse.getTokens__c());
		Object val = executeExpression(replacement);
		// 转换返回结果为指定的格式，如数字类型，日期类型等
		return convertDataType(val, type);
	}
	
	/**
	 * 根据表达式生成执行sql
	 * @return
	 */
	public Map getCreatedSQL(String source, String[] params, String[] additionApiNames){
		// The parse and SQL are rebuilt only when source differs from the cached one. Otherwise
		// parse, sql and sqlMap from the last build are reused.
		if(this.source == null || (this.source != null && !this.source.equals(source))){
			this.source = source;
			parse = instanceParse(source);
			parse.lexan();
			this.initFieldProperties(parse.getTokens__c());
			// 设置所有字段默认值
			Map record = container.initDefaultRecord();
			String replacement = this.validateToken(record, parse.getTokens__c());
			// Runs the formula once with default values and discards the result. An engine
			// exception propagates before any SQL is built.
			eg.execute(replacement);
	
			// Must follow initFieldProperties, because createSQL reads tablePrefix, container and
			// tableName.
			sqlMap = createSQL(parse.tokens, tablePath, additionApiNames);
			sql = (String) sqlMap.get("sql");
		}
		if(params != null){
			// The single "?" in "where t0.id in ?" becomes an IN list of ids with quotes doubled.
			// The same sqlMap instance is returned on every call, so it is overwritten by the next
			// call.
			sqlMap.put("sql", sql.replace("?", QueryUtils.convertArrayToIn(escapeIds(params))));
		} else {
			sqlMap.put("sql", sql);
		}
		return sqlMap;
	}
	
	
	/**
	 * 执行计算公式
	 * @param fieldDataName 字段名称
	 * @param id 当前对象id
	 */
	public Object executeByFieldDataName(String fieldDataName, String id){
		// 1、先拿到字段的表达式
		String source = "";
		// Takes the first field of the current object whose column name matches. If none matches,
		// source stays "" and that empty formula is executed.
		for(Map field : allFieldList){
			if(objid.equals(field.get("schemetableId")) && fieldDataName.equals(field.get("datafieldRef"))){
				source = (String) field.get("expression");
				break;
			}
		}
		// 2、计算公式，返回结果
		return this.execute(source, id);
	}
	
	/**
	 * 根据字段执行计算公式，如根据name计算公式
	 * @param objid 当前对象id
	 * @param fieldNames 字段引用名称，非api
	 * @param ids 当前记录id
	 */
	public List<Map> executeByFieldRefName(String objid,List<String> fieldNames,String[] ids,FieldConfig configs){
		// Overwrites the shared objid, so later calls on this instance also use this object.
		this.objid = objid;
		return executeByFieldRefName(fieldNames,ids,configs);
	}
	
	
	public List<Map> executeByFieldRefName(List<String> fieldNames,String[] ids,FieldConfig configs){
		// 获取字段API名称
		String[] additionApiNames = null;
		List<String> additionFieldRefNames = null;
		if(configs!=null){
			additionFieldRefNames = configs.getAdditionItems();
		}
		
		// Column names are turned into API names for the current object. index only advances on a
		// match, so for items [a, b] with a missing the array is [apiB, null].
		if(additionFieldRefNames != null){
			additionApiNames = new String[additionFieldRefNames.size()];
			int index = 0;
			for(String name : additionFieldRefNames){
				for(Map field : allFieldList){
					if(name.equals(field.get("datafieldRef")) && objid.equals(field.get("schemetableId"))){
						additionApiNames[index++] = (String) field.get("schemefieldName");
						break;
					}
				}
			}
		}
		// 1、先拿到字段的表达式
		String[] source = new String[fieldNames.size()];
		List<Map> fields = new ArrayList<Map>();
		int index = 0;
		for(String fieldName : fieldNames){
			for(Map field : allFieldList){
				if(objid.equals(field.get("schemetableId")) && fieldName.equals(field.get("datafieldRef"))){
					source[index++] = (String) field.get("expression");
					fields.add(field);
					break;
				}
			}
		}
		// 2、计算公式，返回结果
		return this.executeExtend(fieldNames,source,fields, ids, additionApiNames,configs);
	}

	
	/**
	 * Evaluates one record. The result is looked up by id, so an id that matches no row gives
	 * null.
	 */
	public Object execute(String source, String id) {
		return this.execute(source, id, null);
	}
	
	/**
	 * 执行计算公式
	 * 
	 * @param source
	 *            计算公式
	 * @param id
	 *            当前对象id
	 */
	public Object execute(String source, String id, String[] additionApiNames) {
		// Wraps the id in a one-element array and takes this id's value from the per-id result
		// map.
		return this.execute(source, new String[] { id }, additionApiNames).get(id);
	}

	public Map execute(String source, String[] ids) {
		return this.execute(source, ids, null);
	}
	
	/**
	 * 执行计算公式
	 * 
	 * @param source
	 *            计算公式
	 * @param ids
	 *            当前对象id
	 */
	public Map execute(String source, String[] ids, String[] additionApiNames) {
		// Fills sqlMap as a side effect. The query below reads sqlMap rather than the return
		// value.
		this.getCreatedSQL(source, ids, additionApiNames);

		List<Map> data = service.queryBySQL((String) sqlMap.get("sql"));
		
		// l1[j] is the select alias and l2[j] is the field path it stands for, so each row is
		// re-keyed from aliases to paths that replaceTokens can look up.
		List<String> l1 = (List<String>)sqlMap.get("l1");
		List<String> l2 = (List<String>)sqlMap.get("l2");

		List<Map> returnData = new ArrayList<Map>();
		for (Map map : data) {
			Map record = new LinkedHashMap();
			for (int j = 0; j < l1.size(); j++) {
				record.put(l2.get(j), map.get(l1.get(j)));
			}
			record.put("id", map.get("id"));

			returnData.add(record);
			map = null;
		}
		Map map = new HashMap();
		// Uses the parse cached by getCreatedSQL. exps is aligned with returnData, which lets
		// index pair each result with its record id.
		String[] exps = replaceTokens(returnData, parse.getExtSource(), parse.tokens, container.getFields());
		int index = 0;
		for (String exp : exps) {
			try {
				// 解析完毕，执行exp
				Object val = executeExpression(exp);
				// 如果是js Date对象，转换成转java的Date对象
				if(val != null && val.getClass().getName().equals("org.mozilla.javascript.NativeDate")){
					val = convertDataType(val, "D");
				}
				map.put(returnData.get(index++).get("id"), val);
			} catch (Exception e) {
				e.printStackTrace();
				// index also advances on failure, so one bad record is marked "#错误" without
				// shifting later results.
				map.put(returnData.get(index++).get("id"), "#错误");
			}
		}
		return map;
	}

	/**
	 * 执行计算公式
	 * 
	 * @param sources
	 *            计算公式
	 * @param ids
	 *            当前对象id
	 */
	public List<Map> executeExtend(List<String> fieldNames,String[] sources,List<Map> fieldList, String[] ids, String[] additionApiNames,FieldConfig configs) {
		/** 缓存表达式中的所有变量 */
		Set<String> tokens = new LinkedHashSet<String>();
		/* 缓存多个字段的变量 */
		List<Set<String>> tokenList = new ArrayList<Set<String>>();
		
		// Sized by fieldNames but filled for sources.length. The caller in this class builds
		// sources with the same length.
		String[] extSources = new String[fieldNames.size()];
		// 解析完成的表达式字符串
		for (int i = 0; i < sources.length; i++) {
			// Each formula is lexed on its own to keep its token set. The union of all tokens
			// drives a single initFieldProperties and a single query.
			Parse parse = instanceParse(sources[i]);
			parse.lexan();
			tokenList.add(parse.tokens);
			extSources[i] = parse.getExtSource();
			tokens.addAll(parse.tokens);
		}

		// 1.初始化字段信息
		initFieldProperties(tokens);

		// 2.根据初始化的字段信息，生成sql
		if(service.context == null){
			// Replaces a service that has no context, such as the one built without user info,
			// with one bound to userInfo.
			service = new BaseService(userInfo);
		}
		// 根据表达式中需要的字段来生成sql
		Map sqlMap = createSQL(tokens, tablePath, additionApiNames);

		// 替换占位符
		String sql = ((String)sqlMap.get("sql")).replace("?", QueryUtils.convertArrayToIn(escapeIds(ids)));
		
		List<Map> data = new ArrayList<Map>();

		// Results are cached by the full SQL text, including the ids. The cached rows are the same
		// objects that the summary step below writes into, so later hits see those added values.
		if(cachedSQL.containsKey(sql)){
			// 该sql已经执行过，从cache里面直接取值
			data = cachedSQL.get(sql);
		} else {
			data = service.queryBySQL(sql);
			cachedSQL.put(sql, data);
		}

		// 处理汇总字段值；
		// 执行SQL,获取recordset;
		// 处理每条记录；
		List<TpSysSchemetable> summaryFields = new ArrayList<TpSysSchemetable>();
		// 处理结果容器中包含汇总字段，需要从容器里面获取字段
		Map<String, TpSysSchemetable> fields = container.getFields();
		// Type "C" fields are computed outside the main query and written into the fetched rows.
		Iterator it = fields.keySet().iterator();
		while(it.hasNext()){
			String key = (String) it.next();
			TpSysSchemetable field = fields.get(key);
			if(field.getSchemefieldType().equals("C")){
				summaryFields.add(field);
			}
		}

		List<String> l1 = (List<String>)sqlMap.get("l1");
		List<String> l2 = (List<String>)sqlMap.get("l2");
		
		if(summaryFields.size() > 0 && data.size() > 0){
			// By default, summaries are computed for the fetched records' own ids.
			String[] recordIds = new String[data.size()];
			for(int i = 0; i < data.size(); i++){
				recordIds[i] = (String) data.get(i).get("id");
			}
			SummaryCalculation1 sc = new SummaryCalculation1(service.context, allFieldList, objMap);
			for (TpSysSchemetable field : summaryFields) {
				// 当前字段同在计算字段列表中包含；
				// 如果字段包含“__r”，带入所有查询结果中的相应字段id，既有重复
				// 调用该方法后，根据返回结果，转换成map，数据为字段查询的值；
				String name = field.getSchemefieldName();
				
				/* 取相联field的值，*/
				String columnName = "";
				// createSQL puts a related field's value alias right before the alias of its
				// related record's id. So for a "__r" summary field, l1[i + 1] is the column
				// holding the parent id.
				for(int i = 0; i < l2.size(); i++){
					if(field.getSchemefieldName().equals(l2.get(i))){
						if(field.getSchemefieldName().indexOf("__r") != -1){
							// 公式里面定义的字段，表里面存的是l1对应字段的父对象id，不能直接使用field.getapiName()
							columnName = l1.get(i + 1);
							break;
						}
					}
				}
				
				// 非id字段，重新赋值
				if(field.getSchemefieldName().indexOf("__r") != -1){
					// For a related summary, ids come from that parent-id column and may repeat
					// when several rows share one parent.
					for(int i = 0; i < data.size(); i++){
						recordIds[i] = (String) data.get(i).get(columnName);
					}
				}

				// Each result is keyed by record id. It is written into the row under alias l1[i],
				// so the l1-to-l2 re-keying below picks it up like a queried column.
				String summaryRule = FieldService.getSummaryRule(field);
				for(int i = 0; i < l2.size(); i++){
					if(name.equals(l2.get(i))){
						// 统计函数id，或者表达式id
						Map result = sc.caculation(recordIds, summaryRule);
						for(Map map : data){
							if(field.getSchemefieldName().indexOf("__r") != -1) {
								map.put(l1.get(i), result.get(map.get(columnName)));
							} else {
								// Direct summary fields are matched on the row's own id.
								map.put(l1.get(i), result.get(map.get("id")));
							}
						}
						break;
					}
				}
			}
		}
		
		
		// Rows are re-keyed from select aliases to field paths, and id is kept for pairing
		// results.
		List<Map> returnData = new ArrayList<Map>();
		for (Map map : data) {
			Map record = new LinkedHashMap();
			for (int j = 0; j < l1.size(); j++) {
				record.put(l2.get(j), map.get(l1.get(j)));
			}
			record.put("id", map.get("id"));
			returnData.add(record);
			map = null;
		}
		
		List<Map> dataList = new ArrayList<Map>();
		// 自定义替换表达式字段，如果需要，可直接重写replaceTokens()方法；或者直接获取replaceTokens的返回结果，自定义计算
		List<String[]> expsList = new ArrayList<String[]>();
		// Produces one expression array per formula, all built over the same returnData rows.
		for(int i = 0; i < tokenList.size(); i++){
			String[] exps = replaceTokens(returnData, extSources[i], tokenList.get(i), container.getFields());
			expsList.add(exps);
		}
		
		//设置小数位数，默认为2位
		if(expsList.size()>0){
			// The first formula's array sets the row count. Its field is also the field named in
			// the outer catch.
			String[] exps =	expsList.get(0);
			for (int i = 0; i < exps.length; i++) {
				Map map=new HashMap();
				String fieldName=QueryUtils.parseFieldName(fieldNames.get(0));
				try {
					// decimalPlaces is read as a String. A non-numeric value throws before id is
					// set, so that row holds only the first field's "#错误".
					int dotNum = 2;// 默认为2位小数
					if(fieldList.get(0).get("decimalPlaces") != null){
						// 指定了返回结果的小数位
						dotNum = Integer.parseInt((String) fieldList.get(0).get("decimalPlaces"));
					}
				
					// Each output row carries id plus one entry per formula and addition item,
					// keyed by parsed field name.
					map.put("id", returnData.get(i).get("id"));
					try{
						// 解析完毕，执行exp
						Object val = executeExpression(exps[i], (String) fieldList.get(0).get("expressionType"), dotNum);
						map.put(QueryUtils.parseFieldName(fieldNames.get(0)), val);
					} catch (Exception e){
						map.put(QueryUtils.parseFieldName(fieldNames.get(0)), "#错误");
					}
					
					// 扩展附加字段
					if(configs!=null && configs.getAdditionItems()!=null){
						// Addition values are read from returnData by additionApiNames[j], which
						// createSQL also uses as the l2 key. Then the item's adapter, if one is
						// configured, converts the value.
						for(int j=0;j<configs.getAdditionItems().size();j++){
							try {
								Object resultVal=returnData.get(i).get(additionApiNames[j]);
								FieldAdapter adapter=configs.getAdapter(configs.getAdditionItems().get(j));
								if(adapter!=null){
									resultVal=adapter.convertValue(resultVal);
								}
								map.put(QueryUtils.parseFieldName(configs.getAdditionItems().get(j)), resultVal);
								
							} catch (Exception e) {
								map.put(QueryUtils.parseFieldName(configs.getAdditionItems().get(j)), "#错误");
							}
						}
					}
					// 小数点设置
					for(int j=1;j<expsList.size();j++){
						// Formulas after the first use their own decimalPlaces and expressionType
						// from fieldList[j], and a failure only marks that field.
						dotNum = 2;// 默认为2位小数
						if(fieldList.get(j).get("decimalPlaces") != null){
							// 指定了返回结果的小数位
							dotNum = Integer.parseInt((String) fieldList.get(j).get("decimalPlaces"));
						}
						try {
							// 解析完毕，执行exps
							map.put(QueryUtils.parseFieldName(fieldNames.get(j)), executeExpression(expsList.get(j)[i], (String) fieldList.get(j).get("expressionType"), dotNum));
						} catch (Exception ex){
							ex.printStackTrace();
							map.put(QueryUtils.parseFieldName(fieldNames.get(j)), "#错误");
						}
					}
					
					dataList.add(map);
				} catch (Exception e) {
					e.printStackTrace();
					map.put(fieldName, "#错误");
					dataList.add(map);
				}
			}
			return dataList;
		}
		return dataList;
	}

	/**
	 * 创建sql
	 * 
	 * @return
	 */
	public Map createSQL(Set<String> tokens, Map<String, String> tablePath, String[] additionApiNames) {
		// key是关联路径（数据库字段，去掉最后一级），value是该路径下的字段
		Map<String, Set<String>> tables = new LinkedHashMap<String, Set<String>>();
		// Related tokens are grouped by column path without its last segment. For tokens A__r.X
		// and A__r.B__r.Y, the inner loop swaps A__r.X for the deeper A__r.B__r.Y, because its
		// prefix starts with "A__r". Both tokens then land under "colA__r.colB__r". The match is a
		// plain string prefix.
		for (String token : tokens) {
			if (token.indexOf("__r") != -1) {
				// 取前半部分字段作为key
				String _token = token.substring(0, token.lastIndexOf("."));
				// 获取父对象
				String o = token;
				for (String temp : tokens) {
					if (temp.indexOf("__r") != -1) {
						String _temp = temp.substring(0, temp.lastIndexOf("."));
						if (_temp.startsWith(_token)) {
							if (!_temp.equals(_token)) {
								// 重置
								_token = _temp;
								// 找子对象替换token
								token = temp;
							}
						}
					}
				}

				// tablePrefix must already hold the token from initFieldProperties, or this throws
				// NullPointerException.
				String name = tablePrefix.get(token);
				if (name.indexOf(".") != -1) {
					name = name.substring(0, name.lastIndexOf("."));
				}
				// 重置父对象
				if (!tables.containsKey(name)) {
					Set<String> fieldSet = new LinkedHashSet<String>();
					fieldSet.add(o);
					tables.put(name, fieldSet);
				} else {
					tables.get(name).add(o);
				}
			}
		}

		Iterator<String> it = tables.keySet().iterator();
		List<FieldProperty> fieldPropertyList = new ArrayList<FieldProperty>();

		int i = 0;
		List<String> l1 = new ArrayList<String>();
		List<String> l2 = new ArrayList<String>();
		List<Map> fields = new ArrayList<Map>();

		// t0 is always the current object's table and t0.id is always the first column, so the
		// trailing-separator trim below always has something to remove.
		StringBuffer sb = new StringBuffer("select\r    ");

		sb.append("t0.id,\r    ");

		// 扩展附加字段
		if (additionApiNames != null) {
			for (String name : additionApiNames) {
				for (Map field : allFieldList) {
					// 指定对象
					// allFieldList该列表数据包含了当前对象字段和带出字段，所以这里必须指定对象id
					if (name.equals(field.get("schemefieldName"))
							&& objid.equals(field.get("schemetableId"))) {
						// Addition columns use their API name as the alias, so l1 and l2 get the
						// same value.
						sb.append("t0." + field.get("datafieldRef") + " " + name).append(",\r    ");
						l1.add(name);
						l2.add(name);
						
						fields.add(field);
						break;
					}
				}
			}
		}
		// 获取最后一级字段表，如：account__r.parent__r 在parent而不是account的表中
		String[] relations = new String[tables.size()];
		while (it.hasNext()) {
			// 当前父对象表名
			String key = it.next();
			// 当前对象表字段集合，非父对象字段集合
			Set<String> set = tables.get(key);
			// 缓存表名
			relations[i] = key;
			// The table alias is "t" + group index + chain depth. A__r.B__r.Y in group 0 splits
			// into 3 parts, giving depth 2 and alias "t02". That matches the join alias t0 + j
			// with j = 2 built below.
			for (String field : set) {
				FieldProperty fp = new FieldProperty();
				fp.setBelongTables(relations[i]);
				fp.setFieldName(field);
				String name = tablePrefix.get(field);
				// The column is the last segment of the column path.
				fp.setDataFieldName(name.substring(name.lastIndexOf(".") + 1, name.length()));
				fp.setFieldAlias(field.substring(0, field.length()));
				fp.setTableAlias("t" + i + (field.split("__r").length - 1));
				fieldPropertyList.add(fp);
			}
			i++;
		}

		int seq = 0;
		// 处理替换字段
		String alias = "record";
		// Direct fields are read from t0 with sequential aliases record0, record1 and so on. They
		// are matched by API name within the current object only, because allFieldList also holds
		// other objects' fields.
		for (String token : tokens) {
			if (token.indexOf("__r") == -1) {

				for (Map field : allFieldList) {
					// 指定对象
					// allFieldList该列表数据包含了当前对象字段和带出字段，所以这里必须指定对象id
					if (token.equals(field.get("schemefieldName"))
							&& objid.equals(field.get("schemetableId"))) {
						sb.append("t0." + field.get("datafieldRef") + " " + (alias + seq) + ",\r    ");
						l1.add(alias + (seq++));
						l2.add((String) field.get("schemefieldName"));
						
						fields.add(field);
						break;
					}
				}
			}
		}

		// Each related field adds two columns: its value, then its table's id. The id entry's path
		// is the token cut after its last "__r" plus ".id", so A__r.B__r.Y gives A__r.B__r.id.
		for (FieldProperty fp : fieldPropertyList) {
			sb.append(fp.getTableAlias() + "." + fp.getDataFieldName() + " " + alias + seq + ",\r    ");
			l1.add(alias + (seq++));
			l2.add(fp.getFieldAlias());
			
			fields.add(BeanUtils.beanToMap(container.getFields().get(fp.getFieldAlias())));

			sb.append(fp.getTableAlias() + ".id " + alias + seq + ",\r    ");
			l1.add(alias + (seq++));
			l2.add(fp.getFieldAlias().substring(0, fp.getFieldAlias().lastIndexOf("__r") + 3) + ".id");
		}

		// The trailing ",\r    " is six characters, and removing five of them leaves one space
		// before "from".
		sb.delete(sb.length() - 6, sb.length() - 1);
		sb.append("\rfrom " + this.tableName + " t0\r");

		i = 0;
		// key是关联路径，value是表名路径
		Map<String, String> tableAPI_tableName = getTableAPI_tableName(tables, tablePath);
		// 根据params的占位符拼写动态sql
		it = tableAPI_tableName.keySet().iterator();
		// For each group, tbls is the table-name path and cols is the column path with "__r"
		// removed. tbls[0] is the current table, so joins start at j = 1. With cols [colA, colB]
		// and tbls [cur, tA, tB], this builds left outer join tA t01 on t0.colA=t01.id, then left
		// outer join tB t02 on t01.colB=t02.id.
		while (it.hasNext()) {
			// 表关联语句
			String key = it.next();
			for (String key2 : relations) {
				if (key2.equals(key)) {
					// 设置sql表达式
					String[] cols = key.replace("__r", "").split("\\.");
					// 对象实体表；
					String[] tbls = tableAPI_tableName.get(key).split("\\.");
					// 父类表名，非当前类
					for (int j = 1; j < tbls.length; j++) {
						String as = "t" + i + j;
						if (j == 1) {
							sb.append("    left outer join " + tbls[j] + " " + as + " on t0." + cols[j - 1] + "=" + as + ".id");
						} else {
							sb.append("\r        left outer join " + tbls[j] + " " + as + " on t" + i + (j - 1) + "." + cols[j - 1] + "=" + as + ".id");
						}
					}
				}
			}
			sb.append("\r");
			i++;
		}

		// The id list is filled in later by getCreatedSQL or executeExtend.
		sb.append("where t0.id in ?");

		// 返回结果
		Map returnData = new HashMap();
		returnData.put("sql", sb.toString());
		returnData.put("l1", l1);
		returnData.put("l2", l2);
		returnData.put("fields", fields);
		
		return returnData;
	}

	/**
	 * 自定义解析器
	 * 
	 * @return
	 */
	public Parse instanceParse(String source) {
		// parseClass must have a public constructor taking one String. Reflection failures are
		// wrapped as RuntimeException. A new parser is created on every call.
		Parse parse = null;
		Constructor<Parse> ctor;
		Class[] config = new Class[] { String.class };
		try {
			ctor = (Constructor<Parse>) parseClass.getConstructor(config);
			parse = ctor.newInstance(source);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return parse;
	}

	/**
	 * 获取表依赖关系，只处理尾部
	 * 
	 * @param tables
	 * @return
	 */
	private Map<String, String> getTableAPI_tableName(Map<String, Set<String>> tables, Map<String, String> tablePath) {
		// key：父类字段名称+：：+目标类字段名称，源类字段名称，样例
		Iterator<String> it = tables.keySet().iterator();
		// For each group key, scans tablePath for an entry whose column path, minus its last
		// segment, equals the key. The first match's table path, minus its trailing column,
		// becomes the value, for example "cur.tA.tB".
		Map<String, String> tableAPI_tableName = new LinkedHashMap<String, String>();
		while (it.hasNext()) {
			// 父类字段
			String key = it.next();
			// 父类字段名称
			String apiName = key;
			Iterator<String> it2 = tablePath.keySet().iterator();
			while (it2.hasNext()) {
				// 源类字段名称+：：+目标类字段名称
				String key2 = it2.next();
				// 获取源类的目标字段的对象Map
				String val = tablePrefix.get(tablePath.get(key2));
				// Direct fields have no "." in their column path, so they are skipped.
				if (val != null) {
					if (val.indexOf(".") != -1) {
						// 获取父对象Map
						val = val.substring(0, val.lastIndexOf("."));
					} else {
						// 当前对象
						continue;
					}
					if (apiName.equals(val)) {
						String t = key2.split("::")[0];
						if (t.indexOf(".") != -1) {
							t = t.substring(0, t.lastIndexOf("."));
						}
						tableAPI_tableName.put(apiName, t);
						break;
					}
				}
			}
		}
		return tableAPI_tableName;
	}

	/**
	 * 转换数据类型
	 * 
	 * @param val
	 * @param type
	 * @return
	 */
	public Object convertDataType(Object val, String type) {
		return convertDataType(val, type, null);
	}
	
	/**
	 * 转换数据类型
	 * 
	 * @param val
	 * @param type
	 * @return
	 */
	public Object convertDataType(Object val, String type, Integer dotNum) {
		// 返回为空不判断类型
		if(val == null || "".equals(val)){
			// null and "" are returned before any type check, so an empty result never fails
			// conversion.
			return val;
		}
		
		String template = "返回结果是" + val.getClass().getSimpleName() + "类型, 预计收到 <span style='color:green'>{EXPECT_CALSS_TYPE}</span> 类型";
		// S only checks that the value is a String and returns it unchanged.
		if("S".equals(type)){
			if(!(val instanceof String)){
				throw new RuntimeException(template.replace("{EXPECT_CALSS_TYPE}", "字符串"));
			}
		} else if("N".equals(type)){
			// 设置精度
			if(!(val instanceof Number)){
				// N values are formatted through their double value to dotNum places, or to 2
				// places when dotNum is null.
				throw new RuntimeException(template.replace("{EXPECT_CALSS_TYPE}", "数字"));
			}
			if(val != null){
				if(dotNum == null){
					// N results are taken as double and rounded to 2 places unless dotNum is given.
					val = FormatUtil.formatData(((Number) val).doubleValue(), 2);
				} else {
					val = FormatUtil.formatData(((Number) val).doubleValue(), dotNum);
				}
			}
		} else if("D".equals(type) || "F".equals(type)){
			// The JavaScript value is converted to a Java Date. D formats it without the time and
			// F with it. Any failure, including a failed cast, is reported as a date mismatch.
			try {
				Date date = (Date) Context.jsToJava(val, Date.class);
				val = date;
				if("D".equals(type)){
					val = TimeUtil.formatDateNoHour(date);
				} else {
					val = TimeUtil.formatDate(date);
				}
			} catch (Exception e){
				throw new RuntimeException(template.replace("{EXPECT_CALSS_TYPE}", "日期"));
			}
		} else {
			// Any other type code, including null, is rejected.
			throw new RuntimeException("未知的公式类型：'" + type + "'，请检查公式的类型是否正确");
		}
		return val;
	}

	/**
	 * 获取对象字段前缀映射关系
	 * 
	 * @param objId
	 * @param apiName
	 * @return
	 */
	public Object[] getFieldInfo(String objId, String apiName) {
		// Slot 0 holds the owning object and slot 1 a copy of the field map, so callers can edit
		// it safely. Slot 2 holds the API name. Slot 3 holds the lookup target, set only for Y and
		// M fields and null otherwise.
		Object[] fieldInfo = new Object[4];
		boolean flag = false;
		for (int i = 0, length = allFieldList.size(); i < length; i++) {
			Map map = allFieldList.get(i);
			if (map.get("schemefieldName").equals(apiName) && map.get("schemetableId").equals(objId)) {
				flag = true;
				// 当前对象表信息.
				fieldInfo[0] = objMap.get(objId);
				Map map_ = new HashMap();
				map_.putAll(map);
				// 当前字段信息
				fieldInfo[1] = map_;
				// 当前字段api
				fieldInfo[2] = map.get("schemefieldName");
				if("Y".equals(map.get("schemefieldType")) || "M".equals(map.get("schemefieldType"))){
					// 当前字段类型是关联字段，记录关联对象
					fieldInfo[3] = objMap.get(map.get("lookupObj"));
				}
				break;
			}
		}
		// A field name not found on that object is reported as an unknown variable.
		if (!flag) {
			throw new RuntimeException("变量 " + apiName + "不存在，请检查字段");
		}
		return fieldInfo;
	}

	/**
	 * 处理变量获取该变量所属对象和所有父对象，处理为链式key
	 * 
	 * @param token
	 *            一个变量，如account__r.name__c 或者 name__c
	 * @return 对象字段的信息（链）
	 */
	public List<Object[]> doToken(String token) {
		// Every "__c" is removed, then the rest is split with the regex "__r.", where "." matches
		// any character. A__r.B__r.Y gives [A, B, Y]: A is looked up on objid, B on A's target
		// object, and Y on B's target.
		String[] apiNames = token.replace("__c", "").split("__r.");
		Object[] fieldInfo = null;
		List<Object[]> fieldInfoList = new ArrayList<Object[]>();
		for (int i = 0; i < apiNames.length; i++) {
			if (i == 0) {
				fieldInfo = getFieldInfo(objid, apiNames[0]);
				fieldInfoList.add(fieldInfo);
			} else {
				// Each later hop uses slot 3 of the previous hop, so every field but the last must
				// be a Y or M lookup, or this throws NullPointerException.
				fieldInfo = getFieldInfo(((TpSysObject) fieldInfo[3]).getId(), apiNames[i]);
				fieldInfoList.add(fieldInfo);
			}
		}
		return fieldInfoList;
	}

	/**
	 * 根据CCObject计算该对象所有公式字段的值
	 * 
	 * @param data
	 * @return
	 */
	public Map getFuncValByData(CCObject data) {
		// objid is only overwritten on a match. If the API name matches nothing, an objid left
		// from earlier use stays in effect, and the null check only fires when none was set.
		try {
            String objApiName = data.getObjectApiName();
            Iterator it = objMap.keySet().iterator();
            while(it.hasNext()){
            	TpSysObject obj = objMap.get(it.next());
            	if (obj.getSchemetableName().equals(objApiName)){
            		objid = obj.getId();
            		break;
            	}
            }
            if(objid == null){
            	throw new RuntimeException("计算公式出错，objid不能为空，请检查CCObject对象api是否正确");
            }
			it = data.keySet().iterator();
			// Formula fields are evaluated in list order and written back into data. A formula
			// later in allFieldList therefore sees values computed for earlier ones.
			for(Map field : allFieldList){
				if(objid.equals(field.get("schemetableId")) && "Z".equals(field.get("schemefieldType"))){
					// 公式字段，从CCObject中取值
                    Object val = getFuncValByDataAndSource(data, (String) field.get("expression"));
                    data.put(field.get("schemefieldName"), val);
	        	}
	        }
		} catch (Exception e){
            throw new RuntimeException("从CCObject计算公式报错", e);
        }
		return data;
	}
	
	/**
	 * 根据字段api计算公式字段的值
	 * 
	 * @param data
	 * @param fieldApiName
	 * @return
	 */
	public Object getFuncValByData(Map data, String fieldApiName) {
        // Returns null when the object has no formula field of that API name.
        if(objid == null){
        	throw new RuntimeException("计算公式出错，objid不能为空");
        }
		for(Map field : allFieldList){
			if(objid.equals(field.get("schemetableId")) 
					&& fieldApiName.equals(field.get("schemefieldName"))
					&& "Z".equals(field.get("schemefieldType"))){
				// 公式字段，从CCObject中取值
				return getFuncValByDataAndSource(data, (String) field.get("expression"));
        	}
        }
		return null;
	}
	
	/**
	 * 从CCObject中计算公式取值
	 * @param data_ 记录数据
	 * @param source 计算公式
	 */
	public Object getFuncValByDataAndSource(Map data_, String source) {
		
		// Direct-field values come from data_. Values on related records are queried through
		// getFuncSQLByData. l3 collects the direct tokens for the summary step used when no query
		// runs.
		if(objid == null){
        	throw new RuntimeException("计算公式出错，objid不能为空");
        }

		Parse parse = instanceParse(source);
		parse.lexan();

		Set<String> tokens = parse.tokens;

		initFieldProperties(tokens);
		
		List<String> l3 = new ArrayList<String>();
		for(String token : tokens){
			if(token.indexOf("__r") == -1){
				l3.add(token);
			}
		}
		
		List<Map> data = new ArrayList<Map>();
		// null when the formula has no related tokens, in which case data_ alone is used as the
		// record.
		Map sqlMap =  getFuncSQLByData(data_, tokens, tablePath);
		List<Map> returnData = new ArrayList<Map>();
		
		List<TpSysSchemetable> summaryFields = new ArrayList<TpSysSchemetable>();
		// 处理结果容器中包含汇总字段，需要从容器里面获取字段
		Map<String, TpSysSchemetable> fields = container.getFields();
		Iterator it = fields.keySet().iterator();
		while(it.hasNext()){
			String key = (String) it.next();
			TpSysSchemetable field = fields.get(key);
			if(field.getSchemefieldType().equals("C")){
				summaryFields.add(field);
			}
		}
		if (sqlMap != null){
			String sql = (String)sqlMap.get("sql");
			
			data = service.queryBySQL(sql);
			
			List<String> l1 = (List)sqlMap.get("l1");
			List<String> l2 = (List)sqlMap.get("l2");
			
			if(summaryFields.size() > 0 && data.size() > 0){
				String[] recordIds = new String[data.size()];
				for(int i = 0; i < data.size(); i++){
					recordIds[i] = (String) data.get(i).get("id");
				}
				SummaryCalculation1 sc = new SummaryCalculation1(service.context, allFieldList, objMap);
				for (TpSysSchemetable field : summaryFields) {
					// 调用该方法后，根据返回结果，转换成map，数据为字段查询的值；
					String name = field.getSchemefieldName();
					
					/* 取相联field的值，*/
					String columnName = "";
					for(int i = 0; i < l2.size(); i++){
						if(field.getSchemefieldName().equals(l2.get(i))){
							// 公式里面定义的字段，表里面存的是l1对应字段的父对象id，不能直接使用field.getapiName()
							columnName = l1.get(i + 1);
							break;
						}
					}
					
					// 非id字段，重新赋值
					if(field.getSchemefieldName().indexOf("__r") != -1){
						for(int i = 0; i < data.size(); i++){
							recordIds[i] = (String) data.get(i).get(columnName);
						}
					}
					
					for(int i = 0; i < l2.size(); i++){
						if(name.equals(l2.get(i))){
							
							// 一般汇总函数只有一个
							Map result = sc.caculation(recordIds, (String) data.get(0).get(l1.get(i)));
							for(Map map : data){
								if(field.getSchemefieldName().indexOf("__r") != -1) {
									map.put(l1.get(i), result.get(map.get(columnName)));
								} else {
									map.put(l1.get(i), result.get(map.get("id")));
								}
							}
							break;
						}
					}
				}
			}
			
			for (Map map : data) {
				Map record = new LinkedHashMap();
				for (int j = 0; j < l1.size(); j++) {
					record.put(l2.get(j), map.get(l1.get(j)));
				}
				returnData.add(record);
				map = null;
			}
		}
		
		if(returnData.size() > 0){
			// data_ is laid over the first queried row, so direct fields come from the record in
			// memory and replace any same-named keys.
			returnData.get(0).putAll(data_);
		} else {
			// 传入CCObject只有一条数据，所以循环次数只有一次
			returnData.add(data_);


			if(summaryFields.size() > 0){

				String[] recordIds = new String[returnData.size()];
				for(int i = 0; i < returnData.size(); i++){
					recordIds[i] = (String) returnData.get(i).get("id");
				}
				SummaryCalculation1 sc = new SummaryCalculation1(service.context, allFieldList, objMap);
				
				for (TpSysSchemetable field : summaryFields) {
					// 调用该方法后，根据返回结果，转换成map，数据为字段查询的值；
					String name = field.getSchemefieldName();
					
					for(int i = 0; i < l3.size(); i++){
						if(name.equals(l3.get(i))){							
							// 一般汇总函数只有一个
							Map result = sc.caculation(recordIds, (String) returnData.get(0).get(l3.get(i)));
							for(Map map : returnData){
								map.put(l3.get(i), result.get(map.get("id")));
							}
							break;
						}
					}
				}
			}
		}

		String[] exps = replaceTokens(returnData, parse.getExtSource(), parse.tokens, container.getFields());

		// Returns the first expression that evaluates without error, and JavaScript dates become
		// Java Date objects rather than strings. Failures are logged and the next row is tried. If
		// every row fails, or there are none, "#错误" is returned.
		for (String exp : exps) {
			try {
				Object val = executeExpression(exp);
				//因为是js对象，这里做转换
				if(val != null && "org.mozilla.javascript.NativeDate".equals(val.getClass().getName())){
					val = (Date) Context.jsToJava(val, Date.class);
				}
				return val;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return "#错误";
	}
	
	/**
	 * 根据记录数据生成查询关联字段值的sql，没有关联字段时返回null
	 */
	private Map getFuncSQLByData(Map data, Set<String> tokens,Map tablePath) {
		
		// Returns null unless at least one token goes through a lookup.
		boolean flag = false;
		for(String token : tokens){
			if(token.indexOf("__r") != -1){
				flag = true;
				break;
			}
		}
		
		if(!flag){
			return null;
		}
		
		// key是关联路径（数据库字段，去掉最后一级），value是该路径下的字段
        Map<String, Set<String>> tables = new LinkedHashMap<String, Set<String>>();
        // Grouping matches createSQL: each related token is filed under the column path of the
        // deepest token that shares its prefix.
        for (String token : tokens){
            if(token.indexOf("__r") != -1){
                // 取前半部分字段作为key
                String _token = token.substring(0, token.lastIndexOf("."));
                // 获取父对象
                String o = token;
                for(String temp : tokens){
                    if(temp.indexOf("__r") != -1){
                        String _temp = temp.substring(0, temp.lastIndexOf("."));
                        if(_temp.startsWith(_token)){
                            if(!_temp.equals(_token)){
                                // 重置
                                _token = _temp;
                                // 找子对象替换token
                                token = temp;
                            }
                        }
                    }
                }

                String name = tablePrefix.get(token);
                if(name.indexOf(".") != -1){
                    name = name.substring(0, name.lastIndexOf("."));
                }
                // 重置父对象
                if (!tables.containsKey(name)) {
                    Set<String> fieldSet = new LinkedHashSet<String>();
                    fieldSet.add(o);
                    tables.put(name, fieldSet);
                } else {
                    tables.get(name).add(o);
                }
            }
        }

        Iterator<String> it = tables.keySet().iterator();
        List<FieldProperty> fieldPropertyList = new ArrayList<FieldProperty>();

        int i = 0;
        List<String> l1 = new ArrayList<String>();
        List<String> l2 = new ArrayList<String>();

        StringBuffer sb = new StringBuffer("");

        String[] relations = new String[tables.size()];
        while (it.hasNext()) {
            String key = it.next();
            Set<String> set = tables.get(key);
            relations[i] = key;
            for (String field : set) {
                FieldProperty fp = new FieldProperty();
                fp.setBelongTables(relations[i]);
                fp.setFieldName(field);
                String name = tablePrefix.get(field);
                fp.setDataFieldName(name.substring(name.lastIndexOf(".") + 1, name.length()));
                fp.setFieldAlias(field.substring(0, field.length()));
                // Unlike createSQL, the alias is "t" + depth alone, because each union branch
                // below joins only one chain.
                fp.setTableAlias("t" + (field.split("__r").length - 1));
                fieldPropertyList.add(fp);
            }
            i++;
        }

        int seq = 0;
        String alias = "record";

        // The outer select takes max of each value and id column across the union. Each branch
        // fills only its own token's pair and leaves the rest null. With two tokens, rows (v1,
        // id1, null, null) and (null, null, v2, id2) collapse into (v1, id1, v2, id2).
        sb.append("select ");

        // 处理替换字段
        for(String token : tokens){
            if(token.indexOf("__r") != -1){
                String columnName = alias + seq++;
                l1.add(columnName);
                l2.add(token);
                sb.append("max(" + columnName + ") " + columnName +",");

                l1.add(alias + seq);
                l2.add(token.substring(0, token.lastIndexOf("__r") + 3) + ".id");
                sb.append("max(" + alias + seq + ") " + alias + seq +",");
                seq++;
            }
        }
        // Drops the trailing comma after the last max column.
        sb.deleteCharAt(sb.length()-1);

        sb.append(" from (");

        seq = 0;
        for(String token : tokens){
            if(token.indexOf("__r") != -1){
            	// 查询指定字段
            	sb.append("select ");
            	// Aliases are numbered by walking tokens in the same order as the outer select, so
            	// each branch's columns line up with l1.
            	for(String token_ : tokens){
            		if(token_.indexOf("__r") != -1){
            			String columnName = alias + seq++;
            			if(!token_.equals(token)){
            				//[解决不指定最后一个字段查询不出一行数据问题] 
                            sb.append("null " + columnName + ", ");
                            sb.append("null " + alias + seq + ", ");
                            seq++;
            			} else {
							for (FieldProperty fp : fieldPropertyList) {
								if (fp.getFieldAlias().equals(token)) {
									sb.append(fp.getTableAlias() + "." + fp.getDataFieldName() + " " + columnName + ", ");
									sb.append(fp.getTableAlias() + ".id " + (alias + seq++) + ", ");
									break;
								}
							}
						}
            			 
            		}
            	}
            	// Removes the trailing comma and leaves a space before "from".
            	sb.delete(sb.length()-2, sb.length()-1);
            	
            	sb.append(" from ");

                Iterator<String> it2 = tablePath.keySet().iterator();
                while(it2.hasNext()){
                    // 表名路径+：：+字段api路径
                    String path = it2.next();
                    // The branch starts at the first related table, t1, not the current table:
                    // tbls is the table path with its column removed, and tbls[0] is skipped.
                    // Inner joins follow cols, so a broken link gives no row in this branch and
                    // max leaves that value null.
                    String fieldApiName = ((String) tablePath.get(path)).split("::")[0];
                    if(fieldApiName.equals(token)){
                        String[] tbls = path.substring(0, path.split("::")[0].lastIndexOf(".")).split("\\.");
                        String [] cols = null;
                        for(FieldProperty fp : fieldPropertyList){
                            if(fp.getFieldAlias().equals(token)){
                                cols =  fp.getBelongTables().replace("__r", "").split("\\.");
                            }
                        }
                        sb.append(tbls[1] + " " + "t" + 1 + " ");
                        for(int j =2; j < tbls.length; j++){
                        	if(j == 2){
	                            sb.append(" inner join "+ tbls[j] + " t" + j  +" on "
	                                    + ("t" + 1 + "." + cols[j-1])+"="+("t"+ j) + ".id");
                        	} else {
	                            sb.append(" inner join "+ tbls[j] + " t" + j  +" on "
	                                    + ("t" + (j-1) + "." + cols[j-1])+"="+("t"+ j) + ".id");
                        	}
                        }
                        // 转义单引号，防止sql注入
                        sb.append(" where " +"t"+1+".id='"+String.valueOf(data.get(token.substring(0, token.indexOf("__r")))).replace("'", "''") + "' ");
                        // Each branch filters t1 by the lookup field's value in data, keyed by the
                        // token text before its first "__r". A missing key becomes the text null.
                        // The value has its single quotes doubled.
                        sb.append("union ");
                        break;
                    }
                }
            }
            // Resets numbering so every branch starts its aliases at record0.
            seq = 0;
        }

        // Removes the last " union", leaving its trailing space before the closing parenthesis.
        sb.delete(sb.length()-7, sb.length()-1);

        sb.append(")");

        // 返回结果
        Map returnData = new HashMap();
        returnData.put("sql", sb.toString());
        returnData.put("l1", l1);
        returnData.put("l2", l2);
        
        return returnData;
	}

	/**
	 * 转义记录id中的单引号
	 */
	private static String[] escapeIds(String[] ids) {
		// A null array stays null and null elements stay null. Other ids have each single quote
		// doubled so they fit inside SQL quotes.
		if (ids == null) {
			return null;
		}
		String[] escaped = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			escaped[i] = ids[i] == null ? null : ids[i].replace("'", "''");
		}
		return escaped;
	}

	public List<Map> getAllFieldList() {
		return allFieldList;
	}
	

	/**
	 * Swapping the list does not clear tablePrefix or tablePath, which keep entries resolved from
	 * the earlier metadata.
	 */
	public void setAllFieldList(List<Map> allFieldList) {
		this.allFieldList = allFieldList;
	}
	

	public Map<String, TpSysObject> getObjMap() {
		return objMap;
	}
	
	
	/**
	 * objid lookups, doToken and tableName all read from this map after it is replaced.
	 */
	public void setObjMap(Map<String, TpSysObject> objMap) {
		this.objMap = objMap;
	}
}
