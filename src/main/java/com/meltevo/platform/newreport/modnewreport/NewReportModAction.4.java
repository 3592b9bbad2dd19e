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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Struts action that rebuilds step 4 of the report modify wizard. It reads the choices made in
 * earlier steps from the HTTP session and renders the field pickers as HTML strings into
 * properties for the page. It returns the result name for the report type: "Tabularstep4",
 * "Summarystep4", "Matrixstep4", or "error".
 */
public class NewReportModAction extends BaseAction {

  /**
   * Hidden inputs for the page; every branch that completes sets it to a single currentStage input
   * with value 4.
   */
  private String hiddenValues;
  /**
   * Checkbox table HTML for the main object's fields, using the "t0." value prefix and "c_"
   * element ids; it is only built when the main field list is non-empty.
   */
  private String fieldValues;
  /**
   * Same layout as fieldValues for the related object, using the "t1." value prefix and "d_"
   * element ids.
   */
  private String relatefieldValues;
  /**
   * HTML of the colDt_c select of date fields, built only in the Tabular branch and only when the
   * date field query succeeds.
   */
  private String dateField;
  private String mainObjectId;
  private String relatedObjectId;

//  Report Type Options
  private String reportType;
//  Table Row Summary Fields
  private String gatherField;
//  Crosswise Grouping
  private String transverseGroupOne;
  private String transverseGroupTwo;
//  Ordinate Grouping
  private String lengthwaysGroupOne;
  private String lengthwaysGroupTwo;
//  Date Field List
  private List dateFieldList;
  private List relatedateFieldList;
//Related Object List
  private List relateobjlist;
//  Main Object Selection Field Value
  private String mainObjValues;
//Related Object Selection Field Value
  private String relatedObjValues;

  /**
   * Request flag. "1" makes the Tabular branch store the posted dates, and the Matrix branch the
   * posted field list, into the session before they are read back. Null or empty makes the Summary
   * branch copy the grouping settings into the session.
   */
  private String lastsetup;


