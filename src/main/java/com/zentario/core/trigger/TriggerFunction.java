package com.zentario.core.trigger;

import com.meltevo.common.UserInfo;
import com.zentario.core.service.ServiceResult;

import java.util.Map;

import org.apache.cayenne.access.DataContext;

/**
 * A compiled trigger of version "1" (see {@link CCInvoker}).
 */
public interface TriggerFunction {

	/** Runs the trigger; an error message in the result (addErrorMessage) stops the save. */
	ServiceResult doTrigger(DataContext context, Map record_old, Map record_new, UserInfo userInfo) throws Exception;
}
