/*
 * Abstract Cayenne persistent object for rows of tp_sys_task, so instances are always of a
 * subclass. Each accessor pair reads or writes one entry of the object's property map under its
 * *_PROPERTY key, with no conversion or checking. Setters can therefore be called in any order,
 * and a getter returns whatever was last written or loaded, or null. Times are Dates, while flags,
 * priority and status are Strings, and getValues exposes the same map for bulk copying.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysTask was generated for table tp_sys_task. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysTask extends CayenneDataObject {

    /**
     * Every constant is an attribute name that must match the Cayenne mapping exactly, camel-case
     * ones such as expireDate and isCompleted included. They are keys into the property map, not
     * column names.
     */
    public static final String ID_PROPERTY = "id";
    /**
     * The start time, stored apart from endtime. Nothing in this class keeps endtime at or after
     * begintime, so any caller that relies on that order has to check it.
     */
    public static final String BEGINTIME_PROPERTY = "begintime";
    public static final String BELONGTOID_PROPERTY = "belongtoid";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String EMAIL_PROPERTY = "email";
    public static final String EMAILTEMPLATEID_PROPERTY = "emailtemplateid";
    public static final String ENDTIME_PROPERTY = "endtime";
    public static final String EXECUTERESULT_PROPERTY = "executeresult";
    public static final String EXPIRE_DATE_PROPERTY = "expireDate";
    /**
     * The is* flags are Strings rather than Booleans, so a test on them must compare text. A null
     * flag is distinct from any written value.
     */
    public static final String IS_COMPLETED_PROPERTY = "isCompleted";
    public static final String IS_DELETED_PROPERTY = "isDeleted";
    public static final String ISEMAILNOTIFICATION_PROPERTY = "isemailnotification";
    public static final String ISREMIDER_PROPERTY = "isremider";
    public static final String ISSMS_PROPERTY = "issms";
    public static final String IS_TASK_PROPERTY = "isTask";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String MAILCONTENT_PROPERTY = "mailcontent";
    public static final String NAME_PROPERTY = "name";
    public static final String OWNERID_PROPERTY = "ownerid";
    public static final String PHONE_PROPERTY = "phone";
    /**
     * Priority is held as text, so ordering by it compares characters: "10" sorts before "9"
     * unless all values share the same width.
     */
    public static final String PRIORITY_PROPERTY = "priority";
    /**
     * relateId is written independently of relateobj, and whoid independently of whoobj. Setting
     * one leaves the other as it was.
     */
    public static final String RELATE_ID_PROPERTY = "relateId";
    public static final String RELATEOBJ_PROPERTY = "relateobj";
    public static final String REMARK_PROPERTY = "remark";
    /**
     * Stored apart from the isremider flag: writing a reminder time does not set that flag, and
     * setting the flag does not set a time.
     */
    public static final String REMINDERTIME_PROPERTY = "remindertime";
    public static final String STATUS_PROPERTY = "status";
    public static final String SUBJECT_PROPERTY = "subject";
    public static final String RECORDTYPE_PROPERTY = "recordtype";
    public static final String WHOID_PROPERTY = "whoid";
    public static final String WHOOBJ_PROPERTY = "whoobj";

    /**
     * The database column of the primary key, as opposed to ID_PROPERTY, which names the object
     * attribute.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        // The cast throws ClassCastException if a non-String was put under this key through
        // getValues. An unset id returns null.
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setBegintime(Date begintime) {
        writeProperty(BEGINTIME_PROPERTY, begintime);
    }
    public Date getBegintime() {
        // Date getters return whatever Date object the map holds, so a java.sql.Timestamp loaded
        // from the database also passes this cast.
        return (Date)readProperty(BEGINTIME_PROPERTY);
    }
    
    public void setBelongtoid(String belongtoid) {
        writeProperty(BELONGTOID_PROPERTY, belongtoid);
    }
    public String getBelongtoid() {
        return (String)readProperty(BELONGTOID_PROPERTY);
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
    
    public void setEmail(String email) {
        writeProperty(EMAIL_PROPERTY, email);
    }
    public String getEmail() {
        return (String)readProperty(EMAIL_PROPERTY);
    }
    
    public void setEmailtemplateid(String emailtemplateid) {
        writeProperty(EMAILTEMPLATEID_PROPERTY, emailtemplateid);
    }
    public String getEmailtemplateid() {
        return (String)readProperty(EMAILTEMPLATEID_PROPERTY);
    }
    
    public void setEndtime(Date endtime) {
        writeProperty(ENDTIME_PROPERTY, endtime);
    }
    public Date getEndtime() {
        return (Date)readProperty(ENDTIME_PROPERTY);
    }
    
    public void setExecuteresult(String executeresult) {
        writeProperty(EXECUTERESULT_PROPERTY, executeresult);
    }
    public String getExecuteresult() {
        return (String)readProperty(EXECUTERESULT_PROPERTY);
    }
    
    public void setExpireDate(Date expireDate) {
        writeProperty(EXPIRE_DATE_PROPERTY, expireDate);
    }
    public Date getExpireDate() {
        return (Date)readProperty(EXPIRE_DATE_PROPERTY);
    }
    
    public void setIsCompleted(String isCompleted) {
        writeProperty(IS_COMPLETED_PROPERTY, isCompleted);
    }
    public String getIsCompleted() {
        return (String)readProperty(IS_COMPLETED_PROPERTY);
    }
    
    public void setIsDeleted(String isDeleted) {
        writeProperty(IS_DELETED_PROPERTY, isDeleted);
    }
    public String getIsDeleted() {
        return (String)readProperty(IS_DELETED_PROPERTY);
    }
    
    public void setIsemailnotification(String isemailnotification) {
        writeProperty(ISEMAILNOTIFICATION_PROPERTY, isemailnotification);
    }
    public String getIsemailnotification() {
        return (String)readProperty(ISEMAILNOTIFICATION_PROPERTY);
    }
    
    public void setIsremider(String isremider) {
        writeProperty(ISREMIDER_PROPERTY, isremider);
    }
    public String getIsremider() {
        return (String)readProperty(ISREMIDER_PROPERTY);
    }
    
    public void setIssms(String issms) {
        writeProperty(ISSMS_PROPERTY, issms);
    }
    public String getIssms() {
        return (String)readProperty(ISSMS_PROPERTY);
    }
    
    public void setIsTask(String isTask) {
        writeProperty(IS_TASK_PROPERTY, isTask);
    }
    public String getIsTask() {
        return (String)readProperty(IS_TASK_PROPERTY);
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
    
    public void setMailcontent(String mailcontent) {
        writeProperty(MAILCONTENT_PROPERTY, mailcontent);
    }
    public String getMailcontent() {
        return (String)readProperty(MAILCONTENT_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setOwnerid(String ownerid) {
        writeProperty(OWNERID_PROPERTY, ownerid);
    }
    public String getOwnerid() {
        return (String)readProperty(OWNERID_PROPERTY);
    }
    
    public void setPhone(String phone) {
        writeProperty(PHONE_PROPERTY, phone);
    }
    public String getPhone() {
        return (String)readProperty(PHONE_PROPERTY);
    }
    
    public void setPriority(String priority) {
        writeProperty(PRIORITY_PROPERTY, priority);
    }
    public String getPriority() {
        return (String)readProperty(PRIORITY_PROPERTY);
    }
    
    public void setRelateId(String relateId) {
        writeProperty(RELATE_ID_PROPERTY, relateId);
    }
    public String getRelateId() {
        return (String)readProperty(RELATE_ID_PROPERTY);
    }
    
    public void setRelateobj(String relateobj) {
        writeProperty(RELATEOBJ_PROPERTY, relateobj);
    }
    public String getRelateobj() {
        return (String)readProperty(RELATEOBJ_PROPERTY);
    }
    
    public void setRemark(String remark) {
        writeProperty(REMARK_PROPERTY, remark);
    }
    public String getRemark() {
        return (String)readProperty(REMARK_PROPERTY);
    }
    
    public void setRemindertime(Date remindertime) {
        writeProperty(REMINDERTIME_PROPERTY, remindertime);
    }
    public Date getRemindertime() {
        return (Date)readProperty(REMINDERTIME_PROPERTY);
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

    public void setRecordtype(String recordtype) {
        writeProperty(RECORDTYPE_PROPERTY, recordtype);
    }
    public String getRecordtype() {
        return (String)readProperty(RECORDTYPE_PROPERTY);
    }
    
    public void setWhoid(String whoid) {
        writeProperty(WHOID_PROPERTY, whoid);
    }
    public String getWhoid() {
        return (String)readProperty(WHOID_PROPERTY);
    }
    
    public void setWhoobj(String whoobj) {
        writeProperty(WHOOBJ_PROPERTY, whoobj);
    }
    public String getWhoobj() {
        return (String)readProperty(WHOOBJ_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the live property map, not a copy. Puts into it skip writeProperty, so the
        // object's context is not notified of those changes.
        return values;
    }

}
