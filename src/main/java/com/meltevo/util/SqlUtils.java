/*
 * Prints Oracle ALTER TABLE statements that add the same fifteen columns to a numbered series of
 * tables. Nothing is executed; the text only goes to standard output.
 */
package com.meltevo.util;

public class SqlUtils {
	public static void main(String[] args) {
		SqlUtils.getAddFieldSqls("tp_c_datatable", 200);
		SqlUtils.getAddFieldSqls("tp_std_datatable", 20);
	}
	
	
	public static void getAddFieldSqls(String table,int num){
	 	for(int i = 0; i < num; i ++){
			// Table names get the suffix i+1, so table t with num 2 yields t1 and t2, and num 0 or
			// less prints nothing.
			String customsql = " alter table " + table + (i + 1) +"  add (\n";
			
			customsql = customsql + "    longtext_field21    VARCHAR2(4000),\n";
			customsql = customsql + "    longtext_field22    VARCHAR2(4000),\n";
			customsql = customsql + "    longtext_field23    VARCHAR2(4000),\n";
			customsql = customsql + "    longtext_field24    VARCHAR2(4000),\n";
			customsql = customsql + "    longtext_field25    VARCHAR2(4000),\n";
			customsql = customsql + "    longtext_field26    VARCHAR2(4000),\n";
			customsql = customsql + "    longtext_field27    VARCHAR2(4000),\n";
			customsql = customsql + "    longtext_field28    VARCHAR2(4000),\n";
			customsql = customsql + "    longtext_field29    VARCHAR2(4000),\n";
			customsql = customsql + "    longtext_field30    VARCHAR2(4000),\n";
			
			customsql = customsql + "    lookup_field21      VARCHAR2(20),\n";
			customsql = customsql + "    lookup_field22      VARCHAR2(20),\n";
			customsql = customsql + "    lookup_field23      VARCHAR2(20),\n";
			customsql = customsql + "    lookup_field24      VARCHAR2(20),\n";
			// The last column has no trailing comma because it closes the column list before the
			// final ");".
			customsql = customsql + "    lookup_field25      VARCHAR2(20)\n";
			customsql = customsql + ");";
		
			System.out.println(customsql);
		}
	}
}
