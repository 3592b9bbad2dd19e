/*
 * Holds one user's identity, organization, role, profile, locale and database-routing values as
 * plain strings with matching getters and setters, plus a list of database indexes. No method
 * computes or checks anything: each getter returns what the last setter stored, and every field is
 * null until its setter runs, so readers must allow for unset values. Because the class is
 * Serializable, an instance can be written out with its session, which also requires the list held
 * in listDBIndex to be serializable.
 */
package com.meltevo.common;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user's context: kept in the session under "COMMON_USERINFO",
 * bound per thread by UserInfoContext and handed to every service.
 * LoginService.setLogInfo/setWSLogInfo fill it from the user record.
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed at 1L, so serialized copies still read back after compatible field changes; changing
	 * this value makes older serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String realName;
	private String alias;
	private String loginName;
	private String loginType;
	private String email;
	private String phone;
	private String mobilePhone;
	private String department;
	private String title;
	private String managerId;
	private String roleId;
	private String roleName;
	private String profileId;
	private String profileName;
	private String orgId;
	private String orgName;
	private String orgPackage;
	/**
	 * A single database index held as text, separate from the list in listDBIndex; nothing here
	 * keeps the two consistent.
	 */
	private String dbIndex;
	/**
	 * Locale values are kept as raw strings, and no format is checked when they are set.
	 */
	private String language;
	private String timeZone;
	/**
	 * Flag-like values held as strings, so callers compare them as text and must handle null.
	 */
	private String standalone;
	private String isGroupOrg;
	/** database indexes open to the user (read by DBDistributor.getDBIndex) */
	private List<String> listDBIndex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgPackage() {
		return orgPackage;
	}

	public void setOrgPackage(String orgPackage) {
		this.orgPackage = orgPackage;
	}

	public String getDbIndex() {
		return dbIndex;
	}

	public void setDbIndex(String dbIndex) {
		this.dbIndex = dbIndex;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getStandalone() {
		return standalone;
	}

	public void setStandalone(String standalone) {
		this.standalone = standalone;
	}

	public String getIsGroupOrg() {
		return isGroupOrg;
	}

	public void setIsGroupOrg(String isGroupOrg) {
		this.isGroupOrg = isGroupOrg;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the result also change
	 * this object's state.
	 */
	public List<String> getListDBIndex() {
		return listDBIndex;
	}

	/**
	 * Keeps the caller's list reference as given; null is accepted and is returned by the getter
	 * until replaced.
	 */
	public void setListDBIndex(List<String> listDBIndex) {
		this.listDBIndex = listDBIndex;
	}
}
