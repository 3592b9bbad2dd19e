/*
 * Holds one row of forecast history, covering best case, commit, pipeline, quota and closed
 * figures plus period, currency and audit fields. Each value lives as a named entry in the
 * inherited Cayenne property map, not in a Java field of its own. Setters go through
 * writeProperty, so the object's context records the change and the next commit saves it. Getters
 * go through readProperty and cast the stored Object to the declared type. Being abstract, the
 * class is used through a subclass, and the constants let queries and expressions name attributes
 * without repeating the strings.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysForecasthistory was generated for table tp_sys_forecasthistory. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysForecasthistory extends CayenneDataObject {

    /**
     * These strings are the keys for both the property map and the mapping, so changing one
     * without changing the model makes every accessor that uses it address an attribute the
     * mapping does not know.
     */
    public static final String ID_PROPERTY = "id";
    public static final String BESTCASEAMT_PROPERTY = "bestcaseamt";
    public static final String BESTCASEAMTMARK_PROPERTY = "bestcaseamtmark";
    public static final String BESTCASEOVER_PROPERTY = "bestcaseover";
    public static final String BESTCASEQNT_PROPERTY = "bestcaseqnt";
    public static final String BESTCASEQNTMARK_PROPERTY = "bestcaseqntmark";
    public static final String CLOSED_PROPERTY = "closed";
    public static final String CLOSEDQNT_PROPERTY = "closedqnt";
    public static final String COMMITAMT_PROPERTY = "commitamt";
    public static final String COMMITAMTMARK_PROPERTY = "commitamtmark";
    public static final String COMMITOVER_PROPERTY = "commitover";
    public static final String COMMITQNT_PROPERTY = "commitqnt";
    public static final String COMMITQNTMARK_PROPERTY = "commitqntmark";
    public static final String CURRENCY_PROPERTY = "currency";
    public static final String FORECASTOR_PROPERTY = "forecastor";
    public static final String FORECASTPERIOD_PROPERTY = "forecastperiod";
    public static final String FORECASTYEAR_PROPERTY = "forecastyear";
    public static final String FORECATTYPE_PROPERTY = "forecattype";
    public static final String FORENUM_PROPERTY = "forenum";
    public static final String PERIOADNUMBER_PROPERTY = "perioadnumber";
    public static final String PIPELINEAMT_PROPERTY = "pipelineamt";
    public static final String PIPELINEQNT_PROPERTY = "pipelineqnt";
    public static final String PRODUCTFAMILY_PROPERTY = "productfamily";
    public static final String QUOTAQNT_PROPERTY = "quotaqnt";
    public static final String QUOTAS_PROPERTY = "quotas";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Database column of the primary key, kept apart from ID_PROPERTY, which is the object
     * attribute name; both happen to be "id" here.
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * The key is a plain String attribute, and nothing in this class generates or validates it, so
     * its value is whatever the caller sets.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        // Returns null when the attribute was never set or the column is null; the cast fails only
        // if a non-String was placed under this key, for example through getValues.
        return (String)readProperty(ID_PROPERTY);
    }
    
    /**
     * Amounts are held as text, so callers must parse them before doing arithmetic, and comparing
     * the raw values compares strings: "9" sorts after "10".
     */
    public void setBestcaseamt(String bestcaseamt) {
        writeProperty(BESTCASEAMT_PROPERTY, bestcaseamt);
    }
    public String getBestcaseamt() {
        return (String)readProperty(BESTCASEAMT_PROPERTY);
    }
    
    /**
     * The mark fields sit beside the amount and quantity fields and, like them, are free text with
     * no format enforced here.
     */
    public void setBestcaseamtmark(String bestcaseamtmark) {
        writeProperty(BESTCASEAMTMARK_PROPERTY, bestcaseamtmark);
    }
    public String getBestcaseamtmark() {
        return (String)readProperty(BESTCASEAMTMARK_PROPERTY);
    }
    
    public void setBestcaseover(String bestcaseover) {
        writeProperty(BESTCASEOVER_PROPERTY, bestcaseover);
    }
    public String getBestcaseover() {
        return (String)readProperty(BESTCASEOVER_PROPERTY);
    }
    
    /**
     * Quantities are also Strings, so a blank value and a zero are different stored values, and a
     * caller must decide how to treat each.
     */
    public void setBestcaseqnt(String bestcaseqnt) {
        writeProperty(BESTCASEQNT_PROPERTY, bestcaseqnt);
    }
    public String getBestcaseqnt() {
        return (String)readProperty(BESTCASEQNT_PROPERTY);
    }
    
    public void setBestcaseqntmark(String bestcaseqntmark) {
        writeProperty(BESTCASEQNTMARK_PROPERTY, bestcaseqntmark);
    }
    public String getBestcaseqntmark() {
        return (String)readProperty(BESTCASEQNTMARK_PROPERTY);
    }
    
    public void setClosed(String closed) {
        writeProperty(CLOSED_PROPERTY, closed);
    }
    public String getClosed() {
        return (String)readProperty(CLOSED_PROPERTY);
    }
    
    public void setClosedqnt(String closedqnt) {
        writeProperty(CLOSEDQNT_PROPERTY, closedqnt);
    }
    public String getClosedqnt() {
        return (String)readProperty(CLOSEDQNT_PROPERTY);
    }
    
    /**
     * The commit group repeats the best case pattern of amount, mark, over and quantity, and
     * nothing here keeps the two groups consistent with each other.
     */
    public void setCommitamt(String commitamt) {
        writeProperty(COMMITAMT_PROPERTY, commitamt);
    }
    public String getCommitamt() {
        return (String)readProperty(COMMITAMT_PROPERTY);
    }
    
    public void setCommitamtmark(String commitamtmark) {
        writeProperty(COMMITAMTMARK_PROPERTY, commitamtmark);
    }
    public String getCommitamtmark() {
        return (String)readProperty(COMMITAMTMARK_PROPERTY);
    }
    
    public void setCommitover(String commitover) {
        writeProperty(COMMITOVER_PROPERTY, commitover);
    }
    public String getCommitover() {
        return (String)readProperty(COMMITOVER_PROPERTY);
    }
    
    public void setCommitqnt(String commitqnt) {
        writeProperty(COMMITQNT_PROPERTY, commitqnt);
    }
    public String getCommitqnt() {
        return (String)readProperty(COMMITQNT_PROPERTY);
    }
    
    public void setCommitqntmark(String commitqntmark) {
        writeProperty(COMMITQNTMARK_PROPERTY, commitqntmark);
    }
    public String getCommitqntmark() {
        return (String)readProperty(COMMITQNTMARK_PROPERTY);
    }
    
    /**
     * Currency is stored per row, so amounts from different rows are comparable only when their
     * currency values match; nothing here converts them.
     */
    public void setCurrency(String currency) {
        writeProperty(CURRENCY_PROPERTY, currency);
    }
    public String getCurrency() {
        return (String)readProperty(CURRENCY_PROPERTY);
    }
    
    public void setForecastor(String forecastor) {
        writeProperty(FORECASTOR_PROPERTY, forecastor);
    }
    public String getForecastor() {
        return (String)readProperty(FORECASTOR_PROPERTY);
    }
    
    public void setForecastperiod(String forecastperiod) {
        writeProperty(FORECASTPERIOD_PROPERTY, forecastperiod);
    }
    public String getForecastperiod() {
        return (String)readProperty(FORECASTPERIOD_PROPERTY);
    }
    
    /**
     * The year is text as well, so range filters on it compare strings; equal-width values such as
     * four-digit years still order correctly.
     */
    public void setForecastyear(String forecastyear) {
        writeProperty(FORECASTYEAR_PROPERTY, forecastyear);
    }
    public String getForecastyear() {
        return (String)readProperty(FORECASTYEAR_PROPERTY);
    }
    
    /**
     * The attribute name is used exactly as mapped, so any lookup by string must spell it the same
     * way.
     */
    public void setForecattype(String forecattype) {
        writeProperty(FORECATTYPE_PROPERTY, forecattype);
    }
    public String getForecattype() {
        return (String)readProperty(FORECATTYPE_PROPERTY);
    }
    
    public void setForenum(String forenum) {
        writeProperty(FORENUM_PROPERTY, forenum);
    }
    public String getForenum() {
        return (String)readProperty(FORENUM_PROPERTY);
    }
    
    /**
     * The only numeric attribute in this class is an Integer, so the getter can return null, and
     * unboxing that result into an int throws NullPointerException.
     */
    public void setPerioadnumber(Integer perioadnumber) {
        writeProperty(PERIOADNUMBER_PROPERTY, perioadnumber);
    }
    public Integer getPerioadnumber() {
        return (Integer)readProperty(PERIOADNUMBER_PROPERTY);
    }
    
    /**
     * The pipeline fields have no mark or over counterpart, unlike the best case and commit
     * groups.
     */
    public void setPipelineamt(String pipelineamt) {
        writeProperty(PIPELINEAMT_PROPERTY, pipelineamt);
    }
    public String getPipelineamt() {
        return (String)readProperty(PIPELINEAMT_PROPERTY);
    }
    
    public void setPipelineqnt(String pipelineqnt) {
        writeProperty(PIPELINEQNT_PROPERTY, pipelineqnt);
    }
    public String getPipelineqnt() {
        return (String)readProperty(PIPELINEQNT_PROPERTY);
    }
    
    public void setProductfamily(String productfamily) {
        writeProperty(PRODUCTFAMILY_PROPERTY, productfamily);
    }
    public String getProductfamily() {
        return (String)readProperty(PRODUCTFAMILY_PROPERTY);
    }
    
    /**
     * Quota figures are strings like the rest, so any sum across rows needs a parse step for each
     * value.
     */
    public void setQuotaqnt(String quotaqnt) {
        writeProperty(QUOTAQNT_PROPERTY, quotaqnt);
    }
    public String getQuotaqnt() {
        return (String)readProperty(QUOTAQNT_PROPERTY);
    }
    
    public void setQuotas(String quotas) {
        writeProperty(QUOTAS_PROPERTY, quotas);
    }
    public String getQuotas() {
        return (String)readProperty(QUOTAS_PROPERTY);
    }
    
    /**
     * The audit ids are plain Strings, not relationships, so reading one does not fetch or check
     * the object it names.
     */
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    /**
     * No code in this class fills the audit dates on insert or update; they hold only what a
     * caller writes.
     */
    public void setCreatedate(Date createdate) {
        writeProperty(CREATEDATE_PROPERTY, createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty(CREATEDATE_PROPERTY);
    }
    
    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty(LASTMODIFYBYID_PROPERTY, lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty(LASTMODIFYBYID_PROPERTY);
    }
    
    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty(LASTMODIFYDATE_PROPERTY, lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the inherited map itself, not a copy. A put into it skips writeProperty, so the
        // context is not told of the change. A read from it skips readProperty, so an object whose
        // values have not been faulted in yet can show an empty map.
        return values;
    }

}
