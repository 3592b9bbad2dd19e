/*
 * Holds one profile's settings for a record type as a plain mutable bean: the profile entity,
 * string flags and ids, and a readonly switch. RecordtypeMangeBo.addObj sends a list of these to
 * the record type service under the key pslist.
 */
package com.meltevo.platform.ui.setup.modrecordtype;

import com.meltevo.dbu.oltp.TpSysProfile;

public class ProfileSecurity {
	
	private TpSysProfile profile;
	
	private String isActive;
	
	private String isDefault;
	
	private String layoutid;
	
	private String visibleRecordtypes;
	
	/**
	 * This is a primitive, so it reads false until set, while every String field reads null until
	 * set.
	 */
	private boolean readonly;
	
	private String objid;
	
	private String profileid;
	
	public TpSysProfile getProfile() {
		return profile;
	}

	public void setProfile(TpSysProfile profile) {
		this.profile = profile;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getLayoutid() {
		return layoutid;
	}

	public void setLayoutid(String layoutid) {
		this.layoutid = layoutid;
	}

	public String getVisibleRecordtypes() {
		return visibleRecordtypes;
	}

	public void setVisibleRecordtypes(String visibleRecordtypes) {
		this.visibleRecordtypes = visibleRecordtypes;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getProfileid() {
		return profileid;
	}

	public void setProfileid(String profileid) {
		this.profileid = profileid;
	}
	
}
