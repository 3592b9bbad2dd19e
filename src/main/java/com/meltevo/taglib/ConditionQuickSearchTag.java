/*
 * Renders a filter-criteria editor as HTML and script from a JSP body tag. doStartTag creates the
 * query service, lets initParam fill in defaults and resolve ids through request attributes, and
 * loads the visible fields of the main object and of an optional related object. It then builds
 * one buffer: a table of rows, each with a field select, an operator select, a value input and a
 * lookup link, followed by add/remove links, a boolean-filter input, a hidden conditionVals field
 * and a script that builds a Condition. That script's data comes either from the request's
 * conditionVals or from saved conditions loaded by relatedId. doEndTag and release clear every
 * attribute and derived field.
 */
package com.meltevo.taglib;

import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.LocalUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Attributes arrive as Strings through the setters; maxRows, the names, the labels and the field
 * lists are derived during doStartTag and wiped in doEndTag, so a reused instance must get its
 * attributes set again.
 */
public class ConditionQuickSearchTag extends BodyTagSupport {

	private String id;
	private String name;
	/**
	 * Raw attribute text; initParam parses it into maxRows, which stays 10 when it is empty or not
	 * an integer.
	 */
	private String maxRow;
	/**
	 * fldName, opName, valName and lkpName are id prefixes; every row element id is prefix plus
	 * row number, e.g. fcol3, fop3, fval3, flkp3 with the defaults.
	 */
	private String fldName;
	private String opName;
	private String valName;
	private String lkpName;
	private String relatedId;
	/**
	 * mainObjId and relatedObjId may hold the name of a request attribute, a three-character
	 * prefix or an object id; both are resolved before their fields are loaded.
	 */
	private String mainObjId;
	private String relatedObjId;
	/**
	 * Only the exact string "true" wraps each field group in an optgroup.
	 */
	private String showOptgroup;
	/**
	 * Names a request attribute holding a JSON array of objects with a zero-based "index" row and
	 * an "errmsg" text.
	 */
	private String errorDetail;
	private int maxRows;
	private String mainObjName = "";
	private String relatedObjName = "";
	/**
	 * Maps with "id", "labelName" and "schemefieldType"; convertCondition appends relatedlist to
	 * this list, so it may hold both objects' fields after that call.
	 */
	private List<Map> list;
	private List<Map> relatedlist;

	private QueryUtilService queryUtilService;

