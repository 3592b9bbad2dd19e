/*
 * Extends the generated task record with six String values: an owner name, a subject, a who label,
 * an email subject, a contact name and a related name. Each is a plain field with a getter and
 * setter and no logic between them.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysTask;

/**
 * 配置信息: Class TpSysTask是活动配置表，表名：Tp_Sys_Task
 */
public class TpSysTask extends _TpSysTask {

	private String belongname; //用户名
	
	private String label;//主题名称
	
	/**
	 * No comment says what this field holds, and only the accessors below read or write it.
	 */
	private String wholabel;
	
	//获取邮件主题名
	private String emailname;
	
	//相关人联系人名
	private String whoname;
	
	//相关人名
	private String relatename;
	
	
	public String getEmailname() {
		return emailname;
	}

	public void setEmailname(String emailname) {
		this.emailname = emailname;
	}

	public String getWhoname() {
		return whoname;
	}

	public void setWhoname(String whoname) {
		this.whoname = whoname;
	}

	public String getRelatename() {
		return relatename;
	}

	public void setRelatename(String relatename) {
		this.relatename = relatename;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getWholabel() {
		return wholabel;
	}

	public void setWholabel(String wholabel) {
		this.wholabel = wholabel;
	}

	public String getBelongname() {
		return belongname;
	}

	public void setBelongname(String belongname) {
		this.belongname = belongname;
	}
	
	
}
