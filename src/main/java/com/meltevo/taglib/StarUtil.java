/*
 * Builds the HTML for a star-rating widget as one string. The output is a div whose class depends
 * on isedit, with one list item per star. The first value stars are marked 'on'. Three hidden
 * inputs carry the integer rating. When isedit is "true", each star gets mouse and click handlers
 * and a clear-rating link is added.
 */
package com.meltevo.taglib;

import com.meltevo.util.LocalUtils;

/**
 * 星星评级工具
 */
public class StarUtil {

    /**
     * Uses relateid both as the element id and as the input name prefix.
     */
    public static String getStarComponent(String relateid, String maxnum, String value,String isedit) {
        return getStarComponent(relateid,relateid,maxnum,value,isedit);
    }

    /**
     * relateid 关联id
     * relatename 关联name
     * maxnum 最大可评星数目
     * value 星数目
     */
    public static String getStarComponent(String relateid,String relatename, String maxnum, String value,String isedit) {
        StringBuffer star = new StringBuffer();
        String minwidth = "120px";
        // Five stars by default when maxnum is null or empty. Non-numeric text throws
        // NumberFormatException.
        Integer maxn = 5;
        if (maxnum != null && !"".equals(maxnum)) {
            maxn = Integer.valueOf(maxnum);
        }
        // Widens the box for 6 to 100 stars: "10" gives 240px, while "5" or "200" keep 120px.
        if (maxn>5&&maxn<=100) {
            minwidth = "240px";
        }
        if("true".equals(isedit)) {
            star.append("<div id='" + relateid + "_star_div' class='star' style='min-width:" + minwidth + "'>");
        }else{
            star.append("<div id='" + relateid + "_star_div' class='star_view' style='min-width:" + minwidth + "'>");
        }
        star.append("<ui id='" + relateid + "_star_ul'>");
        Integer val = 0;
        if (value != null && !"".equals(value) && !"null".equals(value)) {
            // Parses as a double and truncates, so "3.7" gives 3. The text "null" is treated as
            // missing and gives 0.
            val = Double.valueOf(value).intValue();
        }
        for (int i = 0; i < maxn; i++) {
            // Ids use the zero-based index, e.g. relateid_0_star_li, while the link text shows
            // i+1.
            star.append("<li id='" + relateid + "_" + i + "_star_li' ");
            if("true".equals(isedit)) {
                star.append("onmouseover=\"overstar(this,'" + relateid + "'," + i + ")\" "
                        + "onmouseout=\"outstar(this,'" + relateid + "'," + i + ")\" "
                        + "onclick=\"clickstar(this,'" + relateid + "'," + i + ")\" ");
            }
            // Marks the first val stars. A val at or above maxn marks them all.
            if (i < val) {
                star.append(" class='on' ");
            }
            star.append("><a href='javascript:;'>"+(i+1)+"</a>");
            star.append("</li>");
            // Inserts a line break after every twentieth star, i.e. after i = 19, 39 and so on.
            if (i != 0 && (i + 1) % 20 == 0) {
                star.append("<br/>");
            }
        }
        // All three hidden inputs carry the same truncated val and share the relatename prefix.
        star.append("<input type='hidden' name='" + relatename + "' id='" + relateid + "' value='" + val + "'/> ");
        star.append("<input type='hidden' name='" + relatename + "_iScore' id='" + relateid + "_iScore'  value='" + val + "' /> ");
        star.append("<input type='hidden' name='" + relatename + "_iStar' id='" + relateid + "_iStar'  value='" + val + "'/> ");
        star.append("</ui>");
        if("true".equals(isedit)) {
            // The tooltip text comes from the message key label.star_click.
            star.append("<span><a href=\"javascript:cencelStar('" + relateid + "')\" title=\"" + LocalUtils.getMessage("label.star_click") + "\" ><img src=\"../../../images/zentario/classic/star-delete.png\" width=\"20px\" height=\"20px\"></a></span>");
        }
        star.append("<span id='" + relateid + "_star_span'></span>");
        star.append("</div>");
        return star.toString();
    }
}