	public int doStartTag() throws JspException {
		try {

			// Created before initParam because initParam needs it to turn a prefix into an object
			// id.
			queryUtilService = new QueryUtilService();
			initParam();

			StringBuffer filterTable = new StringBuffer();
			mainObjName = queryUtilService.queryLabelNameByLanguage(mainObjId);
			list = queryUtilService.getObjectVisibleFields(mainObjId);
			JSONArray errdetails = null;
			// An empty or missing errorDetail leaves errdetails null, so no row shows an error.
			if (!"".equals(errorDetail) && errorDetail != null) {
				errdetails = JSONArray.fromObject(errorDetail);
			}
			if (StringUtils.isNotNullAndEmpty(relatedObjId)) {
				// Resolved the same way as mainObjId: attribute lookup first, then prefix lookup
				// when the result is three characters long.
				if (StringUtils.isNotNullAndEmpty(pageContext.getRequest().getAttribute(relatedObjId))) {
					relatedObjId = (String) pageContext.getRequest().getAttribute(relatedObjId);
				}
				if (relatedObjId.length() == 3) {
					relatedObjId = queryUtilService.getObjectIdByPrefix(relatedObjId);
				}
				relatedObjName = queryUtilService.queryLabelNameByLanguage(relatedObjId);
				relatedlist = queryUtilService.getObjectVisibleFields(relatedObjId);
			}

			filterTable.append("<table class='declarativeFilterTable' " + (StringUtils.isNotNullAndEmpty(id) ? "id='"+ id + "'" :"")+ (StringUtils.isNotNullAndEmpty(name) ? "name='"+ name+ "'" : "") +">");
			filterTable.append("\t<tr><th scope='col'></th><th scope='col'>"
					+ LocalUtils.getMessage("label.field") + "</th><th scope='col'>"
					+ LocalUtils.getMessage("label.operate")+ "</th><th scope='col'>" + LocalUtils.getMessage("value") + "</th></tr>");

			// Rows run from 1 to maxRows, and rows after the fifth start hidden; with maxRow 8,
			// rows 6 to 8 get display:none. A maxRows of zero or less produces only the header
			// row.
			for (int i = 1; i <= maxRows; i++) {
				JSONObject errjson = null;
				if (errdetails != null) {
					for (int k = 0; k < errdetails.size(); k++) {
						JSONObject tmpjobj = errdetails.getJSONObject(k);
						// The row counter is one-based and the error index zero-based, hence i -
						// 1. An index that is not an Integer fails the cast, and the outer catch
						// then drops all output.
						if (((Integer) tmpjobj.get("index")) == i - 1) {
							errjson = tmpjobj;
							break;
						}
					}
				}

				filterTable.append("<tr id='frow" + i + "' " + (i > 5? "style='display:none'" :"") + ">");
				filterTable.append("\t<td><span class='textbox' id='f" + i + "' style='display:none'>" + i + 
						".</span></td>");

				filterTable.append("\t<td>");
				// The change handler receives the operator and lookup ids of the same row, so the
				// prefixes must match the ones in paramNames.
				filterTable.append("\t\t<select id='" + fldName + i + "' name='" + fldName + i + "' onchange=\"updateOperator(this, '" + opName
						+ i + "', '" + lkpName + i + "');selectNotNone('" + opName + i + "')\" title=''>");
				filterTable.append("\t\t\t<option value=''>&nbsp;&nbsp;" + LocalUtils.getMessage("select.nullvalue") + "</option>");
				// Related-object fields are listed before the main object's fields and are not
				// filtered by field type.
				if(relatedlist != null){
					if(showOptgroup != null && showOptgroup.equals("true") && relatedlist.size() > 0){
						filterTable.append("\t\t<optgroup style=\"font-size:9px;text-decoration:none;\" label=\""+relatedObjName+":Info\">");	
					}
					for (int j = 0; j < relatedlist.size(); j++) {
						filterTable.append("\t\t<option value='"+ (String) relatedlist.get(j).get("id")+ "'>"	+ (String) relatedlist.get(j).get("labelName")+ "</option>");
					}
					if(showOptgroup != null && showOptgroup.equals("true") && relatedlist.size() > 0){
						filterTable.append("\t\t</optgroup>");	
					}
				}
				
				if(showOptgroup != null && showOptgroup.equals("true") && list.size() > 0){
					filterTable.append("\t\t<optgroup style=\"font-size:9px;text-decoration:none;\" label=\""+mainObjName+":Info\">");	
				}
				for (int j = 0; j < list.size(); j++) {
					// Main-object fields of type "A" or "J" are left out of the select. They still
					// reach val2type and convertCondition through list.
					if(("A".equals((String) list.get(j).get("schemefieldType"))) || ("J".equals((String) list.get(j).get("schemefieldType")))){
						
					}else {
						filterTable.append("<option value='"+ (String) list.get(j).get("id")+ "'>" + (String) list.get(j).get("labelName")+ "</option>");
					}
				}
				
				if(showOptgroup != null && showOptgroup.equals("true") && list.size() > 0){
					filterTable.append("\t\t</optgroup>");	
				}
				filterTable.append("\t\t</select>");
				filterTable.append("\t</td>");
				filterTable.append("\t<td>");
				filterTable.append("\t\t<select class='operator' id='" + opName + i + "' name='" + opName + i + "' title='operator " + i
						+ "' style='width:123px'>");
				filterTable
						.append("\t\t\t<option value=''>&nbsp;&nbsp;" + LocalUtils.getMessage("select.nullvalue") + "</option>");
				// Each operator is sent as a one-letter code; the labels are fixed English text,
				// not looked up by language.
				filterTable.append("\t\t\t<option value='e'>equals</option>");
				filterTable.append("\t\t\t<option value='n'>not equals</option>");
				filterTable.append("\t\t\t<option value='s'>starts with</option>");
				filterTable.append("\t\t\t<option value='c'>contains</option>");
				filterTable.append("\t\t\t<option value='k'>does not contain</option>");
				filterTable.append("\t\t\t<option value='l'>less than</option>");
				filterTable.append("\t\t\t<option value='g'>greater than</option>");
				filterTable.append("\t\t\t<option value='m'>less or equal</option>");
				filterTable.append("\t\t\t<option value='h'>greater or equal</option>");
				filterTable.append("\t\t\t<option value='u'>includes</option>");
				filterTable.append("\t\t\t<option value='x'>excludes</option>");
				filterTable.append("\t\t</select>");
				filterTable.append("\t</td>");

				filterTable.append("\t<td>");
				filterTable.append("\t\t<input id=\"" + valName + i + "\" maxlength=\"80\" name=\"" + valName + i + "\" size=\"20\" "
						+ "title=\"Value " + i + "\" type=\"text\"/>");
				// Only the row whose zero-based index matches gets the escaped message under its
				// value input.
				if (errjson != null) {
					filterTable.append("<div class=\"errorMsg\">" + escapeHtml(errjson.get("errmsg")) + "</div>");
				}
				filterTable.append("\t</td>");

				filterTable.append("\t<td>");
				filterTable.append("\t\t<span id=\"" + lkpName + i + "\" style='display:none'><a href=\"javascript:openFilterLc('" + fldName
						+ i + "', '" + valName + i + "')\">[" + LocalUtils.getMessage("label.search") + "] </a></span>");
				filterTable.append("\t</td>");
				filterTable.append("\t<td>");
				// The "and" label appears only on rows 1 to 4; every later row gets a blank cell.
				if (i < 5) {
					filterTable.append("\t\t<span id=\"and" + i + "\" class='textbox'  style='visibility:visible'>" + LocalUtils.getMessage("and")
							+ "</span>");
				} else {
					filterTable.append("&nbsp;");
				}
				filterTable.append("\t</td>");
				filterTable.append("</tr>\r");

			}
			filterTable.append("</table>\r");

			// Starts hidden; the script at the end greys the remove link and enables the add link.
			filterTable.append("<span class=\"addRemoveControl\" id=\"frowButtons\" style=\"display: none\" >");
			filterTable
					.append("<a href=\"javascript:addRow%28%29%3B\" id=\"fAddRowLink\">" + LocalUtils.getMessage("addrow") + "</a>");
			filterTable.append("<span  class=\"greyedLink\" id=\"fAddRowLinkGreyed\">" + LocalUtils.getMessage("addrow")
					+ "</span>&nbsp;<a href=\"javascript:removeRow%28%29%3B\" id='fRemoveRowLink'>" + LocalUtils.getMessage("deleterow")
					+ "</a>");
			filterTable.append("<span  class=\"greyedLink\" id=\"fRemoveRowLinkGreyed\">" + LocalUtils.getMessage("deleterow") + "</span>");
			filterTable.append("</span>");

			// advance filter
			filterTable.append("<div class=\"addRemoveControl booleanFilterTopMargin\" >");
			filterTable
					.append("<a href=\"javascript:toggleBooleanFilter()\" id=\"bool_filter_toggle\">" + LocalUtils.getMessage("addadvancedconditions") + "</a><br>");
			filterTable.append("<span id=\"bool_filter_span\" style=\"display: none\">");
			filterTable.append("<label for=\"bool_filter\">" + LocalUtils.getMessage("advancedconditions") + ":</label><br>");
			filterTable.append("<input id=\"bool_filter\" maxlength=\"120\" name=\"bool_filter\" " + "size=\"80\" type=\"text\"/>&nbsp;");
			filterTable.append("<div id='errorMsg' style='display:none;' class='errorMsg'><strong>"+ LocalUtils.getMessage("error") + "\uff1a</strong><span id='errorMsgDetail'></span></div>");
			filterTable.append("</a>");
			filterTable.append("</span>");
			filterTable.append("</div>");

			// A missing attribute becomes an empty string. The value is echoed HTML-escaped so it
			// cannot end the single-quoted attribute.
			String conditionVals = (String) StringUtils.convertNullToEmpty(pageContext.getRequest().getAttribute("conditionVals"));
			filterTable.append("<input type='hidden' id='conditionVals' name='conditionVals'  value='" + escapeHtml(conditionVals) + "'/>\r");
			filterTable.append("<script>");
			filterTable.append("var val2type = new Array();");
			// Type entries for related fields follow those of the main object, matching the order
			// of the select options.
			filterTable.append(QueryUtils.val2type(list));
			if(relatedlist != null){
				filterTable.append(QueryUtils.val2type(relatedlist));
			}
			// paramNames is declared before setConditionValues output because the generated
			// c.init(paramNames) reads it.
			filterTable.append("var paramNames = ['"+fldName+ "','"+opName+"','"+ valName+ "','"+ lkpName+ "','bool_filter'];");
			// Saved conditions are used only when relatedId resolved to a value and the request
			// carried no conditionVals. If nothing is saved, the empty conditionVals is passed on,
			// and the Condition still receives rows and ids.
			if(StringUtils.isNotNullAndEmpty(relatedId) && StringUtils.isNullOrEmpty(conditionVals)){
				List<TpSysCondition> conditionList = getConditions(relatedId);
				if(conditionList.size() > 0 ){
					filterTable.append(setConditionValues(convertCondition(conditionList)));
				}else{
					filterTable.append(setConditionValues(conditionVals));
				}	
			}else{
				filterTable.append(setConditionValues(conditionVals));	
			}
			filterTable.append("greyLink('fRemoveRowLink');\r");
			filterTable.append("unGreyLink('fAddRowLink');\r");
			filterTable.append("onLoadCriteria();\r");	
			filterTable.append("</script>\r");
			// Written in one call at the end, so a failure anywhere above writes nothing for this
			// tag.
			pageContext.getOut().write(filterTable.toString());

		} catch (Exception e) {
			// The exception is only printed; the tag still returns EVAL_BODY_INCLUDE and the page
			// continues.
			e.printStackTrace();
		}
		return TagSupport.EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Uses the service created in doStartTag and orders results by seq ascending. Single quotes in
	 * the id are doubled before it is placed in the query text.
	 */
	public List<TpSysCondition> getConditions(String relatedId){
		queryUtilService.addOrdering("seq", "asc");
		// quotes are doubled so the id cannot break out of the literal
		String safeRelatedId = relatedId == null ? null : relatedId.replace("'", "''");
		return queryUtilService.query(TpSysCondition.class,"relatedId='"+safeRelatedId+"'");
	}
	
	/**
	 * Builds single-quoted object text with one data entry per saved condition whose fieldId
	 * matches a field in list. Conditions on fields not in list are dropped. For example, field
	 * f1, operator e and value O'Neil give {'fieldId':'f1','op':'e','val':'O\'Neil'}. The value is
	 * changed on the condition object itself. The filter comes from the first condition only.
	 */
	public String convertCondition(List<TpSysCondition> conditionList){
		StringBuffer sb = new StringBuffer();
		if(relatedlist != null){
			// Related fields are merged in so conditions on them also match; this grows list
			// itself.
			list.addAll(relatedlist);
		}
		sb.append("{'data':[");
		for (int i = 0; i < conditionList.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				String fieldId = list.get(j).get("id").toString();
				if(conditionList.get(i).getFieldId().equals(fieldId)){
					TpSysCondition c = conditionList.get(i);
					if(c.getValue()!= null && c.getValue().indexOf("'") != -1){
						c.setValue(c.getValue().replace("'", "\\'"));
					}
					sb.append("{'fieldId':'"+fieldId+"','op':'"+c.getOperator()+"','val':'"+(c.getValue()==null?"":c.getValue())+"'},");
				}
			}
			
		}
		// drop the trailing comma of the last entry
		if(sb.charAt(sb.length()-1) == ','){
			sb.deleteCharAt(sb.length()-1);
		}
		sb.append("],");
		// With an empty condition list no 'filter' key is written, leaving a trailing comma after
		// the data array.
		if(conditionList.size() > 0){
			sb.append("'filter':'" + (conditionList.get(0).getBoolFilter()==null?"":conditionList.get(0).getBoolFilter())+"'");
		}
		sb.append("}");
		System.out.println(sb.toString());
		return sb.toString();
	}
	
