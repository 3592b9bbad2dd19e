package com.meltevo.application.deployment.svnkit;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNEventAction;

/**
 * Prints each path a commit sends, adds, deletes or replaces.
 */
public class CommitEventHandler implements ISVNEventHandler {

	public void handleEvent(SVNEvent event, double progress) {
		SVNEventAction action = event.getAction();
		if (action == SVNEventAction.COMMIT_MODIFIED) {
			System.out.println("Sending   " + event.getFile());
		} else if (action == SVNEventAction.COMMIT_DELETED) {
			System.out.println("Deleting   " + event.getFile());
		} else if (action == SVNEventAction.COMMIT_REPLACED) {
			System.out.println("Replacing   " + event.getFile());
		} else if (action == SVNEventAction.COMMIT_DELTA_SENT) {
			System.out.println("Transmitting file data....");
		} else if (action == SVNEventAction.COMMIT_ADDED) {
			String mimeType = event.getMimeType();
			System.out.println("Adding   " + event.getFile() + (mimeType != null && mimeType.startsWith("application/") ? "  (bin)" : ""));
		}
	}

	public void checkCancelled() throws SVNCancelException {
	}
}
