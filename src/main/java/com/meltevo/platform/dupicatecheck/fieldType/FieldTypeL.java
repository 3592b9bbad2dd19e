/*
 * Loads the option rows of one or more code types from tp_sys_code in the current language,
 * optionally narrowed by a record type's field dependencies, and returns them as maps ordered by
 * numeric sort order.
 */
package com.meltevo.platform.dupicatecheck.fieldType;

import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.List;
import java.util.Map;

public class FieldTypeL {

	public static void main(String[] args) {

	}
	
	 public static List<Map> getOptionValue(String fieldIdsIn,String recordtype ){
	        // fieldIdsIn is appended right after "in", so it must already be a parenthesised list
	        // such as ('a','b'); t1 is the translated row, whose codevalue wins when present,
	        // while key keeps the base value.
	        String queryOptions ="select t0.sortorder,t0.codevalue as key, t0.isactive,t0.forecasttype, t0.isdefaultvalue, t0.codetype field_id, " +
	    			"case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue " +
	    			"from tp_sys_code t0  " +
	    			"left outer join tp_sys_code t1 on t0.id=t1.render  " +
	    			"	and t1.lang='"+LocalUtils.getCurrentLanguage()+"' and t1.isdefault=\'0\'"+
	    			" where t0.codetype in"+fieldIdsIn+" ";
	        	if (recordtype != null && !recordtype.equals("")) {
	    	    	queryOptions += " and ((t0.id in(select dependency_field_value_id from tp_sys_field_dependency where control_field_value_id='" + escapeSql(recordtype) + "')) or t0.codetype='ffe201320292aalexYM' )";
	    		}
	    		queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
	    		BaseService baseService = new BaseService();
	    		List<Map> allOptions=baseService.queryBySQL(queryOptions);
	    		return allOptions;
	    }

	 // 转义SQL字符串字面量中的单引号
	 private static String escapeSql(String value) {
		 return value == null ? null : value.replace("'", "''");
	 }

}
