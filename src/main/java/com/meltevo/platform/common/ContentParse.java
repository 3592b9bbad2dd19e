/*
 * Replaces placeholders in text with values from a data map, the HTTP session and the request. The
 * constructor chosen sets which sources are present. {$session} and {$request} tokens are left
 * unchanged when that source is absent.
 */
package com.meltevo.platform.common;

import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.BeanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ContentParse {

	/**
	 * When built from a request, this is the data of the request's "dataGrid" attribute, or an
	 * empty map if that attribute is missing.
	 */
	private Map data;

	private HttpServletRequest request;

	private HttpSession session;

	public ContentParse(HttpServletRequest request, HttpSession session) {
		this.request = request;
		this.session = session;
		DataGrid dataGrid = (DataGrid) request.getAttribute("dataGrid");
		if (dataGrid != null) {
			this.data = dataGrid.getData();
		} else {
			this.data = new HashMap();
		}
	}
	
	public ContentParse(Map data) {
		this.data = data;
	}
	public ContentParse(Map data, HttpSession session) {
		this.data = data;
		this.session = session;
	}

	/**
	 * 处理内容，所有的{!item}字段使用Map中的值进行替换，所有的{$session.var}字段使用HttpSession中的属性值进行替换，
	 * 所有的{$request.var}字段使用HttpServletRequest中的属性值进行替换
	 */
	public String parse(String content) {
		if (content == null || "".equals(content)) {
			return "";
		}
		List<String> v = QueryUtils.parseContent(content);
		// String.replace swaps every occurrence, so a token repeated in the content is filled in
		// on its first pass.
		for (String str : v) {
			String val = null;
			if (str.startsWith("{!")) {
				// For example "{!name}" looks up the key "name"; a missing key gives an empty
				// string.
				val = (String) this.data.get(str.substring(2, str.length() - 1));
				content = content.replace(str, val == null ? "" : val);
			} else if (this.session != null && str.startsWith("{$session")) {
				// A token of exactly ten characters is a bare "{$session}", which passes the whole
				// session with a null path; otherwise "{$session.user}" gives the path "user".
				if (str.length() == 10) {
					val = BeanUtils.accessBean(session, null).toString();
				} else {
					val = BeanUtils.accessBean(session, str.substring(10, str.length() - 1)).toString();
				}
				content = content.replace(str, val == null ? "" : val);
			} else if ((this.request != null) && (str.startsWith("{$request"))) {
				// The same ten-character rule applies here: a bare "{$request}" uses the whole
				// request.
				if (str.length() == 10) {
					val = BeanUtils.accessBean(request, null).toString();
				} else {
					val = BeanUtils.accessBean(request, str.substring(10, str.length() - 1)).toString();
				}
				content = content.replace(str, val == null ? "" : val);
			}
		}
		return content;
	}
}
