/*
 * Thin client for the remote "Tp.Sys.PriceBook" service, covering price book listing, editing,
 * enabling, deletion, item pricing, product assignment and saved list views. Every method builds a
 * fresh ServiceCaller for that service, adds its arguments as named parameters, runs one named
 * operation and returns the ServiceResult unchanged. The class holds no fields, so it shares no
 * state between calls and sets no call order of its own. Any exception thrown by the caller
 * propagates to whoever invoked the method.
 */
package com.meltevo.platform.applicationsetup.crm.modpricebook;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysView;

import java.util.Map;

public class PriceBookBo {

    /**
     * The profile id is forwarded as is, so a null or blank value reaches the listPriceBook
     * operation unchanged.
     */
    public ServiceResult listPriceBook(String profileid) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("profileid", profileid);
        ServiceResult sr = sc.execute("listPriceBook");
        return sr;
    }

    /**
     * Both copyfrom and the entity map are sent, the map as an object parameter; nothing is
     * validated or serialized here.
     */
    public ServiceResult save(Map obj, String copyfrom) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("copyfrom", copyfrom);
        sc.addParameter("entity", obj);
        ServiceResult sr = sc.execute("save");
        return sr;
    }

    /**
     * Loads one price book by its id through the query operation.
     */
    public ServiceResult query(String id) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        ServiceResult sr = sc.execute("query");
        return sr;
    }

    /**
     * isenable is a String sent verbatim, so which values count as enabled is up to the service.
     */
    public ServiceResult setEnable(String id, String isenable) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("isenable", isenable);
        ServiceResult sr = sc.execute("setEnable");
        return sr;
    }

    public ServiceResult delete(String id) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        ServiceResult sr = sc.execute("delete");
        return sr;
    }

    /**
     * forcedel travels as a String next to the item id to the deleteItem operation.
     */
    public ServiceResult deleteItem(String id, String forcedel) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("forcedel", forcedel);
        ServiceResult sr = sc.execute("deleteItem");
        return sr;
    }

    /**
     * This is the only call that adds no parameters before running its operation.
     */
    public ServiceResult newpage() throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        ServiceResult sr = sc.execute("newpage");
        return sr;
    }

    /**
     * Sends the price book id together with a single item id to setStandardPrice.
     */
    public ServiceResult setStandardPrice(String id, String itemid) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("itemid", itemid);
        ServiceResult sr = sc.execute("setStandardPrice");
        return sr;
    }

    /**
     * The pricebooks argument goes out under the parameter name pricebookids, so the service side
     * must read that name, not the Java argument name.
     */
    public ServiceResult setListPrice(String id, String itemid, String pricebooks, String optype) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("itemid", itemid);
        sc.addParameter("optype", optype);
        sc.addParameter("pricebookids", pricebooks);
        ServiceResult sr = sc.execute("setListPrice");
        return sr;
    }

    public ServiceResult setListPriceToBook(String id, String itemid, String productids) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("itemid", itemid);
        sc.addParameter("productids", productids);
        ServiceResult sr = sc.execute("setListPriceToBook");
        return sr;
    }

    /**
     * jsonmsg is passed as an already encoded string; this method neither builds nor checks it,
     * and saveListPrice below does the same.
     */
    public ServiceResult savePrice(String id, String jsonmsg) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("jsonmsg", jsonmsg);
        ServiceResult sr = sc.execute("savePrice");
        return sr;
    }

    public ServiceResult saveListPrice(String id, String jsonmsg) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("jsonmsg", jsonmsg);
        ServiceResult sr = sc.execute("saveListPrice");
        return sr;
    }

    public ServiceResult addPriceBook(String id, String keywords, String conds) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("keywords", keywords);
        sc.addParameter("conds", conds);
        ServiceResult sr = sc.execute("addPriceBook");
        return sr;
    }

    public ServiceResult addPriceBookSetPrice(String id, String pricebookid) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("pricebookid", pricebookid);
        ServiceResult sr = sc.execute("addPriceBookSetPrice");
        return sr;
    }

    public ServiceResult addPriceBookSave(String id, String saveContent) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("saveContent", saveContent);
        ServiceResult sr = sc.execute("addPriceBookSetPrice");
        return sr;
    }

    /**
     * page and pagesize are ints added as they are, so zero or negative values reach the service
     * unchanged.
     */
    public ServiceResult addProductToPricebook(String id, String keywords, String conds, int page, int pagesize) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        sc.addParameter("keywords", keywords);
        sc.addParameter("conds", conds);
        sc.addParameter("page", page);
        sc.addParameter("pagesize", pagesize);
        ServiceResult sr = sc.execute("addProductToPricebook");
        return sr;
    }

    /**
     * The view object is sent alongside its id, and selectedFields goes out under the key
     * selectedFiledIds; the result is returned directly rather than through a local.
     */
    public ServiceResult modifyPricebookView(String obj, String viewId, String selectedFields, TpSysView view) throws Exception {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.PriceBook");
        caller.addParameter("viewId", viewId);
        caller.addParameter("obj", obj);
        caller.addParameter("view", view);
        caller.addParameter("selectedFiledIds", selectedFields);

        return caller.execute("modifyPricebookView");

    }
    
    public ServiceResult editPricebookView(String id) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("id", id);
        ServiceResult sr = sc.execute("editPricebookView");
        return sr;
    }

    /**
     * Unlike addProductToPricebook, the page size key here is pageSize and the operation name is
     * lowercase querylist; both must match the service exactly.
     */
    public ServiceResult queryList(String viewId, String profileId, int page, int pagesize) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("profileId", profileId);
        sc.addParameter("viewId", viewId);
        sc.addParameter("page", page);
        sc.addParameter("pageSize", pagesize);
        ServiceResult sr = sc.execute("querylist");
        return sr;
    }

    public ServiceResult deleteView(String viewId) throws Exception {
        ServiceCaller sc = new ServiceCaller("Tp.Sys.PriceBook");
        sc.addParameter("viewId", viewId);
        ServiceResult sr = sc.execute("deleteView");
        return sr;
    }

}
