/*
 * Application entity adding a default launch tab name to its generated base.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysApp;

/**
 * DBU 应用程序table
 */
@SuppressWarnings("serial")
public class TpSysApp extends _TpSysApp {
	/**
	 * Public, so it can be written directly, not only through the setter.
	 */
	public String defaultLaunchTabName;

	public String getDefaultLaunchTabName() {
		return defaultLaunchTabName;
	}

	public void setDefaultLaunchTabName(String defaultLaunchTabName) {
		this.defaultLaunchTabName = defaultLaunchTabName;
	}
	
}
