/*
 * Abstract Cayenne persistent-object base with ten mapped attributes, each read and written
 * through readProperty and writeProperty so the owning ObjectContext tracks it. nums is an
 * Integer, the two dates are Dates and the rest are Strings. workflowid stores another record's id
 * as a plain String, with no mapped relationship in this class.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysWorkflowdepend extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    /**
     * Constant names and keys differ here: NUMS_OPTIONS_PROPERTY holds "nums", the key used by
     * getNums and setNums, and WORLFLOWID_PROPERTY holds "workflowid".
     */
    public static final String NUMS_OPTIONS_PROPERTY = "nums";
    public static final String UNIT_PROPERTY = "unit";
    public static final String OPERATOR_PROPERTY = "operator";
    public static final String FIELDID_PROPERTY = "fieldid";
    public static final String WORLFLOWID_PROPERTY = "workflowid";

    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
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

    public void setNums(Integer nums) {
        writeProperty(NUMS_OPTIONS_PROPERTY, nums);
    }
    public Integer getNums() {
        // Returns null when nums is unset, so unboxing the result straight into an int throws a
        // NullPointerException.
        return (Integer)readProperty(NUMS_OPTIONS_PROPERTY);
    }

    public void setUnit(String unit) {
        writeProperty(UNIT_PROPERTY, unit);
    }
    public String getUnit() {
        return (String)readProperty(UNIT_PROPERTY);
    }

    public void setFieldid(String fieldid) {
        writeProperty(FIELDID_PROPERTY, fieldid);
    }
    public String getFieldid() {
        return (String)readProperty(FIELDID_PROPERTY);
    }

    public void setOperator(String operator) {
        writeProperty(OPERATOR_PROPERTY, operator);
    }
    public String getOperator() {
        return (String)readProperty(OPERATOR_PROPERTY);
    }

    public void setWorkflowid(String workflowid) {
        // Only the id string is stored; nothing here checks that a record with that id exists.
        writeProperty(WORLFLOWID_PROPERTY, workflowid);
    }
    public String getWorkflowid() {
        return (String)readProperty(WORLFLOWID_PROPERTY);
    }

    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // The same live map that every accessor reads; entries put through it skip writeProperty,
        // so the context does not track them as changes.
        return values;
    }

}
