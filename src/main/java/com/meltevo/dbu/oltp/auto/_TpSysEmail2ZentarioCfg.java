/*
 * Maps ten persistent attributes to typed accessors that read and write the inherited Cayenne
 * property map by name constant. Every attribute is a String except the two audit Dates. That
 * includes isattachment, so flag-like values are stored and compared as text. Changes made through
 * the setters reach the owning context, which persists them on commit.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysEmail2ZentarioCfg was generated for table tp_sys_email2zentario_cfg. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysEmail2ZentarioCfg extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    /**
     * acceptableEmail, conflictBehavior and relatedObject use camel-case attribute names while the
     * rest are lower case. Each string must match the mapping exactly, so changing a constant's
     * value breaks every read and write of that attribute.
     */
    public static final String ACCEPTABLE_EMAIL_PROPERTY = "acceptableEmail";
    public static final String CONFLICT_BEHAVIOR_PROPERTY = "conflictBehavior";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String ISATTACHMENT_PROPERTY = "isattachment";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String RELATED_OBJECT_PROPERTY = "relatedObject";
    public static final String USERID_PROPERTY = "userid";

    /**
     * Database-side name of the primary key; its value "id" equals ID_PROPERTY, but one names a
     * column and the other an attribute.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setAcceptableEmail(String acceptableEmail) {
        writeProperty(ACCEPTABLE_EMAIL_PROPERTY, acceptableEmail);
    }
    public String getAcceptableEmail() {
        return (String)readProperty(ACCEPTABLE_EMAIL_PROPERTY);
    }
    
    public void setConflictBehavior(String conflictBehavior) {
        writeProperty(CONFLICT_BEHAVIOR_PROPERTY, conflictBehavior);
    }
    public String getConflictBehavior() {
        return (String)readProperty(CONFLICT_BEHAVIOR_PROPERTY);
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
    
    public void setIsattachment(String isattachment) {
        // isattachment takes a String rather than a Boolean, so a boolean must be converted before
        // storing and read back as text.
        writeProperty(ISATTACHMENT_PROPERTY, isattachment);
    }
    public String getIsattachment() {
        return (String)readProperty(ISATTACHMENT_PROPERTY);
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
    
    public void setRelatedObject(String relatedObject) {
        // relatedObject is a plain String attribute, not a relationship, so reading it returns
        // only the stored text and loads no other object.
        writeProperty(RELATED_OBJECT_PROPERTY, relatedObject);
    }
    public String getRelatedObject() {
        return (String)readProperty(RELATED_OBJECT_PROPERTY);
    }
    
    public void setUserid(String userid) {
        writeProperty(USERID_PROPERTY, userid);
    }
    public String getUserid() {
        return (String)readProperty(USERID_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the inherited map itself. Callers that put values in it skip writeProperty, so
        // the context does not mark the object modified, and any type placed there surfaces later
        // as a ClassCastException in the matching getter.
        return values;
    }

}
