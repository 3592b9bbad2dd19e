package com.zentario.core.service;

import com.zentario.core.utils.ConfUtil;
import com.meltevo.util.TimeUtil;

/**
 * Start-up of the application's own settings (called by InitCayenne after the database, cache and
 * MongoDB): checks the server time zone against the setting and puts the deployment mode
 * (public / private / hybrid) into the cache, where login reads it.
 */
public class InitZentaRio {

	public static void init() {
		try {
			TimeUtil.initTimeZone();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		CCCached.getInstance().add("ZENTARIO_APPLICATION_VERSION", ConfUtil.getCCPropertie("com.zentario.app.version"));
	}
}
