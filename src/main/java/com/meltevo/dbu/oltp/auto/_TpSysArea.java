/*
 * Maps one row of tp_sys_area onto a Cayenne persistent object with ten attributes: string ids, a
 * name, the two Integer attributes currentlevel and gap, and the creation and modification fields.
 * Setters forward to writeProperty, which records the change in the object's ObjectContext for the
 * next commit. Getters read values back through readProperty with a cast. parentId is a plain
 * string, not a Cayenne relationship, so this class does not resolve it to another object.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysArea was generated for table tp_sys_area. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysArea extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String AREA_ID_PROPERTY = "areaId";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CURRENTLEVEL_PROPERTY = "currentlevel";
    public static final String GAP_PROPERTY = "gap";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String NAME_PROPERTY = "name";
    public static final String PARENT_ID_PROPERTY = "parentId";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Primary-key column name; areaId is an ordinary attribute and is not part of this key.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setAreaId(String areaId) {
        writeProperty(AREA_ID_PROPERTY, areaId);
    }
    public String getAreaId() {
        return (String)readProperty(AREA_ID_PROPERTY);
    }
    
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    public void setCurrentlevel(Integer currentlevel) {
        writeProperty(CURRENTLEVEL_PROPERTY, currentlevel);
    }
    /**
     * Returns a boxed Integer, which is null when the attribute is unset; assigning it straight to
     * an int, as in int level = getCurrentlevel(), then throws NullPointerException.
     */
    public Integer getCurrentlevel() {
        return (Integer)readProperty(CURRENTLEVEL_PROPERTY);
    }
    
    public void setGap(Integer gap) {
        writeProperty(GAP_PROPERTY, gap);
    }
    public Integer getGap() {
        return (Integer)readProperty(GAP_PROPERTY);
    }
    
    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty(LASTMODIFYBYID_PROPERTY, lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty(LASTMODIFYBYID_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setParentId(String parentId) {
        writeProperty(PARENT_ID_PROPERTY, parentId);
    }
    public String getParentId() {
        return (String)readProperty(PARENT_ID_PROPERTY);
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
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the inherited values field itself, not a copy, so a put on the returned map
        // alters this object without passing through writeProperty.
        return values;
    }

}
