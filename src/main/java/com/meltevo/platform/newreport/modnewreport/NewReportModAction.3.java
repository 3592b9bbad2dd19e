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

public class NewReportModAction extends BaseAction {

    private String fieldUpDown;
    private String reportType;
    private String hiddenValues;
    private String gatherValues;
    private String tranoneValue;
    private String trantwoValue;
    private String tranthreeValue;
    private String mainObjectId;
    private String relatedObjectId;
    private List relateobjlist;
    private String fieldOdering;
    private String lastsetup;

    public String reportSetStep3(){

        AppContext appContext = new AppContext();
        appContext.setTabId("acf100000");

        HttpServletRequest request1 = ServletActionContext.getRequest();
        request1.setAttribute("appContext", appContext);

        ServiceResult sr = new ServiceResult();
        NewReportModBo bo = new NewReportModBo();
        QueryUtilService qus = new QueryUtilService();
        HttpServletRequest request = getRequest();
        Map session = WebUtils.getSession();
        String profileId = WebUtils.getLoginUserInfo().getProfileId();
        Enumeration enume = request.getParameterNames();
        StringBuffer sb =  new StringBuffer();  //隐藏标签
        StringBuffer gsb = new StringBuffer();
        StringBuffer tranonesb = new StringBuffer();
        StringBuffer trantwosb = new StringBuffer();
        StringBuffer tranthreesb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        String value = "";
        String url = "error";
        try {
            String reportType = (String) session.get("reportType");
            String mainObjectId = (String) session.get("mainObjectIdMod");  // mainObject
            String relatedObjectId = (String) session.get("relatedObjectIdMod"); //relatedObject
            String fieldListMod = (String) session.get("fieldListMod");
            String[] filedId = fieldListMod.split(",");
            if ("Tabular".equals(reportType)) {
                sb1.append("<select id=\"duel_select_0\" multiple=\"multiple\" name=\"duel_select_0\" size=\"20\">");
                if (fieldOdering != null && !"".equals(fieldOdering)) {
                    String[] str = fieldOdering.split(",");
                    for (int i = 0; i < str.length; i++) {
                        String[] fieldvalue = str[i].split("-");
                        String la_name = fieldvalue[1];
                        la_name = this.get_r_Name(la_name);
                        sb1.append("<option value='" + escapeHtml(fieldvalue[0] + "-" + fieldvalue[2] + "-" + fieldvalue[3]) + "'>" + escapeHtml(la_name) + "</option>");

                    }
                } else {
                    List<String> temps = new ArrayList<String>();

                    while (enume.hasMoreElements()) {
                        temps.add((String) enume.nextElement());
                    }
                    List  selectList = new ArrayList();
                    Map<String, String> matchsets = new HashMap<String, String>();
                    for (int f = 0; f < filedId.length; f++) { //字段排序
                        boolean flag = false;
                        String schemefieldName = "";
                        for (String s : temps) {
                            schemefieldName = s;
                            value = request.getParameter(schemefieldName);       // 选中的字段
                            if (schemefieldName.startsWith("c_")) {
                                if (filedId[f].split("-")[0].equals(value.split("-")[0])) {
                                    String la_name = value.split("-")[1];
                                    la_name = this.get_r_Name(la_name);
                                    sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-" + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                                    matchsets.put(schemefieldName, schemefieldName);
                                }
                            } else if (schemefieldName.startsWith("d_")) {
                                if (filedId[f].split("-")[0].equals(value.split("-")[0])) {
                                    String la_name = value.split("-")[1];
                                    la_name = this.get_r_Name(la_name);
                                    sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-" + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                                    matchsets.put(schemefieldName, schemefieldName);
                                }
                            }
                        }

                    }
                    if (matchsets.size() < temps.size()) {
                        for (String s : temps) {
                            if ( ! matchsets.containsKey(s)) {
                                value = request.getParameter(s);       // 选中的字段
                                if (s.startsWith("c_")) {
                                    String la_name = value.split("-")[1];
                                    la_name = get_r_Name(la_name);
                                    sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-" + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                                } else if (s.startsWith("d_")) {
                                    String la_name = value.split("-")[1];
                                    la_name = get_r_Name(la_name);
                                    sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-" + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                                }
                            }
                        }
                    }

                }

                sb1.append("</select>");
                fieldUpDown = sb1.toString();
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");
                hiddenValues = sb.toString();

                if ("1".equals(lastsetup)) {
                    session.put("startDateMod", this.getColDt_s());
                    session.put("endDateMod", this.getColDt_e());
                }

                url = "Tabularstep3";
            } else if ("Summary".equals(reportType)) {
                if ("1".equals(lastsetup)) {
                    session.put("fieldListMod", this.getFieldList());
                }
                session.put("gatherField", this.getGatherField());
                session.put("gatherFieldId", this.getGatherFieldId());
                session.put("totalRecord", this.getTotalRecord());
                String transverseGroupOneMod = (String) session.get("transverseGroupOneMod");
                String transverseGroupTwoMod = (String) session.get("transverseGroupTwoMod");
                String transverseGroupThreeMod = (String) session.get("transverseGroupThreeMod");
                String transverseSortTypeOneMod = (String) session.get("transverseSortTypeOneMod");
                String transverseSortTypeTwoMod = (String) session.get("transverseSortTypeTwoMod");
                String transverseSortTypeThreeMod = (String) session.get("transverseSortTypeThreeMod");
                String transverseDateTypeOneMod = (String) session.get("transverseDateTypeOneMod");
                String transverseDateTypeTwoMod = (String) session.get("transverseDateTypeTwoMod");
                String transverseDateTypeThreeMod = (String) session.get("transverseDateTypeThreeMod");

                try {
                    sr = bo.queryHzFieldList(mainObjectId, relatedObjectId, profileId);
                    if (sr.isSuccess()) {
                        objlist = (List) sr.get("objList");
                        relateobjlist = (List) sr.get("relateobjList");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }
                this.setTransverseSortTypeOne(transverseSortTypeOneMod);
                this.setTransverseSortTypeTwo(transverseSortTypeTwoMod);
                this.setTransverseSortTypeThree(transverseSortTypeThreeMod);
                this.setTransverseDateTypeOne(transverseDateTypeOneMod);
                this.setTransverseDateTypeTwo(transverseDateTypeTwoMod);
                this.setTransverseDateTypeThree(transverseDateTypeThreeMod);
                tranonesb.append("<select id=\"tOne\" name=\"tOne\" onchange=\"check()\" style=\"width: 150px\">");
                tranonesb.append("<option value=\"\">" + LocalUtils.getMessage("select.nullvalue") + "</option>");

                if (objlist != null) {
                    if (relateobjlist != null && relateobjlist.size() > 0) {
                        tranonesb.append("<optgroup label='" + qus.queryLabelByLanguage(mainObjectId).getLabelName() + "'>");
                    }
                    for (int i = 0; i < objlist.size(); i++) {
                        if (null != transverseGroupOneMod && !"".equals(transverseGroupOneMod) && ("t0." + ((Map) objlist.get(i)).get("schemefieldName")).equals(transverseGroupOneMod)) {
                            tranonesb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        } else {
                            tranonesb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\">" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        }

                    }
                }
                if (null != relateobjlist && relateobjlist.size() > 0) {
                    tranonesb.append("</optgroup><optgroup label='" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "'>");
                    for (int i = 0; i < relateobjlist.size(); i++) {
                        if (null != transverseGroupOneMod && !"".equals(transverseGroupOneMod) && ("t1." + ((Map) relateobjlist.get(i)).get("schemefieldName")).equals(transverseGroupOneMod)) {
                            tranonesb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        } else {
                            tranonesb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        }
                    }
                    tranonesb.append("</optgroup>");
                }
                tranonesb.append("</select>");
                if ((null == transverseGroupOneMod) && (null == transverseGroupTwoMod || "".equals(transverseGroupTwoMod))) {
                    trantwosb.append("<select id=\"tTwo\" name=\"tTwo\" disabled=\"\" onchange=\"datecheck2()\" style=\"width: 150px\">");
                } else {
                    trantwosb.append("<select id=\"tTwo\" name=\"tTwo\" onchange=\"datecheck2()\" style=\"width: 150px\">");
                }
                trantwosb.append("<option value=\"\">" + LocalUtils.getMessage("select.nullvalue") + "</option>");
                if ((null != objlist && objlist.size() > 0)) {
                    if ((null != relateobjlist && relateobjlist.size() > 0)) {
                        trantwosb.append("<optgroup label='" + qus.queryLabelByLanguage(mainObjectId).getLabelName() + "'>");
                    }
                    for (int i = 0; i < objlist.size(); i++) {
                        if (null != transverseGroupTwoMod && !"".equals(transverseGroupTwoMod) && ("t0." + ((Map) objlist.get(i)).get("schemefieldName")).equals(transverseGroupTwoMod)) {
                            trantwosb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        } else {
                            trantwosb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\">" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        }
                    }
                }
                if (null != relateobjlist && relateobjlist.size() > 0) {
                    trantwosb.append("</optgroup><optgroup label='" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "'>");
                    for (int i = 0; i < relateobjlist.size(); i++) {
                        if (null != transverseGroupTwoMod && !"".equals(transverseGroupTwoMod) && ("t1." + ((Map) relateobjlist.get(i)).get("schemefieldName")).equals(transverseGroupTwoMod)) {
                            trantwosb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        } else {
                            trantwosb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        }
                    }
                    trantwosb.append("</optgroup>");
                }
                trantwosb.append("</select>");

                if ((null == transverseGroupOneMod) && (null == transverseGroupThreeMod || "".equals(transverseGroupThreeMod))) {
                    tranthreesb.append("<select id=\"tThree\" name=\"tThree\" disabled=\"\" onchange=\"datecheck3()\" style=\"width: 150px\">");
                } else {
                    tranthreesb.append("<select id=\"tThree\" name=\"tThree\" onchange=\"datecheck3()\" style=\"width: 150px\">");
                }
                tranthreesb.append("<option value=\"\">" + LocalUtils.getMessage("select.nullvalue") + "</option>");

                if (objlist != null) {
                    if (null != relateobjlist && relateobjlist.size() > 0) {
                        tranthreesb.append("<optgroup label='" + qus.queryLabelByLanguage(mainObjectId).getLabelName() + "'>");
                    }
                    for (int i = 0; i < objlist.size(); i++) {
                        if (null != transverseGroupThreeMod && !"".equals(transverseGroupThreeMod) && ("t0." + ((Map) objlist.get(i)).get("schemefieldName")).equals(transverseGroupThreeMod)) {
                            tranthreesb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        } else {
                            tranthreesb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\">" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        }
                    }
                }
                if (null != relateobjlist && relateobjlist.size() > 0) {
                    tranthreesb.append("</optgroup><optgroup label='" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "'>");
                    for (int i = 0; i < relateobjlist.size(); i++) {
                        if (null != transverseGroupThreeMod && !"".equals(transverseGroupThreeMod) && ("t1." + ((Map) relateobjlist.get(i)).get("schemefieldName")).equals(transverseGroupThreeMod)) {
                            tranthreesb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        } else {
                            tranthreesb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        }
                    }
                    tranthreesb.append("</optgroup>");
                }
                tranthreesb.append("</select>");
                this.tranoneValue = tranonesb.toString();
                this.trantwoValue = trantwosb.toString();
                this.tranthreeValue = tranthreesb.toString();

                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");
                hiddenValues = sb.toString();
                url = "Summarystep3";
            } else if ("Matrix".equals(reportType)) {

                if (lastsetup == null || "".equals(lastsetup)) {
                    Map temp = new HashMap();

                    temp.put("transverseGroupOne", this.getTransverseGroupOne());
                    temp.put("transverseGroupTwo", this.getTransverseGroupTwo());
                    temp.put("lengthwaysGroupOne", this.getLengthwaysGroupOne());
                    temp.put("lengthwaysGroupTwo", this.getLengthwaysGroupTwo());
                    temp.put("transverseSortTypeOne", this.getTransverseSortTypeOne());
                    temp.put("transverseSortTypeTwo", this.getTransverseSortTypeTwo());
                    temp.put("lengthwaysSortTypeOne", this.getLengthwaysSortTypeOne());
                    temp.put("lengthwaysSortTypeTwo", this.getLengthwaysSortTypeTwo());
                    temp.put("transverseDateTypeOne", this.getTransverseDateTypeOne());
                    temp.put("transverseDateTypeTwo", this.getTransverseDateTypeTwo());
                    temp.put("lengthwaysDateTypeOne", this.getLengthwaysDateTypeOne());
                    temp.put("lengthwaysDateTypeTwo", this.getLengthwaysDateTypeTwo());

                    temp.put("transverseGroupOneMod", this.getTransverseGroupOne());
                    temp.put("transverseGroupTwoMod", this.getTransverseGroupTwo());
                    temp.put("lengthwaysGroupOneMod", this.getLengthwaysGroupOne());
                    temp.put("lengthwaysGroupTwoMod", this.getLengthwaysGroupTwo());
                    temp.put("transverseSortTypeOneMod", this.getTransverseSortTypeOne());
                    temp.put("transverseSortTypeTwoMod", this.getTransverseSortTypeTwo());
                    temp.put("lengthwaysSortTypeOneMod", this.getLengthwaysSortTypeOne());
                    temp.put("lengthwaysSortTypeTwoMod", this.getLengthwaysSortTypeTwo());
                    temp.put("transverseDateTypeOneMod", this.getTransverseDateTypeOne());
                    temp.put("transverseDateTypeTwoMod", this.getTransverseDateTypeTwo());
                    temp.put("lengthwaysDateTypeOneMod", this.getLengthwaysDateTypeOne());
                    temp.put("lengthwaysDateTypeTwoMod", this.getLengthwaysDateTypeTwo());

                    session.putAll(temp);

                }

                String gatherFieldMod = (String) session.get("gatherFieldMod");

                try {
                    sr = bo.queryObjectSummaryFieldList(mainObjectId, relatedObjectId, profileId);
                    if (sr.isSuccess()) {
                        objlist = (List) sr.get("objList");
                        relateobjlist = (List) sr.get("relateobjList");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }
                String[] gatherId = null;

                if (null != gatherFieldMod) {
                    gatherId = gatherFieldMod.split(",");
                }

                if (objlist != null && objlist.size() > 0) {
                    for (int i = 0; i < objlist.size(); i++) {
                        if (null != gatherId && !"".equals(gatherId)) {
                            boolean flag = false;
                            int e = 0;
                            while (e < gatherId.length) {
                                if (("t0." + ((Map) objlist.get(i)).get("schemefieldName")).equals(gatherId[e])) {
                                    gsb.append("<tr height=\"20\">");
                                    gsb.append("  <th class=\"dataCell\">" + ((Map) objlist.get(i)).get("labelName") + "</th>");
                                    gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\"" + LocalUtils.getMessage("label.summation") + ((Map) objlist.get(i)).get("labelName") + "\" type=\"checkbox\" checked=\"checked\" value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("id") + "\"></td>");
                                    gsb.append("</tr>");
                                    flag = true;
                                    break;
                                } else {
                                    e++;
                                }
                            }
                            if (!flag) {
                                gsb.append("<tr height=\"20\">");
                                gsb.append("  <th class=\"dataCell\">" + ((Map) objlist.get(i)).get("labelName") + "</th>");
                                gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\"" + LocalUtils.getMessage("label.summation") + ((Map) objlist.get(i)).get("labelName") + "\" type=\"checkbox\" value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("id") + "\"></td>");
                                gsb.append("</tr>");
                            }
                        } else {
                            gsb.append("<tr height=\"20\">");
                            gsb.append("  <th class=\"dataCell\">" + ((Map) objlist.get(i)).get("labelName") + "</th>");
                            gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\"" + LocalUtils.getMessage("label.summation") + ((Map) objlist.get(i)).get("labelName") + "\" type=\"checkbox\" value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("id") + "\"></td>");
                            gsb.append("</tr>");
                        }
                    }
                }
                if (null != relateobjlist && relateobjlist.size() > 0) {
                    for (int i = 0; i < relateobjlist.size(); i++) {

                        if (null != gatherId && !"".equals(gatherId)) {
                            boolean flag = false;
                            int e = 0;
                            while (e < gatherId.length) {
                                if (("t1." + ((Map) relateobjlist.get(i)).get("schemefieldName")).equals(gatherId[e])) {
                                    gsb.append("<tr height=\"20\">");
                                    gsb.append("  <th class=\"dataCell\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</th>");
                                    gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" onclick=\"cleanOdering();\"  name=\"zh\" title=\"" + LocalUtils.getMessage("label.summation") + ((Map) relateobjlist.get(i)).get("labelName") + "\" type=\"checkbox\" checked=\"checked\" value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("id") + "\"></td>");
                                    gsb.append("</tr>");
                                    flag = true;
                                    break;
                                } else {
                                    e++;
                                }
                            }
                            if (!flag) {
                                gsb.append("<tr height=\"20\">");
                                gsb.append("  <th class=\"dataCell\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</th>");
                                gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" onclick=\"cleanOdering();\"  name=\"zh\" title=\"" + LocalUtils.getMessage("label.summation") + ((Map) relateobjlist.get(i)).get("labelName") + "\" type=\"checkbox\" value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("id") + "\"></td>");
                                gsb.append("</tr>");
                            }
                        } else {
                            gsb.append("<tr height=\"20\">");
                            gsb.append("  <th class=\"dataCell\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</th>");
                            gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" onclick=\"cleanOdering();\"  name=\"zh\" title=\"" + LocalUtils.getMessage("label.summation") + ((Map) relateobjlist.get(i)).get("labelName") + "\" type=\"checkbox\" value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("id") + "\"></td>");
                            gsb.append("</tr>");
                        }
                    }
                }
                this.gatherValues = gsb.toString();

                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");
                hiddenValues = sb.toString();
                url = "Matrixstep3";
            }

            return url;

        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            this.addActionMessage("操作失败,请重新修改报表!");
            return "error";
        }
    }

    private static String escapeHtml(String s) {
        String text = String.valueOf(s);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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
