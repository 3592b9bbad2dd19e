/*
 * Checks one record against a validation formula and returns true only when the prepared script
 * evaluates to "pass". The formula text is rewritten step by step: runtime context values are
 * substituted, isNew() becomes a literal, and the isChanged() and priorValue() functions are
 * handled. Each field the formula references is then merged in, taken from the new values or, for
 * lookup paths containing "__r", read from the related table by replaceRelatedField. A null
 * old-value map marks an insert and a non-null one an update, which changes how isNew() and
 * isChanged() are resolved.
 */
package com.meltevo.platform.common.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.function.CodeUtil;
import com.meltevo.platform.common.parse.ExpressionResolving;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.syseg.dbmanage.DBMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验证规则逻辑内容
 */
public class ValidateRule {
		/**
		 * 单条数据的校验
		 * @param userinfo
		 * @param objectId
		 * @param fieldValues_new	保存的值，new
		 * @param fieldValues_old	更新时的原值，old
		 * @param codeSrc	公式内容；
		 * @return 校验通过时为true
		 */
		public boolean recordValidate(UserInfo userinfo, String objectId, Map fieldValues_new, Map fieldValues_old, String codeSrc){
			// Stays false unless the compiled script returns "pass"; a failed field check also
			// returns this false before any compilation.
			boolean checkResult = false;
			String tmpStr = codeSrc;
			tmpStr = CodeUtil.replaceRuntimeValue(tmpStr, userinfo); //替换运行时的上下文变量
			
			//处理isnew()函数
			if(tmpStr.contains("isNew()")){
				// isNew() is replaced as text with a literal, so the compiled script only ever
				// sees true or false.
				if(fieldValues_old == null) //原值为null时表示新值
				{
					tmpStr = tmpStr.replace("isNew()", "true");
				} 
				else //原值不为null时表示修改值
				{
					tmpStr = tmpStr.replace("isNew()", "false");
				}	
			}
			
			//处理关联字段的脚本合并到codeSrc	
			List<String> fieldList = ExpressionResolving.pickUpFields(codeSrc);
			if(fieldList!=null && fieldList.size()>0) //没有发现字段，不处理。
			{
				Map fieldMap = new HashMap();
				if(fieldList!=null && fieldList.size()>0)	{
				    UtilsService utilsService = new UtilsService();
				    fieldMap = utilsService.expressionFieldCheck(userinfo, objectId, fieldList);
				}	
				
				//字段校验
				if(fieldMap.get("result")!=null && "fail".equals(fieldMap.get("result")))
				{
				    return checkResult;
				}
				
				// In each fieldInfo array, [1] is the key into the value maps and the selected
				// column, [2] is passed to mergeExpression as the type, [4] is the field path, and
				// [5] and [6] feed the lookup query.
				List<String[]> fieldInfoList = (List)fieldMap.get("fieldList");
				Map relatedFields = (Map)fieldMap.get("lookupFieldMap");
				
				for(String[] fieldInfo : fieldInfoList)
				{
				    if(fieldValues_old==null) //原值为null时表示新值
		            {
					// On insert there is no prior value, so isChanged() is resolved without the
					// value maps.
					tmpStr = CodeUtil.handleIsChangedFunction(tmpStr);	//解析isChanged()函数
					if(fieldInfo[4].indexOf("__r")==-1)	{ //合并上下文字段值到codeSrc
						tmpStr = ExpressionResolving.mergeExpression(fieldInfo[2], fieldValues_new.get(fieldInfo[1]), fieldInfo[4], tmpStr);
					}
					if(fieldInfo[4].indexOf("__r")!=-1) //***查找关联字段的情形***
                    {
                        // For example, "a__r.b__r.c" splits into ["a","b","c"], and the id of the
                        // related record is read from the new values under "a".
                        String currentKey = fieldInfo[4].split("__r.")[0]; // 关联字段格式：objectapicode__r.objectapicode__r.字段apicode，取第一段作为当前对象的关联字段
                        tmpStr = replaceRelatedField(tmpStr, userinfo.getDbIndex(), fieldInfo, relatedFields, (String)fieldValues_new.get(currentKey) );
                    }
		            }
		            else //原值不为null时表示修改值
		            {
				    // On update, isChanged() compares the new map with the old one.
				    tmpStr = CodeUtil.handleIsChangedFunction(tmpStr, fieldValues_new, fieldValues_old); //解析isChanged()函数
				    tmpStr = CodeUtil.handlePriorValueFunction(tmpStr); //解析priorValue()函数				    
					if(fieldInfo[4].indexOf("__r")==-1)	{ //合并上下文字段值到codeSrc
						tmpStr = ExpressionResolving.mergeExpression(fieldInfo[2], fieldValues_new.get(fieldInfo[1]), fieldInfo[4], tmpStr); //合并上下文字段值到codeSrc
					}
					if(fieldInfo[4].indexOf("__r")!=-1) //***查找关联字段的情形***
					{
					    String currentKey = fieldInfo[4].split("__r.")[0]; // 关联字段格式：objectapicode__r.objectapicode__r.字段apicode，取第一段作为当前对象的关联字段
					   
					    tmpStr = replaceRelatedField(tmpStr, userinfo.getDbIndex(), fieldInfo, relatedFields, (String)fieldValues_new.get(currentKey) );
					}
					
					
				    }
				}
			}
			
			//执行脚本编译
			CodeUtil codeUtil = new CodeUtil();
			String reslut = codeUtil.codeCompile(tmpStr, fieldValues_new, fieldValues_old); 
			if("pass".equals(reslut))
			{
				checkResult = true;
			}
			return checkResult;
		}
		
