/*
 * Keeps one deletion log entry as a Cayenne data object. The entry records which object and record
 * were removed, how and why, when, and by which operator, address and login. Every value is
 * written into the inherited property map through writeProperty and read back through readProperty
 * with a cast. The object and record ids are plain strings with no mapped relationship, so reading
 * a log entry never tries to fetch the deleted record. getValues returns the same map for bulk
 * copying.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysDeleteLogs was generated for table tp_sys_deletelogs. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysDeleteLogs extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    /**
     * This is an id string only. No relationship is mapped, so the entry stays readable after the
     * referenced record is gone.
     */
    public static final String OBJID_PROPERTY = "objid";
    public static final String RECORDID_PROPERTY = "recordid";
    /**
     * The name is stored as its own string, so it can still be shown after the record it describes
     * no longer exists.
     */
    public static final String RECORDNAME_PROPERTY = "recordname";
    /**
     * The delete type is free text. No set of allowed values is checked here.
     */
    public static final String DELETETYPE_PROPERTY = "deletetype";
    public static final String DELETECAUSE_PROPERTY = "deletecause";
    /**
     * This is a separate attribute from createdate. Nothing here sets either one or keeps the two
     * equal; callers write both.
     */
    public static final String DELETEDATETIME_PROPERTY = "deletedatetime";
    public static final String OPERATORID_PROPERTY = "operatorid";
    /**
     * The address is held as a plain String with no format check, so any notation a caller passes
     * is kept as is.
     */
    public static final String OPERATORIP_PROPERTY = "operatorip";
    /**
     * The login name is stored alongside operatorid. Nothing checks that the two refer to the same
     * user.
     */
    public static final String LOGINNAME_PROPERTY = "loginname";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";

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
    
    public void setObjid(String objid) {
        writeProperty(OBJID_PROPERTY, objid);
    }
    public String getObjid() {
        return (String)readProperty(OBJID_PROPERTY);
    }
    
    public void setRecordid(String recordid) {
        writeProperty(RECORDID_PROPERTY, recordid);
    }
    public String getRecordid() {
        return (String)readProperty(RECORDID_PROPERTY);
    }
    
    public void setRecordname(String recordname) {
        writeProperty(RECORDNAME_PROPERTY, recordname);
    }
    public String getRecordname() {
        return (String)readProperty(RECORDNAME_PROPERTY);
    }
    
    public void setDeletetype(String deletetype) {
        writeProperty(DELETETYPE_PROPERTY, deletetype);
    }
    public String getDeletetype() {
        return (String)readProperty(DELETETYPE_PROPERTY);
    }
    
    public void setDeletecause(String deletecause) {
        writeProperty(DELETECAUSE_PROPERTY, deletecause);
    }
    public String getDeletecause() {
        return (String)readProperty(DELETECAUSE_PROPERTY);
    }
    
    /**
     * The date passes through writeProperty, so the object's context can record it as a change and
     * save it on commit.
     */
    public void setDeletedatetime(Date deletedatetime) {
        writeProperty(DELETEDATETIME_PROPERTY, deletedatetime);
    }
    public Date getDeletedatetime() {
        // The cast fails with ClassCastException if a non-Date value was placed under this key.
        return (Date)readProperty(DELETEDATETIME_PROPERTY);
    }
    
    public void setOperatorid(String operatorid) {
        writeProperty(OPERATORID_PROPERTY, operatorid);
    }
    public String getOperatorid() {
        return (String)readProperty(OPERATORID_PROPERTY);
    }
    
    /**
     * Stores any string, including null or an empty one, as given.
     */
    public void setOperatorip(String operatorip) {
        writeProperty(OPERATORIP_PROPERTY, operatorip);
    }
    public String getOperatorip() {
        return (String)readProperty(OPERATORIP_PROPERTY);
    }
    
    public void setLoginname(String loginname) {
        writeProperty(LOGINNAME_PROPERTY, loginname);
    }
    public String getLoginname() {
        return (String)readProperty(LOGINNAME_PROPERTY);
    }
    
    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty(LASTMODIFYDATE_PROPERTY, lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }
    
    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty(LASTMODIFYBYID_PROPERTY, lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty(LASTMODIFYBYID_PROPERTY);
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
    /**
     * Like the other getters, this returns null when the attribute was never set on a new object.
     */
    public Date getCreatedate() {
        return (Date)readProperty(CREATEDATE_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the live field and not a copy. Entries written into it bypass writeProperty and
        // its change tracking.
        return values;
    }

}
