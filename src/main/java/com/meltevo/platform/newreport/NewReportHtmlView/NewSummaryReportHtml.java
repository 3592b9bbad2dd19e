/*
 * Builds the HTML of a grouped summary report as one string from lists the caller has already
 * queried. summaryReportHtml writes a header row of sortable column titles. It then walks the
 * level-one group list, placing level-two groups, level-three groups and detail rows under each
 * parent by comparing grouping-field values, and ends with grand-total rows; with no level-one
 * groups it writes the detail rows flat. Related names for group headers are fetched through
 * NewReportBo and kept in the fieldValue fields during the call, and level-one subtotals are
 * summed into the grand total as the loop runs. nullToEmpty and escapeHtml turn the values passed
 * to them into escaped text or a dash placeholder.
 */
package com.meltevo.platform.newreport.NewReportHtmlView;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.modnewreport.NewReportBo;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.ui.components.ComponentsUtil;
import com.meltevo.util.FormatUtil;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Inherits getRequest from BaseAction, which supplies the context path used for the query, task
 * and image URLs. The fieldValue fields are instance state that summaryReportHtml overwrites while
 * it runs, so calls made on one shared instance see each other's lookup lists.
 */
public class NewSummaryReportHtml extends BaseAction {

    /**
     * Written with the level-one lookup result: a list of maps, read through their id and name
     * keys, that labels level-one group headers whose grouping field points into a scheme table.
     * When a lookup throws or returns an unsuccessful result, the field keeps what it held before.
     */
    private List fieldValue;//传阅字段对象之间关联关系的字段值
    /**
     * Level-two counterpart of fieldValue, refreshed from objlist2 once for every level-one group
     * that has level-two groups beneath it.
     */
    private List fieldValue1;//传阅字段对象之间关联关系的字段值
    /**
     * Level-three lookup list. It is filled from labelrecord3's scheme table when level three sits
     * under level two, and from labelrecord2's scheme table when level three hangs directly under
     * level one.
     */
    private List fieldValue2;//传阅字段对象之间关联关系的字段值
    private List fieldValue3;//传阅字段对象之间关联关系的字段值

