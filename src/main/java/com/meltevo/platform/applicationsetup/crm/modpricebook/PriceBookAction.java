/*
 * Serves the price-book screens: execute picks one handler from the mode string m. Each handler
 * creates a new PriceBookBo, calls one of its methods, copies named entries of the returned
 * ServiceResult into fields and returns a result name. The page reads those fields through the
 * accessors at the end. Every handler has the same error shape: a BusiException is logged and
 * shown as the bad-privilege message, any other exception is logged and shown as the common
 * service message, and both end in "error". addProductToPricebook and addPriceBook first turn the
 * JSON filter rows in saveContent into a SQL where fragment in conds, then call the business
 * object. setEnable and delete, and deleteItem when no rtnURL is given, reload the list through
 * listPriceBook after a successful change.
 */
package com.meltevo.platform.applicationsetup.crm.modpricebook;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * Request input and page output share the same fields, and handlers overwrite several inputs (id,
 * page, pageSize, conds, itemid, optype) with values the service returns. The page therefore sees
 * the service's version of those values, not the raw request.
 */
public class PriceBookAction extends BaseAction {
    private Logger logger = Logger.getLogger(PriceBookAction.class);
    private static final long serialVersionUID = 1L;
    /**
     * Expected to hold a JSON array of objects with fieldname, operator and condvalue keys;
     * addProductToPricebook and addPriceBook parse it.
     */
    private String saveContent;// 新增时获得的查询条件
    /**
     * Filled only by listPriceBook, together with inActivedPriceBookList, from the service's split
     * of price books by enabled state.
     */
    private List<Map> activedPriceBookList;
    private List<Map> priceBookList;

    private List<Map> inActivedPriceBookList;
    /**
     * Filled by detail with the products listed for the shown price book.
     */
    private List<Map> productlist;
    /**
     * Filled only by setStandardPrice from the standardPricelist entry.
     */
    private List<Map> standardPricelist;
    /**
     * Reused by many handlers with different content: listObj in queryList, listpricelist in
     * addProductToPricebook, pricebooklist in editPricebookView, otherItemList in deleteItem, and
     * pricelist in the list-price and view handlers.
     */
    private List<Map> pricelist;
    private String productName;
    /**
     * Sent unchanged to bo.setEnable as the new enabled state of the price book id.
     */
    private String isenable;
    /**
     * Input to savePrice and saveListPrice; setEnable overwrites it with the text success before
     * it reloads the list.
     */
    private String jsonmsg;
    /**
     * Holds the price-book record as column-to-text pairs. detail reads its ownerid entry, and
     * save sends it back to bo.save together with copyfrom.
     */
    private Map<String, String> obj;
    private String copyfrom;
    /**
     * Identifies a price-book item for deleteItem and the price-setting handlers; deleteItem
     * replaces it with the itemid the service returns on failure.
     */
    private String itemid;
    private String enableMulCurrency;
    private String keywords;
    /**
     * The request value is always discarded: the two filter handlers reset it to null and rebuild
     * it from saveContent.
     */
    private String conds;
    private String pricebookids;
    private String productids;
    private List<Map> fieldlist;
    private List<Map> titleFieldList;//query字段--试用到持定字段
    /**
     * Sent to bo.setListPrice and then replaced by the optype the service returns, so the page
     * keeps it for the next request.
     */
    private String optype;
    private List<Map> pricebookViewList;//查询所有view
    private List<Map> selectedFieldList;//获得选择字段
    private String selectedFields;
    /**
     * Set by both view-editing handlers; modifyPricebookView also copies its filter into fscope.
     */
    private TpSysView view;

    private String val2type;
    private String viewId;
    private String fscope;
    private boolean managePublicView; //公共查询的编辑权限

    private List<Map> viewList;    //需要显示的query列表
    /**
     * Set by queryList from the sysObj entry and sent back as input to bo.modifyPricebookView.
     */
    private TpSysView curView;
    private String pricebookId;
    private boolean canModify;  //当前view时候允许修改
    private Map product;//被删除的product对象
    private Map pricebook;//被删除的pricebook对象
    /**
     * Sent to bo.deleteItem; the deleteredirect page shown on a refused delete is where this
     * choice is offered.
     */
    private String forcedel;//弹出对话框选择force delete 的值
    private TpSysObject sysObj;

    /**
     * Set only by modifyPricebookView from the service's conditions entry.
     */
    private List<Map> conditions;//在编辑view 时候显示其上的过滤条件

    private String tablabel;

    private List<Map> opptList;
    /**
     * Holds the text 1 or 0; only detail sets it.
     */
    private String canshare;//是否允许进行产品单价共享
    /**
     * insPricebook, updPricebook and delPricebook copy same-named text entries of the service
     * result. listPriceBook sets the first two, and detail sets all three.
     */
    private String insPricebook;
    private String updPricebook;
    private String delPricebook;
    /**
     * Filled only by the two view-editing handlers from the service's data entry.
     */
    private String data;
    private String hasSelected;
    /**
     * listsize and allpage are set only by queryList.
     */
    private Integer listsize; //查询出记录的总条数
    private Integer allpage;//页面的总页数

