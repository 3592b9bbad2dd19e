/*
 * Holds one link between an action and a related record as named String properties, plus two Date
 * timestamps, on a Cayenne data object. Every accessor goes through readProperty or writeProperty
 * with its *_PROPERTY key. The links are plain id strings, not object relationships, so nothing in
 * this class resolves or checks them.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysActionsRelation was generated for table tp_sys_actions_relation. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysActionsRelation extends CayenneDataObject {

    /**
     * Each value must match the mapping's attribute name; the accessors have no other link to
     * their data.
     */
    public static final String ID_PROPERTY = "id";
    public static final String ACTION_ID_PROPERTY = "actionId";
    public static final String ACTION_NAME_PROPERTY = "actionName";
    public static final String ACTION_TYPE_PROPERTY = "actionType";
    public static final String RELATED_ID_PROPERTY = "relatedId";
    public static final String TRIGGER_TYPE_PROPERTY = "triggerType";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Kept apart from ID_PROPERTY even though both hold "id"; no accessor here uses it.
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * The id is stored like any other String; this class neither generates nor checks it.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    /**
     * actionId and relatedId are free strings, so a value that names no existing record is stored
     * without complaint.
     */
    public void setActionId(String actionId) {
        writeProperty(ACTION_ID_PROPERTY, actionId);
    }
    public String getActionId() {
        return (String)readProperty(ACTION_ID_PROPERTY);
    }
    
    public void setActionName(String actionName) {
        writeProperty(ACTION_NAME_PROPERTY, actionName);
    }
    public String getActionName() {
        return (String)readProperty(ACTION_NAME_PROPERTY);
    }
    
    public void setActionType(String actionType) {
        writeProperty(ACTION_TYPE_PROPERTY, actionType);
    }
    public String getActionType() {
        return (String)readProperty(ACTION_TYPE_PROPERTY);
    }
    
    public void setRelatedId(String relatedId) {
        writeProperty(RELATED_ID_PROPERTY, relatedId);
    }
    public String getRelatedId() {
        return (String)readProperty(RELATED_ID_PROPERTY);
    }
    
    public void setTriggerType(String triggerType) {
        writeProperty(TRIGGER_TYPE_PROPERTY, triggerType);
    }
    public String getTriggerType() {
        return (String)readProperty(TRIGGER_TYPE_PROPERTY);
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
     * The cast gives null for an unset date and throws ClassCastException if a non-Date sits under
     * the key.
     */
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
        // The same map object the accessors work on is returned, so a put into it changes the
        // record without passing through writeProperty.
        return values;
    }

}
