/*
 * Maps one tp_sys_role row to a Cayenne persistent object, storing every attribute in the
 * inherited property map through writeProperty and reading it back through readProperty with a
 * cast to the declared type. Alongside its String identifiers and names it holds two Integer
 * attributes, currentlevel and gap, which are boxed and so can be null.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysRole was generated for table tp_sys_role. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysRole extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String CURRENTLEVEL_PROPERTY = "currentlevel";
    public static final String GAP_PROPERTY = "gap";
    /**
     * This key is camel-case, "parentroleId", unlike the all-lowercase keys around it. Map lookups
     * are case-sensitive, so getValues().get("parentroleid") returns null while
     * get("parentroleId") finds the value.
     */
    public static final String PARENTROLE_ID_PROPERTY = "parentroleId";
    public static final String ROLEID_PROPERTY = "roleid";
    public static final String ROLENAME_PROPERTY = "rolename";
    public static final String ROLE_PROPERTY = "role";
    public static final String NAME_PROPERTY = "name";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * This is the primary-key column name, and the same key is also exposed as the String
     * attribute id.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    /**
     * The type is Integer, not int, so null is a valid stored value. Unboxing the getter's result,
     * as in int level = getCurrentlevel(), throws NullPointerException when nothing was set or
     * loaded.
     */
    public void setCurrentlevel(Integer currentlevel) {
        writeProperty(CURRENTLEVEL_PROPERTY, currentlevel);
    }
    public Integer getCurrentlevel() {
        return (Integer)readProperty(CURRENTLEVEL_PROPERTY);
    }
    
    /**
     * gap has the same boxed type and the same null case, and no range or relation to currentlevel
     * is checked here.
     */
    public void setGap(Integer gap) {
        writeProperty(GAP_PROPERTY, gap);
    }
    public Integer getGap() {
        return (Integer)readProperty(GAP_PROPERTY);
    }
    
    /**
     * A parent role is referenced only by this String key, not by a relationship. The parent
     * object is never loaded, and an unknown key or a cycle between roles is not detected here.
     */
    public void setParentroleId(String parentroleId) {
        writeProperty(PARENTROLE_ID_PROPERTY, parentroleId);
    }
    public String getParentroleId() {
        return (String)readProperty(PARENTROLE_ID_PROPERTY);
    }
    
    public void setRoleid(String roleid) {
        writeProperty(ROLEID_PROPERTY, roleid);
    }
    public String getRoleid() {
        return (String)readProperty(ROLEID_PROPERTY);
    }
    
    public void setRolename(String rolename) {
        writeProperty(ROLENAME_PROPERTY, rolename);
    }
    public String getRolename() {
        return (String)readProperty(ROLENAME_PROPERTY);
    }
    
    public void setRole(String role) {
        writeProperty(ROLE_PROPERTY, role);
    }
    public String getRole() {
        return (String)readProperty(ROLE_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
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
        // This returns the map field directly, with Integer values held boxed. Entries put into it
        // skip writeProperty.
        return values;
    }

}
