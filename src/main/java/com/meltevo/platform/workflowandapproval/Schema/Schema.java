/*
 * Fetches every custom object definition through the setup service and dumps each returned map to
 * standard output, entry by entry. The nested types model an object type and a read-only
 * description with key prefix, type, label and name.
 */
package com.meltevo.platform.workflowandapproval.Schema;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.ui.setup.service.customobjects.CustomObjectSetupService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Schema {
	public static Map<String, GobjectType> getGlobalDescribe() throws Exception{
		CustomObjectSetupService customobjectservice = new CustomObjectSetupService();
		ServiceResult sr = customobjectservice.queryAll(null);
		// The service result must carry the object list under "objList", with each element a raw
		// map of one object's properties.
		List<Map> objmapist = (List<Map>)sr.get("objList");
		Map<String,GobjectType> rtnmap = new HashMap<String, GobjectType>();
		for(Map m:objmapist) {
			System.out.println("============================>"+m);
			GobjectType objt = new GobjectType();
			DescribeGObjectResult dgor = new DescribeGObjectResult();
			// Keys are cast to String, so any non-string key in a returned map makes the cast
			// throw.
			for(Object key:m.keySet()) {
				System.out.println((String)key+"---------------------->"+m.get((String)key));
			}
			
			
			
		}

		return null;
	}
	
	public static class GobjectType{
		
		public  DescribeGObjectResult  getDescribe() {
			return null;
		}
		
	}
	
	public static class DescribeGObjectResult{
		private   String   keyPrefix;

		private   String   type;
		
		private   String   label;
		
		private   String   name;

		public String getKeyPrefix(){
			return this.keyPrefix;
		}

		public String getType(){
			return this.type;
		}

		public String getLabel(){
			return this.label;
		}

		public String getName(){
			return this.name;
		}
	}
}
