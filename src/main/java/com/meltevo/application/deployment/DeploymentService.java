/*
 * Drives a deployment workflow over Subversion working copies and server-side batch scripts. A
 * development working copy is updated from the intranet repository. Chosen change groups are then
 * copied into a release working copy by key, and that copy is added and committed to the release
 * repository. Each of four server working copies is then updated from the release repository to
 * HEAD or to a given revision. The update, commit and revision-info calls place a StringBuffer on
 * the current servlet request under a fixed attribute name before the Subversion call and read it
 * back afterwards, so they must run inside a Struts action request; the server start, stop and
 * clean-up calls run batch files found beside this class and wait for each to exit.
 */
package com.meltevo.application.deployment;

import com.meltevo.util.TimeUtil;
import com.zentario.core.utils.ConfUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.SVNRevision;

public class DeploymentService {
    /**
     * Filesystem path of the directory holding this class, found through the classpath; the batch
     * scripts are resolved under exec/ below it, so they must sit beside the compiled class.
     */
    private final String path = DeploymentService.class.getResource("").getPath();

    /**
     * Repository that the development working copy is updated from; like the other configured
     * values, it is read once when the class loads.
     */
    private static final String svn_dev_url = ConfUtil.getCCPropertie("zentario.deployment.svn.dev.url");//intranet
    /**
     * Paired with the release user name when connecting to the development repository.
     */
    private static final String svn_dev_upasswd = "<DEV_SVN_PASSWORD>";
    
    /**
     * Release repository: commits from the local release copy go here, and the four server copies
     * are updated from it.
     */
    private static final String svn_app_url_172 = ConfUtil.getCCPropertie("zentario.deployment.svn.app.url");//internet
    /**
     * Repository root, used only by CheckOut.
     */
    private static final String svn_app_root_url_172 = ConfUtil.getCCPropertie("zentario.deployment.svn.app.root.url");
    private static final String svn_app_uname = "release";
    private static final String svn_app_upasswd = "<SVN_PASSWORD>";
    
    /**
     * Local development working copy, refreshed by getUpdateFromDevHost.
     */
    private static final String dev_local_base = ConfUtil.getCCPropertie("zentario.deployment.dev.local");
    /**
     * Local release working copy: it is added and committed by submitToWWWServer, filled by
     * CheckOut and inspected by showVisionInfo.
     */
    private static final String local_base = ConfUtil.getCCPropertie("zentario.deployment.www.local");
    
    /**
     * Working copy paths for servers A to D, selected by exact server ID in
     * server_UpdateToRevision.
     */
    private static final String  server_a = ConfUtil.getCCPropertie("zentario.deployment.server.A");
    private static final String server_b = ConfUtil.getCCPropertie("zentario.deployment.server.B");
    private static final String server_c = ConfUtil.getCCPropertie("zentario.deployment.server.C");
    private static final String server_d = ConfUtil.getCCPropertie("zentario.deployment.server.D");
    
    /**
     * Updates the development working copy to HEAD and returns a status line with the new
     * revision; on SVNException it returns the exception text instead and writes no log.
     */
    public String getUpdateFromDevHost(){
        String relult = "";      
        StringBuffer  updateInfoHandler = new StringBuffer("");
        HttpServletRequest request = ServletActionContext.getRequest();
        // Registered before the update, so that whatever is appended to this buffer during the
        // update can be read back under the same name for the log.
        request.setAttribute("updateInfoHandler",updateInfoHandler);
        try {
        	long curtVision = -1L;
        	String beginTime = TimeUtil.getTodayTime();
        	SVNUtil su = new SVNUtil(svn_dev_url,svn_app_uname,svn_dev_upasswd);
        	// Recursive update of the whole tree; the revision it returns replaces the initial -1.
        	curtVision = su.update(new File(dev_local_base),SVNRevision.HEAD,true);
        	
        	//show update info and save the update log file
        	StringBuffer updatedInfo = (StringBuffer) request.getAttribute("updateInfoHandler");
        	// The log is keyed by revision, and its text brackets the collected update details
        	// between the start and finish times; for example, a move to revision 57 is saved
        	// under "57" and ends in "r57".
        	DeployLogUtil.saveDevUpdateLog(String.valueOf(curtVision),("Begin update at ").concat(beginTime).concat("\n")
        			.concat("========================\n").concat(String.valueOf(updatedInfo)).concat("\n")
        			.concat("========================\n").concat("Completed update at ")
        			.concat(TimeUtil.getTodayTime()).concat(" at revision：r").concat(String.valueOf(curtVision)));
        	
        	return ("Completed update at ").concat(TimeUtil.getTodayTime()).concat(" 已更新到版本：r").concat(String.valueOf(curtVision));
		} catch (SVNException e) {
			relult = e.toString();
			e.printStackTrace();
			return relult;
		}
        
    }
    
