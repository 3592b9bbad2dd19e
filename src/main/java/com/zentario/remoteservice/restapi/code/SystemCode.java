package com.zentario.remoteservice.restapi.code;

/**
 * Result codes of the platform API, each with its message.
 */
public enum SystemCode {

	ERROR_DATA_ALREADY_DELETE("数据已被删除");

	private final String message;

	SystemCode(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
