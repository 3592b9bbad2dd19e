/*
 * Keeps one dashboard-report record as a Cayenne data object. This record carries the largest set
 * of attributes among these entities. Each setter stores its argument in the inherited property
 * map through writeProperty under the constant of the same name. Each getter reads the key back
 * through readProperty and casts it. Apart from the two date stamps, every attribute is typed as
 * String, including ones whose names suggest numbers, flags or positions. Any parsing or range
 * checking is therefore left to the code that uses these objects. The dashboard and report links
 * are plain id strings, not mapped relationships. getValues exposes the underlying map itself.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysDashboardReport was generated for table tp_sys_dashboard_report. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysDashboardReport extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    /**
     * This id string ties the row to a dashboard, but no relationship is mapped. Deleting the
     * dashboard does nothing to this row through this class.
     */
    public static final String DASHBOARDID_PROPERTY = "dashboardid";
    /**
     * The sort condition and sort type are stored as free text, with no check that they go
     * together.
     */
    public static final String DASHBOARDSORTCONDITION_PROPERTY = "dashboardsortcondition";
    public static final String DASHBOARDSORTTYPE_PROPERTY = "dashboardsorttype";
    public static final String DASHBOARDTYPE_PROPERTY = "dashboardtype";
    /**
     * The position is held as a String. Arithmetic on it needs parsing first, which throws
     * NumberFormatException on non-numeric text.
     */
    public static final String DASHBOARDX_PROPERTY = "dashboardx";
    public static final String DASHBOARDY_PROPERTY = "dashboardy";
    /**
     * This flag is a String, not a Boolean. Which value counts as true is decided outside this
     * class.
     */
    public static final String ISSHOWMAINPAGE_PROPERTY = "isshowmainpage";
    public static final String ISURL_PROPERTY = "isurl";
    /**
     * max, mid1, mid2 and min are four independent strings. Nothing keeps min <= mid1 <= mid2 <=
     * max, so any order a caller writes is stored unchanged.
     */
    public static final String MAX_PROPERTY = "max";
    public static final String MID1_PROPERTY = "mid1";
    public static final String MID2_PROPERTY = "mid2";
    public static final String MIN_PROPERTY = "min";
    public static final String NAME_PROPERTY = "name";
    /**
     * Held as a String. Code that needs a count must parse it, and a null value reads back as
     * null, not 0.
     */
    public static final String RECORDNUM_PROPERTY = "recordnum";
    /**
     * This report id is a plain string with no mapped relationship and no existence check.
     */
    public static final String REPORTID_PROPERTY = "reportid";
    /**
     * The sequence is a String, so sorting on it as text orders "10" before "9". Numeric order
     * needs the value parsed.
     */
    public static final String SEQ_PROPERTY = "seq";
    public static final String UNIT_PROPERTY = "unit";
    /**
     * xcon, xgather, ybb and ycon are opaque strings to this class. They are stored and returned
     * with no interpretation.
     */
    public static final String XCON_PROPERTY = "xcon";
    public static final String XGATHER_PROPERTY = "xgather";
    public static final String YBB_PROPERTY = "ybb";
    public static final String YCON_PROPERTY = "ycon";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    public static final String ID_PK_COLUMN = "id";

    /**
     * No id is generated here. It stays null until set or until the object is filled from a
     * fetched row.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setDashboardid(String dashboardid) {
        writeProperty(DASHBOARDID_PROPERTY, dashboardid);
    }
    public String getDashboardid() {
        return (String)readProperty(DASHBOARDID_PROPERTY);
    }
    
    public void setDashboardsortcondition(String dashboardsortcondition) {
        writeProperty(DASHBOARDSORTCONDITION_PROPERTY, dashboardsortcondition);
    }
    public String getDashboardsortcondition() {
        return (String)readProperty(DASHBOARDSORTCONDITION_PROPERTY);
    }
    
    public void setDashboardsorttype(String dashboardsorttype) {
        writeProperty(DASHBOARDSORTTYPE_PROPERTY, dashboardsorttype);
    }
    public String getDashboardsorttype() {
        return (String)readProperty(DASHBOARDSORTTYPE_PROPERTY);
    }
    
    public void setDashboardtype(String dashboardtype) {
        writeProperty(DASHBOARDTYPE_PROPERTY, dashboardtype);
    }
    public String getDashboardtype() {
        return (String)readProperty(DASHBOARDTYPE_PROPERTY);
    }
    
    public void setDashboardx(String dashboardx) {
        writeProperty(DASHBOARDX_PROPERTY, dashboardx);
    }
    public String getDashboardx() {
        return (String)readProperty(DASHBOARDX_PROPERTY);
    }
    
    public void setDashboardy(String dashboardy) {
        writeProperty(DASHBOARDY_PROPERTY, dashboardy);
    }
    public String getDashboardy() {
        return (String)readProperty(DASHBOARDY_PROPERTY);
    }
    
    public void setIsshowmainpage(String isshowmainpage) {
        writeProperty(ISSHOWMAINPAGE_PROPERTY, isshowmainpage);
    }
    public String getIsshowmainpage() {
        return (String)readProperty(ISSHOWMAINPAGE_PROPERTY);
    }
    
    public void setIsurl(String isurl) {
        writeProperty(ISURL_PROPERTY, isurl);
    }
    public String getIsurl() {
        return (String)readProperty(ISURL_PROPERTY);
    }
    
    /**
     * The setter stores the text as given, with no comparison against min, mid1 or mid2.
     */
    public void setMax(String max) {
        writeProperty(MAX_PROPERTY, max);
    }
    public String getMax() {
        return (String)readProperty(MAX_PROPERTY);
    }
    
    public void setMid1(String mid1) {
        writeProperty(MID1_PROPERTY, mid1);
    }
    public String getMid1() {
        return (String)readProperty(MID1_PROPERTY);
    }
    
    public void setMid2(String mid2) {
        writeProperty(MID2_PROPERTY, mid2);
    }
    public String getMid2() {
        return (String)readProperty(MID2_PROPERTY);
    }
    
    public void setMin(String min) {
        writeProperty(MIN_PROPERTY, min);
    }
    public String getMin() {
        return (String)readProperty(MIN_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setRecordnum(String recordnum) {
        writeProperty(RECORDNUM_PROPERTY, recordnum);
    }
    public String getRecordnum() {
        return (String)readProperty(RECORDNUM_PROPERTY);
    }
    
    public void setReportid(String reportid) {
        writeProperty(REPORTID_PROPERTY, reportid);
    }
    public String getReportid() {
        return (String)readProperty(REPORTID_PROPERTY);
    }
    
    /**
     * Writing a new seq value does not renumber other rows. Keeping sequences distinct is up to
     * the callers.
     */
    public void setSeq(String seq) {
        writeProperty(SEQ_PROPERTY, seq);
    }
    public String getSeq() {
        return (String)readProperty(SEQ_PROPERTY);
    }
    
    public void setUnit(String unit) {
        writeProperty(UNIT_PROPERTY, unit);
    }
    public String getUnit() {
        return (String)readProperty(UNIT_PROPERTY);
    }
    
    public void setXcon(String xcon) {
        writeProperty(XCON_PROPERTY, xcon);
    }
    public String getXcon() {
        return (String)readProperty(XCON_PROPERTY);
    }
    
    public void setXgather(String xgather) {
        writeProperty(XGATHER_PROPERTY, xgather);
    }
    public String getXgather() {
        return (String)readProperty(XGATHER_PROPERTY);
    }
    
    public void setYbb(String ybb) {
        writeProperty(YBB_PROPERTY, ybb);
    }
    public String getYbb() {
        return (String)readProperty(YBB_PROPERTY);
    }
    
    public void setYcon(String ycon) {
        writeProperty(YCON_PROPERTY, ycon);
    }
    public String getYcon() {
        return (String)readProperty(YCON_PROPERTY);
    }
    
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    /**
     * The date passes through writeProperty, so the object's context can record it as a change and
     * save it on commit.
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
        // The cast fails with ClassCastException if a non-Date value was stored under this key.
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the live field and not a copy. Puts into it bypass writeProperty and its change
        // tracking.
        return values;
    }

}
