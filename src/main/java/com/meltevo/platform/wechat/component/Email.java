package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

/** 
 * @ClassName Email
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class Email extends Text{

	/**
	 * 构造函数
	 * @param FieldProperty property
	 * @param Map data
	 */
	public Email(FieldProperty property, Map data) {
		super(property, data);
	}

	/**
	 * 构造某个字段控件
	 */
	public String getItemAsHTML() {
		return super.getItemAsHTML();
	}

}
