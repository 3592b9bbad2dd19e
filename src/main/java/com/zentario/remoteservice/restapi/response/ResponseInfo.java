package com.zentario.remoteservice.restapi.response;

import java.io.Serializable;

/**
 * The answer of a platform check: whether it passed, and its data (e.g. the quota count).
 */
public class ResponseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean result;
	private Object data;

	public ResponseInfo() {
	}

	public ResponseInfo(boolean result, Object data) {
		this.result = result;
		this.data = data;
	}

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
