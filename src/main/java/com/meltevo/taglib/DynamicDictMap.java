/*
 * Loads a dictionary list for a dropdown-like use from any persistent class named at runtime, and
 * returns it as maps holding the keys id and value. The constructor takes the session user's data
 * context and all query settings. getAvailableList or getDictBeanListByCodeType then builds a
 * query with an optional deletion flag, an optional equal or not-equal filter and an optional
 * sort. getDictListMap turns each result object into an id/value map by calling getters derived
 * from idField and labelField.
 */
package com.meltevo.taglib;

import com.meltevo.common.UserInfo;
import com.meltevo.util.WebUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.velocity.util.StringUtils;

public class DynamicDictMap {
	private DataContext context;
	UserInfo user;
	/**
	 * Read when the instance is created, before the constructor body runs. The constructor checks
	 * it for null.
	 */
	Map session = WebUtils.getSession();
	protected String tableClass;
	protected String idField;
	protected String deleteFlag;
	protected String labelField;
	protected String filterField;
	protected String filterValue;
	protected String filterType;
	protected String sortField;
	protected Boolean isAscending;
	
	/**
	 * 通过反射读取每个对象的idField和labelField，转换为包含id和value的Map列表
	 */
	private List getDictListMap(List list) throws Exception, NoSuchMethodException {
		// Getter names are built as "get" plus the field name with its first letter capitalized.
		// For example, idField "code" calls getCode(). Both getter results are cast to String, so
		// non-String properties fail the whole conversion.
		List rl = new ArrayList();
        for (int i=0; i<list.size(); i++){
            Object objBean = list.get(i);
            Method getIdMethod = objBean.getClass().getMethod("get" + StringUtils.capitalizeFirstLetter(idField));
            Method getLabelMethod = objBean.getClass().getMethod("get" + StringUtils.capitalizeFirstLetter(labelField));
            String id = (String)getIdMethod.invoke(objBean);
            String value = (String)getLabelMethod.invoke(objBean);
            Map map = new HashMap();
            map.put("id", id); 
    		map.put("value", value);
    		rl.add(map);

        }
        return rl;
    }
	/*
     * 按过滤条件、删除标记和排序查询tableClass对应的对象，返回id/value列表
     */
    public List getDictBeanListByCodeType(){    	
        List returnList = new ArrayList();
        Object obj = null;
        // Starts from a true condition so that the optional clauses can be appended or combined
        // with and.
        String qStr = "1=1";
        if (deleteFlag != null && !"".equals(deleteFlag)){
        	qStr += "and isDeleted = " + deleteFlag;
        }
        Expression exp = Expression.fromString(qStr);
        // filterValue is matched against filterField. A filterType of "notEqual" excludes matching
        // rows, and any other type, including null, keeps only matching ones.
        if (filterField != null && !"".equals(filterField)){
            // 添加动态字段列查询
        	if ("notEqual".equals(filterType)){
        		exp = exp.andExp(ExpressionFactory.noMatchExp(filterField, filterValue));
        	} else {
        		exp = exp.andExp(ExpressionFactory.matchExp(filterField, filterValue));
        	}
        }
        try {
			// tableClass must be a fully qualified class name loadable here.
			Class objClass = Class.forName(tableClass);
			SelectQuery query = new SelectQuery(objClass, exp);
        	if (sortField!=null){
        		query.addOrdering(sortField, isAscending);
        	}
			// If the class lookup, the query or the reflection step throws, the error is printed
			// and the initial empty list is returned.
			returnList = getDictListMap(context.performQuery(query));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return returnList;
    }
	
	public List getAvailableList(){
		List list =  getDictBeanListByCodeType();
		return list;
	}

	public DynamicDictMap(String tableClass, String idField,
			String deleteFlag, String labelField, String filterField, String filterValue,
			String filterType, String sortField, Boolean isAscending) {
		// With no session, context stays null.
		if(session!=null) {
			user = (UserInfo)session.get("COMMON_USERINFO");
			context = DButil.getUserContext(user.getDbIndex());
		}
       	this.tableClass = tableClass;
        this.idField = idField;
        this.deleteFlag = deleteFlag;
        this.labelField = labelField;
        this.filterField = filterField;
        this.filterValue = filterValue;
        this.filterType = filterType;
        this.sortField = sortField;
        this.isAscending = isAscending;		
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public Boolean getIsAscending() {
		return isAscending;
	}

	public void setIsAscending(Boolean isAscending) {
		this.isAscending = isAscending;
	}

	public String getTableClass() {
		return tableClass;
	}

	public void setTableClass(String tableClass) {
		this.tableClass = tableClass;
	}

	public String getIdField() {
		return idField;
	}

	public void setIdField(String idField) {
		this.idField = idField;
	}

	public String getLabelField() {
		return labelField;
	}

	public void setLabelField(String labelField) {
		this.labelField = labelField;
	}

	public String getFilterField() {
		return filterField;
	}

	public void setFilterField(String filterField) {
		this.filterField = filterField;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

}
