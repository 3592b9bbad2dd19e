/*
 * Entity extended with four plain fields that bypass Cayenne, so they are never persisted. The
 * three counters start at 0 and endDate starts at null. remainder is stored exactly as given and
 * is not computed from total and userd.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpOrganization;

import java.util.Date;

public class TblOpOrganization extends _TblOpOrganization {
	
	private int total = 0;
	
	private int userd = 0;
	
	private int remainder = 0;
	
	private Date endDate;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getUserd() {
		return userd;
	}

	public void setUserd(int userd) {
		this.userd = userd;
	}

	public int getRemainder() {
		return remainder;
	}

	public void setRemainder(int remainder) {
		this.remainder = remainder;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