    /**
     * 
     * Copies the selected changes to the WWW local copy.
     * File/Folder copies are done in DoDeploy.
     * 
     */
    public void copyChangesToWWWLocalCopy(String[] updatePaths, String filePath, String folderPath){
    	// Each entry is tested against every key rather than through an else-if chain. The actions
    	// therefore run in the array's order, an entry that matches no key is skipped, and a key
    	// given twice runs its copy twice. For example, {"root", "class_util"} runs updateRoot and
    	// then updateClassUtil.
    	for(String thePath : updatePaths){
    		// The literal keys targetFile and targetFolder act on the caller's single path instead
    		// of a fixed group; filePath and folderPath are used only when these keys are present.
    		if("targetFile".equals(thePath)){
    			DoDeploy.updateTargetFile(filePath);
    		}
    		if("targetFolder".equals(thePath)){
    			DoDeploy.updateTargetFolder(folderPath);
    		}
    		if(DirList.dir_class_platform.equals(thePath)){
    			DoDeploy.updateClassPlatform();
    		}
    		
    		if(DirList.dir_class_application_common.equals(thePath)){
    			DoDeploy.updateClassApplicationCommon();
    		}
    		
    		if(DirList.dir_class_application_operation.equals(thePath)){
    			DoDeploy.updateClassApplicationOperation();
    		}
    		
    		if(DirList.dir_class_common.equals(thePath)){
    			DoDeploy.updateClassCommon();
    		}
    		
    		if(DirList.dir_class_dbu_datamap.equals(thePath)){
    			DoDeploy.updateClassDbuDatamap();
    		}
    		
    		if(DirList.dir_class_dbu_object_oltp.equals(thePath)){
    			DoDeploy.updateClassDbuObjectOltp();
    		}
    		if(DirList.dir_class_dbu_object_opcf.equals(thePath)){
    			DoDeploy.updateClassDbuObjectOpcf();
    		}
    		if(DirList.dir_class_util.equals(thePath)){
    			DoDeploy.updateClassUtil();
    		}
    		if(DirList.dir_class_taglib.equals(thePath)){
    			DoDeploy.updateClassTaglib();
    		}
    		if(DirList.dir_class_struts.equals(thePath)){
    			DoDeploy.updateClassStruts();
    		}
    		if(DirList.dir_class_res.equals(thePath)){
    			DoDeploy.updateClassRes();
    		}
    		if(DirList.dir_webinf_root.equals(thePath)){
    			DoDeploy.updateWebInfRoot();
    		}
    		if(DirList.dir_jsp_platform.equals(thePath)){
    			DoDeploy.updateJspPlatform();
    		}
    		if(DirList.dir_js_szyd.equals(thePath)){
    			DoDeploy.updateJsSzyd();
    		}
    		if(DirList.dir_jsp_application.equals(thePath)){
    			DoDeploy.updateJspApplication();
    		}
    		if(DirList.dir_jsp_common.equals(thePath)){
    			DoDeploy.updateJspCommon();
    		}
    		if(DirList.dir_images_zentario.equals(thePath)){
    			DoDeploy.updateImagesZentario();
    		}
    		if(DirList.dir_root.equals(thePath)){
    			DoDeploy.updateRoot();
    		}
    		if(DirList.dir_css_zentario.equals(thePath)){
    			DoDeploy.updateCssZentario();
    		}
    	}
    }
    
    
    /**
     * this method is used to submit the WWW local copy to the svn server
     */
    public static String submitToWWWServer(){
       // Stays empty unless the commit succeeds: on SVNException the trace is printed and "" is
       // returned with no log written, whereas the update methods return the exception text.
       String result = "";   
       try {
    	   String beginTime = TimeUtil.getTodayTime();
		   SVNUtil su = new SVNUtil(svn_app_url_172,svn_app_uname,svn_app_upasswd);
		    // Called on the release copy, with the same credentials, before the commit over that
		    // directory.
		    su.addEntry(new File(local_base));
		    
		    StringBuffer  commitInfoHandler = new StringBuffer("");
			HttpServletRequest request = ServletActionContext.getRequest();
			// Placed on the request after addEntry and before the commit, so that it is in place
			// for the commit and can be read back under the same name for the log.
			request.setAttribute("commitInfoHandler",commitInfoHandler);
		    // Recursive commit with a fixed message; the new revision it reports names the commit
		    // log and ends the returned line.
		    SVNCommitInfo commitInfo = su.commit(new File(local_base),true,"commit by deploy system");
		    
		    //show commit info and save the commit log file
		    StringBuffer committedInfo = (StringBuffer) request.getAttribute("commitInfoHandler");
		    DeployLogUtil.saveCommitLog(String.valueOf(commitInfo.getNewRevision()),("Begin commit at ").concat(beginTime).concat("\n")
		    		    .concat("========================\n").concat(String.valueOf(committedInfo)).concat("\n")
						.concat("========================\n").concat("Complete commit at ")
						.concat(TimeUtil.getTodayTime()).concat(" at revision：r").concat(String.valueOf(commitInfo.getNewRevision())));
		    
		    result = ("Complete commit at ").concat(TimeUtil.getTodayTime()).concat(" 生成最新版本：r").concat(String.valueOf(commitInfo.getNewRevision()));
        } catch (SVNException e) {
			e.printStackTrace();
		}
         return result;}
    
