/*
 * Gives a Cayenne persistent object typed access to one record. The record holds name and initial
 * name, contact, phone, fax and address text, a customer id, time zone, package and domain
 * strings, mail and SMS account settings, and creation and change stamps. It also links to three
 * to-many lists of dbindex, licence and user objects and to one version object. Each accessor
 * hands its constant's key to readProperty, writeProperty, addToManyTarget, removeToManyTarget or
 * setToOneTarget, so every change passes through Cayenne's tracking and is written when the
 * ObjectContext commits. Unset fields read as null.
 */
package com.meltevo.dbu.opcf.auto;

import com.meltevo.dbu.opcf.TblOpDbindex;
import com.meltevo.dbu.opcf.TblOpLicence;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.dbu.opcf.TblOpVersion;

import java.util.Date;
import java.util.List;

import org.apache.cayenne.CayenneDataObject;

@SuppressWarnings("rawtypes")
public abstract class _TblOpOrganization extends CayenneDataObject {

	/**
	 * Keys must match the attribute and relationship names in the Cayenne mapping exactly, because
	 * values are stored and found by these strings and queries can build expressions from them.
	 */
	public static final String TIME_ZONE_PROPERTY = "timeZone";
	public static final String ADDRESS_PROPERTY = "address";
	public static final String CONTACT_PROPERTY = "contact";
	public static final String CREATEBYID_PROPERTY = "createbyid";
	public static final String CREATEDATE_PROPERTY = "createdate";
	public static final String CUSTID_PROPERTY = "custid";
	public static final String FAX_PROPERTY = "fax";
	public static final String ID_PROPERTY = "id";
	public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
	public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
	public static final String ORGNAME_PROPERTY = "orgname";
	public static final String INIT_ORGNAME_PROPERTY = "initOrgname";
	public static final String PHONE_PROPERTY = "phone";
	public static final String DBINDEX_PROPERTY = "dbindex";
	public static final String LICENCE_PROPERTY = "licence";
	public static final String USER_PROPERTY = "user";
	public static final String VERSION_PROPERTY = "version";
	public static final String EMAILADDRESS_PROPERTY = "emailaddress";
	public static final String EMAILNAME_PROPERTY = "emailname";
	public static final String EMAILPW_PROPERTY = "emailpw";
	public static final String EMAILSENDFROM_PROPERTY = "emailsendfrom";
	public static final String ORG_PACKAGE_PROPERTY = "orgPackage";
	public static final String DOMAIN_PROPERTY = "domain";
	public static final String SMS_UID_PROPERTY = "smsUid";
	public static final String SMS_EID_PROPERTY = "smsEid";
	public static final String SMS_PWD_PROPERTY = "smsPwd";

	/**
	 * Primary key column name; the same "id" is also a String attribute set through setId.
	 */
	public static final String ID_PK_COLUMN = "id";

    /**
     * timeZone is kept as free text; this setter stores whatever string it is given, without
     * checking it.
     */
    public void setTimeZone(String timeZone) {
        writeProperty(TIME_ZONE_PROPERTY, timeZone);
    }
    public String getTimeZone() {
        return (String)readProperty(TIME_ZONE_PROPERTY);
    }
    
    /**
     * initOrgname is a separate field from orgname: this setter leaves orgname alone, and
     * setOrgname leaves initOrgname alone.
     */
    public void setInitOrgname(String initOrgname) {
        writeProperty(INIT_ORGNAME_PROPERTY, initOrgname);
    }
    
    public String getInitOrgname() {
        return (String)readProperty(INIT_ORGNAME_PROPERTY);
    }
    
    public void setOrgPackage(String orgPackage) {
        writeProperty(ORG_PACKAGE_PROPERTY, orgPackage);
    }
    
