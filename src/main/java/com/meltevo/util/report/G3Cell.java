package com.meltevo.util.report;

/**
 * One cell of a G3Sheet/G3Row grid. G3Row writes value directly.
 */
public class G3Cell {
	public Object value;

	public G3Cell() {
	}

	public G3Cell(Object value) {
		this.value = value;
	}

	public String toString() {
		return value == null ? "" : value.toString();
	}
}