    /**
     * Delegates to DeployLogUtil; the three log getters differ only in which log they read, and
     * the server one selects by server ID.
     */
    public String getRecentCommitLog(){
    	String relult = DeployLogUtil.getRecentCommitLog();
    	return relult;
    }
    
    public String getRecentUpdateLog(String serverID){
    	String relult = DeployLogUtil.getRecentUpdateLog(serverID);
    	return relult;
    }
    
    public String getRecentDevUpdateLog(){
    	String relult = DeployLogUtil.getRecentDevUpdateLog();
    	return relult;
    }
    
    /**
     * Checks out the repository root into the release working copy path using the release
     * credentials.
     */
    public void CheckOut(){
        SVNUtil su = new SVNUtil(svn_app_root_url_172,svn_app_uname,svn_app_upasswd);
        su.checkOut(svn_app_root_url_172, local_base);
	   }
       
       /**
        * Parses the revision text, for example "120" or "HEAD", and collects info for the release
        * copy at that revision into a request buffer, then returns the buffer's contents. On
        * SVNException the trace is printed and whatever the buffer holds, possibly "", is
        * returned.
        */
       public String showVisionInfo(String revision){
           SVNUtil su = new SVNUtil(svn_app_url_172,svn_app_uname,svn_app_upasswd);
     	  StringBuffer  visionInfoHandler = new StringBuffer("");
     	  HttpServletRequest request = ServletActionContext.getRequest();
     	  request.setAttribute("visionInfoHandler",visionInfoHandler);
     	  try {
     		su.showVisionInfo(new File(local_base),SVNRevision.parse(revision), true);
		} catch (SVNException e) {
			e.printStackTrace();
		}
     	  StringBuffer visonInfo =(StringBuffer) request.getAttribute("visionInfoHandler");
           return visonInfo.toString();
       }
    
    /**
     * Runs the two startup scripts for server A, B, C or D one after the other, each waiting for
     * the previous one to exit; any other ID runs nothing.
     */
    public void server_StartUp(String serverID){
    	String relult = "";
    	if("A".equals(serverID)){
    		relult = processExeC(this.path+"exec/a1-startup.bat")+"/n";
    		relult += processExeC(this.path+"exec/a2-startup.bat");
    	}
    	if("B".equals(serverID))
    	{
    		relult = processExeC(this.path+"exec/b1-startup.bat")+"/n";
    		relult += processExeC(this.path+"exec/b2-startup.bat");
    	}
    	if("C".equals(serverID))
    	{
    		relult = processExeC(this.path+"exec/c1-startup.bat")+"/n";
    		relult += processExeC(this.path+"exec/c2-startup.bat");
    	}
    	if("D".equals(serverID))
    	{
    		relult = processExeC(this.path+"exec/d1-startup.bat")+"/n";
    		relult += processExeC(this.path+"exec/d2-startup.bat");
    	}
    }
    
    /**
     * Follows the same pattern as server_StartUp with the shutdown script pair; IDs are
     * case-sensitive, so "a" runs nothing.
     */
    public void server_ShutDown(String serverID){
    	String relult = "";
    	if("A".equals(serverID)){
    		relult = processExeC(this.path+"exec/a1-shutdown.bat")+"/n";
    		relult += processExeC(this.path+"exec/a2-shutdown.bat");
    	}
    	if("B".equals(serverID))
    	{
    		relult = processExeC(this.path+"exec/b1-shutdown.bat")+"/n";
    		relult += processExeC(this.path+"exec/b2-shutdown.bat");
    	}
    	if("C".equals(serverID))
    	{
    		relult = processExeC(this.path+"exec/c1-shutdown.bat")+"/n";
    		relult += processExeC(this.path+"exec/c2-shutdown.bat");
    	}
    	if("D".equals(serverID))
    	{
    		relult = processExeC(this.path+"exec/d1-shutdown.bat")+"/n";
    		relult += processExeC(this.path+"exec/d2-shutdown.bat");
    	}
	    }
    
