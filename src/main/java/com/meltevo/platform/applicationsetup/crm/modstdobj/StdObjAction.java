/*
 * Serves the setup pages for an object's fields: listing fields and layouts, showing and editing
 * one field, keeping its pick-list values, reordering or replacing those values, and saving
 * summary, formula and image settings. objMain picks a handler from the request value m. Each
 * handler calls StdObjBo, CustomFieldSetupBo, CustomObjectSetupBo or QueryBo, copies the results
 * into fields that the view reads through the getters, and returns a result name. Save handlers
 * finish in one of two ways: they call detailField, list or toOppJieduan to reload the page data,
 * or they set rtnURL and return "redirectURL". The handlers rely on fieldId, fdtype, prefix, objid
 * and the rest already being set from the request through the setters before they run.
 */
package com.meltevo.platform.applicationsetup.crm.modstdobj;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCode;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.modquery.QueryBo;
import com.meltevo.platform.ui.setup.modcustomfields.CustomFieldSetupBo;
import com.meltevo.platform.ui.setup.modcustomobjects.CustomObjectSetupBo;
import com.meltevo.platform.ui.setup.service.fielddependency.FieldDependencyService;
import com.meltevo.platform.view.service.ViewManage;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * @Description 本类为标准对象管理入口。
 */
public class StdObjAction extends BaseAction {
    /**
     * Identifies the object whose fields are shown: list resolves the object through it and puts
     * it into the RETURN_MODULE URL, and replaceSave passes it on to the business layer.
     */
    protected String prefix;

    /**
     * Filled only by list from the "stdFields" entry of the CustomObjectSetupBo query; cusFields
     * and layouts below come from the same result.
     */
    private List<Map> stdFields;

    private List<Map> cusFields;

    private List<Map> layouts;

    private List<Map> thePickList;

    private TpSysObject obj;

    /**
     * Field type code that picks the branch in editField, detailField and saveField: "C" goes to
     * the summary page, "Z" to the formula page, "IMG" to the image page, "L"/"Q" load a pick list
     * and "Y"/"M"/"MR" resolve the lookup target object.
     */
    private String fdtype;

    /**
     * Id of the tp_sys_schemetable record being viewed or edited; detailField and editField read
     * the record by this id when no other id is given.
     */
    private String fieldId;

    private TpSysSchemetable fieldObj;

    /**
     * One pick-list value. It is bound from the form in savePickListValue and replaceSave, and it
     * is loaded by toOppJieduan, which copies its codevalue into the codevalue field.
     */
    private TpSysCode pickListObj;

    /**
     * Both flags are set by newField from checkFieldType and read by the field type selection
     * page.
     */
    private String canAddSummary;
    private String canAddMaster;
    private String objectLabel;
    List<TpSysObject> objList;
    private String params;
    private String objname;
    private String link;

    private String searchLayoutFilterFields;
    private String selectedViewButtons;

    private String aggConditiondis;
    private String isAggfilter;
    private String currentschId;

    /**
     * JSON array text built by editField for summary fields, listing the fields of the chosen
     * child object.
     */
    private String childFields;

    /**
     * formulaText holds the expression text; ischecked carries "true" or "false" and, in
     * saveField, decides whether that expression is kept or emptied.
     */
    private String formulaText;
    private String ischecked;
    /**
     * Set by editField to "true" only for the type codes listed there, "false" for other
     * non-formula types, and left unset for "Z".
     */
    private String display;
    private String lookupobjid;
    // 排序用id
    private String ids;
    private String theFieldId;
    List<Map> profileList;

    /**
     * Passed unchanged to updateField together with the field object and objid when a field is
     * saved.
     */
    private String profileFieldJson;
    // 机会阶段
    private String status;
    /**
     * Sent with status and probability when values for the specially handled field are added or
     * updated in addPickListValues.
     */
    private String forecasttype;

    // 替换字段
    private String fieldName;
    /**
     * oldValue is the id of the value to replace; isreplaceNull is defaulted to "0" in replaceSave
     * when it arrives empty or null.
     */
    private String oldValue;
    private String isreplaceNull;

    /**
     * Summary-field editing data from getChildInfo: childObjs lists candidate child objects,
     * fdtypeName is their label, checkid and checksubid are the selected child object and
     * aggregate field ids.
     */
    private List childObjs;
    private String fdtypeName;
    private String checkid;
    private String checksubid;
    private String initjson;
    // 查找字段快速创建模块name的集合
    private String selectedLookupFields;
    // 创建视图下拉展开字段集合
    private String selectedTabFields;

    private String searchLayoutFields;

    private String searchLayoutBtns;

    private String quickCreatFields;
    private String childid;
    private String codevalue;
    private String isdefaultvalue;
    private String probability;

