/*
 * Renders a JSP filter-condition editor: an HTML table of numbered rows, each with a field select,
 * an operator select, a value box, a hidden lookup link and an "and" label, followed by
 * add/remove-row links, an advanced boolean-filter input, a hidden conditionVals field and an
 * inline script. doStartTag first calls initParam to fill default names and resolve
 * request-attribute indirections, loads the visible fields of the main object and, optionally, a
 * related object through QueryUtilService, then builds all markup in one buffer and writes it to
 * the page. Initial values come from the conditionVals request attribute or, when a relatedId
 * resolves and no such values exist, from saved TpSysCondition records reshaped by
 * convertCondition. setConditionValues wraps either source into a script call, and doEndTag and
 * release reset the fields for the next use of the instance.
 */
package com.meltevo.taglib;

import com.meltevo.common.SysConstant;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.LocalUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 过滤条件标签
 */
public class ConditionTag extends BodyTagSupport {

	private String id;
	private String name;
	/**
	 * Raw text of the row-count attribute; initParam parses it into maxRows.
	 */
	private String maxRow;
	/**
	 * Prefix for the field select ids; the row number is appended, so the default "fcol" gives
	 * "fcol1" to "fcol10" for ten rows.
	 */
	private String fldName;
	private String opName;
	private String valName;
	private String lkpName;
	/**
	 * Given as the name of a request attribute; initParam replaces it with that attribute's value,
	 * or with "" when the attribute is missing.
	 */
	private String relatedId;
	private String mainObjId;
	private String relatedObjId;
	private String showOptgroup;
	/**
	 * Also names a request attribute, whose value is a JSON array of objects carrying "index"
	 * (zero-based row) and "errmsg".
	 */
	private String errorDetail;
	/**
	 * Number of rows rendered, 10 unless maxRow parses to another integer.
	 */
	private int maxRows;
	private String mainObjName = "";
	private String relatedObjName = "";

	/**
	 * Visible field maps of the main object, read by key "id", "labelName" and "schemefieldType".
	 */
	private List<Map> list;
	private List<Map> relatedlist;

	/**
	 * Created at the start of each doStartTag; getConditions uses this instance.
	 */
	private QueryUtilService queryUtilService;

