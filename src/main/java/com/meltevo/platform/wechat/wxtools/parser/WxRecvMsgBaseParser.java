package com.meltevo.platform.wechat.wxtools.parser;

import com.meltevo.platform.common.constant.CommonConstant;
import com.meltevo.platform.wechat.wxtools.vo.recv.WxRecvMsg;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Reads the fields every WeChat message has, then lets the subclass read the fields of its
 * message type.
 */
public abstract class WxRecvMsgBaseParser implements WxRecvMsgParser {

	public WxRecvMsg parser(Document doc) throws JDOMException {
		Element root = doc.getRootElement();
		WxRecvMsg msg = new WxRecvMsg(
				getElementText(root, CommonConstant.WEIXIN_FN_TOUSERNAME),
				getElementText(root, CommonConstant.WEIXIN_FN_FROMUSERNAME),
				getElementText(root, CommonConstant.WEIXIN_FN_CREATETIME),
				getElementText(root, CommonConstant.WEIXIN_FN_MSGTYPE),
				getElementText(root, CommonConstant.WEIXIN_FN_MSGID));
		return parser(root, msg);
	}

	protected abstract WxRecvMsg parser(Element root, WxRecvMsg msg) throws JDOMException;

	/**
	 * Text of the child element called name; a message without it is malformed.
	 */
	protected String getElementText(Element root, String name) throws JDOMException {
		Element child = root.getChild(name);
		if (child == null) {
			throw new JDOMException("WeChat message has no element " + name);
		}
		return child.getText();
	}
}
