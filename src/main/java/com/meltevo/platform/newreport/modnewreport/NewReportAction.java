/*
 * Struts2 action behind a report module. It lists report folders and reports as HTML, and it
 * creates, edits and deletes folders. It also walks a user through a staged wizard that builds
 * Tabular, Summary or Matrix reports, then saves, runs, previews and exports them. Each action
 * method reads request-bound fields and raw parameters, calls NewReportBo, which returns a
 * ServiceResult of lists and maps, and turns that data into HTML strings such as hiddenValues,
 * fieldValues, dateField, reportList and scriptCode for the view. Wizard settings travel between
 * requests in the HTTP session under fixed keys, while a saved report being rerun or edited uses
 * the same keys with a Mod suffix. reportSetWizard picks the step from currentStage, and each step
 * relies on session keys written by earlier steps and emits the hidden currentStage value that
 * names the next one.
 */
package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.SessionManage;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import javax.servlet.http.HttpServletResponse;
import com.meltevo.platform.query.service.QueryUtilService;
import java.util.Enumeration;
import java.util.HashMap;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportHtml;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportDashboardHtml;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.util.TimeUtil;

public class NewReportAction extends BaseAction {
    
    private Object obj;
    
    /**
     * Wizard stage read by reportSetWizard: "0" to "5", "7", "chart", "runSummaryReport" or
     * "runMatrixReport". Each wizard step writes a hidden currentStage input holding the selector
     * of the following step, and the form posts it back into this field. For example, step 1
     * writes "1", which makes the next post run step 2.
     */
    private String currentStage;
    private String selectStage;
    /**
     * HTML fragment that most actions rebuild and the page prints as is. In the wizard it holds
     * hidden inputs such as currentStage or conditionVals. In queryReportList it holds the whole
     * folder-and-report listing.
     */
    private String hiddenValues;
    /**
     * Option markup built by reportNewPage for lead, contact and account and their related-object
     * pairs. pManhiddenValues gets the opportunity options plus activity and, for profile
     * aaa000001, user. pOtherhiddenValues gets other objects whose tableType is "2" or "3".
     */
    private String pCusthiddenValues;
    private String pManhiddenValues;
    private String pOtherhiddenValues;
    /**
     * New-report button with its script, set by queryReportList only when permission row 0 has
     * isenable "1". On any other path it keeps its previous value.
     */
    private String newbuttonhiddenValues;//new
    /**
     * Export buttons plus the script that re-points tableForm at an export action. Set only when
     * permission row 1 is enabled, by step 5, step 8, saveRunReport and listRunReport.
     */
    private String exportbuttonhiddenValues;//export
    /**
     * Purview select built by modiFolderPage, with the option equal to the folder's stored purview
     * preselected.
     */
    private String folderpurviewhiddenValues;//folderpurview
    /**
     * Opening optgroup tag labelled with the main object, built only when the related object has
     * fields. relatetableName closes that group and opens one labelled with the related object.
     */
    private String tableName;
    private String relatetableName;
    /**
     * Checkbox table for main-object fields, with ids c_0 upward and values of the form
     * t0.field-label-id-type. relatefieldValues is the same table for the related object, with d_
     * ids and the t1 alias.
     */
    private String fieldValues;
    private String relatefieldValues;
    /**
     * Multi-select duel_select_0 listing the chosen fields in order. It is built from fieldOdering
     * when that is set, otherwise from the c_ and d_ request parameters.
     */
    private String fieldUpDown;
    /**
     * Date-column select named colDt_c. Option values are t0.field or t1.field, so the chosen
     * value names both the object alias and the column.
     */
    private String dateField;
    /**
     * In reportSetStep8 the value "0" marks the first pass after step 7: filters come from the
     * session and chart settings from the request. Any other value, including null, swaps the two
     * sources.
     */
    private String excuteId;
    /**
     * Option markup for the gather choices built in reportSetStep7, always ending with a
     * record-count option. yHz holds the options for the grouping fields that are set.
     */
    private String xHz;
    private String yHz;
    /**
     * Rendered report HTML from NewReportHtml.reportHtml. The run methods and the detail export
     * set it, and the result pages print it.
     */
    private String reportList;
    /**
     * Chart script from NewReportDashboardHtml. It is set only when both chart axes are given and
     * the chart type is not "none"; otherwise it keeps its previous value.
     */
    private String scriptCode;
    /**
     * Total-record choice posted in Summary step 3 or Matrix step 4 and copied to the session key
     * totalRecord for the later steps and the save.
     */
    private String totalRecord;   
    private String[] zh;
    /**
     * On the first step 8 pass, reportSetStep8 copies ct, cd0 and cd1 into dashboardType, xCon and
     * xGather and stores them in the session.
     */
    private String ct;
    private String cd0;
    private String cd1;
    /**
     * reportSetStep8 splits this on "-" and keeps the first part as yCon, so "amount-x" gives
     * "amount". That split runs on the first pass only, and a null value there ends the step with
     * "error".
     */
    private String cs;   
    /**
     * Record scope sent to the report queries. The page offers the keys of objName, "user" and
     * "all".
     */
    private String scope;
    /**
     * Filter date column, start date and end date. When they are loaded from a saved report or the
     * session, the start and end keep only their first ten characters.
     */
    private String colDt_c;
    private String colDt_s;
    private String colDt_e;
    /**
     * The run methods set but to "2" when this is "no" and to "1" for any other value, null
     * included. The same value is also passed to reportHtml.
     */
    private String showflag;
    private String but;
    /**
     * Scope options for the page. Key "user" is omitted when the main object is user itself, and
     * key "all" is always present. Each maps to a localized prefix plus the object's label.
     */
    private Map objName;
    /**
     * Name filter used by queryReportList; null becomes "" before it reaches the report query.
     */
    private String searchReportName;
    private String reportName;
    private String description;
    /**
     * Folder id. queryReportList narrows the listing with it and the folder edit methods use it as
     * their target. saveReport replaces a null or empty value with the fixed default folder id.
     */
    private String reportfolderid;   
    private String mainObjectId;
    private String relatedObjectId;
    private String reportType;
    /**
     * Report id. saveReport overwrites it with the id of the newly saved report, listRunReport and
     * listModiReport set it from the request, and deleteReport deletes by it.
     */
    private String reportId;
    private String publicreportId;
    private String columField;
    /**
     * Comma-separated gather fields, each with a three-character alias prefix such as t0.;
     * substring(3) strips that prefix when fields are matched. gatherFieldId holds the matching
     * comma-separated ids in the same order.
     */
    private String gatherField;
    private String gatherFieldId;
    private String reportdetailName;
    /**
     * Grouping fields as alias-qualified names such as t0.createdate. Summary reports use
     * transverse One to Three. Matrix reports use transverse One and Two together with lengthways
     * One and Two.
     */
    private String transverseGroupOne;
    private String transverseGroupTwo;
    private String transverseGroupThree;
    private String lengthwaysGroupOne;
    private String lengthwaysGroupTwo;
    private String groupType;
    /**
     * Sort type for each grouping level, passed to the report query in the same position as its
     * group and saved alongside it.
     */
    private String transverseSortTypeOne;
    private String transverseSortTypeTwo;
    private String transverseSortTypeThree;
    private String lengthwaysSortTypeOne;
    private String lengthwaysSortTypeTwo;
    /**
     * Date type for each grouping level, passed to the query with the group it belongs to.
     */
    private String transverseDateTypeOne;
    private String transverseDateTypeTwo;
    private String transverseDateTypeThree;
    private String lengthwaysDateTypeOne;
    private String lengthwaysDateTypeTwo;
    /**
     * Field list and display names chosen in the wizard. executeCZ needs every list entry in the
     * form alias.field-type, and the names are split on commas into column titles in the same
     * order.
     */
    private String fieldList;
    private String fieldListName;    
    /**
     * Chart sort settings. The first step 8 pass copies them into the session, and the save passes
     * them to the service.
     */
    private String dashboardsorttype;
    private String dashboardsortcondition;
    /**
     * Folder form values: name, purview ("0" or "1" in the select built here), view type, the
     * reports to file into a new folder, and the users given access. A view type of "2" makes
     * modiFolderPage parse the folder's role and user list.
     */
    private String folderName;
    private String purview;
    private String viewType;    
    private String folderReport;
    private String folderUser;
    /**
     * Search text for createFolderPage. type "role" makes it filter the role list and "user" the
     * user list; any other type filters neither.
     */
    private String findName;
    private String type;
    private String flag;
    /**
     * Holds "1" after queryReportFolderManage finds at least one management row; otherwise it is
     * left unchanged.
     */
    private String reporFolderMan;
    /**
     * Export source: "list" makes reportSaveExcel rerun a saved report through listRunReport, and
     * "create" reruns the current wizard step through reportSetWizard.
     */
    private String source;
    /**
     * Header values for both exports: the current time, the user's real name and the organisation
     * name, set just before returning "success".
     */
    private String todaytime;
    private String excelOwner;
    private String orgName;
    /**
     * Time-type options and script markup from NewReportTime, rebuilt by every step that shows the
     * filter bar.
     */
    private String reportTimeTypeValues;
    private String scriptValues;
    /**
     * Time type posted by the page. When non-empty it is also copied into timeType; listRunReport
     * overwrites it with the saved value.
     */
    private String reportTimeType;
    private String timeType;
    
    /**
     * Per-level result lists from the Summary and Matrix queries. A Matrix report grouped only
     * lengthways passes objlist3 and objlist4 in the first two level slots.
     */
    private List objlist1;
    private List objlist2;
    private List objlist3;
    private List objlist4;
    /**
     * Related-object name list from the run queries, passed to every HTML and chart builder call.
     */
    private List relatenamelist;
    /**
     * Folders returned by the last folder query. modiFolderPage, saveRunReport and listRunReport
     * read only its first row.
     */
    private List folderlist;
    private List reportfoldermanage;
    /**
     * Folders shown as blocks in the queryReportList listing, narrowed to one folder when
     * reportfolderid is set.
     */
    private List searchfolderlist;
    private List rolelist;
    /**
     * Roles and users already granted access to the folder being edited. selectlist is their
     * concatenation, roles first.
     */
    private List selectrolelist;
    private List userlist;
    private List selectuserlist;
    /**
     * Group label rows from queryGroupFieldLabel. Their positions decide which of labelrecord1 to
     * labelrecord4 each row fills.
     */
    private List labellist;
    private List dashboardLabellist;
    private List viewlist;
    /**
     * Chart data per grouping level. The level whose field matches the chart x axis is handed to
     * the chart builder.
     */
    private List dashboardlist1;
    private List dashboardlist2;
    private List dashboardlist3;
    private List dashboardlist4;
    private List dashboardgatherlist1;
    private List dashboardgatherlist2;
    private List dashboardgatherlist3;
    private List dashboardgatherlist4;
    private List dashboardgathervaluelist1;
    private List dashboardgathervaluelist2;
    private List dashboardgathervaluelist3;
    private List dashboardgathervaluelist4;
   
    private Map objNameList;
    
