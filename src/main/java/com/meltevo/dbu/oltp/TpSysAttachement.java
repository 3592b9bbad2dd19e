/*
 * Attachment entity that adds the related record's name and the creating and last-modifying users
 * to its generated base as plain strings.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysAttachement;

/**
 * 附件
 */
@SuppressWarnings("serial")
public class TpSysAttachement extends _TpSysAttachement {

	/**
	 *	@Field 附件关联的名字
	 */
	private String relatedname;

	/**
	 * These user fields, like relatedname, stay null until their setter runs.
	 */
	private String createUser;
	private String lastmodifyUser;

	public String getRelatedname() {
		return relatedname;
	}

	public void setRelatedname(String relatedname) {
		this.relatedname = relatedname;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getLastmodifyUser() {
		return lastmodifyUser;
	}

	public void setLastmodifyUser(String lastmodifyUser) {
		this.lastmodifyUser = lastmodifyUser;
	}
}
