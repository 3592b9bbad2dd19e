/*
 * System-level exception whose toString prints a header line, then each message argument, then the
 * root cause's stack frames.
 */
package com.meltevo.common.exceptions;

import java.util.List;

public class SystemException extends BaseException {

    private static final long serialVersionUID = -4060192906349249047L;

    public SystemException() {}

    public SystemException(String errmsg) {
        super(errmsg);
    }

    public SystemException(Throwable cause) {
        super(cause);
    }

    public SystemException(String errmsg, Throwable cause) {
        super(errmsg, cause);
    }
	
    /**
     * Same layout as BusiException.toString but prefixed with a header line; arguments are cast to
     * String.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        List messageArgs = getMessageArgs();
        sb.append("错误消息:").append("\n");
        for (int i=0; i<messageArgs.size();i++) {
            sb.append("	").append((String) messageArgs.get(i)).append("\n");
        }
        sb.append("\n\n");
        Throwable t = getRootCause();
        if (t != null) {
            StackTraceElement[] ste = t.getStackTrace();
            for (int i=0; i<ste.length;i++) {
                sb.append("	").append(ste[i]).append("\n");
            }
        }
        return sb.toString();
    }
}
