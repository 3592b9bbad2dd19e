/*
 * Turns user-entered filter conditions for lookups into stored records, SQL WHERE fragments and
 * readable descriptions. Conditions arrive as a JSON string with a "data" array of rows and a
 * "filter" expression whose numbers refer to row positions. checkCondition verifies that the
 * numbers and the filled rows match. saveConditions then renumbers the expression so it counts
 * only filled rows, and stores one TpSysLookupFilterCondition per row under a parent id. Reading
 * back, conditions are queried in seq order and each is rendered by value2condition (SQL) or
 * value2conditionDescription (text). The rendered conditions are then chained with AND, or placed
 * into the stored expression by parseExpression, which puts the k-th rendered condition in place
 * of the k-th number.
 */
package com.meltevo.platform.common.service;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysLookupFilterCondition;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

/**
 * Instance methods use baseService for deletes, inserts and queries; the parsing helpers
 * fetchNumber, repalceNumber and parseExpression are static and depend only on their arguments.
 */
public class LookupFilterCondtion extends UtilsService{

	
	/**
	 * 验证提交过来的条件过滤Gramer的合法
	 * @param filterValue
	 * @return
	 * @throws Exception
	 */
	public ServiceResult checkFilterGrammer(String filterValue) throws Exception{
		// Accepts any input: the result is marked successful without looking at filterValue; the
		// number-to-row cross-check lives in checkCondition.
		ServiceResult sr = new ServiceResult();
		sr.setSuccess(true);
		return sr;
	}
	
	
	
	/**
	 * Standalone entry point: parses the literal in str as a JSON array, prints the whole array,
	 * then prints each element through getString.
	 */
	public static void main(String[] args) throws Exception{
		String v = "{'data':[{'fieldId':'201100000025594rEkhC','op':'n','val':'随便'},{'fieldId':'201100000025594rEkhC','op':'n','val':'等着瞧'},{'fieldId':'201100000025506FUOSa','op':'n','val':'qq'},{'fieldId':'201100000025594rEkhC','op':'k','val':'mo'}],'filter':'1 AND 2 AND 3 AND 4','rows':10,'errorMsg':''}";
		String str = "[1t,25,3t]";
		JSONArray jarray = JSONArray.fromObject(str);
		System.out.println("====================>" + jarray);
		
		for(int i = 0; i< jarray.size();i++){
			System.out.println("====================>" + jarray.getString(i));

		}
	}
	
	
	
	/**
	 * 验证条件过滤Gramer的合法
	 * @param conditionVals
	 * @return
	 * @throws Exception
	 */
	public static  ServiceResult checkCondition(String conditionVals) throws Exception{
		// Expects conditionVals to be a JSON object with a "data" array, whose rows carry
		// "leftvalue" and "op", and a "filter" string.
		ServiceResult sr = new ServiceResult();
		String errorMsg = null;
		
		JSONObject conditions = JSONObject.fromObject(conditionVals);
		JSONArray data = conditions.getJSONArray("data");
		String filterValue = conditions.getString("filter");
		
		// An empty filter skips the cross-check entirely and is reported as success.
		if(filterValue.equals("")){
			sr.setSuccess(true);
			return sr;
		}
		
		// Every digit run in the filter, in order and with repeats, e.g. "1 AND (2 OR 10)" gives
		// [1, 2, 10].
		List<Integer> filterNum = fetchNumber(filterValue);
		List<Integer> conditionNum = new ArrayList<Integer>();
		
		for (int i = 0; i < data.size(); i++) {
			JSONObject row = data.getJSONObject(i);

			String fieldId = row.getString("leftvalue");
			String op = row.getString("op");
			if (fieldId.equals("") || op.equals(""))
				continue;

			// Numbers are 1-based positions in the full data array, so a blank row still uses up
			// its number: with rows 1 and 3 filled and row 2 blank, conditionNum is [1, 3].
			int index = i + 1;
			conditionNum.add(Integer.valueOf(index));
		}
		
		// First pass: every number used in the filter must name a filled row; the message carries
		// the offending number.
		for (int n1 : filterNum) {
			boolean flag = false;
			for (int n2 : conditionNum) {
				if(n1 == n2) {
					flag = true;
					break;
				}
			}
			if(!flag){
				errorMsg = LocalUtils.getMessage("label.service.one")
						+ n1 + ".";
			}
		}
		
		// Second pass: every filled row must be referenced by the filter. errorMsg is reassigned,
		// so only the last problem found is reported; for rows [1, 3] and filter "1 AND 2", the 2
		// fails the first pass and row 3 fails this one, leaving the label.service.two message.
		for (int n1 : conditionNum) {
			boolean flag = false;
			for (int n2 : filterNum) {
				if(n1 == n2) {
					flag = true;
					break;
				}
			}
			if(!flag){
				errorMsg = LocalUtils.getMessage("label.service.two");
			}
		}
		
		// Success exactly when neither pass set a message; rtnInfo is then null.
		sr.setSuccess( errorMsg == null);
		sr.setRtnInfo(errorMsg);
		return sr;
	}
	
