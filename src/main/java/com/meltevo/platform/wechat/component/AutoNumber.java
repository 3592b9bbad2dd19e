package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

/** 
 * 自动增长编号的控件
 * 
 * @ClassName AutoNumber
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class AutoNumber extends Text{

	/**
	 * 构造函数
	 * @param FieldProperty property
	 * @param Map data
	 */
	public AutoNumber(FieldProperty property, Map data) {
		super(property, data);
	}
	
	/**
	 * 构造某个字段控件
	 */
	public String getItemAsHTML() {
		return super.getItemAsHTML();
	}

}
