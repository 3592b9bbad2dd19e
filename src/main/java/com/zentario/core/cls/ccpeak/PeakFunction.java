package com.zentario.core.cls.ccpeak;

import com.zentario.core.service.ServiceResult;

/**
 * A compiled CCPeak program (see {@link PeakInvoker}).
 */
public interface PeakFunction {

	/** Runs the program; an error message in the result (addErrorMessage) reports a failure. */
	ServiceResult execute() throws Exception;
}
