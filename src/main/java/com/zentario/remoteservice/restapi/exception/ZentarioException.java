package com.zentario.remoteservice.restapi.exception;

import com.zentario.remoteservice.restapi.code.SystemCode;

/**
 * A platform API failure, carrying the message (returnInfo) to answer with.
 */
public class ZentarioException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String returnInfo;

	/** A failure (result false) reported with a system code's message. */
	public ZentarioException(boolean result, SystemCode code) {
		this(code.getMessage());
	}

	public ZentarioException(String returnInfo) {
		super(returnInfo);
		this.returnInfo = returnInfo;
	}

	public String getReturnInfo() {
		return returnInfo;
	}
}
