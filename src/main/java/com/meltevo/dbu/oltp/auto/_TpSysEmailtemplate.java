/*
 * Wraps fifteen persistent attributes in typed getters and setters over the inherited Cayenne
 * property map. Each accessor reaches the map through readProperty or writeProperty, which keeps
 * fault resolution and change tracking working. Only createdate and lastmodifydate are Dates; all
 * thirteen others are Strings, including the three flags isEnable, isSystem and isText.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysEmailtemplate was generated for table tp_sys_emailtemplate. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysEmailtemplate extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    /**
     * apiCode, isEnable, isSystem and isText are camel case, the other names lower case. The
     * constant strings must equal the mapping's attribute names character for character.
     */
    public static final String API_CODE_PROPERTY = "apiCode";
    public static final String AUTHOR_PROPERTY = "author";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String ENCODING_PROPERTY = "encoding";
    public static final String IS_ENABLE_PROPERTY = "isEnable";
    public static final String IS_SYSTEM_PROPERTY = "isSystem";
    public static final String IS_TEXT_PROPERTY = "isText";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String MAINBODY_PROPERTY = "mainbody";
    public static final String NAME_PROPERTY = "name";
    public static final String TITLE_PROPERTY = "title";
    public static final String TYPE_PROPERTY = "type";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";

    /**
     * Column name of the primary key, distinct in role from ID_PROPERTY though both hold "id".
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setApiCode(String apiCode) {
        writeProperty(API_CODE_PROPERTY, apiCode);
    }
    public String getApiCode() {
        return (String)readProperty(API_CODE_PROPERTY);
    }
    
    public void setAuthor(String author) {
        writeProperty(AUTHOR_PROPERTY, author);
    }
    public String getAuthor() {
        return (String)readProperty(AUTHOR_PROPERTY);
    }
    
    public void setCreatedate(Date createdate) {
        writeProperty(CREATEDATE_PROPERTY, createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty(CREATEDATE_PROPERTY);
    }
    
    public void setEncoding(String encoding) {
        // encoding is only stored text; nothing in this class applies it to mainbody or title when
        // they are read or written.
        writeProperty(ENCODING_PROPERTY, encoding);
    }
    public String getEncoding() {
        return (String)readProperty(ENCODING_PROPERTY);
    }
    
    public void setIsEnable(String isEnable) {
        // The flag is a String, so a check such as Boolean logic on it needs an explicit string
        // comparison, and null stands for never set.
        writeProperty(IS_ENABLE_PROPERTY, isEnable);
    }
    public String getIsEnable() {
        return (String)readProperty(IS_ENABLE_PROPERTY);
    }
    
    public void setIsSystem(String isSystem) {
        writeProperty(IS_SYSTEM_PROPERTY, isSystem);
    }
    public String getIsSystem() {
        return (String)readProperty(IS_SYSTEM_PROPERTY);
    }
    
    public void setIsText(String isText) {
        writeProperty(IS_TEXT_PROPERTY, isText);
    }
    public String getIsText() {
        return (String)readProperty(IS_TEXT_PROPERTY);
    }
    
    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty(LASTMODIFYDATE_PROPERTY, lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }
    
    public void setMainbody(String mainbody) {
        // The whole body is held as one String value; the setter does no size check or
        // transformation.
        writeProperty(MAINBODY_PROPERTY, mainbody);
    }
    public String getMainbody() {
        return (String)readProperty(MAINBODY_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setTitle(String title) {
        writeProperty(TITLE_PROPERTY, title);
    }
    public String getTitle() {
        return (String)readProperty(TITLE_PROPERTY);
    }
    
    public void setType(String type) {
        writeProperty(TYPE_PROPERTY, type);
    }
    public String getType() {
        // Returns null for an unset type; the cast throws ClassCastException only if something
        // other than a String was put under "type".
        return (String)readProperty(TYPE_PROPERTY);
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
        // Exposes the live inherited map rather than a snapshot. Values written into it are not
        // reported to the context, and on a hollow object entries can be missing until a getter
        // triggers the fetch.
        return values;
    }

}
