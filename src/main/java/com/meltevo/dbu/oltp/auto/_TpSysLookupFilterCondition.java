/*
 * Stores one tp_sys_lookup_filter_condition row as a Cayenne persistent object. The row holds a
 * left object and field, an operator, a right object and field, a value and valueField, a
 * filterlogic string, a parentid and a seq, plus audit attributes. Nothing here evaluates a
 * condition, so operator and filterlogic are opaque strings to this class. Setters route through
 * writeProperty for change tracking. Getters route through readProperty and cast, and getValues
 * hands out the raw map.
 */
package com.meltevo.dbu.oltp.auto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysLookupFilterCondition was generated for table tp_sys_lookup_filter_condition. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysLookupFilterCondition extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    /**
     * Stored as one string; this class neither parses nor validates it.
     */
    public static final String FILTERLOGIC_PROPERTY = "filterlogic";
    public static final String LEFT_FIELD_PROPERTY = "leftField";
    public static final String LEFT_OBJECT_PROPERTY = "leftObject";
    /**
     * Free text with no fixed set of values here; an unknown operator is stored and returned
     * unchanged.
     */
    public static final String OPERATOR_PROPERTY = "operator";
    /**
     * A plain string, not a mapped relationship, so finding the parent or the rows under it takes
     * a separate query on this attribute.
     */
    public static final String PARENTID_PROPERTY = "parentid";
    public static final String RIGHT_FIELD_PROPERTY = "rightField";
    public static final String RIGHT_OBJECT_PROPERTY = "rightObject";
    /**
     * BigDecimal, so sort and compare with compareTo; 2 and 2.0 are equal by compareTo but not by
     * equals.
     */
    public static final String SEQ_PROPERTY = "seq";
    /**
     * value and valueField are independent strings; setting one does not clear the other.
     */
    public static final String VALUE_PROPERTY = "value";
    public static final String VALUE_FIELD_PROPERTY = "valueField";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        // A null argument is written as null, which marks the attribute as changed like any other
        // value.
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        // The cast assumes a String is stored; an unset id returns null.
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setFilterlogic(String filterlogic) {
        writeProperty(FILTERLOGIC_PROPERTY, filterlogic);
    }
    public String getFilterlogic() {
        return (String)readProperty(FILTERLOGIC_PROPERTY);
    }
    
    public void setLeftField(String leftField) {
        writeProperty(LEFT_FIELD_PROPERTY, leftField);
    }
    public String getLeftField() {
        return (String)readProperty(LEFT_FIELD_PROPERTY);
    }
    
    public void setLeftObject(String leftObject) {
        writeProperty(LEFT_OBJECT_PROPERTY, leftObject);
    }
    public String getLeftObject() {
        return (String)readProperty(LEFT_OBJECT_PROPERTY);
    }
    
    public void setOperator(String operator) {
        writeProperty(OPERATOR_PROPERTY, operator);
    }
    public String getOperator() {
        return (String)readProperty(OPERATOR_PROPERTY);
    }
    
    public void setParentid(String parentid) {
        writeProperty(PARENTID_PROPERTY, parentid);
    }
    public String getParentid() {
        return (String)readProperty(PARENTID_PROPERTY);
    }
    
    public void setRightField(String rightField) {
        writeProperty(RIGHT_FIELD_PROPERTY, rightField);
    }
    public String getRightField() {
        return (String)readProperty(RIGHT_FIELD_PROPERTY);
    }
    
    public void setRightObject(String rightObject) {
        writeProperty(RIGHT_OBJECT_PROPERTY, rightObject);
    }
    public String getRightObject() {
        return (String)readProperty(RIGHT_OBJECT_PROPERTY);
    }
    
    public void setSeq(BigDecimal seq) {
        writeProperty(SEQ_PROPERTY, seq);
    }
    public BigDecimal getSeq() {
        return (BigDecimal)readProperty(SEQ_PROPERTY);
    }
    
    public void setValue(String value) {
        writeProperty(VALUE_PROPERTY, value);
    }
    public String getValue() {
        return (String)readProperty(VALUE_PROPERTY);
    }
    
    public void setValueField(String valueField) {
        writeProperty(VALUE_FIELD_PROPERTY, valueField);
    }
    public String getValueField() {
        return (String)readProperty(VALUE_FIELD_PROPERTY);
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
        // Backing map shared with the accessors; puts here escape writeProperty, so the context
        // does not see them as edits.
        return values;
    }

}
