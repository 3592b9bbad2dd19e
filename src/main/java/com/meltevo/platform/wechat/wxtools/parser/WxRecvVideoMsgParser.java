/*
 * Builds a video message from the common fields in msg plus the media id and thumbnail media id
 * read from the XML root, using element names from CommonConstant.
 */
package com.meltevo.platform.wechat.wxtools.parser;

import com.meltevo.platform.common.constant.CommonConstant;
import com.meltevo.platform.wechat.wxtools.vo.recv.WxRecvMsg;
import com.meltevo.platform.wechat.wxtools.vo.recv.WxRecvVideoMsg;

import org.jdom.Element;
import org.jdom.JDOMException;

public class WxRecvVideoMsgParser extends WxRecvMsgBaseParser {
	protected WxRecvVideoMsg parser(Element root,WxRecvMsg msg)
			throws JDOMException {
		String mediaId = this.getElementText(root, CommonConstant.WEIXIN_FN_MEDIAID);
		String thumbMediaId = this.getElementText(root, CommonConstant.WEIXIN_FN_THUMBMEDIAID);
		return new WxRecvVideoMsg(msg, mediaId, thumbMediaId);
	}

}
