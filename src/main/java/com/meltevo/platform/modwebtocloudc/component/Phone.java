/*
 * Renders a phone field with exactly the markup of Text, by delegating to Text.getItemAsHTML.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Phone extends Text
{

    public Phone(FieldProperty property, Map data)
    {
        super(property, data);
    }

    @Override
    public String getItemAsHTML()
    {
        return super.getItemAsHTML();
    }

}
