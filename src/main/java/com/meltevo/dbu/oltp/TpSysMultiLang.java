/*
 * Language pack record with an empty constructor and one that fills five values in one call.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysMultiLang;

/**
 * 配置信息: Class TpSysMultiLang是多数据语言包表，表名：Tp_Sys_Multi_Lang
 */
public class TpSysMultiLang extends _TpSysMultiLang {
	
	
	public TpSysMultiLang() {
		super();
	}

	/**
	 * Each argument goes to its setter unchanged, nulls included; parentId becomes the relation id
	 * and lang becomes the country.
	 */
	public TpSysMultiLang(String labelName, String parentId, String lang, String type, String isdefault) {
		super();
		this.setLabelName(labelName);
		this.setRelationId(parentId);
		this.setCountry(lang);
		this.setType(type);
		this.setIsdefault(isdefault);
	}
}
