/*
 * Holds one history step of an approval instance (step status, comments, actor ids and target
 * record id) as named properties of a Cayenne data object. Each accessor reads or writes through
 * readProperty or writeProperty under its *_PROPERTY key and casts on read. All properties are
 * Strings except createdate and lastmodifydate.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysApprovalInstanceHis was generated for table tp_sys_approval_instance_his. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysApprovalInstanceHis extends CayenneDataObject {

    /**
     * Each value must match the mapping's attribute name exactly, or the matching accessors miss
     * their data.
     */
    public static final String ID_PROPERTY = "id";
    public static final String STEP_STATUS_PROPERTY = "stepStatus";
    public static final String COMMENTS_PROPERTY = "comments";
    public static final String ACTORID_PROPERTY = "actorid";
    public static final String ORIGINAL_ACTORID_PROPERTY = "originalActorid";
    public static final String TARGET_OBJECT_ID_PROPERTY = "targetObjectId";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * No accessor reads it, and it is distinct from ID_PROPERTY though both hold "id".
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * The id is written like any other String; this class neither generates nor checks it.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setStepStatus(String stepStatus) {
        writeProperty(STEP_STATUS_PROPERTY, stepStatus);
    }
    public String getStepStatus() {
        return (String)readProperty(STEP_STATUS_PROPERTY);
    }
    
    public void setComments(String comments) {
        writeProperty(COMMENTS_PROPERTY, comments);
    }
    public String getComments() {
        return (String)readProperty(COMMENTS_PROPERTY);
    }
    
    public void setActorid(String actorid) {
        writeProperty(ACTORID_PROPERTY, actorid);
    }
    public String getActorid() {
        return (String)readProperty(ACTORID_PROPERTY);
    }
    
    /**
     * originalActorid is a separate property from actorid; setting one leaves the other unchanged.
     */
    public void setOriginalActorid(String originalActorid) {
        writeProperty(ORIGINAL_ACTORID_PROPERTY, originalActorid);
    }
    public String getOriginalActorid() {
        return (String)readProperty(ORIGINAL_ACTORID_PROPERTY);
    }
    
    public void setTargetObjectId(String targetObjectId) {
        writeProperty(TARGET_OBJECT_ID_PROPERTY, targetObjectId);
    }
    public String getTargetObjectId() {
        return (String)readProperty(TARGET_OBJECT_ID_PROPERTY);
    }
    
    /**
     * One of two Date properties here; the getter returns null when none was set.
     */
    public void setCreatedate(Date createdate) {
        writeProperty(CREATEDATE_PROPERTY, createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty(CREATEDATE_PROPERTY);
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
        // The live map is returned, so writes through it bypass writeProperty and are not tracked
        // as setter changes are.
        return values;
    }

}
