/*
 * A thin facade over LayoutGeneratorAssist: each method forwards its arguments unchanged and
 * returns the helper's result. Every method except generateLayout uses this generator's own helper
 * instance; generateLayout calls the helper's static method instead.
 */
package com.meltevo.platform.layout.generator;

import com.meltevo.dbu.oltp.TpSysProfileField;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.layout.model.DataGrid;

import java.util.List;

public class LayoutGenerator {
	/**
	 * Created together with the generator and shared by every instance call below.
	 */
	LayoutGeneratorAssist layoutGeneratorAssist = new LayoutGeneratorAssist();
	/**
	 * Places the field in the first section, index 0.
	 */
	public String addField(String layoutJson, TpSysSchemetable field, int colNumber) throws Exception {
		return addField(layoutJson, 0, field, colNumber);
	}
	public String addField(String layoutJson,int sectionIndex, TpSysSchemetable field, int colNumber) throws Exception {
		return layoutGeneratorAssist.addFieldToLayout(layoutJson, sectionIndex, field, colNumber);
	}
	
	public DataGrid generateLayout( String fieldJson,List<TpSysProfileField> profileFieldList){
		return LayoutGeneratorAssist.generateLayout(fieldJson,profileFieldList);
	}
	
	public String generateHeader(DataGrid dataGrid) throws Exception{
		return layoutGeneratorAssist.generateHeader(dataGrid);
	}
	
	public String generateData(DataGrid dataGrid) throws Exception{
		return layoutGeneratorAssist.generateData(dataGrid);
	}

	public String generateTroughData(String profileId,String objid) throws Exception{
		return layoutGeneratorAssist.generateTroughData(profileId,objid);
	}

}
