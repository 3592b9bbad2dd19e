/*
 * Holds one share-table row as a Cayenne object: ten key constants name its attributes, and each
 * typed setter or getter passes one of them to writeProperty or readProperty. The pairs never call
 * one another or fill in defaults, so id, parent, user-or-group, access level, row cause and the
 * four audit fields each hold exactly what a caller last set, or null. getValues hands out the
 * same map that these accessors work on.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Superclass of every share table (tp_c_sharetableN, tp_std_datatableNshare, tp_sys_taskshare,
 * tp_std_pricebookshare, tp_std_pricebook_itemshare). Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 * isdeleted is an Integer here, unlike the String isDeleted of the data tables.
 */
public abstract class _TpCSharetable extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String ACCESSLEVEL_PROPERTY = "accesslevel";
    public static final String ISDELETED_PROPERTY = "isdeleted";
    public static final String PARENTID_PROPERTY = "parentid";
    public static final String ROWCAUSE_PROPERTY = "rowcause";
    public static final String USERORGROUPID_PROPERTY = "userorgroupid";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * The key column name here is lower-case "id", whereas _TpStdDatatable spells its ID_PK_COLUMN
     * as "ID"; code that works with key columns for both kinds of table has to take the constant
     * from the matching class rather than share one literal.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setAccesslevel(String accesslevel) {
        writeProperty(ACCESSLEVEL_PROPERTY, accesslevel);
    }
    public String getAccesslevel() {
        return (String)readProperty(ACCESSLEVEL_PROPERTY);
    }
    
    /**
     * The parameter type stops a String from being passed here at compile time, but the getter
     * still casts whatever the map holds under "isdeleted"; a value of another type placed there
     * by some other route makes getIsdeleted throw ClassCastException when read.
     */
    public void setIsdeleted(Integer isdeleted) {
        writeProperty(ISDELETED_PROPERTY, isdeleted);
    }
    public Integer getIsdeleted() {
        return (Integer)readProperty(ISDELETED_PROPERTY);
    }
    
    public void setParentid(String parentid) {
        writeProperty(PARENTID_PROPERTY, parentid);
    }
    public String getParentid() {
        return (String)readProperty(PARENTID_PROPERTY);
    }
    
    public void setRowcause(String rowcause) {
        writeProperty(ROWCAUSE_PROPERTY, rowcause);
    }
    public String getRowcause() {
        return (String)readProperty(ROWCAUSE_PROPERTY);
    }
    
    public void setUserorgroupid(String userorgroupid) {
        writeProperty(USERORGROUPID_PROPERTY, userorgroupid);
    }
    public String getUserorgroupid() {
        return (String)readProperty(USERORGROUPID_PROPERTY);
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
        // The field itself is returned, not a copy, so a put or remove on the returned map changes
        // this object's values directly without passing through writeProperty.
        return values;
    }

}
