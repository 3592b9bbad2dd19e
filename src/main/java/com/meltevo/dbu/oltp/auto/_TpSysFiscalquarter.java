/*
 * Holds one quarter of a fiscal year as a Cayenne persistent object. It keeps the quarter's name,
 * the year id, start and end dates, sequence and description, plus creation and modification
 * stamps. Each setter hands its value to writeProperty under a fixed key, and each getter reads
 * the same key with readProperty and casts it. The class is concrete, so it can be created
 * directly as well as subclassed. getValues exposes the underlying map.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 * 会计年季度
 */
public class _TpSysFiscalquarter extends CayenneDataObject {

    /**
     * The constants and the accessor literals must stay equal, since getters and setters reach the
     * map only through these strings.
     */
    public static final String ID_PROPERTY = "id";
    public static final String NAME_PROPERTY = "name";
    public static final String FISCALYEARID_PROPERTY = "fiscalyearid";
    public static final String FISCALQUARTER_STARTDATE_PROPERTY = "fiscalquarterStartdate";
    public static final String FISCALQUARTER_ENDDATE_PROPERTY = "fiscalquarterEnddate";
    public static final String FISCALQUARTERSEQ_PROPERTY = "fiscalquarterseq";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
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
    /**
     * The year is referenced only by its id string. This class has no relationship accessor, so
     * reading a quarter never loads a year object.
     */
    public void setFiscalyearid(String fiscalyearid) {
        writeProperty("fiscalyearid", fiscalyearid);
    }
    public String getFiscalyearid() {
        return (String)readProperty("fiscalyearid");
    }
    public void setFiscalquarterStartdate(Date fiscalquarterStartdate) {
        writeProperty("fiscalquarterStartdate", fiscalquarterStartdate);
    }
    public Date getFiscalquarterStartdate() {
        return (Date)readProperty("fiscalquarterStartdate");
    }
    public void setFiscalquarterEnddate(Date fiscalquarterEnddate) {
        writeProperty("fiscalquarterEnddate", fiscalquarterEnddate);
    }
    public Date getFiscalquarterEnddate() {
        return (Date)readProperty("fiscalquarterEnddate");
    }
    /**
     * The sequence is a String, so any ordering by it compares text: "10" sorts before "2", unlike
     * the Integer seq of the escalation rule entries.
     */
    public void setFiscalquarterseq(String fiscalquarterseq) {
        writeProperty("fiscalquarterseq", fiscalquarterseq);
    }
    public String getFiscalquarterseq() {
        return (String)readProperty("fiscalquarterseq");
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
        // Returns the inherited map itself, so putting entries into it skips writeProperty.
        return values;
    }

}
