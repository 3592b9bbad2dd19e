/*
 * Extends the common fields, copied from a parsed base message, with the image's picture url and
 * media id; no setters.
 */
package com.meltevo.platform.wechat.wxtools.vo.recv;

/**
 * A received image message.
 */
public class WxRecvImageMsg extends WxRecvMsg {
	private String picUrl;
	private String mediaId;

	public WxRecvImageMsg(WxRecvMsg msg, String picUrl, String mediaId) {
		super(msg);
		this.picUrl = picUrl;
		this.mediaId = mediaId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getMediaId() {
		return mediaId;
	}
}
