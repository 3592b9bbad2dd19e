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
		println("visionInfoHandler", "Path: " + info.getFile());
		println("visionInfoHandler", "URL: " + info.getURL());
		println("visionInfoHandler", "Repository Root: " + info.getRepositoryRootURL());
		println("visionInfoHandler", "Revision: " + info.getRevision());
		println("visionInfoHandler", "Node Kind: " + info.getKind());
		println("visionInfoHandler", "Last Changed Author: " + info.getAuthor());
		println("visionInfoHandler", "Last Changed Rev: " + info.getCommittedRevision());
		println("visionInfoHandler", "Last Changed Date: " + info.getCommittedDate());
		println("visionInfoHandler", "");
	}

	/** Prints a line and adds it to the request's buffer (visionInfoHandler, updateInfoHandler, commitInfoHandler) that DeploymentService saves as the log. */
	static void println(String bufferName, String line) {
		System.out.println(line);
		Object buffer = ActionContext.getContext() == null || ServletActionContext.getRequest() == null ? null
				: ServletActionContext.getRequest().getAttribute(bufferName);
		if (buffer instanceof StringBuffer) {
			((StringBuffer) buffer).append(line).append("\n");
		}
	}
}
