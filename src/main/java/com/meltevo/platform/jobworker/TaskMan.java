/*
 * Runs a fixed query against the database named by the given link and prints the first returned
 * row between two banner lines.
 */
package com.meltevo.platform.jobworker;

import com.meltevo.syseg.dbmanage.DBMan;

import java.util.List;
import java.util.Map;

public class TaskMan {

	public void testMan(String dblink){
		DBMan dbm = new DBMan(dblink);
		
		List<Map> dataObj = dbm.queryBySQL("select createdate from tp_std_datatable1");
		System.out.println("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
		// An empty result list makes get(0) throw IndexOutOfBoundsException, so nothing is printed
		// between the banners.
		System.out.println(dataObj.get(0));
		System.out.println("TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
		
	}
	
}
