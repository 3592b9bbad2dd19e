/*
 * Renders the approval history of one target object as HTML table rows, written straight into the
 * page. doStartTag opens a DBMan on the logged-in user's database index and queries the history
 * table, joined twice to the user table to get the actor and the original actor. It writes one row
 * per entry, newest first. The id attribute picks the object and is cleared in doEndTag and
 * release, so a reused tag instance does not carry it into its next use. Any exception is printed
 * and swallowed, and the page keeps rendering.
 */
package com.meltevo.taglib;

import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.WebUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ApprovalHisTag extends BodyTagSupport {

	private String id;
	private List<Map> list;

	private QueryUtilService queryUtilService = new QueryUtilService();

	@Override
	public int doStartTag() throws JspException {
		try {
			String dbLink =WebUtils.getLoginUserInfo().getDbIndex();
			// Maps stored step status codes to display labels; a status not in the map renders as
			// an empty cell.
			Map statusMap=new HashMap();
			statusMap.put("Started", "已提交");
			statusMap.put("Pending", "审批中");
			statusMap.put("Rejected", "审批拒绝");
			statusMap.put("Recalled", "调回");
			statusMap.put("Approved", "审批通过");
			statusMap.put("NoResponse", "无响应");
			statusMap.put(""	, "");
			StringBuffer filterTable = new StringBuffer();
			DBMan dbman=new DBMan(dbLink);
			// The inner joins to tp_sys_user drop any entry whose actor or original actor has no
			// user row.
			String sql="select t0.step_status,t0.comments, t1.name as actorname,t2.name as originalname from tp_sys_approval_instance_his t0, tp_sys_user t1, tp_sys_user t2 where t0.actorid = t1.id and t0.original_actorid = t2.id "
					+ " and t0.target_object_id = '" + escapeSql(id) + "'" + " order by t0.createdate desc";
			List<Map> hislist=dbman.queryBySQL(sql);
			filterTable.append("");
			for(int i=0;i<hislist.size();i++) {
				filterTable.append("  <tr>");
				filterTable.append("	<td>");
				filterTable.append(statusMap.get(hislist.get(i).get("stepStatus")) == null ? "" : statusMap.get(hislist.get(i).get("stepStatus")));
				filterTable.append("</td>");
				filterTable.append("	<td>"+escapeHtml(hislist.get(i).get("originalname"))+"</td>");
				filterTable.append("	<td>"+escapeHtml(hislist.get(i).get("actorname"))+"</td>");
				// A null comment gets an empty cell, since escapeHtml would otherwise print the
				// text "null".
				filterTable.append("	<td>"+(hislist.get(i).get("comments")==null?"":escapeHtml(hislist.get(i).get("comments")))+"</td>");
				filterTable.append("  </tr>");
			}
			filterTable.append("");
			pageContext.getOut().write(filterTable.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The tag body is evaluated after the rows are written.
		return EVAL_BODY_INCLUDE;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		// A null id becomes the text "null"; O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}

	// Encodes a value as HTML text
	private static String escapeHtml(Object value) {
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
	}

	@Override
	public int doEndTag() throws JspException {
		id = null;
		return EVAL_PAGE;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
