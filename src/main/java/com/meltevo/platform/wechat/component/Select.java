/*
 * Renders a single-choice field as a select menu. It emits a leading empty choice, then each
 * option that is active or equals the current value, then an extra option for a current value that
 * no option matched.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;

import java.util.Iterator;
import java.util.Map;

public class Select extends Field {

	public Select(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();

		// Both branches emit the same attributes and differ only in whitespace.
		if (property.getIsContrField()) {
			rtnStr.append("<select id='" + id + "'  name='" + id + "' data-native-menu='false' >");
		} else {
			rtnStr.append("<select id='" + id + "' name='" + id + "' data-native-menu='false'>");
		}
		// Leading empty choice, submitted as the sentinel value 'zentario_null'.
		rtnStr.append(
				"<option value='zentario_null'>" + LocalUtils.getMessage("select.nullvalue") + "</option>");

		Iterator iterator = property.getSelectOptions().iterator();
		boolean flag = false;
		while (iterator.hasNext()) {
			SelectOption op = (SelectOption) iterator.next();
			// An inactive option is still listed when it is the current value, e.g. value "B" with
			// option B inactive keeps B listed and selected.
			if (op.getIsActive().equals("1") || op.getValue().equals(value)) {
				if (op.getValue().equals(value)) {
					flag = true;
				}
				rtnStr.append("<option index='" + op.getSortorder() + "' value='" + op.getValue()
						+ "' ");

				// When the record map has an "id" entry, only the option equal to the value is
				// marked. Otherwise a default option is marked, and the value match is tried only
				// for non-default options, so both can end up marked.
				if (data.get("id") != null) {

					if (op.getValue().equals(value)) {
						rtnStr.append("selected");
					}
				} else {
					boolean defflag = false;
					if ("1".equals(op.getIsDefault())) {
						rtnStr.append("selected");
						defflag = true;
					}
					if (!defflag) {
						if (op.getValue() != null && op.getValue().equals(value)) {
							rtnStr.append("selected");
						}
					}

				}
				rtnStr.append(">" + op.getLabel() + "</option>");
			}
		}

		// keep a current value that matches none of the options
		if (!flag && !"".equals(value)) {
			rtnStr.append("<option value='" + escapeHtml(value) + "' selected>" + escapeHtml(value) + "</option>");
		}

		rtnStr.append("</select>");

		return rtnStr.toString();
	}

	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

}