	public String conditionWraper(String conValues){
		String conValuesWrap = "{";
		if(StringUtils.isNotNullAndEmpty(conValues)){
			JSONObject condition = JSONObject.fromObject(conValues);
			String data = JSONArray.fromObject(condition.get("data")).toString().replace("<", "\\u003c");
			conValuesWrap +=  "'data':"+data + ",";
			conValuesWrap +=  "'filter':'"+escapeJsString(condition.getString("filter"))+"',";
		}
		conValuesWrap += "'rows':"+maxRows+",";
		conValuesWrap += "'mainObjId':'"+escapeJsString(mainObjId)+"',";
		conValuesWrap += "'relatedObjId':'"+escapeJsString(StringUtils.convertNullToEmpty(relatedObjId))+"',";
		conValuesWrap += "'relatedId':'"+escapeJsString(relatedId)+"',";
		conValuesWrap += "'errorMsg':'"+escapeJsString(StringUtils.convertNullToEmpty(pageContext.getRequest().getAttribute("errorMsg")))+"'";
		conValuesWrap += "}";
		return conValuesWrap;
	}

	/**
	 * String.valueOf turns null into the text "null". The five characters that can end an HTML
	 * attribute or start a tag are replaced by entities.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Emits two script statements; c.init relies on the paramNames variable written earlier in the
	 * same script.
	 */
	public String setConditionValues(String conValues) {
		StringBuffer sb = new StringBuffer();
		sb.append("var c = new Condition("+conditionWraper(conValues) + ");\r");
		sb.append("c.init(paramNames);\r");
		return sb.toString();
	}

