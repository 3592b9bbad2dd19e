/*
 * Renders a lookup field as HTML: an input carrying the display label, plus hidden companion
 * inputs named from the field id with the suffixes _lkid, _lkold, _lktp, _lspf, _lspfsub and _mod.
 * The label and the selected id are read from the record data map. The property's filter setting
 * then picks one of two layouts. With the filter on, the label input is hidden, and a link opens a
 * lookup window whose request carries the current object's field list. Otherwise a visible text
 * input is written with no link.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.common.SysConstant;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;

import java.util.Map;

public class LookupMuti extends Field
{

    public LookupMuti(FieldProperty property, Map data)
    {
        super(property, data);
    }

    @Override
    public String getItemAsHTML()
    {
        String lookupObj = property.getLookupObj();
        // The label defaults to the data entry under name plus "Name". Single and double quotes
        // are swapped for character references because the label goes into single-quoted
        // attributes. A null entry yields an empty label.
        String label = data.get(name + "Name") == null ? "" : data.get(name + "Name").toString();
        label = label.replace("'", "&#39").replace("\"", "&#34");
        // A non-null entry under the bare id replaces the escaped label entirely.
        if (data.get(id) != null)
        {
            label = data.get(id).toString();
        }

        // The selected record id comes from the id + "_lkid" entry. When that entry is absent,
        // value keeps whatever the base class set.
        if (data.get(id + "_lkid") != null)
        {
            value = data.get(id + "_lkid").toString();
        }
        StringBuffer rtnStr = new StringBuffer();
        if ("true1".equals(property.getIsenableFilter()))
        {
            //是否创建过滤条件
            StringBuffer lookupvalues = new StringBuffer();
            // Joins the current object's field names with semicolons, so ["a","b","c"] becomes
            // "a;b;c". The result is passed to getlookvalue for the lkdp request parameter.
            for (int i = 0; i < property.getCurrentObjFields().size(); i++)
            {
                lookupvalues.append((String) property.getCurrentObjFields().get(i));
                if (i != property.getCurrentObjFields().size() - 1)
                {
                    lookupvalues.append(";");
                }
            }
            // Changing the label input clears _lkid and sets _mod to 1, so an edited label no
            // longer carries the old selection. The link's lksrch parameter sends at most the
            // first 80 characters of the input's current value.
            rtnStr.append("<input readonly='readonly' type='hidden' name='" + id + "' id='" + id + "' value='" + label
                    + "' onchange=\"getElementByIdCS('" + id + "_lkid').value='';getElementByIdCS('" + id
                    + "_mod').value='1';\"/>")
                    .append("<input type='hidden' name='" + id + "_lkid' id='" + id + "_lkid' value='" + value
                            + "' />")
                    .append("<input type='hidden' name='" + id + "_lkold' id='" + id + "_lkold' name='" + id
                            + "' value='' />")
                    .append("<input type='hidden' name='" + id + "_lktp' id='" + id + "_lktp' value='" + lookupObj
                            + "' />")
                    .append("<input type='hidden' name='" + id + "_lspf' id='" + id + "_lspf' value='0' />")
                    .append("<input type='hidden' name='" + id + "_lspfsub' id='" + id + "_lspfsub' value='0' />")
                    .append("<input type='hidden' name='" + id + "_mod' id='" + id + "_mod' value='0' />")
                    .append("<a href=\"javascript:openLookup('" + SysConstant.APPPATH
                                    + "/platform/lookup/lookupmuti.action?lkfm=editPage&lknm=" + id + "&lktp=' + getElementByIdCS('" + id
                                    + "_lktp').value+'&lkdp='+getlookvalue('" + lookupvalues.toString() + "'),670,'1','&lksrch=' + escapeUTF(getElementByIdCS('"
                                    + id
                                    + "').value.substring(0, 80)))\">").append("["
                                    + LocalUtils.getMessage("label.lookup") + "]").append(" </a>")
                    .append("<span id='" + id + "_lspan' name='" + id + "_lspan'>" + label + " </span>");

        }
        else
        {
            //不设置过滤条件

            rtnStr.append("<input  type='text' name='" + id + "' id='" + id + "' value='" + label
                    + "' onfocus=\"onkeyup_lookupMuti(this)\"  onchange=\"getElementByIdCS('" + id
                    + "_lkid').value='';getElementByIdCS('" + id + "_mod').value='1';\"/>")
                    .append("<input type='hidden' name='" + id + "_lkid' id='" + id + "_lkid' value='" + value
                            + "' />")
                    .append("<input type='hidden' name='" + id + "_lkold' id='" + id + "_lkold' name='" + id
                            + "' value='' />")
                    .append("<input type='hidden' name='" + id + "_lktp' id='" + id + "_lktp' value='" + lookupObj
                            + "' />")
                    .append("<input type='hidden' name='" + id + "_lspf' id='" + id + "_lspf' value='0' />")
                    .append("<input type='hidden' name='" + id + "_lspfsub' id='" + id + "_lspfsub' value='0' />")
                    .append("<input type='hidden' name='" + id + "_mod' id='" + id + "_mod' value='0' />");

        }
        return rtnStr.toString();
    }
}
