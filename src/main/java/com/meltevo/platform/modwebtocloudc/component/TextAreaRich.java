/*
 * Renders a five-row textarea with class richText and no maxlength, 80 columns wide in a
 * one-column section and 40 otherwise. Its name is always "richText" rather than the field name.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class TextAreaRich extends Field
{

    public TextAreaRich(FieldProperty property, Map data)
    {
        super(property, data);
    }

    @Override
    public String getItemAsHTML()
    {
        String rtnStr = "";
        int cols = property.getSection().getColNum() == 1 ? 80 : 40;
        rtnStr = "<textarea id='" + id + "' name='richText'  rows='5' cols='" + cols
                + "' wrap='soft' class='richText'>" + value +
                "</textarea>";
        return rtnStr;
    }
}
