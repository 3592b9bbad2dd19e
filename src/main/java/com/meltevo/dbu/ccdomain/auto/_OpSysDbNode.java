/*
 * Holds one database node configuration row as a Cayenne data object: node name and type, the
 * domain it belongs to, connection-pool bounds, data source, database URL, driver class, factory,
 * credentials, a remark, and creator and modifier ids with dates. Every accessor passes a
 * property-name constant to the inherited readProperty or writeProperty, so the values live in the
 * inherited values map that getValues exposes. Its connection fields use the same property names
 * as _OpSysDbDomain, and OpSysDbNode is the concrete subclass.
 */
package com.meltevo.dbu.ccdomain.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 * table to stored database config. 
 *
 */
public abstract class _OpSysDbNode extends CayenneDataObject {
	
    //No serialVersionUID.

    public static final String BELONGSTODOMAIN_PROPERTY = "belongstodomain";
    /**
     * These are keys into the values map, and each must match the mapped attribute name exactly.
     * The connection keys equal those of _OpSysDbDomain, so copying values by key between the two
     * kinds of object lines those fields up.
     */
    public static final String CONNPOOL_MAX_PROPERTY = "connpoolMax";
    public static final String CONNPOOL_MIN_PROPERTY = "connpoolMin";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String DATASOURCE_PROPERTY = "datasource";
    public static final String DB_URL_PROPERTY = "dbUrl";
    public static final String DRVIERCLASS_PROPERTY = "drvierclass";
    public static final String FACTORY_PROPERTY = "factory";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String NODENAME_PROPERTY = "nodename";
    public static final String NODETYPE_PROPERTY = "nodetype";
    public static final String PASSWORD_PROPERTY = "password";
    public static final String REMARK_PROPERTY = "remark";
    public static final String USERNAME_PROPERTY = "username";

    /**
     * This is only the primary-key column name; this class declares no accessor for id.
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * belongstodomain is a plain string attribute, not a relationship, so nothing here checks that
     * it names an existing domain row.
     */
    public void setBelongstodomain(String belongstodomain) {
        writeProperty(BELONGSTODOMAIN_PROPERTY, belongstodomain);
    }
    public String getBelongstodomain() {
        return (String)readProperty(BELONGSTODOMAIN_PROPERTY);
    }

    /**
     * Pool bounds are strings, so callers must parse them and get null when unset; nothing here
     * checks that min is at most max.
     */
    public void setConnpoolMax(String connpoolMax) {
        writeProperty(CONNPOOL_MAX_PROPERTY, connpoolMax);
    }
    public String getConnpoolMax() {
        // Casts the stored value, so a non-String put into the values map directly would throw
        // ClassCastException here.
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
        // Returns null until a modification date has been written or loaded.
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }

    public void setNodename(String nodename) {
        writeProperty(NODENAME_PROPERTY, nodename);
    }
    public String getNodename() {
        return (String)readProperty(NODENAME_PROPERTY);
    }

    public void setNodetype(String nodetype) {
        writeProperty(NODETYPE_PROPERTY, nodetype);
    }
    public String getNodetype() {
        return (String)readProperty(NODETYPE_PROPERTY);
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
        // Returns the inherited map itself, so entries written into it change this object without
        // going through writeProperty.
        return values;
    }

}
