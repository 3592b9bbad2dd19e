/*
 * Wraps an SVNKit client manager, built with one username and password, to run working-copy
 * operations: commit, add, update, status, info and checkout. Commit and update install a new
 * event handler on their client before each call and store it in static fields shared by all
 * instances, so the most recent call overwrites the field. Status and info create their handler
 * per call and pass it directly. checkOut prints the error and ends the JVM with status 1 on
 * failure instead of throwing.
 */
package com.meltevo.application.deployment;

import com.meltevo.application.deployment.svnkit.CommitEventHandler;
import com.meltevo.application.deployment.svnkit.InfoHandler;
import com.meltevo.application.deployment.svnkit.StatusHandler;
import com.meltevo.application.deployment.svnkit.UpdateEventHandler;

import java.io.File;

import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class SVNUtil {
	
	private SVNClientManager clientManager;
	
	private String url;
	
	private static ISVNEventHandler myCommitEventHandler;
	private static ISVNEventHandler myUpdateEventHandler;
	private static ISVNEventHandler myWCEventHandler;
	
	public SVNUtil(String url,String username,String password){
		// createDefaultOptions(true) builds read-only runtime options; the username and password
		// are given to the manager for its authentication.
		clientManager = SVNClientManager.newInstance(
				(DefaultSVNOptions) SVNWCUtil.createDefaultOptions(true), username, password);
		this.url = url;
	}
	
	public SVNCommitInfo commit(File wcPath,boolean keepLocks,String commitMessage) throws SVNException{
		myCommitEventHandler = new CommitEventHandler();
		clientManager.getCommitClient().setEventHandler(myCommitEventHandler);
		// Commits just wcPath with force off and recursion on; the returned info carries the new
		// revision.
		return clientManager.getCommitClient().doCommit(new File[]{wcPath},keepLocks,commitMessage,false,true);
	}
	
	public void addEntry(File wcPath) throws SVNException{
		// The flags are force, mkdir, climb-unversioned-parents, recursive and include-ignored, so
		// ignored files under wcPath are added too.
		clientManager.getWCClient().doAdd(wcPath,
				true, false, false, true, true);
	}
	
	public long update(File wcPath,SVNRevision updateToRevision,boolean isRecursive) throws SVNException{
		myUpdateEventHandler = new UpdateEventHandler();
		clientManager.getUpdateClient().setEventHandler(myUpdateEventHandler);
		SVNUpdateClient updateClient = clientManager.getUpdateClient();
		// Externals are updated along with the working copy.
		updateClient.setIgnoreExternals(false);
		SVNDepth depth = null;
		// Returns the revision number the working copy was updated to.
		return updateClient.doUpdate(wcPath, updateToRevision, isRecursive);
	}
	 
	public void showStatus(File wcPath,boolean isRecursive,boolean isRemote,boolean isReportAll,boolean isIncludeIgnored,boolean isCollectParentExternals) throws SVNException{
		// StatusHandler receives isRemote so that it knows whether the status includes
		// repository-side information.
		clientManager.getStatusClient().doStatus(wcPath,
				isRecursive, isRemote, isReportAll, isIncludeIgnored,
				isCollectParentExternals, new StatusHandler(isRemote));
	}
	
	public void showVisionInfo(File wcPath,SVNRevision revision,boolean isRecursive) throws SVNException{
		clientManager.getWCClient().doInfo(wcPath, revision,
				isRecursive, new InfoHandler());
	}
	
	/**
	 * SVN check out 
	 **/
	public void checkOut(String url,String desPath){
		// Registers SVNKit's svn-protocol repository factory before the URL is parsed.
		SVNRepositoryFactoryImpl.setup();
		SVNURL repositoryURL = null;
		try {
			// The URL must already be percent-encoded; a parse error is printed and the JVM exits.
			repositoryURL = SVNURL.parseURIEncoded(url);
		} catch (SVNException e) {
			System.out.println("初始化svn地址失败" + url);
			System.out.println(e);
			System.exit(1);
		}
		File desFile = new File(desPath);
		SVNUpdateClient updateClient = clientManager.getUpdateClient();
		updateClient.setIgnoreExternals(false);
		updateClient.getDebugLog();
		try {
			// Checks out HEAD, as both peg and operative revision, at infinite depth, allowing
			// unversioned obstructions; the result is the revision checked out.
			long workingVersion = updateClient.doCheckout(repositoryURL,
					desFile, SVNRevision.HEAD, SVNRevision.HEAD,
					SVNDepth.INFINITY, true);
			System.out.println("把版本：" + workingVersion + " check out 到目录："
					+ desPath + "中");
		} catch (SVNException e) {
			System.out.println("检出代码出错" + e);
			System.exit(1);
		}
	}
	
	public static void main(String[] args) throws Exception{
		SVNUtil su = new SVNUtil("https://203.0.113.10:8000/svn/zentario_app/branches","release","<password>");
		// Prints recursive info for revision 92 of a local working copy.
		su.showVisionInfo(new File("I:\\deploy\\AutoDeploy"), SVNRevision.create(92), true);
	}
}
