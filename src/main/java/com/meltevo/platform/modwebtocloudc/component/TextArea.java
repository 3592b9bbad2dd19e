/*
 * Renders a five-row, soft-wrapping textarea capped at 4000 characters, with the value between the
 * tags. It is 75 columns wide in a one-column section and 40 otherwise.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class TextArea extends Field
{

    public TextArea(FieldProperty property, Map data)
    {
        super(property, data);
    }

    @Override
    public String getItemAsHTML()
    {
        String rtnStr = "";
        int cols = property.getSection().getColNum() == 1 ? 75 : 40;
        rtnStr = "<textarea id='" + id + "' name='" + name + "' maxlength='4000' rows='5' cols='" + cols
                + "' wrap='soft'>"
                + value + "</textarea>";
        return rtnStr;
    }
}
