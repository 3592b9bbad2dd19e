/*
 * Struts 2 action behind the lookup dialogs: it opens lookup pages, runs searches, lists users and
 * products, and handles quick-create of a record from inside a dialog. Every request enters
 * through lookupQuery, which sends control to one private or public handler chosen by the m value.
 * Handlers read request values bound into fields, repair their character encoding, and pass them
 * to a fresh LookupMutiQueryService. They copy results back into fields that the returned view
 * reads. Most search and page handlers first run SecurityService.validateQureyOperation, except
 * for two lktp codes.
 */
package com.meltevo.platform.query.modquery;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.query.service.LookupMutiQueryService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

/**
 * 多对象查找action
 */
public class LookupMutiQueryAction extends BaseAction {

    private String lkfm;
    private String lknm;// 查找框对象
    private String lktp;// 查找框类型
    private String lksrch;// 查找字段
    /**
     * Key that batchAddPage turns into a page address through searchVPage; the address goes to
     * rtnURL.
     */
    private String vpage;//虚拟页面接收参数
    /**
     * Column headers for result tables, filled from the "headLabel" entry of each query result.
     */
    private List<Map> headLabel;// 表头
    private List<FieldProperty> conditons;
    private Map data;
    private String pageId;
    /**
     * Extra lookup parameter. The literal "[]" is never decoded, and '#' is rewritten to "%23"
     * before views see it.
     */
    private String lkdp;
    /**
     * JSON array of objects that each carry an "id" key, e.g. [{"id":"a1"},{"id":"b2"}].
     * batchAddPage parses it, and searchProducts passes it on as the raw "ids" value.
     */
    private String selectProductIds;
    /**
     * Rows for the user, condition and batch-add views; each handler fills it from a different
     * result key.
     */
    private List<Map> list;
    private List<Map> selectedList;
    private String userType;
    private String keyWords;
    /**
     * Text of the "data" result entry from mulusers. String.valueOf turns a missing entry into the
     * text "null".
     */
    private String datastr;
    /**
     * Copied from the querySLookup result in lookupPage before that result's success is checked.
     */
    private String isquickcreated;
    private List<FieldProperty> fieldPropertys;
    private String namevalue;
    private String linkid;
    private String fieldReltaion;
    /**
     * Set to "true" or "false" by quickCreateSave so the quickCreate view can tell a saved record
     * from a failed one.
     */
    private String quicksaveflag;

    /**
     * Chooses the handler from m. A null or empty m opens the plain lookup page. An m that matches
     * no branch returns an empty result name, so no handler runs.
     */
    public String lookupQuery() {
        String rtnStr = "";
        if (m == null || m.equals("")) {
            rtnStr = lookupPage();
        } else if ("lookupResults".equals(m)) {
            rtnStr = lookupResults();
        } else if ("lookupsResults".equals(m)) {
            rtnStr = lookupsResults();
        } else if ("lookupproducts".equals(m)) {
            rtnStr = lookupProductsPage();
        } else if ("searchproducts".equals(m)) {
            rtnStr = searchProducts();
        } else if ("batchadd".equals(m)) {
            rtnStr = batchAddPage();
        } else if ("cdtlookup".equals(m)) {
            rtnStr = lookupConditinTag();
        } else if ("lookupmulusers".equals(m)) {
            rtnStr = lookupmulusers();
        } else if ("lookupmPage".equals(m)) {
            rtnStr = lookupmPage();
        } else if ("mulusers".equals(m)) {
            rtnStr = mulusers();
        } else if ("userCollections".equals(m)) {
            rtnStr = userCollections();
        } else if ("lookupassignors".equals(m)) {//workflow负责人查找框
            rtnStr = lookupassignors();
        } else if ("lookupAssinorResults".equals(m)) {//workflow负责人查找框结果
            rtnStr = lookupAssinorResults();
        } else if ("quickCreate".equals(m)) {//快速新建
            rtnStr = quickCreate();
        } else if ("quickCreateSave".equals(m)) {//保存快速新建
            rtnStr = quickCreateSave();
        }
        return rtnStr;
    }