	/**
	 * 
	 * @param relatedId 当前对象id 但关系对象可为空
	 * @param relatedObjId 关系对象id
	 * @return
	 * @throws Exception
	 */
	public ServiceResult saveConditions(String relatedId,String mainObjId,String relatedObjId) throws Exception{
		// The transaction is opened before the request is read, and the finally block closes it on
		// every path, including the early returns below.
		ServiceResult sr = new ServiceResult();
		
	    TransactionManager tm = TransactionManager.getInstance();
	    tm.beginTransaction();
	    try {
			// conditionVals is read from the request bound to the current Struts action context,
			// not from the method's arguments.
			HttpServletRequest request = ServletActionContext.getRequest();
			String conditionVals = request.getParameter("conditionVals");
			// Without the parameter the fresh ServiceResult is returned and nothing is deleted or
			// written.
			if (!StringUtils.isNotNullAndEmpty(conditionVals))
				return sr;

			JSONObject conditions = JSONObject.fromObject(conditionVals);
			JSONArray data = conditions.getJSONArray("data");
			String filterValue = conditions.getString("filter");
	
			// Validation runs before the delete, so a rejected filter leaves the stored conditions
			// unchanged.
			sr = checkCondition(conditionVals);
			if(!sr.isSuccess()) return sr;
			
			// Existing conditions for this parent are replaced wholesale: every row with parentid
			// equal to relatedId is removed, and the new set is then inserted in the same
			// transaction.
			baseService.deleteBySQL(TpSysLookupFilterCondition.class, "parentid='"+escapeLiteral(relatedId)+"'");
			
			List<TpSysLookupFilterCondition> condList = new ArrayList();
			
			// Each number is first wrapped as _{n}_ so renumbering can't collide: after _{3}_
			// becomes 2, a later replacement of _{2}_ won't touch that bare 2.
			filterValue = repalceNumber(filterValue);
			System.out.println("filterValue========================>"+filterValue);
			
			//更新序号
			int index = 0;
			for (int i = 0; i < data.size(); i++) {
				JSONObject row = data.getJSONObject(i);

				String fieldId = row.getString("leftvalue");
				String op = row.getString("op");
				if (fieldId.equals("") || op.equals(""))
					continue;

				index++;
				// Renumbers the expression to count only filled rows, matching the seq values set
				// below; with row 2 blank, "1 OR 3" becomes "_{1}_ OR _{3}_" and then "1 OR 2".
				filterValue = filterValue.replace("_{" + (i + 1) + "}_",index+"");
			}
			
			index = 0;
			// Second pass over the same rows with the same skip rule, so index here reproduces the
			// numbering just applied to the filter.
			for (int i = 0; i < data.size(); i++) {
				JSONObject row = data.getJSONObject(i);

				String leftvalue = row.getString("leftvalue");
				String op = row.getString("op");
				String val = row.getString("val");
				String valfld = row.getString("valfld");
				String rightvalue = row.getString("rightvalue");
			
				if (leftvalue.equals("") || op.equals(""))
					continue;

				index++;
				// leftvalue has the shape "objectId-fieldId"; it must contain a hyphen, or reading
				// lefts[1] throws and the whole save rolls back. rightvalue is split the same way.
				String lefts[] = leftvalue.split("-");
				
				System.out.println("row=================>"+row);
				TpSysLookupFilterCondition cond = new TpSysLookupFilterCondition();
				cond.setParentid(relatedId);
				cond.setLeftObject(lefts[0]);
				cond.setLeftField(lefts[1]);
				cond.setOperator(op);
				cond.setValueField(valfld);
				cond.setSeq(new BigDecimal(index));
				// Every stored row carries the full renumbered expression; the readers below take
				// it from the first row.
				cond.setFilterlogic(filterValue);
				
				// valfld "field" marks a field-to-field comparison that stores the right object
				// and field and no literal; any other valfld stores val. An empty rightvalue
				// leaves both right columns unset.
				if("field".equals(valfld)){
					if(!rightvalue.equals("")){
						String rights[] = rightvalue.split("-");
					
						cond.setRightObject(rights[0]);
						cond.setRightField(rights[1]);
					}
				}else{
					cond.setValue(val);
				}
				
				condList.add(cond);
			}
			
			// All new rows are inserted in one call and then committed; any exception rolls back
			// the delete as well and is rethrown to the caller.
			baseService.insert(condList,"adb");
			tm.commit();

			sr.setSuccess(true);
	    } catch(Exception e) {
	    	e.printStackTrace();
	    	tm.rollback();
	    	throw e;
	    }finally{
	    	tm.close();
	    }
		return sr;
	}

	/**
	 * 验证过滤器
	 * @param fieldList
	 * @param condList
	 * @return
	 */
	public ServiceResult validCondition(List<TpSysSchemetable> fieldList,List<TpSysLookupFilterCondition> condList){
		// Each per-condition error is collected as {index, errmsg}, where index is the 0-based
		// position in condList, and is returned as a JSON string under "conderrs".
		ServiceResult sr = new ServiceResult();
		JSONArray conderrs = new JSONArray();
		if(fieldList==null || fieldList.size() == 0){
			sr.setSuccess(true);
		}
		if(condList==null || condList.size() == 0){
			sr.setSuccess(true);
		}
		// Only conditions whose left field id is found in fieldList are checked; field types other
		// than D, F, B, N and P pass.
		for(int i=0;i<condList.size();i++){
			for(int j=0;j<fieldList.size();j++){
			  if(fieldList.get(j).getId().equals(condList.get(i).getLeftField())){
				   TpSysSchemetable v_field = fieldList.get(j);
				   TpSysLookupFilterCondition v_cond = condList.get(i);
				   
				   String type = v_field.getSchemefieldType();
					String value = v_cond.getValue();
					String op = v_cond.getOperator();
					
					// Date (D) and date-time (F) fields allow only the operators l, g, m, h, e and
					// n; any other operator sets the shared error message but adds no conderrs
					// entry.
					if(type.equals("D") || type.equals("F") ){
						if(!op.equals("l") && !op.equals("g") && !op.equals("m") && !op.equals("h")&& !op.equals("e")&& !op.equals("n")){
							sr.setSuccess(false);
							sr.setRtnInfo(LocalUtils.getMessage("message.error.view.operator.validerr"));
						}
						// Relative keywords (Chinese, or English compared case-insensitively) and
						// the empty string are accepted as they are; value2condition turns them
						// into concrete dates when it builds SQL.
						if (("今天".equals(value)|| "today".equalsIgnoreCase(value))
								||("昨天".equals(value)|| "yestoday".equalsIgnoreCase(value))
								||("明天".equals(value)|| "tomorrow".equalsIgnoreCase(value))
								||("上星期".equals(value)|| "last week".equalsIgnoreCase(value))
								||("本星期".equals(value)|| "this week".equalsIgnoreCase(value))
								||("下星期".equals(value)|| "next week".equalsIgnoreCase(value))
								||("上个月".equals(value)|| "last month".equalsIgnoreCase(value))
								||("本月".equals(value)|| "this month".equalsIgnoreCase(value))
								||("下个月".equals(value)|| "next month".equalsIgnoreCase(value))
								||"".equalsIgnoreCase(value)
								) {
							sr.setSuccess(true);
						}else{
							// Strict yyyy-MM-dd parse: setLenient(false) rejects impossible dates
							// such as month 13 instead of rolling them over, though parse still
							// ignores trailing text after a valid date.
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							sdf.setLenient(false); 
							try {
								sdf.parse(value);
								sr.setSuccess(true);		
							} catch (Exception ex) {
								   sr.setSuccess(false);
									JSONObject cerr = new JSONObject();
									// conderrs gets one entry per failing condition, independent
									// of the success flag, which later conditions reassign.
									cerr.put("index", i);
									cerr.put("errmsg", LocalUtils.getMessage("message.error.view.date.validerr"));
									sr.put("errorMsg", LocalUtils.getMessage("message.error.view.validerr.common"));
									conderrs.add(cerr);
							}				
						}	
					}else if(type.equals("B")){
						// Checkbox (B) values: empty, exact-case true/false, or 真/假, the same set
						// that value2condition normalizes.
						if("".equalsIgnoreCase(value)||"true".equals(value)||"false".equals(value)||"真".equals(value)||"假".equals(value)){
							sr.setSuccess(true);
						}else{
							   sr.setSuccess(false);
								JSONObject cerr = new JSONObject();
								cerr.put("index", i);
								cerr.put("errmsg", LocalUtils.getMessage("message.error.view.checkbox.validerr"));
								sr.put("errorMsg", LocalUtils.getMessage("message.error.view.validerr.common"));
								conderrs.add(cerr);
							}	
					}else if(type.equals("N")||type.equals("P")){	
							// Number (N) and percent (P) values must be empty or satisfy isNumber.
							if("".equalsIgnoreCase(value)||isNumber(value)){
								sr.setSuccess(true);
							}else{
								sr.setSuccess(false);
								JSONObject cerr = new JSONObject();
								cerr.put("index", i);
								cerr.put("errmsg", LocalUtils.getMessage("message.validation.isnotnumber"));
								sr.put("errorMsg", LocalUtils.getMessage("message.error.view.validerr.common"));
								conderrs.add(cerr);
							}	
						
					}else{
						sr.setSuccess(true);
					}
				}
		}
	  }
	    // The error array is stored as a string even when it is empty, giving "[]".
	    sr.put("conderrs",conderrs.toString());
		return sr;
	}
	