    /**
     * Runs a single clear-all script for the given server ID; IDs other than A to D do nothing.
     */
    public void server_CleanUp(String serverID){
    	String relult = "";
    	if("A".equals(serverID)){
    		relult = processExeC(this.path+"exec/A-All-Clear.bat")+"/n";
    	}
    	if("B".equals(serverID))
    	{
    		relult = processExeC(this.path+"exec/B-All-Clear.bat")+"/n";
    	}
    	if("C".equals(serverID))
    	{
    		relult = processExeC(this.path+"exec/C-All-Clear.bat")+"/n";
    	}
    	if("D".equals(serverID))
    	{
    		relult = processExeC(this.path+"exec/D-All-Clear.bat")+"/n";
    	}
	    }
    
    /**
     * Passing null as version makes server_UpdateToRevision use HEAD.
     */
    public String server_Deploy(String serverID){
    	return server_UpdateToRevision(serverID, null);
	    }
    
    /**
     * Updates the chosen server's working copy from the release repository and logs the result
     * under that server ID; version goes through SVNRevision.parse, so "120" means revision 120.
     */
    public String server_UpdateToRevision(String serverID,String version){
        String relult = "";
        SVNRevision revision = SVNRevision.HEAD;
        if(version != null){
        	revision = SVNRevision.parse(version);
        }
        StringBuffer  updateInfoHandler = new StringBuffer("");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("updateInfoHandler",updateInfoHandler);
        try {
        	long curtVision = -1L;
        	String beginTime = TimeUtil.getTodayTime();
        	SVNUtil su = new SVNUtil(svn_app_url_172,svn_app_uname,svn_app_upasswd);
        	// Only an exact match of A to D updates anything. For any other ID the revision stays
        	// -1 and a log is still saved; for example, ID "E" is logged under "-1" and returns a
        	// line ending in r-1.
        	if("A".equals(serverID)){ 
        		curtVision = su.update(new File(server_a),revision,true);
        	}
        	if("B".equals(serverID)){
        		curtVision = su.update(new File(server_b),revision,true);
        	}
        	if("C".equals(serverID)){
        		curtVision = su.update(new File(server_c),revision,true);
        	}
        	if("D".equals(serverID)){
        		curtVision = su.update(new File(server_d),revision,true);
        	}
        	//show update info and save the update log file
        	StringBuffer updatedInfo = (StringBuffer) request.getAttribute("updateInfoHandler");
        	DeployLogUtil.saveUpdateLog(String.valueOf(curtVision),serverID,("Begin update at ").concat(beginTime).concat("\n")
        			.concat("========================\n").concat(String.valueOf(updatedInfo)).concat("\n")
        			.concat("========================\n").concat("Completed update at ")
        			.concat(TimeUtil.getTodayTime()).concat(" at revision：r").concat(String.valueOf(curtVision)));
        	
        	return ("Completed update at ").concat(TimeUtil.getTodayTime()).concat(" 已更新到版本：r").concat(String.valueOf(curtVision));
		} catch (SVNException e) {
			// On SVNException the exception text is returned and no update log is written.
			relult = e.toString();
			e.printStackTrace();
			return relult;
		}
	    }
    
   /*
    * This method runs the command given in the parameter and returns its output
    */
	private String processExeC(String cmdStr){
		String serviceResult = "";
		Runtime rt = Runtime.getRuntime();
        try {
			Process process = rt.exec(cmdStr);
			// Waits for the process to exit before reading, so the read sees the output that is
			// buffered by then.
			process.waitFor();
			InputStream in = process.getInputStream();
			// Reads only the byte count that available() reports, in a single read call, and
			// decodes it with the platform default charset; standard error is not read.
			int count = in.available();
			byte[] b = new byte[count];
            in.read(b);
            serviceResult = new String(b);
			System.out.println(serviceResult);
		} catch (IOException e) {
			// A failure to start, wait or read leaves the result as "".
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        return serviceResult;
        }
	
    /**
     * Manual entry point that runs addEntry on a fixed local Windows directory with the release
     * credentials.
     */
    public static void main(String[] args) throws IOException,
	            InterruptedException,SVNException {
		SVNUtil su = new SVNUtil(svn_app_url_172,svn_app_uname,svn_app_upasswd);
	    su.addEntry(new File("E:\\Deployment\\WWW-172\\release_2_2"));
	}
    

}
