package com.meltevo.application.operation.monitor;

import com.meltevo.platform.common.CCLog;

/**
 * Failure record of the operation platform: from startup() on, an exception that ends a thread
 * of the platform (timers, job and pool threads) is written to the system error log.
 */
public class FailureMonitor {

	public static void startup() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				CCLog.wSystemErrorLogNoUser("运营平台监控-线程异常：" + t.getName(), e);
				if (previous != null) {
					previous.uncaughtException(t, e);
				} else {
					System.err.print("Exception in thread \"" + t.getName() + "\" ");
					e.printStackTrace();
				}
			}
		});
	}
}
