/*
 * Carries the outcome of one remote call as plain mutable properties; nothing is checked or
 * derived, so each getter returns what was last set.
 */
package com.meltevo.platform.object.remote.bean;

/**
 * Result of a remote API call made through CCRemoteClient.
 */
public class CCRemoteResult {
	/**
	 * Starts false, so a result that no setter has touched reads as failed; httpStatus likewise
	 * starts at 0 and the strings at null.
	 */
	private boolean result;
	private String code;
	private String message;
	private int httpStatus;
	private String traceId;
	/**
	 * Kept as the raw string; any parsing is left to the caller.
	 */
	private String data;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public void setHttpStatus(int httpStatus) {
		this.httpStatus = httpStatus;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
