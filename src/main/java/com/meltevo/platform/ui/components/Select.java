/*
 * Renders a single-choice field either as a scrollable box of radio buttons (edit type "radio") or
 * as a drop-down list. Both forms begin with an empty choice labelled by the select.nullvalue
 * message. Controlling fields get a changeDependVals handler on click or change. The drop-down
 * hides inactive options unless one matches the current value, and it appends the raw value as an
 * extra selected option when no option matched.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;

import java.util.Map;

public class Select extends Field {

	public Select(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		if("radio".equals(property.getEdittype())){
			rtnStr.append("<div id='"+id+"_edittype_div' " + "style='overflow:auto;height:100px;border: 2px solid #D9D9D9;background-color: #fff;'>");
			if(property.getIsContrField()){
				// The empty radio is always written checked; an option whose value equals the
				// current value also gets checked='checked'. In this branch, options are not
				// filtered by active state.
				rtnStr.append("<nobr><input type='radio' id='"+id+"' name='"+id+"'  value='' checked='checked' onClick=\"changeDependVals(this)\"/>" +
						LocalUtils.getMessage("select.nullvalue")+"</nobr><br/>");
			}else{
				rtnStr.append("<nobr><input type='radio' id='"+id+"' name='"+id+"'  value='' checked='checked'/>" +
						LocalUtils.getMessage("select.nullvalue")+"</nobr><br/>");
			}
			
			for(SelectOption op : property.getSelectOptions()){
				if(property.getIsContrField()){
					rtnStr.append("<nobr><input type='radio' id='"+id+"' name='"+id+"'  value='"+op.getValue()+"'" +
							 (value.equals(op.getValue())?"checked='checked'":"")+" onClick=\"changeDependVals(this)\"/>" +op.getLabel()+"</nobr><br/>");
				}else{
					rtnStr.append("<nobr><input type='radio' id='"+id+"' name='"+id+"'  value='"+op.getValue()+"'" +
							(value.equals(op.getValue())?"checked='checked'":"")+"/>" +op.getLabel()+"</nobr><br/>");
				}
				
			}
			rtnStr.append("</div><br/>");
		}else{
			if(property.getIsContrField()){
				rtnStr.append("<select id='"+id+"' name='"+id+"' onChange=\"changeDependVals(this)\">");
			}else{
				rtnStr.append("<select id='"+id+"' name='"+id+"'>");
			}
			
			rtnStr.append("<option value=''>"+LocalUtils.getMessage("select.nullvalue")+"</option>");
			
			// 处理可配置的重名字段，如用户状态等
			// 处理情况：如果value不存在于SelectOptions，则把value显示出来，
			boolean flag = false;
			for (SelectOption op: property.getSelectOptions()) {
				// An inactive option is skipped unless it matches the value. For example, with
				// value "3" and option 3 inactive, option 3 is still rendered and flag becomes
				// true.
				if (!op.getIsActive().equals("1")) {
					if (op.getValue().equals(value)) {
						flag = true;
					} else {
						continue;
					}
				}
				if (op.getValue().equals(value)) {
					flag = true;
				}
				rtnStr.append("<option index='" + op.getSortorder() +"' value='" + op.getValue() + "' ");
				// A data entry under "id" decides the mode. With it, only the option matching the
				// value is selected. Without it, default options are selected, and a value match
				// is added only for non-default options. For example, with default A and value B,
				// both A and B get "selected".
				if(data.get("id")!=null){
					if(op.getValue().equals(value))
						rtnStr.append("selected");
				}else{
					boolean defflag=false;
					if("1".equals(op.getIsDefault())){
						rtnStr.append("selected");
						defflag=true;
					}
					if(!defflag&&op.getValue()!=null&&op.getValue().equals(value))
						rtnStr.append("selected");
				}
				rtnStr.append(">" + op.getLabel() + "</option>");
			}
			
			// If the value matched no option, it is kept as its own selected option, such as
			// "old"; it is escaped because it comes from data.
			if (!flag && !"".equals(value)) {
				rtnStr.append("<option value='" + escapeHtml(value) + "' selected>" + escapeHtml(value)
						+ "</option>");
			}
			
			rtnStr.append("</select>");
		}
		
		return rtnStr.toString();
	}

	/**
	 * Returns null for null; otherwise replaces & < > " ' with entities one character at a time.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&#34;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
