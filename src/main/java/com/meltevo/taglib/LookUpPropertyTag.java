/*
 * Prints a display value for a record id stored in a request attribute, chosen by the dotted key
 * attribute. The first segment names the request attribute. With exactly two segments the second
 * names the column to show, and a longer key reaches a nested bean through BeanUtils before its
 * last segment names the column. getProperty turns the id into a table through its three-character
 * prefix, reads the row and returns the chosen column. It falls back to name and then to subject.
 */
package com.meltevo.taglib;

import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.WebUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;

public class LookUpPropertyTag extends TagSupport {
	private DataContext context = DButil.getUserContext(WebUtils.getLoginUserDomain());
	private String key;
	
	public int doStartTag() throws JspException {
		Object value = "";
		if (key != null) {
			// For example, "a" reads attribute a and shows name. "a.b" shows column b. "a.x.y.c"
			// reads path x.y from attribute a and shows column c.
			String[] keyArr = key.trim().split("\\.");
			if (keyArr.length == 1) {
				try {
					value = getProperty(pageContext.getRequest().getAttribute(key), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (keyArr.length == 2) {
				try {
					value = getProperty(pageContext.getRequest().getAttribute(keyArr[0]), keyArr[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (keyArr.length > 2) {
				try {
					value = getProperty(BeanUtils.accessBean(pageContext.getRequest().getAttribute(keyArr[0]), key.substring(key.indexOf(".") + 1, key.lastIndexOf("."))), key.substring(key.lastIndexOf(".") + 1, key.length()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} 
		
		try {
			// Any lookup failure is printed and leaves the value as an empty string, which is
			// still written. The tag body is always skipped.
			pageContext.getOut().write(value.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return SKIP_BODY;
	}

	/**
	 * The id must be a String of at least three characters. An unknown prefix returns an empty
	 * string.
	 */
	private Object getProperty(Object joinValue, String valueName) throws Exception {
		if (joinValue == null || "".equals(joinValue)) {
			return "";
		} else {
			if (valueName == null || "".equals(valueName)) {
				valueName = "name";
			}
			String relatedid = (String) joinValue;

			QueryUtilService qu = new QueryUtilService();
			// id的前三位为对象前缀
			TpSysObject objtp = qu.getObjectByPrefix(relatedid.substring(0, 3));
			if(objtp!=null){
				String tablename = objtp.getDatatableName();
				String sqlstr = "select * from " + tablename + " t0 " + " where id='" + relatedid.replace("'", "''")
						+ "'";
				List<Map> datalist = qu.queryDataTableBySql(sqlstr);
				// Reads the first matching row, falling back from the requested column to name and
				// then to subject, and may return null if all three are null.
				String value = (String) datalist.get(0).get(valueName);
				if (value == null) {
					value = (String) datalist.get(0).get("name");
				}
				if (value == null) {
					value = (String) datalist.get(0).get("subject");
				}
				return value;
			}
		
		}
		return "";
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
