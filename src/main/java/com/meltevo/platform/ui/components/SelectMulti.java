/*
 * Renders a multi-choice field whose value lists the selected option values separated by ";". With
 * edit type "checkbox" it writes a scrollable box of checkboxes and ticks each option found in the
 * split value. Otherwise it writes two multi-select lists with links that call moveSelected to
 * shift entries between them. The selected list carries the field id, so its entries post under
 * the field name.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;

import java.util.Map;

public class SelectMulti extends Field {

	public SelectMulti(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		String rtnStr = "";
		if("checkbox".equals(property.getEdittype())){
			rtnStr+="<div id='"+id+"_edittype_div' " +
					"style='overflow:auto;height:100px;border: 2px solid #D9D9D9;background-color: #fff;'>";
			// The value is split once here and stays null for a null or empty value; the inner
			// loop reads it only under that same check.
			String [] selectedValues = null;
			if(value!=null&&!"".equals(value)){
				selectedValues = value.split(";");
			}
			// When there are no options, a single checked empty checkbox is written, so the box is
			// not empty.
			if(property.getSelectOptions().size()==0){
				rtnStr+="<nobr><input type='checkbox' id='"+id+"' name='"+id+"'  value='' checked='checked' />" +LocalUtils.getMessage("select.nullvalue")+"</nobr><br/>";
			}
			for(SelectOption op : property.getSelectOptions()){
				boolean fag = false;
				if(value!=null&&!"".equals(value)){
					for(String s:selectedValues){
						if(s.equals(op.getValue())){
							fag = true;
						}
					}
				}
				// The two branches differ only by a space before the closing slash; no handler is
				// added here for controlling fields.
				if(property.getIsContrField()){
					rtnStr+="<nobr><input type='checkbox' id='"+id+"' name='"+id+"'" +
					 " value='"+op.getValue()+"'" +(fag?"checked='checked'":"")+" />" +op.getLabel()+"</nobr><br/>";
				}else{
					rtnStr+="<nobr><input type='checkbox' id='"+id+"' name='"+id+"'" +
					" value='"+op.getValue()+"'" +(fag?"checked='checked'":"")+"/>" +op.getLabel()+"</nobr><br/>";
				}
				
			}
			rtnStr+="</div><br/>";
			return rtnStr;
		}else{
			// Two list boxes: available options on the left, selected options on the right
			String select1 = 
				"<select class=\"select4\" id='"+id+"_unselected' name='"+id+"_unselected' size='"+(property.getVisiblelines()==null?5:Integer.valueOf(property.getVisiblelines()))+"' multiple='multiple'>";
			String select2 = 
				"<select class=\"select4\" id='"+id+"' name='"+id+"' size='"+(property.getVisiblelines()==null?5:Integer.valueOf(property.getVisiblelines()))+"' multiple='multiple' >";
			// Each list opens with an empty optgroup whose label serves as a heading.
			select1+="<optgroup style=\"font-size:9px;text-decoration:none;\" label=\"\u53ef\u9009\" ></optgroup>";
			select2+="<optgroup style=\"font-size:9px;text-decoration:none;\" label=\"\u5df2\u9009\" ></optgroup>";
			
			//select定值
			for(SelectOption op : property.getSelectOptions()){
				// The left list gets only active options that are not already selected. For
				// example, value "a;c" with active options a, b and c leaves b on the left.
				if(op.getIsActive().equals("1")){
					boolean flag = true;
					for(String val : value.split(";")){
						if(op.getValue().equals(val)) {
							flag = false;
						}
					}
					if(flag){
						select1+="<option value='" + op.getValue() + "'>"+op.getLabel()+"</option>";
					}
				}
			}
			
			// The right list follows the order of the value string, not the option order: "c;a"
			// lists c then a. Values without a matching option are dropped, and inactive options
			// still appear when selected.
			for(String val : value.split(";")){
				for(SelectOption op : property.getSelectOptions()){
					if(op.getValue().equals(val)) 
						select2 += "<option value='" + op.getValue() + "'>"+op.getLabel()+"</option>";
				}
			}
			select1 += "</select>";
			select2 += "</select>";
			rtnStr += "<table class=\"ceshitable\"><tr class=\"ceshitabletr\"><td class=\"ceshitabletd\">";
			//select1
			rtnStr += 
				"<div class='text fl'>"+select1+"</div></td>"
				+"<td style=\"vertical-align:middle\">"
				+"           \t<div class=\"buttoncell2 fl\"> <a onclick=\"javascript:moveSelected(document.getElementById('"+id+"_unselected'),document.getElementById('"+id+"'))\" class=\"button01 add2\"></a>  "
				+"                 <a onclick=\"javascript:moveSelected(document.getElementById('"+id+"'),document.getElementById('"+id+"_unselected'))\" class=\"button01 del2\"></a></div></td>"
				+"<td class=\"ceshitabletd\"><div class='text fl'>"+select2+"</div>";
			rtnStr+="</td></tr></table>";
			return rtnStr;
		}
	}
}
