/*
 * Handles only the "query" method: runs the inherited query and turns an "ERROR" result or any
 * thrown exception into "wx_error". Every other m value also yields "wx_error".
 */
package com.meltevo.platform.wechat.modfieldtrack;

import com.meltevo.platform.ui.setup.modfieldtract.FieldTrackManageAction;

/**
 * 字段追踪 Action 类
 */
public class WeiFieldTrackManageAction extends FieldTrackManageAction{
	
	/**
	 * getM and setM are overridden to read and write this field, which is the value execute
	 * checks.
	 */
	private String m;
	
	@Override
	public String execute() {
		if ("query".equals(m)) {
			try {
				String result = query();
				//错误处理
				if ("ERROR".equals(result)) {
					result = "wx_error";
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				setReturnMessage(e.getMessage());
				return "wx_error";
			} 
		}
		return "wx_error";
	}

	@Override
	public String getM() {
		return m;
	}

	@Override
	public void setM(String m) {
		this.m = m;
	}

}
