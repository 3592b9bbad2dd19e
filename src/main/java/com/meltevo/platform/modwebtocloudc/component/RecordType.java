/*
 * Renders a record-type choice as a select list built from the property's options, with a
 * placeholder first and the current value preselected. It follows the same selection rules as
 * Select, but checks that the option list is non-null; with no list, only the placeholder is
 * written.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;

import java.util.Map;

public class RecordType extends Text
{

    public RecordType(FieldProperty property, Map data)
    {
        super(property, data);
    }

    @Override
    public String getItemAsHTML()
    {
        StringBuffer rtnStr = new StringBuffer();
        if (property.getIsContrField())
        {
            rtnStr.append("<select id='" + id + "'  name='" + name + "' data-native-menu='false' >");
        }
        else
        {
            rtnStr.append("<select id='" + id + "' name='" + name + "' data-native-menu='false'>");
        }
        rtnStr.append("<option value='zentario_null'>" + LocalUtils.getMessage("select.nullvalue") + "</option>");
        boolean flag = false;
        if (property.getSelectOptions() != null)
        {
            for (SelectOption op : property.getSelectOptions())
            {
                // Inactive options are kept only when they equal the current value, so a stored
                // value that was later deactivated still shows. flag notes that some option
                // matched.
                if (op.getIsActive().equals("1") || op.getValue().equals(value))
                {
                    if (op.getValue().equals(value))
                    {
                        flag = true;
                    }
                    rtnStr.append("<option index='" + op.getSortorder() + "' value='" + op.getValue() + "' ");
                    // An "id" in data marks an existing record, and only the option equal to value
                    // is selected. For a new record, default options are selected, and so is any
                    // other option equal to value.
                    if (data.get("id") != null)
                    {
                        if (op.getValue().equals(value))
                            rtnStr.append("selected");
                    }
                    else
                    {
                        boolean defflag = false;
                        if ("1".equals(op.getIsDefault()))
                        {
                            rtnStr.append("selected");
                            defflag = true;
                        }
                        if (!defflag && op.getValue() != null && op.getValue().equals(value))
                        {
                            rtnStr.append("selected");
                        }
                    }
                    rtnStr.append(">" + op.getLabel() + "</option>");
                }
            }

            // If no option matched and value is non-empty, an extra selected option is added that
            // uses value as both its value and its label.
            if (!flag && !"".equals(value))
            {
                rtnStr.append("<option value='" + value + "' selected>" + value + "</option>");
            }
        }
        rtnStr.append("</select>");
        return rtnStr.toString();
    }
}
