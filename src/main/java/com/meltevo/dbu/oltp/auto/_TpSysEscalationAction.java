/*
 * Provides typed accessors for fifteen persistent attributes, each routed through readProperty or
 * writeProperty under its name constant so the Cayenne context sees reads and writes.
 * isnotifyowner is the one Boolean and the two audit fields are Dates. The other twelve are
 * Strings, including the ids and the three escalation time parts. The attributes are independent:
 * setting any one leaves every other unchanged.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysEscalationAction was generated for table tp_sys_escalation_action. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysEscalationAction extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    /**
     * assignid, assigntemplateid, entryid, notifyid and notifytemplateid are plain String
     * attributes, not relationships, so reading one yields only the stored id and fetches no
     * related object.
     */
    public static final String ASSIGNID_PROPERTY = "assignid";
    public static final String ASSIGNTEMPLATEID_PROPERTY = "assigntemplateid";
    public static final String ENTRYID_PROPERTY = "entryid";
    public static final String ESCALATIONHOUR_PROPERTY = "escalationhour";
    public static final String ESCALATIONMINUTE_PROPERTY = "escalationminute";
    public static final String ESCALATIONTIME_PROPERTY = "escalationtime";
    public static final String ISNOTIFYOWNER_PROPERTY = "isnotifyowner";
    public static final String NOTIFYID_PROPERTY = "notifyid";
    public static final String NOTIFYTEMPLATEID_PROPERTY = "notifytemplateid";
    public static final String OTHEREMAIL_PROPERTY = "otheremail";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Database-side primary key name; equals ID_PROPERTY in value only.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setAssignid(String assignid) {
        writeProperty(ASSIGNID_PROPERTY, assignid);
    }
    public String getAssignid() {
        return (String)readProperty(ASSIGNID_PROPERTY);
    }
    
    public void setAssigntemplateid(String assigntemplateid) {
        writeProperty(ASSIGNTEMPLATEID_PROPERTY, assigntemplateid);
    }
    public String getAssigntemplateid() {
        return (String)readProperty(ASSIGNTEMPLATEID_PROPERTY);
    }
    
    public void setEntryid(String entryid) {
        writeProperty(ENTRYID_PROPERTY, entryid);
    }
    public String getEntryid() {
        return (String)readProperty(ENTRYID_PROPERTY);
    }
    
    public void setEscalationhour(String escalationhour) {
        // The hour is kept as a String, so arithmetic needs parsing first. Ordering by the raw
        // text compares characters: "10" sorts before "9".
        writeProperty(ESCALATIONHOUR_PROPERTY, escalationhour);
    }
    public String getEscalationhour() {
        return (String)readProperty(ESCALATIONHOUR_PROPERTY);
    }
    
    public void setEscalationminute(String escalationminute) {
        // The minute is a separate String and is not kept in step with escalationhour or
        // escalationtime; updating one leaves the other two as they were.
        writeProperty(ESCALATIONMINUTE_PROPERTY, escalationminute);
    }
    public String getEscalationminute() {
        return (String)readProperty(ESCALATIONMINUTE_PROPERTY);
    }
    
    public void setEscalationtime(String escalationtime) {
        // escalationtime is stored as given, with no format check, so any text is accepted.
        writeProperty(ESCALATIONTIME_PROPERTY, escalationtime);
    }
    public String getEscalationtime() {
        return (String)readProperty(ESCALATIONTIME_PROPERTY);
    }
    
    public void setIsnotifyowner(Boolean isnotifyowner) {
        writeProperty(ISNOTIFYOWNER_PROPERTY, isnotifyowner);
    }
    public Boolean getIsnotifyowner() {
        // Returns the Boolean wrapper; an unset value is null, and unboxing it to boolean throws
        // NullPointerException.
        return (Boolean)readProperty(ISNOTIFYOWNER_PROPERTY);
    }
    
    public void setNotifyid(String notifyid) {
        writeProperty(NOTIFYID_PROPERTY, notifyid);
    }
    public String getNotifyid() {
        return (String)readProperty(NOTIFYID_PROPERTY);
    }
    
    public void setNotifytemplateid(String notifytemplateid) {
        writeProperty(NOTIFYTEMPLATEID_PROPERTY, notifytemplateid);
    }
    public String getNotifytemplateid() {
        return (String)readProperty(NOTIFYTEMPLATEID_PROPERTY);
    }
    
    public void setOtheremail(String otheremail) {
        // otheremail is one String with no parsing or address validation in this class.
        writeProperty(OTHEREMAIL_PROPERTY, otheremail);
    }
    public String getOtheremail() {
        return (String)readProperty(OTHEREMAIL_PROPERTY);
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
        // Returns the inherited map itself. Direct puts skip writeProperty and so are not marked
        // as changes, and a wrong value type there makes the typed getter throw ClassCastException
        // later.
        return values;
    }

}
