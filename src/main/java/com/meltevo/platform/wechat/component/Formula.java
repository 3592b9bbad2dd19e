package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

/**
 * @ClassName Formula
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class Formula extends Text {

	/**
	 * 构造函数
	 * @param FieldProperty property
	 * @param Map data
	 */
	public Formula(FieldProperty property, Map data) {
		super(property, data);
	}

	/**
	 * 构造某个字段控件
	 */
	public String getItemAsHTML() {
		
		return super.getItemAsHTML();
	}

}
