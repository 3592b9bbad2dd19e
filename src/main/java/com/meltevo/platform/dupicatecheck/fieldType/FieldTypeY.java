/*
 * Builds HTML for lookup fields and turns lookup ids into display names, each time first reading
 * the tp_sys_object row for the given object id to get its prefix or table. showLookUpValue writes
 * the input markup by hand, showLookUpMutiValue passes a FieldProperty of type "MR" to
 * FieldFactory, and getLable maps a semicolon-separated id list to a semicolon-separated name
 * list. Each method opens its own BaseService, so calls share no state.
 */
package com.meltevo.platform.dupicatecheck.fieldType;

import com.meltevo.common.SysConstant;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.ui.components.Field;
import com.meltevo.platform.ui.components.FieldFactory;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldTypeY {

	
	public static void main(String[] args) {
		
		showLookUpMutiValue("account", "1234561;名称012312311;客户a", "0012014000003862232T;001201400000360337qc;001201300000248731Ir", 
				"ffe201400401561Ju7Qv", "czdxkh");
		
	}
	
	public static String showLookUpValue(String lookup_obj, String datafield_ref, String strvalue, String id,
			String codetype, String schemeTableName) {

		String label = "";
		String lookupPrefix = "";
		if (lookup_obj != null && !lookup_obj.equals("")) {
			
			BaseService baseService = new BaseService();
			// Expects lookup_obj to match a tp_sys_object row; get(0) on an empty result throws.
			List<TpSysObject> objlist = baseService.query(TpSysObject.class,"id='"+escapeSql(lookup_obj)+"'");
			lookupPrefix = objlist.get(0).getPrefix();
			String lookupsql = "";
			//依据对象获取值
			if (!objlist.get(0).getDatatableName().equals("tp_sys_user")) {
				lookupsql = "select name from " + objlist.get(0).getDatatableName() + " where id = '" + escapeSql(strvalue) + "'";
			} else {
				lookupsql = " select last_name||first_name as name from " + objlist.get(0).getDatatableName()
						+ " where id='" + escapeSql(strvalue) + "'";
			}

			List<Map> lookupList = baseService.queryBySQL(lookupsql);
			// With no matching row, or an empty lookup_obj, the label and prefix stay empty, but
			// the markup below is still produced.
			if (lookupList != null && lookupList.size() > 0) {
				label = lookupList.get(0).get("name")==null?"":lookupList.get(0).get("name").toString();
			}
		}

		String tableStrValue = "";
			// Every input is named id_codetype plus a suffix: id "f1" and codetype "c" give f1_c,
			// f1_c_lkid and f1_c_mod. Editing the visible text clears the stored id in _lkid and
			// sets _mod to 1.
			tableStrValue += "<input type='text' name='" + id + "_" + codetype + "' id='" + id + "_" + codetype + "' value='" + label
					+ "' readonly ";
			tableStrValue += "onchange=\"getElementByIdCS('" + id + "_" + codetype + "_lkid').value='';";
			tableStrValue += "getElementByIdCS('" + id + "_" + codetype + "_mod').value='1';\"/>";
			tableStrValue += "<input type='hidden' name='" + id + "_" + codetype + "_lkid' id='" + id + "_" + codetype
					+ "_lkid' value='" + strvalue + "' />";
			tableStrValue += "<input type='hidden' name='" + id + "_" + codetype + "_lkold' id='" + id + "_" + codetype
					+ "_lkold' value='' />";
			tableStrValue += "<input type='hidden' name='" + id + "_" + codetype + "_lktp' id='" + id + "_" + codetype
					+ "_lktp' value='" + lookupPrefix + "' />";
			tableStrValue += "<input type='hidden' name='" + id + "_" + codetype + "_lspf' id='" + id + "_" + codetype
					+ "_lspf' value='0' />";
			tableStrValue += "<input type='hidden' name='" + id + "_" + codetype + "_lspfsub' id='" + id + "_"
					+ codetype + "_lspfsub' value='0' />";
			tableStrValue += "<input type='hidden' name='" + id + "_" + codetype + "_mod' id='" + id + "_" + codetype
					+ "_mod' value='0' />";
			// This hidden input holds the name of the _lkid input, under an id built from
			// schemeTableName.
			tableStrValue += "<input type='hidden' name=\"" + id + "_lookup\" id='" + id + "_" + schemeTableName + "' value='" + id + "_" + codetype + "_lkid' />";
			// openLookup receives the lookup page URL. The prefix is read from _lktp at click
			// time, and at most the first 80 characters of the visible text are sent as the search
			// string.
			tableStrValue += "<a href=\"javascript:openLookup('" + SysConstant.APPPATH
					+ "/platform/lookup/lookup.action?lkfm=editPage&lknm=" + id + "_" + codetype + "&lktp=' + getElementByIdCS('" + id + "_" + codetype + "_lktp').value,670,'1','&lksrch=' + escapeUTF(getElementByIdCS('" + id + "_" + codetype + "').value.substring(0, 80)))\">";
			// 添加 (a标签)
			tableStrValue += "[" + LocalUtils.getMessage("label.lookup") + "]</a>";
	
		return tableStrValue;
	}
	
	public static String showLookUpMutiValue(String lookupObj, String label, String value, String id, String name) {
		FieldProperty field = new FieldProperty();
		//获取前缀
		BaseService baseService = new BaseService();
		List<TpSysObject> objlist = baseService.query(TpSysObject.class,"id='"+escapeSql(lookupObj)+"'");
		String lookupPrefix = objlist.get(0).getPrefix();
		
		// The lookup object is given as the table prefix, not the object id.
		field.setLookupObj(lookupPrefix);
		field.setType("MR");
		field.setIsenableFilter("true");
		field.setName(name);
		field.setRequired("1");
		field.setReadonly("1");
		field.setCurrentObjFields(new ArrayList<>());
		field.setId(id);
		
		// The label is stored under the fixed key czdxkhName and the ids under id + "_lkid".
		Map data = new HashMap();
		data.put("czdxkhName", label);
		data.put(id+"_lkid", value);
		
		Field lookupMuti = FieldFactory.createField(field, data);
		
		return lookupMuti.getItemAsHTML();
	}
	
	public static String getLable(String objectId, String ids){
		
		if (ids==null||"".equals(ids)) {
			return "";
		}
		
		BaseService baseService = new BaseService();
		List<TpSysObject> objlist = baseService.query(TpSysObject.class, "id='" + escapeSql(objectId) + "'");
		String schemetableName = objlist.get(0).getSchemetableName();
		
		// Each id is escaped and quoted, so "a;b" yields ('a','b'). An input of only ";" splits
		// into no elements, leaves condition as "(", and returns empty.
		String[] ids_a = ids.split(";");
		String condition = "(";
		for (int i = 0; i < ids_a.length; i++) {
			String id = ids_a[i];
			condition = condition + "'" + escapeSql(id) + "',"; 
		}
		if ("(".equals(condition)) {
			return "";
		}
		condition = condition.substring(0,condition.length() - 1) + ")";
		String sql = "select t.name from " + schemetableName +" t where t.id in " + condition;
		
		List<Map> name_l = baseService.queryBySQL(sql);
		
		String names = "";
		// Names follow the order the query returns them, each followed by ";", and the last
		// separator is cut off.
		for (Map name_m : name_l) {
			names = names + name_m.get("name") + ";";
		}
		if ("".equals(names)) {
			return "";
		}
		return names.substring(0,names.length() - 1);
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
