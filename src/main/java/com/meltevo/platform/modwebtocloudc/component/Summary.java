/*
 * Emits a summary field as a hidden input holding the trimmed value. It also builds a rule string
 * from a schema table entry.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Summary extends Field
{

    public Summary(FieldProperty property, Map data)
    {
        super(property, data);

    }

    @Override
    public String getItemAsHTML()
    {
        StringBuffer rtnStr = new StringBuffer();
        rtnStr.append("<input type='hidden'  name='" + id + "' id='" + id + "' value='" + value.trim() + "' />");
        return rtnStr.toString();
    }

    public static String getSumRule(TpSysSchemetable field)
    {
        // Joins the expression type, summarized object, aggregate field and filter flag with "#".
        // A null part appears as "null" through string concatenation.
        String rulestr = field.getExpressionType() + "#" + field.getSummarizedObj() + "#" + field.getAggregateField()
                + "#" + field.getHasFilter();
        return rulestr;
    }
}
