/*
 * Wraps eleven persistent attributes in typed accessors over the inherited Cayenne property map,
 * each keyed by its name constant. All attributes except the two audit Dates are Strings,
 * including the flag isenablesubmit. Reads and writes go through readProperty and writeProperty,
 * so the context loads and tracks the object.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysForecastSHare was generated for table tp_sys_forecastshare. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysForecastSHare extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String CAUSE_PROPERTY = "cause";
    /**
     * forecastAccess is the one camel-case attribute name here; the constant must match the
     * mapping's spelling exactly or reads and writes of it fail.
     */
    public static final String FORECAST_ACCESS_PROPERTY = "forecastAccess";
    public static final String ISENABLESUBMIT_PROPERTY = "isenablesubmit";
    public static final String ROLEID_PROPERTY = "roleid";
    public static final String TYPE_PROPERTY = "type";
    public static final String USEROROTHID_PROPERTY = "userorothid";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Primary key as a column name; equals ID_PROPERTY in value, not in role.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setCause(String cause) {
        writeProperty(CAUSE_PROPERTY, cause);
    }
    public String getCause() {
        return (String)readProperty(CAUSE_PROPERTY);
    }
    
    public void setForecastAccess(String forecastAccess) {
        writeProperty(FORECAST_ACCESS_PROPERTY, forecastAccess);
    }
    public String getForecastAccess() {
        return (String)readProperty(FORECAST_ACCESS_PROPERTY);
    }
    
    public void setIsenablesubmit(String isenablesubmit) {
        // The flag is stored as a String, not a Boolean, so callers compare text and null means
        // unset.
        writeProperty(ISENABLESUBMIT_PROPERTY, isenablesubmit);
    }
    public String getIsenablesubmit() {
        return (String)readProperty(ISENABLESUBMIT_PROPERTY);
    }
    
    public void setRoleid(String roleid) {
        // roleid and userorothid are plain String attributes, not relationships; reading them
        // returns only the stored id.
        writeProperty(ROLEID_PROPERTY, roleid);
    }
    public String getRoleid() {
        return (String)readProperty(ROLEID_PROPERTY);
    }
    
    public void setType(String type) {
        // type is free text; no set of values is enforced by the setter.
        writeProperty(TYPE_PROPERTY, type);
    }
    public String getType() {
        return (String)readProperty(TYPE_PROPERTY);
    }
    
    public void setUserorothid(String userorothid) {
        writeProperty(USEROROTHID_PROPERTY, userorothid);
    }
    public String getUserorothid() {
        return (String)readProperty(USEROROTHID_PROPERTY);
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
        // Returns the inherited map itself. Puts into it bypass writeProperty, so the context does
        // not see them as changes.
        return values;
    }

}
