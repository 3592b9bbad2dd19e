/*
 * Keeps one data-template record as a Cayenne data object. Setters store values in the inherited
 * property map through writeProperty, keyed by the *_PROPERTY constants, and getters read them
 * back through readProperty with a cast. The field lists, filter flag, type and related object id
 * are all plain strings. How they are split or checked is decided outside this class. getValues
 * returns the same map for bulk copying.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysDataTemplate was generated for table tp_sys_data_template. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysDataTemplate extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String DESCRIPTION_PROPERTY = "description";
    /**
     * The field ids are a single String attribute. Whatever list format callers use is stored and
     * returned unchanged.
     */
    public static final String FIELD_IDS_PROPERTY = "fieldIds";
    /**
     * This is a second, separate string attribute. Writing fieldIds leaves it untouched, so the
     * two can drift apart unless callers update both.
     */
    public static final String FIELD_IDS_MORE_PROPERTY = "fieldIdsMore";
    /**
     * This flag is typed as String, not Boolean. Which text means a filter is present is decided
     * by the code that reads it.
     */
    public static final String HAS_FILTER_PROPERTY = "hasFilter";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String NAME_PROPERTY = "name";
    /**
     * This id string is not a mapped relationship. Reading it never loads the related object, and
     * nothing checks that the object exists.
     */
    public static final String RELATED_OBJECT_ID_PROPERTY = "relatedObjectId";
    /**
     * The type is free text. No set of allowed values is enforced here.
     */
    public static final String TYPE_PROPERTY = "type";

    public static final String ID_PK_COLUMN = "id";

    /**
     * Nothing in this class assigns the id; it stays null until set or filled from a fetched row.
     */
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
    
    public void setDescription(String description) {
        writeProperty(DESCRIPTION_PROPERTY, description);
    }
    public String getDescription() {
        return (String)readProperty(DESCRIPTION_PROPERTY);
    }
    
    /**
     * Replaces the whole stored list. Adding one id means reading the string, changing it and
     * writing it back.
     */
    public void setFieldIds(String fieldIds) {
        writeProperty(FIELD_IDS_PROPERTY, fieldIds);
    }
    public String getFieldIds() {
        return (String)readProperty(FIELD_IDS_PROPERTY);
    }
    
    public void setFieldIdsMore(String fieldIdsMore) {
        writeProperty(FIELD_IDS_MORE_PROPERTY, fieldIdsMore);
    }
    public String getFieldIdsMore() {
        return (String)readProperty(FIELD_IDS_MORE_PROPERTY);
    }
    
    public void setHasFilter(String hasFilter) {
        writeProperty(HAS_FILTER_PROPERTY, hasFilter);
    }
    public String getHasFilter() {
        // Returns null when the flag was never set. Callers that compare with equals should call
        // it on the constant, not on this result.
        return (String)readProperty(HAS_FILTER_PROPERTY);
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
     * The name is stored as given, with no trimming and no uniqueness check.
     */
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setRelatedObjectId(String relatedObjectId) {
        writeProperty(RELATED_OBJECT_ID_PROPERTY, relatedObjectId);
    }
    public String getRelatedObjectId() {
        return (String)readProperty(RELATED_OBJECT_ID_PROPERTY);
    }
    
    public void setType(String type) {
        writeProperty(TYPE_PROPERTY, type);
    }
    public String getType() {
        // The cast fails with ClassCastException if a non-String value was put under this key.
        return (String)readProperty(TYPE_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the live field and not a copy. Writes through it skip writeProperty.
        return values;
    }

}
