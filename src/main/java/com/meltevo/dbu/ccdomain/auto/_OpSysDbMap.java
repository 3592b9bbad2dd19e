/*
 * Holds one custom config map row as a Cayenne data object: map name, type and location, a remark,
 * and creator and modifier ids with dates. Each accessor forwards a property-name constant to the
 * inherited readProperty or writeProperty. getValues exposes the inherited values map that holds
 * these values, and OpSysDbMap is the concrete subclass.
 */
package com.meltevo.dbu.ccdomain.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 * table to record custom config map. 
 *
 */
public abstract class _OpSysDbMap extends CayenneDataObject {
	
    //No serialVersionUID.

    public static final String CREATEBYID_PROPERTY = "createbyid";
    /**
     * These are keys into the values map, and each must match the mapped attribute name, since the
     * accessors look values up only by these strings.
     */
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String MAPLOCATION_PROPERTY = "maplocation";
    public static final String MAPNAME_PROPERTY = "mapname";
    public static final String MAPTYPE_PROPERTY = "maptype";
    public static final String REMARK_PROPERTY = "remark";

    /**
     * This is only the primary-key column name; no accessor for id is declared here.
     */
    public static final String ID_PK_COLUMN = "id";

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

    public void setMaplocation(String maplocation) {
        writeProperty(MAPLOCATION_PROPERTY, maplocation);
    }
    public String getMaplocation() {
        // Returns the stored location string as given, or null when unset; nothing here checks or
        // resolves it.
        return (String)readProperty(MAPLOCATION_PROPERTY);
    }

    public void setMapname(String mapname) {
        writeProperty(MAPNAME_PROPERTY, mapname);
    }
    public String getMapname() {
        return (String)readProperty(MAPNAME_PROPERTY);
    }

    public void setMaptype(String maptype) {
        writeProperty(MAPTYPE_PROPERTY, maptype);
    }
    public String getMaptype() {
        return (String)readProperty(MAPTYPE_PROPERTY);
    }

    public void setRemark(String remark) {
        writeProperty(REMARK_PROPERTY, remark);
    }
    public String getRemark() {
        return (String)readProperty(REMARK_PROPERTY);
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Hands out the live inherited map, not a copy, so entries put into it skip writeProperty.
        return values;
    }

}
