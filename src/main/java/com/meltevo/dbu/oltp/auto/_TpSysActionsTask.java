/*
 * Holds the columns of one task action as named properties of a Cayenne data object. Setters write
 * through writeProperty and getters read through readProperty with the matching *_PROPERTY key,
 * casting the result. Every property except createdate and lastmodifydate is a String, including
 * ones with numeric or date-related names, so callers parse and format those values themselves.
 * The class is abstract and has no logic beyond the casts.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysActionsTask was generated for table tp_sys_actions_task. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysActionsTask extends CayenneDataObject {

    /**
     * These strings are the only tie between accessors and mapped attributes, so each must equal
     * its attribute name exactly.
     */
    public static final String ID_PROPERTY = "id";
    public static final String COMMENTS_PROPERTY = "comments";
    public static final String INCREASEDAYS_PROPERTY = "increasedays";
    public static final String NOTIFY_OWNER_PROPERTY = "notifyOwner";
    public static final String OPERATORS_PROPERTY = "operators";
    public static final String OWNERTYPE_PROPERTY = "ownertype";
    public static final String OWNID_PROPERTY = "ownid";
    public static final String PRIORITY_PROPERTY = "priority";
    public static final String RELATED_DATE_FIELD_PROPERTY = "relatedDateField";
    public static final String STATUS_PROPERTY = "status";
    public static final String SUBJECT_PROPERTY = "subject";
    public static final String TARGET_OBJECT_PROPERTY = "targetObject";
    public static final String TARGET_OBJECT_ID_PROPERTY = "targetObjectId";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * No accessor reads this constant; it is separate from ID_PROPERTY although both are "id".
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * The id is an ordinary String attribute; nothing here creates or validates it.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setComments(String comments) {
        writeProperty(COMMENTS_PROPERTY, comments);
    }
    public String getComments() {
        return (String)readProperty(COMMENTS_PROPERTY);
    }
    
    /**
     * increasedays is held as text, so any day arithmetic must parse it first, and text ordering
     * would put "10" before "9".
     */
    public void setIncreasedays(String increasedays) {
        writeProperty(INCREASEDAYS_PROPERTY, increasedays);
    }
    public String getIncreasedays() {
        return (String)readProperty(INCREASEDAYS_PROPERTY);
    }
    
    /**
     * notifyOwner is a String, not a boolean, so the caller decides which strings count as set.
     */
    public void setNotifyOwner(String notifyOwner) {
        writeProperty(NOTIFY_OWNER_PROPERTY, notifyOwner);
    }
    public String getNotifyOwner() {
        return (String)readProperty(NOTIFY_OWNER_PROPERTY);
    }
    
    public void setOperators(String operators) {
        writeProperty(OPERATORS_PROPERTY, operators);
    }
    public String getOperators() {
        return (String)readProperty(OPERATORS_PROPERTY);
    }
    
    public void setOwnertype(String ownertype) {
        writeProperty(OWNERTYPE_PROPERTY, ownertype);
    }
    public String getOwnertype() {
        return (String)readProperty(OWNERTYPE_PROPERTY);
    }
    
    public void setOwnid(String ownid) {
        writeProperty(OWNID_PROPERTY, ownid);
    }
    public String getOwnid() {
        return (String)readProperty(OWNID_PROPERTY);
    }
    
    /**
     * priority is text as well; comparing two priorities as strings orders them by character, not
     * by number.
     */
    public void setPriority(String priority) {
        writeProperty(PRIORITY_PROPERTY, priority);
    }
    public String getPriority() {
        return (String)readProperty(PRIORITY_PROPERTY);
    }
    
    /**
     * relatedDateField holds a String, not a Date; nothing here checks that it names a date
     * property.
     */
    public void setRelatedDateField(String relatedDateField) {
        writeProperty(RELATED_DATE_FIELD_PROPERTY, relatedDateField);
    }
    public String getRelatedDateField() {
        return (String)readProperty(RELATED_DATE_FIELD_PROPERTY);
    }
    
    public void setStatus(String status) {
        writeProperty(STATUS_PROPERTY, status);
    }
    public String getStatus() {
        return (String)readProperty(STATUS_PROPERTY);
    }
    
    public void setSubject(String subject) {
        writeProperty(SUBJECT_PROPERTY, subject);
    }
    public String getSubject() {
        return (String)readProperty(SUBJECT_PROPERTY);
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
    
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    /**
     * One of only two Date properties in the class; a null argument stores null, which the getter
     * returns as null.
     */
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
        // The field is returned directly, so changes through it skip writeProperty and are not
        // recorded as setter changes are.
        return values;
    }

}
