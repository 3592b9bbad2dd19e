/*
 * Holds one ResourceBundle that setLocale or bundleResource replace and getMessage reads,
 * returning the code itself when the key is absent.
 */
package com.meltevo.util;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Localizer implements Serializable{
	private ResourceBundle bundle = null;
	
	public Localizer(){
		try {
			bundle = ResourceBundle.getBundle(
					"messageResource", Locale.CHINA );
		} catch (Throwable t) {
			// A failed load is printed and leaves bundle null.
			t.printStackTrace();
		}
	}
	
	public Localizer(Locale locale){
		setLocale(locale);
	}

	public Localizer(String lang){
			this(LocalUtils.getLocaleFromLanguage(lang));
	}
	
	public void bundleResource(String resourceName){
		try {
			// Uses the default locale; on failure the previous bundle is kept.
			bundle = ResourceBundle.getBundle(resourceName);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public void setLocale(Locale locale){
		try {
			bundle = ResourceBundle.getBundle(
					"messageResource", locale );
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public String getMessage(String errCode){
		String errMsg = errCode;
		
		try {
			// Only a missing key is caught here, so bundle must have loaded.
			errMsg = bundle.getString(errCode);
		} catch (MissingResourceException e) {
			// no resource match this code
		}
		return errMsg;
	}
}
