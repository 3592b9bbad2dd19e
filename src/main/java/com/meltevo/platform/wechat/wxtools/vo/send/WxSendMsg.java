/*
 * Read-only reply header: the four values are fixed at construction and only read back, so a typed
 * reply such as a news reply copies them into its own header.
 */
package com.meltevo.platform.wechat.wxtools.vo.send;

/**
 * Header of a passive reply to a WeChat message.
 */
public class WxSendMsg {
	private String toUser;
	private String fromUser;
	private String createDt;
	private String msgType;

	public WxSendMsg(String toUser, String fromUser, String createDt, String msgType) {
		this.toUser = toUser;
		this.fromUser = fromUser;
		this.createDt = createDt;
		this.msgType = msgType;
	}

	public String getToUser() {
		return toUser;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getCreateDt() {
		return createDt;
	}

	public String getMsgType() {
		return msgType;
	}
}
