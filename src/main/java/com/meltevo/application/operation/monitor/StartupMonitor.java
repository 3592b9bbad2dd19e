package com.meltevo.application.operation.monitor;

import com.meltevo.platform.common.CCLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Start record of the operation platform: InitCayenne calls startup() once when the application
 * runs as the operation platform (com.zentario.app.sn=operation).
 */
public class StartupMonitor {

	public static void startup() {
		String host = "None";
		try {
			InetAddress addr = InetAddress.getLocalHost();
			host = addr.getHostName() + "/" + addr.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		CCLog.wSystemInfoLogNoUser("运营平台监控", "运营平台启动：" + host + " "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}
}
