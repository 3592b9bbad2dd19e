package com.meltevo.application.deployment.svnkit;

import com.opensymphony.xwork2.ActionContext;

import org.apache.struts2.ServletActionContext;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNEventAction;

/**
 * Prints (and adds to the commit log) each path a commit sends, adds, deletes or replaces.
 */
public class CommitEventHandler implements ISVNEventHandler {

	public void handleEvent(SVNEvent event, double progress) {
		SVNEventAction action = event.getAction();
		if (action == SVNEventAction.COMMIT_MODIFIED) {
			println("Sending   " + event.getFile());
		} else if (action == SVNEventAction.COMMIT_DELETED) {
			println("Deleting   " + event.getFile());
		} else if (action == SVNEventAction.COMMIT_REPLACED) {
			println("Replacing   " + event.getFile());
		} else if (action == SVNEventAction.COMMIT_DELTA_SENT) {
			println("Transmitting file data....");
		} else if (action == SVNEventAction.COMMIT_ADDED) {
			String mimeType = event.getMimeType();
			println("Adding   " + event.getFile() + (mimeType != null && mimeType.startsWith("application/") ? "  (bin)" : ""));
		}
	}

	public void checkCancelled() throws SVNCancelException {
	}

	/** Prints a line and adds it to the request's buffer (commitInfoHandler) that DeploymentService saves as the log. */
	private static void println(String line) {
		System.out.println(line);
		Object buffer = ActionContext.getContext() == null || ServletActionContext.getRequest() == null ? null
				: ServletActionContext.getRequest().getAttribute("commitInfoHandler");
		if (buffer instanceof StringBuffer) {
			((StringBuffer) buffer).append(line).append("\n");
		}
	}
}