    /**
     * Date fields of the main object and of the related object, used to build the colDt_c select.
     */
    private List dateFieldList;
    private List relatedateFieldList;
    private List fieldValue;
    private List fieldValue1;
    private List selectlist;
    /**
     * Totals list from the run queries, passed to reportHtml with the rows.
     */
    private List totallist;
    private List relateobjlist;
    /**
     * Currency list from queryObjectFieldList. When it is non-empty, step 2 builds the values of
     * type c fields with a literal c suffix.
     */
    private List muticurrencylist;
    /**
     * Report type picked on the new-report page, stored in the session by step 1.
     */
    private String selReptype;
    /**
     * Comma-separated checkbox values from an earlier visit. getFieldChecked marks each box whose
     * value appears here, so the selection survives going back a step; relatedObjValues does the
     * same for the related object.
     */
    private String mainObjValues;
    private String relatedObjValues;
    /**
     * Comma-separated chosen fields in display order, each of the form alias.field-label-id-type.
     * When set, it replaces the request parameters as the source of the duel_select_0 options.
     */
    private String fieldOdering;
    private String selectedShow;
    private String selectColValue; 
    private String transverseGroupOneValue;
    private String transverseGroupTwoValue;
    private String transverseGroupThreeValue;
    private String dashboardSelectedType;
    private String dashboardSelectedX;
    private String dashboardSelectedY;
    private String dashboardSelectedFZ;
    private String lengthwaysGroupOneValue;    
    private String lengthwaysGroupTwoValue;   
    
   

    
 /**
  * Fills folderlist with the folders the logged-in user can see, by passing an empty folder id
  * with the user id, role id and profile id. Returns "success" only when the service reports
  * success. A failed result or an exception adds the generic failure message and returns "error".
  * queryReportList calls this only for its effect on folderlist.
  */
 public String queryReportFolderList() {
        
        ServiceResult sr = new ServiceResult();
        NewReportBo bo = new NewReportBo();
        String owner = WebUtils.getLoginUserId();
        // A null or empty role id is sent as "", so the folder query never receives null for it.
        String role = "";
        if(WebUtils.getLoginUserInfo().getRoleId()==null||"".equals(WebUtils.getLoginUserInfo().getRoleId())){
            role = "";
        }else{
            role = WebUtils.getLoginUserInfo().getRoleId();
        }
        String profileid = WebUtils.getLoginUserInfo().getProfileId();
        try {
            // The empty first argument asks for folders without narrowing to one folder id;
            // queryReportList passes a real id in that slot.
            sr = bo.queryReportFolderList("",owner,role,profileid);
            if (sr.isSuccess()) {
                
                List folderList = (List) sr.get("folderList");//all folder info
                folderlist = folderList;
                
                return "success";
            }
        } catch (Exception e) {
            // The exception is printed and logged against the current user, then control falls
            // through to the shared failure path below.
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            
        }
        // Reached both when the service reports failure and after a caught exception, so both
        // cases show the same message.
        addActionMessage("操作失败,请联系系统管理员!");
        return "error";
    }
 /**
  * Loads folder-management rows for the user's profile into reportfoldermanage and sets
  * reporFolderMan to "1" when at least one row comes back. Returns "success", or "error" with the
  * generic message on failure or exception.
  */
 public String queryReportFolderManage() {
     
     ServiceResult sr = new ServiceResult();
     NewReportBo bo = new NewReportBo();
     String profileId = WebUtils.getLoginUserInfo().getProfileId();
     try {
         // Only the profile id is sent; user and role play no part in this query.
         sr = bo.queryReportFolderManage(profileId);
         if (sr.isSuccess()) {
             
             List folderManageList = (List) sr.get("reportFolderManage");
             reportfoldermanage = folderManageList;
             // A null or empty list leaves reporFolderMan as it was instead of clearing it.
             if(reportfoldermanage!=null&&reportfoldermanage.size()>0){
              setReporFolderMan("1");   
             }
             return "success";
         }
     } catch (Exception e) {
         e.printStackTrace();
         UserInfo ui = WebUtils.getLoginUserInfo();
         CCLog.wSystemErrorLog(ui, e.toString(), e);
         
     }
     addActionMessage("操作失败,请联系系统管理员!");
     return "error";
 }
 /**
  * Builds the report listing page. It refreshes folderlist and reportfoldermanage, then loads the
  * folders to show, the objects the profile may report on, the permission rows and the reports. It
  * writes one HTML block per folder into hiddenValues and the new-report button into
  * newbuttonhiddenValues. Any failing query adds the generic message and returns "error";
  * otherwise it returns "success".
  */
 public String queryReportList(){
     AppContext appContext = new AppContext();
     // The fixed tab id goes onto the request as appContext before any query, so the view has it
     // on every path, including the error ones.
     appContext.setTabId("acf100000");
     HttpServletRequest request = ServletActionContext.getRequest();
     request.setAttribute("appContext", appContext);
     StringBuffer sb = new StringBuffer();
     StringBuffer sb1 = new StringBuffer();
     ServiceResult sr = new ServiceResult();
     NewReportBo bo = new NewReportBo();   
     String owner = WebUtils.getLoginUserId();
     String role = WebUtils.getLoginUserInfo().getRoleId();
     String profileid = WebUtils.getLoginUserInfo().getProfileId();
     String roleid = "";
     if(role==null||"".equals(role)){
         roleid = ""; 
     }else{
         roleid = role;     
     }
     List profileobjectlist = null;
     List reportlist = null;
     // Both calls run for their effect on folderlist and reportfoldermanage. Their return values
     // are ignored, so a failure there only adds an action message and the listing is still built.
     queryReportFolderList();
     queryReportFolderManage();
     
     String reportName = "";
     String reportFolder = "";
     // Null search name and folder id become "" before they are passed to the folder and report
     // queries.
     if(this.getSearchReportName()==null||"".equals(this.getSearchReportName())){
         reportName = "";
     }else{
         reportName = this.getSearchReportName();
     }
     if(this.getReportfolderid()==null||"".equals(this.getReportfolderid())){
         reportFolder = "";
     }else{
         reportFolder = this.getReportfolderid();
     }
     SessionManage.clearSession();
     if(reportFolder!=null){
     try {
         // Narrows the folder blocks to reportFolder when one is given. With "" this is the same
         // query that queryReportFolderList made.
         sr = bo.queryReportFolderList(reportFolder,owner,roleid,profileid);     
         if (sr.isSuccess()) {
             
             searchfolderlist = (List) sr.get("folderList");//all folder info
         }
     } catch (Exception e) {
         e.printStackTrace();
         com.meltevo.common.UserInfo ui = WebUtils.getLoginUserInfo();
         com.meltevo.platform.common.CCLog.wSystemErrorLog(ui, e.toString(), e);
         addActionMessage("操作失败,请联系系统管理员!");
         return "error";
     }
     }
     String profileId = WebUtils.getLoginUserInfo().getProfileId();
     
     try {
         // Objects the profile may report on. Their ids filter the report rows below for every
         // profile except aaa000001.
         sr = bo.queryReportObjectList(profileId);
         if (sr.isSuccess()) {      
             profileobjectlist = (List) sr.get("objList");        
         }
     } catch (Exception e) {
         e.printStackTrace();
         com.meltevo.common.UserInfo ui = WebUtils.getLoginUserInfo();
         com.meltevo.platform.common.CCLog.wSystemErrorLog(ui, e.toString(), e);
         addActionMessage("操作失败,请联系系统管理员!");
         return "error";
     }
     List profilePermissionList = new ArrayList();
     try {
            // Permission rows are read by position: row 0 controls the new-report button and row 1
            // the export link in each report row.
            sr = bo.queryProfilePermissionList();           
            if(sr.isSuccess()) {
                profilePermissionList  = (List)sr.get("profilePermissionList"); 
            }           
        } catch (Exception e) {
            e.printStackTrace();
            com.meltevo.common.UserInfo ui = WebUtils.getLoginUserInfo();
            com.meltevo.platform.common.CCLog.wSystemErrorLog(ui,e.toString(),e);                                 
            addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }
     try {
         // Reports matching the name and folder filters. The third argument is empty here, while
         // createFolderPage passes the fixed default folder id in that slot.
         sr = bo.queryReportList(reportName,reportFolder,"");
         // objlist starts empty on each call, so rows from an earlier call on the same action
         // object never carry over.
         objlist = new ArrayList();
         if (sr.isSuccess()) {
             reportlist = (List) sr.get("objList");     
             // Profile aaa000001 gets every report. Any other profile keeps only reports whose
             // mainobjectid equals the id of one of its objects. For example, objects [account,
             // lead] and reports on lead and opportunity keep only the lead report. Kept rows come
             // out grouped by the order of the profile's objects, not by report order.
             if(!"aaa000001".equals(profileId)){

                 if(profileobjectlist!=null&&profileobjectlist.size()>0){
                     for(int i = 0; i < profileobjectlist.size(); i++){
                         if(reportlist!=null&&reportlist.size()>0){
                             for(int j=0; j<reportlist.size(); j++){
                                 if(((Map)profileobjectlist.get(i)).get("id").equals(((Map)reportlist.get(j)).get("mainobjectid"))){
                                     objlist.add(reportlist.get(j));
                                 }
                             }
                         }
                     }
                 }
             
             }else{
                 if(reportlist!=null&&reportlist.size()>0){
                     for(int j=0; j<reportlist.size(); j++){
                         objlist.add(reportlist.get(j));
                     }
                 }
             }
         }
     } catch (Exception e) {
         e.printStackTrace();
         com.meltevo.common.UserInfo ui = WebUtils.getLoginUserInfo();
         com.meltevo.platform.common.CCLog.wSystemErrorLog(ui, e.toString(), e);
         addActionMessage("操作失败,请联系系统管理员!");
         return "error";
     }
     
   
     // Each folder becomes one box holding a title, a table of its reports and a hidden modi
     // input.
     if(searchfolderlist!=null){
         for(int j=0;j<searchfolderlist.size();j++){ 
             sb.append(" <div class=\"cloudbox3\">");
              sb.append(" <div class=\"box3title\">");
               sb.append("   <h2>");
               // fag marks the fixed default folder, whose title uses the
               // label.notfiledpublicreport message and whose table also takes reports that have
               // no folder id.
               boolean fag = false;
               // folder holding the unfiled public reports
               if("baf00D90000000KQyr".equals(((Map) searchfolderlist.get(j)).get("id"))){
            	  
               sb.append(LocalUtils.getMessage("label.notfiledpublicreport"));
               fag = true;
               }else{
               // The folder name goes through the Object overload of escapeHtml, so a null name
               // prints as the text null.
               sb.append(escapeHtml(((Map) searchfolderlist.get(j)).get("name"))); 
               }
               sb.append(" </h2><br>   ");              
              sb.append(" </div>");
            sb.append("<table class=\"cloudtablestyle\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"> ");
            sb.append("<tr class=\"tabtitle\"> ");
            sb.append("<td class=\"tdTitle\" >"+LocalUtils.getMessage("label.operate"));
            sb.append("</td> ");
            sb.append("<td class=\"tdTitle\" >"+LocalUtils.getMessage("label.nameofreport"));
            sb.append("</td> ");
            sb.append("<td class=\"tdTitle\" >" +LocalUtils.getMessage("label.createby"));
            sb.append("</td> ");
            sb.append("<td class=\"tdTitle\" >" +LocalUtils.getMessage("label.lastmodifyby"));
            sb.append("</td> ");
            sb.append("  </tr>"); 
            // Every report is tested against every folder, so building the listing takes folders
            // times reports comparisons.
            if(objlist!=null){
                for(int i=0;i<objlist.size();i++){
                    String reportfolderid = (String)((Map) objlist.get(i)).get("reportfolderid");
                    if(fag){
                        // In the default folder a report is listed when its folder id is null,
                        // empty or equal to the default id. That way reports never filed into any
                        // folder still appear somewhere.
                        if(reportfolderid==null||"".equals(reportfolderid)||"baf00D90000000KQyr".equals(reportfolderid)){
            sb.append("<tr class=\"dataRow\">");
            sb.append("<td class=\"operateColumn\"><nobr> ");
            boolean falg = false;
            // Modify and delete links appear when the folder purview is "1", the folder belongs to
            // the user, or the profile is aaa000001. falg records this so the export link is
            // preceded by a separator only when links come before it.
            if("1".equals(((Map) searchfolderlist.get(j)).get("purview"))||
                    ((Map) searchfolderlist.get(j)).get("ownid").equals(owner)
                    ||"aaa000001".equals(profileId)){
                falg = true;
            // Both links carry the report id. The modify link also sends returnId=0 and
            // currentStage=0, and the delete link asks for confirmation first.
            sb.append("<a href=\"javascript:window.location='listModiReport.action?reportId="
                    +((Map) objlist.get(i)).get("id")+"&&returnId=0&&currentStage=0';\" >"+LocalUtils.getMessage("label.modify")+"</a>&nbsp;|&nbsp;");
            sb.append("<a href=\"javascript:window.location='deleteReport.action?reportId="
                    +((Map) objlist.get(i)).get("id")+"';\" onclick=\"return window.confirm('" +LocalUtils.getMessage("message.delete") + "')\" style=\"text-decoration:''\">"+LocalUtils.getMessage("label.delete")+"</a>");            
            } 
            // The export link depends only on permission row 1, not on folder rights, so it can
            // appear even where modify and delete are hidden.
            if(profilePermissionList!=null&&profilePermissionList.size()>1){
                if("1".equals(((Map) profilePermissionList.get(1)).get("isenable"))){
                    if(falg){
                        sb.append("|");
                    }
                    sb.append("<a href=\"javascript:window.location='reportSaveExcel.action?reportId="+((Map) objlist.get(i))
                    .get("id")+"&&returnId=0&&source=list';\">"+LocalUtils.getMessage("label.reportexport")+"</a>");   
                }
            }
            sb.append("</nobr></td> ");
            // The name cell calls the page's queryReport with the report id, the folder id and the
            // folder purview. The report name shown is HTML-escaped.
            sb.append("<td class=\"dataCell\" align='left'><a class='xxx' href=\"javascript:void();\" onClick=\"queryReport('"+((Map) objlist.get(i))
            .get("id")+"','"+((Map) searchfolderlist.get(j)).get("id")+"','"+((Map) searchfolderlist.get(j)).get("purview")+"')\" >"+escapeHtml(((Map) objlist.get(i))
            .get("name"))+"</a>");
            // A non-empty description follows the name after a dash separator and is escaped like
            // the name.
            if(((Map) objlist.get(i))
            .get("description")!=null&&!"".equals(((Map) objlist.get(i))
            .get("description"))){
            sb.append("   &nbsp;–&nbsp;");
            sb.append("   "+escapeHtml(((Map) objlist.get(i))
            .get("description")));
            }
            sb.append("</td> ");
            sb.append("<td class=\"dataCell\">"+((Map) objlist.get(i))
            .get("creat")+" ");
            sb.append("</td> ");
            sb.append("<td class=\"dataCell\">"+((Map) objlist.get(i))
            .get("lastmodify")+" ");                  
            sb.append("</td> ");
            sb.append("  </tr>");                       
                        }
            }else{
          // Any folder other than the default lists only reports whose folder id equals the
          // folder's id exactly.
          if((reportfolderid!=null&&reportfolderid.equals(((Map) searchfolderlist.get(j)).get("id")))){
              sb.append("<tr class=\"dataRow\">");
              sb.append("<td class=\"operateColumn\"><nobr> ");
              boolean falg = false;
              if("1".equals(((Map) searchfolderlist.get(j)).get("purview"))||
                      ((Map) searchfolderlist.get(j)).get("ownid").equals(owner)
                      ||"aaa000001".equals(profileId)){
                  falg = true;
              sb.append("<a href=\"javascript:window.location='listModiReport.action?reportId="
                      +((Map) objlist.get(i)).get("id")+"&&returnId=0&&currentStage=0';\" >"+LocalUtils.getMessage("label.modify")+"</a>&nbsp;|&nbsp;");
              sb.append("<a href=\"javascript:window.location='deleteReport.action?reportId="
                      +((Map) objlist.get(i)).get("id")+"';\" onclick=\"return window.confirm('" +LocalUtils.getMessage("message.delete") + "')\" style=\"text-decoration:''\">"+LocalUtils.getMessage("label.delete")+"</a>");     
              }
              if(profilePermissionList!=null&&profilePermissionList.size()>1){
                  if("1".equals(((Map) profilePermissionList.get(1)).get("isenable"))){
                      if(falg){
                          sb.append("|");
                      }
                      sb.append("<a href=\"javascript:window.location='reportSaveExcel.action?reportId="+((Map) objlist.get(i))
                      .get("id")+"&&returnId=0&&source=list';\">"+LocalUtils.getMessage("label.reportexport")+"</a>");   
                  }
              }
              sb.append("</nobr></td> ");
              sb.append("<td class=\"dataCell\" align='left'><a class='xxx' href=\"javascript:void();\" onClick=\"queryReport('"+((Map) objlist.get(i))
              .get("id")+"','"+((Map) searchfolderlist.get(j)).get("id")+"','"+((Map) searchfolderlist.get(j)).get("purview")+"')\" >"+escapeHtml(((Map) objlist.get(i))
              .get("name"))+"</a>");
              if(((Map) objlist.get(i))
              .get("description")!=null&&!"".equals(((Map) objlist.get(i))
              .get("description"))){
              sb.append("   &nbsp;–&nbsp;");
              sb.append("   "+escapeHtml(((Map) objlist.get(i))
              .get("description")));
              }
              sb.append("</td> ");
              sb.append("<td class=\"dataCell\">"+((Map) objlist.get(i))
              .get("creat")+" ");
              sb.append("</td> ");
              sb.append("<td class=\"dataCell\">"+((Map) objlist.get(i))
              .get("lastmodify")+" ");                  
              sb.append("</td> ");
              sb.append("  </tr>");
          }
            }                            
                }                  
            }  
            sb.append("</table> ");                                
            sb.append(" </div>"); 
            // The modi input holds "cannot" unless the user owns the folder or has profile
            // aaa000001. It is written after each folder block, so the page gets one such input
            // per folder.
            if(!owner.equals(((Map) searchfolderlist.get(j)).get("ownid"))&&!profileid.equals("aaa000001")){
            sb.append("  <input type=\"hidden\" id=\"modi\" name=\"modify\" value=\"cannot\"/>");
            }else{
            sb.append("  <input type=\"hidden\" id=\"modi\" name=\"modify\" value=\"can\"/>"); 
            }                             
     }
    }
   // The whole listing becomes one string held in hiddenValues for the view.
   hiddenValues = sb.toString();
   
   // new report button
   if(profilePermissionList!=null&&profilePermissionList.size()>0){
       // The new button's script posts tableForm to newReport.action. Without permission row 0
       // enabled, newbuttonhiddenValues keeps its earlier value.
       if("1".equals(((Map) profilePermissionList.get(0)).get("isenable"))){
       sb1.append("<input value=\""+LocalUtils.getMessage("label.new")+"\" class=\"input01\"  onclick=\"createReport()\" title=\"" +LocalUtils.getMessage("label.new") + "\" type=\"button\">");
       sb1.append("<script type=\"text/javascript\">");
       sb1.append("\tfunction createReport(){");
       sb1.append("$(\"#tableForm\").attr(\"action\",\"newReport.action\");$(\"#tableForm\").submit();}  ");
       sb1.append(" </script>");  
       newbuttonhiddenValues = sb1.toString();
       }
    }
     return "success";
 }

 /**
  * Escapes &, <, >, the double quote and the apostrophe one character at a time, so "a<b & c"
  * becomes "a&lt;b &amp; c" with no double escaping. This overload takes Object, so Map values
  * reach it, and null becomes the text null through String.valueOf. The String overload further
  * down returns "" for null, and Java picks it whenever the argument's static type is String.
  */
 private static String escapeHtml(Object value) {
     String s = String.valueOf(value);
     StringBuilder out = new StringBuilder(s.length());
     for (int k = 0; k < s.length(); k++) {
         char c = s.charAt(k);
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

	/**
	 * Prepares the new-folder page: the reports filed under the fixed default folder, the role
	 * list and the user list. type "role" filters roles by findName, "user" filters users, and
	 * anything else filters neither. A failure loading reports or roles returns ERROR with a
	 * message. A user-list failure is only logged, and the page still opens as "createFolder".
	 */
	public String createFolderPage() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		HttpServletResponse response = ServletActionContext.getResponse();
		// The response character encoding is set to UTF-8 before anything is written.
		response.setCharacterEncoding("UTF-8");
		String type = getType();
		String findName = getFindName();
		String rolename = "";
		String username = "";
		// the search term filters either the role list or the user list
		if (type == null) {
			type = "";
		} else if ("role".equals(type)) {
			rolename = findName;
		} else if ("user".equals(type)) {
			username = findName;
		}

		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		try {
			// Reports filed under the fixed default folder id fill objlist for the page.
			sr = bo.queryReportList("", "", "baf00D90000000KQyr");
			if (sr.isSuccess()) {
				objlist = (List) sr.get("objList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		try {
			// null as the second argument means no preselected roles, whereas modiFolderPage
			// passes the folder's granted role ids in this slot.
			sr = bo.queryRoleList(rolename, null);
			if (sr.isSuccess()) {
				rolelist = (List) sr.get("roleList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		try {
			// Unlike the two queries above, this catch adds no message and does not return, so the
			// method still reaches "createFolder".
			sr = bo.queryUserList(username, null);
			if (sr.isSuccess()) {
				userlist = (List) sr.get("userList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		}
		return "createFolder";
	}

	/**
	 * Creates a folder owned by the current user from the posted name, purview, view type and
	 * users, then files the reports listed in folderReport under the new id. A failed save returns
	 * ERROR without a message. An exception, including a result with no id, returns ERROR with the
	 * generic message.
	 */
	public String saveReportFolder() {
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		try {
			String owner = WebUtils.getLoginUserId();
			// The owner is always the logged-in user; no owner value is taken from the request.
			sr = bo.saveReportFolder(owner, getFolderName(), getPurview(), getViewType(), getFolderUser());
			if (sr.isSuccess()) {
				String Id = sr.get("id").toString();
				// The filing call's result is not inspected, so SUCCESS follows any successful
				// folder save.
				sr = bo.updateReportFolderId(Id, getFolderReport());
				return SUCCESS;
			} else {
				return ERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
	}

	/**
	 * Prepares the edit page for the folder in reportfolderid. It fills folderName, viewType and
	 * the purview select from the folder's first row, and for view type "2" it lists the granted
	 * roles and users. Any failing query returns ERROR with the generic message; otherwise the
	 * result is "modiFolder".
	 */
	public String modiFolderPage() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		StringBuffer sb = new StringBuffer();
		String reportFolder = getReportfolderid();
		String owner = WebUtils.getLoginUserId();
		String role = WebUtils.getLoginUserInfo().getRoleId();
		String roleid = "";
		// A null or empty role id is sent as "", the same rule queryReportFolderList applies.
		if (role != null && !"".equals(role)) {
			roleid = role;
		} else {
			roleid = "";
		}

		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		List list = new ArrayList();
		List list1 = new ArrayList();
		try {
			// The folder id narrows the query to the folder being edited, so its row comes back in
			// the result.
			sr = bo.queryReportFolderList(reportFolder, owner, roleid, profileid);
			if (sr.isSuccess()) {
				folderlist = (List) sr.get("folderList");

			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);

			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		// The folder's values are taken from the first row of the result, and reportfolderid is
		// set again to the id that was asked for.
		if (folderlist != null) {
			setFolderName(((Map) folderlist.get(0)).get("name").toString());
			setViewType(((Map) folderlist.get(0)).get("viewtype").toString());
			setReportfolderid(reportFolder);
			// The select offers "0" and "1". The option equal to the stored purview is marked
			// selected, and any other stored value leaves neither marked.
			sb.append("<select  id=\"purview\" name=\"purview\">");
			sb.append("    <option value=\"0\" ");
			if ("0".equals(((Map) folderlist.get(0)).get("purview"))) {
				sb.append("    selected=\"selected\" ");
			}
			sb.append(">" + LocalUtils.getMessage("label.readonly") + "</option>");

			sb.append("    <option value=\"1\" ");
			if ("1".equals(((Map) folderlist.get(0)).get("purview"))) {
				sb.append("    selected=\"selected\" ");
			}
			sb.append(">" + LocalUtils.getMessage("label.readandwrite") + "</option>");
			sb.append("</select>");

			folderpurviewhiddenValues = sb.toString();

			// Only view type "2" carries a grant list. accessibleuserset holds comma-separated
			// type-id pairs; for example, "role-r1,user-u7" gives role ids [r1] and user ids [u7].
			// Entries of any other type are ignored.
			if ("2".equals(((Map) folderlist.get(0)).get("viewtype"))) {
				// 获取当前报表的共享人
				String reportuser = ((Map) folderlist.get(0)).get("accessibleuserset").toString();
				// 剥离对象
				String[] reportusersplit = reportuser.split(",");
				for (int i = 0; i < reportusersplit.length; i++) {
					// Each entry needs a "-". With more hyphens, as in "user-a-b", only a becomes
					// the id.
					String type = reportusersplit[i].split("-")[0];
					String id = reportusersplit[i].split("-")[1];
					if ("role".equals(type)) {
						list.add(id);
					} else if ("user".equals(type)) {
						list1.add(id);
					}
				}
			}
		}
		try {
			// The role query receives the granted ids and returns them separately as
			// selectroleList; the user query below does the same for users.
			sr = bo.queryRoleList("", list);
			if (sr.isSuccess()) {
				rolelist = (List) sr.get("roleList");
				selectrolelist = (List) sr.get("selectroleList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		try {
			sr = bo.queryUserList("", list1);
			if (sr.isSuccess()) {
				userlist = (List) sr.get("userList");
				selectuserlist = (List) sr.get("selectuserList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		// selectlist starts empty each time, then takes the granted roles followed by the granted
		// users. A null list adds nothing.
		selectlist = new ArrayList();
		if (selectrolelist != null) {
			selectlist.addAll(selectrolelist);
		}
		if (selectuserlist != null) {
			selectlist.addAll(selectuserlist);
		}
		return "modiFolder";
	}

	/**
	 * Saves the posted name, purview, view type and users onto the folder in reportfolderid.
	 * Returns SUCCESS on a successful result, ERROR without a message otherwise, and ERROR with
	 * the generic message on an exception.
	 */
	public String updateReportFolder() {
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		try {
			WebUtils.getLoginUserId();
			sr = bo.updateReportFolder(getReportfolderid(), getFolderName(), getPurview(), getViewType(),
					getFolderUser());
			if (sr.isSuccess()) {
				return SUCCESS;
			} else {
				return ERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
	}

	/**
	 * Deletes the folder in reportfolderid. The service's sta value decides the outcome: "true"
	 * reloads the listing and returns SUCCESS, and "false" shows that the folder still holds
	 * reports. A failed result shows the service's own message. Any other sta value falls to the
	 * final ERROR with no message.
	 */
	public String deleteReportFolder() {
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		try {
			sr = bo.deleteReportFolder(getReportfolderid());
			if (sr.isSuccess()) {
				// sta is cast to String, so the service has to put a String under that key.
				String sta = (String) sr.get("sta");
				if ("true".equals(sta)) {
					// The listing is rebuilt so the result page has fresh folder and report data.
					// Its return value is ignored, so a listing failure still returns SUCCESS.
					queryReportList();
					return SUCCESS;
				} else if ("false".equals(sta)) {
					addActionMessage("当前文件夹中含有报表，无法删除！");
					return ERROR;
				}
			} else {
				// On a failed result the service's rtnInfo text is shown as is, instead of the
				// generic message.
				addActionMessage(sr.getRtnInfo());
				return ERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);

			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		return ERROR;
	}

	/**
	 * Builds the three option lists of the new-report page from the objects the profile may report
	 * on. Each listed object is followed by one option per related object whose schemetableId
	 * equals its id, with value "<id>-<lookupObj>" and text "<label> & <related label>"; for
	 * example, account with lookupObj x gives "account-x". On an exception it returns ERROR with
	 * the generic message.
	 */
	public String reportNewPage() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();

		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();

		try {
			// objList holds the profile's objects and relateobjList the lookups between objects;
			// both are kept in fields for the page.
			sr = bo.queryReportObjectList(profileId);
			if (sr.isSuccess()) {
				objlist = (List) sr.get("objList");
				relateobjlist = (List) sr.get("relateobjList");
				if (objlist != null && objlist.size() > 0) {
					for (int i = 0; i < objlist.size(); i++) {
						if ("lead".equals(((Map) objlist.get(i)).get("id"))
								|| "contact".equals(((Map) objlist.get(i)).get("id"))
								|| "account".equals(((Map) objlist.get(i)).get("id"))) {
							// lead, contact and account go into sb, which becomes
							// pCusthiddenValues. The object's own option is written before its
							// related pairs.
							sb.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "\" " + ">"
									+ ((Map) objlist.get(i)).get("labelName") + "</option>");

							if (relateobjlist != null && relateobjlist.size() > 0) {
								for (int j = 0; j < relateobjlist.size(); j++) {
									if (((Map) objlist.get(i)).get("id")
											.equals(((Map) relateobjlist.get(j)).get("schemetableId"))
											&& ("lead".equals(((Map) relateobjlist.get(j)).get("schemetableId"))
													|| "contact"
															.equals(((Map) relateobjlist.get(j)).get("schemetableId"))
													|| "account"
															.equals(((Map) relateobjlist.get(j)).get("schemetableId")))) {
										sb.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "-"
												+ ((Map) relateobjlist.get(j)).get("lookupObj") + "\" " + ">"
												+ ((Map) objlist.get(i)).get("labelName") + " &  "
												+ ((Map) relateobjlist.get(j)).get("labelName") + "</option>");
									}
								}
							}

						} else if ("opportunity".equals(((Map) objlist.get(i)).get("id"))) {
							// opportunity goes into sb1, which becomes pManhiddenValues.
							sb1.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "\" " + " >"
									+ ((Map) objlist.get(i)).get("labelName") + "</option>");

							if (relateobjlist != null && relateobjlist.size() > 0) {
								for (int j = 0; j < relateobjlist.size(); j++) {
									if (((Map) objlist.get(i)).get("id")
											.equals(((Map) relateobjlist.get(j)).get("schemetableId"))
											&& "opportunity".equals(((Map) relateobjlist.get(j)).get("schemetableId"))) {
										sb1.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "-"
												+ ((Map) relateobjlist.get(j)).get("lookupObj") + "\" " + " >"
												+ ((Map) objlist.get(i)).get("labelName") + " &  "
												+ ((Map) relateobjlist.get(j)).get("labelName") + "</option>");
									}
								}
							}

						} else if (!("lead".equals(((Map) objlist.get(i)).get("id"))
								|| "contact".equals(((Map) objlist.get(i)).get("id"))
								|| "account".equals(((Map) objlist.get(i)).get("id")))
								&& !"opportunity".equals(((Map) objlist.get(i)).get("id"))) {
							// The remaining objects are listed only when tableType is "2" or "3".
							// Objects with any other tableType appear in none of the three lists.
							if ("2".equals(((Map) objlist.get(i)).get("tableType"))
									|| "3".equals(((Map) objlist.get(i)).get("tableType"))) {
								sb2.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "\" " + " >"
										+ ((Map) objlist.get(i)).get("labelName") + "</option>");
								if (relateobjlist != null && relateobjlist.size() > 0) {
									for (int j = 0; j < relateobjlist.size(); j++) {
										if (((Map) objlist.get(i)).get("id")
												.equals(((Map) relateobjlist.get(j)).get("schemetableId"))) {
											sb2.append("<option value=\"" + ((Map) objlist.get(i)).get("id") + "-"
													+ ((Map) relateobjlist.get(j)).get("lookupObj") + "\" " + ">"
													+ ((Map) objlist.get(i)).get("labelName") + " & "
													+ ((Map) relateobjlist.get(j)).get("labelName") + "</option>");
										}
									}
								}
							}
						}
					}
					// The activity option is appended after the loop, so it comes after every
					// opportunity option. The user option follows it only for profile aaa000001.
					sb1.append("<option value=\"activity\" " + ">" + LocalUtils.getMessage("label.taskandincident")
							+ "</option>");
					if ("aaa000001".equals(profileId)) {
						sb1.append("<option value=\"user\" " + ">" + LocalUtils.getMessage("label.user") + "</option>");
					}

					// The three fields are assigned only when objlist is non-empty; otherwise they
					// keep their earlier values.
					pCusthiddenValues = sb.toString();
					pManhiddenValues = sb1.toString();
					pOtherhiddenValues = sb2.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		return SUCCESS;
	}

	/**
	 * Swaps "-", the apostrophe and the double quote in a field label for placeholder tokens, so
	 * the label can sit inside a hyphen-separated checkbox value and a quoted attribute. For
	 * example, Start-Date becomes Start&#&8211Date, which still splits into four parts. get_r_Name
	 * reverses the swap. The label must not be null.
	 */
	private String getreplaceName(String la_name) {
		// 连接符
		if (la_name.indexOf("-") != -1) {
			// replaceAll takes a regex, but none of these three patterns contains a regex
			// metacharacter, so each call replaces literal text.
			la_name = la_name.replaceAll("-", "&#&8211");
		}
		if (la_name.indexOf("'") != -1) {
			la_name = la_name.replaceAll("'", "&#&39");
		}
		if (la_name.indexOf("\"") != -1) {
			la_name = la_name.replaceAll("\"", "&#&35");
		}
		return la_name;
	}

	/**
	 * Turns the placeholder tokens back into "-", the apostrophe and the double quote, reversing
	 * getreplaceName. A label that already contained one of the tokens before encoding is changed
	 * too, so the round trip is exact only for labels holding none of them.
	 */
	private String get_r_Name(String la_name) {
		// 连接符
		if (la_name.indexOf("&#&8211") != -1) {
			la_name = la_name.replaceAll("&#&8211", "-");
		}
		if (la_name.indexOf("&#&39") != -1) {
			la_name = la_name.replaceAll("&#&39", "'");
		}
		if (la_name.indexOf("&#&35") != -1) {
			la_name = la_name.replaceAll("&#&35", "\"");
		}
		return la_name;
	}

	/**
	 * Dispatches to the step named by currentStage. "0" to "5" map to steps 1 to 6, "7" to
	 * saveReportPage, "chart" to step 7, and both run stages to step 8. Any other value, including
	 * "6" and null, returns "error" with no action message.
	 */
	public String reportSetWizard() {
		String retPath = ERROR;
		String currentStage = getCurrentStage();

		if ("0".equals(currentStage)) {
			retPath = reportSetStep1();
		} else if ("1".equals(currentStage)) {
			retPath = reportSetStep2();
		} else if ("2".equals(currentStage)) {
			retPath = reportSetStep3();
		} else if ("3".equals(currentStage)) {
			retPath = reportSetStep4();
		} else if ("4".equals(currentStage)) {
			retPath = reportSetStep5();
		} else if ("5".equals(currentStage)) {
			retPath = reportSetStep6();
		} else if ("7".equals(currentStage)) {
			retPath = saveReportPage();
		} else if ("chart".equals(currentStage)) {
			retPath = reportSetStep7();
		} else if ("runSummaryReport".equals(currentStage) || "runMatrixReport".equals(currentStage)) {
			retPath = reportSetStep8();
		}
		return retPath;
	}

	/**
	 * Starts a new wizard. It stores the chosen main object, related object and selReptype in the
	 * session and emits currentStage "1", so the next post runs step 2. It always returns "step1".
	 */
	public String reportSetStep1() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		StringBuffer sb = new StringBuffer();
		Map session = WebUtils.getSession();
		session.put("mainObjectId", getMainObjectId());
		// A missing related object, "", or the text undefined is stored as "", so later steps see
		// a single value meaning no related object.
		if (getRelatedObjectId() != null && !"".equals(getRelatedObjectId())
				&& !"undefined".equals(getRelatedObjectId())) {
			session.put("relatedObjectId", getRelatedObjectId());
		} else {
			session.put("relatedObjectId", "");
		}
		session.put("selReptype", getSelReptype());
		// This replaces hiddenValues outright, so nothing from an earlier page carries into step
		// 1.
		sb.append("<input type='hidden' id='currentStage' name='currentStage' value='1'/>");
		hiddenValues = sb.toString();
		return "step1";
	}

	/**
	 * Returns the checked attribute text when obj_field_value equals one entry of the
	 * comma-separated ObjValues, else "". For example, "t0.a-A-1-N,t0.b-B-2-N" marks "t0.b-B-2-N".
	 * Matching is exact and case-sensitive, so a value containing a comma never matches.
	 */
	private String getFieldChecked(String ObjValues, String obj_field_value) {
		String checked = "";
		// ObjValues must not be null; callers test for null and "" before calling.
		String[] objValueArray = ObjValues.split(",");

		for (int sr = 0; sr < objValueArray.length; sr++) {
			if (objValueArray[sr].equals(obj_field_value)) {
				checked = "checked=\"checked\"";
				break;
			}
		}
		return checked;
	}
	
	
	
	/**
	 * Second wizard step. The branch comes from the request-bound reportType, which is also saved
	 * in the session for later steps. Tabular builds the field checkbox tables, Summary only loads
	 * the field lists, and Matrix loads them and builds optgroup markup. Each branch emits
	 * currentStage "2" and returns its view; failed field queries are only logged, while any other
	 * exception returns "error" with a message.
	 */
	@SuppressWarnings("unchecked")
	public String reportSetStep2() {
		
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
	
		ServiceResult sr = new ServiceResult();
		QueryUtilService qus = new QueryUtilService();
		UserInfo loginUser = WebUtils.getLoginUserInfo();
		String profileId = loginUser.getProfileId();
		Map session = WebUtils.getSession();
		// Object ids come from the session written by step 1, not from this request.
		String mainObjectId = (String) session.get("mainObjectId");
		String relatedObjectId = (String) session.get("relatedObjectId");
		// Saving the report type here is what lets steps 3 to 8 branch on the session value
		// instead of the request.
		session.put("reportType", getReportType());
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
		StringBuffer fieldsb = new StringBuffer();
		StringBuffer relatefieldsb = new StringBuffer();
		NewReportBo bo = new NewReportBo();
		int seq=0;
		String url = "error";

		try{
		if("Tabular".equals(reportType)){
			try {
				// Loads the main-object fields, the related-object fields and the currency list,
				// filtered by the user's profile.
				sr = bo.queryObjectFieldList(mainObjectId, relatedObjectId, profileId);
				if(sr.isSuccess()){
					objlist = (List) sr.get("objList");
					relateobjlist = (List) sr.get("relateobjList");
					muticurrencylist = (List) sr.get("muticurrencyList");
				}
			   
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			}
		
			// Nothing is built when objlist is null or empty, and fieldValues then keeps its
			// earlier value.
			if(objlist != null && objlist.size() > 0){
					fieldsb.append("<table width=\"100%\" >");
					fieldsb.append("<tbody>");
					fieldsb.append("<div class=\"biaoqian\" >");
					fieldsb.append("<h3>"+ qus.queryLabelByLanguage(mainObjectId).getLabelName()+LocalUtils.getMessage("label.outline")+"</h3>");
					// The select-all and clear-all links pass the c_ prefix, start index 0 and the
					// list size. These line up with the checkbox ids c_0 to c_(n-1) built below.
					fieldsb.append("<span><a href=\"javascript:c_selectCol('c_', 0, "+objlist.size()+", true);cleanOdering();\">"+LocalUtils.getMessage("label.selectall")+"</a><b>|</b><a href=\"javascript:c_selectCol('c_', 0, "+objlist.size()+", false);cleanOdering();\">"+LocalUtils.getMessage("label.cancelall")+"</a></span>");
					fieldsb.append("</div>");
					fieldsb.append("<div class=\"titledesc\"><h3>"+ qus.queryLabelByLanguage(mainObjectId).getLabelName()+LocalUtils.getMessage("label.outline")+LocalUtils.getMessage("label.newreport.self")+"：</h3><span id=\"c_checkedfield\"></span></div>");
					fieldsb.append("<hr/><br/>");
				     for (int i = 0; i < objlist.size(); i++) {
				    	 // The label is encoded before it enters the hyphen-separated value, so
				    	 // hyphens inside it cannot break the later split into four parts.
				    	 String la_name = (String) ((Map)objlist.get(i)).get("labelName");
				    	 la_name = getreplaceName(la_name);
						 // Four fields per row: a row opens at indices 0, 4 and 8 and closes after
						 // indices 3, 7 and 11.
						 if (i % 4 == 0) {
							 fieldsb.append(" <tr height=\"25\">");
						 }
						 
						 // name, ownerid and lastmodifydate go to the else branch, where they
						 // start checked when there is no earlier selection. All other fields
						 // start unchecked.
						 if (!("name").equals(((Map)objlist.get(i)).get("schemefieldName")) && !("ownerid").equals(((Map)objlist.get(i)).get("schemefieldName"))
								 && !("lastmodifydate").equals(((Map)objlist.get(i)).get("schemefieldName"))){
							 String Fvalue = "";
							 String checked = "";
							 //多币种字段赋值方式
							 if(muticurrencylist !=null&&muticurrencylist.size()>0&&"c".equals(((Map)objlist.get(i)).get("schemefieldType"))){
								 // With a currency list present, type c fields end their value
								 // with a literal c; every other field uses its schemefieldType.
								 Fvalue = "t0."+((Map)objlist.get(i)).get("schemefieldName")+"-"+la_name+"-"+((Map)objlist.get(i)).get("id")+"-c";
								 //当前网页历史回退数据保存
									if (mainObjValues!=null&&!"".equals(mainObjValues)) {
										// Once an earlier selection exists, getFieldChecked alone
										// decides whether the box is checked.
										checked = getFieldChecked(mainObjValues,Fvalue);
									}
								 fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, "+objlist.size()+");cleanOdering();\" type=\"checkbox\" "+checked+" value=\""+Fvalue+"\"><label for=\"c_"+i+"\">"+((Map)objlist.get(i)).get("labelName")+"</label></td>");
							 }
							 else{
								 Fvalue = "t0."+((Map)objlist.get(i)).get("schemefieldName")+"-"+la_name+"-"+((Map)objlist.get(i)).get("id")+"-"+((Map)objlist.get(i)).get("schemefieldType");
								//当前网页历史回退数据保存
									if (mainObjValues!=null&&!"".equals(mainObjValues)) {
										checked = getFieldChecked(mainObjValues,Fvalue);
									}
								 fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, "+objlist.size()+");cleanOdering();\" type=\"checkbox\" "+checked+" value=\""+Fvalue+"\"><label for=\"c_"+i+"\">"+((Map)objlist.get(i)).get("labelName")+"</label></td>");
							 }
						 }else{
							 // These values follow the same t0.field-label-id-type form that
							 // getFieldChecked compares and that step 3 splits.
							 String Fvalue = "t0."+((Map)objlist.get(i)).get("schemefieldName")+"-"+la_name+"-"+((Map)objlist.get(i)).get("id")+"-"+((Map)objlist.get(i)).get("schemefieldType");
							//当前网页历史回退数据保存
							 if (mainObjValues!=null&&!"".equals(mainObjValues)) {
								 String checked = getFieldChecked(mainObjValues,Fvalue);
		
								 fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, "+objlist.size()+");cleanOdering();\" type=\"checkbox\" "+checked+" value=\""+Fvalue+"\"><label for=\"c_"+i+"\">"+((Map)objlist.get(i)).get("labelName")+"</label></td>");
							 } else {
							     // With no earlier selection, the three fields in this branch are
							     // checked by default.
							     fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, "+objlist.size()+");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\""+Fvalue+"\"><label for=\"c_"+i+"\">"+((Map)objlist.get(i)).get("labelName")+"</label></td>");				
							 }
						 }
				    	 if ((i + 1) % 4 == 0) {
								fieldsb.append("</tr>");
					    }
				     }
				     fieldsb.append("</tbody></table>");
				     fieldValues = fieldsb.toString();
			}
			// The related object's table is built the same way, with d_ ids, the t1 alias and
			// relatedObjValues for the earlier selection. No related field is checked by default.
			if(relateobjlist != null && relateobjlist.size() > 0){
				relatefieldsb.append("<table width=\"100%\" >");
				relatefieldsb.append("<tbody>");
				relatefieldsb.append("<div class=\"biaoqian\" >");
				relatefieldsb.append("<h3>"+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()+LocalUtils.getMessage("label.outline")+"</h3>");
				relatefieldsb.append("<span><a href=\"javascript:d_selectCol('d_', 0, "+relateobjlist.size()+", true);cleanOdering();\">"+LocalUtils.getMessage("label.selectall")+"</a><b>|</b><a href=\"javascript:d_selectCol('d_', 0, "+relateobjlist.size()+", false);cleanOdering();\">"+LocalUtils.getMessage("label.cancelall")+"</a></span>");
				relatefieldsb.append("</div>");
				relatefieldsb.append("<div class=\"titledesc\"><h3>"+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()+LocalUtils.getMessage("label.outline")+LocalUtils.getMessage("label.newreport.self")+"：</h3><span id=\"d_checkedfield\"></span></div>");
				relatefieldsb.append("<hr/><br/>");
			     for (int j = 0; j < relateobjlist.size(); j++) {
			    	 String la_name = (String) ((Map)relateobjlist.get(j)).get("labelName");
			    	 la_name = getreplaceName(la_name);
			    	 if (j % 4 == 0) {
			    		 relatefieldsb.append(" <tr height=\"25\">");
			    	 }
			    	 
			    	 // A related field value looks like t1.amount-Amount-f9-N, and its t1 alias is
			    	 // what step 3 relies on when it builds option values.
			    	 String Fvalue = "t1."+((Map)relateobjlist.get(j)).get("schemefieldName")+"-"+la_name+"-"+((Map)relateobjlist.get(j)).get("id")+"-"+((Map)relateobjlist.get(j)).get("schemefieldType");
						//当前网页历史回退数据保存
			    	 String	checked = "";
						if (relatedObjValues!=null&&!"".equals(relatedObjValues)) {
							 checked = getFieldChecked(relatedObjValues,Fvalue);
		
						}
			    	 relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_"+j+"\" name=\"d_"+j+"\" onclick=\"d_sel('d_', 0, "+relateobjlist.size()+");cleanOdering();\" type=\"checkbox\" "+checked+" value=\""+Fvalue+"\"><label for=\"d_"+j+"\">"+((Map)relateobjlist.get(j)).get("labelName")+"</label></td>");
			    	 
			    	 if ((j + 1) % 4 == 0) {
							relatefieldsb.append("</tr>");
				      }
			     }
			     relatefieldsb.append("</tbody></table>");
			     relatefieldValues = relatefieldsb.toString();
			}
		
			// currentStage "2" makes the next post run step 3.
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='2'/>");
		   
		    hiddenValues = sb.toString();
			url = "Tabularstep2";
	
		}else if("Summary".equals(reportType)){
			try {
				// Summary loads its lists into objlist and relateobjlist for the view; no markup
				// is built here.
				sr = bo.queryObjectSummaryFieldList(mainObjectId, relatedObjectId, profileId);
				if(sr.isSuccess()){
					objlist = (List) sr.get("objList");
					relateobjlist = (List) sr.get("relateobjList");
				}
			   
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			}
			
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='2'/>");
		 
		    hiddenValues = sb.toString();
			url = "Summarystep2";
		
		}else if("Matrix".equals(reportType)){
			try {
				// Matrix loads its field lists through queryHzFieldList, the same call Summary
				// step 3 uses.
				sr = bo.queryHzFieldList(mainObjectId, relatedObjectId, profileId);
				if(sr.isSuccess()){
					objlist = (List) sr.get("objList");
					relateobjlist = (List) sr.get("relateobjList");
				}
			   
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			}

			// The optgroup strings are built only when the related object has fields. tableName
			// opens the main object's group, and relatetableName closes it and opens the related
			// object's group.
			if(relateobjlist != null && relateobjlist.size() > 0){
				
				sb2.append("<optgroup label='"+ qus.queryLabelByLanguage(mainObjectId).getLabelName()+"'>");				
				sb3.append("</optgroup><optgroup label='"+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()+"'>");
				tableName = sb2.toString();
				relatetableName = sb3.toString();
			}
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='2'/>");	   
			hiddenValues = sb.toString();
			url = "Matrixstep2";
		 }
		return url;
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			this.addActionMessage("操作失败,请重新设置报表!");
			return "error";
		}
	}
	
	/**
	 * Third wizard step, branching on the session report type. Tabular builds the duel_select_0
	 * list of chosen fields. Summary stores the gather settings posted from step 2 and loads field
	 * lists. Matrix stores the twelve grouping, sort and date settings and loads field lists. Each
	 * emits currentStage "3"; other types return "error" without a message.
	 */
	@SuppressWarnings("unchecked")
	public String reportSetStep3() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1 = ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);
	
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		UserInfo loginUser = WebUtils.getLoginUserInfo();
		String profileId = loginUser.getProfileId();
		HttpServletRequest request = getRequest();
		Map session = WebUtils.getSession();
		QueryUtilService qus = new QueryUtilService();
		// Parameter names are read up front. Only the Tabular branch walks them, and only when
		// fieldOdering is empty.
		Enumeration enume = request.getParameterNames();
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
	    String value = "";
	    String url = "error";
		// Report type and object ids come from the session written by steps 1 and 2.
		String reportType = (String) session.get("reportType");
		String mainObjectId = (String) session.get("mainObjectId");
		String relatedObjectId = (String) session.get("relatedObjectId");
		
		try{
		if("Tabular".equals(reportType)){
			sb1.append("<select id='duel_select_0' multiple=\"true\" size=\"20\" name=\"duel_select_0\" list=\"selectedFieldList\" listKey=\"fieldId\" listValue=\"labelName\" cssClass=\"select1\" >");
			// A non-empty fieldOdering fixes the option order. Without it, the order is whatever
			// getParameterNames yields.
			if(fieldOdering != null && !"".equals(fieldOdering)){
				String[] str = fieldOdering.split(",");
				for(int i=0;i<str.length;i++){
					String la_name = "";
					// Each entry needs four hyphen-separated parts. For "t0.amount-Amount-f01-N"
					// the option value is t0.amount-f01-N and the text is Amount after get_r_Name.
					// An entry with fewer parts throws, and the outer catch returns "error".
					String[] fieldvalue = str[i].split("-");
					la_name = (String) fieldvalue[1];
					//翻译字段标签
		        	la_name = get_r_Name(la_name);
			    	sb1.append("<option value='"+escapeHtml(fieldvalue[0]+"-"+fieldvalue[2]+"-"+fieldvalue[3])+"'>"+escapeHtml(la_name)+"</option>");
				}
			}else{
				while (enume.hasMoreElements()) {
					String schemefieldName = (String) enume.nextElement(); //请求参数名称
					value = request.getParameter(schemefieldName);  // value : “t0.xxxxx-标签”
					// 主对象字段
		    		if (schemefieldName.startsWith("c_")){
		    			String la_name = "";	
						// Checkbox values use the same four-part form, so the label is again the
						// second part. Parameters whose names start with neither c_ nor d_ are
						// skipped.
						la_name = value.split("-")[1];					
						//翻译字段标签
			        	la_name = get_r_Name(la_name);	
		    			sb1.append("<option value='"+escapeHtml(value.split("-")[0]+"-"+value.split("-")[2]+"-"+value.split("-")[3])+"'>"+escapeHtml(la_name)+"</option>");
		    		}
					// 相关对象字段 (字段所属表“t1.xxxxx-标签”)
		    		else if (schemefieldName.startsWith("d_")) {	    			
		    			String la_name = "";					
						la_name = value.split("-")[1];							
						//翻译字段标签
			        la_name = get_r_Name(la_name);	
		    			sb1.append("<option value='"+escapeHtml(value.split("-")[0]+"-"+value.split("-")[2]+"-"+value.split("-")[3])+"'>"+escapeHtml(la_name)+"</option>");
		    		}
				}
			}
			sb1.append("</select>");

			// fieldUpDown carries the select to the page as raw markup; the values and labels
			// inside were escaped as they were appended.
			fieldUpDown = sb1.toString();
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");
		   
		    hiddenValues = sb.toString();
			url = "Tabularstep3";
	
		}else if("Summary".equals(reportType)){
			// The gather fields, their ids and the total-record choice posted from step 2 are kept
			// in the session for steps 4, 7 and 8.
			session.put("gatherField",getGatherField());
			session.put("gatherFieldId",getGatherFieldId());
			session.put("totalRecord",getTotalRecord());		
		try {
				// Summary step 3 loads through queryHzFieldList and Matrix step 3 through
				// queryObjectSummaryFieldList, the reverse of what step 2 uses.
				sr = bo.queryHzFieldList(mainObjectId, relatedObjectId, profileId);
				if(sr.isSuccess()){
					objlist = (List) sr.get("objList");
					relateobjlist = (List) sr.get("relateobjList");
				}
			   
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			}

			if(relateobjlist != null && relateobjlist.size() > 0){
				
				sb2.append("<optgroup label='"+ qus.queryLabelByLanguage(mainObjectId).getLabelName()+"'>");				
				sb3.append("</optgroup><optgroup label='"+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()+"'>");
				tableName = sb2.toString();
				relatetableName = sb3.toString();
			}
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");	   
			hiddenValues = sb.toString();
			url = "Summarystep3";
		
		}else if("Matrix".equals(reportType)){

			// The Matrix grouping, sort and date choices posted from step 2 are stored here. Step
			// 4 reads the grouping keys back to decide which fields start checked.
			session.put("transverseGroupOne",getTransverseGroupOne());
			session.put("transverseGroupTwo",getTransverseGroupTwo());
			session.put("lengthwaysGroupOne",getLengthwaysGroupOne());
			session.put("lengthwaysGroupTwo",getLengthwaysGroupTwo());
			session.put("transverseSortTypeOne", getTransverseSortTypeOne());
			session.put("transverseSortTypeTwo", getTransverseSortTypeTwo());
			session.put("lengthwaysSortTypeOne", getLengthwaysSortTypeOne());
			session.put("lengthwaysSortTypeTwo", getLengthwaysSortTypeTwo());
			session.put("transverseDateTypeOne", getTransverseDateTypeOne());
			session.put("transverseDateTypeTwo", getTransverseDateTypeTwo());
			session.put("lengthwaysDateTypeOne", getLengthwaysDateTypeOne());
			session.put("lengthwaysDateTypeTwo", getLengthwaysDateTypeTwo());
			try {
				sr = bo.queryObjectSummaryFieldList(mainObjectId, relatedObjectId, profileId);
				if(sr.isSuccess()){
					objlist = (List) sr.get("objList");
					relateobjlist = (List) sr.get("relateobjList");
				}
			   
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			}
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");
		    hiddenValues = sb.toString();
			url = "Matrixstep3";
		 }		
		 return url;
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
				this.addActionMessage("操作失败,请重新设置报表!");
				return "error";
			}
	}

	/**
	 * Same escaping as the Object overload, but null returns "" instead of the text null. For
	 * example, O'Neil & "Co" becomes O&#39;Neil &amp; &quot;Co&quot;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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

    /**
     * 报表设置第四步：按报表类型（表格、汇总、矩阵）生成字段选择页面内容，并把当前设置存入session
     *
     * @return 对应报表类型的第四步页面标识，失败时返回"error"
     */
    public String reportSetStep4() {
        // The tab id is placed on the request before the type branch, so the view has it on every
        // path.
        AppContext appContext = new AppContext();
        appContext.setTabId("acf100000");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);
        ServiceResult sr = new ServiceResult();
        NewReportBo bo = new NewReportBo();
        QueryUtilService qus = new QueryUtilService();
        String profileId = WebUtils.getLoginUserInfo().getProfileId();
        // Stays "error" when the session report type is none of Tabular, Summary or Matrix. That
        // case returns "error" without an action message.
        String url = "error";
        try {
            // The session is fetched inside the try, so a failure there also ends in the shared
            // "error" path.
            Map session = WebUtils.getSession();
            StringBuffer sb = new StringBuffer();
            StringBuffer sb1 = new StringBuffer();
            StringBuffer fieldsb = new StringBuffer();
            StringBuffer relatefieldsb = new StringBuffer();
            // These locals hide the action fields of the same name. The report type and both
            // object ids therefore come from the session written by earlier steps, not from this
            // request's parameters.
            String reportType = (String) session.get("reportType");
            String mainObjectId = (String) session.get("mainObjectId");
            String relatedObjectId = (String) session.get("relatedObjectId");
            if ("Tabular".equals(reportType)) {
                // The field list and names posted from step 3 are saved for step 5, which reads
                // them back from the session to run the tabular report.
                session.put("fieldList", getFieldList());
                session.put("fieldListName", getFieldListName());
                Map<String, String> map1 = new HashMap<>();
                // The "my" option is left out when the main object is itself user. The "all"
                // option is always offered.
                if (!"user".equals(mainObjectId)) {
                    map1.put("user",
                            LocalUtils.getMessage("label.my") + qus.queryLabelByLanguage(mainObjectId).getLabelName());
                }
                map1.put("all",
                        LocalUtils.getMessage("label.all") + qus.queryLabelByLanguage(mainObjectId).getLabelName());
                setObjName(map1);
                try {
                    // A failed or throwing date query is only logged. The step still returns
                    // Tabularstep4, and dateField keeps its previous value.
                    sr = bo.queryObjectDateFieldList(mainObjectId, relatedObjectId, profileId);
                    if (sr.isSuccess()) {
                        dateFieldList = (List) sr.get("objList");
                        relatedateFieldList = (List) sr.get("relateobjList");
                        //日期字段下拉框，有相关对象时选项前加对象名称
                        sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
                        // When the related object has date fields, each option label is prefixed
                        // with its object's label and a separator so that fields from both objects
                        // can be told apart. Otherwise only main-object fields are listed, with no
                        // prefix.
                        if (relatedateFieldList != null && relatedateFieldList.size() > 0) {
                            for (int i = 0; i < dateFieldList.size(); i++) {
                                // Option values put the t0 or t1 alias before the field name, for
                                // example "t0.createdate" for a main-object field.
                                sb1.append(new StringBuilder("<option value=\"t0.")
                                        .append(((Map) dateFieldList.get(i)).get("schemefieldName")).append("\">")
                                        .append(qus.queryLabelByLanguage(mainObjectId).getLabelName()).append("\uff1a")
                                        .append(((Map) dateFieldList.get(i)).get("labelName").toString())
                                        .append("</option>").toString());
                            }
                            for (int i = 0; i < relatedateFieldList.size(); i++) {
                                sb1.append(new StringBuilder("<option value=\"t1.")
                                        .append(((Map) relatedateFieldList.get(i)).get("schemefieldName")).append("\">")
                                        .append(qus.queryLabelByLanguage(relatedObjectId).getLabelName())
                                        .append("\uff1a")
                                        .append(((Map) relatedateFieldList.get(i)).get("labelName").toString())
                                        .append("</option>").toString());
                            }
                        } else {
                            for (int i = 0; i < dateFieldList.size(); i++) {
                                sb1.append(new StringBuilder("<option value=\"t0.")
                                        .append(((Map) dateFieldList.get(i)).get("schemefieldName")).append("\">")
                                        .append(((Map) dateFieldList.get(i)).get("labelName").toString())
                                        .append("</option>").toString());
                            }
                        }
                        sb1.append("</select>");
                        // dateField is replaced only after the whole select is built, so an
                        // exception midway leaves its earlier value in place.
                        dateField = sb1.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }
                // Every branch emits the same hidden currentStage input with value 4.
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='4'/>");
                hiddenValues = sb.toString();
                url = "Tabularstep4";
            } else if ("Summary".equals(reportType)) {
                // Summary reads the gather fields from the session. The Matrix branch instead
                // takes them from the request and stores them in the session first.
                String gatherField = (String) session.get("gatherField");
                // A null setting gives an empty array, so the matching loops run zero times.
                String[] gathercheck = gatherField != null ? gatherField.split(",") : new String[0];
                try {
                    // Field lists are filtered by the logged-in user's profile id, read once
                    // before the try block.
                    sr = bo.queryObjectFieldList(mainObjectId, relatedObjectId, profileId);
                    if (sr.isSuccess()) {
                        // Results go into the action's objlist and relateobjlist fields. If the
                        // query fails or reports no success, those fields keep whatever they held
                        // before.
                        objlist = (List) sr.get("objList");
                        relateobjlist = (List) sr.get("relateobjList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }
                // Reused for both lists as the alias-qualified name, such as "t1.amount", that is
                // compared with the grouping settings.
                String schemefieldName = "";
                // Nothing is built for a null or empty list, and fieldValues then keeps its
                // earlier value.
                if (objlist != null && objlist.size() > 0) {
                    fieldsb.append("<table width=\"100%\" >");
                    fieldsb.append("<tbody>");
                    fieldsb.append("<div class=\"biaoqian\" >");
                    fieldsb.append(new StringBuilder("<h3>")
                            .append(qus.queryLabelByLanguage(mainObjectId).getLabelName())
                            .append(LocalUtils.getMessage("label.outline")).append("</h3>").toString());
                    // The prefix, start index 0 and list size passed to c_selectCol line up with
                    // the checkbox ids c_0 to c_(n-1) built below. The ids and these arguments
                    // must change together.
                    fieldsb.append(new StringBuilder("<span><a href=\"javascript:c_selectCol('c_', 0, ")
                            .append(objlist.size()).append(", true);cleanOdering();\">")
                            .append(LocalUtils.getMessage("label.selectall"))
                            .append("</a><b>|</b><a href=\"javascript:c_selectCol('c_', 0, ").append(objlist.size())
                            .append(", false);cleanOdering();\">").append(LocalUtils.getMessage("label.cancelall"))
                            .append("</a></span>").toString());
                    fieldsb.append("</div>");
                    fieldsb.append(new StringBuilder("<div class=\"titledesc\"><h3>")
                            .append(qus.queryLabelByLanguage(mainObjectId).getLabelName())
                            .append(LocalUtils.getMessage("label.outline"))
                            .append(LocalUtils.getMessage("label.newreport.self"))
                            .append("\uff1a</h3><span id=\"c_checkedfield\"></span></div>").toString());
                    fieldsb.append("<hr/><br/>");
                    //每行显示4个字段
                    for (int i = 0; i < objlist.size(); i++) {
                        // Four checkboxes per row. A row opens at indices 0, 4, 8 and closes after
                        // 3, 7, 11 through the check further down, so both checks must use the
                        // same width.
                        if (i % 4 == 0) {
                            fieldsb.append(" <tr height=\"25\">");
                        }
                        boolean falg = false;
                        if (gatherField != null && !"".equals(gatherField)) {
                            for (int j = 0; j < gathercheck.length; j++) {
                                // Gather-field entries carry a three-character alias prefix that
                                // substring(3) removes, so "t0.amount" matches a field named
                                // amount. An entry shorter than three characters, or a row without
                                // schemefieldName, throws; the outer catch then returns "error".
                                if (((Map) objlist.get(i)).get("schemefieldName").equals(gathercheck[j].substring(3))) {
                                    String la_name = (String) ((Map) objlist.get(i)).get("labelName");
                                    la_name = getreplaceName(la_name);
                                    // The checkbox value joins alias, field name, cleaned label,
                                    // field id and field type with "-". For example, field amount
                                    // with label Amount, id f01 and type N gives
                                    // "t0.amount-Amount-f01-N". getFieldChecked receives this
                                    // exact text, so every place that builds it must use the same
                                    // order.
                                    String Fvalue = new StringBuilder("t0.")
                                            .append(((Map) objlist.get(i)).get("schemefieldName")).append("-")
                                            .append(la_name).append("-").append(((Map) objlist.get(i)).get("id"))
                                            .append("-").append(((Map) objlist.get(i)).get("schemefieldType"))
                                            .toString();
                                    fieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_").append(i)
                                            .append("\" name=\"c_").append(i).append("\" onclick=\"c_sel('c_', 0, ")
                                            .append(objlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\"")
                                            .append(Fvalue).append("\"><label for=\"c_").append(i).append("\">")
                                            .append(((Map) objlist.get(i)).get("labelName")).append("</label></td>")
                                            .toString());
                                    // A gather field is always rendered checked. The flag skips
                                    // the grouping and earlier-selection logic for it, and break
                                    // stops at the first matching entry.
                                    falg = true;
                                    break;
                                }
                            }
                        }
                        if (!falg) {
                            schemefieldName = new StringBuilder("t0.")
                                    .append(((Map) objlist.get(i)).get("schemefieldName")).toString();
                            String la_name = (String) ((Map) objlist.get(i)).get("labelName");
                            la_name = getreplaceName(la_name);
                            // With no earlier selection, the transverse grouping fields and the
                            // name, ownerid and lastmodifydate fields go to the else branch and
                            // start checked. Every other field starts unchecked.
                            if (!schemefieldName.equals(getTransverseGroupOne())
                                    && !schemefieldName.equals(getTransverseGroupTwo())
                                    && !schemefieldName.equals(getTransverseGroupThree())
                                    && !"name".equals(((Map) objlist.get(i)).get("schemefieldName"))
                                    && !"ownerid".equals(((Map) objlist.get(i)).get("schemefieldName"))
                                    && !"lastmodifydate".equals(((Map) objlist.get(i)).get("schemefieldName"))) {
                                String Fvalue = new StringBuilder("t0.")
                                        .append(((Map) objlist.get(i)).get("schemefieldName")).append("-")
                                        .append(la_name).append("-").append(((Map) objlist.get(i)).get("id"))
                                        .append("-").append(((Map) objlist.get(i)).get("schemefieldType")).toString();
                                // Once an earlier selection exists, getFieldChecked alone decides
                                // the checked state and the defaults above no longer apply. Its
                                // result is inserted as-is between the type and value attributes.
                                if (mainObjValues != null && !"".equals(mainObjValues)) {
                                    String checked = getFieldChecked(mainObjValues, Fvalue);
                                    fieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_").append(i)
                                            .append("\" name=\"c_").append(i).append("\" onclick=\"c_sel('c_', 0, ")
                                            .append(objlist.size()).append(");cleanOdering();\" type=\"checkbox\" ")
                                            .append(checked).append(" value=\"").append(Fvalue)
                                            .append("\"><label for=\"c_").append(i).append("\">")
                                            .append(((Map) objlist.get(i)).get("labelName")).append("</label></td>")
                                            .toString());
                                } else {
                                    fieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_").append(i)
                                            .append("\" name=\"c_").append(i).append("\" onclick=\"c_sel('c_', 0, ")
                                            .append(objlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\"  value=\"").append(Fvalue)
                                            .append("\"><label for=\"c_").append(i).append("\">")
                                            .append(((Map) objlist.get(i)).get("labelName")).append("</label></td>")
                                            .toString());
                                }
                            } else {
                                String Fvalue = new StringBuilder("t0.")
                                        .append(((Map) objlist.get(i)).get("schemefieldName")).append("-")
                                        .append(la_name).append("-").append(((Map) objlist.get(i)).get("id"))
                                        .append("-").append(((Map) objlist.get(i)).get("schemefieldType")).toString();
                                if (mainObjValues != null && !"".equals(mainObjValues)) {
                                    String checked = getFieldChecked(mainObjValues, Fvalue);
                                    fieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_").append(i)
                                            .append("\" name=\"c_").append(i).append("\" onclick=\"c_sel('c_', 0, ")
                                            .append(objlist.size()).append(");cleanOdering();\" type=\"checkbox\" ")
                                            .append(checked).append(" value=\"").append(Fvalue)
                                            .append("\"><label for=\"c_").append(i).append("\">")
                                            .append(((Map) objlist.get(i)).get("labelName")).append("</label></td>")
                                            .toString());
                                } else {
                                    fieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_").append(i)
                                            .append("\" name=\"c_").append(i).append("\" onclick=\"c_sel('c_', 0, ")
                                            .append(objlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\"")
                                            .append(Fvalue).append("\"><label for=\"c_").append(i).append("\">")
                                            .append(((Map) objlist.get(i)).get("labelName")).append("</label></td>")
                                            .toString());
                                }
                            }
                        }
                        // Closes the row opened three indices earlier. With 6 fields, the row
                        // opened at index 4 gets no closing tag from this check.
                        if ((i + 1) % 4 == 0) {
                            fieldsb.append("</tr>");
                        }
                    }
                    fieldsb.append("</tbody></table>");
                    fieldValues = fieldsb.toString();
                }
                // The related-object table is built only for a non-empty list and has its own
                // select-all links over the d_ ids.
                if (relateobjlist != null && relateobjlist.size() > 0) {
                    relatefieldsb.append("<table width=\"100%\" >");
                    relatefieldsb.append("<tbody>");
                    relatefieldsb.append("<div class=\"biaoqian\" >");
                    relatefieldsb.append(new StringBuilder("<h3>")
                            .append(qus.queryLabelByLanguage(relatedObjectId).getLabelName())
                            .append(LocalUtils.getMessage("label.outline")).append("</h3>").toString());
                    relatefieldsb.append(new StringBuilder("<span><a href=\"javascript:d_selectCol('d_', 0, ")
                            .append(relateobjlist.size()).append(", true);cleanOdering();\">")
                            .append(LocalUtils.getMessage("label.selectall"))
                            .append("</a><b>|</b><a href=\"javascript:d_selectCol('d_', 0, ")
                            .append(relateobjlist.size()).append(", false);cleanOdering();\">")
                            .append(LocalUtils.getMessage("label.cancelall")).append("</a></span>").toString());
                    relatefieldsb.append("</div>");
                    relatefieldsb.append(new StringBuilder("<div class=\"titledesc\"><h3>")
                            .append(qus.queryLabelByLanguage(relatedObjectId).getLabelName())
                            .append(LocalUtils.getMessage("label.outline"))
                            .append("\u9009\u4e2d\u7684\u5b57\u6bb5\uff1a</h3><span id=\"d_checkedfield\"></span></div>")
                            .toString());
                    relatefieldsb.append("<hr/><br/>");
                    for (int j = 0; j < relateobjlist.size(); j++) {
                        if (j % 4 == 0) {
                            relatefieldsb.append(" <tr height=\"25\">");
                        }
                        boolean falg = false;
                        if (gatherField != null && !"".equals(gatherField)) {
                            for (int c = 0; c < gathercheck.length; c++) {
                                if (((Map) relateobjlist.get(j)).get("schemefieldName")
                                        .equals(gathercheck[c].substring(3))) {
                                    String la_name = (String) ((Map) relateobjlist.get(j)).get("labelName");
                                    la_name = getreplaceName(la_name);
                                    // Related-object fields use the t1 alias and d_ ids.
                                    // Main-object fields use t0 and c_, so the two checkbox sets
                                    // never share ids.
                                    String Fvalue = new StringBuilder("t1.")
                                            .append(((Map) relateobjlist.get(j)).get("schemefieldName")).append("-")
                                            .append(la_name).append("-").append(((Map) relateobjlist.get(j)).get("id"))
                                            .append("-").append(((Map) relateobjlist.get(j)).get("schemefieldType"))
                                            .toString();
                                    relatefieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_")
                                            .append(j).append("\" name=\"d_").append(j)
                                            .append("\" onclick=\"d_sel('d_', 0, ").append(relateobjlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\"")
                                            .append(Fvalue).append("\"><label for=\"d_").append(j).append("\">")
                                            .append(((Map) relateobjlist.get(j)).get("labelName"))
                                            .append("</label></td>").toString());
                                    falg = true;
                                    break;
                                }
                            }
                        }
                        if (!falg) {
                            schemefieldName = new StringBuilder("t1.")
                                    .append(((Map) relateobjlist.get(j)).get("schemefieldName")).toString();
                            String la_name = (String) ((Map) relateobjlist.get(j)).get("labelName");
                            la_name = getreplaceName(la_name);
                            // The related object has no name, ownerid or lastmodifydate rule. With
                            // no earlier selection, only its grouping fields start checked.
                            if (!schemefieldName.equals(getTransverseGroupOne())
                                    && !schemefieldName.equals(getTransverseGroupTwo())
                                    && !schemefieldName.equals(getTransverseGroupThree())) {
                                String Fvalue = new StringBuilder("t1.")
                                        .append(((Map) relateobjlist.get(j)).get("schemefieldName")).append("-")
                                        .append(la_name).append("-").append(((Map) relateobjlist.get(j)).get("id"))
                                        .append("-").append(((Map) relateobjlist.get(j)).get("schemefieldType"))
                                        .toString();
                                // relatedObjValues plays the same role for the related object as
                                // mainObjValues does for the main object.
                                if (relatedObjValues != null && !"".equals(relatedObjValues)) {
                                    String checked = getFieldChecked(relatedObjValues, Fvalue);
                                    relatefieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_")
                                            .append(j).append("\" name=\"d_").append(j)
                                            .append("\" onclick=\"d_sel('d_', 0, ").append(relateobjlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" ").append(checked)
                                            .append(" value=\"").append(Fvalue).append("\"><label for=\"d_").append(j)
                                            .append("\">").append(((Map) relateobjlist.get(j)).get("labelName"))
                                            .append("</label></td>").toString());
                                } else {
                                    relatefieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_")
                                            .append(j).append("\" name=\"d_").append(j)
                                            .append("\" onclick=\"d_sel('d_', 0, ").append(relateobjlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\"  value=\"").append(Fvalue)
                                            .append("\"><label for=\"d_").append(j).append("\">")
                                            .append(((Map) relateobjlist.get(j)).get("labelName"))
                                            .append("</label></td>").toString());
                                }
                            } else {
                                String Fvalue = new StringBuilder("t1.")
                                        .append(((Map) relateobjlist.get(j)).get("schemefieldName")).append("-")
                                        .append(la_name).append("-").append(((Map) relateobjlist.get(j)).get("id"))
                                        .append("-").append(((Map) relateobjlist.get(j)).get("schemefieldType"))
                                        .toString();
                                if (relatedObjValues != null && !"".equals(relatedObjValues)) {
                                    String checked = getFieldChecked(relatedObjValues, Fvalue);
                                    relatefieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_")
                                            .append(j).append("\" name=\"d_").append(j)
                                            .append("\" onclick=\"d_sel('d_', 0, ").append(relateobjlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" ").append(checked)
                                            .append(" value=\"").append(Fvalue).append("\"><label for=\"d_").append(j)
                                            .append("\">").append(((Map) relateobjlist.get(j)).get("labelName"))
                                            .append("</label></td>").toString());
                                } else {
                                    relatefieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_")
                                            .append(j).append("\" name=\"d_").append(j)
                                            .append("\" onclick=\"d_sel('d_', 0, ").append(relateobjlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\"")
                                            .append(Fvalue).append("\"><label for=\"d_").append(j).append("\">")
                                            .append(((Map) relateobjlist.get(j)).get("labelName"))
                                            .append("</label></td>").toString());
                                }
                            }
                        }
                        if ((j + 1) % 4 == 0) {
                            relatefieldsb.append("</tr>");
                        }
                    }
                    relatefieldsb.append("</tbody></table>");
                    relatefieldValues = relatefieldsb.toString();
                }
                // The transverse grouping, sort type and date type settings of this request are
                // saved after the HTML is built. The exclusion checks above already read the
                // grouping values from the getters, not from the session.
                session.put("transverseGroupOne", getTransverseGroupOne());
                session.put("transverseGroupTwo", getTransverseGroupTwo());
                session.put("transverseGroupThree", getTransverseGroupThree());
                session.put("transverseSortTypeOne", getTransverseSortTypeOne());
                session.put("transverseSortTypeTwo", getTransverseSortTypeTwo());
                session.put("transverseSortTypeThree", getTransverseSortTypeThree());
                session.put("transverseDateTypeOne", getTransverseDateTypeOne());
                session.put("transverseDateTypeTwo", getTransverseDateTypeTwo());
                session.put("transverseDateTypeThree", getTransverseDateTypeThree());
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='4'/>");
                hiddenValues = sb.toString();
                url = "Summarystep4";
            } else if ("Matrix".equals(reportType)) {
                // Matrix stores the submitted gather fields, their ids and the total record
                // setting before building anything. They stay in the session even if the field
                // query below fails.
                session.put("gatherField", getGatherField());
                session.put("gatherFieldId", getGatherFieldId());
                session.put("totalRecord", getTotalRecord());
                String[] gathercheck = getGatherField() != null ? getGatherField().split(",") : new String[0];
                // Matrix excludes its grouping fields using the values saved in the session, while
                // Summary compares with the getters of the current request.
                String transverseGroupOne = (String) session.get("transverseGroupOne");
                String transverseGroupTwo = (String) session.get("transverseGroupTwo");
                String lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
                String lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
                try {
                    sr = bo.queryObjectFieldList(mainObjectId, relatedObjectId, profileId);
                    if (sr.isSuccess()) {
                        objlist = (List) sr.get("objList");
                        relateobjlist = (List) sr.get("relateobjList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }
                String schemefieldName = "";
                // Unlike Summary, only null is checked here. An empty field list still produces
                // the header, the select-all links with a count of 0, and an empty table.
                if (objlist != null) {
                    fieldsb.append("<table width=\"100%\" >");
                    fieldsb.append("<tbody>");
                    fieldsb.append("<div class=\"biaoqian\" >");
                    fieldsb.append(new StringBuilder("<h3>")
                            .append(qus.queryLabelByLanguage(mainObjectId).getLabelName())
                            .append(LocalUtils.getMessage("label.outline")).append("</h3>").toString());
                    fieldsb.append(new StringBuilder("<span><a href=\"javascript:c_selectCol('c_', 0, ")
                            .append(objlist.size()).append(", true);cleanOdering();\">")
                            .append(LocalUtils.getMessage("label.selectall"))
                            .append("</a><b>|</b><a href=\"javascript:c_selectCol('c_', 0, ").append(objlist.size())
                            .append(", false);cleanOdering();\">").append(LocalUtils.getMessage("label.cancelall"))
                            .append("</a></span>").toString());
                    fieldsb.append("</div>");
                    fieldsb.append(new StringBuilder("<div class=\"titledesc\"><h3>")
                            .append(qus.queryLabelByLanguage(mainObjectId).getLabelName())
                            .append(LocalUtils.getMessage("label.outline"))
                            .append("\u9009\u4e2d\u7684\u5b57\u6bb5\uff1a</h3><span id=\"c_checkedfield\"></span></div>")
                            .toString());
                    fieldsb.append("<hr/><br/>");
                    for (int i = 0; i < objlist.size(); i++) {
                        if (i % 4 == 0) {
                            fieldsb.append(" <tr height=\"25\">");
                        }
                        boolean falg = false;
                        // getGatherField() is the request value that was just stored in the
                        // session, not a session read.
                        if (getGatherField() != null && !"".equals(getGatherField())) {
                            for (int j = 0; j < gathercheck.length; j++) {
                                if (((Map) objlist.get(i)).get("schemefieldName").equals(gathercheck[j].substring(3))) {
                                    String la_name = (String) ((Map) objlist.get(i)).get("labelName");
                                    la_name = getreplaceName(la_name);
                                    String Fvalue = new StringBuilder("t0.")
                                            .append(((Map) objlist.get(i)).get("schemefieldName")).append("-")
                                            .append(la_name).append("-").append(((Map) objlist.get(i)).get("id"))
                                            .append("-").append(((Map) objlist.get(i)).get("schemefieldType"))
                                            .toString();
                                    fieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_").append(i)
                                            .append("\" name=\"c_").append(i).append("\" onclick=\"c_sel('c_', 0, ")
                                            .append(objlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\"")
                                            .append(Fvalue).append("\"><label for=\"c_").append(i).append("\">")
                                            .append(((Map) objlist.get(i)).get("labelName")).append("</label></td>")
                                            .toString());
                                    falg = true;
                                    break;
                                }
                            }
                        }
                        if (!falg) {
                            schemefieldName = new StringBuilder("t0.")
                                    .append(((Map) objlist.get(i)).get("schemefieldName")).toString();
                            String la_name = (String) ((Map) objlist.get(i)).get("labelName");
                            la_name = getreplaceName(la_name);
                            // Same defaults as in Summary, except that both transverse and
                            // lengthways grouping fields count as grouping fields.
                            if (!schemefieldName.equals(transverseGroupOne)
                                    && !schemefieldName.equals(transverseGroupTwo)
                                    && !schemefieldName.equals(lengthwaysGroupOne)
                                    && !schemefieldName.equals(lengthwaysGroupTwo)
                                    && !"name".equals(((Map) objlist.get(i)).get("schemefieldName"))
                                    && !"ownerid".equals(((Map) objlist.get(i)).get("schemefieldName"))
                                    && !"lastmodifydate".equals(((Map) objlist.get(i)).get("schemefieldName"))) {
                                String Fvalue = new StringBuilder("t0.")
                                        .append(((Map) objlist.get(i)).get("schemefieldName")).append("-")
                                        .append(la_name).append("-").append(((Map) objlist.get(i)).get("id"))
                                        .append("-").append(((Map) objlist.get(i)).get("schemefieldType")).toString();
                                if (mainObjValues != null && !"".equals(mainObjValues)) {
                                    String checked = getFieldChecked(mainObjValues, Fvalue);
                                    fieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_").append(i)
                                            .append("\" name=\"c_").append(i).append("\" onclick=\"c_sel('c_', 0, ")
                                            .append(objlist.size()).append(");cleanOdering();\" type=\"checkbox\" ")
                                            .append(checked).append(" value=\"").append(Fvalue)
                                            .append("\"><label for=\"c_").append(i).append("\">")
                                            .append(((Map) objlist.get(i)).get("labelName")).append("</label></td>")
                                            .toString());
                                } else {
                                    fieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_").append(i)
                                            .append("\" name=\"c_").append(i).append("\" onclick=\"c_sel('c_', 0, ")
                                            .append(objlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\"  value=\"").append(Fvalue)
                                            .append("\"><label for=\"c_").append(i).append("\">")
                                            .append(((Map) objlist.get(i)).get("labelName")).append("</label></td>")
                                            .toString());
                                }
                            } else {
                                String Fvalue = new StringBuilder("t0.")
                                        .append(((Map) objlist.get(i)).get("schemefieldName")).append("-")
                                        .append(la_name).append("-").append(((Map) objlist.get(i)).get("id"))
                                        .append("-").append(((Map) objlist.get(i)).get("schemefieldType")).toString();
                                if (mainObjValues != null && !"".equals(mainObjValues)) {
                                    String checked = getFieldChecked(mainObjValues, Fvalue);
                                    fieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_").append(i)
                                            .append("\" name=\"c_").append(i).append("\" onclick=\"c_sel('c_', 0, ")
                                            .append(objlist.size()).append(");cleanOdering();\" type=\"checkbox\" ")
                                            .append(checked).append(" value=\"").append(Fvalue)
                                            .append("\"><label for=\"c_").append(i).append("\">")
                                            .append(((Map) objlist.get(i)).get("labelName")).append("</label></td>")
                                            .toString());
                                } else {
                                    fieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_").append(i)
                                            .append("\" name=\"c_").append(i).append("\" onclick=\"c_sel('c_', 0, ")
                                            .append(objlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\"")
                                            .append(Fvalue).append("\"><label for=\"c_").append(i).append("\">")
                                            .append(((Map) objlist.get(i)).get("labelName")).append("</label></td>")
                                            .toString());
                                }
                            }
                        }
                        if ((i + 1) % 4 == 0) {
                            fieldsb.append("</tr>");
                        }
                    }
                    fieldsb.append("</tbody></table>");
                    fieldValues = fieldsb.toString();
                }
                // As in Summary, the related table needs a non-empty list, while the main table
                // above needs only a non-null one.
                if (relateobjlist != null && relateobjlist.size() > 0) {
                    relatefieldsb.append("<table width=\"100%\" >");
                    relatefieldsb.append("<tbody>");
                    relatefieldsb.append("<div class=\"biaoqian\" >");
                    relatefieldsb.append(new StringBuilder("<h3>")
                            .append(qus.queryLabelByLanguage(relatedObjectId).getLabelName())
                            .append(LocalUtils.getMessage("label.outline")).append("</h3>").toString());
                    relatefieldsb.append(new StringBuilder("<span><a href=\"javascript:d_selectCol('d_', 0, ")
                            .append(relateobjlist.size()).append(", true);cleanOdering();\">")
                            .append(LocalUtils.getMessage("label.selectall"))
                            .append("</a><b>|</b><a href=\"javascript:d_selectCol('d_', 0, ")
                            .append(relateobjlist.size()).append(", false);cleanOdering();\">")
                            .append(LocalUtils.getMessage("label.cancelall")).append("</a></span>").toString());
                    relatefieldsb.append("</div>");
                    relatefieldsb.append(new StringBuilder("<div class=\"titledesc\"><h3>")
                            .append(qus.queryLabelByLanguage(relatedObjectId).getLabelName())
                            .append(LocalUtils.getMessage("label.outline"))
                            .append("\u9009\u4e2d\u7684\u5b57\u6bb5\uff1a</h3><span id=\"d_checkedfield\"></span></div>")
                            .toString());
                    relatefieldsb.append("<hr/><br/>");
                    for (int j = 0; j < relateobjlist.size(); j++) {
                        if (j % 4 == 0) {
                            relatefieldsb.append(" <tr height=\"25\">");
                        }
                        boolean falg = false;
                        if (getGatherField() != null && !"".equals(getGatherField())) {
                            for (int c = 0; c < gathercheck.length; c++) {
                                if (((Map) relateobjlist.get(j)).get("schemefieldName")
                                        .equals(gathercheck[c].substring(3))) {
                                    String la_name = (String) ((Map) relateobjlist.get(j)).get("labelName");
                                    la_name = getreplaceName(la_name);
                                    String Fvalue = new StringBuilder("t1.")
                                            .append(((Map) relateobjlist.get(j)).get("schemefieldName")).append("-")
                                            .append(la_name).append("-").append(((Map) relateobjlist.get(j)).get("id"))
                                            .append("-").append(((Map) relateobjlist.get(j)).get("schemefieldType"))
                                            .toString();
                                    relatefieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_")
                                            .append(j).append("\" name=\"d_").append(j)
                                            .append("\" onclick=\"d_sel('d_', 0, ").append(relateobjlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\"")
                                            .append(Fvalue).append("\"><label for=\"d_").append(j).append("\">")
                                            .append(((Map) relateobjlist.get(j)).get("labelName"))
                                            .append("</label></td>").toString());
                                    falg = true;
                                    break;
                                }
                            }
                        }
                        if (!falg) {
                            schemefieldName = new StringBuilder("t1.")
                                    .append(((Map) relateobjlist.get(j)).get("schemefieldName")).toString();
                            String la_name = (String) ((Map) relateobjlist.get(j)).get("labelName");
                            la_name = getreplaceName(la_name);
                            // As for the main object, but without the name, ownerid and
                            // lastmodifydate rule.
                            if (!schemefieldName.equals(transverseGroupOne)
                                    && !schemefieldName.equals(transverseGroupTwo)
                                    && !schemefieldName.equals(lengthwaysGroupOne)
                                    && !schemefieldName.equals(lengthwaysGroupTwo)) {
                                String Fvalue = new StringBuilder("t1.")
                                        .append(((Map) relateobjlist.get(j)).get("schemefieldName")).append("-")
                                        .append(la_name).append("-").append(((Map) relateobjlist.get(j)).get("id"))
                                        .append("-").append(((Map) relateobjlist.get(j)).get("schemefieldType"))
                                        .toString();
                                if (relatedObjValues != null && !"".equals(relatedObjValues)) {
                                    String checked = getFieldChecked(relatedObjValues, Fvalue);
                                    relatefieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_")
                                            .append(j).append("\" name=\"d_").append(j)
                                            .append("\" onclick=\"d_sel('d_', 0, ").append(relateobjlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" ").append(checked)
                                            .append(" value=\"").append(Fvalue).append("\"><label for=\"d_").append(j)
                                            .append("\">").append(((Map) relateobjlist.get(j)).get("labelName"))
                                            .append("</label></td>").toString());
                                } else {
                                    relatefieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_")
                                            .append(j).append("\" name=\"d_").append(j)
                                            .append("\" onclick=\"d_sel('d_', 0, ").append(relateobjlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\"  value=\"").append(Fvalue)
                                            .append("\"><label for=\"d_").append(j).append("\">")
                                            .append(((Map) relateobjlist.get(j)).get("labelName"))
                                            .append("</label></td>").toString());
                                }
                            } else {
                                String Fvalue = new StringBuilder("t1.")
                                        .append(((Map) relateobjlist.get(j)).get("schemefieldName")).append("-")
                                        .append(la_name).append("-").append(((Map) relateobjlist.get(j)).get("id"))
                                        .append("-").append(((Map) relateobjlist.get(j)).get("schemefieldType"))
                                        .toString();
                                if (relatedObjValues != null && !"".equals(relatedObjValues)) {
                                    String checked = getFieldChecked(relatedObjValues, Fvalue);
                                    relatefieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_")
                                            .append(j).append("\" name=\"d_").append(j)
                                            .append("\" onclick=\"d_sel('d_', 0, ").append(relateobjlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" ").append(checked)
                                            .append(" value=\"").append(Fvalue).append("\"><label for=\"d_").append(j)
                                            .append("\">").append(((Map) relateobjlist.get(j)).get("labelName"))
                                            .append("</label></td>").toString());
                                } else {
                                    relatefieldsb.append(new StringBuilder("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_")
                                            .append(j).append("\" name=\"d_").append(j)
                                            .append("\" onclick=\"d_sel('d_', 0, ").append(relateobjlist.size())
                                            .append(");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\"")
                                            .append(Fvalue).append("\"><label for=\"d_").append(j).append("\">")
                                            .append(((Map) relateobjlist.get(j)).get("labelName"))
                                            .append("</label></td>").toString());
                                }
                            }
                        }
                        if ((j + 1) % 4 == 0) {
                            relatefieldsb.append("</tr>");
                        }
                    }
                    relatefieldsb.append("</tbody></table>");
                    relatefieldValues = relatefieldsb.toString();
                }
                // currentStage "4" makes the next post run step 5 for this report type.
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='4'/>");
                hiddenValues = sb.toString();
                url = "Matrixstep4";
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            addActionMessage("\u64cd\u4f5c\u5931\u8d25,\u8bf7\u91cd\u65b0\u8bbe\u7f6e\u62a5\u8868!");
            return "error";
        }
    }

    /**
     * Builds the step 5 page for Tabular, Summary or Matrix reports. Any other session report type
     * leaves url as "error". Any uncaught exception is logged and also returns "error".
     */
    public String reportSetStep5() {

        AppContext appContext = new AppContext();
        appContext.setTabId("acf100000");
        HttpServletRequest request6 = ServletActionContext.getRequest();
        request6.setAttribute("appContext", appContext);
        ServiceResult sr = new ServiceResult();
        NewReportBo bo = new NewReportBo();
        QueryUtilService qus = new QueryUtilService();
        // NewReportTime is built from the posted reportTimeType and supplies the time-type options
        // and script for the Tabular branch.
        NewReportTime rt = new NewReportTime(reportTimeType);

        HttpServletRequest request = this.getRequest();
        Map session = WebUtils.getSession();
        String profileId = WebUtils.getLoginUserInfo().getProfileId();

        // Read once up front. Only the Summary and Matrix branches use it, and only when
        // fieldOdering is empty.
        Enumeration enume = request.getParameterNames(); // all request parameter names

        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        String value = "";
        // Stays "error" unless one of the three report types matches.
        String url = "error";

        try {
            String reportType_ = (String) session.get("reportType"); // report type
            String mainObjectId_ = (String) session.get("mainObjectId"); // main object ID
            String relatedObjectId_ = (String) session.get("relatedObjectId"); // related object ID

            if ("Tabular".equals(reportType_)) {// Tabular
                String fieldList_ = (String) session.get("fieldList");
                String fieldListName_ = (String) session.get("fieldListName");
                // conditionVals is read raw from the request and written back, escaped, into a
                // hidden input further down.
                String conditionVals = request.getParameter("conditionVals");

                // The filters come from the request-bound fields, so rerunning this step applies
                // the filters just posted.
                String scope = this.getScope();
                String colDt_c = this.getColDt_c();
                String colDt_s = this.getColDt_s();
                String colDt_e = this.getColDt_e();
                Map<String, String> map1 = new HashMap<String, String>();
                // The "my" scope is not offered when the main object is the user object itself.
                // "all" is always offered.
                if (!"user".equals(mainObjectId_)) {
                    map1.put("user",
                            LocalUtils.getMessage("label.my") + qus.queryLabelByLanguage(mainObjectId_).getLabelName());
                }
                map1.put("all",
                        LocalUtils.getMessage("label.all") + qus.queryLabelByLanguage(mainObjectId_).getLabelName());
                this.setObjName(map1);

                // set the date fields
                try {
                    sr = bo.queryObjectDateFieldList(mainObjectId_, relatedObjectId_, profileId);
                    if (sr.isSuccess()) {
                        dateFieldList = (List) sr.get("objList"); // main-object date fields
                        relatedateFieldList = (List) sr.get("relateobjList"); // related-object date fields
                        sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
                        // When the related object has date fields, every label is prefixed with
                        // its object's label and a full-width colon so the two groups can be told
                        // apart. Prefix t0. marks main-object fields and t1. related-object
                        // fields.
                        if (relatedateFieldList != null && relatedateFieldList.size() > 0) {
                            for (int i = 0; i < dateFieldList.size(); i++) {
                                // The option whose value equals the submitted colDt_c is
                                // preselected, so the chosen date column survives a rerun of the
                                // report.
                                if (("t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")).equals(colDt_c)) {
                                    sb1.append("<option value=\"t0."
                                            + ((Map) dateFieldList.get(i)).get("schemefieldName")
                                            + "\" selected=\"selected\" >" + qus.queryLabelByLanguage(mainObjectId_).getLabelName()
                                            + "：" + ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
                                } else {
                                    sb1.append("<option value=\"t0."
                                            + ((Map) dateFieldList.get(i)).get("schemefieldName")
                                            + "\" >" + qus.queryLabelByLanguage(mainObjectId_).getLabelName()
                                            + "：" + ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
                                }
                            }
                            for (int i = 0; i < relatedateFieldList.size(); i++) {
                                if (("t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")).equals(colDt_c)) {
                                    sb1.append("<option value=\"t1."
                                            + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
                                            + "\" selected=\"selected\">" + qus.queryLabelByLanguage(relatedObjectId_).getLabelName()
                                            + "：" + ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
                                } else {
                                    sb1.append("<option value=\"t1."
                                            + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
                                            + "\">" + qus.queryLabelByLanguage(relatedObjectId_).getLabelName()
                                            + "：" + ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
                                }
                            }
                        } else {
                            // No related date fields: options carry only the field label.
                            for (int i = 0; i < dateFieldList.size(); i++) {
                                if (("t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")).equals(colDt_c)) {
                                    sb1.append("<option value=\"t0."
                                            + ((Map) dateFieldList.get(i)).get("schemefieldName")
                                            + "\" selected=\"selected\">" + ((Map) dateFieldList.get(i)).get("labelName").toString()
                                            + "</option>");
                                } else {
                                    sb1.append("<option value=\"t0."
                                            + ((Map) dateFieldList.get(i)).get("schemefieldName")
                                            + "\">" + ((Map) dateFieldList.get(i)).get("labelName").toString()
                                            + "</option>");
                                }
                            }
                        }
                        sb1.append("</select>");
                        // dateField is set only on success. Otherwise the page gets whatever
                        // dateField already held.
                        dateField = sb1.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }

                // Starts empty so a failed or unsuccessful permission query simply skips the
                // export buttons. A null list from the result is also caught by the check below.
                List profilePermissionList = new ArrayList();
                try {
                    sr = bo.queryProfilePermissionList();
                    if (sr.isSuccess()) {
                        profilePermissionList = (List) sr.get("profilePermissionList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }
                // exportable
                if (profilePermissionList != null && profilePermissionList.size() > 0) {
                    // Only the entry at index 1 of the permission list decides export. Its
                    // isenable must equal the string "1"; any other type or value hides the
                    // buttons.
                    if ("1".equals(((Map) profilePermissionList.get(1)).get("isenable"))) {
                        // The buttons and their inline script post tableForm to the export actions
                        // with currentStage=4. Only the summary export adds source=create.
                        sb2.append(" <input value=\""+ LocalUtils.getMessage("message.printable.view") +"\" class=\"input01\" name=\"csvsetup\" title=\""+ LocalUtils.getMessage("message.printable.view") +"\" type=\"button\" onclick=\"copyToExcel()\">");
                        sb2.append(" <input value=\""+ LocalUtils.getMessage("label.exportdetail") +"\" class=\"input01\" name=\"csvsetup1\" title=\""+ LocalUtils.getMessage("label.exportdetail") +"\" type=\"button\" onclick=\"copyDetailToExcel()\">");
                        sb2.append("<script type=\"text/javascript\">");
                        sb2.append("\tfunction copyToExcel(){");
                        sb2.append("\t$(\"#tableForm\").attr(\"action\",\"reportSaveExcel.action?currentStage=4"
                                + "&source=create\");$(\"#tableForm\").submit();}");
                        sb2.append("   function copyDetailToExcel(){");
                        sb2.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailSaveExcel.action?currentStage=4"
                                + "\");$(\"#tableForm\").submit();}");
                        sb2.append("</script>");

                        exportbuttonhiddenValues = sb2.toString();
                    }
                }

                // Time-type options and script are rebuilt on every call. A submitted time type
                // replaces the current one only when it is non-empty.
                reportTimeTypeValues = rt.queryReportTimeType();
                scriptValues = rt.queryReportTime();
                if (this.getReportTimeType() != null && !"".equals(this.getReportTimeType())) {
                    this.setTimeType(this.getReportTimeType());
                }

                // Sort column and direction come straight from the request and are passed through
                // to the report run.
                String sortbyfield = request.getParameter("sortbyfield");
                // The report is run after these two reads. Its output lands in reportList and the
                // list fields, and runTabularReport's returned string is ignored.
                String titlesorttype = request.getParameter("titlesorttype");
                // run the report with the requested sort order
                runTabularReport(reportType_,mainObjectId_,relatedObjectId_,fieldList_,fieldListName_,	null,scope,colDt_c,colDt_s,colDt_e,sortbyfield,titlesorttype);
                // keep the filter conditions in a hidden field, escaped for the HTML attribute
                String safeConditionVals = conditionVals == null ? null
                        : conditionVals.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;")
                                .replace("<", "&lt;").replace(">", "&gt;");
                // If conditionVals is absent, string concatenation writes the text "null" into the
                // hidden field.
                sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='" + safeConditionVals + "'/>");
                hiddenValues = sb.toString();
                url = "Tabularstep5";
            } else if ("Summary".equals(reportType_)) { //  Summary report
                // Summary step 5 does not run the report. It only rebuilds the ordered field list
                // from the step 4 selection.
                sb1.append("<select id=\"duel_select_0\" multiple=\"multiple\" name=\"duel_select_0\" size=\"20\">");
                // use the given field order if there is one
                if (fieldOdering != null && !("".equals(fieldOdering))) {
                    // fieldOdering is comma-separated, and each entry needs at least four
                    // hyphen-separated parts. For "a-Name-b-c" the option value is "a-b-c" and the
                    // text is get_r_Name("Name"). An entry with fewer parts throws, and the outer
                    // catch returns "error".
                    String str1[] = fieldOdering.split(",");
                    for (int i = 0; i < str1.length; i++) {
                        String fieldvalue[] = str1[i].split("-");
                        String la_name = fieldvalue[1];
                        la_name = this.get_r_Name(la_name);
                        // Escaped because both value and text go into a single-quoted attribute or
                        // element body.
                        sb1.append("<option value='" + escapeHtml(fieldvalue[0] + "-" + fieldvalue[2] + "-" + fieldvalue[3]) + "'>"
                                + escapeHtml(la_name) + "</option>");
                    }
                } else {
                    // With no explicit order, options come from request parameters named c_* or
                    // d_*, in the order getParameterNames yields them. Their values use the same
                    // four-part format as fieldOdering.
                    while (enume.hasMoreElements()) {
                        String en = (String) enume.nextElement();
                        value = request.getParameter(en);
                        if (en.startsWith("c_")) {
                            String la_name = value.split("-")[1];// field label
                            la_name = this.get_r_Name(la_name);
                            sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-"
                                    + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                        } else if (en.startsWith("d_")) {
                            String la_name = value.split("-")[1];
                            la_name = this.get_r_Name(la_name);
                            sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-"
                                    + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                        }
                    }
                }
                sb1.append("</select>");
                fieldUpDown = sb1.toString();

                // Tells the next request it comes from stage 5.
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='5'/>");
                hiddenValues = sb.toString();
                url = "Summarystep5";
            } else if ("Matrix".equals(reportType_)) { // Matrix report
                // Same option building as the Summary branch; only the result name differs.
                sb1.append("<select id=\"duel_select_0\" multiple=\"multiple\" name=\"duel_select_0\" size=\"20\">");
                // use the given field order if there is one
                if (fieldOdering != null && !("".equals(fieldOdering))) {
                    String str1[] = fieldOdering.split(",");
                    for (int i = 0; i < str1.length; i++) {
                        String fieldvalue[] = str1[i].split("-");
                        String la_name = fieldvalue[1];
                        la_name = this.get_r_Name(la_name);
                        sb1.append("<option value='" + escapeHtml(fieldvalue[0] + "-" + fieldvalue[2] + "-" + fieldvalue[3]) + "'>"
                                + escapeHtml(la_name) + "</option>");
                    }
                } else {
                    while (enume.hasMoreElements()) {
                        String en = (String) enume.nextElement();
                        value = request.getParameter(en);
                        if (en.startsWith("c_")) {
                            String la_name = value.split("-")[1];// field label
                            la_name = this.get_r_Name(la_name);
                            sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-"
                                    + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                        } else if (en.startsWith("d_")) {
                            String la_name = value.split("-")[1];
                            la_name = this.get_r_Name(la_name);
                            sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-"
                                    + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                        }
                    }
                }
                sb1.append("</select>");
                fieldUpDown = sb1.toString();

                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='5'/>");
                hiddenValues = sb.toString();
                url = "Matrixstep5";
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            // User-facing failure message shown with the error result.
            this.addActionMessage("\u64cd\u4f5c\u5931\u8d25,\u8bf7\u91cd\u65b0\u8bbe\u7f6e\u62a5\u8868!");
            return "error";
        }
    }

    /**
     * Builds the step 6 page. The date-field select here has no preselected option. Only Summary
     * and Matrix reports have a step 6; any other type returns "error".
     */
    public String reportSetStep6() {

        AppContext appContext = new AppContext();
        appContext.setTabId("acf100000");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);
        ServiceResult sr = new ServiceResult();
        NewReportBo bo = new NewReportBo();
        QueryUtilService qus = new QueryUtilService();
        String profileId = WebUtils.getLoginUserInfo().getProfileId();
        Map session = WebUtils.getSession();

        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        String url = "error";

        try {
            String reportType_ = (String) session.get("reportType"); // report type
            String mainObjectId_ = (String) session.get("mainObjectId"); // main object ID
            String relatedObjectId_ = (String) session.get("relatedObjectId"); // related object ID

            // The scope options are built before the type check, so they are set even when the
            // method returns "error".
            Map<String, String> map1 = new HashMap<String, String>();
            if (!"user".equals(mainObjectId_)) {
                map1.put("user",
                        LocalUtils.getMessage("label.my") + qus.queryLabelByLanguage(mainObjectId_).getLabelName());
            }
            map1.put("all", LocalUtils.getMessage("label.all") + qus.queryLabelByLanguage(mainObjectId_).getLabelName());
            this.setObjName(map1);

            // set the date fields
            try {
                // Same date-field lookup as step 5. A failure is logged and the page renders
                // without the select.
                sr = bo.queryObjectDateFieldList(mainObjectId_, relatedObjectId_, profileId);
                if (sr.isSuccess()) {
                    dateFieldList = (List) sr.get("objList"); // main-object date fields
                    relatedateFieldList = (List) sr.get("relateobjList"); // related-object date fields
                    sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
                    if (relatedateFieldList != null && relatedateFieldList.size() > 0) {
                        for (int i = 0; i < dateFieldList.size(); i++) {
                            sb1.append("<option value=\"t0."
                                    + ((Map) dateFieldList.get(i)).get("schemefieldName")
                                    + "\">" + qus.queryLabelByLanguage(mainObjectId_).getLabelName()
                                    + "：" + ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
                        }
                        for (int i = 0; i < relatedateFieldList.size(); i++) {
                            sb1.append("<option value=\"t1."
                                    + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
                                    + "\">" + qus.queryLabelByLanguage(relatedObjectId_).getLabelName()
                                    + "：" + ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
                        }
                    } else {
                        for (int i = 0; i < dateFieldList.size(); i++) {
                            sb1.append("<option value=\"t0."
                                    + ((Map) dateFieldList.get(i)).get("schemefieldName")
                                    + "\">" + ((Map) dateFieldList.get(i)).get("labelName").toString()
                                    + "</option>");
                        }
                    }
                    sb1.append("</select>");
                    dateField = sb1.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                UserInfo ui = WebUtils.getLoginUserInfo();
                CCLog.wSystemErrorLog(ui, e.toString(), e);
            }

            if ("Summary".equals(reportType_)) { //  Summary report
                // Replaces the session field list with the values posted from step 5, so later
                // steps read the reordered fields.
                session.put("fieldList", this.getFieldList());
                session.put("fieldListName", this.getFieldListName());
                // Copies the session object IDs onto the action so the step 6 page can read them.
                this.setMainObjectId(mainObjectId_);
                this.setRelatedObjectId(relatedObjectId_);
                // Marks the next request as the chart stage.
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='chart'/>");
                hiddenValues = sb.toString();
                url = "Summarystep6";
            } else if ("Matrix".equals(reportType_)) { // Matrix report
                session.put("fieldList", this.getFieldList());
                session.put("fieldListName", this.getFieldListName());
                this.setMainObjectId(mainObjectId_);
                this.setRelatedObjectId(relatedObjectId_);
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='chart'/>");
                hiddenValues = sb.toString();
                url = "Matrixstep6";
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("\u64cd\u4f5c\u5931\u8d25,\u8bf7\u91cd\u65b0\u8bbe\u7f6e\u62a5\u8868!");
            return "error";
        }
    }

	/*
	 * Step 7 of report setup: stores the chosen scope, date settings and time type
	 * in the session, builds the option markup for the gather and grouping fields,
	 * and returns the view for the chosen report type.
	 */
	public String reportSetStep7() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1 = ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);
		
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		QueryUtilService qus = new QueryUtilService();
		HttpServletRequest request = getRequest();
		Map session = WebUtils.getSession();
		StringBuffer sb = new StringBuffer();
		StringBuffer xz = new StringBuffer();
		StringBuffer yz = new StringBuffer();
		// Report types other than Summary and Matrix fall through to this value, and no action
		// message is added.
		String url = "error";
		try {
			// Report type and both object ids come from the session, not from the request.
			String reportType = (String) session.get("reportType");
			String mainObjectId = (String) session.get("mainObjectId");
			String relatedObjectId = (String) session.get("relatedObjectId");

			String conditionVals = request.getParameter("conditionVals");
			// Escaped because the value is written into an HTML attribute
			if (conditionVals != null) {
				// The ampersand goes first here too. Otherwise "<" would end up as "&amp;lt;".
				conditionVals = conditionVals.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
						.replace("'", "&#39;").replace("\"", "&quot;");
			}

			// These values are stored before the report type is checked, so they are kept even
			// when the method returns "error".
			session.put("scope", getScope());
			// Stored under dateCon, startDate and endDate, which step 8 reads back on its first
			// pass and saveReport reads when saving.
			session.put("dateCon", getColDt_c());
			session.put("startDate", getColDt_s());
			session.put("endDate", getColDt_e());
			// reportTimeType in the session is the value saveReport passes to the service as the
			// time type.
			session.put("reportTimeType", getReportTimeType());

			if ("Summary".equals(reportType)) {
				// Gather settings come from the session written by step 3 and group settings from
				// the one written by step 4.
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String transverseGroupThree = (String) session.get("transverseGroupThree");
				if ((transverseGroupOne != null && !"".equals(transverseGroupOne))
						|| (transverseGroupTwo != null && !"".equals(transverseGroupTwo))
						|| (transverseGroupThree != null && !"".equals(transverseGroupThree))) {
					// A failure to load group labels is only logged. The page still renders,
					// without options for those groups.
					try {
						sr = bo.queryGroupFieldLabel(mainObjectId, relatedObjectId, transverseGroupOne,
								transverseGroupTwo, transverseGroupThree, "", "");
						if (sr.isSuccess()) {
							// objlist is assigned only on success. If the query fails, or no group
							// is set, it keeps whatever value it already had.
							objlist = (List) sr.get("objList");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				// Each gather field becomes an option with value "field-id" and text from the id's
				// label. For example, gather t0.amount with id f01 gives value "t0.amount-f01".
				if (!"".equals(gatherField) && gatherField != null) {
					String[] value = gatherField.split(",");
					// Both label and idvalue come from gatherFieldId, so it must hold at least as
					// many comma-separated entries as gatherField. For example, gatherField "a,b"
					// with gatherFieldId "x" throws at i=1, and the outer catch returns "error".
					String[] label = gatherFieldId.split(",");
					String[] idvalue = gatherFieldId.split(",");
					for (int i = 0; i < value.length; i++) {
						xz.append("<option value=\"" + escapeHtml(value[i]) + "-" + escapeHtml(idvalue[i]) + "\" >"
								+ escapeHtml(qus.queryLabelByLanguage(label[i]).getLabelName()) + "</option>");
					}
				}
				// The record-count option is always added, so the gather list is never empty even
				// when no gather field is set.
				xz.append(
						" <option value=\"totalRecord\">" + LocalUtils.getMessage("label.recordamount") + "</option>");
				xHz = xz.toString();
				if (objlist != null) {
					// Options follow the order of objlist, not the order of the groups. One record
					// that matches several groups adds one option for each match.
					for (int i = 0; i < objlist.size(); i++) {
						Map record = (Map) objlist.get(i);
						// substring(3) drops a three-character prefix before comparing with
						// schemefieldName, so "abcAmount" matches "Amount". A non-empty value
						// shorter than three characters throws, and the outer catch returns
						// "error".
						if (transverseGroupOne != null && !"".equals(transverseGroupOne) && transverseGroupOne
								.substring(3).equals(record.get("schemefieldName"))) {
							yz.append("<option value=\"" + escapeHtml(transverseGroupOne) + "\" >"
									+ escapeHtml(record.get("labelName")) + "</option>");
						}
						if (transverseGroupTwo != null && !"".equals(transverseGroupTwo) && transverseGroupTwo
								.substring(3).equals(record.get("schemefieldName"))) {
							yz.append("<option value=\"" + escapeHtml(transverseGroupTwo) + "\" >"
									+ escapeHtml(record.get("labelName")) + "</option>");
						}
						if (transverseGroupThree != null && !"".equals(transverseGroupThree) && transverseGroupThree
								.substring(3).equals(record.get("schemefieldName"))) {
							yz.append("<option value=\"" + escapeHtml(transverseGroupThree) + "\" >"
									+ escapeHtml(record.get("labelName")) + "</option>");
						}
					}
				}
				yHz = yz.toString();
				// The value sits inside single quotes, which is why the apostrophe is escaped
				// above. A missing parameter is written as the text "null".
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='" + conditionVals + "'/>");
				// runSummaryReport becomes the next stage, so the next post runs step 8 for this
				// report.
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='runSummaryReport'/>");
				hiddenValues = sb.toString();
				url = "Summarystep7";
			} else if ("Matrix".equals(reportType)) {
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				String lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				// Matrix fetches labels when any of its four groups is set; it has no third
				// transverse group.
				if ((transverseGroupOne != null && !"".equals(transverseGroupOne))
						|| (transverseGroupTwo != null && !"".equals(transverseGroupTwo))
						|| (lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne))
						|| (lengthwaysGroupTwo != null && !"".equals(lengthwaysGroupTwo))) {

					try {
						// Matrix reports have no third column group, so an empty string is passed
						// in its place.
						sr = bo.queryGroupFieldLabel(mainObjectId, relatedObjectId, transverseGroupOne,
								transverseGroupTwo, "", lengthwaysGroupOne, lengthwaysGroupTwo);
						if (sr.isSuccess()) {
							objlist = (List) sr.get("objList");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				if (!"".equals(gatherField) && gatherField != null) {
					String[] value = gatherField.split(",");
					String[] label = gatherFieldId.split(",");
					String[] idvalue = gatherFieldId.split(",");
					for (int i = 0; i < value.length; i++) {
						xz.append("<option value=\"" + escapeHtml(value[i]) + "-" + escapeHtml(idvalue[i]) + "\" >"
								+ escapeHtml(qus.queryLabelByLanguage(label[i]).getLabelName()) + "</option>");
					}
				}
				xz.append(
						" <option value=\"totalRecord\">" + LocalUtils.getMessage("label.recordamount") + "</option>");
				xHz = xz.toString();
				// The group options are built only when a group is set, the same test as above.
				// With no group set, yHz ends up empty.
				if ((transverseGroupOne != null && !"".equals(transverseGroupOne))
						|| (transverseGroupTwo != null && !"".equals(transverseGroupTwo))
						|| (lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne))
						|| (lengthwaysGroupTwo != null && !"".equals(lengthwaysGroupTwo))) {
					if (objlist != null) {
						for (int i = 0; i < objlist.size(); i++) {
							Map record = (Map) objlist.get(i);
							if (transverseGroupOne != null && !"".equals(transverseGroupOne) && transverseGroupOne.substring(3)
									.equals(record.get("schemefieldName"))) {
								yz.append("<option value=\"" + escapeHtml(transverseGroupOne) + "\" >"
										+ escapeHtml(record.get("labelName")) + "</option>");
							}
							if (transverseGroupTwo != null && !"".equals(transverseGroupTwo) && transverseGroupTwo.substring(3)
									.equals(record.get("schemefieldName"))) {
								yz.append("<option value=\"" + escapeHtml(transverseGroupTwo) + "\" >"
										+ escapeHtml(record.get("labelName")) + "</option>");
							}
							if (lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne) && lengthwaysGroupOne.substring(3)
									.equals(record.get("schemefieldName"))) {
								yz.append("<option value=\"" + escapeHtml(lengthwaysGroupOne) + "\" >"
										+ escapeHtml(record.get("labelName")) + "</option>");
							}
							if (lengthwaysGroupTwo != null && !"".equals(lengthwaysGroupTwo) && lengthwaysGroupTwo.substring(3)
									.equals(record.get("schemefieldName"))) {
								yz.append("<option value=\"" + escapeHtml(lengthwaysGroupTwo) + "\" >"
										+ escapeHtml(record.get("labelName")) + "</option>");
							}
						}
					}
				}
				yHz = yz.toString();
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='" + conditionVals + "'/>");
				// runMatrixReport becomes the next stage, so the next post runs step 8 with the
				// Matrix branch.
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='runMatrixReport'/>");
				hiddenValues = sb.toString();
				url = "Matrixstep7";
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请重新设置报表!");
			return "error";
		}
		return url;
	}

	
	/**
	 * 用户选择报表保存最后一步
	 */
	public String reportSetStep8(){
		//为了加载自定义显示
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");//标识当前是在页签
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		// Final wizard step. It runs the Summary or Matrix report with the filter and chart
		// settings, builds the date select, the time-type markup and the export buttons, and
		// returns Summarystep8 or Matrixstep8. Other report types return "error" without a
		// message, and any uncaught exception returns "error" with one.
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		QueryUtilService qus = new QueryUtilService();
		NewReportTime rt = new NewReportTime( reportTimeType);
		HttpServletRequest request1 = this.getRequest();
		// excuteId decides where filters and chart settings come from, as the branch below shows.
		String excuteId = this.getExcuteId();//为0时表示第一次进入步骤八

		//初始化用户信息
		String profileId = WebUtils.getLoginUserInfo().getProfileId();

		Map session = WebUtils.getSession();
		StringBuffer sb = new StringBuffer();//定义存放主键和关联主键源参数:hiddenValues
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();//定义导出查看参数：exportbuttonhiddenValues
		
		String url = "error";
		
		/*****仪表盘字段*****/
		String dashboardType = "";
		String xCon = "";
		String xGather = "";
		String yCon = "";
		String dashboardsortcondition = "";
		String dashboardsorttype = "";
		/*****仪表盘字段*****/
		
		try {
			// Report settings come only from the session written by the earlier steps.
			String reportType=(String) session.get("reportType");
			String mainObjectId = (String) session.get("mainObjectId");
			String relatedObjectId = (String) session.get("relatedObjectId");
			
			// The raw conditions are escaped once here and reused by both report branches for
			// their hidden input.
			String conditionVals = request1.getParameter("conditionVals");
			// 转义后放入隐藏域的属性值
			String escapedConditionVals = conditionVals == null ? null : conditionVals.replace("&", "&amp;")
					.replace("'", "&#39;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
			
			
			String scope = "";//用来判断查询我的数据还是查询当前分类下的所有数据  user 表示我的 all表示全部
			String dateCon ="";//日期条件
			String startDate = "";//开始日期
			String endDate = "";//结束日期
			// First pass ("0"): filters are taken from the session saved by step 7 and pushed onto
			// the action fields so the page shows them. Chart settings come from this request and
			// are saved. Later passes take filters from the request and chart settings from the
			// session, so changing a filter keeps the chosen chart.
			if(excuteId != null && "0".equals(excuteId)){
				scope=(String)session.get("scope");
				dateCon=(String)session.get("dateCon");
				startDate=(String)session.get("startDate");
				endDate=(String)session.get("endDate");
				this.setScope(scope);
				this.setColDt_c(dateCon);
				// Start and end keep their first ten characters. A non-empty value shorter than
				// ten throws, and the step returns "error".
				this.setColDt_s(startDate!=null && !"".equals(startDate)?startDate.substring(0,10):startDate);
				this.setColDt_e(endDate!=null && !"".equals(endDate)?endDate.substring(0,10):endDate);
				
				/*****仪表盘字段*****/
				dashboardType = this.getCt();
				xCon = this.getCd0();
				xGather = this.getCd1();
				// cs must be non-null here; "amount-x" gives yCon "amount". A null cs throws, and
				// the step returns "error".
				String[] cs = this.getCs().split("-");
				yCon = cs[0];
				dashboardsortcondition = getDashboardsortcondition();
				dashboardsorttype = getDashboardsorttype();
				session.put("dashboardType", dashboardType);
				session.put("xCon", xCon);
				session.put("xGather",xGather);
				session.put("yCon", yCon);
				session.put("dashboardsortcondition", dashboardsortcondition);
				session.put("dashboardsorttype", dashboardsorttype);
				/*****仪表盘字段*****/
			}else{
				// Later passes read the filters as posted, so the report below runs with what the
				// user just changed.
				scope=this.getScope();
				dateCon=this.getColDt_c();
				startDate=this.getColDt_s();
				endDate=this.getColDt_e();
				/*****仪表盘字段*****/
				dashboardType = (String) session.get("dashboardType");
				xCon = (String) session.get("xCon");
				xGather = (String) session.get("xGather");
				yCon = (String) session.get("yCon");
				dashboardsortcondition = (String) session.get("dashboardsortcondition");
				dashboardsorttype = (String) session.get("dashboardsorttype");
				/*****仪表盘字段*****/
			}
		
			
			
			//页面显示默认值
			Map<String,String> map = new HashMap<String,String>();
			if(!"user".equals(mainObjectId)){
				map.put("user", LocalUtils.getMessage("label.my")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			}
			map.put("all", LocalUtils.getMessage("label.all")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			this.setObjName(map);
			
			
			
			//初始化日期字段           
			try {
				sr = bo.queryObjectDateFieldList(mainObjectId,relatedObjectId,profileId);
				if (sr.isSuccess()) {
					dateFieldList = (List) sr.get("objList");
					relatedateFieldList = (List) sr.get("relateobjList");
					sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
					if (relatedateFieldList != null && relatedateFieldList.size() > 0) {
						for (int i = 0; i < dateFieldList.size(); i++) {
							// dateCon must be non-null here. A null throws inside the inner try,
							// which only logs it, so dateField keeps its previous value and the
							// report still runs.
							if(dateCon.equals("t0."+((Map)dateFieldList.get(i)).get("schemefieldName")))
								sb1.append("<option value=\"t0."+ ((Map)dateFieldList.get(i)).get("schemefieldName") +"\" selected=\"selected\" >"
										+qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
							else
								sb1.append("<option value=\"t0."+ ((Map)dateFieldList.get(i)).get("schemefieldName") +"\" >"
										+qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
							
						}
						for(int i=0;i<relatedateFieldList.size();i++){
							if(dateCon.equals("t1."+((Map)relatedateFieldList.get(i)).get("schemefieldName")))
								sb1.append("<option value=\"t1."+((Map)relatedateFieldList.get(i)).get("schemefieldName")+"\" selected=\"selected\">" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+ "</option>");
							else
								sb1.append("<option value=\"t1."+ ((Map)relatedateFieldList.get(i)).get("schemefieldName") +"\">" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+ "</option>");
						}
					}else{
						for (int i = 0; i < dateFieldList.size(); i++) {
							if(dateCon.equals("t0."+((Map)dateFieldList.get(i)).get("schemefieldName")))
								sb1.append("<option value=\"t0."+ ((Map)dateFieldList.get(i)).get("schemefieldName") +"\" selected=\"selected\">"+((Map)dateFieldList.get(i)).get("labelName").toString()+ "</option>");
							else
								sb1.append("<option value=\"t0."+ ((Map)dateFieldList.get(i)).get("schemefieldName") +"\">"+((Map)dateFieldList.get(i)).get("labelName").toString()+ "</option>");
						}
					}
					sb1.append("</select>");
					dateField = sb1.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
		

			
			//报表定时执行
			reportTimeTypeValues = rt.queryReportTimeType();
			// The time-type markup is rebuilt on every pass, from the reportTimeType field
			// captured when rt was constructed.
			scriptValues = rt.queryReportTime();
			if(getReportTimeType() != null && !"".equals(getReportTimeType())){
				setTimeType(getReportTimeType());
			}
			
			//初始化报表打印及导出申请权限 
			List profilePermissionList = new ArrayList();
			try {
				sr = bo.queryProfilePermissionList();
				if (sr.isSuccess()) {
					profilePermissionList = (List) sr.get("profilePermissionList");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			
			String sortbyfield=request1.getParameter("sortbyfield");       // 排序字段
			String titlesorttype=request1.getParameter("titlesorttype");             // 排序方式
			
			//Summary 横向报表
			if("Summary".equals(reportType)){
				
				// Summary settings come from the session as left by steps 3 and 4. fieldList and
				// fieldListName are the values step 6 stored.
				String gatherField=(String) session.get("gatherField");
				String gatherFieldId=(String) session.get("gatherFieldId");
				String totalRecord=(String) session.get("totalRecord");
				String transverseGroupOne=(String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String transverseGroupThree = (String) session
						.get("transverseGroupThree");
				
				String transverseSortTypeOne=(String) session.get("transverseSortTypeOne");
				String transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				String transverseSortTypeThree = (String) session.get("transverseSortTypeThree");
				
				String transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				String transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				String transverseDateTypeThree = (String) session.get("transverseDateTypeThree");
				
				String fieldList=(String) session.get("fieldList");
				String fieldListName= (String) session.get("fieldListName");
				
				
				// 判断是否有csv的打印及导出权限 如果有则显示
							if(profilePermissionList!=null && profilePermissionList.size() >0 ){
								// Export buttons appear when permission row 1 has isenable "1".
								// Both export actions receive currentStage=runSummaryReport, so an
								// export reruns this same step.
								if("1".equals(((Map)profilePermissionList.get(1)).get("isenable"))){
									sb2.append(" <input value=\""+LocalUtils.getMessage("message.printable.view")+"\" class=\"input01\" name=\"csvsetup\" title=\""+LocalUtils.getMessage("message.printable.view")+"\" type=\"button\" onclick=\"copyToExcel()\">");
									sb2.append(" <input value=\""+LocalUtils.getMessage("label.exportdetail")+"\" class=\"input01\" name=\"csvsetup1\" title=\""+LocalUtils.getMessage("label.exportdetail")+"\" type=\"button\" onclick=\"copyDetailToExcel()\">");
									sb2.append("<script type=\"text/javascript\">");
									sb2.append("\tfunction copyToExcel(){");
									sb2.append("\t$$(\"#tableForm\").attr(\"action\",\"reportSaveExcel.action?currentStage=runSummaryReport&source=create\");$(\"#tableForm\").submit();}");
									sb2.append("   function copyDetailToExcel(){");
									sb2.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailSaveExcel.action?currentStage=runSummaryReport\");$(\"#tableForm\").submit();}");
									sb2.append("</script>");
									exportbuttonhiddenValues=sb2.toString();
								}
							}
				
				//页面显示
				runSummaryReport(reportType,mainObjectId,relatedObjectId,
						gatherField,gatherFieldId,totalRecord,
						transverseGroupOne,transverseGroupTwo,transverseGroupThree,
						transverseSortTypeOne,transverseSortTypeTwo,transverseSortTypeThree,
						fieldList,fieldListName,dashboardType,xCon,xGather,yCon,null,scope,
						dateCon,startDate,endDate,transverseDateTypeOne,transverseDateTypeTwo,
						transverseDateTypeThree,dashboardsortcondition,dashboardsorttype,sortbyfield,titlesorttype);
				
				// reportId was passed as null, which runSummaryReport turns into an empty id.
				// Unlike the earlier steps, no currentStage input is written here.
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"+escapedConditionVals+"'/>");
				hiddenValues=sb.toString();
				
				url = "Summarystep8";
				
			}else if("Matrix".equals(reportType)){ //Matrix 矩阵报表
				// Matrix reads two transverse and two lengthways groups with their sort and date
				// types; no third transverse group is read.
				String gatherField=(String) session.get("gatherField");
				String gatherFieldId=(String) session.get("gatherFieldId");
				String totalRecord=(String) session.get("totalRecord");
				String transverseGroupOne=(String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				String lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				
				String transverseSortTypeOne=(String) session.get("transverseSortTypeOne");
				String transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				String lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOne");
				String lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwo");
				
				String transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				String transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				String lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOne");
				String lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwo");
				
				String fieldList=(String) session.get("fieldList");
				String fieldListName= (String) session.get("fieldListName");
				
				
				// 判断是否有csv的打印及导出权限 如果有则显示
							if(profilePermissionList!=null && profilePermissionList.size() >0 ){
								// Same export rule as the Summary branch, with
								// currentStage=runMatrixReport in both export actions.
								if("1".equals(((Map)profilePermissionList.get(1)).get("isenable"))){
									sb2.append(" <input value=\""+LocalUtils.getMessage("message.printable.view")+"\" class=\"input01\" name=\"csvsetup\" title=\""+LocalUtils.getMessage("message.printable.view")+"\" type=\"button\" onclick=\"copyToExcel()\">");
									sb2.append(" <input value=\""+LocalUtils.getMessage("label.exportdetail")+"\" class=\"input01\" name=\"csvsetup1\" title=\""+LocalUtils.getMessage("label.exportdetail")+"\" type=\"button\" onclick=\"copyDetailToExcel()\">");
									sb2.append("<script type=\"text/javascript\">");
									sb2.append("\tfunction copyToExcel(){");
									sb2.append("\t$$(\"#tableForm\").attr(\"action\",\"reportSaveExcel.action?currentStage=runMatrixReport&source=create\");$(\"#tableForm\").submit();}");
									sb2.append("   function copyDetailToExcel(){");
									sb2.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailSaveExcel.action?currentStage=runMatrixReport\");$(\"#tableForm\").submit();}");
									sb2.append("</script>");
									exportbuttonhiddenValues=sb2.toString();
								}
							}
				
				//页面显示
				runMatrixReport(reportType,mainObjectId,relatedObjectId,
						gatherField,gatherFieldId,totalRecord,
						transverseGroupOne,transverseGroupTwo,
						lengthwaysGroupOne,lengthwaysGroupTwo,
						transverseSortTypeOne,transverseSortTypeTwo,
						lengthwaysSortTypeOne,lengthwaysSortTypeTwo,
						fieldList,fieldListName,dashboardType,xCon,xGather,yCon,null,scope,
						dateCon,startDate,endDate,transverseDateTypeOne,transverseDateTypeTwo,
						lengthwaysDateTypeOne,lengthwaysDateTypeTwo,dashboardsortcondition,
						dashboardsorttype,sortbyfield,titlesorttype);
				
				// The escaped conditions are kept for the next post, just as in the Summary
				// branch.
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"+escapedConditionVals+"'/>");
				hiddenValues=sb.toString();
				
				url = "Matrixstep8";
			}
		
		
		} catch ( Exception e) {
			e.printStackTrace();
		      UserInfo ui = WebUtils.getLoginUserInfo();
		      CCLog.wSystemErrorLog(ui, e.toString(), e);
		      addActionMessage("操作失败,请重新设置报表!");
		      return "error";
		}
		return url;
 	}
	
	
	
	
	/**
	 * 表格报表
	 * @param reportType   报表类型
	 * @param mainObjectId 主对象
	 * @param relatedObjectId 关联对象
	 * @param fieldList   显示字段
	 * @param fieldListName 显示字段名称
	 * @param reportId    预览时候报表ID
	 */
	public String runTabularReport(String reportType,String mainObjectId,String relatedObjectId,String fieldList,
			String fieldListName,String reportId,String scope,String dateCon,String startDate,String endDate,String sortbyfield,String titlesorttype){
		
		// Runs a tabular report and renders it into reportList. The field list gets its type
		// suffixes from executeCZ and goes to the service with the filters and the sort column and
		// direction; a null reportId becomes "". A failed query is only logged, and the table is
		// then rendered from whatever objlist holds. Callers ignore the returned string, which is
		// "error" on every path.
		ServiceResult sr = new ServiceResult();
    	StringBuffer sb = new StringBuffer();
    	StringBuffer sb1 = new StringBuffer();
    	QueryUtils qu = new QueryUtils();
    	NewReportBo bo = new NewReportBo();
    	NewReportHtml rt = new NewReportHtml();
    	int toDetail = 0;
    	
    	
		String id="";
		if(reportId!=null){
			id=reportId;
		}else{
			id="";
		}
		
		String muticurrency = null;//该参数用来判断是否是多币种
		
		try {
			// Headers come from the comma-separated display names, in the same order as the field
			// list.
			String[] reportTitle = fieldListName.split(",");
			
			// reportView holds each field with a type suffix added to its Z and C entries, and it
			// is passed on as the column definitions.
			String[] reportView = executeCZ(mainObjectId,relatedObjectId,fieldList);  //将显示字段转化成id集合
			String templefieldList ="";
			for (int i = 0; i < reportView.length; i++) {
				templefieldList+=reportView[i];
				if(i!=templefieldList.length()-1){
					templefieldList+=",";
				}
			}
			fieldList=templefieldList;
			
			
			//报表数据   list
			try {
				// The report id, when set, is sent with the fields so the service can pick up
				// conditions saved for that report.
				sr = bo.runTabularReport(mainObjectId,relatedObjectId,fieldList,id,scope,dateCon,startDate,endDate,sortbyfield,titlesorttype);
				if (sr.isSuccess()) {
					objlist = (List) sr.get("objList");
					totallist = (List) sr.get("totalList");
					relatenamelist = (List) sr.get("relatenameList");
					muticurrency = (String) sr.get("muticurrency");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			
				// reportHtml receives "Tabular" with every grouping slot empty. The columns,
				// titles, rows, totals, sort state and currency flag decide the output.
				reportList=rt.reportHtml("Tabular", "", "", "", "", "", null, null, null, null, reportTitle, null, "", null, reportView, toDetail, objlist,null, null, null, null, relatenamelist, null, null,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
			

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
			}
		return "error";
	}

    /**
     * Wraps value in single quotes for the IN list built in executeCZ. Backslashes are doubled
     * first, then single quotes, so O'Brien becomes 'O''Brien'. value must not be null.
     */
    private static String quoteLiteral(String value) {
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /*
     * Appends a type suffix to every "Z" (expression) and "C" (aggregate) entry of the
     * comma separated field list: the expression type for "Z", the aggregated field type for "C".
     */
    public String[] executeCZ(String mainObjectId, String relatedObjectId, String fieldList) throws Exception {
        // Each entry must have the form "api-type", for example "t0.amount-C". An entry without
        // "-" throws at split("-")[1]. An empty fieldList also throws, because splitting "" yields
        // one empty entry.
        String[] reportView = fieldList.split(",");
        if (reportView.length > 0) {
            String fsandhz = "(";
            String relationfsandhz = "(";
            for (int i = 0; i < reportView.length; i++) {
                // Each entry is printed to standard output as it is scanned.
                System.out.println("reportView======================>>>>>>" + reportView[i]);
                // fieldapi is the alias-qualified name and fieldtype the code after the first
                // hyphen, so "t0.amount-C" gives t0.amount and C.
                String fieldapi = reportView[i].split("-")[0];
                String fieldtype = reportView[i].split("-")[1];
                if ("Z".equals(fieldtype) || "C".equals(fieldtype)) {
                    // Only "t0." (main object) and "t1." (related object) prefixes are collected.
                    // The prefix is stripped before quoting, so "t0.amount" becomes 'amount'.
                    if (fieldapi.startsWith("t0.")) {
                        fsandhz = fsandhz + quoteLiteral(fieldapi.substring(3));
                        fsandhz = fsandhz + ",";
                    }
                    if (fieldapi.startsWith("t1.")) {
                        relationfsandhz = relationfsandhz + quoteLiteral(fieldapi.substring(3));
                        relationfsandhz = relationfsandhz + ",";
                    }
                }
            }
            // Removes only the trailing comma, so "('a','b'," becomes "('a','b')" once closed.
            // When nothing was collected, the list stays "(" and closes to "()".
            if (fsandhz.indexOf(",") != -1) {
                fsandhz = fsandhz.substring(0, fsandhz.lastIndexOf(","));
            }
            if (relationfsandhz.indexOf(",") != -1) {
                relationfsandhz = relationfsandhz.substring(0, relationfsandhz.lastIndexOf(","));
            }
            fsandhz = fsandhz + ")";
            relationfsandhz = relationfsandhz + ")";
            NewReportBo bo = new NewReportBo();
            // The service is called even when both lists are the empty "()".
            ServiceResult sr = bo.queryFieldListForCZ(mainObjectId, relatedObjectId, fsandhz, relationfsandhz);
            // Rows carry fieldname plus exptype for Z fields or aggfield for C fields. The
            // matching entries of reportView are changed in place, and that same array is
            // returned.
            List<Map> mainfieldlist = (List) sr.get("mainfieldlist");
            List<Map> relatfieldlist = (List) sr.get("relatfieldlist");
            if (mainfieldlist != null && mainfieldlist.size() > 0) {
                // Each returned row suffixes only the first entry with the same field name,
                // because of the break. A duplicated field later in the list stays unsuffixed.
                for (Map m : mainfieldlist) {
                    for (int i = 0; i < reportView.length; i++) {
                        String fieldapi = reportView[i].split("-")[0];
                        if (fieldapi.startsWith("t0.") && fieldapi.substring(3).equals(m.get("fieldname"))) {
                            String fieldtype = reportView[i].split("-")[1];
                            if ("Z".equals(fieldtype)) {
                                reportView[i] = reportView[i] + "-" + m.get("exptype");
                                break;
                            }
                            if ("C".equals(fieldtype)) {
                                // The aggregate type comes from the colon-separated aggfield.
                                // "x:N" yields N. "x:Z:y:D" (four parts with Z second) yields the
                                // fourth part, D. A null value or a value without a colon keeps
                                // the default "N".
                                String tempasstr = (String) m.get("aggfield");
                                String temptype = "N";
                                if (tempasstr != null && tempasstr.indexOf(":") != -1) {
                                    String[] tempass = tempasstr.split(":");
                                    temptype = tempass[1];
                                    if ("Z".equals(tempass[1]) && tempass.length == 4) {
                                        temptype = tempass[3];
                                    }
                                }
                                reportView[i] = reportView[i] + "-" + temptype;
                            }
                            // Entries typed neither Z nor C still end the search once the name
                            // matches.
                            break;
                        }
                    }
                }
            }
            if (relatfieldlist != null && relatfieldlist.size() > 0) {
                for (Map m : relatfieldlist) {
                    // Same matching as the main list, restricted to "t1." entries and the related
                    // object's rows.
                    for (int i = 0; i < reportView.length; i++) {
                        String fieldapi = reportView[i].split("-")[0];
                        if (fieldapi.startsWith("t1.") && fieldapi.substring(3).equals(m.get("fieldname"))) {
                            String fieldtype = reportView[i].split("-")[1];
                            if ("Z".equals(fieldtype)) {
                                reportView[i] = reportView[i] + "-" + m.get("exptype");
                                break;
                            }
                            if ("C".equals(fieldtype)) {
                                String tempasstr = (String) m.get("aggfield");
                                String temptype = "N";
                                if (tempasstr != null && tempasstr.indexOf(":") != -1) {
                                    String[] tempass = tempasstr.split(":");
                                    temptype = tempass[1];
                                    if ("Z".equals(tempass[1]) && tempass.length == 4) {
                                        temptype = tempass[3];
                                    }
                                }
                                reportView[i] = reportView[i] + "-" + temptype;
                            }
                            break;
                        }
                    }
                }
                return reportView;
            }
            return reportView;
        }
        return reportView;
    }

    /**
     * Runs a Summary report. Nulls among the grouping, sort, date and total parameters become "",
     * the field list gets its executeCZ suffixes, and the service fills per-level lists and chart
     * data into fields. Group and chart labels are then loaded. reportHtml renders the grouped
     * report, or runTabularReport renders it when no group is set, and a chart script follows when
     * both axes are set. Callers ignore the returned string.
     */
    public String runSummaryReport(String reportType, String mainObjectId, String relatedObjectId, String gatherField,
                                   String gatherFieldId, String totalRecord, String transverseGroupOne, String transverseGroupTwo,
                                   String transverseGroupThree, String transverseSortTypeOne, String transverseSortTypeTwo,
                                   String transverseSortTypeThree, String fieldList, String fieldListName, String dashboardType, String xCon,
                                   String xGather, String yCon, String reportId, String scope, String dateCon, String startDate,
                                   String endDate, String transverseDateTypeOne, String transverseDateTypeTwo, String transverseDateTypeThree,
                                   String dashboardsortcondition, String dashboardsorttype, String sortbyfield, String titlesorttype) {
        new QueryUtils();
        HttpServletRequest request = getRequest();
        ServiceResult sr = new ServiceResult();
        new StringBuffer();
        new StringBuffer();
        new StringBuffer();
        List dashList = null;
        List dashgatherList = null;
        List dashgathervalueList = null;
        NewReportBo bo = new NewReportBo();
        NewReportHtml rt = new NewReportHtml();
        NewReportDashboardHtml rdh = new NewReportDashboardHtml();
        request.getContextPath();
        Map labelrecord1 = null;
        Map labelrecord2 = null;
        Map labelrecord3 = null;
        Map dashboardLabelrecord1 = null;
        Map dashboardLabelrecord2 = null;
        Map dashboardLabelrecord3 = null;
        String[] gf = null;
        String id = "";
        // showflag comes from the request-bound field, not from a parameter. It picks the button
        // mode and is also passed to reportHtml.
        String showflag = getShowflag();
        // A null reportId is passed on as an empty id.
        if (reportId != null) {
            id = reportId;
        } else {
            id = "";
        }
        String muticurrency = null;
        try {
            // Grouping, total and date parameters are normalised from null to "" so the later
            // equals checks and gatherField.split never see null. fieldListName and fieldList are
            // not normalised and must be non-null.
            if (gatherField == null) {
                gatherField = "";
            }
            if (totalRecord == null) {
                totalRecord = "";
            }
            if (transverseGroupOne == null) {
                transverseGroupOne = "";
            }
            if (transverseGroupTwo == null) {
                transverseGroupTwo = "";
            }
            if (transverseGroupThree == null) {
                transverseGroupThree = "";
            }
            if (transverseSortTypeOne == null) {
                transverseSortTypeOne = "";
            }
            if (transverseSortTypeTwo == null) {
                transverseSortTypeTwo = "";
            }
            if (transverseSortTypeThree == null) {
                transverseSortTypeThree = "";
            }
            if (transverseDateTypeOne == null) {
                transverseDateTypeOne = "";
            }
            if (transverseDateTypeTwo == null) {
                transverseDateTypeTwo = "";
            }
            if (transverseDateTypeThree == null) {
                transverseDateTypeThree = "";
            }
            // reportTitle keeps the original names. fieldList is rewritten just below, but
            // fieldListName is not.
            String[] reportTitle = fieldListName.split(",");
            String[] reportView = executeCZ(mainObjectId, relatedObjectId, fieldList);
            // rebuild the field list with the type suffixes added by executeCZ
            String templefieldList = "";
            for (int i = 0; i < reportView.length; i++) {
                templefieldList = templefieldList + reportView[i];
                if (i != reportView.length - 1) {
                    templefieldList = templefieldList + ",";
                }
            }
            fieldList = templefieldList;
            try {
                // The rewritten fieldList, the sort column and direction and every chart setting
                // go to the service in one call.
                sr = bo.runSummaryReport(mainObjectId, relatedObjectId, gatherField, totalRecord, fieldList,
                        transverseGroupOne, transverseGroupTwo, transverseGroupThree, transverseSortTypeOne,
                        transverseSortTypeTwo, transverseSortTypeThree, id, scope, dateCon, startDate, endDate,
                        transverseDateTypeOne, transverseDateTypeTwo, transverseDateTypeThree, yCon,
                        dashboardsortcondition, dashboardsorttype, xGather, xCon, dashboardType, sortbyfield,
                        titlesorttype);
                // On failure or an exception the result fields keep whatever they held before. The
                // error is only logged and rendering continues.
                if (sr.isSuccess()) {
                    objlist1 = (List) sr.get("objList1");
                    objlist2 = (List) sr.get("objList2");
                    objlist3 = (List) sr.get("objList3");
                    relatenamelist = (List) sr.get("relatenameList");
                    viewlist = (List) sr.get("viewList");
                    dashboardlist1 = (List) sr.get("dashboardlist1");
                    dashboardlist2 = (List) sr.get("dashboardlist2");
                    dashboardlist3 = (List) sr.get("dashboardlist3");
                    dashboardgatherlist1 = (List) sr.get("dashboardgatherlist1");
                    dashboardgathervaluelist1 = (List) sr.get("dashboardgathervaluelist1");
                    dashboardgatherlist2 = (List) sr.get("dashboardgatherlist2");
                    dashboardgathervaluelist2 = (List) sr.get("dashboardgathervaluelist2");
                    dashboardgatherlist3 = (List) sr.get("dashboardgatherlist3");
                    dashboardgathervaluelist3 = (List) sr.get("dashboardgathervaluelist3");
                    totallist = (List) sr.get("totalList");
                    muticurrency = (String) sr.get("muticurrency");
                }
            } catch (Exception e) {
                e.printStackTrace();
                UserInfo ui = WebUtils.getLoginUserInfo();
                CCLog.wSystemErrorLog(ui, e.toString(), e);
            }
            // Column labels are fetched only when at least the first group level is set. Up to
            // three label maps are taken by position. A list of any other size leaves all three
            // null.
            if (transverseGroupOne != null && !"".equals(transverseGroupOne)) {
                try {
                    sr = bo.queryGroupFieldLabel(mainObjectId, relatedObjectId, transverseGroupOne, transverseGroupTwo,
                            transverseGroupThree, "", "");
                    if (sr.isSuccess()) {
                        labellist = (List) sr.get("objList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }
                if (labellist.size() > 0 && labellist.size() == 1) {
                    labelrecord1 = (Map) labellist.get(0);
                } else if (labellist.size() > 0 && labellist.size() == 2) {
                    labelrecord1 = (Map) labellist.get(0);
                    labelrecord2 = (Map) labellist.get(1);
                } else if (labellist.size() > 0 && labellist.size() == 3) {
                    labelrecord1 = (Map) labellist.get(0);
                    labelrecord2 = (Map) labellist.get(1);
                    labelrecord3 = (Map) labellist.get(2);
                }
                if (yCon != null && !"".equals(yCon)) {
                    try {
                        String field = "";
                        // yCon "totalRecord" is the record count, so no field is passed for the y
                        // axis label.
                        if (!"totalRecord".equals(yCon)) {
                            field = yCon;
                        }
                        sr = bo.queryGroupFieldLabel(mainObjectId, relatedObjectId, xCon, field, xGather, "", "");
                        if (sr.isSuccess()) {
                            dashboardLabellist = (List) sr.get("objList");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        UserInfo ui = WebUtils.getLoginUserInfo();
                        CCLog.wSystemErrorLog(ui, e.toString(), e);
                    }
                    if (dashboardLabellist.size() > 0 && dashboardLabellist.size() == 1) {
                        dashboardLabelrecord1 = (Map) dashboardLabellist.get(0);
                    } else if (dashboardLabellist.size() > 0 && dashboardLabellist.size() == 2) {
                        dashboardLabelrecord1 = (Map) dashboardLabellist.get(0);
                        dashboardLabelrecord2 = (Map) dashboardLabellist.get(1);
                    } else if (dashboardLabellist.size() > 0 && dashboardLabellist.size() == 3) {
                        dashboardLabelrecord1 = (Map) dashboardLabellist.get(0);
                        dashboardLabelrecord2 = (Map) dashboardLabellist.get(1);
                        dashboardLabelrecord3 = (Map) dashboardLabellist.get(2);
                    }
                }
            }
            // An empty gatherField yields a single empty element, not an empty array.
            gf = gatherField.split(",");
            // The value "no" selects button mode 2. Any other value, including null or empty,
            // selects mode 1.
            if (showflag != null && !"".equals(showflag) && "no".equals(showflag)) {
                setBut("2");
            } else {
                setBut("1");
            }
            // without any group field the report falls back to a tabular report
            if (transverseGroupOne != null && (!"".equals(transverseGroupOne)
                    || transverseGroupTwo != null && !"".equals(transverseGroupTwo)
                    || transverseGroupThree != null && !"".equals(transverseGroupThree))) {
                // Passes the three group levels with their labels and the per-level object lists.
                // The 0 and null arguments are the positions unused by the "Summary" layout.
                reportList = rt.reportHtml("Summary", transverseGroupOne, transverseGroupTwo, transverseGroupThree, "",
                        "", labelrecord1, labelrecord2, labelrecord3, null, reportTitle, null, gatherFieldId, gf,
                        reportView, 0, null, objlist1, objlist2, objlist3, null, relatenamelist, viewlist, showflag,
                        mainObjectId, totallist, sortbyfield, titlesorttype, muticurrency);
            } else {
                runTabularReport(reportType, mainObjectId, relatedObjectId, fieldList, fieldListName, reportId, scope,
                        dateCon, startDate, endDate, sortbyfield, titlesorttype);
            }
            // A chart is built only when both axes are given and dashboardType is present and not
            // "none". A null dashboardType skips the chart.
            if (yCon != null && !"".equals(yCon) && xCon != null && !"".equals(xCon) && dashboardType != null
                    && !"none".equals(dashboardType)) {
                // pick the dashboard data of the group level that matches the x axis field
                if (QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(transverseGroupOne))) {
                    dashList = dashboardlist1;
                    if (QueryUtils.parseFieldNameAL(xGather) != null) {
                        dashgatherList = dashboardgatherlist1;
                        dashgathervalueList = dashboardgathervaluelist1;
                    }
                } else if (QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(transverseGroupTwo))) {
                    dashList = dashboardlist2;
                    if (QueryUtils.parseFieldNameAL(xGather) != null) {
                        dashgatherList = dashboardgatherlist2;
                        dashgathervalueList = dashboardgathervaluelist2;
                    }
                } else if (QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(transverseGroupThree))) {
                    dashList = dashboardlist3;
                    if (QueryUtils.parseFieldNameAL(xGather) != null) {
                        dashgatherList = dashboardgatherlist3;
                        dashgathervalueList = dashboardgathervaluelist3;
                    }
                }
                // The chart builder gets the chosen level's data, the chart labels and the
                // related-name list. When no level matches the x axis, dashList is null.
                scriptCode = rdh.reportDashboardHtml(dashboardType, yCon, xCon, xGather, dashboardLabelrecord1,
                        dashboardLabelrecord2, dashboardLabelrecord3, dashList, dashgatherList, dashgathervalueList,
                        relatenamelist);
            }
            // The string is "error" on success too; saveRunReport, listRunReport and
            // reportSetStep8 ignore it.
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }
    }

	//运行矩阵报表,生成报表及图表内容
	public String runMatrixReport(String reportType,
			String mainObjectId,
			String relatedObjectId,
			String gatherField,
			String gatherFieldId,
			String totalRecord,
			String transverseGroupOne,
			String transverseGroupTwo,
			String lengthwaysGroupOne,
			String lengthwaysGroupTwo,
			String transverseSortTypeOne,
			String transverseSortTypeTwo,
			String lengthwaysSortTypeOne,
			String lengthwaysSortTypeTwo,
			String fieldList,
			String fieldListName,
			String dashboardType,
			String xCon,
			String xGather,
			String yCon,
			String reportId,
			String scope,
			String dateCon,
			String startDate,
			String endDate,
			String transverseDateTypeOne,
			String transverseDateTypeTwo,
			String lengthwaysDateTypeOne,
			String lengthwaysDateTypeTwo,
			String dashboardsortcondition,
			String dashboardsorttype,
			String sortbyfield,
			String titlesorttype){
		new QueryUtils();
		HttpServletRequest request=this.getRequest();
		// Runs a Matrix report. It normalises nulls, adds executeCZ suffixes, runs the service
		// into four per-level lists and chart lists, loads up to four group labels, then chooses a
		// Summary or Matrix layout from which groups are set, or the tabular fallback. A chart
		// script follows when both axes are set. An uncaught exception returns ERROR with the
		// generic message; otherwise the "error" string is returned and callers ignore it.
		ServiceResult sr = new ServiceResult();
		
		StringBuffer runSql = new StringBuffer();
		StringBuffer totalRunSql = new StringBuffer();
		StringBuffer totalColsSql = new StringBuffer();

		NewReportBo bo = new NewReportBo();
		NewReportHtml rt = new NewReportHtml();
		NewReportDashboardHtml rdh = new NewReportDashboardHtml();
		
		String root = request.getContextPath();
		Map labelrecord1 = null;
		Map labelrecord2 = null;
		Map labelrecord3 = null;
		Map labelrecord4 = null;
		
		String[] gf = null;
		String[] gfn = null;
		Map dashboardLabelrecord1 = null;
		Map dashboardLabelrecord2 = null;
		Map dashboardLabelrecord3 = null;
		String totaloutput = "";
		String totaloutputsum = "";
		String showflag = this.getShowflag();//是否 显示图表
		String muticurrency = null;
		// Null groupings, sorts and date types become empty strings so the later "".equals checks
		// and the split of gatherField work. gatherFieldId and fieldListName are not normalized,
		// so a null there ends in the outer catch and ERROR.
		if(gatherField == null){
			gatherField = "";
		}
		if(totalRecord == null){
			totalRecord = "";
		}
		
		if(transverseGroupOne == null){
			transverseGroupOne = "";
		}
		if(transverseGroupTwo == null){
			transverseGroupTwo = "";
		}
		if(lengthwaysGroupOne == null){
			lengthwaysGroupOne = "";
		}
		if(lengthwaysGroupTwo == null){
			lengthwaysGroupTwo = "";
		}
		if(transverseSortTypeOne == null){
			transverseSortTypeOne = "";
		}
		if(transverseSortTypeTwo == null){
			transverseSortTypeTwo = "";
		}
		if(lengthwaysSortTypeOne == null){
			lengthwaysSortTypeOne = "";
		}

		if(lengthwaysSortTypeTwo == null){
			lengthwaysSortTypeTwo = "";
		}
		if(transverseDateTypeOne == null){
			transverseDateTypeOne = "";
		}
		if(transverseDateTypeTwo == null){
			transverseDateTypeTwo = "";
		}
		if(lengthwaysDateTypeOne == null){
			lengthwaysDateTypeOne = "";
		}
		if(lengthwaysDateTypeTwo == null){
			lengthwaysDateTypeTwo = "";
		}
		String id = "";
		if(reportId != null){
			id = reportId;
		}
		else{
			id = "";
		}
		// listcols stays 0 unless a first-level group exists, and only the Matrix layout call
		// reads it.
		int listcols=0;
		try{
			// Each comma-separated display name is one title column. The number of titles drives
			// listcols.
			String[] reportTitle = fieldListName.split(",");
			
			String[] reportView = null;
			//fieldList处理
			reportView = this.executeCZ(mainObjectId, relatedObjectId, fieldList);
			
			String templefieldList = "";
			for(int i=0;i<reportView.length;i++){
				templefieldList += reportView[i];
				if(i!=templefieldList.length()-1){
					templefieldList += ",";
				}
			}
			fieldList = templefieldList;
			// A failing service call is only logged. Rendering continues with whatever the lists
			// already hold.
			try{
				sr = bo.runMatrixReport(mainObjectId,relatedObjectId,gatherField,totalRecord,fieldList,transverseGroupOne,transverseGroupTwo,
						lengthwaysGroupOne,lengthwaysGroupTwo,transverseSortTypeOne,transverseSortTypeTwo,lengthwaysSortTypeOne,lengthwaysSortTypeTwo,
						id,scope,dateCon,startDate,endDate,
						transverseDateTypeOne,transverseDateTypeTwo,lengthwaysDateTypeOne,lengthwaysDateTypeTwo,
						yCon,dashboardsortcondition,dashboardsorttype,
						xGather,xCon,dashboardType,sortbyfield,titlesorttype);
				if(sr.isSuccess()){
					objlist1 = (List) sr.get("objList1");
					objlist2 = (List) sr.get("objList2");
					objlist3 = (List) sr.get("objList3");
					objlist4 = (List) sr.get("objList4");
					relatenamelist = (List) sr.get("relatenameList");
					
					viewlist = (List) sr.get("viewList");
					
					dashboardlist1 = (List) sr.get("dashboardlist1");
					dashboardlist2 = (List) sr.get("dashboardlist2");
					dashboardlist3 = (List) sr.get("dashboardlist3");
					dashboardlist4 = (List) sr.get("dashboardlist4");
					
					dashboardgatherlist1 = (List) sr.get("dashboardgatherlist1");
					dashboardgatherlist2 = (List) sr.get("dashboardgatherlist2");
					dashboardgatherlist3 = (List) sr.get("dashboardgatherlist3");
					dashboardgatherlist4 = (List) sr.get("dashboardgatherlist4");
					
					dashboardgathervaluelist1 = (List) sr.get("dashboardgathervaluelist1");
					dashboardgathervaluelist2 = (List) sr.get("dashboardgathervaluelist2");
					dashboardgathervaluelist3 = (List) sr.get("dashboardgathervaluelist3");
					
					dashboardgathervaluelist4 = (List) sr.get("dashboardgathervaluelist4");
					totallist = (List) sr.get("totalList");
					muticurrency = (String) sr.get("muticurrency");
				}
			}catch(Exception e){
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			
			// Group labels are fetched only when a first-level grouping exists on either axis.
			if((transverseGroupOne != null && !"".equals(transverseGroupOne)) || (lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne))){
				try{
					sr = bo.queryGroupFieldLabel(mainObjectId,relatedObjectId,transverseGroupOne,transverseGroupTwo,"",lengthwaysGroupOne,lengthwaysGroupTwo);
					if(sr.isSuccess()){
						labellist = (List)sr.get("objList");
					}
				}catch(Exception e){
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
				}
				
				// Only 1 to 4 label rows are mapped. Any other count leaves all label records
				// null.
				if(labellist.size() > 0 && labellist.size() == 1){
					labelrecord1 = (Map)labellist.get(0);
				}else if(labellist.size() > 0 && labellist.size() == 2){
					labelrecord1 = (Map)labellist.get(0);
					labelrecord2 = (Map)labellist.get(1);
				}else if(labellist.size() > 0 && labellist.size() == 3){
					labelrecord1 = (Map)labellist.get(0);
					labelrecord2 = (Map)labellist.get(1);
					labelrecord3 = (Map)labellist.get(2);
				}else if(labellist.size() > 0 && labellist.size() == 4){
					labelrecord1 = (Map)labellist.get(0);
					labelrecord2 = (Map)labellist.get(1);
					labelrecord3 = (Map)labellist.get(2);
					labelrecord4 = (Map)labellist.get(3);
				}
				
				
				// A yCon of "totalRecord" is passed as an empty field, so only xCon and xGather
				// are looked up.
				if(yCon != null && !"".equals(yCon) && dashboardType != null && !"none".equals(dashboardType)){
					try{
						String field = "";
						if(!"totalRecord".equals(yCon)){
							field = yCon;
						}
						sr = bo.queryGroupFieldLabel(mainObjectId,relatedObjectId,xCon,field,xGather,"","");
						if(sr.isSuccess()){
							dashboardLabellist = (List)sr.get("objList");
						}
					}catch(Exception e){
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
					
					// At most three dashboard label records are used. Other counts leave them
					// null.
					if(dashboardLabellist.size() > 0 && dashboardLabellist.size() == 1){
						dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
					}else if(dashboardLabellist.size() > 0 && dashboardLabellist.size() == 2){
						dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
						dashboardLabelrecord2 = (Map)dashboardLabellist.get(1);
					}else if(dashboardLabellist.size() > 0 && dashboardLabellist.size() == 3){
						dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
						dashboardLabelrecord2 = (Map)dashboardLabellist.get(1);
						dashboardLabelrecord3 = (Map)dashboardLabellist.get(2);
					}
				}
				
				// gf and gfn are assigned only in this branch. The Matrix branch below reads gf.
				gf = gatherField.split(",");
				gfn = gatherFieldId.split(",");
				// Non-gather title columns. For example, 6 titles and 2 gather field ids give
				// listcols = 4.
				listcols = reportTitle.length-gfn.length;
			}
			
			//自定义报表列表页面的按钮
            if(showflag != null && !"".equals(showflag) && "no".equals(showflag)){
            	// showflag "no" selects button "2". Null, empty or any other value selects "1".
            	this.setBut("2");//显示图表的按钮 
            }
            else{
            	this.setBut("1");//显示列表的按钮
            }
            
            // Branch choice: transverse grouping only gives a Summary over objlist1 to objlist3.
            // Lengthways grouping only gives a Summary with objlist3 and objlist4 in the first
            // list slots. Any other non-empty mix gives a Matrix. No grouping falls back to a
            // tabular report.
            if((transverseGroupOne != null && !"".equals(transverseGroupOne)) && (transverseGroupTwo == null || "".equals(transverseGroupTwo))
            	&& (lengthwaysGroupOne == null || "".equals(lengthwaysGroupOne)) && (lengthwaysGroupTwo == null || "".equals(lengthwaysGroupTwo))){
            	//仅数据汇总第一属性
            	reportList = rt.reportHtml("Summary",transverseGroupOne,"","","","",
    					labelrecord1,labelrecord2,labelrecord3,null,
    					reportTitle,null,gatherFieldId,gf,
    					reportView,0,
    					null,objlist1,objlist2,
    					objlist3,null,relatenamelist,
    					viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
            }else if((transverseGroupOne != null && !"".equals(transverseGroupOne)) && (transverseGroupTwo != null && !"".equals(transverseGroupTwo))
            	&& (lengthwaysGroupOne == null || "".equals(lengthwaysGroupOne)) && (lengthwaysGroupTwo == null || "".equals(lengthwaysGroupTwo))){
            	//第一第二属性
            	reportList = rt.reportHtml("Summary",transverseGroupOne,transverseGroupTwo,"",
    					"","",
    					labelrecord1,labelrecord2,labelrecord3,null,
    					reportTitle,null,gatherFieldId,gf,
    					reportView,0,
    					null,objlist1,objlist2,
    					objlist3,null,relatenamelist,
    					viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
            }else if((lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne)) && (lengthwaysGroupTwo == null || "".equals(lengthwaysGroupTwo))
            		&& (transverseGroupOne == null || "".equals(transverseGroupOne)) && (transverseGroupTwo == null || "".equals(transverseGroupTwo))){
            	reportList = rt.reportHtml("Summary",lengthwaysGroupOne,"","",
            			"","",
            			labelrecord1,labelrecord2,labelrecord3,null,
            			reportTitle,null,gatherFieldId,gf,
            			reportView,0,
            			null,objlist3,objlist4,
            			null,null,relatenamelist,
            			viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
            }else if((lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne)) && (lengthwaysGroupTwo != null && !"".equals(lengthwaysGroupTwo))
            		&& (transverseGroupOne == null || "".equals(transverseGroupOne)) && (transverseGroupTwo == null || "".equals(transverseGroupTwo))){
            	reportList = rt.reportHtml("Summary",lengthwaysGroupOne,lengthwaysGroupTwo,"",
            			"","",
            			labelrecord1,labelrecord2,labelrecord3,null,
            			reportTitle,null,gatherFieldId,gf,
            			reportView,0,
            			null,objlist3,objlist4,
            			null,null,relatenamelist,
            			viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
            }else if((transverseGroupOne != null && !"".equals(transverseGroupOne)) || (transverseGroupTwo != null && !"".equals(transverseGroupTwo))
            	|| (lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne)) || (lengthwaysGroupTwo != null && !"".equals(lengthwaysGroupTwo))){
            	
            	//汇总字段替换为字段列表中的完整字段
            	String[] tempfiels = fieldList.split(",");
            	// Each gather name is swapped for the first fieldList entry whose text before the
            	// first "-" equals it. For example, "f1" becomes "f1-x". Names with no match stay
            	// unchanged.
            	for(int j=0;j<gf.length;j++){
            		for(String temp : tempfiels){
            			String[] leFields = temp.split("-");
            			if(gf[j].equals(leFields[0])){
            				gf[j] = temp;
            				break;
            			}
            		}
            	}
            	
            	// Only the Matrix call passes gfn, listcols and the fourth label record. The
            	// Summary calls pass null, 0 and null.
            	reportList = rt.reportHtml("Matrix",transverseGroupOne,transverseGroupTwo,"",
            			lengthwaysGroupOne,lengthwaysGroupTwo,
            			labelrecord1,labelrecord2,labelrecord3,labelrecord4,
            			reportTitle,gfn,gatherField,gf,
            			reportView,listcols,
            			null,objlist1,objlist2,
            			objlist3,objlist4,relatenamelist,
            			viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
            }else{
            	// With no grouping, the report is rendered through runTabularReport instead of
            	// reportList.
            	this.runTabularReport(reportType,mainObjectId,relatedObjectId,fieldList,fieldListName,
            			reportId,scope,dateCon,startDate,endDate,sortbyfield,titlesorttype);
            }
            
            // The chart is built even when the grouping branches above fell back to tabular. In
            // that case the list selection below may match nothing.
            if(yCon != null && !"".equals(yCon) && xCon != null && !"".equals(xCon) && !"none".equals(dashboardType)){
            	
            	List dashList = null;
            	List dashgatherList = null;
            	List dashgathervalueList = null;
            	// The first grouping whose parsed field name equals the parsed xCon supplies the
            	// chart data. If none match, all three lists stay null.
            	if(QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(transverseGroupOne))){
            		dashList = dashboardlist1;
            		// Gather lists are used only when xGather parses to a field name. Otherwise
            		// only dashList is passed.
            		if(QueryUtils.parseFieldNameAL(xGather) != null){
            			dashgatherList = dashboardgatherlist1;
            			dashgathervalueList = dashboardgathervaluelist1;
            		}
            	}else if(QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(transverseGroupTwo))){
            		dashList = dashboardlist2;
            		if(QueryUtils.parseFieldNameAL(xGather) != null){
            			dashgatherList = dashboardgatherlist2;
            			dashgathervalueList = dashboardgathervaluelist2;
            		}
            	}else if(QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(lengthwaysGroupOne))){
            		dashList = dashboardlist3;
            		if(QueryUtils.parseFieldNameAL(xGather) != null){
            			dashgatherList = dashboardgatherlist3;
            			dashgathervalueList = dashboardgathervaluelist3;
            		}
            	}else if(QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(lengthwaysGroupTwo))){
            		dashList = dashboardlist4;
            		if(QueryUtils.parseFieldNameAL(xGather) != null){
            			dashgatherList = dashboardgatherlist4;
            			dashgathervalueList = dashboardgathervaluelist4;
            		}
            	}
            	
            	// The chart gets the chosen level's data, up to three chart labels and the
            	// related-name list.
            	scriptCode = rdh.reportDashboardHtml(dashboardType,yCon,xCon,xGather,dashboardLabelrecord1,dashboardLabelrecord2,dashboardLabelrecord3,dashList,dashgatherList,dashgathervalueList,relatenamelist);
            }
			
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		// Success and failure alike reach this string when no exception escapes; the report itself
		// is carried by reportList and scriptCode.
		return "error";
	}
	
	//选择文件夹页面跳转
	public String saveReportPage(){
		// The fixed tab id is exposed to the folder-selection page through the request attribute
		// "appContext".
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1=ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);
		
		// Shows the folder-selection page before saving. It loads the folders the user may save
		// into, stores the posted scope, date and time-type filters in the session for saveReport,
		// and carries the conditions forward in a hidden input. It returns "step7", or ERROR only
		// if an exception escapes the outer try.
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		StringBuffer sb = new StringBuffer();
		
		HttpServletRequest request = this.getRequest();
		// The raw conditions are kept so the save can tell whether any were posted.
		String conditionVals = request.getParameter("conditionVals");
		Map session = WebUtils.getSession();
		
		//取登录用户 用户ID
		String owner = WebUtils.getLoginUserId() ;
		
		//读取登录用户角色ID
		String role = WebUtils.getLoginUserInfo().getRoleId() ;
		// A missing or empty role id is passed to the folder query as an empty string.
		String roleid = "";
		if(role != null && !"".equals(role)){
			roleid = role;
		}else{
			roleid = "";
		}
		// The profile id is the third filter of the folder query, after the user id and the role
		// id.
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		try{
			//查询出当前登陆用户下的文件夹
			try{
				 // Failure to load folders is only logged. The page still renders with folderlist
				 // left as it was.
				 sr = bo.saveReportFolderList(owner,roleid,profileid);
				 if(sr.isSuccess()){
					 folderlist = (List) sr.get("folderList");
				 }
			}catch(Exception e){
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			
			//把筛选条件的数据放到页面的session
			session.put("scope", this.getScope());
			// The filter values are stored in the session under fixed keys. Any reader must use
			// the same keys.
			session.put("dateCon", this.getColDt_c());
			session.put("startDate", this.getColDt_s());
			session.put("endDate", this.getColDt_e());
			session.put("reportTimeType", this.getReportTimeType());
			
			//转义后写入隐藏域的属性值
			String safeConditionVals = conditionVals == null ? null : conditionVals.replace("&", "&amp;")
					.replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
			// The value is HTML-escaped, including single quotes, because the attribute is
			// single-quoted. A null conditionVals becomes the literal text "null" through string
			// concatenation.
			sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"+safeConditionVals+"'/>");
			hiddenValues = sb.toString();
			
			// "step7" is the result name for the folder-selection page.
			return "step7";
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
	}
	
	/**
	 * 保存一个报表
	 * @return String
	 */
	public String saveReport() {
		// Saves the report described by the session: plain keys during the wizard, Mod keys once a
		// saved report has been opened. The posted name, description, folder and time type go into
		// the session, and the report is saved by type. On success the conditions are saved from
		// the request or copied from the earlier report, and "success" is returned; otherwise
		// "error".
		ServiceResult sr = new ServiceResult();
		HttpServletRequest request = getRequest();
		Map session = WebUtils.getSession();
		// ConditionUtilsService is bound to the logged-in user and is used only when conditions
		// were posted.
		ConditionUtilsService cs = new ConditionUtilsService(WebUtils.getLoginUserInfo());
		NewReportBo bo = new NewReportBo();
		// The session reportType decides which key set is read, the same rule saveRunReport and
		// reportDetailSaveExcel apply.
		String Type = (String)session.get("reportType");
		try {
			// These locals hide the action fields of the same names, so the save uses session
			// values, not request-bound fields. The exceptions are the name, description, folder
			// id and the time type read through getters.
			String reportId;
			String mainObjectId;
			String relatedObjectId;
			String reportType;
			String fieldList;
			String fieldListName;
			String scope;
			String dateCon;
			String startDate;
			String endDate;
			String gatherField;
			String gatherFieldId;
			String totalrecord;
			String transverseGroupOne;
			String transverseGroupTwo;
			String transverseGroupThree;
			String lengthwaysGroupOne;
			String lengthwaysGroupTwo;
			String transverseSortTypeOne;
			String transverseSortTypeTwo;
			String transverseSortTypeThree;
			String lengthwaysSortTypeOne;
			String lengthwaysSortTypeTwo;
			String dashboardType;
			String xCon;
			String xGather;
			String yCon;
			String transverseDateTypeOne;
			String transverseDateTypeTwo;
			String transverseDateTypeThree;
			String lengthwaysDateTypeOne;
			String lengthwaysDateTypeTwo;
			String dashboardsortcondition;
			String dashboardsorttype;
			String reportTimeType;
			// A non-empty session "reportType" selects the plain session keys; otherwise the
			// "Mod"-suffixed keys are read. scope, dateCon, startDate, endDate and reportTimeType
			// use the same key in both branches.
			if(Type!=null&&!"".equals(Type)){
				 reportId = (String)session.get("reportId");
				 mainObjectId = (String)session.get("mainObjectId");
				 relatedObjectId = (String)session.get("relatedObjectId");
				 reportType = (String)session.get("reportType");
				 fieldList = (String)session.get("fieldList");
				 fieldListName = (String)session.get("fieldListName");
				 scope = (String)session.get("scope");
				 dateCon = (String)session.get("dateCon");
				 startDate = (String)session.get("startDate");
				 endDate = (String)session.get("endDate");
				 gatherField = (String)session.get("gatherField");
				 gatherFieldId = (String)session.get("gatherFieldId");
				 totalrecord = (String)session.get("totalRecord");
				 transverseGroupOne = (String)session.get("transverseGroupOne");
				 transverseGroupTwo = (String)session.get("transverseGroupTwo");
				 transverseGroupThree = (String)session.get("transverseGroupThree");
				 lengthwaysGroupOne = (String)session.get("lengthwaysGroupOne");
				 lengthwaysGroupTwo = (String)session.get("lengthwaysGroupTwo");
				 transverseSortTypeOne = (String)session.get("transverseSortTypeOne");
				 transverseSortTypeTwo = (String)session.get("transverseSortTypeTwo");
				 transverseSortTypeThree = (String)session.get("transverseSortTypeThree");
				 lengthwaysSortTypeOne = (String)session.get("lengthwaysSortTypeOne");
				 lengthwaysSortTypeTwo = (String)session.get("lengthwaysSortTypeTwo");
				 dashboardType = (String)session.get("dashboardType");
				 xCon = (String)session.get("xCon");
				 xGather = (String)session.get("xGather");
				 yCon = (String)session.get("yCon");
				 transverseDateTypeOne = (String)session.get("transverseDateTypeOne");
				 transverseDateTypeTwo = (String)session.get("transverseDateTypeTwo");
				 transverseDateTypeThree = (String)session.get("transverseDateTypeThree");
				 lengthwaysDateTypeOne = (String)session.get("lengthwaysDateTypeOne");
				 lengthwaysDateTypeTwo = (String)session.get("lengthwaysDateTypeTwo");
				 dashboardsortcondition = (String)session.get("dashboardsortcondition");
				 dashboardsorttype = (String)session.get("dashboardsorttype");
				 reportTimeType = (String)session.get("reportTimeType");
			}else{
				 reportId = (String)session.get("reportIdMod");
				 mainObjectId = (String)session.get("mainObjectIdMod");
				 relatedObjectId = (String)session.get("relatedObjectIdMod");
				 reportType = (String)session.get("reportTypeMod");
				 fieldList = (String)session.get("fieldListMod");
				 fieldListName = (String)session.get("fieldListNameMod");
				 scope = (String)session.get("scope");
				 dateCon = (String)session.get("dateCon");
				 startDate = (String)session.get("startDate");
				 endDate = (String)session.get("endDate");
				 gatherField = (String)session.get("gatherFieldMod");
				 gatherFieldId = (String)session.get("gatherFieldIdMod");
				 totalrecord = (String)session.get("totalRecordMod");
				 transverseGroupOne = (String)session.get("transverseGroupOneMod");
				 transverseGroupTwo = (String)session.get("transverseGroupTwoMod");
				 transverseGroupThree = (String)session.get("transverseGroupThreeMod");
				 lengthwaysGroupOne = (String)session.get("lengthwaysGroupOneMod");
				 lengthwaysGroupTwo = (String)session.get("lengthwaysGroupTwoMod");
				 transverseSortTypeOne = (String)session.get("transverseSortTypeOneMod");
				 transverseSortTypeTwo = (String)session.get("transverseSortTypeTwoMod");
				 transverseSortTypeThree = (String)session.get("transverseSortTypeThreeMod");
				 lengthwaysSortTypeOne = (String)session.get("lengthwaysSortTypeOneMod");
				 lengthwaysSortTypeTwo = (String)session.get("lengthwaysSortTypeTwoMod");
				 dashboardType = (String)session.get("dashboardTypeMod");
				 xCon = (String)session.get("xConMod");
				 xGather = (String)session.get("xGatherMod");
				 yCon = (String)session.get("yConMod");
				 transverseDateTypeOne = (String)session.get("transverseDateTypeOneMod");
				 transverseDateTypeTwo = (String)session.get("transverseDateTypeTwoMod");
				 transverseDateTypeThree = (String)session.get("transverseDateTypeThreeMod");
				 lengthwaysDateTypeOne = (String)session.get("lengthwaysDateTypeOneMod");
				 lengthwaysDateTypeTwo = (String)session.get("lengthwaysDateTypeTwoMod");
				 dashboardsortcondition = (String)session.get("dashboardsortconditionMod");
				 dashboardsorttype = (String)session.get("dashboardsorttypeMod");
				 reportTimeType = (String)session.get("reportTimeType");
			}
			// The time type for the page script is the session value read above, not the posted
			// one.
			NewReportTime rt = new NewReportTime(reportTimeType);
			Map temp = new HashMap();
			temp.put("reportNameMod", getReportName());
			temp.put("descriptionMod", getDescription());
			temp.put("reportFolderIdMod", getReportfolderid());
           	// The session gets the folder id as submitted, before the default below is applied, so
           	// an empty folder id stays empty under "reportFolderIdMod".
           	session.putAll(temp);
			// These fields are filled before the save. They are therefore set on every path that
			// gets past this point, including the error returns.
			reportTimeTypeValues = rt.queryReportTimeType();
			scriptValues = rt.queryReportTime();
			// getReportTimeType() reads the action field, not the session value held in the local
			// reportTimeType.
			if (getReportTimeType() != null && !"".equals(getReportTimeType())) {
				setTimeType(getReportTimeType());
			}
			if (getReportfolderid()==null||"".equals(getReportfolderid())) {
				// A missing or empty folder id falls back to this fixed folder id.
				setReportfolderid("baf00D90000000KQyr");
			}
			// Only these three report types are saved. Any other value, including null, returns
			// "error" at the end.
			if ("Tabular".equals(reportType)) {
				try {
					// Tabular keeps only the fields, name, description, folder, scope, date range
					// and time type. Every grouping, sort, gather, dashboard and date-type slot is
					// passed as "".
					sr = bo.saveReport(reportType, mainObjectId,
							relatedObjectId, fieldList, fieldListName, 
							"", "", getReportName(),getDescription(),
							getReportfolderid(), "", "", "", "", "",
							"", "", "", "", "", "", "", "", "", "", 
							"", "", scope, dateCon, startDate, endDate, "","", "", "", "", "", "",reportTimeType);

					if (sr.isSuccess()) {

						// A result without "id" throws here and is turned into "error" by the
						// catch below.
						String Id = sr.get("id").toString();
						// The field now holds the new id, while the local reportId still holds the
						// id read from the session. That old id is the source for the condition
						// copy.
						this.setReportId(Id);
						// temp still holds the name, description and folder entries, so they are
						// written to the session again together with "reportIdMod".
						temp.put("reportIdMod", Id);
			           	session.putAll(temp);
						// A conditionVals of "null", "" or absent falls through to copying
						// conditions from the session report. The literal-first equals calls never
						// throw on null, so the order of the three tests is harmless.
						if (!"null".equals(request.getParameter("conditionVals"))
								&& !"".equals(request
										.getParameter("conditionVals"))
								&& request.getParameter("conditionVals") != null) {
							 // Posted conditions are saved against the new id through
							 // ConditionUtilsService. The copy from the earlier report is made
							 // only when none were posted.
							 cs.saveConditions(Id, mainObjectId, relatedObjectId);
							return "success";
						} else {
							// The copy goes from the id read from the session to the new id. Its
							// result is not examined, and "success" follows.
							sr = bo.queryAndSaveCondition(reportId, Id);
						}
						return "success";
					} else {
						return "error";
					}
				} catch (Exception e) {
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
					return "error";
				}
			} else if ("Summary".equals(reportType)) {
				try {
					// Summary passes up to three transverse groups, sorts and date types. The
					// lengthways slots are "".
					sr = bo.saveReport(reportType, mainObjectId,relatedObjectId, 
							fieldList, fieldListName,"", "", getReportName(),
							getDescription(), getReportfolderid(), gatherField,
							gatherFieldId, totalrecord,transverseGroupOne,
							transverseGroupTwo, transverseGroupThree, "",
							"", transverseSortTypeOne,transverseSortTypeTwo,
							transverseSortTypeThree,"", "",dashboardType,
							xCon, xGather,yCon,scope, dateCon, startDate, endDate, transverseDateTypeOne,
							transverseDateTypeTwo, transverseDateTypeThree,"","",dashboardsortcondition,dashboardsorttype,reportTimeType);

					if (sr.isSuccess()) {

						String Id = sr.get("id").toString();
						this.setReportId(Id);
						temp.put("reportIdMod", Id);
			           	session.putAll(temp);
						if (!"null".equals(request.getParameter("conditionVals"))
								&& !"".equals(request
										.getParameter("conditionVals"))
								&& request.getParameter("conditionVals") != null) {
							cs.saveConditions(Id, mainObjectId,	relatedObjectId);
							return "success";
						} else {
							sr = bo.queryAndSaveCondition(reportId, Id);
						}
						return "success";
					} else {
						return "error";
					}
				} catch (Exception e) {
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
					return "error";
				}
			} else if ("Matrix".equals(reportType)) {
				try {
					// Matrix passes two transverse and two lengthways groups, sorts and date
					// types. Each third transverse slot is "".
					sr = bo.saveReport(reportType, mainObjectId,relatedObjectId,
							fieldList, fieldListName,"", "", getReportName(), getDescription(),
							getReportfolderid(), gatherField,gatherFieldId,totalrecord, 
							transverseGroupOne,	transverseGroupTwo, "",lengthwaysGroupOne, 
							lengthwaysGroupTwo,transverseSortTypeOne,transverseSortTypeTwo, "", 
							lengthwaysSortTypeOne, lengthwaysSortTypeTwo,dashboardType,xCon, 
							xGather, yCon, scope, dateCon, startDate, endDate,transverseDateTypeOne,
							transverseDateTypeTwo, "",lengthwaysDateTypeOne,lengthwaysDateTypeTwo,
							dashboardsortcondition,dashboardsorttype,reportTimeType);

					if (sr.isSuccess()) {
						String Id = sr.get("id").toString();
						this.setReportId(Id);
						temp.put("reportIdMod", Id);
			           	session.putAll(temp);
						if (!"null".equals(request.getParameter("conditionVals"))
								&& !"".equals(request.getParameter("conditionVals"))
								&& request.getParameter("conditionVals") != null) {
							// Unlike the other two branches, Matrix does not return inside this
							// block; the shared return after the try gives "success".
							cs.saveConditions(Id, mainObjectId,	relatedObjectId);
						} else {
							sr = bo.queryAndSaveCondition(reportId, Id);
						}
					} else {
						return "error";
					}
				} catch (Exception e) {
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
					return "error";
				}
				return "success";
			} else {
				return "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
	}

	
	
	/**
	 * 保存并运行报表
	 * 
	 * @return 结果视图名
	 */
	public String saveRunReport() {
		// The tab id is set on a fresh AppContext and placed on the request as "appContext" before
		// any other work, so the page has it even when the action ends in "error".
		AppContext appContext=new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1 = ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);
		// Saves the report through saveReport, then runs it like the last wizard step. It sets
		// purview from the saved folder, restores the filters, builds the date select, time-type
		// markup and export buttons, writes the run settings back under Mod keys and runs the
		// report by type. saveReport's return value is ignored, so the run happens even when the
		// save returned "error".
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		QueryUtilService qus = new QueryUtilService();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		// This stays "error" unless reportType is one of Tabular, Summary or Matrix. Any other
		// type falls through with no exception and still returns "error".
		String back = "error";
		try {
			//保存新建和修改报表的基本信息（名称，描述等）
			saveReport();
			
			// saveReport() has already run at this point. If it throws, the outer catch returns
			// "error" and nothing below runs.
			String owner = WebUtils.getLoginUserId();
			try {
				//如果检查报表在公用文件夹或可编辑就不设置只读
					sr = bo.queryReportFolderList(this.getReportfolderid(), owner,"", profileId);
					if (sr.isSuccess()) {
						folderlist = (List) sr.get("folderList");
						if (folderlist != null) {
							// An empty folder list or a null ownid throws inside this inner try.
							// The exception is only logged, and purview keeps whatever value it
							// already had.
							if (!"baf00D90000000KQyr".equals(((Map) folderlist.get(0)).get("id"))
									&& !((Map) folderlist.get(0)).get("ownid").equals(owner)
									&& !"1".equals(((Map) folderlist.get(0)).get("purview"))) {
								// "0" is set only when the folder is not the fixed default, is not
								// owned by the user, and is not marked read-write.
								this.setPurview("0");
							} else {
								this.setPurview("1");
							}
						} 
					}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
		        CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			HttpServletRequest request = getRequest();

			Map session = WebUtils.getSession();

			StringBuffer sbf = new StringBuffer();
			
			StringBuffer sb1 = new StringBuffer("");
			StringBuffer sb2 = new StringBuffer("");
			
			// A non-empty "reportType" in the session selects the plain session keys. Null or
			// empty selects the keys with the "Mod" suffix.
			String Type = (String) session.get("reportType");

			// 报表保留的刷新报表名称
			setReportdetailName(getReportName());
			
			// These locals hide the request-bound fields of the same names. Everything below reads
			// the session values, not the submitted ones.
			String reportId;
			
			String mainObjectId;
			
			String relatedObjectId;
			
			String reportType;
			
			String fieldList;
			
			String fieldListName;
			
			String scope;
			
			String dateCon;
			
			String startDate;
			
			String endDate;
			
			/**统计字段**/
			String gatherField;
			
			/**统计字段ID**/
			String gatherFieldId;
			
			String totalRecord;
			
			/**横向分组一**/
			String transverseGroupOne;
			
			/**横向分组二**/
			String transverseGroupTwo;
			
			/**横向分组三**/
			String transverseGroupThree;
			
			/**纵向分组一**/
			String lengthwaysGroupOne;
			
			/**纵向分组二**/
			String lengthwaysGroupTwo;
			
			String transverseSortTypeOne;

			String transverseSortTypeTwo;

			String transverseSortTypeThree;

			String lengthwaysSortTypeOne;

			String lengthwaysSortTypeTwo;
			
			/**仪表盘类型**/
			String dashboardType;
			
			/**x轴条件**/
			String xCon;
			
			/**x轴统计**/
			String xGather;
			
			/**y轴条件**/
			String yCon;
			
			String transverseDateTypeOne;

			String transverseDateTypeTwo;

			String transverseDateTypeThree;

			String lengthwaysDateTypeOne;

			String lengthwaysDateTypeTwo;
			
			String dashboardsortcondition;
			
			String dashboardsorttype;
			
			//从修改报表中过来的标记为空；直接运行报表和新建保存便运行报表为Null
			if(Type!=null && !"".equals(Type)){//新建报表运行or保存并运行
				reportId = (String) session.get("reportId");
				mainObjectId = (String) session.get("mainObjectId");
				relatedObjectId = (String) session.get("relatedObjectId");
				reportType = (String) session.get("reportType");
				
				fieldList = (String) session.get("fieldList");
				fieldListName = (String) session.get("fieldListName");
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				gatherField = (String) session.get("gatherField");
				gatherFieldId = (String) session.get("gatherFieldId");
				totalRecord = (String) session.get("totalRecord");
				transverseGroupOne = (String) session.get("transverseGroupOne");
				transverseGroupTwo = (String) session.get("transverseGroupTwo");
				transverseGroupThree = (String) session.get("transverseGroupThree");
				lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				transverseSortTypeOne = (String) session.get("transverseSortTypeOne");
				transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				transverseSortTypeThree = (String) session.get("transverseSortTypeThree");
				lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOne");
				lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwo");
				dashboardType = (String) session.get("dashboardType");
				xCon = (String) session.get("xCon");
				xGather = (String) session.get("xGather");
				yCon = (String) session.get("yCon");
				transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				transverseDateTypeThree = (String) session.get("transverseDateTypeThree");
				lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOne");
				lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwo");
				dashboardsortcondition = (String) session.get("dashboardsortcondition");
				dashboardsorttype = (String) session.get("dashboardsorttype");
			}else{//修改报表中运行
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportTypeMod");
				
				fieldList = (String) session.get("fieldListMod");
				fieldListName = (String) session.get("fieldListNameMod");
				// The Mod branch reads scopeMod and the Mod date keys, whereas saveReport's Mod
				// branch reads the plain scope and date keys.
				scope = (String) session.get("scopeMod");
				dateCon = (String) session.get("dateConMod");
				startDate = (String) session.get("startDateMod");
				endDate = (String) session.get("endDateMod");
				gatherField = (String) session.get("gatherFieldMod");
				gatherFieldId = (String) session.get("gatherFieldIdMod");
				totalRecord = (String) session.get("totalRecordMod");
				transverseGroupOne = (String) session.get("transverseGroupOneMod");
				transverseGroupTwo = (String) session.get("transverseGroupTwoMod");
				transverseGroupThree = (String) session.get("transverseGroupThreeMod");
				lengthwaysGroupOne = (String) session.get("lengthwaysGroupOneMod");
				lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwoMod");
				transverseSortTypeOne = (String) session.get("transverseSortTypeOneMod");
				transverseSortTypeTwo = (String) session.get("transverseSortTypeTwoMod");
				transverseSortTypeThree = (String) session.get("transverseSortTypeThreeMod");
				lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOneMod");
				lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwoMod");
				dashboardType = (String) session.get("dashboardTypeMod");
				xCon = (String) session.get("xConMod");
				xGather = (String) session.get("xGatherMod");
				yCon = (String) session.get("yConMod");
				transverseDateTypeOne = (String) session.get("transverseDateTypeOneMod");
				transverseDateTypeTwo = (String) session.get("transverseDateTypeTwoMod");
				transverseDateTypeThree = (String) session.get("transverseDateTypeThreeMod");
				lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOneMod");
				lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwoMod");
				dashboardsortcondition = (String) session.get("dashboardsortconditionMod");
				dashboardsorttype = (String) session.get("dashboardsorttypeMod");
			}
			
			
			// The time type comes from the reportTimeType field, not from the session.
			NewReportTime rt = new NewReportTime(reportTimeType);

			//日期报表数据值
			setScope(scope);
			// The filters go onto the action fields so the page shows the values this run uses.
			setColDt_c(dateCon);
			// This keeps only the first ten characters, the date part, of a date-time string. A
			// non-empty value shorter than ten characters throws, and the whole action then
			// returns "error".
			setColDt_s(startDate!=null && !"".equals(startDate)?startDate.substring(0, 10):startDate);
			setColDt_e(endDate!=null && !"".equals(endDate)?endDate.substring(0, 10):endDate);
			
			
			Map<String, String> map1 = new HashMap<String, String>();
			// The "my" scope option is left out when the main object is "user" itself. The "all"
			// option is always added.
			if (!"user".equals(mainObjectId))
				map1.put("user", LocalUtils.getMessage("label.my")
						+ qus.queryLabelByLanguage(mainObjectId).getLabelName());
			map1.put("all", LocalUtils.getMessage("label.all")
					+ qus.queryLabelByLanguage(mainObjectId).getLabelName());
			setObjName(map1);

			// 时间段条件框
			try {
				sr = bo.queryObjectDateFieldList(mainObjectId, relatedObjectId, profileId);
				if (sr.isSuccess()) {
					dateFieldList = (List) sr.get("objList");
					relatedateFieldList = (List) sr.get("relateobjList");

					// Option values are "t0.<field>" for main-object date fields and "t1.<field>"
					// for related-object ones. The option whose value equals dateCon is marked
					// selected.
					sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");

					// When related date fields exist, each label is prefixed with its object's
					// label so the two sets can be told apart. Otherwise bare field labels are
					// shown.
					if (relatedateFieldList != null && relatedateFieldList.size() > 0) {
						for (int i = 0; i < dateFieldList.size(); i++) {
							// A null dateCon throws here. The inner catch only logs it, so
							// dateField is left without a new value and the report still runs.
							if (dateCon.equals("t0." + ((Map) dateFieldList.get(i)).get("schemefieldName"))) {
								sb1.append("<option value=\"t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\" >"
										+ qus.queryLabelByLanguage(mainObjectId).getLabelName() + "："
										+ ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							} else {
								sb1.append("<option value=\"t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\" >" + qus.queryLabelByLanguage(mainObjectId).getLabelName() + "："
										+ ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							}

						}
						for (int i = 0; i < relatedateFieldList.size(); i++) {
							if (dateCon.equals("t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName"))) {
								sb1.append("<option value=\"t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\">"
										+ qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "："
										+ ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
							} else {
								sb1.append("<option value=\"t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
										+ "\">" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "："
										+ ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
							}
						}						
					} else {
						for (int i = 0; i < dateFieldList.size(); i++) {
							if (dateCon.equals("t0." + ((Map) dateFieldList.get(i)).get("schemefieldName"))) {
								sb1.append("<option value=\"t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\">" + ((Map) dateFieldList.get(i)).get("labelName").toString()
										+ "</option>");
							} else {
								sb1.append("<option value=\"t0." + ((Map) dateFieldList.get(i)).get("schemefieldName") + "\">"
										+ ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							}
						}						
					}
					sb1.append("</select>");
					dateField = sb1.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
		        CCLog.wSystemErrorLog(ui, e.toString(), e);
			}

			// 时间类型下拉框
			reportTimeTypeValues = rt.queryReportTimeType();

			// 要执行的脚本
			scriptValues = rt.queryReportTime();

			// The time type is overridden only by a non-empty reportTimeType. Otherwise the
			// current value is kept.
			if (getReportTimeType() != null && !"".equals(getReportTimeType())) {
				setTimeType(getReportTimeType());
			}

			// This starts as an empty list, so a failed query yields no export buttons rather than
			// an error.
			List profilePermissionList = new ArrayList();
			try {
				sr = bo.queryProfilePermissionList();
				if (sr.isSuccess()) {
					profilePermissionList = (List) sr.get("profilePermissionList");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
		        CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			//添加到Excel的导出按钮
			if (profilePermissionList != null && profilePermissionList.size() > 1
					&& "1".equals(((Map) profilePermissionList.get(1)).get("isenable"))) {
				// The export buttons appear only when the permission list has at least two entries
				// and the entry at index 1 has isenable "1". The check depends on that position in
				// the list.
				sb2.append(" <input value=\"" + LocalUtils.getMessage("message.printable.view")
						+ "\" class=\"input01\" name=\"csvsetup\" title=\""
						+ LocalUtils.getMessage("message.printable.view")
						+ "\" type=\"button\" onclick=\"copyToExcel()\">");
				sb2.append(" <input value=\"" + LocalUtils.getMessage("label.exportdetail")
						+ "\" class=\"input01\" name=\"csvsetup1\" title=\""
						+ LocalUtils.getMessage("label.exportdetail")
						+ "\" type=\"button\" onclick=\"copyDetailToExcel()\">");
				// The script defines the two handlers the buttons call. Both re-point tableForm's
				// action and submit it. copyToExcel also reads the page element with id
				// "reportId".
				sb2.append("<script type=\"text/javascript\">");
				sb2.append("\t\tfunction copyToExcel(){");
				sb2.append("var Id=document.getElementById(\"reportId\").value; ");
				sb2.append(
						"$(\"#tableForm\").attr(\"action\",\"reportSaveExcel.action?reportId=\"+Id+\"&returnId=0&source=list\");$(\"#tableForm\").submit();}");
				sb2.append("   function copyDetailToExcel(){");
				// The detail export is told currentStage=4, while step 8 passes its run stage.
				sb2.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailSaveExcel.action?currentStage=4\");$(\"#tableForm\").submit();}");
				sb2.append("</script>");
				
				// This is set only on the permitted path. Otherwise exportbuttonhiddenValues keeps
				// its previous value, null for a new action.
				exportbuttonhiddenValues = sb2.toString();
			}
			
			// Column sorting is taken from the current request for every report type, not from the
			// session.
			String sortbyfield=request.getParameter("sortbyfield");
			String titlesorttype=request.getParameter("titlesorttype");
			
			if ("Tabular".equals(reportType)) {
				
				// The values used for this run are written back under the "Mod" keys so a
				// refreshed page can rebuild the report from the session. reportIdMod and
				// relatedObjectIdMod are not written, so a later run on the Mod path reads
				// whatever they already held.
				Map temp=new HashMap();
				//设置新报表修改参数，因为运行时刷新页面传递的参数
				
				temp.put("reportTypeMod", reportType);
				temp.put("mainObjectIdMod", mainObjectId);
				temp.put("fieldListMod", fieldList);
				temp.put("fieldListNameMod", fieldListName);
				temp.put("scopeMod", scope);
				temp.put("dateConMod", dateCon);
				temp.put("startDateMod", startDate);
				temp.put("endDateMod", endDate);
				
				session.putAll(temp);
				
				// runTabularReport catches its own exceptions, so back is set even when the report
				// could not be built.
				runTabularReport(reportType,mainObjectId,relatedObjectId,fieldList,fieldListName,reportId,scope,dateCon,startDate,endDate,sortbyfield,titlesorttype);
				back = "saveRunTabularReport";
				
			}else if ("Summary".equals(reportType)) {
				
				// Summary stores three transverse groups with their sort and date types. No
				// lengthways keys are written.
				Map temp=new HashMap();
				
				temp.put("reportTypeMod", reportType);
				temp.put("mainObjectIdMod", mainObjectId);
				temp.put("fieldListMod", fieldList);
				temp.put("fieldListNameMod", fieldListName);
				temp.put("gatherFieldMod", gatherField);
				temp.put("gatherFieldIdMod", gatherFieldId);
				temp.put("totalRecordMod", totalRecord);
				temp.put("transverseGroupOneMod", transverseGroupOne);
				temp.put("transverseGroupTwoMod", transverseGroupTwo);
				temp.put("transverseGroupThreeMod", transverseGroupThree);
				temp.put("transverseSortTypeOneMod", transverseSortTypeOne);
				temp.put("transverseSortTypeTwoMod", transverseSortTypeTwo);
				temp.put("transverseSortTypeThreeMod", transverseSortTypeThree);
				temp.put("dashboardTypeMod", dashboardType);
				temp.put("xConMod", xCon);
				temp.put("xGatherMod", xGather);
				temp.put("yConMod", yCon);
				temp.put("scopeMod", scope);
				temp.put("dateConMod", dateCon);
				temp.put("startDateMod", startDate);
				temp.put("endDateMod", endDate);
				temp.put("transverseDateTypeOneMod", transverseDateTypeOne);
				temp.put("transverseDateTypeTwoMod", transverseDateTypeTwo);
				temp.put("transverseDateTypeThreeMod", transverseDateTypeThree);
				temp.put("dashboardsortconditionMod", dashboardsortcondition);
				temp.put("dashboardsorttypeMod", dashboardsorttype);
				
				session.putAll(temp);
				
				
				runSummaryReport(reportType,mainObjectId,relatedObjectId,gatherField,gatherFieldId,totalRecord,transverseGroupOne,transverseGroupTwo,transverseGroupThree,transverseSortTypeOne,transverseSortTypeTwo,transverseSortTypeThree,fieldList,fieldListName,dashboardType,xCon,xGather,yCon,reportId,scope,dateCon,startDate,endDate,transverseDateTypeOne, transverseDateTypeTwo, transverseDateTypeThree,dashboardsortcondition,dashboardsorttype,sortbyfield,titlesorttype);
				back = "saveRunSummaryReport";
				
			}else if("Matrix".equals(reportType)){
				// Matrix stores two transverse and two lengthways groups. transverseGroupThreeMod
				// and its sort and date keys are not written here.
				Map temp=new HashMap();
				
				temp.put("reportTypeMod", reportType);
				temp.put("mainObjectIdMod", mainObjectId);
				temp.put("fieldListMod", fieldList);
				temp.put("fieldListNameMod", fieldListName);
				temp.put("gatherFieldMod", gatherField);
				temp.put("gatherFieldIdMod", gatherFieldId);
				temp.put("totalRecordMod", totalRecord);
				temp.put("transverseGroupOneMod", transverseGroupOne);
				temp.put("transverseGroupTwoMod", transverseGroupTwo);
				temp.put("lengthwaysGroupOneMod", lengthwaysGroupOne);
				temp.put("lengthwaysGroupTwoMod", lengthwaysGroupTwo);
				temp.put("transverseSortTypeOneMod", transverseSortTypeOne);
				temp.put("transverseSortTypeTwoMod", transverseSortTypeTwo);
				temp.put("lengthwaysSortTypeOneMod", lengthwaysSortTypeOne);
				temp.put("lengthwaysSortTypeTwoMod", lengthwaysSortTypeTwo);
				temp.put("dashboardTypeMod", dashboardType);
				temp.put("xConMod", xCon);
				temp.put("xGatherMod", xGather);
				temp.put("yConMod", yCon);
				temp.put("scopeMod", scope);
				temp.put("dateConMod", dateCon);
				temp.put("startDateMod", startDate);
				temp.put("endDateMod", endDate);
				temp.put("transverseDateTypeOneMod", transverseDateTypeOne);
				temp.put("transverseDateTypeTwoMod", transverseDateTypeTwo);
				temp.put("lengthwaysDateTypeOneMod", lengthwaysDateTypeOne);
				temp.put("lengthwaysDateTypeTwoMod", lengthwaysDateTypeTwo);
				temp.put("dashboardsortconditionMod", dashboardsortcondition);
				temp.put("dashboardsorttypeMod", dashboardsorttype);
				
				session.putAll(temp);
				
				runMatrixReport(reportType,mainObjectId,relatedObjectId,gatherField,gatherFieldId,totalRecord,transverseGroupOne,transverseGroupTwo,lengthwaysGroupOne,lengthwaysGroupTwo,transverseSortTypeOne,transverseSortTypeTwo,lengthwaysSortTypeOne,lengthwaysSortTypeTwo,fieldList,fieldListName,dashboardType,xCon,xGather,yCon,reportId,scope,dateCon,startDate,endDate,transverseDateTypeOne, transverseDateTypeTwo,lengthwaysDateTypeOne,lengthwaysDateTypeTwo,dashboardsortcondition,dashboardsorttype,sortbyfield,titlesorttype);
				back = "saveRunMatrixReport";
				
			}	

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
	        CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
		return back;
	}
	
	/**
	 * 预览，打开报表
	 * @return 结果视图名称
	 */
	public String listRunReport(){
			
			//设置TabId
			AppContext appCtx = new AppContext();
			appCtx.setTabId("acf100000");
			HttpServletRequest req = ServletActionContext.getRequest();
			req.setAttribute("appContext", appCtx);
			
			// Opens a saved report for preview. It loads the report named by the reportId
			// parameter, builds the scope options, date select, time-type markup and export
			// buttons, sets purview from the folderId parameter, writes the settings to the Mod
			// session keys and runs the report by type. returnId "0", null or "" resets the
			// filters to the saved ones; any other value keeps the posted filters.
			HttpServletRequest request = this.getRequest();
			
			Map session = WebUtils.getSession();
			QueryUtilService qus = new QueryUtilService();
			ServiceResult sr=new ServiceResult();
			StringBuffer reportDescription = new StringBuffer();
			//存储日期字段下拉框
			StringBuffer sb1 = new StringBuffer();
			//存储放大预览
			StringBuffer exportbuttonHtml = new StringBuffer();
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			// reportId and returnId come from raw request parameters, not from the bound fields.
			String reportId = request.getParameter("reportId");
			String returnId = request.getParameter("returnId");
			//查询出来的数据
			String reportType="";
			String mainObjectId="";
			String relatedObjectId = "";
			String fieldList="";
			String fieldListName="";
			String gatherField = "";//汇总字段
			String gatherFieldId = "";//汇总字段ID
			String totalRecord = "";
			String transverseGroupOne = "";
			String transverseGroupTwo = "";
			String transverseGroupThree = "";
			String lengthwaysGroupOne = "";
			String lengthwaysGroupTwo = "";
			String transverseSortTypeOne = "";
			String transverseSortTypeTwo = "";
			String transverseSortTypeThree = "";
			String lengthwaysSortTypeOne = "";
			String lengthwaysSortTypeTwo = "";
			String dashboardType = "";
			String xCon = "";
			String xGather = "";
			String yCon = "";
			String scope = "";
			String dateCon = "";
			String startDate = "";
			String endDate = "";
			String name="";
			String description="";
			String reportFolderId="";
			String transverseDateTypeOne="";
			String transverseDateTypeTwo="";
			String transverseDateTypeThree="";
			String lengthwaysDateTypeOne="";
			String lengthwaysDateTypeTwo="";
			String dashboardsortcondition = "";//下拉框的名称
			String dashboardsorttype = "";//下拉框的顺序
			String reportTimeType ="";
			String back="error";
			NewReportBo bo = new NewReportBo();
		try {
			try {
				sr = bo.listReportView(reportId);
				if(sr.isSuccess()) {
					objlist = (List) sr.get("objList");
					// Only the first row is read. An empty list throws inside this try and leaves
					// every value "".
					Map record = (Map)objlist.get(0);
					//取值
					name = record.get("name").toString();
					setReportdetailName(name);
					if(record.get("description")!=null&&!"".equals(record.get("description"))){
						description = record.get("description").toString();
					}
					reportFolderId = record.get("reportfolderid")==null?"":record.get("reportfolderid").toString();
					reportType = record.get("reporttype").toString();
					mainObjectId = record.get("mainobjectid").toString();
					if(record.get("relatedobjectid")!=null&&!"".equals(record.get("relatedobjectid"))){
						relatedObjectId = record.get("relatedobjectid").toString();
					}
					// mainobjectcolumn becomes the field list and mainobjectcolumnid the display
					// names.
					fieldList = record.get("mainobjectcolumn").toString();
					fieldListName = record.get("mainobjectcolumnid").toString();
					scope = record.get("scope").toString();
					if(record.get("datecon")!=null&&!"".equals(record.get("datecon"))){
						dateCon = record.get("datecon").toString();
					}
					if(record.get("startdate")!=null&&!"".equals(record.get("startdate"))){
						startDate = record.get("startdate").toString();
					}
					if(record.get("enddate")!=null&&!"".equals(record.get("enddate"))){
						endDate = record.get("enddate").toString();
					}
					// Chart columns are read only when dashboardtype is present; xcon and ycon
					// must then be non-null.
					if(record.get("dashboardtype")!=null){
						dashboardType = record.get("dashboardtype").toString();
						xCon = record.get("xcon").toString();
						if(record.get("xgather")!=null){
							xGather = record.get("xgather").toString();
						}
						yCon = record.get("ycon").toString();
						if(record.get("dashboardsortcondition")!=null&&!"".equals(record.get("dashboardsortcondition"))){
							dashboardsortcondition = record.get("dashboardsortcondition").toString();
							dashboardsorttype = record.get("dashboardsorttype").toString();
						}
					}
					if(record.get("gatherfield")!=null){
						gatherField = record.get("gatherfield").toString();
					}
					if(record.get("datarange")!=null){
						// datarange is cast to String and becomes the time type for the page.
						reportTimeType=(String)record.get("datarange");
					}
					if(record.get("gatherfieldname")!=null){
						gatherFieldId = record.get("gatherfieldname").toString();
					}
					if(record.get("totalrecord")!=null){
						totalRecord = record.get("totalrecord").toString();
					}
					// Each group level is read only when its column is non-null, and its sort type
					// must then be present too.
					if(record.get("transversegroupone")!=null){
						transverseGroupOne = record.get("transversegroupone").toString();
						transverseSortTypeOne = record.get("transversesorttypeone").toString();
						if(record.get("transversedatetypeone")!=null){
						transverseDateTypeOne = record.get("transversedatetypeone").toString();
						}
					}
					if(record.get("transversegrouptwo")!=null){
						transverseGroupTwo = record.get("transversegrouptwo").toString();
						transverseSortTypeTwo = record.get("transversesorttypetwo").toString();
						if(record.get("transversedatetypetwo")!=null){
							transverseDateTypeTwo = record.get("transversedatetypetwo").toString();
						}
					}
					if(record.get("transversegroupthree")!=null){
						transverseGroupThree = record.get("transversegroupthree").toString();
						transverseSortTypeThree = record.get("transversesorttypethree").toString();
						if(record.get("transversedatetypethree")!=null){
							transverseDateTypeThree = record.get("transversedatetypethree").toString();
							}
					}
					if(record.get("lengthwaysgroupone")!=null){
						lengthwaysGroupOne = record.get("lengthwaysgroupone").toString();
						lengthwaysSortTypeOne = record.get("lengthwayssorttypeone").toString();
						if(record.get("lengthwaysdatetypeone")!=null){
							lengthwaysDateTypeOne = record.get("lengthwaysdatetypeone").toString();
						}
					}
					if(record.get("lengthwaysgrouptwo")!=null){
						lengthwaysGroupTwo = record.get("lengthwaysgrouptwo").toString();
						lengthwaysSortTypeTwo = record.get("lengthwayssorttypetwo").toString();
						if(record.get("lengthwaysdatetypetwo")!=null){
							lengthwaysDateTypeTwo = record.get("lengthwaysdatetypetwo").toString();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
    			CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			
			//修改显示我的
			Map<String,String> objNameMap = new HashMap();
			if(!"user".equals(mainObjectId)){
				objNameMap.put("user",LocalUtils.getMessage("label.my")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			}
			objNameMap.put("all",LocalUtils.getMessage("label.all")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			setObjName(objNameMap);
			// The saved time type replaces any posted one before the time markup is built.
			setReportTimeType(reportTimeType);
			NewReportTime reportTime = new NewReportTime(reportTimeType);
			//查询 该业务对象的日期字段 用于排期使用
			try {
				sr = bo.queryObjectDateFieldList(mainObjectId,relatedObjectId,profileId);
				if(sr.isSuccess()){
					dateFieldList=(List) sr.get("objList");
					relatedateFieldList=(List)sr.get("relateobjList");
					sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
					if(relatedateFieldList!=null&&relatedateFieldList.size()>0){
						for (int i = 0; i < dateFieldList.size() ; i++) {
							// A posted colDt_c wins, and its matching option is selected. With
							// none posted, the option equal to the saved dateCon is selected
							// instead.
							if(getColDt_c()!=null && !"".equals(getColDt_c())
									&& getColDt_c().equals("t0."+((Map) dateFieldList.get(i)).get("schemefieldName"))){
								sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+
										"\" selected=\"selected\" >" +
										qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
							}else if(getColDt_c()!=null && !"".equals(getColDt_c())
									|| !dateCon.equals("t0."+((Map) dateFieldList.get(i)).get("schemefieldName"))){
								sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+"\" >" +
										qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："
										+((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
							}else{
								sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+
										"\" selected=\"selected\" >" +
										qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
							}
							
						}
						 for (int i = 0; i < relatedateFieldList.size() ; i++) {
							 if(getColDt_c()!=null && !"".equals(getColDt_c())
										&& getColDt_c().equals("t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName"))){
								 sb1.append("<option value=\"t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName")+
											"\" selected=\"selected\">" +
										qus.queryLabelByLanguage(relatedObjectId).getLabelName()+
										"："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+
										"</option>");
							 }else if(getColDt_c()!=null && !"".equals(getColDt_c()) || !dateCon.equals("t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName"))){
								 sb1.append("<option value=\"t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName")+
											"\">" +
										qus.queryLabelByLanguage(relatedObjectId).getLabelName()+
										"："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+
										"</option>");
							 }else{
								 sb1.append("<option value=\"t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName")+
											"\" selected=\"selected\">" +
										qus.queryLabelByLanguage(relatedObjectId).getLabelName()+
										"："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+
										"</option>");
							 }   
						}
					 }else{
						 for (int i = 0; i < dateFieldList.size() ; i++) {
								if(getColDt_c()!=null && !"".equals(getColDt_c())
										&& getColDt_c().equals("t0."+((Map) dateFieldList.get(i)).get("schemefieldName"))){
									sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+
											"\" selected=\"selected\">" +
											((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
								}else if(getColDt_c()!=null && !"".equals(getColDt_c())
										|| !dateCon.equals("t0."+((Map) dateFieldList.get(i)).get("schemefieldName"))){
									sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+
											"\">" +
											((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
								}else{
									 sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+
											"\" selected=\"selected\">" +
											((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
								}
						 }
					 }
					 sb1.append("</select>");
					 dateField  = sb1.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
    			CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			 
			String owner = WebUtils.getLoginUserId();
			String folderId = request.getParameter("folderId");
			// Without a folderId parameter, purview keeps its earlier value.
			if(folderId!=null && !"".equals(folderId)){
				try {
					sr = bo.queryReportFolderList(folderId,owner,"",profileId);
						if(sr.isSuccess()) {
							folderlist = (List) sr.get("folderList");
							if(folderlist!=null){
								// purview becomes "1" when the folder is the fixed default,
								// belongs to the user, or is marked read-write; otherwise "0".
								if("baf00D90000000KQyr".equals(((Map)folderlist.get(0)).get("id")) || ((Map)folderlist.get(0)).get("ownid").equals(owner) || "1".equals(((Map)folderlist.get(0)).get("purview"))){
									setPurview("1");
								}else{
									setPurview("0");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
		    			CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				
			}
			
			reportTimeTypeValues=reportTime.queryReportTimeType();
			scriptValues=reportTime.queryReportTime();
			if(getReportTimeType()!=null){
				"".equals(getReportTimeType());
			}
			 
			 //查询profile权限，放大预览打开excel开关
			List profilePermissionList = new ArrayList();
			try {
				sr  = bo.queryProfilePermissionList();
				if(sr.isSuccess()){
					profilePermissionList = (List)sr.get("profilePermissionList");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
    			CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			//excel功能及图标控制显示
			if(profilePermissionList!=null&&profilePermissionList.size()>0){
				if("1".equals((((Map)profilePermissionList.get(1)).get("isenable")))){
					exportbuttonHtml.append(" <input value=\""+LocalUtils.getMessage("message.printable.view")+"\" class=\"input01\" name=\"csvsetup\" title=\""+LocalUtils.getMessage("message.printable.view")+"\" type=\"button\" onclick=\"copyToExcel()\">");
					exportbuttonHtml.append(" <input value=\""+LocalUtils.getMessage("label.exportdetail")+"\" class=\"input01\" name=\"csvsetup1\" title=\""+LocalUtils.getMessage("label.exportdetail")+"\" type=\"button\" onclick=\"copyDetailToExcel()\">");
					exportbuttonHtml.append("<script type=\"text/javascript\">");
					exportbuttonHtml.append("\t\tfunction copyToExcel(){");
					exportbuttonHtml.append("var Id=document.getElementById(\"reportId\").value; ");
					// Both exports carry returnId=1, while saveRunReport's export passes
					// returnId=0.
					exportbuttonHtml.append("$(\"#tableForm\").attr(\"action\",\"reportSaveExcel.action?reportId=\"+Id+\"&returnId=1&source=list\");$(\"#tableForm\").submit();}");
					exportbuttonHtml.append("   function copyDetailToExcel(){");
					exportbuttonHtml.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailSaveExcel.action?currentStage=4&returnId=1\");$(\"#tableForm\").submit();}");
					exportbuttonHtml.append("</script>");
					exportbuttonhiddenValues=exportbuttonHtml.toString();
				}
			}
			String sortbyfield=request.getParameter("sortbyfield");
			String titlesorttype=request.getParameter("titlesorttype");
			if("Tabular".equals(reportType)){//表格报表
				Map temp = new HashMap();
				temp.put("reportNameMod",name);
				temp.put("descriptionMod",description);
				temp.put("reportFolderIdMod",reportFolderId);
				// Unlike saveRunReport, every Tabular Mod key is written, reportIdMod and
				// relatedObjectIdMod included, plus the unsuffixed reportTimeType key.
				temp.put("reportIdMod",reportId);
				temp.put("reportTypeMod",reportType);
				temp.put("mainObjectIdMod",mainObjectId);
				temp.put("relatedObjectIdMod", relatedObjectId);
				temp.put("fieldListMod",fieldList);
				temp.put("fieldListNameMod",fieldListName);
				temp.put("scopeMod",scope);
				temp.put("dateConMod",dateCon);
				temp.put("startDateMod",startDate);
				temp.put("endDateMod",endDate);
				temp.put("reportTimeType",reportTimeType);
				session.putAll(temp);
				
				//加入 再次编辑
				setReportId(reportId);
				// returnId "0", null or "" means a fresh open: the saved filters replace the
				// request values, with dates cut to ten characters.
				if("0".equals(returnId)||returnId==null ||"".equals(returnId)){
					setScope(scope);
					setColDt_c(dateCon);
					setColDt_s(startDate!=null && !"".equals(startDate)?startDate.substring(0,10):startDate);
					setColDt_e(endDate!=null && !"".equals(endDate)?endDate.substring(0,10):endDate);
				}
				// The run reads the filters back from the action fields, so posted filters apply
				// whenever returnId has another value.
				runTabularReport(reportType,mainObjectId,relatedObjectId,fieldList,fieldListName,reportId,getScope(),getColDt_c(),getColDt_s(),getColDt_e(),sortbyfield,titlesorttype);
				back ="saveRunTabularReport";
			}else if("Summary".equals(reportType)){//摘要报表
				Map temp = new HashMap();
				temp.put("reportNameMod",name);
				temp.put("descriptionMod",description);
				temp.put("reportFolderIdMod",reportFolderId);
				temp.put("reportIdMod",reportId);
				temp.put("reportTypeMod",reportType);
				temp.put("mainObjectIdMod",mainObjectId);
				temp.put("relatedObjectIdMod", relatedObjectId);
				temp.put("fieldListMod",fieldList);
				temp.put("fieldListNameMod",fieldListName);
				temp.put("gatherFieldMod",gatherField);
				temp.put("gatherFieldIdMod",gatherFieldId);
				temp.put("totalRecordMod",totalRecord);
				temp.put("transverseGroupOneMod", transverseGroupOne);
				temp.put("transverseGroupTwoMod", transverseGroupTwo);
				temp.put("transverseGroupThreeMod",transverseGroupThree);
				temp.put("transverseSortTypeOneMod", transverseSortTypeOne);
				temp.put("transverseSortTypeTwoMod", transverseSortTypeTwo);
				temp.put("transverseSortTypeThreeMod", transverseSortTypeThree);
				temp.put("dashboardTypeMod", dashboardType);
				temp.put("xConMod", xCon);
				temp.put("xGatherMod", xGather);
				temp.put("yConMod", yCon);
				temp.put("scopeMod", scope);
				temp.put("dateConMod", dateCon);
				temp.put("startDateMod", startDate);
				temp.put("endDateMod", endDate);
				temp.put("transverseDateTypeOneMod", transverseDateTypeOne);
				temp.put("transverseDateTypeTwoMod", transverseDateTypeTwo);
				temp.put("transverseDateTypeThreeMod", transverseDateTypeThree);
				temp.put("dashboardsortconditionMod", dashboardsortcondition);
				temp.put("dashboardsorttypeMod", dashboardsorttype);
				temp.put("reportTimeType",reportTimeType);
				session.putAll(temp);
				
				//加入 再次编辑
				setReportId(reportId);
				if("0".equals(returnId)||returnId==null ||"".equals(returnId)){
					setScope(scope);
					setColDt_c(dateCon);
					setColDt_s(startDate!=null && !"".equals(startDate)?startDate.substring(0,10):startDate);
					setColDt_e(endDate!=null && !"".equals(endDate)?endDate.substring(0,10):endDate);
				}
				runSummaryReport(reportType,mainObjectId,relatedObjectId,gatherField,gatherFieldId,totalRecord,transverseGroupOne,transverseGroupTwo,transverseGroupThree,transverseSortTypeOne,transverseSortTypeTwo,transverseSortTypeThree,fieldList,fieldListName,dashboardType,xCon,xGather,yCon,reportId,getScope(),getColDt_c(),getColDt_s(),getColDt_e(),transverseDateTypeOne,transverseDateTypeTwo,transverseDateTypeThree,dashboardsortcondition,dashboardsorttype,sortbyfield,titlesorttype);
				back ="saveRunSummaryReport";
			}else if("Matrix".equals(reportType)){//矩阵报表
				Map temp = new HashMap();
				temp.put("reportNameMod",name);
				temp.put("descriptionMod",description);
				temp.put("reportFolderIdMod",reportFolderId);
				temp.put("reportIdMod",reportId);
				temp.put("reportTypeMod",reportType);
				temp.put("mainObjectIdMod",mainObjectId);
				temp.put("relatedObjectIdMod", relatedObjectId);
				temp.put("fieldListMod",fieldList);
				temp.put("fieldListNameMod",fieldListName);
				temp.put("gatherFieldMod",gatherField);
				temp.put("gatherFieldIdMod",gatherFieldId);
				temp.put("totalRecordMod",totalRecord);
				temp.put("transverseGroupOneMod", transverseGroupOne);
				temp.put("transverseGroupTwoMod", transverseGroupTwo);
				temp.put("lengthwaysGroupOneMod",lengthwaysGroupOne);
				temp.put("lengthwaysGroupTwoMod",lengthwaysGroupTwo);
				temp.put("transverseSortTypeOneMod", transverseSortTypeOne);
				temp.put("transverseSortTypeTwoMod", transverseSortTypeTwo);
				temp.put("lengthwaysSortTypeOneMod",lengthwaysSortTypeOne);
				temp.put("lengthwaysSortTypeTwoMod", lengthwaysSortTypeTwo);
				temp.put("dashboardTypeMod", dashboardType);
				temp.put("xConMod", xCon);
				temp.put("xGatherMod", xGather);
				temp.put("yConMod", yCon);
				temp.put("scopeMod", scope);
				temp.put("dateConMod", dateCon);
				temp.put("startDateMod", startDate);
				temp.put("endDateMod", endDate);
				temp.put("transverseDateTypeOneMod", transverseDateTypeOne);
				temp.put("transverseDateTypeTwoMod", transverseDateTypeTwo);
				temp.put("lengthwaysDateTypeOneMod",lengthwaysDateTypeOne);
				temp.put("lengthwaysDateTypeTwoMod", lengthwaysDateTypeTwo);
				temp.put("dashboardsortconditionMod", dashboardsortcondition);
				temp.put("dashboardsorttypeMod", dashboardsorttype);
				temp.put("reportTimeType",reportTimeType);
				session.putAll(temp);
				
				//加入 再次编辑
				setReportId(reportId);
				if("0".equals(returnId)||returnId==null ||"".equals(returnId)){
					setScope(scope);
					setColDt_c(dateCon);
					setColDt_s(startDate!=null && !"".equals(startDate)?startDate.substring(0,10):startDate);
					setColDt_e(endDate!=null && !"".equals(endDate)?endDate.substring(0,10):endDate);
				}
				runMatrixReport(reportType,mainObjectId,relatedObjectId,gatherField,gatherFieldId,totalRecord,transverseGroupOne,transverseGroupTwo,lengthwaysGroupOne,lengthwaysGroupTwo,transverseSortTypeOne,transverseSortTypeTwo,lengthwaysSortTypeOne,lengthwaysSortTypeTwo,fieldList,fieldListName,dashboardType,xCon,xGather,yCon,reportId,getScope(),getColDt_c(),getColDt_s(),getColDt_e(),transverseDateTypeOne,transverseDateTypeTwo,lengthwaysDateTypeOne,lengthwaysDateTypeTwo,dashboardsortcondition,dashboardsorttype,sortbyfield,titlesorttype);
				back ="saveRunMatrixReport";
			}
			// Unknown report types return "error" without a message.
			return back;
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			
			return "error";
		}
		
	}

    /**
     * excel导出
     */
    public String reportSaveExcel(){
        this.getRequest();
        try{
            // source is the request-bound field. The chosen run fills reportList and the other
            // fields the export view reads, and its return value is ignored.
            String source = this.getSource();
            // "list" reruns a saved report and "create" runs the wizard settings. Any other or
            // missing source runs neither, yet the header values below are still set and "success"
            // is returned.
            if(null!=source && "list".equals(source)){
                // listRunReport reads reportId and returnId from the request, so the export link
                // has to pass them.
                this.listRunReport();
            }else if(null!=source && "create".equals(source)){
                this.reportSetWizard();
            }
            //设置机构名
			this.setOrgName(WebUtils.getLoginUserInfo().getOrgName()); 
			//获取登录用户名
			this.setExcelOwner(WebUtils.getLoginUserInfo().getRealName());
			//获取得到当前时间
			this.setTodaytime(TimeUtil.getTodayTime());
        return "success";
    } catch (Exception e) {
        e.printStackTrace();
        UserInfo ui=WebUtils.getLoginUserInfo();		
      	CCLog.wSystemErrorLog(ui, e.toString(), e);
      	addActionMessage("操作失败,请联系系统管理员!");
        return "error";
    }
}

    /**
     * 导出表格详细数据
     */
    public String reportDetailSaveExcel(){
        // Exports the detail rows of the current report. The settings come from the session, the
        // fields are converted by executeCZ, and the rows come from runDetailReport with the bound
        // filter fields. They are rendered as a Tabular table with the export header values.
        // Returns "success", or "error" with the generic message when an exception escapes.
        ServiceResult sr = new ServiceResult() ;
        NewReportBo bo = new NewReportBo();
        this.getRequest();
        Map session = WebUtils.getSession();
        String reportId;
        String mainObjectId;
        String relatedObjectId;
        String reportType;
        String fieldList;
        String fieldListName;
        String totalRecord;
        // Stays null unless the detail query succeeds.
        String muticurrency=null;
        NewReportHtml rt=new NewReportHtml();
        String Type=(String)session.get("reportType");
        try{
            // A non-empty "reportType" in the session selects the unsuffixed keys. Otherwise the
            // "Mod" keys written by listModiReport are used. totalRecord is read only in the "Mod"
            // branch and is not used afterwards.
            if(Type!=null&& !"".equals(Type)){
                reportId=(String)session.get("reportId");
                mainObjectId=(String)session.get("mainObjectId");
                relatedObjectId=(String)session.get("relatedObjectId");
                reportType=(String)session.get("reportType");
                fieldList=(String)session.get("fieldList");
                fieldListName=(String)session.get("fieldListName");
            }else{
                reportId=(String)session.get("reportIdMod");
                mainObjectId=(String)session.get("mainObjectIdMod");
                relatedObjectId=(String)session.get("relatedObjectIdMod");
                reportType=(String)session.get("reportTypeMod");
                fieldList=(String)session.get("fieldListMod");
                fieldListName=(String)session.get("fieldListNameMod");
                totalRecord=(String)session.get("totalRecordMod");
            }
            // A null fieldListName throws here and reaches the outer catch, which returns "error".
            // Names are split on every comma, so "A,B" gives two headers.
            String[] reportTitle = fieldListName.split(",");
            String[] reportView = executeCZ(mainObjectId,relatedObjectId,fieldList);//执行原查询
            // Joins the columns back with commas, e.g. {"a","b","c"} becomes "a,b,c". An empty
            // array gives "", which is then passed on as the field list.
            String templefieldList = "";
            for(int i=0;i<reportView.length;i++){
                templefieldList += reportView[i];
                if(i!=reportView.length-1){
                    templefieldList+= ",";
                }
            }
            fieldList = templefieldList;
            // A failed detail query is only logged. The table is still rendered, with objlist and
            // relatenamelist left as they were before this call and muticurrency null.
            try{
                // The filters come from the bound fields of this request, not from the session.
                sr = bo.runDetailReport(mainObjectId,relatedObjectId,fieldList,reportId,getScope(),getColDt_c(),getColDt_s(),getColDt_e());//传递参数，返回用于组装html的参数
                if(sr.isSuccess()){
                    this.objlist = (List)sr.get("objList");
                    this.relatenamelist = (List)sr.get("relatenameList");
                    muticurrency = (String)sr.get("muticurrency");
                }
            }catch (Exception e) {
                e.printStackTrace();
                UserInfo ui=WebUtils.getLoginUserInfo();		
              	CCLog.wSystemErrorLog(ui, e.toString(), e);
            }
            // The detail export always uses the "Tabular" layout, whatever the stored report type.
            // Headers come from fieldListName and columns from the rebuilt reportView.
            this.reportList=rt.reportHtml("Tabular","","","","","",null,null,null,null,reportTitle,null,"",null,reportView,0,objlist, null, null, null, null, relatenamelist, null, null, mainObjectId, null, null, null, muticurrency);
            //设置机构名
			this.setOrgName(WebUtils.getLoginUserInfo().getOrgName()); 
			//获取登录用户名
			this.setExcelOwner(WebUtils.getLoginUserInfo().getRealName());
			//获取得到当前时间
			this.setTodaytime(TimeUtil.getTodayTime());

            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui=WebUtils.getLoginUserInfo();		
          	CCLog.wSystemErrorLog(ui, e.toString(), e);
          	addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }
    }

    /**
     * Loads the saved report named by the reportId request parameter. It copies its settings into
     * session keys ending in "Mod", which reportDetailSaveExcel reads back when no "reportType"
     * key is set.
     */
    public String listModiReport(){
        AppContext appContext = new AppContext();
        // Puts the tab id on the request as the "appContext" attribute for the view.
        appContext.setTabId("acf100000");
        HttpServletRequest request1 = ServletActionContext.getRequest();
        request1.setAttribute("appContext", appContext);
        /* 获取Request对象*/
        HttpServletRequest requestCur = this.getRequest();
        Map session = WebUtils.getSession();
        new QueryUtilService();
        ServiceResult sr = new ServiceResult() ;
        // reportId comes from the raw request parameter, not from the bound field.
        String reportId = requestCur.getParameter("reportId");
        requestCur.getParameter("returnId");
        String name="",description="",reportFolderId="",reportType="",mainObjectId="",relatedObjectId="";
        String fieldList="",fieldListName="",gatherField="",gatherFieldId="",totalRecord="";
        /*排序条件*/
        String transverseSortTypeOne = "",transverseSortTypeTwo = "",transverseSortTypeThree = "";
        String lengthwaysSortTypeOne = "",lengthwaysSortTypeTwo = "";
        String transverseGroupOne = "",transverseGroupTwo = "",transverseGroupThree = "",lengthwaysGroupOne = "",lengthwaysGroupTwo = "";
        String dashboardType ="",xCon = "",xGather = "",yCon = "",scope = "",dateCon = "",startDate = "", endDate = "";
        String transverseDateTypeOne="",transverseDateTypeTwo="",transverseDateTypeThree="",lengthwaysDateTypeOne="",lengthwaysDateTypeTwo="";//日期数据
        String dashboardsortcondition="",dashboardsorttype="";

        NewReportBo bo = new NewReportBo();
        try{
        try{
            sr = bo.listReportView(reportId);
            if(sr.isSuccess()){
                this.objlist = (List)sr.get("objList");
                // Only the first row is used. An empty list throws here and is caught by the inner
                // catch, which leaves every value "".
                Map record = (Map)objlist.get(0);
                // name, reporttype, mainobjectid, mainobjectcolumn, mainobjectcolumnid and scope
                // are dereferenced without a null check. A null in any of them ends the read at
                // that point.
                name = (record.get("name")).toString();
                setReportdetailName(name);
                if(record.get("description")!=null && !"".equals(record.get("description"))){
                    description = (record.get("description")).toString();
                }
                reportFolderId = (record.get("reportfolderid")==null)?"":(record.get("reportfolderid").toString());
                reportType = (record.get("reporttype")).toString();
                mainObjectId = (record.get("mainobjectid")).toString();
                if(record.get("relatedobjectid")!=null && !"".equals(record.get("relatedobjectid"))){
                    relatedObjectId = (record.get("relatedobjectid")).toString();
                }
                fieldList = (record.get("mainobjectcolumn")).toString();
                fieldListName= (record.get("mainobjectcolumnid")).toString();
                scope = (record.get("scope")).toString();
                if(record.get("datecon")!=null&&!"".equals(record.get("datecon"))){
                    dateCon = (record.get("datecon")).toString();
                }
                if(record.get("startdate")!=null && !"".equals(record.get("startdate"))){
                    startDate = (record.get("startdate")).toString();
                }
                if(record.get("enddate")!=null && !"".equals(record.get("enddate"))){
                    endDate = (record.get("enddate")).toString();
                }
                // Dashboard settings are read only when dashboardtype is present. xcon and ycon
                // must then be non-null, while a missing xgather stays "".
                if(record.get("dashboardtype")!=null){
                    dashboardType = (record.get("dashboardtype")).toString();
                    xCon = (record.get("xcon")).toString();
                    if(record.get("xgather")!=null){
                        xGather = (record.get("xgather")).toString();
                    }
                    yCon = (record.get("ycon").toString());
                    // The sort type is read only together with a non-empty sort condition, and
                    // must then be non-null.
                    if(record.get("dashboardsortcondition")!=null&&!"".equals(record.get("dashboardsortcondition"))){
                        dashboardsortcondition=(record.get("dashboardsortcondition")).toString();
                        dashboardsorttype=(record.get("dashboardsorttype")).toString();
                    }
                }
                if(record.get("gatherfield")!=null){
                    gatherField = (record.get("gatherfield").toString());
                }
                if(record.get("gatherfieldname")!=null){
                    gatherFieldId = (record.get("gatherfieldname").toString());
                }
                if(record.get("totalrecord")!=null){
                    totalRecord = (record.get("totalrecord").toString());
                }
                // Each grouping level is copied only when its group column is non-null. Its sort
                // type is then required, while a missing date type stays "".
                if(record.get("transversegroupone")!=null){
                    transverseGroupOne = (record.get("transversegroupone").toString());
                    transverseSortTypeOne = (record.get("transversesorttypeone").toString());
                    if(record.get("transversedatetypeone")!=null){
                        transverseDateTypeOne = (record.get("transversedatetypeone").toString());
                    }
                }
                if(record.get("transversegrouptwo")!=null){
                    transverseGroupTwo = (record.get("transversegrouptwo").toString());

                    transverseSortTypeTwo = (record.get("transversesorttypetwo").toString());
                    if(record.get("transversedatetypetwo")!=null){
                        transverseDateTypeTwo = (record.get("transversedatetypetwo").toString());
                    }
                }
                if(record.get("transversegroupthree")!=null){
                    transverseGroupThree = (record.get("transversegroupthree").toString());
                    transverseSortTypeThree = (record.get("transversesorttypethree").toString());
                    if(record.get("transversedatetypethree")!=null){
                        transverseDateTypeThree = (record.get("transversedatetypethree").toString());
                    }
                }
                if(record.get("lengthwaysgroupone")!=null){
                    lengthwaysGroupOne = (record.get("lengthwaysgroupone").toString());
                    lengthwaysSortTypeOne = (record.get("lengthwayssorttypeone").toString());
                    if(record.get("lengthwaysdatetypeone")!=null){
                        lengthwaysDateTypeOne = (record.get("lengthwaysdatetypeone").toString());
                    }
                }
                if(record.get("lengthwaysgrouptwo")!=null){
                    lengthwaysGroupTwo = (record.get("lengthwaysgrouptwo").toString());

                    lengthwaysSortTypeTwo = (record.get("lengthwayssorttypetwo").toString());
                    if(record.get("lengthwaysdatetypetwo")!=null){
                        lengthwaysDateTypeTwo = (record.get("lengthwaysdatetypetwo").toString());
                    }
                }
                // Written straight to the session rather than through temp, and before the type
                // check, so it is set for every report type. When datarange is null the previous
                // session value is kept. The cast requires datarange to be a String.
                if(record.get("datarange")!=null){
                    session.put("reportTimeTypeMod",(String)record.get("datarange"));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            UserInfo ui=WebUtils.getLoginUserInfo();		
          	CCLog.wSystemErrorLog(ui, e.toString(), e);
        }
        // Each type writes its own key set. Tabular writes only the basic fields. Summary adds up
        // to three horizontal groups. Matrix adds two horizontal and two vertical groups. Summary
        // and Matrix also write the sort and date types for their groups.
        if("Tabular".equals(reportType)){
            Map temp=new HashMap();
            temp.put("reportNameMod",name);
            temp.put("descriptionMod",description);
            temp.put("reportFolderIdMod",reportFolderId);
            temp.put("reportIdMod",reportId);
            temp.put("reportTypeMod",reportType);
            temp.put("mainObjectIdMod",mainObjectId);
            temp.put("relatedObjectIdMod",relatedObjectId);
            temp.put("fieldListMod",fieldList);
            temp.put("fieldListNameMod",fieldListName);
            temp.put("scopeMod",scope);
            temp.put("dateConMod",dateCon);
            temp.put("startDateMod",startDate);
            temp.put("endDateMod",endDate);
            // putAll overwrites only the keys in temp, so "Mod" keys left by an earlier Summary or
            // Matrix load, such as gatherFieldMod or lengthwaysGroupOneMod, stay in the session
            // when a Tabular report is loaded here.
            session.putAll(temp);
            // The report id is also set on the action so the view can read it.
            this.setReportId(reportId);
        }else if("Summary".equals(reportType)){
            Map temp=new HashMap();
            temp.put("reportNameMod",name);
            temp.put("descriptionMod",description);
            temp.put("reportFolderIdMod",reportFolderId);
            temp.put("reportIdMod",reportId);
            temp.put("reportTypeMod",reportType);
            temp.put("mainObjectIdMod",mainObjectId);
            temp.put("relatedObjectIdMod",relatedObjectId);
            temp.put("fieldListMod",fieldList);
            temp.put("fieldListNameMod",fieldListName);
            temp.put("gatherFieldMod",gatherField);
            temp.put("gatherFieldIdMod",gatherFieldId);
            temp.put("totalRecordMod",totalRecord);
            temp.put("transverseGroupOneMod",transverseGroupOne);
            temp.put("transverseGroupTwoMod",transverseGroupTwo);
            temp.put("transverseGroupThreeMod",transverseGroupThree);
            temp.put("transverseSortTypeOneMod",transverseSortTypeOne);
            temp.put("transverseSortTypeTwoMod",transverseSortTypeTwo);
            temp.put("transverseSortTypeThreeMod",transverseSortTypeThree);
            temp.put("dashboardTypeMod",dashboardType);
            temp.put("xConMod",xCon);
            temp.put("xGatherMod",xGather);
            temp.put("yConMod",yCon);
            temp.put("scopeMod",scope);
            temp.put("dateConMod",dateCon);
            temp.put("startDateMod",startDate);
            temp.put("endDateMod",endDate);
            temp.put("transverseDateTypeOneMod",transverseDateTypeOne);
            temp.put("transverseDateTypeTwoMod",transverseDateTypeTwo);
            temp.put("transverseDateTypeThreeMod",transverseDateTypeThree);
            temp.put("dashboardsortconditionMod",dashboardsortcondition);
            temp.put("dashboardsorttypeMod",dashboardsorttype);
            session.putAll(temp);
            this.setReportId(reportId);
        }else if("Matrix".equals(reportType)){
            Map temp=new HashMap();
            temp.put("reportNameMod",name);
            temp.put("descriptionMod",description);
            temp.put("reportFolderIdMod",reportFolderId);
            temp.put("reportIdMod",reportId);
            temp.put("reportTypeMod",reportType);
            temp.put("mainObjectIdMod",mainObjectId);
            temp.put("relatedObjectIdMod",relatedObjectId);
            temp.put("fieldListMod",fieldList);
            temp.put("fieldListNameMod",fieldListName);
            temp.put("gatherFieldMod",gatherField);
            temp.put("gatherFieldIdMod",gatherFieldId);
            temp.put("totalRecordMod",totalRecord);
            temp.put("transverseGroupOneMod",transverseGroupOne);
            temp.put("transverseGroupTwoMod",transverseGroupTwo);
            temp.put("lengthwaysGroupOneMod",lengthwaysGroupOne);
            temp.put("lengthwaysGroupTwoMod",lengthwaysGroupTwo);
            temp.put("transverseSortTypeOneMod",transverseSortTypeOne);
            temp.put("transverseSortTypeTwoMod",transverseSortTypeTwo);
            temp.put("lengthwaysSortTypeOneMod",lengthwaysSortTypeOne);
            temp.put("lengthwaysSortTypeTwoMod",lengthwaysSortTypeTwo);
            temp.put("dashboardTypeMod",dashboardType);
            temp.put("xConMod",xCon);
            temp.put("xGatherMod",xGather);
            temp.put("yConMod",yCon);
            temp.put("scopeMod",scope);
            temp.put("dateConMod",dateCon);
            temp.put("startDateMod",startDate);
            temp.put("endDateMod",endDate);
            temp.put("transverseDateTypeOneMod",transverseDateTypeOne);
            temp.put("transverseDateTypeTwoMod",transverseDateTypeTwo);
            temp.put("lengthwaysDateTypeOneMod",lengthwaysDateTypeOne);
            temp.put("lengthwaysDateTypeTwoMod",lengthwaysDateTypeTwo);
            temp.put("dashboardsortconditionMod",dashboardsortcondition);
            temp.put("dashboardsorttypeMod",dashboardsorttype);
            session.putAll(temp);
            this.setReportId(reportId);
        }
        // Returns "success" even when the report could not be loaded, or its type is not Tabular,
        // Summary or Matrix. In those cases the session keeps whatever it held before.
        return "success";
    } catch (Exception e) {
        e.printStackTrace();
        UserInfo ui=WebUtils.getLoginUserInfo();		
      	CCLog.wSystemErrorLog(ui, e.toString(), e);
      	addActionMessage("操作失败,请联系系统管理员!");
        return "error";
    }
}

    /**
     * 删除报表
     */
    public String deleteReport(){
        // Deletes the report in the bound reportId field.
        ServiceResult sr = new ServiceResult() ;
        NewReportBo bo = new NewReportBo();
        try{
            // On success the report list is reloaded through queryReportList before returning. On
            // failure the service's own message is shown instead of the generic one.
            sr = bo.deleteReport(this.getReportId());
            if(sr.isSuccess()){
            queryReportList();
                return "success";
            }else{
                addActionMessage(sr.getRtnInfo());
                return "error";
            }
        }catch (Exception e) {
            e.printStackTrace();
            UserInfo ui=WebUtils.getLoginUserInfo();		
          	CCLog.wSystemErrorLog(ui, e.toString(), e);
          	addActionMessage("操作失败,请联系系统管理员!");
        return "error";
        }
    }

    /**
     * The accessors below only read and write their fields. Where a name is unusual, the bean
     * property name follows the accessor name, not the field.
     */
    public String getCurrentStage() {
        return currentStage;
    }
    public void setCurrentStage(String currentStage) {
        this.currentStage = currentStage;
    }
    public String getHiddenValues() {
        return hiddenValues;
    }
    public void setHiddenValues(String hiddenValues) {
        this.hiddenValues = hiddenValues;
    }
    /**
     * With two capitals after "get", the bean property is PCusthiddenValues, not
     * pCusthiddenValues. PManhiddenValues and POtherhiddenValues follow the same rule.
     */
    public String getPCusthiddenValues() {
        return pCusthiddenValues;
    }
    /**
     * The parameter drops the p prefix, so the bare assignment reaches the field. A parameter
     * named pCusthiddenValues would shadow it.
     */
    public void setPCusthiddenValues(String custhiddenValues) {
        pCusthiddenValues = custhiddenValues;
    }
    public String getPManhiddenValues() {
        return pManhiddenValues;
    }
    public void setPManhiddenValues(String manhiddenValues) {
        pManhiddenValues = manhiddenValues;
    }
    public String getPOtherhiddenValues() {
        return pOtherhiddenValues;
    }

    public void setPOtherhiddenValues(String otherhiddenValues) {
        pOtherhiddenValues = otherhiddenValues;
    }
    public String getNewbuttonhiddenValues() {
        return newbuttonhiddenValues;
    }

    public void setNewbuttonhiddenValues(String newbuttonhiddenValues) {
        this.newbuttonhiddenValues = newbuttonhiddenValues;
    }
    public String getExportbuttonhiddenValues() {
        return exportbuttonhiddenValues;
    }

    public void setExportbuttonhiddenValues(String exportbuttonhiddenValues) {
        this.exportbuttonhiddenValues = exportbuttonhiddenValues;
    }

    public String getFolderpurviewhiddenValues() {
        return folderpurviewhiddenValues;
    }

    public void setFolderpurviewhiddenValues(String folderpurviewhiddenValues) {
        this.folderpurviewhiddenValues = folderpurviewhiddenValues;
    }
    public Object getObj() {
        return obj;
    }
    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getMainObjectId() {
        return mainObjectId;
    }

    public void setMainObjectId(String mainObjectId) {
        this.mainObjectId = mainObjectId;
    }

    public String getRelatedObjectId() {
        return relatedObjectId;
    }

    public void setRelatedObjectId(String relatedObjectId) {
        this.relatedObjectId = relatedObjectId;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
    /**
     * saveReport writes the new report id through the setter below.
     */
    public String getReportId() {
        return reportId;
    }
    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getColumField() {
        return columField;
    }

    public void setColumField(String columField) {
        this.columField = columField;
    }

    public String getTransverseGroupOne() {
        return transverseGroupOne;
    }

    public void setTransverseGroupOne(String transverseGroupOne) {
        this.transverseGroupOne = transverseGroupOne;
    }

    public String getTransverseGroupTwo() {
        return transverseGroupTwo;
    }

    public void setTransverseGroupTwo(String transverseGroupTwo) {
        this.transverseGroupTwo = transverseGroupTwo;
    }

    public String getTransverseGroupThree() {
        return transverseGroupThree;
    }

    public void setTransverseGroupThree(String transverseGroupThree) {
        this.transverseGroupThree = transverseGroupThree;
    }

    public String getLengthwaysGroupOne() {
        return lengthwaysGroupOne;
    }

    public void setLengthwaysGroupOne(String lengthwaysGroupOne) {
        this.lengthwaysGroupOne = lengthwaysGroupOne;
    }

    public String getLengthwaysGroupTwo() {
        return lengthwaysGroupTwo;
    }

    public void setLengthwaysGroupTwo(String lengthwaysGroupTwo) {
        this.lengthwaysGroupTwo = lengthwaysGroupTwo;
    }

    public String getGatherField() {
        return gatherField;
    }

    public void setGatherField(String gatherField) {
        this.gatherField = gatherField;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getTransverseSortTypeOne() {
        return transverseSortTypeOne;
    }

    public void setTransverseSortTypeOne(String transverseSortTypeOne) {
        this.transverseSortTypeOne = transverseSortTypeOne;
    }

    public String getTransverseSortTypeTwo() {
        return transverseSortTypeTwo;
    }

    public void setTransverseSortTypeTwo(String transverseSortTypeTwo) {
        this.transverseSortTypeTwo = transverseSortTypeTwo;
    }
	
	
	
	public String getTransverseSortTypeThree() {
		return transverseSortTypeThree;
	}
	public void setTransverseSortTypeThree(String transverseSortTypeThree) {
		this.transverseSortTypeThree = transverseSortTypeThree;
	}
	public String getLengthwaysSortTypeOne() {
		return lengthwaysSortTypeOne;
	}
	public void setLengthwaysSortTypeOne(String lengthwaysSortTypeOne) {
		this.lengthwaysSortTypeOne = lengthwaysSortTypeOne;
	}
	public String getLengthwaysSortTypeTwo() {
		return lengthwaysSortTypeTwo;
	}
	public void setLengthwaysSortTypeTwo(String lengthwaysSortTypeTwo) {
		this.lengthwaysSortTypeTwo = lengthwaysSortTypeTwo;
	}
	public String getFieldList() {
		return fieldList;
	}
	public void setFieldList(String fieldList) {
		this.fieldList = fieldList;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getRelatetableName() {
		return relatetableName;
	}
	public void setRelatetableName(String relatetableName) {
		this.relatetableName = relatetableName;
	}
	public String getFieldValues() {
		return fieldValues;
	}
	public void setFieldValues(String fieldValues) {
		this.fieldValues = fieldValues;
	}
	public String getRelatefieldValues() {
		return relatefieldValues;
	}
	public void setRelatefieldValues(String relatefieldValues) {
		this.relatefieldValues = relatefieldValues;
	}
	public String getFieldUpDown() {
		return fieldUpDown;
	}
	public void setFieldUpDown(String fieldUpDown) {
		this.fieldUpDown = fieldUpDown;
	}
	public String getReportList() {
		return reportList;
	}
	public void setReportList(String reportList) {
		this.reportList = reportList;
	}
	public String getScriptCode() {
		return scriptCode;
	}
	public void setScriptCode(String scriptCode) {
		this.scriptCode = scriptCode;
	}
	public String getFieldListName() {
		return fieldListName;
	}
	public void setFieldListName(String fieldListName) {
		this.fieldListName = fieldListName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * The property is spelled reportfolderid, all lower case after report.
	 */
	public String getReportfolderid() {
		return reportfolderid;
	}
	public void setReportfolderid(String reportfolderid) {
		this.reportfolderid = reportfolderid;
	}
	public String getTotalRecord() {
		return totalRecord;
	}
	public void setTotalRecord(String totalRecord) {
		this.totalRecord = totalRecord;
	}
	/**
	 * Returns the stored array itself, not a copy. Writing into the returned array changes this
	 * object's state.
	 */
	public String[] getZh() {
		return zh;
	}
	/**
	 * Keeps a reference to the caller's array. Later changes the caller makes to that array show
	 * up here. Passing null clears the value.
	 */
	public void setZh(String[] zh) {
		this.zh = zh;
	}
	/**
	 * The two letters after "get" are both capitals, so JavaBeans introspection names this
	 * property XHz, not xHz. Anything that binds values by property name has to use that spelling.
	 * The same rule makes the pair below the property YHz.
	 */
	public String getXHz() {
		return xHz;
	}
	/**
	 * The parameter is named hz, not xHz, and that is why the bare assignment reaches the field.
	 * Renaming the parameter to xHz would make this line assign the parameter to itself, and the
	 * field would never be written.
	 */
	public void setXHz(String hz) {
		xHz = hz;
	}
	public String getYHz() {
		return yHz;
	}
	/**
	 * As in setXHz, the parameter name must stay different from yHz for this assignment to reach
	 * the field. The alternative is to write this.yHz.
	 */
	public void setYHz(String hz) {
		yHz = hz;
	}
	/**
	 * Returns the stored list, not a copy. A caller that adds or removes entries changes what
	 * every later call sees. The same holds for every List and Map getter in this class.
	 */
	public List getObjlist1() {
		return objlist1;
	}
	/**
	 * Stores the caller's list reference as is. Null is accepted and replaces any earlier list.
	 */
	public void setObjlist1(List objlist1) {
		this.objlist1 = objlist1;
	}
	public List getObjlist2() {
		return objlist2;
	}
	public void setObjlist2(List objlist2) {
		this.objlist2 = objlist2;
	}
	public List getObjlist3() {
		return objlist3;
	}
	public void setObjlist3(List objlist3) {
		this.objlist3 = objlist3;
	}
	public List getObjlist4() {
		return objlist4;
	}
	public void setObjlist4(List objlist4) {
		this.objlist4 = objlist4;
	}
	public List getLabellist() {
		return labellist;
	}
	public void setLabellist(List labellist) {
		this.labellist = labellist;
	}
	public List getViewlist() {
		return viewlist;
	}
	public void setViewlist(List viewlist) {
		this.viewlist = viewlist;
	}
	public String getSelectStage() {
		return selectStage;
	}
	public void setSelectStage(String selectStage) {
		this.selectStage = selectStage;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public String getCd0() {
		return cd0;
	}
	public void setCd0(String cd0) {
		this.cd0 = cd0;
	}
	public String getCd1() {
		return cd1;
	}
	public void setCd1(String cd1) {
		this.cd1 = cd1;
	}
	public String getCs() {
		return cs;
	}
	public void setCs(String cs) {
		this.cs = cs;
	}
	public List getDashboardLabellist() {
		return dashboardLabellist;
	}
	public void setDashboardLabellist(List dashboardLabellist) {
		this.dashboardLabellist = dashboardLabellist;
	}
	public List getDashboardlist2() {
		return dashboardlist2;
	}
	public void setDashboardlist2(List dashboardlist2) {
		this.dashboardlist2 = dashboardlist2;
	}
	public List getDashboardlist3() {
		return dashboardlist3;
	}
	public void setDashboardlist3(List dashboardlist3) {
		this.dashboardlist3 = dashboardlist3;
	}
	public List getDashboardlist4() {
		return dashboardlist4;
	}
	public void setDashboardlist4(List dashboardlist4) {
		this.dashboardlist4 = dashboardlist4;
	}
	public String getSearchReportName() {
		return searchReportName;
	}
	public void setSearchReportName(String searchReportName) {
		this.searchReportName = searchReportName;
	}
	public Map getObjNameList() {
		return objNameList;
	}
	public void setObjNameList(Map objNameList) {
		this.objNameList = objNameList;
	}
	public List getDateFieldList() {
		return dateFieldList;
	}
	public void setDateFieldList(List dateFieldList) {
		this.dateFieldList = dateFieldList;
	}
	public List getRelatedateFieldList() {
		return relatedateFieldList;
	}
	public void setRelatedateFieldList(List relatedateFieldList) {
		this.relatedateFieldList = relatedateFieldList;
	}
	public Map getObjName() {
		return objName;
	}
	public void setObjName(Map objName) {
		this.objName = objName;
	}
	/**
	 * Holds "user" or "all", the keys of objName.
	 */
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	/**
	 * The underscore is part of the accessor names, so the bean property is colDt_c. The getter,
	 * the setter and any binding must use that spelling. The same applies to colDt_s and colDt_e.
	 */
	public String getColDt_c() {
		return colDt_c;
	}
	public void setColDt_c(String colDt_c) {
		this.colDt_c = colDt_c;
	}
	public String getColDt_s() {
		return colDt_s;
	}
	public void setColDt_s(String colDt_s) {
		this.colDt_s = colDt_s;
	}
	public String getColDt_e() {
		return colDt_e;
	}
	public void setColDt_e(String colDt_e) {
		this.colDt_e = colDt_e;
	}
	public String getDateField() {
		return dateField;
	}
	public void setDateField(String dateField) {
		this.dateField = dateField;
	}
	/**
	 * "0" marks the first step 8 pass.
	 */
	public String getExcuteId() {
		return excuteId;
	}
	public void setExcuteId(String excuteId) {
		this.excuteId = excuteId;
	}
	public List getFieldValue() {
		return fieldValue;
	}
	public void setFieldValue(List fieldValue) {
		this.fieldValue = fieldValue;
	}
	public List getFieldValue1() {
		return fieldValue1;
	}
	public void setFieldValue1(List fieldValue1) {
		this.fieldValue1 = fieldValue1;
	}
	public String getShowflag() {
		return showflag;
	}
	public void setShowflag(String showflag) {
		this.showflag = showflag;
	}
	/**
	 * Holds "1" or "2", as set by the run methods from showflag.
	 */
	public String getBut() {
		return but;
	}
	public void setBut(String but) {
		this.but = but;
	}
	public String getTransverseDateTypeOne() {
		return transverseDateTypeOne;
	}
	public void setTransverseDateTypeOne(String transverseDateTypeOne) {
		this.transverseDateTypeOne = transverseDateTypeOne;
	}
	public String getTransverseDateTypeTwo() {
		return transverseDateTypeTwo;
	}
	public void setTransverseDateTypeTwo(String transverseDateTypeTwo) {
		this.transverseDateTypeTwo = transverseDateTypeTwo;
	}
	public String getTransverseDateTypeThree() {
		return transverseDateTypeThree;
	}
	public void setTransverseDateTypeThree(String transverseDateTypeThree) {
		this.transverseDateTypeThree = transverseDateTypeThree;
	}
	public String getLengthwaysDateTypeOne() {
		return lengthwaysDateTypeOne;
	}
	public void setLengthwaysDateTypeOne(String lengthwaysDateTypeOne) {
		this.lengthwaysDateTypeOne = lengthwaysDateTypeOne;
	}
	public String getLengthwaysDateTypeTwo() {
		return lengthwaysDateTypeTwo;
	}
	public void setLengthwaysDateTypeTwo(String lengthwaysDateTypeTwo) {
		this.lengthwaysDateTypeTwo = lengthwaysDateTypeTwo;
	}
	public List getFolderlist() {
		return folderlist;
	}
	public void setFolderlist(List folderlist) {
		this.folderlist = folderlist;
	}
	public String getPublicreportId() {
		return publicreportId;
	}
	public void setPublicreportId(String publicreportId) {
		this.publicreportId = publicreportId;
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
	public String getFolderReport() {
		return folderReport;
	}
	public void setFolderReport(String folderReport) {
		this.folderReport = folderReport;
	}
	public String getFolderUser() {
		return folderUser;
	}
	public void setFolderUser(String folderUser) {
		this.folderUser = folderUser;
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
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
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
	public List getSelectlist() {
		return selectlist;
	}
	public void setSelectlist(List selectlist) {
		this.selectlist = selectlist;
	}
	public List getSearchfolderlist() {
		return searchfolderlist;
	}
	public void setSearchfolderlist(List searchfolderlist) {
		this.searchfolderlist = searchfolderlist;
	}
	public List getReportfoldermanage() {
		return reportfoldermanage;
	}
	public void setReportfoldermanage(List reportfoldermanage) {
		this.reportfoldermanage = reportfoldermanage;
	}
	/**
	 * The property keeps the spelling reporFolderMan.
	 */
	public String getReporFolderMan() {
		return reporFolderMan;
	}
	public void setReporFolderMan(String reporFolderMan) {
		this.reporFolderMan = reporFolderMan;
	}
	public String getDashboardsorttype() {
		return dashboardsorttype;
	}
	public void setDashboardsorttype(String dashboardsorttype) {
		this.dashboardsorttype = dashboardsorttype;
	}
	public String getDashboardsortcondition() {
		return dashboardsortcondition;
	}
	public void setDashboardsortcondition(String dashboardsortcondition) {
		this.dashboardsortcondition = dashboardsortcondition;
	}
	public List getDashboardlist1() {
		return dashboardlist1;
	}
	public void setDashboardlist1(List dashboardlist1) {
		this.dashboardlist1 = dashboardlist1;
	}
	public String getTodaytime() {
		return todaytime;
	}
	public void setTodaytime(String todaytime) {
		this.todaytime = todaytime;
	}
	public String getExcelOwner() {
		return excelOwner;
	}
	public void setExcelOwner(String excelOwner) {
		this.excelOwner = excelOwner;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	/**
	 * Holds "list" or "create" for reportSaveExcel.
	 */
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	public List getDashboardgatherlist1() {
		return dashboardgatherlist1;
	}
	public void setDashboardgatherlist1(List dashboardgatherlist1) {
		this.dashboardgatherlist1 = dashboardgatherlist1;
	}
	public List getDashboardgatherlist2() {
		return dashboardgatherlist2;
	}
	public void setDashboardgatherlist2(List dashboardgatherlist2) {
		this.dashboardgatherlist2 = dashboardgatherlist2;
	}
	public List getDashboardgatherlist3() {
		return dashboardgatherlist3;
	}
	public void setDashboardgatherlist3(List dashboardgatherlist3) {
		this.dashboardgatherlist3 = dashboardgatherlist3;
	}
	public List getDashboardgatherlist4() {
		return dashboardgatherlist4;
	}
	public void setDashboardgatherlist4(List dashboardgatherlist4) {
		this.dashboardgatherlist4 = dashboardgatherlist4;
	}
	public List getDashboardgathervaluelist1() {
		return dashboardgathervaluelist1;
	}
	public void setDashboardgathervaluelist1(List dashboardgathervaluelist1) {
		this.dashboardgathervaluelist1 = dashboardgathervaluelist1;
	}
	public List getDashboardgathervaluelist2() {
		return dashboardgathervaluelist2;
	}
	public void setDashboardgathervaluelist2(List dashboardgathervaluelist2) {
		this.dashboardgathervaluelist2 = dashboardgathervaluelist2;
	}
	public List getDashboardgathervaluelist3() {
		return dashboardgathervaluelist3;
	}
	public void setDashboardgathervaluelist3(List dashboardgathervaluelist3) {
		this.dashboardgathervaluelist3 = dashboardgathervaluelist3;
	}
	public List getDashboardgathervaluelist4() {
		return dashboardgathervaluelist4;
	}
	public void setDashboardgathervaluelist4(List dashboardgathervaluelist4) {
		this.dashboardgathervaluelist4 = dashboardgathervaluelist4;
	}
	public List getRelatenamelist() {
		return relatenamelist;
	}
	public void setRelatenamelist(List relatenamelist) {
		this.relatenamelist = relatenamelist;
	}
	public String getReportdetailName() {
		return reportdetailName;
	}
	public void setReportdetailName(String reportdetailName) {
		this.reportdetailName = reportdetailName;
	}
	public String getGatherFieldId() {
		return gatherFieldId;
	}
	public void setGatherFieldId(String gatherFieldId) {
		this.gatherFieldId = gatherFieldId;
	}
	public String getReportTimeTypeValues() {
		return reportTimeTypeValues;
	}
	public void setReportTimeTypeValues(String reportTimeTypeValues) {
		this.reportTimeTypeValues = reportTimeTypeValues;
	}
	public String getScriptValues() {
		return scriptValues;
	}
	public void setScriptValues(String scriptValues) {
		this.scriptValues = scriptValues;
	}
	/**
	 * listRunReport overwrites this with the saved datarange.
	 */
	public String getReportTimeType() {
		return reportTimeType;
	}
	public void setReportTimeType(String reportTimeType) {
		this.reportTimeType = reportTimeType;
	}
	/**
	 * Copied from reportTimeType when that is non-empty.
	 */
	public String getTimeType() {
		return timeType;
	}
	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}
	public List getRelateobjlist() {
		return relateobjlist;
	}
	public void setRelateobjlist(List relateobjlist) {
		this.relateobjlist = relateobjlist;
	}
	public List getTotallist() {
		return totallist;
	}
	public void setTotallist(List totallist) {
		this.totallist = totallist;
	}
	public List getMuticurrencylist() {
		return muticurrencylist;
	}
	public void setMuticurrencylist(List muticurrencylist) {
		this.muticurrencylist = muticurrencylist;
	}
	public String getSelReptype() {
		return selReptype;
	}
	public void setSelReptype(String selReptype) {
		this.selReptype = selReptype;
	}
	public String getMainObjValues() {
		return mainObjValues;
	}
	public void setMainObjValues(String mainObjValues) {
		this.mainObjValues = mainObjValues;
	}
	public String getRelatedObjValues() {
		return relatedObjValues;
	}
	public void setRelatedObjValues(String relatedObjValues) {
		this.relatedObjValues = relatedObjValues;
	}
	/**
	 * The property keeps the spelling fieldOdering.
	 */
	public String getFieldOdering() {
		return fieldOdering;
	}
	public void setFieldOdering(String fieldOdering) {
		this.fieldOdering = fieldOdering;
	}
	public String getSelectedShow() {
		return selectedShow;
	}
	public void setSelectedShow(String selectedShow) {
		this.selectedShow = selectedShow;
	}
	public String getSelectColValue() {
		return selectColValue;
	}
	public void setSelectColValue(String selectColValue) {
		this.selectColValue = selectColValue;
	}
	public String getTransverseGroupOneValue() {
		return transverseGroupOneValue;
	}
	public void setTransverseGroupOneValue(String transverseGroupOneValue) {
		this.transverseGroupOneValue = transverseGroupOneValue;
	}
	public String getTransverseGroupTwoValue() {
		return transverseGroupTwoValue;
	}
	public void setTransverseGroupTwoValue(String transverseGroupTwoValue) {
		this.transverseGroupTwoValue = transverseGroupTwoValue;
	}
	public String getTransverseGroupThreeValue() {
		return transverseGroupThreeValue;
	}
	public void setTransverseGroupThreeValue(String transverseGroupThreeValue) {
		this.transverseGroupThreeValue = transverseGroupThreeValue;
	}
	public String getDashboardSelectedType() {
		return dashboardSelectedType;
	}
	public void setDashboardSelectedType(String dashboardSelectedType) {
		this.dashboardSelectedType = dashboardSelectedType;
	}
	public String getDashboardSelectedX() {
		return dashboardSelectedX;
	}
	public void setDashboardSelectedX(String dashboardSelectedX) {
		this.dashboardSelectedX = dashboardSelectedX;
	}
	public String getDashboardSelectedY() {
		return dashboardSelectedY;
	}
	public void setDashboardSelectedY(String dashboardSelectedY) {
		this.dashboardSelectedY = dashboardSelectedY;
	}
	public String getDashboardSelectedFZ() {
		return dashboardSelectedFZ;
	}
	public void setDashboardSelectedFZ(String dashboardSelectedFZ) {
		this.dashboardSelectedFZ = dashboardSelectedFZ;
	}
	public String getLengthwaysGroupOneValue() {
		return lengthwaysGroupOneValue;
	}
	public void setLengthwaysGroupOneValue(String lengthwaysGroupOneValue) {
		this.lengthwaysGroupOneValue = lengthwaysGroupOneValue;
	}
	public String getLengthwaysGroupTwoValue() {
		return lengthwaysGroupTwoValue;
	}
	public void setLengthwaysGroupTwoValue(String lengthwaysGroupTwoValue) {
		this.lengthwaysGroupTwoValue = lengthwaysGroupTwoValue;
	}
}
