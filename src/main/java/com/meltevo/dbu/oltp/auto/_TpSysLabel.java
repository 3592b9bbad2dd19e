/*
 * Holds one label row for a tree of entries, with a parent id, a level, a sequence number, a url,
 * a version id, a type and audit fields, each stored in the inherited Cayenne property map.
 * Setters mark the change for the next commit through writeProperty, and getters cast
 * readProperty's Object to the declared type. The parent link is a plain id, so any tree is built
 * by callers matching pid values against id values.
 */
package com.meltevo.dbu.oltp.auto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysLabel was generated for table tp_sys_label. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysLabel extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String LABELNAME_PROPERTY = "labelname";
    /**
     * The property name is camel case, unlike most keys here, so lookups by string must use
     * "levelNum" exactly.
     */
    public static final String LEVEL_NUM_PROPERTY = "levelNum";
    public static final String NAME_PROPERTY = "name";
    public static final String PID_PROPERTY = "pid";
    public static final String SEQ_PROPERTY = "seq";
    public static final String URL_PROPERTY = "url";
    public static final String VERSION_ID_PROPERTY = "versionId";
    public static final String OP_LABEL_ID_PROPERTY = "opLabelId";
    public static final String LABELTYPE_PROPERTY = "labeltype";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";

    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setLabelname(String labelname) {
        writeProperty(LABELNAME_PROPERTY, labelname);
    }
    public String getLabelname() {
        return (String)readProperty(LABELNAME_PROPERTY);
    }
    
    /**
     * The level is text rather than a number, so sorting or comparing levels as raw values
     * compares strings: "10" sorts before "9".
     */
    public void setLevelNum(String levelNum) {
        writeProperty(LEVEL_NUM_PROPERTY, levelNum);
    }
    public String getLevelNum() {
        return (String)readProperty(LEVEL_NUM_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    /**
     * The parent id is a plain String, so a null or unmatched value is the only way to tell a top
     * entry here, and no cycle check exists in this class.
     */
    public void setPid(String pid) {
        writeProperty(PID_PROPERTY, pid);
    }
    public String getPid() {
        return (String)readProperty(PID_PROPERTY);
    }
    
    /**
     * The sequence is a BigDecimal, so ordering should use compareTo; equals also compares scale,
     * which makes 1.0 and 1.00 unequal.
     */
    public void setSeq(BigDecimal seq) {
        writeProperty(SEQ_PROPERTY, seq);
    }
    public BigDecimal getSeq() {
        return (BigDecimal)readProperty(SEQ_PROPERTY);
    }
    
    public void setUrl(String url) {
        writeProperty(URL_PROPERTY, url);
    }
    public String getUrl() {
        return (String)readProperty(URL_PROPERTY);
    }
    
    /**
     * The version id and op label id are stored as plain Strings, and this class declares no
     * relationship to fetch their targets.
     */
    public void setVersionId(String versionId) {
        writeProperty(VERSION_ID_PROPERTY, versionId);
    }
    public String getVersionId() {
        return (String)readProperty(VERSION_ID_PROPERTY);
    }
    
    public void setOpLabelId(String opLabelId) {
        writeProperty(OP_LABEL_ID_PROPERTY, opLabelId);
    }
    public String getOpLabelId() {
        return (String)readProperty(OP_LABEL_ID_PROPERTY);
    }
    
    /**
     * The type is free text, and no set of allowed values is enforced here.
     */
    public void setLabeltype(String labeltype) {
        writeProperty(LABELTYPE_PROPERTY, labeltype);
    }
    public String getLabeltype() {
        return (String)readProperty(LABELTYPE_PROPERTY);
    }
    
    public void setCreatedate(Date createdate) {
        writeProperty(CREATEDATE_PROPERTY, createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty(CREATEDATE_PROPERTY);
    }
    
    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty(LASTMODIFYDATE_PROPERTY, lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }
    
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty(LASTMODIFYBYID_PROPERTY, lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty(LASTMODIFYBYID_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the live inherited map rather than a copy; edits to it skip writeProperty and
        // are not recorded for commit.
        return values;
    }

}
