/*
 * Finds a free storage column for a new custom field. The field type code is first mapped to a
 * storage type. A fixed catalogue of 275 columns is then built, and any column named by an
 * existing field's datafieldRef is marked as used. The first unused column of the mapped type is
 * returned, or an empty string if there is none.
 */
package com.meltevo.platform.common;

import com.meltevo.dbu.oltp.TpSysSchemetable;

import java.util.ArrayList;
import java.util.List;

public class AssignField {

	
	public static String getUseableTable(String fieldType,List<TpSysSchemetable> usedFieldList) {
		// These codes are all stored in string columns; codes not listed in any branch keep their
		// value, so "D", "F", "Z" and "S" match the date, time, expression and string columns as
		// given.
		if (fieldType.equals("N") || fieldType.equals("L") || fieldType.equals("Q") || fieldType.equals("B") || fieldType.equals("H") || fieldType.equals("P") || fieldType.equals("c") || fieldType.equals("C") || fieldType.equals("E") || fieldType.equals("SCORE") || fieldType.equals("U") || fieldType.equals("IMG"))
		  {
		   fieldType = "S";
		  }
		  else if (fieldType.equals("J") || fieldType.equals("A")) {
		   fieldType = "J";
		  }
		  else if (fieldType.equals("M")) {
		   fieldType = "Y";
		  }
		  else if (fieldType.equals("MR")) {
			  fieldType = "X";
		  }
		  else if (fieldType.equals("X")) {
		   fieldType = "X";
		  }
		  List<FieldState> allFieldList = new ArrayList<FieldState>();
		  int j = 0;int i = 0;
		  // The order the columns are built in is the search order, so within a type the
		  // lowest-numbered free column is chosen first.
		  for (j = 0; j < 150; j++) {
		   FieldState state = new FieldState();
		   state.setFieldName("str_field" + (j + 1));
		   state.setType("S");
		   allFieldList.add(state);
		  }
		  for (j = 0; j < 20; j++) {
		   FieldState state = new FieldState();
		   state.setFieldName("date_field" + (j + 1));
		   state.setType("D");
		   allFieldList.add(state);
		  }
		  for (j = 0; j < 20; j++) {
		   FieldState state = new FieldState();
		   state.setFieldName("time_field" + (j + 1));
		   state.setType("F");
		   allFieldList.add(state);
		  }
		  for (j = 0; j < 30; j++) {
		   FieldState state = new FieldState();
		   state.setFieldName("longtext_field" + (j + 1));
		   state.setType("X");
		   allFieldList.add(state);
		  }
		  for (j = 0; j < 10; j++) {
			   FieldState state = new FieldState();
			   state.setFieldName("clob_field" + (j + 1));
			   state.setType("J");
			   allFieldList.add(state);
		  }
		  for (j = 0; j < 20; j++) {
			  FieldState state = new FieldState();
			  state.setFieldName("expression_field" + (j + 1));
			  state.setType("Z");
			  allFieldList.add(state);
		  }
		  for (j = 0; j < 25; j++) {
			  FieldState state = new FieldState();
			  state.setFieldName("lookup_field" + (j + 1));
			  state.setType("Y");
			  allFieldList.add(state);
		  }
		  // Each catalogue column is compared with every used field; duplicate references only
		  // mark the same column again.
		  for (i = 0; i < allFieldList.size(); i++) {
		   for (j = 0; j < usedFieldList.size(); j++) {
		    if (allFieldList.get(i).getFieldName().equals(usedFieldList.get(j).getDatafieldRef()))
		    {
		    	allFieldList.get(i).setUsed(true);
		    	break;
		    }
		   }
		  }
		  // For example, if str_field1 to str_field3 are used, type "L" maps to "S" and the method
		  // returns "str_field4"; once all 150 string columns are used it returns "".
		  String datafieldName = "";
		  for (i = 0; i < allFieldList.size(); i++) {
		   if (!allFieldList.get(i).isUsed() && allFieldList.get(i).getType().equals(fieldType)) {
		    datafieldName = allFieldList.get(i).getFieldName();
		    break;
		   }
		  }
		  return datafieldName;
		 }	

}
