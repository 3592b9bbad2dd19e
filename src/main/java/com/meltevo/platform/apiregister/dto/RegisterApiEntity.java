/*
 * Plain holder for one row of tp_sys_api_register, as filled by ApiRegisterService.getByApiCode.
 * Every field starts as null, and nothing here validates or converts values.
 */
package com.meltevo.platform.apiregister.dto;

/**
 * A registered remote API.
 */
public class RegisterApiEntity {
	private String id;
	private String apiCode;
	private String apiUrl;
	/**
	 * Holds the raw column text. No status values are defined or checked in this class.
	 */
	private String apiStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApiCode() {
		return apiCode;
	}

	public void setApiCode(String apiCode) {
		this.apiCode = apiCode;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getApiStatus() {
		return apiStatus;
	}

	public void setApiStatus(String apiStatus) {
		this.apiStatus = apiStatus;
	}
}