		/**
		 * Selects the target field by id from the table in fieldInfo[6] and merges the first row's
		 * value into srcStr. When no row is found, an empty string is merged.
		 */
		public String replaceRelatedField(String srcStr, String dbIndex, String[] fieldInfo, Map relatedFields, String fieldValues){
		    String[] relatedFieldKeys = fieldInfo[4].split("__r.");
		    String finallValue = "";
		    DBMan dbman = new DBMan(dbIndex);
		    // 关联记录的Id（单引号转义），多级关联时由getCurrentId拼接为子查询
		    String currentRelatedId = "'" + String.valueOf(fieldValues).replace("'", "''") + "'";
		    
		    StringBuffer qrStr = new StringBuffer("select " + fieldInfo[1] + " from " + fieldInfo[6] + " where id=");
		    
		    // Types "Z" and "C" select the expression built by replaceFormulaOrSummary, aliased as
		    // the field name, rather than a plain column.
		    if("Z".equals(fieldInfo[2]) || "C".equals(fieldInfo[2]))
		    {
			qrStr = new StringBuffer("select (" + QueryWidget.replaceFormulaOrSummary(dbman, fieldInfo[5])
				+ ") as " + fieldInfo[1] + " from " + fieldInfo[6] + " where id=");
		    }
		    // For "a__r.b__r.c" the loop runs once with i=1 and key path+"#=2#=b", wrapping the id
		    // in a subquery on that lookup's table. With only two segments the id is appended
		    // directly.
		    if(relatedFieldKeys.length > 2) //关联=2时直接追加，>2时加子级查询语句。
		    {
			for(int i=1; i<relatedFieldKeys.length-1; ++i)
			{
			    String curtLookupFieldKey = fieldInfo[4] + "#=" + (i + 1) + "#=" + relatedFieldKeys[i]; // 关联字段映射中的键
			    currentRelatedId = getCurrentId(((String[])relatedFields.get(curtLookupFieldKey))[5], ((String[])relatedFields.get(curtLookupFieldKey))[6], currentRelatedId);// 嵌套子查询
			}
		    }
		    qrStr.append(currentRelatedId);

		    try
		    {
			List<Map> relatedRecord = dbman.queryBySQL(qrStr.toString());	
			if(relatedRecord != null && relatedRecord.size() > 0)
			{
			    // Only the first row is used, and +"" turns a null column value into "null".
			    finallValue = relatedRecord.get(0).get(QueryUtils.parseFieldName(fieldInfo[1].toLowerCase())) + "";	
			}
			srcStr = ExpressionResolving.mergeExpression(fieldInfo[2], finallValue, fieldInfo[4], srcStr);
		    }catch(Exception ex)
		    {
			// Query errors are printed, and srcStr is returned without this field merged.
			ex.printStackTrace();			
		    }
		    return srcStr;
		}
		/**
		 * 拼接按Id查询关联字段的子查询语句
		 * @param sltField	查询的字段
		 * @param sltTable	查询的表
		 * @param currentRelatedId	关联字段的拼接的Id串
		 * @return
		 */
		private  String getCurrentId(String sltField, String sltTable, String currentRelatedId){
			// For example, ("f","t","'x'") gives "(select f from t where id='x')", which can in
			// turn be nested as the id of the next level.
			String rtnStr = "(select "+ sltField + " from "+ sltTable + " where id="+currentRelatedId+")";
			return rtnStr;
		}
		
}
