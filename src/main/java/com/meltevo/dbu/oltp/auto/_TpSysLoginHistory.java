/*
 * Represents one tp_sys_login_history row as a Cayenne persistent object. The row holds a user
 * reference (userid and loginUser), loginTime and loginType, explorer, operatingSystem, sourceIp,
 * a status, a remark and the audit attributes. All values sit in the one property map that the
 * typed accessors wrap. Setters pass through writeProperty, so a registered object's edits are
 * committed by its context. Getters pass through readProperty, so a hollow object is fetched
 * before the cast.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysLoginHistory was generated for table tp_sys_login_history. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysLoginHistory extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String EXPLORER_PROPERTY = "explorer";
    /**
     * loginTime and createdate are separate Date attributes; this class never copies one into the
     * other, so each must be set on its own.
     */
    public static final String LOGIN_TIME_PROPERTY = "loginTime";
    public static final String LOGIN_TYPE_PROPERTY = "loginType";
    public static final String LOGIN_USER_PROPERTY = "loginUser";
    public static final String OPERATING_SYSTEM_PROPERTY = "operatingSystem";
    public static final String REMARK_PROPERTY = "remark";
    /**
     * Kept as free text; nothing here checks its format, so any string is stored as given.
     */
    public static final String SOURCE_IP_PROPERTY = "sourceIp";
    /**
     * status and loginType have no fixed set of values in this class; readers must compare with
     * the exact spelling the writer used.
     */
    public static final String STATUS_PROPERTY = "status";
    /**
     * userid and loginUser are independent attributes; setting one leaves the other unchanged.
     */
    public static final String USERID_PROPERTY = "userid";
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
    
    public void setExplorer(String explorer) {
        writeProperty(EXPLORER_PROPERTY, explorer);
    }
    public String getExplorer() {
        return (String)readProperty(EXPLORER_PROPERTY);
    }
    
    public void setLoginTime(Date loginTime) {
        // java.util.Date is mutable; changing the passed Date later is not reported through
        // writeProperty, so call the setter again to record a new time.
        writeProperty(LOGIN_TIME_PROPERTY, loginTime);
    }
    public Date getLoginTime() {
        return (Date)readProperty(LOGIN_TIME_PROPERTY);
    }
    
    public void setLoginType(String loginType) {
        writeProperty(LOGIN_TYPE_PROPERTY, loginType);
    }
    public String getLoginType() {
        return (String)readProperty(LOGIN_TYPE_PROPERTY);
    }
    
    public void setLoginUser(String loginUser) {
        writeProperty(LOGIN_USER_PROPERTY, loginUser);
    }
    public String getLoginUser() {
        return (String)readProperty(LOGIN_USER_PROPERTY);
    }
    
    public void setOperatingSystem(String operatingSystem) {
        writeProperty(OPERATING_SYSTEM_PROPERTY, operatingSystem);
    }
    public String getOperatingSystem() {
        return (String)readProperty(OPERATING_SYSTEM_PROPERTY);
    }
    
    public void setRemark(String remark) {
        writeProperty(REMARK_PROPERTY, remark);
    }
    public String getRemark() {
        return (String)readProperty(REMARK_PROPERTY);
    }
    
    public void setSourceIp(String sourceIp) {
        writeProperty(SOURCE_IP_PROPERTY, sourceIp);
    }
    public String getSourceIp() {
        return (String)readProperty(SOURCE_IP_PROPERTY);
    }
    
    public void setStatus(String status) {
        writeProperty(STATUS_PROPERTY, status);
    }
    public String getStatus() {
        return (String)readProperty(STATUS_PROPERTY);
    }
    
    public void setUserid(String userid) {
        writeProperty(USERID_PROPERTY, userid);
    }
    public String getUserid() {
        return (String)readProperty(USERID_PROPERTY);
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
        // Direct access to the backing map, used for copying; it bypasses both readProperty and
        // writeProperty.
        return values;
    }

}
