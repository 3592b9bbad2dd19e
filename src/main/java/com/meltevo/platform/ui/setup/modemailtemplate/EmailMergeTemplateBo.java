/*
 * Stateless client for the "Tp.Sys.EmailTemplate" service. Each method builds a ServiceCaller,
 * adds an operationType parameter equal to the operation name plus that operation's arguments, and
 * returns the ServiceResult of execute with the same name. Exceptions propagate to the calling
 * action handler, which creates a new instance for each request.
 */
package com.meltevo.platform.ui.setup.modemailtemplate;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysFolder;
import com.meltevo.dbu.oltp.TpSysMergetemplate;

import java.io.File;
import java.util.List;

public class EmailMergeTemplateBo {
	
	/**
	 * Callers read objlist or template from the result, depending on the page.
	 */
	public ServiceResult  queryList(String folderid,String objid)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "queryMergeList");
		caller.addParameter("folderid", folderid);
		caller.addParameter("objid", objid);
	    return caller.execute("queryMergeList");
	}
	
	/**
	 * ispermission is "true" from the merge page and null elsewhere; the result carries
	 * folderlist, folderid and isEdit.
	 */
	public ServiceResult  queryFolderList(String folderid,String ispermission)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "queryFolderList");
		caller.addParameter("folderid", folderid);
		caller.addParameter("ispermission", ispermission);
		return caller.execute("queryFolderList");
	}
	/**
	 * 查询分配的用户角色
	 */
	public ServiceResult  queryQxlist(String qxtype)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "queryQxlist");
		// Callers read qxlist and userlist from the result.
		caller.addParameter("qxtype", qxtype);
		return caller.execute("queryQxlist");
	}
	
	public ServiceResult  saveFolder(TpSysFolder folder,String mergetemplates)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "saveFolder");
		caller.addParameter("folder", folder);
		// mergetemplates is forwarded exactly as the form sent it.
		caller.addParameter("mergetemplates", mergetemplates);
		return caller.execute("saveFolder");
	}
	
	public ServiceResult  savetemplate(String folderid,String fileName,String fileType,File file, TpSysMergetemplate template)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "savetemplate");
		caller.addParameter("folderid", folderid);
		caller.addParameter("fileName", fileName);
		caller.addParameter("fileType", fileType);
		// The uploaded File goes in as a parameter object; callers check the result for an
		// errorCode entry.
		caller.addParameter("file", file);
		caller.addParameter("template", template);
		return caller.execute("savetemplate");
	}
	
	public ServiceResult  deletetemplate(String objid)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "deletetemplate");
		caller.addParameter("objid", objid);
		return caller.execute("deletetemplate");
	}
	
	public ServiceResult  deletefolder(String folderid)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "deletefolder");
		caller.addParameter("folderid", folderid);
		return caller.execute("deletefolder");
	}
	
	public ServiceResult  queryRecord(String recordid)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "queryRecord");
		caller.addParameter("recordid", recordid);
		return caller.execute("queryRecord");
	}
	
	/**
	 * The result holds datamap and mergelist, which generate uses to fill placeholders.
	 */
	public ServiceResult  mergeTemplate(String recordid,String mergetemplates)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "mergeTemplate");
		caller.addParameter("recordid", recordid);
		caller.addParameter("mergetemplates", mergetemplates);
		return caller.execute("mergeTemplate");
	}
	
	public ServiceResult  recordActivity(List<TpSysMergetemplate> mergelist,String recordid)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "recordActivity");
		caller.addParameter("recordid", recordid);
		// The list is passed as returned by mergeTemplate.
		caller.addParameter("mergelist", mergelist);
		return caller.execute("recordActivity");
	}
	
	public ServiceResult editfolder(String folderid)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "editfolder");
		// The result holds folder, qxlist, userlist and yylist.
		caller.addParameter("folderid", folderid);
		return caller.execute("editfolder");
	}
	
	public ServiceResult  queryByBlob(String objid)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.EmailTemplate");
		caller.addParameter("operationType", "queryByBlob");
		// The result's template must carry filename, suffix and the stored bytes that download
		// streams.
		caller.addParameter("objid", objid);
		return caller.execute("queryByBlob");
	}

}
