/*
 * Represents one tp_sys_report row as a Cayenne persistent object whose state lives in the single
 * property map inherited from CayenneDataObject. Each setter passes its argument to writeProperty
 * under the matching *_PROPERTY key, which marks the object changed in its context. Each getter
 * reads the same key through readProperty and casts it to the declared type, so a getter returns
 * whatever its setter or a fetch last stored. The attributes are Strings or java.util.Date values
 * and none is primitive, so any getter can return null. getValues returns the map itself for bulk
 * copying outside the accessors.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysReport was generated for table tp_sys_report. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysReport extends CayenneDataObject {

    /**
     * These keys are matched against the mapping as exact, case-sensitive strings at run time. The
     * compiler cannot catch a misspelt key, so a constant must change together with the attribute
     * name in the mapping.
     */
    public static final String ID_PROPERTY = "id";
    public static final String DASHBOARDSORTCONDITION_PROPERTY = "dashboardsortcondition";
    public static final String DASHBOARDSORTTYPE_PROPERTY = "dashboardsorttype";
    public static final String DASHBOARDTYPE_PROPERTY = "dashboardtype";
    public static final String DATARANGE_PROPERTY = "datarange";
    public static final String DATECON_PROPERTY = "datecon";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String ENDDATE_PROPERTY = "enddate";
    public static final String GATHERFIELD_PROPERTY = "gatherfield";
    public static final String GATHERFIELDNAME_PROPERTY = "gatherfieldname";
    /**
     * Lengthways settings come in slots one and two, each with its own date type, group and sort
     * type, and the transverse keys below add a third slot. Every slot attribute is independent,
     * so nothing here requires a slot's three values to be set together.
     */
    public static final String LENGTHWAYSDATETYPEONE_PROPERTY = "lengthwaysdatetypeone";
    public static final String LENGTHWAYSDATETYPETWO_PROPERTY = "lengthwaysdatetypetwo";
    public static final String LENGTHWAYSGROUPONE_PROPERTY = "lengthwaysgroupone";
    public static final String LENGTHWAYSGROUPTWO_PROPERTY = "lengthwaysgrouptwo";
    public static final String LENGTHWAYSSORTTYPEONE_PROPERTY = "lengthwayssorttypeone";
    public static final String LENGTHWAYSSORTTYPETWO_PROPERTY = "lengthwayssorttypetwo";
    public static final String MAINOBJECTCOLUMN_PROPERTY = "mainobjectcolumn";
    public static final String MAINOBJECTCOLUMNID_PROPERTY = "mainobjectcolumnid";
    public static final String MAINOBJECTID_PROPERTY = "mainobjectid";
    public static final String NAME_PROPERTY = "name";
    public static final String RELATEDOBJECTCOLUMN_PROPERTY = "relatedobjectcolumn";
    public static final String RELATEDOBJECTCOLUMNID_PROPERTY = "relatedobjectcolumnid";
    public static final String RELATEDOBJECTID_PROPERTY = "relatedobjectid";
    public static final String REPORTFOLDERID_PROPERTY = "reportfolderid";
    public static final String REPORTTYPE_PROPERTY = "reporttype";
    public static final String SCOPE_PROPERTY = "scope";
    public static final String STARTDATE_PROPERTY = "startdate";
    public static final String TOTALRECORD_PROPERTY = "totalrecord";
    /**
     * The transverse constants are listed one, three, two, which is alphabetical order, so their
     * position says nothing about slot order.
     */
    public static final String TRANSVERSEDATETYPEONE_PROPERTY = "transversedatetypeone";
    public static final String TRANSVERSEDATETYPETHREE_PROPERTY = "transversedatetypethree";
    public static final String TRANSVERSEDATETYPETWO_PROPERTY = "transversedatetypetwo";
    public static final String TRANSVERSEGROUPONE_PROPERTY = "transversegroupone";
    public static final String TRANSVERSEGROUPTHREE_PROPERTY = "transversegroupthree";
    public static final String TRANSVERSEGROUPTWO_PROPERTY = "transversegrouptwo";
    public static final String TRANSVERSESORTTYPEONE_PROPERTY = "transversesorttypeone";
    public static final String TRANSVERSESORTTYPETHREE_PROPERTY = "transversesorttypethree";
    public static final String TRANSVERSESORTTYPETWO_PROPERTY = "transversesorttypetwo";
    public static final String XCON_PROPERTY = "xcon";
    public static final String XGATHER_PROPERTY = "xgather";
    public static final String YCON_PROPERTY = "ycon";
    /**
     * The four audit keys that close the list use the same strings as the audit keys of the other
     * tp_sys classes in this package, such as _TpSysRole. A values map from any of them can
     * therefore be read for these names the same way.
     */
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";

    /**
     * This is the primary-key column name on the database side, while ID_PROPERTY names the object
     * attribute. Both are "id", so using one in place of the other works only while the two names
     * stay equal.
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * The key is mapped as an ordinary String attribute, so setId records it like any other value.
     * The change reaches the database only when the object's context commits.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    /**
     * If the object is still a hollow fault, readProperty resolves it first, which can run a
     * query, and then returns the stored value. Null means nothing was set or loaded for this key.
     */
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    /**
     * Dashboard settings are free-form Strings with no allowed-value check here, so an empty or
     * unknown string is stored as given.
     */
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
    
    public void setDatarange(String datarange) {
        writeProperty(DATARANGE_PROPERTY, datarange);
    }
    public String getDatarange() {
        return (String)readProperty(DATARANGE_PROPERTY);
    }
    
    /**
     * datecon is a String kept apart from the Date-typed startdate and enddate, and no conversion
     * or check links it to them.
     */
    public void setDatecon(String datecon) {
        writeProperty(DATECON_PROPERTY, datecon);
    }
    public String getDatecon() {
        return (String)readProperty(DATECON_PROPERTY);
    }
    
    public void setDescription(String description) {
        writeProperty(DESCRIPTION_PROPERTY, description);
    }
    public String getDescription() {
        return (String)readProperty(DESCRIPTION_PROPERTY);
    }
    
    /**
     * No ordering against startdate is enforced, so an enddate earlier than the start date is
     * accepted.
     */
    public void setEnddate(Date enddate) {
        writeProperty(ENDDATE_PROPERTY, enddate);
    }
    /**
     * The cast to java.util.Date also accepts java.sql.Date or java.sql.Timestamp values loaded
     * from the column, since both extend java.util.Date. Any other type in the map would throw
     * ClassCastException.
     */
    public Date getEnddate() {
        return (Date)readProperty(ENDDATE_PROPERTY);
    }
    
    /**
     * gatherfield and gatherfieldname are separate attributes, and setting one leaves the other as
     * it was, so nothing here keeps the two in step.
     */
    public void setGatherfield(String gatherfield) {
        writeProperty(GATHERFIELD_PROPERTY, gatherfield);
    }
    public String getGatherfield() {
        return (String)readProperty(GATHERFIELD_PROPERTY);
    }
    
    public void setGatherfieldname(String gatherfieldname) {
        writeProperty(GATHERFIELDNAME_PROPERTY, gatherfieldname);
    }
    public String getGatherfieldname() {
        return (String)readProperty(GATHERFIELDNAME_PROPERTY);
    }
    
    /**
     * Writing null to slot one leaves slot two untouched, so slots are never shifted or
     * renumbered.
     */
    public void setLengthwaysdatetypeone(String lengthwaysdatetypeone) {
        writeProperty(LENGTHWAYSDATETYPEONE_PROPERTY, lengthwaysdatetypeone);
    }
    public String getLengthwaysdatetypeone() {
        return (String)readProperty(LENGTHWAYSDATETYPEONE_PROPERTY);
    }
    
    public void setLengthwaysdatetypetwo(String lengthwaysdatetypetwo) {
        writeProperty(LENGTHWAYSDATETYPETWO_PROPERTY, lengthwaysdatetypetwo);
    }
    public String getLengthwaysdatetypetwo() {
        return (String)readProperty(LENGTHWAYSDATETYPETWO_PROPERTY);
    }
    
    public void setLengthwaysgroupone(String lengthwaysgroupone) {
        writeProperty(LENGTHWAYSGROUPONE_PROPERTY, lengthwaysgroupone);
    }
    public String getLengthwaysgroupone() {
        return (String)readProperty(LENGTHWAYSGROUPONE_PROPERTY);
    }
    
    public void setLengthwaysgrouptwo(String lengthwaysgrouptwo) {
        writeProperty(LENGTHWAYSGROUPTWO_PROPERTY, lengthwaysgrouptwo);
    }
    public String getLengthwaysgrouptwo() {
        return (String)readProperty(LENGTHWAYSGROUPTWO_PROPERTY);
    }
    
    public void setLengthwayssorttypeone(String lengthwayssorttypeone) {
        writeProperty(LENGTHWAYSSORTTYPEONE_PROPERTY, lengthwayssorttypeone);
    }
    public String getLengthwayssorttypeone() {
        return (String)readProperty(LENGTHWAYSSORTTYPEONE_PROPERTY);
    }
    
    public void setLengthwayssorttypetwo(String lengthwayssorttypetwo) {
        writeProperty(LENGTHWAYSSORTTYPETWO_PROPERTY, lengthwayssorttypetwo);
    }
    public String getLengthwayssorttypetwo() {
        return (String)readProperty(LENGTHWAYSSORTTYPETWO_PROPERTY);
    }
    
    /**
     * mainobjectcolumn and mainobjectcolumnid are independent Strings, and neither is derived from
     * the other when set.
     */
    public void setMainobjectcolumn(String mainobjectcolumn) {
        writeProperty(MAINOBJECTCOLUMN_PROPERTY, mainobjectcolumn);
    }
    public String getMainobjectcolumn() {
        return (String)readProperty(MAINOBJECTCOLUMN_PROPERTY);
    }
    
    public void setMainobjectcolumnid(String mainobjectcolumnid) {
        writeProperty(MAINOBJECTCOLUMNID_PROPERTY, mainobjectcolumnid);
    }
    public String getMainobjectcolumnid() {
        return (String)readProperty(MAINOBJECTCOLUMNID_PROPERTY);
    }
    
    /**
     * This is a plain String attribute rather than a Cayenne relationship, so reading it returns
     * the stored key only and never loads the referenced object.
     */
    public void setMainobjectid(String mainobjectid) {
        writeProperty(MAINOBJECTID_PROPERTY, mainobjectid);
    }
    public String getMainobjectid() {
        return (String)readProperty(MAINOBJECTID_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setRelatedobjectcolumn(String relatedobjectcolumn) {
        writeProperty(RELATEDOBJECTCOLUMN_PROPERTY, relatedobjectcolumn);
    }
    public String getRelatedobjectcolumn() {
        return (String)readProperty(RELATEDOBJECTCOLUMN_PROPERTY);
    }
    
    public void setRelatedobjectcolumnid(String relatedobjectcolumnid) {
        writeProperty(RELATEDOBJECTCOLUMNID_PROPERTY, relatedobjectcolumnid);
    }
    public String getRelatedobjectcolumnid() {
        return (String)readProperty(RELATEDOBJECTCOLUMNID_PROPERTY);
    }
    
    public void setRelatedobjectid(String relatedobjectid) {
        writeProperty(RELATEDOBJECTID_PROPERTY, relatedobjectid);
    }
    public String getRelatedobjectid() {
        return (String)readProperty(RELATEDOBJECTID_PROPERTY);
    }
    
    /**
     * Only a folder key is held here as a String, and no folder object is fetched or validated
     * when it is set or read.
     */
    public void setReportfolderid(String reportfolderid) {
        writeProperty(REPORTFOLDERID_PROPERTY, reportfolderid);
    }
    public String getReportfolderid() {
        return (String)readProperty(REPORTFOLDERID_PROPERTY);
    }
    
    public void setReporttype(String reporttype) {
        writeProperty(REPORTTYPE_PROPERTY, reporttype);
    }
    public String getReporttype() {
        return (String)readProperty(REPORTTYPE_PROPERTY);
    }
    
    public void setScope(String scope) {
        writeProperty(SCOPE_PROPERTY, scope);
    }
    public String getScope() {
        return (String)readProperty(SCOPE_PROPERTY);
    }
    
    /**
     * startdate and enddate are written separately, so moving both takes two calls. Both stay
     * pending changes in the context until it commits.
     */
    public void setStartdate(Date startdate) {
        writeProperty(STARTDATE_PROPERTY, startdate);
    }
    public Date getStartdate() {
        return (Date)readProperty(STARTDATE_PROPERTY);
    }
    
    /**
     * This value is typed String, so code that needs a number must parse it, and a non-numeric
     * string is stored without complaint here.
     */
    public void setTotalrecord(String totalrecord) {
        writeProperty(TOTALRECORD_PROPERTY, totalrecord);
    }
    public String getTotalrecord() {
        return (String)readProperty(TOTALRECORD_PROPERTY);
    }
    
    /**
     * Each of the three transverse slots, like the two lengthways slots, is stored on its own,
     * with no link between its group, date type and sort type.
     */
    public void setTransversedatetypeone(String transversedatetypeone) {
        writeProperty(TRANSVERSEDATETYPEONE_PROPERTY, transversedatetypeone);
    }
    public String getTransversedatetypeone() {
        return (String)readProperty(TRANSVERSEDATETYPEONE_PROPERTY);
    }
    
    public void setTransversedatetypethree(String transversedatetypethree) {
        writeProperty(TRANSVERSEDATETYPETHREE_PROPERTY, transversedatetypethree);
    }
    public String getTransversedatetypethree() {
        return (String)readProperty(TRANSVERSEDATETYPETHREE_PROPERTY);
    }
    
    public void setTransversedatetypetwo(String transversedatetypetwo) {
        writeProperty(TRANSVERSEDATETYPETWO_PROPERTY, transversedatetypetwo);
    }
    public String getTransversedatetypetwo() {
        return (String)readProperty(TRANSVERSEDATETYPETWO_PROPERTY);
    }
    
    public void setTransversegroupone(String transversegroupone) {
        writeProperty(TRANSVERSEGROUPONE_PROPERTY, transversegroupone);
    }
    public String getTransversegroupone() {
        return (String)readProperty(TRANSVERSEGROUPONE_PROPERTY);
    }
    
    public void setTransversegroupthree(String transversegroupthree) {
        writeProperty(TRANSVERSEGROUPTHREE_PROPERTY, transversegroupthree);
    }
    public String getTransversegroupthree() {
        return (String)readProperty(TRANSVERSEGROUPTHREE_PROPERTY);
    }
    
    public void setTransversegrouptwo(String transversegrouptwo) {
        writeProperty(TRANSVERSEGROUPTWO_PROPERTY, transversegrouptwo);
    }
    public String getTransversegrouptwo() {
        return (String)readProperty(TRANSVERSEGROUPTWO_PROPERTY);
    }
    
    public void setTransversesorttypeone(String transversesorttypeone) {
        writeProperty(TRANSVERSESORTTYPEONE_PROPERTY, transversesorttypeone);
    }
    public String getTransversesorttypeone() {
        return (String)readProperty(TRANSVERSESORTTYPEONE_PROPERTY);
    }
    
    public void setTransversesorttypethree(String transversesorttypethree) {
        writeProperty(TRANSVERSESORTTYPETHREE_PROPERTY, transversesorttypethree);
    }
    public String getTransversesorttypethree() {
        return (String)readProperty(TRANSVERSESORTTYPETHREE_PROPERTY);
    }
    
    public void setTransversesorttypetwo(String transversesorttypetwo) {
        writeProperty(TRANSVERSESORTTYPETWO_PROPERTY, transversesorttypetwo);
    }
    public String getTransversesorttypetwo() {
        return (String)readProperty(TRANSVERSESORTTYPETWO_PROPERTY);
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
    
    public void setYcon(String ycon) {
        writeProperty(YCON_PROPERTY, ycon);
    }
    public String getYcon() {
        return (String)readProperty(YCON_PROPERTY);
    }
    
    /**
     * This class never stamps createdate or lastmodifydate itself. A caller that does not set them
     * leaves them null in memory until a fetch fills them.
     */
    public void setCreatedate(Date createdate) {
        writeProperty(CREATEDATE_PROPERTY, createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty(CREATEDATE_PROPERTY);
    }
    
    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty(LASTMODIFYDATE_PROPERTY, lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }
    
    /**
     * createbyid and lastmodifybyid are plain identifier Strings, not relationships, so reading
     * them loads no other object.
     */
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty(LASTMODIFYBYID_PROPERTY, lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty(LASTMODIFYBYID_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // This returns the live map field rather than a copy, so entries put into it bypass
        // writeProperty and are not recorded as changes. It also skips readProperty's fault
        // resolution, so for a hollow object the map can be empty until a getter has run.
        return values;
    }

}
