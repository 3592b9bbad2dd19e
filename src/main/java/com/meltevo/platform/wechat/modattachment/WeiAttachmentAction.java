/*
 * Runs the inherited document action for every value of m, then turns an "error" result into
 * "wx_error" and copies any action messages into the return message.
 */
package com.meltevo.platform.wechat.modattachment;

import com.meltevo.platform.document.action.DocumentAction;

/**
 * 附件操作类
 */
public class WeiAttachmentAction extends DocumentAction {

	@Override
	public String execute() {
		String rtnStr = "wx_error";
		if ("detail".equals(m)) {
			rtnStr = super.execute();
		} else if ("save".equals(m)) {
			rtnStr = super.execute();
		} else if ("delete".equals(m)) {
			rtnStr = super.execute();
		} else if ("edit".equals(m)) {
			rtnStr = super.execute();
		} else {
			rtnStr = super.execute();
		}
		//错误处理	
		if (rtnStr != null && "error".equals(rtnStr)) {
			rtnStr = "wx_error";
			if(getActionMessages() != null && getActionMessages().size()>0){
				setReturnMessage(getActionMessages().toString());
			}
		}
		return rtnStr;
	}
	 
}
