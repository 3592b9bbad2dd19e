/*
 * Gives typed access to one tp_sys_layout_section row kept as a Cayenne persistent object; every
 * getter, setter and getValues works on the same map. Setters go through writeProperty, so once
 * the object is registered with an ObjectContext each edit is recorded and written on that
 * context's next commit. Before registration a written value only sits in the map. Getters go
 * through readProperty, which fetches a hollow object before the stored value is cast. The class
 * is abstract, so instances come from a concrete subclass.
 */
package com.meltevo.dbu.oltp.auto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysLayoutSection was generated for table tp_sys_layout_section. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysLayoutSection extends CayenneDataObject {

    /**
     * Map key for the object attribute; ID_PK_COLUMN holds the same text but names the database
     * column, so renaming one leaves the other unchanged.
     */
    public static final String ID_PROPERTY = "id";
    /**
     * cols and seq are BigDecimal, so compare them with compareTo: new
     * BigDecimal("1.0").equals(new BigDecimal("1.00")) is false, while compareTo returns 0.
     */
    public static final String COLS_PROPERTY = "cols";
    /**
     * detailShow, editShow, isSystemInfo and iscustompage are plain strings, not booleans, and
     * nothing here limits their text; readers must match the exact spelling, since String
     * comparison is case-sensitive.
     */
    public static final String DETAIL_SHOW_PROPERTY = "detailShow";
    public static final String EDIT_SHOW_PROPERTY = "editShow";
    public static final String IS_SYSTEM_INFO_PROPERTY = "isSystemInfo";
    public static final String LAYOUT_ID_PROPERTY = "layoutId";
    public static final String NAME_PROPERTY = "name";
    public static final String SECTION_TYPE_PROPERTY = "sectionType";
    public static final String SEQ_PROPERTY = "seq";
    public static final String ISCUSTOMPAGE_PROPERTY = "iscustompage";
    /**
     * Audit attributes; this class never fills them itself, so they hold only what a caller or the
     * database supplied.
     */
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        // The cast assumes the mapping stores a String here; any other stored type throws
        // ClassCastException, and an unset attribute returns null.
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setCols(BigDecimal cols) {
        writeProperty(COLS_PROPERTY, cols);
    }
    public BigDecimal getCols() {
        return (BigDecimal)readProperty(COLS_PROPERTY);
    }
    
    public void setDetailShow(String detailShow) {
        writeProperty(DETAIL_SHOW_PROPERTY, detailShow);
    }
    public String getDetailShow() {
        return (String)readProperty(DETAIL_SHOW_PROPERTY);
    }
    
    public void setEditShow(String editShow) {
        writeProperty(EDIT_SHOW_PROPERTY, editShow);
    }
    public String getEditShow() {
        return (String)readProperty(EDIT_SHOW_PROPERTY);
    }
    
    public void setIsSystemInfo(String isSystemInfo) {
        writeProperty(IS_SYSTEM_INFO_PROPERTY, isSystemInfo);
    }
    public String getIsSystemInfo() {
        return (String)readProperty(IS_SYSTEM_INFO_PROPERTY);
    }
    
    public void setLayoutId(String layoutId) {
        writeProperty(LAYOUT_ID_PROPERTY, layoutId);
    }
    public String getLayoutId() {
        return (String)readProperty(LAYOUT_ID_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setSectionType(String sectionType) {
        writeProperty(SECTION_TYPE_PROPERTY, sectionType);
    }
    public String getSectionType() {
        return (String)readProperty(SECTION_TYPE_PROPERTY);
    }
    
    public void setSeq(BigDecimal seq) {
        writeProperty(SEQ_PROPERTY, seq);
    }
    public BigDecimal getSeq() {
        return (BigDecimal)readProperty(SEQ_PROPERTY);
    }
    
    public void setIscustompage(String iscustompage) {
        writeProperty(ISCUSTOMPAGE_PROPERTY, iscustompage);
    }
    public String getIscustompage() {
        return (String)readProperty(ISCUSTOMPAGE_PROPERTY);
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
        // Returns the object's own map rather than a copy, so a put on it skips writeProperty and
        // its change tracking. It also skips readProperty, so a hollow object can show an empty
        // map.
        return values;
    }

}
