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

public class NewReportAction extends BaseAction {
    
    private Object obj;
    
    private String currentStage;
    private String selectStage;
    private String hiddenValues;
    private String pCusthiddenValues;
    private String pManhiddenValues;
    private String pOtherhiddenValues;
    private String newbuttonhiddenValues;//new
    private String exportbuttonhiddenValues;//export
    private String folderpurviewhiddenValues;//folderpurview
    private String tableName;
    private String relatetableName;
    private String fieldValues;
    private String relatefieldValues;
    private String fieldUpDown;
    private String dateField;
    private String excuteId;
    private String xHz;
    private String yHz;
    private String reportList;
    private String scriptCode;
    private String totalRecord;   
    private String[] zh;
    private String ct;
    private String cd0;
    private String cd1;
    private String cs;   
    private String scope;
    private String colDt_c;
    private String colDt_s;
    private String colDt_e;
    private String showflag;
    private String but;
    private Map objName;
    private String searchReportName;
    private String reportName;
    private String description;
    private String reportfolderid;   
    private String mainObjectId;
    private String relatedObjectId;
    private String reportType;
    private String reportId;
    private String publicreportId;
    private String columField;
    private String gatherField;
    private String gatherFieldId;
    private String reportdetailName;
    private String transverseGroupOne;
    private String transverseGroupTwo;
    private String transverseGroupThree;
    private String lengthwaysGroupOne;
    private String lengthwaysGroupTwo;
    private String groupType;
    private String transverseSortTypeOne;
    private String transverseSortTypeTwo;
    private String transverseSortTypeThree;
    private String lengthwaysSortTypeOne;
    private String lengthwaysSortTypeTwo;
    private String transverseDateTypeOne;
    private String transverseDateTypeTwo;
    private String transverseDateTypeThree;
    private String lengthwaysDateTypeOne;
    private String lengthwaysDateTypeTwo;
    private String fieldList;
    private String fieldListName;    
    private String dashboardsorttype;
    private String dashboardsortcondition;
    private String folderName;
    private String purview;
    private String viewType;    
    private String folderReport;
    private String folderUser;
    private String findName;
    private String type;
    private String flag;
    private String reporFolderMan;
    private String source;
    private String todaytime;
    private String excelOwner;
    private String orgName;
    private String reportTimeTypeValues;
    private String scriptValues;
    private String reportTimeType;
    private String timeType;
    
    private List objlist1;
    private List objlist2;
    private List objlist3;
    private List objlist4;
    private List relatenamelist;
    private List folderlist;
    private List reportfoldermanage;
    private List searchfolderlist;
    private List rolelist;
    private List selectrolelist;
    private List userlist;
    private List selectuserlist;
    private List labellist;
    private List dashboardLabellist;
    private List viewlist;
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
    
    private List dateFieldList;
    private List relatedateFieldList;
    private List fieldValue;
    private List fieldValue1;
    private List selectlist;
    private List totallist;
    private List relateobjlist;
    private List muticurrencylist;
    private String selReptype;
    private String mainObjValues;
    private String relatedObjValues;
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
    
   

    
 public String queryReportFolderList() {
        
        ServiceResult sr = new ServiceResult();
        NewReportBo bo = new NewReportBo();
        String owner = WebUtils.getLoginUserId();
        String role = "";
        if(WebUtils.getLoginUserInfo().getRoleId()==null||"".equals(WebUtils.getLoginUserInfo().getRoleId())){
            role = "";
        }else{
            role = WebUtils.getLoginUserInfo().getRoleId();
        }
        String profileid = WebUtils.getLoginUserInfo().getProfileId();
        try {
            sr = bo.queryReportFolderList("",owner,role,profileid);
            if (sr.isSuccess()) {
                
                List folderList = (List) sr.get("folderList");//all folder info
                folderlist = folderList;
                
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
 public String queryReportFolderManage() {
     
     ServiceResult sr = new ServiceResult();
     NewReportBo bo = new NewReportBo();
     String profileId = WebUtils.getLoginUserInfo().getProfileId();
     try {
         sr = bo.queryReportFolderManage(profileId);
         if (sr.isSuccess()) {
             
             List folderManageList = (List) sr.get("reportFolderManage");
             reportfoldermanage = folderManageList;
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
 public String queryReportList(){
     AppContext appContext = new AppContext();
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
     queryReportFolderList();
     queryReportFolderManage();
     
     String reportName = "";
     String reportFolder = "";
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
         sr = bo.queryReportList(reportName,reportFolder,"");
         objlist = new ArrayList();
         if (sr.isSuccess()) {
             reportlist = (List) sr.get("objList");     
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
     
   
     if(searchfolderlist!=null){
         for(int j=0;j<searchfolderlist.size();j++){ 
             sb.append(" <div class=\"cloudbox3\">");
              sb.append(" <div class=\"box3title\">");
               sb.append("   <h2>");
               boolean fag = false;
               // folder holding the unfiled public reports
               if("baf00D90000000KQyr".equals(((Map) searchfolderlist.get(j)).get("id"))){
            	  
               sb.append(LocalUtils.getMessage("label.notfiledpublicreport"));
               fag = true;
               }else{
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
            if(objlist!=null){
                for(int i=0;i<objlist.size();i++){
                    String reportfolderid = (String)((Map) objlist.get(i)).get("reportfolderid");
                    if(fag){
                        if(reportfolderid==null||"".equals(reportfolderid)||"baf00D90000000KQyr".equals(reportfolderid)){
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
            }else{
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
            if(!owner.equals(((Map) searchfolderlist.get(j)).get("ownid"))&&!profileid.equals("aaa000001")){
            sb.append("  <input type=\"hidden\" id=\"modi\" name=\"modify\" value=\"cannot\"/>");
            }else{
            sb.append("  <input type=\"hidden\" id=\"modi\" name=\"modify\" value=\"can\"/>"); 
            }                             
     }
    }
   hiddenValues = sb.toString();
   
   // new report button
   if(profilePermissionList!=null&&profilePermissionList.size()>0){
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
}
