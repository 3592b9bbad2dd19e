/*
 * Struts action for dashboard folders and dashboards: each public String method is an action entry
 * whose return value names the result view. The fields serve both as request-bound form input and
 * as output that the page reads through getters. The action methods create a fresh business
 * object, pass it the logged-in user's id, role id or profile id from WebUtils, and copy lists out
 * of the returned ServiceResult by key. Listing, viewing and editing chain into one another:
 * queryDashboardList loads folders before building rows, queryDashboard calls queryDashboardList,
 * and the save, update and delete actions re-run a query that refills the view. Most exceptions
 * are caught, printed, logged through CCLog with the user info, and turned into an "error" result
 * with a generic failure message.
 */
package com.meltevo.platform.dashboard.moddashboard;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.dashboard.moddashboardreport.DashboardReportAction;
import com.meltevo.platform.dashboard.moddashboardreport.DashboardReportBo;
import com.meltevo.platform.dashboard.moddashboardreport.DashboardReportModAction;
import com.meltevo.platform.dashboard.moddashboardreport.DashboardReportModBo;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * Rows from ServiceResult arrive as raw List and Map values and are cast everywhere in this class,
 * so unchecked warnings are suppressed for the whole type.
 */
@SuppressWarnings({ "unchecked", "WeakerAccess" })
public class DashboardAction extends BaseAction {

    private Object obj;
    private String currentStage;
    private String selectStage;
    // Holds the HTML for the dashboard table rows and the per-folder modify flags, assembled by
    // queryDashboardList.
    private String hiddenValues;
    // Identifies the dashboard for update and delete; queryDashboard falls back to it when the
    // dashboardId request parameter is empty.
    private String dashboardId;
    // Names the folder whose dashboards are listed. queryDashboardList prefers a non-empty
    // dashboardFolder request parameter over this field, and queryDashboard sets it from the
    // viewed dashboard's folder.
    private String dashboardFolder;
    private String dashboardName;
    // Holds the folder chosen on the new and edit dashboard forms; it is saved with the dashboard
    // and filled from the stored row by editDashboardPage.
    private String dashboardFolderId;
    private String description;
    // Holds the script returned by the report actions for viewing or editing a dashboard's
    // reports. When it is empty on view, mes gets the not-configured notice.
    private String scriptCode;
    // Carries the notice shown when a dashboard has no report script or when no dashboard row was
    // found.
    private String mes;
    // Holds the back link to the folder list; it is set only for the fixed profile literal or when
    // no dashboard was found.
    private String trunDashboardListUrl;
    private String dashboardListCode;
    // Set to "1" by queryDashboardFolderManage when the profile has folder-management rows;
    // otherwise it keeps whatever was bound.
    private String dashboardFolderMan;
    // Holds the search text for createFolderPage. With type "role" it filters roles, with type
    // "user" it filters users, and any other type filters neither.
    private String findName;
    private String type;
    private String folderName;
    // Holds the folder sharing mode posted from the select built in modiFolderPage: option 0 is
    // labelled read-only and option 1 read and write.
    private String purview;
    // Holds the folder view type. When the stored value is "2", modiFolderPage parses
    // accessibleuserset into preselected roles and users.
    private String viewType;
    // Lists the dashboards to attach to a newly saved folder; it is passed with the new folder id
    // to updateDashboardFolderId.
    private String folderDashboard;
    // Holds the role and user selection, passed unchanged to saveDashboardFolder and
    // updateDashboardFolder.
    private String folderUser;
    private String folderpurviewhiddenValues; //新建共享策略
    private String newbuttonhiddenValues; //控制新建按钮-

    // Holds the folders visible to the user. The row maps read here carry the keys id, name,
    // purview, ownid, viewtype and accessibleuserset.
    private List folderList;
    // Holds the dashboard rows. In queryDashboardList each map is read for id, name, description,
    // dashboardfolderid, lastmodifybyname, lastmodifydate and createbyname.
    private List dashboardList;
    // Holds the rows for the dashboard being viewed; only the first row is ever read.
    private List dashboardDetail;
    private List reportList;
    private List updateDashboardReportList;
    private List dashboardfoldermanage;
    // Holds the folder id used by folder edit, update and delete. It is separate from
    // dashboardFolderId, which belongs to a dashboard form.
    private String dashboardfolderid;
    private List rolelist;
    private List userlist;
    // Holds the roles already granted on the folder, as returned under selectroleList.
    private List selectrolelist;
    private List selectuserlist;
    // Holds the granted roles followed by the granted users, combined by modiFolderPage into a
    // single list.
    private List selectlist;

    private String[] dashboardReportList;
    // The arrays from reportId through ybb describe a dashboard's reports. saveDashboard and
    // updateDashboard pass all twenty of them, in one fixed argument order, to the report business
    // objects.
    private String[] reportId;
    private String[] dashboardReportName;
    private String[] dashboardType;
    private String[] unit;
    private String[] dashboardSortCondition;
    private String[] dashboardSortType;
    private String[] recordnum;
    private String[] dashboardX;
    private String[] dashboardY;
    private String[] xcon;
    private String[] ycon;
    private String[] xgather;
    private String[] min;
    private String[] mid1;
    private String[] mid2;
    private String[] max;
    private String[] isshowmainpage;//是否在首页显示
    private String[] seq;
    private String[] isurl;
    private String[] ybb;

