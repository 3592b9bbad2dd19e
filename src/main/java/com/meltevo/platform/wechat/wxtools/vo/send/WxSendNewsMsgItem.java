/*
 * Read-only record of one article: title, description, picture url and link url are set once in
 * the constructor and only read back; none are checked, so nulls pass through.
 */
package com.meltevo.platform.wechat.wxtools.vo.send;

/**
 * One article of a news reply.
 */
public class WxSendNewsMsgItem {
	private String title;
	private String description;
	private String picUrl;
	private String url;

	public WxSendNewsMsgItem(String title, String description, String picUrl, String url) {
		this.title = title;
		this.description = description;
		this.picUrl = picUrl;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getUrl() {
		return url;
	}
}
