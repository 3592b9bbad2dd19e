/*
 * Holds the columns of one approval definition as named properties of a Cayenne data object.
 * Setters pass values to writeProperty and getters cast what readProperty returns under the same
 * *_PROPERTY key. Every property except the two Date timestamps is a String, so flags and patterns
 * are stored as text and interpreted elsewhere. The class is abstract, so instances come from a
 * subclass.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysApproval was generated for table tp_sys_approval. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysApproval extends CayenneDataObject {

    /**
     * Each value must match its attribute name in the mapping; the accessors have no other way to
     * reach the data.
     */
    public static final String ID_PROPERTY = "id";
    public static final String API_NAME_PROPERTY = "apiName";
    public static final String APPROVAL_PAGE_FIELD_PROPERTY = "approvalPageField";
    public static final String COMMENTS_PROPERTY = "comments";
    public static final String ISACTIVE_PROPERTY = "isactive";
    public static final String NAME_PROPERTY = "name";
    public static final String RECORD_EDIT_PATTERN_PROPERTY = "recordEditPattern";
    public static final String TARGET_OBJECT_PROPERTY = "targetObject";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * No accessor here reads it, and it is not tied to ID_PROPERTY though both hold "id".
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * The id is a plain String attribute; nothing here generates or checks it.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setApiName(String apiName) {
        writeProperty(API_NAME_PROPERTY, apiName);
    }
    public String getApiName() {
        return (String)readProperty(API_NAME_PROPERTY);
    }
    
    public void setApprovalPageField(String approvalPageField) {
        writeProperty(APPROVAL_PAGE_FIELD_PROPERTY, approvalPageField);
    }
    public String getApprovalPageField() {
        return (String)readProperty(APPROVAL_PAGE_FIELD_PROPERTY);
    }
    
    public void setComments(String comments) {
        writeProperty(COMMENTS_PROPERTY, comments);
    }
    public String getComments() {
        return (String)readProperty(COMMENTS_PROPERTY);
    }
    
    /**
     * isactive is a String, not a boolean, so the stored text alone says whether the approval is
     * active.
     */
    public void setIsactive(String isactive) {
        writeProperty(ISACTIVE_PROPERTY, isactive);
    }
    public String getIsactive() {
        return (String)readProperty(ISACTIVE_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    /**
     * recordEditPattern is stored as given; this class does not check its content.
     */
    public void setRecordEditPattern(String recordEditPattern) {
        writeProperty(RECORD_EDIT_PATTERN_PROPERTY, recordEditPattern);
    }
    public String getRecordEditPattern() {
        return (String)readProperty(RECORD_EDIT_PATTERN_PROPERTY);
    }
    
    public void setTargetObject(String targetObject) {
        writeProperty(TARGET_OBJECT_PROPERTY, targetObject);
    }
    public String getTargetObject() {
        return (String)readProperty(TARGET_OBJECT_PROPERTY);
    }
    
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    /**
     * One of two Date properties; passing null stores null, and the getter then returns null.
     */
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
        // The live map is returned, so changes through it are not recorded the way setter calls
        // are.
        return values;
    }

}
