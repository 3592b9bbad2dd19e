/*
 * Plain bean that carries one organisation's password policy between the edit form,
 * PasswordPolicyAction and the Tp.Sys.PasswordPolicy service. Every setting is kept as a String.
 * PasswordPolicyValidate reads stored fields with the same names and parses them as integers, and
 * it falls back to its own defaults when a value is missing or not a number.
 */
package com.meltevo.platform.ui.setup.modpasswordPolicy;

public class PasswordPolicy {
	private String id;// mongo db id
	private String orgId;// 密码策略所属组织
	/**
	 * Holds a number of days, not a date: checkedPasswordExpireDate adds it to the last change
	 * time with Calendar.DATE, and 0 or no value means passwords never expire.
	 */
	private String expireDate;// 密码有效期
	/**
	 * Holds how many previous password hashes to keep; 0 turns the history check off and clears
	 * the user's stored history.
	 */
	private String enforcePswHis;// 是否启用密码历史预留个数
	private String minPswLength;// 密码最小长度
	/**
	 * Holds 0 for no rule, 2 for digit plus lower and upper case, and any other non-zero value for
	 * digit plus lower case.
	 */
	private String pswComplexReq;// 密码复杂度选择
	private String maxFailTimes;// 错误尝试次数
	private String lockoutPeriod;// 锁定过期时间
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	public String getEnforcePswHis() {
		return enforcePswHis;
	}
	public void setEnforcePswHis(String enforcePswHis) {
		this.enforcePswHis = enforcePswHis;
	}
	public String getMinPswLength() {
		return minPswLength;
	}
	public void setMinPswLength(String minPswLength) {
		this.minPswLength = minPswLength;
	}
	public String getPswComplexReq() {
		return pswComplexReq;
	}
	public void setPswComplexReq(String pswComplexReq) {
		this.pswComplexReq = pswComplexReq;
	}
	public String getMaxFailTimes() {
		return maxFailTimes;
	}
	public void setMaxFailTimes(String maxFailTimes) {
		this.maxFailTimes = maxFailTimes;
	}
	public String getLockoutPeriod() {
		return lockoutPeriod;
	}
	public void setLockoutPeriod(String lockoutPeriod) {
		this.lockoutPeriod = lockoutPeriod;
	}
	
	
	
}
