/*
 * Checks submitted form values against the field definitions of a DataGrid and copies the accepted
 * values into the grid's data map. validateFields walks each request parameter prefixed with
 * "entity." and matches it to fields by parsed entity field name. It records a failure by setting
 * the field's error message, and it returns false if any check failed. Lookup display names come
 * from the lkValue and lkmutiValue JSON parameters. addFieldMessage attaches an externally
 * supplied message to the first matching field.
 */
package com.meltevo.platform.layout.component;

import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

public class FormValidation extends Validation{
	/**
	 * The map holds preset error messages keyed by lowercase field name, and these win over every
	 * other check. oppflags only matters when it equals "Opportunity". The data map is built from
	 * scratch and replaces the grid's data at the end, even when validation fails.
	 */
	public static boolean validateFields(DataGrid dataGrid,HttpServletRequest request,Map map,String oppflags){	
		boolean flag = true;
		List<FieldProperty> fieldList = dataGrid.getAllFields();
		Map data = new HashMap();
   		String lkValue = request.getParameter("lkValue");//lookup字段值
    	JSONObject lookup=JSONObject.fromObject(lkValue);
    	
    	String lkmutiValue = request.getParameter("lkmutiValue");//多行文本lookup字段值
    	JSONObject lookupmuti=JSONObject.fromObject(lkmutiValue);
    	
	    Enumeration enume = request.getParameterNames();
	    while (enume.hasMoreElements()) { 
	    	 String name = (String)enume.nextElement();
	    	 if(name.startsWith("entity.")){
	    		 
		    	 // Strips everything up to the first dot, so "entity.amount" gives "amount". The
		    	 // id parameter is stored before the field scan because it need not match any
		    	 // field.
		    	 String fieldName = name.substring(name.indexOf(".")+1);
		    	 String value = request.getParameter(name);	
		    	 if(value!=null){value = value.trim();}
		    	 if("id".equals(fieldName)){
		    		 data.put("id", value);
		    	 }
		    	for(int i=0;i<fieldList.size();i++){
		    		FieldProperty field = fieldList.get(i);
		    		if ("blank".equals(field.getType())) {
		    			continue;
		    		}

		    		String entityName = QueryUtils.parseFieldName(field.getEntityFieldName());
		    		if(entityName.equals(fieldName)){
		    			// A preset message short-circuits: the value is not stored and no other
		    			// field is checked for this parameter.
		    			if(map.get(fieldName.toLowerCase()) != null){
		    				field.setErrorMsg((String)map.get(fieldName.toLowerCase()));
		    				flag = false;
		    				break;
		    			}
		    			
		    			
		    			data.put(QueryUtils.parseFieldName(field.getName().toLowerCase()), value);
		    			// Lookup types Y and M also store their display text under the field name
		    			// plus "Name", taken from lkValue keyed by field id.
		    			if((field.getType().equals("Y")||field.getType().equals("M"))&&lookup.get(field.getId())!=null){
		    				data.put(QueryUtils.parseFieldName(field.getName().toLowerCase())+"Name", lookup.getString(field.getId()));
		    			}
		    			if("MR".equals(field.getType())&&lookupmuti!=null&&!lookupmuti.isNullObject()){
		    				if(lookupmuti.get(field.getId())!=null)
		    					data.put(QueryUtils.parseFieldName(field.getName().toLowerCase())+"Name", lookupmuti.getString(field.getId()));
		    			}
		    			
		    			// Types c and SCORE are number-checked before the required check; a
		    			// failure here skips the later checks for that field, but the scan goes
		    			// on.
		    			if((("c".equals(field.getType()))||"SCORE".equals(field.getType()))&&!isNumber(value)){
		    				field.setErrorMsg(LocalUtils.getMessage("message.validation.isnotnumber"));
		    				flag = false;
		    				
		    				
		    			}else{
			    			if(field.getRequired().equals("1") && !"1".equals(field.getReadonly())){
			    				// sStrField2 of an Opportunity is exempt from the required check
			    				if("Opportunity".equals(oppflags) && "sStrField2".equals(fieldName)){
			    					// This break ends the whole field scan for this parameter, so
			    					// the type checks are skipped too.
			    					break;
			    				}else{
				    				if(field.getType().equals("Y")){
				    					// Required Y lookups are judged by the lkValue entry for
				    					// the field id, not by the submitted parameter.
				    					if(StringUtils.isNullOrEmpty(lookup.get(field.getId()))){
					    					field.setErrorMsg(LocalUtils.getMessage("message.validation.isnull"));
					    					flag = false;
					    					break;   	
					    				}
				    				}else{
				    					if(value.equals("")){
					    					field.setErrorMsg(LocalUtils.getMessage("message.validation.isnull"));
					    					flag = false;
					    					break;   	
					    				}
				    				}
			    				}
			    				
				    		}
			    			// Empty optional values pass without any format check.
			    			if(value.trim().equals("")) {continue;}
			    			if(field.getType().equals("N")||field.getType().equals("P")||field.getType().equals("c")){
			    				if(!isNumber(value)){
			    					field.setErrorMsg(LocalUtils.getMessage("message.validation.isnotnumber"));
					    			flag = false;
					    			   	
					    		}else{
					    			String val_ = value;
					    			if(value.indexOf(".")!=-1){
					    				val_ = value.substring(0,value.indexOf("."));
					    				
					    			}
					    			// Only the integer digits are measured: with "-1,234,567.89",
					    			// val_ becomes "1234567", which has length 7.
					    			val_ = val_.replace(",", "").replace("-", "");
					    			
					    			if(field.getDecimalPlaces()!=""&&field.getDecimalPlaces()!=null&&!"".equals(field.getDecimalPlaces())){
					    				// Digits allowed before the point are length minus decimal
					    				// places minus one, so length 10 with 2 places allows 7.
					    				int afterInt = new Integer(field.getLength()).intValue()-new Integer(field.getDecimalPlaces()).intValue()-1;
					    				
					    				if(val_.length()>afterInt){
					    					
					    					field.setErrorMsg(LocalUtils.getMessage("message.numbertoolarge"));
									    	flag = false;
					    				}
					    			}else{  	
						    			if(val_.length()>new Integer(field.getLength()).intValue()){
						    				field.setErrorMsg(LocalUtils.getMessage("message.numbertoolarge"));
									    	flag = false;
						    			}
					    			}
					    		}
			    			}else if(field.getType().equals("E")){
			    				
			    				if(!isEmail(value)){
			    					field.setErrorMsg(LocalUtils.getMessage("message.validation.isnotmail"));
					    			flag = false;  	
					    		}
			    			}else if(field.getType().equals("D")||field.getType().equals("F")){	
			    				// Types D and F are accepted when TimeUtil can parse the text to a
			    				// date.
			    				if(TimeUtil.parseString2Date(value) == null){
			    					field.setErrorMsg(LocalUtils.getMessage("message.validation.isnotdate"));
					    			flag = false;  	
					    		}	
			    			}
		    			}
		    		}	
		    		
		    	}
		    	 
		    	 
	    	 }
	    } 	 
	    
	    dataGrid.setData(data);
	    
	    
	    
		return flag;
	}
	
	public static void addFieldMessage(DataGrid dataGrid,Map msgMap){
		List<FieldProperty> fieldList = dataGrid.getAllFields();
		for(int i=0;i<fieldList.size();i++){
    		FieldProperty field = fieldList.get(i);
    		if(i==5){
    			System.out.println(i);
    			System.out.println(field.getEntityFieldName());
    		}
    		// The lowercase field name is tried first, then the parsed lowercase entity field
    		// name; the break means only the first field with a message is marked.
    		if(msgMap.get(field.getName().toLowerCase())!=null){
    			System.out.println(field.getName());
    			field.setErrorMsg((String)msgMap.get(field.getName().toLowerCase()));
    			break;
    		}
    		if(field.getEntityFieldName()!=null&&msgMap.get(QueryUtils.parseFieldName(field.getEntityFieldName().toLowerCase()))!=null){
    			field.setErrorMsg((String)msgMap.get(QueryUtils.parseFieldName(field.getEntityFieldName().toLowerCase())));
    			break;
    		}
    		
    	}
	}
}
