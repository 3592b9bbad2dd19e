/*
 * Builds an image message from the common fields already parsed into msg plus the PicUrl and
 * MediaId texts of the XML root.
 */
package com.meltevo.platform.wechat.wxtools.parser;

import com.meltevo.platform.wechat.wxtools.vo.recv.WxRecvImageMsg;
import com.meltevo.platform.wechat.wxtools.vo.recv.WxRecvMsg;

import org.jdom.Element;
import org.jdom.JDOMException;

public class WxRecvImageMsgParser extends WxRecvMsgBaseParser{
	protected WxRecvImageMsg parser(Element root,WxRecvMsg msg) throws JDOMException {	
		return new WxRecvImageMsg(msg,this.getElementText(root, "PicUrl"),getElementText(root, "MediaId"));
	}
}
