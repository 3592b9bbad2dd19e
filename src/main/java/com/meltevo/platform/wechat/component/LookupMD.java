package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

/**
 * 支持主从字段的查找字段
 * @ClassName LookupMD
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class LookupMD extends Lookup {

	/**
	 * 构造函数
	 * @param FieldProperty property
	 * @param Map data
	 */
	public LookupMD(FieldProperty property, Map data) {
		super(property, data);
	}

	/**
	 * 构造某个字段控件
	 */
	public String getItemAsHTML() {
		return super.getItemAsHTML();
	}
}
