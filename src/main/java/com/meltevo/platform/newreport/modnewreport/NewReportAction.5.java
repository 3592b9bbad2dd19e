package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Struts action for steps 5 and 6 of the report wizard. Report type and object IDs come from the
 * session, so earlier steps must have stored them. Each method returns a result name per report
 * type, or "error".
 */
public class NewReportAction extends BaseAction {

    private String dateField; // date field
    private List relatedateFieldList; // related-object date fields
    private String reportType; // report type
    private String fieldList; // fields involved in the report
    private String fieldListName;
    private String scope; // report scope
    private String mainObjectId; // main object
    private String relatedObjectId; // related object
    private String hiddenValues; // hidden inputs for the page
    private String exportbuttonhiddenValues;
    private String reportTimeTypeValues; // time-dimension types
    private String scriptValues; // time-dimension script, used to set the time values
    private String reportTimeType; // time type
    private String fieldOdering; // field order
    private String fieldUpDown; // summary-report sort fields

    private List dateFieldList;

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
                String conditionVals = request.getParameter("conditionVals");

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

    /**
     * Escapes a value for HTML text or a quoted attribute; null returns null. "&" is replaced
     * first so the entities added afterwards are not escaped again. Example: "<a href='x'>"
     * becomes "&lt;a href=&#39;x&#39;&gt;".
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }
}
