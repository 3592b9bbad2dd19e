/*
 * Holds one domain configuration row as a Cayenne data object: connection-pool bounds, data
 * source, database URL, driver class, factory, credentials, domain name and type, a remark, and
 * creator and modifier ids with dates. Every accessor passes a property-name constant to the
 * inherited readProperty or writeProperty. The values therefore live in the inherited values map
 * rather than in fields, and getValues hands that map out for bulk copying. OpSysDbDomain is the
 * concrete subclass.
 */
package com.meltevo.dbu.ccdomain.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 * table to record domain config. 
 *
 */
public abstract class _OpSysDbDomain extends CayenneDataObject {
	
    //No serialVersionUID.

    public static final String CONNPOOL_MAX_PROPERTY = "connpoolMax";
    /**
     * These strings are the keys into the values map, so each must equal the attribute name in the
     * Cayenne mapping. A mismatch breaks the link between an accessor and its stored column.
     */
    public static final String CONNPOOL_MIN_PROPERTY = "connpoolMin";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String DATASOURCE_PROPERTY = "datasource";
    public static final String DB_URL_PROPERTY = "dbUrl";
    public static final String DOMAINNAME_PROPERTY = "domainname";
    public static final String DOMAINTYPE_PROPERTY = "domaintype";
    public static final String DRVIERCLASS_PROPERTY = "drvierclass";
    public static final String FACTORY_PROPERTY = "factory";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String PASSWORD_PROPERTY = "password";
    public static final String REMARK_PROPERTY = "remark";
    public static final String USERNAME_PROPERTY = "username";

    /**
     * This is only the column name of the primary key; this class declares no accessor for id.
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * Pool sizes are kept as strings, not numbers, so any code that sizes a pool must parse them
     * and handle null for an unset value.
     */
    public void setConnpoolMax(String connpoolMax) {
        writeProperty(CONNPOOL_MAX_PROPERTY, connpoolMax);
    }
    public String getConnpoolMax() {
        // The cast succeeds for a stored String or null; a value of another type put into the
        // values map directly would throw ClassCastException here.
        return (String)readProperty(CONNPOOL_MAX_PROPERTY);
    }

    public void setConnpoolMin(String connpoolMin) {
        writeProperty(CONNPOOL_MIN_PROPERTY, connpoolMin);
    }
    public String getConnpoolMin() {
        return (String)readProperty(CONNPOOL_MIN_PROPERTY);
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
        // Returns null until a creation date has been written or loaded.
        return (Date)readProperty(CREATEDATE_PROPERTY);
    }

    public void setDatasource(String datasource) {
        writeProperty(DATASOURCE_PROPERTY, datasource);
    }
    public String getDatasource() {
        return (String)readProperty(DATASOURCE_PROPERTY);
    }

    public void setDbUrl(String dbUrl) {
        writeProperty(DB_URL_PROPERTY, dbUrl);
    }
    public String getDbUrl() {
        return (String)readProperty(DB_URL_PROPERTY);
    }

    public void setDomainname(String domainname) {
        writeProperty(DOMAINNAME_PROPERTY, domainname);
    }
    public String getDomainname() {
        return (String)readProperty(DOMAINNAME_PROPERTY);
    }

    public void setDomaintype(String domaintype) {
        writeProperty(DOMAINTYPE_PROPERTY, domaintype);
    }
    public String getDomaintype() {
        return (String)readProperty(DOMAINTYPE_PROPERTY);
    }

    public void setDrvierclass(String drvierclass) {
        writeProperty(DRVIERCLASS_PROPERTY, drvierclass);
    }
    public String getDrvierclass() {
        return (String)readProperty(DRVIERCLASS_PROPERTY);
    }

    public void setFactory(String factory) {
        writeProperty(FACTORY_PROPERTY, factory);
    }
    public String getFactory() {
        return (String)readProperty(FACTORY_PROPERTY);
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

    public void setPassword(String password) {
        writeProperty(PASSWORD_PROPERTY, password);
    }
    public String getPassword() {
        return (String)readProperty(PASSWORD_PROPERTY);
    }

    public void setRemark(String remark) {
        writeProperty(REMARK_PROPERTY, remark);
    }
    public String getRemark() {
        return (String)readProperty(REMARK_PROPERTY);
    }

    public void setUsername(String username) {
        writeProperty(USERNAME_PROPERTY, username);
    }
    public String getUsername() {
        return (String)readProperty(USERNAME_PROPERTY);
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // The returned reference is the inherited map itself, so writes into it change this object
        // without passing through writeProperty.
        return values;
    }

}
