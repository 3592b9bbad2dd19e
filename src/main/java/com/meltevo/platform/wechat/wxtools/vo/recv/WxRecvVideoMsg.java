/*
 * Copies the common fields of an already parsed base message and adds the video's media id and
 * thumbnail media id; nothing changes after construction.
 */
package com.meltevo.platform.wechat.wxtools.vo.recv;

/**
 * A received video message.
 */
public class WxRecvVideoMsg extends WxRecvMsg {
	private String mediaId;
	private String thumbMediaId;

	public WxRecvVideoMsg(WxRecvMsg msg, String mediaId, String thumbMediaId) {
		super(msg);
		this.mediaId = mediaId;
		this.thumbMediaId = thumbMediaId;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getThumbMediaId() {
		return thumbMediaId;
	}
}
