/*
 * Holds one report row as a growable list of cells, filled either by appending or by writing at a
 * column index. Index writes pad the list up to the needed column first: placing a cell pads with
 * nulls, while setting a value pads with fresh empty cells whose value is then assigned.
 */
package com.meltevo.util.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class G3Row {
	public G3Cell get(int col) {
		return cols.get(col);
	}

	public void set(G3Cell cell) {
		cols.add(cell);
	}

	public void set(Object value) {
		cols.add(new G3Cell(value));
	}

	public void set(int col, G3Cell cell) {
		allocateNull(col + 1);
		cols.set(col, cell);
	}

	public void set(int col, Object value) {
		// Pads to col+1 entries, so col 3 on an empty row adds four empty cells and then sets the
		// value of the last one.
		allocateCell(col + 1);
		cols.get(col).value = value;
	}

	private void allocateNull(int newSize) {
		int curSize = cols.size();
		if (newSize > curSize) {
			for (int i = 0; i < newSize - curSize; i++) {
				cols.add(null);
			}
		}
	}

	private void allocateCell(int newSize) {
		int curSize = cols.size();
		if (newSize > curSize) {
			for (int i = 0; i < newSize - curSize; i++) {
				cols.add(new G3Cell());
			}
		}
	}

	public int size() {
		return cols.size();
	}

	public List<G3Cell> cols = new ArrayList<G3Cell>();
	public Map params;

	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public List<G3Cell> getCols() {
		return cols;
	}

	public void setCols(List<G3Cell> cols) {
		this.cols = cols;
	}

}