	public static void main(String[] args) {
	}

	/**
	 * Called once per doStartTag after the service exists. It fills in defaults, mirrors id and
	 * name into each other when only one is given, and replaces attribute names with request
	 * attribute values.
	 */
	public void initParam() {
		maxRows = 10;
		if (StringUtils.isNotNullAndEmpty(maxRow)) {
			try {
				// A value that does not parse leaves the default of 10; a negative number is
				// accepted and yields no rows.
				maxRows = Integer.parseInt(maxRow);
			} catch (Exception e) {
				// do nothing
			}
		}
		if(StringUtils.isNullOrEmpty(fldName)){
			fldName="fcol";
		}
		if(StringUtils.isNullOrEmpty(opName)){
			opName="fop";
		}
		if(StringUtils.isNullOrEmpty(valName)){
			valName="fval";
		}
		if(StringUtils.isNullOrEmpty(lkpName)){
			lkpName="flkp";
		}
		if(StringUtils.isNotNullAndEmpty(id) && StringUtils.isNullOrEmpty(name)){
			name = id;
		}
		if(StringUtils.isNotNullAndEmpty(name) && StringUtils.isNullOrEmpty(id)){
			id = name;
		}
		if(StringUtils.isNotNullAndEmpty(pageContext.getRequest().getAttribute(mainObjId))){
			mainObjId = (String) pageContext.getRequest().getAttribute(mainObjId);
		}
		// A three-character value is taken as a prefix and swapped for the full object id.
		if(StringUtils.isNotNullAndEmpty(mainObjId) && mainObjId.length() == 3){
			mainObjId = queryUtilService.getObjectIdByPrefix(mainObjId);
		}

		if (StringUtils.isNotNullAndEmpty(relatedId)) {
			if(StringUtils.isNotNullAndEmpty(pageContext.getRequest().getAttribute(relatedId))){
				relatedId = (String) pageContext.getRequest().getAttribute(relatedId);
			}else{
				// A relatedId with no matching request attribute becomes empty, which later skips
				// loading saved conditions.
				relatedId="";
			}
		}
		if(StringUtils.isNotNullAndEmpty(errorDetail)){
			if(StringUtils.isNotNullAndEmpty(pageContext.getRequest().getAttribute(errorDetail))){
				errorDetail = (String) pageContext.getRequest().getAttribute(errorDetail);
			}else{
				// The same indirection as relatedId: with no matching attribute errorDetail is
				// emptied, so no row errors are shown.
				errorDetail="";
			}
		}
	}