  /**
   * Builds step 4 of the modify wizard. The report type, object ids and report id come from
   * session keys, and the locals declared below shadow the same-named fields. A failing field
   * query is logged and the page still renders with whatever was built. Any other exception
   * returns "error" with a message. A report type other than the three known ones returns "error"
   * without a message.
   */
  public String reportSetStep4() {
    AppContext appcontext = new AppContext();
    appcontext.setTabId("acf100000");
    HttpServletRequest request = ServletActionContext.getRequest();
    request.setAttribute("appContext", appcontext);
    ServiceResult sr = new ServiceResult();
    NewReportModBo module = new NewReportModBo();
    QueryUtilService qus = new QueryUtilService();
    String profileId = WebUtils.getLoginUserInfo().getProfileId();

//    Session data setting
    Map session = WebUtils.getSession();
    StringBuffer sb = new StringBuffer();
    StringBuffer sb1 = new StringBuffer();
    StringBuffer fieldsb = new StringBuffer();
    StringBuffer relatefieldsb = new StringBuffer();
    // Default result, kept when reportType matches none of the branches.
    String url = "error";
    try {
      String reportType = (String)session.get("reportType");
      String mainObjectId = (String)session.get("mainObjectIdMod");
      String relatedObjectId = (String)session.get("relatedObjectIdMod");
      String reportIdMod = (String)session.get("reportIdMod");

      if ("Tabular".equals(reportType)) {
        // The posted field list is stored under both fieldList and fieldListMod, so the Summary
        // and Matrix branches read this selection from fieldListMod.
        session.put("fieldList", getFieldList());
        session.put("fieldListName", getFieldListName());
        session.put("fieldListMod", getFieldList());

        setMainObjectId(mainObjectId);
        setRelatedObjectId(relatedObjectId);
        setReportId(reportIdMod);
        // Must run before the session reads below, so that a submitted date range replaces the one
        // already held in the session.
        if ("1".equals(lastsetup)) {
          session.put("startDateMod", getColDt_s());
          session.put("endDateMod", getColDt_e());
        }
        String scopeMod = (String)session.get("scopeMod");
        String dateConMod = (String)session.get("dateConMod");
        String startDateMod = (String)session.get("startDateMod");
        String endDateMod = (String)session.get("endDateMod");
        Map<String, String> map1 = new HashMap<String, String>();
        // Scope choices. "user" gets the "My" label and is left out when the main object itself is
        // "user"; "all" is always offered. Each label is the localized prefix followed by the main
        // object's label.
        if (!"user".equals(mainObjectId))
          //"My "
          map1.put("user", LocalUtils.getMessage("label.my")
               + qus.queryLabelByLanguage(mainObjectId).getLabelName());
        //"all "
        map1.put("all", LocalUtils.getMessage("label.all")
             + qus.queryLabelByLanguage(mainObjectId).getLabelName());
        setObjName(map1);
//      Date Time Field List
        try {
          // A failed or throwing query leaves dateField unset. The exception is logged and the
          // rest of the step still runs.
          sr = module.queryObjectDateFieldList(mainObjectId, relatedObjectId,
              profileId);
          if (sr.isSuccess()) {
            dateFieldList = (List)sr.get("objList");
            relatedateFieldList = (List)sr.get("relateobjList");

            sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");

            // Option values are "t0." or "t1." plus the scheme field name, so a main and a related
            // field with the same name stay distinct. The object label is put before each field
            // label only when the related object has date fields; otherwise only the field labels
            // are shown.
            if ((relatedateFieldList != null) && (relatedateFieldList.size() > 0)) {

              for (int i = 0; i < dateFieldList.size(); i++) {
                // The option whose value equals the saved date condition is preselected, e.g.
                // "t0.x" when dateConMod is "t0.x".
                if (("t0." + ((Map)dateFieldList.get(i)).
                    get("schemefieldName")).toString().equals(dateConMod))
                  sb1.append("<option value=\"t0." + ((Map)dateFieldList.get(i)).get("schemefieldName") +
                               "\" selected=\"selected\">" +
                               qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                                                "：" +
                                                escapeHtml(((Map)dateFieldList.get(i)).get("labelName").toString()) +
                               "</option>");
                else {
                  sb1.append("<option value=\"t0." + ((Map)dateFieldList.get(i)).get("schemefieldName") +
                              "\">" + qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                              "：" +
                              escapeHtml(((Map)dateFieldList.get(i)).get("labelName").toString()) + "</option>");
                }
              }
              for (int i = 0; i < relatedateFieldList.size(); i++) {
                if (("t1." + ((Map)relatedateFieldList.get(i)).
                         get("schemefieldName")).toString().equals(dateConMod))
                  sb1.append("<option value=\"t1." + ((Map)relatedateFieldList.get(i)).get("schemefieldName") +
                              "\" selected=\"selected\">" +
                              qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "：" +
                              escapeHtml(((Map)relatedateFieldList.get(i)).get("labelName").toString()) + "</option>");
                else {
                  sb1.append("<option value=\"t1." + ((Map)relatedateFieldList.get(i)).get("schemefieldName") +
                              "\">" +
                              qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "：" +
                              escapeHtml(((Map)relatedateFieldList.get(i)).get("labelName").toString()) + "</option>");
                }
              }
            }
            else
              for (int i = 0; i < dateFieldList.size(); i++) {
                if (("t0." + ((Map)dateFieldList.get(i)).
                    get("schemefieldName")).toString().equals(dateConMod))
                  sb1.append("<option value=\"t0." + ((Map)dateFieldList.get(i)).get("schemefieldName") +
                              "\" selected=\"selected\">" +
                               escapeHtml(((Map)dateFieldList.get(i)).get("labelName").toString()) +
                              "</option>");
                else {
                  sb1.append("<option value=\"t0." + ((Map)dateFieldList.get(i)).get("schemefieldName") +
                              "\">" + escapeHtml(((Map)dateFieldList.get(i)).get("labelName").toString()) + "</option>");
                }
              }
            sb1.append("</select>");
            dateField = sb1.toString();
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          UserInfo ui = WebUtils.getLoginUserInfo();
          CCLog.wSystemErrorLog(ui, e.toString(), e);
        }
//          Date Time Scope
        setScope(scopeMod);
//        Date Condition Field
        setColDt_c(dateConMod);
        // Keeps the first 10 characters of a non-empty date string; null and empty pass through
        // unchanged. A non-empty value shorter than 10 characters throws
        // StringIndexOutOfBoundsException, which the outer catch turns into the "error" result.
        setColDt_s( (startDateMod != null && !"".equals(startDateMod))
                    ? startDateMod.substring(0, 10) : startDateMod);
        setColDt_e( (endDateMod != null && !"".equals(endDateMod))
                    ? endDateMod.substring(0, 10) : endDateMod);

//        Get Profile Permission
        List profilePermissionList = new ArrayList();
        try {
          sr = module.queryProfilePermissionList();
          if (sr.isSuccess()) {
            profilePermissionList = (List)sr.get("profilePermissionList");
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          UserInfo ui = WebUtils.getLoginUserInfo();
          CCLog.wSystemErrorLog(ui, e.toString(), e);
        }

        // The stage marker is the only hidden input written; it replaces any earlier hiddenValues.
        sb.append("<input type='hidden' id='currentStage' name='currentStage' value='4'/>");

        hiddenValues = sb.toString();

        url = "Tabularstep4";
      }
      else if ("Summary".equals(reportType)) {

        // Both values come from the session here; a missing one is joined as the text "null".
        String fieldListMod = (String)session.get("fieldListMod");
        String gatherField = (String) session.get("gatherField");
        String field = fieldListMod + "," + gatherField;
        // Tokens of the saved selection plus the gather field. For example,
        // "t0.a-A-1-T,t0.b-B-2-T" joined with "t0.c" gives three tokens. If both parts are empty
        // strings, field is "," and split returns an empty array. The matching loops then never
        // run, so nothing is prechecked, not even the gather field or a group.
        String[] filedId = field.split(",");
        try {
          sr = module.queryObjectFieldList(mainObjectId, relatedObjectId,
                                          profileId);
          if (sr.isSuccess()) {
            // On a failed or throwing query, objlist and relateobjlist are not assigned here, and
            // the blocks below test them for null and size.
            objlist = (List)sr.get("objList");
            relateobjlist = (List)sr.get("relateobjList");
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          UserInfo ui = WebUtils.getLoginUserInfo();
          CCLog.wSystemErrorLog(ui, e.toString(), e);
        }

        // Query the selected field
        int e = 0;

        // Marks whether the current field was already written as a checked cell, so the unmatched
        // branch does not emit a second cell for it.
        boolean falg = false;

        if ( (objlist != null) && (objlist.size() > 0)) {
          fieldsb.append("<table width=\"100%\" >");
          fieldsb.append("<tbody>");
          fieldsb.append("<div class=\"biaoqian\" >");
          fieldsb.append("<h3>" + qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                         LocalUtils.getMessage("label.outline") + "</h3>");
          // The links pass objlist.size() so the select-all and cancel-all script can address c_0
          // through c_(n-1).
          fieldsb.append("<span><a href=\"javascript:c_selectCol('c_', 0, " +
                              objlist.size() + ", true);cleanOdering();\">" +
                         LocalUtils.getMessage("label.selectall") + "</a><b>|</b><a href=\"javascript:c_selectCol('c_', 0, " +
                              objlist.size() + ", false);cleanOdering();\">" +
                         LocalUtils.getMessage("label.cancelall") + "</a></span>");
          fieldsb.append("</div>");
          fieldsb.append("<div class=\"titledesc\"><h3>" +
                         qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                         LocalUtils.getMessage("label.outline") +
                         LocalUtils.getMessage("label.newreport.self") +
                         "：</h3><span id=\"c_checkedfield\"></span></div>");
          fieldsb.append("<hr/><br/>");

          for (int i = 0; i < objlist.size(); i++) {
            // Four cells per row. Indexes 0, 4 and 8 open a row, and 3, 7 and 11 close one; with
            // 10 fields, rows open at 0, 4 and 8.
            if ( (i) % 4 == 0) {
              fieldsb.append(" <tr height=\"25\">");

            }
            falg = false;
            for (e = 0; e < filedId.length; e++) {
              // Only the part of each token before its first hyphen is compared, because tokens
              // have the same form as Fvalue below. The gather field and the three transverse
              // groups come from request properties in this branch. They are compared on every
              // pass even though they do not depend on e.
              if (("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(filedId[e].split("-")[0]) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(gatherField) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(getTransverseGroupOne()) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName")).
                  equals(getTransverseGroupTwo()) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName")).
                  equals(getTransverseGroupThree())) {

                String la_name = null;

                la_name = (String)((Map)objlist.get(i)).get("labelName");

                la_name = getreplaceName(la_name);

                // Value format is prefix.schemefieldName-label-id-type, e.g. "t0.x-Label-42-T".
                // The label inside it is passed through getreplaceName first, and the whole value
                // is HTML-escaped when written.
                String Fvalue = "t0." + ((Map)objlist.get(i)).get("schemefieldName") + "-" +
                                la_name + "-" + ((Map)objlist.get(i)).get("id") +
                                "-" + ((Map)objlist.get(i)).get("schemefieldType");
                fieldsb.append(
                             "  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" + i +
                             "\" name=\"c_" + i +
                             "\" onclick=\"c_sel('c_', 0, " + objlist.size() +
                             ");cleanOdering();\" type=\"checkbox\" " +
                             "checked=\"checked\" value=\"" + escapeHtml(Fvalue) +
                             "\"><label for=\"c_" + (i) + "\">" +
                             escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                             "</label></td>");
                falg = true;
                break;
              }
            }
            if (!falg) {
              String la_name = null;

              la_name = (String)((Map)objlist.get(i)).get("labelName");

              la_name = getreplaceName(la_name);

              String Fvalue = "t0." +
                              ((Map)objlist.get(i)).get("schemefieldName") + "-" +
                              la_name + "-" + ((Map)objlist.get(i)).get("id") +
                              "-" + ((Map)objlist.get(i)).get("schemefieldType");
              // Fields not matched above get their checked text from getFieldChecked against
              // mainObjValues, and that text is inserted into the tag as returned. When there are
              // no saved values, the field is rendered unchecked.
              if ( (mainObjValues != null) && (!"".equals(mainObjValues))) {
                String checked = getFieldChecked(mainObjValues, Fvalue);
                fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" +
                               (i) + "\" name=\"c_" + (i) +
                               "\" onclick=\"c_sel('c_', 0, " +
                               objlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                               checked + " value=\"" + escapeHtml(Fvalue) +
                               "\"><label for=\"c_" + (i) + "\">" +
                               escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                               "</label></td>");
              }
              else {
                fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" + (i) +
                               "\" name=\"c_" + (i) +
                               "\" onclick=\"c_sel('c_', 0, " +
                               objlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                               " value=\"" + escapeHtml(Fvalue) + "\"><label for=\"c_" +
                               (i) + "\">" +
                               escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                               "</label></td>");
              }
            }

            if ( (i + 1) % 4 == 0) {
              fieldsb.append("</tr>");
            }

          }

          fieldsb.append("</tbody></table>");
          fieldValues = fieldsb.toString();

        }

        if ( (relateobjlist != null) && (relateobjlist.size() > 0)) {
          relatefieldsb.append("<table width=\"100%\" >");
          relatefieldsb.append("<tbody>");
          relatefieldsb.append("<div class=\"biaoqian\" >");
          relatefieldsb.append("<h3>" +
                               qus.queryLabelByLanguage(relatedObjectId).getLabelName() +
                               LocalUtils.getMessage("label.outline") + "</h3>");
          // The links pass relateobjlist.size() so the script can address d_0 through d_(n-1).
          relatefieldsb.append("<span><a href=\"javascript:d_selectCol('d_', 0, " +
                              relateobjlist.size() + ", true);cleanOdering();\">" +
                               LocalUtils.getMessage("label.selectall") +
                               "</a><b>|</b><a href=\"javascript:d_selectCol('d_', 0, " +
                              relateobjlist.size() + ", false);cleanOdering();\">" +
                               LocalUtils.getMessage("label.cancelall") +
                                "</a></span>");
          relatefieldsb.append("</div>");
          relatefieldsb.append("<div class=\"titledesc\"><h3>" +
                               qus.queryLabelByLanguage(relatedObjectId).getLabelName() +
                               LocalUtils.getMessage("label.outline") +
                               "选中的字段：</h3><span id=\"d_checkedfield\"></span></div>");
          relatefieldsb.append("<hr/><br/>");

          for (int j = 0; j < relateobjlist.size(); j++) {
            if ( (j) % 4 == 0) {
              relatefieldsb.append(" <tr height=\"25\">");
            }
            falg = false;
            for (e = 0; e < filedId.length; e++) {
              // Same matching as for the main object, with the "t1." prefix.
              if (("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(filedId[e].split("-")[0]) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(gatherField) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(getTransverseGroupOne()) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(getTransverseGroupTwo()) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(getTransverseGroupThree())) {
                String la_name = null;

                la_name = (String)((Map)relateobjlist.get(j)).get("labelName");

                la_name = getreplaceName(la_name);
                String Fvalue = "t1." +
                                ((Map)relateobjlist.get(j)).get(
                    "schemefieldName") + "-" + la_name + "-" +
                                ((Map)relateobjlist.get(j)).get("id") + "-" +
                                ((Map)relateobjlist.get(j)).get("schemefieldType");
                relatefieldsb.append(
                             "  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" + (j) +
                             "\" name=\"d_" + (j) +
                             "\" onclick=\"d_sel('d_', 0, " +
                             relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                             "checked=\"checked\" value=\"" + escapeHtml(Fvalue) +
                             "\"><label for=\"d_" + (j) + "\">" +
                             escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                             "</label></td>");
                falg = true;
                break;
              }
            }
            if (!falg) {
              String la_name = null;

              la_name = (String)((Map)relateobjlist.get(j)).get("labelName");

              la_name = getreplaceName(la_name);
              String Fvalue = "t1." +
                              ((Map)relateobjlist.get(j)).get("schemefieldName") + "-" +
                              la_name + "-" + ((Map)relateobjlist.get(j)).get("id") +
                              "-" + ((Map)relateobjlist.get(j)).get("schemefieldType");
              // Related fields not matched above are checked against relatedObjValues, or rendered
              // unchecked when it is null or empty.
              if ( (relatedObjValues != null) && (!"".equals(relatedObjValues))) {
                String checked = getFieldChecked(relatedObjValues, Fvalue);
                relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" +
                                     (j) + "\" name=\"d_" + (j) +
                                     "\" onclick=\"d_sel('d_', 0, " +
                                     relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                                     checked + " value=\"" + escapeHtml(Fvalue) +
                                     "\"><label for=\"d_" + (j) + "\">" +
                                     escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                                     "</label></td>");
              }
              else {
                relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" +
                                     (j) + "\" name=\"d_" + (j) +
                                     "\" onclick=\"d_sel('d_', 0, " +
                                     relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                                     " value=\"" + escapeHtml(Fvalue) + "\"><label for=\"d_" +
                                     (j) + "\">" +
                                     escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                                     "</label></td>");
              }
            }
            if ( (j + 1) % 4 == 0) {
              relatefieldsb.append("</tr>");
            }
          }
          relatefieldsb.append("</tbody></table>");
          relatefieldValues = relatefieldsb.toString();
        }
        // When lastsetup is null or empty, the request's grouping, sort and date-type settings are
        // saved twice: under the plain keys and under the keys ending in "Mod". Both sets hold the
        // same values afterwards.
        if ((lastsetup == null) || ("".equals(lastsetup))) {
          Map temp = new HashMap();
          temp.put("transverseGroupOne", getTransverseGroupOne());
          temp.put("transverseGroupTwo", getTransverseGroupTwo());
          temp.put("transverseGroupThree", getTransverseGroupThree());

          temp.put("transverseSortTypeOne", getTransverseSortTypeOne());
          temp.put("transverseSortTypeTwo", getTransverseSortTypeTwo());
          temp.put("transverseSortTypeThree", getTransverseSortTypeThree());

          temp.put("transverseDateTypeOne", getTransverseDateTypeOne());
          temp.put("transverseDateTypeTwo", getTransverseDateTypeTwo());
          temp.put("transverseDateTypeThree", getTransverseDateTypeThree());

          temp.put("transverseGroupOneMod", getTransverseGroupOne());
          temp.put("transverseGroupTwoMod", getTransverseGroupTwo());
          temp.put("transverseGroupThreeMod", getTransverseGroupThree());

          temp.put("transverseSortTypeOneMod", getTransverseSortTypeOne());
          temp.put("transverseSortTypeTwoMod", getTransverseSortTypeTwo());
          temp.put("transverseSortTypeThreeMod", getTransverseSortTypeThree());

          temp.put("transverseDateTypeOneMod", getTransverseDateTypeOne());
          temp.put("transverseDateTypeTwoMod", getTransverseDateTypeTwo());
          temp.put("transverseDateTypeThreeMod", getTransverseDateTypeThree());

          session.putAll(temp);
        }

          sb.append("<input type='hidden' id='currentStage' name='currentStage' value='4'/>");
                 url = "Summarystep4";

        hiddenValues = sb.toString();
      }
      else if ("Matrix".equals(reportType)) {
        //*保存当前设置
        if ("1".equals(lastsetup)) {
          // Must precede the session read of fieldListMod below, so that a submitted field list
          // drives the prechecking.
          session.put("fieldListMod", getFieldList());
        }
        // In this branch the gather field settings from the request always overwrite the session
        // values. The Summary branch reads gatherField from the session instead.
        session.put("gatherField", getGatherField());
        session.put("gatherFieldId",getGatherFieldId());
        session.put("totalRecord",getTotalRecord());

        //*查询对象字段
        String fieldListMod = (String)session.get("fieldListMod");
        // Taken from the request property, unlike the Summary branch, so the joined tokens below
        // reflect the current submission.
        String gatherField = getGatherField();
        String field = fieldListMod + "," + gatherField;
        String[] filedId = field.split(",");
        // Groupings come from the session here, while the Summary branch uses request properties.
        // This branch also matches the two lengthways groups and has no third transverse group.
        String transverseGroupOne = (String)session.get("transverseGroupOne");
        String transverseGroupTwo = (String)session.get("transverseGroupTwo");
        String lengthwaysGroupOne = (String)session.get("lengthwaysGroupOne");
        String lengthwaysGroupTwo = (String)session.get("lengthwaysGroupTwo");
        try {
          sr = module.queryObjectFieldList(mainObjectId, relatedObjectId,
                                          profileId);
          if (sr.isSuccess()) {
            objlist = (List)sr.get("objList");
            relateobjlist = (List)sr.get("relateobjList");
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          UserInfo ui = WebUtils.getLoginUserInfo();
          CCLog.wSystemErrorLog(ui, e.toString(), e);
        }

        //*查询已选字段
        int e = 0;
        boolean falg = false;
        if ( (objlist != null) && (objlist.size() > 0)) {
          fieldsb.append("<table width=\"100%\" >");
          fieldsb.append("<tbody>");
          fieldsb.append("<div class=\"biaoqian\" >");
          fieldsb.append("<h3>" + qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                         LocalUtils.getMessage("label.outline") + "</h3>");
          fieldsb.append("<span><a href=\"javascript:c_selectCol('c_', 0, " +
                              objlist.size() + ", true);cleanOdering();\">" +
                         LocalUtils.getMessage("label.selectall") + "</a><b>|</b><a href=\"javascript:c_selectCol('c_', 0, " +
                              objlist.size() + ", false);cleanOdering();\">" +
                         LocalUtils.getMessage("label.cancelall") +"</a></span>");
          fieldsb.append("</div>");
          fieldsb.append("<div class=\"titledesc\"><h3>" +
                         qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                         LocalUtils.getMessage("label.outline") +
                         "选中的字段：</h3><span id=\"c_checkedfield\"></span></div>");
          fieldsb.append("<hr/><br/>");

          for (int i = 0; i < objlist.size(); i++) {
            if ( (i) % 4 == 0) {
              fieldsb.append(" <tr height=\"25\">");

            }
            falg = false;
            for (e = 0; e < filedId.length; e++) {
              // A field is prechecked when it is in the saved selection, or is the gather field,
              // or is one of the two transverse or two lengthways groups.
              if (("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(filedId[e].split("-")[0]) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(gatherField) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName")).
                  equals(transverseGroupOne) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName")).
                  equals(transverseGroupTwo) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName")).
                  equals(lengthwaysGroupOne) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(lengthwaysGroupTwo)) {
                String la_name = null;

                la_name = (String)((Map)objlist.get(i)).get("labelName");

                la_name = getreplaceName(la_name);
                String Fvalue = "t0." + ((Map)objlist.get(i)).get("schemefieldName") + "-" +
                                la_name + "-" + ((Map)objlist.get(i)).get("id") +
                                "-" + ((Map)objlist.get(i)).get("schemefieldType");
                fieldsb.append(
                             "  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" + (i) +
                             "\" name=\"c_" + (i) +
                             "\" onclick=\"c_sel('c_', 0, " + objlist.size() +
                             ");cleanOdering();\" type=\"checkbox\" " +
                             "checked=\"checked\" value=\"" + escapeHtml(Fvalue) +
                             "\"><label for=\"c_" + (i) + "\">" +
                             escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                             "</label></td>");
                falg = true;
                break;
              }
            }
            if (!falg) {

              String la_name = null;

              la_name = (String)((Map)objlist.get(i)).get("labelName");

              la_name = getreplaceName(la_name);

              String Fvalue = "t0." + ((Map)objlist.get(i)).get("schemefieldName") + "-" +
                              la_name + "-" + ((Map)objlist.get(i)).get("id") +
                              "-" + ((Map)objlist.get(i)).get("schemefieldType");
              if ( (mainObjValues != null) && (!"".equals(mainObjValues))) {
                String checked = getFieldChecked(mainObjValues, Fvalue);
                fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" +
                               (i) + "\" name=\"c_" + (i) +
                               "\" onclick=\"c_sel('c_', 0, " +
                               objlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                               checked + " value=\"" + escapeHtml(Fvalue) +
                               "\"><label for=\"c_" + (i) + "\">" +
                               escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                               "</label></td>");
              }
              else {

                fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" + (i) +
                               "\" name=\"c_" + (i) +
                               "\" onclick=\"c_sel('c_', 0, " +
                               objlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                               " value=\"" + escapeHtml(Fvalue) + "\"><label for=\"c_" +
                               (i) + "\">" +
                               escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                               "</label></td>");
              }
            }
            if ( (i + 1) % 4 == 0) {
              fieldsb.append("</tr>");
            }
          }
          fieldsb.append("</tbody></table>");
          fieldValues = fieldsb.toString();
        }

