/*
 * Holds a report sheet as a list of rows and follows the row's padding scheme. Placing a whole row
 * by index pads with nulls, while cell writes pad with new empty rows and then pass the column
 * write to that row. toString renders the grid as tab-separated columns, one line per row.
 */
package com.meltevo.util.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class G3Sheet {
	public void set(G3Row row) {
		rows.add(row);
	}

	public void set(int rowIndex, G3Row row) {
		allocateNull(rowIndex + 1);
		rows.set(rowIndex, row);
	}

	public void set(int rowIndex, int colIndex, G3Cell cell) {
		// Rows are padded only as far as rowIndex, so writing (2, 0) on an empty sheet creates
		// three rows, the first two left empty.
		allocateRow(rowIndex + 1);
		rows.get(rowIndex).set(colIndex, cell);
	}

	public void set(int rowIndex, int colIndex, Object value) {
		allocateRow(rowIndex + 1);
		rows.get(rowIndex).set(colIndex, value);
	}

	public G3Row get(int rowIndex) {
		return rows.get(rowIndex);
	}

	public G3Cell get(int rowIndex, int colIndex) {
		return rows.get(rowIndex).get(colIndex);
	}

	private void allocateNull(int newSize) {
		int curSize = rows.size();
		if (newSize > curSize) {
			for (int i = 0; i < newSize - curSize; i++) {
				rows.add(null);
			}
		}
	}

	private void allocateRow(int newSize) {
		int curSize = rows.size();
		if (newSize > curSize) {
			for (int i = 0; i < newSize - curSize; i++) {
				rows.add(new G3Row());
			}
		}
	}

	public int size() {
		return rows.size();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int rowIndex = 0; rowIndex < size(); rowIndex++) {
			G3Row row = rows.get(rowIndex);
			for (int colIndex = 0; colIndex < row.size(); colIndex++) {
				// Rows may differ in length, so the printed grid can be ragged.
				sb.append(row.get(colIndex).toString() + "\t");
			}
			// 去掉行尾多余的制表符
			if (row.size() > 0) {
				sb.delete(sb.length() - 1, sb.length());
			}
			// An empty row still adds a bare newline, so the output has exactly one line per row.
			sb.append("\n");
		}
		return sb.toString();
	}

	public List<G3Row> rows = new ArrayList<G3Row>();
	public Map params;

	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public List<G3Row> getRows() {
		return rows;
	}

	public void setRows(List<G3Row> rows) {
		this.rows = rows;
	}

}
