/*
 * Static entry points for rendering form fields. getFieldHTML asks FieldFactory for the control
 * matching the property type and returns its wrapped markup. getHiddenFieldHTML emits hidden
 * inputs carrying a field's value under an "entity."-prefixed name. Both read the data map by the
 * lowercased, parsed field name, as the Field constructor does.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.TranCharset;

import java.util.Map;

/**
 * 根据字段类型的不同生成相应的控件
 * @ClassName FieldComponent
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class FieldComponent
{
	/**
	 * 获得某个表单的 HTML
	 */
	public static String getFieldHTML(FieldProperty field, Map data){
		String rtnHTML = "";
		Field tempfield = FieldFactory.createField(field,data);
		// createField returns null for unmapped type codes, and this overload then returns an
		// empty string.
		if(tempfield==null)
			return rtnHTML;
		String html = tempfield.getFieldHTML();
		
		if(html != null){
			rtnHTML += html;
		}
		
		return rtnHTML;
	
	}
	
	/**
	 * 根据字段得到该字段的隐藏字段值。（用于查找等字段value和name不一致）（例如：自定义表字段e21__c(id),e21__c_lkid(value),e21__c_lkold(value),e21__c_lktp(value),e21__c_lspf(value),e21__c_lspfsub(value),e21__c_mod(value)）
	 * @param field
	 * @return
	 */
	public static String getHiddenFieldHTML(FieldProperty field, Map data){
		String rtnHTML = "";
		// A field with no name, or named "blank", produces no hidden input.
		if(field.getName() != null && !"blank".equals(field.getName())){
			String id = field.getId();
			String name = QueryUtils.parseFieldName(field.getName().toLowerCase());
			String fieldname = "entity."+QueryUtils.parseFieldName(field.getEntityFieldName().toLowerCase());
			String value = "";
			String label = "";
			// Without data the value comes from the field's default, and the label stays empty.
			if(data != null){
				value = data.get(name) == null ? "" : data.get(name).toString();
				value = TranCharset.handleSpecialChar(value);
				label = data.get(name+"Name") == null ? "" : data.get(name+"Name").toString();
				label = TranCharset.handleSpecialChar(label);
			}else{
				value = field.getDefaultvalue() == null ? "" : field.getDefaultvalue();
				value = TranCharset.handleSpecialChar(value);
			}
			
			// For types "N" and "ct", commas are stripped, so "1,234.50" becomes "1234.50".
			if("N".equals(field.getType()) || "ct".equals(field.getType())){
				value = value.replace(",","");
			}
			
			// For types "Y", "M" and "MR", the label from the name+"Name" entry goes into an input
			// without a name attribute under the field id. The value goes into the named "_lkid"
			// input, so only the value is submitted with the form.
			if ("Y".equals(field.getType()) 
					|| "M".equals(field.getType()) 
							|| "MR".equals(field.getType())) {

				rtnHTML = "<input type='hidden' id='"+id+"' value=\""+label+"\" />";
				//lookup字段，没有给id赋值，但是给name赋值。
				//这里没有考虑到多值字段的情况，需要再进行修改
				rtnHTML += "<input type='hidden' name='"+fieldname+"' id='"+id+"_lkid' value=\""+value+"\" />";
			} else {
				// Every other type submits its value under the entity name, with the field id as
				// element id.
				rtnHTML = "<input type='hidden' name='"+fieldname+"' id='"+id+"' value=\""+value+"\" />";
			}

			
			
		}
		
		return rtnHTML;
	}
	
	/**
	 * @parameter field,data不为空，表示修改
	 * @function getFieldHTML
	 * @return String html(html控件的字符串)
	 */
	public static String getFieldHTML(FieldProperty field){
		// Null data makes the Field constructor fall back to an empty map, so the control renders
		// with default values.
		String rtnHTML = "";
		rtnHTML += FieldFactory.createField(field,null).getFieldHTML();
		return rtnHTML;
	
	}
}