        if ( (relateobjlist != null) && (relateobjlist.size() > 0)) {
          relatefieldsb.append("<table width=\"100%\" >");
          relatefieldsb.append("<tbody>");
          relatefieldsb.append("<div class=\"biaoqian\" >");
          relatefieldsb.append("<h3>" +
                               qus.queryLabelByLanguage(relatedObjectId).getLabelName() +
                               LocalUtils.getMessage("label.outline") + "</h3>");
          relatefieldsb.append("<span><a href=\"javascript:d_selectCol('d_', 0, " +
                              relateobjlist.size() + ", true);cleanOdering();\">" +
                               LocalUtils.getMessage("label.selectall") + "</a><b>|</b><a href=\"javascript:d_selectCol('d_', 0, " +
                              relateobjlist.size() + ", false);cleanOdering();\">" +
                               LocalUtils.getMessage("label.cancelall") +
                               "</a></span>");
          relatefieldsb.append("</div>");
          relatefieldsb.append("<div class=\"titledesc\"><h3>" +
                               qus.queryLabelByLanguage(relatedObjectId).getLabelName() +
                               LocalUtils.getMessage("label.outline") +
                               "选中的字段：</h3><span id=\"d_checkedfield\"></span></div>");
          relatefieldsb.append("<hr/><br/>");

          for (int j = 0; j < relateobjlist.size(); j++) {
            if ( (j) % 4 == 0) {
              relatefieldsb.append(" <tr height=\"25\">");

            }
            falg = false;
            for (e = 0; e < filedId.length; e++) {
              // Same matching as for the main object, with the "t1." prefix.
              if (("t1." + ((Map)relateobjlist.get(j)).
                   get("schemefieldName")).equals(filedId[e].split("-")[0]) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(gatherField) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(transverseGroupOne) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(transverseGroupTwo) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(lengthwaysGroupOne) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(lengthwaysGroupTwo)) {
                String la_name = null;

                la_name = (String)((Map)relateobjlist.get(j)).get("labelName");

                la_name = getreplaceName(la_name);
                String Fvalue = "t1." +
                                ((Map)relateobjlist.get(j)).get(
                    "schemefieldName") + "-" + la_name + "-" +
                                ((Map)relateobjlist.get(j)).get("id") + "-" +
                                ((Map)relateobjlist.get(j)).get("schemefieldType");
                relatefieldsb.append(
                             "  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" + (j) +
                             "\" name=\"d_" + (j) +
                             "\" onclick=\"d_sel('d_', 0, " +
                             relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                             "checked=\"checked\" value=\"" + escapeHtml(Fvalue) +
                             "\"><label for=\"d_" + (j) + "\">" +
                             escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                             "</label></td>");
                falg = true;
                break;
              }
            }
            if (!falg) {
              String la_name = null;

              la_name = (String)((Map)relateobjlist.get(j)).get("labelName");

              la_name = getreplaceName(la_name);
              String Fvalue = "t1." +
                              ((Map)relateobjlist.get(j)).get("schemefieldName") + "-" +
                              la_name + "-" + ((Map)relateobjlist.get(j)).get("id") +
                              "-" + ((Map)relateobjlist.get(j)).get("schemefieldType");
              if ( (relatedObjValues != null) && (!"".equals(relatedObjValues))) {
                String checked = getFieldChecked(relatedObjValues, Fvalue);
                relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" +
                                     (j) + "\" name=\"d_" + (j) +
                                     "\" onclick=\"d_sel('d_', 0, " +
                                     relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                                     checked + " value=\"" + escapeHtml(Fvalue) +
                                     "\"><label for=\"d_" + (j) + "\">" +
                                     escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                                     "</label></td>");
              }
              else {
                relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" +
                                     (j) + "\" name=\"d_" + (j) +
                                     "\" onclick=\"d_sel('d_', 0, " +
                                     relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                                     " value=\"" + escapeHtml(Fvalue) + "\"><label for=\"d_" +
                                     (j) + "\">" +
                                     escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                                     "</label></td>");
              }
            }

            if ( (j + 1) % 4 == 0) {
              relatefieldsb.append("</tr>");
            }
          }
          relatefieldsb.append("</tbody></table>");
          relatefieldValues = relatefieldsb.toString();
        }
               // Only the stage marker is written, as in the other branches.
               sb.append("<input type='hidden' id='currentStage' name='currentStage' value='4'/>");
                url = "Matrixstep4";
        hiddenValues = sb.toString();

      }
    } catch (Exception e) {
      // Reached only by exceptions outside the inner field-query catches, such as a short date
      // string or a null field list. The user sees the failure message and the "error" result.
      e.printStackTrace();
      UserInfo ui = WebUtils.getLoginUserInfo();
      CCLog.wSystemErrorLog(ui, e.toString(), e);
      addActionMessage("操作失败,请重新修改报表!");
      return "error";
    }
    return url;
  }

  /**
   * Escapes the five characters significant in HTML text and in quoted attribute values, so it can
   * be used in both. For example, a"b<c becomes a&quot;b&lt;c. A null value becomes the text
   * "null" through String.valueOf, so a missing label renders as "null".
   */
  private static String escapeHtml(Object value) {
    String text = String.valueOf(value);
    // Sized to the input length; the builder grows when entities make the output longer.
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

}
