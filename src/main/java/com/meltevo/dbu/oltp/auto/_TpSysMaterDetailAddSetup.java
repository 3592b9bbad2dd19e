/*
 * Holds one row's attributes for the tp_sys_masterdetailaddsteup mapping as a Cayenne data object;
 * the class is abstract, so code works with a concrete subclass. Every setter hands its value to
 * writeProperty, which stores it in the inherited property map under the matching *_PROPERTY name.
 * When the object belongs to an ObjectContext, writeProperty also marks it changed for the next
 * commit. Every getter goes through readProperty, which fetches the row first if the object is
 * still hollow and then casts the stored value. getValues returns that same map without the fetch
 * step.
 */
package com.meltevo.dbu.oltp.auto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysMaterDetailAddSetup was generated for table tp_sys_masterdetailaddsteup. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysMaterDetailAddSetup extends CayenneDataObject {

    /**
     * Each getter and its setter use the same constant, so both sides of an attribute work on one
     * map key. Renaming an attribute means changing only this string and the mapping.
     */
    public static final String ID_PROPERTY = "id";
    public static final String ISACTIVE_PROPERTY = "isactive";
    public static final String LINENUMS_PROPERTY = "linenums";
    public static final String NAME_PROPERTY = "name";
    public static final String OBJECTID_PROPERTY = "objectid";
    public static final String RELATEFIELDID_PROPERTY = "relatefieldid";
    public static final String SEQ_PROPERTY = "seq";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";

    /**
     * Database column of the primary key; it has the same name, id, as ID_PROPERTY, so the key is
     * both a column and a readable attribute.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setIsactive(String isactive) {
        writeProperty(ISACTIVE_PROPERTY, isactive);
    }
    public String getIsactive() {
        return (String)readProperty(ISACTIVE_PROPERTY);
    }
    
    public void setLinenums(String linenums) {
        writeProperty(LINENUMS_PROPERTY, linenums);
    }
    public String getLinenums() {
        return (String)readProperty(LINENUMS_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setObjectid(String objectid) {
        writeProperty(OBJECTID_PROPERTY, objectid);
    }
    public String getObjectid() {
        return (String)readProperty(OBJECTID_PROPERTY);
    }
    
    public void setRelatefieldid(String relatefieldid) {
        writeProperty(RELATEFIELDID_PROPERTY, relatefieldid);
    }
    public String getRelatefieldid() {
        return (String)readProperty(RELATEFIELDID_PROPERTY);
    }
    
    /**
     * seq is a BigDecimal rather than an int, so compare values with compareTo: new
     * BigDecimal("1.0").equals(BigDecimal.ONE) is false because the scales differ.
     */
    public void setSeq(BigDecimal seq) {
        writeProperty(SEQ_PROPERTY, seq);
    }
    public BigDecimal getSeq() {
        return (BigDecimal)readProperty(SEQ_PROPERTY);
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
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the live map, not a copy, so a put here skips writeProperty and is not reported
        // to the context as a change.
        return values;
    }

}
