/*
 * Renders a select element whose options are the code values of one field of one object, labelled
 * in the current front-end language. doStartTag first finds the object by its scheme table name,
 * then the field by name within that object, then the codes whose codetype is that field's id. If
 * recordtype is set, a field dependency narrows the codes. Each lookup runs only when the previous
 * one found a row, so an unknown object or field yields an empty select. Attributes are cleared in
 * doEndTag and release, and exceptions are printed and swallowed.
 */
package com.meltevo.taglib;

import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.util.LocalUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class CodeTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * A new instance is created in each doStartTag, so a service passed to setQueryUtilService is
	 * replaced before use.
	 */
	private QueryUtilService queryUtilService;

	private String id;
	private String recordtype;
	private String fieldname;
	private String objname;
	// 显示语言 depraced ，固定显示当前前端登录语言
	private String lang;
	private String name;
	// 添加js事件
	private String onchange;
	private String orderby;

	@Override
	public int doStartTag() throws JspException {
		try {
			queryUtilService = new QueryUtilService();
			StringBuffer filterTable = new StringBuffer();
			filterTable.append("<select name=\'" + name + "\' id=\'" + id + "\'");
			if (onchange != null) {
				filterTable.append(" onChange=\'" + onchange + "\'");
			}
			filterTable.append(">");
			List<Map> objlist = queryUtilService.queryBySQL("select * from tp_sys_object where schemetable_name='" + escapeSql(objname) + "'");
			if(objlist!=null&&objlist.size()>0){
				// When several object rows share the scheme table name, only the first is used.
				String objid=(String)objlist.get(0).get("id");
				List<TpSysSchemetable> fields = queryUtilService.query(TpSysSchemetable.class,
					"schemefieldName=\'" + escapeSql(fieldname) + "\' and schemetableId=\'" + objid + "\'");
				if (fields != null && fields.size() > 0) {
					String fieldid = fields.get(0).getId();
					// The left join looks for a translation row t1 in the current language with
					// isdefault '0'; if there is none, the label falls back to t0.codevalue, which
					// is also returned as defaultlangvalue.
					String queryOptions = "select t0.sortorder,t0.codevalue as defaultlangvalue, t0.isactive, t0.isdefaultvalue, t0.codetype field_id,"
						+ " case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 "
						+ " left outer join tp_sys_code t1 on t0.id=t1.render " + " 	and t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
						+ " where t0.codetype =\'" + fieldid + "\' ";
					// A null or empty recordtype skips the dependency filter, so every default
					// code of the field is listed.
					if(recordtype!=null && !recordtype.equals("")){
						queryOptions+=" and t0.id in(select dependency_field_value_id from tp_sys_field_dependency where control_field_value_id=\'"+escapeSql(recordtype)+"\')";
					}
					// to_number sorts numerically, so "10" comes after "9" rather than after "1".
					// If the query fails, nothing is written at all, because the buffer is only
					// written at the end.
					queryOptions+=" and t0.isdefault='1' order by to_number(t0.sortorder)";

					List<Map> codelist = queryUtilService.queryBySQL(queryOptions);
					if (codelist != null && codelist.size() > 0) {
						// The blank first option is added only when codes exist; with none, the
						// select has no options.
						String noselect=LocalUtils.getMessage("select.nullvalue");
						filterTable.append("<option value=\'\'>"+noselect+"</option>");
						for (Map m : codelist) {
							// The submitted value is the default-language text, which does not
							// change with the current language; the visible label is the
							// translated codevalue.
							filterTable.append("<option value=\'" + escapeHtml(m.get("defaultlangvalue")) + "\'");
							// A default is recognised as either "1" or "true"; if several codes
							// are defaults, several options are marked selected.
							if ("1".equals(m.get("isdefaultvalue")) || "true".equals(m.get("isdefaultvalue"))) {
								filterTable.append(" selected=\'true\'");
							}
							filterTable.append(">" + escapeHtml(m.get("codevalue")) + "</option>");
						}

					}
				}
			}
			filterTable.append("</select>");
			pageContext.getOut().write(filterTable.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return EVAL_BODY_INCLUDE;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		// A null value becomes the text "null", so a missing objname is looked up as the table
		// name "null".
		return String.valueOf(value).replace("'", "''");
	}

	// Encodes a value as HTML text or attribute content
	private static String escapeHtml(Object value) {
		// Both quote characters are encoded, so the result can go inside the single-quoted value
		// attributes built above.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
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

	@Override
	public void release() {
		super.release();
		id = null;
		recordtype = null;
		fieldname = null;
		objname = null;
		lang = null;
		name = null;
		onchange = null;
		orderby = null;
	}

	@Override
	public int doEndTag() throws JspException {
		// Clearing every attribute here lets a reused tag instance start its next use without
		// values from the previous one.
		id = null;
		recordtype = null;
		fieldname = null;
		objname = null;
		lang = null;
		name = null;
		onchange = null;
		orderby = null;
		return EVAL_PAGE;
	}

	public QueryUtilService getQueryUtilService() {
		return queryUtilService;
	}

	public void setQueryUtilService(QueryUtilService queryUtilService) {
		this.queryUtilService = queryUtilService;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecordtype() {
		return recordtype;
	}

	public void setRecordtype(String recordtype) {
		this.recordtype = recordtype;
	}

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOnchange() {
		return onchange;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

}
