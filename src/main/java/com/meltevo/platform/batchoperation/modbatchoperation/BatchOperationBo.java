/*
 * Forwards each batch operation to the remote service Tp.Sys.BatchOperation: every method builds a
 * new ServiceCaller, sets operationType to the same name it passes to execute, adds its arguments
 * as named parameters and returns the ServiceResult unchanged. The class keeps no state, so calls
 * are independent and need no order. Any exception from the caller propagates to
 * BatchOperationAction, which prints it and returns ERROR.
 */
package com.meltevo.platform.batchoperation.modbatchoperation;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class BatchOperationBo {

	/**
	 * Returns the object id under "oid" and the relation field name under "rlfmap", as read by
	 * getbatchaddParameter.
	 */
	public ServiceResult getbatchaddParameter(String relatedlistId,String recordId) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "getbatchaddParameter");
		caller.addParameter("relatedlistId", relatedlistId);
		caller.addParameter("recordId", recordId);
		return caller.execute("getbatchaddParameter");
	}

	
	/**
	 * dtid is the record type id chosen or defaulted in batchadd; jsonstr carries every row of the
	 * grid at once.
	 */
	public ServiceResult batchsaverecord(String jsonstr,String objid,String dtid,String rlfname) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "batchsaverecord");
		caller.addParameter("jsonstr", jsonstr);
		caller.addParameter("objid", objid);
		caller.addParameter("dtid", dtid);
		caller.addParameter("rlfname", rlfname);
		return caller.execute("batchsaverecord");
	}
	
	
	/**
	 * The object id is sent under the parameter name "oid", while batchsaverecord sends it as
	 * "objid".
	 */
	public ServiceResult batchaddrecord(String dtid,String objid,String number,String rlfname) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "batchaddrecord");
		caller.addParameter("dtid", dtid);
		caller.addParameter("oid", objid);
		caller.addParameter("number", number);
		caller.addParameter("rlfname", rlfname);
		return caller.execute("batchaddrecord");
	}
	
	/**
	 * The result carries sta, tablabel, objid and rtlist, which batchadd uses to decide whether a
	 * record type must be chosen.
	 */
	public ServiceResult selrecordtypebyobj(String obj) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "selrecordtypebyobj");
		caller.addParameter("obj", obj);
		return caller.execute("selrecordtypebyobj");
	}
	
	/**
	 * Checked by selAddNumber before the count selection page is shown.
	 */
	public ServiceResult getuserRights(String oid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "getuserRights");
		caller.addParameter("oid", oid);
		return caller.execute("getuserRights");
	}
	
	/**
	 * ids is the comma-separated record list as posted; the result's list and delerrorlength are
	 * read by batchdelbyids.
	 */
	public ServiceResult batchdelbyids(String ids,String obj) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "batchdelbyids");
		caller.addParameter("ids", ids);
		caller.addParameter("obj", obj);
		return caller.execute("batchdelbyids");
	}
	
	/**
	 * The action's ownId arrives as newowner and its ids as movedataid, and the service receives
	 * them under those names.
	 */
	public ServiceResult batchtransferbyids(String newowner,String movedataid,String moveopenopp,
			String movecloseopp,String sendemail,String relatedids) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "batchtransferbyids");
		caller.addParameter("newowner", newowner);
		caller.addParameter("movedataid", movedataid);
		caller.addParameter("moveopenopp", moveopenopp);
		caller.addParameter("movecloseopp", movecloseopp);
		caller.addParameter("sendemail", sendemail);
		caller.addParameter("relatedids", relatedids);
		return caller.execute("batchtransferbyids");
	}
	
	/**
	 * Only the object id is sent; BatchOperationAction treats a failed result as no permission to
	 * change owners.
	 */
	public ServiceResult changeOwner(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "changeOwner");
		caller.addParameter("objid", objid);
		return caller.execute("changeOwner");
	}
	
	/**
	 * profileId comes from the logged-in user, so the same object can yield different field lists
	 * per profile.
	 */
	public ServiceResult getFieldsByProfileId(String objid,String profileId) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "getFieldsByProfileId");
		caller.addParameter("objid", objid);
		caller.addParameter("profileId", profileId);
		return caller.execute("getFieldsByProfileId");
	}
	
	public ServiceResult getDataByIdsAndFields(String ids,String selectedFieldIds,String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "getDataByIdsAndFields");
		caller.addParameter("ids", ids);
		caller.addParameter("selectedFieldIds", selectedFieldIds);
		caller.addParameter("objid", objid);
		
		return caller.execute("getDataByIdsAndFields");
	}
	
	/**
	 * jsonstr holds every edited row; failures come back as errorlist and editerrorlength.
	 */
	public ServiceResult saveDataByIdsAndFields(String jsonstr,String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "saveDataByIdsAndFields");
		caller.addParameter("jsonstr", jsonstr);
		caller.addParameter("objid", objid);
		return caller.execute("saveDataByIdsAndFields");
	}
	
	/**
	 * Returns the object id under "oid" and the record ids under "ids", as read by getparameter.
	 */
	public ServiceResult getparameter(String relatedlistId,String recordId) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.BatchOperation");
		caller.addParameter("operationType", "getparameter");
		caller.addParameter("relatedlistId", relatedlistId);
		caller.addParameter("recordId", recordId);
		return caller.execute("getparameter");
	}
	
}
