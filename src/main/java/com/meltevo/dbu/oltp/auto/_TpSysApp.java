/*
 * Holds the columns of one app record as named properties of a Cayenne data object. Every accessor
 * uses readProperty or writeProperty with its *_PROPERTY key and casts the result; there is no
 * other logic. All properties are Strings except the two Date timestamps, so numeric or flag-like
 * values are stored as text. The class is abstract, so records are instances of a subclass.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysApp was generated for table tp_sys_app. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysApp extends CayenneDataObject {

    /**
     * Each value must match an attribute name in the mapping; renaming one silently breaks its
     * getter and setter.
     */
    public static final String ID_PROPERTY = "id";
    public static final String APPLABEL_PROPERTY = "applabel";
    public static final String APPNAME_PROPERTY = "appname";
    public static final String DEFAULT_LAUNCH_TAB_ID_PROPERTY = "defaultLaunchTabId";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String IMGURL_PROPERTY = "imgurl";
    public static final String ISCUSTOM_PROPERTY = "iscustom";
    public static final String SEQ_PROPERTY = "seq";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Not read by any accessor here, and distinct from ID_PROPERTY though both hold "id".
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * The id is set like any other String; this class does not generate or check it.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setApplabel(String applabel) {
        writeProperty(APPLABEL_PROPERTY, applabel);
    }
    public String getApplabel() {
        return (String)readProperty(APPLABEL_PROPERTY);
    }
    
    public void setAppname(String appname) {
        writeProperty(APPNAME_PROPERTY, appname);
    }
    public String getAppname() {
        return (String)readProperty(APPNAME_PROPERTY);
    }
    
    /**
     * defaultLaunchTabId is a plain String; nothing here checks that it matches any tab record.
     */
    public void setDefaultLaunchTabId(String defaultLaunchTabId) {
        writeProperty(DEFAULT_LAUNCH_TAB_ID_PROPERTY, defaultLaunchTabId);
    }
    public String getDefaultLaunchTabId() {
        return (String)readProperty(DEFAULT_LAUNCH_TAB_ID_PROPERTY);
    }
    
    public void setDescription(String description) {
        writeProperty(DESCRIPTION_PROPERTY, description);
    }
    public String getDescription() {
        return (String)readProperty(DESCRIPTION_PROPERTY);
    }
    
    public void setImgurl(String imgurl) {
        writeProperty(IMGURL_PROPERTY, imgurl);
    }
    public String getImgurl() {
        return (String)readProperty(IMGURL_PROPERTY);
    }
    
    /**
     * iscustom is a String, so which values mean true is up to the callers.
     */
    public void setIscustom(String iscustom) {
        writeProperty(ISCUSTOM_PROPERTY, iscustom);
    }
    public String getIscustom() {
        return (String)readProperty(ISCUSTOM_PROPERTY);
    }
    
    /**
     * seq is text, so sorting by it as strings puts "10" before "9"; numeric order needs parsing.
     */
    public void setSeq(String seq) {
        writeProperty(SEQ_PROPERTY, seq);
    }
    public String getSeq() {
        return (String)readProperty(SEQ_PROPERTY);
    }
    
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    /**
     * createdate and lastmodifydate are the only Date properties; the getters cast them back.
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
        // The live map is returned, so puts into it bypass writeProperty and its change recording.
        return values;
    }

}
