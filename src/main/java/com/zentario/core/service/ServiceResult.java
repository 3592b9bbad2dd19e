package com.zentario.core.service;

import java.util.HashMap;

/**
 * What a service hands back: the values it puts (a Map, as the actions read them) and the outcome
 * fields. errorMessage starts as "NOERROR_DEFAULT"; any other value tells the caller that the
 * service (or a trigger) failed.
 */
public class ServiceResult extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private static final String NOERROR_DEFAULT = "NOERROR_DEFAULT";

	private boolean success = false;
	private String rtnInfo;
	private String rtnCode;
	private String rtnPage;
	private String errorMessage = NOERROR_DEFAULT;

	public ServiceResult() {
		super();
	}

	/** The value under key as text, null when there is none. */
	public String getString(String key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getRtnInfo() {
		return rtnInfo;
	}

	public void setRtnInfo(String rtnInfo) {
		this.rtnInfo = rtnInfo;
	}

	public String getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}

	public String getRtnPage() {
		return rtnPage;
	}

	public void setRtnPage(String rtnPage) {
		this.rtnPage = rtnPage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** The first message replaces the default; later ones are appended after a ";". */
	public void addErrorMessage(String message) {
		if (NOERROR_DEFAULT.equals(errorMessage)) {
			errorMessage = message;
		} else {
			errorMessage = errorMessage + ";" + message;
		}
	}
}