    /**
     * 保存快速新建的页面
     * @return
     */
    private String quickCreateSave() {
        // Every outcome, including an exception, returns "quickCreate": the view decides what to
        // show from quicksaveflag. If an exception is thrown, quicksaveflag keeps whatever value
        // it had.
        ServiceResult sr = new ServiceResult();
        LookupMutiQueryService service = new LookupMutiQueryService();
        // 封装参数
        ValueSet vs = new ValueSet();
        vs.put("lktp", lktp);
        // The service gets the whole request, not single fields, so it reads the submitted form
        // values itself.
        vs.put("request",ServletActionContext.getRequest());
        try {
            sr = service.quickCreateSave(vs);
            if(sr.isSuccess()){
                // The new record's name and id go back to the dialog, so the caller can fill its
                // lookup field with the created record.
                namevalue = (String)sr.get("name");//保存成功编号
                linkid = (String)sr.get("id");//保存成功id

                quicksaveflag = "true";
            }else{
                // On a failed save, the field definitions, their relations and the submitted data
                // come back so the form can be shown again.
                quicksaveflag = "false";
                fieldPropertys = (List<FieldProperty>)sr.get("fieldPropertys");//必填字段
                fieldReltaion = (String)sr.get("fieldReltaion");
                data = (Map)sr.get("data");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "quickCreate";
    }

    /**
     * 快速新建的调用方法
     * @return
     */
    private String quickCreate() {
        // Loads the field definitions for the lktp object type so the quick-create form can be
        // built. No save happens here.
        ServiceResult sr = new ServiceResult();
        LookupMutiQueryService service = new LookupMutiQueryService();
        // 封装参数
        ValueSet vs = new ValueSet();
        vs.put("lktp", lktp);
        try {
            sr = service.quickCreate(vs);
            fieldPropertys = (List<FieldProperty>)sr.get("fieldPropertys");
            fieldReltaion = (String)sr.get("fieldReltaion");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "quickCreate";
    }

    /**
     * workflow指派负责人查询结果
     *
     * @return
     */
    private String lookupAssinorResults() {
        // Same flow as lookupResults, but the query goes through queryAssignorObj and the result
        // is rendered by the "lookupAssignResults" view.
        ServiceResult sr = new ServiceResult();
        LookupMutiQueryService service = new LookupMutiQueryService();
        // 封装参数
        ValueSet vs = new ValueSet();
        vs.put("lktp", lktp);
        vs.put("lknm", lknm);
        try {
            // The value is decoded only if it round-trips through ISO-8859-1, meaning every char
            // is at most U+00FF. For example, UTF-8 bytes E4 B8 AD read as Latin-1 become three
            // chars; these re-read as UTF-8 give 中. Text that already holds 中 fails the round-trip
            // and is left as is.
            if (this.lksrch != null && !this.lksrch.equals("")) {
                if (this.lksrch.equals(new String(this.lksrch
                        .getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    this.lksrch = new String(this.lksrch.getBytes("ISO-8859-1"),
                            "UTF-8");
                    this.lksrch = this.lksrch.trim();
                }
            }
            // lkdp gets the same repair but is not trimmed, and the literal "[]" is skipped.
            if (lkdp != null && !"[]".equals(lkdp)) {
                if (lkdp.equals(new String(lkdp.getBytes("ISO-8859-1"),
                        "ISO-8859-1"))) {
                    this.lkdp = new String(this.lkdp.getBytes("ISO-8859-1"),
                            "utf-8");
                }
            }
            vs.put("lksrch", lksrch);
            vs.put("lkdp", lkdp);
            sr = service.queryAssignorObj(vs);
            // An unsuccessful service result gives ERROR without any action message. Only
            // exceptions add a message.
            if (!sr.isSuccess()) {
                return ERROR;
            }
            objlist = (List) sr.get("objList");
            headLabel = (List<Map>) sr.get("headLabel");
            return "lookupAssignResults";
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return ERROR;
        }
    }

    /**
     * workflow指派负责人查询
     *
     * @return
     */
    private String lookupassignors() {
        // Only prepares the assignor lookup page; the result of queryAssignors is not kept.
        try {
            if (this.lksrch != null && !this.lksrch.equals("")) {
                if (this.lksrch.equals(new String(this.lksrch
                        .getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    this.lksrch = new String(this.lksrch.getBytes("ISO-8859-1"),
                            "UTF-8");
                    this.lksrch = this.lksrch.trim();
                }
            }
            LookupMutiQueryService service = new LookupMutiQueryService();
            service.queryAssignors(lktp);

            // '#' is percent-encoded as "%23" so the value survives being placed in a URL by the
            // view, where a bare '#' would start a fragment.
            if (lksrch != null) {
                lksrch = lksrch.replaceAll("#", "%23");
            }
            if (lkdp != null) {
                lkdp = lkdp.replaceAll("#", "%23");
            }
            return "lookupAssign";
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return ERROR;
        }
    }

    /**
     * 常用分类
     *
     * @return
     */
    private String userCollections() {
        // Writes JSON directly to the response and returns null, so Struts renders no view. The
        // charset is set before getWriter so the writer encodes UTF-8.
        LookupMutiQueryService service = new LookupMutiQueryService();
        HttpServletResponse rep = ServletActionContext.getResponse();
        rep.setCharacterEncoding("UTF-8");
        try {
            ServiceResult sr = service.queryUserCollections(userType, keyWords);
            // String.valueOf prints "null" when the result has no "jsonstr" entry.
            String jsonstr = String.valueOf(sr.get("jsonstr"));
            rep.getWriter().print(jsonstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 复选框
     *
     * @return
     */
    private String mulusers() {
        // Runs the same user-collection query as userCollections. Here the JSON goes to the ajax
        // field and the "list" and "data" entries go to fields for the "mulusers" view.
        LookupMutiQueryService service = new LookupMutiQueryService();
        try {
            ServiceResult sr = service.queryUserCollections(userType, keyWords);

            ajax = String.valueOf(sr.get("jsonstr"));
            // lksrch is repaired after the query, so the query does not use it. Only the view sees
            // the decoded value.
            if (this.lksrch != null && !this.lksrch.equals("")) {
                if (this.lksrch.equals(new String(this.lksrch
                        .getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    this.lksrch = new String(this.lksrch.getBytes("ISO-8859-1"),
                            "UTF-8");
                    this.lksrch = this.lksrch.trim();
                }
            }
            list = (List) sr.get("list");
            datastr = String.valueOf(sr.get("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "mulusers";
    }

    /**
     * Opens the multi-user lookup page. Validation and encoding repair match lookupPage, but the
     * querySLookup result is not kept.
     */
    private String lookupmulusers() {
        try {
            String prfId = WebUtils.getLoginUserInfo().getProfileId();
            if (this.lksrch != null && !this.lksrch.equals("")) {
                if (this.lksrch.equals(new String(this.lksrch
                        .getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    this.lksrch = new String(this.lksrch.getBytes("ISO-8859-1"),
                            "UTF-8");
                    this.lksrch = this.lksrch.trim();
                }
            }
            if ((this.lkdp != null) && (!"[]".equals(this.lkdp))) {
                if (this.lkdp.equals(new String(this.lkdp.getBytes("ISO-8859-1"),
                        "ISO-8859-1"))) {
                    this.lkdp = new String(this.lkdp.getBytes("ISO-8859-1"),
                            "utf-8");
                }
            }
            SecurityService securityService = new SecurityService();
            // lktp.equals throws when lktp is null. The catch turns that into ERROR with the
            // exception text as an action message.
            if ((!lktp.equals("005")) && (!lktp.equals("bcc"))) {
                securityService
                        .validateQureyOperation(prfId, lktp, "query");
            }
            LookupMutiQueryService service = new LookupMutiQueryService();
            service.querySLookup(lktp);

            if (lksrch != null) {
                lksrch = lksrch.replaceAll("#", "%23");
            }
            if (lkdp != null) {
                lkdp = lkdp.replaceAll("#", "%23");
            }
            return "lookupmulusers";
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
            return ERROR;
        }
    }

    /**
     * The profile id lookup is kept only for its call, and its value is discarded. On a successful
     * query, list comes from "listObj" and lkdp is replaced by the service's value.
     */
    private String lookupConditinTag() {
        try {
            WebUtils.getLoginUserInfo().getProfileId();
            if (this.lksrch != null && !this.lksrch.equals("")) {
                if (this.lksrch.equals(new String(this.lksrch
                        .getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    this.lksrch = new String(this.lksrch.getBytes("ISO-8859-1"),
                            "UTF-8");
                    this.lksrch = this.lksrch.trim();
                }
            }
            LookupMutiQueryService service = new LookupMutiQueryService();
            ServiceResult sr = service.queryConditionTag(lksrch, lknm);
            if (sr.isSuccess()) {
                this.list = (List<Map>) sr.get("listObj");
                this.lkdp = (String) sr.get("lkdp");
            }
            return "conditionPage";
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
            return ERROR;
        }
    }

    /**
     * 加入批量添加的页面
     */
    public String batchAddPage() {
        // The request and response lookups have no effect on the result: their return values are
        // not used.
        LookupMutiQueryService service = new LookupMutiQueryService();
        HttpServletRequest request = ServletActionContext.getRequest();
        request.getContextPath();
        ServletActionContext.getResponse();
        try {
            // 获取已选选项
            JSONArray jarray = JSONArray.fromObject(selectProductIds);
            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < jarray.size(); i++) {
                JSONObject jobj = jarray.getJSONObject(i);
                ids.add((String) jobj.get("id"));
            }
            ServiceResult sr1 = service.searchProducts(lktp, ids);
            if (sr1.isSuccess()) {
                this.list = (List<Map>)sr1.get("products");
                this.selectProductIds = selectProductIds;
                this.objid = objid;
            }
        } catch (Exception e) {
        }
        // With no vpage, rtnURL is not set here. A missing page adds a message but still returns
        // "rtnURL".
        if(this.vpage!=null){
            try {
                ServiceResult sr = service.searchVPage(vpage);
                if(sr.isSuccess()){
                    String pageurl = (String)sr.get("pageURL");
                    this.rtnURL = pageurl;
                }else{
                    this.addActionMessage("您访问的页面不存在");
                }
            } catch (Exception e) {
                this.addActionMessage("页面不存在");
                e.printStackTrace();
            }
        }
        return "rtnURL";
    }

    /**
     * Opens the lookup page and picks its variant. The plain "lookupPage" is used unless
     * querySLookup succeeds and reports isSLookup, which gives the condition form "lookupsPage"
     * with its field list.
     */
    public String lookupPage() {
        try {
            String prfId = WebUtils.getLoginUserInfo().getProfileId();
            if (this.lksrch != null && !this.lksrch.equals("")) {
                if (this.lksrch.equals(new String(this.lksrch
                        .getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    this.lksrch = new String(this.lksrch.getBytes("ISO-8859-1"),
                            "UTF-8");
                    this.lksrch = this.lksrch.trim();
                }
            }
            if ((this.lkdp != null) && (!"[]".equals(this.lkdp))) {
                if (this.lkdp.equals(new String(this.lkdp.getBytes("ISO-8859-1"),
                        "ISO-8859-1"))) {
                    this.lkdp = new String(this.lkdp.getBytes("ISO-8859-1"),
                            "utf-8");
                }
            }

            SecurityService securityService = new SecurityService();
            // The query permission check is skipped only when lktp is "005" or "bcc". For any
            // other type, a failing check must throw to stop the page, since its return value is
            // ignored.
            if ((!lktp.equals("005")) && (!lktp.equals("bcc"))) {
                securityService
                        .validateQureyOperation(prfId, lktp, "query");
            }

            LookupMutiQueryService service = new LookupMutiQueryService();
            ServiceResult sr1 = service.querySLookup(lktp);
            isquickcreated = (String)sr1.get("isquickcreated");
            if (lksrch != null) {
                lksrch = lksrch.replaceAll("#", "%23");
            }
            if (lkdp != null) {
                lkdp = lkdp.replaceAll("#", "%23");
            }
            if (sr1.isSuccess()) {
                // Unboxing throws when "isSLookup" is missing, and the catch then returns ERROR.
                boolean isSLookup = (Boolean) sr1.get("isSLookup");
                if (isSLookup) {
                    this.conditons = (List<FieldProperty>) sr1
                            .get("conditions");
                    return "lookupsPage";
                }
            }
            return "lookupPage";
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
            return ERROR;
        }
    }

    /**
     * Prepares the page and queries in one request. Unlike lookupResults, '#' in lksrch and lkdp
     * is already turned into "%23" before they go to queryObj.
     */
    public String lookupmPage() {
        try {
            String prfId = WebUtils.getLoginUserInfo().getProfileId();
            if (this.lksrch != null && !this.lksrch.equals("")) {
                if (this.lksrch.equals(new String(this.lksrch
                        .getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    this.lksrch = new String(this.lksrch.getBytes("ISO-8859-1"),
                            "UTF-8");
                    this.lksrch = this.lksrch.trim();
                }
            }
            if ((this.lkdp != null) && (!"[]".equals(this.lkdp))) {
                if (this.lkdp.equals(new String(this.lkdp.getBytes("ISO-8859-1"),
                        "ISO-8859-1"))) {
                    this.lkdp = new String(this.lkdp.getBytes("ISO-8859-1"),
                            "utf-8");
                }
            }
            SecurityService securityService = new SecurityService();
            if ((!lktp.equals("005")) && (!lktp.equals("bcc"))) {
                securityService
                        .validateQureyOperation(prfId, lktp, "query");
            }
            LookupMutiQueryService service = new LookupMutiQueryService();
            service.querySLookup(lktp);
            if (lksrch != null) {
                lksrch = lksrch.replaceAll("#", "%23");
            }
            if (lkdp != null) {
                lkdp = lkdp.replaceAll("#", "%23");
            }
            // 封装参数
            ServiceResult sr = new ServiceResult();
            ValueSet vs = new ValueSet();
            vs.put("lktp", lktp);
            vs.put("lknm", lknm);
            vs.put("lksrch", lksrch);
            vs.put("lkdp", lkdp);
            // A failed query still returns "lookupmPage", with objlist and headLabel left unset.
            sr = service.queryObj(vs);
            if (sr.isSuccess()) {
                objlist = (List) sr.get("objList");
                headLabel = (List<Map>) sr.get("headLabel");
            }
            return "lookupmPage";
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
            return ERROR;
        }
    }

    /**
     * 带条件查询结果
     *
     * @return
     */
    public String lookupsResults() {
        // Every request parameter is repaired the same way as lksrch. The six control names objid,
        // m, lktp, lknm, lkdp and lksrch go into vs, and all other names become search conditions.
        // For example, m=lookupsResults&lktp=X&name=abc puts m and lktp in vs and {name=abc} in
        // condmap.
        HttpServletRequest request = ServletActionContext.getRequest();
        ServletActionContext.getResponse();
        Enumeration enume = request.getParameterNames();
        Map condmap = new HashMap();
        ValueSet vs = new ValueSet();
        try {
            while (enume.hasMoreElements()) {
                String paramName = (String) enume.nextElement();
                String val = request.getParameter(paramName);
                // Empty and null values skip decoding but are still stored, so blank conditions
                // reach the service.
                if (val != null && !"".equals(val)) {
                    if (val.equals(new String(val.getBytes("ISO-8859-1"),
                            "ISO-8859-1"))) {
                        val = new String(val.getBytes("ISO-8859-1"), "UTF-8");
                    }
                }
                if (!"objid".equals(paramName) && !"m".equals(paramName)
                        && !"lktp".equals(paramName)
                        && !"lknm".equals(paramName)
                        && !"lkdp".equals(paramName)
                        && !"lksrch".equals(paramName)) {
                    condmap.put(paramName, val);
                } else {
                    vs.put(paramName, val);
                }
            }
            LookupMutiQueryService service = new LookupMutiQueryService();
            vs.put("condmap", condmap);
            ServiceResult sr = service.queryObjs(vs);
            if (sr.isSuccess()) {
                objlist = (List) sr.get("objList");
                headLabel = (List<Map>) sr.get("headLabel");
                return "lookupsResults";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failure and exceptions also end at "lookupsResults", with result fields left unset.
        return "lookupsResults";
    }

    /**
     * 一般查找框结果
     *
     * @return
     */
    public String lookupResults() {
        // Runs the plain lookup search. lksrch is repaired and trimmed, lkdp is repaired unless it
        // is "[]", and both go to queryObj together with lktp and lknm. objlist and headLabel come
        // from the result.
        ServiceResult sr = new ServiceResult();
        LookupMutiQueryService service = new LookupMutiQueryService();
        // 封装参数
        ValueSet vs = new ValueSet();
        vs.put("lktp", lktp);
        vs.put("lknm", lknm);
        try {
            if (this.lksrch != null && !this.lksrch.equals("")) {
                if (this.lksrch.equals(new String(this.lksrch
                        .getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    this.lksrch = new String(this.lksrch.getBytes("ISO-8859-1"),
                            "UTF-8");
                    this.lksrch = this.lksrch.trim();
                }
            }
            if (lkdp != null && !"[]".equals(lkdp)) {
                if (lkdp.equals(new String(lkdp.getBytes("ISO-8859-1"),
                        "ISO-8859-1"))) {
                    this.lkdp = new String(this.lkdp.getBytes("ISO-8859-1"),
                            "utf-8");
                }
            }
            vs.put("lksrch", lksrch);
            vs.put("lkdp", lkdp);
            sr = service.queryObj(vs);
            if (!sr.isSuccess()) {
                return ERROR;
            }
            objlist = (List) sr.get("objList");
            headLabel = (List<Map>) sr.get("headLabel");
            return "lookupResults";
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return ERROR;
        }
    }

    /**
     * 引入产品页面
     */
    public String lookupProductsPage() {
        // Opens the product search page. Unlike lookupPage, lksrch is repaired but not trimmed,
        // and "searchproducts" is returned whether or not a condition form applies.
        try {
            String prfId = WebUtils.getLoginUserInfo().getProfileId();
            if (this.lksrch != null && !this.lksrch.equals("")) {
                if (this.lksrch.equals(new String(this.lksrch
                        .getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    this.lksrch = new String(this.lksrch.getBytes("ISO-8859-1"),
                            "UTF-8");
                }
            }

            if ((this.lkdp != null) && (!"[]".equals(this.lkdp))) {
                if (this.lkdp.equals(new String(this.lkdp.getBytes("ISO-8859-1"),
                        "ISO-8859-1"))) {
                    this.lkdp = new String(this.lkdp.getBytes("ISO-8859-1"),
                            "utf-8");
                }
                System.out.println("===========================>"+lkdp);
            }
            SecurityService securityService = new SecurityService();
            if ((!lktp.equals("005")) && (!lktp.equals("bcc"))) {
                securityService
                        .validateQureyOperation(prfId, lktp, "query");
            }

            LookupMutiQueryService service = new LookupMutiQueryService();
            ServiceResult sr1 = service.querySLookup(lktp);
            // Conditions are set only for condition-style lookups. Otherwise conditons keeps any
            // earlier value and the view shows the page without extra fields.
            if (sr1.isSuccess()) {
                boolean isSLookup = (Boolean) sr1.get("isSLookup");
                if (isSLookup) {
                    this.conditons = (List<FieldProperty>) sr1
                            .get("conditions");
                }
            }

            return "searchproducts";
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
            return ERROR;
        }
    }

    /**
     * 搜索产品
     *
     * @return
     */
    public String searchProducts() {
        // Splits parameters as lookupsResults does, but objid is not reserved here and so becomes
        // a condition. The selectProductIds parameter is replaced by the bound field value under
        // the key "ids", not by its decoded request text.
        HttpServletRequest request = ServletActionContext.getRequest();
        ServletActionContext.getResponse();
        Enumeration enume = request.getParameterNames();
        Map condmap = new HashMap();
        ValueSet vs = new ValueSet();
        try {
            while (enume.hasMoreElements()) {
                String paramName = (String) enume.nextElement();
                String val = request.getParameter(paramName);
                if (val != null && !"".equals(val)) {
                    if (val.equals(new String(val.getBytes("ISO-8859-1"),
                            "ISO-8859-1"))) {
                        val = new String(val.getBytes("ISO-8859-1"), "UTF-8");
                    }
                }
                if (!"m".equals(paramName) && !"lktp".equals(paramName)
                        && !"lknm".equals(paramName)
                        && !"lkdp".equals(paramName)
                        && !"lksrch".equals(paramName)) {
                    if ("selectProductIds".equals(paramName)) {
                        vs.put("ids", selectProductIds);
                    } else {
                        condmap.put(paramName, val);
                    }
                } else {
                    vs.put(paramName, val);
                }
            }
            LookupMutiQueryService service = new LookupMutiQueryService();
            vs.put("condmap", condmap);
            // Besides the result rows, the service returns "selectedList" for products already
            // chosen. Every path returns "productlist".
            ServiceResult sr = service.queryObjs(vs);
            if (sr.isSuccess()) {
                objlist = (List) sr.get("objList");
                selectedList = (List<Map>) sr.get("selectedList");
                headLabel = (List<Map>) sr.get("headLabel");
                return "productlist";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "productlist";
    }

    /**
     * The accessors below are how Struts binds request values into the fields before lookupQuery
     * runs, and how views read the results afterwards.
     */
    public String getFieldReltaion() {
        return fieldReltaion;
    }

    public void setFieldReltaion(String fieldReltaion) {
        this.fieldReltaion = fieldReltaion;
    }

    public String getNamevalue() {
        return namevalue;
    }

    public void setNamevalue(String namevalue) {
        this.namevalue = namevalue;
    }

    public String getLinkid() {
        return linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public String getQuicksaveflag() {
        return quicksaveflag;
    }

    public void setQuicksaveflag(String quicksaveflag) {
        this.quicksaveflag = quicksaveflag;
    }

    public List<FieldProperty> getFieldPropertys() {
        return fieldPropertys;
    }

    public void setFieldPropertys(List<FieldProperty> fieldPropertys) {
        this.fieldPropertys = fieldPropertys;
    }

    public String getIsquickcreated() {
        return isquickcreated;
    }

    public void setIsquickcreated(String isquickcreated) {
        this.isquickcreated = isquickcreated;
    }

    public String getDatastr() {
        return datastr;
    }

    public void setDatastr(String datastr) {
        this.datastr = datastr;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    /**
     * Views read the value after repair, with '#' already turned into "%23" by the page handlers.
     */
    public String getLkdp() {
        return lkdp;
    }

    public void setLkdp(String lkdp) {
        this.lkdp = lkdp;
    }

    public String getLkfm() {
        return lkfm;
    }

    public void setLkfm(String lkfm) {
        this.lkfm = lkfm;
    }

    public String getLknm() {
        return lknm;
    }

    public void setLknm(String lknm) {
        this.lknm = lknm;
    }

    /**
     * The handlers compare lktp with two codes and call equals on it, so callers must send it for
     * the page handlers to work.
     */
    public String getLktp() {
        return lktp;
    }

    public void setLktp(String lktp) {
        this.lktp = lktp;
    }

    public String getLksrch() {
        return lksrch;
    }

    public void setLksrch(String lksrch) {
        this.lksrch = lksrch;
    }

    public List<Map> getHeadLabel() {
        return headLabel;
    }

    public void setHeadLabel(List<Map> headLabel) {
        this.headLabel = headLabel;
    }

    public List<FieldProperty> getConditons() {
        return conditons;
    }

    public void setConditons(List<FieldProperty> conditons) {
        this.conditons = conditons;
    }

    public Map getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * The value must stay a JSON array of objects with an "id" key, because batchAddPage parses it
     * in that form.
     */
    public String getSelectProductIds() {
        return selectProductIds;
    }

    public void setSelectProductIds(String selectProductIds) {
        this.selectProductIds = selectProductIds;
    }

    /**
     * A non-null value makes batchAddPage resolve a page address. A null value leaves rtnURL
     * untouched.
     */
    public String getVpage() {
        return vpage;
    }

    public void setVpage(String vpage) {
        this.vpage = vpage;
    }

    public List<Map> getList() {
        return list;
    }

    public void setList(List<Map> list) {
        this.list = list;
    }

    /**
     * Filled only by searchProducts, from the "selectedList" result entry.
     */
    public List<Map> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<Map> selectedList) {
        this.selectedList = selectedList;
    }

}
