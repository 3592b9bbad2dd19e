/*
 * Holds a field schema map keyed by field name and a list of record maps, and builds one sample
 * record with a placeholder value per field. initDefaultRecord needs the schema to be set, through
 * the two-argument constructor or setFields, or it fails on the null map.
 */
package com.meltevo.platform.common.parse;

import com.meltevo.dbu.oltp.TpSysSchemetable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据容器类
 */
public class RecordContainer {
	private Map<String,TpSysSchemetable> fields;
	/**
	 * Starts empty; the two-argument constructor replaces it with the given list reference.
	 */
	private List<Map> recordList = new ArrayList<Map>();
	public RecordContainer(){}
	public RecordContainer(Map fields,List<Map> recordList){
		this.fields = fields;
		this.recordList = recordList;
	}
	public Map initDefaultRecord(){
		Set keySet = this.fields.keySet();
		Iterator it = keySet.iterator();
		String key;
		TpSysSchemetable field;
		String type;
		Map record = new HashMap();
		while(it.hasNext()){
			key = (String)it.next();
			field = fields.get(key);
			type = field.getSchemefieldType();
			String childFiledType;
			if("C".equals(type)){
				// For type C the aggregate definition is colon-separated: element 1 is the child
				// type, and when that is Z the type in element 3 is used instead.
				childFiledType = field.getAggregateField().split(":")[1];
				if("Z".equals(childFiledType)){
					record.put(key, getValue(field.getAggregateField().split(":")[3]));
				}else{
					record.put(key, getValue(childFiledType));
				}
			}else{
				record.put(key, getValue(type));
			}
		}
		return record;
	}
	public Object getValue(String fieldType){
		// The text-like codes and B give "cs", N and P give the Integer 1234567890, and D and F
		// give the current time; any other code gives the string "Unknow field type".
		if(fieldType.equals("L")||fieldType.equals("Q")||fieldType.equals("B")
				||fieldType.equals("Y")||fieldType.equals("M")||fieldType.equals("S")||fieldType.equals("E")){
			return "cs";
		}else if(fieldType.equals("N")||fieldType.equals("P")){
			return 1234567890;
		}else if(fieldType.equals("D")||fieldType.equals("F")){
			return new Date();
		}
		return "Unknow field type";
	}
	public Map<String,TpSysSchemetable> getFields() {
		return fields;
	}
	public void setFields(Map<String,TpSysSchemetable> fields) {
		this.fields = fields;
	}
	public List<Map> getRecordList() {
		return recordList;
	}
	public void setRecordList(List<Map> recordList) {
		this.recordList = recordList;
	}
	
}
