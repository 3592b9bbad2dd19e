/*
 * Wraps calls to the service registered as "Tp.Sys.Dashboard" for dashboards, dashboard folders,
 * role and user lookups, and profile permissions. Each method creates a new ServiceCaller and sets
 * operationType to the same name it passes to execute. It adds its arguments as named parameters
 * and returns the caller's ServiceResult unchanged. The class holds no state, and exceptions from
 * execute propagate to the caller.
 */
package com.meltevo.platform.dashboard.moddashboard;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

import java.util.List;

public class DashboardBo {
    public DashboardBo(){
    }

    /**
     * The profile parameter is named "profileid" here, unlike "profileId" in
     * queryDashboardFolderManage; the service sees the names exactly as written.
     */
    public ServiceResult queryDashboardFolderList(String folderId, String owner, String role, String profileid) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "dashboardFolderList");
        caller.addParameter("folderId", folderId);
        caller.addParameter("owner", owner);
        caller.addParameter("role",role);
        caller.addParameter("profileid",profileid);
        return caller.execute("dashboardFolderList");
    }

    /**
     * Lists the dashboards within one folder, passed as "dashboardFolder".
     */
    public ServiceResult queryDashboardList(String dashboardFolder) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "dashboardList");
        caller.addParameter("dashboardFolder", dashboardFolder);
        return caller.execute("dashboardList");
    }

    public ServiceResult queryDashboardById(String dashboardId) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "queryDashboardById");
        caller.addParameter("dashboardId", dashboardId);
        return caller.execute("queryDashboardById");
    }
    /**
     * Same parameter as queryDashboardById but a different operation name, so the two are handled
     * separately by the service.
     */
    public ServiceResult queryDashboardAndReport(String dashboardId) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "queryDashboardAndReport");
        caller.addParameter("dashboardId", dashboardId);
        return caller.execute("queryDashboardAndReport");
    }

    /**
     * No id or owner is sent; only name, folder and description go to the service.
     */
    public ServiceResult saveDashboard(String dashboardName, String dashboardFolderId, String description) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "saveDashboard");
        caller.addParameter("dashboardName", dashboardName);
        caller.addParameter("dashboardFolderId", dashboardFolderId);
        caller.addParameter("description", description);
        return caller.execute("saveDashboard");
    }
    /**
     * Takes the save parameters plus "dashboardId" to select the dashboard to change.
     */
    public ServiceResult updateDashboard(String dashboardId, String dashboardName, String dashboardFolderId, String description) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "updateDashboard");
        caller.addParameter("dashboardId", dashboardId);
        caller.addParameter("dashboardName", dashboardName);
        caller.addParameter("dashboardFolderId", dashboardFolderId);
        caller.addParameter("description", description);
        return caller.execute("updateDashboard");
    }

    /**
     * The argument is sent under the key "dashboardId", not "id".
     */
    public ServiceResult deleteDashboard(String id) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "deleteDashboard");
        caller.addParameter("dashboardId", id);
        return caller.execute("deleteDashboard");
    }

    public ServiceResult queryDashboardFolderManage(String profileId) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "dashboardFolderManage");
        caller.addParameter("profileId", profileId);
        return caller.execute("dashboardFolderManage");
    }

    /**
     * roleid is a raw List passed as one parameter value; rolename and roleid are both forwarded
     * even if null.
     */
    public ServiceResult queryRoleList(String rolename,List roleid) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "roleList");
        caller.addParameter("rolename", rolename);
        caller.addParameter("roleid", roleid);
        return caller.execute("roleList");
    }

    /**
     * Mirrors queryRoleList with "username" and a List under "userid".
     */
    public ServiceResult queryUserList(String username,List userid) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "userList");
        caller.addParameter("username", username);
        caller.addParameter("userid", userid);
        return caller.execute("userList");
    }

    /**
     * purview, viewType and folderUser are passed as plain strings; their format is set by the
     * service.
     */
    public ServiceResult saveDashboardFolder(String owner, String folderName, String purview, String viewType, String folderUser) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "saveDashboardFolder");
        caller.addParameter("owner", owner);
        caller.addParameter("folderName", folderName);
        caller.addParameter("purview", purview);
        caller.addParameter("viewType", viewType);
        caller.addParameter("folderUser", folderUser);
        return caller.execute("saveDashboardFolder");
    }

    /**
     * Sends "folderId" with "folderDashboard"; the name suggests moving dashboards between
     * folders, but only the two strings are forwarded.
     */
    public ServiceResult updateDashboardFolderId(String folderId, String folderDashboard) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "updateDashboardFolderId");
        caller.addParameter("folderId", folderId);
        caller.addParameter("folderDashboard", folderDashboard);
        return caller.execute("updateDashboardFolderId");
    }

    /**
     * Folder updates use the key "id", while folder queries use "folderId".
     */
    public ServiceResult updateDashboardFolder(String id, String folderName, String purview, String viewType, String folderUser) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "updateDashboardFolder");
        caller.addParameter("id", id);
        caller.addParameter("folderName", folderName);
        caller.addParameter("purview", purview);
        caller.addParameter("viewType", viewType);
        caller.addParameter("folderUser", folderUser);
        return caller.execute("updateDashboardFolder");
    }

    /**
     * The folder id is sent under "id", matching updateDashboardFolder.
     */
    public ServiceResult deleteDashboardFolder(String id) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "deleteDashboardFolder");
        caller.addParameter("id", id);
        return caller.execute("deleteDashboardFolder");
    }

    /**
     * The only call that sends no argument besides operationType.
     */
    public ServiceResult queryProfilePermissionList() throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Dashboard");
        caller.addParameter("operationType", "queryProfilePermissionList");
        return caller.execute("queryProfilePermissionList");
    }
}
