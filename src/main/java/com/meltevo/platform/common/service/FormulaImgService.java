package com.meltevo.platform.common.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.function.CodeUtil;
import com.meltevo.platform.common.function.FormulaImgUtil;
import com.meltevo.platform.common.parse.ExpressionResolving;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.syseg.dbmanage.DBMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormulaImgService {

	
	public String recordValidate(UserInfo userInfo, String objectId, Map fieldValues_new, Map fieldValues_old, String codeSrc) {
    	String reslut = null;
    	boolean checkResult = false;
    	
    	String tmpStr = codeSrc;
    	tmpStr = CodeUtil.replaceRuntimeValue(tmpStr, userInfo);
    		
    	// isNew() becomes a literal true or false, so it is resolved before any field value is
    	// merged into the text.
    	if (tmpStr.contains("isNew()")) {
			if (fieldValues_old==null) {
				tmpStr = tmpStr.replace("isNew()", "true");
			} else {
				tmpStr = tmpStr.replace("isNew()", "false");
			}
		}
    	
    	// Fields are picked from the untouched codeSrc, so the earlier text substitutions cannot
    	// change which fields are found.
    	List<String> fieldList = ExpressionResolving.pickUpFields(codeSrc);
    	if (fieldList != null && fieldList.size() > 0) {
    		Map fieldMap = new HashMap();
            if(fieldList != null && fieldList.size() > 0) {
            	UtilsService us = new UtilsService();
            	fieldMap = us.expressionFieldCheck(userInfo, objectId, fieldList);
            }
            // In each fieldInfo, index 1 is the column and the key into fieldValues_new, index 2
            // is the type code, index 4 is the path as written in the expression, index 5 is
            // formula text and index 6 is the table.
            List<String[]> fieldInfoList = (List<String[]>) fieldMap.get("fieldList");
            Map relatedFields = (Map) fieldMap.get("lookupFieldMap");
            
            for (String[] fieldInfo :fieldInfoList){
            	
            	if (fieldValues_old == null) {//新建记录逻辑
            		
            		tmpStr = CodeUtil.handleIsChangedFunction(tmpStr);
            		
            		if (fieldInfo[4].indexOf("__r")==-1) {
            			tmpStr = ExpressionResolving.mergeExpression(fieldInfo[2], fieldValues_new.get(fieldInfo[1]), fieldInfo[4], tmpStr);
    				}
            		
            		if (fieldInfo[4].indexOf("__r")!=-1) {
            			// For path "account__r.owner__r.name" this gives "account", whose new
            			// value is taken as the first lookup record's id.
            			String currentKey = fieldInfo[4].split("__r.")[0];
            			tmpStr = replaceRelatedField(tmpStr, userInfo.getDbIndex(),  fieldInfo, relatedFields, (String)fieldValues_new.get(currentKey));
            		}
            		
				}else {//更新记录逻辑
				
					/*
            		 * 更新时验证记录，采用PriorValue方式处理
            		 */
            		
            		tmpStr = CodeUtil.handleIsChangedFunction(tmpStr, fieldValues_new, fieldValues_old);
            		// Runs after the isChanged handling, against text that already has the
            		// isChanged calls rewritten using both value maps.
            		tmpStr = CodeUtil.handlePriorValueFunction(tmpStr);
            		
            		if (fieldInfo[4].indexOf("__r")==-1) {
            			tmpStr = ExpressionResolving.mergeExpression(fieldInfo[2], fieldValues_new.get(fieldInfo[1]), fieldInfo[4], tmpStr);
					}
            		
            		if (fieldInfo[4].indexOf("__r")!=-1) {
            			String currentKey = fieldInfo[4].split("__r.")[0];
            			tmpStr = replaceRelatedField(tmpStr, userInfo.getDbIndex(),  fieldInfo, relatedFields, (String)fieldValues_new.get(currentKey));
            		}
				}
            		
				
            }
            	
    	}
    	
    	
    	FormulaImgUtil cu = new FormulaImgUtil();
    	reslut = cu.codeCompile(tmpStr,fieldValues_new);
    	if ("pass".equals(reslut)) {
			checkResult = true;
		}
    	return reslut;
    }
	
	
	/**
	 * For "a__r.b__r.c" the keys are [a, b, c], and the loop runs once with i=1 using
	 * relatedFields key path+"#=2#=b". The query then becomes "select c from T where id=(select X
	 * from Y where id='<a id>')". A two-part path such as "a__r.c" skips the loop and compares id
	 * directly.
	 */
	public String replaceRelatedField(String srcStr, String dblink,
			String[] fieldInfo, Map relatedFields,
			String fieldValues) {
		String[] relatedFieldKeys = fieldInfo[4].split("__r.");
		String finallValue  = "";
		DBMan dbman = new DBMan(dblink);;
		
		// Single quotes are doubled so the value fits inside an SQL string literal, and a null
		// value becomes 'null'.
		String currentRelatedId = "'"+String.valueOf(fieldValues).replace("'", "''")+"'";
		StringBuffer qrStr =new StringBuffer( "select " +  fieldInfo[1] +  " from " + fieldInfo[6] + " where id=");
		// Type codes Z and C select a computed expression, aliased to the column name, instead of
		// the plain column.
		if ("Z".equals(fieldInfo[2])||"C".equals(fieldInfo[2])) {
			qrStr =new StringBuffer( "select (" +  QueryWidget.replaceFormulaOrSummary(dbman, fieldInfo[5]) +  ") as "+fieldInfo[1]+" from " + fieldInfo[6] + " where id=");
		}
		/*
		 * 根据验证规则的层级来确定查找记录ID
		 */
		if (relatedFieldKeys.length>2) {
			for (int i = 1; i < (relatedFieldKeys.length - 1); i++) {
				
				String curtLookupFieldKey = fieldInfo[4]+"#="+(i+1)+"#="+relatedFieldKeys[i];
				currentRelatedId = getCurrentId(((String[])relatedFields.get(curtLookupFieldKey))[5],((String[])relatedFields.get(curtLookupFieldKey))[6],currentRelatedId);
			} 
		}
		
		qrStr.append(currentRelatedId);
		try {
			List<Map> relatedRecord = dbman.queryBySQL(qrStr.toString());
			
			if(relatedRecord!= null && relatedRecord.size() > 0){
				// If no row is found, finallValue stays "" and that empty string is what gets
				// merged.
				finallValue=relatedRecord.get(0).get(QueryUtils.parseFieldName(fieldInfo[1].toLowerCase()))+"";
			} 
		
			srcStr = ExpressionResolving.mergeExpression(fieldInfo[2], finallValue, fieldInfo[4], srcStr);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return srcStr;
	}
    

	private String getCurrentId(String sltField, String sltTable,
			String currentRelatedId) {
		// 嵌套子查询：按上一级记录ID取出下一级查找字段的值
		String rtnStr = "(select " + sltField+" from " + sltTable+" where id="+ currentRelatedId+")";
		return rtnStr;
	}
	
}
