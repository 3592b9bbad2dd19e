/*
 * Holds one entry of an escalation rule as a Cayenne persistent object, keeping each of its fields
 * as a named value in the map that CayenneDataObject holds. Each setter passes its value to
 * writeProperty under a fixed key, which lets Cayenne record the change for the object's context.
 * Each getter reads the same key back through readProperty and casts it to the declared type. The
 * class is abstract, so entries are built through a concrete subclass. getValues hands out that
 * same map for bulk copying.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 *     升级规则的条目
 */
public abstract class _TpSysEscalationRuleEntries extends CayenneDataObject {

    /**
     * Each constant repeats the key literal used by the matching getter and setter, so renaming a
     * property means changing the constant, both literals and the Cayenne mapping together.
     */
    public static final String ID_PROPERTY = "id";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String SEQ_PROPERTY = "seq";
    public static final String RULEID_PROPERTY = "ruleid";
    public static final String FILTERTYPE_PROPERTY = "filtertype";
    public static final String CONDITIONSTR_PROPERTY = "conditionstr";
    public static final String CONDITIONS_PROPERTY = "conditions";
    public static final String BUSINESSHOUR_PROPERTY = "businesshour";
    public static final String ESCALATIONTIME_PROPERTY = "escalationtime";

    /**
     * Names the primary key column in the database, as opposed to ID_PROPERTY, which is the key of
     * the id value in the object's map.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setEscalationtime(String escalationtime) {
        writeProperty("escalationtime", escalationtime);
    }
    public String getEscalationtime() {
        return (String)readProperty("escalationtime");
    }

    public void setRuleid(String ruleid) {
        writeProperty("ruleid", ruleid);
    }
    public String getRuleid() {
        return (String)readProperty("ruleid");
    }

    public void setBusinesshour(String businesshour) {
        writeProperty("businesshour", businesshour);
    }
    public String getBusinesshour() {
        return (String)readProperty("businesshour");
    }

    public void setConditions(String conditions) {
        writeProperty("conditions", conditions);
    }
    public String getConditions() {
        return (String)readProperty("conditions");
    }

    public void setConditionstr(String conditionstr) {
        writeProperty("conditionstr", conditionstr);
    }
    public String getConditionstr() {
        return (String)readProperty("conditionstr");
    }

    public void setFiltertype(String filtertype) {
        writeProperty("filtertype", filtertype);
    }
    public String getFiltertype() {
        return (String)readProperty("filtertype");
    }

    /**
     * Seq is the only numeric field here, and a null Integer clears it. getSeq returns null when
     * no value was written, so callers that unbox it to int need a null check.
     */
    public void setSeq(Integer seq) {
        writeProperty("seq", seq);
    }
    public Integer getSeq() {
        return (Integer)readProperty("seq");
    }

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

    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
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

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map itself, not a copy, so entries put into it change this object
        // without passing through writeProperty.
        return values;
    }

}
