/*
 * Holds one fiscal year as a Cayenne persistent object, with its name, start and end dates,
 * sequence and description, plus creation and modification stamps. Setters store into
 * CayenneDataObject's map through writeProperty, and getters read back through readProperty with a
 * cast, each pair using the same literal key. Like the quarter class it is concrete, and it has no
 * accessor that reaches any other object. getValues exposes the map for bulk copying.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 * 会计年度
 */
public class _TpSysFiscalyear extends CayenneDataObject {

    /**
     * Each key must match the literal in its getter and setter, because a value written under one
     * spelling and read under another comes back as null.
     */
    public static final String ID_PROPERTY = "id";
    public static final String NAME_PROPERTY = "name";
    public static final String FISCALYEAR_STARTDATE_PROPERTY = "fiscalyearStartdate";
    public static final String FISCALYEAR_ENDDATE_PROPERTY = "fiscalyearEnddate";
    public static final String FISCALYEARSEQ_PROPERTY = "fiscalyearseq";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    /**
     * The primary key column is lower case "id" here. ID_PROPERTY has the same text but names the
     * key in the object's map, not the column.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
    }
    public void setCreatebyid(String createbyid) {
        writeProperty("createbyid", createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty("createbyid");
    }
    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty("lastmodifybyid", lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty("lastmodifybyid");
    }
    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty("lastmodifydate", lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty("lastmodifydate");
    }
    public void setCreatedate(Date createdate) {
        writeProperty("createdate", createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty("createdate");
    }
    public void setName(String name) {
        writeProperty("name", name);
    }
    public String getName() {
        return (String)readProperty("name");
    }
    public void setFiscalyearStartdate(Date fiscalyearStartdate) {
        writeProperty("fiscalyearStartdate", fiscalyearStartdate);
    }
    public Date getFiscalyearStartdate() {
        return (Date)readProperty("fiscalyearStartdate");
    }
    public void setFiscalyearEnddate(Date fiscalyearEnddate) {
        writeProperty("fiscalyearEnddate", fiscalyearEnddate);
    }
    public Date getFiscalyearEnddate() {
        return (Date)readProperty("fiscalyearEnddate");
    }
    /**
     * Like the quarter's sequence this is a String, so "10" orders before "9" when the values are
     * compared as text.
     */
    public void setFiscalyearseq(String fiscalyearseq) {
        writeProperty("fiscalyearseq", fiscalyearseq);
    }
    public String getFiscalyearseq() {
        return (String)readProperty("fiscalyearseq");
    }
    public void setDescription(String description) {
        writeProperty("description", description);
    }
    public String getDescription() {
        return (String)readProperty("description");
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Hands back the inherited map, not a copy, so edits made through it skip writeProperty.
        return values;
    }

}
