/*
 * Holds one persistent field-definition record as a Cayenne data object. Its values cover name and
 * type, length and decimal places, a default value, expressions, lookup, filter and aggregation
 * settings, plus soft-delete and audit data. Every accessor pair reads or writes one entry under a
 * string key through CayenneDataObject, so while registered in an ObjectContext, reads load the
 * object on demand and writes are tracked for commit. Most keys have a matching constant, but
 * three are mutable statics and isonly has accessors only. getValues exposes the same keyed
 * storage for bulk copying.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysSchemetable extends CayenneDataObject {

    /**
     * Each value is the exact key passed by the accessors below; queries or orderings named
     * through these constants stay in step with the accessors only while both spellings agree.
     */
    public static final String DATAFIELD_REF_PROPERTY = "datafieldRef";
    public static final String DEFAULT_VALUE_PROPERTY = "defaultValue";
    public static final String DELETED_DATE_PROPERTY = "deletedDate";
    public static final String EXPRESSION_TYPE_PROPERTY = "expressionType";
    public static final String EXPRESSION_PROPERTY = "expression";
    public static final String HELP_PROPERTY = "help";
    public static final String IS_DELETED_PROPERTY = "isDeleted";
    public static final String ISCUSTOM_PROPERTY = "iscustom";
    public static final String IS_TRACKED_PROPERTY = "isTracked";
    public static final String LOOKUP_OBJ_PROPERTY = "lookupObj";
    public static final String REMARK_PROPERTY = "remark";
    public static final String REQUIRE_PROPERTY = "require";
    public static final String SCHEMEFIELD_LENGTH_PROPERTY = "schemefieldLength";
    public static final String DECIMAL_PLACES_PROPERTY = "decimalPlaces";
    public static final String SCHEMEFIELD_NAME_PROPERTY = "schemefieldName";
    public static final String SCHEMEFIELD_TYPE_PROPERTY = "schemefieldType";
    public static final String SCHEMETABLE_ID_PROPERTY = "schemetableId";
    public static final String SCHEMETABLE_NAME_PROPERTY = "schemetableName";
    public static final String VISIBLE_LINES_PROPERTY = "visibleLines";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String CHILDRELATIONNAME_PROPERTY = "childrelationName";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String SUMMARIZEDOBJ_PROPERTY = "summarizedObj";
    public static final String AGGREGATEFIELD_PROPERTY = "aggregateField";
    public static final String HASFILTER_PROPERTY = "hasFilter";
    public static final String FIELD_STATE_PROPERTY = "fieldState";
    public static final String FILTER_CRITERIA_PROPERTY = "filterCriteria";
    public static final String FILTER_LOGIC_PROPERTY = "filterLogic";
    public static final String ISENABLE_FILTER_PROPERTY = "isenableFilter";
    public static final String FILTER_TYPE_PROPERTY = "filterType";
    public static final String ERROR_MESSAGE_PROPERTY = "errorMessage";
    public static final String LOOKUP_WINDOW_TEXT_PROPERTY = "lookupWindowText";
    public static final String EXECUTE_EXPRESSION_PROPERTY = "executeExpression";
    public static final String EDITTYPE_PROPERTY = "edittype";
    /**
     * Unlike the constants above, these three are not final and can be reassigned at runtime; the
     * accessors below use literal keys, so a reassignment changes only queries built from these
     * fields, never what getIsaggfilter, getAggcondition or getAggconditiondis read or write.
     */
    public static String ISAGGFILTER = "isAggFilter";
    public static String AGGCONDITION = "aggCondition";
    public static String AGGCONDITIONDIS = "aggConditiondis";


    /**
     * The key column is uppercase "ID" in the database mapping, while the object property used by
     * setId and getId is lowercase "id"; queries on object properties need the latter.
     */
    public static final String ID_PK_COLUMN = "ID";

    public static final String ID_PROPERTY = "id";
    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
    }

    public void setChildrelationName(String childrelationName) {
        writeProperty("childrelationName", childrelationName);
    }
    public String getChildrelationName() {
        return (String)readProperty("childrelationName");
    }

    public void setEdittype(String edittype) {
        writeProperty("edittype", edittype);
    }
    public String getEdittype() {
        return (String)readProperty("edittype");
    }

    public void setHasFilter(String hasFilter) {
        writeProperty("hasFilter", hasFilter);
    }
    public String getHasFilter() {
        return (String)readProperty("hasFilter");
    }

    public void setAggregateField(String aggregateField) {
        writeProperty("aggregateField", aggregateField);
    }
    public String getAggregateField() {
        return (String)readProperty("aggregateField");
    }

    public void setSummarizedObj(String summarizedObj) {
        writeProperty("summarizedObj", summarizedObj);
    }
    public String getSummarizedObj() {
        return (String)readProperty("summarizedObj");
    }

    /**
     * visibleLines is stored as a String although it reads as a count, so it must be parsed before
     * any arithmetic.
     */
    public void setVisibleLines(String visibleLines) {
        writeProperty("visibleLines", visibleLines);
    }
    public String getVisibleLines() {
        return (String)readProperty("visibleLines");
    }

    public void setDatafieldRef(String datafieldRef) {
        writeProperty("datafieldRef", datafieldRef);
    }
    public String getDatafieldRef() {
        return (String)readProperty("datafieldRef");
    }

    public void setDefaultValue(String defaultValue) {
        writeProperty("defaultValue", defaultValue);
    }
    public String getDefaultValue() {
        return (String)readProperty("defaultValue");
    }

    /**
     * deletedDate and isDeleted are independent properties; setting one never sets the other, so
     * marking a record deleted with a timestamp takes both writes.
     */
    public void setDeletedDate(Date deletedDate) {
        writeProperty("deletedDate", deletedDate);
    }
    public Date getDeletedDate() {
        return (Date)readProperty("deletedDate");
    }

    public void setExpressionType(String expressionType) {
        writeProperty("expressionType", expressionType);
    }
    public String getExpressionType() {
        return (String)readProperty("expressionType");
    }

    /**
     * The expression is kept as plain text and nothing here parses or evaluates it, so a malformed
     * expression only surfaces in the code that reads it back.
     */
    public void setExpression(String expression) {
        writeProperty("expression", expression);
    }
    public String getExpression() {
        return (String)readProperty("expression");
    }

    public void setHelp(String help) {
        writeProperty("help", help);
    }
    public String getHelp() {
        return (String)readProperty("help");
    }

    /**
     * The parameter is named is_tracked but the stored key is isTracked; only the key matters for
     * queries and for getValues.
     */
    public void setIsTracked(String is_tracked) {
        writeProperty("isTracked", is_tracked);
    }
    public String getIsTracked() {
        return (String)readProperty("isTracked");
    }

    public void setIsDeleted(String isDeleted) {
        writeProperty("isDeleted", isDeleted);
    }
    public String getIsDeleted() {
        return (String)readProperty("isDeleted");
    }

    public void setIscustom(String iscustom) {
        writeProperty("iscustom", iscustom);
    }
    public String getIscustom() {
        return (String)readProperty("iscustom");
    }

    /**
     * isonly has no _PROPERTY constant, so a query on it must spell the key "isonly" directly.
     */
    public void setIsonly(String isonly) {
        writeProperty("isonly", isonly);
    }
    public String getIsonly() {
        return (String)readProperty("isonly");
    }

    public void setLookupObj(String lookupObj) {
        writeProperty("lookupObj", lookupObj);
    }
    public String getLookupObj() {
        return (String)readProperty("lookupObj");
    }

    public void setRemark(String remark) {
        writeProperty("remark", remark);
    }
    public String getRemark() {
        return (String)readProperty("remark");
    }

    public void setRequire(String require) {
        writeProperty("require", require);
    }
    public String getRequire() {
        return (String)readProperty("require");
    }

    /**
     * Length and decimal places are Strings that hold counts, so comparing them as text puts "10"
     * before "9"; Integer.parseInt is needed before arithmetic or ordering, and it throws
     * NumberFormatException on empty or non-numeric text.
     */
    public void setSchemefieldLength(String schemefieldLength) {
        writeProperty("schemefieldLength", schemefieldLength);
    }
    public String getSchemefieldLength() {
        return (String)readProperty("schemefieldLength");
    }

    public void setDecimalPlaces(String decimalPlaces) {
        writeProperty("decimalPlaces", decimalPlaces);
    }
    public String getDecimalPlaces() {
        return (String)readProperty("decimalPlaces");
    }

    public void setSchemefieldName(String schemefieldName) {
        writeProperty("schemefieldName", schemefieldName);
    }
    public String getSchemefieldName() {
        return (String)readProperty("schemefieldName");
    }

    public void setSchemefieldType(String schemefieldType) {
        writeProperty("schemefieldType", schemefieldType);
    }
    public String getSchemefieldType() {
        return (String)readProperty("schemefieldType");
    }

    public void setSchemetableId(String schemetableId) {
        writeProperty("schemetableId", schemetableId);
    }
    public String getSchemetableId() {
        return (String)readProperty("schemetableId");
    }

    public void setSchemetableName(String schemetableName) {
        writeProperty("schemetableName", schemetableName);
    }
    public String getSchemetableName() {
        return (String)readProperty("schemetableName");
    }

    public void setCreatebyid(String createbyid) {
    	writeProperty("createbyid", createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty("createbyid");
    }

    public void setCreatedate(Date createdate) {
    	writeProperty("createdate", createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty("createdate");
    }

    public void setLastmodifybyid(String lastmodifybyid) {
    	writeProperty("lastmodifybyid", lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty("lastmodifybyid");
    }

    public void setLastmodifydate(Date lastmodifydate) {
    	writeProperty("lastmodifydate", lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty("lastmodifydate");
    }

    /**
     * fieldState is a free String; which states are allowed is decided by callers, not checked
     * here.
     */
    public void setFieldState(String fieldState) {
    	writeProperty("fieldState", fieldState);
    }
    public String getFieldState() {
        return (String)readProperty("fieldState");
    }

    /**
     * Filter criteria, logic, enablement and type are separate Strings, with no check here that
     * they are consistent; an enabled filter with empty criteria is stored as given.
     */
    public void setFilterCriteria(String filterCriteria) {
    	writeProperty("filterCriteria", filterCriteria);
    }
    public String getFilterCriteria() {
        return (String)readProperty("filterCriteria");
    }

    public void setFilterLogic(String filterLogic) {
    	writeProperty("filterLogic", filterLogic);
    }
    public String getFilterLogic() {
        return (String)readProperty("filterLogic");
    }

    public void setIsenableFilter(String isenableFilter) {
    	writeProperty("isenableFilter", isenableFilter);
    }
    public String getIsenableFilter() {
        return (String)readProperty("isenableFilter");
    }

    public void setFilterType(String filterType) {
    	writeProperty("filterType", filterType);
    }
    public String getFilterType() {
        return (String)readProperty("filterType");
    }
    
    public void setErrorMessage(String errorMessage) {
    	writeProperty("errorMessage", errorMessage);
    }
    public String getErrorMessage() {
        return (String)readProperty("errorMessage");
    }
    
    public void setLookupWindowText(String lookupWindowText) {
    	writeProperty("lookupWindowText", lookupWindowText);
    }
    public String getLookupWindowText() {
        return (String)readProperty("lookupWindowText");
    }
    
    /**
     * executeExpression is stored independently of expression and expressionType; writing one
     * never changes the others.
     */
    public void setExecuteExpression(String executeExpression) {
    	writeProperty("executeExpression", executeExpression);
    }
    public String getExecuteExpression() {
        return (String)readProperty("executeExpression");
    }
    
    
    /**
     * JavaBeans introspection names this pair "isaggfilter" after getIsaggfilter, while the stored
     * key is "isAggFilter"; copying by bean property name and copying through getValues therefore
     * use different names for the same value.
     */
    public String getIsaggfilter(){
    	return (String) readProperty("isAggFilter");
    }
    public void setIsaggfilter(String isAggfilter){
    	writeProperty("isAggFilter", isAggfilter);
    }
    /**
     * Bean introspection names this pair "aggcondition" while the map key is "aggCondition", the
     * same case mismatch as the pair above.
     */
    public String getAggcondition(){
    	return (String) readProperty("aggCondition");
    }
    public void setAggcondition(String aggcondi){
    	writeProperty("aggCondition", aggcondi);
    }
    
    /**
     * The bean name "aggconditiondis" also differs in case from the stored key "aggConditiondis".
     */
    public String getAggconditiondis(){
    	return (String) readProperty("aggConditiondis");
    }
    public void setAggconditiondis(String aggcondidis){
    	writeProperty("aggConditiondis", aggcondidis);
    }
    
    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // The map is the object's live storage keyed by the literal accessor keys, including the
        // mixed-case isAggFilter entries, and writes into it skip writeProperty.
        return values;
    }

}