    public String getOrgPackage() {
        return (String)readProperty(ORG_PACKAGE_PROPERTY);
    }
    
    
    public void setAddress(String address) {
        writeProperty(ADDRESS_PROPERTY, address);
    }
    public String getAddress() {
        return (String)readProperty(ADDRESS_PROPERTY);
    }

    
    public void setContact(String contact) {
        writeProperty(CONTACT_PROPERTY, contact);
    }
    public String getContact() {
        return (String)readProperty(CONTACT_PROPERTY);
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

    
    public void setCustid(String custid) {
        writeProperty(CUSTID_PROPERTY, custid);
    }
    public String getCustid() {
        return (String)readProperty(CUSTID_PROPERTY);
    }

    
    public void setFax(String fax) {
        writeProperty(FAX_PROPERTY, fax);
    }
    public String getFax() {
        return (String)readProperty(FAX_PROPERTY);
    }

    
    /**
     * The key is mapped as an attribute, so a caller can assign it here directly.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }

    /**
     * The three SMS fields are independent Strings; setting one does not set or clear the others.
     */
    public void setSmsUid(String smsUid) {
        writeProperty(SMS_UID_PROPERTY, smsUid);
    }
    public String getSmsUid() {
        return (String)readProperty(SMS_UID_PROPERTY);
    }
    
    public void setSmsEid(String smsEid) {
        writeProperty(SMS_EID_PROPERTY, smsEid);
    }
    public String getSmsEid() {
        return (String)readProperty(SMS_EID_PROPERTY);
    }
    
    public void setSmsPwd(String smsPwd) {
        writeProperty(SMS_PWD_PROPERTY, smsPwd);
    }
    public String getSmsPwd() {
        return (String)readProperty(SMS_PWD_PROPERTY);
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

    
    public void setOrgname(String orgname) {
        writeProperty(ORGNAME_PROPERTY, orgname);
    }
    public String getOrgname() {
        return (String)readProperty(ORGNAME_PROPERTY);
    }

    
    public void setPhone(String phone) {
        writeProperty(PHONE_PROPERTY, phone);
    }
    public String getPhone() {
        return (String)readProperty(PHONE_PROPERTY);
    }

    
    /**
     * The true flag asks Cayenne to also update the reverse relationship on obj where the mapping
     * pairs them, so that object's own organization list would then include this organization.
     */
    public void addToDbindex(TblOpDbindex obj) {
        addToManyTarget(DBINDEX_PROPERTY, obj, true);
    }
    public void removeFromDbindex(TblOpDbindex obj) {
        removeToManyTarget(DBINDEX_PROPERTY, obj, true);
    }
    /**
     * The list may be a fault that Cayenne fills from the database the first time it is read.
     */
    @SuppressWarnings("unchecked")
    public List<TblOpDbindex> getDbindex() {
        return (List<TblOpDbindex>)readProperty(DBINDEX_PROPERTY);
    }
    

    
    /**
     * With true, and where the mapping pairs this list with the licence's to-one organization,
     * Cayenne also points obj's organization at this object.
     */
    public void addToLicence(TblOpLicence obj) {
        addToManyTarget(LICENCE_PROPERTY, obj, true);
    }
    public void removeFromLicence(TblOpLicence obj) {
        removeToManyTarget(LICENCE_PROPERTY, obj, true);
    }
    @SuppressWarnings("unchecked")
    public List<TblOpLicence> getLicence() {
        return (List<TblOpLicence>)readProperty(LICENCE_PROPERTY);
    }
    

    
    /**
     * Passing true keeps the reverse side on obj in step where the mapping defines one.
     */
    public void addToUser(TblOpUser obj) {
        addToManyTarget(USER_PROPERTY, obj, true);
    }
    public void removeFromUser(TblOpUser obj) {
        removeToManyTarget(USER_PROPERTY, obj, true);
    }
    @SuppressWarnings("unchecked")
    public List<TblOpUser> getUser() {
        return (List<TblOpUser>)readProperty(USER_PROPERTY);
    }
    

    
    /**
     * Cayenne also updates the reverse relationship on version where one is mapped; passing null
     * clears the link.
     */
    public void setVersion(TblOpVersion version) {
        setToOneTarget(VERSION_PROPERTY, version, true);
    }

    public TblOpVersion getVersion() {
        return (TblOpVersion)readProperty(VERSION_PROPERTY);
    }
    
    /**
     * The four email fields are stored independently; no setter here fills in or checks the
     * others.
     */
    public void setEmailaddress(String emailaddress) {
        writeProperty(EMAILADDRESS_PROPERTY, emailaddress);
    }
    public String getEmailaddress() {
        return (String)readProperty(EMAILADDRESS_PROPERTY);
    }

    
    public void setEmailname(String emailname) {
        writeProperty(EMAILNAME_PROPERTY, emailname);
    }
    public String getEmailname() {
        return (String)readProperty(EMAILNAME_PROPERTY);
    }
    
    public void setEmailsendfrom(String emailsendfrom) {
        writeProperty(EMAILSENDFROM_PROPERTY, emailsendfrom);
    }
    public String getEmailsendfrom() {
        return (String)readProperty(EMAILSENDFROM_PROPERTY);
    }

    public void setEmailpw(String emailpw) {
        writeProperty(EMAILPW_PROPERTY, emailpw);
    }
    public String getEmailpw() {
        return (String)readProperty(EMAILPW_PROPERTY);
    }
    
    public void setDomain(String domain) {
        writeProperty(DOMAIN_PROPERTY, domain);
    }
    public String getDomain() {
        return (String)readProperty(DOMAIN_PROPERTY);
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // The inherited map is returned as is, so entries put into it skip writeProperty.
        return values;
    }

}