    /**
     * An m that matches none of the branches, including null, returns null instead of a result
     * name. The string comparisons are written constant-first, so a null m never throws. Note that
     * query maps to detail, while querylist maps to queryList.
     */
    @Override
    public String execute() {
        if ("list".equals(m)) {
            return listPriceBook();
        } else if ("setEnable".equals(m)) {
            return setEnable();
        } else if ("delete".equals(m)) {
            return delete();
        } else if ("deleteitem".equals(m)) {
            return deleteItem();
        } else if ("newpricebook".equals(m)) {
            return newpage();
        } else if ("save".equals(m)) {
            return save();
        } else if ("setStandardPrice".equals(m)) {
            return setStandardPrice();
        } else if ("setlistprice".equals(m)) {
            return setListPrice();
        } else if ("setlistpricetobook".equals(m)) {
            return setListPriceToBook();
        } else if ("query".equals(m)) {
            return detail();
        } else if ("edit".equals(m)) {
            return edit();
        } else if ("savePrice".equals(m)) {
            return savePrice();
        } else if ("saveListPrice".equals(m)) {
            return saveListPrice();
        } else if ("addPricebook".equals(m)) {
            return addPriceBook();
        } else if ("addproducttopricebook".equals(m)) {
            return addProductToPricebook();
        } else if ("pricebookviewedit".equals(m)) {
            return editPricebookView();
        } else if ("modifypricebookview".equals(m)) {
            return modifyPricebookView();
        } else if ("querylist".equals(m)) {
            return queryList();
        } else if ("deleteView".equals(m)) {
            return deleteView();
        }
        // Reached only when m matched no branch; no handler runs and no message is added.
        return null;
    }

    /**
     * 删除所选视图
     */
    private String deleteView() {
        PriceBookBo bo = new PriceBookBo();
        try {
            // Deletes the view named by viewId; no other field is read.
            ServiceResult sr = bo.deleteView(viewId);
            if (sr.isSuccess()) {
                // On success no page is rendered: the caller is redirected to the query page with
                // obj=009. A false result without an exception ends in error with no message
                // added.
                rtnURL = "query.action?obj=009";
                return "redirectURL";
            }
            return "error";
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
            return "error";
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
            return "error";
        }
    }

    /**
     * @return String
     */
    private String queryList() {
        // Loads one page of rows for the view viewId, scoped to the login user's profile id. page
        // and pageSize go in and are then replaced by the values the service returns, so the
        // service can correct an out-of-range page.
        PriceBookBo bo = new PriceBookBo();
        try {
            UserInfo ui = WebUtils.getLoginUserInfo();
            ServiceResult sr = bo.queryList(viewId, ui.getProfileId(), page, pageSize);
            if (sr.isSuccess()) {
                // Every entry below is read by name from the result. A rename in
                // PriceBookBo.queryList has to be mirrored here, or the field receives null.
                titleFieldList = (List<Map>) sr.get("titleFieldList");
                pricelist = (List<Map>) sr.get("listObj");
                listsize = (Integer) sr.get("listsize");
                allpage = (Integer) sr.get("allpage");
                pricebookViewList = (List<Map>) sr.get("viewList");
                curView = (TpSysView) sr.get("sysObj");
                pricebookId = (String) sr.get("pricebookId");
                page = (Integer) sr.get("page");   //当前页值
                pageSize = (Integer) sr.get("pageSize");// 每页显示条数
                totalPage = (Integer) sr.get("totalPage");// 总页数
                // canModify is a primitive boolean, so this unboxing needs the service to put a
                // Boolean under canModify.
                canModify = (Boolean) sr.get("canModify");
                // rtnURL is the field that deleteItem and save test for a return target, so the
                // current page is stored here.
                rtnURL = getCurPageURL();
                return "querylist";
            }
            return "error";
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
            return "error";
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
            return "error";
        }
    }