	/**
	 * Builds unsaved TpSysCondition objects from the request's conditionVals, with the same skip
	 * rule and renumbering as saveConditions, but reading each row's "fieldId" and "val"; an
	 * absent parameter yields an empty list.
	 */
	public List<TpSysCondition> getConditionListFromConditionVals(){
		HttpServletRequest request = ServletActionContext.getRequest();
		String conditionVals = request.getParameter("conditionVals");
		
		if (StringUtils.isNotNullAndEmpty(conditionVals)) {
			
			JSONObject conditions = JSONObject.fromObject(conditionVals);
			JSONArray data = conditions.getJSONArray("data");
			String filterValue = conditions.getString("filter");
			
			List<TpSysCondition> condList = new ArrayList();
			
			filterValue = repalceNumber(filterValue);
			
			//更新序号
			int index = 0;
			for (int i = 0; i < data.size(); i++) {
				JSONObject row = data.getJSONObject(i);

				String fieldId = row.getString("fieldId");
				String op = row.getString("op");
				if (fieldId.equals("") || op.equals(""))
					continue;

				index++;
				// Same placeholder renumbering as saveConditions: position i+1 in the data array
				// becomes the count of filled rows up to and including it.
				filterValue = filterValue.replace("_{" + (i + 1) + "}_",index+"");
			}
			// An empty expression is set as null on every condition, not as an empty string.
			if("".equals(filterValue)) filterValue = null;
			
			index = 0;
			for (int i = 0; i < data.size(); i++) {
				JSONObject row = data.getJSONObject(i);

				String fieldId = row.getString("fieldId");
				String op = row.getString("op");
				String val = row.getString("val");
			
				if (fieldId.equals("") || op.equals(""))
					continue;

				index++;
				TpSysCondition cond = new TpSysCondition();
				cond.setFieldId(fieldId);
				cond.setSeq(new BigDecimal(index));
				cond.setOperator(op);
				cond.setValue(val);
				cond.setBoolFilter(filterValue);

				condList.add(cond);
			}
			
			return condList;
		}else{
			return new ArrayList<TpSysCondition>();
		}
	}
	
	/**
	 * Form without a table alias; a non-blank result is wrapped in parentheses, so its internal
	 * ORs stay grouped when a caller joins it with other clauses.
	 */
	public String getWhereSQLFromConditions(String relatedId,String lkdp,List<Map> currentfields) throws Exception{
		String conditionstr = getWhereSQLFromConditions(relatedId,lkdp,currentfields,null);
		if(conditionstr!=null && !"".equals(conditionstr.trim()))
		{
			conditionstr = "("+conditionstr+")";
		}
		return conditionstr;
	}
	
	/**
	 * 获取查询条件
	 * @param relatedId
	 * @param lkdp 查询时传入的父对象的id
	 * @param tableAlias 表的别名
	 * @return
	 * @throws Exception
	 */
	public String getWhereSQLFromConditions(String relatedId,String lkdp,List<Map> currentfields,String tableAlias) throws Exception{
		// The seq ordering must be registered before the query, because parseExpression pairs the
		// k-th number in the expression with the k-th condition in list order.
		baseService.addOrdering("seq","asc");
		List<TpSysLookupFilterCondition> conditionList = baseService.query(TpSysLookupFilterCondition.class, "parentid='"+escapeLiteral(relatedId)+"'");
		String whereSQL = generateConditions(conditionList,lkdp,currentfields);
		return whereSQL;
	}
	
	/**
	 * Loads the conditions stored with parentid objId, in seq order, and renders them as localized
	 * text.
	 */
	public String getWhereSQLDescriptionFromConditions(String relatedId,String objId) throws Exception{
		baseService.addOrdering("seq","asc");
		List<TpSysLookupFilterCondition> conditionList = baseService.query(TpSysLookupFilterCondition.class, "parentid='"+escapeLiteral(objId)+"'");
		String whereSQLDescription = generateConditionsDescription(conditionList,objId);
		return whereSQLDescription;
	}


