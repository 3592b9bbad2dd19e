/*
 * Abstract Cayenne persistent-object base with twelve mapped attributes. Each attribute is reached
 * through a getter and setter that call readProperty and writeProperty, so the owning
 * ObjectContext can fault data in and record edits for commit. loginTime is a Date, and every
 * other attribute, including status and syncStatus, is a String, so state values are compared as
 * text. getValues exposes the map that all the accessors share.
 */
package com.meltevo.dbu.opcf.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _OpSysLoginHistory extends CayenneDataObject {

    /**
     * These keys must match the attribute names in the Cayenne mapping, because readProperty and
     * writeProperty look values up by these exact strings.
     */
    public static final String EXPLORER_PROPERTY = "explorer";
    public static final String LOGIN_TIME_PROPERTY = "loginTime";
    public static final String LOGIN_TYPE_PROPERTY = "loginType";
    public static final String LOGIN_USER_PROPERTY = "loginUser";
    public static final String OPERATING_SYSTEM_PROPERTY = "operatingSystem";
    public static final String ORG_ID_PROPERTY = "orgId";
    public static final String ORG_NAME_PROPERTY = "orgName";
    public static final String REMARK_PROPERTY = "remark";
    public static final String SOURCE_IP_PROPERTY = "sourceIp";
    public static final String STATUS_PROPERTY = "status";
    public static final String SYNC_STATUS_PROPERTY = "syncStatus";
    public static final String ID_PROPERTY = "id";

    /**
     * The primary-key column is "ID" in upper case while the attribute key is "id". The first
     * names a database column and the second an object property, so the two are not
     * interchangeable.
     */
    public static final String ID_PK_COLUMN = "ID";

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

    /**
     * orgId and orgName are separate attributes, so setting one leaves the other unchanged.
     */
    public void setOrgId(String orgId) {
        writeProperty(ORG_ID_PROPERTY, orgId);
    }
    public String getOrgId() {
        return (String)readProperty(ORG_ID_PROPERTY);
    }

    public void setOrgName(String orgName) {
        writeProperty(ORG_NAME_PROPERTY, orgName);
    }
    public String getOrgName() {
        return (String)readProperty(ORG_NAME_PROPERTY);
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

    /**
     * Any string is accepted; no set of allowed status values is enforced here, and the same holds
     * for syncStatus.
     */
    public void setStatus(String status) {
        writeProperty(STATUS_PROPERTY, status);
    }
    public String getStatus() {
        return (String)readProperty(STATUS_PROPERTY);
    }

    public void setSyncStatus(String syncStatus) {
        writeProperty(SYNC_STATUS_PROPERTY, syncStatus);
    }
    public String getSyncStatus() {
        return (String)readProperty(SYNC_STATUS_PROPERTY);
    }

    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map itself, not a copy, so writes through it skip writeProperty
        // and the ObjectContext does not record them.
        return values;
    }

}
