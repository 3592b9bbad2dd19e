/*
 * Renders a boolean field as one checkbox whose id and name are both the field id, checked only
 * when the stored value is exactly the string "true".
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

/**
 * @ClassName Checkbox
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class Checkbox extends Field{

	/**
	 * 构造函数
	 * @param FieldProperty property
	 * @param Map data
	 */
	public Checkbox(FieldProperty property, Map data) {
		super(property, data);
	}

	/**
	 * 构造某个字段控件
	 */
	public String getItemAsHTML() {
		String rtnStr = "";
		// A controlling field gets an onClick handler calling changeDependVals; any other checkbox
		// renders the same markup without it.
		if(property.getIsContrField()){
			rtnStr = "<input type='checkbox' id='"+id+"' name='"+id+"'"+(value.equals("true")?"checked='checked'":"")+" onClick=\"changeDependVals(this)\"/>";
		}else{
			rtnStr = "<input type='checkbox' id='"+id+"' name='"+id+"'"+(value.equals("true")?"checked='checked'":"")+"/>";
		}
		return rtnStr;
	}

}
