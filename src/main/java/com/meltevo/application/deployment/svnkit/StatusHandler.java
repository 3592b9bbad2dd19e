/*
 * Formats SVNKit status callbacks as text on standard output only, without writing to any request
 * buffer. One instance serves as both status handler and event handler: it prints one column line
 * per path, then the revision checked against once the status run completes.
 */
package com.meltevo.application.deployment.svnkit;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.ISVNStatusHandler;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNEventAction;
import org.tmatesoft.svn.core.wc.SVNStatus;
import org.tmatesoft.svn.core.wc.SVNStatusType;

/**
 * Prints the status of each working-copy path in the columns of "svn status"; with isRemote
 * also whether the repository has a newer version ('*') and the repository revision.
 */
public class StatusHandler implements ISVNStatusHandler, ISVNEventHandler {
	private final boolean isRemote;

	public StatusHandler(boolean isRemote) {
		this.isRemote = isRemote;
	}

	public void handleStatus(SVNStatus status) {
		char contents = status.getContentsStatus().getCode();
		char props = status.getPropertiesStatus().getCode();
		// Normal and none property states print as a blank, so the column stays empty for
		// unchanged properties; any other state keeps its status code.
		if (status.getPropertiesStatus() == SVNStatusType.STATUS_NORMAL || status.getPropertiesStatus() == SVNStatusType.STATUS_NONE) {
			props = ' ';
		}
		char locked = status.isLocked() ? 'L' : ' ';
		char history = status.isCopied() ? '+' : ' ';
		char switched = status.isSwitched() ? 'S' : ' ';
		String line = "" + contents + props + locked + history + switched;
		if (isRemote) {
			// A path counts as newer when either its remote contents or its remote properties
			// status is anything but none; for example, remotely modified contents give '*'.
			boolean newer = status.getRemoteContentsStatus() != SVNStatusType.STATUS_NONE
					|| status.getRemotePropertiesStatus() != SVNStatusType.STATUS_NONE;
			line += "  " + (newer ? '*' : ' ') + "  " + status.getRevision();
		}
		System.out.println(line + "  " + status.getFile());
	}

	public void handleEvent(SVNEvent event, double progress) {
		if (event.getAction() == SVNEventAction.STATUS_COMPLETED) {
			System.out.println("Status against revision:  " + event.getRevision());
		}
	}

	public void checkCancelled() throws SVNCancelException {
	}
}
