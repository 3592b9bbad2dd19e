/*
 * Maps one persisted record, holding table names, a label, prefix, begin and current index values,
 * several flags and audit stamps, onto typed getters and setters over Cayenne's per-object value
 * map. Each setter hands its value to writeProperty under a fixed string key, which stores it and,
 * when an ObjectContext is attached, records the change so the commit saves it. Each getter reads
 * the same key back through readProperty and casts the result. The public constants hold those
 * same key strings, and getValues exposes the whole map.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 * Abstract and without instance fields of its own, so all record state lives in the inherited
 * values map and objects come from a concrete subclass.
 */
public abstract class _TpSysObject extends CayenneDataObject {

    /**
     * Each *_PROPERTY constant holds the exact key its accessor passes to writeProperty and
     * readProperty. The accessors use literal strings rather than these constants, so renaming a
     * property means changing both, or the constant and the stored entry drift apart.
     */
    public static final String ACCESSABLE_PROPERTY = "accessable";
    public static final String BEGIN_INDEX_PROPERTY = "beginIndex";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String CUR_INDEX_PROPERTY = "curIndex";
    public static final String DATA_TYPE_PROPERTY = "dataType";
    public static final String DATATABLE_NAME_PROPERTY = "datatableName";
    public static final String DELETED_DATE_PROPERTY = "deletedDate";
    public static final String HIERARCHIES_PROPERTY = "hierarchies";
    public static final String ID_PROPERTY = "id";
    public static final String IS_DELETED_PROPERTY = "isDeleted";
    public static final String IS_MASTER_PROPERTY = "isMaster";
    public static final String ISCUSTOM_PROPERTY = "iscustom";
    public static final String ISQUICKCREATED_PROPERTY = "isquickcreated";
    public static final String LABEL_PROPERTY = "label";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String PREFIX_PROPERTY = "prefix";
    public static final String REMARK_PROPERTY = "remark";
    public static final String SCHEMETABLE_DESC_NAME_PROPERTY = "schemetableDescName";
    public static final String SCHEMETABLE_NAME_PROPERTY = "schemetableName";
    public static final String SHOW_FORMAT_PROPERTY = "showFormat";
    public static final String TABLE_TYPE_PROPERTY = "tableType";
    public static final String ENABLE_RECORDTYPE_PROPERTY = "enableRecordtype";
    public static final String ISLBS_PROPERTY = "islbs";
    public static final String ISREPORTCREATED_PROPERTY = "isreportcreated";

    /**
     * Names the primary-key column in upper case. ID_PROPERTY is the lower-case object key "id",
     * and the two strings are not interchangeable.
     */
    public static final String ID_PK_COLUMN = "ID";

    public void setIsreportcreated(String isreportcreated) {
        // writeProperty stores the value and, on an object registered in an ObjectContext, marks
        // it modified. A null argument is stored as null, which clears the property.
        writeProperty("isreportcreated", isreportcreated);
    }
    public String getIsreportcreated() {
        // readProperty returns null for a property that was never set or loaded. The cast throws
        // ClassCastException if something other than a String sits under this key, for example an
        // Integer put in through getValues().
        return (String)readProperty("isreportcreated");
    }
    
    public void setIslbs(String islbs) {
        writeProperty("islbs", islbs);
    }
    public String getIslbs() {
        return (String)readProperty("islbs");
    }
    
    public void setAccessable(String accessable) {
        writeProperty("accessable", accessable);
    }
    public String getAccessable() {
        return (String)readProperty("accessable");
    }
    
    public void setBeginIndex(String beginIndex) {
        writeProperty("beginIndex", beginIndex);
    }
    public String getBeginIndex() {
        // Index values are kept as text, so any arithmetic on them needs parsing by the caller;
        // null or non-numeric text comes back unchanged.
        return (String)readProperty("beginIndex");
    }
    
    public void setCreatebyid(String createbyid) {
        writeProperty("createbyid", createbyid);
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
    
    public void setCurIndex(String curIndex) {
        writeProperty("curIndex", curIndex);
    }
    public String getCurIndex() {
        return (String)readProperty("curIndex");
    }
    
    public void setDataType(String dataType) {
        writeProperty("dataType", dataType);
    }
    public String getDataType() {
        return (String)readProperty("dataType");
    }
    
    public void setDatatableName(String datatableName) {
        writeProperty("datatableName", datatableName);
    }
    public String getDatatableName() {
        return (String)readProperty("datatableName");
    }
    
    public void setDeletedDate(Date deletedDate) {
        writeProperty("deletedDate", deletedDate);
    }
    public Date getDeletedDate() {
        return (Date)readProperty("deletedDate");
    }
    
    public void setHierarchies(Boolean hierarchies) {
        // The only Boolean property in this class. The other flag-like values, such as isDeleted
        // and iscustom, are Strings.
        writeProperty("hierarchies", hierarchies);
    }
    public Boolean getHierarchies() {
        // May return null when the value is unset, so unboxing it straight into a boolean throws
        // NullPointerException.
        return (Boolean)readProperty("hierarchies");
    }
    
    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
    }
    
    public void setIsDeleted(String isDeleted) {
        writeProperty("isDeleted", isDeleted);
    }
    public String getIsDeleted() {
        // The deletion flag is a String and deletedDate is a separate Date. Neither setter touches
        // the other, so the caller must keep them consistent.
        return (String)readProperty("isDeleted");
    }
    
    public void setIsquickcreated(String isquickcreated) {
        writeProperty("isquickcreated", isquickcreated);
    }
    public String getIsquickcreated() {
        return (String)readProperty("isquickcreated");
    }
    
    public void setIscustom(String iscustom) {
        writeProperty("iscustom", iscustom);
    }
    public String getIscustom() {
        return (String)readProperty("iscustom");
    }
    
    public void setIsMaster(String isMaster) {
        writeProperty("isMaster", isMaster);
    }
    public String getIsMaster() {
        return (String)readProperty("isMaster");
    }
    
    public void setLabel(String label) {
        writeProperty("label", label);
    }
    public String getLabel() {
        return (String)readProperty("label");
    }
    
    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty("lastmodifybyid", lastmodifybyid);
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
    
    public void setPrefix(String prefix) {
        writeProperty("prefix", prefix);
    }
    public String getPrefix() {
        return (String)readProperty("prefix");
    }
    
    public void setRemark(String remark) {
        writeProperty("remark", remark);
    }
    public String getRemark() {
        return (String)readProperty("remark");
    }
    
    public void setSchemetableDescName(String schemetableDescName) {
        writeProperty("schemetableDescName", schemetableDescName);
    }
    public String getSchemetableDescName() {
        return (String)readProperty("schemetableDescName");
    }
    
    public void setSchemetableName(String schemetableName) {
        writeProperty("schemetableName", schemetableName);
    }
    public String getSchemetableName() {
        return (String)readProperty("schemetableName");
    }
    
    public void setShowFormat(String showFormat) {
        writeProperty("showFormat", showFormat);
    }
    public String getShowFormat() {
        return (String)readProperty("showFormat");
    }
    
    public void setTableType(String tableType) {
        writeProperty("tableType", tableType);
    }
    public String getTableType() {
        return (String)readProperty("tableType");
    }
    
    public void setEnableRecordtype(String enableRecordtype) {
        writeProperty("enableRecordtype", enableRecordtype);
    }
    public String getEnableRecordtype() {
        return (String)readProperty("enableRecordtype");
    }
    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map itself rather than a copy, so entries put into it skip
        // writeProperty and the change notification the setters trigger.
        return values;
    }

}
