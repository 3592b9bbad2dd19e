/*
 * Holds a persistent record that ties a field to a section by the sectionId and fieldId strings.
 * The record also carries row, column and sequence positions and readonly, required and
 * custom-page markers. Each accessor reads or writes one keyed entry through CayenneDataObject,
 * and getValues exposes that storage for bulk copying.
 */
package com.meltevo.dbu.oltp.auto;

import java.math.BigDecimal;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysSectionField extends CayenneDataObject {

    public static final String COL_INDEX_PROPERTY = "colIndex";
    public static final String FIELD_ID_PROPERTY = "fieldId";
    public static final String ID_PROPERTY = "id";
    public static final String READONLY_PROPERTY = "readonly";
    public static final String REQUIRED_PROPERTY = "required";
    public static final String ROW_INDEX_PROPERTY = "rowIndex";
    public static final String SECTION_ID_PROPERTY = "sectionId";
    public static final String SEQ_PROPERTY = "seq";
    
    public static final String ISCUSTOMPAGE_PROPERTY = "iscustompage";
    public static final String ID_PK_COLUMN = "id";

    /**
     * Positions are BigDecimal, so the getter's cast fails if another number type is stored.
     * BigDecimal.equals also compares scale, so 1.0 and 1.00 are unequal under equals but
     * compareTo returns 0 for them.
     */
    public void setColIndex(BigDecimal colIndex) {
        writeProperty("colIndex", colIndex);
    }
    public BigDecimal getColIndex() {
        return (BigDecimal)readProperty("colIndex");
    }

    /**
     * fieldId and sectionId are plain String values, not Cayenne relationships, so no related
     * object is fetched and no reference is checked here.
     */
    public void setFieldId(String fieldId) {
        writeProperty("fieldId", fieldId);
    }
    public String getFieldId() {
        return (String)readProperty("fieldId");
    }

    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
    }

    /**
     * readonly and required are Strings, so the text meaning true is a convention among callers.
     */
    public void setReadonly(String readonly) {
        writeProperty("readonly", readonly);
    }
    public String getReadonly() {
        return (String)readProperty("readonly");
    }

    public void setRequired(String required) {
        writeProperty("required", required);
    }
    public String getRequired() {
        return (String)readProperty("required");
    }

    public void setRowIndex(BigDecimal rowIndex) {
        writeProperty("rowIndex", rowIndex);
    }
    public BigDecimal getRowIndex() {
        return (BigDecimal)readProperty("rowIndex");
    }

    public void setSectionId(String sectionId) {
        writeProperty("sectionId", sectionId);
    }
    public String getSectionId() {
        return (String)readProperty("sectionId");
    }

    public void setSeq(BigDecimal seq) {
        writeProperty("seq", seq);
    }
    public BigDecimal getSeq() {
        return (BigDecimal)readProperty("seq");
    }

    /**
     * iscustompage is read and written under the key named by ISCUSTOMPAGE_PROPERTY, like the
     * other pairs.
     */
    public void setIscustompage(String iscustompage) {
    	writeProperty("iscustompage",iscustompage);
    }
    public String getIscustompage() {
    	return (String) readProperty("iscustompage");
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // The returned map is the object's own storage, so entries put into it skip writeProperty;
        // BigDecimal positions appear in it as BigDecimal objects.
        return values;
    }

}
