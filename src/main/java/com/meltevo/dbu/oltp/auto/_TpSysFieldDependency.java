/*
 * Records a dependency between two fields as a Cayenne persistent object: a control field with its
 * type and value id, and a dependency field with its type and value id. Setters store values under
 * fixed keys through writeProperty, and getters read them back through readProperty with a cast,
 * all in the map CayenneDataObject holds. Unlike the abstract classes beside it, this one is
 * concrete and can be instantiated directly. getValues exposes that map for bulk copying.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public class _TpSysFieldDependency extends CayenneDataObject {

    /**
     * Property keys for the getters and setters below. Each constant must match the literal its
     * accessors use, since a mismatch makes a getter read a key the setter never writes.
     */
    public static final String CONTROL_FIELD_ID_PROPERTY = "controlFieldId";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String DEPENDENCY_FIELD_ID_PROPERTY = "dependencyFieldId";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String CONTROL_FIELD_TYPE_PROPERTY = "controlFieldType";
    public static final String DEPENDENCY_FIELD_TYPE_PROPERTY = "dependencyFieldType";
    public static final String CONTROL_FIELD_VALUE_ID_PROPERTY = "controlFieldValueId";
    public static final String DEPENDENCY_FIELD_VALUE_ID_PROPERTY = "dependencyFieldValueId";

    /**
     * The primary key column is upper case "ID" here, while setId stores the id value under the
     * object key "id". This class declares no ID_PROPERTY constant for that key.
     */
    public static final String ID_PK_COLUMN = "ID";

    public void setControlFieldId(String controlFieldId) {
        writeProperty("controlFieldId", controlFieldId);
    }
    public String getControlFieldId() {
        return (String)readProperty("controlFieldId");
    }

    /**
     * The parameter is named createby, but the value goes under "createbyid", the same key
     * getCreatebyid reads.
     */
    public void setCreatebyid(String createby) {
        writeProperty("createbyid", createby);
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

    public void setDependencyFieldId(String dependencyFieldId) {
        writeProperty("dependencyFieldId", dependencyFieldId);
    }
    public String getDependencyFieldId() {
        return (String)readProperty("dependencyFieldId");
    }

    public void setLastmodifybyid(String lastmodifyby) {
        writeProperty("lastmodifybyid", lastmodifyby);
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

    public void setControlFieldType(String controlFieldType) {
        writeProperty("controlFieldType", controlFieldType);
    }
    public String getControlFieldType() {
        return (String)readProperty("controlFieldType");
    }

    public void setDependencyFieldType(String dependencyFieldType) {
        writeProperty("dependencyFieldType", dependencyFieldType);
    }
    public String getDependencyFieldType() {
        return (String)readProperty("dependencyFieldType");
    }

    /**
     * The value ids are plain strings, and nothing in this class ties them to the field ids above.
     */
    public void setControlFieldValueId(String controlFieldValueId) {
        writeProperty("controlFieldValueId", controlFieldValueId);
    }
    public String getControlFieldValueId() {
        return (String)readProperty("controlFieldValueId");
    }

    public void setDependencyFieldValueId(String dependencyFieldValueId) {
        writeProperty("dependencyFieldValueId", dependencyFieldValueId);
    }
    public String getDependencyFieldValueId() {
        return (String)readProperty("dependencyFieldValueId");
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
        // Returns the same map object as the inherited field, so writes into it skip
        // writeProperty.
        return values;
    }

}
