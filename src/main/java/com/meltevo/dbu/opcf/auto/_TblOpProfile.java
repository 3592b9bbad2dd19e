/*
 * Gives a Cayenne persistent object typed access to one record. The record holds a name, a service
 * id, creation and change stamps, and three to-many lists of profile labels, profile services and
 * users. Each accessor passes its constant's key to readProperty, writeProperty, addToManyTarget
 * or removeToManyTarget, so changes go through Cayenne's tracking and are written when the
 * ObjectContext commits. Unset fields read as null.
 */
package com.meltevo.dbu.opcf.auto;

import com.meltevo.dbu.opcf.TblOpProfileLabel;
import com.meltevo.dbu.opcf.TblOpProfileService;
import com.meltevo.dbu.opcf.TblOpUser;

import java.util.Date;
import java.util.List;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TblOpProfile extends CayenneDataObject {

	/**
	 * Keys must equal the attribute and relationship names in the Cayenne mapping, since values
	 * are stored and looked up by these exact strings.
	 */
	public static final String CREATEBYID_PROPERTY = "createbyid";
	public static final String CREATEDATE_PROPERTY = "createdate";
	public static final String ID_PROPERTY = "id";
	public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
	public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
	public static final String PROFILENAME_PROPERTY = "profilename";
	public static final String SERVICE_ID_PROPERTY = "serviceId";
	public static final String PROFILE_LABEL_PROPERTY = "profileLabel";
	public static final String PROFILE_SERVICE_PROPERTY = "profileService";
	public static final String USER_PROPERTY = "user";

	/**
	 * Primary key column name, also exposed as the String attribute behind setId and getId.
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

    
    public void setProfilename(String profilename) {
        writeProperty(PROFILENAME_PROPERTY, profilename);
    }
    public String getProfilename() {
        return (String)readProperty(PROFILENAME_PROPERTY);
    }

    
    /**
     * serviceId is a single String written on its own; it is neither derived from the
     * profileService list nor kept in step with it.
     */
    public void setServiceId(String serviceId) {
        writeProperty(SERVICE_ID_PROPERTY, serviceId);
    }
    public String getServiceId() {
        return (String)readProperty(SERVICE_ID_PROPERTY);
    }

    
    /**
     * True asks Cayenne to also update the reverse side on obj where the mapping defines one, so
     * both objects agree before commit.
     */
    public void addToProfileLabel(TblOpProfileLabel obj) {
        addToManyTarget(PROFILE_LABEL_PROPERTY, obj, true);
    }
    public void removeFromProfileLabel(TblOpProfileLabel obj) {
        removeToManyTarget(PROFILE_LABEL_PROPERTY, obj, true);
    }
    /**
     * The list may be a fault that Cayenne resolves from the database on first read.
     */
    @SuppressWarnings("unchecked")
    public List<TblOpProfileLabel> getProfileLabel() {
        return (List<TblOpProfileLabel>)readProperty(PROFILE_LABEL_PROPERTY);
    }
    

    
    public void addToProfileService(TblOpProfileService obj) {
        addToManyTarget(PROFILE_SERVICE_PROPERTY, obj, true);
    }
    public void removeFromProfileService(TblOpProfileService obj) {
        removeToManyTarget(PROFILE_SERVICE_PROPERTY, obj, true);
    }
    @SuppressWarnings("unchecked")
    public List<TblOpProfileService> getProfileService() {
        return (List<TblOpProfileService>)readProperty(PROFILE_SERVICE_PROPERTY);
    }
    

    
    /**
     * As with the other lists, true keeps the reverse relationship on obj in step where one is
     * mapped.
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
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // The inherited map itself is returned, so puts into it bypass writeProperty.
        return values;
    }

}