	/**
	 * Builds a WHERE fragment from stored conditions. lkdp, when present, is a JSON array whose
	 * first element is a record id and whose later elements are values for main-object fields.
	 * Those values fill fieldvalMap, which value2condition uses whenever a side of a condition is
	 * not a column of the lookup object.
	 */
	public String generateConditions(List<TpSysLookupFilterCondition> conditionList,String lkdp,List<Map> currentfields) throws Exception {
		String condition = "";
		String condArr[] = new String[conditionList.size()];
		String boolFilter = null;
		// All rows share one expression, so the first row's filterlogic stands for the list; null
		// means plain AND chaining.
		if(conditionList.size() > 0) boolFilter = conditionList.get(0).getFilterlogic();
		
		// Schema rows for the left and right field ids are merged into one list, which is searched
		// by id below.
		List<TpSysSchemetable> fieldList = baseService.query(TpSysSchemetable.class, "id in" + QueryUtils.convertListToIn(conditionList,"leftField"));
		List<TpSysSchemetable> fieldList2 = baseService.query(TpSysSchemetable.class, "id in" + QueryUtils.convertListToIn(conditionList,"rightField"));
		
		fieldList.addAll(fieldList2);
		Map<String, String> fieldvalMap=new HashMap<String,String> ();
		
		// currentfields must hold at least one entry; its schemetableId is taken as the main
		// object, whose field values come from lkdp.
		String mainobjid=(String) currentfields.get(0).get("schemetableId");
		String lookupobjid= (String) currentfields.get(0).get("lookupObj");
		
		// Values are resolved only when lkdp is non-empty JSON array text.
		if(lkdp != null && !"[]".equals(lkdp) && !"".equals(lkdp))
		{
			
			JSONArray jarray = JSONArray.fromObject(lkdp.trim());

			List<Map> datalist=null;
			
			if(jarray.getString(0) != null && !"".equals(jarray.getString(0))) {
                QueryUtilService qu = new QueryUtilService();
                // The first three characters of the record id identify its object. If an object is
                // found, the record itself is fetched with that object's query SQL, restricted to
                // that id.
                TpSysObject objtp = qu.getObjectByPrefix(jarray.getString(0).substring(0, 3));
                if(objtp != null)
                {
                	UserInfo userInfo = WebUtils.getLoginUserInfo();
        			CachedQuery cq = new CachedQuery(userInfo);
        			
        			List<TpSysSchemetable> fieldlist = cq.getTargetObjectFields(objtp.getId());
                	
        			QueryWidget qw = new QueryWidget();
        			DBMan dbm = new DBMan(userInfo);
        			String sqlstr = qw.getQuerySQL(dbm,userInfo.getUserId(),objtp.getSchemetableName(),fieldlist,false,"t0") +" and id='"+escapeLiteral(jarray.getString(0))+"'";
        			datalist=qu.queryDataTableBySql(sqlstr);
                }
            }
			// Collects the distinct main-object field ids in first-seen order: left fields, plus
			// right fields of field-to-field conditions. This order decides which lkdp element
			// feeds which field.
			Set<String> strsets=new HashSet<String>();
  			List<String> strlists=new ArrayList<String>();
			for(TpSysLookupFilterCondition con:conditionList)
			{
				if(mainobjid.equals(con.getLeftObject()))
				{
					if(!strsets.contains(con.getLeftField()))
					{
						strsets.add(con.getLeftField());
						strlists.add(con.getLeftField());
					}
				}
				if("field".equals(con.getValueField())) {
					if(mainobjid.equals(con.getRightObject()) )
					{
					   if(!strsets.contains(con.getRightField())){
						strsets.add(con.getRightField());
						strlists.add(con.getRightField());
					   }
					}
				}
				
			}
			
			for(int i=0;i<strlists.size();i++)
			{
				String val="";
				// lkdp element i+1 supplies the i-th field; e.g. lkdp ["rec", "A"] with fields
				// [f1, f2] gives f1 = "A", and f2 comes from the fetched record, or stays "" when
				// no record was fetched.
				if(i+1 < jarray.size()) val=jarray.getString(i+1);
				else
				{
					if(datalist != null) {
                        for(TpSysSchemetable m:fieldList)
                        {
                            if(strlists.get(i).equals(m.getId()))
                            {
                                // The schema field name is camel-cased by modifystring before
                                // being used as the key into the fetched row.
                                String fieldapiname=modifystring(m.getSchemefieldName());
                                val=(String) datalist.get(0).get(fieldapiname);
                                break;
                            }
                        }
                    }
				}
				System.out.println("====================>"+val);
				fieldvalMap.put(strlists.get(i), val);
			}
			System.out.println("====================>"+fieldvalMap);
		}
		//查一至所有
		for(int i=0;i<conditionList.size();i++)
		{
			//查找conditionList.get(i)的left_field,在field_lst中找到其类型，取出value，创建condition
			for(int j=0;j<fieldList.size();j++)
			{
				if(fieldList.get(j).getId().equals(conditionList.get(i).getLeftField()))
				{
					//如果是一致条件，取出右对象的field
					TpSysSchemetable rightfield = null;
					// For field-to-field conditions, the right field's schema row is found in the
					// same merged list.
					if("field".equals(conditionList.get(i).getValueField())) {
						for(int k=0;k<fieldList.size();k++)
						{
							if(fieldList.get(k).getId().equals(conditionList.get(i).getRightField()))
							{
								rightfield = fieldList.get(k);
								break;
							}
						}
					}
					
					// Without an expression, each rendered condition is appended as " and ( ...
					// )". With one, it goes into condArr at the condition's list position, for
					// parseExpression.
					if( boolFilter == null )
					{
						condition += " and ( "+value2condition(fieldList.get(j),rightfield,conditionList.get(i),lkdp,currentfields,fieldvalMap,null)+" )";
					}else{
						condArr[i] = "( " +value2condition(fieldList.get(j),rightfield,conditionList.get(i),lkdp,currentfields,fieldvalMap,null)+ " )";
					}
					break;
				}
				
			}
		}
		if( boolFilter != null )
		{
			// The expression result is appended after the same leading " and ", so the trim below
			// works for both branches.
			condition += " and " +parseExpression(boolFilter,condArr," and "," or ");
		}
		if(condition.length()>0){
			// Drops the first four characters, the leading " and", leaving e.g. " ( t0.x = 'a' )
			// and ( t0.y > '3' )".
			condition = condition.substring(4);
		}
		return condition;
	}
	
