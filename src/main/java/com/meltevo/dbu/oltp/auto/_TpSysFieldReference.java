/*
 * Links a field to a related object as a Cayenne persistent object. It keeps the field id, the
 * relation id, the related object's id and name, the relation type and a description. Values go
 * into CayenneDataObject's map through writeProperty and come back through readProperty with a
 * cast to String or Date. Each link is held as a plain string, so these accessors fetch no related
 * object. The class is abstract.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysFieldReference extends CayenneDataObject {

    /**
     * The creator key here is "createby", not "createbyid" as in the other entity classes, so code
     * that sets the creator by property name must use this constant.
     */
    public static final String CREATEBY_PROPERTY = "createby";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String FIELD_ID_PROPERTY = "fieldId";
    public static final String RELATION_ID_PROPERTY = "relationId";
    public static final String RELATION_OBJID_PROPERTY = "relationObjid";
    public static final String RELATION_OBJNAME_PROPERTY = "relationObjname";
    public static final String RELATION_TYPE_PROPERTY = "relationType";
    public static final String ID_PROPERTY = "id";
    /**
     * ID_PK_COLUMN is the database column "ID", whereas ID_PROPERTY is the key "id" that setId and
     * getId use in the object's map.
     */
    public static final String ID_PK_COLUMN = "ID";

    public void setCreateby(String createby) {
        writeProperty("createby", createby);
    }
    public String getCreateby() {
        return (String)readProperty("createby");
    }

    public void setCreatedate(Date createdate) {
        writeProperty("createdate", createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty("createdate");
    }

    public void setDescription(String description) {
        writeProperty("description", description);
    }
    public String getDescription() {
        return (String)readProperty("description");
    }

    public void setFieldId(String fieldId) {
        writeProperty("fieldId", fieldId);
    }
    public String getFieldId() {
        return (String)readProperty("fieldId");
    }

    public void setRelationId(String relationId) {
        writeProperty("relationId", relationId);
    }
    public String getRelationId() {
        return (String)readProperty("relationId");
    }

    public void setRelationObjid(String relationObjid) {
        writeProperty("relationObjid", relationObjid);
    }
    public String getRelationObjid() {
        return (String)readProperty("relationObjid");
    }

    public void setRelationObjname(String relationObjname) {
        writeProperty("relationObjname", relationObjname);
    }
    public String getRelationObjname() {
        return (String)readProperty("relationObjname");
    }

    public void setRelationType(String relationType) {
        writeProperty("relationType", relationType);
    }
    public String getRelationType() {
        return (String)readProperty("relationType");
    }

    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the same map object as the inherited field, not a copy, so writes into it skip
        // writeProperty.
        return values;
    }

}
