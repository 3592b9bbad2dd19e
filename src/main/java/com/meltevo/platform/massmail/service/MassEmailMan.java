/*
 * Declares a mass email class whose only member is a log4j logger.
 */
package com.meltevo.platform.massmail.service;

import com.meltevo.platform.workflowandapproval.workflow.service.WorkFlowMan;

import org.apache.log4j.Logger;

/**
 *<p>
 * description :批量邮件发送相关类
 *</p>
 *     
 */
public class MassEmailMan {
	private Logger logger = Logger.getLogger(WorkFlowMan.class.getName());

	
}