	@SuppressWarnings("unchecked")
	@Override
	public int doStartTag() throws JspException {
		try {
			// Must exist before initParam, which may call it to turn a three-character prefix into
			// an object id.
			this.queryUtilService = new QueryUtilService();

			initParam();

			StringBuffer filterTable = new StringBuffer();

			mainObjName = queryUtilService.queryLabelNameByLanguage(mainObjId);
			list = queryUtilService.getObjectVisibleFields(mainObjId);

			JSONArray errdetails = null;

			// errdetails stays null when no error JSON was resolved, so the per-row lookup below
			// is skipped.
			if (!"".equals(errorDetail) && errorDetail != null) {
				errdetails = JSONArray.fromObject(errorDetail);
			}

			if (StringUtils.isNotNullAndEmpty(relatedObjId)) {
				// relatedObjId may name a request attribute holding the real id; if that attribute
				// is empty the literal value is kept.
				if (StringUtils.isNotNullAndEmpty(pageContext.getRequest().getAttribute(relatedObjId))) {
					relatedObjId = (String) pageContext.getRequest().getAttribute(relatedObjId);
				}

				// A three-character value is treated as an object prefix and swapped for the full
				// object id.
				if (relatedObjId.length() == 3) {
					relatedObjId = queryUtilService.getObjectIdByPrefix(relatedObjId);
				}

				relatedObjName = queryUtilService.queryLabelNameByLanguage(relatedObjId);
				relatedlist = queryUtilService.getObjectVisibleFields(relatedObjId);
			}
			// 表头
			filterTable.append("<table class='declarativeFilterTable' "
					+ (StringUtils.isNotNullAndEmpty(id) ? "id='" + id + "'" : "")
					+ (StringUtils.isNotNullAndEmpty(name) ? "name='" + name + "'" : "") + ">");
			filterTable.append("\t<tr><th scope='col'></th><th scope='col'>" + LocalUtils.getMessage("label.field")
					+ "</th><th scope='col'>" + LocalUtils.getMessage("label.operate") + "</th><th scope='col'>" + LocalUtils.getMessage("value") + "</th></tr>");

			// Rows are numbered from 1, while error entries use zero-based indexes, so row i takes
			// the entry whose index is i - 1; for example, row 3 matches index 2.
			for (int i = 1; i <= maxRows; i++) {
				JSONObject errjson = null;
				if (errdetails != null) {
					for (int k = 0; k < errdetails.size(); k++) {
						JSONObject tmpjobj = errdetails.getJSONObject(k);
						// The first matching entry wins; "index" has to be stored as a JSON
						// integer for the cast to hold.
						if (((Integer) tmpjobj.get("index")).intValue() == i - 1) {
							errjson = tmpjobj;
							break;
						}
					}
				}
				// Only rows 1 to 5 start visible; with the default of 10, rows 6 to 10 are
				// rendered hidden.
				filterTable.append("<tr id='frow" + i + "' " + (i > 5 ? "style='display:none'" : "") + ">");
				filterTable.append("\t<td><span class='textbox' id='f" + i + "' style='display:none'>" + i + "."
						+ "</span></td>");
				filterTable.append("\t<td>");

				// The field change handler gets this row's operator and lookup ids, so all four
				// prefixes must stay in step with paramNames in the script below.
				filterTable.append("\t\t<select id='" + fldName + i + "' name='" + fldName + i + "' "
						+ "onchange=\"updateOperator(this, '" + opName + i + "', '" + lkpName + i + "');selectNotNone('" + opName
						+ i + "')\" title=''>");
				filterTable.append("\t\t\t<option value=''>&nbsp;&nbsp;" + LocalUtils.getMessage("select.nullvalue") + "</option>");

				// 相关项
				if (relatedlist != null) {
					// Group headers appear only when showOptgroup is exactly "true" and the group
					// has at least one field.
					if (showOptgroup != null && showOptgroup.equals("true") && relatedlist.size() > 0) {
						filterTable.append("\t\t<optgroup style=\"font-size:9px;text-decoration:none;\"" + " label=\""
								+ relatedObjName + ":Info\">");
					}
					// Related-object fields are listed before the main object's fields and without
					// the type filter applied below.
					for (int j = 0; j < relatedlist.size(); j++) {
						filterTable.append("\t\t<option value='" + (String) relatedlist.get(j).get("id") + "'>"
								+ (String) relatedlist.get(j).get("labelName") + "</option>");
					}
					if (showOptgroup != null && showOptgroup.equals("true") && relatedlist.size() > 0) {
						filterTable.append("\t\t</optgroup>");
					}
				}
				if (showOptgroup != null && showOptgroup.equals("true") && list.size() > 0) {
					filterTable.append("\t\t<optgroup style=\"font-size:9px;text-decoration:none;\"" + " label=\""
							+ mainObjName + ":Info\">");
				}

				for (int j = 0; j < list.size(); j++) {
					// Main-object fields whose schemefieldType is A, J, MR or IMG are left out of
					// the select.
					if (!"A".equals((String) list.get(j).get("schemefieldType"))
							&& !"J".equals((String) list.get(j).get("schemefieldType"))
							&& !"MR".equals((String) list.get(j).get("schemefieldType"))
							&& !"IMG".equals((String) list.get(j).get("schemefieldType"))) {
						filterTable.append("<option value='" + (String) list.get(j).get("id") + "'>"
								+ (String) list.get(j).get("labelName") + "</option>");
					}
				}

				if (showOptgroup != null && showOptgroup.equals("true") && list.size() > 0) {
					filterTable.append("\t\t</optgroup>");

				}
				filterTable.append("\t\t</select>");

				// 条件
				filterTable.append("\t</td>");
				filterTable.append("\t<td>");
				// The operator codes are fixed single letters; the client script reads the
				// selected code rather than the label text.
				filterTable.append("\t\t<select class='operator' id='" + opName + i + "' name='" + opName + i
						+ "' title='operator " + i + "' style='width:123px'>");
				filterTable.append("\t\t\t<option value=''>&nbsp;&nbsp;" + LocalUtils.getMessage("select.nullvalue") + "</option>");
				// equals
				filterTable.append("\t\t\t<option value='e'>" + "equals" + "</option>");
				// not equal to
				filterTable.append("\t\t\t<option value='n'>" + "not equals" + "</option>");
				// start with
				filterTable.append("\t\t\t<option value='s'>" + "starts with" + "</option>");
				// contains
				filterTable.append("\t\t\t<option value='c'>" + "contains" + "</option>");
				// does not contain
				filterTable.append("\t\t\t<option value='k'>" + "does not contain" + "</option>");
				// less than
				filterTable.append("\t\t\t<option value='l'>" + "less than" + "</option>");
				// greater than
				filterTable.append("\t\t\t<option value='g'>" + "greater than" + "</option>");
				// less or equal
				filterTable.append("\t\t\t<option value='m'>" + "less or equal" + "</option>");
				// greater or equal
				filterTable.append("\t\t\t<option value='h'>" + "greater or equal" + "</option>");
				// includes
				filterTable.append("\t\t\t<option value='u'>" + "includes" + "</option>");
				// excludes
				filterTable.append("\t\t\t<option value='x'>" + "excludes" + "</option>");

				filterTable.append("\t\t</select>");
				filterTable.append("\t</td>");

				// 取值
				filterTable.append("\t<td style=\"padding-top: 3px;\">");
				// The value box shares the row suffix with the select ids, e.g. "fval3" sits with
				// "fcol3" and "fop3".
				filterTable.append("\t\t<input id=\"" + valName + i + "\" maxlength=\"80\" name=\"" + valName + i
						+ "\" size=\"20\" title=\"Value " + i + "\" type=\"text\"/>");
				// The matched error message, if any, is shown under this row's value box.
				filterTable.append((errjson != null ? "<div class=\"errorMsg\">" + errjson.get("errmsg") + "</div>"
						: ""));

				filterTable.append("\t</td>");

				filterTable.append("\t<td>");
				// The lookup link starts hidden and passes the ids of this row's field select and
				// value box to openFilterLc.
				filterTable.append("\t\t<span id=\"" + lkpName + i
						+ "\" style='display:none'><a href=\"javascript:openFilterLc('" + fldName + i + "', '" + valName
						+ i + "')\">" + "[" + LocalUtils.getMessage("label.search") + "] ");
				filterTable.append("</a></span>");
				filterTable.append("\t</td>");
				filterTable.append("\t<td>");
				// The "and" label appears only on rows 1 to 4, between the five rows that start
				// visible.
				if (i < 5) {
					filterTable.append("\t\t<span id=\"and" + i + "\" " + "class='textbox'  "
							+ "style='visibility:visible'>" + LocalUtils.getMessage("and") + "</span>");
				} else {
					filterTable.append("&nbsp;");
				}
				filterTable.append("\t</td>");
				filterTable.append("</tr>\r");
			}
			filterTable.append("</table>\r");

			// The add/remove controls are rendered hidden; the script at the end sets which of the
			// two links starts greyed.
			filterTable.append("<span class=\"addRemoveControl\" id=\"frowButtons\" style=\"display: none\">");
			filterTable.append("<a href=\"javascript:addRow%28%29%3B\" id=\"fAddRowLink\">" + LocalUtils.getMessage("addrow")
					+ "</a>");
			filterTable.append("<span  class=\"greyedLink\" id=\"fAddRowLinkGreyed\">" + LocalUtils.getMessage("addrow")
					+ "</span>&nbsp;<a href=\"javascript:removeRow%28%29%3B\" id='fRemoveRowLink'>"
					+ LocalUtils.getMessage("deleterow") + "</a>");
			filterTable.append("<span  class=\"greyedLink\" id=\"fRemoveRowLinkGreyed\">"
					+ LocalUtils.getMessage("deleterow") + "</span>");
			filterTable.append("</span>");

			filterTable.append("<div class=\"addRemoveControl booleanFilterTopMargin\">");
			// Links to the hidden span holding the free-text boolean filter input, its error area
			// and the help image.
			filterTable.append("<a href=\"javascript:toggleBooleanFilter()\" id=\"bool_filter_toggle\">"
					+ LocalUtils.getMessage("addadvancedconditions") + "</a><br>");
			filterTable.append("<span id=\"bool_filter_span\" style=\"display: none\">");
			filterTable.append("<label for=\"bool_filter\">" + LocalUtils.getMessage("advancedconditions")
					+ ":</label><br>");
			filterTable.append("<input id=\"bool_filter\" maxlength=\"120\" name=\"bool_filter\" size=\"80\" type=\"text\"/>&nbsp;");
			filterTable.append("<div id='errorMsg' style='display:none;' class='errorMsg'><strong>"
					+ LocalUtils.getMessage("error") + "\uff1a</strong><span id='errorMsgDetail'></span></div>");
			filterTable.append("</a>");
			filterTable.append("<br>");
			filterTable
					.append("<img src=\""
							+ SysConstant.APPPATH
							+ "/images/zentario/classic/boolean_filter.gif\" alt=\"Boolean Filters Help\" width=\"533\" height=\"211\" title=\"Boolean Filters Help\" />");
			filterTable.append("<br>");

			filterTable.append("</span>");
			filterTable.append("</div>");

			// Values carried over from the previous page; null becomes "".
			String conditionVals = (String) StringUtils.convertNullToEmpty(pageContext
					.getRequest().getAttribute("conditionVals")); // 获取前一页的值
			// 条件值
			filterTable.append("<input type='hidden' id='conditionVals' name='conditionVals'  value='" + escapeHtmlAttr(conditionVals)
					+ "'/>\r");

			// 过滤条件脚本
			filterTable.append("<script>");
			// 设置元数据
			filterTable.append("var val2type = new Array();");
			// Emits the field-type metadata for the main fields and then for the related fields,
			// so both can be resolved on the client.
			filterTable.append(QueryUtils.val2typeUg(list));
			if (relatedlist != null) {
				filterTable.append(QueryUtils.val2typeUg(relatedlist));
			}

			// Order is field, operator, value, lookup, boolean filter; this array is handed to
			// c.init by the script that setConditionValues produces.
			filterTable.append("var paramNames = ['" + fldName + "','" + opName + "','" + valName + "','" + lkpName
					+ "','bool_filter'];");

			// 初始化赋值
			if (StringUtils.isNotNullAndEmpty(relatedId) && StringUtils.isNullOrEmpty(conditionVals)) {
				// 使用已保存的过滤条件
				List<TpSysCondition> conditionList = getConditions(relatedId, mainObjId);
				if (conditionList.size() > 0) {
					filterTable.append(setConditionValues(convertCondition(conditionList)));
				} else {
					filterTable.append(setConditionValues(conditionVals));
				}
			} else {
				filterTable.append(setConditionValues(conditionVals));
			}

			// Initial link state: remove greyed out, add enabled.
			filterTable.append("greyLink('fRemoveRowLink');\r");
			filterTable.append("unGreyLink('fAddRowLink');\r");
			filterTable.append("onLoadCriteria();\r");
			filterTable.append("</script>\r");

			// The whole editor is written in one call, so an exception anywhere above leaves no
			// partial markup.
			pageContext.getOut().write(filterTable.toString());
		} catch (Exception e) {
			// Errors are only printed, and the tag still evaluates its body.
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * @return List 返回类型
	 * @Title: getConditions
	 * @Description: 动态过滤条件
	 */
	public List<TpSysCondition> getConditions(String relatedId, String mainobjid) {
		// Saved conditions come back in ascending seq order, which sets their row order on the
		// page.
		queryUtilService.addOrdering("seq", "asc");
		// 转义单引号，防止条件注入
		return queryUtilService.query(TpSysCondition.class, "relatedId='" + String.valueOf(relatedId).replace("'", "''")
				+ "' and mainObjId='" + String.valueOf(mainobjid).replace("'", "''") + "'");
	}

	/**
	 * @return String 返回类型
	 * @Title: convertCondition
	 * @Description: 组装JSONObject
	 */
	public String convertCondition(List<TpSysCondition> conditionList) {

		StringBuffer sb = new StringBuffer();

		// Related fields are appended to list so that saved conditions on either object can be
		// matched below.
		if (relatedlist != null) {
			list.addAll(relatedlist);
		}
		sb.append("{'data':[");
		for (int i = 0; i < conditionList.size(); i++) {
			// A condition is emitted only when its fieldId equals the id of a visible field;
			// conditions on other fields are dropped.
			for (int j = 0; j < list.size(); j++) {
				String fieldId = list.get(j).get("id").toString();
				if (conditionList.get(i).getFieldId().equals(fieldId)) {
					TpSysCondition c = conditionList.get(i);
					sb.append("{'fieldId':'" + escapeJs(fieldId) + "','op':'" + escapeJs(c.getOperator()) + "','val':'"
							+ (c.getValue() == null ? "" : escapeJs(c.getValue())) + "'},");
				}
			}
		}

		// Removes the comma after the last entry, e.g. "{..},{..}," becomes "{..},{..}".
		sb.deleteCharAt(sb.length() - 1);
		sb.append("],");

		// The boolean filter is taken from the first saved condition only.
		if (conditionList.size() > 0) {
			sb.append("'filter':'"
					+ (conditionList.get(0).getBoolFilter() == null ? "" : escapeJs(conditionList.get(0).getBoolFilter()))
					+ "'");
		}

		sb.append("}");
		System.out.println(sb.toString());
		return sb.toString();
	}

	/**
	 * @return String 返回类型
	 * @Title: conditionWraper
	 * @Description: 组装条件JSONObject
	 */
	public String conditionWraper(String conValues) {

		String conValuesWrap = "{";
		// Given values are parsed as JSON; "data" is copied as JSON text, while "filter" is
		// re-quoted with escapeJs.
		if (StringUtils.isNotNullAndEmpty(conValues)) {
			JSONObject condition = JSONObject.fromObject(conValues);
			conValuesWrap += "'data':" + condition.getString("data") + ",";
			conValuesWrap += "'filter':'" + escapeJs(condition.getString("filter")) + "',";

		}

		// These keys are always added, so even empty input yields something like
		// {'rows':10,'mainObjId':'…','relatedObjId':'','relatedId':'','errorMsg':''}.
		conValuesWrap += "'rows':" + maxRows + ",";
		conValuesWrap += "'mainObjId':'" + escapeJs(mainObjId) + "',";
		conValuesWrap += "'relatedObjId':'" + escapeJs(String.valueOf(StringUtils.convertNullToEmpty(relatedObjId))) + "',";
		conValuesWrap += "'relatedId':'" + escapeJs(relatedId) + "',";
		// The request attribute "errorMsg" is passed to the client script, with null turned into
		// "".
		conValuesWrap += "'errorMsg':'" + escapeJs(String.valueOf(StringUtils.convertNullToEmpty(pageContext.getRequest().getAttribute("errorMsg")))) + "'";

		conValuesWrap += "}";
		return conValuesWrap;
	}

	/**
	 * Escapes text for a single-quoted JavaScript string inside a script element; null yields the
	 * unquoted text "null".
	 */
	private static String escapeJs(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '<': case '>': case '&': case '\u2028': case '\u2029':
				sb.append(String.format("\\u%04x", (int) ch)); break;
			default:
				if (ch < 0x20) {
					sb.append(String.format("\\u%04x", (int) ch));
				} else {
					sb.append(ch);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes text for a quoted HTML attribute value; null gives an empty string.
	 */
	private static String escapeHtmlAttr(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			// Single quotes matter here because the hidden conditionVals input quotes its value
			// with '.
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * @return String 返回类型
	 * @Title: setConditionValues
	 * @Description: 组装条件赋值js
	 */
	public String setConditionValues(String conValues) {
		// The emitted script uses paramNames, so it must follow that variable's declaration in the
		// same script block.
		StringBuffer sb = new StringBuffer();
		sb.append("var c = new Condition(" + conditionWraper(conValues) + ");\r");
		sb.append("c.init(paramNames);\r");
		return sb.toString();
	}

	public static void main(String[] args) {
	}

	/**
	 * 初始化参数
	 */
	@SuppressWarnings("unused")
	public void initParam() {
		// Invalid text is ignored: "abc" leaves 10, while "15" gives 15 rows.
		this.maxRows = 10;
		if (StringUtils.isNotNullAndEmpty(maxRow)) {
			try {
				this.maxRows = Integer.parseInt(this.maxRow);
			} catch (Exception e) {
			}
		}
		// Default prefixes used for the element ids when the attributes are not given.
		if (StringUtils.isNullOrEmpty(this.fldName)) {
			this.fldName = "fcol";
		}
		if (StringUtils.isNullOrEmpty(this.opName)) {
			this.opName = "fop";
		}
		if (StringUtils.isNullOrEmpty(this.valName)) {
			this.valName = "fval";
		}
		if (StringUtils.isNullOrEmpty(this.lkpName)) {
			this.lkpName = "flkp";
		}
		// id and name mirror each other, so setting either one fills both on the table.
		if (StringUtils.isNotNullAndEmpty(this.id) && StringUtils.isNullOrEmpty(this.name)) {
			this.name = this.id;
		}
		if (StringUtils.isNotNullAndEmpty(this.name) && StringUtils.isNullOrEmpty(this.id)) {
			this.id = this.name;
		}

		// mainObjId may name a request attribute holding the real id; unlike relatedId, the
		// literal is kept when that attribute is empty.
		if (StringUtils.isNotNullAndEmpty(pageContext.getRequest().getAttribute(mainObjId))) {
			this.mainObjId = (String) pageContext.getRequest().getAttribute(mainObjId);
		}

		// A three-character value is taken as an object prefix and resolved to the full object id.
		if (StringUtils.isNotNullAndEmpty(this.mainObjId) && this.mainObjId.length() == 3) {
			this.mainObjId = queryUtilService.getObjectIdByPrefix(this.mainObjId);
		}

		// The literal relatedId is never used as an id: it is replaced by the attribute value, or
		// cleared to "" so the saved-condition branch is skipped.
		if (StringUtils.isNotNullAndEmpty(this.relatedId)) {
			if (StringUtils.isNotNullAndEmpty(pageContext.getRequest().getAttribute(relatedId))) {
				this.relatedId = (String) pageContext.getRequest().getAttribute(relatedId);
			} else {
				this.relatedId = "";
			}
		}

		// Same indirection for the error JSON; a missing attribute clears it to "" so no parse is
		// attempted.
		if (StringUtils.isNotNullAndEmpty(errorDetail)) {
			if (StringUtils.isNotNullAndEmpty(pageContext.getRequest().getAttribute(errorDetail))) {
				this.errorDetail = (String) pageContext.getRequest().getAttribute(errorDetail);
			} else {
				this.errorDetail = "";
			}
		}
	}

	@Override
	public void release() {
		// Clears every attribute and working field and restores maxRows to 10.
		super.release();
		this.id = null;
		this.name = null;
		this.maxRow = null;
		this.fldName = null;
		this.opName = null;
		this.valName = null;
		this.lkpName = null;
		this.relatedId = null;
		this.mainObjId = null;
		this.errorDetail = null;
		this.relatedObjId = null;
		this.showOptgroup = null;

		this.maxRows = 10;
		this.mainObjName = null;
		this.relatedObjName = null;
		this.list = null;
		this.relatedlist = null;
	}

	@Override
	public int doEndTag() throws JspException {

		// Clears the same fields after each use, so a reused instance does not carry this page's
		// ids, names or field lists into the next doStartTag.
		this.id = null;
		this.name = null;
		this.maxRow = null;
		this.fldName = null;
		this.opName = null;
		this.valName = null;
		this.lkpName = null;
		this.relatedId = null;
		this.mainObjId = null;
		this.relatedObjId = null;
		this.showOptgroup = null;

		this.maxRows = 10;
		this.mainObjName = null;
		this.relatedObjName = null;
		this.errorDetail = null;
		this.list = null;
		this.relatedlist = null;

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
