package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportDashboardHtml;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportHtml;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.WebUtils;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Report action that builds the summary table markup into reportList and, when a chart is
 * requested, the dashboard script into scriptCode. Query results are kept in instance fields so
 * both builders and the view can read them after runSummaryReport returns.
 */
public class NewReportAction extends BaseAction {

    /**
     * Holds the markup from NewReportHtml.reportHtml; it is assigned only on the summary branch of
     * runSummaryReport.
     */
    private String reportList;
    private String scriptCode;
    private List objlist1;
    private List objlist2;
    private List objlist3;
    private List relatenamelist;
    private List labellist;
    private List dashboardLabellist;
    private List viewlist;
    private List dashboardlist1;
    private List dashboardlist2;
    private List dashboardlist3;
    private List dashboardgatherlist1;
    private List dashboardgatherlist2;
    private List dashboardgatherlist3;
    private List dashboardgathervaluelist1;
    private List dashboardgathervaluelist2;
    private List dashboardgathervaluelist3;
    private List totallist;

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
                System.out.println("reportView======================>>>>>>" + reportView[i]);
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
            ServiceResult sr = bo.queryFieldListForCZ(mainObjectId, relatedObjectId, fsandhz, relationfsandhz);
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
                scriptCode = rdh.reportDashboardHtml(dashboardType, yCon, xCon, xGather, dashboardLabelrecord1,
                        dashboardLabelrecord2, dashboardLabelrecord3, dashList, dashgatherList, dashgathervalueList,
                        relatenamelist);
            }
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            addActionMessage("操作失败,请联系系统管理员!");
            return "error";
        }
    }

}
