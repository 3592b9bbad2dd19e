/*
 * Gives a Cayenne persistent object typed access to one record. The record holds string fields for
 * type, names, domains, user name and password, plus creation and change stamps and a to-many link
 * to organization objects. Every getter and setter passes the key held in its constant to
 * readProperty or writeProperty, so the owning ObjectContext sees each change and writes it on
 * commit. Getters cast whatever the property map holds, and an unset field reads as null.
 */
package com.meltevo.dbu.opcf.auto;

import com.meltevo.dbu.opcf.TblOpOrganization;

import java.util.Date;
import java.util.List;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TblOpDbindex extends CayenneDataObject {

	/**
	 * Property keys; each must equal the attribute or relationship name in the Cayenne mapping
	 * exactly, because values are stored and looked up by these strings.
	 */
	public static final String CREATEBYID_PROPERTY = "createbyid";
	public static final String CREATEDATE_PROPERTY = "createdate";
	public static final String DBINDEXNAME_PROPERTY = "dbindexname";
	public static final String DBTYPE_PROPERTY = "dbtype";
	public static final String ID_PROPERTY = "id";
	public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
	public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
	public static final String ORGANIZATION_ID_PROPERTY = "organizationId";
	public static final String PSW_PROPERTY = "psw";
	public static final String USERNAME_PROPERTY = "username";
	public static final String ORGANIZATION_PROPERTY = "organization";
	public static final String DOMAIN_PROPERTY = "domain";
	public static final String DBDOMAIN_PROPERTY = "dbdomain";

	/**
	 * Name of the primary key column, the same "id" string that ID_PROPERTY also exposes as an
	 * ordinary String attribute.
	 */
	public static final String ID_PK_COLUMN = "id";

    public void setDomain(String domain) {
        writeProperty(DOMAIN_PROPERTY, domain);
    }
    public String getDomain() {
        return (String)readProperty(DOMAIN_PROPERTY);
    }
    
    public void setDbdomain(String dbdomain) {
        writeProperty(DBDOMAIN_PROPERTY, dbdomain);
    }
    public String getDbdomain() {
        return (String)readProperty(DBDOMAIN_PROPERTY);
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

    
    public void setDbindexname(String dbindexname) {
        writeProperty(DBINDEXNAME_PROPERTY, dbindexname);
    }
    public String getDbindexname() {
        return (String)readProperty(DBINDEXNAME_PROPERTY);
    }

    
    public void setDbtype(String dbtype) {
        writeProperty(DBTYPE_PROPERTY, dbtype);
    }
    public String getDbtype() {
        return (String)readProperty(DBTYPE_PROPERTY);
    }

    
    /**
     * The key is mapped as an attribute, so a caller can assign it here directly and it goes into
     * the property map like any other field.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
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
     * Writes only the organizationId value; the list returned by getOrganization is not changed by
     * this call.
     */
    public void setOrganizationId(String organizationId) {
        writeProperty(ORGANIZATION_ID_PROPERTY, organizationId);
    }
    public String getOrganizationId() {
        return (String)readProperty(ORGANIZATION_ID_PROPERTY);
    }

    
    public void setPsw(String psw) {
        writeProperty(PSW_PROPERTY, psw);
    }
    public String getPsw() {
        return (String)readProperty(PSW_PROPERTY);
    }

    
    public void setUsername(String username) {
        writeProperty(USERNAME_PROPERTY, username);
    }
    public String getUsername() {
        return (String)readProperty(USERNAME_PROPERTY);
    }

    
    /**
     * The true flag asks Cayenne to also update the reverse side on obj, where the mapping pairs
     * the two relationships, so both objects agree before commit.
     */
    public void addToOrganization(TblOpOrganization obj) {
        addToManyTarget(ORGANIZATION_PROPERTY, obj, true);
    }
    public void removeFromOrganization(TblOpOrganization obj) {
        removeToManyTarget(ORGANIZATION_PROPERTY, obj, true);
    }
    /**
     * Reads the same "organization" key that ORGANIZATION_PROPERTY holds. If the list is still a
     * fault, Cayenne may fetch it from the database on this first read.
     */
    @SuppressWarnings("unchecked")
    public List<TblOpOrganization> getOrganization() {
        return (List<TblOpOrganization>)readProperty("organization");
    }
    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map itself rather than a copy, so an entry put straight into it
        // does not pass through writeProperty.
        return values;
    }

}
