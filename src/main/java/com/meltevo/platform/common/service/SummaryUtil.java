/*
 * Computes summary values (count, sum, max, min) over the child-table rows linked to one parent
 * record. Each method builds a single SQL statement, runs it through the DBMan made in the
 * constructor, and returns the first row's value as a string. A row counts only when its lookup
 * field equals recordId and is_deleted='0'. Only recordId passes through escapeSql; table, column
 * and field names are inserted as given. The queries use Oracle functions such as nvl, to_number
 * and to_char.
 */
package com.meltevo.platform.common.service;

import com.meltevo.syseg.dbmanage.DBMan;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;

/**
 * 汇总字段统计处理util<br/>
 */
public class SummaryUtil {

	private static final long serialVersionUID = -656279861637658568L;
	private DataContext userContext;
	private DBMan dm;

	/**
	 * SummaryUtil汇总统计Util构造函数
	 * 
	 * @param userContext
	 *            用户Context
	 */
	public SummaryUtil(DataContext userContext) {
		this.userContext = userContext;
		// Every query method runs through this DBMan, which is bound to the context passed in.
		dm = new DBMan(userContext);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes so the id stays inside its quoted literal, e.g. O'Neil becomes
		// O''Neil. A null passes through as null, and the string concatenation then writes it as
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * SummaryUtil汇总统计 重新计算记录数
	 * 
	 * @param childDataTable
	 *            子表
	 * @param childLookupField
	 *            查询字段
	 * @param recordId
	 *            更新的记录ID
	 * 
	 * @return String 返回记录数
	 *         
	 */
	public String caculationCount(String childDataTable,
			String childLookupField, String recordId) {
		// 查询计算的结果
		StringBuffer sql = new StringBuffer("select count(*) as recordnum from"
				+ " " + childDataTable + " where " + childLookupField + "='"
				+ escapeSql(recordId) + "' and is_deleted='0'");
		List<Map> l = dm.queryBySQL(sql.toString());
		// count(*) yields one row even when nothing matches, so this returns "0" in that case.
		return l.get(0).get("recordnum").toString();
	}

	/**
	 * 
	 * SummaryUtil汇总统计 重新计算合计
	 * 
	 * @param childSummaryField
	 *            子表里合计字段
	 * @param childDataTable
	 *            子表
	 * @param childLookupField
	 *            查询字段
	 * @param recordId
	 *            更新的记录ID
	 * @return String 返回合计值
	 *         
	 */
	public String caculationSum(String childSummaryField,
			String childDataTable, String childLookupField, String recordId) {

		// 查询计算的结果
		StringBuffer sql = new StringBuffer(" select sum(to_number(nvl("
				+ childSummaryField + ",'0'))) " + "as sumvalue from "
				+ childDataTable + " where " + childLookupField + "='"
				+ escapeSql(recordId) + "' and is_deleted='0'");

		List<Map> l = dm.queryBySQL(sql.toString());
		String rtnStr = "";
		// With no matching rows the SQL sum is NULL, and the method returns an empty string.
		if (l.get(0).get("sumvalue") != null) {
			rtnStr = l.get(0).get("sumvalue").toString();
		}
		return rtnStr;
	}

	/**
	 * SummaryUtil汇总统计 重新计算最大值
	 * 
	 * @param childSummaryFieldType
	 *            类型
	 * @param childSummaryField
	 *            子表的汇总字段
	 * @param childDataTable
	 *            子表
	 * @param childLookupField
	 *            查询字段
	 * @param recordId
	 *            更新的记录ID
	 * @return String 返回最大值
	 * 
	 */
	public String caculationMax(String childSummaryFieldType,
			String childSummaryField, String childDataTable,
			String childLookupField, String recordId) {

		// 查询计算的结果
		StringBuffer sql = new StringBuffer("select ");
		// Type codes N and P compare as numbers, with null treated as 0. Types D and F return the
		// latest value formatted as yyyy-mm-dd HH24:MI:SS.
		if ("N".equals(childSummaryFieldType)
				|| "P".equals(childSummaryFieldType)) {
			sql.append("Max(to_number(nvl(" + childSummaryField + ",'0')))");
		} else if ("D".equals(childSummaryFieldType)
				|| "F".equals(childSummaryFieldType)) {
			sql.append("to_char(Max(" + childSummaryField
					+ "),'yyyy-mm-dd HH24:MI:SS')");
		}

		sql.append(" as maxvalue from " + childDataTable + " where "
				+ childLookupField + "='" + escapeSql(recordId) + "' and is_deleted='0'");

		List<Map> l = dm.queryBySQL(sql.toString());
		String rtnStr = "";
		// No matching rows gives a NULL max, which becomes an empty string.
		if (l.get(0).get("maxvalue") != null) {
			rtnStr = l.get(0).get("maxvalue").toString();
		}
		return rtnStr;
	}

	/**
	 * SummaryUtil汇总统计 重新计算最小值
	 * 
	 * @param childSummaryFieldType
	 *            类型
	 * @param childSummaryField
	 *            子表的汇总字段
	 * @param childDataTable
	 *            子表
	 * @param childLookupField
	 *            查询字段
	 * @param recordId
	 *            更新的记录ID
	 * @return String 返回最小值
	 *         
	 */

	public String caculationMin(String childSummaryFieldType,
			String childSummaryField, String childDataTable,
			String childLookupField, String recordId) {

		// 查询计算的结果
		StringBuffer sql = new StringBuffer("select ");
		// Uses the same type rules as caculationMax. Because nvl maps nulls to 0, a null numeric
		// field can make the minimum 0.
		if ("N".equals(childSummaryFieldType)
				|| "P".equals(childSummaryFieldType)) {
			sql.append("Min(to_number(nvl(" + childSummaryField + ",'0')))");
		} else if ("D".equals(childSummaryFieldType)
				|| "F".equals(childSummaryFieldType)) {
			sql.append("to_char(Min(" + childSummaryField
					+ "),'yyyy-mm-dd HH24:MI:SS')");
		}

		sql.append(" as minvalue from " + childDataTable + " where "
				+ childLookupField + "='" + escapeSql(recordId) + "' and is_deleted='0'");

		List<Map> l = dm.queryBySQL(sql.toString());
		String rtnStr = "";
		// No matching rows gives a NULL min, which becomes an empty string.
		if (l.get(0).get("minvalue") != null) {
			rtnStr = l.get(0).get("minvalue").toString();
		}
		return rtnStr;
	}
}
