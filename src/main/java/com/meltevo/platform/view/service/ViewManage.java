/*
 * Generates and runs SQL from the field metadata in tp_sys_object and tp_sys_schemetable.
 * createView reads an object's field rows and issues a create-or-replace view whose columns are
 * the mapped data columns renamed to their field names. validateFormula turns a formula into SQL
 * through assemblyFormula, wraps it in a query that returns no rows, lets QueryWidget replace
 * formula or summary references and executes it, reporting the outcome in a map instead of
 * throwing. assemblyFormula rewrites each field reference ending in __c, passing dotted references
 * to the recursive assemblyFormulaDetail. All methods share one DBMan built from the caller's
 * UserInfo.
 */
package com.meltevo.platform.view.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.syseg.dbmanage.DBMan;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 视图管理
 */
public class ViewManage {
	/**
	 * Single DBMan used by every query and statement in this class; it is bound to the UserInfo
	 * given to the constructor.
	 */
	DBMan dbman;

	public ViewManage(UserInfo ui) {
		dbman = new DBMan(ui);
	}

	/**
	 * @功能：根据对象ID创建视图
	 */
	public void createView(String objid) throws Exception {
		// 如果ID是商机管理产品，则特殊处理
		if ("2013000001473776JtrA".equals(objid)) {
			// This branch keeps no set of added names, so two rows with the same apiname would
			// both become view columns.
			String opportunitypdt_sql = "select s.id,s.datafield_ref as datafield,s.schemefield_name as apiname,s.schemefield_type as type,expression,execute_expression as executeexpression from tp_sys_schemetable s where s.schemetable_id='"
					+ objid + "'";
			List<Map> list = dbman.queryBySQL(opportunitypdt_sql);
			StringBuffer basesql = new StringBuffer(
					"create or replace view opportunitypdt as( select ");
			// 第一步将非公式字段添加到sql中
			for (int i = 0; i < list.size(); i++) {
				// Rows of type Z or C, and rows with no data column or the column "none", get no
				// view column.
				if (!"Z".equals(list.get(i).get("type")) && !"C".equals(list.get(i).get("type"))
						&& list.get(i).get("datafield") != null && !"none".equals(list.get(i).get("datafield"))) {
					if ("productcode".equals(list.get(i).get("apiname"))) {
						basesql.append("t1.s_str_field2 as productcode,");
					} else if ("listprice".equals(list.get(i).get("apiname"))) {
						basesql.append("t2.list_price as listprice,");
					} else if ("totalprice".equals(list.get(i).get("apiname"))) {
						// When s_str_field7 is set it is taken as a percentage off the product;
						// e.g. field4=10, field3=5, field7=20 gives (1-0.2)*50 = 40.
						basesql.append("case when t0.s_str_field7 is null then  t0.s_str_field4*t0.s_str_field3 "
								+ "else (1-t0.s_str_field7/100)*(t0.s_str_field4*t0.s_str_field3) end as totalprice,");
					} else if ("subtotal".equals(list.get(i).get("apiname"))) {
						basesql.append("t0.s_str_field4*t0.s_str_field3 as subtotal,");
					} else {
						basesql.append("t0." + list.get(i).get("datafield") + " as " + list.get(i).get("apiname") + ",");
					}
				}
			}
			// Every field appends a trailing comma, so these fixed closing columns are what keeps
			// the select list valid, even when no field qualified.
			basesql.append("t0.is_locked,t0.is_deleted from tp_std_datatable16 t0 "
					+ " left outer join  tp_std_pricebook_item t2 on  t0.s_lookup_field3=t2.id "
					+ " left outer join tp_std_datatable9 t1 on t1.id=t2.product_id )");
			dbman.queryNoneSelectBySQL(basesql.toString());
		} else {
			// 通过ObjectID获取SCHEMETABLE名称，DATATABLE名称
			String sobj_sql = "select o.schemetable_name as apiname,o.datatable_name as tablename from tp_sys_object o where o.id='"
					+ objid + "'";
			List<Map> objlist = dbman.queryBySQL(sobj_sql);
			// 获取字段列表
			String sql = "select s.id,s.datafield_ref as datafield,s.schemefield_name as apiname,s.schemefield_type as type,expression,execute_expression as executeexpression from tp_sys_schemetable s where s.schemetable_id='"
					+ objid + "'";
			List<Map> list = dbman.queryBySQL(sql);
			// objlist.get(0) throws if the object id has no row in tp_sys_object, before any SQL
			// runs.
			StringBuffer basesql = new StringBuffer(
					"create or replace view " + objlist.get(0).get("apiname") + " as( select ");
			Set<String> yyfields = new HashSet<String>();// 已添加的字段名，避免重复
			// 第一步将非公式字段添加到sql中
			for (int i = 0; i < list.size(); i++) {
				// A name is recorded before the type check, so the first row for an apiname
				// decides it; a later duplicate is dropped even if the first row was skipped as
				// type Z or C.
				if (!yyfields.contains((String) list.get(i).get("apiname"))) {
					yyfields.add((String) list.get(i).get("apiname"));
					if (!"Z".equals(list.get(i).get("type")) && !"C".equals(list.get(i).get("type"))
							&& list.get(i).get("datafield") != null && !"none".equals(list.get(i).get("datafield"))) {
						basesql.append(list.get(i).get("datafield") + " as " + list.get(i).get("apiname") + ",");
					}
				}
			}
			if ("activity".equals(objid)) {
				basesql.append("is_completed,");
			}
			if ("user".equals(objid)) {
				// indexOf scans the whole SQL text built so far, so any occurrence of "isusing"
				// counts as already present, including one inside a data column name.
				if (basesql.indexOf("isusing") == -1) {
					basesql.append("isusing,");
				}
				// Only the user object omits is_locked from the fixed trailing columns.
				basesql.append("is_deleted from " + objlist.get(0).get("tablename") + " t0 )");
			} else {
				basesql.append("is_locked,is_deleted from " + objlist.get(0).get("tablename") + " t0 )");
			}
			dbman.queryNoneSelectBySQL(basesql.toString());
		}

	}

