/*
 * Base checked exception carrying message arguments, an optional message key, a root cause, nested
 * exceptions and page-display hints (display type and return forward) for the error handler.
 */
package com.meltevo.common.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class BaseException extends Exception {

	private static final long serialVersionUID = -960185495264426709L;
	
	public static final long ERROR_PAGE = 1;
	public static final long RETURN_PAGE = 2;
	public static final long RETURN_BYPAGE = 3;
	
	/**
	 * Kept separately from the Throwable cause so that getRootCause works even in constructors
	 * that never pass a cause to super.
	 */
	private Throwable rootCause = null;
	private List exceptions = new ArrayList();
    private List messageArgs = new ArrayList();
    private String messageKey = null;
    /**
     * Defaults to ERROR_PAGE unless setDisplayType is called.
     */
    private long displayType = ERROR_PAGE;
    private String returnForward = null;
	
	
	protected BaseException(){
		
	}
	
	protected BaseException(String errmsg) {
		super(errmsg);
		// The plain message also becomes the first message argument, which the subclasses'
		// toString methods print.
		messageArgs.add(errmsg);
	}
	
	protected BaseException(Throwable cause) {
		super(cause);
		rootCause = cause;
	}
	
	protected BaseException(String errmsg, Throwable cause) {
		super(errmsg, cause);
		messageArgs.add(errmsg);
		rootCause = cause;
	}
	
	protected BaseException(List args) {
		// Replaces the default list with the caller's own list and passes nothing to super, so
		// getMessage returns null.
		messageArgs = args;
    }
    
    protected BaseException(String msgKey, List args) {
		messageKey = msgKey;
		messageArgs = args;
    }
	
	
    /**
     * Prints the standard trace, then the root cause's own trace to the same writer, and flushes
     * so the buffered writer output appears.
     */
    public void printStackTrace(PrintWriter writer) {
        super.printStackTrace(writer);

        if (getRootCause() != null) {
            getRootCause().printStackTrace(writer);
        }

        writer.flush();
    }
    
    public void printStackTrace(PrintStream outStream) {
        // Wraps the stream so all output goes through the writer overload above, including its
        // flush.
        printStackTrace(new PrintWriter(outStream));
    }
    
    public void printStackTrace() {
        printStackTrace(System.err);
    }
    
    public Throwable getRootCause() {
        return rootCause;
    }
    
    public String getMessageKey(){
    	return messageKey;
    }
    
    public List getExceptions(){
    	return exceptions;
    }
    
    /**
     * The only way entries are added to the nested-exception list.
     */
    public void addException(BaseException ex){
    	exceptions.add(ex);
    }
    
    public List getMessageArgs(){
    	return messageArgs;
    }
    
    public long getDisplayType() {
		return displayType;
	}

	public void setDisplayType(long displayType) {
		this.displayType = displayType;
	}

	public String getReturnForward() {
		return returnForward;
	}

	public void setReturnForward(String returnForward) {
		this.returnForward = returnForward;
	}
}