	/**
	 * Renders stored conditions as text with localized object labels, field labels and operator
	 * words, combining them like generateConditions but with localized and/or words.
	 */
	public String generateConditionsDescription(List<TpSysLookupFilterCondition> conditionList,String objId) throws Exception {
		String condition = "";
		String condArr[] = new String[conditionList.size()];
		String boolFilter = null;
		if(conditionList.size() > 0) {
			boolFilter = conditionList.get(0).getFilterlogic();
			// Loads the schema row for objId together with a label: the current language's
			// non-default multi-lang label if present, otherwise the default one. When no row is
			// found, the empty string is returned.
			String sqlfield = " select t0.*, field_label "
					+ " from tp_sys_schemetable t0,  (select t1.relation_id, case when "
					+ "t2.label_name is null then t1.label_name else t2.label_name end as field_label from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
					+ "  \ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'"
					+ "      where t1.type='"+"field"+"' and t1.isdefault='1') t3"
					+ " where t0.id=t3.relation_id"
					+ " and t0.id='"+escapeLiteral(objId)+"'"
					+ " order by t0.id asc";

			List<Map> fieldList1 = baseService.queryBySQL(sqlfield);
			if(fieldList1.size() == 0) return condition;
			
			// The field's own object and its lookup object are the two objects whose fields can
			// appear in the conditions.
			String mainid = (String)fieldList1.get(0).get("schemetableId");
			
			String relatedid =(String) fieldList1.get(0).get("lookupObj");
			
			String sql = " select t0.*, field_label "
					+ " from tp_sys_schemetable t0,  (select t1.relation_id, case when "
					+ "t2.label_name is null then t1.label_name else t2.label_name end as field_label from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
					+ "  \ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'"
					+ "      where t1.type='"+"field"+"' and t1.isdefault='1') t3"
					+ " where t0.id=t3.relation_id"
					+ " and (t0.schemetable_id='"+relatedid+"'"
					+ " or t0.schemetable_id='"+mainid+"')"
					+ " order by t0.id asc";
			QueryUtilService qu=new QueryUtilService();
            String mainObjName=qu.queryLabelNameByLanguage(mainid);
            String relatedObjName=qu.queryLabelNameByLanguage(relatedid);

            // Maps each of the two object ids to its localized label, which prefixes every side of
            // the rendered text.
            Map<String, String> objlabelMap=new HashMap<String, String>();//对象id与标签名map
            objlabelMap.put((String)fieldList1.get(0).get("schemetableId"), mainObjName);
            objlabelMap.put(relatedid , relatedObjName);

			List<Map> fieldList = baseService.queryBySQL(sql);
			
			//查一至所有
			for(int i=0;i<conditionList.size();i++)
			{
				//查找conditionList.get(i)的left_field,在field_lst中找到其类型，取出value，创建condition
				for(int j=0;j<fieldList.size();j++)
				{
					// A field matches only when both its id and its object id agree with the
					// condition, because the list spans two objects.
					if(fieldList.get(j).get("id").toString().equals(conditionList.get(i).getLeftField()) && fieldList.get(j).get("schemetableId").toString().equals(conditionList.get(i).getLeftObject()))
					{
						//如果是一致条件，取出右对象的field
						String righttext = "";
						if("field".equals(conditionList.get(i).getValueField())) {
							for(int k=0;k<fieldList.size();k++)
							{
								if(fieldList.get(k).get("id").toString().equals(conditionList.get(i).getRightField()) && fieldList.get(k).get("schemetableId").toString().equals(conditionList.get(i).getRightObject()))
								{
									// Right-hand text for field-to-field conditions, e.g. "
									// Contact: Name ".
									righttext = " "+objlabelMap.get(conditionList.get(i).getRightObject())+": "+fieldList.get(k).get("fieldLabel").toString()+" ";
									break;
								}
							}
						}
						
						if( boolFilter == null )
						{
							condition += LocalUtils.getMessage("and")+value2conditionDescription(fieldList.get(j),conditionList.get(i),objlabelMap,righttext);
						}else{
							condArr[i] = value2conditionDescription(fieldList.get(j),conditionList.get(i),objlabelMap,righttext);
						}
						break;
					}
					
				}
			}
			if( boolFilter != null )
			{
				// With an expression, each number is replaced by the matching rendered condition,
				// and lowercase and/or are replaced by the localized words.
				condition += LocalUtils.getMessage("and")+parseExpression(boolFilter,condArr,LocalUtils.getMessage("and"),LocalUtils.getMessage("or"));
			}
			if(condition.length()>0){
				
				// Drops the first character of the leading localized "and" text.
				condition = condition.substring(1);
				// When the text holds neither 与 nor 或, it is cut down to the part between its
				// first character and the first ")", which removes the outer parentheses of a
				// single rendered condition such as "(A: B equals v)".
				if(!(condition.contains("与") || condition.contains("或"))){
					int leng = condition.indexOf(")");
					condition = condition.substring(1, leng);
				}
				
			}
			return condition;
		} else {
			return condition;
		}
		
	}
	
	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. it's becomes
	 * it''s. null stays null, which string concatenation then writes as the text null.
	 */
	private static String escapeLiteral(String s)
	{
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Turns snake_case into camelCase one underscore at a time, e.g. "account_name" becomes
	 * "accountName". Each underscore must be followed by a character, since the two-character
	 * slice is taken without a check.
	 */
	public String modifystring(String str)
	{
		if(str.indexOf("_")==-1) return str;
		String t=str.substring(str.indexOf("_"), str.indexOf("_")+2);
		String ta=t.replace("_", "");
		ta=ta.toUpperCase();
		// replaceAll rewrites every occurrence of the same pair, so "a_b_b" becomes "aBB" in one
		// step; the recursion ends when no underscore remains.
		str=str.replaceAll(t, ta);
		return modifystring(str);
	}
	
	/**
	 * 解析表达式（解析后转成正式条件）
	 * @param boolFilter
	 * @param cond
	 * @return
	 */
	public static String parseExpression(String boolFilter,String[] cond,String and,String or){
		// Same digit-run pattern as fetchNumber and repalceNumber, so all three see the same
		// numbers.
		Pattern pattern = Pattern.compile("[0-9]++",Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(boolFilter);
		List<String> numList = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		
		while(match.find()) {
		    String number = match.group();
		    // Wrapped tokens such as _{1}_ can't be confused with the 1 inside _{10}_, or with
		    // digits inside the substituted conditions.
		    match.appendReplacement(sb, "_{"+number+"}_");
		    numList.add(number);
		}
		match.appendTail(sb);
		boolFilter = sb.toString();
		
		pattern = Pattern.compile("_\\{[0-9]++\\}_",Pattern.CASE_INSENSITIVE);
		match = pattern.matcher(boolFilter);
		
		int index = 0;
		while(match.find()) {
			// The matcher runs over the placeholder text as it was built, while replacements go
			// into boolFilter. The k-th placeholder found gets cond[k-1] whatever its number, so
			// "2 OR 1" gives cond[0] OR cond[1]. The expression may hold no more numbers than cond
			// has entries.
			boolFilter= boolFilter.replace(match.group(), cond[index++]);
		}
		
		// Only lowercase and/or surrounded by whitespace are rewritten, including any inside
		// substituted conditions; uppercase AND and OR pass through unchanged.
		boolFilter = boolFilter.replaceAll("\\s+and\\s+", " "+and+" ").replaceAll("\\s+or\\s+", " "+or+" ");
		
		return boolFilter;
	}
	
	/**
	 * Returns every digit run as an int, in order of appearance and with duplicates kept; a run
	 * beyond int range makes parseInt throw.
	 */
	public static List<Integer> fetchNumber(String boolFilter) {
		Pattern pattern = Pattern.compile("[0-9]++",Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(boolFilter);
		List<Integer> list = new ArrayList<Integer>();
		while(match.find()) {
		    list.add(Integer.parseInt(match.group()));
		}
		return list;
	}
	
	/**
	 * Wraps each digit run as _{n}_, e.g. "1 AND (2 OR 3)" becomes "_{1}_ AND (_{2}_ OR _{3}_)".
	 * The callers then swap these tokens for new numbers.
	 */
	public static String repalceNumber(String filter) {
		Pattern pattern = Pattern.compile("[0-9]++",Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(filter);
		StringBuffer sb = new StringBuffer();
		while(match.find()) {
			String s = match.group();
			match.appendReplacement(sb, "_{"+s+"}_");
		}
		match.appendTail(sb);
		return sb.toString();
	}


	/**
	 * 把值转成 SQL 语句
	 * @param field leftobject
	 * @param rightfield rightobject
	 * @param condition
	 * @param lkdp 当前关系字段对应的parentid
	 * @return
	 */
	public static String value2condition(TpSysSchemetable field,TpSysSchemetable rightfield,TpSysLookupFilterCondition condition,String lkdp,List<Map> currentfields,Map<String, String> fieldvalMap,String tableAlias) {
		//条件 (left的field的字段名   运算符    值)
		String fieldName = field.getSchemefieldName();
		// type is the left field's schema type code; it drives both the date handling and the SQL
		// shape chosen below.
		String type = field.getSchemefieldType();
		String op = condition.getOperator();
		String value = condition.getValue();
		String lookupObjId = field.getLookupObj();
		String date_start  = null;
		String date_end  = null;
		String isfield=condition.getValueField();
		
		// currentfields must be non-empty; its lookupObj decides which object's fields are real
		// columns under the table alias.
		String mainobjid=(String) currentfields.get(0).get("schemetableId");
		String lookupobjid= (String) currentfields.get(0).get("lookupObj");
		
		//右边字段信息
		String rightfieldName = "";
		String righttype = "";
		if(rightfield!=null){
			rightfieldName = rightfield.getSchemefieldName();
			righttype = rightfield.getSchemefieldType();
		}
				
		// Relative date keywords are resolved only for literal comparisons on D/F fields. Single
		// days replace value with a yyyy-MM-dd string. Weeks and months leave value as the keyword
		// and set date_start and date_end, which the D/F branches use instead.
		if(!"field".equals(isfield) && (type.equals("D")||type.equals("F")))
		{
			if ("今天".equals(value)|| "today".equalsIgnoreCase(value)) {
				 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				 String tday=sdf.format(new Date());
				 value=tday;
			}
			if ("昨天".equals(value)|| "yestoday".equalsIgnoreCase(value)) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, -1);
				value= sdf.format(c.getTime());
			}
			if ("明天".equals(value)|| "tomorrow".equalsIgnoreCase(value)) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, +1);
				value= sdf.format(c.getTime());
			}
			// Week boundaries come from Calendar.set(DAY_OF_WEEK, ...) within the current week, so
			// the exact days depend on the default locale's first day of week. date_end is the
			// DAY_OF_WEEK 1 day of this week, and date_start is one week earlier plus two days.
			if ("上周".equals(value) ||"上星期".equals(value)|| "last week".equalsIgnoreCase(value)) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.set(Calendar.DAY_OF_WEEK, 1);
				date_end= sdf.format(c.getTime());
				c.add(Calendar.WEEK_OF_YEAR, -1);
				c.add(Calendar.DAY_OF_MONTH, +2);
				date_start= sdf.format(c.getTime());
			}
			// Start is the DAY_OF_WEEK 2 day of this week; end is one week later minus one day, a
			// seven-day span.
			if ("本周".equals(value)|| "本星期".equals(value)|| "this week".equalsIgnoreCase(value)) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.set(Calendar.DAY_OF_WEEK, 2);
				date_start= sdf.format(c.getTime());
				c.add(Calendar.WEEK_OF_YEAR, +1);
				c.add(Calendar.DAY_OF_MONTH, -1);
				date_end= sdf.format(c.getTime());
			}
			// Start is the DAY_OF_WEEK 2 day of next week; end is the DAY_OF_WEEK 1 day of the
			// week after that, minus one day.
			if ("下周".equals(value)||"下星期".equals(value)||"next week".equalsIgnoreCase(value)) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.add(Calendar.WEEK_OF_YEAR, +1);
				c.set(Calendar.DAY_OF_WEEK, 2);
				date_start= sdf.format(c.getTime());
				c.add(Calendar.WEEK_OF_YEAR, +1);
				c.set(Calendar.DAY_OF_WEEK, 1);
				c.add(Calendar.DAY_OF_MONTH, -1);
				date_end= sdf.format(c.getTime());
			}
			// Setting day 1 and stepping back a day lands on the previous month's last day (end);
			// setting day 1 again gives that month's first day (start).
			if ("上个月".equals(value)||"last month".equalsIgnoreCase(value)) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.DAY_OF_MONTH, -1);
				date_end= sdf.format(c.getTime());
				c.set(Calendar.DAY_OF_MONTH, 1);
				date_start= sdf.format(c.getTime());
			}
			// First day of this month; then the first day of next month minus one day, which
			// handles months of 28 to 31 days alike.
			if ("本月".equals(value)||"this month".equalsIgnoreCase(value)) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.set(Calendar.DAY_OF_MONTH, 1);
				date_start= sdf.format(c.getTime());
				c.add(Calendar.MONTH, +1);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.DAY_OF_MONTH, -1);
				date_end= sdf.format(c.getTime());
			}
			// Same steps as this month, shifted one month ahead.
			if ("下个月".equals(value)||"next month".equalsIgnoreCase(value)) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, +1);
				c.set(Calendar.DAY_OF_MONTH, 1);
				date_start= sdf.format(c.getTime());
				c.add(Calendar.MONTH, +1);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.DAY_OF_MONTH, -1);
				date_end= sdf.format(c.getTime());
			}
		}
		String tableName = null;
		// Columns default to alias t0 when no alias is supplied.
		if(StringUtils.isNullOrEmpty(tableAlias)){
			tableAlias = "t0";
		}
		
		//如果是表1(本对象) 字段为Left，则要给field加前缀
		if(lookupobjid.equals(condition.getLeftObject()))
		{
			// The left field belongs to the lookup object, so it is a real column, e.g. t0.name.
			fieldName = tableAlias + "."+fieldName;
		}else{
			// Otherwise the left side is the parent record's value for that field, as a quoted
			// literal; a missing value produces the literal 'null'.
			fieldName = "\'"+escapeLiteral(fieldvalMap.get(field.getId()))+"\'";
			if(lookupobjid.equals(condition.getRightObject()))
			{
				// 如果是一致条件，右对象是本对象， 而左对象取不到值，则右对象一定不等于左对象
				op.equals("e");
				// A constant false predicate, so the condition matches no row.
				return "'1' <> '1'";
			}
		}
		
		//如果是一致条件，取right值
		if("field".equals(isfield))
		{
			//如果是一致条件，右对象是本对象， 取field
			if(lookupobjid.equals(condition.getRightObject()))
			{
				// Field-to-field comparison against a column of the lookup object, using getOp
				// directly and skipping all type handling, e.g. "'Acme' = t0.name".
				value = tableAlias + "."+rightfieldName;
				
				return fieldName +" "+getOp(op)+" "+value;
			}else{
			//否则取fieldvalMap里面的值
			 value=fieldvalMap.get(condition.getRightField());
			}
		}
		
		// For lookup-type fields, the referenced object's table name is needed by the subqueries
		// below.
		if(lookupObjId!=null){
			QueryUtilService queryUtilService=new QueryUtilService();
			tableName=queryUtilService.getTableNameByObjId(lookupObjId);
		}

		// An empty value becomes a null test: op n gives "is not null", and every other operator
		// gives "is null".
		if(StringUtils.isNullOrEmpty(value))
		{
			return fieldName + (op.equals("n")?" is not ":" is ") + " null ";
		}
		//过滤' 单引号
		if(value.indexOf("'") != -1) {
			// Quotes are doubled because value is placed inside quoted literals below, including
			// each element of the IN lists.
			value = value.replace("'", "''");
		}

		String conditionSQL = "";
		String op1 = "";
		
		if(op.equals("e"))
		{
			//等于
			op1 ="=";
		}else if(op.equals("n"))
		{
			//不等于
			op1 ="!=";
		}else if(op.equals("s"))
		{
			//以..开始
			if(type.equals("D"))
			{
				// s, c and k on date fields compare with LIKE against to_date of the value. For
				// other types the value goes into a LIKE pattern: a prefix match for s, a
				// substring match for c and k.
				conditionSQL =  fieldName+" like to_date('"+value+"','yyyy-mm-dd')";
			}else{
				op1 = " like '" + value + "%\'";
				conditionSQL =  fieldName+op1;
			}
		}else if(op.equals("c"))
		{
			//包含
			if(type.equals("D"))
			{
				conditionSQL =  fieldName+" like to_date('"+value+"','yyyy-mm-dd')";
			}else{
				op1 = " like '%" + value + "%\'";
				conditionSQL =  fieldName+op1;
			}
		}else if(op.equals("u"))
		{
			//包含
			if(value!=null){
				// Comma-separated values become a quoted IN list, e.g. "a,b" gives " in('a','b')";
				// the trailing comma is cut before the list is closed.
				String vals[]=value.split(",");
				op1 = " in(";
				if(vals.length > 0) {
					for(String v : vals) {
						op1 += "'" + v + "',";
					}
				}
				if(op1.indexOf(",") != -1) {
					op1 = op1.substring(0,op1.lastIndexOf(","))+")";
				} else {
					op1 = op1+")";
				}
			}
			conditionSQL =  fieldName+op1;
		}else if(op.equals("x"))
		{
			//不包含
			if(value!=null){
				String vals[]=value.split(",");
				op1 = " not in(";
				if(vals.length > 0) {
					for(String v : vals) {
						op1 += "'" + v + "',";
					}
				}
				if(op1.indexOf(",") != -1) {
					op1 = op1.substring(0,op1.lastIndexOf(","))+")";
				} else {
					op1 = op1+")";
				}
			}
			conditionSQL =  fieldName+op1;
		}else if(op.equals("k"))
		{
			//不包含
			if(type.equals("D"))
			{
				conditionSQL =  fieldName+" not like to_date('"+value+"','yyyy-mm-dd')";
			}else{
				op1 = " not like '%" + value + "%\'";
				conditionSQL =  fieldName+op1;
			}
		}else if(op.equals("l"))
		{
			//小于
			op1 ="<";
		}else if(op.equals("g"))
		{
			//大于
			op1 =">";
		}else if(op.equals("m"))
		{
			//小于等于
			op1 ="<=";
		}else if(op.equals("h"))
		{
			//大于等于
			op1 =">=";
		}
		
		//判定类型
		if(type.equals("S") || type.equals("E") || type.equals("D") || type.equals("F") || type.equals("V") || type.equals("B") || type.equals("Q") || type.equals("H") || type.equals("L") || type.equals("SCORE") || type.equals("U") || type.equals("Z"))
		{
			// For these text-like and date types, ops s, c, k, u and x keep the SQL already built
			// above; the other operators compare the column with a quoted or converted value.
			if(!(op.equals("s") || op.equals("c") || op.equals("k")|| op.equals("u")|| op.equals("x")))
			{
				
			if(type.equals("D"))
			{
				conditionSQL =  fieldName+op1+"to_date('"+value+"','yyyy-mm-dd')";
				// Relative week/month keywords: l and m compare against the range start, g and h
				// against the range end, e tests inside the inclusive range and n tests outside
				// it.
				if(date_end!=null&&date_start!=null)
				{
					if(op.equals("l"))
					{
						conditionSQL =  fieldName+op1+"to_date('"+date_start+"','yyyy-mm-dd')";
					}else if(op.equals("g"))
					{
						conditionSQL =  fieldName+op1+"to_date('"+date_end+"','yyyy-mm-dd')";
					}else if(op.equals("m"))
					{
						conditionSQL =  fieldName+op1+"to_date('"+date_start+"','yyyy-mm-dd')";
					}else if(op.equals("h"))
					{
						conditionSQL =  fieldName+op1+"to_date('"+date_end+"','yyyy-mm-dd')";
					}else if(op.equals("e"))
					{
						conditionSQL =  fieldName+" >= to_date('"+date_start+"','yyyy-mm-dd') and "+fieldName+" <= to_date('"+date_end+"','yyyy-mm-dd')";
					}else if(op.equals("n"))
					{
						conditionSQL =  fieldName+" < to_date('"+date_start+"','yyyy-mm-dd') or "+fieldName+" > to_date('"+date_end+"','yyyy-mm-dd')";
					}
				}
			}else if(type.equals("F"))
			{
				// Date-time columns are truncated to the day before comparing, so any time on the
				// matched day counts.
				conditionSQL =  "trunc("+fieldName+",'dd')"+op1+"to_date('"+value+"','yyyy-mm-dd hh24:mi:ss')";
				if(date_end!=null&&date_start!=null)
				{
					if(op.equals("l"))
					{
						conditionSQL =  "trunc("+fieldName+",'dd')"+op1+"to_date('"+date_start+"','yyyy-mm-dd')";
					}else if(op.equals("g"))
					{
						conditionSQL =  "trunc("+fieldName+",'dd')"+op1+"to_date('"+date_end+"','yyyy-mm-dd')";
					}else if(op.equals("m"))
					{
						conditionSQL =  "trunc("+fieldName+",'dd')"+op1+"to_date('"+date_start+"','yyyy-mm-dd')";
					}else if(op.equals("h"))
					{
						conditionSQL =  "trunc("+fieldName+",'dd')"+op1+"to_date('"+date_end+"','yyyy-mm-dd')";
					}else if(op.equals("e"))
					{
						conditionSQL =  "trunc("+fieldName+",'dd')"+" >= to_date('"+date_start+"','yyyy-mm-dd') and trunc("+fieldName+",'dd')"+" <= to_date('"+date_end+"','yyyy-mm-dd')";
					}
				}
			}else if(type.equals("B"))
			{
				// Checkbox values are normalized before quoting, so 真 and TRUE both become 'true'.
				if ("真".equals(value)|| "true".equalsIgnoreCase(value)) {
					value = "true";
				}else if ("假".equals(value)|| "false".equalsIgnoreCase(value)) {
					value = "false";
				}
				
				conditionSQL =  fieldName+op1+"'"+value+"'";
			}else{
				if(op.equals("n"))
				{
					//不等于时，字段为Null也算不等
					conditionSQL =  fieldName+op1+"'"+value+"' or "+fieldName+" is null";
				}else{
					conditionSQL =  fieldName+op1+"'"+value+"'";
				}
			
				}
			}
		}else{
			if(type.equals("N") || type.equals("P"))
			{
				// Numeric columns go through nvl(...,'0') so that nulls count as 0, and value is
				// inserted unquoted, e.g. "to_number(nvl(t0.amt,'0'))>100".
				conditionSQL =  "to_number(nvl("+fieldName+",'0'))"+op1+value;
			}else{
				if(type.equals("Y") || type.equals("M"))
				{
					// For lookup types, n and k become a positive match that is wrapped in NOT IN
					// below: n turns into = and k into a prefix LIKE.
					if(op.equals("n")){
						op1 ="=";
					}else if(op.equals("k")){
						op1=" like '"+value+"%'";
						}
					String c="";
					if(op.equals("s") || op.equals("c") || op.equals("k")){
						c=op1;
					}else{
						c=op1+"'"+value+"'";
					}
					// When the right side is itself a Y or M field, ids are compared directly.
					// Otherwise the value is matched through an IN subquery against the referenced
					// table's name column, or against rolename for tp_sys_role.
					if( (rightfield != null && righttype.equals("Y") || righttype.equals("M"))){
						conditionSQL =  fieldName+c;
					}else{
						if(!"tp_sys_role".equalsIgnoreCase(tableName)){
						conditionSQL =  fieldName + ((op.equals("n") || op.equals("k")) ? " not " : "") +
								" in(select id from "+tableName+" where  name"+c+")";
						}else{
							conditionSQL =  fieldName + ((op.equals("n") || op.equals("k")) ? " not " : "") +
									" in(select roleid from "+tableName+" where  rolename"+c+")";
						}
					}
				}else if(type.equals("R")){
	            	// Record types are matched by their name in the current language, falling back
	            	// to the base name, with the same n/k negation as lookups.
	            	String c="";
					if(op.equals("n")){
						op1 ="=";
					}else if(op.equals("k")){
						op1=" like '"+value+"%'";
					}
					if(op.equals("s") || op.equals("c") || op.equals("k")){
						c=op1;
					}else{
						c=op1+"'"+value+"'";
					}
	            	//记录类型，按当前语言的记录类型名称匹配
					conditionSQL =  fieldName + ((op.equals("n") || op.equals("k")) ? " not " : "") +
							" in( select id from (select rt.id,case when ml.label_name is null then rt.name else ml.label_name end as recordtypeName from tp_sys_recordtype rt left outer join tp_sys_multi_lang ml on ml.relation_id=rt.id and ml.country='"+LocalUtils.getCurrentLanguage()+"' and ml.type='recordtype') where recordtypeName"+c+")";
				}
			}
			
		}
		// A type outside the handled groups, or an operator without a branch for it, leaves an
		// empty string.
		return conditionSQL;
	}
	
	
	/**
	 * Operator words for direct field-to-field comparisons; u maps to like, x to not like, and an
	 * unknown code gives an empty string.
	 */
	public static String getOp(String op){
		String op1 = "";
		if(op.equals("e"))
		{
			//等于
			op1 ="=";
		}else if(op.equals("n"))
		{
			//不等于
			op1 ="!=";
		}else if(op.equals("s"))
		{
			//以..开始
			op1 = "like";
		}else if(op.equals("c"))
		{
			//包含
			op1 = "like";
		}else if(op.equals("u"))
		{
			//包含
			op1 = "like";
		}else if(op.equals("x"))
		{
			//不包含
			op1 = "not like";
		}else if(op.equals("k"))
		{
			//不包含
			op1 = "not like";
		}else if(op.equals("l"))
		{
			//小于
			op1 ="<";
		}else if(op.equals("g"))
		{
			//大于
			op1 =">";
		}else if(op.equals("m"))
		{
			//小于等于
			op1 ="<=";
		}else if(op.equals("h"))
		{
			//大于等于
			op1 =">=";
		}
		return op1;
	}
	
	/**
	 * Renders one condition as "(Object: Field <op word> value)", with the operator word taken
	 * from the localized messages; for field-to-field conditions righttext takes the place of the
	 * value.
	 */
	public static String value2conditionDescription(Map field,TpSysLookupFilterCondition condition,Map<String, String> objlabelMap,String righttext) {
		
		String conditionSQL="(";
		conditionSQL+=objlabelMap.get(condition.getLeftObject())+": "+field.get("fieldLabel").toString()+" ";
		String op = condition.getOperator();
		String value = condition.getValue();
		
		// Codes u and x have no word here, so the value follows the field label directly.
		if(op.equals("e"))
		{
			//等于
			conditionSQL+=LocalUtils.getMessage("equal");
		}else if(op.equals("n"))
		{
			//不等于
			conditionSQL+=LocalUtils.getMessage("noequal");
		}else if(op.equals("s"))
		{
			//以..开始
			conditionSQL+=LocalUtils.getMessage("startwith");
		}else if(op.equals("c"))
		{
			//包含
			conditionSQL+=LocalUtils.getMessage("contain");
		}else if(op.equals("k"))
		{
			//不包含
			conditionSQL+=LocalUtils.getMessage("nocontain");
		}else if(op.equals("l"))
		{
			//小于
			conditionSQL+=LocalUtils.getMessage("less");
		}else if(op.equals("g"))
		{
			//大于
			conditionSQL+=LocalUtils.getMessage("greate");
		}else if(op.equals("m"))
		{
			//小于等于
			conditionSQL+=LocalUtils.getMessage("nogreate");
		}else if(op.equals("h"))
		{
			//大于等于
			conditionSQL+=LocalUtils.getMessage("noless");
		}
		
		if(!"field".equals(condition.getValueField()))
		{
			conditionSQL+=value;
		}else{
			conditionSQL+=righttext;
		}
		conditionSQL+=")";
		return conditionSQL;
	}
	
	/**
	 * Emits a JavaScript snippet that fills a val2type array, keyed by field id, with the client
	 * type names from getType, plus a fixed OBJECT_ID entry; codes that getType doesn't know map
	 * to ''.
	 */
	public static String val2type(List<Map> fieldList){
		String js = "var val2type = new Array();";
		js += "val2type['OBJECT_ID'] = 'EntityId';";
		for(Map field : fieldList){
			js += "val2type['"+ field.get("id").toString() +"']='"+getType(field.get("schemefieldType").toString())+"';";
		}
		return js;
	}
	
	/**
	 * Maps schema type codes to client type names; Y shares Text with S, and any other code
	 * returns an empty string.
	 */
	public static String getType(String type){
		String rtnStr = "";
		if("S".equals(type) ||"Y".equals(type)){
			rtnStr="Text";
		}else if("D".equals(type)){
			rtnStr="Date";
		}else if("F".equals(type)){
			rtnStr="DateTime";
		}else if("E".equals(type)){
			rtnStr="Email";
		}else if("N".equals(type)){
			rtnStr="Double";
		}else if("P".equals(type)){
			rtnStr="Percent";
		}
		return rtnStr;
	}

	/**
	 * The whole string must match: one or more digits, any one character, then optional digits, so
	 * "12.5" passes while "-1" and "" do not.
	 */
	public boolean isNumber(String exp) {
		Pattern pattern = Pattern.compile("[0-9]{1,}.[0-9]*");
		return pattern.matcher(exp).matches();
	}
}