    /**
     * 根据saveContent中的过滤条件拼接conds并查询
     *
     * @return String
     */
    private String addProductToPricebook() {
        PriceBookBo bo = new PriceBookBo();
        try {
            // Reset first so that a conds value bound from the request never reaches the service;
            // with no filter rows the service gets null.
            conds = null;
            // A null or empty saveContent skips parsing entirely, and conds stays null.
            if (saveContent != null && !"".equals(saveContent)) {
                // Malformed text makes fromObject throw, and the generic catch turns that into the
                // common service message.
                JSONArray jarray = JSONArray.fromObject(saveContent);
                // The 1=1 seed lets every clause start with " and ". For example, one row
                // {fieldname:name, operator:c, condvalue:O'Brien} yields " 1=1  and name like
                // '%O''Brien%'".
                conds = " 1=1 ";
                JSONObject jo;
                String fieldname;
                String operator;

                String fieldvalue;
                for (int i = 0; i < jarray.size(); i++) {
                    jo = jarray.getJSONObject(i);
                    // All three values are cast to String, so each row is expected to carry them
                    // as JSON strings.
                    fieldname = (String) jo.get("fieldname");
                    operator = (String) jo.get("operator");
                    fieldvalue = (String) jo.get("condvalue");
                    // 字段名只允许字母、数字、下划线和点
                    if (fieldname == null || !fieldname.matches("[A-Za-z0-9_.]+")) {
                        // A row with a missing name or any other character is skipped without a
                        // message; a name such as a;b adds no clause.
                        continue;
                    }
                    // Operator e means equals. For isenable, the values 真 and 假 become the
                    // literals 'true' and 'false'. lastmodifydate and createdate are compared
                    // through trunc(col,'d') against to_date(value,'yyyy-mm-dd'), so their values
                    // must be in that form. Any other column is compared with the quoted, escaped
                    // value. An operator outside e, ne, c, nc, gt, lt and s adds nothing.
                    if ("e".equals(operator)) {
                        if ("真".equals(fieldvalue) && "isenable".equals(fieldname)) {
                            conds = conds + " and " + fieldname + "='true'";
                        } else if ("假".equals(fieldvalue) && "isenable".equals(fieldname)) {
                            conds = conds + " and " + fieldname + "='false'";
                        } else if ("lastmodifydate".equals(fieldname)
                                || "createdate".equals(fieldname)) {
                            conds = conds + " and trunc(" + fieldname
                                    + ",'d')=to_date('" + escapeSqlValue(fieldvalue)
                                    + "','yyyy-mm-dd')";
                        } else {
                            conds = conds + " and " + fieldname + "='"
                                    + escapeSqlValue(fieldvalue) + "'";
                        }
                    } else if ("ne".equals(operator)) {
                        if ("真".equals(fieldvalue) && "isenable".equals(fieldname)) {
                            conds = conds + " and " + fieldname + "<>'true'";
                        } else if ("假".equals(fieldvalue) && "isenable".equals(fieldname)) {
                            conds = conds + " and " + fieldname + "<>'false'";
                        } else if ("lastmodifydate".equals(fieldname)
                                || "createdate".equals(fieldname)) {
                            conds = conds + " and trunc(" + fieldname
                                    + ",'d')<>to_date('" + escapeSqlValue(fieldvalue)
                                    + "','yyyy-mm-dd')";
                        } else {
                            conds = conds + " and " + fieldname + "<>'"
                                    + escapeSqlValue(fieldvalue) + "'";
                        }
                    } else if ("c".equals(operator)) {
                        conds = conds + " and " + fieldname + " like '%"
                                + escapeSqlValue(fieldvalue) + "%'";
                    } else if ("nc".equals(operator)) {
                        conds = conds + " and " + fieldname
                                + " not like '%" + escapeSqlValue(fieldvalue)
                                + "%'";
                    } else if ("gt".equals(operator)) {
                        if ("lastmodifydate".equals(fieldname)
                                || "createdate".equals(fieldname)) {
                            conds = conds + " and trunc(" + fieldname
                                    + ",'d')>to_date('" + escapeSqlValue(fieldvalue)
                                    + "','yyyy-mm-dd')";
                        } else {
                            conds = conds + " and " + fieldname
                                    + ">'" + escapeSqlValue(fieldvalue) + "'";
                        }
                    } else if ("lt".equals(operator)) {
                        if ("lastmodifydate".equals(fieldname)
                                || "createdate".equals(fieldname)) {
                            conds = conds + " and trunc(" + fieldname
                                    + ",'d')<to_date('" + escapeSqlValue(fieldvalue)
                                    + "','yyyy-mm-dd')";
                        } else {
                            conds = conds + " and " + fieldname
                                    + "<'" + escapeSqlValue(fieldvalue) + "'";
                        }
                    } else if ("s".equals(operator)) {
                        conds = conds + " and " + fieldname + " like '"
                                + escapeSqlValue(fieldvalue) + "%'";
                    }
                }
            }

            // id names the price book being filled; keywords and conds narrow the product list,
            // and page and pageSize select the page.
            ServiceResult sr = bo.addProductToPricebook(id, keywords, conds, page, pageSize);
            if (sr.isSuccess()) {
                // On success the service's values replace the request's, including conds, page and
                // pageSize, so the page carries the service's filter and paging forward.
                obj = (Map<String, String>) sr.get("obj");
                this.saveContent = saveContent;
                this.keywords = keywords;
                fieldlist = (List<Map>) sr.get("fieldlist");
                conds = sr.getString("conds");
                titleFieldList = (List<Map>) sr.get("titleFieldList");
                pricelist = (List<Map>) sr.get("listpricelist");
                page = (Integer) sr.get("page");   //当前页值
                pageSize = (Integer) sr.get("pageSize");// 每页显示条数
                return "addproducttopricebook";
            }
            // On a failed result the service's rtnInfo text becomes the page message, and control
            // falls through to the final return of error.
            this.addActionMessage(sr.getRtnInfo());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    /**
     * 更新查询
     *
     * @return String
     */
    public String modifyPricebookView() {
        PriceBookBo bo = new PriceBookBo();
        try {
            // Sends the changed field selection and the current view, and gets back everything the
            // edit page needs. That is why it renders the same editpricebookview page as
            // editPricebookView.
            ServiceResult sr = bo.modifyPricebookView(objid, viewId, selectedFields, curView);
            if (sr.isSuccess()) {
                fieldlist = (List<Map>) sr.get("fieldList");
                selectedFieldList = (List<Map>) sr.get("selectedFieldList");
                pricebookViewList = (List<Map>) sr.get("pricebookViewList");
                pricelist = (List<Map>) sr.get("pricelist");
                view = (TpSysView) sr.get("view");
                // view must be present in the result, since its filter is read at once. fscope
                // gives the edit page the saved filter scope.
                fscope = view.getFilter();
                val2type = (String) sr.get("val2type");
                conditions = (List<Map>) sr.get("conditions");
                sysObj = (TpSysObject) sr.get("sysObj");
                // managePublicView is a primitive, so a Boolean must be stored under
                // managePublicView.
                managePublicView = (Boolean) sr.get("managePublicView");
                hasSelected = (String) sr.get("hasSelected");
                data = (String) sr.get("data");
                return "editpricebookview";
            }
            return "error";
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
            return "error";
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
            return "error";
        }
    }

    /**
     * 编辑单价手册视图
     *
     * @return String
     */
    public String editPricebookView() {
        PriceBookBo bo = new PriceBookBo();
        try {

            // Loads the view edit page for id. The list entry here is named pricebooklist and the
            // view entry obj, unlike the names modifyPricebookView reads.
            ServiceResult sr = bo.editPricebookView(id);
            if (sr.isSuccess()) {
                fieldlist = (List<Map>) sr.get("fieldlist");
                selectedFieldList = (List<Map>) sr.get("selectedFieldList");
                pricelist = (List<Map>) sr.get("pricebooklist");
                view = (TpSysView) sr.get("obj");
                val2type = sr.getString("val2type");
                managePublicView = (Boolean) sr.get("managePublicView");
                data = (String) sr.get("data");

                return "editpricebookview";
            }
            return "error";
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
            return "error";
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
            return "error";
        }
    }

    /**
     * 根据saveContent中的过滤条件拼接conds并查询单价手册列表
     *
     * @return String
     */
    private String addPriceBook() {
        PriceBookBo bo = new PriceBookBo();
        try {
            conds = null;
            // Only a null saveContent skips parsing here; an empty string is also handed to
            // JSONArray.fromObject.
            if (saveContent != null) {
                JSONArray jarray = JSONArray.fromObject(saveContent);
                conds = " 1=1 ";
                JSONObject jo;
                String fieldname;
                String operator;

                String fieldvalue;
                // Same row-to-clause rules as the loop in addProductToPricebook. A change to one
                // loop needs the same change in the other to keep the two filters alike.
                for (int i = 0; i < jarray.size(); i++) {
                    jo = jarray.getJSONObject(i);
                    fieldname = (String) jo.get("fieldname");
                    operator = (String) jo.get("operator");
                    fieldvalue = (String) jo.get("condvalue");
                    // 字段名只允许字母、数字、下划线和点
                    if (fieldname == null || !fieldname.matches("[A-Za-z0-9_.]+")) {
                        continue;
                    }
                    if ("e".equals(operator)) {
                        if ("真".equals(fieldvalue) && "isenable".equals(fieldname)) {
                            conds = conds + " and " + fieldname + "='true'";
                        } else if ("假".equals(fieldvalue) && "isenable".equals(fieldname)) {
                            conds = conds + " and " + fieldname + "='false'";
                        } else if ("lastmodifydate".equals(fieldname)
                                || "createdate".equals(fieldname)) {
                            conds = conds + " and trunc(" + fieldname
                                    + ",'d')=to_date('" + escapeSqlValue(fieldvalue)
                                    + "','yyyy-mm-dd')";
                        } else {
                            conds = conds + " and " + fieldname + "='"
                                    + escapeSqlValue(fieldvalue) + "'";
                        }
                    } else if ("ne".equals(operator)) {
                        if ("真".equals(fieldvalue) && "isenable".equals(fieldname)) {
                            conds = conds + " and " + fieldname + "<>'true'";
                        } else if ("假".equals(fieldvalue) && "isenable".equals(fieldname)) {
                            conds = conds + " and " + fieldname + "<>'false'";
                        } else if ("lastmodifydate".equals(fieldname)
                                || "createdate".equals(fieldname)) {
                            conds = conds + " and trunc(" + fieldname
                                    + ",'d')<>to_date('" + escapeSqlValue(fieldvalue)
                                    + "','yyyy-mm-dd')";
                        } else {
                            conds = conds + " and " + fieldname + "<>'"
                                    + escapeSqlValue(fieldvalue) + "'";
                        }
                    } else if ("c".equals(operator)) {
                        conds = conds + " and " + fieldname + " like '%"
                                + escapeSqlValue(fieldvalue) + "%'";
                    } else if ("nc".equals(operator)) {
                        conds = conds + " and " + fieldname
                                + " not like '%" + escapeSqlValue(fieldvalue)
                                + "%'";
                    } else if ("gt".equals(operator)) {
                        if ("lastmodifydate".equals(fieldname)
                                || "createdate".equals(fieldname)) {
                            conds = conds + " and trunc(" + fieldname
                                    + ",'d')>to_date('" + escapeSqlValue(fieldvalue)
                                    + "','yyyy-mm-dd')";
                        } else {
                            conds = conds + " and " + fieldname
                                    + ">'" + escapeSqlValue(fieldvalue) + "'";
                        }
                    } else if ("lt".equals(operator)) {
                        if ("lastmodifydate".equals(fieldname)
                                || "createdate".equals(fieldname)) {
                            conds = conds + " and trunc(" + fieldname
                                    + ",'d')<to_date('" + escapeSqlValue(fieldvalue)
                                    + "','yyyy-mm-dd')";
                        } else {
                            conds = conds + " and " + fieldname
                                    + "<'" + escapeSqlValue(fieldvalue) + "'";
                        }
                    } else if ("s".equals(operator)) {
                        conds = conds + " and " + fieldname + " like '"
                                + escapeSqlValue(fieldvalue) + "%'";
                    }
                }
            }
            // Unlike addProductToPricebook, no paging values are sent and conds is not read back
            // from the result.
            ServiceResult sr = bo.addPriceBook(id, keywords, conds);
            if (sr.isSuccess()) {
                this.saveContent = saveContent;
                priceBookList = (List<Map>) sr.get("pricebooklist");
                // id is replaced with the id the service returns, so the addpricebook page works
                // with that id.
                id = (String) sr.get("id");
                return "addpricebook";
            }
            return "error";
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
            return "error";
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
            return "error";
        }
    }

    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSqlValue(String value) {
        // Doubles every single quote so the value stays inside its quoted literal; O'Brien becomes
        // O''Brien. A null value returns null, and string concatenation then writes the text null.
        // A row with no condvalue and operator e therefore adds " and name='null'".
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Loads the standard prices of one product for id and itemid, along with productName and
     * enableMulCurrency, for the setstandardprice page.
     */
    public String setStandardPrice() {
        PriceBookBo bo = new PriceBookBo();
        CommonService cs = new CommonService();
        try {
            ServiceResult sr = bo.setStandardPrice(id, itemid);
            // The AppContext is built before the success check but assigned only on success, so
            // appContext keeps its earlier value on failure.
            AppContext ac = new AppContext();
            if (sr.isSuccess()) {
                ac.setTabId((String) sr.get("pagetabid"));
                appContext = ac;
                productName = (String) sr.get("productName");
                enableMulCurrency = (String) sr.get("enableMulCurrency");
                standardPricelist = (List<Map>) sr.get("standardPricelist");
                return "setstandardprice";
            }
            this.addActionMessage(sr.getRtnInfo());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    /**
     * Sends the chosen productids for the price book and renders the same setlistprice page as
     * setListPrice, adding obj for the price-book header.
     */
    public String setListPriceToBook() {
        PriceBookBo bo = new PriceBookBo();
        try {
            ServiceResult sr = bo.setListPriceToBook(id, itemid, productids);
            AppContext ac = new AppContext();
            if (sr.isSuccess()) {
                ac.setTabId((String) sr.get("pagetabid"));
                appContext = ac;
                pricelist = (List<Map>) sr.get("pricelist");
                obj = (Map<String, String>) sr.get("obj");
                return "setlistprice";
            }
            this.addActionMessage(sr.getRtnInfo());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    /**
     * 添加列表价格
     *
     * @return String
     */
    public String setListPrice() {
        PriceBookBo bo = new PriceBookBo();
        try {
            // pricebookids lists the chosen price books, and optype is echoed back by the service
            // for the next step.
            ServiceResult sr = bo.setListPrice(id, itemid, pricebookids, optype);
            AppContext ac = new AppContext();
            if (sr.isSuccess()) {
                ac.setTabId((String) sr.get("pagetabid"));
                appContext = ac;
                pricelist = (List<Map>) sr.get("pricelist");
                optype = sr.getString("optype");
                return "setlistprice";
            }
            this.addActionMessage(sr.getRtnInfo());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    public String saveListPrice() {
        PriceBookBo bo = new PriceBookBo();
        try {
            // jsonmsg carries the edited prices as JSON text; the service returns the id whose
            // detail page should follow.
            ServiceResult sr = bo.saveListPrice(id, jsonmsg);
            if (sr.isSuccess()) {
                id = (String) sr.get("id");
                //以009开头的id跳转到query.action的详细页,否则跳转到单价手册的详细页
                if (id == null || !id.startsWith("009")) {
                    // For example, a returned id of 00912 goes to query.action?m=query&id=00912. A
                    // null id goes to pricebook.action?m=query&id=null.
                    rtnURL = "pricebook.action?m=query&id=" + id;
                } else {
                    rtnURL = "query.action?m=query&id="
                            + id;
                }
                // queryproduct is shared with savePrice and deleteItem; in each case rtnURL
                // carries the target page.
                return "queryproduct";
            }
            this.addActionMessage(sr.getRtnInfo());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    /**
     * 保存产品前台点击保存后,返回到具体的产品详细页
     *
     * @return String
     */
    public String savePrice() {
        PriceBookBo bo = new PriceBookBo();
        CommonService cs = new CommonService();
        try {
            // Same input pair as saveListPrice, but the next page is always the generic query
            // detail page, whatever the prefix of id.
            ServiceResult sr = bo.savePrice(id, jsonmsg);
            if (sr.isSuccess()) {
                id = (String) sr.get("id");
                rtnURL = "query.action?m=query&id=" + id;
                return "queryproduct";
            }
            this.addActionMessage(sr.getRtnInfo());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    /**
     * 获得所有的单价手册列表并按照使能状态分类显示
     *
     * @return String
     */
    public String listPriceBook() {
        PriceBookBo bo = new PriceBookBo();
        CommonService cs = new CommonService();
        try {
            // The profile id comes from the logged-in user and scopes which price books the
            // service lists.
            String profileId = cs.getLoginUserProfileId();

            ServiceResult sr = bo.listPriceBook(profileId);
            AppContext ac = new AppContext();
            if (sr.isSuccess()) {
                // pagetabid from the result becomes the tab id of a new AppContext, which selects
                // the page tab.
                ac.setTabId((String) sr.get("pagetabid"));
                appContext = ac;
                activedPriceBookList = (List<Map>) sr
                        .get("activedPriceBookList");
                inActivedPriceBookList = (List<Map>) sr
                        .get("inActivedPriceBookList");
                insPricebook = sr.getString("insPricebook");
                updPricebook = sr.getString("updPricebook");
                return "list";
            }
            this.addActionMessage(sr.getRtnInfo());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    public String detail() {
        PriceBookBo bo = new PriceBookBo();
        try {
            // The same bo.query call backs both detail and edit; detail also reads the permission
            // strings and the product list.
            ServiceResult sr = bo.query(id);

            if (sr.isSuccess()) {
                obj = (Map<String, String>) sr.get("obj");
                // The login user id is compared with the record's ownerid entry.
                String loginuserid = WebUtils.getLoginUserId();
                insPricebook = sr.getString("insPricebook");
                updPricebook = sr.getString("updPricebook");
                delPricebook = sr.getString("delPricebook");
                String ownerid = obj.get("ownerid");
                // canshare is 1 when the login user owns the price book, or when the user's
                // profile id equals aaa000001, and 0 otherwise.
                if (loginuserid.equals(ownerid) || "aaa000001".equals(WebUtils.getLoginUserInfo().getProfileId())) {
                    canshare = "1";
                } else {
                    canshare = "0";
                }
                productlist = (List<Map>) sr.get("productlist");
                return "detail";
            }
            // On failure this handler shows the return code, not rtnInfo, as the message; detail,
            // edit, setEnable and save all do the same.
            this.addActionMessage(sr.getRtnCode());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    public String edit() {
        PriceBookBo bo = new PriceBookBo();
        try {
            ServiceResult sr = bo.query(id);
            if (sr.isSuccess()) {
                // Only obj is copied; the edit page gets no product list or permission strings.
                obj = (Map<String, String>) sr.get("obj");
                return "edit";
            }
            this.addActionMessage(sr.getRtnCode());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    public String setEnable() {
        PriceBookBo bo = new PriceBookBo();
        try {
            ServiceResult sr = bo.setEnable(id, isenable);
            if (sr.isSuccess()) {
                // After a successful change, the result is whatever listPriceBook returns. If
                // reloading the list fails, the enable change still stands but the result is
                // error.
                this.jsonmsg = "success";
                return this.listPriceBook();
            }
            this.addActionMessage(sr.getRtnCode());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    public String delete() {
        PriceBookBo bo = new PriceBookBo();
        try {
            ServiceResult sr = bo.delete(id);
            if (sr.isSuccess()) {
                // A successful delete reloads the list directly rather than redirecting, so this
                // request renders the list page.
                return this.listPriceBook();
            }
            // Read only when the delete was refused. validpage is unboxed, so the service must
            // supply it on that path.
            boolean validpage = (Boolean) sr.get("validpage");
            if (validpage) {
                // When validpage is set, the deleteredirect1 page shows the returned pricebook,
                // opptList and id.
                pricebook = (Map) sr.get("pricebook");
                opptList = (List<Map>) sr.get("opptList");
                id = (String) sr.get("id");
                return "deleteredirect1";
            }
            this.addActionMessage(sr.getRtnInfo());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    public String deleteItem() {
        PriceBookBo bo = new PriceBookBo();
        try {
            ServiceResult sr = bo.deleteItem(itemid, forcedel);
            if (sr.isSuccess()) {
                // A non-empty rtnURL is URL-decoded once and used as the target of queryproduct;
                // for example, pricebook.action%3Fm%3Dlist becomes pricebook.action?m=list.
                // Without it the list page is reloaded.
                if (rtnURL != null && !"".equals(rtnURL)) {
                    rtnURL = URLDecoder.decode(rtnURL);
                    return "queryproduct";
                } else {
                    return this.listPriceBook();
                }
            }
            // A refused delete adds no message. It fills pricelist, product and pricebook from the
            // result for the deleteredirect page, where forcedel can be chosen for a second
            // attempt.
            pricelist = (List<Map>) sr.get("otherItemList");
            product = (Map) sr.get("product");
            pricebook = (Map) sr.get("pricebook");
            itemid = (String) sr.get("itemid");
            return "deleteredirect";

        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    public String save() {
        PriceBookBo bo = new PriceBookBo();
        try {
            // copyfrom is passed with the edited record, so the service decides whether to copy
            // from another price book.
            ServiceResult sr = bo.save(obj, copyfrom);
            if (sr.isSuccess()) {
                // Both branches redirect: to the caller's rtnURL if one was sent, otherwise to the
                // price-book list.
                if (rtnURL != null && !"".equals(rtnURL)) {
                    return "redirectURL";
                } else {
                    rtnURL = "/pricebook.action?m=list";
                    return "redirectURL";
                }
            }
            this.addActionMessage(sr.getRtnCode());
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
        }
        return "error";
    }

    public String newpage() {
        PriceBookBo bo = new PriceBookBo();
        try {
            // The new-price-book page gets a tab id and the list of existing price books from the
            // service.
            ServiceResult sr = bo.newpage();
            AppContext ac = new AppContext();
            if (sr.isSuccess()) {
                ac.setTabId((String) sr.get("pagetabid"));
                appContext = ac;
                priceBookList = (List<Map>) sr.get("pricebooklist");
                return "newpricebook";
            }
            return "error";
        } catch (BusiException ex) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, ex.toString(), ex);
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.view.badprevilege"));
            return "error";
        } catch (Exception e) {
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            e.printStackTrace();
            this.addActionMessage(LocalUtils
                    .getMessage("message.error.user.service.common"));
            return "error";
        }
    }


    /**
     * The accessors from here to the end expose the fields to the rendered page. They are plain
     * pass-throughs except getPricebookViewList.
     */
    public Integer getAllpage() {
        return allpage;
    }

    public void setAllpage(Integer allpage) {
        this.allpage = allpage;
    }

    public Integer getListsize() {
        return listsize;
    }

    public void setListsize(Integer listsize) {
        this.listsize = listsize;
    }

    public List<Map> getTitleFieldList() {
        return titleFieldList;
    }

    public void setTitleFieldList(List<Map> titleFieldList) {
        this.titleFieldList = titleFieldList;
    }

    public List<Map> getActivedPriceBookList() {
        return activedPriceBookList;
    }

    public void setActivedPriceBookList(List<Map> activedPriceBookList) {
        this.activedPriceBookList = activedPriceBookList;
    }

    public List<Map> getInActivedPriceBookList() {
        return inActivedPriceBookList;
    }

    public void setInActivedPriceBookList(List<Map> inActivedPriceBookList) {
        this.inActivedPriceBookList = inActivedPriceBookList;
    }

    public String getIsenable() {
        return isenable;
    }

    public void setIsenable(String isenable) {
        this.isenable = isenable;
    }

    public String getJsonmsg() {
        return jsonmsg;
    }

    public void setJsonmsg(String jsonmsg) {
        this.jsonmsg = jsonmsg;
    }

    public List<Map> getPriceBookList() {
        return priceBookList;
    }

    public void setPriceBookList(List<Map> priceBookList) {
        this.priceBookList = priceBookList;
    }

    /**
     * obj is exposed as a raw Map; the setter accepts any Map and stores it in the field typed
     * Map<String, String>.
     */
    public Map getObj() {
        return obj;
    }

    public void setObj(Map obj) {
        this.obj = obj;
    }

    public String getCopyfrom() {
        return copyfrom;
    }

    public void setCopyfrom(String copyfrom) {
        this.copyfrom = copyfrom;
    }

    public List<Map> getProductlist() {
        return productlist;
    }

    public void setProductlist(List<Map> productlist) {
        this.productlist = productlist;
    }

    public List<Map> getStandardPricelist() {
        return standardPricelist;
    }

    public void setStandardPricelist(List<Map> standardPricelist) {
        this.standardPricelist = standardPricelist;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    /**
     * The filter handlers never change saveContent, so the page can read back the same JSON rows
     * it sent.
     */
    public String getSaveContent() {
        return saveContent;
    }

    public void setSaveContent(String saveContent) {
        this.saveContent = saveContent;
    }
    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getEnableMulCurrency() {
        return enableMulCurrency;
    }

    public void setEnableMulCurrency(String enableMulCurrency) {
        this.enableMulCurrency = enableMulCurrency;
    }
    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
    /**
     * After addProductToPricebook this returns the service's conds, not the fragment built
     * locally.
     */
    public String getConds() {
        return conds;
    }

    public void setConds(String conds) {
        this.conds = conds;
    }
    public List<Map> getPricelist() {
        return pricelist;
    }

    public void setPricelist(List<Map> pricelist) {
        this.pricelist = pricelist;
    }
    public String getPricebookids() {
        return pricebookids;
    }

    public void setPricebookids(String pricebookids) {
        this.pricebookids = pricebookids;
    }
    public List<Map> getFieldlist() {
        return fieldlist;
    }

    public void setFieldlist(List<Map> fieldlist) {
        this.fieldlist = fieldlist;
    }
    public String getProductids() {
        return productids;
    }

    public void setProductids(String productids) {
        this.productids = productids;
    }

    public String getOptype() {
        return optype;
    }

    public void setOptype(String optype) {
        this.optype = optype;
    }

    public List<Map> getSelectedFieldList() {
        return selectedFieldList;
    }

    public void setSelectedFieldList(List<Map> selectedFieldList) {
        this.selectedFieldList = selectedFieldList;
    }

    public String getVal2type() {
        return val2type;
    }

    public void setVal2type(String val2type) {
        this.val2type = val2type;
    }

    /**
     * Returns a new empty list when nothing was set, so the page can iterate without a null check;
     * that list is not stored, so additions to it are lost.
     */
    public List<Map> getPricebookViewList() {
        if (pricebookViewList == null) {
            return new ArrayList();
        }
        return pricebookViewList;

    }

    public void setPricebookViewList(List<Map> pricebookViewList) {
        this.pricebookViewList = pricebookViewList;
    }

    public TpSysView getView() {
        return view;
    }

    public void setView(TpSysView view) {
        this.view = view;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    /**
     * False unless one of the two view-editing handlers set it, since a primitive boolean field
     * defaults to false.
     */
    public boolean isManagePublicView() {
        return managePublicView;
    }

    public void setManagePublicView(boolean managePublicView) {
        this.managePublicView = managePublicView;
    }

    public List<Map> getViewList() {
        return viewList;
    }

    public void setViewList(List<Map> viewList) {
        this.viewList = viewList;
    }

    public TpSysView getCurView() {
        return curView;
    }

    public void setCurView(TpSysView curView) {
        this.curView = curView;
    }

    public String getPricebookId() {
        return pricebookId;
    }

    public void setPricebookId(String pricebookId) {
        this.pricebookId = pricebookId;
    }

    /**
     * False unless queryList stored a value.
     */
    public boolean getCanModify() {
        return canModify;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public Map getProduct() {
        return product;
    }

    public void setProduct(Map product) {
        this.product = product;
    }

    public Map getPricebook() {
        return pricebook;
    }

    public void setPricebook(Map pricebook) {
        this.pricebook = pricebook;
    }

    public String getForcedel() {
        return forcedel;
    }

    public void setForcedel(String forcedel) {
        this.forcedel = forcedel;
    }

    public String getSelectedFields() {
        return selectedFields;
    }

    public void setSelectedFields(String selectedFields) {
        this.selectedFields = selectedFields;
    }

    public String getFscope() {
        return fscope;
    }

    public void setFscope(String fscope) {
        this.fscope = fscope;
    }

    public TpSysObject getSysObj() {
        return sysObj;
    }

    public void setSysObj(TpSysObject sysObj) {
        this.sysObj = sysObj;
    }

    public List<Map> getConditions() {
        return conditions;
    }

    public void setConditions(List<Map> conditions) {
        this.conditions = conditions;
    }

    public String getTablabel() {
        return tablabel;
    }

    public void setTablabel(String tablabel) {
        this.tablabel = tablabel;
    }

    public List<Map> getOpptList() {
        return opptList;
    }

    public void setOpptList(List<Map> opptList) {
        this.opptList = opptList;
    }

    /**
     * Null unless detail ran in this request.
     */
    public String getCanshare() {
        return canshare;
    }

    public void setCanshare(String canshare) {
        this.canshare = canshare;
    }

    public String getInsPricebook() {
        return insPricebook;
    }

    public void setInsPricebook(String insPricebook) {
        this.insPricebook = insPricebook;
    }

    public String getUpdPricebook() {
        return updPricebook;
    }

    public void setUpdPricebook(String updPricebook) {
        this.updPricebook = updPricebook;
    }

    /**
     * Only detail sets delPricebook; after any other handler it is null.
     */
    public String getDelPricebook() {
        return delPricebook;
    }

    public void setDelPricebook(String delPricebook) {
        this.delPricebook = delPricebook;
    }

    /**
     * Set only by the two view-editing handlers, from the service's data entry.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Set only by modifyPricebookView, from the service's hasSelected entry.
     */
    public String getHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(String hasSelected) {
        this.hasSelected = hasSelected;
    }

}
