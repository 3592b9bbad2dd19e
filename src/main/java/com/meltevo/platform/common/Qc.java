package com.meltevo.platform.common;

/**
 * One query criterion: a column, a value and how they combine (queryType, e.g.
 * "and_qualifier_equal", "and_qualifier_like", "orderingby_asc").
 */
public class Qc {
	private String colname;
	private String value;
	private String queryType;

	public Qc(String colname, String value) {
		this.colname = colname;
		this.value = value;
	}

	public String getColname() {
		return colname;
	}

	public String getValue() {
		return value;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
}
