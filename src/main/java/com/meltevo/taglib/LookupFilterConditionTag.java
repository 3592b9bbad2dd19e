/*
 * Renders a JSP tag that writes an HTML table of lookup-filter condition rows, followed by an
 * inline script that fills client-side lookup arrays and builds a Condition object. doStartTag
 * drives the whole flow. initParam resolves defaults and request attributes, and the schemetable
 * record for relatedId supplies the main and lookup object ids. The visible field lists of those
 * two objects feed val2type, val2label and objAllfields. Either the stored conditions
 * (getConditions, then convertCondition) or the request's conditionVals then pass through
 * setConditionValues and conditionWraper into the script. Per-tag state lives in fields that
 * doStartTag fills and that doEndTag and release clear.
 */
package com.meltevo.taglib;

import com.meltevo.dbu.oltp.TpSysLookupFilterCondition;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.query.service.QueryUtilService;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class LookupFilterConditionTag extends BodyTagSupport {
	private String id;
	private String name;
	private String maxRow;
	private String fldName;
	private String opName;
	private String valName;
	private String lkpName;
	private String relatedId;
	private String mainObjId;
	private String relatedObjId;
	private String showOptgroup;
	private String errorDetail;
	/**
	 * Row count parsed from maxRow in initParam, defaulting to 10; it drives both the table loop
	 * and the 'rows' key in conditionWraper.
	 */
	private int maxRows;
	private String mainObjName = "";
	private String relatedObjName = "";
	/**
	 * Visible fields of the main object, as maps read through the keys id, schemetableId,
	 * schemefieldType, labelName and schemefieldName. convertCondition appends relatedlist into
	 * this list, so the list-based script pieces must be written before it runs.
	 */
	private List<Map> list;
	private List<Map> relatedlist;
	private QueryUtilService queryUtilService;
	/**
	 * Filter logic text from the schemetable record, emitted as the 'filter' entry by
	 * convertCondition; it is reassigned on every doStartTag.
	 */
	String logicfilter = "";

	@Override
	public int doStartTag() throws JspException {
		try {
			// Created before initParam because initParam may call getObjectIdByPrefix on it.
			queryUtilService = new QueryUtilService();
			initParam();
			StringBuffer filterTable = new StringBuffer();
			// relatedId may already be "" here when initParam found no matching request attribute;
			// if the query returns no rows, get(0) throws and the catch below leaves the page
			// without any output from this tag.
			List<TpSysSchemetable> currentfields = queryUtilService.query(TpSysSchemetable.class,
					new StringBuilder("id='").append(escapeQuotes(relatedId)).append("'").toString());
			TpSysSchemetable currentfield = currentfields.get(0);
			// Overwrites any mainObjId given by the setter or resolved by prefix in initParam with
			// the record's own schemetable id.
			mainObjId = currentfield.getSchemetableId();
			mainObjName = queryUtilService.queryLabelNameByLanguage(mainObjId);
			list = queryUtilService.getObjectVisibleFields(mainObjId);
			relatedObjName = queryUtilService.queryLabelNameByLanguage(currentfield.getLookupObj());
			relatedlist = queryUtilService.getObjectVisibleFields(currentfield.getLookupObj());
			logicfilter = currentfield.getFilterLogic();
			JSONArray errdetails = null;
			// errorDetail is expected to be a JSON array of objects that carry an index and an
			// errmsg.
			if (!"".equals(errorDetail) && errorDetail != null) {
				errdetails = JSONArray.fromObject(errorDetail);
			}
			filterTable.append("<div id=\"errordisplay\" style='color:red'>");
			filterTable.append("</div>");
			
			filterTable.append(
					new StringBuilder("<table  ").append(StringUtils.isNotNullAndEmpty(id) ? "id='" + id + "'" : "")
							.append(StringUtils.isNotNullAndEmpty(name) ? "name='" + name + "'" : "").append(" >")
							.toString());
			filterTable.append(
					"<tr><th scope='col'></th><th scope='col'>字段</th><th scope='col'>运算符</th><th scope='col'>值/字段</th><th scope='col'></th><th scope='col'></th></tr>");

			// Rows are numbered from 1, while error entries use zero-based indexes, so index 0
			// attaches to row 1 and index 2 to row 3.
			for (int i = 1; i <= maxRows; i++) {
				JSONObject errjson = null;
				if (errdetails != null) {
					for (int k = 0; k < errdetails.size(); k++) {
						JSONObject tmpjobj = errdetails.getJSONObject(k);
						// The cast requires index to be a JSON integer; any other type throws and
						// aborts the whole render.
						if (((Integer) tmpjobj.get("index")).intValue() == (i - 1)) {
							errjson = tmpjobj;
							break;
						}
					}
				}
				// Only rows 1 and 2 start visible; with maxRows 10, rows 3 to 10 get display:none
				// until the client reveals them.
				filterTable.append(
						new StringBuilder("<tr id='frow").append(i).append("' ").append(i > 2 ? "style='display:none'" : "").append(">")
								.toString());
				filterTable.append(new StringBuilder("	<td><span class='textbox' id='f").append(i).append("' style='display:none'>").append(i)
						.append(".").append("</span></td>").toString());
				filterTable.append("	<td>");
				// Every control id is a prefix from paramNames plus the row number, for example
				// leftName3 and leftvalue3, which is how c.init finds them.
				filterTable.append(new StringBuilder("		<input id=\"leftName").append(i).append("\"  style='width:180px' name=\"leftName").append(i)
						.append("\"  title=\"leftName ").append(i).append("\" type=\"text\" readonly=\"readonly\"/>").toString());
				filterTable.append(new StringBuilder("		<input id=\"leftvalue").append(i).append("\"  name=\"leftvalue").append(i).append("\"  type=\"hidden\" />").toString());
				filterTable.append(new StringBuilder("		  <a href=\"#\" class='select_id' onclick=\"selectField(this)\" id=\"leftselect").append(i).append("\"><span class='select_id'>[select]</span></a>").toString());
				filterTable.append("	</td>");
				filterTable.append("	<td>");
				// Option values are the single-letter operator codes carried as 'op' in condition
				// data.
				filterTable.append(new StringBuilder("		<select class='operator' id='opName").append(i).append("' name='opName").append(i)
						.append("' title='operator ").append(i).append("' style='width:123px'>").toString());
				filterTable.append("			<option value=''>&nbsp;&nbsp;--无--</option>");
				filterTable.append("			<option value='e'>equals</option>");
				filterTable.append("			<option value='n'>not equals</option>");
				filterTable.append("			<option value='s'>starts with</option>");
				filterTable.append("			<option value='c'>contains</option>");
				filterTable.append("			<option value='k'>does not contain</option>");
				filterTable.append("			<option value='l'>less than</option>");
				filterTable.append("			<option value='g'>greater than</option>");
				filterTable.append("			<option value='m'>less or equal</option>");
				filterTable.append("			<option value='h'>greater or equal</option>");
				filterTable.append("			<option value='u'>includes</option>");
				filterTable.append("			<option value='x'>excludes</option>");
				filterTable.append("		</select>");
				filterTable.append("	</td>");
				filterTable.append("	<td>");
				// Changing value/field calls updateValueField with this row's valName and
				// rightfielddiv ids, which switches between the text input and the field picker.
				filterTable.append(new StringBuilder("		<select  id='valfld").append(i).append("' name='valfld")
						.append(i).append("' title='value/field ").append(i)
						.append("' style='width:123px'  onchange=\"updateValueField(this,'valName").append(i)
						.append("','rightfielddiv").append(i).append("')\">").toString());
				filterTable.append("			<option value='value'>value</option>");
				filterTable.append("			<option value='field'>field</option>");
				filterTable.append("		</select>");
				filterTable.append("	</td>");
				filterTable.append("	<td>");
				filterTable.append(
						new StringBuilder("		<input id=\"valName").append(i).append("\" maxlength=\"80\" style='width:180px' name=\"valName")
								.append(i).append("\" size=\"20\" title=\"Value ").append(i).append("\" type=\"text\"/>")
								.toString());
				filterTable.append(
						new StringBuilder("		<div id=\"rightfielddiv").append(i)
								.append("\"  name=\"rightfielddiv")
								.append(i)
								.append("\"   style='display:none'>")
								.toString());
				filterTable.append(new StringBuilder("		 <input id=\"rightName").append(i).append("\" style='width:180px' name=\"rightName").append(i).append("\"  title=\"rightfield ").append(i).append("\" type=\"text\"  readonly=\"readonly\"/>").toString());
				filterTable.append(new StringBuilder("		  <a href=\"#\" class='select_id' onclick=\"selectField(this)\" id=\"rightselect").append(i).append("\">[select]</a>").toString());
				filterTable.append(new StringBuilder("		 <input id=\"rightvalue").append(i).append("\"  name=\"rightvalue").append(i).append("\"   type=\"hidden\"  />").toString());
				filterTable.append("	    </div>");
				if (errjson != null){
					// The message goes through String.valueOf, so an entry without errmsg prints
					// the text null.
					filterTable.append(new StringBuilder("<div class=\"errorMsg\">").append(escapeHtml(errjson.get("errmsg"))).append("</div>").toString());
				}
				filterTable.append("	</td>");
				filterTable.append("	<td>");
				filterTable.append(new StringBuilder("		  <a href=\"#\" style=\"text-decoration: underline;\" class='clear_id' onclick=\"clearfield(this)\" id=\"clear").append(i).append("\">clear</a>").toString());
				filterTable.append("	</td>");
				filterTable.append("	</td>");
				filterTable.append("</tr>\r");
			}
			filterTable.append("</table>\r");
			filterTable.append("<div class=\"addRemoveControl booleanFilterTopMargin\">");
			filterTable.append("<a href=\"javascript:toggleBooleanFilter()\" id=\"bool_filter_toggle\">添加高级选项</a><br>");
			filterTable.append("<span id=\"bool_filter_span\" style=\"display: none\">");
			filterTable.append("<label for=\"bool_filter\">高级筛选条件:</label><br>");
			filterTable.append(
					"<input id=\"bool_filter\" maxlength=\"120\" name=\"bool_filter\" size=\"80\" type=\"text\"/>&nbsp;");
			filterTable.append(
					"<div id='errorMsg' style='display:none;' class='errorMsg'><strong>错误：</strong><span id='errorMsgDetail'></span></div>");
			filterTable.append("</a>");
			filterTable.append("<br>");
			filterTable.append("</span>");
			filterTable.append("</div>");
			// A null attribute becomes "", and the same value is echoed HTML-escaped into a hidden
			// input so it can be posted back.
			String conditionVals = (String) StringUtils
					.convertNullToEmpty(this.pageContext.getRequest().getAttribute("conditionVals"));
			filterTable.append(new StringBuilder(
					"<input type='hidden' id='conditionVals' name='conditionVals'  value='").append(escapeHtml(conditionVals))
							.append("'/>\r").toString());
			
			// ==========init data====================
			filterTable.append("<script>");
			filterTable.append("var val2type = new Array();");

			// val2type maps each field id to its field type for both objects, and the related list
			// is skipped when absent.
			filterTable.append(val2type(list));
			if (relatedlist != null) {
				filterTable.append(val2type(relatedlist));
			}
			filterTable.append("var val2objlabel = new Array();");
			// Object labels are keyed by object id, the same ids pushed into Allobjs below.
			filterTable.append(
					new StringBuilder("val2objlabel['").append(currentfield.getSchemetableId()).append("']='")
							.append(mainObjName).append("';").toString());
			filterTable.append(new StringBuilder("val2objlabel['").append(currentfield.getLookupObj()).append("']='")
					.append(relatedObjName).append("';").toString());

			filterTable.append("var val2label = new Array();");
			filterTable.append(val2label(list));
			if (relatedlist != null) {
				filterTable.append(val2label(relatedlist));
			}
			filterTable.append("var Allobjs = [];");
			filterTable.append(new StringBuilder("Allobjs.push('").append(currentfield.getSchemetableId()).append("');").toString());
			filterTable.append(new StringBuilder("Allobjs.push('").append(currentfield.getLookupObj()).append("');").toString());
			
			filterTable.append("var objAllfields = new Array();");
			filterTable.append("var objAllfieldsApi = new Array();");
			// Related fields are pushed into objAllfields before main fields, the reverse of the
			// order used for val2type and val2label.
			if (relatedlist != null) {
				filterTable.append(objAllfields(relatedlist));
			}
			filterTable.append(objAllfields(list));
			// paramNames lists the element id prefixes c.init uses; lkpName is inserted unescaped,
			// "flkp" by default.
			filterTable.append(new StringBuilder(
					"var paramNames = ['leftName','leftvalue','opName','valfld','valName','rightfielddiv','rightName','rightvalue','")
							.append(lkpName).append("','bool_filter'];").toString());
			// Stored conditions are used only when relatedId is set and nothing was posted back,
			// so a posted conditionVals always takes precedence.
			if (StringUtils.isNotNullAndEmpty(relatedId) && StringUtils.isNullOrEmpty(conditionVals)) {
				List<TpSysLookupFilterCondition> conditionList = getConditions(relatedId);
				if (conditionList.size() > 0) {

					filterTable.append(setConditionValues(convertCondition(conditionList)));

				} else {
					// With no stored conditions, conditionVals is empty here, so the wrapper
					// carries only rows, ids and errorMsg.
					filterTable.append(setConditionValues(conditionVals));
				}
			} else {
				filterTable.append(setConditionValues(conditionVals));
			}

			filterTable.append("greyLink('fRemoveRowLink');\r");
			filterTable.append("unGreyLink('fAddRowLink');\r");
			filterTable.append("onLoadCriteria();\r");
			filterTable.append("</script>\r");
			// All markup is buffered and written in one call, so an exception anywhere above
			// leaves no partial table on the page.
			this.pageContext.getOut().write(filterTable.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 1 is the value of EVAL_BODY_INCLUDE, so the tag body is evaluated into the page.
		return 1;
	}

	// Doubles single quotes so the value stays inside its quoted literal in the query condition
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Null input becomes "null" through String.valueOf, and each of the five markup characters is
	 * replaced, so O'Neil becomes O&#39;Neil.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Prepares text for a single-quoted script literal. Angle brackets and & become unicode
	 * escapes so a value such as </script> cannot end the script element, and U+2028 and U+2029
	 * are escaped because they end a line inside older script string literals.
	 */
	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			case '&': sb.append("\\u0026"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	public List<TpSysLookupFilterCondition> getConditions(String relatedId) {
		// Sets ordering on the shared service before querying so conditions come back in seq
		// order.
		queryUtilService.addOrdering("seq","asc");
		return queryUtilService.query(TpSysLookupFilterCondition.class, new StringBuilder("parentid='").append(escapeQuotes(relatedId)).append("'").toString());
	}

	/**
	 * Builds single-quoted pseudo-JSON such as
	 * {'data':[{'leftvalue':'T1-F9','op':'e','valfld':'value','val':'x','rightvalue':''}],'filter':'1
	 * AND 2'}. Each condition is matched to the first field in list whose id equals its left
	 * field, and a condition whose left field is not found produces no entry.
	 */
	public String convertCondition(List<TpSysLookupFilterCondition> conditionList) {
		StringBuffer sb = new StringBuffer();
		if (relatedlist != null) {
			// Mutates the shared list, so after this call list holds fields from both objects and
			// right fields can come from either.
			list.addAll(relatedlist);
		}
		sb.append("{'data':[");
		for (int i = 0; i < conditionList.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				String fieldId = list.get(j).get("id").toString();
				if (conditionList.get(i).getLeftField().equals(fieldId)) {
					String tableId = list.get(j).get("schemetableId").toString();
					TpSysLookupFilterCondition c = conditionList.get(i);
					// Backslash-escapes quotes on the entity itself, so a value of O'Neil is
					// emitted as O\'Neil inside the single-quoted literal.
					if(c.getValue()!=null && c.getValue().indexOf("'")!=-1){
						c.setValue(c.getValue().replace("'", "\\'"));
					}
					// For field comparisons the right field is looked up the same way; when it is
					// not found, rightvalue is just "-".
					if ("field".equals(c.getValueField())) {
						String righttableId = "";
						String rightfieldId = "";
						for (int k = 0; k < list.size(); k++) {
							String fieldIdk = list.get(k).get("id").toString();
							if (conditionList.get(i).getRightField().equals(fieldIdk)) {
								righttableId = list.get(k).get("schemetableId").toString();
								rightfieldId = fieldIdk;
								break;
							}
						}
						sb.append(new StringBuilder("{'leftvalue':'").append(tableId).append("-").append(fieldId)
								.append("','op':'").append(c.getOperator()).append("','valfld':'")
								.append(c.getValueField()).append("','val':'")
								.append(c.getValue() == null ? "" : c.getValue()).append("','rightvalue':'")
								.append(righttableId).append("-").append(rightfieldId).append("'},").toString());
						// Leaves the field search once an entry is written, so each condition
						// yields at most one entry.
						break;
					}
					sb.append(new StringBuilder("{'leftvalue':'").append(tableId).append("-").append(fieldId)
							.append("','op':'").append(c.getOperator()).append("','valfld':'").append(c.getValueField())
							.append("','val':'")
							.append(c.getValue() == null ? "" : c.getValue())
							.append("','rightvalue':'").append("'},").toString());
					break;
				}
			}
		}
		// Drops the comma after the last entry, so {..},{..}, becomes {..},{..}.
		sb.deleteCharAt(sb.length() - 1);
		sb.append("],");
		if (conditionList.size() > 0) {
			sb.append(new StringBuilder("'filter':'").append((logicfilter == null ? "" : logicfilter)).append("'").toString());
		}
		sb.append("}");
		System.out.println(sb.toString());
		return sb.toString();
	}

	/**
	 * Produces the object literal passed to new Condition. A non-empty conValues contributes
	 * 'data' and 'filter', and rows, mainObjId, relatedObjId, relatedId and errorMsg are always
	 * added.
	 */
	public String conditionWraper(String conValues) {
		String conValuesWrap = "{";
		if (StringUtils.isNotNullAndEmpty(conValues)) {
			JSONObject condition = JSONObject.fromObject(conValues);
			// data is inserted as raw JSON text rather than a string, with only < and > replaced
			// by unicode escapes.
			conValuesWrap += ("'data'" + ":" + condition.getString("data").replace("<", "\\u003c").replace(">", "\\u003e") + ",");
			conValuesWrap += ("'filter'" + ":'" + escapeJs(condition.getString("filter")) + "',");
		}

		conValuesWrap += ("'rows'" + ":" + this.maxRows + ",");
		conValuesWrap += ("'mainObjId'" + ":'" + escapeJs(mainObjId) + "',");
		conValuesWrap += ("'relatedObjId'" + ":'" + escapeJs(StringUtils.convertNullToEmpty(relatedObjId)) + "',");
		conValuesWrap += ("'relatedId'" + ":'" + escapeJs(relatedId) + "',");
		conValuesWrap += ("'errorMsg'" + ":'"
				+ escapeJs(StringUtils.convertNullToEmpty(this.pageContext.getRequest().getAttribute("errorMsg"))) + "'");
		conValuesWrap += "}";
		return conValuesWrap;
	}

	/**
	 * Each call begins with an OBJECT_ID entry, so calling it for both lists only reassigns that
	 * key; a field map missing id or schemefieldType throws on toString.
	 */
	public String val2type(List<Map> fieldList) {
		String js = "val2type['OBJECT_ID'] = 'EntityId';";
		for (Map field : fieldList) {
			js += "val2type['" + field.get("id").toString() + "']='" + field.get("schemefieldType").toString() + "';";
		}
		return js;
	}
	
	public String val2label(List<Map> fieldList) {
		String js = "";
		js += "val2label['OBJECT_ID'] = 'EntityId';";
		for (Map field : fieldList) {
			js += "val2label['" + field.get("id").toString() + "']='" + field.get("labelName").toString() + "';";
		}
		return js;
	}
	
	/**
	 * The pushed "tableId-fieldId" pairs use the same format as leftvalue and rightvalue in
	 * convertCondition, and objAllfieldsApi maps each field id to its schemefieldName.
	 */
	public String objAllfields(List<Map> fieldList) {
		String js = "";
		for (Map field : fieldList) {
			js += "objAllfields.push('" + field.get("schemetableId").toString() + "-" + field.get("id").toString() + "');";
			js += "objAllfieldsApi['" + field.get("id").toString() + "']='" + field.get("schemefieldName").toString() + "';";
		}
		return js;
	}

	/**
	 * The emitted script relies on paramNames already being declared earlier in the same script
	 * block, as doStartTag arranges.
	 */
	public String setConditionValues(String conValues) {

		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder("var c = new Condition(").append(conditionWraper(conValues)).append(");\r").toString());
		sb.append("c.init(paramNames);\r");
		return sb.toString();
	}

	public static void main(String[] args) {
	}

	/**
	 * Applies defaults and resolves attribute-name parameters; it must run after queryUtilService
	 * is created and before anything reads relatedId or errorDetail.
	 */
	public void initParam() {
		maxRows = 10;
		if (StringUtils.isNotNullAndEmpty(maxRow)) {
			try {
				// A non-numeric maxRow leaves the default, so "abc" gives 10 and "5" gives 5.
				maxRows = Integer.parseInt(maxRow);
			} catch (Exception e) {
			}
		}
		if (StringUtils.isNullOrEmpty(fldName)) {
			fldName = "fcol";
		}
		if (StringUtils.isNullOrEmpty(opName)) {
			opName = "fop";
		}
		if (StringUtils.isNullOrEmpty(valName)) {
			valName = "fval";
		}
		if (StringUtils.isNullOrEmpty(lkpName)) {
			lkpName = "flkp";
		}
		// When only one of id and name is given, the other copies it, so both attributes appear on
		// the table.
		if (StringUtils.isNotNullAndEmpty(id) && StringUtils.isNullOrEmpty(name)) {
			name = id;
		}
		if (StringUtils.isNotNullAndEmpty(name) && StringUtils.isNullOrEmpty(id)) {
			id = name;
		}

		// A three-character mainObjId is treated as an object prefix and replaced by the full id.
		if (StringUtils.isNotNullAndEmpty(mainObjId) && mainObjId.length() == 3) {
			mainObjId = queryUtilService.getObjectIdByPrefix(mainObjId);
		}

		// The relatedId attribute holds the name of a request attribute, not the id itself; a
		// missing or empty attribute turns relatedId into "".
		if (StringUtils.isNotNullAndEmpty(relatedId)) {
			if (StringUtils.isNotNullAndEmpty(this.pageContext.getRequest().getAttribute(relatedId))) {
				relatedId = (String) this.pageContext.getRequest().getAttribute(relatedId);
			} else {
				relatedId = "";
			}
			System.out.println(new StringBuilder("relatedId====================>").append(relatedId).toString());
		}
		// errorDetail is resolved through a request attribute the same way, becoming "" when that
		// attribute is absent.
		if (StringUtils.isNotNullAndEmpty(errorDetail)) {
			if (StringUtils.isNotNullAndEmpty(this.pageContext.getRequest().getAttribute(errorDetail))) {
				errorDetail = (String) this.pageContext.getRequest().getAttribute(errorDetail);
			} else {
				errorDetail = "";
			}
		}
	}

	/**
	 * Clears the same per-tag state as doEndTag; logicfilter and queryUtilService are not cleared
	 * here but are reassigned on the next doStartTag.
	 */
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
	 * Clears tag state so a reused instance starts clean, and EVAL_PAGE lets the rest of the page
	 * render.
	 */
	@Override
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
		return EVAL_PAGE;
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

	/**
	 * Takes the name of a request attribute, which initParam swaps for that attribute's value.
	 */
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

	/**
	 * Like relatedId, this holds a request attribute name that initParam resolves to the JSON
	 * error text.
	 */
	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}

}
