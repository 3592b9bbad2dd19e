/*
 * Keeps one change record as a Cayenne persistent object: the field id and record id, the
 * operation type, the old and new value as strings, and who made the change. Setters put values
 * into CayenneDataObject's map with writeProperty under fixed keys, and getters read them back
 * with readProperty and cast them. The class is abstract and is used through a subclass.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysFieldHistory extends CayenneDataObject {

    public static final String FIELDID_PROPERTY = "fieldid";
    public static final String OPERATETYPE_PROPERTY = "operatetype";
    public static final String RECORDID_PROPERTY = "recordid";
    /**
     * Old and new values are both typed String in their setters, so a value of any other type must
     * be turned into text before it is stored here.
     */
    public static final String OLD_VALUE_PROPERTY = "oldValue";
    public static final String NEW_VALUE_PROPERTY = "newValue";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String DISTANCT_PROPERTY = "distanct";
    /**
     * The primary key column is "ID", while setId stores the id under the object key "id" given by
     * ID_PROPERTY.
     */
    public static final String ID_PK_COLUMN = "ID";
    public static final String ID_PROPERTY = "id";

    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
    }

    public void setRecordid(String recordid) {
        writeProperty("recordid", recordid);
    }
    public String getRecordid() {
        return (String)readProperty("recordid");
    }

    public void setDistanct(String distanct) {
        writeProperty("distanct", distanct);
    }
    public String getDistanct() {
        return (String)readProperty("distanct");
    }

    public void setFieldid(String fieldid) {
        writeProperty("fieldid", fieldid);
    }
    public String getFieldid() {
        return (String)readProperty("fieldid");
    }

    public void setOldValue(String oldValue) {
        writeProperty("oldValue", oldValue);
    }
    public String getOldValue() {
        return (String)readProperty("oldValue");
    }

    /**
     * Stored under "newValue", matching NEW_VALUE_PROPERTY despite the parameter name.
     */
    public void setNewValue(String new_value) {
        writeProperty("newValue", new_value);
    }
    public String getNewValue() {
        return (String)readProperty("newValue");
    }

    public void setCreatebyid(String createbyid) {
        writeProperty("createbyid", createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty("createbyid");
    }

    public void setCreatedate(Date createdate) {
        writeProperty("createdate", createdate);
    }
    public String getCreatedate() {
        return (String)readProperty("createdate");
    }

    public void setOperatetype(String operatetype) {
        writeProperty("operatetype", operatetype);
    }
    public String getOperatetype() {
        return (String)readProperty("operatetype");
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map itself, so changes made through it bypass writeProperty.
        return values;
    }

}
