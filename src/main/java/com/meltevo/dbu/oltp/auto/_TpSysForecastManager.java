/*
 * Stores a user id, a role id and a share setup value, with creation and modification stamps, as a
 * Cayenne persistent object. Each setter stores its String or Date into CayenneDataObject's map
 * under a fixed key with writeProperty. Each getter reads that key back with readProperty and
 * casts it. The class is abstract.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysForecastManager extends CayenneDataObject {

    /**
     * Keys for the accessors below, the same strings the setters write and the getters read.
     */
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String USERID_PROPERTY = "userid";
    public static final String ROLEID_PROPERTY = "roleid";
    public static final String SHARESETUP_PROPERTY = "sharesetup";
    public static final String ID_PROPERTY = "id";

    public static final String ID_PK_COLUMN = "id";

    public void setCreatebyid(String createbyid) {
        writeProperty("createbyid", createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty("createbyid");
    }

    public void setCreatedate(Date createdate) {
        writeProperty("createdate", createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty("createdate");
    }

    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty("lastmodifydate", lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty("lastmodifydate");
    }

    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty("lastmodifybyid", lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty("lastmodifybyid");
    }

    /**
     * User and role are separate id strings, and nothing here requires either to be set, so either
     * getter can return null.
     */
    public void setUserid(String userid) {
        writeProperty("userid", userid);
    }
    public String getUserid() {
        return (String)readProperty("userid");
    }

    public void setRoleid(String roleid) {
        writeProperty("roleid", roleid);
    }
    public String getRoleid() {
        return (String)readProperty("roleid");
    }

    public void setSharesetup(String sharesetup) {
        writeProperty("sharesetup", sharesetup);
    }
    public String getSharesetup() {
        return (String)readProperty("sharesetup");
    }

    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the same map object as the inherited field, not a copy.
        return values;
    }

}
