/*
 * Gives typed access to ten persistent attributes: each setter hands its value to writeProperty
 * and each getter casts what readProperty returns under the same name constant. Routing every
 * access through these two calls keeps Cayenne's change tracking and fault loading in effect.
 * Apart from the Boolean isblank and the two Date audit fields, every attribute is a String,
 * including fieldid and filterid.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysDupecatcherule was generated for table tp_sys_dupecatcherule. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysDupecatcherule extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String FIELDID_PROPERTY = "fieldid";
    public static final String FILTERID_PROPERTY = "filterid";
    public static final String FIRSTLETTERS_PROPERTY = "firstletters";
    public static final String ISBLANK_PROPERTY = "isblank";
    public static final String MATCHOPTION_PROPERTY = "matchoption";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Column-side name of the primary key; it matches ID_PROPERTY only by value, so renaming
     * either one alone splits attribute and column lookups.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setFieldid(String fieldid) {
        writeProperty(FIELDID_PROPERTY, fieldid);
    }
    public String getFieldid() {
        return (String)readProperty(FIELDID_PROPERTY);
    }
    
    public void setFilterid(String filterid) {
        writeProperty(FILTERID_PROPERTY, filterid);
    }
    public String getFilterid() {
        return (String)readProperty(FILTERID_PROPERTY);
    }
    
    public void setFirstletters(String firstletters) {
        // The value is stored exactly as given; this setter does no trimming, length check or null
        // check.
        writeProperty(FIRSTLETTERS_PROPERTY, firstletters);
    }
    public String getFirstletters() {
        return (String)readProperty(FIRSTLETTERS_PROPERTY);
    }
    
    public void setIsblank(Boolean isblank) {
        writeProperty(ISBLANK_PROPERTY, isblank);
    }
    public Boolean getIsblank() {
        // Null comes back when the attribute was never set, and unboxing that into a boolean
        // throws NullPointerException.
        return (Boolean)readProperty(ISBLANK_PROPERTY);
    }
    
    public void setMatchoption(String matchoption) {
        // matchoption is a free String with no set of allowed values checked here, so a misspelled
        // option is stored without complaint.
        writeProperty(MATCHOPTION_PROPERTY, matchoption);
    }
    public String getMatchoption() {
        return (String)readProperty(MATCHOPTION_PROPERTY);
    }
    
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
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
        // Returns the live inherited map. Writing into it bypasses writeProperty and its change
        // notification, and reading it on a hollow object skips the fetch that readProperty
        // performs.
        return values;
    }

}