    /**
     * Dispatches on m to one handler and returns that handler's result name; a null or unknown m
     * leaves rtnStr empty and that empty name is returned.
     */
    public String objMain() {

        String rtnStr = "";
        if ("field".equals(m)) {
            // "field", "pagelayout" and "searchlayout" all run list, which then picks the result
            // from m itself.
            rtnStr = this.list(null, null);
        } else if ("pagelayout".equals(m)) {
            rtnStr = this.list(null, null);
        } else if ("searchlayout".equals(m)) {
            rtnStr = this.list(null, null);
        } else if ("editField".equals(m)) {
            rtnStr = this.editField();
        } else if ("detailField".equals(m)) {
            rtnStr = this.detailField(null, null);
        } else if ("savePickListValue".equals(m)) {
            rtnStr = this.savePickListValue();
        } else if ("addPickListValues".equals(m)) {
            rtnStr = this.addPickListValues();
        } else if ("deletePickListValue".equals(m)) {
            rtnStr = this.deletePickListValue();
        } else if ("saveField".equals(m)) {
            rtnStr = this.saveField();
        } else if ("newField".equals(m)) {
            rtnStr = this.newField();
        } else if ("editFieldLookupFilter".equals(m)) {
            rtnStr = this.editFieldLookupFilter();
        } else if ("saveFieldLookupFilter".equals(m)) {
            rtnStr = this.saveFieldLookupFilter();
        } else if ("orderagain".equals(m)) {
            rtnStr = this.orderAgain();
        } else if ("saveOrderAgain".equals(m)) {
            rtnStr = this.saveOrderAgain();
        } else if ("oppjieduan".equals(m)) {
            rtnStr = this.toOppJieduan();
        } else if ("replacefield".equals(m)) {
            rtnStr = this.toReplaceField();
        } else if ("replaceSave".equals(m)) {
            rtnStr = this.replaceSave();
        } else if ("returnobj".equals(m)) {
            rtnStr = returnobj();
        }


        return rtnStr;
    }

