/*
 * Renders a multi-choice field as a list box wrapped in a one-cell table. The box lists active
 * options and pre-selects those whose values appear in the semicolon-separated current value.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class SelectMulti extends Field {

	public SelectMulti(FieldProperty property, Map data) {
		super(property, data);

	}

	@Override
	public String getItemAsHTML() {
		String rtnStr = "";
		// E.g. "a;c" splits into [a, c]; an empty value gives [""], which selects nothing unless
		// an option's value is empty.
		String[] selectedValues = value.split(";");
		int visiblelines = 5;
		if (property.getVisiblelines() != null) {
			// When unset, the box shows 5 rows; Integer.valueOf throws NumberFormatException for a
			// non-numeric setting.
			visiblelines = Integer.valueOf(property.getVisiblelines());
		}
		String select1 = "<select class=\"select4\" id='" + id + "' data-native-menu='false' name='" + id
				+ "_unselected' size='" + visiblelines + "' multiple='multiple'>";

		select1 += "<optgroup style=\"font-size:9px;text-decoration:none;\" label=\"可选\" ></optgroup>";

		for (SelectOption op : property.getSelectOptions()) {

			// Unlike Select, an inactive option is dropped even when it appears among the selected
			// values.
			if (op.getIsActive().equals("1")) {
				boolean flag = true;
				for (String val : selectedValues) {
					if (op.getValue().equals(val)) {
						flag = false;
						break;
					}
				}

				if (flag) {
					select1 += "<option value='" + op.getValue() + "'>" + op.getLabel() + "</option>";
				} else {
					select1 += "<option value='" + op.getValue() + "' selected=\"selected\" >" + op.getLabel()
							+ "</option>";
				}

			}

		}

		select1 += "</select>";

		rtnStr += "<table class=\"ceshitable\"><tr class=\"ceshitabletr\"><td class=\"ceshitabletd\">";

		rtnStr += "<div class='text fl'>" + select1 + "</div></td>";
		rtnStr += "</tr></table>";

		return rtnStr;
	}
}
