package com.meltevo.syseg.servicecore;

/**
 * One criterion of BaseService.query(Class, List): type is "precise", "match", "between" or
 * "unequal"; "between" uses min and max, the others value.
 */
public class QueryCondition {
	private String type;
	private String colname;
	private Object value;
	private Object min;
	private Object max;

	public QueryCondition(String type, String colname, Object value) {
		this.type = type;
		this.colname = colname;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getColname() {
		return colname;
	}

	public Object getValue() {
		return value;
	}

	public Object getMin() {
		return min;
	}

	public Object getMax() {
		return max;
	}
}
