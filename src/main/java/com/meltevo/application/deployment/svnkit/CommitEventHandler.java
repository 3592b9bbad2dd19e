/*
 * Turns SVNKit commit events into log lines. Each handled action writes one line through
 * InfoHandler.println under the commitInfoHandler buffer name, so the line goes to standard output
 * and also into the request's StringBuffer of that name when one exists. Any other action produces
 * nothing.
 */
package com.meltevo.application.deployment.svnkit;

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
			InfoHandler.println("commitInfoHandler", "Sending   " + event.getFile());
		} else if (action == SVNEventAction.COMMIT_DELETED) {
			InfoHandler.println("commitInfoHandler", "Deleting   " + event.getFile());
		} else if (action == SVNEventAction.COMMIT_REPLACED) {
			InfoHandler.println("commitInfoHandler", "Replacing   " + event.getFile());
		} else if (action == SVNEventAction.COMMIT_DELTA_SENT) {
			InfoHandler.println("commitInfoHandler", "Transmitting file data....");
		} else if (action == SVNEventAction.COMMIT_ADDED) {
			String mimeType = event.getMimeType();
			// A MIME type that starts with application/ marks the added file with (bin); a null or
			// any other type adds no marker.
			InfoHandler.println("commitInfoHandler", "Adding   " + event.getFile() + (mimeType != null && mimeType.startsWith("application/") ? "  (bin)" : ""));
		}
	}

	public void checkCancelled() throws SVNCancelException {
	}
}
