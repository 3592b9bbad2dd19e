/*
 * Abstract Cayenne persistent-object base holding sixteen mapped attributes. Each attribute has a
 * getter and setter that go through readProperty and writeProperty rather than plain fields, so
 * the owning ObjectContext can fault in unfetched data on read and record every change on write
 * for a later commit. Every attribute is a String except createdate and lastmodifydate, which are
 * Dates, and isactive, which is a Boolean. A concrete subclass is needed to create instances, and
 * getValues hands out the backing map that all the accessors share.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysWorkflow extends CayenneDataObject {

    /**
     * Each *_PROPERTY value is the key the accessors below pass to readProperty and writeProperty,
     * and it is also the attribute name in the Cayenne mapping, so the two must stay in step.
     */
    public static final String ADVANCE_OPTIONS_PROPERTY = "advanceOptions";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String EVALUATE_RULE_TYPE_PROPERTY = "evaluateRuleType";
    public static final String ID_PROPERTY = "id";
    public static final String ISACTIVE_PROPERTY = "isactive";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    /**
     * The constant is called RULE_NAME_PROPERTY, but its key is "name", which is what getName and
     * setName read and write.
     */
    public static final String RULE_NAME_PROPERTY = "name";
    public static final String TARGET_OBJECT_PROPERTY = "targetObject";
    public static final String TARGET_OBJECT_ID_PROPERTY = "targetObjectId";
    public static final String CONDITION_PROPERTY = "condition";
    public static final String CONDITION_CODE_PROPERTY = "conditionCode";
    public static final String CONDTION_OPTION_PROPERTY = "condtionOption";
    public static final String FUNCTION_CODE_PROPERTY = "functionCode";

    /**
     * ID_PK_COLUMN names the database column of the primary key, which is separate from
     * ID_PROPERTY, the object attribute key; in this class both happen to be "id".
     */
    public static final String ID_PK_COLUMN = "id";

    public void setAdvanceOptions(String advanceOptions) {
        writeProperty(ADVANCE_OPTIONS_PROPERTY, advanceOptions);
    }
    public String getAdvanceOptions() {
        // The cast assumes the stored value is a String; a value of any other type put into the
        // map under this key raises ClassCastException here.
        return (String)readProperty(ADVANCE_OPTIONS_PROPERTY);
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

    public void setDescription(String description) {
        writeProperty(DESCRIPTION_PROPERTY, description);
    }
    public String getDescription() {
        return (String)readProperty(DESCRIPTION_PROPERTY);
    }

    public void setEvaluateRuleType(String evaluateRuleType) {
        writeProperty(EVALUATE_RULE_TYPE_PROPERTY, evaluateRuleType);
    }
    public String getEvaluateRuleType() {
        return (String)readProperty(EVALUATE_RULE_TYPE_PROPERTY);
    }

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }

    /**
     * Accepts null, and getIsactive returns null when the attribute is unset, so a caller that
     * unboxes it to a boolean gets a NullPointerException in that case.
     */
    public void setIsactive(Boolean isactive) {
        writeProperty(ISACTIVE_PROPERTY, isactive);
    }
    public Boolean getIsactive() {
        return (Boolean)readProperty(ISACTIVE_PROPERTY);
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

    public void setName(String name) {
        writeProperty(RULE_NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(RULE_NAME_PROPERTY);
    }

    public void setTargetObject(String targetObject) {
        writeProperty(TARGET_OBJECT_PROPERTY, targetObject);
    }
    public String getTargetObject() {
        return (String)readProperty(TARGET_OBJECT_PROPERTY);
    }

    public void setTargetObjectId(String targetObjectId) {
        writeProperty(TARGET_OBJECT_ID_PROPERTY, targetObjectId);
    }
    public String getTargetObjectId() {
        return (String)readProperty(TARGET_OBJECT_ID_PROPERTY);
    }

    public void setCondition(String condition) {
        writeProperty(CONDITION_PROPERTY, condition);
    }
    public String getCondition() {
        return (String)readProperty(CONDITION_PROPERTY);
    }

    public void setConditionCode(String conditionCode) {
        writeProperty(CONDITION_CODE_PROPERTY, conditionCode);
    }
    public String getConditionCode() {
        return (String)readProperty(CONDITION_CODE_PROPERTY);
    }

    public void setCondtionOption(String condtionOption) {
        writeProperty(CONDTION_OPTION_PROPERTY, condtionOption);
    }
    public String getCondtionOption() {
        return (String)readProperty(CONDTION_OPTION_PROPERTY);
    }

    public void setFunctionCode(String functionCode) {
        writeProperty(FUNCTION_CODE_PROPERTY, functionCode);
    }
    public String getFunctionCode() {
        return (String)readProperty(FUNCTION_CODE_PROPERTY);
    }

    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map itself, not a copy, so entries put through it bypass
        // writeProperty and are not reported to the ObjectContext as changes.
        return values;
    }

}
