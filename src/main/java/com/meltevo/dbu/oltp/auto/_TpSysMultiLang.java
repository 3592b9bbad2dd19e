/*
 * Holds one tp_sys_multi_lang row as a Cayenne data object in the inherited property map: a
 * country value, a relationId and a type, plus a set of label and name strings. Setters pass
 * through writeProperty, so a registered ObjectContext marks the object changed and saves it on
 * commit. Getters pass through readProperty, which loads a hollow object first and then casts to
 * String or Date. Every attribute except the two dates is a String. This class applies no rule on
 * which label attributes a given type fills.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysMultiLang was generated for table tp_sys_multi_lang. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysMultiLang extends CayenneDataObject {

    /**
     * Two-word attributes use camel-case keys such as labelName and relationId, while others stay
     * lower case, like createbyid. The string must match the mapping exactly, so keep the case
     * when adding a constant.
     */
    public static final String ID_PROPERTY = "id";
    public static final String COUNTRY_PROPERTY = "country";
    public static final String ISDEFAULT_PROPERTY = "isdefault";
    public static final String LABEL_NAME_PROPERTY = "labelName";
    public static final String RELATION_ID_PROPERTY = "relationId";
    public static final String TYPE_PROPERTY = "type";
    public static final String BTN_LABEL_PROPERTY = "btnLabel";
    public static final String NAME_PROPERTY = "name";
    public static final String LABEL_PROPERTY = "label";
    public static final String OBJECT_LABEL_PROPERTY = "objectLabel";
    public static final String SECTION_LABEL_PROPERTY = "sectionLabel";
    public static final String TAB_STYLE_PROPERTY = "tabStyle";
    public static final String URL_PROPERTY = "url";
    public static final String SCHEMETABLE_NAME_PROPERTY = "schemetableName";
    public static final String ISCUSTOM_PROPERTY = "iscustom";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Primary key column; id is also exposed as an attribute through setId and getId.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setCountry(String country) {
        writeProperty(COUNTRY_PROPERTY, country);
    }
    public String getCountry() {
        return (String)readProperty(COUNTRY_PROPERTY);
    }
    
    /**
     * isdefault and iscustom are Strings, not booleans, so a check must compare text. The setter
     * accepts any value, including null.
     */
    public void setIsdefault(String isdefault) {
        writeProperty(ISDEFAULT_PROPERTY, isdefault);
    }
    public String getIsdefault() {
        return (String)readProperty(ISDEFAULT_PROPERTY);
    }
    
    public void setLabelName(String labelName) {
        writeProperty(LABEL_NAME_PROPERTY, labelName);
    }
    public String getLabelName() {
        return (String)readProperty(LABEL_NAME_PROPERTY);
    }
    
    /**
     * relationId is a plain String with no relationship mapping in this class, so setting it
     * neither loads nor checks any related object.
     */
    public void setRelationId(String relationId) {
        writeProperty(RELATION_ID_PROPERTY, relationId);
    }
    public String getRelationId() {
        return (String)readProperty(RELATION_ID_PROPERTY);
    }
    
    /**
     * type is free text. Which values it takes, and what relationId then points to, is decided
     * outside this class.
     */
    public void setType(String type) {
        writeProperty(TYPE_PROPERTY, type);
    }
    public String getType() {
        return (String)readProperty(TYPE_PROPERTY);
    }
    
    public void setBtnLabel(String btnLabel) {
        writeProperty(BTN_LABEL_PROPERTY, btnLabel);
    }
    public String getBtnLabel() {
        return (String)readProperty(BTN_LABEL_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setLabel(String label) {
        writeProperty(LABEL_PROPERTY, label);
    }
    public String getLabel() {
        return (String)readProperty(LABEL_PROPERTY);
    }
    
    public void setObjectLabel(String objectLabel) {
        writeProperty(OBJECT_LABEL_PROPERTY, objectLabel);
    }
    public String getObjectLabel() {
        return (String)readProperty(OBJECT_LABEL_PROPERTY);
    }
    
    public void setSectionLabel(String sectionLabel) {
        writeProperty(SECTION_LABEL_PROPERTY, sectionLabel);
    }
    public String getSectionLabel() {
        return (String)readProperty(SECTION_LABEL_PROPERTY);
    }
    
    public void setTabStyle(String tabStyle) {
        writeProperty(TAB_STYLE_PROPERTY, tabStyle);
    }
    public String getTabStyle() {
        return (String)readProperty(TAB_STYLE_PROPERTY);
    }
    
    /**
     * The url is stored as given; no format check happens here.
     */
    public void setUrl(String url) {
        writeProperty(URL_PROPERTY, url);
    }
    public String getUrl() {
        return (String)readProperty(URL_PROPERTY);
    }
    
    public void setSchemetableName(String schemetableName) {
        writeProperty(SCHEMETABLE_NAME_PROPERTY, schemetableName);
    }
    public String getSchemetableName() {
        return (String)readProperty(SCHEMETABLE_NAME_PROPERTY);
    }
    
    public void setIscustom(String iscustom) {
        writeProperty(ISCUSTOM_PROPERTY, iscustom);
    }
    public String getIscustom() {
        return (String)readProperty(ISCUSTOM_PROPERTY);
    }
    
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    /**
     * createdate and lastmodifydate are java.util.Date, and the getter returns the stored Date
     * itself. Changing that Date with setTime skips writeProperty, so the change is not tracked.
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
        // Returns the live map. Entries put here bypass writeProperty, and reading it does not
        // resolve a hollow object the way the getters do.
        return values;
    }

}
