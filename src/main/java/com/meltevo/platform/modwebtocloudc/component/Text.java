/*
 * Renders a text input that is 103 characters wide when the field's section has one column and 20
 * otherwise. Its maxlength comes from the inherited field length.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Text extends Field
{

    public Text(FieldProperty property, Map data)
    {
        super(property, data);
    }

    @Override
    public String getItemAsHTML()
    {
        StringBuffer rtnStr = new StringBuffer();
        int size = property.getSection().getColNum() == 1 ? 103 : 20;
        rtnStr.append("<input type='text' size='" + size + "' maxlength='" + length + "' name='" + name + "' id='" + id
                + "' value=\"" + value + "\" />");
        return rtnStr.toString();
    }
}
