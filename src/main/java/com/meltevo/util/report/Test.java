/*
 * Fills two sheets of 5 rows by 10 columns, one with plain values and one with ready-made cells,
 * and prints each as tab-separated text.
 */
package com.meltevo.util.report;

public class Test {

	public static void main(String[] args) {
		G3Sheet sheet = new G3Sheet();
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 5; j++) {
				// The outer loop walks columns, so every pass adds one cell to each row.
				sheet.set(j, i, new String(j + "*" + i));
			}
		}
		System.out.print(sheet.toString());

		G3Sheet sheet2 = new G3Sheet();
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 5; j++) {
				sheet2.set(j, i, new G3Cell(j + "+" + i));
			}
		}
		System.out.print(sheet2.toString());

	}

}
