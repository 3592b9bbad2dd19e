/*
 * Schedules a CCMonitor on a new Timer: first run at the next full minute, then every 60 seconds.
 */
package com.meltevo.common.monitor;

import java.util.Calendar;
import java.util.Timer;

public class StartupMonitor{

	public  static void startup(){
		Calendar calendar = Calendar.getInstance();
		long t1 = calendar.get(Calendar.SECOND);
		// At second 42 this gives (60-42)*1000 = 18000 ms; at second 0 it waits a full minute.
		long delayMilliSeconds = ( 60 - t1) *1000;
		Timer timer = new Timer();
		/*
		 *自动收集默认1分钟运行一次
		 */
		timer.schedule(new CCMonitor(), delayMilliSeconds, 1000*60);
	}
}
