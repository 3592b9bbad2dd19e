/*
 * Holds the columns of one field-update action as named properties of a Cayenne data object, read
 * and written only through readProperty and writeProperty. All properties but the two timestamps
 * are Strings, so callers convert any other value before setting it. The class is abstract and
 * carries no logic beyond casting what the property map returns.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysActionsFieldupdate was generated for table tp_sys_actions_fieldupdate. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysActionsFieldupdate extends CayenneDataObject {

    /**
     * Accessors find their data only by these strings, so each must match the mapping's attribute
     * name exactly.
     */
    public static final String ID_PROPERTY = "id";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String FIELD_VALUE_PROPERTY = "fieldValue";
    public static final String NAME_PROPERTY = "name";
    public static final String OPERATE_PROPERTY = "operate";
    public static final String TARGET_OBJECT_PROPERTY = "targetObject";
    public static final String TARGET_OBJECT_ID_PROPERTY = "targetObjectId";
    /**
     * updateField and fieldValue are independent String properties; nothing in this class checks
     * that one fits the other.
     */
    public static final String UPDATE_FIELD_PROPERTY = "updateField";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Separate from ID_PROPERTY although both are "id"; no accessor here reads it.
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * The key is an ordinary String attribute, neither generated nor validated here.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    /**
     * The position of CREATEDATE_PROPERTY among the constants has no effect, since properties are
     * looked up by key and not by order.
     */
    public void setCreatedate(Date createdate) {
        writeProperty(CREATEDATE_PROPERTY, createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty(CREATEDATE_PROPERTY);
    }
    
    public void setDescription(String description) {
        writeProperty(DESCRIPTION_PROPERTY, description);
    }
    public String getDescription() {
        return (String)readProperty(DESCRIPTION_PROPERTY);
    }
    
    public void setFieldValue(String fieldValue) {
        writeProperty(FIELD_VALUE_PROPERTY, fieldValue);
    }
    public String getFieldValue() {
        // Returns null when unset and throws ClassCastException if something other than a String
        // was put under the key directly.
        return (String)readProperty(FIELD_VALUE_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setOperate(String operate) {
        writeProperty(OPERATE_PROPERTY, operate);
    }
    public String getOperate() {
        return (String)readProperty(OPERATE_PROPERTY);
    }
    
    public void setTargetObject(String targetObject) {
        writeProperty(TARGET_OBJECT_PROPERTY, targetObject);
    }
    public String getTargetObject() {
        return (String)readProperty(TARGET_OBJECT_PROPERTY);
    }
    
    public void setTargetObjectId(String targetObjectId) {
        writeProperty(TARGET_OBJECT_ID_PROPERTY, targetObjectId);
    }
    public String getTargetObjectId() {
        return (String)readProperty(TARGET_OBJECT_ID_PROPERTY);
    }
    
    public void setUpdateField(String updateField) {
        writeProperty(UPDATE_FIELD_PROPERTY, updateField);
    }
    public String getUpdateField() {
        return (String)readProperty(UPDATE_FIELD_PROPERTY);
    }
    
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
        // The live map is handed out; writes through it skip writeProperty, so they are not
        // tracked as setter changes are.
        return values;
    }

}
