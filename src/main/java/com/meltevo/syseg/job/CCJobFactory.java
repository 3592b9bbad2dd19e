/*
 * Supplies the Quartz default scheduler, which StdSchedulerFactory builds from its standard
 * configuration.
 */
package com.meltevo.syseg.job;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class CCJobFactory {

	

	
	public static Scheduler getScheduler() throws SchedulerException{
		
		
		 return StdSchedulerFactory.getDefaultScheduler();
	}
}
