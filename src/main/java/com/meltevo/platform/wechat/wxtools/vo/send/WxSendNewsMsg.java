/*
 * Builds a news reply: the header copies the given reply's addressing and time but always takes
 * the news message type, and articles are appended in call order.
 */
package com.meltevo.platform.wechat.wxtools.vo.send;

import com.meltevo.platform.common.constant.CommonConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * A news (article list) reply; takes the addressing of the given reply header.
 */
public class WxSendNewsMsg extends WxSendMsg {
	private List<WxSendNewsMsgItem> items = new ArrayList<WxSendNewsMsgItem>();

	public WxSendNewsMsg(WxSendMsg msg) {
		super(msg.getToUser(), msg.getFromUser(), msg.getCreateDt(), CommonConstant.WEIXIN_MT_NEWS);
	}

	public void addItem(String title, String description, String picUrl, String url) {
		items.add(new WxSendNewsMsgItem(title, description, picUrl, url));
	}

	/**
	 * Returns the live list, so changes made through it alter this reply.
	 */
	public List<WxSendNewsMsgItem> getItems() {
		return items;
	}
}
