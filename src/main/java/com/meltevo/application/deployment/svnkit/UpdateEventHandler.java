/*
 * Turns SVNKit update events into log lines through InfoHandler.println under the
 * updateInfoHandler buffer name. Each line goes to standard output and to the request's buffer
 * when one exists, and actions not matched below produce no line.
 */
package com.meltevo.application.deployment.svnkit;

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
			InfoHandler.println("updateInfoHandler", "A     " + event.getFile());
		} else if (action == SVNEventAction.UPDATE_DELETE) {
			InfoHandler.println("updateInfoHandler", "D     " + event.getFile());
		} else if (action == SVNEventAction.UPDATE_UPDATE) {
			char contents = code(event.getContentsStatus());
			char props = code(event.getPropertiesStatus());
			// A path whose contents and properties both map to blank prints nothing; for example,
			// changed contents with unchanged properties print 'U', a blank and the file path.
			if (contents != ' ' || props != ' ') {
				InfoHandler.println("updateInfoHandler", "" + contents + props + "    " + event.getFile());
			}
		} else if (action == SVNEventAction.UPDATE_EXTERNAL) {
			InfoHandler.println("updateInfoHandler", "Fetching external item into '" + event.getFile() + "'");
		} else if (action == SVNEventAction.UPDATE_COMPLETED) {
			InfoHandler.println("updateInfoHandler", "At revision " + event.getRevision());
		}
	}

	/**
	 * Any status other than changed, merged or conflicted, including null, maps to a blank, which
	 * the caller treats as no change.
	 */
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
}
