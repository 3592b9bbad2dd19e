package com.meltevo.application.deployment.svnkit;

import org.tmatesoft.svn.core.wc.ISVNInfoHandler;
import org.tmatesoft.svn.core.wc.SVNInfo;

/**
 * Prints the version information of each working-copy path, as "svn info" does.
 */
public class InfoHandler implements ISVNInfoHandler {

	public void handleInfo(SVNInfo info) {
		System.out.println("Path: " + info.getFile());
		System.out.println("URL: " + info.getURL());
		System.out.println("Repository Root: " + info.getRepositoryRootURL());
		System.out.println("Revision: " + info.getRevision());
		System.out.println("Node Kind: " + info.getKind());
		System.out.println("Last Changed Author: " + info.getAuthor());
		System.out.println("Last Changed Rev: " + info.getCommittedRevision());
		System.out.println("Last Changed Date: " + info.getCommittedDate());
		System.out.println();
	}
}
