/*
 * Mutable holder for one remote call record, which ApiRegisterLogService.insertLog binds field by
 * field into tp_sys_api_register_log. Reference fields stay null until set and are inserted as
 * NULL.
 */
package com.meltevo.platform.apiregister.dto;

import java.util.Date;

/**
 * Log of one remote API call.
 */
public class RegisterRemoteCallLog {
	/**
	 * Copied into the api_register_id column. No check is made that the id exists in
	 * tp_sys_api_register.
	 */
	private String apiRegisterId;
	private String type;
	private String requestUrl;
	/**
	 * Request and response times are independent Dates. Each is bound as a TIMESTAMP, and a null
	 * becomes a NULL column.
	 */
	private Date requestTime;
	private String requestHeader;
	private String requestBody;
	private Date responseTime;
	private String responseHeader;
	private String responseBody;
	private String executeClass;
	/**
	 * A primitive int, so an unset status is 0, not null. A call that never got a response is
	 * therefore stored with http_status 0 unless the caller sets another value.
	 */
	private int httpStatus;
	private String errorMessage;

	public String getApiRegisterId() {
		return apiRegisterId;
	}

	public void setApiRegisterId(String apiRegisterId) {
		this.apiRegisterId = apiRegisterId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public Date getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Date requestTime) {
		this.requestTime = requestTime;
	}

	public String getRequestHeader() {
		return requestHeader;
	}

	public void setRequestHeader(String requestHeader) {
		this.requestHeader = requestHeader;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	public Date getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(Date responseTime) {
		this.responseTime = responseTime;
	}

	public String getResponseHeader() {
		return responseHeader;
	}

	public void setResponseHeader(String responseHeader) {
		this.responseHeader = responseHeader;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public String getExecuteClass() {
		return executeClass;
	}

	public void setExecuteClass(String executeClass) {
		this.executeClass = executeClass;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public void setHttpStatus(int httpStatus) {
		this.httpStatus = httpStatus;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
