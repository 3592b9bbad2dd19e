/*
 * Turns the option rows of a code-type list into a select field. getOptionValue queries
 * tp_sys_code the same way FieldTypeL does, and getItemAsHTML wraps each row in a SelectOption and
 * renders the field through FieldFactory, with the given value stored under "name". SelectMulti
 * reuses getOptionValue.
 */
package com.meltevo.platform.dupicatecheck.fieldType;

import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.ui.components.Field;
import com.meltevo.platform.ui.components.FieldFactory;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Select {

	public static void main(String[] args) {

	}
	
	 public static List<Map> getOptionValue(String fieldIdsIn,String recordtype ){
	        String queryOptions ="select t0.sortorder,t0.codevalue as key, t0.isactive,t0.forecasttype, t0.isdefaultvalue, t0.codetype field_id, " +
	    			"case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue " +
	    			"from tp_sys_code t0  " +
	    			"left outer join tp_sys_code t1 on t0.id=t1.render  " +
	    			"	and t1.lang='"+LocalUtils.getCurrentLanguage()+"' and t1.isdefault=\'0\'"+
	    			" where t0.codetype in"+fieldIdsIn+" ";
	        	if (recordtype != null && !recordtype.equals("")) {
	    	    	// With a record type, only code rows listed as its dependents in
	    	    	// tp_sys_field_dependency are kept, plus all rows of one fixed code type.
	    	    	queryOptions += " and ((t0.id in(select dependency_field_value_id from tp_sys_field_dependency where control_field_value_id='" + escapeSql(recordtype) + "')) or t0.codetype='ffe201320292aalexYM' )";
	    		}
	    		// Only base rows (isdefault '1') are read, and to_number makes "10" sort after
	    		// "9".
	    		queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
	    		BaseService baseService = new BaseService();
	    		List<Map> allOptions=baseService.queryBySQL(queryOptions);
	    		return allOptions;
	    }

	 //获取html片段
	 public static String getItemAsHTML(String id, String value, String fieldIdsIn, String recordtype){
		 
		 FieldProperty field = new FieldProperty();
		 List<SelectOption> selectOption_l = new ArrayList<SelectOption>();
		 List<Map> optionValue_l = getOptionValue(fieldIdsIn, recordtype);
		 
		 for (int i = 0; i < optionValue_l.size(); i++) {
			 Map option_m = optionValue_l.get(i);
			 SelectOption op = new SelectOption();
			 op.setIsActive((String)option_m.get("isactive"));
			 // Sort order is the row's position after the query's ordering, so 0, 1, 2 and so on.
			 // Value and label are both the translated codevalue, and the key column is not used.
			 op.setSortorder(i);
			 op.setValue((String)option_m.get("codevalue"));
			 op.setLabel((String)option_m.get("codevalue"));
			 selectOption_l.add(op);
		}
		 
		 field.setSelectOptions(selectOption_l);
		 field.setId(id);
		 field.setType("L");
		 // The field name "name" matches the data key that carries the current value.
		 field.setName("name");
		 field.setRequired("1");
		 field.setReadonly("1");
		 Map data = new HashMap();
		 data.put("name", value);
		 
		 Field select = FieldFactory.createField(field, data);
		 
		 return select.getItemAsHTML();
	}

	 // 转义SQL字符串字面量中的单引号
	 private static String escapeSql(String value) {
		 return value == null ? null : value.replace("'", "''");
	 }
	 
}
