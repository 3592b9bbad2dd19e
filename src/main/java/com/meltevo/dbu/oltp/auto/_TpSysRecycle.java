/*
 * Holds one tp_sys_recycle row in the inherited Cayenne property map: a recordId, recordName and
 * type for a record, plus who deleted it and when. Setters use writeProperty, so an owning
 * ObjectContext records the change for commit. Getters use readProperty, which loads a hollow
 * object before casting. The row only stores these values; this class neither deletes nor restores
 * the record it names.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysRecycle was generated for table tp_sys_recycle. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysRecycle extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String DELETEDBY_PROPERTY = "deletedby";
    /**
     * deletionDate is a separate attribute from createdate. Setting one never changes the other,
     * so the deletion time must be written explicitly.
     */
    public static final String DELETION_DATE_PROPERTY = "deletionDate";
    public static final String RECORD_ID_PROPERTY = "recordId";
    public static final String RECORD_NAME_PROPERTY = "recordName";
    public static final String TYPE_PROPERTY = "type";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    /**
     * deletedby is a free String; nothing here ties it to createbyid or lastmodifybyid.
     */
    public void setDeletedby(String deletedby) {
        writeProperty(DELETEDBY_PROPERTY, deletedby);
    }
    public String getDeletedby() {
        return (String)readProperty(DELETEDBY_PROPERTY);
    }
    
    /**
     * The Date is stored as given, so later setTime calls on the same Date bypass writeProperty
     * and are not tracked.
     */
    public void setDeletionDate(Date deletionDate) {
        writeProperty(DELETION_DATE_PROPERTY, deletionDate);
    }
    public Date getDeletionDate() {
        return (Date)readProperty(DELETION_DATE_PROPERTY);
    }
    
    /**
     * recordId is a plain String with no relationship mapping, so reading it does not load the
     * named record.
     */
    public void setRecordId(String recordId) {
        writeProperty(RECORD_ID_PROPERTY, recordId);
    }
    public String getRecordId() {
        return (String)readProperty(RECORD_ID_PROPERTY);
    }
    
    public void setRecordName(String recordName) {
        writeProperty(RECORD_NAME_PROPERTY, recordName);
    }
    public String getRecordName() {
        return (String)readProperty(RECORD_NAME_PROPERTY);
    }
    
    public void setType(String type) {
        writeProperty(TYPE_PROPERTY, type);
    }
    public String getType() {
        return (String)readProperty(TYPE_PROPERTY);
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
        // Live map; reading it skips the hollow-object load that readProperty performs.
        return values;
    }

}
