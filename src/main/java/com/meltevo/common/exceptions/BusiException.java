/*
 * Business exception whose toString renders only the message arguments and the root cause's stack
 * frames, not the class name or the usual message.
 */
package com.meltevo.common.exceptions;

import java.util.List;

public class BusiException extends BaseException {

	private static final long serialVersionUID = -4060192906349249047L;
    
	public BusiException() {
		
	}
	
	public BusiException(String errmsg) {
		super(errmsg);
	}
	
	public BusiException(Throwable cause) {
		super(cause);
	}
	
	public BusiException(String errmsg, Throwable cause) {
		super(errmsg, cause);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		List messageArgs = getMessageArgs();
		for(int i=0; i<messageArgs.size();i++){
			// Each argument is cast to String, so a non-String element in a list throws
			// ClassCastException; with no arguments and no cause the result is just two newlines.
			sb.append("	").append((String)messageArgs.get(i)).append("\n");
		}
		sb.append("\n\n");
		Throwable t = getRootCause();
		if(t !=null){
			StackTraceElement[] ste = t.getStackTrace();
			for(int i=0; i<ste.length;i++){
				sb.append("	").append(ste[i]).append("\n");
			}
		}
		return sb.toString();
	}
}