	/**
	 * @功能：判断字段公式是否可用
	 */
	public Map validateFormula(String objid, String exp) {
		// On success the map holds only "success"="true"; on failure it holds only "message",
		// never null.
		Map map = new HashMap<>();
		try {
			List<Map> list = dbman.queryBySQL(
					"select schemetable_name from tp_sys_object where id='" + objid + "'");
			// The condition rownum<1 matches no row, so running the statement checks that the
			// formula parses and its columns resolve without reading data.
			String temp = "select (" + assemblyFormula(objid, exp) + ") from " + list.get(0).get("schemetableName")
					+ " t0 where rownum<1";
			// 替换公式或者汇总引用字段
			String sql = QueryWidget.replaceFormulaOrSummary(dbman, temp);
			dbman.queryNoneSelectBySQL(sql);
			map.put("success", "true");
		} catch (Exception e) {
			e.printStackTrace();
			// The cause's message is preferred because wrapped exceptions usually carry the
			// database error there; a null message becomes an empty string.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			String info = cause.getMessage();
			map.put("message", info == null ? "" : info.trim());
		}
		return map;
	}

	/**
	 * 字段汇总
	 * 
	 * @param aggregateField
	 *            : 字段
	 * @param summarizedObj
	 *            ：关联关系
	 * @param expressionType
	 *            ： min;max;avg;sum等
	 * @param hasFilter
	 *            ： 是否有筛选条件
	 * @param alias ：别名
	 */