    /**
     * Sets rtnURL and always returns "redirectURL", even if the lookup throws. The default target
     * is the detail page of fieldId; when queryObject finds an object, the standard field list by
     * prefix is used for iscustom "0", otherwise the custom object detail by id.
     */
    private String returnobj() {
        try {
            rtnURL = "stdobj.action?m=detailField&fieldId=" + fieldId;
            // 判断是自定义对象还是标准对象
            CustomFieldSetupBo bo = new CustomFieldSetupBo();
            ServiceResult sr = bo.queryObject(fieldId);
            List<Map> objlist = (List<Map>) sr.get("objectlist");
            if (objlist.size() > 0) {
                if ("0".equals((String) objlist.get(0).get("iscustom"))) {
                    rtnURL = "stdobj.action?prefix=" + objlist.get(0).get("prefix") + "&m=field";
                } else {
                    rtnURL = "customObjectSetup.action?objid=" + objlist.get(0).get("id") + "&m=detail";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "redirectURL";
    }

    /**
     * Loads the pick list and the single value given by fieldId and id for the "oppjieduan" page;
     * any failure adds the exception text as an action message and returns "error".
     */
    private String toOppJieduan() {
        StdObjBo soBo = new StdObjBo();
        try {
            ServiceResult sr = soBo.executeOppJieduan(fieldId, this.id);
            this.thePickList = (List<Map>) sr.get("thePickList");
            this.pickListObj = (TpSysCode) sr.get("pickListObj");
            if (this.pickListObj != null) {
                this.codevalue = this.pickListObj.getCodevalue();
            }
            return "oppjieduan";
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return "error";
        }
    }

    /**
     * Loads the object's fields, layouts and search and quick-create settings for the list pages.
     * With a null mainObjId the object is resolved from prefix; with a given id, m is overwritten
     * by pageType so that the returned result follows the caller's page.
     */
    public String list(String mainObjId, String pageType) {
        StdObjBo soBo = new StdObjBo();
        rtnURL = getCurPageURL();
        Map session = WebUtils.getSession();
        String rtnModule = "/stdobj.action?prefix=" + prefix + "&m=field";
        // This stores the return URL encoded with URLEncoder's default charset, whereas newField
        // stores the same path unencoded.
        session.put("RETURN_MODULE", URLEncoder.encode(rtnModule));
        ServiceResult sr = new ServiceResult();
        CustomObjectSetupBo bo = new CustomObjectSetupBo();
        try {
            // Still called when mainObjId is supplied; its result is only used in the null case.
            ServiceResult mainObj = soBo.getObjByPrefix(prefix);
            if (mainObjId != null) {
                this.m = pageType;
            } else {
                mainObjId = ((TpSysObject) mainObj.get("thisObj")).getId();
            }
            sr = bo.query(mainObjId);
            if (!sr.isSuccess()) {
                return "error";
            }

            this.obj = (TpSysObject) sr.get("obj");
            this.stdFields = (List<Map>) sr.get("stdFields");
            this.cusFields = (List<Map>) sr.get("cusFields");
            this.layouts = (List<Map>) sr.get("layouts");
            this.searchLayoutFields = (String) sr.get("searchLayoutFields");
            this.searchLayoutBtns = (String) sr.get("searchLayoutBtns");
            this.selectedLookupFields = (String) sr.get("selectedLookupFields");
            this.selectedTabFields = (String) sr.get("selectedTabFields");
            this.selectedViewButtons = (String) sr.get("selectedViewButtons");
            this.searchLayoutFilterFields = (String) sr.get("searchLayoutFilterFields");
            this.quickCreatFields = (String) sr.get("quickCreateFields");
            // "replaceSave" is accepted because replaceSave calls list without changing m, so
            // after a replace m="replaceSave" maps to the "field" page.
            if ("field".equals(m) || "replaceSave".equals(m)) {
                return "field";
            } else if ("pagelayout".equals(m)) {
                return "pagelayout";
            } else if ("searchlayout".equals(m)) {
                return "searchlayout";
            } else {
                return "error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return "error";
        }
    }

    /**
     * Loads one field and its related data for the "detailfield" page, which it always returns,
     * even after an exception. A null theFieldId falls back to the fieldId field, a null fieldType
     * to fdtype, and fdtype is filled from fieldType only when it was still null.
     */
    public String detailField(String theFieldId, String fieldType) {
        if (theFieldId == null) {
            theFieldId = this.getFieldId();
        }

        if (fieldType == null) {
            fieldType = this.getFdtype();
        }

        if (this.fdtype == null) {
            this.fdtype = fieldType;
        }
        this.prefix = this.prefix;
        QueryBo qb = new QueryBo();
        StdObjBo stdOb = new StdObjBo();
        Map recordMap;
        try {
            ServiceResult sr = qb.getRecordByIdWithNoPrefix(theFieldId, "tp_sys_schemetable");
            // Takes the first row of the result; if no row comes back, get(0) throws, the catch
            // below prints it, and the page renders with whatever was set so far.
            recordMap = ((List<Map<String, Object>>) sr.get("thisRecord")).get(0);
            this.setFieldObj((TpSysSchemetable) BeanUtils.mapToBean(recordMap, TpSysSchemetable.class));
            // The label is copied by hand from the "labelName" column after the map-to-bean
            // conversion.
            this.fieldObj.setNameLabel((String) recordMap.get("labelName"));


            FieldDependencyService fs = new FieldDependencyService();
            // A non-null result means another field controls this one; its label and id are stored
            // on fieldObj for display.
            Map controlField = fs.getControlField(theFieldId);
            if (controlField != null) {
                this.fieldObj.setControlFieldlabel((String) (controlField.get("controlfieldlabel")));
                this.fieldObj.setControlFieldId((String) (controlField.get("controlfieldid")));
            }

            CustomFieldSetupBo bo = new CustomFieldSetupBo();
            sr = bo.initNewPage(this.getFieldId());
            if (sr.isSuccess()) {
                objList = (List<TpSysObject>) sr.get("objList");
                // 下拉框字段
                if ("L".equals(fieldType) || "Q".equals(fieldType)) {
                    sr = stdOb.getPickList(theFieldId);
                    this.thePickList = (List<Map>) sr.get("pickList");
                } else if ("Y".equals(fdtype) || "M".equals(fdtype) || "MR".equals(fdtype)) {
                    sr = bo.getLookupLabelByFieldId(fieldId);
                    if (sr.isSuccess()) {
                        List<Map> list = (List<Map>) sr.get("list");
                        objname = (String) list.get(0).get("label");
                        if ("0".equals((String) list.get(0).get("iscustom"))) {
                            link = "stdobj.action?prefix=" + list.get(0).get("prefix") + "&m=field";
                        } else {
                            link = "customObjectSetup.action?objid=" + list.get(0).get("id") + "&m=detail";
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "detailfield";
    }

    /**
     * Prepares the edit page matching fdtype. rtnURL and objid are defaulted from the loaded
     * record only when they arrive empty, so values passed in by the caller are kept.
     */
    public String editField() {
        QueryBo qb = new QueryBo();
        Map recordMap;
        try {
            ServiceResult sr = qb.getRecordByIdWithNoPrefix(this.getFieldId(), "tp_sys_schemetable");
            recordMap = ((List<Map<String, Object>>) sr.get("thisRecord")).get(0);
            if (this.rtnURL == null || "".equals(this.rtnURL)) {
                this.rtnURL = "stdobj.action?m=detailField&fieldId=" + this.getFieldId() + "&fdtype=" + fdtype
                        + "&objid=" + recordMap.get("schemetableId");
            }
            if (this.objid == null || "".equals(this.objid)) {
                this.objid = recordMap.get("schemetableId") + "";
            }
            // A fieldObj that already carries summarizedObj is kept as is. This happens when
            // saveField re-enters here after a failed summary update, so the submitted values are
            // not reloaded from the database.
            if (fieldObj == null || fieldObj.getSummarizedObj() == null || "".equals(fieldObj.getSummarizedObj())) {
                this.setFieldObj((TpSysSchemetable) BeanUtils.mapToBean(recordMap, TpSysSchemetable.class));
                this.fieldObj.setNameLabel((String) recordMap.get("labelName"));
                // For non-formula types the expression settings are shown through ischecked and
                // formulaText, and display turns on only for the listed type codes.
                if (!"Z".equals(fdtype)) {
                    ischecked = fieldObj.getExpressionType();
                    formulaText = fieldObj.getExpression();
                    if (fdtype.equals("S") || fdtype.equals("X") || fdtype.equals("N") || fdtype.equals("H")
                            || fdtype.equals("c")
                            || fdtype.equals("D") || fdtype.equals("F")
                            || fdtype.equals("Y") || fdtype.equals("M")
                            || fdtype.equals("P") || fdtype.equals("U") || fdtype.equals("E")) {
                        display = "true";
                    } else {
                        display = "false";
                    }
                }
            }
            CustomFieldSetupBo bo = new CustomFieldSetupBo();
            sr = bo.initNewPage(this.getFieldId());
            if (sr.isSuccess()) {
                objList = (List<TpSysObject>) sr.get("objList");
                profileList = (List<Map>) sr.get("profileList2");
            }

            // Summary field setup. summarizedObj holds a child object id before the first ':', and
            // that id becomes checkid; for example "abc:def" gives checkid "abc".
            if ("C".equals(fdtype)) {
                sr = bo.getChildInfo(objid);
                if (sr.isSuccess()) {
                    checkid = fieldObj.getSummarizedObj().split(":")[0];
                    fdtypeName = (String) sr.get("label");
                    this.childObjs = (List) sr.get("childObjs");
                    if (this.childObjs.size() > 0) {
                        // currentschId is defaulted to the stored summarizedObj only when child
                        // objects exist; childid is then its part before ':'.
                        if ("".equals(currentschId) || currentschId == null) {
                            currentschId = fieldObj.getSummarizedObj();
                        }
                    }
                    this.childid = currentschId.split(":")[0];
                    Map map = (Map) sr.get("childFields");
                    // childFields is keyed by child object id, so this picks the field list of the
                    // object the summary currently uses.
                    List<Map> templist = (List) map.get(checkid);

                    // Builds the array text by hand; flag b puts a comma before every element
                    // except the first, giving [{"id":"..",...},{...}] or [] for an empty list.
                    StringBuffer sb = new StringBuffer("[");
                    boolean b = false;
                    for (int i = 0; i < templist.size(); i++) {
                        if (b) {
                            sb.append(",");
                        }

                        sb.append("{\"id\":\"" + templist.get(i).get("id") + "\"");
                        sb.append(",\"schemefieldType\":\"" + templist.get(i).get("schemefieldType") + "\"");
                        sb.append(",\"expressionType\":\"" + templist.get(i).get("expressionType") + "\"");
                        sb.append(",\"apiname\":\"" + templist.get(i).get("apiname") + "\"");
                        sb.append(",\"schemetableId\":\"" + templist.get(i).get("schemetableId") + "\"");
                        sb.append(",\"labelName\":\"" + templist.get(i).get("labelName") + "\"}");
                        b = true;
                    }
                    sb.append("]");
                    this.childFields = sb.toString();
                    // For every expression type except COUNT, checksubid is taken as the
                    // aggregateField part before the first ':', but only when that ':' is past
                    // index 0; for example "f1:x" gives "f1".
                    if (!"COUNT".equals(fieldObj.getExpressionType())) {
                        if (fieldObj.getAggregateField().indexOf(":") > 0) {
                            checksubid = fieldObj.getAggregateField().substring(0,
                                    fieldObj.getAggregateField().indexOf(":"));
                        }
                    }
                }
                String summarizedobj = recordMap.get("summarizedObj").toString();
                String summaryid = summarizedobj.split(":")[0];
                this.isAggfilter = fieldObj.getIsaggfilter();
                // The record's isaggfilter replaces the bean value when it is non-empty and the
                // record's summary object id equals checkid.
                if (!"".equals(recordMap.get("isaggfilter")) && checkid.equals(summaryid)) {
                    this.isAggfilter = recordMap.get("isaggfilter") + "";
                }
                this.aggConditiondis = fieldObj.getAggconditiondis();

                return "editfieldsummary";
            } else if ("Z".equals(fdtype)) {
                return "editfieldformula";
            } else if ("Y".equals(fdtype) || "MR".equals(fdtype) || "M".equals(fdtype)) {
                sr = bo.getLookupLabelByFieldId(fieldId);
                if (sr.isSuccess()) {
                    List<Map> list = (List<Map>) sr.get("list");
                    objname = (String) list.get(0).get("label");
                    lookupobjid = list.get(0).get("id").toString();
                    if ("0".equals((String) list.get(0).get("iscustom"))) {
                        link = "stdobj.action?prefix=" + list.get(0).get("prefix") + "&m=field";
                    } else {
                        link = "customObjectSetup.action?objid=" + list.get(0).get("id") + "&m=detail";
                    }
                    return "editfield";
                }

            } else if ("IMG".equals(fdtype)) {
                return "editimage";
            }

            return "editfield";
        } catch (Exception e) {
            e.printStackTrace();
            return "editfield";
        }

    }

    /**
     * Saves one edited pick-list value. If the save fails, a codevalueerr message is attached to
     * the "codevalue.error" field key and the edit page comes back. If it succeeds, the owning
     * field is reloaded as type "L" through its codetype, which holds the field id.
     */
    public String savePickListValue() {
        ServiceResult sr;
        StdObjBo sob = new StdObjBo();
        // save
        try {
            sr = sob.updatePickListValue(pickListObj);
            if (!sr.isSuccess()) {
                if (sr.get("codevalueerr") != null) {
                    addFieldError("codevalue.error", (String) sr.get("codevalueerr"));
                }
                return "editpicklist";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // after save
        return this.detailField(pickListObj.getCodetype(), "L");
    }

    /**
     * Adds or updates pick-list values and then reloads the field detail as type "L". For most
     * fields the values in fieldObj are added in bulk and the result is ignored. The one field id
     * compared against below takes single values that also carry probability, status and forecast
     * type: an empty id adds a new value, and a set id updates that value.
     */
    public String addPickListValues() {
        ServiceResult sr;
        StdObjBo sob = new StdObjBo();
        // save
        try {
            if (!"ffe201100003943eFUc8".equals(fieldId)) {
                sob.addPickListValue(fieldObj.getPickListValues(), fieldId);
            } else if ("ffe201100003943eFUc8".equals(fieldId)) {
                if (id == null || "".equals(id)) {
                    sr = sob.addPickListValuebyoppo(fieldId, codevalue, isdefaultvalue, probability, status,
                            forecasttype);
                    if (!sr.isSuccess()) {
                        if (sr.get("codevalueerr") != null) {
                            addFieldError("codevalue.error", (String) sr.get("codevalueerr"));
                            addActionMessage((String) sr.get("codevalueerr"));
                        }
                        // On a rejected value the message is shown both as a field error and as an
                        // action message, and the single-value page is reloaded instead of the
                        // field detail.
                        return this.toOppJieduan();
                    }
                } else {
                    TpSysCode code = new TpSysCode();
                    code.setId(id);
                    code.setCodevalue(codevalue);
                    code.setCodetype(fieldId);
                    code.setIsdefaultvalue(isdefaultvalue);
                    code.setProbability(probability);
                    code.setStatus(status);
                    code.setForecasttype(forecasttype);
                    sr = sob.updatePickListValue(code);
                    if (!sr.isSuccess()) {
                        if (sr.get("codevalueerr") != null) {
                            addFieldError("codevalue.error", (String) sr.get("codevalueerr"));
                            addActionMessage((String) sr.get("codevalueerr"));
                        }
                        return this.toOppJieduan();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // after save
        return this.detailField(fieldId, "L");

    }

    /**
     * Deletes the value given by id, then reloads the detail of the field whose id arrives as pid;
     * errors are only printed.
     */
    public String deletePickListValue() {
        StdObjBo sob = new StdObjBo();
        try {

            sob.deletePickListValue(this.id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.detailField(this.pid, "L");
    }

    /**
     * Saves a field and redirects. Summary fields ("C") with an aggregate filter go through
     * updateSummaryObj. Summary fields without one get their conditions deleted, an execute
     * expression rebuilt with table alias "t0", and their condition text cleared. Image fields
     * with expression type "ref" take formulaText as expression.
     */
    public String saveField() {
        ServiceResult sr = new ServiceResult();
        StdObjBo sob = new StdObjBo();
        try {
            // save汇总字段

            if ("C".equals(fdtype)) {
                if (isAggfilter.equals("true")) {
                    sr = sob.updateSummaryObj(fieldObj);
                    // fieldObj is replaced by the service's copy, so the later steps and the
                    // redirect use the returned object.
                    fieldObj = (TpSysSchemetable) sr.get("fieldObj");
                    if (!sr.isSuccess() && sr.get("errorMsg") != null) {
                        errorMsg = (String) sr.get("errorMsg");
                        this.fieldId = (sr.get("id").toString());

                        // An empty error message is turned into "false" before editField shows the
                        // form again, which keeps this fieldObj because it still has
                        // summarizedObj.
                        if ("".equals(errorMsg)) {
                            errorMsg = "false";
                        }
                        return this.editField();
                    }
                } else {
                    sob.deleteConditionValue(fieldObj.getId());
                    ViewManage vm = new ViewManage(WebUtils.getLoginUserInfo());
                    fieldObj.setExecuteExpression(vm.assemblySummary(fieldObj.getSummarizedObj(),
                            fieldObj.getAggregateField(), fieldObj.getExpressionType(), fieldObj.getHasFilter(), "t0"));
                    fieldObj.setAggcondition("");
                    fieldObj.setAggconditiondis("");
                }
                fieldObj.setIsaggfilter(this.isAggfilter);
                // 如图片字段的保存
            } else if ("IMG".equals(fdtype)) {
                if ("ref".equals(fieldObj.getExpressionType())) {
                    fieldObj.setExpression(formulaText);
                }

            }
            // 值为false的时候公式为空
            if (ischecked != null && !"".equals(ischecked)) {
                if ("true".equals(ischecked)) {
                    fieldObj.setExpressionType(ischecked);
                    fieldObj.setExpression(formulaText);
                }
                if ("false".equals(ischecked)) {
                    fieldObj.setExpressionType(ischecked);
                    fieldObj.setExpression("");
                }
            }

            sob.updateField(fieldObj, objid, profileFieldJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A non-empty rtnURL that isLocalUrl rejects is replaced by this field's detail page; an
        // empty rtnURL is left unchanged.
        if (this.rtnURL != null && !"".equals(this.rtnURL) && !isLocalUrl(this.rtnURL)) {
            this.rtnURL = "stdobj.action?m=detailField&fieldId=" + (fieldObj != null ? fieldObj.getId() : fieldId)
                    + "&fdtype=" + fdtype;
        }
        return "redirectURL";
    }

    /**
     * Treats a URL as local when it has no control or DEL characters, does not start with "//",
     * "\" or "/\", and has either no ':' at all or its first ':' only after the first '/', '?' or
     * '#'. For example, "abc:def" has its colon at 3 and the end at 7, so 3 > 7 is false and it is
     * rejected, while "a.action?x=b:c" has its colon after the '?' and is accepted.
     */
    private static boolean isLocalUrl(String url) {
        // The checks run on the trimmed text, so leading spaces cannot hide a "//" prefix.
        String u = url.trim();
        for (int i = 0; i < u.length(); i++) {
            if (u.charAt(i) < 0x20 || u.charAt(i) == 0x7f) {
                return false;
            }
        }
        if (u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\")) {
            return false;
        }
        int colon = u.indexOf(':');
        if (colon < 0) {
            return true;
        }
        int end = u.length();
        for (char c : new char[] { '/', '?', '#' }) {
            int idx = u.indexOf(c);
            if (idx >= 0 && idx < end) {
                end = idx;
            }
        }
        return colon > end;
    }

    /**
     * Prepares the page for choosing a new field's type and returns "fieldtypelist" whatever
     * happens in the steps below.
     */
    public String newField() {
        Map session = WebUtils.getSession();
        String rtnModule = "/stdobj.action?prefix=" + prefix + "&m=field";
        session.put("RETURN_MODULE", rtnModule);
        HttpServletRequest request = this.getRequest();
        this.setObjid(objid);
        try {
            // The objectLabel parameter is re-read as its ISO-8859-1 bytes decoded as UTF-8, which
            // restores UTF-8 text that had been decoded with the wrong charset.
            String objLableName = new String(request.getParameter("objectLabel").getBytes("ISO-8859-1"), "UTF-8");
            System.out.println("YYYYYYYYYYYYYYYYYYYYYYYY" + objLableName);
            this.setObjectLabel(objLableName);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        CustomFieldSetupBo bo = new CustomFieldSetupBo();
        // 检查字段类型
        try {
            // Whether summary and master fields may be added to objid is copied from the service
            // result only when the check succeeds.
            ServiceResult sr = bo.checkFieldType(objid);
            if (sr.isSuccess()) {
                this.setCanAddSummary((String) sr.get("canAddSummary"));
                this.setCanAddMaster((String) sr.get("canAddMaster"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "fieldtypelist";
    }

    /**
     * Loads the same data as the detail page but always shows the lookup filter editor.
     */
    public String editFieldLookupFilter() {
        try {
            detailField(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "editfilter";
    }

    /**
     * fieldId is set from the saved object so that detailField(null, null) reloads that field.
     */
    public String saveFieldLookupFilter() {
        StdObjBo soBo = new StdObjBo();
        try {
            soBo.saveLookUpConditions(fieldObj);
            fieldId = fieldObj.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailField(null, null);
    }

    /**
     *
     * @Description 下拉值重新排序
     */
    public String orderAgain() {
        // Keeps theFieldId and fdtype in the HTTP session; putValue is the deprecated form of
        // setAttribute.
        StdObjBo stdOb = new StdObjBo();
        try {
            HttpServletRequest request = (HttpServletRequest) ServletActionContext.getRequest();
            request.getSession().putValue("fieldId", theFieldId);
            request.getSession().putValue("fdtype", fdtype);
            this.theFieldId = this.theFieldId;
            this.fdtype = this.fdtype;
            this.objid = this.objid;
            if (pickListObj == null) {
                pickListObj = getPickListObj();
            }
            // 获取默认选中值
            Map map = new HashMap();
            ServiceResult sr = stdOb.getPickList(theFieldId);
            this.thePickList = (List<Map>) sr.get("pickList");
            // isdefaultvalue ends up as the id of the last value flagged "1"; if none is flagged,
            // the bound value stays.
            for (int i = 0; i < thePickList.size(); i++) {
                map = thePickList.get(i);
                if ("1".equals(map.get("isdefaultvalue"))) {
                    this.isdefaultvalue = (String) map.get("id");
                }
            }

            return "orderagain";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "orderagain";
    }

    /**
     *
     * @Description 保存重新排序
     */
    public String saveOrderAgain() {
        // Hands the posted id order and the default value id to the service, then reloads the
        // field detail; without theFieldId the fieldId field is used.
        if (theFieldId == null) {
            theFieldId = this.getFieldId();
        }
        StdObjBo stdOb = new StdObjBo();
        try {
            stdOb.saveOrderAgain(this.ids, this.theFieldId, this.isdefaultvalue);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailField(this.theFieldId, fdtype);
    }

    /**
     *
     * @Description 替换字段跳转页面
     */
    public String toReplaceField() {
        StdObjBo stdOb = new StdObjBo();
        try {
            // The name is re-decoded as UTF-8 only when it survives an ISO-8859-1 round trip
            // unchanged, that is, when every character fits in one Latin-1 byte.
            if (fieldName.equals(new String(fieldName.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                fieldName = new String(fieldName.getBytes("ISO-8859-1"), "UTF-8");
            }

            // 获取想要替换字段值
            Map map = new HashMap();
            ServiceResult sr = stdOb.getPickList(fieldId);
            this.thePickList = (List<Map>) sr.get("pickList");
            // The loop runs from the end to the start, so oldValue finishes as the id of the first
            // value; an empty list leaves the bound oldValue.
            for (int i = this.thePickList.size() - 1; i >= 0; --i) {
                map = thePickList.get(i);
                this.oldValue = (String) map.get("id");
            }

            return "replacefield";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "replacefield";
    }

    /**
     *
     * @Description 替换字段保存方法
     */
    public String replaceSave() {
        // Replaces values of the field using the new code value from pickListObj, then shows the
        // field list again through list, where m "replaceSave" leads to the "field" page.
        StdObjBo stdOb = new StdObjBo();
        ServletActionContext.getRequest();
        try {
            // A null pickListObj or codevalue throws here; the catch skips the replace and the
            // list is still shown.
            String codeValue = this.pickListObj.getCodevalue().toString();
            if ("".equals(isreplaceNull) || isreplaceNull == null) {
                isreplaceNull = "0";
            }
            stdOb.replaceSave(codeValue, fieldId, oldValue, prefix, isreplaceNull);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.list(null, null);
    }

    /**
     * Each getter and setter below only reads or writes its field; the view reads page data
     * through the getters, and the request fills the handler inputs through the setters.
     */
    public String getForecasttype() {
        return forecasttype;
    }

    public void setForecasttype(String forecasttype) {
        this.forecasttype = forecasttype;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getLookupobjid() {
        return lookupobjid;
    }

    public void setLookupobjid(String lookupobjid) {
        this.lookupobjid = lookupobjid;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getFormulaText() {
        return formulaText;
    }

    public void setFormulaText(String formulaText) {
        this.formulaText = formulaText;
    }

    public String getIschecked() {
        return ischecked;
    }

    public void setIschecked(String ischecked) {
        this.ischecked = ischecked;
    }

    public String getSearchLayoutFilterFields() {
        return searchLayoutFilterFields;
    }

    public void setSearchLayoutFilterFields(String searchLayoutFilterFields) {
        this.searchLayoutFilterFields = searchLayoutFilterFields;
    }

    public String getCanAddSummary() {
        return canAddSummary;
    }

    public void setCanAddSummary(String canAddSummary) {
        this.canAddSummary = canAddSummary;
    }

    public String getCanAddMaster() {
        return canAddMaster;
    }

    public void setCanAddMaster(String canAddMaster) {
        this.canAddMaster = canAddMaster;
    }

    public String getObjectLabel() {
        return objectLabel;
    }

    public void setObjectLabel(String objectLabel) {
        this.objectLabel = objectLabel;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public List<Map> getStdFields() {
        return stdFields;
    }

    public void setStdFields(List<Map> stdFields) {
        this.stdFields = stdFields;
    }

    public List<Map> getCusFields() {
        return cusFields;
    }

    public void setCusFields(List<Map> cusFields) {
        this.cusFields = cusFields;
    }

    public List<Map> getLayouts() {
        return layouts;
    }

    public void setLayouts(List<Map> layouts) {
        this.layouts = layouts;
    }

    public TpSysObject getObj() {
        return obj;
    }

    public void setObj(TpSysObject obj) {
        this.obj = obj;
    }

    public String getFdtype() {
        return fdtype;
    }

    public void setFdtype(String fdtype) {
        this.fdtype = fdtype;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public TpSysSchemetable getFieldObj() {
        return fieldObj;
    }

    public void setFieldObj(TpSysSchemetable fieldObj) {
        this.fieldObj = fieldObj;
    }

    public List<TpSysObject> getObjList() {
        return objList;
    }

    public void setObjList(List<TpSysObject> objList) {
        this.objList = objList;
    }

    public List<Map> getThePickList() {
        return thePickList;
    }

    public void setThePickList(List<Map> thePickList) {
        this.thePickList = thePickList;
    }

    public TpSysCode getPickListObj() {
        return pickListObj;
    }

    public void setPickListObj(TpSysCode pickListObj) {
        this.pickListObj = pickListObj;
    }

    public List getChildObjs() {
        return childObjs;
    }

    public void setChildObjs(List childObjs) {
        this.childObjs = childObjs;
    }

    public String getFdtypeName() {
        return fdtypeName;
    }

    public void setFdtypeName(String fdtypeName) {
        this.fdtypeName = fdtypeName;
    }

    public String getCheckid() {
        return checkid;
    }

    public void setCheckid(String checkid) {
        this.checkid = checkid;
    }

    public String getChecksubid() {
        return checksubid;
    }

    public void setChecksubid(String checksubid) {
        this.checksubid = checksubid;
    }

    public String getInitjson() {
        return initjson;
    }

    public void setInitjson(String initjson) {
        this.initjson = initjson;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getObjname() {
        return objname;
    }

    public void setObjname(String objname) {
        this.objname = objname;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getQuickCreatFields() {
        return quickCreatFields;
    }

    public void setQuickCreatFields(String quickCreatFields) {
        this.quickCreatFields = quickCreatFields;
    }

    public String getSearchLayoutFields() {
        return searchLayoutFields;
    }

    public void setSearchLayoutFields(String searchLayoutFields) {
        this.searchLayoutFields = searchLayoutFields;
    }

    public String getSearchLayoutBtns() {
        return searchLayoutBtns;
    }

    public void setSearchLayoutBtns(String searchLayoutBtns) {
        this.searchLayoutBtns = searchLayoutBtns;
    }

    public String getSelectedLookupFields() {
        return selectedLookupFields;
    }

    public void setSelectedLookupFields(String selectedLookupFields) {
        this.selectedLookupFields = selectedLookupFields;
    }

    public String getSelectedTabFields() {
        return selectedTabFields;
    }

    public void setSelectedTabFields(String selectedTabFields) {
        this.selectedTabFields = selectedTabFields;
    }

    public String getSelectedViewButtons() {
        return selectedViewButtons;
    }

    public void setSelectedViewButtons(String selectedViewButtons) {
        this.selectedViewButtons = selectedViewButtons;
    }

    public String getAggConditiondis() {
        return aggConditiondis;
    }

    public void setAggConditiondis(String aggConditiondis) {
        this.aggConditiondis = aggConditiondis;
    }

    /**
     * The value posted to saveField must be "true" to trigger the filtered summary update;
     * editField fills it from the bean or the stored record.
     */
    public String getIsAggfilter() {
        return isAggfilter;
    }

    public void setIsAggfilter(String isAggfilter) {
        this.isAggfilter = isAggfilter;
    }

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    /**
     * In the form "childObjectId:rest"; editField defaults it to the stored summarizedObj and
     * takes childid from its first part.
     */
    public String getCurrentschId() {
        return currentschId;
    }

    public void setCurrentschId(String currentschId) {
        this.currentschId = currentschId;
    }

    public String getChildFields() {
        return childFields;
    }

    public void setChildFields(String childFields) {
        this.childFields = childFields;
    }

    public String getCodevalue() {
        return codevalue;
    }

    public void setCodevalue(String codevalue) {
        this.codevalue = codevalue;
    }

    /**
     * Used both as the "is default" flag sent with single values in addPickListValues and as the
     * id of the default value in orderAgain and saveOrderAgain.
     */
    public String getIsdefaultvalue() {
        return isdefaultvalue;
    }

    public void setIsdefaultvalue(String isdefaultvalue) {
        this.isdefaultvalue = isdefaultvalue;
    }

    public String getProbability() {
        return probability;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    /**
     * Overrides BaseAction's accessor so the sort order ids are read from and written to this
     * class's field.
     */
    @Override
    public String getIds() {
        return ids;
    }

    @Override
    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getTheFieldId() {
        return theFieldId;
    }

    public void setTheFieldId(String theFieldId) {
        this.theFieldId = theFieldId;
    }

    public List<Map> getProfileList() {
        return profileList;
    }

    public void setProfileList(List<Map> profileList) {
        this.profileList = profileList;
    }

    public String getProfileFieldJson() {
        return profileFieldJson;
    }

    public void setProfileFieldJson(String profileFieldJson) {
        this.profileFieldJson = profileFieldJson;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * toReplaceField may re-decode this name before the replace page is shown.
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getIsreplaceNull() {
        return isreplaceNull;
    }

    /**
     * An empty or null value is changed to "0" by replaceSave before the service call.
     */
    public void setIsreplaceNull(String isreplaceNull) {
        this.isreplaceNull = isreplaceNull;
    }
}
