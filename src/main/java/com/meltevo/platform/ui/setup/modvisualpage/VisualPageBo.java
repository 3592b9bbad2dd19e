/*
 * A client for the "Tp.Sys.Page" service. Every method creates its own `ServiceCaller`, sets
 * `operationType` to the operation name, passes its arguments as named parameters, executes that
 * operation and returns the `ServiceResult` unchanged. The key here is `operationType`, whereas
 * `ViewButtonBo` uses `operateType`. Exceptions from the call propagate to the caller.
 */
package com.meltevo.platform.ui.setup.modvisualpage;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysVisualpage;

public class VisualPageBo {
	/**
	 * With an id, `VisualPageAction.queryPage` reads the first element of the result's "list".
	 */
	public ServiceResult query(String id) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
        caller.addParameter("operationType", "query");
        caller.addParameter("id", id);
        return caller.execute("query");
    }
	public ServiceResult savenewjsp(String name) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
        caller.addParameter("operationType", "savenewjsp");
        caller.addParameter("name", name);
        return caller.execute("savenewjsp");
    }
	public ServiceResult saveWeinewjsp(String name) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
        caller.addParameter("operationType", "saveWeinewjsp");
        caller.addParameter("name", name);
        return caller.execute("saveWeinewjsp");
    }
	/**
	 * The overload without an id sends only `operationType`, and `listPage` reads its "list"
	 * entry.
	 */
	public ServiceResult query() throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
        caller.addParameter("operationType", "query");
        return caller.execute("query");
    }
	/**
	 * Results are read by `getPermissionVPList`, which expects a "list" of maps carrying `id`,
	 * `label` and `name`.
	 */
	public ServiceResult getPermissionVPList(String pid) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
        caller.addParameter("operationType", "getPermissionVPList");
        caller.addParameter("pid", pid);
        return caller.execute("getPermissionVPList");
    }
	/**
	 * The caller reads "leftlist" and "rightlist" from the result.
	 */
	public ServiceResult isEnableCP(String pid) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
        caller.addParameter("operationType", "isEnableCP");
        caller.addParameter("pid", pid);
        return caller.execute("isEnableCP");
    }
	/**
	 * `vpageids` is sent as one string, unparsed, together with the profile id as `pid`.
	 */
	public ServiceResult savetenableVP(String vpageids,String pid) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
        caller.addParameter("operationType", "savetenableVP");
        caller.addParameter("vpageids", vpageids);
        caller.addParameter("pid", pid);
        return caller.execute("savetenableVP");
    }
	/**
	 * The caller reads "leftlist", "rightlist" and "vpname" from the result.
	 */
	public ServiceResult jiandangfenpei(String vid)  throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
        caller.addParameter("operationType", "jiandangfenpei");
        caller.addParameter("vid", vid);
        return caller.execute("jiandangfenpei");
    }
	
	 /**
	  * `pids` is sent as one string, unparsed, together with `vid`.
	  */
	 public ServiceResult saveAccessAuthority(String pids,String vid)
	   throws Exception
	  {
	    ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
	    caller.addParameter("operationType", "saveAccessAuthority");
	    caller.addParameter("pids", pids);
	    caller.addParameter("vid", vid);
	    return caller.execute("saveAccessAuthority");
	  }
        
	/**
	 * Sends the whole `TpSysVisualpage` object as a single parameter, and both `savePage` and
	 * `quickSave` in the action use this method.
	 */
	public ServiceResult savePage(TpSysVisualpage visualPage) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
        caller.addParameter("operationType", "save");
        caller.addParameter("visualPage", visualPage);
        return caller.execute("save");
	}
	
	/**
	 * `deletePage` supplies `currentAppId` from the session and reads "COMMON_TABLIST" back from
	 * the result.
	 */
	public ServiceResult delete(String id, String currentAppId) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Page");
        caller.addParameter("operationType", "delete");
        caller.addParameter("id", id);
        caller.addParameter("currentAppId", currentAppId);
        return caller.execute("delete");
	}
}
