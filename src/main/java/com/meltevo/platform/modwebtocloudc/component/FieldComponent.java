/*
 * Static entry points for page rendering. getFieldHTML turns a FieldProperty and a record map into
 * a field's markup through FieldFactory. getHiddenFieldHTML emits the same field as hidden inputs
 * named "entity." plus the entity field name, reading the values itself.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.TranCharset;

import java.util.Map;

public class FieldComponent {
	
	public static String getFieldHTML(FieldProperty field, Map data){
		
		String rtnHTML = "";
		
		//根据FieldProperty创建field
		Field tempfield = FieldFactory.createField(field, data);

		// Type codes that FieldFactory does not recognise yield null, which renders as an empty
		// string.
		if (tempfield != null) {
			String html = tempfield.getFieldHTML();
			if (html != null) {
				rtnHTML += html;
			}
		}
		
		return rtnHTML;
	}
	public static String getHiddenFieldHTML(FieldProperty field, Map data){
		
		String rtnHTML = "";
		
		// Unnamed fields and the "blank" placeholder produce no markup.
		if(field.getName()!=null && !"blank".equals(field.getName())){
			String id = field.getId();
			// Values are read under the parsed, lowercased field name, while the submitted input
			// name uses the parsed entity field name.
			String name = QueryUtils.parseFieldName(field.getName().toLowerCase());
			String  fieldname = "entity."+QueryUtils.parseFieldName(field.getEntityFieldName().toLowerCase());
			String value = "";
			String label = "";
			if(data!=null){
				value = TranCharset.handleSpecialChar(data.get(name)==null?"":data.get(name).toString());
				label = TranCharset.handleSpecialChar(data.get(name+"Name")==null?"":data.get(name+"Name").toString());
			}else{//新建状态下，数据为null 取默认值
				value = TranCharset.handleSpecialChar(field.getDefaultvalue()==null?"":field.getDefaultvalue());
			}
			// For example, a number value of "1,234.5" is submitted as "1234.5".
			if("N".equals(field.getType())||"ct".equals(field.getType())){
				//对于number型的数字 去除逗号，保持一致
				value = value.replace(",", "");
				   
			}
			// Lookup types emit two inputs: the display label under the bare id, and the submitted
			// value under id_lkid. These match the ids that Lookup renders.
			if("Y".equals(field.getType())||"M".equals(field.getType())||"MR".equals(field.getType())){
				rtnHTML =  "<input type='hidden' id='" + id + "' value=\""+label+"\" />";
				rtnHTML += "<input type='hidden' name='"+fieldname+"' id='" + id +"_lkid'" + " value=\""+value+"\" />";
				
			}else{
				rtnHTML =  "<input type='hidden' name='"+fieldname+"' id='" + id + "' value=\""+value+"\" />";
			}
			
		}
		
		return rtnHTML;
	}
	
	public static String getFieldHTML(FieldProperty field){
		
		String rtnHTML = "";
		
		rtnHTML += FieldFactory.createField(field, null).getFieldHTML();
		
		return rtnHTML;
	}

}
