package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysSharerule;

/**
 * 共享规则表，表名：tp_sys_sharerule
 */
@SuppressWarnings("serial")
public class TpSysSharerule extends _TpSysSharerule {

	/**
	 * Display values carried with the record alongside its table columns; they are not mapped.
	 */
	private String from;
	private String to;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

}