    // Loads the folders the user may see. It passes an empty folder id, whereas modiFolderPage
    // passes one folder's id, together with the user id, role id and profile id. On success it
    // returns "success" with folderList set; otherwise it adds the failure message, returns
    // "error" and leaves folderList as it was.
    public String queryDashboardFolderList() {

        ServiceResult sr = new ServiceResult();
        DashboardBo bo = new DashboardBo();

        String owner = WebUtils.getLoginUserId();
        String role = "";
        // A null or empty role id is sent as an empty string, so the business object never
        // receives null for the role.
        if (WebUtils.getLoginUserInfo().getRoleId() != null && !WebUtils.getLoginUserInfo().getRoleId().equals("")) {
            role = WebUtils.getLoginUserInfo().getRoleId();
        } else {
            role = "";
        }
        String profileid = WebUtils.getLoginUserInfo().getProfileId();
        try {
            sr = bo.queryDashboardFolderList("", owner, role, profileid);
            if (sr.isSuccess()) {
                this.folderList = (List) sr.get("folderList");
                return "success";
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
        }

        this.addActionMessage("操作失败,请联系系统管理员!");

        return "error";
    }

    // Fetches the profile's folder-management rows and raises the dashboardFolderMan flag when at
    // least one exists. queryDashboardList calls it only for these field side effects and ignores
    // the returned string.
    public String queryDashboardFolderManage() {

        ServiceResult sr = new ServiceResult();
        DashboardBo bo = new DashboardBo();
        String profileId = WebUtils.getLoginUserInfo().getProfileId();

        try {
            sr = bo.queryDashboardFolderManage(profileId);
            if (sr.isSuccess()) {
                this.dashboardfoldermanage = (List) sr.get("dashboardFolderManage");
                if (dashboardfoldermanage != null && dashboardfoldermanage.size() > 0) {
                    setDashboardFolderMan("1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
        }

        this.addActionMessage("操作失败,请联系系统管理员!");

        return "error";
    }

    // Prepares the folder-creation page. It stores the tab context as a request attribute, loads
    // the dashboards of the fixed folder id into objlist, then loads role and user lists filtered
    // by findName according to type. For example, type "role" with findName "Sales" queries roles
    // with filter "Sales" and users with an empty filter.
    public String createFolderPage() {
        AppContext appContext = new AppContext();
        // Every page-rendering action in this class puts the same tab id into the AppContext
        // request attribute.
        appContext.setTabId("acf100009");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);

        HttpServletResponse response = ServletActionContext.getResponse();
        response.setCharacterEncoding("UTF-8");

        String type = this.getType();
        String findName = this.getFindName();
        String rolename = "";
        String username = "";
        // A null type becomes empty, which leaves both filters empty; findName is routed only for
        // the exact values "role" and "user".
        if (type == null) {
            type = "";
        } else if (type.equals("role")) {
            rolename = findName;
        } else if (type.equals("user")) {
            username = findName;
        }

        ServiceResult sr = new ServiceResult();
        DashboardBo bo = new DashboardBo();
        try {
            // The same fixed folder id is used by queryDashboard as its fallback folder when no
            // dashboard is found.
            sr = bo.queryDashboardList("baf00D90000000KQwe");
            if (sr.isSuccess()) {
                this.objlist = (List) sr.get("objList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }

        try {
            sr = bo.queryRoleList(rolename, null);
            if (sr.isSuccess()) {
                this.rolelist = (List) sr.get("roleList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }

        // Unlike the dashboard and role queries above, a failed user query is only logged, and the
        // page still renders with userlist unchanged.
        try {
            sr = bo.queryUserList(username, null);
            if (sr.isSuccess()) {
                this.userlist = (List) sr.get("userList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
        }

        return "createFolder";
    }

    // Builds the dashboard list page as HTML in hiddenValues. It resolves the folder id, refreshes
    // the folder-management and folder lists, checks the new-dashboard permission, and loads the
    // dashboards of that folder. For each folder it then appends rows for its matching dashboards
    // plus a hidden modify flag.
    public String queryDashboardList() {

        AppContext appContext = new AppContext();
        appContext.setTabId("acf100009");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);

        StringBuffer sb = new StringBuffer();
        StringBuffer buttonBuilder = new StringBuffer();
        ServiceResult sr = new ServiceResult();
        DashboardBo bo = new DashboardBo();

        String owner = WebUtils.getLoginUserId();
        WebUtils.getLoginUserInfo().getRoleId();
        String profileid = WebUtils.getLoginUserInfo().getProfileId();
        String roleid = "";
        String id = "";
        HttpServletRequest actionRequest = this.getRequest();
        // A non-empty request parameter wins; otherwise the bound field is used, which
        // queryDashboard sets before calling in.
        String dsr = actionRequest.getParameter("dashboardFolder");
        if (dsr != null && !dsr.equals("")) {
            id = dsr;
        } else {
            id = this.getDashboardFolder();
        }

        // Both calls fill fields used below. folderList must be non-null afterwards, because the
        // row loop iterates it directly.
        this.queryDashboardFolderManage();
        this.queryDashboardFolderList();

        //检查“新建型DashBoard”按钮权限——
        List profilePermissionList = new ArrayList();
        try {
            // If this permission query throws, the whole listing ends in "error". If loading
            // dashboards below throws, the exception is only printed and dashboardList keeps its
            // previous value.
            sr = bo.queryProfilePermissionList();
            if (sr.isSuccess()) {
                profilePermissionList = (List) sr.get("profilePermissionList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }
        //End 检查“新建型DashBoard”按钮权限——

        try {
            sr = bo.queryDashboardList(id);
            if (sr.isSuccess()) {
                this.dashboardList = (List) sr.get("objList");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dashboards are matched to folders by dashboardfolderid equal to the folder's id. For
        // example, with folders A and B and dashboards only in A, rows are written in A's pass,
        // yet each folder still appends one modify flag.
        for (int j = 0; j < this.folderList.size(); j++) {
            if (this.dashboardList != null) {
                for (int i = 0; i < this.dashboardList.size(); i++) {
                    String des = "";
                    if (((Map) this.dashboardList.get(i)).get("description") != null && !((Map) this.dashboardList.get(i)).get("description").equals("")) {
                        des = (String) ((Map) this.dashboardList.get(i)).get("description");
                    }

                    if (((Map) this.dashboardList.get(i)).get("dashboardfolderid").equals(((Map) this.folderList.get(j)).get("id"))) {
                        sb.append("   <tr class=\"dataRow\">");
                        sb.append("   <td class=\"operateColumn\">");

                        // The modify and delete links appear when the folder's purview is "1", the
                        // user owns the folder, or the profile id equals the fixed literal;
                        // otherwise the operation cell stays empty.
                        if (((Map) this.folderList.get(j)).get("purview").equals("1") || ((Map) this.folderList.get(j)).get("ownid").equals(owner) || profileid.equals("aaa000001")) {
                            sb.append("    <a href=\"javascript:window.location='editDashboard.action?dashboardId="
                                            + ((Map) this.dashboardList.get(i)).get("id") + "';\" >" + LocalUtils.getMessage("label.modify") + "</a>&nbsp;|&nbsp; "
                            );
                            // The delete link's onclick returns the result of window.confirm, so
                            // navigation happens only when the user accepts the dialog.
                            sb.append(("   <a href=\"javascript:window.location='deleteDashboard.action?dashboardId="
                                    + ((Map) this.dashboardList.get(i)).get("id") + "';\"" + " onclick=\"return window.confirm('" + LocalUtils.getMessage("message.delete") + "')\"" + " style=\"text-decoration:''\">" + LocalUtils.getMessage("label.delete") + "</a> "
                            ));
                        }

                        sb.append(" </td>");
                        // The name, description, modifier, date and creator cells pass through
                        // escapeHtml. A null name renders as the text null, while a null or empty
                        // description gives an empty cell.
                        sb.append(("   <td class=\"dataCell\"><a class='xxx' href=\"#\" onClick=\"viewDashboard('" + ((Map) this.dashboardList.get(i)).get("id") + "')\" >" + escapeHtml(((Map) this.dashboardList.get(i)).get("name"))) + "</a></td>");
                        sb.append(("   <td class=\"dataCell\">" + escapeHtml(des) + "</td>"));
                        sb.append(("   <td class=\"dataCell\">" + escapeHtml(((Map) this.dashboardList.get(i)).get("lastmodifybyname"))) + "</td>");
                        sb.append(("   <td class=\"dataCell\">" + escapeHtml(((Map) this.dashboardList.get(i)).get("lastmodifydate"))) + "</td>");
                        sb.append(("   <td class=\"dataCell\">" + escapeHtml(((Map) this.dashboardList.get(i)).get("createbyname"))) + "</td>");


                        sb.append("  </tr>");
                    }
                }
            }

            // The flag is "can" when the user owns this folder or has the fixed profile, otherwise
            // "cannot".
            if (owner.equals(((Map) this.folderList.get(j)).get("ownid")) || profileid.equals("aaa000001")) {
                sb.append("  <input type=\"hidden\" id=\"modi\" name=\"modify\" value=\"can\"/>");
            } else {
                sb.append("  <input type=\"hidden\" id=\"modi\" name=\"modify\" value=\"cannot\"/>");
            }
        }

        //新建Dashborad按钮控制——
        if (profilePermissionList != null && profilePermissionList.size() > 0 && ((Map) profilePermissionList.get(0)).get("isenable").equals("1")) {
            // The button and its createDashboard script are emitted only when the first permission
            // row has isenable "1"; otherwise newbuttonhiddenValues keeps its earlier value.
            buttonBuilder.append("<input value=\"" + LocalUtils.getMessage("label.dashboard.new") + "\" class=\"input01\"  onclick=\"createDashboard()\" title=\"" + LocalUtils.getMessage("label.dashboard.new") + "\" type=\"button\">");
            buttonBuilder.append("<script type=\"text/javascript\">");
            buttonBuilder.append("function createDashboard(){");
            buttonBuilder.append(" $(\"#tableForm\").attr(\"action\",\"newDashboard.action\");$(\"#tableForm\").submit();");
            buttonBuilder.append("}  ");
            buttonBuilder.append(" </script>");
            this.newbuttonhiddenValues = buttonBuilder.toString();
        }
        //End 新建Dashborad按钮控制——
        this.hiddenValues = sb.toString();

        return "success";
    }

    // Shows one dashboard, looked up by the dashboardId request parameter. When a row is found, it
    // points dashboardFolder at that dashboard's folder, rebuilds the list through
    // queryDashboardList, and asks DashboardReportAction for the script of the chosen id. When no
    // row is found, it falls back to the fixed folder and sets the not-configured message. An
    // unsuccessful lookup or any exception returns "error" without logging.
    public String queryDashboard() {
        AppContext appContext = new AppContext();
        appContext.setTabId("acf100009");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);

        ServiceResult sr = new ServiceResult();
        DashboardReportAction reportAction = new DashboardReportAction();
        DashboardBo bo = new DashboardBo();

        HttpServletRequest actionRequest = this.getRequest();
        String dashboardId = actionRequest.getParameter("dashboardId");
        String id = "";
        String profileid = WebUtils.getLoginUserInfo().getProfileId();

        try {
            sr = bo.queryDashboardById(dashboardId);

            if (!sr.isSuccess()) {
                return "error";
            } else {
                this.dashboardDetail = (List) sr.get("objList");

                if (this.dashboardDetail != null && this.dashboardDetail.size() > 0) {
                    // Only the fixed profile literal gets the back link to the folder list when a
                    // dashboard is found.
                    if (profileid != null && profileid.equals("aaa000001")) {
                        this.setTrunDashboardListUrl(" <a href=\"javascript:window.location='dashboardList.action?dashboardFolder=" + (String) ((Map) this.dashboardDetail.get(0)).get("dashboardfolderid") + "'\" ><< " + LocalUtils.getMessage("label.viewDashboard") + "</a>\t");
                    }

                    this.setDashboardFolder((String) ((Map) this.dashboardDetail.get(0)).get("dashboardfolderid"));
                    this.queryDashboardList();
                    this.setDashboardName((String) ((Map) this.dashboardDetail.get(0)).get("name"));
                    // The id is chosen in this order: request parameter, then the bound
                    // dashboardId, then the first detail row's id. For example, an empty parameter
                    // and an empty field give the row's own id.
                    if (dashboardId != null && !dashboardId.equals("")) {
                        id = dashboardId;
                    } else {
                        if (this.getDashboardId() != null && !this.getDashboardId().equals("")) {
                            id = this.getDashboardId();
                        } else {
                            id = (String) ((Map) this.dashboardDetail.get(0)).get("id");
                        }
                    }

                    this.scriptCode = reportAction.queryDashboardReport(id);
                    // A null or empty script means no reports are configured, so mes carries the
                    // notice while the result is still "success".
                    if (this.scriptCode == null || this.scriptCode.equals("")) {
                        this.setMes("没有符合条件的信息，尚未配置仪表板！");
                    }
                } else {
                    this.setTrunDashboardListUrl(" <a href=\"javascript:window.location='dashboardList.action?dashboardFolder=" + "baf00D90000000KQwe" + "'\" ><< " + LocalUtils.getMessage("label.viewDashboard") + "</a>\t");
                    this.setDashboardFolder("baf00D90000000KQwe");
                    this.setMes("没有符合条件的信息，尚未配置仪表板！");
                }

                // In the not-found branch queryDashboardList is never called, so an empty list is
                // supplied here so the page always has a list to iterate.
                if (this.dashboardList == null) {
                    this.dashboardList = new ArrayList();
                }

                return "success";
            }

        } catch (Exception e) {
            return "error";
        }
    }

    // Creates a folder owned by the current user from the bound name, purview, view type and user
    // selection. It then attaches the bound dashboards using the new id read from the result key
    // id. The outcome is decided by the folder insert alone.
    public String saveDashboardFolder() {
        ServiceResult sr = new ServiceResult();
        DashboardBo bo = new DashboardBo();
        try {
            String folderId = "";
            String owner = WebUtils.getLoginUserId();
            sr = bo.saveDashboardFolder(owner, getFolderName(), getPurview(), getViewType(), getFolderUser());
            if (sr.isSuccess()) {
                folderId = sr.get("id").toString();
                sr = bo.updateDashboardFolderId(folderId, this.getFolderDashboard());
                return "success";
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }
        return "error";
    }

    // Loads one folder for editing. It copies the name and view type into fields and builds the
    // purview select with the stored value preselected. For view type "2" it also splits
    // accessibleuserset into role and user ids, which queryRoleList and queryUserList return as
    // the selected lists.
    public String modiFolderPage() {
        AppContext appContext = new AppContext();
        appContext.setTabId("acf100009");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);

        StringBuffer sb = new StringBuffer();

        String dashboardFolder = this.getDashboardFolder();
        String owner = WebUtils.getLoginUserId();
        String role = WebUtils.getLoginUserInfo().getRoleId();
        String roleid = "";
        if (role != null && !role.equals("")) {
            roleid = role;
        } else {
            roleid = "";
        }
        String profileid = WebUtils.getLoginUserInfo().getProfileId();

        ServiceResult sr = new ServiceResult();
        DashboardBo bo = new DashboardBo();

        List roleIds = new ArrayList();
        List userIds = new ArrayList();

        try {
            sr = bo.queryDashboardFolderList(dashboardFolder, owner, roleid, profileid);
            if (sr.isSuccess()) {
                this.folderList = (List) sr.get("folderList");
            }

        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }
        // A successful query must return at least one row, because the first row is read without a
        // size check.
        if (this.folderList != null) {
            this.setFolderName(((Map) this.folderList.get(0)).get("name").toString());
            this.setViewType(((Map) this.folderList.get(0)).get("viewtype").toString());
            this.setDashboardfolderid(dashboardFolder);
            //新建共享策略
            sb.append("<select  id=\"purview\" name=\"purview\">");
            sb.append("    <option value=\"0\" ");
            // Only an exact purview of "0" or "1" gets selected; any other stored value leaves
            // both options unselected, and the browser then shows the first option.
            if (((Map) this.folderList.get(0)).get("purview").equals("0")) {
                sb.append("    selected=\"selected\" ");
            }
            sb.append(">" + LocalUtils.getMessage("label.readonly") + "</option>");
            sb.append("    <option value=\"1\" ");
            if (((Map) this.folderList.get(0)).get("purview").equals("1")) {
                sb.append("    selected=\"selected\" ");
            }
            sb.append(">" + LocalUtils.getMessage("label.readandwrite") + "</option>");
            sb.append("</select>");
            this.folderpurviewhiddenValues = sb.toString();
            //End 新建共享策略
            //修改查询
            if (((Map) this.folderList.get(0)).get("viewtype").equals("2")) {
                // Entries are kind-id pairs separated by commas. For example, "role-R1,user-U2"
                // gives roleIds [R1] and userIds [U2]. Each entry must contain a hyphen, and kinds
                // other than role or user are skipped.
                String dashboarduser = ((Map) this.folderList.get(0)).get("accessibleuserset").toString();
                String[] dashboardusersplit = dashboarduser.split(",");

                for (int i = 0; i < dashboardusersplit.length; i++) {
                    String type = dashboardusersplit[i].split("-")[0];
                    String id = dashboardusersplit[i].split("-")[1];
                    if (type.equals("role")) {
                        roleIds.add(id);
                    } else if (type.equals("user")) {
                        userIds.add(id);
                    }
                }
            }
        }

        try {
            // The id lists stay empty unless the view type is "2". They are passed with an empty
            // name filter, and the result carries both the full role list and the selected one.
            sr = bo.queryRoleList("", roleIds);
            if (sr.isSuccess()) {
                this.rolelist = (List) sr.get("roleList");
                this.selectrolelist = (List) sr.get("selectroleList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }

        try {
            sr = bo.queryUserList("", userIds);

            if (sr.isSuccess()) {
                this.userlist = (List) sr.get("userList");
                this.selectuserlist = (List) sr.get("selectuserList");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }
        //合并已选角色和已选用户
        this.selectlist = new ArrayList();
        // Roles go before users, and a null part is skipped, so selectlist is never null when the
        // page renders.
        if (this.selectrolelist != null) {
            this.selectlist.addAll(this.selectrolelist);
        }
        if (this.selectuserlist != null) {
            this.selectlist.addAll(this.selectuserlist);
        }
        return "modiFolder";
    }

    // Writes the bound name, purview, view type and user selection onto the folder named by
    // dashboardfolderid. An unsuccessful result returns "error" with no message; only an exception
    // adds the generic message.
    public String updateDashboardFolder() {
        ServiceResult sr = new ServiceResult();
        DashboardBo bo = new DashboardBo();

        try {
            WebUtils.getLoginUserId();
            sr = bo.updateDashboardFolder(this.getDashboardfolderid(), getFolderName(), getPurview(), getViewType(), getFolderUser());
            if (sr.isSuccess()) {
                return "success";
            }
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }

        return "error";
    }

    // Deletes the folder in dashboardfolderid and, on success, re-runs queryDashboardList to
    // refill the page. An unsuccessful result shows the service's own rtnInfo text instead of the
    // generic message.
    public String deleteDashboardFolder() {
        ServiceResult sr = new ServiceResult();
        DashboardBo bo = new DashboardBo();

        try {
            sr = bo.deleteDashboardFolder(this.getDashboardfolderid());
            if (sr.isSuccess()) {
                this.queryDashboardList();
                return "success";
            } else {
                this.addActionMessage(sr.getRtnInfo());
                return "error";
            }

        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }

    }

    // Prepares the new-dashboard form with the folder list and the report list. A failed report
    // query is only printed, so the form still opens with reportList unchanged.
    public String newDashboardPage() {
        AppContext appContext = new AppContext();
        appContext.setTabId("acf100009");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);
        DashboardReportBo bo = new DashboardReportBo();
        ServiceResult sr = new ServiceResult();

        this.queryDashboardFolderList(); //查询Dashboard文件夹
        try {
            sr = bo.queryReportList(); //查询报表
            if (sr.isSuccess()) {
                this.reportList = (List) sr.get("reportList");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "newDashboard";
    }

    // Inserts the dashboard header, then saves its reports under the generated id read from the
    // result key id, passing the twenty bound arrays in the order DashboardReportBo takes them.
    // Finally it runs queryDashboard to fill the view fields. Either step reporting failure, or
    // any exception, returns "error" without a message.
    public String saveDashboard() {
        AppContext appContext = new AppContext();
        appContext.setTabId("acf100009");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);

        ServiceResult sr = new ServiceResult();
        ServiceResult reportResult = new ServiceResult();
        DashboardBo bo = new DashboardBo();
        DashboardReportBo reportBo = new DashboardReportBo();

        try {

            sr = bo.saveDashboard(this.getDashboardName(), this.getDashboardFolderId(), this.getDescription());
            if (!sr.isSuccess()) {
                return "error";
            } else {
                String dashboardId = sr.get("id").toString();
                reportResult = reportBo.saveDashboardReport(dashboardId, this.getReportId(), this.getDashboardReportName(), this.getDashboardType(),
                        this.getUnit(), this.getDashboardSortCondition(), this.getDashboardSortType(), this.getRecordnum(),
                        this.getDashboardX(), this.getDashboardY(), this.getXcon(), this.getYcon(), this.getXgather(), this.getMin(),
                        this.getMid1(), this.getMid2(), this.getMax(), this.getIsshowmainpage(), this.getSeq(), this.getIsurl(), this.getYbb());
                if (!reportResult.isSuccess()) {
                    return "error";
                } else {
                    this.queryDashboard();
                    return "success";
                }
            }
        } catch (Exception e) {
            return "error";
        }
    }

    // Loads a dashboard with its reports by the dashboardId request parameter. It copies the name,
    // description and folder id from the first dashboardList row into the form fields, refreshes
    // folderList for the folder select, and fetches the edit script from DashboardReportModAction.
    public String editDashboardPage() {
        AppContext appContext = new AppContext();
        appContext.setTabId("acf100009");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);

        DashboardBo bo = new DashboardBo();
        DashboardReportModAction reportModAction = new DashboardReportModAction();
        ServiceResult sr = new ServiceResult();

        HttpServletRequest actionRequest = this.getRequest();
        String dashboardId = actionRequest.getParameter("dashboardId");

        try {
            sr = bo.queryDashboardAndReport(dashboardId);
            if (!sr.isSuccess()) {
                return "error";
            } else {
                this.queryDashboardFolderList();
                this.dashboardList = (List) sr.get("dashboardList");
                // A successful result must contain at least one dashboard row, since the first row
                // is read directly.
                this.setDashboardName((String) ((Map) this.dashboardList.get(0)).get("name"));
                this.setDescription((String) ((Map) this.dashboardList.get(0)).get("description"));
                this.setDashboardFolderId((String) ((Map) this.dashboardList.get(0)).get("dashboardfolderid"));
                this.scriptCode = reportModAction.queryDashboardReportMod(dashboardId);
                return "success";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    // Does for an existing dashboard what saveDashboard does for a new one. It updates the header
    // identified by dashboardId, updates its reports through DashboardReportModBo with the same
    // twenty arrays, then refreshes the view state through queryDashboard.
    public String updateDashboard() {

        AppContext appContext = new AppContext();
        appContext.setTabId("acf100009");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);

        ServiceResult sr = new ServiceResult();
        ServiceResult reportResult = new ServiceResult();
        DashboardBo bo = new DashboardBo();
        DashboardReportModBo reportModBo = new DashboardReportModBo();

        try {
            sr = bo.updateDashboard(this.getDashboardId(), this.getDashboardName(), this.getDashboardFolderId(), this.getDescription());
            if (!sr.isSuccess()) {
                return "error";
            } else {
                reportResult = reportModBo.updateDashboardReport(this.getDashboardId(), this.getReportId(), this.getDashboardReportName(), this.getDashboardType(),
                        this.getUnit(), this.getDashboardSortCondition(), this.getDashboardSortType(), this.getRecordnum(),
                        this.getDashboardX(), this.getDashboardY(), this.getXcon(), this.getYcon(), this.getXgather(), this.getMin(), this.getMid1(),
                        this.getMid2(), this.getMax(), this.getIsshowmainpage(), this.getSeq(), this.getIsurl(), this.getYbb());

                if (!reportResult.isSuccess()) {
                    return "error";
                } else {
                    this.queryDashboard();
                    return "success";
                }
            }
        } catch (Exception e) {
            return "error";
        }

    }

    // Deletes the bound dashboardId and re-lists the folder on success. A service failure shows
    // rtnInfo and an exception shows the exception text; both return "error".
    public String deleteDashboard() {
        ServiceResult sr = new ServiceResult();
        DashboardBo bo = new DashboardBo();

        try {
            sr = bo.deleteDashboard(this.getDashboardId());
            if (sr.isSuccess()) {
                this.queryDashboardList();
                return "success";
            } else {
                this.addActionMessage(sr.getRtnInfo());

            }
        } catch (Exception e) {
            this.addActionMessage(e.toString());
            e.printStackTrace();
        }
        return "error";
    }


    // Replaces the five HTML-significant characters with entities so the value renders as text
    // inside a cell. For example, Tom's <b> becomes Tom&#39;s &lt;b&gt;. Any value goes through
    // String.valueOf, so null yields the four letters null.
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public String getTrunDashboardListUrl() {
        return trunDashboardListUrl;
    }

    public void setTrunDashboardListUrl(String trunDashboardListUrl) {
        this.trunDashboardListUrl = trunDashboardListUrl;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getScriptCode() {
        return scriptCode;
    }

    public void setScriptCode(String scriptCode) {
        this.scriptCode = scriptCode;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getCurrentStage() {
        return currentStage;
    }

    public void setCurrentStage(String currentStage) {
        this.currentStage = currentStage;
    }

    public String getSelectStage() {
        return selectStage;
    }

    public void setSelectStage(String selectStage) {
        this.selectStage = selectStage;
    }

    // Returns the row markup built by queryDashboardList, or whatever was bound if the listing
    // never ran.
    public String getHiddenValues() {
        return hiddenValues;
    }

    public void setHiddenValues(String hiddenValues) {
        this.hiddenValues = hiddenValues;
    }

    public String getDashboardId() {
        return dashboardId;
    }

    public void setDashboardId(String dashboardId) {
        this.dashboardId = dashboardId;
    }

    public String getDashboardFolder() {
        return dashboardFolder;
    }

    public void setDashboardFolder(String dashboardFolder) {
        this.dashboardFolder = dashboardFolder;
    }

    public String getDashboardName() {
        return dashboardName;
    }

    public void setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
    }

    public String getDashboardFolderId() {
        return dashboardFolderId;
    }

    public void setDashboardFolderId(String dashboardFolderId) {
        this.dashboardFolderId = dashboardFolderId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List getDashboardList() {
        return dashboardList;
    }

    public void setDashboardList(List dashboardList) {
        this.dashboardList = dashboardList;
    }

    public List getFolderList() {
        return folderList;
    }

    public void setFolderList(List folderList) {
        this.folderList = folderList;
    }

    public List getDashboardDetail() {
        return dashboardDetail;
    }

    public void setDashboardDetail(List dashboardDetail) {
        this.dashboardDetail = dashboardDetail;
    }

    public List getReportList() {
        return reportList;
    }

    public void setReportList(List reportList) {
        this.reportList = reportList;
    }

    public String[] getDashboardReportList() {
        return dashboardReportList;
    }

    public void setDashboardReportList(String[] dashboardReportList) {
        this.dashboardReportList = dashboardReportList;
    }

    public String[] getReportId() {
        return reportId;
    }

    public void setReportId(String[] reportId) {
        this.reportId = reportId;
    }

    public String[] getDashboardType() {
        return dashboardType;
    }

    public void setDashboardType(String[] dashboardType) {
        this.dashboardType = dashboardType;
    }

    public String[] getUnit() {
        return unit;
    }

    public void setUnit(String[] unit) {
        this.unit = unit;
    }

    public String[] getDashboardSortCondition() {
        return dashboardSortCondition;
    }

    public void setDashboardSortCondition(String[] dashboardSortCondition) {
        this.dashboardSortCondition = dashboardSortCondition;
    }

    public String[] getRecordnum() {
        return recordnum;
    }

    public void setRecordnum(String[] recordnum) {
        this.recordnum = recordnum;
    }

    public String[] getDashboardSortType() {
        return dashboardSortType;
    }

    public void setDashboardSortType(String[] dashboardSortType) {
        this.dashboardSortType = dashboardSortType;
    }

    public String[] getDashboardX() {
        return dashboardX;
    }

    public void setDashboardX(String[] dashboardX) {
        this.dashboardX = dashboardX;
    }

    public String[] getDashboardY() {
        return dashboardY;
    }

    public void setDashboardY(String[] dashboardY) {
        this.dashboardY = dashboardY;
    }

    public String[] getDashboardReportName() {
        return dashboardReportName;
    }

    public void setDashboardReportName(String[] dashboardReportName) {
        this.dashboardReportName = dashboardReportName;
    }

    public List getUpdateDashboardReportList() {
        return updateDashboardReportList;
    }

    public void setUpdateDashboardReportList(List updateDashboardReportList) {
        this.updateDashboardReportList = updateDashboardReportList;
    }

    public String[] getXcon() {
        return xcon;
    }

    public void setXcon(String[] xcon) {
        this.xcon = xcon;
    }

    public String[] getYcon() {
        return ycon;
    }

    public void setYcon(String[] ycon) {
        this.ycon = ycon;
    }

    public String[] getXgather() {
        return xgather;
    }

    public void setXgather(String[] xgather) {
        this.xgather = xgather;
    }

    public String[] getMin() {
        return min;
    }

    public void setMin(String[] min) {
        this.min = min;
    }

    public String[] getMid1() {
        return mid1;
    }

    public void setMid1(String[] mid1) {
        this.mid1 = mid1;
    }

    public String[] getMid2() {
        return mid2;
    }

    public void setMid2(String[] mid2) {
        this.mid2 = mid2;
    }

    public String[] getSeq() {
        return seq;
    }

    public void setSeq(String[] seq) {
        this.seq = seq;
    }

    public String[] getIsshowmainpage() {
        return isshowmainpage;
    }

    public void setIsshowmainpage(String[] isshowmainpage) {
        this.isshowmainpage = isshowmainpage;
    }

    public String[] getMax() {
        return max;
    }

    public void setMax(String[] max) {
        this.max = max;
    }

    public String getDashboardListCode() {
        return dashboardListCode;
    }

    public void setDashboardListCode(String dashboardListCode) {
        this.dashboardListCode = dashboardListCode;
    }

    // Returns "1" after queryDashboardFolderManage found management rows, otherwise the bound
    // value or null.
    public String getDashboardFolderMan() {
        return dashboardFolderMan;
    }

    public void setDashboardFolderMan(String dashboardFolderMan) {
        this.dashboardFolderMan = dashboardFolderMan;
    }

    public List getDashboardfoldermanage() {
        return dashboardfoldermanage;
    }

    public void setDashboardfoldermanage(List dashboardfoldermanage) {
        this.dashboardfoldermanage = dashboardfoldermanage;
    }

    public String getFindName() {
        return findName;
    }

    public void setFindName(String findName) {
        this.findName = findName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List getRolelist() {
        return rolelist;
    }

    public void setRolelist(List rolelist) {
        this.rolelist = rolelist;
    }

    public List getUserlist() {
        return userlist;
    }

    public void setUserlist(List userlist) {
        this.userlist = userlist;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPurview() {
        return purview;
    }

    public void setPurview(String purview) {
        this.purview = purview;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getFolderDashboard() {
        return folderDashboard;
    }

    public void setFolderDashboard(String folderDashboard) {
        this.folderDashboard = folderDashboard;
    }

    public String getFolderUser() {
        return folderUser;
    }

    public void setFolderUser(String folderUser) {
        this.folderUser = folderUser;
    }

    public String getDashboardfolderid() {
        return dashboardfolderid;
    }

    public void setDashboardfolderid(String dashboardfolderid) {
        this.dashboardfolderid = dashboardfolderid;
    }

    public List getSelectrolelist() {
        return selectrolelist;
    }

    public void setSelectrolelist(List selectrolelist) {
        this.selectrolelist = selectrolelist;
    }

    public List getSelectuserlist() {
        return selectuserlist;
    }

    public void setSelectuserlist(List selectuserlist) {
        this.selectuserlist = selectuserlist;
    }

    // Returns the granted roles followed by the granted users as combined by modiFolderPage.
    public List getSelectlist() {
        return selectlist;
    }

    public void setSelectlist(List selectlist) {
        this.selectlist = selectlist;
    }

    // Returns the purview select markup built by modiFolderPage with the stored purview
    // preselected.
    public String getFolderpurviewhiddenValues() {
        return folderpurviewhiddenValues;
    }

    public void setFolderpurviewhiddenValues(String folderpurviewhiddenValues) {
        this.folderpurviewhiddenValues = folderpurviewhiddenValues;
    }

    // Stays null unless queryDashboardList found the permission enabled or a value was bound from
    // the request.
    public String getNewbuttonhiddenValues() {
        return newbuttonhiddenValues;
    }

    public void setNewbuttonhiddenValues(String newbuttonhiddenValues) {
        this.newbuttonhiddenValues = newbuttonhiddenValues;
    }

    public String[] getIsurl() {
        return isurl;
    }

    public void setIsurl(String[] isurl) {
        this.isurl = isurl;
    }

    // Returns the last of the twenty report arrays passed to the report business objects on save
    // and update.
    public String[] getYbb() {
        return ybb;
    }

    public void setYbb(String[] ybb) {
        this.ybb = ybb;
    }
}
