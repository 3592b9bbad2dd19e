/*
 * Represents one access setting keyed by profile, object and field ids, with readonly and visible
 * flags, as a Cayenne data object. Each value is stored in the inherited map through writeProperty
 * and read back with readProperty and a cast.
 */
package com.meltevo.dbu.oltp.auto;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysProfileField extends CayenneDataObject {

    public static final String FIELD_ID_PROPERTY = "fieldId";
    public static final String OBJ_ID_PROPERTY = "objId";
    public static final String PROFILE_ID_PROPERTY = "profileId";
    public static final String READONLY_PROPERTY = "readonly";
    public static final String VISIBLE_PROPERTY = "visible";
    public static final String ID_PROPERTY = "id";

    public static final String ID_PK_COLUMN = "id";

    public void setFieldId(String fieldId) {
        writeProperty("fieldId", fieldId);
    }
    public String getFieldId() {
        return (String)readProperty("fieldId");
    }
    
    public void setObjId(String objId) {
        writeProperty("objId", objId);
    }
    public String getObjId() {
        return (String)readProperty("objId");
    }
    
    public void setProfileId(String profileId) {
        writeProperty("profileId", profileId);
    }
    public String getProfileId() {
        return (String)readProperty("profileId");
    }
    
    public void setReadonly(String readonly) {
        // Read-only and visible are independent Strings, not Booleans, so nothing here stops a row
        // being stored as both read-only and not visible.
        writeProperty("readonly", readonly);
    }
    public String getReadonly() {
        return (String)readProperty("readonly");
    }
    
    public void setVisible(String visible) {
        writeProperty("visible", visible);
    }
    public String getVisible() {
        return (String)readProperty("visible");
    }
    
    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
    }
    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the map itself, so getters reflect any change made through it.
        return values;
    }

}
