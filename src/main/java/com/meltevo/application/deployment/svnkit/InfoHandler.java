package com.meltevo.application.deployment.svnkit;

import com.opensymphony.xwork2.ActionContext;

import org.apache.struts2.ServletActionContext;
import org.tmatesoft.svn.core.wc.ISVNInfoHandler;
import org.tmatesoft.svn.core.wc.SVNInfo;

/**
 * Prints (and adds to the request's revision info) the version information of each working-copy path, as "svn info" does.
 */
public class InfoHandler implements ISVNInfoHandler {

	public void handleInfo(SVNInfo info) {
		println("Path: " + info.getFile());
		println("URL: " + info.getURL());
		println("Repository Root: " + info.getRepositoryRootURL());
		println("Revision: " + info.getRevision());
		println("Node Kind: " + info.getKind());
		println("Last Changed Author: " + info.getAuthor());
		println("Last Changed Rev: " + info.getCommittedRevision());
		println("Last Changed Date: " + info.getCommittedDate());
		println("");
	}

	/** Prints a line and adds it to the request's buffer (visionInfoHandler) that DeploymentService saves as the log. */
	private static void println(String line) {
		System.out.println(line);
		Object buffer = ActionContext.getContext() == null || ServletActionContext.getRequest() == null ? null
				: ServletActionContext.getRequest().getAttribute("visionInfoHandler");
		if (buffer instanceof StringBuffer) {
			((StringBuffer) buffer).append(line).append("\n");
		}
	}
}
