/*
 * Turns document, folder, user, ownership and track-history requests into calls to the
 * Tp.Sys.Document service, and returns the ServiceResult unchanged. Every method follows one
 * pattern: it builds a new ServiceCaller for that service, adds an operation-type parameter and
 * its own arguments under fixed keys, then calls execute with an operation name. The class has no
 * fields, so calls share no state and need no set order here. Any exception from ServiceCaller
 * propagates through the throws clause.
 */
package com.meltevo.platform.ccdocument.action;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.mongodb.DBObject;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One shared instance and a new instance per call behave the same, because each method builds and
 * discards its own ServiceCaller.
 */
public class CCDocumentBo {

	/**
	 * Nothing here checks page bounds, page size or a null keyword; the values are added as given,
	 * with page and pageSize boxed from int.
	 */
	public ServiceResult queryList(String prefix,int page,int pageSize,String searchKeyWord,Boolean isprofile) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document"); 
		serviceCaller.addParameter("operatorType","queryList");
		serviceCaller.addParameter("prefix",prefix);
		serviceCaller.addParameter("page",page);
		serviceCaller.addParameter("pageSize",pageSize);
		serviceCaller.addParameter("searchKeyWord",searchKeyWord);
		serviceCaller.addParameter("isprofile",isprofile);
		return serviceCaller.execute("queryList"); 
	}
	
	/**
	 * queryDocumentFolderList2 sends the same four keys with a different operation-type value, so
	 * the service decides which folder listing comes back.
	 */
	public ServiceResult queryDocumentFolderList(String folderId,String owner,String role,String profileid) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","documentFolderList");
		serviceCaller.addParameter("folderId",folderId);
		serviceCaller.addParameter("owner",owner);
		serviceCaller.addParameter("role",role);
		serviceCaller.addParameter("profileid",profileid);
		return serviceCaller.execute("documentFolderList"); 
	}
	
	public ServiceResult queryDocumentFolderList2(String folderId,String owner,String role,String profileid) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","documentFolderList2");
		serviceCaller.addParameter("folderId",folderId);
		serviceCaller.addParameter("owner",owner);
		serviceCaller.addParameter("role",role);
		serviceCaller.addParameter("profileid",profileid);
		return serviceCaller.execute("documentFolderList2"); 
	}

	public ServiceResult queryDocumentFolderList3(String folderId,String owner,String role,String profileid) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","documentFolderList3");
		serviceCaller.addParameter("owner",owner);
		serviceCaller.addParameter("role",role);
		serviceCaller.addParameter("profileid",profileid);
		return serviceCaller.execute("documentFolderList3"); 
	}
	
	public ServiceResult queryDocumentById(String documentId) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","queryDocumentById");
		serviceCaller.addParameter("documentId",documentId);
		return serviceCaller.execute("queryDocumentById"); 
	}
	
	public ServiceResult queryDocumentByFileAPI(String fileAPI) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","queryDocumentByFileAPI");
		serviceCaller.addParameter("fileAPI",fileAPI);		
		return serviceCaller.execute("queryDocumentByFileAPI"); 
	}
	
	public ServiceResult queryDocumentFolderManage(String profileid) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","documentFolderManage");
		serviceCaller.addParameter("profileid",profileid);
		// The name given to execute here differs from the operationType value set above; both
		// strings are sent, so a rename must keep each one in step with the service side.
		return serviceCaller.execute("queryDocumentFolderManage"); 
	}
	
	public ServiceResult queryDocumentObjectList(String profileid) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","documentObjectList");
		serviceCaller.addParameter("profileid",profileid);
		// Same shape as the method above: the execute name adds a query prefix that the
		// operationType value lacks.
		return serviceCaller.execute("queryDocumentObjectList"); 
	}
	
	/**
	 * Takes no arguments; the operation type is the only parameter sent.
	 */
	public ServiceResult queryProfilePermissionList() throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","queryProfilePermissionList");
		return serviceCaller.execute("queryProfilePermissionList"); 
	}
	
	public ServiceResult queryDocumentList(String searchDocumentName,String documentFolderId) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","queryDocumentList");
		serviceCaller.addParameter("searchDocumentName",searchDocumentName);
		serviceCaller.addParameter("documentFolderId",documentFolderId);
		return serviceCaller.execute("queryDocumentList"); 
	}
	
	/**
	 * roleid is a raw List added as one parameter next to the name filter; its element type is not
	 * checked here.
	 */
	public ServiceResult queryRoleList(String rolename,List roleid) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","roleList");
		serviceCaller.addParameter("rolename",rolename);	
		serviceCaller.addParameter("roleid",roleid);
		return serviceCaller.execute("roleList"); 
	}
	
	/**
	 * Same shape as queryRoleList, with a raw List of user ids.
	 */
	public ServiceResult queryUserList(String username,List userid) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","userList");
		serviceCaller.addParameter("username",username);	
		serviceCaller.addParameter("userid",userid);
		return serviceCaller.execute("userList"); 
	}
	
	public ServiceResult queryUserById(String userid) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","queryUserById");
		serviceCaller.addParameter("userid",userid);
		return serviceCaller.execute("queryUserById"); 
	}
	
	/**
	 * folderUser is one string; how several users would be packed into it is left to the caller
	 * and the service.
	 */
	public ServiceResult saveDocumentFolder(String owner,String folderName,String purview,String viewType,String folderUser) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","saveDocumentFolder");
		serviceCaller.addParameter("owner",owner);
		serviceCaller.addParameter("folderName",folderName);
		serviceCaller.addParameter("purview",purview);
		serviceCaller.addParameter("viewType",viewType);
		serviceCaller.addParameter("folderUser",folderUser);
		return serviceCaller.execute("saveDocumentFolder"); 
	}
	
	
	/**
	 * Same fields as saveDocumentFolder, but keyed by folder id and not by owner, so this call
	 * sends no owner.
	 */
	public ServiceResult updateDocumentFolder(String id,String folderName,String purview,String viewType,String folderUser) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","updateDocumentFolder");
		serviceCaller.addParameter("id",id);
		serviceCaller.addParameter("folderName",folderName);
		serviceCaller.addParameter("purview",purview);
		serviceCaller.addParameter("viewType",viewType);
		serviceCaller.addParameter("folderUser",folderUser);
		return serviceCaller.execute("updateDocumentFolder"); 
	}	
	
	/**
	 * Sends only the folder id; nothing here touches the documents inside the folder.
	 */
	public ServiceResult deleteDocumentFolder(String id) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","deleteDocumentFolder");
		serviceCaller.addParameter("id",id);
		return serviceCaller.execute("deleteDocumentFolder"); 
	}
	/**
	 * The upload stream and the size and type limits are added as parameters; this method neither
	 * reads nor closes the stream.
	 */
	public ServiceResult saveNewDocument(String fileName, String fileType,
			InputStream file, Map fileInfo, Long limitSize, Set<String> limitTypes) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","saveNewDocument");
		serviceCaller.addParameter("fileName",fileName);
		serviceCaller.addParameter("fileType",fileType);
		serviceCaller.addParameter("file",file);
		serviceCaller.addParameter("fileInfo",fileInfo);
		serviceCaller.addParameter("limitSize",limitSize);
		serviceCaller.addParameter("limitTypes",limitTypes);
		return serviceCaller.execute("saveNewDocument"); 
	}
	
	public ServiceResult queryDocumentFolderById(String folderId) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","queryDocumentFolderById");
		serviceCaller.addParameter("folderId",folderId);
		return serviceCaller.execute("queryDocumentFolderById"); 
	}
	
	/**
	 * Sends a string-to-string metadata map and a file name, with no file content.
	 */
	public ServiceResult updateDocumentFile(Map<String, String> fileInfo,String filename) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","updateDocumentFile");
		serviceCaller.addParameter("fileInfo",fileInfo);
		serviceCaller.addParameter("filename",filename);
		return serviceCaller.execute("updateDocumentFile"); 
	}
	
	/**
	 * Takes the same arguments under the same keys as saveNewDocument; only the operation-type
	 * value and the execute name differ.
	 */
	public ServiceResult replaceDocumentFile(String fileName, String fileType,
			InputStream file, Map fileInfo, Long limitSize, Set<String> limitTypes) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","replaceDocumentFile");
		serviceCaller.addParameter("fileName",fileName);
		serviceCaller.addParameter("fileType",fileType);
		serviceCaller.addParameter("file",file);
		serviceCaller.addParameter("fileInfo",fileInfo);
		serviceCaller.addParameter("limitSize",limitSize);
		serviceCaller.addParameter("limitTypes",limitTypes);
		return serviceCaller.execute("replaceDocumentFile"); 
	}
	
	public ServiceResult deleteDocumentById(String id) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","deleteDocumentById");
		serviceCaller.addParameter("id",id);
		return serviceCaller.execute("deleteDocumentById"); 
	}
	
	/**
	 * Unlike saveChangeOwner, it sends no new owner id, no mail flag and no file name.
	 */
	public ServiceResult changeOwner(String id) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","changeOwner");
		serviceCaller.addParameter("id",id);
		return serviceCaller.execute("changeOwner"); 
	}
	
	/**
	 * sendMail is a primitive boolean, so it is always present as true or false; here the
	 * operation type is added last, after the data parameters.
	 */
	public ServiceResult saveChangeOwner(String id,boolean sendMail, String newOwnerId,String filename) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("filename",filename);
		serviceCaller.addParameter("sendMail",sendMail);
		serviceCaller.addParameter("id",id);
		serviceCaller.addParameter("newOwnerId",newOwnerId);
		serviceCaller.addParameter("operationType","saveChangeOwner");
		return serviceCaller.execute("saveChangeOwner"); 
	}
	/**
	 * Sends the same id, new owner and file name as saveChangeOwner, plus a profile id and no
	 * boolean flag.
	 */
	public ServiceResult sendMail(String id,String profileId, String newOwnerId,String filename) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("filename",filename);
		serviceCaller.addParameter("id",id);
		serviceCaller.addParameter("profileId",profileId);
		serviceCaller.addParameter("newOwnerId",newOwnerId);
		serviceCaller.addParameter("operationType","sendMail");
		return serviceCaller.execute("sendMail"); 
	}
	
	/**
	 * Sends the document id under the key id.
	 */
	public ServiceResult getTrackHistory(String id) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("id",id);
		serviceCaller.addParameter("operationType","getTrackHistory");
		return serviceCaller.execute("getTrackHistory"); 
	}
	/**
	 * Passes a whole Mongo DBObject as one parameter. NTKOFileUploadFilter builds a record with
	 * docid and trackHistory keys, but it writes that record through MongoDBService directly and
	 * does not call this method.
	 */
	public ServiceResult saveTrackHistory(DBObject object) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("object",object);
		serviceCaller.addParameter("operationType","saveTrackHistory");
		return serviceCaller.execute("saveTrackHistory"); 
	}
	
	/**
	 * Keyed by docid, the key stored in track-history records, whereas getTrackHistory sends the
	 * key id.
	 */
	public ServiceResult deleteTrackHistory(String docid) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("docid",docid);
		serviceCaller.addParameter("operationType","deleteTrackHistory");
		return serviceCaller.execute("deleteTrackHistory"); 
	}
	
	/**
	 * Sends the contentType string as its only filter.
	 */
	public ServiceResult queryMobantaohong(String contentType) throws Exception { 
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.Document");
		serviceCaller.addParameter("operationType","queryMobantaohong");
		serviceCaller.addParameter("contentType",contentType);
		return serviceCaller.execute("queryMobantaohong"); 
	}
	
}
