/*
 * Exception describing a failed service call by service name, return code, message and detail,
 * which are kept in its own fields rather than in the base message.
 */
package com.meltevo.common.exceptions;

public class ServiceException extends BaseException {

	private static final long serialVersionUID = -3707336364792214591L;
	
	/**
	 * All four fields start as empty strings, so toString prints nothing rather than "null" unless
	 * null is passed in.
	 */
	private String servicename = "";
	private String errcode = "";
	private String errmsg = "";
	private String errdetail = "";
	
	public ServiceException() {
		
	}
	
	/**
	 * These constructors do not call super with a message, so getMessage returns null and the
	 * message arguments stay empty.
	 */
	public ServiceException(String servicename, String message){
		this.servicename = servicename;
		this.errmsg = message;
	}
	
	public ServiceException(String servicename, String code, String message) {
		this.servicename = servicename;
		this.errcode = code;
		this.errmsg = message;
	}
	
	public ServiceException(String servicename, String code, String message, String detail) {
		this.servicename = servicename;
		this.errcode = code;
		this.errmsg = message;
		this.errdetail = detail;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getServicename() {
		return servicename;
	}

	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	public String getErrcode() {
		return errcode;
	}
	
	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getErrdetail() {
		return errdetail;
	}

	public void setErrdetail(String errdetail) {
		this.errdetail = errdetail;
	}

	/**
	 * Builds the service name and return code on one line, then message and detail on tab-indented
	 * lines, ending with a blank line.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("调用服务：").append(servicename).append(" ReturnCode ")
		.append(errcode).append(";\n	错误消息:")
		.append(errmsg).append(";\n	详细信息:")
		.append(errdetail).append("\n\n");
		return sb.toString();
	}
}
