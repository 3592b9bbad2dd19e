/*
 * Contract for turning a parsed JDOM document into a received-message object.
 */
package com.meltevo.platform.wechat.wxtools.parser;

import com.meltevo.platform.wechat.wxtools.vo.recv.WxRecvMsg;

import org.jdom.Document;
import org.jdom.JDOMException;

public interface WxRecvMsgParser {
	public WxRecvMsg parser(Document doc) throws JDOMException;
}