	public String assemblySummary(String summarizedObj, String aggregateField, String expressionType, String hasFilter,
			String alias) throws Exception {
		// Example: aggregateField "x:D:created", expressionType "max", summarizedObj
		// "s:tbl:parent_id", alias null gives "select to_char(max(created),'yyyy-mm-dd') as
		// created from tbl where parent_id=t0.id and is_deleted='0' ".
		StringBuffer sql = new StringBuffer();
		// 特殊汇总字符构造
		if ("COUNT".equals(expressionType.toUpperCase())) {
			// COUNT counts ids and ignores aggregateField, so it need not hold the id:type:column
			// form.
			sql.append("select COUNT(id)");
		} else {
			// 日期转字符串
			String[] sfieldinfo = aggregateField.split(":");
			// aggregateField must have at least three colon-separated parts: index 0 is the field
			// id used in placeholders, index 1 its type code, index 2 its column.
			if ("D".equals(sfieldinfo[1])) {
				sql.append("select to_char(" + expressionType + "(" + sfieldinfo[2] + "),'yyyy-mm-dd') as "
						+ sfieldinfo[2]);
			} else if ("F".equals(sfieldinfo[1])) {
				sql.append("select to_char(" + expressionType + "(" + sfieldinfo[2] + "),'yyyy-mm-dd hh24:mi:ss') as "
						+ sfieldinfo[2]);
			} else if ("Z".equals(sfieldinfo[1])) {
				// Types Z and C aggregate a #REPLACE#id#END# placeholder, which is later
				// substituted, and decode turns an empty value into 0; C also maps the text 'null'
				// to 0.
				sql.append("select " + expressionType
						+ "(decode((#REPLACE#" + sfieldinfo[0] + "#END#),'',0,(#REPLACE#" + sfieldinfo[0]
						+ "#END#))) as " + sfieldinfo[2]);
			} else if ("C".equals(sfieldinfo[1])) {
				sql.append("select " + expressionType
						+ "(decode((#REPLACE#" + sfieldinfo[0] + "#END#),'',0,'null',0,(#REPLACE#" + sfieldinfo[0]
						+ "#END#))) as " + sfieldinfo[2]);
			} else {
				sql.append("select " + expressionType + "(decode((" + sfieldinfo[2] + "),'',0,(" + sfieldinfo[2]
						+ "))) as " + sfieldinfo[2]);
			}
		}
		// summarizedObj must have at least three parts: index 1 is the child table, index 2 the
		// column joined to the parent alias's id.
		String[] sobjinfo = summarizedObj.split(":");
		sql.append(" from " + sobjinfo[1] + " where ");
		if (alias == null || "".equals(alias)) {
			alias = "t0";
		}
		sql.append(sobjinfo[2] + "=" + alias + ".id");
		// 增加Deleted 筛选
		sql.append(" and is_deleted='0' ");
		// The hasFilter flag currently adds nothing to the SQL.
		if ("true".equals(hasFilter)) {
			// 筛选条件暂未处理
		}
		return sql.toString();
	}

