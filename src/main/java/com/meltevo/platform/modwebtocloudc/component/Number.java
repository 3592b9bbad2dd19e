/*
 * Renders the field as a bare text input with name, id and value. Unlike Text, it sets no size and
 * no maxlength attribute.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Number extends Text
{

    public Number(FieldProperty property, Map data)
    {
        super(property, data);
    }

    @Override
    public String getItemAsHTML()
    {
        StringBuffer rtnStr = new StringBuffer();
        rtnStr.append("<input type='text' name='" + name + "' id='" + id + "' value=\"" + value + "\" />");
        return rtnStr.toString();
    }

}
