/*
 * Gives a Cayenne persistent object typed access to one record. The record holds name, type,
 * domain, url, parent id, sequence number and version id fields, creation and change stamps, and a
 * to-many link to profile-label objects. Each accessor reads or writes its constant's key through
 * readProperty or writeProperty, so the ObjectContext tracks every change and saves it on commit.
 * An unset field reads as null.
 */
package com.meltevo.dbu.opcf.auto;

import com.meltevo.dbu.opcf.TblOpProfileLabel;

import java.util.Date;
import java.util.List;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TblOpLabel extends CayenneDataObject {

	/**
	 * Keys must match the attribute and relationship names in the Cayenne mapping exactly, since
	 * values are stored and found by these strings; renaming one side means renaming the other.
	 */
	public static final String CREATEBYID_PROPERTY = "createbyid";
	public static final String CREATEDATE_PROPERTY = "createdate";
	public static final String ID_PROPERTY = "id";
	public static final String LABELDOMAIN_PROPERTY = "labeldomain";
	public static final String LABELNAME_PROPERTY = "labelname";
	public static final String LABELTYPE_PROPERTY = "labeltype";
	public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
	public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
	public static final String PID_PROPERTY = "pid";
	public static final String SEQ_PROPERTY = "seq";
	public static final String URL_PROPERTY = "url";
	public static final String VERSION_ID_PROPERTY = "versionId";
	public static final String PROFILE_LABEL_PROPERTY = "profileLabel";

	/**
	 * Primary key column name; the same "id" is also reachable through setId and getId as a String
	 * attribute.
	 */
	public static final String ID_PK_COLUMN = "id";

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

    
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }

    
    public void setLabeldomain(String labeldomain) {
        writeProperty(LABELDOMAIN_PROPERTY, labeldomain);
    }
    public String getLabeldomain() {
        return (String)readProperty(LABELDOMAIN_PROPERTY);
    }

    
    public void setLabelname(String labelname) {
        writeProperty(LABELNAME_PROPERTY, labelname);
    }
    public String getLabelname() {
        return (String)readProperty(LABELNAME_PROPERTY);
    }

    
    public void setLabeltype(String labeltype) {
        writeProperty(LABELTYPE_PROPERTY, labeltype);
    }
    public String getLabeltype() {
        return (String)readProperty(LABELTYPE_PROPERTY);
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
     * pid is held as a plain String; no related object is resolved from it in this class.
     */
    public void setPid(String pid) {
        writeProperty(PID_PROPERTY, pid);
    }
    public String getPid() {
        return (String)readProperty(PID_PROPERTY);
    }

    
    /**
     * seq is a boxed Integer, so null is allowed and getSeq returns null when unset; unboxing that
     * result into an int throws NullPointerException.
     */
    public void setSeq(Integer seq) {
        writeProperty(SEQ_PROPERTY, seq);
    }
    public Integer getSeq() {
        return (Integer)readProperty(SEQ_PROPERTY);
    }

    
    public void setUrl(String url) {
        writeProperty(URL_PROPERTY, url);
    }
    public String getUrl() {
        return (String)readProperty(URL_PROPERTY);
    }

    
    public void setVersionId(String versionId) {
        writeProperty(VERSION_ID_PROPERTY, versionId);
    }
    public String getVersionId() {
        return (String)readProperty(VERSION_ID_PROPERTY);
    }

    
    /**
     * Passing true asks Cayenne to also set the reverse relationship on obj, where the mapping
     * defines one.
     */
    public void addToProfileLabel(TblOpProfileLabel obj) {
        addToManyTarget(PROFILE_LABEL_PROPERTY, obj, true);
    }
    public void removeFromProfileLabel(TblOpProfileLabel obj) {
        removeToManyTarget(PROFILE_LABEL_PROPERTY, obj, true);
    }
    /**
     * The list may be a fault that Cayenne fills from the database on first read.
     */
    @SuppressWarnings("unchecked")
    public List<TblOpProfileLabel> getProfileLabel() {
        return (List<TblOpProfileLabel>)readProperty("profileLabel");
    }
    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // The inherited map is returned as is, so writes into it skip writeProperty.
        return values;
    }

}