    /**
     * 合计报表html展示
     *
     * @param transverseGroupOne 横向分组一
     * @param transverseGroupTwo 横向分组二
     * @param transverseGroupThree 横向分组三
     * @param lengthwaysGroupOne 纵向分组一
     * @param lengthwaysGroupTwo 纵向分组二
     * @param labelrecord1 对象名1
     * @param labelrecord2 对象名2
     * @param labelrecord3 对象名3
     * @param labelrecord4 对象名4
     * @param reportTitle 列名
     * @param gfn 总计栏位名
     * @param gatherField 总计栏位api
     * @param gf 报表的gatherField
     * @param reportView 报表的viewField
     * @param listcols listcols
     * @param objlist objlist
     * @param objlist1 一级分组list
     * @param objlist2 二级分组list
     * @param objlist3 三级分组list
     * @param objlist4 四级分组list
     * @param relatenamelist 查询关联对象id对应的name值
     * @param viewlist viewlist
     * @param showflag 行记录标识字段
     * @param mainObjectId mainObjectId
     * @param totallist totallist
     * @param sortbyfield 排序字段
     * @param titlesorttype 排序方式
     * @param muticurrency muticurrency
     *
     * @return 报表html
     */
    public String summaryReportHtml(String transverseGroupOne,
                                    String transverseGroupTwo, String transverseGroupThree,
                                    String lengthwaysGroupOne, String lengthwaysGroupTwo, Map labelrecord1,
                                    Map labelrecord2, Map labelrecord3, Map labelrecord4, String reportTitle[],
                                    String gfn[], String gatherField, String[] gf, String[] reportView,
                                    int listcols, List objlist, List objlist1, List objlist2, List objlist3, List objlist4,
                                    List relatenamelist, List viewlist, String showflag, String mainObjectId,
                                    List totallist, String sortbyfield, String titlesorttype,String muticurrency) {
        new QueryUtils();
        // Resolves codes to display labels with queryLabelByLanguage; used for the column titles
        // and for recordtype group values, where getLabelName gives the shown text.
        QueryUtilService qus = new QueryUtilService();
        // Holds the latest lookup result; each lookup assigns it afresh, and only its fieldValue
        // entry is read before being copied into the matching field.
        ServiceResult sr = new ServiceResult();
        StringBuffer sb1 = new StringBuffer();
        // The request is needed here only for its context path.
        HttpServletRequest request = getRequest();
        // Prefixed to every query.action, task.action and sort image URL so the links resolve
        // under the deployed context; an application deployed at the root gives an empty prefix.
        String appPath = request.getContextPath();
        // Source of queryRelatedFieldValue, which turns the grouping ids of a whole group list
        // into id-and-name maps for the group headers.
        NewReportBo bo = new NewReportBo();
        // gftotal[q] sums the level-one subtotals of gf[q], so gf must not be null and its order
        // fixes the slot of each sum. Example: level-one groups with sums 1200.5 and 300 for the
        // same gf entry leave 1500.5 in that slot.
        double gftotal[] = new double[gf.length];
        // gftotalstr[q] is the formatted running total, with a currency prefix when one applies,
        // printed in the grouped layout's grand-total row; a slot stays null until some level-one
        // group adds to it.
        String gftotalstr[] = new String[gf.length];
        // 添加表头
        sb1.append("<table class=\"cloudtabstyle2\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" id=\"workTable\"> ");
        // Header row: one cell per reportTitle entry, with reportView read at the same index, so
        // reportView must be at least as long as reportTitle.
        sb1.append("<tr class=\"toprow\">");
        // Each reportView entry is read as dash-separated parts: part 0 with its first three
        // characters dropped is the field name, part 1 the type code, and part 2 a sub-type used
        // by Z and C columns. Example: p1_amount-c gives field amount and type c.
        for (int i = 0; i < reportTitle.length; i++) {
            sb1.append("<td>");
            // A title whose label lookup returns null, or a result equal to the empty string, gets
            // an empty cell with no link; otherwise the label is looked up once more for the link
            // text.
            if (qus.queryLabelByLanguage(reportTitle[i]) == null || qus.queryLabelByLanguage(reportTitle[i]).equals("")) {
                sb1.append("");
            } else {
                // The link passes the whole reportView entry, type parts included, to the page's
                // run function, and shows the label in bold.
                sb1.append("<a href=\"#\" onclick=\"run('" + reportView[i] + "')\" ><b>" + qus.queryLabelByLanguage(reportTitle[i]).getLabelName() + " </b>");
                // The sort image goes only on a column whose part before the first dash equals
                // that of sortbyfield; a null sortbyfield shows no image. Example: sortbyfield
                // p1_amount-N matches the entry p1_amount-N-x, since both begin with p1_amount.
                if (sortbyfield != null && sortbyfield.split("-")[0].equals(reportView[i].split("-")[0])) {
                    // Only the exact text asc shows the ascending image; any other value, desc or
                    // mixed case included, shows the descending one. titlesorttype must not be
                    // null once a column matches.
                    if (titlesorttype.equals("asc")) {
                        sb1.append("<img id=\"reporttitlesort\" src=\"" + appPath + "/images/zentario/report/sort_asc.gif\">");
                    } else {
                        sb1.append("<img id=\"reporttitlesort\" src=\"" + appPath + "/images/zentario/report/sort_desc.gif\">");
                    }
                }
                // The link closes after the optional image, so the image is clickable as part of
                // the title.
                sb1.append("</a>");
            }
            sb1.append(" </td>");
        }
        sb1.append("</tr>");
        // 判断以哪一个表为主对象，根据传回的datatable确定主表名称,加载数据
        // 当第一级分组中有数据时
        if (objlist1 != null && objlist1.size() > 0) {

            // Level-one names are fetched once, before the group loop, and only when labelrecord1
            // names a scheme table; without one, fieldValue is left untouched and the headers read
            // the group records directly.
            if (labelrecord1.get("schemetableName") != null && !labelrecord1.get("schemetableName").equals("")) {
                String schemetableName = labelrecord1.get("schemetableName").toString();
                try {
                    // One call covers all level-one groups: it gets the whole objlist1, the table
                    // name, the grouping field with its prefix, and the scheme field type cast to
                    // String.
                    sr = bo.queryRelatedFieldValue(objlist1, schemetableName, transverseGroupOne, (String) labelrecord1.get("schemefieldType"));
                    // An unsuccessful result leaves fieldValue as it was, so the headers then
                    // match against the earlier list.
                    if (sr.isSuccess()) {
                        fieldValue = (List) sr.get("fieldValue");
                    }
                } catch (Exception e) {
                    // The error is printed and also written to the system error log with the
                    // logged-in user, and rendering goes on without the new names.
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }
            }

            // Each level-one group writes a header row, an optional subtotal row, and then either
            // its own detail rows or the nested level-two or level-three groups that match it.
            for (int i = 0; i < objlist1.size(); i++) {
                Map record1 = (Map) objlist1.get(i);
                // The header cell spans every report column (colspan is reportView.length), so its
                // width follows the number of view fields, not the number of titles.
                sb1.append("<tr bgcolor=\"#ccccee\" class=\"breakRowClass0 breakRowClass0Top\"> ");
                sb1.append("<td colspan=\"" + reportView.length + "\">");
                // The group label comes from labelName, escaped, or a dash when it is absent.
                sb1.append("<b>" + nullToEmpty(labelrecord1.get("labelName")) + "：</b>");
                // Without a scheme table the shown value is taken from the group record itself,
                // from relatenamelist for a relateid grouping, or from a label lookup for
                // recordtype.
                if (labelrecord1.get("schemetableName") == null || labelrecord1.get("schemetableName").equals("")) {
                    // 查询结果布局第一行是否有横向项
                    if (QueryUtils.parseFieldNameAL(transverseGroupOne) != null && transverseGroupOne.substring(3).equals("relateid")) {
                        // For a relateid grouping the scan looks for relatenamelist entries whose
                        // id equals the group value; it does not stop after a match, so an id
                        // listed twice yields two links, and a null or empty relatenamelist leaves
                        // nothing after the label.
                        if (relatenamelist != null && relatenamelist.size() > 0) {
                            for (int q = 0; q < relatenamelist.size(); q++) {
                                Map relatenamerecord = (Map) relatenamelist.get(q);
                                // The id and name keys of relatenamelist entries also go through
                                // parseFieldNameAL, so those maps must use the same key form as
                                // the report records.
                                if (relatenamerecord.get(QueryUtils.parseFieldNameAL("id")) != null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldNameAL("id")))) {
                                    // The link opens the related record through query.action with
                                    // m=query, using the id taken from the group record.
                                    sb1.append("<a href=\"" + appPath + "/query.action?id=" + record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) + "&amp;m=query\">" + nullToEmpty(relatenamerecord.get(QueryUtils.parseFieldNameAL("name"))) + "</a>");
                                } else if (record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null) {
                                    // A null group value can never match, so the first entry
                                    // reached writes one dash and the scan ends.
                                    sb1.append("-");
                                    break;
                                }
                            }

                        }

                    } else if (record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3)) != null && transverseGroupOne.substring(3).equals("recordtype")) {
                        // recordtype values are codes turned into labels; the code is read under
                        // the raw field name, not through parseFieldNameAL, and the label lookup
                        // must return a result.
                        sb1.append(nullToEmpty(qus.queryLabelByLanguage(record1.get(transverseGroupOne.substring(3)).toString()).getLabelName()));
                    } else {
                        // Any other grouping field shows the group record's own value, escaped, or
                        // a dash when it is null, empty or the text null. Example: grouping field
                        // p1_region reads the key parseFieldNameAL gives for region.
                        sb1.append(nullToEmpty(record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3)))));
                    }
                } else {
                    // With a scheme table, the group value is compared with the id of each entry
                    // in fieldValue, which the lookup before the loop filled.
                    for (int e = 0; e < fieldValue.size(); e++) {
                        Map vRecord = (Map) fieldValue.get(e);
                        if (record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(vRecord.get("id"))) {
                            // Users (tp_sys_user) and MR scheme fields show the bare name; other
                            // tables link to the record. labelrecord1 must carry datatableName
                            // here, since equals is called on it.
                            if (labelrecord1.get("datatableName").equals("tp_sys_user") || "MR".equals(labelrecord1.get("schemefieldType"))) {
                                sb1.append(nullToEmpty(vRecord.get("name")));
                            } else {
                                sb1.append("<a href=\"" + appPath + "/query.action?id=" + vRecord.get("id") + "&amp;m=query\">" + nullToEmpty(vRecord.get("name")) + "</a>");
                            }
                        } else if (record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null) {
                            // A null group value matches no id, so the first entry writes a dash
                            // and the scan ends.
                            sb1.append("-");
                            break;
                        }
                    }
                }

                // The count comes from the group record's totalcount key, written as it is,
                // followed by the localized text of label.reportrecords.
                sb1.append("<b>(" + record1.get("totalcount") + " " + LocalUtils.getMessage("label.reportrecords") + ")</b>");
                sb1.append("</td>");
                sb1.append("</tr>");

                // The subtotal row is written only when gatherField is non-empty; it has one cell
                // per report column in reportView order, so each sum sits under its own column.
                if (gatherField != null && !gatherField.equals("")) {
                    sb1.append("<tr bgcolor=\"#ccccee\" valign=\"top\">");
                    for (int j = 0; j < reportView.length; j++) {
                        // is notes whether some gf entry matched this column; columns with no
                        // match get a blank cell.
                        boolean is = false;
                        for (int q = 0; q < gf.length; q++) {
                            // A gf entry matches when parseFieldNameAL of its text after the first
                            // three characters is non-empty and equals the key of this column's
                            // field part. Two gf entries for the same field would each write a
                            // cell in this column.
                            if (QueryUtils.parseFieldNameAL(gf[q].substring(3)) != null && !QueryUtils.parseFieldNameAL(gf[q].substring(3)).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)).equals(QueryUtils.parseFieldNameAL(gf[q].substring(3)))) {
                                // The group record holds each sum under the key built from the
                                // field name plus sum. Example: gf entry p1_amount is read through
                                // parseFieldNameAL("amountsum").
                                if (record1.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")) != null && !record1.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")).equals("")) {
                                    String currencycode = "";
                                    // A currency prefix is added only when muticurrency is set and
                                    // the column holds currency: type c, or type Z or C with
                                    // sub-type c. Every entry needs a second part here, and Z and
                                    // C entries a third.
                                    if (muticurrency != null && ("c".equals(reportView[j].split("-")[1]) || ("Z".equals(reportView[j].split("-")[1]) && "c".equals(reportView[j].split("-")[2])) || ("C".equals(reportView[j].split("-")[1]) && "c".equals(reportView[j].split("-")[2])))) {
                                        // The prefix is the muticurrency code and a space, put in
                                        // front of the formatted sum.
                                        currencycode = String.valueOf(muticurrency) + " ";
                                    }
                                    // The sum is turned into a double through its text form, so it
                                    // must be numeric text; formatNumber then renders it with two
                                    // decimals.
                                    sb1.append("<td class=\"nowrapCell\" align=\"right\">" + currencycode + nullToEmpty(FormatUtil.formatNumber(Double.valueOf(String.valueOf(record1.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")))).doubleValue(), 2)) + "</td>");
                                    // Only level-one subtotals are added to gftotal, so the grand
                                    // total is the sum of these and lower-level subtotals are not
                                    // counted again. Example: two level-one groups with sums 10.5
                                    // and 4.5 leave 15.0.
                                    gftotal[q] = gftotal[q] + Double.valueOf(String.valueOf(record1.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")))).doubleValue();
                                    // The string total is rebuilt after each addition, so the
                                    // prefix set for this column in the last contributing group is
                                    // the one the grand-total row shows.
                                    gftotalstr[q] = currencycode + nullToEmpty(FormatUtil.formatNumber(gftotal[q], 2));
                                } else {
                                    // Reached when the sum is null or empty, so nullToEmpty writes
                                    // a dash and nothing is added to the totals.
                                    sb1.append("<td class=\"nowrapCell\" align=\"right\">" + nullToEmpty(record1.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum"))) + "</td>");
                                }
                                is = true;
                            }
                        }
                        if (!is) {
                            // Columns without a gf match keep the row's cells aligned with the
                            // header through this blank cell.
                            sb1.append("<td class=\"nowrapCell\" align=\"right\">&nbsp;</td>");
                        }
                    }
                    sb1.append("</tr>");
                }

                // Detail rows go straight under a level-one group only when neither a level-two
                // nor a level-three list has rows, showflag is not exactly no, and viewlist has
                // rows; viewlist must not be null once the checks before it pass.
                if ((objlist2 == null || objlist2.size() == 0) && (objlist3 == null || objlist3.size() == 0) && (showflag == null || showflag.equals("") || !showflag.equals("no")) && viewlist.size() > 0) {
                    // Every viewlist row is tested against every level-one group, so the work
                    // grows with the number of groups times the number of rows.
                    for (int r = 0; r < viewlist.size(); r++) {
                        Map listrecord = (Map) viewlist.get(r);
                        // && binds before ||, so a row belongs when its group-one value is
                        // non-empty and equals the group's, or when both values are null. A row
                        // whose value is the empty string therefore matches no group.
                        if (listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals("") && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3)))) || listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null) {
                            sb1.append("<tr class=\"even\" valign=\"top\">");
                            // One cell per reportView column; the first branch that applies
                            // decides how the value is shown.
                            for (int j = 0; j < reportView.length; j++) {
                                // These id fields show the resolved name kept under the field key
                                // plus name, not the raw id. Example: ownerid reads the key
                                // parseFieldNameAL gives for ownerid, followed by name.
                                if (reportView[j].split("-")[0].substring(3).equals("ownerid") || reportView[j].split("-")[0].substring(3).equals("createbyid") || reportView[j].split("-")[0].substring(3).equals("lastmodifybyid")
                                        || reportView[j].split("-")[0].substring(3).equals("belongtoid") || reportView[j].split("-")[0].substring(3).equals("recordtype")) {
                                    sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</td>");
                                } else if (reportView[j].split("-")[0].substring(3).equals("name")) {
                                    // The name column links to the row's own record through its id
                                    // key.
                                    sb1.append("<td align=\"left\"><a href=\"" + appPath + "/query.action?id=" + listrecord.get("id") + "&amp;m=query\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</a></td>");
                                } else if (reportView[j].split("-")[1].equals("Y") || reportView[j].split("-")[1].equals("M")) {
                                    // Y and M lookup fields link to the referenced id when one is
                                    // present and not blank; otherwise the stored name is shown as
                                    // text. The id is cast to String, so the value must be a
                                    // String or null.
                                    sb1.append("<td align=\"left\">");
                                    String id = (String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)));
                                    if (id == null || "".equals(id.trim())) {
                                        sb1.append(nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")));
                                    } else {
                                        sb1.append("<a href=\"" + appPath + "/query.action?id=" + listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) + "&amp;m=query\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</a>");
                                    }
                                    sb1.append("</td>");
                                } else if (reportView[j].split("-")[1].equals("MR")) {
                                    // MR fields show only the stored name text, with no link.
                                    sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</td>");
                                } else if (reportView[j].split("-")[0].substring(3).contains("subject")) {
                                    // A field whose name contains subject links to the task view
                                    // for the row's id, with task.action as the return page.
                                    sb1.append("<td align=\"left\"><a href=\"" + appPath + "/task.action?m=view&id=" + listrecord.get("id") + "&rtnURL=task.action\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</a></td>");
                                } else if (reportView[j].split("-")[0].substring(3).contains("relateid")) {
                                    // relateid columns resolve the name from relatenamelist as the
                                    // group headers do; a null id writes a dash cell and ends the
                                    // scan.
                                    if (relatenamelist != null && relatenamelist.size() > 0) {
                                        for (int q = 0; q < relatenamelist.size(); q++) {
                                            Map relatenamerecord = (Map) relatenamelist.get(q);
                                            // The row's id is compared with each entry's id, and
                                            // the scan goes on after a match.
                                            if (relatenamerecord.get(QueryUtils.parseFieldNameAL("id")) != null && listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldNameAL("id")))) {
                                                sb1.append("<td align=\"left\"><a href=\"" + appPath + "/query.action?id=" + listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) + "&amp;m=query\">" + nullToEmpty(relatenamerecord.get(QueryUtils.parseFieldNameAL("name"))) + "</a></td>");
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) == null) {
                                                sb1.append("<td>-</td>");
                                                break;
                                            }
                                        }
                                    }

                                } else if (reportView[j].split("-")[0].substring(3).contains("is_task")) {
                                    // is_task here reads the key built from the whole reportView
                                    // entry, not only from its field part; the text 0 shows
                                    // label.event and any other value label.task.
                                    if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j])).equals("0")) {
                                        sb1.append("<td align=\"left\">" + LocalUtils.getMessage("label.event") + "</td>");
                                    } else {
                                        sb1.append("<td align=\"left\">" + LocalUtils.getMessage("label.task") + "</td>");
                                    }
                                } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("F")) {
                                    // From here each branch needs a non-null, non-empty value;
                                    // type F holds a date and time.
                                    String rs = "";
                                    // When this column is the level-one grouping field, the value
                                    // is read from the companion key ending in datedetail instead
                                    // of the plain key.
                                    if (reportView[j].split("-")[0].substring(3).equals(transverseGroupOne.substring(3))) {
                                        rs = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "datedetail"));
                                    } else {
                                        rs = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                    }
                                    Date d = null;
                                    try {
                                        // Parsing and then formatting with the same pattern
                                        // normalizes the text; DateFormat.parse stops after the
                                        // seconds, so trailing text such as a fraction is dropped.
                                        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        d = dataFormat.parse(rs);
                                        sb1.append("<td align=\"left\">" + nullToEmpty(dataFormat.format(d)) + "</td>");
                                    } catch (ParseException e) {
                                    }
                                } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("D")) {
                                    // Type D is a date; a column that is the level-one grouping
                                    // field again reads its datedetail companion.
                                    String rq = "";
                                    if (reportView[j].split("-")[0].substring(3).equals(transverseGroupOne.substring(3))) {
                                        rq = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "datedetail"));
                                    } else {
                                        rq = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                    }
                                    Date d = null;
                                    try {
                                        // Formatting with yyyy-MM-dd keeps only the date, so any
                                        // time part in the stored text is dropped from the cell.
                                        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        d = dataFormat.parse(rq);
                                        sb1.append("<td align=\"left\">" + nullToEmpty(dataFormat.format(d)) + "</td>");
                                    } catch (ParseException e) {
                                    }
                                } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("N")) {
                                    // Type N values are cast to String and formatted with two
                                    // decimals, right-aligned.
                                    sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + "</td>");
                                } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("U")) {
                                    // Type U: the value is escaped by nullToEmpty first and passed
                                    // to ComponentsUtil.getvalue with an empty second argument;
                                    // the dash placeholder is left out, giving an empty cell.
                                    sb1.append("<td align=\"right\">");
                                    String geturl_val = (String) nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                    if (!"-".equals(geturl_val)) {
                                        sb1.append(ComponentsUtil.getvalue(geturl_val, ""));
                                    }
                                    sb1.append("</td>");
                                } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("c")) {
                                    // Type c holds a currency amount; with muticurrency set, the
                                    // cell shows the row's own currency code and its base amount.
                                    if (muticurrency != null) {
                                        // The base amount sits under the field key plus base and
                                        // falls back to 0 when it is null or empty.
                                        String currencybase = (String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base");
                                        if (currencybase == null || "".equals(currencybase)) {
                                            currencybase = "0";
                                        }
                                        // Example: currency EUR, base 100, column value 110 and
                                        // muticurrency USD give EUR with 100 formatted to two
                                        // decimals, then in parentheses USD with 110 formatted the
                                        // same way.
                                        sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                        // The amount in parentheses is added only when the row's
                                        // currency differs from muticurrency.
                                        if (!muticurrency.equals(listrecord.get("currency"))) {
                                            sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + ")");
                                        }
                                        sb1.append("</td>");
                                    } else {
                                        // Without multi-currency the column value is formatted as
                                        // a plain number with two decimals.
                                        sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + "</td>");
                                    }
                                } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[1]).equals("Z")) {
                                    // Z columns read part 2 of the entry as a sub-type: N formats
                                    // a number, c renders as a currency amount, anything else
                                    // shows as text.
                                    if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("N")) {
                                        sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + "</td>");
                                    } else if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("c")) {
                                        if (muticurrency != null) {
                                            // String.valueOf turns an absent base into the text
                                            // null, which is why that text is tested along with
                                            // null and empty.
                                            String currencybase = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base"));
                                            if (currencybase == null || "".equals(currencybase) || "null".equals(currencybase)) {
                                                currencybase = "0";
                                            }
                                            sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                            if (!muticurrency.equals(listrecord.get("currency"))) {
                                                sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + ")");
                                            }
                                            sb1.append("</td>");
                                        } else {
                                            // With multi-currency off, a Z column of sub-type c
                                            // shows its value as left-aligned text, without number
                                            // formatting.
                                            sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                        }
                                    } else {
                                        sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                    }
                                } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[1]).equals("C")) {
                                    // C columns follow the same sub-type rules as Z columns: N as
                                    // number, c as currency, others as text.
                                    if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("N")) {
                                        sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + "</td>");
                                    } else if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("c")) {
                                        if (muticurrency != null) {
                                            // As for Z, an absent base becomes the text null and
                                            // is replaced by 0 before formatting.
                                            String currencybase = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base"));
                                            if (currencybase == null || "".equals(currencybase) || "null".equals(currencybase)) {
                                                currencybase = "0";
                                            }
                                            sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                            if (!muticurrency.equals(listrecord.get("currency"))) {
                                                sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + ")");
                                            }
                                            sb1.append("</td>");
                                        } else {
                                            sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                        }
                                    } else {
                                        sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                    }
                                } else {
                                    // Other types, and F, D, N, U, c, Z or C values that are null
                                    // or empty, land here and show the escaped value or a dash.
                                    sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                }
                            }
                            sb1.append("</tr>");
                        }
                    }
                }

                // 第二级分组
                if (objlist2 != null && objlist2.size() > 0) {
                    // The level-two lookup sits inside the level-one loop, so it runs again for
                    // each level-one group and passes the whole objlist2 every time.
                    if (labelrecord2.get("schemetableName") != null && !labelrecord2.get("schemetableName").equals("")) {
                        String schemetableName = labelrecord2.get("schemetableName").toString();
                        try {
                            // Called with transverseGroupTwo and labelrecord2's field type; on
                            // success the result's fieldValue list replaces fieldValue1.
                            sr = bo.queryRelatedFieldValue(objlist2, schemetableName, transverseGroupTwo, (String) labelrecord2.get("schemefieldType"));
                            if (sr.isSuccess()) {
                                fieldValue1 = (List) sr.get("fieldValue");
                            }
                        } catch (Exception e) {
                            // Failures are printed and logged as at level one, and the headers
                            // keep reading the earlier fieldValue1.
                            e.printStackTrace();
                            UserInfo ui = WebUtils.getLoginUserInfo();
                            CCLog.wSystemErrorLog(ui, e.toString(), e);
                        }
                    }
                    // Every level-two group is scanned for each level-one group; only those that
                    // match the current parent are written.
                    for (int w = 0; w < objlist2.size(); w++) {
                        Map record2 = (Map) objlist2.get(w);

                        // A level-two group belongs under this parent when its group-one value
                        // equals the parent's, or when both are null. Example: parent value A
                        // takes the level-two groups whose group-one value is A.
                        if (record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(record2.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))))
                                || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null) {
                            // The row class and the leading spaces set this header one step in
                            // from level one.
                            sb1.append("<tr bgcolor=\"#ddddee\" class=\"breakRowClass1 breakRowClass1Top\">");
                            sb1.append("  <td colspan=\"" + reportView.length + "\">&nbsp;&nbsp;&nbsp;&nbsp;");
                            sb1.append("   <b>" + nullToEmpty(labelrecord2.get("labelName")) + "：</b>");
                            // Without a scheme table the value comes from the group record, from
                            // relatenamelist for relateid, or from a label lookup for recordtype,
                            // as at level one but keyed by transverseGroupTwo.
                            if (labelrecord2.get("schemetableName") == null || labelrecord2.get("schemetableName").equals("")) {
                                // 查询结果布局第二行是否有横向项
                                if (QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3)) != null && transverseGroupTwo.substring(3).equals("relateid")) {
                                    // The relateid scan writes a link for each matching entry and
                                    // one dash when the group value is null.
                                    if (relatenamelist != null && relatenamelist.size() > 0) {
                                        for (int q = 0; q < relatenamelist.size(); q++) {
                                            Map relatenamerecord = (Map) relatenamelist.get(q);
                                            if (relatenamerecord.get(QueryUtils.parseFieldNameAL("id")) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldNameAL("id")))) {
                                                sb1.append("<a href=\"" + appPath + "/query.action?id=" + record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) + "&amp;m=query\">" + nullToEmpty(relatenamerecord.get(QueryUtils.parseFieldNameAL("name"))) + "</a>");
                                            } else if (record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null) {
                                                sb1.append("-");
                                                break;
                                            }
                                        }

                                    }

                                } else if (record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3)) != null && transverseGroupTwo.substring(3).equals("recordtype")) {
                                    // The recordtype code is read under the raw field name and
                                    // turned into its label text.
                                    sb1.append(nullToEmpty(qus.queryLabelByLanguage(record2.get(transverseGroupTwo.substring(3)).toString()).getLabelName()));
                                } else {
                                    // Other fields show the level-two record's own value, escaped,
                                    // or a dash.
                                    sb1.append(nullToEmpty(record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3)))));
                                }
                            } else {
                                // With a scheme table the level-two value is matched by id against
                                // fieldValue1.
                                for (int e = 0; e < fieldValue1.size(); e++) {
                                    Map vRecord = (Map) fieldValue1.get(e);
                                    if (record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))).equals(vRecord.get("id"))) {
                                        // labelrecord2 must carry datatableName; users and MR
                                        // scheme fields show text, other tables a link.
                                        if (labelrecord2.get("datatableName").equals("tp_sys_user") || "MR".equals(labelrecord2.get("schemefieldType"))) {
                                            sb1.append(nullToEmpty(vRecord.get("name")));
                                        } else {
                                            sb1.append("<a href=\"" + appPath + "/query.action?id=" + vRecord.get("id") + "&amp;m=query\">" + nullToEmpty(vRecord.get("name")) + "</a>");
                                        }

                                    } else if (record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null) {
                                        // A null group value writes a dash at the first entry and
                                        // the scan ends.
                                        sb1.append("-");
                                        break;
                                    }
                                }
                            }

                            // Record count of the level-two group, taken from its totalcount key.
                            sb1.append("<b>(" + record2.get("totalcount") + " " + LocalUtils.getMessage("label.reportrecords") + ")</b>");
                            sb1.append("  </td>");
                            sb1.append("</tr>");

                            // Level-two subtotals are shown but not added to gftotal, so the grand
                            // total stays the sum of level-one subtotals.
                            if (gatherField != null && !gatherField.equals("")) {
                                sb1.append("<tr bgcolor=\"#ddddee\"  valign=\"top\">");
                                for (int j = 0; j < reportView.length; j++) {
                                    boolean is = false;
                                    for (int q = 0; q < gf.length; q++) {
                                        // Columns match gf entries the same way as in the
                                        // level-one subtotal row.
                                        if (QueryUtils.parseFieldNameAL(gf[q].substring(3)) != null && !QueryUtils.parseFieldNameAL(gf[q].substring(3)).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)).equals(QueryUtils.parseFieldNameAL(gf[q].substring(3)))) {
                                            if (record2.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")) != null && !record2.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")).equals("")) {
                                                String currencycode = "";
                                                // Same currency-prefix rule: muticurrency set and a
                                                // c column, or a Z or C column with sub-type c.
                                                if (muticurrency != null && ("c".equals(reportView[j].split("-")[1]) || ("Z".equals(reportView[j].split("-")[1]) && "c".equals(reportView[j].split("-")[2])) || ("C".equals(reportView[j].split("-")[1]) && "c".equals(reportView[j].split("-")[2])))) {
                                                    currencycode = String.valueOf(muticurrency) + " ";
                                                }
                                                // The sum text is parsed with Double.valueOf, so a
                                                // non-numeric value throws NumberFormatException and
                                                // ends the call.
                                                sb1.append("<td class=\"nowrapCell\" align=\"right\">" + currencycode + nullToEmpty(FormatUtil.formatNumber(Double.valueOf(String.valueOf(record2.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")))).doubleValue(), 2)) + "</td>");
                                            } else {
                                                // A null or empty sum shows a dash.
                                                sb1.append("<td class=\"nowrapCell\" align=\"right\">" + nullToEmpty(record2.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum"))) + "</td>");
                                            }
                                            is = true;
                                        }
                                    }
                                    if (!is) {
                                        sb1.append("<td class=\"nowrapCell\" align=\"right\">&nbsp;</td>");
                                    }
                                }
                                sb1.append("</tr>");
                            }

                            // Detail rows appear under a level-two group only when no level-three
                            // list has rows and showflag is not exactly no.
                            if ((objlist3 == null || objlist3.size() == 0) && (showflag == null || showflag.equals("") || !showflag.equals("no")) && viewlist.size() > 0) {
                                for (int r = 0; r < viewlist.size(); r++) {
                                    Map listrecord = (Map) viewlist.get(r);
                                    // && binds before ||, giving four cases: for each of the two
                                    // levels, either the group and the row both have values and
                                    // they are equal, or both are null. Example: groups A and null
                                    // take a row with A and null, but not a row with A and B.
                                    if (record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3)))) && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))))
                                            || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))))
                                            || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))))
                                            || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null) {
                                        sb1.append("<tr class=\"even\" valign=\"top\">");
                                        for (int j = 0; j < reportView.length; j++) {
                                            // Cell rules match those under level-one groups,
                                            // except that the subject, relateid and is_task tests
                                            // further down look at the whole reportView entry.
                                            if (reportView[j].split("-")[0].substring(3).equals("ownerid") || reportView[j].split("-")[0].substring(3).equals("createbyid") || reportView[j].split("-")[0].substring(3).equals("lastmodifybyid")
                                                    || reportView[j].split("-")[0].substring(3).equals("belongtoid") || reportView[j].split("-")[0].substring(3).equals("recordtype")) {
                                                // User and record-type id fields show their stored
                                                // names.
                                                sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</td>");
                                            } else if (reportView[j].split("-")[0].substring(3).equals("name")) {
                                                // Name cells link to the row's own record.
                                                sb1.append("<td align=\"left\"><a href=\"" + appPath + "/query.action?id=" + listrecord.get("id") + "&amp;m=query\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</a></td>");
                                            } else if (reportView[j].split("-")[1].equals("Y") || reportView[j].split("-")[1].equals("M")) {
                                                // Y and M lookup columns: a link when the id is
                                                // present, the plain name when it is null or blank.
                                                sb1.append("<td align=\"left\">");
                                                String id = (String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)));
                                                if (id == null || "".equals(id.trim())) {
                                                    sb1.append(nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")));
                                                } else {
                                                    sb1.append("<a href=\"" + appPath + "/query.action?id=" + listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) + "&amp;m=query\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</a>");
                                                }
                                                sb1.append("</td>");
                                            } else if (reportView[j].split("-")[1].equals("MR")) {
                                                // MR columns show the name text only.
                                                sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</td>");
                                            } else if (reportView[j].contains("subject")) {
                                                // Here subject is searched in the whole entry, type
                                                // parts included, not only in the field name.
                                                sb1.append("<td align=\"left\"><a href=\"" + appPath + "/task.action?m=view&id=" + listrecord.get("id") + "&rtnURL=task.action\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</a></td>");
                                            } else if (reportView[j].contains("relateid")) {
                                                // The relateid test also looks at the whole entry;
                                                // names come from relatenamelist by id.
                                                if (relatenamelist != null && relatenamelist.size() > 0) {
                                                    for (int q = 0; q < relatenamelist.size(); q++) {
                                                        Map relatenamerecord = (Map) relatenamelist.get(q);
                                                        if (relatenamerecord.get(QueryUtils.parseFieldNameAL("id")) != null && listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldNameAL("id")))) {
                                                            sb1.append("<td align=\"left\"><a href=\"" + appPath + "/query.action?id=" + listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) + "&amp;m=query\">" + nullToEmpty(relatenamerecord.get(QueryUtils.parseFieldNameAL("name"))) + "</a></td>");
                                                        } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) == null) {
                                                            // A null id writes a dash cell and ends the scan.
                                                            sb1.append("<td>-</td>");
                                                            break;
                                                        }
                                                    }
                                                }

                                            } else if (reportView[j].contains("is_task")) {
                                                // is_task reads the field key at this level; 0 shows
                                                // label.event, anything else label.task.
                                                if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("0")) {
                                                    sb1.append("<td align=\"left\">" + LocalUtils.getMessage("label.event") + "</td>");
                                                } else {
                                                    sb1.append("<td align=\"left\">" + LocalUtils.getMessage("label.task") + "</td>");
                                                }
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("F")) {
                                                String rs = "";
                                                // A column that is the grouping field of level one
                                                // or two reads its datedetail companion instead of
                                                // the plain key.
                                                if (reportView[j].split("-")[0].substring(3).equals(transverseGroupOne.substring(3)) || reportView[j].split("-")[0].substring(3).equals(transverseGroupTwo.substring(3))) {
                                                    rs = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "datedetail"));
                                                } else {
                                                    rs = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                                }
                                                Date d = null;
                                                try {
                                                    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    // Parsing stops after the seconds, so trailing text
                                                    // in the stored value is not shown.
                                                    d = dataFormat.parse(rs);
                                                    sb1.append("<td align=\"left\">" + nullToEmpty(dataFormat.format(d)) + "</td>");
                                                } catch (ParseException e) {
                                                }
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("D")) {
                                                String rq = "";
                                                // Date columns that group level one or two also read
                                                // the datedetail companion.
                                                if (reportView[j].split("-")[0].substring(3).equals(transverseGroupOne.substring(3)) || reportView[j].split("-")[0].substring(3).equals(transverseGroupTwo.substring(3))) {
                                                    rq = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "datedetail"));
                                                } else {
                                                    rq = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                                }
                                                Date d = null;
                                                try {
                                                    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                    // Only the date part survives the parse and format.
                                                    d = dataFormat.parse(rq);
                                                    sb1.append("<td align=\"left\">" + nullToEmpty(dataFormat.format(d)) + "</td>");
                                                } catch (ParseException e) {
                                                }
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("N")) {
                                                // Numbers are formatted with two decimals.
                                                sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + "</td>");
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("U")) {
                                                // U values go through ComponentsUtil.getvalue unless
                                                // they are the dash placeholder.
                                                sb1.append("<td align=\"right\">");
                                                String geturl_val = (String) nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                                if (!"-".equals(geturl_val)) {
                                                    sb1.append(ComponentsUtil.getvalue(geturl_val, ""));
                                                }
                                                sb1.append("</td>");
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("c")) {
                                                // Currency with multi-currency on: own currency and
                                                // base amount, plus the muticurrency amount when the
                                                // two currencies differ.
                                                if (muticurrency != null) {
                                                    // The base is cast to String, so an absent base is
                                                    // caught by the null check.
                                                    String currencybase = (String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base");
                                                    if (currencybase == null || "".equals(currencybase)) {
                                                        currencybase = "0";
                                                    }
                                                    sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                                    if (!muticurrency.equals(listrecord.get("currency"))) {
                                                        sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + ")");
                                                    }
                                                    sb1.append("</td>");
                                                } else {
                                                    // Without multi-currency only the formatted amount
                                                    // is shown.
                                                    sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + "</td>");
                                                }
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[1]).equals("Z")) {
                                                // Z columns: sub-type N as number, c as currency,
                                                // others as text.
                                                if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("N")) {
                                                    sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + "</td>");
                                                } else if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("c")) {
                                                    if (muticurrency != null) {
                                                        // String.valueOf gives the text null for an absent
                                                        // base, replaced by 0.
                                                        String currencybase = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base"));
                                                        if (currencybase == null || "".equals(currencybase) || "null".equals(currencybase)) {
                                                            currencybase = "0";
                                                        }
                                                        sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                                        if (!muticurrency.equals(listrecord.get("currency"))) {
                                                            sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + ")");
                                                        }
                                                        sb1.append("</td>");
                                                    } else {
                                                        sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                                    }
                                                } else {
                                                    sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                                }
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[1]).equals("C")) {
                                                // C columns with the same sub-type handling as Z.
                                                if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("N")) {
                                                    sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + "</td>");
                                                } else if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("c")) {
                                                    if (muticurrency != null) {
                                                        String currencybase = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base"));
                                                        if (currencybase == null || "".equals(currencybase) || "null".equals(currencybase)) {
                                                            currencybase = "0";
                                                        }
                                                        sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                                        if (!muticurrency.equals(listrecord.get("currency"))) {
                                                            sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + ")");
                                                        }
                                                        sb1.append("</td>");
                                                    } else {
                                                        sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                                    }
                                                } else {
                                                    sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                                }
                                            } else {
                                                // Everything else, including empty values of typed
                                                // columns, shows as escaped text or a dash.
                                                sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                            }
                                        }
                                        sb1.append("</tr>");
                                    }
                                }
                            }

                            // Level-three groups under the current level-two group; their names
                            // come from labelrecord3's scheme table into fieldValue2, fetched
                            // again for each level-two group that matches.
                            if (objlist3 != null && objlist3.size() > 0) {
                                if (labelrecord3.get("schemetableName") != null && !labelrecord3.get("schemetableName").equals("")) {
                                    String schemetableName = labelrecord3.get("schemetableName").toString();
                                    try {
                                        // Keyed by transverseGroupThree with labelrecord3's field
                                        // type; the whole objlist3 is passed.
                                        sr = bo.queryRelatedFieldValue(objlist3, schemetableName, transverseGroupThree, (String) labelrecord3.get("schemefieldType"));
                                        if (sr.isSuccess()) {
                                            fieldValue2 = (List) sr.get("fieldValue");
                                        }
                                    } catch (Exception e) {
                                        // A failure is printed and logged, and the headers keep
                                        // the earlier fieldValue2.
                                        e.printStackTrace();
                                        UserInfo ui = WebUtils.getLoginUserInfo();
                                        CCLog.wSystemErrorLog(ui, e.toString(), e);
                                    }
                                }

                                // Every level-three group is checked against the current pair of
                                // parent groups.
                                for (int e = 0; e < objlist3.size(); e++) {
                                    Map record3 = (Map) objlist3.get(e);
                                    // Four cases, one per null or non-null pair of parent values:
                                    // a non-null parent value must equal the group's value, and a
                                    // null one needs the group's value to be null too. Example:
                                    // parents A and B take a level-three group with A and B;
                                    // parents null and B take one with null and B.
                                    if (record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(record3.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3)))) && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))).equals(record3.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))))
                                            || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(record3.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))))
                                            || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))).equals(record3.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))))
                                            || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null) {
                                        // Header row indented one step further than level two.
                                        sb1.append("<tr bgcolor=\"#eeeeee\" class=\"breakRowClass2 breakRowClass2Top\">");
                                        sb1.append("  <td colspan=\"" + reportView.length + "\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                                        sb1.append("   <b>" + nullToEmpty(labelrecord3.get("labelName")) + "：</b>");

                                        // When labelrecord3 has no datatableName the value is
                                        // shown from record3 itself; otherwise it is looked up by
                                        // id in fieldValue2.
                                        if (labelrecord3.get("datatableName") == null || labelrecord3.get("datatableName").equals("")) {
                                            // 查询结果布局第三行是否有横向项
                                            if (QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3)) != null && transverseGroupThree.substring(3).equals("relateid")) {
                                                // relateid: a link for each relatenamelist entry
                                                // with a matching id, one dash for a null value.
                                                if (relatenamelist != null && relatenamelist.size() > 0) {
                                                    for (int q = 0; q < relatenamelist.size(); q++) {
                                                        Map relatenamerecord = (Map) relatenamelist.get(q);
                                                        if (relatenamerecord.get(QueryUtils.parseFieldNameAL("id")) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldNameAL("id")))) {
                                                            sb1.append("<a href=\"" + appPath + "/query.action?id=" + record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) + "&amp;m=query\">" + nullToEmpty(relatenamerecord.get(QueryUtils.parseFieldNameAL("name"))) + "</a>");
                                                        } else if (record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null) {
                                                            sb1.append("-");
                                                            break;
                                                        }
                                                    }

                                                }

                                            } else if (record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3)) != null && transverseGroupThree.substring(3).equals("recordtype")) {
                                                // Record-type code read under the raw field name and
                                                // turned into a label.
                                                sb1.append(nullToEmpty(qus.queryLabelByLanguage(record3.get(transverseGroupThree.substring(3)).toString()).getLabelName()));
                                            } else {
                                                // Other fields show record3's own value, escaped, or
                                                // a dash.
                                                sb1.append(nullToEmpty(record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3)))));
                                            }
                                        } else {
                                            // The group value is matched against the id of each
                                            // fieldValue2 entry.
                                            for (int y = 0; y < fieldValue2.size(); y++) {
                                                Map vRecord = (Map) fieldValue2.get(y);
                                                if (record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))).equals(vRecord.get("id"))) {
                                                    // Users and MR scheme fields as text, other tables
                                                    // as a link.
                                                    if (labelrecord3.get("datatableName").equals("tp_sys_user") || "MR".equals(labelrecord3.get("schemefieldType"))) {
                                                        sb1.append(nullToEmpty(vRecord.get("name")));
                                                    } else {
                                                        sb1.append("<a href=\"" + appPath + "/query.action?id=" + vRecord.get("id") + "&amp;m=query\">" + nullToEmpty(vRecord.get("name")) + "</a>");
                                                    }

                                                } else if (record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null) {
                                                    // A null value writes one dash and the scan ends.
                                                    sb1.append("-");
                                                    break;
                                                }
                                            }
                                        }

                                        // Level-three record count from totalcount.
                                        sb1.append("<b>(" + record3.get("totalcount") + " " + LocalUtils.getMessage("label.reportrecords") + ")</b>");
                                        sb1.append("  </td>");
                                        sb1.append("</tr>");

                                        // Level-three subtotals are shown only; gftotal is not
                                        // touched here.
                                        if (gatherField != null && !gatherField.equals("")) {
                                            sb1.append("<tr bgcolor=\"#ddddee\"  valign=\"top\">");
                                            for (int j = 0; j < reportView.length; j++) {
                                                boolean is = false;
                                                for (int q = 0; q < gf.length; q++) {

                                                    // Same gf matching as in the other subtotal rows.
                                                    if (QueryUtils.parseFieldNameAL(gf[q].substring(3)) != null && !QueryUtils.parseFieldNameAL(gf[q].substring(3)).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)).equals(QueryUtils.parseFieldNameAL(gf[q].substring(3)))) {
                                                        if (record3.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")) != null && !record3.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")).equals("")) {
                                                            String currencycode = "";
                                                            // Currency prefix only for c columns, or Z and C
                                                            // columns with sub-type c, when muticurrency is set.
                                                            if (muticurrency != null && ("c".equals(reportView[j].split("-")[1]) || ("Z".equals(reportView[j].split("-")[1]) && "c".equals(reportView[j].split("-")[2])) || ("C".equals(reportView[j].split("-")[1]) && "c".equals(reportView[j].split("-")[2])))) {
                                                                currencycode = String.valueOf(muticurrency) + " ";
                                                            }
                                                            // Double.valueOf needs numeric text here as well.
                                                            sb1.append("<td class=\"nowrapCell\" align=\"right\">" + currencycode + nullToEmpty(FormatUtil.formatNumber(Double.valueOf(String.valueOf(record3.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")))).doubleValue(), 2)) + "</td>");
                                                        } else {
                                                            // Null or empty sums show a dash.
                                                            sb1.append("<td class=\"nowrapCell\" align=\"right\">" + nullToEmpty(record3.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum"))) + "</td>");
                                                        }
                                                        is = true;
                                                    }
                                                }
                                                if (!is) {
                                                    sb1.append("<td class=\"nowrapCell\" align=\"right\">&nbsp;</td>");
                                                }
                                            }
                                            sb1.append("</tr>");
                                        }
                                        // Detail rows are written under every matched level-three
                                        // group unless showflag is exactly no or viewlist is
                                        // empty.
                                        if ((showflag == null || showflag.equals("") || !showflag.equals("no")) && viewlist.size() > 0) {
                                            for (int r = 0; r < viewlist.size(); r++) {
                                                Map listrecord = (Map) viewlist.get(r);
                                                // Eight cases, one for each null or non-null
                                                // combination of the three parent values: a non-null
                                                // parent value must equal the row's, and a null one
                                                // needs the row's value to be null as well. Example:
                                                // parents A, null, C take a row with A, null, C, but
                                                // not a row with A, B, C.
                                                if (record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3)))) && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3)))) && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))))
                                                        || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))))
                                                        || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3)))) && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))))
                                                        || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3)))) && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))))
                                                        || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3)))) && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))))
                                                        || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))))
                                                        || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))))
                                                        || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record2.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupTwo.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null) {
                                                    sb1.append("<tr class=\"even\" valign=\"top\">");
                                                    for (int j = 0; j < reportView.length; j++) {
                                                        // Same cell rules as under level-one groups; here
                                                        // subject, relateid and is_task are searched only in
                                                        // the field part.
                                                        if (reportView[j].split("-")[0].substring(3).equals("ownerid") || reportView[j].split("-")[0].substring(3).equals("createbyid") || reportView[j].split("-")[0].substring(3).equals("lastmodifybyid")
                                                                || reportView[j].split("-")[0].substring(3).equals("belongtoid") || reportView[j].split("-")[0].substring(3).equals("recordtype")) {
                                                            // User and record-type ids show their stored names.
                                                            sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</td>");
                                                        } else if (reportView[j].split("-")[0].substring(3).equals("name")) {
                                                            sb1.append("<td align=\"left\"><a href=\"" + appPath + "/query.action?id=" + listrecord.get("id") + "&amp;m=query\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</a></td>");
                                                        } else if (reportView[j].split("-")[1].equals("Y") || reportView[j].split("-")[1].equals("M")) {
                                                            // Y and M lookups: link when an id is present, name
                                                            // text otherwise.
                                                            sb1.append("<td align=\"left\">");
                                                            String id = (String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)));
                                                            if (id == null || "".equals(id.trim())) {
                                                                sb1.append(nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")));
                                                            } else {
                                                                sb1.append("<a href=\"" + appPath + "/query.action?id=" + listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) + "&amp;m=query\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</a>");
                                                            }
                                                            sb1.append("</td>");
                                                        } else if (reportView[j].split("-")[1].equals("MR")) {
                                                            // MR columns show the name text only.
                                                            sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</td>");
                                                        } else if (reportView[j].split("-")[0].substring(3).contains("subject")) {
                                                            // subject columns link to the task view.
                                                            sb1.append("<td align=\"left\"><a href=\"" + appPath + "/task.action?m=view&id=" + listrecord.get("id") + "&rtnURL=task.action\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</a></td>");
                                                        } else if (reportView[j].split("-")[0].substring(3).contains("relateid")) {
                                                            // relateid names come from relatenamelist by id.
                                                            if (relatenamelist != null && relatenamelist.size() > 0) {
                                                                for (int q = 0; q < relatenamelist.size(); q++) {
                                                                    Map relatenamerecord = (Map) relatenamelist.get(q);
                                                                    if (relatenamerecord.get(QueryUtils.parseFieldNameAL("id")) != null && listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldNameAL("id")))) {
                                                                        sb1.append("<td align=\"left\"><a href=\"" + appPath + "/query.action?id=" + listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) + "&amp;m=query\">" + nullToEmpty(relatenamerecord.get(QueryUtils.parseFieldNameAL("name"))) + "</a></td>");
                                                                    } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) == null) {
                                                                        sb1.append("<td>-</td>");
                                                                        break;
                                                                    }
                                                                }
                                                            }

                                                        } else if (reportView[j].split("-")[0].substring(3).contains("is_task")) {
                                                            // is_task: 0 shows label.event, anything else
                                                            // label.task.
                                                            if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("0")) {
                                                                sb1.append("<td align=\"left\">" + LocalUtils.getMessage("label.event") + "</td>");
                                                            } else {
                                                                sb1.append("<td align=\"left\">" + LocalUtils.getMessage("label.task") + "</td>");
                                                            }
                                                        } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("F")) {
                                                            String rs = "";
                                                            // A column that is the grouping field of any of the
                                                            // three levels reads its datedetail companion.
                                                            if (reportView[j].split("-")[0].substring(3).equals(transverseGroupOne.substring(3)) || reportView[j].split("-")[0].substring(3).equals(transverseGroupTwo.substring(3)) || reportView[j].split("-")[0].substring(3).equals(transverseGroupThree.substring(3))) {
                                                                rs = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "datedetail"));
                                                            } else {
                                                                rs = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                                            }
                                                            Date d = null;
                                                            try {
                                                                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                                // Text after the seconds is dropped by the parse.
                                                                d = dataFormat.parse(rs);
                                                                sb1.append("<td align=\"left\">" + nullToEmpty(dataFormat.format(d)) + "</td>");
                                                            } catch (ParseException e1) {
                                                            }
                                                        } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("D")) {
                                                            String rq = "";
                                                            // Date columns that group any level also read the
                                                            // datedetail companion.
                                                            if (reportView[j].split("-")[0].substring(3).equals(transverseGroupOne.substring(3)) || reportView[j].split("-")[0].substring(3).equals(transverseGroupTwo.substring(3)) || reportView[j].split("-")[0].substring(3).equals(transverseGroupThree.substring(3))) {
                                                                rq = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "datedetail"));
                                                            } else {
                                                                rq = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                                            }
                                                            Date d = null;
                                                            try {
                                                                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                                d = dataFormat.parse(rq);
                                                                sb1.append("<td align=\"left\">" + nullToEmpty(dataFormat.format(d)) + "</td>");
                                                            } catch (ParseException e1) {
                                                            }
                                                        } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("N")) {
                                                            // Numbers formatted with two decimals.
                                                            sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + "</td>");
                                                        } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("U")) {
                                                            // U values go through ComponentsUtil.getvalue unless
                                                            // they are the dash placeholder.
                                                            sb1.append("<td align=\"right\">");
                                                            String geturl_val = (String) nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                                            if (!"-".equals(geturl_val)) {
                                                                sb1.append(ComponentsUtil.getvalue(geturl_val, ""));
                                                            }
                                                            sb1.append("</td>");
                                                        } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("c")) {
                                                            // Currency: own code and base amount, plus the
                                                            // muticurrency amount when the currencies differ.
                                                            if (muticurrency != null) {
                                                                String currencybase = (String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base");
                                                                if (currencybase == null || "".equals(currencybase)) {
                                                                    currencybase = "0";
                                                                }
                                                                sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                                                if (!muticurrency.equals(listrecord.get("currency"))) {
                                                                    sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + ")");
                                                                }
                                                                sb1.append("</td>");
                                                            } else {
                                                                sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + "</td>");
                                                            }
                                                        } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[1]).equals("Z")) {
                                                            // Z columns by sub-type: N number, c currency,
                                                            // others text.
                                                            if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("N")) {
                                                                sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + "</td>");
                                                            } else if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("c")) {
                                                                if (muticurrency != null) {
                                                                    String currencybase = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base"));
                                                                    if (currencybase == null || "".equals(currencybase) || "null".equals(currencybase)) {
                                                                        currencybase = "0";
                                                                    }
                                                                    sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                                                    if (!muticurrency.equals(listrecord.get("currency"))) {
                                                                        sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + ")");
                                                                    }
                                                                    sb1.append("</td>");
                                                                } else {
                                                                    sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                                                }
                                                            } else {
                                                                sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                                            }
                                                        } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[1]).equals("C")) {
                                                            // C columns by sub-type, as for Z.
                                                            if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("N")) {
                                                                sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + "</td>");
                                                            } else if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("c")) {
                                                                if (muticurrency != null) {
                                                                    String currencybase = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base"));
                                                                    if (currencybase == null || "".equals(currencybase) || "null".equals(currencybase)) {
                                                                        currencybase = "0";
                                                                    }
                                                                    sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                                                    if (!muticurrency.equals(listrecord.get("currency"))) {
                                                                        sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + ")");
                                                                    }
                                                                    sb1.append("</td>");
                                                                } else {
                                                                    sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                                                }
                                                            } else {
                                                                sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                                            }
                                                        } else {
                                                            // Remaining values as escaped text or a dash.
                                                            sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                                        }
                                                    }
                                                    sb1.append("</tr>");
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                } else if (objlist3 != null && objlist3.size() > 0) {
                    // 没有第二级分组时，直接按第三级分组展示
                    if (labelrecord2.get("schemetableName") != null && !labelrecord2.get("schemetableName").equals("")) {
                        // Without level-two rows, level three hangs straight under level one: it
                        // uses labelrecord2's label and scheme table but groups by
                        // transverseGroupThree, and the lookup result goes into fieldValue2.
                        String schemetableName = labelrecord2.get("schemetableName").toString();
                        try {
                            // The whole objlist3 is passed with labelrecord2's field type, once
                            // for each level-one group.
                            sr = bo.queryRelatedFieldValue(objlist3, schemetableName, transverseGroupThree, (String) labelrecord2.get("schemefieldType"));
                            if (sr.isSuccess()) {
                                fieldValue2 = (List) sr.get("fieldValue");
                            }
                        } catch (Exception e) {
                            // Errors are printed and logged, and the headers keep the earlier
                            // fieldValue2.
                            e.printStackTrace();
                            UserInfo ui = WebUtils.getLoginUserInfo();
                            CCLog.wSystemErrorLog(ui, e.toString(), e);
                        }
                    }
                    // Every level-three group is checked against the current level-one group.
                    for (int e = 0; e < objlist3.size(); e++) {
                        Map record3 = (Map) objlist3.get(e);
                        // A group belongs here when its group-one value equals the parent's, or
                        // when both are null.
                        if (record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(record3.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))))
                                || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null) {
                            // Header row for a level-three group directly under level one,
                            // indented as at level three.
                            sb1.append("<tr bgcolor=\"#eeeeee\" class=\"breakRowClass2 breakRowClass2Top\">");
                            sb1.append("  <td colspan=\"" + reportView.length + "\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                            // The label comes from labelrecord2, not labelrecord3.
                            sb1.append("   <b>" + nullToEmpty(labelrecord2.get("labelName")) + "：</b>");
                            // With labelrecord2's scheme table, names come from fieldValue2; a
                            // null group value, or one that differs from the entry being tested,
                            // writes a dash and ends the scan.
                            if (labelrecord2.get("schemetableName") != null && !labelrecord2.get("schemetableName").equals("")) {
                                for (int y = 0; y < fieldValue2.size(); y++) {
                                    Map vRecord = (Map) fieldValue2.get(y);
                                    if (record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null || !record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))).equals(vRecord.get("id"))) {
                                        sb1.append("-");
                                        break;
                                    }
                                    // labelrecord2 must carry datatableName; users and MR scheme
                                    // fields show text, other tables a link.
                                    if (labelrecord2.get("datatableName").equals("tp_sys_user") || "MR".equals(labelrecord2.get("schemefieldType"))) {
                                        sb1.append(nullToEmpty(vRecord.get("name")));
                                    } else {
                                        sb1.append("<a href=\"" + appPath + "/query.action?id=" + vRecord.get("id") + "&amp;m=query\">" + nullToEmpty(vRecord.get("name")) + "</a>");
                                    }
                                }
                            } else if (QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3)) != null && transverseGroupThree.equals("relateid")) {
                                // relateid names come from relatenamelist, matched by id; a null
                                // value writes a dash.
                                if (relatenamelist != null && relatenamelist.size() > 0) {
                                    for (int q = 0; q < relatenamelist.size(); q++) {
                                        Map relatenamerecord = (Map) relatenamelist.get(q);
                                        if (relatenamerecord.get(QueryUtils.parseFieldNameAL("id")) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldNameAL("id")))) {
                                            sb1.append("<a href=\"" + appPath + "/query.action?id=" + record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) + "&amp;m=query\">" + nullToEmpty(relatenamerecord.get(QueryUtils.parseFieldNameAL("name"))) + "</a>");
                                        } else if (record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null) {
                                            sb1.append("-");
                                            break;
                                        }
                                    }
                                }
                            } else if (record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3)) != null && transverseGroupThree.substring(3).equals("recordtype")) {
                                // Record-type code turned into a label, read under the raw field
                                // name.
                                sb1.append(nullToEmpty(qus.queryLabelByLanguage(record3.get(transverseGroupThree.substring(3)).toString()).getLabelName()));
                            } else {
                                // Otherwise the group record's own value, escaped, or a dash.
                                sb1.append(nullToEmpty(record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3)))));
                            }

                            // Record count from the group's totalcount key.
                            sb1.append("<b>(" + record3.get("totalcount") + " " + LocalUtils.getMessage("label.reportrecords") + ")</b>");
                            sb1.append("  </td>");
                            sb1.append("</tr>");

                            // Subtotals for this level are shown only and not added to gftotal.
                            if (gatherField != null && !gatherField.equals("")) {
                                sb1.append("<tr bgcolor=\"#ddddee\" valign=\"top\">");
                                for (int j = 0; j < reportView.length; j++) {
                                    boolean is = false;
                                    for (int q = 0; q < gf.length; q++) {
                                        // Same gf-to-column matching as in the other subtotal
                                        // rows.
                                        if (QueryUtils.parseFieldNameAL(gf[q].substring(3)) != null && !QueryUtils.parseFieldNameAL(gf[q].substring(3)).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)).equals(QueryUtils.parseFieldNameAL(gf[q].substring(3)))) {
                                            if (record3.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")) != null && !record3.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")).equals("")) {
                                                String currencycode = "";
                                                // Currency prefix when muticurrency is set and the
                                                // column is c, or Z or C with sub-type c.
                                                if (muticurrency != null && ("c".equals(reportView[j].split("-")[1]) || ("Z".equals(reportView[j].split("-")[1]) && "c".equals(reportView[j].split("-")[2])) || ("C".equals(reportView[j].split("-")[1]) && "c".equals(reportView[j].split("-")[2])))) {
                                                    currencycode = String.valueOf(muticurrency) + " ";
                                                }
                                                // The sum must be numeric text for Double.valueOf.
                                                sb1.append("<td class=\"nowrapCell\" align=\"right\">" + currencycode + nullToEmpty(FormatUtil.formatNumber(Double.valueOf(String.valueOf(record3.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum")))).doubleValue(), 2)) + "</td>");
                                            } else {
                                                // A null or empty sum shows a dash.
                                                sb1.append("<td class=\"nowrapCell\" align=\"right\">" + nullToEmpty(record3.get(QueryUtils.parseFieldNameAL(gf[q].substring(3) + "sum"))) + "</td>");
                                            }
                                            is = true;
                                        }
                                    }
                                    if (!is) {
                                        sb1.append("<td class=\"nowrapCell\" align=\"right\">&nbsp;</td>");
                                    }
                                }
                                sb1.append("</tr>");
                            }

                            // Detail rows under each such group unless showflag is exactly no or
                            // viewlist is empty.
                            if ((showflag == null || showflag.equals("") || !showflag.equals("no")) && viewlist.size() > 0) {
                                for (int r = 0; r < viewlist.size(); r++) {
                                    Map listrecord = (Map) viewlist.get(r);
                                    // Three cases: both parent values set and equal to the row's;
                                    // level one null on both sides with the level-three value
                                    // equal; level three null on both sides with level one equal.
                                    // A group whose two values are both null takes no rows here.
                                    if (record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3)))) && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))))
                                            || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) == null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))))
                                            || record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))) != null && record3.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null && listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupThree.substring(3))) == null && record1.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))).equals(listrecord.get(QueryUtils.parseFieldNameAL(transverseGroupOne.substring(3))))) {
                                        sb1.append("<tr class=\"even\" valign=\"top\">");
                                        // This cell chain has branches for F, D, N and c but none
                                        // for U, Z or C, so those columns show their escaped value
                                        // as text.
                                        for (int j = 0; j < reportView.length; j++) {
                                            if (reportView[j].split("-")[0].substring(3).equals("ownerid") || reportView[j].split("-")[0].substring(3).equals("createbyid") || reportView[j].split("-")[0].substring(3).equals("lastmodifybyid")
                                                    || reportView[j].split("-")[0].substring(3).equals("belongtoid") || reportView[j].split("-")[0].substring(3).equals("recordtype")) {
                                                sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</td>");
                                            } else if (reportView[j].split("-")[0].substring(3).equals("name")) {
                                                sb1.append("<td align=\"left\"><a href=\"" + appPath + "/query.action?id=" + listrecord.get("id") + "&amp;m=query\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</a></td>");
                                            } else if (reportView[j].split("-")[1].equals("Y") || reportView[j].split("-")[1].equals("M")) {
                                                sb1.append("<td align=\"left\">");
                                                String id = (String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)));
                                                if (id == null || "".equals(id.trim())) {
                                                    sb1.append(nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")));
                                                } else {
                                                    sb1.append("<a href=\"" + appPath + "/query.action?id=" + listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) + "&amp;m=query\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</a>");
                                                }
                                                sb1.append("</td>");
                                            } else if (reportView[j].split("-")[1].equals("MR")) {
                                                sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</td>");
                                            } else if (reportView[j].split("-")[0].substring(3).contains("subject")) {
                                                sb1.append("<td align=\"left\"><a href=\"" + appPath + "/task.action?m=view&id=" + listrecord.get("id") + "&rtnURL=task.action\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</a></td>");
                                            } else if (reportView[j].split("-")[0].substring(3).contains("relateid")) {
                                                if (relatenamelist != null && relatenamelist.size() > 0) {
                                                    for (int q = 0; q < relatenamelist.size(); q++) {
                                                        Map relatenamerecord = (Map) relatenamelist.get(q);
                                                        if (relatenamerecord.get(QueryUtils.parseFieldNameAL("id")) != null && listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldNameAL("id")))) {
                                                            sb1.append("<td align=\"left\"><a href=\"" + appPath + "/query.action?id=" + listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) + "&amp;m=query\">" + nullToEmpty(relatenamerecord.get(QueryUtils.parseFieldNameAL("name"))) + "</a></td>");
                                                        } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) == null) {
                                                            sb1.append("<td>-</td>");
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else if (reportView[j].split("-")[0].substring(3).contains("is_task")) {
                                                if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("0")) {
                                                    sb1.append("<td align=\"left\">" + LocalUtils.getMessage("label.event") + "</td>");
                                                } else {
                                                    sb1.append("<td align=\"left\">" + LocalUtils.getMessage("label.task") + "</td>");
                                                }
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("F")) {
                                                String rs = "";
                                                // A column that is the grouping field of level one
                                                // or three reads its datedetail companion.
                                                if (reportView[j].split("-")[0].substring(3).equals(transverseGroupOne.substring(3)) || reportView[j].split("-")[0].substring(3).equals(transverseGroupThree.substring(3))) {
                                                    rs = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "datedetail"));
                                                } else {
                                                    rs = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                                }
                                                Date d = null;
                                                try {
                                                    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    d = dataFormat.parse(rs);
                                                    sb1.append("<td align=\"left\">" + nullToEmpty(dataFormat.format(d)) + "</td>");
                                                } catch (ParseException e1) {
                                                }
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("D")) {
                                                String rq = "";
                                                // Date columns that group level one or three read
                                                // the datedetail companion too.
                                                if (reportView[j].split("-")[0].substring(3).equals(transverseGroupOne.substring(3)) || reportView[j].split("-")[0].substring(3).equals(transverseGroupThree.substring(3))) {
                                                    rq = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "datedetail"));
                                                } else {
                                                    rq = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                                                }
                                                Date d = null;
                                                try {
                                                    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                                                    d = dataFormat.parse(rq);
                                                    sb1.append("<td align=\"left\">" + nullToEmpty(dataFormat.format(d)) + "</td>");
                                                } catch (ParseException e1) {
                                                }
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("N")) {
                                                // Numbers formatted with two decimals.
                                                sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + "</td>");
                                            } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("c")) {
                                                // Currency: own code and base amount, plus the
                                                // muticurrency amount when the currencies differ.
                                                if (muticurrency != null) {
                                                    String currencybase = (String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base");
                                                    if (currencybase == null || "".equals(currencybase)) {
                                                        currencybase = "0";
                                                    }
                                                    sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                                    if (!muticurrency.equals(listrecord.get("currency"))) {
                                                        sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + ")");
                                                    }
                                                    sb1.append("</td>");
                                                } else {
                                                    sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + "</td>");
                                                }
                                            } else {
                                                sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                                            }
                                        }
                                        sb1.append("</tr>");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 总计行：记录数；合计字段不为空时再按列显示各合计值
            if (reportView != null) {
                // Grand-total row: the overall record count comes from the zjrecord key of the
                // first map in totallist, so totallist must hold at least one map.
                sb1.append("<tr bgcolor=\"#aaaacc\" class=\"grandTotal grandTotalTop\"> ");
                // The cell spans all report columns, like the group headers.
                sb1.append("<td colspan=\"" + reportView.length + "\"><b>" + LocalUtils.getMessage("label.reporttotal") + " (" + ((Map) totallist.get(0)).get("zjrecord") + " " + LocalUtils.getMessage("label.reportrecords") + ")</b></td>");
                sb1.append("</tr>");
            }

            // Grand-total sums, written when gatherField is non-empty: each column matched by a gf
            // entry shows gftotalstr, the running total of level-one subtotals with its currency
            // prefix.
            if (gatherField != null && !gatherField.equals("")) {
                sb1.append("<tr bgcolor=\"#aaaacc\" class=\"grandTotal grandTotalTop\"> ");
                for (int j = 0; j < reportView.length; j++) {
                    boolean is = false;
                    // gftotal has gf.length slots, so q indexes gf, gftotal and gftotalstr alike.
                    for (int q = 0; q < gftotal.length; q++) {
                        if (QueryUtils.parseFieldNameAL(gf[q].substring(3)) != null && !QueryUtils.parseFieldNameAL(gf[q].substring(3)).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)).equals(QueryUtils.parseFieldNameAL(gf[q].substring(3)))) {
                            sb1.append("<td align=\"right\"><b>" + gftotalstr[q] + "</b></td>");
                            is = true;
                        }
                    }
                    // Unmatched columns get a blank cell so the row keeps its alignment.
                    if (!is) {
                        sb1.append("<td>&nbsp;</td>");
                    }
                }
                sb1.append("</tr>");
            }

        } else if (viewlist != null && viewlist.size() > 0) {

            // Without level-one groups, each viewlist row is written in list order with no group
            // headers or subtotal rows.
            for (int r = 0; r < viewlist.size(); r++) {
                Map listrecord = (Map) viewlist.get(r);
                sb1.append("<tr class=\"even\" valign=\"top\">");
                for (int j = 0; j < reportView.length; j++) {
                    // Cell rules as in the grouped layout, with no grouping field to send dates to
                    // a datedetail key.
                    if (reportView[j].split("-")[0].substring(3).equals("ownerid") || reportView[j].split("-")[0].substring(3).equals("createbyid") || reportView[j].split("-")[0].substring(3).equals("lastmodifybyid")
                            || reportView[j].split("-")[0].substring(3).equals("belongtoid") || reportView[j].split("-")[0].substring(3).equals("recordtype")) {
                        sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</td>");
                    } else if (reportView[j].split("-")[0].substring(3).equals("name")) {
                        // Name cells link to the row's own record.
                        sb1.append("<td align=\"left\"><a href=\"" + appPath + "/query.action?id=" + listrecord.get("id") + "&amp;m=query\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</a></td>");
                    } else if (reportView[j].split("-")[1].equals("Y") || reportView[j].split("-")[1].equals("M")) {
                        // Y and M lookups: link when an id is present and not blank, name text
                        // otherwise.
                        sb1.append("<td align=\"left\">");
                        String id = (String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)));
                        if (id == null || "".equals(id.trim())) {
                            sb1.append(nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")));
                        } else {
                            sb1.append("<a href=\"" + appPath + "/query.action?id=" + listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) + "&amp;m=query\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</a>");
                        }
                        sb1.append("</td>");
                    } else if (reportView[j].split("-")[1].equals("MR")) {
                        // MR columns show the name text only.
                        sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "name")) + "</td>");
                    } else if (reportView[j].split("-")[0].substring(3).contains("subject")) {
                        // subject columns link to the task view.
                        sb1.append("<td align=\"left\"><a href=\"" + appPath + "/task.action?m=view&id=" + listrecord.get("id") + "&rtnURL=task.action\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</a></td>");
                    } else if (reportView[j].split("-")[0].substring(3).contains("relateid")) {
                        // relateid names come from relatenamelist by id; a null id writes a dash
                        // cell.
                        if (relatenamelist != null && relatenamelist.size() > 0) {
                            for (int q = 0; q < relatenamelist.size(); q++) {
                                Map relatenamerecord = (Map) relatenamelist.get(q);
                                if (relatenamerecord.get(QueryUtils.parseFieldNameAL("id")) != null && listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldNameAL("id")))) {
                                    sb1.append("<td align=\"left\"><a href=\"" + appPath + "/query.action?id=" + listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) + "&amp;m=query\">" + nullToEmpty(relatenamerecord.get(QueryUtils.parseFieldNameAL("name"))) + "</a></td>");
                                } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) == null) {
                                    sb1.append("<td>-</td>");
                                    break;
                                }
                            }
                        }

                    } else if (reportView[j].split("-")[0].substring(3).contains("is_task")) {
                        // is_task reads the field key: 0 shows label.event, anything else
                        // label.task.
                        if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("0")) {
                            sb1.append("<td align=\"left\">" + LocalUtils.getMessage("label.event") + "</td>");
                        } else {
                            sb1.append("<td align=\"left\">" + LocalUtils.getMessage("label.task") + "</td>");
                        }
                    } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("F")) {
                        // In the flat layout F values are read from the plain key.
                        String rs = "";
                        rs = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                        Date d = null;
                        try {
                            // Parsing stops after the seconds, so trailing text is dropped.
                            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            d = dataFormat.parse(rs);
                            sb1.append("<td align=\"left\">" + nullToEmpty(dataFormat.format(d)) + "</td>");
                        } catch (ParseException e) {
                        }
                    } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("D")) {
                        // D values are also read from the plain key; only the date part is kept.
                        String rq = "";
                        rq = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                        Date d = null;
                        try {
                            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
                            d = dataFormat.parse(rq);
                            sb1.append("<td align=\"left\">" + nullToEmpty(dataFormat.format(d)) + "</td>");
                        } catch (ParseException e) {
                        }
                    } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("N")) {
                        // Numbers formatted with two decimals.
                        sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + "</td>");
                    } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("U")) {
                        // U values go through ComponentsUtil.getvalue unless they are the dash
                        // placeholder.
                        sb1.append("<td align=\"right\">");
                        String geturl_val = (String) nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
                        if (!"-".equals(geturl_val)) {
                            sb1.append(ComponentsUtil.getvalue(geturl_val, ""));
                        }
                        sb1.append("</td>");
                    } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && reportView[j].split("-")[1].equals("c")) {
                        // Currency with multi-currency on: own code and base amount, plus the
                        // muticurrency amount when the currencies differ.
                        if (muticurrency != null) {
                            String currencybase = (String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base");
                            if (currencybase == null || "".equals(currencybase)) {
                                currencybase = "0";
                            }
                            sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                            if (!muticurrency.equals(listrecord.get("currency"))) {
                                sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + ")");
                            }
                            sb1.append("</td>");
                        } else {
                            sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber((String) listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))), 2)) + "</td>");
                        }
                    } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[1]).equals("Z")) {
                        // Z columns by sub-type: N number, c currency, others text.
                        if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("N")) {
                            sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + "</td>");
                        } else if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("c")) {
                            if (muticurrency != null) {
                                String currencybase = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base"));
                                if (currencybase == null || "".equals(currencybase) || "null".equals(currencybase)) {
                                    currencybase = "0";
                                }
                                sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                if (!muticurrency.equals(listrecord.get("currency"))) {
                                    sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + ")");
                                }
                                sb1.append("</td>");
                            } else {
                                sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                            }
                        } else {
                            sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                        }
                    } else if (listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) != null && !listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[1]).equals("C")) {
                        // C columns by sub-type, as for Z.
                        if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("N")) {
                            sb1.append("<td align=\"right\">" + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + "</td>");
                        } else if (QueryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("c")) {
                            if (muticurrency != null) {
                                String currencybase = String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)) + "base"));
                                if (currencybase == null || "".equals(currencybase) || "null".equals(currencybase)) {
                                    currencybase = "0";
                                }
                                sb1.append("<td align=\"right\">" + listrecord.get("currency") + " " + nullToEmpty(FormatUtil.formatNumber(currencybase, 2)));
                                if (!muticurrency.equals(listrecord.get("currency"))) {
                                    sb1.append("(" + muticurrency + " " + nullToEmpty(FormatUtil.formatNumber(String.valueOf(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))), 2)) + ")");
                                }
                                sb1.append("</td>");
                            } else {
                                sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                            }
                        } else {
                            sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                        }
                    } else {
                        // Remaining values as escaped text or a dash.
                        sb1.append("<td align=\"left\">" + nullToEmpty(listrecord.get(QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))) + "</td>");
                    }
                }
                sb1.append("</tr>");
            }

            // 总计行：记录数；合计字段不为空时再按列显示各合计值
            if (reportView != null) {
                // Grand-total record count, from the zjrecord key of totallist's first map.
                sb1.append("<tr bgcolor=\"#aaaacc\" class=\"grandTotal grandTotalTop\"> ");
                sb1.append("<td colspan=\"" + reportView.length + "\"><b>" + LocalUtils.getMessage("label.reporttotal") + " (" + ((Map) totallist.get(0)).get("zjrecord") + " " + LocalUtils.getMessage("label.reportrecords") + ")</b></td>");
                sb1.append("</tr>");
            }

            // In the flat layout the sum cells format gftotal[q] with two decimals and carry no
            // currency prefix.
            if (gatherField != null && !gatherField.equals("")) {
                sb1.append("<tr bgcolor=\"#aaaacc\" class=\"grandTotal grandTotalTop\"> ");
                for (int j = 0; j < reportView.length; j++) {
                    boolean is = false;
                    for (int q = 0; q < gftotal.length; q++) {
                        if (QueryUtils.parseFieldNameAL(gf[q].substring(3)) != null && !QueryUtils.parseFieldNameAL(gf[q].substring(3)).equals("") && QueryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)).equals(QueryUtils.parseFieldNameAL(gf[q].substring(3)))) {
                            sb1.append("<td align=\"right\"><b>" + nullToEmpty(FormatUtil.formatNumber(gftotal[q], 2)) + "</b></td>");
                            is = true;
                        }
                    }
                    if (!is) {
                        sb1.append("<td>&nbsp;</td>");
                    }
                }
                sb1.append("</tr>");
            }

        }

        // When neither objlist1 nor viewlist has rows, the table holds only the header row.
        sb1.append("</table>");
        // The caller receives the whole table markup as one string.
        return sb1.toString();
    }

    /**
     * 空值、空串或"null"时返回"-"
     */
    public static Object nullToEmpty(Object object) {
        // null, the empty string and the text null all become the dash placeholder. Strings are
        // HTML-escaped, while other objects such as numbers are returned unchanged, unescaped.
        // Example: a<b becomes a&lt;b.
        if (object != null && !object.equals("") && !object.equals("null")) {
            if (object instanceof String) {
                // Escaping here covers every String passed through this method, so callers can
                // concatenate the result into markup.
                return escapeHtml((String) object);
            }
            // Non-String values reach the markup through their toString.
            return object;
        }
        // Callers test for this dash, as the U columns do before calling ComponentsUtil.getvalue.
        return "-";
    }

    /**
     * Replaces the five characters special in HTML text and quoted attributes with entities and
     * copies all others. Example: x<y & z becomes x&lt;y &amp; z.
     */
    private static String escapeHtml(String text) {
        // The builder starts at the input length and grows as entities are added.
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                // & is escaped like any other character, so entities already in the text are
                // escaped again: &lt; becomes &amp;lt;.
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                // The single quote becomes &#39; so values also stay inside single-quoted
                // attributes.
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Returns the level-one lookup list left by the latest summaryReportHtml call, or what
     * setFieldValue stored after it.
     */
    public List getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(List fieldValue) {
        this.fieldValue = fieldValue;
    }

    /**
     * Returns the level-two lookup list left by the latest call.
     */
    public List getFieldValue1() {
        return fieldValue1;
    }

    public void setFieldValue1(List fieldValue1) {
        this.fieldValue1 = fieldValue1;
    }

    /**
     * Returns the level-three lookup list left by the latest call.
     */
    public List getFieldValue2() {
        return fieldValue2;
    }

    public void setFieldValue2(List fieldValue2) {
        this.fieldValue2 = fieldValue2;
    }

    public List getFieldValue3() {
        return fieldValue3;
    }

    public void setFieldValue3(List fieldValue3) {
        this.fieldValue3 = fieldValue3;
    }

}
