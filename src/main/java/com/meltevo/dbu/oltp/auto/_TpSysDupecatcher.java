/*
 * Exposes eleven persistent attributes of one row as typed getter and setter pairs, and each pair
 * passes through the inherited readProperty and writeProperty under its name constant. Writes made
 * through them let the owning Cayenne context record the object as modified. Reads first resolve a
 * hollow object from the database. Eight attributes are Strings, isprofile is a Boolean, and the
 * two audit dates are java.util.Date.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysDupecatcher was generated for table tp_sys_dupecatcher. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysDupecatcher extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String ISACTIVE_PROPERTY = "isactive";
    public static final String ERRORMESSAGE_PROPERTY = "errormessage";
    public static final String INSERTOPERATION_PROPERTY = "insertoperation";
    public static final String ISPROFILE_PROPERTY = "isprofile";
    public static final String OBJID_PROPERTY = "objid";
    public static final String UPDATEOPERATION_PROPERTY = "updateoperation";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Names the primary key on the database column side, while ID_PROPERTY names the object
     * attribute. Both hold "id", so swapping one for the other goes unnoticed here even though the
     * two lookups are distinct.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        // The cast is checked only at run time. If a value of another type is stored under "id"
        // through writeProperty or getValues, this getter throws ClassCastException; an unset id
        // returns null.
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setIsactive(String isactive) {
        // isactive is kept as a String, unlike the Boolean isprofile, so any test on it is a
        // string comparison and null means the value was never set.
        writeProperty(ISACTIVE_PROPERTY, isactive);
    }
    public String getIsactive() {
        return (String)readProperty(ISACTIVE_PROPERTY);
    }
    
    public void setErrormessage(String errormessage) {
        writeProperty(ERRORMESSAGE_PROPERTY, errormessage);
    }
    public String getErrormessage() {
        return (String)readProperty(ERRORMESSAGE_PROPERTY);
    }
    
    public void setInsertoperation(String insertoperation) {
        writeProperty(INSERTOPERATION_PROPERTY, insertoperation);
    }
    public String getInsertoperation() {
        return (String)readProperty(INSERTOPERATION_PROPERTY);
    }
    
    public void setIsprofile(Boolean isprofile) {
        writeProperty(ISPROFILE_PROPERTY, isprofile);
    }
    public Boolean getIsprofile() {
        // Returns the wrapper, so an unset column gives null, and unboxing it, as in if
        // (getIsprofile()), throws NullPointerException.
        return (Boolean)readProperty(ISPROFILE_PROPERTY);
    }
    
    public void setObjid(String objid) {
        writeProperty(OBJID_PROPERTY, objid);
    }
    public String getObjid() {
        return (String)readProperty(OBJID_PROPERTY);
    }
    
    public void setUpdateoperation(String updateoperation) {
        writeProperty(UPDATEOPERATION_PROPERTY, updateoperation);
    }
    public String getUpdateoperation() {
        return (String)readProperty(UPDATEOPERATION_PROPERTY);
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
        // Hands back the inherited field itself, not a copy made here. Edits to the map show in
        // later getter calls but skip writeProperty, so the context does not record them. On a
        // hollow object the map can lack entries that readProperty would fetch first.
        return values;
    }

}
