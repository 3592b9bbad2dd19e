/*
 * Serves the pages for field-update workflow actions: the list, choosing a target object, a
 * two-step new page, editing, details, saving and deleting. Each page method calls one method on
 * the ActionsFieldUpdateBo given to the base class, copies named entries from the returned
 * ServiceResult into fields the view reads through the getters, and returns a result name. Request
 * values such as targetobjectid, parentid, ruletype and saveflag come in through the setters and
 * are carried into the redirect URLs built here. A failed result or a caught exception becomes an
 * action message, and the method returns "success".
 */
package com.meltevo.platform.workflowandapproval.actionfieldupdate.modactionfieldupdate;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysActionsFieldupdate;
import com.meltevo.platform.common.actions.StdBaseAction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionFieldUpdateAction extends StdBaseAction {

    private String targetobjectid;
    private String targetobject;
    /**
     * Object id to label, taken from the service's "idlabelmap" entry on the object selection
     * page.
     */
    private Map<String, String> targetobjectmap;// 目标对象
    /**
     * Field id to label for the chosen object; editfieldupdate looks up the entity's update field
     * id here to get fieldname.
     */
    private Map<String, String> targetobjectfieldmap;// 目标对象字段
    private String retURL;
    private String fieldtype;// 字段类型
    private String fieldlength;//字符的长度
    private String fieldname;
    private List<FieldUpdateToken> fieldtokens;
    private String parentid;
    private String ruletype;
    private String operatetype;
    private FieldUpdateToken fieldtoken;
    /**
     * Compared only with "1", "2" and "3" in savefieldupdate to decide where the save redirects.
     */
    private String saveflag;

    /**
    * 构造函数
    */
    public ActionFieldUpdateAction() {
        // Every page method casts the inherited bo to ActionsFieldUpdateBo, so the business object
        // passed here must stay of that type.
        super(TpSysActionsFieldupdate.class, new ActionsFieldUpdateBo());

    }

    /**
     * 列表展示
     */
    @Override
    public String listPage() {
        try {
            System.out.println("===============1111111111111======================>");
            ServiceResult sr = ((ActionsFieldUpdateBo) bo).queryDisplayAll();
            if (sr.isSuccess()) {
                // The cast is unchecked, so an entry holding other element types fails only where
                // the view reads the elements.
                fieldtokens = (List<FieldUpdateToken>) sr.get("fieldtokens");
            } else {
                addActionMessage(sr.getRtnInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }

    /**
     * 选择目标对象
     */
    public String selectobjPage() {
        try {
            // Starts from an empty ordered map so the view still gets a non-null map when the
            // service call fails.
            targetobjectmap = new LinkedHashMap<String, String>();
            System.out.println("targetobjectmap=====111111111111111========>" + targetobjectmap);
            ServiceResult sr = ((ActionsFieldUpdateBo) bo).displayallobject();
            if (sr.isSuccess()) {
                // The cast requires the service to return a LinkedHashMap; any other map type
                // throws, and the catch turns that into a message.
                targetobjectmap = (LinkedHashMap<String, String>) sr.get("idlabelmap");
            } else {
                addActionMessage(sr.getRtnInfo());
            }
            System.out.println("targetobjectmap=============>" + targetobjectmap);
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }

    /**
     * 新建页
     */
    public String newPage1() throws Exception {
        try {
            targetobjectfieldmap = new HashMap<String, String>();
            // With no return address given, cancel goes back to the list page.
            if (retURL == null || "".equals(retURL)) {
                retURL = "fieldupdateactionlist.action";
            }
            ServiceResult sr;
            // Step one, with no update field chosen yet, describes all fields of the target
            // object; step two also sends the chosen field so its type, length and token come
            // back.
            if (obj == null || ((TpSysActionsFieldupdate) obj).getUpdateField() == null) {
                sr = ((ActionsFieldUpdateBo) bo).discribeobject(targetobjectid);
            } else {
                sr = ((ActionsFieldUpdateBo) bo).discribeobject(targetobjectid,
                        ((TpSysActionsFieldupdate) obj).getUpdateField());
            }
            if (sr.isSuccess()) {
                targetobjectfieldmap = (Map<String, String>) sr.get("idlabelmap");
                targetobject = (String) sr.get("objlabel");
                fieldtype = (String) sr.get("fieldtype");
                fieldlength = (String) sr.get("fieldlength");

                fieldtoken = (FieldUpdateToken) sr.get("fieldtoken");

            } else {
                addActionMessage(sr.getRtnInfo());
            }

            System.out.println("targetobjectfieldmap=======================================>" + targetobjectfieldmap);
            // Chooses the view for the same step as the describe call: "new1" for field selection,
            // "new2" for entering the value.
            if (obj == null || ((TpSysActionsFieldupdate) obj).getUpdateField() == null) {
                return "new1";
            } else {
                if (((TpSysActionsFieldupdate) obj).getUpdateField() == null) {
                    return "success";
                }
                ((TpSysActionsFieldupdate) obj).setFieldValue(null);
                return "new2";
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }

    /**
     * 详情展示
     */
    public String detailfieldupdate() {
        try {
            ServiceResult sr = ((ActionsFieldUpdateBo) bo).detailfieldupdate(objid);
            if (sr.isSuccess()) {
                // Replaces the inherited obj with the record the service returns, so the view
                // shows the stored values rather than request ones.
                obj = sr.get("obj");
                fieldtype = (String) sr.get("fieldtype");
                fieldname = (String) sr.get("fieldname");//目标字段名称
                System.out.println("=========fieldname================>" + fieldname);
            } else {
                addActionMessage(sr.getRtnInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }

    /**
     * 保存
     */
    public String savefieldupdate() {
        try {
            ((TpSysActionsFieldupdate) obj).setTargetObjectId(targetobjectid);
            ServiceResult sr = ((ActionsFieldUpdateBo) bo).savefieldupdate((TpSysActionsFieldupdate) obj, objid,
                    parentid, ruletype, saveflag);
            if (!sr.isSuccess()) {
                addActionMessage(sr.getRtnInfo());
            }
            // Flags "1" and "3" send the user back to the new page for the same target object,
            // parent and rule type; for example targetobjectid=A, parentid=P, ruletype=R gives
            // fieldupdatenewpage.action?targetobjectid=A&parentid=P&ruletype=R.
            if ("1".equals(saveflag) || "3".equals(saveflag)) {
                retURL = "fieldupdatenewpage.action?targetobjectid=" + targetobjectid + "&parentid=" + parentid
                        + "&ruletype=" + ruletype;
            }
            // For flag "2" a missing or too-short return address (under 3 characters) falls back
            // to this record's detail page.
            if ("2".equals(saveflag) && (retURL == null || retURL.length() < 3)) {
                retURL = "detailfieldupdate.action?objid=" + objid;
            }
            // Runs after the flag rules, so a return address naming another host or scheme is
            // replaced by the detail page whatever the flag.
            if (isExternalUrl(retURL)) {
                retURL = "detailfieldupdate.action?objid=" + objid;
            }
            // The base class's rtnURL is set here because the "redirectURL" result reads that
            // field, not retURL.
            rtnURL = retURL;
            return "redirectURL";
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }

    /**
     * 删除
     */
    public String deletefieldupdate() {
        try {
            ((ActionsFieldUpdateBo) bo).deletefieldupdate(objid);
            // The delete result is not checked; the user is sent to the list page either way
            // unless the call throws.
            retURL = "fieldupdateactionlist.action";
            rtnURL = retURL;
            return "redirectURL";
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }

    /**
     * 编辑页
     */
    public String editfieldupdate() {
        try {
            if (retURL == null || "".equals(retURL)) {
                retURL = "fieldupdateactionlist.action";
            }
            ServiceResult sr = bo.queryById(objid);
            // An empty "objList" makes get(0) throw, which the catch turns into a message.
            obj = ((List<TpSysActionsFieldupdate>) sr.get("objList")).get(0);
            if (obj != null && ((TpSysActionsFieldupdate) obj).getUpdateField() != null) {
                // Takes the target object from the stored record, not the request, then describes
                // that object with its saved update field.
                targetobjectid = ((TpSysActionsFieldupdate) obj).getTargetObjectId();
                // When the record has no update field, sr stays the queryById result, and the
                // reads below come from that.
                sr = ((ActionsFieldUpdateBo) bo).discribeobject(targetobjectid,
                        ((TpSysActionsFieldupdate) obj).getUpdateField());
            }
            if (sr.isSuccess()) {
                targetobjectfieldmap = (Map<String, String>) sr.get("idlabelmap");
                targetobject = (String) sr.get("objlabel");
                fieldtype = (String) sr.get("fieldtype");
                fieldlength = (String) sr.get("fieldlength");
                // Shows the label of the saved update field; it is null when the field id is not a
                // key of the returned map.
                fieldname = targetobjectfieldmap.get(((TpSysActionsFieldupdate) obj).getUpdateField());
                fieldtoken = (FieldUpdateToken) sr.get("fieldtoken");
            } else {
                addActionMessage(sr.getRtnInfo());
            }
            // Edit cancels back to the detail page unless a return address of at least 3
            // characters was passed in.
            if (retURL == null || retURL.length() < 3) {
                retURL = "detailfieldupdate.action?objid=" + objid;
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }

    private static boolean isExternalUrl(String url) {
        if (url == null) {
            return false;
        }
        // Removing spaces and control characters first means input such as " //h" or
        // "java\tscript:" is judged on what is left.
        String u = url.replaceAll("[\\x00-\\x20]", "").replace('\\', '/');
        if (u.startsWith("//")) {
            return true;
        }
        int colon = u.indexOf(':');
        if (colon < 0) {
            return false;
        }
        // A '/', '?' or '#' before the first colon means the colon is in the path or query, not a
        // scheme.
        for (char c : "/?#".toCharArray()) {
            int i = u.indexOf(c);
            if (i >= 0 && i < colon) {
                return false;
            }
        }
        return true;
    }

    public FieldUpdateToken getFieldtoken() {
        return fieldtoken;
    }

    public void setFieldtoken(FieldUpdateToken fieldtoken) {
        this.fieldtoken = fieldtoken;
    }

    public List<FieldUpdateToken> getFieldtokens() {
        return fieldtokens;
    }

    public void setFieldtokens(List<FieldUpdateToken> fieldtokens) {
        this.fieldtokens = fieldtokens;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getSaveflag() {
        return saveflag;
    }

    public void setSaveflag(String saveflag) {
        this.saveflag = saveflag;
    }

    public String getFieldlength() {
        return fieldlength;
    }

    public void setFieldlength(String fieldlength) {
        this.fieldlength = fieldlength;
    }

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    public String getRetURL() {
        return retURL;
    }

    public void setRetURL(String retURL) {
        this.retURL = retURL;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getRuletype() {
        return ruletype;
    }

    public void setRuletype(String ruletype) {
        this.ruletype = ruletype;
    }

    public String getOperatetype() {
        return operatetype;
    }

    public void setOperatetype(String operatetype) {
        this.operatetype = operatetype;
    }

    public String getTargetobjectid() {
        return targetobjectid;
    }

    public void setTargetobjectid(String targetobjectid) {
        this.targetobjectid = targetobjectid;
    }

    public Map<String, String> getTargetobjectmap() {
        return targetobjectmap;
    }

    public void setTargetobjectmap(Map<String, String> targetobjectmap) {
        this.targetobjectmap = targetobjectmap;
    }

    public String getTargetobject() {
        return targetobject;
    }

    public void setTargetobject(String targetobject) {
        this.targetobject = targetobject;
    }

    public Map<String, String> getTargetobjectfieldmap() {
        return targetobjectfieldmap;
    }

    public void setTargetobjectfieldmap(Map<String, String> targetobjectfieldmap) {
        this.targetobjectfieldmap = targetobjectfieldmap;
    }
}
