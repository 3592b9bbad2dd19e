/*
 * Converts between plain maps and CCObject: single maps and lists are copied into new CCObjects,
 * and CCObject lists are copied back into HashMaps with BigDecimal values turned into strings.
 */
package com.meltevo.platform.object;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CCUtils {
	public static CCObject mapToCCObject(Map m){
		CCObject cco = new CCObject();
		cco.putAll(m);
		return cco;
	}
	
	public static List<CCObject> mapListToCCObjectList(List<Map> mapList){
		List<CCObject> ccobjectList = new ArrayList<CCObject>();
		for (Map m:mapList) {
			CCObject cco = new CCObject();
			cco.putAll(m);
			ccobjectList.add(cco);
		}
		return ccobjectList;
	}	
	public static List<Map> ccObjectListToMapList (List<CCObject> ccobjectList){
		List<Map> mapList = new ArrayList<Map>();
		for (Map cco:ccobjectList) {
			for(Object key : cco.keySet()) {
				// Each BigDecimal value is replaced by its string form in the source object
				// itself, so callers holding that object see the change too.
				if(cco.get(key) instanceof BigDecimal) {
					cco.put(key, (cco.get(key)+""));
				}
			}		
			Map m = new HashMap();
			m.putAll(cco);
			mapList.add(m);
		}
		return mapList;
	}
}
