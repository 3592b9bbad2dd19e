/*
 * Static helpers that build SQL fragments and front-end script text from field metadata. They
 * quote values into parenthesized IN lists, turn operator and type codes into WHERE conditions,
 * and convert between underscore and camel-case field names. They also read CLOB/BLOB columns into
 * strings, fill numbering templates with the current date and a padded counter, and walk lookup
 * relations between schema tables. The IN-list builders share quoteLiteral, which doubles single
 * quotes so each value stays inside one SQL string literal. getEntityRelatedFields converts field
 * maps to TpSysSchemetable beans, then expands lookups recursively through
 * getEntityRelatedFieldsByCascade, which fills the prefix and path maps that both methods share.
 */
package com.meltevo.platform.query.service;

import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.util.BeanUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cayenne.CayenneDataObject;

public class QueryUtils {
	public static String convertListToIn(List<? extends CayenneDataObject> list) throws Exception {
		// A null field name makes getFieldValue call each object's getId(), or look up the null
		// key of a map element.
		return convertListToIn(list,null);
	}
	/**
	 * 将传进来的参数解析成in对应的字符串
	 * @param list
	 * @param fieldName 变量field列的值
	 * @return
	 */
	public static String convertListToIn(@SuppressWarnings("rawtypes") List list,String fieldName) {
		// Example: elements whose values are a and O'b give ('a','O''b'). An empty list gives ('')
		// so the IN clause always has one element.
		StringBuffer sb=new StringBuffer("(");
		if(list.size()> 0){
			for(int i=0;i<list.size();i++){
				if(i>0) sb.append(",");
				// If getFieldValue yields null, quoteLiteral passes it through and StringBuffer
				// appends the text null, giving 'null'.
				sb.append("'").append(quoteLiteral(getFieldValue(list.get(i),fieldName))).append("'");				
			}
		} else {
			sb.append("''");
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * A Map element is read by key and cast to String. Any other object has a no-arg getter called
	 * reflectively. Every exception is swallowed, so a missing getter, a non-String result, a null
	 * object or an empty name all return "". A map holding null for the key still returns null.
	 */
	public static String getFieldValue(Object obj,String fieldName) {
		String value="";
		
		try {
			if(obj instanceof Map) {
				value=(String) ((Map)obj).get(fieldName);
			}else{
				String methodName="getId";
				// Example: fieldName createdBy becomes getCreatedBy. With no field name the getter
				// is getId.
				if(fieldName!=null) methodName="get"+(fieldName.charAt(0)+"").toUpperCase()+fieldName.substring(1);
				value=(String)obj.getClass().getMethod(methodName).invoke(obj);
			}
		} catch(Exception e) {
			
		}
		return value;
	}
	

	
	/**
	 * 将传进来的数组解析成in对应的字符串
	 * @param arr
	 * @return
	 */
	public static String convertArrayToIn(String[] arr) {
		// Same output format as convertListToIn. Example: {"x","y"} gives ('x','y') and an empty
		// array gives ('').
		StringBuffer sb=new StringBuffer("(");
		if(arr.length> 0){
			for(int i=0;i<arr.length;i++){
				if(i>0) sb.append(",");
				sb.append("'").append(quoteLiteral(arr[i])).append("'");				
			}
		} else {
			sb.append("''");
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * 将传进来的参数值字符串解析成in对应的字符串
	 * @param list
	 * @return
	 */
	public static String convertStringListToIn(List<String> list) {
		// The list always starts with 'none', so the clause is never empty. Example: ["a"] gives
		// ('none','a') and an empty list gives ('none').
		StringBuffer sb=new StringBuffer("('none'");
		for(int i=0;i<list.size();i++){
			sb.append(",").append("'").append(quoteLiteral(list.get(i))).append("'");				
		}
		sb.append(")");
		return sb.toString();
	}
	
	private static String quoteLiteral(String value) {
		// null passes through unchanged. Otherwise each quote is doubled, e.g. O'Brien becomes
		// O''Brien.
		if(value == null) return null;
		return value.replace("'", "''");
	}
	
	/**
	 * Each underscore plus the one non-space character after it is replaced by that character
	 * upper-cased, e.g. account_id becomes accountId. Other letters keep their case, and null
	 * gives "".
	 */
	public static String parseFieldName(String fieldName) {
		if(fieldName == null) return ""; 
		Pattern pattern = Pattern.compile("_\\S{1}",Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(fieldName);
        StringBuffer sb = new StringBuffer("");
        while (match.find()) {
        	match.appendReplacement(sb, match.group().replace("_", "").toUpperCase());      	
        }
        match.appendTail(sb);
        return sb.toString();
	}
	
	public static String parseFieldNameAL(String fieldName) {
		if(fieldName == null) return ""; 
		// Unlike parseFieldName, this only lower-cases the whole name; underscores stay.
		return fieldName.toLowerCase();
	}
	  /**
     * 字段名称由abcAbc 转化为abc_Abc
     * @param fieldName
     * @return
     */
	public static String restoreFieldName(String fieldName) {		
		// Inserts an underscore before every upper-case letter and keeps its case, e.g.
		// accountName becomes account_Name. There is no null check here.
		Pattern pattern = Pattern.compile("[A-Z]{1}");
		Matcher match = pattern.matcher(fieldName);
        StringBuffer sb = new StringBuffer("");
        while (match.find()) {
        	match.appendReplacement(sb, "_"+match.group());      	
        }
        match.appendTail(sb);
        return sb.toString();
	}
	
	public static void main(String[] args) {
	}
	
	/**
	 * 将CLOB转成String
	 * @param clob
	 * @return
	 */
	public static String clob2String(Clob clob) {
	    if (clob == null)       { return null; }
	    StringBuffer sb = new StringBuffer();
	    try {
	      // Reads the character stream in 10-char chunks until read returns -1. A null clob
	      // returns null, and any read failure is rethrown wrapped in a RuntimeException.
	      Reader r = clob.getCharacterStream();
	      int length=0;
	      char[] buff=new char[10];
	      while ((length=r.read(buff))!=-1){
	        sb.append(new String(buff,0,length)); 
	      }
	      r.close();
	      return sb.toString();
	    } catch (Exception e) {
	    	throw new RuntimeException("Clob2String convert exception.",e);  
	    }
  	}
	
	/**
	 * 将BLOB转成String
	 * @param blob
	 * @return
	 */
	public static String blob2String(Blob blob) {
	    if (blob == null)       { return null; }
	    // 先读取全部字节再解码，避免多字节字符被缓冲区截断
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    try {
	      InputStream is = blob.getBinaryStream();
	      int length=0;
	      byte[] buff=new byte[10];
	      while ((length=is.read(buff))!=-1){
	        bos.write(buff,0,length); 
	      }
	      is.close();
	      // The collected bytes are decoded with the platform default charset.
	      return new String(bos.toByteArray());
	    } catch (Exception e) {
	    	throw new RuntimeException("Blob2String convert exception.",e);  
	    }
	}
	
	/**
	 * Fills {yyyy}, {mm} and {dd} from the current calendar date, then replaces a {0...}
	 * placeholder with curIndex left-padded to that many digits. Example: PO{yyyy}-{000} with
	 * curIndex 7 yields the year followed by -007.
	 */
	public static String generateAutoNum(String exp,int curIndex) {
		Calendar c= Calendar.getInstance();
		if(exp.indexOf("{yyyy}")!=-1){
			String y=c.get(Calendar.YEAR)+"";
			exp=exp.replace("{yyyy}", y);
		}
		 
		if(exp.indexOf("{mm}")!=-1){
			// Calendar.MONTH is zero-based, hence +1. Month and day are padded to two digits, e.g.
			// 3 becomes 03.
			String month= (c.get(Calendar.MONTH)+1)+"";
			if(month.length()<2) month="0" + month;
			exp=exp.replace("{mm}", month);
		}
		
		if(exp.indexOf("{dd}")!=-1){
			String day= (c.get(Calendar.DATE))+"";
			if(day.length()<2) day="0" + day;
			exp=exp.replace("{dd}", day);
		}
		
		// Matches braces holding only zeros. The loop keeps only the last match's text, but the
		// replace below substitutes every occurrence of that same text.
		Pattern pattern = Pattern.compile("\\{(0+?)\\}",Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(exp);
		String num="";
        while (match.find()) {
            num=match.group(0);
        }
        String rtnNum="";
        if(!num.equals("")){
        	// The two braces are subtracted, so {0000} gives width 4. curIndex 7 has length 1, so
        	// three zeros are prefixed, giving 0007. A longer index such as 12345 is used in full,
        	// not truncated.
        	int numLength=num.length()-2;
        	int curNumLength=(curIndex+"").length();
        	if(curNumLength<numLength){
        		int offset=numLength-curNumLength;
        		String zero="";
        		for(int i=0;i<offset;i++){
        			zero+="0";
        		}
        		rtnNum=zero+curIndex;
        	}else{
        		rtnNum=curIndex+"";
        	}        	
        }
        // With no zero placeholder both num and rtnNum are "", and replacing "" with "" leaves exp
        // unchanged.
        exp=exp.replace(num, rtnNum);
		return exp;
	}


	/**
	 * Turns a numbered boolean filter such as 1 and (2 or 3) into SQL by substituting cond[n-1]
	 * for each number n. It wraps numbers in _{n}_ markers, substitutes, then normalizes spacing
	 * around and/or.
	 */
	public static String parseExpression(String boolFilter, String[] cond) {
		Pattern pattern = Pattern.compile("[0-9]++",Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(boolFilter);
		List<String> numList=new ArrayList();
        while (match.find()) {
            numList.add(match.group());
        }
        for (String num:numList){
        	boolFilter=boolFilter.replace(num, "_{"+num+"}_");
        }
        pattern = Pattern.compile("_\\{[0-9]++\\}_",Pattern.CASE_INSENSITIVE);
		match = pattern.matcher(boolFilter);

        while (match.find()) {
            // The matcher keeps scanning the marked string while boolFilter is reassigned.
            // Numbering is 1-based, so 0 or a number above cond.length throws
            // ArrayIndexOutOfBoundsException.
            boolFilter=boolFilter.replace(match.group(), cond[(Integer.parseInt(match.group().replace("_{", "").replace("}_", "")))-1]);
        }
        
        // Any whitespace around and collapses to single spaces. Every or in the whole string,
        // substituted text included, gets a space on each side.
        boolFilter=boolFilter.replaceAll("\\s*and\\s*", " and ").replace("or", " or ");
		return boolFilter;
	}


	/**
	 * Returns every digit run in order of appearance, duplicates kept, e.g. 1 and (2 or 1) gives
	 * [1, 2, 1].
	 */
	public static List<Integer> fetchNumber(String boolFilter) {
		Pattern pattern = Pattern.compile("[0-9]++",Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(boolFilter);
		List<Integer> list=new ArrayList();
        while (match.find()) {
        	list.add(Integer.parseInt(match.group()));
        }
        
		return list;
	}
	
	/*
	 * 根据值，字段名，类型，运算符  返回 SQL语句
	 * @param fieldName String:字段名称
	 * @param type String:该字段类型
	 * @param op String:运算符
	 * @param value String:过滤的值
	 * @return condition String:
	 */
	public static String value2condition(String fieldName,String type,String op,String value) {
		String condition="";		
		String op1="";
		// The value is quote-doubled once, and every branch below embeds this literal.
		String literal=quoteLiteral(value);
		if(op.equals("e")) { //等于
			op1="=";
		} else if(op.equals("n")) { //不等于
			op1="!=";
		} else if(op.equals("s")) { //以特定字符串开头
			// For s, c and k the LIKE condition is complete here. The text and date branches below
			// skip these operators so this condition is not overwritten.
			op1=" like '"+literal+"%'";
			condition=fieldName+op1;
		} else if(op.equals("c")) {	//包含			
			op1=" like '%"+literal+"%'";
			condition=fieldName+op1;
		} else if(op.equals("k")) {	//不包含
			op1=" not like '%"+literal+"%'";
			condition=fieldName+op1;
		} else if(op.equals("l")) {	//小于
			op1="<";
		} else if(op.equals("g")) {	//大于
			op1=">";
		} else if(op.equals("m")) {	//小于或等于
			op1="<=";
		} else if(op.equals("h")) {	//大于或等于
			op1=">=";
		}
		
		// Text, email, date, datetime and auto-number types all compare against a quoted literal.
		// Example: NAME, S, e, O'Neil gives NAME='O''Neil'. A type code outside these branches
		// leaves condition as set above, or "" for the comparison operators.
		if(type.equals("S")||type.equals("Y")||type.equals("E")||type.equals("D")) {//字符及日期类型的字段
			if((op.equals("s")||op.equals("c")||op.equals("k") )==false)
				condition=fieldName+op1+"'"+literal+"'";
		} else if(type.equals("F") || type.equals("V")) {//日期时间及自动编号类型的字段 
			if((op.equals("s")||op.equals("c")||op.equals("k") )==false)
				condition=fieldName+op1+"'"+literal+"'";
		} else if(type.equals("N") ){ //数字类型的字段
			// Numeric fields wrap both sides in to_number so the comparison is numeric rather than
			// textual.
			condition="to_number("+fieldName+",'99999999999999999999')"+op1+"to_number('"+literal+"')";
			
		}
		
		return condition;
	}
	/*
	 * 根据字段返回前台脚本中类型数组字符串
	 * @param List<Map>
	 * @return String
	 */
	public static String val2type(List<Map> fieldList){
		// Emits JavaScript that declares the val2type array and assigns, per field id, the getType
		// display name, starting with OBJECT_ID as EntityId.
		String js="var val2type = new Array();";
		js+="val2type['OBJECT_ID'] = 'EntityId';";
		for(Map field:fieldList){
			// Type Z takes expressionType. Type C becomes N for COUNT, otherwise the second
			// colon-separated part of aggregateField. If that part is Z and there are four parts,
			// the fourth is used instead, e.g. a:Z:b:N gives N and then Double.
			String rtemptype=field.get("schemefieldType").toString();
			if("Z".equals(field.get("schemefieldType"))){
				rtemptype=(String) field.get("expressionType");
			}else if("C".equals(field.get("schemefieldType"))){
				if("COUNT".equals(field.get("expressionType"))){
					rtemptype="N";
				}else if(field.get("aggregateField")!=null){
					String tempasstr=(String) field.get("aggregateField");
					String[] tempass=tempasstr.split(":");
					rtemptype=(String) tempass[1];
					if("Z".equals(tempass[1])&&tempass.length==4){
						rtemptype=(String) tempass[3];
					}
				}
			}
			
			js+="val2type['"+field.get("id").toString()+"']='"+getType(rtemptype)+"';";
		}
		return js;		
	}
	/*
	 * 根据字段返回前台脚本中类型数组字符串
	 * @param List<Map>
	 * @return String
	 */
	public static String val2typeUg(List<Map> fieldList){
		// Same output as val2type minus the array declaration, so the emitted statements assume
		// val2type already exists in the page script.
		String js="";
		js+="val2type['OBJECT_ID'] = 'EntityId';";
		for(Map field:fieldList){
			String rtemptype=field.get("schemefieldType").toString();
			if("Z".equals(field.get("schemefieldType"))){
				rtemptype=(String) field.get("expressionType");
			}else if("C".equals(field.get("schemefieldType"))){
				if("COUNT".equals(field.get("expressionType"))){
					rtemptype="N";
				}else if(field.get("aggregateField")!=null){
					String tempasstr=(String) field.get("aggregateField");
					String[] tempass=tempasstr.split(":");
					rtemptype=(String) tempass[1];
					if("Z".equals(tempass[1])&&tempass.length==4){
						rtemptype=(String) tempass[3];
					}
				}
			}
			
			js+="val2type['"+field.get("id").toString()+"']='"+getType(rtemptype)+"';";
		}
		return js;
	}


	/*
	 * 根据字段类型取相对应的文本类型
	 * @param type
	 * @return String
	 */
	public static String getType(String type) {
		// Unknown or null codes give "". Lower-case c means Currency, and SCORE maps to Double
		// like N.
		String rtnStr="";
		if("S".equals(type)||"Y".equals(type)) {
			rtnStr="Text";
		} else if("D".equals(type)) {
			rtnStr="Date";
		} else if("F".equals(type)) {
			rtnStr="DateTime";
		} else if("E".equals(type)) {
			rtnStr="Email";
		} else if("N".equals(type)) {
			rtnStr="Double";
		} else if("B".equals(type)) {
			rtnStr="Boolean";
		} else if("V".equals(type)) {
			rtnStr="AutoNumber";
		} else if("P".equals(type)) {
			rtnStr="Percent";
		} else if("L".equals(type)) {
			rtnStr="Picklist";
		} else if("Q".equals(type)) {
			rtnStr="MultiPicklist";
		} else if("R".equals(type)) {
			rtnStr="RecordType";
		} else if("c".equals(type)) {
			rtnStr="Currency";
		} else if("SCORE".equals(type)) {
			rtnStr="Double";
		}
		return rtnStr;
		
	}
	/**
	 * 解析content里面函数
	 * @param content
	 * @return
	 */
	public static List<String> parseContent(String content) {
		List<String> v=new ArrayList<String>();
		// All spaces are removed before matching, so {! a.b } and {!a.b} are both collected as
		// {!a.b}.
		content=content.replace(" ", "");
		// Non-greedy up to the first closing brace, and only groups whose first character is ! or
		// $. Example: x{$c}y{z} yields just {$c}.
		Pattern pattern = Pattern.compile("\\{([!$].+?)\\}",Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(content);
        while (match.find()) {
            v.add(match.group(0).trim());
        }
		return v;
	}
	/**
	 * 根据对象id,遍历出该table下所有相关联的对象字段
	 * @param objid
	 * @param deep:深度
	 * @param feilds List<Map>
	 * @return Map
	 */
	public static Map getEntityRelatedFields(String objid,int deep, List<Map> feilds) {
		// Returns a LinkedHashMap with four entries. tablePrefix maps root datatable.apiName to
		// schemetableId.fieldId, and lookup paths to datafieldRef paths. tablePath holds table
		// paths. tableName is the datatable name of the last root field seen. data holds every
		// collected field.
		Map tablePrefix=new HashMap();
		String tableName="";
		Map tablePath=new HashMap();
		
		List<TpSysSchemetable> result=new ArrayList<TpSysSchemetable>();
		List<TpSysSchemetable> list=new ArrayList<TpSysSchemetable>();
		try{
			//将List<Map>的字段数据转换成List<TpSysSchemetable>对象
			for (Map record:feilds){
				// tablePath, apiName and schemefieldName_ start from the bean's own names. The
				// recursion later prefixes tablePath and schemefieldName_, while apiName keeps the
				// unprefixed name.
				TpSysSchemetable t= (TpSysSchemetable)BeanUtils.mapToBean(record, TpSysSchemetable.class);
				t.setTablePath(t.getDatatableName());//用于记录字段的真实的字段名路径：如：User/Contact/Account.ACCOUNTID__R.SCHEMEFIELD_NAME
				t.setApiName(t.getSchemefieldName());
				t.setSchemefieldName_(t.getSchemefieldName());
				list.add(t);
			}
			
			for (TpSysSchemetable field:list) {
				if(field.getSchemetableId().equals(objid)) {
					//添加实体主表字段前缀，用于验证关联对象SQL中主表字段前缀
					tablePrefix.put(field.getDatatableName()+"."+field.getApiName(), field.getSchemetableId()+"."+field.getId());
					//添加实体表字段路径，用于记录字段的真实的字段名路径
					tablePath.put(field.getDatatableName(), field.getTablePath());
					tableName=field.getDatatableName();
					TpSysSchemetable field_=new TpSysSchemetable();
					BeanUtils.copyProperties(field_, field);
				
					// Each field of the requested table starts a recursion at depth 1, so root
					// fields are always in the result.
					getEntityRelatedFieldsByCascade(result,field,list,1,deep,tablePrefix,tablePath);
				}
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
		//使用linkedhashmap为了实现有序取值
		Map map=new LinkedHashMap();
        for (TpSysSchemetable field:result){		
        	// Keys are the prefixed names, e.g. ACCOUNTID__r.NAME. A repeated key overwrites the
        	// value but keeps its first insertion position.
        	map.put(field.getSchemefieldName(), field);
        }
		Map returnMap=new LinkedHashMap();
		returnMap.put("tablePrefix", tablePrefix);
		returnMap.put("tablePath", tablePath);
		returnMap.put("tableName", tableName);
		returnMap.put("data", map);//主表字段结果集
        return returnMap;
	}
	/**
	 * 如：contract.account.createdby.contact.name
	 * 第一层，第二层。。
	 * @param result
	 * @param child:子表对象，递归使用
	 * @param list
	 * @param curDeep:当前深度
	 * @param deep:最大深度
	 * @param tablePrefix
	 * @param tablePath
	 */
	private static void getEntityRelatedFieldsByCascade(List<TpSysSchemetable> result, TpSysSchemetable child,
			List<TpSysSchemetable> list,int curDeep,int deep,Map tablePrefix,Map tablePath) {
		// The child is recorded before its lookup target is expanded, so result order is
		// depth-first.
		result.add(child);
		try{
			for (TpSysSchemetable field:list) {
				if(child.getLookupObj()!=null&&field.getSchemetableId().equals(child.getLookupObj())) {
					//表关联对象递归层数控制
					if(curDeep+1>deep) return;
					TpSysSchemetable field_=new TpSysSchemetable();
					BeanUtils.copyProperties(field_, field);
					// Names are chained with __r. and table paths with a dot. Setting
					// datatableName to the table path lets the next level extend the full chain.
					field_.setSchemefieldName(child.getSchemefieldName()+"__r."+field.getSchemefieldName());
					field_.setDatafieldRef(child.getDatafieldRef()+"__r."+field.getDatafieldRef());
					field_.setSchemefieldName_(child.getSchemefieldName_()+"__r."+field.getSchemefieldName_());
					field_.setTablePath(child.getTablePath()+"."+field.getTablePath());
					field_.setDatatableName(field_.getTablePath());
					tablePrefix.put(field_.getSchemefieldName_(), field_.getDatafieldRef());//<NAME_,T2.NAME>
					tablePath.put(field_.getTablePath()+"."+field.getDatafieldRef()+"::"+field_.getSchemefieldName(), field_.getSchemefieldName());//<ACPATH::ACNAME,ACNAME>
					getEntityRelatedFieldsByCascade(result,field_,list,curDeep+1,deep,tablePrefix,tablePath);
				}
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
}
