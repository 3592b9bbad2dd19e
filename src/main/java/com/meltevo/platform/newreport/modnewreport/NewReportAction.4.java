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
 * Struts action for report setup step 4. It builds the field-selection HTML for the chosen report
 * type and keeps the settings in the session.
 */
public class NewReportAction extends BaseAction {
    /**
     * HTML for the hidden inputs of the step page, here only the currentStage marker.
     */
    private String hiddenValues;
    /**
     * HTML checkbox table for the main object's fields. Only the Summary and Matrix branches set
     * it.
     */
    private String fieldValues;
    /**
     * HTML checkbox table for the related object's fields. It is set only when the related list is
     * non-empty.
     */
    private String relatefieldValues;
    /**
     * HTML select of date fields. Only the Tabular branch sets it.
     */
    private String dateField;
    private String mainObjectId;
    private String relatedObjectId;
    private String reportType;
    private String gatherField;
    private String transverseGroupOne;
    private String transverseGroupTwo;
    private String lengthwaysGroupOne;//纵向分组
    private String lengthwaysGroupTwo;
    /**
     * Date field rows of the main object from the query. Each row is a Map read by schemefieldName
     * and labelName.
     */
    private List dateFieldList;
    /**
     * Date field rows of the related object. A non-empty list switches the select to
     * object-prefixed labels.
     */
    private List relatedateFieldList;
    /**
     * Field rows of the related object, each read by schemefieldName, labelName, id and
     * schemefieldType.
     */
    private List relateobjlist;
    /**
     * Earlier selection of main-object fields. When it is non-empty, getFieldChecked compares it
     * with each checkbox value.
     */
    private String mainObjValues;
    /**
     * Earlier selection of related-object fields, used the same way for the d_ checkboxes.
     */
    private String relatedObjValues;

    /**
     * 报表设置第四步：按报表类型（表格、汇总、矩阵）生成字段选择页面内容，并把当前设置存入session
     *
     * @return 对应报表类型的第四步页面标识，失败时返回"error"
     */
    public String reportSetStep4() {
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
}
