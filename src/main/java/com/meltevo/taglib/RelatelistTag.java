/*
 * Looks up one related record and exposes it as a page attribute for the tag body. doStartTag
 * reads the TpSysObject whose schemetableName equals relatedObjId, plus its enabled, non-deleted
 * TpSysSchemetable field rows. QueryUtilService turns these into a select, which is narrowed by
 * fldName = relatedId. The first row is stored under the name given to setVar. If fldName is not a
 * plain identifier, or no row comes back, the body is skipped. doEndTag and release clear the
 * per-use state.
 */
package com.meltevo.taglib;

import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.query.service.QueryUtilService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class RelatelistTag extends BodyTagSupport {

    private String relatedId;

    private String relatedObjId;

    private String fldName;

    private List<TpSysSchemetable> list;
    private Map item;
    private Iterator<Map> data;

    private String itemid;

    /**
     * Each tag instance gets its own QueryUtilService.
     */
    private QueryUtilService queryUtilService = new QueryUtilService();

    @Override
    public int doStartTag() throws JspException {
        try {
            // fldName is placed into SQL as a column name, so it must start with a letter or
            // underscore followed only by letters, digits or underscores. Names such as "t0.name"
            // or "a b" skip the body.
            if (!isColumnName(fldName)) {
                return SKIP_BODY;
            }
            // Doubling single quotes keeps the value inside the quoted SQL literal, so O'Neil
            // becomes O''Neil. A null id becomes the text "null".
            String objId = String.valueOf(relatedObjId).replace("'", "''");
            List<TpSysObject> relateobj = queryUtilService.query(TpSysObject.class, "schemetableName='" + objId + "'");
            list = queryUtilService.query(TpSysSchemetable.class, "isDeleted='0' and fieldState='enable' and schemetableId='" + objId + "'");
            // If no TpSysObject matches, get(0) throws. The exception is caught below, and the
            // body is still included.
            String sql = queryUtilService.getQuerySQLByFields(list, relateobj.get(0));
            sql += " and t0." + fldName + "='" + String.valueOf(relatedId).replace("'", "''") + "'";
            // Only the first row is used. The iterator is kept in the data field and exposed by
            // getData.
            data = queryUtilService.queryBySQL(sql).iterator();
            if (data.hasNext()) {
                item = data.next();
            }else{
                return SKIP_BODY;
            }
            // Publishes the row under the var name in page scope so the body can read it.
            continueNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after a caught exception, in which case the body runs without a freshly set
        // attribute.
        return EVAL_BODY_INCLUDE;
    }

    private static boolean isColumnName(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    protected void continueNext() throws JspTagException {
        if (item == null) {
            pageContext.removeAttribute(itemid);
        } else {
            pageContext.setAttribute(itemid, item);
        }
    }

    public void initParam() {
    }

    /**
     * The var attribute names the page attribute that receives the row.
     */
    public void setVar(String var) {
        itemid = var;
    }

    @Override
    public void release() {
        super.release();
        // relatedObjId and fldName keep their values here. Only the lookup state and ids are
        // cleared.
        this.id = null;
        this.relatedId = null;
        this.list = null;
        this.item = null;
        this.data = null;
        this.itemid = null;
    }

    @Override
    public int doEndTag() throws JspException {
        // Clears the same state as release, so a reused tag instance starts without a leftover row
        // or iterator. EVAL_PAGE lets the rest of the page run.
        this.id = null;
        this.relatedId = null;
        this.list = null;
        this.item = null;
        this.data = null;
        this.itemid = null;
        return EVAL_PAGE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getRelatedObjId() {
        return relatedObjId;
    }

    public void setRelatedObjId(String relatedObjId) {
        this.relatedObjId = relatedObjId;
    }

    public String getFldName() {
        return fldName;
    }

    public void setFldName(String fldName) {
        this.fldName = fldName;
    }

    public List<TpSysSchemetable> getList() {
        return list;
    }

    public void setList(List<TpSysSchemetable> list) {
        this.list = list;
    }

    public Iterator<Map> getData() {
        return data;
    }

    public void setData(Iterator<Map> data) {
        this.data = data;
    }
}