	/**
	 * 公式拼接
	 */
	public String assemblyFormula(String objid, String exp) throws Exception {
		StringBuffer sb = new StringBuffer();
		// Matches a run of characters other than arithmetic operators, pipes, parentheses and
		// spaces that ends in __c; dots are allowed, so "account__r.name__c" is one reference.
		Pattern p = Pattern.compile("[^+\\-*/|() ]*(__c)");
		Matcher m = p.matcher(exp);
		// The matcher scans the original expression, while replacements go into exp, so later
		// matches still see unmodified text and each replace covers every copy of a reference.
		while (m.find()) {
			sb.append(m.group());
			if (sb.length() > 0) {
				// Stripping __r and __c gives the bare name, e.g. "account__r.name__c" becomes
				// "account.name", which is then resolved as a related-object path.
				String temp = sb.toString().replace("__r", "").replace("__c", "");
				// 同Object字段
				if (temp.indexOf(".") == -1) {
					// templist.get(0) throws if the name is not a field of this object.
					List<Map> templist = dbman.queryBySQL(
							"select s.id,s.schemefield_type,s.execute_expression,s.schemefield_length,"
									+ "s.decimal_places from tp_sys_schemetable s where s.schemefield_name='" + temp
									+ "' and s.schemetable_id='" + objid + "'");
					if ("Z".equals(templist.get(0).get("schemefieldType"))
							|| "C".equals(templist.get(0).get("schemefieldType"))) {
						exp = exp.replace(sb.toString(),
								"(#REPLACE#" + templist.get(0).get("id") + "#END#)");
					} else if ("D".equals(templist.get(0).get("schemefieldType"))) {
						// A following sign and digits are folded into the reference, e.g.
						// "close__c+3" gives temp "close+3" and sb "close__c+3", so the whole text
						// becomes "(to_char(close+3,'yyyy-mm-dd'))".
						String nextstr = exp.substring(exp.indexOf(sb.toString()) + sb.length());
						if (nextstr.startsWith("+") || nextstr.startsWith("-")) {
							StringBuffer num = new StringBuffer();
							for (int ni = 0; ni < nextstr.length(); ni++) {
								if (Character.isDigit(nextstr.charAt(ni)) || "."
										.equals(nextstr.charAt(ni) + "") || "+".equals(nextstr.charAt(ni) + "")
										|| "-".equals(nextstr.charAt(ni) + "")) {
									sb.append(nextstr.charAt(ni));
									num.append(nextstr.charAt(ni));
								} else {
									break;
								}
							}
							if (num.length() > 0) {
								temp = temp + num;
							}
						}
						temp = "to_char(" + temp + ",'yyyy-mm-dd')";
						exp = exp.replace(sb.toString(), "(" + temp + ")");
					} else if ("F".equals(templist.get(0).get("schemefieldType"))) {
						String nextstr = exp.substring(exp.indexOf(sb.toString()) + sb.length());
						if (nextstr.startsWith("+") || nextstr.startsWith("-")) {
							StringBuffer num = new StringBuffer();
							for (int ni = 0; ni < nextstr.length(); ni++) {
								if (Character.isDigit(nextstr.charAt(ni)) || "."
										.equals(nextstr.charAt(ni) + "") || "+".equals(nextstr.charAt(ni) + "")
										|| "-".equals(nextstr.charAt(ni) + "")) {
									sb.append(nextstr.charAt(ni));
									num.append(nextstr.charAt(ni));
								} else {
									break;
								}
							}
							if (num.length() > 0) {
								temp = temp + num;
							}
						}
						temp = "to_char(" + temp + ",'yyyy-mm-dd hh24:mi:ss')";
						exp = exp.replace(sb.toString(), "(" + temp + ")");
					} else if ("N".equals(templist.get(0).get("schemefieldType"))) {
						// For N, one operator and the digits after it are joined, e.g.
						// "amount__c*2" gives temp "amount*2"; a lone operator with no digits is
						// left outside.
						String nextstr = exp.substring(exp.indexOf(sb.toString()) + sb.length());
						// 检查后面是否有加减乘除的数学运算式
						if (nextstr.startsWith("+") || nextstr.startsWith("-") || nextstr.startsWith("*")
								|| nextstr.startsWith("/")) {
							StringBuffer num = new StringBuffer();
							// 读取运算符号
							num.append(nextstr.charAt(0));
							nextstr = nextstr.substring(1);
							for (int ni = 0; ni < nextstr.length(); ni++) {
								// 依次读取
								if (Character.isDigit(nextstr.charAt(ni)) || ".".equals(nextstr.charAt(ni) + "")) {
									num.append(nextstr.charAt(ni));
								} else {
									break;
								}
							}
							// 拼装已读取的字段
							if (num.length() > 1) {
								temp = temp + num;
								sb.append(num);
							}
						}
						int decimal_places = 0;
						if (templist.get(0).get("decimalPlaces") != null) {
							decimal_places = Integer.parseInt((String) templist.get(0).get("decimalPlaces"));
						}
						// 转字符串函数拼装
						if (decimal_places > 0) {
							StringBuffer numlen = new StringBuffer();
							int len = 18;
							if (templist.get(0).get("schemefieldLength") != null) {
								len = Integer.parseInt((String) templist.get(0).get("schemefieldLength"));
							}
							for (int li = 0; li < len; li++) {
								numlen.append("9");
							}
							numlen.append(".");
							for (int li = 0; li < decimal_places; li++) {
								numlen.append("9");
							}
							temp = "decode(" + temp + ",'','0',to_char(round(" + temp + "," + decimal_places + "),'"
									+ numlen.toString() + "'))";
						}
						exp = exp.replace(sb.toString(), "(" + temp + ")");
					} else if ("P".equals(templist.get(0).get("schemefieldType"))) {
						exp = exp.replace(sb.toString(), "(case when " + temp + " is null then 0 else " + temp
								+ "/1 end)");
					} else if ("c".equals(templist.get(0).get("schemefieldType"))) {
						exp = exp.replace(sb.toString(), "(case when " + temp + " is null then '0'  else " + temp
								+ " end)");
					} else if ("J".equals(templist.get(0).get("schemefieldType"))
							|| "A".equals(templist.get(0).get("schemefieldType"))) {
						// Types J and A replace the entire expression with the word CLOB,
						// discarding all earlier rewrites; later matches find nothing to replace
						// in it.
						exp = "CLOB";
					} else if ("B".equals(templist.get(0).get("schemefieldType"))) {
						exp = exp.replace(sb.toString(),
								"(case when " + temp + " is null then 'false' else " + temp + " end)");
					} else {
						exp = exp.replace(sb.toString(), "(" + temp + ")");
					}
				} else {
					// 关联对象字段
					String str = assemblyFormulaDetail(objid, temp);
					exp = exp.replace(sb.toString(), "(" + str + ")");
				}
			}
			// The buffer is cleared so the next match starts from an empty reference.
			sb.delete(0, sb.length());
		}
		return exp;
	}

