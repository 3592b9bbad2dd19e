/*
 * Abstract Cayenne persistent object for rows of tp_sys_trigger, so instances are always of a
 * subclass. Each getter and setter reads or writes one entry of the object's property map under
 * its *_PROPERTY key, with no conversion or validation. getValues hands that same map out for bulk
 * copying.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysTrigger was generated for table tp_sys_trigger. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysTrigger extends CayenneDataObject {

    /**
     * Attribute names from the Cayenne mapping, used as map keys. They are not column names, even
     * where the two match.
     */
    public static final String ID_PROPERTY = "id";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    /**
     * Active state is a String, not a Boolean, so callers compare text. Null means no value was
     * written or loaded.
     */
    public static final String ISACTIVE_PROPERTY = "isactive";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String NAME_PROPERTY = "name";
    public static final String REMARK_PROPERTY = "remark";
    /**
     * Holds only the id string of the target object; no related object is resolved or loaded
     * through this accessor.
     */
    public static final String TARGET_OBJECT_ID_PROPERTY = "targetObjectId";
    public static final String TRIGGER_SOURCE_PROPERTY = "triggerSource";
    /**
     * Unlike createdate and lastmodifydate, triggerTime is a String, not a Date, so no date
     * parsing or comparison happens here. Its format is whatever the writer puts in.
     */
    public static final String TRIGGER_TIME_PROPERTY = "triggerTime";
    /**
     * Version is text too, so comparing two versions compares characters: "10" orders before "9"
     * unless the values share a width.
     */
    public static final String VERSION_PROPERTY = "version";

    /**
     * The database column of the primary key, distinct from ID_PROPERTY, which names the object
     * attribute.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        // The cast throws ClassCastException if a non-String was stored under this key, for
        // example through getValues.
        return (String)readProperty(ID_PROPERTY);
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
    
    public void setIsactive(String isactive) {
        writeProperty(ISACTIVE_PROPERTY, isactive);
    }
    public String getIsactive() {
        return (String)readProperty(ISACTIVE_PROPERTY);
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
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setRemark(String remark) {
        writeProperty(REMARK_PROPERTY, remark);
    }
    public String getRemark() {
        return (String)readProperty(REMARK_PROPERTY);
    }
    
    public void setTargetObjectId(String targetObjectId) {
        writeProperty(TARGET_OBJECT_ID_PROPERTY, targetObjectId);
    }
    public String getTargetObjectId() {
        return (String)readProperty(TARGET_OBJECT_ID_PROPERTY);
    }
    
    public void setTriggerSource(String triggerSource) {
        writeProperty(TRIGGER_SOURCE_PROPERTY, triggerSource);
    }
    public String getTriggerSource() {
        return (String)readProperty(TRIGGER_SOURCE_PROPERTY);
    }
    
    public void setTriggerTime(String triggerTime) {
        writeProperty(TRIGGER_TIME_PROPERTY, triggerTime);
    }
    public String getTriggerTime() {
        return (String)readProperty(TRIGGER_TIME_PROPERTY);
    }
    
    public void setVersion(String version) {
        writeProperty(VERSION_PROPERTY, version);
    }
    public String getVersion() {
        return (String)readProperty(VERSION_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the live property map, not a copy. Writes into it bypass writeProperty and so
        // are not reported to the object's context.
        return values;
    }

}
