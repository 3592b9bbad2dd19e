/*
 * Maps one row of tp_sys_assign_rule_entries onto a Cayenne persistent object with thirteen
 * attributes: nine strings, the Boolean isnotassigned, the Integer seq and the two Date fields.
 * Each setter hands its value to writeProperty, which marks the object changed in its
 * ObjectContext. Each getter calls readProperty, which can fetch a hollow object's row first, and
 * then casts to the declared type. ruleid and templateid are plain strings rather than Cayenne
 * relationships, so nothing here loads or checks the rows they name.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysAssignRuleEntries was generated for table tp_sys_assign_rule_entries. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysAssignRuleEntries extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String ASSIGNEDID_PROPERTY = "assignedid";
    public static final String CONDITIONS_PROPERTY = "conditions";
    public static final String CONDITIONSTR_PROPERTY = "conditionstr";
    public static final String FILTERTYPE_PROPERTY = "filtertype";
    public static final String ISNOTASSIGNED_PROPERTY = "isnotassigned";
    public static final String RULEID_PROPERTY = "ruleid";
    public static final String SEQ_PROPERTY = "seq";
    public static final String TEMPLATEID_PROPERTY = "templateid";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Primary-key column name in the mapping, separate from ID_PROPERTY, which names the object
     * attribute.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setAssignedid(String assignedid) {
        writeProperty(ASSIGNEDID_PROPERTY, assignedid);
    }
    public String getAssignedid() {
        return (String)readProperty(ASSIGNEDID_PROPERTY);
    }
    
    /**
     * conditions and conditionstr are separate attributes that their setters write independently;
     * nothing here keeps one in step with the other.
     */
    public void setConditions(String conditions) {
        writeProperty(CONDITIONS_PROPERTY, conditions);
    }
    public String getConditions() {
        return (String)readProperty(CONDITIONS_PROPERTY);
    }
    
    public void setConditionstr(String conditionstr) {
        writeProperty(CONDITIONSTR_PROPERTY, conditionstr);
    }
    public String getConditionstr() {
        return (String)readProperty(CONDITIONSTR_PROPERTY);
    }
    
    public void setFiltertype(String filtertype) {
        writeProperty(FILTERTYPE_PROPERTY, filtertype);
    }
    public String getFiltertype() {
        return (String)readProperty(FILTERTYPE_PROPERTY);
    }
    
    public void setIsnotassigned(Boolean isnotassigned) {
        writeProperty(ISNOTASSIGNED_PROPERTY, isnotassigned);
    }
    /**
     * Returns a Boolean that can be null as well as true or false, so a test such as if
     * (getIsnotassigned()) throws NullPointerException on an unset value, while
     * Boolean.TRUE.equals(getIsnotassigned()) treats null as false.
     */
    public Boolean getIsnotassigned() {
        return (Boolean)readProperty(ISNOTASSIGNED_PROPERTY);
    }
    
    public void setRuleid(String ruleid) {
        writeProperty(RULEID_PROPERTY, ruleid);
    }
    public String getRuleid() {
        return (String)readProperty(RULEID_PROPERTY);
    }
    
    public void setSeq(Integer seq) {
        writeProperty(SEQ_PROPERTY, seq);
    }
    /**
     * seq is stored as given, with no range or duplicate check, so nothing here stops two entries
     * from having the same value, and a null seq unboxed to int throws NullPointerException.
     */
    public Integer getSeq() {
        return (Integer)readProperty(SEQ_PROPERTY);
    }
    
    public void setTemplateid(String templateid) {
        writeProperty(TEMPLATEID_PROPERTY, templateid);
    }
    public String getTemplateid() {
        return (String)readProperty(TEMPLATEID_PROPERTY);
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
        // Returns the inherited values field itself rather than a copy, so edits through the map
        // bypass writeProperty.
        return values;
    }

}
