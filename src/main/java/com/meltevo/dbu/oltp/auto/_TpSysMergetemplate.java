/*
 * Holds one tp_sys_mergetemplate row, including its binary template content, in the inherited
 * Cayenne property map. Setters write through writeProperty, so a registered ObjectContext sees
 * the change and saves it on commit. Getters read through readProperty, which loads a hollow
 * object before casting. The file's metadata (filename, suffix, filesize, folderid) and the
 * template bytes are separate attributes. setTemplate does not update any of the metadata, so
 * callers set each one.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysMergetemplate was generated for table tp_sys_mergetemplate. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysMergetemplate extends CayenneDataObject {

    /**
     * Each constant is the map key that its getter and setter share. TEMPLATE_PROPERTY holds a
     * byte[] and the date keys hold java.util.Date, matching the casts in the getters below.
     */
    public static final String ID_PROPERTY = "id";
    public static final String FILENAME_PROPERTY = "filename";
    public static final String FILESIZE_PROPERTY = "filesize";
    public static final String FOLDERID_PROPERTY = "folderid";
    public static final String NAME_PROPERTY = "name";
    public static final String REMARK_PROPERTY = "remark";
    public static final String SUFFIX_PROPERTY = "suffix";
    public static final String TEMPLATE_PROPERTY = "template";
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
    
    public void setFilename(String filename) {
        writeProperty(FILENAME_PROPERTY, filename);
    }
    public String getFilename() {
        return (String)readProperty(FILENAME_PROPERTY);
    }
    
    /**
     * filesize is kept as a String, so ordering compares text: "900" sorts after "1200" because
     * '9' comes after '1'. Parse it before any numeric use.
     */
    public void setFilesize(String filesize) {
        writeProperty(FILESIZE_PROPERTY, filesize);
    }
    public String getFilesize() {
        return (String)readProperty(FILESIZE_PROPERTY);
    }
    
    public void setFolderid(String folderid) {
        writeProperty(FOLDERID_PROPERTY, folderid);
    }
    public String getFolderid() {
        return (String)readProperty(FOLDERID_PROPERTY);
    }
    
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }
    
    public void setRemark(String remark) {
        writeProperty(REMARK_PROPERTY, remark);
    }
    public String getRemark() {
        return (String)readProperty(REMARK_PROPERTY);
    }
    
    public void setSuffix(String suffix) {
        writeProperty(SUFFIX_PROPERTY, suffix);
    }
    public String getSuffix() {
        return (String)readProperty(SUFFIX_PROPERTY);
    }
    
    /**
     * The array is stored as given. Changing its bytes after this call does not go through
     * writeProperty, so call setTemplate again with the new array to record the change.
     */
    public void setTemplate(byte[] template) {
        writeProperty(TEMPLATE_PROPERTY, template);
    }
    /**
     * A null result means no template bytes are held, either because none were ever set or because
     * null was stored.
     */
    public byte[] getTemplate() {
        return (byte[])readProperty(TEMPLATE_PROPERTY);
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
        // Hands out the live map directly; the byte[] and Date values in it are the same objects
        // the getters return.
        return values;
    }

}
