/*
 * Gives a Cayenne persistent object typed access to one record. The record holds begin and end
 * dates, three Integer counters, a key, name and type, an enable flag kept as a String, creation
 * and change stamps, and a to-one link to an organization. Each accessor passes its constant's key
 * to readProperty, writeProperty or setToOneTarget, so changes reach the ObjectContext and are
 * saved on commit. Values are kept exactly as given: no accessor here compares begindate with
 * enddate or relates the counters to each other.
 */
package com.meltevo.dbu.opcf.auto;

import com.meltevo.dbu.opcf.TblOpOrganization;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TblOpLicence extends CayenneDataObject {

	/**
	 * Keys must equal the attribute and relationship names in the Cayenne mapping, since values
	 * are stored and looked up by these exact strings.
	 */
	public static final String BEGINDATE_PROPERTY = "begindate";
	public static final String COUNT_PROPERTY = "count";
	public static final String CREATEBYID_PROPERTY = "createbyid";
	public static final String CREATEDATE_PROPERTY = "createdate";
	public static final String ENDDATE_PROPERTY = "enddate";
	public static final String ID_PROPERTY = "id";
	public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
	public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
	public static final String LICENCEKEY_PROPERTY = "licencekey";
	public static final String LICENCENAME_PROPERTY = "licencename";
	public static final String LICENCETYPE_PROPERTY = "licencetype";
	public static final String ORGANIZATION_ID_PROPERTY = "organizationId";
	public static final String REMAIN_PROPERTY = "remain";
	public static final String USED_PROPERTY = "used";
	public static final String ORGANIZATION_PROPERTY = "organization";
	public static final String ISENABLE_PROPERTY = "isenable";
	
	/**
	 * Primary key column name; the same "id" is also exposed as a String attribute through setId
	 * and getId.
	 */
	public static final String ID_PK_COLUMN = "id";

    public void setBegindate(Date begindate) {
        writeProperty(BEGINDATE_PROPERTY, begindate);
    }
    public Date getBegindate() {
        return (Date)readProperty(BEGINDATE_PROPERTY);
    }
    
  

    /**
     * count is a boxed Integer, so it reads as null when unset, and a caller unboxing it to int
     * must handle that.
     */
    public void setCount(Integer count) {
        writeProperty(COUNT_PROPERTY, count);
    }
    public Integer getCount() {
        return (Integer)readProperty(COUNT_PROPERTY);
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

    
    public void setEnddate(Date enddate) {
        writeProperty(ENDDATE_PROPERTY, enddate);
    }
    public Date getEnddate() {
        return (Date)readProperty(ENDDATE_PROPERTY);
    }

    
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }

    
    /**
     * isenable is stored as a String, not a Boolean, so callers work with its text.
     */
    public void setIsenable(String isenable) {
        writeProperty(ISENABLE_PROPERTY, isenable);
    }
    public String getIsenable() {
        return (String)readProperty(ISENABLE_PROPERTY);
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

    
    public void setLicencekey(String licencekey) {
        writeProperty(LICENCEKEY_PROPERTY, licencekey);
    }
    public String getLicencekey() {
        return (String)readProperty(LICENCEKEY_PROPERTY);
    }

    
    public void setLicencename(String licencename) {
        writeProperty(LICENCENAME_PROPERTY, licencename);
    }
    public String getLicencename() {
        return (String)readProperty(LICENCENAME_PROPERTY);
    }

    
    public void setLicencetype(String licencetype) {
        writeProperty(LICENCETYPE_PROPERTY, licencetype);
    }
    public String getLicencetype() {
        return (String)readProperty(LICENCETYPE_PROPERTY);
    }

    
    /**
     * Writes only the organizationId value; the object returned by getOrganization does not change
     * with it.
     */
    public void setOrganizationId(String organizationId) {
        writeProperty(ORGANIZATION_ID_PROPERTY, organizationId);
    }
    public String getOrganizationId() {
        return (String)readProperty(ORGANIZATION_ID_PROPERTY);
    }

    
    /**
     * count, used and remain are written independently: raising used from 2 to 3 leaves remain at
     * whatever it held until setRemain is also called.
     */
    public void setRemain(Integer remain) {
        writeProperty(REMAIN_PROPERTY, remain);
    }
    public Integer getRemain() {
        return (Integer)readProperty(REMAIN_PROPERTY);
    }

    
    public void setUsed(Integer used) {
        writeProperty(USED_PROPERTY, used);
    }
    public Integer getUsed() {
        return (Integer)readProperty(USED_PROPERTY);
    }

    
    /**
     * With true, Cayenne also updates the reverse side where one is mapped, removing this object
     * from a previous organization's licence list and adding it to the new one; passing null
     * clears the link.
     */
    public void setOrganization(TblOpOrganization organization) {
        setToOneTarget(ORGANIZATION_PROPERTY, organization, true);
    }

    /**
     * Returns null when no organization is linked; the related object may be fetched from the
     * database on first read.
     */
    public TblOpOrganization getOrganization() {
        return (TblOpOrganization)readProperty(ORGANIZATION_PROPERTY);
    }
    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // The inherited map itself is returned, so puts into it bypass writeProperty.
        return values;
    }

}
