/*
 * Renders a currency-type field as a select list built from the property's options. An inactive
 * option is listed only when it holds the current value. A non-empty value that matches no listed
 * option is appended as an extra selected option, labelled with its currency name.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Iterator;
import java.util.Map;

public class CurrencyType extends Text {

	public CurrencyType(FieldProperty property, Map data) {
		super(property, data);
	}

	public String getItemAsHTML() {

		StringBuffer rtnStr = new StringBuffer();

		rtnStr.append("<select id='" + id + "' name='" + name
				+ "' data-native-menu='false' >");

		boolean flag = false;

		for (Iterator iterator = property.getSelectOptions().iterator(); iterator
				.hasNext();) {
			SelectOption op = (SelectOption) iterator.next();

			// flag records whether any listed option matched the value. When the value is empty,
			// options whose isDefault is "1" are marked selected instead.
			if (op.getIsActive().equals("1") || op.getValue().equals(value)) {

				if (op.getValue().equals(value))
					flag = true;

				rtnStr.append(
						"<option index='" + op.getSortorder() + "' value='"
								+ op.getValue()
								+ "' "
								+ ((op.getValue().equals(value) || ("".equals(value) && "1".equals(op.getIsDefault()))) ? "selected"
										: "") + ">"
								+ op.getLabel() + "</option>");
			}
		}

		// For example, the value "XYZ" with no matching option appends an option reading "XYZ - "
		// followed by the name returned by Currency.getCurrencyName.
		if (flag || "".equals(value)) {

		} else {
			Currency currency = new Currency();
			rtnStr.append("<option value='" + value + "' selected>" + value
					+ " - " + currency.getCurrencyName(value) + "</option>");
		}

		rtnStr.append("</select>");

		return rtnStr.toString();
	}

}
