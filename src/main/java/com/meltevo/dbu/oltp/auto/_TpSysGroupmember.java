/*
 * Holds one membership row that links a group id to another id, plus audit fields, all kept in the
 * inherited Cayenne property map. Writes go through writeProperty so the context tracks them, and
 * reads cast readProperty's result to the declared type.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysGroupmember was generated for table tp_sys_groupmember. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysGroupmember extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String GROUP_ID_PROPERTY = "groupId";
    public static final String USERORGROUPID_PROPERTY = "userorgroupid";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    /**
     * Both link ids are plain Strings with no relationship declared here, so nothing in this class
     * resolves them or checks that they exist.
     */
    public void setGroupId(String groupId) {
        writeProperty(GROUP_ID_PROPERTY, groupId);
    }
    public String getGroupId() {
        return (String)readProperty(GROUP_ID_PROPERTY);
    }
    
    /**
     * Nothing in this class prevents two rows with the same pair of ids; any uniqueness must come
     * from the caller or the database.
     */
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
    
    /**
     * The creation date holds only what a caller writes; this class sets no value on insert.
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
        // Returns the inherited map itself, so a put into it bypasses writeProperty and is not
        // tracked as a change for commit.
        return values;
    }

}
