/*
 * Maps one row of tp_sys_approval_step onto a Cayenne persistent object with seventeen attributes,
 * all of them String except the two Date attributes createdate and lastmodifydate. Each setter
 * passes its argument unchanged to writeProperty, which marks the object modified in its
 * ObjectContext. Each getter reads through readProperty, which can first fetch a hollow object's
 * row, and then casts. Even delegateCanApprove is held as a String, so the values any of these
 * attributes may take are set by the callers, not here.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysApprovalStep was generated for table tp_sys_approval_step. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysApprovalStep extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String APPROVERS_PROPERTY = "approvers";
    public static final String APPROVER_TYPE_PROPERTY = "approverType";
    public static final String COMMENTS_PROPERTY = "comments";
    /**
     * Code that looks this attribute up by name must use the exact string condtionOption, as the
     * getter and setter below do, or the lookup finds no attribute.
     */
    public static final String CONDTION_OPTION_PROPERTY = "condtionOption";
    public static final String DELEGATE_CAN_APPROVE_PROPERTY = "delegateCanApprove";
    public static final String ENTER_CRITERIA_PROPERTY = "enterCriteria";
    public static final String FUNCTION_CODE_PROPERTY = "functionCode";
    public static final String IF_CONDITION_UNMET_PROPERTY = "ifConditionUnmet";
    public static final String MULTIPLE_APPROVER_OPERATION_PROPERTY = "multipleApproverOperation";
    public static final String NAME_PROPERTY = "name";
    public static final String REJECTACTION_PROPERTY = "rejectaction";
    public static final String UNIQUE_NAME_PROPERTY = "uniqueName";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Primary-key column name in the mapping, kept apart from ID_PROPERTY, which names the object
     * attribute, even though both strings are "id".
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    /**
     * Stores the string as given, with no splitting, trimming or validation, so any structure
     * inside it is left to the callers.
     */
    public void setApprovers(String approvers) {
        writeProperty(APPROVERS_PROPERTY, approvers);
    }
    public String getApprovers() {
        return (String)readProperty(APPROVERS_PROPERTY);
    }
    
    public void setApproverType(String approverType) {
        writeProperty(APPROVER_TYPE_PROPERTY, approverType);
    }
    public String getApproverType() {
        return (String)readProperty(APPROVER_TYPE_PROPERTY);
    }
    
    public void setComments(String comments) {
        writeProperty(COMMENTS_PROPERTY, comments);
    }
    public String getComments() {
        return (String)readProperty(COMMENTS_PROPERTY);
    }
    
    public void setCondtionOption(String condtionOption) {
        writeProperty(CONDTION_OPTION_PROPERTY, condtionOption);
    }
    public String getCondtionOption() {
        return (String)readProperty(CONDTION_OPTION_PROPERTY);
    }
    
    /**
     * Takes a String rather than a Boolean, so whatever flag values the callers use are stored as
     * text, and getDelegateCanApprove returns null, not false, when nothing is set.
     */
    public void setDelegateCanApprove(String delegateCanApprove) {
        writeProperty(DELEGATE_CAN_APPROVE_PROPERTY, delegateCanApprove);
    }
    public String getDelegateCanApprove() {
        return (String)readProperty(DELEGATE_CAN_APPROVE_PROPERTY);
    }
    
    public void setEnterCriteria(String enterCriteria) {
        writeProperty(ENTER_CRITERIA_PROPERTY, enterCriteria);
    }
    public String getEnterCriteria() {
        return (String)readProperty(ENTER_CRITERIA_PROPERTY);
    }
    
    public void setFunctionCode(String functionCode) {
        writeProperty(FUNCTION_CODE_PROPERTY, functionCode);
    }
    public String getFunctionCode() {
        return (String)readProperty(FUNCTION_CODE_PROPERTY);
    }
    
    public void setIfConditionUnmet(String ifConditionUnmet) {
        writeProperty(IF_CONDITION_UNMET_PROPERTY, ifConditionUnmet);
    }
    public String getIfConditionUnmet() {
        return (String)readProperty(IF_CONDITION_UNMET_PROPERTY);
    }
    
    public void setMultipleApproverOperation(String multipleApproverOperation) {
        writeProperty(MULTIPLE_APPROVER_OPERATION_PROPERTY, multipleApproverOperation);
    }
    public String getMultipleApproverOperation() {
        return (String)readProperty(MULTIPLE_APPROVER_OPERATION_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setRejectaction(String rejectaction) {
        writeProperty(REJECTACTION_PROPERTY, rejectaction);
    }
    public String getRejectaction() {
        return (String)readProperty(REJECTACTION_PROPERTY);
    }
    
    /**
     * No uniqueness check is made here; writeProperty accepts a value already used by another row
     * like any other value.
     */
    public void setUniqueName(String uniqueName) {
        writeProperty(UNIQUE_NAME_PROPERTY, uniqueName);
    }
    public String getUniqueName() {
        return (String)readProperty(UNIQUE_NAME_PROPERTY);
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
    /**
     * The cast assumes the mapping stores a java.util.Date or a subclass such as
     * java.sql.Timestamp; a stored value of any other type makes this getter throw
     * ClassCastException.
     */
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
        // Returns the inherited values field itself rather than a copy, so changes made through
        // the map skip writeProperty and its change tracking.
        return values;
    }

}
