/*
 * Renders a boolean field as an HTML checkbox input.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Checkbox extends Field {

	public Checkbox(FieldProperty property, Map data) {
		super(property, data);
	}
	
	@Override
	public String getItemAsHTML(){
		String rtnStr = "";
		
		if(property.getIsContrField()){
			// The box is checked only when value equals exactly "true". Control fields also get a
			// click handler that calls changeDependVals.
			rtnStr = "<input type='checkbox' id='"+id+"' name='"+id+"'"+(value.equals("true")?"checked='checked'":"")+" onClick=\"changeDependVals(this)\"/>";
		}else{
			rtnStr = "<input type='checkbox' id='"+id+"' name='"+id+"'"+(value.equals("true")?"checked='checked'":"")+"/>";
		}
	
		return rtnStr;
	}

}