	/**
	 * 二级拼装
	 */
	private String assemblyFormulaDetail(String objid, String exp) {
		// Returns "" when the first path segment is not a field of this object, or when a deeper
		// level resolves to nothing.
		String hold = "";
		// The first segment is both the lookup field name and the column whose value is compared
		// to the related table's id.
		String api = exp.substring(0, exp.indexOf("."));
		if (api.equalsIgnoreCase("recordtype")) {
			// For recordtype the id is compared to the recordtype column itself, e.g.
			// "recordtype.name" gives "select name from tp_sys_recordtype  where id=recordtype".
			hold = "select " + exp.substring(exp.indexOf(".") + 1) + " from tp_sys_recordtype  where id=" + api;
			return hold;
		}
		List<Map> list = dbman.queryBySQL(
				"select s.lookup_obj,o.schemetable_name from tp_sys_schemetable s left join tp_sys_object o on "
						+ "s.lookup_obj=o.id where s.schemetable_id='" + objid
						+ "' and s.schemefield_name='" + api + "'");
		if (list.size() > 0) {
			StringBuffer temp = new StringBuffer(exp.substring(exp.indexOf(".") + 1));
			if (temp.indexOf(".") == -1) {
				// Single-level path such as "account.name": the field is looked up in the related
				// object, giving "select name from <related table> where id=account".
				List<Map> templist = dbman.queryBySQL(
						"select s.id,s.schemefield_type from tp_sys_schemetable s where s.schemefield_name='"
								+ exp.substring(exp.indexOf(".") + 1)
								+ "' and s.schemetable_id='" + list.get(0).get("lookupObj") + "'");
				if ("Z".equals(templist.get(0).get("schemefieldType"))
						|| "C".equals(templist.get(0).get("schemefieldType"))) {
					hold = "select (#REPLACE#" + templist.get(0).get("id") + "#END#) as " + exp.substring(exp.indexOf(".") + 1)
							+ " from " + list.get(0).get("schemetableName") + "  where id="
							+ exp.substring(0, exp.indexOf("."));
				} else {
					// A related table named role is matched on roleid instead of id.
					if ("role".equalsIgnoreCase((String) list.get(0).get("schemetableName"))) {
						hold = "select " + exp.substring(exp.indexOf(".") + 1) + " from "
								+ list.get(0).get("schemetableName") + " where roleid="
								+ exp.substring(0, exp.indexOf("."));
					} else {
						hold = "select " + exp.substring(exp.indexOf(".") + 1) + " from "
								+ list.get(0).get("schemetableName") + " where id="
								+ exp.substring(0, exp.indexOf("."));
					}
				}
			} else {
				// 递归处理多级关联
				String inhold = assemblyFormulaDetail((String) list.get(0).get("lookupObj"), temp.toString());
				if (!"".equals(inhold)) {
					hold = "select (" + inhold + ") from " + list.get(0).get("schemetableName") + "  where id="
							+ exp.substring(0, exp.indexOf("."));
				}
			}
		}
		return hold;
	}
}