	@Override
	public void release() {
		super.release();
		id = null;
		name = null;
		maxRow = null;
		fldName = null;
		opName = null;
		valName = null;
		lkpName = null;
		relatedId = null;
		mainObjId = null;
		errorDetail = null;
		relatedObjId = null;
		showOptgroup = null;
		maxRows = 10;
		mainObjName = null;
		relatedObjName = null;
		list = null;
		relatedlist = null;
	}
	
	/**
	 * Clearing here is what keeps one page's attributes and field lists from reaching the next use
	 * of the instance; EVAL_PAGE lets the rest of the page run.
	 */
	public int doEndTag() throws JspException {
		id = null;
		name = null;
		maxRow = null;
		fldName = null;
		opName = null;
		valName = null;
		lkpName = null;
		relatedId = null;
		mainObjId = null;
		relatedObjId = null;
		showOptgroup = null;
		maxRows = 10;
		mainObjName = null;
		relatedObjName = null;
		errorDetail = null;	
		list = null;
		relatedlist = null;
		return TagSupport.EVAL_PAGE;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}

	public String getMainObjId() {
		return mainObjId;
	}

	public void setMainObjId(String mainObjId) {
		this.mainObjId = mainObjId;
	}

	public String getRelatedObjId() {
		return relatedObjId;
	}

	public void setRelatedObjId(String relatedObjId) {
		this.relatedObjId = relatedObjId;
	}
	
	public String getShowOptgroup() {
		return showOptgroup;
	}

	public void setShowOptgroup(String showOptgroup) {
		this.showOptgroup = showOptgroup;
	}

	public String getMaxRow() {
		return maxRow;
	}

	public void setMaxRow(String maxRow) {
		this.maxRow = maxRow;
	}

	public String getFldName() {
		return fldName;
	}

	public void setFldName(String fldName) {
		this.fldName = fldName;
	}

	public String getOpName() {
		return opName;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public String getValName() {
		return valName;
	}

	public void setValName(String valName) {
		this.valName = valName;
	}

	public String getLkpName() {
		return lkpName;
	}

	public void setLkpName(String lkpName) {
		this.lkpName = lkpName;
	}

	public String getErrorDetail() {
		return errorDetail;
	}

	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}

}
