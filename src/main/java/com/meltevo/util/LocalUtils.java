/*
 * Static message and locale helpers. The single-argument getMessage, setLocale and bundleResource
 * forward to the Localizer returned by WebUtils.getLocale(). The language-based getMessage maps a
 * language code to a Locale, reads the messageResource bundle directly, and falls back to the key
 * itself.
 */
package com.meltevo.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class LocalUtils{
	
	public static void bundleResource(String resourceName){
		getLocale().bundleResource(resourceName);
	}
	
	public static void setLocale(Locale locale){
		getLocale().setLocale(locale);
	}

	public static String getMessage(String errCode){
		return getLocale().getMessage(errCode);
	}
	
	/**
	 * 按语言（zh/en/jp）从messageResource资源文件中取key对应的内容，取不到时返回key
	 */
	public static String getMessage(String lang, String key) {
		return getMessage("messageResource", getLocaleFromLanguage(lang), key);
	}

	public static Localizer getLocale() {
		return WebUtils.getLocale();
	}
	
	public static Locale getLocaleFromLanguage(String lang) {
		Locale locale = null;
		// Null, empty and "zh" give China, "en" gives US, "jp" gives Japan, and any other code
		// gives US.
		if (lang == null || lang.isEmpty())
			locale = Locale.CHINA;
		else if ("zh".equals(lang))
			locale = Locale.CHINA;
		else if ("en".equals(lang))
			locale = Locale.US;
		else if("jp".equals(lang))
			locale = Locale.JAPAN;	
		else{
			locale = Locale.US;
		}
		return locale;
	}

	public static String getCurrentLanguage() {
		return WebUtils.getLoginUserInfo().getLanguage();
	}

	/**
	 * 从messageResource资源文件中取key对应的内容，取不到时返回key
	 * @param resouce
	 * @param locale
	 * @param key
	 * @return
	 */
	public static String getMessage(String resouce, Locale locale,
			String key) {
		// The bundle name is fixed at messageResource whatever resouce holds; any failure, such as
		// a missing bundle or key, leaves msg as the key.
		String  msg = key;
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(
					"messageResource", locale);
			msg = bundle.getString(key);
		} catch (Exception e) {
		}
		return	msg;
	}

	
	/**
	 * zh --> zh_CN
	 * en --> en_US
	 * 
	 * @param validationResourceBundle
	 * @return 1: zh_CN 2: en_US 3: zh_CN
	 */
	public static String getJSResourceName(String validationResourceBundle) {
		// Only "en" maps to en_US; everything else, null included, gives zh_CN.
		if("zh".equals(validationResourceBundle))
			return "zh_CN";
		else if ("en".equals(validationResourceBundle))
			return "en_US";
		else
			return "zh_CN";
	}
}
