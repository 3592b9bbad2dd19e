package com.meltevo.application.deployment.svnkit;

import com.opensymphony.xwork2.ActionContext;

import org.apache.struts2.ServletActionContext;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNEventAction;
import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * Prints (and adds to the update log) each path an update adds, deletes or changes, in the letters of the svn command line
 * (A, D, U, G, C), and the revision reached.
 */
public class UpdateEventHandler implements ISVNEventHandler {

	public void handleEvent(SVNEvent event, double progress) {
		SVNEventAction action = event.getAction();
		if (action == SVNEventAction.UPDATE_ADD) {
			println("A     " + event.getFile());
		} else if (action == SVNEventAction.UPDATE_DELETE) {
			println("D     " + event.getFile());
		} else if (action == SVNEventAction.UPDATE_UPDATE) {
			char contents = code(event.getContentsStatus());
			char props = code(event.getPropertiesStatus());
			if (contents != ' ' || props != ' ') {
				println("" + contents + props + "    " + event.getFile());
			}
		} else if (action == SVNEventAction.UPDATE_EXTERNAL) {
			println("Fetching external item into '" + event.getFile() + "'");
		} else if (action == SVNEventAction.UPDATE_COMPLETED) {
			println("At revision " + event.getRevision());
		}
	}

	private static char code(SVNStatusType type) {
		if (type == SVNStatusType.CHANGED) {
			return 'U';
		} else if (type == SVNStatusType.MERGED) {
			return 'G';
		} else if (type == SVNStatusType.CONFLICTED) {
			return 'C';
		}
		return ' ';
	}

	public void checkCancelled() throws SVNCancelException {
	}

	/** Prints a line and adds it to the request's buffer (updateInfoHandler) that DeploymentService saves as the log. */
	private static void println(String line) {
		System.out.println(line);
		Object buffer = ActionContext.getContext() == null || ServletActionContext.getRequest() == null ? null
				: ServletActionContext.getRequest().getAttribute("updateInfoHandler");
		if (buffer instanceof StringBuffer) {
			((StringBuffer) buffer).append(line).append("\n");
		}
	}
}
