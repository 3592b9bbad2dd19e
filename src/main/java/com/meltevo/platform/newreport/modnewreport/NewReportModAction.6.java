package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Struts action for the chart step of modifying a report. It reads the earlier steps' choices from
 * session keys ending in "Mod".
 */
public class NewReportModAction extends BaseAction {

	private String hiddenValues; //用于缓存一些内容
	private String dateField;
	private String mainObjectId;
	private String relatedObjectId;
	private String reportType;//保存报表类型
	private List dateFieldList;//对象的时间字段集合
	private List relatedateFieldList;
	private String lastsetup;//是否是流程的最后一步
    /**
     * 第六步仪表盘
     */
    public String reportSetStep6() {
        AppContext appContext = new AppContext();
        appContext.setTabId("acf100000");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);
        ServiceResult sr = new ServiceResult();
        NewReportModBo bo = new NewReportModBo();
        QueryUtilService qus = new QueryUtilService();
        Map session = WebUtils.getSession();
        String profileId = WebUtils.getLoginUserInfo().getProfileId();
        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        // Stays "error" unless a known report type sets a result below.
        String url = "error";
        try {
            // These locals shadow the fields of the same name. The fields are only filled through
            // the setters in the Summary and Matrix branches.
            String reportType = (String) session.get("reportType"); // 报表类型
            String mainObjectId = (String) session.get("mainObjectIdMod");// 主对象ID
            String relatedObjectId = (String) session.get("relatedObjectIdMod");// 相关对象ID
            String reportIdMod = (String) session.get("reportIdMod");// 报表id
            String scopeMod = (String) session.get("scopeMod");
            String dateConMod = (String) session.get("dateConMod");
            String startDateMod =(String) session.get("startDateMod");
            String endDateMod =(String) session.get("endDateMod");
            
            // 添加仪表盘信息
            if ("1".equals(lastsetup)) {
                // The chart selections are written to the session only when this request is the
                // last step of the flow.
                session.put("dashboardTypeMod", getDashboardSelectedType());
                // X轴与Y轴的选择互换存储
                session.put("xConMod", getDashboardSelectedY());
                session.put("xGatherMod", getDashboardSelectedFZ());// 分组
                session.put("yConMod", getDashboardSelectedX());
                session.put("dashboardsortconditionMod", getDashboardsortcondition());//排序字段
                session.put("dashboardsorttypeMod", getDashboardsorttype());//排序(升序/降序)
            }
            setScope(scopeMod);
            setColDt_c(dateConMod);
            // 只保留日期部分(yyyy-MM-dd)
            setColDt_s(startDateMod!=null && !"".equals(startDateMod)?startDateMod.substring(0, 10):startDateMod);
            setColDt_e(endDateMod!=null && !"".equals(endDateMod)?endDateMod.substring(0, 10):endDateMod);
            // 存储范围:例如:客户（我的）
            Map<String,String> map1 = new HashMap<String,String>();
            // user 对象不添加"我的"范围
            if(!"user".equals(mainObjectId)){  
                // The keys "user" and "all" are the scope values. Each label is the localized
                // prefix followed by the main object's label.
                map1.put("user", LocalUtils.getMessage("label.my") + qus.queryLabelByLanguage(mainObjectId).getLabelName());
            }
            map1.put("all", LocalUtils.getMessage("label.all") + qus.queryLabelByLanguage(mainObjectId).getLabelName());//全部
            setObjName(map1);
            // A failure while building the date select is only logged, so the step still renders,
            // with dateField left unset. A null dateFieldList ends up here too.
            try{
                sr = bo.queryObjectDateFieldList(mainObjectId, relatedObjectId, profileId);
                // On an unsuccessful result, no select is built and dateField keeps its previous
                // value.
                if(sr.isSuccess()){
                    dateFieldList = (List)sr.get("objList");
                    relatedateFieldList = (List)sr.get("relateobjList");
                    sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
                    // A non-empty related list marks a combined report. Main-object fields are
                    // listed first, then related-object fields, each labelled with its object
                    // name.
                    if (relatedateFieldList != null && relatedateFieldList.size() > 0) { // 判断是否组合报表
                        for (int i = 0; i < dateFieldList.size(); i++) {
                            // Option values are "t0." plus the field name for the main object and
                            // "t1." for the related one, e.g. "createdate" gives "t0.createdate".
                            // The option whose value equals the stored dateConMod is pre-selected.
                            if (("t0." + (((Map) dateFieldList.get(i)).get("schemefieldName"))).toString().equals(dateConMod)) {
                                sb1.append("<option value=\"t0."+((Map)dateFieldList.get(i)).get("schemefieldName")+"\" selected=\"selected\">"+
                                        qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
                            } else {
                                sb1.append("<option value=\"t0."+((Map)dateFieldList.get(i)).get("schemefieldName")+"\">"+
                                        qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
                            }
                        }
                        for (int i = 0; i < relatedateFieldList.size(); i++) {
                            if (("t1." + (((Map) relatedateFieldList.get(i)).get("schemefieldName"))).toString().equals(dateConMod)) {
                                sb1.append("<option value=\"t1."+((Map)relatedateFieldList.get(i)).get("schemefieldName")+"\" selected=\"selected\">"+
                                        qus.queryLabelByLanguage(relatedObjectId).getLabelName()+"："+((Map)relatedateFieldList.get(i)).get("labelName").toString()+"</option>");
                            } else {
                                sb1.append("<option value=\"t1."+((Map)relatedateFieldList.get(i)).get("schemefieldName")+"\">"+
                                        qus.queryLabelByLanguage(relatedObjectId).getLabelName()+"："+((Map)relatedateFieldList.get(i)).get("labelName").toString()+"</option>");
                            }
                        }
                    } else {
                        for (int i = 0; i < dateFieldList.size(); i++) {
                            if (("t0." + (((Map) dateFieldList.get(i)).get("schemefieldName"))).toString().equals(dateConMod)) {
                                sb1.append("<option value=\"t0."+((Map)dateFieldList.get(i)).get("schemefieldName")+"\" selected=\"selected\">"+
                                        qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
                            } else {
                                sb1.append("<option value=\"t0."+((Map)dateFieldList.get(i)).get("schemefieldName")+"\">"+
                                        ((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
                            }
                        }
                    }
                    sb1.append("</select>");
                    dateField = sb1.toString();
                }
            }catch(Exception e){
                e.printStackTrace();
                UserInfo ui = WebUtils.getLoginUserInfo();
                CCLog.wSystemErrorLog(ui, e.toString(), e);
            }
            
            // Any report type other than Summary or Matrix falls through with url still "error"
            // and no action message.
            if (("Summary").equals(reportType)) { // Summary
                // The same field list is stored under both "fieldList" and "fieldListMod".
                session.put("fieldList", getFieldList());
                session.put("fieldListName", getFieldListName());
                session.put("fieldListMod", getFieldList());
                setMainObjectId(mainObjectId);
                setReportId(reportIdMod);
                setRelatedObjectId(relatedObjectId);
                // The hidden input marks the chart stage for the page this step forwards to.
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='chart'/>");
                hiddenValues = sb.toString();
                url = "Summarystep6";
            } else if (("Matrix").equals(reportType)) { // Matrix
                session.put("fieldList", getFieldList());
                session.put("fieldListName", getFieldListName());
                session.put("fieldListMod", getFieldList());
                setMainObjectId(mainObjectId);
                setReportId(reportIdMod);
                setRelatedObjectId(relatedObjectId);
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='chart'/>");
                hiddenValues = sb.toString();
                url = "Matrixstep6";
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            addActionMessage("操作失败,请重新修改报表!");
            return "error";
        }
    }
    
}
