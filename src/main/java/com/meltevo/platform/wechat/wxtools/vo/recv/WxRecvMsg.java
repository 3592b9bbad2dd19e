package com.meltevo.platform.wechat.wxtools.vo.recv;

/**
 * Fields common to every message WeChat pushes to the account (ToUserName, FromUserName,
 * CreateTime, MsgType, MsgId).
 */
public class WxRecvMsg {
	private String toUser;
	private String fromUser;
	private String createDt;
	private String msgType;
	private String msgId;

	public WxRecvMsg(String toUser, String fromUser, String createDt, String msgType, String msgId) {
		this.toUser = toUser;
		this.fromUser = fromUser;
		this.createDt = createDt;
		this.msgType = msgType;
		this.msgId = msgId;
	}

	/**
	 * Copies the common fields of msg; the typed messages start from it.
	 */
	public WxRecvMsg(WxRecvMsg msg) {
		this(msg.getToUser(), msg.getFromUser(), msg.getCreateDt(), msg.getMsgType(), msg.getMsgId());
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

	public String getMsgId() {
		return msgId;
	}
}
