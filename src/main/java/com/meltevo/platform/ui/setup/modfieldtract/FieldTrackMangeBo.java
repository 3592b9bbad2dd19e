/*
 * Thin wrapper over the "Tp.Sys.FieldTrack" service. Each method builds a fresh ServiceCaller,
 * passes its operation name both as the "operatetype" parameter and to execute, adds its ids and
 * returns the ServiceResult unchanged, so exceptions reach the calling action.
 */
package com.meltevo.platform.ui.setup.modfieldtract;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class FieldTrackMangeBo {
	public ServiceResult query(String objid) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.FieldTrack");
		sc.addParameter("operatetype", "query");
	 	sc.addParameter("objid", objid);
		return sc.execute("query");
	}
	public ServiceResult save(String id,String objid)throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.FieldTrack");
		sc.addParameter("operatetype", "save");
	 	sc.addParameter("id", id);
	 	sc.addParameter("objid", objid);
		return sc.execute("save");
	}
	public ServiceResult queryTrack(String id)throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.FieldTrack");
		sc.addParameter("operatetype", "queryTrack");
	 	sc.addParameter("id", id);
		return sc.execute("queryTrack");
	}
}
