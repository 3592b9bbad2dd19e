package com.zentario.core.trigger;

import com.zentario.core.service.ServiceResult;

import java.util.Map;

/**
 * A compiled trigger of version "2" or "O" (see {@link TriggerInvoker}).
 */
public interface TriggerFunction2 {

	/** Runs the trigger; an error message in the result (addErrorMessage) stops the save. */
	ServiceResult doTrigger(Map record_old, Map record_new) throws Exception;
}
