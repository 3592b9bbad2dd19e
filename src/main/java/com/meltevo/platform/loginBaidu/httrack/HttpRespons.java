package com.meltevo.platform.loginBaidu.httrack;

/**
 * Body of one HttpRequester response.
 */
public class HttpRespons {
	private final String content;

	public HttpRespons(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
