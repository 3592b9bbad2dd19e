package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportHtml;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Struts action for the new report module. It exports a report or its detail rows to Excel, loads
 * a saved report into "Mod" session keys for editing, and deletes reports. Each action returns the
 * result name "success" or "error". Unexpected exceptions are logged and answered with a generic
 * message.
 */
public class NewReportAction extends BaseAction {

    private Object obj;// 返回的对象
    //当前数据处理action
    private String currentStage;

    private String hiddenValues;
    private String pCusthiddenValues;
    private String pManhiddenValues;
    private String pOtherhiddenValues;
    private String newbuttonhiddenValues;
    private String exportbuttonhiddenValues;//是否有权限的隐藏控件值
    private String folderpurviewhiddenValues;//当前用户在文件夹中的所有权限

    private String reportList;
    private String  reportName,mainObjectId,relatedObjectId,reportType,reportId,columField,gatherField;
    private String transverseGroupOne,transverseGroupTwo,transverseGroupThree,lengthwaysGroupOne,lengthwaysGroupTwo;
    private String groupType,transverseSortTypeOne,transverseSortTypeTwo;
    private String fieldList,fieldListName;

    private String source;//跳转位置
    /**
     * Filled from the detail query result and passed to the table renderer together with objlist.
     */
    private List relatenamelist;

    /**
     * excel导出
     */
    public String reportSaveExcel(){
        this.getRequest();
        try{
            String source = this.getSource();
            // "list" reruns a saved report and "create" runs the wizard settings. Any other or
            // missing source runs neither, yet the header values below are still set and "success"
            // is returned.
            if(null!=source && "list".equals(source)){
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
    public String getPCusthiddenValues() {
        return pCusthiddenValues;
    }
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
}
