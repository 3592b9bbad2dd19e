/*
 * Maps a profile record, with a name, description, type, custom flag and creation and modification
 * stamps, onto getters and setters over Cayenne's per-object value map. Setters go through
 * writeProperty and getters through readProperty plus a cast, all keyed by the same literal names
 * that the *_PROPERTY constants hold. getValues returns the map itself.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysProfile extends CayenneDataObject {

    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String ID_PROPERTY = "id";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String PROFILENAME_PROPERTY = "profilename";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String IS_CUSTOM_PROPERTY = "isCustom";
    public static final String TYPE_PROPERTY = "type";

    /**
     * Here the primary-key column constant is the lower-case "id", the same text as ID_PROPERTY.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setDescription(String description) {
        writeProperty("description", description);
    }
    public String getDescription() {
        return (String)readProperty("description");
    }
    
    public void setIsCustom(String isCustom) {
        // The custom flag is a String, and null comes back when it was never set.
        writeProperty("isCustom", isCustom);
    }
    public String getIsCustom() {
        return (String)readProperty("isCustom");
    }

	public void setCreatebyid(String createbyid) {
		this.writeProperty("createbyid",createbyid);		
	}

	public String getCreatebyid() {
		return (String) this.readProperty("createbyid");
	}

	public void setCreatedate(Date createdate) {
		this.writeProperty("createdate", createdate);		
	}

	public Date getCreatedate() {
		return (Date)this.readProperty("createdate");
	}

	public void setId(String id) {
		// The id is written like any other attribute, stored exactly as given, including null.
		this.writeProperty("id", id);	
	}

	public String getId() {
		return (String) this.readProperty("id");
	}

	public void setLastmodifybyid(String lastmodifybyid) {
		this.writeProperty("lastmodifybyid", lastmodifybyid);
	}

	public String getLastmodifybyid() {
		return (String)this.readProperty("lastmodifybyid");
	}

	public void setLastmodifydate(Date lastmodifydate) {
		this.writeProperty("lastmodifydate", lastmodifydate);
	}

	public Date getLastmodifydate() {
		return (Date)this.readProperty("lastmodifydate");
	}

	public void setProfilename(String profilename) {
		this.writeProperty("profilename", profilename);
	}

	public String getProfilename() {
		return (String)this.readProperty("profilename");
	}

	public void setType(String type) {
		// The type is free text; no check limits it to particular values.
		this.writeProperty("type",type);
	}

	public String getType() {
		return (String)this.readProperty("type");
	}

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the live map, so edits made through it are seen by every getter.
        return values;
    }

}
