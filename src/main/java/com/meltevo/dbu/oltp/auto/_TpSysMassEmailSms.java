/*
 * Represents one tp_sys_mass_email_sms row as a Cayenne persistent object. The row holds a
 * sendtype, scontent, senddate, templateId, relatedId, dbindex and taskremind, plus audit
 * attributes. The accessors only store and return values; no sending happens in this class. Writes
 * go through writeProperty for the context's next commit. Reads go through readProperty, which
 * fetches a hollow object before the cast.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysMassEmailSms was generated for table tp_sys_mass_email_sms. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysMassEmailSms extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    /**
     * Declared ahead of the other attributes, but order has no effect, since every value is looked
     * up by name in the map.
     */
    public static final String CREATEBYID_PROPERTY = "createbyid";
    /**
     * dbindex is a string, not a number, so numeric ordering or arithmetic on it needs an explicit
     * parse by the caller.
     */
    public static final String DBINDEX_PROPERTY = "dbindex";
    public static final String RELATED_ID_PROPERTY = "relatedId";
    /**
     * scontent is stored as one string of any length the column allows; no formatting is applied
     * here.
     */
    public static final String SCONTENT_PROPERTY = "scontent";
    /**
     * senddate is a java.util.Date; mutating the passed object later is not reported through
     * writeProperty, so call the setter again to change it.
     */
    public static final String SENDDATE_PROPERTY = "senddate";
    /**
     * sendtype and taskremind are strings with no fixed set of values in this class.
     */
    public static final String SENDTYPE_PROPERTY = "sendtype";
    public static final String TASKREMIND_PROPERTY = "taskremind";
    /**
     * templateId and relatedId are plain strings with no relationship mapping, so this class does
     * not check them.
     */
    public static final String TEMPLATE_ID_PROPERTY = "templateId";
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
    
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    public void setDbindex(String dbindex) {
        writeProperty(DBINDEX_PROPERTY, dbindex);
    }
    public String getDbindex() {
        return (String)readProperty(DBINDEX_PROPERTY);
    }
    
    public void setRelatedId(String relatedId) {
        writeProperty(RELATED_ID_PROPERTY, relatedId);
    }
    public String getRelatedId() {
        return (String)readProperty(RELATED_ID_PROPERTY);
    }
    
    public void setScontent(String scontent) {
        writeProperty(SCONTENT_PROPERTY, scontent);
    }
    public String getScontent() {
        return (String)readProperty(SCONTENT_PROPERTY);
    }
    
    public void setSenddate(Date senddate) {
        writeProperty(SENDDATE_PROPERTY, senddate);
    }
    public Date getSenddate() {
        return (Date)readProperty(SENDDATE_PROPERTY);
    }
    
    public void setSendtype(String sendtype) {
        writeProperty(SENDTYPE_PROPERTY, sendtype);
    }
    public String getSendtype() {
        return (String)readProperty(SENDTYPE_PROPERTY);
    }
    
    public void setTaskremind(String taskremind) {
        writeProperty(TASKREMIND_PROPERTY, taskremind);
    }
    public String getTaskremind() {
        return (String)readProperty(TASKREMIND_PROPERTY);
    }
    
    public void setTemplateId(String templateId) {
        writeProperty(TEMPLATE_ID_PROPERTY, templateId);
    }
    public String getTemplateId() {
        return (String)readProperty(TEMPLATE_ID_PROPERTY);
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
        // Returns the backing map itself; puts on it bypass writeProperty and its change tracking.
        return values;
    }

}
