/*
 * Converts underscore-separated field names into camel case, optionally with a prefix.
 */
package com.meltevo.platform.ui.setup.service.datamanage;

/**
 * 系统配置-数据管理工具
 */
public class DataUtil {

	/**
	 * Drops each underscore, upper-cases the character after it and stops at the first '['. When
	 * frist is true the first character is upper-cased too; e.g. "user_name[1]" with true gives
	 * "UserName". field must be non-empty.
	 */
	public String formatField(String field, boolean frist) {
		String ret = "";
		if (frist) {
			ret +=  field.substring(0, 1).toUpperCase();
		} else {
			ret +=  field.substring(0, 1);
		}
		boolean b = false;
		for (int i = 1; i < field.length(); i++) {
			if ("[".equals(field.substring(i, i + 1)))
				break;
			if ("_".equals(field.substring(i, i + 1))) {
				b = true;
			} else {
				if (b) {
					ret += field.substring(i, i + 1).toUpperCase();
					b = false;
				} else {
					ret += field.substring(i, i + 1);
				}
			}

		}
		return ret;
	}

	/**
	 * Same conversion with pre placed before the result; e.g. pre "get" with "org_id" and frist
	 * true gives "getOrgId".
	 */
	public String formatField(String field,String pre, boolean frist) {
		String ret = pre;
		if (frist) {
			ret +=  field.substring(0, 1).toUpperCase();
		} else {
			ret +=  field.substring(0, 1);
		}
		boolean b = false;
		for (int i = 1; i < field.length(); i++) {
			if ("[".equals(field.substring(i, i + 1)))
				break;
			if ("_".equals(field.substring(i, i + 1))) {
				b = true;
			} else {
				if (b) {
					ret += field.substring(i, i + 1).toUpperCase();
					b = false;
				} else {
					ret += field.substring(i, i + 1);
				}
			}

		}
		return ret;
	}
}
